/*
 * Lists the users who liked a post, with the screen built in code: a full-size list view with a
 * top margin for a 40 dp nav bar inflated from post_nav_bar. start launches it with the post id as
 * the "postId" extra. onCreate reads the id, builds the views, asks AccountManager for the likes
 * with a LikeListCallback, and then wires list item clicks and the back button. setupNavBar is
 * public and static, so other screens can set up the same bar the same way.
 */
package com.quarorix.uapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.io.model.BlogPostLikeUser;
import com.quarorix.uapp.listener.BackClickListener;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp1282113.R;

import java.util.List;

public class LikeActivity extends Activity {

    private String postId;

    List<BlogPostLikeUser> likes;

    /**
     * Fixed id given to the list view in buildLayout so that bindViews can find it again with
     * findViewById.
     */
    private int listId = 1000;

    /**
     * Assigned only in bindViews; buildLayout uses a local list view of the same name.
     */
    ListView listView;

    private TextView backButton;

    /**
     * The post id is sent as a string extra under "postId", which onCreate reads back with
     * getStringExtra.
     */
    public static void start(Activity activity, String postId) {
        Intent intent = new Intent(activity, LikeActivity.class);
        intent.putExtra("postId", postId);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postId = getIntent().getStringExtra("postId");

        buildLayout();

        loadLikes();

        bindViews();
    }

    private void buildLayout() {
        // Bar height in pixels, used as the list's top margin so that the list starts below the
        // nav bar.
        int barHeight = DisplayUtils.dpToPx(this, 40);

        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(getResources().getColor(R.color.background_color));

        // List view with the users who liked the post
        ListView listView = new ListView(this);
        RelativeLayout.LayoutParams likeListLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setId(listId);
        likeListLayout.setMargins(0, barHeight, 0, 0);
        listView.setLayoutParams(likeListLayout);
        listView.setDivider(null);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setVerticalScrollBarEnabled(false);
        // The list is added before the nav bar, so a RelativeLayout draws the bar on top of it.
        rootLayout.addView(listView);

        View postNavBar = getLayoutInflater().inflate(R.layout.post_nav_bar, null);
        // Sets up the inflated bar with the title shown at the top of this screen.
        setupNavBar(postNavBar, "喜欢的人");
        rootLayout.addView(postNavBar);

        setContentView(rootLayout);
    }

    private void loadLikes() {
        AccountManager.getInstance(this).fetchLikes(postId, new LikeListCallback(this));
    }

    private void bindViews() {
        // back_button belongs to the inflated nav bar, which is part of the content view by this
        // point.
        backButton = (TextView) findViewById(R.id.back_button);
        listView = (ListView) findViewById(listId);
        listView.setOnItemClickListener(new LikeItemClickListener(this));

        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Shared view set up logic
     */
    public static void setupNavBar(View navView, String navText) {
        // The view passed in must contain all four ids; toggle and share are hidden, back is
        // shown, and the title gets navText.
        TextView title = (TextView) navView.findViewById(R.id.nav_title);
        View backButton = navView.findViewById(R.id.back_button);
        View toggleButton = navView.findViewById(R.id.toggle_button);
        View shareButton = navView.findViewById(R.id.share_button);
        toggleButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        title.setText(navText);
    }
}
