/*
 * Handles taps on the detail fragment's subscribe and gift buttons by reading the fragment's views
 * and content directly. Both actions first require a logged-in user and send anyone else to the
 * OTP login screen instead. They then log an analytics event before opening their confirm screen,
 * and gifting also forwards the event id the fragment received as an argument.
 */
package my.com.pelviza.musicfreedom.ui.callertunes;

import android.view.View;

import my.com.pelviza.musicfreedom.ui.LoginOtpActivity;
import my.com.pelviza.musicfreedom.ui.purchase.GiftConfirmActivity;
import my.com.pelviza.musicfreedom.ui.purchase.SubscribeConfirmActivity;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.UserUtil;

class CtContentDetailClickListener implements View.OnClickListener {

    final CtContentDetailFragment fragment;

    CtContentDetailClickListener(CtContentDetailFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (v == fragment.mSubscribe) {

            if (!UserUtil.isLogin(fragment.getActivity())) {
                LoginOtpActivity.show(fragment.getActivity());
                return;
            }
            AnalyticsManager.sendEvent("Click Subscribe Callertunes", fragment.content.getContentID());
            SubscribeConfirmActivity.show(fragment.getActivity(), fragment.content);

        } else if (v == fragment.mGift) {

            if (!UserUtil.isLogin(fragment.getActivity())) {
                LoginOtpActivity.show(fragment.getActivity());
                return;
            }

            AnalyticsManager.sendEvent("Click Subscribe Callertunes", fragment.content.getContentID());
            // The event id comes from the fragment arguments, and getLong gives 0 when the key was
            // never put.
            GiftConfirmActivity.show(fragment.getActivity(), fragment.content, fragment.getArguments().getLong(CtContentDetailFragment.EVENT_ID));
        } else if (v == fragment.mUnsubscribe) {

        }
    }
}
