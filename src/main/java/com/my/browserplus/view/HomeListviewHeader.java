/*
 * Builds the home screen header: a date tile, a weather and air-quality strip, a night-mode/news
 * button and a grid of shortcut entries, all inflated from header_home into this layout. Every
 * navigation goes through openUrl, which hands the URL to HomeCallback.onPageEvent with event code
 * 0. The constructor must inflate and bind the views before initGridView runs, because the grid
 * lookup and the adapter need the inflated layout and the filled items list. bindWeather fills the
 * weather views and then measures the strip, which may start a Handler-driven auto-scroll. A
 * static needRefresh flag, shared by all instances, controls when the grid swaps its items for the
 * presenter's history, and applyTheme restyles the views from BrowserApplication.nightMode.
 */
package com.my.browserplus.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cy.browser.push.PushTokenUploader;
import com.my.browserplus.BrowserActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.ChoiceCityActivity;
import com.my.browserplus.EditActivity;
import com.my.browserplus.R;
import com.my.browserplus.adapter.GridViewAdapter;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.core.controller.BrowserPresenter;
import com.my.browserplus.entity.BookEntity;
import com.my.browserplus.entity.WeatherEntity;
import com.my.browserplus.fragment.HomeFragment.HomeCallback;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeListviewHeader extends RelativeLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private HomeCallback callback;

	private ImageView ivNightMode;
	RelativeLayout layoutCalendar;
	private TextView tvStatus;
	private ImageView ivWeatherIcon;
	private TextView tvWeather;
	private TextView tvAqi;
	private TextView tvDay;
	private ImageView ivBackground;
	/**
	 * The same list object is handed to GridViewAdapter, so it is always changed in place with
	 * clear and addAll and then notified; assigning a new list would leave the adapter showing the
	 * old one.
	 */
	private List<BookEntity> items = new ArrayList<>();

	private TextView tvCity;
	private TextView tvSubtitle;
	String baseIconUrl = "http://browser.example/images/weather/";
	private List<View> tintViews = new ArrayList<>();
	private HorizontalScrollView scrollView;
	private TextView tvTemp;
	private TextView tvExtra;
	private RelativeLayout layoutExtra;
	private Context context;
	private BrowserPresenter controller;
	private View weatherContainer;
	private String versionName;
	/**
	 * True only when the stored review state for the current versionName equals "1"; it stays
	 * false if the package lookup fails.
	 */
	private boolean versionFlag;
	LinearLayout scrollContent;
	/**
	 * Natural width of the scroll strip, set by measureScrollContent and read by autoScrollLeft.
	 */
	int contentWidth = 0;
	GridView gridView;
	GridViewAdapter adapter;

	/**
	 * Touch Y positions in grid coordinates, written by the grid's touch listener.
	 */
	int downY;
	int moveY;

	public HomeListviewHeader(Context context, HomeCallback callback, BrowserPresenter controller) {
		super(context);
		this.context = context;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
		// If the package lookup fails, versionName stays null and versionFlag stays false, and
		// construction goes on.
		try {
			String packageName = this.context.getPackageName();
			PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
			versionFlag = TextUtils.equals(PreferenceUtils.getReviewState(this.context, versionName), "1");
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Inflation must come before initGridView, which looks up the grid view inside the
		// inflated layout.
		inflateLayout();
		this.controller = controller;
		// Bookmarks are loaded before the adapter is built, so the first draw already shows them.
		items.clear();
		items.addAll(controller.getBookmarks());

		initGridView();
	}

	private void initGridView() {
		gridView = findViewById(R.id.gridview);
		adapter = new GridViewAdapter(context, items);
		gridView.setAdapter(adapter);

		// Consumes a move once the finger has travelled vertically past the system touch slop, so
		// the grid does not get that move. Example with a slop of 24 px: down at y=100 and move to
		// y=130 gives 30 > 24, so the move is consumed; down events and smaller moves pass
		// through.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = (int) event.getY(); // Save the press position
					break;
				case MotionEvent.ACTION_MOVE:
					moveY = (int) event.getY(); // Save the current position
					// Use the system suggested sliding distance
					int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
					if (Math.abs(moveY - downY) > touchSlop) {
						return true; // Realize the slide event, return true
					}
					break;
				default:
					break;
				}
				return false; // Did not implement the slide event, return false
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The last cell calls openWindow. Every click, the last cell included, then goes
				// on to resolve a URL from the item at the clicked position.
				if (position == adapter.getCount() - 1) {
					controller.openWindow();
				} else {
					String title = items.get(position).getTitle();
					if (title != null && !title.isEmpty()) {
						Integer.parseInt(title);
					}
				}

				// The URL starts as the item's author field and is replaced by status or content.
				// A status with the game keyword uses the stored "spgameurl" preference or its
				// default. A status with the novel keyword uses AppConfig.getBookUrl(). A URL
				// containing "s=myfilm" is swapped for the ConfigStore film URL only when the app
				// flag is on. Status and author must be non-null, because contains is called on
				// both.
				String url = items.get(position).getAuthor();

				String status = items.get(position).getStatus();
				if (status.contains("游戏")) {
					url = PreferenceUtils.getStringValue(context, "spgameurl", "http://wap.gamersky.com/news/");
				} else if (status.contains("小说")) {
					url = AppConfig.getBookUrl();
				} else if (url.contains("s=myfilm")) {
					if (AppConfig.isAppFlagEnabled()) {
						url = ConfigStore.getInstance().getBdFilmUrl(context);
					}
				} else if (url.equals("https://news.example/newshome?deviceid=")) {
				}
				openUrl(url);

			}
		});

		// The last cell returns false and leaves the long press unconsumed. Any other cell opens
		// EditActivity for request code 102 with no transition animation. This requires the
		// context to be an Activity, or the cast throws.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == adapter.getCount() - 1) {
					return false;
				}
				controller.openWindow();

				Intent intent = new Intent(context, EditActivity.class);
				((Activity) context).startActivityForResult(intent, 102);
				((Activity) context).overridePendingTransition(0, 0);
				return true;
			}
		});

	}

	private void openUrl(String url) {
		callback.onPageEvent(0, url);
	}

	/**
	 * Flips the stored news-open flag and then redraws the button from the value read back from
	 * preferences, so the icon matches what was saved.
	 */
	private void toggleNightMode() {
		boolean open = !PreferenceUtils.isNewsOpen(context);
		PreferenceUtils.setNewsOpenStatus(context, open);
		setBtnBg(PreferenceUtils.isNewsOpen(context));
	}

	private void inflateLayout() {
		// attachToRoot is true, so the header_home views become children of this layout.
		setPadding(0, 0, 0, 0);
		inflater.inflate(R.layout.header_home, this, true);
		initViews();
	}

	/**
	 * Measures the strip with an AT_MOST width of (1 << 30) - 1, the largest size a MeasureSpec
	 * can carry, so the result is its natural width. If it is wider than the scroll view, it is
	 * left-aligned and auto-scroll is posted; otherwise it is right-aligned. A scroll view with a
	 * measured width of 0, which has not been laid out yet, forces right alignment. Example:
	 * content 800 and scroll view 600 gives LEFT gravity and posts autoScrollRight.
	 */
	private void measureScrollContent() {
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
		scrollContent.measure(widthMeasureSpec, heightMeasureSpec);
		contentWidth = scrollContent.getMeasuredWidth();
		int scrollWidth = scrollView.getMeasuredWidth();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollContent.getLayoutParams();
		if (contentWidth > scrollWidth) {
			params.gravity = Gravity.LEFT;
		} else {
			params.gravity = Gravity.RIGHT;
		}
		if (scrollWidth == 0) {
			params.gravity = Gravity.RIGHT;
		}
		if (contentWidth > scrollWidth) {
			handler.post(autoScrollRight);
		}
	}

	/**
	 * Pixels scrolled so far by autoScrollRight; reset to 0 when a run finishes.
	 */
	private int scrollOffset;
	private Handler handler = new Handler();
	/**
	 * Scrolls 3 px right every 50 ms until scrollOffset reaches the overflow, computed from live
	 * widths on each run. Example: an overflow of 200 stops on the 67th run, since 3 × 67 = 201 ≥
	 * 200, after about 3.3 s. When the overflow is not positive, nothing scrolls or reposts, but
	 * scrollOffset still grows by 3.
	 */
	private Runnable autoScrollRight = new Runnable() {
		@Override
		public void run() {
			int max = scrollContent.getWidth() - scrollView.getWidth();
			scrollOffset += 3;
			if (max > 0) {
				scrollView.scrollBy(3, 0);
				if (scrollOffset >= max) {
					handler.removeCallbacks(autoScrollRight);
					scrollOffset = 0;
				} else {
					handler.postDelayed(this, 50);
				}
			}
		}
	};

	/**
	 * Scrolls 3 px left every 50 ms until scrollX reaches 0. The overflow uses the contentWidth
	 * from the last measure, not a live width.
	 */
	private Runnable autoScrollLeft = new Runnable() {
		@Override
		public void run() {
			int max = contentWidth - scrollView.getWidth();
			if (max > 0) {
				scrollView.scrollBy(-3, 0);
				if (scrollView.getScrollX() <= 0) {
					handler.removeCallbacks(autoScrollLeft);
				} else {
					handler.postDelayed(autoScrollLeft, 50);
				}
			}
		}
	};

	/**
	 * Captured once in initViews. bindWeather compares it with 15 to choose day or night icons, so
	 * the hour is the one at view creation.
	 */
	int hour;

	private void initViews() {
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		layoutExtra = (RelativeLayout) findViewById(R.id.layout_extra);

		// The extra layout is shown only when AppConfig.isDisabled returns true.
		if (AppConfig.isDisabled(context)) {
			layoutExtra.setVisibility(View.VISIBLE);
		} else {
			layoutExtra.setVisibility(View.GONE);
		}

		layoutCalendar = (RelativeLayout) findViewById(R.id.layout_calendar);
		scrollContent = (LinearLayout) findViewById(R.id.ll_scroll_content);
		layoutCalendar.setOnClickListener(this);

		ivWeatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvWeather = (TextView) findViewById(R.id.tv_weather);
		tvAqi = (TextView) findViewById(R.id.tv_aqi);
		tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
		tvDay = (TextView) findViewById(R.id.tv_day);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		ivBackground = (ImageView) findViewById(R.id.iv_background);

		tvTemp = (TextView) findViewById(R.id.tv_temp);
		tvExtra = (TextView) findViewById(R.id.tv_extra);

		tintViews.add(tvCity);
		tintViews.add(tvWeather);
		tintViews.add(tvSubtitle);
		tintViews.add(ivWeatherIcon);
		tintViews.add(tvAqi);

		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Shows the day of the month, for example "7", on the calendar tile.
		tvDay.setText(day + "");
		if (BrowserApplication.nightMode) {
			tvDay.setBackgroundResource(R.drawable.calendar_bg_night);
			tvDay.setTextColor(Color.parseColor("#d1d1d1"));
		} else {
			tvDay.setBackgroundResource(R.drawable.calendar_bg);
			tvDay.setTextColor(Color.parseColor("#5d5e5e"));
		}

		ivNightMode = (ImageView) findViewById(R.id.iv_night_mode);
		ivNightMode.setOnClickListener(this);

		findViewById(R.id.tv_subtitle).setOnClickListener(this);
		findViewById(R.id.layout_aqi).setOnClickListener(this);
		ivWeatherIcon.setOnClickListener(this);
		tvWeather.setOnClickListener(this);
		weatherContainer = findViewById(R.id.layout_weather_city);
		weatherContainer.setOnClickListener(this); // 天气温度,城市名称
		tvCity.setOnClickListener(this);
		setBtnBg(PreferenceUtils.isNewsOpen(context));
	}

	/**
	 * Returns 0 before initGridView has created the adapter.
	 */
	public int getNoticeNum() {
		if (adapter != null) {
			return adapter.getGameNotice();
		} else {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_calendar:
			openUrl(ConfigStore.getInstance().getSearchUrl(context) + "%E6%97%A5%E5%8E%86");
			break;
		case R.id.iv_night_mode:
			if (!PreferenceUtils.isNewsOpen(context) || controller.isFullscreen()) {
				toggleNightMode();
				controller.onNewTabReady();
				if (PreferenceUtils.isNewsOpen(context)) {
					controller.refreshPage();
				} else {
					controller.restoreSession();
				}
			}
			break;
		case R.id.iv_weather_icon:
		case R.id.tv_subtitle: // 天气温度文字
		case R.id.layout_aqi: // aqi，优、良..
		case R.id.tv_weather: // 多云，晴
			openUrl(ConfigStore.getInstance().getSearchUrl(context) + tvCity.getText().toString() + "天气");
			break;
		case R.id.layout_weather_city: // 天气温度,城市名称
		case R.id.tv_city: // 城市名称
			Intent intent = new Intent(context, ChoiceCityActivity.class);
			((BrowserActivity) context).startActivityForResult(intent, 110);
			break;

		default:
			break;
		}
	}

	/**
	 * Picks one of four icons from the news state and the night theme. It does nothing until
	 * initViews has bound ivNightMode.
	 */
	public void setBtnBg(boolean isNewsOpen) {
		if (ivNightMode != null) {
			if (isNewsOpen) {
				ivNightMode.setImageResource(BrowserApplication.nightMode ? R.drawable.dage_cancel_night : R.drawable.dage_cancel);
			} else {

				ivNightMode.setImageResource(BrowserApplication.nightMode ? R.drawable.home_ic_night_night : R.drawable.home_ic_night);
			}
		}
	}

	/**
	 * Static, so one instance's refresh clears the flag for every header.
	 */
	public static boolean needRefresh = false;

	public void markNeedRefresh() {
		// Setting the flag and refreshing at once means the flag is consumed immediately by this
		// instance.
		needRefresh = true;
		refreshIfNeeded();
	}

	/**
	 * Fills the weather views from the entity and also reports area and city to
	 * PushTokenUploader.syncPushToken. Ends by showing the weather container and measuring the
	 * strip, which can start auto-scroll.
	 */
	public void bindWeather(WeatherEntity entity) {
		tvStatus.setVisibility(GONE);
		tvCity.setText(entity.area);
		tvWeather.setText(entity.weather);
		PushTokenUploader.syncPushToken(entity.area, entity.city);
		String temp = entity.temperature;
		if (!TextUtils.isEmpty(temp) && temp.contains("~")) {
			// Splits at the last '~': "5 ~ 12" gives tvTemp "5℃" and tvExtra "12". Nothing is set
			// unless both sides are non-empty.
			int index = temp.lastIndexOf("~");
			String temp1 = temp.substring(0, index);
			String temp2 = temp.substring(index + 1, temp.length());
			if (!TextUtils.isEmpty(temp1) && !TextUtils.isEmpty(temp2)) {
				tvTemp.setText(temp1.trim() + "℃");
				tvExtra.setText(temp2.trim() + "");
			}
		}

		// Thresholds are exclusive: pm 120 is above 100 but not above 150, so it gets the
		// light-pollution label and a yellow background. Values of 50 or less get the best label.
		int pm = entity.pm;
		if (pm > 300) {
			tvAqi.setText("严重" + entity.pm);
			tvAqi.setBackgroundColor(Color.parseColor("#910000"));
		} else if (pm > 200) {
			tvAqi.setText("重污" + entity.pm);
			tvAqi.setBackgroundColor(Color.parseColor("#910000"));
		} else if (pm > 150) {
			tvAqi.setText("中污" + entity.pm);
			tvAqi.setBackgroundColor(Color.parseColor("#910000"));
		} else if (pm > 100) {
			tvAqi.setText("轻污" + entity.pm);
			tvAqi.setBackgroundColor(Color.parseColor("#c9af00"));
		} else if (pm > 50) {
			tvAqi.setText("良" + entity.pm);
			tvAqi.setBackgroundColor(Color.parseColor("#1bbe00"));
		} else {
			tvAqi.setText("优" + entity.pm);
			tvAqi.setBackgroundColor(Color.parseColor("#1bbe00"));
		}
		if (entity.wendu != null) {
			// Keeps the text after the first full-width colon and drops the last character, so
			// "A：25C" becomes "25". With no colon, indexOf returns -1 and the cut starts at 0.
			tvSubtitle.setText(entity.wendu.substring(entity.wendu.indexOf("：") + 1, entity.wendu.length() - 1));
		}
		// Builds base + optional "nightmode/" + "day/" or "night/" + the file name after the last
		// '/'. For example, a picDay of ".../d01.png" gives base + "day/d01.png". If the needed
		// picture field is null, imageUrl stays null when it is passed to Glide.
		String imageUrl = null;
		if (hour < 15) {
			if (entity.picDay != null) {
				if (BrowserApplication.nightMode) {
					imageUrl = baseIconUrl + "nightmode/day/" + entity.picDay.substring(entity.picDay.lastIndexOf("/") + 1, entity.picDay.length());
				} else {
					imageUrl = baseIconUrl + "day/" + entity.picDay.substring(entity.picDay.lastIndexOf("/") + 1, entity.picDay.length());
				}
			}
		} else {
			if (entity.picNight != null) {
				if (BrowserApplication.nightMode) {
					imageUrl = baseIconUrl + "nightmode/night/" + entity.picNight.substring(entity.picNight.lastIndexOf("/") + 1, entity.picNight.length());
				} else {
					imageUrl = baseIconUrl + "night/" + entity.picNight.substring(entity.picNight.lastIndexOf("/") + 1, entity.picNight.length());
				}
			}
		}
		Glide.with(context).load(imageUrl).into(ivWeatherIcon);
		weatherContainer.setVisibility(View.VISIBLE);
		measureScrollContent();
	}

	/**
	 * Replaces the grid items with the presenter's history, not the bookmarks loaded in the
	 * constructor, and then clears the shared flag.
	 */
	public void refreshIfNeeded() {
		if (needRefresh) {
			items.clear();
			items.addAll(controller.getHistory());
			adapter.notifyDataSetChanged();
			needRefresh = false;
		}
	}

	public void applyTheme() {
		// The grid is refreshed first, and then every themed view is restyled.
		markNeedRefresh();
		if (BrowserApplication.nightMode) {

			tvDay.setBackgroundResource(R.drawable.calendar_bg_night);
			tvDay.setTextColor(Color.parseColor("#d1d1d1"));
			gridView.setSelector(R.drawable.gridview_selector_night);
			tvStatus.setBackgroundResource(R.color.black);
			ivBackground.setImageResource(R.drawable.wallpaper_home_night);
		} else {
			tvDay.setBackgroundResource(R.drawable.calendar_bg);
			tvDay.setTextColor(Color.parseColor("#5d5e5e"));
			gridView.setSelector(R.drawable.gridview_selector_light);
			tvStatus.setBackgroundResource(R.color.white);
			ivBackground.setImageResource(R.drawable.wallpaper_home);
		}

		// This overrides the tvDay text color set in the branch above with the shared primary text
		// color.
		tvDay.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.night_textColorPrimary : R.color.light_textColorPrimary));
		tvSubtitle.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.night_textColorPrimary : R.color.light_textColorPrimary));
		tvTemp.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.night_textColorPrimary : R.color.light_textColorPrimary));
		tvExtra.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.night_textColorPrimary : R.color.light_textColorPrimary));
		tvStatus.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.night_textColorPrimary : R.color.light_textColorPrimary));
		tvCity.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.night_textColorPrimary : R.color.light_textColorPrimary));
		tvWeather.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.night_textColorPrimary : R.color.light_textColorPrimary));

		// Redraws the button so its icon matches the new theme.
		setBtnBg(PreferenceUtils.isNewsOpen(context));
	}

}
