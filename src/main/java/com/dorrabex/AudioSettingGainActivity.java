/*
 * Shows seven per-source gain sliders (disc, USB, radio, AUX, AV, BT, SD) and a pop-up volume
 * panel, and sends every change to a head unit through the BluetoothManager singleton as short
 * byte frames passed to write_with_crc. Gain positions run from 0 to 6 and are shown as −3…+3;
 * they are kept in the m_n*Gain_Val fields, loaded from the MyUtils save file by readGainValue,
 * pushed to the views by initActivity or updateGainValue, and written back by saveGainValue in
 * onStop and onConfigurationChanged. Values the unit reports arrive through the gain, volume and
 * mute callbacks. Mode, sub-view and Bluetooth status callbacks close this screen or open another
 * one, mostly only while m_bIsMyUI says it is in the foreground. A slide-in menu, whose buttons
 * are chosen from saved audio.setup.* flags, sends the command that opens the other audio setting
 * screens.
 */
package com.dorrabex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * The activity implements all the BluetoothManager callback interfaces itself, so onStart can
 * register this one instance for each of them. It is also the single SeekBar listener for every
 * gain bar, and onProgressChanged tells them apart by view id.
 */
public class AudioSettingGainActivity extends Activity implements
		BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener,
		BluetoothManager.OnMuteChangeListener,
		BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnSubViewChangeListener,
		BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnVolumeChangeListener,
		BluetoothManager.OnSingleGainValueListener, BluetoothManager.OnAllGainValueListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Set to this in onCreate before initActivity runs, so every MyUtils read and write made while
	 * the views are built has a context.
	 */
	private Context context;
	/**
	 * Application object, cast in onCreate; its audioAp.volMax gives the top of the volume bar and
	 * the upper clamp for the add button.
	 */
	private Ap ap;

	/**
	 * True only between onResume and onPause, and cleared again in onStop. Mode, sub-view, mute,
	 * volume and status callbacks check it, so a callback that arrives while this screen is hidden
	 * does not finish it, start another screen or touch its views.
	 */
	private boolean m_bIsMyUI = false;

	private String TAG = "gain";

	/**
	 * Slide-in and slide-out animations for the audio menu; their listeners hide the menu-open
	 * button as the menu comes in and show it again as the menu leaves.
	 */
	TranslateAnimation m_translateAnimation_IN;
	TranslateAnimation m_translateAnimation_OUT;
	RotateAnimation m_animation;

	private BluetoothManager m_BluetoothManager = null;

	private SeekBar m_gainDisc_SeekBar = null;
	private SeekBar m_gainUsb_SeekBar = null;
	private SeekBar m_gainRadio_SeekBar = null;
	private SeekBar m_gainAux_SeekBar = null;
	private SeekBar m_gainAV_SeekBar = null;
	private SeekBar m_gainBT_SeekBar = null;
	private SeekBar m_gainSD_SeekBar = null;
	private TextView m_gainDisc_TextView = null;
	private TextView m_gainUsb_TextView = null;
	private TextView m_gainRadio_TextView = null;
	private TextView m_gainAuxin_TextView = null;
	private TextView m_gainAVin_TextView = null;
	private TextView m_gainBT_TextView = null;
	private TextView m_gainSD_TextView = null;
	private TextView m_gainSD_Name = null;
	private LinearLayout m_gainSD_Layout = null;
	private TextView m_gainDisc_Name = null;
	private LinearLayout m_gainDisc_Layout = null;
	private int m_nProductType = 0;
	/**
	 * Current position of each gain bar, 0 to 6, where 3 is shown as "0". These are the values
	 * that saveGainValue stores and readGainValue loads under the gain.*.value keys.
	 */
	private int m_nDiscGain_Val = 0;
	private int m_nUsbGain_Val = 0;
	private int m_nRadioGain_Val = 0;
	private int m_nAuxinGain_Val = 0;
	private int m_nAvinGain_Val = 0;
	private int m_nBTGain_Val = 0;
	private int m_nSDGain_Val = 0;
	/**
	 * Last gain value this screen sent for each source. They start at -1, which no bar position
	 * can equal, so the first user move on each bar always sends.
	 */
	private int m_nOldDiscGain_Val = -1;
	private int m_nOldUsbGain_Val = -1;
	private int m_nOldRadioGain_Val = -1;
	private int m_nOldAuxinGain_Val = -1;
	private int m_nOldAvinGain_Val = -1;
	private int m_nOldBTGain_Val = -1;
	private int m_nOldSDGain_Val = -1;

	private int m_nParent_UI = 0;

	// 控件相关变量定义
	private ImageButton m_volBtn = null;
	private ImageButton m_volMuteBtn = null;
	private ImageButton m_volSubBtn = null;
	private ImageButton m_volAddBtn = null;
	private ImageButton m_resetBtn = null;
	private ImageButton m_exitBtn = null;
	private SeekBar m_volSeekBar = null;
	private LinearLayout m_volumeLayout = null;
	private TextView m_volTextView = null;
	private LinearLayout m_Layout1 = null;
	private LinearLayout m_Layout2 = null;
	private LinearLayout m_Layout3 = null;

	private LinearLayout m_audio_menu_layout = null;
	private ImageButton m_max_menuBtn = null;
	private ImageButton m_min_menuBtn = null;
	private ImageButton m_eq_Btn = null;
	private ImageButton m_fad_bal_Btn = null;
	private ImageButton m_sub_loud_Btn = null;
	private ImageButton m_gainBtn = null;

	/**
	 * True while the user drags the volume thumb. The volume bar's listener sends only while this
	 * is set, so setProgress calls from code do not send the volume back to the unit. It also
	 * keeps the auto-hide counter at zero during a drag.
	 */
	private boolean m_bVolSeekBarTouch = false;

	/**
	 * Press start times for the add and subtract buttons; the release compares against them to
	 * tell a tap from a hold.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;

	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;

	private boolean m_bVolMuteBtnDown = false;

	/**
	 * m_nOldVolume is the volume seen at the previous auto-hide tick, and m_nCount counts ticks in
	 * a row with no change and no control held.
	 */
	private int m_nOldMute = 0;
	private int m_nOldVolume = 0;
	private int m_nMute = 0;
	private int m_nVolume = 0;
	private int m_nCount = 0;

	/**
	 * Message codes for m_VolumeHandler. SEND_VOLUME_MSG carries a volume in arg1;
	 * SAMPLE_DATA_CHANGE_MSG is the one-second auto-hide tick for the volume panel.
	 */
	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;

	/**
	 * Runs on the thread that created the activity. The tick message reschedules itself every 1000
	 * ms while the panel stays open. Every place that restarts it calls removeMessages first, so
	 * only one tick is pending at a time.
	 */
	private Handler m_VolumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_VOLUME_MSG:
				int send_volume = msg.arg1;
				updateVolumeBar(send_volume);
				break;
			case SAMPLE_DATA_CHANGE_MSG:

				// A volume change since the last tick resets the idle count. With no change, a
				// held mute, add or subtract button or a dragged volume bar also resets it; only a
				// tick with none of these counts as idle.
				if (m_nVolume != m_nOldVolume)
					m_nCount = 0;
				else {
					if (m_bVolSeekBarTouch || m_bVolAddBtnDown
							|| m_bVolSubBtnDown || m_bVolMuteBtnDown) {
						m_nCount = 0;
					} else {
						m_nCount++;
					}
				}
				m_nOldVolume = m_nVolume;

				// Trace: once the volume stops moving and nothing is held, ticks one, two and
				// three raise the count to 1, 2 and 3. On the third tick the count is no longer
				// under 3, so the panel hides about three seconds after the last activity and no
				// further tick is queued.
				if (m_nCount < 3) {
					m_volumeLayout.setVisibility(View.VISIBLE);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				} else {
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * finish() only asks the system to close the activity and does not return from onCreate.
	 * initActivity therefore still runs when Bluetooth is missing or off, so the views exist for
	 * any lifecycle callbacks that run before teardown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "++ onCreate ++");
		this.context = this;
		this.ap = (Ap) this.getApplicationContext();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			finish();
		}
		initActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checks stored navigation state first, then registers for BluetoothManager callbacks, then
	 * reloads the gains from storage.
	 */
	@Override
	public void onStart() {
		super.onStart();
		int nFilePara = 0;
		// -----读手机信息 从main 判断--------------------------------------
		nFilePara = MyUtils.ReadSaveValue(this.context, AppGlobal.SAVE_PATH,
				"current.main.view.id", -1);
		// switchMode cases 0 and 160 store 0xA0 (160) as the main view id, and this check closes
		// any gain screen that starts after that. With the -1 default the low byte is 0xff, which
		// does not match, so the screen stays open.
		if (ByteUtils.byteToUInt((byte) (nFilePara & 0xff)) == 0xA0) {
			finish();
		}
		// ----读手机信息 从sub 判断-------------------------------------
		nFilePara = MyUtils.ReadSaveValue(this.context, AppGlobal.SAVE_PATH,
				"current.sub.view.id", -1);
		// Only the low byte is used. With the -1 default it becomes 255, which falls into the
		// default case of switchSubView and does nothing; 254 finishes this screen. Other stored
		// ids open the matching audio screen.
		int subViewId = ByteUtils.byteToUInt((byte) (nFilePara & 0xff));
		if (subViewId != 0x06) {
			this.switchSubView(subViewId);
		}
		// Registration is repeated on every onStart, so this instance becomes the current listener
		// again after another screen has registered itself. If getInstance returns null, no
		// callbacks arrive and the null-checked writes in onProgressChanged are skipped.
		m_BluetoothManager = BluetoothManager.getInstance();
		if (m_BluetoothManager != null) {
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonOpenActyTaskListener(this);
			m_BluetoothManager.setonSubViewChangeListener(this);
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonSingleGainValueListener(this);
			m_BluetoothManager.setonAllGainValueListener(this);
		}

		// Reads the saved values into the fields and then pushes them to the bars and labels, so
		// values saved by onStop are shown again when the screen comes back.
		readGainValue();
		updateGainValue();
	}

	/**
	 * Saves the gains before the screen may finish. When the screen is off the activity closes, so
	 * the next time it opens it is rebuilt from storage.
	 */
	@Override
	public void onStop() {
		m_bIsMyUI = false;
		saveGainValue();
		PowerManager pm = (PowerManager) this
				.getSystemService(context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			finish();
		}
		super.onStop();
	}

	/**
	 * Builds the whole screen from the layout. It runs from onCreate and again from
	 * onConfigurationChanged. Gains are read first because each bar and label is primed from the
	 * fields. It finds m_volBtn before calling initVolumeLayout, which needs it through
	 * updateVolumeMute.
	 */
	public void initActivity() {
		setContentView(R.layout.audio_setting_gain);
		readGainValue();
		m_exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
		m_exitBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Beeps on press. On release it sends the two-byte exit frame and stores 0xfe as
				// the sub-view id, the same value 254 that onSubViewChange and switchSubView
				// answer by finishing. Returning false leaves the event unconsumed, so the
				// button's own touch handling still runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					byte[] data = { 0x03, 0x5B };
					m_BluetoothManager.write_with_crc(data);
					MyUtils.WriteValueToSaveFile(context,
							"current.sub.view.id", 0xfe);
				}
				return false;
			}
		});
		m_animation = ScreenUtils.getRotateAnimation();
		m_translateAnimation_IN = ScreenUtils.getTranslateAnimation_R2L();
		// The slide-in hides the menu-open button as soon as the menu starts moving in.
		m_translateAnimation_IN.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				m_max_menuBtn.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		m_translateAnimation_OUT = ScreenUtils.getTranslateAnimation_L2R();
		// The slide-out brings the menu-open button back as soon as the menu starts leaving.
		m_translateAnimation_OUT.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				m_max_menuBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		m_audio_menu_layout = (LinearLayout) findViewById(R.id.audio_menu_layout);
		// The saved product type decides how many button slots prepareData puts in the menu: 3 to
		// 6 slots, or 2 for any other value, including the default 0. prepareData needs
		// m_audio_menu_layout, so the lookup above must come first.
		int nProductType = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "audio.setup.type", 0);
		prepareData(nProductType);
		// The menu starts hidden; the menu-open button's release shows it and slides it in.
		m_audio_menu_layout.setVisibility(View.INVISIBLE);
		m_audio_menu_layout
				.setOnTouchListener(new LinearLayout.OnTouchListener() {

					// MotionEvent.ACTION_DOWN and KeyEvent.ACTION_DOWN are both 0, so this
					// comparison works. Claiming the down event keeps taps on the open menu's
					// background from reaching the views behind it.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// consume only the down event
						return event.getAction() == KeyEvent.ACTION_DOWN;
					}

				});
		m_max_menuBtn = (ImageButton) findViewById(R.id.menu_max_btn);
		m_max_menuBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Beeps on press. On release it makes the menu visible before starting the
				// slide-in, because an animation on an invisible view would not be seen.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_audio_menu_layout.setVisibility(View.VISIBLE);
					m_audio_menu_layout.startAnimation(m_translateAnimation_IN);
				}
				return false;
			}
		});

		m_resetBtn = (ImageButton) findViewById(R.id.gain_reset_btn);
		m_resetBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release it sends the two-byte reset frame. Nothing here moves the sliders;
				// they change only when the unit reports gains through onSingleGainValueChange or
				// onAllGainValueChange.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					byte[] data = { 0x0003, 0x78 };
					m_BluetoothManager.write_with_crc(data);
				}
				return false;
			}
		});
		m_gainDisc_TextView = (TextView) findViewById(R.id.gain_disk_txtview);
		m_gainUsb_TextView = (TextView) findViewById(R.id.gain_usb_txtview);
		m_gainRadio_TextView = (TextView) findViewById(R.id.gain_radio_txtview);
		m_gainAuxin_TextView = (TextView) findViewById(R.id.gain_auxin_txtview);
		m_gainAVin_TextView = (TextView) findViewById(R.id.gain_avin_txtview);
		m_gainBT_TextView = (TextView) findViewById(R.id.gain_bt_txtview);
		m_gainSD_TextView = (TextView) findViewById(R.id.gain_sd_txtview);

		m_gainDisc_SeekBar = (SeekBar) findViewById(R.id.gain_disk_seek_bar);
		// Every gain bar has 7 steps. The label is progress − 3, with "+" added only above zero: 5
		// gives "+2", 3 gives "0", 0 gives "-3". The listener is attached after setProgress, so
		// priming the bar does not call onProgressChanged.
		m_gainDisc_SeekBar.setMax(6);
		m_gainDisc_SeekBar.setProgress(m_nDiscGain_Val);
		String disksSCalevalue = "";
		if (m_nDiscGain_Val - 3 > 0) {
			disksSCalevalue = "+"
					+ Integer.toString(m_nDiscGain_Val - 3);
		} else {
			disksSCalevalue = Integer.toString(m_nDiscGain_Val - 3);
		}
		m_gainDisc_TextView.setText(disksSCalevalue);
		m_gainDisc_SeekBar.setOnSeekBarChangeListener(this);
		m_gainDisc_Layout = (LinearLayout) findViewById(R.id.gain_disc_layout);
		m_gainDisc_Name = (TextView) findViewById(R.id.gain_disc_name);

		m_gainUsb_SeekBar = (SeekBar) findViewById(R.id.gain_usb_seek_bar);
		m_gainUsb_SeekBar.setMax(6);
		m_gainUsb_SeekBar.setProgress(m_nUsbGain_Val);
		String usbSCalevalue = "";
		if (m_nUsbGain_Val - 3 > 0) {
			usbSCalevalue = "+"
					+ Integer.toString(m_nUsbGain_Val - 3);
		} else {
			usbSCalevalue = Integer.toString(m_nUsbGain_Val - 3);
		}
		m_gainUsb_TextView.setText(usbSCalevalue);
		m_gainUsb_SeekBar.setOnSeekBarChangeListener(this);

		m_gainRadio_SeekBar = (SeekBar) findViewById(R.id.gain_radio_seek_bar);
		m_gainRadio_SeekBar.setMax(6);
		m_gainRadio_SeekBar.setProgress(m_nRadioGain_Val);
		String radioSCalevalue = "";
		if (m_nRadioGain_Val - 3 > 0) {
			radioSCalevalue = "+"
					+ Integer.toString(m_nRadioGain_Val - 3);
		} else {
			radioSCalevalue = Integer.toString(m_nRadioGain_Val - 3);
		}
		m_gainRadio_TextView.setText(radioSCalevalue);
		m_gainRadio_SeekBar.setOnSeekBarChangeListener(this);

		m_gainAux_SeekBar = (SeekBar) findViewById(R.id.gain_auxin_seek_bar);
		m_gainAux_SeekBar.setMax(6);
		m_gainAux_SeekBar.setProgress(m_nAuxinGain_Val);
		String auxSCalevalue = "";
		if (m_nAuxinGain_Val - 3 > 0) {
			auxSCalevalue = "+"
					+ Integer.toString(m_nAuxinGain_Val - 3);
		} else {
			auxSCalevalue = Integer.toString(m_nAuxinGain_Val - 3);
		}
		m_gainAuxin_TextView.setText(auxSCalevalue);
		m_gainAux_SeekBar.setOnSeekBarChangeListener(this);
		m_gainAV_SeekBar = (SeekBar) findViewById(R.id.gain_avin_seek_bar);
		m_gainAV_SeekBar.setMax(6);
		m_gainAV_SeekBar.setProgress(m_nAvinGain_Val);
		String avSCalevalue = "";
		if (m_nAvinGain_Val - 3 > 0) {
			avSCalevalue = "+"
					+ Integer.toString(m_nAvinGain_Val - 3);
		} else {
			avSCalevalue = Integer.toString(m_nAvinGain_Val - 3);
		}
		m_gainAVin_TextView.setText(avSCalevalue);
		m_gainAV_SeekBar.setOnSeekBarChangeListener(this);
		m_gainBT_SeekBar = (SeekBar) findViewById(R.id.gain_bt_seek_bar);
		m_gainBT_SeekBar.setMax(6);
		m_gainBT_SeekBar.setProgress(m_nBTGain_Val);
		String btSCalevalue = "";
		if (m_nBTGain_Val - 3 > 0) {
			btSCalevalue = "+"
					+ Integer.toString(m_nBTGain_Val - 3);
		} else {
			btSCalevalue = Integer.toString(m_nBTGain_Val - 3);
		}
		m_gainBT_TextView.setText(btSCalevalue);
		m_gainBT_SeekBar.setOnSeekBarChangeListener(this);

		// The SD bar gets its max and listener here, but its position is set in the support.card
		// branch below, after the listener is attached.
		m_gainSD_SeekBar = (SeekBar) findViewById(R.id.gain_sd_seek_bar);
		m_gainSD_SeekBar.setMax(6);

		String sdSCalevalue = "";
		if (m_nSDGain_Val - 3 > 0) {
			sdSCalevalue = "+"
					+ Integer.toString(m_nSDGain_Val - 3);
		} else {
			sdSCalevalue = Integer.toString(m_nSDGain_Val - 3);
		}
		m_gainSD_TextView.setText(sdSCalevalue);
		m_gainSD_SeekBar.setOnSeekBarChangeListener(this);
		m_gainSD_Layout = (LinearLayout) findViewById(R.id.gain_sd_layout);
		m_gainSD_Name = (TextView) findViewById(R.id.gain_sd_name);
		// -----------deal support sd card---------------------
		Drawable disableImage = null;
		// support.card 0 makes the SD row fully transparent, swaps in the disabled thumb, forces
		// the bar to 3 and disables it. The listener is already attached, so setProgress(3) runs
		// onProgressChanged with fromUser false whenever the bar was not at 3. That sets
		// m_nSDGain_Val to 3 and the label to "0" without sending anything.
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"support.card", 0) == 0) {
			m_gainSD_Name
					.setTextColor(android.graphics.Color.rgb(64, 64, 64));
			m_gainSD_Name.setAlpha(0);
			m_gainSD_TextView
					.setTextColor(android.graphics.Color.rgb(64, 64, 64));
			m_gainSD_TextView.setAlpha(0);
			disableImage = getResources().getDrawable(R.drawable.thumb_disable);
			m_gainSD_SeekBar.setThumb(disableImage);
			m_gainSD_SeekBar.setProgress(3);
			m_gainSD_SeekBar.setEnabled(false);
			m_gainSD_Layout.setEnabled(false);
		} else {
			m_gainSD_Layout.setVisibility(View.VISIBLE);
			m_gainSD_Layout.setEnabled(true);
			m_gainSD_Name.setTextColor(0xffffffff);
			m_gainSD_Name.setAlpha(1.0f);
			m_gainSD_TextView.setTextColor(0xffffffff);
			m_gainSD_TextView.setAlpha(1.0f);
			disableImage = getResources().getDrawable(R.drawable.thumb_normal);
			m_gainSD_SeekBar.setThumb(disableImage);
			m_gainSD_SeekBar.setThumbOffset(0);
			m_gainSD_SeekBar.setProgress(m_nSDGain_Val);
			m_gainSD_SeekBar.setEnabled(true);
		}
		m_gainBtn = (ImageButton) findViewById(R.id.setting_gain_btn);
		m_sub_loud_Btn = (ImageButton) findViewById(R.id.audio_sub_loud_setting_btn);
		// The gain and sub-loud buttons are disabled and dimmed. ImageView.setAlpha(int) takes 0
		// to 255, so 64 is about a quarter opacity.
		m_gainBtn.setEnabled(false);
		m_sub_loud_Btn.setEnabled(false);
		m_gainBtn.setAlpha(64);
		m_sub_loud_Btn.setAlpha(64);

		m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
		// The volume panel stays hidden until the volume button is released or onVolumeChange
		// arrives.
		m_volumeLayout.setVisibility(View.INVISIBLE);
		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0);

		// The title volume icon reflects the saved mute state; only a value of exactly 1 counts as
		// muted.
		m_volBtn.setBackgroundResource((m_nMute == 1 ? R.drawable.vol_title_mute_icon
				: R.drawable.vol_title_icon));
		m_volBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release the panel opens. m_nOldVolume is set to 0xff so the first tick sees a
				// change and resets the idle count, unless the volume itself is 255. The tick is
				// restarted, which gives the panel at least four seconds before it hides.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					openVolumeLayout();
					m_nOldVolume = 0xff;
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
	 * Back sends the same exit frame and 0xfe marker as the quit button, stops the auto-hide tick,
	 * and finishes with the slide transition. The key is still passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			byte[] data = { 0x03, 0x5B };
			m_BluetoothManager.write_with_crc(data);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks the screen as foreground so the gated callbacks start acting.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}

	/**
	 * Clears the foreground flag so callbacks stop changing this screen while it is covered.
	 */
	@Override
	public synchronized void onPause() {
		super.onPause();
		m_bIsMyUI = false;
	}

	/**
	 * Saving first matters because initActivity reads the gains back from storage. Without it, the
	 * rebuilt bars would show the last saved values instead of the ones on screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		saveGainValue();
		initActivity();
	}

	/**
	 * Each numbered case sends an empty frame, stores 0xfe as the sub-view id and finishes this
	 * screen. Cases 1 to 8 also set RESULT_OK and start another activity in a new task: 1
	 * RadioActivity, 2 CdPlayActivity, 3 and 4 UsbPlayActivity, 5 StreamPlayActivity, 6
	 * AuxInActivity, 7 AvInActivity, 8 SxmSimpleActivity. Any other mode does nothing.
	 */
	public void switchMode(int nMode) {
		switch (nMode) {
		case 1:
			byte vData1[] = {};
			m_BluetoothManager.write_with_crc(vData1);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			// setResult comes before finish so the caller receives RESULT_OK when this activity
			// closes.
			setResult(RESULT_OK, new Intent());
			finish();
			Intent result1Intent = new Intent();
			result1Intent.setClass(this.context, RadioActivity.class);
			result1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(result1Intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 2:
			byte vData2[] = {};
			m_BluetoothManager.write_with_crc(vData2);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			Intent result2Intent = new Intent();
			result2Intent.setClass(this.context, CdPlayActivity.class);
			result2Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(result2Intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 3:
		case 4:
			byte vData3[] = {};
			m_BluetoothManager.write_with_crc(vData3);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			Intent result3Intent = new Intent();
			result3Intent.setClass(this.context, UsbPlayActivity.class);
			result3Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(result3Intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 5:
			byte vData4[] = {};
			m_BluetoothManager.write_with_crc(vData4);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			Intent result4Intent = new Intent();
			result4Intent.setClass(this.context, StreamPlayActivity.class);
			result4Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(result4Intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 6:
			byte vData5[] = {};
			m_BluetoothManager.write_with_crc(vData5);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			Intent result5Intent = new Intent();
			result5Intent.setClass(this.context, AuxInActivity.class);
			result5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(result5Intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 7:
			byte vDataAv[] = {};
			m_BluetoothManager.write_with_crc(vDataAv);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			Intent resultavIntent = new Intent();
			resultavIntent.setClass(this.context, AvInActivity.class);
			resultavIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(resultavIntent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 8:
			byte vDataSxm[] = {};
			m_BluetoothManager.write_with_crc(vDataSxm);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			setResult(RESULT_OK, new Intent());
			finish();
			Intent resultsxmIntent = new Intent();
			resultsxmIntent.setClass(this.context, SxmSimpleActivity.class);
			resultsxmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(resultsxmIntent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		// 0 and 160 open nothing new. They also store 0xA0 (160) as the main view id, which makes
		// onStart finish any gain screen started afterwards.
		case 0:
		case 160:
			byte vData6[] = {};
			m_BluetoothManager.write_with_crc(vData6);
			MyUtils.WriteValueToSaveFile(context,
					"current.sub.view.id", 0xfe);
			MyUtils.WriteValueToSaveFile(context,
					"current.main.view.id", 0xA0);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		}
	}

	/**
	 * Mode changes are acted on only while this screen is in the foreground; otherwise they are
	 * logged and dropped.
	 */
	@Override
	public void onSwitchModeChange(int nMode) {
		Log.e(TAG, "onSwitchModeChange nMode = " + nMode + ""
				+ this.m_bIsMyUI);

		if (this.m_bIsMyUI == true) {
			switchMode(nMode);
		}
	}

	/**
	 * Only sub-view 254 (0xfe, the value the exit paths store) has an effect: the screen finishes
	 * with the slide transition. It is ignored while the screen is not in the foreground.
	 */
	@Override
	public void onSubViewChange(int nSubView) {
		Log.e(TAG, "onSubViewChange mode = " + nSubView + ""
				+ this.m_bIsMyUI);
		if (this.m_bIsMyUI == true) {
			switch (nSubView) {
			case 254:
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Closes this screen and opens the audio screen for the given id with request code 0x12: 0 EQ,
	 * 1 fader/balance, 2 zone balance, 3 treble/bass, 4 sub/loud, 11 time alignment, 12 to 14
	 * speaker. 254 only finishes this screen; any other id, including 6, changes nothing.
	 */
	public void switchSubView(int nSubView) {
		switch (nSubView) {
		case 0:
			finish();
			Intent result_eq = new Intent();
			result_eq.setClass(this, AudioSettingEqActivity.class);
			startActivityForResult(result_eq, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 1:
			finish();
			Intent result_fa = new Intent();
			result_fa.setClass(this, AudioSettingFadBalActivity.class);
			startActivityForResult(result_fa, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 2:
			finish();
			Intent result_zone = new Intent();
			result_zone.setClass(this, AudioSettingZoneBalanceActivity.class);
			startActivityForResult(result_zone, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 3:
			finish();
			Intent result_bt = new Intent();
			result_bt.setClass(this, AudioSettingTrebleBassActivity.class);
			startActivityForResult(result_bt, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 4:
			finish();
			Intent result_loud = new Intent();
			result_loud.setClass(this, AudioSettingSubLoudActivity.class);
			startActivityForResult(result_loud, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 11:
			finish();
			Intent result_ta = new Intent();
			result_ta.setClass(this,
					AudioSettingTimeAlignmentActivity.class);
			startActivityForResult(result_ta, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 12:
		case 13:
		case 14:
			finish();
			Intent result_speaker = new Intent();
			result_speaker.setClass(this,
					AudioSettingSpeakerActivity.class);
			startActivityForResult(result_speaker, 0x12);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case 254:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sub-view requests from the unit are routed through switchSubView only while this screen is
	 * in the foreground.
	 */
	@Override
	public void onOpenActyTaskChange(int nSubView) {
		if (this.m_bIsMyUI == true) {
			switchSubView(nSubView);
		}
	}

	/**
	 * The byte is masked to 0–255 and stored even when the screen is hidden, so updateVolumeBar
	 * and the volume callbacks use the latest state later. Views change only while the screen is
	 * visible, and the number label is blanked while muted: mute 1 shows "", mute 0 at volume 12
	 * shows "12".
	 */
	@Override
	public void onMuteChange(byte nMute) {
		m_nMute = (int) nMute & 0xff;

		if (m_bIsMyUI) {
			m_volMuteBtn
					.setImageResource((m_nMute == 1 ? R.drawable.vol_mute_icon
							: R.drawable.vol_icon));
			m_volBtn
					.setBackgroundResource((m_nMute == 1 ? R.drawable.vol_title_mute_icon
							: R.drawable.vol_title_icon));

			m_volTextView.setText(m_nMute != 1 ? m_nVolume + "" : "");
		}
	}

	/**
	 * setProgress runs onProgressChanged with fromUser false whenever the position changes. That
	 * updates the matching gain field and label but sends nothing back, because sending requires
	 * fromUser.
	 */
	@Override
	public void onSingleGainValueChange(byte[] data) {
		// data: 0x28, the source (1 radio, 2 disc, 3 USB, 4 SD, 5 BT, 6 AUX, 7 AV), its gain
		SeekBar[] bars = { m_gainRadio_SeekBar, m_gainDisc_SeekBar, m_gainUsb_SeekBar,
				m_gainSD_SeekBar, m_gainBT_SeekBar, m_gainAux_SeekBar, m_gainAV_SeekBar };
		// The array order matches the source numbers onProgressChanged puts in its 0x14 frames
		// (radio 1, disc 2, USB 3, SD 4, BT 5, AUX 6, AV 7). Sources 0 or above 7 are ignored, and
		// SeekBar clamps gains outside 0..6 into range.
		if (data[1] >= 1 && data[1] <= bars.length) {
			bars[data[1] - 1].setProgress(data[2]);
		}
	}

	/**
	 * The array must hold at least 8 bytes: gains at indexes 1 to 7. Each gain is repacked as a
	 * single-source message, so the bar mapping and the side effects match
	 * onSingleGainValueChange. data[0] is passed along but not used there.
	 */
	@Override
	public void onAllGainValueChange(byte[] data) {
		// data: 0x29, then the gains of the sources in the order above
		for (int i = 1; i <= 7; i++) {
			onSingleGainValueChange(new byte[] { data[0], (byte) i, data[i] });
		}
	}

	/**
	 * Only while the screen is visible: the panel opens, the masked volume is stored and shown,
	 * and the auto-hide tick restarts. Because m_bVolSeekBarTouch is false unless the user is
	 * dragging, setProgress here does not send the volume back.
	 */
	@Override
	public void onVolumeChange(byte nVolume) {
		if (m_bIsMyUI) {
			openVolumeLayout();
			m_nVolume = (int) nVolume & 0xff;
			m_volSeekBar.setProgress(m_nVolume);
			m_volTextView.setText(m_nMute != 1 ? m_nVolume + "" : "");

			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG,
					1000);
		}
	}

	/**
	 * Each gain bar stores its position and relabels itself on every change, whether from the user
	 * or from code. A 0x14 frame of source number and position is sent only for user moves whose
	 * value differs from the last one this screen sent.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar.getId() == R.id.gain_disk_seek_bar) {
			// 0x14: the source, numbered as in the unit's 0x28, and its gain
			byte vData[] = { 0x14, 0x02, (byte) progress };
			m_nDiscGain_Val = progress;
			String disksSCalevalue = "";
			if (m_nDiscGain_Val - 3 > 0) {
				disksSCalevalue = "+"
						+ Integer
								.toString(m_nDiscGain_Val - 3);
			} else {
				disksSCalevalue = Integer
						.toString(m_nDiscGain_Val - 3);
			}
			m_gainDisc_TextView.setText(disksSCalevalue);
			// A drag fires this callback many times. Comparing against m_nOld*Gain_Val sends each
			// new position once instead of resending one that was just sent.
			if (fromUser && m_nDiscGain_Val != m_nOldDiscGain_Val) {

				if (m_BluetoothManager != null) {
					m_BluetoothManager.write_with_crc(vData);
				}
				m_nOldDiscGain_Val = m_nDiscGain_Val;
			}
		} else if (seekBar.getId() == R.id.gain_usb_seek_bar) {
			byte vData[] = { 0x14, 0x03, (byte) progress };
			m_nUsbGain_Val = progress;
			String usbSCalevalue = "";
			if (m_nUsbGain_Val - 3 > 0) {
				usbSCalevalue = "+"
						+ Integer
								.toString(m_nUsbGain_Val - 3);
			} else {
				usbSCalevalue = Integer
						.toString(m_nUsbGain_Val - 3);
			}
			m_gainUsb_TextView.setText(usbSCalevalue);
			if (fromUser && m_nUsbGain_Val != m_nOldUsbGain_Val) {

				if (m_BluetoothManager != null) {
					m_BluetoothManager.write_with_crc(vData);
				}
				m_nOldUsbGain_Val = m_nUsbGain_Val;
			}
		} else if (seekBar.getId() == R.id.gain_radio_seek_bar) {
			byte vData[] = { 0x14, 0x01, (byte) progress };
			m_nRadioGain_Val = progress;
			String radioSCalevalue = "";
			if (m_nRadioGain_Val - 3 > 0) {
				radioSCalevalue = "+"
						+ Integer.toString(m_nRadioGain_Val - 3);
			} else {
				radioSCalevalue = Integer
						.toString(m_nRadioGain_Val - 3);
			}
			m_gainRadio_TextView.setText(radioSCalevalue);
			if (fromUser && m_nRadioGain_Val != m_nOldRadioGain_Val) {

				if (m_BluetoothManager != null) {
					m_BluetoothManager.write_with_crc(vData);
				}
				m_nOldRadioGain_Val = m_nRadioGain_Val;
			}
		} else if (seekBar.getId() == R.id.gain_auxin_seek_bar) {

			byte vData[] = { 0x14, 0x06, (byte) progress };
			m_nAuxinGain_Val = progress;
			String auxSCalevalue = "";
			if (m_nAuxinGain_Val - 3 > 0) {
				auxSCalevalue = "+"
						+ Integer
								.toString(m_nAuxinGain_Val - 3);
			} else {
				auxSCalevalue = Integer
						.toString(m_nAuxinGain_Val - 3);
			}
			m_gainAuxin_TextView.setText(auxSCalevalue);
			if (fromUser && m_nAuxinGain_Val != m_nOldAuxinGain_Val) {

				if (m_BluetoothManager != null) {
					m_BluetoothManager.write_with_crc(vData);
				}
				m_nOldAuxinGain_Val = m_nAuxinGain_Val;
			}
		} else if (seekBar.getId() == R.id.gain_avin_seek_bar) {

			byte vData[] = { 0x14, 0x07, (byte) progress };
			m_nAvinGain_Val = progress;
			String avinSCalevalue = "";
			if (m_nAvinGain_Val - 3 > 0) {
				avinSCalevalue = "+"
						+ Integer.toString(m_nAvinGain_Val - 3);
			} else {
				avinSCalevalue = Integer.toString(m_nAvinGain_Val - 3);
			}
			m_gainAVin_TextView.setText(avinSCalevalue);
			if (fromUser && m_nAvinGain_Val != m_nOldAvinGain_Val) {
				if (m_BluetoothManager != null) {
					m_BluetoothManager.write_with_crc(vData);
				}
				m_nOldAvinGain_Val = m_nAvinGain_Val;
			}
		} else if (seekBar.getId() == R.id.gain_bt_seek_bar) {
			byte vData[] = { 0x14, 0x05, (byte) progress };
			m_nBTGain_Val = progress;
			String btSCalevalue = "";
			if (m_nBTGain_Val - 3 > 0) {
				btSCalevalue = "+"
						+ Integer.toString(m_nBTGain_Val - 3);
			} else {
				btSCalevalue = Integer.toString(m_nBTGain_Val - 3);
			}
			m_gainBT_TextView.setText(btSCalevalue);
			if (fromUser && m_nBTGain_Val != m_nOldBTGain_Val) {

				if (m_BluetoothManager != null) {
					m_BluetoothManager.write_with_crc(vData);
				}
				m_nOldBTGain_Val = m_nBTGain_Val;
			}
		} else if (seekBar.getId() == R.id.gain_sd_seek_bar) {
			byte vData[] = { 0x14, 0x04, (byte) progress };
			m_nSDGain_Val = progress;
			String sdSCalevalue = "";
			if (m_nSDGain_Val - 3 > 0) {
				sdSCalevalue = "+"
						+ Integer.toString(m_nSDGain_Val - 3);
			} else {
				sdSCalevalue = Integer.toString(m_nSDGain_Val - 3);
			}
			m_gainSD_TextView.setText(sdSCalevalue);
			if (fromUser && m_nSDGain_Val != m_nOldSDGain_Val) {

				if (m_BluetoothManager != null) {
					m_BluetoothManager.write_with_crc(vData);
				}
				m_nOldSDGain_Val = m_nSDGain_Val;
			}
		}
	}

	/**
	 * Beeps when the user starts dragging any gain bar; the drag's values are handled in
	 * onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.gain_disk_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
		} else if (seekBar.getId() == R.id.gain_usb_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
		} else if (seekBar.getId() == R.id.gain_radio_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
		} else if (seekBar.getId() == R.id.gain_auxin_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
		} else if (seekBar.getId() == R.id.gain_avin_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
		} else if (seekBar.getId() == R.id.gain_usb_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
		} else if (seekBar.getId() == R.id.gain_bt_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
		} else if (seekBar.getId() == R.id.gain_sd_seek_bar) {
			m_BluetoothManager.sendBeeVoice();
		}
	}

	/**
	 * Finishing a gain drag needs no action, because values were already sent as the bar moved.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.gain_disk_seek_bar) {

		} else if (seekBar.getId() == R.id.gain_usb_seek_bar) {
		} else if (seekBar.getId() == R.id.gain_radio_seek_bar) {
		} else if (seekBar.getId() == R.id.gain_auxin_seek_bar) {
		} else if (seekBar.getId() == R.id.gain_avin_seek_bar) {
		} else if (seekBar.getId() == R.id.gain_bt_seek_bar) {
		}
	}

	/**
	 * Pushes the gain fields to the bars and labels after readGainValue. The listeners are already
	 * attached, so each setProgress that changes a position runs onProgressChanged with fromUser
	 * false; that writes the same value back into the field and sends nothing.
	 */
	public void updateGainValue() {
		m_gainDisc_SeekBar.setMax(6);
		m_gainDisc_SeekBar.setProgress(m_nDiscGain_Val);
		String disksSCalevalue = "";
		if (m_nDiscGain_Val - 3 > 0) {
			disksSCalevalue = "+"
					+ Integer
							.toString(m_nDiscGain_Val - 3);
		} else {
			disksSCalevalue = Integer
					.toString(m_nDiscGain_Val - 3);
		}
		m_gainDisc_TextView.setText(disksSCalevalue);

		m_gainUsb_SeekBar.setProgress(m_nUsbGain_Val);
		String usbSCalevalue = "";
		if (m_nUsbGain_Val - 3 > 0) {
			usbSCalevalue = "+"
					+ Integer
							.toString(m_nUsbGain_Val - 3);
		} else {
			usbSCalevalue = Integer
					.toString(m_nUsbGain_Val - 3);
		}
		m_gainUsb_TextView.setText(usbSCalevalue);

		m_gainRadio_SeekBar.setMax(6);
		m_gainRadio_SeekBar.setProgress(m_nRadioGain_Val);
		String radioSCalevalue = "";
		if (m_nRadioGain_Val - 3 > 0) {
			radioSCalevalue = "+"
					+ Integer
							.toString(m_nRadioGain_Val - 3);
		} else {
			radioSCalevalue = Integer
					.toString(m_nRadioGain_Val - 3);
		}
		m_gainRadio_TextView.setText(radioSCalevalue);
		m_gainAux_SeekBar.setProgress(m_nAuxinGain_Val);
		String auxSCalevalue = "";
		if (m_nAuxinGain_Val - 3 > 0) {
			auxSCalevalue = "+"
					+ Integer
							.toString(m_nAuxinGain_Val - 3);
		} else {
			auxSCalevalue = Integer
					.toString(m_nAuxinGain_Val - 3);
		}
		m_gainAuxin_TextView.setText(auxSCalevalue);

		// Looks the AV bar up again in the current content view; the listener attached in
		// initActivity stays on it.
		m_gainAV_SeekBar = (SeekBar) findViewById(R.id.gain_avin_seek_bar);
		m_gainAV_SeekBar.setMax(6);
		m_gainAV_SeekBar.setProgress(m_nAvinGain_Val);
		String avSCalevalue = "";
		if (m_nAvinGain_Val - 3 > 0) {
			avSCalevalue = "+"
					+ Integer
							.toString(m_nAvinGain_Val - 3);
		} else {
			avSCalevalue = Integer
					.toString(m_nAvinGain_Val - 3);
		}
		m_gainAVin_TextView.setText(avSCalevalue);

		m_gainBT_SeekBar.setMax(6);
		m_gainBT_SeekBar.setProgress(m_nBTGain_Val);
		String btSCalevalue = "";
		if (m_nBTGain_Val - 3 > 0) {
			btSCalevalue = "+"
					+ Integer.toString(m_nBTGain_Val - 3);
		} else {
			btSCalevalue = Integer.toString(m_nBTGain_Val - 3);
		}
		m_gainBT_TextView.setText(btSCalevalue);

		String sdSCalevalue = "";
		if (m_nSDGain_Val - 3 > 0) {
			sdSCalevalue = "+"
					+ Integer.toString(m_nSDGain_Val - 3);
		} else {
			sdSCalevalue = Integer.toString(m_nSDGain_Val - 3);
		}
		m_gainSD_TextView.setText(sdSCalevalue);

		// -----------deal support sd card---------------------
		Drawable disableImage = null;
		// Same SD handling as in initActivity. When cards are unsupported the bar is forced to 3,
		// so m_nSDGain_Val becomes 3 and is saved that way by the next saveGainValue.
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"support.card", 0) == 0) {
			m_gainSD_Name
					.setTextColor(android.graphics.Color.rgb(64, 64, 64));
			m_gainSD_Name.setAlpha(0);
			m_gainSD_TextView
					.setTextColor(android.graphics.Color.rgb(64, 64, 64));
			m_gainSD_TextView.setAlpha(0);
			disableImage = getResources().getDrawable(R.drawable.thumb_disable);
			m_gainSD_SeekBar.setThumb(disableImage);
			m_gainSD_SeekBar.setProgress(3);
			m_gainSD_SeekBar.setEnabled(false);
			m_gainSD_Layout.setEnabled(false);
		} else {
			m_gainSD_Layout.setVisibility(View.VISIBLE);
			m_gainSD_Layout.setEnabled(true);
			m_gainSD_Name.setTextColor(0xffffffff);
			m_gainSD_Name.setAlpha(1.0f);
			m_gainSD_TextView.setTextColor(0xffffffff);
			m_gainSD_TextView.setAlpha(1.0f);
			disableImage = getResources().getDrawable(R.drawable.thumb_normal);
			m_gainSD_SeekBar.setThumb(disableImage);
			m_gainSD_SeekBar.setThumbOffset(0);
			m_gainSD_SeekBar.setProgress(m_nSDGain_Val);
			m_gainSD_SeekBar.setEnabled(true);
		}
	}

	/**
	 * Writes the seven gains under the same keys readGainValue reads; renaming a key on one side
	 * alone would lose that gain. Called from onStop and before the rebuild in
	 * onConfigurationChanged.
	 */
	public void saveGainValue() {
		MyUtils.WriteValueToSaveFile(context,
				"gain.disc.value", m_nDiscGain_Val);
		MyUtils.WriteValueToSaveFile(context,
				"gain.usb.value", m_nUsbGain_Val);
		MyUtils.WriteValueToSaveFile(context,
				"gain.activity_radio.value", m_nRadioGain_Val);
		MyUtils.WriteValueToSaveFile(context,
				"gain.auxin.value", m_nAuxinGain_Val);
		MyUtils.WriteValueToSaveFile(context,
				"gain.avin.value", m_nAvinGain_Val);
		MyUtils.WriteValueToSaveFile(context,
				"gain.bt.value", m_nBTGain_Val);
		MyUtils.WriteValueToSaveFile(context,
				"gain.sd.value", m_nSDGain_Val);
	}

	/**
	 * Missing keys default to 0, which shows as "-3", except SD, which defaults to 3 and shows
	 * "0".
	 */
	public void readGainValue() {
		
		m_nDiscGain_Val = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "gain.disc.value", 0);
		m_nUsbGain_Val = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "gain.usb.value", 0);
		m_nRadioGain_Val = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "gain.activity_radio.value", 0);
		m_nAuxinGain_Val = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "gain.auxin.value", 0);
		m_nAvinGain_Val = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "gain.avin.value", 0);
		m_nBTGain_Val = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "gain.bt.value", 0);
		m_nSDGain_Val = MyUtils.ReadSaveValue(context,
				AppGlobal.SAVE_PATH, "gain.sd.value", 3);
	}

	/* Sunplus Callback function */
	@Override
	public void onBTDisconnectChange(byte vBtDcLevel) {
		close_and_to_home();
	}

	/**
	 * Stores 0xfe as the sub-view id, sets RESULT_OK and finishes with the slide transition. It is
	 * the shared close path for disconnect and status changes.
	 */
	public void close_and_to_home() {
		MyUtils.WriteValueToSaveFile(context,
				"current.sub.view.id", 0xfe);
		setResult(RESULT_OK, new Intent());
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * A reported status of 0 or 1 closes the screen, but only while it is in the foreground; other
	 * values are ignored.
	 */
	@Override
	public void onBTStatusChange(int nOld) {
		if (this.m_bIsMyUI == true) {
			if (nOld == 1 || nOld == 0) {
				close_and_to_home();
			}
		}
	}

	/**
	 * Wires the volume panel. It needs m_volBtn to be found already, because updateVolumeMute at
	 * the end sets its icon. The saved volume and mute state are loaded last, after every view
	 * they update exists.
	 */
	public void initVolumeLayout() {
		m_volTextView = (TextView) findViewById(R.id.vol_value);
		// -----------------------m_Layout-----------------------------------------
		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
		// A press on either outer area beeps, cancels the pending tick and hides the panel at
		// once. Returning true claims the whole gesture so nothing underneath reacts.
		m_Layout1.setOnTouchListener(new LinearLayout.OnTouchListener() {

			@Override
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
		m_Layout2.setOnTouchListener(new LinearLayout.OnTouchListener() {

			@Override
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
		// The middle area claims every touch and does nothing with it, so taps on the panel body
		// neither hide the panel nor reach views behind it.
		m_Layout3.setOnTouchListener(new LinearLayout.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

				} else if (event.getAction() == KeyEvent.ACTION_UP) {

				}
				return true;
			}
		});

		// -----------------------m_volMuteBtn-----------------------------------------
		m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
		// The release sends a 0x06 frame carrying the current mute value and leaves m_nMute
		// unchanged. Icons and label change only when onMuteChange reports the new state.
		// Returning true consumes every event.
		m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					// While this is set, every auto-hide tick resets the idle count, so the panel
					// stays open during a long press.
					m_bVolMuteBtnDown = true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					m_bVolMuteBtnDown = false;
					byte data[] = { 0x06, (byte) (m_nMute & 0xff) };
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(data);
					}
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		// -----------------------m_volAddBtn-----------------------------------------
		m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The press records a time and sets the held flag, which keeps the panel open.
				// ACTION_MOVE is ignored and all work happens on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					// Only a tap shorter than 400 ms raises the volume by one. For example,
					// releasing after 250 ms at volume 10 sends 11, while releasing after 600 ms
					// changes nothing. Either way the mute state and volume are saved and the
					// auto-hide tick restarts.
					if (System.currentTimeMillis() - m_lAddBtnDownTime < 400) {

						m_nVolume++;
						// Clamped to the application's volMax, the same limit given to the volume
						// bar.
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
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		// -----------------------m_volSubBtn-----------------------------------------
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
					// Same tap rule as the add button: under 400 ms steps down by one, and the
					// result never goes below 0.
					if (System.currentTimeMillis() - m_lSubBtnDownTime < 400) {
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
					m_VolumeHandler.sendEmptyMessageDelayed(
							SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});

		// -----------------------m_volSeekBar-----------------------------------------
		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		// The bar's range is 0 to volMax, so a dragged position can be sent as the volume
		// directly.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags get past this check, so the setProgress calls in
				// updateVolumeMute, updateVolumeBar and onVolumeChange do not send a second volume
				// frame.
				if (m_bVolSeekBarTouch) {
					m_nVolume = progress;
					// Each position reached during a drag triggers a vibration, a 0x07 frame and a
					// save.
					m_BluetoothManager.SendVibate();
					byte[] data = { 0x07, (byte) (m_nVolume & 0xff) };
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(data);
					}
					MyUtils.WriteValueToSaveFile(context,
							"volume.value", m_nVolume);

					// Refreshes the icons and label. Its setProgress uses the value the bar
					// already has, and SeekBar does not call the listener when the position does
					// not change, so this does not loop.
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

		// Loads the saved volume and mute, then applies them to the bar, icons and label.
		readVolumeMute();
		updateVolumeMute();
	}

	/**
	 * Syncs the mute icons, bar position and label with m_nMute and m_nVolume; the number label is
	 * blank while muted.
	 */
	public void updateVolumeMute() {

		m_volMuteBtn
				.setImageResource((m_nMute == 1 ? R.drawable.vol_mute_icon
						: R.drawable.vol_icon));

		m_volSeekBar.setProgress(m_nVolume);

		m_volBtn
				.setBackgroundResource((m_nMute == 1 ? R.drawable.vol_title_mute_icon
						: R.drawable.vol_title_icon));
		m_volTextView.setText(m_nMute != 1 ? m_nVolume + "" : "");

	}

	/**
	 * Missing keys give unmuted and volume 0.
	 */
	public void readVolumeMute() {
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"volume.value", 0);
	}

	/**
	 * Sends the given volume as a 0x07 frame and moves the bar to it. The label shows m_nVolume,
	 * which matches when the caller passes m_nVolume, as both volume buttons do.
	 */
	public void updateVolumeBar(int nVolume) {
		byte[] data = { 0x07, (byte) (nVolume & 0xff) };
		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(data);
		}

		m_volSeekBar.setProgress(nVolume);
		m_volMuteBtn
				.setImageResource((m_nMute == 1 ? R.drawable.vol_mute_icon
						: R.drawable.vol_icon));
		m_volBtn
				.setBackgroundResource((m_nMute == 1 ? R.drawable.vol_title_mute_icon
						: R.drawable.vol_title_icon));
		m_volTextView.setText(m_nMute != 1 ? m_nVolume + "" : "");
	}

	/**
	 * Only an invisible panel is made visible. Hiding is left to the auto-hide tick and the outer
	 * touch areas.
	 */
	public void openVolumeLayout() {
		if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Menu slots not yet given a function. prepareData appends them in slot order and
	 * addAudioSettingButton takes them from the front.
	 */
	private ArrayList<ImageButton> availableSettingBtn = new ArrayList<ImageButton>();

	/**
	 * Rebuilds the menu: it clears the container, inflates the layout with the slot count for the
	 * product type, collects its buttons as free slots and assigns functions to them. The minimize
	 * button comes from the inflated layout in every variant.
	 */
	public void prepareData(int nProductType) {
		m_audio_menu_layout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		m_audio_menu_layout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout ll = null;

		switch (nProductType) {
		case 3:
			ll = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_3, null);
			// The inflated layout has to be added first, because the activity's findViewById only
			// searches views already in the window.
			m_audio_menu_layout.addView(ll);

			audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);
			audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);
			audioSettingBtn3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);

			addAudioSettingButton();

			break;
		case 4:
			ll = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_4, null);
			m_audio_menu_layout.addView(ll);

			audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);
			audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);
			audioSettingBtn3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
			availableSettingBtn.add(audioSettingBtn3);
			audioSettingBtn4 = (ImageButton) findViewById(R.id.audio_setting_btn_4);
			availableSettingBtn.add(audioSettingBtn4);

			addAudioSettingButton();

			break;
		case 5:
			ll = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_5, null);
			m_audio_menu_layout.addView(ll);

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

			break;
		case 6:
			ll = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_6, null);
			m_audio_menu_layout.addView(ll);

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

			break;
		default:
			ll = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.audio_setting_select_2, null);
			m_audio_menu_layout.addView(ll);

			audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
			availableSettingBtn.add(audioSettingBtn1);
			audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
			availableSettingBtn.add(audioSettingBtn2);

			addAudioSettingButton();

			break;
		}

		// Looked up inside the inflated layout, which holds a menu_min_btn in every variant.
		m_min_menuBtn = (ImageButton) ll.findViewById(R.id.menu_min_btn);
		m_min_menuBtn.setOnClickListener(m_OnClickListener);
	}

	private ImageButton audioSettingBtn1;
	private ImageButton audioSettingBtn2;
	private ImageButton audioSettingBtn3;
	private ImageButton audioSettingBtn4;
	private ImageButton audioSettingBtn5;
	private ImageButton audioSettingBtn6;

	/**
	 * Checks the saved feature flags in a fixed order: eq, treblebass, faba, zone, alignment,
	 * cross, loud, gain. Each flag equal to 1 takes the next free slot and gets that feature's
	 * icon, id and the shared click listener. For example, with two slots and only eq and gain
	 * set, slot 1 becomes EQ and slot 2 becomes gain. If more flags are set than there are slots,
	 * get(0) on the empty list throws IndexOutOfBoundsException.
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
			// Treble/bass gets the EQ icon and id, so the click listener handles a tap on it as
			// the EQ case.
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
			// Zone gets the fader/balance icon and id, so a tap on it is handled as the
			// fader/balance case.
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
	 * Handles taps on the minimize button and on the menu slots, dispatching on the id that
	 * addAudioSettingButton gave each slot.
	 */
	public View.OnClickListener m_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each setting button beeps, hides the menu and sends a 0x05 frame. Its second byte
			// uses the same numbers as the matching cases in switchSubView: 0 EQ, 1 fader/balance,
			// 4 sub/loud, 0x0B (11) time alignment, 0x0C (12) speaker.
			case R.id.audio_eq_setting_btn:
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] data = {0x05, 0x00};
				m_BluetoothManager.write_with_crc(data);
				break;
			case R.id.audio_fad_bal_setting_btn:
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] data1 = {0x05, 0x01};
				m_BluetoothManager.write_with_crc(data1);
				break;
			case R.id.audio_sub_loud_setting_btn:
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] data2 = {0x05, 0x04};
				m_BluetoothManager.write_with_crc(data2);
				break;
			case R.id.audio_alignment_setting_btn:
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] data3 = {0x05, 0x0B};
				m_BluetoothManager.write_with_crc(data3);
				break;
			case R.id.audio_cross_setting_btn:
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.setVisibility(View.INVISIBLE);
				byte[] data4 = {0x05, 0x0C};
				m_BluetoothManager.write_with_crc(data4);
				break;
			case R.id.menu_min_btn:
			// Minimize and the gain slot send no frame. They beep, start the slide-out, whose
			// start shows the menu-open button again, and then set the menu to GONE.
			case R.id.setting_gain_btn:
				m_BluetoothManager.sendBeeVoice();
				m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
				m_audio_menu_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	};
}
