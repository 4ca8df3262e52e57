/*
 * Runs the crossover speaker-selection screen. It shows front, rear and woofer labels whose text
 * depends on the crossover type, a slide-in menu of audio-setting buttons built from saved flags,
 * and a volume overlay. Tapping a speaker row finishes this screen and opens
 * AudioSettingXoverActivity with a speaker index of 0, 1 or 2. In onStart the activity registers
 * itself with the BluetoothManager singleton. Several of its callbacks act only while m_bIsMyUI is
 * true, between onResume and onPause. Volume edits go out as two-byte commands through
 * write_with_crc and are also saved through MyUtils. A Handler ticks once a second and hides the
 * overlay after three quiet ticks.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Takes every device event it handles through the BluetoothManager listener interfaces. onStart
 * registers this instance for all eight of them. The callbacks navigate away by calling finish()
 * and then starting another activity, or update the labels and the volume widgets in place.
 */
public class AudioSettingSpeakerActivity extends Activity implements
BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener,
BluetoothManager.OnMuteChangeListener, BluetoothManager.OnSubViewChangeListener,
BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnOpenActyTaskChangeListener,
BluetoothManager.OnVolumeChangeListener, BluetoothManager.OnXoverTypeListener {
    private static final String TAG = "SpeakerActivity";
    private Context context;
    private Ap ap;
    /**
     * True from onResume to onPause, and cleared again in onStop. Navigation callbacks check it so
     * that a screen in the background does not react to device events.
     */
    private boolean m_bIsMyUI = false;
    /**
     * Assigned in onStart from BluetoothManager.getInstance(). The touch handlers call it without
     * checking it first, so they depend on onStart having run before any touch arrives.
     */
    private BluetoothManager m_BluetoothManager = null;
    /**
     * Saved sub view id, cut to its low 8 bits in onStart. Values other than 12, 13 and 14 send
     * the screen through switchSubView.
     */
    private int sub_type;

    /**
     * Row labels whose text updateXoverLabel rewrites. Each label is also a tap target for its
     * row.
     */
    private TextView frontSpeakerLabel = null;
    private ImageButton frontSpeakerLeftBtn = null;
    private ImageButton frontSpeakerRighttBtn = null;
    private TextView rearSpeakerLabel = null;
    private ImageButton rearSpeakerLeftBtn = null;
    private ImageButton rearSpeakerRightBtn = null;
    private TextView wooferLeftLabel = null;
    private ImageButton wooferLeftBtn = null;
    private TextView wooferRightLabel = null;
    private ImageButton wooferRightBtn = null;
    
    /**
     * Maps all ten label and button ids to a speaker index by row position: front row 0, rear row
     * 1, woofer row 2. The index follows the row, not its text. When updateXoverLabel shows the
     * three-way labels, row 0 may read tweeter or mid range, yet it still sends 0.
     */
    private View.OnClickListener onSpeakerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();            
            // finish() only marks the activity for closing, so the code after it still builds and
            // starts the crossover intent in the same call.
            finish();
            switch (v.getId()) {
                case R.id.front_speaker_label:
                case R.id.front_speaker_left_btn:
                case R.id.front_speaker_right_btn:
                    intent.setClass(context, AudioSettingXoverActivity.class);
                    intent.putExtra("XOVER_SELECTED_SPEAKER", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    break;
                case R.id.rear_speaker_label:
                case R.id.rear_speaker_left_btn:
                case R.id.rear_speaker_right_btn:
                    intent.setClass(context, AudioSettingXoverActivity.class);
                    intent.putExtra("XOVER_SELECTED_SPEAKER", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    break;
                case R.id.woofer_left_label:
                case R.id.woofer_right_label:
                case R.id.woofer_speaker_left_btn:
                case R.id.woofer_speaker_right_btn:
                    intent.setClass(context, AudioSettingXoverActivity.class);
                    intent.putExtra("XOVER_SELECTED_SPEAKER", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    break;
            }
        }
    };

    /**
     * Widgets inside the volume overlay. m_volBtn, outside it, opens the overlay and shows the
     * mute state as its icon.
     */
    private ImageButton m_volBtn = null;
    private ImageButton m_volMuteBtn = null;
    private ImageButton m_volAddBtn = null;
    private ImageButton m_volSubBtn = null;
    private SeekBar m_volSeekBar = null;
    private TextView m_volTextView = null;

    /**
     * True while the user is dragging the seek bar. It suppresses echoes in onProgressChanged and
     * keeps the overlay's idle count at zero.
     */
    private boolean m_bVolSeekBarTouch = false;
    /**
     * Time of ACTION_DOWN on the plus button. On ACTION_UP the gap is compared with 400 ms to tell
     * a tap from a long press.
     */
    private long m_lAddBtnDownTime = 0;
    /**
     * True between down and up on the plus button. While set, the idle ticker does not count
     * toward hiding the overlay.
     */
    private boolean m_bVolAddBtnDown = false;
    /**
     * Same pair of values as the plus button's, kept for the minus button.
     */
    private long m_lSubBtnDownTime = 0;
    private boolean m_bVolSubBtnDown = false;
    private boolean m_bVolMuteBtnDown = false;

    private int m_nOldMute = 0;
    /**
     * Volume seen at the previous idle tick. The volume title button sets it to 0xFF so that the
     * next tick sees a change, unless the volume is exactly 255.
     */
    private int m_nOldVolume = 0;
    /**
     * Mute state. The code treats 1 as muted and any other value as not muted.
     */
    private int m_nMute = 0;
    /**
     * Current volume. The plus and minus buttons keep it between 0 and ap.audioAp.volMax. Device
     * updates store the unsigned byte, 0 to 255.
     */
    private int m_nVolume = 0;
    /**
     * Number of consecutive one-second ticks with no volume change and no touch in progress. The
     * overlay hides when it reaches 3.
     */
    private int m_nCount = 0;
    private final int SEND_VOLUME_MSG = 1;
    private final int SAMPLE_DATA_CHANGE_MSG = 2;
    
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity, the main thread. That lets handleMessage change views directly.
     */
    private Handler m_VolumeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case SEND_VOLUME_MSG:
                    // arg1 carries the volume, and updateVolumeBar both sends it to the device and
                    // shows it.
                    int volume = msg.arg1;
                    updateVolumeBar(volume);
                    break;
                // Idle ticker. Example: the volume title button sets m_nOldVolume to 255 with the
                // volume at 10. At 1 s the values differ, so the count goes to 0 and the next tick
                // is scheduled. At 2, 3 and 4 s, with no change and no touch, the count reaches 1,
                // 2 and 3. At 4 s the overlay hides.
                case SAMPLE_DATA_CHANGE_MSG:
                    if (m_nVolume != m_nOldVolume) {
                        m_nCount = 0;
                    }else {
                        // Any touch in progress restarts the count, so the overlay stays up while
                        // the user holds a control.
                        if ((m_bVolSeekBarTouch ||  m_bVolAddBtnDown || m_bVolSubBtnDown || m_bVolMuteBtnDown) == true) {
                            m_nCount = 0;
                        }else {
                            m_nCount ++;
                        }
                    }
                    // Updated on every tick, so the next comparison is against this tick's value.
                    m_nOldVolume = m_nVolume;
                    // Below three idle ticks the overlay stays shown and the tick is scheduled
                    // again.
                    if (m_nCount < 3) {
                        m_volumeLayout.setVisibility(View.VISIBLE);
                        sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                    }else {
                        // Drops any ticks still queued before hiding, so a pending message cannot
                        // show the overlay again.
                        removeMessages(SAMPLE_DATA_CHANGE_MSG);
                        m_volumeLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Touch areas of the volume overlay. Areas 1 and 2 close the overlay on touch. Area 3 consumes
     * touches and does nothing.
     */
    private LinearLayout m_Layout1 = null;
    private LinearLayout m_Layout2 = null;
    private LinearLayout m_Layout3 = null;

    /**
     * Rotation animation taken from ScreenUtils. It is assigned here, but nothing below starts it.
     */
    RotateAnimation m_animation;
    private ImageButton m_min_menuBtn;
    /**
     * IN slides the menu from right to left and hides the max-menu button as it starts. OUT slides
     * it back and shows the button.
     */
    TranslateAnimation m_translateAnimation_IN, m_translateAnimation_OUT;
    /** Main UI **/
    private LinearLayout m_volumeLayout;
    private ImageButton m_max_menuBtn;
    /** Menu **/
    private LinearLayout m_audio_menu_layout;
    private ImageButton m_exitBtn;
    private ImageButton audioSettingBtn1, audioSettingBtn2, audioSettingBtn3, audioSettingBtn4,
            audioSettingBtn5, audioSettingBtn6;

    /**
     * Stores the activity as context and the application object as ap before initActivity, because
     * initActivity and its helpers read saved values and ap fields through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "++ onCreate ++");
        context = this;
        ap = (Ap) getApplicationContext();
        new DisplayUtils(TAG);
        initActivity();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the saved view ids each time the screen becomes visible and may leave at once. Only
     * after that does it register the listeners.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "=== onStart() ==");
        // Masking with 0xFF and casting to byte keep the low 8 bits. A missing value, the default
        // -1, becomes 0xFF.
        int main_type = ByteUtils.byteToUInt((byte) (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", -1) & 0xFF));
        // finish() does not return early, so the rest of onStart, including listener registration,
        // still runs.
        if (main_type == 160) {
            finish();
        }
        sub_type = ByteUtils.byteToUInt((byte) (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.sub.view.id", -1) & 0xFF));
        // Ids 12, 13 and 14 keep this screen. Any other id goes to switchSubView, which opens
        // another screen for 0, 1, 2, 3, 4, 6 and 11, closes for 254, and ignores the rest.
        if(sub_type != 12
                && sub_type != 13
                && sub_type != 14) {
            switchSubView(sub_type);
        }

        // Registration happens in onStart, not onCreate, so it is redone each time the screen
        // returns to the foreground.
        m_BluetoothManager = BluetoothManager.getInstance();
        if (m_BluetoothManager != null) {
            m_BluetoothManager.setonSunplusDataChangeListener(this);
            m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
            m_BluetoothManager.setonBTStatusChangeListener(this);
            m_BluetoothManager.setonOpenActyTaskListener(this);
            m_BluetoothManager.setonSubViewChangeListener(this);
            m_BluetoothManager.setonVolumeListener(this);
            m_BluetoothManager.setonMuteListener(this);
            m_BluetoothManager.setOnXoverTypeChangeListener(this);
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        Log.e(TAG, "++ onResume ++");
        // Opens the gate checked by the navigation and volume callbacks.
        m_bIsMyUI = true;
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        Log.e(TAG, "++ onPause ++");
        // Closes the gate, so device events received in the background are ignored by the gated
        // callbacks.
        m_bIsMyUI = false;
    }

    /**
     * Inflates the layout and wires every control. onConfigurationChanged calls it again, so it
     * must be able to rebuild the whole view tree and re-read the saved values.
     */
    public void initActivity() {
        Log.e(TAG, "++ initActivity ++");
        // Must come first: every findViewById below searches this layout.
        setContentView(R.layout.audio_setting_cross_3w);

        m_animation = ScreenUtils.getRotateAnimation();
        m_translateAnimation_IN = ScreenUtils.getTranslateAnimation_R2L();
        // The listener reads m_max_menuBtn only when the animation starts, so it may be attached
        // before the field is assigned further down.
        m_translateAnimation_IN.setAnimationListener(new Animation.AnimationListener() {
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
        // Looked up before prepareData, which clears it and fills it with the inflated menu.
        m_audio_menu_layout = (LinearLayout) findViewById(R.id.audio_menu_layout);
        // Selects the number of menu slots: 0 gives 2, values 3 to 6 give that many, and any other
        // value gives 2.
        int Menu_state = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.type", 0);
        prepareData(Menu_state);
        m_audio_menu_layout.setVisibility(View.INVISIBLE);
        // Returning true on ACTION_DOWN claims the gesture for the menu layout, so touches on its
        // empty area are not passed to the views behind it.
        m_audio_menu_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return arg1.getAction() == MotionEvent.ACTION_DOWN;
            }
        });

        m_max_menuBtn = (ImageButton) this.findViewById(R.id.menu_max_btn);
        // On press it calls sendBeeVoice. On release it shows the menu and slides it in. It
        // returns false, so the button's own touch handling, such as its pressed state, still
        // runs.
        m_max_menuBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();

                } else if (arg1.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    m_audio_menu_layout.setVisibility(View.VISIBLE);
                    m_audio_menu_layout.startAnimation(m_translateAnimation_IN);
                }
                return false;
            }
        });

        // On release it sends the two-byte command {3, 0x5B} and saves 254 under
        // current.subview.ui. It does not call finish() itself, unlike the back-key path in
        // onKeyDown.
        m_exitBtn = (ImageButton) this.findViewById(R.id.setting_quit_btn);
        m_exitBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();

                } else if (arg1.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    byte[] data = {3, 0x5B};
                    m_BluetoothManager.write_with_crc(data);
                    MyUtils.WriteValueToSaveFile(context, "current.subview.ui", 254);
                }
                return false;
            }
        });

        // The overlay starts hidden. It appears through m_volBtn or onVolumeChange.
        m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
        m_volumeLayout.setVisibility(View.INVISIBLE);
        m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
        // Read here so the title icon shows the saved mute state even before the volume widgets
        // are set up.
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
                : R.drawable.vol_title_icon);

        // Release opens the overlay, forces a change on the next tick by setting the old volume to
        // 0xFF, and restarts the idle ticker from a clean queue.
        m_volBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    openVolumeLayout();
                    m_nOldVolume = 0xFF;
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return false;
            }
        });
        // Must run after m_volBtn is assigned, because updateVolumeMute at the end of it sets
        // m_volBtn's background.
        initVolumeLayout();
        
        // Sub view 14 selects layout variant 1, and any other id selects 0. This has to be set
        // before updateXoverLabel, whose type-1 case reads it.
        if(ap.systemAp.currentSubViewId == 14){
            ap.audioAp.xover3WType = 1;
        }else {
            ap.audioAp.xover3WType = 0;
        }
        Log.d(TAG, ap.audioAp.xover3WType+"");

        frontSpeakerLabel = (TextView)findViewById(R.id.front_speaker_label);
        rearSpeakerLabel = (TextView)findViewById(R.id.rear_speaker_label);
        wooferLeftLabel = (TextView)findViewById(R.id.woofer_left_label);
        wooferRightLabel =(TextView)findViewById(R.id.woofer_right_label);
        updateXoverLabel(ap.audioAp.xoverType);
        
        frontSpeakerLeftBtn = (ImageButton)findViewById(R.id.front_speaker_left_btn);
        frontSpeakerRighttBtn = (ImageButton)findViewById(R.id.front_speaker_right_btn);
        rearSpeakerLeftBtn = (ImageButton)findViewById(R.id.rear_speaker_left_btn);
        rearSpeakerRightBtn = (ImageButton)findViewById(R.id.rear_speaker_right_btn);
        wooferLeftBtn = (ImageButton)findViewById(R.id.woofer_speaker_left_btn);
        wooferRightBtn = (ImageButton)findViewById(R.id.woofer_speaker_right_btn);
        
        // All ten row views share one listener, which tells them apart by view id.
        frontSpeakerLabel.setOnClickListener(onSpeakerClickListener);
        frontSpeakerLeftBtn.setOnClickListener(onSpeakerClickListener);
        frontSpeakerRighttBtn.setOnClickListener(onSpeakerClickListener);
        
        rearSpeakerLabel.setOnClickListener(onSpeakerClickListener);
        rearSpeakerLeftBtn.setOnClickListener(onSpeakerClickListener);
        rearSpeakerRightBtn.setOnClickListener(onSpeakerClickListener);
        
        wooferLeftLabel.setOnClickListener(onSpeakerClickListener);
        wooferRightLabel.setOnClickListener(onSpeakerClickListener);
        wooferLeftBtn.setOnClickListener(onSpeakerClickListener);
        wooferRightBtn.setOnClickListener(onSpeakerClickListener);
    }
    
    /**
     * Type 0 shows the front, rear and subwoofer labels. Type 1 shows three-way labels, with the
     * top two rows swapped by xover3WType. Any other type leaves the text unchanged. Example: type
     * 1 with xover3WType 1 gives mid range in the front row and tweeter in the rear row.
     */
    public void updateXoverLabel(int xoverType){
        Log.e(TAG, "updateXoverLabel type: " + xoverType);
        switch(xoverType){
        case 0:
            Log.e(TAG, "SUBVIEW_CROSS_OVER_2W type: " + xoverType);
            frontSpeakerLabel.setText(R.string.front_lr);
            rearSpeakerLabel.setText(R.string.rear_lr);
            wooferLeftLabel.setText(R.string.subwoofer_l);
            wooferRightLabel.setText(R.string.subwoofer_r);
            break;
        case 1:
            Log.d(TAG, ap.audioAp.xover3WType+"");
            if(ap.audioAp.xover3WType == 1){
                frontSpeakerLabel.setText(R.string.mid_range);
                rearSpeakerLabel.setText(R.string.tweeter);
                wooferLeftLabel.setText(R.string.woofer_left);
                wooferRightLabel.setText(R.string.woofer_right);
            }else {
                frontSpeakerLabel.setText(R.string.tweeter);
                rearSpeakerLabel.setText(R.string.mid_range);
                wooferLeftLabel.setText(R.string.woofer_left);
                wooferRightLabel.setText(R.string.woofer_right);
            }
            break;
        }
    }

    @Override
    public void onXoverTypeChange(byte[] data){
        int xoverType = data[0];
        updateXoverLabel(xoverType);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_BluetoothManager.sendBeeVoice();
            byte[] data = {3, 0x5B};
            m_BluetoothManager.write_with_crc(data);
            MyUtils.WriteValueToSaveFile(context, "current.subview.ui", 254);

            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "++ onConfigurationChanged ++");
        initActivity();
    }

    @Override
    public void onStop() {
        m_bIsMyUI = false;
        Log.e(TAG, "++ onConfigurationChanged ++");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn == false) {
            finish();
        }
        super.onStop();
    }

    /**
     * Leaves for another mode screen. Modes 0 and 160 write empty data, save 254 as the sub id and
     * 160 as the main id, and close. Modes 1 to 8 save 254, set RESULT_OK, finish and start one
     * media activity each, with 3 and 4 sharing UsbPlayActivity. Other modes do nothing.
     */
    public void switchMode(int mode) {
        switch (mode) {
            case 160:
            case 0:
                byte[] data = {};
                m_BluetoothManager.write_with_crc(data);
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
                MyUtils.WriteValueToSaveFile(context, "current.main.view.id", 160);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 1:
                byte[] data1 = {};
                m_BluetoothManager.write_with_crc(data1);
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent _radio_intent = new Intent();
                _radio_intent.setClass(context, RadioActivity.class);
                // The flag is needed because the finishing activity starts the new one through the
                // context field.
                _radio_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_radio_intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 2:
                byte[] data2 = {};
                m_BluetoothManager.write_with_crc(data2);
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent _cd_play_intent = new Intent();
                _cd_play_intent.setClass(context, CdPlayActivity.class);
                _cd_play_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_cd_play_intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 3:
            case 4:
                byte[] data3 = {};
                m_BluetoothManager.write_with_crc(data3);
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent _usb_play_intent = new Intent();
                _usb_play_intent.setClass(context, UsbPlayActivity.class);
                _usb_play_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_usb_play_intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 5:
                byte[] data5 = {};
                m_BluetoothManager.write_with_crc(data5);
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent _stream_play_inten = new Intent();
                _stream_play_inten.setClass(context, StreamPlayActivity.class);
                _stream_play_inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_stream_play_inten);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 6:
                byte[] data6 = {};
                m_BluetoothManager.write_with_crc(data6);
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent _aux_intent = new Intent();
                _aux_intent.setClass(context, AuxInActivity.class);
                _aux_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_aux_intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 7:
                byte[] data7 = {};
                m_BluetoothManager.write_with_crc(data7);
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent _av_intent = new Intent();
                _av_intent.setClass(context, AvInActivity.class);
                _av_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_av_intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 8:
                byte[] data8 = {};
                m_BluetoothManager.write_with_crc(data8);
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent _sxm_intent = new Intent();
                _sxm_intent.setClass(context, SxmSimpleActivity.class);
                _sxm_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_sxm_intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    public void onSwitchModeChange(int mode) {
        if (m_bIsMyUI) {
            switchMode(mode);
        }
    }

    @Override
    public void onSubViewChange(int mode) {
        Log.e(TAG, "onSubViewChange mode = " + mode + "" + m_bIsMyUI);
        if (m_bIsMyUI && mode == 254) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    /**
     * Opens the sub screen for an id, always finishing this one first: 0 EQ, 1 fader and balance,
     * 2 zone balance, 3 treble and bass, 4 sub and loudness, 6 gain, 11 time alignment. 254 only
     * closes. Any other id, such as 12 to 14, leaves this screen open.
     */
    public void switchSubView(int mode) {
        Log.e(TAG, "switchSubView = " + mode);
        switch (mode) {
            case 0:
                finish();
                startActivityForResult(new Intent(this, AudioSettingEqActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 3:
                finish();
                startActivityForResult(new Intent(this, AudioSettingTrebleBassActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 1:
                finish();
                startActivityForResult(new Intent(context, AudioSettingFadBalActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 2:
                finish();
                startActivityForResult(new Intent(this, AudioSettingZoneBalanceActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 4:
                finish();
                startActivityForResult(new Intent(context, AudioSettingSubLoudActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 11:
                finish();
                startActivityForResult(new Intent(this, AudioSettingTimeAlignmentActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 6:
                finish();
                startActivityForResult(new Intent(context, AudioSettingGainActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 254:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }

    }

    @Override
    public void onOpenActyTaskChange(int mode) {
        if (m_bIsMyUI) {
            Log.e(TAG, "onOpenActyTaskChange recv jump subview id = " + mode);
            switchSubView(mode);
        }
    }

    @Override
    public void onBTDisconnectChange(byte mode) {
        close_and_to_home();
    }

    /**
     * Saves 254 under current.subview.ui, sets RESULT_OK and closes with the slide animation.
     */
    public void close_and_to_home() {
        MyUtils.WriteValueToSaveFile(context, "current.subview.ui", 254);
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onBTStatusChange(int status) {
        // Status 0 or 1 in the foreground saves 254 as the sub view id and closes. Other statuses
        // are ignored.
        if (m_bIsMyUI && (status == 1 || status == 0)) {
            MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    /** Volume part **/
    public void initVolumeLayout() {
        // Wires the volume overlay's touch areas, buttons and seek bar. It then loads the saved
        // mute and volume so the widgets start from the persisted state.
        m_volTextView = (TextView) findViewById(R.id.vol_value);

        m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
        // Touching this area dismisses the overlay at once and cancels the ticker. Returning true
        // keeps the gesture here.
        m_Layout1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return true;
            }
        });

        m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
        // Does the same as the first area: a press calls sendBeeVoice, cancels the ticker and
        // hides the overlay.
        m_Layout2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return true;
            }
        });
        m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
        // Returns true for every event, so touches on this area stop here and trigger nothing.
        m_Layout3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return true;
            }
        });

        m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
        // On release it sends command 6 with the current m_nMute value, not an inverted one. For
        // example, muted (1) sends {6, 1}. The local mute state changes only when onMuteChange
        // arrives.
        m_volMuteBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    byte[] data = {
                            6, (byte) (m_nMute & 0xFF)
                    };
                    if (m_BluetoothManager != null) {
                        m_BluetoothManager.write_with_crc(data);
                    }
                    // Restarting the ticker keeps the overlay visible after a mute tap.
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });

        m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
        // A tap shorter than 400 ms raises the volume by one, capped at volMax, and sends it.
        // Example: down at 1000 ms and up at 1300 ms steps once. Up at 1500 ms changes nothing.
        // Either way the mute and volume are saved and the ticker is restarted.
        m_volAddBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_lAddBtnDownTime = System.currentTimeMillis();
                    m_bVolAddBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolAddBtnDown = false;
                    // Only a short tap changes the volume. A longer press leaves it unchanged.
                    if (System.currentTimeMillis() - m_lAddBtnDownTime < 400) {
                        m_nVolume++;
                        if (m_nVolume > ap.audioAp.volMax)
                            m_nVolume = ap.audioAp.volMax;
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

        m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
        // Mirror of the plus button: a tap under 400 ms lowers the volume by one, with a floor of
        // 0, then sends and saves it.
        m_volSubBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_lSubBtnDownTime = System.currentTimeMillis();
                    m_bVolSubBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolSubBtnDown = false;
                    if (System.currentTimeMillis() - m_lSubBtnDownTime < 400) {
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
        // The bar's range is 0 to volMax, the same cap the plus button uses.
        m_volSeekBar.setMax(ap.audioAp.volMax);
        m_volSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                m_bVolSeekBarTouch = false;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                m_bVolSeekBarTouch = true;
                m_BluetoothManager.sendBeeVoice();
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act. Calls to setProgress from updateVolumeMute, updateVolumeBar
                // or onVolumeChange run while the flag is false, so they do not send command 7
                // back to the device.
                if (m_bVolSeekBarTouch) {
                    m_nVolume = progress;
                    m_BluetoothManager.SendVibate();

                    // Each drag step sends command 7 with the new level and saves it, so a drag
                    // sends one command per value passed.
                    byte[] data = {
                            7, (byte) (m_nVolume & 0xFF)
                    };
                    if (m_BluetoothManager != null) {
                        m_BluetoothManager.write_with_crc(data);
                    }

                    MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
                    updateVolumeMute();
                }
            }
        });
        // Reads before updating, so the first refresh shows the saved mute and volume rather than
        // the field defaults of 0.
        readVolumeMute();
        updateVolumeMute();
    }

    /**
     * Refreshes the overlay and the title icon from the fields. The number is left blank while
     * muted, for example "" when m_nMute is 1 and "12" otherwise.
     */
    public void updateVolumeMute() {
        m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
                : R.drawable.vol_icon);
        m_volSeekBar.setProgress(m_nVolume);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
                : R.drawable.vol_title_icon);
        m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
    }

    /**
     * Both values default to 0 when nothing has been saved.
     */
    public void readVolumeMute() {
        // Volume
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
        m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
    }

    /**
     * Sends command 7 with the low byte of the volume, then redraws the bar and icons. The text
     * shows m_nVolume, which the plus and minus callers have already set to the same value.
     */
    public void updateVolumeBar(int volume) {
        byte[] data = {
                7, (byte) (volume & 0xFF)
        };
        if (m_BluetoothManager != null)
            m_BluetoothManager.write_with_crc(data);

        m_volSeekBar.setProgress(volume);
        m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
                : R.drawable.vol_icon);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
                : R.drawable.vol_title_icon);
        m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
    }

    @Override
    public void onMuteChange(byte mode) {
        // The mute value is stored even in the background, so the next refresh is correct. The
        // widgets are redrawn only while the screen is in the foreground.
        m_nMute = mode & 0xFF;
        if (m_bIsMyUI) {
            m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
                    : R.drawable.vol_icon);
            m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
                    : R.drawable.vol_title_icon);
            m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
        }
    }

    @Override
    public void onVolumeChange(byte mode) {
        if (m_bIsMyUI) {
            openVolumeLayout();
            m_nVolume = mode & 0xFF;
            if (m_nMute == 0) {
                m_volSeekBar.setProgress(m_nVolume);
            } else if (m_nMute == 1) {
                m_volSeekBar.setProgress(m_nVolume);
            }
            m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
        }
    }

    /**
     * Changes visibility only from INVISIBLE, the state that this class's hide paths set.
     */
    public void openVolumeLayout() {
        if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
            m_volumeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slots in the inflated menu that are still empty. addAudioSettingButton fills them from the
     * front and removes each one it uses.
     */
    private ArrayList<ImageButton> availableSettingBtn = new ArrayList<ImageButton>();

    /**
     * Rebuilds the menu for a slot count. It clears the old views, inflates the layout for Type,
     * adds it, and queues its buttons in order. The activity's findViewById can find them because
     * the item is already attached to the layout.
     */
    public void prepareData(int Type) {
        m_audio_menu_layout.removeAllViews();
        LinearLayout.LayoutParams Param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        LinearLayout item;
        m_audio_menu_layout.setGravity(Gravity.CENTER_VERTICAL);
        switch (Type) {
            case 0:
                item = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_2, null);
                m_audio_menu_layout.addView(item);
                audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
                availableSettingBtn.add(audioSettingBtn1);
                audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
                availableSettingBtn.add(audioSettingBtn2);
                addAudioSettingButton();
                break;
            case 3:
                item = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_3, null);
                m_audio_menu_layout.addView(item);
                audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
                availableSettingBtn.add(audioSettingBtn1);
                audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
                availableSettingBtn.add(audioSettingBtn2);
                audioSettingBtn3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
                availableSettingBtn.add(audioSettingBtn3);
                addAudioSettingButton();
                break;
            case 4:
                item = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_4, null);
                m_audio_menu_layout.addView(item);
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
                item = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_5, null);
                m_audio_menu_layout.addView(item);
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
                item = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_6, null);
                m_audio_menu_layout.addView(item);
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
                item = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_2, null);
                m_audio_menu_layout.addView(item);
                audioSettingBtn1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
                availableSettingBtn.add(audioSettingBtn1);
                audioSettingBtn2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
                availableSettingBtn.add(audioSettingBtn2);
                addAudioSettingButton();
                break;
        }
        // Looked up inside the inflated item, which every branch assigns, so the collapse button
        // is the one in the current menu.
        m_min_menuBtn = (ImageButton) item.findViewById(R.id.menu_min_btn);
        m_min_menuBtn.setOnClickListener(m_OnClickListener);
    }

    /**
     * Fills the slots in this fixed order from saved flags equal to 1: eq, treblebass, faba, zone,
     * alignment, cross, loud, gain. Each one found changes the next slot's image, id and listener.
     * Example: three slots with eq, cross and gain set give EQ, crossover, gain. There must be at
     * least as many slots as enabled flags, or get(0) throws IndexOutOfBoundsException.
     */
    private void addAudioSettingButton() {
        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "audio.setup.eq", 0) == 1) {
            ImageButton btn = availableSettingBtn.get(0);
            btn.setImageResource(R.drawable.audio_eq_setting);
            // Giving the button a new id is what lets m_OnClickListener's switch route the click.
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
     * Menu clicks call sendBeeVoice, close the menu, and for most buttons send command 5. Its
     * second byte, 0, 1, 4, 6 or 0x0B (11), matches a sub view id that switchSubView handles.
     * Collapse and crossover send nothing and only close the menu. No activity is started here.
     */
    public View.OnClickListener m_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int control = v.getId();
            switch (control) {
                case R.id.audio_eq_setting_btn:
                    m_BluetoothManager.sendBeeVoice();
                    // The animation runs on the view before it is set to GONE in the same call.
                    m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
                    m_audio_menu_layout.setVisibility(View.GONE);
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
                    byte[] audio_setting_data = {0x05, 0x04};
                    m_BluetoothManager.write_with_crc(audio_setting_data);
                    break;

                case R.id.setting_gain_btn:
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.setVisibility(View.INVISIBLE);
                    byte[] gain_setting_data = {0x05, 0x06};
                    m_BluetoothManager.write_with_crc(gain_setting_data);
                    break;

                case R.id.menu_min_btn:
                case R.id.audio_cross_setting_btn:
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
                    m_audio_menu_layout.setVisibility(View.GONE);
                    break;

                case R.id.audio_alignment_setting_btn:
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
                    m_audio_menu_layout.setVisibility(View.INVISIBLE);
                    byte[] data3 = {0x05, 0x0B};
                    m_BluetoothManager.write_with_crc(data3);
                    break;
            }
        }
    };
}
