/*
 * Supplies three fixed tabs to a ViewPager, backed by a HistoryFragment, a UrlListFragment and a
 * FavoriteFragment that are all created in the constructor. Each fragment gets a Bundle with a
 * type code and an "isadd" flag copied from isShow. Because the adapter keeps its own references,
 * setListener, refreshAll and scrollToTop each apply the same call to all three fragments.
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

public class TabPagerAdapter extends FragmentPagerAdapter {
    private String[] tabTitles;
    private FavoriteFragment thirdFragment;
    private UrlListFragment secondFragment;
    private HistoryFragment firstFragment;

    public TabPagerAdapter(FragmentManager fm, Context context,boolean isShow) {
        super(fm);
        // Tab order is fixed by this array: indexes 0, 1 and 2 line up with the fragments getItem
        // returns, and its length makes getCount return 3.
        tabTitles = new String[]{context.getString(R.string.str_history),
                context.getString(R.string.str_tabtitle2), context.getString(R.string.str_fvorite)};
        // newInstance receives the tab index, which is 2 here, while the Bundle carries a separate
        // type code of 0.
        thirdFragment = FavoriteFragment.newInstance(2);
        Bundle bundle3=new Bundle();
        bundle3.putInt("type", 0);
        bundle3.putBoolean("isadd",isShow);
        thirdFragment.setArguments(bundle3);

        secondFragment = UrlListFragment.newInstance(1);
        Bundle bundle2=new Bundle();
        bundle2.putInt("type", 3);
        bundle2.putBoolean("isadd",isShow);
        secondFragment.setArguments(bundle2);

        firstFragment = HistoryFragment.newInstance(0);
        Bundle bundle1=new Bundle();
        bundle1.putInt("type", 1);
        bundle1.putBoolean("isadd",isShow);
        firstFragment.setArguments(bundle1);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns the third fragment, so getCount has to stay at 3
        // for each tab to get its own fragment.
        if (position == 0) {
            return firstFragment;
        } else if (position == 1)
            return secondFragment;
        return thirdFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * The fragments exist from construction, so this can run before the pager has shown any of
     * them.
     */
    public void setListener(TabPagerAdapter2.TitleListener listener) {
        thirdFragment.setTitleListener(listener);
        firstFragment.setTitleListener(listener);
        secondFragment.setTitleListener(listener);
    }

    public void refreshAll(){
        thirdFragment.reloadData();
        firstFragment.reloadData();
        secondFragment.reloadData();
    }
    public void scrollToTop(){
        // Calls dismissMenuOnTouch with arguments 0, 0f and 0f on each of the three fragments.
        thirdFragment.dismissMenuOnTouch(0,0f,0f);
        firstFragment.dismissMenuOnTouch(0,0f,0f);
        secondFragment.dismissMenuOnTouch(0,0f,0f);
    }
}
