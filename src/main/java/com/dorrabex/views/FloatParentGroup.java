/*
 * A LinearLayout that reports touch moves and lifts passing through its intercept step to one
 * registered listener. It only observes: onInterceptTouchEvent and onTouchEvent return
 * LinearLayout's own results, so children still receive the events. The move callback carries
 * coordinates local to this view.
 */
package com.dorrabex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FloatParentGroup extends LinearLayout {

	private OnTouchMoveChangeListener mListener;
	private Context m_context;

	/**
	 * Replaces any earlier listener; passing null turns reporting off.
	 */
	public void setonTouchMoveChangeListener(OnTouchMoveChangeListener l) {
		mListener = l;

	}

	private void notifyTouchMoveChange(float x, float y) {
		if (mListener != null) {
			mListener.onTouchMoveChange(x, y);
		}

	}

	private void notifyTouchUpChange() {
		if (mListener != null) {
			mListener.onTouchUpChange();
		}

	}

	public FloatParentGroup(Context context) {
		super(context);
		m_context = context;
	}

	public FloatParentGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
	}
	public void init(Context context){
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// getAction is compared unmasked, so pointer actions from additional fingers match none of
		// these cases.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			notifyTouchMoveChange(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			notifyTouchUpChange();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;

		case MotionEvent.ACTION_UP:

			break;
		}
		return super.onTouchEvent(event);
	}

	/** 
	 * 请求父控件不要拦截本次事件
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
	/**
	 * onTouchMoveChange can fire many times per gesture, and onTouchUpChange fires when a lift
	 * passes through the intercept step.
	 */
	public interface OnTouchMoveChangeListener {
		void onTouchMoveChange(float x, float y);

		void onTouchUpChange();
	}

}
