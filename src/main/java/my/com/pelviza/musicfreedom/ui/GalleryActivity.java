/*
 * Gallery screen: logs a screen view, shows the gallery layout, adds a GalleryFragment on first
 * creation and inflates the gallery menu.
 */
package my.com.pelviza.musicfreedom.ui;

import android.os.Bundle;
import android.view.Menu;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;

/**
 * Gallery page
 */
public class GalleryActivity extends BaseActivity {

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_GALLERY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.sendScreenView("Gallery");
        setContentView(R.layout.activity_gallery);
        // On recreation the fragment manager restores the earlier fragment. Adding one only when
        // the saved state is null avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, GalleryFragment.newInstance())
                    .commit();
        }

        // Zero for both animations means entering this screen shows no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
