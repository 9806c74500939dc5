/*
 * Feeds the horizontal banner list with rows that show each Banner's image and title. A row is
 * inflated once and its views are found through a ViewHolder kept in the row's tag. The row is
 * then reused whenever the list passes it back as convertView.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Banner;
import my.com.pelviza.musicfreedom.util.UIUtils;

/**
 * To back the HList for the top banner of freedom page.
 */
public class FreedomBannerAdapter extends ArrayAdapter<Banner> {

    private LayoutInflater mInflater;

    public FreedomBannerAdapter(Context context) {
        super(context, 0);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder stored as the tag. A reused row is taken to carry the holder set here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_freedom_banner, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Banner item = getItem(position);
        UIUtils.loadPhoto(holder.mImage, item.getImage(), R.drawable.default_cover);
        holder.mText1.setText(item.getTitle());
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.image)
        ImageView mImage;
        @InjectView(android.R.id.text1)
        TextView mText1;

        /**
         * The generated injector fills both fields, so the given view must be a
         * list_item_freedom_banner row.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
