/*
 * Pairs a Presenter that pages photo incidents with a View that gets the PhotoIncidentList entries
 * and a boxed Boolean flag, which may be null.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.PhotoIncidentList;

import java.util.List;

public interface IPhotoIncidentListContract {

    interface View {
        void onGetList(Boolean isSuccess,List<PhotoIncidentList> data);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getPhotoIncidentList(int page, int rows);
    }
}
