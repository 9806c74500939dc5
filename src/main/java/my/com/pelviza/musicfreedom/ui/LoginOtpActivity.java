/*
 * Runs an automatic login as a background job behind a progress dialog and waits for the outcome
 * on the event bus. show starts the screen and can store intents to open after success. onCreate
 * registers for events and starts the job. A success event opens those intents, or the main
 * activity, in a fresh task. A failure event shows the error in a dialog whose OK button closes
 * the screen.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.norrolor.util.Util;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.LoginEvent;
import my.com.pelviza.musicfreedom.job.AutoLoginJob;
import my.com.pelviza.musicfreedom.job.NotificationGetUnreadCount;
import my.com.pelviza.musicfreedom.model.Device;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.PrefUtil;

public class LoginOtpActivity extends BaseActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, LoginOtpActivity.class);
        // Clears intents left over from an earlier call, so a success goes to the main screen.
        mNextActivities = null;
        context.startActivity(intent);
    }

    /**
     * Intents to open after a successful login. The field is static so that show can hand them
     * over before the activity exists, and it is cleared once they are used.
     */
    private static Intent[] mNextActivities;

    public static void show(Context context, Intent[] nextActivities) {
        Intent intent = new Intent(context, LoginOtpActivity.class);
        mNextActivities = nextActivities;
        context.startActivity(intent);
    }

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        ButterKnife.inject(this);
        // Registered until onDestroy, so a login result that arrives while the user is away is
        // still handled.
        EventBus.getDefault().register(this);
        // Without a connection no job starts; the screen says so and closes.
        if (Util.hasInternet(this))
            autoLogin();
        else {
            Toast.makeText(this, R.string.txt_sorry_can_not_connect_to_the_internet, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(LoginEvent.OnSuccess event) {
        if (pDialog != null)
            pDialog.dismiss();

        // Clears the IsRequestedTac flag and the stored account number once login succeeds.
        PrefUtil.setIsRequestedTac(this, false);
        PrefUtil.storeAccountNumber(this, null);
        AnalyticsManager.sendEvent("Auto Login", "Login Success");

        Toast.makeText(this, R.string.account_logged_in, Toast.LENGTH_SHORT).show();
        MyApplication.getInstance().getJobManager().addJobInBackground(new NotificationGetUnreadCount());

        if (mNextActivities != null && mNextActivities.length > 0) {
            // The first intent is rebuilt to restart the task, so the chain replaces the back
            // stack. Only its component is kept, so any extras or data it carried are not passed
            // on.
            mNextActivities[0] = IntentCompat.makeRestartActivityTask(mNextActivities[0].getComponent());
            ActivityCompat.startActivities(this, mNextActivities, null);
        } else
            startActivity(IntentCompat.makeRestartActivityTask(new Intent(this, FreedomActivity.class).getComponent()));
        mNextActivities = null;
        finish();
    }

    public void onEventMainThread(LoginEvent.OnAutoLoginFailed event) {
        if (pDialog != null)
            pDialog.dismiss();

        if (event != null) {
            // The job's error message is shown when present; otherwise a generic one is used.
            String error_message = event.getException().getErrorMessage();
            if (TextUtils.isEmpty(error_message))
                error_message = "Login Failed. Please try again later.";

            new AlertDialog.Builder(this)
                    .setTitle("Login Failed")
                    .setMessage(error_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    void autoLogin() {
        // The dialog is indeterminate and cannot be cancelled, so it stays until a success or
        // failure event dismisses it.
        pDialog = ProgressDialog.show(this, "", "Logging in...", true, false);
        // The job gets a Device built from this activity and runs in the background; its result
        // arrives as a LoginEvent.
        Device device = new Device(this);
        MyApplication.getInstance().getJobManager().addJobInBackground(new AutoLoginJob(device));
    }
}
