/*
 * Hosts the gift confirmation screen. show packs the content as JSON and an event id into the
 * launching intent, and onCreate hands those extras unchanged to a GiftConfirmFragment as its
 * arguments. The toolbar home button acts like back.
 */
package my.com.pelviza.musicfreedom.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.ui.BaseActivity;

public class GiftConfirmActivity extends BaseActivity {

    /**
     * The extras use the fragment's own key constants because the intent extras become the
     * fragment's argument bundle as they are.
     */
    public static final void show(Activity activity, CtContent content, long eventId) {
        Intent intent = new Intent(activity, GiftConfirmActivity.class);
        intent.putExtra(GiftConfirmFragment.CONTENT_DATA, content.toJson());
        intent.putExtra(GiftConfirmFragment.EVENT_ID, eventId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // On recreation the fragment manager restores the existing fragment, so adding only on a
        // fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            Fragment fragment = GiftConfirmFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                result = true;
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
