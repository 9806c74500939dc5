/*
 * Hosts the caller-tune content detail fragment in the container of its layout, with an up button
 * that simply closes the activity. The static show method packs the content as JSON plus an event
 * id into the intent. onCreate hands those extras unchanged to the fragment as its arguments, so
 * the two extra keys defined on the fragment are the contract between the two classes.
 */
package my.com.pelviza.musicfreedom.ui.callertunes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.ui.BaseActivity;

/**
 * Activity holding CtContentDetailFragment
 */
public class CtContentDetailActivity extends BaseActivity {


    @Override
    protected void onNewIntent(Intent intent) {
        // Only an intent that carries extras replaces the current one, so later getIntent() calls
        // keep the last extras that were delivered.
        if (intent != null && intent.getExtras() != null) {
            setIntent(intent);
        }

        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy in the container.
        if (savedInstanceState == null) {

            // pass the intent extras on as fragment arguments
            Fragment fragment = CtContentDetailFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());

            // Create new transaction
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Add the fragment to the container view
            transaction.add(R.id.container, fragment).commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void show(Activity activity, View imageView, CtContent content, long eventId) {

        Intent intent = new Intent(activity, CtContentDetailActivity.class);
        // The content travels as JSON because the fragment rebuilds it with CtContent.toObject.
        intent.putExtra(CtContentDetailFragment.CONTENT_DATA, content.toJson());
        intent.putExtra(CtContentDetailFragment.EVENT_ID, eventId);

        // Scale up from the clicked view
        ActivityOptionsCompat compat = ActivityOptionsCompat
                .makeScaleUpAnimation(imageView, 0, 0, imageView.getWidth(), imageView.getHeight());
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }
}
