package com.norrolor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * An empty view placed beside a grid (android:id/list) in the same parent. Once attached it
 * watches that grid's scrolling and asks its listener for the next page near the end.
 */
public class EndlessGridViewHelper extends View implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * How close to the last item the grid must be to ask for more.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private OnLoadMoreListener mOnLoadMoreListener;
    private AbsListView mGrid;
    private boolean mIsLoading = false;
    private boolean mHasMorePages = true;

    public EndlessGridViewHelper(Context context) {
        super(context);
    }

    public EndlessGridViewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessGridViewHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mGrid = (AbsListView) ((View) getParent()).findViewById(android.R.id.list);
        // Setting the listener reports the current position at once.
        mGrid.setOnScrollListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mGrid.setOnScrollListener(null);
        mGrid = null;
        super.onDetachedFromWindow();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        mIsLoading = false;
    }

    public void hasMorePages(boolean hasMorePages) {
        mHasMorePages = hasMorePages;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The grid calls this on every scroll and after every layout.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnLoadMoreListener == null || mIsLoading || !mHasMorePages) {
            return;
        }
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - VISIBLE_THRESHOLD) {
            mIsLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
