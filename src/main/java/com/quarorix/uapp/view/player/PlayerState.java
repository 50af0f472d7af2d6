/*
 * Named states a video player moves through, from IDLE to END.
 */
package com.quarorix.uapp.view.player;

public enum PlayerState {
    IDLE,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    PLAYBACK_COMPLETED,
    ERROR,
    END
}
