/*
 * Drives an app package's download button through a state pattern. Events select one of eight
 * states; each state writes the label and maps a click to start, pause, install or launch. A
 * transfer in progress pauses rather than cancels, and both the running and paused labels can show
 * the percent. After completion a click installs the package, and a separate installed state opens
 * the app. The current state is held only in mState and is set to Normal by the constructor, so
 * handleClick always has a state to delegate to.
 */
package com.nortalin.isz.presenter;

import android.widget.Button;

import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class DownloadController {
    private Button mAction;
    /**
     * Never null after construction, because the constructor routes through setState.
     */
    private DownloadState mState;

    public DownloadController(Button action, DownloadStatus status) {
        mAction = action;
        setState(new Normal(), status);
    }

    /**
     * Updating the state and the label together keeps the text in step with what a click will do.
     */
    public void setState(DownloadState state, DownloadStatus status) {
        mState = state;
        mState.setText(mAction, status);
    }

    public void setEvent(DownloadEvent event) {
        int flag = event.getFlag();
        DownloadStatus status = event.getDownloadStatus();

        // Flag 9998 selects Installed; it is the only flag that reaches the launch action. Flags
        // not listed here leave both the state and the label unchanged.
        switch (flag) {
            case 9990:
                setState(new Normal(), status);
                break;
            case 9991:
                setState(new Waiting(), status);
                break;
            case 9992:
                setState(new Started(), status);
                break;
            case 9993:
                setState(new Paused(), status);
                break;
            case 9995:
                setState(new Completed(), status);
                break;
            case 9996:
                setState(new Failed(), status);
                break;
            case 9999:
                setState(new Deleted(), status);
                break;
            case 9998:
                setState(new Installed(), status);
                break;
        }
    }

    public void handleClick(Callback callback) {
        mState.handleClick(callback);
    }

    abstract static class DownloadState {
        abstract void setText(Button action, DownloadStatus status);

        abstract void handleClick(Callback callback);
    }

    public static class Normal extends DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("下载");
        }

        void handleClick(Callback callback) {
            callback.startDownload();
        }
    }

    public static class Started extends DownloadState {
        void setText(Button action, DownloadStatus status) {
            String info = "";
            // With a null status only the pause prompt is shown. Otherwise the percent and a
            // full-width comma come before it.
            if (status != null) {
                String sPercent = status.getPercent() + "，";
                info = "下载进度" + sPercent;
            }
            action.setText(info + "点击暂停");
        }

        void handleClick(Callback callback) {
            callback.pauseDownload();
        }
    }

    public static class Waiting extends DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("等待中");
        }

        void handleClick(Callback callback) {
            // A click while waiting pauses, the same as a click during the transfer.
            callback.pauseDownload();
        }
    }

    public static class Paused extends DownloadState {
        void setText(Button action, DownloadStatus status) {
            String info = "";
            // Paused also shows the percent, so the caller should pass the event's status here. A
            // null status shows only the resume prompt.
            if (status != null) {
                String sPercent = status.getPercent() + "，";
                info = "下载进度" + sPercent;
            }
            action.setText(info + "点击继续");
        }

        void handleClick(Callback callback) {
            callback.startDownload();
        }
    }

    public static class Completed extends DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("下载完成，点击安装");
        }

        void handleClick(Callback callback) {
            // Completion leads to install. Launching happens only after a separate event moves the
            // button to Installed.
            callback.install();
        }
    }

    public static class Failed extends DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("继续");
        }

        void handleClick(Callback callback) {
            // Failed restarts through startDownload, just like Paused and Deleted.
            callback.startDownload();
        }
    }

    public static class Deleted extends DownloadState {
        void setText(Button action, DownloadStatus status) {
            action.setText("下载");
        }

        void handleClick(Callback callback) {
            callback.startDownload();
        }
    }

    public static class Installed extends DownloadState {
        @Override
        void setText(Button action, DownloadStatus status) {
            action.setText("打开");
        }

        @Override
        void handleClick(Callback callback) {
            callback.startApp();
        }
    }

    /**
     * Implemented by the owner of the download. These states call only start, pause, install and
     * launch.
     */
    public interface Callback {
        void startDownload();

        void pauseDownload();

        void install();

        void startApp();
    }
}
