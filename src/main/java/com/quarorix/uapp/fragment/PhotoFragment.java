/*
 * Shows one photo inside PhotoViewActivity. newInstance puts the index and source rect in the
 * arguments, and onCreateView only looks up the views. onResume then wires the activity as
 * listener, passes the rect, decodes the error icon and hands the fragment over through
 * onImageLoaded. After that, showImage displays a bitmap, drawable or file, or the error icon, and
 * needs onResume to have set activity and defaultDrawable first. On pause, destroy and low memory,
 * static bitmaps are recycled through recycleImage, while animated images are paused or released
 * by ImageViewTouch.
 */
package com.quarorix.uapp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarorix.uapp.activity.PhotoViewActivity;
import com.quarorix.uapp.widget.photoview.ImageViewTouch;
import com.quarorix.uapp1282113.R;

import java.io.File;

public class PhotoFragment extends Fragment {

    private ImageViewTouch imageView;

    private View loadingView;

    private TextView progressText;

    /**
     * Error icon decoded again on every resume; recycleImage compares by reference so the icon in
     * use is never recycled.
     */
    private Drawable defaultDrawable;

    /**
     * Set only in onResume when getActivity() is non-null; showImage dereferences it for Bitmap,
     * BitmapDrawable and null sources.
     */
    private PhotoViewActivity activity;

    /**
     * Copied from the last showImage call; when true, showImage hides the loading view after
     * displaying.
     */
    private boolean loadFinished = false;

    /**
     * Set by showDefaultImage and cleared when showImage receives a non-null source; a File source
     * also clears it.
     */
    private boolean showingDefault = false;

