/*
 * Binds a list of HotSite entries to a three-column grid of cells, each with a title, an icon and
 * spacer and divider views. Each cell's position decides whether the left spacer and bottom
 * divider show. The icon is taken from a bundled drawable named after the URL's file name, falls
 * back to ImageLoader on the URL, and uses a placeholder when there is no URL. A null list counts
 * as empty, and setData replaces the list.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;
import com.my.browserplus.utils.HotSite;
import com.my.browserplus.image.ImageLoader;

import java.util.List;

public class HotFragmentAdapter extends BaseAdapter {

	private Context context;
	private List<HotSite> dataList;
	/**
	 * The list is kept as given and may be null, which getCount and getItem treat as having no
	 * items.
	 */
	public HotFragmentAdapter(Context context, List<HotSite> list) {
		super();
		this.context = context;;
		this.dataList = list;
	}
	
	
	
	class HotFragmentViewHolder{
		RelativeLayout container;
		ImageView image;
		TextView title;
		TextView leftSpacer;
		TextView bottomDivider;
	}

	@Override
	public int getCount() {
		if(dataList!=null){
			return dataList.size();

		}else{
			return  0;
		}
	}

	@Override
	public HotSite getItem(int position) {
		if(dataList!=null){
			return dataList.get(position);

		}else{
			return  null;
		}
	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HotFragmentViewHolder holder = null;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.item_hot_site, null);
			holder = new HotFragmentViewHolder();
			holder.container = (RelativeLayout) view.findViewById(R.id.rl_container);
			holder.image = (ImageView) view.findViewById(R.id.imageView);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.leftSpacer = (TextView) view.findViewById(R.id.tv_leftspacer);
			holder.bottomDivider = (TextView) view.findViewById(R.id.tv_bottomdivider);
			view.setTag(holder);
		}else{
			holder = (HotFragmentViewHolder) view.getTag();
		}
		
		// Comes from getItem, which returns null when the list is null. A null list gives a count
		// of 0, though, so getView is not reached for it.
		HotSite site = getItem(position);
		
		holder.title.setText(site.getTitle());
		// Position 0, 3, 6 and so on starts a row of three, so the left spacer is hidden there;
		// INVISIBLE keeps its width so the columns stay aligned.
		if((position+1)%3==1){
			holder.leftSpacer.setVisibility(View.INVISIBLE);
		}else{
			holder.leftSpacer.setVisibility(View.VISIBLE);
		}
		
		if (BrowserApplication.nightMode)
		{
			holder.title.setTextColor(Color.parseColor("#999999"));
		}else{
			holder.title.setTextColor(Color.parseColor("#444444"));
		}
		// The last three positions get no bottom divider. For example, with a count of 8,
		// positions 5, 6 and 7 have none.
		if(position>=getCount()-3){
			holder.bottomDivider.setVisibility(View.GONE);
		}else{
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}
		  String  coverUrl = site.getUrl();
        if (coverUrl != null && !coverUrl.equals("")){
            //r说明是本地资源图片
            String bookUrl = coverUrl;
            if (coverUrl.startsWith("http")){
                int nameStart = coverUrl.lastIndexOf("/") + 1;
                bookUrl = coverUrl.substring(nameStart, Math.max(nameStart, coverUrl.length() - 4));
            }

            String resNameKey = "r" + bookUrl;
            Bitmap bmp = decodeBitmapFromResource(resNameKey);
            // The bundled drawable takes priority; otherwise ImageLoader loads the full URL into
            // the image view.
            if (bmp != null) {
                holder.image.setImageBitmap(bmp);
            } else {
                ImageLoader.loadImage(context, coverUrl, holder.image);
            }

        }else{
        	// With no URL, ImageLoader's placeholder is shown, passing an empty key.
        	String useDefaultkey = "";
        	ImageLoader.loadPlaceholder(context, useDefaultkey, holder.image);
        }
		return view;
	}
	
	
	
	/**
	 * Replaces the list without notifying the grid, so the change only appears once
	 * notifyDataSetChanged is called.
	 */
	public void setData(List<HotSite> list) {
		this.dataList = list;
	}

    /**
     * Two-pass decode in RGB_565 at full size; unlike the other adapters, there is no sample-size
     * reduction here.
     */
    private Bitmap decodeBitmapFromPath(String picturePath){

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(picturePath, options);

    }

    /**
     * Decodes the drawable named resNameKey in RGB_565; a null result makes getView fall back to
     * ImageLoader.
     */
    private Bitmap decodeBitmapFromResource(String resNameKey){

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(context.getResources(), getResource(resNameKey));
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(),
                getResource(resNameKey), options);


    }

    /**
     * Returns the app drawable id for that name, or 0 when none exists.
     */
    private int getResource(String resName) {
        Resources res = context.getResources();
        return res.getIdentifier(resName, "drawable", context.getPackageName());

    }
}
