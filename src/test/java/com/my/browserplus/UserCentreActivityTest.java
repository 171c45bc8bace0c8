package com.my.browserplus;

import static com.my.browserplus.Steps.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The user centre (UserCentreActivity) and WeChat's sign-in callback (WXEntryActivity).
 *  Retrofit calls back on the main thread on a device (its Android platform, found by java.vm.name "Dalvik"); these tests
 *  run in a sandbox of their own (instrumentedPackages) where Retrofit is first loaded with that name set. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class UserCentreActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher records requests on the server's threads while the test reads them, so the
     * list must be safe to share across threads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private String vmName;
    /**
     * Read by the dispatcher thread; losetype 0 here, while some tests put 1 or 2 before opening
     * the user centre.
     */
    private volatile String loginAnswer = "{\"code\":1,\"uid\":\"42\",\"collectcount\":0,\"losetype\":0}";

    @Before
    public void serve() throws Exception {
        vmName = System.getProperty("java.vm.name");
        // The old name is kept so stop() can put it back; it must already be "Dalvik" when
        // Retrofit is first used, in openUserCentre.
        System.setProperty("java.vm.name", "Dalvik");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requests.add(path);
                // The WeChat paths are matched by prefix and the sign-in by "type=22" anywhere in
                // the path; anything else gets 404.
                if (path.startsWith("/sns/oauth2/access_token")) {
                    return new MockResponse().setBody("{\"access_token\":\"TOKEN\",\"openid\":\"OPENID\"}");
                } else if (path.startsWith("/sns/userinfo")) {
                    // The avatar address points back at this server, so fetching it stays local
                    // and gets a 404.
                    return new MockResponse().setBody("{\"openid\":\"OPENID\",\"nickname\":\"小明\",\"sex\":1,"
                            + "\"headimgurl\":\"" + server.url("/head.png") + "\"}");
                } else if (path.contains("type=22")) {
                    return new MockResponse().setBody(loginAnswer);
                } else if (path.startsWith("/browser/cancellogout")) {
                    return new MockResponse().setBody("{\"code\":1}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        System.setProperty("java.vm.name", vmName);
        server.shutdown();
        AppHost.releaseGlideTag();
    }

    private BrowserActivity browser;

    private UserCentreActivity openUserCentre() throws Exception {
        String local = server.url("/").toString().replaceAll("/$", "");
        browser = AppHost.start(local);
        // Both the start host and "fixedhost" point at the local server.
        ConfigStore.getInstance().putString("fixedhost", local);
        menuItem(browser, 2131362874);
        // follow picks up the activity that the menu tap started.
        return AppHost.follow(browser);
    }

    /** Network answers arrive on the main looper. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // 200 tries of about 25 ms give roughly five seconds.
        until(done, 200);
    }

    private static void until(BooleanSupplier done, int tries) throws InterruptedException {
        // The loop stops when done holds or the tries run out; it never fails by itself, so the
        // caller's assertions decide.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more pass runs whatever arrived after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void agree(UserCentreActivity centre) {
        ((CheckBox) centre.findViewById(R.id.privacy_user_agreement_cb)).setChecked(true);
    }

    private static void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The sign-in buttons check the package manager for the app; this makes it report the
        // package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static WXEntryActivity wechatAnswers(BaseResp resp) {
        // The entry screen is built and set up, then given the answer directly instead of through
        // WeChat's SDK.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        return entry;
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void signedOutTheSignInsNeedTheAgreementAndTheirApps() throws Exception {
        UserCentreActivity centre = openUserCentre();
        assertEquals("立即登录,保存收藏网址", ((TextView) centre.findViewById(R.id.user_activity_login_status_tv)).getText());
        assertEquals(View.GONE, centre.findViewById(R.id.user_activity_logout_lay).getVisibility());

        AppHost.onScreen(centre.findViewById(R.id.user_activity_wx_login_lay)).performClick();
        // Without the agreement ticked, the click only shows this toast.
        assertEquals("请仔细阅读服务协议及隐私政策后勾选同意", ShadowToast.getTextOfLatestToast());
        agree(centre);
        AppHost.onScreen(centre.findViewById(R.id.user_activity_wx_login_lay)).performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        AppHost.onScreen(centre.findViewById(R.id.user_activity_qq_login_lay)).performClick();
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());

        // With QQ installed, the loading layer shows and clears after one looper pass, and no
        // sign-in is recorded (login type stays 0).
        installed("com.tencent.mobileqq");
        AppHost.onScreen(centre.findViewById(R.id.user_activity_qq_login_lay)).performClick();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.loading_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, centre.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(0, PreferenceUtils.getUserLoginType(centre));
    }

    @Test
    public void wechatCodeSignsInThroughTokenAndUserInfoAndSignOutClearsIt() throws Exception {
        UserCentreActivity centre = openUserCentre();

        wechatAnswers(auth(BaseResp.ErrCode.ERR_OK, "CODE"));
        // The sign-in runs on the server's answers, so the test waits until the nickname has been
        // stored.
        until(() -> "小明".equals(PreferenceUtils.getUsername(centre)));

        assertTrue(requests.stream().anyMatch(p -> p.startsWith("/sns/oauth2/access_token") && p.contains("code=CODE")));
        assertTrue(requests.stream().anyMatch(p -> p.startsWith("/sns/userinfo?access_token=TOKEN&openid=OPENID")));
        assertEquals(1, PreferenceUtils.getUserLoginType(centre));
        assertEquals("小明", ((TextView) centre.findViewById(R.id.user_activity_login_status_tv)).getText());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_activity_logout_lay).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.user_activity_wx_login_lay).getVisibility());

        menuItem(browser, 2131362872);
        // Opening the user centre again shows that the sign-in persists in the stored preferences.
        UserCentreActivity again = AppHost.follow(browser);
        assertEquals("小明", ((TextView) again.findViewById(R.id.user_activity_login_status_tv)).getText());
        assertEquals(View.GONE, again.findViewById(R.id.linear_privacy_tips_home).getVisibility());

        AppHost.onScreen(again.findViewById(R.id.user_activity_logout_lay)).performClick();
        // Sign-out puts the login type back to 0 and the user id back to "0".
        assertEquals(0, PreferenceUtils.getUserLoginType(centre));
        assertEquals("0", com.tormetra.publiccode.util.AppConfig.getUserId(centre));
        assertEquals(View.VISIBLE, again.findViewById(R.id.user_activity_wx_login_lay).getVisibility());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledOrDeniedWechatAnswerRequestsNothing() throws Exception {
        UserCentreActivity centre = openUserCentre();
        int before = requests.size();

        wechatAnswers(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        wechatAnswers(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        // Only 20 tries (about half a second) give a stray request time to arrive; none is
        // expected under /sns/.
        until(() -> requests.size() > before, 20);

        assertFalse(requests.subList(before, requests.size()).stream().anyMatch(p -> p.startsWith("/sns/")));
        assertEquals(0, PreferenceUtils.getUserLoginType(centre));
    }

    @Test
    public void anAccountPendingCancellationAsksAndCanBeRestored() throws Exception {
        // losetype 1 makes the sign-in ask first; confirming sends /browser/cancellogout for uid
        // 42, then finishes the sign-in.
        loginAnswer = "{\"code\":1,\"uid\":\"42\",\"collectcount\":0,\"losetype\":1}";
        UserCentreActivity centre = openUserCentre();

        wechatAnswers(auth(BaseResp.ErrCode.ERR_OK, "CODE"));
        until(() -> dialogWith(R.id.btn_can_login_sure) != null);
        Dialog tips = dialogWith(R.id.btn_can_login_sure);
        tips.findViewById(R.id.btn_can_login_sure).performClick();
        until(() -> "小明".equals(PreferenceUtils.getUsername(centre)));

        assertTrue(requests.stream().anyMatch(p -> p.startsWith("/browser/cancellogout?uid=42")));
        assertFalse(tips.isShowing());
        assertEquals("小明", ((TextView) centre.findViewById(R.id.user_activity_login_status_tv)).getText());
    }

    @Test
    public void aCancelledAccountCannotSignIn() throws Exception {
        // losetype 2 makes the sign-in stop with a message, so nothing is stored.
        loginAnswer = "{\"code\":1,\"uid\":\"42\",\"collectcount\":0,\"losetype\":2}";
        UserCentreActivity centre = openUserCentre();

        wechatAnswers(auth(BaseResp.ErrCode.ERR_OK, "CODE"));
        until(() -> dialogWith(R.id.dialog_about_cancellation_tv) != null);

        TextView message = dialogWith(R.id.dialog_about_cancellation_tv).findViewById(R.id.dialog_about_cancellation_tv);
        assertEquals("此微信号已注销，无法登录", message.getText().toString());
        assertEquals(0, PreferenceUtils.getUserLoginType(centre));
    }

    private static Dialog dialogWith(int id) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while it shows and holds the view; otherwise
        // null, so until keeps polling.
        return latest != null && latest.isShowing() && latest.findViewById(id) != null ? latest : null;
    }
}
