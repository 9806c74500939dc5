/*
 * Lists partner apps as rows, each with a logo, name, description, an install-or-open button and a
 * premium button. getView reuses a row's holder from its tag and stores the row's app on it. It
 * then sets each button's visibility and label, and the spacers' weights, from that app. The
 * holder's click handlers later read the stored app and the label getView set. getAllItems copies
 * the current items into a new list for the fragment's duplicate check.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.PartnerApp;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class ViewPartnerAdapter extends ArrayAdapter<PartnerApp> {

	private final LayoutInflater mInflater;


	public ViewPartnerAdapter(Context context) {
		super(context, 0);
		mInflater = LayoutInflater.from(context);
	}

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
		ViewHolder holder;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.listitem_partner, parent, false);
			// The holder's constructor binds its fields through its ViewInjector class, and the
			// tag lets a recycled row reuse the holder without looking the views up again.
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		PartnerApp item = getItem(position);

		// Click handlers act on this field, so it is set on every bind; a recycled row otherwise
		// keeps the app it showed before.
		holder.app = item;

		UIUtils.loadPhoto(holder.mImage, item.getAppLogo() != null ? item.getAppLogo().getImageUrl() : null, R.drawable.partner_placeholder);

		holder.mText1.setText(item.getAppName());
		holder.mText2.setText(item.getAppDesc());

		// Both branches set visibility because a recycled row keeps whatever state the previous
		// item left.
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


		// With both buttons shown, the spacers get no weight. With one or none shown, each spacer
		// gets 0.5, so together they claim one unit of the row's spare width beside the remaining
		// button.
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
	 * The cast assumes the view sits directly in a LinearLayout. Setting the params again makes
	 * the view lay out with the new weight.
	 */
	private static void updateChildWeight(View v, float w) {

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.weight = w;
		v.setLayoutParams(params);
	}

	static class ViewHolder {
		@InjectView(android.R.id.text2)
		TextView mText2;
		@InjectView(R.id.right_spacer)
		Space mSpaceRight;
		/*package*/ ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
		@InjectView(R.id.left_spacer)
		Space mSpaceLeft;
		@InjectView(android.R.id.text1)
		TextView mText1;
		@InjectView(android.R.id.button2)
		Button mButton2;
		PartnerApp app;
		@InjectView(R.id.image)
		ImageView mImage;
		@OnClick(android.R.id.button2)
		/*package*/ void onGetPremiumClicked(Button button) {
			Intent i;
			Uri uri;
			// An empty premium URL leaves the click without effect, and a URL that Uri.parse
			// rejects is only logged.
			if (!TextUtils.isEmpty(app.getPremiumUrl())) {
				i = new Intent(Intent.ACTION_VIEW);
				uri = null;
				try {
					uri = Uri.parse(app.getPremiumUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (uri != null) {
					i.setData(uri);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					// Starting only when some activity resolves the intent avoids the exception
					// startActivity throws when nothing can handle it.
					if (i.resolveActivity(button.getContext().getPackageManager()) != null) {
						button.getContext().startActivity(i);
					}
				}
			}
		}

		@OnClick(android.R.id.button1)
		/*package*/ void onOpenInstallClicked(Button button) {
			Context context = button.getContext();
			// Every click is reported with the app's name first. The label check below relies on
			// getView setting the install string exactly when no launch intent existed at bind
			// time.
			AnalyticsManager.sendEvent("Supported Apps Click", app.getAppName());
			// The button label tells whether the app still has to be installed
			if (TextUtils.equals(button.getText().toString(), context.getString(R.string.install))) {
				SocialUtil.launchStoreAppPage(context, app.getAndroidNameSpace());
			} else {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.getAndroidNameSpace());
				// Removed since the row was bound: its store page opens, as for an app not installed.
				if (launch != null) {
					context.startActivity(launch);
				} else {
					SocialUtil.launchStoreAppPage(context, app.getAndroidNameSpace());
				}
			}
		}

		@InjectView(android.R.id.button1)
		Button mButton1;
	}
}
