/*
 * Opens a screen for one hashtag. show() starts the activity with the hashtag as an extra and a
 * scale-up animation. onCreate places an InstagramStreamChildFragment for that tag under an action
 * bar titled with it, or finishes at once when the tag is empty. Up navigation in the action bar
 * finishes the activity.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import my.com.pelviza.musicfreedom.R;

public class InstagramActivity extends BaseActivity {
    public static final String IG_HASHTAG = "ighash";

    public static void show(Activity context, View view, String hashTag) {
        Intent intent = new Intent(context, InstagramActivity.class);
        intent.putExtra(IG_HASHTAG, hashTag);
        // The scale-up starts at (0,0) relative to the tapped view and covers its full width and
        // height, so the new screen appears to grow out of that view.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String hashTag = getIntent().getExtras().getString(IG_HASHTAG);
        if (!TextUtils.isEmpty(hashTag)) {
            setContentView(R.layout.simple_fragment);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(hashTag);

            // The fragment is added only on first creation, since a recreation restores it.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container_main, InstagramStreamChildFragment.newInstance(hashTag)).commit();
            }
        } else {
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The Up button finishes this activity and returns to the one below it, rather than
        // building a parent task.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
