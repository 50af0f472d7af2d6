/*
 * Main screen on a sliding-menu activity: the menu frame holds a SlidingMenuFragment, and the
 * content frame shows one of four tab fragments chosen by index through showFragment. Tab
 * fragments are created on first selection, added under the tag "uapp-fragment-<index>", and
 * afterwards only shown or hidden, so a fragment stays in the manager while another tab is
 * visible. setTabViews supplies the tab views whose selected state follows the chosen index. On
 * create it starts the metrics tracker and, when a network is available, runs an update check;
 * resume flushes the tracker and pause ends its session.
 */
package com.quarorix.uapp.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixredor.core.MetricsTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.config.AppConfig;
import com.quarorix.uapp.fragment.AboutFragment;
import com.quarorix.uapp.fragment.ArchiveFragment;
import com.quarorix.uapp.fragment.PostDetailFragment;
import com.quarorix.uapp.fragment.ShareFragment;
import com.quarorix.uapp.fragment.SlidingMenuFragment;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp.util.UpdateChecker;
import com.quarorix.uapp1282113.R;

/**
 * Startup activity set up the main stage of the activity.
 */
public class IndexActivity extends SlidingFragmentActivity {

    private View tabViews[];
    private SlidingMenu slidingMenu;

    /**
     * The array order defines the tab indices used by showFragment: 0 is PostDetailFragment, the
     * only one that can be reloaded, and 2 is ShareFragment, which gets its own edge margin.
     */
    private Class[] fragmentClasses = {
            PostDetailFragment.class, ArchiveFragment.class, ShareFragment.class, AboutFragment.class};
    /**
     * Parallel to fragmentClasses; a slot stays null until that tab is first shown.
     */
    private Fragment[] fragments = new Fragment[fragmentClasses.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MetricsTracker.start(this, "YOUR_MA_APP_KEY", UpdateChecker.getVersionName(), "Sunbeam");

        ((UAppApplication) getApplication()).pushActivity(this);

        // Animate the entry when the launching intent asks for it
        if (getIntent().getBooleanExtra(AppConfig.splashSource, false)) {
            // The slide-in transition is used only when the launching intent carries the
            // splash-source flag set to true.
            overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
        }

        // Set center view
        setContentView(R.layout.content_frame);

        // Set sliding menu
        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.menu_frame, new SlidingMenuFragment()).commit();

        setupSlidingMenu();

        // Setup the update checker
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so it is checked
        // before isAvailable is called.
        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
            try {
                UpdateChecker checker = new UpdateChecker(this);
                checker.checkForUpdate();
            } catch (Exception e) {
                // Update check failures are ignored
            }
        }
    }

    private void setupSlidingMenu() {
        slidingMenu = getSlidingMenu();
        slidingMenu.setFadeDegree(0.7f);

        // The menu takes 0.40625 of the screen width, truncated to an int; for example a 720 px
        // wide screen gives 292.5, stored as 292 px.
        int width = (int) (0.40625 * AppUtils.getScreenWidth(this));

        slidingMenu.setBehindWidth(width);
        // With margin touch mode, only a drag that starts within the threshold distance from the
        // edge opens the menu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // The edge margin is AppConfig.swipeEdgeMarginDp. showFragment restores this value for every
        // tab except index 2.
        slidingMenu.setTouchmodeMarginThreshold(DisplayUtils.dpToPx(this, AppConfig.swipeEdgeMarginDp));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void setTabViews(View[] tabViews) {
        this.tabViews = tabViews;
    }

    // Show this activity's center fragment
    public void showFragment(int fragmentIndex, boolean reload) {
        if (fragments != null) {
            if (fragmentIndex == 2) {
                slidingMenu.setTouchmodeMarginThreshold(DisplayUtils.dpToPx(this, 40));
            } else {
                slidingMenu.setTouchmodeMarginThreshold(DisplayUtils.dpToPx(this, AppConfig.swipeEdgeMarginDp));
            }
            if (tabViews != null) {
                // Exactly one tab view, the one at fragmentIndex, ends up selected; an index
                // outside the array leaves every tab view unselected.
                for (int i = 0; i < tabViews.length; i++) {
                    if (fragmentIndex == i) {
                        tabViews[i].setSelected(true);
                    } else {
                        tabViews[i].setSelected(false);
                    }
                }
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // All changes go into one transaction: the chosen fragment is added or shown and every
            // other fragment already created is hidden. An index outside the array hides all
            // created fragments and shows none.
            for (int i = 0; i < fragments.length; i++) {
                if (fragmentIndex == i) {
                    if (fragments[i] == null) {
                        // Created from the class name with no arguments, so each tab fragment must
                        // have a public no-argument constructor.
                        fragments[i] = Fragment.instantiate(this,
                                fragmentClasses[fragmentIndex].getName(), null);
                        // detachFragment looks up any fragment already registered under this tag
                        // before the new instance is added with the same tag.
                        detachFragment(i);
                        // The tag carries the index so detachFragment can find the fragment later
                        // through the fragment manager.
                        transaction.add(R.id.content_frame, fragments[fragmentIndex], "uapp-fragment-" + i);
                    } else {
                        transaction.show(fragments[i]);
                    }

                    // Reload only applies to tab 0, so the cast to PostDetailFragment matches
                    // fragmentClasses[0]; loadPosts runs before this transaction is committed.
                    if (fragmentIndex == 0 && reload) {
                        PostDetailFragment fragment = (PostDetailFragment) fragments[0];
                        fragment.loadPosts();
                    }
                } else if (fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
            }
            transaction.commit();
            // Closes the menu so that the selected tab is on screen.
            getSlidingMenu().showContent();
        }
    }

    /**
     * Select a fragment (its index) without reloading its content
     */
    public void selectFragment(int fragmentIndex) {
        showFragment(fragmentIndex, false);
    }

    /**
     * Detaches, in a separate transaction committed at once, a fragment the manager already holds
     * under this tag while the array slot is empty, so that showFragment does not leave two
     * attached fragments under one tag.
     */
    private void detachFragment(int fragmentIndex) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("uapp-fragment-" + fragmentIndex);
        if (fragment != null && !fragment.isDetached()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.detach(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to AppUtils.goHome instead of the default finish.
        AppUtils.goHome(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((UAppApplication) getApplication()).removeActivity(this);
    }

    /**
     * Keep the latest intent; one coming from "newcount" triggers the index scroll task
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see it rather than the one that
        // first started the activity.
        setIntent(intent);

        if ("newcount".equals(intent.getStringExtra("from"))) {
            // Only an intent whose "from" extra equals "newcount" runs IndexScrollTask; equals on
            // the literal handles a missing extra.
            runOnUiThread(new IndexScrollTask(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flushes the metrics tracker each time the screen comes to the front.
        MetricsTracker.getInstance().flush();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the tracker session each time the screen leaves the front.
        MetricsTracker.getInstance().endSession();
    }
}
