/*
 * Shows a fixed array of strings as grid cells, one text label each. The label background switches
 * between the day and night drawables according to BrowserApplication.nightMode. The array is
 * never copied, so getCount always reflects its current length.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;

public class HotCityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] arrays;
	private Context mContext;

	public HotCityAdapter(Context context, String[] arrys) {
		mContext = context;
		arrays = arrys;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrays.length;
	}

	@Override
	public Object getItem(int position) {
		return arrays[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotCityViewHolder mHolder;
		if (convertView == null) {
			mHolder = new HotCityViewHolder();
			// Inflating with a null parent skips the parent's layout params, and the new view gets
			// its holder as a tag for reuse.
			convertView = inflater.inflate(R.layout.item_hotcity_gridview, null);
			mHolder.label = (TextView) convertView.findViewById(R.id.tv_item_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HotCityViewHolder) convertView.getTag();
			
		}
		String arry = arrays[position];
		mHolder.label.setText(arry);
		// The background is set on every bind, because a recycled view keeps whichever background
		// it was last given.
		if (BrowserApplication.nightMode)
		{
			mHolder.label.setBackgroundResource(R.drawable.gridview_item_bg_nig);
		}else{
			mHolder.label.setBackgroundResource(R.drawable.gridview_item_bg);
		}
		return convertView;
	}

	private class HotCityViewHolder {
		private TextView label;
	}

}
