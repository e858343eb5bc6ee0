package com.ixneren.reader.lib.reader.callbacks;

import android.view.View;

/**
 * Receives the answer to one ad request: hasAdView false (and a null view) when no ad came.
 */
public interface OnAdViewReceiver {
    void onReceive(boolean hasAdView, View adView);
}
