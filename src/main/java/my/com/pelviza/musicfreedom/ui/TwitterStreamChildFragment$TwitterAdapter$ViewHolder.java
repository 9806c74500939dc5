package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norrolor.widget.LinkifiedTextView;

import my.com.pelviza.musicfreedom.R;

/**
 * Holds one row's views. It is stored as the row's tag so recycled rows skip the lookups.
 */
class TwitterStreamChildFragment$TwitterAdapter$ViewHolder {

            @InjectView(R.id.image) ImageView mImage;
            @InjectView(R.id.handle) TextView  mHandle;
            @InjectView(R.id.tweet) LinkifiedTextView mTweet;

TwitterStreamChildFragment$TwitterAdapter$ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
}
