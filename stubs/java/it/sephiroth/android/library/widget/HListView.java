// Stand-in (small working replacement) for the HListView library's horizontal list: a
// HorizontalScrollView whose row of children is rebuilt from a ListAdapter on set and on data change.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a child for every adapter item on each rebuild and keeps all of them in one scrolling
 * row, unlike the library's HListView, an AdapterView that lays out only the items in view and
 * recycles the rest.
 */
public class HListView extends HorizontalScrollView implements AdapterView<ListAdapter> {
    private final LinearLayout mRow;
    private final List<Integer> mRowTypes = new ArrayList<Integer>();
    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mRow.removeAllViews();
        mRowTypes.clear();
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Calls the item click listener, if any, for the item at position; returns whether one was called. */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    private void rebuild() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < mRow.getChildCount(); i++) {
            old.add(mRow.getChildAt(i));
        }
        List<Integer> oldTypes = new ArrayList<Integer>(mRowTypes);
        mRow.removeAllViews();
        mRowTypes.clear();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            View convert = null;
            // A convert view is offered only to the child that held the same position and view
            // type before the rebuild, not taken from a shared pool of scrapped views as in the
            // library.
            if (type >= 0 && i < old.size() && oldTypes.get(i) == type) {
                convert = old.get(i);
            }
            View child = mAdapter.getView(i, convert, mRow);
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            LinearLayout.LayoutParams rowLp = lp == null
                    ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : lp instanceof ViewGroup.MarginLayoutParams
                    ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                    : new LinearLayout.LayoutParams(lp);
            mRow.addView(child, rowLp);
            mRowTypes.add(type);
            final int position = i;
            if (mAdapter.isEnabled(i)) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdapter != null && position < mAdapter.getCount()) {
                            performItemClick(v, position, mAdapter.getItemId(position));
                        }
                    }
                });
            } else {
                child.setOnClickListener(null);
                child.setClickable(false);
            }
        }
        requestLayout();
        invalidate();
    }
}
