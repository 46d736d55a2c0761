/*
 * Uploads one compressed image for the last logged-in account and emits the server's file id as a
 * string. If there is no user id or no image path, it emits an empty string instead. No scheduler
 * is set here, so the subscriber decides which threads the upload and the mapping run on.
 */
package com.nortalin.isz.network.tools;

import android.content.Context;
import android.text.TextUtils;

import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.UploadResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.rx.RxUtils;

public class RxRequestImpl {
    public static Observable<String> uploadImages(String mCompressImagePath, Context context){
        // The token, user id and org id are read when this method is called, before the guard
        // below, so the stored account must already exist even when the path is empty.
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // A missing user id, or a null or empty path, returns Observable.just(""). Callers see an
        // empty file id rather than an error, so they must treat "" as "nothing uploaded".
        if (!TextUtils.isEmpty(userId) && mCompressImagePath != null && !mCompressImagePath.isEmpty()) {

            // The upload response passes through Network.check() before its file id is taken, so
            // the server reply is judged there rather than in this class.
            return Network.getWeApis()
                          .uploadFile(token, userId, org, RxUtils.buildRequestBody(mCompressImagePath))
                          .compose(Network.check())
                          .flatMap(new Function<UploadResult, ObservableSource<String>>() {
                              @Override
                              public ObservableSource<String> apply(@NonNull UploadResult result) throws Exception {
                                  // Each upload result becomes a one-item Observable holding only
                                  // its file id; the rest of the result is dropped.
                                  return Observable.just(result.getFileid());
                              }
                          });
        } else {
            return Observable.just("");
        }
    }
}
