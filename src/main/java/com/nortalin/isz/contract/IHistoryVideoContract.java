/*
 * Has the same shape as the all-videos contract: the Presenter takes an AllVideoPostRequestBody,
 * and the View gets a flag, error text and the VideoResult list, but for history videos.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.AllVideoPostRequestBody;
import com.nortalin.isz.network.entity.VideoResult;

import java.util.List;

public interface IHistoryVideoContract {

    interface View {
        void onGetVideoList(boolean isSuccess, String errorMsg, List<VideoResult> data);
    }

    interface Presenter extends IBaseContract.Presenter {
        void getHistoryVideoList(AllVideoPostRequestBody requestBody);
    }
}
