/*
 * BottomBar inflates the bottom toolbar layout, sends every click on its buttons to one handler,
 * and colors its icons for day or night mode. The handler passes each action by view id to the two
 * controllers, which load or reload the current tab, show the search bar, the menu dialog or
 * settings, and set the loading state. updateTabUi switches between the single-tab and multi-tab
 * views and between the home and slot views. updateVideoButtons shows the controller's video and
 * secondary buttons from play-history lookups in a lazily opened VideoHistoryDao. refreshTabCount
 * re-adds the bar to a parent with its slide-in skipped before it writes the tab count.
 */
package com.my.browserplus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.SettingsStore;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.core.controller.BrowserController2;
import com.my.browserplus.core.controller.BrowserPageController;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PlaybackSettings;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.dialog.BrowserMenuDialog;
import com.my.browserplus.webViewVideo.VideoHistoryDao;
import com.my.browserplus.webViewVideo.WebVideoSettings;
import com.my.browserplus.webViewVideo.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.adblockplus.libadblockplus.R;

import video.download.db.AppServiceHolder;

/**
 * Bottom toolbar of the browser with navigation, tab, menu and video controls.
 */
public class BottomBar extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * Running slide-in animation, or null; cancelSlideAnimation cancels and clears it before
     * slideIn starts a new one.
     */
    private Animator slideAnimator;
    private BrowserController2 mainUiController;
    private BrowserPageController browserController;
    private TextView tabCountText;
    private LinearLayout container;
    private View singleTabView;
    private View singleTabSlot;
    private View multiTabView;
    private View menuButton;
    private View newTabButton;
    private View homeButton;
    /**
     * Views that applyTheme gives the list-item background, filled in initView in lookup order;
     * the tab count text is not among them.
     */
    private List<View> clickableViews = new ArrayList<View>();
    /**
     * Set true on the first reattachToParent call; while it is true and the bar has a parent,
     * later calls return at once.
     */
    private boolean attachedToParent;
    private FrameLayout rootLayout;
    /**
     * When true, slideIn jumps straight to its end state instead of animating.
     */
    private boolean skipTitleBarAnimations;
    private boolean titleBarShown;
    /**
     * Optional; while it is set, each click first releases its video player unless suspends are
     * kept.
     */
    private PhoneBrowserController phoneUi;
    /**
     * Cleared by each updateVideoButtons pass that gets past its first two checks, and set only
     * when the URL has a non-mp3 history entry.
     */
    public boolean videoFound = false;

    private TextView toolbarBackground;
    public ImageView videoIcon;
    private ImageView refreshIcon;
    /**
     * Static, so all instances share it and each newly built bar replaces it with its own view.
     */
    public static View noCacheIcon;
    private ImageView backIcon;
    private ImageView menuIcon;
    private ImageView forwardIcon;
    private ImageView secureIcon;
    private ImageView downloadIcon;
    private ImageView bounceIcon;

    /**
     * Created on first use in updateVideoButtons and reused after that.
     */
    private VideoHistoryDao videoDao;

    /**
     * Both controllers must be non-null before initView runs, because initView ends in applyTheme,
     * which calls mainUiController.hideLoading.
     */
    public BottomBar(Context context, final BrowserController2 mainController,
                     BrowserPageController browserController, FrameLayout contentView) {
        super(context, null);
        this.context = context;
        this.mainUiController = mainController;
        this.browserController = browserController;
        this.rootLayout = contentView;
        initView();
    }

    /**
     * Inflates the layout into this view, registers the clickable views both in clickableViews and
     * as click targets, then themes them.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.bottombar, this);
        container = (LinearLayout) findViewById(R.id.container);

        multiTabView = findViewById(R.id.tabswitcher_container);
        clickableViews.add(multiTabView);
        singleTabView = findViewById(R.id.singletabView);
        clickableViews.add(singleTabView);
        singleTabSlot = findViewById(R.id.tabswitcher_slot);
        clickableViews.add(singleTabSlot);
        newTabButton = findViewById(R.id.newtabbutton);
        clickableViews.add(newTabButton);
        homeButton = findViewById(R.id.homeButton);
        clickableViews.add(homeButton);
        View buttonView = findViewById(R.id.buttonView);
        clickableViews.add(buttonView);
        menuButton = findViewById(R.id.menuButton);
        clickableViews.add(menuButton);
        tabCountText = (TextView) findViewById(R.id.tab_count_text);

        toolbarBackground = (TextView) findViewById(R.id.toolbarBackground);
        videoIcon = (ImageView) findViewById(R.id.videoIconView);
        refreshIcon = (ImageView) findViewById(R.id.refresh);
        noCacheIcon = findViewById(R.id.noCacheIcon);
        backIcon = (ImageView) findViewById(R.id.backicon);
        forwardIcon = (ImageView) findViewById(R.id.forwardicon);
        menuIcon = (ImageView) findViewById(R.id.menu);
        secureIcon = (ImageView) findViewById(R.id.secureimage);
        downloadIcon = (ImageView) findViewById(R.id.download);
        bounceIcon = (ImageView) findViewById(R.id.bounceDownloadIcon);
        
        int p_74 = BrowserUtils.toPixels(45);
        int p_20 = BrowserUtils.toPixels(30);
        int p_10 = ((AppConfig.browserScreenWidth * 4) / 5);
        int halfButtonSize = p_74 / 2;
        int p_5 = BrowserUtils.toPixels(7);

        singleTabView.setOnClickListener(this);
        multiTabView.setOnClickListener(this);
        newTabButton.setOnClickListener(this);
        singleTabSlot.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        buttonView.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        // A missing preference reads as false, so the no-cache icon starts hidden.
        final boolean noCacheOpen = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("noCacheOpen", false);
        if (noCacheOpen) {
            noCacheIcon.setVisibility(VISIBLE);
        } else {
            noCacheIcon.setVisibility(GONE);
        }
        downloadIcon.setImageResource(R.drawable.download_white);
        // Must follow every findViewById above, since applyTheme touches each icon field and
        // iterates clickableViews.
        applyTheme();
        if (AppServiceHolder.getInstance(context).getDatabase() == null) {
        }
    }

    @SuppressWarnings("deprecation")
    private ViewGroup.LayoutParams createLayoutParams() {
        // Full width and content height; used only when the bar is added to rootLayout.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Acts only while the app flag is off. A blank tab always hides the video; otherwise the video
     * shows only when isVideoUrl accepts the tab's URL. The tab must be non-null, which
     * updateTabUi checks before the call.
     */
    private void updateTabActions(Tab activeTab) {
        if (!AppConfig.isAppFlagEnabled()) {
            if (activeTab.isBlank()) {
                activeTab.hideVideo();
            } else {
                if (WebVideoSettings.isVideoUrl(activeTab.getUrl())) {
                    activeTab.showVideo();
                } else {
                    activeTab.hideVideo();
                }
            }
        }
    }

    /**
     * The tab is fetched after onTabsChanged2, so activate and refresh apply to whatever tab is
     * current once the change has been handled.
     */
    private void openNewTab() {
        browserController.onTabsChanged2();
        mainUiController.getCurrentTab().activate();
        mainUiController.getCurrentTab().refresh();
    }

    /**
     * Returns early when the bar was attached before and still has a parent; otherwise it moves
     * the bar to a new parent.
     */
    private void reattachToParent() {
        final ViewGroup oldParent = (ViewGroup) this.getParent();
        if (attachedToParent && oldParent != null) {
            return;
        }
        this.attachedToParent = true;
        // With animations skipped, slideIn makes the bar visible at translationY 0 without
        // starting an animator; the flag is restored right after.
        setSkipTitleBarAnimations(true);
        this.slideIn();
        setSkipTitleBarAnimations(false);

        if (oldParent != null) {
            // A View can have only one parent, so it must be removed here before being added
            // again, or addView would throw.
            oldParent.removeView(this);
        }
        if (attachedToParent) {
            browserController.addContentView(this);
        } else {
            rootLayout.addView(this, createLayoutParams());
        }
    }

    /**
     * Only ever shows the icon, so when needsUpdate is true it overrides a hide request from
     * setDownloadIconVisible(false).
     */
    private void updateDownloadIcon() {
        if (BrowserUtils.needsUpdate(context)) {
            videoIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Sums the two left offsets, each measured in its own parent's coordinates.
     */
    public int getAnimotionLastLeftPlace() {
        return menuButton.getLeft() + bounceIcon.getLeft();
    }

    /**
     * Top offset of the bounce icon within its own parent.
     */
    public int getAnimotionLastTopPlace() {
        return bounceIcon.getTop();
    }

    /**
     * Unless keep-suspends is set, releases the player before acting on any click. The tab
     * switcher container and slot views are registered but fall to the default case, so the
     * release is their only effect.
     */
    @Override
    public void onClick(View view) {
        if (phoneUi != null) {
            if (!SettingsStore.isKeepSuspends(context)) {
                phoneUi.releaseVideoPlayer();
            }
        }
        switch (view.getId()) {
            case R.id.singletabView:
                // When Jzvd.backPress returns true, the click is consumed and no tab action
                // follows.
                if (Jzvd.backPress()) {
                    return;
                }
                // While the guide flag is set, the single-tab and new-tab buttons only turn on
                // loading instead of changing tabs.
                if (!FictionConfig.guideShown) {
                    openNewTab();
                } else {
                    mainUiController.setLoading(true);
                }
                break;
            case R.id.newtabbutton:
                if (!FictionConfig.guideShown) {
                    browserController.onTabsChanged2();
                    mainUiController.getCurrentTab().load();
                } else {
                    mainUiController.setLoading(true);
                }
                break;
            case R.id.buttonView:
                browserController.showSearchBar();
                mainUiController.getCurrentTab().pauseVideo();
                // Reloads only when the stored comment flag is false and the channel check passes.
                if (!PreferenceUtils.getWhetherHwComment(context) && com.tormetra.publiccode.util.BrowserUtils.isHuaweiChannel(context)) {
                    mainUiController.getCurrentTab().reload();
                }
                if (FictionConfig.guideShown) {
                    mainUiController.onTrim();
                }
                mainUiController.getCurrentTab().hideVideo();
                break;
            case R.id.homeButton:
                BrowserMenuDialog dialog = browserController.getPopupDialog();
                // The dialog is shown only if it exists and is not already showing.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                // browserController must be a PhoneBrowserController here and in the menu case, or
                // the cast throws ClassCastException.
                PhoneBrowserController phoneUI = (PhoneBrowserController) browserController;
                phoneUI.onMenuPressed();
                videoIcon.setVisibility(GONE);
                break;
            case R.id.menuButton:
                // Window mode is set before settings open, then the search bar is shown.
                FictionConfig.setWindowMode(context, true);
                ((PhoneBrowserController) browserController).showSettings();
                browserController.showSearchBar();
                break;
            default:
                break;
        }
    }

    public void setPhoneUI(PhoneBrowserController phoneUi) {
        this.phoneUi = phoneUi;
    }

    /**
     * Sets whether title bar animations should be shown.
     *
     * @param skip Whether the title bar should skip its animations.
     */
    void setSkipTitleBarAnimations(boolean skip) {
        this.skipTitleBarAnimations = skip;
    }

    public void setTabCount(int count) {
        tabCountText.setText(String.valueOf(count));
    }

    void setupTitleBarAnimator(Animator animator) {
        // Decelerate factor 2.5 over 200 ms, so the bar moves fast at first and eases into place.
        animator.setInterpolator(new DecelerateInterpolator(2.5f));
        animator.setDuration(200);
    }

    /**
     * Returns without effect before the icon is looked up; after setting visibility,
     * updateDownloadIcon may force it visible again.
     */
    public void setDownloadIconVisible(boolean visible) {
        if (videoIcon == null) {
            return;
        }
        if (visible) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        updateDownloadIcon();
    }

    public void updateTabUi(Tab currentTab, boolean forceHideVideo) {
        // Runs before the null check, so video buttons are updated even when there is no current
        // tab.
        updateVideoButtons(currentTab, forceHideVideo);
        if (currentTab == null) {
            return;
        }
        if (currentTab.isSingleTab()) {
            multiTabView.setVisibility(GONE);
            singleTabView.setVisibility(VISIBLE);
            // The global AppConfig.isDebug flag is made to mirror whether the tab is single.
            AppConfig.isDebug = true;
        } else {
            AppConfig.isDebug = false;
            multiTabView.setVisibility(VISIBLE);
            singleTabView.setVisibility(GONE);
        }
        if (currentTab.isHomeVisible()) {
            // The global AppConfig.isFirstLaunch flag is made to mirror whether home is visible,
            // and home shows the new-tab button instead of the slot.
            AppConfig.isFirstLaunch = true;
            singleTabSlot.setVisibility(View.GONE);
            newTabButton.setVisibility(View.VISIBLE);
        } else {
            AppConfig.isFirstLaunch = false;
            singleTabSlot.setVisibility(View.VISIBLE);
            newTabButton.setVisibility(View.GONE);
        }
        updateTabActions(currentTab);
    }

    /**
     * Checks run in order. A forced hide or a disabled player returns with nothing changed, not
     * even videoFound. A null or blank tab hides both buttons. A play time of -1 means no history,
     * which also hides both. A stored URL containing "mp3" shows only the secondary button, and
     * only when background play is off. Any other entry shows the video button.
     */
    public void updateVideoButtons(final Tab current, boolean forceHideVideo) {
        try {
            if (forceHideVideo) {
                return;
            }
            if (!SettingsStore.getOpenOurVideoPlayer(context)) {
                return;
            }
            videoFound = false;
            if (current == null || current.isBlank()) {
                browserController.videoButton.setVisibility(View.INVISIBLE);
                browserController.secondaryButton.setVisibility(View.INVISIBLE);
                return;
            }
            if (videoDao == null) {
                // Opens the DAO on the database from the DatabaseManager singleton.
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                videoDao = new VideoHistoryDao(db, BrowserApplication.getInstance());
            }
            long id = videoDao.getPlayTime(current.getUrl());
            if (id == -1) {
                browserController.videoButton.setVisibility(View.INVISIBLE);
                browserController.secondaryButton.setVisibility(View.INVISIBLE);
                return;
            }
            String fileType = videoDao.findVideoUrl(current.getUrl());
            // Audio entries never set videoFound, so it stays false from the reset above.
            if (fileType.contains("mp3")) {
                if (!PlaybackSettings.backgroundPlay) {
                    browserController.secondaryButton.setVisibility(View.VISIBLE);
                    browserController.secondaryButton.setClickable(true);
                }
                browserController.videoButton.setVisibility(View.INVISIBLE);
                return;
            }
            videoFound = true;
            browserController.videoButton.setVisibility(View.VISIBLE);
            browserController.secondaryButton.setVisibility(View.INVISIBLE);
            if (PlaybackSettings.backgroundPlay) {
                // In background-play mode the icon changes but setClickable is not called on this
                // path.
                browserController.videoButton.setImageResource(R.drawable.video_icon_bkplay);
                return;
            }
            browserController.videoButton.setImageResource(R.drawable.video_play_bottom_bt);
            browserController.videoButton.setClickable(true);
        } catch (Exception e) {
            browserController.videoButton.setVisibility(View.INVISIBLE);
            browserController.secondaryButton.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Resolves two theme attributes to resource ids, then picks a fixed color and an icon set by
     * the night-mode flag.
     */
    public void applyTheme() {
        TypedValue res1 = new TypedValue();
        TypedValue res2 = new TypedValue();
        Resources.Theme resTheme = context.getTheme();
        resTheme.resolveAttribute(R.attr.listItemBackground, res1, true);
        resTheme.resolveAttribute(R.attr.containerBackground, res2, true);

        // Each clickable view gets the list-item background; once the iterator is exhausted the
        // container gets the container background and the loop ends.
        Iterator clickable = clickableViews.iterator();
        while(true) {
            if(!clickable.hasNext()) {
                container.setBackgroundResource(res2.resourceId);
                break;
            }
            View clickableView = (View)clickable.next();
            clickableView.setBackgroundResource(res1.resourceId);
        }
        if (BrowserApplication.nightMode) {
            toolbarBackground.setBackgroundColor(Color.parseColor("#23262B"));
            forwardIcon.setImageResource(R.drawable.forward_white);
            backIcon.setImageResource(R.drawable.back_white);
            secureIcon.setImageResource(R.drawable.secure_day);
            menuIcon.setImageResource(R.drawable.ic_settings_read);
            downloadIcon.setImageResource(R.drawable.download_white_read);
            refreshIcon.setImageResource(R.drawable.refresh_white);
            tabCountText.setBackgroundResource(R.drawable.countnight);
            noCacheIcon.setBackgroundResource(R.drawable.ic_remeber_night);
        } else {
            toolbarBackground.setBackgroundColor(Color.parseColor("#DADADA"));
            forwardIcon.setImageResource(R.drawable.forward_night);
            backIcon.setImageResource(R.drawable.back_white);
            secureIcon.setImageResource(R.drawable.ic_settings_read);
            menuIcon.setImageResource(R.drawable.ic_settings_day);
            downloadIcon.setImageResource(R.drawable.download_black);
            refreshIcon.setImageResource(R.drawable.refresh);
            tabCountText.setBackgroundResource(R.drawable.count);
            noCacheIcon.setBackgroundResource(R.drawable.ic_remember);
        }
        // Every applyTheme call also clears the main loading indicator, including the first one
        // from the constructor.
        mainUiController.hideLoading();
    }

    public int getEmbeddedHeight() {
        return 0;
    }

    private int getVisibleTitleHeight() {
        return 0;
    }

    /**
     * Cancels any running slide without resetting its translation, then either snaps into place or
     * animates back to 0.
     */
    void slideIn() {
        cancelSlideAnimation(false);

        if (skipTitleBarAnimations) {
            setVisibility(VISIBLE);
            setTranslationY(0.0f);
        } else {
            int height = getVisibleTitleHeight();
            // Both height helpers return 0, so offsetY starts at 0. With translationY 40 the max
            // is 40 and the bar slides from 40 to 0 in 200 ms. With translationY -40 the max is 0,
            // so it animates from 0 to 0.
            float offsetY = -getEmbeddedHeight() + height;
            if (this.getTranslationY() != 0) {
                offsetY = Math.max(offsetY, this.getTranslationY());
            }
            slideAnimator = ObjectAnimator.ofFloat(this, "translationY", offsetY, 0);
            setupTitleBarAnimator(slideAnimator);
            slideAnimator.start();
        }
        // Marked shown on both paths, even while the animation is still running.
        titleBarShown = true;
    }

    /**
     * Pulses the bounce icon and then shrinks it away.
     */
    public void playBounceAnimation() {
        bounceIcon.setVisibility(View.VISIBLE);
        AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator scaleXup = ObjectAnimator.ofFloat(bounceIcon, "scaleX",
                0.9f, 1.2f);
        ObjectAnimator scaleYup = ObjectAnimator.ofFloat(bounceIcon, "scaleY",
                0.9f, 1.2f);
        ObjectAnimator scaleXdown = ObjectAnimator.ofFloat(bounceIcon, "scaleX",
                1.2f, 0.0f);
        ObjectAnimator scaleYdown = ObjectAnimator.ofFloat(bounceIcon, "scaleY",
                1.2f, 0.0f);
        scaleXup.setDuration(500);
        scaleYup.setDuration(500);
        scaleXdown.setDuration(200);
        scaleYdown.setDuration(200);

        // A repeat count of 1 plays the grow step twice, so it lasts about 1000 ms before the
        // shrink.
        scaleXup.setRepeatCount(1);
        scaleYup.setRepeatCount(1);

        // Only the X shrink hides the icon; it runs alongside the 200 ms Y shrink, so both end
        // together.
        scaleXdown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bounceIcon.setVisibility(View.INVISIBLE);
            }

        });

        // The interpolator set on the AnimatorSet applies to each child animation.
        bouncer.setInterpolator(new DecelerateInterpolator());
        // Each before() is anchored to scaleXup, so both shrink animations start together once the
        // X grow has finished.
        bouncer.play(scaleXup).with(scaleYup).before(scaleXdown).before(scaleYdown);
        bouncer.start();
    }

    /**
     * A cancelled animator leaves the bar where it stopped unless finalPosition resets
     * translationY to 0.
     */
    void cancelSlideAnimation(boolean finalPosition) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (finalPosition) {
            setTranslationY(0);
        }
    }

    /**
     * Reattaches first so the bar is in place and visible, then shows the tab manager's current
     * count.
     */
    public void refreshTabCount() {
        reattachToParent();
        setTabCount(mainUiController.getTabManager().getTabCount());
    }
}
