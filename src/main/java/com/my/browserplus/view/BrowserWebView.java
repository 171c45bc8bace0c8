/*
 * Extends the ad-blocking WebView with touch handling, nested scrolling, page-script calls and a
 * custom text-selection menu. onTouchEvent records the last raw touch point in static fields for
 * updateHitTest, passes vertical drags to a nested scrolling parent through a lazily created
 * NestedScrollingChildHelper, and may prompt once to enable forced zoom on a pinch. When text is
 * selected, the action menu is rebuilt from urlActions; choosing an entry runs a selection script
 * whose result returns through the JSInterface bridge to actionSelectListener, so addJsInterface
 * must be called first. For tagged views, pause, resume and reload also drive the current video
 * player, and setContainer supplies the controller used for top-bar and navigation changes.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import cn.jzvd.Jzvd;

import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.listener.ActionSelectListener;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ScriptLoader;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.webViewVideo.MyJzvdStd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

public  class BrowserWebView extends AdblockWebView implements NestedScrollingChild {
    /**
     * Exposed to page scripts as "JSInterface" by addJsInterface; the script built in
     * requestSelectedText calls callback with the selected text and the chosen menu title.
     */
    private class JsBridge {  //提供给网页js调用的方法
        BrowserWebView webView;

        JsBridge(BrowserWebView webView) {
            this.webView = webView;
        }

        /**
         * Without this annotation the method is not visible to page JavaScript on API 17 and
         * later; calls arrive on a WebView background thread, not the UI thread.
         */
        @JavascriptInterface
        public void callback(String txt, String title) {
            // Passes the arguments in swapped order, title first, to match onActionSelected; with
            // no listener set, the result is dropped.
            if (actionSelectListener != null)
                actionSelectListener.
                        onActionSelected(title, txt);
        }
    }
    ActionSelectListener actionSelectListener;
    /**
     * Finger positions of the two pinch pointers, set when the second pointer goes down and
     * replaced on every two-finger move, so each move is compared with the previous one.
     */
    private float pointer1X, pointer1Y;
    private float pointer2X, pointer2Y;
    /**
     * Static, so it is shared by every instance: only the most recently started action mode in any
     * browser view is tracked and ended by finishActionMode.
     */
    static ActionMode activeActionMode;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN; updateHitTest turns them into
     * view-relative coordinates, and ACTION_UP compares lastRawY with lastTouchRawY to measure
     * vertical travel.
     */
    public static float lastRawX;
    public static float lastRawY;
    /**
     * lastTouchX is view-relative while lastTouchRawY is in screen coordinates; both move forward
     * on each scroll move so the deltas are per event.
     */
    private int lastTouchX;
    private int lastTouchRawY;
    /**
     * Once set by destroy, both loadUrl overloads return early, which also drops scripts that
     * runJavascript sends through loadUrl.
     */
    private boolean destroyed;
    private boolean isError = false;
    private RelativeLayout containerLayout;
    private PhoneBrowserController controller;
    private Context context;
    private int cachedHeight;
    List<String> urlActions = new ArrayList<>();
    /**
     * Output arrays reused on every dispatchNestedPreScroll so move events allocate nothing.
     */
    private final int[] scrollOffsetInWindow = new int[2];
    private final int[] scrollConsumed = new int[2];
    private ScrollChangedListener scrollChangedListener;
    /**
     * -1 means no scale has been recorded; while it is -1 the pinch-end zoom script is skipped,
     * and after each injection it holds the scale that was applied.
     */
    private float scaleNum=-1;
    private boolean isPinching=false;
    /**
     * downX and downTime come from ACTION_DOWN; lastX comes from ACTION_UP, and together they
     * decide whether the gesture was a tap.
     */
    private float downX,lastX;
    private long downTime;
    /**
     * Gates the zoom prompt; set through setIsHasViewport, and two-finger moves ask the page to
     * report it through toApp.setWebHasViewport.
     */
    private boolean hasViewport =false;
    private NestedScrollingChildHelper scrollingChildHelper;
    private boolean fullscreenTag = false;//视频自定义全屏标志位
    private MyJzvdStd jzvdView;
    /**
     * Set true on ACTION_UP when horizontal travel is under 15 px; only setClicked sets it back to
     * false.
     */
    private boolean cliked = false;

    public interface ScrollChangedListener {
        void onScrollChanged(int dx, int dy, int oldx, int oldy);
    }

    public void setFullscreenTag(boolean update) {
        this.fullscreenTag = update;
    }
    public boolean getFullscreenTag() {
        return this.fullscreenTag;
    }

    public void setMyJzvdStd(MyJzvdStd jzvdView) {
        this.jzvdView = jzvdView;
    }

    public MyJzvdStd getMyJzvdStd() {
        return this.jzvdView;
    }

    public BrowserWebView(Context context) {
        super(context);
        init(context);
    }

    public BrowserWebView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    @Override
    public void destroy() {
        // Set before super.destroy so loads started while destroying are ignored.
        destroyed = true;
        super.destroy();
    }

    /**
     * This and the other nested-scrolling overrides delegate to the helper, which is created on
     * first use.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed)
            return;
        super.loadUrl(url);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Only views with a tag control the shared video player, and any exception is caught
            // and printed so it never leaves onPause.
            if (getTag() != null) {
                Jzvd videoPlayer = Jzvd.CURRENT_JZVD;
                // 当不播放音频的时候再暂停
                if (videoPlayer != null && videoPlayer.jzDataSource != null
                        && !videoPlayer.jzDataSource.getCurrentUrl().toString().contains("mp3")) {
                    MyJzvdStd.suspendVideosForFloat();
                }
                // Runs whether or not the mp3 check passed, as long as the current player is a
                // MyJzvdStd.
                if (videoPlayer instanceof MyJzvdStd) {
                    ((MyJzvdStd)videoPlayer).pauseVideo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // super.onResume is wrapped on its own so that a failure there still lets the video resume
        // code run.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getTag() != null) {
                MyJzvdStd.resumeSuspendedVideo();
                Jzvd videoPlayer = Jzvd.CURRENT_JZVD;
                // instanceof already rules out null; with no MyJzvdStd playing, checkVideoReplay
                // gets this view instead.
                if (videoPlayer != null && videoPlayer instanceof MyJzvdStd) {
                    ((MyJzvdStd)videoPlayer).resumePlayback();
                } else {
                    MyJzvdStd.checkVideoReplay(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // While the guide flag is set, the page is pinned to the top, navigation is hidden and the
        // listener is not told.
        if (FictionConfig.guideShown) {
            scrollTo(0, 0);
            resetScroll();
        } else {
            // On reaching the top, the top bar is shown unless fullScreenMode is on; the tab flag
            // is set in both cases.
            if (getScrollY() == 0 && controller != null) {
                if (!BrowserApplication.fullScreenMode) {
                    controller.setTopBarVisible(true);
                    controller.setCurrentTabFlag(true);
                } else {
                    controller.setCurrentTabFlag(true);
                }
            }

            if (scrollChangedListener != null) {
                scrollChangedListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the raw action, so the deprecated ACTION_POINTER_2_DOWN matches only a second
        // pointer going down at index 1. Every path except the ad-marking tap ends in
        // super.onTouchEvent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                BrowserWebView.lastRawX = event.getRawX();
                BrowserWebView.lastRawY = event.getRawY();
                lastTouchX = (int) event.getX();
                lastTouchRawY = (int) event.getRawY();
                // A vertical nested scroll starts on every down; it is stopped only when the up
                // event shows at least 15 px of vertical travel.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                downX = event.getX();
                downTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                // In ad-marking mode, a tap is consumed so the page never sees it and the hit-test
                // script runs instead. Example: down at x=100 and up at x=110 after 150 ms is a
                // tap; up at x=120, or after 250 ms, is passed on.
                if (BrowserApplication.adMarkingMode) {
                    long duration = Calendar.getInstance().getTimeInMillis() - downTime;
                    lastX = event.getX();
                    if (duration < 200 && Math.abs(lastX - downX) < 15) {
                        cliked = true;
                        updateHitTest();
                        return true;
                    }
                } else {
                    // Outside ad-marking mode, duration is ignored and only the 15 px horizontal
                    // limit marks a click.
                    lastX = event.getX();
                    if (Math.abs(lastX - downX) < 15) {
                        cliked = true;
                    }
                    // lastTouchRawY holds the last move's raw Y while lastRawY holds the down
                    // position, so this measures total vertical travel; with no moves it is zero.
                    if (Math.abs((int) (lastTouchRawY - BrowserWebView.lastRawY)) >= 15) {
                        stopNestedScroll();
                        //缩放比例变化时注入缩放脚本
                        if(isPinching&&scaleNum!=-1) {
                            if (Math.abs(scaleNum - getScale()) > 0.2) {
                                int i= PreferenceUtils.getScreenWidth(BrowserApplication.appContext);
                                scaleNum=getScale();
                                String s=ScriptLoader.getInstance(BrowserApplication.appContext).getZoomScript();
                                double zoomSize=i/scaleNum+0.3;
                                s=s.replace("{zoomsize}",zoomSize+"");
                                runJavascript(s);
                            }
                        }
                        // isPinching is cleared only on an up with at least 15 px of vertical
                        // travel.
                        isPinching=false;
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                // Stores the starting positions of both fingers so the first two-finger move has a
                // distance to compare with.
                if (event.getPointerCount() != 2)
                    break;
                isPinching=true;
                pointer1X = event.getX(0);
                pointer1Y = event.getY(0);
                pointer2X = event.getX(1);
                pointer2Y = event.getY(1);
                break;
            case MotionEvent.ACTION_MOVE:
                // When forced zoom is off, each two-finger move compares the finger distance with
                // the last move; a change of 25 px or more either way shows the prompt once.
                // Example: 300 px apart then 270 triggers it; 290 does not, and because the
                // positions still update, a pinch slower than 25 px per event never triggers it.
                if (event.getPointerCount() == 2 && !PreferenceUtils.getCanZoom(context)) {
                    runJavascript("toApp.setWebHasViewport(document.getElementsByName(\"viewport\").length>0)");
                    float pointer1NewX = event.getX(0);
                    float pointer1NewY = event.getY(0);
                    float pointer2NewX = event.getX(1);
                    float pointer2NewY = event.getY(1);
                    float sum = (float) Math.sqrt(Math.pow(pointer2X - pointer1X, 2) + Math.pow(pointer2Y - pointer1Y, 2));
                    float newSum = (float) Math.sqrt(Math.pow(pointer2NewX - pointer1NewX, 2) + Math.pow(pointer2NewY - pointer1NewY, 2));
                    if (sum - newSum >= 25) {
                        if (!zoomPromptShown && getScale() != -1.0 && hasViewport) {
                            showZoomDialog();
                            zoomPromptShown = true;
                        }
                    } else if (newSum - sum >= 25) {
                        if (!zoomPromptShown && getScale() != -1.0 && hasViewport) {
                            showZoomDialog();
                            zoomPromptShown = true;
                        }
                    }
                    pointer1X = pointer1NewX;
                    pointer2X = pointer2NewX;
                    pointer1Y = pointer1NewY;
                    pointer2Y = pointer2NewY;
                } else if ((canScrollVertically(15) && canScrollVertically(-15)) || BrowserApplication.loadMode != 2) {
                    int eventX = (int) event.getX();
                    int eventY = (int) event.getRawY();
                    int deltaX = lastTouchX - eventX;
                    int deltaY = lastTouchRawY - eventY;
                    lastTouchRawY = eventY;
                    lastTouchX = eventX;
                    // The drag is offered to the parent only outside full screen, when not
                    // pinching and when deltaY is non-zero; the break only leaves the switch, so
                    // the WebView still gets the event.
                    if (!BrowserApplication.fullScreenMode && !isPinching&&deltaY != 0&&dispatchNestedPreScroll(deltaX, deltaY, scrollConsumed, scrollOffsetInWindow)) {
                        int scrollPartOfY = scrollConsumed[1];
                        break;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true so drawing always goes ahead; the height is kept from the first pre-draw that
     * measures non-zero.
     */
    private boolean cacheHeightOnPreDraw() {
        if (cachedHeight == 0) {
            cachedHeight = getMeasuredHeight();
        }
        return true;
    }

    private void finishActionMode() {
        if (activeActionMode != null) {
            activeActionMode.finish();
            activeActionMode = null;
        }
    }

    /**
     * The menu is rebuilt only when it has a textAssist item (flag 1). The urlActions titles then
     * replace it, reusing the group, id and order of an item titled "复制" if one exists, otherwise
     * fixed ids. Every added entry shares one id, so the click listener tells entries apart by
     * title.
     */
    private ActionMode customizeActionMode(ActionMode actionMode) {
        if (actionMode != null) {
            Menu menu = actionMode.getMenu();
            activeActionMode = actionMode;
            MenuItem copy = null;
            int flag = 3;
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).toString().equals("复制"))
                    copy = menu.getItem(i);
                if (menu.getItem(i).getItemId() == android.R.id.textAssist)
                    flag = 1;
            }
            if (flag == 1) {
                //添加自定义选中按钮
                menu.clear();
                for (int j = 0; j < urlActions.size(); j++) {
                    try {
                        if (copy == null)
                            menu.add(34078857, 34078855, 0,
                                    urlActions.get(j));
                        else
                            menu.add(copy.getGroupId(), copy.getItemId(), copy.getOrder(), urlActions.get(j));
                    } catch (Exception e) {
                        AnalyticsReporter.reportThrowable(context, e);
                    }
                }
            }
            for (int i = 0; i < menu.size(); i++) {
                int finalFlag = flag;
                int finalI = i;
                // With flag 1, clicking an entry not titled "复制" sends its title to the selection
                // script and ends the mode; returning false leaves stock handling, which is all
                // that happens when the menu was not rebuilt.
                menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (finalFlag != 1)
                            return false;
                        if (!menu.getItem(finalI).getTitle().equals("复制")) {
                            requestSelectedText((String) item.getTitle());
                            finishActionMode();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        // Assigned even when null, so a failed start also clears the tracked mode.
        activeActionMode = actionMode;
        return actionMode;
    }

    /**
     * Cancelling with back or outside touch allows a later pinch to prompt again; confirming
     * leaves the flag true.
     */
    private void onZoomDialogCancel(DialogInterface dialog) {
        zoomPromptShown = false;
    }


    @Override
    public void reload() {
        super.reload();
        try {
            // Only tagged views pause the current MyJzvdStd player, and this happens after the
            // reload has started.
            if (getTag() != null) {
                Jzvd videoPlayer = Jzvd.CURRENT_JZVD;
                if (videoPlayer != null && videoPlayer instanceof MyJzvdStd) {
                    ((MyJzvdStd)videoPlayer).pauseVideo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActionSelectListener(ActionSelectListener actionSelectListener) {
        this.actionSelectListener = actionSelectListener;
    }

    public void setClicked(boolean clicked) {
        this.cliked = clicked;
    }

    public void setIsError(boolean b) {
        this.isError = b;
    }

    public boolean getIsError() {
        return isError;
    }

    public void setIsHasViewport(boolean b) {
        this.hasViewport = b;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    public void setScaleNum(float num){
        this.scaleNum=num;
    }

    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    /**
     * The list is kept by reference and read each time an action mode starts.
     */
    public void setUrlActionList(List<String> urlActions) {
        this.urlActions = urlActions;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Both startActionMode overloads go through customizeActionMode.
        return customizeActionMode(super.startActionMode(callback));
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }


    /**
     * Nested scrolling is enabled when the helper is created, so every delegating method sees it
     * enabled unless setNestedScrollingEnabled changes it.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
            scrollingChildHelper.setNestedScrollingEnabled(true);
        }
        return scrollingChildHelper;
    }

    private void requestSelectedText(String title) {
        // Tries three selection APIs in turn and returns the text through JSInterface.callback.
        // title is placed inside a double-quoted script string.
        runJavascript("(function getSelectedText() {var txt;" +
                "var title = \"" + title + "\";" +
                "if (window.getSelection) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) " +
                "{" +
                "txt = window.document.selection.createRange().text;" +
                "}JSInterface.callback(txt,title);})()");
    }

    /**
     * True once the prompt has been shown; only the cancel paths set it back.
     */
    private boolean zoomPromptShown = false;


    public void setControlsVisible(boolean isVisible) {
        if (controller != null) controller.setTopBarVisible(isVisible);
    }

    void showZoomDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Saving canZoom disables the pinch-prompt branch, and the page then reloads.
                // Backslashes are escaped before quotes so the quote escapes are not doubled: it's
                // becomes it\'s inside the single-quoted literal.
                PreferenceUtils.setCanZoom(context, true);
                runJavascript("location.replace('" + getUrl().replace("\\", "\\\\").replace("'", "\\'") + "')");
            }

            @Override
            public void onCancel() {
                zoomPromptShown = false;
            }
        }, R.style.myDialog);
        confirmDialog.setMessage("您确定要开启强制缩放功能吗?");
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("确认");
        confirmDialog.setCancelable(true);
        confirmDialog.setOnCancelListener(dialog -> onZoomDialogCancel(dialog));
        confirmDialog.show();
        confirmDialog.showRootLayout();
    }


    public void init(Context context) {
        // Called by both constructors; the pre-draw listener keeps trying to cache the height
        // until it is non-zero.
        getViewTreeObserver().addOnPreDrawListener(() -> cacheHeightOnPreDraw());
        this.context = context;
    }

    public void adjustArea() {
        runJavascript("adjustment_area()");
    }

    public void addJsInterface() {
        addJavascriptInterface(new JsBridge(this), "JSInterface");
    }

    /**
     * Gives callers access to the protected onDraw so the page content can be drawn onto their
     * canvas.
     */
    public void drawCanvas(Canvas canvas) {
        onDraw(canvas);
    }

    public boolean isClicked(){
        return cliked;
    }

    public void setContainer(RelativeLayout relativeLayout, PhoneBrowserController browserController) {
        containerLayout = relativeLayout;
        controller = browserController;
    }

    /**
     * Does not scroll; it only hides the controller's navigation.
     */
    public void resetScroll() {
        clearControls();
    }

    public void restoreControls() {
        if (BrowserApplication.fullScreenMode) return;
        // Passes false, so this hides the top bar rather than showing it, and it does nothing in
        // full screen.
        setControlsVisible(false);
    }

    public void generateElementRule(){
        runJavascript("genrule_element()");
        // adMarkingMode is app-wide and static, so ending it here affects every view.
        BrowserApplication.adMarkingMode = false;
    }

    public void clearControls() {
        if (controller != null) controller.hideNavigation();
    }

    public void updateHitTest() {
        // Converts the stored raw Y to view-relative Y by subtracting the view's top on screen; X
        // is passed unchanged. Example: view top at 200 and raw Y 650 give 450.
        int[] location = new int[2];
        getLocationOnScreen(location);
        int yarr = location[1];
        runJavascript("update_hit(" + BrowserWebView.lastRawX + ","
                + (BrowserWebView.lastRawY - yarr) + "," + getHeight() + "," + getWidth() + ");");
    }

    public void runJavascript(String str) {
        // On Lollipop and later the script is evaluated with no result callback; otherwise it is
        // loaded as a javascript: URL through the loadUrl override.
        String rs = "javascript:" + str;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            evaluateJavascript(rs, null);
        } else {
            loadUrl(rs);
        }
    }

    public void previewView(boolean enable) {
        runJavascript("preview_view(" + enable + ")");
        String logstr = "previewView:  " + enable;
    }

    public void showControls() {
        setControlsVisible(true);
    }

    public void cancelMarkedElement() {
        runJavascript("cancel_marked_element()");
        BrowserApplication.adMarkingMode = false;
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> headers) {
        if (destroyed)
            return;
        // Unlike the one-argument overload, this one also releases the controller's video player
        // before loading.
        if (controller != null) {
            controller.releaseVideoPlayer();
        }
        super.loadUrl(url, headers);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return customizeActionMode(super.startActionMode(callback, type));
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Returning false means no context menu is shown for any child view.
        return false;
    }
}
