/*
 * Reports whether a mobile data connection is up. It requires the SIM to be ready first, and any
 * exception, such as a missing service or network entry, counts as not connected.
 */
package com.ld.error.view.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    // checks the mobile data connection only
    public static boolean isNetworkConnected(Context context) {
        try {
            if (!isSimReady(context)) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only for SIM_STATE_READY. Absent, locked or unknown states, or a thrown
     * exception, yield false.
     */
    public static boolean isSimReady(Context activity) {
        boolean result = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            if (simState == TelephonyManager.SIM_STATE_READY)
                result = true;
        } catch (Exception e) {

        }
        return result;
    }
}
