/*
 * Launch screen that gates reading behind policy consent. A stored version equal to the current
 * one goes straight to startRead, otherwise the consent panel is shown. Start proceeds only with
 * the checkbox selected, then a PolicyDialog asks for agreement, and agreeing saves the version
 * and calls startRead, which opens the home route and finishes this screen later through the
 * main-thread handler.
 */
package com.mirivel.wowo.reader.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenActionType;
import com.ixneren.reader17ksdk.utils.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirivel.wowo.reader.R;
import com.mirivel.wowo.reader.utils.SharePreferenceUtil;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity implements View.OnClickListener {
    /**
     * Raising this value makes the stored version differ, so every user sees the consent panel
     * again.
     */
    private static final String CURRENT_POLICY_VERSION = "v1.0";
    private static final String LAST_AGREE_POLICY_VERSION = "agree_policy_version";
    private static final String POLICY_URL = "https://m.policy-host.example/privacy_protection.html";
    private View checkBoxIv;
    /**
     * Main-looper handler used only for the delayed finish; onDestroy empties it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // getString returns an empty string when nothing was saved, so a first launch never
        // matches and shows the consent panel.
        if (CURRENT_POLICY_VERSION.equals(SharePreferenceUtil.getString(this, LAST_AGREE_POLICY_VERSION))) {
            startRead();
        } else {
            processPolicy();
        }
    }

    private void processPolicy() {
        findViewById(R.id.policy_parent).setVisibility(View.VISIBLE);
        findViewById(R.id.start_tv).setOnClickListener(this);
        checkBoxIv = findViewById(R.id.checkbox);
        checkBoxIv.setOnClickListener(this);
        // The checkbox's selected state is the consent flag read by attemptRead; it starts cleared
        // each time the panel is shown.
        checkBoxIv.setSelected(false);
        TextView policyTv = findViewById(R.id.policy_tv);
        String policyText = "已阅读并同意 " + "用户协议" + " 和 " + "隐私政策";
        SpannableString str = new SpannableString(policyText);
        // The prefix plus its trailing space is 7 characters, so this span covers indices 7 up to
        // 11 exclusive, the user-agreement words.
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                readPolicy();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(0xFF287BDE);
            }
        }, 7, 7 + "用户协议".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second span is measured from the end and covers the last four characters, the
        // privacy-policy words; both spans open the same page.
        int len = "隐私政策".length();
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                readPolicy();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(0xFF287BDE);
            }
        }, str.length() - len, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyTv.setText(str);
        // A tap on the text view itself also reaches onClick and opens the policy page.
        policyTv.setOnClickListener(this);
    }

    private void readPolicy() {
        WebActivity.toNative(this, POLICY_URL);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.checkbox) {
            checkBoxIv.setSelected(!checkBoxIv.isSelected());
        } else if (vId == R.id.policy_tv) {
            readPolicy();
        } else if (vId == R.id.start_tv) {
            attemptRead();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Without the checkbox selected only a toast appears; with it, cancelling the dialog just
     * dismisses it and leaves consent unsaved.
     */
    private void attemptRead() {
        if (checkBoxIv.isSelected()) {
            PolicyDialog dialog = new PolicyDialog(this, POLICY_URL);
            dialog.setListener(new PolicyDialog.OnClickListener() {
                @Override
                public void onAgreeClick(PolicyDialog dialog) {
                    dialog.dismiss();
                    SharePreferenceUtil.putString(MainActivity.this, LAST_AGREE_POLICY_VERSION, CURRENT_POLICY_VERSION);
                    startRead();
                }

                @Override
                public void onCancelClick(PolicyDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            ToastUtil.toast("请先勾选用户协议和隐私政策");
        }
    }

    private void startRead() {
        ARouter.getInstance().build("/home/main").withSerializable("action", WellChosenActionType.GO_DETAIL).navigation();
        // The finish is posted one second after the navigation call; if the activity is destroyed
        // first, onDestroy drops it.
        mHandler.postDelayed(this::finish, 1000);
    }
}
