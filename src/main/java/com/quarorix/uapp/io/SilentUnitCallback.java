/*
 * Discards both outcomes. Void has no instances, so the cast in onSuccess succeeds only for null;
 * any other success value throws ClassCastException, and so does a non-Exception error.
 */
package com.quarorix.uapp.io;

import com.quarorix.uapp.util.callback.Callback;

class SilentUnitCallback implements Callback {

    final AccountManager store;

    SilentUnitCallback(AccountManager store) {
        this.store = store;
    }

    @Override
    public void onError(Object value) {
        ignoreError((Exception) value);
    }

    @Override
    public void onSuccess(Object value) {
        ignoreSuccess((Void) value);
    }

    public void ignoreError(Exception e) {
        // ignore
    }

    public void ignoreSuccess(Void value) {
        // ignore
    }
}
