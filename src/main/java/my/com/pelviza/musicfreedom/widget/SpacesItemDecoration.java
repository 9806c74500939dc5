package my.com.pelviza.musicfreedom.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private Rect rect;

    public SpacesItemDecoration(Rect rect) {
        this.rect = rect;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The layout manager must be a LinearLayoutManager, or this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        //if orientation is horizontal
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            //add left padding to first item
            if (parent.getChildAdapterPosition(view) == 0) {
                // Only the first item gets the leading gap, so gaps are not doubled: with left =
                // right = 8 there are 8 px before the first item and between items.
                outRect.left = rect.left;
            }
            outRect.top = rect.top;
            outRect.right = rect.right;
            outRect.bottom = rect.bottom;
        } else {
            //add top padding to first item
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = rect.top;
            }
            outRect.left = rect.left;
            outRect.right = rect.right;
            outRect.bottom = rect.bottom;
        }
    }
}
