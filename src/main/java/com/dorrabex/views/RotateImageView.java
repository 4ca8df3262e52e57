/*
 * Draws an ImageView's drawable spinning about its center, with the view forced square. While the
 * view is attached, a java.util.Timer fires every 60 ms on its own thread and sends a message to a
 * handler. The handler redraws only while play() has set m_bPlaying. Each onDraw advances the
 * angle by 0.5°, so the spin speed follows how often the view redraws. stop() only pauses the
 * redraws; detaching cancels the timer.
 */
package com.dorrabex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 旋转的动画
 */
public class RotateImageView extends ImageView {
    private int mWidth;
    private String TAG = RotateImageView.class.getSimpleName();

    private RectF mRect;
    private Paint mPaint;
    float hourRotate = 0.f;
    private boolean m_bPlaying = false;

    /**
     * Message code passed from the timer task to the handler.
     */
    private final int TIMER_FLASH = 17;
    private Timer m_timer = null;
    private MyTimerTask m_timerTask = null;

    private boolean mAttached = false;
    
    /**
     * This constructor skips initView, so mPaint stays null; drawBitmap accepts a null paint.
     */
    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
    	mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DITHER_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 在转盘的背景下。控件的宽高是一样的。
        mWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // 强制改为正方形
        setMeasuredDimension(mWidth, mWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn and the angle does not advance.
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // A BitmapDrawable gives its own bitmap; any other drawable is rendered to a new ARGB_8888
        // bitmap on every draw, which needs a positive intrinsic width and height.
        Bitmap Drawable_b = drawableToBitmap(d);

        // At 0.5° per draw, a full turn takes 720 draws, about 43 s if only the 60 ms timer
        // triggers them.
        hourRotate+=0.5f;
		if (hourRotate >= 360) {
			hourRotate = 0;
		}

        canvas.rotate(hourRotate,mRect.left+mRect.width()/2.0f,mRect.top+mRect.height()/2.0f);
        canvas.drawBitmap(Drawable_b, null, mRect, mPaint);

    }
   
    private Bitmap drawableToBitmap(Drawable drawable) {

		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;

	}
    
    public void run()
    {
    	// Cancels any previous timer first, so repeated calls never leave two timers firing.
    	if(m_timerTask != null)
    	{    		
    		m_timerTask.cancel();
    		m_timerTask = null;
    	}
    	if(m_timer != null)
    	{
    	 	m_timer.cancel();
    	 	m_timer = null;
    	}
    	 		
    	m_timer = new  Timer();	   
    	m_timerTask = new MyTimerTask();
    	
    	// No initial delay, then one tick every 60 ms.
    	m_timer.schedule(m_timerTask, 0, 60);
    }
    
    public void play() 
    {	
    	m_bPlaying = true;
    }
    
    public void stop()
    {
    	m_bPlaying = false;
    }
    
    private class MyTimerTask extends TimerTask {
    	public MyTimerTask() {}

    	@Override
        public void run() {
            // This runs on the timer's background thread, so it only hands a message to the
            // handler instead of touching the view.
            Message msg = new Message();
            msg.what = TIMER_FLASH;
            handler.sendMessage(msg);
        }
    }

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == TIMER_FLASH) {
				// Ticks keep arriving while stopped; they are simply ignored until play() is
				// called.
				if (m_bPlaying) {
					postInvalidate();
				}
			}
		}
	};
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The flag stops a second attach from starting another timer before detach has cleared it.
		if (!mAttached) {
			mAttached = true;
			run();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mAttached = false;
		// Cancelling both ends the timer thread; messages already queued may still arrive but only
		// request a redraw.
		if(m_timerTask != null)
		{
			m_timerTask.cancel();
			m_timerTask = null;
		}
		
		if(m_timer != null)
		{		
		 	m_timer.cancel();
		 	m_timer = null;
		}
		
		System.gc();
	}
}
