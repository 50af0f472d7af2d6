/*
 * Keeps its own copy of the MediaPlayer state in state and changes it in step with each call it
 * makes and each callback it receives. start, pause and stop do nothing unless that state allows
 * them. Any sequence ends with release, after which only detach still takes effect. A typical
 * order is setDataSource, then start from the prepared listener, then release.
 */
package com.quarorix.uapp.view.player;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A video player over one MediaPlayer, which it registers itself on. Subclasses give the surface:
 * attachTo puts it into a frame, detach takes it out. Its listeners are called once prepared, on
 * completion and on error.
 */
public abstract class VideoController implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    protected MediaPlayer mediaPlayer;
    /**
     * Tracked here, because these methods check it before each MediaPlayer call.
     */
    protected PlayerState state = PlayerState.IDLE;

    private PlayerPreparedListener preparedListener;
    private PlayerCompletionListener completionListener;
    private PlayerErrorListener errorListener;

    public VideoController() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * childIndex is passed to the frame, where index 0 is drawn beneath all other children.
     */
    public abstract void attachTo(FrameLayout parentFrame, int childIndex);

    public abstract void detach();

    protected abstract void onStart();

    protected abstract void onRelease();

    /**
     * The overloads are told apart by listener type; each kind holds one listener, and a new one
     * replaces the old.
     */
    public void setListener(PlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setListener(PlayerCompletionListener listener) {
        completionListener = listener;
    }

    public void setListener(PlayerErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Sets the file to play and prepares it; playback is started by the prepared listener.
     */
    public void setDataSource(FileDescriptor fd) throws IOException {
        // Resetting first makes a new source possible from any state before release; after release
        // the MediaPlayer can no longer be used.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(fd);
        state = PlayerState.INITIALIZED;
        // prepareAsync returns at once; the state stays PREPARING until onPrepared sets PREPARED.
        mediaPlayer.prepareAsync();
        state = PlayerState.PREPARING;
    }

    public void start() {
        // Does nothing while preparing or stopped. From PLAYBACK_COMPLETED it plays the video
        // again.
        if (isPrepared()) {
            mediaPlayer.start();
            state = PlayerState.STARTED;
            onStart();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            state = PlayerState.PAUSED;
        }
    }

    public void stop() {
        // After stop the state is STOPPED, which isPrepared rejects, so start does nothing until a
        // new setDataSource.
        if (isPrepared()) {
            mediaPlayer.stop();
            state = PlayerState.STOPPED;
        }
    }

    public void reset() {
        // Skipped after release, when the MediaPlayer may no longer be called.
        if (state != PlayerState.END) {
            mediaPlayer.reset();
            state = PlayerState.IDLE;
        }
    }

    /**
     * Can be called more than once: onRelease runs while the MediaPlayer is still alive, and only
     * once, while detach runs on every call.
     */
    public void release() {
        if (state != PlayerState.END) {
            onRelease();
            mediaPlayer.release();
            state = PlayerState.END;
        }
        detach();
    }

    public boolean isPlaying() {
        return state == PlayerState.STARTED;
    }

    public boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    public boolean isCompleted() {
        return state == PlayerState.PLAYBACK_COMPLETED;
    }

    /**
     * True from prepared on, while the player can start, pause or stop.
     */
    public boolean isPrepared() {
        return state == PlayerState.PREPARED || state == PlayerState.STARTED
                || state == PlayerState.PAUSED || state == PlayerState.PLAYBACK_COMPLETED;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = PlayerState.PREPARED;
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = PlayerState.PLAYBACK_COMPLETED;
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = PlayerState.ERROR;
        // Returning false, as with no listener, lets MediaPlayer go on to call onCompletion, which
        // then sets PLAYBACK_COMPLETED.
        return errorListener != null && errorListener.onError(this);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Info events are not handled and leave the state as it is.
        return false;
    }
}
