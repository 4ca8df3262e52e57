/*
 * Runs a settings screen that drives a device over the shared BluetoothManager link, sending short
 * byte commands through write_with_crc and showing a volume panel. onStart restores the saved
 * sub-view and main-view ids, then registers this instance for every BluetoothManager callback.
 * The callbacks act only while m_bIsMyUI is true, which holds between onResume and onPause. Volume
 * and mute live in m_nVolume and m_nMute: they are loaded from the save file, changed by the panel
 * controls or by device callbacks, and written back. m_VolumeHandler ticks once a second and hides
 * the panel after three idle ticks, while prepareData builds the setup buttons from a saved type.
 */
package com.dorrabex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorrabex.BluetoothManager.OnBTDisconnectListener;
import com.dorrabex.BluetoothManager.OnBTStatusChangeListener;
import com.dorrabex.BluetoothManager.OnMuteChangeListener;
import com.dorrabex.BluetoothManager.OnSignalChangeListener;
import com.dorrabex.BluetoothManager.OnSubViewChangeListener;
import com.dorrabex.BluetoothManager.OnSunplusDataChangeListener;
import com.dorrabex.BluetoothManager.OnVolumeChangeListener;
import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;

/**
 * Implements the seven BluetoothManager listener interfaces; the matching setters in onStart
 * register this instance for all of them.
 */
