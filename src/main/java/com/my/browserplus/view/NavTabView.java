/*
 * Builds one row of the tab list: a title, a thumbnail and a close button, plus an overlay that
 * marks a tab as not current. setWebView binds a tab by filling in the title and thumbnail. The
 * close button forwards to the CloseListener given to the constructor.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.utils.LogUtil;

/**
 * 新窗口展示类，用于做一个标签页的数据展示跟事件控制
 */
public class NavTabView extends LinearLayout {
    private ImageView closeButton;//关闭标签的按钮
    private TextView titleView;//标签的 Title 字符控件
    /**
     * Package-visible so NavScreen can record it in its tab-to-view map.
     */
    ImageView thumbnailView;//标签快照控件
    private View activeMask;//标签未选中时显示的遮罩
    private Tab tab;//这个标签的数据
    private NavTabView.CloseListener closeListener;


    public NavTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    public NavTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Only this constructor sets closeListener. Rows built from XML would throw on a close click.
     */
    public NavTabView(Context context, CloseListener closeListener) {
        super(context);
        this.closeListener = closeListener;

        initViews(context);
    }


    private void updateTitle() {
        if (tab == null) {
            return;
        }
        String title = tab.getTitle();
        // The title falls back to the URL, and an empty string becomes "主页". If both are null,
        // null is passed to setText.
        if (title == null) {
            title = tab.getUrl();
        }
        if (TextUtils.equals("", title)) {
            title = "主页";
        }
        titleView.setText(title);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(2131558959, this);
        closeButton = findViewById(2131363804);
        titleView = findViewById(2131363805);
        thumbnailView = findViewById(2131364229);
        activeMask = findViewById(2131363809);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeListener.close();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil.logInfo("NavTabView", thumbnailView.getWidth() + " = " + thumbnailView.getHeight());
    }

    protected void setWebView(Tab tab) {
        LogUtil.logInfo("NavTabView", "NavTabViewsetWebVIew");
        this.tab = tab;
        updateTitle();
        Bitmap bit = tab.getThumbnail();
        // A null thumbnail leaves whatever image the layout supplies.
        if (bit != null) {
            thumbnailView.setImageBitmap(bit);
        }
    }

    /**
     * 调用这个方法来表示出这个标签不是选中状态的样子
     */
    public void showActiveMask() {
        // There is no matching hide method, since NavScreen builds a new row each time.
        activeMask.setVisibility(VISIBLE);
    }


    public interface CloseListener {
        void close();
    }
}
