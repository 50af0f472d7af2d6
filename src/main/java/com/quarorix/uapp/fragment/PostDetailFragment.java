/*
 * Shows blog posts one per page in a swipeable, pull-to-refresh pager: the main feed when postId
 * is 0, or a tag or archive list opened at a given post, with a bottom bar for like, comment,
 * share and the reader's avatar. requestPosts asks publicPosts.api for pages of ten and hands the
 * reply to a PostsRequestHandler along with its isNew and keepRefreshing flags, and cachePosts
 * writes posts into the table that matches postId and tagName. The listener and receiver classes
 * of this package work through the package-private fields, mainly adapter, viewPager, itemCount,
 * viewPagerPosition and audioStates. loadPosts needs the view from onCreateView; if called
 * earlier, it only sets needsReload, and onViewCreated runs it later.
 */
package com.quarorix.uapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.quarorix.uapp.comment.PostPagerAdapter;
import com.quarorix.uapp.dao.ArchiveItemDao;
import com.quarorix.uapp.dao.PostItem;
import com.quarorix.uapp.dao.TagItem;
import com.quarorix.uapp.dao.TagItemDao;
import com.quarorix.uapp.io.model.BlogSelfInfo;
import com.quarorix.uapp.listener.SlidingMenuClickListener;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.DatabaseUtils;
import com.quarorix.uapp.util.ImageLoader;
import com.quarorix.uapp.util.NetworkHelper;
import com.quarorix.uapp.widget.ActionType;
import com.quarorix.uapp.widget.JoinPopup;
import com.quarorix.uapp.widget.LoginPopup;
import com.quarorix.uapp.widget.MenuPopup;
import com.quarorix.uapp1282113.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor that takes postId and tagName needs the ValidFragment suppression. An instance
 * built through the no-arg constructor starts with postId 0 and tagName null, which makes it the
 * main feed.
 */
@SuppressLint("ValidFragment")
public class PostDetailFragment extends Fragment {
    boolean reachedEnd = false;
    private ImageLoader imageLoader;
    /**
     * Offset sent with older-post requests. showItem copies the adapter count into it only while
     * it is still 0.
     */
    int itemCount;
    /**
     * Rebuilt in every onCreateView from postId and tagName; onDestroy closes its cursor.
     */
    PostPagerAdapter adapter;
    /**
     * publishTime of the last loaded post, captured the first time older posts are requested. It
     * stays 0 until then, and onDestroy deletes cached rows older than it.
     */
    private long oldestPublishTime;
    ViewPager viewPager;
    private View rootView;
    PullToRefreshViewPager refreshLayout;
    private View tipsNavLayout;
    private TextView postDateView;
    private View gotoFirstButton;
    View noDataView;
    View loadingView;
    private View sharePostButton;
    private LinearLayout operateBar;
    private LinearLayout likeButton;
    private LinearLayout commentButton;
    private LinearLayout shareButton;
    private LinearLayout avatarContainer;
    private ImageView likeIcon;
    ImageView avatarView;
    com.quarorix.uapp.io.AccountManager userManager;
    /**
     * Sent as the request limit, so each fetch asks for at most ten posts.
     */
    final int pageSize= 10;
    long postId;
    private String tagName;
    /**
     * Formats publishTime for the date label as year, month and day joined by dots.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy.MM.dd");
    /**
     * Index of the page on screen. PagerChangeListener updates it and onSaveInstanceState stores
     * it. onCreateView restores it, or for an opened post replaces it with the database count,
     * before calling setCurrentItem.
     */
    int viewPagerPosition = 0;
    /**
     * Keyed by post id string. SongReadyReceiver stores 2 for the selected post, and both
     * receivers clear the map first.
     */
    Map<String , Integer > audioStates;
    /**
     * Both receivers hold this fragment. onCreateView registers them and onDestroy unregisters
     * them.
     */
    private BroadcastReceiver resetReceiver = new AudioResetReceiver(this);
    private BroadcastReceiver songReadyReceiver = new SongReadyReceiver(this);
    /**
     * Set when loadPosts runs before the view exists, so that onViewCreated can repeat the load.
     */
    private boolean needsReload;

    /**
     * Returns the live map rather than a copy, so callers see the changes the receivers make.
     */
    public Map<String, Integer> getAudioStates() {
        return audioStates;
    }
    /**
     * Takes the id of the post to open and an optional tag. this() runs first, so the audio map
     * and the retained-instance flag are set up exactly as on the no-arg path.
     */
    public PostDetailFragment(long postId, String tagName) {

        this();
        this.postId = postId;
        this.tagName = tagName;


    }

