package com.my.browserplus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app from its launcher intent, accepts the consent, and prints the main screen.
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Durl=...]
 *   [-Ddomain=http://127.0.0.1:PORT (the vendor server's stand-in) [-Dcity=... (the home page's weather city, chosen as the user does)]]
 * (the name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.storage();
        String domain = System.getProperty("domain");
        // With no domain given, the app points at an address where nothing answers.
        AppHost.domain(TextUtils.isEmpty(domain) ? AppHost.nothingAnswers() : domain);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The url extra is set only when the property is given.
        if (!TextUtils.isEmpty(System.getProperty("url"))) {
            launcher.putExtra("url", System.getProperty("url"));
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Unlike AppHost.start, this requires the consent dialog; if none is shown, the cast or
        // getButton fails.
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Title and button label are recorded before the click closes the dialog.
        StringBuilder out = new StringBuilder("\n=== consent: ").append(shadowOf(consent).getTitle()).append(" -> ")
                .append(consent.getButton(AlertDialog.BUTTON_POSITIVE).getText()).append('\n');
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = AppHost.nextStarted(splash);

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        // Runs what the browser posted during setup before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Context app = RuntimeEnvironment.getApplication();
        out.append("=== start-up settings: review state ").append(com.my.browserplus.utils.PreferenceUtils.isReviewed(app) ? 1 : 0)
                .append(", black device ").append(com.tormetra.publiccode.util.AppConfig.isBlackMode(app))
                .append(", device state code ").append(com.tormetra.publiccode.util.AppConfig.getDeviceStateCode(app))
                .append(", city ").append(com.tormetra.publiccode.util.SettingsStore.getCurrentCity(app))
                .append(", splash config ").append(String.join(",", com.tormetra.publiccode.util.AppConfig.getSplashConfig(app))).append('\n');
        // The city is chosen after the start-up settings are recorded, so they show the state
        // before the choice.
        if (!TextUtils.isEmpty(System.getProperty("city"))) {
            AppHost.chooseCity(browser, System.getProperty("city"));
        }
        out.append("=== ").append(browser.getClass().getSimpleName()).append(" shows:\n");
        texts(browser.getWindow().getDecorView(), out);
        android.webkit.WebView tab = AppHost.findWebView(browser.getWindow().getDecorView());
        out.append("=== current tab url: ").append(tab.getUrl() == null ? "(home page)" : tab.getUrl()).append('\n');
        System.out.println(out);
        // Released here because this test has no Vendor rule to do it.
        AppHost.releaseGlideTag();
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text takes precedence; the hint is printed in brackets only when the text is empty.
            if (!TextUtils.isEmpty(text.getText())) {
                out.append("  ").append(text.getText()).append('\n');
            } else if (!TextUtils.isEmpty(text.getHint())) {
                out.append("  [").append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
