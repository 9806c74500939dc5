/*
 * Shows tweets for one hashtag in a pull-to-refresh list that also loads older pages as the user
 * scrolls. When the view is created it builds a search URL from the hashtag argument and asks for
 * an app-only bearer token. The token callback starts the first search, and later searches come
 * from refresh or load-more gestures. load chooses since_id or max_id from the adapter's current
 * rows. It starts a search only when none is running, tracked through the loading future. The
 * static callbacks hold the fragment and drop results once its views are reset.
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
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class TwitterStreamChildFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        EndlessListView.OnLoadMoreListener {

    /**
     * Argument key for the hashtag; an empty or missing value leaves mUrl unset, so no request is
     * ever made.
     */
    public static final String HASHTAG = "hashtag";

    @InjectView(android.R.id.list) EndlessListView mList;
    @InjectView(android.R.id.empty) TextView mEmpty;
    @InjectView(R.id.list_container) FrameLayout mListContainer;
    @InjectView(R.id.progress_container) LinearLayout mProgressContainer;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeLayout;

    /**
     * Base search URL without paging parameters; it stays null with no hashtag, which load treats
     * as nothing to fetch.
     */
    private String mUrl;
    /**
     * The search in flight or the last one finished; load starts a new one only when this is null,
     * done or cancelled, so a second gesture during a request starts nothing.
     */
    private Future<TweetResult> loading;
    TwitterAdapter mAdapter;
    /**
     * Bearer token set by AccessTokenCallback before it makes the first load call.
     */
    String accessToken;

    public static Fragment newInstance(String hashtag) {
        Bundle bundle = new Bundle(1);
        bundle.putString(HASHTAG, hashtag);
        Fragment fragment = new TwitterStreamChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_twitter_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any field use below; the views are null until injected.
        ButterKnife.inject(this, view);
        mAdapter = new TwitterAdapter(getActivity(),
                new LinkedList<Tweet>());
        mList.setOnLoadMoreListener(this);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(mEmpty);
        mEmpty.setText("No Posts");
        mSwipeLayout.setOnRefreshListener(this);
        UIUtils.themeSwipeRefreshLayout(mSwipeLayout);
        final String hashtag = getArguments().getString(HASHTAG);
        if (TextUtils.isEmpty(hashtag)) {
            // With no hashtag nothing is fetched, so the list is shown straight away instead of
            // waiting for a callback.
            Util.setListShown(mListContainer, mProgressContainer, true, !isResumed());
        }

        else {
            try {
                // Encoding keeps '#' and spaces intact in the query; for example '#music fest'
                // becomes '%23music+fest'.
                String urlSafeHashtag = URLEncoder.encode(hashtag, "UTF-8");
                // The host can be replaced through the twitter.url system property; each page asks
                // for 20 tweets.
                mUrl = System.getProperty("twitter.url", "https://api.twitter.com") + "/1.1/search/tweets.json?count=20&q=" + urlSafeHashtag;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mUrl = System.getProperty("twitter.url", "https://api.twitter.com") + "/1.1/search/tweets.json?count=20&q=" + hashtag;
            }

            // The search needs the token first, so the first load is started from the token
            // callback, not here.
            getCredentials();
        }
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        // A request still in flight would answer into the views reset above, so it is cancelled;
        // the callbacks see no views and return, and a new view asks afresh.
        if (loading != null) loading.cancel();
        super.onDestroyView();
    }

    @OnItemClick(android.R.id.list) void onItemClick(int position) {
        Tweet tweet = mAdapter.getItem(position);
        Uri uri = Uri.parse("twitter://status?status_id=" + tweet.id);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            // no twitter app, revert to browser
            intent.setData(Uri.parse("https://twitter.com/" + tweet.user.screenName + "/status/" + tweet.id));
        }
        startActivity(intent);
    }

    /**
     * Sends the app key and secret by basic authentication with the client_credentials grant to
     * get an application-only bearer token; the reply goes to AccessTokenCallback.
     */
    private void getCredentials() {
        Ion.with(this)
                .load(System.getProperty("twitter.url", "https://api.twitter.com") + "/oauth2/token")
                .basicAuthentication(getString(R.string.twitter_key), getString(R.string.twitter_secret))
                .setBodyParameter("grant_type", "client_credentials")
                .asJsonObject()
                .setCallback(new AccessTokenCallback(this));
    }

    final void load() {
        // Without a hashtag there is no URL and no request; only the gesture is ended.
        if (TextUtils.isEmpty(mUrl)) {
            mList.onLoadMoreComplete();
            mSwipeLayout.setRefreshing(false);
            mList.setEnableLoadMore(true);
            mSwipeLayout.setEnabled(true);
        } else if (loading == null || loading.isDone() || loading.isCancelled()) {
            String url = mUrl;
            // With no rows yet, the plain URL is used, which returns the first page of 20.
            if (!mAdapter.isEmpty()) {
                Tweet cursorTweet;
                // A refresh fetches only tweets newer than the top row; for example, top id 500
                // gives &since_id=500.
                if (mSwipeLayout.isRefreshing()) {
                    cursorTweet = mAdapter.getItem(0);
                    url = mUrl + "&since_id=" + cursorTweet.id;
                }
                else {
                    // Paging continues from the bottom row; for example, bottom id 400 gives
                    // &max_id=399, so only tweets below it come next.
                    cursorTweet = mAdapter.getItem(mAdapter.getCount() - 1);
                    // max_id is inclusive, so step below the oldest loaded tweet to skip it
                    url = mUrl + "&max_id=" + (Long.parseLong(cursorTweet.id) - 1);
                }

            }

            // The future is kept so that onDestroyView can cancel it and later load calls can tell
            // whether one is running.
            loading = Ion.with(this)
                    .load(url)
                    .setLogging("list_item_tweet", Log.DEBUG)
                    .setHeader("Authorization", "Bearer " + accessToken)
                    .as(TweetResult.class)
                    .setCallback(new SearchResultCallback(this));
        }
    }

    @Override public void onRefresh() {
        // Load-more is switched off during a refresh so that isRefreshing alone tells load which
        // gesture it serves; the callback turns it back on.
        mList.setEnableLoadMore(false);
        load();
    }

    @Override public void onLoadMore() {
        // Swipe refresh is switched off while paging, so isRefreshing stays false and load pages
        // with max_id.
        mSwipeLayout.setEnabled(false);
        load();
    }

    static class AccessTokenCallback implements FutureCallback<JsonObject> {
        final TwitterStreamChildFragment fragment;

        AccessTokenCallback(TwitterStreamChildFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCompleted(Exception ex, JsonObject result) {
            // The fragment's view is gone; a new view asks for its own token.
            if (fragment.mList == null) return;
            // On failure no search request is made, and the progress view gives way to the empty
            // list.
            if (ex != null) {
                Toast.makeText(fragment.getActivity(), "Error loading tweets", Toast.LENGTH_SHORT).show();
                Util.setListShown(fragment.mListContainer, fragment.mProgressContainer, true, !fragment.isResumed());
            }
            else {
                // The token is stored before load, which puts it into the Authorization header.
                fragment.accessToken = result.get("access_token").getAsString();
                fragment.load();
            }
        }
    }

    /**
     * Merges a search page into the adapter and then ends whichever gesture started the request.
     */
    static class SearchResultCallback implements FutureCallback<TweetResult> {
        final TwitterStreamChildFragment fragment;

        SearchResultCallback(TwitterStreamChildFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCompleted(Exception ex, TweetResult result) {
            // The fragment's view is gone (and this request cancelled with it).
            if (fragment.mList == null) return;
            if (ex != null) {
                ex.printStackTrace();
                Toast.makeText(fragment.getActivity(), "Error loading tweets", Toast.LENGTH_LONG).show();
            }
            else {
                if (fragment.mSwipeLayout.isRefreshing())
                    fragment.mAdapter.addAll(0, result.statuses);
                else {
                    fragment.mAdapter.addAll(result.statuses);
                    // An empty page means nothing older is left, so further load-more calls stop;
                    // any non-empty page keeps paging on.
                    fragment.mList.hasMorePages(!result.statuses.isEmpty());
                }
            }
            // Runs on success and failure alike, so the progress view and both gestures are
            // released either way.
            Util.setListShown(fragment.mListContainer, fragment.mProgressContainer, true, !fragment.isResumed());
            fragment.mList.onLoadMoreComplete();
            fragment.mSwipeLayout.setRefreshing(false);
            fragment.mList.setEnableLoadMore(true);
            fragment.mSwipeLayout.setEnabled(true);
        }
    }

    /**
     * Keeps its own reference to the backing LinkedList, so addAll(position, ...) can insert at
     * the top, which ArrayAdapter's own addAll does not do.
     */
    static class TwitterAdapter extends ArrayAdapter<Tweet> {

        // shared buffer for building the handle text of each row
        private static StringBuilder sb = new StringBuilder();
        private LinkedList<Tweet> mList;

        public TwitterAdapter(Context context, LinkedList<Tweet> list) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, list);
            mList = list;
        }

        public void addAll(int position, Collection<? extends Tweet> collection) {
            mList.addAll(position, collection);
            // Writing to the list directly skips ArrayAdapter's own notification, so the change is
            // reported here.
            notifyDataSetChanged();
        }

        @Override public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder kept in its tag; only new rows are inflated and
            // injected.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_tweet, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else holder = (ViewHolder) view.getTag();

            // The shared static builder is cleared before each row, so it relies on getView
            // running on one thread.
            sb.setLength(0);
            Tweet tweet = getItem(position);
            UIUtils.loadPhoto(holder.mImage, tweet.user.imageUrl, R.drawable.avatar_default);
            // For example, name 'Band' and screen name 'band' give 'Band @band'.
            holder.mHandle.setText(sb
                    .append(tweet.user.name)
                    .append(" @")
                    .append(tweet.user.screenName));
            holder.mTweet.setText(tweet.text);

            return view;
        }

        static class ViewHolder {

            @InjectView(R.id.image) ImageView mImage;
            @InjectView(R.id.handle) TextView mHandle;
            @InjectView(R.id.tweet) LinkifiedTextView mTweet;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

    }

    /**
     * Maps fields of the search JSON; id comes from id_str as text and is parsed to a long only to
     * build max_id.
     */
    static class Tweet {
        @SerializedName("id_str") String id;
        User user;
        String text;
    }

    static class User {
        String name;
        @SerializedName("screen_name") String screenName;
        @SerializedName("profile_image_url") String imageUrl;
    }

    /**
     * Search response; only the statuses array is read.
     */
    static class TweetResult {
        List<Tweet> statuses;
    }

}
