/*
 * Draws a rotary knob: a fixed background bitmap with an inner knob bitmap rotated about the
 * view's center. Touch moves become angle deltas that are posted to a handler. The handler maps
 * the rotation to a progress between 0 and maxProgress over a 270-degree sweep, clamps it, and
 * reports each change of a derived 0..14 level to the registered listener. setProgress goes the
 * other way, from a level to a rotation, without notifying. onLayout fills the two drawing rects,
 * so drawing before layout uses empty rects.
 */
package com.dorrabex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrabex.R;

/**
    seekbar of treblebass
 */
public class CircleSeekBar extends View
{
	
	double changeAngle;
	String TAG = "circleSeek_v2";
	private int width;
	private int height;
	private int maxProgress = 100;
	private Paint paint = null;
	RectF inside_rectBg = new RectF();
	RectF outside_rectBg = new RectF();
	private Bitmap m_progressInsideBg;
	private Bitmap m_progressOutsideBg;
	private int progress;
	private Context mContext;
	private OnTrebleBassValueChangeListener mTrebleBassListener;
	
	/**
     * This for notifation the sound level is change
     * 
     */
	public interface OnTrebleBassValueChangeListener
	{
		public void onTrebleBassValueChange(int vlaue);
	}
	
	/**
     * This for notifation the sound level is change
     * 
     */
	public void setonTrebleBassListener(OnTrebleBassValueChangeListener lisnter)
	{
		// Only one listener is kept; a later call replaces it, and null stops notifications.
		this.mTrebleBassListener = lisnter;
	}
	
	
	/**
     * This for notifation the sound level is change
     * 
     */
	private void notifyTrebleBassValueChange(int value)
	{
		if(null != mTrebleBassListener)
		{
			mTrebleBassListener.onTrebleBassValueChange(value);
		}
	}
	
	public CircleSeekBar(Context context)
	{
		super(context);
		mContext = context;
		initDrawable();
	}

