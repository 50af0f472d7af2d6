/*
 * Opens the blog home URL of the tapped user. The clicked row index selects the entry in the
 * activity's likes list, so that list must match the adapter's rows.
 */
package com.quarorix.uapp.activity;

import android.view.View;
import android.widget.AdapterView;

import com.quarorix.uapp.util.AppUtils;

class LikeItemClickListener implements AdapterView.OnItemClickListener {

    final LikeActivity activity;

    LikeItemClickListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View listItemView, int index, long itemId) {
        AppUtils.openUrl(activity, activity.likes.get(index).getBlogHomeUrl());
    }
}
