/*
 * Builds and drives the browser's main screen. The constructor inflates the main layout into the
 * activity's content frame, finds its views, adds the reader fragment, creates the title and
 * bottom bars, and registers a layout listener that detects the soft keyboard. After that, browser
 * callbacks move the screen between states: the bottom bar slides in and out through short margin
 * animations, toolbars slide through ToolbarAnimator, and the mask, the find bar and the
 * fullscreen video overlay are shown or hidden. State is shared through the fields currentTab,
 * focusedView and the saved volume and brightness values, and through static flags on
 * BrowserApplication such as fullScreenMode, firstRun and splashShown. onTabPinned must set
 * currentTab before any method that reads that field can work, and showItem must open a find
 * session before setMode or saveUrl do anything.
 */
package com.my.browserplus.core.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.tormetra.publiccode.callback.TextInputCallback;
import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.ImageUtil;
import com.tormetra.publiccode.util.SettingsStore;
import com.tormetra.publiccode.widget.WebFindView;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.FloatWindowManager;
import com.my.browserplus.R;
import com.my.browserplus.entity.TitleEnum;
import com.my.browserplus.fragment.NovelReaderFragment;
import com.my.browserplus.utils.PanelAnimator;
import com.my.browserplus.utils.PlaybackSettings;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ScreenMaskHelper;
import com.my.browserplus.utils.ToolbarAnimator;
import com.my.browserplus.view.AnimPoint;
import com.my.browserplus.view.BottomBar;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.view.InputQuickView;
import com.my.browserplus.view.MyNestedScrollParent;
import com.my.browserplus.view.PageProgressView;
import com.my.browserplus.view.PointEvaluator;
import com.my.browserplus.view.TitleBar;
import com.my.browserplus.view.TopCopyView;
import com.my.browserplus.view.dialog.AdBlockdBottom;
import com.my.browserplus.view.dialog.BrowserMenuDialog;
import com.my.browserplus.webViewVideo.VideoHistoryDao;
import com.my.browserplus.webViewVideo.database.DatabaseManager;
import com.my.browserplus.webview.UiHandler;

import java.util.List;

/**
 * Serves as the UI callback for the browser and as the text input callback for the in-page find
 * view, so both streams of events arrive at this one object; several callback methods have empty
 * bodies.
 */
public abstract class BrowserPageController implements BrowserUiCallback, TextInputCallback {

    TitleBar titleBar;
    BottomBar bottomBar;
    TabManager tabManager;
    /**
     * Gives access to the main activity and the tab manager.
     */
    BrowserController2 mainController;
    RelativeLayout mainContainer;
    UiHandler toaster;
    protected FrameLayout tabContainer;
    private View customView;
    public Activity activity;


    private InputMethodManager inputMethodManager;
    private WebChromeClient.CustomViewCallback customViewCallback;
    
    private FrameLayout customViewContainer;
    protected FrameLayout contentFrame;
    private NovelReaderFragment tabFragment;
    private FragmentManager fragmentManager;
    RelativeLayout contentContainer;
    private FrameLayout rightTouchArea;
    RelativeLayout quickViewLayer;
    RelativeLayout copyContainer;
    private LinearLayout videoContainer;
    private RelativeLayout brightnessOverlay;
    private ProgressBar brightnessProgress, volumeProgress;
    private RelativeLayout volumeOverlay;
    private View dimView;
    private PageProgressView pageProgressView;
    RelativeLayout maskLayout;
    public ImageView videoButton;
    public ImageView secondaryButton;
    private View overlayView;
    ScreenMaskHelper themeManager;
    /**
     * Assigned only in onTabPinned; getCurrentTab and getTabWebView read this field, while other
     * methods ask tabManager for its current tab instead.
     */
    Tab currentTab;
    private EditText searchInput;
    /**
     * Holds the visible window frame height from the last applied keyboard adjustment; 0 means no
     * baseline has been recorded yet.
     */
    private int lastKeyboardHeight;
    private VideoHistoryDao videoStore = null;
    /**
     * The view whose window token hides the keyboard and which receives showSoftInput; a non-null
     * argument to onViewClick, showKeyboardFor or hideKeyboardFor replaces it.
     */
    private View focusedView;
    private AnimPoint flyPoint;
    private ImageView flyImage;
    private ValueAnimator flyAnimator;
    private GestureDetector brightnessDetector;
    private GestureDetector volumeDetector;
    private RelativeLayout videoTipLayout;
    private MyNestedScrollParent nestedScrollParent;
    private InputQuickView inputQuickView;
    private TopCopyView topCopyView;
    /**
     * Window brightness recorded when a custom fullscreen view is shown, written back in
     * hideCustomView.
     */
    private float fullscreenBrightness;
    /**
     * -1 means no volume drag is in progress; the first scroll of a drag records the stream volume
     * here, and hideVideoControls resets it on finger up.
     */
    private int savedVolume = -1;
    /**
     * -1 means no brightness drag is in progress; it works like savedVolume, so each drag is
     * measured from the brightness at its start.
     */
    private float savedScreenBrightness = -1f;
    /**
     * Distance between the display height and the bottom of the visible frame at the last layout
     * pass; a change in this value is what shows or removes the quick input views.
     */
    private int lastVisibleHeight = 0;
    protected FrameLayout tabFrame;
    protected FrameLayout findBarContainer;
    private FrameLayout leftTouchArea;
    protected FrameLayout extraContainer;
    protected FrameLayout adContainer;
    /**
     * Exists only during a find session: showItem creates it and setMode(4) removes it.
     */
    private WebFindView findView;
    /**
     * The WebView searched by the find session; set in showItem and cleared when the find bar
     * closes, so find actions do nothing while it is null.
     */
    private BrowserWebView currentWebView;

    /**
     * Created once in the constructor; onConfigurationChanged dismisses it.
     */
    private final BrowserMenuDialog popupDialog;

    /**
     * Callback from the nested scroll parent. Value 0 marks the tab toolbar as shown and slides it
     * out over 300 ms; any other value marks it hidden and slides it in. The whole call is ignored
     * while FictionConfig.guideShown is set. The video button follows only when the bottom bar has
     * found a video and the app's own player is enabled.
     */
    private void onShowHideChanged(int i) {
        if (FictionConfig.guideShown) {
            return;
        }
        if (i == 0) {
            currentTab.setToolbarHidden(Boolean.FALSE);
            ToolbarAnimator.slideOut(nestedScrollParent, mainContainer, 300);
        } else {
            currentTab.setToolbarHidden(Boolean.TRUE);
            ToolbarAnimator.slideIn(nestedScrollParent, mainContainer, 300, mainController.getMainActivity(), false);
        }
        if (bottomBar != null && bottomBar.videoFound) {
            if (SettingsStore.getOpenOurVideoPlayer(activity)) {
                PanelAnimator.slideVertical(videoButton, i != 0);
            }
        }
    }

