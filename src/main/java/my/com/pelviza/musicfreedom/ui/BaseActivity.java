/*
 * Gives each screen a toolbar set as the support action bar, an exit confirmation on back, and,
 * for screens that return a drawer item from getSelfNavDrawerItem, a SlidingMenu with navigation
 * on the left and notifications on the right. Navigation rows are built from mNavDrawerItems in
 * onPostCreate, after the subclass's onCreate has set its layout, and mNavDrawerItemViews holds
 * the row views by the same positions. Clicks route through onNavDrawerItemClicked to
 * goToNavDrawerItem, which starts the target screen and usually finishes this one. Opening the
 * notification panel queues NotificationSetAllRead, and the event handlers refresh the
 * notification icon, react to server errors and show update prompts.
 */
package my.com.pelviza.musicfreedom.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.AppEvent;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.NotificationEvent;
import my.com.pelviza.musicfreedom.job.NotificationSetAllRead;
import my.com.pelviza.musicfreedom.util.PrefUtil;
import my.com.pelviza.musicfreedom.util.RecentTasksStyler;
import my.com.pelviza.musicfreedom.util.UserUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity with toolbar, a sliding navigation menu and a sliding notification menu.
 * Subclasses override getSelfNavDrawerItem() to get the sliding menus.
 */

public class BaseActivity extends AppCompatActivity {
    // symbols for navdrawer items (indices must correspond to array below). This is
    // not a list of items that are necessarily *present* in the Nav Drawer; rather,
    // it's a list of all possible items.
    protected static final int NAVDRAWER_ITEM_HOME = 0;
    protected static final int NAVDRAWER_ITEM_EVENTS = 1;
    protected static final int NAVDRAWER_ITEM_GALLERY = 2;
    /**
     * FREEDOM is 4 and MY_TICKET is 3 so that each id equals the position of its title in
     * NAVDRAWER_TITLE_RES_ID, where title_my_ticket comes before title_freedom.
     */
    protected static final int NAVDRAWER_ITEM_FREEDOM = 4;
    protected static final int NAVDRAWER_ITEM_MY_TICKET = 3;
    protected static final int NAVDRAWER_ITEM_SETTINGS = 5;
    /**
     * Both values are negative, so they can never index the title array; makeNavDrawerItem returns
     * a separator row before it looks up any title.
     */
    protected static final int NAVDRAWER_ITEM_SEPARATOR = -2;
    protected static final int NAVDRAWER_ITEM_INVALID = -1;

