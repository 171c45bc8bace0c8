/*
 * Lists and deletes saved images for the app's channel. With storage permission, queryImages reads
 * MediaStore rows in the channel's bucket under the download directory, newest first, and
 * deleteImage removes both the file and its MediaStore row by id. Without permission, queryImages
 * lists the files in the channel folder of the app's external files directory, giving items with
 * only a path, and deleteImage removes only the file. Errors are caught and either printed or
 * turned into an empty list.
 */
package com.my.browserplus.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tormetra.publiccode.bean.ImageSys;
import com.tormetra.publiccode.util.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageUtils {
	/**
	 * Values stay null; only the keys, which are lower-case extensions with the dot, matter.
	 */
	private static HashMap<String, String> imageExtensions = new HashMap<>();

	static {
		imageExtensions.put(".jpg", null);
		imageExtensions.put(".jpeg", null);
		imageExtensions.put(".png", null);
	}

	/**
	 * 删除一张图片
	 */
	public static void deleteImage(ImageSys item, Context context) {
		try {
			if (BrowserUtils.hasPermissions(context, PermissionHelper.storagePermissions)) {
				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				File file = new File(item.path);
				if (file.exists()) {
					file.delete();
				}
				ContentResolver cr = context.getContentResolver();
				// The row is matched on _ID, so item.id must come from a MediaStore query.
				cr.delete(uri, MediaStore.Images.ImageColumns._ID + " =? ", new String[]{item.id});
			} else {
				File file = new File(item.path);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception et) {
			et.printStackTrace();
		}
	}

	/**
	 * 查询图片
	 */
	@SuppressLint("InlinedApi")
	public static List<ImageSys> queryImages(Context context) {
		try {
			List<ImageSys> imageSysList = new ArrayList<>();
			if (BrowserUtils.hasPermissions(context, PermissionHelper.storagePermissions)) {
				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver cr = context.getContentResolver();
				Cursor cursor = cr.query(uri, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =? ", new String[]{AppConfig.channelName},
						MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// Rows that are in the bucket but outside the download directory are skipped.
					if (!path.startsWith(AppConfig.downloadDir)) {
						continue;
					}
					String strId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
					long dataModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
					long width = 0;
					long height = 0;
					// Below SDK 17, width and height stay 0 and are stored as "0".
					if (BrowserUtils.getSdkVersion() >= 17) {
						width = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
						height = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
					}

					ImageSys imageSysItem = new ImageSys();
					imageSysItem.id = strId;
					imageSysItem.width = width + "";
					imageSysItem.height = height + "";
					imageSysItem.path = path;
					// Size is truncated to whole kilobytes, so 1536 bytes becomes "1KB".
					imageSysItem.size = ((size / 1024) + "KB");
					// DATE_MODIFIED is in seconds, which is the unit formatDateTime expects.
					imageSysItem.dataModified = (TimeFormatUtil.formatDateTime(dataModified) + "");
					imageSysList.add(imageSysItem);
				}
				cursor.close();
			} else {
				String downloadDir = context.getExternalFilesDir("") + File.separator + AppConfig.channelName;
				// If the folder is missing, listFiles yields null and the loop throws, so the
				// catch returns an empty list.
				File[] files = new File(downloadDir).listFiles();
				for (File file : files) {
					if (!file.isDirectory()) {
						ImageSys imageSysItem = new ImageSys();
						imageSysItem.path = (file.getAbsolutePath());
						imageSysList.add(imageSysItem);
					}
				}

			}
			return imageSysList;
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	public static void deleteImages(List<ImageSys> list, Context context) {
		for (int i = 0; i < list.size(); i++) {
			deleteImage(list.get(i), context);
		}
	}
}
