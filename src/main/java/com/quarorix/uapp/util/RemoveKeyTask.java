/*
 * A delayed job posted by DuplicateGuard.markPending that clears one key once its wait is over.
 */
package com.quarorix.uapp.util;

class RemoveKeyTask implements Runnable {
    final String key;
    final DuplicateGuard owner;

    RemoveKeyTask(DuplicateGuard owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        // remove drops a single occurrence, so a key marked twice stays pending until both tasks
        // have run.
        owner.pending.remove(key);
        owner.handler.removeCallbacks(this);
    }
}
