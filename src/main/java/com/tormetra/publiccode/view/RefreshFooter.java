/*
 * Supplies a load-more footer for SmartRefreshLayout. It inflates a layout with a loading image
 * and text, shows the loading_browser drawable, and keeps the image visible in the states it
 * handles. It moves with the content, turns off automatic load-more when attached, and asks the
 * layout to wait 500 ms after loading finishes before springing back. The remaining callbacks do
 * nothing or return false.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.ImageUtil;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class RefreshFooter extends RelativeLayout implements com.scwang.smart.refresh.layout.api.RefreshFooter {


    private ImageView loadingImage;
    private TextView loadMoreText;

    public RefreshFooter(Context context) {
        this(context,null);
    }

    public RefreshFooter(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }



    public RefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation attaches listview_footer directly to this view, so the returned view is this
        // layout itself.
        View headerView=inflate(context, R.layout.listview_footer,this);
        loadingImage=headerView.findViewById(R.id.iv_loading);
        loadMoreText=headerView.findViewById(R.id.pull_to_refresh_loadmore_text);

        ImageUtil.loadDrawableResource(loadingImage,context,R.drawable.loading_browser);

    }

    @NonNull
    @Override
    public View getView() {

        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the layout that the footer does not handle the no-more-data state.
        return false;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the footer together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only None and PullUpToLoad are handled; every other state leaves the image as it is.
        switch (newState) {
            case None:
            case PullUpToLoad:
                ImageUtil.setViewVisibility(loadingImage,View.VISIBLE);
                break;

        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        // Automatic load-more is turned off on the owning layout, so the library does not start
        // loading by itself when the list reaches its end.
        kernel.getRefreshLayout().setEnableAutoLoadMore(false);
    }


    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        ImageUtil.setViewVisibility(loadingImage,View.VISIBLE);
        // The returned value is the delay in milliseconds before the footer springs back.
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

        ImageUtil.setViewVisibility(loadingImage,View.VISIBLE);

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
