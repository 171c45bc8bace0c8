/*
 * Runs the reading mode of a browser tab. It renders chapters through a PageView and PageReader
 * pair taken from the current Tab, and offers a settings panel (theme, font size, line spacing,
 * page-turn mode), a chapter catalogue drawer, timed auto-reading and read-aloud controls.
 * Asynchronous work funnels through uiHandler's message codes: openNovel posts msgLoadChapter, the
 * off-screen MyWebView's injected script reports back through JsBridge with msgCatalogueTimeout,
 * and timer threads post msgTimerTick. catalogueLoadState is shared between the bridge thread,
 * timeout messages and the handler to tell a result from a timeout. The static mainController must
 * be set through newInstance before onViewCreated. initReader enters reading mode and exitReadMode
 * leaves it.
 */
package com.my.browserplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.adapter.ChapterAdapter;
import com.tormetra.publiccode.bean.NovelTextInfo;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.bean.chapter.ChapterListEntity;
import com.tormetra.publiccode.callback.LoadMoreListener;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.noveltranscode.AppUtil;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.noveltranscode.ViewPagerScroller;
import com.tormetra.publiccode.noveltranscode.bookmark.BookDao;
import com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper;
import com.tormetra.publiccode.noveltranscode.pager.BackgroundPagerAdapter;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.ClickThrottle;
import com.tormetra.publiccode.util.ImageUtil;
import com.tormetra.publiccode.util.SettingsStore;
import com.tormetra.publiccode.util.TextViewUtils;
import com.tormetra.publiccode.util.ToastHelper;
import com.tormetra.publiccode.view.AutoReadDialog;
import com.tormetra.publiccode.view.ChapterNavDialog;
import com.tormetra.publiccode.view.FeedbackDialogs;
import com.tormetra.publiccode.view.FictionExitDialog;
import com.tormetra.publiccode.view.FileActionDialog;
import com.tormetra.publiccode.view.MyWebView;
import com.tormetra.publiccode.view.RefreshHeader;
import com.my.browserplus.BookmarkHistoryActivity;
import com.my.browserplus.BrowserActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.FeedbackActivity;
import com.my.browserplus.FloatWindowManager;
import com.my.browserplus.adapter.SpeedListAdapter;
import com.my.browserplus.core.controller.BrowserController2;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.entity.ReadSpeedBean;
import com.my.browserplus.event.BundleEvent;
import com.my.browserplus.reader.ReaderConfig;
import com.my.browserplus.reader.aloud.ReadAloudHelper;
import com.my.browserplus.reader.aloud.ReadAloudTextUtils;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PanelAnimator;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ThemeManager;
import com.my.browserplus.yuedu.page.PageReader;
import com.my.browserplus.yuedu.page.PageView;
import com.my.browserplus.yuedu.page.animation.PageAnimation;
import com.my.browserplus.yuedu.service.ReadAloudService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.adblockplus.libadblockplus.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that implements the reader callbacks (page changes, menu clicks, page events, errors)
 * and the click listener for every button in its layout. FictionConfig.guideShown acts as the
 * shared "in reading mode" switch: initReader sets it and exitReadMode clears it. Most visibility
 * rules below depend on it, including the background pager auto-turn, the auto-read panel,
 * automatic menu hiding and the loading hint.
 */