    /**
     * Slides the bottom bar back into view. It returns early when the bar is already visible or
     * the guide flag is set, so repeated calls start no extra animation.
     */
    private void showBottomBar() {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE || FictionConfig.guideShown) {
            return;
        }
        // Animates the offset from 48 dp down to 0 and sets the bottom margin to its negative, so
        // the margin goes from -48 dp (below the screen) to 0; with a 10 ms duration this is close
        // to an instant jump.
        ValueAnimator animator = ValueAnimator.ofInt(com.my.browserplus.utils.BrowserUtils.toPixels(48), 0);
        animator.setDuration(10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                params.bottomMargin = -offset;
                bottomBar.setLayoutParams(params);
            }
        });
        // The bar becomes VISIBLE at the start, so it is drawn while it moves up; stopLoading runs
        // the same animation in reverse and hides the bar at the end.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Gives the tab's ViewFlipper to the reader fragment to take off screen; attachTabView does
     * the opposite.
     */
    private void detachTabView(Tab tab) {
        ViewFlipper flipper =  tab.getViewFlipper();
        tabFragment.detachFlipper(flipper);
  
    }

    /**
     * Builds, but does not start, the animation that flies flyImage from the last touch point to
     * the tab button in the bottom bar; showAnimator starts it. The path uses a control point
     * halfway across in x and 100 dp above the start. For example, a start of (300, 1000) and a
     * target x of 500 give a control x of (300 + 500) / 2 = 400.
     */
    private void animateImageToBottomBar() {
        int[] flyLoc = new int[2];
        flyImage.getLocationInWindow(flyLoc);
        // Starts 20 dp above the last raw touch recorded by BrowserWebView.
        flyPoint = new AnimPoint((int) BrowserWebView.lastRawX, (int) BrowserWebView.lastRawY  - com.my.browserplus.utils.BrowserUtils.toPixels(20));
        int x = bottomBar.getAnimotionLastLeftPlace();
        // Screen height minus the 48 dp bar height, plus the bar's last top place, since
        // subtracting its negative adds it.
        int y = com.tormetra.publiccode.util.BrowserUtils.getScreenHeight(activity) - com.my.browserplus.utils.BrowserUtils.toPixels(48) - (-bottomBar.getAnimotionLastTopPlace());
        AnimPoint targetPoint = new AnimPoint(x, y);
        AnimPoint controlPoint = new AnimPoint((flyPoint.x + targetPoint.x) / 2, flyPoint.y - com.my.browserplus.utils.BrowserUtils.toPixels(100));
        flyAnimator = ValueAnimator.ofObject(new PointEvaluator(controlPoint), flyPoint, targetPoint);
        flyAnimator.setDuration(600);
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimPoint pt = (AnimPoint) animation.getAnimatedValue();
                flyImage.setX(pt.x);
                flyImage.setY(pt.y);
                String string = pt.fraction + "";
            }
        });
        flyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // The tab count is refreshed only when the flight lands, and then the bar plays its
            // bounce, so the new count appears together with the animation.
            @Override
            public void onAnimationEnd(Animator animation) {
                flyImage.setVisibility(View.GONE);
                updateTabCount();
                bottomBar.playBounceAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Hides the bottom bar while the soft keyboard is up and brings it back once the keyboard
     * closes; it does nothing in fullScreenMode. The first call only records a baseline height.
     * The keyboard counts as open when it covers at least a quarter of the root view. For example,
     * with a root of 2000 px and a visible frame of 1200 px, the keyboard height is 800, which is
     * at least 500, so the margin becomes -48 dp. When the frame returns to 1950, the keyboard
     * height is 50, but the change of 750 is at least 500, so the margin goes back to 0.
     */
    private void adjustBottomBarForKeyboard(View contentView) {
        if (BrowserApplication.fullScreenMode) {
            return;
        }
        int currentHeight = getVisibleFrameHeight(contentView);
        if (lastKeyboardHeight == 0) {
            lastKeyboardHeight = currentHeight;
            return;
        }
        if (currentHeight == lastKeyboardHeight) {
            return;
        }
        int screenHeight = contentView.getRootView().getHeight();
        int keyboardHeight = screenHeight - currentHeight;
        int threshold = screenHeight / 4;
        // Small changes with no keyboard, such as a status bar toggle, are ignored; the baseline
        // is not updated in that case.
        if (keyboardHeight < threshold && Math.abs(currentHeight - lastKeyboardHeight) < threshold) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        if (keyboardHeight >= threshold) {
            params.bottomMargin = -com.my.browserplus.utils.BrowserUtils.toPixels(48);
        } else {
            params.bottomMargin = com.my.browserplus.utils.BrowserUtils.toPixels(0);
        }
        bottomBar.setLayoutParams(params);
        // The baseline moves only after a margin is applied, so the next comparison is made
        // against the last applied state.
        lastKeyboardHeight = currentHeight;
     
    }
    
        /**
         * Plays the video found on the current page in the app's own player. It does nothing when
         * a player is already active or the setting is off. It forces portrait orientation, looks
         * up the stored video URL for the current page URL in videoStore, and marks the activity
         * as playing before it starts playback. Any exception is printed and swallowed.
         */
        private void onVideoButtonClick(View view) {
            try {
                if (!PlaybackSettings.playerActive) {
                    if (SettingsStore.getOpenOurVideoPlayer(activity)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        String url = videoStore.findVideoUrl(this.mainController.getMainActivity().getCurrentUrl());
                        this.mainController.getMainActivity().playingVideo = true;
                        this.mainController.getMainActivity().playVideo(url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    
        }
    
        /**
         * Undoes showInputQuickView. It does nothing once the views are gone, and it nulls both
         * views so the next show builds fresh ones. It restores the 48 top margin that replaces
         * the 96 used while the copy row is shown.
         */
        private void removeInputQuickView() {
            if (inputQuickView == null) {
                return;
            }
            inputQuickView.hide();
            topCopyView.hide();
            quickViewLayer.removeView(inputQuickView);
            copyContainer.removeView(topCopyView);
            inputQuickView = null;
            topCopyView = null;
            copyContainer.setVisibility(View.GONE);
            ToolbarAnimator.setTopMargin(quickViewLayer, 48);
        }

    /**
     * The visible display frame shrinks when the soft keyboard covers the window, so this height
     * drops while the keyboard is open.
     */
    private int getVisibleFrameHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * Page 0 of the nested scroll parent is the home page; any other position selects and
     * refreshes the reader page. onTabsChanged2 runs after either case.
     */
    private void onPageChangeCallback(int position) {
        if (position == 0) {
            mainController.getMainActivity().onHomePageSelected();
        } else {
            mainController.getMainActivity().onReaderPageSelected();
            mainController.getMainActivity().refreshReaderPage();
        }
        onTabsChanged2();
        return;
    }

    /**
     * Used by stopLoading: an offset from 0 to 48 dp becomes a bottom margin from 0 to -48 dp.
     * Missing layout params are skipped.
     */
    private void updateBottomBarMargin(ValueAnimator animation) {
        int offset = (int) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        if (params != null) {
            params.bottomMargin = -offset;
            bottomBar.setLayoutParams(params);
        }
    }

        /**
         * Runs on every global layout of the root. delta is the part of the display below the
         * visible frame. For example, a 2000 px display with a visible bottom of 1200 gives 800,
         * which shows the quick input views, and a later bottom of 2000 gives 0, which removes
         * them. Acting only when delta changes keeps repeated layout passes from rebuilding the
         * views. The bottom bar check runs on every pass.
         */
        private void registerKeyboardListener(View target) {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                Rect visibleRect = new Rect();
                target.getWindowVisibleDisplayFrame(visibleRect);
                int delta = screenHeight - visibleRect.bottom;
                if (delta != lastVisibleHeight) {
                    lastVisibleHeight = delta;
                    if (delta > 0) {
                        showInputQuickView();
                    } else {
                        removeInputQuickView();
                    }
                }
                adjustBottomBarForKeyboard(target);
            }
        };
        target.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Reads the current tab from tabManager, not the currentTab field, and returns null when there
     * is no tab or the tab has no WebView.
     */
    private BrowserWebView getCurrentWebView() {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return null;
        }
        BrowserWebView webView = currentTab.getWebView();
        if (webView == null) {
            return null;
        }
        return webView;
    }

    public void onUrlChanged(String url) {
    }

    /**
     * Empty here, but onPageChangeCallback calls it after each page change.
     */
    public void onTabsChanged2() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Views must be found only after main is inflated into android.R.id.content, since every
     * lookup searches that container. The title bar and dim view are added after the tab container
     * is found, and the keyboard listener is registered once the views it touches exist.
     */
    public BrowserPageController(Activity hostActivity, BrowserController2 mainController) {
        this.activity = hostActivity;
        this.mainController = mainController;
        tabManager = mainController.getTabManager();
        themeManager = new ScreenMaskHelper(this.activity);
        inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        FrameLayout rootContainer = (FrameLayout) hostActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootContainer.setBackgroundResource(R.drawable.main_background);
        LayoutInflater.from(hostActivity).inflate(R.layout.main, rootContainer);
        customViewContainer = (FrameLayout) rootContainer.findViewById(R.id.custom_view_container);
        mainContainer = rootContainer.findViewById(R.id.main_container);

        contentContainer = rootContainer.findViewById(R.id.c);
        tabContainer = (FrameLayout) rootContainer.findViewById(R.id.bb);
        nestedScrollParent = (MyNestedScrollParent) rootContainer.findViewById(R.id.nestedScrollParent);
        flyImage = rootContainer.findViewById(R.id.tv_test);
        // Page changes and show/hide animations of the nested scroll parent are routed to the
        // private handlers above.
        nestedScrollParent.setOnChangePageCallback(this::onPageChangeCallback);
        nestedScrollParent.setOnShowHideAnimationCallback(this::onShowHideChanged);
        overlayView = rootContainer.findViewById(R.id.gesture_tip_view);
        volumeOverlay = rootContainer.findViewById(R.id.dd);
        brightnessOverlay = rootContainer.findViewById(R.id.dd2);
        videoTipLayout = rootContainer.findViewById(R.id.gesture_tip_layout);
        // Tapping the gesture tip calls showSearch, which hides the tip again.
        videoTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch();
            }
        });

        fragmentManager = ((FragmentActivity) hostActivity).getSupportFragmentManager();
        tabFragment = NovelReaderFragment.newInstance(mainController);
        // commit only schedules the transaction, so the fragment's views are not available right
        // away.
        fragmentManager.beginTransaction()
                .add(R.id.novel_reader_container, tabFragment)
                .commit();

        contentFrame= (FrameLayout) rootContainer.findViewById(R.id.content_frame);
        extraContainer = (FrameLayout) rootContainer.findViewById(R.id.extra_container);
        quickViewLayer = rootContainer.findViewById(R.id.quick_view_layer);

        brightnessDetector = new GestureDetector(hostActivity, new BrightnessGestureListener(hostActivity));
        volumeDetector = new GestureDetector(hostActivity, new VolumeGestureListener(hostActivity));
        leftTouchArea = rootContainer.findViewById(R.id.left_touch_area);
        rightTouchArea = rootContainer.findViewById(R.id.right_touch_area);
        customViewContainer = (FrameLayout) rootContainer.findViewById(R.id.custom_view_container);
        videoContainer = rootContainer.findViewById(R.id.video_overlay_container);
        volumeProgress = (ProgressBar) rootContainer.findViewById(R.id.volume_progress);
        brightnessProgress = (ProgressBar) rootContainer.findViewById(R.id.brightness_progress);
        brightnessProgress.setMax(100);
        volumeProgress.setMax(100);
        // A plain TextView with a semi-transparent black background that fills its parent; it
        // starts hidden and addDimView puts it in the tab container.
        dimView = new TextView(hostActivity);
        dimView.setBackgroundColor(Color.parseColor("#50000000"));
        dimView.setLayoutParams(createMatchParentParams());
        dimView.setVisibility(View.GONE);
        titleBar = new TitleBar(hostActivity, mainController, this, tabContainer);
        // Starts at 100 so no partial progress shows before a page loads.
        titleBar.setProgress(100);
        tabFrame = (FrameLayout) rootContainer.findViewById(R.id.tab_frame);
        bottomBar = new BottomBar(hostActivity, mainController, this, tabContainer);
        addDimView();
        addTitleBar(titleBar);
        findBarContainer = (FrameLayout)rootContainer.findViewById(R.id.bottom_bar_find);
        adContainer = rootContainer.findViewById(R.id.ad_container);
        toaster = UiHandler.getInstance();
        pageProgressView = (PageProgressView) rootContainer.findViewById(R.id.progress_view);
        pageProgressView.setProgress(100);
        maskLayout = rootContainer.findViewById(R.id.bg2);
        copyContainer = rootContainer.findViewById(R.id.f);
        // Closes the state opened by toggleMenu: it clears WebView focus, sets the 48 bottom
        // margin and hides the bottom bar. When a find session is open (firstRun) and the find bar
        // is visible, it hides the bar and passes the search input to onViewClick. It then creates
        // the floating window the first time or shows the existing one, hides the mask and clears
        // splashShown. A null search input returns early and skips the floating window step.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserWebView webView = getCurrentWebView();
                if (webView == null) {
                    return;
                }
                webView.clearFocus();
                setHomeVisible(false);
                stopLoading();
                if (BrowserApplication.firstRun) {
                    if (findBarContainer.getVisibility() == View.VISIBLE) {
                        findBarContainer.setVisibility(View.GONE);
                        if (searchInput == null) {
                            return;
                        }
                        onViewClick(searchInput);
                    }
                }
                boolean isCreated = FloatWindowManager.isWindowCreated();
                if (!isCreated) {
                    FloatWindowManager.createWindow(activity);
                } else {
                    FloatWindowManager.showWindow(activity);
                }
                maskLayout.setVisibility(View.GONE);
                BrowserApplication.splashShown = false;
            }
        });
        // Attached to the root content frame, so the listener sees every layout change of the
        // whole window.
        registerKeyboardListener(rootContainer);
        // Created here so the first showInputQuickView finds both views; after a removal they are
        // rebuilt on demand.
        initQuickViews();
        popupDialog = new BrowserMenuDialog(hostActivity, mainController, this);
        videoButton = rootContainer.findViewById(R.id.v);
        secondaryButton = rootContainer.findViewById(R.id.s);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoButtonClick(v);
            }
        });
        // Depends on the DatabaseManager singleton already holding an open database.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        videoStore = new VideoHistoryDao(database, BrowserApplication.getInstance());
    }


    /**
     * Shows the quick input row above the keyboard and, when allowed, the copy row as well. Both
     * views are first removed from their parents, because addView on a view that already has a
     * parent throws. refresh reports whether the copy row has content. The input row is added in
     * both branches.
     */
    private void showInputQuickView() {
        if (inputQuickView == null || topCopyView == null) {
            initQuickViews();
        }
        copyContainer.removeView(topCopyView);
        boolean showCopyView = topCopyView.refresh();
        quickViewLayer.removeView(inputQuickView);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (showCopyView) {
            quickViewLayer.addView(inputQuickView, inputParams);


            // The copy row also needs offlineMode; it then takes a second row, so the quick input
            // layer moves down to a 96 top margin.
            if (showCopyView && BrowserApplication.offlineMode) {
                copyContainer.setVisibility(View.VISIBLE);
                copyContainer.addView(topCopyView, inputParams);
                ToolbarAnimator.setTopMargin(quickViewLayer, 96);
            } 
        } else {
            quickViewLayer.addView(inputQuickView, inputParams);
        }
        // The flag is cleared after every call, so the copy row appears at most once each time
        // offlineMode is set.
        BrowserApplication.offlineMode = false;
    }



    /**
     * Asks for the keyboard with SHOW_IMPLICIT; any exception is printed and swallowed.
     */
    private void showKeyboard() {
        try {
            inputMethodManager.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores a non-null view as focusedView and falls back to inputQuickView when none has been
     * stored. The keyboard is hidden only while the quick input row is visible, and the hiding is
     * posted to the UI thread.
     */
    @Override
    public void onViewClick(View focusedView) {
        if (focusedView != null) {
            this.focusedView = focusedView;
        }
        if (this.focusedView == null) {
            this.focusedView = inputQuickView;
        }
        if (inputQuickView != null && inputQuickView.getVisibility() == View.VISIBLE && inputMethodManager != null) {
            this.activity.runOnUiThread(this::hideKeyboard);
        }
    }

   /**
    * Does nothing in fullScreenMode, and otherwise acts only in debugMode with a current tab. It
    * sets the home margin, removes the floating window, hides the page progress view, shows the
    * tab's home and then hides the mask.
    */
   public void restoreTabState() {
        Tab currentTab = getCurrentTab();
        if (BrowserApplication.fullScreenMode) {
            return;
        }
        if (BrowserApplication.debugMode) {
            if (currentTab == null) {
                return;
            }
            setHomeVisible(true);
            FloatWindowManager.removeWindow(activity);
            onLoadStart();
            currentTab.showHome();
            onPageStarted();
        }
    }


    /**
     * Looks up the tab's home fragment by the tag "home" plus the tab's hash code; the result is
     * null if no fragment carries that tag.
     */
    @Override
    public void onTabSelected(Tab tab) {
        tab.setHomeFragment(fragmentManager.findFragmentByTag("home" + tab.hashCode()));
    }

    /**
     * Clears WebView focus and hides the bottom bar; it does nothing when there is no WebView.
     */
    @Override
    public void hideMenu() {
        BrowserWebView webView = getCurrentWebView();
        if (webView == null) {
            return;
        }
        webView.clearFocus();
        stopLoading();
        
    }

    /**
     * Returns early when no view has ever been stored, so showKeyboard never runs without a
     * target.
     */
    public void showKeyboardFor(View focusedView) {
        if (focusedView != null) {
            this.focusedView = focusedView;
        }
        if (this.focusedView == null) {
            return;
        }
        if (inputMethodManager != null) {
            this.activity.runOnUiThread(this::showKeyboard);
        }
    }

    /**
     * Hides the keyboard for the given view or the last stored one, posted to the UI thread.
     */
    public void hideKeyboardFor(View focusedView) {
        if (focusedView != null) {
            this.focusedView = focusedView;
        }
        if (this.focusedView != null && inputMethodManager != null) {
            this.activity.runOnUiThread(this::hideKeyboard);
        }
    }

    /**
     * Slides the toolbar out at once, hides the bottom bar and sets the content bottom margin to
     * 0.
     */
    public void applyFullscreen() {
        hideNavigation();
        stopLoading();
        setHomeVisible(true);
    }

    /**
     * Only shows the toast that showTabSwitcher shows.
     */
    public void showTabLimit() {
        showTabSwitcher();
    }

    public void showCurrentTab() {
        updateTabCount();
    }

    /**
     * Redraws the title and bottom bars for the currentTab field and refreshes the tab count.
     */
    public void refreshDisplay() {
        onTabOpened(getCurrentTab());
        updateTabCount();
    }

    public void setCurrentTabFlag(boolean b) {
        currentTab.setToolbarHidden(b);
    }



    /**
     * Builds a new reader fragment if the field is null; the new instance is not added to the
     * fragment manager here.
     */
    @Override
    public NovelReaderFragment getBrowserMenu() {
        if (tabFragment == null) {
            tabFragment = NovelReaderFragment.newInstance(mainController);
        }
        return tabFragment;
    }

    /**
     * Writes the URL into the title bar's clearButton text.
     */
    @Override
    public void showUrl(String url) {
        titleBar.clearButton.setText(url);
    }

    public BrowserMenuDialog getPopupDialog() {
        return popupDialog;
    }

    /**
     * Reads from the currentTab field set by onTabPinned, unlike getCurrentWebView.
     */
    WebView getTabWebView() {
        if (currentTab != null) {
            return currentTab.getWebView();
        } else {
            return null;
        }
    }

    /**
     * Handles find-bar actions sent through onIndexSelected: 1 and 2 call findNext backward and
     * forward, 3 clears highlights, and 4 closes the session. It needs both a bound WebView and a
     * search input, so nothing happens before showItem and bindInput have run.
     */
    @Override
    public void setMode(int i) {
        if (currentWebView == null || searchInput == null) {
            return;
        }
        if (i == 1) {
            currentWebView.findNext(false);
            onViewClick(findView.findInput);
        } else if (i == 2) {
            currentWebView.findNext(true);
            onViewClick(findView.findInput);
        } else if (i == 3) {
            currentWebView.clearMatches();
        } else if (i == 4) {
            // Closing shows the bottom bar again, hides and removes the find view, unbinds the
            // WebView and clears firstRun, which the mask click and toggleMenu read as the find
            // bar flag.
            if (bottomBar == null || findBarContainer == null) {
                return;
            }
            currentWebView.clearMatches();
            showBottomBar(); 
            findBarContainer.setVisibility(View.GONE);
            onViewClick(findView.findInput);
            if (findView != null) {
                findBarContainer.removeView(findView);
                findView = null;
                currentWebView = null;
            }
            BrowserApplication.firstRun = false;
        }
    }

    /**
     * Stores the find view's edit text as searchInput and asks for the keyboard 100 ms later on a
     * Handler bound to the calling thread's looper. A null edit text is ignored.
     */
    @Override
    public void bindInput(EditText editText) {
        if (editText == null) {
            return;
        }
        searchInput = editText;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    @Override
    public void updateNavigation() {
        // 读取当前主题设置
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Any value other than day or night leaves the overlay as it is.
        String model = prefs.getString("browser_model", "day");
        if ("day".equals(model)) {
            themeManager.hideOverlay();
        } else if ("night".equals(model)) {
            themeManager.showOverlay();
        }   
    }


    public void addContentView(View view) {
        contentFrame.addView(view);
    }


    /**
     * Shows the loading state in the title bar; in fullScreenMode the separate page progress view
     * is shown unless the splash is up.
     */
    @Override
    public void closeDrawer() {
        titleBar.showLoading();
        if (BrowserApplication.fullScreenMode) {
            if (!BrowserApplication.splashShown) {
                pageProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    public Tab getCurrentTab() {
        return this.currentTab;
    }

    @Override
    public void onTabIndexChanged(int i) {
        // Forwards the index to the reader fragment unchanged.
        tabFragment.onPageEvent(i);

    }



    /**
     * Events for inactive tabs are ignored, so only the shown tab updates the title and bottom
     * bars.
     */
    @Override
    public void onTabOpened(Tab tab) {
        if (!tab.isActive()) {
            return;
        }
        titleBar.updateForTab(tab);
        bottomBar.updateTabUi(tab, false);
    }

    /**
     * Like onTabOpened, but only the title bar's loading icon is updated, and the state flag is
     * passed on to the bottom bar.
     */
    @Override
    public void onTabStateChanged(Tab tab, boolean state) {
        if (!tab.isActive()) {
            return;
        }
        titleBar.updateLoadingIcon(tab);
        bottomBar.updateTabUi(tab, state);
    }


    /**
     * Slides the toolbar out at once, hides the bottom bar and sets the 48 bottom margin.
     */
    @Override
    public void reloadPage() {
        hideNavigation();
        stopLoading();
        setHomeVisible(false);
        
    }


    /**
     * Enters fullscreen video for a WebView custom view. A current Jzvd player or an already shown
     * custom view makes it reject the new view at once through onCustomViewHidden. Window
     * brightness is recorded before the duplicate check, so a rejected second call still
     * overwrites it. The left touch area drives brightness and the right one drives volume, and
     * finger up resets both drags. The gesture tip is shown only on the first fullscreen ever,
     * tracked by a preference.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (Jzvd.CURRENT_JZVD != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        customViewContainer.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
        fullscreenBrightness = activity.getWindow().getAttributes().screenBrightness;
        if (customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        customViewContainer.addView(view);
        customView = view;
        leftTouchArea.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                brightnessDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideVideoControls();
                }
                // Returning true consumes every touch, so the video view below never receives
                // touches in these areas.
                return true;
            }
        });
        rightTouchArea.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                volumeDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideVideoControls();
                }
                return true;
            }
        });
        // Kept for hideCustomView, which must report back to the WebView when the fullscreen view
        // closes.
        this.customViewCallback = customViewCallback;
        customViewContainer.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);
        if (!PreferenceUtils.getVideoGuide(activity)) {
            PreferenceUtils.setVideoGuide(activity, true);
            videoTipLayout.setVisibility(View.VISIBLE);
            toaster.sendDelayedMessage(2131427342, 5000L);
        }
        // false turns fullscreen on; see setFullscreen2.
        setFullscreen2(false);
    }

    @Override
    public void refreshTitleBar() {
        // Copies the field to a local so the null check and the call use the same reference.
        TitleBar bar = titleBar;
        if (bar != null) {
            bar.showStateForCurrentTab();
        }
    }

    /**
     * Maps a vertical drag on the left touch area to window brightness.
     */
    private class BrightnessGestureListener extends GestureDetector.SimpleOnGestureListener {

        private Activity activity;

        BrightnessGestureListener(Context context) {
            this.activity = (Activity) context;
        }

        /**
         * Brightness is set relative to its value at the start of the drag. A window value of 0 or
         * below falls back to 0.5, and the result is clamped to 0.01..1. For example, a start of
         * 0.5 and a ratio of 0.25 give 0.75, shown as progress 75. The progress value is
         * truncated, so 0.756 shows as 75.
         */
        private void adjustBrightness(float deltaYRatio) {
            // 如果尚未获取初始亮度，则尝试读取系统值或使用默认
            if (savedScreenBrightness < 0) {
                savedScreenBrightness = activity.getWindow().getAttributes().screenBrightness;
                if (savedScreenBrightness <= 0f) {
                    // 窗口亮度为 -1 表示使用系统亮度；退回到 0.5 作为默认
                    savedScreenBrightness = 0.5f;
                }
                // Keeps the baseline at 0.01 or above, the same floor the clamp below uses.
                if (savedScreenBrightness < 0.01f) savedScreenBrightness = 0.01f;
            }
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            float brightness = savedScreenBrightness + deltaYRatio;
            params.screenBrightness = brightness;
            if (params.screenBrightness > 1) {
                params.screenBrightness = 1f;
            } else if (params.screenBrightness < 0.01f) {
                params.screenBrightness = 0.01f;
            }
            activity.getWindow().setAttributes(params);
            brightnessOverlay.setVisibility(View.VISIBLE);
            int percent = (int) (params.screenBrightness * 100);
            brightnessProgress.setProgress(percent);
        }

        /**
         * The ratio is the distance from the down point to the current point over the display
         * height, so an upward drag is positive. For example, a down y of 900, a current raw y of
         * 400 and a height of 2000 give 0.25. The down point's y is taken relative to the view and
         * the current point's y is raw. Each scroll measures from the start of the drag, not from
         * the last event, so the baseline plus the total movement decides the value.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            float y = e1.getY();
            int endY = (int) e2.getRawY();
            float ratio = (y - endY) / height;
            adjustBrightness(ratio);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Called on finger up. Resetting both baselines makes the next drag start from the current
     * brightness and volume.
     */
    private void hideVideoControls() {
        // 恢复为未聚焦状态，下一次触控视作新的聚焦操作
        savedVolume = -1;
        savedScreenBrightness = -1f;
        volumeOverlay.setVisibility(View.GONE);
        brightnessOverlay.setVisibility(View.GONE);
    }

    /**
     * Maps a vertical drag on the right touch area to the music stream volume.
     */
    private class VolumeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Activity activity;
        private AudioManager audioManager;
        private int maxVolume;

        VolumeGestureListener(Context context) {
            this.activity = (Activity) context;
            initAudioManager();
        }

        /**
         * The maximum is read once, when the listener is built, and scales every later drag.
         */
        private void initAudioManager() {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        /**
         * Volume is set relative to its level at the start of the drag. For example, a maximum of
         * 15, a start of 5 and a ratio of 0.25 give a delta of (int) 3.75 = 3 and a volume of 8,
         * shown as 100 * 8 / 15 = 53. The result is clamped to 0..max, and flags 0 set the volume
         * without the system volume panel.
         */
        private void adjustVolume(float deltaYRatio) {
            // 如果尚未获取初始音量（即“聚焦”），则在第一次触控时记录系统当前音量
            if (savedVolume == -1) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (savedVolume < 0) savedVolume = 0;
            }
            int delta = (int) (deltaYRatio * maxVolume);
            int finalVolume = savedVolume + delta;
            if (finalVolume > maxVolume) {
                finalVolume = maxVolume;
            } else if (finalVolume < 0) {
                finalVolume = 0;
            }
            int percent = 100 * finalVolume / maxVolume;
            volumeOverlay.setVisibility(View.VISIBLE);
            volumeProgress.setProgress(percent);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, finalVolume, 0);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            float y = e1.getY();
            int endY = (int) e2.getRawY();
            float ratio = (y - endY) / height;
            adjustVolume(ratio);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * A null focusedView throws when its window token is read; the exception is caught and
     * printed, so the keyboard simply stays.
     */
    private void hideKeyboard() {
        try {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True from a successful onShowCustomView until hideCustomView removes the view.
     */
    boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void exitFullscreen() {
        // Only calls the title bar's openScanner.
        titleBar.openScanner();
    }

    @Override
    public void openNewWindow() {
        // openNewWindow and onPageFinished toggle the same gesture tip overlay, hiding and showing
        // it.
        overlayView.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int code, String message) {
        // The error code and message are not used; any error only shows the overlay.
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageProgress(int progress) {
        // The overlay is hidden when progress arrives for a page that is not the home page.
        if (overlayView.isShown() && !getCurrentTab().getPageInfo().isHomePage) {
            overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Brings back the top bar, the bottom bar and the 0 bottom margin together.
        setTopBarVisible(true);
        showBottomBar();
        setHomeVisible(true);
    }

    /**
     * Leaves fullscreen video: it restores user orientation, hides the containers, reports to the
     * WebView, removes the view, puts back the brightness recorded on entry and clears the
     * fullscreen window flags. All steps share one try block, so an exception, such as a null
     * callback when no custom view was shown, is printed and the remaining steps are skipped.
     */
    @Override
    public void hideCustomView() {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            customViewContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            customViewContainer.setVisibility(View.GONE);
            if (customView != null) {
                customViewContainer.removeView(customView);
                customView = null;
            }
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // 恢复进入全屏前的屏幕亮度
            params.screenBrightness = fullscreenBrightness;
            activity.getWindow().setAttributes(params);
            setFullscreen2(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addDimView() {
        tabContainer.addView(dimView);
    }

    @Override
    public void setOrientation(int i) {
        // Copies the field to a local so the null check and the call use the same reference; the
        // int argument is passed to removeNovelInfo unchanged.
        NovelReaderFragment tabFragment = this.tabFragment;
        if (tabFragment != null) {
            tabFragment.removeNovelInfo(i);
        }
    }

    /**
     * Receives text from the find view through onTextSubmitted and highlights all matches
     * asynchronously; nothing happens outside a find session.
     */
    @Override
    public void saveUrl(String newText) {
        if (currentWebView != null) {
            currentWebView.findAllAsync(newText);
        }
    }

    private FrameLayout.LayoutParams createMatchParentParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void goForward() {
        // Only sets the title bar to the INPUTURL state with argument 1.
        titleBar.setState(TitleEnum.INPUTURL, 1);
    }

    /**
     * Opens the mask state: nested scrolling on the WebView is turned off until collapseToolbar
     * turns it back on. During a find session (firstRun) the bottom bar is hidden and the find bar
     * shown; otherwise the bottom bar is shown. It does nothing without a current tab.
     */
    @Override
    public void toggleMenu() {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return;
        }
        BrowserWebView webView = currentTab.getWebView();
        if (webView != null) {
            webView.setNestedScrollingEnabled(false);
        }
        if (BrowserApplication.firstRun) {
            stopLoading();
            findBarContainer.setVisibility(View.VISIBLE);
        } else {
            showBottomBar();
        }
        maskLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the two quick views and wires their buttons to the title bar.
     */
    private void initQuickViews() {
        inputQuickView = new InputQuickView(activity);
        topCopyView = new TopCopyView(activity);
        topCopyView.setOnButtonClickListener(new TopCopyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(String text) {
                // Texts shorter than 3 characters are ignored. Otherwise the first two characters
                // are the action and the rest after the third character is the value, so "ab:xyz"
                // gives action "ab" and value "xyz"; the character at index 2 is skipped.
                if (text.isEmpty() || text.length() < 3) {
                    return;
                }
                String action = text.substring(0, 2);
                String value = text.substring(3, text.length());
                titleBar.handleAction(action, value);
            }
        });
        inputQuickView.setOnButtonClickListener(new InputQuickView.OnQuickClickListener() {
            @Override
            public void onQuickClick(String text) {
                // A quick-row button inserts its text into the URL field.
                titleBar.insertIntoUrl(text);
            }
        });
    }

    @Override
    public void onResume() {
        // The tab count is refreshed on every resume, and the tab in the currentTab field is
        // resumed if there is one.
        bottomBar.refreshTabCount();
        Tab tab = currentTab;
        if (tab != null) {
            tab.resume();
        }
        
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // An open menu dialog is dismissed on every configuration change.
        BrowserMenuDialog popupDialog = this.getPopupDialog();
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        if (FictionConfig.guideShown) {
            // While the guide flag is set, the current tab's content view is laid out again; a
            // missing tab or view is caught and printed.
            try {
                tabManager.getCurrentTab().getContentView().requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setStatus(boolean z, String status) {
        // Passes the match count from the find results to the find view.
        findView.setFindCount(z, status);
    }

    /**
     * Opens a find session. It hides the bottom bar, shows the find bar and replaces any previous
     * find view. It binds the current tab's WebView for setMode and saveUrl, and sets firstRun,
     * which the mask click and toggleMenu read as the find bar flag.
     */
    @Override
    public void showItem(TextInputCallback callback) {
        if (bottomBar == null || findBarContainer == null) {
            return;
        }
        stopLoading();
        findBarContainer.setVisibility(View.VISIBLE);
        if (findView != null) {
            findBarContainer.removeAllViews();
        }
        currentWebView = getCurrentTab().getWebView();
        // Built with the application context; the callback receives the find view's input, submit
        // and index events.
        findView = new WebFindView(BrowserApplication.appContext, callback);
        findBarContainer.addView(findView, createBottomParams());
        BrowserApplication.firstRun = true;
    }

    // 页内查找框（WebFindView）的输入、查找与上一个/下一个/关闭
    @Override
    public void attachEditText(EditText editText) {
        // The find view's edit text becomes searchInput, which setMode needs before it acts.
        bindInput(editText);
    }

    @Override
    public void onTextSubmitted(String text) {
        // Submitted find text runs findAllAsync on the bound WebView.
        saveUrl(text);
    }

    @Override
    public void onIndexSelected(int index) {
        // The index is one of the codes 1 to 4 handled by setMode.
        setMode(index);
    }

    private FrameLayout.LayoutParams createBottomParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 80 is Gravity.BOTTOM, which pins the find view and ad block panel to the bottom of their
        // containers.
        lp.gravity = 80;
        return lp;
    }

    private void addTitleBar(View titleBar) {
        // Puts the title bar inside the main container that the toolbar animations move.
        mainContainer.addView(titleBar);
    }



    /**
     * Each call adds a new ad block panel for the current tab's WebView at the bottom of the ad
     * container; nothing is added without a WebView.
     */
    public void showAdBlockDialog() {
        BrowserWebView v = getCurrentTab().getWebView();
        if (v == null) {
            return;
        }
        ImageUtil.setViewVisibility(adContainer, View.VISIBLE);
        AdBlockdBottom adBlockdBottom = new AdBlockdBottom(activity, v);
        adContainer.addView(adBlockdBottom, createBottomParams());
    }


    @Override
    public void showSearch() {
        // Only hides the gesture tip layout, and only when it is visible.
        if (videoTipLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        this.videoTipLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTabSwitcher() {
        Activity activity = this.activity;
        // Shows a short toast with an app string resource.
        Toast.makeText(activity, activity.getString(2131755600), Toast.LENGTH_SHORT).show();
    }

    public void hideNavigation() {
        // Duration 0 slides the toolbar out at once.
        ToolbarAnimator.slideOut(nestedScrollParent, mainContainer, 0);     
    }

    /**
     * true sets the content's bottom margin to 0 and false sets it to 48, the space the bottom bar
     * takes.
     */
    @Override
    public void setHomeVisible(boolean visible) {
        activity.getWindow().getAttributes();
        if (visible) {
            ToolbarAnimator.setBottomMargin(nestedScrollParent, 0);
        } else {
            ToolbarAnimator.setBottomMargin(nestedScrollParent, 48);
        }
    }


    /**
     * Sets the title bar text from the tab's WebView; only the active tab is handled, and a null
     * URL stops it. An empty title falls back to the URL. On a normal page, the title is passed
     * through redirectUrl when the URL contains the domain suffix and is used as is otherwise. On
     * the home or error page, the URL itself is passed through redirectUrl.
     */
    @Override
    public void onTabRemoved(Tab tab) {
        WebView view = tab.getWebView();
        if (view == null) {
            return;
        }
        String url = view.getUrl();
        String title = view.getTitle();
        if (url == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        if (tab.isActive()) {
            if (!tab.getPageInfo().isHomePage && !tab.getPageInfo().isErrorPage) {
                if (url.contains(com.my.browserplus.utils.BrowserUtils.getDomainSuffix())) {
                    String originalUrl = com.my.browserplus.utils.BrowserUtils.redirectUrl(activity, title);
                    titleBar.setUrlTitle(originalUrl);
                } else {
                    titleBar.setUrlTitle(title);
                }
            } else {
                String decodedUrl = com.my.browserplus.utils.BrowserUtils.redirectUrl(activity, url);
                titleBar.setUrlTitle(decodedUrl);
            }
        }
    }

    @Override
    public void restoreSession() {
        if (FictionConfig.guideShown) {
            return;
        }
        // Slides the toolbar in at once unless the guide flag is set.
        ToolbarAnimator.slideIn(nestedScrollParent, mainContainer, 0, mainController.getMainActivity(), false);
    }

    @Override
    public void scrollToTop() {
        // Forwards the call to the reader fragment.
        tabFragment.scrollToTop();
    }

    @Override
    public void moveTab(Tab tab, int i) {
        if (!tab.isActive()) {
            return;
        }
        // Only the active tab updates the title bar; the index is not used.
        titleBar.updateForTab(tab);
    }

    @Override
    public void hideVideo() {
        // In fullScreenMode, shows the mask.
        if (BrowserApplication.fullScreenMode) {
            maskLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTitle(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        // URLs containing the domain suffix are passed through redirectUrl before they are shown;
        // other URLs are shown as they are. Empty input is ignored.
        String displayUrl = originUrl.contains(com.my.browserplus.utils.BrowserUtils.getDomainSuffix()) ? com.my.browserplus.utils.BrowserUtils.redirectUrl(activity, originUrl) : originUrl;
        titleBar.setUrlTitle(displayUrl);
    }

    

    /**
     * true leaves fullscreen: it clears FLAG_FULLSCREEN and LAYOUT_NO_LIMITS and, on Lollipop and
     * later, swaps the translucent status bar for drawn system bar backgrounds. false does the
     * reverse. onShowCustomView passes false and hideCustomView passes true.
     */
    public void setFullscreen2(boolean fullscreen) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onPageFinished() {
        // Shows the gesture tip overlay once the page has finished.
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns nested scrolling off on the new tab's WebView, shows the bottom bar and hides the mask
     * if it is shown.
     */
    @Override
    public void onNewTab() {
        BrowserWebView webView = tabManager.getCurrentTab().getWebView();
        if (webView != null) {
            webView.setNestedScrollingEnabled(false);
        }

        // 确保底部导航栏显示
        showBottomBar();

        if (maskLayout.getVisibility() == View.VISIBLE) {
            maskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress of an active tab. The title bar progress is skipped while the tab shows
     * its home. In fullScreenMode without the splash and with a visible floating window, the page
     * progress view gets the value and stays; in every other active case it is hidden.
     */
    @Override
    public void onTabFocused(Tab tab) {
        int progress = tab.getProgress();
        if (tab.isActive()) {
            if (!tab.isHomeShown()) {
                titleBar.setProgress(progress);
            }
            if (BrowserApplication.fullScreenMode) {
                if (!BrowserApplication.splashShown) {
                    if (FloatWindowManager.isWindowVisible()) {
                        pageProgressView.setProgress(progress);
                        return;
                    }
                }
            }
            pageProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bottom bar; it is the reverse of showBottomBar. The margin goes from 0 to -48 dp
     * in 10 ms and the bar becomes GONE at the end.
     */
    @Override
    public void stopLoading() {
        // 如果底部栏已经隐藏，则不需要重复执行动画
        if (bottomBar == null || bottomBar.getVisibility() == View.GONE) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, com.my.browserplus.utils.BrowserUtils.toPixels(48));
        animator.setDuration(10);
        animator.addUpdateListener(animation -> updateBottomBarMargin(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBar.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Reverses toggleMenu: it turns nested scrolling back on, shows the bottom bar and hides the
     * mask; without a current tab it only hides the mask.
     */
    @Override
    public void collapseToolbar() {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            maskLayout.setVisibility(View.GONE);
            return;
        }
        BrowserWebView webView = currentTab.getWebView();
        if (webView != null) {
            webView.setNestedScrollingEnabled(true);
        }
        showBottomBar();
        maskLayout.setVisibility(View.GONE);
    }

    @Override
    public void expandToolbar() {
        // Hides the title bar progress, and in fullScreenMode without the splash also hides the
        // page progress view.
        titleBar.hideProgress();
        if (BrowserApplication.fullScreenMode && !BrowserApplication.splashShown) {
            pageProgressView.setVisibility(View.GONE);
        }
    }

    public void updateTabCount() {
        // The count is read from the main controller's tab manager.
        bottomBar.setTabCount(mainController.getTabManager().getTabCount());
    }

    /**
     * Each call builds a new path from the latest touch point, shows the image and starts the
     * flight.
     */
    public void showAnimator() {
        animateImageToBottomBar();
        flyImage.setVisibility(View.VISIBLE);
        flyAnimator.start();
    }

    public void adjustContentTopMargin() {
        ViewGroup.LayoutParams params = this.tabContainer.getLayoutParams();
        // The cast assumes the tab container sits in a LinearLayout; layout params are set again
        // only when the top margin is not already 0.
        LinearLayout.LayoutParams adjustedParams = (LinearLayout.LayoutParams) params;
        if (adjustedParams.topMargin != 0) {
            adjustedParams.topMargin = 0;
            this.tabContainer.setLayoutParams(adjustedParams);
        }
    }

    public void setTopBarVisible(boolean visible) {
        // Slides the top bar in at once; the flag is passed to ToolbarAnimator.slideIn.
        ToolbarAnimator.slideIn(nestedScrollParent, mainContainer, 0, mainController.getMainActivity(), visible);
    }

    public void detachTabViewForTab(Tab tab) {
        detachTabView(tab);
    }

    @Override
    public void onPageStarted() {
        // Hides the mask if it is visible.
        if (maskLayout.getVisibility() == View.VISIBLE) {
            maskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStart() {
        // Hides the page progress view if it is visible.
        if (pageProgressView == null) {
            return;
        }
        int visibility = pageProgressView.getVisibility();
        if (visibility != View.VISIBLE) {
            return;
        }
        pageProgressView.setVisibility(View.GONE);
    }

     /**
      * Switches the shown tab. The old tab's flipper is detached before the new one is attached,
      * then the title bar is brought in front of its siblings and the bars and progress are
      * refreshed. A tab whose state was saved is restored. Pinning the tab that is already shown
      * skips the detach and attaches it again. A null tab is ignored.
      */
     @Override
    public void onTabPinned(Tab tab) {
        if (tab == null) {
            return;
        }
        Tab oldTab = currentTab;
        if (tab != oldTab && oldTab != null) {
            detachTabView(oldTab);
        }
        currentTab = tab;
        attachTabView(currentTab);
        titleBar.bringToFront();
        onTabOpened(currentTab);
        onTabFocused(currentTab);
        removeTabFromRecentList(currentTab);
        // Keeps the application's home flag in step with the newly shown tab.
        BrowserApplication.homeShown = tab.isHomeShown();
    }

    /**
     * The stored hash list marks tabs whose state is waiting to be restored. When the tab's hash
     * code is found, the tab restores its state and that hash is removed from the list, which is
     * saved back, so the restore runs only for the first pin after saving.
     */
    private void removeTabFromRecentList(Tab currentTab) {
        List<String> tabHashList = PreferenceUtils.getHashList(activity);
        if (tabHashList.size() <= 0) {
            return;
        }
        for (int index = 0; index < tabHashList.size(); index++) {
            if (("" + currentTab.hashCode()).equals(tabHashList.get(index))) {
                currentTab.restoreState();
                tabHashList.remove("" + currentTab.hashCode());
                PreferenceUtils.setHashList(activity, tabHashList);
            }
        }
    }

    /**
     * Gives the tab's ViewFlipper to the reader fragment to show; a null tab is ignored.
     */
    private void attachTabView(Tab tab) {
        if (tab == null) {
            return;
        }
        ViewFlipper flipper =  tab.getViewFlipper();
        tabFragment.attachFlipper(flipper);
    }

    @Override
    public void dismissMenu() {
        
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void showTabsWebView() {

    }

    public boolean isTabVisible() {
        // True only while the reader fragment is added, not hidden and has a visible view.
        return tabFragment.isVisible();
    }

}
