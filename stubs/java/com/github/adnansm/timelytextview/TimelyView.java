// Stand-in (small working replacement) for TimelyTextView's TimelyView: shows one digit (-1 = blank,
// 0..9) as text; animate(from, to) returns an animator that slides/fades the old digit into the new.
package com.github.adnansm.timelytextview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

public class TimelyView extends View {
    private static final Property<TimelyView, Float> RATIO =
            new Property<TimelyView, Float>(Float.class, "ratio") {
                @Override
                public Float get(TimelyView view) {
                    return view.mRatio;
                }

                @Override
                public void set(TimelyView view, Float value) {
                    view.setRatio(value);
                }
            };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean mFixedTextSize;
    private int mFrom = -1;
    private int mTo = -1;
    private float mRatio = 1f;

    public TimelyView(Context context) {
        this(context, null);
    }

    public TimelyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sorted attribute ids, as obtainStyledAttributes requires: textSize < textColor.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize, android.R.attr.textColor}, defStyleAttr, 0);
        mFixedTextSize = a.hasValue(0);
        mPaint.setTextSize(a.getDimension(0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics())));
        mPaint.setColor(a.hasValue(1) ? a.getColor(1, Color.BLACK) : themeTextColor(context));
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
        updateDescription();
    }

    /** Returns an animator (not started) that morphs digit from into digit to; -1 means blank. */
    public ObjectAnimator animate(int from, int to) {
        mFrom = clamp(from);
        mTo = clamp(to);
        setRatio(0f);
        return ObjectAnimator.ofFloat(this, RATIO, 0f, 1f);
    }

    private void setRatio(float ratio) {
        mRatio = ratio;
        updateDescription();
        invalidate();
    }

    private static int clamp(int digit) {
        return digit < 0 || digit > 9 ? -1 : digit;
    }

    /** The digit currently shown (the new one from half way through the animation) as the description. */
    private void updateDescription() {
        int shown = mRatio < 0.5f ? mFrom : mTo;
        setContentDescription(shown < 0 ? "" : String.valueOf(shown));
    }

    private static int themeTextColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(mPaint.measureText("8")) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mFixedTextSize && h > 0) {
            // Without a text size the digit fills most of the view's height.
            mPaint.setTextSize((h - getPaddingTop() - getPaddingBottom()) * 0.8f);
        }
    }

    /**
     * Draws each digit as text that slides and fades, unlike TimelyTextView's view, which morphs
     * the outline of one digit into the other.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = getPaddingTop() + height / 2f - (fm.ascent + fm.descent) / 2f;
        int alpha = Color.alpha(mPaint.getColor());
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The old digit moves up and fades out while the new one comes up from below.
        drawDigit(canvas, mFrom, cx, baseline - mRatio * height, (int) (alpha * (1f - mRatio)));
        drawDigit(canvas, mTo, cx, baseline + (1f - mRatio) * height, (int) (alpha * mRatio));
        canvas.restore();
        mPaint.setAlpha(alpha);
    }

    private void drawDigit(Canvas canvas, int digit, float x, float y, int alpha) {
        if (digit < 0 || alpha <= 0) {
            return;
        }
        mPaint.setAlpha(alpha);
        canvas.drawText(String.valueOf(digit), x, y, mPaint);
    }
}
