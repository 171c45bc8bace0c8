/*
 * Shows the text of a non-web scan received under "qrcode_result" and lets the user copy it or
 * search it in the browser. onClick uses the current selection when there is one and the whole
 * text otherwise. It then either copies that text to the clipboard or starts BrowserActivity with
 * it under "zxing_result" and finishes.
 */
package com.my.browserplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.publiccode.util.ClipboardHelper;

public class ZxingResultActivity extends RootActivity {

    private String resultText;
    private String selectedText;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultText = getIntent().getStringExtra("qrcode_result");
        showResult();
        showBackButton();
        setTitle(R.string.qrcode_result_title);
    }

    private void showResult() {
        resultView = findViewById(R.id.result_text);
        resultView.setText(resultText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_ac_qrcode_result;
    }

    public void onClick(View v) {
        // When start equals end the substring is empty, and the whole result text is used instead.
        int start = resultView.getSelectionStart();
        int end = resultView.getSelectionEnd();
        String mSelectedText = resultText.substring(start, end);
        if ("".equals(mSelectedText)) {
            selectedText = resultText;
        } else {
            selectedText = mSelectedText;
        }
        switch (v.getId()) {
            case R.id.copy_to_clipboard_button:
                ClipboardHelper.copyText(this, selectedText);
                Toast.makeText(ZxingResultActivity.this, getString(R.string.copied_to_clipboard),
                        Toast.LENGTH_SHORT).show();

                break;
            case R.id.web_search_button:
                // Only an empty scan result leaves the search button without effect.
                if (selectedText == null || "".equals(selectedText)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("zxing_result", selectedText);
                intent.setClass(ZxingResultActivity.this, BrowserActivity.class);
                // finish only marks this Activity for removal, so the following startActivity
                // still launches the browser.
                this.finish();
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
