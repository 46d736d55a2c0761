/*
 * Plays one audio URL at a time through a single MediaPlayer and reports start and end to a
 * listener. playUrl toggles: it prepares a new source on a background thread, and the prepared
 * callback starts playback only if mediaUrl is still set, so a pause during preparation keeps it
 * silent. pause, stop and completion clear mediaUrl and isPlaying, the shared state that
 * isPlaying(String) reads.
 */
package com.nortalin.isz.tools;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
    public MediaPlayer mediaPlayer;
    private boolean isPlaying=false;
    private OnVoiceFinishListener listener;
    private String mediaUrl;

    public AudioPlayer(){
        // If any setup call throws, the error is only printed, and the player may be left without
        // its listeners or unset.
        try{
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAuxEffectSendLevel(1.0f);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void play(){
        mediaPlayer.start();
    }

    public void playUrl(String url, OnVoiceFinishListener listener) {
        this.listener = listener;
        // Calling with the URL already held pauses and forgets it, and any other URL replaces it.
        // Example: playUrl(a) then playUrl(a) pauses; playUrl(a) then playUrl(b) switches to b.
        if(!TextUtils.isEmpty(mediaUrl)){
            if(mediaUrl.equals(url)){
                pause();
                mediaUrl = null;
            }else{
                mediaUrl = url;
                play(url);
            }
        }else{
            mediaUrl = url;
            play(url);
        }
    }

    private void play(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // reset clears the previous source so setDataSource can be called again;
                    // prepare blocks, which is why this runs off the calling thread.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare();
                    isPlaying=true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void pause() {
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
        mediaUrl = null;
        isPlaying = false;
    }

    public void stop() {
        // The null check lets stop run more than once; after it the field stays null.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaUrl = null;
        isPlaying = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mediaUrl == null){
            isPlaying = false;
            return;
        }
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
        isPlaying = true;
        if(listener != null){
            Log.e("mediaPlayer", "notify change when play");
            listener.onPlay();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
        isPlaying =false;
        mediaUrl = null;
        if(listener != null){
            Log.e("mediaPlayer", "notify change when end "+isPlaying);
            listener.onEnd();
        }
    }

    public boolean isPlaying(String url) {
        Log.e("mediaPlayer", "check is play " + url + " , " + mediaUrl + " , " + isPlaying);
        // Matches by substring, so url "x.mp3" counts as playing when mediaUrl is "a/x.mp3" and
        // playback has started.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(mediaUrl) && mediaUrl.contains(url) && isPlaying;
    }

    public interface OnVoiceFinishListener{
        void onPlay();
        void onEnd();
    }
}
