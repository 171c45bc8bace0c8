/*
 * Runs a three-step account cancellation flow in which each "next" press opens a new copy of this
 * same activity. Every copy shares the static AppState.counter, which picks the tip text for its
 * step and is decremented when that copy is destroyed. Every copy is also kept in
 * AppState.activityStack, so "continue" can close the whole chain at once. At the last step the
 * next button instead hands this activity to the static cancelHandler.
 */
package com.tormetra.publiccode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.callback.ContextCallback;
import com.tormetra.publiccode.util.AppState;

public class CancellationActivity extends Activity implements View.OnClickListener {

    private TextView continueView;
    private TextView nextView;
    /**
     * Static, so one handler serves every copy in the chain; if it is still null at step 2, the
     * confirm tap does nothing.
     */
    private static ContextCallback cancelHandler;

    public static void setCancelHandler(ContextCallback handler) {
        cancelHandler = handler;
    }

    private void initViews() {
        continueView = findViewById(R.id.activity_cancellation_continue);
        nextView = findViewById(R.id.activity_cancellation_next);
        // The button label is fixed when the view is built: step 2 shows the "confirm
        // cancellation" label and earlier steps show "next step".
        if (AppState.counter == 2) {
            nextView.setText("确认注销");
        } else {
            nextView.setText("下一步");
        }
        findViewById(R.id.money_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes every stacked copy and then resets the counter; the reset to 0 together
                // with the "counter > 0" guard in onDestroy keeps the later decrements from going
                // negative.
                for (int i = 0; i < AppState.activityStack.size(); i++) {
                    AppState.activityStack.get(i).finish();
                }
                AppState.counter = 0;
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is read at click time, not creation time, so a copy that became top
                // again after a back press sees the decremented value.
                if (AppState.counter == 2) {
                    if (cancelHandler != null) {
                        // 处理注销
                        cancelHandler.onContextReady(CancellationActivity.this);
                    }
                } else {
                    // Starting at 0, the counter goes 0→1→2 and stops there, so logoutTips needs
                    // at least three entries.
                    AppState.counter++;
                    startActivity(new Intent(CancellationActivity.this, CancellationActivity.class));
                }
            }
        });
        TextView textView = findViewById(R.id.activity_cancellation_tv);
        // For example, the second copy opens with counter 1 and shows logoutTips[1].
        textView.setText(AppState.logoutTips[AppState.counter]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        initViews();
        // 添加当前的 Activity 到堆栈中
        AppState.activityStack.add(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // 注销自增的计数器 counter
        if (AppState.counter > 0) AppState.counter--;
        AppState.activityStack.remove(this);
        super.onDestroy();
    }
}
