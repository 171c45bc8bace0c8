package com.my.browserplus.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.my.browserplus.BrowserApplication;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

import org.adblockplus.libadblockplus.R;

public class ImageLoadTask extends AsyncTask<String, Movie, Bitmap> {

	/**
	 * Weak so that a pending task does not keep a discarded view alive.
	 */
	private WeakReference viewRef;
	private int fullSize;
	private String url;

	public ImageLoadTask(ImageView v,int fullSize){
		this.viewRef = new WeakReference(v);
		this.fullSize = fullSize;
	}


	private Bitmap decodeFile(String filePath){
		try {
			File f = new File(filePath);
			boolean exist = f.exists();
			if(!exist) {
				return BitmapFactory.decodeResource(BrowserApplication.getInstance().getResources(), R.drawable.app_web_browser_sm);
			}
			FileInputStream fis = new FileInputStream(filePath);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inTempStorage = new byte[100 * 1024];
			// RGB_565 stores 2 bytes per pixel and has no alpha channel.
			opt.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
			opt.inPurgeable = true;
			// A fullSize of 1 decodes at full resolution. Any other value asks the decoder to
			// subsample by 6, shrinking each dimension.
			opt.inSampleSize = fullSize == 1 ? 1 : 6;
			opt.inInputShareable = true;
			return BitmapFactory.decodeStream(fis, null, opt);
		} catch (Exception e) {
			return null;
		}
	}


	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		Bitmap bitmap=null;
		try {
			if (url.startsWith("assets://")) {
				String assetName = url.substring(9, url.length());
				bitmap = BitmapFactory.decodeStream(BrowserApplication.getInstance().getAssets().open(assetName));
			} else if (url.startsWith("file://")) {
				bitmap = decodeFile(url.substring(7, url.length()));
			} else {
				bitmap = decodeFile(url);
			}
			return bitmap == null ? BitmapFactory.decodeResource(BrowserApplication.getInstance().getResources(), R.drawable.app_web_browser_sm) : bitmap;
		} catch (Exception e) {
			try {
				bitmap   = BitmapFactory.decodeResource(BrowserApplication.getInstance().getResources(), R.drawable.app_web_browser_sm);
			} catch (Exception e1) {

			}
		}
		return bitmap;
	}


	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if(viewRef !=null) {
			if (bitmap != null) {
				ImageView imageView = (ImageView) viewRef.get();
				if(imageView != null) {
					if (imageView.getTag().equals(url)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}

		}

	}


	/**
	 * Call this instead of execute, since onPostExecute compares the view's tag with the url
	 * stored here.
	 */
	public void load(String... params) {
		this.url = params[0];
		this.execute(params);
	}
}
