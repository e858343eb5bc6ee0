package com.ixneren.reader.lib.reader.callbacks;

import android.view.View;

/**
 * Receives the answer to an ad request: hasAdView tells whether adView holds an ad to show.
 */
public interface OnAdViewReceiver {
    void onReceive(boolean hasAdView, View adView);
}
