/*
 * Runs a fader and balance screen for an audio unit reached through the BluetoothManager
 * singleton. It keeps two seek bars, a draggable ball view and their labels in step, and persists
 * the values with MyUtils. User moves are sent with write_with_crc, and manager callbacks push
 * device fader and balance, range, volume, mute and crossover type back into the views. A pop-up
 * volume panel is driven by a one second Handler tick. A slide-in menu sends commands for other
 * audio settings screens, and navigation callbacks act only while m_bIsMyUI is set.
 */
package com.dorrabex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.Button;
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
 * The manager callbacks are registered in onStart. The fader, balance and ball listeners are set
 * in initActivity, so one instance receives both device traffic and user moves for this screen.
 */
public class AudioSettingFadBalActivity extends Activity implements  SeekBar.OnSeekBarChangeListener,
BluetoothManager.OnSunplusDataChangeListener,
BluetoothManager.OnOpenActyTaskChangeListener,
BluetoothManager.OnBTDisconnectListener,
BluetoothManager.OnBTStatusChangeListener,
BluetoothManager.OnSubViewChangeListener,
BluetoothManager.OnVolumeChangeListener,
BluetoothManager.OnMuteChangeListener,
BluetoothManager.OnXoverTypeListener,
BluetoothManager.OnFadBalRangeListener,
BluetoothManager.OnFadBalChangeListener,
FlipBallView.OnFlipBall_FadValueChangeListener {
	
	private static final String TAG = "";
	/**
	 * True only between onResume and onPause, and onStop also clears it. Navigation, disconnect
	 * and volume callbacks check it so that a screen in the background ignores them.
	 */
	private boolean m_bIsMyUI=false;
	private SeekBar m_FaderSeekBar;
	private SeekBar m_BalanceSeekBar;
	private TextView  m_Fader_TextView;
	private TextView  m_Balance_TextView;
	  /**
	   * Signed offset from centre, kept between -m_nFadBal_Range and +m_nFadBal_Range. Being
	   * static, it is shared with any later instance in the same process.
	   */
	  private static int m_nFader  = 0;
	  private static int m_nBalance  = 0;
	  /**
	   * Last value sent to the device for each bar, starting at -1. onProgressChanged compares
	   * against it so a step that was already sent is not written again.
	   */
	  private static int m_nOldBalance  = -1;
	  private static int m_nOldFader  = -1;
	  private FlipBallView m_FlipBallView;
	  private BluetoothManager m_BluetoothManager =null;
	 private Button m_DriverBtn;
	 private Button m_AdjunctBtn;
	 private Button m_AllBtn;
	 private Button m_BackseatLBtn;
	 private Button m_BackseatRBtn;
	 
	  /**
	   * Half-span of both bars: each bar's maximum is twice this value, and a progress equal to it
	   * means centre.
	   */
	  private int m_nFadBal_Range = 0;
		private LinearLayout m_volumeLayout;
	private ImageButton m_volBtn;
	private ImageButton m_volAddBtn;
	private ImageButton m_volSubBtn;
	private ImageButton m_volMuteBtn;
	private SeekBar m_volSeekBar;
	private TextView  m_volTextView;
	/**
	 * Set only while the volume bar is dragged. Its listener sends commands only then, so
	 * setProgress calls made by code do not echo a volume back to the device.
	 */
	private boolean m_bVolSeekBarTouch=false;
	/**
	 * The press start time lets the release handler tell a tap shorter than 400 ms from a long
	 * press.
	 */
	private long m_lAddBtnDownTime=0;
	private boolean m_bVolAddBtnDown=false;
	private long m_lSubBtnDownTime=0;
	private boolean m_bVolSubBtnDown=false;
	private boolean m_bVolMuteBtnDown=false;
	private int m_nOldMute=0;
	/**
	 * Volume seen at the previous handler tick, compared with m_nVolume to decide whether the
	 * volume changed during the last second.
	 */
	private int m_nOldVolume=0;
	private int m_nMute=0;
	private int m_nVolume=0;
	/**
	 * Count of consecutive idle ticks; the volume panel hides when it reaches 3.
	 */
	private int m_nCount=0;
	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;
	private Context context;

	private TextView m_FadBal_Min_TextView;
	private TextView m_FadBal_Max_TextView;
	private ImageButton m_exitBtn;
	private LinearLayout m_audio_menu_layout;
	private ImageButton audioSettingBtn1;
	private ImageButton audioSettingBtn2;
	private ImageButton audioSettingBtn3;
	private ImageButton audioSettingBtn4;
	private ImageButton audioSettingBtn5;
	private ImageButton audioSettingBtn6;

	private ImageButton m_max_menuBtn;
	private ImageButton m_eq_Btn;
	private ImageButton m_fad_bal_Btn;
	private ImageButton m_sub_loud_Btn;
	private ImageButton m_gainBtn;
	private ImageButton m_min_menuBtn;

	private LinearLayout m_Layout1;
	private LinearLayout m_Layout2;
	private LinearLayout m_Layout3;

	RotateAnimation m_animation;
	TranslateAnimation m_translateAnimation_IN;
	TranslateAnimation m_translateAnimation_OUT;
	
	private Ap ap;
	/**
	 * Menu slots not yet given a setting. addAudioSettingButton fills them from the front and
	 * removes each one it uses.
	 */
	private ArrayList<ImageButton> availableSettingBtn = new ArrayList<ImageButton>();

	/**
	 * Finishes when there is no Bluetooth adapter or it is off. finish only schedules the close,
	 * so initActivity still builds the layout in that case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ap = (Ap) getApplicationContext();
		BluetoothAdapter adapter =  BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			finish();
		}
		initActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}

	/**
	 * Checks the saved view ids before wiring listeners. A main view id of 160 closes this screen,
	 * and any sub view id other than 1 is passed to switchSubView, which may finish this screen
	 * and open another.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		int nType=MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", -1);
		// Only the low byte of the saved value is compared, after conversion with
		// ByteUtils.byteToUInt; a missing key reads as -1 before masking.
		nType=ByteUtils.byteToUInt((byte)(nType&0xFF));
		if(nType==160){
			finish();
		}
		
		nType=MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.sub.view.id", -1);
		nType=ByteUtils.byteToUInt((byte)(nType&0xFF));
		if(nType!=1)
		{
			switchSubView(nType);
		}
		// The listeners are set on every onStart rather than once in onCreate, so they are set
		// again each time the screen comes back into view.
		m_BluetoothManager=BluetoothManager.getInstance();
		if(m_BluetoothManager!=null){
		m_BluetoothManager.setonSunplusDataChangeListener(this);
		m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
		m_BluetoothManager.setonBTStatusChangeListener(this);
		m_BluetoothManager.setonOpenActyTaskListener(this);
		m_BluetoothManager.setonSubViewChangeListener(this);
		m_BluetoothManager.setonVolumeListener(this);
		m_BluetoothManager.setonMuteListener(this);
		m_BluetoothManager.setOnXoverTypeChangeListener(this);
		m_BluetoothManager.setonFadBalRangeChangeListener(this);
		m_BluetoothManager.setonFadBalChangeListener(this);
		}
	}
 

	@Override
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI=true;
		

	}

	
	@Override
	public synchronized void onPause() {
		super.onPause();
		m_bIsMyUI=false;
	}
	
	/**
	 * Inflates the layout and wires the views. Fader and balance are read first because the bars,
	 * labels and ball are seeded from them. It runs from onCreate and again from
	 * onConfigurationChanged, which replaces the views and their listeners.
	 */
	public void initActivity(){
		setContentView(R.layout.audio_setting_fad_bal);
		context = this;
		readFadBalValue();
    	
		m_exitBtn= (ImageButton) findViewById(R.id.setting_quit_btn);
    	m_exitBtn.setOnTouchListener(new View.OnTouchListener() {

    		@Override
    		public  boolean onTouch(View v, MotionEvent event) {
    			// Press beeps; release sends {3, 0x5B} and stores sub view id 254, the same steps
    			// as the Back key except that this handler does not finish the screen.
    			if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
    				m_BluetoothManager.sendBeeVoice();
    			} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
    				byte[] cmd = new byte[] { 3, 0x5B};
    				m_BluetoothManager.write_with_crc(cmd);
    				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
    			}
    			// Returning false leaves the event to the button's own touch handling.
    			return false;
    		}
    	});
    	
    	// The IN animation hides the max menu button when the menu starts sliding in, and the OUT
    	// animation shows it again when the menu starts sliding away.
    	m_animation = ScreenUtils.getRotateAnimation();
    	m_translateAnimation_IN = ScreenUtils.getTranslateAnimation_R2L();
    	m_translateAnimation_IN.setAnimationListener(new Animation.AnimationListener(){
    		public  void onAnimationStart(Animation animation){
    			m_max_menuBtn.setVisibility(View.INVISIBLE);
    		}
    		public  void onAnimationRepeat(Animation animation){
    			
    		}
    		public  void  onAnimationEnd(Animation animation){
    			
    		}
    	});
    	
    	m_translateAnimation_OUT = ScreenUtils.getTranslateAnimation_L2R();
    	m_translateAnimation_OUT.setAnimationListener(new Animation.AnimationListener(){
    		public  void onAnimationStart(Animation animation){
    			m_max_menuBtn.setVisibility(View.VISIBLE);
    		}
    		public  void onAnimationRepeat(Animation animation){
    			
    		}
    		public  void  onAnimationEnd(Animation animation){
    			
    		}
    	});
    		
    	m_audio_menu_layout = (LinearLayout) this.findViewById(R.id.audio_menu_layout);
    	// audio.setup.type sets how many menu slots prepareData builds; 0, the default, gives the
    	// two-slot layout like any value outside 3 to 6.
    	int setting_type = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.type", 0);
    	prepareData(setting_type);
    	// The menu starts hidden and appears only after the max menu button is released.
    	m_audio_menu_layout.setVisibility(View.INVISIBLE);
    	// Swallow touches that land on the menu so they don't reach the views below
    	m_audio_menu_layout.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public  boolean onTouch(View v, MotionEvent event) {
    			if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
		
    				return true;
    			}
    			return false;
    		}
    	});
    		
    	m_max_menuBtn= (ImageButton) findViewById(R.id.menu_max_btn);
    	m_max_menuBtn.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public  boolean onTouch(View v, MotionEvent event) {
    				
    			// Down beeps; up makes the menu visible and then starts the slide-in animation on
    			// it.
    			if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
    				m_BluetoothManager.sendBeeVoice();
    			} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
    				m_audio_menu_layout.setVisibility(View.VISIBLE);
    				m_audio_menu_layout.startAnimation(m_translateAnimation_IN);
    			}
    			return false;
    		}
    			
    	});
    	m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
    	m_volumeLayout.setVisibility(View.INVISIBLE);
		m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
		// The title volume icon takes its muted picture from the saved mute value before
		// initVolumeLayout loads and draws the rest.
		m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value",0);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
					m_BluetoothManager.sendBeeVoice();
				} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
		
					// Setting m_nOldVolume to 0xff makes the first tick, one second later, see the
					// volume as changed unless it is itself 255. That tick resets the idle count,
					// so the panel stays up for about four seconds.
					openVolumeLayout();
					m_nOldVolume=0xff;
					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}

				return false;
			}
		});
		initVolumeLayout();
		
    	// The five zone buttons share one pattern: beep on press and write_with_crc on release.
    	// setFadBalEnable disables and greys them when the crossover type is 1.
    	m_DriverBtn=(Button)findViewById(R.id.driver_btn);
    	m_DriverBtn.setOnTouchListener(new View.OnTouchListener() {

    		@Override
    		public  boolean onTouch(View v, MotionEvent event) {
    			if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
    				m_BluetoothManager.sendBeeVoice();
    			} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
    				byte[] cmd = new byte[] {};
    				m_BluetoothManager.write_with_crc(cmd);
    			}
    			return false;
    		}
    	});
    
    	m_AdjunctBtn=(Button)findViewById(R.id.adjunct_btn);
    	m_AdjunctBtn.setOnTouchListener(new View.OnTouchListener() {

    		@Override
    		public  boolean onTouch(View v, MotionEvent event) {
    			if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
    				m_BluetoothManager.sendBeeVoice();
    			} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
    				byte[] cmd = new byte[] {};
    				m_BluetoothManager.write_with_crc(cmd);
    			}
    			return false;
    		}
    	});
    
    	m_AllBtn=(Button)findViewById(R.id.all_btn);
    	m_AllBtn.setOnTouchListener(new View.OnTouchListener() {

    		@Override
    		public  boolean onTouch(View v, MotionEvent event) {
    			if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
    				m_BluetoothManager.sendBeeVoice();
    			} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
    				byte[] cmd = new byte[] {};
    				m_BluetoothManager.write_with_crc(cmd);
    			}
    			return false;
    		}
    	});
    
    	m_BackseatLBtn=(Button)findViewById(R.id.backseatl_btn);
    	m_BackseatLBtn.setOnTouchListener(new View.OnTouchListener() {

    		@Override
    		public  boolean onTouch(View v, MotionEvent event) {
    			if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
    				m_BluetoothManager.sendBeeVoice();
    			} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
    				byte[] cmd = new byte[] {};
    				m_BluetoothManager.write_with_crc(cmd);
    			}
    			return false;
    		}
    	});
    	
    	m_BackseatRBtn=(Button)findViewById(R.id.backseatr_btn);
    	m_BackseatRBtn.setOnTouchListener(new View.OnTouchListener() {

    		@Override
    		public  boolean onTouch(View v, MotionEvent event) {
    			if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
    				m_BluetoothManager.sendBeeVoice();
    			} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
    				byte[] cmd = new byte[] {};
    				m_BluetoothManager.write_with_crc(cmd);
    			}
    			return false;
    		}
    	});
    	
    	// Range labels and both bars come from the saved FAD_BAL_RANGE. Its default of 0 gives
    	// bars with a maximum of 0 until a range arrives from the device.
    	m_FadBal_Min_TextView=(TextView)findViewById(R.id.fadbal_min_txtview);
    	m_FadBal_Max_TextView=(TextView)findViewById(R.id.fadbal_max_txtview);
    	m_nFadBal_Range = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, AppGlobal.FAD_BAL_RANGE,0);
    	
    	updateFadBalRange(m_nFadBal_Range);
    	
		m_Balance_TextView = (TextView) findViewById(R.id.balance_value);
		m_Fader_TextView = (TextView) findViewById(R.id.fader_value);

		m_FaderSeekBar = (SeekBar) findViewById(R.id.fader_seek_bar);
		m_BalanceSeekBar = (SeekBar) findViewById(R.id.balance_seek_bar);

		// Progress is the offset shifted up by the range: with range 14 and fader -3, the bar is
		// set to 11 of 28.
		m_FaderSeekBar.setMax(m_nFadBal_Range * 2);
		m_FaderSeekBar.setProgress(m_nFader+ m_nFadBal_Range);
		m_BalanceSeekBar.setMax(m_nFadBal_Range * 2);
		m_BalanceSeekBar.setProgress(m_nBalance+ m_nFadBal_Range);
		updateFaderSeekBarText();
		updateBalanceSeekBarText();

		// The listeners are attached after the first setProgress calls, so seeding the bars
		// neither sends nor saves anything.
		m_FaderSeekBar.setOnSeekBarChangeListener(this);
		m_BalanceSeekBar.setOnSeekBarChangeListener(this);
		
		m_FlipBallView = (FlipBallView)findViewById(R.id.move_ball_view);
		m_FlipBallView.setonFlipBall_BalFadListener(this);
		// The ball view works in the same progress space as the bars, offset plus range, so it is
		// given the range before its position.
		m_nFadBal_Range = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, AppGlobal.FAD_BAL_RANGE,0);
		m_FlipBallView.setRange(m_nFadBal_Range);
		m_FlipBallView.setFadBalChange(m_nFader+m_nFadBal_Range, m_nBalance+m_nFadBal_Range);
		
		// The crossover enable state is applied last, once the bars, buttons and ball exist.
		setFadBalEnable();
	}


		/**
		 * Runs for user drags and for every setProgress made by code. Either way it re-derives the
		 * offset, relabels and saves it. Only a user move also moves the ball and writes {12,
		 * fader} or {13, balance}.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(seekBar.getId()==R.id.fader_seek_bar){
				m_BluetoothManager.SendVibate();
				// Progress 11 with range 14 gives -3, shown as "-3". Positive values get a plus
				// sign, and the command byte is the low eight bits, 0xFD for -3.
				m_nFader = progress-m_nFadBal_Range;
				String value =m_nFader>0? "+"+Integer.toString(m_nFader):Integer.toString(m_nFader);
				m_Fader_TextView.setText(value);
				MyUtils.WriteValueToSaveFile(context, "fader.value" ,m_nFader);
				
				// Only a user move to a value that differs from the last one sent reaches the
				// device, so repeated callbacks at the same step write nothing.
				if(fromUser && m_nFader!=m_nOldFader){
					m_FlipBallView.setFadBalChange(m_nFader+m_nFadBal_Range, m_nBalance+m_nFadBal_Range);
					byte[] cmd = new byte[] {12, (byte)(m_nFader&0xFF)};
					m_BluetoothManager.write_with_crc(cmd);
					m_nOldFader=m_nFader;
				}

			}else if(seekBar.getId()==R.id.balance_seek_bar){
				m_BluetoothManager.SendVibate();
				m_nBalance = progress-m_nFadBal_Range;
				String value =m_nBalance>0? "+"+Integer.toString(m_nBalance):Integer.toString(m_nBalance);
				m_Balance_TextView.setText(value);
				MyUtils.WriteValueToSaveFile(context, "balance.value" ,m_nBalance);
				
				if(fromUser  && m_nBalance!=m_nOldBalance){
					m_FlipBallView.setFadBalChange(m_nFader+m_nFadBal_Range, m_nBalance+m_nFadBal_Range);
					byte[] cmd = new byte[] {13, (byte)(m_nBalance&0xFF)};
					m_BluetoothManager.write_with_crc(cmd);
					m_nOldBalance=m_nBalance;
				}
			}
			
		}



		/**
		 * Either bar beeps once when a drag begins; onProgressChanged adds a vibration for each
		 * step.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if(seekBar.getId()==R.id.fader_seek_bar){
				m_BluetoothManager.sendBeeVoice();
			}else if(seekBar.getId()==R.id.balance_seek_bar){
				m_BluetoothManager.sendBeeVoice();
			}
			
		}



		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBar.getId() == R.id.fader_seek_bar) {
				
			}else  if(seekBar.getId()==R.id.balance_seek_bar){
				
			}
			
		}
	  
		/**
		 * onStop and onConfigurationChanged call this so the offsets survive the screen being
		 * closed or rebuilt.
		 */
		public  void   saveFadBalValue(){
			MyUtils.WriteValueToSaveFile(context, "fader.value" ,m_nFader);
			MyUtils.WriteValueToSaveFile(context, "balance.value" ,m_nBalance);
		}
		/**
		 * Missing keys read as 0, which is centre.
		 */
		public void readFadBalValue(){
			m_nFader=MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH , "fader.value" ,0);
			m_nBalance=MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH , "balance.value" ,0);
		}
		
		/**
		 * Signed label: +5, 0 or -5.
		 */
		public void updateFaderSeekBarText(){
			String value =m_nFader>0? "+"+Integer.toString(m_nFader):Integer.toString(m_nFader);
			m_Fader_TextView.setText(value);
		}
		
		public void updateBalanceSeekBarText(){
			String value =m_nBalance>0? "+"+Integer.toString(m_nBalance):Integer.toString(m_nBalance);
			m_Balance_TextView.setText(value);
		}
		
		/**
		 * The ball reports progress-space values, balance first, so both are shifted back by the
		 * range. Each setProgress re-enters onProgressChanged with fromUser false, which relabels
		 * and saves but does not send; sendFadBalToMcu does the write afterwards.
		 */
		@Override
		public void onFlipBall_BalFadValueChange(int nBalance, int nFader) {
			m_nBalance = nBalance-m_nFadBal_Range;
			m_nFader = nFader-m_nFadBal_Range;
			
			updateFaderSeekBarText();
			m_FaderSeekBar.setProgress(m_nFader+m_nFadBal_Range);
			updateBalanceSeekBarText();
			m_BalanceSeekBar.setProgress(m_nBalance+m_nFadBal_Range);
			
			sendFadBalToMcu();
			
			MyUtils.WriteValueToSaveFile(context, "fader.value" ,m_nFader);
			MyUtils.WriteValueToSaveFile(context, "balance.value" ,m_nBalance);
		}
	
	/**
	 * Saves the offsets and clears m_bIsMyUI. The screen is finished only when PowerManager
	 * reports the display as off.
	 */
	@Override
	public  void onStop(){
		saveFadBalValue();
		m_bIsMyUI=false;
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		 if (!pm.isScreenOn()) {
			finish();
		 }
		 
		super.onStop();
	}
	
	/**
	 * Back stops the volume tick, then beeps, sends {3, 0x5B}, stores sub view 254 and finishes
	 * with the slide animation. The event is still passed on to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			byte[] cmd = new byte[] { 3, 0x5B};
			m_BluetoothManager.write_with_crc(cmd);
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			finish();
			 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
  public void   sendFadBalToMcu(){
	  byte[] cmd = new byte[] {};
	  m_BluetoothManager.write_with_crc(cmd);
  }
  
	/**
	 * Each handled mode sends a command, stores sub view 254 and finishes this screen. Modes 0 and
	 * 160 also store main view 160, which the next onStart of this class treats as a reason to
	 * close. Every other handled mode starts its activity with FLAG_ACTIVITY_NEW_TASK, and
	 * unlisted modes do nothing.
	 */
	public  void switchMode(int data){
		Intent intent;
		
		switch(data){
		case 0:
		case 160:
			m_BluetoothManager.write_with_crc(new byte[]{});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			MyUtils.WriteValueToSaveFile(context, "current.main.view.id", 160);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

			break;
		case 1:
			m_BluetoothManager.write_with_crc(new byte[]{});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			// finish only schedules the close, so the activity start below still runs from this
			// context.
			setResult(RESULT_OK, new Intent());
			finish();	
			intent = new Intent();
			intent.setClass(context,
					RadioActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

			break;
		case 2:
			m_BluetoothManager.write_with_crc(new byte[]{});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			setResult(RESULT_OK, new Intent());
			finish();
			intent = new Intent();
			intent.setClass(context,
					CdPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

			break;
			
		case 3:
		case 4:
			m_BluetoothManager.write_with_crc(new byte[]{});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			setResult(RESULT_OK, new Intent());
			finish();
			intent = new Intent();
			intent.setClass(context,
					UsbPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

			break;
		case 6:
			m_BluetoothManager.write_with_crc(new byte[]{});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			setResult(RESULT_OK, new Intent());
			finish();
			intent = new Intent();
			intent.setClass(context,
					AuxInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

			break;
		case 7:
			m_BluetoothManager.write_with_crc(new byte[]{});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			setResult(RESULT_OK, new Intent());
			finish();
			intent = new Intent();
			intent.setClass(context,
					AvInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

			break;
		case 8:
			m_BluetoothManager.write_with_crc(new byte[]{});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			setResult(RESULT_OK, new Intent());
			finish();
			intent = new Intent();
			intent.setClass(context,
					SxmSimpleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

			break;
		case 5:
			m_BluetoothManager.write_with_crc(new byte[]{});
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			setResult(RESULT_OK, new Intent());
			finish();
			intent = new Intent();
			intent.setClass(context,
					StreamPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

			break;
		default:
			break;
		}
	}
  /**
   * Mode switches are ignored while this screen is not in front.
   */
  @Override
  public  void   onSwitchModeChange(int nMode){
	  Log.d(TAG, "recv mode = "+nMode+""+m_bIsMyUI);
	  if(m_bIsMyUI==true){
		  switchMode(nMode);
	  }
  }



/**
 * Each handled id finishes this screen and opens the matching audio settings screen with request
 * code 18. Id 254 only finishes, and ids without a case, 1 among them, leave the screen as it is.
 */
public void switchSubView(int nType)
{
			
		switch(nType)
		{
			case 2:
			{
				finish();
				Intent intent = new Intent(AudioSettingFadBalActivity.this, AudioSettingZoneBalanceActivity.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			break;
			
			case 254:
			{
				finish();
			}
			break;

			case 0:
			{
				finish();
				Intent intent = new Intent(AudioSettingFadBalActivity.this, AudioSettingEqActivity.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			break;

			case 3:
			{
				finish();
				Intent intent = new Intent(AudioSettingFadBalActivity.this, AudioSettingTrebleBassActivity.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			break;

			case 4:	
			{
				finish();
				Intent intent = new Intent(AudioSettingFadBalActivity.this, AudioSettingSubLoudActivity.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			break;
			
			case 12:	
			case 13:
			case 14:
			{
				finish();
				Intent intent = new Intent(AudioSettingFadBalActivity.this, AudioSettingSpeakerActivity.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			break;
			case 11:
			{
				finish();
				Intent intent = new Intent(AudioSettingFadBalActivity.this, AudioSettingTimeAlignmentActivity.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			break;
			
			case 6:
			{
				finish();
				Intent intent = new Intent(AudioSettingFadBalActivity.this, AudioSettingGainActivity.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			break;

		}
		
}


 /**
  * Uses the same gate as mode switches: a sub view request is honoured only while this screen is
  * in front.
  */
 @Override
 public void onOpenActyTaskChange(int subView){
	if(m_bIsMyUI==true){
		  switchSubView(subView);
	  }
 }


/**
 * Device report in which byte 1 is the fader and byte 2 the balance, so data needs at least three
 * bytes. The path is not gated by m_bIsMyUI. Its setProgress calls re-enter onProgressChanged with
 * fromUser false, which saves the values but sends nothing back.
 */
@Override
	public void onFadBalChange(byte[] data) {

	m_nFader = ByteUtils.byteToInt(data[1]);
    m_nBalance = ByteUtils.byteToInt(data[2]);

	updateFaderSeekBarText();
	m_FaderSeekBar.setProgress(m_nFader+m_nFadBal_Range);
	updateBalanceSeekBarText();
	m_BalanceSeekBar.setProgress(m_nBalance+m_nFadBal_Range);

	m_FlipBallView.setFadBalChange(m_nFader+m_nFadBal_Range, m_nBalance+m_nFadBal_Range);

}
/**
 * Saves first because initActivity reloads the offsets from storage while rebuilding the views.
 * The range is then read again and passed to the new ball view.
 */
@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		saveFadBalValue();
		initActivity();
		m_nFadBal_Range=MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH , AppGlobal.FAD_BAL_RANGE ,0);
		m_FlipBallView.setRange(m_nFadBal_Range);
		
	}

/**
 * A disconnect closes the screen through close_and_to_home only while it is in front; the
 * disconnect type is not examined.
 */
@Override
public  void  onBTDisconnectChange(byte nDisconnectType){
	if(m_bIsMyUI)
	{
		close_and_to_home();
	}
}

/**
 * Stores sub view 254, returns RESULT_OK to any caller and finishes with the slide animation.
 */
public void  close_and_to_home(){
	MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
	setResult(RESULT_OK, new Intent());
	finish();
	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		
}

/**
 * Statuses 0 and 1 close the screen with the same steps as close_and_to_home; any other status is
 * ignored.
 */
@Override
public  void   onBTStatusChange(int nStatus)	{
	if(m_bIsMyUI)
	{
		if((nStatus==1)
			||(nStatus==0)
			)
		{
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
			setResult(RESULT_OK, new Intent());
			finish();	
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		

		}
	}
}
/**
 * Only 254 closes the screen here, and this path does not store the sub view id.
 */
@Override
public  void   onSubViewChange(int nSubView){
	if(m_bIsMyUI){
		if(nSubView==254){
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		
		}
	}
}

// Hides the volume panel once the volume has stayed untouched for three ticks
private Handler m_VolumeHandler = new Handler() {
	// The Handler is created during construction on the main thread, so its ticks run on the UI
	// thread and may touch views. SEND_VOLUME_MSG passes arg1 to updateVolumeBar.
	// SAMPLE_DATA_CHANGE_MSG resets m_nCount when the volume changed or a control is held, and
	// otherwise adds one.
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case SEND_VOLUME_MSG:
			int value = msg.arg1;
			updateVolumeBar(value);
			break;
		case SAMPLE_DATA_CHANGE_MSG:
			if(m_nVolume!=m_nOldVolume){
				m_nCount=0;
			}else{
				if((m_bVolSeekBarTouch==true)
					||(m_bVolAddBtnDown==true)
					||(m_bVolSubBtnDown==true)
					||(m_bVolMuteBtnDown==true)
					){
					m_nCount=0;
				}else{
					m_nCount++;
				}
			}
			m_nOldVolume=m_nVolume;
				// After the last change, idle ticks give counts 1, 2 and 3, so the third idle tick
				// hides the panel and ends the chain of rescheduled ticks.
				if(m_nCount<3){
					m_volumeLayout.setVisibility(View.VISIBLE);
					sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}else{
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
 * The first two outer areas close the panel and cancel the tick, and the third only swallows
 * touches. The buttons and bar write volume commands and restart the tick. Finally the saved
 * volume and mute are loaded and drawn.
 */
public void  initVolumeLayout(){
	m_volTextView = (TextView) findViewById(R.id.vol_value);
	m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
			m_Layout1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						m_BluetoothManager.sendBeeVoice();
						m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
						m_volumeLayout.setVisibility(View.INVISIBLE);		
					}
					// Returning true consumes the whole gesture so it never reaches the views
					// behind the panel.
					return true;
				}
			});

			m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
			m_Layout2.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						m_BluetoothManager.sendBeeVoice();
						m_volumeLayout.setVisibility(View.INVISIBLE);
						m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					}
					return true;
				}
			});
			
			m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
			m_Layout3.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);

			m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// A held mute button counts as activity for the idle tick. Release sends {6,
					// m_nMute} with the mute state as currently known, and the icons change only
					// when onMuteChange reports back.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						m_BluetoothManager.sendBeeVoice();
						m_bVolMuteBtnDown=true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						m_bVolMuteBtnDown=false;
						 byte[] cmd = new byte[] {6, (byte)(m_nMute&0xFF)};
						 if(m_BluetoothManager !=null){
						 m_BluetoothManager.write_with_crc(cmd);
						 }
						m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
						m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
					}
					return true;
				}
			});

			m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
			m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Down records the press time and marks the button as held, so ticks do not
					// count as idle while it is pressed.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						m_BluetoothManager.sendBeeVoice();
						m_lAddBtnDownTime=System.currentTimeMillis();
						m_bVolAddBtnDown=true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						m_bVolAddBtnDown=false;
						
						// A short tap steps the volume by one
						if((System.currentTimeMillis()-m_lAddBtnDownTime)<400){
							m_nVolume++;
							// The value is clamped to ap.audioAp.volMax. A press of 400 ms or more
							// leaves the volume unchanged here, but the release still saves and
							// restarts the tick.
							if(m_nVolume>ap.audioAp.volMax){
								m_nVolume=ap.audioAp.volMax;
							}
							updateVolumeBar(m_nVolume);
						}
						
						// Both values are saved on every release, whether it was a tap or not.
						MyUtils.WriteValueToSaveFile(context, "mute.value",m_nMute);
						MyUtils.WriteValueToSaveFile(context, "volume.value",m_nVolume);
						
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
						m_lSubBtnDownTime=System.currentTimeMillis();
						m_bVolSubBtnDown=true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						m_bVolSubBtnDown=false;
						
							// The same 400 ms tap rule as the add button, clamped at 0, so a tap
							// at volume 0 resends 0.
							if((System.currentTimeMillis()-m_lSubBtnDownTime)<400){
							m_nVolume--;
							if(m_nVolume<0){
								m_nVolume=0;
							}
							updateVolumeBar(m_nVolume);
						}
							
						MyUtils.WriteValueToSaveFile(context, "mute.value",m_nMute);
						MyUtils.WriteValueToSaveFile(context, "volume.value",m_nVolume);
						
						m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
						m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
					}
					return true;
				}
			});

			m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
			// The bar maximum follows ap.audioAp.volMax and is read only here.
			m_volSeekBar.setMax(ap.audioAp.volMax);

			m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The touch flag keeps the setProgress calls in updateVolumeMute,
					// updateVolumeBar and onVolumeChange from sending {7, volume}. During a drag
					// each step sends, saves, then redraws through updateVolumeMute.
					if(m_bVolSeekBarTouch==true){
						m_nVolume = progress;
						m_BluetoothManager.SendVibate();
						 byte[] cmd = new byte[] {7, (byte)(m_nVolume&0xFF)};
						 if(m_BluetoothManager !=null){
						 m_BluetoothManager.write_with_crc(cmd);
						 }
						 MyUtils.WriteValueToSaveFile(context, "volume.value",m_nVolume);
						 updateVolumeMute();
						
					}

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					m_bVolSeekBarTouch=true;
					m_BluetoothManager.sendBeeVoice();
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					m_bVolSeekBarTouch=false;
				}
			});
			// Loads the saved values before drawing. updateVolumeMute's setProgress runs with the
			// touch flag false, so startup sends nothing.
			readVolumeMute();
			updateVolumeMute();
		}
	
	/**
	 * While muted the number label is blank, and both the panel icon and the title icon switch to
	 * their mute pictures.
	 */
	public void updateVolumeMute(){
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volSeekBar.setProgress(m_nVolume);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
	}
	/**
	 * Missing keys read as volume 0 and unmuted.
	 */
	public void   readVolumeMute(){
		m_nMute=MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value",0);
		m_nVolume=MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value",0);
	}
	/**
	 * Sends {7, value} and then redraws. The label shows m_nVolume rather than value, so a caller
	 * passing another number must set m_nVolume first.
	 */
	public void  updateVolumeBar(int value){

			byte[] commond = new byte[] {7, (byte)(value&0xFF)};
			if(m_BluetoothManager !=null){
			m_BluetoothManager.write_with_crc(commond);
			}
			
			m_volSeekBar.setProgress(value);
			m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
			m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
			m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
	}

/**
 * The mute value is stored even when the screen is hidden so the next redraw is correct; the views
 * are touched only while it is in front.
 */
@Override
public void onMuteChange(byte mute) {
	m_nMute=mute&0xFF;
	if(m_bIsMyUI==true){
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
	}
}
/**
 * Applied only while in front: the panel opens, the bar and label move, and the tick restarts, so
 * the panel hides about three idle ticks after the last report.
 */
@Override
public void onVolumeChange(byte volume) {
	if(m_bIsMyUI==true){

		openVolumeLayout();
		m_nVolume=volume&0xFF;
		m_volSeekBar.setProgress(m_nVolume);
		m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
		m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
		m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
	}
}

/**
 * setFadBalEnable reads ap.audioAp.xoverType itself; the bytes passed in are not used.
 */
@Override
public  void  onXoverTypeChange(byte[] value){
	setFadBalEnable();
}


/**
 * Only shows the panel; hiding is left to the tick and to the outer touch areas.
 */
public void  openVolumeLayout(){
	if(m_volumeLayout.getVisibility()==View.INVISIBLE){
		m_volumeLayout.setVisibility(View.VISIBLE);
	}	
}

/**
 * Range 14 gives labels of -14 and +14.
 */
public  void  updateFadBalRange(int nRange){
	m_FadBal_Min_TextView.setText("-"+nRange);
	m_FadBal_Max_TextView.setText("+"+nRange);
}

/**
 * Rebuilds both bars and the ball for a new range while keeping the signed offsets. The restored
 * copies are used for progress, so fader -3 with a range moving from 10 to 14 ends at 11 of 28.
 * The new range is not written to storage here.
 */
@Override
	public void onFad_Bal_RangeChange(int nFadBal_Range) {
		int nFader = m_nFader, nBalance = m_nBalance; // a bar's new maximum reports its old progress
		m_nFadBal_Range=nFadBal_Range;
		updateFadBalRange(m_nFadBal_Range);
		m_FaderSeekBar.setMax(m_nFadBal_Range * 2);
		m_BalanceSeekBar.setMax(m_nFadBal_Range * 2);
		m_nFader = nFader;
		m_nBalance = nBalance;
		m_FaderSeekBar.setProgress(m_nFader+ m_nFadBal_Range);
		m_BalanceSeekBar.setProgress(m_nBalance+ m_nFadBal_Range);
		m_FlipBallView.setRange(m_nFadBal_Range);
		m_FlipBallView.setFadBalChange(m_nFader+m_nFadBal_Range, m_nBalance+m_nFadBal_Range);

	}

/**
 * Clears the menu and inflates the slot layout for 3 to 6 slots, or two slots for any other value.
 * Its buttons are queued in order for addAudioSettingButton and found through the activity, which
 * works because the layout is attached first.
 */
public  void  prepareData(int setting_type){
		m_audio_menu_layout.removeAllViews();
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		m_audio_menu_layout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout linearLayout;
		switch (setting_type) {

			case 3: {

				linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_3, null);
				m_audio_menu_layout.addView(linearLayout);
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

				linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_4, null);
				m_audio_menu_layout.addView(linearLayout);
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
				linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_5, null);
				m_audio_menu_layout.addView(linearLayout);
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
				linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_6, null);
				m_audio_menu_layout.addView(linearLayout);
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
				linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_setting_select_2, null);
				m_audio_menu_layout.addView(linearLayout);
				audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
				availableSettingBtn.add(audioSettingBtn1);
				audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
				availableSettingBtn.add(audioSettingBtn2);

				addAudioSettingButton();
			}
			break;
		}
		// Every slot layout must contain menu_min_btn, looked up inside the inflated layout; it
		// closes the menu through m_OnClickListener.
		m_min_menuBtn= (ImageButton) linearLayout.findViewById(R.id.menu_min_btn);
		m_min_menuBtn.setOnClickListener(m_OnClickListener);
	}
	  
