/*
 * Hides the loading indicator of the page at the given position when run. If the adapter has no
 * recorded fragment for that position yet, it does nothing.
 */
package com.quarorix.uapp.activity;

import com.quarorix.uapp.fragment.PhotoFragment;

class ShowPhotoRunnable implements Runnable {

    final PhotoViewActivity activity;

    final int position;

    ShowPhotoRunnable(PhotoViewActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) activity.pager.getAdapter();
        PhotoFragment fragment = adapter.getFragmentAt(position);
        if (fragment != null) {
            fragment.setLoadingHidden(true);
        }
    }
}
