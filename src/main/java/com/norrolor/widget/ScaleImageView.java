/*
 * Sizes an image view along whichever axis the parent bounds, using either the drawable's aspect
 * ratio or a fixed height-to-width ratio set in XML or through setRatio. Width takes priority, and
 * height is used only when width is unspecified and height is bounded. The default measure is used
 * when neither axis is bounded or there is no drawable with a nonzero intrinsic width.
 */
package com.norrolor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import my.com.pelviza.musicfreedom.R;

public class ScaleImageView extends ImageView {
	private boolean scaleToWidth = false;

	/**
	 * Height as a multiple of width when scaling to width; 0 means the drawable's own proportions
	 * are used, and a new value takes effect at the next measure.
	 */
	private float ratio = 0;
	
	public ScaleImageView(Context context) {
		super(context);
	}
	
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ScaleImageView, 0, 0);
		ratio = a.getFloat(R.styleable.ScaleImageView_ratio, 0.0f);
		a.recycle();
	}
	
	public void setRatio(float ratio){
		this.ratio = ratio;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			scaleToWidth = true;
		} else if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
			scaleToWidth = false;
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0) {
			if (scaleToWidth) {
				int width = getDrawable().getIntrinsicWidth();
				int height = getDrawable().getIntrinsicHeight();
				// This uses integer math: a width of 300 with a 200x100 drawable gives 300*100/200
				// = 150, and a ratio of 0.5 would also give 150.
				int scaledHeight = measuredWidth * height / width;
				if(ratio != 0){
					scaledHeight = (int)(measuredWidth * ratio);
				}
				setScaleType(ImageView.ScaleType.CENTER_CROP);
				setMeasuredDimension(measuredWidth, scaledHeight);
			}
			else {
				int paddingTopBottom = 0;
				if( getParent() != null && getParent().getParent() != null){
					// The padding of the grandparent, not the parent, is taken off the height: a
					// measured height of 400 with top and bottom padding of 20 each yields 360.
					paddingTopBottom += ((ViewGroup)getParent().getParent()).getPaddingTop();
					paddingTopBottom += ((ViewGroup)getParent().getParent()).getPaddingBottom();
				}
				int scaledWidth = measuredHeight * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
				setMeasuredDimension(scaledWidth, measuredHeight - paddingTopBottom);
			}
			
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
