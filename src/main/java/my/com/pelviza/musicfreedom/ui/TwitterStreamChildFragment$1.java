package my.com.pelviza.musicfreedom.ui;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.norrolor.util.Util;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Handles the token response. On success it stores the bearer token and starts the first search.
 */
class TwitterStreamChildFragment$1 implements FutureCallback<JsonObject> {
  final TwitterStreamChildFragment fragment;
TwitterStreamChildFragment$1(TwitterStreamChildFragment fragment) {
      this.fragment = fragment;
    }

@Override
public void onCompleted(Exception ex, JsonObject result)
    {
      // The fragment's view is gone; a new view asks for its own token.
      if (fragment.mList == null) return;
      // On failure no search request is made, and the progress view gives way to the empty list.
      if(ex != null) {
        Toast.makeText(fragment.getActivity(), "Error loading tweets", Toast.LENGTH_SHORT).show();
        Util.setListShown(fragment.mListContainer, fragment.mProgressContainer, true, !fragment.isResumed());
      }
else
        {
          // Expects the response to carry "access_token"; every later search sends it as the
          // bearer token.
          fragment.accessToken = result.get("access_token").getAsString();
          fragment.load();

          StringBuilder message = new StringBuilder();

          message.append("access token - ");
          message.append(fragment.accessToken);
        }
    }
}
