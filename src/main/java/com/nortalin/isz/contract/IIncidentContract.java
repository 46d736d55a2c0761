/*
 * Pairs a View with a Presenter that requests one incident detail by id; the View callback takes
 * the IncidentDetail first, then the flag and error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.IncidentDetail;

public interface IIncidentContract {
    interface View {
        /**
         * 获取详细信息
         */
        void onGetIncidentDetail(IncidentDetail data,boolean isSuccess, String errorMsg);
    }

    interface Presenter extends IBaseContract.Presenter {
        void getIncidentDetail(String id);
    }
}
