/*
 * Binds the partner row's views into a holder by id, wires its two buttons to the holder's click
 * handlers, and clears those fields again on reset. inject looks up each id in source, casts the
 * view to the field's declared type and assigns it. For each button, the same looked-up view also
 * gets a click listener. reset only nulls the fields and leaves the listeners on the views.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import my.com.pelviza.musicfreedom.R;

public class ViewPartnerAdapter$ViewHolder$$ViewInjector<T extends ViewPartnerAdapter.ViewHolder> implements Injector<T> {

    public void inject(final Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails with an error naming the quoted field when the id is absent, so
      // every id here must exist in the row layout.
      view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
      target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
      view = finder.findRequiredView(source, android.R.id.text1, "field 'mText1'");
      target.mText1 = finder.castView(view, android.R.id.text1, "field 'mText1'");
      view = finder.findRequiredView(source, android.R.id.text2, "field 'mText2'");
      target.mText2 = finder.castView(view, android.R.id.text2, "field 'mText2'");
      view = finder.findRequiredView(source, android.R.id.button1, "field 'mButton1' and method 'onOpenInstallClicked'");
      target.mButton1 = finder.castView(view, android.R.id.button1, "field 'mButton1'");
      // The debouncing listener drops a click that arrives before the previous one has been
      // handled, and castParam hands the clicked view to the handler as a Button.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onOpenInstallClicked(
            finder.<Button>castParam(p0, "doClick", 0, "onOpenInstallClicked", 0)
          );
        }
      });
      view = finder.findRequiredView(source, android.R.id.button2, "field 'mButton2' and method 'onGetPremiumClicked'");
      target.mButton2 = finder.castView(view, android.R.id.button2, "field 'mButton2'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onGetPremiumClicked(
            finder.<Button>castParam(p0, "doClick", 0, "onGetPremiumClicked", 0)
          );
        }
      });
      view = finder.findRequiredView(source, R.id.left_spacer, "field 'mSpaceLeft'");
      target.mSpaceLeft = finder.castView(view, R.id.left_spacer, "field 'mSpaceLeft'");
      view = finder.findRequiredView(source, R.id.right_spacer, "field 'mSpaceRight'");
      target.mSpaceRight = finder.castView(view, R.id.right_spacer, "field 'mSpaceRight'");
    }

    public void reset(T target) {
      target.mImage = null;
      target.mText1 = null;
      target.mText2 = null;
      target.mButton1 = null;
      target.mButton2 = null;
      target.mSpaceLeft = null;
      target.mSpaceRight = null;
    }
}
