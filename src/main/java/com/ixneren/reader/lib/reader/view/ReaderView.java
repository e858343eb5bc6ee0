package com.ixneren.reader.lib.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixneren.reader.lib.reader.callbacks.OnInitChapterHelperCallBack;
import com.ixneren.reader.lib.reader.config.ReaderConfigWrapper;
import com.ixneren.reader.lib.reader.entities.Article;
import com.ixneren.reader.lib.reader.entities.Chapter;
import com.ixneren.reader.lib.reader.entities.LineBlock;
import com.ixneren.reader.lib.reader.utils.PaintHelper;

import java.util.ArrayList;

/**
 * Shows one page of an Article at a time, drawn into a bitmap: a header band with the chapter name, the
 * page's lines, a footer band with battery, time and page number. A tap on the left third turns back, on the
 * right third forward, in the middle opens the menu; a swipe turns too. Subclasses animate the turn.
 * ReaderConfigWrapper and PaintHelper must be initialised before a book is loaded.
 */
public abstract class ReaderView extends View {

    public interface OnRectClickCallback {
        void hideMenu();

        void menuRectClick();

        void nextPageRectClick();

        void previousPageRectClick();

        boolean isMenuShowing();
    }

    public interface OnChangedListener {
        void onChapterChanged();

        void onPageChanged();
    }

    protected Article article;
    /** The page shown, and the page shown before the last turn (for the turn animation). */
    protected Bitmap pageBitmap;
    protected Bitmap prevBitmap;
    protected int batteryLevel = 100;
    private OnRectClickCallback onRectClickCallback;
    private OnChangedListener onChangedListener;
    private boolean norepaint;
    /** Holds the page ad view; LineBlock lays it out and draws it into the page. */
    private final RelativeLayout adViewRoot;
    private View prevAdView;
    private float downX;
    private float downY;

    public ReaderView(Context context) {
        this(context, null);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adViewRoot = new RelativeLayout(context);
    }

    public void setOnRectClickCallback(OnRectClickCallback callback) {
        onRectClickCallback = callback;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        onChangedListener = listener;
    }

    /**
     * Opens the book at the chapter with chapterId (the first one when none matches) and progress; the
     * callback builds the helper that loads chapter texts.
     */
    public void loadArticle(int bookId, String chapterId, ArrayList<Chapter> chapters, int progress, OnInitChapterHelperCallBack callBack) {
        article = new Article(this, bookId, chapters);
        article.setChapterHelper(callBack.init(article));
        jumpChapter(chapterId, progress);
    }

    /** Opens the chapter with chapterId (the first one when none matches) at progress. */
    public void jumpChapter(String chapterId, int progress) {
        Chapter target = article.getChapters().get(0);
        for (Chapter c : article.getChapters()) {
            if (c.chapterId != null && c.chapterId.equals(chapterId)) {
                target = c;
            }
        }
        article.open(target, progress);
    }

    public void loadPreChapter() {
        Chapter c = article.getPreviousChapter();
        if (c != null) {
            article.open(c, 0);
        }
    }

    public void loadNextChapter() {
        Chapter c = article.getNextChapter();
        if (c != null) {
            article.open(c, 0);
        }
    }

    /** Turns one page, animated or not; ignored while a chapter is being opened. */
    public void trunpage(boolean next, boolean anim) {
        if (article == null || article.isLoading()) {
            return;
        }
        endTurnAnimation();
        Bitmap old = pageBitmap;
        pageBitmap = prevBitmap;
        prevBitmap = old;
        if (!article.turn(next)) {
            prevBitmap = pageBitmap;
            pageBitmap = old;
        } else if (anim && prevBitmap != null) {
            startTurnAnimation(next);
        }
    }

    /** Lays the shown chapter out again (font changed): at the same position when keepProgress, else at progress. */
    public void reload(boolean keepProgress, int progress) {
        if (article != null) {
            article.reload(keepProgress ? article.getProgress() : progress);
        }
    }

    /** Draws the shown page again (settings changed, the spoken paragraph moved); reason is only a note. */
    public void requestRepaint(String reason) {
        if (!norepaint) {
            renderPage();
            invalidate();
        }
    }

    public void setNorepaint(boolean norepaint) {
        this.norepaint = norepaint;
    }

    /** Article calls this when another page is shown: draws it and tells the listener. */
    public void onPageShown(boolean chapterChanged) {
        renderPage();
        invalidate();
        if (onChangedListener != null) {
            if (chapterChanged) {
                onChangedListener.onChapterChanged();
            } else {
                onChangedListener.onPageChanged();
            }
        }
    }

    public Article getArticle() {
        return article;
    }

    public Chapter getCurrentChapter() {
        return article == null ? null : article.getCurrentChapter();
    }

    public Chapter getNextChapter() {
        return article == null ? null : article.getNextChapter();
    }

    /** The shown page's title and text lines, one per row ("" before the first page is shown). */
    public String getCurrentPageText() {
        Article.Page page = article == null ? null : article.getCurrentPage();
        return page == null ? "" : page.getText();
    }

