/*
 * Pairs a View with a Presenter that requests material by an sid string; the View gets a success
 * flag, error text and one MeetingMaterial.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.MeetingMaterial;

public interface IActivityMeetingMaterialContract {
    interface View {
        void onGetMeetingMaterial(boolean isSuccess, String errorMsg, MeetingMaterial data);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getMeetingMaterial(String sid);
    }
}
