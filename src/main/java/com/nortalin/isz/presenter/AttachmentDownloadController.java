/*
 * Drives a single download button through a state pattern. Each download event picks a state
 * object, and that state writes the button label. A later click is forwarded to the current state,
 * so the same button starts, cancels or opens the file depending on where the download stands. The
 * current state lives only in mState and is replaced on every recognised event. The constructor
 * sets Normal first, so handleClick never meets a null state.
 */
package com.nortalin.isz.presenter;

import android.widget.Button;

import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class AttachmentDownloadController {
    private Button mAction;
    /**
     * Never null after construction, because the constructor goes through setState.
     */
    private DownloadState mState;

    public AttachmentDownloadController(Button action, DownloadStatus status) {
        mAction = action;
        setState(new AttachmentDownloadController.Normal(), status);
    }

    /**
     * Swapping the state and rewriting the label happen together, so the text on screen always
     * matches the action the next click will take.
     */
    public void setState(AttachmentDownloadController.DownloadState state, DownloadStatus status) {
        mState = state;
        mState.setText(mAction, status);
    }

    public void setEvent(DownloadEvent event) {
        int flag = event.getFlag();
        DownloadStatus status = event.getDownloadStatus();

        // Only the flags listed below change anything. Any other flag value leaves both the state
        // and the label exactly as they were.
        switch (flag) {
            case 9990:
                setState(new AttachmentDownloadController.Normal(), status);
                break;
            case 9991:
                setState(new AttachmentDownloadController.Waiting(), status);
                break;
            case 9992:
                setState(new AttachmentDownloadController.Started(), status);
                break;
            case 9993:
                setState(new AttachmentDownloadController.Paused(), status);
                break;
            case 9995:
                setState(new AttachmentDownloadController.Completed(), status);
                break;
            case 9996:
                setState(new AttachmentDownloadController.Failed(), status);
                break;
            case 9999:
                setState(new AttachmentDownloadController.Deleted(), status);
                break;
        }
    }

    public void handleClick(Callback callback) {
        // The controller does no work itself; it calls whichever Callback method the current state
        // chooses.
        mState.handleClick(callback);
    }

    abstract static class DownloadState {
        abstract void setText(Button action, DownloadStatus status);

        abstract void handleClick(Callback callback);
    }

    public static class Normal extends AttachmentDownloadController.DownloadState {
        void setText(Button action, DownloadStatus status) {
            // Normal and Deleted show the same label and both start a download, so a removed file
            // is simply offered again.
            action.setText("点击下载文件");
        }

        void handleClick(Callback callback) {
            callback.startDownload();
        }
    }

    public static class Started extends AttachmentDownloadController.DownloadState {
        void setText(Button action, DownloadStatus status) {
            String info = "";
            // With a null status the prefix stays empty and only the cancel prompt is shown.
            // Otherwise the status percent, followed by a full-width comma, is placed before that
            // prompt.
            if (status != null) {
                String sPercent = status.getPercent() + "，";
                info = "下载进度" + sPercent;
            }
            action.setText(info + "点击取消下载");
        }

        void handleClick(Callback callback) {
            // A click during the transfer cancels it rather than pausing it.
            callback.cancelDownload();
        }
    }

    public static class Waiting extends AttachmentDownloadController.DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("等待中");
        }

        void handleClick(Callback callback) {
            // Waiting behaves like Started on click, so a queued download can be cancelled before
            // it begins.
            callback.cancelDownload();
        }
    }

    public static class Paused extends AttachmentDownloadController.DownloadState {
        void setText(Button action, DownloadStatus status) {
            // Paused and Failed share the restart label, and both call startDownload.
            action.setText("点击重新下载");
        }

        void handleClick(Callback callback) {
            callback.startDownload();
        }
    }

    public static class Completed extends AttachmentDownloadController.DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("使用其他应用打开");
        }

        void handleClick(Callback callback) {
            // Only the completed state leads to openFile.
            callback.openFile();
        }
    }

    public static class Failed extends AttachmentDownloadController.DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("点击重新下载");
        }

        void handleClick(Callback callback) {
            callback.startDownload();
        }
    }

    public static class Deleted extends AttachmentDownloadController.DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("点击下载文件");
        }

        void handleClick(Callback callback) {
            callback.startDownload();
        }
    }

    /**
     * Implemented by whoever owns the real download; the states only decide which method to call.
     */
    public interface Callback {
        void startDownload();

        void cancelDownload();

        void pauseDownload();

        void openFile();
    }
}
