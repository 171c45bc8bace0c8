/*
 * Compound view that inflates input_quick_view and wires five text buttons. A click on any of them
 * passes that button's current text to the registered OnQuickClickListener. With no listener set,
 * clicks do nothing.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.browserplus.R;

public class InputQuickView extends RelativeLayout {


    /**
     * Each button reports its label as it reads at click time, so changing a button's text changes
     * the key it sends.
     */
    private TextView tvQuick1, tvQuick2,tvQuick3,tvQuick4, tvQuick5;
    private OnQuickClickListener listener;
    private Context context;
    private String defaultText = "";
    public InputQuickView(Context context) {
        super(context);
        initView(context);
    }

    public InputQuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputQuickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, so the buttons are wired whether the view is built in code
     * or from XML.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.input_quick_view, this);
        tvQuick1 = (TextView) findViewById(R.id.tv_quick1);
        tvQuick2 = (TextView) findViewById(R.id.tv_quick2);
        tvQuick3 = (TextView) findViewById(R.id.tv_quick3);
        tvQuick4 = (TextView) findViewById(R.id.tv_quick4);
        tvQuick5 = (TextView) findViewById(R.id.tv_quick5);

        tvQuick1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A listener is optional and may be set after inflation, so every handler checks
                // for null.
                if (listener != null) {
                    listener.onQuickClick(tvQuick1.getText().toString());
                }
            }
        });
        tvQuick2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuickClick(tvQuick2.getText().toString());
                }
            }
        });
        tvQuick3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuickClick(tvQuick3.getText().toString());
                }
            }
        });
        tvQuick4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuickClick(tvQuick4.getText().toString());
                }
            }
        });
        tvQuick5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuickClick(tvQuick5.getText().toString());
                }
            }
        });
    }
    public interface OnQuickClickListener {
        /**
         * Receives the clicked button's label text.
         */
        void onQuickClick(String key);
    }

    /**
     * Replaces any earlier listener; passing null silences the buttons.
     */
    public void setOnButtonClickListener(OnQuickClickListener listener) {
        this.listener = listener;
    }

    public void hide() {
        // GONE removes the view from layout as well as from sight.
        setVisibility(View.GONE);
    }
}
