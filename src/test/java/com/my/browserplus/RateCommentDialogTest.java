package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/** The rate prompt (second run at night) and the comment prompt (every fifth run), not again once answered. */
@RunWith(RobolectricTestRunner.class)
public class RateCommentDialogTest {
    private TimeZone zone;

    @Before
    public void keepZone() {
        zone = TimeZone.getDefault();
    }

    /** The rate prompt counts runs at night (21:00 to 7:00); the test's local hour is set by its time zone. */
    private static void localHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restore() throws Exception {
        TimeZone.setDefault(zone);
        AppHost.releaseGlideTag();
    }

    /** The prompt shown on the main screen, if any (ConfirmDialog's message). */
    private static Dialog prompt(String words) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.tv_dlg_msg);
            if (dialog.isShowing() && message != null && message.getText().toString().contains(words)) {
                return dialog;
            }
        }
        return null;
    }

    private static void runsSoFar(long runs) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putLong("app_new_run_number_key", runs).commit();
    }

    @Test
    public void theSecondNightRunAsksForARatingAndNotAgainOnceRated() throws Exception {
        localHour(22);
        BrowserActivity first = AppHost.start();
        assertNull(prompt("VIP"));

        BrowserActivity second = AppHost.start();
        Dialog rate = prompt("VIP");
        rate.findViewById(R.id.bt_header_right).performClick();
        assertTrue(PreferenceUtils.getHasComment(second));
        Intent market = shadowOf(second).getNextStartedActivity();
        assertEquals("market://details?id=" + second.getPackageName(), market.getDataString());

        rate.dismiss();
        AppHost.start();
        assertNull(prompt("VIP"));
    }

    @Test
    public void everyFifthRunAsksForACommentAndNotAgainOnceAnswered() throws Exception {
        localHour(12);
        runsSoFar(4);
        BrowserActivity fifth = AppHost.start();
        Dialog comment = prompt("365度");
        comment.findViewById(R.id.bt_header_left).performClick();
        assertEquals(3, ConfigStore.getInstance().getMarketCommentState());
        assertEquals(FeedbackActivity.class.getName(), shadowOf(fifth).getNextStartedActivity().getComponent().getClassName());

        runsSoFar(9);
        AppHost.start();
        assertNull(prompt("365度"));
    }
}
