/*
 * Pairs a View with a Presenter that publishes text with a list of strings and compresses an image
 * from source to target; the View gets a flag and a string for each.
 */
package com.nortalin.isz.contract;

import java.util.List;

public interface IMomentCreateContract {

    interface View {
        void onCreateMoment(boolean isSuccess,String msg);

        void onCompressImage (boolean isSuccess,String url);
    }

    interface Presenter extends IBaseContract.Presenter {
        void publishMoment(String content, List<String> data);
        void compressImage(String source, String target);
    }
}
