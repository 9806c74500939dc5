/*
 * Plays a stepped animation on an image view, loaded from the progressview animation resource,
 * with its frame count and duration read from XML attributes. The attribute constructors start it
 * at once and keep the attribute set, so setVisibility can restart it whenever the view becomes
 * visible and remove it otherwise.
 */
package com.norrolor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import my.com.pelviza.musicfreedom.R;

public class ProgressView extends ImageView {
	
	/**
	 * Kept so setVisibility can restart the animation; it stays null when the context-only
	 * constructor is used.
	 */
	AttributeSet attrs;

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAnimationAttr(attrs);
		this.attrs = attrs;
   	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAnimationAttr(attrs);
		this.attrs = attrs;
   	}
	
	public ProgressView(Context context) {
		super(context);
   	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == VISIBLE){
			setAnimationAttr(attrs);
		}else{
			setAnimation(null);
		}
	}
	
	private void setAnimationAttr(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ProgressView);
	    // Absent attributes fall back to 12 frames over 1000 ms.
	    int frameCount = a.getInt(R.styleable.ProgressView_frames, 12);
	    int duration = a.getInt(R.styleable.ProgressView_duration, 1000);
		a.recycle();
	    setAnimation(frameCount, duration);
	}
	
	public void setAnimation(final int frameCount, int duration){
		Animation progress = AnimationUtils.loadAnimation(getContext(), R.anim.progressview);
		progress.setDuration(duration);
		// Steps the animation through a fixed number of frames
		progress.setInterpolator(new Interpolator() {
		    @Override
		    public float getInterpolation(float input) {
		        // Floor snaps progress to multiples of 1/frameCount, so the image jumps between
		        // positions: with 12 frames an input of 0.55 gives floor(6.6)/12 = 0.5, the same
		        // as an input of 0.5.
		        return (float) Math.floor(frameCount * input) / frameCount;
		    }
		});
		startAnimation(progress);
	}

}
