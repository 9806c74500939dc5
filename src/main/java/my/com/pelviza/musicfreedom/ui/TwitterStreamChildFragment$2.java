package my.com.pelviza.musicfreedom.ui;

import android.widget.Toast;

import com.norrolor.util.Util;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Applies a search result, then frees the refresh and load-more controls whether the request
 * failed or not.
 */
class TwitterStreamChildFragment$2 implements FutureCallback<TwitterStreamChildFragment.TweetResult> {
  final TwitterStreamChildFragment fragment;
TwitterStreamChildFragment$2(TwitterStreamChildFragment fragment) {
      this.fragment = fragment;
    }

@Override
public void onCompleted(Exception ex, TwitterStreamChildFragment.TweetResult result)
    {
      // The fragment's view is gone (and this request cancelled with it).
      if (fragment.mList == null) return;
      if(ex != null)
        {
          ex.printStackTrace();
          Toast.makeText(fragment.getActivity(), "Error loading tweets", Toast.LENGTH_LONG).show();
        }
else
        {
          // Refresh results are newer than everything shown, so they go at the top.
          if(fragment.mSwipeLayout.isRefreshing())
            fragment.mAdapter.addAll(0, result.statuses);
else
            {
              fragment.mAdapter.addAll(result.statuses);
              // An empty page means there are no older tweets, which stops further load-more.
              fragment.mList.hasMorePages(!result.statuses.isEmpty());
            }
        }
      // This also runs after an error, so the progress view and both gestures are always released.
      Util.setListShown(fragment.mListContainer, fragment.mProgressContainer, true, !fragment.isResumed());
      fragment.mList.onLoadMoreComplete();
      fragment.mSwipeLayout.setRefreshing(false); 
      fragment.mList.setEnableLoadMore(true);
      fragment.mSwipeLayout.setEnabled(true);
    }
}
