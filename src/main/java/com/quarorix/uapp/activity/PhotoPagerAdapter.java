/*
 * Supplies one PhotoFragment per entry of the activity's photoInfos and lets other code find the
 * live fragment for a page. Only the page at initialIndex receives the activity's originalRect;
 * the others get null. Each instantiated fragment's tag is recorded by position. getFragmentAt
 * then resolves that tag through the support fragment manager.
 */
package com.quarorix.uapp.activity;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.quarorix.uapp.entity.PhotoInfo;
import com.quarorix.uapp.fragment.PhotoFragment;

class PhotoPagerAdapter extends FragmentPagerAdapter {

    final PhotoViewActivity activity;

    /**
     * Maps each position to its fragment tag. It is filled as pages are instantiated, and entries
     * are never removed.
     */
    private SparseArray<String> tags = new SparseArray<String>();

    public PhotoPagerAdapter(PhotoViewActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        PhotoInfo photoInfo = activity.photoInfos.get(position);
        Rect originalRect = (position == activity.initialIndex) ? activity.originalRect
                : null;
        return PhotoFragment.newInstance(activity, photoInfo.getUrl(),
                position, originalRect);
    }

    @Override
    public int getCount() {
        return activity.photoInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        recordTag(position, item);
        return item;
    }

    private void recordTag(int position, Object item) {
        if (item instanceof Fragment) {
            String tag = ((Fragment) item).getTag();
            if (!TextUtils.isEmpty(tag)) {
                Log.i(tag, "The tag for position " + position + " was " + tag);
                // If the position already has a tag, SparseArray.append replaces the stored value
                // instead of adding a second entry.
                tags.append(position, tag);
            } else {
                Log.i(tag, "Tag for position " + position + "was null.");
            }
        }
    }

    public PhotoFragment getFragmentAt(int position) {
        String tag = tags.get(position);
        if (TextUtils.isEmpty(tag)) {
            // With no recorded tag the page has not been instantiated through this adapter, so
            // callers get null.
            return null;
        }
        return (PhotoFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
