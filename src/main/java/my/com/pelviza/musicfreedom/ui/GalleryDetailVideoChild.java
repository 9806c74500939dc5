/*
 * Shows one gallery's videos as an endless list of thumbnails, each with a share button. The
 * gallery id arrives in the fragment arguments. onViewCreated binds the views, builds the adapter
 * and queues the first page as a background job. Results come back as bus events on the main
 * thread, which append rows and decide whether more pages exist; the bus is registered only
 * between onStart and onStop, so events posted outside that window are not received here. Tapping
 * a row opens its video, and tapping its share button stores that item and opens a share dialog.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.norrolor.util.Util;
import com.norrolor.widget.EndlessListView;
import com.norrolor.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.GalleryEvent;
import my.com.pelviza.musicfreedom.job.GetGalleryItemList;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.model.GalleryItem;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.CustomShareDialog;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class GalleryDetailVideoChild extends Fragment implements EndlessListView.OnLoadMoreListener, CustomShareDialog.OnSocialNetworkClickListener {
    /**
     * Page size: each request asks for this many items, and a shorter page marks the end of the
     * list.
     */
    private static final int TAKE_LIMIT = 15;
    /**
     * This tab's own gallery, read from the cache by its id, for the share handlers.
     */
    private Gallery mGallery;
    private long mGalleryId;
    /**
     * The item whose share button was last tapped. onShareVideoClicked sets it, and onShare and
     * OnSocialNetworkClicked read it, so it stays null until a share button is used.
     */
    GalleryItem mGalleryItem;
    /**
     * Only the gallery id goes into the arguments, and onViewCreated rereads the gallery from the
     * cache by that id.
     */
    public static Fragment newInstance(Gallery gallery) {
        Bundle args = new Bundle(1);
        args.putLong(GalleryDetailActivity.GALLERY_ID, gallery.getGalleryId());

        Fragment f = new GalleryDetailVideoChild();
        f.setArguments(args);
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
    VideoAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // -1 is the fallback when the argument is missing.
        mGalleryId = getArguments().getLong(GalleryDetailActivity.GALLERY_ID, -1);
        mGallery = Gallery.getFromCache(mGalleryId);

        // The listener is set before the adapter is attached. getView hands it only to rows it
        // inflates, so rows built from here on all get it.
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setOnShareClickListener(onShareVideoClicked);

        mList.setAdapter(mAdapter);
        mList.setOnLoadMoreListener(this);

        // First load: the adapter is still empty, so the job starts at offset 0.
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

        // mGallery is cleared only when the activity itself is finishing, not when just this
        // fragment is destroyed.
        if (getActivity().isFinishing())
            mGallery = null;

        super.onDestroy();
    }

    private void getData() {
        // The last argument is the offset, taken as the current row count. With 15 rows loaded,
        // the next request skips those 15 and fetches the following page.
        GetGalleryItemList job = new GetGalleryItemList(mGalleryId, 1,TAKE_LIMIT, mAdapter.getCount());
        MyApplication.getInstance().getJobManager().addJobInBackground(job);
    }

    public void onEventMainThread(GalleryEvent.OnGetGalleryVideoList e) {
        mAdapter.addAll(e.getList());
        mList.onLoadMoreComplete();
        // A full page (15 or more items) means another may exist. A short one, say 9 items,
        // reports that no more pages exist.
        mList.hasMorePages(e.getList().size() >= TAKE_LIMIT);

        // Reveals the list container in place of the progress container.
        setListShown(true, true);
    }

    public void onEventMainThread(GalleryEvent.OnGetGalleryVideoListFailed e) {
        // On failure the list is still shown with whatever rows it already has, so the progress
        // view does not stay up; no retry is queued.
        setListShown(true, true);
    }

    @OnItemClick(android.R.id.list)
    void onItemClick(int position, View view) {
        GalleryItem item = mAdapter.getItem(position);
        // Opens the video by the item's id, passing the tapped row view along.
        WatchYouTubeActivity.show(getActivity(), view, null, item.getYouTubeId());
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    public boolean OnSocialNetworkClicked(String name) {
        // Returns true only for the one package name handled here and false for every other name.
        switch (name) {

            case "com.facebook.katana":

                // Facebook sharing
                CustomShareDialog.shareToFacebook( getActivity(),
                        mGallery.getTitle(),
                        UIUtils.getGalleryDeeplink(mGallery.getGalleryId()),
                        UIUtils.getGalleryVideoShareString(mGallery),
                        mGalleryItem.getImageUrl());
                return true;
            default:
                return false;
        }
    }

    View.OnClickListener onShareVideoClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's tag holds the GalleryItem that getView bound to it most recently, so a
            // recycled row shares the item it now shows.
            mGalleryItem = (GalleryItem) v.getTag();
            onShare();
        }
    };

    final void onShare() {
        // Nothing happens until both the gallery and a tapped item are known.
        if (mGallery != null && mGalleryItem != null) {
            // The share file is looked up in the image loader's disk cache by the item's image
            // URL; it is null when that image is not on disk.
            File file = DiskCacheUtils.findInCache(this.mGalleryItem.getImageUrl(), ImageLoader.getInstance().getDiskCache());

            CustomShareDialog.Builder builder = new CustomShareDialog.Builder(getActivity())
                    .withSubject( this.mGallery.getTitle() )
                    .withText(UIUtils.getGalleryVideoShareString(mGallery))
                    .withOnSocialNetworkClickListener(this)
                    .withAppPriorityList(SocialUtil.getCustomList())
                    .withFile(file);

            builder.show();
            // The share is logged when the dialog opens, not when a network is chosen.
            AnalyticsManager.sendEvent("Share", UIUtils.getGalleryVideoShareString(this.mGallery));
        }
    }

    static class VideoAdapter extends ArrayAdapter<GalleryItem> {
        private LayoutInflater mInflater;

        VideoAdapter(Context context) {
            super(context, 0);
            mInflater = LayoutInflater.from(context);
        }

        private View.OnClickListener listener;
        public void setOnShareClickListener(View.OnClickListener listener) {
            this.listener = listener;
            // Redraws the rows, but rows inflated before this call keep their old listener.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder holder;
            // A new row gets a holder stored as its tag and the share listener. Recycled rows
            // reuse both.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.li_video, container, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                holder.mShare.setOnClickListener(this.listener);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            GalleryItem item = getItem(position);
            UIUtils.loadPhoto(holder.mImage, item.getImageUrl(), R.drawable.bg_placeholder);

            // The item is retagged on every bind because recycled rows move between items.
            holder.mShare.setTag(item);

            return convertView;
        }

        static class ViewHolder {
            @InjectView(R.id.image) ScaleImageView mImage;
            @InjectView(R.id.btn_share) ImageButton mShare;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    private void setListShown(boolean shown, boolean animate) {
        Util.setListShown(mListContainer, mProgressContainer, shown, animate);
    }

}
