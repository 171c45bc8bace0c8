/*
 * Lists the saved URLs of one bookmark folder in a RecyclerView and switches every row between a
 * browsing mode and an edit mode through the public editMode flag. In browsing mode a row reports
 * clicks and long clicks to the registered listeners by its current layout position; in edit mode
 * it shows a check box, an edit icon and a drag handle, and taps toggle the entity's isCheck flag
 * instead. The drag handle starts an ItemTouchHelper drag, and the edit icon opens
 * AddFavoriteActivity with this folder's id and name. getCheckedUrls later collects the rows
 * ticked while editing.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.my.browserplus.AddFavoriteActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.image.ImageLoader;
import com.my.browserplus.utils.BrowserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;

public class UrlListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener longClickListener;

    private ArrayList<UrlEntity> urls;
    private SharedPreferences prefs;
    private Context context;
    /**
     * Read on every bind and inside click handlers; after changing it the caller has to rebind the
     * rows, since existing views keep the layout of the mode they were bound in.
     */
    public boolean editMode = false;
    /**
     * Has to be set through setItemTouchHelper before the drag handle is touched in edit mode.
     */
    private ItemTouchHelper touchHelper;
    private BrowserDao dataStore;
    /**
     * Folder id and name forwarded to AddFavoriteActivity when an entry is edited.
     */
    private long parentFolderId;
    private String folderName;

    public UrlListAdapter3(Context context, ArrayList<UrlEntity> urls, BrowserDao dataStore, long parentFolderId, String folderName){
        this.context = context;
        this.urls = urls;
        this.dataStore = dataStore;
        this.parentFolderId = parentFolderId;
        this.folderName = folderName;
        prefs = context.getSharedPreferences("LableisChanged", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return  urls != null && urls.size() > 0 ? urls.size() : 0 ;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {

        final UrlViewHolder viewHolder = (UrlViewHolder) holder;

        // Edit mode shows the check box and edit icon and hides the check box area; browsing mode
        // does the reverse.
        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBoxArea.setVisibility(View.GONE);
            viewHolder.editIcon.setVisibility(View.VISIBLE);
            viewHolder.dragHandle.setImageResource(R.drawable.djt);
        } else {
            // 编辑模式下允许拖动，编辑
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.checkBoxArea.setVisibility(View.VISIBLE);
            viewHolder.editIcon.setVisibility(View.GONE);
            viewHolder.dragHandle.setImageResource(R.drawable.search_img_copy);
        }

        final UrlEntity entity = urls.get(i);
        // Restores the tick from the entity, since a recycled view may still carry another row's
        // check state.
        viewHolder.checkBox.setChecked(entity.isCheck);

        if (itemClickListener != null) {
            viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!editMode) {
                        // Takes the holder's current layout position rather than the bound index
                        // i, so the reported row follows items that moved since the bind.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(viewHolder.itemContainer, pos);
                    }
                }
            });
        }

        if (longClickListener != null) {
            viewHolder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!editMode) {
                        int pos = holder.getLayoutPosition();
                        longClickListener.onItemLongClick(viewHolder.itemContainer, pos);
                    }
                    // Returns true in both modes, so a long press is consumed and no click follows
                    // it.
                    return true;
                }
            });
        }

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only the model flag; the check box updates its own checked state when
                // clicked.
                if (entity.isCheck) {
                    entity.isCheck = false;
                }else {
                    entity.isCheck = true;
                }
            }
        });

        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the bind-time index i; the entity travels as an extra together with collect
                // type 1.
                UrlEntity entity = urls.get(i);
                Intent intent = new Intent(context, AddFavoriteActivity.class);
                intent.putExtra("UrlEntity", entity);
                intent.putExtra("collecttype", 1);
                intent.putExtra("parentfileid", parentFolderId);
                intent.putExtra("createfoldername", folderName);
                com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(context, intent);
            }
        });

        // Tapping anywhere in the row toggles both the flag and the box, so the two stay in step.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity.isCheck) {
                    entity.isCheck = false;
                    viewHolder.checkBox.setChecked(false);
                }else{
                    entity.isCheck = true;
                    viewHolder.checkBox.setChecked(true);
                }
            }
        });

        viewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the down event starts the drag; returning true consumes every touch on the
                // handle.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder);
                }
                return true;
            }
        });

        // Edit mode disables the container so its click and long-click handlers stay idle while
        // the row and check box take taps; browsing mode reverses this.
        if (editMode) {
            viewHolder.checkBox.setClickable(true);
            viewHolder.rowLayout.setClickable(true);
            viewHolder.dragHandle.setClickable(false);
            viewHolder.dragHandle.setEnabled(true);
            viewHolder.itemContainer.setEnabled(false);
        } else {
            viewHolder.checkBox.setClickable(false);
            viewHolder.rowLayout.setClickable(false);
            viewHolder.dragHandle.setEnabled(false);
            viewHolder.dragHandle.setClickable(false);
            viewHolder.itemContainer.setEnabled(true);
        }

        if(BrowserApplication.nightMode){
            viewHolder.itemContainer.setBackgroundResource(R.drawable.searchistory_item_bg);
            viewHolder.titleView.setTextColor(Color.parseColor("#999999"));
        }else {
            viewHolder.itemContainer.setBackgroundResource(R.drawable.searchistory_item_bg_day);
            viewHolder.titleView.setTextColor(Color.parseColor("#333333"));
        }

        viewHolder.contentLayout.setVisibility(View.VISIBLE);
        // With no title, the address goes to the status view in grey and the title and URL views
        // are cleared; otherwise the title and address fill their own views and the status is
        // cleared.
        if (TextUtils.isEmpty(entity.getTitle())) {
            viewHolder.statusView.setText(BrowserUtils.redirectUrl(context, entity.getUrl()));
            viewHolder.statusView.setTextColor(0xff5c5c5c);
            viewHolder.titleView.setText("");
            viewHolder.urlView.setText("");
        } else {
            viewHolder.titleView.setText(entity.getTitle());
            viewHolder.urlView.setText(BrowserUtils.redirectUrl(context, entity.getUrl()));
            viewHolder.statusView.setText("");
        }

        // 为书签显示ICON
        String iconStorage = "/data/data/" + context.getPackageName() + "/app_icons/";
        File mFile = new File(iconStorage + BrowserUtils.getHost(entity.getUrl()) + ".png");
        if (mFile.exists()) {
            String imageUrl = "file://" + iconStorage + BrowserUtils.getHost(entity.getUrl()) + ".png";
            ImageLoader.getInstance().display(viewHolder.iconView, imageUrl, 1);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.app_web_browser_sm);
        }

        // Margins are reset on every bind because views are recycled between modes; edit mode
        // widens the right margin from 15 to 35 before conversion by toPixels.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) viewHolder.rowLayout.getLayoutParams();
        ll.topMargin = BrowserUtils.toPixels(8);
        ll.bottomMargin = BrowserUtils.toPixels(8);
        ll.leftMargin = BrowserUtils.toPixels(10);
        ll.rightMargin = BrowserUtils.toPixels(15);
        if (editMode) {
            ll.rightMargin = BrowserUtils.toPixels(35);
        }
        viewHolder.rowLayout.setLayoutParams(ll);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates without a parent, so the layout root's own layout parameters from the XML are
        // not applied.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_host_folder,null,false);
        return new UrlViewHolder(rootView);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    /**
     * Only swaps the list; the caller has to notify the adapter afterwards.
     */
    public void setUrls(ArrayList<UrlEntity> urls) {
        this.urls = urls;
    }

    /**
     * Scans the whole list in order and returns a new list of entries whose isCheck() is true; a
     * null list gives an empty result.
     */
    public List<UrlEntity> getCheckedUrls() {
        ArrayList<UrlEntity> check = new ArrayList<>();
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                if (urls.get(i).isCheck()) {
                    check.add(urls.get(i));
                }
            }
        }
        return check;
    }

    /**
     * Holds a row's views, looked up once per inflated layout.
     */
    class UrlViewHolder extends  RecyclerView.ViewHolder {

        RelativeLayout itemContainer;
        CheckBox checkBox;
        View checkBoxArea;
        ImageView dragHandle, editIcon;

        View contentLayout;

        TextView countView;
        ImageView iconView;
        TextView titleView, urlView;
        RelativeLayout rowLayout;

        TextView statusView;

        public UrlViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item_fragment_listview_root);
            checkBox = itemView.findViewById(R.id.history_checkbox);
            checkBoxArea = itemView.findViewById(R.id.history_checkbox_layout);
            dragHandle = itemView.findViewById(R.id.drag_handle);
            editIcon = itemView.findViewById(R.id.edit_url);

            contentLayout = itemView.findViewById(R.id.item_lay);
            countView = itemView.findViewById(R.id.item_fragment_listview_count);
            iconView = itemView.findViewById(R.id.item_icon);
            titleView = itemView.findViewById(R.id.item_title);
            urlView = itemView.findViewById(R.id.item_url);
            rowLayout = itemView.findViewById(R.id.item_fragment_listview_ll);

            statusView = itemView.findViewById(R.id.search_status);
        }
    }
    public void setItemTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public ArrayList<UrlEntity> getUrls() {
        return urls;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view,int positon);
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(View view,int positon);
    }
}
