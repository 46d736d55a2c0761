/*
 * Pairs a View with a Presenter that reports an InsertIncident and compresses an image from a
 * source path to a target path. Both View callbacks begin with a success flag.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.InsertIncident;

public interface IActivityReportContract {

    interface View {
        void onIncidentReport(boolean isSuccess,String errorMsg);
        void onCompressImage(boolean isSuccess,String url);
    }

    interface Presenter extends IBaseContract.Presenter {
        void incidentReport(InsertIncident param);
        void compressImage(String source, String target);
    }

}
