/*
 * Fills a ticket row holder's image, title, venue, day and month fields from one inflated row
 * view, and clears all five in reset.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class MyTicketFragment$MyTicketAdapter$ViewHolder$$ViewInjector<T extends MyTicketFragment.MyTicketAdapter.ViewHolder>
        implements Injector<T> {
    @Override
    public void inject(Finder finder, T target, Object source) {
        View view;
        // Each lookup is required and each cast is checked, so a row layout that lacks one of
        // these ids, or holds a different view type there, fails when the holder is built rather
        // than later when a row is filled.
        view = finder.findRequiredView(source, R.id.list_image, "field 'mImage'");
        target.mImage = finder.castView(view, R.id.list_image, "field 'mImage'");
        view = finder.findRequiredView(source, R.id.event_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.event_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.event_location, "field 'mVenue'");
        target.mVenue = finder.castView(view, R.id.event_location, "field 'mVenue'");
        view = finder.findRequiredView(source, R.id.day_tv, "field 'mDay'");
        target.mDay = finder.castView(view, R.id.day_tv, "field 'mDay'");
        view = finder.findRequiredView(source, R.id.month_tv, "field 'mMonth'");
        target.mMonth = finder.castView(view, R.id.month_tv, "field 'mMonth'");
    }

    @Override
    public void reset(T target) {
        target.mImage = null;
        target.mTitle = null;
        target.mVenue = null;
        target.mDay = null;
        target.mMonth = null;
    }
}
