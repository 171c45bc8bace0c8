/*
 * Shows a bottom-anchored panel, as wide as the screen and 170dp tall, with a seek bar that sets
 * auto-read speed and an exit button. When the finger lifts, the seek bar snaps to one of five
 * stops (0, 25, 50, 75, 100) and reports speed 0 to 4 to the AutoReadListener. The exit button,
 * show() and cancel() also forward to the listener, so the owner can follow the panel's lifecycle.
 * Layout and listeners are bound in onCreate, so the views exist only once the dialog has been
 * shown.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.BrowserUtils;

public class AutoReadDialog extends BaseDialog {
    private AutoReadListener listener;
    private Context context;

    public AutoReadDialog(Context context, AutoReadListener listener) {
        super(context, R.style.dialogTransparent);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_read);

        Window window = getWindow();
        // 去除弹窗与屏幕之间的间隙
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度占满屏幕
        params.height = BrowserUtils.dpToPx(context, 170);  // 170dp
        params.gravity = Gravity.BOTTOM;        // 底部对齐
        window.setAttributes(params);

        setupListeners();
    }

    /**
     * Callbacks from the dialog to its owner. show and onCancel fire after the dialog's own show()
     * and cancel() complete, and dismiss fires only from the exit button.
     */
    public interface AutoReadListener {
        void onSpeedChanged(int speed);

        void show();

        void onCancel();

        void dismiss();
    }

    private void setupListeners() {
        FictionSeekBar seek_auto_read = findViewById(R.id.seek_auto_read);
        TextView tv_auto_read_exit = findViewById(R.id.tv_auto_read_exit);
        seek_auto_read.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            // Speed is applied only on release, not while dragging. The bounds 12, 36, 60 and 84
            // sit near the midpoints between stops: a release at 40 snaps to 50 and reports speed
            // 2, and a release at 12 snaps to 0 and reports speed 0.
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                int realProgress = seekBar.getProgress();
                if(realProgress <= 12) {
                    //速度0
                    seekBar.setProgress(0);
                    listener.onSpeedChanged(0);
                } else if(realProgress > 12 && realProgress <= 36){
                    //速度1
                    seekBar.setProgress(25);
                    listener.onSpeedChanged(1);
                }else if(realProgress > 36 && realProgress <= 60 ){
                    //速度2
                    seekBar.setProgress(50);
                    listener.onSpeedChanged(2);
                }else if(realProgress > 60 && realProgress <= 84 ){
                    //速度3
                    seekBar.setProgress(75);
                    listener.onSpeedChanged(3);
                }else if(realProgress > 84){
                    //速度4
                    seekBar.setProgress(100);
                    listener.onSpeedChanged(4);
                }

            }
        });

        // Notifies the listener before closing, because plain dismiss() is not overridden here and
        // so does not reach the listener on its own.
        tv_auto_read_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.dismiss();
                }
                dismiss();
            }
        });
    }


    @Override
    public void cancel() {
        super.cancel();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.show();
        }
    }


}
