/*
 * Callback run when a controller's playback finishes; it receives that controller.
 */
package com.quarorix.uapp.view.player;

public interface PlayerCompletionListener {
    void onCompletion(VideoController controller);
}
