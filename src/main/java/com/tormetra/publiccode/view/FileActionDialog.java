/*
 * Builds full-screen, bottom-gravity dialogs for file and reading actions, with the content
 * selected by a numeric type on the Builder. The types include opening a file in the reader or
 * through a suffix-specific intent, opening an archive, a novel error report, a progress view, and
 * several notice and confirmation layouts. create() reads type, fileName and nightMode while
 * inflating. The click listeners read filePath, fileName, url, openAsText and callback from the
 * Builder at tap time. Two static helpers resolve string arrays by name and match a file name
 * against suffix lists.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StyleRes;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.common.filetools.FileIntents;
import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.SearchTracker;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FileActionDialog extends BaseDialog {

    protected FileActionDialog(Context context, @StyleRes int theme) {
        super(context, theme);
    }

    /**
     * Resolves an array resource by name at runtime through getIdentifier, which returns 0 when no
     * such resource exists; getStringArray(0) then throws Resources.NotFoundException.
     */
    public static int getArrayResId(Context context, String arrayName) {
        return context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
    }

    /**
     * Case-sensitive suffix test, so "a.TXT" does not match ".txt". An empty extensions array
     * gives false, and a null fileName throws NullPointerException on the first extension.
     */
    private static boolean endsWithAny(String fileName, String[] extensions) {
        for (String extension : extensions) {
            if (fileName.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Lets the owner react to the buttons of types 3, 6 and 8; create() fixes, per type, which
     * button calls which method.
     */
    public interface FileActionCallback {
        void onConfirm();
        void onCancel();
    }

    public static class Builder{
        private Context context;
        private String url = "";
        private View view;
        private int type;
        /**
         * Assigned in create() for type 1 from the file suffix and read again when the open button
         * is tapped, to choose between the reader and an external intent.
         */
        private boolean openAsText = true;
        private View.OnClickListener clickListener;
        private FileActionCallback callback; // 回调接口

        private String filePath;
        private String fileName;
        private boolean nightMode = false;
        public Builder(Context context){
            this.context = context;
        }

        /**
         * Each close helper notifies the callback when one is set and only then dismisses, so the
         * callback runs while the dialog is still showing.
         */
        private void onConfirmClick(final FileActionDialog dialog, View view) {
            if (callback != null) {
                callback.onConfirm(); // 触发回调
            }
            dialog.dismiss();
        }

        // 隐藏导航栏后关闭
        private void onSystemUiClick(final FileActionDialog dialog, View view) {
            if (callback != null) {
                callback.onCancel(); // 触发取消回调
            }
            // The hide-navigation flag is applied to the dialog's own decor view right before it
            // closes, after the callback has already received onCancel.
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.dismiss();
        }

        private void onCancelClick(final FileActionDialog dialog, View view) {
            if (callback != null) {
                callback.onCancel(); // 触发取消回调
            }
            dialog.dismiss();
        }

        /**
         * Inflates the base layout so view is never null, then replaces it for types 1 to 8. Any
         * other type shows the base layout with no handlers attached, and the dialog is final so
         * the listeners can capture it.
         */
        public FileActionDialog create(){
            final FileActionDialog dialog = new FileActionDialog(context, R.style.Money_DialogBaseTheme);
            view = View.inflate(context, R.layout.public_userdialog_home, null);
            int viewWidth = BrowserUtils.getScreenWidth(context);
            int viewHeight = BrowserUtils.getScreenHeight(context);


            if (type == 1){
                view = View.inflate(context, R.layout.ask_isopen_book, null);
                TextView btnTv = view.findViewById(R.id.ask_open_book_cancel);
                ImageView fixedTxtIcon = view.findViewById(R.id.fixed_txt_icon);
                TextView funciton = view.findViewById(R.id.ask_open_book_ok);
                TextView fiction_name = view.findViewById(R.id.fiction_name);
                // Night mode gives the open button a translucent color instead of the normal
                // background drawable.
                if(nightMode) {
                    funciton.setBackgroundColor(Color.parseColor("#3347A2E0"));
                } else {
                    funciton.setBackgroundResource(R.drawable.ask_open_book_ok_bg);
                }


                // This suffix list is resolved by name, unlike the lists used on tap, which use
                // R.array constants. A match switches the label and icon to the reader variant and
                // sets openAsText.
                String[] fileEndingText = context.getResources().getStringArray(getArrayResId(context, "fileEndingText"));
                if (endsWithAny(fileName, fileEndingText)){
                    openAsText = true;
                    funciton.setText("打开阅读");
                    fixedTxtIcon.setImageResource(R.drawable.txt);
                }else{
                    openAsText = false;
                    funciton.setText("打开文件");
                    fixedTxtIcon.setImageResource(R.drawable.icon_folder);
                }

                fiction_name.setText(""+fileName);

                funciton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Dismisses first, then opens. The reader path needs a non-empty filePath
                        // that exists on disk; otherwise it only shows a toast.
                        dialog.dismiss();
                        if (openAsText){
                            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                                Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                HwTxtPlayActivity.startPlay(context, filePath);
                            }


                        }else {
                            // Suffix lists are tried in order and the first match wins, so a
                            // suffix present in two arrays goes to the earlier branch. A name
                            // matching none falls through to the generic intent, and each intent
                            // is launched through startActivitySafely.
                            File saveFile = new File(filePath);

                            //相应文件类型设置
                            if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingImage))) {
                                // 获取Image的 intent
                                Intent imageFileIntent = FileIntents.imageIntent(context, saveFile);
                                BrowserUtils.startActivitySafely(context,imageFileIntent);
                            } else if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingWebText))) {
                                //获取html文本文件的 intent
                                Intent textFileIntent = FileIntents.htmlIntent(saveFile);
                                BrowserUtils.startActivitySafely(context,textFileIntent);
                            } else if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingPackage))) {
                                // 获取安装文件的 intent
                                Intent ApkFileIntent = FileIntents.apkIntent(context, saveFile);
                                BrowserUtils.startActivitySafely(context,ApkFileIntent);
                            } else if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingAudio))) {
                                // 收集音乐文件的 intent
                                Intent audioFileIntent = FileIntents.audioIntent(context, saveFile);
                                BrowserUtils.startActivitySafely(context,audioFileIntent);
                            } else if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingVideo))) {
                                Intent videoFileIntent = FileIntents.videoIntent(context, saveFile);
                                BrowserUtils.startActivitySafely(context,videoFileIntent);
                            } else if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingPdf))) {
                                // 获取PDF文件的 intent
                                Intent pdfFileIntent = FileIntents.pdfIntent(context, saveFile);
                                BrowserUtils.startActivitySafely(context,pdfFileIntent);
                            }  else if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingWord))) {
                                // 获取 Word 文件的 intent
                                Intent wordFileIntent = FileIntents.wordIntent(context, saveFile);
                                BrowserUtils.startActivitySafely(context,wordFileIntent);
                            } else if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingExcel))) {
                                // 获取 Excel 文件的 intent
                                Intent excelFileIntent = FileIntents.excelIntent(context, saveFile);
                                BrowserUtils.startActivitySafely(context,excelFileIntent);
                            } else if (FileActionDialog.endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingPPT))) {
                                // 获取 PPT 文件的 intent
                                Intent pptFileIntent = FileIntents.pptIntent(context, saveFile);
                                BrowserUtils.startActivitySafely(context,pptFileIntent);
                            } else {
                                Intent defaultIntent = FileIntents.otherFileIntent(saveFile);
                                BrowserUtils.startActivitySafely(context,defaultIntent);
                            }
                        }
                    }
                });

                btnTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else if (type == 2){
                // The open button passes the path and name to ZipRarFileActivity under the extra
                // keys zipRarFilePath and zipRarFileName.
                view = View.inflate(context, R.layout.ask_isopen_zip_or_rar_book, null);
                TextView btnTv = view.findViewById(R.id.ask_open_book_cancel);
                TextView funciton = view.findViewById(R.id.ask_open_book_ok);
                TextView fiction_name = view.findViewById(R.id.fiction_name);

                // Concatenating with an empty string shows "null" instead of failing when no name
                // was set.
                fiction_name.setText(""+fileName);

                funciton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, ZipRarFileActivity.class);
                        intent.putExtra("zipRarFilePath", filePath);
                        intent.putExtra("zipRarFileName",fileName);
                        BrowserUtils.startActivitySafely(context,intent);
                    }
                });

                btnTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }else if (type == 3){
                // Uses one acknowledge button that reports onConfirm to the callback before
                // dismissing; nightMode picks both the text color and the background.
                view = View.inflate(context, R.layout.resource_faile_tip, null);
                RelativeLayout layout = view.findViewById(R.id.tips_background);
                TextView fixed_tip_no_resource = view.findViewById(R.id.fixed_tip_no_resource);
                fixed_tip_no_resource.setTextColor(context.getResources().getColor(nightMode ? R.color.tv_night : R.color.tv_title_color));
                layout.setBackgroundResource(nightMode ? R.drawable.resource_no_tips_night : R.drawable.resource_no_tips);
                TextView iKnown = view.findViewById(R.id.sure_no_resource);
                iKnown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onConfirm(); // 触发回调
                        }
                        dialog.dismiss();
                    }
                });
            }else if (type == 4){
                view = View.inflate(context, R.layout.check_loc_service_dialog, null);
                TextView loc_service_no = view.findViewById(R.id.loc_service_no);
                TextView loc_service_sure = view.findViewById(R.id.loc_service_sure);
                TextView loc_service_tv = view.findViewById(R.id.loc_service_tv);
                // The decline button only dismisses and does not notify the callback.
                loc_service_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else if (type == 5){  //Novel 上报错误页面
                view = View.inflate(context, R.layout.novel_showerror_uploadpager, null);

                // Position in this list defines the codes sent in the report: index 0 becomes code
                // 1, up to index 3 as code 4.
                List<CheckBox> list = new ArrayList<>();
                CheckBox novel_error_messy_code = view.findViewById(R.id.novel_error_messy_code);
                CheckBox novel_error_contents_lost = view.findViewById(R.id.novel_error_contents_lost);
                CheckBox novel_error_page_turning = view.findViewById(R.id.novel_error_page_turning);
                CheckBox novel_error_other = view.findViewById(R.id.novel_error_other);
                EditText novel_erroe_other_message = view.findViewById(R.id.novel_erroe_other_message);
                TextView cancel_upload = view.findViewById(R.id.cancel_upload);
                TextView goto_uploaderror = view.findViewById(R.id.goto_uploaderror);

                list.add(novel_error_messy_code);
                list.add(novel_error_contents_lost);
                list.add(novel_error_page_turning);
                list.add(novel_error_other);


                // Each label toggles its own checkbox, so tapping either the text or the box
                // changes the same state.
                view.findViewById(R.id.novel_messycode_text).setOnClickListener(tv -> novel_error_messy_code.setChecked(!novel_error_messy_code.isChecked()));
                view.findViewById(R.id.novel_nocontexts_text).setOnClickListener(tv -> novel_error_contents_lost.setChecked(!novel_error_contents_lost.isChecked()));
                view.findViewById(R.id.novel_nopage_text).setOnClickListener(tv -> novel_error_page_turning.setChecked(!novel_error_page_turning.isChecked()));
                view.findViewById(R.id.novel_other_message_text).setOnClickListener(tv -> novel_error_other.setChecked(!novel_error_other.isChecked()));



                goto_uploaderror.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a comma-terminated list of 1-based codes. With the first and last
                        // boxes checked, errortype becomes "1,4,".
                        String errortype = "";
                        for(int i = 0; i < list.size(); i++){
                            if (list.get(i).isChecked()){
                                errortype += (i+1)+",";
                            }
                        }
                        String errorMessage = novel_erroe_other_message.getText().toString().trim();
                        // A report with nothing checked is refused. Checking the fourth box also
                        // requires a message that is not blank after trim(), so a message of only
                        // spaces counts as empty.
                        if (errortype.equals("")){
                            Toast.makeText(context, "请选择上报错误类型", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (novel_error_other.isChecked() && novel_erroe_other_message.getText().toString().trim().equals("")){
                            Toast.makeText(context, "请填写其他错误类型原因", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        try {
                            // The page url and the message are URL-encoded as UTF-8, while
                            // errortype is appended as-is since it holds only digits and commas.
                            // With the default empty url the parameter is just "url=". Any
                            // exception prints a trace and leaves the dialog open with its inputs
                            // intact.
                            String urlString = SearchTracker.buildReportUrl(context, "novel_error")+"&url=" + URLEncoder.encode(url, "utf-8")+"&errortype="+errortype+"&errorMessage="+URLEncoder.encode(errorMessage, "utf-8");
                            RetrofitClient.download(context, urlString);
                            // The toast and the reset follow the download call directly; no result
                            // from it is checked here.
                            Toast.makeText(context, "上报成功", Toast.LENGTH_SHORT).show();
                            novel_error_messy_code.setChecked(false);
                            novel_error_contents_lost.setChecked(false);
                            novel_error_page_turning.setChecked(false);
                            novel_error_other.setChecked(false);
                            novel_erroe_other_message.setText("");
                            dialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                });
                // Cancel clears the same fields a successful report clears before closing.
                cancel_upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        novel_error_messy_code.setChecked(false);
                        novel_error_contents_lost.setChecked(false);
                        novel_error_page_turning.setChecked(false);
                        novel_error_other.setChecked(false);
                        novel_erroe_other_message.setText("");
                        dialog.dismiss();
                    }
                });


            }else if (type == 6){
                view = View.inflate(context, R.layout.advice_open_suspend_permission_dialog, null);
                TextView loc_service_no = view.findViewById(R.id.loc_service_no);
                TextView loc_service_sure = view.findViewById(R.id.loc_service_sure);
                // The no button goes to onConfirmClick (callback.onConfirm, then dismiss). The
                // sure button goes to onSystemUiClick (callback.onCancel, hide navigation, then
                // dismiss).
                loc_service_no.setOnClickListener(view1 -> onConfirmClick(dialog, view1));
                loc_service_sure.setOnClickListener(view2 -> onSystemUiClick(dialog, view2));
            }else if (type == 7){
                // Configures the loading view with a delay of 80 and a fixed label. No click
                // handlers are attached, so this dialog only closes through a dismiss or cancel
                // from outside this branch.
                view = View.inflate(context, R.layout.file_del_animation, null);

                LoadingView loadingView = view.findViewById(R.id.loadView);
                loadingView.setDelay(80);
                loadingView.setLoadingText("删除中...");
            }else if (type == 8){
                view = View.inflate(context, R.layout.tip_close_videoplayer_dialog, null);
                TextView cancel_close = view.findViewById(R.id.cancel_close);
                TextView ensure_close = view.findViewById(R.id.ensure_close);
                // The cancel button only dismisses, while the confirm button reports onCancel to
                // the callback and then dismisses.
                cancel_close.setOnClickListener(v -> dialog.dismiss());
                ensure_close.setOnClickListener(view1 -> onCancelClick(dialog, view1));
            }

            // Window and content are both sized to the full screen and anchored to the bottom, the
            // same for every type.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = BrowserUtils.getScreenWidth(context);
            lp.height = BrowserUtils.getScreenHeight(context);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialog.setContentView(view,new ViewGroup.LayoutParams(viewWidth, viewHeight));

            return dialog;
        }
        /**
         * Setters only store values. Type, fileName and nightMode must be set before create().
         * filePath, fileName, url and callback can still change until a button is tapped, because
         * the listeners read them at tap time.
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
        public void setNightMode(boolean nightMode){
            this.nightMode = nightMode;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCallback(FileActionCallback callback) {
            this.callback = callback;
        }
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
        public void setType(int type) {
            this.type = type;
        }
    }
}
