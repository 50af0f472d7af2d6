/*
 * Broadcasts a fixed intent, built once in the constructor, whenever the MediaPlayer finishes;
 * with a null context the completion is ignored.
 */
package com.quarorix.uapp.listener;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

public class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    private Context context;
    private Intent intent;

    public MusicCompletionListener(Context context) {
        this.context = context;
        intent = new Intent("com.quarorix.uapp.service.QuarorixMusicService");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }
}
