/*
 * Stops the service's playback when a STOP_MUSIC_ACTION broadcast arrives; the playback
 * notification sends that broadcast when tapped, and the service registers this receiver for it.
 */
package com.quarorix.uapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MusicStopReceiver extends BroadcastReceiver {
    public static final String STOP_MUSIC_ACTION = "com.quarorix.uapp.service.QuarorixMusicService";
    final QuarorixMusicService service;

    MusicStopReceiver(QuarorixMusicService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.stopPlayback();
    }
}
