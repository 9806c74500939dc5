/*
 * Shows one gallery's photos as a grid, loaded page by page. onViewCreated reads the gallery id
 * from the arguments, attaches an empty adapter and queues the first page. Results arrive through
 * EventBus only while the fragment is started, and each page is appended to the adapter. The
 * endless helper calls onLoadMore for the next page until a short page turns paging off. Tapping a
 * cell opens PhotoPagerActivity with everything loaded so far.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.norrolor.util.Util;
import com.norrolor.widget.EndlessGridViewHelper;
import com.norrolor.widget.ScaleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.GalleryEvent;
import my.com.pelviza.musicfreedom.job.GetGalleryItemList;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.model.GalleryItem;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class GalleryDetailPhotoChild extends Fragment implements EndlessGridViewHelper.OnLoadMoreListener{

    /**
     * Page size. A page shorter than this ends paging: 30 items means there may be more, while 12
     * means there are none.
     */
    private static final int TAKE_LIMIT = 30;

    PhotoAdapter mAdapter;

    @InjectView(R.id.endless_helper)
    EndlessGridViewHelper mEndlessHelper;
    @InjectView(android.R.id.list)
    GridView mGrid;
    @InjectView(android.R.id.empty)
    TextView mEmpty;

    /**
     * -1 if the argument is missing.
     */
    private long mGalleryId;

    @InjectView(R.id.list_container)
    FrameLayout mListContainer;
    @InjectView(R.id.progress_container)
    LinearLayout mProgressContainer;

    /**
     * Only the id goes into the arguments, so the fragment can be rebuilt from them alone.
     */
    public static Fragment newInstance(Gallery gallery)
    {
        Bundle args = new Bundle(1);
        args.putLong(GalleryDetailActivity.GALLERY_ID, gallery.getGalleryId());

        Fragment f = new GalleryDetailPhotoChild();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generic_grid_list2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        mGalleryId = getArguments().getLong(GalleryDetailActivity.GALLERY_ID, -1);
        // A fresh empty list each time the view is created, so the first request is made with a
        // count of 0.
        mAdapter = new PhotoAdapter(getActivity(), new ArrayList<GalleryItem>());
        mGrid.setAdapter(mAdapter);
        mEndlessHelper.setOnLoadMoreListener(this);
        getData();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    private void getData()
    {
        // The adapter's current count is sent with TAKE_LIMIT. It is 0 for the first request and
        // 30 after one full page.
        MyApplication.getInstance().getJobManager().addJobInBackground(new GetGalleryItemList(mGalleryId, 0, TAKE_LIMIT, mAdapter.getCount()));
    }

    public void onEventMainThread(GalleryEvent.OnGetGalleryPhotoList event)
    {
        // Appends to the existing items, so the grid grows with each page.
        mAdapter.addAll(event.getList());
        mEndlessHelper.onLoadMoreComplete();
        // For example, 30 items returned keeps paging on, while 29 or fewer turns it off.
        mEndlessHelper.hasMorePages(event.getList().size() >= TAKE_LIMIT);
        setListShown(true, true);
        // The options menu is only offered once at least one photo is loaded.
        setHasOptionsMenu(!mAdapter.isEmpty());
    }

    private void setListShown(boolean shown, boolean animate) {
        // Swaps the progress container for the list container, animated here.
        Util.setListShown(mListContainer, mProgressContainer, shown, animate);
    }

    public void onEventMainThread(GalleryEvent.OnGetGalleryPhotoListFailed event)
    {
        // The helper may ask again once the grid next scrolls to its end.
        mEndlessHelper.onLoadMoreComplete();
        setListShown(true, true);
    }

    @OnItemClick(android.R.id.list)
    void onItemClick(int position)
    {
        // Hands this tab's gallery, which GalleryDetailActivity found in or put into the cache,
        // the adapter's live list and the tapped position to the pager.
        PhotoPagerActivity.show(getActivity(), Gallery.getFromCache(mGalleryId), mAdapter.getList(), position);
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    /**
     * Keeps the same list it gives to ArrayAdapter, so getList returns the list that addAll fills.
     */
    static class PhotoAdapter extends ArrayAdapter<GalleryItem> {
        private LayoutInflater mInflater;
        private List<GalleryItem> mList;
        PhotoAdapter(Context context, List<GalleryItem> list)
        {
            super(context, 0, list);
            mInflater = LayoutInflater.from(context);
            mList = list;
        }

        public List<GalleryItem> getList() {
            return mList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a cell only when there is no recycled view to reuse.
            if(convertView == null)
                convertView = mInflater.inflate(R.layout.item_photo, parent, false);
            ScaleImageView img = ButterKnife.findById(convertView, R.id.img);
            // circle_background is shown for the thumbnail while it loads.
            UIUtils.loadPhoto(img, getItem(position).getThumbnailUrl(), R.drawable.circle_background);
            return convertView;
        }
    }
}
