/*
 * Shows one caller-tune content item with its song list. onCreateView parses the content JSON from
 * the arguments and calls addHeaderView. Content that already carries ring details is shown at
 * once as a one-song list; otherwise a background job fetches the songs and the progress bar shows
 * until an EventBus result arrives. The fragment registers with EventBus when its view is made and
 * unregisters when that view is destroyed, also stopping any playback then. Which header appears
 * depends on state shared by addHeaderView and the event handlers: content, adapter and tone.
 */
package my.com.pelviza.musicfreedom.ui.callertunes;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrolor.widget.PackageDetailHeaderView;
import com.norrolor.widget.SinglesDetailHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.CallerTunesEvent;
import my.com.pelviza.musicfreedom.job.GetSongListJob;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.CtSong;
import my.com.pelviza.musicfreedom.model.CtTone;
import my.com.pelviza.musicfreedom.service.MediaPlayerService;
import my.com.pelviza.musicfreedom.util.Constant.CtRenewalType;
import my.com.pelviza.musicfreedom.util.TimeUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;

/**
 * This fragment will show the details of the selected CT package page (Singles List)
 */
public class CtContentDetailFragment extends Fragment {


    /**
     * Argument keys written by CtContentDetailActivity.show: CONTENT_DATA holds the content as
     * JSON and EVENT_ID holds a long.
     */
    public static final String CONTENT_DATA = "content_data";
    public static final String EVENT_ID = "eventid";
    private final View.OnClickListener clickListener = new CtContentDetailClickListener(this);
    /**
     * Package-private so the click listener can read the content and compare the clicked view
     * against these buttons.
     */
    CtContent content;
    View mGift;
    View mSubscribe;
    View mUnsubscribe;
    private View actionLayout;
    private ListView mListView;
    private ContentLoadingProgressBar mProgressbar;
    private SinglesDetailHeaderView singlesHeader;
    private PackageDetailHeaderView packageHeader;
    private CtTone tone;
    private ProgressDialog pDialog;
    private CtContentDetailAdapter adapter;


