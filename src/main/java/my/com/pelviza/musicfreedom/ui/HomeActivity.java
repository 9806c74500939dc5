/*
 * Hosts the home screen. On creation it queues background jobs that fetch an unread notification
 * count and several kinds of text, adds the home fragment on first creation, and turns
 * notification extras on an intent into a pop-up dialog. checkAlert handles the launch intent on a
 * cold start through onCreate, and each new intent for a running instance through onNewIntent.
 * After it shows a dialog it clears the stored intent. The activity is registered with the event
 * bus only between onStart and onStop.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.URLUtil;

import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.job.GetTextJob;
import my.com.pelviza.musicfreedom.job.NotificationGetUnreadCount;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.Constant;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsManager.sendScreenView("Home");

        setContentView(R.layout.home_activity_layout);

        // Runs on every creation, including a recreation, so the text jobs are queued again each
        // time. The fragment add below happens only once.
        getDynamicText();

        // After a recreation the fragment manager restores the existing HomeFragment, so adding it
        // again would stack a second copy in container_main.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_main, HomeFragment.newInstance()).commit();
        }

        // Zero for both animation resources turns off the transition animation for this activity.
        overridePendingTransition(0, 0);

        // This covers a cold start. onNewIntent covers an activity that is already running. A
        // recreation gets the launch intent back, whose pop-up was shown already.
        if (savedInstanceState == null) {
            checkAlert(getIntent().getExtras());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering before super.onStop means events posted while
        // the activity is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                // The extras of the new intent are checked here; a new intent with no extras shows
                // nothing.
                checkAlert(intent.getExtras());
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_HOME;
    }

    /**
     * addJobInBackground returns without waiting for the jobs to be queued or run, so this call
     * does not block. It queues six jobs: one unread count job and one GetTextJob for each of five
     * text types.
     */
    public void getDynamicText() {
        JobManager jobManager = MyApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(new NotificationGetUnreadCount());
        jobManager.addJobInBackground(new GetTextJob(Constant.TextType.FREEDOM_SCREEN));
        jobManager.addJobInBackground(new GetTextJob(Constant.TextType.FREEDOM_PARTNER));
        jobManager.addJobInBackground(new GetTextJob(Constant.TextType.MUSIC));
        jobManager.addJobInBackground(new GetTextJob(Constant.TextType.VIDEO));
        jobManager.addJobInBackground(new GetTextJob(Constant.TextType.TERMS));
    }

    /**
     * A dialog appears only when the "Title" extra is non-empty; that string becomes the dialog
     * message, not its title. A missing or empty title ends the method with nothing shown.
     */
    private void checkAlert(Bundle extras) {
        if (extras != null) {
            String title = null;
            if (extras.containsKey("Title") && !TextUtils.isEmpty(extras.getString("Title"))) {
                title = extras.getString("Title");
            }
            if (!TextUtils.isEmpty(title)) {
                String content = null;
                if (extras.containsKey("AgmoActionContent")) {
                    content = extras.getString("AgmoActionContent");
                }
                // The action type arrives as a string and defaults to "0" when the key is absent;
                // "2", for example, parses to 2. A non-numeric value is logged and ends the method
                // with no dialog. A number that matches none of the three cases shows nothing and
                // leaves the intent in place.
                int actionType = 0;
                try {
                    actionType = Integer.parseInt(extras.getString("AgmoActionType", "0"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                switch (actionType) {
                    case Constant.PnActionType.MESSAGE:
                        new AlertDialog.Builder(this).setMessage(title).setTitle(R.string.dialog_title_popup_notification).setPositiveButton("Close", null).setCancelable(true).show();
                        // Clearing the intent ties the pop-up to this delivery only, so the launch
                        // intent no longer holds these extras after it is shown.
                        setIntent(null);
                        break;
                    // The URL dialog needs content that is non-empty and accepted by
                    // URLUtil.isValidUrl. Otherwise nothing is shown and the intent is not
                    // cleared.
                    case Constant.PnActionType.URL:
                        if (!TextUtils.isEmpty(content)) {
                            if (URLUtil.isValidUrl(content)) {
                                final Uri uri = Uri.parse(content);
                                new AlertDialog.Builder(this).setMessage(title).setTitle(R.string.dialog_title_popup_notification).setPositiveButton("Visit Website", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent iOpenUri = new Intent(Intent.ACTION_VIEW);
                                        iOpenUri.setData(uri);
                                        startActivity(iOpenUri);
                                    }
                                }).setNegativeButton("Close", null).setCancelable(true).show();
                                setIntent(null);
                            }
                        }
                        break;
                    case Constant.PnActionType.FREEDOM:
                        // OK opens FreedomActivity and finishes this activity. There is no close
                        // button, but the dialog is cancelable, so dismissing it leaves the user
                        // on the home screen.
                        new AlertDialog.Builder(this).setMessage(title).setTitle(R.string.dialog_title_popup_notification).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(HomeActivity.this, FreedomActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).setCancelable(true).show();
                        setIntent(null);
                        break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // The test item is hidden each time the menu is inflated.
        menu.findItem(R.id.action_test).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The dialog lists fifteen labelled cases and pre-checks the index stored under "test" in
        // the default shared preferences, which is 0 when nothing has been stored. Tapping a case
        // saves its index with apply, which writes asynchronously, and then closes the dialog.
        if (item.getItemId() == R.id.action_test) {
            ArrayList<String> list = new ArrayList<>();
            list.add("Reset");
            list.add("No Claim ticket time");
            list.add("No ticket, before claim ticket time");
            list.add("No ticket, within claim ticket time");
            list.add("No ticket, after claim ticket time");
            list.add("Have ticket, no start event time");
            list.add("Have ticket, before LIVE period");
            list.add("Have ticket, within LIVE period");
            list.add("Have ticket, after LIVE period");
            list.add("No ticket, 10sec to start claim");
            list.add("No ticket, 10sec to end claim");
            list.add("No ticket, 10sec to start LIVE period");
            list.add("No ticket, 10sec to end LIVE period");
            list.add("Have ticket, 10sec to start LIVE period");
            list.add("Have ticket, 10sec to end LIVE period");
            int selected = PreferenceManager.getDefaultSharedPreferences(this).getInt("test", 0);
            new AlertDialog.Builder(this)
                    .setTitle("Test Case")
                    .setSingleChoiceItems(list.toArray(new CharSequence[]{}), selected, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putInt("test", which).apply();
                            dialog.dismiss();
                        }
                    })
                    .show();
            handled = true;
        }
        // Any item not handled above goes to the base class.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
