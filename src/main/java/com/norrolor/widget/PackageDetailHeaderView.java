package com.norrolor.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.CtSong;
import my.com.pelviza.musicfreedom.util.Constant.CtContentType;
import my.com.pelviza.musicfreedom.util.UIUtils;

/**
 * List header for a package or compilation of several songs. It uses the singles header layout;
 * the song count is set separately once the list is known.
 */
public class PackageDetailHeaderView extends LinearLayout {

	private ImageView mSongAlbum;
	private TextView mSongTitleHeader;
	private TextView mSongCount;
	private TextView mSongId;
	private TextView mSongArtist;
	private TextView mSongPrice;
	private boolean showFirstSubscriptionPrice;

	public PackageDetailHeaderView(Context context, boolean sfp) {
		super(context);
		showFirstSubscriptionPrice = sfp;
		init();
	}

	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		// With attachToRoot true the inflated children go straight into this layout, so the
		// lookups below search this view.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_listview_singles_detail_header, this, true);
		mSongAlbum = (ImageView) view.findViewById(R.id.iv_song_album);
		mSongTitleHeader = (TextView) view.findViewById(R.id.tv_song_title_header);
		mSongArtist = (TextView) view.findViewById(R.id.tv_song_singer);
		mSongCount = (TextView) view.findViewById(R.id.tv_song_count);
		mSongId = (TextView) view.findViewById(R.id.tv_song_id);
		mSongPrice = (TextView) view.findViewById(R.id.tv_song_price);
	}

	public void updateData(CtContent item, int contentType){

		// item must not be null.
		CtSong ringDetails = item.getRingDetails();

		// A picture URL shows the picture; otherwise the ringtone icon shows.
		if (ringDetails != null && !TextUtils.isEmpty(ringDetails.getPictureUrl())) {
			UIUtils.loadPhoto(mSongAlbum, ringDetails.getPictureUrl(), R.drawable.ic_album_no_photo);
		} else {
			mSongAlbum.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ico_ringtone));
		}

		// A compilation or package has no single singer, so a fixed label stands in for the
		// artist; other types show none.
		if (contentType == CtContentType.COMPILATION) {
			mSongArtist.setText(R.string.label_various_artists);
		} else if (contentType == CtContentType.PACKAGE) {
			mSongArtist.setText(R.string.label_varying_artists);
		} else {
			mSongArtist.setVisibility(View.GONE);
		}

		mSongTitleHeader.setText(item.getContentName());
		mSongId.setText(getContext().getString(R.string.pxn_title, item.getContentID()));
		String price = "";
		// Content type 1 shows only the purchase price; other types add the renewal period, except
		// when the price is exactly "0".
		if (contentType == CtContentType.SINGLE) {
			price = UIUtils.prettyMoney(item.getPurchasePrice());
		} else {
			price = "0".equals(item.getPurchasePrice()) ? UIUtils.prettyMoney(item.getPurchasePrice()) : UIUtils.prettyMoney(item.getPurchasePrice()) + UIUtils.prettyDuration(item.getRenewalType());
		}
		mSongPrice.setText(price);
		// The price text is always set but stays hidden unless the flag is on.
		if(showFirstSubscriptionPrice){
			mSongPrice.setVisibility(View.VISIBLE);
		}else{
			mSongPrice.setVisibility(View.GONE);
		}
	}

	/**
	 * The count shows as a bare number, as the singles header shows "1".
	 */
	public void setSongCount(int count, int contentType){
		mSongCount.setText(String.valueOf(count));
	}

}
