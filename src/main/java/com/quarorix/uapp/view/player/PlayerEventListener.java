package com.quarorix.uapp.view.player;

public interface PlayerEventListener {
    /**
     * Receives the controller itself, so one listener can serve several controllers.
     */
    void onPlayerEvent(VideoController controller);
}