    /** The reading position in the current chapter: the first character of the shown page. */
    public int getProgress() {
        return article == null ? 0 : article.getProgress();
    }

    /** A chapter is being opened or a turn is animating. */
    public boolean isDrawing() {
        return article != null && article.isLoading();
    }

    public void destroy() {
        endTurnAnimation();
        if (adViewRoot.getParent() != null) {
            ((ViewGroup) adViewRoot.getParent()).removeView(adViewRoot);
        }
    }

    public void freeMemory() {
        pageBitmap = null;
        prevBitmap = null;
    }

    public ViewGroup getAdViewRoot() {
        return adViewRoot;
    }

    public ViewGroup getAdViewParent(View adView) {
        return adViewRoot;
    }

    /** Keeps only the ad view attached last, the one about to be drawn. */
    public void resetAdChild() {
        while (adViewRoot.getChildCount() > 1) {
            adViewRoot.removeViewAt(0);
        }
        if (adViewRoot.getChildCount() > 0) {
            prevAdView = adViewRoot.getChildAt(0);
        }
    }

    public View getPrevAdView() {
        return prevAdView;
    }

    /** Height of the header band and of the footer band. */
    protected int getBand() {
        return (int) (PaintHelper.getInstance().getInfoPaint().getTextSize() * 3);
    }

    /** Height of the area the page's lines go in. */
    public int getContentHeight() {
        return getHeight() - 2 * getBand();
    }

    protected abstract void startTurnAnimation(boolean next);

    /** Ends a running turn animation at once. */
    protected abstract void endTurnAnimation();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (article != null && w > 0 && h > 0) {
            article.reload(article.getProgress());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        }
    }

    private void renderPage() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (pageBitmap == null || pageBitmap.getWidth() != getWidth() || pageBitmap.getHeight() != getHeight()) {
            pageBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        drawPage(new Canvas(pageBitmap));
    }

    private void drawPage(Canvas canvas) {
        ReaderConfigWrapper config = ReaderConfigWrapper.getInstance();
        canvas.drawColor(config.getBackgroundColor());
        Article.Page page = article == null ? null : article.getCurrentPage();
        if (page == null) {
            return;
        }
        Paint info = PaintHelper.getInstance().getInfoPaint();
        int padding = config.getPadding();
        int band = getBand();
        canvas.drawText(article.getCurrentChapter().getChapterName(), padding, band * 0.6f, info);
        for (LineBlock line : page.lines) {
            line.paintPage(canvas, page.top, band, band + getContentHeight());
        }

        // Footer: battery outline filled to its level, the time, and the page number on the right.
        float baseline = getHeight() - band * 0.4f;
        float size = info.getTextSize();
        RectF battery = new RectF(padding, baseline - size * 0.8f, padding + size * 1.8f, baseline);
        Paint outline = new Paint(info);
        outline.setStyle(Paint.Style.STROKE);
        canvas.drawRect(battery, outline);
        canvas.drawRect(battery.right, battery.top + size * 0.25f, battery.right + size * 0.15f, battery.bottom - size * 0.25f, info);
        canvas.drawRect(battery.left + 2, battery.top + 2, battery.left + 2 + (battery.width() - 4) * batteryLevel / 100f, battery.bottom - 2, info);
        canvas.drawText(DateFormat.format("HH:mm", System.currentTimeMillis()).toString(), battery.right + size, baseline, info);
        String pageNumber = article.getCurrPageInChapter() + "/" + article.getCurrChapterTotalPages();
        canvas.drawText(pageNumber, getWidth() - padding - info.measureText(pageNumber), baseline, info);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            boolean swipe = Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3;
            if (swipe || !clickAd((int) downX, (int) downY)) {
                onClick(swipe ? (dx < 0 ? 1 : -1) : tapArea(downX));
            }
        }
        return true;
    }

    /** -1 left third (previous page), 1 right third (next page), 0 middle (menu). */
    private int tapArea(float x) {
        return x < getWidth() / 3f ? -1 : x > getWidth() * 2 / 3f ? 1 : 0;
    }

    private void onClick(int area) {
        OnRectClickCallback callback = onRectClickCallback;
        if (area == 0) {
            if (callback != null) {
                callback.menuRectClick();
            }
        } else if (callback != null && callback.isMenuShowing()) {
            callback.hideMenu();
        } else {
            if (callback != null) {
                if (area > 0) {
                    callback.nextPageRectClick();
                } else {
                    callback.previousPageRectClick();
                }
            }
            trunpage(area > 0, true);
        }
    }

    /** Passes a tap to the page ad when it hits it. */
    private boolean clickAd(int x, int y) {
        Article.Page page = article == null ? null : article.getCurrentPage();
        if (page == null) {
            return false;
        }
        for (LineBlock line : page.lines) {
            if (line.onClick(x, y - getBand() + page.top)) {
                return true;
            }
        }
        return false;
    }
}
