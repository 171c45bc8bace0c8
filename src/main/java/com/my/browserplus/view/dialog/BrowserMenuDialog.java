/*
 * Shows the browser's main menu as a dialog pinned to the bottom of the screen and keeps its icons
 * in step with stored preferences and global flags in BrowserApplication. The constructor sets up
 * the window, inflates the layout, and runs initViews, which binds every view and routes the
 * tappable ones to one shared MenuClickListener. Each show() re-reads preferences and then
 * repaints the theme, no-cache, avatar and full-screen icons. Clicks toggle persisted settings
 * (no-cache, day/night, image show type, UA status, full screen) or pass work to the tab manager,
 * the page controller or a new activity, and then usually close the menu.
 */
package com.my.browserplus.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.CustomDialog;
import com.tormetra.publiccode.view.BaseDialog;
import com.my.browserplus.BookmarkHistoryActivity;
import com.my.browserplus.BrowserActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.PhotoActivity;
import com.my.browserplus.SettingActivity;
import com.my.browserplus.UserCentreActivity;
import com.my.browserplus.core.controller.BrowserController2;
import com.my.browserplus.core.controller.BrowserPageController;
import com.my.browserplus.FloatWindowManager;
import com.my.browserplus.utils.FileUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ThemeManager;
import com.my.browserplus.view.BottomBar;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.view.CircleImageView;
import com.my.browserplus.webview.ShareDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adblockplus.libadblockplus.R;

/**
 * Most state lives in view fields and static flags. Refresh methods can run at any time after
 * construction, and each one recomputes its icons from preferences rather than from earlier
 * results.
 */
public class BrowserMenuDialog extends BaseDialog {

    private ImageView iconCollection;


    /**
     * Static so the static updateBadgeVisibility can reach it without an instance. Every new
     * dialog overwrites it with that dialog's view, so it always points at the most recently built
     * menu.
     */
    private static ImageView vipBadge;
    private LinearLayout layoutBookmarks;
    private View viewSettingsExtra;
    private RelativeLayout layoutFeature;

    /**
     * Mirror of the "noCacheOpen" preference. It is flipped in the click handler and re-read from
     * preferences on every updateNoCacheState call. Other classes can read it because it is public
     * and static.
     */
    public static boolean noCacheEnabled;
    private TextView nightModeText;
    private ImageView noCacheIcon;
    private ImageView iconFullScreen;
    private ImageView iconHistoryAlt;
    private View contentView;
    private LinearLayout layoutMain;
    private RelativeLayout layoutUpgrade;
    private RelativeLayout layoutItemA;
    private ImageView iconUserAgent;
    private ImageView iconSettings;

    private ImageView iconDownload;

    private ImageView iconSearch;
    private ImageView iconTools;
    private CircleImageView avatarImage;
    private CircleImageView avatarButton;
    private ImageView iconPcUa;
    private ImageView iconExtra;
    private ImageView iconBookmark;
    private ImageView iconHistory;
    private ImageView iconHistoryRecord;
    private ImageView iconLock;
    private ImageView iconCollect;

    private TextView textBrowse;
    private TextView textItem1;
    private TextView textItem2;
    private TextView textItem3;
    private TextView textItem4;
    private TextView textItem5;
    private TextView textItem6;
    private ImageView iconImageMode;
    private TextView textImageLabel;
    private TextView textFullScreenLabel;
    private ImageView iconRefresh;

    private ImageView iconHomeTool;
    private ImageView iconAdBlock;
    private TextView loginText;
    private CustomDialog imageModeDialog;
    private LinearLayout layoutDivider;
    private LinearLayout layoutTools;
    private LinearLayout layoutBackground;
    /**
     * Together with backgroundValue, these are the last arguments passed to applyBackground.
     * show() replays them only when both are non-null, which means applyBackground has been called
     * at least once.
     */
    private TypedValue foregroundValue;
    private TypedValue backgroundValue;
    private LinearLayout layoutBottom;
    private TextView textLabelA;
    private TextView textLabelB;
    private TextView textLabelC;
    /**
     * Holds "day" or "night", read from "browser_model" in reloadSettings. It stays null until the
     * first show(), so the initial applyTheme from initViews changes none of the mode-specific
     * icons.
     */
    private String currentMode;
    /**
     * Assigned by updateNoCacheState and reloadSettings. The no-cache and night-mode click
     * branches write through it, and the updateNoCacheState call at the end of initViews ensures
     * it is set before any click can arrive.
     */
    private SharedPreferences prefs;
    /**
     * Every label whose colour applyTheme sets in one loop. Each entry must be non-null, or the
     * loop throws.
     */
    private TextView[] textItems;
    private View viewImageMode;
    private View viewFavorite;
    private LinearLayout layoutHeader;
    private View viewReload;
    private View viewDivider1;
    private View viewDivider2;
    private View outsideArea;
    /**
     * True only after Glide was given a non-empty avatar URL. applyBackground checks it so it does
     * not replace a loaded user picture with the default image.
     */
    private boolean hasAvatar;
    /**
     * Views whose background applyBackground replaces with bg.resourceId. Some are only added for
     * that repaint and get no click listener.
     */
    private List<View> clickableViews = new ArrayList<>();
    private ImageView iconAvatarBadge;
    private BrowserController2 tabManager;
    /**
     * Static and replaced by every constructor call. Several branches cast it to Activity or
     * BrowserActivity, so the dialog must be built with that activity as its context.
     */
    private static Context appContext;
    private BrowserPageController browserController;
    private MenuClickListener clickListener;

