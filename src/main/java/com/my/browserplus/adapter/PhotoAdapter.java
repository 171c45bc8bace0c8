/*
 * Feeds a GridView of images loaded with Glide from each ImageSys path, and has two modes that
 * setEdit switches between. In browse mode a tap opens PhotoWallAcitvity with the tapped index,
 * and a long press calls the long-click listener and marks that item selected. In edit mode each
 * cell shows a checkbox, a tap on the image toggles it, and selected cells are dimmed. Selection
 * is kept in mSelectMap by position; itemSelectMethod, setAllSelect and setAllUnselect post
 * PHOTO_SELECTED to the handler, and getSelectImages and getSelectItems read the map back.
 */
package com.my.browserplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tormetra.publiccode.bean.ImageSys;
import com.tormetra.publiccode.view.PhotoView;
import com.my.browserplus.PhotoWallAcitvity;
import com.my.browserplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoAdapter extends BaseAdapter {

	private List<ImageSys> listData;
	private LayoutInflater mInflater;
	private GridView mGridView;
	private Context context;
	private Handler mHandler;
	/**
	 * Message what-value posted to mHandler after selection changes.
	 */
	private static final int PHOTO_SELECTED = 4; // 选中的图片及索引
	private static final int PHOTO_DELETE = 8; // 删除图片的索引
	/**
	 * Request code used when starting the full-image screen, so its result returns to the hosting
	 * activity with this code.
	 */
	private static final int PHOTO_COMIN_BIG_IMAGE = 5; // 进入大图浏览
	/**
	 * Maps a grid position to its selected flag. A missing key counts as not selected, and the
	 * keys only match items while listData keeps the same order.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	// 判断长按之后是编辑还是浏览图片
	private boolean isEdit = false;

	// 定义一个接口，实现长按条目回调
	private ItemLongClickListener mItemLongClickInterface;

	/**
	 * setItemLongClickInterface must be called before any long press in browse mode, because that
	 * press calls this callback directly.
	 */
	public interface ItemLongClickListener {
		public void onItemLongClick();
	}

	// 四个参数构造方法
	public PhotoAdapter(Context context, List<ImageSys> listData, GridView gridView, Handler handler) {
		this.context = context;
		this.listData = listData;
		this.mGridView = gridView;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GridHolder gv;
		final ImageSys entity = listData.get(position);
		// A new cell builds its holder and stores it in the tag; a recycled cell reads it back, so
		// findViewById runs once per cell view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photos, null); // 按照类布局填充
			gv = new GridHolder();
			gv.photoView = convertView.findViewById(R.id.iv_photos);
			gv.checkBox = convertView.findViewById(R.id.cb_photos);
			convertView.setTag(gv);
		} else {
			gv = (GridHolder) convertView.getTag();
		}

		// 记录条目position
		gv.position = position;

		// Browse mode hides the checkbox. The index put in the Bundle is the grid position, and
		// the full-image screen receives it as "index".
		if (!isEdit) {
			gv.checkBox.setVisibility(View.GONE);
			// 当checkBox自定义UI后，convertView重用了，被选中的Checked为True的那些也就被重用了，它们会继续在它们的Item中显示
			gv.checkBox.setChecked(false);
			gv.photoView.setAlpha(1.0F);
			gv.photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoWallAcitvity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, PHOTO_COMIN_BIG_IMAGE);
				}
			});
			gv.photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 长按编辑事件触发，回调触发全选功能、图片删除等按钮的显示及编辑状态开启
					mItemLongClickInterface.onItemLongClick();
					// The pressed item is marked selected here because the checkbox is hidden in
					// this mode and cannot report the change itself.
					itemSelectMethod(true, position, gv);
					return true;
				}
			});

		} else {
			gv.checkBox.setVisibility(View.VISIBLE);

			// Each edit-mode bind sets a new listener that captures this call's position and
			// holder, replacing the one left from the cell's earlier position.
			gv.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					itemSelectMethod(isChecked, position, gv);
				}
			});

			gv.photoView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The image tap only flips the checkbox; the checkbox listener then records
					// the change through itemSelectMethod.
					if (mSelectMap.containsKey(position) && (boolean) mSelectMap.get(position)) {
						gv.checkBox.setChecked(false);
					} else {
						gv.checkBox.setChecked(true);
					}
				}
			});

			// 按选中状态恢复勾选和透明度
			if (mSelectMap.containsKey(position) && (boolean) mSelectMap.get(position)) {
				gv.checkBox.setChecked(true);
				// 150/255 is about 0.59 opacity. This is the same dimming used in
				// itemSelectMethod, and it matches the drawable alpha of 150 on the 0 to 255 scale
				// in setAllSelect.
				gv.photoView.setAlpha(150 / 255f);
			} else {
				gv.checkBox.setChecked(false);
				gv.photoView.setAlpha(1.0f);
			}
		}

		// 读取图片显示
		try {
			Glide.with(context).load(entity.path).into(gv.photoView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	// 单个条目是否选中方法，在长按图片和checkBox的监听方法中调用
	private void itemSelectMethod(boolean isChecked, int position, GridHolder holder) {

		// If the position already has an entry, the alpha comes from the old value rather than
		// from isChecked: an old true gives full opacity and an old false gives 150/255. Only a
		// first entry uses isChecked directly, so a first selection of true dims the image.
		if (mSelectMap.containsKey(position)) {
			if (mSelectMap.get(position)) {
				holder.photoView.setAlpha(1.0f);
			} else {
				holder.photoView.setAlpha(150 / 255f);
			}

		} else {
			holder.photoView.setAlpha(isChecked ? 150 / 255f : 1.0f);
		}
		// 记录选中状态并通知更新
		mSelectMap.put(position, isChecked);
		// This is posted on every call, even when the value is unchanged, so the receiver's next
		// read of getSelectItems reflects this call.
		mHandler.sendEmptyMessage(PHOTO_SELECTED);
	}

	// gridview条目内部类
	public static class GridHolder {
		public PhotoView photoView;
		public CheckBox checkBox;
		public int position;
	}

	public void setData(List<ImageSys> listData) {
		// Only the reference is replaced. The grid is not notified and mSelectMap is kept, so old
		// selection keys now index into the new list.
		this.listData = listData;
	}

	public void setEdit(boolean isEdit) {
		// The new mode takes effect on the next getView, so the caller refreshes the grid to
		// redraw cells.
		this.isEdit = isEdit;
	}

	public void setItemLongClickInterface(ItemLongClickListener mItemLongClickInterface) {
		this.mItemLongClickInterface = mItemLongClickInterface;
	}

	public void setAllSelect(List<ImageSys> listData) {
		// Marks every index of the passed list selected and posts once per index, then updates
		// cells already drawn by walking each child layout's views. Cells that are not drawn pick
		// up the state from mSelectMap when they are next bound.
		for (int i = 0; i < listData.size(); i++) {
			mSelectMap.put(i, true);
			mHandler.sendEmptyMessage(PHOTO_SELECTED);

			// getChildAt takes an index among the grid's current children and returns null past
			// the last one, so those indexes are skipped.
			RelativeLayout layout = (RelativeLayout) mGridView.getChildAt(i);// 获得子item的layout
			if (layout != null) {
				for (int j = 0; j < layout.getChildCount(); j++) {// 从layout中获得控件,根据其类型来区分
					View v = layout.getChildAt(j);
					if (v instanceof CheckBox) {
						CheckBox cb = (CheckBox) v;
						cb.setChecked(true);
					}
					if (v != null && v instanceof PhotoView) {
						PhotoView siv = (PhotoView) v;
						Drawable drawable = siv.getDrawable();
						// Dims the drawable itself with alpha 150 of 255, not the view.
						if (drawable != null)
							drawable.setAlpha(150);
					}
				}
			}
		}
	}

	/**
	 * Clears the selection without posting PHOTO_SELECTED and without touching visible cells, so
	 * the caller has to refresh the grid.
	 */
	public void clearSelect() {
		mSelectMap.clear();
	}

	public void setAllUnselect(List<ImageSys> listData) {
		// The map is cleared and one message is posted before the loop, which then unchecks the
		// visible cells and restores drawable alpha to the full 255.
		mSelectMap.clear();
		mHandler.sendEmptyMessage(PHOTO_SELECTED);
		for (int i = 0; i < listData.size(); i++) {

			RelativeLayout layout = (RelativeLayout) mGridView.getChildAt(i);// 获得子item的layout
			if (layout != null) {
				for (int j = 0; j < layout.getChildCount(); j++) {// 从layout中获得控件,根据其类型来区分
					View v = layout.getChildAt(j);
					if (v instanceof CheckBox) {
						CheckBox cb = (CheckBox) v;
						cb.setChecked(false);
					}
					if (v instanceof PhotoView) {
						PhotoView siv = (PhotoView) v;
						Drawable drawable = siv.getDrawable();
						if (drawable != null)
							drawable.setAlpha(255);
					}
				}
			}

		}
	}

	public List<ImageSys> getSelectImages() {
		List<ImageSys> datas = new ArrayList<ImageSys>();
		// Walks the map rather than the list, so the order is HashMap iteration order and not grid
		// order. Every true key must still be a valid index into listData.
		Iterator<Map.Entry<Integer, Boolean>> i = mSelectMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<Integer, Boolean> m = i.next();
			boolean isSelected = m.getValue();
			if (isSelected) {
				datas.add(listData.get(m.getKey()));
			}
		}
		return datas;
	}

	public List<Integer> getSelectItems() {
		List<Integer> items = new ArrayList<Integer>();
		// Returns only the positions stored as true; entries recorded as false are skipped.
		Iterator<Map.Entry<Integer, Boolean>> i = mSelectMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<Integer, Boolean> m = i.next();
			boolean isSelected = m.getValue();
			if (isSelected) {
				items.add(m.getKey());
			}
		}
		return items;
	}
}
