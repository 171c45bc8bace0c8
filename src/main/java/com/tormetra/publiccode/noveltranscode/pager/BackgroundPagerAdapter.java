/*
 * Feeds a ViewPager with full-size background images from a list of drawable resource ids,
 * repeating the list many times so the pager can keep paging in one direction.
 */
package com.tormetra.publiccode.noveltranscode.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BackgroundPagerAdapter extends PagerAdapter {
    private List<Integer> images;
    private Context context;
    private int count;
    public BackgroundPagerAdapter(List<Integer> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // 300 copies of the list: 4 images give 1200 pages, and an empty list gives 0.
        count = images.size() * 300;
        return count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
         // Maps a page back into the list, e.g. page 605 of 4 images shows index 1.
         int newPosition = position % images.size();
         ImageView image = new ImageView(context);
         image.setScaleType(ImageView.ScaleType.CENTER_CROP);
         image.setBackgroundResource(images.get(newPosition));
         container.addView(image);
         return image;
    }

    public void setImages(List<Integer> images) {
        this.images = images;
        // Makes the pager recompute getCount from the new list.
        notifyDataSetChanged();
    }
}
