/*
 * Renders reading-speed options through BaseListAdapter. Each bean's speed text is written into
 * two TextViews and only one of them is shown. A picked bean shows the speed view; any other bean
 * shows the indicator view, whose background is changed for the first and last rows.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.util.ImageUtil;
import com.tormetra.publiccode.util.TextViewUtils;
import com.my.browserplus.R;
import com.my.browserplus.entity.ReadSpeedBean;

public class SpeedListAdapter extends BaseListAdapter<ReadSpeedBean, SpeedListAdapter.SpeedHolder> {

    public SpeedListAdapter(Context context){
        super(context);
    }

    @Override
    protected void bindItem(SpeedHolder holder, ReadSpeedBean bean, int position) {
        TextViewUtils.setTextSafe(holder.indicatorView, bean.getSpeedstr());
        TextViewUtils.setTextSafe(holder.speedView, bean.getSpeedstr());

        // Both views get the same text, and isPick only decides which one is visible.
        if (bean.isPick()) {
            ImageUtil.setViewVisibility(holder.speedView, View.VISIBLE);
            ImageUtil.setViewVisibility(holder.indicatorView, View.GONE);
        } else {
            // 修改背景位置
            if (position == 0) {
                // The first row gets the top background and the last row the bottom one, while
                // middle rows are not changed here. With a single row, position 0 matches first,
                // so that row gets the top background.
                ImageUtil.setViewBackgroundRes(holder.indicatorView, R.drawable.speed_duan_bg_top);
            } else if (position == items.size() - 1) {
                ImageUtil.setViewBackgroundRes(holder.indicatorView, R.drawable.speed_duan_bg_bottom);
            }
            ImageUtil.setViewVisibility(holder.speedView, View.GONE);
            ImageUtil.setViewVisibility(holder.indicatorView, View.VISIBLE);
        }
    }

    @Override
    protected SpeedHolder createViewHolder(View view) {
        return new SpeedHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_setting_speed;
    }

    public static class SpeedHolder extends RecyclerView.ViewHolder {
        TextView indicatorView;
        TextView speedView;

        public SpeedHolder(View v) {
            super(v);
            indicatorView = v.findViewById(R.id.item_speed_indicator);
            speedView = v.findViewById(R.id.item_speed_speed);
        }
    }
}
