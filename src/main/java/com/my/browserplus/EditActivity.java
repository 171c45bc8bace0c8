/*
 * Shows an edit screen with a drag-sortable grid of shortcut entries and a weather banner. The
 * grid's items are copied from the database's top labels into BookEntity objects and handed to
 * DragAdapter. Weather comes either from a JSON string cached in preferences, reused until its
 * expiry time, or from a server request whose successful reply is cached for ten minutes. Both
 * paths go through parseWeather, which fills the shared weather field and posts message 100 to
 * weatherHandler, which fills the banner views. The save button and the back key both write the
 * grid through updateDatabase, set result 200 and finish without a transition.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.my.browserplus.adapter.DragAdapter;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.BookEntity;
import com.my.browserplus.entity.ChapterEntity2;
import com.my.browserplus.entity.WeatherEntity;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.myGridview.DragGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends RootActivity {

    private ImageView saveButton;

    private RelativeLayout gridLayout;
    private DragGridView gridView;
    private DragAdapter dragAdapter;

    private View loadingView;
    private TextView cityText;
    private TextView weatherText;
    private TextView pm25Text;
    private TextView updateTimeText;

    private ImageView weatherIcon;

    private LinearLayout weatherLayout;
    private TextView loadingText;

    /**
     * Set in onCreate; weatherHandler uses it to pick the day icon before hour 15 and the night
     * icon from hour 15 on.
     */
    private int hourOfDay;
    private int dayOfMonth;
    private TextView dayText;


    /**
     * Replaced with a new object on each parseWeather call and read by weatherHandler when it
     * handles message 100.
     */
    public WeatherEntity weather;

    /**
     * Filled by loadShortcuts and then passed to DragAdapter in onCreate, so it must be loaded
     * before the adapter is built.
     */
    private List<BookEntity> items = new ArrayList<>();

    /**
     * Looks up the weather banner views; weatherHandler dereferences all of them, so this must run
     * before a message 100 is handled.
     */
    private void bindViews(){
        cityText    = (TextView)findViewById(R.id.city_name_tv);
        weatherText = (TextView)findViewById(R.id.weather_text);
        pm25Text    = (TextView)findViewById(R.id.pm25_value);
        updateTimeText = (TextView) findViewById(R.id.update_time_text);

        weatherIcon    = (ImageView)findViewById(R.id.weather_imageView);

        dayText = (TextView) findViewById(R.id.banner_title_4);

        loadingText = (TextView)findViewById(R.id.loading_text);

        loadingView = (View)findViewById(R.id.weather_loading_layout);
        weatherLayout = (LinearLayout)findViewById(R.id.weather_layout);
    }

    /**
     * Copies each top label into a BookEntity, reusing its fields: chapter name to category, tag
     * to cover URL, chapter URL to intro, word count to title, hash to status and content to
     * author. With no database the list stays empty and the grid shows nothing.
     */
    private void loadShortcuts(){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if(db!=null) {
            BrowserDao mBookmarkManeger = new BrowserDao(db, BrowserApplication.getInstance());
            ArrayList<ChapterEntity2> list = mBookmarkManeger.getTopLabels();
            for(int i=0;i<list.size();i++){
                BookEntity bookEntity = new BookEntity();
                bookEntity.setCategory(list.get(i).getChapterName());
                // A null tag or chapter URL leaves the matching BookEntity field unset instead of
                // copying null.
                if(list.get(i).getTag() != null)
                    bookEntity.setCoverUrl(list.get(i).getTag());
                if(list.get(i).getChapterUrl() != null){
                    bookEntity.setIntro(list.get(i).getChapterUrl());
                }
                // The count is stored as text, so a word count of 3 becomes the title "3".
                bookEntity.setTitle(String.valueOf(list.get(i).getWordCount()));
                bookEntity.setStatus(list.get(i).getHash());
                bookEntity.setAuthor(list.get(i).getContent());

                items.add(bookEntity);
            }
        }
    }

    /**
     * 加载天气情况
     */
    private void loadWeather(){
        requestWeather();
    }

    /**
     * 获取天气
     */
    private void requestWeather(){
        final String currentCity = PreferenceUtils.getCurrentChoiceCity(this);
        // The stored weather time is an expiry stamp, set to fetch time plus ten minutes; before
        // it passes, the cached JSON is parsed and no request is made.
        if (System.currentTimeMillis() < PreferenceUtils.getWeatherTime(this)) {
            String cacheJson = PreferenceUtils.getStringOrEmpty(this, "weather_json");
            parseWeather(cacheJson);
            return;
        }

        // The saved choice is either "area,city" or a bare city. For "Haidian,Beijing" the URL
        // gets "&city=Beijing&area=Haidian".
        if(!currentCity.isEmpty()) {
            String domain = ConfigStore.getInstance().getValidDomain();
            String url = domain + "/AppSettings.ashx?type=19";
            String city,area;
            if (currentCity.contains(",")) {
                String[] cityAry = currentCity.split(",");
                city = cityAry[1];
                area = cityAry[0];
                url = url + "&city=" + city + "&area=" + area;
                // the area is what gets passed on with the response
                city = area;
            } else {
                city = currentCity;
                url = url + "&city=" + city;
            }
            getWeatherJson(url, city);
        } else {
            String domain = ConfigStore.getInstance().getValidDomain();
            String url = domain + "/AppSettings.ashx?type=19";
            // With no city chosen, the request carries no city parameter and an empty string is
            // passed on with the reply.
            getWeatherJson(url, "");
        }
    }

    /**
     * The reply arrives in onWeatherLoaded; any exception thrown while starting the request is
     * swallowed, leaving the banner as it was.
     */
    private void getWeatherJson(String url, String city) {
        try {
            RetrofitClient.get(this, url, jsonStr -> onWeatherLoaded(city, jsonStr));
        } catch (Exception ignored) {

        }
    }

    /**
     * The reply, after BrowserUtils.appendCurrentArea with the city, is parsed and cached only if
     * it contains the literal status-success text; otherwise the old cache and expiry stay
     * untouched.
     */
    private void onWeatherLoaded(String city, String response) {
        try {
            String jsonStr = BrowserUtils.appendCurrentArea(response, city);
            if (jsonStr.contains("\"status\":\"success\"")) {
                parseWeather(jsonStr);
                // Ten minutes is 600000 ms, so a reply at time T is reused until T + 600000.
                long timestamp10Min = System.currentTimeMillis() + (10 * 60 * 1000);
                PreferenceUtils.setStringValue(this, "weather_json", jsonStr);
                PreferenceUtils.setWeatherTime(this, timestamp10Min);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first element of "results" and the first element of its "weather_data". The
     * weather field is replaced before parsing, so a JSONException leaves a fresh, empty entity
     * and no message is sent.
     */
    private void parseWeather(String json){
        try {
            weather = new WeatherEntity();
            JSONObject jsonObj = new JSONObject(json);
            JSONArray array = jsonObj.optJSONArray("results");
            JSONObject resultObj = array.optJSONObject(0);

            String cityName;
            String city = jsonObj.optString("currentArea");
            // optString returns an empty string for a missing key, so a top-level "currentArea"
            // wins only when it is non-empty; otherwise the result's "currentCity" is used.
            if (city != null && !city.isEmpty()) {
                cityName = city;
            } else {
                cityName = resultObj.optString("currentCity");
            }

            int pm25 = resultObj.optInt("pm25");

            JSONArray weatherArray = resultObj.optJSONArray("weather_data");
            JSONObject weatherObj = weatherArray.optJSONObject(0);
            String time = weatherObj.optString("date");
            String weatherStatus = weatherObj.optString("weather");
            String dayPic = weatherObj.optString("dayPictureUrl");
            String nightPic = weatherObj.optString("nightPictureUrl");

            weather.city = cityName;
            weather.pm = pm25;
            // The "date" text is kept here and later trimmed into the update-time label.
            weather.wendu = time;
            weather.weather = weatherStatus;
            weather.picDay = dayPic;
            weather.picNight = nightPic;

            // The Handler was created on the main thread with the activity, so the views are
            // updated there even when this runs from the request callback.
            weatherHandler.sendEmptyMessage(100);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Icons are built from this base, a day or night folder, and the last path segment of the
     * server's picture URL.
     */
    String iconBaseUrl = "http://app.example/hwz/images/weather/";

    @SuppressLint("HandlerLeak")
    private Handler weatherHandler = new Handler() {
        // Messages that arrive after the activity is destroyed are dropped so no views of a dead
        // activity are touched.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (BrowserUtils.isActivityDestroyed(EditActivity.this)) {
                return;
            }

            if(msg.what == 100){
                loadingText.setVisibility(View.GONE);

                cityText.setText(weather.city);
                weatherText.setText(weather.weather);

                // Six tiers by value: above 300, 200, 150, 100, 50, then the rest. For pm 120 the
                // fourth tier applies, showing its label followed by "120" in the second color;
                // the top three tiers share one color and the bottom two share another.
                if(weather.pm>300){
                    pm25Text.setText("严重"+weather.pm);
                    pm25Text.setBackgroundColor(Color.parseColor("#910000"));
                }else if(weather.pm>200){
                    pm25Text.setText("重污"+weather.pm);
                    pm25Text.setBackgroundColor(Color.parseColor("#910000"));
                }else if(weather.pm>150){
                    pm25Text.setText("中污"+weather.pm);
                    pm25Text.setBackgroundColor(Color.parseColor("#910000"));
                }else if(weather.pm>100){
                    pm25Text.setText("轻污"+weather.pm);
                    pm25Text.setBackgroundColor(Color.parseColor("#c9af00"));
                }else if(weather.pm>50){
                    pm25Text.setText("良"+weather.pm);
                    pm25Text.setBackgroundColor(Color.parseColor("#1bbe00"));
                }else{
                    pm25Text.setText("优"+weather.pm);
                    pm25Text.setBackgroundColor(Color.parseColor("#1bbe00"));
                }
                // Keeps the text after the full-width colon, without the last character: "ab：cd)"
                // gives "cd". With no colon, indexOf gives -1 and the text starts at index 0.
                updateTimeText.setText(weather.wendu.substring(weather.wendu.indexOf("：")+1,weather.wendu.length()-1));

                String imgurl = null;
                // For picDay ".../abc.png" in normal mode before hour 15 the URL is the base plus
                // "day/abc.png"; night mode inserts "nightmode/". A null picture field leaves
                // imgurl null.
                if(hourOfDay<15){
                    if(weather.picDay!=null) {
                        if(BrowserApplication.nightMode){
                            imgurl = iconBaseUrl + "nightmode/day/" + weather.picDay.substring(weather.picDay.lastIndexOf("/")+1,weather.picDay.length());
                        }else {
                            imgurl = iconBaseUrl + "day/" + weather.picDay.substring(weather.picDay.lastIndexOf("/") + 1, weather.picDay.length());
                        }
                    }
                }else{
                    if(weather.picNight!=null){
                        if(BrowserApplication.nightMode){
                            imgurl = iconBaseUrl + "nightmode/night/" + weather.picNight.substring(weather.picNight.lastIndexOf("/")+1,weather.picNight.length());
                        }else {
                            imgurl = iconBaseUrl + "night/" + weather.picNight.substring(weather.picNight.lastIndexOf("/") + 1, weather.picNight.length());
                        }
                    }
                }

                Glide.with(EditActivity.this).load(imgurl).into(weatherIcon);

                loadingView.setVisibility(View.VISIBLE);

                // Measures the layout's natural width: (1 << 30) - 1 is the largest size a
                // MeasureSpec can hold, used as an AT_MOST bound, with height fixed at 0.
                int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                        View.MeasureSpec.AT_MOST);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                weatherLayout.measure(w,h);
                int width = weatherLayout.getMeasuredWidth();
                // Adds BrowserUtils.toPixels(62) to the measured width; if the sum is wider than
                // the screen the banner is aligned left, otherwise right.
                int padding = BrowserUtils.toPixels(62);
                width += padding;

                FrameLayout.LayoutParams pm = (FrameLayout.LayoutParams) weatherLayout.getLayoutParams();

                if (width > BrowserUtils.getScreenWidth(EditActivity.this)) {
                    pm.gravity = Gravity.LEFT;
                } else {
                    pm.gravity = Gravity.RIGHT;
                }

            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Weather loads before bindViews, but even the cached path only enqueues message 100,
        // which the main thread handles after onCreate returns, by when the views and hourOfDay
        // are set.
        loadWeather();
        bindViews();
        loadShortcuts();

        Calendar cal = Calendar.getInstance();
        hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        dayText.setText("" + dayOfMonth);

        saveButton = (ImageView)findViewById(R.id.save_img);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the grid's current order before closing; result code 200 tells the caller
                // that the edit screen has finished.
                dragAdapter.updateDatabase();
                setResult(200);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        gridView = (DragGridView) findViewById(R.id.item_grid);
        gridView.setSelector(new ColorDrawable(0)); //去掉GridView的黄色底框

        gridLayout = (RelativeLayout)findViewById(R.id.main_layout);
        gridView.setRelativeLayout(gridLayout);

        // Returning true consumes every long press, so no other long-click handling follows.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

        dragAdapter = new DragAdapter(this, items, gridView);
        gridView.setAdapter(dragAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receivers that DragAdapter registered.
        dragAdapter.unregisterReceivers();
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves exactly like the save button. The method returns true for every key, so all
        // key presses are consumed, not only back.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dragAdapter.updateDatabase();
            setResult(200);
            finish();
            overridePendingTransition(0, 0);
        }
        return true;
    }

    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
