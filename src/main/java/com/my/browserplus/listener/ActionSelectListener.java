/*
 * Callback that receives the title and text of a chosen action.
 */
package com.my.browserplus.listener;

public interface ActionSelectListener {
    void onActionSelected(String title, String text);
}
