/*
 * Pairs a View with a Presenter that fetches one app's detail and history by appId. The same
 * Presenter also handles the APK: it starts or pauses a download, installs a file path and starts
 * an app by package name.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.AppDetailInfo;
import com.nortalin.isz.network.entity.AppHistoryInfo;

import java.util.List;

public interface IApplicationDetailContract {

    interface View {
        void onGetAppDetail(boolean isSuccess, String errorMsg, AppDetailInfo data);

        void onGetAppHistory(boolean isSuccess, String errorMsg, List<AppHistoryInfo> data);
    }

    interface Presenter extends IBaseContract.Presenter {
        void getAppDetail(String appId);

        void getAppHistory(String appId);

        void pauseDownloadApk(String tag);

        /**
         * The URL comes before the tag here, while pauseDownloadApk takes only the tag. The
         * attachment contract's startDownload uses the opposite order, tag then url.
         */
        void startDownloadApk(String url, String tag);

        void installApk(String filePath);

        void startApp(String packageName);
    }
}
