/*
 * Shows a radio tuner's state that arrives over Bluetooth and sends the user's button presses back
 * as short byte commands. BluetoothManager callbacks, registered in onStart, deliver raw bytes.
 * The update methods decode bit fields and little-endian numbers from them into the band,
 * frequency, presets, LOC/DX, RDS flags and audio icons, then repaint the views. The same values
 * are also re-read from the saved files through MyUtils at start and on a configuration change.
 * m_bIsMyUI limits most callbacks to the time the activity is in front. initActivity must run
 * before any update method, because it inflates the layout and binds every view field. A volume
 * overlay opens on volume events, and m_VolumeHandler closes it again after it has been idle for a
 * few one-second ticks.
 */
package com.dorrabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.datas.JGcp_Radio_Loc_dx_Icon;
import com.dorrabex.datas.JGcp_Radio_Rds_Icon;
import com.dorrabex.datas.JGcp_Radio_Station_Channels;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.views.AutoScrollTextView_R2L;

/**
 * Implements the BluetoothManager listener interfaces so that onStart can register this instance
 * as the target of every radio, audio and connection callback listed here.
 */
public class RadioActivity extends Activity implements BluetoothManager.OnSunplusDataChangeListener,
		BluetoothManager.OnRadioDataChangeListener,
		BluetoothManager.OnRadioAddressMSGChangeListener,
		BluetoothManager.OnRadioTextMSGChangeListener,
		BluetoothManager.OnSignalChangeListener, BluetoothManager.OnEQChangeListener, BluetoothManager.OnBTDisconnectListener,
		BluetoothManager.OnBTStatusChangeListener, BluetoothManager.OnOpenActyTaskChangeListener,
		BluetoothManager.OnSwfChangeListener, BluetoothManager.OnLoudChangeListener,
		BluetoothManager.OnRadioPS_ChannelChangeListener,
		BluetoothManager.OnVolumeChangeListener, BluetoothManager.OnMuteChangeListener,BluetoothManager.OnRepeatChangeListener,BluetoothManager.OnRandomChangeListener {

	/**
	 * Log tag, also handed to DisplayUtils when it is constructed.
	 */
	private static final String TAG = "radio_Activity";

	private Context context;

	private DisplayUtils displayUtils;

	/**
	 * Application object cast to Ap; its audioAp field supplies eqType for the EQ icon and volMax
	 * for the volume clamp and the seek bar range.
	 */
	private Ap ap;
//Radio
	private TextView m_freq_tv;
	private TextView m_freq_tv_unit;
	private Button m_btn_radio_ch1;
	private Button m_btn_radio_ch2;
	private Button m_btn_radio_ch3;
	private Button m_btn_radio_ch4;
	private Button m_btn_radio_ch5;
	private Button m_btn_radio_ch6;

	//BT
	private TextView m_ps_address_txt;

	//Bottom set
	private ImageButton m_settingBtn;

	private ImageButton m_exitBtn;

	private ImageButton m_twoLeft_Channel_Btn;
	private ImageButton m_twoRight_Channel_Btn;

	private TextView m_radio_eon_ta_broadcast_txtview;
	private TextView m_radio_ta_broadcast_txtview;
	private LinearLayout m_radio_freq_layout;

	//Text
	private AutoScrollTextView_R2L m_radio_msg_txtview;

	private ImageView m_band_logo_btn;
	//Loud
	private ImageView m_subwoofer_logo;
	private ImageView m_eon_logo;
	private ImageView m_ta_logo;
	private ImageView m_af_logo;
	private ImageView m_tp_logo;
	private ImageView m_loud_logo;
	private ImageView m_eq_status_logo;

	private ImageView m_int_logo;
	private ImageView m_loc_logo;
	private ImageView m_st_logo;
	private BluetoothManager m_BluetoothManager = null;

	/**
	 * Band icons indexed by the band code decoded in updateRadioFreq; codes 0–3 are drawn with kHz
	 * numbers and 7–9 with MHz numbers, while entries 4–6 are never selected by
	 * updateRadioChannelView.
	 */
	private int[] listBand = { R.drawable.am1, R.drawable.am2, R.drawable.mw1,
			R.drawable.mw2, R.drawable.lw1, R.drawable.lw2, R.drawable.oirt,
			R.drawable.fm1, R.drawable.fm2, R.drawable.fm3 };

	/**
	 * Appended to the built label strings and used to blank the PS, text and preset labels.
	 */
	private String NullChar = "";

	/**
	 * Decoded state holders that the update methods write into; onCreate creates all three before
	 * any saved data is read into them.
	 */
	private JGcp_Radio_Station_Channels m_nowChannelsData = null;
	private JGcp_Radio_Loc_dx_Icon m_nowLoc_dx = null;
	private JGcp_Radio_Rds_Icon m_nowRdsIcon = null;


	/**
	 * Receive the first bytes of the latest frequency frame (up to 6) and channel frame (up to
	 * 15); decoding reads from the incoming array, not from these copies.
	 */
	private byte[] m_freq_array = new byte[6];
	private byte[] m_channels_array = new byte[5 * 3];
	/**
	 * Raw LOC/DX and RDS bit-field values kept so that updateLocDx and updateRds can be re-run
	 * after the layout is rebuilt.
	 */
	private int m_loc_dx_value = 0;
	private int m_rds_value = 0;

	/**
	 * Decoded from the frequency frame: the band code (0–9 handled), the frequency number in kHz
	 * or hundredths of MHz, and the active preset (1–6 turns that preset yellow; any other value
	 * highlights none).
	 */
	private int m_nNewBand = 0;
	private int m_nNewFreqNum = 0;
	private int m_nNewStation_num = 0;

	private String str_channel = NullChar;

	/**
	 * True from onStart/onResume until onPause; most Bluetooth callbacks return early while it is
	 * false, so updates that arrive in the background are dropped rather than queued.
	 */
	private boolean m_bIsMyUI = false;
	/**
	 * Saved main-view id; onStart continues building this screen only when it equals 1.
	 */
	private int m_uiID = 0;
	private LinearLayout m_volumeLayout ;
	private ImageButton m_volBtn ;
	private ImageButton m_volAddBtn ;
	private ImageButton m_volSubBtn ;
	private SeekBar m_volSeekBar ;
	private ImageButton m_volMuteBtn ;
	private TextView m_volTextView;
	private LinearLayout m_Layout1 ;
	private LinearLayout m_Layout2 ;
	private LinearLayout m_Layout3 ;
	private int m_nSubwoofer = 0 ; 
	private int m_nLoud = 0 ;
	/**
	 * True only while the user drags the seek bar, so onProgressChanged sends volume only for user
	 * drags and not for the setProgress calls the code makes itself.
	 */
	private boolean m_bVolSeekBarTouch = false;

	/**
	 * Press time and held flag of the volume-up button; the 400 ms check on release separates a
	 * tap from a long hold, and the flag keeps the overlay open in the handler.
	 */
	private long m_lAddBtnDownTime = 0 ;
	private boolean m_bVolAddBtnDown = false;

	/**
	 * Same press time and held flag for the volume-down button, plus the held flag for the mute
	 * button.
	 */
	private long m_lSubBtnDownTime = 0 ;
	private boolean m_bVolSubBtnDown = false ;
	private boolean m_bVolMuteBtnDown = false;
	
	private int m_nOldMute = 0 ;
	/**
	 * Volume seen at the previous handler tick; comparing it with m_nVolume tells the handler
	 * whether the volume changed during the last second.
	 */
	private int m_nOldVolume = 0 ;
	private int m_nMute = 0 ;
	private int m_nVolume = 0 ;
	
	/**
	 * Consecutive idle ticks counted by m_VolumeHandler; the overlay hides once this reaches 3.
	 */
	private int m_nCount = 0 ;
	/**
	 * Message codes for m_VolumeHandler: SEND_VOLUME_MSG carries a volume in arg1, and
	 * SAMPLE_DATA_CHANGE_MSG is the one-second idle tick.
	 */
	private final int SEND_VOLUME_MSG = 0x001 ;
	private final int SAMPLE_DATA_CHANGE_MSG = 0X002;
	
	private boolean m_bLongDown = false ;
	/**
	 * Gates every lookup and write of m_ps_address_txt; the PS label is only found and used while
	 * this is true.
	 */
	private boolean m_bPS_Display = true;
	/**
	 * Every sub-screen is started from switchSubView with request code 18. When one returns
	 * RESULT_OK, this screen also closes unless a TA broadcast flag is currently set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 18:
				if (resultCode == Activity.RESULT_OK){
					if(m_nowRdsIcon.ta_is_being_broadcast == 0){
						finish();
					}
				}
				break;
		}

	}

	/**
	 * Loads the saved RDS byte (default 0) into m_rds_value without repainting; callers follow it
	 * with updateRds.
	 */
	private void readRdsData(){
		m_rds_value = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "rds.array", 0x00);
	}

	/**
	 * Sets context first, because readRdsData and every MyUtils call below use it. The data
	 * holders are then created before readRdsData, and initActivity builds the views.
	 */
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		Log.d(TAG, "++ onCreate ++");

		context = this;
		ap = (Ap)getApplicationContext();
		displayUtils = new DisplayUtils(TAG);

		// finish() only schedules the close, so with no adapter or Bluetooth off the rest of
		// onCreate still runs and the views are still built.
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if(btAdapter == null || btAdapter.isEnabled() == false){
			finish();
		}

		m_nowChannelsData = new JGcp_Radio_Station_Channels();
		m_nowLoc_dx = new JGcp_Radio_Loc_dx_Icon();
		m_nowRdsIcon = new JGcp_Radio_Rds_Icon();
		readRdsData();

		// Shared manager instance used for every outgoing command; onStart fetches it again before
		// registering listeners.
		m_BluetoothManager = BluetoothManager.getInstance();

		initActivity();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Rebuilds the whole layout with initActivity, which replaces every view reference and resets
	 * all view state. It then repaints from the saved files rather than from the in-memory fields.
	 * The RDS icons are hidden before updateRds runs, and updateRds then sets the same four icons
	 * again from the RDS bits. In onStart the hide runs after updateRds instead.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		int nSupportRds = 0;
		initActivity();
		nSupportRds = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.rds", 0x00);
		if(nSupportRds == 1){
			m_eon_logo.setVisibility(View.INVISIBLE);
			m_ta_logo.setVisibility(View.INVISIBLE);
			m_af_logo.setVisibility(View.INVISIBLE);
			m_tp_logo.setVisibility(View.INVISIBLE);
		}

		read_updateFreq_chan_loc_swf();
		readRdsData();
		updateRds(m_rds_value);

		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
		updateSubLoud();
		updateRadioAddressMsg();

		// Restores the scrolling radio text from its saved copy; the marquee listener in
		// initActivity also writes to this key.
		byte[] m_MSG_Array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.text.save.msg");
		updateRadioText(m_MSG_Array);
		updateRandomStatus();
		updateRepeatStatus();
	}

	/**
	 * Inflates the layout, binds every view field and installs all touch, click and long-click
	 * listeners. Most touch listeners return false so that the view's own click and long-click
	 * handling still runs. Every update method depends on the fields set here.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initActivity(){
		setContentView(R.layout.activity_radio);

		m_exitBtn = findViewById(R.id.radio_quit_btn);
		m_exitBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Beeps on press and sends the command {0x03,0x38} on release; the back key sends
				// the same command.
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
					byte[] data_array = {0x03,0x38};
					m_BluetoothManager.write_with_crc(data_array);
				}
				return false;
			}
		});

		m_settingBtn = findViewById(R.id.radio_setting_icon);
		m_settingBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
					// Settings icon: beep on press, command {0x03,0x34} on release.
					byte[] data_array = {0x03,0x34};
					m_BluetoothManager.write_with_crc(data_array);
				}
				return false;
			}
		});

		m_radio_freq_layout = (LinearLayout)findViewById(R.id.radio_freq_layout);
		m_radio_ta_broadcast_txtview = findViewById(R.id.radio_ta_broadcast_txtviedw);
		m_radio_eon_ta_broadcast_txtview = findViewById(R.id.radio_eon_ta_broadcast_txtview);
		m_freq_tv = (TextView)findViewById(R.id.radio_freq);
		// Placeholder frequency text shown until updateRadioChannelView paints real data.
		m_freq_tv.setText("87.50");
		m_freq_tv_unit = (TextView)findViewById(R.id.radio_freq_unit);
		m_freq_tv_unit.setText("MHz");
		m_freq_tv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Tapping the frequency only beeps; the release branch sends nothing.
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){

				}
				return false;
			}
		});

		m_btn_radio_ch1 = (Button)findViewById(R.id.radio_preset_btn1);
		m_btn_radio_ch2 = (Button)findViewById(R.id.radio_preset_btn2);
		m_btn_radio_ch3 = (Button)findViewById(R.id.radio_preset_btn3);
		m_btn_radio_ch4 = (Button)findViewById(R.id.radio_preset_btn4);
		m_btn_radio_ch5 = (Button)findViewById(R.id.radio_preset_btn5);
		m_btn_radio_ch6 = (Button)findViewById(R.id.radio_preset_btn6);
		// Each preset button has a touch listener that does nothing and returns false. Its click
		// sends {0x03,n} for preset n = 1–6, and its long click sends {0x03,n+10}, from 0x0b for
		// preset 1 to 0x10 for preset 6. The long click returns true, so no click command follows
		// a long press.
		m_btn_radio_ch1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){

				}else if ( event.getAction() == MotionEvent.ACTION_UP ){

				}
				return false;
			}
		});
		m_btn_radio_ch1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x01};
				m_BluetoothManager.write_with_crc(m_action);
			}
		});
		m_btn_radio_ch1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x0b};
				m_BluetoothManager.write_with_crc(m_action);
				return true;
			}
		});
		m_btn_radio_ch2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){

				}else if ( event.getAction() == MotionEvent.ACTION_UP ){

				}
				return false;
			}
		});
		m_btn_radio_ch2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x02};
				m_BluetoothManager.write_with_crc(m_action);
			}
		});
		m_btn_radio_ch2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x0c};
				m_BluetoothManager.write_with_crc(m_action);
				return true;
			}
		});
		m_btn_radio_ch3.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){

				}else if ( event.getAction() == MotionEvent.ACTION_UP ){

				}
				return false;
			}
		});
		m_btn_radio_ch3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x03};
				m_BluetoothManager.write_with_crc(m_action);
			}
		});
		m_btn_radio_ch3.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x0d};
				m_BluetoothManager.write_with_crc(m_action);
				return true;
			}
		});

		m_btn_radio_ch4.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
				}
				return false;
			}
		});
		m_btn_radio_ch4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x04};
				m_BluetoothManager.write_with_crc(m_action);
			}
		});
		m_btn_radio_ch4.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x0e};
				m_BluetoothManager.write_with_crc(m_action);
				return true;
			}
		});
		m_btn_radio_ch5.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
				}
				return false;
			}
		});
		m_btn_radio_ch5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x05};
				m_BluetoothManager.write_with_crc(m_action);
			}
		});
		m_btn_radio_ch5.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x0f};
				m_BluetoothManager.write_with_crc(m_action);
				return true;
			}
		});
		m_btn_radio_ch6.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
				}
				return false;
			}
		});
		m_btn_radio_ch6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x06};
				m_BluetoothManager.write_with_crc(m_action);
			}
		});
		m_btn_radio_ch6.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x10};
				m_BluetoothManager.write_with_crc(m_action);
				return true;
			}
		});

		// The arrow buttons record the press time on ACTION_DOWN and return false, so the click
		// and long-click listeners below still fire.
		m_twoLeft_Channel_Btn = findViewById(R.id.radio_two_left_arrow);
		m_twoLeft_Channel_Btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_nLeftDownTime = System.currentTimeMillis();
				}
				return false;
			}
		});
		m_twoLeft_Channel_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click counts only when it is released less than 400 ms after the press. After
				// a long press the long-click listener returns false, so Android still delivers
				// onClick on release, and this check is what stops a second command from being
				// sent.
				if ( System.currentTimeMillis() - m_nLeftDownTime < 400 ){
				m_BluetoothManager.sendBeeVoice();
					byte[] m_action = {(byte)0x03,(byte)0x27};
					m_BluetoothManager.write_with_crc(m_action);
				}
			}
		});
		m_twoLeft_Channel_Btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long click sends {0x03,0x2b} only when held more than 400 ms. A press of
				// exactly 400 ms sends neither command.
				if ( System.currentTimeMillis() - m_nLeftDownTime > 400 ) {
					m_BluetoothManager.sendBeeVoice();
					byte[] m_action = {(byte)0x03,(byte)0x2b};
					m_BluetoothManager.write_with_crc(m_action);
				}
				return false;
			}
		});

		m_twoRight_Channel_Btn = findViewById(R.id.radio_two_right_arrow);
		m_twoRight_Channel_Btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_nRightDownTime = System.currentTimeMillis();
				}
				return false;
			}
		});
		m_twoRight_Channel_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Right arrow mirrors the left one: a tap sends {0x03,0x26} and a hold sends
				// {0x03,0x2a}, using the same 400 ms split.
				if ( System.currentTimeMillis() - m_nRightDownTime < 400 ){
					m_BluetoothManager.sendBeeVoice();
					byte[] m_action = {(byte)0x03,(byte)0x26};
					m_BluetoothManager.write_with_crc(m_action);
				}
			}
		});
		m_twoRight_Channel_Btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if ( System.currentTimeMillis() - m_nRightDownTime > 400 ) {
					m_BluetoothManager.sendBeeVoice();
					byte[] m_action = {(byte)0x03,(byte)0x2a};
					m_BluetoothManager.write_with_crc(m_action);
				}
				return false;
			}
		});

		m_band_logo_btn = (ImageView)findViewById(R.id.radio_band);
		// Tapping the band icon sends {0x03,0x4e}; the band shown changes only when a new
		// frequency frame arrives.
		m_band_logo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_BluetoothManager.sendBeeVoice();
				byte[] m_action = {(byte)0x03,(byte)0x4e};
				m_BluetoothManager.write_with_crc(m_action);
			}
		});

		m_subwoofer_logo = (ImageView)findViewById(R.id.radio_sub_flag);
		m_eon_logo = (ImageView)findViewById(R.id.radio_eon_flag);
		m_ta_logo = (ImageView)findViewById(R.id.radio_ta_flag);
		m_af_logo = (ImageView)findViewById(R.id.radio_af_flag);
		m_tp_logo = (ImageView)findViewById(R.id.radio_tp_flag);
		m_loud_logo = (ImageView)findViewById(R.id.radio_loud_flag);
		m_eq_status_logo = (ImageView)findViewById(R.id.eq_status);
		m_loc_logo = (ImageView)findViewById(R.id.radio_loc_flag);
		m_st_logo = (ImageView)findViewById(R.id.radio_st_flag);
		m_int_logo = (ImageView)findViewById(R.id.radio_interrupt_flag);

		// m_ps_address_txt stays null when m_bPS_Display is false; every later use checks the same
		// flag first.
		if (m_bPS_Display){
			m_ps_address_txt = (TextView)findViewById(R.id.ps_address);
		}

		// The marquee must be initialised and started before text is set; updateRadioText calls
		// refreshText after each setText so the scroll restarts with the new text.
		m_radio_msg_txtview = (AutoScrollTextView_R2L)findViewById(R.id.radio_txt_msg);
		m_radio_msg_txtview.init();
		m_radio_msg_txtview.startScroll();
		m_radio_msg_txtview.refreshText();
		m_radio_msg_txtview.setOnMarqueeCompleteListener(new AutoScrollTextView_R2L.OnMarqueeCompleteListener() {
			@Override
			public void onMarqueeComplete() {
			Log.e(TAG, "onMarqueeComplete");
				// After a full scroll, the single byte {0x60} is saved under the text key, and
				// onConfigurationChanged later restores exactly that array through
				// updateRadioText.
				byte[] m_MSG_Array ={0x60};
				MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.text.save.msg", m_MSG_Array);
			}
		});

		// ST icon starts visible; updateLocDx and updateRadioChannelView hide it for non-FM bands.
		m_st_logo.setVisibility(View.VISIBLE);
		m_volumeLayout = (LinearLayout)findViewById(R.id.volume_layout_parent);
		// Volume overlay starts hidden; openVolumeLayout and m_VolumeHandler control it from then
		// on.
		m_volumeLayout.setVisibility(View.INVISIBLE);
		m_volBtn = (ImageButton)findViewById(R.id.vol_btn);
		// The title volume icon is drawn from the saved mute value here, before initVolumeLayout
		// reads the volume and mute values again.
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0x00);
		m_volBtn.setBackgroundResource(m_nMute==1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
					// Opens the overlay and sets the previous volume to 0xFF, so the first tick
					// sees a change and keeps the overlay open unless the current volume is itself
					// 255. Any pending tick is removed first, so only one one-second chain runs.
					openVolumeLayout();
					m_nOldVolume = 0xFF ;

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return false;
			}
		});
		initVolumeLayout();



	}

	/**
	 * If the saved main-view id is not 1, control passes to EventUtils.switchMainView and the
	 * method returns before registering any listener. In that case this instance receives no
	 * Bluetooth callbacks.
	 */
	@Override
	public void onStart() {
		super.onStart();

		m_bIsMyUI = true;
		m_uiID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0x00);
		if(m_uiID != 1){
			EventUtils.switchMainView(this, m_uiID);
			return;
		}
		// The saved sub-view id defaults to 0xFE and is reduced to an unsigned byte. For example,
		// a saved -1 becomes 255, which matches no case in switchSubView, so nothing opens.
		int subViewID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.sub.view.id", 0xFE);
		subViewID = ByteUtils.byteToUInt((byte) (subViewID & 0xff));
		switchSubView(subViewID);

		// Repaints frequency, presets, LOC/DX and RDS from the saved files before listeners are
		// registered, so live callbacks then draw on top of the restored state.
		read_updateFreq_chan_loc_swf();
		readRdsData();
		updateRds(m_rds_value);

		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);

		// loud, swf
		m_nSubwoofer = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, AppGlobal.SWF_VOL_VALUE, 0x00);
		m_nLoud = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "loud.value", 0x00);
		updateSubLoud();
		if(m_uiID == 160 && m_nowRdsIcon.ta_is_being_broadcast == 0 ){
			finish();
		}

		// Registers this activity for every callback type; each setter is passed this instance.
		m_BluetoothManager = BluetoothManager.getInstance();
		if(m_BluetoothManager != null){
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonRadioChangeListener(this);
			m_BluetoothManager.setonSignalChangeListener(this);
			m_BluetoothManager.setonEQListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonOpenActyTaskListener(this);
			m_BluetoothManager.setonSwfChangeListener(this);
			m_BluetoothManager.setonLoudChangeListener(this);
			m_BluetoothManager.setonRadioAddressMsgChangeListener(this);
			m_BluetoothManager.setonRadioTextMsgChangeListener(this);
			m_BluetoothManager.setonRadioPS_ChannelChangeListener(this);
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonRepeatChangeListener(this);
			m_BluetoothManager.setonRandomChangeListener(this);
		}

		// Runs after updateRds, so when support.rds is 1 these four RDS icons stay hidden until
		// the next RDS callback repaints them.
		int nSupportRds = 0;
		nSupportRds = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.rds", 0x00);
		if(nSupportRds == 1){
			m_eon_logo.setVisibility(View.INVISIBLE);
			m_ta_logo.setVisibility(View.INVISIBLE);
			m_af_logo.setVisibility(View.INVISIBLE);
			m_tp_logo.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * When the screen is off at stop time, the activity closes itself instead of staying in the
	 * back stack.
	 */
	@Override
	public void onStop() {
		if(!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()){
			finish();
		}
		super.onStop();
	}

	/**
	 * On Back: the idle tick is removed and a beep is sent. During a TA broadcast the key is
	 * consumed, so the screen stays. Otherwise {0x03,0x38} is sent and the default handling closes
	 * the activity.
	 */
	public boolean onKeyDown( int keyCode,KeyEvent event ){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			if(m_nowRdsIcon.ta_is_being_broadcast != 0){
				return true;
			}
			byte[] m_action = {(byte)0x03,(byte)0x38};
			m_BluetoothManager.write_with_crc(m_action);
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Clearing m_bIsMyUI here makes the gated callbacks ignore updates until onResume sets it
	 * again.
	 */
	public synchronized void onPause(){
		super.onPause();
		m_bIsMyUI = false;
	}
	
	public synchronized void onResume(){
		super.onResume();
		m_bIsMyUI = true;
	}

	/**
	 * Press times of the two arrow buttons, compared with the 400 ms limit in their click and
	 * long-click listeners.
	 */
	private long m_nLeftDownTime = 0;
	private long m_nRightDownTime = 0;
	
	///**** UI ****///
	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode + "" + m_bIsMyUI);
		if(m_bIsMyUI){
			Log.e(TAG, "onSwitchModeChange = " + nMode);
			m_uiID = EventUtils.switchMainView(this, nMode);
		}
	}
	//Get_Radio_Channels
	public void onRadioChannelsValueChange(byte[] value) {
		updateRadioChannels(value);
	}

	//更新View
	public void updateRadioChannelView() {
		if (m_nNewBand < 7 || m_nNewBand > 9) {
			if (m_nNewBand >= 0 && m_nNewBand <= 3) {
				if (m_band_logo_btn != null) {
					m_band_logo_btn.setImageResource(listBand[m_nNewBand]);
					str_channel = String.valueOf(m_nNewFreqNum) + NullChar;
					m_freq_tv.setText(str_channel);
					m_freq_tv_unit.setText("kHz");
				}
				m_st_logo.setVisibility(View.INVISIBLE);
				if (m_bPS_Display){
					m_ps_address_txt.setText(NullChar);
				}
			}
		} else {
			if (m_band_logo_btn != null) {
				m_band_logo_btn.setImageResource(listBand[m_nNewBand]);
				str_channel = String.format("%.2f", (float) m_nNewFreqNum / 100)
						+ NullChar;
				m_freq_tv.setText(str_channel);
				m_freq_tv_unit.setText("MHz");
			}
		}

				
	}

	//更新M1-M6
	private void ChanUpDate(){
		if (m_nNewBand >= 0 && m_nNewBand <= 9) {

			if (m_nNewBand >= 7) {
				
				str_channel = String.format("%.2f",(float) m_nowChannelsData.channels[0]/100) + NullChar;
				m_btn_radio_ch1.setText(str_channel);
				if (m_nNewStation_num == 1) {
					m_btn_radio_ch1.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch1.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%.2f",(float) m_nowChannelsData.channels[1]/100) + NullChar;
				m_btn_radio_ch2.setText(str_channel);
				if (m_nNewStation_num == 2) {
					m_btn_radio_ch2.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch2.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%.2f",(float) m_nowChannelsData.channels[2]/100) + NullChar;
				m_btn_radio_ch3.setText(str_channel);
				if (m_nNewStation_num == 3) {
					m_btn_radio_ch3.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch3.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%.2f",(float) m_nowChannelsData.channels[3]/100) + NullChar;
				m_btn_radio_ch4.setText(str_channel);
				if (m_nNewStation_num == 4) {
					m_btn_radio_ch4.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch4.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%.2f",(float) m_nowChannelsData.channels[4]/100) + NullChar;
				m_btn_radio_ch5.setText(str_channel);
				if (m_nNewStation_num == 5) {
					m_btn_radio_ch5.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch5.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%.2f",(float) m_nowChannelsData.channels[5]/100) + NullChar;
				m_btn_radio_ch6.setText(str_channel);
				if (m_nNewStation_num == 6) {
					m_btn_radio_ch6.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch6.setTextColor(Color.WHITE);
				}
			} else {
				
				str_channel = String.format("%d", Long.valueOf(m_nowChannelsData.channels[0])) + NullChar;
				m_btn_radio_ch1.setText(str_channel);
				if (m_nNewStation_num == 1) {
					m_btn_radio_ch1.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch1.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%d", Long.valueOf(m_nowChannelsData.channels[1])) + NullChar;
				m_btn_radio_ch2.setText(str_channel);
				if (m_nNewStation_num == 2) {
					m_btn_radio_ch2.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch2.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%d", Long.valueOf(m_nowChannelsData.channels[2])) + NullChar;
				m_btn_radio_ch3.setText(str_channel);
				if (m_nNewStation_num == 3) {
					m_btn_radio_ch3.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch3.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%d", Long.valueOf(m_nowChannelsData.channels[3])) + NullChar;
				m_btn_radio_ch4.setText(str_channel);
				if (m_nNewStation_num == 4) {
					m_btn_radio_ch4.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch4.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%d", Long.valueOf(m_nowChannelsData.channels[4])) + NullChar;
				m_btn_radio_ch5.setText(str_channel);
				if (m_nNewStation_num == 5) {
					m_btn_radio_ch5.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch5.setTextColor(Color.WHITE);
				}
				
				str_channel = String.format("%d", Long.valueOf(m_nowChannelsData.channels[5])) + NullChar;
				m_btn_radio_ch6.setText(str_channel);
				if (m_nNewStation_num == 6) {
					m_btn_radio_ch6.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch6.setTextColor(Color.WHITE);
				}
				
			}
		}
		updateRadioPS_Channel();
	}
	
	/**
	 * Frame layout: byte 1 is the low and byte 2 the high byte of the frequency number. Byte 3 is
	 * split by getBitFromByte into bits 0–3 (band) and 4–7 (preset). Example: bytes 1..3 = 0xBA,
	 * 0x27, 0x17 give 0x27BA = 10170, band 7 and preset 1, shown as 101.70 MHz. Byte 0 is not
	 * read, and frames shorter than 4 bytes are dropped.
	 */
	public void updateRadioFreq(byte[] array) {
		int nLen = array.length;
		// bytes 1..3 are read below
		if (nLen < 4) {
			return;
		}
		System.arraycopy(array, 0, m_freq_array, 0, Math.min(nLen, m_freq_array.length));
		m_nNewFreqNum = ByteUtils.byteToUInt(array[2])<<8|ByteUtils.byteToUInt(array[1]);
		m_nNewBand = ByteUtils.getBitFromByte(array[3], 0, 3);
		m_nNewStation_num = ByteUtils.getBitFromByte(array[3], 4, 7);
		Log.e(TAG,"updateRadioFreq band = " + m_nNewBand + "" + m_nNewStation_num);
		if (m_nNewBand >= 7 && m_nNewBand <= 9) {
			updateRadioChannelView();
		}
		else if ( m_nNewBand >= 0 && m_nNewBand <= 3 ) {
			updateRadioChannelView();
		}
		// Presets are repainted on every frequency frame, because the highlight depends on the
		// preset number just decoded.
		ChanUpDate();
		// The saved LOC/DX byte is reapplied because the ST icon depends on the band just decoded.
		// Casting to byte can make the int negative, for example 0x80 becomes -128, but
		// updateLocDx casts it back to a byte, so the bits are unchanged.
		m_loc_dx_value = (byte)(MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,AppGlobal.LOC_DX_ARRAY,0x00) & 0xFF);
		updateLocDx(m_loc_dx_value);

	}

	//更新b1 Char数组值
	public void updateRadioChannels(byte[] array) {
		int nLen = array.length;
		if (nLen < 13) {
			Log.e(TAG,"b1 array len error");
			return;
		}
		System.arraycopy(array, 0, m_channels_array, 0, Math.min(nLen, m_channels_array.length));
		for (int i = 0; i < 6; i++) {
			int nIndex = i;
			m_nowChannelsData.channels[nIndex] = ByteUtils.byteToUInt(array[(2 * i + 2)]) << 8 | ByteUtils.byteToUInt(array[(2 * i + 1)]);
		}
		ChanUpDate();
	}
	

	//Get_Radio_Freq
	public void onRadioFreqValueChange(byte[] value) {
		if(m_bIsMyUI){
			updateRadioFreq(value);
		}
	}

	/**
	 * Restores from the saved "freq_array" and then "channels_array". It returns true only when
	 * both are long enough. A valid frequency with missing channels still repaints the frequency
	 * but returns false, and the LOC/DX and subwoofer/loud repaint below is skipped.
	 */
	private boolean read_updateFreq_chan_loc_swf()
	{
		byte[] array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "freq_array");
		if (array != null && array.length >= 4)
		{
			updateRadioFreq(array);
			array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "channels_array");
			if (array != null && array.length >= 13)
			{
				updateRadioChannels(array);
				m_loc_dx_value = (byte)(MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,AppGlobal.LOC_DX_ARRAY,0x00) & 0xFF);
				updateLocDx(m_loc_dx_value);
				updateSubLoud();
				return true;
			}

		}
		return false;
	}
	// LocDx
	public void onLocDxIconValueChange(byte value) {
		if(m_bIsMyUI){
			updateLocDx(value);
		}
		
	}

	//更新LocDx View
	public void updateLocDx(int value) {

		m_nowLoc_dx._int = ByteUtils.getBitFromByte((byte) value, 0, 0);
		m_nowLoc_dx.stereo_signal_detected = ByteUtils.getBitFromByte((byte) value, 1, 1);
		m_nowLoc_dx.stereo_switch = ByteUtils.getBitFromByte((byte) value, 2, 2);
		m_nowLoc_dx.loc_dx = ByteUtils.getBitFromByte((byte) value, 3, 3);

		m_loc_logo.setImageResource(m_nowLoc_dx.loc_dx == 1 ? (R.drawable.local):(R.drawable.distance));

		// m_int_logo is shared with updateRepeatStatus and updateRandomStatus, so whichever of
		// them runs last decides the image.
		if(m_nowLoc_dx._int == 1){
			m_int_logo.setVisibility(View.VISIBLE);
			m_int_logo.setImageResource(R.drawable._int);
		}else if(m_nowLoc_dx._int == 0){
			m_int_logo.setVisibility(View.VISIBLE);
			m_int_logo.setImageResource(R.drawable.function_null);
		}

		// The stereo icon is shown only for FM band codes 7–9: stoo when stereo is switched on and
		// detected, st when it is switched on but not detected, and mono when it is switched off.
		if (!(m_nNewBand < 7 || m_nNewBand > 9)) {
			if (m_nowLoc_dx.stereo_switch == 1) {
				m_st_logo.setVisibility(View.VISIBLE);
				if (m_nowLoc_dx.stereo_signal_detected == 1) { // 立体声
					m_st_logo.setVisibility(View.VISIBLE);
					m_st_logo.setImageResource(R.drawable.stoo);
				} else if (m_nowLoc_dx.stereo_signal_detected == 0) {// stoo信号丢失
					m_st_logo.setVisibility(View.VISIBLE);
					m_st_logo.setImageResource(R.drawable.st);
				}
			} else if (m_nowLoc_dx.stereo_switch == 0) {
				m_st_logo.setVisibility(View.VISIBLE);
				m_st_logo.setImageResource(R.drawable.mono);
			}

		}else {
			m_st_logo.setVisibility(View.INVISIBLE);
		}
	}



	///Rds
	public void onRdsValueChange(byte value) {
		if(m_bIsMyUI){
			m_rds_value = value;
			updateRds(value);
		}
	}

	//更新Rds View
	public void updateRds(int icon) {

		// eon_ta_is_being_broadcast
		m_nowRdsIcon.eon_ta_is_being_broadcast = ByteUtils.getBitFromByte((byte) icon, 0, 0);

		// ta_is_being_broadcast
		m_nowRdsIcon.ta_is_being_broadcast = ByteUtils.getBitFromByte((byte) icon,1, 1);

		// eon
		m_nowRdsIcon.eon = ByteUtils.getBitFromByte((byte) icon, 2, 2);

		m_nowRdsIcon.ta = ByteUtils.getBitFromByte((byte) icon, 4, 4);

		// af
		m_nowRdsIcon.af = ByteUtils.getBitFromByte((byte) icon, 3, 3);

		// tp
		m_nowRdsIcon.tp = ByteUtils.getBitFromByte((byte) icon, 5, 5);

		// tp_search
		m_nowRdsIcon.tp_search = ByteUtils.getBitFromByte((byte) icon, 6, 6);

		// pi_search
		m_nowRdsIcon.pi_search = ByteUtils.getBitFromByte((byte) icon, 7, 7);


		// The AF, TA, TP and EON icons each follow their own bit directly, shown when 1 and hidden
		// when 0.
		if (m_nowRdsIcon.af == 1) {
			m_af_logo.setVisibility(View.VISIBLE);
		}else {
			m_af_logo.setVisibility(View.INVISIBLE);
		}
		if (m_nowRdsIcon.ta == 1) {
			m_ta_logo.setVisibility(View.VISIBLE);
		}else {
			m_ta_logo.setVisibility(View.INVISIBLE);
		}
		if (m_nowRdsIcon.tp == 1) {
			m_tp_logo.setVisibility(View.VISIBLE);
		}else {
			m_tp_logo.setVisibility(View.INVISIBLE);
		}
		if (m_nowRdsIcon.eon == 1) {
			m_eon_logo.setVisibility(View.VISIBLE);
		}else {
			m_eon_logo.setVisibility(View.INVISIBLE);
		}

		// The three blocks below run in order, and later ones override earlier ones. TA broadcast
		// text replaces PI-seek text in the same view, and the frequency layout reappears only
		// when none of the three flags is set. For example, 0x82 (bits 7 and 1) first shows
		// pi_seek, then replaces it with ta_traffic, leaving the frequency hidden.
		if (m_nowRdsIcon.pi_search == 1) {
			m_radio_freq_layout.setVisibility(View.INVISIBLE);
			m_radio_ta_broadcast_txtview.setVisibility(View.VISIBLE);
			m_radio_ta_broadcast_txtview.setText(getResources().getString(R.string.pi_seek));
		} else if (m_nowRdsIcon.pi_search == 0){
			m_radio_freq_layout.setVisibility(View.VISIBLE);
			m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
		}

		if (m_nowRdsIcon.ta_is_being_broadcast == 1) {
			m_radio_freq_layout.setVisibility(View.INVISIBLE);
			m_radio_ta_broadcast_txtview.setVisibility(View.VISIBLE);
			m_radio_ta_broadcast_txtview.setText(getResources().getString(R.string.ta_traffic));
		} else if (m_nowRdsIcon.ta_is_being_broadcast == 0 && m_nowRdsIcon.pi_search == 0){
			m_radio_freq_layout.setVisibility(View.VISIBLE);
			m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
		}

		if (m_nowRdsIcon.eon_ta_is_being_broadcast == 1) {
			m_radio_freq_layout.setVisibility(View.INVISIBLE);
			m_radio_eon_ta_broadcast_txtview.setVisibility(View.VISIBLE);
			m_radio_eon_ta_broadcast_txtview.setText(getResources().getString(R.string.eon_ta));
		}else if(m_nowRdsIcon.eon_ta_is_being_broadcast == 0){
			// The EON TA text hides again only when TA broadcast is also off. While TA is on, the
			// EON text view keeps whatever visibility it had.
			if(m_nowRdsIcon.ta_is_being_broadcast == 0){
				m_radio_freq_layout.setVisibility(m_nowRdsIcon.pi_search == 0 ? View.VISIBLE : View.INVISIBLE);
				m_radio_eon_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
			}

		}
	}

	//Loud And Swf
	public void updateSubLoud() {
		int nSupportDual = 0;
		nSupportDual = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.dual.2348", 0x00);
		if(nSupportDual == 1){
			m_nSubwoofer = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, AppGlobal.SWF_VOL_VALUE, 0x00);
		}else {
			m_nSubwoofer = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "swf.value", 0x00);
		}
		m_nLoud = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "loud.value", 0x00);
		if (m_nLoud == 1) {
			m_loud_logo.setVisibility(View.VISIBLE);
		} else {
			m_loud_logo.setVisibility(View.INVISIBLE);
		}

		if (m_nSubwoofer >=1) {
			m_subwoofer_logo.setVisibility(View.VISIBLE);
		} else {
			m_subwoofer_logo.setVisibility(View.INVISIBLE);
		}
	}

	///EQ
	public void onEqTypeChange(byte value) {
		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
	}
	
	///**** Bluetooth Disconnect ****///
	public void onBTDisconnectChange(byte value) {
		if(m_bIsMyUI){
		close_and_to_home();
		}
	}
	/**
	 * The slide animation is applied right after finish() so it is used for this close.
	 */
	public void close_and_to_home() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	///**** BT STATUS ****///
	public void onBTStatusChange(int nStatus) {
		if(m_bIsMyUI){
			if (nStatus == 1 || nStatus == 0) {
				close_and_to_home();
			}
		}
		
	}
	///**** Activity ****///
	public void switchSubView(int nMode){

		Log.e(TAG,"recv subview mod = " + nMode);
		switch(nMode){
			case 0:
				startActivityForResult(new Intent(RadioActivity.this, AudioSettingEqActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 1:
				Intent intent_tre_bass = new Intent(RadioActivity.this, AudioSettingFadBalActivity.class);
				intent_tre_bass.putExtra("parent.ui", 0x01);
				startActivityForResult(intent_tre_bass,18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 2:
				startActivityForResult(new Intent(RadioActivity.this, AudioSettingZoneBalanceActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 3:
				startActivityForResult(new Intent(RadioActivity.this, AudioSettingTrebleBassActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 4:
				startActivityForResult(new Intent(RadioActivity.this, AudioSettingSubLoudActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 6:
				startActivityForResult(new Intent(RadioActivity.this, AudioSettingGainActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 11:
				startActivityForResult(new Intent(RadioActivity.this, AudioSettingTimeAlignmentActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			default:
				break;
		}
	}
	///**** Open Acty Task ****///
	public void onOpenActyTaskChange(int nMode){
		if(m_bIsMyUI){
			switchSubView(nMode);
		}
		
	}
	
	///**** Loud ****///
	public void onLoudChange(byte value){
		m_nLoud = value;
		if (m_nLoud == 1) {
			m_loud_logo.setVisibility(View.VISIBLE);
		} else {
			m_loud_logo.setVisibility(View.INVISIBLE);
		}
	}
	///**** Swf ****///
	public void onSwfChange(byte value){
		m_nSubwoofer = value;
		if (m_nSubwoofer >=1) {
			m_subwoofer_logo.setVisibility(View.VISIBLE);
		} else {
			m_subwoofer_logo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * On non-FM bands the PS label is cleared. On bands 7–9 a non-empty payload is decoded with
	 * parseAsciiCode_8859 and shown. A null or empty payload leaves the previous label.
	 */
	public void onRadioAddressMsgChange(byte[] value){
		if( !m_bIsMyUI ) return;
		if (m_nNewBand < 7 || m_nNewBand > 9) {
			if(m_bPS_Display){
				m_ps_address_txt.setText(NullChar);
			}
		}else {
			if(value != null && value.length > 0){
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(value);
				if(m_bPS_Display){
					m_ps_address_txt.setText(m_MSG_String + NullChar);
				}
			}
		}
	}

	/**
	 * The saved PS name is shown only when it decodes to more than one character. Shorter names,
	 * missing data and non-FM bands all blank the label.
	 */
	public void updateRadioAddressMsg(){
		if (m_nNewBand < 7 || m_nNewBand > 9) {
			if (m_bPS_Display){
				if(m_ps_address_txt!=null){
					m_ps_address_txt.setText(NullChar);
				}
				
			}
		}else {
			byte[] value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.address.save.msg");
			if(value != null){
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(value);
				if (m_MSG_String.length()>1){
					if(m_bPS_Display){
						m_ps_address_txt.setText(m_MSG_String + NullChar);

					}
				}else{

					if (m_bPS_Display){
						m_ps_address_txt.setText(NullChar);
					}
				}
			} else {
				if (m_bPS_Display){
					m_ps_address_txt.setText(NullChar);
				}
			}
		}

	}

	/**
	 * Finds the overlay's parts and wires them, then loads and draws the saved volume and mute
	 * state. Its touch listeners return true, so touches on the overlay do not reach the views
	 * beneath.
	 */
	public void initVolumeLayout()
	{
		m_Layout1 = (LinearLayout)findViewById(R.id.volume_layout_1);
		m_Layout1.setOnTouchListener( new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touching either outer area cancels the pending tick and hides the overlay at
				// once.
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);

				}else if ( event.getAction() == MotionEvent.ACTION_UP ){

				}
				return true;
			}
		});

		m_Layout2 = (LinearLayout)findViewById(R.id.volume_layout_2);
		m_Layout2.setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){

				}
				return true;
			}
		});

		m_Layout3 = (LinearLayout)findViewById(R.id.volume_layout_3);
		m_Layout3.setOnTouchListener( new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// This area consumes every touch and does nothing, so touches there do not hide
				// the overlay.
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){

				}else if ( event.getAction() == MotionEvent.ACTION_UP ){

				}
				return true;
			}
		});
		m_volTextView = (TextView)findViewById(R.id.vol_value) ;
		m_volMuteBtn = (ImageButton)findViewById(R.id.vol_mute_btn) ;
		m_volMuteBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The held flag set on press keeps the overlay open while the button is down.
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
					m_bVolMuteBtnDown = false;
					// Sends {0x06, current m_nMute} unchanged; m_nMute itself changes only in
					// onMuteChange and readVolumeMute.
					byte[] value = { (byte) 0x06,(byte) (m_nMute & 0xFF) };
					if (m_BluetoothManager != null) m_BluetoothManager.write_with_crc(value);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volAddBtn = (ImageButton)findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The press time is recorded so that the release can tell a tap from a hold.
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				}else if ( event.getAction() == MotionEvent.ACTION_MOVE ){

				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
					m_bVolAddBtnDown = false;
					// Only a release within 400 ms steps the volume, clamped to volMax. For
					// example, with volMax 40 at volume 40, it stays 40 but {0x07,40} is still
					// sent. A longer hold changes nothing, yet both values are still saved and the
					// idle tick restarts.
					if (System.currentTimeMillis() - m_lAddBtnDownTime < 400) {
						m_nVolume++;
						if (m_nVolume > ap.audioAp.volMax) {
							m_nVolume = ap.audioAp.volMax;
						}
						updateVolumeBar(m_nVolume);
					}
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);

				}
				return true;
			}
		});



		m_volSubBtn = (ImageButton)findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				}else if ( event.getAction() == MotionEvent.ACTION_MOVE) {

				}else if ( event.getAction() == MotionEvent.ACTION_UP ){
					m_bVolSubBtnDown = false;
					// Volume-down mirrors volume-up, with the lower clamp at 0.
					if (System.currentTimeMillis() - m_lSubBtnDownTime < 400) {
						m_nVolume--;
						if (m_nVolume < 0) {
							m_nVolume = 0;
						}
						updateVolumeBar(m_nVolume);
					}
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);

				}
				return true;
			}
		});

		m_volSeekBar = (SeekBar)findViewById(R.id.vol_seek_bar) ;
		// The seek bar range is 0..volMax, so a drag can never go past the clamp the buttons use.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		Log.d(TAG, "" + (int) ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				m_bVolSeekBarTouch = false ;
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				// The flag is set before any progress events of the drag arrive, so those events
				// are sent to the unit.
				m_bVolSeekBarTouch = true ;
				m_BluetoothManager.sendBeeVoice();
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
										  boolean isFormUser) {

				// Sends {0x07, volume & 0xFF} and saves it. Only the low 8 bits reach the unit, so
				// a volMax above 255 would wrap, for example 256 becomes 0.
				if ( m_bVolSeekBarTouch ) {
					m_nVolume = progress ;
					m_BluetoothManager.SendVibate();
					byte[] value = { (byte) 0x07,(byte) (m_nVolume & 0xFF) };
					if (m_BluetoothManager != null) m_BluetoothManager.write_with_crc(value);
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					updateVolumeMute();
				}

			}
		});

		// Loads the saved values before painting, so the overlay matches the last saved state.
		readVolumeMute();
		updateVolumeMute();
	}
	/**
	 * Repaints the mute icon, seek bar, title icon and number together. The number is blank while
	 * muted.
	 */
	public void updateVolumeMute()
	{
		m_volMuteBtn.setImageResource(m_nMute==1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);
		m_volBtn.setBackgroundResource(m_nMute==1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute==1 ? "" : ""+m_nVolume);
	}

	public void readVolumeMute()
	{
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0x00);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0x00);
	}

	/**
	 * Sends the value to the unit and updates the seek bar. The number text shows m_nVolume, not
	 * nValue.
	 */
	public void updateVolumeBar( int nValue )
	{
		byte[] value = { (byte) 0x07,(byte) (nValue & 0xFF) };
		if (m_BluetoothManager != null) m_BluetoothManager.write_with_crc(value);
		m_volSeekBar.setProgress(nValue);
		m_volMuteBtn.setImageResource(m_nMute==1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volBtn.setBackgroundResource(m_nMute==1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute==1 ? "" : ""+m_nVolume);
	}

	/**
	 * The mute value is always stored, but the icons repaint only while this screen is in front.
	 */
	public void onMuteChange(byte value) {
		m_nMute = value & 0xFF;
		if ( m_bIsMyUI ) {
			m_volMuteBtn.setImageResource(m_nMute==1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
			m_volBtn.setBackgroundResource(m_nMute==1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon );
			m_volTextView.setText(m_nMute==1 ? "" : ""+m_nVolume);
		}
	}

	/**
	 * Shows a volume reported by the unit without sending it back, then restarts the idle tick so
	 * the overlay closes by itself.
	 */
	public void onVolumeChange(byte value) {
		if ( m_bIsMyUI ) {
			openVolumeLayout();
			m_nVolume = value & 0xFF;
			m_volSeekBar.setProgress(m_nVolume);
			m_volTextView.setText(m_nMute==1 ? "" : ""+m_nVolume);

			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
		}
	}

	/**
	 * Only INVISIBLE is switched to VISIBLE; this file never sets the overlay to GONE.
	 */
	public void openVolumeLayout()
	{
		if ( m_volumeLayout.getVisibility() == View.INVISIBLE ) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	// Hides the volume layout once the volume has stayed unchanged and untouched for three ticks
	private Handler m_VolumeHandler = new Handler(){
		// Created as a field, so it runs on the thread that constructs the activity, the main
		// thread, where touching views is allowed.
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case SEND_VOLUME_MSG:
					int value = msg.arg1;
					updateVolumeBar(value);
					break;
				case SAMPLE_DATA_CHANGE_MSG:

					// The idle count resets when the volume changed since the last tick or a
					// control is held, and otherwise grows by one. For example, after the volume
					// button opens the overlay, the first tick sees the 0xFF mark and resets to 0,
					// and the next three idle ticks reach 3 and hide it about four seconds after
					// the last activity. The count is reset only here, so a reopen with no volume
					// change keeps the old count.
					if ( m_nVolume != m_nOldVolume  ) {
						m_nCount = 0 ;
					} else if ( m_bVolSeekBarTouch || m_bVolAddBtnDown || m_bVolSubBtnDown || m_bVolMuteBtnDown) {
						m_nCount = 0;
					} else {
						m_nCount++ ;
					}
					m_nOldVolume = m_nVolume;

					if ( m_nCount < 3 ) {
						m_volumeLayout.setVisibility(View.VISIBLE);
						// Each tick schedules the next one. Callers remove pending ticks before
						// posting, so only one chain runs.
						m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
					} else {
						m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
						m_volumeLayout.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}
	};

	/**
	 * Radio text is shown only on FM bands 7–9. A null array is ignored, and an empty array clears
	 * the marquee.
	 */
	public void updateRadioText(byte[] val){
		if(val == null) return;
		if (m_nNewBand >= 7 && m_nNewBand <= 9) {
			if(val != null && val.length > 0){
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(val);
				m_radio_msg_txtview.setText(m_MSG_String + NullChar);
				m_radio_msg_txtview.refreshText();
			} else {
				m_radio_msg_txtview.setText(NullChar);
				m_radio_msg_txtview.refreshText();
			}
		}
	}
	/**
	 * For band 7, 8 or 9, reads six saved entries keyed fm1, fm2 or fm3 and channel 1–6. An entry
	 * of at least 3 bytes has byte 0 dropped, and the rest is decoded into that preset's label,
	 * for example 5 bytes give a 4-byte name. Entries that are missing or shorter keep the numeric
	 * label from ChanUpDate, and other bands change nothing.
	 */
	public void updateRadioPS_Channel(){
		int nIndex = 0;
		byte[] value;

		if(m_nNewBand == 7){
			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm1.ps.channel_1.msg");

			if(value != null && value.length >= 3) {
				byte[] address = new byte[value.length - 1];
				nIndex = 1;
				System.arraycopy(value, nIndex, address, 0x00, value.length - 1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch1.setText(m_MSG_String);
				if (m_nNewStation_num == 1) {
					m_btn_radio_ch1.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch1.setTextColor(Color.WHITE);
				}
			}
			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm1.ps.channel_2.msg");

			if(value != null && value.length >= 3) {
				byte[] address = new byte[value.length - 1];
				nIndex = 1;
				System.arraycopy(value, nIndex, address, 0x00, value.length - 1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch2.setText(m_MSG_String);
				if (m_nNewStation_num == 2) {
					m_btn_radio_ch2.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch2.setTextColor(Color.WHITE);
				}
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm1.ps.channel_3.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch3.setText(m_MSG_String);
				if (m_nNewStation_num == 3) {
					m_btn_radio_ch3.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch3.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp13 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm1.ps.channel_4.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch4.setText(m_MSG_String);
				if (m_nNewStation_num == 4) {
					m_btn_radio_ch4.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch4.setTextColor(Color.WHITE);
				}
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm1.ps.channel_5.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch5.setText(m_MSG_String);
				if (m_nNewStation_num == 5) {
					m_btn_radio_ch5.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch5.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp15 = " + m_MSG_String );
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm1.ps.channel_6.msg");
			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);


				m_btn_radio_ch6.setText(m_MSG_String);
				if (m_nNewStation_num == 6) {
					m_btn_radio_ch6.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch6.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp16 = " + m_MSG_String);
			}


		}else if (m_nNewBand == 8) {
			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm2.ps.channel_1.msg");

			if(value != null && value.length >= 3) {
				byte[] address = new byte[value.length - 1];
				nIndex = 1;
				System.arraycopy(value, nIndex, address, 0x00, value.length - 1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch1.setText(m_MSG_String);
				if (m_nNewStation_num == 1) {
					m_btn_radio_ch1.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch1.setTextColor(Color.WHITE);
				}
			}
			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm2.ps.channel_2.msg");

			if(value != null && value.length >= 3) {
				byte[] address = new byte[value.length - 1];
				nIndex = 1;
				System.arraycopy(value, nIndex, address, 0x00, value.length - 1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch2.setText(m_MSG_String);
				if (m_nNewStation_num == 2) {
					m_btn_radio_ch2.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch2.setTextColor(Color.WHITE);
				}
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm2.ps.channel_3.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch3.setText(m_MSG_String);
				if (m_nNewStation_num == 3) {
					m_btn_radio_ch3.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch3.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp23 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm2.ps.channel_4.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch4.setText(m_MSG_String);
				if (m_nNewStation_num == 4) {
					m_btn_radio_ch4.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch4.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp24 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm2.ps.channel_5.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch5.setText(m_MSG_String);
				if (m_nNewStation_num == 5) {
					m_btn_radio_ch5.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch5.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp25 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm2.ps.channel_6.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch6.setText(m_MSG_String);
				if (m_nNewStation_num == 6) {
					m_btn_radio_ch6.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch6.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp26 = " + m_MSG_String);
			}


		}else if (m_nNewBand == 9) {
			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm3.ps.channel_1.msg");

			if(value != null && value.length >= 3) {
				byte[] address = new byte[value.length - 1];
				nIndex = 1;
				System.arraycopy(value, nIndex, address, 0x00, value.length - 1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch1.setText(m_MSG_String);
				if (m_nNewStation_num == 1) {
					m_btn_radio_ch1.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch1.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp31 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm3.ps.channel_2.msg");

			if(value != null && value.length >= 3) {
				byte[] address = new byte[value.length - 1];
				nIndex = 1;
				System.arraycopy(value, nIndex, address, 0x00, value.length - 1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch2.setText(m_MSG_String);
				if (m_nNewStation_num == 2) {
					m_btn_radio_ch2.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch2.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp32 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm3.ps.channel_3.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch3.setText(m_MSG_String);
				if (m_nNewStation_num == 3) {
					m_btn_radio_ch3.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch3.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp33 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm3.ps.channel_4.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch4.setText(m_MSG_String);
				if (m_nNewStation_num == 4) {
					m_btn_radio_ch4.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch4.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp34 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm3.ps.channel_5.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch5.setText(m_MSG_String);
				if (m_nNewStation_num == 5) {
					m_btn_radio_ch5.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch5.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp35 = " + m_MSG_String);
			}

			value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "activity_radio.fm3.ps.channel_6.msg");

			if(value != null && value.length >= 3){
				byte[] address = new byte[value.length-1];
				nIndex = 1;
				System.arraycopy(value,nIndex,address,0x00,value.length-1);
				String m_MSG_String = ByteUtils.getInstance().parseAsciiCode_8859(address);

				m_btn_radio_ch6.setText(m_MSG_String);
				if (m_nNewStation_num == 6) {
					m_btn_radio_ch6.setTextColor(Color.YELLOW);
				} else {
					m_btn_radio_ch6.setTextColor(Color.WHITE);
				}
				Log.e(TAG,"temp36 = " + m_MSG_String);
			}

		}
	}

	public void onRadioTextMsgChange(byte[] value){
		if( !m_bIsMyUI ) return;
		updateRadioText(value);
	}
	/**
	 * Ignores the payload and re-reads all saved PS entries for the current band.
	 */
	public void onRadioPS_ChannelChange(byte[] value){
		if( !m_bIsMyUI ) return;
		updateRadioPS_Channel();
	}


	/**
	 * Random and repeat states shared by the two status methods below; both draw into m_int_logo,
	 * which also shows INT.
	 */
	private int m_nRandomValue = 0;
	private int m_nRepeatValue = 0;

	@Override
	public void onRandomChange(byte value) {
		if( !m_bIsMyUI ) return;
		m_nRandomValue = value;
		updateRandomStatus();
	}

	@Override
	public void onRepeatChange(byte value) {
		if( !m_bIsMyUI ) return;
		if(m_nRandomValue == 0) {
			m_nRepeatValue = value;
			updateRepeatStatus();
		}
	}

	/**
	 * Repeat values 0–4 pick the blank, one, title, folder or all icon. Other values leave the
	 * icon unchanged.
	 */
	public void updateRepeatStatus(){
		if(m_nRandomValue == 0){
			if(m_nRepeatValue == 0){
				m_int_logo.setVisibility(View.VISIBLE);
				m_int_logo.setImageResource(R.drawable.function_null);
			}else if(m_nRepeatValue == 1){
				m_int_logo.setVisibility(View.VISIBLE);
				m_int_logo.setImageResource(R.drawable._repeat_one);
			}else if(m_nRepeatValue == 2){
				m_int_logo.setVisibility(View.VISIBLE);
				m_int_logo.setImageResource(R.drawable._repeat_title);
			}else if(m_nRepeatValue == 3){
				m_int_logo.setVisibility(View.VISIBLE);
				m_int_logo.setImageResource(R.drawable._repeat_folder);
			}else if(m_nRepeatValue == 4){
				m_int_logo.setVisibility(View.VISIBLE);
				m_int_logo.setImageResource(R.drawable._repeat_all);
			}

		}
	}

	public void updateRandomStatus(){
		if(m_nRandomValue == 1){
			m_int_logo.setVisibility(View.VISIBLE);
			m_int_logo.setImageResource(R.drawable._random);
		}
	}

}
