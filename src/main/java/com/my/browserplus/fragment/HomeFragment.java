/*
 * Hosts the browser's home page header (HomeListviewHeader) and moves it between three scroll
 * containers depending on preferences and run state. onViewCreated reads the wide-screen flag,
 * registers for EventBus events and builds the views in initViews. It also queues layoutTask,
 * which runs later and may force the plain click layout. The same header view is removed from one
 * parent before it is added to another, because an Android view can have only one parent.
 * onHiddenChanged, sticky events and the show/hide methods switch layouts, consuming needsRefresh.
 * The presenter and tab live in static fields shared by every instance.
 */
package com.my.browserplus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.core.controller.BrowserPresenter;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.entity.WeatherEntity;
import com.my.browserplus.FloatWindowManager;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.HomeListviewHeader;
import com.my.browserplus.view.headerScrollView.ClickScrollView;
import com.my.browserplus.view.headerScrollView.HeaderScrollCallback;
import com.my.browserplus.view.headerScrollView.HeaderScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements HeaderScrollCallback.OffsetListener {
    /**
     * Static, so every HomeFragment shares the tab and presenter from the latest newInstance call.
     */
    private static Tab mCurrentTab;
    private static BrowserPresenter controller;
    /**
     * Both widths are computed by layoutTask from the shorter screen side.
     */
    int fourColumnWidth;
    int threeColumnWidth;
    LinearLayout contentLayout;
    ClickScrollView clickScrollView;
    String pendingText = "";
    HomeListviewHeader listHeader;
    /**
     * Set by requestRefresh and cleared in onHiddenChanged once the layout has been switched.
     */
    public boolean needsRefresh = false;
    /**
     * True only after showOffsetLayout has run; initViews resets it on each view creation.
     */
    boolean inOffsetMode = false;
    private HomeCallback listener;

    /**
     * Overwrites the shared static presenter and tab before creating the fragment, so earlier
     * instances see the new values too.
     */
    public static HomeFragment newInstance(BrowserPresenter tabsController, Tab intentTab) {
        controller = tabsController;
        mCurrentTab = intentTab;
        return new HomeFragment();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * onDestroy clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };
    String channel = "";
    private boolean isWideScreen = false;

    /**
     * Runs only after initViews, because it is posted from the decor view and then through the
     * handler. It relies on listHeader and clickScrollView already being set.
     */
    private Runnable layoutTask = new Runnable() {
        @Override
        public void run() {
            // Skips the work if the fragment has no context or its activity is finishing.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            // Using the shorter side keeps the column widths the same in landscape.
            if (width > display.getHeight()) {
                width = display.getHeight();
            }
            // Example: with a 1080 px width and toPixels(46) giving 138, the four-column width is
            // 942/4 = 235 and the three-column width is 942/3 = 314, both by integer division.
            fourColumnWidth = (width - BrowserUtils.toPixels(46)) / 4;
            threeColumnWidth = (width - BrowserUtils.toPixels(46)) / 3;

            try {
                // Reads a channel string from the application's manifest metadata. If the package
                // lookup fails, channel keeps its previous value.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channel = info.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // With news turned off, this forces the click layout. It detaches the header from
            // stickyContainer first so it can be added to clickScrollView.
            if (!PreferenceUtils.isNewsOpen(context)) {
                clickScrollView.setVisibility(View.VISIBLE);
                normalScrollView.setVisibility(View.GONE);
                offsetScrollView.setVisibility(View.GONE);
                if (stickyContainer != null) {
                    stickyContainer.removeView(listHeader);
                }
                if (clickScrollView.getChildCount() == 0) {
                    clickScrollView.addView(listHeader);
                }
            }
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated follows onViewCreated, so listHeader already exists here.
        super.onActivityCreated(savedInstanceState);
        // In full-screen mode, tells the presenter its view is destroyed and clears the splash
        // flag.
        if (BrowserApplication.fullScreenMode) {
            controller.onDestroyView();
            BrowserApplication.splashShown = false;
        }
        WeatherEntity weatherEntity = controller.getWeather();
        if (weatherEntity != null)
            listHeader.bindWeather(weatherEntity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // listener is set only if the activity implements HomeCallback; otherwise it stays null
        // and is passed to the header as null.
        try {
            listener = (HomeCallback) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(2131558696, parent, false);
    }

    private HeaderScrollView normalScrollView;
    private HeaderScrollView offsetScrollView;
    private LinearLayout stickyContainer;

    private void initViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        clickScrollView = (ClickScrollView) view.findViewById(R.id.frame_change_click);
        normalScrollView = (HeaderScrollView) view.findViewById(R.id.frame_change);
        offsetScrollView = (HeaderScrollView) view.findViewById(R.id.frame_change_offset);

        // The offset layout is chosen only when AppConfig.isDisabled is true and the wide-screen
        // flag read in onViewCreated is also true.
        boolean disabled = AppConfig.isDisabled(context);
        // A new header is built each time the view is created, replacing any earlier one.
        listHeader = new HomeListviewHeader(context, listener, controller);
        inOffsetMode = false;

        if (disabled && isWideScreen) {
            showOffsetLayout(view);
        } else {
            showDefaultLayout();
        }
    }

    /**
     * Adds the header only when clickScrollView is empty, so calling this again does not add it
     * twice.
     */
    private void showDefaultLayout() {
        clickScrollView.setVisibility(View.VISIBLE);
        normalScrollView.setVisibility(View.GONE);
        offsetScrollView.setVisibility(View.GONE);
        if (clickScrollView.getChildCount() == 0) {
            clickScrollView.addView(listHeader);
        }
    }

    private void showOffsetLayout(View view) {
        inOffsetMode = true;

        clickScrollView.setVisibility(View.GONE);
        normalScrollView.setVisibility(View.GONE);
        offsetScrollView.setVisibility(View.VISIBLE);
        // stickyContainer is looked up only here or lazily in showHeaderInOffsetLayout; until then
        // it is null.
        stickyContainer = (LinearLayout) view.findViewById(R.id.frameLay);
        offsetScrollView.setTopOffset(BrowserUtils.toPixels(36));
        if (stickyContainer.getChildCount() == 0) {
            stickyContainer.addView(listHeader);
        }

        // On every run after the first, the offset layout immediately sends message 100. On the
        // first run, changeUpLoadViewState decides whether to send it.
        long count = ConfigStore.getInstance().getAppRunNumber();
        if (count > 1) {
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in onViewCreated. Clearing the handler stops a
        // still-queued layoutTask from running after destroy.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sticky delivery means the most recent posted String is handed over on registration as well
     * as on later posts, always on the main thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void changeUpLoadViewState(String tag) {
        if (TextUtils.isEmpty(tag))
            return;

        if (tag.equals("show_new")) {
            long count = ConfigStore.getInstance().getAppRunNumber();
            // The "show_new" path applies only to the first run (count 0 or 1).
            if (count > 1) return;
            // Wait briefly (at most five times) until the offset layout can be shown
            int countOfTimes = 0;
            // Each pass sleeps 100 ms on the main thread, so the wait lasts at most about 500 ms
            // before giving up.
            while (!AppConfig.isDisabled(context) || !isWideScreen) {
                if (countOfTimes >= 5)
                    break;
                countOfTimes = countOfTimes + 1;
                String tmpTimes = countOfTimes + "_";


                try {
                    Thread.sleep(100);
                } catch (Exception tmp) {
                    tmp.printStackTrace();
                }

            }

            // Message 100 is sent only if both conditions hold after the wait; otherwise the event
            // has no effect.
            if (AppConfig.isDisabled(context) && isWideScreen) {
                String tmpTimes = countOfTimes + "_";
                handler.sendEmptyMessage(100);
            }

        } else if (tag.equals("refreshLable")) {
            markHeaderDirty();
            listHeader.refreshIfNeeded();

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is read before initViews so it can decide the layout.
        isWideScreen = PreferenceUtils.isReviewed(context);

        EventBus.getDefault().register(this);
        ((Activity) context).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(layoutTask);
            }
        });
        initViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public View getHeaderView() {
        return null;
    }

    public boolean isHeaderEnabled() {
        return true;
    }

    public boolean isHeaderAtTop() {
        try {
            // Returns true only in offset mode when the offset scroll view reports it is at the
            // top. Any exception yields false.
            return inOffsetMode && offsetScrollView != null && offsetScrollView.isAtTop();
        } catch (Exception tmp) {
            tmp.printStackTrace();
        }

        return false;
    }

    public void refreshHeader() {
        if (listHeader != null) {
            listHeader.markNeedRefresh();
        }
        // Re-reads the wide-screen flag, which affects later layout decisions but not the current
        // layout.
        isWideScreen = PreferenceUtils.isReviewed(context);
    }

    public void markHeaderDirty() {
        // needRefresh is a static field on HomeListviewHeader, so it marks every header instance
        // at once.
        HomeListviewHeader.needRefresh = true;
    }

    public void scrollToTop() {
        try {
            if (normalScrollView != null) {
                normalScrollView.scrollTo(0, 0);
            }
            if (offsetScrollView != null) {
                offsetScrollView.scrollTo(0, 0);
            }
            if (clickScrollView != null) {
                clickScrollView.scrollTo(0, 0);
            }
        } catch (Exception tmp) {
            tmp.printStackTrace();
        }
    }

    public void applyTheme() {
        TypedValue mainBg = new TypedValue();
        TypedValue tabBg = new TypedValue();
        Resources.Theme theme = context.getTheme();
        Resources resources = getResources();
        theme.resolveAttribute(R.attr.homeBackground, mainBg, true);
        theme.resolveAttribute(R.attr.tabBackground, tabBg, true);
        // Only the content background is themed here; the header applies its own theme next.
        contentLayout.setBackgroundResource(mainBg.resourceId);

        listHeader.applyTheme();
        WeatherEntity weatherEntity = controller.getWeather();
        if (weatherEntity != null)
            listHeader.bindWeather(weatherEntity);

        // In offset mode the method stops after the header and weather are updated.
        if (inOffsetMode) {
            return;
        }

        if (!AppConfig.isDisabled(context)) {
        }
    }


    public void refreshHeaderLayout() {
        if (listHeader != null) {
            listHeader.refreshIfNeeded();
        }
    }

    public void showHeaderInOffsetLayout() {
        try {
            // stickyContainer may still be null if showOffsetLayout never ran, so it is looked up
            // from the current view.
            if (stickyContainer == null) {
                stickyContainer = (LinearLayout) getView().findViewById(R.id.frameLay);
            }
            clickScrollView.removeView(listHeader);
            clickScrollView.setVisibility(View.GONE);
            // The target container follows inOffsetMode. Message 100 is sent only when news is
            // open.
            if (inOffsetMode) {
                if (PreferenceUtils.isNewsOpen(context)) {
                    handler.sendEmptyMessage(100);
                }
                offsetScrollView.setVisibility(View.VISIBLE);
                offsetScrollView.scrollTo(0, 0);
            } else {
                normalScrollView.setVisibility(View.VISIBLE);
                normalScrollView.scrollTo(0, 0);
            }
            // Adds the header only if stickyContainer is empty, avoiding a second add of the same
            // child.
            if (stickyContainer.getChildCount() == 0) {
                stickyContainer.addView(listHeader);
            }
            // setBtnBg(true) is paired with the sticky placement; showHeaderInList passes false.
            listHeader.setBtnBg(true);
        } catch (Exception tmp) {
            tmp.printStackTrace();
        }

    }

    /**
     * Consumed on the next onHiddenChanged(false), which switches the layout and clears the flag.
     */
    public void requestRefresh() {
        needsRefresh = true;
    }

    public interface HomeCallback {

        void onPageEvent(int flag, String url);

    }

    public void setWeather(WeatherEntity weatherEntity) {
        listHeader.bindWeather(weatherEntity);
    }

    public void showHeaderInList() {
        try {
            // If stickyContainer was never looked up, the exception is caught and printed and the
            // layout stays as it was.
            stickyContainer.removeView(listHeader);
            clickScrollView.setVisibility(View.VISIBLE);
            if (clickScrollView.getChildCount() == 0) {
                clickScrollView.addView(listHeader);
            }
            clickScrollView.scrollTo(0, 0);
            normalScrollView.setVisibility(View.GONE);
            offsetScrollView.setVisibility(View.GONE);
            listHeader.setBtnBg(false);
        } catch (Exception tmp) {
            tmp.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // All work below runs only when the fragment becomes visible.
        if (hidden)
            return;

        BrowserApplication.homeShown = true;
        try {
            // Stops any page load in the current tab when home is shown. A missing tab or web view
            // is caught and printed.
            controller.getTabManager().getCurrentTab().getWebView().stopLoading();
        } catch (Exception tmp) {
            tmp.printStackTrace();
        }
        // Reports the tab stored by newInstance, not the tab manager's current tab.
        controller.onTabReady(mCurrentTab);

        refreshHeaderLayout();
        if (needsRefresh) {
            // The pending refresh places the header by the news preference: sticky when news is
            // open, in the plain list otherwise.
            if (PreferenceUtils.isNewsOpen(context)) {
                showHeaderInOffsetLayout();
            } else {
                showHeaderInList();
            }
            needsRefresh = false;
        }

        // In full-screen mode, showing home also restarts the presenter, hides the floating
        // window, opens a new tab and clears the splash flag.
        if (BrowserApplication.fullScreenMode) {
            controller.onStart2();
            controller.setHomeVisible(true);
            FloatWindowManager.hideWindow(context);
            controller.onNewTab();
            BrowserApplication.splashShown = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies any refresh queued through the static needRefresh flag or markNeedRefresh while
        // the fragment was paused.
        listHeader.refreshIfNeeded();
    }
}
