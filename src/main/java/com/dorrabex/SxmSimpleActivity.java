/*
 * Drives a simple SXM source screen: it shows status icons decoded from a saved RDS byte,
 * loudness, subwoofer and EQ indicators, and a pop-up volume panel, and it sends two-byte commands
 * over the shared BluetoothManager through write_with_crc. Persisted values (view ids, RDS, mute,
 * volume, loud, subwoofer) are read through MyUtils.ReadSaveValue when the screen starts or is
 * rebuilt. onStart registers this activity as every BluetoothManager listener, and most callbacks
 * act only while m_bIsMyUI is true, which onResume sets and onPause clears. The volume panel is
 * opened by touches or device volume reports, then hidden by m_VolumeHandler once about three
 * one-second ticks pass with no change.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.datas.JGcp_Radio_Rds_Icon;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;

public class SxmSimpleActivity extends Activity implements
BluetoothManager.OnBTDisconnectListener,
BluetoothManager.OnBTStatusChangeListener,
BluetoothManager.OnSunplusDataChangeListener,
BluetoothManager.OnSignalChangeListener,
BluetoothManager.OnEQChangeListener,
BluetoothManager.OnSubViewChangeListener,
BluetoothManager.OnOpenActyTaskChangeListener,
BluetoothManager.OnVolumeChangeListener,
BluetoothManager.OnLoudChangeListener,
BluetoothManager.OnMuteChangeListener{

	/**
	 * Set to this activity in onCreate; every ReadSaveValue and WriteValueToSaveFile call uses it.
	 */
	private Context context = null;
	private static final String TAG = "sxm_act";
	private BluetoothManager m_BluetoothManager = null;

	/**
	 * Saved main view id; onStart keeps this screen only when it equals 8, and 8 is also sent as
	 * "parent.ui" to the sub-settings screens.
	 */
	private int m_uiID = 0;
	/**
	 * True only between onResume and onPause, so Bluetooth callbacks that arrive while another
	 * screen is in front are ignored.
	 */
	private boolean m_bIsMyUI = false;
	
	/**
	 * Flags unpacked from m_rds_value by updateRds; ta_is_being_broadcast also blocks the back key
	 * and exit button from sending the leave command.
	 */
	private JGcp_Radio_Rds_Icon  m_nowRdsIcon = null;
	private Ap ap = null;


	// top layout
	private ImageButton m_exitBtn = null;
	private ImageButton m_settingBtn = null;
	private TextView m_title_txtview = null;
	private TextView m_title2_txtview = null;
	private TextView sxmWarningTextView = null;
	private ImageView m_subwoofer_logo = null;
	private ImageView m_eon_logo = null;
	private ImageView m_ta_logo = null;
	private ImageView m_af_logo = null;
	private ImageView m_tp_logo = null;
	private ImageView m_loud_logo = null;
	private ImageView m_eq_status_logo =null;
	private TextView m_radio_ta_broadcast_txtview = null;
	private TextView m_radio_eon_ta_broadcast_txtview = null;

	/**
	 * Raw RDS status byte, either loaded from "rds.array" or taken from onRdsValueChange.
	 */
	private int m_rds_value = 0;
	private LinearLayout m_radio_freq_layout = null;
	/**
	 * Subwoofer value from the save file; updateSubLoud shows the icon for any value of 1 or more.
	 */
	private int m_nSubwoofer = 0; 
	private int m_nLoud = 0;

	private ImageButton m_volBtn = null;
	private boolean m_bVolSeekBarTouch = false; 
	/**
	 * Press start times for the volume buttons; a release under 400 ms after this counts as a
	 * single step.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;
	/**
	 * m_nOldVolume is the volume seen on the last handler tick, and m_nCount counts consecutive
	 * idle ticks toward hiding the volume panel.
	 */
	private int m_nOldMute = 0;
	private int m_nOldVolume = 0;

	private int m_nMute = 0;//Mute为0：静音按钮图标为0  Mute为1：静音按钮图标为1
	private int m_nVolume = 0;
	private int m_nCount = 0;
	private LinearLayout m_volumeLayout = null;
	private LinearLayout m_Layout1 = null;
	private LinearLayout m_Layout2 = null;
	private LinearLayout m_Layout3 = null;
	private ImageButton m_volMuteBtn = null;
	private ImageButton m_volAddBtn = null;
	private ImageButton m_volSubBtn = null;
	private SeekBar m_volSeekBar = null;
	
	private TextView m_volTextView = null;
	
	private DisplayUtils displayUtils;

	/**
	 * Every sub-settings screen opened by switchSubView uses request code 18, so results from all
	 * of them arrive here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult");
		// RESULT_OK closes this screen as well unless a traffic announcement is live; result code
		// 3 carries a new main mode in the "current mode" extra, which is passed to switchMode.
		if (requestCode == 18) {
			if (resultCode == RESULT_OK) {
				if (m_nowRdsIcon.ta_is_being_broadcast == 0){
					finish();
				}
			} else if (resultCode == 3) {
				int nMode = data.getIntExtra("current mode", 0);
				switchMode(nMode);
			}
		}
	}

	/**
	 * Loads the raw RDS byte, default 0, which updateRds then decodes into icons.
	 */
	private void readRdsData() {
		m_rds_value = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"rds.array", 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "++ onCreate ++");
		context = this;
		ap = (Ap) getApplicationContext();
		displayUtils = new DisplayUtils(TAG);
		// for bluetooth
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// finish() only marks the activity to close, so the rest of onCreate still runs and the
		// layout is still built.
		if (bt == null || !bt.isEnabled()) {
			finish();
		}
		m_nowRdsIcon = new JGcp_Radio_Rds_Icon();
		m_BluetoothManager = BluetoothManager.getInstance();
		
		initActivity();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initActivity();
		readSaveData();
		readRdsData();
		updateRds(m_rds_value);
		int no_rds = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"support.rds", 0);  
		// hide the RDS icons when RDS is not supported
		if(no_rds==1)
		{
	    	m_eon_logo.setVisibility(View.INVISIBLE);
	    	m_ta_logo.setVisibility(View.INVISIBLE);
	    	m_af_logo.setVisibility(View.INVISIBLE);
	    	m_tp_logo.setVisibility(View.INVISIBLE);
		}
		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
	}

	@Override
	public void onStop() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		if (!isScreenOn) {
			finish();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any saved main view other than 8 belongs to another screen: EventUtils routes there and
		// this method returns before any listener is registered.
		m_uiID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"current.main.view.id", 0);
		if(m_uiID != 8)
		{
			Log.d(TAG, "onStart switchmode, m_uiID = " + m_uiID);
			EventUtils.switchMainView( SxmSimpleActivity.this,  m_uiID);
			return;
		}
		// The saved sub view id is masked to 8 bits; the default -1 becomes 255, which matches no
		// case in switchSubView, so nothing is opened.
		int nSubMode = ByteUtils.byteToUInt((byte)(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
							"current.sub.view.id", -1)&0xff));
		Log.e(TAG, "onStart subViewId = " + nSubMode);
		switchSubView( nSubMode);
		
		readSaveData();

		readRdsData();
		updateRds(m_rds_value);
		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
		readSaveData();
		// Listeners are registered only when the manager exists.
		m_BluetoothManager = BluetoothManager.getInstance();
		if (m_BluetoothManager != null) {
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonSignalChangeListener(this);
			m_BluetoothManager.setonEQListener(this);// EQ
			m_BluetoothManager.setonSubViewChangeListener(this);
			m_BluetoothManager.setonOpenActyTaskListener(this);
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonLoudChangeListener(this);
		}
		
		// hide the RDS icons when RDS is not supported
		int no_rds = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"support.rds", 0);  
		if(no_rds==1)
		{
	    	m_eon_logo.setVisibility(View.INVISIBLE);
	    	m_ta_logo.setVisibility(View.INVISIBLE);
	    	m_af_logo.setVisibility(View.INVISIBLE);
	    	m_tp_logo.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first cancels the volume panel timer and beeps, both before the traffic check, so
		// they also happen when the key is then swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			{
				m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
				m_BluetoothManager.sendBeeVoice();
			}
			
			// While a traffic announcement is being broadcast, back is consumed here and the
			// default handling never runs.
			if(m_nowRdsIcon.ta_is_being_broadcast!=0)
				return true;
        	// Sends the same two-byte command as the exit button, then lets the default back
        	// handling run.
        	byte buf2[]= new byte[2];
        	buf2[0]=0x03;
        	buf2[1]=0x38;
	        m_BluetoothManager.write_with_crc(buf2);
		}   
		return super.onKeyDown(keyCode, event);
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



	/**
	 * Each known mode closes this screen before starting its target; 3 and 4 share one screen, 0
	 * and 160 only close, and any other value just updates m_uiID.
	 */
	public void switchMode(int nMode) {
		Log.e(TAG, "switchMode nMode = " + nMode);
		this.m_uiID = nMode;
		if (nMode == 1) {
			finish();
			Intent i = new Intent();
			i.setClass(context, RadioActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} else if (nMode == 2) {
			finish();
			Intent i = new Intent();
			i.setClass(context, CdPlayActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} else if (nMode == 3 || nMode == 4) {
			finish();
			Intent i = new Intent();
			i.setClass(context, UsbPlayActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} else if (nMode == 5) {
			finish();
			Intent i = new Intent();
			i.setClass(context, StreamPlayActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} else if (nMode == 7) {
			finish();
			Intent i = new Intent();
			i.setClass(context, AvInActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} else if (nMode == 0 || nMode == 160) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
	}

	@Override
	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode +" m_bIsMyUI = "+m_bIsMyUI);
		if (m_bIsMyUI) {
			m_uiID=EventUtils.switchMainView(this, nMode);
		}
	}
	
	/**
	 * Inflates the layout and binds every view and touch listener; onCreate calls it and
	 * onConfigurationChanged calls it again, so no state may live only in the views.
	 */
	public void initActivity() {
		 setContentView(R.layout.activity_sxm_simple);
		// ===== top ======
		m_exitBtn = (ImageButton) findViewById(R.id.sxm_quit_btn);
		// Beeps on press and sends the leave command on release unless a traffic announcement is
		// live; returning false leaves the event to the button's default handling.
		m_exitBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if(m_nowRdsIcon.ta_is_being_broadcast==0){
						m_BluetoothManager.write_with_crc(new byte[]{0x03, 0x38});
					}
				} 
					return false;
			}
		});

		m_settingBtn = (ImageButton) findViewById(R.id.sxm_setting_icon);
		// Beeps on press and sends its own two-byte command on release; nothing changes locally.
		m_settingBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_BluetoothManager.write_with_crc(new byte[]{0x03, 0x34});
				}
				return false;
			}
		});

		m_title_txtview = (TextView) findViewById(R.id.menu_title);

		m_title2_txtview = (TextView) findViewById(R.id.sxm_title);
		m_title_txtview.setText(R.string.sxm);
		m_title2_txtview.setText(R.string.sxm);
		
		sxmWarningTextView = (TextView) findViewById(R.id.sxm_warning);
		sxmWarningTextView.setText(R.string.sxm_simple_warning);

		m_subwoofer_logo = (ImageView) findViewById(R.id.radio_sub_flag);

		m_eon_logo = (ImageView) findViewById(R.id.radio_eon_flag);

		m_ta_logo = (ImageView) findViewById(R.id.radio_ta_flag);
		m_af_logo = (ImageView) findViewById(R.id.radio_af_flag);
		m_tp_logo = (ImageView) findViewById(R.id.radio_tp_flag);
		m_loud_logo = (ImageView) findViewById(R.id.radio_loud_flag);
		m_eq_status_logo = (ImageView)findViewById(R.id.eq_status); 

	    m_volumeLayout = (LinearLayout)findViewById(R.id.volume_layout_parent);
	    // The volume panel starts hidden and is shown only through openVolumeLayout or the
	    // handler.
	    m_volumeLayout.setVisibility(View.INVISIBLE);
		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		// The title volume icon shows the saved mute state straight away, before any mute report
		// arrives.
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0);
		m_volBtn.setBackgroundResource((m_nMute==1)? R.drawable.vol_title_mute_icon: R.drawable.vol_title_icon);
		m_volBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					openVolumeLayout();
					// 255 forces the first handler tick to count as a change and reset the idle
					// count, unless the volume is itself 255.
					m_nOldVolume= 255;
					// Any pending tick is removed before a new one is queued, so only one timer
					// chain runs at a time.
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return false;
			}

		});
		initVolumeLayout();
		m_radio_freq_layout = (LinearLayout) findViewById(R.id.title_layout);
		m_radio_ta_broadcast_txtview = (TextView) findViewById(R.id.radio_ta_broadcast_txtviedw);
		m_radio_eon_ta_broadcast_txtview = (TextView) findViewById(R.id.radio_eon_ta_broadcast_txtview);
	}

	@Override
	public void onBTDisconnectChange(byte status_value) {
		if (m_bIsMyUI) {
			close_and_to_home();
		}

	}

	public void close_and_to_home(){
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	@Override
	public void onBTStatusChange(int status_value) {
		if (m_bIsMyUI) {
			// A status of 0 or 1 closes the screen; other statuses are ignored.
			if( ((status_value ==0x01))||
			((status_value==0 ))
			){ // 返回主界面
				close_and_to_home();
				return;
			}
		}
	}


	/**
	 * On devices flagged "support.dual.2348" the subwoofer value comes from "swf.vol.value",
	 * otherwise from "swf.value"; the result is always true.
	 */
	private boolean readSaveData(){
		int supportDual2348 = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,"support.dual.2348", 0);
		if(supportDual2348 == 1)
		{
			m_nSubwoofer = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
					"swf.vol.value", 0);
		}else
		{
			m_nSubwoofer = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
					"swf.value", 0);
		}
		m_nLoud = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"loud.value", 0);
		updateSubLoud();
		return true;
	}
	
	@Override
	public void onRdsValueChange(byte rds_value) {
		if (m_bIsMyUI) {
			m_rds_value = rds_value;
			updateRds(m_rds_value);
		}
	}

	/**
	 * Bit indexes 0 to 7 of the low byte fill, in order, eon_ta_is_being_broadcast,
	 * ta_is_being_broadcast, eon, af, ta, tp, tp_search and pi_search.
	 */
	public void updateRds(int rds_value) {
		m_nowRdsIcon.eon_ta_is_being_broadcast  = ByteUtils.getBitFromByte((byte) rds_value,0,0);
		m_nowRdsIcon.ta_is_being_broadcast = ByteUtils.getBitFromByte((byte) rds_value,1,1);
		m_nowRdsIcon.eon = ByteUtils.getBitFromByte((byte) rds_value,2,2);
		m_nowRdsIcon.af = ByteUtils.getBitFromByte((byte) rds_value,3,3);
		m_nowRdsIcon.ta = ByteUtils.getBitFromByte((byte) rds_value,4,4);
		m_nowRdsIcon.tp = ByteUtils.getBitFromByte((byte) rds_value,5,5);
		m_nowRdsIcon.tp_search = ByteUtils.getBitFromByte((byte) rds_value,6,6);
		m_nowRdsIcon.pi_search = ByteUtils.getBitFromByte((byte) rds_value,7,7);
		
		// Only the af, ta, tp and eon flags drive icons; the EON traffic, TP search and PI search
		// flags are stored but not shown here.
		if (m_nowRdsIcon.af == 1) {
			m_af_logo.setVisibility(View.VISIBLE);
		} else {
			m_af_logo.setVisibility(View.INVISIBLE);
		}

		if (m_nowRdsIcon.ta == 1) {
			m_ta_logo.setVisibility(View.VISIBLE);
		} else {
			m_ta_logo.setVisibility(View.INVISIBLE);
		}

		if (m_nowRdsIcon.tp == 1) {
			m_tp_logo.setVisibility(View.VISIBLE);
		} else {
			m_tp_logo.setVisibility(View.INVISIBLE);
		}

		if (m_nowRdsIcon.eon == 1) {
			m_eon_logo.setVisibility(View.VISIBLE);
		} else {
			m_eon_logo.setVisibility(View.INVISIBLE);
		}
		// During a traffic announcement the title layout is hidden and the traffic text takes its
		// place; once the flag is 0 the title comes back.
		if (m_nowRdsIcon.ta_is_being_broadcast==1) {
			m_radio_freq_layout.setVisibility(View.INVISIBLE);
			m_radio_ta_broadcast_txtview.setVisibility(View.VISIBLE);
			m_radio_ta_broadcast_txtview.setText(getResources().getString(R.string.ta_traffic));
		}else if(m_nowRdsIcon.ta_is_being_broadcast==0) {
			m_radio_freq_layout.setVisibility(View.VISIBLE);
			m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loudness is shown only for exactly 1, while any subwoofer value of 1 or more shows its icon.
	 */
	public void updateSubLoud() {
		if (m_nLoud == 1) {
			m_loud_logo.setVisibility(View.VISIBLE);
		} else {
			m_loud_logo.setVisibility(View.INVISIBLE);
		}
		if (m_nSubwoofer >= 1) {
			m_subwoofer_logo.setVisibility(View.VISIBLE);
		} else {
			m_subwoofer_logo.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onLocDxIconValueChange(byte bChange) {
		
	}
	@Override
	public void onEqTypeChange(byte eqType) {
		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
	}
	
	
	/**
	 * Opens the audio or video settings screen for a sub view id with request code 18; ids without
	 * a case, such as 5 or 255, do nothing.
	 */
	public void switchSubView(int nMode) {
		Log.d(TAG, "switchSubView mode " +nMode);
		switch (nMode) {
		case 0:// eq
			startActivityForResult(new Intent(this, AudioSettingEqActivity.class),
					18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
	     case  1:  //fadbal
	     	{
	     		Intent i = new Intent(this, AudioSettingFadBalActivity.class);
				i.putExtra("parent.ui", 8);
				startActivityForResult(i, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	     	}
	          break;
	     case 2:  // zblace
	        startActivityForResult(new Intent(this,AudioSettingZoneBalanceActivity.class),18);
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	         break;
	     case 3:  //EQ_INIT_TRABLE
	         startActivityForResult(new Intent(this,AudioSettingTrebleBassActivity.class),18);
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	         break;
	     case 4:    // loud
	          {
	        	  Intent i = new Intent(this, AudioSettingSubLoudActivity.class);
	  			i.putExtra("parent.ui", 8);
	  			startActivityForResult(i, 18);
	  			 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	         }
	         break;
	     case 6:   //gain
	     	{
	     		Intent i = new Intent(this, AudioSettingGainActivity.class);
	  			i.putExtra("parent.ui", 8);
	  			startActivityForResult(i, 18);
	  			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	     	}
	         break;
	     case 11:    //  Time Aligment
	     {
	         startActivityForResult(new Intent(this,AudioSettingTimeAlignmentActivity.class),18);
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	     }
	         break;
		case 81:// tv set
			{
				Intent intent = new Intent(this, SettingVideoActivity.class);
				intent.putExtra("parent.ui", 8);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			break;
		}
	}

	@Override
	public void onOpenActyTaskChange(int nMode) {
		Log.e(TAG, "onOpenActyTaskChange mode = " + nMode );
		if (m_bIsMyUI) {
			switchSubView(nMode);
		}
	}

	@Override
	public void onSubViewChange(int mode) {
		if (m_bIsMyUI) {
			switch (mode) {
			case 81:// tv set
			{
				Intent intent = new Intent(this, SettingVideoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			}
				break;
			}
		}
	}
	
	
	
	/**
	 * Binds the volume panel's views and handlers, then loads the saved mute and volume so the
	 * panel shows them before any device report.
	 */
	public void initVolumeLayout(){
		m_volTextView = (TextView) findViewById(R.id.vol_value);
		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
		// Touching either outer area beeps, stops the timer and hides the panel; returning true
		// consumes the whole gesture.
		m_Layout1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					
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
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					
				}
			return true;
			}
		});
		m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
		
		// Consumes touches on this area without acting on them, so they do not reach any parent
		// handler.
		m_Layout3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}else if(event.getAction() == MotionEvent.ACTION_UP){
				}
				return true;
				}
		});
		
		m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
		m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// The held flag keeps the idle count at zero while the button is pressed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolMuteBtnDown = false;
					// Sends command 0x06 with the current m_nMute value, unchanged; the local mute
					// state and icons change only when onMuteChange reports.
					byte[] temp = new byte[2];
					temp[0] = (byte) 0x06;
					temp[1] = (byte) (m_nMute & 0xff);
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(temp);
					}
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000); 
				}
				return true;
			}
		});

		m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
					
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					// A release 400 ms or more after the press changes nothing; a shorter tap
					// raises the volume by one, capped at volMax, for example 40 stays 40 when
					// volMax is 40.
					if (System.currentTimeMillis() - m_lAddBtnDownTime >= 400) {
						
					} else {
						m_nVolume++;
						if (m_nVolume > ap.audioAp.volMax)
							m_nVolume = ap.audioAp.volMax;
						updateVolumeBar(m_nVolume); 
					}
					// Both values are saved on every release, even when the volume did not change.
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolSubBtnDown = false;
					// A short tap lowers the volume by one and stops at 0, so 0 stays 0 while
					// command 0x07 with 0 is still sent.
					if (System.currentTimeMillis() - m_lSubBtnDownTime >= 400) {

					} else {
						m_nVolume--;
						if (m_nVolume < 0)
							m_nVolume = 0;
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

		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		// The bar's range is 0 to volMax, the same limit the add button uses.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls elsewhere also trigger this callback; the touch flag limits
				// sending to drags by the user, so device volume reports are not sent back.
				if (m_bVolSeekBarTouch) {
					m_nVolume = progress;
					m_BluetoothManager.SendVibate();
					// Sends command 0x07 followed by the low byte of the new volume, then saves it
					// and refreshes the icons and text.
					byte[] temp = new byte[2];
					temp[0]=(byte) 0x07;
					temp[1]=(byte) (m_nVolume & 0xff);
					if (m_BluetoothManager!=null){
						m_BluetoothManager.write_with_crc(temp);
					}
					MyUtils.WriteValueToSaveFile(context, "volume.value",m_nVolume);
					updateVolumeMute();
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				m_bVolSeekBarTouch = true;
				m_BluetoothManager.sendBeeVoice();
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				m_bVolSeekBarTouch = false;
			}
		});
		
		readVolumeMute();
		updateVolumeMute();
	}
			
	
	/**
	 * Muted hides the numeric text; for example mute 0 and volume 12 shows "12", while mute 1
	 * shows an empty label.
	 */
	public void updateVolumeMute(){
		m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);
		m_volBtn.setBackgroundResource((m_nMute == 1) ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText((m_nMute == 1) ? "" : ( m_nVolume + ""));
	}
	
	/**
	 * Both values default to 0 when nothing has been saved.
	 */
	public void readVolumeMute(){
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"volume.value", 0);
	}
	
	/**
	 * Sends command 0x07 with the low byte of vol and moves the bar, but the text shows m_nVolume,
	 * so callers pass that field.
	 */
	public void updateVolumeBar(int vol){
		{
			byte[] temp = new byte[2];
			temp[0] = (byte) 0x07;
			temp[1] = (byte) (vol & 0xff);
			if (m_BluetoothManager!=null){
				m_BluetoothManager.write_with_crc(temp);
			}
		}
		m_volSeekBar.setProgress(vol);
		m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volBtn.setBackgroundResource((m_nMute == 1) ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText((m_nMute == 1) ? "" : ( m_nVolume + ""));
	}
	

	
	
	@Override
	public void onMuteChange(byte mute){
		// The state is stored even when the screen is not in front, so the next redraw uses it;
		// icons change only while in front.
		m_nMute=mute&0xff;
		if(m_bIsMyUI){
			m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
			m_volBtn.setBackgroundResource((m_nMute == 1) ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
			m_volTextView.setText((m_nMute == 1) ? "" : (m_nVolume + ""));
		}
	}
	@Override
	public void onVolumeChange(byte volume) {
		if (m_bIsMyUI) {
			openVolumeLayout();
			m_nVolume=volume&0xff;
			m_volSeekBar.setProgress(m_nVolume);
			m_volTextView.setText((m_nMute == 1) ? "" : (m_nVolume + ""));
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000); 
		}
	}
	
	/**
	 * Only shows the panel; hiding is left to the handler and the outer touch areas.
	 */
	public void openVolumeLayout(){
		if(m_volumeLayout.getVisibility()==View.INVISIBLE){
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * SEND_VOLUME_MSG passes a volume in arg1 to updateVolumeBar; SAMPLE_DATA_CHANGE_MSG is the
	 * one-second panel tick.
	 */
	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;
	
	// hides the volume layout after about three idle seconds
	private Handler m_VolumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick resets the count when the volume changed or a control is held, otherwise
			// adds one; below 3 it keeps the panel shown and queues another tick, and at 3 it
			// hides it. From a last change, three idle ticks pass, about 3 s.
			switch (msg.what) {
			case SEND_VOLUME_MSG: {
				int volume = msg.arg1;
				updateVolumeBar(volume);
			}
				break;
			case SAMPLE_DATA_CHANGE_MSG: {
				if (m_nVolume != m_nOldVolume) {
					m_nCount = 0;
				} else {
					if (m_bVolSeekBarTouch || m_bVolAddBtnDown
							|| m_bVolSubBtnDown || m_bVolMuteBtnDown)
						m_nCount = 0;
					else
						m_nCount++;
				}
				m_nOldVolume = m_nVolume;
				if (m_nCount < 3) {
					m_volumeLayout.setVisibility(View.VISIBLE);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				} else {
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
					
				}

			}
				break;
			}
		}
	};
	
	//----------------------loud--------------------------
	@Override
	public void onLoudChange(byte loud) {
		// The byte is sign-extended, so only a value of exactly 1 shows the icon; unlike most
		// callbacks this one updates even when the screen is not in front.
		this.m_nLoud = loud;
		if ( this.m_nLoud == 1) {
			m_loud_logo.setVisibility(View.VISIBLE);
		} else {
			m_loud_logo.setVisibility(View.INVISIBLE);
		}
	}

}
