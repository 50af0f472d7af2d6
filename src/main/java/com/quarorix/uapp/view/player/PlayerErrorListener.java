package com.quarorix.uapp.view.player;

public interface PlayerErrorListener {
    /**
     * Receives the failing controller, so one listener can serve several controllers.
     */
    void onPlayerError(VideoController controller);
}
