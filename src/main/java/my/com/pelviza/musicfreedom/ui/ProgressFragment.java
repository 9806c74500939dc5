package my.com.pelviza.musicfreedom.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a large spinner centered in a layout that fills the container.
 */
public class ProgressFragment extends Fragment {

  public static Fragment newInstance() {
    return new ProgressFragment();
  }

  public ProgressFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    ProgressBar progressBar = new ProgressBar(getActivity(), null,
        android.R.attr.progressBarStyleLarge);
    FrameLayout layout = new FrameLayout(getActivity());
    layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    // The spinner layout is returned, so the fragment manager adds it to the container and removes
    // it with the fragment.
    layout.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    return layout;
  }

}
