/*
 * Hosts the subscription confirmation screen. show stores the content as JSON under the "content"
 * key, and onCreate passes every intent extra to a SubscribeConfirmFragment as its arguments. The
 * home button acts like back.
 */
package my.com.pelviza.musicfreedom.ui.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.ui.BaseActivity;

public class SubscribeConfirmActivity extends BaseActivity {

    public static void show(Context context, CtContent content) {
        Intent intent = new Intent(context, SubscribeConfirmActivity.class);
        // The key is a literal here, so whatever reads the fragment's arguments must use the same
        // "content" name.
        intent.putExtra("content", content.toJson());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_subscribe);
        // Adding only when there is no saved state keeps a restored fragment from being added a
        // second time.
        if (savedInstanceState == null) {
            Fragment fragment = SubscribeConfirmFragment.newInstance();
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
