/*
 * Binds the views of EventDetailActivity's layout to its fields and wires the response button's
 * click. inject looks up each view by id in source through the Finder, casts it to the field's
 * type and stores it on target. reset nulls the same nine fields so that the activity drops its
 * view references. inject has to run before any of these fields is read, and reset is its
 * counterpart.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import my.com.pelviza.musicfreedom.R;

public class EventDetailActivity$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.EventDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so each
    // id used here must exist in the layout.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, android.R.id.empty, "field 'mEmpty'");
    view = finder.findRequiredView(source, R.id.floating_container, "field 'mFloatingContainer'");
    // The field is declared as a plain View, so the found view is stored without a cast.
    target.mFloatingContainer = view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.image2, "field 'mImage2'");
    target.mImage2 = finder.castView(view, R.id.image2, "field 'mImage2'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    // This description names both the field and the click method because this one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.response_button, "field 'mResponseButton' and method 'onResponseClicked'");
    target.mResponseButton = finder.castView(view, R.id.response_button, "field 'mResponseButton'");
    // DebouncingOnClickListener suppresses a repeated click that arrives before the previous one
    // has been handled. The clicked view is cast to Button because that is onResponseClicked's
    // parameter type.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onResponseClicked(
            finder.<Button>castParam(p0, "doClick", 0, "onResponseClicked", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListContainer = finder.castView(view, R.id.list_container, "field 'mListContainer'");
    view = finder.findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'");
    target.mProgressContainer = finder.castView(view, R.id.progress_container, "field 'mProgressContainer'");
  }

  @Override public void reset(T target) {
    target.mList = null;
    target.mEmpty = null;
    target.mFloatingContainer = null;
    target.mImage = null;
    target.mImage2 = null;
    target.mTitle = null;
    target.mResponseButton = null;
    target.mListContainer = null;
    target.mProgressContainer = null;
  }
}
