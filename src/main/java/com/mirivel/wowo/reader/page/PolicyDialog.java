/*
 * Bottom sheet that shows the policy page in a web view with agree and cancel buttons, forwarding
 * each tap to a listener that decides what happens, dismissal included; dismissing it tears the
 * web view down.
 */
package com.mirivel.wowo.reader.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirivel.wowo.reader.R;
import com.mirivel.wowo.reader.widget.MyWebView;

public class PolicyDialog extends BottomSheetDialog {
    private MyWebView webView;
    private String url;
    private OnClickListener listener;

    public PolicyDialog(@NonNull Context context, String url) {
        super(context);
        // The URL is stored before initView runs, since initView loads it straight away.
        this.url = url;
        setContentView(R.layout.dialig_policy);
        initView();

        setOnDismissListener(dialog -> onDestroy());
    }

    private void initView() {
        webView = findViewById(R.id.web_view);
        webView.initWebViewSettings();
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        // Both handlers call the listener directly, so setListener must be called before either
        // button is tapped.
        findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            listener.onCancelClick(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.start_tv).setOnClickListener(v -> {
            listener.onAgreeClick(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    protected void onDestroy() {
        // Stops loading, hides the web view and detaches it by clearing its parent's children.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeAllViews();
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onAgreeClick(PolicyDialog dialog);

        void onCancelClick(PolicyDialog dialog);
    }
}
