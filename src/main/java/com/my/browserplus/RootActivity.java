/*
 * Base activity for the app's screens. Before inflating the subclass layout from getLayoutId, it
 * picks the day or night theme from the "browser_model" preference. On API 23 and above it also
 * makes the layout root fit system windows, so content sits below the status bar. A
 * ScreenMaskHelper created at the end of onCreate shows or hides an overlay on each resume
 * according to the same preference, and it is removed on destroy. Helper methods fill the shared
 * title text and reveal a back control that finishes the activity.
 */
package com.my.browserplus;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tormetra.publiccode.util.ScreenUtil;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ScreenMaskHelper;

import org.adblockplus.libadblockplus.R;

/**
 * 根类
 */
public abstract class RootActivity extends FragmentActivity {


    private ScreenMaskHelper themeHelper;
    private TextView titleView;

    /**
     * onCreate inflates this layout, so a subclass's views exist as soon as its call to
     * super.onCreate returns.
     */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String model = sharedPreferences.getString("browser_model", "day");
        // setTheme has to come before setContentView to take effect. Any stored value other than
        // "night", including the "day" default, gets the day theme.
        if (model.equals("night")) {
            ScreenUtil.setNavigationBarColor(this, true);
            setTheme(R.style.AppRootTheme2);
        } else {
            setTheme(R.style.AppRootTheme);
        }

        setContentView(getLayoutId());

        //避免状态栏覆盖顶部
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup contentViewGroup = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content frame is the root of the subclass layout.
            View rootView = contentViewGroup.getChildAt(0);

            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
        }
        BrowserUtils.resetStatusBar(this);

        // Created last, after the content view exists; onResume dereferences it without a null
        // check.
        themeHelper = new ScreenMaskHelper(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != themeHelper) {
            themeHelper.removeOverlayImmediately();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every screen except ZxingCaptureActivity applies the user's saved orientation.
        if (!(this instanceof ZxingCaptureActivity)) {
            BrowserUtils.setOrientation(this, PreferenceUtils.getOriStatus(this));
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String model = sharedPreferences.getString("browser_model", "day");
        // A stored value that is neither "day" nor "night" leaves the overlay as it is.
        if ("day".equals(model)) {
            themeHelper.hideOverlay();
        } else if ("night".equals(model)) {
            themeHelper.showOverlay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * When the layout has no title_title_tv the lookup gives null, and the exception is swallowed,
     * so both title setters then do nothing.
     */
    @Override
    public void setTitle(int id) {
        try {
            titleView = (TextView) findViewById(R.id.title_title_tv);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getString(id));
        } catch (Exception e) {
        }
    }

    public void setTitleText(String titleText) {
        try {
            titleView = (TextView) findViewById(R.id.title_title_tv);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } catch (Exception e) {
        }
    }

    /**
     * Same silent fallback when the layout has no backLay.
     */
    public void showBackButton() {
        try {
            RelativeLayout backLay = (RelativeLayout) findViewById(R.id.backLay);
            backLay.setVisibility(View.VISIBLE);
            backLay.setOnClickListener(backClickListener);
        } catch (Exception e) {
        }
    }

    /**
     * 返回监听
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.backLay) {
                finish();
            }
        }
    };

}
