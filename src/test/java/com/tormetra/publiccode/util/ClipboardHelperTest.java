package com.tormetra.publiccode.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardHelperTest {

    @Test
    public void offersACopiedTextOnceUntilTheAppHasBeenInTheBackground() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardHelper.copyText(context, "https://example.org/a");

        // The first read after a copy offers the text.
        assertEquals("https://example.org/a", ClipboardHelper.getClipboardText(context));
        // Later reads return empty until the cached text is reset.
        assertEquals("", ClipboardHelper.getClipboardText(context));

        ClipboardHelper.clipboardText = null; // what BrowserApplication does when the app goes to the background
        assertEquals("https://example.org/a", ClipboardHelper.getClipboardText(context));
    }
}
