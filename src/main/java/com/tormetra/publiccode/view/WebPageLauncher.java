/*
 * Shows a consent dialog that cannot be cancelled and whose message holds two tappable titles,
 * each opening UserAgreementActivity with a title and a page address. The chosen button is
 * reported through Callback.
 */
package com.tormetra.publiccode.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.UserAgreementActivity;

/**
 * 启动时的隐私政策确认，及用户协议/隐私政策页面的打开
 */
public class WebPageLauncher {

    public interface Callback {
        void onAccept();

        void onReject();
    }

    //type 1:用户协议 2:隐私政策
    public static void launch(Context context, int type, boolean isNight) {
        // Any type other than 1 opens the privacy policy page.
        String page = type == 1 ? "useragreement" : "privacypolicy";
        String title = type == 1 ? "用户协议" : "隐私政策";
        Intent intent = new Intent(context, UserAgreementActivity.class);
        // Passes a two-element array, title first, then the page address with this package name as
        // a query parameter.
        intent.putExtra("AgreementInfo", new String[]{title,
                "https://app.example/hwz/about/" + page + ".html?packagename=" + context.getPackageName()});
        intent.putExtra("isNight", isNight);
        context.startActivity(intent);
    }

    public static void show(final Activity activity, final Callback callback) {
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！请您在使用前仔细阅读《用户协议》和《隐私政策》，"
                + "我们会按照其中的约定收集和使用您的信息。点击“同意”即表示您已阅读并同意上述条款。");
        addLink(activity, text, "《用户协议》", 1);
        addLink(activity, text, "《隐私政策》", 2);
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it;
        // the only ways out are the two buttons, each of which calls the callback.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> callback.onAccept())
                .setNegativeButton("不同意", (d, which) -> callback.onReject())
                .create();
        dialog.show();
        // The message view can be looked up only after show, and it needs LinkMovementMethod for
        // the ClickableSpans to react to taps.
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static void addLink(final Activity activity, SpannableStringBuilder text, String word, final int type) {
        // The word must appear in the text: indexOf returns -1 otherwise, and setSpan would then
        // throw.
        int start = text.toString().indexOf(word);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Pages opened from these links always use day mode.
                launch(activity, type, false);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
