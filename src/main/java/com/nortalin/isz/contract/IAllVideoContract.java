/*
 * Pairs a View with a Presenter that takes one AllVideoPostRequestBody object instead of separate
 * arguments; the View gets a success flag, error text and the VideoResult list.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.AllVideoPostRequestBody;
import com.nortalin.isz.network.entity.VideoResult;

import java.util.List;

public interface IAllVideoContract {

    interface View {
        void onGetVideoList(boolean isSuccess, String errorMsg, List<VideoResult> data);
    }

    interface Presenter extends IBaseContract.Presenter {
        void getAllVideoList(AllVideoPostRequestBody requestBody);
    }
}
