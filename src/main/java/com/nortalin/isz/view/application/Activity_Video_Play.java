/*
 * Plays one video from a URL in a VideoView built in code, with play and pause, a seek bar,
 * elapsed and total time, replay and a landscape toggle. onCreate loads the URL from the starting
 * intent and, unless the intent marks the video as already in history, asks the presenter to
 * record its id. Playback starts once prepared when the autoplay extra is true or absent. A
 * runnable on the main-thread handler refreshes the progress every 500 ms; start() posts it and
 * onDestroy removes it.
 */
package com.nortalin.isz.view.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.nortalin.isz.R;
import com.nortalin.isz.contract.IActivityVideoPlayContract;
import com.nortalin.isz.presenter.ActivityVideoPlayPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import java.util.Locale;

import pj.mobile.app.wewe.Activity_Video_PlayBinding;

/**
 * 播放一路监控视频：播放/暂停、进度、重播、全屏；不在历史记录里的视频播放时记入历史
 */
public class Activity_Video_Play extends RxAppCompatActivityBase implements IActivityVideoPlayContract.View {
    /**
     * Extra keys written by getIntent and read in onCreate and initAction.
     */
    private static final String KEY_ID = "KEY_ID";
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_IS_HISTORY = "KEY_IS_HISTORY";
    private static final String KEY_AUTO_PLAY = "KEY_AUTO_PLAY";
    /**
     * Progress refresh period in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private Activity_Video_PlayBinding binding;
    private IActivityVideoPlayContract.Presenter presenter;
    private VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while the user drags the seek bar, so the refresh does not move the thumb away from the
     * finger.
     */
    private boolean dragging;
    /**
     * Reposts itself each time until removed, so after a pause or completion it keeps showing the
     * same position.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                showProgress();
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * @param isHistory 视频已在历史记录里
     * @param autoPlay  准备好后立即播放
     */
    public static Intent getIntent(Context ctx, String id, String url, boolean isHistory, boolean autoPlay) {
        Intent intent = new Intent(ctx, Activity_Video_Play.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_IS_HISTORY, isHistory);
        intent.putExtra(KEY_AUTO_PLAY, autoPlay);
        // If this activity is already in the task, the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView and initAction use its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_play);
        presenter = new ActivityVideoPlayPresenter(this, this);
        initView();
        initAction();
        // With no URL nothing is loaded, so the prepared callback never comes and the loading view
        // stays shown.
        play(getIntent().getStringExtra(KEY_URL));
        // A missing extra counts as not in history, so the id is recorded.
        if (!getIntent().getBooleanExtra(KEY_IS_HISTORY, false)) {
            presenter.setVideoHistory(getIntent().getStringExtra(KEY_ID));
        }
    }

    private void initView() {
        // Built in code and added to the holder, filling it and centered.
        videoView = new VideoView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        binding.viewHolder.addView(videoView, params);
        binding.appVideoReplay.setVisibility(View.GONE);
        binding.appVideoCenterBox.setVisibility(View.GONE);
        binding.appVideoLoading.setVisibility(View.VISIBLE);
    }

    private void initAction() {
        videoView.setOnPreparedListener(mp -> {
            binding.appVideoLoading.setVisibility(View.GONE);
            binding.appVideoEndTime.setText(formatTime(videoView.getDuration()));
            // The duration can be -1 when unknown, so the seek bar maximum is clamped to 0;
            // otherwise progress units are milliseconds.
            binding.appVideoSeekBar.setMax(Math.max(videoView.getDuration(), 0));
            // A missing extra counts as true.
            if (getIntent().getBooleanExtra(KEY_AUTO_PLAY, true)) {
                start();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            // Playback has stopped by now, so the icon switches back to play.
            updatePlayIcon();
            binding.appVideoReplay.setVisibility(View.VISIBLE);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            binding.appVideoLoading.setVisibility(View.GONE);
            binding.appVideoReplay.setVisibility(View.VISIBLE);
            updatePlayIcon();
            // Returning true marks the error as handled, so VideoView shows no dialog of its own.
            return true;
        });
        binding.appVideoPlay.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                updatePlayIcon();
            } else {
                start();
            }
        });
        binding.appVideoReplay.setOnClickListener(v -> {
            binding.appVideoReplay.setVisibility(View.GONE);
            // Rewinds to the start before playing again.
            videoView.seekTo(0);
            start();
        });
        // A tap toggles the bottom control bar.
        binding.touchArea.setOnClickListener(v -> binding.appVideoBottomBox.setVisibility(
                binding.appVideoBottomBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // Flips between landscape and portrait; any other requested orientation, such as the
        // starting unspecified one, goes to landscape.
        binding.appVideoFullscreen.setOnClickListener(v -> setRequestedOrientation(
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        binding.appVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The label follows the finger only for user drags; the periodic refresh sets
                    // the label itself.
                    binding.appVideoCurrentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                // Seeks only on release, with the progress already in milliseconds because the
                // maximum is the duration.
                videoView.seekTo(seekBar.getProgress());
            }
        });
    }

    private void play(String url) {
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    private void start() {
        videoView.start();
        updatePlayIcon();
        // Removing first keeps a single refresh loop however often start() is called.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void updatePlayIcon() {
        binding.appVideoPlay.setImageResource(videoView.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void showProgress() {
        int position = videoView.getCurrentPosition();
        binding.appVideoSeekBar.setProgress(position);
        binding.appVideoCurrentTime.setText(formatTime(position));
    }

    private static String formatTime(int millis) {
        // Example: 3,725,000 ms is 3725 s, shown as "1:02:05"; 65,000 ms shows "01:05"; negative
        // values show "00:00".
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The result of recording history is not used.
     */
    @Override
    public void onSetVideoHistory(boolean isSuccess, String errorMsg) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses when the screen is left; nothing resumes it, so the user taps play again.
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayIcon();
        }
    }

    @Override
    protected void onDestroy() {
        // The refresh loop is stopped before playback and the presenter is released before the
        // activity goes.
        handler.removeCallbacks(progressUpdater);
        videoView.stopPlayback();
        presenter.release();
        super.onDestroy();
    }
}
