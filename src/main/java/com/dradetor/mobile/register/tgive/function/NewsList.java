/*
 * Lists news titles with an ad view above them, using a GetNewsList fetcher cached in share. One
 * callback object handles both results. When the list load finishes, the titles are shown. When a
 * detail load finishes, NewsDetail is opened with the returned string. Each callback removes the
 * loading cover, whether it succeeded or failed. Tapping a row raises the cover and requests that
 * item's detail by its message.
 */
package com.dradetor.mobile.register.tgive.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.NewsItem;
import com.dradetor.mobile.register.common.libary.subfunction.GetNewsList;
import com.dradetor.mobile.register.tgive.R;

import java.util.ArrayList;

public class NewsList extends CommonFunctionCallBackActivity {
    private ListView            base;
    /**
     * Both methods end with hideCover, so the cover raised in onCreate or by a row tap is removed
     * on success and on failure.
     */
    private final GetNewsList.Callback getNewsListCallback = new GetNewsList.Callback() {

        @Override
        public void getNewsListDidFinish(final boolean isFinished) {
            if (isFinished) {
                newsList = share.getNewsList.getNewsItemList();
                showAllData();
            } else {
                showNetworkError();
            }
            hideCover();
        }

        @Override
        public void getNewsListDetailDidFinish(final boolean isFinished, final String result) {
            // The detail string is passed to NewsDetail under the extra key "Target News String".
            if (isFinished) {
                final Intent intent = new Intent();
                intent.setClass(NewsList.this, NewsDetail.class);
                intent.putExtra("Target News String",result);
                startActivity(intent);
            } else {
                showNetworkError();
            }
            hideCover();
        }
    };
    private ArrayList<NewsItem> newsList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonviewwithad);
        final FrameLayout adLayout = findViewById(R.id.adlayout);
        // adView is inherited from the base activity; it is added here into the layout's ad frame.
        adLayout.addView(adView);
        base = findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int index, final long id) {
                // The cover stays until the detail callback arrives.
                showCover("", "資料加載中，請稍候。");
                // The list position matches the index in newsList because the adapter builds rows
                // in the same order.
                final NewsItem data = newsList.get(index);
                share.getNewsList.getDataDetail(getNewsListCallback, data.getMessage());
            }
        });
        // An empty list stands in until the cached or fetched list replaces it.
        newsList = new ArrayList<>();
        showCover("", "最新消息載入中...");
        if (share.getNewsList == null) {
            share.getNewsList = new GetNewsList();
        }
        if (share.getNewsList.isReady()) {
            newsList = share.getNewsList.getNewsItemList();
            showAllData();
            hideCover();
        } else {
            share.getNewsList.getData(getNewsListCallback);
        }
    }

    private void showNetworkError() {
        CommonFunction.showAlertMessage(this, getString(R.string.alert_network_error_title),
                getString(R.string.alert_network_error_message));
    }

    /**
     * newsList must be assigned first; the string array only sets how many rows the list has.
     */
    public void showAllData() {
        final String[] names = new String[newsList.size()];
        final MyCustomAdapter adapter = new MyCustomAdapter(this, R.layout.newsitem, names);
        base.setAdapter(adapter);
    }

    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(final Context context, final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Each row is freshly inflated and filled from newsList at the same position, not from
            // the adapter's empty strings.
            final View rowView = getLayoutInflater().inflate(R.layout.newsitem, parent, false);
            final NewsItem data = newsList.get(position);
            final TextView newString = rowView.findViewById(R.id.newString);
            newString.setText(data.getTitle());
            // The row keeps the item's message as its tag, the same value the click handler sends
            // for the detail request.
            rowView.setTag(data.getMessage());
            return rowView;
        }
    }
}
