/*
 * Holds one IReadConfig in a static slot and forwards each getter to it, so callers see whatever
 * config the latest init installed.
 */
package com.ixneren.reader.lib.reader.config;

/**
 * The current IReadConfig; init replaces it when the settings change (font size, day/night).
 */
public class ReaderConfigWrapper {
    /**
     * Null until init runs. getInstance returns it as is, so a call before init gets null.
     */
    private static ReaderConfigWrapper instance;
    private final IReadConfig config;

    private ReaderConfigWrapper(IReadConfig config) {
        this.config = config;
    }

    /**
     * Each call builds a new wrapper; a wrapper fetched earlier keeps forwarding to the old
     * config.
     */
    public static void init(IReadConfig config) {
        instance = new ReaderConfigWrapper(config);
    }

    public static ReaderConfigWrapper getInstance() {
        return instance;
    }

    public int getFontSize() {
        return config.getFontSize();
    }

    public int getPadding() {
        return config.getPadding();
    }

    public int getLineSpace() {
        return config.getLineSpace();
    }

    public int getTextColor() {
        return config.getTextColor();
    }

    public int getBackgroundColor() {
        return config.getBackgroundColor();
    }

    public int getPageAnim() {
        return config.getPageAnim();
    }

    public int getPageOrientation() {
        return config.getPageOrientation();
    }
}
