/*
 * Pairs a View with a Presenter that requests one meeting detail by id; the View gets a success
 * flag and the detail, with no error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.MeetingDetailEntity;

public interface IActivityMeetingDetailContract {
    interface View {
        void onGetMeetingDetail(boolean isSuccess, MeetingDetailEntity data);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getMeetingDetail(String id);
    }
}
