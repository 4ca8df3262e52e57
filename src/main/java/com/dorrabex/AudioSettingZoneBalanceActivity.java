/*
 * A full-screen Android activity for the fader/balance and zone audio settings of a device reached
 * over Bluetooth, with a pop-up volume panel and a slide-in menu that leads to the other audio
 * screens. User input becomes short command frames sent through BluetoothManager.write_with_crc,
 * and values are also saved with MyUtils. Device callbacks registered in onStart push new volume,
 * mute, zone, balance and range values back into the widgets. Most callbacks act only while
 * m_bIsMyUI is true, which onResume sets and onPause and onStop clear. Several callbacks close
 * this screen and open another one through switchMode or switchSubView.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Registers itself for every BluetoothManager callback it implements, and also acts as the
 * seek-bar listener for the balance bar only; the volume bar has its own anonymous listener.
 */
public class AudioSettingZoneBalanceActivity extends Activity implements
		BluetoothManager.OnBalanceZoneChangeListener, BluetoothManager.OnBTDisconnectListener,
		BluetoothManager.OnBTStatusChangeListener, BluetoothManager.OnFadBalChangeListener,
		BluetoothManager.OnFadBalRangeListener, BluetoothManager.OnMuteChangeListener,
		BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnSubViewChangeListener,
		BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnVolumeChangeListener,
		SeekBar.OnSeekBarChangeListener 
{
	private String TAG = "";
	private Context context;
	private Ap ap;
	private BluetoothManager m_BluetoothManager = null;

	private ImageButton m_exitBtn;					// 返回关闭按钮
	private ImageButton m_max_menuBtn;
	private ImageButton m_min_menuBtn;
	private ImageButton audioSettingBtn1;
	private ImageButton audioSettingBtn2;
	private ImageButton audioSettingBtn3;
	private ImageButton audioSettingBtn4;
	private ImageButton audioSettingBtn5;
	private ImageButton audioSettingBtn6;

	private ImageButton m_fad_bal_Btn;
	private ImageButton m_eq_Btn;
	private ImageButton m_sub_loud_Btn;				// sub loud按钮
	private ImageButton m_gainBtn;					// GAIN按钮
	
	private LinearLayout m_audio_menu_layout;
	RotateAnimation m_animation;
	TranslateAnimation m_translateAnimation_IN;
	TranslateAnimation m_translateAnimation_OUT;
	
	/**
	 * True only between onResume and onPause/onStop; device callbacks check it so a screen in the
	 * background neither redraws nor closes itself.
	 */
	private boolean m_bIsMyUI = false;

	private int m_nZone_1_OnOff = 0;				// zone1
	private int m_nZone_2_OnOff = 0;				// zone2
	private int m_nFadBal_Range = 0;				// fader 范围

	/**
	 * Signed balance value, so the bar position is m_nBalance + m_nFadBal_Range. It is static, so
	 * every instance of this activity shares it.
	 */
	private static int m_nBalance = -1;				// 保存FADER值用到的全局参数
	/**
	 * Last bar progress (not signed value) that was sent, so a repeated progress report with the
	 * same position sends no frame. Being static, it survives across instances of the screen.
	 */
	private static int m_nOldBalance = -1;			// 保存左右值上一次的值
	private int m_bSupportCD = 0;

	/**
	 * Empty menu slot buttons from the inflated layout, in order; addAudioSettingButton fills and
	 * removes them from the front.
	 */
	private ArrayList<ImageButton> availableSettingBtn = new ArrayList<ImageButton>();
	
	// FAD BAL
	private SeekBar m_BalanceSeekBar;
	private TextView m_Balance_TextView;
	private TextView m_FadBal_Min_TextView;
	private TextView m_FadBal_Max_TextView;

	// ZONE BALANCE
	private Button m_zone1_Btn;
	private Button m_zone2_Btn;

	// VOLUME
	private ImageButton m_volBtn;
	private LinearLayout m_volumeLayout;			// 音量整体布局

	// Android 上的音量调节使用的布局
	private ImageButton m_volAddBtn;
	private ImageButton m_volSubBtn;
	private ImageButton m_volMuteBtn;
	private SeekBar m_volSeekBar;
	private TextView m_volTextView;
	private LinearLayout m_Layout1;
	private LinearLayout m_Layout2;
	private LinearLayout m_Layout3;

	/**
	 * Set only while the user drags the volume bar, so setProgress calls made by the code do not
	 * send volume frames back to the device.
	 */
	private boolean m_bVolSeekBarTouch = false;
	/**
	 * Time of ACTION_DOWN on the plus button; the release compares against it to tell a short tap
	 * from a long press.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;
	private int m_nOldMute = 0;
	private int m_nOldVolume = 0;
	private int m_nMute = 0;
	private int m_nVolume = 0;
	/**
	 * Number of consecutive one-second ticks with no volume change and no finger down; the panel
	 * hides once it reaches 3.
	 */
	private int m_nCount = 0;
	private final int SEND_VOLUME_MSG = 0x01;
	private final int SAMPLE_DATA_CHANGE_MSG = 0x02;

	/**
	 * Runs on the main thread. SAMPLE_DATA_CHANGE_MSG reposts itself every second to time the
	 * auto-hide of the volume panel, so every caller first removes any pending copy to keep a
	 * single tick chain.
	 */
	private Handler m_VolumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SEND_VOLUME_MSG: 
			{
				// The new volume travels in arg1 and is sent and shown through updateVolumeBar.
				int volume = msg.arg1;
				updateVolumeBar(volume);
			}
				break;
			case SAMPLE_DATA_CHANGE_MSG: 
			{
				// hide the volume layout after three idle seconds
				if (m_nVolume != m_nOldVolume) {
					// A change since the last tick restarts the idle count. Pressing the volume
					// button sets m_nOldVolume to 0xff so the first tick after opening restarts
					// the count.
					m_nCount = 0;
				} else if (m_bVolSeekBarTouch || m_bVolAddBtnDown
						|| m_bVolSubBtnDown || m_bVolMuteBtnDown) {
					m_nCount = 0;
				} else {
					// Example: volume 10 after a tap on the volume button: tick 1 sees 10 against
					// 0xff and sets the count to 0; ticks 2, 3 and 4 raise it to 1, 2 and 3, and
					// tick 4 hides the panel, about four seconds after the tap.
					m_nCount++;
				}
				// Remembered so the next tick can detect a change.
				m_nOldVolume = m_nVolume;
				// Under 3 the panel stays visible and the next tick is queued; otherwise the chain
				// stops and the panel is hidden.
				if (m_nCount < 3) {
					m_volumeLayout.setVisibility(View.VISIBLE);
					sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				} else {
					removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}
			}
				break;
			}

		}
	};

	/**
	 * Stores the application object as Ap for the volume limit, closes the screen when Bluetooth
	 * is missing or off, and builds the UI.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "++ onCreate ++");
		context = this;
		ap = (Ap) getApplicationContext();

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if ((bluetoothAdapter == null) || (!bluetoothAdapter.isEnabled())) {
			// finish() does not return, so initActivity below still runs in this case.
			finish();
		}
		
		initActivity();
		
		m_bSupportCD = 1;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The saved ids are cut to their low byte. A main view id of 0xa0 is written by switchMode
		// for modes 0 and 160, and here it makes a restarted screen close at once.
		if (ByteUtils.byteToUInt((byte) (MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "current.main.view.id", -1) & 0x0ff)) == 0xa0) {
			finish();
		}
		int nVID = ByteUtils.byteToUInt((byte) (MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "current.sub.view.id", -1) & 0x0ff));

		// 0x02 leaves this screen open; other sub view ids go through switchSubView, which opens
		// the matching screen or closes this one.
		if (nVID != 0x02) {
			this.switchSubView(nVID);
		}
		// Listeners are set on every start. The BluetoothManager singleton holds one listener per
		// kind, so this screen takes over callbacks from whatever registered before.
		this.m_BluetoothManager = BluetoothManager.getInstance();
		if (this.m_BluetoothManager != null) {
			BluetoothManager manager = this.m_BluetoothManager;

			manager.setonSunplusDataChangeListener(this);
			manager.setonBTDisconnectStatusChangeListener(this);
			manager.setonBTStatusChangeListener(this);
			manager.setonOpenActyTaskListener(this);
			manager.setonSubViewChangeListener(this);
			manager.setonVolumeListener(this);
			manager.setonMuteListener(this);
			manager.setonBalanceZoneListener(this);
			manager.setonFadBalChangeListener(this);
			manager.setonFadBalRangeChangeListener(this);
		}

		// Restores the zone on/off bytes saved earlier. updateBalanceZone reads indexes 1 and 2,
		// so the stored array must hold at least three bytes.
		byte[] barray = MyUtils.ReadByteArrayValue(context,
				AppGlobal.SAVE_PATH, "current.zone.value");
		updateBalanceZone(barray);
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// From here on the device callbacks update or close this screen.
		m_bIsMyUI = true;
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		m_bIsMyUI = false;
	}
	
	public void initActivity() {
		// Inflates the whole layout and binds every widget. onConfigurationChanged calls it again,
		// so all listeners are set up from scratch each time.
		setContentView(R.layout.audio_setting_zone);
		
		// Loads the saved balance before the seek bar below uses it for its start position.
		readZoneBalanceValue();

		m_exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
		// Beep on press; on release sends frame {0x03, 0x5b} and marks sub view 0xfe, the same
		// steps the back key takes. Returning false lets the button keep its normal touch
		// handling.
		m_exitBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x5b });
					MyUtils.WriteValueToSaveFile(context,
							"current.sub.view.id", 0xfe);
				}
				return false;
			}
		});

		m_animation = ScreenUtils.getRotateAnimation();
		m_translateAnimation_IN = ScreenUtils.getTranslateAnimation_R2L();
		// The slide-in hides the open-menu button as soon as it starts.
		m_translateAnimation_IN
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationStart(Animation animation) {
						m_max_menuBtn.setVisibility(View.INVISIBLE);
					}
				});

		m_translateAnimation_OUT = ScreenUtils.getTranslateAnimation_L2R();
		// The slide-out brings the open-menu button back as it starts.
		m_translateAnimation_OUT
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						m_max_menuBtn.setVisibility(View.VISIBLE);
					}
				});

		m_audio_menu_layout = (LinearLayout) findViewById(R.id.audio_menu_layout);
		int setupType = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.type", 0);
		// The saved setup type picks how many slot buttons the menu has; see prepareData.
		prepareData(setupType);
		
		m_audio_menu_layout.setVisibility(View.INVISIBLE);
		// Consumes ACTION_DOWN so taps on the open menu do not reach the views under it.
		m_audio_menu_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				}
				return false;
			}
		});

		m_max_menuBtn = (ImageButton) findViewById(R.id.menu_max_btn);
		// Release shows the menu and plays the slide-in animation.
		m_max_menuBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_audio_menu_layout.setVisibility(View.VISIBLE);
					m_audio_menu_layout.startAnimation(m_translateAnimation_IN);
				}
				return false;
			}
		});

		m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
		m_volumeLayout.setVisibility(View.INVISIBLE);
				
		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
				: R.drawable.vol_title_icon);
		// Release opens the volume panel and starts a fresh auto-hide tick chain one second later.
		m_volBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					openVolumeLayout();
					// 0xff makes the first tick count as a change and restart the idle count.
					m_nOldVolume = 0xff;
					m_VolumeHandler
							.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return false;
			}
		});

		// Must run after m_volBtn is bound, because updateVolumeMute inside it changes that
		// button's background.
		initVolumeLayout();
		
		m_Balance_TextView = (TextView) findViewById(R.id.fader_value);
		m_BalanceSeekBar = (SeekBar) findViewById(R.id.balance_seek_bar);

		m_nFadBal_Range = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, AppGlobal.FAD_BAL_RANGE, 0);

		// The bar covers -range..+range. Example: range 7 gives max 14, and balance -3 sits at
		// progress 4.
		m_BalanceSeekBar.setMax(m_nFadBal_Range * 2);
		m_BalanceSeekBar.setProgress(m_nBalance + m_nFadBal_Range);
		updateFaderSeekBarText(m_nBalance);
		m_BalanceSeekBar.setOnSeekBarChangeListener(this);

		m_zone1_Btn = (Button) findViewById(R.id.zone1_btn);
		m_zone2_Btn = (Button) findViewById(R.id.zone2_btn);

		m_zone1_Btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_BluetoothManager.write_with_crc(new byte[] {});
				}

				return true;
			}
		});
		
		m_zone2_Btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_BluetoothManager.write_with_crc(new byte[] {});
				}

				return true;
			}
		});
		
		m_FadBal_Min_TextView = (TextView) findViewById(R.id.bal_min_txtview);
		m_FadBal_Max_TextView = (TextView) findViewById(R.id.bal_max_txtview);
		
		updateFadBalRange(m_nFadBal_Range);
	}

	/**
	 * Handles only the balance bar. The label always follows the bar; a frame is sent only for
	 * user moves to a new position.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();

		switch (id) {
		case R.id.balance_seek_bar: {
			// Converts progress back to the signed value, with "+" for positive numbers. Example:
			// range 7, progress 10 shows "+3"; progress 4 shows "-3".
			String txt = (progress - m_nFadBal_Range) > 0 ? "+"
					+ Integer.toString((progress - m_nFadBal_Range))
					: Integer.toString((progress - m_nFadBal_Range));
			m_Balance_TextView.setText(txt);

			// The m_nOldBalance check drops repeated reports of the same position, so each new
			// step sends one frame and one vibration.
			if (fromUser
					&& progress != AudioSettingZoneBalanceActivity.m_nOldBalance) {
				m_BluetoothManager.SendVibate();

				byte[] chunk = new byte[2];
				chunk[0] = (byte) 0x0d;
				// The signed offset is sent as one byte in two's complement: -3 goes out as 0xFD.
				chunk[1] = (byte) ((progress - m_nFadBal_Range) & 0x0ff);
				m_BluetoothManager.write_with_crc(chunk);
				AudioSettingZoneBalanceActivity.m_nOldBalance = progress;
				// The (byte) cast keeps the sign: offset -3 masks to 0xFD and casts back to -3, so
				// saved values from -128 to 127 stay correct.
				m_nBalance = (byte) ((progress - m_nFadBal_Range) & 0x0ff);
				MyUtils.WriteValueToSaveFile(context, "balance.value",
						m_nBalance);
			}
		}
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		m_BluetoothManager.sendBeeVoice();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void saveZoneFadValue() {
		MyUtils.WriteValueToSaveFile(context, "balance.value", m_nBalance);
	}

	public void readZoneBalanceValue() {
		m_nBalance = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "balance.value", 0);
	}
	
	/**
	 * The label text is built from m_nBalance; the argument only decides whether a "+" goes in
	 * front. Every caller here passes m_nBalance.
	 */
	public void updateFaderSeekBarText(int progress) {
		String txt = progress > 0 ? "+" + Integer.toString(m_nBalance)
				: (progress == 0 ? Integer.toString(m_nBalance) : (progress < 0 ? Integer
						.toString(m_nBalance) : ""));
		m_Balance_TextView.setText(txt);
	}

	/**
	 * Saves the balance, leaves the foreground state, and closes the screen if the display is off,
	 * so it is not shown again when the device wakes.
	 */
	@Override
	public void onStop() {
		saveZoneFadValue();
		m_bIsMyUI = false;

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		if (!pm.isScreenOn()) {
			finish();
		}

		super.onStop();
		
	}

	/**
	 * Back stops the volume panel timer, sends {0x03, 0x5b}, marks sub view 0xfe and closes with
	 * the slide animation, like the exit button. The key is still passed to the superclass
	 * afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x5b });
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);

			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps a source mode from the device to its player screen: 1 radio, 2 CD, 3 and 4 USB, 5
	 * stream, 6 AUX, 7 AV, 8 SXM. Each case sends a frame, marks sub view 0xfe, returns -1
	 * (RESULT_OK) and finishes before starting the new screen. Other values do nothing.
	 */
	public void switchMode(int mode) {
		switch (mode) {
		case 1: {
			m_BluetoothManager.write_with_crc(new byte[] {});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(-1, new Intent());
			finish();

			// The new screen starts from the application context, which needs
			// FLAG_ACTIVITY_NEW_TASK.
			Intent intent = new Intent();
			intent.setClass(context, RadioActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
			break;
		case 2: {
			m_BluetoothManager.write_with_crc(new byte[] {});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(-1, new Intent());
			finish();

			Intent intent = new Intent();
			intent.setClass(context, CdPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
			break;
		case 3:
		case 4: {
			m_BluetoothManager.write_with_crc(new byte[] {});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(-1, new Intent());
			finish();

			Intent intent = new Intent();
			intent.setClass(context, UsbPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
			break;
		case 5: {
			m_BluetoothManager.write_with_crc(new byte[] {});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(-1, new Intent());
			finish();

			Intent intent = new Intent();
			intent.setClass(context, StreamPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
			break;
		case 6: {
			m_BluetoothManager.write_with_crc(new byte[] {});

			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(-1, new Intent());
			finish();

			Intent intent = new Intent();
			intent.setClass(context, AuxInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

		}
			break;
		case 7: {
			m_BluetoothManager.write_with_crc(new byte[] {});

			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(-1, new Intent());
			finish();

			Intent intent = new Intent();
			intent.setClass(context, AvInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

		}
			break;
		case 8: {
			m_BluetoothManager.write_with_crc(new byte[] {});

			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(-1, new Intent());
			finish();

			Intent intent = new Intent();
			intent.setClass(context, SxmSimpleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

		}
			break;
		// Modes 0 and 160 open no other screen. They store main view 0xa0 (160), which onStart
		// checks to close this screen if it is brought back.
		case 0:
		case 160: {
			m_BluetoothManager.write_with_crc(new byte[] {});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			MyUtils.WriteValueToSaveFile(context,"current.main.view.id", 0xa0);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
		default:
			break;
		}
	}

	/**
	 * Ignored while the screen is in the background; the mode is only logged.
	 */
	@Override
	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode + ""
				+ this.m_bIsMyUI);
		if (m_bIsMyUI) {
			switchMode(nMode);
		}

	}

	/**
	 * Maps a sub view id to another audio setting screen: 0x00 EQ, 0x03 treble/bass, 0x04
	 * sub/loud, 0x06 gain, 0x0b time alignment, 0x0c to 0x0e speaker. This screen finishes first,
	 * and every screen uses request code 0x12. Ids 0x01 and 0x02 keep this screen, 0xfe only
	 * closes it, and unknown ids are ignored.
	 */
	public void switchSubView(int nVID) {
		switch (nVID) {
		case 0x00:
			finish();
			Intent toin_EQ = new Intent(this,
					AudioSettingEqActivity.class);
			startActivityForResult(toin_EQ, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 0x01:
		case 0x02:
			break;

		case 0x03:
			finish();
			Intent toin_trebleBass = new Intent(this,
					AudioSettingTrebleBassActivity.class);
			startActivityForResult(toin_trebleBass, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 0x04:
			finish();
			Intent toin_loud = new Intent(this,
					AudioSettingSubLoudActivity.class);
			startActivityForResult(toin_loud, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 0x06:
			finish();
			Intent toin_Gain = new Intent(this,
					AudioSettingGainActivity.class);
			startActivityForResult(toin_Gain, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 0x0b:
			finish();
			Intent toin_almnt = new Intent(this,
					AudioSettingTimeAlignmentActivity.class);
			startActivityForResult(toin_almnt, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 0x0c:
		case 0x0d:
		case 0x0e:
			finish();
			Intent loudSpeaker = new Intent(this,
					AudioSettingSpeakerActivity.class);
			startActivityForResult(loudSpeaker, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 0xfe:
			finish();
			break;
		}
	}

	/**
	 * Device request to show a sub view; handled only while this screen is in the foreground.
	 */
	@Override
	public void onOpenActyTaskChange(int nVID) {
		if (m_bIsMyUI) {
			switchSubView(nVID);
		}

	}

	/**
	 * Rebuilds the layout on a configuration change. The balance is saved first so initActivity
	 * reads back the current value, then the zone bytes, label and bar position are applied again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		saveZoneFadValue();
		initActivity();
		
		byte[] temp = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH,
				"current.zone.value");
		updateBalanceZone(temp);
		
		m_nBalance = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "balance.value", 0);

		Log.e(TAG, "onConfigchange m_nBalance = " + m_nBalance);

		updateFaderSeekBarText(m_nBalance);

		// Applied after initActivity has set the bar max from the saved range, so the position
		// maps into the new bar.
		m_BalanceSeekBar.setProgress(m_nBalance + m_nFadBal_Range);

	}

	/**
	 * A disconnect closes this screen only while it is in the foreground.
	 */
	@Override
	public void onBTDisconnectChange(byte bBTConnectStatus) {
		if (m_bIsMyUI) {
			close_and_to_home();
		}
	}

	/**
	 * Marks sub view 0xfe, returns -1 (RESULT_OK) and finishes with the slide animation; it opens
	 * no other screen.
	 */
	public void close_and_to_home() {
		MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
		setResult(-1, new Intent());
		finish();

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Statuses 0 and 1 close the screen in the foreground, the same steps as close_and_to_home.
	 * Other statuses are ignored.
	 */
	@Override
	public void onBTStatusChange(int connStatus) {
		if (m_bIsMyUI && ((connStatus == 1) || (connStatus == 0))) {
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(-1, new Intent());
			finish();

			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
	}

	/**
	 * A device request for sub view 0xfe closes this screen without sending or saving anything.
	 */
	@Override
	public void onSubViewChange(int nVID) {
		if (m_bIsMyUI && nVID == 0xfe) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Binds the volume panel. Areas 1 and 2 hide it on touch, area 3 only swallows touches, and
	 * the mute, plus, minus and bar controls send frames and restart the auto-hide timer.
	 */
	public void initVolumeLayout() {
		m_volTextView = (TextView) findViewById(R.id.vol_value);

		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
		m_Layout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,
					MotionEvent event) {
				// Action 0 is ACTION_DOWN: beep, stop the timer and hide the panel. Returning true
				// consumes the whole gesture.
				if (event.getAction() == 0) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler
							.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				} else {
					event.getAction();
				}
				return true;
			}
		});

		m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
		m_Layout2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v,
					MotionEvent event) {
				if (event.getAction() == 0) {
					m_BluetoothManager.sendBeeVoice();
					m_volumeLayout.setVisibility(View.INVISIBLE);
					m_VolumeHandler
							.removeMessages(SAMPLE_DATA_CHANGE_MSG);
				} else {
					event.getAction();
				}
				return true;
			}
		});

		m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
		// Consumes every touch without acting, so touches in this area do not pass through to the
		// views beneath.
		m_Layout3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else {
					event.getAction();
				}

				return true;
			}
		});

		m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
		// On release sends {0x06, m_nMute} with the current stored mute value. The icons change
		// only when onMuteChange reports a new value.
		m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,
					MotionEvent event) {
				if (event.getAction() == 0) {
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				} else if (event.getAction() == 1) {
					m_bVolMuteBtnDown = false;
					// Action 1 is ACTION_UP; clearing the flag lets the idle count run again.
					byte[] chunk = new byte[2];
					chunk[0] = (byte) 0x06;
					chunk[1] = (byte) (m_nMute & 0xff);
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(chunk);
					}
					
					m_VolumeHandler
							.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});
		
		m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
		// A tap shorter than 400 ms raises the volume by one up to ap.audioAp.volMax and sends it.
		// A longer press changes nothing but still saves the values and restarts the hide timer.
		m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,
					MotionEvent event) {
				if (event.getAction() == 0) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				} else if (event.getAction() == 2) {

				} else if (event.getAction() == 1) {
					m_bVolAddBtnDown = false;
					// Example: down at 1000 ms, up at 1300 ms gives 300 < 400, so one step up; up
					// at 1500 ms gives 500 and no step.
					if (System.currentTimeMillis() - m_lAddBtnDownTime < 400) {
						m_nVolume++;
						if (m_nVolume > ap.audioAp.volMax) {
							m_nVolume = ap.audioAp.volMax;
						}
						updateVolumeBar(m_nVolume);
					}
					// The mute and volume values are saved on every release, even when no step was
					// taken.
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value",
							m_nVolume);

					m_VolumeHandler
							.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,
					MotionEvent event) {
				if (event.getAction() == 0) {
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				} else if (event.getAction() == 2) {

				} else if (event.getAction() == 1) {
					m_bVolSubBtnDown = false;
					if (System.currentTimeMillis() - m_lSubBtnDownTime < 400) {
						m_nVolume--;
						if (m_nVolume < 0) {
							m_nVolume = 0;
						}
						updateVolumeBar(m_nVolume);
					}
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value",
							m_nVolume);

					m_VolumeHandler
							.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		// The bar runs from 0 to the volume limit held by the application object.
		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		m_volSeekBar.setMax(this.ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progess, boolean fromUser) {
				// Only drags send. The flag is false when the code calls setProgress, so those
				// updates are not sent back to the device.
				if (m_bVolSeekBarTouch) {
					m_nVolume = progess;
					m_BluetoothManager.SendVibate();
					byte[] chunk = new byte[2];
					chunk[0] = (byte) 0x07;
					chunk[1] = (byte) (m_nVolume & 0xff);
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(chunk);
					}

					MyUtils.WriteValueToSaveFile(context, "volume.value",
							m_nVolume);
					
					updateVolumeMute();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				m_bVolSeekBarTouch = true;
				m_BluetoothManager.sendBeeVoice();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				m_bVolSeekBarTouch = false;
			}
		});
		
		// Loads the saved mute and volume before drawing them, so the panel opens with the last
		// known state.
		readVolumeMute();
		updateVolumeMute();
	}
	
	/**
	 * Redraws every volume widget from m_nMute and m_nVolume; a muted state shows an empty number.
	 */
	public void updateVolumeMute() {
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
				: R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
				: R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : ("" + m_nVolume));
	}
	
	public void readVolumeMute() {
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
	}

	/**
	 * Sends {0x07, volume} and moves the bar to that volume, but the number shown comes from
	 * m_nVolume, which callers here set to the same value beforehand.
	 */
	public void updateVolumeBar(int volume) {
		byte[] chunk = new byte[2];
		chunk[0] = (byte) 0x07;
		chunk[1] = (byte) (volume & 0xff);

		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(chunk);
		}
		m_volSeekBar.setProgress(volume);
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
				: R.drawable.vol_icon);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
				: R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : ("" + m_nVolume));
	}
	
	/**
	 * The mute state is stored even in the background, so the next redraw is correct; the icons
	 * and text change only in the foreground. Only 1 counts as muted.
	 */
	@Override
	public void onMuteChange(byte bOnOff) {
		m_nMute = bOnOff & 0x0ff;
		if (m_bIsMyUI) {
			m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
					: R.drawable.vol_icon);
			m_volBtn.setBackgroundResource( m_nMute == 1 ? R.drawable.vol_title_mute_icon
					: R.drawable.vol_title_icon);
			m_volTextView.setText(m_nMute == 1 ? "" : ("" + m_nVolume));
		}

	}

	/**
	 * In the foreground, a volume report from the device opens the panel, shows the value as
	 * unsigned (0xFF becomes 255) and restarts the auto-hide timer. In the background the value is
	 * dropped.
	 */
	@Override
	public void onVolumeChange(byte bVolume) {
		if (m_bIsMyUI) {
			openVolumeLayout();

			m_nVolume = (bVolume & 0x0ff);
			m_volSeekBar.setProgress(m_nVolume);
			m_volTextView.setText(m_nMute == 1 ? "" : ("" + m_nVolume));
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG,
					1000);
		}
	}

	public void openVolumeLayout() {
		if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Byte 1 is zone 1 and byte 2 is zone 2: 0 shows the normal background, 1 the pressed one, and
	 * any other value leaves the button unchanged. The array must hold at least three bytes.
	 */
	public void updateBalanceZone(byte[] values) {
		m_nZone_1_OnOff = values[1];
		m_nZone_2_OnOff = values[2];

		if (m_nZone_1_OnOff == 0) {
			m_zone1_Btn.setBackgroundResource(R.drawable.btn_normal);
		} else if (m_nZone_1_OnOff == 1) {
			m_zone1_Btn.setBackgroundResource(R.drawable.btn_press_v2);
		}

		if (m_nZone_2_OnOff == 0) {
			m_zone2_Btn.setBackgroundResource(R.drawable.btn_normal);
		} else if (m_nZone_2_OnOff == 1) {
			m_zone2_Btn.setBackgroundResource(R.drawable.btn_press_v2);
		}
	}

	/**
	 * A null report is ignored.
	 */
	@Override
	public void onBalanceZoneChange(byte[] values) {
		if (values == null)
			return;

		updateBalanceZone(values);
	}

	/**
	 * Byte 2 is the signed balance: 0xFD becomes -3, which puts the bar at -3 + range. A null
	 * report is ignored.
	 */
	@Override
	public void onFadBalChange(byte[] values) {
		if (values == null) {
			return;
		}
		this.m_nBalance = values[2];
		this.updateFaderSeekBarText(this.m_nBalance);
		this.m_BalanceSeekBar.setProgress(this.m_nBalance + this.m_nFadBal_Range);
	}

	/**
	 * The labels show the symmetric limits: range 7 gives "-7" and "+7".
	 */
	public void updateFadBalRange(int range) {
		m_FadBal_Min_TextView.setText("-" + range);
		m_FadBal_Max_TextView.setText("+" + range);
	}
	
	/**
	 * Stores the new range and resizes the bar to twice its size. The current progress is not
	 * recomputed here.
	 */
	@Override
	public void onFad_Bal_RangeChange(int value) {
		this.m_nFadBal_Range = value;
		this.m_BalanceSeekBar.setMax(this.m_nFadBal_Range * 2);

		this.updateFadBalRange(this.m_nFadBal_Range);
	}
	
	/**
	 * Setup types 3 to 6 inflate a menu with that many slot buttons; any other value uses the
	 * two-slot layout. The slots are then filled with features by addAudioSettingButton.
	 */
	public void prepareData(int setuptype) {
		LinearLayout settingView = null;
		
		// Clears the earlier menu so that only one inflated set of slot buttons exists.
		this.m_audio_menu_layout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
		m_audio_menu_layout.setGravity(Gravity.CENTER_VERTICAL);
		
		switch (setuptype) {
		case 3:
			settingView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.audio_setting_select_3, 
					null);
			m_audio_menu_layout.addView(settingView);
			// The slot is found through the activity because the inflated view was just added to a
			// layout in the content view.
			audioSettingBtn1 = (ImageButton)findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);
			audioSettingBtn2 = (ImageButton)findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);
			audioSettingBtn3 = (ImageButton)findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);
			this.addAudioSettingButton();
			break;
		case 4:
			settingView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.audio_setting_select_4, 
					null);
			m_audio_menu_layout.addView(settingView);
			audioSettingBtn1 = (ImageButton)findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);
			audioSettingBtn2 = (ImageButton)findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);
			audioSettingBtn3 = (ImageButton)findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);
			audioSettingBtn4 = (ImageButton)findViewById(R.id.audio_setting_btn_4);
			availableSettingBtn.add(audioSettingBtn4);
			this.addAudioSettingButton();
			break;
		case 5:
			settingView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.audio_setting_select_5, 
					null);
			m_audio_menu_layout.addView(settingView);
			audioSettingBtn1 = (ImageButton)findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);
			audioSettingBtn2 = (ImageButton)findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);
			audioSettingBtn3 = (ImageButton)findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);
			audioSettingBtn4 = (ImageButton)findViewById(R.id.audio_setting_btn_4);
			availableSettingBtn.add(audioSettingBtn4);
			audioSettingBtn5 = (ImageButton)findViewById(R.id.audio_setting_btn_5);
			availableSettingBtn.add(audioSettingBtn5);
			this.addAudioSettingButton();
			break;
		case 6:
			settingView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.audio_setting_select_6, 
					null);
			m_audio_menu_layout.addView(settingView);
			audioSettingBtn1 = (ImageButton)findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);
			audioSettingBtn2 = (ImageButton)findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);
			audioSettingBtn3 = (ImageButton)findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);
			audioSettingBtn4 = (ImageButton)findViewById(R.id.audio_setting_btn_4);
			availableSettingBtn.add(audioSettingBtn4);
			audioSettingBtn5 = (ImageButton)findViewById(R.id.audio_setting_btn_5);
			availableSettingBtn.add(audioSettingBtn5);
			audioSettingBtn6 = (ImageButton)findViewById(R.id.audio_setting_btn_6);
			availableSettingBtn.add(audioSettingBtn6);
			this.addAudioSettingButton();
			break;
		default:
			settingView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.audio_setting_select_2, 
					null);
			m_audio_menu_layout.addView(settingView);
			audioSettingBtn1 = (ImageButton)findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);
			audioSettingBtn2 = (ImageButton)findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);
			this.addAudioSettingButton();
			break;
		}
		
		// The close-menu button is looked up inside the inflated view, because each menu layout
		// has its own copy.
		m_min_menuBtn = (ImageButton) settingView.findViewById(R.id.menu_min_btn);
		m_min_menuBtn.setOnClickListener(m_OnClickListener);
	}
	
	/**
	 * Menu clicks send {0x05, id} using the same ids that switchSubView maps to screens: 0x00 EQ,
	 * 0x0B time alignment, 0x0C speaker, 0x06 gain, 0x04 sub/loud. The fader/balance entry opens
	 * this same screen, so it sends nothing.
	 */
	public View.OnClickListener m_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.audio_eq_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x00});
			}
				break;
			// Falls through on purpose: the fader/balance entry only collapses the menu, like the
			// close-menu button.
			case R.id.audio_fad_bal_setting_btn: {
			}
			case R.id.menu_min_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
				m_audio_menu_layout.setVisibility(View.GONE);
			}
				break;
			case R.id.audio_alignment_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x0B});
			}
				break;
			case R.id.audio_cross_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x0C});
			}
				break;
			case R.id.setting_gain_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x06});
			}
				break;
			case R.id.audio_sub_loud_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x04});
			}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each saved feature flag equal to 1 takes the next free slot in the fixed order EQ,
	 * treble/bass, fader/balance, zone, alignment, crossover, loud, gain. The slot gets the icon,
	 * view id and click listener, and is then removed from the list. More flags set than slots
	 * makes get(0) throw IndexOutOfBoundsException.
	 */
	private void addAudioSettingButton() {
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.eq", 0) == 1) {
			// The slot at the front is always the next free one, because each filled slot is
			// removed.
			ImageButton eqBtn = availableSettingBtn.get(0);
			eqBtn.setImageResource(R.drawable.audio_eq_setting);
			eqBtn.setId(R.id.audio_eq_setting_btn);
			eqBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.treblebass", 0) == 1) {
			ImageButton eqBtn = availableSettingBtn.get(0);
			eqBtn.setImageResource(R.drawable.audio_eq_setting);
			eqBtn.setId(R.id.audio_eq_setting_btn);
			eqBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		// The zone flag below uses the same icon and id, so zone and fader/balance both reach this
		// screen.
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.faba", 0) == 1) {
			ImageButton eqBtn = availableSettingBtn.get(0);
			eqBtn.setImageResource(R.drawable.audio_fad_bal_setting);
			eqBtn.setId(R.id.audio_fad_bal_setting_btn);
			eqBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.zone", 0) == 1) {
			ImageButton eqBtn = availableSettingBtn.get(0);
			eqBtn.setImageResource(R.drawable.audio_fad_bal_setting);
			eqBtn.setId(R.id.audio_fad_bal_setting_btn);
			eqBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.alignment", 0) == 1) {
			ImageButton eqBtn = availableSettingBtn.get(0);
			eqBtn.setImageResource(R.drawable.audio_time_alignment_setting);
			eqBtn.setId(R.id.audio_alignment_setting_btn);
			eqBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.cross", 0) == 1) {
			ImageButton eqBtn = availableSettingBtn.get(0);
			eqBtn.setImageResource(R.drawable.audio_cross_over_setting);
			eqBtn.setId(R.id.audio_cross_setting_btn);
			eqBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.loud", 0) == 1) {
			ImageButton eqBtn = availableSettingBtn.get(0);
			eqBtn.setImageResource(R.drawable.audio_sub_loud_setting);
			eqBtn.setId(R.id.audio_sub_loud_setting_btn);
			eqBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.gain", 0) == 1) {
			ImageButton eqBtn = availableSettingBtn.get(0);
			eqBtn.setImageResource(R.drawable.gain_setting);
			eqBtn.setId(R.id.setting_gain_btn);
			eqBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
	}
}
