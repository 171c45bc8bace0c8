/*
 * Builds the browser's top bar from one inflated layout that holds several alternative sub-bars:
 * an index bar with a tap-only search field and a scan button, a website bar with the page title
 * and reload/stop buttons, a URL input bar, and a sliding search bar. setState decides which
 * sub-bar is visible and records the result in titleState, which later calls compare against to
 * skip repeated switches. Typed text goes from the edit fields through the shared key, click and
 * focus listeners into loadUrl or searchKeyword, which normalize it and pass it to the current
 * Tab. Camera permission is checked or requested before the QR scanner activity opens, and
 * EasyPermissions sends the outcome back to this view.
 */
package com.my.browserplus.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.PermissionHelper;
import com.my.browserplus.BrowserActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.ZxingCaptureActivity;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.core.controller.BrowserController2;
import com.my.browserplus.core.controller.BrowserPageController;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.entity.TitleEnum;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.LogUtil;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ViewSlideUtils;
import com.my.browserplus.view.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own EasyPermissions callback target, so the grant and deny handlers run only when
 * permission results are forwarded to onRequestPermissionsResult.
 */
public class TitleBar extends RelativeLayout implements EasyPermissions.PermissionCallbacks {
    /**
     * clearButton is public, but in ActionClickListener it opens the sliding search bar rather
     * than clearing anything.
     */
    public Button clearButton;
    public EditText urlEdit;
    private Context context;
    private BrowserPageController controller;
    /**
     * Only showStateForCurrentTab reads the current tab through tabManager; every other tab lookup
     * goes through controller.
     */
    private BrowserController2 tabManager;

    private PageProgressView progressView;

    private View websiteView;
    private EditText titleEdit;
    private View scanButton;
    private ImageView reloadButton;
    private ImageView stopButton;
    private FrameLayout backgroundLayout;

    private View indexView;
    private EditText fakeSearchEdit;

    private View searchBarView;
    /**
     * Set by showSearchBar and cleared by hideSearchBar; the SEARCH case of setState shows the
     * search bar without touching this flag.
     */
    private boolean searchVisible;

    private EnterKeyListener enterKeyListener;
    private ActionClickListener clickListener;
    private UrlFocusListener urlFocusListener;

    private View inputBarView;
    private ImageView clearUrlButton;
    private Button confirmButton;
    private EditText searchEdit;
    private Button searchGoButton;
    private Button searchEmptyButton;
    private RelativeLayout suggestionLayout;
    private RelativeLayout urlContainer;

    /**
     * Stays null until the first successful setState; while it is null, INDEX requests are
     * ignored.
     */
    private TitleEnum titleState;

    /**
     * Filled during init so that applyTheme can recolor every registered field and button in one
     * loop.
     */
    private List<EditText> editTexts = new ArrayList<>();
    private List<Button> buttons = new ArrayList<>();

    /**
     * Set when Enter loads a valid address, so that the next click on urlEdit does not reopen the
     * keyboard; that click clears it again.
     */
    private boolean skipNextClick = false;

    private PermissionDialog permissionDialog;

    /**
     * Inflates and wires all child views right away, so the bar is usable once construction
     * finishes; controller must be non-null because onMeasure calls it on every layout pass.
     */
    public TitleBar(Context context, BrowserController2 tabManager, BrowserPageController controller, FrameLayout lowerLayout) {
        super(context, null);
        this.context = context;
        this.tabManager = tabManager;
        this.controller = controller;
        initLayout();
    }

