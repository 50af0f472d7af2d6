package com.quarorix.uapp.view.player;

public interface PlayerPreparedListener {
    /**
     * Receives the prepared controller, so one listener can serve several controllers.
     */
    void onPrepared(VideoController controller);
}
