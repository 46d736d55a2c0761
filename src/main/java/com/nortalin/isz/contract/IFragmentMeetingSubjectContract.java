/*
 * Pairs a View with a Presenter that requests a meeting subject by id; the View gets a success
 * flag, error text and one MeetingMaterial.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.MeetingMaterial;

public interface IFragmentMeetingSubjectContract {

    interface View {
        void onGetMeetingSubject(boolean isSuccess, String errorMsg,MeetingMaterial result);
    }

    interface Presenter extends IBaseContract.Presenter {
        void getMeetingSubject(String id);
    }

}
