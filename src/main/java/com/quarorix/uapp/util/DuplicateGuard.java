/*
 * Remembers keys for 3 seconds so callers can skip repeated actions. markPending adds a key and
 * schedules a RemoveKeyTask that drops it, and isPending checks for it.
 */
package com.quarorix.uapp.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class DuplicateGuard {
    public static DuplicateGuard instance;

    List<String> pending = new ArrayList<String>();
    /**
     * The Handler is created with the singleton, so the first getInstance call needs a thread with
     * a Looper.
     */
    Handler handler = new Handler();

    public static DuplicateGuard getInstance() {
        if (instance == null) {
            instance = new DuplicateGuard();
        }
        return instance;
    }

    private DuplicateGuard() {
    }

    public boolean isPending(String key) {
        return pending.contains(key);
    }

    public void markPending(String key) {
        pending.add(key);
        // If the post is refused, every key is cleared so that none stays pending for good.
        if (!handler.postDelayed(new RemoveKeyTask(this, key), 3000)){
            pending.clear();
        }
    }
}
