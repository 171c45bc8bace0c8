/*
 * Backs a draggable grid of saved entries. Each cell shows the entry's status text as its title
 * and an icon: a bundled drawable, an image loaded from the cover URL, or a generated letter tile.
 * The grid hides one cell while an item is dragged, and reorderItems edits the same shared list in
 * place. The constructor registers two broadcast receivers, one that edits the list and one that
 * sends a launcher shortcut, so unregisterReceivers must run before the context goes away.
 * Deletions go through a confirm dialog and the DAO, and updateDatabase rewrites the stored rows
 * from the list's current order.
 */
package com.my.browserplus.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.BookEntity;
import com.my.browserplus.entity.ChapterEntity2;
import com.my.browserplus.utils.FileUtils;
import com.my.browserplus.image.ImageLoader;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.view.myGridview.DragGridView;
import com.my.browserplus.view.myGridview.Reorderable;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements Reorderable {

    /**
     * Used for the receivers, the dialog and the shortcut broadcast, so it must stay valid until
     * unregisterReceivers is called.
     */
    private Context context;
    
    private LayoutInflater mInflater;

    /**
     * The caller's list, kept by reference; reorderItems, the receivers and deleteItem all change
     * it in place.
     */
    private List<BookEntity> items;

    private int holdPosition;

    /**
     * Index of the cell drawn invisible; -1 means every cell is shown.
     */
    private int mHidePosition = -1;
    
    private DragGridView gridview;

    /**
     * Stays null when no database is open at construction; deleteItem and updateDatabase then
     * return without doing anything.
     */
    BrowserDao browserDao;

    public DragAdapter(Context context, List<BookEntity> items, DragGridView gridview) {
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
        this.gridview = gridview;
        this.context=context;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.miao");
        mFilter.setPriority(Integer.MAX_VALUE);
        // From API 33 a context-registered receiver needs an export flag, and
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(moveReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(moveReceiver, mFilter);
        }
        
        IntentFilter mFilterK = new IntentFilter();
        mFilterK.addAction("com.miao.kuaijiefangshi");
        mFilterK.setPriority(Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(shortcutReceiver, mFilterK, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(shortcutReceiver, mFilterK);
        }
      
        // The DAO is only built when DatabaseManager already holds an open database.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            this.browserDao = new BrowserDao(db, BrowserApplication.getInstance());
        }
        
    }
   
    /**
     * Two passes: the first only fills in the bounds, and the second decodes pixels. On
     * low-performance settings a sample size of 2 halves each side, so 800x600 becomes 400x300.
     * RGB_565 uses 2 bytes per pixel.
     */
    private Bitmap decodeBitmapFromPath(String picturePath){

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);

        // 低配置 压缩
        options.inJustDecodeBounds = false;
        if (!PreferenceUtils.isHighPerformance(BrowserApplication.appContext))
        {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(picturePath, options);
        
    }
    
    /**
     * getView relies on this returning null when no drawable matches the key, and then falls back
     * to ImageLoader.
     */
    private Bitmap decodeBitmapFromResource(String resNameKey){

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(BrowserApplication.appContext.getResources(), getResource(resNameKey));
        options.inJustDecodeBounds = false;
        if (!PreferenceUtils.isHighPerformance(BrowserApplication.appContext))
        {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(BrowserApplication.appContext.getResources(),
                getResource(resNameKey), options);


    }
    
    /**
     * Caches the three child views of a cell so that recycled views skip findViewById.
     */
    private static class DragViewHolder {
        public ImageView icon;
        public ImageView deleteButton;
        public TextView title;

        public DragViewHolder(ImageView icon, TextView title, ImageView deleteButton) {
            this.icon = icon;
            this.deleteButton = deleteButton;
            this.title = title;
        }

        public static DragViewHolder bind(View view) {
        	ImageView icon = (ImageView) view.findViewById(R.id.mybook_icon);
            ImageView deleteButton = (ImageView) view.findViewById(R.id.grid_deleteImage);
            TextView title = (TextView) view.findViewById(R.id.mybook_source);
            return new DragViewHolder(icon, title, deleteButton);
        }

    }

    private BroadcastReceiver moveReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both positions default to 0 when the extra is absent. The list is changed with no
            // notifyDataSetChanged call.
            int first = intent.getIntExtra("first", 0);
            int last = intent.getIntExtra("final", 0);
            if (first > last) {
                items.add(last, items.get(first));
                items.remove(last);
            } else {
                items.add(first, items.get(last));
                items.remove(first);
            }
        }
    };
    
    private BroadcastReceiver shortcutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The index also defaults to 0, so an empty list throws here. The entry's author
            // string becomes the shortcut URI and its status becomes the label.
            int last = intent.getIntExtra("final", 0);
            Bitmap bd =getBitmap(last);

          Uri uri= Uri.parse(items.get(last).getAuthor());
          addShortcut(items.get(last).getStatus(),uri, bd);
              Toast.makeText(context, "向桌面发送快捷方式成功", Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Call this exactly once; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void unregisterReceivers(){
   	 context.unregisterReceiver(moveReceiver);
   	 context.unregisterReceiver(shortcutReceiver);
   }

    /**
     * Adjacent swaps move the item and shift everything between the two positions by one. For
     * example, moving 1 to 4 in [A,B,C,D,E] gives [A,C,D,E,B]. No notifyDataSetChanged is called
     * here.
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        BookEntity temp = items.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        items.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        // Redraws at once so that the hidden cell changes visibility.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same entry gets a new id after a reorder.
        return position;
    }
    
    /**
     * getIdentifier returns 0 when no drawable has this name.
     */
    public int getResource(String resName) {
        Resources res = BrowserApplication.appContext.getResources();
        return res.getIdentifier(resName, "drawable", BrowserApplication.appContext.getPackageName());

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	DragViewHolder holder = null;
        // A new view is inflated only when there is nothing to recycle; a recycled view keeps its
        // holder in its tag.
        if (view == null) {
        	view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_grid_item, parent, false);
        	holder = DragViewHolder.bind(view);
        	view.setTag(holder);
        }else{
        	holder = (DragViewHolder) view.getTag();
        }
        
        holder.title.setText(items.get(position).getStatus());
        if (BrowserApplication.nightMode)
        {
           	holder.title.setTextColor(Color.parseColor("#999999"));
        }else{
        	holder.title.setTextColor(Color.parseColor("#171717"));
        }
        // The listener is replaced on every bind so that it captures this cell's current position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	showDeleteDialog(position);
            }
        });

        String  coverUrl = items.get(position).getCoverUrl();
        if (coverUrl != null && !coverUrl.equals("")){
            if (coverUrl.startsWith("http")){
                try{
                    coverUrl = coverUrl.substring(coverUrl.lastIndexOf("/") + 1, coverUrl.length() - 4);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            //r说明是本地资源图片
            String bookUrl = coverUrl;

            String resNameKey = "r" + bookUrl;
            Bitmap bmp = decodeBitmapFromResource(resNameKey);
            if (bmp != null) {
                holder.icon.setImageBitmap(bmp);
            } else {
                // The loader gets the original cover URL, not the shortened key.
                ImageLoader.loadImage(context, items.get(position).getCoverUrl(), holder.icon);
            }

        }else{
        	// With no cover, the tile uses the first character of the status, so an empty status
        	// throws. The category must be a color string that Color.parseColor accepts.
        	holder.icon.setImageBitmap(getThumb(items.get(position).getStatus().substring(0, 1), items.get(position).getCategory()));
        }
    
        // INVISIBLE keeps the cell's space in the grid while it is being dragged.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }
    
    /**
     * Reads the cover URL as a file path. Any exception, such as a missing file, falls back to the
     * letter tile, but a file that reads without decoding returns null. A null cover goes straight
     * to the tile.
     */
    private Bitmap getBitmap(int last){
    	
   	 try {
   		 
            if(items.get(last).getCoverUrl()!=null)
            {
           	 byte[] data = FileUtils.readBytes(items.get(last).getCoverUrl());
           	return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
   	 
   	return getThumb(items.get(last).getStatus().substring(0, 1),items.get(last).getCategory());
   	 
    }
    
    private Bitmap getThumb(String iconStr,String colorStr)
    {
     // 150x150 square: the background takes the category color, and the white 81px letter is
     // centered at x=75 with its baseline at y=100. If parseColor throws, the bitmap is returned
     // blank.
     Bitmap mutable = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
     try {
         Canvas canvas = new Canvas(mutable);
         
         Paint paint = new Paint();
		paint.setColor(Color.parseColor(colorStr));
		 paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		 canvas.drawRect(new Rect(0,0,150,150), paint);  
		 paint.setColor(Color.WHITE);;
		 paint.setTextAlign(Paint.Align.CENTER);
		 paint.setTextSize(81);
		 canvas.drawText(iconStr,75,100, paint);
	} catch (Exception e) {
		e.printStackTrace();
	}
     return mutable;
    }
    
    /**
     * The database row is matched by the entry's author string and removed before the list entry.
     * The hidden index is reset because positions have shifted.
     */
    public void deleteItem(int position)
    {
    	if(browserDao==null){
                return;
            }
        browserDao.deleteLabelByHref(items.get(position).getAuthor());
      items.remove(position);
      mHidePosition = -1;
      notifyDataSetChanged();
    }
    
    /**
     * Uses the launcher's INSTALL_SHORTCUT broadcast. The shortcut opens BrowserActivity with a
     * VIEW intent that carries the given URI.
     */
    public void addShortcut(String name,Uri uri,Bitmap icon){
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
     // 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        Intent shortcutIntent = new Intent(); // 点击快捷方式后的动作
        shortcutIntent.setClassName("com.my.browserplus", "com.my.browserplus.BrowserActivity");
        shortcutIntent.setAction("android.intent.action.VIEW");
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setData(uri);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 发出广播
        context.sendBroadcast(shortcut);
        
    }
    /**
     * Deletes every top label and then saves one per item in list order, so the stored order
     * follows the grid.
     */
    public void  updateDatabase()
    {
    	if(browserDao==null){
                return;
            }
    	
    	browserDao.deleteTopLabels();
		
    	for (int i = 0; i < items.size(); i++) {

    		ChapterEntity2 entity=  new ChapterEntity2();
    		entity.setContent(items.get(i).getAuthor());
    		entity.setHash(items.get(i).getStatus());
    		entity.setTag(items.get(i).getCoverUrl());
    		entity.setChapterUrl(items.get(i).getIntro());
    		entity.setChapterName(items.get(i).getCategory());
    		String pageCount=items.get(i).getTitle();
    		if(pageCount!=null)
    		{
    			// A non-numeric title throws NumberFormatException partway through, and only the
    			// rows saved before it remain.
    			entity.setWordCount(Integer.parseInt(pageCount));

    		}

    		browserDao.saveTopLabel(entity);
		}
    }
    
    public void showDeleteDialog(final int postion) {

    	ConfirmDialog dg = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {

    		@Override
    		public void onConfirm() {
    			// An exception from the DAO or the grid is caught and printed, so the dialog still
    			// closes normally.
    			try {
    				browserDao.deleteLabelByHref(items.get(postion).getAuthor());
    				gridview.removeItem(postion);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}

    		}

    		@Override
    		public void onCancel() {

    		}
    	},R.style.dialog_simple);
    	String name=items.get(postion).getStatus();
        // Names longer than 7 characters are cut to their first 6, so "ABCDEFGHI" shows as
        // "ABCDEF", while a name of exactly 7 is shown whole.
        if(name.length()>7)
        {
        	name=name.substring(0, 6);
        }
    	dg.setMessage("您确定要删除“" + name + "”吗?");
    	dg.setCancelText("取消");
    	dg.setConfirmText("确认");
    	dg.setCancelable(true);
    	dg.show();
    	dg.showRootLayout();
    }
}
