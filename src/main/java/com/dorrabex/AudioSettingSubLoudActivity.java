/*
 * Shows and edits the loudness and subwoofer settings of a Bluetooth-connected audio unit,
 * together with a pop-up volume bar and a slide-in menu that leads to the other audio setting
 * pages. Saved values are read through MyUtils.ReadSaveValue into the m_setting_* fields, and
 * initActivity builds one of two layouts chosen by the saved "support.dual.2348" flag. Each user
 * change is sent to the device as a short byte command through write_with_crc and then written
 * back to the save file. onStart registers this activity as the listener on the BluetoothManager
 * singleton. Device callbacks then update the widgets, or navigate away, only while m_bIsMyUI is
 * true, which is between onResume and onPause.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Implements the BluetoothManager listener interfaces so that the manager can push loudness,
 * subwoofer, volume, mute, navigation and connection events into this screen.
 */
public class AudioSettingSubLoudActivity extends Activity implements BluetoothManager.OnSwfChangeListener, BluetoothManager.OnSwfVolChangeListener, BluetoothManager.OnSwfFreqChangeListener, 
												BluetoothManager.OnLoudChangeListener, BluetoothManager.OnLoudCFChangeListener, BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener, 
												BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnSubViewChangeListener, BluetoothManager.OnVolumeChangeListener, BluetoothManager.OnMuteChangeListener{
	private String TAG = "loud_setting";
	/**
	 * True only between onResume and onPause. Most device callbacks check it, so events that
	 * arrive while another screen is in front neither touch these views nor start navigation.
	 */
	private boolean m_bIsMyUI = false;
	/**
	 * Assigned in onStart from BluetoothManager.getInstance(). The touch handlers set up in
	 * initActivity use it when the user touches them, which happens after onStart has run.
	 */
	private BluetoothManager m_BluetoothManager = null;

	/**
	 * Set by onStartTrackingTouch and cleared by onStopTrackingTouch of the subwoofer volume bar.
	 * onProgressChanged sends and saves a value only while this is set, so a setProgress call from
	 * updateSwf_Vol or a device callback is not echoed back to the device.
	 */
	private boolean m_swf_seekbar_touchdown = false;
	/**
	 * On/off toggle (max 1) that exists only in the layout without subwoofer volume, that is, when
	 * m_nSupport_2348 is not 1.
	 */
	private SeekBar m_subwoofer_seekbar;
	/**
	 * Subwoofer level bar with range 0 to 12; it exists only in the dual layout.
	 */
	private SeekBar m_subwoofer_volume_seekbar;
	private TextView m_subwoofer_volume_txtview;
	private SeekBar m_loudness_seekbar;
	private RadioGroup m_subwoofer_freq_radipgrp;
	private RadioGroup m_loudness_freq_radiogrp;
	/**
	 * Cached copies of the saved settings, loaded by readSubLoudValue. The volume runs 0 to 12,
	 * the two centre-frequency values select radio buttons 0 to 2, and the two on/off values are 0
	 * or 1.
	 */
	private int m_setting_nSwf_Vol = 0;
	private int m_setting_nSwf_CF = 0;
	private int m_setting_nLoudOnOff = 0;
	private int m_setting_nSwfOnOff = 0;
	private int m_setting_nLoud_CF = 0;

	private RadioButton m_swf_freq_rdbtn_1;
	private RadioButton m_swf_freq_rdbtn_2;
	private RadioButton m_swf_freq_rdbtn_3;
	private RadioButton m_loud_freq_rdbtn_1;
	private RadioButton m_loud_freq_rdbtn_2;
	private RadioButton m_loud_freq_rdbtn_3;
	private Context context;
	private Ap ap;
	
	/**
	 * 1 selects the layout with subwoofer volume and frequency controls; any other value selects
	 * the on/off-only layout. It is re-read from the save file in initActivity and in
	 * updateSwf_Vol.
	 */
	private int m_nSupport_2348 = 0;

	/**
	 * Main Quit button
	 */
	private ImageButton m_exitBtn;
	
    /**
     * Slide-in panel holding the buttons for the other audio setting pages. prepareData fills it,
     * m_max_menuBtn opens it and m_OnClickListener closes it.
     */
    private LinearLayout m_audio_menu_layout;
    private ImageButton m_max_menuBtn;
    private ImageButton m_min_menuBtn;
    private ImageButton audioSettingBtn1;
    private ImageButton audioSettingBtn2;
    private ImageButton audioSettingBtn3;
    private ImageButton audioSettingBtn4;
    private ImageButton audioSettingBtn5;
    private ImageButton audioSettingBtn6;
    
    /**
     * Menu animations from ScreenUtils. The IN animation hides the open button when it starts, and
     * the OUT animation shows it again.
     */
    RotateAnimation m_animation;
    TranslateAnimation m_translateAnimation_IN;
    TranslateAnimation m_translateAnimation_OUT;
    
    /**
     * Free button slots in the menu row. prepareData fills the list in slot order, and
     * addAudioSettingButton takes slots from the front as it assigns features.
     */
    private ArrayList<ImageButton> availableSettingBtn = new ArrayList<ImageButton>();
    private LinearLayout m_volumeLayout;   
    private ImageButton m_volBtn;//开启/关闭音量条
    private ImageButton m_volMuteBtn;//静音
    private ImageButton m_volAddBtn;//+
    private ImageButton m_volSubBtn;//-
    private SeekBar m_volSeekBar;
    private TextView m_volTextView;//音量大小
    private LinearLayout m_Layout1;
    private LinearLayout m_Layout2;
    private LinearLayout m_Layout3;
    /**
     * The four "held" flags below keep the auto-hide tick from counting while the user is still
     * touching a volume control.
     */
    private boolean m_bVolSeekBarTouch = false;
    /**
     * Time of the + press. A release within 400 ms counts as a tap and raises the volume by one
     * step.
     */
    private long m_lAddBtnDownTime = 0;
    private boolean m_bVolAddBtnDown = false;
    private long m_lSubBtnDownTime = 0;
    private boolean m_bVolSubBtnDown = false;
    private boolean m_bVolMuteBtnDown = false;
    private int m_nOldMute = 0;
    /**
     * Volume seen at the previous auto-hide tick. The volume button sets it to 0xff, so the first
     * tick resets the idle count unless the volume is exactly 255.
     */
    private int m_nOldVolume = 0;
    private int m_nMute = 0;
    /**
     * Current master volume, kept between 0 and ap.audioAp.volMax by the +/- handlers.
     */
    private int m_nVolume = 0;
    /**
     * Number of consecutive one-second ticks during which the volume did not change and no volume
     * control was held.
     */
    private int m_nCount = 0;
    private final int SEND_VOLUME_MSG = 1;
    private final int SAMPLE_DATA_CHANGE_MSG = 2;
    /**
     * Main-thread handler that drives the volume overlay. SAMPLE_DATA_CHANGE_MSG is a one-second
     * tick that reschedules itself while the overlay is in use. SEND_VOLUME_MSG carries a volume
     * in arg1.
     */
    private Handler m_VolumeHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Passes the volume to updateVolumeBar, which also sends it to the device.
			case SEND_VOLUME_MSG://set Vol
				int nVolume = msg.arg1;
				updateVolumeBar(nVolume);
				break;
                
            case SAMPLE_DATA_CHANGE_MSG:
                // A changed volume or a held control resets the idle count. Example: the volume
                // stays at 20 and nothing is touched, so successive ticks count 1, 2, 3 and the
                // third tick hides the bar, about three seconds after the last activity.
                if ( m_nVolume != m_nOldVolume ) { 
                    m_nCount = 0;
                } else if ( m_bVolSeekBarTouch || m_bVolAddBtnDown || m_bVolSubBtnDown || m_bVolMuteBtnDown ) {
                    m_nCount = 0;
                } else {
                    m_nCount++;
                }

                // Remembered so that the next tick can tell whether the volume moved in the
                // meantime.
                m_nOldVolume = m_nVolume;

                if ( m_nCount < 3 ) {
                    m_volumeLayout.setVisibility(View.VISIBLE);

				    // Keeps the overlay visible and schedules the next tick. Callers remove any
				    // pending tick before posting a new one, so only one tick chain runs at a
				    // time.
				    sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                } else {
                    /*音量连续多次未变化：停止定时器并隐藏音量条*/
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
	 * Sets up the application object and loads the saved values before the layout is built. If the
	 * adapter is missing or disabled, finish() only schedules the close, so the method still goes
	 * on to build the layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "++ onCreate ++");
		
		this.context = this;
		// The application object supplies ap.audioAp.volMax, the upper bound for the master volume
		// bar and the + button.
		this.ap = (Ap)this.getApplicationContext();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
			finish();

        // The values must be read first, because initActivity uses the m_setting_* fields as the
        // initial positions of the widgets.
        readSubLoudValue();
		initActivity();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checks the saved navigation state every time the screen becomes visible. If the main view is
	 * Home (0xA0, the value switchMode writes), the screen closes. If the saved sub view names
	 * another page, switchSubView jumps to that page.
	 */
	public void onStart() {
		super.onStart();
		//主界面为Home时关闭本界面
		int nMainView = ByteUtils.byteToUInt((byte)(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", -1) & 0xff));
		if(nMainView == 0xA0){
			finish();
		}	
		int nSubView = ByteUtils.byteToUInt((byte)(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.sub.view.id", -1) & 0xff));
		if(nSubView != 0x04){//4: 本界面，无需切换
			switchSubView(nSubView);
		}
		
		// Listeners are registered on every start, so this instance becomes the receiver of
		// manager events again after another screen has registered itself.
		m_BluetoothManager = BluetoothManager.getInstance();
		if (m_BluetoothManager != null) {
            m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonSwfChangeListener(this);
			m_BluetoothManager.setonSwfVolChangeListener(this);
			m_BluetoothManager.setonSwfFreqChangeListener(this);
			m_BluetoothManager.setonLoudChangeListener(this);
			m_BluetoothManager.setonLoudCFChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonOpenActyTaskListener(this);
			m_BluetoothManager.setonSubViewChangeListener(this);
			m_BluetoothManager.setonVolumeListener(this);
            m_BluetoothManager.setonMuteListener(this);
		}

		// Reloads the values because other pages or device events may have saved new ones while
		// this screen was stopped, and pushes them into the widgets.
		readSubLoudValue();
		updateSubLoud();
		updateSwf_Vol(m_setting_nSwf_Vol);
		if(m_nSupport_2348 == 1){
			select_SwfCF_radiogrp(m_setting_nSwf_CF);
		}
	}

	/**
	 * Syncs the loudness toggle and loudness frequency radios with the cached fields. Any on/off
	 * value other than 1 shows as off.
	 */
	public void updateSubLoud(){
		m_loudness_seekbar.setProgress(m_setting_nLoudOnOff != 1 ? 0 : 1);
		selectLoudCF_radiogrp(m_setting_nLoud_CF);
	}
	
	/**
	 * Marks the screen as the foreground UI; the device callbacks test this flag.
	 */
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}

	public synchronized void onPause() {
		super.onPause();
		m_bIsMyUI = false;
	}

	/**
	 * Inflates the layout and wires every control. It runs from onCreate and again from
	 * onConfigurationChanged, and in both cases all view fields are replaced by fresh widgets. The
	 * m_setting_* fields must already be loaded, because they set the initial widget positions.
	 */
	public void initActivity() {
		m_nSupport_2348 = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.dual.2348", 0);
		if(m_nSupport_2348 == 1){
			setContentView(R.layout.audio_setting_sub_loud);		
		}else{
			setContentView(R.layout.audio_setting_sub_loud_noswfvol);
		}

		// Quit button: a press beeps, and a release sends {0x03, 0x5B} and saves the sub view as
		// 0xfe. This handler does not call finish() itself. Returning false lets the button still
		// process the touch normally.
		m_exitBtn = (ImageButton) findViewById(R.id.quit_btn);
		m_exitBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_BluetoothManager.write_with_crc(new byte[] {
							(byte) 0x03, (byte) 0x5B });
					
					//记录当前的Sub View为Home
					MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
				}
				return false;
			}
		});
		
		// Builds the panel animations and attaches start listeners that flip the visibility of the
		// open button as the panel moves in or out.
		m_animation = ScreenUtils.getRotateAnimation();   
        m_translateAnimation_IN = ScreenUtils.getTranslateAnimation_R2L();     
        m_translateAnimation_IN.setAnimationListener(new Animation.AnimationListener(){
        	public void onAnimationEnd(Animation arg0) {
        	}

        	public void onAnimationRepeat(Animation arg0) {
        	}

        	public void onAnimationStart(Animation arg0) {
        		m_max_menuBtn.setVisibility(View.INVISIBLE); 		
        	}
        });
        m_translateAnimation_OUT = ScreenUtils.getTranslateAnimation_L2R();     
        m_translateAnimation_OUT.setAnimationListener(new Animation.AnimationListener(){
        	public void onAnimationEnd(Animation arg0) {
        	}

        	public void onAnimationRepeat(Animation arg0) {
        	}

        	public void onAnimationStart(Animation arg0) {
        		m_max_menuBtn.setVisibility(View.VISIBLE); 		
        	}
        });
        
        m_audio_menu_layout = (LinearLayout)findViewById(R.id.audio_menu_layout);
        // The saved setup type decides how many menu slots are inflated: 3 to 6, with any other
        // value giving 2.
        int nType = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.type", 0);
        prepareData(nType);
        m_audio_menu_layout.setVisibility(View.INVISIBLE);     
        // The panel consumes ACTION_DOWN, so it receives the rest of that gesture and the views
        // behind it do not.
        m_audio_menu_layout.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_DOWN) {
        			return true;
        		}else {
        			return false;
        		}
        	}
        });
        
        // Open-menu button: a press beeps, and a release shows the panel and slides it in.
        m_max_menuBtn = (ImageButton)findViewById(R.id.menu_max_btn);
        m_max_menuBtn.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	m_BluetoothManager.sendBeeVoice();
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                	m_audio_menu_layout.setVisibility(View.VISIBLE);
                	m_audio_menu_layout.startAnimation(m_translateAnimation_IN); 
                }
        		return false;
        	}
        });
        
        // The volume overlay starts hidden. The volume button or a device volume change shows it,
        // and the handler tick hides it again.
        m_volumeLayout = (LinearLayout)findViewById(R.id.volume_layout_parent);
        m_volumeLayout.setVisibility(View.INVISIBLE);
        
        m_volBtn = (ImageButton)findViewById(R.id.vol_btn);
        // Reads the saved mute state early so that the volume button shows the right icon before
        // initVolumeLayout reloads it.
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
    	m_volBtn.setBackgroundResource(m_nMute == 1? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volBtn.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	m_BluetoothManager.sendBeeVoice();
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                	// Shows the overlay and starts a fresh tick chain. Setting m_nOldVolume to
                	// 0xff makes the first tick see a change and keep the overlay open.
                	openVolumeLayout();
                	m_nOldVolume = 0xff;
                	m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                	m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
        		return false;
        	}
        });
        
        initVolumeLayout();
        
		// Dual layout: a 0 to 12 subwoofer volume bar plus three subwoofer frequency radios. The
		// else branch builds only an on/off toggle.
		if(m_nSupport_2348 == 1){
			m_subwoofer_volume_seekbar = (SeekBar) findViewById(R.id.swf_vol_seek_bar);
			m_subwoofer_volume_seekbar.setMax(12);
			m_subwoofer_volume_seekbar.setProgress(m_setting_nSwf_Vol);
			m_subwoofer_volume_seekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
		
							// Runs for both user drags and programmatic setProgress calls. The
							// label is always refreshed, but sending and saving happen only during
							// a touch.
							m_setting_nSwf_Vol = progress;
							updateSwf_Vol(m_setting_nSwf_Vol);
		
							if (m_swf_seekbar_touchdown) {
		
								// Command 0x10 followed by the level. Example: dragging to 12
								// sends {0x10, 0x0C} and saves 12 under AppGlobal.SWF_VOL_VALUE.
								byte[] byteVol = { 0x10,
										(byte) (m_setting_nSwf_Vol & 0xFF) };
								if (m_BluetoothManager != null) {
									m_BluetoothManager
											.write_with_crc(byteVol);
								}
		
								MyUtils.WriteValueToSaveFile(context, AppGlobal.SWF_VOL_VALUE,
										m_setting_nSwf_Vol);
		
							}
						}
		
						public void onStartTrackingTouch(SeekBar seekBar) {
							m_BluetoothManager.sendBeeVoice();
							m_swf_seekbar_touchdown = true;
						}
		
						public void onStopTrackingTouch(SeekBar seekBar) {
							m_swf_seekbar_touchdown = false;
		
						}
					});
			
			m_subwoofer_volume_txtview = (TextView) findViewById(R.id.swf_vol_txtview);
			m_subwoofer_freq_radipgrp = (RadioGroup) findViewById(R.id.swf_freq_btn);
	
			// Pre-selects the saved frequency. The radio group manages the checked state itself,
			// because the touch handlers below return false.
			select_SwfCF_radiogrp(m_setting_nSwf_CF);
	
			m_swf_freq_rdbtn_1 = (RadioButton) findViewById(R.id.swffreq_1_rb);
			m_swf_freq_rdbtn_2 = (RadioButton) findViewById(R.id.swffreq_2_rb);
			m_swf_freq_rdbtn_3 = (RadioButton) findViewById(R.id.swffreq_3_rb);
	
			// The three subwoofer frequency radios send {0x11, n} with n = 0, 1 or 2 on release
			// and save n as "swf.freq.value". A press only beeps.
			m_swf_freq_rdbtn_1.setOnTouchListener(new View.OnTouchListener() {
	
				public boolean onTouch(View v, MotionEvent event) {
	
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
	
						m_BluetoothManager.sendBeeVoice();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						m_setting_nSwf_CF = 0;
						byte[] byteCF = { 0x11,
								(byte) (m_setting_nSwf_CF & 0xFF) };
						m_BluetoothManager.write_with_crc(byteCF);
						MyUtils.WriteValueToSaveFile(context,
								"swf.freq.value", m_setting_nSwf_CF);
					}
	
					return false;
				}
			});
	
			m_swf_freq_rdbtn_2.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
	
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
	
						m_BluetoothManager.sendBeeVoice();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						m_setting_nSwf_CF = 1;
		
						byte[] byteCF = { 0x11,
								(byte) (m_setting_nSwf_CF & 0xFF) };
						m_BluetoothManager.write_with_crc(byteCF);
						MyUtils.WriteValueToSaveFile(context,
								"swf.freq.value", m_setting_nSwf_CF);
					}
	
					return false;
				}
			});
			m_swf_freq_rdbtn_3.setOnTouchListener(new View.OnTouchListener() {
	
				public boolean onTouch(View v, MotionEvent event) {
	
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
	
						m_BluetoothManager.sendBeeVoice();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						m_setting_nSwf_CF = 2;
	
						byte[] byteCF = { 0x11,
								(byte) (m_setting_nSwf_CF & 0xFF) };
						m_BluetoothManager.write_with_crc(byteCF);
						MyUtils.WriteValueToSaveFile(context,
								"swf.freq.value", m_setting_nSwf_CF);
					}
	
					return false;
				}
			});
		}else{
			// On/off toggle. onProgressChanged is ignored, and the state flips on each release
			// wherever the thumb stopped. The bar is then forced back to the new state. Example:
			// with state 1, any drag ends with 0, the bar set to 0, and {0x0F, 0x00} sent.
			m_subwoofer_seekbar = (SeekBar) findViewById(R.id.swf_onoff_seek_bar);
	
			m_subwoofer_seekbar.setMax(1);
			m_subwoofer_seekbar
					.setProgress(m_setting_nSwfOnOff == 1 ? 1 : 0);
	
			m_subwoofer_seekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
	
						}
	
						public void onStartTrackingTouch(SeekBar seekBar) {
	
							m_BluetoothManager.sendBeeVoice();
						}
	
						public void onStopTrackingTouch(SeekBar seekBar) {
							// A saved value other than 0 or 1 matches neither branch. It stays
							// unchanged and is sent and saved as it is.
							if (m_setting_nSwfOnOff == 1) {
	
								m_setting_nSwfOnOff = 0;
	
							} else if (m_setting_nSwfOnOff == 0) {
								m_setting_nSwfOnOff = 1;
	
							}
	
							m_subwoofer_seekbar
									.setProgress(m_setting_nSwfOnOff);
	
							byte[] byteSwf = {
									(byte) 0x0F,
									(byte) (m_setting_nSwfOnOff & 0xFF) };
							if (m_BluetoothManager != null) {
								m_BluetoothManager
										.write_with_crc(byteSwf);
							}
	
							MyUtils.WriteValueToSaveFile(context,
									"swf.value", m_setting_nSwfOnOff);
	
						}
					});
		}

		// Loudness toggle. It follows the same flip-on-release scheme as the subwoofer toggle,
		// with command 0x12 and the save key "loud.value".
		m_loudness_seekbar = (SeekBar) findViewById(R.id.loudness_onoff_seek_bar);

		m_loudness_seekbar.setMax(1);
		m_loudness_seekbar
				.setProgress(m_setting_nLoudOnOff != 1 ? 0 : 1);
		m_loudness_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

						m_BluetoothManager.sendBeeVoice();
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
						// Only 0 and 1 are flipped. Any other value falls through the switch
						// unchanged.
						switch (m_setting_nLoudOnOff) {

						case 0:
							m_setting_nLoudOnOff = 1;
							break;
						case 1:
							m_setting_nLoudOnOff = 0;
							break;
						}

						m_loudness_seekbar
								.setProgress(m_setting_nLoudOnOff);

						byte[] byteSwfonoff = {
								(byte) 0x12,
								(byte) (m_setting_nLoudOnOff & 0xFF) };
						if (m_BluetoothManager != null) {
							m_BluetoothManager
									.write_with_crc(byteSwfonoff);
						}

						MyUtils.WriteValueToSaveFile(context,
								"loud.value", m_setting_nLoudOnOff);

					}
				});

		// get radio button
		m_loudness_freq_radiogrp = (RadioGroup) findViewById(R.id.loudness_freq_btn);

		// Selects the saved loudness frequency before the per-button touch handlers are attached.
		selectLoudCF_radiogrp(m_setting_nLoud_CF);

		// bind on touch event
    	
		m_loud_freq_rdbtn_1 = (RadioButton) findViewById(R.id.loudfreq_1_rb);
		m_loud_freq_rdbtn_2 = (RadioButton) findViewById(R.id.loudfreq_2_rb);
		m_loud_freq_rdbtn_3 = (RadioButton) findViewById(R.id.loudfreq_3_rb);

		// The three loudness frequency radios send {0x13, n} with n = 0, 1 or 2 on release and
		// save n as "loud.cf.value".
		m_loud_freq_rdbtn_1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_setting_nLoud_CF = 0;
					byte[] byteCF = { 0x13,
							(byte) (m_setting_nLoud_CF & 0xFF) };
					m_BluetoothManager.write_with_crc(byteCF);
					MyUtils.WriteValueToSaveFile(context, "loud.cf.value", m_setting_nLoud_CF);
				}

				return false;
			}
		});
		m_loud_freq_rdbtn_2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_setting_nLoud_CF = 1;

					byte[] byteCF = { 0x13,
							(byte) (m_setting_nLoud_CF & 0xFF) };
					m_BluetoothManager.write_with_crc(byteCF);
					MyUtils.WriteValueToSaveFile(context, "loud.cf.value", m_setting_nLoud_CF);

				}

				return false;
			}
		});
		m_loud_freq_rdbtn_3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_setting_nLoud_CF = 2;

					byte[] byteCF = { 0x13,
							(byte) (m_setting_nLoud_CF & 0xFF) };
					m_BluetoothManager.write_with_crc(byteCF);
					MyUtils.WriteValueToSaveFile(context, "loud.cf.value", m_setting_nLoud_CF);

				}

				return false;
			}
		});
	}

	/**
	 * Back key: stops the overlay tick, beeps, sends {0x03, 0x5B}, saves the sub view as 0xfe and
	 * closes with a slide transition. The event is then still passed to super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();

			// return ask home
			m_BluetoothManager.write_with_crc(new byte[] { (byte) 0x03,
					(byte) 0x5B });
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the whole layout for the new configuration. initActivity replaces every view field,
	 * so the cached values are re-read and pushed into the new widgets. The volume overlay and
	 * menu panel come back hidden.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		initActivity();
		
		readSubLoudValue();
		updateSubLoud();
		updateSwf_Vol(m_setting_nSwf_Vol);
		if(m_nSupport_2348 == 1){
			select_SwfCF_radiogrp(m_setting_nSwf_CF);
		}
	}

	/**
	 * Shows the subwoofer state in whichever layout is active. Dual layout: the argument becomes
	 * the bar position, and the label shows the off string for 0 or the number otherwise, so 5
	 * shows "5". Toggle layout: the argument is ignored and the cached on/off field drives the
	 * toggle.
	 */
	public void updateSwf_Vol(int nSwfSteps) {
		m_nSupport_2348 = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.dual.2348", 0);
		if(m_nSupport_2348 == 1){
			m_subwoofer_volume_seekbar.setProgress(nSwfSteps);
			if (nSwfSteps == 0) {
				m_subwoofer_volume_txtview
						.setText(getString(R.string.off));
			} else {
				m_subwoofer_volume_txtview.setText(Integer
						.toString(nSwfSteps));
			}
		}else{
			m_subwoofer_seekbar
					.setProgress(m_setting_nSwfOnOff != 1 ? 0 : 1);
		}
	}

	/**
	 * Maps 0, 1 and 2 to the three subwoofer frequency radios. Any other value leaves the current
	 * selection as it is.
	 */
	public void select_SwfCF_radiogrp(int nFreq) {

		if (nFreq == 0) {
			m_subwoofer_freq_radipgrp.check(R.id.swffreq_1_rb);

		} else if (nFreq == 1) {
			m_subwoofer_freq_radipgrp.check(R.id.swffreq_2_rb);

		} else if (nFreq == 2) {
			m_subwoofer_freq_radipgrp.check(R.id.swffreq_3_rb);

		}
	}

	/**
	 * Stores the device value as the subwoofer on/off state and passes it to updateSwf_Vol. In the
	 * dual layout that value becomes the volume bar position; in the toggle layout the stored
	 * on/off field drives the toggle.
	 */
	public void onSwfChange(byte cSwf) {
		
		if (m_bIsMyUI) {
			this.m_setting_nSwfOnOff = cSwf;
			updateSwf_Vol(cSwf);
		}
	}

	/**
	 * Closes the screen when it stops because the display turned off, so it does not reappear when
	 * the device wakes.
	 */
	@Override
	public void onStop() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			finish();
		}			
		super.onStop();
	}

    /**
     * Loads all five loudness and subwoofer settings from the save file; each one defaults to 0
     * when absent.
     */
    public void readSubLoudValue() {
		m_setting_nLoudOnOff = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "loud.value", 0);
		m_setting_nLoud_CF = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "loud.cf.value", 0);
		m_setting_nSwfOnOff = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "swf.value", 0);
		m_setting_nSwf_Vol = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, AppGlobal.SWF_VOL_VALUE, 0);
		m_setting_nSwf_CF = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "swf.freq.value", 0);
    }
	/**
	 * Maps 0, 1 and 2 to the three loudness frequency radios. Other values leave the group
	 * unchanged.
	 */
	public void selectLoudCF_radiogrp(int nFreq) {

		if (nFreq == 0) {
			m_loudness_freq_radiogrp.check(R.id.loudfreq_1_rb);
		} else if (nFreq == 1) {
			m_loudness_freq_radiogrp.check(R.id.loudfreq_2_rb);
		} else if (nFreq == 2) {
			m_loudness_freq_radiogrp.check(R.id.loudfreq_3_rb);
		}
	}

	/**
	 * Leaves this page for the source screen that nMode names. Each case writes an empty payload,
	 * saves the sub view as 0xfe, sets RESULT_OK, finishes, and starts the target activity in a
	 * new task. Modes 3 and 4 both open the USB player. Modes 0 and 0xA0 also save the main view
	 * as 0xA0, which makes onStart of a later instance close at once. Unlisted modes do nothing.
	 */
	public void switchMode(int nMode) {
		Intent intent = new Intent();
		switch(nMode){
		case 1://Radio
			m_BluetoothManager.write_with_crc(new byte[] {});
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			intent.setClass(context, RadioActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 2://CD
			m_BluetoothManager.write_with_crc(new byte[] {});
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			intent.setClass(context, CdPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 3:
		case 4://USB
			m_BluetoothManager.write_with_crc(new byte[] {});
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			intent.setClass(context, UsbPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 5://Stream
			m_BluetoothManager.write_with_crc(new byte[] {});
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			intent.setClass(context, StreamPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 6://AUX
			m_BluetoothManager.write_with_crc(new byte[] {});
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			intent.setClass(context, AuxInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;	
		case 7://AV in
			m_BluetoothManager.write_with_crc(new byte[] {});
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			intent.setClass(context, AvInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 8://SXM
			m_BluetoothManager.write_with_crc(new byte[] {});
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			intent.setClass(context, SxmSimpleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 0:
		case 0xA0://Home
			m_BluetoothManager.write_with_crc(new byte[] {});
			//记录当前的Sub View为Home
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
			MyUtils.WriteValueToSaveFile(context, "current.main.view.id", 0xA0);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);			
			break;
		}
	}
	
	/**
	 * Acts only while in the foreground, so a mode change arriving in the background does not
	 * launch a new screen.
	 */
	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode + m_bIsMyUI);
		if (m_bIsMyUI) {
			switchMode(nMode);
		}
	}
	
	/**
	 * 0xFE closes this page while it is in front; any other sub view value is ignored here.
	 */
	public void onSubViewChange(int nMode) {
		Log.e(TAG, "onSubViewChange mode = " + nMode + m_bIsMyUI);
		if (m_bIsMyUI){
			if(nMode == 0xFE){
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		}
	}
	/**
	 * Replaces this page with the audio page that nMode names. Each case finishes this activity
	 * and starts the target with request code 18. Case 4 is this page, so nothing happens. Case
	 * 254 only closes, cases 12 to 14 all open the speaker page, and unknown values are ignored.
	 */
	public void switchSubView(int nMode) {
		switch (nMode) {
		
		case 0://AUDIO
			finish();
			Intent audioIntent = new Intent();	
			audioIntent.setClass(this,AudioSettingEqActivity.class);
			startActivityForResult(audioIntent, 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;		
		case 1://FB
			finish();
			Intent musIntent = new Intent();	
			musIntent.setClass(this,AudioSettingFadBalActivity.class);
			startActivityForResult(musIntent, 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
			
		case 2://ZoneBalance
			finish();
			Intent zoneBalaceIntent = new Intent();
			zoneBalaceIntent.setClass(this,AudioSettingZoneBalanceActivity.class);
			startActivityForResult(zoneBalaceIntent, 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
			
		case 3://Treble/Bass
			finish();
			Intent trebleIntent = new Intent();			
			trebleIntent.setClass(this,AudioSettingTrebleBassActivity.class);
			startActivityForResult(trebleIntent, 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
			
		case 4://本界面
			break;

		case 6://Gain	
			finish();
			Intent intent = new Intent();	
			intent.setClass(this,AudioSettingGainActivity.class);
			startActivityForResult(intent, 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case 254://Home
			finish();
			break;
		
		case 11:// MS Alignment
			finish();
			Intent msIntent = new Intent();
			msIntent.setClass(this,AudioSettingTimeAlignmentActivity.class);
			startActivityForResult(msIntent, 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 12://Setting
		case 13://Setting
		case 14://Setting
			finish();
			Intent speakerIntent = new Intent();
			speakerIntent.setClass(this,AudioSettingSpeakerActivity.class);
			startActivityForResult(speakerIntent, 18);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		}
	}
	/**
	 * The device-requested page change is honoured only while this screen is in front.
	 */
	public void onOpenActyTaskChange(int nMode) {
		if (m_bIsMyUI) {
			switchSubView(nMode);
		}
	}
	/**
	 * Unlike most callbacks, a disconnect closes the screen whether or not it is in the
	 * foreground.
	 */
	public void onBTDisconnectChange(byte cBTStatus) {
		close_and_to_home();
	}

	/**
	 * Saves the sub view as 0xfe, reports RESULT_OK and closes with the slide transition.
	 */
	public void close_and_to_home() {
		MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
		setResult(RESULT_OK, new Intent());	
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
    
	/**
	 * Status 0 or 1 closes the page in the same way as close_and_to_home, but only while it is in
	 * the foreground.
	 */
	public void onBTStatusChange(int nStatus) {
		if(m_bIsMyUI){
			if(nStatus == 1 || nStatus == 0){
				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);
				setResult(RESULT_OK, new Intent());	
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		}
	}
	
	/**
	 * Device-side loudness frequency change. It updates the cache and the radios but does not
	 * write the save file.
	 */
	public void onLoudCFChange(byte loudCF) {
		if (m_bIsMyUI) {
			this.m_setting_nLoud_CF = loudCF;
			
			selectLoudCF_radiogrp(this.m_setting_nLoud_CF);
		}
	}
	/**
	 * Device-side loudness on/off change. Any value other than 1 shows the toggle as off.
	 */
	public void onLoudChange(byte loudOnOff) {
		if (m_bIsMyUI) {
			this.m_setting_nLoudOnOff = loudOnOff;
			
			m_loudness_seekbar.setProgress(this.m_setting_nLoudOnOff != 1 ? 0 : 1);
		}
	}
	
	/**
	 * Device-side subwoofer frequency change. It uses the dual-layout radio group; in the toggle
	 * layout that group is never looked up.
	 */
	public void onSwfFreqChange(int freq) {
		if (m_bIsMyUI) {
			this.m_setting_nSwf_CF = freq;
			
			select_SwfCF_radiogrp(this.m_setting_nSwf_CF);
		}
	}
	/**
	 * Device-side subwoofer level. updateSwf_Vol moves the bar, and because no touch is active the
	 * bar listener does not send the value back.
	 */
	public void onSwfVolChange(int vol) {
		if (m_bIsMyUI) {
			this.m_setting_nSwf_Vol = vol;
			
			updateSwf_Vol(this.m_setting_nSwf_Vol);
		}
	}
	
	/**
	 * Wires the volume overlay. Areas 1 and 2 hide it on touch, and area 3 swallows touches so
	 * they do not reach what lies beneath. Each control beeps on press, restarts the one-second
	 * hide tick on release, and returns true so that it owns the whole gesture.
	 */
	public void initVolumeLayout(){
		m_volTextView = (TextView)findViewById(R.id.vol_value);
        m_Layout1 = (LinearLayout)findViewById(R.id.volume_layout_1);
        m_Layout1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
		            m_volumeLayout.setVisibility(View.INVISIBLE);
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});
        
        m_Layout2 = (LinearLayout)findViewById(R.id.volume_layout_2);
        m_Layout2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
		            m_volumeLayout.setVisibility(View.INVISIBLE);
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});
        m_Layout3 = (LinearLayout)findViewById(R.id.volume_layout_3);
        m_Layout3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});
        
        m_volMuteBtn = (ImageButton)findViewById(R.id.vol_mute_btn);
        m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolMuteBtnDown = false;
					// Sends command 0x06 with the current mute value and restarts the hide tick.
					byte[] byteVol = { 0x06, (byte) (m_nMute & 0xFF)};
					if(m_BluetoothManager != null){
                        m_BluetoothManager.write_with_crc(byteVol);
					}
					
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});
        
        m_volAddBtn = (ImageButton)findViewById(R.id.vol_add_btn);
        m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					// A release within 400 ms of the press is a tap that moves the volume by one
					// step, capped at volMax. Example: at volume 10, a 150 ms tap gives 11, and
					// updateVolumeBar sends {0x07, 0x0B}. A longer hold changes nothing but still
					// saves and restarts the tick.
					if(System.currentTimeMillis() - m_lAddBtnDownTime < 400){
						m_nVolume++;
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
        
        m_volSubBtn = (ImageButton)findViewById(R.id.vol_sub_btn);
        m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_lSubBtnDownTime = System.currentTimeMillis();
                    m_bVolSubBtnDown = true;
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolSubBtnDown = false;
					// Mirror of the + button: one step down per tap, not going below 0.
					if(System.currentTimeMillis() - m_lSubBtnDownTime < 400){
						m_nVolume--;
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
        
        m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
    	// The bar range follows the device maximum held by the application object.
    	m_volSeekBar.setMax(ap.audioAp.volMax);
    	m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    			// Reacts only while the finger is on the bar. Each step vibrates, sends {0x07,
    			// volume}, saves the value and refreshes the icons and label; programmatic
    			// setProgress calls are ignored.
    			if(m_bVolSeekBarTouch){
                    m_nVolume = progress;
                    m_BluetoothManager.SendVibate();
                    byte[] byteVol = { 0x07, (byte) (m_nVolume & 0xFF)};
                    if(m_BluetoothManager != null){
                        m_BluetoothManager.write_with_crc(byteVol);
                    }
                    MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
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
    	
    	// Loads the saved mute and volume values and shows them as soon as the overlay is built.
    	readVolumeMute();
    	updateVolumeMute();
	}
	
	/**
	 * Refreshes the mute icons, the bar and the number. The number is blank while muted, so the
	 * label shows either the volume or nothing.
	 */
	public void updateVolumeMute(){
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
        m_volSeekBar.setProgress(m_nVolume);
        m_volBtn.setBackgroundResource(m_nMute == 1? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volTextView.setText(m_nMute == 1? "" : m_nVolume + "");
	}
	
	public void readVolumeMute(){
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
	}
	
	/**
	 * Sends the given volume as {0x07, value} and refreshes the widgets. The label, however, shows
	 * the m_nVolume field and not the argument.
	 */
	public void updateVolumeBar(int nVolume){
        byte[] byteVol = { 0x07, (byte) (nVolume & 0xFF)};
        if(m_BluetoothManager != null){
            m_BluetoothManager.write_with_crc(byteVol);
        }
		m_volSeekBar.setProgress(nVolume);
        m_volMuteBtn.setImageResource(m_nMute == 1? R.drawable.vol_mute_icon : R.drawable.vol_icon);
        m_volBtn.setBackgroundResource(m_nMute == 1? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volTextView.setText(m_nMute == 1? "" : m_nVolume + "");
	}
	
    /**
     * The mute state is stored even in the background, so the icons are correct on the next
     * refresh. The views themselves change only while in front.
     */
    public void onMuteChange(byte cMute) {	
    	m_nMute = cMute&0xff;
    	if(m_bIsMyUI){
			m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
            m_volBtn.setBackgroundResource(m_nMute == 1? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);	    
            m_volTextView.setText(m_nMute == 1? "" : m_nVolume + "");
		}
	}
	
    /**
     * Device volume report, handled only while in the foreground. It opens the overlay, stores the
     * unsigned byte (0 to 255), updates the bar and label, and restarts the hide tick.
     */
    public void onVolumeChange(byte cVolume) {
		if(m_bIsMyUI){
			openVolumeLayout();
			
	    	m_nVolume = cVolume & 0xff;
	        m_volSeekBar.setProgress(m_nVolume);
            m_volTextView.setText(m_nMute == 1? "" : m_nVolume + "");

	        m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
	        m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
		}
	}
	
	public void openVolumeLayout(){

		if(m_volumeLayout.getVisibility() == View.INVISIBLE){
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}
	

	
  	/**
  	 * Rebuilds the menu row for nType. It clears old views and slots, inflates the row layout, and
  	 * collects its buttons as free slots in order. addAudioSettingButton then fills those slots.
  	 * The buttons can be found with the activity's findViewById because the row has already been
  	 * added to the content view.
  	 */
  	public void prepareData(int nType){
    	m_audio_menu_layout.removeAllViews();
    	availableSettingBtn.clear();
  		LinearLayout.LayoutParams layoutParameterOfRow1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
  		m_audio_menu_layout.setGravity(Gravity.CENTER_VERTICAL);// 布局容器内的对象垂直居中
  		LinearLayout LnLRows = null;
  		switch(nType){
  			case 3:
  				LnLRows = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_3, null);
  				m_audio_menu_layout.addView(LnLRows);	
  				audioSettingBtn1 = (ImageButton)findViewById(R.id.audio_setting_btn_1);
  				availableSettingBtn.add(audioSettingBtn1);
  				audioSettingBtn2 = (ImageButton)findViewById(R.id.audio_setting_btn_2);
  				availableSettingBtn.add(audioSettingBtn2);
  				audioSettingBtn3 = (ImageButton)findViewById(R.id.audio_setting_btn_3);
  				availableSettingBtn.add(audioSettingBtn3);
  				addAudioSettingButton();
  				break;
  			case 4:
  				LnLRows = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_4, null);
  				m_audio_menu_layout.addView(LnLRows);
  				audioSettingBtn1 = (ImageButton)findViewById(R.id.audio_setting_btn_1);
  				availableSettingBtn.add(audioSettingBtn1);
  				audioSettingBtn2 = (ImageButton)findViewById(R.id.audio_setting_btn_2);
  				availableSettingBtn.add(audioSettingBtn2);
  				audioSettingBtn3 = (ImageButton)findViewById(R.id.audio_setting_btn_3);
  				availableSettingBtn.add(audioSettingBtn3);
  				audioSettingBtn4 = (ImageButton)findViewById(R.id.audio_setting_btn_4);
  				availableSettingBtn.add(audioSettingBtn4);  				
  				addAudioSettingButton();
  				break;
  			case 5:
  				LnLRows = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_5, null);
  				m_audio_menu_layout.addView(LnLRows);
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
  				addAudioSettingButton();
  				break;
  			case 6:
  				LnLRows = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_6, null);
  				m_audio_menu_layout.addView(LnLRows);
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
  				addAudioSettingButton();
  				break;
  			default:
  				LnLRows = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_2, null);
  				m_audio_menu_layout.addView(LnLRows);
  				audioSettingBtn1 = (ImageButton)findViewById(R.id.audio_setting_btn_1);
  				availableSettingBtn.add(audioSettingBtn1);
  				audioSettingBtn2 = (ImageButton)findViewById(R.id.audio_setting_btn_2);
  				availableSettingBtn.add(audioSettingBtn2);
  				addAudioSettingButton();
  				break;
  		}	  		
		// The close button is looked up inside the row that was just inflated and shares the same
		// click listener as the feature buttons.
		m_min_menuBtn = (ImageButton)LnLRows.findViewById(R.id.menu_min_btn);		
		m_min_menuBtn.setOnClickListener(m_OnClickListener);
  	}
  	
  	/**
  	 * Dispatches menu clicks by the ids that addAudioSettingButton assigned. Each other page sends
  	 * {0x05, n} to ask the device to switch views and hides the panel. The sub/loud button (this
  	 * page) and the close button only slide the panel out.
  	 */
  	public View.OnClickListener m_OnClickListener = new View.OnClickListener(){		
		public void onClick(View v) {			
			int nID = 0;
			switch(nID = v.getId()){
				case R.id.audio_eq_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x00});
					break;
				case R.id.audio_fad_bal_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x01});
					break;
				case R.id.audio_cross_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x0C});
					break;
				case R.id.audio_alignment_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.startAnimation(m_translateAnimation_OUT); 
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x0B});
					break;
				case R.id.audio_sub_loud_setting_btn:
				case R.id.menu_min_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.startAnimation(m_translateAnimation_OUT); 
					m_audio_menu_layout.setVisibility(View.GONE);
					break;
				case R.id.setting_gain_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x06});
					break;
			}
		}
	};

	/**
	 * Assigns features to slots in a fixed order: EQ, treble/bass, fader/balance, zone, alignment,
	 * crossover, loud/sub, gain. Each feature whose saved flag is 1 takes the first free slot.
	 * Example: with 3 slots and the eq, faba and loud flags set, the slots become EQ, Fad/Bal and
	 * Sub/Loud. The enabled flags must not outnumber the slots, or get(0) on the empty list
	 * throws.
	 */
	private void addAudioSettingButton(){
		int nEnum = 0;
		ImageButton btnLastFree = null;
		
		/*EQ 曲线*/
		nEnum = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.eq", 0);
		if( nEnum == 1 ){
			btnLastFree = availableSettingBtn.get(0);//取得空余界面
			btnLastFree.setImageResource(R.drawable.audio_eq_setting);
			btnLastFree.setId(R.id.audio_eq_setting_btn);
			btnLastFree.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}			
		
		/*Treble / Bass*/
		nEnum = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.treblebass", 0);
		if( nEnum == 1 ){
			// Treble/bass takes the EQ image and id, so its click sends the same {0x05, 0x00} as
			// EQ.
			btnLastFree = availableSettingBtn.get(0);//取得空余界面
			btnLastFree.setImageResource(R.drawable.audio_eq_setting);
			btnLastFree.setId(R.id.audio_eq_setting_btn);
			btnLastFree.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}		

		/*FAD / BAL*/
		nEnum = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.faba", 0);
		if( nEnum == 1 ){
			btnLastFree = availableSettingBtn.get(0);//取得空余界面
			btnLastFree.setImageResource(R.drawable.audio_fad_bal_setting);
			btnLastFree.setId(R.id.audio_fad_bal_setting_btn);
			btnLastFree.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}		
		
        /*Zone*/
		nEnum = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.zone", 0);
		if( nEnum == 1 ){
			// Zone takes the fader/balance image and id, so its click sends {0x05, 0x01}.
			btnLastFree = availableSettingBtn.get(0);//取得空余界面
			btnLastFree.setImageResource(R.drawable.audio_fad_bal_setting);
			btnLastFree.setId(R.id.audio_fad_bal_setting_btn);
			btnLastFree.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}		
		
		/*时间校准*/
		nEnum = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.alignment", 0);
		if( nEnum == 1 ){
			btnLastFree = availableSettingBtn.get(0);//取得空余界面
			btnLastFree.setImageResource(R.drawable.audio_time_alignment_setting);
			btnLastFree.setId(R.id.audio_alignment_setting_btn);
			btnLastFree.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}	
		
		/*Crossover 喇叭设定*/
		nEnum = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.cross", 0);
		if( nEnum == 1 ){
			btnLastFree = availableSettingBtn.get(0);//取得空余界面
			btnLastFree.setImageResource(R.drawable.audio_cross_over_setting);
			btnLastFree.setId(R.id.audio_cross_setting_btn);
			btnLastFree.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}	
		
		/*Loud / Sub*/
		nEnum = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.loud", 0);
		if( nEnum == 1 ){
			btnLastFree = availableSettingBtn.get(0);//取得空余界面
			btnLastFree.setImageResource(R.drawable.audio_sub_loud_setting);
			btnLastFree.setId(R.id.audio_sub_loud_setting_btn);
			btnLastFree.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}	
		
		
		/*GAIN*/
		nEnum = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.gain", 0);
		if( nEnum == 1 ){
			btnLastFree = availableSettingBtn.get(0);//取得空余界面
			btnLastFree.setImageResource(R.drawable.gain_setting);
			btnLastFree.setId(R.id.setting_gain_btn);
			btnLastFree.setOnClickListener(m_OnClickListener);
			// Slots left over keep the image and id they had in the inflated row layout.
			availableSettingBtn.remove(0);
		}		

	}   
}
