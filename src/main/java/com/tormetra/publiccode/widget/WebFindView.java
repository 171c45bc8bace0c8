/*
 * Find-in-page bar that inflates its own layout and reports user actions to a TextInputCallback:
 * every non-empty edit of the input is sent as a query, and the buttons send codes through
 * onIndexSelected, 1 for up, 2 for down, 3 when the input is emptied and 4 for cancel. The owner
 * answers through setFindCount, whose flag decides whether the up and down buttons do anything.
 */
package com.tormetra.publiccode.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.callback.TextInputCallback;
import com.tormetra.publiccode.util.TextViewUtils;

public class WebFindView extends RelativeLayout implements View.OnClickListener {
    public EditText findInput;
    private ImageView downButton;
    private ImageView upButton;
    private TextView cancelButton;
    private TextView countText;
    private TextInputCallback findListener;
    /**
     * Stays false until setFindCount reports results, so up and down clicks are ignored until
     * then.
     */
    private boolean hasResults = false;


    /**
     * The listener must be non-null, since init calls attachEditText on it right away.
     */
    public WebFindView(Context context, TextInputCallback listener) {
        super(context);
        findListener = listener;
        init(context);

    }

    private void init(final Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.layout_webfind, this);
        cancelButton = (TextView) findViewById(R.id.tv_cannelfind);
        countText = (TextView) findViewById(R.id.tv_find_count);
        upButton = (ImageView) findViewById(R.id.btn_find_up);
        downButton = (ImageView) findViewById(R.id.btn_find_down);
        findInput = (EditText) findViewById(R.id.et_find);
        // Setting listeners on the root and the count text makes them clickable, so taps there are
        // taken by this view even though onClick has no branch for them.
        setOnClickListener(this);
        downButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        countText.setOnClickListener(this);


        findInput.requestFocus();
        findListener.attachEditText(findInput);
        // Returning true claims every editor action, so pressing the keyboard's action key does
        // nothing more; searching happens on each edit instead.
        findInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                return true;
            }
        });
        findInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String query = s.toString();
                if (!TextUtils.isEmpty(query)) {
                    findListener.onTextSubmitted(query);
                } else {
                    // An emptied input clears the count and sends code 3 rather than an empty
                    // query.
                    TextViewUtils.setTextSafe(countText, "");
                    findListener.onIndexSelected(3);
                }

            }
        });

    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        // Cancel works whether or not results exist.
        if (id == R.id.tv_cannelfind) {
            findListener.onIndexSelected(4);

        } else if (id == R.id.btn_find_up) {
            if (!hasResults) {
                return;
            }
            findListener.onIndexSelected(1);
        } else if (id == R.id.btn_find_down) {
            if (!hasResults) {
                return;
            }
            findListener.onIndexSelected(2);
        }
    }

    public void setFindCount(boolean hasResult, String count) {
        hasResults = hasResult;
        final String logMessage = "setFindcount: " + hasResult;

        TextViewUtils.setTextSafe(countText, count);
    }
}
