/*
 * Shows the Freedom screen: it logs a screen view, sets the shared activity layout, queues two
 * background GetTextJob requests, and on first creation adds FreedomFragment with the launching
 * intent's extras as its arguments. Returning NAVDRAWER_ITEM_FREEDOM makes BaseActivity build both
 * sliding menus with Freedom highlighted.
 */
package my.com.pelviza.musicfreedom.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.job.GetTextJob;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.Constant.TextType;

public class FreedomActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.sendScreenView("Freedom");
        setContentView(R.layout.activity_layout);
        getDynamicText();
        // After a recreation the fragment manager restores the existing fragment, and adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = FreedomFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, fragment).commit();
        }

        // Zero animations make a switch from the drawer appear with no transition.
        overridePendingTransition(0,0);
    }

    public void getDynamicText() {
        MyApplication.getInstance().getJobManager().addJobInBackground(new GetTextJob(TextType.FREEDOM_SCREEN));
        MyApplication.getInstance().getJobManager().addJobInBackground(new GetTextJob(TextType.FREEDOM_PARTNER));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating before calling super lets BaseActivity's updateNotificationIcon find
        // menu_notification, when menu_freedom contains it.
        getMenuInflater().inflate(R.menu.menu_freedom, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_FREEDOM;
    }
}
