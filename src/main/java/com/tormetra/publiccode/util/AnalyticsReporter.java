/*
 * Static pass-throughs to MobclickAgent: callers send a named event, optionally with a label, or
 * report an error either as a text message or as a Throwable, always with a Context.
 */
package com.tormetra.publiccode.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsReporter {

  public static void onEvent(Context context, String eventId) {
    MobclickAgent.onEvent(context, eventId);
  }

  public static void onEventWithLabel(Context context, String eventId, String label) {
    MobclickAgent.onEvent(context, eventId, label);
  }

  public static void reportError(Context context, String error) {
    MobclickAgent.reportError(context, error);
  }

  public static void reportThrowable(Context context, Throwable throwable) {
    MobclickAgent.reportError(context, throwable);
  }

}