    /**
     * setRetainInstance keeps this object, and its fields, across activity recreation;
     * onCreateView still runs again and rebuilds the views and the adapter.
     */
    public PostDetailFragment() {
        super();
        audioStates = new HashMap<String, Integer>();
        needsReload = false;
        setRetainInstance(true);
    }
    /**
     * Pages the adapter currently holds; both receivers loop over the same list.
     */
    public List<PostFragment> getItems(){
        return adapter.getFragments();
    }

    /**
     * Registers the receivers, builds the views, picks the archive or main nav bar, finds the
     * starting page, and starts a load when the adapter holds no posts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The songready action goes to songReadyReceiver and the plain service action goes to
        // resetReceiver. Both are registered on every view creation and unregistered in onDestroy.
        IntentFilter songReadyFilter = new IntentFilter("com.quarorix.uapp.service.QuarorixMusicService.songready");
        IntentFilter serviceFilter = new IntentFilter("com.quarorix.uapp.service.QuarorixMusicService");
        getActivity().registerReceiver(resetReceiver, serviceFilter);
        getActivity().registerReceiver(songReadyReceiver, songReadyFilter);

        // A saved position is used here, but for an opened post the database count below
        // overwrites it.
        if (savedInstanceState != null) {
            viewPagerPosition = savedInstanceState.getInt("mViewPagerPosition");
        }
        userManager = com.quarorix.uapp.io.AccountManager.getInstance(getActivity());
        imageLoader = ImageLoader.getInstance();
        // Inflated without a parent, so no layout params from a container are applied to the root.
        rootView = inflater.inflate(R.layout.post_detail, null);

        tipsNavLayout = rootView.findViewById(R.id.tips_nav_layout);
        gotoFirstButton = rootView.findViewById(R.id.goto_first_btn);
        sharePostButton = rootView.findViewById(R.id.share_button);
        postDateView = ((TextView) rootView.findViewById(R.id.post_date));
        noDataView = rootView.findViewById(R.id.no_data_desc);
        loadingView =  rootView.findViewById(R.id.loading_progress);
        operateBar = ((LinearLayout) rootView
                .findViewById(R.id.operate_bar));
        likeIcon = (ImageView) rootView.findViewById(R.id.iv_post_like);
        likeButton = (LinearLayout) rootView.findViewById(R.id.ll_post_like);
        commentButton = (LinearLayout) rootView.findViewById(R.id.ll_post_comment);
        shareButton = (LinearLayout) rootView.findViewById(R.id.ll_post_share);
        avatarContainer = (LinearLayout) rootView.findViewById(R.id.ll_post_avatar);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_post_avatar);
        // Tapping the empty-state message retries the first page.
        noDataView.setOnClickListener(new RetryClickListener(this));

        refreshLayout = ((PullToRefreshViewPager) rootView
                .findViewById(R.id.refresh_viewpager));
        // With BOTH, pulling down refreshes from offset 0 and pulling up fetches older posts, both
        // through PostListRefreshListener.
        refreshLayout.setMode(Mode.BOTH);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setOnRefreshListener(new PostListRefreshListener(
                this));

        viewPager = refreshLayout.getRefreshableView();

        if (postId != 0) {
            // An opened post allows only the pull up for older posts, so there is no refresh from
            // the top.
            refreshLayout.setMode(Mode.PULL_FROM_END);
            com.quarorix.uapp.util.AppUtils.setupArchiveNavBar(rootView, tagName,
                    new BackClickListener(this), null);
            // Count the cached posts newer than the opened one to find its page
            Cursor cursor;
            // Tag lists count rows in TAGITEM with the same tag; other opened posts count rows in
            // Archive.
            if(tagName != null){
                cursor = DatabaseUtils
                        .getDatabase()
                        .rawQuery(
                                "select count(*) from TAGITEM where "
                                        + TagItemDao.Properties.Tag.columnName
                                        + " = ? and "
                                        + TagItemDao.Properties.Date.columnName
                                        + " > (select "
                                        + TagItemDao.Properties.Date.columnName
                                        + " from TAGITEM where "
                                        + TagItemDao.Properties.PostId.columnName
                                        + " = ?);",
                                new String[] { tagName, postId + "" });
            }else {
                cursor = DatabaseUtils
                        .getDatabase()
                        .rawQuery(
                                "select count(*) from Archive where "
                                        + ArchiveItemDao.Properties.Date.columnName
                                        + " > (select "
                                        + ArchiveItemDao.Properties.Date.columnName
                                        + " from Archive where "
                                        + ArchiveItemDao.Properties.PostId.columnName
                                        + " = ?);",
                                new String[] { postId + "" });
            }
            // count(*) returns exactly one row. If the post id is not in the table, the subquery
            // yields NULL, no date compares greater, and the count is 0, so the pager starts at
            // the first page. Example: three cached rows dated after the opened post give position
            // 3.
            cursor.moveToFirst();
            viewPagerPosition = cursor.getInt(0);
            cursor.close();
        } else {
            com.quarorix.uapp.util.AppUtils.setupNavBar(rootView, null,
                    new SlidingMenuClickListener((com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity) getActivity()), null);
        }
        // The adapter receives postId and tagName so it reads the same list the count above was
        // taken from.
        adapter = new PostPagerAdapter(getChildFragmentManager(),
                postId, tagName);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PagerChangeListener(this));
        tipsNavLayout
                .setOnClickListener(new GotoFirstClickListener(this));

        // The spinner stays visible until showItem hides it.
        loadingView.setVisibility(View.VISIBLE);

        // An empty adapter triggers a network load. Otherwise the cached posts show at once, and
        // the date label is filled for page 0.
        if(adapter.getCount() == 0){
            loadPosts();
        }else {
            showItem(0, false);
        }

        // Called after setAdapter so the pager has pages to move to; the pager limits an index
        // past the last page.
        viewPager.setCurrentItem(viewPagerPosition);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the bar on every resume means a login or logout done elsewhere swaps the
        // avatar and the four button listeners.
        updateOperateBar();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's cursor, if one was opened, is closed before rows are deleted below.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }


        // Only opened posts prune their cache table. Rows dated before oldestPublishTime are
        // deleted and later ones stay. Example: with a threshold of T, a row dated T stays and a
        // row dated T minus 1 is removed.
        if(postId != 0){
            String where;
            String[] params;
            if (tagName != null) {
                where = TagItemDao.Properties.Tag.columnName + " = ? and "
                        + TagItemDao.Properties.Date.columnName + " < ? ";
                params = new String[] { tagName,  oldestPublishTime + "" };
                DatabaseUtils.getDatabase().delete("TAGITEM", where, params);
            }else{
                where = ArchiveItemDao.Properties.Date.columnName + " < ? " ;
                params = new String[]{ oldestPublishTime + ""};
                DatabaseUtils.getDatabase().delete("Archive", where, params);
            }

        }
        if(resetReceiver != null)
            getActivity().unregisterReceiver(resetReceiver);
        if(songReadyReceiver != null)
            getActivity().unregisterReceiver(songReadyReceiver);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateView reads back.
        outState.putInt("mViewPagerPosition",
                viewPagerPosition);
    }

    /**
     * Chooses the content state or the empty state by adapter count. For content, it fills the
     * date label and the go-to-first controls for the page at position. gotoFirst matters only at
     * position 0, where it also moves the pager there.
     */
    void showItem(int position, boolean gotoFirst) {
        if (adapter.getCount() > 0) {
            sharePostButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            operateBar.setVisibility(View.VISIBLE);
            try {
                // publishTime is read as epoch milliseconds for Date. A missing field throws and
                // skips the button and nav updates below, but the visibility changes above are
                // already done.
                JSONObject postJson = adapter.getPostJson(position);
                long date = postJson
                        .getLong("publishTime");
                postDateView.setText(dateFormat
                        .format(new Date(date)));
                // Away from the first page, the button shows and the nav bar becomes a shortcut
                // back through GotoFirstClickListener.
                if(position != 0){
                    gotoFirstButton.setVisibility(View.VISIBLE);
                    tipsNavLayout.setClickable(true);
                }else{
                    tipsNavLayout.setClickable(false);
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    if( gotoFirstButton.getVisibility() == View.VISIBLE ){
                        gotoFirstButton
                                .setVisibility(View.INVISIBLE);
                    }
                    if(gotoFirst){
                        viewPager.setCurrentItem(0);
                    }
                }
                tipsNavLayout.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Filled once, from the first non-empty adapter count, and later used as the offset
            // for older posts.
            if(itemCount == 0){
                itemCount = adapter.getCount();
            }
        } else {
            // With no posts, only the retry message stays visible.
            sharePostButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            operateBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the tips bar by the button's width and fades the button in or out. Example: a
     * 48-pixel button moves the bar from -48 to 0 when shown, and from 0 to -48 when hidden.
     */
    void animateFirstButton(boolean show) {
        // The button is made visible in both cases; hiding depends on the fade-out holding its end
        // state, not on visibility.
        gotoFirstButton.setVisibility(View.VISIBLE);
        // A button that has never been laid out reports width 0, so it is measured unconstrained
        // to get a width for the slide.
        if(gotoFirstButton.getMeasuredWidth() == 0){
            gotoFirstButton.measure(0,0);
        }
        Animation tra;
        Animation alpha;
        if(show){
            tra = new TranslateAnimation(-gotoFirstButton.getMeasuredWidth(), 0, 0, 0);
            alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.photofade);
        }else{
            tra = new TranslateAnimation(0, -gotoFirstButton.getMeasuredWidth(), 0, 0);
            // fillAfter keeps the slid-out, faded-out end state after the animations stop.
            tra.setFillAfter(true);
            alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            alpha.setFillAfter(true);

        }
        LinearInterpolator inter = new LinearInterpolator();

        tra.setInterpolator(inter);
        // Only the slide gets the linear interpolator and the 200 ms duration; the fade keeps the
        // timing from its resource.
        tra.setDuration(200);
        tipsNavLayout.startAnimation(tra);
        gotoFirstButton.startAnimation(alpha);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the load that loadPosts put off while refreshLayout was still null.
        if(needsReload){
            loadPosts();
        }
    }

    public void loadPosts() {
        // refreshLayout is null until the first onCreateView, so the request is postponed.
        if(refreshLayout == null){
            needsReload = true;
            return;
        }
        needsReload = false;
        // The refresh spinner starts only when the fragment is visible; the request is sent either
        // way.
        if(isVisible()){
            refreshLayout.setRefreshing(true);
        }
        requestPosts(true, false);
    }

    /**
     * isNew fetches from offset 0. Otherwise the request sends the last loaded post's time with
     * itemCount as the offset. keepRefreshing is passed to the response handler.
     */
    void requestPosts(boolean isNew, boolean keepRefreshing) {
        Map<String, String> map = new HashMap<String, String>();
        // The blog id comes from a string resource.
        map.put( "targetblogid",
                getResources().getString(R.string.blogId));
        map.put("checkpwd", 1 + "");
        // Example: with itemCount 10, an older-post request sends offset 10 with limit 10.
        map.put("offset", isNew ? 0 + "" : itemCount+"");
        if(!isNew){
            try {
                // The publishTime of the last loaded post becomes the timestamp for older posts. A
                // JSON error only leaves out the timestamp; the request is still sent.
                JSONObject postJson = adapter.getPostJson(adapter.getCount() -1);
                long date = postJson.getLong("publishTime");
                // Captured once, and only for opened posts. It sets the delete threshold used by
                // onDestroy.
                if(oldestPublishTime == 0 && postId != 0)
                {
                    oldestPublishTime = date;
                }
                map.put("timestamp", String.valueOf(date));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Tag parameters go out only when tagName is non-empty.
        if (!TextUtils.isEmpty(tagName)) {
            map.put("tag", tagName);
            map.put("returnData", String.valueOf(1));
        }
        map.put("limit", pageSize + "");
        map.put("needgetpoststat", 1 + "");
        map.put("postdigestnew", 1 + "");
        map.put( "supportposttypes", "1,2,3,4,5");
        // The call returns before the reply arrives; PostsRequestHandler receives both flags.
        NetworkHelper.postRequest(
                "publicPosts.api", new com.loopj.android.http.RequestParams(map),
                new PostsRequestHandler(this, isNew, keepRefreshing));
    }

    /**
     * Stores each post object in the table that matches this list: TAGITEM for tag lists, Archive
     * for other opened posts, and the post table for the main feed. A null array stores nothing.
     */
    void cachePosts(JSONArray posts) {
        if (posts != null) {
            for (int i = 0; i < posts.length(); i++) {

                try {
                    // Null slots and JSON nulls are skipped.
                    if (posts.get(i) == null
                            || posts.get(i).equals(JSONObject.NULL)) {
                        continue;
                    }
                    JSONObject postObj = ((JSONObject) posts
                            .get(i));
                    // Entries whose valid field equals 32 are not stored. A missing valid field
                    // throws, and the catch below skips that entry.
                    if(postObj.getInt("valid") == 32){
                        continue;
                    }
                    if(postId != 0){
                        if(tagName!= null){
                            // Tag rows are added with insert and a null first key, while both
                            // PostItem paths use insertOrReplace with the post id as their first
                            // argument.
                            TagItem item = new TagItem(null,
                                    postObj.getLong("id"),
                                    postObj.toString(),
                                    postObj.getLong("publishTime"),
                                    tagName);
                            DatabaseUtils.getDaoSession().getTagItemDao().insert(item);
                        }else{
                            PostItem item = new PostItem(
                                    postObj.getLong("id"),
                                    postObj.toString(),
                                    postObj.getLong("publishTime"));
                            DatabaseUtils.getDaoSession().getArchiveItemDao().insertOrReplace(item);
                        }
                    }else{
                        PostItem item = new PostItem(postObj.getLong("id"),
                                postObj.toString(),
                                postObj.getLong("publishTime"));
                        DatabaseUtils.getDaoSession().getPostItemDao().insertOrReplace(item);
                    }
                } catch (Exception e) {
                    // The catch is per entry, so one bad post is skipped and the rest are still
                    // stored.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Chooses the bar by whether the account has blog info. Signed in, it loads the avatar at 25
     * by 25 and wires like, comment, share and the user menu. Signed out, it shows the app icon
     * cut to a circle and every button opens the login prompt. Each call replaces the listeners,
     * so calling it again after login or logout switches the bar.
     */
    final void updateOperateBar() {
        BlogSelfInfo blogInfo =userManager
                .getBlogInfo();
        if (blogInfo != null) {
            // The image arrives later through AvatarImageCallback, which holds this fragment.
            imageLoader.load(blogInfo
                    .getBlogAvatar(), new AvatarImageCallback(this), 25, 25);
            likeButton.setOnClickListener(new FavorClickListener(this));
            commentButton
                    .setOnClickListener(new CommentClickListener(this));
            shareButton
                    .setOnClickListener(new ShareClickListener(this));
            avatarContainer
                    .setOnClickListener(new AvatarClickListener(this));
        } else {

            Bitmap bitmap = AppUtils.toCircle(BitmapFactory.decodeResource(
                    getResources(), R.drawable.quarorix_icon));
            avatarView.setImageDrawable(new BitmapDrawable(bitmap));
            likeButton.setOnClickListener(new LoginPromptLikeListener(this));
            commentButton
                    .setOnClickListener(new LoginPromptCommentListener(this));
            shareButton
                    .setOnClickListener(new LoginPromptShareListener(this));
            avatarContainer
                    .setOnClickListener(new LoginPromptAvatarListener(this));
        }

    }

    /**
     * Builds a menu with the nickname as title, then home page, logout and cancel; each item's
     * listener gets the same popup so it can dismiss it. Without blog info, it falls back to the
     * login prompt.
     */
    public void showUserMenu() {
        final MenuPopup dialogBuilder = new MenuPopup(getActivity());
        BlogSelfInfo info = userManager
                .getBlogInfo();
        if (info != null) {
            dialogBuilder.addItem(info.getBlogNickName(), null,
                    ActionType.TITLE);
            dialogBuilder.addItem("我的主页", new OpenHomeClickListener(this, info, dialogBuilder));
            dialogBuilder.addItem("退出登录", new LogoutClickListener(this, dialogBuilder),
                    ActionType.RED);
            dialogBuilder.addItem("取消", new CancelClickListener(this, dialogBuilder), ActionType.CANCLE);
            dialogBuilder.show();

        } else {
            showLoginPrompt();
        }
    }

    /**
     * With the maker's app installed the reader gets LoginPopup, otherwise JoinPopup.
     */
    final void showLoginPrompt() {
        if(userManager
                .isQuarorixInstalled()){
            new LoginPopup(getActivity()).show();
        }else{
            new JoinPopup(getActivity()).show();
        }

    }

    /**
     * LogoutClickListener calls this with false to reset the icon.
     */
    public void updateLikeIcon(boolean on) {
        if (on)
            likeIcon.setImageDrawable(getResources()
                    .getDrawable(R.drawable.footer_favor_pressed));
        else
            likeIcon.setImageDrawable(getResources()
                    .getDrawable(R.drawable.footer_favor));
    }

}
