/*
 * Shows a list of matches under the address bar as the user types, merging three sources into one
 * list: saved history suggestions, stored page records (title and URL) and remote search
 * suggestions. updateQuery starts a chain of steps. Each step runs off the main thread or over the
 * network and appends to resultList, then starts the next step. Every step first checks that its
 * keyword still equals the latest query, so results for older input are dropped. Only the last
 * step copies resultList into displayList, which the adapter reads, and then calls refreshList.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.ItemEntity;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryView extends LinearLayout {
    private PhoneBrowserController controller;
    private ListView listView;
    private AsyncTask<String, String, List<ItemEntity>> historyTask;
    private HistoryAdapter adapter;
    private AsyncTask<String, String, List<UrlEntity>> urlTask;
    /**
     * Holds the most recent text passed to updateQuery; async callbacks compare their own keyword
     * with it to drop stale results.
     */
    String query = "";
    /**
     * True when the query contains Chinese text. This changes the order of the chain: suggestions
     * first, then records. Otherwise history comes first, then records, then suggestions.
     */
    boolean suggestMode = false;
    /**
     * Collects entries from every stage of one query, in the order the stages finish. The count
     * field marks the kind of each entry: 0 for history, 1 for a record, 2 for a remote
     * suggestion.
     */
    private List<ItemEntity> resultList = new ArrayList<>();
    /**
     * The adapter keeps this same list object, so the code refills it with clear/addAll instead of
     * replacing it. The adapter then sees new contents after notifyDataSetChanged.
     */
    private List<ItemEntity> displayList = new ArrayList<>();
    private Context context;

    private void initView(Context paramContext) {
        View localView = LayoutInflater.from(paramContext).inflate(R.layout.fg_history, this);
        listView = localView.findViewById(R.id.bh_lv);
    }

    private void loadHistory(String keyword) {
        resultList.clear();
        queryHistory(keyword);
    }

    private void handleSuggestResponse(String q, String response) {
        try {
            // A reply for an older query is ignored, so it never mixes into the results for newer
            // input.
            if (!q.equals(query)) {
                return;
            }
            if (!TextUtils.isEmpty(response) && response.contains("baidu.sug")) {
                // Strip the JSONP wrapper around the suggestion payload
                int index = response.indexOf(".sug(") + 5;
                // The payload starts just after ".sug(", which is 5 characters long, hence the +5.
                // The last two characters, for example ");", are cut off so the rest can be parsed
                // as JSON.
                response = response.substring(index, response.length() - 2);
                JSONObject object = new JSONObject(response);
                JSONArray array = object.optJSONArray("s");


                // Takes at most 6 suggestions. Each one becomes a search URL built from the
                // configured search prefix plus the escaped suggestion text.
                for (int i = 0; i < 6 && i < array.length(); i++) {
                    ItemEntity item = new ItemEntity();
                    item.setLabel(array.optString(i));
                    item.setCode(ConfigStore.getInstance().getSearchUrl(BrowserApplication.appContext)  + ConfigStore.escapeKeyword(array.optString(i)));
                    item.setCount(2);
                    resultList.add(item);
                }

                // In suggest mode this is the first stage, so records are queried next. Otherwise
                // this is the last stage and the merged list is shown.
                if (suggestMode) {
                    queryUrls(q);
                } else {
                    displayList.clear();
                    displayList.addAll(resultList);
                    refreshList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter and click listener on the first call and only notifies the adapter after
     * that. It then shows or hides the panel through the controller depending on whether any
     * entries exist.
     */
    private void refreshList() {
        if (adapter == null) {
            try{
                adapter = new HistoryAdapter(displayList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Adds one to a saved search counter, but only when both preference flags
                        // are false.
                        if(!PreferenceUtils.getWhetherHwComment(context)){
                            if(!PreferenceUtils.getCancelSearchDialog(context)){
                                PreferenceUtils.updateSaveSearchNum(context, 1);
                            }
                        }
                        controller.clearHistory();
                        // The clicked entry's code field is loaded. For history and record entries
                        // this is the stored URL; for suggestions it is the built search URL.
                        controller.loadUrlFromSearch(displayList.get(i).getCode());
                    }
                });
            }catch (Exception e){

            }

        } else {
            adapter.notifyDataSetChanged();
        }
        if(displayList != null && displayList.size() > 0){
            controller.restoreHistoryView();
        }else if(displayList == null ||displayList.size() <= 0){
            controller.clearHistory();
        }
    }

    /**
     * Any running history lookup is cancelled first. AsyncTask does not call onPostExecute for a
     * cancelled task, so only the newest lookup can add results.
     */
    private void queryHistory(final String keyword) {
        try{
            if (historyTask != null) {
                historyTask.cancel(true);
            }
            historyTask = new AsyncTask<String, String, List<ItemEntity>>() {
                @Override
                protected List<ItemEntity> doInBackground(String... params) {
                    List<ItemEntity> list = null;
                    SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                    // With no database the task returns null. onPostExecute then skips adding rows
                    // but still moves on to queryUrls.
                    if (db == null) {
                        return null;
                    }
                    BrowserDao dao = new BrowserDao(db, getContext());
                    list = dao.searchSuggestions(params[0]);
                    return list;
                }

                @Override
                protected void onPostExecute(List<ItemEntity> list) {
                    if (keyword.equals(query)) {
                        if (list != null) {
                            // Keeps at most 10 history entries and copies only label and code into
                            // new items tagged with count 0.
                            for (int i = 0; i < 10 && i < list.size(); i++) {
                                ItemEntity item = new ItemEntity();
                                item.setLabel(list.get(i).getLabel());
                                item.setCode(list.get(i).getCode());
                                item.setCount(0);
                                resultList.add(item);
                            }
                        }

                        queryUrls(keyword);
                    }
                }
            };
            historyTask.execute(keyword);
        }catch (Throwable tb){
            AnalyticsReporter.reportThrowable(BrowserApplication.appContext, tb);
        }

    }

    /**
     * The keyword is URL-encoded as UTF-8 before it is added to the suggestion request. The
     * callback passes the keyword along so the reply can be checked against the current query.
     */
    private void fetchSuggestions(final String keyword) {
        String urlQuery = "";
        try {
            urlQuery = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        StringBuilder suggestUrl = new StringBuilder();
        suggestUrl.append("https://suggestion.baidu.com/su?wd=").append(urlQuery);
        RetrofitClient.get(BrowserApplication.appContext, suggestUrl.toString(), response -> {
            handleSuggestResponse(keyword, response);
        });
    }

    /**
     * The second stage of both chains. It adds up to 10 stored records, then either displays the
     * list (suggest mode, last stage) or displays what it has and requests remote suggestions.
     */
    private void queryUrls(final String keyword) {
        try{
            if (urlTask != null) {
                urlTask.cancel(true);
            }
            urlTask = new AsyncTask<String, String, List<UrlEntity>>() {
                @Override
                protected List<UrlEntity> doInBackground(String... params) {
                    List<UrlEntity> list = null;
                    SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                    if (db == null) {
                        return null;
                    }
                    BrowserDao dao = new BrowserDao(db, getContext());
                    list = dao.searchRecords(params[0]);
                    return list;
                }

                @Override
                protected void onPostExecute(List<UrlEntity> list) {
                    // Records that arrive after the query changed are discarded, and later stages
                    // are not started.
                    if (keyword.equals(query)) {
                        if (list != null) {
                            for (int i = 0; i < 10 && i < list.size(); i++) {
                                ItemEntity item = new ItemEntity();
                                item.setLabel(list.get(i).getTitle());
                                item.setCode(list.get(i).getUrl());
                                item.setCount(1);
                                resultList.add(item);
                            }
                        }

                        displayList.clear();
                        displayList.addAll(resultList);
                        if (suggestMode) {
                            refreshList();
                        } else {
                            // The panel is shown only if local results exist. An empty list just
                            // notifies an existing adapter, so the panel is not cleared before
                            // suggestions arrive.
                            if (resultList.size() > 0) {
                                refreshList();
                            } else if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Suggestions are requested even when local results exist.
                            // handleSuggestResponse then appends them after history and records
                            // and refreshes again.
                            fetchSuggestions(keyword);
                        }
                    }
                }
            };
            urlTask.execute(keyword);
        }catch (Throwable tb){
            AnalyticsReporter.reportThrowable(BrowserApplication.appContext, tb);
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new touch sequence on the panel refreshes the title bar before the event goes on as
        // usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            controller.refreshTitleBar();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public HistoryView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initView(paramContext);
    }

    /**
     * Entry point on each change of input. It records the query, picks the mode from whether the
     * text has Chinese characters, and empties resultList before any stage adds to it.
     */
    public void updateQuery(String newQuery) {
        query = newQuery;
        suggestMode = BrowserUtils.containsChinese(newQuery);
        resultList.clear();
        if (suggestMode) {
            fetchSuggestions(newQuery);
        } else {
            loadHistory(newQuery);
        }

    }

    public HistoryView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initView(paramContext);
    }

    /**
     * Only this constructor stores the controller and context used by the click handler,
     * refreshList and dispatchTouchEvent.
     */
    public HistoryView(Context context, PhoneBrowserController controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        initView(context);
    }

    /**
     * Shows the shared entry list with two row layouts: a URL row for history and records, and a
     * single-line row for remote suggestions.
     */
    public class HistoryAdapter extends BaseAdapter {
        private List<ItemEntity> suggestList;

        HistoryAdapter(List<ItemEntity> list) {
            this.suggestList = list;
        }

        public int getCount() {
            return this.suggestList.size();
        }

        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the entry itself.
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public int getItemViewType(int position) {
            // Entries with count 2 are suggestions and use view type 1. Counts 0 and 1 share view
            // type 0. For example, a record (count 1) maps to 0.
            return this.suggestList.get(position).getCount() == 2 ? 1 : 0;
        }

        public int getViewTypeCount() {
            // Two types make ListView recycle rows per type, so a reused convertView always
            // carries the holder class its branch expects.
            return 2;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = this.getItemViewType(position);
            if (viewType == 0) {
                HistoryHolder holder;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(HistoryView.this.getContext());
                    convertView = inflater.inflate(R.layout.item_history, parent, false);
                    holder = new HistoryHolder();
                    holder.icon = convertView.findViewById(R.id.item_icon);
                    holder.title = convertView.findViewById(R.id.item_title);
                    holder.url = convertView.findViewById(R.id.item_url);
                    convertView.setTag(holder);
                } else {
                    holder = (HistoryHolder) convertView.getTag();
                }

                ItemEntity entity = this.suggestList.get(position);
                holder.title.setText(entity.getLabel());
                holder.url.setText(entity.getCode());
                // The title colour is set every time because recycled rows may have been bound in
                // the other mode.
                if(BrowserApplication.nightMode){
                    holder.title.setTextColor(Color.parseColor("#999999"));
                }else{
                    holder.title.setTextColor(Color.parseColor("#444444"));
                }
                // The icon tells history (count 0) apart from stored records (count 1) within the
                // same layout.
                if (entity.getCount() == 0) {
                    holder.icon.setImageResource(R.drawable.ic_phone_item_hs);
                } else if (entity.getCount() == 1) {
                    holder.icon.setImageResource(R.drawable.ic_phone_item_hbm);
                }
            } else if (viewType == 1) {
                SuggestHolder holder;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(HistoryView.this.getContext());
                    convertView = inflater.inflate(R.layout.item_auto_complete, parent, false);
                    holder = new SuggestHolder();
                    holder.icon = convertView.findViewById(R.id.aci_icon);
                    holder.title = convertView.findViewById(R.id.aci_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (SuggestHolder) convertView.getTag();
                }

                ItemEntity entity = this.suggestList.get(position);
                holder.title.setText(entity.getLabel());
                if(BrowserApplication.nightMode){
                    holder.title.setTextColor(Color.parseColor("#999999"));
                }else{
                    holder.title.setTextColor(Color.parseColor("#444444"));
                }
                // Every suggestion row gets the same icon, since only entries with count 2 reach
                // this branch.
                holder.icon.setImageResource(R.drawable.ic_phone_item_bs);
            }

            return convertView;
        }

        class HistoryHolder {
            ImageView icon;
            TextView title;
            TextView url;
        }

        class SuggestHolder {
            ImageView icon;
            TextView title;
        }
    }
}
