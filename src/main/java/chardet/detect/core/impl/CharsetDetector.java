/*
 * Guesses UTF-8 versus GBK/GB18030 by running two byte-sequence validators side by side over
 * everything passed to feedLimited. Their state carries across calls, so a multibyte sequence may
 * be split between buffers. Once non-ASCII input leaves exactly one validator valid, or finish
 * finds at least one still valid, report sets done and hands the first name from
 * getDetectedCharsets to the callback.
 */
package chardet.detect.core.impl;

import java.util.ArrayList;

/**
 * 按字节判断文本编码：UTF-8 与 GBK/GB18030 各自校验字节序列是否合法，只剩一种合法时即为结果。
 */
public class CharsetDetector {
    private CharsetCallback callback;
    private boolean done = false;
    private boolean nonAscii = false;
    private boolean utf8Valid = true;
    /**
     * UTF-8 continuation bytes still owed by the current lead byte; 0 between characters.
     */
    private int utf8Pending = 0;
    private boolean gbValid = true;
    private boolean gbFourByte = false;
    /**
     * Place of the next byte in a GB sequence: 0 lead, 1 second, 2 and 3 the four-byte tail.
     */
    private int gbPos = 0;

    public void setCallback(CharsetCallback callback) {
        this.callback = callback;
    }

    /**
     * @return 这段数据是否全是 ASCII
     */
    public boolean feed(byte[] buf, int len) {
        for (int i = 0; i < len; i++) {
            if ((buf[i] & 0x80) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return 是否已得出结果（之后的数据不必再送入）
     */
    public boolean feedLimited(byte[] buf, int len, boolean dontFeed) {
        if (done || dontFeed) {
            return done;
        }
        for (int i = 0; i < len; i++) {
            int b = buf[i] & 0xff;
            if (b >= 0x80) {
                nonAscii = true;
            }
            checkUtf8(b);
            checkGb(b);
        }
        // Pure ASCII is valid in both, so nothing is decided before a high byte. Example: C4 E3
        // makes UTF-8 fail (E3 is not 10xxxxxx) while GB accepts the pair, so GBK is reported.
        if (nonAscii && utf8Valid != gbValid) {
            report();
        }
        return done;
    }

    private void checkUtf8(int b) {
        if (!utf8Valid) {
            return;
        }
        if (utf8Pending > 0) {
            if ((b & 0xc0) == 0x80) {
                utf8Pending--;
            } else {
                utf8Valid = false;
            }
        } else if (b >= 0xc2 && b <= 0xdf) {
            utf8Pending = 1;
        } else if (b >= 0xe0 && b <= 0xef) {
            utf8Pending = 2;
        } else if (b >= 0xf0 && b <= 0xf4) {
            utf8Pending = 3;
        } else if (b >= 0x80) {
            utf8Valid = false;
        }
    }

    private void checkGb(int b) {
        if (!gbValid) {
            return;
        }
        switch (gbPos) {
            case 0:
                if (b == 0x80 || b == 0xff) {
                    gbValid = false;
                } else if (b > 0x80) {
                    gbPos = 1;
                }
                break;
            case 1:
                // A digit 0x30..0x39 here starts the four-byte GB18030 form; any other second byte
                // must be 0x40..0xFE and not 0x7F.
                if (b >= 0x30 && b <= 0x39) {
                    gbPos = 2;
                } else {
                    gbValid = b >= 0x40 && b <= 0xfe && b != 0x7f;
                    gbPos = 0;
                }
                break;
            case 2:
                gbValid = b >= 0x81 && b <= 0xfe;
                gbPos = 3;
                break;
            default:
                gbValid = b >= 0x30 && b <= 0x39;
                gbFourByte = true;
                gbPos = 0;
                break;
        }
    }

    /**
     * 数据结束：两种都合法时取 UTF-8（GBK 文本几乎不会恰好是合法的 UTF-8）
     */
    public void finish() {
        // With both valid, UTF-8 wins by being listed first; all-ASCII data reports nothing.
        if (!done && nonAscii && (utf8Valid || gbValid)) {
            report();
        }
    }

    private void report() {
        done = true;
        if (callback != null) {
            // Both callers reach report only while a validator is still valid, so index 0 exists.
            callback.onCharset(getDetectedCharsets()[0]);
        }
    }

    /**
     * @return 仍可能的编码，可能性大的在前
     */
    public String[] getDetectedCharsets() {
        ArrayList<String> charsets = new ArrayList<>();
        if (utf8Valid) {
            charsets.add("UTF-8");
        }
        if (gbValid) {
            charsets.add(gbFourByte ? "GB18030" : "GBK");
        }
        return charsets.toArray(new String[0]);
    }
}
