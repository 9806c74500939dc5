package com.norrolor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import my.com.pelviza.musicfreedom.R;

/**
 * A FrameLayout that draws a thin shadow over its content, starting at a top offset (the height of
 * the action bar above it).
 */
public class DrawShadowFrameLayout extends FrameLayout {
    /**
     * Used when the shadow drawable has no height of its own.
     */
    private static final int DEFAULT_SHADOW_HEIGHT_DP = 4;

    private Drawable mShadowDrawable;
    private int mShadowHeight;
    private int mShadowTopOffset;
    private int mWidth;

    public DrawShadowFrameLayout(Context context) {
        super(context);
        init();
    }

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mShadowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shadow);
        mShadowHeight = mShadowDrawable.getIntrinsicHeight();
        if (mShadowHeight <= 0) {
            mShadowHeight = (int) (DEFAULT_SHADOW_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    /**
     * @param shadowTopOffset in pixels, from the top of this layout
     */
    public void setShadowTopOffset(int shadowTopOffset) {
        mShadowTopOffset = shadowTopOffset;
        updateShadowBounds();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        updateShadowBounds();
    }

    private void updateShadowBounds() {
        mShadowDrawable.setBounds(0, mShadowTopOffset, mWidth, mShadowTopOffset + mShadowHeight);
    }

    /**
     * Drawn after the children, so the shadow lies on top of the content. dispatchDraw runs even
     * when the layout has no background of its own.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mShadowDrawable.draw(canvas);
    }
}
