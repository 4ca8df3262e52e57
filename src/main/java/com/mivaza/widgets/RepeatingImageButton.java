/*
 * Starts repeating from performLongClick by posting a Runnable that reports and then reposts
 * itself every interval while the button stays pressed. A release or cancel in onTouchEvent stops
 * it and sends the final report. mStartTime links the two, since it is nonzero only while a repeat
 * run is live.
 */
package com.mivaza.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * An ImageButton that, once held past a long press, calls its RepeatListener again and again
 * with how long it has been held and a count from 0, and once more with count -1 on release.
 */
public class RepeatingImageButton extends ImageButton {

	public interface RepeatListener {
		void onRepeat(android.view.View v, long howlong, int repcnt);
	}

	private static final long DEFAULT_INTERVAL = 260;

	private RepeatListener mListener;
	private long mInterval = DEFAULT_INTERVAL;
	private long mStartTime = 0;
	private int mRepeatCount;

	private final Runnable mRepeater = new Runnable() {
		@Override
		public void run() {
			// The first call comes right after the long press with count 0, then 1, 2 and so on,
			// one per interval.
			doRepeat(false);
			if (isPressed()) {
				postDelayed(this, mInterval);
			}
		}
	};

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener listener, long interval) {
		mListener = listener;
		mInterval = interval;
	}

	@Override
	public boolean performLongClick() {
		if (mListener == null) {
			return super.performLongClick();
		}
		mStartTime = SystemClock.elapsedRealtime();
		mRepeatCount = 0;
		post(mRepeater);
		// Returning true marks the long press as handled.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStartTime != 0) {
			removeCallbacks(mRepeater);
			doRepeat(true);
			mStartTime = 0;
		}
		return super.onTouchEvent(event);
	}

	private void doRepeat(boolean last) {
		if (mListener != null) {
			// The post-increment reports the current count and then advances it; the final report
			// on release passes -1 instead.
			mListener.onRepeat(this, SystemClock.elapsedRealtime() - mStartTime, last ? -1 : mRepeatCount++);
		}
	}
}
