/*
 * Shows one post in a swipe-back screen: a PostDetailFragment, built from the "postId" long and
 * "tagName" string extras, is placed in the content frame. The activity registers with the
 * application's activity stack on create and leaves it on destroy, slides in from the right, and
 * slides out to the left on finish.
 */
package com.quarorix.uapp.activity;

import android.os.Bundle;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.fragment.PostDetailFragment;
import com.quarorix.uapp1282113.R;

/**
 * Shows a single post, given its id and tag name
 */
public class PostActivity extends SwipeBackActivity {

    protected void initContentView() {
        setContentView(R.layout.content_frame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ((UAppApplication) getApplication()).pushActivity(this);

        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);

        initContentView();

        // A missing "postId" reads as 0 and a missing "tagName" as null.
        long blogPostId = getIntent().getExtras().getLong("postId");
        String tagName = getIntent().getExtras().getString("tagName");

        PostDetailFragment postFragment = new PostDetailFragment(blogPostId, tagName);

        getSupportFragmentManager().beginTransaction().replace(
                R.id.content_frame, postFragment).commit();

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
