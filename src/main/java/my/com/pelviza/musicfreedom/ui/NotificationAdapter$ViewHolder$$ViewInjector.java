/*
 * Fills a notification row holder's user, message and time text fields from one row view and
 * clears them in reset; a missing id or a wrong view type stops injection with an error naming the
 * field.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class NotificationAdapter$ViewHolder$$ViewInjector<T extends NotificationAdapter.ViewHolder> implements Injector<T> {
    @Override
    public void inject(Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_user, "field 'mUser'");
        target.mUser = finder.castView(view, R.id.list_user, "field 'mUser'");
        view = finder.findRequiredView(source, R.id.list_content, "field 'mMessage'");
        target.mMessage = finder.castView(view, R.id.list_content, "field 'mMessage'");
        view = finder.findRequiredView(source, R.id.actionbar_time, "field 'mTime'");
        target.mTime = finder.castView(view, R.id.actionbar_time, "field 'mTime'");
    }

    @Override
    public void reset(T target) {
        target.mUser = null;
        target.mMessage = null;
        target.mTime = null;
    }
}
