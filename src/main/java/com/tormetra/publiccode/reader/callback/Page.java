/*
 * One page as its Sections: start and end Sections with a settable end, the page text, a selection
 * flag and a visibility flag.
 */
package com.tormetra.publiccode.reader.callback;

import com.tormetra.publiccode.txtredbook.bean.Section;

import java.util.List;

public interface Page {
    void setSelected(boolean selecting);

    List<Section> getSections();

    Section getStart();

    Section getEnd();

    void setEnd(Section section);

    boolean isSelected();

    String getText();

    Boolean isVisible();
}