    /**
     * Only builds the argument bundle; photo_index and originalRect are read back through
     * getArguments(), and a null rect just means onResume sets none.
     */
    public static PhotoFragment newInstance(PhotoViewActivity activity, String imageUrl, int index, Rect originalRect) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final PhotoFragment f = new PhotoFragment();
        final Bundle args = new Bundle();
        args.putString("image_url", imageUrl);
        args.putInt("photo_index", index);
        args.putParcelable("originalRect", originalRect);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("PhotoFragment", "onCreateView index:" + getArguments().getInt("photo_index"));
        // Only looks up views here; listeners and content are attached later in onResume and
        // showImage.
        final View v = inflater.inflate(R.layout.photo_view_fragment, container, false);
        loadingView = v.findViewById(R.id.photo_view_loading);
        progressText = (TextView) v.findViewById(R.id.processNumber);
        imageView = (ImageViewTouch) v.findViewById(R.id.photo_view_item_image);
        return v;
    }

    /**
     * Only animated images react, and only in loadState 2. Becoming visible resumes unless
     * the user paused it; becoming hidden pauses.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // imageView is null until onCreateView runs, so hints delivered earlier are ignored.
        if (imageView != null && imageView.animated) {
            if (isVisibleToUser) {
                if (!imageView.paused && imageView.loadState == 2) {
                    imageView.resumeAnimation();
                }
            } else {
                if (imageView.loadState == 2) {
                    imageView.pauseAnimation();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // clearLongClickListener does not check imageView for null, so this needs onCreateView to
        // have run.
        clearLongClickListener();
        if (imageView != null && imageView.animated) {
            imageView.releaseAnimation();
        } else {
            recycleImage();
        }
    }

    /**
     * Same release as onDestroy(), but skipped while isVisible() returns true.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (!isVisible()) {
            if (imageView != null && imageView.animated) {
                imageView.releaseAnimation();
            } else {
                recycleImage();
            }
        }
    }

    private void clearLongClickListener() {
        // Removes the activity's long-click listener; onResume installs it again, so each
        // pause/resume pair leaves exactly one listener in place.
        imageView.setOnLongClickListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();

        clearLongClickListener();
        // Animated images are only paused here, and recycleImage skips them, so their frames
        // survive a pause. A static bitmap is recycled and must be shown again through showImage.
        if (imageView != null && imageView.animated) {
            imageView.pauseAnimation();
        }
        recycleImage();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Listeners, rect and fallback icon are set only when getActivity() returns an activity. onImageLoaded
     * comes last so the activity gets a fully wired fragment.
     */
    @Override
    public void onResume() {
        super.onResume();

        final PhotoViewActivity act = (PhotoViewActivity) getActivity();
        if (act != null) {
            activity = act;
            imageView.setListener(activity);
            imageView.setOnClickListener(activity);
            imageView.setOnLongClickListener(activity);

            Bundle b = getArguments();
            Rect originalRect = b.getParcelable("originalRect");
            if (originalRect != null) {
                // Flattened as left, top, right, bottom; for example Rect(10, 20, 110, 220)
                // becomes [10, 20, 110, 220].
                int[] originalRectInts = new int[4];
                originalRectInts[0] = originalRect.left;
                originalRectInts[1] = originalRect.top;
                originalRectInts[2] = originalRect.right;
                originalRectInts[3] = originalRect.bottom;
                imageView.setOriginalRect(originalRectInts);
            }
            Log.v("PhotoFragment", "index:" + b.getInt("photo_index"));
            // A new drawable replaces the previous reference on each resume.
            defaultDrawable = new BitmapDrawable(act.getResources(), BitmapFactory.decodeResource(act.getResources(), R.drawable.ic_error));

            act.onImageLoaded(this);
        }
    }

    /**
     * Copies every key from getArguments() only when the outgoing bundle is still empty, so nothing already
     * saved is overwritten.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle b = getArguments();
        if (b != null && outState.isEmpty()) {
            outState.putAll(b);
        }
    }

    /**
     * The drawable is detached before its bitmap is recycled, so the view never draws a recycled
     * bitmap. The error icon is not recycled, since showDefaultImage shows it again.
     */
    private void recycleImage() {
        if (imageView != null && !imageView.animated) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (drawable != null && drawable != defaultDrawable) {
                Log.v("PhotoFragment", ("内存被回收" + getArguments().getInt("photo_index")));
                recycleDrawable(drawable);
            }
        }
    }

    /**
     * Static and independent of fragment state. A BitmapDrawable has its one bitmap recycled. An
     * AnimationDrawable is stopped first, and then every frame must be a BitmapDrawable with a
     * bitmap, or the cast or recycle call throws. Null and other drawable types are ignored.
     */
    public static void recycleDrawable(Object drawable) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } else if (drawable instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.stop();
                for (int i = 0; i < anim.getNumberOfFrames(); ++i) {
                    ((BitmapDrawable) anim.getFrame(i)).getBitmap().recycle();
                }
            }
        }
    }

    /**
     * Recycles the current static image and resets the view. A Bitmap or BitmapDrawable is wrapped
     * in a new BitmapDrawable sharing the same bitmap, shown, and given the enter animation. A
     * File goes to setImageFile and returns early. A null source skips the activity's enter
     * animation and shows the error icon. A source of any other type leaves newdrawable null, so
     * the view gets a null drawable.
     */
    public void showImage(Object srcImage, int originalWidth, boolean isStartAnim, boolean isGif, boolean loadFinished) {
        // Runs before reset and before the new drawable is set, so the old bitmap is detached and
        // freed before it is replaced.
        recycleImage();
        this.loadFinished = loadFinished;

        BitmapDrawable newdrawable = null;
        if (imageView != null) {
            imageView.reset(true);
            if (srcImage != null) {
                showingDefault = false;
                // A nonzero original width also sets the animated flag from isGif. Width 0
                // leaves both unchanged.
                if (originalWidth != 0) {
                    imageView.maxDisplayWidth = originalWidth;
                    imageView.animated = isGif;
                }

                if (srcImage instanceof Bitmap) {
                    // 通过Bitmap创建新Drawable
                    newdrawable = new BitmapDrawable(activity.getResources(), (Bitmap) srcImage);
                } else if (srcImage instanceof BitmapDrawable) {
                    // 通过Bitmap创建新Drawable
                    newdrawable = new BitmapDrawable(activity.getResources(), ((BitmapDrawable) srcImage).getBitmap());
                } else if (srcImage instanceof File) {
                    File imageFile = (File) srcImage;

                    imageView.setImageFile(imageFile, getArguments().getInt("photo_index"));
                    // Returning here skips the loading-view and enter-animation steps below for
                    // file sources, and loadFinished is stored anyway.
                    return;
                }

                if (loadFinished) {
                    loadingView.setVisibility(View.GONE);
                }
                imageView.setImageDrawable(newdrawable, false, false);

                imageView.playEnterAnimation(isStartAnim);
            } else {

                if (isStartAnim) {
                    // With no image to animate from, the activity is asked to skip the enter
                    // animation it requested.
                    activity.skipEnterAnimation();
                }
                if (loadFinished) {
                    loadingView.setVisibility(View.GONE);
                }
                showDefaultImage();
            }
        }
    }

    public void setLoadingHidden(boolean hidden) {
        if (hidden) {
            // GONE rather than INVISIBLE, because isLoadingHidden tests only for GONE.
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void showDefaultImage() {
        // CENTER draws the error icon at its own size without scaling; defaultDrawable is null
        // until onResume runs.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageDrawable(defaultDrawable);
        showingDefault = true;
    }

    public ImageViewTouch getImageView() {
        return imageView;
    }

    public TextView getProgressText() {
        return progressText;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public boolean isShowingDefault() {
        return showingDefault;
    }

    public boolean isLoadingHidden() {
        // INVISIBLE counts as not hidden; only GONE, as set by setLoadingHidden(true) or
        // showImage, returns true.
        return loadingView.getVisibility() == View.GONE;
    }
}
