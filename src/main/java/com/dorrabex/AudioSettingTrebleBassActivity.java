/*
 * Runs a treble and bass adjustment screen with two circular dials, a pop-up volume panel and a
 * slide-in menu that leads to other audio setting screens. Dial, volume and menu touches are sent
 * through BluetoothManager.write_with_crc as short byte commands and mostly saved with
 * MyUtils.WriteValueToSaveFile, while values pushed back through the registered BluetoothManager
 * callbacks redraw the same views. m_bIsMyUI is true only between onResume and onPause, and it
 * gates most incoming callbacks so that a paused screen does not react. onStart reads the saved
 * main and sub view ids to close or redirect before registering listeners. Most exit paths write
 * 0xFE under "current.sub.view.id" before finishing, and a Handler polling once a second decides
 * when the volume panel hides.
 */
package com.dorrabex;

import android.app.Activity;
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
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;
import com.dorrabex.views.CircleSeekBar;

import java.util.ArrayList;

/**
 * Implements nine BluetoothManager listener interfaces and registers itself for each of them with
 * nine setters in onStart. Because registration happens in onStart, a screen that comes back from
 * the background registers again before it can receive events.
 */
public class AudioSettingTrebleBassActivity extends Activity
		implements BluetoothManager.OnMuteChangeListener, BluetoothManager.OnVolumeChangeListener,
		BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnEQChangeListener,
		BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener,
		BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnSubViewChangeListener,
		BluetoothManager.OnTrebleBassListener
		 {
	/**
	 * Used as the log tag, and also passed to the DisplayUtils constructor in onCreate.
	 */
	private static final String TAG = "TrebleBassActivity";

	private Context context;

	/**
	 * Set to true in onResume and to false in onPause and onStop. Volume, mode, sub view and
	 * status callbacks act only while it is true, and onMuteChange uses it only to decide whether
	 * to redraw views.
	 */
	private boolean m_bIsMyUI = false;

	/**
	 * Assigned in onStart from BluetoothManager.getInstance(). Every touch handler and the back
	 * key use it to beep and to send commands.
	 */
	private BluetoothManager m_BluetoothManager = null;

	private Ap ap;

	/**
	 * Read from "support.cd" in onCreate and onConfigurationChanged, and copied into a local in
	 * initActivity.
	 */
	private int m_nSupport_CD = 0;

	private LinearLayout m_volumeLayout;
	private ImageButton m_volBtn;
	private TextView m_volTextView;
	private LinearLayout m_Layout1, m_Layout2, m_Layout3;
	private ImageButton m_volMuteBtn, m_volAddBtn, m_volSubBtn;
	private SeekBar m_volSeekBar;
	/**
	 * True only while the user drags the volume SeekBar. onProgressChanged uses it to tell drags
	 * apart from programmatic setProgress calls, so only user drags send commands, and the idle
	 * poll treats a drag as activity.
	 */
	private boolean m_bVolSeekBarTouch = false;
	/**
	 * The press timestamps and the down flags work in pairs. A press on add or sub changes the
	 * volume only if it is released within 400 ms of ACTION_DOWN, and while any down flag is true
	 * the idle poll keeps its count at zero.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;
	/**
	 * Holds the volume seen at the previous poll. The volume button sets it to 0xFF before
	 * starting the poll, so the first poll normally sees a change and restarts the idle count.
	 */
	private int m_nOldVolume = 0;
	/**
	 * The value 1 selects the mute icons and blanks the volume text; every other value is drawn as
	 * unmuted.
	 */
	private int m_nMute = 0;
	private int m_nVolume = 0;
	/**
	 * Counts consecutive idle polls of the volume panel; the panel is hidden once it reaches 3.
	 */
	private int m_nCount = 0;
	/**
	 * These are the message codes handled by m_VolumeHandler. SAMPLE_DATA_CHANGE_MSG drives the
	 * once-a-second visibility poll.
	 */
	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;

	private LinearLayout m_audio_menu_layout;
	private ImageButton m_min_menuBtn;
	private ImageButton m_max_menuBtn;
	private ImageButton m_eq_Btn;
	private TextView m_eq_title;
	private ImageButton m_fad_bal_Btn;
	private ImageButton m_sub_loud_Btn;

	private ImageButton m_gainBtn;
	private ImageButton m_exitBtn;
	private Button eqTypeBtn;

	/**
	 * Both dials get a maximum progress of 100 in initActivity. Their listeners subtract 7 from
	 * the progress they report to get the signed level.
	 */
	private CircleSeekBar m_bass_seekbar;
	private CircleSeekBar m_treble_seekbar;

	private TextView m_treble_value;
	private TextView m_bass_value;

	private TextView m_treble_name;
	private TextView m_bass_name;

	private TextView m_treble_min_name;
	private TextView m_treble_max_name;
	private TextView m_bass_min_name;
	private TextView m_bass_max_name;

	/**
	 * Signed levels, where dial progress equals the level plus 7. A level of 0 therefore sits at
	 * progress 7, and a level of -3 at progress 4.
	 */
	private int m_nTreble = 0;
	private int m_nBass = 0;

	private ImageButton audioSettingBtn1;
	private ImageButton audioSettingBtn2;
	private ImageButton audioSettingBtn3;
	private ImageButton audioSettingBtn4;
	private ImageButton audioSettingBtn5;
	private ImageButton audioSettingBtn6;
	/**
	 * Holds the menu slots still free for a feature button. prepareData fills it, and
	 * addAudioSettingButton removes slots from index 0 as it assigns them.
	 */
	private ArrayList<ImageButton> availableSettingBtn = new ArrayList<ImageButton>();

	RotateAnimation m_animation;

	/**
	 * Slides the menu in. Its start callback hides the button that opens the menu.
	 */
	TranslateAnimation m_translateAnimation_IN;

	/**
	 * Slides the menu out. Its start callback shows the open button again.
	 */
	TranslateAnimation m_translateAnimation_OUT;
	private DisplayUtils displayUtils;

	/**
	 * initActivity must run before displayTrebleBass and updateEqType, because those write into
	 * the views that initActivity looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		ap = (Ap) getApplicationContext();
		displayUtils = new DisplayUtils(TAG);

		m_nSupport_CD = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"support.cd", 0);

		initActivity();
		displayTrebleBass();
		displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The order matters here. The off-mode check and the sub view redirect both run before the
	 * listeners are registered, and finish() does not return early, so the registration below
	 * still runs after a finish.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Only the low byte of the saved id is compared. A missing key reads as -1, which becomes
		// 0xFF and matches neither 0xA0 nor 0x03.
		int idx = ByteUtils
				.byteToUInt((byte) (MyUtils.ReadSaveValue(context,
						AppGlobal.SAVE_PATH, "current.main.view.id", -1) & 0xff));
		if (idx == 0xA0) { // off mode, exit
			this.finish();
		}

		int subViewId = ByteUtils
				.byteToUInt((byte) (MyUtils.ReadSaveValue(context,
						AppGlobal.SAVE_PATH, "current.sub.view.id", -1) & 0xff));
		// 0x03 is the id that switchSubView treats as this screen, so any other saved id,
		// including a missing one, starts a redirect.
		if (subViewId != 0x03) {
			Log.e(TAG, "onStart subViewId = " + subViewId);
			switchSubView(subViewId);
		}

		m_BluetoothManager = BluetoothManager.getInstance();
		if (m_BluetoothManager != null) {
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonEQListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonOpenActyTaskListener(this);
			m_BluetoothManager.setonSubViewChangeListener(this);
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonTrebleBassChangeListener(this);
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		m_bIsMyUI = false;
	}

	/**
	 * Runs from onCreate and again from onConfigurationChanged. setContentView replaces the whole
	 * view tree, so every view field is fetched again and every listener attached again, and
	 * prepareData must come after it because it needs audio_menu_layout.
	 */
	public void initActivity() {
		setContentView(R.layout.audio_setting_treble_bass);


        m_animation = ScreenUtils.getRotateAnimation();
		m_translateAnimation_IN = ScreenUtils.getTranslateAnimation_R2L();
		m_translateAnimation_IN.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            	m_max_menuBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

		m_translateAnimation_OUT = ScreenUtils.getTranslateAnimation_L2R();
		m_translateAnimation_OUT.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				m_max_menuBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		m_audio_menu_layout = (LinearLayout) findViewById(R.id.audio_menu_layout);

		int supportedFad = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "audio.setup.type", 0);

		prepareData(supportedFad);
		m_audio_menu_layout.setVisibility(View.INVISIBLE);
		// Returning true for ACTION_DOWN claims the gesture for the menu panel, so taps on its
		// empty area do not reach the views behind it. All other actions return false.
		m_audio_menu_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_DOWN;
			}
		});

		m_max_menuBtn = (ImageButton) findViewById(R.id.menu_max_btn);
		// Beeps on ACTION_DOWN, then on ACTION_UP makes the menu visible before starting the
		// slide-in animation. It returns false so the button's normal touch handling still runs.
		m_max_menuBtn
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							m_BluetoothManager.sendBeeVoice();
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							m_audio_menu_layout
									.setVisibility(View.VISIBLE);
							m_audio_menu_layout
									.startAnimation(m_translateAnimation_IN);
						}
						return false;
					}
				});

		m_exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
		// On release this sends 0x03 0x5B and saves the sub view id 0xFE. Unlike the back key, it
		// does not call finish() itself.
		m_exitBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					byte[] text = new byte[] { 0x03, 0x5B, };
					m_BluetoothManager.write_with_crc(text);
					MyUtils.WriteValueToSaveFile(context,
							"current.sub.view.id", 0xFE);
				}
				return false;
			}
		});

		m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
		m_volumeLayout.setVisibility(View.INVISIBLE);

		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		// The title volume icon is first chosen from the saved mute value, and initVolumeLayout
		// later redraws it from the same key.
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0);
		m_volBtn
				.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
						: R.drawable.vol_title_icon);
		m_volBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					openVolumeLayout();
					// This removes any pending poll before posting a new one one second later, so
					// only one poll chain runs at a time.
					m_nOldVolume = 0xFF;
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1 * 1000);
				}
				return false;
			}
		});
		initVolumeLayout();

		int supportedCd = m_nSupport_CD;
		
		
		// On release this sends 0x03 0x36. The EQ type label on this button is drawn by
		// displayUtils.updateEqType.
		eqTypeBtn = (Button) findViewById(R.id.eq_type_btn);
		eqTypeBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					byte[] text = new byte[] { 0x03, 0x36, };
					m_BluetoothManager.write_with_crc(text);
				}
				return false;
			}
		});

		m_eq_title = (TextView) findViewById(R.id.setting_eq_menu_title);

		m_treble_value = (TextView) findViewById(R.id.treble_value);
		m_treble_name = (TextView) findViewById(R.id.treble_name);
		m_treble_min_name = (TextView) findViewById(R.id.treble_min_name);
		m_treble_max_name = (TextView) findViewById(R.id.treble_max_name);

		m_bass_value = (TextView) findViewById(R.id.bass_value);
		m_bass_name = (TextView) findViewById(R.id.bass_name);
		m_bass_min_name = (TextView) findViewById(R.id.bass_min_name);
		m_bass_max_name = (TextView) findViewById(R.id.bass_max_name);
		m_treble_seekbar = (CircleSeekBar) findViewById(R.id.treble_circleSeekBar);
		m_bass_seekbar = (CircleSeekBar) findViewById(R.id.bass_circleSeekBar);

		m_treble_seekbar.setMaxProgress(100);
		m_treble_seekbar.setProgress(0);
		m_treble_seekbar
				.setonTrebleBassListener(new CircleSeekBar.OnTrebleBassValueChangeListener() {

					@Override
					public void onTrebleBassValueChange(int value) {
						BluetoothManager.getInstance().SendVibate();
						// The label gets its sign prefix and a trailing space. For example,
						// progress 10 gives +3, shown as "+3 ", and progress 4 gives -3, shown as
						// "-3 " and sent as 0xFD because -3 & 0xff is 253.
						m_nTreble = value - 7;
						String valueTxt = (m_nTreble > 0 ? ("+" + m_nTreble + " ")
								: (m_nTreble == 0 ? (" " + m_nTreble + " ")
										: (m_nTreble + " ")));
						m_treble_value.setText(valueTxt + "");
						// Treble goes out as command 0x09 followed by the level byte, and bass
						// below uses 0x0A. The same signed level is saved under "eq.treble" or
						// "eq.bass".
						byte[] text = new byte[] { 0x09, (byte) (m_nTreble & 0xff), };
						m_BluetoothManager.write_with_crc(text);

						MyUtils.WriteValueToSaveFile(context, "eq.treble", m_nTreble);
						// Any manual treble or bass change resets the shared eqType to 0 and
						// redraws the EQ type button.
						ap.audioAp.eqType = 0;
						displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
					}
				});

		m_bass_seekbar.setMaxProgress(100);
		m_bass_seekbar.setProgress(0);
		m_bass_seekbar
				.setonTrebleBassListener(new CircleSeekBar.OnTrebleBassValueChangeListener() {

					@Override
					public void onTrebleBassValueChange(int value) {
						BluetoothManager.getInstance().SendVibate();

						// This mirrors the treble listener. For example, progress 7 gives level 0,
						// shown as " 0 " and sent as byte 0x00.
						m_nBass = value - 7;
						String valueTxt = (m_nBass > 0 ? ("+" + m_nBass + " ")
								: (m_nBass == 0 ? (" " + m_nBass + " ")
										: (m_nBass + " ")));
						m_bass_value.setText(valueTxt + "");
						byte[] text = new byte[] { 0x0A, (byte) (m_nBass & 0xff), };
						m_BluetoothManager.write_with_crc(text);

						MyUtils.WriteValueToSaveFile(context, "eq.bass", m_nBass);
						ap.audioAp.eqType = 0;
						displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
					}
				});
	}

	/**
	 * The back key stops the volume poll, sends the same 0x03 0x5B command as the quit button,
	 * saves 0xFE and finishes. It still returns super.onKeyDown, so the default back handling also
	 * runs for this key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			byte[] text = new byte[] { 0x03, 0x5B, };
			m_BluetoothManager.write_with_crc(text);
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);
			this.finish();
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the layout in place and restores the dials and the EQ type button from saved and
	 * shared state. Any dial position that was never saved is lost.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		m_nSupport_CD = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"support.cd", 0);
		m_nSupport_CD = 1;
		initActivity();
		displayTrebleBass();
		displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
	}

	/**
	 * The activity closes itself here only when the screen is off. A normal move to the background
	 * leaves it alive but inactive, because m_bIsMyUI is false.
	 */
	@Override
	public void onStop() {
		m_bIsMyUI = false;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			finish();
		}
		super.onStop();
	}

	/**
	 * Each handled mode sends a command, saves the sub view id 0xFE, finishes this screen and,
	 * except in the off case, starts the matching activity. Unknown modes fall to default and
	 * change nothing.
	 */
	public void switchMode(int nMode) {
		Log.e(TAG, "switchMode = " + nMode);
		switch (nMode) {
		case 0xA0: // "Modes Off"
		// Both the off case and mode 0 also save 0xA0 as the main view id. onStart compares
		// against that value to close this screen immediately the next time it starts.
		case 0:
			byte[] text = new byte[] {};
			m_BluetoothManager.write_with_crc(text);
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);
			MyUtils.WriteValueToSaveFile(context, "current.main.view.id", 0xA0);
			this.finish();
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		case 0x01: // "radio"
			byte[] text_radio = new byte[] {};
			m_BluetoothManager.write_with_crc(text_radio);
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);
			setResult(RESULT_OK, new Intent());
			this.finish();

			// The new activity is started from the context field with FLAG_ACTIVITY_NEW_TASK,
			// after finish() has already been called.
			Intent intent = new Intent();
			intent.setClass(context, RadioActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		case 0x02: // "CDC"
			byte[] text_cdc = new byte[] {};
			m_BluetoothManager.write_with_crc(text_cdc);
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);
			setResult(RESULT_OK, new Intent());
			this.finish();

			Intent intent_cdc = new Intent();
			intent_cdc.setClass(context, CdPlayActivity.class);
			intent_cdc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_cdc);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		// Modes 0x04 and 0x03 both open UsbPlayActivity.
		case 0x04: // "Usb video mode"
		case 0x03: // "Usb audio mode"
			byte[] text_usb = new byte[] {};
			m_BluetoothManager.write_with_crc(text_usb);
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);
			setResult(RESULT_OK, new Intent());
			this.finish();

			Intent intent_usb = new Intent();
			intent_usb.setClass(context, UsbPlayActivity.class);
			intent_usb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_usb);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		case 0x05: // "Stream mode"
			byte[] text_stream = new byte[] {};
			m_BluetoothManager.write_with_crc(text_stream);

			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);
			setResult(RESULT_OK, new Intent());
			this.finish();
			Intent intent_stream = new Intent();
			intent_stream.setClass(context, StreamPlayActivity.class);
			intent_stream.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_stream);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		case 0x06: // "AUX mode"

			byte[] text_aux = new byte[] {};
			m_BluetoothManager.write_with_crc(text_aux);

			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);

			setResult(RESULT_OK, new Intent());
			this.finish();
			Intent intent_aux = new Intent();
			intent_aux.setClass(context, AuxInActivity.class);
			intent_aux.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_aux);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		case 0x07: // "AV in mode"
			byte[] text_av_in = new byte[] {};
			m_BluetoothManager.write_with_crc(text_av_in);

			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);

			setResult(RESULT_OK, new Intent());
			this.finish();
			Intent intent_av_in = new Intent();
			intent_av_in.setClass(context, AvInActivity.class);
			intent_av_in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_av_in);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		case 0x08: // "SXM radio"
			byte[] text_sxm = new byte[] {};
			m_BluetoothManager.write_with_crc(text_sxm);

			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);

			setResult(RESULT_OK, new Intent());
			this.finish();
			Intent intent_sxm = new Intent();
			intent_sxm.setClass(context, SxmSimpleActivity.class);
			intent_sxm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_sxm);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		default:
			break;
		}
	}

	/**
	 * Mode changes are ignored while this screen is not in the foreground.
	 */
	@Override
	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode + "" + m_bIsMyUI);
		if (m_bIsMyUI) {
			switchMode(nMode);
		}
	}

	/**
	 * Only 0xFE closes the screen here, and this path does not write "current.sub.view.id".
	 */
	@Override
	public void onSubViewChange(int nMode) {
		Log.e(TAG, "onSubViewChange mode = " + nMode + "" + m_bIsMyUI);
		if (m_bIsMyUI && nMode == 0xFE) {
			this.finish();
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	/**
	 * Maps a sub view id to the matching settings activity, finishing this one first. Ids 12, 13
	 * and 14 all open AudioSettingSpeakerActivity. Id 3 is this screen and id 0xFE only closes it,
	 * and neither starts anything, while unknown ids are ignored.
	 */
	public void switchSubView(int nsubviewID)
	{
		switch (nsubviewID) {
		case 0: // EQ
			finish();
			startActivityForResult(new Intent(this, AudioSettingEqActivity.class), 18);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case 1: // fader / balance
			finish();
			startActivityForResult(new Intent(this, AudioSettingFadBalActivity.class), 18);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case 2: // zone
			finish();
			startActivityForResult(new Intent(this, AudioSettingZoneBalanceActivity.class), 18);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case 4: // loudness
			finish();
			startActivityForResult(new Intent(this, AudioSettingSubLoudActivity.class), 18);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;
		case 12: // speaker level
		case 13: // speaker delay
		case 14: // speaker distance
			finish();
			startActivityForResult(new Intent(this, AudioSettingSpeakerActivity.class), 18);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case 6: // gain
			finish();
			startActivityForResult(new Intent(this, AudioSettingGainActivity.class), 18);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case 11: // time alignment
			finish();
			startActivityForResult(new Intent(this, AudioSettingTimeAlignmentActivity.class), 18);
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case 0xFE: // browser
			finish();
			break;
		case 3: // treble / bass
			break;
		default:
			break;
		}
	}
	/**
	 * Requests to open another settings screen are acted on only while this screen is in the
	 * foreground.
	 */
	@Override
	public void onOpenActyTaskChange(int nsubviewID) {
		if (m_bIsMyUI) {
			switchSubView(nsubviewID);
		}
	}

	/**
	 * This callback is not gated by m_bIsMyUI, so a disconnect closes this screen even while it is
	 * paused. The fault byte is not used.
	 */
	@Override
	public void onBTDisconnectChange(byte faultInfo) {
		close_and_to_home();
	}

	/**
	 * Saves 0xFE as the sub view id, sets RESULT_OK and finishes with the slide-left transition.
	 */
	public void close_and_to_home() {
		MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xFE);
		setResult(RESULT_OK, new Intent());
		this.finish();

		super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onBTStatusChange(int status) {
		if (m_bIsMyUI) {
			// Only status values 0 and 1 close the screen; any other status is ignored.
			if (status == 1 || status == 0) {
				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
						0xFE);

				setResult(RESULT_OK, new Intent());
				this.finish();

				super.overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);

			}
		}
	}

	/**
	 * Splits the byte into a flag in bit 7 and a value in the low seven bits. For example, 0x0C
	 * has flag 0, so it returns "120", while 0x85 has flag 1 and value 5, so it returns "5". The
	 * sign extension of negative bytes does not change the flag, because of the & 0x01.
	 */
	public String convertRangeValue(byte valueType) {
		int valueMark = (valueType >> 7) & 0x01;// high bit: 0 = value in tens, 1 = plain value
		int value = valueType & 0x7F;
		String str1 = "";
		if (valueMark == 0) {
			str1 = value * 10 + "";
		} else if (valueMark == 1) {
			str1 = value + "";
		}

		return str1;
	}

	/**
	 * The byte passed in is not used. The button is redrawn from the shared ap.audioAp.eqType.
	 */
	@Override
	public void onEqTypeChange(byte nValue) {
		displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
	}
	
	/**
	 * Wires the volume panel. Touching the first two layout areas hides it at once and stops the
	 * poll, while the third area consumes touches without acting on them. Finally the saved mute
	 * and volume are loaded and drawn.
	 */
	public void initVolumeLayout() {
		m_volTextView = (TextView) findViewById(R.id.vol_value);

		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
		m_Layout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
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
		m_Layout2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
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
		m_Layout3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});

		m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
		m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolMuteBtnDown = false;

					// Sends 0x06 with the current m_nMute value without changing it locally. The
					// icons change only when onMuteChange later stores a new value.
					byte[] text = new byte[] { 0x06, (byte) ((m_nMute) & 0xff) };
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(text);
					}

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1 * 1000);
				}
				return true;
			}
		});

		m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE)
					;
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					// Only a short tap counts. For example, a press released after 150 ms raises
					// the volume by one, capped at ap.audioAp.volMax, while one released after 600
					// ms leaves it unchanged. Both cases still save mute and volume and restart
					// the poll.
					if (System.currentTimeMillis() - m_lAddBtnDownTime < 400) {
						m_nVolume++;
						if (m_nVolume > ap.audioAp.volMax) {
							m_nVolume = ap.audioAp.volMax;
						}

						updateVolumeBar(m_nVolume);
					}
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value",
							m_nVolume);

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1 * 1000);
				}
				return true;
			}
		});

		m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE)
					;
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolSubBtnDown = false;
					// The short tap check here works the same way, but the volume is clamped at 0
					// instead of at the maximum.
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

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1 * 1000);
				}
				return true;
			}
		});

		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		// The SeekBar range is 0 to ap.audioAp.volMax, which is read once each time the layout is
		// built.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {
						// Programmatic setProgress calls also reach this method, and the flag
						// check keeps them from sending 0x07. updateVolumeMute then sets the same
						// progress again, which does not change it, so it does not call back into
						// this method.
						if (m_bVolSeekBarTouch) {
							m_nVolume = progress;
							m_BluetoothManager.SendVibate();

							byte[] text = new byte[] { 0x07, (byte) ((m_nVolume) & 0xff) };
							if (m_BluetoothManager != null) {
								m_BluetoothManager.write_with_crc(text);
							}

							MyUtils.WriteValueToSaveFile(context,
									"volume.value", m_nVolume);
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

		// The saved values must be read before updateVolumeMute draws them.
		readVolumeMute();
		updateVolumeMute();
		
	}
	
	/**
	 * Redraws the mute icons, the SeekBar position and the numeric text from the fields only,
	 * without sending anything. While muted the text is empty.
	 */
	public void updateVolumeMute() {
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
				: R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);
		m_volBtn
				.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
						: R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));
	}

	public void readVolumeMute() {
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"volume.value", 0);
	}

	// Sends the volume command and refreshes the volume controls.
	public void updateVolumeBar(int nVolume) {
		byte[] text = new byte[] { 0x07, (byte) (nVolume & 0xff) };
		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(text);
		}

		// The text below is drawn from the m_nVolume field, not from the parameter.
		m_volSeekBar.setProgress(nVolume);
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
				: R.drawable.vol_icon);
		m_volBtn
				.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
						: R.drawable.vol_title_icon);

		m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));
	}

	// Hides the volume panel after three idle seconds.
	private Handler m_VolumeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The volume is taken from arg1, sent and drawn through updateVolumeBar.
			case SEND_VOLUME_MSG: {
				int nVolume = msg.arg1;
				updateVolumeBar(nVolume);
			}
				break;
			// Each poll resets the count when the volume changed or a control is held, and
			// otherwise adds one. The poll posts itself again until the count reaches 3. For
			// example, after the panel opens at second 0, the first poll at second 1 resets the
			// count to 0, the polls at seconds 2, 3 and 4 raise it to 1, 2 and 3, and the panel
			// hides at second 4.
			case SAMPLE_DATA_CHANGE_MSG: {
				if (m_nVolume != m_nOldVolume) {
					m_nCount = 0;
				} else if (!m_bVolSeekBarTouch && !m_bVolAddBtnDown
						&& !m_bVolSubBtnDown && !m_bVolMuteBtnDown) {
					m_nCount++;
				} else {
					m_nCount = 0;
				}
				m_nOldVolume = m_nVolume;

				if (m_nCount < 3) {
					m_volumeLayout.setVisibility(View.VISIBLE);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1 * 1000);
				} else {
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The mute value is stored even while paused, but the views are redrawn only in the
	 * foreground. The parameter carries the mute value despite its name.
	 */
	public void onMuteChange(byte nVolume) {
		m_nMute = nVolume & 0xFF;
		if (m_bIsMyUI) {
			m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
					: R.drawable.vol_icon);
			m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
					: R.drawable.vol_title_icon);
			m_volTextView.setText((m_nMute == 1) ? "" : m_nVolume + "");
		}
	}

	/**
	 * While paused the new volume is dropped entirely, not even stored. In the foreground it opens
	 * the panel, draws the value and restarts the poll one second out.
	 */
	public void onVolumeChange(byte nVolume) {
		if (m_bIsMyUI) {
			openVolumeLayout();
			m_nVolume = nVolume & 0xFF;
			m_volSeekBar.setProgress(m_nVolume);
			m_volTextView.setText((m_nMute == 1) ? "" : m_nVolume + "");
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG,
					1 * 1000);
		}
	}

	/**
	 * Only INVISIBLE is changed to VISIBLE; a panel that is GONE stays hidden.
	 */
	public void openVolumeLayout() {
		if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes the low byte of each saved level on for display. A saved level of -3 becomes 0xFD,
	 * which is -3 as a byte.
	 */
	public void displayTrebleBass() {
		byte nTreble = (byte) (MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "eq.treble", 0) & 0xff);
		byte nBass = (byte) (MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "eq.bass", 0) & 0xff);
		displayCurrentTrebleBase(nTreble, nBass);
	}

	/**
	 * Sets the dial progress to the level plus 7, so -3 gives 4. Unlike the dial listeners, these
	 * labels have no trailing space. This path neither sends nor saves anything.
	 */
	public void displayCurrentTrebleBase(byte nTreble, byte nBass) {
		m_nTreble = ByteUtils.byteToInt(nTreble);
		m_nBass = ByteUtils.byteToInt(nBass);

		if (m_nTreble > 0) {
			m_treble_value.setText("+" + m_nTreble + "");
		} else if (m_nTreble == 0) {
			m_treble_value.setText(" " + m_nTreble + "");
		} else if (m_nTreble < 0) {
			m_treble_value.setText(m_nTreble + "");
		}
		m_treble_seekbar.setProgress(m_nTreble + 7);

		if (m_nBass > 0) {
			m_bass_value.setText("+" + m_nBass + "");
		} else if (m_nBass == 0) {
			m_bass_value.setText(" " + m_nBass + "");
		} else if (m_nBass < 0) {
			m_bass_value.setText(m_nBass + "");
		}
		m_bass_seekbar.setProgress(m_nBass + 7);
	}

	/**
	 * Reads treble from index 1 and bass from index 2, so the buffer needs at least three bytes.
	 * Index 0 is not used.
	 */
	@Override
	public void onTrebleBassChange(byte[] textBuf) {
		displayCurrentTrebleBase(textBuf[1], textBuf[2]);
	}

	/**
	 * Types 3 to 6 inflate a layout with that many slots, and any other type, including the
	 * default 0, gets the two-slot layout. findViewById can find the slot buttons only because the
	 * inflated item is added to the activity layout first. The min button is then looked up inside
	 * that item.
	 */
	public void prepareData(int type) {
		m_audio_menu_layout.removeAllViews();
		availableSettingBtn.clear();

		 LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.MATCH_PARENT,
			 LinearLayout.LayoutParams.MATCH_PARENT);

		m_audio_menu_layout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout ll_item = null;
		switch (type) {
		case 3: {
			ll_item = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_3, null);
			m_audio_menu_layout.addView(ll_item);

			audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);

			audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);

			audioSettingBtn3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);

			addAudioSettingButton();
		}
			break;
		case 4: {
			ll_item = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_4, null);
			m_audio_menu_layout.addView(ll_item);

			audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);

			audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);

			audioSettingBtn3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);

			audioSettingBtn4 = (ImageButton) findViewById(R.id.audio_setting_btn_4);
			availableSettingBtn.add(audioSettingBtn4);

			addAudioSettingButton();
		}
			break;
		case 5: {
			ll_item = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_5, null);
			m_audio_menu_layout.addView(ll_item);

			audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);

			audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);

			audioSettingBtn3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);

			audioSettingBtn4 = (ImageButton) findViewById(R.id.audio_setting_btn_4);
			availableSettingBtn.add(audioSettingBtn4);

			audioSettingBtn5 = (ImageButton) findViewById(R.id.audio_setting_btn_5);
			availableSettingBtn.add(audioSettingBtn5);

			addAudioSettingButton();
		}
			break;
		case 6: {
			ll_item = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_6, null);
			m_audio_menu_layout.addView(ll_item);

			audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);

			audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);

			audioSettingBtn3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);

			audioSettingBtn4 = (ImageButton) findViewById(R.id.audio_setting_btn_4);
			availableSettingBtn.add(audioSettingBtn4);

			audioSettingBtn5 = (ImageButton) findViewById(R.id.audio_setting_btn_5);
			availableSettingBtn.add(audioSettingBtn5);

			audioSettingBtn6 = (ImageButton) findViewById(R.id.audio_setting_btn_6);
			availableSettingBtn.add(audioSettingBtn6);

			addAudioSettingButton();
		}
			break;
		default: {
			ll_item = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_2, null);
			m_audio_menu_layout.addView(ll_item);

			audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);

			audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);

			addAudioSettingButton();
		}
			break;
		}

		m_min_menuBtn = (ImageButton) ll_item.findViewById(R.id.menu_min_btn);
		m_min_menuBtn.setOnClickListener(m_OnClickListener);
	}

	/**
	 * Each enabled "audio.setup.*" flag takes the first free slot, in a fixed order from eq
	 * through gain, and gives it an icon, an id and the shared click listener. The number of
	 * enabled flags must not exceed the slots prepareData created, because each one calls get(0).
	 */
	private void addAudioSettingButton() {
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.eq", 0) == 1) {
			ImageButton btn = availableSettingBtn.get(0);
			btn.setImageResource(R.drawable.audio_eq_setting);
			btn.setId(R.id.audio_eq_setting_btn);
			btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.treblebass", 0) == 1) {
			ImageButton btn = availableSettingBtn.get(0);
			btn.setImageResource(R.drawable.audio_eq_setting);
			btn.setId(R.id.audio_eq_setting_btn);
			btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.faba", 0) == 1) {
			ImageButton btn = availableSettingBtn.get(0);
			btn.setImageResource(R.drawable.audio_fad_bal_setting);
			btn.setId(R.id.audio_fad_bal_setting_btn);
			btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.zone", 0) == 1) {
			ImageButton btn = availableSettingBtn.get(0);
			btn.setImageResource(R.drawable.audio_fad_bal_setting);
			btn.setId(R.id.audio_fad_bal_setting_btn);
			btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.alignment", 0) == 1) {
			ImageButton btn = availableSettingBtn.get(0);
			btn.setImageResource(R.drawable.audio_time_alignment_setting);
			btn.setId(R.id.audio_alignment_setting_btn);
			btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.cross", 0) == 1) {
			ImageButton btn = availableSettingBtn.get(0);
			btn.setImageResource(R.drawable.audio_cross_over_setting);
			btn.setId(R.id.audio_cross_setting_btn);
			btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.loud", 0) == 1) {
			ImageButton btn = availableSettingBtn.get(0);
			btn.setImageResource(R.drawable.audio_sub_loud_setting);
			btn.setId(R.id.audio_sub_loud_setting_btn);
			btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"audio.setup.gain", 0) == 1) {
			ImageButton btn = availableSettingBtn.get(0);
			btn.setImageResource(R.drawable.gain_setting);
			btn.setId(R.id.setting_gain_btn);
			btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
	}

	/**
	 * Dispatches on the view id that addAudioSettingButton assigned. The min and EQ buttons only
	 * close the menu. The other buttons close it and send 0x05 followed by a byte equal to the
	 * switchSubView case of the matching screen, for example 0x01 for fader and balance and 0x0B
	 * for time alignment. The listener itself never starts an activity.
	 */
	public View.OnClickListener m_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_min_btn:
			case R.id.audio_eq_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
				m_audio_menu_layout.setVisibility(View.GONE);
				break;
			}
			case R.id.audio_fad_bal_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] text = new byte[] {0x05, 0x01};
				m_BluetoothManager.write_with_crc(text);
				break;
			}
			case R.id.audio_sub_loud_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] text = new byte[] {0x05, 0x04};
				m_BluetoothManager.write_with_crc(text);
				break;
			}
			case R.id.audio_cross_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] text = new byte[] {0x05, 0x0C};
				m_BluetoothManager.write_with_crc(text);
				break;
			}
			case R.id.audio_alignment_setting_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] text = new byte[] {0x05, 0x0B};
				m_BluetoothManager.write_with_crc(text);
				break;
			}
			case R.id.setting_gain_btn: {
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] text = new byte[] {0x05, 0x06};
				m_BluetoothManager.write_with_crc(text);
				break;
			}
			default: {
				break;
			}
			}
		}
	};
}
