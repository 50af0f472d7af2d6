/*
 * Opens ArchiveActivity for one tag, passing tagName as the "tagName" extra. Before starting it,
 * the application is asked to finish ArchiveActivity instances, so the new archive replaces rather
 * than stacks on earlier ones; the start goes through the fragment.
 */
package com.quarorix.uapp.fragment;

import android.content.Intent;
import android.view.View;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.activity.ArchiveActivity;

class TagArchiveClickListener implements View.OnClickListener {

    final PostFragment outer;
    final String tagName;

    TagArchiveClickListener(PostFragment fragment, String tagName) {
        outer = fragment;
        this.tagName = tagName;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        intent.putExtra("tagName", tagName);
        intent.setClass(outer.getActivity(), ArchiveActivity.class);

        ((UAppApplication) outer.getActivity().getApplication()).finishActivities(ArchiveActivity.class);

        outer.startActivity(intent);
    }
}
