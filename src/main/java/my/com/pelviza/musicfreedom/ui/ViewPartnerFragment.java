/*
 * Shows partner apps page by page. A background job fetches each page, and its result comes back
 * as an event on the main thread, where new Android partners are appended to the adapter. mSkip
 * counts every partner received, so the next request starts after them. The list asks for another
 * page until one arrives with fewer than TAKE_LIMIT entries. The event subscription lasts from
 * view creation to view destruction.
 */
package my.com.pelviza.musicfreedom.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norrolor.util.Util;
import com.norrolor.widget.EndlessListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.PartnerEvent;
import my.com.pelviza.musicfreedom.job.GetPartnerList;
import my.com.pelviza.musicfreedom.model.PartnerApp;

public class ViewPartnerFragment extends Fragment implements EndlessListView.OnLoadMoreListener {

	public static Fragment newInstance() {
		return new ViewPartnerFragment();
	}

	/**
	 * Page size requested from the job, and also the size below which a page is taken as the last.
	 */
	public static final int TAKE_LIMIT = 15;


	@InjectView(android.R.id.list)
	EndlessListView mList;
	@InjectView(android.R.id.empty)
	TextView mEmpty;

	@InjectView(R.id.listContainer)
	LinearLayout mListContainer;
	@InjectView(R.id.progressContainer)
	LinearLayout mProgressContainer;

	private ViewPartnerAdapter mAdapter;
	/**
	 * Partners the server has sent so far, kept and filtered alike; the next page starts here.
	 */
	private int mSkip;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_view_partner, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);

		mList.setEmptyView(mEmpty);
		mAdapter = new ViewPartnerAdapter(getActivity());
		// A new view starts over with an empty adapter, so the offset goes back to the first page.
		mSkip = 0;
		mList.setAdapter(mAdapter);
		mList.setOnLoadMoreListener(this);

		// Registered while the views exist, so a page that arrives while the screen is stopped is
		// still shown.
		EventBus.getDefault().register(this);
		getData();
	}

	@Override
	public void onDestroyView() {
		// Unregistering before the reset keeps a late event from reaching the nulled views.
		EventBus.getDefault().unregister(this);
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	private void getData() {

		// Passes the number of partners already received, shown or filtered out; with 30 received
		// the job gets 15 and 30.
		GetPartnerList job = new GetPartnerList(TAKE_LIMIT, mSkip);

		MyApplication.getInstance().getJobManager().addJobInBackground(job);
	}

	public void onEventMainThread(PartnerEvent.OnGetPartnerList evt) {

		// Snapshot taken before adding, so entries are checked for duplicates against earlier
		// pages only, through PartnerApp's equals.
		List<PartnerApp> existingItems = mAdapter.getAllItems();
		mSkip += evt.getList().size();

		// Keep only Android partners that are not listed yet
		List<PartnerApp> list = new ArrayList<>();
		for (PartnerApp app : evt.getList()) {

			if (!TextUtils.isEmpty(app.getAndroidNameSpace()) && !existingItems.contains(app)) {
				list.add(app);
			}
		}

		mAdapter.addAll(list);

		mList.onLoadMoreComplete();
		// A full page of 15 keeps loading on, while a page of 9 ends it; filtered entries count
		// toward the size.
		mList.hasMorePages(evt.getList().size() >= TAKE_LIMIT);
		if (mAdapter.isEmpty()) {
			mEmpty.setText("No Partners");
		}

		setListShown(true, true);

	}

	private void setListShown(boolean shown, boolean animate) {
		Util.setListShown(mListContainer, mProgressContainer, shown, animate);
	}

	public void onEventMainThread(PartnerEvent.OnGetPartnerListFailed evt) {
		// mSkip stays unchanged on failure, so the next load asks for the same page again.
		mEmpty.setText("Try again later.");
		mList.onLoadMoreComplete();
		setListShown(true, true);
	}

	@Override
	public void onLoadMore() {
		getData();
	}
}
