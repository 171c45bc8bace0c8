package com.tormetra.publiccode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.R;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.Steps;
import com.tormetra.publiccode.activity.CancellationActivity;
import com.tormetra.publiccode.activity.PersonInfoActivity;
import com.tormetra.publiccode.activity.PersonInfoDetailActivity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.AppState;
import com.tormetra.publiccode.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Agreement and privacy pages, the personal-information list and detail, the cancellation wizard. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
        // AppState's counter and activity stack are static and outlive each test, so both are
        // reset here.
        AppState.counter = 0;
        AppState.activityStack.clear();
    }

    /** Main screen -> menu "设置" -> the settings row with this title. */
    private static Activity settingsRow(String title) throws Exception {
        BrowserActivity browser = AppHost.start();
        Steps.menuItem(browser, 2131363954);
        Activity settings = AppHost.follow(browser);
        Steps.clickText(settings.getWindow().getDecorView(), title);
        return settings;
    }

    /**
     * Checks that the next started intent targets the given class, builds that activity from the
     * same intent so its extras reach it, then drains the main looper.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void theUserCentreOpensTheAgreementWhoseTitleTappedFiveTimesResetsTheCity() throws Exception {
        BrowserActivity browser = AppHost.start();
        Steps.menuItem(browser, 2131362874);
        Activity centre = AppHost.follow(browser);
        centre.findViewById(R.id.money_activity_user_Agreement).performClick();
        UserAgreementActivity agreement = next(centre, UserAgreementActivity.class).get();

        TextView title = agreement.findViewById(R.id.money_back_tv);
        assertEquals("用户协议", title.getText().toString());
        WebView page = agreement.findViewById(R.id.allagreement_webview);
        // The agreement page carries the app's package name as a query parameter.
        assertEquals("https://app.example/hwz/about/useragreement.html?packagename=" + agreement.getPackageName(),
                shadowOf(page).getLastLoadedUrl());

        // A city other than "其他" is set first so that the reset is visible.
        SettingsStore.setCurrentCity(agreement, "上海");
        // The fifth tap loads a JavaScript alert into the page and sets the city to "其他".
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        assertEquals("javascript:alert('你点了5次');", shadowOf(page).getLastLoadedUrl());
        assertEquals("其他", SettingsStore.getCurrentCity(agreement));
        // Robolectric's WebView does not run JavaScript, so the chrome client's alert callback is
        // called directly; the result listener does nothing.
        shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(), "你点了5次", new JsResult(result -> { }) {
        });
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("你点了5次", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void personalInformationDetailCountsInItsDayWindow() throws Exception {
        Activity settings = settingsRow("个人信息清单");
        BrowserDao dao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // Records 2, 20 and 60 days old: the default window counts 1, thirty days counts 2 (2 and
        // 20), ninety days counts all 3.
        for (long age : new long[]{2, 20, 60}) {
            UrlEntity entity = new UrlEntity();
            entity.setTitle("页" + age);
            entity.setUrl("http://localhost/" + age + ".html");
            entity.setTimestamp(now - age * DAY);
            entity.setType(1);
            dao.saveRecord(entity, false);
        }
        PersonInfoActivity list = next(settings, PersonInfoActivity.class).get();
        AppHost.onScreen(list.findViewById(R.id.pinfo2)).performClick();
        PersonInfoDetailActivity detail = next(list, PersonInfoDetailActivity.class).get();
        assertEquals("用户使用过程信息", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("收集情况：1次", historyCount(detail));

        AppHost.onScreen(detail.findViewById(R.id.ll_show_detail_day)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cl_chose_thirty_day).performClick();
        assertEquals("收集情况：2次", historyCount(detail));
        assertEquals(detail.getString(R.string.str_personal_thirty_day),
                ((TextView) detail.findViewById(R.id.tv_calculate)).getText().toString());

        AppHost.onScreen(detail.findViewById(R.id.ll_show_detail_day)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cl_chose_ninety_day).performClick();
        assertEquals("收集情况：3次", historyCount(detail));
    }

    /** The second row (history) of the detail list. */
    private static String historyCount(PersonInfoDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.rv_message_list);
        View row = Steps.row(list, 1);
        // Child 3 of the row; the first line of its text reads "收集情况：N次".
        return ((TextView) ((ViewGroup) row).getChildAt(3)).getText().toString().split("\n")[0];
    }

    @Test
    public void theCancellationWizardStepsForwardAndItsCountNeverGoesBelowZero() throws Exception {
        Activity settings = settingsRow("注销账号");
        ActivityController<CancellationActivity> first = next(settings, CancellationActivity.class);
        TextView tip = first.get().findViewById(R.id.activity_cancellation_tv);
        // The first screen of the wizard shows the first tip.
        assertEquals(AppState.logoutTips[0], tip.getText().toString());

        first.get().findViewById(R.id.activity_cancellation_next).performClick();
        ActivityController<CancellationActivity> second = next(first.get(), CancellationActivity.class);
        second.get().findViewById(R.id.activity_cancellation_next).performClick();
        ActivityController<CancellationActivity> third = next(second.get(), CancellationActivity.class);
        assertEquals("确认注销", ((TextView) third.get().findViewById(R.id.activity_cancellation_next)).getText().toString());
        assertEquals(AppState.logoutTips[2], ((TextView) third.get().findViewById(R.id.activity_cancellation_tv)).getText().toString());

        // After "continue" and the destruction of all three screens, the count must be back at 0,
        // not below it.
        third.get().findViewById(R.id.activity_cancellation_continue).performClick();
        // Destroyed newest first, as going back would.
        third.pause().stop().destroy();
        second.pause().stop().destroy();
        first.pause().stop().destroy();
        assertEquals(0, AppState.counter);

        Steps.clickText(settings.getWindow().getDecorView(), "注销账号");
        CancellationActivity again = next(settings, CancellationActivity.class).get();
        // A fresh start of the wizard must again show the first tip.
        assertEquals(AppState.logoutTips[0], ((TextView) again.findViewById(R.id.activity_cancellation_tv)).getText().toString());
    }

    @Test
    public void confirmingTheCancellationClosesTheWizardAndTheMainScreenGoesHomeWithItsNotice() throws Exception {
        BrowserActivity browser = AppHost.start();
        Steps.openPage(browser, "http://localhost/news.html", "今日新闻");
        Steps.menuItem(browser, 2131363954);
        Activity settings = AppHost.follow(browser);
        Steps.clickText(settings.getWindow().getDecorView(), "注销账号");
        CancellationActivity first = next(settings, CancellationActivity.class).get();
        first.findViewById(R.id.activity_cancellation_next).performClick();
        CancellationActivity second = next(first, CancellationActivity.class).get();
        second.findViewById(R.id.activity_cancellation_next).performClick();
        CancellationActivity third = next(second, CancellationActivity.class).get();

        third.findViewById(R.id.activity_cancellation_next).performClick();
        // Confirming on the last step finishes all three wizard screens at once.
        assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());
        // Advances the main looper clock by 500 ms so that work the main screen posted with a
        // delay up to that has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The field is read by reflection; setAccessible lets the test read it if it is not
        // public.
        java.lang.reflect.Field controller = BrowserActivity.class.getDeclaredField("browserController");
        controller.setAccessible(true);
        assertTrue(((com.my.browserplus.core.controller.BrowserController) controller.get(browser)).getCurrentTab().isHomeShown());
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice closes on its "konwn" button.
        notice.findViewById(R.id.dialog_about_cancellation_konwn).performClick();
        assertTrue(!notice.isShowing());
    }
}
