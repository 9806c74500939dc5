/*
 * Binds a gallery row's image, overlay, title, subtitle and title container onto its view holder,
 * and reset clears all five. The holder's constructor calls inject before it adds its click
 * listener, so these fields are set before getView first reads them.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class GalleryFragment$GalleryAdapter$ViewHolder$$ViewInjector<T extends GalleryFragment.GalleryAdapter.ViewHolder> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
    target.mOverlay = finder.castView(view, R.id.overlay, "field 'mOverlay'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = finder.castView(view, R.id.subtitle, "field 'mSubtitle'");
    view = finder.findRequiredView(source, R.id.container_title, "field 'mContainerTitle'");
    // The adapter shows or hides this container and the overlay together, depending on the title
    // and subtitle text.
    target.mContainerTitle = finder.castView(view, R.id.container_title, "field 'mContainerTitle'");
  }

  @Override public void reset(T target) {
    target.mImage = null;
    target.mOverlay = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mContainerTitle = null;
  }
}
