/*
 * Receives the one charset name a detector settles on.
 */
package chardet.detect.core.impl;

public interface CharsetCallback {
    void onCharset(String charset);
}
