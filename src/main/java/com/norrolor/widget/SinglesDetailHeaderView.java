/*
 * Builds the header of a single song's detail list by inflating a layout into a vertical linear
 * layout and filling its views from a content item. init looks up the child views once, so
 * updateData can be called again to refresh them. The flag given at construction decides whether
 * the price row is shown, and the one-argument constructor turns it on.
 */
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
import my.com.pelviza.musicfreedom.util.UIUtils;

public class SinglesDetailHeaderView extends LinearLayout {
	
	protected ImageView mSongAlbum;	
	protected TextView mSongTitleHeader;
	protected TextView mSongCount;
	protected TextView mSongId;
	protected TextView mSongArtist;
	protected TextView mSongPrice;
	protected boolean showFirstSubscriptionPrice;

	public SinglesDetailHeaderView(Context context) {
		this(context, true);
    }

	public SinglesDetailHeaderView(Context context, boolean sfp) {
		super(context);	
		showFirstSubscriptionPrice = sfp;
		init();		
	}

	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_listview_singles_detail_header, this, true);
		mSongAlbum = (ImageView) view.findViewById(R.id.iv_song_album);
		mSongTitleHeader = (TextView) view.findViewById(R.id.tv_song_title_header);
		mSongArtist = (TextView) view.findViewById(R.id.tv_song_singer);
		mSongCount = (TextView) view.findViewById(R.id.tv_song_count);
		mSongId = (TextView) view.findViewById(R.id.tv_song_id);
		mSongPrice = (TextView) view.findViewById(R.id.tv_song_price);
	}
	
	public void updateData(CtContent item){
		
		CtSong ringDetails = item.getRingDetails();

		// Without a picture URL the ringtone icon is shown and the artist line is hidden, even
		// when song details exist.
		if (ringDetails != null && !TextUtils.isEmpty(ringDetails.getPictureUrl())) {
			// The no-photo drawable is passed to the loader along with the URL.
			UIUtils.loadPhoto(mSongAlbum, ringDetails.getPictureUrl(), R.drawable.ic_album_no_photo);
			mSongArtist.setText(ringDetails.getSingerName());
			mSongArtist.setVisibility(View.VISIBLE);
		} else {
			mSongAlbum.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ico_ringtone));
			mSongArtist.setVisibility(View.GONE);
		}
		
		// A single song is shown, so the count is fixed
		mSongCount.setText("1");
		mSongTitleHeader.setText(item.getContentName());
		mSongId.setText(getContext().getString(R.string.pxn_title, item.getContentID()));
		String price = "";
		// Content type 1 shows the purchase price alone. Any other type, or missing song details,
		// adds the renewal period after the price unless the price string is exactly "0".
		if (item.getRingDetails() != null && item.getRingDetails().getContentType() == 1) {
			price = UIUtils.prettyMoney(item.getPurchasePrice());
		} else {
			price = "0".equals(item.getPurchasePrice()) ? UIUtils.prettyMoney(item.getPurchasePrice()) : UIUtils.prettyMoney(item.getPurchasePrice()) + UIUtils.prettyDuration(item.getRenewalType());
		}
		mSongPrice.setText(price);
		// The price text is set either way; the flag only changes whether it is visible.
		if(showFirstSubscriptionPrice){
			mSongPrice.setVisibility(View.VISIBLE);
		}else{
			mSongPrice.setVisibility(View.GONE);
		}
	}

}
