/*
 * Broadcasts a song-ready intent when the MediaPlayer is prepared; a null context skips the
 * broadcast.
 */
package com.quarorix.uapp.listener;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    private Context context;
    private Intent intent;

    public MusicPreparedListener(Context context) {
        this.context = context;
        intent = new Intent("com.quarorix.uapp.service.QuarorixMusicService.songready");
    }

    public void setPostId(String postId) {
        // Sets the extra on the one shared intent, so each broadcast carries the post id set most
        // recently.
        intent.putExtra("postId", postId);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }
}
