/*
 * Restarts playback for a new start intent: stops the current song, makes sure the notification
 * and stop receiver exist, then plays the song the intent names.
 */
package com.quarorix.uapp.service;

import android.content.Intent;

class MusicStartTask implements Runnable {
    final QuarorixMusicService service;
    final Intent intent;

    MusicStartTask(QuarorixMusicService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        service.stopPlayback();
        service.initNotification();
        service.startPlayback(intent, service);
    }
}
