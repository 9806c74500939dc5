package my.com.pelviza.musicfreedom.ui;

import butterknife.ButterKnife;

/**
 * Binds a row's avatar, handle and tweet views. findRequiredView fails on a missing view, and
 * reset clears all three.
 */
public class TwitterStreamChildFragment$TwitterAdapter$ViewHolder$$ViewInjector<T extends TwitterStreamChildFragment.TwitterAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mImage = finder.castView(finder.findRequiredView(source, 2131689548, "field 'mImage'"), 2131689548, "field 'mImage'");
        target.mHandle = finder.castView(finder.findRequiredView(source, 2131689710, "field 'mHandle'"), 2131689710, "field 'mHandle'");
        target.mTweet = finder.castView(finder.findRequiredView(source, 2131689711, "field 'mTweet'"), 2131689711, "field 'mTweet'");
    }

    @Override public void reset(T target) {
        target.mImage = null;
        target.mHandle = null;
        target.mTweet = null;
    }
}
