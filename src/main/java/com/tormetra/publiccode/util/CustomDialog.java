/*
 * Builds one of three full-screen dialogs chosen by an integer type: a no-image options sheet, a
 * two-button exit/bookmark choice, and a file-name editor. A caller creates a Builder, sets the
 * type, night mode and the listener that type uses, then calls create(), which inflates the
 * layout, colours it for day or night and wires clicks to the listeners. The file-name listener
 * and default name live in static fields, so they are shared by every builder and dialog, and the
 * value set last applies to all of them.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.view.BaseDialog;

public class CustomDialog extends BaseDialog {


    /**
     * Static, so setting it on any Builder replaces it for every file-name dialog, including ones
     * already shown.
     */
    private static CustomDialog.Builder.OnFilenameListener fileNameListener;
    private static String defaultFileName;

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Runs in the constructor so every dialog gets the window layout before content is set.
        initWindow();
    }


    /**
     * 声明dialog基本属性
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        // Zero decor padding plus MATCH_PARENT width and height let the inflated layout fill the
        // whole screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Setters other than setType return void, so they cannot be chained; set listeners before
     * create(), since create() wires whatever they hold at that moment.
     */
    public static class Builder {
        private Context context;
        private int type;
        private View view;
        private View.OnClickListener clickListener;
        private CustomDialog.Builder.OnExitChoiceListener exitListener;

        /**
         * Selects the dark or light colours and drawables in create().
         */
        private boolean nightMode;

        public Builder(Context context) {
            this.context = context;
        }

        public void setFilenameListener(OnFilenameListener listener) {
            fileNameListener = listener;
        }


        public void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        public void setExitChoiceListener(OnExitChoiceListener listener) {
            exitListener = listener;
        }


        public CustomDialog.Builder setType(int type) {
            this.type = type;
            return this;
        }

        public void setDefaultFileName(String name) {
            defaultFileName = name;
        }

        public void setNightMode(boolean isNightMode) {
            nightMode = isNightMode;
        }

        public CustomDialog create() {
            // Type 3 uses the keyboard dialog style; every other type uses the default style.
            int dialogType = R.style.MyDialogStyle;
            if (type == 3) dialogType = R.style.MyDialogkeyboardStyle;
            CustomDialog customDialog = new CustomDialog(context, dialogType);
            // Types other than 1 to 3 inflate nothing; view keeps any layout from an earlier
            // create() on this builder, and on a fresh builder the dialog gets no content.
            switch (type) {
                case 1:
                    // Type 1: the same clickListener is attached to all three text views, so the
                    // listener tells them apart by view.
                    view = View.inflate(context, R.layout.no_image_dialog_bg, null);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_no_image_home);
                    int bg = context.getResources().getColor(nightMode ? R.color.colorBlack : R.color.colorWhite);
                    linearLayout.setBackgroundColor(bg);


                    TextView cancel = (TextView) view.findViewById(R.id.tv_no_image_canle);
                    TextView btn4g = (TextView) view.findViewById(R.id.tv_bottom_image_4g);
                    TextView btnno = (TextView) view.findViewById(R.id.tv_bottom_image_no);

                    int drawable = nightMode ? R.drawable.popupwindow_selector_night : R.drawable.popupwindow_selector;
                    // Night mode uses the same green with an alpha of 0x80, i.e. half-transparent,
                    // instead of fully opaque 0xFF.
                    int textColor = nightMode ? Color.parseColor("#8056A68D") : Color.parseColor("#FF56A68D");
                    btn4g.setBackgroundResource(drawable);
                    btnno.setBackgroundResource(drawable);
                    btn4g.setTextColor(textColor);
                    btnno.setTextColor(textColor);

                    cancel.setOnClickListener(clickListener);
                    btn4g.setOnClickListener(clickListener);
                    btnno.setOnClickListener(clickListener);
                    break;
                case 2:
                    // Type 2: two buttons report the choice through exitListener.
                    view = View.inflate(context, R.layout.addbookmark_prompt_view, null);
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(
                            R.id.relative_addbookmark_prompt_home);
                    relativeLayout.setBackgroundResource(nightMode ? R.drawable.fiction_exit_bg_night : R.drawable.fiction_exit_bg);

                    TextView title = (TextView) view.findViewById(R.id.tv_addbookmark_title);
                    title.setTextColor(context.getResources().getColor(nightMode ? R.color.white:R.color.tv_setting_day));

                    TextView yes = (TextView) view.findViewById(R.id.tv_fiction_dialog_ok);
                    TextView no = (TextView) view.findViewById(R.id.tv_fiction_dialog_no);

                    int colorRes = nightMode ? R.color.fiction_view_bg_night : R.color.fiction_exit_n;
                    View viewHor = view.findViewById(R.id.view_hor);
                    View viewVer = view.findViewById(R.id.view_ver);
                    viewHor.setBackgroundResource(colorRes);
                    viewVer.setBackgroundResource(colorRes);

                    no.setBackgroundResource(nightMode ? R.drawable.exit_left_btn_bg_night : R.drawable.exit_left_btn_bg);
                    yes.setBackgroundResource(nightMode ? R.drawable.exit_right_btn_bg_night : R.drawable.exit_right_btn_bg);
                    no.setTextColor(context.getResources().getColor(nightMode ? R.color.fiction_exit_n_night : R.color.fiction_exit_n));
                    yes.setTextColor(context.getResources().getColor(nightMode ? R.color.fiction_exit_y_night : R.color.fiction_exit_y));

                    // "No" sends 0 and "yes" sends 1; with no exitListener set, the clicks do
                    // nothing.
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exitListener != null) {
                                exitListener.onChoice(0);
                            }
                        }
                    });
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exitListener != null) {
                                exitListener.onChoice(1);
                            }
                        }
                    });

                    break;
                case 3:
                    view = View.inflate(context, R.layout.edit_filename_view, null);
                    // Type 3: editable file name with cancel and confirm buttons.
                    final EditText editText = view.findViewById(R.id.edit_download_filename);
                    Button cancel1 = view.findViewById(R.id.btn_download_filename_cancal);
                    Button exit = view.findViewById(R.id.btn_download_filename_exit);
                    // Cancel reports 0 with an empty name; fileNameListener is called without a
                    // null check, so setFilenameListener must run before a click.
                    cancel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileNameListener.onResult(0, "");
                        }
                    });

                    // Confirm reports 1 with the text as typed at click time, trimmed.
                    exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileNameListener.onResult(1, editText.getText().toString().trim());
                        }
                    });

                    // Prefilled from the shared static default name.
                    editText.setText(defaultFileName);

                    String filename = editText.getText().toString().trim();

                    // With no dot, or a dot only at the start, the whole name is selected;
                    // otherwise selection stops before the last dot so typing keeps the extension,
                    // e.g. "clip.mp4" selects "clip" (0 to 4).
                    if (TextUtils.isEmpty(filename) || filename.indexOf(".") <= 0) {
                        editText.setSelection(0, filename.length());
                    } else {
                        editText.setSelection(0, filename.lastIndexOf("."));
                    }


                    break;
            }
            // Content is set only if a layout was inflated.
            if (view != null) {
                customDialog.setContentView(view);
            }

            return customDialog;

        }



        /**
         * position is 0 for cancel and 1 for confirm; filename is empty on cancel.
         */
        public interface OnFilenameListener {
            void onResult(int position, String filename);
        }

        /**
         * choice is 0 for the "no" button and 1 for the "yes" button.
         */
        public interface OnExitChoiceListener {
            void onChoice(int choice);
        }

    }
}
