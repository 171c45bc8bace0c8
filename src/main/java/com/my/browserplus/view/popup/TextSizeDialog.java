/*
 * Shows a dialog with four playback-speed rows (slow, normal, fast, fastest) and reports the
 * tapped row to a PlaySpeedListener. The layout is inflated in onCreate, which Dialog runs when
 * first shown, so the icon fields stay null until then. The width and height passed to the
 * constructor are held until that point and then size the content. A tap calls the listener, marks
 * the chosen row's icon through updateIcons, and dismisses the dialog.
 */
package com.my.browserplus.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormetra.publiccode.view.BaseDialog;
import com.my.browserplus.R;

public class TextSizeDialog extends BaseDialog implements View.OnClickListener {

    private PlaySpeedListener listener;
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private ImageView iconSlow;
    private ImageView iconNormal;
    private ImageView iconFast;
    private ImageView iconFastest;
    /**
     * Kept from the constructor until onCreate turns them into LayoutParams.
     */
    private int width;
    private int height;

    public TextSizeDialog(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Wires the four row containers to this click handler and keeps the four marker icons so
     * updateIcons can toggle them.
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.popup_play_speed, null);
        contentView.findViewById(R.id.play_speed_slow_llt).setOnClickListener(this);
        contentView.findViewById(R.id.play_speed_normal_llt).setOnClickListener(this);
        contentView.findViewById(R.id.play_speed_fast_llt).setOnClickListener(this);
        contentView.findViewById(R.id.play_speed_fastest_llt).setOnClickListener(this);
        iconSlow = contentView.findViewById(R.id.speed_slow_iv);
        iconNormal = contentView.findViewById(R.id.speed_normal_iv);
        iconFast = contentView.findViewById(R.id.speed_fast_iv);
        iconFastest = contentView.findViewById(R.id.speed_fastest_iv);
    }

    /**
     * Makes exactly one icon visible for the codes 75, 100, 120 or 150 sent by onClick; any other
     * value leaves every icon as it was.
     */
    private void updateIcons(int speed) {
        switch(speed) {
            case 75:
                iconSlow.setVisibility(View.VISIBLE);
                iconNormal.setVisibility(View.GONE);
                iconFast.setVisibility(View.GONE);
                iconFastest.setVisibility(View.GONE);
                break;
            case 100:
                iconSlow.setVisibility(View.GONE);
                iconNormal.setVisibility(View.VISIBLE);
                iconFast.setVisibility(View.GONE);
                iconFastest.setVisibility(View.GONE);
                break;
            case 120:
                iconSlow.setVisibility(View.GONE);
                iconNormal.setVisibility(View.GONE);
                iconFast.setVisibility(View.VISIBLE);
                iconFastest.setVisibility(View.GONE);
                break;
            case 150:
                iconSlow.setVisibility(View.GONE);
                iconNormal.setVisibility(View.GONE);
                iconFast.setVisibility(View.GONE);
                iconFastest.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The listener must be set before a tap. Icons are updated before dismiss, and a dismissed
     * Dialog keeps its views, so a reused instance still marks the last choice when shown again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_speed_slow_llt:
                listener.onSelectSlow();
                updateIcons(75);
                dismiss();
                break;
            case R.id.play_speed_normal_llt:
                listener.onSelectNormal();
                updateIcons(100);
                dismiss();
                break;
            case R.id.play_speed_fast_llt:
                listener.onSelectFast();
                updateIcons(120);
                dismiss();
                break;
            case R.id.play_speed_fastest_llt:
                listener.onSelectFastest();
                updateIcons(150);
                dismiss();
                break;
        }
    }

    /**
     * initViews must run before setContentView, which needs the inflated view. Because onCreate
     * runs only once per instance, the views are built a single time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setContentView(contentView, new ViewGroup.LayoutParams(width, height));
        // Lets the back key or a tap outside the dialog close it without calling the listener.
        setCancelable(true);
    }

    //////////////////////    监听    //////////////////////

    public void setListener(PlaySpeedListener listener) {
        this.listener = listener;
    }

    public interface PlaySpeedListener {
        /** 选择Slow */
        void onSelectSlow();
        /** 选择Normal */
        void onSelectNormal();
        /** 选择Fast */
        void onSelectFast();
        /** 选择Fastest */
        void onSelectFastest();
    }
}
