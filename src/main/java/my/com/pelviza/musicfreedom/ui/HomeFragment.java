/*
 * Shows home banners as rows inside a swipe-to-refresh layout. When its view is created it first
 * renders any cached banner list, then requests a fresh one through a GetBannerList job. Results
 * come back as BannerEvent events on the main thread while the fragment is started; they rebuild
 * the rows, or on failure simply reveal the list area. Pull-to-refresh queues the same job. Before
 * starting a refresh, the layout asks canSwipeRefreshChildScrollUp whether the scroll view can
 * still scroll up.
 */
package my.com.pelviza.musicfreedom.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norrolor.util.Util;
import com.norrolor.widget.ExtendSwipeRefreshLayout;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.BannerEvent;
import my.com.pelviza.musicfreedom.job.CheckAppVersion;
import my.com.pelviza.musicfreedom.job.GetBannerList;
import my.com.pelviza.musicfreedom.model.Banner;
import my.com.pelviza.musicfreedom.util.CacheUtil;
import my.com.pelviza.musicfreedom.util.Constant;
import my.com.pelviza.musicfreedom.util.HomeBannerHelper;

public class HomeFragment extends Fragment implements ExtendSwipeRefreshLayout.CanChildScrollUpCallback {

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    @InjectView(R.id.swipe_refresh_layout)
    ExtendSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.progress_container)
    LinearLayout mProgressContainer;
    @InjectView(R.id.home_scroll_view)
    View mScrollView;

    @InjectView(R.id.container_home)
    LinearLayout mContainerHome;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields must be bound before anything below reads them. ButterKnife.reset in
        // onDestroyView sets them back to null, which is why the handlers check
        // mSwipeRefreshLayout for null.
        ButterKnife.inject(this, view);

        // show the cached home banner list first
        List<Banner> list = CacheUtil.get("home_banner", new TypeToken<List<Banner>>(){}.getType());
        // The cached list under "home_banner" is passed straight to the result handler rather than
        // through the bus. This is needed because the fragment is not yet registered at this
        // point; onViewCreated runs before onStart.
        if (list != null) {
            onEventMainThread(new BannerEvent.OnGetBannerList(list, Constant.BannerType.HOME));
        }

        trySetupSwipeRefresh();
        AdWordsConversionReporter.reportWithConversionId(getActivity().getApplicationContext(),
                "CONVERSION_ID_PLACEHOLDER", "CONVERSION_LABEL_PLACEHOLDER", "0.00", true);

        // The version check and the conversion report above run on every view creation, not only
        // the first one.
        MyApplication.getInstance().getJobManager().addJobInBackground(new CheckAppVersion());

        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * EventBus chooses this method by its name and parameter type and calls it on the main thread
     * for each posted OnGetBannerList.
     */
    public void onEventMainThread(BannerEvent.OnGetBannerList event) {
        // Other banner types are ignored. An empty list leaves the progress view as it is; the
        // refresh indicator stops either way.
        if (event.getBannerType() == Constant.BannerType.HOME) {
            if (!event.getList().isEmpty()) {
                populateRowViews(event.getList());
                showList(true, true);
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void onEventMainThread(BannerEvent.OnGetBannerListFailed event) {
        // A failure still reveals the list area and stops the refresh indicator.
        if (event.getBannerType() == Constant.BannerType.HOME) {
            showList(true, true);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * If the layout has no swipe view, nothing is set up and pull-to-refresh stays inactive.
     */
    protected void trySetupSwipeRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.main_text);
            mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.black);

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getData();
                }
            });

            // The layout calls back into canSwipeRefreshChildScrollUp so that a pull only starts a
            // refresh when the scroll view is already at its top.
            mSwipeRefreshLayout.setCanChildScrollUpCallback(this);
        }
    }

    /**
     * Called once when the view is created and again on each pull. The results arrive later
     * through the event handlers above.
     */
    final void getData() {
        JobManager jobManager = MyApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(new GetBannerList(Constant.BannerType.HOME));
    }

    // every fifth banner fills a full row, the others are laid out two per row
    private void populateRowViews(final List<Banner> banners) {
        // Row k always has the same kind, full or paired, because the kind depends only on the
        // banner index. This lets existing rows be reused through the helpers stored in their
        // tags. With 7 banners the rows are: full [0], pair [1,2], pair [3,4], full [5], pair [6
        // and empty].
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        int k = 0;
        // The counter k advances once per row, while i advances by one for a full row and by two
        // for a pair. Pairs always start at an odd index, so indices 0, 5, 10 and so on land on
        // full rows.
        for (int i = 0; i < banners.size(); k++) {
            if (i % 5 == 0) {
                // getChildAt returns null past the current last row, and that is when a new row is
                // inflated and appended.
                View child = mContainerHome.getChildAt(k);
                HomeBannerHelper helper = null;
                if (child == null) {
                    child = inflater.inflate(R.layout.home_banner_item_full_layout, mContainerHome, false);
                    helper = new HomeBannerHelper(child, true);
                    child.setTag(helper);
                    mContainerHome.addView(child);
                } else {
                    helper = (HomeBannerHelper) child.getTag();
                }
                helper.setData(banners.get(i));
                i++;
            } else {
                View child = mContainerHome.getChildAt(k);
                HomeBannerHelper helperLeft = null;
                HomeBannerHelper helperRight = null;
                if (child == null) {
                    child = inflater.inflate(R.layout.home_banner_item_layout, mContainerHome, false);
                    View vLeft = child.findViewById(R.id.iv_homeBannerLeft);
                    helperLeft = new HomeBannerHelper(vLeft, false);
                    vLeft.setTag(helperLeft);

                    View vRight = child.findViewById(R.id.iv_homeBannerRight);
                    helperRight = new HomeBannerHelper(vRight, false);
                    vRight.setTag(helperRight);
                    mContainerHome.addView(child);
                } else {
                    View vLeft = child.findViewById(R.id.iv_homeBannerLeft);
                    helperLeft = (HomeBannerHelper) vLeft.getTag();
                    View vRight = child.findViewById(R.id.iv_homeBannerRight);
                    helperRight = (HomeBannerHelper) vRight.getTag();
                }

                helperLeft.setData(banners.get(i));

                if (i+1 < banners.size()) {
                    helperRight.setData(banners.get(i+1));
                } else {
                    // When an odd number of banners is left, the right slot gets null.
                    helperRight.setData(null);
                }
                i += 2;
            }
        }
        // Rows left over from a longer earlier list are removed.
        mContainerHome.removeViews(k, mContainerHome.getChildCount() - k);
    }

    /**
     * Both callers pass true for showing and true for animating.
     */
    private void showList(boolean shown, boolean animate) {
        Util.setListShown(mSwipeRefreshLayout, mProgressContainer, shown, animate);
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {

        return canViewScrollUp(mScrollView);
    }

    /**
     * Direction -1 asks whether the view can scroll toward its top. On older versions, a list
     * counts as able to scroll up if its first visible position is past 0 or its first child sits
     * above the top padding; an empty list returns false. Any other view checks whether scrollY is
     * greater than 0.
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
}
