package com.tormetra.publiccode.common.filetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileIntentsTest {

    @Test
    public void opensEachFileTypeWithItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File txt = new File(app.getFilesDir(), "book.txt");
        txt.createNewFile();

        FileIntents.openFile(app, txt);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(HwTxtPlayActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(txt.getPath(), reader.getStringExtra("filePath"));

        FileIntents.openFile(app, new File(app.getFilesDir(), "pack.zip"));
        Intent archive = shadowOf(app).getNextStartedActivity();
        assertEquals(ZipRarFileActivity.class.getName(), archive.getComponent().getClassName());
        assertEquals("pack.zip", archive.getStringExtra("zipRarFileName"));

        FileIntents.openFile(app, new File(app.getFilesDir(), "data.xyz"));
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/*", other.getType());
    }

    @Test
    public void aMissingTextFileOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();

        FileIntents.openFile(app, new File(app.getFilesDir(), "gone.txt"));

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
