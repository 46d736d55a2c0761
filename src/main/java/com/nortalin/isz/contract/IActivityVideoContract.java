/*
 * Pairs a View with a Presenter whose getVideoType takes no arguments; the View gets a success
 * flag, the VideoFilter list and error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.VideoFilter;

import java.util.List;

public interface IActivityVideoContract {
    interface View {
        void onGetVideoType(boolean isSuccess, List<VideoFilter> data, String errorMsg);
    }

    interface  Presenter extends IBaseContract.Presenter{
        void getVideoType();
    }
}
