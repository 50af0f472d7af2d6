/*
 * Queues sound commands for a background thread: play and stop build SoundCommand objects and add
 * them under the commandQueue lock, starting a PlaybackThread when none exists. playSound builds a
 * fresh MediaPlayer for each sound and makes it currentPlayer once it has started. play sets state
 * to 1, and stop queues a command only when state is not 2 and then sets 2, so repeated stops, or
 * a stop before any play, queue nothing.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedList;
import java.util.Map;

public class AsyncSoundPlayer {
	/**
	 * The player now sounding; playSound releases it only after a new player has started, so a
	 * failed load leaves the old sound playing.
	 */
	MediaPlayer currentPlayer;
	PlaybackThread playbackThread;

	private PowerManager.WakeLock wakeLock;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * Also the lock under which play and stop change the queue, state and playbackThread.
	 */
	LinkedList<SoundCommand> commandQueue = new LinkedList<SoundCommand>();

	private int state = 2;
	String tag;

	public AsyncSoundPlayer(String tag) {
		if (tag != null) {
			this.tag = tag;
		} else {
			this.tag = "QuarorixAsyncPlayer";
		}
	}

	// 由播放线程调用
	void playSound(SoundCommand soundCommand) {
		// Any exception is logged and never rethrown; the new player is then released and
		// currentPlayer is left unchanged.
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(soundCommand.streamType);
			if (preparedListener != null) {
				mediaPlayer.setOnPreparedListener(preparedListener);
			}
			if (completionListener != null) {
				mediaPlayer.setOnCompletionListener(completionListener);
			}

			try {
				// The setDataSource overload that takes headers is reached by reflection and used
				// only above ECLAIR_MR1; with no headers, or on older SDKs, the plain Context and
				// Uri overload is used.
				if (soundCommand.headers != null && sdkVersion > Build.VERSION_CODES.ECLAIR_MR1) {
					MediaPlayer.class.getMethod("setDataSource",
							new Class[] { Context.class, Uri.class,
									Map.class }).invoke(
							mediaPlayer,
							new Object[] { soundCommand.context, soundCommand.uri,
									soundCommand.headers });
				} else {
					mediaPlayer.setDataSource(soundCommand.context, soundCommand.uri);
				}
			} catch (Exception exception) {
				Log.w(tag, "error setDataSource " + soundCommand.uri, exception);
			}

			mediaPlayer.setLooping(soundCommand.looping);
			mediaPlayer.prepare();
			mediaPlayer.start();
			if (currentPlayer != null) {
				currentPlayer.release();
			}
			currentPlayer = mediaPlayer;
			// Example: a command queued at uptime 5000 and started at 6200 gives a delta of 1200,
			// which is over 1000, so the delay is logged.
			long delta = SystemClock.uptimeMillis() - soundCommand.requestTime;
			if (delta > 1000L) {
				Log.w(tag, "Notification sound delayed by " + delta + "msecs");
			}

		} catch (Exception e) {
			Log.w(tag, "error loading sound for " + soundCommand.uri, e);
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
	}

	public void play(Context context, Uri uri, boolean loop, int stream,
			Map<String, String> headers) {
		SoundCommand soundCommand = new SoundCommand();
		soundCommand.requestTime = SystemClock.uptimeMillis();
		soundCommand.command = 1;
		soundCommand.context = context;
		soundCommand.uri = uri;
		soundCommand.looping = loop;
		soundCommand.streamType = stream;
		soundCommand.headers = headers;
		synchronized (commandQueue) {   
			enqueue(soundCommand);
			// The state is set while the lock is held, so a concurrent stop sees the pending play
			// and queues its stop after it.
			state = 1;
		}
	}

	public void stop() {
		synchronized (commandQueue) {
			if (state != 2) {
				SoundCommand soundCommand = new SoundCommand();
				soundCommand.requestTime = SystemClock.uptimeMillis();
				soundCommand.command = 2;
				enqueue(soundCommand);
				state = 2;
			}
		}
	}

	/**
	 * Callers must hold the commandQueue lock; a thread is created only while playbackThread is
	 * null, so later commands just join the queue.
	 */
	private void enqueue(SoundCommand soundCommand) {
		commandQueue.add(soundCommand);
		if (playbackThread == null) {
			acquireWakeLock();
			playbackThread = new PlaybackThread(this);
			playbackThread.start();
		}
	}

	private void acquireWakeLock() {
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	final void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		this.preparedListener = listener;
	}

	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public MediaPlayer.OnPreparedListener getOnPreparedListener() {
		return preparedListener;
	}

}
