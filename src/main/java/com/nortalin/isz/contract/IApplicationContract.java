/*
 * Pairs a View with two Presenter requests that take no arguments, one for the app list and one
 * for app slides. Each request has its own View callback, and each callback gets a success flag,
 * error text and a typed list.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.AppInfo;
import com.nortalin.isz.network.entity.AppSlideInfo;

import java.util.List;

public interface IApplicationContract {

    interface View {
        void onGetAppList(boolean isSuccess, String errorMsg, List<AppInfo> data);

        void onGetAppSlide(boolean isSuccess, String errorMsg, List<AppSlideInfo> data);
    }

    interface Presenter extends IBaseContract.Presenter {
        void getAppList();
        void getAppSlide();
    }
}
