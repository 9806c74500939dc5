// Stand-in (small working replacement) for the SlidingMenu library: a left and a right menu beside the
// activity content; opening one shows it and slides the content aside, showContent hides the menus.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    private static final int CLOSED = 0;
    private static final int OPEN_MENU = 1;
    private static final int OPEN_SECONDARY = 2;
    private static final long ANIMATION_MS = 250;

    private final FrameLayout mMenuFrame;
    private final FrameLayout mSecondaryFrame;
    private final FrameLayout mContentFrame;

    private int mMode = LEFT;
    private int mTouchMode = TOUCHMODE_MARGIN;
    private int mBehindWidth = -1;
    private int mShadowWidth;
    private Drawable mShadow;
    private Drawable mSecondaryShadow;
    private int mState = CLOSED;
    private OnOpenListener mOpenListener;
    private OnOpenListener mSecondaryOpenListener;
    private ObjectAnimator mAnimator;

    private final int mTouchSlop;
    private final int mMarginPx;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mCloseOnUp;

    public SlidingMenu(Context context) {
        this(context, (AttributeSet) null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMenuFrame = new FrameLayout(context);
        mSecondaryFrame = new FrameLayout(context);
        mContentFrame = new FrameLayout(context);
        mMenuFrame.setVisibility(GONE);
        mSecondaryFrame.setVisibility(GONE);
        // Menus lie below the content; the content is drawn last, on top.
        addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(mSecondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginPx = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** Builds the menu and attaches it to the activity right away. */
    public SlidingMenu(Activity activity, int slideStyle) {
        this(activity);
        attachToActivity(activity, slideStyle);
    }

    /** Moves the activity's current content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("Only SLIDING_CONTENT is supported");
        }
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu is already attached");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        Drawable background = a.getDrawable(0);
        a.recycle();
        if (background != null) {
            // An opaque content keeps the menus from showing through it while it slides.
            mContentFrame.setBackground(background);
        }
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            contentParent.removeViewAt(0);
            mContentFrame.addView(child, lp);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalArgumentException("Mode must be LEFT, RIGHT or LEFT_RIGHT");
        }
        mMode = mode;
        ((LayoutParams) mMenuFrame.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        mSecondaryShadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, false));
    }

    public void setMenu(View view) {
        mMenuFrame.removeAllViews();
        mMenuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(int layoutResId) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutResId, mSecondaryFrame, false));
    }

    public void setSecondaryMenu(View view) {
        mSecondaryFrame.removeAllViews();
        mSecondaryFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    /** Listener for the secondary (right) menu opening; the spelling follows the callers. */
    public void setSecondaryOnOpenListner(OnOpenListener listener) {
        mSecondaryOpenListener = listener;
    }

    /** True while either menu is shown. */
    public boolean isMenuShowing() {
        return mState != CLOSED;
    }

    public boolean isSecondaryMenuShowing() {
        return mState == OPEN_SECONDARY;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        open(OPEN_MENU);
    }

    public void showSecondaryMenu() {
        open(OPEN_SECONDARY);
    }

    public void showContent() {
        if (mState == CLOSED) {
            return;
        }
        mState = CLOSED;
        mMenuFrame.setVisibility(GONE);
        mSecondaryFrame.setVisibility(GONE);
        slideContent();
    }

    private void open(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        mMenuFrame.setVisibility(state == OPEN_MENU ? VISIBLE : GONE);
        mSecondaryFrame.setVisibility(state == OPEN_SECONDARY ? VISIBLE : GONE);
        slideContent();
        OnOpenListener listener = state == OPEN_MENU ? mOpenListener : mSecondaryOpenListener;
        if (listener != null) {
            listener.onOpen();
        }
    }

    private int menuWidth(int totalWidth) {
        return mBehindWidth > 0 ? Math.min(mBehindWidth, totalWidth) : (int) (totalWidth * 0.8f);
    }

    private boolean menuOnLeft() {
        return mMode != RIGHT;
    }

    private float targetTranslation() {
        int width = menuWidth(getWidth());
        if (mState == OPEN_MENU) {
            return menuOnLeft() ? width : -width;
        }
        if (mState == OPEN_SECONDARY) {
            return -width;
        }
        return 0f;
    }

    private void slideContent() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = targetTranslation();
        if (getWidth() == 0 || !isAttachedToWindow()) {
            mContentFrame.setTranslationX(target);
            invalidate();
            return;
        }
        mAnimator = ObjectAnimator.ofFloat(mContentFrame, View.TRANSLATION_X, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = menuWidth(MeasureSpec.getSize(widthMeasureSpec));
        mMenuFrame.getLayoutParams().width = width;
        mSecondaryFrame.getLayoutParams().width = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAnimator == null || !mAnimator.isRunning()) {
            mContentFrame.setTranslationX(targetTranslation());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowWidth <= 0) {
            return;
        }
        float contentLeft = mContentFrame.getLeft() + mContentFrame.getTranslationX();
        float contentRight = contentLeft + mContentFrame.getWidth();
        Drawable shadow = null;
        boolean leftEdge = false;
        if (mMenuFrame.getVisibility() == VISIBLE) {
            shadow = mShadow;
            leftEdge = menuOnLeft();
        } else if (mSecondaryFrame.getVisibility() == VISIBLE) {
            shadow = mSecondaryShadow;
        }
        if (shadow == null) {
            return;
        }
        int edge = (int) (leftEdge ? contentLeft : contentRight);
        if (leftEdge) {
            shadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
        } else {
            shadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
        }
        shadow.draw(canvas);
    }

    // Touch: a horizontal swipe opens the menu on the side it uncovers; a touch on the visible strip
    // of content while a menu is open closes it.

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mCloseOnUp = false;
                if (mState != CLOSED) {
                    mTracking = false;
                    mCloseOnUp = isOnContent(ev.getX());
                    return mCloseOnUp;
                }
                mTracking = canStartSwipe(ev.getX());
                return false;
            case MotionEvent.ACTION_MOVE:
                return swipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Intercepted, or nothing below took it; onInterceptTouchEvent already noted it.
                return mTracking || mCloseOnUp;
            case MotionEvent.ACTION_MOVE:
                swipe(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (mCloseOnUp) {
                    showContent();
                }
                mCloseOnUp = false;
                mTracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mCloseOnUp = false;
                mTracking = false;
                return true;
            default:
                return true;
        }
    }

    private boolean swipe(MotionEvent ev) {
        if (mState != CLOSED || !mTracking) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) < 2 * mTouchSlop || Math.abs(dx) < 2 * Math.abs(dy)) {
            return false;
        }
        mTracking = false;
        if (dx > 0) {
            // Swiping right uncovers the left side.
            if (menuOnLeft()) {
                showMenu();
                return true;
            }
        } else if (mMode == LEFT_RIGHT) {
            showSecondaryMenu();
            return true;
        } else if (mMode == RIGHT) {
            showMenu();
            return true;
        }
        return false;
    }

    private boolean canStartSwipe(float x) {
        if (mTouchMode == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        if (mTouchMode == TOUCHMODE_MARGIN) {
            return x < mMarginPx || x > getWidth() - mMarginPx;
        }
        return false;
    }

    private boolean isOnContent(float x) {
        float left = mContentFrame.getLeft() + mContentFrame.getTranslationX();
        return x >= left && x < left + mContentFrame.getWidth();
    }
}
