/*
 * Shows the open browser tabs as a swipe-to-dismiss list where the user can switch to a tab, close
 * tabs, or leave. A click on a row or on a button goes through switchToTab. That method asks the
 * two controllers to show the tab, or home if the tab is already current, then saves the current
 * index and tab count in preferences and closes the screen. Dismissing a row first moves the
 * selection off the tab being closed, then closes it through TabManager and refreshes the adapter.
 * TabAdapter copies the manager's tab list so the rows match the manager after each refresh.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.my.browserplus.core.controller.BrowserController2;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.core.controller.TabManager;
import com.my.browserplus.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新的窗口展示类
 */
public class NavScreen extends RelativeLayout implements View.OnClickListener {

    private SwipeDismissListView tabList;
    private TabManager tabModel;
    private BrowserController2 screenController;

    PhoneBrowserController browserController;
    /**
     * Maps each tab to the thumbnail view of its most recently built row; later getView calls
     * overwrite earlier entries.
     */
    HashMap<Tab, View> tabViews;


    /**
     * Once set by the second button, it blocks row clicks and the first button for the rest of
     * this view's life in the shown code.
     */
    private boolean closing = false;
    private TabAdapter tabAdapter;
    private Context context;


    public NavScreen(Context context, BrowserController2 screenController, PhoneBrowserController browserController) {
        super(context);

        this.context = context;
        this.browserController = browserController;

        this.screenController = screenController;

        initViews();
    }


    private void switchToTab(Tab tab) {
        int currentIndex = browserController.getTabManager().indexOfTab(tab);
        // Choosing the tab that is already current goes home (index -1) instead of switching to
        // it.
        if (tab != browserController.getCurrentTab()) {
            screenController.onTabSelected(tab);
            browserController.switchTab(currentIndex, false, true);
        } else {
            showHome(true);
        }
        // Saved after the switch so a later reopen of this screen can use the stored position.
        PreferenceUtils.setCurrentPosition(context, currentIndex);
        PreferenceUtils.setTabCount(context, browserController.getTabManager().getTabCount());
        screenController.closeAll();
    }

    private void showHome(final boolean requestFocus) {
        browserController.switchTab(-1, false, requestFocus);
    }

    private void selectNextOrHome() {
        // When no tab can be added, the user gets the tab switcher plus home instead of a new tab.
        if (tabModel.canAddTab()) {
            Tab tab = screenController.createTab(false, true, false);
            switchToTab(tab);
        } else {
            browserController.showTabSwitcher();
            showHome(true);
        }
        screenController.setLoading(false);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(2131558958, this);

        findViewById(2131363807).setOnClickListener(this);
        findViewById(2131363803).setOnClickListener(this);
        tabList = (SwipeDismissListView) findViewById(2131363806);

        tabModel = screenController.getTabManager();
        tabViews = new HashMap<Tab, View>();

        tabAdapter = new TabAdapter(context, tabModel);
        tabList.setAdapter(tabAdapter);

        // Places the row above the current tab, with a floor of 0. For example, current index 3
        // selects row 2, and index 0 selects row 0.
        tabList.setSelection(tabModel.getCurrentIndex() - 1 < 0 ? 0 : tabModel.getCurrentIndex() - 1);

        tabList.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {
            @Override
            public void onDismiss(int position) {
                screenController.getUiCallback().setOrientation(position);
                // Closing the only tab leaves the list empty, so a new tab is opened, or home is
                // shown.
                if (tabModel.getTabCount() == 1 && position == 0) {
                    Tab tab = tabModel.getTab(position);
                    tabModel.closeTab(tab);
                    tabAdapter.notifyDataSetChanged();

                    selectNextOrHome();
                } else {
                    // The selection moves before the close so that the manager never has the
                    // closed tab selected. Example: with 4 tabs, closing the current last tab (3)
                    // selects 2, and closing current tab 1 selects 2.
                    if (tabModel.getCurrentIndex() == position) {
                        if (tabModel.getTabCount() - 1 == position) {
                            tabModel.selectTabAt(position - 1);
                        } else {
                            if (position == 0) {
                                tabModel.selectTabAt(position + 1);
                            } else {
                                tabModel.selectTabAt(position + 1);
                            }
                        }
                    }
                    // The tab is read at the same position after the selection change, which
                    // leaves the list order unchanged, so the dismissed row's tab is the one
                    // closed.
                    Tab tab = tabModel.getTab(position);
                    tabModel.closeTab(tab);
                    tabAdapter.notifyDataSetChanged();
                    // Saved after the close so the stored index and count reflect the shortened
                    // list.
                    PreferenceUtils.setCurrentPosition(context, tabModel.getCurrentIndex());
                    PreferenceUtils.setTabCount(context, tabModel.getTabCount());
                }
            }
        });

        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (closing)
                    return;
                Tab tab = tabModel.getTab(position);
                switchToTab(tab);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case 2131363807:
            if (closing) {
                return;
            }
            // Returns to the tab at the position last saved in preferences, not the manager's
            // current index.
            switchToTab(tabModel.getTab(PreferenceUtils.getCurrentPosition(context)));
            break;
        case 2131363803:
            closing = true;

            selectNextOrHome();

            break;
        default:
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    class TabAdapter extends BaseAdapter {
        Context context;
        private List<Tab> tabs;

        public TabAdapter(Context context, TabManager tabModel) {
            this.context = context;
            // The field is null at this point, so the list is created here and then filled with a
            // copy of the manager's tabs.
            if (tabs == null) {
                tabs = new ArrayList<>();
            }
            tabs.clear();
            tabs.addAll(tabModel.getTabs());
        }


        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Tab getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is not reused. The row's close
            // button hands its position to tabList.dismissItem.
            NavTabView view = new NavTabView(NavScreen.this.context, new NavTabView.CloseListener() {
                @Override
                public void close() {
                    tabList.dismissItem(position);
                }
            });
            Tab tab = getItem(position);
            view.setWebView(tab);

            tabViews.put(tab, view.thumbnailView);
            // Rows other than the current tab get the mask; new rows start without it.
            if (tabModel.getCurrentIndex() != position)
                view.showActiveMask();
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            if (tabs == null) {
                tabs = new ArrayList<>();
            }
            // Re-copying before notifying keeps getCount and getItem in step with TabManager after
            // a close.
            tabs.clear();
            tabs.addAll(tabModel.getTabs());
            super.notifyDataSetChanged();
        }
    }
}
