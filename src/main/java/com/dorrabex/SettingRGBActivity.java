/*
 * An Android screen for setting a lighting colour with a colour wheel, three 0–255 red/green/blue
 * bars, eight preset grade buttons and an auto/manual switch, plus a pop-up volume panel. Changes
 * the user makes are sent as short frames through BluetoothManager.write_with_crc and saved
 * through MyUtils. Values reported back by the BluetoothManager listener callbacks redraw the
 * widgets only while m_bIsMyUI is true, which runs from onStart/onResume until onPause/onStop.
 * initActivity must bind the views before onStart registers the listeners and reloads the saved
 * values. One Handler runs both the volume panel's auto-hide timer and a delayed save of the
 * colour.
 */
package com.dorrabex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.views.RGB_CircleProgress;

public class SettingRGBActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener,
		BluetoothManager.OnBlueChangeListener, BluetoothManager.OnGreenChangeListener,
		BluetoothManager.OnRedChangeListener,
		RGB_CircleProgress.OnRGBValueChangeListener, BluetoothManager.OnAutoManualChangeListener,
		BluetoothManager.OnSubViewChangeListener, BluetoothManager.OnBTDisconnectListener,
		BluetoothManager.OnVolumeChangeListener, BluetoothManager.OnMuteChangeListener, BluetoothManager.OnSkinNumChangeListener,
		BluetoothManager.OnBTStatusChangeListener, BluetoothManager.OnSunplusDataChangeListener {
	
	/**
	 * BluetoothManager singleton, fetched in onStart and null before that; several touch handlers
	 * call it without a null check, so they depend on onStart having run first.
	 */
	private BluetoothManager m_BluetoothManager = null;
	private Context context;
	private Ap ap;
	/**
	 * Values held in m_nAutoManualValue; position 1 of the auto/manual bar shows AUTO_ON and
	 * position 0 shows AUTO_OFF.
	 */
	private final int AUTO_ON = 1;
	private final int AUTO_OFF = 0;

	/**
	 * Grade indexes 0 to 7 that the preset buttons pass to RGB_CircleProgress.setProgress;
	 * onSkinNumChange accepts the same range.
	 */
	private final int RED_GRADE = 0;
	private final int PINK_GRADE = 1;
	private final int PURPLE_GRADE = 2;
	private final int BLUE_GRADE = 3;
	private final int CYAN_GRADE = 4;
	private final int GREEN_GRADE = 5;
	private final int YELLOW_GRADE = 6;
	private final int ORANGE_GRADE = 7;

	private final static String TAG = "rgb_Acty";

	private ImageButton m_volMuteBtn;
	private ImageButton m_volAddBtn;
	private ImageButton m_volSubBtn;
	private ImageButton m_exitBtn;
	/**
	 * True while a finger is on the volume bar; that bar's onProgressChanged sends volume only
	 * while this is set, and the hide timer does not count idle ticks during it.
	 */
	private boolean m_bVolSeekBarTouch = false;

	private RGB_CircleProgress m_RGB_CircleProgress;
	private SeekBar m_RedSeekBar;
	private SeekBar m_GreenSeekBar;
	private SeekBar m_BlueSeekBar;
	private SeekBar m_Manual_Auto_SeekBar;
	private SeekBar m_volSeekBar;
	private RelativeLayout m_manual_layout;
	private RelativeLayout m_auto_layout;
	private LinearLayout m_Layout1, m_Layout2, m_Layout3;
	private TextView m_RedTextView;
	private TextView m_BlueTextView;
	private TextView m_GreenTextView;
	private TextView m_volTextView;

	/**
	 * Current channel values, kept in 0–255 by the 0xFF masks and by the seek bar maximum of 255,
	 * and saved under "red.value", "green.value" and "blue.value".
	 */
	private int m_nRedValue;
	private int m_nGreenValue;
	private int m_nBlueValue;
	private int m_nAutoManualValue;
	private ImageButton m_red_btn;
	private ImageButton m_pink_btn;
	private ImageButton m_purple_btn;
	private ImageButton m_blue_btn;
	private ImageButton m_cyan_btn;
	private ImageButton m_green_btn;
	private ImageButton m_yellow_btn;
	private ImageButton m_orange_btn;
	private ImageButton m_volBtn;
	private LinearLayout m_volumeLayout;
	private int m_nColorBarWidth;
	private int m_nColorBarHeight;

	/**
	 * Decoded once in onCreate; getColorValue reads pixels from its middle row, and its width
	 * limits the x position.
	 */
	private Bitmap m_colorBarSrcBmp = null;
	/**
	 * Gate for the Bluetooth callbacks: set in onStart and onResume, cleared in onPause and
	 * onStop, so updates pushed while the screen is in the background leave the widgets alone.
	 */
	private boolean m_bIsMyUI = false;
	/**
	 * The last main view id this screen acted on; onStart calls switchMainView only when the saved
	 * "current.main.view.id" differs, so a saved 0 does nothing on a fresh instance.
	 */
	private int m_nOld_mode = 0;
	private int m_nColorValue = 0;
	private int m_nMixColorBarPos = 0;
	/**
	 * Sub-view id last acted on by onSubViewChange; it is updated only for ids 7 and 8, so another
	 * report of the same id is ignored.
	 */
	private int m_oldSubView = 0;
	private int m_curSubView = 0;
	/**
	 * Press timestamps for the volume buttons; an ACTION_UP less than 400 ms after ACTION_DOWN
	 * counts as one step.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;

	/**
	 * m_nOldVolume holds the volume seen at the previous one-second tick; the idle counter only
	 * grows while m_nVolume matches it.
	 */
	private int m_nOldMute = 0;
	private int m_nOldVolume = 0;
	private int m_nMute = 0;
	private int m_nVolume = 0;
	/**
	 * Number of consecutive idle ticks; the panel hides when it reaches 3.
	 */
	private int m_nCount = 0;
	/**
	 * Message codes that m_VolumeHandler handles.
	 */
	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;
	private final int SAVE_RGB_MSG = 3;
	private boolean m_bLongDown = false;
	/**
	 * This Handler is created with the activity, so its messages run on the UI thread and may
	 * touch views directly.
	 */
	private Handler m_VolumeHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SEND_VOLUME_MSG:
				// arg1 carries the volume to send and show.
				int vol = msg.arg1;
				updateVolumeBar(vol);
				break;
			case SAMPLE_DATA_CHANGE_MSG:
				// hide the volume layout after three idle ticks without a volume change
				if (m_nVolume != m_nOldVolume) {
					m_nCount = 0;
				} else {
						if (!m_bVolSeekBarTouch && !m_bVolAddBtnDown && !m_bVolSubBtnDown && !m_bVolMuteBtnDown){
							m_nCount++;
						}
						else{
							m_nCount = 0;
						}

				}
				// Example: with the volume unchanged and no button or bar held, ticks give counts
				// of 1, 2 and 3, and at 3 the panel hides, about three seconds after the last
				// change.
				m_nOldVolume = m_nVolume;
				if (m_nCount < 3) {
					m_volumeLayout.setVisibility(View.VISIBLE);
					// Posting the message again keeps the tick going once a second while the panel
					// is visible.
					sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				} else {
					// Ends the loop; a tap on the volume button or a volume report starts it
					// again.
					removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}
				break;
			case SAVE_RGB_MSG:
				// Delayed save queued by onRGBValueChange.
				saveRGB_Value();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "++ onCreate ++");
		context = this;
		ap = ((Ap) this.getApplicationContext());

		// finish() only asks for the activity to close, so the rest of onCreate still runs and the
		// views are still built.
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (null == btAdapter || !btAdapter.isEnabled()) {
			finish();
		}
		// The colour bar bitmap is decoded once, and its size bounds every sample that
		// getColorValue takes.
		m_colorBarSrcBmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.rgb_pixel);
		m_nColorBarWidth = m_colorBarSrcBmp.getWidth();
		m_nColorBarHeight = m_colorBarSrcBmp.getHeight();

		 // Builds the layout and reads the saved values before onStart, which needs
		 // m_RGB_CircleProgress to exist.
		 initActivity();
	}

	@Override
	public synchronized void onPause() {
		super.onPause();

		// From here on, Bluetooth callbacks no longer update the widgets.
		m_bIsMyUI = false;
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}

	public void onDestroy() {

		super.onDestroy();
	}
	
	public void onStart() {
		super.onStart();
		m_bIsMyUI = true;

		// If the saved main view changed while this screen was away, EventUtils.switchMainView is
		// asked to move to it.
		int current_mode = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"current.main.view.id", 0);
		if(current_mode != m_nOld_mode)
		{
			EventUtils.switchMainView(SettingRGBActivity.this,current_mode);
			m_nOld_mode = current_mode;
		}

		// Registers this activity for each BluetoothManager callback it implements; doing it on
		// every start points the callbacks back at this instance after it has been stopped.
		m_BluetoothManager = BluetoothManager.getInstance();
		if(m_BluetoothManager != null){
			m_BluetoothManager.setonRedChangeListener(this);
			m_BluetoothManager.setonBlueChangeListener(this);
			m_BluetoothManager.setonGreenChangeListener(this);
			m_BluetoothManager.setonAutoManualChangeListener(this);
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonSubViewChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonSkinNumChangeListener(this);
		}
		
		m_RGB_CircleProgress.setonRGBListener(this);

		// Reloads from storage and then redraws, so values saved while the screen was stopped are
		// shown.
		readRGB_Value();
		updateRGB();
	}

	/**
	 * 根据保存的值更新UI
	 */
	public void updateRGB() {
		// Pushes the fields into the widgets; setProgress called from code reports fromUser as
		// false, so onProgressChanged sends nothing back to the device.
		m_Manual_Auto_SeekBar.setProgress(m_nAutoManualValue == AUTO_ON ? 1 : 0);
		m_RedTextView.setText(Integer.toString(m_nRedValue));
		m_BlueTextView.setText(Integer.toString(m_nBlueValue));
		m_GreenTextView.setText(Integer.toString(m_nGreenValue));
		m_RGB_CircleProgress.updatePos(m_nAngle);
		m_BlueSeekBar.setProgress(m_nBlueValue);
		m_GreenSeekBar.setProgress(m_nGreenValue);
		m_RedSeekBar.setProgress(m_nRedValue);
	}

	/**
	 * Wheel angle, saved as "rgb.circle.angle" and restored through updatePos.
	 */
	private int m_nAngle=0;
	/**
	 * Called from onCreate and onConfigurationChanged; each call inflates a fresh layout and
	 * rebinds every view field and handler to it, and it reads the saved values first so that
	 * updateRGB shows them.
	 */
	public void initActivity() {
		setContentView(R.layout.setting_rgb);
		readRGB_Value();
		
		m_exitBtn = (ImageButton) findViewById(R.id.rgbsetting_quit_btn);
		// Exit button: a beep on press; on release it sends a command frame and marks the sub view
		// as 0xfe, and it closes the screen itself only when SUPPORT_DEMO is set. Returning false
		// leaves the event unconsumed.
		m_exitBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					m_BluetoothManager.write_with_crc(new byte[]{0x03, 0x38});
					MyUtils.WriteValueToSaveFile(context,"current.sub.view.id",0xfe);	
					if(AppGlobal.SUPPORT_DEMO){
						SettingRGBActivity.this.finish();
					}
				}
				return false;
			}
		});
		
		m_RedSeekBar = (SeekBar) findViewById(R.id.red_seek_bar);
		// 255 matches the single unsigned byte that carries each channel value.
		m_RedSeekBar.setMax(255);

		m_GreenSeekBar = (SeekBar) findViewById(R.id.green_seek_bar);
		m_GreenSeekBar.setMax(255);

		m_BlueSeekBar = (SeekBar) findViewById(R.id.blue_seek_bar);
		m_BlueSeekBar.setMax(255);

		m_RGB_CircleProgress = (RGB_CircleProgress) findViewById(R.id.rgbsetting_rgb_seek_bar);
		
		m_Manual_Auto_SeekBar = (SeekBar) findViewById(R.id.auto_manual_seek_bar);
		// Two positions only: 0 for manual, 1 for auto.
		m_Manual_Auto_SeekBar.setMax(1);
		m_manual_layout = (RelativeLayout) findViewById(R.id.manual_layout);
		m_auto_layout = (RelativeLayout) findViewById(R.id.auto_layout);

		m_RedTextView = (TextView) findViewById(R.id.red_value_txtview);
		m_BlueTextView = (TextView) findViewById(R.id.blue_value_txtview);
		m_GreenTextView = (TextView) findViewById(R.id.green_value_txtview);
		
		// Runs before the seek bar listeners are attached, so setting progress here triggers none
		// of them.
		updateRGB();

		m_RedSeekBar.setOnSeekBarChangeListener(this);
		m_GreenSeekBar.setOnSeekBarChangeListener(this);
		m_BlueSeekBar.setOnSeekBarChangeListener(this);
		m_Manual_Auto_SeekBar.setOnSeekBarChangeListener(this);

		m_red_btn = (ImageButton) findViewById(R.id.red_btn);
		// Each preset button beeps, moves the wheel to its grade index and sends a frame over the
		// link.
		m_red_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				m_RGB_CircleProgress.setProgress(RED_GRADE);
				m_BluetoothManager.write_with_crc(new byte[]{});
			}
		});
		m_pink_btn = (ImageButton) findViewById(R.id.pink_btn);
		m_pink_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				m_RGB_CircleProgress.setProgress(PINK_GRADE);
				m_BluetoothManager.write_with_crc(new byte[]{});
			}
		});
		m_purple_btn = (ImageButton) findViewById(R.id.purple_btn);
		m_purple_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				m_RGB_CircleProgress.setProgress(PURPLE_GRADE);
				m_BluetoothManager.write_with_crc(new byte[]{});
			}
		});
		m_blue_btn = (ImageButton) findViewById(R.id.blue_btn);
		m_blue_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				m_RGB_CircleProgress.setProgress(BLUE_GRADE);
				m_BluetoothManager.write_with_crc(new byte[]{});
			}
		});
		m_cyan_btn = (ImageButton) findViewById(R.id.cyan_btn);
		m_cyan_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				m_RGB_CircleProgress.setProgress(CYAN_GRADE);
				m_BluetoothManager.write_with_crc(new byte[]{});
			}
		});
		m_green_btn = (ImageButton) findViewById(R.id.green_btn);
		m_green_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				m_RGB_CircleProgress.setProgress(GREEN_GRADE);
				m_BluetoothManager.write_with_crc(new byte[]{});
			}
		});
		m_yellow_btn = (ImageButton) findViewById(R.id.yellow_btn);
		m_yellow_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				m_RGB_CircleProgress.setProgress(YELLOW_GRADE);
				m_BluetoothManager.write_with_crc(new byte[]{});
			}
		});
		m_orange_btn = (ImageButton) findViewById(R.id.orange_btn);
		m_orange_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				m_RGB_CircleProgress.setProgress(ORANGE_GRADE);
				m_BluetoothManager.write_with_crc(new byte[]{});
			}
		});
		
		m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
		// The panel stays hidden until the volume button is tapped or a volume change is reported.
		m_volumeLayout.setVisibility(View.INVISIBLE);
		
		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		// Read here so the title icon shows the saved mute state before initVolumeLayout reads it
		// again.
		m_nMute = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"mute.value", 0);
		m_volBtn.setBackgroundResource( ( m_nMute == 1 ) ? (R.drawable.vol_title_mute_icon):(R.drawable.vol_title_icon) );
		m_volBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Opens the panel and sets m_nOldVolume to 0xff so that the first tick
					// normally sees a change and resets the idle count; the timer restarts one
					// second out.
					openVolumeLayout();
					m_nOldVolume = 0xff;
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return false;
			}
		});
		
		// Binds the volume panel's widgets; it needs ap, so the application context must already
		// be set.
		initVolumeLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Saves first because initActivity re-reads the stored values; the wheel listener is set
		// again because the new layout holds a new RGB_CircleProgress.
		saveRGB_Value();
		initActivity();
		m_RGB_CircleProgress.setonRGBListener(this);
		m_RedSeekBar.setProgress(m_nRedValue);
		m_GreenSeekBar.setProgress(m_nGreenValue);
		m_BlueSeekBar.setProgress(m_nBlueValue);
		m_RedTextView.setText(Integer.toString(m_nRedValue));
		m_BlueTextView.setText(Integer.toString(m_nBlueValue));
		m_GreenTextView.setText(Integer.toString(m_nGreenValue));
		m_RGB_CircleProgress.updatePos(m_nAngle);
	}

	@Override
	public void onStop() {
		// Saves the colour state whenever the screen leaves view; if the display is off, the
		// activity also finishes, so returning starts a fresh one.
		saveRGB_Value();
		android.os.PowerManager powerManager = (android.os.PowerManager) this
				.getSystemService(android.content.Context.POWER_SERVICE);
		if (!powerManager.isScreenOn()) {
			finish();
		}
		m_bIsMyUI = false;
		super.onStop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: stops the hide timer, beeps, sends a command frame, marks the sub view as 0xfe
		// and closes with a slide animation; the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			
			m_BluetoothManager.sendBeeVoice();
			m_BluetoothManager.write_with_crc(new byte[]{0x03, 0x5b});
			MyUtils.WriteValueToSaveFile(this.context,"current.sub.view.id",0xfe);
			finish();
			SettingRGBActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onAutoManualChange(byte arg0) {
		if(m_bIsMyUI){
			// The byte is masked to 0–255; only a value equal to AUTO_ON puts the bar at 1, and
			// any other value shows manual.
			m_nAutoManualValue = (arg0 & 0xFF);
			m_Manual_Auto_SeekBar.setProgress(m_nAutoManualValue == AUTO_ON ? 1: 0);
			MyUtils.WriteValueToSaveFile(context,"auto.manual.value",m_nAutoManualValue);
		}

	}

	@Override
	public void onBlueChange(byte arg0) {
		if(m_bIsMyUI){
			// Masking turns a signed byte into 0–255, so a reported byte of -1 shows as 255.
			m_nBlueValue = (arg0 & 0xFF);
			m_BlueSeekBar.setProgress(m_nBlueValue);
			m_BlueTextView.setText(Integer.toString(m_nBlueValue));
			MyUtils.WriteValueToSaveFile(context,"blue.value",(int)arg0);
		}

	}

	@Override
	public void onGreenChange(byte arg0) {
		if(m_bIsMyUI){
			m_nGreenValue = ((arg0 & 0xFF));
			m_GreenSeekBar.setProgress(m_nGreenValue);
			m_GreenTextView.setText(Integer.toString(m_nGreenValue));
			MyUtils.WriteValueToSaveFile(context,"green.value",m_nGreenValue);
		}

	}

	@Override
	public void onRedChange(byte arg0) {
		if(m_bIsMyUI){
			// Same 0–255 conversion as the other channels.
			m_nRedValue = (arg0 & 0xFF);
			m_RedSeekBar.setProgress(m_nRedValue);
			m_RedTextView.setText(Integer.toString(m_nRedValue));
		}
	}

	private void saveRGB_Value()
	{
		// Writes the five keys that readRGB_Value reads back.
		MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"rgb.circle.angle",m_nAngle);
		MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"red.value",m_nRedValue);
		MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"blue.value",m_nBlueValue);
		MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"green.value",m_nGreenValue);
		MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"auto.manual.value",m_nAutoManualValue);
	}

	private void readRGB_Value() {
		// Missing keys default to 0; the colour values are masked to 0–255, so a stored -1 reads
		// back as 255.
		m_nRedValue = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"red.value",0) & 0xff;
		m_nBlueValue = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"blue.value",0) & 0xff;
		m_nGreenValue = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"green.value",0) & 0xff;
		m_nAutoManualValue = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"auto.manual.value",0);
		m_nAngle = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"rgb.circle.angle",0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only changes made by the user are sent. Each bar sends a two-byte frame with its own
		// first byte and the value as the second byte. For example, red at 200 goes out as the
		// byte 0xC8, because (byte)200 is -56 and masking with (byte)0xFF, which is -1, leaves it
		// unchanged.
		if (seekBar.getId() == R.id.red_seek_bar) {
			if (fromUser) {
				m_nRedValue = progress;
				String strText = Integer.toString(m_nRedValue);
				m_RedTextView.setText(strText);
				
				byte[] tx = new byte[2];
				tx[0] = 0x15;
				tx[1] = (byte)((byte)m_nRedValue & (byte)0xFF);
				if(m_BluetoothManager != null){
					m_BluetoothManager.write_with_crc(tx);
				}
			}
		} else if (seekBar.getId() == R.id.green_seek_bar) {
			if (fromUser) {
				m_nGreenValue = progress;
				String strText = Integer.toString(m_nGreenValue);
				m_GreenTextView.setText(strText);
				
				byte[] tx = new byte[2];
				tx[0] = 0x16;
				tx[1] = (byte)((byte)m_nGreenValue & 0xFF);
				if(m_BluetoothManager != null){
					m_BluetoothManager.write_with_crc(tx);
				}
			}
		} else if (seekBar.getId() == R.id.blue_seek_bar) {
			if (fromUser) {
				m_nBlueValue = progress;
				String strText = Integer.toString(m_nBlueValue);
				m_BlueTextView.setText(strText);
				
				byte[] tx = new byte[2];
				tx[0] = 0x17;
				tx[1] = (byte)((byte)m_nBlueValue & 0xFF);
				if(m_BluetoothManager != null){
					m_BluetoothManager.write_with_crc(tx);
				}				
			}
		} else if (seekBar.getId() == R.id.auto_manual_seek_bar) {
			if (fromUser) {
				// Progress is 0 or 1 here because the bar's maximum is 1.
				m_nAutoManualValue = progress;

				byte[] tx = new byte[2];
				tx[0] = 0x19;
				tx[1] = (byte)((byte)m_nAutoManualValue & 0xFF);
				if(m_BluetoothManager != null){
					m_BluetoothManager.write_with_crc(tx);
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Touching any colour bar beeps; the auto/manual bar only beeps.
		if (seekBar.getId() == R.id.red_seek_bar
				|| seekBar.getId() == R.id.green_seek_bar
				|| seekBar.getId() == R.id.blue_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
			
			// touching a colour bar switches auto mode off
			if (m_nAutoManualValue == AUTO_ON) {
				byte[] tx = new byte[]{};
				if (m_BluetoothManager != null) {
					m_BluetoothManager.write_with_crc(tx);
				}
				// The switch is set to manual locally without waiting for the device; because the
				// change comes from code, it reports fromUser as false, so no second frame is
				// sent.
				m_nAutoManualValue = AUTO_OFF;
				m_Manual_Auto_SeekBar.setProgress(AUTO_OFF);
			}
		} else if (seekBar.getId() == R.id.auto_manual_seek_bar) {	
			m_BluetoothManager.sendBeeVoice();
		}
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Colour values are stored only when the finger lifts, not at every drag step; the
		// auto/manual bar is not stored here.
		if (seekBar.getId() == R.id.red_seek_bar) {
			MyUtils.WriteValueToSaveFile(context,"red.value",m_nRedValue);
		} else if (seekBar.getId() == R.id.green_seek_bar) {
			MyUtils.WriteValueToSaveFile(context,"green.value",m_nGreenValue);
		} else if (seekBar.getId() == R.id.blue_seek_bar) {
			MyUtils.WriteValueToSaveFile(context,"blue.value",m_nBlueValue);
		}
	}

	public void updateR_G_B_Seekbar() {
		// In auto mode the bars and labels show zero but the fields keep their values; in manual
		// mode the fields are reloaded from storage and shown.
		if (m_nAutoManualValue == AUTO_ON) {
			m_RedTextView.setText(Integer.toString(0));
			m_BlueTextView.setText(Integer.toString(0));
			m_GreenTextView.setText(Integer.toString(0));
			m_RedSeekBar.setProgress(0);
			m_GreenSeekBar.setProgress(0);
			m_BlueSeekBar.setProgress(0);
		} else if (m_nAutoManualValue == AUTO_OFF) {
			m_nRedValue = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"red.value",0);
			m_nBlueValue = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"blue.value",0);
			m_nGreenValue = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"green.value",0);
			Log.e(TAG, "auto off m_nRedValue = " + m_nRedValue);
			m_RedSeekBar.setProgress(m_nRedValue);
			m_GreenSeekBar.setProgress(m_nGreenValue);
			m_BlueSeekBar.setProgress(m_nBlueValue);			
			m_RedTextView.setText(Integer.toString(m_nRedValue));
			m_BlueTextView.setText(Integer.toString(m_nBlueValue));
			m_GreenTextView.setText(Integer.toString(m_nGreenValue));
		}
	}

	public int getBmpPixelValue(Bitmap bmp, int x) {
		// Samples the middle row, for example row 5 of a bitmap 10 pixels high; masking with
		// 0xffffffff keeps all 32 bits, so the pixel int comes back unchanged.
		int pixel = bmp.getPixel(x, m_nColorBarHeight / 2);
		return pixel & 0xffffffff;
	}

	public synchronized void getColorValue(int rgbColorbarXPos) {
		// An x past the last column wraps to 0. Channels are taken from the ARGB pixel, so
		// 0xFF336699 gives red 51, green 102 and blue 153.
		if (rgbColorbarXPos > m_nColorBarWidth - 1) {
			rgbColorbarXPos = 0;
		}
		m_nMixColorBarPos = rgbColorbarXPos;
		m_nColorValue = getBmpPixelValue(m_colorBarSrcBmp, m_nMixColorBarPos);
		m_nRedValue = (m_nColorValue >> 16) & 0xff;
		m_nGreenValue = (m_nColorValue >> 8) & 0xff;
		m_nBlueValue = (m_nColorValue) & 0xff;
	}

	public void switchMode(int mode) {
		Log.e(TAG, "--- switchMode ---  mode = " + mode);
		// Mode 0 marks the sub view UI and finishes only outside demo builds. Modes 1 to 8 finish
		// this screen and start the matching source screen in a new task, with modes 3 and 4
		// sharing the USB screen. Mode 160 stores the main view id and finishes. Any other mode
		// does nothing.
		switch (mode) {
		case 0:
		{
			MyUtils.WriteValueToSaveFile(context,"current.subview.ui",0xfe);
			this.setResult(Activity.RESULT_OK, new Intent());
			if (!AppGlobal.SUPPORT_DEMO) {
				finish();
			}
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
		}
			break;
		case 1: // Radio
		{
			this.setResult(Activity.RESULT_OK, new Intent());
			finish();
			Intent intent = new Intent();
			intent.setClass(context, RadioActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		   overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 2:// CD
		{
			this.setResult(Activity.RESULT_OK, new Intent());
			finish();
			Intent intent = new Intent();
			intent.setClass(context, CdPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 3:// USB
		case 4: {
			this.setResult(Activity.RESULT_OK, new Intent());
			finish();
			Intent intent = new Intent();
			intent.setClass(context, UsbPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 5: // stream
		{
			this.setResult(Activity.RESULT_OK, new Intent());
			finish();
			Intent intent = new Intent();
			intent.setClass(context, StreamPlayActivity.class);			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 6: // AUX
		{
			this.setResult(Activity.RESULT_OK, new Intent());
			finish();
			Intent intent = new Intent();
			intent.setClass(context, AuxInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 7:// AV IN
		{
			this.setResult(Activity.RESULT_OK, new Intent());
			finish();
			Intent intent = new Intent();
			intent.setClass(context, AvInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 8: // sxm
		{
			this.setResult(Activity.RESULT_OK, new Intent());
			finish();
			Intent intent = new Intent();
			intent.setClass(context, SxmSimpleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 160:
            MyUtils.WriteValueToSaveFile(context,"current.main.view.id",mode);
            finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		default:
			break;
		}
		// Recorded for every mode, including ones that do nothing, and compared against the saved
		// main view in onStart.
		m_nOld_mode = mode;
	}

	/*
	 * 当源改变时
	 */
	@Override
	public void onSwitchModeChange(int mode) {
		// Reported modes are acted on only while this screen is in the foreground.
		Log.e(TAG, "  onSwitchModeChange  mode = " + mode + "" + m_bIsMyUI);
		if (m_bIsMyUI)
			switchMode(mode);
	}

	@Override
	public void onSubViewChange(int subViewID) {
	    if(m_bIsMyUI)
	    {
			// Id 7 finishes this screen and starts a new instance of it, and id 8 opens the
			// wallpaper screen, both with request code 18; other ids change nothing.
			m_curSubView = subViewID;
			if (m_oldSubView != m_curSubView) {
				if (m_curSubView == 7) { 
					SettingRGBActivity.this.finish();
					Intent intent = new Intent(context,SettingRGBActivity.class);
					startActivityForResult(intent, 18);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					m_oldSubView = m_curSubView;
				} else if (m_curSubView == 8) {
					SettingRGBActivity.this.finish();
					Intent intent = new Intent(context,SettingWallpaperActivity.class);
					startActivityForResult(intent, 18);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					m_oldSubView = m_curSubView;
				}
			}				
	    }
	}

	@Override
	public void onBTDisconnectChange(byte status) {
		// A disconnect report closes the screen only while it is in the foreground.
		if(m_bIsMyUI)
			close_and_to_home();
	}

	public void close_and_to_home() {
		// Shared exit path: marks the sub view as 0xfe, returns RESULT_OK and finishes with the
		// slide animation.
		MyUtils.WriteValueToSaveFile(context,"current.sub.view.id",0xfe);	
		 this.setResult(Activity.RESULT_OK, new Intent());
	     finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onBTStatusChange(int status) {
		if(m_bIsMyUI)
		{
			// Statuses 0 and 1 close the screen; any other status is ignored.
			if ((status == 1) || (status == 0)) {
				close_and_to_home();
			}	
		}
	}
	

	public void initVolumeLayout() {

		// Layouts 1 and 2 act as dismiss areas: a press beeps, cancels the hide timer and hides
		// the panel at once. Returning true consumes the touch.
		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
		m_Layout1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				} else {
				}
				return true;
			}
		});

		m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
		m_Layout2.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				} else {
				}
				return true;
			}
		});

		// Layout 3 consumes every touch without acting, so touches on the panel background do not
		// reach the views beneath it.
		m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
		m_Layout3.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				} else {
				}
				return true;
			}
		});
		
		m_volTextView = (TextView) findViewById( R.id.vol_value);

		m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
		m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					// While the button is held, the hide timer does not count. On release the
					// current m_nMute value is sent unchanged, and the icons change only when
					// onMuteChange reports the new state.
					m_bVolMuteBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolMuteBtnDown = false;

					byte[] tx = new byte[2];
					tx[0] = 0x06;
					tx[1] = (byte)((byte)m_nMute & 0xFF);
					if(m_BluetoothManager != null){
						m_BluetoothManager.write_with_crc(tx);
					}

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					// The press time is compared on release, and the held flag stops the hide
					// timer from counting meanwhile.
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					// only a short press changes the volume
					if (System.currentTimeMillis() - m_lAddBtnDownTime < 400) {
					
						// Clamped at ap.audioAp.volMax; for example, with a maximum of 40 and a
						// volume of 40, the volume stays 40, but updateVolumeBar still sends 40.
						m_nVolume++;
						if (m_nVolume > ap.audioAp.volMax) {
							m_nVolume = ap.audioAp.volMax;
						}
						updateVolumeBar(m_nVolume);
					}
					// Mute and volume are saved and the timer restarted on every release, even
					// after a long press that changed nothing.
					MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"mute.value",m_nMute);
					MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"volume.value",m_nVolume);

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolSubBtnDown = false;
					if (System.currentTimeMillis() - m_lSubBtnDownTime < 400) {

						m_nVolume--;
						// Clamped at 0, so the sent byte is never negative.
						if (m_nVolume < 0) {
							m_nVolume = 0;
						}
						updateVolumeBar(m_nVolume);
					}
					MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"mute.value",m_nMute);
					MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"volume.value",m_nVolume);

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		// The bar's range comes from the application's audio settings, the same ceiling the add
		// button uses.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				m_bVolSeekBarTouch = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				m_bVolSeekBarTouch = true;
				m_BluetoothManager.sendBeeVoice();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only drags by the finger send volume; setProgress calls from code arrive with
				// the flag clear and are skipped. Each step vibrates, sends, saves and redraws.
				if (m_bVolSeekBarTouch) {
					m_nVolume = progress;
					m_BluetoothManager.SendVibate();
					
					byte[] tx = new byte[2];
					tx[0] = 0x07;
					tx[1] = (byte)((byte)m_nVolume & 0xFF);
					if(m_BluetoothManager != null){
						m_BluetoothManager.write_with_crc(tx);
					}

					MyUtils.WriteValueToSaveFile(SettingRGBActivity.this,"volume.value",m_nVolume);
					updateVolumeMute();
				}
			}
		});

		// Loads the saved mute and volume and then draws them.
		readVolumeMute();
		updateVolumeMute();
	}

	public void updateVolumeMute() {
		// When muted, the number label is blank.
		m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);

		m_volBtn.setBackgroundResource( (m_nMute == 1)?(R.drawable.vol_title_mute_icon):(R.drawable.vol_title_icon));

		m_volTextView.setText((m_nMute == 1 ) ? "":(m_nVolume + ""));
	}

	public void readVolumeMute() {
		m_nMute = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"mute.value",0);
		m_nVolume = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"volume.value",0);
	}

	public void updateVolumeBar(int vol) {

		// Sends vol and moves the bar, but the label shows m_nVolume, so callers set m_nVolume
		// first, as both button handlers do.
		byte[] tx = new byte[2];
		tx[0] = 0x07;
		tx[1] = (byte)((byte)vol & 0xFF);
		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(tx);
		}
		m_volSeekBar.setProgress(vol);
		m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volBtn.setBackgroundResource( ( m_nMute == 1 ) ? (R.drawable.vol_title_mute_icon):(R.drawable.vol_title_icon) );
		m_volTextView.setText((m_nMute == 1 ) ? "":(m_nVolume + ""));
	}

	@Override
	public void onMuteChange(byte value) {
		// Mute is stored even in the background so later redraws use it, but the icons change only
		// in the foreground.
		m_nMute = value & 0xFF;
		if(m_bIsMyUI)
		{
			m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon	: R.drawable.vol_icon);
			m_volBtn.setBackgroundResource( ( m_nMute == 1 ) ? (R.drawable.vol_title_mute_icon):(R.drawable.vol_title_icon) );
			m_volTextView.setText((m_nMute == 1 ) ? "":(m_nVolume + ""));
		}
	}

	@Override
	public void onVolumeChange(byte volume) {
		if(m_bIsMyUI)
		{
			// A reported volume opens the panel, shows the value and restarts the one-second hide
			// timer; the value is stored only while in the foreground.
			openVolumeLayout();
			m_nVolume = volume & 0xFF;
			m_volSeekBar.setProgress(m_nVolume);
			m_volTextView.setText((m_nMute == 1 ) ? "":(m_nVolume + ""));
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(
					SAMPLE_DATA_CHANGE_MSG, 1000);
		}

	}

	public void openVolumeLayout() {
		// Only INVISIBLE is turned into VISIBLE; a panel set to GONE stays as it is.
		if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRGBValueChange(int color, int angle, boolean fromUser) {
		// The colour is packed with red, green and blue in the low 24 bits. The bars are set from
		// code, so they send no per-channel frames; one frame goes out only when the wheel was
		// moved by the user.
		m_nAngle = angle;
		m_nRedValue = (color >> 16) & 0xff;
		m_nGreenValue = (color >> 8) & 0xff;
		m_nBlueValue = (color) & 0xff;		
		m_RedSeekBar.setProgress(m_nRedValue);
		m_GreenSeekBar.setProgress(m_nGreenValue);
		m_BlueSeekBar.setProgress(m_nBlueValue);
		m_RedTextView.setText(Integer.toString(m_nRedValue));
		m_BlueTextView.setText(Integer.toString(m_nBlueValue));
		m_GreenTextView.setText(Integer.toString(m_nGreenValue));
		if (fromUser) {
			byte[] tx = new byte[]{};
			if (m_BluetoothManager != null) {
				m_BluetoothManager.write_with_crc(tx);
			}			
		}

		// Any wheel change, from the user or not, switches the local state to manual.
		if (m_nAutoManualValue == AUTO_ON) {
			m_nAutoManualValue = AUTO_OFF;
			m_Manual_Auto_SeekBar.setProgress(AUTO_OFF);
		}
		// save the new colour after a short delay
		this.m_VolumeHandler.removeMessages(SAVE_RGB_MSG);
		// Each change cancels the pending save, so during a drag with updates 100 ms apart, one
		// save happens 500 ms after the last update.
		this.m_VolumeHandler.sendEmptyMessageDelayed(SAVE_RGB_MSG, 500);
	}


	/**
	 * -1 means no area has been reported yet.
	 */
	private int m_nCurrent_RGB_AREA_NUM = -1;

	@Override
	public void onSkinNumChange(byte value) {

		// The byte is sign-extended, so a value above 127 arrives negative and fails the range
		// check; only 0 to 7 move the wheel to that grade.
		m_nCurrent_RGB_AREA_NUM = value;
		
		if ((m_nCurrent_RGB_AREA_NUM >= 0) && (m_nCurrent_RGB_AREA_NUM <= 7)) {
			m_RGB_CircleProgress.setProgress(m_nCurrent_RGB_AREA_NUM);
		}

	}
	
}
