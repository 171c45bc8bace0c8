/*
 * Runs the launch sequence before the main browser screen. On first run it classifies storage,
 * gets privacy consent and a device OAID, and asks the settings server for remote configuration.
 * It then sets up storage paths and databases and hands off to BrowserActivity. Control moves
 * forward through callbacks rather than returns: consent leads to continueAfterOaid and
 * fetchSettings, every route shown in fetchSettings ends in syncStorageFlags, which calls init,
 * which ends in loadAppConfig and openBrowser. The handler brings asynchronous results back onto
 * the main thread, and much of the state set here lives in static fields of AppConfig and
 * BrowserApplication.
 */
package com.my.browserplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tormetra.publiccode.db.CaptchaDbHelper;
import com.tormetra.publiccode.db.CaptchaDbManager;
import com.tormetra.publiccode.db.FilterDao;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.CaptchaHelper;
import com.tormetra.publiccode.util.ClipboardHelper;
import com.tormetra.publiccode.util.PermissionHelper;
import com.tormetra.publiccode.view.WebPageLauncher;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.dao.DatabaseHelper;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.DomainFetcher;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ShortcutHelper;
import com.my.browserplus.webViewVideo.database.WebVideoDbHelper;
import com.tormetra.publiccode.noveltranscode.bookmark.BookmarkOpenHelper;
import video.download.core.db.VideoDbHelper;
import video.download.db.AppServiceHolder;
import com.qq.e.R;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SplashActivity extends Activity {

	private Context context;
	/**
	 * Handler message codes: msgContinue finishes storage setup on a later looper pass, and
	 * msgOaid carries the OAID result or the 2-second timeout.
	 */
	private final int msgContinue = 101;
	private final int msgOaid = 103;
	/**
	 * Set by whichever msgOaid arrives first, the OAID callback or the 2000 ms timeout, so
	 * continueAfterOaid runs once and later msgOaid messages are ignored.
	 */
	private boolean oaidReceived = false; // 标记OAID是否已获取
	/**
	 * True when the stored review state or the server reply marks this version as enabled;
	 * fetchSettings then skips the settings request.
	 */
	private boolean serverEnabled;
	/**
	 * Created on the main thread with no explicit looper, so it binds to the main looper and
	 * callbacks posted from elsewhere are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgContinue:
					// checkStorageState first bound app-specific paths and called
					// loadDatabaseData; this later pass switches to the external root before
					// saveDatabaseData and creating the download directory.
					setupStoragePaths(true);
					BrowserApplication.proxyEnabled = true;
					BrowserUtils.saveDatabaseData(SplashActivity.this);
					createCacheDir();
					break;
				case msgOaid:
					String str = "OAID：" + msg.obj;
					if (!oaidReceived) {
						oaidReceived = true;
						// A null obj means the empty timeout message won, so no OAID is stored but
						// the launch still continues.
						if (msg.obj != null) {
							AppConfig.setDeviceOaid(SplashActivity.this,msg.obj.toString());
							str = "OAID：" + msg.obj;
						}
						continueAfterOaid();
					}
					break;
			}
		}

	};

	/**
	 * Runs once per launch from syncStorageFlags; its last step, loadAppConfig, leaves the
	 * activity through openBrowser or the captcha dialog.
	 */
	private void init() {
		checkStorageState();

		// Read before the increments below, so a run count below 1 marks this launch as a new
		// user.
		if (ConfigStore.getInstance().getAppRunNumber() < 1) {
			PreferenceUtils.setNewUser(SplashActivity.this,true);
		}
			BrowserUtils.fetchWebsiteSettings(this);

		ConfigStore.getInstance().incrementAppRunNumber();//总打开次数
		ConfigStore.getInstance().incrementAppNewRunNumber();
		ConfigStore.getInstance().incrementAppDefNumber();
		BrowserApplication.fullScreenMode = PreferenceUtils.isFullscreen(this);

		recordLaunch();
		FictionConfig.init(this);

		loadAppConfig();
	}



	/**
	 * Forwards only a non-empty url extra from the launching intent, then finishes so the splash
	 * is not left under BrowserActivity.
	 */
	private void openBrowser() {
		PreferenceUtils.setStoragePermissionState(this,
				BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions));
		Intent origIntent = this.getIntent();
		Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
		if (origIntent != null) {
			String url = origIntent.getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				intent.putExtra("url", url);
			}
		}
		com.my.browserplus.utils.AppConfig.isLoggedIn = true;
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		SplashActivity.this.finish();
	}

	/**
	 * With storage permission and an existing package directory, it binds app-specific paths first
	 * and defers the switch to external paths to msgContinue. Otherwise it binds once according to
	 * the permission and creates the download directory now.
	 */
	private void checkStorageState() {
		boolean hasStorage = BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions);
		PreferenceUtils.setManualStoragePermission(SplashActivity.this,hasStorage);

		if (hasStorage && com.tormetra.publiccode.util.BrowserUtils.isPackageDirExists(SplashActivity.this)) {
			setupStoragePaths(false);
			BrowserUtils.loadDatabaseData(SplashActivity.this);
			handler.sendEmptyMessage(msgContinue);
		} else {
			setupStoragePaths(hasStorage);
			createCacheDir();
		}
	}

	/**
	 * Missing keys fall back through optInt to 0 for blackdevice and state and to -1 for
	 * devicestatecode. A state of 1 stores the review state for versionName, so the next
	 * fetchSettings for this version skips the request. A parse failure also reaches
	 * syncStorageFlags, so a bad reply does not stop the launch.
	 */
	private void applyServerConfig(String result) {
		try {
			JSONObject json = new JSONObject(result);
			com.tormetra.publiccode.util.BrowserUtils.applyRemoteConfig(this, json);
			AppConfig.setBlackMode(context, json.optInt("blackdevice", 0) == 1);
			AppConfig.setDeviceStateCode(this, json.optInt("devicestatecode", -1));
			serverEnabled = json.optInt("state", 0) == 1;
			if (serverEnabled) {
				AppConfig.setReviewState(SplashActivity.this, versionName);
			}
			if (json.has("location")) {
				PreferenceUtils.setCurrentCity(this, json.getString("location"));
			}
			if (json.has("scc")) {
				AppConfig.setSplashConfig(context, json.optString("scc"));
			}
			syncStorageFlags();
		} catch (Exception e) {
			syncStorageFlags();
			e.printStackTrace();
		}
	}

	/**
	 * 应用读取配置信息
	 * */
	private void loadAppConfig() {
		// Exactly three values from getUncompleteVerify show the captcha dialog before the browser
		// opens; a null DAO, any other array, or an exception opens the browser at once.
		try {
			FilterDao uncompleteVerify = null;
			if ((uncompleteVerify = CaptchaHelper.getDao(this)) != null) {
				int[] datas = uncompleteVerify.getUncompleteVerify();
				if (datas != null && datas.length == 3) {
					CaptchaHelper.showCaptchaDialog
							(SplashActivity.this, datas[0], datas[1], datas[2],
									(msg -> onSplashDone(msg)));
				} else {
					openBrowser();
				}
			} else {
				openBrowser();
			}
		} catch (Exception e) {
			openBrowser();
		}

	}

	/**
	 * Shows the consent page only while consent is not recorded. When consent is already recorded,
	 * the launch goes straight to fetchSettings; a new acceptance reaches it through the OAID
	 * path.
	 */
	private void showPrivacyPolicy() {
		if (!AppConfig.isPrivateStartCounts(this)) {
			WebPageLauncher.show(SplashActivity.this, new WebPageLauncher.Callback() {

				// Passes the OAID callback's value to the handler so it is processed on the main
				// thread, in the same place as the timeout.
				private void onOaid(String oaid) {
					Message message = handler.obtainMessage();
					message.obj = oaid;
					message.what = msgOaid;
					handler.sendMessage(message);
				}
				@Override
				public void onAccept() {
					BrowserApplication.getInstance().initSdks();
					AppConfig.setPrivateStartCounts(SplashActivity.this,
								true);
						// Timeout fallback: if no OAID arrives within 2000 ms, this empty msgOaid
						// continues the launch without one.
						handler.sendEmptyMessageDelayed(msgOaid, 2000);
					UMConfigure.getOaid(SplashActivity.this, oaid -> onOaid(oaid));
				}

				@Override
				public void onReject() {
					// Declining closes the splash without opening the browser.
					SplashActivity.this.finish();
				}
			});
		} else {
				fetchSettings();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A stored run date of "0" resets RunNumNight to 1. Otherwise isDateBeforeTime(now, stored)
	 * chooses between incrementing it and resetting it to 1. The current time is then saved as
	 * yyyy-MM-dd HH:mm:ss for the next launch.
	 */
	private void recordLaunch() {
		Date nowTime = new Date();
		String tmp = PreferenceUtils.getRunDate(this);
		boolean isFrequent = false;
		if (!tmp.equals("0") && BrowserUtils.isDateBeforeTime(nowTime, tmp)) {
			isFrequent = true;
		}
		if (isFrequent) {
			PreferenceUtils.setRunNumNight(this, PreferenceUtils.getRunNumNight(this) + 1);
		} else {
			PreferenceUtils.setRunNumNight(this, 1);
		}
		PreferenceUtils.setRunDate(this, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowTime));
	}

	/**
	 * The phone flag is written only while it is 0: 1 with the permission, 2 without, so the first
	 * observed state sticks. The storage flag becomes 1 when permission is held and the flag is 0
	 * or the cache directory exists, and 2 only when permission is missing and the flag is 0. Ends
	 * by calling init.
	 */
	private void syncStorageFlags() {
		if (BrowserUtils.hasPermissions(this, PermissionHelper.phonePermissions)) {
			if ((AppConfig.getPhonePermission(this)) == 0) {
				AppConfig.setPhonePermission(this, 1);
			}
		} else {
			if ((AppConfig.getPhonePermission(this)) == 0) {
				AppConfig.setPhonePermission(this, 2);
			}
		}
		boolean hasStorage = BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions);
		boolean manualStorage = (AppConfig.getStoragePermission(this)) == 0;
		// This class has not yet called setupStoragePaths in this launch, so cacheDir still holds
		// whatever value it had before.
		boolean cacheExists = new File(com.my.browserplus.utils.AppConfig.cacheDir + this.getPackageName()).exists();
		if (hasStorage) {
			if (manualStorage || cacheExists) {
				AppConfig.setStoragePermission(this, 1);
			}
		} else {
			if (manualStorage) {
				AppConfig.setStoragePermission(this, 2);
			}
		}
		init();
	}

	/**
	 * true roots files in shared storage (the public Download folder when isRestricted, else the
	 * storage root) keyed by package name; false uses the app-specific external files directory
	 * with the fixed key "packagename".
	 */
	private void setupStoragePaths(boolean externalStorage) {
		if (externalStorage) {
			if (com.tormetra.publiccode.util.BrowserUtils.isRestricted(this)) {
				com.my.browserplus.utils.AppConfig.storageRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
			} else {
				com.my.browserplus.utils.AppConfig.storageRoot = Environment.getExternalStorageDirectory() + File.separator;
			}
			com.my.browserplus.utils.AppConfig.packageNameKey = getPackageName();
		} else {
			com.my.browserplus.utils.AppConfig.storageRoot = getExternalFilesDir("") + File.separator;
			com.my.browserplus.utils.AppConfig.packageNameKey = "packagename";
		}
		// Example: root /storage/emulated/0/ with channelName abc gives downloadDir, cacheDir and
		// ClipboardHelper.dataDir all equal to /storage/emulated/0/abc/, and tempPngPath
		// /storage/emulated/0/temp.png.
		com.my.browserplus.utils.AppConfig.tempPngPath = com.my.browserplus.utils.AppConfig.storageRoot + "temp.png";
		com.my.browserplus.utils.AppConfig.downloadDir = com.my.browserplus.utils.AppConfig.storageRoot + com.my.browserplus.utils.AppConfig.channelName + File.separator;
		com.my.browserplus.utils.AppConfig.cacheDir = com.my.browserplus.utils.AppConfig.storageRoot + com.my.browserplus.utils.AppConfig.channelName + File.separator;
		ClipboardHelper.dataDir = com.my.browserplus.utils.AppConfig.storageRoot + com.my.browserplus.utils.AppConfig.channelName + File.separator;

		// Helpers are rebuilt on every call after the paths are set, so when this runs twice
		// (false, then true via msgContinue) the second construction and its externalStorage value
		// win.
		BrowserUtils.setupDownloadConfig(this);
		DatabaseHelper.initPackagePath(this);
		DatabaseManager.setHelper(new DatabaseHelper(this));
		BookmarkOpenHelper.init(this);
		com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.init(new BookmarkOpenHelper(this));
		VideoDbHelper.init(this);
		AppServiceHolder.setDbHelper(new VideoDbHelper(this));
		com.my.browserplus.webViewVideo.database.DatabaseManager.init(new WebVideoDbHelper(this));
		CaptchaDbManager.init(CaptchaDbHelper.openWithStorage(this, externalStorage));
	}

	/**
	 * Filled by fetchSettings and reused by applyServerConfig; stays empty if the package lookup
	 * fails.
	 */
	private String versionName = "";

	private void fetchSettings() {
		String appName = getPackageName();
		try {
			versionName = getPackageManager().getPackageInfo(appName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		// A stored review state of "1" for this exact version skips the network request entirely.
		serverEnabled = PreferenceUtils.getReviewState(SplashActivity.this,versionName).equals("1");

		if (!serverEnabled) {
			try {
				ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				String channel = info.metaData.getString("UMENG_CHANNEL");
				// init increments the run count only later. Counts 0 and 1 still add
				// getlocation=1; after an earlier launch has raised the count to 2, the parameter
				// is dropped.
				String baseUrl = ConfigStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=5"
						+ "&PackageName=" + appName + "&Version=" + versionName + "&Channel=" + channel + "&device="
						+ com.tormetra.publiccode.util.BrowserUtils.getDeviceUniqueId(SplashActivity.this)
						+ (ConfigStore.getInstance().getAppRunNumber() <= 1 ? "&getlocation=1" : "");
				String params = baseUrl + DomainFetcher.buildDeviceQuery(this);
				// The user agent is URL-encoded as UTF-8 so its spaces and slashes do not break
				// the query string.
				String requestUrl = params + "&useragent=" + URLEncoder.encode(com.tormetra.publiccode.util.BrowserUtils.getHuaweiUserAgent(context), "UTF-8");

				// Asynchronous: success goes to applyServerConfig and failure to onRequestFailed,
				// and both end in syncStorageFlags.
				RetrofitClient.getAsync(this,requestUrl,(SplashActivity.this::applyServerConfig),(SplashActivity.this::onRequestFailed));
			} catch (Exception e) {
				syncStorageFlags();
				e.printStackTrace();
			}
		} else {
			syncStorageFlags();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the splash starts into an existing task, it closes at once instead of running the
		// launch sequence again.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		context = this;
		BrowserApplication.appState = 0;
		setContentView(R.layout.activity_start);

		checkStorage();

		showPrivacyPolicy();
	}

	/**
	 * Runs only while the stored user type is -1, so the classification is made once and then
	 * remembered. The first existing location wins: storage root 1, Download 2, package data dir
	 * 3, none 0. For 0 on Android 11 and later, it tries a database on the external path and
	 * stores 2 if that is unavailable.
	 */
	private void checkStorage() {

			if (AppConfig.getAdapterAndroid11UserType(SplashActivity.this)
					== -1) {
				String info1 = "存储根目录存在：" + com.tormetra.publiccode.util.BrowserUtils.isExternalDirExists(this);
				String info2 = "Download目录存在：" + com.tormetra.publiccode.util.BrowserUtils.isDownloadDirExists(this);
				String info3 = "Android/Data目录存在：" + com.tormetra.publiccode.util.BrowserUtils.isPackageDirExists(this);

				int userType;
				if (com.tormetra.publiccode.util.BrowserUtils.isExternalDirExists(this)) {
					userType = 1;
				} else if (com.tormetra.publiccode.util.BrowserUtils.isDownloadDirExists(this)) {
					userType = 2;
				} else if (com.tormetra.publiccode.util.BrowserUtils.isPackageDirExists(this)) {
					userType = 3;
				} else {
					userType = 0;
				}

				AppConfig.setAdapterAndroid11UserType(
						SplashActivity.this, userType);

				if (userType == 0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						com.my.browserplus.dao.DatabaseHelper.initExternalPath(this);
						DatabaseManager.setHelper(new DatabaseHelper(this));
						boolean available = DatabaseManager.getInstance().isDatabaseAvailable();
						if (!available) {
							AppConfig.setAdapterAndroid11UserType(
									SplashActivity.this, 2);
						}
					}
				}
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending msgContinue, msgOaid or timeout message so none runs after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private void continueAfterOaid() {
		DomainFetcher.postAppSettings(this, 5959);
		fetchSettings();
	}

	/**
	 * Reached once per launch, either directly from checkStorageState or through msgContinue.
	 * Creates downloadDir with any missing parents, then adds a launcher shortcut named after the
	 * app.
	 */
	private void createCacheDir() {
		File cacheDir = new File(com.my.browserplus.utils.AppConfig.downloadDir);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		ShortcutHelper helper = new ShortcutHelper(context);
		helper.addShortcut(getString(R.string.app_name));
	}

	/**
	 * Callback of the captcha dialog; the launch continues to the browser.
	 */
	private void onSplashDone(String result) {
		openBrowser();
	}

	private void onRequestFailed(String result) {
		syncStorageFlags();
	}

	/**
	 * Consumes back and home so the key cannot dismiss the splash while the launch sequence runs;
	 * other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
