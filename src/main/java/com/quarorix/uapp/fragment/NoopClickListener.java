/*
 * Click listener whose onClick ignores every click; a view still becomes clickable once this is
 * set on it.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

class NoopClickListener implements View.OnClickListener {

    final PostFragment outer;

    NoopClickListener(PostFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onClick(View v) {
        // noop
    }
}
