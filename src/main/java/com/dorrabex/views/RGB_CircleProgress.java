/*
 * Shows a circular color picker: a fixed outer background, an inner ring rotated by
 * m_current_rotate_display_angle, and a center disc filled with the color read from a horizontal
 * color bar bitmap at the matching angle. Each drag move becomes an angle delta, posted as message
 * 2 to m_display_handler, which rotates the ring, samples the color, redraws and notifies the
 * listener with fromUser true. setProgress posts message 3 to turn to a preset angle and notifies
 * with fromUser false. updatePos sets the rotation directly without notifying. onLayout sizes the
 * rectangles that onDraw uses.
 */
package com.dorrabex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorrabex.R;

public class RGB_CircleProgress extends View {
    /**
     * newVal is the ARGB color sampled from the color bar; angle is the raw accumulated rotation,
     * which is not wrapped into 0..359.
     */
    public interface OnRGBValueChangeListener {
        void onRGBValueChange(int newVal,int angle,boolean fromUser);
    }
    private OnRGBValueChangeListener mRGBListener;

    public void setonRGBListener(OnRGBValueChangeListener l) {
        this.mRGBListener = l;
    }

    private void notifyRGBValueChange(int newVal, int angle,boolean fromuser) {
        if (null != mRGBListener) {
            mRGBListener.onRGBValueChange(newVal, angle, fromuser);
        }
    }

    public RGB_CircleProgress(Context context) {
        super(context);
        this.mContext = context;
        initDrawable();
    }

