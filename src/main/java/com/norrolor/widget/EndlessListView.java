package com.norrolor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its listener for the next page when the list is scrolled near its end.
 * A small progress footer shows from that request until onLoadMoreComplete.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * How close to the last item (counting the footer) the list must be to ask for more.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private OnLoadMoreListener mOnLoadMoreListener;
    private ProgressBar mProgress;
    private boolean mIsLoading = false;
    private boolean mHasMorePages = true;
    private boolean mEnableLoadMore = true;

    public EndlessListView(Context context) {
        super(context);
        init();
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The footer is added before any adapter is set, as older ListViews require. Its frame
        // wraps the progress bar, so it takes no height while the bar is gone.
        FrameLayout footer = new FrameLayout(getContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        footer.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Ends the current load, hiding the footer, so the next scroll to the end asks again.
     */
    public void onLoadMoreComplete() {
        mIsLoading = false;
        mProgress.setVisibility(GONE);
    }

    public void hasMorePages(boolean hasMorePages) {
        mHasMorePages = hasMorePages;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * ListView calls this on every scroll and after every layout, so a list that already shows its
     * end asks for more as soon as its items are laid out.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnLoadMoreListener == null || mIsLoading || !mHasMorePages || !mEnableLoadMore) {
            return;
        }
        // totalItemCount counts the footer, so an empty list has exactly one item.
        if (totalItemCount > getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount - VISIBLE_THRESHOLD) {
            mIsLoading = true;
            mProgress.setVisibility(VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
