// Stand-in for Heytap (OPPO) push SDK's DataMessageCallbackService: no push service binds to it or sends it messages.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
        Log.d("DataMessageCallback", "processMessage " + message);
    }
}
