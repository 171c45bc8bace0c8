/*
 * Reports whether the view supplied by an OffsetListener is scrolled to its top, and forwards a
 * fling to that view. Both public methods fetch the view afresh from the provider and branch on
 * its concrete type, so setProvider must be called first. With no provider, isAtTop returns false
 * and fling2 does nothing. Each supported widget type has its own top test.
 */
package com.my.browserplus.view.headerScrollView;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class HeaderScrollCallback {
    private OffsetListener provider;
    /**
     * The SDK version is read once per instance, and only fling2 uses it.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * A scrollY of 0 or less counts as the top, so a negative overscrolled offset also qualifies.
     * The ScrollView and ViewPager checks use the same rule.
     */
    private boolean isWebViewAtTop(WebView wv) {
        if (wv == null) {
            return false;
        }
        if (wv.getScrollY() <= 0) {
            return true;
        }
        return false;
    }

    private View getScrollableView() {
        if (provider == null) {
            return null;
        }
        return provider.getHeaderView();
    }

    /**
     * Only a LinearLayoutManager or its subclass is understood; any other layout manager, or none,
     * reports false. A list with no children counts as at the top. Example: first visible position
     * 0 with its child's top at 0 gives true. The same item with its top at -12 gives false,
     * because it is partly scrolled off.
     */
    private boolean isRecyclerViewAtTop(RecyclerView mRc) {
        if (null != mRc) {
            RecyclerView.LayoutManager layoutManager = mRc.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View firstVisibleChildView = mRc.getChildAt(0);
                return null == firstVisibleChildView ||
                        ((0 == firstVisibleItem) && 0 == firstVisibleChildView.getTop());

            }
        }
        return false;
    }

    private boolean isScrollViewAtTop(ScrollView scrollView) {
        if (scrollView == null) {
            return false;
        }
        if (scrollView.getScrollY() <= 0) {
            return true;
        }
        return false;

    }

    private boolean isViewPagerAtTop(ViewPager viewPager) {
        if (viewPager == null) {
            return false;
        }
        if (viewPager.getScrollY() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same rule as the RecyclerView check, based on the adapter view's first visible
     * position.
     */
    private boolean isAdapterViewAtTop(AdapterView absListView) {
        if (null != absListView) {
            int firstVisibleItm = absListView.getFirstVisiblePosition();
            View firstViewChild = absListView.getChildAt(0);
            return null == firstViewChild ||
                    ((0 == firstVisibleItm) && 0 == firstViewChild.getTop());
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void fling2(int velocityY, int y, int x) {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return;
        }
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(y, x);
            }

        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            ((WebView) scrollableView).flingScroll(0, velocityY);
        } else if (scrollableView instanceof ViewPager) {
            ((ViewPager) scrollableView).dispatchNestedPreFling(0, velocityY);
        }
    }

    public boolean isAtTop() {
        try {
            View view = getScrollableView();
            if (view == null) {
                return false;
            }
            // AdapterView is tested first, so AbsListView subclasses are handled here rather than
            // by a later branch.
            if (view instanceof AdapterView) {
                return isAdapterViewAtTop((AdapterView) view);
            }
            if (view instanceof ScrollView) {
                return isScrollViewAtTop((ScrollView) view);
            }
            if (view instanceof RecyclerView) {
                return isRecyclerViewAtTop((RecyclerView) view);
            }
            if (view instanceof WebView) {
                return isWebViewAtTop((WebView) view);
            }
            if (view instanceof ViewPager) {
                return isViewPagerAtTop((ViewPager) view);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void setProvider(OffsetListener provider) {
        this.provider = provider;
    }


    public interface OffsetListener {
        public View getHeaderView();
    }
}
