/*
 * One laid-out line (a column in vertical layout), built by appending Sections in order. Start and
 * end are the first and last sections appended, and the text is their characters joined.
 */
package com.tormetra.publiccode.txtredbook.bean;

import com.tormetra.publiccode.reader.callback.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 排版后的一行；selected 表示该行是段落的最后一行
 */
public class TextLine implements Page {
    private final List<Section> sections = new ArrayList<>();
    private boolean selected;

    @Override
    public void setSelected(boolean selecting) {
        selected = selecting;
    }

    @Override
    public List<Section> getSections() {
        return sections;
    }

    /**
     * Both getStart and getEnd return null for an empty line.
     */
    @Override
    public Section getStart() {
        return sections.isEmpty() ? null : sections.get(0);
    }

    @Override
    public Section getEnd() {
        return sections.isEmpty() ? null : sections.get(sections.size() - 1);
    }

    @Override
    public void setEnd(Section section) {
        // Appends rather than replaces, so repeated calls build the line in order. getEnd then
        // returns the last section added.
        sections.add(section);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (Section section : sections) {
            builder.append(section.value);
        }
        return builder.toString();
    }

    @Override
    public Boolean isVisible() {
        // An empty line reports itself as not visible.
        return !sections.isEmpty();
    }
}
