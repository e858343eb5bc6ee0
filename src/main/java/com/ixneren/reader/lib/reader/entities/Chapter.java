package com.ixneren.reader.lib.reader.entities;

import java.util.List;

/**
 * A chapter of the book: catalog data set by the host, then the text and its layout, which Article fills.
 */
public class Chapter {
    public int index;
    public String bookId;
    public String bookName;
    public String chapterId;
    public String chapterName;
    public long timeStamp_value;
    public long publishTime;
    /** Ids of the neighbour chapters, 0 when there is none. */
    public long nextId;
    public long preId;

    /** The text, null until the chapter helper has loaded it; paragraphs are separated by line breaks. */
    public String content;
    /** The layout, null until the chapter is laid out for the current view size and font. */
    public List<Paragraph> paragraphs;
    public List<Article.Page> pages;
    /** The page of this chapter that is (or was last) shown. */
    public int pageIndex;

    public String getChapterName() {
        return chapterName;
    }
}