	public CircleSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initDrawable();
	}

	public CircleSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		initDrawable();
	}

	/**
	 * Recycles bitmaps left from an earlier call before loading again; the icon is the rotating
	 * knob and the bg is the fixed ring.
	 */
	public void initDrawable()
	{
		if( m_progressInsideBg != null )
		{
			m_progressInsideBg.recycle();
			m_progressInsideBg = null;
		}
		if( m_progressOutsideBg != null )
		{
			m_progressOutsideBg.recycle();
			m_progressOutsideBg = null;			
		}
		m_progressInsideBg = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.treblebass_icon)).getBitmap();
		m_progressOutsideBg = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.treblebass_bg)).getBitmap();
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //此方法要尽量少操作
        //do nothing
    }
    
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if( changed ) //changed 布局大小是否改变
		{
			this.width = getWidth();
			this.height = getHeight();
			
			// Uses the shorter side so both circles fit. For a 300x400 view, radius is 150, the
			// outer radius 135, the inner 96, centered at (150,200).
			int x = this.width > this.height ? this.height : this.width;
			
			float center_outside_x = this.width / 2;
			float center_outside_y = this.height / 2;
			int radius = x / 2;
			float outside_Radius = (radius * 90) / 100;			
			float inside_radus = (radius * 64) / 100;
			float center_inside_x = this.width / 2;
			float center_inside_y = this.height / 2;
			outside_rectBg.set(center_outside_x - outside_Radius, center_outside_y - outside_Radius, center_outside_x + outside_Radius, center_outside_y + outside_Radius);
			inside_rectBg.set(center_inside_x - inside_radus, center_inside_y - inside_radus, center_inside_x + inside_radus, center_inside_y + inside_radus);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	public int getMaxProgress()
	{
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress)
	{
		this.maxProgress = maxProgress;
	}
	
	float last_x = 0;
	float last_y = 0;
	float m_fOldAngle = 0;
	int m_current_angle = 0;
	int m_old_angle = 0;
	int m_delt_angle = 0;
	/**
	 * Clockwise canvas rotation in degrees: 225 means progress 0 and 495 means maxProgress.
	 */
	int m_current_rotate_display_angle = 0;
	private int m_duty = 0;
	/**
	 * Last 0..14 level sent to the listener, so repeats within one level are not reported.
	 */
	private int m_nOldduty = 0;
	private boolean selectState = false;
	/**
	 * Bound to the looper of the thread that builds the view, so angle updates run there after the
	 * touch event returns.
	 */
	private Handler m_display_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if( msg.what == 2 )
			{
				int delt_angle_m = (Integer)msg.obj;
				// Touch angles grow counterclockwise but canvas rotation is clockwise, hence the
				// subtraction.
				m_current_rotate_display_angle -= delt_angle_m;
				// With maxProgress 100 each step is 2.7 degrees: 360 gives (135)/2.7 = 50. Java's
				// % keeps the sign, so 200 gives -25/2.7, about -9.
				m_duty = Math.round((m_current_rotate_display_angle - 225) % 360/(270.0f/maxProgress));
				// Past either end the angle snaps back. For example, 500 gives 102, which becomes
				// 100 with the angle reset to 495.
				if(m_duty >= maxProgress)
				{
					m_duty = maxProgress ;
					m_current_rotate_display_angle = Math.round((m_duty) * (270.0f/maxProgress) + 225);
				}
				if(m_duty <= 0)
				{
					m_duty = 0;
					m_current_rotate_display_angle = Math.round((m_duty) * (270.0f/maxProgress) + 225);
				}
				// Scales progress 0..100 to a 0..14 level; 50 gives 7 and 100 gives 14.
				int m_temp = (int)(m_duty/100f * 14);							
				if(m_temp != m_nOldduty)
				{
					//如果跟原来不是同一个duty就去调用onTrebleBassValueChange
					notifyTrebleBassValueChange((int)(m_duty/100f * 14));
					m_nOldduty = (int)(m_duty/100f * 14);
				}
				invalidate();
			}
		}
	};
	
	
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			// Starts a gesture from the touch angle so the first move yields only a small delta.
			m_old_angle = (int)Math.round(getAngle(x, y));
		}
		break;
		case MotionEvent.ACTION_UP:
		{
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{
			m_current_angle = (int)Math.round(getAngle(x, y));
			// Handles crossing 0/360. Old 10 and current 350 make old 370, a delta of -20, and the
			// knob turns 20 degrees clockwise.
			if(m_current_angle > 315 && m_old_angle < 45)
			{
				m_old_angle += 360;
			}
			if(m_current_angle < 45 && m_old_angle > 315)
			{
				m_old_angle -= 360;
			}
			m_delt_angle = m_current_angle - m_old_angle;
			// The delta is boxed as an Integer, which the handler casts back.
			m_display_handler.obtainMessage(2,m_delt_angle).sendToTarget();
			m_old_angle = m_current_angle;
		}
		default:
			break;
		}
		// Consuming every event keeps the move events of the gesture coming to this view.
		return true;
	}
	private static int getQuadrant(double x, double y)
	{
		if (x >= 0)
			return y >= 0 ? 1 : 4;
		else
			return y >= 0 ? 2 : 3;
	}
	
	private double getAngle(double xTouch, double yTouch)
	{
		double x = xTouch - (width / 2d);
		// Flips y so it points up, giving math angles from the center: right is 0 and up is 90.
		double y = height - yTouch - (height / 2d);
		
		// Quadrant 1 gives 0..90, quadrants 2 and 3 give 90..270 via 180 minus asin, and quadrant
		// 4 gives 270..360.
		switch (getQuadrant(x, y))
		{
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 2:
		case 3:
			return 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
		case 4:
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		default:
			return 0;
		}
	}
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawBitmap(m_progressOutsideBg, null, outside_rectBg, paint);
		canvas.save();
		// Rotates about the inner rect's center, which is the view's center.
		canvas.rotate(m_current_rotate_display_angle, inside_rectBg.left +  inside_rectBg.width()/2.0f, inside_rectBg.top + inside_rectBg.height()/2.0f);
		canvas.drawBitmap(m_progressInsideBg, null, inside_rectBg, paint);		
		canvas.restore();
	}
	
	
	@Override
	public void setSelected(boolean selected)
	{
		// Keeps its own flag instead of the base state and redraws only on a real change.
		if (this.selectState != selected)
		{
			this.selectState = selected;
			postInvalidate();
		}
	}
	
	@Override
	public boolean isSelected()
	{
		return this.selectState;
	}
	
	
	public int getProgress()	
	{
		return this.m_duty;
	}
	
	
	public void setProgress(int value)
	{
		if(value>=0 && value<=14)
		{
			// The input is treated as a 0..14 level and scaled back to 0..100. For example, 7
			// gives 50. The range check compares the value against that 0..14 level range.
			this.m_duty = Math.round(value/14f * 100);
			// Level 7 gives progress 50, so the angle is 50*2.7+225 = 360.
			this.m_current_rotate_display_angle = Math.round((this.m_duty) * (270.0f/maxProgress) + 225);
			postInvalidate();
		}		
	}
}
