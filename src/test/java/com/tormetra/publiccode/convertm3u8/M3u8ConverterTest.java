package com.tormetra.publiccode.convertm3u8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class M3u8ConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final StringBuilder events = new StringBuilder();
    private final M3u8Listener listener = new M3u8Listener() {
        public void onStart(String url) { events.append("start "); }
        public void onProgress(int progress) { events.append(progress).append(' '); }
        public void onError(String msg) { events.append("error"); }
        public void onCancel() { events.append("cancel "); }
        public void onComplete(String fileName) { events.append("complete ").append(fileName); }
    };

    @Test
    public void joinsSegmentsAndDecryptsTheAes128OneIntoTheMp4BesideThePlaylist() throws Exception {
        File dir = tmp.newFolder("cache");
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        byte[] plain0 = "first segment ts bytes".getBytes("UTF-8");
        byte[] plain1 = "second segment, AES-128 encrypted".getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        // The key tag gives no IV. By HLS rules the IV then becomes the segment's media sequence
        // number as a 16-byte big-endian value. Here that is sequence 0 plus position 1, which is
        // 1, so only the last byte is set.
        iv[15] = 1;
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        Files.write(new File(dir, "0.ts").toPath(), plain0);
        Files.write(new File(dir, "1.ts").toPath(), cipher.doFinal(plain1));
        Files.write(new File(dir, "k.key").toPath(), key);
        File playlist = new File(dir, "localPlayList.m3u8");
        // The first segment is listed by absolute path and the second relative to the playlist's
        // folder. The key tag comes after segment 0, so only segment 1 is decrypted.
        Files.write(playlist.toPath(), ("#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:4.0,\n" + new File(dir, "0.ts") + "\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"k.key\"\n#EXTINF:4.0,\n1.ts\n#EXT-X-ENDLIST\n").getBytes("UTF-8"));

        // The slash in the name becomes a dash in the output file, so "a/b" is written as
        // "a-b.mp4".
        M3u8Converter.convert(playlist.getPath(), "a/b", "https://video.example/a.m3u8", listener);

        File mp4 = new File(dir, "a-b.mp4");
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(plain0);
        expected.write(plain1);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(mp4.toPath()));
        // Progress is reported once per segment, 50 then 100. No "start " is expected, so convert
        // must not call onStart.
        assertEquals("50 100 complete " + mp4.getAbsolutePath(), events.toString());
    }

    @Test
    public void aMissingSegmentReportsAnErrorAndLeavesNoMp4() throws Exception {
        File dir = tmp.newFolder("cache");
        File playlist = new File(dir, "localPlayList.m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:4.0,\n0.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8"));

        M3u8Converter.convert(playlist.getPath(), "v", "https://video.example/v.m3u8", listener);

        assertTrue(events.toString().startsWith("error"));
        // After a failed conversion no partial mp4 may be left beside the playlist.
        assertFalse(new File(dir, "v.mp4").exists());
    }
}
