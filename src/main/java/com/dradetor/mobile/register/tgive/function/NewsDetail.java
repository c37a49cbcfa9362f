package com.dradetor.mobile.register.tgive.function;

import android.os.Bundle;
import android.webkit.WebView;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.tgive.R;

/**
 * Shows the news detail HTML that NewsList hands over in the CommandPool.newStringForDetail extra.
 */
public class NewsDetail extends CommonFunctionCallBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetail);
        WebView base = findViewById(R.id.base);
        String html = getIntent().getStringExtra(CommandPool.newStringForDetail);
        // Relative links and pictures of the detail resolve against the news site.
        base.loadDataWithBaseURL("https://clinic-news.example/news/", html, "text/html", "UTF-8", null);
    }
}
