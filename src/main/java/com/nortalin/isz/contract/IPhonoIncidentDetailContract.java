/*
 * Pairs a Presenter that requests one photo incident by id with a View that gets a boxed Boolean
 * flag and the PhotoIncident. The flag can be null, and unboxing a null Boolean throws.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.PhotoIncident;

public interface IPhonoIncidentDetailContract {

    interface View {
        void onGetDetail(Boolean isSuccess,PhotoIncident data);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getPhotoIncidentDetail(String id);
    }
}
