/*
 * Shows a list of stored scripts in a RecyclerView, one row per ScriptEntity with its title,
 * domain, a switch icon and up to the first 100 characters of its script text. Tapping the icon
 * flips the script's on/off state, writes it through BrowserDao and redraws the icon in place.
 * Tapping the switch button or the row hands the position or the entity to listeners the host
 * registers. The list belongs to the caller and is replaced as a whole through setScripts.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.ScriptEntity;

import java.util.List;

public class ScriptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<ScriptEntity> scripts;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnEntityClickListener entityListener;
    /**
     * Scratch value shared by every row: it is rewritten on each bind and each icon tap, so it
     * only reflects the row last touched; each row's own state lives in its icon view's tag.
     */
    private boolean switchOn;
    /**
     * Created only when DatabaseManager returns an open database; otherwise it stays null.
     */
    private BrowserDao dataStore;

    public ScriptAdapter(Context context,List<ScriptEntity> scripts){
        this.context = context;
        this.scripts = scripts;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        if (database != null) {
            dataStore = new BrowserDao(database, BrowserApplication.getInstance());
        }
    }

    @Override
    public int getItemCount() {
        return scripts.size() ;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {

        final ScriptViewHolder viewHolder = (ScriptViewHolder) holder;
        // A switchtype of 1 means on; any other stored value is shown as off.
        switchOn = scripts.get(i).getSwitchtype() == 1;
        viewHolder.titleView.setText(scripts.get(i).getTitle());
        viewHolder.domainView.setText(scripts.get(i).getDomain());
        viewHolder.iconView.setBackgroundResource(switchOn ? R.mipmap.jsxc : R.mipmap.jskq);
        // The tag carries this row's state so the icon listener can toggle it without reading the
        // entity again.
        viewHolder.iconView.setTag(switchOn);
        final String jsHtml = scripts.get(i).getJshtml();
        // Setting the preview is posted to the view's queue, so it runs after the current bind;
        // the loading indicator is dismissed inside it, once the text is filled.
        viewHolder.contentView.post(new Runnable() {
            @Override
            public void run() {
                String content;
                // Cuts the preview to 100 characters: a 250-character script shows characters 0 to
                // 99, a 40-character one shows all 40.
                if(jsHtml.length() > 100 ){
                    content = jsHtml.substring(0,100);
                } else {
                    content = jsHtml;
                }
                viewHolder.contentView.setText(content);
                //JS脚本数据回填才关掉Loading
                com.tormetra.publiccode.util.ExternalLinkHandler.dismissLoading();
            }
        });
        viewHolder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bind-time position; the item click listener has to be set before the
                // button is tapped.
                itemClickListener.onItemClick(view,i);
            }
        });

        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchOn = !((Boolean) view.getTag());
                view.setTag(switchOn);
                // Persists 1 for on and 2 for off against the entity's id; the ScriptEntity held
                // in the list keeps its old switchtype until the list is replaced.
                dataStore.updateScriptSwitchById(switchOn ? 1 : 2,scripts.get(i).getId());
                viewHolder.iconView.setBackgroundResource(switchOn ? R.mipmap.jsxc : R.mipmap.jskq);
            }
        });

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScriptEntity entity = scripts.get(i);
                entityListener.onEntityClick(view,entity);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_js_collect,viewGroup,false);
        return new ScriptViewHolder(rootView);
    }



    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ScriptViewHolder extends RecyclerView.ViewHolder {

        TextView titleView,domainView,contentView;
        RelativeLayout itemLayout;
        ImageView iconView;
        LinearLayout switchButton;
        public ScriptViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_scriptLayout);
            titleView = itemView.findViewById(R.id.script_title);
            domainView = itemView.findViewById(R.id.script_doamin);
            iconView = itemView.findViewById(R.id.script_switch);
            contentView = itemView.findViewById(R.id.script_content);
            switchButton = itemView.findViewById(R.id.switch_button);
        }
    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void setScripts(List<ScriptEntity> scripts) {
        this.scripts = scripts;
        notifyDataSetChanged();
    }

    public void setOnEntityClickListener(OnEntityClickListener entityListener) {
        this.entityListener = entityListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int positon);
    }

    public interface OnEntityClickListener{
        void onEntityClick(View view,ScriptEntity entity);
    }
}
