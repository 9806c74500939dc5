/*
 * Builds an expandable event-detail list with four groups in a fixed order: Info, Listen, Watch
 * and CallerTunes. setSpotlightEvent must run before the list asks for groups; until then there
 * are zero groups. It rebuilds the group order, the header-text flags and the horizontal playlist
 * adapter from one Spotlight. getChildType then maps each child position to one of six row types,
 * and getChildView inflates and binds a row by that type. Song rows share one Player, which plays
 * a single preview at a time, stops itself after thirty seconds and posts OnDataSetChanged on
 * EventBus so checked play buttons can be refreshed.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norrolor.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.AppEvent;
import my.com.pelviza.musicfreedom.job.UrlConst;
import my.com.pelviza.musicfreedom.model.Coordinate;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.CtSong;
import my.com.pelviza.musicfreedom.model.Song;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.model.Text;
import my.com.pelviza.musicfreedom.model.Video;
import my.com.pelviza.musicfreedom.util.AgmoCache;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.Constant;
import my.com.pelviza.musicfreedom.util.UIUtils;
import my.com.pelviza.musicfreedom.widget.SpacesItemDecoration;

public class EventDetailAdapter extends BaseExpandableListAdapter {
    /**
     * These values do two jobs: group kinds held in group, and child view types returned by
     * getChildType. PLAYLIST and WARN_BANNER are only row types and are never added as groups. All
     * six values must stay inside 0..getChildTypeCount()-1.
     */
    static final int INFO = 0, LISTEN = 1, WATCH = 2, WARN_BANNER = 3, PLAYLIST = 4,CALLERTUNES = 5;

    private Spotlight mEvent;
    private Player player;
    /**
     * Group order for the current event, holding type constants by list position. It is null until
     * setSpotlightEvent runs, which keeps getGroupCount at zero.
     */
    private int[] group;

    /**
     * True only when the event has songs or a playlist and the cached music header text is
     * non-empty. When true, Listen gets an extra banner row at position 0.
     */
    private boolean hasMusicText = false;
    private boolean hasVideoText = false;
    private String musicHeaderText = "";
    private String videoHeaderText = "";

    /**
     * Non-null only when the current event has a non-empty playlist. Its presence adds one
     * PLAYLIST row to Listen.
     */
    private EventDetailPlaylistAdapter mPlaylistAdapter;

    /**
     * The header texts are read from the cache once, here, and reused for every event shown later.
     * A missing or unparsable entry leaves the text empty, so no banner row is added.
     */
    public EventDetailAdapter(Context context) {
        player = new Player(context);

        Text text = Text.fromJson(AgmoCache.read(context, UrlConst.getTextStoreSingle(Constant.TextType.MUSIC)));
        if (text != null) {
            musicHeaderText = text.getText();
        }

        text = Text.fromJson(AgmoCache.read(context, UrlConst.getTextStoreSingle(Constant.TextType.VIDEO)));
        if (text != null) {
            videoHeaderText = text.getText();
        }
    }

    /**
     * Resets all per-event state, so the flags and the playlist adapter never carry over from an
     * earlier event. Empty header text never produces a banner, even when there is content.
     */
    public void setSpotlightEvent(Spotlight spotlight) {
        mEvent = spotlight;
        List<Integer> groups = new ArrayList<>(4);
        groups.add(INFO);
        groups.add(LISTEN);
        hasMusicText = false;
        // A playlist alone is enough to allow the music banner. Example: no songs, a 3-item
        // playlist and non-empty header text give hasMusicText true.
        if ((mEvent.getSongs() != null && !mEvent.getSongs().isEmpty())
                || (mEvent.getPlaylist() != null && !mEvent.getPlaylist().isEmpty())) {
            hasMusicText = !TextUtils.isEmpty(musicHeaderText);
        }
        if (mEvent.getPlaylist() != null && !mEvent.getPlaylist().isEmpty()) {
            mPlaylistAdapter = new EventDetailPlaylistAdapter(mEvent.getPlaylist());
        } else {
            mPlaylistAdapter = null;
        }

        // Watch and CallerTunes are always added, so every event shows all four groups even when a
        // group has no children.
        groups.add(WATCH);
        hasVideoText = false;
        if (mEvent.getVideos() != null && !mEvent.getVideos().isEmpty()) {
            hasVideoText = !TextUtils.isEmpty(videoHeaderText);
        }

        groups.add(CALLERTUNES);

        // The list is copied into an int array so that lookups by group position don't box and
        // unbox.
        group = new int[groups.size()];
        for (int i = 0, size = groups.size(); i < size; i++)
            group[i] = groups.get(i);
        // Needed so the list view asks again for group and child counts after the flags change.
        notifyDataSetChanged();
    }

    public void stopPlayer() {
        player.stop();
    }

    @Override
    public int getGroupCount() {
        return group == null ? 0 : group.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count must match the positions that getChildType and getChild expect. A mismatch
        // shifts banner and playlist rows onto song data.
        int count = 0;
        switch (group[groupPosition]) {
            case INFO:
                count = 1;
                break;
            case LISTEN:
                if (mEvent.getSongs() != null) {
                    count = mEvent.getSongs().size();
                }
                // A non-empty playlist fills exactly one row, not one row per entry, because its
                // entries scroll sideways inside that row.
                if (mPlaylistAdapter != null)
                    count++;
                // The banner is added only if some row already exists. Example: 2 songs, a
                // playlist and header text give 2 + 1 + 1 = 4 children.
                if (count > 0 && hasMusicText)
                    count++;
                break;
            case WATCH:
                // A null video list yields zero rows and no banner. A non-null list adds one row
                // for the banner when hasVideoText is set.
                if (mEvent.getVideos() != null) {
                    count = mEvent.getVideos().size();
                    if (hasVideoText)
                        count++;
                }
                break;
            case CALLERTUNES:
                // getCtContentList() is used without a null check here, in getGroupView and in
                // getChildView.
                count = mEvent.getCtContentList().size();
                break;

        }
        return count;
    }

    /**
     * Returns null for every group; getGroupView reads the group data straight from mEvent
     * instead.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * Returns the model behind a song, video or CallerTunes row. It is only meaningful for child
     * positions that getChildType reports as those types. INFO rows get null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object res = null;
        switch (group[groupPosition]) {
            case LISTEN:
                // skip the header text row and the playlist row that precede the songs
                int offset = 0;
                // Example: banner and playlist both present make offset 2, so child 2 maps to
                // songs[0]. Calling this for child 0 or 1 would give a negative index.
                if (hasMusicText)
                    offset += 1;
                if (mPlaylistAdapter != null)
                    offset += 1;
                res = mEvent.getSongs().get(childPosition - offset);
                break;
            case WATCH:
                // The video banner takes position 0, so with it every video sits one position
                // later.
                if (hasVideoText) {
                    res = mEvent.getVideos().get(childPosition - 1);
                } else {
                    res = mEvent.getVideos().get(childPosition);
                }
                break;
            case CALLERTUNES:
                res = mEvent.getCtContentList().get(childPosition);
                break;
        }
        return res;
    }

    /**
     * All ids are 0 and hasStableIds is false, so the list can't track rows by id across data
     * changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    static class ViewHolderGroup {
        @InjectView(R.id.bar)
        View mBar;
        @InjectView(R.id.title)
        TextView mTitle;
        @InjectView(R.id.count)
        TextView mCount;

        ViewHolderGroup(View v) {
            ButterKnife.inject(this, v);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        // The header layout is the same for every group, so one recycled view works for any group.
        // Only the colour bar, title and count are rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group, parent, false);
            holder = new ViewHolderGroup(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        switch (group[groupPosition]) {
            case INFO:
                holder.mBar.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.category_infomation));
                holder.mTitle.setText("Info");
                // Clearing the count stops a recycled header from keeping another group's number.
                holder.mCount.setText(null);
                break;
            case LISTEN:
                holder.mBar.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.category_popular));
                holder.mTitle.setText("Listen");
                // Shows songs plus playlist entries, not the number of rows. A null list counts
                // as empty.
                holder.mCount.setText(String.valueOf((mEvent.getSongs() == null ? 0 : mEvent.getSongs().size())
                        + (mEvent.getPlaylist() == null ? 0 : mEvent.getPlaylist().size())));
                break;
            case WATCH:
                holder.mBar.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.category_video));
                holder.mTitle.setText("Watch");
                holder.mCount.setText(String.valueOf(mEvent.getVideos() == null ? 0 : mEvent.getVideos().size()));
                break;
            case CALLERTUNES:
                holder.mBar.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.category_callertunes));
                holder.mTitle.setText("CallerTunes");
                holder.mCount.setText(String.valueOf(mEvent.getCtContentList().size()));
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The list view passes convertView only from rows with the same child type. Each case can
        // therefore cast the existing tag to its own holder type.
        switch (getChildType(groupPosition, childPosition)) {
            case INFO:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event_info, parent, false);
                    convertView.setTag(new ViewHolderInfo(convertView));
                }
                bindInfo(convertView);
                break;

            case LISTEN:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gem_song, parent, false);
                    convertView.setTag(new ViewHolderSong(convertView));
                }
                // getChild applies the banner and playlist offsets before returning the Song.
                bindMusic(convertView, (Song) getChild(groupPosition, childPosition));
                break;

            case WATCH:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gem_video, parent, false);
                    convertView.setTag(new ViewHolderVideo(convertView));
                }
                bindVideo(convertView, (Video) getChild(groupPosition, childPosition));
                break;

            case CALLERTUNES:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gem_caller_tunes_store, parent, false);
                    convertView.setTag(new ViewHolderCallerTunes(convertView));
                }
                // Reads the list directly by childPosition. This matches getChild because
                // CallerTunes rows have no banner or playlist offset.
                bindCallerTunes(convertView, mEvent.getCtContentList().get(childPosition));
                break;
            case PLAYLIST:
                if (convertView == null) {
                    // The playlist row is built in code, not inflated: a horizontal RecyclerView
                    // with a minimum card height and 16dp side spacing per item.
                    RecyclerView recyclerView = new RecyclerView(parent.getContext());
                    convertView = recyclerView;

                    // AbsListView.LayoutParams is used because the row's parent is the expandable
                    // list view.
                    recyclerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setMinimumHeight(parent.getContext().getResources().getDimensionPixelSize(R.dimen.gem_playlist_card_height));

                    int margin = Util.dpToPx(parent.getContext(), 16);
                    recyclerView.addItemDecoration(new SpacesItemDecoration(new Rect(margin, 0, margin, 0)));

                    recyclerView.setAdapter(mPlaylistAdapter);
                }
                break;

            case WARN_BANNER:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gem_free_text, parent, false);
                }

                // The banner has no holder; the text view is looked up on every bind. The group
                // decides which cached header text to show.
                TextView freeText = (TextView) ButterKnife.findById(convertView, android.R.id.text1);

                if (group[groupPosition] == LISTEN) {
                    freeText.setText(musicHeaderText);
                } else if (group[groupPosition] == WATCH) {
                    freeText.setText(videoHeaderText);
                }
                break;
        }
        return convertView;
    }

    static class ViewHolderInfo {
        @InjectView(R.id.desc)
        TextView mDesc;
        @InjectView(R.id.row_startdate)
        TableRow mRowStartDate;
        @InjectView(R.id.startdate)
        TextView mStartDate;
        @InjectView(R.id.row_enddate)
        TableRow mRowEndDate;
        @InjectView(R.id.enddate)
        TextView mEndDate;
        @InjectView(R.id.row_lineup)
        TableRow mRowLineup;
        @InjectView(R.id.lineup)
        TextView mLineup;
        @InjectView(R.id.row_venue)
        TableRow mRowVenue;
        @InjectView(R.id.venue)
        TextView mVenue;
        @InjectView(R.id.row_address)
        TableRow mRowAddress;
        @InjectView(R.id.address)
        TextView mAddress;
        @InjectView(R.id.navigate)
        Button mNavigate;

        ViewHolderInfo(View v) {
            ButterKnife.inject(this, v);
        }

        /**
         * The coordinate and venue name come from the two tags that bindInfo sets on the button.
         * The button is hidden when no coordinate exists, so this only runs with a coordinate
         * present.
         */
        @OnClick(R.id.navigate)
        void onNavigate() {
            Coordinate coordinate = (Coordinate) mNavigate.getTag();
            String venueName = (String) mNavigate.getTag(R.id.venue);
            Intent intent = UIUtils.getNavigateIntent(coordinate, venueName);
            mNavigate.getContext().startActivity(intent);
            AnalyticsManager.sendEvent("Get directions", venueName);
        }
    }

    static class ViewHolderSong {
        @InjectView(R.id.image)
        ImageView mImage;
        @InjectView(R.id.song_title)
        TextView mSongTitle;
        @InjectView(R.id.song_artist)
        TextView mSongArtist;
        @InjectView(R.id.song_play)
        CheckBox mSongPlay;


        /**
         * Set on every bind by bindMusic, so play() always works on the song now shown in this
         * recycled row.
         */
        Song song;
        Player player;

        ViewHolderSong(View v) {
            ButterKnife.inject(this, v);
        }

        /**
         * Works as a toggle on the shared player. A different URL replaces whatever preview was
         * playing. The URL already playing is stopped and the box unchecked.
         */
        @OnClick(R.id.song_play)
        void play() {
            if (!TextUtils.equals(player.getUrl(), song.getPreviewUrl())) {
                AnalyticsManager.sendEvent("Preview Song", song.getSongName()); // reports the preview tap
                player.play(song.getPreviewUrl());
            } else {
                mSongPlay.setChecked(false);
                player.stop();
            }
            // Posted in both branches so that other visible rows can drop a stale checked state
            // once a subscriber refreshes the list.
            EventBus.getDefault().post(new AppEvent.OnDataSetChanged());
        }
    }

    static class ViewHolderVideo {
        @InjectView(R.id.image)
        ImageView mImage;
        @InjectView(R.id.title)
        TextView mTitle;
        @InjectView(R.id.duration)
        TextView mDuration;

        ViewHolderVideo(View v) {
            ButterKnife.inject(this, v);
        }
    }

    static class ViewHolderCallerTunes {
        @InjectView(R.id.song_album)
        ImageView songAlbum;
        @InjectView(R.id.song_title)
        TextView songTitle;
        @InjectView(R.id.song_artist)
        TextView songArtist;
        @InjectView(R.id.song_buy)
        TextView songBuy;

        public ViewHolderCallerTunes(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Each row whose value is missing is hidden with GONE. Otherwise the text is set and the
     * visibility is left as it was.
     */
    private void bindInfo(View v) {
        ViewHolderInfo holder = (ViewHolderInfo) v.getTag();
        holder.mDesc.setText(mEvent.getInfo());

        if (TextUtils.isEmpty(mEvent.getVenueName())) {
            holder.mRowVenue.setVisibility(View.GONE);
        } else {
            holder.mVenue.setText(mEvent.getVenueName());
        }

        if (TextUtils.isEmpty(mEvent.getAddress())) {
            holder.mRowAddress.setVisibility(View.GONE);
        } else {
            holder.mAddress.setText(mEvent.getAddress());
        }

        if (mEvent.getStartTime() == null) {
            holder.mRowStartDate.setVisibility(View.GONE);
        } else {
            holder.mStartDate.setText(UIUtils.toDateTimeNoSecondsString(mEvent.getStartTime()));
        }

        if (mEvent.getEndTime() == null) {
            holder.mRowEndDate.setVisibility(View.GONE);
        } else {
            holder.mEndDate.setText(UIUtils.toDateTimeNoSecondsString(mEvent.getEndTime()));
        }

        // An event type of 3 always hides the lineup row, whatever the description holds.
        if (mEvent.getEventType() == 3) {
            holder.mRowLineup.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mEvent.getDescription())) {
            holder.mLineup.setText(mEvent.getDescription());
        } else {
            holder.mRowLineup.setVisibility(View.GONE);
        }

        if (mEvent.getCoordinate() == null) {
            holder.mNavigate.setVisibility(View.GONE);
        } else {
            // The plain tag carries the coordinate and the tag keyed by R.id.venue carries the
            // name. ViewHolderInfo.onNavigate reads both back to build the navigation intent.
            holder.mNavigate.setTag(mEvent.getCoordinate());
            holder.mNavigate.setTag(R.id.venue, mEvent.getVenueName());
        }
    }

    private void bindMusic(View v, Song song) {
        ViewHolderSong holder = (ViewHolderSong) v.getTag();
        UIUtils.loadPhoto(holder.mImage, song.getImageUrl(), R.drawable.music);
        holder.mSongTitle.setText(song.getSongName());
        holder.mSongArtist.setText(song.getArtistName());
        holder.song = song;
        // Every song row gets the same adapter-wide Player. Because of that, only one preview can
        // be checked at a time.
        holder.player = player;
        // The box is checked only when this song's preview URL equals the one the player last
        // started.
        holder.mSongPlay.setChecked(TextUtils.equals(player.getUrl(), song.getPreviewUrl()));
    }

    private void bindVideo(View v, Video video) {
        ViewHolderVideo holder = (ViewHolderVideo) v.getTag();
        UIUtils.loadPhoto(holder.mImage, video.getImageUrl(), R.drawable.music);
        holder.mDuration.setText(video.getDuration());
        holder.mTitle.setText(video.getName());
    }

    /**
     * With ring details, the row shows the ring picture and singer name. Without them, the artist
     * line is hidden and a built-in icon is used. The title and formatted purchase price are
     * always set.
     */
    private void bindCallerTunes(View v, CtContent ctcontent) {
        ViewHolderCallerTunes holder = (ViewHolderCallerTunes) v.getTag();
        CtSong ctSong = ctcontent.getRingDetails();
        if (ctSong != null) {
            UIUtils.loadPhoto(holder.songAlbum, ctSong.getPictureUrl(), R.drawable.branch);
            // The artist line is set back to VISIBLE here because a recycled row may have hidden
            // it.
            holder.songArtist.setVisibility(View.VISIBLE);
            holder.songArtist.setText(ctSong.getSingerName());
        } else {
            // Without ring details, the picture depends on content type: packages, compilations
            // and promotions use ctmainicon, anything else uses branch.
            switch (ctcontent.getContentType()) {
                case Constant.CtContentType.PACKAGE:
                case Constant.CtContentType.COMPILATION:
                case Constant.CtContentType.PROMOTION:
                    UIUtils.loadPhoto(holder.songAlbum, "", R.drawable.ctmainicon);
                    break;
                default:
                    UIUtils.loadPhoto(holder.songAlbum, "", R.drawable.branch);
                    break;
            }
            holder.songArtist.setVisibility(View.GONE);
        }
        holder.songTitle.setText(ctcontent.getContentName());
        holder.songBuy.setText(UIUtils.prettyMoney(ctcontent.getPurchasePrice()));
    }

    /**
     * Info, playlist and banner rows ignore taps. Song, video and CallerTunes rows can be
     * selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        switch (getChildType(groupPosition, childPosition)) {
            case INFO:
            case PLAYLIST:
            case WARN_BANNER:
                return false;
            default:
                return true;
        }
    }

    /**
     * The Listen layout is banner (if hasMusicText), then playlist (if present), then songs.
     * Example: no banner but a playlist make position 0 PLAYLIST and positions 1 and up LISTEN.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int res = 0;
        switch (group[groupPosition]) {
            case INFO:
                res = INFO;
                break;

            case WATCH:
                if (childPosition == 0 && hasVideoText) {
                    res = WARN_BANNER;
                } else {
                    res = WATCH;
                }
                break;

            case LISTEN:
                res = LISTEN;
                if (hasMusicText) {
                    if (childPosition == 0) {
                        res = WARN_BANNER;
                    } else {
                        // With the banner present, the playlist row moves to position 1. Without a
                        // playlist, position 1 is already a song.
                        if (mPlaylistAdapter != null && childPosition == 1) {
                            res = PLAYLIST;
                        }
                    }
                } else {
                    if (mPlaylistAdapter != null && childPosition == 0) {
                        res = PLAYLIST;
                    }
                }
                break;

            case CALLERTUNES:
                res = CALLERTUNES;
                break;
        }
        return res;
    }

    @Override
    public int getChildTypeCount() {
        // Must be at least the highest type constant plus one, which is CALLERTUNES 5 + 1.
        return 6;
    }

    /**
     * Holds one AsyncPlayer and remembers the URL it was last asked to play. A Handler timeout
     * stops playback after thirty seconds. getUrl is null when nothing plays or after stop or the
     * timeout.
     */
    static class Player {
        private final Context context;
        String mUrl;
        AsyncPlayer player;
        /**
         * The Handler is tied to the looper of the thread that builds the Player, so the timeout
         * runs on that thread.
         */
        Handler handler = new Handler();
        // stops the preview after a fixed time and refreshes the list
        Runnable runnable = new Runnable() {
            // Clears the URL as well as stopping, so bound rows uncheck their play box once the
            // posted event leads to a rebind.
            @Override
            public void run() {
                player.stop();
                mUrl = null;
                EventBus.getDefault().post(new AppEvent.OnDataSetChanged());
            }
        };

        public Player(Context context) {
            this.context = context;
            player = new AsyncPlayer("player");
        }

        public String getUrl() {
            return mUrl;
        }

        /**
         * The current playback and any pending timeout are cancelled before the new start, so a
         * timeout from the previous song can't cut this one short. An empty URL is stored but
         * nothing is played.
         */
        public void play(String url) {
            mUrl = url;
            player.stop();
            handler.removeCallbacks(runnable);
            if (!TextUtils.isEmpty(url)) {
                player.play(context, Uri.parse(mUrl), false, AudioManager.STREAM_MUSIC);
                // The timeout is 30 * 1000 ms, so each preview plays for at most thirty seconds
                // from its start.
                handler.postDelayed(runnable, 30 * 1000);
            }
        }

        /**
         * Clears the URL and removes the pending timeout, so a later run of the timeout can't post
         * a stray refresh.
         */
        public void stop() {
            mUrl = null;
            player.stop();
            handler.removeCallbacks(runnable);
        }
    }
}
