/*
 * Hosts a tab strip bound to a ViewPager whose pages come from TabPagerAdapter2. The adapter is
 * built on the hosting BrowserActivity's fragment manager. When a page reports a new title, the
 * title is sent to screenController.loadUrl and the system bars are hidden. The strip's text color
 * depends on BrowserApplication.nightMode, both at build time and in applyTheme. Any page movement
 * resets the adapter's scroll, and destroyPages releases the fragments when the screen goes away.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.adapter.TabPagerAdapter2;
import com.my.browserplus.core.controller.BrowserController2;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.utils.BrowserUtils;

import org.adblockplus.libadblockplus.R;

public class NewSearchScreen extends FrameLayout {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Only the constructor argument passed to initView is used to pick the first page; this field
     * is not read again.
     */
    private final int initialPage;

    private Context context;
    private BrowserController2 screenController;

    private TabPagerAdapter2 pagerAdapter;

    private PhoneBrowserController browserController;

    /**
     * The context must be a BrowserActivity, since initView casts it to get the fragment manager.
     */
    public NewSearchScreen(Context context, BrowserController2 screenController, PhoneBrowserController browserController, int page) {
        super(context);

        this.context = context;
        this.screenController = screenController;
        this.browserController = browserController;
        this.initialPage = page;

        initView(page);
    }

    private void initView(int page) {

        setBackgroundColor(Color.parseColor("#EEEEEE"));
        LayoutInflater.from(context).inflate(2131558712, this);

        tabStrip = findViewById(2131364231);
        viewPager = findViewById(2131363896);

        tabStrip.setShouldExpand(true);
        // Night mode uses a fixed grey, and otherwise a color resource is used; applyTheme repeats
        // the same choice.
        if (BrowserApplication.nightMode)
            tabStrip.setTextColor(Color.parseColor("#999999"));
        else
            tabStrip.setTextColorResource(2131231524);
        tabStrip.setTextSize(BrowserUtils.spToPx(16.0F));
        tabStrip.setIndicatorColorResource(2131099947);
        tabStrip.setIndicatorHeight(BrowserUtils.toPixels(3));
        tabStrip.setIndicatorInterval(BrowserUtils.toPixels(5));
        tabStrip.setUnderlineHeight(BrowserUtils.toPixels(1));
        tabStrip.setUnderlineColorResource(R.color.gray);

        // Converts 4 dp to pixels with the current density, so the gap between pages scales with
        // the screen.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        viewPager.setPageMargin(pageMargin);

        pagerAdapter = new TabPagerAdapter2(((BrowserActivity) context).getSupportFragmentManager(), context);
        pagerAdapter.setTitleListener(new TabPagerAdapter2.TitleListener() {
            @Override
            public void onTitleChanged(String title) {
                // The page title is passed as the second loadUrl argument, with null as the first.
                browserController.hideSystemBars();
                screenController.loadUrl(null, title);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // The strip has to be bound to the pager before its page-change listener is set here.
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during one swipe, so resetScroll runs on every
                // frame of page movement.
                pagerAdapter.resetScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        // Set after the adapter and strip are bound, so the strip starts on the same page as the
        // pager.
        viewPager.setCurrentItem(page);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setVpSelectItem(int index) {
        viewPager.setCurrentItem(index);
    }

    public void applyTheme( TypedValue res) {
        // Only the resource id of the TypedValue is used, so it must refer to a drawable or color
        // resource.
        tabStrip.setBackgroundResource(res.resourceId);
        if (BrowserApplication.nightMode)
            tabStrip.setTextColor(Color.parseColor("#999999"));
        else
            tabStrip.setTextColorResource(2131231524);

        // Called after the colors change so the pages refresh with the new theme.
        pagerAdapter.resumeFragments();
    }

    public void refreshPages() {
        pagerAdapter.resetScroll();
    }


    public void destroyPages() {
        // Null-guarded, so it is safe to call before initView has created the adapter.
        if (pagerAdapter != null) pagerAdapter.releaseFragments();
    }
}
