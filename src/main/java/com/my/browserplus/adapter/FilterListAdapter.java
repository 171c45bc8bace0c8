/*
 * Binds ad-filter script entries into list rows through BaseListAdapter, which supplies the
 * context used here and calls createViewHolder, getItemLayoutId and bindItem. Each row shows the
 * entity's title, a sentence with its rule count, its domain, and an on or off switch image chosen
 * from its switch type. A tap on the switch is passed, with the bound entity, to the listener
 * registered through setClickListener.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.util.SettingsStore;
import com.tormetra.publiccode.util.TextViewUtils;
import com.my.browserplus.entity.ScriptEntity;

import org.adblockplus.libadblockplus.R;

public class FilterListAdapter extends BaseListAdapter<ScriptEntity, FilterListAdapter.FilterHolder> {

    public FilterListAdapter(Context context){
        super(context);
    }

    @Override
    protected void bindItem(FilterHolder holder, final ScriptEntity entity, final int position) {
        // The title is cut at the first "##" and the part before it is written back into the
        // entity, so later getTitle calls return the shortened text. For example, "abc##123"
        // becomes "abc", while "abc" splits to itself and is unchanged.
        String title=entity.getTitle();
        String[] strs = title.split("##");
        if (null != strs && title.length() > 1) {
            entity.setTitle(strs[0]);
        }
        TextViewUtils.setTextSafe(holder.titleView, entity.getTitle());
        TextViewUtils.setTextSafe(holder.ruleCountView, "已标识" + entity.getRulecount() + "种广告");
        TextViewUtils.setTextSafe(holder.domainView, entity.getDomain());

        SettingsStore.isShowAd(context);

        // 具体单项是否显示广告
        if (null != holder.switchView){
            // Only a switch type of 1 shows the on image; any other value shows the off image.
            holder.switchView.setImageResource(entity.getSwitchtype() == 1 ? R.drawable.switch_on : R.drawable.switch_off);
        }

        // The listener is attached only if it was set before this row was bound, so
        // setClickListener has to run before the rows are bound.
        if (clickListener3 != null) {
            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener3.onItemClick(entity);
                }
            });
        }
    }

    protected OnFilterClickListener clickListener3;
    public interface OnFilterClickListener {
        void onItemClick(ScriptEntity entity);
    }
    public void setClickListener(OnFilterClickListener listener){
        clickListener3 = listener;
    }

    @Override
    protected FilterHolder createViewHolder(View view) {
        return new FilterHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_filter;
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        TextView domainView;
        TextView titleView;
        TextView ruleCountView;
        ImageView switchView;
        View lineView;

        public FilterHolder(View v) {
            super(v);
            domainView = v.findViewById(R.id.tv_domain);
            titleView = v.findViewById(R.id.tv_title);
            ruleCountView = v.findViewById(R.id.tv_rulecount);
            switchView = v.findViewById(R.id.imgSwitch);
            lineView = v.findViewById(R.id.line);
        }
    }
}
