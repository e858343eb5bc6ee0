/*
 * Switches ads off for listed channels until a set number of days has passed since a fixed start
 * instant.
 */
package com.mirivel.wowo.reader.ad;

import android.content.Context;

import com.mirivel.wowo.reader.utils.Utils;

import java.util.Collections;
import java.util.List;

public class AdLoadManager {
    private static final String TAG = "AdLoadManager";
    private static final long TEM_FORBID_LOAD_AD_START_TIME = 1624557447358L;
    private static final int TEM_DISABLE_DAY = 7;  // 自起始时间起禁用广告的天数
    private static final List<String> TEM_DISABLE_LOAD_AD = Collections.singletonList("vivo");

    /**
     * 某些渠道包在审核期间禁止出现广告
     */
    public static boolean enableAd(Context context) {
        // Seconds over 86400, rounded up: 6.2 days gives 7, which enables ads; before the start
        // instant the count is zero or less.
        int passDay = (int) Math.ceil((int) ((System.currentTimeMillis() - TEM_FORBID_LOAD_AD_START_TIME) / 1000) / (24 * 60 * 60f));
        return passDay >= TEM_DISABLE_DAY || !TEM_DISABLE_LOAD_AD.contains(Utils.getChannelName(context));
    }
}
