/*
 * Builds a bottom-anchored dialog in code with a message and two equal-width buttons. Each button
 * carries a resource id, and both send clicks to one caller listener that tells them apart by id.
 * Builder gives the two bookmark-import prompts and ConfirmDialogBuilder gives the delete and
 * unsaved-script prompts. Both builders choose the text and ids from integer fields set before
 * building.
 */
package com.my.browserplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.browserplus.R;

import org.jsoup.select.Elements;

/**
 * 底部弹出的提示框：一段说明和两个按钮，按钮点击交给调用方的 OnClickListener 按 id 处理
 */
public class ActionDialog extends Dialog {

    ActionDialog(Context context, String message, int cancelId, String cancelText,
                 int confirmId, String confirmText, View.OnClickListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so it looks smaller on dense screens.
        messageView.setPadding(40, 50, 40, 50);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(createButton(context, cancelId, cancelText, listener));
        buttons.addView(createButton(context, confirmId, confirmText, listener));
        root.addView(buttons);
        setContentView(root);
        // Anchors the dialog to the bottom at full width and only as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    static TextView createButton(Context context, int id, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 36, 0, 36);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 gives each of the two buttons half the row.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * 下载管理：3 更多（导入书签），5 确认导入书签文件
     */
    public static class Builder {
        private final Context context;
        private View.OnClickListener clickListener;
        private int type;
        private Elements headings;
        private Elements links;

        public Builder(Context context) {
            this.context = context;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setElements(Elements headings, Elements links) {
            this.headings = headings;
            this.links = links;
        }

        /**
         * Type 5 asks for confirmation with folder and link counts; any other type shows the
         * general import prompt.
         */
        public ActionDialog build() {
            if (type == 5) {
                // Needs setElements beforehand, since both headings and links are read here.
                return new ActionDialog(context, "书签文件中有" + headings.size() + "个文件夹、" + links.size() + "个网址，是否导入？",
                        R.id.dialog_confirm_vip, "取消", R.id.dialog_confirm_pattern, "导入", clickListener);
            }
            return new ActionDialog(context, "从浏览器导出的书签文件导入收藏",
                    R.id.dialog_confirm_confirm, "取消", R.id.dialog_confirm_share, "导入", clickListener);
        }
    }

    /**
     * 收藏夹删除确认（位置 0 网址，1 文件夹，2 两者都有），6 脚本未保存退出确认
     */
    public static class ConfirmDialogBuilder {
        private final Context context;
        private View.OnClickListener clickListener;
        private int type;
        private int menuType;
        private int position;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMenuType(int menuType) {
            this.menuType = menuType;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Type 6 takes priority and ignores position and menuType.
         */
        public ActionDialog create() {
            if (type == 6) {
                return new ActionDialog(context, "脚本还没有保存，是否保存后退出？",
                        R.id.sure_tv, "直接退出", R.id.dia_confirm_btn, "保存并退出", clickListener);
            }
            // Position 0 selects the URL text, 1 the folder text, and any other value the text for
            // both.
            String message = position == 0 ? "确定删除选中的网址吗？"
                    : position == 1 ? "确定删除选中的文件夹及其中的网址吗？" : "确定删除选中的网址和文件夹吗？";
            // menuType 4 only switches the button ids; the message and labels stay the same.
            if (menuType == 4) {
                return new ActionDialog(context, message, R.id.btn_cancel2, "取消", R.id.btn_confirm2, "删除", clickListener);
            }
            return new ActionDialog(context, message, R.id.tv_cancel, "取消", R.id.tv_sure, "删除", clickListener);
        }
    }
}
