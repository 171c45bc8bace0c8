package com.tormetra.publiccode.txtredbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tormetra.publiccode.txtredbook.bean.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwTxtPlayActivityTest {

    @Test
    public void paginatesTheTextFileItIsOpenedWith() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("第").append(i).append("段 The quick brown fox jumps over the lazy dog.\n");
        }
        File file = new File(app.getFilesDir(), "novel.txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        HwTxtPlayActivity.startPlay(app, file.getPath());

        HwTxtPlayActivity activity = Robolectric.buildActivity(HwTxtPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        int pages = 1;
        while (activity.nextPage()) {
            pages++;
        }
        assertTrue(pages > 1);
        Section last = activity.currentPage.getEndSection();
        assertEquals(39, last.paragraph);
        assertEquals('.', last.value);

        while (activity.previousPage()) {
            pages--;
        }
        assertEquals(1, pages);
        assertFalse(activity.previousPage());
    }
}
