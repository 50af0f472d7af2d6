/*
 * Handles the music service's song-ready broadcast for one post and pushes that state to every
 * page.
 */
package com.quarorix.uapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SongReadyReceiver extends BroadcastReceiver {
    final PostDetailFragment fragment;

    SongReadyReceiver(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The id comes from the postId extra and becomes the only audioStates entry; each page
        // then receives it with the flag true.
        String id = intent.getStringExtra("postId");
        fragment.audioStates.clear();
        fragment.audioStates.put(id, 2);
        for (PostFragment item : fragment.adapter.getFragments()) {

            item.updateAudioState(id, true);
        }
    }
};
