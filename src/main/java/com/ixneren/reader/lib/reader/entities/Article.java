package com.ixneren.reader.lib.reader.entities;

import android.graphics.Paint;

import com.ixneren.reader.lib.reader.config.IReadConfig;
import com.ixneren.reader.lib.reader.config.ReaderConfigWrapper;
import com.ixneren.reader.lib.reader.utils.IChapterHelper;
import com.ixneren.reader.lib.reader.utils.PaintHelper;
import com.ixneren.reader.lib.reader.utils.StringUtil;
import com.ixneren.reader.lib.reader.view.ReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A book open in a ReaderView: its chapters, the one shown and its page. Chapters are laid out into
 * pages of LineBlocks when first shown. A reading position (progress) is a character offset in the
 * chapter's text, paragraph indents and line breaks not counted.
 */
public class Article {
    private static final String INDENT = "\u3000\u3000";

    /** One screen of a chapter: its lines, its top in the chapter's layout and its first character. */
    public static class Page {
        public final int top;
        public final int startChar;
        public final List<LineBlock> lines = new ArrayList<>();

        Page(int top, int startChar) {
            this.top = top;
            this.startChar = startChar;
        }

        /** The title and text lines of the page, one per row. */
        public String getText() {
            StringBuilder sb = new StringBuilder();
            for (LineBlock line : lines) {
                if (line.getType() == LineBlock.TITLE || line.getType() == LineBlock.TEXT) {
                    sb.append(line.getStr()).append('\n');
                }
            }
            return sb.toString();
        }
    }

    private final ReaderView view;
    private final int bookId;
    private final List<Chapter> chapters;
    private IChapterHelper chapterHelper;
    private Chapter current;
    /** The chapter being opened (its text loading, or the view not yet sized), and where. */
    private Chapter target;
    private int targetProgress;

    public Article(ReaderView view, int bookId, List<Chapter> chapters) {
        this.view = view;
        this.bookId = bookId;
        this.chapters = chapters;
    }

    public void setChapterHelper(IChapterHelper chapterHelper) {
        this.chapterHelper = chapterHelper;
    }

