/*
 * Shows a paged, pull-to-refresh list of recent Instagram posts for the hashtag passed in the
 * arguments. onViewCreated builds the base request URL and starts the first load. Pull-to-refresh
 * and scrolling to the end both call load, which adds a cursor so that newer or older posts are
 * fetched, then merges the response into the adapter. Two cursor fields carry state between loads,
 * and the loading future lets only one request run at a time. Tapping a post opens its link with
 * an ACTION_VIEW intent.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.norrolor.util.Util;
import com.norrolor.widget.EndlessListView;
import com.norrolor.widget.LinkifiedTextView;
import com.norrolor.widget.ScaleImageView;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedList;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class InstagramStreamChildFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EndlessListView.OnLoadMoreListener {
    /**
     * Argument key under which newInstance stores the hashtag.
     */
    public static final String HASHTAG = "hashtag";
    /**
     * Cursor to the next older page, sent as max_tag_id; it changes only when a response carries
     * one.
     */
    String next_max_tag_id;
    /**
     * Cursor for newer posts, sent as min_tag_id on refresh; it is set from the first page and
     * from refreshes.
     */
    String min_tag_id;
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(android.R.id.list)
    EndlessListView mList;
    @InjectView(android.R.id.empty)
    TextView mEmpty;
    @InjectView(R.id.fragment_container)
    FrameLayout mListContainer;
    @InjectView(R.id.progress_layout)
    LinearLayout mProgressContainer;
    /**
     * Base request URL with no cursor. It stays null when no hashtag was given, and then load only
     * ends the indicators.
     */
    private String mUrl;
    /**
     * Request in flight; load starts a new one only when this is null, done or cancelled.
     */
    private Future<InstagramResult> loading;
    InstagramAdapter mAdapter;

    public InstagramStreamChildFragment() {

    }

    /**
     * Puts the hashtag in the arguments, which the system keeps when it recreates the fragment.
     */
    public static Fragment newInstance(String hashtag){
        Bundle args = new Bundle(1);
        args.putString(HASHTAG, hashtag);
        Fragment fragment = new InstagramStreamChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instagram_stream_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // The adapter gets its own LinkedList so that addAll at index 0 can put newer posts first.
        mAdapter = new InstagramAdapter(getActivity(), new LinkedList<InstagramPost>());
        mList.setOnLoadMoreListener(this);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(mEmpty);

        mEmpty.setText("No Posts");

        mSwipeLayout.setOnRefreshListener(this);

        UIUtils.themeSwipeRefreshLayout(mSwipeLayout);

        String hashtag = getArguments().getString(HASHTAG);

        if (TextUtils.isEmpty(hashtag)) {
            // With no hashtag no request is made, and the list container is shown at once with its
            // empty text.
            Util.setListShown(mListContainer, mProgressContainer, true, !isResumed());
        } else {

            try {
                // Every # is removed and the tag is URL-encoded for use as a path segment, e.g.
                // "#jazz fest" becomes "jazz+fest".
                hashtag = hashtag.replace("#", "");
                hashtag = URLEncoder.encode(hashtag, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                // The host can be overridden by the instagram.url system property, and count=5
                // asks for five posts per page. Because the URL is built in finally, it is set
                // even if encoding throws.
                mUrl = System.getProperty("instagram.url", "https://api.instagram.com") + "/v1/tags/" + hashtag + "/media/recent" +
                        "?client_id=YOUR_INSTAGRAM_CLIENT_ID" +
                        "&count=5";
            }
            load();

        }
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        // A request still in flight would answer into the views reset above, so it is cancelled;
        // its callback then sees no views and returns, and a new view loads afresh.
        if (loading != null) loading.cancel();
        super.onDestroyView();
    }

    @OnItemClick(android.R.id.list)
    void onItemClick(int pos) {
        InstagramPost item = mAdapter.getItem(pos);
        Uri raw_uri = Uri.parse(item.link);
        Intent intent = new Intent(Intent.ACTION_VIEW, raw_uri);
        // This flag marks the opened activity to be cleared from this task when the task is reset
        // from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);
    }

    private void load() {
        // With no URL there is nothing to fetch, so the indicators are ended and both gestures
        // re-enabled, as a finished load would do.
        if (TextUtils.isEmpty(mUrl)) {
            mList.onLoadMoreComplete();
            mSwipeLayout.setRefreshing(false);

            mList.setEnableLoadMore(true);
            mSwipeLayout.setEnabled(true);
            return;
        } else if (loading == null || loading.isDone() || loading.isCancelled()) {

            // Refreshing asks for newer posts, loading more asks for older ones
            String url = mUrl;
            // The first load, with an empty adapter, uses the bare URL; after that the swipe state
            // picks the cursor. E.g. with min_tag_id 123, a refresh requests mUrl +
            // "&min_tag_id=123".
            if (!mAdapter.isEmpty()) {
                if (mSwipeLayout.isRefreshing())
                    url = mUrl + "&min_tag_id=" + min_tag_id;
                else
                    url = mUrl + "&max_tag_id=" + next_max_tag_id;
            }

            // Ion ties the request to this fragment and parses the response body into
            // InstagramResult.
            loading = Ion.with(this)
                    .load(url)
                        .setLogging("list_item_insta", Log.DEBUG)
                    .as(InstagramResult.class)
                    .setCallback(new FutureCallback<InstagramResult>() {
                        @Override
                        public void onCompleted(Exception e, InstagramResult result) {
                            if (mList == null) return;
                            if (e != null) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Error loading Instagram feeds", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only a meta code of 200 counts as success; any other code shows
                                // meta's error message if one is present.
                                if (result.meta.code == 200) {
                                    // Newer posts go above the current ones. The cursor moves only
                                    // when the response carries one, so an empty page keeps the
                                    // old one. A refresh of an empty list fetched a first page, so
                                    // it is taken as one.
                                    if (mSwipeLayout.isRefreshing() && !mAdapter.isEmpty()){
                                        mAdapter.addAll(0, result.data);
                                        if (!TextUtils.isEmpty(result.pagination.min_tag_id))
                                            min_tag_id = result.pagination.min_tag_id;
                                    } else {
                                        // The first page also supplies the newest-post cursor, so
                                        // a later refresh has a point to ask from.
                                        if (mAdapter.isEmpty() && !TextUtils.isEmpty(result.pagination.min_tag_id))
                                            min_tag_id = result.pagination.min_tag_id;
                                        mAdapter.addAll(result.data);

                                        // An empty page, or one with no cursor to older posts,
                                        // marks the list as having no more pages.
                                        mList.hasMorePages(!result.data.isEmpty() && !TextUtils.isEmpty(result.pagination.next_max_tag_id));
                                        if (!TextUtils.isEmpty(result.pagination.next_max_tag_id))
                                            next_max_tag_id = result.pagination.next_max_tag_id;
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(result.meta.error_message))
                                        Toast.makeText(getActivity(), result.meta.error_message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Whatever the outcome, the progress view gives way to the list, both
                            // indicators stop and both gestures come back, undoing what onRefresh
                            // and onLoadMore disabled.
                            Util.setListShown(mListContainer, mProgressContainer, true, !isResumed());
                            mList.onLoadMoreComplete();
                            mSwipeLayout.setRefreshing(false);

                            mList.setEnableLoadMore(true);
                            mSwipeLayout.setEnabled(true);
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is off while refreshing, so a scroll to the end cannot start a request while
        // the swipe state still reads as refreshing.
        mList.setEnableLoadMore(false);
        load();
    }

    @Override
    public void onLoadMore() {
        // Swipe is disabled during load-more, so isRefreshing stays false and load picks the
        // older-posts cursor.
        mSwipeLayout.setEnabled(false);
        load();
    }

    /**
     * Array adapter over a LinkedList it keeps a reference to, adding insertion at an index for
     * refreshes. Rows are inflated from list_item_insta, and each row keeps its ViewHolder in its
     * tag.
     */
    static class InstagramAdapter extends ArrayAdapter<InstagramPost>{
        /**
         * One builder shared by every adapter and row; getView clears it before building each
         * handle.
         */
        private static StringBuilder sb = new StringBuilder();
        private LinkedList<InstagramPost> mList;

        public InstagramAdapter(Context context, LinkedList<InstagramPost> objects) {
            super(context, 0, objects);
            // Kept so that addAll(int, ...) can insert into the same list the ArrayAdapter reads
            // from.
            mList = objects;
        }

        public void addAll(int idx, Collection<? extends InstagramPost> collection){
            mList.addAll(idx, collection);
            // Inserting into the list directly skips ArrayAdapter's own notification, so the
            // change is announced here.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its holder in the tag, so the views are looked up
            // only when a row is inflated.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_insta, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            sb.setLength(0);

            final InstagramPost item = getItem(position);
            UIUtils.loadPhoto(viewHolder.mImage, item.user.profilePicture,
                    R.drawable.ic_account_circle_grey600_48dp);

            // The handle is the full name, then " @", then the username; e.g. "Jazz Club" and
            // "jazzclub" give "Jazz Club @jazzclub".
            viewHolder.mHandle.setText(sb
                    .append(item.user.fullName)
                    .append(" @")
                    .append(item.user.username)
            );

            // A post may have no caption, and then the text view is cleared.
            viewHolder.mTweet.setText(item.caption != null ? item.caption.text : null);

            // The photo uses the low-resolution image and the same placeholder as the avatar.
            UIUtils.loadPhoto(viewHolder.mPhoto, item.images.lowResolution.url,
                    R.drawable.ic_account_circle_grey600_48dp);

            return convertView;
        }

        static class ViewHolder {
            @InjectView(R.id.image)
            ImageView mImage;
            @InjectView(R.id.handle)
            TextView mHandle;
            @InjectView(R.id.tweet)
            LinkifiedTextView mTweet;
            @InjectView(R.id.photo)
            ScaleImageView mPhoto;

            /**
             * Looks up the four row views by id through this holder's injector.
             */
            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
