/*
 * Builds a plain dialog in code with a title, a single-line text field, and cancel and confirm
 * buttons that share one click listener. The mode given at construction picks the title. It is
 * kept so that the listener can read it back with getMode, together with the typed text from
 * getEditText.
 */
package com.my.browserplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.browserplus.R;

/**
 * 输入文件夹名称：mode 1 新建，2 重命名
 */
public class InputDialog extends Dialog {
    private final int mode;
    private final EditText editText;

    public InputDialog(Context context, View.OnClickListener listener, int mode) {
        super(context);
        this.mode = mode;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 40, 40, 0);
        TextView title = new TextView(context);
        // Any mode other than 1 shows the rename title.
        title.setText(mode == 1 ? "新建文件夹" : "重命名文件夹");
        root.addView(title);
        editText = new EditText(context);
        editText.setSingleLine();
        root.addView(editText);
        LinearLayout buttons = new LinearLayout(context);
        // Both buttons get the same listener, which tells them apart by the ids set here.
        buttons.addView(ActionDialog.createButton(context, R.id.btn_cancel1, "取消", listener));
        buttons.addView(ActionDialog.createButton(context, R.id.btn_confirm, "确定", listener));
        root.addView(buttons);
        setContentView(root);
    }

    public EditText getEditText() {
        return editText;
    }

    public int getMode() {
        return mode;
    }

    public void setDefaultText(String text) {
        editText.setText(text);
        // Puts the cursor after the default text. The text must not be null, because its length is
        // read.
        editText.setSelection(text.length());
    }
}