    public int getBookId() {
        return bookId;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public Chapter getCurrentChapter() {
        return current;
    }

    public Chapter getPreviousChapter() {
        return neighbour(-1);
    }

    public Chapter getNextChapter() {
        return neighbour(1);
    }

    private Chapter neighbour(int step) {
        int i = chapters.indexOf(current) + step;
        return current != null && i >= 0 && i < chapters.size() ? chapters.get(i) : null;
    }

    public Page getCurrentPage() {
        return current == null || current.pages == null ? null : current.pages.get(current.pageIndex);
    }

    /** 1-based. */
    public int getCurrPageInChapter() {
        return current == null ? 1 : current.pageIndex + 1;
    }

    public int getCurrChapterTotalPages() {
        return current == null || current.pages == null ? 1 : current.pages.size();
    }

    public int getPageWidth() {
        return view.getWidth();
    }

    /** The first character of the shown page. */
    public int getProgress() {
        Page page = getCurrentPage();
        return page == null ? 0 : page.startChar;
    }

    /** A chapter is being opened. */
    public boolean isLoading() {
        return target != null;
    }

    /**
     * Opens the chapter at progress (-1: its last page), asking the chapter helper for its text first when
     * it has none. True when the chapter is shown at once.
     */
    public boolean open(Chapter chapter, int progress) {
        target = chapter;
        targetProgress = progress;
        if (chapter.content == null) {
            chapterHelper.loadChapter(chapter);
            return false;
        }
        return show();
    }

    /** The chapter helper hands a chapter's text over here, on the main thread; null when loading failed. */
    public void setChapterContent(Chapter chapter, String text) {
        if (text == null) {
            if (chapter == target) {
                target = null;
            }
            return;
        }
        chapter.content = text;
        if (chapter == target) {
            show();
        }
    }

    /** Moves one page; at a chapter's end opens the neighbour chapter. True when the page changed at once. */
    public boolean turn(boolean next) {
        Chapter c = current;
        if (c == null || c.pages == null || target != null) {
            return false;
        }
        if (next ? c.pageIndex < c.pages.size() - 1 : c.pageIndex > 0) {
            c.pageIndex += next ? 1 : -1;
            view.onPageShown(false);
            return true;
        }
        Chapter neighbour = next ? getNextChapter() : getPreviousChapter();
        if (neighbour != null) {
            return open(neighbour, next ? 0 : -1);
        }
        if (next) {
            chapterHelper.onBookEnd();
        }
        return false;
    }

    /** Drops every layout (font or view size changed) and shows the current chapter again at progress. */
    public void reload(int progress) {
        for (Chapter c : chapters) {
            c.pages = null;
            c.paragraphs = null;
        }
        if (target == null && current != null) {
            target = current;
            targetProgress = progress;
        }
        if (target != null && target.content != null) {
            show();
        }
    }

    /** Keeps only the text and layout of the chapter shown. */
    public void freeMemory() {
        for (Chapter c : chapters) {
            if (c != current && c != target) {
                c.content = null;
                c.pages = null;
                c.paragraphs = null;
            }
        }
    }

    /** Lays the target chapter out and shows it; waits (returns false) while the view has no size. */
    private boolean show() {
        if (view.getWidth() <= 0 || view.getContentHeight() <= 0) {
            return false;
        }
        Chapter c = target;
        if (c.pages == null) {
            layout(c);
        }
        c.pageIndex = c.pages.size() - 1;
        while (targetProgress >= 0 && c.pageIndex > 0 && c.pages.get(c.pageIndex).startChar > targetProgress) {
            c.pageIndex--;
        }
        Chapter old = current;
        current = c;
        target = null;
        view.onPageShown(old != null && old != c);
        return true;
    }

    /**
     * Cuts the chapter into lines as wide as the view less its padding, justified, and the lines into pages
     * as high as the view's content area: the title first, then the paragraphs (indented), then the page ad
     * slot, on the last page when it fits there, else on a page of its own.
     */
    private void layout(Chapter c) {
        ReaderConfigWrapper config = ReaderConfigWrapper.getInstance();
        Paint titlePaint = PaintHelper.getInstance().getTitlePaint();
        Paint paint = PaintHelper.getInstance().getContentPaint();
        int padding = config.getPadding();
        int lineSpace = config.getLineSpace();
        int width = view.getWidth() - 2 * padding;
        int height = view.getContentHeight();
        c.paragraphs = new ArrayList<>();
        c.pages = new ArrayList<>();
        Page page = new Page(0, 0);
        c.pages.add(page);

        int y = 0;
        RElement title = new RElement(c.getChapterName(), 0);
        int from = 0;
        for (int end : breakLines(title.text, titlePaint, width)) {
            page.lines.add(line(c, LineBlock.TITLE, title, title.text.substring(from, end), padding, y, (int) titlePaint.getTextSize()));
            y += titlePaint.getTextSize() + lineSpace;
            from = end;
        }
        y += lineSpace;

        int lineHeight = (int) paint.getTextSize();
        int lineBottom = lineHeight + (int) paint.descent();
        int start = 0;
        for (String raw : c.content.split("\n")) {
            String text = raw.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
            if (text.isEmpty()) {
                continue;
            }
            Paragraph paragraph = new Paragraph(c.paragraphs.size(), text, start);
            c.paragraphs.add(paragraph);
            String s = INDENT + text;
            List<Integer> ends = breakLines(s, paint, width);
            from = 0;
            for (int k = 0; k < ends.size(); k++) {
                int end = ends.get(k);
                String str = s.substring(from, end);
                if (y - page.top + lineBottom > height && !page.lines.isEmpty()) {
                    page = new Page(y, start + Math.max(0, from - INDENT.length()));
                    c.pages.add(page);
                }
                // Every line but a paragraph's last is stretched to the full width.
                float gap = k < ends.size() - 1 && str.length() > 1 ? (width - paint.measureText(str)) / (str.length() - 1) : 0;
                float[] pos = new float[str.length() * 2];
                float x = padding;
                for (int i = 0; i < str.length(); i++) {
                    pos[i * 2] = x;
                    x += paint.measureText(str, i, i + 1) + gap;
                }
                LineBlock line = line(c, LineBlock.TEXT, paragraph, str, padding, y, lineHeight);
                line.setPos(pos);
                line.setParagraph(paragraph);
                if (paragraph.lines.isEmpty()) {
                    paragraph.firstPage = c.pages.size() - 1;
                }
                paragraph.lines.add(line);
                paragraph.lastPage = c.pages.size() - 1;
                page.lines.add(line);
                y += lineHeight + lineSpace;
                from = end;
            }
            start += text.length();
        }

        if (IReadConfig.AD_VIEW_HEIGHT <= height) {
            if (y - page.top + IReadConfig.AD_VIEW_HEIGHT > height) {
                page = new Page(y, start);
                c.pages.add(page);
            }
            LineBlock ad = new LineBlock(view, c, LineBlock.AD, null);
            ad.setY(y);
            ad.setHeight(IReadConfig.AD_VIEW_HEIGHT);
            page.lines.add(ad);
        }
    }

    private LineBlock line(Chapter c, int type, RElement element, String str, int x, int y, int height) {
        LineBlock line = new LineBlock(view, c, type, element);
        line.setStr(str);
        line.setX(x);
        line.setY(y);
        line.setHeight(height);
        line.setWidth(view.getWidth() - 2 * x);
        return line;
    }

    /**
     * The end index of each line of s no wider than width (at least one character a line); a mark that
     * never starts a line (StringUtil.isHalfWidthMark) stays on the line it ends.
     */
    private static List<Integer> breakLines(String s, Paint paint, int width) {
        List<Integer> ends = new ArrayList<>();
        int lineStart = 0;
        float lineWidth = 0;
        for (int i = 0; i < s.length(); i++) {
            float w = paint.measureText(s, i, i + 1);
            if (lineWidth + w > width && i > lineStart && !StringUtil.isHalfWidthMark(s.charAt(i))) {
                ends.add(i);
                lineStart = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        ends.add(s.length());
        return ends;
    }
}
