/*
 * Base activity that reads the default shared preference browser_model and applies the night or
 * day theme, recording the choice in BrowserApplication.nightMode for other screens. Any value
 * other than night, including a missing key, selects the day theme.
 */
package com.my.browserplus;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.tormetra.publiccode.util.ScreenUtil;
import com.my.browserplus.utils.BrowserUtils;

public abstract class UmengStatisticsBaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String currentMODE = sp.getString("browser_model","day");
        if(currentMODE.equals("night")){
            BrowserApplication.nightMode = true;
            ScreenUtil.setNavigationBarColor(this,true);
            setTheme(R.style.AppTheme_Night);
        }else{
            setTheme(R.style.AppTheme);
            BrowserApplication.nightMode = false;
        }
        // On Android 6.0 and later, the first content child is told to fit system windows if it
        // exists; before a subclass sets its content view it may be null, so the null check skips
        // it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View contentView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            if (contentView != null) {
                contentView.setFitsSystemWindows(true);
            }
        }

        BrowserUtils.resetStatusBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        // Exceptions from super.onResume are caught and printed so resuming does not crash the
        // screen.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
