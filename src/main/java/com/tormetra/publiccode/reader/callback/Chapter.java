/*
 * A chapter's pages, held as a replaceable list with single-page add and index lookup, plus a
 * loaded flag, bounding start and end Sections, and a dirty flag.
 */
package com.tormetra.publiccode.reader.callback;

import com.tormetra.publiccode.txtredbook.bean.Section;

import java.util.List;

public interface Chapter {
    List<Page> getPages();

    void setPages(List<Page> pages);

    boolean isLoaded();

    Section getStartSection();

    Page getPage(int level);

    Section getEndSection();

    int getPageTotal();

    void setLoaded(boolean b);

    void addPage(Page p);

    Page getFirstPage();

    Boolean isDirty();
}
