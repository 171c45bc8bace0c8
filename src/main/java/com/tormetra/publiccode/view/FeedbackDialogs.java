/*
 * Shows two modal dialogs on a host Activity: a rating-and-suggestion prompt whose appearance is
 * throttled by per-feature counters kept in SettingsStore, and a form for reporting reading-page
 * errors. showFeedbackDialog first advances the counter for the given rating type and decides
 * whether to show the prompt. If it shows, a star score goes to a score endpoint, and the same
 * dialog then switches to a suggestion box; sending a suggestion calls the optional
 * OnSuccessListener. showUploadError joins the checked error categories and free text into a
 * report URL and sends it through RetrofitClient. Neither method shows its dialog when the
 * Activity is null or finishing.
 */
package com.tormetra.publiccode.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ImageUtil;
import com.tormetra.publiccode.util.SearchTracker;
import com.tormetra.publiccode.util.SettingsStore;
import com.tormetra.publiccode.util.TextViewUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用评分界面, 意见反馈界面, 上报问题界面.
 */
public class FeedbackDialogs {

    /**
     * rating_type picks which counter is advanced and which question is asked; values other than 1
     * to 5 leave showRating false, so nothing is shown. paramUrl is only sent with suggestions
     * whose label is 1, and listener may be null.
     */
    public static void showFeedbackDialog(final Activity hostActivity, final String paramUrl, int rating_type, final OnSuccessListener listener) {
        int upload_open_browser = SettingsStore.getOpenBrowser(hostActivity);
        int upload_browser_preview = SettingsStore.getBrowserPreview(hostActivity);
        int upload_browser_figure_section = SettingsStore.getBrowserFigureSection(hostActivity);
        int upload_feedback_script_settings = SettingsStore.getCreateScript(hostActivity);
        // The default question stays for types 4 and 5; the other cases replace it when they
        // decide to show.
        boolean showRating = false;
        String title = "的阅读模式浏览顺畅吗？";
        switch (rating_type) {
            case 1:
                // Type 1 prompts on the call that reads 3 and again on the call that reads 50;
                // every other value below 50 is just incremented. For example, calls reading 0, 1
                // and 2 store 1, 2 and 3, and the call reading 3 stores 4 and shows. Values above
                // 50 match no branch, so nothing more is written or shown.
                if (upload_browser_figure_section < 3) {
                    upload_browser_figure_section++;
                    SettingsStore.setBrowserFigureSectionTimes(hostActivity, upload_browser_figure_section);
                } else if (upload_browser_figure_section == 3) {
                    SettingsStore.setBrowserFigureSectionTimes(hostActivity, upload_browser_figure_section + 1);
                    showRating = true;
                    title = "的视频悬浮窗播放体验好吗？";
                } else if (upload_browser_figure_section < 50) {
                    upload_browser_figure_section++;
                    SettingsStore.setBrowserFigureSectionTimes(hostActivity, upload_browser_figure_section);
                } else if (upload_browser_figure_section == 50) {
                    // 计数保持为 50, 用于下面的评分标签
                    SettingsStore.setBrowserFigureSectionTimes(hostActivity, upload_browser_figure_section + 1);
                    showRating = true;
                    title = "的视频悬浮窗播放体验好吗？";
                }
                break;
            case 2:
                // Type 2 prompts once: calls reading 0 and 1 store 1 and 2, the call reading 2
                // stores 3 and shows, and from 3 on neither branch matches.
                if (upload_feedback_script_settings < 2) {
                    SettingsStore.setCreateScriptTimes(hostActivity, ++upload_feedback_script_settings);
                } else if (upload_feedback_script_settings == 2) {
                    SettingsStore.setCreateScriptTimes(hostActivity, ++upload_feedback_script_settings);
                    showRating = true;
                    title = "的脚本能满足您的体验吗？";
                }
                break;
            case 3:
                // Type 3 has no counter, so every call asks the wallpaper question.
                showRating = true;
                title = "的壁纸质量好吗？";
                break;
            case 4:
                // Type 4 is skipped once the open-browser counter advanced by type 5 passes 50.
                // Otherwise the preview counter works like type 2 with threshold 3: the call that
                // reads 3 stores 4 and shows.
                if (upload_open_browser > 50) {
                    return;
                }
                if (upload_browser_preview < 3) {
                    SettingsStore.setBrowserPreviewTimes(hostActivity, ++upload_browser_preview);
                    title = "";
                } else if (upload_browser_preview == 3) {
                    SettingsStore.setBrowserPreviewTimes(hostActivity, ++upload_browser_preview);
                    showRating = true;
                }
                break;
            case 5:
                // Type 5 stops for good once the preview counter passes 3, that is after type 4
                // has shown its prompt.
                if (upload_browser_preview > 3) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // A counter of 0 starts a new window ending one day from now; the same call then
                // finds currentTime before that end, so it takes the increment branch and stores
                // 1.
                if (upload_open_browser < 1) {
                    SettingsStore.setBrowserPreviewStartTime(hostActivity, currentTime + android.text.format.DateUtils.DAY_IN_MILLIS);
                }
                long getPreviewStartTime = SettingsStore.getBrowserPreviewStartTime(hostActivity);
                // After the window has passed, the counter is reset to 0 (a value above 50 is left
                // alone), so the next call opens a fresh one-day window. The prompt therefore
                // appears only when the call reading 50 falls inside one window.
                if (currentTime >= getPreviewStartTime) {
                    title = "";
                    if (upload_open_browser <= 50) {
                        SettingsStore.setOpenBrowserTimes(hostActivity, 0);
                    }
                } else if (upload_open_browser < 50) {
                    SettingsStore.setOpenBrowserTimes(hostActivity, ++upload_open_browser);
                    title = "";
                } else if (upload_open_browser == 50) {
                    SettingsStore.setOpenBrowserTimes(hostActivity, ++upload_open_browser);
                    showRating = true;
                }
                break;
        }

        if (showRating) {
            // The dialog is made non-cancelable, so the close icon, the cancel button and a
            // successful suggestion are the dismiss paths wired below.
            final BaseDialog dialog = new BaseDialog(hostActivity, R.style.DialogTheme);
            dialog.setCancelable(false);
            View upload_message = ImageUtil.inflateView(hostActivity, R.layout.dialog_propose);
            final TextView sureButton = upload_message.findViewById(R.id.btn_sure);
            final TextView suspendedText = upload_message.findViewById(R.id.tv_is_suspended);
            final TextView surveyText = upload_message.findViewById(R.id.tv_survey);
            final TextView adviceButton = upload_message.findViewById(R.id.btn_advice);
            final TextView cancelButton = upload_message.findViewById(R.id.btn_cancel);
            final ImageView closeImage = upload_message.findViewById(R.id.iv_propose_close);
            final RatingBar ratingBar = upload_message.findViewById(R.id.ratingbar);
            final LinearLayout feedbackLayout = upload_message.findViewById(R.id.ll_feedback);
            final EditText editText = upload_message.findViewById(R.id.ed_propose);
            dialog.setContentView(upload_message);
            // upload_browser_figure_section still holds the value read before this call's write.
            // So the second type-1 prompt, shown at 50, is reported as label 9, while the first,
            // at 3, keeps label 1. Type 5 is reported under label 4, the same as the preview
            // prompt.
            if (rating_type == 1 && upload_browser_figure_section == 50) {
                rating_type = 9;
            } else if (rating_type == 5) {
                rating_type = 4;
            }
            final int finalRatingType1 = rating_type;
            // The question text is appended to the app's label to form the heading.
            TextViewUtils.setTextSafe(suspendedText, BrowserUtils.getAppLabel(hostActivity) + title);
            // The guard comes after the views are wired into the dialog but before show(), so a
            // finishing Activity never gets a window attached.
            if (hostActivity == null || hostActivity.isFinishing()) {
                return;
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A RatingBar with no stars chosen returns 0, so no score is sent until the
                    // user picks at least one.
                    final float ratingNum = ratingBar.getRating();
                    if (ratingNum == 0) {
                        Toast toast = Toast.makeText(hostActivity, "请先打分", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        return;
                    }
                    // The score is a float, so it is written into the query as, for example,
                    // "4.0", followed by the remapped label.
                    String urlString = "https://api.example/browser/browserscore?userid=" + BrowserUtils.getDeviceUniqueId(hostActivity) + "&packagename="
                            + hostActivity.getPackageName() + "&score=" + ratingNum + "&label=" + finalRatingType1;
                    final Activity activity = hostActivity;
                    // sureButton.post runs the layout switch on the thread that owns the views,
                    // whatever thread the callback arrives on.
                    RetrofitClient.getAsync(activity, urlString, response -> {
                        // 上报应用评分后的布局的转换
                        sureButton.post(() -> {
                            // The rating controls are hidden and the suggestion layout is shown in
                            // the same dialog. With the close icon now gone, only cancel or a
                            // successful suggestion closes it.
                            ImageUtil.setViewVisibility(closeImage, View.GONE);
                            ImageUtil.setViewVisibility(ratingBar, View.GONE);
                            ImageUtil.setViewVisibility(sureButton, View.GONE);
                            ImageUtil.setViewVisibility(surveyText, View.GONE);
                            ImageUtil.setViewVisibility(feedbackLayout, View.VISIBLE);
                            String tipTitle = "";
                            // Only a full 5-star score gets the positive message; any lower score,
                            // such as 4.5, gets the other one.
                            if (ratingNum == 5.0f) {
                                tipTitle = activity.getResources().getString(R.string.string_feedback_good);
                            } else {
                                tipTitle = activity.getResources().getString(R.string.string_feedback_bad);
                            }
                            TextViewUtils.setTextSafe(suspendedText, tipTitle);
                        });
                    }, error -> {
                        // On failure the rating view stays as it was, so the user can tap again.
                        Toast.makeText(activity, "打分失败", Toast.LENGTH_SHORT).show();
                    });

                }
            });

            adviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty suggestion is rejected with a centered toast before any request is
                    // built.
                    if (TextViewUtils.isEmptyText(editText)) {
                        Toast toast = Toast.makeText(hostActivity, "请填写建议", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        return;
                    }
                    // The trimmed text is the message, and paramUrl is attached only when the
                    // label is 1; labels such as 9 or 4 send an empty paramurl.
                    String urlString = "https://api.example/browser/researchadvisev2?userid=" + BrowserUtils.getDeviceUniqueId(hostActivity)
                            + "&packagename=" + hostActivity.getPackageName() + "&browseruserid=" + AppConfig.getUserId(hostActivity) + "&currentversion=" + BrowserUtils.getVersionCode(hostActivity)
                            + "&label=" + finalRatingType1 + "&message=" + TextViewUtils.getTrimmedText(editText) + "&paramurl=" + (finalRatingType1 == 1 ? paramUrl : "");
                    RetrofitClient.getAsync(hostActivity, urlString, response -> {
                        // The listener runs before the dismiss check, so it fires even if the
                        // Activity is already finishing.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        final Activity activity = hostActivity;
                        if (activity != null && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }, error -> {
                        Toast.makeText(hostActivity, "评价失败", Toast.LENGTH_SHORT).show();

                    });

                }
            });
            // 关闭评分弹窗
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing is skipped when the Activity is null or finishing, because its
                    // window may no longer be valid.
                    final Activity activity = hostActivity;
                    if (activity != null && !activity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Activity activity = hostActivity;
                    if (activity != null && !activity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds a non-cancelable error-report form for urlString; checkboxes can also be toggled by
     * tapping their labels, and the submit button validates the input and sends the report.
     */
    public static void showUploadError(final Activity hostActivity, final String urlString) {
        final BaseDialog dialog = new BaseDialog(hostActivity, R.style.DialogTheme);
        dialog.setCancelable(false);

        View upload_error = ImageUtil.inflateView(hostActivity,R.layout.novel_showerror_uploadpager);
        dialog.setContentView(upload_error);

        // The order of insertion matters: a box's position plus one becomes its error code in the
        // report.
        final List<CheckBox> checkBoxes = new ArrayList<>();
        final CheckBox messy_code = upload_error.findViewById(R.id.novel_error_messy_code);
        final CheckBox no_contexts = upload_error.findViewById(R.id.novel_error_contents_lost);
        final CheckBox no_page = upload_error.findViewById(R.id.novel_error_page_turning);
        final CheckBox other_message = upload_error.findViewById(R.id.novel_error_other);
        final EditText error_content = upload_error.findViewById(R.id.novel_erroe_other_message);
        final TextView cancel = upload_error.findViewById(R.id.cancel_upload);
        final TextView goto_upload_error = upload_error.findViewById(R.id.goto_uploaderror);
        checkBoxes.add(messy_code);
        checkBoxes.add(no_contexts);
        checkBoxes.add(no_page);
        checkBoxes.add(other_message);
        // When the Activity is finishing, the method returns before show() and before any listener
        // is attached.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // 乱码
        upload_error.findViewById(R.id.novel_messycode_text).setOnClickListener(v -> messy_code.setChecked(!messy_code.isChecked()));
        // 内容丢失
        upload_error.findViewById(R.id.novel_nocontexts_text).setOnClickListener(v -> no_contexts.setChecked(!no_contexts.isChecked()));
        // 翻页有问题
        upload_error.findViewById(R.id.novel_nopage_text).setOnClickListener(v -> no_page.setChecked(!no_page.isChecked()));
        // 其他原因
        upload_error.findViewById(R.id.novel_other_message_text).setOnClickListener(v -> other_message.setChecked(!other_message.isChecked()));

        // 上报错误去发送网络
        goto_upload_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String error_type = "";
                // Each checked box adds its code and a comma. For example, with the first and
                // third boxes checked, error_type becomes "1,3,", trailing comma included.
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        error_type += (i + 1) + ",";
                    }
                }
                String error_message = error_content.getText().toString().trim();
                // With nothing checked the string stays empty and the report is refused.
                if (error_type.equals("")) {
                    Toast.makeText(hostActivity, "请选择上报错误类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The "other" category requires a non-blank description; the other categories may
                // be sent without text.
                if (other_message.isChecked() && error_content.getText().toString().trim().equals("")) {
                    Toast.makeText(hostActivity, "请填写其他错误类型原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // URLEncoder.encode with a charset name declares UnsupportedEncodingException,
                // which is why the block is wrapped. error_type holds only digits and commas and
                // is appended as is.
                try {
                    String postUrl = SearchTracker.buildReportUrl(hostActivity, "novel_error") +
                            "&url=" + URLEncoder.encode(urlString, "utf-8") +
                            "&errortype=" + error_type +
                            "&errorMessage=" + URLEncoder.encode(error_message, "utf-8");
                    // Success is reported as soon as the request is issued; the toast does not
                    // wait for a response.
                    RetrofitClient.download(hostActivity, postUrl);
                    Toast.makeText(hostActivity, "上报成功", Toast.LENGTH_SHORT).show();
                    // The boxes and text are cleared before dismissing, so the form is empty if
                    // these same views are shown again.
                    messy_code.setChecked(false);
                    no_contexts.setChecked(false);
                    no_page.setChecked(false);
                    other_message.setChecked(false);
                    error_content.setText("");
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 取消上报错误, 对之前的内容置空，并且对checkbox去勾选
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel applies the same reset as a successful send, then closes without sending
                // anything.
                messy_code.setChecked(false);
                no_contexts.setChecked(false);
                no_page.setChecked(false);
                other_message.setChecked(false);
                error_content.setText("");
                dialog.dismiss();
            }
        });

    }

    /**
     * Called after a suggestion request succeeds, before the dialog is dismissed.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

}
