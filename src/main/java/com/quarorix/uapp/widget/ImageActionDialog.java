/*
 * Shows a full-screen translucent dialog with a square cover image sized to the screen width and a
 * centred play icon. On a tap the video is fetched through VideoCache and played on a lazily made
 * SurfacePlayer placed under the cover. dismiss stops playback, cancels the download and releases
 * the player, so each popup owns its player for its own lifetime.
 */
package com.quarorix.uapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.VideoCache;
import com.quarorix.uapp.view.player.SurfacePlayer;
import com.quarorix.uapp.view.player.VideoController;
import com.quarorix.uapp1282113.R;

/**
 * The video popup of a post on SDKs below 14: the cover in a square frame, a tap plays, pauses or
 * restarts the video (downloaded through VideoCache with the percent shown), a tap beside it
 * closes the popup.
 */
public class ImageActionDialog extends Dialog {

	final Context context;
	final String videoUrl;
	ImageView imageView;
	ImageView playIcon;
	FrameLayout contentLayout;
	View progressView;
	TextView progressText;
	Animation coverAnimation;
	private VideoController videoController;

	public ImageActionDialog(Context context, String imageUrl, String videoUrl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.videoUrl = videoUrl;

		// The cover and its frame are width by width pixels, the full screen width.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		FrameLayout root = new FrameLayout(context);
		// Taps outside the square reach the root and close the dialog; taps inside are taken by
		// the content frame's own listener.
		root.setOnClickListener(new VideoDismissListener(this));
		contentLayout = new FrameLayout(context);
		contentLayout.setOnClickListener(new PlaybackClickListener(this));
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		contentLayout.addView(imageView, new FrameLayout.LayoutParams(width, width));
		playIcon = new ImageView(context);
		playIcon.setImageResource(R.drawable.video_play_button);
		contentLayout.addView(playIcon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(contentLayout, new FrameLayout.LayoutParams(width, width, Gravity.CENTER));
		setContentView(root);

		// Inflated without a parent and not added here; stopVideo removes it from the content
		// frame if it was added.
		progressView = LayoutInflater.from(context).inflate(R.layout.ui_image_scan_wait, null);
		progressText = (TextView) progressView.findViewById(R.id.processNumber);
		coverAnimation = AnimationUtils.loadAnimation(context, R.anim.video_image_fade_out);

		// The cover arrives asynchronously through PhotoLoadListener.
		ImageLoader.getInstance().loadImage(imageUrl, new PhotoLoadListener(this));
	}

	@Override
	public void show() {
		super.show();
		// Posted so that it runs after show returns; new Handler() needs a Looper on the calling
		// thread.
		new Handler().post(new ReloadRunnable(this));
	}

	@Override
	public void dismiss() {
		// Stops without a toast and cancels the download before the player is released; clearing
		// the field makes the next use build a new player.
		stopVideo(false);
		if (videoController != null) {
			videoController.release();
			videoController = null;
		}
		super.dismiss();
	}

	/**
	 * The player, made on first use and put into the cover's frame.
	 */
	VideoController getVideoController() {
		if (videoController == null) {
			videoController = new SurfacePlayer();
			videoController.setListener(new VideoPreparedListener(this));
			videoController.setListener(new VideoCompletionListener(this));
			videoController.setListener(new VideoErrorListener(this));
			// Index 0 puts the video surface beneath the cover and the play icon.
			videoController.attachTo(contentLayout, 0);
		}
		return videoController;
	}

	/**
	 * Plays the video once it is in the cache, downloading it first when it is not.
	 */
	void loadVideo() {
		getVideoController();
		// The icon stays hidden while the video loads; stopVideo shows it again.
		playIcon.setVisibility(View.INVISIBLE);
		VideoCache.getInstance().request(Uri.parse(videoUrl), true, new VideoLoadHandler(this));
	}

	void stopVideo(boolean showToast) {
		if (videoController != null) {
			// stop followed by reset returns the player to IDLE, so it can take a new data source.
			videoController.stop();
			videoController.reset();
		}
		contentLayout.removeView(progressView);
		imageView.clearAnimation();
		playIcon.setVisibility(View.VISIBLE);
		// Cancels any download still running for this URL.
		VideoCache.getInstance().cancel(Uri.parse(videoUrl));
		if (showToast) {
			// Only the error path asks for the toast; dismiss passes false.
			AppUtils.sendToast(context, "该手机暂不支持视频播放", false);
		}
	}
}
