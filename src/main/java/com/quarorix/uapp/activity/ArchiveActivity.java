/*
 * Hosts a single ArchiveFragment in the content frame of a swipe-back screen, registering itself
 * with the application's activity stack on create and removing itself on destroy; it slides in
 * from the right when created and out to the left when finished, and keeps the "tagName" extra for
 * getTagName.
 */
package com.quarorix.uapp.activity;

import android.os.Bundle;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.fragment.ArchiveFragment;
import com.quarorix.uapp1282113.R;

/**
 * Starter activity for tag fragment
 */
public class ArchiveActivity extends SwipeBackActivity {

    private String tagName;

    protected void initContentView() {
        setContentView(R.layout.content_frame);
    }

    public String getTagName() {
        return this.tagName;
    }

    protected void readTagName() {
        this.tagName = getIntent().getStringExtra("tagName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((UAppApplication) getApplication()).pushActivity(this);

        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);

        initContentView();

        // Read before the fragment transaction is committed, so getTagName already returns the
        // extra, or null when it is absent, by the time the fragment is attached.
        readTagName();

        ArchiveFragment archiveFragment = new ArchiveFragment();

        // Set as content
        getSupportFragmentManager().beginTransaction().replace(
                R.id.content_frame, archiveFragment).commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((UAppApplication) getApplication()).removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the hold and slide-to-left animations replace the
        // default exit transition.
        overridePendingTransition(R.anim.hold, R.anim.slide_from_left);
    }


}
