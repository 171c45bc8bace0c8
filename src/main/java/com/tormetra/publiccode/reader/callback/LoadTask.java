/*
 * Runs a load and reports through a LoadCallback and a MessageListener.
 */
package com.tormetra.publiccode.reader.callback;

import com.tormetra.publiccode.txtredbook.main.MessageListener;

public interface LoadTask {
    void execute(LoadCallback callback, MessageListener messageListener);
}
