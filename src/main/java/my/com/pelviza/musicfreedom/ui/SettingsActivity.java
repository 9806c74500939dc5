/*
 * Shows the settings screen: a notification switch, the app version, the signed-in phone number, a
 * login or logout button, contact buttons and a terms link. onCreate fills these from PrefUtil,
 * the package info and UserUtil, and the injected click handlers open social pages or run login
 * and logout. The switch state is written back to preferences only in onPause, so a change made
 * through the warning dialog is saved when the screen is left. Logging out clears the user, queues
 * a Logout job and restarts the task at HomeActivity.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norrolor.widget.DrawShadowFrameLayout;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.LogoutEvent;
import my.com.pelviza.musicfreedom.job.Logout;
import my.com.pelviza.musicfreedom.service.ValidationService;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.PrefUtil;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class SettingsActivity extends BaseActivity {

    @InjectView(R.id.notification_toggle)
    SwitchCompat mNotificationToggle;

    @InjectView(R.id.shadow_framelayout)
    DrawShadowFrameLayout mDrawShadowFramelayout;

    @InjectView(R.id.txt_version)
    TextView mVersion;

    @InjectView(R.id.text_terms)
    TextView mTermsView;

    @InjectView(R.id.text_phone)
    TextView mPhone;

    @InjectView(R.id.btn_login_logout)
    Button mLoginOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsManager.sendScreenView("Settings");
        setContentView(R.layout.activity_settings);
        // inject must come after setContentView, because the injector looks up every required view
        // in the inflated layout and throws if one is missing.
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The saved value is set before the listener is attached in the next step, so restoring an
        // off state does not open the warning dialog.
        mNotificationToggle.setChecked(PrefUtil.isEnableNotification(this));
        // Offsets the frame's top shadow by the action bar height, so the shadow starts below the
        // bar.
        mDrawShadowFramelayout.setShadowTopOffset(UIUtils.calculateActionBarSize(this));
        mNotificationToggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only turning the switch off asks for confirmation; turning it on needs
                        // none.
                        if (!isChecked) {
                            showWarnOffNotificationDialog();
                        }
                    }
                });

        // String Spannable with underline
        SpannableString content = new SpannableString(getString(R.string.term_and_condition));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mTermsView.setText(content);

        try {
            // The app queries its own package. If the lookup still fails, the version text keeps
            // whatever the layout set.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            mVersion.setText("Version " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The button label and the phone line are set only here in this class, so they reflect the
        // login state at the time the screen was created.
        if (UserUtil.isLogin(this)) {
            mLoginOut.setText(R.string.btn_logout);
            mPhone.setText(UserUtil.getInstance(this).getPhoneNumber());
        } else {
            mLoginOut.setText(R.string.btn_login);
            mPhone.setText(null);
        }

        // Passing zero for both animation resources turns off the transition into this screen.
        overridePendingTransition(0, 0);
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so one of its two buttons decides.
     * Disable just closes the dialog and leaves the switch off, while the negative button turns
     * the switch back on.
     */
    void showWarnOffNotificationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Disable Notifications?")
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(R.string.warn_off_notification_desc)
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Re-checking the switch fires its listener with isChecked true,
                                // which shows no dialog.
                                mNotificationToggle.setChecked(true);
                            }
                        })
                .setPositiveButton("Disable", null)
                .setCancelable(false)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_SETTINGS;
    }

    @Override
    protected void onPause() {
        // Because the value is saved here rather than on each toggle, the preference holds the
        // last switch state once the screen pauses.
        PrefUtil.setEnableNotification(this, mNotificationToggle.isChecked());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.btn_fb)
    void onViewFacebook() {
        SocialUtil.launchFacebookPage(this);
        AnalyticsManager.sendEvent("Contact", "Facebook");
    }

    @OnClick(R.id.btn_twitter)
    void onViewTwitter() {
        SocialUtil.launchTwitter(this);
        AnalyticsManager.sendEvent("Contact", "Twitter");
    }

    @OnClick(R.id.btn_email)
    void onEmail() {
        SocialUtil.launchEmail(this);
        AnalyticsManager.sendEvent("Contact", "Email");
    }

    @OnClick(R.id.btn_website)
    void onViewWebsite() {
        SocialUtil.launchDigiWebsite(this);
        AnalyticsManager.sendEvent("Contact", "Website");
    }

    @OnClick(R.id.text_terms)
    void onViewTerms() {
        SocialUtil.launchWebsite(this, "http://digi.my/freedomtnc");
    }

    @OnClick(R.id.btn_login_logout)
    void onLoginOrLogout() {
        if (UserUtil.isLogin(this)) {
            // The token is read before resetUser, so the background Logout job still receives it
            // after the local user is reset.
            String token = UserUtil.getToken(this);
            UserUtil.resetUser(this);
            MyApplication.getInstance().getJobManager().addJobInBackground(new Logout(token));
            ValidationService.cancelTask(this);
            // makeRestartActivityTask starts HomeActivity as the root of a cleared task, so this
            // screen and everything under it leave the back stack.
            startActivity(IntentCompat.makeRestartActivityTask(new Intent(this, HomeActivity.class).getComponent()));
            EventBus.getDefault().post(new LogoutEvent.OnLogout());
            AnalyticsManager.sendEvent("Logout", "Logout");
            Toast.makeText(SettingsActivity.this, R.string.msg_logout, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, LoginOtpActivity.class));
        }
    }
}
