package com.ixneren.reader.lib.reader.view.horizontal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixneren.reader.lib.reader.config.IReadConfig;
import com.ixneren.reader.lib.reader.config.ReaderConfigWrapper;
import com.ixneren.reader.lib.reader.view.ReaderView;

/**
 * The reader's page view. A turn animates as the config says: with vertical paging the pages slide up or
 * down; with horizontal paging there is none, cover (the upper page slides aside over the other) or
 * simulation (the page folds back from its edge).
 */
public class PaperView extends ReaderView {
    private static final long TURN_MILLIS = 300;

    private Activity activity;
    private ViewGroup adViewContainer;
    private ValueAnimator animator;
    private boolean animNext;
    private int animType;
    private float fraction;
    private final Paint shadowPaint = new Paint();
    private final Paint foldPaint = new Paint();

    public PaperView(Context context) {
        super(context);
    }

    public PaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The activity that hosts the reader. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** An on-screen container behind the page: the page ad views live in it while they are drawn into the page. */
    public void setAdViewContainer(ViewGroup container) {
        adViewContainer = container;
        container.addView(getAdViewRoot(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IReadConfig.AD_VIEW_HEIGHT));
    }

    public ViewGroup getAdViewContainer() {
        return adViewContainer;
    }

    /** Battery level in percent, shown in the footer. */
    public void setBatteryLevel(int level) {
        batteryLevel = level;
        requestRepaint("battery");
    }

    @Override
    public boolean isDrawing() {
        return animator != null || super.isDrawing();
    }

    @Override
    protected void startTurnAnimation(boolean next) {
        ReaderConfigWrapper config = ReaderConfigWrapper.getInstance();
        animType = config.getPageOrientation() == IReadConfig.ORIENTATION_VERTICAL ? IReadConfig.ORIENTATION_VERTICAL : config.getPageAnim();
        if (animType != IReadConfig.ORIENTATION_VERTICAL && animType != IReadConfig.ANIM_COVER && animType != IReadConfig.ANIM_SIMULATION) {
            invalidate();
            return;
        }
        animNext = next;
        fraction = 0;
        animator = ValueAnimator.ofFloat(0, 1).setDuration(TURN_MILLIS);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                animator = null;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void endTurnAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        adViewContainer = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null || prevBitmap == null || pageBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (animType == IReadConfig.ORIENTATION_VERTICAL) {
            // Both pages move: forward the old page leaves at the top and the new one comes from below.
            float shift = (animNext ? -h : h) * fraction;
            canvas.drawBitmap(prevBitmap, 0, shift, null);
            canvas.drawBitmap(pageBitmap, 0, shift + (animNext ? h : -h), null);
        } else if (animType == IReadConfig.ANIM_COVER) {
            // The upper page (the old one going forward, the new one going back) slides over the lower.
            float edge = w * (animNext ? 1 - fraction : fraction);
            canvas.drawBitmap(animNext ? pageBitmap : prevBitmap, 0, 0, null);
            canvas.drawBitmap(animNext ? prevBitmap : pageBitmap, edge - w, 0, null);
            drawShadow(canvas, edge, h);
        } else {
            // Simulation: the upper page is cut at a moving edge and its back, folded over, lies past it.
            float edge = w * (animNext ? 1 - fraction : fraction);
            canvas.drawBitmap(animNext ? pageBitmap : prevBitmap, 0, 0, null);
            canvas.save();
            canvas.clipRect(0, 0, edge, h);
            canvas.drawBitmap(animNext ? prevBitmap : pageBitmap, 0, 0, null);
            canvas.restore();
            float fold = Math.min(edge, w - edge) / 2;
            foldPaint.setColor(ReaderConfigWrapper.getInstance().getBackgroundColor());
            foldPaint.setAlpha(230);
            canvas.drawRect(edge, 0, edge + fold, h, foldPaint);
            drawShadow(canvas, edge + fold, h);
        }
    }

    private void drawShadow(Canvas canvas, float x, int h) {
        shadowPaint.setShader(new LinearGradient(x, 0, x + 30, 0, 0x55000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(x, 0, x + 30, h, shadowPaint);
    }
}
