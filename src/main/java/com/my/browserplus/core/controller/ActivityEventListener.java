/*
 * Declares the callbacks a host activity hands to a listener: lifecycle stages from onCreate
 * through onDestroy, state saving, configuration changes, new and initial intents, activity and
 * permission results, raw touch and key input, and browser actions such as URL submission, search
 * and bookmark picks. It holds no state, and nothing here fixes an order between calls.
 */
package com.my.browserplus.core.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.my.browserplus.event.VideoTaskEvent;

public interface ActivityEventListener {

    void onCreate();
    
    void onStart();

    void onRestart();
            
    void onResume();
            
    void onPause();
    
    void onStop();
    
    void onDestroy();
    
    void onSaveInstanceState(Bundle outState);

    void onConfigChanged(Configuration newConfig);

    void handleIntent(Intent intent);

    void handleNewIntent(Intent intent);

    void onUserInteraction();

    void onUserLeave();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onFirstLaunch();

    void onMenuOpened();

    void onPermissionResult(int requestCode, String displayName);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onUrlSubmitted(String text);

    void onBookmarkPicked(VideoTaskEvent eventBus);

    void onSearch();

    /**
     * Matches the signature of Activity.dispatchTouchEvent, whose boolean reports whether the
     * event was consumed.
     */
    boolean dispatchTouchEvent(MotionEvent ev);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onInvalidState();

    void onStorageGranted();


}
