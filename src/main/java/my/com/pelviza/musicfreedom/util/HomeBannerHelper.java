package my.com.pelviza.musicfreedom.util;

import android.view.View;
import android.widget.ImageView;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Banner;

/**
 * Binds one home banner to the image view inside its cell: a full-width row or one half of a
 * pair. The cell's tag holds this helper, the image's tag the URL UIUtils.loadPhoto shows. A tap
 * routes through UIUtils.handleBanner.
 */
public class HomeBannerHelper implements View.OnClickListener {
    private final ImageView mImageView;
    private Banner mBanner;

    /**
     * @param fullWidth true for the full-width row
     */
    public HomeBannerHelper(View root, boolean fullWidth) {
        mImageView = (ImageView) root.findViewById(R.id.iv_homeBanner);
        mImageView.setOnClickListener(this);
    }

    /**
     * A null banner leaves the cell empty but keeps its space, so the left half of a pair keeps
     * its width.
     */
    public void setData(Banner banner) {
        mBanner = banner;
        if (banner == null) {
            mImageView.setVisibility(View.INVISIBLE);
            return;
        }
        mImageView.setVisibility(View.VISIBLE);
        UIUtils.loadPhoto(mImageView, banner.getImage(), R.drawable.default_cover);
    }

    @Override
    public void onClick(View v) {
        // The analytics label is the banner id and title joined by a dash, e.g. 12 and "Promo"
        // give "12-Promo".
        UIUtils.handleBanner(mBanner, v);
        AnalyticsManager.sendEvent(AnalyticsManager.CAT_BANNER_HOME_CLICK, mBanner.getBannerId() + "-" + mBanner.getTitle());
    }
}
