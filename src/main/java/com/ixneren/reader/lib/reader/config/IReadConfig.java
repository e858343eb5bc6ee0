package com.ixneren.reader.lib.reader.config;

/**
 * The reader's look and paging settings, in pixels and colours, as the host keeps them.
 */
public interface IReadConfig {
    /** Height in px of the page ad slot. */
    int AD_VIEW_HEIGHT = 854;

    /** Page animations (getPageAnim) used with horizontal paging. */
    int ANIM_NONE = 33;
    int ANIM_SIMULATION = 34;
    int ANIM_COVER = 35;

    /** Paging orientations (getPageOrientation): pages turn sideways, or slide up and down. */
    int ORIENTATION_VERTICAL = 1;
    int ORIENTATION_HORIZONTAL = 2;

    int getFontSize();

    int getPadding();

    int getLineSpace();

    int getTextColor();

    int getBackgroundColor();

    int getPageAnim();

    int getPageOrientation();
}