public class NovelReaderFragment extends BaseFragment implements View.OnClickListener, PageReader.Listener,
        PageView.PageEventListener, PanelAnimator.SlideEndCallback {

    private PageView pageView;
    private PageReader pageReader;
    private View themeButton1;
    private View themeButton2;
    private View themeButton3;
    private View themeButton4;
    private ImageView modeIcon1;
    private ImageView modeIcon2;
    private ImageView modeIcon3;
    private ImageView modeIcon4;
    private TextView fontSizeText;
    private LinearLayout rowSpacingLarge;
    private LinearLayout rowSpacingMedium;
    private LinearLayout rowSpacingSmall;
    private TextView pageModeFirst;
    private TextView pageModeSecond;
    private TextView pageModeThird;
    private TextView pageModeFourth;
    private TextView pageModeFifth;
    private TextView autoReadText;
    private RelativeLayout playControlLayout;
    private TextView autoPlayText;
    private ImageView pauseButton;
    private ImageView playButton;
    private RecyclerView speedRecycler;
    private RelativeLayout tipLayout;
    private LinearLayout pageLoadingLayout;
    private ImageView loadingIcon;
    private RelativeLayout rootLayout;
    private LinearLayout autoReadPanel;
    private ViewPager backgroundPager;
    private BackgroundPagerAdapter backgroundAdapter;
    private RelativeLayout bottomBar;
    private RelativeLayout toolbarPanel;
    private LinearLayout bottomMenuLayout;
    private RelativeLayout settingsPanel;
    private TextView feedbackText;
    private ImageView dayNightButton;
    private TextView dayNightText;
    private TextView tabCountText;
    private LinearLayout bookmarkLayout;
    private TextView bookmarkText;
    private BookDao urlEntityDao;

    /**
     * True when a bookmark keyed by the resolved catalogue URL exists. It is refreshed in
     * initReader and onActivityResult, set by a successful saveBookmark, and cleared in
     * exitReadMode. It decides whether the bookmark button opens the bookmark list or adds a
     * bookmark.
     */
    private boolean isBookmarked;
    private TextView loadingNavView;
    private TextView catalogueEmptyText;
    private TextView catalogueErrorText;
    /**
     * Last page selected in backgroundPager. msgAutoTurn stops advancing once this reaches twice
     * the number of background images.
     */
    private int currentPageIndex;
    /**
     * Target index of the last automatic pager turn. msgAutoTurn keeps advancing only while this
     * is below 8.
     */
    private int autoPageIndex;
    private MyWebView webView;
    private RelativeLayout catalogueLayout;
    private DrawerLayout drawerLayout;
    private RecyclerView chapterRecycler;
    private View navLine;
    private TextView chapterNavText;
    private TextView backWebText;
    private LinearLayout chapterLoadingLayout;
    private ImageView chapterLoadingIcon;
    private LinearLayout loadedLayout;
    private TextView chapterTitleText;
    private LinearLayout chapterSortLayout;
    private ImageView sortIcon;
    private TextView chapterSortLabel;
    private SmartRefreshLayout refreshLayout;
    private ChapterAdapter chapterAdapter;
    private FileActionDialog settingDialog;
    private ViewFlipper viewFlipper;
    private FrameLayout flipperContainer;
    private FictionExitDialog bookmarkDialog;

    /**
     * uiHandler message codes. They must stay distinct because one switch dispatches on them.
     * msgCatalogueTimeout carries two things: the delayed timeout message and the JSON result
     * posted by JsBridge. catalogueLoadState tells them apart.
     */
    private final int msgLoadChapter = 0;
    private final int msgHideTip = 1;
    private final int msgHideLoading = 2;
    private final int msgAutoTurn = 4;
    private final int msgAutoPanel = 5;
    private final int msgReloadPage = 8;
    private final int msgCatalogueTimeout = 6;
    private final int msgTimerTick = 7;
    /**
     * Delay in milliseconds before the background pager turns again after a page is selected. The
     * first turn after showBottomBar waits 2000 ms instead.
     */
    private final int autoPageDelay = 5000;

    private FictionBean novelBean;
    /**
     * One-shot gate. msgLoadChapter, initReader and onAloudEvent set it. saveReadProgress and
     * openChapter consume it, so each loaded chapter saves progress or opens a new chapter at most
     * once. onPageEvent ignores touches while it is false.
     */
    private boolean needSaveProgress;
    /**
     * Set by onAloudEvent(2). showTip reads it to show the retry message, then clears it and saves
     * progress. exitReadMode also clears it.
     */
    public boolean loadFailed;
    private List<Integer> backgroundResIds = new ArrayList<>();
    private List<ChapterEntity> chapterList = new ArrayList<>();
    private List<ChapterEntity> selectList = new ArrayList<>();
    /**
     * The "next" URL of the last parsed catalogue page. Load-more and pull-to-refresh both load it
     * into the hidden WebView. An empty value makes load-more report that nothing is left.
     */
    private String nextChapterUrl;
    /**
     * Milliseconds passed to pageView on every auto-read tick and used as the period of a newly
     * scheduled auto-read timer. onSpeedChanged maps speeds 0 to 4 onto 900, 700, 500, 300 and
     * 200.
     */
    private int refreshInterval = 500;
    /**
     * One NovelTextInfo per tab position, indexed by PreferenceUtils.getCurrentPosition. It stores
     * whether a tab shows the novel and the saved chapter and page. addNovelInfo and
     * removeNovelInfo must be called as tabs are added or removed to keep the indexes aligned.
     */
    private ArrayList<NovelTextInfo> novelInfoList = new ArrayList<>();

    @Nullable
    private AutoReadDialog autoReadDialog;
    /**
     * Catalogue load state. 0 means waiting, 1 means a JsBridge result arrived in time, and 2
     * means a late or repeated result, or a timeout with nothing received. The msgCatalogueTimeout
     * branch reads it and resets it to 0 after handling a result or an error.
     */
    private int catalogueLoadState;
    private Tab tab;
    /**
     * Whether the auto-read panel was last requested visible. msgAutoPanel records it even in
     * reading mode, and setAutoReadPanelVisible only animates the panel while it is true.
     */
    private boolean panelVisible;
    /**
     * True between a load-more request and its JsBridge result, so the result is appended instead
     * of replacing the list.
     */
    private boolean loadingMore;
    /**
     * Chapter list order. Pull-to-refresh is enabled only while this is false, so newer pages can
     * be prepended at the top of a descending list.
     */
    private boolean chapterOrderAsc = true;
    private SpeedListAdapter speedAdapter;
    /**
     * True while timed auto-reading is active. The timer may be paused (autoTimer null) while this
     * stays true, as onPause does, so onResume and the dialog's cancel can restart it.
     */
    private boolean autoReading;
    public boolean menuShowing;
    private boolean loadingHintShown;
    private OnExitListener exitListener;
    /**
     * Auto-read timer. Null means not running. Every stop path cancels it and then nulls it, so a
     * null check is enough before startAutoReadTimer creates a new one.
     */
    Timer autoTimer;
    Handler uiHandler;
    /**
     * The three flags below are read and reset by updatePanelState when the menu closes, so each
     * changed setting records one analytics action per menu session.
     */
    boolean dayBgChanged;
    boolean fontSizeChanged;
    boolean rowSpacingChanged;
    private SharedPreferences prefs;
    /**
     * Static controller shared by every instance, assigned in newInstance. Almost every lifecycle
     * method and click handler calls it, so it must be non-null before the view is created.
     */
    private static BrowserController2 mainController;
    /**
     * The three timestamps below throttle the three showTip messages independently to one per 2000
     * ms.
     */
    private long lastTipTime;

    private long lastNoNextTime;
    private long lastRetryTime;
    /**
     * Set when read-aloud reports there is no next chapter. showTip then prefers the "no next
     * chapter" toast. msgLoadChapter clears it when it reloads the reader.
     */
    private boolean autoReadEndedFlag;
    /**
     * Last read-aloud status received over EventBus. handleMediaButton switches on it, and forces
     * it to STOP when the service is not running.
     */
    private ReadAloudService.Status aloudStatus;
    /**
     * False from startReadAloud until the "readAloudStart" event arrives. It keeps stale
     * "readAloudNumber" events from moving the highlight.
     */
    private boolean readAloudPlaying;
    /**
     * Number of 300 ms polls made by the NEXT-status timer in upAloudState while it waits for the
     * page end.
     */
    private int loopCount;

    /**
     * Creates the timer and the handler. Handler(Callback) binds to the looper of the constructing
     * thread, so every message branch below touches views on that thread. The callback returns
     * false, which lets the Handler's own handleMessage run afterwards.
     */
    public NovelReaderFragment() {
        autoTimer = new Timer();
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // A chapter was handed over by openNovel. Progress may be saved again, and the
                    // reader receives the bean. A single bean means a fresh book, so the reader
                    // jumps to chapter 0, page 0. Otherwise it reloads in place. The reader's
                    // current chapter is then read back into novelBean.
                    case msgLoadChapter:
                        needSaveProgress = true;
                        ImageUtil.setViewVisibility(pageLoadingLayout, View.GONE);
                        if (pageReader != null) {
                            if (novelBean != null) {
                                pageReader.setFictionBean(novelBean);
                            }
                            // getFictionBeans reads pageReader, which the outer check has
                            // confirmed is non-null.
                            if ((getFictionBeans() != null) && getFictionBeans().size() == 1)
                                pageReader.jumpTo(0, 0);
                            else {
                                // A reload means reading can continue, so the "no next chapter"
                                // tip set by onAloudEvent(1) is dropped.
                                autoReadEndedFlag = false;
                                pageReader.reload();
                            }
                            novelBean = pageReader.getCurrentChapter();
                        }
                        break;
                    // Hides the tip and stores that the novel guide was seen, so it is not shown
                    // automatically again.
                    case msgHideTip:
                        ImageUtil.setViewVisibility(tipLayout, View.GONE);
                        SettingsStore.setGuideNovel(BrowserApplication.appContext, false);
                        break;
                    // Fired 10 s after onErrorMessage showed the loading layout. Clearing
                    // loadingHintShown lets a later loading message show it again.
                    case msgHideLoading:
                        loadingHintShown = false;
                        if (ImageUtil.isViewShown(pageLoadingLayout))
                            ImageUtil.setViewVisibility(pageLoadingLayout, View.GONE);
                        break;
                    // Automatic background pager turn, only outside reading mode. With 4 images
                    // the turns stop once currentPageIndex reaches 8. Each turn triggers
                    // onPageSelected, which posts this message again after autoPageDelay and keeps
                    // the chain going until a limit stops it.
                    case msgAutoTurn:
                        if (FictionConfig.guideShown || currentPageIndex >= (backgroundResIds.size() * 2))
                            break;
                        int current = backgroundPager.getCurrentItem();
                        // Advances only while autoPageIndex is below 8 and
                        // AppUtil.isNewDay(context, 0) returns true. Otherwise it calls isNewDay
                        // with argument 1 instead.
                        if (autoPageIndex < 8 && AppUtil.isNewDay(context, 0)) {
                            autoPageIndex = current + 1;
                            backgroundPager.setCurrentItem(autoPageIndex, true);
                        } else {
                            AppUtil.isNewDay(context, 1);
                        }
                        break;
                    // msg.obj is the autoboxed Boolean from postAutoReadPanelVisible. The view
                    // changes only outside reading mode, but panelVisible always follows the
                    // request.
                    case msgAutoPanel:
                        boolean show = (boolean) msg.obj;
                        if (!FictionConfig.guideShown)
                            autoReadPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                        panelVisible = show;
                        break;
                    // Handles both the delayed timeout posted when a catalogue load starts and the
                    // JSON result posted by JsBridge. catalogueLoadState decides which one this
                    // is.
                    case msgCatalogueTimeout:
                        switch (catalogueLoadState) {
                            case 0:
                                // no menu info arrived before the timeout
                                webView.stopLoading();
                                // Marks the attempt as failed. A result that still arrives makes
                                // JsBridge compute state 2, which routes it to the network-error
                                // branch.
                                catalogueLoadState = 2;
                                break;
                            case 1:
                                // The timeout message is still pending, so it is removed. This
                                // keeps it from firing later and misreading a following load's
                                // state.
                                uiHandler.removeMessages(msgCatalogueTimeout);
                                catalogueLoadState = 0;
                                Gson gson = new Gson();
                                try {
                                    // The script sends {"chapter":[{"title","link"}],"next":...,
                                    // "select":[...],"pagetitle":...}, with titles URI-encoded. A
                                    // parse failure lands in the catch and leaves the catalogue UI
                                    // as it was.
                                    ChapterListEntity chapterListEntity = gson.fromJson(msg.obj.toString(), ChapterListEntity.class);
                                    // An empty chapter array ends a pending load-more or refresh.
                                    // If the adapter already holds chapters, only a toast is
                                    // shown. Otherwise the drawer switches to the "cannot parse
                                    // catalogue" state with a button back to the web page.
                                    if (chapterListEntity.getChapter().size() == 0) {
                                        if (loadingMore) {
                                            loadingMore = false;
                                            chapterAdapter.setLoadState(3);
                                            chapterAdapter.notifyDataSetChanged();
                                        }
                                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                                            BrowserUtils.showCustomToast((Activity) context, "没有更多章节");
                                            refreshLayout.finishRefresh();
                                        }
                                        if (chapterAdapter.getChapters().size() != 0) {
                                            BrowserUtils.showCustomToast((Activity) context, "无更多章节");
                                            break;
                                        } else {
                                            TextViewUtils.setTextSafe(catalogueErrorText, "目录不支持解析");
                                            TextViewUtils.setTextSafe(catalogueEmptyText, "回网页目录");
                                            ImageUtil.setViewVisibility(loadedLayout, View.VISIBLE);
                                            ImageUtil.setViewVisibility(chapterLoadingLayout, View.GONE);
                                            ImageUtil.setViewVisibility(chapterRecycler, View.INVISIBLE);
                                            break;
                                        }
                                    }
                                    ImageUtil.setViewVisibility(chapterRecycler, View.VISIBLE);
                                    nextChapterUrl = chapterListEntity.getNext();
                                    List<ChapterEntity> newChapters = chapterListEntity.getChapter();
                                    // The "select" entries come from option elements on the
                                    // catalogue page. The chapter-nav button is shown only when
                                    // there are some.
                                    selectList = chapterListEntity.getSelect();
                                    if (selectList == null || selectList.size() == 0) {
                                        ImageUtil.setViewVisibility(chapterNavText, View.INVISIBLE);
                                    } else {
                                        ImageUtil.setViewVisibility(chapterNavText, View.VISIBLE);
                                    }
                                    // A load-more result is appended only in ascending order. In
                                    // descending order, new pages reach the list through
                                    // pull-to-refresh instead.
                                    if (loadingMore) {
                                        loadingMore = false;
                                        chapterAdapter.setLoadState(3);
                                        if (chapterOrderAsc) {
                                            chapterAdapter.appendChapters(newChapters);
                                        }
                                        break;
                                    } else if (refreshLayout.getState() == RefreshState.Refreshing) {
                                        refreshLayout.finishRefresh();
                                        if (!chapterOrderAsc) {
                                            Collections.reverse(newChapters);
                                            chapterAdapter.prependChapters(newChapters);
                                        }
                                        break;
                                    } else {
                                        // First load of a catalogue. The page is reversed if the
                                        // list is descending, replaces the adapter content, and
                                        // the list scrolls to the first entry whose link equals
                                        // the chapter being read.
                                        if (!chapterOrderAsc)
                                            Collections.reverse(newChapters);
                                        chapterAdapter.replaceChapters(newChapters);
                                        ImageUtil.setViewVisibility(chapterLoadingLayout, View.GONE);
                                        ImageUtil.setViewVisibility(loadedLayout, View.GONE);
                                        for (int i = 0; i < newChapters.size(); i++) {
                                            if (newChapters.get(i).getLink().equals(novelBean.getCurrentUrl())) {
                                                chapterRecycler.scrollToPosition(i);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            // Reached on a late or repeated result, or on a timeout while the
                            // state was already 2. Shows the network error with a button whose
                            // "refresh" label makes tv_catalogure_empty reload the catalogue.
                            case 2:
                                catalogueLoadState = 0;
                                TextViewUtils.setTextSafe(catalogueErrorText, "网络异常，请刷新页面");
                                TextViewUtils.setTextSafe(catalogueEmptyText, "刷新");
                                ImageUtil.setViewVisibility(loadedLayout, View.VISIBLE);
                                ImageUtil.setViewVisibility(chapterLoadingLayout, View.GONE);
                                ImageUtil.setViewVisibility(chapterRecycler, View.INVISIBLE);
                                break;
                        }
                        break;
                    // Posted from the auto-read timer thread, so pageView is touched only here on
                    // the handler's thread. A speed change takes effect on the next tick through
                    // refreshInterval. The timer period itself stays as scheduled.
                    case msgTimerTick:
                        pageView.setRefreshInterval(refreshInterval);
                        break;
                    // Restores reading after tab switching. It takes the tab's current bean and
                    // runs initReader without creating a reader. It then builds a reader on the
                    // tab's PageView and restores the beans and the chapter and page saved for the
                    // current position by the tab-manager click.
                    case msgReloadPage:
                        if (tab.getFictionBean() != null) {
                            novelBean = tab.getFictionBean();
                        }
                        initReader(false);
                        pageView = tab.getPageView();
                        pageReader = pageView.createReader(novelBean, NovelReaderFragment.this, NovelReaderFragment.this);
                        int currentPosition = PreferenceUtils.getCurrentPosition(context);
                        pageReader.restoreFictionBeans(novelInfoList.get(currentPosition).getFictionBeanList());
                        pageReader.jumpTo(novelInfoList.get(currentPosition).getCurChapterPos(),
                                novelInfoList.get(currentPosition).getCurPagePos());
                        break;
                }
                return false;
            }
        });
        // Initial state: no pending analytics, no throttled tips, read-aloud stopped.
        dayBgChanged = false;
        fontSizeChanged = false;
        rowSpacingChanged = false;
        lastTipTime = 0;
        lastNoNextTime = 0;
        lastRetryTime = 0;
        autoReadEndedFlag = false;
        aloudStatus = ReadAloudService.Status.STOP;
        loopCount = 0;
    }

    /**
     * Layout params that fill the parent in both directions, used when attaching the ViewFlipper.
     */
    private FrameLayout.LayoutParams fullScreenParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * Refills the background pager with the four fixed images and shows the first one without
     * animation. hideBottomBar empties the same list again.
     */
    private void loadBackgroundImages() {
        backgroundResIds.clear();
        backgroundResIds.add(R.drawable.fiction_read_img0);
        backgroundResIds.add(R.drawable.fiction_read_img1);
        backgroundResIds.add(R.drawable.fiction_read_img2);
        backgroundResIds.add(R.drawable.fiction_read_img3);
        backgroundAdapter.setImages(backgroundResIds);
        backgroundPager.setCurrentItem(0, false);
    }

    /**
     * The container and preferences must exist before initCatalogueViews, which binds all views,
     * creates the WebView and registers listeners. The controller reset comes last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flipperContainer = view.findViewById(R.id.container);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        initCatalogueViews(view);

        mainController.resetState();
    }

    // show == 1 opens the reader menu, any other value closes it
    private void updatePanelState(int show) {
        // Closing the menu flushes one analytics action for each setting changed while it was
        // open, tagged with the current value from FictionConfig.
        if (show != 1) {
            if (dayBgChanged) {
                dayBgChanged = false;
                if (BrowserApplication.nightMode) {
                    com.tormetra.publiccode.util.BrowserUtils.recordUserAction(context, "novel_night_background", "背景" + FictionConfig.getNightTextColorType(context));
                } else {
                    com.tormetra.publiccode.util.BrowserUtils.recordUserAction(context, "novel_day_background", "背景" + FictionConfig.getNightTextColorType(context));
                }
            }
            if (fontSizeChanged) {
                fontSizeChanged = false;
                com.tormetra.publiccode.util.BrowserUtils.recordUserAction(context, "novel_revise_fontsize", "字号" + FictionConfig.getFontSize(context));
            }
            if (rowSpacingChanged) {
                rowSpacingChanged = false;
                com.tormetra.publiccode.util.BrowserUtils.recordUserAction(context, "novel_revise_rowspacing", "行高" + FictionConfig.getLineHeight(context));
            }
        }
        // The controller is paused on both open and close, before any panel moves.
        mainController.pauseAll();

        menuShowing = show == 1;
        // Settings are always slid away first. If the settings panel still reports VISIBLE at this
        // point, the call stops with menuShowing false and the toolbar and bottom menu stay where
        // they are, so one tap closes only the settings layer.
        PanelAnimator.slideVertical(settingsPanel, false);
        if (settingsPanel.getVisibility() == View.VISIBLE) {
            menuShowing = false;
            return;
        }
        PanelAnimator.slideHorizontal(toolbarPanel, menuShowing);
        PanelAnimator.slideLeftWithCallback(context, feedbackText ,menuShowing, NovelReaderFragment.this);
        PanelAnimator.slideVertical(bottomMenuLayout, menuShowing);
        // SDK_INT above M means API 24 or later. The read-aloud button is animated only there,
        // matching initReader, which only shows read-aloud controls on those versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            PanelAnimator.slideSideways(autoPlayText ,menuShowing);
        }
    }

    /**
     * Writes novelBean back to the current tab once per loaded chapter. needSaveProgress is
     * consumed first, so repeated page events do not save again.
     */
    private void saveReadProgress() {
        if (needSaveProgress && uiHandler != null) {
            needSaveProgress = false;
            mainController.getCurrentTab().updateFictionBean(novelBean);
        }
    }

    /**
     * Registers every listener. It depends on views, speedAdapter, backgroundPager, the drawer,
     * the adapter and the WebView already existing, which is why initCatalogueViews calls it last.
     */
    private void initListeners() {
        autoReadDialog = new AutoReadDialog(getActivity(), new AutoReadDialog.AutoReadListener() {
            @Override
            public void dismiss() {
                autoReading = false;
                menuShowing = false;
                if (autoTimer != null) {
                    autoTimer.cancel();
                    autoTimer = null;
                }
                BrowserUtils.showCustomToast((Activity) context, "已退出自动阅读");
            }

            @Override
            public void show() {
                // Showing the dialog only pauses the timer. autoReading stays true so onCancel or
                // onResume can restart it.
                if (autoTimer != null) {
                    autoTimer.cancel();
                    autoTimer = null;
                }
            }

            @Override
            public void onCancel() {
                // Restarts ticking with the current refreshInterval only if nothing is running,
                // which avoids two timers.
                if (autoTimer == null) startAutoReadTimer();
            }

            @Override
            public void onSpeedChanged(int speed) {
                switch (speed) {
                    case 0:
                        refreshInterval = 900;
                        break;
                    case 1:
                        refreshInterval = 700;
                        break;
                    case 2:
                        refreshInterval = 500;
                        break;
                    case 3:
                        refreshInterval = 300;
                        break;
                    case 4:
                        refreshInterval = 200;
                        break;
                }
            }
        });

        // Single-choice selection over the speed list. The chosen speed is stored in ReaderConfig,
        // and the service is paused and played again so the new speed applies without restarting
        // the chapter.
        speedAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<ReadSpeedBean>() {
            @Override
            public void onItemClick(ReadSpeedBean item, int position) {
                List<ReadSpeedBean> items = speedAdapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setPick(false);
                }
                items.get(position).setPick(true);
                speedAdapter.notifyDataSetChanged();
                ReaderConfig.getInstance().setSpeed(item.getSpeed());
                ReadAloudService.pause(getActivity());
                ReadAloudService.play(getActivity());
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Whenever the drawer is fully closed it locks closed, so swipes cannot open it
                // and only the catalogue button can. Opening it unlocks it so it can be swiped
                // shut. In reading mode, closing also refreshes the themed views.
                if (FictionConfig.guideShown && slideOffset == 0) refreshThemeViews();
                if (slideOffset == 0) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        backgroundPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the selection for the msgAutoTurn limit and schedules the next
                // automatic turn. Manual swipes also restart the chain.
                currentPageIndex = position;
                uiHandler.sendEmptyMessageDelayed(msgAutoTurn, autoPageDelay);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh loads the next catalogue page. JsBridge then posts its result
                // while the layout is Refreshing, which selects the prepend branch.
                webView.loadUrl(nextChapterUrl);
            }
        });
        chapterRecycler.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No next page URL means the catalogue is exhausted, so load state 3 is set at
                // once. Otherwise state 1 is shown while the page loads, and the append branch
                // later resets it to 3.
                if (TextUtils.isEmpty(nextChapterUrl)) {
                    chapterAdapter.setLoadState(3);
                    return;
                }
                loadingMore = true;
                chapterAdapter.setLoadState(1);
                webView.loadUrl(nextChapterUrl);
            }
        });
        chapterAdapter.setOnChapterClickListener(new ChapterAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(int position) {
                // Clears the load-failure tip, closes the menu and toggles the drawer, normally
                // closing it since the click came from inside. It then opens the chapter at that
                // position in chapterList, the list given to the adapter.
                loadFailed = false;
                pageReader.hideMenu();
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                openChapter(chapterList.get(position));
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire before the page is fully loaded. The script runs only at
                // progress 100 so it sees the final document.
                if (webView.getProgress() < 100) return;
                // Script run in each finished catalogue page. It first searches for a link to a
                // fuller catalogue using three patterns. If one points elsewhere, it navigates
                // there with location.replace and stops, and the next onPageFinished runs the
                // script again on that page. Otherwise it takes the element (a list, or a div
                // without nested lists) holding the most anchors. It builds chapter entries, drops
                // empty or "back to intro/cover" titles and fragment or javascript links, finds a
                // "next page" link and unique option entries with values longer than 5 characters,
                // and passes the JSON to toApp.setMenuInfo.
                String js = "function getMenuInfo() {\n" +
                        "    var listUrl = document.URL;\n" +
                        "    var pageHtml = document.body.innerHTML;\n" +
                        "    var checkurl = \"\";\n" +
                        "    var checkurllRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>(查看|&gt;&gt;|)(更多章节|目录|完整目录|全部章节列表|全部章节目录|章节列表|更多\\.\\.\\.|全文免费阅读|完整章节目录)/ig;\n" +
                        "    var checkurlValue = checkurllRegex.exec(pageHtml);\n" +
                        "    if (checkurlValue != null) {\n" +
                        "        checkurl = checkurlValue[2];\n" +
                        "    } else {\n" +
                        "        checkurllRegex = /<a([^>]*)href=\"([^\"]*)all.html\"([^>]*)>([^>]*)(全部|章节|目录)/ig;\n" +
                        "        checkurlValue = checkurllRegex.exec(pageHtml);\n" +
                        "        if (checkurlValue != null) {\n" +
                        "            checkurl = checkurlValue[2] + \"all.html\";\n" +
                        "        } else {\n" +
                        "            checkurllRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>(?:[^](?!<\\/a>))*全部章节/ig;\n" +
                        "            checkurlValue = checkurllRegex.exec(pageHtml);\n" +
                        "            if (checkurlValue != null) {\n" +
                        "                checkurl = checkurlValue[2];\n" +
                        "            }\n" +
                        "        }\n" +
                        "    }\n" +
                        "    if (checkurl != \"\" && checkurl.indexOf(\"#\") != 0 && checkurl.toLowerCase().indexOf(\"javascript:\") != 0) {\n" +
                        "        checkurl = getFullUrl(listUrl, checkurl);\n" +
                        "        if (checkurl != listUrl) {\n" +
                        "            console.log(checkurl);\n" +
                        "            window.location.replace(checkurl);\n" +
                        "            return;\n" +
                        "        }\n" +
                        "    }\n" +
                        "\n" +
                        "    var chapterObj;\n" +
                        "    var aLength = 0;\n" +
                        "    var theLength = 0;\n" +
                        "    var allElement = document.querySelectorAll(\"ul,dl,ol,div\");\n" +
                        "    for (var i = 0; i < allElement.length; i++) {\n" +
                        "        if (allElement[i].nodeName == \"DIV\" && allElement[i].querySelectorAll(\"ul,dl,ol,div\").length > 0) {\n" +
                        "        } else {\n" +
                        "            aLength = allElement[i].querySelectorAll(\"a\").length;\n" +
                        "            if (aLength > theLength) {\n" +
                        "                theLength = aLength;\n" +
                        "                chapterObj = allElement[i];\n" +
                        "            }\n" +
                        "        }\n" +
                        "    }\n" +
                        "\n" +
                        "    if (chapterObj) {\n" +
                        "        var chapter = \"\";\n" +
                        "        var aTitle = \"\";\n" +
                        "        var aLink = \"\";\n" +
                        "        var aObj = chapterObj.querySelectorAll(\"a\");\n" +
                        "        for (var i = 0; i < aObj.length; i++) {\n" +
                        "            try {\n" +
                        "                aTitle = aObj[i].innerHTML.replace(/<([^>]*)>/g, \"\").replace(/\\r|\\n|\\t|  /g, \"\");\n" +
                        "                aLink = aObj[i].getAttribute(\"href\");\n" +
                        "                if (aTitle == \"\" || /返回([\\s\\S]*?)(简介|封面)/.test(aTitle) || aLink == \"\" || aLink.indexOf(\"#\") == 0 || aLink.toLowerCase().indexOf(\"javascript:\") == 0) {\n" +
                        "                } else {\n" +
                        "                    chapter += \"{\\\"title\\\":\\\"\" + encodeURIComponent(aTitle) + \"\\\",\\\"link\\\":\\\"\" + getFullUrl(listUrl, aLink) + \"\\\"},\";\n" +
                        "                }\n" +
                        "            } catch (e) { }\n" +
                        "        }\n" +
                        "        if (chapter != \"\") {\n" +
                        "            chapter = chapter.substring(0, chapter.length - 1);\n" +
                        "        }\n" +
                        "\n" +
                        "        var nexturl = \"\";\n" +
                        "        var nexturlRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>下一页/ig;\n" +
                        "        var nexturlValue = nexturlRegex.exec(pageHtml);\n" +
                        "        if (nexturlValue != null) {\n" +
                        "            nexturl = getFullUrl(listUrl, nexturlValue[2]).replace(/&amp;/g, \"&\");\n" +
                        "        }\n" +
                        "        if (nexturl == listUrl) {\n" +
                        "            nexturl = \"\";\n" +
                        "        }\n" +
                        "\n" +
                        "        var select = \"\";\n" +
                        "        var selectRegex = /<option([^>]*)value=\"([^\"]*)\"([^>]*)>([\\s\\S]*?)<\\/option>/ig;\n" +
                        "        while (tempR = selectRegex.exec(pageHtml)) {\n" +
                        "            if (tempR[4] != \"\" && tempR[2].length > 5 && select.indexOf(\"\\\"\" + getFullUrl(listUrl, tempR[2]) + \"\\\"\") == -1) {\n" +
                        "                select += \"{\\\"title\\\":\\\"\" + encodeURIComponent(tempR[4]) + \"\\\",\\\"link\\\":\\\"\" + getFullUrl(listUrl, tempR[2]) + \"\\\"},\";\n" +
                        "            }\n" +
                        "        }\n" +
                        "        if (select != \"\") {\n" +
                        "            select = select.substring(0, select.length - 1);\n" +
                        "        }\n" +
                        "        toApp.setMenuInfo(\"{\\\"chapter\\\":[\" + chapter + \"],\\\"next\\\":\\\"\" + nexturl + \"\\\",\\\"select\\\":[\" + select + \"],\\\"pagetitle\\\":\\\"\" + document.title + \"\\\"}\")\n" +
                        "    } else {\n" +
                        "        toApp.setMenuInfo(\"{\\\"chapter\\\":[],\\\"next\\\":\\\"\\\",\\\"select\\\":[],\\\"pagetitle\\\":\\\"\" + document.title + \"\\\"}\")\n" +
                        "    }\n" +
                        "}\n" +
                        "function getFullUrl(listUrl, url) {\n" +
                        "    if (url.toLowerCase().indexOf(\"http\") == 0) {\n" +
                        "        return url;\n" +
                        "    }\n" +
                        "    if (url.indexOf(\"//\") == 0) {\n" +
                        "        var tempArr = listUrl.split(\"://\");\n" +
                        "        return tempArr[0] + \":\" + url;\n" +
                        "    } else if (url.indexOf(\"/\") == 0) {\n" +
                        "        var tempArr = listUrl.split(\"://\");\n" +
                        "        return tempArr[0] + \"://\" + tempArr[1].substring(0, tempArr[1].indexOf(\"/\")) + url;\n" +
                        "    } else if (url.indexOf(\"./\") == 0) {\n" +
                        "        url = url.substring(2);\n" +
                        "    }\n" +
                        "    return listUrl.substring(0, listUrl.lastIndexOf(\"/\") + 1) + url;\n" +
                        "}" +
                        "getMenuInfo();";
                webView.runJavascript(js);
            }
        });
    }

    /**
     * Mode is the index 0 to 4 and is stored in ReaderConfig first. The button ids map out of
     * order (tv_turn3 to 0, tv_turn2 to 1, tv_turn4 to 2, tv_turn5 to 3, tv_turn1 to 4). The
     * auto-read entry is shown only for mode 3. An index outside 0 to 4 is stored but changes no
     * highlight.
     */
    private void selectPageMode(int mode) {
        PageAnimation.Mode.getAllPageMode();
        ReaderConfig.getInstance().setPageMode(mode);

        switch (mode) {
            case 0:
                pageModeFirst.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeSecond.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeThird.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeFourth.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeFifth.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ImageUtil.setViewVisibility(autoReadText, View.INVISIBLE);
                break;
            case 1:
                pageModeFirst.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeSecond.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeThird.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeFourth.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeFifth.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ImageUtil.setViewVisibility(autoReadText, View.INVISIBLE);
                break;
            case 2:
                pageModeFirst.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeSecond.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeThird.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeFourth.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeFifth.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ImageUtil.setViewVisibility(autoReadText, View.INVISIBLE);
                break;
            case 3:
                pageModeFirst.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeSecond.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeThird.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeFourth.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeFifth.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ImageUtil.setViewVisibility(autoReadText, View.VISIBLE);
                break;
            case 4:
                pageModeFirst.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeSecond.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeThird.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeFourth.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeFifth.setBackgroundResource(R.drawable.round_blue_bg);
                ImageUtil.setViewVisibility(autoReadText, View.INVISIBLE);
                break;
        }
        // The reader takes the mode by reading the index back from ReaderConfig rather than from
        // the argument, so the stored value is the one applied.
        if (pageReader != null) {
            pageReader.setPageMode(PageAnimation.Mode.getPageMode(ReaderConfig.getInstance().getPageModeIndex()));
        }
    }

    @Override
    public void onMenuShow() {
        autoHideMenu();
    }

    /**
     * Callers keep the size between 14 and 40 in steps of 2. The reader relayouts immediately when
     * one exists.
     */
    private void setFontSize(int size) {
        ReaderConfig.getInstance().setFontSize(size);
        fontSizeText.setText("" + size);
        if (pageReader != null) pageReader.updateLayout();
    }

    /**
     * Leaves urlEntityDao untouched when the database is not available. initReader and
     * reopenDatabase retry later.
     */
    private void initDatabase() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        if (db == null) return;
        urlEntityDao = new BookDao(db, context);
    }

    /**
     * Menu taps during auto-reading toggle the speed dialog instead of the normal menu.
     */
    private void toggleAutoReadDialog() {
        if (autoReadDialog.isShowing()) {
            autoReadDialog.cancel();
        } else {
            autoReadDialog.show();
        }
    }

    /**
     * Inserts a bookmark keyed by the resolved catalogue URL with the tab's current URL and title.
     * Any failure is logged and reported, and isBookmarked becomes true only when the insert
     * returns normally.
     */
    private void saveBookmark() {
        try {
            String currentUrl = mainController.getCurrentTab().getCurrentUrl();
            String currentTitle = mainController.getCurrentTab().getTitle();
            String urlKey_BookName = resolveCatalogUrl(currentUrl);
            String newId = currentUrl + "_" + currentTitle + "_" + urlKey_BookName;

            UrlEntity entity = new UrlEntity();
            entity.setUrlKey(urlKey_BookName);
            entity.setUrl(currentUrl);
            entity.setTitle(currentTitle);
            urlEntityDao.insert(entity);
            isBookmarked = true;
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsReporter.reportThrowable(context, e);
        }
    }

    /**
     * Starts ticking at once (delay 0), then every refreshInterval ms. The period is fixed when
     * scheduling. TimerTask runs on the timer's own thread, so it only posts msgTimerTick to
     * uiHandler. Each call creates a new Timer, so callers check that autoTimer is null first.
     */
    private void startAutoReadTimer() {
        autoReading = true;
        autoTimer = new Timer();
        autoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = msgTimerTick;
                uiHandler.sendMessage(msg);
            }
        }, 0, refreshInterval);
    }

    /**
     * Colours the catalogue's loading, error and empty-state texts from one of two colour
     * resources chosen by night mode.
     */
    private void updateTextColors() {
        int color = BrowserApplication.nightMode ?
                context.getResources().getColor(2131099842) :
                context.getResources().getColor(2131099843);
        loadingNavView.setTextColor(color);
        catalogueEmptyText.setTextColor(color);
        catalogueErrorText.setTextColor(color);
    }

    private void showBottomBar() {
        // Outside reading mode only: shows the auto-read panel with fresh background images and
        // restarts the automatic turns after 2000 ms. The pending turn is removed first so two
        // chains never run.
        if (!FictionConfig.guideShown) {
            autoReadPanel.setVisibility(View.VISIBLE);
            panelVisible = true;
            loadBackgroundImages();
            uiHandler.removeMessages(msgAutoTurn);
            uiHandler.sendEmptyMessageDelayed(msgAutoTurn, 2000);
        }
    }

    /**
     * 开始朗读
     */
    private void startReadAloud() {
        // Clearing readAloudPlaying makes number events wait for the new "readAloudStart". Empty
        // content starts nothing, and the service gets the book title from the reader.
        readAloudPlaying = false;
        String content = pageReader.getCurrentContent();
        if (pageReader != null && !ReadAloudTextUtils.isEmptyText(content)) {
            ReadAloudService.startReading(getActivity(), Boolean.FALSE, content, "XXXXX", "XXXXX", pageReader.getCurrentBookTitle());
        }
    }

    private void autoHideMenu() {
        // Only in reading mode and not while auto-reading. The open toolbar or settings panel
        // closes unless the exit or bookmark dialog is showing.
        if (!FictionConfig.guideShown || autoReading) return;
        if ((toolbarPanel.getVisibility() == View.VISIBLE ||
                settingsPanel.getVisibility() == View.VISIBLE) &&
                !bookmarkDialog.isShowing()) {
            updatePanelState(0);
        }
    }

    private void toggleMenu() {
        // The toolbar's visibility decides the direction: GONE opens the menu, anything else
        // closes it.
        if (toolbarPanel.getVisibility() == View.GONE) {
            updatePanelState(1);
        } else {
            updatePanelState(0);
        }
    }

    // 用于切换背景颜色的通用方法
    private void applyThemeMode(int mode) {
        // Theme mode 1 to 4 marks one of four selection icons, saves the config, and repaints the
        // page and loading backgrounds and the status bar from ReaderConfig. Any exception is
        // printed and the remaining steps are skipped.
        try {
            ReaderConfig.getInstance().setThemeMode(mode);
            modeIcon1.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            modeIcon2.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            modeIcon3.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
            modeIcon4.setVisibility(mode == 4 ? View.VISIBLE : View.GONE);

            ReaderConfig.getInstance().saveConfig();
            pageView.setBackground(ReaderConfig.getInstance().getPageBackground(getActivity()));
            pageLoadingLayout.setBackground(ReaderConfig.getInstance().getPageBackground(getActivity()));
            BrowserUtils.applyThemeStatusBar((Activity) context, ReaderConfig.getInstance().getBarColor());
            if (pageReader != null) pageReader.applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the settings panel views and routes their clicks to onClick. It also fills the speed
     * list, whose values must match what ReaderConfig.getSpeed stores for the preselection to
     * work.
     */
    private void bindViews(View view) {
        themeButton1 = view.findViewById(R.id.rl_theme_1);
        themeButton2 = view.findViewById(R.id.rl_theme_2);
        themeButton3 = view.findViewById(R.id.rl_theme_3);
        themeButton4 = view.findViewById(R.id.rl_theme_4);
        modeIcon1 = view.findViewById(R.id.iv_theme_1);
        modeIcon2 = view.findViewById(R.id.iv_theme_2);
        modeIcon3 = view.findViewById(R.id.iv_theme_3);
        modeIcon4 = view.findViewById(R.id.iv_theme_4);
        themeButton1.setOnClickListener(this);
        themeButton2.setOnClickListener(this);
        themeButton3.setOnClickListener(this);
        themeButton4.setOnClickListener(this);

        // 字号调节
        view.findViewById(R.id.tv_font_decrease).setOnClickListener(this);
        view.findViewById(R.id.tv_font_increase).setOnClickListener(this);
        fontSizeText = view.findViewById(R.id.tv_font_size);
        fontSizeText.setText("" + ReaderConfig.getInstance().getFontSize());

        // 设置行距
        rowSpacingLarge = view.findViewById(R.id.cl_row_3);
        rowSpacingMedium = view.findViewById(R.id.cl_row_2);
        rowSpacingSmall = view.findViewById(R.id.cl_row_1);
        rowSpacingLarge.setOnClickListener(this);
        rowSpacingMedium.setOnClickListener(this);
        rowSpacingSmall.setOnClickListener(this);

        // 设置翻页
        pageModeFirst = view.findViewById(R.id.tv_turn3);
        pageModeSecond = view.findViewById(R.id.tv_turn2);
        pageModeThird = view.findViewById(R.id.tv_turn4);
        pageModeFourth = view.findViewById(R.id.tv_turn5);
        pageModeFifth = view.findViewById(R.id.tv_turn1);
        pageModeFirst.setOnClickListener(this);
        pageModeSecond.setOnClickListener(this);
        pageModeThird.setOnClickListener(this);
        pageModeFourth.setOnClickListener(this);
        pageModeFifth.setOnClickListener(this);

        autoReadText = view.findViewById(R.id.tv_auto);
        autoReadText.setOnClickListener(this);

        // 朗读控制
        playControlLayout = view.findViewById(R.id.layout_play_control);
        autoPlayText = view.findViewById(R.id.tv_auto_play);
        pauseButton = view.findViewById(R.id.cy_pause);
        playButton = view.findViewById(R.id.cy_play);
        speedRecycler = view.findViewById(R.id.recycler_speed);
        autoPlayText.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // 提示
        tipLayout = view.findViewById(R.id.ll_tip);
        pageLoadingLayout = view.findViewById(R.id.ly_loading);
        loadingIcon = view.findViewById(R.id.iv_loading);
        tipLayout.setOnClickListener(this);

        // Horizontal speed list. The entries hold speeds 5, 10, 20, 30 and 40, since (int)(10 *
        // 0.5) is 5.
        speedRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        speedAdapter = new SpeedListAdapter(getActivity());
        speedRecycler.setAdapter(speedAdapter);
        List<ReadSpeedBean> readSpeedBeans = new ArrayList<>();
        readSpeedBeans.add(new ReadSpeedBean("0.5X", false, (int) (10 * 0.5)));
        readSpeedBeans.add(new ReadSpeedBean("1X", false, 10));
        readSpeedBeans.add(new ReadSpeedBean("2X", false, 10 * 2));
        readSpeedBeans.add(new ReadSpeedBean("3X", false, 10 * 3));
        readSpeedBeans.add(new ReadSpeedBean("4X", false, 10 * 4));

        int speed = ReaderConfig.getInstance().getSpeed();
        // Marks the entry equal to the stored speed. If the stored value matches none, nothing is
        // preselected.
        for (int i = 0; i < readSpeedBeans.size(); i++) {
            if (speed == readSpeedBeans.get(i).getSpeed()) {
                readSpeedBeans.get(i).setPick(true);
            }
        }
        speedAdapter.setItems(readSpeedBeans);
    }

    private String resolveCatalogUrl(String currentUrl) {
        try {
            String catalogUrl = novelBean.getCatalogUrl();
            if (TextUtils.isEmpty(catalogUrl) || !catalogUrl.toLowerCase().startsWith("http")) {
                catalogUrl = currentUrl.substring(0, currentUrl.lastIndexOf("/"));
            }
            return catalogUrl;
        } catch (Exception e) {
            return currentUrl;
        }
    }

    private void initCatalogueViews(View view) {
        // Starts locked closed. See the drawer listener for when it unlocks.
        drawerLayout = view.findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        catalogueLayout = view.findViewById(R.id.rl_catalogue);
        ViewGroup.LayoutParams drawerParams = catalogueLayout.getLayoutParams();
        // The drawer is the screen width minus 36 dp.
        drawerParams.width = com.tormetra.publiccode.util.BrowserUtils.getScreenWidth(context) - com.tormetra.publiccode.util.BrowserUtils.dpToPx(context, 36);
        catalogueLayout.setLayoutParams(drawerParams);

        chapterRecycler = view.findViewById(R.id.rv_chapter);
        refreshLayout = view.findViewById(R.id.srL_catalogue);
        // Pull-to-refresh stays off until the list is sorted descending, and the library's
        // load-more is never used because LoadMoreListener on the RecyclerView does that job.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new RefreshHeader(BrowserApplication.appContext));

        navLine = view.findViewById(R.id.line_nav);
        sortIcon = view.findViewById(R.id.iv_chapter_sort);
        chapterSortLabel = view.findViewById(R.id.tv_chapter_sort);
        chapterTitleText = view.findViewById(R.id.tv_chapter);
        chapterSortLayout = view.findViewById(R.id.ll_chapter_sort);
        chapterNavText = view.findViewById(R.id.tv_chapter_nav);
        backWebText = view.findViewById(R.id.tv_back_web);
        chapterLoadingLayout = view.findViewById(R.id.ll_loading);
        chapterLoadingIcon = view.findViewById(R.id.iv_loading_chapter);
        loadedLayout = view.findViewById(R.id.ll_loaded_fair);
        loadingNavView = view.findViewById(R.id.tv_loading_nav);
        catalogueErrorText = view.findViewById(R.id.tv_catalogure_fair);
        catalogueEmptyText = view.findViewById(R.id.tv_catalogure_empty);

        chapterNavText.setOnClickListener(this);
        backWebText.setOnClickListener(this);
        chapterSortLayout.setOnClickListener(this);
        catalogueEmptyText.setOnClickListener(this);

        chapterRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        chapterAdapter = new ChapterAdapter(context, chapterList);
        chapterRecycler.setAdapter(chapterAdapter);

        // Off-screen WebView used only to fetch and parse catalogue pages. It is created from the
        // application context and never added to the layout. The interface name "toApp" must match
        // the calls inside the injected script.
        webView = new MyWebView(BrowserApplication.appContext);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "toApp");

        rootLayout = view.findViewById(R.id.rl_root);
        autoReadPanel = view.findViewById(R.id.ll_auto_read);
        backgroundPager = view.findViewById(R.id.vp_background);
        bottomBar = view.findViewById(R.id.rl_bottom_bar);
        toolbarPanel = view.findViewById(R.id.ll_tool);
        feedbackText = view.findViewById(R.id.tv_feedback);
        bottomMenuLayout = view.findViewById(R.id.rl_bottom_menu);
        view.findViewById(R.id.ll_settings).setOnClickListener(this);
        settingsPanel = view.findViewById(R.id.layout_settings_content);

        feedbackText.setOnClickListener(this);
        bottomMenuLayout.setOnClickListener(this);
        autoReadPanel.setOnClickListener(this);
        toolbarPanel.setOnClickListener(this);

        dayNightButton = view.findViewById(R.id.iv_mode_switch);
        dayNightText = view.findViewById(R.id.tv_mode_switch);
        tabCountText = view.findViewById(R.id.tv_tab_number);
        bookmarkLayout = view.findViewById(R.id.ll_bookmark);
        bookmarkText = view.findViewById(R.id.tv_bookmark);

        bookmarkLayout.setOnClickListener(this);
        view.findViewById(R.id.ll_catalogue).setOnClickListener(this);
        view.findViewById(R.id.rl_day_night).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_manager).setOnClickListener(this);

        // The tab count and day/night controls are set here and refreshed again by
        // refreshThemeViews.
        tabCountText.setText("" + mainController.getTabManager().getTabCount());
        dayNightButton.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
        dayNightButton.setImageResource(BrowserApplication.nightMode ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
        dayNightText.setText(BrowserApplication.nightMode ? "夜间" : "日间");

        // 初始化设置面板
        bindViews(view);

        if (!BrowserApplication.nightMode) {
            rootLayout.setBackgroundResource(com.kwad.sdk.R.color.white);
        }
        backgroundAdapter = new BackgroundPagerAdapter(backgroundResIds, context);
        backgroundPager.setAdapter(backgroundAdapter);

        // Replaces the pager's scroller so automatic turns use an accelerating animation.
        new ViewPagerScroller(context, new AccelerateInterpolator()).attachToPager(backgroundPager);
        // The database is opened before the exit dialog and listeners exist, so bookmark checks in
        // initReader normally find urlEntityDao ready.
        initDatabase();
        bookmarkDialog = new FictionExitDialog(context, BrowserApplication.nightMode);
        initListeners();
    }

    /**
     * Hook called from exitReadMode after the tab leaves reading mode.
     */
    public void onSettingsReset() {
    }

    private void setRowSpacing(int type) {
        float lineSpacing = 1.2f;
        float paragraphSpacing = 2.0f;

        switch (type) {
            case 1:
                lineSpacing = 1.8f;
                paragraphSpacing = 2.0f;
                rowSpacingSmall.setBackgroundResource(R.drawable.novel_oval_gray_background);
                rowSpacingMedium.setBackgroundResource(R.drawable.novel_oval_gray_background);
                rowSpacingLarge.setBackgroundResource(R.drawable.round_blue_bg);
                break;
            case 2:
                lineSpacing = 1.2f;
                paragraphSpacing = 2.0f;
                rowSpacingSmall.setBackgroundResource(R.drawable.novel_oval_gray_background);
                rowSpacingMedium.setBackgroundResource(R.drawable.round_blue_bg);
                rowSpacingLarge.setBackgroundResource(R.drawable.novel_oval_gray_background);
                break;
            case 3:
                lineSpacing = 0.6f;
                paragraphSpacing = 3.0f;
                rowSpacingSmall.setBackgroundResource(R.drawable.round_blue_bg);
                rowSpacingMedium.setBackgroundResource(R.drawable.novel_oval_gray_background);
                rowSpacingLarge.setBackgroundResource(R.drawable.novel_oval_gray_background);
                break;
            default:
                rowSpacingSmall.setBackgroundResource(R.drawable.novel_oval_gray_background);
                rowSpacingMedium.setBackgroundResource(R.drawable.round_blue_bg);
                rowSpacingLarge.setBackgroundResource(R.drawable.novel_oval_gray_background);
                break;
        }
        ReaderConfig.getInstance().setLineSpacing(lineSpacing);
        ReaderConfig.getInstance().setParagraphSpacing(paragraphSpacing);
        if (pageReader != null) {
            pageReader.updateLayout();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_day_night:
                // Flips the stored "browser_model" between day and night with a synchronous commit
                // and records the event. A stored value that is neither leaves the mode unchanged,
                // but the views below are still repainted.
                if ("day".equals(prefs.getString("browser_model", "day"))) {
                    prefs.edit().putString("browser_model", "night").commit();
                    BrowserApplication.nightMode = true;
                    com.tormetra.publiccode.util.BrowserUtils.recordEvent(context, "novel_daymode");
                } else if ("night".equals(prefs.getString("browser_model", "day"))) {
                    prefs.edit().putString("browser_model", "day").commit();
                    BrowserApplication.nightMode = false;
                    com.tormetra.publiccode.util.BrowserUtils.recordEvent(context, "novel_nightmode");
                }
                dayNightButton.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
                dayNightButton.setImageResource(BrowserApplication.nightMode ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
                dayNightText.setText(BrowserApplication.nightMode ? "夜间" : "日间");
                ThemeManager.getInstance().applyTheme();
                // The controller is told the new model name, then the reader config, page
                // backgrounds and status bar are refreshed in the same way applyThemeMode does.
                mainController.getUiCallback().onUrlChangedTheme(prefs.getString("browser_model", "day"));
                ReaderConfig.getInstance().saveConfig();
                pageView.setBackground(ReaderConfig.getInstance().getPageBackground(getActivity()));
                pageLoadingLayout.setBackground(ReaderConfig.getInstance().getPageBackground(getActivity()));
                BrowserUtils.applyThemeStatusBar((Activity) context, ReaderConfig.getInstance().getBarColor());
                if (pageReader != null) pageReader.applyTheme();
                break;

            case R.id.tv_catalogure_empty:
                // The empty-state button shows "refresh" after a network error. It then reloads
                // the catalogue with a 5000 ms timeout. Otherwise it falls through to the
                // back-to-web case.
                if (catalogueEmptyText.getText().toString().contains("刷新")) {
                    ImageUtil.setViewVisibility(chapterLoadingLayout, View.VISIBLE);
                    ImageUtil.setViewVisibility(loadedLayout, View.GONE);
                    chapterAdapter.setBookName(novelBean.getCatalogUrl());
                    Message msg = new Message();
                    msg.what = msgCatalogueTimeout;
                    uiHandler.sendMessageDelayed(msg, 5000);
                    webView.loadUrl(novelBean.getCatalogUrl());
                    return;
                }
                // otherwise the button means "back to the web catalogue"
            case R.id.tv_back_web:
                // Leaves reading mode for this host first, then closes the drawer and opens the
                // catalogue page in the tab. A failure to open is only logged.
                exitToWeb();
                drawerLayout.closeDrawer(Gravity.LEFT);
                try {
                    tab.openUrl(novelBean.getCatalogUrl(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                com.tormetra.publiccode.util.BrowserUtils.recordEvent(context, "novel_back_webpage");
                break;
            case R.id.tv_chapter_nav:
                // The chapter navigator lists the parsed option entries. Picking one loads its
                // page into the hidden WebView, and the result comes back through JsBridge.
                if (selectList.size() == 0) return;
                ChapterNavDialog.showChapterNav(getActivity(), selectList,
                        chapter -> webView.loadUrl(chapter.getLink()));
                break;
            case R.id.ll_chapter_sort:
                // Sorting needs a loaded list. Each tap flips the icon, label and order, and
                // enables pull-to-refresh only for descending order.
                if (chapterAdapter.getChapters() == null || chapterAdapter.getChapters().size() == 0)
                    return;
                if (chapterOrderAsc) {
                    ImageUtil.setImageRes(sortIcon, BrowserApplication.nightMode ? R.drawable.read_catalogue_night_reverse : R.drawable.read_catalogue_day_reverse);
                    TextViewUtils.setTextSafe(chapterSortLabel, "倒序排序");
                    chapterOrderAsc = false;
                    refreshLayout.setEnableRefresh(true);
                } else {
                    ImageUtil.setImageRes(sortIcon, BrowserApplication.nightMode ? R.drawable.read_catalogue_night_positive : R.drawable.read_catalogue_day_positive);
                    TextViewUtils.setTextSafe(chapterSortLabel, "正序排序");
                    chapterOrderAsc = true;
                    refreshLayout.setEnableRefresh(false);
                }
                chapterAdapter.reverseChapters();
                // After reversing, the list scrolls to the chapter being read. The loop keeps
                // going, so the last matching entry wins if links repeat.
                for (int i = 0; i < chapterAdapter.getChapters().size(); i++) {
                    if (chapterAdapter.getChapters().get(i).getLink().equals(novelBean.getCurrentUrl())) {
                        chapterRecycler.scrollToPosition(i);
                    }
                }
                chapterAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_font_decrease:
                // Throttled. Sizes step by 2 with a floor of 14: from 16 the result 14 is applied,
                // from 14 the result 12 is refused with a toast.
                if (!ClickThrottle.allowClick(context)) return;
                int currentSize = ReaderConfig.getInstance().getFontSize() - 2;
                if (currentSize < 14) {
                    Toast.makeText(context, "超出调整范围了", Toast.LENGTH_SHORT).show();
                } else {
                    setFontSize(currentSize);
                }
                break;
            case R.id.tv_font_increase:
                if (!ClickThrottle.allowClick(context)) return;
                // Same rule with a ceiling of 40: 38 becomes 40, and 40 would become 42, which is
                // refused.
                int increaseSize = ReaderConfig.getInstance().getFontSize() + 2;
                if (increaseSize > 40) {
                    Toast.makeText(context, "超出调整范围了", Toast.LENGTH_SHORT).show();
                } else {
                    setFontSize(increaseSize);
                }
                break;
            // The row ids are in reverse order: cl_row_3 is spacing type 1 (large) and cl_row_1 is
            // type 3 (small).
            case R.id.cl_row_3:
                if (!ClickThrottle.allowClick(context)) return;
                setRowSpacing(1);
                break;
            case R.id.cl_row_2:
                if (!ClickThrottle.allowClick(context)) return;
                setRowSpacing(2);
                break;
            case R.id.cl_row_1:
                if (!ClickThrottle.allowClick(context)) return;
                setRowSpacing(3);
                break;
            case R.id.tv_turn3:
                selectPageMode(0);
                break;
            case R.id.tv_turn2:
                selectPageMode(1);
                break;
            case R.id.tv_turn4:
                selectPageMode(2);
                break;
            case R.id.tv_turn5:
                selectPageMode(3);
                break;
            case R.id.tv_turn1:
                selectPageMode(4);
                break;
            case R.id.rl_theme_1:
                applyThemeMode(1);
                break;
            case R.id.rl_theme_2:
                applyThemeMode(2);
                break;
            case R.id.rl_theme_3:
                applyThemeMode(3);
                break;
            case R.id.rl_theme_4:
                applyThemeMode(4);
                break;
            case R.id.tv_auto:
                // Auto-reading and read-aloud do not run together. A running read-aloud service is
                // stopped and its controls reset before the auto-read dialog opens.
                if (ReadAloudService.isRunning) {
                    ReadAloudService.stop(getActivity());
                    ImageUtil.setViewVisibility(playControlLayout, View.GONE);
                    ImageUtil.setViewVisibility(pauseButton, View.GONE);
                    ImageUtil.setImageRes(playButton, 2131231618);
                }
                ImageUtil.setViewVisibility(settingsPanel, View.GONE);
                autoReadDialog.show();
                BrowserUtils.showCustomToast((Activity) context, "已开启自动阅读");
                com.tormetra.publiccode.util.BrowserUtils.recordEvent(context, "novel_autoreading");
                break;
            case R.id.tv_auto_play:
                // Read-aloud is refused while the service already runs or when no reader exists,
                // with the same toast text in both cases. Otherwise the controls swap and
                // handleMediaButton starts or toggles playback.
                if (ReadAloudService.isRunning) {
                    Toast.makeText(context, "朗读正在运行,不能自动翻页", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pageReader == null) {
                    Toast.makeText(context, "朗读正在运行,不能自动翻页", Toast.LENGTH_SHORT).show();
                    return;
                }
                //开启朗读
                ImageUtil.setViewVisibility(playControlLayout, View.VISIBLE);
                ImageUtil.setViewVisibility(autoPlayText, View.GONE);
                handleMediaButton("mediaBtnPlay");
                break;
            case R.id.cy_pause:
                // The pause button stops the service entirely rather than pausing it. The start
                // button returns only if the bottom menu is visible.
                ImageUtil.setViewVisibility(playControlLayout, View.GONE);
                ImageUtil.setViewVisibility(pauseButton, View.GONE);
                if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                    ImageUtil.setViewVisibility(autoPlayText, View.VISIBLE);
                }

                ImageUtil.setImageRes(playButton, 2131231618);
                ReadAloudService.stop(getContext());

                break;
            case R.id.cy_play:
                handleMediaButton("mediaBtnPlay");
                break;
            case R.id.ll_settings:
                // Settings replace the main menu: the other panels are hidden at once and only
                // settings slide in.
                bottomMenuLayout.setVisibility(View.GONE);
                toolbarPanel.setVisibility(View.GONE);
                feedbackText.setVisibility(View.GONE);
                autoPlayText.setVisibility(View.GONE);
                PanelAnimator.slideVertical(settingsPanel, true);
                com.tormetra.publiccode.util.BrowserUtils.recordEvent(context, "novel_setting");
                break;
            case R.id.ll_tip:
                Message msg = new Message();
                msg.what = msgHideTip;
                uiHandler.sendMessage(msg);
                break;
            case R.id.ll_auto_read:
                // Tapping the auto-read panel hands control to whoever registered through
                // setExitListener.
                if (exitListener != null) {
                    exitListener.onExit();
                }
                break;
            case R.id.tv_feedback:
                // Pan mode keeps the feedback dialog's input visible without resizing the reader.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                FeedbackDialogs.showUploadError((Activity) context, novelBean.getCurrentUrl());
                break;
            case R.id.ll_bookmark:
                // A bookmarked book opens the bookmark list on the host activity. onActivityResult
                // re-checks the bookmark when result code 5001 comes back. Otherwise the current
                // page is bookmarked at once.
                if (isBookmarked) {
                    Intent intent = new Intent();
                    intent.putExtra("position", 1);
                    intent.setClass(context, BookmarkHistoryActivity.class);
                    BrowserActivity activity = (BrowserActivity) context;
                    activity.startActivityForResult(intent, 0);
                } else {
                    saveBookmark();
                    Toast.makeText(context, "已成功添加书签", Toast.LENGTH_LONG).show();
                    bookmarkText.setText("书签");
                }
                break;
            case R.id.ll_tab_manager:
                // Before the tab switcher opens, read-aloud is stopped and the reader's beans,
                // chapter and page are saved into this tab's NovelTextInfo. msgReloadPage restores
                // them later.
                if (ReadAloudService.isRunning) {
                    ReadAloudService.stop(getActivity());
                }
                FictionConfig.setWindowMode(context, true);
                int currentPosition = PreferenceUtils.getCurrentPosition(context);
                novelInfoList.get(currentPosition).setFictionBeanList(pageReader.getFictionBeanList());
                novelInfoList.get(currentPosition).setCurChapterPos(pageReader.getCurChapterPos());
                novelInfoList.get(currentPosition).setCurPagePos(pageReader.getCurPagePos());
                mainController.getUiCallback().showSettings();
                com.tormetra.publiccode.util.BrowserUtils.recordEvent(context, "novel_label");
                break;
            case R.id.ll_tool:
                mainController.setLoading(true);
                break;
            case R.id.ll_catalogue: {
                // Opening the catalogue pauses auto-reading completely, including the flag.
                if (autoTimer != null && autoReading) {
                    autoTimer.cancel();
                    autoTimer = null;
                    autoReading = false;
                }
                com.tormetra.publiccode.util.BrowserUtils.recordEvent(context, "novel_catalogue");
                if (TextUtils.isEmpty(novelBean.getCatalogUrl())) {
                    BrowserUtils.showCustomToast((Activity) context, "未解析到目录");
                    return;
                }
                BrowserUtils.applyThemeStatusBar((Activity) context,
                        Color.parseColor(BrowserApplication.nightMode ? "#0f1217" : "#FBF6EC"));
                drawerLayout.openDrawer(Gravity.LEFT);
                chapterAdapter.setCurrentUrl(novelBean.getCurrentUrl());
                chapterAdapter.setBookTitle(novelBean.getTitle());
                chapterAdapter.onCatalogueOpened();
                // reuse the loaded catalogue when it belongs to the same book
                if (chapterAdapter.getChapters() != null && chapterAdapter.getChapters().size() != 0
                        && chapterAdapter.getBookName().equals(novelBean.getCatalogUrl())) {
                    for (int i = 0; i < chapterAdapter.getChapters().size(); i++) {
                        if (chapterAdapter.getChapters().get(i).getLink().equals(novelBean.getCurrentUrl())) {
                            chapterRecycler.scrollToPosition(i);
                            chapterAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    chapterAdapter.notifyDataSetChanged();
                    break;
                }
                // A fresh load shows the spinner, tags the adapter with the catalogue URL for
                // later reuse, resets the state so JsBridge's result counts as on time, and arms a
                // 20000 ms timeout.
                ImageUtil.loadDrawableResource(chapterLoadingIcon, BrowserApplication.appContext, 2131231479);
                ImageUtil.setViewVisibility(chapterLoadingLayout, View.VISIBLE);
                ImageUtil.setViewVisibility(loadedLayout, View.GONE);
                chapterAdapter.setBookName(novelBean.getCatalogUrl());
                catalogueLoadState = 0;
                Message timeoutMsg = new Message();
                timeoutMsg.what = msgCatalogueTimeout;
                uiHandler.sendMessageDelayed(timeoutMsg, 20000);
                webView.loadUrl(novelBean.getCatalogUrl());
                break;
            }
        }
    }

    public void onPageEvent(int eventType) {
        // Page events are ignored until a chapter load has re-enabled progress saving. Work is
        // posted to uiHandler, so it runs after the current touch handling. Event type 1 also
        // turns the page before the redraw.
        if (!needSaveProgress) return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pageReader == null) {
                    return;
                }
                autoHideMenu();
                if (eventType == 1) {
                    pageReader.turnPage();
                }
                pageReader.refreshView();
            }
        });
    }

    public void hideBottomBar() {
        // Hides the panel, empties the pager images and cancels pending automatic turns. It does
        // nothing when the panel is already hidden or not yet bound.
        if (autoReadPanel != null && autoReadPanel.getVisibility() == View.VISIBLE) {
            autoReadPanel.setVisibility(View.GONE);
            panelVisible = false;
            backgroundResIds.clear();
            backgroundAdapter.setImages(backgroundResIds);
            uiHandler.removeMessages(msgAutoTurn);
        }
    }

    public void postAutoReadPanelVisible(boolean visible) {
        // Callable from any thread. The Boolean travels in msg.obj to the msgAutoPanel branch.
        Message msg = new Message();
        msg.what = msgAutoPanel;
        msg.obj = visible;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // attachFlipper may have stored a flipper before the container existed. It is added here
        // once the activity is created.
        if (viewFlipper != null) {
            flipperContainer.addView(viewFlipper);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only result code 5001 triggers a re-check of whether the current book is still
        // bookmarked. Failures are logged.
        if (resultCode == 5001) {
            try {
                String currentUrl = mainController.getCurrentTab().getCurrentUrl();
                String catalogUrl = resolveCatalogUrl(currentUrl);
                isBookmarked = urlEntityDao.exists(catalogUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshPageLater() {
        try {
            // Restores the reader after 500 ms only when the current tab's entry is marked as
            // showing the novel. An out-of-range position is caught and logged.
            if (novelInfoList.get(PreferenceUtils.getCurrentPosition(context)).isShowNovel()) {
                mainController.getUiCallback().refreshTitleBar();
                uiHandler.sendEmptyMessageDelayed(msgReloadPage, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters reading mode. With isCreate true it builds a reader on the tab's PageView. Otherwise
     * it reuses the existing pageView. It syncs spacing, page mode and read-aloud controls from
     * ReaderConfig, sets guideShown, refreshes themes and the bookmark state, then opens the menu
     * and hides the auto-read panel. Any exception aborts the rest and is only logged.
     */
    public void initReader(boolean isCreate) {
        try {

            if (isCreate) {
                pageView = tab.getPageView();
                pageReader = pageView.createReader(novelBean, this, this);
            }
            pageView.setTouchListener(this);

            // Stored spacing is matched back to its button. Any value other than the three presets
            // falls back to medium.
            if (ReaderConfig.getInstance().getLineSpacing() == 1.8f) {
                setRowSpacing(1);
            } else if (ReaderConfig.getInstance().getLineSpacing() == 1.2f) {
                setRowSpacing(2);
            } else if (ReaderConfig.getInstance().getLineSpacing() == 0.6f) {
                setRowSpacing(3);
            } else {
                setRowSpacing(2);
            }
            selectPageMode(ReaderConfig.getInstance().getPageModeIndex());

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // 检查朗读服务状态
                if (ReadAloudService.isRunning) {
                    ImageUtil.setViewVisibility(playControlLayout, View.VISIBLE);
                    ImageUtil.setViewVisibility(autoPlayText, View.GONE);
                } else {
                    ImageUtil.setViewVisibility(playControlLayout, View.GONE);
                    ImageUtil.setViewVisibility(autoPlayText, View.VISIBLE);
                }
            }

            // Marks this tab as showing the novel only on creation and only when its position
            // exists in novelInfoList.
            if (isCreate && PreferenceUtils.getCurrentPosition(context) <= (novelInfoList.size() - 1)) {
                novelInfoList.get(PreferenceUtils.getCurrentPosition(context)).setShowNovel(true);
            }

            bottomBar.setVisibility(View.VISIBLE);
            if (!PreferenceUtils.getWhetherHwComment(context) && !PreferenceUtils.getCancelNovelDialog(context)) {
                PreferenceUtils.setNovelStatus(context, 1);
            }
            if (BrowserApplication.fullScreenMode) {
                FloatWindowManager.hideWindow(context);
            }

            // Set before the theme refresh and the menu opening, since autoHideMenu and the themed
            // drawer logic check it.
            FictionConfig.guideShown = true;
            needSaveProgress = true;
            refreshThemeViews();

            String currentUrl = mainController.getCurrentTab().getCurrentUrl();
            String catalogUrl = resolveCatalogUrl(currentUrl);

            // Retries the database if it was not available during view setup. Bookmark lookup
            // failures leave the previous label.
            if (urlEntityDao == null) initDatabase();
            try {
                isBookmarked = urlEntityDao.exists(catalogUrl);
                bookmarkText.setText(isBookmarked ? "书签" : "加书签");
            } catch (Exception e) {
                e.printStackTrace();
            }
            updatePanelState(1);
            AppUtil.isNewDay(context, 1);
            hideBottomBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageChanged(int chapter, int index, int total, boolean scrollWithinChapter) {
        novelBean = pageReader.getCurrentChapter();
        if (index == 0 && pageReader.getPageContent() == null) {
            saveReadProgress();
            if (isBookmarked) saveBookmark();
        }
        // While read-aloud runs, scrolling within a chapter or reaching page 0 restarts reading
        // from the new content and skips the intent check below.
        if (ReadAloudService.isRunning) {
            if (scrollWithinChapter) {
                startReadAloud();
                return;
            }
            if (index == 0) {
                startReadAloud();
                return;
            }
        }
        // The activity intent's "readAloud" extra is a one-shot request. It is cleared before
        // starting, so later page changes do not start playback again.
        Intent intent = getActivity().getIntent();
        boolean readAloud = intent.getBooleanExtra("readAloud", false);
        if (readAloud && index >= 0 && pageReader.getCurrentChapter() != null) {
            intent.putExtra("readAloud", false);
            handleMediaButton("mediaBtnPlay");
        }
    }

    @Override
    public void onPageCountChanged(int totalPages) {
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageNext() {
        showTip();
    }

    @Override
    public void onPageSelected2(int index) {
    }

    /**
     * Shows the tip and hides it after 3000 ms through msgHideTip.
     */
    @Override
    public void onFinished() {
        ImageUtil.setViewVisibility(tipLayout, View.VISIBLE);
        Message msg = new Message();
        msg.what = msgHideTip;
        uiHandler.sendMessageDelayed(msg, 3000);
    }

    /**
     * One tip per page-next attempt, by priority: no next chapter, then load failure (which also
     * clears the flag and saves progress), then "still loading" only when no menu panel is open.
     * Each is limited to one per 2000 ms, so a tip at 0 ms suppresses another at 1500 ms but
     * allows one at 2100 ms.
     */
    public void showTip() {
        if (autoReadEndedFlag) {
            if ((System.currentTimeMillis() - lastNoNextTime) > 2000) {
                ToastHelper.showToast(context, "没有下一章了", Toast.LENGTH_LONG);
                lastNoNextTime = System.currentTimeMillis();
            }
        } else if (loadFailed) {
            if ((System.currentTimeMillis() - lastRetryTime) > 2000) {
                ToastHelper.showToast(context, "加载失败,正在重试", Toast.LENGTH_LONG);
                lastRetryTime = System.currentTimeMillis();
                loadFailed = false;
                saveReadProgress();
            }
        } else {
            if ((bottomMenuLayout.getVisibility() != View.VISIBLE &&
                    settingsPanel.getVisibility() != View.VISIBLE) &&
                    ((System.currentTimeMillis() - lastTipTime) > 2000)) {
                ToastHelper.showToast(context, "仍在努力加载中", Toast.LENGTH_LONG);
                lastTipTime = System.currentTimeMillis();
            }
        }
    }

    public void scrollToTop() {
        // Jumps to page 0 of the current chapter.
        if (pageReader != null) pageReader.jumpTo(pageReader.getCurChapterPos(), 0);
    }

    public void addNovelInfo() {
        // Appends a new entry, which must correspond to a newly added tab at the end of the
        // position order.
        novelInfoList.add(new NovelTextInfo(0, false));
    }

    public void removeNovelInfo(int position) {
        try {
            // Positions outside the list are ignored, so removing a tab without an entry does
            // nothing.
            if (novelInfoList == null || position < 0 || position > (novelInfoList.size() - 1))
                return;
            novelInfoList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void exitToWeb() {
        // The current host is stored as blocked for transcoding before leaving reading mode
        // without the dialog. A failure there is logged and exit still happens.
        try {
            String host = com.tormetra.publiccode.util.BrowserUtils.extractHost(tab.getCurrentUrl());
            AppConfig.updateTranscodeBlockDomain(context, host, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitReadMode(false, true);
    }

    public void openChapter(ChapterEntity chapter) {
        // The gate lets only the first chapter request through until the next chapter load
        // re-enables it, so double taps open one chapter.
        if (needSaveProgress && uiHandler != null) {
            needSaveProgress = false;
            tab.openChapterEntity(chapter);
        }
    }

    public void stopAloudAndExit() {
        // Read-aloud must stop before leaving, or it would keep reading a page that is no longer
        // shown.
        if (ReadAloudService.isRunning) {
            ReadAloudService.stop(getActivity());
        }
        exitToWeb();
    }

    public void setExitListener(OnExitListener listener) {
        this.exitListener = listener;
        // Registering the listener also shows the auto-read panel, which only takes effect outside
        // reading mode.
        showBottomBar();
    }

    public void refreshThemeViews() {
        // Repaints every day/night-dependent control of the menu and catalogue. It ends with
        // applyThemeMode using the stored theme, which also repaints the page.
        tabCountText.setText("" + mainController.getTabManager().getTabCount());
        dayNightButton.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
        dayNightButton.setImageResource(BrowserApplication.nightMode ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
        dayNightText.setText(BrowserApplication.nightMode ? "夜间" : "日间");
        themeButton1.setBackgroundResource(BrowserApplication.nightMode ? 2131231317 : 2131231316);
        themeButton2.setBackgroundResource(BrowserApplication.nightMode ? 2131231320 : 2131231319);
        themeButton3.setBackgroundResource(BrowserApplication.nightMode ? 2131231322 : 2131231321);
        themeButton4.setBackgroundResource(BrowserApplication.nightMode ? 2131231324 : 2131231323);
        navLine.setBackgroundResource(BrowserApplication.nightMode ? 2131099752 : R.color.color_E8E3DA);
        backWebText.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? 2131100033 : R.color.tv_title_color));
        chapterNavText.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? 2131100033 : R.color.tv_title_color));
        backWebText.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.shape_chapterweb_back_night : R.drawable.shape_chapterweb_back);
        chapterNavText.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.shape_chapterweb_back_night : R.drawable.shape_chapterweb_back);
        chapterTitleText.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.fiction_frame_tx1_n : R.color.tv_title_color));
        chapterSortLabel.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? 2131100033 : R.color.tv_title_color));
        // The sort icon shows the opposite of the current order, which is the order a tap would
        // switch to.
        if (chapterOrderAsc) {
            ImageUtil.setImageRes(sortIcon, BrowserApplication.nightMode ? R.drawable.read_catalogue_night_reverse : R.drawable.read_catalogue_day_reverse);
        } else {
            ImageUtil.setImageRes(sortIcon, BrowserApplication.nightMode ? R.drawable.read_catalogue_night_positive : R.drawable.read_catalogue_day_positive);
        }
        applyThemeMode(ReaderConfig.getInstance().getThemeMode());
        updateTextColors();
    }

    public void exitReadMode(boolean showDialog, boolean showTip) {
        // Auto-reading always stops. With showDialog the decision goes to showExitDialog, whose
        // cancel path comes back here through exitToWeb with showDialog false.
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
            autoReading = false;
        }
        if (showDialog) {
            showExitDialog();
        } else {
            if (chapterAdapter != null) chapterAdapter.clearChapters();

            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
            if (tab != null) {
                // The tab leaves reading mode and its entry is marked not shown only when showTip
                // is true and the current position exists in novelInfoList.
                if (showTip && PreferenceUtils.getCurrentPosition(context) <= (novelInfoList.size() - 1)) {
                    novelInfoList.get(PreferenceUtils.getCurrentPosition(context)).setShowNovel(false);
                    tab.resetReadMode();
                    onSettingsReset();
                }
            }
            bottomBar.setVisibility(View.GONE);
            BrowserUtils.resetStatusBar((Activity) context);
            rootLayout.setBackgroundResource(com.kwad.sdk.R.color.white);

            isBookmarked = false;
            // Clearing guideShown returns the fragment to browsing mode, which re-enables the
            // background pager auto-turn started by showBottomBar below.
            FictionConfig.guideShown = false;
            if (loadFailed) loadFailed = false;

            if (BrowserApplication.fullScreenMode && showTip) {
                FloatWindowManager.showWindow(context);
            }


            uiHandler.removeMessages(msgAutoTurn);
            showBottomBar();

            // After the controller handles the back press, the catalogue is cleared again and a
            // feedback dialog is offered. Its success path opens the feedback screen with the last
            // chapter URL.
            mainController.onBackPressed();
            chapterAdapter.clearChapters();
            FeedbackDialogs.showFeedbackDialog((Activity) context, "",
                    4, new FeedbackDialogs.OnSuccessListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    intent.putExtra("recentlyurl", novelBean.getCurrentUrl());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onPageLoaded() {
    }

    public void showExitDialog() {
        // A bookmarked book exits straight away while the home screen is shown. Otherwise a dialog
        // asks to bookmark first: confirm only bookmarks and stays in reading mode, while cancel
        // stops read-aloud and exits. The menu is opened behind the dialog.
        if (isBookmarked && BrowserApplication.homeShown) {
            exitToWeb();
        } else {
            if (isBookmarked) {
                bookmarkDialog.setPromptText(context.getString(R.string.fiction_dialog_tv1));
                bookmarkDialog.setOkText(context.getString(R.string.fiction_dialog_ok1), BrowserApplication.nightMode);
            } else {
                bookmarkDialog.setPromptText(context.getString(R.string.fiction_dialog_tv2));
                bookmarkDialog.setOkText(context.getString(R.string.fiction_dialog_ok2), BrowserApplication.nightMode);
            }
            bookmarkDialog.setListener(new FictionExitDialog.OnExitChoiceListener() {
                @Override
                public void onConfirm() {
                    if (!isBookmarked) {
                        saveBookmark();
                        Toast.makeText(context, "已成功添加书签", Toast.LENGTH_LONG).show();
                        bookmarkText.setText("书签");
                    }
                    bookmarkDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    //停止朗读
                    if (ReadAloudService.isRunning) {
                        ReadAloudService.stop(getActivity());
                    }
                    ImageUtil.setViewVisibility(pageLoadingLayout, View.GONE);
                    exitToWeb();
                    bookmarkDialog.dismiss();
                }
            });
            bookmarkDialog.show();
            updatePanelState(1);
        }
    }

    @Override
    public void onMenuClick() {
        if (autoReading) toggleAutoReadDialog();
        else toggleMenu();
    }

    public void reopenDatabase() {
        // Lets callers reopen the bookmark database. If it is unavailable, the current DAO is
        // kept.
        initDatabase();
    }

    public void attachFlipper(ViewFlipper flipper) {
        // The flipper is stored even when the container is missing, so onActivityCreated can add
        // it later. Existing ViewFlipper children are removed before it is added full-size.
        try {
            this.viewFlipper = flipper;
            if (null == flipperContainer || null == viewFlipper) return;
            for (int i = 0; i < flipperContainer.getChildCount(); i++) {
                if (flipperContainer.getChildAt(i) instanceof ViewFlipper) {
                    flipperContainer.removeViewAt(i);
                }
            }
            flipperContainer.addView(viewFlipper, fullScreenParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detachFlipper(ViewFlipper flipper) {
        // No-op before the view is created.
        if (flipperContainer != null) flipperContainer.removeView(flipper);
    }

    @Override
    public List<FictionBean> getFictionBeans() {
        return pageReader.getFictionBeanList();
    }

    public void setAutoReadPanelVisible(boolean visible) {
        // Animates the panel only outside reading mode and only after it was requested visible.
        if (!FictionConfig.guideShown && panelVisible) {
            PanelAnimator.slideVertical(autoReadPanel, visible);
        }
    }

    public void openNovel(FictionBean novelBean, Handler uiCallback, Tab currentTab) {
        // A null tab keeps the previous one. The bean is applied on the handler thread through
        // msgLoadChapter, which also re-enables saving.
        if (currentTab != null) tab = currentTab;
        this.novelBean = novelBean;
        Message msg = new Message();
        msg.what = msgLoadChapter;
        uiHandler.sendMessage(msg);
    }

    // 1: there is no next chapter, 2: loading failed
    public void onAloudEvent(int eventType) {
        // Either event allows the next page event to save progress again. Event 1 also tells the
        // reader to resume auto-reading once more content exists.
        needSaveProgress = true;
        switch (eventType) {
            case 1:
                autoReadEndedFlag = true;
                pageReader.pendingAutoRead = true;
                break;
            case 2:
                loadFailed = true;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upAloudState(ReadAloudService.Status status) {
        aloudStatus = status;
        switch (status) {
            case PAUSE:
                ImageUtil.setImageRes(playButton, 2131231617);
                ImageUtil.setViewVisibility(autoPlayText, View.GONE);
                ImageUtil.setViewVisibility(pauseButton, View.VISIBLE);
                ImageUtil.setViewVisibility(speedRecycler, View.INVISIBLE);
                break;
            case PLAY:
                ImageUtil.setImageRes(playButton, 2131231618);
                ImageUtil.setViewVisibility(autoPlayText, View.GONE);
                ImageUtil.setViewVisibility(pauseButton, View.GONE);
                ImageUtil.setViewVisibility(speedRecycler, View.VISIBLE);
                break;
            case NEXT:
                if (pageReader == null) {
                    ReadAloudService.stop(getActivity());
                    break;
                }
                // When read-aloud asks for the next page and the reader reports no page end yet,
                // playback stops and the controls reset. The reader is then polled every 300 ms:
                // read-aloud restarts as soon as checkPageEnd is true, and polling gives up after
                // 11 checks (about 3.3 s), when loopCount passes 10.
                if (!pageReader.checkPageEnd()) {
                    ReadAloudService.stop(getActivity());
                    ImageUtil.setViewVisibility(playControlLayout, View.GONE);
                    ImageUtil.setViewVisibility(autoPlayText, View.VISIBLE);
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (loopCount > 10) {
                                // 取消定时任务
                                timer.cancel();
                                loopCount = 0;
                            } else {
                                loopCount++;
                                String info = "run:循环执行 " + loopCount + "次";
                                if (pageReader.checkPageEnd()) {
                                    // 取消定时任务
                                    timer.cancel();
                                    startReadAloud();
                                    loopCount = 0;
                                }
                            }
                        }
                    }, 300, 300);

                }
                break;
            // Any other status resets the page offset and redraws, so no read-aloud highlight is
            // left on screen.
            default:
                pageView.setOffset(0);
                pageView.invalidate();
                pageView.setOffset(-1);
                pageView.setOffset(1);
                pageView.invalidate();
                break;
        }
    }

    public void handleMediaButton(String event) {
        String action;
        // A stopped service means any remembered status is stale. It is forced to STOP and the
        // service is initialised, so the default branch starts reading the current page.
        if (!ReadAloudService.isRunning) {
            aloudStatus = ReadAloudService.Status.STOP;
            ReadAloudHelper.initService(getActivity());
        }
        switch (aloudStatus) {
            // While paused, "mediaBtnPlay" resumes, "mediaBtnNext" lets the reader resume before
            // playing, and "mediaBtnPrev" seeks and steps back.
            case PAUSE:
                action = event;
                switch (action) {
                    case "mediaBtnPlay":
                        ReadAloudService.play(getActivity());
                        break;
                    case "mediaBtnNext":
                        if (pageReader != null) {
                            pageReader.resumeReading();
                        }
                        ReadAloudService.play(getActivity());
                        break;
                    case "mediaBtnPrev":
                        ReadAloudService.seekBy(getContext(), 361);
                        ReadAloudService.seekPrevious(getActivity());
                        break;
                }
                break;
            // While playing, "mediaBtnPlay" pauses, so the same button toggles playback. Other
            // actions seek forward or check the page end.
            case PLAY:
                action = event;
                switch (action) {
                    case "mediaBtnPlay":
                        ReadAloudService.pause(getActivity());
                        break;
                    case "mediaBtnNext":
                        if (pageReader != null) {
                            pageReader.checkPageEnd();
                        }
                        break;
                    case "mediaBtnPrev":
                        ReadAloudService.seekBy(getContext(), 10);
                        ReadAloudService.seekNext(getActivity());
                        break;
                }
                break;
            default:
                startReadAloud();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(BundleEvent bundleEvent) {
        Bundle bundle = bundleEvent.getBundle();
        String key = bundleEvent.getKey();
        switch (key) {
            case "readAloudStart":
                int readAloudStart = bundle.getInt("readAloudStart", 0);
                readAloudPlaying = true;
                if (pageReader != null) {
                    pageReader.startAloud(readAloudStart);
                }
                break;
            case "readAloudNumber":
                int readAloudNumber = bundle.getInt("readAloudNumber", 0);
                if (pageReader != null && readAloudPlaying) {
                    pageReader.updateAloudNumber(readAloudNumber);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment layout without attaching it, as onCreateView requires.
        return inflater.inflate(2131558699, container, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open settings dialog is rebuilt with the same URL, type and click listener, so it is
        // laid out again for the new configuration.
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.cancel();
            settingDialog = null;
            FileActionDialog.Builder builder = new FileActionDialog.Builder(context);
            builder.setClickListener(this);
            builder.setUrl(novelBean.getCurrentUrl());
            builder.setType(5);
            settingDialog = builder.create();
            settingDialog.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The controller is stored statically before the fragment is built. Every instance shares it,
     * and the last call wins.
     */
    public static NovelReaderFragment newInstance(BrowserController2 mainController) {
        NovelReaderFragment.mainController = mainController;
        return new NovelReaderFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside reading mode, once the splash has been shown, the floating window returns when
        // the fragment is visible. An auto-read session paused by onPause resumes its timer.
        if (!BrowserApplication.splashShown && isVisible() && !FictionConfig.guideShown) {
            FloatWindowManager.showWindow(context);
        }
        if (autoReading && (autoTimer == null)) {
            startAutoReadTimer();
        }
    }

    @Override
    public void onErrorMessage(String error) {
        // In reading mode, errors containing the loading text show the loading layout once, and
        // msgHideLoading hides it after 10000 ms and allows the next one. Any other message, or
        // being outside reading mode, hides it.
        if (FictionConfig.guideShown) {
            if (error.contains("正在加载")) {
                if (!loadingHintShown) {
                    ImageUtil.setViewVisibility(pageLoadingLayout, View.VISIBLE);
                    ImageUtil.loadDrawableResource(loadingIcon, BrowserApplication.appContext, 2131231479);
                    Message msg = new Message();
                    msg.what = msgHideLoading;
                    uiHandler.sendMessageDelayed(msg, 10000);
                    loadingHintShown = true;
                }
            } else {
                ImageUtil.setViewVisibility(pageLoadingLayout, View.GONE);
            }
        } else {
            ImageUtil.setViewVisibility(pageLoadingLayout, View.GONE);
        }
        String logText = "errorMsg======: " + error;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the timer but keeps autoReading, and shows the speed dialog so the user
        // can resume or leave on return.
        if (autoReading) {
            if (autoTimer != null) {
                autoTimer.cancel();
                autoTimer = null;
            }
            autoReadDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onStart. The check avoids unregistering twice.
        if (EventBus.getDefault().isRegistered(NovelReaderFragment.this)) {
            EventBus.getDefault().unregister(NovelReaderFragment.this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The controller index is reset on every visibility change. Showing the fragment resets
        // the controller, and hiding it expands the controller.
        mainController.setIndex(0);
        if (!hidden) {
            mainController.reset();
        } else {
            mainController.expand();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for read-aloud status and progress events while started. The check prevents
        // double registration across restarts.
        if (!EventBus.getDefault().isRegistered(NovelReaderFragment.this)) {
            EventBus.getDefault().register(NovelReaderFragment.this);
        }
    }

    /**
     * Methods exposed to the catalogue script as "toApp". WebView calls them on its own background
     * thread, so they only post to uiHandler or delegate.
     */
    class JsBridge {

        @JavascriptInterface
        public void setMenuInfo(final String result) {
            Message msg = new Message();
            msg.obj = result;
            msg.what = msgCatalogueTimeout;
            // A result during a waiting load (state 0) becomes 1 and is parsed. A second or late
            // result, including one after a timeout already set 2, becomes 2 and shows the network
            // error.
            catalogueLoadState = catalogueLoadState == 0 ? 1 : 2;
            uiHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void loadNextpage() {
        }

        @JavascriptInterface
        public void reloadNextChapter() {
            // Lets page script ask the tab to load the following chapter.
            tab.loadNextChapter();
        }

        @JavascriptInterface
        public void sendTranscodeWordless(String blockUrl) {
            try {
                // The blocked page URL is percent-encoded as UTF-8 into the url query parameter of
                // the report address, and any failure is logged.
                blockUrl = com.tormetra.publiccode.util.BrowserUtils.logUrl + "transcodewordless?url=" + URLEncoder.encode(blockUrl, "utf-8");
                RetrofitClient.download(context, blockUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback for the auto-read panel tap, set with setExitListener.
     */
    public interface OnExitListener {
        void onExit();
    }
}
