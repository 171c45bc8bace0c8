/*
 * Shows a share dialog along the bottom of the screen, in a page-link variant and an image-file
 * variant. Both build the window the same way: full display width, a height of 212 converted by
 * BrowserUtils.toPixels, a back button and three share targets. A translucent overlay is added
 * when the browser_model preference is "night". The dialog and dialogShowing are static and shared
 * by both variants, and every button cancels the dialog and clears them before it acts. Links go
 * through BrowserUtils.shareWebPage or a system chooser; images go through
 * BrowserUtils.shareImageToWeChat or a chooser carrying a file Uri.
 */
package com.my.browserplus.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.view.BaseDialog;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.FileUriUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

import org.adblockplus.libadblockplus.R;

/**
 * <p>
 * 功能描述:分享弹窗
 * </p>
 */

public class ShareDialog {
    /**
     * Holds the one tracked dialog. The click handlers reach it through this field rather than a
     * local, and each one nulls it.
     */
    private static BaseDialog dialog = null;

    /**
     * Fallback link used by showShareDialog when its url argument is null or empty.
     */
    public static String shareUrl = "https://appstore.example/app/browser";

    /**
     * Fallback text paired with shareUrl. It replaces the caller's text whenever the url is
     * missing.
     */
    public static String shareText = "一款超好用的浏览器！快去下载吧~";


    /**
     * Stops showShareDialog from opening a second dialog. It is set there and cleared by every
     * button of either variant.
     */
    private static boolean dialogShowing = false;


    /**
     * 微信分享弹框
     */
    public static void showShareDialog(final Activity activity, String text, String url, final Bitmap bitmap, final IWXAPI api) {
        // A null activity, or a dialog that is still open, makes the call do nothing.
        if (activity == null || dialogShowing) {
            return;
        }
        // The text is replaced along with the url. An empty url with custom text therefore still
        // shares the default text and link.
        if (TextUtils.isEmpty(url)) {
            text = shareText;
            url = shareUrl;
        }
        dialogShowing = true;
        dialog = new BaseDialog(activity, R.style.MyDialogStyle);
        // Not cancelable, so only its buttons dismiss it, and they are what reset dialogShowing.
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Multiplying by 1.0 keeps the full display width.
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = BrowserUtils.toPixels(212);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(2131558464);
        window.setWindowAnimations(R.style.mystyle);

        View.OnClickListener dialogOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                dialog = null;
                dialogShowing = false;
            }
        };
        //返回
        window.findViewById(R.id.back_share).setOnClickListener(dialogOnclickListener);
        //微信朋友圈
        String shareText = text;
        // These effectively final copies let the anonymous listeners capture the text and url as
        // possibly replaced above. The local shareText and shareUrl shadow the static defaults.
        String shareUrl = url;

        window.findViewById(R.id.wechat_circle_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;

                // The first argument picks the share target, "circle" here and "wechat" in the
                // next listener. The label logged through AnalyticsReporter matches it.
                BrowserUtils.shareWebPage("circle", shareText, bitmap, shareUrl, api, activity);
                AnalyticsReporter.onEventWithLabel(activity, "browser_share", "circle");

            }
        });

        //微信好友
        window.findViewById(R.id.wechat_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

                dialog = null;
                dialogShowing = false;

                BrowserUtils.shareWebPage("wechat", shareText, bitmap, shareUrl, api, activity);
                AnalyticsReporter.onEventWithLabel(activity, "browser_share", "wechat");

            }
        });

        //系统分享
        String shareText2 = text;
        // A second pair of copies with the same values, for the system share listener.
        String shareUrl2 = url;
        window.findViewById(R.id.system_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText2 + "\n" + shareUrl2 + "\n来自" + activity.getString(com.qq.e.R.string.app_name));
                Intent shareIntent = Intent.createChooser(sendIntent, "请选择您要分享的应用");
                com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(activity, shareIntent);
                AnalyticsReporter.onEventWithLabel(activity, "browser_share", "others");

            }
        });

        // Night mode is read from the default preferences key browser_model, which defaults to
        // "day". In night mode a dark view with alpha 0xB3 (about 70% opaque) is laid over
        // content_share to dim it.
        if ("night".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day"))) {
            ViewGroup eview = (ViewGroup) window.findViewById(R.id.content_share);
            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View night = new View(activity);
            night.setBackgroundColor(Color.parseColor("#B3141416"));
            eview.addView(night, lp3);
        }

    }

    /**
     * 分享图片弹框
     */
    public static void showImageShareDialog(final Activity activity, final String imagePath, final IWXAPI api) {
        // Only a null api stops this call.
        if (api == null) {
            return;
        }
        dialog = new BaseDialog(activity, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = BrowserUtils.toPixels(212);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(2131558464);
        window.setWindowAnimations(R.style.mystyle);

        View.OnClickListener dialogOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
            }
        };
        //返回
        window.findViewById(R.id.back_share).setOnClickListener(dialogOnclickListener);
        //微信朋友圈
        window.findViewById(R.id.wechat_circle_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                BrowserUtils.shareImageToWeChat("circle", imagePath, api, activity);
            }
        });

        //微信好友
        window.findViewById(R.id.wechat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                BrowserUtils.shareImageToWeChat("wechat", imagePath, api, activity);
            }
        });

        //系统分享
        window.findViewById(R.id.system_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                // Any exception while building or starting the share is swallowed, and the dialog
                // is already gone by then.
                try {
                    File file = new File(imagePath);
                    // A missing file ends the click with nothing shared.
                    if (!file.exists()) {
                        return;
                    }
                    Uri uri = FileUriUtil.getUri(activity, file);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(activity, Intent.createChooser(shareIntent, "请选择您要分享的应用"));
                } catch (Exception e) {
                }
            }
        });

        if ("night".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day"))) {
            ViewGroup eview = (ViewGroup) window.findViewById(R.id.content_share);
            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View night = new View(activity);
            night.setBackgroundColor(Color.parseColor("#B3141416"));
            eview.addView(night, lp3);
        }

    }


}
