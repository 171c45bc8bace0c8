/*
 * Callback set for text input: it is handed the EditText, then told of submitted text or a
 * selected index.
 */
package com.tormetra.publiccode.callback;

import android.widget.EditText;

public interface TextInputCallback {
    void attachEditText(EditText editText);

    void onTextSubmitted(String text);

    void onIndexSelected(int index);
}
