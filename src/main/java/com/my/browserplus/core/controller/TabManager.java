/*
 * Keeps the browser's open tabs in a list capped at the controller's maximum and tracks the
 * selected one by index. It attaches or detaches each tab's home fragment as the selection
 * changes. Home fragments are looked up in the activity's support FragmentManager under the tag
 * "home" plus the tab's hashCode, and a tag with no fragment yields null. Tabs come from addTab,
 * addNewTab or addBlankTab, which return null at the cap; selection runs through selectTab or
 * selectTabAt into switchTab, and closeTab removes a tab and its fragment.
 */
package com.my.browserplus.core.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.my.browserplus.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

//标签页
public class TabManager {
    private FragmentManager fragmentManager;
    private final BrowserController host;

    /**
     * List order is tab order; currentIndex points into this list, and -1 means nothing is
     * selected.
     */
    private ArrayList<Tab> tabs;
    /**
     * 最大标签页允许量
     */
    private int maxTabs;

    /**
     * 当前选中的标签页
     */
    private int currentIndex = -1;

    /**
     * Detaches the current tab's home fragment, then attaches the new tab's and records its index.
     * If the same tab is already selected and force is false, it returns true and does nothing.
     * Passing null deselects and returns false, leaving currentIndex at -1.
     */
    private boolean switchTab(Tab tab, boolean force) {
        final Tab currentTab = getTab(currentIndex);
        if (currentTab == tab && !force) {
            return true; //与上一个选中相同则无需切换
        }

        if (currentTab != null) {
            //如果当前选中不为空
            //解析出home且取消附加
            Fragment fragment = fragmentManager.findFragmentByTag("home" + currentTab.hashCode());
            currentTab.detachHome((HomeFragment) fragment);
            // Cleared before the null check so that a switch to null leaves nothing selected.
            currentIndex = -1;
        }

        if (tab == null) {
            return false;
        }

        // indexOf gives -1 for a tab not in the list, so currentIndex can be -1 even though a home
        // fragment is attached below.
        currentIndex = tabs.indexOf(tab);

        Fragment fragment = fragmentManager.findFragmentByTag("home" + tab.hashCode());

        tab.attachHome((HomeFragment) fragment);

        return true;
    }

    /**
     * The current tab is read before removal because removal shifts later indices. If the closed
     * tab was selected, its home is detached and nothing stays selected; otherwise the index is
     * recomputed. Example: with tabs A, B, C and C selected at 2, closing A moves C to index 1 and
     * currentIndex becomes 1. Returns false only for a null tab.
     */
    public boolean closeTab(Tab tab) {
        if (tab == null) {
            return false;
        }
        Tab currentTab = getCurrentTab();
        tabs.remove(tab);
        if(currentTab == tab){
            Fragment fragment = fragmentManager.findFragmentByTag("home" + tab.hashCode());
            tab.detachHome((HomeFragment) fragment);
            currentIndex = -1;
        }else{
            currentIndex = indexOfTab(currentTab);
        }
        Fragment fragment = fragmentManager.findFragmentByTag("home" + tab.hashCode());
        tab.removeFragment(fragment);
        return true;
    }

    public TabManager(BrowserController controller) {
        host = controller;

        // The controller must already report its maximum here; the capacity given to ArrayList
        // only presizes it, and the cap is enforced by canAddTab.
        maxTabs = controller.getMaxTabs();
        tabs = new ArrayList<>(maxTabs);
        // The controller's activity must be a FragmentActivity, or this cast throws
        // ClassCastException.
        FragmentActivity activity = (FragmentActivity) controller.getActivity();
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Same result as addTab(url, true): a new focused tab appended at the end, or null at the cap.
     */
    Tab addNewTab(String url){
        if(canAddTab()){
            Tab tab = new Tab(host,url,true);
            tabs.add(tab);
            return tab;
        }
        return null;
    }

    public Tab addTab(String url, boolean focus) {
            if (canAddTab()) {
                Tab tab = new Tab(host, url, focus);
                tabs.add(tab);
                return tab;
        }
        return null;
    }
    public int getCurrentIndex(){
        return currentIndex;
    }

    public boolean selectTab(Tab tab) {
        return switchTab(tab, false);
    }

    /**
     * Returns false only when position is out of range; the boolean from selectTab is not passed
     * on.
     */
    public boolean selectTabAt(int position) {
        Tab tab = getTab(position);
        if (tab == null) {
            return false;
        }
        selectTab(tab);
        return true;
    }

    /**
     * Appends a tab with a null URL and focus true, or returns null when the cap is reached.
     */
    Tab addBlankTab(){
        if(canAddTab()){
            Tab tab = new Tab(host,null,true);
            tabs.add(tab);
            return tab;
        }
        return null;
    }

    Tab createBlankTab(boolean b){

        return addBlankTab();
    }

    /**
     * Returns the backing list itself, so adding or removing through it bypasses the cap and does
     * not update currentIndex.
     */
    public List<Tab> getTabs() {
        return tabs;
    }

    /**
     * Any index outside 0 to size-1, including the -1 used for no selection, yields null instead
     * of throwing.
     */
    public Tab getTab(int n) {
        if (n >= 0 && n < tabs.size()) {
            return tabs.get(n);
        }
        return null;
    }
    public Tab getCurrentTab() {
        return getTab(currentIndex);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int indexOfTab(Tab tab) {
        if (tab == null) {
            return -1;
        }
        return tabs.indexOf(tab);
    }

    /**
     * Example: with maxTabs 10 and 10 tabs open this is false, so every add method returns null.
     */
    public boolean canAddTab() {
        return maxTabs > tabs.size();
    }

}
