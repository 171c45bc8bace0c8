/*
 * Persists browser settings and counters in the private "config" SharedPreferences file through
 * one lazily created shared instance. Each getter reads one key with a fallback default. Each
 * setter opens an editor, writes one key and commits it synchronously. Methods that take a Context
 * call initPrefs first, which opens the same file only while prefs is still null. The other
 * methods use prefs as the constructor set it from the application instance. Search-engine URLs,
 * several run counters and a few state flags all share this one file.
 */
package com.my.browserplus.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.utils.DomainFetcher;

public class ConfigStore {
	
	/**
	 * Created on the first getInstance call and returned unchanged by every later call.
	 */
	private static ConfigStore instance;
	private String whitelistKey="whitelist_hwz";
	private String blacklistKey="blacklist_hwz";
	private SharedPreferences prefs;

	private ConfigStore(){
		if(null==prefs){
			prefs= BrowserApplication.getInstance().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
	}
	public static ConfigStore getInstance(){
		if(null==instance){
			instance=new ConfigStore();
		}
		return instance;
	}
	
	public String getSogouSearchUrl(Context context){
		initPrefs(context);
		return prefs.getString("sogousearchurl", "https://wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=");
	}
	
	public long getAppNewRunNumber(){
		return prefs.getLong("app_new_run_number_key", 0);
	}
	public long getAppDefNumber(){
		return prefs.getLong("app_def_number_key", 0);
	}
	public void setHasChangeSearchEngine(Context context,boolean hasChange){
		initPrefs(context);
		Editor editor = prefs.edit();
		editor.putBoolean("hasChangeSearchEngine", hasChange);
		editor.commit();
	}
	/**
	 * Reads the stored value (0 when the key is absent) and writes it back plus one, so the first
	 * call on a fresh file stores 1.
	 */
	public void incrementAppDefNumber(){
		Editor editor = prefs.edit();
		editor.putLong("app_def_number_key", getAppDefNumber()+1);
		editor.commit();
	}
	public void initPrefs(Context context){
		if(null==prefs){
				prefs=context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		}
	}
	public String getValidDomain(){
		// Falls back to the first entry of DomainFetcher.DOMAINS when no validdomain value has
		// been stored.
		return prefs.getString("validdomain", DomainFetcher.DOMAINS[0]);
	}
	public void setSearchUrl(Context context,String str){
		initPrefs(context);
		Editor editor = prefs.edit();
		editor.putString("searchurl", str);
		editor.commit();
	}
	/**
	 * Sets the counter to 1, not 0, so the next incrementAppNewRunNumber after a reset stores 2.
	 */
	public void resetAppNewRunNumber(){
		Editor editor = prefs.edit();
		editor.putLong("app_new_run_number_key", 1);
		editor.commit();
	}
	public int getSettingNumber(){
		return prefs.getInt("settingnumber_key", 0);
	}
	public String getBaiduSearchUrl(Context context){
		initPrefs(context);
		return prefs.getString("baidusearchurl", "https://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=");
	}
	public void setSettingNumber(int settings){
		Editor editor = prefs.edit();
		editor.putInt("settingnumber_key", settings);
		editor.commit();
	}
	public void setBaiduSearchUrl(Context context,String str){
		initPrefs(context);
		Editor editor = prefs.edit();
		editor.putString("baidusearchurl", str);
		editor.commit();
	}
	public void setSo360Search(Context context,String str){
		initPrefs(context);
		Editor editor = prefs.edit();
		editor.putString("so360search", str);
		editor.commit();
	}
	public int getMarketCommentState(){
		return prefs.getInt("marketcomment_state", 0);
	}
	public void setMarketCommentState(int state){
		Editor editor = prefs.edit();
		editor.putInt("marketcomment_state", state);
		editor.commit();
	}
	public String getBdFilmUrl(Context context){
	  
		// The default argument is evaluated before getString runs, so getBaiduSearchUrl is read
		// even when bdfilmurl is stored; the fallback is that Baidu URL with a fixed
		// percent-encoded keyword appended.
		return prefs.getString("bdfilmurl",ConfigStore.getInstance().getBaiduSearchUrl(context)+"%E7%94%B5%E5%BD%B1");
	}
	public String getSearchUrl(Context context){
		initPrefs(context);
		// Falls back to the same Baidu URL as getBaiduSearchUrl; WebViewFactory checks this value
		// for "baidu.com" to choose its search site.
		return prefs.getString("searchurl", "https://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=");
		
	}
	// 关键词里会截断或改变查询的字符先转义
	public static String escapeKeyword(String keyword){
		// Percent signs must be replaced first: "50% a&b" becomes "50%25%20a%26b", whereas
		// escaping the space first would turn its "%20" into "%2520"; a null keyword throws
		// NullPointerException.
		return keyword.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace(" ", "%20");
	}
	public void putString(String key,String value){
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	} 
	public void setAppDefNumber(long defNumber){
		Editor editor = prefs.edit();
		editor.putLong("app_def_number_key", defNumber);
		editor.commit();
	}
	public void incrementAppNewRunNumber(){
		Editor editor = prefs.edit();
		editor.putLong("app_new_run_number_key", getAppNewRunNumber()+1);
		editor.commit();
	}
	
	public void setSogouSearchUrl(Context context,String str){
		initPrefs(context);
		Editor editor = prefs.edit();
		editor.putString("sogousearchurl", str);
		editor.commit();
	}
	

	/**
	 * Same read-then-write pattern as incrementAppDefNumber, but on the separate
	 * app_run_number_key counter.
	 */
	public void incrementAppRunNumber(){
		Editor editor = prefs.edit();
		editor.putLong("app_run_number_key", getAppRunNumber()+1);
		editor.commit();
	}
	public boolean hasChangeSearchEngine(Context context){
		initPrefs(context);
		return prefs.getBoolean("hasChangeSearchEngine", false);
	}
	public void setShenmaSearch(Context context,String str){
		initPrefs(context);
		Editor editor = prefs.edit();
		editor.putString("shenmasearch", str);
		editor.commit();
	}
	public void storeString(String key, String value){
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public long getAppRunNumber(){
		return prefs.getLong("app_run_number_key", 0);
	}

}
