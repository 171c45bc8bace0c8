/*
 * Three plain constants with no fields or methods.
 */
package com.my.browserplus.entity;

public enum WechatEnum {

    GETACCESS_TOKEN,
    GETOPNID,
    GETUNIONID,
}
