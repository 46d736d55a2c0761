/*
 * Pairs a View with a Presenter that adds feedback text and fetches existing feedback. The View
 * gets an EmptyResult for the add and a FeedbackInfo list for the fetch, each with a flag and
 * error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.EmptyResult;
import com.nortalin.isz.network.entity.FeedbackInfo;

import java.util.List;

public interface IFeedbackContract {
    interface View {
        void onAddFeedback(boolean isSuccess, String errorMsg, EmptyResult data);

        void onGetFeedBack(boolean isSuccess, String errorMsg,List<FeedbackInfo> data);
    }

    interface Presenter extends IBaseContract.Presenter {
        void addFeedback(String content);

        void getFeedbackInfo();
    }
}
