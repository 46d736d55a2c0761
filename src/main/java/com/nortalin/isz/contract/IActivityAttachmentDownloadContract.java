/*
 * Pairs an empty View with a Presenter that opens one MeetingAttachment and starts or cancels a
 * download named by a tag string.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.MeetingAttachment;

public interface IActivityAttachmentDownloadContract {
    interface View {
    }

    interface Presenter extends IBaseContract.Presenter {
        void openFile(MeetingAttachment attachment);

        void startDownload(String tag,String url);

        void cancelDownload(String tag);
    }
}
