package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.PartnerApp;
import my.com.pelviza.musicfreedom.util.UIUtils;

/**
 * Lists partner apps. A row shows the open/install button only if the app has an Android package
 * name, and the premium button only if premium is enabled.
 */
public class ViewPartnerAdapter extends ArrayAdapter<PartnerApp> {

	private final LayoutInflater mInflater;


	public ViewPartnerAdapter(Context context) {
		super(context, 0);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns a new list of the current items in adapter order. The fragment checks it to skip
	 * items it already shows.
	 */
	public List<PartnerApp> getAllItems() {
		List<PartnerApp> results = new ArrayList<>();
		for (int i = 0; i < getCount(); i++) {
			results.add(getItem(i));
		}
		return results;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewPartnerAdapter$ViewHolder holder;
		// Rows are recycled and a reused view keeps its holder in its tag. Every text and
		// visibility below must be set on each call, or state from an earlier row shows through.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.listitem_partner, parent, false);
			holder = new ViewPartnerAdapter$ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewPartnerAdapter$ViewHolder) view.getTag();
		}

		PartnerApp item = getItem(position);

		// The click handlers read this item, so it must be replaced on every bind.
		holder.app = item;

		UIUtils.loadPhoto(holder.mImage, item.getAppLogo() != null ? item.getAppLogo().getImageUrl() : null, R.drawable.partner_placeholder);

		holder.mText1.setText(item.getAppName());
		holder.mText2.setText(item.getAppDesc());

		if (!TextUtils.isEmpty(item.getAndroidNameSpace())) {
			Intent i = getContext().getPackageManager().getLaunchIntentForPackage(item.getAndroidNameSpace());

			holder.mButton1.setVisibility(View.VISIBLE);

			// No launch intent means the partner app is not installed yet
			if (i == null) {
				holder.mButton1.setText(R.string.install);
			} else {
				holder.mButton1.setText(R.string.open);
			}
		} else {
			holder.mButton1.setVisibility(View.GONE);
		}

		if (item.isEnablePremium()) {
			holder.mButton2.setVisibility(View.VISIBLE);
		} else {
			holder.mButton2.setVisibility(View.GONE);
		}


		// With both buttons visible the spacers get no weight and the buttons take the width.
		// Otherwise each spacer gets 0.5 and they share the free space equally.
		if (holder.mButton1.getVisibility() == View.VISIBLE && holder.mButton2.getVisibility() == View.VISIBLE) {
			updateChildWeight(holder.mSpaceLeft, 0.0f);
			updateChildWeight(holder.mSpaceRight, 0.0f);
		} else {
			updateChildWeight(holder.mSpaceLeft, 0.5f);
			updateChildWeight(holder.mSpaceRight, 0.5f);

		}

		return view;
	}

	/**
	 * The view must sit in a LinearLayout, or the cast throws ClassCastException.
	 */
	private static void updateChildWeight(View v, float w) {

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.weight = w;
		v.setLayoutParams(params);
	}


}
