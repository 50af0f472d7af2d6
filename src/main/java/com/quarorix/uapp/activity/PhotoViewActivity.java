/*
 * Full-screen photo pager: it takes a PhotoInfo list, a start index and, optionally, the on-screen
 * rect of the tapped image, and pages through PhotoFragments with dot indicators, an exif panel
 * and a long-press save menu. Each fragment reports in through onImageLoaded, which chooses the
 * request size, registers the fragment under a hash of position and url, and either sends a cached
 * drawable or starts ImageLoader.loadInto. The results come back as messages that
 * dispatchImageMessage hands to the matching fragment. While the enter animation runs the pager is
 * marked busy, and a final image for the opening page is held in pendingMessage until
 * onEnterAnimationEnd. Exif JSON is cached per url and fetched from exif.api when missing.
 */
package com.quarorix.uapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.entity.PhotoInfo;
import com.quarorix.uapp.fragment.PhotoFragment;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp.util.ImageLoader;
import com.quarorix.uapp.util.NetworkHelper;
import com.quarorix.uapp.widget.ImageViewTouchPager;
import com.quarorix.uapp.widget.MenuPopup;
import com.quarorix.uapp.widget.photoview.ViewStateListener;
import com.quarorix.uapp1282113.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViewActivity extends FragmentActivity implements View.OnClickListener,
        View.OnLongClickListener, ViewStateListener {

    /**
     * Shared by all instances; set from the ImageLoader singleton in onCreate.
     */
    static ImageLoader imageLoader;
    /**
     * Exif JSON strings keyed by image url; a plain LruCache counts entries, so it keeps up to
     * 1000 urls across all instances in the process.
     */
    static LruCache<String, String> exifCache = new LruCache<String, String>(1000);

    private ContentObserver rotationObserver;

    private TextView makeText, modelText, focalText, apertureText, exposureText,
            isoText, exposureBiasText, lensText;
    View exifView;
    /**
     * 0 for landscape and 1 for any other orientation, updated in onConfigurationChanged.
     */
    int orientation;
    MenuPopup menuPopup;
    ImageViewTouchPager pager;
    LinearLayout navigationLayout;
    private final String tag = "PhotoViewActivity";
    private View blackMask;
    long delayMs = 500;
    long lastChangeTime = 0;
    Timer timer;
    HideBarTimerTask hideTask;
    Rect originalRect;
    /**
     * currentIndex is the page on screen, previousIndex is the page before the last change (for
     * the indicator dots), and initialIndex is the page the viewer opened on.
     */
    int currentIndex;
    private int previousIndex;
    int initialIndex;
    List<PhotoInfo> photoInfos;
    View backNavButton;
    /**
     * Set true when the opening preview image is dispatched directly, and cleared at the end of
     * the enter animation.
     */
    private AtomicBoolean pagerBusy = new AtomicBoolean();
    /**
     * The most recent image message for the opening page that arrived while the pager was busy; a
     * later one replaces it.
     */
    private Message pendingMessage;

    // 0 or 1: auto-rotation off or on
    int rotationSetting = 0;

    /**
     * Receives image messages (what 0) and exif validity messages (what 1).
     */
    PhotoHandler handler = new PhotoHandler(this);
    /**
     * Maps the hash of "position_url" to the fragment that requested it; soft references let the
     * fragment be collected, in which case its drawable is recycled at dispatch.
     */
    private final ConcurrentHashMap<Integer, SoftReference<Fragment>> fragmentRefs =
            new ConcurrentHashMap<Integer, SoftReference<Fragment>>();

    /**
     * True until the opening page's image is first dispatched while that page is on screen.
     */
    private boolean firstLoad = true;

    // Store info for determine whether an image fits the view port in its width
    SparseBooleanArray fitWidthFlags = new SparseBooleanArray();

    // Marks images too large to be requested at the fitted size
    private SparseBooleanArray tooLargeFlags = new SparseBooleanArray();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((UAppApplication) getApplication()).pushActivity(this);

        // Without this list onCreate returns before setContentView, so no views are set up.
        photoInfos = (List<PhotoInfo>) getIntent().getSerializableExtra(
                "urlList");
        currentIndex = getIntent().getIntExtra("index", 0);
        initialIndex = currentIndex;
        // When no rect is passed, onEnterAnimationStart is called directly further down in
        // onCreate.
        originalRect = getIntent().getParcelableExtra("originalRect");

        previousIndex = currentIndex;

        if (photoInfos == null) {
            // Nothing to show without a photo list
            return;
        }

        timer = new Timer(true);

        imageLoader = ImageLoader.getInstance();

        setContentView(R.layout.photo_view_screen);

        blackMask = findViewById(R.id.black_mask);

        pager = (ImageViewTouchPager) findViewById(R.id.photo_view_root);

        pager.setClickable(true);

        // 30 px gap between neighbouring pages.
        pager.setPageMargin(30);

        PhotoPagerAdapter adapter = (PhotoPagerAdapter) pager.getAdapter();

        // The adapter is created and the start page set only when the pager has no adapter yet.
        if (adapter == null) {
            adapter = new PhotoPagerAdapter(this, getSupportFragmentManager());

            pager.setAdapter(adapter);
            // The start page is set before the page change listener is attached, so this first
            // position does not go through onPageSelected.
            pager.setCurrentItem(currentIndex);
        }

        pager.setOnPageChangeListener(new PhotoPageChangeListener(this));

        // The low-profile flag dims the system bars and exists from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        backNavButton = findViewById(R.id.back_nav_button);

        navigationLayout = (LinearLayout) findViewById(R.id.navigation_layout);

        setupPageIndicators();

        exifView = findViewById(R.id.photo_view_exif);

        makeText = (TextView) exifView.findViewById(R.id.view_exif_make);
        modelText = (TextView) exifView.findViewById(R.id.view_exif_modle);
        focalText = (TextView) exifView.findViewById(R.id.view_exif_focal);
        apertureText = (TextView) exifView
                .findViewById(R.id.view_exif_aperture);
        exposureText = (TextView) exifView
                .findViewById(R.id.view_exif_exposureTime);
        isoText = (TextView) exifView.findViewById(R.id.view_exif_iso);
        exposureBiasText = (TextView) exifView
                .findViewById(R.id.view_exif_exposureBias);
        lensText = (TextView) exifView.findViewById(R.id.view_exif_lens);

        exifView.setOnClickListener(new PhotoImageClickListener(this));

        backNavButton.setOnClickListener(new PhotoBarToggleListener(this));

        hideTask = new HideBarTimerTask(this);
        // The timer runs on a daemon thread; the bars are hidden 2000 ms after creation unless the
        // timer is cancelled in onDestroy first.
        timer.schedule(hideTask, 2000);

        blackMask.setVisibility(View.INVISIBLE);

        if (originalRect == null) {
            onEnterAnimationStart();
        }

        menuPopup = new MenuPopup(this);
        menuPopup.addItem("保存", new SaveImageClickListener(this));

        // A content observer to monitor whether the user has changed the auto-rotation setting
        rotationObserver = new RotationObserver(this, handler);

        // notifyForDescendants is false, so only changes to this exact setting uri are observed.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("accelerometer_rotation"), false,
                rotationObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume; 0 is the fallback when the setting is absent.
        rotationSetting = Settings.System.getInt(
                getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);

        // After the first load, follow the sensor if the auto-rotation setting is on
        if (!firstLoad && rotationSetting == 1) {
            // On the first load this is left to onEnterAnimationEnd.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((UAppApplication) getApplication()).removeActivity(this);

        if (menuPopup != null) {
            menuPopup.dismiss();
        }

        if (timer != null) {
            timer.cancel();
        }

        if (rotationObserver != null) {
            getContentResolver().unregisterContentObserver(rotationObserver);
        }

        // Clears the image view shared through the application so the application no longer holds
        // it after this screen is gone.
        if (UAppApplication.getInstance().getImageView() != null) {
            UAppApplication.getInstance().setImageView(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
        } else {
            orientation = 1;
        }
    }

    @TargetApi(9)
    private void unlockOrientation() {
        // Sensor-portrait orientation exists from API 9, hence the version check in onBackPressed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= 9) {
            unlockOrientation();
        }

        // The fading exit runs only when the viewer is back on its opening page and the source
        // rect is known; PhotoAnimationListener handles the end of that fade.
        if (currentIndex == initialIndex && originalRect != null) {
            AlphaAnimation exitAnimation = new AlphaAnimation(1, 0);
            exitAnimation.setDuration(250);
            blackMask.startAnimation(exitAnimation);

            exitAnimation.setAnimationListener(new PhotoAnimationListener(this));
        } else {
            // Otherwise the shared image view, hidden in onEnterAnimationStart, is shown again
            // before the activity fades out.
            ImageView imageView = UAppApplication.getInstance().getImageView();

            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            finish();
            overridePendingTransition(R.anim.hold, R.anim.fade_out);
        }
    }

    /**
     * Fills the exif fields only when the current url's JSON is cached; if a key is missing,
     * getString throws and the fields after it keep their old text.
     */
    final void loadExif() {
        String url = photoInfos.get(currentIndex).getUrl();
        String exifJson = exifCache.get(url);

        if (exifJson != null) {
            try {
                JSONObject object = new JSONObject(exifJson);
                makeText.setText(object.getString("make"));
                modelText.setText(object.getString("model"));
                focalText.setText(object.getString("focalLength"));
                apertureText.setText(object.getString("apertureValue"));
                exposureText.setText(object.getString("exposureTime"));
                isoText.setText(object.getString("isoSpeedRatings"));
                exposureBiasText.setText(object
                        .getString("exposureBiasValue"));
                lensText.setText(object.getString("lens"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupPageIndicators() {
        // Child i of navigationLayout is the dot for photo i, which updateIndicatorSelection
        // relies on; a single photo gets no dots.
        if (photoInfos.size() > 1) {
            for (int i = 0; i < photoInfos.size(); i++) {
                int selectedId = R.drawable.photo_view_grayicon;
                if (currentIndex == i) {
                    selectedId = R.drawable.photo_view_whiteicon;
                }

                ImageView indicator = new ImageView(this);
                indicator.setImageResource(selectedId);

                indicator.setPadding(0, 0, DisplayUtils.dpToPx(this, 10), 0);

                navigationLayout.addView(indicator);
            }
            navigationLayout.setVisibility(View.VISIBLE);
            // The dots are hidden 2000 ms after they are first shown.
            navigationLayout.postDelayed(new HideBarRunnable(this), 2000);
        } else {
            navigationLayout.setVisibility(View.GONE); // No indicators for a single picture
        }
    }

    /**
     * Greys the previous dot, then whitens the current one; when both indices are equal, the dot
     * ends white because it is set last.
     */
    private void updateIndicatorSelection() {
        if (photoInfos.size() > 1) {
            ImageView previousView = (ImageView) navigationLayout
                    .getChildAt(previousIndex);
            ImageView currentView = (ImageView) navigationLayout
                    .getChildAt(currentIndex);

            previousView.setImageResource(R.drawable.photo_view_grayicon);
            currentView.setImageResource(R.drawable.photo_view_whiteicon);
        }
    }

    public void onImageLoaded(PhotoFragment photoFragment) {
        Bundle args = photoFragment.getArguments();

        // A fragment with empty arguments is ignored.
        if (!args.isEmpty()) {
            String imageUrl = args.getString("image_url");
            int pos = args.getInt("photo_index");

            // For example, position 3 and url "a.jpg" give "3_a.jpg".hashCode(); the same value
            // travels as msg.arg2 so dispatchImageMessage can find the fragment.
            int hash = (pos + "_" + imageUrl).hashCode();

            if (imageUrl != null) {
                fragmentRefs.put(hash, new SoftReference<Fragment>(photoFragment));
            } else {
                // A fragment without an image url just gets its final state
                sendImageMessage(pos, hash, null, 0, false, true);
                return;
            }

            // From here imageUrl is non-null, because the null case has already returned.
            PhotoInfo photoInfo = photoInfos.get(pos);

            boolean isGif = false;
            // original width in pixel
            int originalWidth = photoInfo.getOriginalWidth();

            // First of all decide the width and height of the image we will request
            int widthDip = 0;
            int heightDip = 0;

            // An original width of 0 means the size is unknown, so the image is requested at 0 by
            // 0 with the loading view shown.
            if (originalWidth != 0) {
                // Original width passed on for non-GIF images; kept only for images that are too large
                int keptWidth = 0;
                // The image's scaled height is getOriginalHeight * getWidthPix / originalWidth, in integer division.
                // For example, 4000 * 720 / 1440 gives 2000, which is compared with
                // ImageLoader.maxSize.
                if (((photoInfo.getOriginalHeight() * photoInfo.getWidthPix()) / originalWidth) <= ImageLoader.maxSize) {
                    Log.v("PhotoViewActivity", "ow:" + originalWidth + ",photoInfo.getWidthPix():" + photoInfo.getWidthPix());

                    if (originalWidth <= photoInfo.getWidthPix()) {
                        widthDip = photoInfo.getWidthDip();
                        // The same 10000 height is used for every fit-width request and cache
                        // lookup, so the cache keys match.
                        heightDip = 10000;

                        // Set the mark that this image is going to fit view port by its width
                        fitWidthFlags.put(pos, true);
                    }
                } else {
                    // Only too-large images keep a non-zero width to pass on.
                    tooLargeFlags.put(pos, true);
                    keptWidth = originalWidth;
                }

                // GIF images are requested without a size limit
                if (imageUrl.endsWith(".gif")) {
                    // A GIF is requested at 0 by 0, is never fit-width, and passes on its real
                    // original width.
                    isGif = true;

                    fitWidthFlags.put(pos, false);

                    widthDip = 0;
                    heightDip = 0;
                } else {
                    // A non-GIF passes on 0 unless it was marked too large, in which case its
                    // original width is passed.
                    originalWidth = keptWidth;
                }

                // Only the initial image is taken directly from the cache
                boolean hasCache = false;
                // The cache check always uses the fit-width request size with the too-large flag,
                // whatever the fit flag of this image.
                if (pos == initialIndex) {
                    hasCache = imageLoader.isCached(imageUrl, photoInfo.getWidthDip(),
                            10000, tooLargeFlags.get(pos));
                }

                if (hasCache) {
                    // The cached drawable is sent at once; whether this is the final image depends
                    // on the fit-width flag.
                    sendImageMessage(pos, hash, imageLoader.getDrawable(imageUrl, photoInfo.getWidthDip(),
                            10000, tooLargeFlags.get(pos)), originalWidth, isGif, fitWidthFlags.get(pos));

                    // Never override the image view again if the size has been adjusted to fit the view port.
                    if (fitWidthFlags.get(pos)) {
                        // A cached fit-width image is already final, so no network request
                        // follows.
                        return;
                    }

                    // Any other cached image is sent only as a preview and the full request below
                    // still runs; a GIF shows the loading view unless this is the first load.
                    if (isGif && !firstLoad) {
                        photoFragment.setLoadingHidden(false);
                    }
                } else {
                    photoFragment.setLoadingHidden(false);
                }
            } else {
                photoFragment.setLoadingHidden(false);
            }

            Log.d("PhotoViewActivity", "widthDip：" + widthDip + ",heightDip:" + heightDip);
            // The callback carries the position, hash, width to pass on and GIF flag that it needs
            // to build the image message later.
            imageLoader.loadInto(imageUrl, new PhotoLoadCallback(this, pos, hash, originalWidth, isGif), widthDip,
                    heightDip, true, photoFragment.getProgressText());
        }
    }

    /**
     * Packs an image result: arg1 is the position, arg2 is the fragment hash, obj is the drawable,
     * and the bundle holds the width, the GIF flag and the final flag.
     */
    void sendImageMessage(int position, int hash, Object toShow, int oriWidth, boolean isGif,
                          boolean showFinal) {
        Message msg = Message.obtain();

        msg.arg1 = position;
        msg.arg2 = hash;
        msg.what = 0;
        msg.obj = toShow;

        Bundle bundle = new Bundle();
        bundle.putInt("oriWidth", oriWidth);
        bundle.putBoolean("isGif", isGif);
        bundle.putBoolean("showFinal", showFinal);

        msg.setData(bundle);

        // A final image, or any image after the first load, goes through the handler, except one
        // for the opening page while the pager is busy, which waits in pendingMessage. A preview
        // during the first load is dispatched at once on the calling thread and marks the pager
        // busy.
        if (showFinal || !firstLoad) {
            // Dispatch the image message directly if the loading has finished, or this is not initial loading
            if (position == initialIndex && pagerBusy.get()) {
                // The pager is busy now. Try again later.
                pendingMessage = msg;
            } else {
                handler.sendMessage(msg);
            }
        } else {
            // Otherwise this is the initial preview image; dispatch it right away and mark the pager busy
            pagerBusy = new AtomicBoolean(true);
            dispatchImageMessage(msg);
        }
    }

    /**
     * Hands a message to the fragment registered under msg.arg2; a hash with no entry drops the
     * message.
     */
    void dispatchImageMessage(Message msg) {
        Log.v(tag, "msg.arg1:" + msg.arg1 + ",currentPos:" + currentIndex);
        SoftReference<Fragment> fragmentRef = fragmentRefs.get(msg.arg2);

        if (fragmentRef != null) {
            PhotoFragment actual = (PhotoFragment) fragmentRef.get();

            // The pager's current fragment is set only once, and only from a message for the page
            // being shown.
            if (pager.getCurrentFragment() == null && msg.arg1 == currentIndex) {
                pager.setCurrentFragment(actual);
            }

            // If the fragment has been collected or the activity is finishing, the drawable is
            // recycled instead of shown.
            if (actual != null && !isFinishing()) {
                // If this is the first time in the loading process, we will do special process on the current view
                boolean isFirstView = false;
                // firstLoad is cleared at the first dispatch of the opening page's image while that
                // page shows. Later images then go through the handler.
                if (currentIndex == initialIndex && msg.arg1 == initialIndex && firstLoad) {
                    firstLoad = false;

                    isFirstView = true;
                }

                // isFirstView is true for exactly one dispatch, the one that clears firstLoad.
                actual.showImage(msg.obj, msg.getData().getInt("oriWidth"), isFirstView,
                        msg.getData().getBoolean("isGif"), msg.getData().getBoolean("showFinal"));
            } else {
                PhotoFragment.recycleDrawable(msg.obj);
                Log.v(tag, "recyle:" + msg.arg1);
            }
        }
    }

    /**
     * Handles exif validity messages; msg.obj must be a Boolean, and messages for a page that is
     * no longer current are ignored.
     */
    void updateBackButton(Message msg) {
        if (msg.arg1 == currentIndex) {
            boolean exifValid = (Boolean) msg.obj;

            if (exifValid) {
                backNavButton.setVisibility(View.VISIBLE);
            } else {
                backNavButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shifts the indices before updating the dots, so the previous dot turns grey and the new one
     * turns white.
     */
    public void onPageSelected(int position) {
        previousIndex = currentIndex;
        currentIndex = position;

        blackMask.setVisibility(View.VISIBLE);

        updateIndicatorSelection();

        String url = photoInfos.get(position).getUrl();

        String exifJson = exifCache.get(url);

        if (exifJson == null) {
            // Hidden until the exif info of this image is known
            backNavButton.setVisibility(View.GONE);
        }

        loadExifInfo(currentIndex);
    }

    /**
     * An uncached url is posted to exif.api with the url under "image"; ExifJsonHandler receives
     * the url and position. A cached url only needs its "valid" flag read.
     */
    void loadExifInfo(int position) {
        String url = photoInfos.get(position).getUrl();

        String exifJson = exifCache.get(url);

        if (exifJson == null) {
            Map<String, String> postParams = new HashMap<String, String>();

            postParams.put("image", url);
            RequestParams params = new RequestParams(postParams);

            NetworkHelper.postRequest("exif.api", params, new ExifJsonHandler(this, url, position));
        } else {
            // The exif info is cached, so only its "valid" flag is needed
            boolean exifValid = false;
            try {
                JSONObject object = new JSONObject(exifJson);
                exifValid = object.getBoolean("valid");
            } catch (Exception e) {
                // Unparsable info counts as not valid
            }

            Message msg = Message.obtain();
            msg.arg1 = position;
            msg.what = 1;

            msg.obj = exifValid;

            // The validity message is sent only if the position is still the page on screen.
            if (position == currentIndex) {
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onEnterAnimationEnd() {
        // Follow the sensor if the auto-rotation setting is on
        if (rotationSetting == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // For the initial page, update its fragment and dispatch a held-back image
        if (currentIndex == initialIndex && !fitWidthFlags.get(initialIndex)) {
            PhotoPagerAdapter adapter = (PhotoPagerAdapter) pager.getAdapter();

            PhotoFragment initialFragment = adapter.getFragmentAt(initialIndex);
            if (!initialFragment.isLoadFinished()) {
                initialFragment.setLoadingHidden(false);
            }

            // If we didn't dispatch the initial image to view because of pager is busy, the dispatch now
            if (pendingMessage != null) {
                dispatchImageMessage(pendingMessage);
            }
        }

        // Clears the busy flag whether or not a pending message was dispatched.
        pagerBusy.compareAndSet(true, false);
    }

    @Override
    public void onEnterAnimationStart() {
        blackMask.setVisibility(View.VISIBLE);

        loadExifInfo(currentIndex);

        AlphaAnimation enterAnimation = new AlphaAnimation(0, 1);
        // 150 ms fade in; fillAfter keeps the mask opaque after the animation ends.
        enterAnimation.setDuration(150);
        enterAnimation.setFillAfter(true);
        blackMask.startAnimation(enterAnimation);

        ImageView imageView = UAppApplication.getInstance().getImageView();

        if (imageView != null) {
            // The shared image view is hidden while the viewer is open; onBackPressed shows it
            // again on the non-animated exit.
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called by PhotoFragment when the opening photo gets no enter animation: the work of its start
     * (unless onCreate already did it) and of its end is done at once.
     */
    public void skipEnterAnimation() {
        if (originalRect != null) {
            onEnterAnimationStart();
        }
        onEnterAnimationEnd();
    }

    @Override
    public void onExitAnimationEnd() {
        finish();
    }

    @Override
    public boolean onLongClick(View v) {
        PhotoInfo photoInfo = photoInfos.get(currentIndex);

        // Protected photos show a toast with the author's name instead of the save menu.
        if (photoInfo.isProtected()) {
            AppUtils.sendToastMessage(this, "©" + photoInfo.getAuthorName() + "\n作品保护已开启");
        } else {
            PhotoPagerAdapter adapter = (PhotoPagerAdapter) pager.getAdapter();

            int widthDip = 0;
            int heightDip = 0;
            // Uses the same size as the load request for this page, so the cache lookup finds the
            // image that was fetched.
            if (fitWidthFlags.get(currentIndex)) {
                widthDip = photoInfo.getWidthDip();
                heightDip = 10000;
            }

            PhotoFragment photoFragment = adapter.getFragmentAt(currentIndex);
            // The save menu opens only once the loading view is hidden and that image is in the
            // cache.
            if (photoFragment.isLoadingHidden() && imageLoader.isCached(photoInfo.getUrl(), widthDip, heightDip, false)) {
                menuPopup.show();
            }
        }

        // Returns true so the long click is consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Tapping the exif panel hides it and then follows the back path.
        exifView.setVisibility(View.GONE);

        onBackPressed();
    }

    @Override
    public void onImageChanged(int position) {
        // runOnUiThread runs the task at once when called on the UI thread, and otherwise posts it
        // there.
        runOnUiThread(new ShowPhotoRunnable(this, position));
    }

}
