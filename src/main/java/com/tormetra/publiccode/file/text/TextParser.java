/*
 * Prepares text layout before paging. It first checks that paragraph data and layout bounds exist.
 * It then copies font size, colour and spacing from ReadConfig into the shared paint and
 * LayoutConfig, and derives line height and lines per page. Finally it enables the state and
 * reports success; a failed check reports a message and changes nothing.
 */
package com.tormetra.publiccode.file.text;

import com.tormetra.publiccode.reader.callback.LoadCallback;
import com.tormetra.publiccode.reader.callback.PageReader;
import com.tormetra.publiccode.txtredbook.bean.TxtMsg;
import com.tormetra.publiccode.txtredbook.main.LayoutConfig;
import com.tormetra.publiccode.txtredbook.main.MessageListener;
import com.tormetra.publiccode.txtredbook.main.ReadConfig;

/**
 * 按阅读设置准备画笔和排版参数（行高、每页行数），完成后通知加载成功
 */
public class TextParser {

    public void parse(LoadCallback callback, MessageListener state) {
        PageReader reader = state.getSelection();
        LayoutConfig range = state.getRange();
        // A reader reporting 0 from getCurrentPage stops here, before any layout value is touched.
        if (null == reader || reader.getCurrentPage() == 0) {
            callback.onMessage(TxtMsg.NO_TEXT);
            return;
        }
        if (null == range) {
            callback.onMessage(TxtMsg.NO_RANGE);
            return;
        }
        ReadConfig config = state.getConfig();
        state.getCache().paint.setTextSize(config.fontSize);
        state.getCache().paint.setColor(config.textColor);
        range.spacing = config.spacing;
        range.height = range.charSpacing;
        range.top = range.paddingTop;
        range.lineHeight = config.fontSize + config.spacing;
        range.columnWidth = range.lineHeight;
        int textHeight = range.pageHeight - range.paddingTop - range.paddingBottom;
        // Horizontal text divides the usable height and vertical text divides the width, with the
        // result truncated. For example, font 48 + spacing 20 = 68, and a height of 1800 gives 26
        // lines.
        range.maxLines = (int) ((config.altLayout ? range.width : textHeight) / range.lineHeight);
        state.setEnabled(true);
        callback.onSuccess();
    }
}
