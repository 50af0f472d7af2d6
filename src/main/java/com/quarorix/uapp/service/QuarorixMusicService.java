/*
 * Plays music in the background behind a foreground notification. Each start intent is posted to a
 * Handler as a MusicStartTask. That task stops the current song, makes sure the shared
 * notification and stop receiver exist, and starts the song named in the intent's extras. Tapping
 * the notification broadcasts STOP_MUSIC_ACTION to MusicStopReceiver, which stops playback. The
 * player is created once and reused.
 */
package com.quarorix.uapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.quarorix.uapp.listener.MusicCompletionListener;
import com.quarorix.uapp.listener.MusicPreparedListener;
import com.quarorix.uapp.widget.AsyncSoundPlayer;
import com.quarorix.uapp1282113.R;

import java.util.HashMap;
import java.util.Map;

public class QuarorixMusicService extends Service {

    private NotificationManager notificationManager;
    private Notification notification;
    private BroadcastReceiver stopReceiver;
    private AsyncSoundPlayer player;
    /**
     * Extra HTTP headers passed with every play call; initPlayer adds a cookie entry when it
     * creates the player.
     */
    Map<String, String> requestHeaders = new HashMap<String, String>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    /**
     * Each piece is created lazily and only once, so MusicStartTask can call this on every start;
     * the null check on stopReceiver keeps it from being registered twice.
     */
    final void initNotification() {
        try {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (null == notification) {
                notification = new Notification();
                notification.icon = R.drawable.music_notification;
            }
            if (null == stopReceiver) {
                stopReceiver = new MusicStopReceiver(this);
                IntentFilter intentFilter = new IntentFilter(MusicStopReceiver.STOP_MUSIC_ACTION);
                this.registerReceiver(stopReceiver, intentFilter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        super.onStart(intent, startId);

        // Posting defers the work until after onStart returns, on the looper of the thread that
        // calls onStart.
        new Handler().post(new MusicStartTask(this, intent));
    }

    final void startPlayback(Intent intent, Context context) {
        try {
            // Drops the previous foreground notification before the new one is built.
            this.stopForeground(true);
            String songUrl = intent.getStringExtra("songUrl");
            String postId = intent.getStringExtra("postId");
            String title = intent.getStringExtra("title");
            String description = intent.getStringExtra("description");
            Intent stopMusicIntent = new Intent(MusicStopReceiver.STOP_MUSIC_ACTION);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, stopMusicIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Example: title A with description B gives the ticker A-B and the content text
            // prefix：B; an empty description gives the ticker A and the prefix alone.
            notification.tickerText = TextUtils.isEmpty(description) ? title : title + "-" + description;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.contentIntent = pendingIntent;
            String musicDescription = getResources().getString(R.string.music_description_prefix);
            musicDescription = !TextUtils.isEmpty(description) ? musicDescription + "：" + description : musicDescription;
            // The builder takes its icon and ticker from the notification object set up above, and
            // its result then replaces that object.
            notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText)
                    .setOngoing(true).setContentIntent(pendingIntent).setContentTitle(title).setContentText(musicDescription).build();
            this.startForeground(5, notification);
            // Without a song URL the foreground notification is still shown, but nothing plays.
            if (!TextUtils.isEmpty(songUrl)) {
                if (player == null) {
                    initPlayer();
                }
                // The cast relies on initPlayer having installed a MusicPreparedListener, which
                // gets the post id before each play.
                MusicPreparedListener listener = (MusicPreparedListener) player.getOnPreparedListener();
                listener.setPostId(postId);

                player.play(context, Uri.parse(songUrl), false, AudioManager.STREAM_MUSIC, requestHeaders);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stopReceiver != null) {
            this.unregisterReceiver(stopReceiver);
        }
        this.stopForeground(true);
        releasePlayer();
    }

    private void initPlayer() {
        if (player == null) {
            try {
                player = new AsyncSoundPlayer("QuarorixMusicService");
                requestHeaders.put("Cookie", "MusicCDN=mp3.163.com");
                player.setOnCompletionListener(new MusicCompletionListener(this));
                player.setOnPreparedListener(new MusicPreparedListener(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    final void stopPlayback() {
        this.stopForeground(true);
        releasePlayer();
    }

    /**
     * Only stops the player and keeps the instance, so the next start reuses it without calling
     * initPlayer.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
        }
    }
}
