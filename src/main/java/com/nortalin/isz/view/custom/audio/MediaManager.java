/*
 * One static MediaRecorder and one static MediaPlayer, shared by every caller. There is only one
 * recording and one playback at a time. startRecord always stops any earlier recording first.
 * playSound reuses the player through reset, and release drops it so the next playSound builds a
 * new one. isPause records that pause really stopped playback, so resume restarts only that.
 */
package com.nortalin.isz.view.custom.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * One recorder for voice messages (AMR, from the microphone) and one player for voice files;
 * pause and resume follow the screen's life.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    private static MediaRecorder mMediaRecorder;
    private static boolean isPause;

    /**
     * Starts recording into file. False when the microphone could not be had; nothing is left
     * recording then.
     */
    public static boolean startRecord(File file) {
        // Finishes and releases a recording still running before the recorder field is replaced.
        stopRecord();
        try {
            // A file with no parent throws here, and the exception lands in the catch, giving
            // false.
            file.getParentFile().mkdirs();
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then format, then encoder, then output file,
            // before prepare and start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the half-built recorder so the field is null again.
            stopRecord();
            return false;
        }
    }

    public static void stopRecord() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio was taken: the file holds nothing
                e.printStackTrace();
            }
            // Runs even when stop threw, so the native recorder is always freed.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset puts the player back to idle, where setDataSource may be called again.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isPause = false;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed start reports completion as a finished sound would, so callers end their
            // playing state the same way.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        // isPause is set only by pause, so this does nothing after playback ended or was never
        // paused.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
