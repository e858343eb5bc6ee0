/*
 * Full-screen page that loads a URL passed in its intent into a web view, with a top bar whose
 * back action finishes the screen.
 */
package com.mirivel.wowo.reader.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.reader17ksdk.views.reader.TopMenuBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirivel.wowo.reader.R;
import com.mirivel.wowo.reader.widget.MyWebView;

public class WebActivity extends BaseActivity {
    private MyWebView webView;
    private String url;

    /**
     * Starts this screen with the URL under the "url" extra that onCreate reads back.
     */
    public static void toNative(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // A missing extra leaves url null, which is then passed to loadUrl.
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        TopMenuBar topMenuBar = findViewById(R.id.top_bar);
        // The more button is hidden and its callback is empty, so back is the only active bar
        // action.
        topMenuBar.findViewById(R.id.iv_more).setVisibility(View.GONE);
        topMenuBar.setClickListener(new TopMenuBar.ClickListener() {
            @Override
            public void back() {
                finish();
            }

            @Override
            public void more() {

            }
        });
        webView = findViewById(R.id.web_view);
        webView.initWebViewSettings();
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown the web view stops loading, is hidden and is removed from its
        // parent.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeAllViews();
        }
    }
}
