/*
 * Builds a non-focusable popup of video actions (open, delete, save, shield, select, cancel) and
 * forwards each tap to an AdShieldListener supplied by the caller. The constructor stores its
 * options, then calls buildContent before sizing the window, so the content view exists when
 * setContentView runs. Which rows appear depends on type, state, showExtra, whether pageUrl is
 * empty, and two domain checks on source. A caller can reveal the select row later with
 * showSelected, and the value it stores is returned through onSelect.
 */
package com.my.browserplus.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.SafePopupWindow;
import com.my.browserplus.R;
import com.my.browserplus.utils.PreferenceUtils;

public class AdShieldPopup extends SafePopupWindow implements View.OnClickListener {

    /**
     * Receives every action; onClick calls it directly, so it must be set before any row can be
     * tapped.
     */
    private AdShieldListener listener;

    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TextView selectView;
    /**
     * Only the value 5 makes buildContent inflate a layout; any other value leaves contentView
     * null.
     */
    private int type;
    /**
     * Starts empty, and only showSelected replaces it before onSelect passes it on.
     */
    private String selectedValue = "";
    /**
     * A value of 2 hides the save row.
     */
    private int state;
    private String pageUrl;
    private String source;
    /**
     * When false, the save and select rows stay hidden whatever state is.
     */
    private boolean showExtra;
    public AdShieldPopup(Context context, int type, int width, int height,
                         boolean showExtra,int state,String pageUrl,String source) {
        super(context);
        this.context = context;
        this.type = type;
        this.state = state;
        this.pageUrl = pageUrl;
        this.source = source;
        this.showExtra = showExtra;
        buildContent();
        setWidth(width);
        setHeight(height);
        setContentView(contentView);
        // An outside-touchable window with a background drawable is dismissed by a touch outside
        // it; older PopupWindow versions need a non-null background for that.
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
    }

    private void buildContent() {
        inflater = LayoutInflater.from(context);
        if (type == 5) {
            contentView = inflater.inflate(R.layout.popup_video, null);
            TextView videoOpen = contentView.findViewById(R.id.video_open);
            TextView videoDelete = contentView.findViewById(R.id.video_delete);
            TextView videoCancel = contentView.findViewById(R.id.video_cancel);
            TextView videoShield = contentView.findViewById(R.id.video_shield);
            selectView = contentView.findViewById(R.id.video_select);
            // Starts hidden; only showSelected makes it visible.
            selectView.setVisibility(View.GONE);
            // The shield row is hidden when either domain check holds for this context or source.
            if (BrowserUtils.isInDomainList(context) || BrowserUtils.isInBlockedDomain(context, source)) {
                videoShield.setVisibility(View.GONE);
            } else {
                videoShield.setVisibility(View.VISIBLE);
            }
            TextView videoSave = contentView.findViewById(R.id.video_save);
            if(state == 2) {
                videoSave.setVisibility(View.GONE);
            } else {
                videoSave.setVisibility(View.VISIBLE);
            }
            // Runs after the state check, so showExtra false overrides a visible save row.
            if (!showExtra) {
                videoSave.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);
            }
			// A null or empty pageUrl hides both delete and open.
			if (pageUrl == null || pageUrl.isEmpty()) {
				videoDelete.setVisibility(View.GONE);
				videoOpen.setVisibility(View.GONE);
			}
            videoDelete.setOnClickListener(this);
            videoOpen.setOnClickListener(this);
            videoShield.setOnClickListener(this);
            videoSave.setOnClickListener(this);
            videoCancel.setOnClickListener(this);
            selectView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_delete:
                listener.onDelete();
                dismiss();
                break;
            case R.id.video_cancel:
                dismiss();
                break;
            // Shows the click toast, then opens shield settings and logs the event only when ad
            // marking is enabled; otherwise a centred toast asks the user to turn it on in
            // settings.
            case R.id.video_shield:
                dismiss();
                com.my.browserplus.utils.BrowserUtils.showToastMessage(context, "clickshieldad");

                dismiss();
                if (PreferenceUtils.isShowAd(context)) {
                    listener.onShieldSettings();
                    AnalyticsReporter.onEvent(context, "Ad_shielding");
                } else {
                    Toast toast = Toast.makeText(context, "请到设置界面开启广告标识", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.video_open:
                listener.onOpen();
                dismiss();
                break;
            case R.id.video_select:
                listener.onSelect(selectedValue);
                dismiss();
                break;
            case R.id.video_save:
                // Requests storage permission with request code 5005; the popup is dismissed at
                // once, without waiting for the grant callback.
                com.my.browserplus.utils.BrowserUtils.checkStoragePermission(context, 5005, () -> {
                    onPermissionGranted();
                });
                dismiss();
                break;
        }
    }

    /**
     * Reports a granted storage permission to the listener as onCancel.
     */
    private void onPermissionGranted(){
    	notifyCancelled();
    }

    /**
     * Unlike onClick, this checks for a null listener before calling it.
     */
    public void notifyCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Needs type 5, because selectView is only found there; update() re-lays out the popup if it
     * is already showing.
     */
    public void showSelected(String savedUrl) {
        selectedValue = savedUrl;
        selectView.setVisibility(View.VISIBLE);
        update();
    }

    //////////////////////    监听    //////////////////////

    public void setListener(AdShieldListener listener) {
        this.listener = listener;
    }

    public interface AdShieldListener {
        /** 广告标识设置 */
        void onShieldSettings();
        /** 删除 */
        void onDelete();
        /** 打开 */
        void onOpen();
        /** 取消 */
        void onCancel();
        /** 选择 */
        void onSelect(String uri);
    }

}
