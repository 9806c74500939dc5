/*
 * Lists galleries as an endless scrolling list with an empty message. onViewCreated binds the
 * views, attaches the adapter and queues the first page. Results return as bus events on the main
 * thread while the fragment is started; they append rows and set whether more pages exist. Each
 * scroll to the end queues the next page at the current row count. Each row's holder handles its
 * own click, logging an analytics event and opening the detail screen for that row's gallery.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norrolor.util.Util;
import com.norrolor.widget.EndlessListView;
import com.norrolor.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.GalleryEvent;
import my.com.pelviza.musicfreedom.job.GetGalleryList;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;

public class GalleryFragment extends Fragment implements EndlessListView.OnLoadMoreListener {
    /**
     * The page size is shared by the request and by the end-of-list check.
     */
    private static final int TAKE_LIMIT = 15;

    public static Fragment newInstance() {
        Fragment f = new GalleryFragment();
        return f;
    }

    @InjectView(android.R.id.list)
    EndlessListView mList;
    @InjectView(android.R.id.empty)
    TextView mEmpty;
    @InjectView(R.id.container_list)
    FrameLayout mListContainer;
    @InjectView(R.id.container_progress)
    LinearLayout mProgressContainer;

    private GalleryAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.img_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        mEmpty.setText("Event photos are coming soon.");
        // The empty text shows whenever the adapter has no rows.
        mList.setEmptyView(mEmpty);

        mAdapter = new GalleryAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mList.setOnLoadMoreListener(this);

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
    public void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    private void getData() {
        // The offset is the current row count. For example, after two full pages it asks for 15
        // items starting past row 30.
        GetGalleryList job = new GetGalleryList(TAKE_LIMIT, mAdapter.getCount());
        MyApplication.getInstance().getJobManager().addJobInBackground(job);
    }

    public void onEventMainThread(GalleryEvent.OnGetGalleryList e) {
        mAdapter.addAll(e.getList());
        mList.onLoadMoreComplete();
        // A page of fewer than 15 items, for example 4, marks the last page.
        mList.hasMorePages(e.getList().size() >= TAKE_LIMIT);

        setListShown(true, true);
    }

    private void setListShown(boolean shown, boolean animate) {
        Util.setListShown(mListContainer, mProgressContainer, shown, animate);
    }

    public void onEventMainThread(GalleryEvent.OnGetGalleryListFailed e) {
        // Failure only swaps out the progress view; existing rows stay and no retry is queued.
        setListShown(true, true);
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    static class GalleryAdapter extends ArrayAdapter<Gallery> {

        GalleryAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_gallery, container, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Gallery item = getItem(position);
            // Stored so the holder's click handler opens the gallery the row shows now, since
            // recycled rows change items.
            holder.gallery = item;

            // The title area and its overlay are hidden only when both texts are empty. If either
            // text is present, both views show, and the empty one shows as blank text.
            if (TextUtils.isEmpty(item.getTitle()) && TextUtils.isEmpty(item.getSubTitle())) {
                holder.mContainerTitle.setVisibility(View.GONE);
                holder.mOverlay.setVisibility(View.GONE);
            } else {
                holder.mContainerTitle.setVisibility(View.VISIBLE);
                holder.mOverlay.setVisibility(View.VISIBLE);

                holder.mTitle.setText(item.getTitle());
                holder.mSubtitle.setText(item.getSubTitle());
            }

            // With no cover photo or no thumbnail URL, the placeholder is set, which also replaces
            // any image left from the row's previous item.
            if (item.getCoverPhoto() != null && !TextUtils.isEmpty(item.getCoverPhoto().getThumbnailUrl())) {
                ImageLoader.getInstance().displayImage(item.getCoverPhoto().getThumbnailUrl(), holder.mImage);
            }
            else {
                holder.mImage.setImageResource(R.drawable.bg_placeholder);
            }

            return convertView;
        }

        static class ViewHolder implements View.OnClickListener {
            @InjectView(R.id.image)
            ScaleImageView mImage;
            @InjectView(R.id.overlay)
            ImageView mOverlay;
            @InjectView(R.id.title)
            TextView mTitle;
            @InjectView(R.id.subtitle)
            TextView mSubtitle;
            @InjectView(R.id.container_title)
            LinearLayout mContainerTitle;

            View root;
            Gallery gallery;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
                this.root = view;
                // The whole row is the click target, registered once when the row is inflated.
                this.root.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Guards against a click on a holder that has no gallery yet.
                if (gallery != null) {
                    AnalyticsManager.sendEvent("Gallery", gallery.getTitle());
                    // The context is cast to Activity, so the row's view must come from an
                    // activity context.
                    GalleryDetailActivity.show((Activity) v.getContext(), v, gallery.getGalleryId());
                }
            }
        }
    }
}
