/*
 * Fills an ImageView from a url in two ways. The singleton's display tags the view and runs an
 * ImageLoadTask. The static helpers use Glide and show the built-in app_web_browser_sm drawable
 * either on error or while loading.
 */
package com.my.browserplus.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.adblockplus.libadblockplus.R;

public class ImageLoader {

	private static ImageLoader instance ;
	
	private ImageLoader(){};

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}


	public void display(ImageView imageView ,String url ,int fullSize){
		if(canDisplay(imageView)){
			// The task applies its bitmap only while the tag still equals this url. Clearing the
			// image keeps the previous picture from showing in the meantime.
			imageView.setTag(url);
			imageView.setImageBitmap(null);
			
			ImageLoadTask task = new ImageLoadTask(imageView,fullSize);
			task.load(url);
		}
	}
	
	
	public boolean canDisplay(ImageView imageView){
		return true;
	}

	public static void loadImage(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).error(R.drawable.app_web_browser_sm).into(imageView);
	}

	public static void loadPlaceholder(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).placeholder(R.drawable.app_web_browser_sm).into(imageView);
	}
}
