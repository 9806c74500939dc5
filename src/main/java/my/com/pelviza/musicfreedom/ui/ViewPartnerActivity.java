/*
 * Opens a screen that hosts ViewPartnerFragment, scaling it up from the tapped view, and reports
 * the screen view to analytics when it is created.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;

public class ViewPartnerActivity extends BaseActivity {

    public static void show(Activity activity, View v) {
        // The animation starts from the view's own bounds: origin 0,0 with its full width and
        // height.
        ActivityCompat.startActivity(activity, new Intent(activity, ViewPartnerActivity.class), ActivityOptionsCompat.makeScaleUpAnimation(
                v, 0, 0, v.getWidth(), v.getHeight()).toBundle());
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Report screen view
        AnalyticsManager.sendScreenView("View More Partner");

        setContentView(R.layout.activity_view_partner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on a first start; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ViewPartnerFragment.newInstance())
                    .commit();
        }

    }

}
