/*
 * Shows a list of Playlist items as rows of item_playlist, each with a service label and icon, a
 * cover image, a title and a track count. onBindViewHolder fills a recycled ViewHolder and stores
 * the playlist's app and web URIs on it. The holder's click handler opens the app URI when some
 * installed app can handle it, otherwise the web URI, and sends an analytics event only when it
 * does start an activity.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norrolor.util.Util;
import com.norrolor.widget.ScaleImageView;

import java.util.List;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Playlist;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.Constant;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class EventDetailPlaylistAdapter extends RecyclerView.Adapter<EventDetailPlaylistAdapter.ViewHolder> {

    /**
     * The list is kept by reference and getItemCount reads its current size, so a caller that
     * changes it must notify the adapter.
     */
    private List<Playlist> mList;

    public EventDetailPlaylistAdapter(List<Playlist> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Playlist playlist = mList.get(position);
        // Types 1 and 2 pick an icon and a title. Any other type keeps drawableId at 0, meaning no
        // icon, and clears the title a recycled row may still show.
        int drawableId = 0;
        int playlistType = playlist.getPlaylistType();
        switch (playlistType) {
            case Constant.PlaylistType.DEEZER:
                drawableId = R.drawable.icn_deezer;
                holder.mTitle.setText("Deezer Playlist");
                break;
            case Constant.PlaylistType.SPOTIFY:
                drawableId = R.drawable.icn_spotify;
                holder.mTitle.setText("Spotify Playlist");
                break;
            default:
                holder.mTitle.setText(null);
                break;
        }
        Context context = holder.itemView.getContext();
        // Only a nonzero id produces an icon, scaled to a 23 dp square by resize; passing null to
        // the next call removes any icon left on a recycled row.
        Drawable drawable = drawableId > 0 ? resize(context, ContextCompat.getDrawable(context, drawableId)) : null;
        holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        UIUtils.loadPhoto(holder.mImage, playlist.getPlaylistCoverUrl(), R.drawable.default_img);
        holder.mText1.setText(playlist.getPlaylistTitle());
        // The quantity picks the plural form and the same count is formatted into the text, so a
        // count of 1 uses the singular form.
        holder.mText2.setText(context.getResources().getQuantityString(R.plurals.track_count, playlist.getPlaylistTracksCount(), playlist.getPlaylistTracksCount()));
        // Either URI may be null; onClick checks each one before using it.
        holder.appUri = playlist.getPlaylistUri();
        holder.webUri = playlist.getPlaylistWebUri();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private static Drawable resize(Context context, Drawable image) {
        // Requires the icon to be a BitmapDrawable, or the cast fails; the false flag scales
        // without filtering.
        Bitmap b = ((BitmapDrawable)image).getBitmap();
        int size = Util.dpToPx(context, 23.0F);

        Bitmap resize = Bitmap.createScaledBitmap(b, size, size, false);

        return new BitmapDrawable(context.getResources(), resize);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @InjectView(R.id.title)
        TextView mTitle;

        @InjectView(R.id.siv_image)
        ScaleImageView mImage;

        @InjectView(android.R.id.text1)
        TextView mText1;

        @InjectView(android.R.id.text2)
        TextView mText2;

        String appUri;
        String webUri;

        ViewHolder(View view) {
            super(view);
            // Fields are bound before the click listener is set, and appUri and webUri stay null
            // until onBindViewHolder runs.
            ButterKnife.inject(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (appUri != null) {
                intent.setData(Uri.parse(appUri));
                // resolveActivity is checked before startActivity, so a URI that no app can open
                // is skipped, not launched; if neither URI resolves, the tap does nothing.
                if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                    AnalyticsManager.sendEvent("Click Playlist", appUri);
                    v.getContext().startActivity(intent);
                    return;
                }
                else if (webUri != null) {
                    intent.setData(Uri.parse(webUri));
                    if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                        AnalyticsManager.sendEvent("Click Playlist", webUri);
                        v.getContext().startActivity(intent);
                        return;
                    }
                }
            }
            else if (webUri != null) {
                intent.setData(Uri.parse(webUri));
                if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                    AnalyticsManager.sendEvent("Click Playlist", webUri);
                    v.getContext().startActivity(intent);
                    return;
                }
            }
        }
    }
}
