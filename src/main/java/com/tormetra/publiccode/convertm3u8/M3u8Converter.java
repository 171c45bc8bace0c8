/*
 * Joins the segments of a local m3u8 playlist into one .mp4 file in the playlist's folder. A first
 * pass reads the playlist, pairing the i-th EXTINF tag with the i-th URI line and attaching the
 * most recent key. A second pass reads each segment from a URL or file, decrypts AES-128 segments,
 * and appends the bytes in order while reporting progress. Any exception in the second pass
 * deletes the partial file and goes to onError; otherwise onComplete gets the absolute path.
 */
package com.tormetra.publiccode.convertm3u8;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 把缓存好的 m3u8 列表的分片按顺序拼成一个 .mp4 文件（AES-128 分片先解密），放在列表所在目录
 */
public class M3u8Converter {

    public static void convert(String playlistPath, String fileName, String sourceUrl, M3u8Listener listener) throws IOException {
        File playlist = new File(playlistPath);
        List<Segment> segments = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        KeyInfo key = null;
        // Defaults to 0 when no media-sequence tag appears; used to build the IV when a key gives
        // none.
        long sequence = 0;
        // The whole playlist is read as UTF-8 and split on LF or CRLF.
        for (String line : new String(Files.readAllBytes(playlist.toPath()), "UTF-8").split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                // 22 is the length of the "#EXT-X-MEDIA-SEQUENCE:" prefix.
                sequence = Long.parseLong(line.substring(22).trim());
            } else if (line.startsWith("#EXT-X-KEY:")) {
                // The key applies to every later segment until the next key line, and those
                // segments share the same KeyInfo object.
                key = parseKey(line, playlist);
            } else if (line.startsWith("#EXTINF:")) {
                Segment segment = new Segment();
                // Duration is the text before the first comma; e.g. "#EXTINF:9.5,intro" gives 9.5.
                segment.duration = Double.parseDouble(line.substring(8).split(",")[0]);
                if (key != null) {
                    segment.key = key;
                }
                segments.add(segment);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                // Any other non-empty, non-comment line is a segment location.
                paths.add(line);
            }
        }
        // Slashes become dashes so the name cannot reach into subfolders; e.g. "a/b" gives
        // "a-b.mp4".
        File out = new File(playlist.getParentFile(), fileName.replace("/", "-") + ".mp4");
        byte[] keyBytes = null;
        KeyInfo loadedKey = null;
        try (OutputStream os = new FileOutputStream(out)) {
            for (int i = 0; i < paths.size(); i++) {
                byte[] data = readSource(paths.get(i), playlist);
                KeyInfo info = segments.get(i).key;
                if (info.method == KeyType.KEY_AES_128) {
                    // Reference comparison: key bytes are reloaded only when a different key
                    // line's object appears.
                    if (info != loadedKey) {
                        keyBytes = info.keyUrl != null ? read(info.keyUrl.openStream()) : Files.readAllBytes(new File(info.uri).toPath());
                        loadedKey = info;
                    }
                    // Segment number for the default IV; e.g. media sequence 100 and the third
                    // path give 102.
                    data = decrypt(data, keyBytes, info.iv, sequence + i);
                }
                os.write(data);
                // Integer percent; e.g. 3 of 7 segments gives 42.
                listener.onProgress((i + 1) * 100 / paths.size());
            }
        } catch (Exception e) {
            out.delete();
            listener.onError(sourceUrl + " " + e);
            return;
        }
        // Runs after the file is closed by try-with-resources.
        listener.onComplete(out.getAbsolutePath());
    }

    private static KeyInfo parseKey(String line, File playlist) throws IOException {
        KeyInfo key = new KeyInfo();
        key.method = KeyType.KEY_NONE;
        key.iv = "";
        // Splits only on commas followed by an upper-case attribute name, so a comma inside a
        // quoted URI stays put; e.g. METHOD=AES-128,URI="k.key",IV=0x1 gives three parts.
        for (String part : line.substring(11).split(",(?=[A-Z-]+=)")) {
            String[] kv = part.split("=", 2);
            String value = kv[1].replace("\"", "");
            if (kv[0].equals("METHOD")) {
                if (value.equals("AES-128")) {
                    key.method = KeyType.KEY_AES_128;
                } else if (!value.equals("NONE")) {
                    throw new IOException("unsupported key method " + value);
                }
            } else if (kv[0].equals("URI")) {
                // A relative key URI is resolved against the playlist's folder. Only http values
                // also get a URL to fetch from.
                key.uri = value.startsWith("http") || value.startsWith("/") ? value : new File(playlist.getParentFile(), value).getPath();
                key.keyUrl = value.startsWith("http") ? new URL(value) : null;
            } else if (kv[0].equals("IV")) {
                key.iv = value;
            }
        }
        return key;
    }

    private static byte[] readSource(String path, File playlist) throws IOException {
        if (path.startsWith("http")) {
            // http paths are downloaded, absolute paths are read as they are, and anything else is
            // resolved against the playlist's folder.
            return read(new URL(path).openStream());
        }
        File file = path.startsWith("/") ? new File(path) : new File(playlist.getParentFile(), path);
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the passed stream even when reading fails.
        try (InputStream is = in) {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return bos.toByteArray();
        }
    }

    /** AES-128-CBC；没有 IV 时用分片序号（16 字节大端） */
    private static byte[] decrypt(byte[] data, byte[] key, String iv, long sequence) throws Exception {
        byte[] ivBytes = new byte[16];
        // Skips the two-char "0x" prefix. toByteArray may add a sign byte or return fewer than 16
        // bytes.
        byte[] src = iv.isEmpty() ? BigInteger.valueOf(sequence).toByteArray() : new BigInteger(iv.substring(2), 16).toByteArray();
        int n = Math.min(src.length, 16);
        // Right-aligns the last at most 16 bytes into a zeroed array; e.g. sequence 5 gives
        // fifteen zero bytes then 5.
        System.arraycopy(src, src.length - n, ivBytes, 16 - n, n);
        // PKCS5 padding is stripped from the last block, so the output may be shorter than the
        // input.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
        return cipher.doFinal(data);
    }
}
