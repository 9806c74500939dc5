/*
 * Shows the user's tickets as an endlessly scrolling list that loads page by page through
 * background jobs, with each page or failure coming back on the main thread through the default
 * event bus. onViewCreated binds the views, attaches the adapter and load-more listener, registers
 * for events and asks for the first page; the list asks for later pages as it scrolls. Each result
 * closes the pending load and swaps the progress view for the list. Tapping a row opens the detail
 * screen for that event.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.norrolor.util.Util;
import com.norrolor.widget.EndlessListView;
import com.norrolor.widget.ScaleImageView;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.TicketEvent.OnGetTicketList;
import my.com.pelviza.musicfreedom.event.TicketEvent.OnGetTicketListFailed;
import my.com.pelviza.musicfreedom.job.GetTicketList;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.util.UIUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class MyTicketFragment extends Fragment implements EndlessListView.OnLoadMoreListener {
    /**
     * Page size sent with each request and compared against each returned page to decide whether
     * the list may load more.
     */
    private static final int TAKE_LIMIT = 15;
    @InjectView(android.R.id.list)
    EndlessListView mList;
    @InjectView(android.R.id.empty)
    TextView mEmpty;
    @InjectView(R.id.progress)
    FrameLayout mListContainer;
    @InjectView(R.id.progress_msly_loading_container)
    LinearLayout mProgressContainer;
    private MyTicketAdapter mAdapter;

    public static Fragment newInstance() {
        return new MyTicketFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        mEmpty.setText("Check out the Spotlight page for upcoming events!");
        mList.setEmptyView(mEmpty);
        // The adapter must exist before getData runs, because its item count is passed to the job.
        mAdapter = new MyTicketAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mList.setOnLoadMoreListener(this);
        // Events reach this fragment while its views exist, so a page that finishes while the
        // screen is stopped is still added.
        EventBus.getDefault().register(this);
        getData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the four view fields; onDestroyView has already unregistered from the bus by now,
        // so the event handlers no longer run against them.
        ButterKnife.reset(this);
        super.onDestroy();
    }

    private void getData() {
        // The second argument is the number of tickets already held: the first call builds the job
        // with (15, 0), and after two full pages it builds it with (15, 30).
        MyApplication.getInstance().getJobManager().addJobInBackground(new GetTicketList(TAKE_LIMIT, mAdapter.getCount()));
    }

    public void onEventMainThread(OnGetTicketList e) {
        // Pages are appended in the order their events arrive.
        mAdapter.addAll(e.getList());
        mList.onLoadMoreComplete();
        // a full page means there may be more to load
        mList.hasMorePages(e.getList().size() >= TAKE_LIMIT);
        setListShown(true, true);
    }

    private void setListShown(boolean show, boolean animate) {
        // Hands both containers to the shared helper along with the requested visibility and
        // animation flags.
        Util.setListShown(mListContainer, mProgressContainer, show, animate);
    }

    /**
     * A failure adds nothing and only ends the load and swaps the progress view for the list, so
     * the empty text shows if no page has loaded yet.
     */
    public void onEventMainThread(OnGetTicketListFailed e) {
        mList.onLoadMoreComplete();
        setListShown(true, true);
    }

    @OnItemClick(android.R.id.list)
    void onItemClick(View view, int position) {
        // The row's ticket supplies the event id, and the tapped view goes along with it to the
        // detail screen.
        Spotlight s = mAdapter.getItem(position);
        MyTicketDetailActivity.show(getActivity(), view, s.getEventId());
    }

    @Override
    public void onLoadMore() {
        // Issues the same request as the first load, now carrying the larger count.
        getData();
    }

    static class MyTicketAdapter extends ArrayAdapter<Spotlight> {
        MyTicketAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its holder as a tag, so inflation and view lookup
            // happen only for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_my_ticket, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Spotlight s = getItem(position);

            UIUtils.loadPhoto(viewHolder.mImage, s.getMainImage(), R.drawable.ticket_placeholder);
            viewHolder.mTitle.setText(s.getTitle());
            viewHolder.mVenue.setText(s.getVenueName());
            DateTime dateTime = s.getStartTime();
            // For a start time of 5 March, day shows 5 and month shows MAR, which is the default
            // locale's short month name in upper case.
            viewHolder.mDay.setText(String.valueOf(dateTime.getDayOfMonth()));
            viewHolder.mMonth.setText(DateTimeFormat.forPattern("MMM").print(dateTime).toUpperCase());

            return convertView;
        }

        static class ViewHolder {

            @InjectView(R.id.list_image)
            ScaleImageView mImage;
            @InjectView(R.id.event_title)
            TextView mTitle;
            @InjectView(R.id.event_location)
            TextView mVenue;
            @InjectView(R.id.day_tv)
            TextView mDay;
            @InjectView(R.id.month_tv)
            TextView mMonth;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
