package com.norrolor.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.CtSong;
import my.com.pelviza.musicfreedom.util.Constant.CtContentType;
import my.com.pelviza.musicfreedom.util.UIUtils;

/**
 * List header for a package or compilation of several songs: the singles header with the artist
 * and price chosen by content type, and the song count set once the list is known.
 */
public class PackageDetailHeaderView extends SinglesDetailHeaderView {

	public PackageDetailHeaderView(Context context, boolean sfp) {
		super(context, sfp);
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
		mSongArtist.setVisibility(View.VISIBLE);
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
