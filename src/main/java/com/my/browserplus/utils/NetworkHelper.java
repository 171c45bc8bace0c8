/*
 * Checks through the system connectivity service whether the active network is Wi-Fi, using the
 * context passed to the constructor.
 */
package com.my.browserplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

	private Context context;

	public NetworkHelper(Context cntx) {
		this.context = cntx;
	}

	private ConnectivityManager getConnectivityManager() {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (localConnectivityManager == null) {
			return null;
		}
		return localConnectivityManager;
	}

	public boolean isWifiConnected() {
		NetworkInfo localNetworkInfo = getConnectivityManager()
				.getActiveNetworkInfo();
		// Gives false when there is no active network or when the active network is mobile or any
		// other type.
		if ((localNetworkInfo != null)
				&& (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
			return true;
		}
		return false;
	}
}
