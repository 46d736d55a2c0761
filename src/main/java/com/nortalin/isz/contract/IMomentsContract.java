/*
 * Pairs a View with a Presenter that pages moments, adds comments, deletes moments and sets
 * praise. Each action has its own View callback, and each callback begins with a success flag and
 * error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.AddCommentResult;
import com.nortalin.isz.network.entity.MomentResult;
import com.nortalin.isz.network.entity.Moments;

import java.util.List;

public interface IMomentsContract {

    interface View {
        void onGetMomentsList(boolean isSuccess, String errorMsg, List<Moments> momentList);

        void onAddComment(boolean isSuccess,String errorMsg,AddCommentResult result);

        void onDelMoment(boolean isSuccess,String errorMsg,String id);

        void onPraiseComplete(boolean isSuccess, String errorMsg, MomentResult result, Moments data, int position);
    }

    interface  Presenter extends IBaseContract.Presenter{
        void getMomentsList(int page,int rows);

        void addComment(String userId, String id);

        void delMoment(String id);

        /**
         * setPraise takes the Moments item and its position as well as the two ids.
         * onPraiseComplete gets both back alongside the MomentResult, just as onDelMoment gets
         * back the deleted id.
         */
        void setPraise(String id, String sid, Moments data, int position);
    }
}