    /**
     * From API 23 on, it opens the scanner if the camera permission is already granted. If a
     * stored flag records an earlier denial, it offers the app settings page instead. Otherwise it
     * shows an explanation dialog and asks for the permission with request code 5002. Below API 23
     * permissions are granted at install time, so it opens the scanner directly.
     */
    private void startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (BrowserUtils.hasPermissions(context, PermissionHelper.cameraPermissions)) {
                openScanner();
            } else {
                if (PreferenceUtils.getCameraPermissionState(context)) {
                    showCameraPermissionDialog();
                } else {
                    PermissionHelper.getOrCreateDialog(context, 5002).show();
                    // The context must be a BrowserActivity; any other context throws a
                    // ClassCastException here.
                    EasyPermissions.requestPermissions((BrowserActivity) context, "需要相机的权限", 5002, PermissionHelper.cameraPermissions);
                }
            }
        } else {
            openScanner();
        }
    }

    /**
     * Puts the configured search prefix plus the escaped keyword into titleEdit, then loads that
     * text, so the title bar already shows the search URL before the page starts loading.
     */
    private void searchKeyword(String key) {
        titleEdit.setText(ConfigStore.getInstance().getSearchUrl(context) + ConfigStore.escapeKeyword(key));
        loadUrlInTab(titleEdit.getText().toString());
    }

    /**
     * An empty keyword only hides the keyboard. In both cases the search bar then slides out, and
     * any exception is printed and swallowed.
     */
    private void performSearch() {
        try {
            String key = searchEdit.getText().toString();
            if (TextUtils.isEmpty(key)) {
                controller.hideKeyboardFor(null);
            } else {
                searchKeyword(key);
            }
            hideSearchBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once and reused. Confirm opens the app settings page with request code
     * 5002, the same code as the runtime request, and the cancel and dismiss handlers do nothing.
     */
    private void showCameraPermissionDialog() {
        try {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(context, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        BrowserUtils.openAppSettings((Activity) context, 5002);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }, 3);
            }
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            // Cancelable is switched off after show(), so neither back nor an outside touch closes
            // it; the user must pick a button.
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage(BrowserUtils.getAppLabel(context) + "需要相机权限为您提供服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the page-title bar is currently shown; updateForTab uses it to avoid
     * switching to WEBSITE twice.
     */
    private boolean isWebsiteVisible() {
        if (websiteView != null && websiteView.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    private void initSearchBar() {
        indexView = findViewById(R.id.index_bar_inner);

        fakeSearchEdit = findViewById(R.id.search_edit);
        editTexts.add(fakeSearchEdit);

        fakeSearchEdit.clearFocus();
        // The index field works as a button: a tap sets the offline flag, notifies the controller
        // and asks for HOME, which opens the empty URL input bar.
        fakeSearchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserApplication.offlineMode = true;
                controller.onTabsChanged2();
                switchState(TitleEnum.HOME);
            }
        });
        // Consumes long presses so the text selection or paste menu never appears on this field.
        fakeSearchEdit.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        scanButton = findViewById(R.id.scan_button);
        scanButton.setOnClickListener(clickListener);

    }

    private void showSearchBar() {
        ViewSlideUtils.slideInView(context, searchBarView, true);
        searchVisible = true;
    }

    /**
     * Registers urlEdit in editTexts and confirmButton in buttons for theming. It attaches the
     * shared click and Enter-key listeners and a watcher that keeps the confirm label and clear
     * icon in step with the text.
     */
    private void initUrlBar() {
        inputBarView = findViewById(R.id.url_bar_inner);
        urlEdit = findViewById(R.id.url_edit);
        editTexts.add(urlEdit);
        urlContainer = findViewById(R.id.input_container);
        clearUrlButton = findViewById(R.id.clear_edit);
        confirmButton = findViewById(R.id.confirm_button);
        buttons.add(confirmButton);
        urlContainer.setOnClickListener(clickListener);
        clearUrlButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        urlEdit.setOnClickListener(clickListener);
        urlEdit.setOnKeyListener(enterKeyListener);
        urlEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Picks the confirm label from the text. Non-empty text that differs from the tab URL
            // gets "go" if it is a valid address and "search" if not. Empty or unchanged text gets
            // "cancel". For example, text equal to the tab's URL shows cancel and leaves the clear
            // icon as it was.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Needs a current tab; a null tab throws here inside the text callback.
                String oldUrl = controller.getCurrentTab().getUrl();
                if (text.length() > 0 && !text.equals(oldUrl)) {
                    if (BrowserUtils.isValidAddress(text)) {
                        confirmButton.setText(R.string.title_go);
                    } else {
                        confirmButton.setText(R.string.title_search);
                    }
                    clearUrlButton.setVisibility(VISIBLE);
                } else {
                    confirmButton.setText(R.string.cancel);
                    if (text.length() == 0) {
                        clearUrlButton.setVisibility(GONE);
                    }
                }

                //动态改变url显示
                if (oldUrl != null && !oldUrl.equals(text)) {
                    try {
                        controller.onUrlChanged(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The go and empty buttons are exclusive: typed text shows go, and an empty field shows the
     * empty button, which just closes the bar.
     */
    private void initSearchEdit() {

        searchBarView = findViewById(R.id.searchbar_layout);

        searchEdit = findViewById(R.id.search_inner_edit);
        searchGoButton = findViewById(R.id.search_go);
        searchEmptyButton = findViewById(R.id.search_empty);

        buttons.add(searchGoButton);
        buttons.add(searchEmptyButton);
        searchGoButton.setOnClickListener(clickListener);
        searchEmptyButton.setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(enterKeyListener);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                LogUtil.logInfo("Test", "searchEdit==" + text);
                if (text.length() > 0) {
                    searchEmptyButton.setVisibility(GONE);
                    searchGoButton.setVisibility(VISIBLE);
                } else {
                    searchEmptyButton.setVisibility(VISIBLE);
                    searchGoButton.setVisibility(GONE);
                }
            }
        });

    }

    /**
     * Runs after every committed load or search, and also when an empty URL is submitted, so
     * system bars are hidden and history is cleared each time.
     */
    private void onUrlCommitted() {
        controller.hideSystemBars();
        controller.clearHistory();
    }

    private void loadUrlFromEdit() {
        loadUrl(urlEdit.getText().toString());
    }

    /**
     * Inflates with this view as the root, so the children attach directly to it. initViews must
     * come after inflation because every init step looks views up with findViewById.
     */
    private void initLayout() {

        setPadding(0, 0, 0, 0);
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);

        progressView = findViewById(R.id.progress);

        initViews();

        backgroundLayout = findViewById(R.id.main_frame);

        Resources res = getResources();
        // Picks the frame color from the global night-mode flag; applyTheme repeats the same
        // choice when the theme changes.
        if (BrowserApplication.nightMode) {
            backgroundLayout.setBackgroundColor(res.getColor(R.color.agents_back));
        } else {
            backgroundLayout.setBackgroundColor(res.getColor(R.color.main_back));
        }

    }

    private void initToolbar() {

        suggestionLayout = (RelativeLayout) findViewById(R.id.bottombar_layout);

        websiteView = findViewById(R.id.website_bar_inner);
        titleEdit = findViewById(R.id.title_edit);
        // Focusing the title field switches the bar to URL input; see UrlFocusListener.
        titleEdit.setOnFocusChangeListener(urlFocusListener);

        reloadButton = findViewById(R.id.reload_button);
        stopButton = findViewById(R.id.stop_button);
        reloadButton.setOnClickListener(clickListener);
        clearButton = findViewById(R.id.clear_button);
        clearButton.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
    }

    /**
     * A non-empty selection is replaced by str and the cursor jumps to the end. Without a
     * selection, str goes in at additionalIndex when it lies in [0, length), otherwise it is
     * appended. For example, "abc" with index 1 and "X" gives "aXbc", and index 3 appends to give
     * "abcX".
     */
    private void insertText(int additionalIndex, Editable text, String str) {
        int idx1 = urlEdit.getSelectionStart();
        int idx2 = urlEdit.getSelectionEnd();

        if (idx1 != idx2) {
            text.replace(idx1, idx2, str, 0, str.length());
            Editable newText2 = urlEdit.getText();
            if (newText2 instanceof Spannable) {
                Selection.setSelection(newText2, newText2.length());
            }
        } else {
            if (additionalIndex >= 0 && additionalIndex < text.length()) {
                text.insert(additionalIndex, str);
            } else {
                text.append(str);
            }
        }
    }

    private void loadUrl(String value) {
        String lowerValue = value.toLowerCase();
        String theUrl = lowerValue.startsWith("http") || lowerValue.startsWith("file:///") ? value : ("http://" + value);
        if (lowerValue.endsWith("baidu.com") || lowerValue.endsWith("baidu.com/")) {
            theUrl = ConfigStore.getInstance().getBaiduSearchUrl(context);
        }
        if (lowerValue.endsWith("sogou.com") || lowerValue.endsWith("sogou.com/")) {
            theUrl = ConfigStore.getInstance().getSogouSearchUrl(context);
        }
        loadUrlInTab(theUrl);
        onUrlCommitted();
    }

    /**
     * Shows exactly one of the stop and reload buttons, depending on the loading state.
     */
    private void setLoadingState(boolean loading) {
        if (loading) {
            stopButton.setVisibility(VISIBLE);
            reloadButton.setVisibility(GONE);
        } else {
            stopButton.setVisibility(GONE);
            reloadButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Checks the index bar, not the sliding search bar; updateForTab uses it to skip a redundant
     * INDEX switch.
     */
    private boolean isSearchVisible() {
        if (indexView != null && indexView.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * The listeners are created before the init calls because those calls attach these references;
     * creating them afterwards would leave null listeners on the views.
     */
    private void initViews() {
        clickListener = new ActionClickListener();
        urlFocusListener = new UrlFocusListener();
        enterKeyListener = new EnterKeyListener();
        initSearchBar();
        initUrlBar();
        initToolbar();
        initSearchEdit();
    }

    /**
     * Returns the raw, untrimmed URL field text.
     */
    public String getTiltBarUrl() {
        return urlEdit.getText().toString();
    }

    /**
     * Returns the trimmed title text, or an empty string if reading it fails.
     */
    public String getTitleBarData() {
        String urlStr = "";
        try {
            urlStr = titleEdit.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlStr;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass asks the controller to refit the page content's top margin to the
        // bar's current height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        controller.adjustContentTopMargin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // EasyPermissions checks the result and calls onPermissionsGranted or onPermissionsDenied
        // on this view.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    public void setTitleEdit(String url) {
        titleEdit.setText(url);
    }

    public void setUrlEdit(String url) {
        urlEdit.setText(url);
    }

    /**
     * A null or empty title is ignored, so the previous title stays.
     */
    public void setUrlTitle(String title) {
        try {
            if (!TextUtils.isEmpty(title)) {
                titleEdit.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        this.openScanner();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Records the denial, so the next startScan offers the settings dialog instead of asking
        // again.
        if (!PreferenceUtils.getCameraPermissionState(context)) {
            PreferenceUtils.setCameraPermissionState(context, true);
        }
    }

    /**
     * Passes open 0, which in INPUTURL means the keyboard is shown at once.
     */
    public void switchState(TitleEnum status) {
        this.setState(status, 0);
    }

    /**
     * Starts progress at 1 so the progress line is visible as soon as loading begins.
     */
    public void showLoading() {
        showStateForCurrentTab();
        setLoadingState(true);
        progressView.setVisibility(VISIBLE);
        progressView.setProgress(1);
    }

    /**
     * Two fixed action literals choose between a keyword search and a direct load. Any other
     * action does nothing.
     */
    public void handleAction(String action, String result) {
        if ("搜索".equals(action)) {
            this.searchKeyword(result);
            this.onUrlCommitted();
        } else if ("访问".equals(action)) {
            controller.clearHistory();
            this.loadUrl(result);
        }
    }


    public void hideProgress() {
        this.progressView.setVisibility(GONE);
    }

    /**
     * Resolves three theme attributes to resource ids (text color, field background and button
     * background) and applies them to the collected lists and to individual views. clearButton
     * gets the field background, not the button one.
     */
    public void applyTheme() {
        Resources res = getResources();
        TypedValue tvUrl = new TypedValue();
        TypedValue tvUrlBack = new TypedValue();
        TypedValue tvBtnBack = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.color6, tvUrl, true);
        theme.resolveAttribute(R.attr.url_back, tvUrlBack, true);
        theme.resolveAttribute(R.attr.btn_back, tvBtnBack, true);

        Resources res2 = getResources();
        if (BrowserApplication.nightMode) {
            backgroundLayout.setBackgroundColor(res2.getColor(R.color.agents_back));
        } else {
            backgroundLayout.setBackgroundColor(res2.getColor(R.color.main_back));
        }

        for (EditText edit : editTexts) {
            edit.setBackgroundResource(tvUrlBack.resourceId);
            edit.setTextColor(res.getColor(tvUrl.resourceId));
        }
        for (Button btn : buttons) {
            btn.setBackgroundResource(tvBtnBack.resourceId);
            btn.setTextColor(res.getColor(tvUrl.resourceId));
        }
        searchEdit.setTextColor(res.getColor(tvUrl.resourceId));
        searchEdit.setBackgroundResource(tvUrlBack.resourceId);
        titleEdit.setBackgroundResource(tvUrlBack.resourceId);
        urlContainer.setBackgroundResource(tvUrlBack.resourceId);
        indexView.setBackgroundResource(tvUrlBack.resourceId);
        suggestionLayout.setBackgroundResource(tvUrlBack.resourceId);

        clearButton.setBackgroundResource(tvUrlBack.resourceId);
    }

    /**
     * A null or not-ready tab is ignored. Otherwise it switches only when the matching bar is not
     * already showing.
     */
    public void updateForTab(Tab tab) {
        if (tab != null && tab.isReady()) {
            if (tab.isIndexPage()) {
                if (!isSearchVisible()) {
                    this.switchState(TitleEnum.INDEX);
                }
            } else {
                if (!isWebsiteVisible()) {
                    this.switchState(TitleEnum.WEBSITE);
                }
            }
        }
    }

    public void clearFocusAndHideKeyboard() {
        if (urlEdit != null && searchEdit != null) {
            urlEdit.clearFocus();
            searchEdit.clearFocus();
            // Runs only when both edit fields exist, so it does nothing if called before init.
            controller.hideKeyboardFor(searchEdit);
        }
    }

    /**
     * Notifies the controller, then starts the scanner with request code 0; the hosting
     * BrowserActivity receives the result.
     */
    public void openScanner() {
        controller.onTabsChanged2();

        Intent intent = new Intent();
        intent.setClass(context, ZxingCaptureActivity.class);
        ((BrowserActivity) context).startActivityForResult(intent, 0);
    }

    /**
     * Uses tabManager's current tab, which must be non-null.
     */
    public void showStateForCurrentTab() {
        if (tabManager.getCurrentTab().isIndexPage()) {
            this.switchState(TitleEnum.INDEX);
        } else {
            this.switchState(TitleEnum.WEBSITE);
        }
    }

    /**
     * Reflects searchVisible only; a search bar shown through setState(SEARCH) is not counted.
     */
    public boolean isInputVisible() {
        return searchVisible;
    }

    public void resetProgress() {
        progressView.reset();
    }

    /**
     * Uses the cursor position as the insertion index, so without a selection insertText puts the
     * value at the cursor or appends it at the end.
     */
    public void insertIntoUrl(String value) {
        // Insert into the url bar at the cursor position
        insertText(urlEdit.getSelectionStart(), urlEdit.getEditableText(), value);
    }


    /**
     * Each case returns early if the bar is already in the target state. Otherwise it records
     * titleState, swaps sub-bar visibility and sets the global notificationsEnabled flag: false
     * for WEBSITE and INDEX, true for INPUTURL and HOME, unchanged for SEARCH. Any exception is
     * printed and swallowed.
     */
    public void setState(TitleEnum status, int open) {

        try {
            switch (status) {
                case WEBSITE: {
                    if (titleState != null && titleState == TitleEnum.WEBSITE) {
                        return;
                    }
                    if (titleState != titleState.WEBSITE) {
                        BrowserApplication.notificationsEnabled = false;
                        titleState = TitleEnum.WEBSITE;
                        websiteView.setVisibility(VISIBLE);
                        indexView.setVisibility(GONE);
                        hideSearchBar();
                        inputBarView.setVisibility(GONE);
                    }
                }
                break;
                case INDEX: {
                    // INDEX is refused while titleState is still null, so the bar cannot enter
                    // INDEX as its first state.
                    if (titleState == null || titleState == TitleEnum.INDEX) {
                        return;
                    }
                    if (titleState != titleState.INDEX) {
                        BrowserApplication.notificationsEnabled = false;
                        titleState = TitleEnum.INDEX;
                        indexView.setVisibility(VISIBLE);
                        inputBarView.setVisibility(GONE);
                        websiteView.setVisibility(GONE);
                        fakeSearchEdit.clearFocus();
                        hideSearchBar();
                        urlEdit.clearFocus();
                        fakeSearchEdit.clearFocus();
                    }
                }
                break;
                case INPUTURL: {
                    if (titleState != null && titleState == TitleEnum.INPUTURL) {
                        return;
                    }

                    if (titleState != titleState.INPUTURL) {
                        BrowserApplication.notificationsEnabled = true;
                        titleState = TitleEnum.INPUTURL;
                        fakeSearchEdit.clearFocus();

                        inputBarView.setVisibility(VISIBLE);
                        hideSearchBar();
                        indexView.setVisibility(GONE);

                        urlEdit.requestFocus();
                        clearUrlButton.setVisibility(VISIBLE);
                        // The prefilled text is the tab URL, replaced by BrowserUtils.redirectUrl
                        // when that returns a non-empty string; that call must not return null.
                        String url = controller.getCurrentTab().getUrl();
                        String redirectUrl = BrowserUtils.redirectUrl(context, url);
                        if (!redirectUrl.isEmpty()) {
                            url = redirectUrl;
                        }
                        urlEdit.setText(url);
                        urlEdit.setText(url);
                        // Selects everything so that the first keystroke replaces the whole URL.
                        urlEdit.selectAll();
                        // With open 0 the keyboard opens here; any other value leaves that to
                        // showSearchScreen(open).
                        if (open == 0) {
                            controller.showKeyboardFor(urlEdit);
                        }

                        // The controller must be a PhoneBrowserController. Otherwise the exception
                        // is caught after titleState and visibility have already changed.
                        PhoneBrowserController phoneController = (PhoneBrowserController) controller;
                        phoneController.showSearchScreen(open);
                    }

                }
                break;
                case HOME: {
                    // HOME leaves titleState at INPUTURL, so it is skipped whenever the input bar
                    // is already open.
                    if (titleState != null && titleState == TitleEnum.INPUTURL) {
                        return;
                    }
                    if (titleState != titleState.INPUTURL) {
                        BrowserApplication.notificationsEnabled = true;
                        titleState = TitleEnum.INPUTURL;
                        fakeSearchEdit.clearFocus();
                        inputBarView.setVisibility(VISIBLE);
                        hideSearchBar();
                        indexView.setVisibility(GONE);
                        urlEdit.requestFocus();
                        // Unlike INPUTURL, it starts with an empty field and hides the clear icon.
                        urlEdit.setText("");
                        clearUrlButton.setVisibility(GONE);
                        controller.showKeyboardFor(urlEdit);
                        PhoneBrowserController phoneController = (PhoneBrowserController) controller;
                        phoneController.showSearchFromStart();
                    }
                }
                break;
                case SEARCH: {
                    if (titleState != null && titleState == TitleEnum.SEARCH) {
                        return;
                    }
                    if (titleState != titleState.SEARCH) {
                        titleState = TitleEnum.SEARCH;
                        // Shows the search bar without the slide animation and without setting
                        // searchVisible.
                        searchBarView.setVisibility(VISIBLE);
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLoadingIcon(Tab tab) {
        // Does nothing for a null or not-ready tab, or one without a load state.
        if (tab != null && tab.isReady() && tab.getLoadState() != null) {
            setLoadingState(tab.getLoadState().loading);
        }
    }

    public void loadUrlInTab(String url) {
        Tab tab = controller.getCurrentTab();
        try {
            if (url.trim().length() == 0) {
                url = tab.getUrl();
            } else if (!(url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("file:///"))) {
                url = "http://" + url;
            }
            tab.loadUrl(url, null);
        } catch (Exception e) {

        }
    }

    /**
     * Skipped while any slide animation is running or when the bar is already hidden, in which
     * case searchVisible stays as it was. After sliding out, focus moves to the tab's web view.
     */
    public void hideSearchBar() {
        try {
            if (!ViewSlideUtils.isAnimating && searchBarView.getVisibility() == VISIBLE) {
                ViewSlideUtils.slideOutView(context, searchBarView, true);
                searchVisible = false;
                controller.getCurrentTab().getWebView().requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false, so the EditText still handles every key itself. Back and delete exit
     * early, and only the Enter key-down acts.
     */
    class EnterKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL) {
                return false;
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                int id = v.getId();
                switch (id) {
                    case R.id.url_edit:
                        try {
                            // An empty URL just hides the keyboard and commits. Otherwise the
                            // search counter grows unless either preference flag is set. A valid
                            // address loads directly and sets skipNextClick, and anything else
                            // becomes a keyword search.
                            String url = urlEdit.getText().toString();
                            if (url.length() == 0) {
                                controller.hideKeyboardFor(null);
                                onUrlCommitted();
                            } else {
                                if (!PreferenceUtils.getWhetherHwComment(context) && !PreferenceUtils.getCancelSearchDialog(context)) {
                                    PreferenceUtils.updateSaveSearchNum(context, 1);
                                }
                                if (BrowserUtils.isValidAddress(url)) {
                                    skipNextClick = true;
                                    loadUrlFromEdit();
                                } else {
                                    searchKeyword(url);
                                    onUrlCommitted();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.search_inner_edit:
                        // Applies the same counter rule as the URL field before running the
                        // search.
                        if (!PreferenceUtils.getWhetherHwComment(context) && !PreferenceUtils.getCancelSearchDialog(context)) {
                            PreferenceUtils.updateSaveSearchNum(context, 1);
                        }

                        performSearch();

                        break;
                }

            }
            return false;
        }
    }

    /**
     * Only the title field is handled: gaining focus sets the offline flag and opens URL input,
     * and losing focus does nothing.
     */
    class UrlFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.title_edit:
                    if (hasFocus) {
                        BrowserApplication.offlineMode = true;
                        switchState(TitleEnum.INPUTURL);
                    }
                    break;

            }
        }
    }

    class ActionClickListener implements OnClickListener {

        /**
         * Decides by the button's current label, matched against two fixed literals. The first
         * only commits and hides the keyboard, the second clears history and loads the field text,
         * and any other label runs a keyword search.
         */
        private void onConfirmClick() {
            if (confirmButton.getText().toString().equals("取消")) {
                onUrlCommitted();
                controller.hideKeyboardFor(urlEdit);
            } else if (confirmButton.getText().toString().equals("前往")) {
                if (!PreferenceUtils.getWhetherHwComment(context) && !PreferenceUtils.getCancelSearchDialog(context)) {
                    PreferenceUtils.updateSaveSearchNum(context, 1);
                }
                controller.clearHistory();
                loadUrlFromEdit();
            } else {
                if (!PreferenceUtils.getWhetherHwComment(context) && !PreferenceUtils.getCancelSearchDialog(context)) {
                    PreferenceUtils.updateSaveSearchNum(context, 1);
                }
                searchKeyword(urlEdit.getText().toString());
                onUrlCommitted();
            }
        }


        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                //输入栏点击
                case R.id.url_edit:
                    if (skipNextClick) {
                        skipNextClick = false;
                    } else {
                        controller.showKeyboardFor(urlEdit);
                    }
                    break;
                case R.id.confirm_button:
                    // Waits 200 ms before acting, so the label is read as it stands at that
                    // moment, not at the time of the click.
                    urlEdit.postDelayed(() -> onConfirmClick(), 200);
                    break;

                case R.id.clear_edit:
                    // Clearing the text also triggers the watcher, which resets the confirm label.
                    urlEdit.setText("");
                    clearUrlButton.setVisibility(GONE);
                    break;
                case R.id.scan_button:
                    startScan();
                    break;
                case R.id.clear_button:
                    // Opens the search bar with an empty, focusable field and the keyboard
                    // showing.
                    showSearchBar();
                    searchEdit.setText("");
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    controller.showKeyboardFor(searchEdit);
                    break;
                case R.id.reload_button:


                    // Reload is ignored while the guide flag is set. Otherwise the tab state is
                    // restored and the current tab's video is suspended.
                    if(FictionConfig.guideShown) {
                        return;
                    }

                    controller.restoreTabState();

                    controller.getCurrentTab().suspendVideo();
                    break;
                case R.id.search_go:
                    // Applies the same counter rule as the Enter key before searching.
                    if (!PreferenceUtils.getWhetherHwComment(context) && !PreferenceUtils.getCancelSearchDialog(context)) {
                        PreferenceUtils.updateSaveSearchNum(context, 1);
                    }
                    performSearch();

                    break;
                case R.id.search_empty:
                    hideSearchBar();
                    controller.hideKeyboardFor(searchEdit);

                    break;
                case R.id.stop_button:
                    // Hides the progress line before stopping the web view, and only prints any
                    // failure.
                    try {
                        hideProgress();
                        controller.getCurrentTab().getWebView().stopLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Opens URL input directly, the same path as focusing the title field.
                case R.id.title_edit:
                    switchState(TitleEnum.INPUTURL);
                    break;
            }
        }
    }
}
