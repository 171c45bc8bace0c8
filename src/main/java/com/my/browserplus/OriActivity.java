/*
 * Lets the user pick one of three screen-orientation options, stored through PreferenceUtils as 1,
 * 2 or 3. onCreate and onResume read the stored value and apply it through setOrientation.
 * setOrientation sets the activity's requested orientation and highlights the matching row. Each
 * row click saves its value first and then applies it, so the choice survives leaving the page.
 */
package com.my.browserplus;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.browserplus.utils.PreferenceUtils;

import org.adblockplus.libadblockplus.R;

public class OriActivity extends RootActivity implements View.OnClickListener {
    /**
     * Checkmark images; for a known status exactly one of the three is visible.
     */
    private ImageView sensorSelect;
    private ImageView landscapeSelect;
    private ImageView portraitSelect;
    private TextView sensorText;
    private TextView landscapeText;
    private TextView portraitText;

    @Override
    public int getLayoutId() {
        return R.layout.sub_orientation_setting_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Applied after initViews because setOrientation changes the views found there.
        setOrientation(PreferenceUtils.getOriStatus(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the screen matches the stored value; on first start this
        // runs right after onCreate has already applied it.
        setOrientation(PreferenceUtils.getOriStatus(this));
    }

    private void initViews() {
        RelativeLayout backLayout = findViewById(R.id.backLay);
        RelativeLayout sensorLayout = findViewById(R.id.sensor_layout);
        RelativeLayout landscapeLayout = findViewById(R.id.landscape_layout);
        RelativeLayout portraitLayout = findViewById(R.id.portrait_layout);

        TextView titleText = findViewById(R.id.title_title_tv);
        titleText.setText("屏幕旋转");
        backLayout.setOnClickListener(this);
        sensorLayout.setOnClickListener(this);
        landscapeLayout.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);

        sensorText = findViewById(R.id.config_sennor);
        landscapeText = findViewById(R.id.config_landscape);
        portraitText = findViewById(R.id.config_portrait);

        sensorSelect = findViewById(R.id.sensor_slect);
        landscapeSelect = findViewById(R.id.landscape_slect);
        portraitSelect = findViewById(R.id.portrait_slect);
    }

    /**
     * Maps 3 to portrait, 2 to landscape and 1 to SCREEN_ORIENTATION_USER. The chosen row's text
     * gets msg_text_default_color, and the other two get tv_night in night mode or a fixed
     * resource color otherwise. Any other value changes nothing, leaving the views as the layout
     * set them.
     */
    private void setOrientation(int status) {
        switch (status) {
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                sensorSelect.setVisibility(View.INVISIBLE);
                landscapeSelect.setVisibility(View.INVISIBLE);
                portraitText.setTextColor(getResources().getColor(R.color.msg_text_default_color));
                portraitSelect.setVisibility(View.VISIBLE);
                if (BrowserApplication.nightMode) {
                    landscapeText.setTextColor(getResources().getColor(R.color.tv_night));
                    sensorText.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    landscapeText.setTextColor(getResources().getColor(2131099814));
                    sensorText.setTextColor(getResources().getColor(2131099814));
                }
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                sensorSelect.setVisibility(View.INVISIBLE);
                landscapeText.setTextColor(getResources().getColor(R.color.msg_text_default_color));
                landscapeSelect.setVisibility(View.VISIBLE);
                portraitSelect.setVisibility(View.INVISIBLE);
                if (BrowserApplication.nightMode) {
                    sensorText.setTextColor(getResources().getColor(R.color.tv_night));
                    portraitText.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    sensorText.setTextColor(getResources().getColor(2131099814));
                    portraitText.setTextColor(getResources().getColor(2131099814));
                }
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                sensorText.setTextColor(getResources().getColor(R.color.msg_text_default_color));
                sensorSelect.setVisibility(View.VISIBLE);
                landscapeSelect.setVisibility(View.INVISIBLE);
                portraitSelect.setVisibility(View.INVISIBLE);
                if (BrowserApplication.nightMode) {
                    landscapeText.setTextColor(getResources().getColor(R.color.tv_night));
                    portraitText.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    landscapeText.setTextColor(getResources().getColor(2131099814));
                    portraitText.setTextColor(getResources().getColor(2131099814));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLay:
                finish();
                break;
            case R.id.sensor_layout:
                // Each option saves its value before applying it, so onResume restores the same
                // choice.
                int sensor = 1;
                PreferenceUtils.setOriStatus(this, sensor);
                setOrientation(sensor);
                break;
            case R.id.landscape_layout:
                int landscape = 2;
                PreferenceUtils.setOriStatus(this, landscape);
                setOrientation(landscape);
                break;
            case R.id.portrait_layout:
                int portrait = 3;
                PreferenceUtils.setOriStatus(this, portrait);
                setOrientation(portrait);
                break;
            default:
                break;
        }
    }
}
