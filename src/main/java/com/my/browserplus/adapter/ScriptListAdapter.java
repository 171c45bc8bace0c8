/*
 * Binds script entries into rows through BaseListAdapter, showing each entry's HTML text and an
 * add time derived from its title. A click on the content view is passed, with the bound entity,
 * to the listener registered through setClickListener.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.util.TextViewUtils;
import com.my.browserplus.R;
import com.my.browserplus.entity.ScriptEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScriptListAdapter extends BaseListAdapter<ScriptEntity, ScriptListAdapter.ScriptHolder> {

    public ScriptListAdapter(Context context){
        super(context);
    }

    @Override
    protected void bindItem(ScriptHolder holder, final ScriptEntity entity, final int position) {
        // A title of the form "name##millis" gives the time: the part after the first "##" is
        // parsed as epoch milliseconds, so "page##1500" is read as 1500 ms. A title without that
        // part stores the fixed fallback text, and a non-numeric part makes parseLong throw
        // NumberFormatException. The result is written into the entity.
        String stitle=entity.getTitle();
        String[] tempss = stitle.split("##");
        if (null != tempss && tempss.length > 1) {
            // The formatter uses the default locale and time zone and shows the time to the
            // second.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String addTime = sdf.format(new Date(Long.parseLong(tempss[1])));
            entity.setAddtime(addTime);
        } else
            entity.setAddtime("暂无时间");
        TextViewUtils.setTextSafe(holder.jsHtmlView, entity.getJshtml());
        TextViewUtils.setTextSafe(holder.addTimeView, entity.getAddtime());

        // The listener field is read only when the click happens, so setClickListener has to be
        // called before any row is clicked.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener2.onItemClick(entity);
            }
        });
    }

    protected OnScriptClickListener clickListener2;
    public interface OnScriptClickListener {
        void onItemClick(ScriptEntity entity);
    }
    public void setClickListener(OnScriptClickListener listener){
        clickListener2 = listener;
    }

    @Override
    protected ScriptHolder createViewHolder(View view) {
        return new ScriptHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_script;
    }

    public static class ScriptHolder extends RecyclerView.ViewHolder {
        TextView jsHtmlView;
        TextView contentView;
        TextView addTimeView;

        public ScriptHolder(View v) {
            super(v);
            jsHtmlView = v.findViewById(R.id.tv_jshtml);
            contentView = v.findViewById(R.id.tv_contents);
            addTimeView = v.findViewById(R.id.tv_addtime);
        }
    }
}
