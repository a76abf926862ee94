/*
 * Sets the feedback title and customer-service URL as intent extras before the web view screen's
 * onCreate runs, so they are present when it starts.
 */
package com.sylevia.assistant;

import android.os.Bundle;

import com.sylevia.assistant.tools.Constants;

/**
 * 意见反馈：在网页里打开在线客服页
 */
public class FeedbackActivity extends WebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "意见反馈");
        getIntent().putExtra("url", Constants.URL_KEFU);
        super.onCreate(savedInstanceState);
    }
}
