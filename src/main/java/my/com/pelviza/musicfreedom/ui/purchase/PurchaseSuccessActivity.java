/*
 * Shows the result screen after a purchase or gift. show puts the content as JSON and an optional
 * receiver into the intent, and onCreate rebuilds the content from that JSON to fill in the
 * artwork, title and artist. An empty or missing receiver switches the wording to the plain
 * purchase message and hides the name; otherwise the gifted wording names the receiver. The
 * confirm button returns to the home screen in a fresh task.
 */
package my.com.pelviza.musicfreedom.ui.purchase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.ui.BaseActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class PurchaseSuccessActivity extends BaseActivity {
    public static final String CONTENT_DATA = "content";
    public static final String GIFT_RECEIVER = "receiver";
    private Button mConfirm;
    private TextView mText1, mText2, mName;
    private ImageView mSongAlbum;
    private TextView mSongTitle, mSongArtist;

    /**
     * Receiver may be null for a self purchase; the intent then carries a null extra, which
     * onCreate treats the same as an empty one.
     */
    public static void show(Context context, CtContent content, @Nullable String receiver) {
        Intent intent = new Intent(context, PurchaseSuccessActivity.class);
        intent.putExtra(CONTENT_DATA, content.toJson());
        intent.putExtra(GIFT_RECEIVER, receiver);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_success);
        mText1 = (TextView) findViewById(android.R.id.text1);
        mText2 = (TextView) findViewById(android.R.id.text2);
        mName = (TextView) findViewById(R.id.name);
        mSongAlbum = (ImageView) findViewById(R.id.song_album);
        mSongTitle = (TextView) findViewById(R.id.song_title);
        mSongArtist = (TextView) findViewById(R.id.song_artist);
        mConfirm = (Button) findViewById(R.id.confirm);

        CtContent content = CtContent.toObject(getIntent().getStringExtra(CONTENT_DATA));
        String receiver = getIntent().getStringExtra(GIFT_RECEIVER);
        // Null and empty both select the purchased wording, and the name view is set to gone
        // rather than left blank, so it takes no space.
        if (TextUtils.isEmpty(receiver)) {
            mText1.setText(R.string.purchased);
            mName.setVisibility(View.GONE);
            mText2.setText(R.string.conf_m2);
        } else {
            mText1.setText(R.string.gifted);
            mName.setText(receiver);
            mText2.setText(R.string.conf_m);
        }

        String url = content.getRingDetails() == null ? null : content.getRingDetails().getPictureUrl();
        UIUtils.loadPhoto(mSongAlbum, url, R.drawable.ic_music_note_white_48dp);
        mSongTitle.setText(content.getContentName());

        String specialString = null;
        // Same content-type mapping as the gift screen: types 2 and 3 get fixed strings, and other
        // types get the singer name when ring details exist.
        switch (content.getContentType()) {
            case 2:
                specialString = getString(R.string.i_cl);
                break;
            case 3:
                specialString = getString(R.string.i_sg);
                break;
            default:
                if (content.getRingDetails() != null) {
                    specialString = content.getRingDetails().getSingerName();
                }
        }
        mSongArtist.setText(specialString);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComponentName componentName = new Intent(view.getContext(), HomeActivity.class)
                        .getComponent();
                // makeRestartActivityTask builds an intent that clears the current task and starts
                // HomeActivity as its new root, so back does not return to the purchase screens.
                Intent i = IntentCompat.makeRestartActivityTask(componentName);
                startActivity(i);
            }
        });
    }
}
