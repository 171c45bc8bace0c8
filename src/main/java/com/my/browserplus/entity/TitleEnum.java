/*
 * Five plain title constants with no fields or behavior.
 */
package com.my.browserplus.entity;

public enum TitleEnum {

    INDEX,
    INPUTURL,
    WEBSITE,
    SEARCH,
    HOME,

}
