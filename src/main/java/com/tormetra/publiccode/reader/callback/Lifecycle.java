/*
 * Start and stop hooks for a component, with no arguments or results.
 */
package com.tormetra.publiccode.reader.callback;

public interface Lifecycle {
    void start();
    void stop();
}
