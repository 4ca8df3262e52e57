/*
 * Spins a bitmap slowly inside a square area of the view. Attaching to a window loads the bitmap
 * and starts a timer that fires every 50 ms. Each tick goes through the handler, which asks for a
 * redraw only while play() has set the playing flag. Each draw turns the bitmap half a degree
 * further. The first layout calls init to build the source and target rectangles, and detaching
 * cancels the timer and drops the bitmap.
 */
package com.dorrabex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorrabex.R;

import java.util.Timer;
import java.util.TimerTask;

public class RotateView extends View {
	private Bitmap    mRotateBgBmp     = null;
	private Rect      mSrcBmpRt        ;
	private Rect      mCanvasRt        ; 
	private Paint     oObjectPaint     = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private boolean   m_bPlaying 		= false;
	int m_nCanvasWidth = 0;
	int m_nCanvasHeight = 0;
	String TAG = "RotateView";
	public RotateView(Context context) {
		super(context);		
	}
	
	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RotateView(Context context, AttributeSet attrs,int defStyle) {  
        super(context, attrs, defStyle);   
    }
	
	/**
	 * Runs on the timer's own thread, so it only sends a message and leaves the redraw decision to
	 * the handler.
	 */
	private class MyTimerTask extends TimerTask { 
		@Override
		public void run() {
			Message message = new Message();
			message.what = TIMER_FLASH;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Cancels any earlier timer and task before scheduling, so repeated calls leave a single 50 ms
	 * ticker running, which first fires with no delay.
	 */
	public void run() {
		if(m_timerTask != null) {
			m_timerTask.cancel();
			m_timerTask = null;
		}
		
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	
		m_timer = new Timer();
		m_timerTask = new MyTimerTask();
		m_timer.schedule(m_timerTask, 0, 50);	
	}
	
	public void play()
	{
		m_bPlaying = true;
	}
	
	public void stop()
	{
		m_bPlaying = false;
	}
	
	@Override
	    public void onAttachedToWindow() {
	        super.onAttachedToWindow();
	        Log.e(TAG, "onAttachedToWindow");
	        if(mRotateBgBmp == null)
	        mRotateBgBmp = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.default_details_bg_logo)).getBitmap();
	        // mAttached stops a second attach without a detach in between from starting another
	        // timer.
	        if (!mAttached) {
				mAttached = true;
				run();
			}
	    }

	    @Override
	    public void onDetachedFromWindow() {
	        super.onDetachedFromWindow();
	        Log.e(TAG, "onDetachedFromWindow");
            // The bitmap reference is set to null so that the next attach loads it again.
            if(mRotateBgBmp != null)
            {
            	mRotateBgBmp = null;
            }
			mAttached = false;
			
			if(m_timerTask != null) {
				m_timerTask.cancel();
				m_timerTask = null;
			}
			
			if(m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}
	    }
	
	/**
	 * Builds a source rectangle covering the whole bitmap and an empty target rectangle that
	 * onLayout fills. It needs the bitmap's size, so it loads the bitmap when it is absent.
	 */
	public void init()
	{
		Log.e(TAG, "init usb RotateBgBmp.....");
		if(mRotateBgBmp == null)
        mRotateBgBmp = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.default_details_bg_logo)).getBitmap();
        
        m_nBmpWidth  = mRotateBgBmp.getWidth();
        m_nBmpHeight = mRotateBgBmp.getHeight();
        mSrcBmpRt    = new Rect();
        mSrcBmpRt.left	  = 0;
        mSrcBmpRt.top	  = 0;
        mSrcBmpRt.right   = mRotateBgBmp.getWidth();
        mSrcBmpRt.bottom  = mRotateBgBmp.getHeight();
        
        mCanvasRt     = new Rect();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {

		// Layout can come before any explicit init call, and the target rectangle filled below
		// must already exist.
		if (mCanvasRt == null)
			init();

		if (changed) {

			m_nCanvasWidth  = getWidth();
			m_nCanvasHeight = getHeight();

			// The target is the largest square that fits, centred horizontally and kept at the
			// top: a 400 by 300 view gives side 300, left 50, right 350 and bottom 300.
			int lMinLen = Math.min(m_nCanvasWidth, m_nCanvasHeight);

			mCanvasRt.left = (m_nCanvasWidth - lMinLen) / 2;
			mCanvasRt.top = 0;
			mCanvasRt.right = mCanvasRt.left + lMinLen;
			mCanvasRt.bottom = mCanvasRt.top + lMinLen;
		}

		super.onLayout(changed, left, top, right, bottom);
	}
	 /**
	  * Current angle in degrees, kept from 0 up to but not including 360 by onDraw.
	  */
	 float hourRotate = 0; 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each draw adds 0.5 degrees; at one draw per 50 ms tick that is 10 degrees a second, a
		// full turn in about 36 seconds, though any other invalidation also advances it.
		hourRotate += 0.5;  
        if(hourRotate >= 360) hourRotate = 0;  
        // The rotation pivots on the centre of the target square so the bitmap turns in place, and
        // restore undoes it for any later drawing.
        canvas.save();  
        canvas.rotate(hourRotate, mCanvasRt.left + mCanvasRt.width()/2, mCanvasRt.top + mCanvasRt.height()/2);  
        canvas.drawBitmap(mRotateBgBmp, mSrcBmpRt, mCanvasRt, oObjectPaint);
        canvas.restore();
	}
	
	private Timer m_timer = null;
    private MyTimerTask m_timerTask = null;
    private final int TIMER_FLASH = 0x11;
    private boolean mAttached = false;
    /**
     * Created without a looper argument, so it handles messages on the thread that built the view.
     * The playing flag is checked here, so while stopped the timer keeps ticking but no frames are
     * requested.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case TIMER_FLASH:
                {
                    if(m_bPlaying)
                        postInvalidate();
                    break;
                }
            }
        }
    };
    private int m_nBmpWidth = 0;
    private int m_nBmpHeight = 0;
}
