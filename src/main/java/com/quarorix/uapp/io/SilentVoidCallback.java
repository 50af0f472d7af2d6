/*
 * Ignores success and error alike. Because Void cannot be instantiated, onSuccess accepts only
 * null without a ClassCastException, and onError likewise needs an Exception or null.
 */
package com.quarorix.uapp.io;

import com.quarorix.uapp.util.callback.Callback;

class SilentVoidCallback implements Callback {

    final AccountManager store;

    SilentVoidCallback(AccountManager store) {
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

    public void ignoreSuccess(Void value) {
        // ignore
    }

    public void ignoreError(Exception e) {
        // ignore
    }
}
