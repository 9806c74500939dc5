/*
 * Builds the freedom home page: a horizontal banner list, a header chosen by login state and the
 * user's packages, a list of featured partners and two texts. Banners and partners are first drawn
 * from a cache. A background job is then queued, and its result arrives as an EventBus event
 * handled by an onEventMainThread method; package results arrive the same way. Handlers and
 * setFreedomHeader clear and refill their part of the page, so a later result replaces an earlier
 * one. The subscriber header's share button opens a share dialog, and this class handles that
 * dialog's Facebook choice itself.
 */
package my.com.pelviza.musicfreedom.ui;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.BannerEvent;
import my.com.pelviza.musicfreedom.event.FreedomEvent;
import my.com.pelviza.musicfreedom.event.PartnerEvent;
import my.com.pelviza.musicfreedom.job.GetBannerList;
import my.com.pelviza.musicfreedom.job.GetFeaturedPartner;
import my.com.pelviza.musicfreedom.job.GetMyPackageList;
import my.com.pelviza.musicfreedom.job.UrlConst;
import my.com.pelviza.musicfreedom.model.Banner;
import my.com.pelviza.musicfreedom.model.PackageUsage;
import my.com.pelviza.musicfreedom.model.PartnerApp;
import my.com.pelviza.musicfreedom.model.Text;
import my.com.pelviza.musicfreedom.util.AgmoCache;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.CacheUtil;
import my.com.pelviza.musicfreedom.util.Constant.BannerType;
import my.com.pelviza.musicfreedom.util.Constant.TextType;
import my.com.pelviza.musicfreedom.util.CustomShareDialog;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;
import my.com.pelviza.musicfreedom.util.UserUtil;
import my.com.pelviza.musicfreedom.util.ViewRecycler;

/**
 * Freedom home page
 */
public class FreedomFragment extends Fragment implements CustomShareDialog.OnSocialNetworkClickListener {

    /**
     * Every injected field is filled in onViewCreated and set back to null in onDestroyView, so
     * these fields can only be used between the two.
     */
    @InjectView(R.id.h_list)
    HListView mHList;
    @InjectView(R.id.container_freedom)
    FrameLayout mContainerFreedom;
    @InjectView(R.id.container_partners)
    LinearLayout mContainerPartners;
    @InjectView(R.id.view_more_container)
    View mViewMoreContainer;
    @InjectView(R.id.freedom_text)
    TextView mFreedomText;
    @InjectView(R.id.freedom_partner_text)
    TextView mFreedomPartnerText;

    FreedomBannerAdapter mAdapter;
    /**
     * This adapter is not attached to any list. populatePartners calls its getView to build rows
     * and adds them straight into mContainerPartners.
     */
    private ViewPartnerAdapter mPartnerAdapter;

