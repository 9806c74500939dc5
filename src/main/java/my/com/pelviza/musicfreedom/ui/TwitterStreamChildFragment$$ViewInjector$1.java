package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to the fragment's onItemClick, passing only the position.
 */
class TwitterStreamChildFragment$$ViewInjector$1 implements AdapterView.OnItemClickListener {
  final TwitterStreamChildFragment$$ViewInjector injector;
  final TwitterStreamChildFragment target;

TwitterStreamChildFragment$$ViewInjector$1(TwitterStreamChildFragment$$ViewInjector injector, TwitterStreamChildFragment target) {
      this.injector = injector;this.target = target;
    }

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      target.onItemClick(position);
    }
}