public class SettingActivity extends Activity implements
		OnBTDisconnectListener, OnBTStatusChangeListener, OnSignalChangeListener,
		OnSubViewChangeListener, OnSunplusDataChangeListener, OnMuteChangeListener, OnVolumeChangeListener {

	private String TAG = "setting";
	private Context context;
	private BluetoothManager m_BluetoothManager = null;
	/**
	 * Main-view id read from the save file in onStart, where 0xA0 closes the screen;
	 * onSwitchModeChange replaces it with the result of EventUtils.switchMainView.
	 */
	private int m_uiID = 0;
	/**
	 * Set true in onResume and false in onPause; every Bluetooth callback except onMuteChange's
	 * stored value checks it, so a paused instance ignores device events.
	 */
	private boolean m_bIsMyUI = false;
	private Ap ap;

	private LinearLayout m_Layout1, m_Layout2, m_Layout3;
	private SeekBar m_volSeekBar;
	private ImageButton m_volAddBtn;
	private ImageButton m_volSubBtn;
	private ImageButton m_volMuteBtn;
	private ImageButton m_chg_pwd_Btn;
	/**
	 * These press flags are read by m_VolumeHandler; while any is true the idle count is reset, so
	 * the panel stays open as long as a control is held.
	 */
	private boolean m_bVolSeekBarTouch = false;
	/**
	 * Press start time in milliseconds; on release, a press shorter than 400 ms counts as one
	 * volume step.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;
	private int m_nOldMute = 0;
	/**
	 * Volume seen at the previous handler tick. The title button sets it to 0xFF when opening the
	 * panel, so unless m_nVolume equals 0xFF the first tick counts as a change.
	 */
	private int m_nOldVolume = 0;
	private int m_nMute = 0;
	private int m_nVolume = 0;
	/**
	 * Number of consecutive idle handler ticks; the panel hides when it reaches 3.
	 */
	private int m_nCount = 0;
	/**
	 * Handler message codes: SEND_VOLUME_MSG applies msg.arg1 as a volume, and
	 * SAMPLE_DATA_CHANGE_MSG is the once-a-second panel tick.
	 */
	private final int SEND_VOLUME_MSG = 0x01;
	private final int SAMPLE_DATA_CHANGE_MSG = 0x02;

	private ImageButton m_exitBtn, m_volBtn;
	private LinearLayout m_volumeLayout;
	private TextView m_volTextView;
	private LinearLayout m_setup_parent_layout;
	private ImageButton m_rgb_Btn;
	private ImageButton m_background_Btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "++ onCreate ++");
		context = this;
		ap = (Ap) this.getApplicationContext();
		// Get local Bluetooth adapter
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Close if Bluetooth is not supported or not enabled
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			// finish() only schedules closing, so initActivity below still runs and the layout is
			// built anyway.
			finish();
		}
		this.initActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		int subViewId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"current.sub.view.id", -1);
		// Masking keeps only the low byte, so the default -1 becomes the byte 0xFF before
		// conversion; switchSubView reacts only to 0x07 and 0x08.
		subViewId = ByteUtils.byteToUInt((byte) (subViewId & 0xFF));
		Log.e(TAG, "onstart ... subViewId = " + subViewId);
		this.switchSubView(subViewId);

		m_uiID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"current.main.view.id", 0x00);
		Log.d(TAG, "" + m_uiID);

		if (m_uiID == 0xA0) {
			finish();
		}

		// Listeners are registered on every onStart, so this instance again receives events when
		// the screen returns from another activity.
		m_BluetoothManager = BluetoothManager.getInstance();
		if (m_BluetoothManager != null) {
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonSubViewChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonSignalChangeListener(this);
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
		}
		BluetoothManager.getInstance().setOldSubView();
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		m_bIsMyUI = false;
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}

	public void initActivity() {
		setContentView(R.layout.setting);

		m_exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
		// The quit button beeps on press and sends {0x03, 0x38} on release; returning false leaves
		// the button's normal touch handling in place.
		m_exitBtn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x38 });
				}
				return false;
			}
		});

		m_setup_parent_layout = (LinearLayout) findViewById(R.id.global_setting_layout);
		int nGlobalSetupType = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"global.setup.type", 0);
		Log.e(TAG, "nGlobalSetupType = " + nGlobalSetupType);
		prepareData(nGlobalSetupType);

		m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
		m_volumeLayout.setVisibility(View.INVISIBLE);
		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0x00);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
				: R.drawable.vol_title_icon);

		// On release the title volume button shows the panel and restarts the one-second tick;
		// removing pending ticks first keeps only one tick scheduled.
		m_volBtn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					openVolumeLayout();
					m_nOldVolume = 0xFF;
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return false;
			}
		});

		initVolumeLayout();
	}

	/**
	 * Back stops the panel tick and sends the same {0x03, 0x38} command as the quit button, then
	 * leaves the key to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x38 });
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the whole layout, so every view field is rebound to the new views and volume and
	 * mute are read again from the save file.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initActivity();
	}

	/** Listen for BT Switch Mode Change changes */
	public void onSwitchModeChange(int mode) {
		Log.e(TAG, "recv mode = " + mode + "" + m_bIsMyUI);
		if (m_bIsMyUI) {
			m_uiID = EventUtils.switchMainView(this, mode);
		}
	}

	/**
	 * Request code 18 is shared by the RGB and wallpaper screens; if either returns RESULT_OK,
	 * this screen closes as well.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 18) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	/**
	 * Opens the RGB screen for 0x07 and the wallpaper screen for 0x08, both with a left slide; any
	 * other mode, including 0xFF, does nothing.
	 */
	public void switchSubView(int mode) {
		Log.d(TAG, "switchSubView mode " + mode);
		switch (mode) {
		case 0x07:
			startActivityForResult(new Intent(context,
					SettingRGBActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 0x08:
			startActivityForResult(new Intent(context,
					SettingWallpaperActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		}
	}

	/** Listen for BT Sub View Mode Change changes */
	public void onSubViewChange(int mode) {

		if (m_bIsMyUI) {
			switchSubView(mode);
		}
	}

	/** Listen for BT disconnect changes */
	public void onBTDisconnectChange(byte state) {

		if (m_bIsMyUI) {
			this.close_and_to_home();
		}
	}

	public void close_and_to_home() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/** Listen for BT Status changes */
	public void onBTStatusChange(int status) {
		// Status 0 or 1 closes the screen the same way a disconnect does; other status values are
		// ignored.
		if (m_bIsMyUI
				&& (status == 1 || status == 0)) {
			this.close_and_to_home();
		}
	}

	/** Listen for Loc/Dx icon value changes */
	public void onLocDxIconValueChange(byte state) {
		if (m_bIsMyUI) {

			MyUtils.WriteValueToSaveFile(context, AppGlobal.LOC_DX_ARRAY, state);
		}
	}

	/** Listen for RDS value changes */
	public void onRdsValueChange(byte state) {
	}

	@Override
	public void onStop() {
		// Finishes when the stop happened with the screen off, so the activity is not kept after
		// the display turns off; a normal stop leaves it alive.
		PowerManager pw = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (!pw.isScreenOn()) {
			finish();
		}
		super.onStop();
	}

	public void initVolumeLayout() {
		m_volTextView = (TextView) findViewById(R.id.vol_value);

		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
		// Touching this area beeps, cancels the tick and hides the panel at once; returning true
		// consumes the whole gesture.
		m_Layout1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return true;
			}
		});

		m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
		m_Layout2.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return true;
			}
		});

		m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
		// Consumes touches without acting, so presses on this area neither hide the panel nor
		// reach the views behind it.
		m_Layout3.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return true;
			}
		});

		m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
		m_volMuteBtn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The mute button sends {0x06, current mute} on release. m_nMute itself changes
				// only when onMuteChange reports a new value, so the icons follow the device
				// rather than the tap.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolMuteBtnDown = false;
					byte[] bytes = new byte[] { 0x06,
							(byte) (m_nMute & 0xFF) };
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(bytes);

					}

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					// Only a tap under 400 ms adds a step, capped at volMax; with volMax 30 and
					// volume 30 a tap leaves 30. Longer presses change nothing but still save the
					// values and restart the tick.
					if ((System.currentTimeMillis() - m_lAddBtnDownTime) < 400) {
						m_nVolume++;
						if (m_nVolume > ap.audioAp.volMax) {
							m_nVolume = ap.audioAp.volMax;
						}
						updateVolumeBar(m_nVolume);
					}
					MyUtils.WriteValueToSaveFile(context,
							"mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context,
							"volume.value", m_nVolume);

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolSubBtnDown = false;
					// Same tap rule as the add button, with the volume floored at 0.
					if ((System.currentTimeMillis() - m_lSubBtnDownTime) < 400) {
						m_nVolume--;
						if (m_nVolume < 0) {
							m_nVolume = 0;
						}
						updateVolumeBar(m_nVolume);
					}
					MyUtils.WriteValueToSaveFile(context,
							"mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context,
							"volume.value", m_nVolume);

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		// The bar ranges from 0 to volMax, so progress values map directly to the volume byte sent
		// with command 0x07.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				m_bVolSeekBarTouch = false;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				m_bVolSeekBarTouch = true;
				m_BluetoothManager.sendBeeVoice();
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only changes made during a user drag are sent. setProgress calls from
				// updateVolumeBar and onVolumeChange happen with the flag false, so they do not
				// send the command again.
				if (m_bVolSeekBarTouch) {

					m_nVolume = progress;

					m_BluetoothManager.SendVibate();
					// Command 0x07 carries the low byte of the volume; the value is saved and the
					// views refreshed after each drag step.
					byte[] bytes = new byte[] { 0x07,
							(byte) (m_nVolume & 0xFF) };
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(bytes);

					}
					MyUtils.WriteValueToSaveFile(context,
							"volume.value", m_nVolume);
					updateVolumeMute();

				}
			}
		});

		// Loads the saved values first so the first refresh shows the stored volume and mute
		// instead of zeros.
		readVolumeMute();
		updateVolumeMute();
	}

	public void updateVolumeMute() {

		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
				: R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);

		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
				: R.drawable.vol_title_icon);
		// The number is hidden while muted (mute value 1) and shows the volume otherwise.
		m_volTextView.setText(m_nMute == 1 ? "" : "" + m_nVolume);
	}

	public void readVolumeMute() {
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0x00);

		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"volume.value", 0x00);
	}

	/** Applies volume requests and hides the volume panel after a few idle seconds */
	private Handler m_VolumeHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case SEND_VOLUME_MSG:
				// arg1 carries the volume that is passed to updateVolumeBar, which sends it and
				// refreshes the views.
				int vol = msg.arg1;
				updateVolumeBar(vol);
				break;

			case SAMPLE_DATA_CHANGE_MSG:
				if (m_nVolume != m_nOldVolume) {
					m_nCount = 0;

				} else {
					if (m_bVolSeekBarTouch || m_bVolAddBtnDown
							|| m_bVolSubBtnDown || m_bVolMuteBtnDown) {
						m_nCount = 0;
					} else {
						m_nCount++;
					}

				}
				m_nOldVolume = m_nVolume;
				if (m_nCount < 3) {
					m_volumeLayout.setVisibility(View.VISIBLE);
					sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				} else {
					removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends command 0x07 with the given volume and moves the bar to it. The icons come from
	 * m_nMute and the number from m_nVolume, so the volume buttons pass m_nVolume itself.
	 */
	public void updateVolumeBar(int vol) {

		byte[] bytes = new byte[] { 0x07, (byte) (vol & 0xFF) };
		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(bytes);

		}
		m_volSeekBar.setProgress(vol);
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
				: R.drawable.vol_icon);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
				: R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : "" + m_nVolume);
	}

	@Override
	public void onMuteChange(byte mute) {
		// The mute value is stored even while paused, so later refreshes use it; the views are
		// updated only while this screen is in front.
		m_nMute = (int) mute & 0xff;
		if (m_bIsMyUI) {
			m_volMuteBtn
					.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
							: R.drawable.vol_icon);

			m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
					: R.drawable.vol_title_icon);
			m_volTextView.setText(m_nMute == 1 ? "" : "" + m_nVolume);
		}
	}

	@Override
	public void onVolumeChange(byte volume) {
		// Volume reports arriving while paused are dropped entirely, so m_nVolume keeps its old
		// value until the saved value is read again.
		if (m_bIsMyUI) {
			openVolumeLayout();
			// The signed byte is masked, so a report of (byte)0xC8 gives 200 rather than -56.
			m_nVolume = (int) volume & 0xff;
			m_volSeekBar.setProgress(m_nVolume);

			m_volTextView.setText(m_nMute == 1 ? "" : "" + m_nVolume);

			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
		}
	}

	public void openVolumeLayout() {
		if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The RGB and wallpaper buttons send {0x05, 0x07} and {0x05, 0x08}, the same codes that
	 * switchSubView handles when a sub-view change is reported.
	 */
	public OnClickListener m_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.rgb_setting_btn:
				m_BluetoothManager.sendBeeVoice();
				m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x07});
				break;
			case R.id.wallpaper_setting_btn:
				m_BluetoothManager.sendBeeVoice();
				m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x08});
				break;
			case R.id.pwd_setting_btn:
				m_BluetoothManager.sendBeeVoice();
				m_BluetoothManager.write_with_crc(new byte[] {});
				break;
			}
		}
	};

	public void prepareData(int nGlobalSetupType) {
		// Clears the container, then inflates one of three layouts for type 0x11, 0x12 or 0x13;
		// any other type leaves the setup area empty. Button fields not found in the chosen layout
		// keep whatever an earlier call assigned.
		m_setup_parent_layout.removeAllViews();
		if (nGlobalSetupType == 0x11) {

			RelativeLayout select_rgb = (RelativeLayout) LayoutInflater.from(
					context).inflate(R.layout.setting_select_rgb, null);

			m_rgb_Btn = (ImageButton) select_rgb
					.findViewById(R.id.rgb_setting_btn);
			m_rgb_Btn.setOnClickListener(m_OnClickListener);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			m_setup_parent_layout.addView(select_rgb);

		} else if (nGlobalSetupType == 0x12) {

			RelativeLayout select_rgb_wallpaper = (RelativeLayout) LayoutInflater
					.from(context).inflate(
							R.layout.setting_select_rgb_wallpaper, null);

			m_rgb_Btn = (ImageButton) select_rgb_wallpaper
					.findViewById(R.id.rgb_setting_btn);
			m_rgb_Btn.setOnClickListener(m_OnClickListener);

			m_background_Btn = (ImageButton) select_rgb_wallpaper
					.findViewById(R.id.wallpaper_setting_btn);
			m_background_Btn.setOnClickListener(m_OnClickListener);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			m_setup_parent_layout.addView(select_rgb_wallpaper);

		} else if (nGlobalSetupType == 0x13) {

			RelativeLayout select_rgb_wallpaper_pwd = (RelativeLayout) LayoutInflater
					.from(context).inflate(
							R.layout.setting_select_rgb_wallpaper_pwd, null);

			m_rgb_Btn = (ImageButton) select_rgb_wallpaper_pwd
					.findViewById(R.id.rgb_setting_btn);
			m_rgb_Btn.setOnClickListener(m_OnClickListener);

			m_background_Btn = (ImageButton) select_rgb_wallpaper_pwd
					.findViewById(R.id.wallpaper_setting_btn);
			m_background_Btn.setOnClickListener(m_OnClickListener);

			m_chg_pwd_Btn = (ImageButton) select_rgb_wallpaper_pwd
					.findViewById(R.id.pwd_setting_btn);
			m_chg_pwd_Btn.setOnClickListener(m_OnClickListener);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			m_setup_parent_layout.addView(select_rgb_wallpaper_pwd);

		}
	}
}