    /**
     * No arguments are set here, so for instances made this way the forceFreedomSubcriber check in
     * setFreedomHeader is false.
     */
    public static Fragment newInstance() {
        return new FreedomFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_freedom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come first, because every later step in this method touches the injected
        // views.
        ButterKnife.inject(this, view);

        mAdapter = new FreedomBannerAdapter(getActivity());
        mHList.setAdapter(mAdapter);
        // Clicking a banner hands it to UIUtils.handleBanner and logs its id and title; for
        // example, id 12 titled Promo is sent as 12-Promo.
        mHList.setOnItemClickListener(new HListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Banner item = mAdapter.getItem(position);
                UIUtils.handleBanner(item, view);
                AnalyticsManager.sendEvent("Banner-Freedom", item.getBannerId() + "-" + item.getTitle());
            }
        });

        mPartnerAdapter = new ViewPartnerAdapter(getActivity());

        // Handlers run while the views exist, so results that arrive while the page is stopped, or
        // before it is started, are still drawn.
        EventBus.getDefault().register(this);
        // This call comes after registering, so the job's result, posted as an event, reaches this
        // fragment.
        getBannerData();
        // For a logged-in user the header is drawn when OnGetMyPackagesList arrives, or from the
        // cached packages when the request fails. An anonymous user gets the header immediately.
        if (UserUtil.isLogin(getActivity())) {
            getPackageData();
        } else {
            setFreedomHeader();
        }

        // Cached partners, if any, are drawn at once through the same handler the fresh result
        // will use; then a job fetches the current list.
        List<PartnerApp> data = CacheUtil.get("featured_partner", new TypeToken<List<PartnerApp>>() {
        }.getType());
        if (data != null) {
            onEventMainThread(new PartnerEvent.OnGetFeaturedPartnerList(data));
        }
        MyApplication.getInstance().getJobManager().addJobInBackground(new GetFeaturedPartner());

        // The FREEDOM_SCREEN text fills the freedom text. If it is absent or empty, the text from
        // the layout stays.
        Text text = Text.fromJson(AgmoCache.read(getActivity(), UrlConst.getTextStoreSingle(TextType.FREEDOM_SCREEN)));
        if (text != null) {
            String s = text.getText();
            if (!TextUtils.isEmpty(s)) {
                mFreedomText.setText(s);
            }
        }

        // This is reset so a failed read of the partner text cannot reuse the freedom text. Any
        // exception from that read is swallowed and leaves the partner text hidden.
        text = null;
        try {
            text = Text.fromJson(AgmoCache.read(getActivity(), UrlConst.getTextStoreSingle(TextType.FREEDOM_PARTNER)));
        } catch (Exception e) {
        }
        // The partner text stays hidden unless FREEDOM_PARTNER yields non-empty text.
        mFreedomPartnerText.setVisibility(View.GONE);
        if (text != null) {
            String s = text.getText();
            if (!TextUtils.isEmpty(s)) {
                mFreedomPartnerText.setText(s);
                mFreedomPartnerText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before ButterKnife.reset means no event handler can run after the injected
        // views have been set to null.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Picks one of four header layouts and puts it alone in mContainerFreedom. Login state is
     * checked again here, so the same method serves the anonymous path and both package events.
     */
    private void setFreedomHeader() {
        View view = null;
        if (UserUtil.isLogin(getActivity())) {
            List<PackageUsage> list = UserUtil.getPackage(getActivity());
            boolean canSubscribe = false;
            boolean isSubscribe = false;
            // Any package sets canSubscribe, and any package that is not a base plan also sets
            // isSubscribe. With [base plan, add-on] both end up true; with [base plan] only
            // canSubscribe does.
            for (PackageUsage usage : list) {
                if (usage.isIsBasePlan()) {
                    canSubscribe = true;
                } else {
                    canSubscribe = true;
                    isSubscribe = true;
                }
            }

            // The forceFreedomSubcriber argument picks the subscriber layout even without an
            // add-on; getSubscriberView then shows zero usage and a dash for validity.
            if (getArguments() != null && getArguments().getBoolean("forceFreedomSubcriber")) {
                isSubscribe = true;
            }

            // Because every package sets canSubscribe, this branch is taken when the package list
            // is empty.
            if (list.isEmpty() || !canSubscribe) {
                // no base plan
                view = getNoBasePlanView();
            } else if (!isSubscribe) {
                // no freedom add on
                view = getNonSubscriberView(list);
            } else {
                // subscriber
                view = getSubscriberView(list);
            }
        } else {
            // anonymous user
            view = getAnonymousView();
        }

        // A LayoutTransition is set only while the container is empty, so the first header appears
        // with a transition. Later calls, made while a header is already shown, set null and swap
        // the header without animating.
        LayoutTransition transition = null;
        if (mContainerFreedom.getChildCount() == 0) {
            transition = new LayoutTransition();
        }
        mContainerFreedom.setLayoutTransition(transition);
        // The previous header is removed, so the container holds only the latest one.
        mContainerFreedom.removeAllViews();
        if (view != null) {
            mContainerFreedom.addView(view);
        }
    }

    /**
     * FREEDOM is the only banner type this page accepts in both banner handlers.
     */
    private void getBannerData() {
        // A cached list is drawn synchronously through the event handler before the job is queued,
        // so old banners show until the new list replaces them. A null cache skips this step.
        List<Banner> list = CacheUtil.get("freedom_banner", new TypeToken<List<Banner>>() {
        }.getType());
        if (list != null) {
            onEventMainThread(new BannerEvent.OnGetBannerList(list, BannerType.FREEDOM));
        }

        MyApplication.getInstance().getJobManager().addJobInBackground(new GetBannerList(BannerType.FREEDOM));
    }

    private void getPackageData() {
        MyApplication.getInstance().getJobManager().addJobInBackground(new GetMyPackageList());
    }

    /**
     * Replaces the partner rows with the event's list and shows the view-more entry. onViewCreated
     * also calls it directly with cached data.
     */
    public void onEventMainThread(PartnerEvent.OnGetFeaturedPartnerList event) {
        mPartnerAdapter.clear();
        mPartnerAdapter.addAll(event.getList());

        populatePartners();
        mViewMoreContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Inflated against mContainerFreedom for its layout parameters but not attached;
     * setFreedomHeader adds it.
     */
    private View getNoBasePlanView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.part_freedom_no_base_plan, mContainerFreedom, false);
    }

    /**
     * Shown to a user who has packages but no add-on. Its button opens SubscribeActivity, and the
     * first base plan found fills in the plan name and expiry date.
     */
    private View getNonSubscriberView(List<PackageUsage> list) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.part_freedom_not_subscribe, mContainerFreedom, false);

        view.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeActivity.show(getActivity(), v);
            }
        });

        PackageUsage basePlan = null;
        for (PackageUsage usage : list) {
            if (usage.isIsBasePlan()) {
                basePlan = usage;
                break;
            }
        }

        // With no base plan in the list, the two text views keep their layout text.
        if (basePlan != null) {
            TextView textView1 = ButterKnife.findById(view, R.id.text1);
            TextView textView2 = ButterKnife.findById(view, R.id.text2);
            textView1.setText(basePlan.getPackageSpecification());
            textView2.setText(UIUtils.toDateString(basePlan.getExpiryTime()));
        }

        return view;
    }

    /**
     * The loop keeps the last base plan and the last other package. For example, for [base A,
     * add-on B, add-on C] the usage shown is C's.
     */
    private View getSubscriberView(List<PackageUsage> list) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.part_freedom_subscribed, mContainerFreedom, false);

        PackageUsage basePlan = null;
        PackageUsage packageUsage = null;
        for (PackageUsage usage : list) {
            if (usage.isIsBasePlan()) {
                basePlan = usage;
            } else {
                packageUsage = usage;
            }
        }

        if (basePlan != null) {
            TextView textView1 = ButterKnife.findById(view, R.id.text1);
            TextView textView2 = ButterKnife.findById(view, R.id.text2);
            textView1.setText(basePlan.getPackageSpecification());
            textView2.setText(UIUtils.toDateString(basePlan.getExpiryTime()));
        }

        TextView usedAmountText = ButterKnife.findById(view, R.id.used_amount_text);
        TextView usedUnitText = ButterKnife.findById(view, R.id.used_unit_text);
        TextView validityText = ButterKnife.findById(view, R.id.validity_text);
        TextView shareButton = ButterKnife.findById(view, R.id.share_button);
        // Logged every time the subscriber header is built, redraws included.
        AnalyticsManager.sendEvent("Freedom", "View Quota");

        if (packageUsage != null) {
            // formatDataUsage returns the amount at index 0 and its unit at index 1. Both are
            // shown here, and onShareUsage later reads them back from these views.
            String[] strings = UIUtils.formatDataUsage(getActivity(), packageUsage.getTotalQuotaUsed(), true);
            usedAmountText.setText(strings[0]);
            usedUnitText.setText(strings[1]);

            validityText.setText(String.format(getString(R.string.freedom_validity), UIUtils.toDateString(packageUsage.getExpiryTime())));
        } else {
            String[] strings = UIUtils.formatDataUsage(getActivity(), 0L, true);
            usedAmountText.setText(strings[0]);
            usedUnitText.setText(strings[1]);

            validityText.setText(String.format(getString(R.string.freedom_validity), "-"));
        }

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_share);
        // SRC_IN draws the pink color only inside the icon's shape, which tints the share icon
        // pink.
        drawable.setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_IN);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareUsage();
            }
        });

        return view;
    }

    /**
     * Shown when no user is logged in; its button opens LoginOtpActivity. The container is tagged
     * with this layout's id.
     */
    private View getAnonymousView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.part_freedom_anonymous, mContainerFreedom, false);

        view.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginOtpActivity.class));
            }
        });
        mContainerFreedom.setTag(R.layout.part_freedom_anonymous);

        return view;
    }

    /**
     * A fresh list fully replaces the shown banners and makes the list visible again if an earlier
     * failure hid it.
     */
    public void onEventMainThread(BannerEvent.OnGetBannerList event) {
        if (event.getBannerType() == BannerType.FREEDOM) {
            mAdapter.clear();
            mAdapter.addAll(event.getList());
            mHList.setVisibility(View.VISIBLE);
        }
    }

    private void populatePartners() {
        // Partner rows already in the container are handed to the recycler, and each getView call
        // is offered one of them as convertView. The recycler is cleared once all rows are added.
        ViewRecycler viewRecycler = new ViewRecycler(mContainerPartners);
        viewRecycler.recycleViews();

        if (!mPartnerAdapter.isEmpty()) {
            int count = mPartnerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View v = mPartnerAdapter.getView(i, viewRecycler.getRecycledView(), mContainerPartners);
                mContainerPartners.addView(v);
            }
        }
        viewRecycler.clearRecycledViews();
    }

    /**
     * A failed fetch hides the banner list, even if cached banners were drawn.
     */
    public void onEventMainThread(BannerEvent.OnGetBannerListFailed event) {
        if (event.getBannerType() == BannerType.FREEDOM) {
            mHList.setVisibility(View.GONE);
        }
    }

    /**
     * Both outcomes redraw the header the same way, because setFreedomHeader reads packages from
     * UserUtil and not from the event.
     */
    public void onEventMainThread(FreedomEvent.OnGetMyPackagesList event) {
        setFreedomHeader();
    }

    public void onEventMainThread(FreedomEvent.OnGetMyPackagesListFailed event) {
        setFreedomHeader();
    }

    /**
     * On failure the view-more entry is hidden, but partner rows already drawn from the cache
     * stay.
     */
    public void onEventMainThread(PartnerEvent.OnGetFeaturedPartnerListFailed event) {
        mViewMoreContainer.setVisibility(View.GONE);
    }

    /**
     * The generated injector binds this to the view-more container with a debouncing listener.
     */
    @OnClick(R.id.view_more_container)
    void onViewMorePartners(View view) {
        ViewPartnerActivity.show(getActivity(), view);
    }

    /**
     * Reads usage back from the subscriber header's text views, so it relies on that header being
     * shown. In this class, that header's share button is its only caller.
     */
    void onShareUsage() {
        TextView usedAmountText = ButterKnife.findById(mContainerFreedom, R.id.used_amount_text);
        TextView usedUnitText = ButterKnife.findById(mContainerFreedom, R.id.used_unit_text);
        String text = UIUtils.getDataUsageShareString(usedAmountText.getText(), usedUnitText.getText());
        new CustomShareDialog.Builder(getActivity())
                .withSubject(R.string.freedom_share_subject)
                .withText(text)
                .withOnSocialNetworkClickListener(this)
                .withAppPriorityList(SocialUtil.getCustomList())
                .show();
        AnalyticsManager.sendEvent("Share", text);
    }

    /**
     * Handles the Facebook app target itself, using the same usage text as onShareUsage, and
     * returns true. Any other target returns false.
     */
    @Override
    public boolean OnSocialNetworkClicked(String target) {
        switch (target) {
            case "com.facebook.katana":
                TextView usedAmountText = ButterKnife.findById(mContainerFreedom, R.id.used_amount_text);
                TextView usedUnitText = ButterKnife.findById(mContainerFreedom, R.id.used_unit_text);
                String text = UIUtils.getDataUsageShareString(usedAmountText.getText(), usedUnitText.getText());
                CustomShareDialog.shareToFacebook(getActivity(), getString(R.string.freedom_share_title), "http://share.example/dmf3", text, null);
                return true;
        }
        return false;
    }
}
