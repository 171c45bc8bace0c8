package com.tormetra.publiccode.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tormetra.publiccode.entity.FileEntry;
import com.tormetra.publiccode.entity.ProgressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the databases need no app start-up
public class FilterDaoTest {

    /**
     * The manager must be initialised before getInstance so that every DAO shares one database.
     */
    private FilterDao openDao() {
        Context context = RuntimeEnvironment.getApplication();
        CaptchaDbManager.init(CaptchaDbHelper.openWithStorage(context, false));
        return new FilterDao(CaptchaDbManager.getInstance(context).getDatabase(), context);
    }

    @Test
    public void searchClicksAreCountedInTheirWindowUntilVerified() {
        FilterDao dao = openDao();
        long now = System.currentTimeMillis();
        // Clicks are stored 2 hours ago, 1 minute ago and now, all with percent 1.
        for (long time : new long[]{now - 2 * 3600 * 1000L, now - 60000, now}) {
            ProgressInfo item = new ProgressInfo();
            item.setPercent(1);
            item.setTotal(time);
            dao.saveCaptcha(item);
        }
        // A one-hour window holds the last two clicks and a six-hour window holds all three. A
        // middle argument of 2 matches nothing stored.
        assertEquals(2, dao.countCaptchas(1, 1, now - 3600 * 1000));
        assertEquals(3, dao.countCaptchas(2, 1, now - 6 * 3600 * 1000));
        assertEquals(0, dao.countCaptchas(1, 2, now - 3600 * 1000));

        // The unfinished verification is stored as three ints and read back in the same order.
        dao.saveUncompleteVerify(1, 1, 3);
        assertArrayEquals(new int[]{1, 1, 3}, dao.getUncompleteVerify());
        dao.deleteCaptchas(1);
        dao.clearUncompleteVerify();
        // A window starting at 0 covers all time, so this proves deleteCaptchas removed every
        // click.
        assertEquals(0, dao.countCaptchas(3, 1, 0));
        assertNull(dao.getUncompleteVerify());
    }

    @Test
    public void repeatedAdRuleHitsAddUpPerPage() {
        FilterDao dao = openDao();
        dao.addUrlRule("https://a.example/", "m1", "||ads.example^");
        // The same rule saved twice for one page becomes one row with hit count 2, not two rows.
        dao.addUrlRule("https://a.example/", "m1", "||ads.example^");
        dao.addCssRule("https://a.example/", "##.banner");

        // URL and CSS rules on one page URL count as a single page.
        assertEquals(1, dao.getPages().size());
        ArrayList<FileEntry> urlRules = dao.getUrlRules("https://a.example/");
        assertEquals("m1", urlRules.get(0).getMd5());
        assertEquals(2, urlRules.get(0).getHitCount());
        assertEquals("##.banner", dao.getCssRules("https://a.example/").get(0).getRule());

        dao.clearAll();
        assertTrue(dao.getPages().isEmpty());
    }
}
