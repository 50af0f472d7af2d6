/*
 * Runnable that asks IndexActivity to show its fragment at index 0, passing true as the flag.
 */
package com.quarorix.uapp.activity;

class IndexScrollTask implements Runnable {

    final IndexActivity activity;

    IndexScrollTask(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showFragment(0, true);
    }
}