/**
 * Crossover type 1 disables the fader bar with the disabled thumb and greys the five zone buttons,
 * while any other type enables them in white. Balance stays enabled in both cases. Fader progress
 * is set again after the thumb swap, and the ball view updates its own state.
 */
private void  setFadBalEnable(){
		Log.d(TAG, "setFadBalEnable");
		
		if(ap.audioAp.xoverType==1){
			Drawable master_fader=context.getDrawable(R.drawable.thumb_disable);
			m_FaderSeekBar.setThumb(master_fader);
			m_FaderSeekBar.setEnabled(false);
			m_FaderSeekBar.setThumbOffset(0);
			m_FaderSeekBar.setProgress(m_nFader+m_nFadBal_Range);
			
			m_DriverBtn.setTextColor(Color.GRAY);
			m_DriverBtn.setEnabled(false);
		
			m_AdjunctBtn.setTextColor(Color.GRAY);
			m_AdjunctBtn.setEnabled(false);
			
			m_AllBtn.setTextColor(Color.GRAY);
			m_AllBtn.setEnabled(false);
			
			m_BackseatLBtn.setTextColor(Color.GRAY);
			m_BackseatLBtn.setEnabled(false);
			
			m_BackseatRBtn.setTextColor(Color.GRAY);
			m_BackseatRBtn.setEnabled(false);
		}else{
			Drawable master_fader=context.getDrawable(R.drawable.thumb_normal);
			m_FaderSeekBar.setThumb(master_fader);
			m_FaderSeekBar.setEnabled(true);
			m_FaderSeekBar.setThumbOffset(0);
			m_FaderSeekBar.setProgress(m_nFader+m_nFadBal_Range);
			
			m_DriverBtn.setTextColor(Color.WHITE);
			m_DriverBtn.setEnabled(true);
		
			m_AdjunctBtn.setTextColor(Color.WHITE);
			m_AdjunctBtn.setEnabled(true);
			
			m_AllBtn.setTextColor(Color.WHITE);
			m_AllBtn.setEnabled(true);
			
			m_BackseatLBtn.setTextColor(Color.WHITE);
			m_BackseatLBtn.setEnabled(true);
			
			m_BackseatRBtn.setTextColor(Color.WHITE);
			m_BackseatRBtn.setEnabled(true);
		}
		m_FlipBallView.setFadBalEnable();
	}
	  
	 // Fills the free menu slots in order with the enabled audio settings
	 private void  addAudioSettingButton(){
		 
		// Settings are checked in a fixed order, eq first and gain last, and each enabled one
		// takes the front slot. Enabled settings must not outnumber the slots, because get(0) on
		// an empty list throws IndexOutOfBoundsException.
		int  nVal = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.eq",	0);
		if(nVal==1){
			ImageButton imageBtn=availableSettingBtn.get(0);
		imageBtn.setImageResource(R.drawable.audio_eq_setting);
		// The id set here is what m_OnClickListener switches on, so it must match one of that
		// listener's cases.
		imageBtn.setId(R.id.audio_eq_setting_btn);
		imageBtn.setOnClickListener(m_OnClickListener);	
		availableSettingBtn.remove(0);
		}
		
		nVal = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.treblebass",
				0);
		if(nVal==1){
			ImageButton imageBtn=availableSettingBtn.get(0);
			imageBtn.setImageResource(R.drawable.audio_eq_setting);
			imageBtn.setId(R.id.audio_eq_setting_btn);
			imageBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		nVal = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.faba",
				0);
		if(nVal==1){
			ImageButton imageBtn=availableSettingBtn.get(0);
			imageBtn.setImageResource(R.drawable.audio_fad_bal_setting);
			imageBtn.setId(R.id.audio_fad_bal_setting_btn);
			imageBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}

		nVal = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.zone",
				0);
		if(nVal==1){
			ImageButton imageBtn=availableSettingBtn.get(0);
			imageBtn.setImageResource(R.drawable.audio_fad_bal_setting);
			imageBtn.setId(R.id.audio_fad_bal_setting_btn);
			imageBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		nVal = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.alignment",
				0);
		if(nVal==1){
			ImageButton imageBtn=availableSettingBtn.get(0);
			imageBtn.setImageResource(R.drawable.audio_time_alignment_setting);
			imageBtn.setId(R.id.audio_alignment_setting_btn);
			imageBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		nVal =  MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.cross",0);
		if(nVal==1){
			ImageButton imageBtn=availableSettingBtn.get(0);
			imageBtn.setImageResource(R.drawable.audio_cross_over_setting);
			imageBtn.setId(R.id.audio_cross_setting_btn);
			imageBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		nVal =  MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.loud",0);
		if(nVal==1){
			ImageButton imageBtn=availableSettingBtn.get(0);
			imageBtn.setImageResource(R.drawable.audio_sub_loud_setting);
			imageBtn.setId(R.id.audio_sub_loud_setting_btn);
			imageBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
		
		nVal =  MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.gain",0);
		if(nVal==1){
			
			ImageButton imageBtn=availableSettingBtn.get(0);
			imageBtn.setImageResource(R.drawable.gain_setting);
			imageBtn.setId(R.id.setting_gain_btn);
			imageBtn.setOnClickListener(m_OnClickListener);
			availableSettingBtn.remove(0);
		}
	}
	  /**
	   * Menu entries beep, hide the menu and send {0x05, code}, with one code for each target. The
	   * fader and balance entry and the min button only slide the menu out, since this screen is
	   * already showing.
	   */
	  public View.OnClickListener m_OnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.audio_eq_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					 byte[] cmd = new byte[] {0x05, 0x00};
					 m_BluetoothManager.write_with_crc(cmd);					
					break;
				case R.id.audio_cross_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					 byte[] cmd1 = new byte[] {0x05, 0x0C};
					 m_BluetoothManager.write_with_crc(cmd1);
					break;
				case R.id.audio_alignment_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					byte[] cmd2 = new byte[] {0x05, 0x0B};
					 m_BluetoothManager.write_with_crc(cmd2);
					break;
				case R.id.audio_sub_loud_setting_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					byte[] cmd3 = new byte[] {0x05, 0x04};
					 m_BluetoothManager.write_with_crc(cmd3);
					break;
				case R.id.setting_gain_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.setVisibility(View.INVISIBLE);
					byte[] cmd4 = new byte[] {0x05, 0x06};
					 m_BluetoothManager.write_with_crc(cmd4);
					break;
				case R.id.audio_fad_bal_setting_btn:
				case R.id.menu_min_btn:
					m_BluetoothManager.sendBeeVoice();
					m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
					m_audio_menu_layout.setVisibility(View.GONE);
					break;
				}

			}

		};

}
