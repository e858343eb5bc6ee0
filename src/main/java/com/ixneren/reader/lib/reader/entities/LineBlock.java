/*
 * Represents one laid-out block of a reader page: a text line, a title, a tail item or an ad slot.
 * It holds the block's position and size, its string, and per-character draw positions. paint
 * draws in a continuous content coordinate space, while paintPage draws relative to a page top;
 * both skip blocks outside the visible range. Before drawing characters, both rewrite the y
 * entries of pos to the current baseline. For AD blocks, paintPage requests an ad view through the
 * client callback, attaches it under a parent from the reader view, then measures, lays out and
 * draws the reader view's ad root into the canvas. onClick forwards a synthetic tap to the ad
 * view, and the loadingAd flag keeps a single ad request in flight.
 */
package com.ixneren.reader.lib.reader.entities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixneren.reader.lib.reader.config.IReadConfig;
import com.ixneren.reader.lib.reader.config.ReaderConfigWrapper;
import com.ixneren.reader.lib.reader.core.ReaderClient;
import com.ixneren.reader.lib.reader.utils.LogUtils;
import com.ixneren.reader.lib.reader.utils.PaintHelper;
import com.ixneren.reader.lib.reader.utils.StringUtil;
import com.ixneren.reader.lib.reader.view.Path;
import com.ixneren.reader.lib.reader.view.ReaderView;

import java.io.Serializable;

public class LineBlock implements Serializable {
    private static final long serialVersionUID = 3335167099080488817L;

    /**
     * Type codes held in type. paint draws only TEXT, TITLE and TAIL; paintPage draws TEXT, TITLE,
     * TAIL_TITLE, TAIL and AD. The other codes are drawn by neither method.
     */
    public static final int IMAGE = 1;
    public static final int TEXT = 2;
    public static final int TITLE = 3;
    public static final int TAIL = 4;
    public static final int AD = 5;
    public static final int TAIL_TITLE = 6;
    public static final int TAIL_AUTHOR = 7;    //作者的话 标题
    public static final int TAIL_CHAPTER_COMMENTS = 8;  //章节点评 标题
    public static final int TAIL_AUTHOR_SAY = 9;  //作者的话
    public static final int TAIL_CHAPTER_REWARD = 10;  //章节打赏
    public static final int TAIL_WRITE_COMMENT = 11;  //写评论

    //x,y位置
    protected int x;
    /**
     * x and y are in layout coordinates: paint adds contentTop to them, and paintPage also
     * subtracts pageTop.
     */
    protected int y;

    /**
     * For text, title and tail blocks, y + height is taken as the baseline before the contentTop
     * and pageTop adjustments.
     */
    protected int height;
    protected int width;

    //类型
    protected int type;

    //item and text里面是具体文字, url里面是图片的url
    protected String str;

    //每个文字的x, y位置
    protected float[] pos;

    //是否播放到此处
    protected boolean selected;

    /**
     * Filled by the ad callback in requestAd, or by the reader view's previous ad view when the
     * callback returns none; it stays null until then.
     */
    public View mAdView;
    protected Chapter chapter;
    /**
     * Right limit for the selection highlight, taken from the view width minus padding when the
     * block is constructed.
     */
    protected int mRightMax;
    protected RElement element;
    protected Paragraph paragraph;

    protected ReaderView readerview;
    private RelativeLayout mAdViewParent;
    private ViewGroup mAdViewRoot;
    /**
     * Set while an ad request is pending so that repeated paintPage calls do not issue a second
     * request; the callback clears it.
     */
    private boolean loadingAd = false;

    /**
     * readerview must be non-null, because its width is read here to compute mRightMax.
     */
    public LineBlock(ReaderView readerview, Chapter chapter, int type, RElement element) {
        this.readerview = readerview;
        this.chapter = chapter;
        this.type = type;
        this.element = element;
        this.mRightMax = readerview.getWidth() - ReaderConfigWrapper.getInstance().getPadding();
    }

    public int getHeight() {
        return height;
    }

