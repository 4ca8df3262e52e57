/*
 * Shows an equalizer screen with one slider row per band, plus a volume pop-up and a slide-in menu
 * of other audio settings, and keeps them in step with a device reached through BluetoothManager.
 * Band count, range, frequencies and current values are read from ap.audioAp; slider moves by the
 * user become 3-byte frames sent with write_with_crc, while callbacks from BluetoothManager push
 * new values back into the sliders without sending them again. initActivity builds the views and
 * must run before any update method, because the parallel per-band lists it fills are indexed by
 * band number everywhere else. Mode, sub-view, status and volume callbacks act only while
 * m_bIsMyUI is true, which onResume sets and onPause and onStop clear; a disconnect closes the
 * screen at any time. Values saved under AppGlobal.SAVE_PATH decide which sub-screen to jump to,
 * which menu buttons appear and the starting volume and mute state.
 */
package com.dorrabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;

import java.util.ArrayList;

public class AudioSettingEqActivity extends Activity 
													implements 
													BluetoothManager.OnAllEqValueListener, 
													BluetoothManager.OnBTDisconnectListener, 
													BluetoothManager.OnBTStatusChangeListener, 
													BluetoothManager.OnEQChangeListener, 
													BluetoothManager.OnEqRangeChangeListener, 
													BluetoothManager.OnMuteChangeListener, 
													BluetoothManager.OnSingleEqValueListener, 
													BluetoothManager.OnSubViewChangeListener, 
													BluetoothManager.OnSunplusDataChangeListener, 
													BluetoothManager.OnOpenActyTaskChangeListener, 
													BluetoothManager.OnVolumeChangeListener, 
													SeekBar.OnSeekBarChangeListener {

	/**
	 * Checked by onSwitchModeChange, onSubViewChange, onOpenActyTaskChange, onBTStatusChange,
	 * onMuteChange and onVolumeChange; true from onResume until onPause or onStop.
	 */
	private boolean m_bIsMyUI = false;// 当前ui是否正在显示，解决一个消息响应多次的情况

	private static final String TAG = "AudioSettingEqActivity";
	private Context context;
	private BluetoothManager m_BluetoothManager = null;

	private LinearLayout eqScrollContainer; // 滚动区域的LinearLayout容器
	private LinearLayout m_audio_menu_layout;
	private ImageButton m_gainBtn;
	private ImageButton m_sub_loud_Btn;
	private ImageButton m_fad_bal_Btn;
	private ImageButton m_eq_Btn;

	private ImageButton m_max_menuBtn;
	private ImageButton m_min_menuBtn;
	private ImageButton m_exitBtn;
	private ImageButton audioSettingBtn1;
	private ImageButton audioSettingBtn2;
	private ImageButton audioSettingBtn3;
	private ImageButton audioSettingBtn4;
	private ImageButton audioSettingBtn5;
	private ImageButton audioSettingBtn6;

	// 存放滚动显示区域中SeekBar的ArrayList，用于在onProgressChanged中判断是哪一个SeekBar在滚动
	private ArrayList<SeekBar> valueSeekBarsArrayList = new ArrayList<SeekBar>();
	// 存放滚动区域中显示eq值的TextView，用于更新TextView
	private ArrayList<TextView> valueTextViewsArrayList = new ArrayList<TextView>();
	// 存放滚动区域中显示eq频率的TextView, 用于更新TextView
	private ArrayList<TextView> freqTextViewsArrayList = new ArrayList<TextView>();
	// 存放当前eq值的ArrayList
	private ArrayList<Integer> eqValueArrayList = new ArrayList<Integer>();
	// 存放旧的（上一次保存的）eq值的ArrayList
	private ArrayList<Integer> eqOldValueArrayList = new ArrayList<Integer>();

	private TextView rangeMinTextView; // 显示Range最小的范围
	private TextView rangeMaxTextView; // 显示Range最大的范围

	private Button eqTypeBtn; // 显示eq type
	private ImageButton eqChartBtn; // 切换到eq chart的按钮

	private Ap ap;
	/**
	 * When present, index 1 supplies m_EQ_BarMax and index 2 supplies m_nCD_EQ_Range (see
	 * onCreate), so a stored table needs at least three bytes.
	 */
	private byte[] m_EQ_Range_Array; // eq range表的数组
	private byte[] m_EQ_Value_Array; // eq 值的表

	private int[] eqValueIntArray; // 本地的保存的eq值的数组

	/**
	 * With the default 10, position 0 maps to -10, 10 to 0 and 20 to +10 in onStopTrackingTouch;
	 * onCreate replaces it from the saved range table when one exists.
	 */
	private int m_nCD_EQ_Range = 10; // SeekBar值与实际EQ值之间的偏移量
	private int m_EQ_BarMax = 8; // 默认为8段，如果从eq range表中读取了数据，需要动态更新

	private DisplayUtils displayUtils;

	// 音量相关变量和控件
	private ImageButton m_volBtn;
	private ImageButton m_volMuteBtn;
	private ImageButton m_volAddBtn;
	private ImageButton m_volSubBtn;
	private SeekBar m_volSeekBar;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch of the volume bar; the bar's
	 * onProgressChanged sends volume only while it is set, so setProgress calls made by code are
	 * not sent, and the hide timer treats it as activity.
	 */
	private boolean m_bVolSeekBarTouch = false;
	/**
	 * Press time and pressed flag for the + and - buttons; a release counts as a step only if it
	 * comes within 400 ms of the press, and while a flag is set the volume pop-up is kept open.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;

	private int m_nOldMute = 0; // 旧的mute 静音状态
	/**
	 * Volume seen at the previous timer tick; the volume title button sets it to 255 so the first
	 * tick after opening counts as a change.
	 */
	private int m_nOldVolume = 0; // 旧的音量
	private int m_nMute = 0; // 新的mute 静音状态
	private int m_nVolume = 0; // 新的音量
	/**
	 * Number of consecutive one-second ticks with no volume change and no control held; the pop-up
	 * hides when it reaches 3.
	 */
	private int m_nCount = 0;

	/**
	 * Values of msg.what for m_VolumeHandler: SEND_VOLUME_MSG carries the volume in arg1,
	 * SAMPLE_DATA_CHANGE_MSG is the one-second visibility check.
	 */
	private final int SEND_VOLUME_MSG = 1; // 发送音量Handler
	private final int SAMPLE_DATA_CHANGE_MSG = 2;// 原始数据改变Handler

	private TextView m_volTextView;
	private LinearLayout m_volumeLayout;// 音量显示的区域
	private LinearLayout m_Layout1;
	private LinearLayout m_Layout2;
	private LinearLayout m_Layout3;

	/**
	 * IN slides the menu in and hides the open button as it starts; OUT slides it out and shows
	 * that button again. Both listeners are attached in initActivity.
	 */
	TranslateAnimation m_translateAnimation_IN;
	TranslateAnimation m_translateAnimation_OUT;
	RotateAnimation m_animation;

	/**
	 * Loads the saved tables, then takes the band-count value and slider offset from bytes 1 and 2
	 * of the range table when it exists; without it the defaults 8 and 10 stay. The layout is
	 * built for the current orientation here, but values are filled in later by onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "++ onCreate ++");

		context = this;
		ap = (Ap) getApplicationContext();
		// 实例化显示帮助类
		displayUtils = new DisplayUtils(TAG);

		// 读取保存EQ_Range的数组信息
		m_EQ_Range_Array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, AppGlobal.EQ_8LINES_RANGE);
		m_EQ_Value_Array = MyUtils.ReadByteArrayValue(context, AppGlobal.SAVE_PATH, "eq.all.values");
		eqValueIntArray = readAllEQValues();

		// 更新maxbar
		if (m_EQ_Range_Array != null) {
			m_EQ_BarMax = m_EQ_Range_Array[1]; // 获取EQ段数的方法
			m_nCD_EQ_Range = m_EQ_Range_Array[2]; // 获取范围的方法
		}

		// 初始化Activity
		initActivity(getResources().getConfiguration().orientation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on every return to the screen: first honours the saved main and sub view ids, then
	 * registers this activity for all BluetoothManager callbacks and refreshes range, frequency,
	 * type and band values from ap.audioAp.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "=== onStart() ==");
		// A missing value defaults to -1, which the mask reduces to its low byte before
		// conversion. 160 is what switchMode stores for modes 0 and 160, so a saved 160 closes
		// this screen as soon as it starts.
		int main_view_id = ByteUtils.byteToUInt((byte) (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"current.main.view.id", -1) & 0xff));
		if (main_view_id == 160) {
			finish();
		}
		// Any saved sub-view id other than 0 goes through switchSubView, which opens the matching
		// settings screen, closes on 254 and ignores ids it has no case for.
		int subview_id = ByteUtils.byteToUInt((byte) (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"current.sub.view.id", -1) & 0xff));
		if (subview_id != 0) {
			switchSubView(subview_id);
		}
		// finish() above does not return, so in that case the listeners below are still registered
		// and the views still refreshed before the screen goes away.
		m_BluetoothManager = BluetoothManager.getInstance();
		if (m_BluetoothManager != null) {
			m_BluetoothManager.setonSunplusDataChangeListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setonEQListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setOnEqRangeChangeListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setOnSingleEqValueChangeListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setOnAllEqValueChangeListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setonBTStatusChangeListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setonOpenActyTaskListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setonSubViewChangeListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setonVolumeListener(AudioSettingEqActivity.this);
			m_BluetoothManager.setonMuteListener(AudioSettingEqActivity.this);
		}

		// 更新EQ范围
		updateEqRangeText();
		// 更新EQ频率
		updateEqFreqText();
		// 更新EQ 类型
		displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
		// 更新所有EQ SeekBar和文字值
		updateAllEqSeekBarAndText();

	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		Log.e(TAG, "++ onResume ++");
		m_bIsMyUI = true;
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		Log.e(TAG, "++ onPause ++");
		m_bIsMyUI = false;
	}

	/**
	 * Rebuilds the whole content view and every per-band view; onConfigurationChanged calls it
	 * again on rotation. The five band lists are cleared and refilled together, so index i in each
	 * refers to the same band and each ends with ap.audioAp.eqNum entries for portrait or
	 * landscape. Sliders get their max and this activity as listener only after all rows exist.
	 */
	public void initActivity(int orientation) {
		Log.e(TAG, "++ initActivity ++");
		setContentView(R.layout.audio_setting_eq);

		m_animation = ScreenUtils.getRotateAnimation();
		// The open button is hidden while the menu slides in and shown again when it slides out,
		// so only one of the two is offered at a time.
		m_translateAnimation_IN = ScreenUtils.getTranslateAnimation_R2L();
		// 监听In 动画
		m_translateAnimation_IN.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				m_max_menuBtn.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
		});
		m_translateAnimation_OUT = ScreenUtils.getTranslateAnimation_L2R();
		// 监听Out 动画
		m_translateAnimation_OUT.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				m_max_menuBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
		});

		m_audio_menu_layout = (LinearLayout) this.findViewById(R.id.audio_menu_layout);
		// prepareData fills the menu before it is hidden; the saved setup type decides how many
		// button slots the menu has.
		prepareData(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.type", 0));
		m_audio_menu_layout.setVisibility(View.INVISIBLE);
		// Consuming ACTION_DOWN on the menu background keeps touches from reaching the views
		// beneath the open menu.
		m_audio_menu_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_DOWN;
			}
		});

		m_max_menuBtn = (ImageButton) this.findViewById(R.id.menu_max_btn);
		// Beeps on press and opens the menu on release; returning false leaves the button's own
		// press handling in place.
		m_max_menuBtn.setOnTouchListener(new OnTouchListener() {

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
		m_exitBtn = (ImageButton) this.findViewById(R.id.setting_quit_btn);
		// On release sends the 2-byte frame [0x03, 0x5B] and stores 254 under
		// "current.subview.ui"; the back key in onKeyDown sends the same frame and value and then
		// also finishes.
		m_exitBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					byte[] result = new byte[2];
					result[0] = 0x03;
					result[1] = (byte) 0x5B;
					m_BluetoothManager.write_with_crc(result);
					MyUtils.WriteValueToSaveFile(context, "current.subview.ui", 254);
				}
				return false;
			}
		});

		// 初始化音量界面
		m_volumeLayout = (LinearLayout) this.findViewById(R.id.volume_layout_parent);
		m_volumeLayout.setVisibility(View.INVISIBLE);

		m_volBtn = (ImageButton) this.findViewById(R.id.vol_btn);
		// The title icon starts from the saved mute flag; 1 shows the muted icon, any other value
		// the normal one.
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Setting m_nOldVolume to 255 makes the first tick see a change unless the
					// volume is 255, so m_nCount restarts at 0; with no input the pop-up then
					// stays about four seconds. Removing pending ticks first keeps a single tick
					// chain running.
					openVolumeLayout();
					m_nOldVolume = 255;
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return false;
			}
		});

		eqChartBtn = (ImageButton) this.findViewById(R.id.eqChartButton);
		// Swaps this screen for the chart view: finishes first, then starts
		// AudioSettingEqChartActivity in a new task with the slide transition.
		eqChartBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
					Intent intent = new Intent();
					intent.setClass(context, AudioSettingEqChartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				return false;
			}
		});

		// 初始化音量变化监听
		initVolumeLayout();

		// 当竖屏时
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Clearing first matters because initActivity runs again on every configuration
			// change; without it the lists would keep the old rows, whose views no longer belong
			// to the new content view, and band indices would point at them.
			freqTextViewsArrayList.clear();
			valueSeekBarsArrayList.clear();
			valueTextViewsArrayList.clear();
			eqValueArrayList.clear();
			eqOldValueArrayList.clear();

			// 动态添加的数量为EQ的数量
			eqScrollContainer = (LinearLayout) findViewById(R.id.scrollContainer);
			// Each band gets one horizontal row of height 200 in which frequency text, slider and
			// value text share the width 0.25 / 0.5 / 0.25.
			for (int i = 0; i < ap.audioAp.eqNum; i++) {

				LinearLayout linearLayout = new LinearLayout(this);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																													   200, 1.0f);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setWeightSum(1.0f);

				eqScrollContainer.addView(linearLayout); // 在滚动区域加上linearLayout

				RelativeLayout freqRelativeLayout = new RelativeLayout(this);
				LinearLayout.LayoutParams freqRelativeLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT,
																																			   0.25f);
				freqRelativeLayout.setLayoutParams(freqRelativeLayoutParams);

				TextView freqTextView = new TextView(this);
				RelativeLayout.LayoutParams freqTextViewLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																																	   LinearLayout.LayoutParams.FILL_PARENT);
				freqTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				freqTextView.setLayoutParams(freqTextViewLayoutParams);
				freqTextViewsArrayList.add(freqTextView);
				freqTextView.setTextSize(15);
				freqTextView.setText("0"); // 默认的频率
				freqTextView.setTextColor(Color.WHITE);
				freqTextView.setGravity(Gravity.CENTER);
				freqTextView.setTypeface(Typeface.MONOSPACE);

				freqRelativeLayout.addView(freqTextView); // 把FreqTextView放进freqRelativeLayout当中
				linearLayout.addView(freqRelativeLayout); // 把freqRelativeLayout放进去

				RelativeLayout valueSeekBarRelativeLayout = new RelativeLayout(this); // 滑动相当于有两个部分组成，第一部分为浅灰色的框，另一个部分为自定义的SeekBar
				LinearLayout.LayoutParams valueSeekBarRelativeLayoutLayoutParams = new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.FILL_PARENT, 0.5f);
				valueSeekBarRelativeLayout.setLayoutParams(valueSeekBarRelativeLayoutLayoutParams);

				// 第一部分为浅灰色的框
				ImageView view = new ImageView(this);
				LinearLayout.LayoutParams layoutViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																																  LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(layoutViewParams);
				view.setBackgroundResource(R.drawable.seek_bg_hor); // 背景设施为浅灰色
				valueSeekBarRelativeLayout.addView(view); // 把浅灰色的框放进去

				// 第二部分为自定义的SeekBar
				SeekBar seekBar = (SeekBar) getLayoutInflater().inflate(R.layout.custom_horizontal_seekbar,
																																						   null);
				RelativeLayout.LayoutParams mSeekBarLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																																								LinearLayout.LayoutParams.WRAP_CONTENT);
				mSeekBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				seekBar.setLayoutParams(mSeekBarLayoutParams); // 设置seekBar的参数
				valueSeekBarRelativeLayout.addView(seekBar); // 把自定义的seekbar放进去

				valueSeekBarsArrayList.add(seekBar); // 把当前的seekBar加入到valueSeekBarsArrayList中
				seekBar.setThumbOffset(0);

				linearLayout.addView(valueSeekBarRelativeLayout); // 把SeekBar放进去

				// 用于显示eq的值的部分(+9、+7、+5...)
				RelativeLayout valueRelativeLayout = new RelativeLayout(this);
				LinearLayout.LayoutParams valueRelativeLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT,
																																		   0.25f);
				valueRelativeLayout.setLayoutParams(valueRelativeLayoutParams);

				TextView valueTextView = new TextView(this);
				RelativeLayout.LayoutParams valueTextViewLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																																	   LinearLayout.LayoutParams.WRAP_CONTENT);
				valueTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				valueTextView.setLayoutParams(valueTextViewLayoutParams);
				valueTextView.setTextSize(15); // 设置字体大小
				valueTextView.setText("0"); // 设置默认值
				valueTextView.setTextColor(Color.WHITE);
				valueTextView.setGravity(Gravity.CENTER);
				valueTextView.setTypeface(Typeface.MONOSPACE);

				valueTextViewsArrayList.add(valueTextView); // 往ArrayLIst中加入当前的valueTextView
				valueRelativeLayout.addView(valueTextView); // 把valueTextView放进去

				linearLayout.addView(valueRelativeLayout); // 把valueRelativeLayout放进去

				// Both value lists start at 0 for every band; onProgressChanged compares them to
				// decide whether a position is new and must be sent.
				eqValueArrayList.add(0);
				eqOldValueArrayList.add(0);

			}

		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			freqTextViewsArrayList.clear();
			valueSeekBarsArrayList.clear();
			valueTextViewsArrayList.clear();
			eqValueArrayList.clear();
			eqOldValueArrayList.clear();

			// 动态添加的数量为EQ的数量
			eqScrollContainer = (LinearLayout) findViewById(R.id.scrollContainer);
			for (int i = 0; i < ap.audioAp.eqNum; i++) {

				LinearLayout linearLayout = new LinearLayout(this);

				// In landscape each band is a vertical column 220 wide, split 0.2 / 0.6 / 0.2 in
				// height between frequency text, slider and value text.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(220, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setWeightSum(1.0f);
				eqScrollContainer.addView(linearLayout); // 在滚动区域加上linearLayout

				RelativeLayout freqRelativeLayout = new RelativeLayout(this);
				LinearLayout.LayoutParams freqRelativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																																			   0,
																																			   0.2f);
				freqRelativeLayout.setLayoutParams(freqRelativeLayoutParams);

				TextView freqTextView = new TextView(this);
				RelativeLayout.LayoutParams freqTextViewLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																																	   LinearLayout.LayoutParams.FILL_PARENT);
				freqTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				freqTextView.setLayoutParams(freqTextViewLayoutParams);
				freqTextViewsArrayList.add(freqTextView); // 将freqTextView放进freqTextViewsArrayList当中
				freqTextView.setTextSize(15);
				freqTextView.setText("0"); // 默认的频率
				freqTextView.setTextColor(Color.WHITE);
				freqTextView.setGravity(Gravity.CENTER);
				freqTextView.setTypeface(Typeface.MONOSPACE);
				freqRelativeLayout.addView(freqTextView); // 把FreqTextView放进freqRelativeLayout当中
				linearLayout.addView(freqRelativeLayout); // 把freqRelativeLayout放进去

				RelativeLayout valueSeekBarRelativeLayout = new RelativeLayout(this); // 滑动相当于有两个部分组成，第一部分为浅灰色的框，另一个部分为自定义的SeekBar
				LinearLayout.LayoutParams valueSeekBarRelativeLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																																0,
																																0.6f);
				valueSeekBarRelativeLayout.setLayoutParams(valueSeekBarRelativeLayoutLayoutParams);

				// 第一部分为浅灰色的框
				ImageView view = new ImageView(this);
				LinearLayout.LayoutParams layoutViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																																LinearLayout.LayoutParams.FILL_PARENT);

				view.setLayoutParams(layoutViewParams);

				view.setBackgroundResource(R.drawable.seek_bg_ver); // 背景设施为浅灰色
				valueSeekBarRelativeLayout.addView(view); // 把浅灰色的框放进去
				// 第二部分为自定义的SeekBar
				SeekBar seekBar = (SeekBar) getLayoutInflater().inflate(R.layout.custom_vertical_seekbar, null);
				RelativeLayout.LayoutParams mSeekBarLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																																				LinearLayout.LayoutParams.FILL_PARENT);

				mSeekBarLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				seekBar.setLayoutParams(mSeekBarLayoutParams); // 设置seekBar的参数
				valueSeekBarRelativeLayout.addView(seekBar); // 把自定义的seekbar放进去

				valueSeekBarsArrayList.add(seekBar); // 把当前的seekBar加入到valueSeekBarsArrayList中

				seekBar.setThumbOffset(0);

				linearLayout.addView(valueSeekBarRelativeLayout); // 把SeekBar放进去

				// 用于显示eq的值的最下面部分(+9、+7、+5...)
				RelativeLayout valueRelativeLayout = new RelativeLayout(this);
				LinearLayout.LayoutParams valueRelativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																																		   0,
																																		   0.2f);
				valueRelativeLayout.setLayoutParams(valueRelativeLayoutParams);

				TextView valueTextView = new TextView(this);
				RelativeLayout.LayoutParams valueTextViewLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																																	   LinearLayout.LayoutParams.WRAP_CONTENT);
				valueTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				valueTextView.setLayoutParams(valueTextViewLayoutParams);
				valueTextView.setTextSize(15); // 设置字体大小
				valueTextView.setText("0"); // 设置默认值
				valueTextView.setTextColor(Color.WHITE);
				valueTextView.setGravity(Gravity.CENTER);
				valueTextView.setTypeface(Typeface.MONOSPACE);

				valueTextViewsArrayList.add(valueTextView); // 往ArrayLIst中加入当前的valueTextView
				valueRelativeLayout.addView(valueTextView); // 把valueTextView放进去
				linearLayout.addView(valueRelativeLayout); // 把valueRelativeLayout放进去

				eqValueArrayList.add(0);
				eqOldValueArrayList.add(0);
			}
		}

		rangeMinTextView = (TextView) this.findViewById(R.id.eq_range_min_value);
		rangeMaxTextView = (TextView) this.findViewById(R.id.eq_range_max_value);
		eqTypeBtn = (Button) this.findViewById(R.id.eq_type_btn);
		eqTypeBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only sends [0x03, 0x36]; the label is redrawn by displayUtils.updateEqType
					// from onEqTypeChange and the other refresh paths, not here.
					byte[] result = new byte[2];
					result[0] = (byte) 0x03;
					result[1] = (byte) 0x36;
					m_BluetoothManager.write_with_crc(result);
				}
				return false;
			}
		});

		// The max is the slider position that formatEqValueToSeekBar gives for ap.audioAp.eqRange,
		// so every slider shares the same scale.
		for (int i = 0; i < ap.audioAp.eqNum; i++) {
			valueSeekBarsArrayList.get(i).setMax(ap.audioAp.formatEqValueToSeekBar(ap.audioAp.eqRange));
			valueSeekBarsArrayList.get(i).setOnSeekBarChangeListener(this);
		}
	}

	/**
	 * The back key cancels the volume timer, beeps, sends [0x03, 0x5B], stores 254 under
	 * "current.subview.ui" and finishes with a slide; the event still goes on to super.onKeyDown.
	 * Other keys go only to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			byte[] result = new byte[2];
			result[0] = (byte) 0x03;
			result[1] = (byte) 0x5B;
			m_BluetoothManager.write_with_crc(result);
			MyUtils.WriteValueToSaveFile(context, "current.subview.ui", 254);
			finish();
			AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * initActivity recreates all views with placeholder text, so range, frequency, values and type
	 * are pushed again afterwards; without this refresh every band would show 0 after a rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.e(TAG, "++ onConfigurationChanged ++");

		initActivity(newConfig.orientation); // 初始化Activity(界面)

		updateEqRangeText(); // 更新Range

		updateEqFreqText(); // 更新EQ频率

		updateAllEqSeekBarAndText(); // 更新SeekBar和文字

		displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType); // 更新EQ类型
	}

	/**
	 * Ignores the byte passed in and shows ap.audioAp.eqType instead, so that field must already
	 * hold the new type.
	 */
	@Override
	public void onEqTypeChange(byte eqType) {
		displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
	}

	/**
	 * Clears m_bIsMyUI so callbacks stop acting, and finishes the screen when it stops with the
	 * display off.
	 */
	@Override
	public void onStop() {
		m_bIsMyUI = false;
		Log.e(TAG, "++ onConfigurationChanged ++");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		if (!isScreenOn) {
			finish();
		}
		super.onStop();
	}

	/*
	 * 监听SeekBar滑动的方法
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Finds the band by comparing the SeekBar reference with each stored slider, then records
		// its position. Only user moves that differ from the last sent position go further: the
		// position is converted with formatEqValueToNormal into ap.audioAp.eqValue[i], shown as
		// signed text and sent as [0x1d, band, value]. Changes made with setProgress arrive with
		// fromUser false, so device updates refresh the lists without being sent back.
		for (int i = 0; i < ap.audioAp.eqNum; i++) {

			if (seekBar == valueSeekBarsArrayList.get(i)) { // 判断当前滑动的是哪一条SeekBar

				eqValueArrayList.set(i, progress); // 把对应的progress保存起来

				if (fromUser && !eqValueArrayList.get(i).equals(eqOldValueArrayList.get(i))) {
					byte bProgress = (byte) (eqValueArrayList.get(i) & 0xff);
					ap.audioAp.eqValue[i] = ap.audioAp.formatEqValueToNormal(bProgress); // 更新byte值
					String text = ByteUtils.formatIntToStringWithSymbol(ap.audioAp.eqValue[i]);

					(valueTextViewsArrayList.get(i)).setText(text);

					if (m_BluetoothManager != null) {
						byte[] result = new byte[3];
						result[0] = (byte) 0x1d;
						result[1] = (byte) (i & 0xff);
						result[2] = (byte) (ap.audioAp.eqValue[i] & 0xff);
						m_BluetoothManager.write_with_crc(result);
					}
					// Recording the sent position suppresses repeat frames while the thumb stays
					// on the same step.
					eqOldValueArrayList.set(i, eqValueArrayList.get(i));
				}
			}
		}
	}

	/**
	 * Stops the parent from intercepting the drag, so the scroll container does not take over the
	 * gesture while a slider moves; onStopTrackingTouch hands touches back.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
		m_BluetoothManager.sendBeeVoice();
		seekBar.getParent().requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Saves every band as position minus m_nCD_EQ_Range, then redraws and, if needed, resends the
	 * released band. Example with offset 10: position 13 is saved and shown as +3, 7 as -3, and 10
	 * as 0 with no sign.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int[] arr = new int[eqValueArrayList.size()];

		for (int i = 0; i < eqValueArrayList.size(); i++) {
			arr[i] = eqValueArrayList.get(i) - m_nCD_EQ_Range;
		}
		saveAllEQValues(arr); // 保存所有的eq值

		seekBar.getParent().requestDisallowInterceptTouchEvent(false); // 把事件传递给父Viewgroup

		for (int i = 0; i < ap.audioAp.eqNum; i++) {
			if (seekBar == valueSeekBarsArrayList.get(i)) { // 判断当前滑动的是哪一条SeekBar
				eqValueArrayList.set(i, seekBar.getProgress()); // 把对应的progress保存起来

				String text;
				if ((eqValueArrayList.get(i) - m_nCD_EQ_Range) > 0) {
					text = "+"+Integer.toString(eqValueArrayList.get(i) - m_nCD_EQ_Range);
				} else {
					text = Integer.toString(eqValueArrayList.get(i) - m_nCD_EQ_Range);
				}

				(valueTextViewsArrayList.get(i)).setText(text);
				// This send uses position minus m_nCD_EQ_Range rather than formatEqValueToNormal;
				// only the low byte of a negative result is sent, so -3 goes out as 0xFD.
				if (eqValueArrayList.get(i) != eqOldValueArrayList.get(i)) {
					byte[] result = new byte[3];
					result[0] = (byte) 0x1d;
					result[1] = (byte) (i & 0xff);
					byte bProgress = (byte) (eqValueArrayList.get(i) - m_nCD_EQ_Range & 0xff);
					result[2] = (byte) (bProgress & 0xff);
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(result);
					}
					eqOldValueArrayList.set(i, eqValueArrayList.get(i));
				}

			}
		}
	}

	/*
	 * 更新全部EQ段数的Range
	 */
	private void updateEqRangeText() {
		// With eqRange 12 the labels read -12 and +12; both ends always use the same magnitude.
		String rangeMin = "-" + ap.audioAp.eqRange + "";
		String rangeMax = "+" + ap.audioAp.eqRange + "";
		rangeMinTextView.setText(rangeMin);
		rangeMaxTextView.setText(rangeMax);
	}
	
	/**
	 * Needs freqTextViewsArrayList to hold at least ap.audioAp.eqNum entries, which is the case
	 * once initActivity has built portrait or landscape rows.
	 */
	private void updateEqFreqText() {
		for (int i = 0; i < ap.audioAp.eqNum; i++) {
			freqTextViewsArrayList.get(i).setText(ap.audioAp.eqFreqToStringWithUnit(ap.audioAp.eqFreq[i]));
		}
	}

	/*
	 * 更新单个eq的SeekBar和文字
	 */
	private void updateSingleEqSeekBarAndText(int position) {
		// Used for a single-band update from the device; setProgress here reports fromUser false,
		// so onProgressChanged updates the lists but sends nothing.
		byte bProgress = ap.audioAp.eqValue[position];
		String text = ByteUtils.formatIntToStringWithSymbol(bProgress);
		valueSeekBarsArrayList.get(position).setProgress(ap.audioAp.formatEqValueToSeekBar(bProgress));
		valueTextViewsArrayList.get(position).setText(text);
	}

	/*
	 * 更新全部EQ的SeekBar和文字
	 */
	public void updateAllEqSeekBarAndText() {
		// Same conversion as updateSingleEqSeekBarAndText for every band; the text comes from the
		// stored byte, not from the slider position.
		for (int i = 0; i < ap.audioAp.eqNum; i++) {
			byte bProgress = ap.audioAp.eqValue[i];
			String text = ByteUtils.formatIntToStringWithSymbol(bProgress);
			valueSeekBarsArrayList.get(i).setProgress(ap.audioAp.formatEqValueToSeekBar(bProgress));
			valueTextViewsArrayList.get(i).setText(text);
		}
	}

	// 切换主UI模式
	public void switchMode(int mode) {
		// Each known mode calls write_with_crc with an empty array, stores 254 as the sub-view id
		// and finishes. Modes 0 and 160 also store 160 as the main view id, which makes onStart
		// close this screen if it starts again, and open nothing new. Modes 1 to 8 start the
		// matching screen in a new task, with 3 and 4 sharing the USB screen; any other value does
		// nothing.
		switch (mode) {
			case 0:
			case 160:
				m_BluetoothManager.write_with_crc(new byte[] {});
				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
				MyUtils.WriteValueToSaveFile(context, "current.main.view.id", 160);
				finish(); // 直接关闭这个Activity
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 1:// Radio模式
				m_BluetoothManager.write_with_crc(new byte[] {});

				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);

				setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
				finish();
				// 切换模式
				Intent intent1 = new Intent();
				intent1.setClass(context, RadioActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 2:// CD模式
				m_BluetoothManager.write_with_crc(new byte[] {});

				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);

				setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
				finish();
				// 切换模式
				Intent intent2 = new Intent();
				intent2.setClass(context, CdPlayActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 3:// USB模式
			case 4:
				m_BluetoothManager.write_with_crc(new byte[] {});

				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);

				setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
				finish();
				// 切换模式
				Intent intent3 = new Intent();
				intent3.setClass(context, UsbPlayActivity.class);
				intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent3);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 5: // A2DP模式
				m_BluetoothManager.write_with_crc(new byte[] {});

				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);

				setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
				finish();
				// 切换模式
				Intent intent4 = new Intent();
				intent4.setClass(context, StreamPlayActivity.class);
				intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent4);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

				break;
			case 6:// AUX-IN模式
				m_BluetoothManager.write_with_crc(new byte[] {});

				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);

				setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
				finish();
				// 切换模式
				Intent intent5 = new Intent();
				intent5.setClass(context, AuxInActivity.class);
				intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent5);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

				break;
			case 7:// AV-IN模式
				m_BluetoothManager.write_with_crc(new byte[] {});

				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);

				setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
				finish();
				// 切换模式
				Intent intent6 = new Intent();
				intent6.setClass(context, AvInActivity.class);
				intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent6);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

				break;
			case 8:// SXM模式
				m_BluetoothManager.write_with_crc(new byte[] {});

				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);

				setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
				finish();
				// 切换模式
				Intent intent8 = new Intent();
				intent8.setClass(context, SxmSimpleActivity.class);
				intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent8);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

				break;
			default:
				break;

		}
	}

	/*
	 * 切换主UI模式界面(仅在当前界面显示时处理)
	 */
	@Override
	public void onSwitchModeChange(int mode) {
		if (m_bIsMyUI) {
			switchMode(mode);
		}
	}

	@Override
	public void onSubViewChange(int mode) {
		// Only 254 is handled here, closing the screen; other sub-view ids reach switchSubView
		// through onOpenActyTaskChange.
		Log.e(TAG, "onSubViewChange mode = " + mode+""+m_bIsMyUI);
		if (m_bIsMyUI) {
			if (mode == 254) { // 主动上送当前的主UI的ID(HOME_UI)
				finish();
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		}
	}

	/**
	 * Maps a sub-view id to another audio settings screen: each listed case finishes this screen,
	 * starts the target with request code 18 and slides. 12, 13 and 14 share the speaker screen; 0
	 * and ids without a case do nothing.
	 */
	public void switchSubView(int mode) {
		switch (mode) {
		
			case 0:
				break; 
			
		    case 1:
		    	Intent fade_balance_Intent = new Intent(context, AudioSettingFadBalActivity.class); 
				finish();
				startActivityForResult(fade_balance_Intent, 18);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				
				break;
			case 2:
				Intent zone_balance_Intent = new Intent(AudioSettingEqActivity.this, AudioSettingZoneBalanceActivity.class); 
				finish();
				startActivityForResult(zone_balance_Intent, 18);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				
				break;
			case 11:
				Intent time_alignment_Intent = new Intent(AudioSettingEqActivity.this, AudioSettingTimeAlignmentActivity.class); 
				finish();
				startActivityForResult(time_alignment_Intent, 18);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				
				break;
			case 12:
			case 13:
			case 14:
				Intent crossover_Intent = new Intent(AudioSettingEqActivity.this, AudioSettingSpeakerActivity.class); 
				finish();
				startActivityForResult(crossover_Intent, 18);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				
				break;
			case 3:
				Intent treble_bass_Intent = new Intent(AudioSettingEqActivity.this, AudioSettingTrebleBassActivity.class); 
				finish();
				startActivityForResult(treble_bass_Intent, 18);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				
				break;
			case 6:
				Intent gain_Intent = new Intent(context, AudioSettingGainActivity.class); 
				finish();
				startActivityForResult(gain_Intent, 18);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 4:
				Intent sub_loud_Intent = new Intent(context, AudioSettingSubLoudActivity.class); 
				finish();
				startActivityForResult(sub_loud_Intent, 18);
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			// 254 only finishes and then falls into default, which adds nothing.
			case 254: // HOME_UI
				finish();
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			default:
				break;

		}
	}

	/*
	 * 切换子窗口
	 */
	@Override
	public void onOpenActyTaskChange(int mode) {
		if (m_bIsMyUI) {

			switchSubView(mode);
		}
	}

	/*
	 * 断开连接的处理
	 */
	@Override
	public void onBTDisconnectChange(byte status) {
		// Closes regardless of m_bIsMyUI, unlike onBTStatusChange; the status byte is not
		// examined.
		close_and_to_home();
	}

	/**
	 * Stores 254 under "current.subview.ui", sets RESULT_OK with an empty Intent and finishes with
	 * the slide transition.
	 */
	public void close_and_to_home() {
		MyUtils.WriteValueToSaveFile(context, "current.subview.ui", 254);
		setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
		finish();
		AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onBTStatusChange(int status) {
		// Status 0 or 1 closes the screen after storing 254 as the sub-view id; any other status
		// is ignored.
		if (m_bIsMyUI) {
			if (status == 0x01 || status == 0x00) {
				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
				setResult(Activity.RESULT_OK, new Intent()); // 设置返回数据
				finish();
				AudioSettingEqActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		}
	}

	/*
	 * 保存所有EQ值
	 */
	public void saveAllEQValues(int[] eqValues) {
		// Receives offset-removed positions from onStopTrackingTouch and stores them under
		// "eq.all.values.int", the same key readAllEQValues reads.
		MyUtils.WriteIntArrayToSaveFile(context, "eq.all.values.int", eqValues);
	}

	/*
	 * 读取所有EQ值
	 */
	public int[] readAllEQValues() {
		return MyUtils.ReadIntArray(context, AppGlobal.SAVE_PATH, "eq.all.values.int");
	}

	// 全部EQ值改变的监听
	@Override
	public void onAllEqValueChange(byte[] bytes) {
		// The byte array is not read; sliders are refreshed from ap.audioAp.eqValue, which must
		// already hold the new values.
		updateAllEqSeekBarAndText();
		displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
	}

	@Override
	public void onSingleEqValueChange(int eqPos) {
		// eqPos must be a band index below ap.audioAp.eqNum, since it indexes the per-band lists
		// directly.
		updateSingleEqSeekBarAndText(eqPos);
	}

	/**
	 * EQ range改变监听
	 */
	@Override
	public void onEqRangeChange(byte[] bytes) {
		// Refreshes labels only; the slider max is set in initActivity and is not changed here.
		updateEqRangeText();
		updateEqFreqText();
	}

	// ================================================================================
	// 功能：音量相关消息处理
	// ================================================================================
	private Handler m_VolumeHandler = new Handler() {

		// SAMPLE_DATA_CHANGE_MSG runs once a second while the pop-up is open. A volume change or a
		// held control resets m_nCount; otherwise it grows by one per tick. Below 3 the pop-up
		// stays visible and the next tick is queued; at 3 it hides and the chain stops. Example:
		// with no input, three idle ticks give counts 1, 2, 3, hiding it about three seconds after
		// the last change.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// The volume in arg1 is sent and drawn through updateVolumeBar.
				case SEND_VOLUME_MSG: {
					int vol = msg.arg1;
					updateVolumeBar(vol);
					break;
				}
				case SAMPLE_DATA_CHANGE_MSG: { // 音量显示处理
					if (m_nVolume != m_nOldVolume) // 有变化，则次数为0
					{
						m_nCount = 0;
					} else {// 无变化
						if (m_bVolSeekBarTouch || m_bVolAddBtnDown || m_bVolSubBtnDown || m_bVolMuteBtnDown) // 操作过，则清0
						{
							m_nCount = 0;
						} else {
							m_nCount++;
						}
					}
					m_nOldVolume = m_nVolume;

					if (m_nCount < 3) {

						m_volumeLayout.setVisibility(View.VISIBLE);

						m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000); // 每秒判断一次，3秒不动，则隐藏
					} else {
						m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
						m_volumeLayout.setVisibility(View.INVISIBLE);
					}

				}

			}
		};
	};

	// ================================================================================
	// 功能：初始化音量显示界面
	// 返回：无
	// ================================================================================
	public void initVolumeLayout() {
		// Wires the pop-up: touching layouts 1 or 2 closes it at once and stops the timer, layout
		// 3 swallows touches so they do not fall through, and the buttons and bar change volume or
		// mute. Ends by loading the saved volume and mute and drawing them.
		m_volTextView = (TextView) this.findViewById(R.id.vol_value);

		m_Layout1 = (LinearLayout) this.findViewById(R.id.volume_layout_1);
		m_Layout1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});

		m_Layout2 = (LinearLayout) this.findViewById(R.id.volume_layout_2);
		m_Layout2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_volumeLayout.setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});

		m_Layout3 = (LinearLayout) this.findViewById(R.id.volume_layout_3);
		m_Layout3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 消费触摸事件，不向下传递
				return true;
			}
		});

		m_volMuteBtn = (ImageButton) this.findViewById(R.id.vol_mute_btn);
		m_volMuteBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Sends [0x06, m_nMute] with the current flag, not a toggled one; m_nMute itself
				// changes only in onMuteChange and readVolumeMute. Returning true consumes the
				// touch, so no click follows.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					byte[] result = new byte[2];
					result[0] = 0x06;
					result[1] = (byte) (m_nMute & 0xff);
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(result);
					}
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});
		m_volAddBtn = (ImageButton) this.findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;
					// Example: press at 1000 ms and release at 1300 ms steps the volume up by one;
					// releasing at 1500 ms changes nothing. The value is clamped to
					// ap.audioAp.volMax and sent by updateVolumeBar.
					if (System.currentTimeMillis() - m_lAddBtnDownTime < 400) // 按下和抬起时间相差小于400ms才处理
					{
						m_nVolume++;
						if (m_nVolume > ap.audioAp.volMax) {
							m_nVolume = ap.audioAp.volMax;
						}
						updateVolumeBar(m_nVolume);
					}
					// Volume and mute are saved and the hide timer restarted on every release,
					// whether or not a step happened.
					MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}
				return true;
			}
		});
		m_volSubBtn = (ImageButton) this.findViewById(R.id.vol_sub_btn);
		m_volSubBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lSubBtnDownTime = System.currentTimeMillis();
					m_bVolSubBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolSubBtnDown = false;
					// Same 400 ms rule downwards, with the volume clamped at 0.
					if (System.currentTimeMillis() - m_lSubBtnDownTime < 400) // 按下和抬起时间相差小于400ms才处理
					{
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
		m_volSeekBar = (SeekBar) this.findViewById(R.id.vol_seek_bar);
		// The bar's max is ap.audioAp.volMax, the same limit the + button clamps to.
		m_volSeekBar.setMax(ap.audioAp.volMax);
		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags send [0x07, volume]; updateVolumeMute and onVolumeChange call
				// setProgress while the flag is normally clear, so those calls are not sent.
				if (m_bVolSeekBarTouch) {
					m_nVolume = progress;
					m_BluetoothManager.SendVibate();

					byte[] result = new byte[2];
					result[0] = 0x07;
					result[1] = (byte) (m_nVolume & 0xff);
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(result);
					}
					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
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
		// Reading must come first, since updateVolumeMute draws whatever m_nVolume and m_nMute
		// hold.
		readVolumeMute();
		updateVolumeMute();
	}

	// ================================================================================
	// 功能：更新音量
	// 参数：无
	// 返回：无
	// ================================================================================
	public void updateVolumeMute() {
		// Draws the stored volume and mute state; when muted the number is left blank instead of
		// showing the volume.
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));
	}

	public void readVolumeMute() {
		// Missing saved values default to unmuted and volume 0.
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
		m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
	}

	/**
	 * 更新音量条
	 * 
	 * @param pos
	 */
	public void updateVolumeBar(int pos) {
		// Sends [0x07, pos] before drawing; the bar shows pos while the text shows m_nVolume.
		byte[] result = new byte[2];
		result[0] = 0x07;
		result[1] = (byte) (pos & 0xff);
		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(result);
		}
		m_volSeekBar.setProgress(pos);
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));
	}

	@Override
	public void onMuteChange(byte value) {
		// The flag is kept even while the screen is not showing, so the next redraw uses it; icons
		// and text change only while m_bIsMyUI is true.
		m_nMute = (value & 0xff);
		if (m_bIsMyUI) {
			m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
			m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
			m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));
		}
	}

	@Override
	public void onVolumeChange(byte value) {
		// Volume reports from the device open the pop-up and restart the hide timer; with no drag
		// in progress the setProgress calls do not send the value back.
		if (m_bIsMyUI) {
			openVolumeLayout();
			m_nVolume = (value & 0xff);
			if (m_nMute == 0) {
				m_volSeekBar.setProgress(m_nVolume);
			} else if (m_nMute == 1) {
				m_volSeekBar.setProgress(m_nVolume);
			}
			m_volTextView.setText(m_nMute == 1 ? "" : (m_nVolume + ""));

			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
		}
	}

	public void openVolumeLayout() {
		// Only INVISIBLE is switched to VISIBLE; the pop-up starts INVISIBLE and is hidden the
		// same way.
		if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The mode saved under "audio.setup.type" picks a menu layout with that many button slots, 3
	 * to 6, and any other value falls to the two-slot layout. Buttons are looked up through the
	 * activity after the layout is added, collected in slot order and handed to
	 * addAudioSettingButton; the close button is looked up inside the inflated layout.
	 */
	public void prepareData(int mode) {
		this.m_audio_menu_layout.removeAllViews();
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.m_audio_menu_layout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout viewOrderLayout = null;
		switch (mode) {
			default:
				viewOrderLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_2, null);
				m_audio_menu_layout.addView(viewOrderLayout);
				audioSettingBtn1 = (ImageButton) this.findViewById(R.id.audio_setting_btn_1);
				availableSettingBtn.add(audioSettingBtn1);
				audioSettingBtn2 = (ImageButton) this.findViewById(R.id.audio_setting_btn_2);
				availableSettingBtn.add(audioSettingBtn2);
				addAudioSettingButton();
				break;
			case 3:
				viewOrderLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_3, null);
				m_audio_menu_layout.addView(viewOrderLayout);
				audioSettingBtn1 = (ImageButton) this.findViewById(R.id.audio_setting_btn_1);
				availableSettingBtn.add(audioSettingBtn1);
				audioSettingBtn2 = (ImageButton) this.findViewById(R.id.audio_setting_btn_2);
				availableSettingBtn.add(audioSettingBtn2);
				audioSettingBtn3 = (ImageButton) this.findViewById(R.id.audio_setting_btn_3);
				availableSettingBtn.add(audioSettingBtn3);
				addAudioSettingButton();
				break;
			case 4:
				viewOrderLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_4, null);
				m_audio_menu_layout.addView(viewOrderLayout);
				audioSettingBtn1 = (ImageButton) this.findViewById(R.id.audio_setting_btn_1);
				availableSettingBtn.add(audioSettingBtn1);
				audioSettingBtn2 = (ImageButton) this.findViewById(R.id.audio_setting_btn_2);
				availableSettingBtn.add(audioSettingBtn2);
				audioSettingBtn3 = (ImageButton) this.findViewById(R.id.audio_setting_btn_3);
				availableSettingBtn.add(audioSettingBtn3);
				audioSettingBtn4 = (ImageButton) this.findViewById(R.id.audio_setting_btn_4);
				availableSettingBtn.add(audioSettingBtn4);
				addAudioSettingButton();
				break;
			case 5:
				viewOrderLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_5, null);
				m_audio_menu_layout.addView(viewOrderLayout);
				audioSettingBtn1 = (ImageButton) this.findViewById(R.id.audio_setting_btn_1);
				availableSettingBtn.add(audioSettingBtn1);
				audioSettingBtn2 = (ImageButton) this.findViewById(R.id.audio_setting_btn_2);
				availableSettingBtn.add(audioSettingBtn2);
				audioSettingBtn3 = (ImageButton) this.findViewById(R.id.audio_setting_btn_3);
				availableSettingBtn.add(audioSettingBtn3);
				audioSettingBtn4 = (ImageButton) this.findViewById(R.id.audio_setting_btn_4);
				availableSettingBtn.add(audioSettingBtn4);
				audioSettingBtn5 = (ImageButton) this.findViewById(R.id.audio_setting_btn_5);
				availableSettingBtn.add(audioSettingBtn5);
				addAudioSettingButton();
				break;
			case 6:
				viewOrderLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_6, null);
				m_audio_menu_layout.addView(viewOrderLayout);
				audioSettingBtn1 = (ImageButton) this.findViewById(R.id.audio_setting_btn_1);
				availableSettingBtn.add(audioSettingBtn1);
				audioSettingBtn2 = (ImageButton) this.findViewById(R.id.audio_setting_btn_2);
				availableSettingBtn.add(audioSettingBtn2);
				audioSettingBtn3 = (ImageButton) this.findViewById(R.id.audio_setting_btn_3);
				availableSettingBtn.add(audioSettingBtn3);
				audioSettingBtn4 = (ImageButton) this.findViewById(R.id.audio_setting_btn_4);
				availableSettingBtn.add(audioSettingBtn4);
				audioSettingBtn5 = (ImageButton) this.findViewById(R.id.audio_setting_btn_5);
				availableSettingBtn.add(audioSettingBtn5);
				audioSettingBtn6 = (ImageButton) this.findViewById(R.id.audio_setting_btn_6);
				availableSettingBtn.add(audioSettingBtn6);
				addAudioSettingButton();
				break;
		}
		m_min_menuBtn = (ImageButton) viewOrderLayout.findViewById(R.id.menu_min_btn);
		m_min_menuBtn.setOnClickListener(m_OnClickListener);
	}

	/**
	 * Free menu slots in display order; addAudioSettingButton takes from the front, so features
	 * checked earlier get earlier slots.
	 */
	private ArrayList<ImageButton> availableSettingBtn = new ArrayList<ImageButton>();

	/**
	 * Feature buttons hide the menu and send [0x05, code]; each code equals the switchSubView case
	 * for the same screen, such as 0x0B = 11 for time alignment and 0x0C = 12 for the speaker
	 * screen. The EQ and close buttons slide the menu out and set it GONE without sending
	 * anything.
	 */
	public OnClickListener m_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.audio_sub_loud_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x04});
					break;
				case R.id.audio_fad_bal_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x01});
					break;
				case R.id.audio_alignment_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x0B});
					break;
				case R.id.audio_cross_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x0C});
					break;
				case R.id.setting_gain_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x06});
					break;
				case R.id.audio_eq_setting_btn:
				case R.id.menu_min_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
					m_audio_menu_layout.setVisibility(View.GONE);
				default:
					break;
			}
		}
	};

	/**
	 * Checks saved flags in a fixed order and gives each enabled feature the next free slot: it
	 * sets the icon and an id that m_OnClickListener switches on, attaches the listener and
	 * removes the slot from the list. Treble/bass reuses the EQ icon and id, zone the
	 * fader/balance ones. Example with three slots and only eq, faba and gain set to 1: slot 1
	 * becomes EQ, slot 2 fader/balance, slot 3 gain; a flag missing from storage reads as 0 and
	 * gets no slot.
	 */
	private void addAudioSettingButton() {
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.eq", 0) == 1) {
			ImageButton m_eq_Btn = availableSettingBtn.get(0);
			m_eq_Btn.setImageResource(R.drawable.audio_eq_setting);
			m_eq_Btn.setId(R.id.audio_eq_setting_btn);
			m_eq_Btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}

		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.treblebass", 0) == 1) {
			ImageButton m_eq_Btn = availableSettingBtn.get(0);
			m_eq_Btn.setImageResource(R.drawable.audio_eq_setting);
			m_eq_Btn.setId(R.id.audio_eq_setting_btn);
			m_eq_Btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.faba", 0) == 1) {
			ImageButton m_fad_bal_Btn = availableSettingBtn.get(0);
			m_fad_bal_Btn.setImageResource(R.drawable.audio_fad_bal_setting);
			m_fad_bal_Btn.setId(R.id.audio_fad_bal_setting_btn);
			m_fad_bal_Btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.zone", 0) == 1) {
			ImageButton m_fad_bal_Btn = availableSettingBtn.get(0);
			m_fad_bal_Btn.setImageResource(R.drawable.audio_fad_bal_setting);
			m_fad_bal_Btn.setId(R.id.audio_fad_bal_setting_btn);
			m_fad_bal_Btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.alignment", 0) == 1) {
			ImageButton m_alignment_Btn = availableSettingBtn.get(0);
			m_alignment_Btn.setImageResource(R.drawable.audio_time_alignment_setting);
			m_alignment_Btn.setId(R.id.audio_alignment_setting_btn);
			m_alignment_Btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.cross", 0) == 1) {
			ImageButton m_speaker_Btn = availableSettingBtn.get(0);
			m_speaker_Btn.setImageResource(R.drawable.audio_cross_over_setting);
			m_speaker_Btn.setId(R.id.audio_cross_setting_btn);
			m_speaker_Btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.loud", 0) == 1) {
			ImageButton m_sub_loud_Btn = availableSettingBtn.get(0);
			m_sub_loud_Btn.setImageResource(R.drawable.audio_sub_loud_setting);
			m_sub_loud_Btn.setId(R.id.audio_sub_loud_setting_btn);
			m_sub_loud_Btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.gain", 0) == 1) {
			ImageButton m_gain_Btn = availableSettingBtn.get(0);
			m_gain_Btn.setImageResource(R.drawable.gain_setting);
			m_gain_Btn.setId(R.id.setting_gain_btn);
			m_gain_Btn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
	}
}
