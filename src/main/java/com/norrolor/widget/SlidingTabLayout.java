/*
 * Builds tabs for a ViewPager and keeps them in step with it. setViewPager clears the TabStrip,
 * adds a page-change listener to the pager and builds one tab per adapter page. Each tab uses the
 * custom layout if one is set, otherwise a default TextView. setCustomTabView and
 * setDistributeEvenly are read only while tabs are built, so they must be called before
 * setViewPager to take effect. As the pager scrolls, InternalViewPagerListener passes the position
 * and offset to TabStrip, which redraws the indicator, and scrolls this view to keep the target
 * tab visible. The listener also marks the chosen tab as selected.
 */
package com.norrolor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip of tabs for a ViewPager: one tab per page, titled by the adapter's
 * getPageTitle. Tapping a tab selects its page, and an indicator under the tabs follows the pager
 * as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Distance from the left edge at which a tab past the first is kept while scrolling. It is
     * converted to pixels once, in the constructor.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * In pixels, truncated. For example, density 1.5 gives 36 and density 2 gives 48.
     */
    private final int mTitleOffset;
    private final TabStrip mTabStrip;

    /**
     * Zero means no custom layout is set, so populateTabStrip builds a default TextView for each
     * tab.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // With fewer tabs than the width holds, the strip still fills the whole width.
        setFillViewport(true);

        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new TabStrip(context);
        // The strip is this scroll view's only child, and every tab is added to it.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When true, every tab gets an equal share of the width instead of its own width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Each tab is inflated from layoutResId, and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * The indicator of tab n takes colors[n % colors.length].
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Builds the tabs from the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped before rebuilding, so calling this again does not duplicate them.
        // With a null pager the strip stays empty.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final int current = mViewPager.getCurrentItem();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;

            // The custom layout must contain a TextView with id mTabViewTextViewId, because the
            // title is set on that view.
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabView = createDefaultTabView(getContext());
                tabTitleView = (TextView) tabView;
            }

            if (mDistributeEvenly) {
                // An inflated tab gets LinearLayout params from the mTabStrip root. A default
                // TextView has none, so new params are made. Width 0 with weight 1 splits the
                // strip equally: for example, 4 tabs on 1080 px get 270 px each.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            // A final copy of the index, so each click listener keeps its own page number.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });

            mTabStrip.addView(tabView);
            // Marks only the pager's current page as selected when the tabs are first built.
            tabView.setSelected(i == current);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The tabs exist only once a pager is set, so without one there is nothing to scroll to.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls the strip so the tab being moved to stays in view, offset a little from the left
     * edge once past the first tab.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        // The offset moves the target part way across the tab. For example, left 400 and offset 60
        // give 460, then 412 once a 48 px title offset is taken off.
        int targetScrollX = selectedChild.getLeft() + positionOffset;

        // Only tab 0 at rest scrolls to its own left edge. Every other case keeps the title offset
        // of space before the tab.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= mTitleOffset;
        }

        scrollTo(targetScrollX, 0);
    }

    /**
     * Sets the selected state on every child, so only the tab at the given position reads as
     * selected.
     */
    private void setSelectedTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(position == i);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, which is SCROLL_STATE_IDLE, so a page selected before any scroll still
         * moves the indicator.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            // Skips positions that have no tab, such as while the strip is being rebuilt or when
            // the adapter has more pages than tabs.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // The fraction of the current tab's width already passed. For example, offset 0.5 on a
            // 200 px tab gives 100.
            int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // A tap or setCurrentItem without scrolling reports no onPageScrolled, so the
            // indicator is moved here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Offset 0 puts the indicator fully under the selected tab.
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Runs whatever the scroll state, so the selected state always follows the selected
            // page.
            setSelectedTab(position);
        }
    }

    /**
     * The row of tabs. It draws the indicator under the selected tab, sliding towards the next tab
     * by the pager's scroll offset.
     */
    private static class TabStrip extends LinearLayout {
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

        /**
         * The indicator's height in pixels. For example, 3 dp at density 2 gives 6.
         */
        private final int mSelectedIndicatorThickness;
        private final Paint mSelectedIndicatorPaint;

        /**
         * Holds one default color until setSelectedIndicatorColors is called, so onDraw always has
         * a color to pick.
         */
        private int[] mIndicatorColors = new int[]{DEFAULT_SELECTED_INDICATOR_COLOR};
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default. Without this line the indicator would never
            // be drawn.
            setWillNotDraw(false);

            mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
            mSelectedIndicatorPaint = new Paint();
        }

        void setSelectedIndicatorColors(int... colors) {
            mIndicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();

            if (childCount > 0) {
                // mSelectedPosition starts at 0 and is set only from positions the listener has
                // already checked against the child count.
                View selectedTitle = getChildAt(mSelectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();

                // Between two pages the indicator lies part way between their tabs.
                if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    // A linear blend of the two tabs' edges. For example, offset 0.25 with left 0
                    // and next left 200 gives 50.
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }

                // Colors repeat by position. For example, with 3 colors the tab at position 4 uses
                // colors[1].
                mSelectedIndicatorPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
                // A bar across the indicator's width, sitting on the strip's bottom edge.
                canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
            }
        }
    }
}
