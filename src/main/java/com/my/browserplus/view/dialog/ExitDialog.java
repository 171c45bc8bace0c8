/*
 * Asks the user to confirm leaving the app. On confirmation it saves two checkbox choices, tears
 * down app-wide helpers and finishes the hosting activity. The checkboxes only flip boolean fields
 * and their images; nothing is saved until the confirm button calls applyChoices. Every button
 * ends in dismissAndNotify, so the ExitListener receives the same onConfirmed call whether the
 * user confirmed, cancelled or tapped the first-choice row.
 */
package com.my.browserplus.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.browserplus.R;
import com.tormetra.publiccode.view.BaseDialog;
import com.my.browserplus.core.controller.BrowserController2;
import com.my.browserplus.FloatWindowManager;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.ScriptLoader;

public class ExitDialog extends BaseDialog {
    private Context context;
    private ExitListener exitListener;
    private ImageView secondCheckBox;
    private ImageView firstCheckBox;
    /**
     * Both flags start false to match the unchecked images that onCreate sets.
     */
    private boolean secondChecked = false;
    private boolean firstChecked = false;
    private BrowserController2 controller;

    public ExitDialog(Context context, BrowserController2 controller, ExitListener exitListener) {
        super(context, R.style.CommonDialog);

        this.context = context;
        this.exitListener = exitListener;
        this.controller = controller;
    }

    /**
     * secondChecked is stored inverted: a checked box saves setNoNotice(false), and an unchecked
     * box saves true.
     */
    private void applyChoices() {
        if (firstChecked) {
            controller.showLoading();
        }
        PreferenceUtils.setNoNotice(context, !secondChecked);
        return;
    }

    private void updateCheckImage(ImageView view, boolean checked) {
        if (view != null) {
            view.setImageResource(checked ? R.drawable.check_browser_exit : R.drawable.uncheck_browser_exit);
        }
    }

    private void dismissAndNotify() {
        dismiss();
        exitListener.onConfirmed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the platform rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);

        TextView tView = (TextView) findViewById(R.id.exittext);
        String applabel = BrowserUtils.getAppLabel(context);
        // When no label is found, the text from the layout stays unchanged.
        if (applabel != null) {
            tView.setText("退出" + applabel + "？");
        }
        Button confirm_button = (Button) findViewById(R.id.exitconfirm_button);
        Button cancel_button = (Button) findViewById(R.id.exitcancel_button);

        confirm_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The steps run in a fixed order. Choices and the restore tag are written first,
                // then the listener is told, then the floating window and ScriptLoader are
                // cleared, and the activity finishes last. The cast requires the dialog to have
                // been built with an Activity context.
                applyChoices();
                PreferenceUtils.setRestoreTag(context, 1);
                dismissAndNotify();
                FloatWindowManager.removeWindow(context);
                ScriptLoader.reset();
                ((Activity) context).finish();
            }
        });
        // This row and the cancel button do the same thing: they close the dialog and notify the
        // listener, without saving the choices or finishing the activity.
        findViewById(R.id.firstchoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndNotify();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAndNotify();
            }
        });


        firstCheckBox = (ImageView) findViewById(R.id.firstcheckbox);

        secondCheckBox = (ImageView) findViewById(R.id.secondcheckbox);


        firstCheckBox.setImageResource(R.drawable.uncheck_browser_exit);
        secondCheckBox.setImageResource(R.drawable.uncheck_browser_exit);

        firstCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the flag and redraws the image; updateCheckImage ignores a null
                // view.
                firstChecked = !firstChecked;
                updateCheckImage(firstCheckBox, firstChecked);
            }
        });
        secondCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondChecked = !secondChecked;
                updateCheckImage(secondCheckBox, secondChecked);
            }
        });
    }

    public interface ExitListener {
        public void onConfirmed();
    }
}