    public RGB_CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initDrawable();
    }

    public RGB_CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initDrawable();
    }

    String TAG = "circleSeek_v2";
    private int maxProgress = 360;//最大的进度值为MAX
    private int m_progress = 0;//当前的进度值
    private int height;
    private int width;
    double changeAngle;
    private Bitmap m_progressInsideBg;/*滚动的背景内环*/
    private Bitmap m_progressOutsideBg;
    private Bitmap m_color_value_bmp;
    private Bitmap m_color_pointer_bmp;
    private Bitmap m_color_accessory_bmp;
    /**
     * Color bar pixels per degree (bar width / 360), so angles 0..359 map to x below the bar
     * width; e.g. a 720 px bar gives 2.0, and angle 90 reads x 180.
     */
    private float  m_fInterval_per_pixel = 0.0f;
    private int m_nNewColorValue;
    private Paint m_paint = null;
    private Paint m_changeColorpaint = null;
    private Context mContext;

    RectF inside_rectBg = new RectF();
    RectF outside_rectBg = new RectF();
    RectF color_point_rectBg = new RectF();
    RectF color_accessry_rectBg = new RectF();
    RectF change_color_rectBg = new RectF();
    float last_x = 0,last_y = 0;
    float m_fOldAngle = 0.0f;

    /**
     * Preset rotations chosen by index in setProgress; an index outside 0..7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static int[] color_array_angle = {359, 300,270,240,178,117,50,30};

    int m_current_angle = 0;
    int m_old_angle = 0;
    int m_delt_angle = 0;
    /**
     * Accumulated rotation in degrees applied to the inner ring in onDraw; it is never wrapped, so
     * repeated drags can push it past ±360.
     */
    int m_current_rotate_display_angle = 0;

    private boolean m_bDownAction = false;
    private int  angle = 0;

	/**
	 * Handler() binds to the looper of the thread that builds the view, so rotation, color
	 * sampling and listener calls all run there.
	 */
	private Handler m_display_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Deltas still queued after ACTION_UP are dropped here, so the ring stops when the
				// finger lifts.
				if (m_bDownAction == true) {
					int delt_angle = (Integer) (msg.obj);
					// getAngle grows counterclockwise while canvas.rotate turns clockwise, so
					// subtracting makes the ring follow the finger.
					m_current_rotate_display_angle -= delt_angle;
					// Java % keeps the dividend's sign: a rotation of 400 gives (360 - 400) % 360
					// = -40, corrected below to 320.
					angle = (360 - m_current_rotate_display_angle) % 360;

					if (angle < 0) {
						angle += 360;
						angle = angle % 360;
					}

					// Only row 0 of the bar is read; the cast truncates, so x stays below the bar
					// width.
					m_nNewColorValue = m_color_value_bmp
							.getPixel((int) (angle * m_fInterval_per_pixel), 0);
					m_changeColorpaint.setColor(m_nNewColorValue);
					invalidate();

					notifyRGBValueChange(m_nNewColorValue,
							m_current_rotate_display_angle, true);
				}

				break;
			case 3:
				// Adds the offset computed by setProgress, so the rotation mod 360 lands on the
				// preset; msg.obj is not read in this case.
				m_current_rotate_display_angle += m_nRotate_Rangle;
				angle = (360 - m_current_rotate_display_angle) % 360;

				if (angle < 0) {
					angle += 360;
					angle = angle % 360;
				}

				m_nNewColorValue = m_color_value_bmp
						.getPixel((int) (angle * m_fInterval_per_pixel), 0);
				m_changeColorpaint.setColor(m_nNewColorValue);
				invalidate();

				notifyRGBValueChange(m_nNewColorValue,
						m_current_rotate_display_angle, false);
				break;
			}

		}
	};

	public void initDrawable()
    {
        // Bitmaps are decoded once here from the constructors, so layout and drawing can assume
        // they are non-null.
        m_progressInsideBg = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.rgb_inside_circle);

        m_progressOutsideBg = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.rgb_outside_bg);


        m_color_value_bmp = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.color_bar22);
        m_fInterval_per_pixel = m_color_value_bmp.getWidth()/360.0f;
        Log.e(TAG,"colorbar len = "+m_color_value_bmp.getWidth()+",m_fInterval_per_pixel = "+m_fInterval_per_pixel);

        m_color_pointer_bmp = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.color_pointer);
        m_color_accessory_bmp = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.color_accessory);

        m_paint = new Paint();
        m_paint.setDither(true);
        m_paint.setAntiAlias(true);
        m_changeColorpaint = new Paint();
        m_changeColorpaint.setAntiAlias(true);
        m_changeColorpaint.setDither(true);
        // Semi-transparent black fills the center disc until a color is first chosen.
        m_changeColorpaint.setColor(0x40000000);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {      
    	// circleXY is the shorter side, so the outer and inner rings share one centered square;
    	// the pointer bitmap keeps its own size and hangs from the top edge of that circle, and
    	// the accessory disc is a w3-wide square at the center.
    	if (changed) {
            //获取圆心的x坐标
            width = getWidth();
            height = getHeight();
            int circleXY =  width > height ? height : width;

            float center_x = width / 2;
            float center_y = height / 2;

            outside_rectBg.set(center_x - circleXY/2,center_y - circleXY/2,
                    center_x + circleXY/2,center_y + circleXY/2);

            inside_rectBg.set(center_x - circleXY/2,center_y - circleXY/2,
                    center_x + circleXY/2,center_y + circleXY/2);


            int w2 = m_color_pointer_bmp.getWidth();
            int h2 = m_color_pointer_bmp.getHeight();
            color_point_rectBg.set(center_x - w2/2,center_y - circleXY/2,
                   center_x + w2/2,center_y - circleXY/2+h2);

            int w3 = m_color_accessory_bmp.getWidth();
            color_accessry_rectBg.set(center_x - w3/2,center_y - w3/2,
                     center_x + w3/2,center_y + w3/2);

        }

        super.onLayout(changed, left, top, right, bottom);
    }
    

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }


    
    /**
     * 根据触摸的位置，计算改该位置所在的角度
     * 
     * @param xTouch
     * @param yTouch
     * @return
     */
    private double getAngle(double xTouch, double yTouch) {
        // Shifts to center-origin coordinates with y pointing up; the result is degrees
        // counterclockwise from the positive x-axis, in 0 up to 360. Directly above gives asin(1)
        // = 90, directly left gives 180 - 0 = 180, and a point below-right gives 360 plus a
        // negative asin. A touch exactly at the center yields 0/0 = NaN, which Math.round turns
        // into 0.
        double x = xTouch - (width / 2d);
        double y = height - yTouch - (height / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
            case 3:
                return 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                // ignore, does not happen
                return 0;
        }
    }
    
    /**
     * 根据当前的角度计算出所在的象限
     * 
     * @param x
     * @param y
     * @return
     */
    private static int getQuadrant(double x, double y) {
        // Points on the y-axis count as the right half, and points on the x-axis count as the
        // upper half.
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float eventX = event.getX();
		float eventY = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Down only records the starting angle; the ring does not turn until a move arrives.
			m_old_angle = (int) Math.round(getAngle(eventX, eventY));
			m_bDownAction = true;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			m_current_angle = (int) Math.round(getAngle(eventX, eventY));

			// Unwraps crossings of 0/360: old 10 and current 350 make old 370, giving delta -20
			// rather than +340; old 350 and current 5 make old -10, giving +15.
			if (m_current_angle > 315 && m_old_angle < 45) {
				m_old_angle += 360;
			}
			if (m_current_angle < 45 && m_old_angle > 315) {
				m_old_angle -= 360;
			}

			m_delt_angle = m_current_angle - m_old_angle;
			// The delta is queued rather than applied here; the handler does the rotation and
			// notification.
			m_display_handler.obtainMessage(2, m_delt_angle).sendToTarget();
			m_old_angle = m_current_angle;

		}
			break;
		case MotionEvent.ACTION_UP: {
			Log.e(TAG, "----action up ----");
			m_bDownAction = false;
		}
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

    // 设置当前的旋转角度并刷新颜色
    public void updatePos(int angle)
    {
    	// Uses the same angle-to-color mapping as the handler, but sets an absolute rotation and
    	// does not call the listener.
    	m_current_rotate_display_angle = angle;

			Log.e(TAG, "m_current_rotate_display_angle "
					+ m_current_rotate_display_angle);
			int compute_angle = (360 - m_current_rotate_display_angle) % 360;
			if (compute_angle < 0) {
				compute_angle += 360;
				compute_angle = compute_angle % 360;
			}
			m_nNewColorValue = m_color_value_bmp
					.getPixel((int) (compute_angle * m_fInterval_per_pixel), 0);
			m_changeColorpaint.setColor(m_nNewColorValue);
			invalidate();

			return;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer background is drawn unrotated. The inner ring is rotated about its center
        // between save and restore, so the disc, pointer and accessory drawn after it stay fixed.
        // The accessory bitmap is drawn last, over the colored disc.
        canvas.drawBitmap(m_progressOutsideBg, null, outside_rectBg, m_paint);
        canvas.save();
        canvas.rotate(m_current_rotate_display_angle,
                inside_rectBg.left+inside_rectBg.width()/2.0f,
                inside_rectBg.top+inside_rectBg.height()/2.0f);
        canvas.drawBitmap(m_progressInsideBg, null, inside_rectBg, m_paint);
        canvas.restore();
        canvas.drawArc(color_accessry_rectBg, 0, 360, true,   m_changeColorpaint);
        canvas.drawBitmap(m_color_pointer_bmp, null,color_point_rectBg,m_paint);
        canvas.drawBitmap(m_color_accessory_bmp, null,color_accessry_rectBg,null);
    }

    private boolean selectState = false;
    /**
     * Changes only this field and redraws when the value differs; View's own selected state is
     * left as is because super is not called.
     */
    public void setSelected(boolean select) {
        if(selectState != select) {
            this.selectState = select;
            postInvalidate();
        }
    } 
    
    public boolean isSelected() {
        return selectState;
    }
    
    public int getProgress() {
        return m_progress;
    }
    
    private int delt_angle = 2;
    private int m_nRotate_Rangle = 0;
    private int m_ndiff = 0;
    /**
     * 旋转到 color_array_angle 中指定下标的预设角度
     * 
     * @param color
     */
    public void setProgress(final int color) {
        
    	// The offset is congruent to preset minus rotation (mod 360). With rotation 100 and preset
    	// 300 it is 200, so the ring ends at 300. The offset can be negative when the rotation
    	// exceeds the preset plus 360, yet it still lands on the preset mod 360.
    	m_nRotate_Rangle = (color_array_angle[color]
				- m_current_rotate_display_angle + 360) % 360;
		m_ndiff = m_nRotate_Rangle;
		// Clearing the down flag makes any queued drag deltas be ignored, so they cannot move the
		// ring off the preset.
		m_bDownAction = false;
		m_display_handler.obtainMessage(3, delt_angle).sendToTarget();

    }
}
