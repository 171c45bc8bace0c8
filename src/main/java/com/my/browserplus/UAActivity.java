/*
 * Settings screen titled 网页样式 with two rows. It saves the chosen row through
 * PreferenceUtils.setUaStatus as 1 or 2 and marks it with a check and highlight color. The stored
 * status is read again in onResume, so the marks match the saved value whenever the screen
 * returns.
 */
package com.my.browserplus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.browserplus.utils.PreferenceUtils;

import org.adblockplus.libadblockplus.R;

public class UAActivity extends RootActivity implements View.OnClickListener {

	private RelativeLayout backLayout, dayModeLayout, nightModeLayout;
	private ImageView nightCheck, dayCheck;
	private TextView titleText, nightText, dayText;

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.backLay);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		dayModeLayout = (RelativeLayout) findViewById(R.id.dayModeRay);
		nightModeLayout = (RelativeLayout) findViewById(R.id.nightModeRay);
		dayText = (TextView) findViewById(R.id.day_mode_tv);
		dayCheck = (ImageView) findViewById(R.id.dayModeCheck);
		nightText = (TextView) findViewById(R.id.night_mode_tv);
		nightCheck = (ImageView) findViewById(R.id.nightModeCheck);
		
		titleText.setText("网页样式");
		backLayout.setOnClickListener(this);
		dayModeLayout.setOnClickListener(this);
		nightModeLayout.setOnClickListener(this);
	}

	/**
	 * 1 selects the first row and 2 the second; any other value changes nothing and leaves the
	 * layout defaults. The unselected row uses tv_night in night mode and tv_night_cancel
	 * otherwise, and its check is hidden with INVISIBLE so the row keeps its size.
	 */
	private void updateModeSelection(int modeType) {
		if (modeType == 1) {
			dayText.setTextColor(getResources().getColor(R.color.tv_day));
			dayCheck.setVisibility(View.VISIBLE);
			if(BrowserApplication.nightMode) {
				nightText.setTextColor(getResources().getColor(R.color.tv_night));
			}else{
				nightText.setTextColor(getResources().getColor(R.color.tv_night_cancel));
			}
			nightCheck.setVisibility(View.INVISIBLE);
		} else if (modeType == 2) {
			if(BrowserApplication.nightMode) {
				dayText.setTextColor(getResources().getColor(R.color.tv_night));
			}else{
				dayText.setTextColor(getResources().getColor(R.color.tv_night_cancel));
			}
			dayCheck.setVisibility(View.INVISIBLE);
			nightText.setTextColor(getResources().getColor(R.color.tv_day));
			
			nightCheck.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row click saves the status and refreshes both rows, so the preference and the
		// display always agree.
		case R.id.backLay:
			finish();
			break;
		case R.id.dayModeRay:
			PreferenceUtils.setUaStatus(UAActivity.this,1);
			updateModeSelection(1);
			break;
		case R.id.nightModeRay:
			updateModeSelection(2);
			PreferenceUtils.setUaStatus(UAActivity.this,2);
			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.browser_ua;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		updateModeSelection(PreferenceUtils.getUaStatus(UAActivity.this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate refresh so a status changed while this screen was in the background
		// is shown on return.
		updateModeSelection(PreferenceUtils.getUaStatus(UAActivity.this));
	}
	
}
