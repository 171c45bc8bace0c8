/*
 * Guesses a text file's character set for decoding. detectCharset first peeks at up to three
 * leading bytes for a UTF-16 or UTF-8 byte order mark. Without one, detectWithDetector streams the
 * whole file through a CharsetDetector, whose callback writes into the instance fields detected
 * and detectedCharset. GBK is the fallback for an empty file or an undecided detector, a Big5
 * verdict also keeps GBK, and any exception returns whatever had been chosen so far.
 */
package com.tormetra.publiccode.common.filetools;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import chardet.detect.core.impl.CharsetCallback;
import chardet.detect.core.impl.CharsetDetector;

public class EncodingDetector {
    private boolean detected = false;
    private String detectedCharset = null;
    /**
     * Reads the file in 1 KB blocks until end of file or until the detector signals it can stop.
     * After finish(), the result is chosen in this order: ASCII, then the callback's charset, then
     * the first candidate from getDetectedCharsets(), and GBK if there are none.
     */
    private String detectWithDetector(File file, CharsetDetector charsetDetector) throws IOException {
        charsetDetector.setCallback(new CharsetCallback() {
            @Override
            public void onCharset(String charset) {
                detectedCharset=charset;
                detected=true;
            }
        });

        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        byte[] buffer = new byte[1024];
        int length;
        boolean isAscii = false;
        while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
            // A true return from feed is treated as ASCII and ends reading at once, before
            // feedLimited sees the block.
            isAscii = charsetDetector.feed(buffer, length);
            if (isAscii) {
                break;
            }
            // A true return here also stops reading; finish() below still runs either way.
            if (charsetDetector.feedLimited(buffer, length, false)) {
                break;
            }

        }
        inputStream.close();
        charsetDetector.finish();
        // This check runs after finish(), so ASCII replaces any charset the callback may have
        // reported during finish().
        if (isAscii) {
            detectedCharset = "ASCII";
            detected = true;
        }

        if (!detected) {
            // The field ends up holding all candidates joined by commas, for example "a,b", but
            // only the first candidate is returned.
            String[] charset = charsetDetector.getDetectedCharsets();
            for (int i=0;i<charset.length;i++){
                if (i==0){
                    detectedCharset = charset[0];
                }else {
                    detectedCharset = detectedCharset +","+charset[i];
                }
            }
            if (charset.length > 0) {
                return charset[0];
            } else {
                return "GBK";
            }
        }
        return detectedCharset;
    }

    public String detectCharset(File file) {
        BufferedInputStream inputStream = null;
        // GBK stays the answer when the file is empty, when the detector says Big5, or when an
        // exception occurs before it is replaced.
        String charset = "GBK";
        boolean hasBom = false;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[3];
            // This stream serves only the BOM peek; detectWithDetector opens its own stream on the
            // same file.
            inputStream.mark(0);
            // Only a zero-length file returns -1 here. A one- or two-byte file leaves the rest of
            // the buffer at zero, so the three-byte UTF-8 mark cannot match.
            if (inputStream.read(buffer, 0, buffer.length) == -1) {
                return "GBK";
            }

            // For example, a file beginning FF FE is taken as UTF-16LE and skips content
            // detection.
            if ((buffer[0] == ((byte) 0xFF) && (buffer[1] == ((byte) 0xFE)))) {
                charset = "UTF-16LE";
                hasBom = true;
            } else if (buffer[0] == ((byte) 0xFE) && (buffer[1] == ((byte) 0xFF))) {
                charset = "UTF-16BE";
                hasBom = true;
            } else if (buffer[0] == ((byte) 0xEF) && (buffer[1] == ((byte) 0xBB) && (buffer[2] == ((byte) 0xBF)))) {
                charset = "UTF-8";
                hasBom = true;
            }

            if (!hasBom) {
                String detectedName = detectWithDetector(file, new CharsetDetector());
                // 检测结果为 Big5 时保留默认的 GBK
                if (TextUtils.isEmpty(detectedName) || !detectedName.equals("Big5")) {
                    charset = detectedName;
                }
            }

            inputStream.reset();
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return charset;
    }

}
