/*
 * Parses HLS playlist text into segments, each with its absolute URL, duration, discontinuity flag
 * and the key in force, or stops at a master list's first variant and records only its URL.
 * writeLocal then emits a playlist pointing every segment and key at local files, named the way
 * the downloader saves them: the index plus .ts, and the key URL's MD5 plus .key.
 */
package com.media.cache.hls;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HLS 播放列表：解析远程列表，写出指向本地分片的 localPlayList.m3u8
 */
public class M3U8 {
    private final List<Seg> segments = new ArrayList<>();
    private String variantUrl;
    /**
     * Stays 3 when the list has no EXT-X-VERSION tag.
     */
    private int version = 3;
    private long sequence;
    private float targetDuration;

    public static class Seg {
        public String url;
        public float duration;
        public boolean discontinuity;
        public String keyUrl;
        public String keyIv;

        public String keyName() {
            return com.media.cache.util.VideoUrlUtil.urlToFileName(keyUrl) + ".key";
        }
    }

    public static M3U8 parse(String url, String text) throws IOException {
        M3U8 m3u8 = new M3U8();
        float duration = 0;
        // Tag state applies to the next URI line: discontinuity resets after each segment, while
        // duration and key carry over until replaced.
        boolean discontinuity = false;
        boolean variant = false;
        String keyUrl = null;
        String keyIv = null;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variant = true;
            } else if (line.startsWith("#EXT-X-VERSION:")) {
                // 15, and the 22, 22 and 8 below, are the lengths of the tag prefixes being
                // skipped.
                m3u8.version = Integer.parseInt(line.substring(15).trim());
            } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                m3u8.sequence = Long.parseLong(line.substring(22).trim());
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                m3u8.targetDuration = Float.parseFloat(line.substring(22).trim());
            } else if (line.startsWith("#EXTINF:")) {
                // The title is dropped: "#EXTINF:9.5,intro" gives 9.5.
                duration = Float.parseFloat(line.substring(8).split(",")[0].trim());
            } else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                discontinuity = true;
            } else if (line.startsWith("#EXT-X-KEY:")) {
                String method = attribute(line, "METHOD");
                keyUrl = "NONE".equals(method) ? null : new URL(new URL(url), attribute(line, "URI")).toString();
                keyIv = attribute(line, "IV");
            } else if (!line.startsWith("#")) {
                String abs = new URL(new URL(url), line).toString();
                // A URI after EXT-X-STREAM-INF is a variant list; the first one ends parsing with
                // no segments.
                if (variant) {
                    m3u8.variantUrl = abs;
                    return m3u8;
                }
                Seg seg = new Seg();
                seg.url = abs;
                seg.duration = duration;
                seg.discontinuity = discontinuity;
                seg.keyUrl = keyUrl;
                seg.keyIv = keyIv;
                m3u8.segments.add(seg);
                discontinuity = false;
            }
        }
        if (m3u8.segments.isEmpty()) {
            throw new IOException("no segment in playlist " + url);
        }
        return m3u8;
    }

    private static String attribute(String line, String name) {
        // Splits only at commas followed by an uppercase NAME=, so commas inside a quoted value
        // stay put; quotes are then stripped, e.g. URI="k.key" gives k.key.
        for (String part : line.substring(line.indexOf(':') + 1).split(",(?=[A-Z-]+=)")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return null;
    }

    /** 主列表（多码率）时的第一个子列表地址，否则为 null */
    public String getVariantUrl() {
        return variantUrl;
    }

    public List<Seg> getSegments() {
        return segments;
    }

    public static String segmentName(int index) {
        return index + ".ts";
    }

    public void writeLocal(File dir, File out) throws IOException {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:" + version + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence
                + "\n#EXT-X-TARGETDURATION:" + (int) Math.ceil(targetDuration) + "\n");
        String lastKey = null;
        for (int i = 0; i < segments.size(); i++) {
            Seg seg = segments.get(i);
            if (seg.discontinuity) {
                sb.append("#EXT-X-DISCONTINUITY\n");
            }
            // Key lines appear only on change: METHOD=NONE when encryption stops, and an AES-128
            // line with the local key path when the key URL differs from the previous segment's.
            if (seg.keyUrl == null && lastKey != null) {
                sb.append("#EXT-X-KEY:METHOD=NONE\n");
            }
            if (seg.keyUrl != null && !seg.keyUrl.equals(lastKey)) {
                sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(new File(dir, seg.keyName()).getAbsolutePath()).append('"');
                sb.append(seg.keyIv != null ? ",IV=" + seg.keyIv + "\n" : "\n");
            }
            lastKey = seg.keyUrl;
            sb.append("#EXTINF:").append(seg.duration).append(",\n").append(new File(dir, segmentName(i)).getAbsolutePath()).append('\n');
        }
        sb.append("#EXT-X-ENDLIST\n");
        try (FileWriter writer = new FileWriter(out)) {
            writer.write(sb.toString());
        }
    }
}
