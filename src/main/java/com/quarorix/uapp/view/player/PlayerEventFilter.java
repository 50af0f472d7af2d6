package com.quarorix.uapp.view.player;

public interface PlayerEventFilter {
    /**
     * True means the event from this controller should be handled.
     */
    boolean shouldHandle(VideoController controller);
}
