package my.com.pelviza.musicfreedom.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.SpotlightEvent;
import my.com.pelviza.musicfreedom.job.GetExternalApp;
import my.com.pelviza.musicfreedom.model.Song;
import my.com.pelviza.musicfreedom.model.SongPartner;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.Constant;
import my.com.pelviza.musicfreedom.util.SongResult;
import my.com.pelviza.musicfreedom.util.UIUtils;

/**
 * One song of an event: its picture, name and artist, and a button for each partner app that
 * has it. Spotify and Deezer are searched for the song by name; other partners open their own
 * links.
 */
public class SongDetailFragment extends Fragment {
    private static final String SONG_OBJ = "song_obj";

    private Song mSong;

    /**
     * The arguments must hold the song JSON under "song_obj", as SongDetailActivity.show puts it.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new SongDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSong = Song.fromJson(getArguments().getString(SONG_OBJ));

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.song_title);
        TextView artist = (TextView) view.findViewById(R.id.song_artist);
        LinearLayout partners = (LinearLayout) view.findViewById(R.id.partners);

        UIUtils.loadPhoto(image, mSong.getImageUrl(), R.drawable.music);
        title.setText(mSong.getSongName());
        artist.setText(mSong.getArtistName());

        for (final SongPartner partner : mSong.getPartnersList()) {
            Button button = new Button(getActivity());
            button.setText(partner.getPartner().getAppName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPartnerClicked(partner);
                }
            });
            partners.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Search results reach this fragment only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void onPartnerClicked(SongPartner partner) {
        String appName = partner.getPartner().getAppName();
        AnalyticsManager.sendEvent(AnalyticsManager.CAT_SONG_PARTNER, appName + "-" + mSong.getSongName());

        int app = getSearchApp(appName);
        if (app != -1) {
            // The result arrives as OnGetSongResult or OnGetSongResultFailed.
            MyApplication.getInstance().getJobManager().addJobInBackground(new GetExternalApp(app, mSong.getSearchSongName()));
        } else {
            open(partner.getAppUri() == null ? null : Uri.parse(partner.getAppUri()),
                    partner.getWebUri() == null ? null : Uri.parse(partner.getWebUri()));
        }
    }

    /**
     * The GetExternalApp service for a partner name, or -1 for a partner that is not searched.
     */
    private static int getSearchApp(String appName) {
        if ("Spotify".equalsIgnoreCase(appName)) {
            return Constant.PARTNER.SPOTIFY;
        } else if ("Deezer".equalsIgnoreCase(appName)) {
            return Constant.PARTNER.DEEZER;
        }
        return -1;
    }

    /**
     * Opens the app URI when an activity handles it, else the web URI when one does.
     *
     * @return false when neither could be opened
     */
    private boolean open(Uri appUri, Uri webUri) {
        for (Uri uri : new Uri[]{appUri, webUri}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (uri != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    public void onEventMainThread(SpotlightEvent.OnGetSongResult event) {
        SongResult result = event.getItem();
        if (!open(result.getUri(), result.getWebUri())) {
            Toast.makeText(getActivity(), R.string.generic_error_content, Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(SpotlightEvent.OnGetSongResultFailed event) {
        Toast.makeText(getActivity(), R.string.generic_error_content, Toast.LENGTH_SHORT).show();
    }
}
