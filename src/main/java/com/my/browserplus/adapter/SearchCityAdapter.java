/*
 * Lists city name strings in a BaseAdapter, with one TextView per row. The row view is reused
 * through a holder kept in the view tag. The list passed to the constructor is held by reference
 * and must not be null, because getCount reads its size.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.browserplus.R;

import java.util.ArrayList;

public class SearchCityAdapter extends BaseAdapter{
	private ArrayList<String> mList;
	private LayoutInflater inflater;
	private Context mContext;
	
	public SearchCityAdapter(Context context,ArrayList<String> list){
		mContext=context;
		mList=list;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CityHolder holder=null;
		// A new row builds and tags its holder, while a recycled row reads the holder back, so
		// findViewById runs once per row view.
		if(convertView==null){
			holder=new CityHolder();
			// The row is inflated without a parent, so layout parameters on the row root are not
			// resolved against the list.
			convertView=inflater.inflate(R.layout.item_city,null);
			holder.nameView=convertView.findViewById(R.id.tv_weatherdialog_name);
			convertView.setTag(holder);
		}else{
			holder=(CityHolder) convertView.getTag();
		}

		final String city=mList.get(position);
		holder.nameView.setText(city);
		return convertView;
	}

	private class CityHolder{
		private TextView nameView;
	}
}
