/*
 * Binds the ticket fragment's list, empty text, list container and progress container from a view
 * tree onto the fragment's fields, and routes list item clicks to the fragment's onItemClick;
 * reset nulls the same four fields again. inject has to run before any of those fields is read.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class MyTicketFragment$$ViewInjector<T extends MyTicketFragment> implements Injector<T> {
    @Override
    public void inject(Finder finder, final T target, Object source) {
        View view;
        // The list is looked up once and used both for the field and for the click listener; a
        // missing view stops injection with an error naming the field and the method.
        view = finder.findRequiredView(source, android.R.id.list, "field 'mList' and method 'onItemClick'");
        target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View itemView, int position, long id
                    ) {
                        // The parent list and the row id are dropped, so only the tapped row view
                        // and its adapter position reach the fragment.
                        target.onItemClick(itemView, position);
                    }
                });
        view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
        target.mEmpty = finder.castView(view, android.R.id.empty, "field 'mEmpty'");
        view = finder.findRequiredView(source, R.id.progress, "field 'mListContainer'");
        target.mListContainer = finder.castView(view, R.id.progress, "field 'mListContainer'");
        view = finder.findRequiredView(source, R.id.progress_msly_loading_container, "field 'mProgressContainer'");
        target.mProgressContainer = finder
                .castView(view, R.id.progress_msly_loading_container, "field 'mProgressContainer'"
                );
    }

    @Override
    public void reset(T target) {
        target.mList = null;
        target.mEmpty = null;
        target.mListContainer = null;
        target.mProgressContainer = null;
    }
}
