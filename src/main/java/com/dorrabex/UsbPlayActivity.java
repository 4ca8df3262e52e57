/*
 * Runs a USB/SD playback screen for a head unit reached through the BluetoothManager singleton: it
 * sends byte commands with write_with_crc and redraws itself from listener callbacks and from
 * values saved through MyUtils. onCreate builds the views and registers a broadcast receiver, and
 * onStart registers the activity as every BluetoothManager listener and restores saved state. Most
 * callbacks act only while m_bIsMyUI is true, which happens between onResume and onPause. Three
 * Handlers carry work to the thread that created the activity: delayed ID3 text display, the
 * volume overlay's auto-hide ticks, and assembling cover art from numbered chunks.
 */
package com.dorrabex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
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
import java.util.Vector;

/**
 * Each listener interface here is served by this one instance, registered in onStart;
 * onConfigurationChanged rebuilds the views but does not register again.
 */
public class UsbPlayActivity extends Activity implements BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener, BluetoothManager.OnCurrentPlayTimeChangeListener,
		BluetoothManager.OnEQChangeListener, BluetoothManager.OnLoudChangeListener, BluetoothManager.OnID3FileNameListener, BluetoothManager.OnID3MetadtaChangeListener, BluetoothManager.OnMuteChangeListener,
		BluetoothManager.OnNewID3FileNameListener, BluetoothManager.OnNewID3AlbumListener,
		BluetoothManager.OnNewID3ArtistListener, BluetoothManager.OnNewID3PICListener, BluetoothManager.OnNewID3TitleListener, BluetoothManager.OnOpenActyTaskChangeListener,
		BluetoothManager.OnRandomChangeListener, BluetoothManager.OnRepeatChangeListener, BluetoothManager.OnSignalChangeListener, BluetoothManager.OnSunplusDataChangeListener,
		BluetoothManager.OnSubViewChangeListener, BluetoothManager.OnSwfChangeListener, BluetoothManager.OnTotalTimeChangeListener, BluetoothManager.OnPlayStatusChangeListener, BluetoothManager.OnUsbTitleChangeListener,
		BluetoothManager.OnUsbArtistChangeListener, BluetoothManager.OnUsbAlbumChangeListener, BluetoothManager.OnVolumeChangeListener {

	private static final String TAG = "UsbPlayActivity";

	// UI Layout
	private LinearLayout m_Layout1;
	private LinearLayout m_Layout2;
	private LinearLayout m_Layout3;
	private ImageButton m_volMuteBtn;
	private ImageButton m_volAddBtn;
	private ImageButton m_volSubBtn;
	private SeekBar m_volSeekBar;
	private TextView m_volTextView;

	private ImageView m_subwoofer_logo;
	private ImageView m_loud_logo;

	private ImageButton m_settingBtn;
	private TextView m_title;
	private ImageButton m_exitBtn;

	private LinearLayout m_volumeLayout;
	private ImageButton m_volBtn;
	private ImageView m_eq_status_logo;
	private TextView m_repeatType_tv;
	private ImageView m_ta_logo;
	private ImageView m_af_logo;
	private ImageView m_eon_logo;
	private ImageView m_tp_logo;
	private TextView m_radio_ta_broadcast_txtview;
	private ImageButton m_nextBtn;
	private ImageButton m_playPauseView;
	private ImageButton m_previousBtn;

	private SeekBar mProgress;
	private TextView mCurrentTime_tv;
	private TextView mTotalTime_tv;

	private TextView m_songFileName;
	private TextView m_songTitle;
	private TextView m_artistName;
	private TextView m_albumName;

	/**
	 * initLayout binds this view again on every call, so a configuration change gives it a fresh
	 * instance that starts without cover art until the next full picture arrives.
	 */
	private RotateImageView mAlbumArt = null;

	private BluetoothManager m_BluetoothManager = null;
	private ByteUtils m_byteUtils = null;

	private Context context;
	private DisplayUtils displayUtils;

	private Ap ap;

	/**
	 * Source id captured the first time onStart runs while it is still 0; onStart compares it with
	 * the saved main view id to decide whether to leave this screen.
	 */
	private int m_usbSRC;
	private int m_uiID;

	/**
	 * The four ID3 strings are written by the callbacks and by readID3Data and read later by
	 * mDisplayTextHandler, so a delayed message shows whatever value is current when it is
	 * delivered.
	 */
	private String m_id3_file_name = "";
	private String m_id3_title = "";
	private String m_id3_artist = "";
	private String m_id3_album = "";

	/**
	 * Filled by updateRds; its ta_is_being_broadcast field decides whether the exit button, the
	 * back key and onActivityResult may close playback.
	 */
	private JGcp_Radio_Rds_Icon m_nowRdsIcon;

	/**
	 * Starts at 4, the last value updateRepeatType handles; readRepeatType replaces it with the
	 * saved value masked to 0..255.
	 */
	private int m_nRepeat_type = 4;
	private int m_nRandom = 0;

	/**
	 * Set in onResume and cleared in onPause, so callbacks that check it ignore events while
	 * another screen is in front.
	 */
	private boolean m_bIsMyUI;

	private int m_rds_value;

	private int m_nSubwoofer;
	private int m_nLoud;

	/**
	 * Message codes for mDisplayTextHandler, one for each ID3 text view.
	 */
	private final int DISPLAY_FILE_NAME = 16;
	private final int DISPLAY_TITLE = 17;
	private final int DISPLAY_ALBUM = 18;
	private final int DISPLAY_ARTIST = 19;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * setText calls below run there, not in the caller of the ID3 callbacks.
	 */
	private Handler mDisplayTextHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPLAY_FILE_NAME:
				if (m_songFileName != null) {
					m_songFileName.setText(m_id3_file_name);
					// invalidate asks for a redraw right away after the text changes.
					m_songFileName.invalidate();
				}
				break;
			case DISPLAY_TITLE:
				if (m_songTitle != null) {
					m_songTitle.setText(m_id3_title);
					m_songTitle.invalidate();
				}
				break;
			case DISPLAY_ALBUM:
				if (m_albumName != null) {
					m_albumName.setText(m_id3_album);
				}
				break;
			case DISPLAY_ARTIST:
				if (m_artistName != null) {
					m_artistName.setText(m_id3_artist);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Parts of the current play time from the last displayCurrentPlaytime call; m_nTotalTime is
	 * the track length in seconds, and while it is 0 the progress bar stays at 0.
	 */
	private int m_nCurrentPlayHour = 0;
	private int m_nCurrentPlayMinute = 0;
	private int m_nCurrentPlaySecond = 0;
	private int m_nTotalTime = 0;
	private int m_nPlayStatus = 0;

	/**
	 * Any of these four flags being true keeps the volume overlay open, because the idle counter
	 * in m_VolumeHandler resets while a control is held.
	 */
	private boolean m_bVolSeekBarTouch = false;
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean  m_bVolMuteBtnDown = false;
	/**
	 * Volume seen at the previous overlay tick; m_volBtn sets it to 255 so the first tick counts
	 * as a change.
	 */
	private int m_nOldVolume = 0;
	private int m_nMute = 0;
	private int m_nVolume = 0;
	/**
	 * Number of back-to-back idle one-second ticks; the overlay hides when it reaches 3.
	 */
	private int m_nCount = 0;

	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;
	/**
	 * Drives the volume overlay: SAMPLE_DATA_CHANGE_MSG reposts itself every 1000 ms while the
	 * overlay is shown, and every control that touches volume removes and reposts it to restart
	 * the countdown.
	 */
	private Handler m_VolumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SEND_VOLUME_MSG:
				int value = msg.arg1;
				// arg1 carries the volume; updateVolumeBar both sends it to the device and redraws
				// the overlay.
				updateVolumeBar(value);
				break;
			case SAMPLE_DATA_CHANGE_MSG:
				// A tick counts as idle only when the volume is unchanged since the last tick and
				// no volume control is held; otherwise the count goes back to 0.
				if (m_nVolume != m_nOldVolume) {
					m_nCount = 0;
				} else {
					if (m_bVolSeekBarTouch || m_bVolAddBtnDown || m_bVolSubBtnDown || m_bVolMuteBtnDown) {
						m_nCount = 0;
					} else {
						m_nCount++;
					}
				}

				m_nOldVolume = m_nVolume;

				// Trace after m_volBtn opens the overlay at volume 10: at 1 s 10 differs from 255,
				// so count is 0; at 2 s count is 1, at 3 s 2, and at 4 s 3, so the overlay hides
				// about four seconds after the last change.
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
	 * System.currentTimeMillis at ACTION_DOWN on the previous and next buttons, used both for the
	 * 400 ms tap test and the 500 ms long-press test.
	 */
	private long m_nLeftDownTime = 0;
	private long m_nRightDownTime = 0;

	/**
	 * Armed on ACTION_DOWN and cleared once the repeat timer starts, so a single press starts at
	 * most one timer however many ACTION_MOVE events follow.
	 */
	private boolean m_bTwoRightLongclickValidate = false;
	private boolean m_bTwoLeftLongclickValidate = false;

	private Timer m_twoRight_Timer = null;
	/**
	 * Repeat period in milliseconds for both long-press timers; the first send comes 100 ms after
	 * the timer is scheduled.
	 */
	private long m_nSendChannelInterval = 500;
	private TwoRight_TimerTask m_twoRight_TimerTask = null;

	private Timer m_twoLeft_Timer = null;
	private TwoLeft_TimerTask m_twoLeft_TimerTask = null;

	/**
	 * Runs on the Timer's own background thread, sending {0x03, 0x2A} each period while the next
	 * button is held past 500 ms.
	 */
	protected class TwoRight_TimerTask extends TimerTask {

		@Override
		public void run() {
			m_BluetoothManager.write_with_crc(new byte[] {0x03, 0x2A});
		}
	}

	/**
	 * Same as TwoRight_TimerTask but for the previous button, sending {0x03, 0x2B}.
	 */
	protected class TwoLeft_TimerTask extends TimerTask {

		@Override
		public void run() {
			m_BluetoothManager.write_with_crc(new byte[] {0x03, 0x2B});
		}
	}

	/**
	 * Collects picture bytes across buildNewBmp calls; chunk 1 clears it and the chunk whose
	 * number equals the total triggers decoding.
	 */
	public Vector<Byte> m_vec_buffer = new Vector<>();

	public int m_total_seqs = 0;
	public int m_sub_seq_num = 0;
	private final int HANDLER_USB_BMP = 35;

	/**
	 * onNewID3PICChange posts every raw chunk here, so chunks are appended and the image set on
	 * this handler's thread, one at a time, in the order they were posted.
	 */
	private Handler m_BmpHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_USB_BMP:
				byte[] buffer = (byte[]) msg.obj;
				buildNewBmp(buffer);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "++ onCreate ++");
		// Kept as a field because the listeners and the receiver use it for MyUtils reads and
		// writes and for registering the receiver.
		context = this;
		ap = (Ap) getApplicationContext();
		displayUtils = new DisplayUtils(TAG);

		// 判断蓝牙服务是否开启，没有开启则退出
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// finish() only schedules the close; onCreate goes on to build the layout and register the
		// receiver, which onDestroy will later unregister.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			finish();
		}

		this.m_nowRdsIcon = new JGcp_Radio_Rds_Icon();
		this.m_byteUtils = ByteUtils.getInstance();
		this.m_BluetoothManager = BluetoothManager.getInstance();

		initLayout();

		// Registered here and unregistered in onDestroy, so it stays active while the activity is
		// stopped too.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_MUSIC_ACTIVITY");
		intentFilter.addAction("bt.socket.disconnect");
		context.registerReceiver(mCloseUsbReceiver, intentFilter);
	}

	private final BroadcastReceiver mCloseUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			// A socket disconnect broadcast closes the screen at once, whether or not it is in the
			// foreground.
			if (action.equals("bt.socket.disconnect")) {
				Log.e(TAG, "recv BT_SOCKET_DISCONNECT");
				finish();
			} else if (action.equals("CLOSE_MUSIC_ACTIVITY")) {
				// Reads the same saved "rds.array" value as readRdsData; bit 1 is the position
				// updateRds stores as ta_is_being_broadcast, so {0x03, 0x38} goes out only when
				// that bit is 0, like the exit button and the back key.
				int mAACResource = MyUtils.ReadSaveValue(receiverContext, AppGlobal.SAVE_PATH,
						"rds.array", 0);
				int m_nSource = ByteUtils.getBitFromByte((byte) mAACResource, 1, 1);
				if (m_nSource == 0) {
					m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x38 });
				}
			}

		};
	};

	/**
	 * Also called from onConfigurationChanged, so every call inflates a new layout and replaces
	 * each view reference and listener, ending with initVolumeLayout for the overlay controls.
	 */
	public void initLayout() {
		this.setContentView(R.layout.usb_play_control);

		mAlbumArt = (RotateImageView) findViewById(R.id.audio_player_album_art);

		// 顶部栏
		m_title = (TextView) findViewById(R.id.a2dp_menu_title);
		// A saved main view id of 3 shows the USB title; any other value, including the default 0,
		// shows the SD title.
		m_uiID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		if (m_uiID == 3) {
			m_title.setText(R.string.usb);
		} else {
			m_title.setText(R.string.sd);
		}

		// 播放信息
		m_songFileName = (TextView) findViewById(R.id.audio_player_file_name);
		m_songTitle = (TextView) findViewById(R.id.audio_player_track);
		m_artistName = (TextView) findViewById(R.id.audio_player_artist);
		m_albumName = (TextView) findViewById(R.id.audio_player_album);
		// A TextView with marquee ellipsizing only scrolls while selected or focused; selecting
		// them lets long names scroll without focus.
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

		// 控制按钮
		m_previousBtn = (RepeatingImageButton) findViewById(R.id.audio_player_prev);
		m_playPauseView = (ImageButton) findViewById(R.id.audio_player_play);
		m_nextBtn = (RepeatingImageButton) findViewById(R.id.audio_player_next);

		// Tap versus hold on the previous button: a release within 400 ms sends one step command,
		// and a hold past 500 ms with movement starts a repeating timer.
		m_previousBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					// Starts the press timing and arms the long-press check for this press.
					m_nLeftDownTime = System.currentTimeMillis();
					m_bTwoLeftLongclickValidate = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// The long press is only noticed on an ACTION_MOVE event, so a finger held
					// quite still may not start the timer.
					if (System.currentTimeMillis() - m_nLeftDownTime >= 500 && m_bTwoLeftLongclickValidate) {
						m_bTwoLeftLongclickValidate = false;
						// Any earlier timer and task are cancelled before new ones are made, so no
						// more than one repeating sender runs for this button.
						if (m_twoLeft_Timer != null) {
							m_twoLeft_Timer.cancel();
							m_twoLeft_Timer = null;
						}
						if (m_twoLeft_TimerTask != null) {
							m_twoLeft_TimerTask.cancel();
							m_twoLeft_TimerTask = null;
						}
						m_twoLeft_Timer = new Timer();
						m_twoLeft_TimerTask = new TwoLeft_TimerTask();
						m_twoLeft_Timer.schedule(m_twoLeft_TimerTask, 100, m_nSendChannelInterval);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Only a quick ACTION_UP counts as a tap; for example a release after 450 ms
					// sends neither the tap command nor starts a timer, since the timer needs 500
					// ms.
					if (event.getAction() == MotionEvent.ACTION_UP && (System.currentTimeMillis() - m_nLeftDownTime) < 400) {
						m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x1B });
					}

					// An empty payload goes through write_with_crc on every release or cancel,
					// after any tap command.
					m_BluetoothManager.write_with_crc(new byte[] {});
					m_bTwoLeftLongclickValidate = false;
					if (m_twoLeft_Timer != null) {
						m_twoLeft_Timer.cancel();
						m_twoLeft_Timer = null;
					}

					if (m_twoLeft_TimerTask != null) {
						m_twoLeft_TimerTask.cancel();
						m_twoLeft_TimerTask = null;
					}

					m_bTwoLeftLongclickValidate = false;
				}
				// Returning false leaves the event to the button's own handling, such as its
				// pressed state.
				return false;
			}
		});

		// Mirror of the previous button's logic with the next-track command {0x03, 0x1C} and the
		// right-hand timer fields.
		m_nextBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_nRightDownTime = System.currentTimeMillis();
					m_bTwoRightLongclickValidate = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (System.currentTimeMillis() - m_nRightDownTime >= 500 && m_bTwoRightLongclickValidate) {
						m_bTwoRightLongclickValidate = false;
						if (m_twoRight_Timer != null) {
							m_twoRight_Timer.cancel();
							m_twoRight_Timer = null;
						}
						if (m_twoRight_TimerTask != null) {
							m_twoRight_TimerTask.cancel();
							m_twoRight_TimerTask = null;
						}
						m_twoRight_Timer = new Timer();
						m_twoRight_TimerTask = new TwoRight_TimerTask();
						// Sends begin 100 ms after the hold is detected, then repeat every
						// m_nSendChannelInterval ms until release or cancel.
						m_twoRight_Timer.schedule(m_twoRight_TimerTask, 100, m_nSendChannelInterval); // 中间间隔500毫秒
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (event.getAction() == MotionEvent.ACTION_UP && (System.currentTimeMillis() - m_nRightDownTime) < 400) {
						m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x1C });
					}

					m_BluetoothManager.write_with_crc(new byte[] {});
					if (m_twoRight_Timer != null) {
						m_twoRight_Timer.cancel();
						m_twoRight_Timer = null;
					}

					if (m_twoRight_TimerTask != null) {
						m_twoRight_TimerTask.cancel();
						m_twoRight_TimerTask = null;
					}
					m_bTwoRightLongclickValidate = false;
				}
				return false;
			}
		});

		// Only beeps on press; returning false lets the touch go on to become the click handled
		// below.
		m_playPauseView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				}
				return false;
			}
		});

		m_playPauseView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Play and pause share this one command; the icon changes only when
				// onPlayStatusChange or updateRds says so.
				m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x37 });
			}
		});

		// 播放进度条
		mTotalTime_tv = (TextView) findViewById(R.id.audio_player_total_time);
		mCurrentTime_tv = (TextView) findViewById(R.id.audio_player_current_time);
		mProgress = (SeekBar) findViewById(R.id.music_progress_bar);
		// Consuming every touch makes the progress bar display-only; its maximum of 1000 matches
		// the scale used in displayCurrentPlaytime.
		mProgress.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mProgress.setMax(1000);

		// 底部栏
		m_exitBtn = (ImageButton) findViewById(R.id.quit_btn);
		m_exitBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					// Exit works only when no traffic announcement is on; it stops the cover
					// animation and sends {0x03, 0x38}, but does not finish the activity itself.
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
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The settings command goes out on release, after the beep sent on press.
					m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x34 });
				}
				return false;
			}
		});

		// 音量界面
		m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
		m_volumeLayout.setVisibility(View.INVISIBLE);

		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		// The title-bar volume icon shows the saved mute state before any onMuteChange arrives.
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Opens the overlay and starts the idle ticks; 255 as the old volume makes the
					// first tick reset the count, so the overlay stays up for about four seconds.
					openVolumeLayout();
					m_nOldVolume = 255;
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return false;
			}
		});

		// Binds the overlay controls on the new layout and loads the saved volume and mute into
		// them.
		this.initVolumeLayout();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy, recycle bmp");
		// Pairs with the registration in onCreate; the timers are cancelled so no repeat task
		// keeps sending after the activity is gone.
		context.unregisterReceiver(this.mCloseUsbReceiver);
		if (m_twoLeft_Timer != null) {
			m_twoLeft_Timer.cancel();
		}
		if (m_twoRight_Timer != null) {
			m_twoRight_Timer.cancel();
		}

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 18 is the request code used by every startActivityForResult call in switchSubView; when
		// such a screen returns RESULT_OK and no traffic announcement is on, playback closes too.
		if ((requestCode == 18) && (resultCode == RESULT_OK) && (this.m_nowRdsIcon.ta_is_being_broadcast == 0)) {
			finish();
		}
	}

	private void readRdsData() {
		m_rds_value = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "rds.array", 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart.....");

		// Reread on every start, because another screen may have saved a new main view id while
		// this one was stopped.
		this.m_uiID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
		Log.d(TAG, "" + m_uiID);
		// On the first start m_usbSRC is still 0, so it takes the saved id; for example opening
		// with id 3 makes this a USB screen from then on.
		if (this.m_usbSRC == 0) {
			this.m_usbSRC = m_uiID;
		}

		// If this screen was started for source 3 or 4 and the saved id now differs,
		// switchMainView takes over and onStart returns before registering listeners or restoring
		// state.
		if (this.m_usbSRC == 3) {
			if (this.m_uiID != 3) {
				EventUtils.switchMainView(this, m_uiID);
				return;
			}
		} else if (this.m_usbSRC == 4) {
			if (this.m_uiID != 4) {
				EventUtils.switchMainView(this, m_uiID);
				return;
			}
		}
		this.m_usbSRC = m_uiID;

		// The default -1 masks to 255 before conversion; switchSubView only opens a settings
		// screen for the ids it lists.
		int nValue = MyUtils.ReadSaveValue(this, AppGlobal.SAVE_PATH, "current.sub.view.id", -1) & 0xFF;
		switchSubView(ByteUtils.byteToUInt((byte) nValue));

		// The singleton is fetched again and the activity registered for every callback on each
		// start, since onStart is the only place that registers.
		this.m_BluetoothManager = BluetoothManager.getInstance();
		if (this.m_BluetoothManager != null) {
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
			m_BluetoothManager.setonNewProtocalID3PicListener(this);
		}

		// Random is read before repeat so that updateRepeatType, called inside readRepeatType,
		// already sees the saved random flag and shows the right label.
		this.readRandomType();
		this.readRepeatType();
		this.readSaveData();
		readRdsData();
		// updateRds sets the play controls from the traffic-announcement bit; displayPlayStatus
		// below then replaces the icon and animation with the saved play status.
		this.updateRds(this.m_rds_value);
		this.readID3Data();

		m_songFileName.setText(m_id3_file_name);
		m_songTitle.setText(m_id3_title);
		m_artistName.setText(m_id3_artist);
		m_albumName.setText(m_id3_album);

		// Placeholder times stay until displayTotaltime or a current-time callback writes real
		// values.
		mTotalTime_tv.setText("00.00");
		mCurrentTime_tv.setText("00.00");

		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
		readSaveData();

		// When "support.rds" is 1 the four RDS icons are hidden, overriding what updateRds just
		// set.
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.rds", 0) == 1) { /* 无RDS方案显示 */
			m_eon_logo.setVisibility(View.INVISIBLE);
			m_ta_logo.setVisibility(View.INVISIBLE);
			m_af_logo.setVisibility(View.INVISIBLE);
			m_tp_logo.setVisibility(View.INVISIBLE);
		}

		// Runs after updateRds so the saved play status, not the announcement branch, decides the
		// final play or pause icon.
		m_nPlayStatus = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "cd.play.status", 0);
		displayPlayStatus(m_nPlayStatus);

		byte[] total_time_array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "usb.total.time.value");
		// When the read gives null nothing is shown, so the "00.00" placeholder and a zero total
		// time remain.
		if (total_time_array != null) {
			displayTotaltime(total_time_array);
		}

	}

	/**
	 * The activity handles the change itself: initLayout inflates fresh views, so all displayed
	 * state is read back from saved values, much as onStart does, but without the source check or
	 * listener registration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d(TAG, "onConfigurationChanged");

		this.initLayout();

		this.readRandomType();
		this.readRepeatType();
		this.readSaveData();
		readRdsData();
		this.updateRds(this.m_rds_value);

		this.readID3Data();

		m_songFileName.setText(m_id3_file_name);
		m_songTitle.setText(m_id3_title);
		m_artistName.setText(m_id3_artist);
		m_albumName.setText(m_id3_album);

		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);

		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.rds", 0) == 1) { /* 无RDS方案显示 */
			m_eon_logo.setVisibility(View.INVISIBLE);
			m_ta_logo.setVisibility(View.INVISIBLE);
			m_af_logo.setVisibility(View.INVISIBLE);
			m_tp_logo.setVisibility(View.INVISIBLE);
		}

		m_nPlayStatus = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "cd.play.status", 0);
		Log.d(TAG, "m_nPlayStatus = " + m_nPlayStatus);

		displayPlayStatus(m_nPlayStatus);

		byte[] total_time_array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "usb.total.time.value");
		Log.d(TAG, "total_time_array " + total_time_array);
		if (total_time_array != null) {
			displayTotaltime(total_time_array);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always stops the overlay ticks and beeps; during a traffic announcement the key is
		// consumed so the screen stays, otherwise {0x03, 0x38} is sent and the default handling
		// follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();

			if (m_nowRdsIcon.ta_is_being_broadcast != 0) {
				return true;
			}

			m_BluetoothManager.write_with_crc(new byte[] { 0x03, 0x38 });
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public synchronized void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();

		this.m_bIsMyUI = false;
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		this.m_bIsMyUI = true;
	}

	@Override
	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode + "" + this.m_bIsMyUI);
		// switchMainView's return value becomes the new main view id for this screen.
		if (this.m_bIsMyUI) {
			this.m_uiID = EventUtils.switchMainView(this, nMode);
		}
	}

	@Override
	public void onEqTypeChange(byte nEQ) {
		displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
	}

	@Override
	public void onUSBTitleChange(final byte[] data) {
		if (this.m_bIsMyUI) {
			m_id3_title = this.m_byteUtils.parseUnicode2Local_noEncodeType(data);
			this.mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_TITLE, 100);
		}
	}

	@Override
	public void onUSBAlbumChange(final byte[] data) {
		if (this.m_bIsMyUI) {
			m_id3_album = this.m_byteUtils.parseUnicode2Local_noEncodeType(data);
			this.mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_ALBUM, 100);
		}
	}

	@Override
	public void onUSBArtistChange(final byte[] data) {
		if (this.m_bIsMyUI) {
			m_id3_artist = this.m_byteUtils.parseUnicode2Local_noEncodeType(data);
			this.mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_ARTIST, 100);
		}
	}

	/**
	 * Clears all four ID3 fields and their views at once, without going through the delayed
	 * handler, whatever the value of nEnable.
	 */
	@Override
	public void onID3MetadtaChange(byte nEnable) {

		Log.e(TAG, "onID3MetadtaChange " + nEnable);
		if (this.m_bIsMyUI) {

			m_id3_artist = "";
			m_artistName.setText(m_id3_artist);
			m_id3_album = "";
			m_albumName.setText(m_id3_album);
			m_id3_title = "";
			m_songTitle.setText(m_id3_title);
			m_id3_file_name = "";
			m_songFileName.setText(m_id3_file_name);
		}

	}

	public void onVideoSettingChange(int nValue) {
		if (this.m_bIsMyUI) {
			// Only sub-view 81 is handled; the 0x10000000 flag is Intent.FLAG_ACTIVITY_NEW_TASK.
			if (nValue == 81) {
				Intent localIntent = new Intent(this, SettingVideoActivity.class);
				localIntent.addFlags(0x10000000);
				startActivity(localIntent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		}
	}

	@Override
	public void onBTDisconnectChange(byte status) {
		if (this.m_bIsMyUI) {
			close_and_to_home();
		}
	}

	/**
	 * Finishes with the same slide animation that is used to open the settings screens.
	 */
	public void close_and_to_home() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onBTStatusChange(int status) {
		// Status 0 or 1 closes the screen; other status values are ignored.
		if ((this.m_bIsMyUI) && ((status == 1) || (status == 0))) {
			close_and_to_home();
		}

	}

	/**
	 * The subwoofer value comes from AppGlobal.SWF_VOL_VALUE when "support.dual.2348" is saved as
	 * 1, and from "swf.value" otherwise; the result is always true.
	 */
	private boolean readSaveData() {
		if (MyUtils.ReadSaveValue(this, AppGlobal.SAVE_PATH, "support.dual.2348", 0) == 1) {
			m_nSubwoofer = MyUtils.ReadSaveValue(this, AppGlobal.SAVE_PATH, AppGlobal.SWF_VOL_VALUE, 0);
		} else {
			m_nSubwoofer = MyUtils.ReadSaveValue(this, AppGlobal.SAVE_PATH, "swf.value", 0);
		}

		m_nLoud = MyUtils.ReadSaveValue(this, AppGlobal.SAVE_PATH, "loud.value", 0);
		updateSubLoud();

		return true;
	}

	@Override
	public void onRdsValueChange(byte value) {
		if (this.m_bIsMyUI) {
			// The byte is sign-extended into the int, but updateRds casts it back to a byte, so
			// all eight bits survive.
			m_rds_value = value;
			this.updateRds(this.m_rds_value);
		}

	}

	public void stop() {
		// 停止动画背景
		stopAnimBg();
	}

	@Override
	public void onStop() {
		stop();
		PowerManager localPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		if (!(localPowerManager.isScreenOn()))
			finish();
		super.onStop();
	}

	/**
	 * Each RDS flag takes one bit position, 0 through 7, passed to getBitFromByte as a start/end
	 * pair; the af, ta, tp and eon flags then show or hide their icons.
	 */
	public void updateRds(int rdsValue) {
		this.m_nowRdsIcon.eon_ta_is_being_broadcast = ByteUtils.getBitFromByte((byte) rdsValue, 0, 0);
		this.m_nowRdsIcon.ta_is_being_broadcast = ByteUtils.getBitFromByte((byte) rdsValue, 1, 1);
		this.m_nowRdsIcon.eon = ByteUtils.getBitFromByte((byte) rdsValue, 2, 2);
		this.m_nowRdsIcon.af = ByteUtils.getBitFromByte((byte) rdsValue, 3, 3);
		this.m_nowRdsIcon.ta = ByteUtils.getBitFromByte((byte) rdsValue, 4, 4);
		this.m_nowRdsIcon.tp = ByteUtils.getBitFromByte((byte) rdsValue, 5, 5);
		this.m_nowRdsIcon.tp_search = ByteUtils.getBitFromByte((byte) rdsValue, 6, 6);
		this.m_nowRdsIcon.pi_search = ByteUtils.getBitFromByte((byte) rdsValue, 7, 7);

		if (this.m_nowRdsIcon.af == 1) {
			m_af_logo.setVisibility(View.VISIBLE);
		} else {
			m_af_logo.setVisibility(View.INVISIBLE);
		}

		if (this.m_nowRdsIcon.ta == 1) {
			m_ta_logo.setVisibility(View.VISIBLE);
		} else {
			m_ta_logo.setVisibility(View.INVISIBLE);
		}

		if (this.m_nowRdsIcon.tp == 1) {
			m_tp_logo.setVisibility(View.VISIBLE);
		} else {
			m_tp_logo.setVisibility(View.INVISIBLE);
		}

		if (this.m_nowRdsIcon.eon == 1) {
			m_eon_logo.setVisibility(View.VISIBLE);
		} else {
			m_eon_logo.setVisibility(View.INVISIBLE);
		}

		// While an announcement is on, the transport buttons are disabled, the play icon is shown
		// and the cover animation stops; when the flag is 0 they are enabled again and the pause
		// icon and animation return.
		if (this.m_nowRdsIcon.ta_is_being_broadcast == 1) {
			m_radio_ta_broadcast_txtview.setVisibility(View.VISIBLE);
			m_radio_ta_broadcast_txtview.setText(getResources().getString(R.string.ta_traffic));

			m_playPauseView.setImageResource(R.drawable.apollo_holo_light_play);
			stopAnimBg();
			m_playPauseView.setEnabled(false);
			m_previousBtn.setEnabled(false);
			m_nextBtn.setEnabled(false);

		} else if (this.m_nowRdsIcon.ta_is_being_broadcast == 0) {
			m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);

			m_playPauseView.setImageResource(R.drawable.apollo_holo_light_pause);
			startAnimBg();
			m_playPauseView.setEnabled(true);
			m_previousBtn.setEnabled(true);
			m_nextBtn.setEnabled(true);
		}
	}

	/**
	 * Any subwoofer value of 1 or more shows its icon; only a loud value of exactly 1 shows the
	 * loud icon.
	 */
	public void updateSubLoud() {
		if (this.m_nLoud == 1) {
			m_loud_logo.setVisibility(View.VISIBLE);
		} else {
			m_loud_logo.setVisibility(View.INVISIBLE);
		}

		if (this.m_nSubwoofer >= 0x01) {
			m_subwoofer_logo.setVisibility(View.VISIBLE);
		} else {
			m_subwoofer_logo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads the ID3 arrays saved under the usb keys and decodes them with the same v2 decoder that
	 * onNewID3Album, Artist and Title use.
	 */
	private void readID3Data() {

		Log.d(TAG, "readId3");
		byte[] title_array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "id3.title.usb");
		byte[] artisttitle_array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "id3.artist.usb");
		byte[] album_array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "id3.album.usb");
		byte[] file_name_array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "id3.file.name.usb");

		this.m_id3_title = this.m_byteUtils.parseUnicode2Local_withEncodeType_v2(title_array);
		this.m_id3_artist = this.m_byteUtils.parseUnicode2Local_withEncodeType_v2(artisttitle_array);
		this.m_id3_album = this.m_byteUtils.parseUnicode2Local_withEncodeType_v2(album_array);
		this.m_id3_file_name = this.m_byteUtils.parseUnicode2Local_withEncodeType_v2(file_name_array);

		Log.d(TAG, "title_array" + m_id3_title);
		Log.d(TAG, "artist_array" + m_id3_artist);
		Log.d(TAG, "album_array" + m_id3_album);
		Log.d(TAG, "file_name_array" + m_id3_file_name);
	}

	@Override
	public void onRepeatChange(byte nRepeatType) {
		// Not gated on m_bIsMyUI, so the repeat label is kept current even while another screen is
		// in front.
		m_nRepeat_type = nRepeatType;
		updateRepeatType(m_nRepeat_type);
	}

	public void readRepeatType() {
		m_nRepeat_type = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "repeat.value", 0)
				& 0xFF;
		updateRepeatType(m_nRepeat_type);
	}

	/**
	 * Random on overrides every repeat label; a repeat value outside 0..4 leaves the label
	 * unchanged.
	 */
	public void updateRepeatType(int nRepeat_type) {
		switch (nRepeat_type) {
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
	public void onRandomChange(byte nRandomType) {
		m_nRandom = nRandomType;
		updateRandomType(m_nRandom);
	}

	public void readRandomType() {
		m_nRandom = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "random.type", 0)
				& 0xFF;
		updateRandomType(m_nRandom);
	}

	/**
	 * 0 restores the repeat label for the current m_nRepeat_type, 1 shows the random label, and
	 * other values change nothing.
	 */
	public void updateRandomType(int nRandomType) {
		switch (nRandomType) {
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

	/**
	 * Maps a sub-view id to a settings screen, opened with request code 18 so that
	 * onActivityResult can close playback afterwards; ids without a case, such as 5 or 255, do
	 * nothing.
	 */
	public void switchSubView(int nSubViewID) {
		switch (nSubViewID) {
		case 0:
			startActivityForResult(new Intent(this, AudioSettingEqActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 1:
			Intent intent = new Intent(this, AudioSettingFadBalActivity.class);
			// Only the balance screen gets a "parent.ui" extra, set to 3.
			intent.putExtra("parent.ui", 3);
			startActivityForResult(intent, 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 2:
			startActivityForResult(new Intent(this, AudioSettingZoneBalanceActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 3:
			startActivityForResult(new Intent(this, AudioSettingTrebleBassActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 4:
			startActivityForResult(new Intent(this, AudioSettingSubLoudActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 11:
			startActivityForResult(new Intent(this, AudioSettingTimeAlignmentActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 81:
			startActivityForResult(new Intent(this, SettingVideoActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 6:
			startActivityForResult(new Intent(this, AudioSettingGainActivity.class), 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOpenActyTaskChange(int nValue) {
		if (this.m_bIsMyUI) {
			// Gated so a background screen does not stack settings activities on top of others.
			switchSubView(nValue);
		}
	}

	@Override
	public void onSubViewChange(int nValue) {
		if (this.m_bIsMyUI) {
			if (nValue == 81) {
				Intent localIntent = new Intent(this, SettingVideoActivity.class);
				localIntent.addFlags(0x10000000);
				startActivity(localIntent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		}
	}

	/**
	 * Null checks cover a call before initLayout has bound the view.
	 */
	public void stopAnimBg() {
		if (this.mAlbumArt != null) {
			this.mAlbumArt.stop();
		}
	}

	public void startAnimBg() {
		if (this.mAlbumArt != null) {
			this.mAlbumArt.play();
		}
	}

	@Override
	public void onLoudChange(byte nLoudEnable) {
		// Applied even when another screen is in front, since there is no m_bIsMyUI check.
		this.m_nLoud = nLoudEnable;
		if (this.m_nLoud == 1) {
			m_loud_logo.setVisibility(View.VISIBLE);
		} else {
			m_loud_logo.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onSwfChange(byte nSwfEnable) {
		// Here the icon is dimmed by alpha instead of hidden: 255 is fully opaque and 224 slightly
		// transparent, while the visibility set by updateSubLoud stays as it was.
		this.m_nSubwoofer = nSwfEnable;

		if (this.m_nSubwoofer >= 0x01) {
			m_subwoofer_logo.setAlpha(255);
		} else {
			m_subwoofer_logo.setAlpha(224);
		}
	}

	/**
	 * Pads to two digits: 5 gives "05" and 12 gives "12".
	 */
	public String reguleTime(int time) {
		String res = "";
		if (time < 10) {
			res = "0" + time;
		} else {
			res += time;
		}
		return res;
	}

	public void displayPlayStatus(int nPlayStatus) {
		// 1 means playing, so the pause icon and the rotating cover are shown; any other value
		// shows the play icon and stops the rotation.
		if (nPlayStatus == 1) {
			m_playPauseView.setImageResource(R.drawable.apollo_holo_light_pause);
			startAnimBg();
		} else {
			m_playPauseView.setImageResource(R.drawable.apollo_holo_light_play);
			stopAnimBg();
		}
	}

	@Override
	public void onPlayStatusChange(byte nPlayStatus) {
		if (this.m_bIsMyUI) {
			displayPlayStatus(nPlayStatus);
		}
	}

	public void displayTotaltime(byte[] total_array) {

		// Byte 0 is skipped and bytes 1 to 3 are hours, minutes and seconds; they are read as
		// signed bytes, so each field must be in 0..127.
		if (total_array != null && total_array.length >= 4) {
			int mHour = total_array[1];
			int mMin = total_array[2];
			int nSec = total_array[3];

			String display_time = "";

			// Hours appear only when above 0: {x, 1, 2, 3} shows "01:02:03" and stores 3723
			// seconds, while {x, 0, 4, 5} shows "04:05".
			if (mHour > 0) {
				display_time = reguleTime(mHour) + ":" + reguleTime(mMin) + ":" + reguleTime(nSec);
			} else {
				display_time = reguleTime(mMin) + ":" + reguleTime(nSec);
			}

			Log.d(TAG, "mMin = " + mMin + ",nSec = " + nSec + ", display_time = " + display_time);
			mTotalTime_tv.setText(display_time);

			m_nTotalTime = mHour * 3600 + mMin * 60 + nSec;
		}

	}

	@Override
	public void onTotalTimeChange(byte[] total_time_array) {

		Log.d(TAG, "onTotalTimeChange " + total_time_array);
		if (this.m_bIsMyUI) {
			Log.d(TAG, "onTotalTimeChange1 " + total_time_array);
			displayTotaltime(total_time_array);
		}

	}

	/**
	 * Needs at least 4 bytes, laid out as in displayTotaltime: hours, minutes and seconds at
	 * indexes 1 to 3.
	 */
	private void displayCurrentPlaytime(byte[] time_array) {
		int mHour = time_array[1];
		int mMin = time_array[2];
		int nSec = time_array[3];

		m_nCurrentPlayHour = mHour;
		m_nCurrentPlayMinute = mMin;
		m_nCurrentPlaySecond = nSec;

		String display_time = "";

		if (m_nCurrentPlayHour > 0) {
			display_time = reguleTime(m_nCurrentPlayHour) + ":" + reguleTime(m_nCurrentPlayMinute) + ":" + reguleTime(m_nCurrentPlaySecond);
		} else {
			display_time = reguleTime(m_nCurrentPlayMinute) + ":" + reguleTime(m_nCurrentPlaySecond);
		}
		mCurrentTime_tv.setText(display_time);

		int nProgress = 0;

		if (m_nTotalTime > 0) {
			// Float division keeps the fraction; for example 1:30 elapsed of a 3:00 track gives 90
			// / 180 * 1000 = 500, the middle of the 0..1000 bar.
			nProgress = (int) ((((float) ((m_nCurrentPlayHour * 3600) + (m_nCurrentPlayMinute * 60) + m_nCurrentPlaySecond)) / m_nTotalTime) * 1000);
		}
		mProgress.setProgress(nProgress);
	}

	@Override
	public void onCurrentPlayTimeChange(byte[] time_array) {
		if (this.m_bIsMyUI) {
			this.displayCurrentPlaytime(time_array);
		}
	}

	/**
	 * Binds the overlay controls: the two outer areas dismiss it, the middle area absorbs touches,
	 * and the mute, plus, minus and seek controls change the volume and restart the idle
	 * countdown.
	 */
	public void initVolumeLayout() {
		m_volTextView = (TextView) findViewById(R.id.vol_value);

		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
		m_Layout1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					// A touch outside the controls cancels the pending tick and hides the overlay
					// at once.
					m_volumeLayout.setVisibility(View.INVISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				return true;
			}
		});
		m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
		m_Layout2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				return true;
			}
		});
		m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
		m_Layout3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				// Consuming every touch on this area keeps it from reaching the views behind the
				// overlay.
				return true;
			}
		});
		m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
		m_volMuteBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					m_bVolMuteBtnDown = false;
					// Sends the current m_nMute after 0x06; the icons change only when
					// onMuteChange reports the new state.
					byte[] data = { 0x06, (byte) (m_nMute & 0xff) };
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(data);
					}

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				return true;
			}
		});
		m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					long diff = System.currentTimeMillis() - m_lAddBtnDownTime;
					// Only a tap under 400 ms steps the volume, clamped to volMax; for example at
					// volMax 40 a tap at 40 resends 40.
					if (diff < 400) {
						m_nVolume = m_nVolume + 1;
						if (m_nVolume > ap.audioAp.volMax) {
							m_nVolume = ap.audioAp.volMax;
						}

						updateVolumeBar(m_nVolume);
					}
					// Both values are saved on every release, even after a long press that did not
					// change them.
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				return true;
			}
		});
		m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolSubBtnDown = false;
					long diff = System.currentTimeMillis() - m_lSubBtnDownTime;
					// Mirror of the plus button, clamped at 0, so a tap at 0 resends 0.
					if (diff < 400) {
						m_nVolume = m_nVolume - 1;
						if (m_nVolume < 0) {
							m_nVolume = 0;
						}

						updateVolumeBar(m_nVolume);
					}

					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				return true;
			}
		});
		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		// The seek range follows the application's volMax, the same limit the plus button clamps
		// to.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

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
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The flag is only true between start and stop of tracking, so setProgress calls
				// from updateVolumeBar or onVolumeChange do not send the volume back to the
				// device.
				if (m_bVolSeekBarTouch) {
					m_nVolume = progress;

					m_BluetoothManager.SendVibate();
					// Each drag step sends 0x07 with the volume, saves it and redraws the overlay.
					byte[] data = { 0x07, (byte) (m_nVolume & 0xff) };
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
	 * When muted the number is blanked and both mute icons shown; otherwise the label shows
	 * m_nVolume.
	 */
	public void updateVolumeMute() {
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));
	}

	public void readVolumeMute() {
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
	}

	public void updateVolumeBar(int volume) {
		// Only the low 8 bits of the volume are sent, after 0x07.
		byte[] data = { 0x07, (byte) (volume & 0xff) };
		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(data);
		}

		m_volSeekBar.setProgress(volume);
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		// The label shows the m_nVolume field, not the volume argument.
		m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));
	}

	@Override
	public void onMuteChange(byte nMuteEnable) {
		// The state is always stored, so a later overlay redraw is right; views change here only
		// in the foreground.
		m_nMute = nMuteEnable & 0xff;
		if (m_bIsMyUI) {
			m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
			m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
			m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));
		}
	}

	@Override
	public void onVolumeChange(byte nVolume) {
		if (m_bIsMyUI) {
			// A volume change from the device opens the overlay and restarts its four-second
			// countdown, the same way as pressing the title-bar volume button.
			openVolumeLayout();
			m_nVolume = nVolume & 0xff;
			m_volSeekBar.setProgress(m_nVolume);
			m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));

			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
		}
	}

	public void openVolumeLayout() {
		// Only switches from INVISIBLE, so a view in another state is left alone.
		if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onID3FileNameChange(byte[] data) {
		Log.d(TAG, "onID3FileNameChange");
		if (this.m_bIsMyUI) {
			// Uses the no-change-code decoder, unlike the other ID3 callbacks.
			this.m_id3_file_name = this.m_byteUtils.parseUnicode_noChangeCode(data);
			this.mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_FILE_NAME, 100);
		}
	}

	@Override
	public void onNewID3AlbumChange(byte[] data) {
		if (this.m_bIsMyUI) {
			m_id3_album = this.m_byteUtils.parseUnicode2Local_withEncodeType_v2(data);
			this.mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_ALBUM, 100);
		}
	}

	@Override
	public void onNewID3ArtistChange(byte[] data) {
		if (this.m_bIsMyUI) {
			m_id3_artist = this.m_byteUtils.parseUnicode2Local_withEncodeType_v2(data);
			this.mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_ARTIST, 100);
		}
	}

	@Override
	public void onLocDxIconValueChange(byte value) {

	}

	@Override
	public void onNewID3TitleChange(byte[] data) {
		// Not gated on m_bIsMyUI, so it updates the title even while another screen is in front;
		// the file-name callback below uses the v3 decoder.
		m_id3_title = this.m_byteUtils.parseUnicode2Local_withEncodeType_v2(data);
		this.mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_TITLE, 100);
	}

	@Override
	public void onNewID3FileNameChange(byte[] data) {
		this.m_id3_file_name = this.m_byteUtils.parseUnicode2Local_withEncodeType_v3(data);
		this.mDisplayTextHandler.sendEmptyMessageDelayed(DISPLAY_FILE_NAME, 100);
	}

	@Override
	public void onNewID3PICChange(byte[] data) {
		// Passes the raw chunk to m_BmpHandler so that assembly runs in posting order on the
		// handler's thread.
		m_BmpHandler.obtainMessage(HANDLER_USB_BMP, data).sendToTarget();
	}

	/**
	 * Header bytes 1 and 2 hold the total chunk count, low byte first, and bytes 3 and 4 hold this
	 * chunk's number; for example buffer[1]=3 and buffer[2]=0 give 3 chunks.
	 */
	public void buildNewBmp(byte[] buffer) {

		int total_seqs = (buffer[2] & 0xFF) * 256 + (buffer[1] & 0xFF);
		int sub_seq_num = (buffer[4] & 0xFF) * 256 + (buffer[3] & 0xFF);

		// A chunk numbered 0 or above the total is ignored, and a new chunk 1 throws away any
		// picture still being assembled.
		if (sub_seq_num == 0x01) {
			m_vec_buffer.clear();

			// Copies from index 5 up to but not including the last 6 bytes; a 20-byte chunk adds
			// indexes 5 to 13, so 9 bytes.
			for (int i = 5; i < buffer.length - 6; i++) {
				m_vec_buffer.add(buffer[i]);
			}

		} else if (sub_seq_num > 1 && sub_seq_num < total_seqs) {
			for (int i = 5; i < buffer.length - 6; i++) {
				m_vec_buffer.add(buffer[i]);
			}
		} else if (sub_seq_num == total_seqs) {
			for (int i = 5; i < buffer.length - 6; i++) {
				m_vec_buffer.add(buffer[i]);
			}
		}
		// When a total of 1 is sent, its single chunk is both the first and the last, so it is
		// decoded straight away.
		if (sub_seq_num == total_seqs) {
			int count = m_vec_buffer.size();

			byte[] decode = new byte[count];
			for (int i = 0; i < count; i++) {
				decode[i] = m_vec_buffer.get(i).byteValue();
			}

			// BitmapFactory.decodeByteArray gives null when the bytes do not form a picture it can
			// decode.
			mAlbumArt.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, count));
		}
	}

}
