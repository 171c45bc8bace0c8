/*
 * Reports free space on one storage volume. The constructor finds the storage manager's
 * getVolumePaths method by reflection. getStorageInfo calls that method, picks a path, and returns
 * a Bundle with the path under "result" and its free megabytes under "count". Any failure there
 * returns an empty Bundle.
 */
package com.my.browserplus.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

public class ConfigLoader {

	private Context appContext;
	private Method volumePathsMethod;
	private StorageManager storageManager;

	public ConfigLoader(Context paramContext) {
		this.appContext = paramContext;
		if (this.appContext != null) {
			this.storageManager = (StorageManager)paramContext.getSystemService(Context.STORAGE_SERVICE);
			try {
				this.volumePathsMethod = (this.storageManager.getClass()).getMethod("getVolumePaths");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	private float blocksToMegabytes(StatFs paramStatFs) {
		if (paramStatFs != null) {
			// Multiplies free blocks by the block size in MiB, so 1000 blocks of 4096 bytes give
			// about 3.91.
			return 1.0F * paramStatFs.getAvailableBlocks() * (paramStatFs.getBlockSize() / 1048576.0F);
		}
		// A null StatFs counts as no free space.
		return 0.0F;
	}

	private StatFs createStatFs(String paramString) {
		try {
			return new StatFs(paramString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Bundle getStorageInfo() {
		Bundle localBundle = new Bundle();
		try {
			String[] vPaths = (String[])this.volumePathsMethod.invoke(this.storageManager);
			Method volumeStateMethod = (this.storageManager.getClass()).getMethod("getVolumeState", String.class);
			// The first path is used when there is only one path or when the first path is
			// "mounted"; otherwise the second path is used.
			String path = (vPaths.length < 2 || "mounted".equals(volumeStateMethod.invoke(this.storageManager, vPaths[0])))?vPaths[0]:vPaths[1];
			if("".equals(path)){
				localBundle.putFloat("count",0.0F);
			}else{
				localBundle.putFloat("count",getAvailableMegabytes(path));
			}
			localBundle.putString("result",path);
		} catch (Exception e) {

		}
		return localBundle;
	}
	
	public float getAvailableMegabytes(String paramString){
		return blocksToMegabytes(createStatFs(paramString));
	}
}
