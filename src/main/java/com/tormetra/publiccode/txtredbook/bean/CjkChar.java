/*
 * A Section for one CJK character; it keeps the default black colour inherited from Section.
 */
package com.tormetra.publiccode.txtredbook.bean;

/**
 * 中日韩文字
 */
public class CjkChar extends Section {

    public CjkChar(char value) {
        super(value);
    }
}
