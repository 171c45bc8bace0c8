package com.tormetra.publiccode.common.filetools;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EncodingDetectorTest {
    /**
     * Chinese text with full-width punctuation, so its GBK and UTF-8 bytes differ.
     */
    private static final String TEXT = "第一章 山中少年\n他推开柴门，看见满山的雪。\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text in the given charset to a new file in the temporary folder, which is deleted
     * after the test.
     */
    private String detect(String text, String charset) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(charset));
        return new EncodingDetector().detectCharset(file);
    }

    @Test
    public void tellsGbkFromUtf8ByTheBytes() throws Exception {
        assertEquals("GBK", detect(TEXT, "GBK"));
        assertEquals("UTF-8", detect(TEXT, "UTF-8"));
    }

    @Test
    public void plainAsciiTextIsAscii() throws Exception {
        // Text of ASCII bytes alone is also valid UTF-8, yet must be reported as "ASCII".
        assertEquals("ASCII", detect("Chapter 1\nThe snow lay deep.\n", "US-ASCII"));
    }
}
