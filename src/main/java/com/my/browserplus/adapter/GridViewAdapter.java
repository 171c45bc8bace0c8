/*
 * Feeds a grid of BookEntity cells, each showing the status text and an icon, with colours and
 * icon opacity that follow BrowserApplication.nightMode. The icon is picked the same way as in the
 * drag grid: a bundled drawable named from the cover URL, otherwise ImageLoader on the full URL,
 * otherwise a letter tile drawn from the status and category. The adapter also holds a notice
 * count that callers set and read back.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;
import com.my.browserplus.entity.BookEntity;
import com.my.browserplus.image.ImageLoader;
import com.my.browserplus.utils.PreferenceUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Notice count set through updateGameNotice and read through getGameNotice.
	 */
	private int mGameNoticeNum = 0;
    private List<BookEntity> mDatas;
    private Context context;

    public GridViewAdapter(Context context,List<BookEntity> list)
    {
        inflater =LayoutInflater.from(context);
        this.context=context;
        mDatas=list;
    }

    class  GridViewHolder{
        TextView title;
        ImageView icon;
    }

    /**
     * Reuses the tagged holder when a recycled view is passed in, and looks up the child views by
     * numeric ids only on first inflation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder holder =null;

        if(convertView==null){
            convertView=inflater.inflate(R.layout.grid_item,parent,false);
            holder=new GridViewHolder();
            holder.title=(TextView)convertView.findViewById(2131364293);
            holder.icon = (ImageView) convertView.findViewById(2131362830);
            convertView.setTag(holder);

        }else{
            holder=(GridViewHolder)convertView.getTag();
        }
        holder.title.setText(mDatas.get(position).getStatus());
        // In night mode the icon is drawn at 60% opacity and the title in a lighter grey; alpha is
        // reset to 1.0 otherwise, because recycled views keep whatever was set last.
        if (BrowserApplication.nightMode)
        {
        	holder.icon.setAlpha(0.6f);
        	holder.title.setTextColor(Color.parseColor("#999999"));
        }else{
        	holder.icon.setAlpha(1.0f);
        	holder.title.setTextColor(Color.parseColor("#171717"));
        }

        String  coverUrl = mDatas.get(position).getCoverUrl();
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
            // A bundled drawable takes priority; otherwise ImageLoader loads the untrimmed cover
            // URL into the icon.
            if (bmp != null) {
                holder.icon.setImageBitmap(bmp);
            } else {
                String useDefaultkey = "img:" + mDatas.get(position).getCoverUrl();
                    ImageLoader.loadImage(context, mDatas.get(position).getCoverUrl(), holder.icon);
            }

        }else{
            // With no cover, builds a tile from the first character of the status and the category
            // colour, so the status must not be empty.
            holder.icon.setImageBitmap(getThumb(mDatas.get(position).getStatus().substring(0, 1), mDatas.get(position).getCategory()));
        }
        return convertView;
    }

    /**
     * Two-pass file decode: the first pass reads only the bounds, and the second decodes in
     * RGB_565, at half width and half height when the device is not high performance.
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
     * Decodes the drawable named resNameKey using the same sampling rules; getView takes a null
     * result to mean there is no bundled icon.
     */
    private Bitmap decodeBitmapFromResource(String resNameKey){

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(context.getResources(), getResource(resNameKey));
        options.inJustDecodeBounds = false;
        if (!PreferenceUtils.isHighPerformance(BrowserApplication.appContext))
        {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(),
                getResource(resNameKey), options);


    }

    private int getResource(String resName) {
        Resources res = context.getResources();
        return res.getIdentifier(resName, "drawable", context.getPackageName());

    }

    /**
     * Fills a 150x150 bitmap with colorStr and draws iconStr in white at size 81, centred at (75,
     * 100). An unparsable colour is caught, and the bitmap is returned without the drawing.
     */
    private Bitmap getThumb(String iconStr,String colorStr)
    {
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

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }
    
    /**
     * Stores the count and redraws the grid.
     */
    public void updateGameNotice(int num) {
    	mGameNoticeNum = num;
    	notifyDataSetChanged();
    }
    
    public int getGameNotice() {
    	return mGameNoticeNum;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
