/*
 * Plain data holder for one site entry: public title, URL and icon URL fields with getters and
 * setters, plus level and position values that can only be set.
 */
package com.my.browserplus.utils;

public class HotSite {

	public String title;
	public String url;
	public String iconUrl;
	private int level;
	private int position;

	public HotSite(){};

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIconUrl(String iconUrl){
		this.iconUrl = iconUrl;
	}
}
