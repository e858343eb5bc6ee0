package com.ixneren.reader.lib.reader.utils;

import com.ixneren.reader.lib.reader.entities.Chapter;

/**
 * Loads chapter texts for an Article.
 */
public interface IChapterHelper {
    /**
     * Loads the chapter's text in the background and hands it to Article.setChapterContent on the main
     * thread (null text when loading failed).
     */
    void loadChapter(Chapter chapter);

    /** Reading went past the last page of the book's last chapter. */
    void onBookEnd();
}
