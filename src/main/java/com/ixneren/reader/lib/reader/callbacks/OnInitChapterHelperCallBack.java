package com.ixneren.reader.lib.reader.callbacks;

import com.ixneren.reader.lib.reader.entities.Article;
import com.ixneren.reader.lib.reader.utils.IChapterHelper;

/**
 * Builds the chapter helper that loads the text of an article's chapters.
 */
public interface OnInitChapterHelperCallBack {
    IChapterHelper init(Article article);
}
