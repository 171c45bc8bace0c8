/*
 * Lets the user pick a city for the home-page weather, from a fixed hot-city grid or by typing.
 * Every choice goes through chooseCity, which saves the city, requests its weather from the
 * configured domain, stores the reply and a time on success, and closes the screen whether or not
 * the request worked. Non-empty typed text hides the grid and shows a result list led by the text
 * itself.
 */
package com.my.browserplus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.my.browserplus.adapter.HotCityAdapter;
import com.my.browserplus.adapter.SearchCityAdapter;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;

import java.util.ArrayList;

/**
 * 主页天气的城市选择：热门城市或输入城市名，选定后取该城市天气并返回主页。
 */
public class ChoiceCityActivity extends UmengStatisticsBaseActivity {
    private static final String[] HOT_CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京", "武汉", "成都",
            "重庆", "天津", "西安", "长沙", "郑州", "苏州", "青岛", "厦门"};
    /**
     * Backs the result list; rebuilt on each text change and read by the list's click handler, so
     * positions line up.
     */
    private final ArrayList<String> matches = new ArrayList<>();
    private SearchCityAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = BrowserUtils.toPixels(12);
        root.setPadding(pad, pad, pad, pad);
        EditText input = new EditText(this);
        input.setHint("输入城市名称");
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        root.addView(input);
        GridView hotGrid = new GridView(this);
        hotGrid.setNumColumns(4);
        hotGrid.setAdapter(new HotCityAdapter(this, HOT_CITIES));
        hotGrid.setOnItemClickListener((parent, view, position, id) -> chooseCity(HOT_CITIES[position]));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height.
        root.addView(hotGrid, new LinearLayout.LayoutParams(-1, -2));
        ListView results = new ListView(this);
        searchAdapter = new SearchCityAdapter(this, matches);
        results.setAdapter(searchAdapter);
        results.setOnItemClickListener((parent, view, position, id) -> chooseCity(matches.get(position)));
        root.addView(results, new LinearLayout.LayoutParams(-1, -1));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                matches.clear();
                if (!text.isEmpty()) {
                    matches.add(text);
                    for (String city : HOT_CITIES) {
                        // Typing 州 gives [州, 广州, 杭州, 郑州, 苏州]: the text first, then each hot city
                        // containing it, skipping an exact match already listed.
                        if (city.contains(text) && !city.equals(text)) {
                            matches.add(city);
                        }
                    }
                }
                hotGrid.setVisibility(text.isEmpty() ? View.VISIBLE : View.GONE);
                searchAdapter.notifyDataSetChanged();
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                chooseCity(text);
            }
            // Returning true consumes the editor action even when the text is blank, so the Done
            // key's default handling does not run.
            return true;
        });
        setContentView(root);
    }

    private void chooseCity(String city) {
        // Saved before the request, so the choice persists even if the weather fetch fails.
        PreferenceUtils.setCurrentChoiceCity(this, city);
        String url = ConfigStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=19&city=" + city;
        RetrofitClient.getAsync(this, url, response -> {
            String json = BrowserUtils.appendCurrentArea(response, city);
            if (json.contains("\"status\":\"success\"")) {
                PreferenceUtils.setStringValue(this, "weather_json", json);
                // Stores now plus 600,000 ms, i.e. 10 × 60 × 1000.
                PreferenceUtils.setWeatherTime(this, System.currentTimeMillis() + 10 * 60 * 1000);
                // Only a reply containing the literal "status":"success" sets RESULT_OK; any other
                // reply or a failure finishes with the default result.
                setResult(RESULT_OK);
            }
            finish();
        }, failure -> finish());
    }
}
