/*
 * Lets child views take touches, but steals a vertical drag once it passes the system touch slop
 * and turns it into a broadcast. A downward drag sends the next-activity action, and an upward
 * drag sends the previous-activity action.
 */
package com.dorrabex.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class RgbSettingGroup extends LinearLayout {
	private float mInitialY;
	private float mMoveY;
	private int mTouchSlop;
	private Context m_context;
	private String TAG = "Second Group";

	public RgbSettingGroup(Context context) {
		super(context);
		init(context);
		m_context = context;
	}

	public RgbSettingGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		m_context = context;
	}

	public void init(Context context) {
		// Touch slop is the scaled distance a finger may move before the drag counts as a swipe.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Intent broadIntent = null;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			mMoveY = event.getY();
			int yDiff = (int) Math.abs(mMoveY - mInitialY);// 移动偏移量
			// Once this returns true, the children get a cancel and later events skip this method,
			// so each gesture sends at most one broadcast.
			if (yDiff > mTouchSlop) {
				if (mMoveY > mInitialY) {
					broadIntent = new Intent("rgbsetting.switch.next.activity");
					m_context.sendBroadcast(broadIntent);
				} else {
					broadIntent = new Intent(
							"rgbsetting.switch.previous.activity");
					m_context.sendBroadcast(broadIntent);
				}
				mInitialY = mMoveY;
				return true;
			}
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
}
