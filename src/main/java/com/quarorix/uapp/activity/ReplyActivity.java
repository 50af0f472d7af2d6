/*
 * Screen for writing a comment on a post or a reply to a user. start passes the post id and the
 * optional reply-to user id as extras. onCreate reads them, builds the layout in code, then binds
 * views. The layout is a full-screen input under the shared nav bar, whose title is chosen by
 * whether a reply-to id exists. ReplyTextWatcher watches typing. Back hides the keyboard and
 * closes, and the issue button publishes through ReplyPublishClickListener.
 */
package com.quarorix.uapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp.util.KeyboardUtil;
import com.quarorix.uapp1282113.R;

public class ReplyActivity extends Activity {

    String postId;

    /**
     * Null when no reply-to extra was given; the nav bar title is picked from this being null or
     * not.
     */
    String replyToUserId;

    /**
     * View id given to the EditText in initLayout so bindViews can find it with findViewById. It
     * must not match any id inside the inflated nav bar.
     */
    private int inputId = 1000;

    private TextView backButton;

    TextView issueButton;

    EditText inputText;

    /**
     * Filled from the input at publish time by ReplyPublishClickListener.
     */
    String replyContent;

    /**
     * Publishing needs a text length strictly between minLength and maxLength. With 1 and 100 that
     * means 2 to 99 characters.
     */
    final int minLength = 1;

    final int maxLength = 100;

    public static void start(Activity activity, String postId, String replyToUserId) {
        Intent intent = new Intent(activity, ReplyActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("replyToUserId", replyToUserId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getIntent().getStringExtra("postId");
        replyToUserId = getIntent().getStringExtra("replyToUserId");
        initLayout();
        // bindViews must run after initLayout, because it looks up views that initLayout has just
        // set as content.
        bindViews();
    }

    private void initLayout() {
        int paddingPx = DisplayUtils.dpToPx(this, 20.0F);
        int topPx = DisplayUtils.dpToPx(this, 40.0F);

        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(this.getResources().getColor(R.color.background_color));

        EditText editText = new EditText(this);
        // The input fills the parent but is pushed down by a 40 dp top margin. The nav bar is
        // added later with no rules, so it sits at the top-left over that band and draws above the
        // input.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editText.setId(this.inputId);
        params.setMargins(0, topPx, 0, 0); // 左上右下
        editText.setLayoutParams(params);
        editText.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        editText.setBackgroundColor(this.getResources().getColor(R.color.color_fafafa));
        editText.setGravity(Gravity.START);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setTextColor(this.getResources().getColor(R.color.black));
        editText.setHint("说点什么吧");
        editText.setHintTextColor(this.getResources().getColor(R.color.color_c0c0c0));

        rootLayout.addView(editText);

        View navView = this.getLayoutInflater().inflate(R.layout.post_nav_bar, null);
        setupNavBar(navView, this.replyToUserId == null ? "发布评论" : "回复评论");
        rootLayout.addView(navView);

        this.setContentView(rootLayout);
    }

    private void bindViews() {
        this.backButton = (TextView) findViewById(R.id.back_button);
        this.issueButton = (TextView) findViewById(R.id.issue_button);
        this.inputText = (EditText) findViewById(inputId);
        // The keyboard is shown as soon as the screen is bound, so typing can start without
        // tapping the field.
        KeyboardUtil.showKeyboard(this.inputText, this);
        this.inputText.addTextChangedListener(new ReplyTextWatcher(this));
        this.backButton.setOnClickListener(new ReplyBackClickListener(this));
        this.issueButton.setOnClickListener(new ReplyPublishClickListener(this));
    }


    /**
     * Shared setup for a post_nav_bar view: hides the toggle and share buttons, shows back and
     * issue, and sets the title. Every looked-up id must exist in the view, or a
     * NullPointerException is thrown.
     */
    public static void setupNavBar(View view, String title) {
        TextView titleTextView = (TextView) view.findViewById(R.id.nav_title);
        View backButton = view.findViewById(R.id.back_button);
        View menuButton = view.findViewById(R.id.toggle_button);
        View shareButton = view.findViewById(R.id.share_button);
        View issueButton = view.findViewById(R.id.issue_button);
        menuButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        issueButton.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
