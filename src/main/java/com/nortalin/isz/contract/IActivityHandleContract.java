/*
 * Pairs a View with a Presenter that submits a HandleIncident and compresses an image from a
 * source path to a target path. Each View callback takes a success flag and a string.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.HandleIncident;

public interface IActivityHandleContract {

    interface View {
        void onHandleIncident(boolean isSuccess,String  msg);
        void onCompressImage(boolean isSuccess,String url);
    }

    interface Presenter extends IBaseContract.Presenter {
        void handleIncident(HandleIncident param);
        void compressImage(String source, String target);
    }

}