    public String getStr() {
        return str;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setParagraph(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    /**
     * Only an AD block whose ad view exists reacts, and only when y lies in [y, y + height]
     * inclusive; x is not checked. It sends a down and an up event at the given x and a fixed y of
     * 100 in the ad view's coordinates, then reports adClick and returns true to consume the
     * click.
     */
    public boolean onClick(int x, int y) {
        if (type == AD) {
            boolean isInY = (y >= getY() && y <= getY() + getHeight());
            if (mAdView != null && isInY) {
                long downTime = SystemClock.uptimeMillis();
                final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, 100, 0);
                final MotionEvent upEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 100, 0);
                mAdView.dispatchTouchEvent(downEvent);
                mAdView.dispatchTouchEvent(upEvent);
                downEvent.recycle();
                upEvent.recycle();
                ReaderClient.getInstance().getCallBackContainer().getOnAdViewCallBack().adClick(mAdView);
                return true;
            }
        }
        return false;
    }

    /**
     * Skips the block when its bottom is above pageTop or its top is below pageTop + contentBottom -
     * contentTop. pageTop is compared with y values here, so it acts as a vertical offset.
     */
    public synchronized void paint(Canvas canvas, int pageTop, int contentTop, int contentBottom) {
        // Example: y=500, height=40, contentTop=60, pageTop=1000 gives 500+40+60=600 < 1000, so
        // the block is not drawn.
        if ((y + height + contentTop) < pageTop || y > pageTop + contentBottom - contentTop) {
            return;
        }

        if (type == TEXT) {
            float baseLineY = y + height + contentTop;
            if (selected && !TextUtils.isEmpty(str)) {
                drawSelectionArea(canvas, baseLineY);
            }
            // pos holds x,y pairs, so the odd indices are y values. For length 6, indices 1, 3 and
            // 5 are set to the baseline, while the x values from layout stay unchanged.
            int length = pos.length;
            for (int i = 0; i < length; i++) {
                if ((i + 1) % 2 == 0) {
                    pos[i] = baseLineY;
                }
            }
            drawPosText(canvas);
        } else if (type == TITLE) {
            canvas.drawText(str, x, y + height + contentTop, PaintHelper.getInstance().getTitlePaint());
        } else if (type == TAIL) {
            canvas.drawText(str, x, y + height + contentTop, PaintHelper.getInstance().getContentTailPaint());
        }
    }

    /**
     * Approximates the line box height as the width of one CJK glyph plus the descent; it is used
     * as the height of the selection rectangle.
     */
    protected float getFontHeight() {
        Paint contentPaint = PaintHelper.getInstance().getContentPaint();
        return contentPaint.measureText("啊") + contentPaint.descent();
    }

    protected void drawSelectionArea(Canvas canvas, float baseLineY) {
        float startX, endX, endY;

        Paint highlightPaint = PaintHelper.getInstance().getHighlightPaint();
        Paint contentPaint = PaintHelper.getInstance().getContentPaint();

        int length = str.length();
        // The indent check needs length > 2, so a string of exactly two characters is never
        // treated as indented. A leading pair of full-width spaces moves the highlight start right
        // by the width of two glyphs.
        String firstString = length > 2 ? str.substring(0, 2) : "";
        if (!TextUtils.isEmpty(firstString) && firstString.equals("　　")) {
            startX = contentPaint.measureText("啊啊");
        } else {
            startX = 0;
        }
        // Needs a non-empty str (callers check this) and a pos array with at least two entries,
        // because pos[pos.length - 2] is read below.
        String lineLastString = str.substring(length - 1);
        endY = baseLineY + contentPaint.descent();
        // The right edge is the last character's x (pos[pos.length - 2]) plus its width, halved
        // when StringUtil.isHalfWidthMark accepts it, then clamped to mRightMax.
        endX = contentPaint.measureText(str, length - 1, length);
        if (StringUtil.isHalfWidthMark(lineLastString.toCharArray()[0])) {
            endX = endX / 2;
        }
        endX += pos[pos.length - 2];

        if (endX > mRightMax) {
            endX = mRightMax;
        }
        // Example: x=40 with an indent measuring 60 gives left=100. A last character of width 30
        // that passes the half-width test adds 15 to its x of 600, so endX=615, which stays below
        // an mRightMax of 1040.
        RectF rectF = new RectF(x + startX, endY - getFontHeight(), endX, endY);
        canvas.drawRect(rectF, highlightPaint);
    }

