/*
 * Lists personal-information entries in rows built entirely in code. Each row is a vertical
 * LinearLayout of four TextViews: name, purpose, scenario, and collection count. setMessages
 * copies the given entries into the adapter's own list and refreshes everything. onBindViewHolder
 * fills the four views from the entry at that position, with fixed Chinese labels.
 */
package com.tormetra.publiccode.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.bean.PersonalInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息收集清单：每项的名称、使用目的、使用场景、收集次数和内容
 */
public class PersonalInfoAdapter extends RecyclerView.Adapter<PersonalInfoAdapter.MessageHolder> {
    private final Context context;
    /**
     * Owned by the adapter. Later changes to a list passed to setMessages do not reach it.
     */
    private final List<PersonalInfoEntity.MessageBean> messages = new ArrayList<>();

    public PersonalInfoAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<PersonalInfoEntity.MessageBean> list) {
        // The list must be non-null; addAll on null throws NullPointerException after the clear
        // has already run.
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row has the same code-built layout.
        return new MessageHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        PersonalInfoEntity.MessageBean bean = messages.get(position);
        holder.nameView.setText(bean.getMessageName());
        holder.goalView.setText("使用目的：" + bean.getUserGoal());
        holder.scenarioView.setText("使用场景：" + bean.getUserScenario());
        // The content line is added only when non-empty; e.g. count 3 with empty content shows
        // just "收集情况：3次".
        holder.countView.setText("收集情况：" + bean.getCollectNum() + "次"
                + (TextUtils.isEmpty(bean.getCollectContent()) ? "" : "\n信息内容：" + bean.getCollectContent()));
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView goalView;
        final TextView scenarioView;
        final TextView countView;

        MessageHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            // 16 dp sides and 8 dp top and bottom; at density 2 that is 32 px and 16 px.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding / 2, padding, padding / 2);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The order of these calls sets the line order: name at 16 sp black, then three 13 sp
            // gray lines.
            nameView = add(layout, 16, Color.BLACK);
            goalView = add(layout, 13, Color.GRAY);
            scenarioView = add(layout, 13, Color.GRAY);
            countView = add(layout, 13, Color.GRAY);
        }

        private static TextView add(LinearLayout layout, int sizeSp, int color) {
            TextView textView = new TextView(layout.getContext());
            // setTextSize with a bare number uses sp units.
            textView.setTextSize(sizeSp);
            textView.setTextColor(color);
            layout.addView(textView);
            return textView;
        }
    }
}
