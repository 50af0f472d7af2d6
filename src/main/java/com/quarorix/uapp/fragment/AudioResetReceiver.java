/*
 * Handles the music service's plain broadcast by forgetting every post's audio state and telling
 * each post page in the adapter that nothing is playing.
 */
package com.quarorix.uapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AudioResetReceiver extends BroadcastReceiver {
    final PostDetailFragment fragment;

    AudioResetReceiver(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The map is emptied before the pages are told, so any page that reads it sees no entries.
        fragment.audioStates.clear();
        for (PostFragment item : fragment.adapter.getFragments()) {
            item.updateAudioState(null, false);
        }
    }
}
