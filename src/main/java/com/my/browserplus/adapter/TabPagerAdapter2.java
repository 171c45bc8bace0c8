/*
 * Backs a three-page tab pager with favorites, a URL list and history, each page a single fragment
 * built once in the constructor and returned on every getItem call. Titles come from string
 * resources in page order, and getCount follows their number. The remaining methods fan one call
 * out to all three fragments, so a host can reapply the theme, reload data, close menus or attach
 * a title listener in one step.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.my.browserplus.R;
import com.my.browserplus.fragment.FavoriteFragment;
import com.my.browserplus.fragment.HistoryFragment;
import com.my.browserplus.fragment.UrlListFragment;

public class TabPagerAdapter2 extends FragmentPagerAdapter {

    private FavoriteFragment firstFragment;
    private UrlListFragment secondFragment;
    private HistoryFragment thirdFragment;
    private String[] titles;

    public TabPagerAdapter2(FragmentManager fm, Context context) {
        super(fm);

        titles = new String[] {
                context.getString(R.string.history_tab5_title),
                context.getString(R.string.history_tab2_title),
                context.getString(R.string.history_tab3_title) };

        // Each page is tagged through a "type" argument: 1 for favorites (with "type_from" set), 3
        // for the URL list and 2 for history; setArguments replaces any bundle newInstance may
        // have attached.
        firstFragment = FavoriteFragment.newInstance(0);
        Bundle args = new Bundle();
        args.putInt("type",1);
        args.putBoolean("type_from",true);
        secondFragment = UrlListFragment.newInstance(1);
        Bundle bundle = new Bundle();
        bundle.putInt("type",3);
        secondFragment.setArguments(bundle);
        firstFragment.setArguments(args);
        thirdFragment = HistoryFragment.newInstance(2);
        Bundle history = new Bundle();
        history.putInt("type",2);
        thirdFragment.setArguments(history);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 map directly; every other position, including out-of-range ones, gets
        // the history page.
        if (position == 0) {
            return firstFragment;
        } else if (position == 1) {
            return secondFragment;
        } else {
            return thirdFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void resumeFragments() {
        thirdFragment.applyTheme();
        firstFragment.applyTheme();
        secondFragment.applyTheme();
    }

    public void setTitleListener(TitleListener listener) {
        firstFragment.setTitleListener(listener);
        thirdFragment.setTitleListener(listener);
        secondFragment.setTitleListener(listener);
    }

    /**
     * Asks each fragment to reload its data.
     */
    public void releaseFragments() {
        firstFragment.reloadData();
        thirdFragment.reloadData();
        secondFragment.reloadData();
    }

    /**
     * Sends each fragment a dismissMenuOnTouch call with all-zero arguments.
     */
    public void resetScroll() {
        firstFragment.dismissMenuOnTouch(0, 0.0f, 0.0f);
        thirdFragment.dismissMenuOnTouch(0, 0.0f, 0.0f);
        secondFragment.dismissMenuOnTouch(0, 0.0f, 0.0f);
    }

    /**
     * Receives a title from the hosted fragments.
     */
    public interface TitleListener {

        void onTitleChanged(String title);

    }
}
