package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.LinkedList;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.util.UIUtils;

/**
 * Keeps its own reference to the backing list so a whole batch can be inserted at an index, which
 * refresh needs for the top of the list.
 */
class TwitterStreamChildFragment$TwitterAdapter extends ArrayAdapter<TwitterStreamChildFragment.Tweet> {

        // shared buffer for building the handle text of each row
        private static StringBuilder sb = new StringBuilder();
        private LinkedList<TwitterStreamChildFragment.Tweet> mList;

public TwitterStreamChildFragment$TwitterAdapter(Context context, LinkedList<TwitterStreamChildFragment.Tweet> list) {
            super(context, 0, list);
            // This is the same list object given to super, so changes made through mList are what
            // the adapter shows.
            mList = list;
        }

public void addAll(int position, Collection<? extends TwitterStreamChildFragment.Tweet> collection) {
            mList.addAll(position, collection);
            notifyDataSetChanged();
        }

@Override public View getView(int position, View view, ViewGroup parent) {
            TwitterStreamChildFragment$TwitterAdapter$ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_tweet, parent, false);
                holder = new TwitterStreamChildFragment$TwitterAdapter$ViewHolder(view);
                view.setTag(holder);
            }
else holder = (TwitterStreamChildFragment$TwitterAdapter$ViewHolder) view.getTag();

            // The buffer is static and shared by every row, so it must be cleared first. Use it
            // only on the main thread.
            sb.setLength(0);
            TwitterStreamChildFragment.Tweet tweet = getItem(position);
            UIUtils.loadPhoto(holder.mImage, tweet.user.imageUrl, R.drawable.avatar_default);
            // E.g. name "Ann" and screen name "ann" display as "Ann @ann".
            holder.mHandle.setText(sb
                    .append(tweet.user.name)
                    .append(" @")
                    .append(tweet.user.screenName));
            holder.mTweet.setText(tweet.text);

            return view;
        }

    }
