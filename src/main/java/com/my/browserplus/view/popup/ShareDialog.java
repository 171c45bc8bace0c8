package com.my.browserplus.view.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.my.browserplus.qrcode.BitmapLuminanceSource;
import com.my.browserplus.utils.ExecutorHelper;

/**
 * 网页长按菜单：链接可新标签/后台打开、复制；图片可保存、识别二维码；还可标记广告。
 */
public class ShareDialog extends PopupWindow {
    private final Activity activity;
    private final String linkText;
    private String pageUrl;
    private ActionListener listener;

    public interface ActionListener {
        void onScan(String result);

        void onSaveImage();

        void onNewTabClick();

        void onOpenInNewTab();

        void onBlockClick();
    }

    /**
     * Link entries appear only when linkText is non-empty, and image entries only when isImage is
     * true. "Copy link" and "Mark ad" always appear.
     */
    public ShareDialog(Activity activity, int animationStyle, int width, int height, boolean isImage, int type, String linkText, String pageUrl) {
        super(width, height);
        this.activity = activity;
        this.linkText = linkText;
        this.pageUrl = pageUrl;
        setFocusable(true);
        // Focusable plus outside-touchable makes a tap outside dismiss the menu. The background
        // gives the elevation a shadow.
        setOutsideTouchable(true);
        setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.WHITE));
        setElevation(8 * activity.getResources().getDisplayMetrics().density);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(linkText)) {
            addItem(menu, "新标签打开", () -> listener.onOpenInNewTab());
            addItem(menu, "后台打开", () -> listener.onNewTabClick());
        }
        // The fields are read at click time, so a URL passed to updateUrl after construction is
        // the one that gets copied.
        addItem(menu, "复制链接", () -> copy(TextUtils.isEmpty(this.linkText) ? this.pageUrl : this.linkText));
        if (isImage) {
            addItem(menu, "保存图片", () -> listener.onSaveImage());
            // For images, linkText is the address that gets loaded and decoded.
            addItem(menu, "识别二维码", () -> scan(linkText));
        }
        addItem(menu, "标记广告", () -> listener.onBlockClick());
        setContentView(menu);
    }

    private void addItem(LinearLayout menu, String text, Runnable action) {
        TextView item = new TextView(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setTextColor(Color.DKGRAY);
        item.setText(text);
        // The menu closes on every tap. Without a listener, no action runs, including copy.
        item.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                action.run();
            }
        });
        menu.addView(item);
    }

    private void copy(String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("url", text));
        Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
    }

    private void scan(String imageUrl) {
        // Glide's get() blocks, so loading runs on the executor. A failed load or a missing code
        // leaves the text null, and onScan still runs on the UI thread with null.
        ExecutorHelper.getInstance().getExecutor().execute(() -> {
            String text = null;
            try {
                Bitmap bitmap = Glide.with(activity).asBitmap().load(imageUrl).submit().get();
                text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)))).getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = text;
            activity.runOnUiThread(() -> listener.onScan(result));
        });
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void updateUrl(String url) {
        pageUrl = url;
    }

    public void dismissMenu() {
        if (isShowing()) {
            dismiss();
        }
    }
}