    public static Fragment newInstance() {
        return new CtContentDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ctcontent_detail, container, false);
        mListView = (ListView) rootView.findViewById(R.id.ctlist);
        mProgressbar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressbar);
        actionLayout = rootView.findViewById(R.id.ctlist_actionarea);
        mSubscribe = rootView.findViewById(R.id.subscribe);
        mGift = rootView.findViewById(R.id.gift);
        mUnsubscribe = rootView.findViewById(R.id.unsubscribe);

        // getArguments() must carry CONTENT_DATA, which the activity copies here from its intent
        // extras.
        content = CtContent.toObject(getArguments().getString(CONTENT_DATA));

        mGift.setVisibility(content.isGiftable() ? View.VISIBLE : View.GONE);
        addHeaderView();

        mGift.setOnClickListener(clickListener);
        mSubscribe.setOnClickListener(clickListener);

        setHasOptionsMenu(true);

        // Registration happens once per view, and onDestroyView unregisters, so each view lifetime
        // pairs one register with one unregister.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen stops whatever pre-listen is playing.
        MediaPlayerService.stop(getActivity());

        if (pDialog != null) {
            pDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }


    /**
     * Lists for other content ids are ignored, as failures are. An empty list shows the error
     * dialog, which closes the activity. Otherwise the adapter is created first so addHeaderView
     * can pick a header by row count, and the header goes in before setAdapter, as older ListView
     * versions require.
     */
    public void onEventMainThread(CallerTunesEvent.OnSongListFetched event) {
        if (!TextUtils.equals(event.getContentId(), content.getContentID())) {
            return;
        }

        mProgressbar.hide();
        if (event.getList().isEmpty()) {
            showNoContentDialog();
        } else {
            adapter = new CtContentDetailAdapter(getActivity(), event.getList());
            addHeaderView();
            mListView.setAdapter(adapter);
        }
    }

    public void onEventMainThread(CallerTunesEvent.OnSongListFetchFailed event) {

        // A failure for this content only hides the progress indicators and leaves the list empty;
        // no dialog is shown.
        if (TextUtils.equals(event.getContentId(), content.getContentID())) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            mProgressbar.hide();
        }
    }

    /**
     * The adapter clears its playing row here. Before the list arrives the adapter is null and the
     * event is dropped.
     */
    public void onEventMainThread(CallerTunesEvent.onFinishSong event) {
        if (adapter != null) {
            adapter.finishSong();
        }
    }

    private void addHeaderView() {

        // Headers are added only once, so after the first one exists any later call does nothing.
        if (singlesHeader != null || packageHeader != null) {
            return;
        }

        if (content == null || content.getRingDetails() == null) {

            // On the first call from onCreateView there are no songs yet, so the list is
            // requested. The OnSongListFetched handler calls back here once the adapter exists.
            if (adapter == null) {
                MyApplication.getInstance().getJobManager().addJobInBackground(new GetSongListJob(content.getContentID(), content.getContentType()));
                mProgressbar.show();
            } else {

                // Exactly one song shows the singles header. Any other count, for example 5, shows
                // the package header with that song count.
                if (adapter.getCount() == 1) {
                    //Single
                    singlesHeader = new SinglesDetailHeaderView(getActivity(), tone == null);
                    singlesHeader.updateData(content);
                    mListView.addHeaderView(singlesHeader);
                    // The renewal row is added after the detail header so it appears beneath it.
                    if (tone != null) {
                        addNextRenewalHeader();
                    }
                } else {
                    //Package
                    packageHeader = new PackageDetailHeaderView(getActivity(), tone == null);
                    packageHeader.updateData(content, content.getContentType());
                    packageHeader.setSongCount(adapter.getCount(), content.getContentType());
                    mListView.addHeaderView(packageHeader);
                    if (tone != null) {
                        addNextRenewalHeader();
                    }
                }
            }

        } else {
            //It is user's existing Singles Tone List, to show user his singles list
            //Updated Singles Header with ring-details
            singlesHeader = new SinglesDetailHeaderView(getActivity(), tone == null);
            singlesHeader.updateData(content);
            mListView.addHeaderView(singlesHeader);
            if (tone != null) {
                addNextRenewalHeader();
            }

            // Existing ring details become a one-item list, so no fetch job is queued.
            List<CtSong> list = new ArrayList<>(1);
            list.add(content.getRingDetails());
            adapter = new CtContentDetailAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        }
    }

    private void addNextRenewalHeader() {

        // Inflated against the list with attachToRoot false, so list layout params apply while the
        // ListView itself adds the row.
        View renewalHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_ctcontent_nextrenewal, mListView, false);

        TextView tvNextTitle = (TextView) renewalHeader.findViewById(R.id.nextray_title);
        TextView tvNextPrice = (TextView) renewalHeader.findViewById(R.id.nextrenewal_price);
        TextView tvNextDesc = (TextView) renewalHeader.findViewById(R.id.tvNextRenewal);

        // Monthly is the default title; weekly and daily renewal types get their own.
        tvNextTitle.setText(getActivity().getString(R.string.renewal_title_monthly));

        if (CtRenewalType.WEEKLY == content.getRenewalType()) {
            tvNextTitle.setText(getActivity().getString(R.string.renewal_title_weekly));
        } else if (CtRenewalType.DAILY == content.getRenewalType()) {
            tvNextTitle.setText(getActivity().getString(R.string.renewal_title_daily));
        }


        // Needs tone to be non-null, and every caller checks that first.
        tvNextPrice.setText(UIUtils.prettyMoney(tone.getRenewalPrice()));

        // With no suspend date the tone renews normally, shown in grey text with the next renewal
        // date; otherwise red text shows the suspend date.
        if (tone.getSuspendDate() == null) {
            tvNextDesc.setTextColor(Color.parseColor("#808080"));
            tvNextDesc.setText(getString(R.string.nxt_ray_desc, TimeUtil.toLongDate(tone.getNextRenewalDate())));

        } else {
            tvNextDesc.setTextColor(Color.parseColor("#E74C3C"));
            tvNextDesc.setText(getString(R.string.tone_detail_suspended, TimeUtil.toLongDate(tone.getSuspendDate())));
        }

        // Added with isSelectable false, so the renewal row takes no list clicks.
        mListView.addHeaderView(renewalHeader, null, false);
    }

    private void showNoContentDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.generic_error_title)
                .setMessage(R.string.generic_error_content)
                .setPositiveButton(android.R.string.ok, new NoContentDialogClickListener(this))
                .show();
    }
}
