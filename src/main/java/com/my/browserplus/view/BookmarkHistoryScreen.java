/*
 * Hosts tabbed pages: a tab strip sits above a ViewPager whose fragments come from a
 * TabPagerAdapter. The constructor stores its arguments before building the views, since initViews
 * reads them. Title changes reported by the adapter are passed to the caller's result listener,
 * and refresh calls the adapter's refreshAll.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.my.browserplus.BookmarkHistoryActivity;
import com.my.browserplus.adapter.TabPagerAdapter;
import com.my.browserplus.adapter.TabPagerAdapter2;
import com.my.browserplus.utils.BrowserUtils;

import org.adblockplus.libadblockplus.R;

public class BookmarkHistoryScreen extends FrameLayout {
	private Context context;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private TabPagerAdapter adapter;
	private BookmarkHistoryActivity.ResultListener listener;
	private int initialPage;
	private boolean historyMode;

	public BookmarkHistoryScreen(Context context, BookmarkHistoryActivity.ResultListener listener, int initialPage, boolean historyMode) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.initialPage = initialPage;
		this.historyMode = historyMode;

		initViews();
	}

	private void initViews() {
		// Layout children are attached directly to this FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.bookmark_history_screen, this);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);

		tabStrip.setShouldExpand(true);
		tabStrip.setTextColorResource(2131231524);
		tabStrip.setTextSize(BrowserUtils.spToPx(16.0F));
		tabStrip.setIndicatorColorResource(R.color.blue);
		tabStrip.setIndicatorHeight(BrowserUtils.toPixels(3));
		tabStrip.setIndicatorInterval(BrowserUtils.toPixels(5));
		tabStrip.setUnderlineHeight(BrowserUtils.toPixels(1));
		tabStrip.setUnderlineColorResource(R.color.gray);

		// Converts 4 dp to pixels for the current density, giving 8 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		// The context must be a BookmarkHistoryActivity, because its fragment manager is taken by
		// casting; any other context throws ClassCastException.
		adapter = new TabPagerAdapter(((BookmarkHistoryActivity) context).getSupportFragmentManager(), context, historyMode);
		adapter.setListener(new TabPagerAdapter2.TitleListener() {
			@Override
			public void onTitleChanged(String title) {
				listener.onResult(title);
			}
		});

		viewPager.setAdapter(adapter);
		tabStrip.setViewPager(viewPager);

		// The listener is set on the strip, and scrollToTop runs on every scroll callback, so it
		// fires many times during one swipe.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				adapter.scrollToTop();
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The pager starts on page 0, so only a nonzero initial page needs setting.
		if (initialPage != 0) viewPager.setCurrentItem(initialPage);
	}

	public void refresh() {
		if (adapter != null) adapter.refreshAll();
	}
}
