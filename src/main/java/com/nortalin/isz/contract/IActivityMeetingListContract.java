/*
 * Pairs a View with a Presenter that requests meetings by page number and page size; the View gets
 * a success flag and the MeetingListEntity list.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.MeetingListEntity;

import java.util.List;

public interface IActivityMeetingListContract {
    interface View {
        void onGetMeetingList(boolean isSuccess, List<MeetingListEntity> data);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getMeetingList(int page, int rows);
    }
}
