/*
 * Shows the five video picture values and keeps them in step with the head unit. onStart shows the
 * values last saved and registers this screen with the BluetoothManager singleton. Each value
 * callback then saves the new value and shows it, so the next onStart begins from it. The exit
 * button beeps on press. On release it sends a two-byte command, saves a sub view id and closes
 * with a slide. Mode and sub view switches are followed only while this screen is in front.
 */
package com.dorrabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;

/**
 * The video settings screen (sub view 81): shows brightness, contrast, hue, saturation and
 * sharpness as saved and as the head unit reports them.
 */
public class SettingVideoActivity extends Activity implements
		BluetoothManager.OnVideoBrightnessChangeListener, BluetoothManager.OnVideoContrastChangeListener,
		BluetoothManager.OnVideoHueChangeListener, BluetoothManager.OnVideoSaturationChangeListener,
		BluetoothManager.OnVideoSharpChangeListener, BluetoothManager.OnSubViewChangeListener,
		BluetoothManager.OnSunplusDataChangeListener {

	/**
	 * Assigned in onStart, and the exit listener relies on onStart having run before any touch
	 * arrives.
	 */
	private BluetoothManager m_BluetoothManager = null;
	/**
	 * True only between onResume and onPause, so switch requests that arrive while another screen
	 * covers this one are ignored.
	 */
	private boolean m_bIsMyUI = false;

	private TextView m_brightnessTextView;
	private TextView m_contrastTextView;
	private TextView m_hueTextView;
	private TextView m_saturationTextView;
	private TextView m_sharpnessTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_video);

		m_brightnessTextView = (TextView) findViewById(R.id.video_brightness_value);
		m_contrastTextView = (TextView) findViewById(R.id.video_contrast_value);
		m_hueTextView = (TextView) findViewById(R.id.video_hue_value);
		m_saturationTextView = (TextView) findViewById(R.id.video_saturation_value);
		m_sharpnessTextView = (TextView) findViewById(R.id.video_sharpness_value);

		ImageButton exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
		exitBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The beep goes on press; the command, the saved id and the close wait for
				// release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					byte[] sendDatas = {0x03, 0x5b};
					m_BluetoothManager.write_with_crc(sendDatas);
					MyUtils.WriteValueToSaveFile(SettingVideoActivity.this, "current.sub.view.id", 254);
					// RESULT_OK with an empty intent tells the caller the screen closed through
					// its own button.
					setResult(RESULT_OK, new Intent());
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs for each event.
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Shown before the listeners are set, so the saved values appear at once and any later
		// report from the head unit overwrites them.
		showValue(m_brightnessTextView, AppGlobal.VIDEO_BRIGHTNESS_VALUE);
		showValue(m_contrastTextView, AppGlobal.VIDEO_CONTRAST_VALUE);
		showValue(m_hueTextView, AppGlobal.VIDEO_HUE_VALUE);
		showValue(m_saturationTextView, AppGlobal.VIDEO_SATURATION_VALUE);
		showValue(m_sharpnessTextView, AppGlobal.VIDEO_SHARPNESS_VALUE);

		// Registered on every onStart, so returning to this screen hooks it up again.
		m_BluetoothManager = BluetoothManager.getInstance();
		m_BluetoothManager.setonBrightnessChangeListener(this);
		m_BluetoothManager.setonContrastChangeListener(this);
		m_BluetoothManager.setonHueChangeListener(this);
		m_BluetoothManager.setonSaturationChangeListener(this);
		m_BluetoothManager.setonSharpChangeListener(this);
		m_BluetoothManager.setonSubViewChangeListener(this);
		m_BluetoothManager.setonSunplusDataChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		m_bIsMyUI = false;
	}

	private void showValue(TextView textView, String key) {
		// A key that was never saved reads as the default 0.
		textView.setText(Integer.toString(MyUtils.ReadSaveValue(this, AppGlobal.SAVE_PATH, key, 0)));
	}

	private void updateValue(TextView textView, String key, int value) {
		// Saved first, so the value survives leaving the screen and is what showValue reads next
		// time.
		MyUtils.WriteValueToSaveFile(this, key, value);
		textView.setText(Integer.toString(value));
	}

	@Override
	public void onVideoBrightnessChange(int value) {
		updateValue(m_brightnessTextView, AppGlobal.VIDEO_BRIGHTNESS_VALUE, value);
	}

	@Override
	public void onVideoContrastChange(int value) {
		updateValue(m_contrastTextView, AppGlobal.VIDEO_CONTRAST_VALUE, value);
	}

	@Override
	public void onVideoHueChange(int value) {
		updateValue(m_hueTextView, AppGlobal.VIDEO_HUE_VALUE, value);
	}

	@Override
	public void onVideoSaturationChange(int value) {
		updateValue(m_saturationTextView, AppGlobal.VIDEO_SATURATION_VALUE, value);
	}

	@Override
	public void onVideoSharpChange(int value) {
		updateValue(m_sharpnessTextView, AppGlobal.VIDEO_SHARPNESS_VALUE, value);
	}

	@Override
	public void onSwitchModeChange(int nMode) {
		// Ignored unless this screen is the one in front.
		if (m_bIsMyUI) {
			EventUtils.switchMainView(this, nMode);
		}
	}

	@Override
	public void onSubViewChange(int subViewId) {
		// Uses the same in-front check as onSwitchModeChange.
		if (m_bIsMyUI) {
			EventUtils.switchSubView(this, subViewId);
		}
	}
}
