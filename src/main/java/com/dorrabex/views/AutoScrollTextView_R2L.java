/*
 * A self-reposting Runnable moves the text two pixels every 30 ms while scrolling is on. onDraw
 * draws the text at the view's width minus the distance moved.
 */
package com.dorrabex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text scrolls from right to left, pass after pass; the listener hears the end
 * of each pass.
 */
public class AutoScrollTextView_R2L extends TextView {

	public interface OnMarqueeCompleteListener {
		void onMarqueeComplete();
	}

	private static final int STEP_PX = 2;
	private static final int FRAME_MS = 30;

	private Paint mPaint;
	private String mText = "";
	private float mTextWidth;
	/**
	 * Distance in pixels the text has moved left from the right edge; set back to 0 by refreshText
	 * and at the end of each pass.
	 */
	private float mStep;
	private boolean mScrolling = false;
	private OnMarqueeCompleteListener mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mScrolling) {
				return;
			}
			mStep += STEP_PX;
			// A pass ends once the text's right end has left the left edge. For a width of 300 and
			// text 200 wide, that is at step 502, after 251 ticks, about 7.5 s.
			if (mStep > getWidth() + mTextWidth) {
				mStep = 0;
				if (mListener != null) {
					mListener.onMarqueeComplete();
				}
			}
			invalidate();
			postDelayed(this, FRAME_MS);
		}
	};

	public AutoScrollTextView_R2L(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		mPaint = getPaint();
		refreshText();
	}

	/** Takes up the text set last and starts its pass again from the right edge. */
	public void refreshText() {
		mText = getText().toString();
		if (mPaint == null) {
			mPaint = getPaint();
		}
		mTextWidth = mPaint.measureText(mText);
		mStep = 0;
		invalidate();
	}

	public void startScroll() {
		// The guard keeps a single chain of ticks, since a second chain would double the speed.
		if (!mScrolling) {
			mScrolling = true;
			removeCallbacks(mTick);
			postDelayed(mTick, FRAME_MS);
		}
	}

	public void stopScroll() {
		mScrolling = false;
		removeCallbacks(mTick);
	}

	public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until init or refreshText sets the paint, the view draws as a plain TextView.
		if (mPaint == null) {
			super.onDraw(canvas);
			return;
		}
		mPaint.setColor(getCurrentTextColor());
		// getBaseline can be -1 before layout, so the text size stands in for the baseline.
		float y = getBaseline() > 0 ? getBaseline() : getTextSize();
		canvas.drawText(mText, getWidth() - mStep, y, mPaint);
	}
}
