package com.ixneren.reader.lib.reader.utils;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixneren.reader.lib.reader.config.ReaderConfigWrapper;

/**
 * The paints of the page, built from the reader config; resetConfig rebuilds them after a change.
 */
public class PaintHelper {
    private static PaintHelper instance;

    private Paint titlePaint;
    private Paint contentPaint;
    private Paint contentTailPaint;
    private Paint contentTailTitlePaint;
    private Paint highlightPaint;
    private Paint infoPaint;

    public static void init(ReaderConfigWrapper config) {
        instance = new PaintHelper();
        instance.resetConfig(config);
    }

    public static PaintHelper getInstance() {
        return instance;
    }

    public void resetConfig(ReaderConfigWrapper config) {
        int size = config.getFontSize();
        int color = config.getTextColor();
        contentPaint = textPaint(size, color, false);
        titlePaint = textPaint(size * 1.3f, color, true);
        contentTailPaint = textPaint(size * 0.8f, color, false);
        contentTailTitlePaint = textPaint(size * 0.8f, color, true);
        infoPaint = textPaint(size * 0.6f, (color & 0x00FFFFFF) | 0x99000000, false);
        // Fills the marked (spoken) lines and the tail boxes: the text colour, faint.
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor((color & 0x00FFFFFF) | 0x22000000);
    }

    private static Paint textPaint(float size, int color, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return paint;
    }

    public Paint getTitlePaint() {
        return titlePaint;
    }

    public Paint getContentPaint() {
        return contentPaint;
    }

    public Paint getContentTailPaint() {
        return contentTailPaint;
    }

    public Paint getContentTailTitlePaint() {
        return contentTailTitlePaint;
    }

    public Paint getHighlightPaint() {
        return highlightPaint;
    }

    /** The small text of the page's header and footer (chapter name, time, page number). */
    public Paint getInfoPaint() {
        return infoPaint;
    }
}