    /**
     * requestWindowFeature has to come before setContentView, because Android rejects feature
     * requests once content is added. initViews runs last because it looks up views in the
     * inflated layout.
     */
    public BrowserMenuDialog(Context context, BrowserController2 tabManager, BrowserPageController bc) {
        super(context, 2131821162);
        appContext = context;
        this.tabManager = tabManager;
        browserController = bc;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558710);
        configureWindow();
        initViews();
    }

    // ========== 打开用户中心 ==========
    private void openUserCentre() {
        // Starting from browserController.activity means result code 1070 comes back to that
        // activity and not to this dialog. The extra "from" is fixed at 10.
        Intent intent = new Intent(appContext, UserCentreActivity.class);
        intent.putExtra("from", 10);
        browserController.activity.startActivityForResult(intent, 1070);
    }

    // ========== 内部类：菜单项点击处理器 ==========
    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131362872:
                case 2131362874:
                    openUserCentre();
                    break;
                case 2131362873: {
                    // Runs the script in the current tab only when it has a WebView.
                    // getCurrentTab() itself is not checked for null.
                    BrowserWebView webView = tabManager.getCurrentTab().getWebView();
                    if (webView != null) {
                        webView.runJavascript("toApp.uploadAdInfo(0, 0, navigator.userAgent, document.URL);");
                    }
                    break;
                }
                case 2131363937: // 切换无痕浏览模式
                    // The icon set here is provisional: updateNoCacheState below re-reads the
                    // just-committed preference and redraws it with the night or day variant.
                    // commit() writes synchronously, so that re-read already sees the new value.
                    // The static BottomBar icon is shown or hidden to match.
                    if (noCacheEnabled) {
                        noCacheIcon.setImageResource(2131231704);
                        noCacheEnabled = false;
                        Toast.makeText(appContext, "无痕浏览已关闭", Toast.LENGTH_LONG).show();
                        prefs.edit().putBoolean("noCacheOpen", noCacheEnabled).commit();
                        BottomBar.noCacheIcon.setVisibility(View.GONE);
                    } else {
                        noCacheIcon.setImageResource(2131231700);
                        noCacheEnabled = true;
                        Toast.makeText(appContext, "无痕浏览已开启", Toast.LENGTH_LONG).show();
                        prefs.edit().putBoolean("noCacheOpen", noCacheEnabled).commit();
                        BottomBar.noCacheIcon.setVisibility(View.VISIBLE);
                    }
                    updateNoCacheState();
                    break;
                case 2131363945: // 全屏模式切换
                    // In debug mode the toggle does nothing and returns before dismiss(), so the
                    // menu stays open.
                    if (BrowserApplication.debugMode) {
                        return;
                    }
                    // Three outcomes. With no floating window, full screen off and the home tab
                    // showing, only the flag, icon and preference change, and no window is
                    // created. With the same conditions on a non-home tab, enableFullScreen also
                    // creates the floating window. Every other case, where a window exists or full
                    // screen is already on, turns full screen off.
                    if (!FloatWindowManager.isWindowCreated() && !BrowserApplication.fullScreenMode
                            && tabManager.getCurrentTab().isHome()) {
                        BrowserApplication.fullScreenMode = true;
                        if (BrowserApplication.nightMode) {
                            iconFullScreen.setImageResource(2131231675);
                        } else {
                            iconFullScreen.setImageResource(2131231673);
                        }
                        Toast.makeText(appContext, "全屏模式已开启", Toast.LENGTH_SHORT).show();
                        PreferenceUtils.setFullscreen(appContext, true);
                    } else if (!FloatWindowManager.isWindowCreated() && !BrowserApplication.fullScreenMode
                            && !tabManager.getCurrentTab().isHome()) {
                        enableFullScreen();
                    } else {
                        disableFullScreen();
                    }
                    break;
                case 2131363950: {
                    // When the stored type is "-1", a type-1 CustomDialog offers choices that
                    // store "1" or "2". Any other stored value is reset to "-1" directly.
                    if ("-1".equals(AppConfig.getImageShowType(appContext))) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
                        builder.setType(1);
                        builder.setNightMode(BrowserApplication.nightMode);
                        builder.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_bottom_image_4g:
                                        AppConfig.setImageShowType(appContext, "1");
                                        Toast.makeText(appContext, "已开启智能无图，仅在WiFi下显示图片", Toast.LENGTH_SHORT).show();
                                        break;
                                    case R.id.tv_bottom_image_no:
                                        AppConfig.setImageShowType(appContext, "2");
                                        Toast.makeText(appContext, "已开启无图模式", Toast.LENGTH_SHORT).show();
                                        break;
                                    case R.id.tv_no_image_canle:
                                        imageModeDialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                                // Every button in the sub-dialog ends here, so the sub-dialog
                                // closes whichever option is picked. The cancel button reaches
                                // this after already dismissing it once.
                                imageModeDialog.dismiss();
                            }
                        });
                        imageModeDialog = builder.create();
                        imageModeDialog.show();
                    } else {
                        Toast.makeText(appContext, "已关闭无图模式", Toast.LENGTH_SHORT).show();
                        AppConfig.setImageShowType(appContext, "-1");
                    }
                    // Runs as soon as the sub-dialog is shown, before any choice is made. A value
                    // picked there shows up in the icon at the next show(), through applyTheme.
                    updateImageModeIcon();
                    break;
                }
                case 2131364528:
                    // Casts appContext to Activity for a toast shown after a 3000 ms delay. No
                    // other action is taken.
                    com.my.browserplus.utils.BrowserUtils.showToastDelayed((Activity) appContext, "功能升级中，敬请期待...", 3000L);
                    break;
                case 2131363939: // 展开第二页菜单
                    // Switches to the second menu page and returns so the menu stays open. On the
                    // home tab the extra settings view is INVISIBLE, not GONE, so it still takes
                    // up its layout space. reloadSettings switches back to the first page.
                    if (browserController.getCurrentTab().isHome()) {
                        viewSettingsExtra.setVisibility(View.INVISIBLE);
                    } else {
                        viewSettingsExtra.setVisibility(View.VISIBLE);
                    }
                    layoutMain.setVisibility(View.INVISIBLE);
                    layoutBookmarks.setVisibility(View.VISIBLE);
                    return;
                case 2131363940:
                    tabManager.release();
                    break;
                case 2131363941:
                    // Calls setLoading(false) only while the page controller reports a visible
                    // tab; otherwise nothing happens.
                    if (browserController.isTabVisible()) {
                        tabManager.setLoading(false);
                    }
                    break;
                case 2131363942: {
                    // The notice flag is cleared before the storage check, so it stays cleared
                    // even when the branch returns early with the menu still open.
                    PreferenceUtils.setShowDownloadNotice(appContext, false); // 隐藏下载管理的白点
                    com.my.browserplus.utils.BrowserUtils.showGlobalToast("点击进入下载界面");
                    if (!FileUtils.isSdCardMounted()) {
                        Toast.makeText(appContext, appContext.getString(2131755628), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    Intent intent2 = new Intent();
                    intent2.setClass(appContext, DownloadManagerActivity.class);
                    BrowserUtils.startActivitySafely(appContext, intent2);
                    break;
                }
                case 2131363943:
                    // The stored isShowBook flag decides between leaving full screen on the
                    // controller and refreshing through the tab manager.
                    if (PreferenceUtils.isShowBook(appContext)) {
                        browserController.setFullscreen2(false);
                    } else {
                        tabManager.refresh();
                    }
                    break;
                case 2131363947: {
                    // Same pattern as the download entry: the image badge is cleared first, and a
                    // missing storage card keeps the menu open without launching PhotoActivity.
                    hideNewBadge();
                    if (!FileUtils.isSdCardMounted()) {
                        Toast.makeText(appContext, appContext.getString(2131755628), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent3 = new Intent();
                    intent3.setClass(appContext, PhotoActivity.class);
                    BrowserUtils.startActivitySafely(appContext, intent3);
                    break;
                }
                case 2131363948:
                    // 夜间模式
                    if ("day".equals(currentMode)) {
                        prefs.edit().putString("browser_model", "night").commit();
                        currentMode = "night";
                        BrowserApplication.nightMode = true;
                    } else if ("night".equals(currentMode)) {
                        prefs.edit().putString("browser_model", "day").commit();
                        currentMode = "day";
                        BrowserApplication.nightMode = false;
                    }
                    browserController.onUrlChangedTheme(currentMode);
                    updateNoCacheState();
                    ThemeManager.getInstance().applyTheme();
                    break;
                case 2131363946:
                    // 页内查找
                    browserController.showItem(browserController);
                    break;
                case 2131363952:
                    // 收藏夹
                    openBookmarks(0);
                    break;
                case 2131363953:
                    // Reloads the page first, then passes false to the tab manager's refreshState.
                    browserController.getCurrentTab().reload();
                    tabManager.refreshState(false);
                    break;
                case 2131363954: {
                    // 打开设置页面
                    String urls = tabManager != null && tabManager.getCurrentTab() != null ?
                            tabManager.getCurrentTab().getCurrentUrl() : "";
                    Intent i = new Intent();
                    i.setClass(browserController.activity, SettingActivity.class);
                    i.putExtra("recentlyurl", urls);
                    browserController.activity.startActivityForResult(i, 88);
                    break;
                }
                case 2131363955: {
                    // 分享
                    String title = tabManager.getCurrentTab().getTitle();
                    String url = tabManager.getCurrentTab().getUrl();
                    // Captures the current WebView as a bitmap and hands it, with title and URL,
                    // to the share dialog together with BrowserActivity's static wxApi.
                    Bitmap bitmap = com.my.browserplus.utils.BrowserUtils.captureWebView((Activity) appContext,
                            tabManager.getCurrentTab().getWebView());
                    ShareDialog.showShareDialog((Activity) appContext, title, url, bitmap, BrowserActivity.wxApi);
                    break;
                }
                case 2131363956: {
                    int uaStatus = PreferenceUtils.getUaStatus(appContext);
                    // Example: stored 1 becomes 2, while stored 2, 0 or any other value becomes 1.
                    // switchUserAgent then reads the new value back, so 1 shows the phone icon and
                    // anything else shows the PC icon.
                    int newUAStatus = uaStatus == 1 ? 2 : 1; // 在 1 和 2 之间切换
                    PreferenceUtils.setUaStatus(appContext, newUAStatus);
                    switchUserAgent(true);
                    break;
                }
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * Order matters here: textItems must be filled before applyTheme loops over it, and
     * updateNoCacheState last assigns prefs, which the click handler relies on. Views are looked
     * up under contentView, except two found through the dialog itself.
     */
    private void initViews() {
        // 根视图
        contentView = findViewById(2131362307);
        // 初始化点击监听器
        clickListener = new MenuClickListener();
        // 外部区域点击关闭
        outsideArea = contentView.findViewById(2131363679);
        // Consumes only ACTION_DOWN, which closes the menu at once; other touch events pass
        // through.
        outsideArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        layoutItemA = (RelativeLayout) contentView.findViewById(2131364047);
        layoutMain = (LinearLayout) contentView.findViewById(2131363714);
        clickableViews.add(layoutItemA);
        clickableViews.add(layoutMain);
        layoutBookmarks = (LinearLayout) contentView.findViewById(2131363720);
        // 主界面背景
        layoutBackground = (LinearLayout) contentView.findViewById(2131362304);
        iconBookmark = (ImageView) contentView.findViewById(2131363949);
        // 全屏
        iconFullScreen = (ImageView) contentView.findViewById(2131363944);
        // 无痕
        noCacheIcon = (ImageView) contentView.findViewById(2131363938);
        // 无图
        iconImageMode = (ImageView) contentView.findViewById(2131363951);
        // 登录文字
        loginText = (TextView) this.findViewById(2131362874);
        // UA
        iconUserAgent = (ImageView) this.findViewById(2131362868);
        iconAdBlock = (ImageView) contentView.findViewById(2131364529);

        viewSettingsExtra = contentView.findViewById(2131363940);
        viewSettingsExtra.setOnClickListener(clickListener);
        clickableViews.add(viewSettingsExtra);

        View moreButton = contentView.findViewById(2131363939);
        moreButton.setOnClickListener(clickListener);
        clickableViews.add(moreButton);
        iconSearch = (ImageView) contentView.findViewById(2131362869);
        iconTools = (ImageView) contentView.findViewById(2131362867);
        textBrowse = (TextView) contentView.findViewById(2131364413);
        textImageLabel = (TextView) contentView.findViewById(2131364429);
        loginText.setOnClickListener(clickListener);
        contentView.findViewById(2131363943).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363943));
        contentView.findViewById(2131363948).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363948));
        contentView.findViewById(2131363952).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363952));
        contentView.findViewById(2131363956).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363956));
        // Added for background repainting only; no click listener is set on it here.
        clickableViews.add(contentView.findViewById(2131364505));

        // 用户头像初始化
        avatarImage = (CircleImageView) contentView.findViewById(2131362871);
        avatarButton = (CircleImageView) contentView.findViewById(2131362872);
        avatarButton.setOnClickListener(clickListener);
        // 根据应用状态设置初始图标
        if (BrowserApplication.nightMode) {
            avatarImage.setBorderColor(Color.parseColor("#1B1F24"));
            avatarImage.setImageResource(2131231688);
        } else {
            avatarImage.setBorderColor(Color.parseColor("#FFFFFF"));
            avatarImage.setImageResource(2131231687);
        }
        iconPcUa = (ImageView) contentView.findViewById(2131362873);
        iconPcUa.setOnClickListener(clickListener);
        iconExtra = (ImageView) contentView.findViewById(2131362425);
        viewFavorite = contentView.findViewById(2131363941);
        viewFavorite.setOnClickListener(clickListener);
        clickableViews.add(viewFavorite);

        contentView.findViewById(2131363946).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363946));
        contentView.findViewById(2131363947).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363947));
        contentView.findViewById(2131363942).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363942));
        contentView.findViewById(2131363954).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363954));
        contentView.findViewById(2131363937).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363937));
        contentView.findViewById(2131363945).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363945));
        contentView.findViewById(2131363950).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363950));
        contentView.findViewById(2131363953).setOnClickListener(clickListener);
        clickableViews.add(contentView.findViewById(2131363953));
        viewDivider1 = contentView.findViewById(2131364504);
        clickableViews.add(viewDivider1);
        iconHomeTool = (ImageView) contentView.findViewById(2131362851);
        viewImageMode = contentView.findViewById(2131363955);
        viewImageMode.setOnClickListener(clickListener);
        clickableViews.add(viewImageMode);

        layoutUpgrade = (RelativeLayout) contentView.findViewById(2131364528);
        layoutUpgrade.setOnClickListener(clickListener);
        clickableViews.add(layoutUpgrade);
        viewReload = contentView.findViewById(2131363953);
        viewReload.setOnClickListener(clickListener);
        clickableViews.add(viewReload);
        iconCollection = (ImageView) contentView.findViewById(2131362866);
        textFullScreenLabel = (TextView) contentView.findViewById(2131361978);
        iconAvatarBadge = (ImageView) contentView.findViewById(2131363783);
        vipBadge = (ImageView) contentView.findViewById(2131363782);
        // A non-zero login type hides the login text and loads the stored avatar URL. A null or
        // empty URL falls back to the themed default image.
        if (!(PreferenceUtils.getUserLoginType(getContext()) == 0)) {
            loginText.setText("");
            loginText.setVisibility(View.INVISIBLE);

            String avatarUrl = PreferenceUtils.getUserIcon(getContext());

            if (avatarUrl == null || avatarUrl.isEmpty()) {
                // 使用默认头像
                if (BrowserApplication.nightMode) {
                    avatarImage.setImageResource(2131231688);
                } else {
                    avatarImage.setImageResource(2131231687);
                }
                hasAvatar = false;
            } else {
                // 加载用户头像
                Glide.with(appContext)
                        .load(avatarUrl)
                        .into(avatarImage);
                hasAvatar = true;
            }
        }
        textItem1 = (TextView) contentView.findViewById(2131364327);
        nightModeText = (TextView) contentView.findViewById(2131364352);
        textItem3 = (TextView) contentView.findViewById(2131364328);
        textLabelA = (TextView) contentView.findViewById(2131364332);
        textItem5 = (TextView) contentView.findViewById(2131364333);
        textItem4 = (TextView) contentView.findViewById(2131364329);
        textItem2 = (TextView) contentView.findViewById(2131364326);
        textItem6 = (TextView) contentView.findViewById(2131364334);
        textLabelB = (TextView) contentView.findViewById(2131364325);
        iconRefresh = (ImageView) contentView.findViewById(2131362856);
        viewDivider2 = contentView.findViewById(2131364503);
        iconHistoryRecord = (ImageView) contentView.findViewById(2131362861);
        iconLock = (ImageView) contentView.findViewById(2131362864);
        iconHistory = (ImageView) contentView.findViewById(2131362862);
        iconHistoryAlt = (ImageView) contentView.findViewById(2131362857);
        textLabelC = (TextView) contentView.findViewById(2131364421);
        layoutFeature = (RelativeLayout) contentView.findViewById(2131364006);
        layoutDivider = (LinearLayout) contentView.findViewById(2131364005);
        clickableViews.add(layoutFeature);
        iconCollect = (ImageView) contentView.findViewById(2131362865);
        iconDownload = (ImageView) contentView.findViewById(2131362849);
        layoutHeader = (LinearLayout) contentView.findViewById(2131363680);
        layoutTools = (LinearLayout) contentView.findViewById(2131363681);
        layoutBottom = (LinearLayout) contentView.findViewById(2131363682);
        // 初始化 TextView 数组用于批量操作
        textItems = new TextView[]{textItem1, nightModeText, textItem3, textLabelA, textItem5, textItem4, textBrowse,
                textItem2, textItem6, textLabelB, textLabelC};
        iconSettings = (ImageView) contentView.findViewById(2131364457);
        // 应用初始主题
        applyTheme();

        // 刷新无痕模式状态
        updateNoCacheState();
    }

    /**
     * Reads the download-notice flag and shows the badge of the most recently built menu. A menu
     * must have been constructed first, because vipBadge starts out null.
     */
    public static void updateBadgeVisibility(Context context) {
        boolean showDownloadNotice1 = PreferenceUtils.isShowDownloadNotice(context);
        vipBadge.setVisibility(showDownloadNotice1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Restores the non-full-screen icon, asks the controller to leave full screen, removes the
     * floating window, then runs a back press and a title-bar refresh on the controller. The saved
     * floating-window position is reset to -1,-1 along with the full-screen preference.
     */
    private void disableFullScreen() {
        if (BrowserApplication.nightMode) {
            iconFullScreen.setImageResource(2131231676);
        } else {
            iconFullScreen.setImageResource(2131231674);
        }
        browserController.setFullscreen2(true);
        FloatWindowManager.removeWindow(browserController.activity);
        BrowserApplication.fullScreenMode = false;
        browserController.onBackPressed();
        browserController.refreshTitleBar();
        BrowserApplication.splashShown = false;
        Toast.makeText(appContext, "全屏模式已关闭", Toast.LENGTH_SHORT).show();
        PreferenceUtils.setFullscreen(appContext, false);
        PreferenceUtils.setFullX(appContext, -1);
        PreferenceUtils.setFullY(appContext, -1);
    }

    /**
     * The result returns to BrowserActivity with request code 0; appContext must be that activity,
     * or the cast fails.
     */
    private void openBookmarks(int index) {
        Intent intent = new Intent();
        intent.putExtra("position", index);
        intent.setClass(appContext, BookmarkHistoryActivity.class);
        ((BrowserActivity) appContext).startActivityForResult(intent, 0);
    }

    /**
     * Mirror of disableFullScreen: the controller leaves its own mode, the floating window is
     * created, full screen is applied, and only then are the global flag, icon and preference set.
     */
    private void enableFullScreen() {
        browserController.setFullscreen2(false);
        FloatWindowManager.createWindow(browserController.activity);
        browserController.applyFullscreen();
        BrowserApplication.fullScreenMode = true;

        if (BrowserApplication.nightMode) {
            iconFullScreen.setImageResource(2131231675);
        } else {
            iconFullScreen.setImageResource(2131231673);
        }

        Toast.makeText(appContext, "全屏模式已开启", Toast.LENGTH_SHORT).show();
        PreferenceUtils.setFullscreen(appContext, true);
    }

    /**
     * With showToast false this only repaints the UA icon from the stored status. With true it
     * also applies the matching UA string to the current non-home tab and reloads it. Status 1 is
     * the phone variant; any other value is the PC variant. Any exception is printed and the
     * remaining steps are skipped, though the icon may already be updated.
     */
    private void switchUserAgent(boolean showToast) {
        try {
            // 获取当前 UA 状态
            int uaStatus = PreferenceUtils.getUaStatus(appContext);

            if (uaStatus == 1) {
                // 手机版 UA
                iconUserAgent.setImageResource(BrowserApplication.nightMode ? 2131232075 : 2131231125);

                if (showToast) {
                    Toast.makeText(appContext, "UA已切换为手机版", Toast.LENGTH_LONG).show();
                    // The home tab keeps its UA; only a web page gets a new string and a reload.
                    if (!browserController.getCurrentTab().isHome()) {
                        WebSettings settings = browserController.getCurrentTab().webView.getSettings();
                        settings.setUserAgentString(BrowserUtils.getHuaweiUserAgent(appContext));
                        browserController.getCurrentTab().reload();
                    }
                    com.my.browserplus.utils.BrowserUtils.showGlobalToast("click_phone_ua");
                }
            } else {
                // 电脑版 UA
                iconUserAgent.setImageResource(BrowserApplication.nightMode ? 2131232076 : 2131231126);

                if (showToast) {
                    Toast.makeText(appContext, "UA已切换为电脑版", Toast.LENGTH_LONG).show();

                    if (!browserController.getCurrentTab().isHome()) {
                        WebSettings settings = browserController.getCurrentTab().webView.getSettings();
                        settings.setUserAgentString(BrowserUtils.getPcUserAgent(appContext));

                        String url = browserController.getCurrentTab().webView.getUrl();
                        // The prefix is matched case-insensitively anywhere in the URL. When it
                        // matches, the page is moved to the rewritten address with
                        // location.replace instead of a plain reload.
                        Pattern pattern = Pattern.compile("https://pan.baidu.com/wap/", Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(url);

                        if (matcher.find()) {
                            String replacedUrl = url.replaceAll("(?i)https://pan.baidu.com/wap/", "https://pan.baidu.com/disk/");
                            // Example: a URL ending in "/wap/home" becomes ".../disk/home", and
                            // because it does not end in "&vmode=list", "all?path=%2F&vmode=list"
                            // is appended. A URL already ending in that suffix, in any case, is
                            // left as rewritten.
                            if (!replacedUrl.toLowerCase().endsWith("&vmode=list")) {
                                replacedUrl = replacedUrl + "all?path=%2F&vmode=list";
                            }
                            // Backslashes are escaped before single quotes. Otherwise the
                            // backslash added before each quote would be doubled, and the quote
                            // would end the script string early. Example: a'b becomes a\'b.
                            browserController.getCurrentTab().webView.runJavascript("location.replace('" + replacedUrl.replace("\\", "\\\\").replace("'", "\\'") + "')");
                        } else {
                            browserController.getCurrentTab().reload();
                        }

                        // Only URLs starting with "http", which includes https, are reported. The
                        // URL is percent-encoded as UTF-8 so it fits in one query parameter;
                        // URLEncoder's checked encoding exception falls to the catch below.
                        String currentUrl = browserController.getCurrentTab().getCurrentUrl();
                        if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http")) {
                            String encodedUrl = URLEncoder.encode(currentUrl, "UTF-8");
                            String reportUrl = "https://service.example/service/addurlchangepclog?url=" + encodedUrl;
                            RetrofitClient.download(appContext, reportUrl);
                        }
                    }

                    // The event name depends on whether an animation is currently attached to the
                    // UA icon.
                    if (iconUserAgent.getAnimation() != null) {
                        com.my.browserplus.utils.BrowserUtils.showGlobalToast("click_pc_ua_animation");
                    } else {
                        com.my.browserplus.utils.BrowserUtils.showGlobalToast("click_pc_ua");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same mapping as the image-mode block in applyTheme: "-1" selects one icon pair and
     * every other value the other, with the night variant chosen by the global flag.
     */
    private void updateImageModeIcon() {
        boolean noImageMode = "-1".equals(AppConfig.getImageShowType(appContext));
        if (BrowserApplication.nightMode) {
            if (noImageMode) {
                iconImageMode.setImageResource(2131231695);
            } else {
                iconImageMode.setImageResource(2131231692);
            }
        } else {
            if (noImageMode) {
                iconImageMode.setImageResource(2131231694);
            } else {
                iconImageMode.setImageResource(2131231693);
            }
        }
    }

    /**
     * Called from initViews, reloadSettings and show(). It starts with refreshBadges, which also
     * sets the controller's progress to 1, and ends with switchUserAgent(false) to repaint the UA
     * icon.
     */
    private void applyTheme() {
        refreshBadges();
        // themeColor is a resolved colour int for setTextColor, while backgroundColor stays a
        // resource id for setBackgroundResource; passing one where the other is expected would
        // give the wrong colour.
        int themeColor = BrowserApplication.nightMode ?
                appContext.getResources().getColor(2131100082) :
                appContext.getResources().getColor(2131100081);

        int backgroundColor = BrowserApplication.nightMode ?
                R.color.dialogbg : com.kwad.sdk.R.color.white;

        // 无图模式状态
        boolean showImages = !"-1".equals(AppConfig.getImageShowType(appContext));

        // 应用背景颜色到各容器
        layoutHeader.setBackgroundResource(backgroundColor);
        layoutTools.setBackgroundResource(backgroundColor);
        viewDivider1.setBackgroundResource(backgroundColor);
        viewDivider2.setBackgroundResource(backgroundColor);
        layoutDivider.setBackgroundResource(backgroundColor);
        layoutBottom.setBackgroundResource(backgroundColor);

        // 应用主题相关的图标和文字（根据 currentMode）
        if ("night".equals(currentMode)) {
            iconBookmark.setImageResource(2131231720);
            iconRefresh.setImageResource(2131231669);
            iconHistoryRecord.setImageResource(2131231699);
            iconLock.setImageResource(2131231708);
            iconHistory.setImageResource(2131231681);
            iconHistoryAlt.setImageResource(2131231710);
            iconCollect.setImageResource(2131231715);
            iconDownload.setImageResource(2131231667);
            loginText.setBackgroundResource(2131231646); // 登录按钮背景（夜间）
            iconTools.setImageResource(2131231660);
            nightModeText.setText("日间模式");

        } else if ("day".equals(currentMode)) {
            iconBookmark.setImageResource(2131231691);
            iconRefresh.setImageResource(2131231668);
            iconHistoryRecord.setImageResource(2131231698);
            iconLock.setImageResource(2131231707);
            iconHistory.setImageResource(2131231680);
            iconHistoryAlt.setImageResource(2131231709);
            iconCollect.setImageResource(2131231714);
            iconDownload.setImageResource(2131231666);
            loginText.setBackgroundResource(2131231645); // 登录按钮背景（日间）
            iconTools.setImageResource(2131231659);
            nightModeText.setText("夜间模式");
        }

        // 应用无图模式图标
        if (showImages) {
            if (BrowserApplication.nightMode) {
                iconImageMode.setImageResource(2131231692);
            } else {
                iconImageMode.setImageResource(2131231693);
            }
        } else {
            if (BrowserApplication.nightMode) {
                iconImageMode.setImageResource(2131231695);
            } else {
                iconImageMode.setImageResource(2131231694);
            }
        }

        // 批量设置文字颜色
        for (int i = 0; i < textItems.length; i++) {
            textItems[i].setTextColor(themeColor);
        }

        // 刷新 UA 图标（不切换）
        switchUserAgent(false);
    }

    /**
     * Zero decor padding, bottom gravity and full width make the menu span the screen edge to edge
     * at the bottom. The height wraps its content.
     */
    private void configureWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.mystyle);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * super.show() runs first so the window exists before the repaints. The whole sequence sits in
     * one try, so an exception stops the remaining steps but leaves the dialog on screen.
     * reloadSettings already calls applyTheme and updateNoCacheState; the later calls run again
     * after applyBackground, so their icons and divider colours take effect last.
     * updateFullScreenIcon comes after updateNoCacheState so its debug-mode icon overrides the one
     * set there.
     */
    @Override
    public void show() {
        try {
            super.show();

            // 1. 刷新用户代理（UA）图标
            switchUserAgent(false);

            // 2. 重新加载设置（包括主题、无图模式等）
            reloadSettings();

            // 3. 更新徽章显示（下载通知等）
            updateBadgeVisibility(appContext);

            // 4. 如果保存了背景，重新应用
            if (foregroundValue != null && backgroundValue != null) {
                applyBackground(foregroundValue, backgroundValue);
            }

            // 5. 应用主题（设置颜色和图标）
            applyTheme();

            // 6. 更新无痕模式状态
            updateNoCacheState();

            // 7. 更新用户头像（登录状态）
            updateAvatar();

            // 8. 更新全屏按钮图标
            updateFullScreenIcon();

            // 9. 设置图标的可见性
            int updateVisibility = (BrowserApplication.networkAvailable || com.my.browserplus.utils.BrowserUtils.needsUpdate(appContext))
                    ? View.VISIBLE : View.GONE;
            iconSettings.setVisibility(updateVisibility);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fg colours the main background and bg colours every view in clickableViews. The dividers are
     * reset to the theme colour afterwards. The login text uses the theme background colour,
     * resolved from its resource id.
     */
    public void applyBackground(TypedValue fg, TypedValue bg) {
        foregroundValue = fg;  // 缓存前景值
        backgroundValue = bg;  // 缓存背景值
        layoutBackground.setBackgroundResource(fg.resourceId);
        int backgroundColor = BrowserApplication.nightMode ?
                R.color.dialogbg : com.kwad.sdk.R.color.white;
        viewDivider2.setBackgroundResource(backgroundColor);
        layoutDivider.setBackgroundResource(backgroundColor);

        Iterator<View> iterator = clickableViews.iterator();

        while (iterator.hasNext()) {
            iterator.next().setBackgroundResource(bg.resourceId);
        }
        if (BrowserApplication.nightMode) {
            // Only the default picture is replaced, so a loaded user avatar survives a background
            // change.
            if (!hasAvatar) {
                avatarImage.setImageResource(2131231688);
            }
            avatarImage.setBorderColor(Color.parseColor("#1B1F24"));
            iconPcUa.setImageResource(2131231123);
        } else {
            if (!hasAvatar) {
                avatarImage.setImageResource(2131231687);
            }
            avatarImage.setBorderColor(Color.WHITE);
            iconPcUa.setImageResource(2131231122);
        }
        loginText.setTextColor(appContext.getResources().getColor(backgroundColor));
    }

    /**
     * In debug mode one fixed pair of icons is used whatever the full-screen flag says, matching
     * the click handler, which ignores full-screen toggles in that mode.
     */
    public void updateFullScreenIcon() {
        if (BrowserApplication.debugMode) {
            if (BrowserApplication.nightMode) {
                iconFullScreen.setImageResource(2131231676);
            } else {
                iconFullScreen.setImageResource(2131231677);
            }
            return;
        }
        if (BrowserApplication.nightMode) {
            if (BrowserApplication.fullScreenMode) {
                iconFullScreen.setImageResource(2131231675);
            } else {
                iconFullScreen.setImageResource(2131231676);
            }
        } else if (BrowserApplication.fullScreenMode) {
            iconFullScreen.setImageResource(2131231673);
        } else {
            iconFullScreen.setImageResource(2131231674);
        }
    }

    /**
     * Greys out page-only entries when no tab is visible: the favourite and extra-settings views
     * stop taking clicks and the PC-UA icon is removed. With a visible tab they return with normal
     * colours. Nothing changes when browserController is null, and exceptions are only printed.
     */
    public void updateMenuState() {
        try {
            if (browserController != null) {
                iconCollection.setImageResource(2131231719);
                viewImageMode.setClickable(true);
                if (!browserController.isTabVisible()) {
                    if (BrowserApplication.nightMode) {
                        iconHomeTool.setImageResource(2131231664);
                        textFullScreenLabel.setTextColor(appContext.getResources().getColor(2131100088));
                        iconSearch.setImageResource(2131231671);
                        textImageLabel.setTextColor(appContext.getResources().getColor(2131100088));
                    } else {
                        iconHomeTool.setImageResource(2131231663);
                        textFullScreenLabel.setTextColor(appContext.getResources().getColor(2131100087));
                        iconSearch.setImageResource(2131231670);
                        textImageLabel.setTextColor(appContext.getResources().getColor(2131100087));
                    }
                    viewFavorite.setClickable(false);
                    viewSettingsExtra.setClickable(false);
                    iconPcUa.setVisibility(View.GONE);
                } else {
                    viewFavorite.setClickable(true);
                    viewSettingsExtra.setClickable(true);
                    iconPcUa.setVisibility(View.VISIBLE);
                    iconHomeTool.setImageResource(2131231665);
                    iconSearch.setImageResource(2131231672);
                    if (BrowserApplication.nightMode) {
                        textFullScreenLabel.setTextColor(appContext.getResources().getColor(2131100082));
                        textImageLabel.setTextColor(appContext.getResources().getColor(2131100082));
                    } else {
                        textFullScreenLabel.setTextColor(appContext.getResources().getColor(2131100081));
                        textImageLabel.setTextColor(appContext.getResources().getColor(2131100081));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored image-notice flag and hides its badge at once; refreshBadges reads the
     * same flag.
     */
    public void hideNewBadge() {
        // 关闭图片入口的提示点
        PreferenceUtils.setShowImgNotice(appContext, false);
        iconAvatarBadge.setVisibility(View.GONE);
    }

    /**
     * Skips everything when appContext is null and checks each badge for null. The final
     * setProgress2(1) runs whenever appContext is set.
     */
    public synchronized void refreshBadges() {
        if (appContext == null) return;
        if (iconAvatarBadge != null) {
            boolean show = PreferenceUtils.isShowImgNotice(appContext);
            iconAvatarBadge.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (vipBadge != null) {
            boolean showVip = PreferenceUtils.isShowDownloadNotice(appContext);
            vipBadge.setVisibility(showVip ? View.VISIBLE : View.GONE);
        }
        this.browserController.setProgress2(1);
    }

    /**
     * Same avatar logic as initViews, with an added logged-out branch: login type 0 shows the
     * login prompt and the default picture. hasAvatar ends true only when a non-empty URL was
     * given to Glide.
     */
    public void updateAvatar() {
        if (PreferenceUtils.getUserLoginType(getContext()) != 0) {
            String avatarUrl = PreferenceUtils.getUserIcon(getContext());
            loginText.setText("");
            loginText.setVisibility(View.INVISIBLE);
            if (avatarUrl == null || avatarUrl.isEmpty()) {
                if (BrowserApplication.nightMode) {
                    avatarImage.setImageResource(2131231688);
                } else {
                    avatarImage.setImageResource(2131231687);
                }
                hasAvatar = false;
            } else {
                Glide.with(appContext)
                        .load(avatarUrl)
                        .into(avatarImage);
                hasAvatar = true;
            }
        } else {
            loginText.setVisibility(View.VISIBLE);
            loginText.setText("立即登录");
            if (BrowserApplication.nightMode) {
                avatarImage.setImageResource(2131231688);
            } else {
                avatarImage.setImageResource(2131231687);
            }
            hasAvatar = false;
        }
    }

    /**
     * "day" is the default when nothing is stored. Resetting the pages means each show() opens on
     * the first page, even if the second was left open. Theme, menu state and no-cache icons are
     * then repainted in that order.
     */
    public void reloadSettings() {
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        currentMode = prefs.getString("browser_model", "day");

        layoutMain.setVisibility(View.VISIBLE);
        layoutBookmarks.setVisibility(View.GONE);
        applyTheme();
        updateMenuState();
        updateNoCacheState();
    }

    /**
     * Re-reads the preference each time and overwrites the static flag, so the stored value always
     * wins over what the click handler set. Besides the no-cache icon it also repaints the
     * full-screen and PC-UA icons, and picks the icon of the last settings view from the stored
     * translate type.
     */
    public void updateNoCacheState() {
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        noCacheEnabled = prefs.getBoolean("noCacheOpen", false);

        if (BrowserApplication.nightMode) {
            if (noCacheEnabled) {
                noCacheIcon.setImageResource(2131231701);
            } else {
                noCacheIcon.setImageResource(2131231705);
            }

            if (BrowserApplication.fullScreenMode) {
                iconFullScreen.setImageResource(2131231675);
            } else {
                iconFullScreen.setImageResource(2131231676);
            }
            iconPcUa.setImageResource(2131231123);
            iconAdBlock.setImageResource((PreferenceUtils.getOpenTranslateType(appContext))
                    ? 2131231724 : 2131231723);
        } else {
            iconPcUa.setImageResource(2131231122);
            if (noCacheEnabled) {
                noCacheIcon.setImageResource(2131231700);
            } else {
                noCacheIcon.setImageResource(2131231704);
            }

            if (BrowserApplication.fullScreenMode) {
                iconFullScreen.setImageResource(2131231673);
            } else {
                iconFullScreen.setImageResource(2131231674);
            }
            iconAdBlock.setImageResource((PreferenceUtils.getOpenTranslateType(appContext))
                    ? 2131231722 : 2131231721);
        }
    }
}