    private static final int[] NAVDRAWER_TITLE_RES_ID = new int[]{
            R.string.title_home,
            R.string.title_events, // Events
            R.string.title_gallery,
            R.string.title_my_ticket,
            R.string.title_freedom,
            R.string.title_settings, // Settings
    };
    public static final String SOCIAL_NETWORK_TAG = "SOCIAL_NETWORK_TAG";
    private static final int NAVDRAWER_LAUNCH_DELAY = 200;
    private static final int MAIN_CONTENT_FADEOUT_DURATION = 150;
    private static final int MAIN_CONTENT_FADEIN_DURATION = 250;
    private Toolbar mActionBarToolbar;
    private Handler mHandler = new Handler();
    private ObjectAnimator mStatusBarColorAnimator;
    /**
     * Drawer item ids in display order; position i here matches position i in mNavDrawerItemViews,
     * so the id list and the row ids differ.
     */
    private ArrayList<Integer> mNavDrawerItems = new ArrayList<Integer>();
    private ViewGroup mDrawerItemsListContainer;
    private View mNavDrawerItemViews[] = null;
    /**
     * Stays null when getSelfNavDrawerItem returns NAVDRAWER_ITEM_INVALID, and isDrawerOpen and
     * closeDrawers check for that.
     */
    SlidingMenu mSlidingMenu;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looks up the toolbar right after the layout is inflated, so the support action bar is in
        // place before the subclass continues its onCreate.
        getActionBarToolbar();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecentTasksStyler.styleRecentTasksEntry(this);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            // The up arrow is enabled only if an action bar already exists when this runs.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
    }

    @Override
    protected void onPause() {
        AppEventsLogger.deactivateApp(this);

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sliding menu and does nothing else.
        if (isDrawerOpen()) {
            closeDrawers();
        }
        else if (!(this instanceof SplashScreenActivity) && (this.isTaskRoot() || isFirstLevelActivity())) {
            // On the splash screen the default back runs; on a task root or first-level screen
            // back asks for confirmation, and only OK calls the default back, which leaves the
            // screen.
            new AlertDialog.Builder(this)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle("Exit App")
                    .setMessage("Are you sure you want to quit?")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            BaseActivity.super.onBackPressed();
                        }
                    }).show();
        }
        else {
            super.onBackPressed();
        }
    }

    protected boolean isDrawerOpen() {
        return mSlidingMenu != null && mSlidingMenu.isMenuShowing();
    }

    protected void closeDrawers() {
        if (mSlidingMenu != null) {
            mSlidingMenu.showContent();
        }
    }

    public boolean isFirstLevelActivity() {
        return (this instanceof HomeActivity ||
                this instanceof GalleryActivity ||
                this instanceof MyTicketActivity ||
                this instanceof FreedomActivity);
    }


    /**
     * Returns the navigation drawer item that corresponds to this Activity. Subclasses
     * of BaseActivity override this to indicate what nav drawer item corresponds to them
     * Return NAVDRAWER_ITEM_INVALID to mean that this Activity should not have a Nav Drawer.
     */
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_INVALID;
    }

    /**
     * Returns the action bar toolbar (may be null if layout doesn't have it).
     */
    protected Toolbar getActionBarToolbar() {
        // Looks up R.id.toolbar once it is found; while the layout lacks it the field stays null
        // and each call searches again.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate, so the toolbar and the layout that setupSlidingMenu
        // works on are already in place.
        setupSlidingMenu();
        View mainContent = findViewById(R.id.main_content);
        if (mainContent != null) {
            mainContent.setAlpha(1);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        updateNotificationIcon(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_notification:
                // Opening the panel from the menu also resets the icon to the plain one and queues
                // the job that marks all notifications read.
                mSlidingMenu.showSecondaryMenu();
                item.setIcon(R.drawable.icn_notification_menu);
                MyApplication.getInstance().getJobManager().addJob(new NotificationSetAllRead());
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void updateNotificationIcon(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_notification);
        if (menuItem != null) {
            // A missing hasUnread preference counts as false; the unread icon shows only when the
            // user is logged in and the flag is true.
            boolean hasUnread = PrefUtil.getBoolean(this, "hasUnread", false);
            if (UserUtil.isLogin(this) && hasUnread) {
                menuItem.setIcon(R.drawable.icn_new_notification_menu);
            }
            else {
                menuItem.setIcon(R.drawable.icn_notification_menu);
            }
        }
    }

    /**
     * Sets up the sliding navigation menu and the sliding notification menu, unless this
     * Activity has no nav drawer item.
     */
    private void setupSlidingMenu() {
        int selfItem = getSelfNavDrawerItem();
        if (selfItem == NAVDRAWER_ITEM_INVALID) {
            // do not show a nav drawer
            return;
        }

        mSlidingMenu = new SlidingMenu(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mSlidingMenu.setBehindWidthRes(R.dimen.sliding_menu_offset);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        // LEFT_RIGHT gives a primary menu on the left for navigation and a secondary one on the
        // right for notifications.
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        mSlidingMenu.setMenu(R.layout.slide_menu_main_menu);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);

        // Must follow setMenu, which supplies the drawer_items_list container; if findViewById
        // cannot find it, createNavDrawerItems builds no rows.
        populateNavDrawer();

        // set notification menu
        mSlidingMenu.setSecondaryMenu(R.layout.slide_menu_notification);
        mSlidingMenu.setSecondaryShadowDrawable(R.drawable.shadow_left);

        // This must follow setSecondaryMenu, which supplies the drawer_notification container. After
        // a recreation the fragment manager has restored the earlier fragment before this container
        // existed, so replace puts a new one in its place instead of adding a second.
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_notification, new NotificationFragment()).commit();

        if (mActionBarToolbar != null) {
            // The toolbar's navigation button toggles the left menu and replaces any up arrow set
            // in onCreate.
            mActionBarToolbar.setNavigationIcon(R.drawable.icon_menu_toolbar);
            mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSlidingMenu.toggle();
                }
            });
        }

        mSlidingMenu.setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                // Runs each time the notification panel opens, by swipe or by the menu button, so
                // every opening queues another mark-all-read job.
                MyApplication.getInstance().getJobManager().addJob(new NotificationSetAllRead());
            }
        });
    }

    private void populateNavDrawer() {

        // Clearing first means a second call rebuilds the same six entries, without repeats; the
        // Events item is not among them.
        mNavDrawerItems.clear();

        mNavDrawerItems.add(NAVDRAWER_ITEM_HOME);
        mNavDrawerItems.add(NAVDRAWER_ITEM_GALLERY);
        mNavDrawerItems.add(NAVDRAWER_ITEM_FREEDOM);
        mNavDrawerItems.add(NAVDRAWER_ITEM_SEPARATOR);
        mNavDrawerItems.add(NAVDRAWER_ITEM_MY_TICKET);
        mNavDrawerItems.add(NAVDRAWER_ITEM_SETTINGS);

        createNavDrawerItems();
    }

    private void createNavDrawerItems() {
        mDrawerItemsListContainer = (ViewGroup) findViewById(R.id.drawer_items_list);
        if (mDrawerItemsListContainer != null) {
            mNavDrawerItemViews = new View[mNavDrawerItems.size()];
            // Removing old rows keeps a rebuild from adding a second copy of the drawer.
            mDrawerItemsListContainer.removeAllViews();
            int i = 0;
            for (int itemId : mNavDrawerItems) {
                mNavDrawerItemViews[i] = makeNavDrawerItem(itemId, mDrawerItemsListContainer);
                mDrawerItemsListContainer.addView(mNavDrawerItemViews[i]);
                ++i;
            }
        }
    }

    /**
     * Home, Gallery, My Ticket and Freedom finish this screen, so the back stack does not grow;
     * Settings opens on top and back returns here. My Ticket without a login opens the login
     * screen and keeps this one. Any other id, such as Events or the separator, does nothing.
     */
    final void goToNavDrawerItem(int itemId) {
        switch (itemId) {
            case NAVDRAWER_ITEM_HOME:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case NAVDRAWER_ITEM_GALLERY:
                startActivity(new Intent(this, GalleryActivity.class));
                finish();
                break;
            case NAVDRAWER_ITEM_MY_TICKET:
                if (UserUtil.isLogin(this)) {
                    startActivity(new Intent(this, MyTicketActivity.class));
                    finish();
                }
                else {
                    LoginOtpActivity.show(this);
                }
                break;
            case NAVDRAWER_ITEM_FREEDOM:
                startActivity(new Intent(this, FreedomActivity.class));
                finish();
                break;
            case NAVDRAWER_ITEM_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    final void onNavDrawerItemClicked(final int itemId) {
        // Clicking the current screen's own item only closes the menu.
        if (itemId == getSelfNavDrawerItem()) {
            if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.toggle();
            }
            return;
        }

        // My Ticket while logged out opens login at once and leaves the highlight where it is,
        // since the current screen stays.
        if (isSpecialItem(itemId)) {
            goToNavDrawerItem(itemId);
        } else {
            // launch the target Activity after a short delay
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNavDrawerItem(itemId);
                }
            }, NAVDRAWER_LAUNCH_DELAY);
            setSelectedNavDrawerItem(itemId);
        }

        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
        }
    }

    private View makeNavDrawerItem(final int itemId, ViewGroup container) {
        // A row is highlighted when its id matches this screen's own item.
        boolean selected = getSelfNavDrawerItem() == itemId;
        int layoutToInflate = itemId == NAVDRAWER_ITEM_SEPARATOR ? R.layout.item_slide_menu_separator : R.layout.item_slide_menu_navigation;
        View view = getLayoutInflater().inflate(layoutToInflate, container, false);

        if (isSeparator(itemId)) {
            // we are done
            return view;
        }

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(
                getString(itemId >= 0 && itemId < NAVDRAWER_TITLE_RES_ID.length ? NAVDRAWER_TITLE_RES_ID[itemId] : 0));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavDrawerItemClicked(itemId);
            }
        });

        formatNavDrawerItem(view, itemId, selected);

        return view;
    }

    private boolean isSpecialItem(int itemId) {
        // Only My Ticket while logged out counts as special, and it is tested each time an item is
        // clicked.
        return (itemId == NAVDRAWER_ITEM_MY_TICKET && !UserUtil.isLogin(BaseActivity.this));
    }

    private boolean isSeparator(int itemId) {
        return itemId == NAVDRAWER_ITEM_SEPARATOR;
    }

    private void formatNavDrawerItem(View view, int itemId, boolean selected) {
        if (!isSeparator(itemId)) {
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setTextColor(selected ? getResources().getColor(R.color.slide_menu_item_title_selected) : getResources().getColor(R.color.slide_menu_item_title_normal));
        }
    }

    private void setSelectedNavDrawerItem(int itemId) {
        // Settings never takes the highlight, because it opens on top without finishing this
        // screen.
        if ((itemId != NAVDRAWER_ITEM_SETTINGS) && mNavDrawerItemViews != null) {
            for (int i = 0; i < mNavDrawerItemViews.length; i++) {
                // The index check keeps the loop within mNavDrawerItems when the two lengths
                // differ.
                if (i < mNavDrawerItems.size()) {
                    int thisItemId = mNavDrawerItems.get(i);
                    formatNavDrawerItem(mNavDrawerItemViews[i], thisItemId, itemId == thisItemId);
                }
            }
        }
    }


    public void onEventMainThread(NotificationEvent.OnUpdateNotificationCount event) {
        // Rebuilding the options menu runs onCreateOptionsMenu again, so updateNotificationIcon
        // re-reads hasUnread.
        invalidateOptionsMenu();
    }

    public void onEventMainThread(ExceptionEvent event) {
        if (event.getException().getError() != null &&
                event.getException().getError().getErrorCode() == 1005) {
            // For error code 1005 the stored user is cleared and login opens, except on the login
            // screen itself, which would otherwise open a second copy of itself; every other
            // exception shows its message in a short toast.
            if (!(this instanceof LoginOtpActivity)) {
                UserUtil.resetUser(this);
                LoginOtpActivity.show(this);
            }
        } else {
            Toast.makeText(this, event.getException().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(AppEvent.OnAppVersionUpdate event) {
        // Status 1 shows a dialog that cannot be dismissed, and its only button opens the store
        // and finishes this screen; status 2 can be closed with Not now or by cancelling. Any
        // other status shows nothing.
        if (event.getStatus() == 1) {
            new AlertDialog.Builder(this)
                    .setMessage("A new version of Digi Music Freedom is available.")
                    .setTitle("Update Available")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            openAppStore();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (event.getStatus() == 2) {
            new AlertDialog.Builder(this)
                    .setMessage("A new version of Digi Music Freedom is available.")
                    .setTitle("Update Available")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            openAppStore();
                        }
                    })
                    .setNegativeButton("Not now", null)
                    .setCancelable(true)
                    .show();
        }
    }


    final void openAppStore() {
        // Builds a view intent for the Google Play details page of this app's own package name.
        final String appPackageName = getApplicationContext().getPackageName();
        startActivity(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }
}
