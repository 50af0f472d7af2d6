/*
 * Shows one post in a pager page. onCreateView parses the post JSON that newInstance stored and
 * inflates a layout chosen by the post's numeric type. setupPost then binds, in order, the content
 * and images, the author and repost line, the HTML body, likes, comments and tags. Likes and
 * comments come from a BlogPost cached by the shared AccountManager. They are re-read on resume
 * while the page is visible, or reloaded through refresh and loadMoreComments. Audio and like
 * state are sent to the parent PostDetailFragment, and the lazily created video player is released
 * whenever the page pauses or is hidden.
 */
package com.quarorix.uapp.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.activity.ReplyActivity;
import com.quarorix.uapp.comment.CommentAdapter;
import com.quarorix.uapp.config.AppConfig;
import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.listener.GestureTouchListener;
import com.quarorix.uapp.listener.ImageClickListener;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp.util.ImageLoader;
import com.quarorix.uapp.util.VideoCache;
import com.quarorix.uapp.util.callback.Callback;
import com.quarorix.uapp.view.player.VideoController;
import com.quarorix.uapp.view.player.SurfacePlayer;
import com.quarorix.uapp.widget.MenuPopup;
import com.quarorix.uapp.widget.SpanLinkMovementMethod;
import com.quarorix.uapp1282113.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PostFragment extends Fragment {

	/**
	 * Shared by every instance for post images: an empty URI or a failed load shows a placeholder
	 * drawable, results are cached in memory and on disk, and images fade in over
	 * AppConfig.fadeInMillis.
	 */
	public static DisplayImageOptions emptyOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory().cacheOnDisc().displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.fadeInMillis)).build();
	PullToRefreshScrollView pullRefreshView;
	/**
	 * Numeric post type read from the JSON. Values 1 to 5 select the text, photo, audio, video and
	 * question branches in inflateLayout and bindContent.
	 */
	private int postType;
	/**
	 * Filled by inflateLayout in the order the photos appear. displayPhotos indexes it in step
	 * with photoHeights and the image URL list.
	 */
	List<ImageView> photoViews;
	private List<ImageView> gifOverlays;
	private List<View> cropTips;
	private TextView titleView;

	/**
	 * Target pixel height of each image slot, rebuilt by bindContent at the same indices as the
	 * URLs it returns.
	 */
	private List<Integer> photoHeights;
	JSONObject postJson;
	BlogPost blogPost;
	String postId;
	private TextView blogNameView;
	private WebView contentWebView;

	private LinearLayout tagLayout;
	private TextView likeCountView;
	private List<ImageView> likeAvatarViews;
	ListView commentList;
	DisplayImageOptions avatarOptions;

	TextView artistNameView;
	ImageView playImage;
	View photoDivider;
	/**
	 * Static, so all instances share the last AccountManager assigned in onCreateView. onResume,
	 * refresh and updateLikeMenu depend on it being set.
	 */
	static AccountManager blogDataManager;
	private View glossLine;
	TextView songNameView;

	ImageView videoPlayButton;
	private Animation fadeInAnim;
	Animation fadeOutAnim;

	private TextView questionerNameView;
	private LinearLayout questionBlogLayout;
	private int screenWidth;
	String videoOriginUrl;
	private View videoActionView;
	String blogPageUrl;

	private SpanLinkMovementMethod linkMovementMethod;
	/**
	 * Raw photoLinks JSON string, set only for photo posts. For other types it stays null.
	 */
	private String photoLinksJson;
	private float density;
	/**
	 * Created on first use by getVideoPlayer and set back to null by releaseVideo, so the next use
	 * builds a fresh player.
	 */
	private VideoController videoPlayer;
	/**
	 * Mirrors the last setUserVisibleHint value. onResume only rebinds likes and comments while it
	 * is true.
	 */
	private boolean isVisibleToUser = false;
	/**
	 * When true, setupRefresh allows pulling from the start only, so loading more comments from
	 * the end is turned off.
	 */
	boolean commentsEnded = false;
	/**
	 * Number of comments per request. refresh asks for offset 0, and loadMoreComments asks for the
	 * next page after those already held.
	 */
	int pageSize = 10;
	View loadingView;
	TextView processNumberView;
	private GestureTouchListener touchListener;

	public PostFragment() {
		// Keeps this instance, and so its parsed JSON and views' state holders, across
		// configuration changes instead of recreating it.
		setRetainInstance(true);
	}

	private View.OnClickListener clickListener = new NoopClickListener(this);

	/**
	 * Bound to the main looper so the delayed refresh in setupPost runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The post travels as a JSON string under "json" in the arguments. onCreateView parses it
	 * back, and onSaveInstanceState copies it into saved state.
	 */
	public static PostFragment newInstance(JSONObject content) {		
		
		PostFragment fragment = new PostFragment();

		Bundle args = new Bundle();
		args.putString("json", content.toString());
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Builds the round avatar options: a 35 dp corner radius and RGB_565 bitmaps. It then parses
	 * type, id and photo count, looks up the cached BlogPost and inflates the layout. A JSON error
	 * is only printed and returns a null view. setupPost runs even then, or when there are no
	 * arguments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.blog_avator_default_circle)
				.showImageForEmptyUri(R.drawable.blog_avator_default_circle)
				.showImageOnFail(R.drawable.blog_avator_default_circle)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(10)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DisplayUtils.dpToPx(getActivity(), 35.0F))).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
				.build();

		blogDataManager = AccountManager.getInstance(getActivity());

		View res = null;
		Bundle args = getArguments();
		if (args != null) {
			String json = args.getString("json");
			try {
				postJson = new JSONObject(json);
				postType = postJson.getInt("type");
				postId = postJson.getString("id");
				// photoLinks holds a JSON array encoded as a string. Its length tells
				// inflateLayout how many image slots to create, for example 3 links give the first
				// image plus two extra slots.
				int photoLinkSize = 0;
				if (postJson.has("photoLinks")) {
					photoLinkSize = new JSONArray(
							postJson.getString("photoLinks")).length();
				}
				blogPost = AccountManager.getInstance(getActivity())
						.getBlogPost(postId);
				res = inflateLayout(postType, photoLinkSize, inflater);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		setupPost(args);
		return res;
	}

	/**
	 * State is filled from the arguments only when the superclass left it empty, so the "json" key
	 * survives for setupPost's fallback.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			if (savedInstanceState.isEmpty()) {
				savedInstanceState.putAll(args);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		if (isVisibleToUser) {
			// Update like menu and am I liked?
			blogPost = blogDataManager.getBlogPost(postId);
			bindLikes();
			bindComments();
			updateLikeMenu();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseVideo();
		invokeWebViewMethod("onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			this.isVisibleToUser = true;
		} else {
			releaseVideo();
			this.isVisibleToUser = false;
		}

	}

	private void initTags() throws JSONException {
		renderTags();
	}

	/**
	 * Receives the fragment arguments, not real saved state. If postJson is still null it is
	 * parsed from there. Any exception in the chain is printed, and the binding steps after it are
	 * skipped.
	 */
	private void setupPost(Bundle savedInstanceState) {
		linkMovementMethod = new SpanLinkMovementMethod().setContext(getActivity());
		screenWidth = UAppApplication.getInstance().getScreenWidth();
		density = this.getResources().getDisplayMetrics().density;
		VideoCache.init(getActivity());

		touchListener = new ImageTouchListener(PostFragment.this,
				new ImageClickListener(this));

		try {
			if (null == postJson) {
				if (null != savedInstanceState) {
					String json = savedInstanceState.getString("json");
					postJson = new JSONObject(json);
				}
			}

			// bindContent must run first. It fills photoHeights and returns the URLs that
			// loadPhotos pairs with them by index.
			loadPhotos(bindContent(), 0, 0, true);
			bindBlogInfo();
			setupWebView();

			bindLikes();
			bindComments();
			// Runs RefreshRunnable 300 ms after the first binding, on the main looper.
			handler.postDelayed(new RefreshRunnable(this), 300);
			initTags();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes two independent requests: the current user's like state, and the first page of
	 * comments. Only the comment request receives the caller's callback, through
	 * CommentListCallback.
	 */
	public void refresh(final Callback<Void, Exception> callback) {
		// 更新一下当前登录者的喜欢状态
		blogDataManager.loadLike(postId,
				new SetLikeCallback(this));

		// 获取更新后的Comments
		blogDataManager.loadComments(postId, 0, pageSize,
				new CommentListCallback(this, callback));
	}

	/**
	 * Shows at most three like avatars, aligned to the right slots. For example, with 2 avatars
	 * avatarIndex is 1: slot 0 is hidden, slot 1 shows avatar 0 and slot 2 shows avatar 1. Because
	 * of the short-circuit, the list is read only for slots at or past avatarIndex.
	 */
	final void bindLikes() {
		String likeCount = String.valueOf(blogPost.getBlogPostLike()
				.getLikeCount());
		likeCountView.setText(likeCount);
		List<String> avatarList = blogPost.getBlogPostLike().getLikeAvatarList();
		int avatarIndex = 3 - avatarList.size();
		for (int index : new int[] { 0, 1, 2 }) {
			if (index >= avatarIndex && avatarList.get(index - avatarIndex) != null) {
				likeAvatarViews.get(index).setVisibility(View.VISIBLE);
				likeAvatarViews.get(index).setOnClickListener(
						new LikeClickListener(this));
				// Requests a 25 by 25 version of the avatar through the app's own URL builder
				// before handing it to the library loader.
				String url = ImageLoader.getInstance().buildUrl(
						avatarList.get(index - avatarIndex),
						25, 25, false, false, false);

				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, likeAvatarViews.get(index), avatarOptions);
			} else {
				likeAvatarViews.get(index).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Creates the CommentAdapter the first time. After that it only swaps in the post's current
	 * list, so the ListView keeps its adapter.
	 */
	final void bindComments() {
		if (null == commentList.getAdapter()) {
			commentList.setAdapter(new CommentAdapter(getActivity(), PostFragment.this,
					blogPost.getBlogPostCommentList(), postId));
		} else {
			((CommentAdapter) commentList.getAdapter())
					.setComments(blogPost.getBlogPostCommentList());
		}
	}

    /**
     * Chooses the pull mode from commentsEnded, then registers CommentRefreshListener. Call it
     * again after commentsEnded changes.
     */
    final void setupRefresh() {
        if (commentsEnded) {
            pullRefreshView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullRefreshView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        }
        pullRefreshView
                .setOnRefreshListener(new CommentRefreshListener(this));
    }

	/**
	 * The offset is the number of comments already held. With 20 loaded it asks for comments 20 to
	 * 29, and LoadMoreCallback handles the reply.
	 */
	final void loadMoreComments() {
		blogDataManager.loadComments(postId,
                blogPost.getBlogPostCommentList().size(), pageSize, new LoadMoreCallback(this));
	}

	/**
	 * Builds the layout for the post type and collects its views into the fields used by the bind
	 * methods. The photo lists are recreated on every call. The lookups after the switch expect
	 * every type's layout to hold the shared ids, such as sv_post, blog_name and lv_comment.
	 */
	private View inflateLayout(int postType, int photoCount,
			LayoutInflater inflater) {

		View layout = null;

		photoViews = new ArrayList<ImageView>();
		gifOverlays = new ArrayList<ImageView>();
		cropTips = new ArrayList<View>();

		switch (postType) {
		case 1:
			layout = inflater.inflate(R.layout.post_text, null);
			titleView = (TextView) layout.findViewById(R.id.title_text);
			break;

		case 2:
			layout = inflater.inflate(R.layout.post_photo, null);
			photoViews
					.add((ImageView) layout.findViewById(R.id.image));
			gifOverlays.add((ImageView) layout
					.findViewById(R.id.gif_overlay));
			cropTips.add(layout
					.findViewById(R.id.crop_photo_tips));
			photoDivider = layout
					.findViewById(R.id.dashboard_photo_divider);
			// 有多张图片
			if (photoCount > 1) {
				LinearLayout imageContainerLayout = (LinearLayout) layout
						.findViewById(R.id.image_container_layout);
				int imgMargin = DisplayUtils.dpToPx(
						getActivity(), 10.0F);

				for (int i = 1; i < photoCount; ++i) {
					View photoLayout = inflater.inflate(
							R.layout.post_image_layout, null);
					photoViews
							.add((ImageView) photoLayout
									.findViewById(R.id.image));
					gifOverlays
							.add((ImageView) photoLayout
									.findViewById(R.id.gif_overlay));
					cropTips
							.add(photoLayout.findViewById(R.id.crop_photo_tips));
					ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.bottomMargin = imgMargin;
					photoLayout.setLayoutParams(params);
					imageContainerLayout.addView(photoLayout);
				}
			}
			break;

		case 3:
			layout = inflater.inflate(R.layout.post_audio, null);
			photoViews
					.add((ImageView) layout.findViewById(R.id.image));
			playImage = (ImageView) layout
					.findViewById(R.id.play_image);
			songNameView = (TextView) layout
					.findViewById(R.id.song_name_text);
			artistNameView = (TextView) layout
					.findViewById(R.id.artist_name_text);
			photoDivider = layout
					.findViewById(R.id.dashboard_photo_divider);
			glossLine = layout
					.findViewById(R.id.dashboard_photo_gloss_line);
			break;

		case 4:
			layout = inflater.inflate(R.layout.post_video, null);
			photoViews
					.add((ImageView) layout.findViewById(R.id.image));

			videoPlayButton = (ImageView) layout
					.findViewById(R.id.video_play_button);
			photoDivider = layout
					.findViewById(R.id.dashboard_photo_divider);

			videoActionView = layout
					.findViewById(R.id.video_action);

			// Inflated without a parent. onVideoFailed removes it from the first image's
			// FrameLayout parent.
			loadingView = inflater.inflate(
					R.layout.ui_image_scan_wait, null);
			processNumberView = (TextView) loadingView
					.findViewById(R.id.processNumber);

			fadeInAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.video_image_fade_in);
			fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.video_image_fade_out);
			break;

        case 5:
            layout = inflater.inflate(R.layout.post_question, null);
            titleView = (TextView) layout.findViewById(R.id.question_text);

            photoViews.add((ImageView) layout.findViewById(R.id.image));
            questionerNameView = (TextView) layout.findViewById(R.id.questioner_blog_name);
            questionBlogLayout = (LinearLayout) layout
                    .findViewById(R.id.question_blog_layout);
            break;
		}

		pullRefreshView = (PullToRefreshScrollView) layout
				.findViewById(R.id.sv_post);
		blogNameView = (TextView) layout.findViewById(R.id.blog_name);
		tagLayout = (LinearLayout) layout
				.findViewById(R.id.dashboard_tag_layout);
		contentWebView = (WebView) layout
				.findViewById(R.id.webview_post_content);
		likeCountView = (TextView) layout
				.findViewById(R.id.tv_like_num);
		likeAvatarViews = new ArrayList<ImageView>();
		likeAvatarViews.add((ImageView) layout
				.findViewById(R.id.iv_like_avater_1));
		likeAvatarViews.add((ImageView) layout
				.findViewById(R.id.iv_like_avater_2));
		likeAvatarViews.add((ImageView) layout
				.findViewById(R.id.iv_like_avater_3));
		commentList = (ListView) layout.findViewById(R.id.lv_comment);

		return layout;
	}

	/**
	 * Binds the type-specific content and returns the image URLs to load. photoHeights gets one
	 * height per slot, at the same index. Every type also reads blogPageUrl, and a missing key
	 * throws JSONException to setupPost.
	 */
	protected List<String> bindContent() throws JSONException {
		List<String> imgUrls = new ArrayList<String>();
		photoHeights = new ArrayList<Integer>();

		switch (postType) {
		case 1:
			String title = "";
			if (postJson.has("title")) {
				title = postJson.getString("title");
			}
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
			break;

		case 2:
			JSONArray photoLinksArray = new JSONArray(
					postJson.getString("photoLinks"));
			int size = photoLinksArray.length();
			for (int i = 0; i < size; ++i) {
				JSONObject photoLink = photoLinksArray.getJSONObject(i);
				int ow = photoLink.getInt("ow");
				int oh = photoLink.getInt("oh");
				// Scales the original size to the screen width. For example, ow 800, oh 600 and
				// screenWidth 1080 give 600 * 1080 / 800 = 810 px. The multiplication happens
				// first, so the integer division only truncates the final result.
				photoHeights.add(oh * screenWidth / ow);
				String imgUrl = photoLink.getString("orign");
				if (null != imgUrl) {
					imgUrls.add(imgUrl);
					// Indexed by the same i as the photo links. This holds because inflateLayout
					// created one overlay per link from the same photoLinks array.
					ImageView gifOverlay = gifOverlays.get(i);
					if (imgUrl.endsWith(".gif")) {
						gifOverlay.setVisibility(View.VISIBLE);
					} else {
						if (null != gifOverlay) {
							gifOverlay.setVisibility(View.GONE);
						}
					}
				}
				photoLinksJson = postJson.getString("photoLinks");
			}
			break;

		case 3:
			JSONObject json = new JSONObject(postJson.getString("embed"));

			String songId = "";
			String listenUrl = "";
			String contentType = "";
			if (json.has("type")) {
				contentType = json.getString("type");
			}

			// These three embed types are played from listenUrl. Any other type is identified by
			// song_id instead, and the missing key throws for that branch.
			if (contentType.equals("diy") || contentType.equals("copyright")
					|| contentType.equals("music163")) {
				listenUrl = json.getString("listenUrl");
			} else {
				songId = json.getString("song_id");
			}

			if (json.has("song_name")) {
				String songName = json.getString("song_name");
				try {
					songName = URLDecoder.decode(songName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Ignore
				}
				songNameView.setText(songName);
			} else {
				songNameView.setText("");
			}

			if (json.has("artist_name")) {
				String artistName = json.getString("artist_name");
				try {
					artistName = URLDecoder.decode(artistName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Ignore
				}
				artistNameView.setText(artistName);
				artistNameView.setVisibility(View.VISIBLE);
			} else {
				artistNameView.setText("");
				artistNameView.setVisibility(View.GONE);
			}

			// middle_cover is used only for listenUrl embeds, and album_logo, when present,
			// overrides it. A null cover hides the image slot and gloss line, so no URL is
			// returned.
			String coverUrl = null;
			if (json.has("type") && json.has("middle_cover")
					&& !TextUtils.isEmpty(listenUrl)) {
				coverUrl = json.getString("middle_cover");
			}

			if (json.has("album_logo")) {
				coverUrl = json.getString("album_logo");
				// xiami: swap the "_1." size suffix for "_4."
				if (coverUrl != null && coverUrl.contains("http://img.xiami.com")) {
					// Replaces the last "_1." with "_4.", for example "a_1.jpg" becomes "a_4.jpg".
					// index > 0 leaves URLs that start with "_1." unchanged.
					int index = coverUrl.lastIndexOf("_1.");
					if (index > 0) {
						String prefix = coverUrl.substring(0, index);
						coverUrl = prefix + "_4." + coverUrl.substring(index + 3);
					}
				}
			}

			photoHeights.add(screenWidth);
			if (coverUrl == null) {
				photoViews.get(0).setVisibility(View.GONE);
				glossLine.setVisibility(View.GONE);
			} else {
				imgUrls.add(coverUrl);
			}

			// The parent must be a PostDetailFragment. Its map keeps audio state per post id
			// across page rebuilds: 1 shows the spinning loading image, 2 the pause icon, and
			// anything else or a missing entry the play icon.
			PostDetailFragment postDetailFragment = (PostDetailFragment) (this
					.getParentFragment());
			Map<String, Integer> audioStates = postDetailFragment
					.getAudioStates();
			int lastAudioState = 0;
			if (audioStates.containsKey(postId)) {
				lastAudioState = audioStates.get(postId);
			}
			// The post id is stored as the tag so the play button can be matched to its post.
			playImage.setTag(postId);
			switch (lastAudioState) {
			case 1:
				showLoadingImage(playImage, R.drawable.progressbar_loading);
				break;
			case 2:
				playImage.clearAnimation();
				playImage.setImageResource(R.drawable.dashboard_audio_pause);
				break;
			default:
				playImage.clearAnimation();
				playImage.setImageResource(R.drawable.dashboard_audio_play);
				break;
			}

			bindTouch(playImage, new AudioTouchListener(this, postDetailFragment, audioStates, songId, listenUrl));
			break;

		case 4:
			JSONObject embedJson = new JSONObject(postJson.getString("embed"));
			String videoImageUrl = embedJson.getString("video_img_url");
			videoOriginUrl = embedJson.getString("originUrl");

			String videoUrl = videoOriginUrl;
			imgUrls.add(videoImageUrl);

			// The video action area is a square the width of the screen. The image height below
			// depends on the embed type: "uservideo" stays square, and other videos use 3:4 of the
			// width, for example 1080 gives 810.
			ViewGroup.LayoutParams lp = videoActionView.getLayoutParams();
			lp.height = screenWidth;
			lp.width = screenWidth;
			videoActionView.setLayoutParams(lp);

			String videoType = "";
			if (embedJson.has("type")) {
				videoType = embedJson.getString("type");
			}
			if ("uservideo".equals(videoType)) {
				photoHeights.add(screenWidth);
				bindTouch(videoActionView, new VideoTouchListener(this,videoImageUrl, videoUrl));
			} else {
				photoHeights.add(screenWidth * 3 / 4);
				bindTouch(videoActionView, new OpenMediaTouchListener(this,videoUrl, videoImageUrl));
			}
			break;

        case 5:
            // Question posts use one 30 dp slot for the asker's avatar, even when the avatar URL
            // is absent.
            photoHeights.add(DisplayUtils.dpToPx(getActivity(), 30.0F));
            boolean isAnonymous = false;
            if (postJson.has("anonymous")) {
                isAnonymous = postJson.getBoolean("anonymous");
            }

            // Anonymous questions show a default avatar and a fixed label, and tapping the asker
            // row does nothing. Otherwise the nickname becomes a link span to the asker's blog,
            // and the row opens it.
            if (isAnonymous) {
                photoViews.get(0).setImageResource(R.drawable.blog_avator_default);
                questionerNameView.setText("匿名提问");
                questionBlogLayout.setClickable(false);
            } else {
                JSONObject questionerBlogInfoJson = postJson.getJSONObject("questionerBlogInfo");
                if (questionerBlogInfoJson.has("bigAvaImg")) {
                    String userAvatarUrl = questionerBlogInfoJson.getString("bigAvaImg");
                    if (!TextUtils.isEmpty(userAvatarUrl)) {
                        imgUrls.add(userAvatarUrl);
                    }
                }
                String blogName = questionerBlogInfoJson.getString("blogName");
                questionBlogLayout.setClickable(true);
                questionBlogLayout
                        .setOnClickListener(new OpenBlogClickListener(this, blogName));

                String blogPageUrl = "http://" + blogName
                        + ".quarorix.com";
                CharSequence questionerWithLink = buildNicknameSpan(
                        questionerBlogInfoJson.getString("blogNickName"),
                        blogPageUrl, questionerBlogInfoJson.getString("blogNickName"), 0);

                questionerNameView.setText(questionerWithLink,
                        TextView.BufferType.SPANNABLE);
                questionerNameView.setMovementMethod(linkMovementMethod);
                questionerNameView.setClickable(true);
            }
            String question = postJson.getString("question");
            titleView.setText(question);
            break;
		}

		blogPageUrl = postJson.getString("blogPageUrl");

		// Every image slot, whatever the post type, gets the shared image gesture listener built
		// in setupPost.
		for (ImageView photoView : photoViews) {
			bindTouch(photoView, touchListener);
		}

		return imgUrls;
	}

	/**
	 * Shows the pause icon only when audio is playing and the pressed post is this one. Any other
	 * post's event resets this button to play and stops its spinning animation.
	 */
	public void updateAudioState(String pressedPostId, boolean isPlaying) {
		if (playImage != null) {
			playImage.clearAnimation();
			if (isPlaying && this.postId.equals(pressedPostId)) {
				playImage.setImageResource(R.drawable.dashboard_audio_pause);
			} else {
				playImage.setImageResource(R.drawable.dashboard_audio_play);
			}
		}
	}

	/**
	 * Returns true without restarting if a rotation has already started. It returns false only
	 * when loading or starting the rotation fails.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected boolean showLoadingImage(ImageView imageView, int resource) {
		Animation animation = imageView.getAnimation();
		if (animation != null && animation.hasStarted()) {
			return true;
		}

		boolean success = true;
		imageView.setImageResource(resource);
		// Use a software layer for the rotating image
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		try {
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.audio_rotate);
			anim.setInterpolator(new LinearInterpolator());
			imageView.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * The whole display name becomes one NicknameLinkSpan, drawn in the 80% black color, that
	 * opens clickUrl.
	 */
	private CharSequence buildNicknameSpan(String displayName,
			String clickUrl, String nickname, long postId) {
		Bundle linkInfo = new Bundle();
		linkInfo.putString("nickname", nickname);
		if (postId > 0) {
			linkInfo.putLong("firstpostid", postId);
		}
		SpannableStringBuilder nicknameWithLink = new SpannableStringBuilder(
				displayName);
		nicknameWithLink.setSpan(new NicknameLinkSpan(
						this, clickUrl, getResources().getColor(
								R.color.eightypercent_black), true),
				0, displayName.length(), 0);
		return nicknameWithLink;
	}

	/**
	 * An allowView of 100 replaces the line with a members-only label. Otherwise the row appears
	 * only for reposts. A parent blog id above 0 adds a "from" link using the parent permalink,
	 * and a root blog that differs from the parent adds a "source" link. If neither applies, the
	 * row is hidden.
	 */
	protected void bindBlogInfo() throws JSONException {
		long citeParentBlogId = postJson.getLong("citeParentBlogId");

		if (postJson.getInt("allowView") == 100) {
			blogNameView.setText("（仅博客成员可见）");
			blogNameView.setVisibility(View.VISIBLE);
		} else {
			// 是否需要显示blogname的行
			boolean showRow = false;

			String nickname = postJson.getJSONObject("blogInfo").getString(
					"blogNickName");
			String blogUrl = "http://" + postJson.getJSONObject("blogInfo")
					.getString("blogName") + ".quarorix.com";

			String fromBlogNickname = null;
			String fromBlogUrl = null;
			long fromPostId = 0;
			String forwardBlogNickname = null;
			String forwardBlogUrl = null;
			long forwardPostId = 0;

			// 转载自
			if (citeParentBlogId > 0) {
				showRow = true;

				JSONObject blogJson = postJson
						.getJSONObject("citeParentBlogInfo");
				String fromBlogName = blogJson.getString("blogName");
				String fromPermalink = postJson.getString("citeParentPermalink");
				fromBlogNickname = blogJson.getString("blogNickName");
				fromBlogUrl = "http://" + fromBlogName + ".quarorix.com/post/" + fromPermalink;
				fromPostId = postJson.getLong("citeParentPostId");
			}

			// 来源
			long citeRootBlogId = postJson.getLong("citeRootBlogId");
			if (citeRootBlogId > 0 && citeRootBlogId != citeParentBlogId) {
				showRow = true;

				JSONObject blogJson = postJson
						.getJSONObject("citeRootBlogInfo");
				String forwardBlogName = blogJson.getString("blogName");
				forwardPostId = postJson.getLong("citeRootPostId");
				forwardBlogNickname = blogJson.getString("blogNickName");
				// The root post path is the two ids in hex. For example, blog id 255 and post id
				// 4096 give ".../post/ff_1000".
				forwardBlogUrl = "http://" + forwardBlogName + ".quarorix.com/post/"
						+ Long.toHexString(citeRootBlogId) + "_"
						+ Long.toHexString(forwardPostId);
			}

			if (showRow) {
				CharSequence blogName = buildSourceText(nickname, blogUrl,
						fromBlogNickname, fromBlogUrl, forwardBlogNickname,
						forwardBlogUrl, null, null,
						fromPostId, forwardPostId);
				blogNameView.setText(blogName, TextView.BufferType.SPANNABLE);
				blogNameView.setMovementMethod(linkMovementMethod);
				blogNameView.setClickable(true);
			} else {
				blogNameView.setVisibility(View.GONE);
			}
		}
	}

	private CharSequence buildSourceText(String nickname, String blogUrl,
			String fromBlogNickname, String fromBlogUrl,
			String forwardBlogNickname, String forwardBlogUrl,
			String recommendBlogNickname, String recommendBlogUrl,
			long fromPostId, long forwardPostId) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		if (null != fromBlogNickname) {
			String baseFromUrl;
			try {
				baseFromUrl = "http://"
						+ new URL(fromBlogUrl).getHost();
			} catch (MalformedURLException e) {
				// should not happen
				baseFromUrl = fromBlogUrl;
			}
			builder.append("转载自").append(" ")
					.append(buildNicknameSpan(fromBlogNickname, baseFromUrl,
									fromBlogNickname, fromPostId));
		}

		if (null != forwardBlogNickname) {
			String baseForwardUrl;
			try {
				baseForwardUrl = "http://"
						+ new URL(forwardBlogUrl).getHost();
			} catch (MalformedURLException e) {
				// should not happen
				baseForwardUrl = forwardBlogUrl;
			}

			builder.append(" ")
					.append("来源")
					.append(" ")
					.append(buildNicknameSpan(forwardBlogNickname,
									baseForwardUrl, forwardBlogNickname,
									forwardPostId));
		}

		if (null != recommendBlogNickname) {
			builder.append(" ")
					.append("推荐者")
					.append(" ")
					.append(buildNicknameSpan(recommendBlogNickname,
							recommendBlogUrl, recommendBlogNickname, 0));
		}
		return builder;
	}

	/**
	 * Returns without work when there are no URLs or no image slots, for example a text post or an
	 * audio post without a cover.
	 */
	private void loadPhotos(List<String> imgUrls, int sizeLimit,
			int limitHeight, boolean loadImage) {
		if (imgUrls == null) {
			return;
		}

		if (imgUrls.size() == 0) {
			return;
		}

		if (photoViews.size() == 0) {
			return;
		}

		displayPhotos(imgUrls, sizeLimit, limitHeight,
				loadImage);
	}

	/**
	 * For each URL it sizes its slot and requests a version no wider than the screen width in dp.
	 * Slots taller than ImageLoader.maxSize are clamped, show their crop tip, and have the crop
	 * flag sent to the URL builder. The keyed tag R.id.image stores the slot index, and the plain
	 * tag ends up holding the built URL.
	 */
	protected void displayPhotos(List<String> imgUrls, int sizeLimit,
			int limitHeight, boolean loadImage) {

		String imgUrl = "imgUrl";
		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}

		int maxWidth = DisplayUtils.pxToDp(
				getActivity(), screenWidth);
		int maxHeight = 10000;
		if (sizeLimit != 0) {
			maxWidth = sizeLimit;
		}
		if (limitHeight != 0) {
			maxHeight = sizeLimit;
		}
		for (int i = 0; i < imgUrls.size(); ++i) {

			boolean crop = false;
			int photoHeight = photoHeights.get(i);

			ImageView imgView = photoViews.get(i);
			imgView.setBackgroundColor(getResources()
					.getColor(R.color.post_photo_bg));

			imgView.setTag(imgUrls.get(i));
			imgView.setTag(R.id.image, Integer.valueOf(i));

			// A height of 0 or loadImage false leaves the slot's current height and bitmap as they
			// are.
			if (photoHeight != 0 && loadImage) {
				imgView.setImageBitmap(null);
				ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();

				View cropPhotoTips = null;
				if (i < cropTips.size()) {
					cropPhotoTips = cropTips.get(i);
				}

				if (photoHeight > ImageLoader.maxSize) {
					photoHeight = ImageLoader.maxSize;
					crop = true;
					if (null != cropPhotoTips) {
						cropPhotoTips.setVisibility(View.VISIBLE);
					}
				} else if (null != cropPhotoTips) {
					cropPhotoTips.setVisibility(View.GONE);
				}

				layoutParams.height = photoHeight;
				imgView.setLayoutParams(layoutParams);
			}

			if (imgUrls.get(i) != null) {

				imgView.setVisibility(View.VISIBLE);
				if (photoDivider != null) {
					photoDivider.setVisibility(View.VISIBLE);
				}

				imgUrl = ImageLoader.getInstance().buildUrl(imgUrls.get(i),
						maxWidth, maxHeight, false, false, crop);
				imgView.setTag(imgUrl);

				loadImage(imgView, imgUrl);
			}
		}
	}

	public String getPhotoLinksJson() {
		return photoLinksJson;
	}

	/**
	 * Uses a memory-cached bitmap directly only when exactly one cached size matches the URL, and
	 * then hides the divider. In every other case it loads asynchronously with emptyOptions and an
	 * ImageLoadListener for this view.
	 */
	void loadImage(ImageView imgView, String imgUrl) {
		List<Bitmap> bitmaps = com.nostra13.universalimageloader.core.assist.MemoryCacheUtil
				.findCachedBitmapsForImageUri(imgUrl, UAppApplication.getInstance()
						.getImageLoader().getMemoryCache());

		if (bitmaps != null && bitmaps.size() == 1) {
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (photoDivider != null) {
				photoDivider.setVisibility(View.GONE);
			}
			imgView.setImageBitmap(bitmaps.get(0));
		} else {
			UAppApplication.getInstance().getImageLoader()
					.displayImage(imgUrl, imgView, emptyOptions,
							new ImageLoadListener(this, imgView));
		}
	}

	/**
	 * Calls the WebView's no-argument public method by name through reflection. If the method does
	 * not exist or the call fails, it only logs, so the lifecycle continues.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (null != contentWebView) {
			try {
				WebView.class.getMethod(methodName).invoke(contentWebView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + methodName, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + methodName, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + methodName,
						e.toString());
			}
		}
	}

	private void enablePlugins() {
		contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	}

	/**
	 * The post HTML is wrapped between the css_head and css_foot string resources and loaded with
	 * an empty base URL. One specific device model gets the small-font head instead. An empty or
	 * missing "content" hides the WebView.
	 */
	private void setupWebView() {
		if (null != contentWebView) {
			contentWebView.setScrollbarFadingEnabled(true);
			contentWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			contentWebView.setHorizontalScrollBarEnabled(false);
			contentWebView.setHorizontalScrollbarOverlay(false);

			WebSettings webSetting = contentWebView.getSettings();

			webSetting.setJavaScriptEnabled(true);
			webSetting.setAllowFileAccess(false);
			webSetting.setBuiltInZoomControls(false);

			contentWebView.setWebViewClient(new UrlOverrideWebViewClient(
					PostFragment.this));

			enablePlugins();

			try {
				if (postJson.has("content")
						&& !TextUtils.isEmpty(postJson.getString("content"))) {
					contentWebView.setVisibility(View.VISIBLE);

					String content = getResources().getString(
							R.string.css_head)
							+ postJson.getString("content")
							+ getResources().getString(
									R.string.css_foot);
					if ("MI 1SC".equalsIgnoreCase(android.os.Build.MODEL)) {
						// 小米手机使用小号字体
						content = getResources().getString(
								R.string.css_head_small)
								+ postJson.getString("content")
								+ getResources().getString(
										R.string.css_foot);
					}

					contentWebView.loadDataWithBaseURL("", content,
							"text/html", "UTF-8", "");
					contentWebView.clearFocus();
				} else {
					contentWebView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tags come from the comma-separated "tag" string. Recommended tags are listed first, and the
	 * plain list skips any already added. For example, at density 2 the side padding is (int)(4.5)
	 * = 4 px and the spacing is (int)(16.5) = 16 px.
	 */
	protected void renderTags() throws JSONException {
		String tags = postJson.getString("tag");
		final int tag_item_left_right_padding = (int) (2 * density + 0.5f);
		final int tag_item_bottom_padding = (int) (8 * density + 0.5f);

		if (null != tags && tags.trim().length() > 0) {
			// 有tag，显示
			String tagList[] = tags.split(",");

			List<View> tagViews = new ArrayList<View>();
			List<String> addedTags = new ArrayList<String>();

			JSONArray recommendTags = null;
			if (postJson.has("recommendTags")) {
				recommendTags = postJson.getJSONArray("recommendTags");
			}

			if (recommendTags != null) {
				for (int i = 0; i < recommendTags.length(); ++i) {
					tagViews.add(buildTagView(
							recommendTags.getString(i),
							true, tag_item_left_right_padding,
							tag_item_bottom_padding));
					addedTags.add(recommendTags.getString(i));
				}
			}
			for (String aTagList : tagList) {
				if (!addedTags.contains(aTagList)) {
					tagViews.add(buildTagView(aTagList, false,
							tag_item_left_right_padding,
							tag_item_bottom_padding));
				}
			}

			layoutTags(tagLayout, tagViews, 0, tag_item_bottom_padding);
			tagLayout.setVisibility(View.VISIBLE);
		} else {
			// 无tag，隐藏
			tagLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tag shows as "#" plus its name and opens its archive through TagArchiveClickListener.
	 * Above density 1 it adds one extra pixel of right and bottom padding.
	 */
	private View buildTagView(String tag, boolean recommendation,
			final int tag_item_left_padding,
			final int tag_item_bottom_padding) {
		TextView tagView = new TextView(getActivity());
		tagView.setText("#" + tag);
		tagView.setSingleLine(true);
		tagView.setTextColor(getResources().getColorStateList(
				R.color.tag_selector));
		tagView.setOnClickListener(new TagArchiveClickListener(
				PostFragment.this, tag));
		if (density > 1) {
			tagView.setPadding(tag_item_left_padding, 0,
					tag_item_left_padding + 1, 1);
		} else {
			tagView.setPadding(tag_item_left_padding, 0,
					tag_item_left_padding, 0);
        }
        tagView.setTextAppearance(getActivity(), R.style.tag_text_style);
		return tagView;
	}

	public void openLink(String url, Bundle linkInfo) {
		AppUtils.openQuarorixUrl(getActivity(), url, linkInfo);
	}

	/**
	 * Fills rows from left to right and starts a new row when the running width reaches the screen
	 * width. For example, with width 1080 and spacing 16, tags 500 and 500 reach 1032 in one row.
	 * A third tag of 100 reaches 1148, so it starts a new row where relativeX restarts at 100.
	 */
	private void layoutTags(LinearLayout tagListView, List<View> tags,
			int marginLeft, int tag_item_bottom_padding) {
		tagListView.removeAllViews(); // clear any existing views

		// layout tags
		int totalWidth = screenWidth - marginLeft;

		tagListView.setOrientation(LinearLayout.VERTICAL);
		// add a new horizontal view
		LinearLayout newLayer = new LinearLayout(getActivity());
		newLayer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		newLayer.setGravity(Gravity.CENTER_VERTICAL);
		newLayer.setOrientation(LinearLayout.HORIZONTAL);
		int relativeX = 0;

		for (int i = 0; i < tags.size(); i++) {
			tags.get(i).measure(0, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tags
					.get(i).getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			// The value named bottom padding is used as the gap to the right of each tag and,
			// further down, as the top margin of each new row.
			lp.rightMargin = tag_item_bottom_padding;
			relativeX += (tags.get(i).getMeasuredWidth() + tag_item_bottom_padding);

			if (relativeX >= totalWidth) {
				tagListView.addView(newLayer);

				// we need a new newLayer if has new view layout
				newLayer = new LinearLayout(getActivity());
				LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				newLayoutParams.topMargin = tag_item_bottom_padding;
				newLayer.setLayoutParams(newLayoutParams);
				newLayer.setOrientation(LinearLayout.HORIZONTAL);
				newLayer.setGravity(Gravity.CENTER_VERTICAL);
				relativeX = tags.get(i).getMeasuredWidth();
			}
			newLayer.addView(tags.get(i), lp);
		}

		tagListView.addView(newLayer);
	}

	public String getPostJsonString() {
		return postJson.toString();
	}

	/**
	 * Shows the menu only when the post has a blog page URL. It has four items: open in the app,
	 * open in a browser, copy the link, and share, each given the popup so it can act on it.
	 */
	public void showShareMenu() {
		if (!TextUtils.isEmpty(blogPageUrl)) {
			MenuPopup shareMenuPopup = new MenuPopup(getActivity());
			shareMenuPopup
					.addItem("LOFTER打开",
							new OpenInAppClickListener(this, shareMenuPopup));
			shareMenuPopup
					.addItem("浏览器打开",
							new OpenInBrowserClickListener(this, shareMenuPopup));
			shareMenuPopup
					.addItem("复制链接",
							new CopyLinkClickListener(this, shareMenuPopup));
			shareMenuPopup
					.addItem("分享到",
							new ShareDismissListener(this, shareMenuPopup));
			shareMenuPopup.show();
		}
	}

	/**
	 * Null views, such as slots missing from a layout, are skipped. Each bound view gets the same
	 * click listener alongside its gesture listener.
	 */
	private void bindTouch(View view, GestureTouchListener listener) {
		if (view != null) {
			view.setOnClickListener(clickListener);
			view.setOnTouchListener(listener);
		}
	}

	/**
	 * Builds the player once and registers the prepared, completion and error listeners on it.
	 * Later calls return the same player until releaseVideo clears it.
	 */
	final VideoController getVideoPlayer() {
		if (videoPlayer == null) {
			videoPlayer = new SurfacePlayer();
			videoPlayer.setListener(new VideoPreparedListener(this));
			videoPlayer.setListener(new VideoCompletionListener(this));
			videoPlayer
					.setListener(new VideoErrorListener(this));
		}
		return videoPlayer;
	}

	/**
	 * Returns the video slot to its idle state. It stops and resets the player, removes the
	 * loading view from the first image's FrameLayout parent, fades the image back in and shows
	 * the play button. It also cancels the cached download of the original URL, and shows a toast
	 * only when asked.
	 */
	void onVideoFailed(boolean showToast) {
		getVideoPlayer().stop();
		getVideoPlayer().reset();
		((FrameLayout) photoViews.get(0)
				.getParent()).removeView(loadingView);
		loadingView.invalidate();
		photoViews.get(0).startAnimation(
				fadeInAnim);
		videoPlayButton.setVisibility(View.VISIBLE);

		if (videoOriginUrl != null) {
			VideoCache.getInstance().cancel(Uri.parse(videoOriginUrl));
		}
		if (showToast) {
			AppUtils.sendToast(getActivity(), "该手机暂不支持视频播放",
					false);
		}
	}

	/**
	 * Does nothing if no player exists. Otherwise it resets the UI without a toast, frees the
	 * player and clears the field, so a later play creates a new one.
	 */
	public synchronized void releaseVideo() {
		if (null != videoPlayer) {
			onVideoFailed(false);
			videoPlayer.release();
			videoPlayer = null;
		}
	}

	public void openReply() {
        ReplyActivity.start(getActivity(), postId, null);
	}

	/**
	 * Requests the opposite of the current user's like state. LikeCallback handles the server
	 * reply.
	 */
	public void toggleLike() {
		boolean liked = !blogPost.getBlogPostLike().isSelf();
		AccountManager.getInstance(getActivity()).setLike(postId, liked,
				new LikeCallback(this));
	}

	public void refreshLikeState() {
		updateLikeMenu();
		bindLikes();
	}

	/** The pager selected this page: redraw its like state once its post is there. */
	public void onPageSelected() {
		if (blogPost != null) {
			refreshLikeState();
		}
	}

	/**
	 * Requires the shared manager and a parent fragment. A null access token means no one is
	 * logged in, so the icon always shows as not liked.
	 */
	public void updateLikeMenu() {

		if (blogDataManager == null || this.getParentFragment() == null) {
			return;
		}

		if (blogDataManager.getAccessToken() != null) {
			((PostDetailFragment) this.getParentFragment()).updateLikeIcon(blogPost
					.getBlogPostLike().isSelf());
		} else {
			((PostDetailFragment) this.getParentFragment()).updateLikeIcon(false);
		}
	}

	/**
	 * Stores the list on the BlogPost, then pushes the post's list to the adapter. bindComments
	 * must already have set the adapter.
	 */
	public void setComments(List<BlogPostComment> comments) {
		blogPost.setBlogPostCommentList(comments);
		((CommentAdapter) commentList.getAdapter()).setComments(blogPost.getBlogPostCommentList());
	}
}
