package com.tormetra.publiccode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.browserplus.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void theCityTheServerReportedDecidesWhetherTheLocationRuleMatches() {
        Context context = RuntimeEnvironment.getApplication();
        // The no-location rule is a pipe-separated pattern. The current city matches it when it
        // contains either name.
        PreferenceUtils.setSpNoLocation(context, "北京|上海");
        PreferenceUtils.setCurrentCity(context, "上海市");

        // A city written through PreferenceUtils is read back through SettingsStore, so both use
        // one stored value.
        assertEquals("上海市", SettingsStore.getCurrentCity(context));
        assertTrue(AppConfig.matchesRegexConfig(context));

        SettingsStore.setCurrentCity(context, "杭州市");
        // Changing the city through SettingsStore is seen at once by the rule check.
        assertFalse(AppConfig.matchesRegexConfig(context));
    }
}
