package com.dorrabex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrabex.ap.Ap;

/**
 * The fader/balance pad: a ball dragged in a square. Across is balance, down is fader, each
 * 0..2R for the range R. In 3-way crossover mode (Ap's audioAp.xoverType 1) the fader direction
 * is greyed and locked.
 */
public class FlipBallView extends View {

	public interface OnFlipBall_FadValueChangeListener {
		void onFlipBall_BalFadValueChange(int nBalance, int nFader);
	}

	private static final float BALL_RADIUS_DP = 12;

	private OnFlipBall_FadValueChangeListener mListener;
	private int mRange = 7;
	private int mFader = 7;
	private int mBalance = 7;
	private boolean mFaderLocked = false;
	private final Paint mPadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBallRadius;

	public FlipBallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBallRadius = BALL_RADIUS_DP * context.getResources().getDisplayMetrics().density;
		mPadPaint.setColor(Color.rgb(0x37, 0x47, 0x4F));
	}

	public void setonFlipBall_BalFadListener(OnFlipBall_FadValueChangeListener listener) {
		mListener = listener;
	}

	public void setRange(int range) {
		mRange = range;
		// Only the top is cut to the new 2R; the bottom of 0 always holds.
		mFader = Math.min(mFader, 2 * range);
		mBalance = Math.min(mBalance, 2 * range);
		invalidate();
	}

	/** Places the ball; both values are offset by the range (0..2R). */
	public void setFadBalChange(int fader, int balance) {
		mFader = clamp(fader);
		mBalance = clamp(balance);
		invalidate();
	}

	/** Follows the crossover type: in 3-way mode the fader direction is locked. */
	public void setFadBalEnable() {
		// Needs the application object to be Ap; any other class makes this cast throw.
		mFaderLocked = ((Ap) getContext().getApplicationContext()).audioAp.xoverType == 1;
		invalidate();
	}

	private int clamp(int value) {
		return Math.max(0, Math.min(2 * mRange, value));
	}

	/** The value 0..2R for a position along a side of the given length. */
	int valueAt(float pos, int length) {
		float usable = length - 2 * mBallRadius;
		// A side no longer than the ball, or a range of 0, gives the middle value R.
		if (usable <= 0 || mRange <= 0) {
			return mRange;
		}
		// Example: width 200 px and ball radius 24 px leave 152 px; with R 7, x 100 gives
		// (100-24)/152*14 = 7.
		return clamp(Math.round((pos - mBallRadius) / usable * 2 * mRange));
	}

	private float positionOf(int value, int length) {
		float usable = length - 2 * mBallRadius;
		// The inverse of valueAt, so a value set from code puts the ball where a touch would give
		// that value.
		return mBallRadius + (mRange <= 0 ? usable / 2 : usable * value / (2f * mRange));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				int balance = valueAt(event.getX(), getWidth());
				// While locked, the fader keeps its value whatever the vertical position.
				int fader = mFaderLocked ? mFader : valueAt(event.getY(), getHeight());
				// ACTION_DOWN always reports, even on the ball's own spot, so a plain tap is
				// heard.
				if (balance != mBalance || fader != mFader || event.getAction() == MotionEvent.ACTION_DOWN) {
					mBalance = balance;
					mFader = fader;
					invalidate();
					if (mListener != null) {
						mListener.onFlipBall_BalFadValueChange(mBalance, mFader);
					}
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPadPaint);
		mBallPaint.setColor(mFaderLocked ? Color.GRAY : Color.rgb(0xFF, 0xB3, 0x00));
		canvas.drawCircle(positionOf(mBalance, getWidth()), positionOf(mFader, getHeight()), mBallRadius, mBallPaint);
	}
}
