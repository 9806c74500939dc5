/*
 * Shows one purchased ticket, read from the Spotlight cache by the event id in the fragment's
 * arguments. The screen holds a QR code encoded from the ticket code, the event image and title,
 * and optional venue, address, start and end rows. If the cache has no spotlight or no ticket, the
 * fragment closes its activity instead. The share button opens a share dialog with the title, the
 * share text and the cached image file. A tap on Facebook in that dialog is routed back through
 * OnSocialNetworkClicked to a link-based share.
 */
package my.com.pelviza.musicfreedom.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norrolor.widget.ScaleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.CustomShareDialog;
import my.com.pelviza.musicfreedom.util.QRCodeEncoder;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class MyTicketDetailFragment extends Fragment implements CustomShareDialog.OnSocialNetworkClickListener {
    @InjectView(R.id.image) ScaleImageView mImage;

    @InjectView(R.id.ticket_code) TextView mTicketCode;
    @InjectView(R.id.qr_code) ImageView mQrCode;
    @InjectView(R.id.title) TextView mTitle;

    @InjectView(R.id.row_venue) TableRow mRowVenue;
    @InjectView(R.id.venue) TextView mVenue;

    @InjectView(R.id.row_address) TableRow mRowAddress;
    @InjectView(R.id.address) TextView mAddress;

    @InjectView(R.id.row_date) TableRow mRowDate;
    @InjectView(R.id.date) TextView mDate;

    @InjectView(R.id.row_time) TableRow mRowTime;
    @InjectView(R.id.time) TextView mTime;

    public static final String EVENT_ID = "eventid";
    /**
     * Set in onViewCreated and read later by the share handlers, which rely on the view having
     * been created with a ticket present.
     */
    private Spotlight spotlight;

    public MyTicketDetailFragment() {
    }

    public static Fragment newInstance(long id) {
        // Arguments survive recreation, so onViewCreated reads the id from them instead of from a
        // field.
        Bundle args = new Bundle(1);
        args.putLong(EVENT_ID, id);
        Fragment fragment = new MyTicketDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_my_ticket_detail, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        long eventId = getArguments().getLong(EVENT_ID);
        spotlight = Spotlight.getFromCache(eventId);
        // Without a cached ticket there is nothing to show, so the whole activity finishes and the
        // rest of setup is skipped.
        if (spotlight == null || spotlight.getTicket() == null) {
            getActivity().finish();
            return;
        }

        String ticketCode = spotlight.getTicket().getTicketCode();
        // The QR bitmap's size comes from the qrcode_width dimension, converted to pixels.
        int smallerDimension = getResources().getDimensionPixelSize(R.dimen.qrcode_width);
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(ticketCode, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
        // An encoding failure is only logged: the QR view keeps its layout default and the rest of
        // the screen still fills in.
        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            if(bitmap != null) {
                mQrCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        UIUtils.loadPhoto(mImage, spotlight.getMainImage(), R.drawable.photo_placeholder);
        mTicketCode.setText(ticketCode);
        mTitle.setText(spotlight.getTitle());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(spotlight.getTitle());

        // Each optional row is hidden entirely when its value is empty or null, so no label is
        // left standing without a value.
        if (TextUtils.isEmpty(spotlight.getVenueName())) {
            mRowVenue.setVisibility(View.GONE);
        }
        else mVenue.setText(spotlight.getVenueName());

        if (TextUtils.isEmpty(spotlight.getAddress())) {
            mRowAddress.setVisibility(View.GONE);
        }
        else mAddress.setText(spotlight.getAddress());

        // The date row shows the start time and the time row shows the end time, both with the
        // same date-time formatter.
        if (spotlight.getStartTime() == null) {
            mRowDate.setVisibility(View.GONE);
        }
        else mDate.setText(UIUtils.toDateTimeNoSecondsString(spotlight.getStartTime()));

        if (spotlight.getEndTime() == null) {
            mRowTime.setVisibility(View.GONE);
        }
        else mTime.setText(UIUtils.toDateTimeNoSecondsString(spotlight.getEndTime()));
    }

    @Override
    public void onDestroyView() {
        // Nulls the injected views so the fragment holds no reference to a destroyed view
        // hierarchy.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @OnClick(R.id.share)
    void onShare() {
        // Looks up the main image in the image loader's disk cache, so the dialog can attach a
        // local file. The result may be null if the image was never cached.
        File file = DiskCacheUtils.findInCache(spotlight.getMainImage().getImageUrl(), ImageLoader.getInstance().getDiskCache());
        new CustomShareDialog.Builder(getActivity())
                .withSubject(spotlight.getTitle())
                .withText(UIUtils.getTicketShareString(spotlight))
                .withOnSocialNetworkClickListener(this)
                .withAppPriorityList(SocialUtil.getCustomList())
                .withFile(file)
                .show();

        // The event is logged when the dialog opens, not when a share completes.
        AnalyticsManager.sendEvent("Share", UIUtils.getTicketShareString(spotlight));
    }

    /**
     * Returns true only for the Facebook app package, after sharing the event deeplink together
     * with the title, the share text and the image URL. Any other package returns false and
     * nothing is shared here.
     */
    @Override public boolean OnSocialNetworkClicked(String packageName) {
        boolean result = false;
        switch (packageName) {
            case "com.facebook.katana":
                CustomShareDialog.shareToFacebook(getActivity(), spotlight.getTitle(), UIUtils.getEventDeeplink(spotlight.getEventId()), UIUtils.getTicketShareString(spotlight), spotlight.getMainImage().getImageUrl());
                result = true;
                break;
            // default handling for other networks
            default:
        }

        return result;
    }
}
