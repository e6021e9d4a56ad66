/*
 * The stock horizontal SeekBar does all the work in sideways coordinates. Measuring and size
 * changes pass width and height swapped, and drawing rotates the canvas first. Touches are turned
 * into progress here, without the stock touch handling. So start and stop tracking reach the
 * listener from onTouchEvent, while progress changes arrive through the wrapper that
 * setOnSeekBarChangeListener installs on the superclass.
 */
package com.android.iven.BxPlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Vertical seek bar: the maximum is at the top. It reports through its own listener, which is
 * handed this bar.
 */
public class SeekBar_Vertical extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBar_Vertical VerticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekBar_Vertical VerticalSeekBar);

		void onStopTrackingTouch(SeekBar_Vertical VerticalSeekBar);
	}

	/**
	 * Also read by onTouchEvent, so touch start and stop are reported only once a listener has
	 * been set.
	 */
	private OnSeekBarChangeListener mListener;

	public SeekBar_Vertical(Context context) {
		super(context);
	}

	public SeekBar_Vertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBar_Vertical(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mListener.onProgressChanged(SeekBar_Vertical.this, progress, fromUser);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				mListener.onStartTrackingTouch(SeekBar_Vertical.this);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				mListener.onStopTrackingTouch(SeekBar_Vertical.this);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass lays out its track and thumb for a horizontal bar, so it is given the
		// sizes turned sideways.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// Rotating by -90 degrees moves the drawing off the view; shifting by the height along the
		// rotated x axis brings it back, with the track's start at the bottom.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With zero height the division below has no meaning, so such touches are ignored.
		if (!isEnabled() || getHeight() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			// fall through: the touch point sets the progress
		case MotionEvent.ACTION_MOVE:
			// Example: max 100, height 200 and a touch at y 50 give 100 - 25 = 75; y 0 gives the
			// maximum and y 200 gives 0.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			// Passes the current size through onSizeChanged again after each change, which makes
			// the superclass place its drawables anew.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}
}
