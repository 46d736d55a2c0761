/*
 * Pairs a Presenter that saves an InsertPhotoIncident and compresses an image from a source path
 * to a target path with a View told each outcome by a flag and a string.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.InsertPhotoIncident;

public interface IPhotoIncidentCreateContract {

    interface View {
        void onSaveIncident(boolean isSuccess,String errorMsg);

        void onCompressImage(boolean isSuccess,String url);
    }

    interface Presenter extends IBaseContract.Presenter {
        void savePhotoIncident(InsertPhotoIncident param);

        void compressImage(String source, String target);
    }

}
