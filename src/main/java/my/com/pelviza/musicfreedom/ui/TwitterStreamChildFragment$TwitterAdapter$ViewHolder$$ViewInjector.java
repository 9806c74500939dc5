/*
 * Fills a TwitterAdapter row holder's image, handle and tweet fields from a row view, and nulls
 * them again on reset.
 */
package my.com.pelviza.musicfreedom.ui;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

public class TwitterStreamChildFragment$TwitterAdapter$ViewHolder$$ViewInjector<T extends TwitterStreamChildFragment.TwitterAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required, so a row layout missing any of these ids fails here, when the
        // holder is built.
        target.mImage = finder.castView(finder.findRequiredView(source, R.id.image, "field 'mImage'"), R.id.image, "field 'mImage'");
        target.mHandle = finder.castView(finder.findRequiredView(source, R.id.handle, "field 'mHandle'"), R.id.handle, "field 'mHandle'");
        target.mTweet = finder.castView(finder.findRequiredView(source, R.id.tweet, "field 'mTweet'"), R.id.tweet, "field 'mTweet'");
    }

    @Override public void reset(T target) {
        target.mImage = null;
        target.mHandle = null;
        target.mTweet = null;
    }
}
