/*
 * Turns a list of notifications into rows that show the title, the subtitle and how long ago each
 * was created. Row views are reused through a holder stored as each view's tag.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Notification;

import org.joda.time.DateTime;

public class NotificationAdapter extends ArrayAdapter<Notification> {
    private LayoutInflater mInflater;

    public NotificationAdapter(Context context) {
        super(context, 0);
        // The inflater is taken once from the constructor's context and reused for every new row.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a new row is inflated and bound to a holder; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_notification, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Notification item = getItem(position);
        viewHolder.mUser.setText(item.getTitle());
        viewHolder.mMessage.setText(item.getSubTitle());
        // The span runs from the creation date to the moment the row is bound, with abbreviated
        // units, so a notification created three minutes earlier reads as minutes ago rather than
        // as a date, and the text changes only when the row is bound again.
        viewHolder.mTime.setText(DateUtils.getRelativeTimeSpanString(item.getCreateDate().getMillis(), new DateTime().getMillis(), DateUtils.FORMAT_ABBREV_ALL));

        return convertView;
    }

    static class ViewHolder {

        @InjectView(R.id.list_user)
        TextView mUser;
        @InjectView(R.id.list_content)
        TextView mMessage;
        @InjectView(R.id.actionbar_time)
        TextView mTime;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
