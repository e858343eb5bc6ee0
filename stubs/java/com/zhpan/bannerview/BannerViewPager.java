// Stand-in for BannerViewPager (com.zhpan.bannerview, 3.x API): a ViewPager2 over the adapter's pages with a row of
// indicator sliders at the bottom, turning to the next page every few seconds while auto-play is on.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    private final ViewPager2 pager;
    private final Indicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T, VH> adapter;
    private boolean autoPlay;

    /**
     * Turns to the next page, from the last back to the first, and schedules itself again.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getItemCount());
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicator.current = position;
                indicator.invalidate();
            }
        });
    }

    public void setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Every style draws the same row of rounded sliders.
     */
    public void setIndicatorStyle(int style) {
    }

    /**
     * The selected slider jumps to the current page whatever the mode.
     */
    public void setIndicatorSlideMode(int slideMode) {
    }

    public void setIndicatorSliderGap(int gap) {
        indicator.gap = gap;
        indicator.requestLayout();
    }

    public void setIndicatorMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) indicator.getLayoutParams()).setMargins(left, top, right, bottom);
        indicator.requestLayout();
    }

    /**
     * Sliders are 2 * normalRadius high; an unselected one is as wide, the selected one 2 * checkedRadius wide.
     */
    public void setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        indicator.normalRadius = normalRadius;
        indicator.checkedRadius = checkedRadius;
        indicator.requestLayout();
    }

    public void setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicator.normalColor = normalColor;
        indicator.checkedColor = checkedColor;
        indicator.invalidate();
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
    }

    /**
     * Shows data through the adapter set before, from its first page, and starts the loop when auto-play is on.
     */
    public void create(List<T> data) {
        adapter.data.clear();
        adapter.data.addAll(data);
        pager.setAdapter(adapter);
        indicator.count = data.size();
        indicator.current = 0;
        indicator.requestLayout();
        startLoop();
    }

    /**
     * Pages turn only with auto-play on and more than one page; a second call restarts the wait.
     */
    public void startLoop() {
        stopLoop();
        if (autoPlay && adapter != null && adapter.getItemCount() > 1) {
            handler.postDelayed(nextPage, INTERVAL_MS);
        }
    }

    public void stopLoop() {
        handler.removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    /**
     * One slider per page, the current one wider and in the checked colour; nothing for a single page.
     */
    private static class Indicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int count, current, gap, normalRadius, checkedRadius, normalColor, checkedColor;

        Indicator(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (count < 2) {
                setMeasuredDimension(0, 0);
                return;
            }
            setMeasuredDimension((count - 1) * (2 * normalRadius + gap) + 2 * checkedRadius, 2 * normalRadius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float x = 0;
            for (int i = 0; i < count; i++) {
                float width = 2 * (i == current ? checkedRadius : normalRadius);
                paint.setColor(i == current ? checkedColor : normalColor);
                canvas.drawRoundRect(x, 0, x + width, 2 * normalRadius, normalRadius, normalRadius, paint);
                x += width + gap;
            }
        }
    }
}
