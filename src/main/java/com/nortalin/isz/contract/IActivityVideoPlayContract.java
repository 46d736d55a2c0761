/*
 * Pairs a Presenter that sets video history for one id with a View that gets a success flag and
 * error text.
 */
package com.nortalin.isz.contract;

public interface IActivityVideoPlayContract {
    interface View {
        void onSetVideoHistory(boolean isSuccess, String errorMsg);
    }

    interface Presenter extends IBaseContract.Presenter {
        void setVideoHistory(String id);
    }
}
