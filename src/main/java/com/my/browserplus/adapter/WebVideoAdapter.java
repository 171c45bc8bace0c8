/*
 * Binds detected web videos into a list, one title per row, through a base list adapter that takes
 * its item layout and holders from the overrides here. A row's title turns blue when its video URL
 * equals the video filter or its page URL equals the page filter, and white otherwise.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.util.TextViewUtils;
import com.my.browserplus.R;
import com.my.browserplus.webViewVideo.WebVideBean;

public class WebVideoAdapter extends BaseListAdapter<WebVideBean,WebVideoAdapter.WebVideoViewHolder> {
    /**
     * Both filters stay null until set, and a null filter never matches.
     */
    private String videoUrlFilter,pageUrlFilter;
    public WebVideoAdapter(Context context) {
        super(context);
    }

    public void setVideoUrlFilter(String videoUrl){
        this.videoUrlFilter = videoUrl;
    }

    @Override
    protected void bindItem(WebVideoViewHolder holder, WebVideBean webVideBean, int pos) {
        // Any exception while binding, such as a null URL on the bean, is printed and the row's
        // title is left as it was.
        try{
            if((videoUrlFilter != null && webVideBean.getVideoUrl().equals(videoUrlFilter)) || (pageUrlFilter != null && webVideBean.getPageUrl().equals(pageUrlFilter))){
                TextViewUtils.setTextColorSafe(holder.titleView,Color.parseColor("#027AFF"));
            }else {
                TextViewUtils.setTextColorSafe(holder.titleView,Color.parseColor("#ffffff"));
            }
            TextViewUtils.setTextSafe(holder.titleView,webVideBean.getTitle());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setPageUrlFilter(String pageUrl){
        this.pageUrlFilter = pageUrl;
    }

    @Override
    protected WebVideoViewHolder createViewHolder(View view) {
        return new WebVideoViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.blvd_item_webvideo_list;
    }

    public static class WebVideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public WebVideoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_of_the_video);
        }
    }
}
