package com.tormetra.publiccode.txtredbook.bean;

/**
 * 加载过程中的状态消息
 */
public enum TxtMsg {
    /**
     * 文本为空
     */
    NO_TEXT,
    /**
     * 未设置排版区域
     */
    NO_RANGE
}
