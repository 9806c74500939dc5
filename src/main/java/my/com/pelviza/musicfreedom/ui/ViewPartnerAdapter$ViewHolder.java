package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.PartnerApp;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.SocialUtil;

/**
 * Holds one row's views and the PartnerApp it shows. The adapter sets app on every bind, before
 * any click can reach the handlers.
 */
class ViewPartnerAdapter$ViewHolder {
		@InjectView(android.R.id.text2)
		TextView mText2;
		@InjectView(R.id.right_spacer)
		Space mSpaceRight;
		/*package*/ ViewPartnerAdapter$ViewHolder(View view) {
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
			// A null or empty premium URL makes the click do nothing. A parse failure is printed
			// and also has no effect.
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
					i.addFlags(0x80000);
					// Starts only if some activity can handle the URI; startActivity would
					// otherwise throw ActivityNotFoundException.
					if (i.resolveActivity(button.getContext().getPackageManager()) != null) {
						button.getContext().startActivity(i);
					}
				}
			}
		}

		@OnClick(android.R.id.button1)
		/*package*/ void onOpenInstallClicked(Button button) {
			Context context = button.getContext();
			// Sent before the branch, so both install and open clicks are counted.
			AnalyticsManager.sendEvent("Supported Apps Click", app.getAppName());
			// The button label tells whether the app still has to be installed
			if (TextUtils.equals(button.getText().toString(), context.getString(R.string.install))) {
				SocialUtil.launcStoreAppPage(context, app.getAndroidNameSpace());
			} else {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.getAndroidNameSpace());
				// Removed since the row was bound: its store page opens, as for an app not installed.
				if (launch != null) {
					context.startActivity(launch);
				} else {
					SocialUtil.launcStoreAppPage(context, app.getAndroidNameSpace());
				}
			}
		}

		@InjectView(android.R.id.button1)
		Button mButton1;
	}
