/*
 * Shows a full-screen, top-aligned dialog explaining a permission request, with its title and body
 * taken from string resources according to the code passed to the constructor. onCreate sets the
 * layout, stretches the window and then fills both text views. Codes are grouped so that several
 * of them share the external-storage, camera or location texts, and any other code leaves both
 * views empty.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormetra.publiccode.R;

public class PermissionDialog extends BaseDialog {
    private Context context;
    private int permissionCode;

    public PermissionDialog(Context context, int permissionCode) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.permissionCode = permissionCode;
    }

    /**
     * Called from onCreate after setContentView. Setting MATCH_PARENT for both width and height
     * with TOP gravity makes the dialog window span the screen from its top edge.
     */
    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_layout);
        setFullScreen();
        TextView permissionTitleText = findViewById(R.id.permission_title);
        TextView permissionContentText = findViewById(R.id.permission_content);
        String title = "";
        String content = "";
        // Several codes share one text: 5000 and 5005 through 5009 select the external-storage
        // strings, 5002 and 5003 the camera strings, and 5004 the location strings. A code such as
        // 5001 matches no case and reaches default.
        switch (permissionCode) {
            case 5000:
            case 5005:
            case 5006:
            case 5007:
            case 5008:
            case 5009:
                title = (String) context.getResources().getText(R.string.string_request_permission_external_title);
                content = (String) context.getResources().getText(R.string.string_request_permission_external_content);
                break;
            case 5002:
            case 5003:
                title = (String) context.getResources().getText(R.string.string_request_permission_camera_title);
                content = (String) context.getResources().getText(R.string.string_request_permission_camera_content);
                break;
            case 5004:
                title = (String) context.getResources().getText(R.string.string_request_permission_location_title);
                content = (String) context.getResources().getText(R.string.string_request_permission_location_content);
                break;
            default:
                break;
        }
        // When the code matched no case, the empty initial values are set here, so the dialog
        // shows no title or content text.
        permissionTitleText.setText(title);
        permissionContentText.setText(content);
    }
}
