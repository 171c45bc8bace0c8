/*
 * Receives each log line as a tag and message pair.
 */
package com.tormetra.publiccode.reader.callback;

public interface LogListener {
    void onLog(String tag, String msg);
}
