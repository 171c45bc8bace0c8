/*
 * Asks for the password of an encrypted archive. With no entry name it has the activity extract
 * everything; otherwise it extracts that one entry itself and opens it. The archive type is chosen
 * by file name. An empty result path is reported as a wrong password.
 */
package com.tormetra.publiccode.tools.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.tormetra.publiccode.archive.util.RarManager;
import com.tormetra.publiccode.archive.util.ZipManager;
import com.tormetra.publiccode.common.filetools.FileIntents;
import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;

import java.io.File;

/**
 * 加密压缩包的解压密码弹窗：entryName 为空时解压全部，否则解压该条目并打开
 */
public class ExtractDialog extends AlertDialog {

    public ExtractDialog(final ZipRarFileActivity activity, int theme, final String archivePath, final String extractPath, final String entryName) {
        super(activity, theme);
        final EditText passwordEdit = new EditText(activity);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入解压密码");
        setTitle("文件已加密");
        setView(passwordEdit);
        // A null listener still closes the dialog when tapped, which is all the cancel button
        // needs to do.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "解压", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(entryName)) {
                    // Full extraction is handed to the activity with the password. This dialog
                    // does not look at the outcome.
                    activity.extractFile(extractPath, password);
                    return;
                }
                String filePath;
                // The check is case-sensitive: any other name, including one ending in .ZIP, goes
                // to RarManager.
                if (archivePath.endsWith(".zip")) {
                    filePath = ZipManager.getInstance().extractEntry(archivePath, extractPath, entryName, password);
                } else {
                    filePath = RarManager.getInstance().extractEntry(new File(archivePath), extractPath, entryName, password);
                }
                // An empty path is taken as failure, and the message shown assumes the password
                // was wrong.
                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(activity, "密码错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the single extracted file through FileIntents.
                FileIntents.openFile(activity, new File(filePath));
            }
        });
    }
}
