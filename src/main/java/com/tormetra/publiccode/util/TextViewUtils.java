/*
 * Helpers that accept a null view: they set text and color on a TextView and read trimmed input
 * from an EditText.
 */
package com.tormetra.publiccode.util;

import android.widget.EditText;
import android.widget.TextView;

public class TextViewUtils {

    public static void setTextSafe(TextView textView, CharSequence text) {
        if (textView != null) {
            // Null text is set as an empty string.
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setTextColorSafe(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static String getTrimmedText(EditText editText) {
        // A null field reads as empty, so isEmptyText treats it the same as blank or
        // whitespace-only input.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public static boolean isEmptyText(EditText editText) {
        return getTrimmedText(editText).isEmpty();
    }
}
