package com.dorrabex.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animations and a screen state check shared by the screens.
 */
public class ScreenUtils {

	/** The shake of a focused button, as MainActivity builds its own. */
	public static RotateAnimation getRotateAnimation() {
		// Swings from 3 to -3 degrees about the centre for 100 ms each way and repeats until
		// cancelled, so one full shake takes 200 ms.
		RotateAnimation animation = new RotateAnimation(3, -3,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}

	/** Slides a view in from the right. */
	public static TranslateAnimation getTranslateAnimation_R2L() {
		// Starts one own width to the right and ends in place after 300 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		return animation;
	}

	/** Slides a view out to the right. */
	public static TranslateAnimation getTranslateAnimation_L2R() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		return animation;
	}

	/** True while the screen is on and not behind the keyguard, so a screen may be switched. */
	public static boolean isScreenOnOrIsKeyguardLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// Both are needed: a screen that is on may still be behind the keyguard.
		return pm.isInteractive() && !km.isKeyguardLocked();
	}
}
