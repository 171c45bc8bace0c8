/*
 * Moves UI work from any thread onto the main thread through one Handler bound to the context's
 * main looper. init must run before getInstance returns a usable object. Later init calls keep the
 * first context and handler but swap in the new BrowserController. Callers post a bare what code
 * or a full Message, and handleMessage maps each known code to a controller call or a toast;
 * unknown codes fall through and are ignored.
 */
package com.my.browserplus.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.my.browserplus.core.controller.BrowserController;
import com.my.browserplus.entity.KeyValueEntity;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.media.FileOperator;

public class UiHandler {
    private Handler handler;
    private Context context;
    private BrowserController controller;
    private static UiHandler instance;

    private UiHandler(BrowserController controller, Context context) {
        this.controller = controller;
        this.context = context;
        // Because the handler is bound to the main looper, handleMessage always runs on the UI
        // thread, so the toasts and controller calls happen there.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2131427338: {
                        // This case needs msg.obj to be a KeyValueEntity. Its value is appended to
                        // AppConfig.downloadDir and passed to FileOperator.scanFile, then the
                        // progress is set to 1 through the controller's UI callback.
                        PreferenceUtils.setShowImgNotice(UiHandler.this.context, true);
                        KeyValueEntity imgInfo = (KeyValueEntity) msg.obj;
                        Toast.makeText(UiHandler.this.context, UiHandler.this.context.getString(2131755403), Toast.LENGTH_SHORT).show();
                        FileOperator.scanFile(UiHandler.this.context, AppConfig.downloadDir + imgInfo.getValue());
                        UiHandler.this.controller.getUiCallback().setProgress2(1);
                        break;
                    }
                    case 2131427337: {
                        // Each case from here on only forwards to the current controller or shows
                        // a toast, and needs no obj.
                        UiHandler.this.controller.refreshTabs();
                        break;
                    }
                    case 2131427342: {
                        UiHandler.this.controller.showMenu2();
                        break;
                    }
                    case 2131427343: {
                        UiHandler.this.controller.refresh();
                        break;
                    }
                    case 2131427344: {
                        UiHandler.this.controller.stopLoading();
                        break;
                    }
                    case 2131427336: {
                        Toast.makeText(UiHandler.this.context, UiHandler.this.context.getString(2131755397), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Returns null until init has been called.
     */
    public static UiHandler getInstance() {
        return instance;
    }

    public static void init(BrowserController controller, Context context) {
        if (instance == null) {
            instance = new UiHandler(controller, context);
        }else {
            // Only the controller is replaced. The handler reads UiHandler.this.controller when
            // each message is handled, so messages already queued reach the new controller.
            instance.controller = controller;
        }
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Posts a bare what code that is handled after delayMillis milliseconds.
     */
    public void sendDelayedMessage(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }
}
