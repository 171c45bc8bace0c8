package com.tormetra.publiccode.txtredbook.main;

/**
 * 排版区域：页面宽高、边距、行高、每页行（列）数
 */
public class LayoutConfig {
    /**
     * 文字区域宽度
     */
    public int width;
    /**
     * Height of the whole page and the space kept clear above and below the text.
     */
    public int pageHeight;
    public int paddingTop;
    public int paddingBottom;
    /**
     * 首字左边距与首行上边距
     */
    public float startX;
    public float top;
    /**
     * 字间距；height 为折行测量时每字附加的间距，与 charSpacing 相同
     */
    public float charSpacing;
    public float height;
    /**
     * 行间距、段间距
     */
    public int spacing;
    public int paragraphSpacing;
    /**
     * Height of one line of text.
     */
    public float lineHeight;
    /**
     * 竖排时每列宽度
     */
    public float columnWidth;
    /**
     * 每页最多行（列）数
     */
    public int maxLines;
}
