/*
 * Shows a paged list of notifications with pull-to-refresh and load-more. Each fetch queues a
 * background GetNotificationList job with a page size of 15 and an offset. The results come back
 * as EventBus events, handled on the main thread, and they reach this fragment only while it is
 * registered between onStart and onStop. The refresh flag ties a request at offset 0 to the next
 * result, which clears the adapter before adding rows. Later offsets come from the adapter's row
 * count, so those pages append. Tapping a row picks a dialog, a screen or nothing, depending on
 * the notification type.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.norrolor.util.Util;
import com.norrolor.widget.DrawShadowFrameLayout;
import com.norrolor.widget.EndlessListView;
import com.norrolor.widget.ExtendSwipeRefreshLayout;
import com.norrolor.widget.ExtendSwipeRefreshLayout.CanChildScrollUpCallback;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.LogoutEvent.OnLogout;
import my.com.pelviza.musicfreedom.event.NotificationEvent.OnGetNotificationList;
import my.com.pelviza.musicfreedom.event.NotificationEvent.OnGetNotificationListFailed;
import my.com.pelviza.musicfreedom.job.GetNotificationList;
import my.com.pelviza.musicfreedom.model.Notification;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.Constant.PnActionType;
import my.com.pelviza.musicfreedom.util.UIUtils;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class NotificationFragment extends Fragment implements EndlessListView.OnLoadMoreListener,
    CanChildScrollUpCallback {

  @InjectView(R.id.drawerlayout) DrawShadowFrameLayout mDrawShadowFramelayout;
  @InjectView(android.R.id.list) EndlessListView mList;
  @InjectView(android.R.id.empty) TextView mEmpty;
  @InjectView(R.id.listContainer) View mListContainer;
  @InjectView(R.id.progressContainer) LinearLayout mProgressContainer;
  /**
   * Stays null when the layout has no swipeRefreshLayout; every use of it checks for null first.
   */
  protected ExtendSwipeRefreshLayout mSwipeRefreshLayout;

  /**
   * Page size for every request. A page that returns fewer items than this is taken as the last
   * one.
   */
  private static final int TAKE_LIMIT = 15;

  /**
   * Set by any request at offset 0 and cleared by the next successful page, which then replaces
   * the list instead of appending. The failure handler leaves it set, so after a failed refresh
   * the next page that arrives still clears the list.
   */
  boolean refresh = false;
  private NotificationAdapter mAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.notification_content_blank, container, false);
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The fields must be injected before any of the calls below touch them.
    ButterKnife.inject(this, view);
    // add margin top on drawerlayout
    mDrawShadowFramelayout.setShadowTopOffset(UIUtils.calculateActionBarSize(getActivity()));
    mEmpty.setText("No Notifications");
    // The empty text shows only while the adapter has no rows.
    mList.setEmptyView(mEmpty);
    mAdapter = new NotificationAdapter(getActivity());
    mList.setAdapter(mAdapter);
    // Reaching the end of the list calls onLoadMore, which requests the next page.
    mList.setOnLoadMoreListener(this);

    if (getActivity() instanceof HomeActivity || getActivity() instanceof GalleryActivity) {
      view.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
    }

    // getView() already returns the inflated layout at this point, so the swipe layout can be
    // found in it.
    trySetupSwipeRefresh();
    // The first request uses offset 0, so its result replaces whatever the adapter holds.
    getData(0);
  }

  @Override
  public void onStart() {
    super.onStart();
    // A page delivered while the fragment is stopped does not reach the handlers below.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Clears the injected fields; any use of them after this sees null.
    ButterKnife.reset(this);
    super.onDestroy();
  }

  protected void trySetupSwipeRefresh() {
    // The result is null when this layout has no swipe refresh layout.
    mSwipeRefreshLayout = (ExtendSwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);

    if (mSwipeRefreshLayout != null) {
      UIUtils.themeSwipeRefreshLayout(mSwipeRefreshLayout);

      mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          requestDataRefresh();
        }
      });

      // canSwipeRefreshChildScrollUp answers whether the list can still scroll up.
      mSwipeRefreshLayout.setCanChildScrollUpCallback(this);
    }
  }

  /**
   * Queues a request for up to TAKE_LIMIT notifications starting at offset. The result arrives
   * later through the event handlers below, not as a return value.
   */
  private void getData(final int offset) {
    if (0 == offset) {
      refresh = true;
    }

    MyApplication.getInstance().getJobManager().
        addJobInBackground(new GetNotificationList(TAKE_LIMIT, offset));
  }

  protected void requestDataRefresh() {
    getData(0);
  }

  @Override
  public void onLoadMore() {
    // The adapter's row count is the offset of the next page. For example, after two full pages
    // (30 rows) the request asks for 15 items from offset 30.
    getData(mAdapter.getCount());
  }

  /**
   * If this page answers a refresh, the old rows are cleared first; then the new rows are
   * appended.
   */
  public void onEventMainThread(final OnGetNotificationList event) {
    if (refresh) {
      mAdapter.clear();
      refresh = false;
    }
    mAdapter.addAll(event.getList());

    mList.onLoadMoreComplete();
    // A full page keeps load-more on. A page of 9 items, which is under 15, turns it off.
    mList.hasMorePages(event.getList().size() >= TAKE_LIMIT);

    // The list replaces the progress view, animated only while the fragment is visible to the
    // user.
    setListShown(true, getUserVisibleHint());
    onRefreshingStateChanged(false);
  }

  /**
   * A failed page adds nothing; the progress view, the load-more footer and the refresh spinner
   * are released as after a page.
   */
  public void onEventMainThread(OnGetNotificationListFailed event) {
    mList.onLoadMoreComplete();
    setListShown(true, getUserVisibleHint());
    onRefreshingStateChanged(false);
  }

  private void setListShown(boolean shown, boolean animate) {
    Util.setListShown(mListContainer, mProgressContainer, shown, animate);
  }

  protected void onRefreshingStateChanged(boolean refreshing) {
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(refreshing);
    }
  }

  public void onEventMainThread(ExceptionEvent event) {
    // Events with no exception are ignored. Only error code 1005 is acted on here, by resetting
    // the stored user; an answer that carried no API error has no code.
    if (event.getException() == null) {
      return;
    }

    if (event.getException().getError() != null && event.getException().getError().getErrorCode() == 1005) {
      UserUtil.resetUser(getActivity());
    }
  }

  /**
   * After logout the list reloads from offset 0, so a fresh first page replaces the old rows.
   */
  public void onEventMainThread(OnLogout event) {
    getData(0);
  }

  @Override
  public boolean canSwipeRefreshChildScrollUp() {
    // Returns false before injection and after reset, when mList is null.
    return mList != null && canViewScrollUp(mList);
  }

  /**
   * On API 14 and above this uses the framework check with direction -1, meaning upward. On older
   * versions a list can scroll up if its first visible row is not row 0, or if row 0's top lies
   * above the top padding, e.g. a top of -20 with padding 0. A list with no children returns
   * false. Other views count as scrollable up only when scrollY is positive.
   */
  protected static boolean canViewScrollUp(View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return ViewCompat.canScrollVertically(view, -1);
    } else {
      if (view instanceof AbsListView) {
        final AbsListView absListView = (AbsListView) view;
        return absListView.getChildCount() > 0
          && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
          .getTop() < absListView.getPaddingTop());
      } else {
        return view.getScrollY() > 0;
      }
    }
  }

  /**
   * The notification type picks the action. MESSAGE, URL, FREEDOM and TICKET_ASSIGNED show a
   * dialog; EVENT opens event detail directly. Any other type only sends analytics.
   */
  @OnItemClick(android.R.id.list)
  void onNotificationClicked(int pos) {
    Intent intent = null;
    // pos is the adapter position passed by the item click listener.
    final Notification item = mAdapter.getItem(pos);
    switch (item.getNotificationType()) {

      case PnActionType.MESSAGE:
        // Shows the title and subtitle with only a Close button.
        new AlertDialog.Builder(getActivity())
            .setMessage(item.getSubTitle())
            .setTitle(item.getTitle())
            .setPositiveButton("Close", null)
            .setCancelable(true)
            .show();
        break;

      case PnActionType.URL:
        new AlertDialog.Builder(getActivity())
            .setMessage(item.getSubTitle())
            .setTitle(item.getTitle())
            .setPositiveButton("Visit Website", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The notification content is used as the address to view.
                String url = item.getNotificationContent();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
              }
            })
            .setNegativeButton("Close", null)
            .setCancelable(true)
            .show();
        break;

      case PnActionType.EVENT:
        // Long.valueOf throws NumberFormatException on empty or non-numeric content such as "abc",
        // and intent then stays null.
        try {
          intent = EventDetailActivity.getIntent(getActivity(),
              Long.valueOf(item.getNotificationContent()));
        } catch (NumberFormatException e) {
          // content is not an event id; nothing to open
        }
        break;

      case PnActionType.FREEDOM:
        new AlertDialog.Builder(getActivity())
            .setMessage(item.getSubTitle())
            .setTitle(item.getTitle())
            .setPositiveButton("View", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, final int which) {
                // The host activity is finished after FreedomActivity starts, so Back does not
                // return to this list.
                final Intent freedomIntent = new Intent(getActivity(), FreedomActivity.class);
                startActivity(freedomIntent);
                getActivity().finish();
              }
            })
            .setNegativeButton("Close", null)
            .setCancelable(true)
            .show();
        break;

      case PnActionType.TICKET_ASSIGNED:
        new AlertDialog.Builder(getActivity())
            .setMessage(item.getSubTitle())
            .setTitle(item.getTitle())
            .setPositiveButton("View", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, final int which) {
                // If the content is not all digits, or is empty or too long for an event id,
                // "View" closes the dialog and opens nothing.
                if (TextUtils.isDigitsOnly(item.getNotificationContent())) {
                  try {
                    final Intent eventDetail = EventDetailActivity.getIntent(getActivity(),
                        Long.parseLong(item.getNotificationContent()));
                    startActivity(eventDetail);
                  } catch (NumberFormatException e) {
                    // content is not an event id; nothing to open
                  }
                }
              }
            })
            .setNegativeButton("Close", null)
            .setCancelable(true)
            .show();
        break;
    }

    // Only EVENT sets intent. It starts only if some activity can handle it.
    if (intent != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
      startActivity(intent);
    }

    // Sent for every tap, with the subtitle as label, whether or not anything opened.
    AnalyticsManager.sendEvent("Notification", item.getSubTitle());
  }
}
