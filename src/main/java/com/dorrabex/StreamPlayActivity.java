/*
 * Hosts a two-page music screen (track list and player) and an overlay volume panel for a
 * Bluetooth-linked audio unit. Touches on the panel change a local volume or mute value, send it
 * as a two-byte frame through the shared BluetoothManager and save it with MyUtils. Device
 * callbacks registered in onStart flow back the other way to update the panel and the player
 * fragment, mostly only while m_bIsMyUI is set. A Handler ticks once a second while the panel is
 * shown and hides it after a stretch with no volume change or press. Leaving the screen stops both
 * fragments and, when a saved bit field is zero, sends a closing frame.
 */
package com.dorrabex;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mivaza.IApolloService;
import com.mivaza.Mp3PlayerFragment;
import com.mivaza.MusicUtils;
import com.mivaza.TracksFragment;
import com.mivaza.adapters.PagerAdapter;
import com.mivaza.service.ServiceToken;
import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.SharedPreferencesCompat;

public class StreamPlayActivity extends AppCompatActivity implements ServiceConnection, BluetoothManager.OnSunplusDataChangeListener,
		BluetoothManager.OnEQChangeListener,BluetoothManager.OnSignalChangeListener,BluetoothManager.OnBTDisconnectListener,
		BluetoothManager.OnBTStatusChangeListener,BluetoothManager.OnOpenActyTaskChangeListener,BluetoothManager.OnSubViewChangeListener,
		BluetoothManager.OnVolumeChangeListener,BluetoothManager.OnMuteChangeListener,BluetoothManager.OnLoudChangeListener{
	private static String TAG = "stream_play_act";
	private Context context = null;
	private int m_uiID = 0;
	/**
	 * Handles two broadcasts. A socket disconnect closes the screen at once. A close request stops
	 * playback and may send a frame, but does not finish the activity itself.
	 */
	private final BroadcastReceiver mCloseMusicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("bt.socket.disconnect")) {
				Log.e(TAG, "recv BT_SOCKET_DISCONNECT");
				finish();
			} else if (action.equals("CLOSE_MUSIC_ACTIVITY")) {
				if (mMusicListFragment != null) {
					mMusicListFragment.stop();
					mMusicPlayFragment.stop();
				}

				// The value saved as "rds.array" is cut to one byte, and a bit field is taken from
				// it. The frame {3, 56} is sent only when that field is zero. The exit button and
				// onKeyDown repeat this same check.
				int bt_book_dev = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "rds.array", 0);
				byte read_data = (byte) bt_book_dev;
				int nowBTStatus = (int) ByteUtils.getBitFromByte(read_data, 1, 1);
				if (nowBTStatus == 0) {
					m_BluetoothManager.write_with_crc(new byte[]{3, (byte) 56});
				}
			}
		}
	};

	private Ap ap;
	private PagerAdapter mPagerAdapter;
	private TracksFragment mMusicListFragment;
	private Mp3PlayerFragment mMusicPlayFragment;
	private ViewPager mViewPager;
	private SharedPreferences mPreferences;
    private ServiceToken mToken;

	/**
	 * Set in onResume and cleared only by close_and_to_home. Most BluetoothManager callbacks do
	 * nothing to the UI while it is false.
	 */
	private boolean m_bIsMyUI = false;
	private RelativeLayout m_volumeLayout;

	private ImageButton m_volAddBtn;
	private ImageButton m_volSubBtn;
	private LinearLayout m_Layout1;
	private LinearLayout m_Layout2;
	private LinearLayout m_Layout3;
	private BluetoothManager m_BluetoothManager = null;

	private ImageButton m_volBtn;
	private ImageButton m_volMuteBtn;
	private ImageButton m_exitBtn;
	private SeekBar m_volSeekBar;
	/**
	 * Set while the user drags the seek bar. It keeps setProgress calls made by code from also
	 * sending a volume frame.
	 */
	private boolean m_bVolSeekBarTouch = false;
	/**
	 * Time of the ACTION_DOWN on the add button. A release within 400 ms of it counts as a tap.
	 */
	private long m_lAddBtnDownTime = 0;
	private TextView m_volTextView;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;

	/**
	 * m_nOldVolume is the volume seen at the previous handler tick. m_nVolume and m_nMute are the
	 * current values shown on the panel.
	 */
	private int m_nOldMute = 0;
	private int m_nOldVolume = 0;
	private int m_nMute = 0;
	private int m_nVolume = 0;

	/**
	 * Counts consecutive one-second ticks in which the volume stayed the same and no panel control
	 * was held.
	 */
	private int m_nCount = 0;
	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;
	/**
	 * SEND_VOLUME_MSG pushes msg.arg1 through updateVolumeBar. SAMPLE_DATA_CHANGE_MSG is the
	 * self-rescheduling idle timer that decides when the panel hides.
	 */
	private Handler m_VolumeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_VOLUME_MSG:
					int volume_bar = msg.arg1;
					updateVolumeBar(volume_bar);
                    break;

				case SAMPLE_DATA_CHANGE_MSG:
					// A changed volume resets the idle count. So does any held control, seek bar,
					// add, sub or mute. Only a quiet tick moves the count forward.
					if(m_nVolume != m_nOldVolume){
						m_nCount = 0;
					}else{
						if(!m_bVolSeekBarTouch && !m_bVolAddBtnDown && !m_bVolSubBtnDown && !m_bVolMuteBtnDown) {
							m_nCount ++;
						}else{
							m_nCount = 0;
						}
					}

					// Example: the volume button sets m_nOldVolume to 255, so the first tick sees
					// a change and sets the count to 0. If nothing happens after that, ticks two
					// to four raise it to 1, 2 and 3. The panel hides about four seconds after it
					// opens.
					m_nOldVolume = m_nVolume;
					// hide the volume panel after three idle ticks
					if(m_nCount < 3){
						m_volumeLayout.setVisibility(RelativeLayout.VISIBLE);
						sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
					}else{
						removeMessages(SAMPLE_DATA_CHANGE_MSG);
						m_volumeLayout.setVisibility(RelativeLayout.INVISIBLE);
					}
					break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "++ onCreate ++");
		context = StreamPlayActivity.this;

		ap = (Ap)getApplicationContext();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// finish() only schedules the close, so the rest of onCreate still runs.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			finish();
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Copies the saved song position into the "Music" preferences before binding to the music
		// service. It also forces repeat mode 2 and shuffle mode 0.
		int listpos = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.song.position", 0);
		mPreferences = getSharedPreferences("Music", 0);
		SharedPreferences.Editor ed = mPreferences.edit();
		ed.putInt("curpos", listpos);
		ed.putInt("repeatmode", 2);
		ed.putInt("shufflemode", 0);
		SharedPreferencesCompat.apply(ed);
		// The token is kept so onDestroy can unbind. The service interface arrives later, in
		// onServiceConnected.
		mToken = MusicUtils.bindToService(this, this);  
		m_BluetoothManager = BluetoothManager.getInstance();

		setContentView(R.layout.activity_music);
		initPager();

        m_exitBtn = (ImageButton) findViewById(R.id.quit_btn);
		// Returns false, so the button's own touch handling still runs. On release it stops both
		// fragments and does the same saved-bit check as the close broadcast.
		m_exitBtn.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mMusicListFragment != null) {
						mMusicListFragment.stop();
						mMusicPlayFragment.stop();
					}
					int bt_book_dev = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "rds.array", 0);
					byte read_data = (byte) bt_book_dev;
					int nowBTStatus = (int) ByteUtils.getBitFromByte(read_data, 1, 1);
					if (nowBTStatus == 0) {
						m_BluetoothManager.write_with_crc(new byte[]{3, (byte) 56});
					}
				}
				return false;
			}
		});


        m_volumeLayout = (RelativeLayout) findViewById(R.id.volume_layout_parent_music);
		m_volumeLayout.setVisibility(RelativeLayout.INVISIBLE);
        m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		if(m_nMute == 1){
			m_volBtn.setBackgroundResource(R.drawable.vol_title_mute_icon);
		}else{
			m_volBtn.setBackgroundResource(R.drawable.vol_title_icon);
		}
        // Opening the panel sets m_nOldVolume to an out-of-band 255 and restarts the timer. This
        // way the first tick counts as a change and the panel stays up for the full idle period.
        m_volBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
					openVolumeLayout();
					m_nOldVolume = 255;
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return false;
            }
        });

        View volume_layout;
        // The panel content depends on orientation. onConfigurationChanged rebuilds it with the
        // same choice.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            volume_layout = initVolumeLayout(R.layout.btmusic_vol_land);
        } else {
            volume_layout = initVolumeLayout(R.layout.btmusic_vol);
        }
        m_volumeLayout.addView(volume_layout);
		// readVolumeMute must come before updateVolumeMute, because updateVolumeMute draws from
		// m_nMute and m_nVolume.
		readVolumeMute();
		updateVolumeMute();
		IntentFilter lFilter;
		lFilter = new IntentFilter();
		lFilter.addAction("CLOSE_MUSIC_ACTIVITY");
		lFilter.addAction("bt.socket.disconnect");
		context.registerReceiver(mCloseMusicReceiver, lFilter);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		  // Publishes the bound service through the shared static MusicUtils.mService. It is
		  // cleared again when the service disconnects.
		  MusicUtils.mService = IApolloService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MusicUtils.mService = null;
		
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.e(TAG, "onStart");
		m_uiID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,"current.main.view.id", 0);
		// A saved main view id other than 5 sends the user to another main view. onStart then
		// returns before any BluetoothManager listener is registered for this screen.
		if (m_uiID!=5)
		{
			EventUtils.switchMainView(StreamPlayActivity.this, m_uiID);
			return;
		}
		else
		{
			// A missing sub view id reads as -1. Masked with 0xff it becomes 255, which matches no
			// case in switchSubView, so nothing opens.
			int subViewId = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,"current.sub.view.id", -1);
			byte sub_view_id = (byte) (subViewId & 0xff);
			switchSubView(ByteUtils.byteToUInt(sub_view_id));
		}

		m_BluetoothManager = BluetoothManager.getInstance();
		// Registers this activity for every listener interface it implements. Each callback below
		// then runs against this screen's views.
		if (m_BluetoothManager != null) {
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonSignalChangeListener(this);
			m_BluetoothManager.setonEQListener(this);
			m_BluetoothManager.setonSubViewChangeListener(this);
			m_BluetoothManager.setonOpenActyTaskListener(this);
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonLoudChangeListener(this);
		}
	}

	@Override
	public void onStop() {
		Log.e(TAG, "-- onStop --");
		if (mMusicListFragment!=null) {
			Log.e(TAG, "mMusicListFragment.stop");
			mMusicListFragment.stop();
			mMusicPlayFragment.stop();
		}
		// A stop caused by the screen turning off finishes the activity. Other stops, such as
		// opening a sub-screen, keep it alive.
		PowerManager pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			finish();
		}
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 18 is used by every sub-screen started from switchSubView. When one of them
		// returns RESULT_OK, this activity finishes too.
		switch (requestCode) {
			case 18:
				if (resultCode == RESULT_OK) {
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if(!bluetoothAdapter.isEnabled()) {
						Log.e(TAG, "onActivityResult finish");
						exit_this_acty();
					}
					finish();
				}
				break;
		}
	}

	/**
	 * The list is page 0 and the player is page 1. The offscreen limit equals the page count, so
	 * both fragments stay alive, and the pager opens on the player.
	 */
	public void initPager() {
		mMusicListFragment = new TracksFragment();
		Bundle extras = new Bundle();
		extras.putInt("index", 0);
		mMusicListFragment.setArguments(extras);
		mMusicPlayFragment = new Mp3PlayerFragment();
		extras.putInt("index", 1);
		mMusicPlayFragment.setArguments(extras);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mPagerAdapter.addFragment(mMusicListFragment);
		mPagerAdapter.addFragment(mMusicPlayFragment);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setPageMargin(getResources().getInteger(R.integer.viewpager_margin_width));
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int pos) {
					// Moving to the list page broadcasts a request so the list can refresh which
					// position it shows.
					if (pos==0) {
						Intent intent = new Intent("update.display.musiclist.position");
						context.sendBroadcast(intent);
					}
				}

				public void onPageScrolled (int arg0, float arg1, int arg2) {

				}

				public void onPageScrollStateChanged (int arg0) {

				}
			});
	}

	@Override
	public void onDestroy(){
		Log.e(TAG, "--- onDestroy ---");
		if (mMusicListFragment!= null) {
			mMusicListFragment.stop();
			mMusicPlayFragment.stop();
		}

		MusicUtils.unbindFromService(mToken);
		context.unregisterReceiver(mCloseMusicReceiver);
		super.onDestroy();
	}

	/**
	 * Stops playback in both fragments and dereferences them without a null check, so it must not
	 * run before initPager.
	 */
	public void exit_this_acty() {
		mMusicListFragment.stop();
		mMusicPlayFragment.stop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always beeps. When the saved bit field is zero it stops playback, sends {3, 56} and
		// lets the default back handling run. Otherwise it returns true and the key is swallowed.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			m_BluetoothManager.sendBeeVoice();
			int bt_book_dev = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,"rds.array", 0);
			byte read_data = (byte) bt_book_dev;
			int nowBTStatus = (int) ByteUtils.getBitFromByte(read_data, 1, 1);
			if (nowBTStatus == 0) {
				if (mMusicListFragment!=null) {
					mMusicListFragment.stop();
					mMusicPlayFragment.stop();
				}

				m_BluetoothManager.write_with_crc(new byte[]{3, (byte) 56});
			} else {
				return true;
			}
		}
	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}

	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode + " m_bIsMyUI = " + m_bIsMyUI);
		if (m_bIsMyUI) {
			// Keeps the id returned by EventUtils.switchMainView as the current main view.
			m_uiID = EventUtils.switchMainView(StreamPlayActivity.this, nMode);
		}
	}
	
	public void onBTDisconnectChange(byte status) {
		Log.e(TAG, "onBTDisconnectChange");
		if(m_bIsMyUI){
			close_and_to_home();
		}
	}

    /**
     * Clears m_bIsMyUI first, so callbacks that arrive during shutdown no longer touch the views.
     * It then stops playback and finishes with a slide animation.
     */
    public void close_and_to_home() {
        m_bIsMyUI = false;
        exit_this_acty();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
	
	public void onBTStatusChange(int nStatus) {
		Log.e(TAG, "..... onBTStatusChange ....");
		// Status values 0 and 1 close this screen. Any other status is ignored.
		if ((nStatus==1)||(nStatus==0)) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	public void switchSubView(int nViewID) {
		Intent intent = null;
		// Each case opens an audio settings screen with request code 18. Cases 1, 4 and 6 also
		// pass parent.ui 5, the same main view id onStart checks for. Ids 5, 7 to 10 and anything
		// above 11 fall into default and open nothing.
		switch (nViewID) {
			case 0:
				startActivityForResult(new Intent(this, AudioSettingEqActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 1:
				intent = new Intent(this, AudioSettingFadBalActivity.class);
				intent.putExtra("parent.ui", 5);
				startActivityForResult(intent,18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 2:
				startActivityForResult(new Intent(this, AudioSettingZoneBalanceActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 3:
				startActivityForResult(new Intent(this, AudioSettingTrebleBassActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 4:
				intent = new Intent(this, AudioSettingSubLoudActivity.class);
				intent.putExtra("parent.ui", 5);
				startActivityForResult(intent,18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 6:
				intent = new Intent(this, AudioSettingGainActivity.class);
				intent.putExtra("parent.ui", 5);
				startActivityForResult(intent,18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 11:
				startActivityForResult(new Intent(this,AudioSettingTimeAlignmentActivity.class),18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			default:
				break;
		}
	}

	@Override
	public void onOpenActyTaskChange(int nTask){
		if(m_bIsMyUI) {
			switchSubView(nTask);
		}
	}

	@Override
	public void onSubViewChange(int nViewID) {
		if(m_bIsMyUI){
			switch (nViewID){
				// Only sub view id 81 is handled. It opens the video settings in a new task, so it
				// is not tied to this activity's result handling.
				case 81:
					Intent it = new Intent(this, SettingVideoActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
			}
		}
	}

	@Override
	public void onEqTypeChange(byte eq_type){
		if (m_bIsMyUI){
			mMusicPlayFragment.updateEQType(eq_type);
		}
	}

	@Override
	public void onRdsValueChange(byte rds_type) {
		if (m_bIsMyUI) {
			if (mMusicPlayFragment != null) {
				mMusicPlayFragment.updateRds(rds_type);
			}
		}
	}

    @Override
    public void onLocDxIconValueChange(byte loc_byte) {

    }

	/**
	 * Builds a new volume panel from the given layout and rebinds every panel field to the new
	 * views. Old views from an earlier call lose their link to these fields.
	 */
	public View initVolumeLayout(int layout_id)
	{
		//获得界面视图
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout volume_layout = (RelativeLayout) inflater.inflate(layout_id, null);

		m_volTextView = (TextView) volume_layout.findViewById(R.id.vol_value);
		m_Layout1 = (LinearLayout)volume_layout.findViewById(R.id.volume_layout_1);
		// Touching layout 1 or layout 2 hides the panel at once and cancels the pending idle tick.
		// Returning true keeps the touch from passing through.
		m_Layout1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();

					m_volumeLayout.setVisibility(RelativeLayout.INVISIBLE);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
				}
				return true;
			}
		});
		m_Layout2 = (LinearLayout)volume_layout.findViewById(R.id.volume_layout_2);
		m_Layout2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();

					m_volumeLayout.setVisibility(RelativeLayout.INVISIBLE);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
				}

				return true;
			}
		});

		m_Layout3 = (LinearLayout)volume_layout.findViewById(R.id.volume_layout_3);
		m_Layout3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// consume touches so they do not reach the views underneath
				return true;
			}
		});

		m_volMuteBtn = (ImageButton) volume_layout.findViewById(R.id.vol_mute_btn);
		m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Sends frame [6, m_nMute] with the current mute value as it stands. The local
					// icon changes only when onMuteChange later sets m_nMute.
					m_bVolMuteBtnDown = false;
					byte [] send_data = new byte[2];
					send_data[0] = 6;
					send_data[1] = (byte)(m_nMute & 0xff);

					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(send_data);
					}

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}

				return true;
			}
		});
		m_volAddBtn = (ImageButton) volume_layout.findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					// Only a release within 400 ms raises the volume by one, capped at
					// ap.audioAp.volMax. Example: with volMax 30 and volume 30, a tap gives 31, is
					// clamped to 30, and 30 is sent again. A longer hold changes nothing here but
					// still saves both values and restarts the timer.
					if(System.currentTimeMillis() - m_lAddBtnDownTime < 400) {
						m_nVolume = m_nVolume + 1;
						if(m_nVolume > ap.audioAp.volMax){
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
		m_volSubBtn = (ImageButton) volume_layout.findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolSubBtnDown = false;
					// Works like the add button, but lowers the volume by one with a floor of 0.
					// Example: a tap at 0 gives -1, which is clamped back to 0.
					if(System.currentTimeMillis() - m_lSubBtnDownTime < 400) {
						m_nVolume = m_nVolume - 1;
						if(m_nVolume < 0){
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

		m_volSeekBar = (SeekBar)volume_layout.findViewById(R.id.vol_seek_bar);
		// The bar runs from 0 to volMax, the same upper bound the add button uses.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Code paths such as updateVolumeBar also call setProgress. This guard lets only a
				// user drag send the frame and save the value.
				if(m_bVolSeekBarTouch)
				{
					m_nVolume = progress;
					m_BluetoothManager.SendVibate();
					byte [] send_data = new byte[2];
					send_data[0] = 7;
					send_data[1] = (byte)(m_nVolume & 0xff);

					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(send_data);
					}
					updateVolumeMute();
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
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

		return volume_layout;
	}

	/**
	 * Redraws the whole panel from m_nMute and m_nVolume without sending anything to the device.
	 * While muted, the number label is left empty.
	 */
	public void updateVolumeMute()
	{
		if(m_nMute == 1){
			m_volMuteBtn.setImageResource(R.drawable.vol_mute_icon);
		}else{
			m_volMuteBtn.setImageResource(R.drawable.vol_icon);
		}

		m_volSeekBar.setProgress(m_nVolume);
		if(m_nMute == 1){
			m_volBtn.setBackgroundResource(R.drawable.vol_title_mute_icon);
		}else{
			m_volBtn.setBackgroundResource(R.drawable.vol_title_icon);
		}
		String value_str = "";
		if(m_nMute != 1) {
			value_str = "" + m_nVolume;
		}
		m_volTextView.setText(value_str);
	}

	public void readVolumeMute()
	{
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,"mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
	}

	/**
	 * Sends [7, nVol & 0xff] first, then moves the bar to nVol. The icons and label are drawn from
	 * m_nMute and m_nVolume, not from nVol.
	 */
	public void updateVolumeBar(int nVol)
	{
		byte [] send_data = new byte[2];
		send_data[0] = 7;
		send_data[1] = (byte)(nVol & 0xff);

		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(send_data);
		}

		m_volSeekBar.setProgress(nVol);
		if(m_nMute == 1){
			m_volMuteBtn.setImageResource(R.drawable.vol_mute_icon);
		}else{
			m_volMuteBtn.setImageResource(R.drawable.vol_icon);
		}
		if(m_nMute == 1){
			m_volBtn.setBackgroundResource(R.drawable.vol_title_mute_icon);
		}else{
			m_volBtn.setBackgroundResource(R.drawable.vol_title_icon);
		}
		String value_str = "";
		if(m_nMute != 1) {
			value_str = "" + m_nVolume;
		}
		m_volTextView.setText(value_str);
	}

	@Override
	public void onMuteChange(byte mute) {
		// Masking turns the signed byte into 0 to 255. The value is stored even while m_bIsMyUI is
		// false, but the views are only redrawn while it is true.
		m_nMute = mute & 0xff;
		if(m_bIsMyUI) {
			if (m_nMute == 1) {
				m_volMuteBtn.setImageResource(R.drawable.vol_mute_icon);
			} else {
				m_volMuteBtn.setImageResource(R.drawable.vol_icon);
			}

			if (m_nMute == 1) {
				m_volBtn.setBackgroundResource(R.drawable.vol_title_mute_icon);
			} else {
				m_volBtn.setBackgroundResource(R.drawable.vol_title_icon);
			}

			String value_str = "";
			if (m_nMute != 1) {
				value_str = "" + m_nVolume;
			}
			m_volTextView.setText(value_str);
		}
	}

	@Override
	public void onVolumeChange(byte volume){
		if(m_bIsMyUI) {
			openVolumeLayout();
			// The volume reported by the device is masked the same way. For example, byte -56
			// becomes 200. The bar and label are updated and the idle timer restarts so the panel
			// stays visible for a while.
			m_nVolume = volume & 0xff;

			m_volSeekBar.setProgress(m_nVolume);

			String value_str = "";
			if (m_nMute != 1) {
				value_str = "" + m_nVolume;
			}
			m_volTextView.setText(value_str);

			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
		}
	}

	public void openVolumeLayout(){

		if(m_volumeLayout.getVisibility() == RelativeLayout.INVISIBLE){
			m_volumeLayout.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Drops the old panel, inflates the one for the new orientation, then reloads the saved
		// mute and volume. This way the new views show the last stored state rather than defaults.
		if(m_volumeLayout.getChildCount() > 0){
			m_volumeLayout.removeAllViews();
		}

		View volume_layout;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			volume_layout = initVolumeLayout(R.layout.btmusic_vol_land);
		} else {
			volume_layout = initVolumeLayout(R.layout.btmusic_vol);
		}
		m_volumeLayout.addView(volume_layout);

		readVolumeMute();
		updateVolumeMute();
	}

	@Override
	public void onLoudChange(byte loud) {
		// Forwards the loud value to the player fragment without checking m_bIsMyUI, unlike the
		// other device callbacks.
		mMusicPlayFragment.LoudChange(loud);
	}
}
