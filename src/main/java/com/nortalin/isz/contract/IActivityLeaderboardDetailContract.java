/*
 * Pairs a View with a Presenter that fetches attachments for one id a page at a time; the View
 * gets a success flag, the LeaderboardAttachment list and error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.LeaderboardAttachment;

import java.util.List;

public interface IActivityLeaderboardDetailContract {
    interface View {
        void onGetAttachmentList(boolean isSuccess, List<LeaderboardAttachment> data, String errorMsg);
    }

    interface Presenter extends IBaseContract.Presenter {
        void getAttachmentList(String id, int page, int rows);
    }
}
