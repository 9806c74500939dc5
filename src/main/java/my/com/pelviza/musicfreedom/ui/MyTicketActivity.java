/*
 * Shows the ticket page as a navigation-drawer screen. It marks its own drawer item, sends a
 * screen view, and hosts a MyTicketFragment in the gallery layout's container.
 */
package my.com.pelviza.musicfreedom.ui;

import android.os.Bundle;
import android.view.Menu;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;

/**
 * My Ticket page
 */
public class MyTicketActivity extends BaseActivity {

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_MY_TICKET;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.sendScreenView("My Ticket");
        setContentView(R.layout.activity_gallery);
        // When the activity is restored, the fragment manager brings back the saved fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MyTicketFragment.newInstance())
                    .commit();
        }

        // Zero animations make the switch into this page from the drawer happen at once, with no
        // slide or fade.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the gallery menu for its notification item, which every drawer screen shows.
        getMenuInflater().inflate(R.menu.gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
