/*
 * Shows the disc playback screen and keeps it in step with a remote device reached through the
 * BluetoothManager singleton. Button presses become short byte commands sent with write_with_crc.
 * The screen registers itself for every device callback in onStart, and the callbacks repaint the
 * track text, play time, progress bar, repeat/random label, EQ, loudness, subwoofer and RDS icons.
 * Most callbacks act only while m_bIsMyUI is true, which holds between onResume and onPause.
 * Values cached by MyUtils under AppGlobal.SAVE_PATH are reloaded in onStart and
 * onConfigurationChanged so the screen is filled before fresh data arrives. A volume overlay opens
 * on demand and hides itself after about three idle seconds.
 */
package com.dorrabex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mivaza.widgets.RepeatingImageButton;
import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.datas.JGcp_Radio_Rds_Icon;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.views.RotateImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CdPlayActivity extends Activity implements
		BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener,
		BluetoothManager.OnCurrentPlayTimeChangeListener, BluetoothManager.OnEQChangeListener,
		BluetoothManager.OnID3FileNameListener, BluetoothManager.OnID3MetadtaChangeListener,
		BluetoothManager.OnLoudChangeListener, BluetoothManager.OnMuteChangeListener,
		BluetoothManager.OnNewID3FileNameListener, BluetoothManager.OnNewID3ArtistListener,
		BluetoothManager.OnNewID3AlbumListener, BluetoothManager.OnNewID3TitleListener,
		BluetoothManager.OnTotalTimeChangeListener, BluetoothManager.OnOpenActyTaskChangeListener,
		BluetoothManager.OnPlayStatusChangeListener, BluetoothManager.OnRandomChangeListener,
		BluetoothManager.OnRepeatChangeListener, BluetoothManager.OnSignalChangeListener,
		BluetoothManager.OnSubViewChangeListener, BluetoothManager.OnSunplusDataChangeListener,
		BluetoothManager.OnSwfChangeListener, BluetoothManager.OnUsbAlbumChangeListener,
		BluetoothManager.OnUsbArtistChangeListener, BluetoothManager.OnUsbTitleChangeListener,
		BluetoothManager.OnVolumeChangeListener {
	
	private static final String TAG = "CdPlayActivity";
	
	private Context context;
	private TextView mTotalTime_tv,mCurrentTime_tv;
	private SeekBar mProgress;
	private ImageButton m_playPauseView;
	private ImageButton m_previousBtn;
	private ImageButton m_nextBtn;
	private ImageView m_subwoofer_logo;
	private ImageView m_eon_logo;
	private ImageView m_ta_logo;
	private ImageView m_af_logo;
	private ImageView m_tp_logo;
	private ImageView m_loud_logo;
	private ImageView m_eq_status_logo;
	private TextView m_songFileName;
	private TextView m_songTitle;
	private TextView m_artistName;
	private TextView m_albumName;
	private TextView m_radio_ta_broadcast_txtview;
	private ImageButton m_exitBtn;
	private ImageButton m_settingBtn;
	private TextView m_title;
	private TextView m_repeatType_tv;
	
	/**
	 * True only between onResume and onPause; most device callbacks check it so they do not touch
	 * the screen or start activities while it is in the background.
	 */
	private boolean m_bIsMyUI = false;
	
	private BluetoothManager m_BluetoothManager = null;
	
	private ByteUtils m_byteUtils = null;

	/*ID3 INFO*/
	private String m_id3_file_name = "";
	private String m_id3_title = "";
	private String m_id3_artist = "";
	private String m_id3_album = "";
	
	private RotateImageView mAlbumArt = null;
	
	/**
	 * Main-view id read from the saved "current.main.view.id" value; onStart handles the screen
	 * only when it equals 2 and otherwise hands off to EventUtils.switchMainView.
	 */
	private int m_uiID = 0;
	
	/**
	 * RDS flags unpacked by updateRds; its ta_is_being_broadcast field is checked by the exit
	 * button, the back key, onActivityResult and the navigation paths, which keep the screen open
	 * while it is nonzero.
	 */
	private JGcp_Radio_Rds_Icon m_nowRdsIcon = null;

	/**
	 * Raw RDS byte as an unsigned value 0..255, taken from the saved "rds.array" value or from
	 * onRdsValueChange.
	 */
	private int m_rds_value = 0;
	
	private int m_nSubwoofer = 0;
	private int m_nLoud = 0;
	
	/**
	 * Starts at 4, which updateRepeatType shows as the plain repeat label when random is off,
	 * until readRepeatType or onRepeatChange replaces it.
	 */
	private int m_nRepeat_type = 4;
	private int m_nRandom = 0;
	
	/**
	 * What codes for mDisplayTextHandler; each one selects which cached ID3 string is copied into
	 * its TextView.
	 */
	private final int DISPLAY_TITLE = 17;
	private final int DISPLAY_ALBUM = 18;
	private final int DISPLAY_ARTIST = 19;
	private final int DISPLAY_FILE_NAME = 16;
	
	private Ap ap;
	private DisplayUtils displayUtils;
	
	/**
	 * Built on the thread that creates the activity, so callbacks can store a string in a field
	 * and post a delayed message here; the text is read when the message is handled, so the newest
	 * value of the field is the one shown.
	 */
	private Handler mDisplayTextHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPLAY_FILE_NAME:
				// Guards against a message being handled before initLayout has bound the views.
				if(m_songFileName!=null){
					m_songFileName.setText(m_id3_file_name);
					m_songFileName.invalidate();
				}
				break;

			case DISPLAY_TITLE:
				if(m_songTitle!=null){
					m_songTitle.setText(m_id3_title);
					m_songTitle.invalidate();
				}
				break;
			case DISPLAY_ALBUM:
				if(m_albumName!=null){
					m_albumName.setText(m_id3_album);
				}
				break;
			case DISPLAY_ARTIST:
				if(m_artistName!=null){
					m_artistName.setText(m_id3_artist);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Last play position received, split as in the time packets; displayCurrentPlaytime sets it
	 * and uses it for the label and the progress ratio.
	 */
	private int m_nCurrentPlayHour = 0;
	private int m_nCurrentPlayMinute = 0;
	private int m_nCurrentPlaySecond = 0;
	/**
	 * Total track length in seconds from displayTotaltime; 0 means unknown, and
	 * displayCurrentPlaytime then keeps the progress bar at 0.
	 */
	private int m_nTotalTime = 0;
	private int m_nPlayStatus = 0;
	
	/**
	 * Set only while the user is dragging the volume seek bar, so onProgressChanged can tell a
	 * drag apart from a setProgress call made in code.
	 */
	private boolean m_bVolSeekBarTouch = false;
	
	/**
	 * Press times and pressed flags for the volume buttons; the times separate a short tap from a
	 * hold, and the flags keep the overlay open while a button is down.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;
	private ImageButton m_volAddBtn = null;
	private ImageButton m_volSubBtn = null;
	private ImageButton m_volMuteBtn = null;
	private ImageButton m_volBtn = null;
	
	/**
	 * Volume seen on the previous hide-timer tick; SAMPLE_DATA_CHANGE_MSG compares it with
	 * m_nVolume to detect a change.
	 */
	private int m_nOldMute = 0;
	private int m_nOldVolume = 0;
	private int m_nMute = 0;
	private int m_nVolume = 0;
	
	/**
	 * Count of consecutive one-second ticks with no volume change and no touch; the overlay hides
	 * when it reaches 3.
	 */
	private int m_nCount = 0;
	
	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;
	/**
	 * Runs the one-second hide timer for the volume overlay; each open, touch or volume change
	 * removes any pending tick and posts a new one, so only one tick chain runs at a time.
	 */
	private Handler m_VolumeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_VOLUME_MSG:
				int newVol = msg.arg1;
				updateVolumeBar(newVol);
				break;
			case SAMPLE_DATA_CHANGE_MSG:
				// A change since the last tick, or a finger on the seek bar or a volume button,
				// restarts the idle count; otherwise one more idle second is counted.
				if(m_nVolume != m_nOldVolume){
					m_nCount = 0;
				}else{
					if(m_bVolSeekBarTouch || m_bVolAddBtnDown || m_bVolSubBtnDown || m_bVolMuteBtnDown){
						m_nCount = 0;
					}else{
						m_nCount ++;
					}
				}
				m_nOldVolume = m_nVolume;
				// With a steady volume and nothing pressed, the count goes 1, 2, 3 on the ticks
				// after the last change, so the overlay hides on the third tick, about three
				// seconds later.
				if(m_nCount < 3){
					m_volumeLayout.setVisibility(View.VISIBLE);
					sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}else{
					this.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	private LinearLayout m_Layout1;
	private LinearLayout m_Layout2;
	private LinearLayout m_Layout3;
	/**
	 * Parent of the volume overlay; it starts INVISIBLE and is shown by openVolumeLayout or the
	 * hide-timer ticks.
	 */
	private LinearLayout m_volumeLayout;
	private TextView m_volTextView;
	private SeekBar m_volSeekBar;
	
	private long m_nLeftDownTime = 0;
	private long m_nRightDownTime = 0;
	private boolean m_bTwoRightLongclickValidate = false; //是否可以连续按下
	private boolean m_bTwoLeftLongclickValidate = false; //是否可以连续按下
	private Timer m_twoRight_Timer = null;
	private long m_nSendChannelInterval = 500;
	private TwoRight_TimerTask m_twoRight_TimerTask = null;
	
	private Timer m_twoLeft_Timer = null;
	private TwoLeft_TimerTask m_twoLeft_TimerTask = null;
	
	protected class TwoRight_TimerTask extends TimerTask {

		@Override
		public void run() {
			m_BluetoothManager.write_with_crc(new byte[]{});
		}

	}
	
	protected class TwoLeft_TimerTask extends TimerTask {

		@Override
		public void run() {
			m_BluetoothManager.write_with_crc(new byte[]{});
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Closes the screen when the device has no Bluetooth adapter or the adapter is turned off.
		BluetoothAdapter btAda = BluetoothAdapter.getDefaultAdapter();
		if(btAda==null || !btAda.isEnabled()){
			finish();
		}
		
		context = this;
		
		// The application object is cast to Ap; its audioAp supplies the EQ type and the maximum
		// volume.
		ap = (Ap)this.getApplicationContext();
		displayUtils = new DisplayUtils(TAG);
		
		m_nowRdsIcon = new JGcp_Radio_Rds_Icon();
		
		m_byteUtils = ByteUtils.getInstance();
		
		m_BluetoothManager = BluetoothManager.getInstance();
		
		Log.e(TAG, "---- onCreate ----");
		
		// Views must be bound before readRdsData and before any callback or handler message can
		// touch them.
		initLayout();
		
		readRdsData();
		
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired or the receiver leaks or unregistering throws.
		IntentFilter filter = new IntentFilter();
		filter.addAction("CLOSE_MUSIC_ACTIVITY");
		filter.addAction("bt.socket.disconnect");
		context.registerReceiver(mCloseUsbReceiver, filter);
	}

	public void initLayout() {
		// Builds the whole view tree and every listener; onConfigurationChanged calls it again, so
		// all view fields are replaced then.
		setContentView(R.layout.usb_play_control);

		mAlbumArt = (RotateImageView) findViewById(R.id.audio_player_album_art);
		m_title = (TextView) findViewById(R.id.a2dp_menu_title);
		m_title.setText(R.string.disc);
		
		m_songFileName = (TextView) findViewById(R.id.audio_player_file_name);
		m_songTitle = (TextView) findViewById(R.id.audio_player_track);
		m_artistName = (TextView) findViewById(R.id.audio_player_artist);
		m_albumName = (TextView) findViewById(R.id.audio_player_album);
		// Selecting the text views lets marquee scrolling run for long names, if the layout turns
		// marquee on.
		m_songFileName.setSelected(true);
		m_songTitle.setSelected(true);
		m_artistName.setSelected(true);
		m_albumName.setSelected(true);
		
		m_repeatType_tv = (TextView) findViewById(R.id.a2dp_repeat_status);
		
		m_subwoofer_logo = (ImageView) findViewById(R.id.radio_sub_flag);
		m_eon_logo = (ImageView) findViewById(R.id.radio_eon_flag);
		m_ta_logo = (ImageView) findViewById(R.id.radio_ta_flag);
		m_af_logo = (ImageView) findViewById(R.id.radio_af_flag);
		m_tp_logo = (ImageView) findViewById(R.id.radio_tp_flag);
		m_loud_logo = (ImageView) findViewById(R.id.radio_loud_flag);
		m_eq_status_logo = (ImageView) findViewById(R.id.eq_status);
		
		m_radio_ta_broadcast_txtview = (TextView) findViewById(R.id.radio_ta_broadcast_txtviedw);

		m_previousBtn = (RepeatingImageButton) findViewById(R.id.audio_player_prev);
		m_playPauseView = (ImageButton) findViewById(R.id.audio_player_play);
		m_nextBtn = (RepeatingImageButton) findViewById(R.id.audio_player_next);

		// Records the press time and returns false, so the button still receives its normal click
		// and long-click handling.
		m_previousBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_nLeftDownTime = System.currentTimeMillis();
				}
				return false;
			}
		});

		m_previousBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only for a release within 400 ms of the press; longer presses are left to
				// the long-click listener, so one press sends only one of the two commands.
				if((System.currentTimeMillis() - m_nLeftDownTime)<400){
					m_BluetoothManager.sendBeeVoice();
					m_BluetoothManager.write_with_crc(new byte[]{3,27});
				}
			}
		});
		
		m_previousBtn.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				long time = (System.currentTimeMillis() - m_nLeftDownTime);
				// Sends the hold command only when more than 400 ms have passed since the press;
				// returning false lets the click path run, which the under-400 ms check in onClick
				// then ignores.
				if(time>400){
					m_BluetoothManager.sendBeeVoice();
					m_BluetoothManager.write_with_crc(new byte[]{3,43});
				}
				return false;
			}
		});
		
		// 下一首按钮
		m_nextBtn.setOnTouchListener(new OnTouchListener() {
			
			// Same press timing as the previous button: taps under 400 ms send one command from
			// onClick, holds over 400 ms send another from onLongClick.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_nRightDownTime = System.currentTimeMillis();
				}
				return false;
			}
		});

		m_nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if((System.currentTimeMillis()-m_nRightDownTime)<400){
					m_BluetoothManager.sendBeeVoice();
					m_BluetoothManager.write_with_crc(new byte[]{3,28});
				}
			}
		});
		
		m_nextBtn.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				long time = (System.currentTimeMillis() - m_nRightDownTime);
				if(time>400){
					m_BluetoothManager.sendBeeVoice();
					m_BluetoothManager.write_with_crc(new byte[]{3,42});
				}
				return false;
			}
		});

		// Sounds the key beep on touch-down; the command itself is sent from the click listener,
		// and the icon changes only when a play-status callback arrives.
		m_playPauseView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
				}
				return false;
			}
		});
		
		m_playPauseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_BluetoothManager.write_with_crc(new byte[]{3,55});
			}
		});

		mTotalTime_tv = (TextView) findViewById(R.id.audio_player_total_time);
		mCurrentTime_tv = (TextView) findViewById(R.id.audio_player_current_time);
		mProgress = (SeekBar) findViewById(R.id.music_progress_bar);
		// Consumes every touch so the progress bar only shows playback and cannot be dragged.
		mProgress.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// A scale of 1000 gives per-mille resolution; displayCurrentPlaytime maps elapsed/total
		// seconds onto it.
		mProgress.setMax(1000);

		m_exitBtn = (ImageButton) findViewById(R.id.quit_btn);
		m_exitBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
				}else if(event.getAction() ==  MotionEvent.ACTION_UP){
					// While a traffic announcement is on air the release does nothing; otherwise
					// the album-art animation is stopped and the exit command is sent.
					if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
						stop();						
						m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x38 });
					}
				}
				return false;
			}
		});
		
		m_settingBtn = (ImageButton) findViewById(R.id.a2dp_setting_icon);
		
		m_settingBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					// The settings command goes out on finger release, after the beep sent on
					// touch-down.
					m_BluetoothManager.write_with_crc(new byte[]{3, 52});
				}
				return false;
			}
		});
		
		m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
		m_volumeLayout.setVisibility(View.INVISIBLE);
		
 		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
 		// Reads the saved mute state only to pick the title icon; readVolumeMute in
 		// initVolumeLayout reads it again together with the volume.
 		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
				}else if(event.getAction() ==  MotionEvent.ACTION_UP){
					openVolumeLayout();

					// 0xff makes the first hide-timer tick see a change unless the volume is
					// exactly 255, so the overlay gets a full three idle seconds after it opens.
					m_nOldVolume = 0xff;
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return false;
			}
		});
		initVolumeLayout();
	}

	@Override
	public void onDestroy() {
		
		Log.e(TAG, "onDestroy, recycle bmp");

		// Pairs with the registerReceiver call in onCreate.
		context.unregisterReceiver(mCloseUsbReceiver);
		
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent intent) {
		// Request code 18 is used by every settings screen started from switchSubView; on
		// RESULT_OK this screen closes too, unless a traffic announcement is on air.
		switch (reqCode) {
		case 18:
			if(resultCode==RESULT_OK){
				if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	private void readRdsData() {
		// Loads the cached RDS byte into m_rds_value; callers must run updateRds afterwards to
		// show it.
		m_rds_value = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"rds.array", 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart.....");
		
		m_uiID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		
		// Only the disc view belongs here; any other main view is switched to
		if (m_uiID != 2) {
			EventUtils.switchMainView(this, m_uiID);
			return;
		}
		
		// The saved sub-view id is reduced to its low byte; with the default of -1 that byte is
		// 0xFF, which matches no case in switchSubView, so nothing opens.
		int subViewId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.sub.view.id", -1);
		int childId = ByteUtils.byteToUInt((byte)(subViewId & 0xff));
		switchSubView(childId);
		
		// Registers this activity for every device callback each time the screen starts; the
		// m_bIsMyUI checks keep callbacks inert while the screen is paused.
		m_BluetoothManager = BluetoothManager.getInstance();
		if (m_BluetoothManager != null) {
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonID3FileNameListener(this);
			m_BluetoothManager.setonUSBTitleChangeListener(this);
			m_BluetoothManager.setonUSBArtistChangeListener(this);
			m_BluetoothManager.setonUSBAlbumChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonSignalChangeListener(this);
			m_BluetoothManager.setonRepeatChangeListener(this);
			m_BluetoothManager.setonRandomChangeListener(this);
			m_BluetoothManager.setonEQListener(this);

			m_BluetoothManager.setonSubViewChangeListener(this);

			m_BluetoothManager.setonOpenActyTaskListener(this);
			
			m_BluetoothManager.setonSwfChangeListener(this);
			m_BluetoothManager.setonLoudChangeListener(this);
			
			m_BluetoothManager.setonTotalTimeChangeListener(this);
			m_BluetoothManager.setonPlayStatusChangeListener(this);
			m_BluetoothManager.setonID3MetaDataChangeListener(this);
			m_BluetoothManager.setonCurrentPlayTimeChangeListener(this);
			
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			
			m_BluetoothManager.setonNewID3FileNameListener(this);
			m_BluetoothManager.setonNewID3ArtistListener(this);
			m_BluetoothManager.setonNewID3TitleListener(this);
			m_BluetoothManager.setonNewID3AlbumListener(this);
		}
		
		// Random must be read before repeat, because updateRepeatType shows the random label
		// whenever m_nRandom is 1.
		readRandomType();
		readRepeatType();
		readSaveData();
		readRdsData();
		updateRds(m_rds_value);
		readID3Data();
		
		m_songFileName.setText(m_id3_file_name);
		m_songTitle.setText(m_id3_title);
		m_artistName.setText(m_id3_artist);
		m_albumName.setText(m_id3_album);
		// Times are cleared here and filled again by the saved total time below and by the next
		// position packet.
		mTotalTime_tv.setText("");
		mCurrentTime_tv.setText("");
		
		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
		
		readSaveData();
		
		// When the saved "support.rds" flag is 1 the four RDS icons are hidden; this runs after
		// updateRds, so it overrides whatever updateRds showed.
		if(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.rds", 0) == 1){
			m_eon_logo.setVisibility(View.INVISIBLE);
			m_ta_logo.setVisibility(View.INVISIBLE);  
			m_af_logo.setVisibility(View.INVISIBLE);  
			m_tp_logo.setVisibility(View.INVISIBLE); 
		}
		
		// Restores the last saved play status so the icon and album-art animation match before a
		// new status arrives.
		m_nPlayStatus = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "cd.play.status", 0);
		displayPlayStatus(m_nPlayStatus);
		
		// The cached total-time packet is shown only if one was saved; displayTotaltime also
		// refuses packets shorter than 4 bytes.
		byte[] bb = MyUtils.ReadByteArrayValue(context, 
				AppGlobal.SAVE_PATH, "cd.total.time.value");
		if(bb != null){
			displayTotaltime(bb);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e(TAG, "onConfigurationChanged");

		// Rebuilds the layout for the new configuration and then repeats the refresh from onStart,
		// without registering the callbacks again or running the main-view check.
		initLayout();
		
		readRandomType();
		readRepeatType();
		readSaveData();
		readRdsData();
		updateRds(m_rds_value);
		readID3Data();
		
		m_songFileName.setText(m_id3_file_name);
		m_songTitle.setText(m_id3_title);
		m_artistName.setText(m_id3_artist);
		m_albumName.setText(m_id3_album);
		
		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
		
		if(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.rds", 0) == 1){
			m_eon_logo.setVisibility(View.INVISIBLE);
			m_ta_logo.setVisibility(View.INVISIBLE);  
			m_af_logo.setVisibility(View.INVISIBLE);  
			m_tp_logo.setVisibility(View.INVISIBLE); 
		}
		
		m_nPlayStatus = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "cd.play.status", 0);
		displayPlayStatus(m_nPlayStatus);
		
		byte[] bb = MyUtils.ReadByteArrayValue(context, 
				AppGlobal.SAVE_PATH, "cd.total.time.value");
		if(bb != null){
			displayTotaltime(bb);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first cancels the pending overlay hide tick and beeps.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			
			// Returning true swallows the key during a traffic announcement, so the screen stays
			// open; otherwise the exit command is sent and the default back handling runs.
			if(m_nowRdsIcon.ta_is_being_broadcast != 0){
				return true;
			}
			m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x38 });
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		// Cleared on pause so callbacks stop updating the screen.
		m_bIsMyUI = false;
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}
	
	private void switchMode(int nMode) {
		m_uiID = nMode;
		Log.e(TAG, "switchmode = " + m_uiID);
		Intent intent = new Intent();
		switch (m_uiID) {
		case 1:
			if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
				finish();
				intent.setClass(context, RadioActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			break;
		case 3:
		case 4:
			if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
				finish();
				intent.setClass(context, UsbPlayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			break;
		case 5:
			if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
				finish();
				intent.setClass(context, StreamPlayActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			break;
		case 6:
			if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
				finish();
				intent.setClass(context, AuxInActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			break;
		case 7:
			if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
				finish();
				intent.setClass(context, AvInActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			break;
		case 8:
			if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
				finish();
				intent.setClass(context, SxmSimpleActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			break;

		case 0:
		case 160:
			if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
				Log.e(TAG, "recv null mode;");
				stopAnimBg();
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode + "" + m_bIsMyUI);
		// Only the visible screen switches the main view, so a background instance does not start
		// a second one.
		if (m_bIsMyUI) {
			//UI切换
			EventUtils.switchMainView(CdPlayActivity.this, nMode);
		}
	}
	
	@Override
	public void onEqTypeChange(byte eqType) {
		// The byte argument is not used; the icon is taken from ap.audioAp.eqType.
		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
	}
	
	@Override
	public void onUSBTitleChange(byte[] data) {
		// Re-reads the saved main-view id on every call, so text meant for another source is
		// dropped even while this screen is visible.
		int uiId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		if (m_bIsMyUI && uiId == 2) {
			m_id3_title = m_byteUtils.parseUnicode2Local_noEncodeType(data);
			mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_TITLE, 100);
		}

	}

	@Override
	public void onUSBAlbumChange(byte[] data) {
		int uiId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		if (m_bIsMyUI && uiId == 2) {
			m_id3_album = m_byteUtils.parseUnicode2Local_noEncodeType(data);
			mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_ALBUM, 100);
		}
	}

	@Override
	public void onUSBArtistChange(byte[] data) {
		int uiId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		if (m_bIsMyUI && uiId == 2) {
			m_id3_artist = m_byteUtils.parseUnicode2Local_noEncodeType(data);
			mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_ARTIST, 100);
		}

	}

	@Override
	public void onID3MetadtaChange(byte metaData) {
		Log.e(TAG, "onID3MetadtaChange " + metaData );
		// A metadata notice clears all four ID3 strings and both time labels at once, until new
		// values arrive.
		if (m_bIsMyUI) {
			m_id3_artist = "";
			m_artistName.setText(m_id3_artist);
			m_id3_album = "";
			m_albumName.setText(m_id3_album);
			m_id3_title = "";
			m_songTitle.setText(m_id3_title);
			m_id3_file_name = "";
			m_songFileName.setText(m_id3_file_name);
			mTotalTime_tv.setText("");
			mCurrentTime_tv.setText("");
		}
	}

	public void onVideoSettingChange(int videoSetting) {

		if (m_bIsMyUI) {
			if (videoSetting == 81) {
				Intent intent = new Intent(this, SettingVideoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		}
	}

	@Override
	public void onBTDisconnectChange(byte disconnectStatus) {
		// Any disconnect notice closes the visible screen, whatever its status byte.
		if (m_bIsMyUI) {
			close_and_to_home();
		}
	}
	
	/**
	 * Finishes with the same slide animation used when opening other screens.
	 */
	public void close_and_to_home(){
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	@Override
	public void onBTStatusChange(int btStatus) {
		if (m_bIsMyUI) {
			// Status 0 or 1 closes the screen; other values are ignored.
			switch (btStatus) {
			case 1:
			case 0:
				close_and_to_home();
				break;
			}
		}
	}
	
	private boolean readSaveData() {
		// The saved "support.dual.2348" flag picks which saved key holds the subwoofer level; the
		// result drives updateSubLoud.
		if(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.dual.2348", 0) == 1){
			m_nSubwoofer = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, AppGlobal.SWF_VOL_VALUE, 0);
		}else{
			m_nSubwoofer = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "swf.value", 0);
		}
		m_nLoud = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "loud.value", 0);
		updateSubLoud();
		return true;
	}

	@Override
	public void onRdsValueChange(byte rdsValue) {
		if (m_bIsMyUI) {
			// Masking keeps the byte unsigned, so a value such as (byte)0x82 is stored as 130, not
			// -126.
			m_rds_value = rdsValue & 0xff;
			updateRds(m_rds_value);
		}
	}

	public void stop() {
		stopAnimBg();
	}
	
	@Override
	public void onStop() {
		stop();
		// The screen is finished when it stops with the display off.
		if(!(((PowerManager)getSystemService(Context.POWER_SERVICE))
				.isScreenOn())){
			finish();
		}
		super.onStop();
	}
	
	public void updateRds(int rdsVal) {
		// Each flag comes from one position of the RDS byte, passed to getBitFromByte as the same
		// start and end index, positions 0 through 7.
		m_nowRdsIcon.eon_ta_is_being_broadcast = ByteUtils.getBitFromByte(
				(byte) rdsVal, 0, 0);
		m_nowRdsIcon.ta_is_being_broadcast = ByteUtils.getBitFromByte(
				(byte) rdsVal, 1, 1);
		m_nowRdsIcon.eon = ByteUtils.getBitFromByte((byte) rdsVal, 2, 2);
		m_nowRdsIcon.af = ByteUtils.getBitFromByte((byte) rdsVal, 3, 3);
		m_nowRdsIcon.ta = ByteUtils.getBitFromByte((byte) rdsVal, 4, 4);
		m_nowRdsIcon.tp = ByteUtils.getBitFromByte((byte) rdsVal, 5, 5);
		m_nowRdsIcon.tp_search = ByteUtils.getBitFromByte((byte) rdsVal, 6, 6);
		m_nowRdsIcon.pi_search = ByteUtils.getBitFromByte((byte) rdsVal, 7, 7);

		// Only a flag equal to 1 shows an icon; any other value hides it.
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

		// During a traffic announcement the play, previous and next buttons are disabled and the
		// animation stops; when it ends they are enabled again and the pause icon and animation
		// return.
		if (m_nowRdsIcon.ta_is_being_broadcast == 1) {
			m_radio_ta_broadcast_txtview.setVisibility(View.VISIBLE);
			m_radio_ta_broadcast_txtview.setText(getResources().getString(
					R.string.ta_traffic));
			m_playPauseView.setImageResource(R.drawable.apollo_holo_light_play);
			stopAnimBg();
			m_playPauseView.setEnabled(false);
			m_previousBtn.setEnabled(false);
			m_nextBtn.setEnabled(false);
		} else if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
			m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
			m_playPauseView
					.setImageResource(R.drawable.apollo_holo_light_pause);
			startAnimBg();
			m_playPauseView.setEnabled(true);
			m_previousBtn.setEnabled(true);
			m_nextBtn.setEnabled(true);
		}
	}
	
	public void updateSubLoud(){
		if(m_nLoud == 1){
			m_loud_logo.setVisibility(View.VISIBLE);
		}else{
			m_loud_logo.setVisibility(View.INVISIBLE);
		}
		// Any subwoofer level of 1 or more counts as on; loudness shows only when its value is
		// exactly 1.
		if(m_nSubwoofer >= 1){
			m_subwoofer_logo.setVisibility(View.VISIBLE);
		}else{
			m_subwoofer_logo.setVisibility(View.INVISIBLE);
		}
	}
	

	
	private void readID3Data() {
		// Loads the cached ID3 byte arrays for the disc source; the file name is decoded with the
		// v3 parser, the other three with v2.
		byte[] title_value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "id3.title.cd");
		byte[] artist_value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "id3.artist.cd");
		byte[] album_value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "id3.album.cd");
		byte[] fileName_value = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "id3.file.name.cd");
		m_id3_title = m_byteUtils.parseUnicode2Local_withEncodeType_v2(title_value);
		m_id3_artist = m_byteUtils.parseUnicode2Local_withEncodeType_v2(artist_value);
		m_id3_album = m_byteUtils.parseUnicode2Local_withEncodeType_v2(album_value);
		m_id3_file_name = m_byteUtils.parseUnicode2Local_withEncodeType_v3(fileName_value);
	}

	@Override
	public void onRepeatChange(byte repeatType) {

		// Stored unsigned so values compare with the 0..4 cases in updateRepeatType.
		m_nRepeat_type = repeatType & 0xff;
		updateRepeatType(m_nRepeat_type);
	}

	public void readRepeatType() {
		m_nRepeat_type = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"repeat.value", 0) & 0xff;
		updateRepeatType(m_nRepeat_type);
	}

	public void updateRepeatType(int repeatType) {
		// Random on overrides every repeat label; values outside 0..4 leave the label unchanged.
		switch (repeatType) {
		case 0:
			if (m_nRandom == 1) {
				m_repeatType_tv.setText(R.string.random);
			} else {
				m_repeatType_tv.setText(R.string.repeat_null);
			}
			break;

		case 1:
			if (m_nRandom == 1) {
				m_repeatType_tv.setText(R.string.random);
			} else {
				m_repeatType_tv.setText(R.string.repeat_one);
			}
			break;

		case 2:
			if (m_nRandom == 1) {
				m_repeatType_tv.setText(R.string.random);
			} else {
				m_repeatType_tv.setText(R.string.repeat_title);
			}
			break;

		case 3:
			if (m_nRandom == 1) {
				m_repeatType_tv.setText(R.string.random);
			} else {
				m_repeatType_tv.setText(R.string.repeat_folder);
			}
			break;

		case 4:
			if (m_nRandom == 1) {
				m_repeatType_tv.setText(R.string.random);
			} else {
				m_repeatType_tv.setText(R.string.repeat);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRandomChange(byte randomType) {

		m_nRandom = randomType & 0xff;
		updateRandomType(m_nRandom);
	}

	public void readRandomType() {
		m_nRandom = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"random.type", 0) & 0xff;
		updateRandomType(m_nRandom);
	}

	@Override
	public void onLocDxIconValueChange(byte childType) {}
	
	public void updateRandomType(int randomType) {
		// Random off falls back to the current repeat label, and random on shows the random label;
		// other values change nothing.
		switch (randomType) {
		case 0:
			updateRepeatType(m_nRepeat_type);
			break;
		case 1:
			m_repeatType_tv.setText(R.string.random);
			break;

		default:
			break;
		}
	}

	public void switchSubView(int subView) {
		// Every settings screen opens with request code 18, which onActivityResult uses to close
		// this screen after an OK result; unknown ids open nothing.
		switch (subView) {
		case 6:
			startActivityForResult(new Intent(this,
					AudioSettingGainActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 0:// 调节EQ模式
			startActivityForResult(new Intent(this,
					AudioSettingEqActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 3:
			startActivityForResult(new Intent(this,
					AudioSettingTrebleBassActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 1:
			Intent intent = new Intent(this, AudioSettingFadBalActivity.class);
			// Only the fade/balance screen receives the parent.ui extra, set to 2.
			intent.putExtra("parent.ui", 2);
			startActivityForResult(intent, 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 2:
			startActivityForResult(new Intent(this,
					AudioSettingZoneBalanceActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 11:
			startActivityForResult(new Intent(this,
					AudioSettingTimeAlignmentActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 4:
			startActivityForResult(new Intent(this,
					AudioSettingSubLoudActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 81:
			startActivityForResult(new Intent(this, SettingVideoActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		default:
			break;
		}
	}

	@Override
	public void onOpenActyTaskChange(int mainInterfaceType) {
		// Opens a settings screen on the device's request only while this screen is visible.
		if (m_bIsMyUI) {
			switchSubView(mainInterfaceType);
		}
	}

	@Override
	public void onSubViewChange(int videoSetting) {
		if (m_bIsMyUI) {
			// Only the value 81 opens the video settings screen; it is started as a new task
			// rather than for a result.
			if (videoSetting == 81) {
				Intent intent = new Intent(this, SettingVideoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		}
	}

	public void stopAnimBg() {
		// The null check covers calls made before initLayout has bound the album-art view.
		if (mAlbumArt != null) {
			mAlbumArt.stop();
		}
	}

	public void startAnimBg() {
		if (mAlbumArt != null) {
			mAlbumArt.play();
		}
	}

	@Override
	public void onLoudChange(byte loud) {
		// Masked to 0..255; only exactly 1 shows the loudness icon.
		m_nLoud = loud & 0xff;
		if(m_nLoud == 1){
			m_loud_logo.setVisibility(View.VISIBLE);
		}else{
			m_loud_logo.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSwfChange(byte swf) {
		// Only the subwoofer icon's alpha changes here, 255 when the level is 1 or more and 224
		// otherwise; its visibility is still whatever updateSubLoud last set.
		m_nSubwoofer = swf;
		if(m_nSubwoofer >= 1){
			m_subwoofer_logo.setAlpha(255);
		}else{
			m_subwoofer_logo.setAlpha(224);
		}
	}
	
	/**
	 * Pads values below 10 with a leading zero, so 7 becomes "07" while 12 stays "12".
	 */
	public String reguleTime(int timeValue){
		if(timeValue < 10){
			return "0"+timeValue;
		}else{
			return ""+timeValue;
		}
	}
	
	public void displayPlayStatus(int playstatus){
		// Status 1 shows the pause icon and runs the animation; any other value shows the play
		// icon and stops it.
		if(playstatus == 1){
			//播放
			m_playPauseView.setImageResource(R.drawable.apollo_holo_light_pause);
			startAnimBg();
		}else{
			//暂停
			m_playPauseView.setImageResource(R.drawable.apollo_holo_light_play);
			stopAnimBg();
		}
	}

	@Override
	public void onPlayStatusChange(byte playstatus) {
		if(m_bIsMyUI){
			displayPlayStatus(playstatus);
		}
	}
	
	public void displayTotaltime(byte[] bb){
		String tmp = "";
		// Packets shorter than 4 bytes are ignored and leave the old total in place.
		if(bb == null || bb.length<4){
			return;
		}
		// Byte 0 is skipped; bytes 1 to 3 hold hours, minutes and seconds.
		int hour = (int) bb[1];
		int minute = (int) bb[2];
		int second = (int) bb[3];
		// Hours are shown only when nonzero: {x,1,2,5} shows "01:02:05", while {x,0,4,0} shows
		// "04:00".
		if(hour>0){
			tmp = reguleTime(hour)+":"+reguleTime(minute)+":"+reguleTime(second);
		}else{
			tmp = reguleTime(minute)+":"+reguleTime(second);
		}
		mTotalTime_tv.setText(tmp);
		// Stored in seconds for the progress ratio; {x,1,2,5} gives 3600+120+5 = 3725.
		m_nTotalTime = (hour*3600)+(minute*60)+(second);
	}
	
	@Override
	public void onTotalTimeChange(byte[] bb) {
		// Total time is shown only while this screen is visible and the saved main view is 2.
		int uiId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		if(m_bIsMyUI && uiId == 2){
			displayTotaltime(bb);
		}
	}
	
	private void displayCurrentPlaytime(byte[] bb){
		String tmp = "";
		// Same layout as the total-time packet: byte 0 skipped, then hours, minutes and seconds.
		int hour = (int) bb[1];
		int minute = (int) bb[2];
		int second = (int) bb[3];
		m_nCurrentPlayHour = hour;
		m_nCurrentPlayMinute = minute;
		m_nCurrentPlaySecond = second;
		if(m_nCurrentPlayHour>0){
			tmp = reguleTime(m_nCurrentPlayHour)+":"+reguleTime(m_nCurrentPlayMinute)+":"+reguleTime(m_nCurrentPlaySecond);
		}else{
			tmp = reguleTime(m_nCurrentPlayMinute)+":"+reguleTime(m_nCurrentPlaySecond);
		}
		mCurrentTime_tv.setText(tmp);
		int progress = 0;
		// Elapsed over total seconds scaled to 1000; at 1:00 of a 4:00 track this gives
		// 60/240*1000 = 250.
		if(m_nTotalTime>0){
			progress = (int) ((float)((m_nCurrentPlayHour*3600)+(m_nCurrentPlayMinute*60)+(m_nCurrentPlaySecond))/m_nTotalTime*1000);
		}else{
			progress = 0;
		}
		mProgress.setProgress(progress);
	}

	@Override
	public void onCurrentPlayTimeChange(byte[] bb) {
		// Position updates are shown only while this screen is visible and the saved main view is
		// 2.
		int uiId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		if(m_bIsMyUI && uiId == 2){
			displayCurrentPlaytime(bb);
		}
	}
	
	public void initVolumeLayout(){

		m_volTextView = (TextView) findViewById(R.id.vol_value);
		
		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
		// Touching this area hides the overlay at once and cancels the pending tick; returning
		// true keeps the touch from reaching views below.
		m_Layout1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}else if(event.getAction() ==  MotionEvent.ACTION_MOVE){
				}else if(event.getAction() ==  MotionEvent.ACTION_UP){
				}
				return true;
			}
		});
		
		m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
		m_Layout2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}else if(event.getAction() ==  MotionEvent.ACTION_MOVE){
				}else if(event.getAction() ==  MotionEvent.ACTION_UP){
				}
				return true;
			}
		});
		
		m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
		// Consumes touches without acting, so they do not fall through to the area that hides the
		// overlay.
		m_Layout3.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
				}else if(event.getAction() ==  MotionEvent.ACTION_MOVE){
				}else if(event.getAction() ==  MotionEvent.ACTION_UP){
				}
				return true;
			}
		});
		
		m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
		// The pressed flag keeps the overlay open during the press; the hide timer restarts on
		// release.
		m_volMuteBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				}else if(event.getAction() ==  MotionEvent.ACTION_MOVE){
				}else if(event.getAction() ==  MotionEvent.ACTION_UP){
					m_bVolMuteBtnDown = false;
					
					// Sends the stored mute state; m_nMute itself changes only in onMuteChange or
					// readVolumeMute, not here.
					byte[] bytes = {6, (byte) (m_nMute & 0xff)};
					if(m_BluetoothManager != null){
						m_BluetoothManager.write_with_crc(bytes);
					}
					
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});
		m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
		// The pressed flag holds the overlay open while the finger is down.
		m_volAddBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				}else if(event.getAction() ==  MotionEvent.ACTION_MOVE){
				}else if(event.getAction() ==  MotionEvent.ACTION_UP){
					m_bVolAddBtnDown = false;
					
					// A tap under 400 ms raises the volume by one, capped at volMax, and sends it;
					// a longer hold changes nothing, but both values are still saved on release.
					if((System.currentTimeMillis() - m_lAddBtnDownTime)<400){
						m_nVolume = m_nVolume + 1;
						if(m_nVolume>ap.audioAp.volMax){
							m_nVolume = ap.audioAp.volMax;
						}
						updateVolumeBar(m_nVolume);
					}
					
					// Writes the mute and volume values to the save file on every release, changed
					// or not.
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});
		m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
		// Mirror of the add button: a short tap lowers the volume by one with a floor of 0.
		m_volSubBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				}else if(event.getAction() ==  MotionEvent.ACTION_MOVE){
				}else if(event.getAction() ==  MotionEvent.ACTION_UP){
					m_bVolSubBtnDown = false;
					
					// At volume 0 a tap keeps it at 0 but still sends the value through
					// updateVolumeBar.
					if((System.currentTimeMillis() - m_lSubBtnDownTime)<400){
						m_nVolume = m_nVolume - 1;
						if(m_nVolume<0){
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

		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		// The bar's range follows the application's maximum volume, so progress maps directly to a
		// volume step.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						m_bVolSeekBarTouch = true;
						m_BluetoothManager.sendBeeVoice();
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						m_bVolSeekBarTouch = false;
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only user drags send the volume; setProgress calls from updateVolumeMute
						// or onVolumeChange fire this listener too but are ignored while the flag
						// is false.
						if(m_bVolSeekBarTouch){
							m_nVolume = progress;
							m_BluetoothManager.SendVibate();
							
							// Volume command: a first byte of 7, then the volume's low byte.
							final byte[] data = {7, (byte) (m_nVolume & 0xff)};
							if (m_BluetoothManager != null) {
								m_BluetoothManager.write_with_crc(data);
							}
	
							MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
							updateVolumeMute();
						}
					}
				});
		
		readVolumeMute();
		updateVolumeMute();
		
	}
	
	/**
	 * Syncs the mute icons, seek bar and number with m_nMute and m_nVolume; when muted the number
	 * is replaced by an empty string.
	 */
	public void updateVolumeMute(){
		m_volMuteBtn.setImageResource(m_nMute == 1?R.drawable.vol_mute_icon:R.drawable.vol_icon);
		
		m_volSeekBar.setProgress(m_nVolume);
		
		m_volBtn.setBackgroundResource(m_nMute == 1?R.drawable.vol_title_mute_icon:R.drawable.vol_title_icon);
		
		m_volTextView.setText(m_nMute == 1?"":(""+m_nVolume));
	}
	public void readVolumeMute(){
		// Both values default to 0 when nothing has been saved.
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
	}
	public void updateVolumeBar(int volume){
		
		// Sends the given volume, moves the bar to it and refreshes the icons; the number shown is
		// m_nVolume, not the argument.
		final byte[] data = {7, (byte) (volume & 0xff)};
		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(data);
		}
		m_volSeekBar.setProgress(volume);
		
		m_volMuteBtn.setImageResource(m_nMute == 1?R.drawable.vol_mute_icon:R.drawable.vol_icon);
		m_volBtn.setBackgroundResource(m_nMute == 1?R.drawable.vol_title_mute_icon:R.drawable.vol_title_icon);
		
		m_volTextView.setText(m_nMute == 1?"":(""+m_nVolume));
	}
	
	@Override
	public void onMuteChange(byte mute) {
		// Stored even while paused, so the next refresh shows the current mute state.
		m_nMute = mute & 0xff;
		if(m_bIsMyUI){
			m_volMuteBtn.setImageResource(m_nMute == 1?R.drawable.vol_mute_icon:R.drawable.vol_icon);
			
			m_volBtn.setBackgroundResource(m_nMute == 1?R.drawable.vol_title_mute_icon:R.drawable.vol_title_icon);
			
			m_volTextView.setText(m_nMute == 1?"":(""+m_nVolume));
		}
	}

	@Override
	public void onVolumeChange(byte volume) {
		if(m_bIsMyUI){
			// A volume change from the device opens the overlay and restarts the three-second hide
			// timer; it is ignored while paused.
			openVolumeLayout();
			
			m_nVolume = volume & 0xff;
			m_volSeekBar.setProgress(m_nVolume);
			
			m_volTextView.setText(m_nMute == 1?"":(""+m_nVolume));
			
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
		}
	}
	
	public void openVolumeLayout(){
		if(m_volumeLayout.getVisibility() == View.INVISIBLE){
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onID3FileNameChange(byte[] fileName) {
		int uiId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		if (m_bIsMyUI && uiId == 2) {
			// This callback decodes with parseUnicode_noChangeCode and is gated by the main-view
			// check, unlike onNewID3FileNameChange.
			m_id3_file_name = m_byteUtils.parseUnicode_noChangeCode(fileName);
			mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_FILE_NAME, 100);
		}
	}

	@Override
	public void onNewID3AlbumChange(byte[] newAlbum) {
		if(m_bIsMyUI){
			// Posted with a 100 ms delay; the handler reads m_id3_album when the message runs, so
			// a quicker second update wins.
			m_id3_album = m_byteUtils.parseUnicode2Local_withEncodeType_v2(newAlbum);
			mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_ALBUM, 100);
		}
		
	}

	@Override
	public void onNewID3ArtistChange(byte[] newArtist) {
		if(m_bIsMyUI){
			m_id3_artist = m_byteUtils.parseUnicode2Local_withEncodeType_v2(newArtist);
			mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_ARTIST, 100);
		}
	}

	@Override
	public void onNewID3TitleChange(byte[] newTitle) {
		// Unlike the album and artist callbacks, this one updates even while the screen is paused.
		m_id3_title = m_byteUtils.parseUnicode2Local_withEncodeType_v2(newTitle);
		mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_TITLE, 100);
	}

	@Override
	public void onNewID3FileNameChange(byte[] newFileName) {
		Log.e(TAG, "onNewID3FileNameChange");
		// Uses the same v3 parser as the cached file name in readID3Data.
		m_id3_file_name = m_byteUtils.parseUnicode2Local_withEncodeType_v3(newFileName);
		mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_FILE_NAME, 100);
	}
	
	/**
	 * Listens for the two actions registered in onCreate; it stays registered until onDestroy, so
	 * it also fires while the screen is paused.
	 */
	private final BroadcastReceiver mCloseUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			// A socket-disconnect broadcast closes the screen without sending any command.
			if(action.equals("bt.socket.disconnect")){
				Log.e(TAG, "recv BT_SOCKET_DISCONNECT");
				
				finish();
				
			}else if (action.equals("CLOSE_MUSIC_ACTIVITY")) {
				// Reads the RDS byte from the save file rather than m_nowRdsIcon; when position 1
				// (the traffic-announcement flag) is set, the request is ignored, and otherwise
				// the same exit command as the exit button is sent.
				if(ByteUtils.getBitFromByte((byte)MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "rds.array", 0), 1, 1)!=0){
					return;
				}
				m_BluetoothManager.write_with_crc(new byte[] {0x03, 0x38 });
			}
		}
	};
}
