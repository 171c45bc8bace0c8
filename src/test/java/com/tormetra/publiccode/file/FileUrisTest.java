package com.tormetra.publiccode.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUrisTest {

    @Test
    public void sharesAFileThroughTheAppsFileProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getExternalFilesDir(null), "a.mp4");
        assertTrue(file.createNewFile());

        // With the last argument false, the intent carries only the read grant, never the write
        // grant.
        Intent intent = FileUris.setFileIntent(context, new Intent(Intent.ACTION_VIEW), "video/mp4", file, false);

        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.my.browserplus.fileprovider", uri.getAuthority());
        assertEquals("video/mp4", intent.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(0, intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
