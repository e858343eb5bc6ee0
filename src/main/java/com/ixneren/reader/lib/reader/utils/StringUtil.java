package com.ixneren.reader.lib.reader.utils;

public class StringUtil {
    private static final String HALF_WIDTH_MARKS = "，。、；：？！”’）》」』…";

    /**
     * True for full-width punctuation whose glyph fills only the left half of its box; such a mark
     * never starts a line.
     */
    public static boolean isHalfWidthMark(char c) {
        return HALF_WIDTH_MARKS.indexOf(c) >= 0;
    }
}