    /**
     * The visibility test is the same as in paint and uses the unadjusted y. Only the drawing
     * coordinates below are made page-relative.
     */
    public void paintPage(Canvas canvas, int pageTop, int contentTop, int contentBottom) {
        if ((y + height + contentTop) < pageTop || y > pageTop + contentBottom - contentTop) {
            return;
        }
        if (type == TEXT) {
            // Unlike paint(), pageTop is subtracted here, so y is drawn relative to the page top
            // rather than the whole content.
            float baseLineY = y + height - pageTop + contentTop;
            if (selected && !TextUtils.isEmpty(str)) {
                drawSelectionArea(canvas, baseLineY);
            }
            int length = pos.length;
            for (int i = 0; i < length; i++) {
                if ((i + 1) % 2 == 0) {
                    pos[i] = baseLineY;
                }
            }
            drawPosText(canvas);
        } else if (type == TITLE) {
            canvas.drawText(str, x, y + height - pageTop + contentTop, PaintHelper.getInstance().getTitlePaint());
        } else if (type == TAIL_TITLE) {
            // The background spans from x to pageWidth - padding. Its top is baseline + descent -
            // (glyph width + descent), so it begins one glyph width above the baseline. Its bottom
            // extends lineSpace below the descent.
            float baseLineY = y + height - pageTop + contentTop;

            Path path = new Path();
            // Radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so only the two top corners are rounded by 10.
            float[] radius = new float[]{10, 10, 10, 10, 0, 0, 0, 0};
            int padding = ReaderConfigWrapper.getInstance().getPadding();
            int pageWidth = readerview.getArticle().getPageWidth();
            Paint contentTailTitlePaint = PaintHelper.getInstance().getContentTailTitlePaint();
            // These locals shadow the height and y fields; the rectangle uses the locals, and the
            // fields are unchanged.
            float height = contentTailTitlePaint.measureText("啊") + contentTailTitlePaint.descent();
            float y = baseLineY + contentTailTitlePaint.descent();
            int lineSpace = ReaderConfigWrapper.getInstance().getLineSpace();
            path.addRoundRect(new RectF(x, y - height, pageWidth - padding, y + lineSpace), radius, android.graphics.Path.Direction.CW);
            canvas.drawPath(path, PaintHelper.getInstance().getHighlightPaint());
            canvas.drawText(str, x, baseLineY, contentTailTitlePaint);
        } else if (type == TAIL) {
            float baseLineY = y + height - pageTop + contentTop;

            Path path = new Path();
            // Same layout as TAIL_TITLE, but with all radii set to zero, giving square corners and
            // the tail paint.
            float[] radius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            int padding = ReaderConfigWrapper.getInstance().getPadding();
            int pageWidth = readerview.getArticle().getPageWidth();
            Paint contentTailPaint = PaintHelper.getInstance().getContentTailPaint();
            float height = contentTailPaint.measureText("啊") + contentTailPaint.descent();
            float y = baseLineY + contentTailPaint.descent();
            int lineSpace = ReaderConfigWrapper.getInstance().getLineSpace();
            path.addRoundRect(new RectF(x, y - height, pageWidth - padding, y + lineSpace), radius, android.graphics.Path.Direction.CW);
            canvas.drawPath(path, PaintHelper.getInstance().getHighlightPaint());
            canvas.drawText(str, x, baseLineY, contentTailPaint);
        } else if (type == AD) {
            // An ad is drawn only when its top edge is at or below pageTop.
            if (y + contentTop < pageTop) {
                return;
            }
            try {
                // Starts a fetch only if none is loaded or pending; the -1 appears only in the
                // log. Attaching must happen on the main thread, so off-main calls post it. In
                // that case, the measure and draw below run in this call before the view is
                // attached.
                requestAd(-1);
                int adWidth = readerview.getWidth() - ReaderConfigWrapper.getInstance().getPadding() * 2;
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    readerview.post(() -> addAdView(adWidth));
                } else {
                    addAdView(adWidth);
                }
                // The ad root is measured at exactly adWidth by AD_VIEW_HEIGHT and laid out at the
                // origin before being drawn straight into this canvas. The canvas is shifted by
                // the padding and by the block's page-relative y.
                int widthSpecView = View.MeasureSpec.makeMeasureSpec(adWidth, View.MeasureSpec.EXACTLY);
                int heightSpecView = View.MeasureSpec.makeMeasureSpec(IReadConfig.AD_VIEW_HEIGHT, View.MeasureSpec.EXACTLY);
                readerview.getAdViewRoot().measure(widthSpecView, heightSpecView);
                readerview.getAdViewRoot().layout(0, 0, readerview.getAdViewRoot().getMeasuredWidth(), readerview.getAdViewRoot().getMeasuredHeight());
                canvas.save();
                canvas.translate(ReaderConfigWrapper.getInstance().getPadding(), this.y - pageTop + contentTop);
                readerview.resetAdChild();
                readerview.getAdViewRoot().draw(canvas);
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until an ad view exists. A view under a different parent is moved to the one
     * the reader view supplies, centered at adWidth by AD_VIEW_HEIGHT. A view already under that
     * parent is left as is. In every case, the view's hashCode is recorded with 0 in
     * attachedAdViews.
     */
    private void addAdView(int adWidth) {
        if (mAdView != null) {
            ViewGroup adViewParent = readerview.getAdViewParent(mAdView);
            if (mAdView.getParent() != null) {
                if (mAdView.getParent() != adViewParent) {
                    ((ViewGroup) (mAdView.getParent())).removeView(mAdView);
                    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(adWidth, IReadConfig.AD_VIEW_HEIGHT);
                    adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    adViewParent.addView(mAdView, adViewParams);
                }
            } else {
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(adWidth, IReadConfig.AD_VIEW_HEIGHT);
                adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adViewParent.addView(mAdView, adViewParams);
            }
            ReaderClient.getInstance().attachedAdViews.put(mAdView.hashCode(), 0);
        }
    }

    /**
     * The callback stores the result, falling back to the reader view's previous ad view. If the
     * ad contains a WebView, it installs webChromeClient so that finished page loads also trigger
     * a repaint.
     */
    public void requestAd(int offsetX) {
        if (mAdView == null && !loadingAd) {
            loadingAd = true;
            ReaderClient.getInstance().getCallBackContainer().getOnAdViewCallBack().get((isSuccess, adview) -> {
                loadingAd = false;
                mAdView = adview;
                LogUtils.d(" request ad: call result: " + chapter.getChapterName() + ", " + offsetX + "," + mAdView +", ");
                if (mAdView == null) {
                    mAdView = readerview.getPrevAdView();
                }
                if (mAdView != null) {
                    WebView webView = findWebView(mAdView);
                    if (webView != null) {
                        webView.setWebChromeClient(webChromeClient);
                    }
                    // The page was drawn before the ad arrived, so it is drawn again with it.
                    readerview.post(() -> readerview.requestRepaint(""));
                }
            });
        }
    }

    /**
     * Depth-first search that returns the first WebView found. WebView is itself a ViewGroup, so
     * it passes the outer check and is matched before recursion; a view that is not a ViewGroup
     * yields null.
     */
    private WebView findWebView(View parent) {
        if (parent instanceof ViewGroup) {
            if (parent instanceof WebView) {
                return (WebView) parent;
            } else {
                for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                    View childAt = ((ViewGroup) parent).getChildAt(i);
                    WebView webView = findWebView(childAt);
                    if (webView != null) {
                        return webView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * One client per block; when loading reaches 100, it posts a repaint so the loaded ad content
     * is drawn.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            LogUtils.d("toutiaoad webChromeClient: " + newProgress);
            if (newProgress >= 100) {
                readerview.post(() -> readerview.requestRepaint(""));
            }
        }
    };

    /**
     * Draws one character at a time from the pair at index*2, so pos must hold at least 2 *
     * str.length() entries. A null canvas or paint skips drawing without error.
     */
    private void drawPosText(Canvas canvas) {
        Paint contentPaint = PaintHelper.getInstance().getContentPaint();
        if (str != null && str.length() > 0) {
            char cs[] = str.toCharArray();
            for (int index = 0, len = cs.length; index < len; index++) {
                if (canvas != null && contentPaint != null) {
                    canvas.drawText(cs, index, 1, pos[index * 2], pos[index * 2 + 1], contentPaint);
                }
            }
        }
    }

    /**
     * Sets selected, which makes paint and paintPage draw the highlight behind TEXT blocks.
     */
    public void setPlaying(boolean b) {
        selected = b;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Stores the array reference itself, and the paint methods overwrite its y entries in place,
     * so any other holder of the array sees those changes.
     */
    public void setPos(float[] ps) {
        pos = ps;
    }

    @Override
    public String toString() {
        // Only IMAGE, TEXT, TITLE and TAIL are labelled; every other type returns an empty string.
        StringBuffer sb = new StringBuffer();
        if (type == IMAGE) {
            sb.append("图片：[" + y + ", " + (y + height) + "]: " + str);
        } else if (type == TEXT) {
            sb.append("文字：[" + y + ", " + (y + height) + "]");
        } else if (type == TITLE) {
            sb.append("标题：[" + y + ", " + (y + height) + "]");
        } else if (type == TAIL) {
            sb.append("尾部：[" + y + ", " + (y + height) + "]");
        }
        return sb.toString();
    }
}
