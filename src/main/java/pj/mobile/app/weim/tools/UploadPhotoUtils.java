/*
 * Uploads a local image file as the multipart part "File" to a fixed endpoint and reports the
 * server's file id, or the error, through OnUpdateListener. The query string carries the chat
 * client's access token and the user id and org id from the last saved login account. The
 * singleton keeps the first context it receives and uses it for both account lookup and the
 * request.
 */
package pj.mobile.app.weim.tools;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

/**
 * 类描述：将图片上传到服务器，并通过回调返回文件 id
 */

public class UploadPhotoUtils {
    private static UploadPhotoUtils uploadPhotoUtils;
    private static Context appContext;
    private final static Object syncLock = new Object();

    private UploadPhotoUtils() {
    }

    public static UploadPhotoUtils getInstance(Context context) {
        if (uploadPhotoUtils == null){
            synchronized (syncLock){
                if (uploadPhotoUtils == null){
                    // Only the context from the first call is stored; contexts passed on later
                    // calls are ignored.
                    appContext = context;
                    uploadPhotoUtils = new UploadPhotoUtils();
                }
            }
        }
        return uploadPhotoUtils;
    }

    public void uploadPhoto(String path, OnUpdateListener listener){
        String url = "http://203.0.113.10:7001/isz/open/upload?";
        url += "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        // If no account was saved, these values are empty strings, because getLastLoginUserAccount
        // defaults missing keys to "".
        url += "&uid=" + UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId();
        url += "&organization=" + UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId();
        HashMap<String, String> params = new HashMap<>();
        params.put("", "");
        HashMap<String, File> files = new HashMap<>();
        files.put("File", new File(path));
        // A random UUID is added to the request name, so two uploads never share a name.
        RequestUtils.sendRequest(appContext, "UploadPhoto" + UUID.randomUUID(), url, params, files, UploadResult.class, new CustomGsonRequest.OnRequestListener<UploadResult>() {
            @Override
            public void onSuccess(UploadResult result) {
                // The listener receives the fileid string as an Object. onBegin is never called by
                // this class.
                listener.onSuccess(result.getFileid());
            }

            @Override
            public void onDataError(BizDataError error) {
//                会话中的图片上传失败
                listener.onError(error);
                Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + error.getMessage(), "图片上传失败");
            }

            @Override
            public void onError(BizRequestError error) {
//                上传图片错误
                listener.onError(error);
                Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + error.getErrorMsg(), "图片上传失败");
            }
        });
    }

    public interface OnUpdateListener{
        public void onSuccess(Object obj);
        public void onError(Object obj);
        public void onBegin();
    }

    /**
     * Filled by Gson from the response body through its fileid field.
     */
    private class UploadResult{
        private String fileid;

        public String getFileid() {
            return fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }
    }
}
