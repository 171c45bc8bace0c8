/*
 * Groups runtime permission names by feature and keeps at most one PermissionDialog in a static
 * field. getOrCreateDialog builds the dialog once and hands the same instance back until it is
 * dismissed, when its dismiss listener clears the field; getShowingDialog returns that instance
 * only while it is visible.
 */
package com.tormetra.publiccode.util;

import android.Manifest;
import android.content.Context;

import com.tormetra.publiccode.view.PermissionDialog;

public class PermissionHelper {
    private static PermissionDialog currentDialog;

    public static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE};
    public static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    //已经显示的对话框
    public static PermissionDialog getShowingDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            return currentDialog;
        }
        return null;
    }

    public static PermissionDialog getOrCreateDialog(Context context, int permissionType) {
        // An existing dialog is returned as is, so the context and permissionType of later calls
        // are ignored until it is dismissed.
        if (currentDialog == null) {
            currentDialog = new PermissionDialog(context, permissionType);
            // Dismissal clears the field, so the next call builds a fresh dialog.
            currentDialog.setOnDismissListener(dialog -> currentDialog = null);
        }
        return currentDialog;
    }
}
