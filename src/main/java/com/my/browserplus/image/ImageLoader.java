package com.my.browserplus.image;

import android.widget.ImageView;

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
			imageView.setTag(url);
			imageView.setImageBitmap(null);
			
			ImageLoadTask task = new ImageLoadTask(imageView,fullSize);
			task.load(url);
		}
	}
	
	
	public boolean canDisplay(ImageView imageView){
		return true;
	}
}
