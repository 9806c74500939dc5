/*
 * Hosts a SongDetailFragment for one song. show puts the song's toString form into the intent
 * under "song_obj" and starts the activity with a scale-up animation from the tapped thumbnail.
 * onCreate then passes the whole extras bundle to the fragment.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.MenuItem;
import android.view.View;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Song;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;

public class SongDetailActivity extends BaseActivity {

    public static void show(Activity activity,  View viewThumb, Song song) {
        Intent intent = new Intent(activity, SongDetailActivity.class);
        intent.putExtra("song_obj", song.toString());

        // The scale-up starts from the thumbnail's full bounds: offset 0,0 with its current width
        // and height.
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeScaleUpAnimation(viewThumb,
                0,0,viewThumb.getWidth(), viewThumb.getHeight()).toBundle());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.sendScreenView("Song Detail");
        setContentView(R.layout.activity_song_detail);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xff302d2a));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the existing fragment, so adding it only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SongDetailFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity and returns to whatever started it, rather than to a fixed
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
