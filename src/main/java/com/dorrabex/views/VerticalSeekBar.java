/*
 * Turns the platform SeekBar upright by swapping width and height in measuring and sizing, and by
 * rotating the canvas a quarter turn before the normal drawing. Touches are handled here rather
 * than by the base class. A vertical position maps to a progress value, with the top as the
 * maximum. The listener stored by setOnSeekBarChangeListener is told of the start, of throttled
 * changes and of the stop. A touch down also asks the BluetoothManager singleton to sendBeeVoice.
 * setMax and setThumb keep copies of the maximum and the thumb, which setProgress uses to place
 * the thumb.
 */
package com.dorrabex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dorrabex.BluetoothManager;

public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    private Drawable mThumb;
    private String TAG = "VerticalSeekBar";
    private int m_nOldProgress = -1;
    /**
     * Time of the last change sent to the listener, used to space those calls more than 25 ms
     * apart.
     */
    private long m_nOldMoveTime = 0;
    private int mHeight = 0;
    private int mWidth = 0;
    private int mProgress = 0;
    private float m_scale = 0;
    private boolean  m_bTouchDown = false;
    public VerticalSeekBar(Context context) {
        super(context);
    }
    
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Keeps its own reference because onTouchEvent calls the listener directly.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
    	super.setOnSeekBarChangeListener(onSeekBarChangeListener);
        this.mOnSeekBarChangeListener = onSeekBarChangeListener;
    }
    /**
     * Copy of the maximum kept by setMax; setProgress divides by it to get the thumb's fraction of
     * the track.
     */
    private int mMax;
    public void setMax(int nMax)
    {
    	super.setMax(nMax);
    	mMax = nMax;
    }
    public void setProgress(int nProgress)
    {
    	super.setProgress(nProgress);
    	mHeight   = getHeight();
        mWidth    = getWidth();
        mProgress = getProgress();
        // Before layout the height is zero, so only the base progress is stored and the thumb is
        // left where it is.
        if(mHeight == 0)
        	return;
        
        // For example, progress 30 of a maximum of 120 gives 0.25 of the track. The view height is
        // passed as the track length because the bar is drawn rotated.
        m_scale = (float)nProgress/mMax;
        if(mThumb != null)
 	   	{
 	   		setThumbPos(getHeight(), mThumb, m_scale, Integer.MIN_VALUE);
 	   		invalidate();
 	   	}
    }
    
    /**
     * Works in the unrotated frame, where the track runs along w. With w 400, no padding, a thumb
     * 40 wide and a thumb offset of 10, available is 380, so scale 0.75 puts the thumb's left edge
     * at 285. A gap of Integer.MIN_VALUE keeps the thumb's current top and bottom.
     */
    private void setThumbPos(int w, Drawable thumb, float scale, int gap) {
           int available = w - getPaddingLeft() - getPaddingRight();
           int thumbWidth = thumb.getIntrinsicWidth();
           int thumbHeight = thumb.getIntrinsicHeight();
           available -= thumbWidth;
        
          // The extra space for the thumb to move on the track
          available += getThumbOffset() * 2;

          int thumbPos = (int) (scale * available);

          int topBound, bottomBound;
          if (gap == Integer.MIN_VALUE) {
                     Rect oldBounds = thumb.getBounds();
                     topBound = oldBounds.top;
                     bottomBound = oldBounds.bottom;
          } else {
                     topBound = gap;
                     bottomBound = gap + thumbHeight;
          }
          thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
    }
    
    public void setThumb(Drawable thumb){
        mThumb = thumb;
        super.setThumb(thumb);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
           // Width and height are swapped so the base class lays out its track along the view's
           // height.
           super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                     int heightMeasureSpec) {
           // Measures with the specs swapped, then swaps the result back, so the view is tall
           // where the horizontal bar would be wide.
           super.onMeasure(heightMeasureSpec, widthMeasureSpec);
           setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    
 // 旋转画布，使进度条纵向绘制
    protected void onDraw(Canvas c) {
           // Rotating by -90 degrees and shifting by the height maps the base class's
           // left-to-right track onto bottom-to-top, so the maximum ends up at the top.
           c.rotate(-90);
           c.translate(-getHeight(), 0);

           super.onDraw(c);
    }
    
    //传递拖动信息
    public boolean onTouchEvent(MotionEvent event) {

           if (!isEnabled()) {
                     return false;
           }

           switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN:
        	   m_bTouchDown = true;
			  
			   if (mOnSeekBarChangeListener != null) {
					mOnSeekBarChangeListener.onStartTrackingTouch(this);
           	   }
        	   BluetoothManager.getInstance().sendBeeVoice();
        	   break;
           case MotionEvent.ACTION_MOVE:
                     // The top maps to the maximum: with max 100 and height 400, y 100 gives 100 -
                     // 25 = 75. For touches beyond the ends, the base setProgress clamps the
                     // stored value.
                     int pr = mMax - (int) (getMax() * event.getY() / getHeight());
                     
                     setProgress(pr);
                     // Called with the current size, which the override swaps before passing it on
                     // to the base class.
                     onSizeChanged(getWidth(), getHeight(), 0, 0);
                     
                     long nNowTime = System.currentTimeMillis();
                     
                     // Only calls more than 25 ms apart reach the listener. The value sent is the
                     // stored progress, and the touch-down flag is passed as fromUser.
                     if (mOnSeekBarChangeListener != null && nNowTime - m_nOldMoveTime > 25) {
                    	 mOnSeekBarChangeListener.onProgressChanged(this, this.getProgress(), m_bTouchDown);
                    	 m_nOldProgress = pr;
                    	 m_nOldMoveTime = nNowTime;
                   	}
                     
                     break;
           case MotionEvent.ACTION_UP:
   		   case MotionEvent.ACTION_CANCEL:
        	   // Uses the same mapping as the move case, so the final value follows the lift point
        	   // even when the last move was throttled.
        	   int prog = getMax() - (int) (getMax() * event.getY() / getHeight());
               setProgress(prog);
               
               onSizeChanged(getWidth(), getHeight(), 0, 0);
               
        	   m_bTouchDown = false;
        	   if (mOnSeekBarChangeListener != null) {
        		    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
               break;
           }
           return true;
    }
}
