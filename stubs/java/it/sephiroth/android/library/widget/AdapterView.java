// Stand-in for the HListView library's AdapterView: here an interface holding the listener type, so
// the horizontal list (a HorizontalScrollView) can be one.
package it.sephiroth.android.library.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {

    interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    T getAdapter();

    void setAdapter(T adapter);
}
