/*
 * Callbacks that deliver a loaded Section, an error message, or the end of chapters.
 */
package com.tormetra.publiccode.reader.callback;

import com.tormetra.publiccode.txtredbook.bean.Section;

public interface ChapterListener {
    void onChapterLoaded(Section chapter);

    void onChapterError(String msg);

    void onChapterEnd();
}
