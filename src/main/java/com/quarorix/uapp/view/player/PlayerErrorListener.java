package com.quarorix.uapp.view.player;

public interface PlayerErrorListener {
    /**
     * Receives the failing controller, so one listener can serve several controllers.
     * True means the error was handled.
     */
    boolean onError(VideoController controller);
}
