package com.ixneren.reader.lib.reader.callbacks;

import android.view.View;

/**
 * Where the engine asks for its page ads; the host installs one in ReaderClient's callback container.
 */
public interface OnAdViewCallBack {
    /** Asks for one ad view, delivered to receiver. */
    void get(OnAdViewReceiver receiver);

    /** A tap on the page hit the ad view. */
    void adClick(View adView);
}
