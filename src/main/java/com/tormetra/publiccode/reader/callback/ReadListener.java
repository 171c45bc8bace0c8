/*
 * Notified when the page moves from one Section to another, and given error and status messages.
 */
package com.tormetra.publiccode.reader.callback;

import com.tormetra.publiccode.txtredbook.bean.Section;

public interface ReadListener {
    void onPageChanged(Section oldPage, Section newPage);

    void onError(String msg);

    void onStatus(String msg);
}
