/*
 * Banner that offers the current clipboard text as a one-tap visit or search suggestion. refresh
 * shows the banner, reads the clipboard, filters and labels the text, and reports whether a
 * suggestion is shown. Tapping the button container hands that labelled text to the registered
 * listener and then clears the clipboard. currentText is shared between the two, so the listener
 * gets whatever the last refresh produced.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.util.ClipboardHelper;
import com.my.browserplus.R;
import com.my.browserplus.utils.BrowserUtils;

public class TopCopyView extends RelativeLayout {
    private TextView textView;
    private RelativeLayout copyContainer;
    private OnButtonClickListener buttonListener;
    private Context context;

    private String currentText = "";

    public interface OnButtonClickListener {
        void onButtonClick(String content);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * Returns true only when a suggestion is displayed. On blank text, text that fails the filter,
     * or any exception, it hides just the button container and returns false, while the banner
     * itself stays visible.
     */
    public boolean refresh() {
        try {
            this.setVisibility(View.VISIBLE);
            currentText = ClipboardHelper.getClipboardText(this.context);
            if (currentText.trim().isEmpty()) {
                copyContainer.setVisibility(View.GONE);
                return false;
            }
            // Text is kept if the library BrowserUtils calls it a valid URL, or if it is under 30
            // characters after trimming and not a strong password; any other text is dropped.
            if(com.tormetra.publiccode.util.BrowserUtils.isValidUrl(currentText.trim())
                    ||(currentText.trim().length()<30 && !com.tormetra.publiccode.util.BrowserUtils.isStrongPassword(currentText.trim()))){

            }else{
                copyContainer.setVisibility(View.GONE);
                return false;
            }

            if(currentText.length()>0){
                // The app's own address check picks the label: addresses get the 访问: (visit)
                // prefix and anything else 搜索: (search), and the listener receives this prefixed
                // string.
                if(BrowserUtils.isValidAddress(currentText)){
                    currentText = "访问:"+currentText;
                }else{
                    currentText = "搜索:"+currentText;
                }
            }
            textView.setText(currentText);
        } catch (Exception e) {
            copyContainer.setVisibility(View.GONE);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public TopCopyView(Context context) {
        super(context);
        init(context);
    }

    public TopCopyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopCopyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors funnel here; the layout is inflated straight into this banner.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.top_copy, this);
        textView = findViewById(R.id.text_view);


        copyContainer = findViewById(R.id.copy_button_container);
        copyContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens only when a listener is set; it empties the helper's static
                // clipboardText field and writes an empty string through copyText.
                if (buttonListener != null) {
                    buttonListener.onButtonClick(currentText);
                    ClipboardHelper.clipboardText = "";
                    ClipboardHelper.copyText(TopCopyView.this.context, "");
                }
            }
        });
    }
}
