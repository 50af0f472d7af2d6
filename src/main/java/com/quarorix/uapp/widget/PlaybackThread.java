/*
 * Worker thread that takes commands from the player's queue one at a time and runs them. When it
 * finds the queue empty it clears the player's thread reference and releases the wake lock.
 */
package com.quarorix.uapp.widget;

import android.util.Log;

/**
 * Runs the queued commands of one AsyncSoundPlayer and ends when the queue is empty.
 */
final class PlaybackThread extends Thread {
	private final AsyncSoundPlayer player;

	PlaybackThread(AsyncSoundPlayer player) {
		super("AsyncSoundPlayer-" + player.tag);
		this.player = player;
	}

	@Override
	public void run() {
		while (true) {
			SoundCommand soundCommand;
			// The empty check, the clearing of playbackThread and the wake-lock release happen
			// under the queue lock, as one step for any code that also locks commandQueue.
			synchronized (player.commandQueue) {
				soundCommand = player.commandQueue.poll();
				if (soundCommand == null) {
					player.playbackThread = null;
					player.releaseWakeLock();
					return;
				}
			}
			// Runs outside the lock, so commands can still be queued during playback; codes other
			// than 1 and 2 are skipped.
			switch (soundCommand.command) {
			case 1:
				player.playSound(soundCommand);
				break;
			case 2:
				if (player.currentPlayer != null) {
					player.currentPlayer.stop();
					player.currentPlayer.release();
					player.currentPlayer = null;
				} else {
					Log.w(player.tag, "STOP command without a player");
				}
				break;
			}
		}
	}
}
