/*
 * Screen for editing the delay and gain of six speaker positions, plus car size, listening
 * position and distance unit. It also carries a pop-up volume panel and a slide-in menu that leads
 * to the other audio screens. Touch handlers update the shared ap.audioAp values, redraw labels
 * and send frames through the BluetoothManager singleton. Device reports come back through the
 * callbacks registered in onStart and redraw the same views. A speaker index from 0 to 5 links the
 * speaker buttons, the label lists, the delay and gain arrays and curSpeakerId. m_bIsMyUI, true
 * only between onResume and onPause, stops navigation and volume callbacks from acting while
 * another screen is in front.
 */
package com.dorrabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;
import com.dorrabex.views.CustomFont_TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Implements twelve BluetoothManager callback interfaces, each registered in onStart, and
 * SeekBar.OnSeekBarChangeListener, whose methods at the end of the class are empty because both
 * seek bars use their own anonymous listeners.
 */
public class AudioSettingTimeAlignmentActivity extends Activity implements BluetoothManager.OnBTDisconnectListener,
        BluetoothManager.OnBTStatusChangeListener, BluetoothManager.OnMuteChangeListener,
        BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnSubViewChangeListener,
        BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnVolumeChangeListener,
        BluetoothManager.OnAlignmentUnitListener, BluetoothManager.OnAlignmentPositionListener,
        BluetoothManager.OnSingleAlignmentDelayListener, BluetoothManager.OnAllAlignmentDelayListener,
        BluetoothManager.OnSingleAlignmentGainValueListener, SeekBar.OnSeekBarChangeListener {
    private final String TAG = "TimeAlignmentActivity";

    /**
     * Codes for m_VolumeHandler. SEND_VOLUME_MSG pushes msg.arg1 to the volume bar and the device.
     * SAMPLE_DATA_CHANGE_MSG is the one-second tick that decides when the volume panel hides.
     */
    private final int SEND_VOLUME_MSG = 1;
    private final int SAMPLE_DATA_CHANGE_MSG = 2;

    /**
     * True only while the activity is resumed. The navigation, mute and volume callbacks check it
     * so that a screen in the background neither finishes itself nor redraws its views.
     */
    private boolean m_bIsMyUI = false;
    private BluetoothManager m_BluetoothManager = null;
    private Context context;
    private Ap ap;

    RotateAnimation m_animation;
    /**
     * IN hides the menu-open button when the menu starts sliding in, and OUT shows it again when
     * the menu starts sliding out. Only one of the two is visible at a time.
     */
    TranslateAnimation m_translateAnimation_IN;
    TranslateAnimation m_translateAnimation_OUT;

    private LinearLayout m_audio_menu_layout;
    private ImageButton m_min_menuBtn;
    private ImageButton m_max_menuBtn;
    private ImageButton m_exitBtn;
    private LinearLayout m_volumeLayout;
    private LinearLayout m_Layout1;
    private LinearLayout m_Layout2;
    private LinearLayout m_Layout3;
    private ImageButton m_volBtn;
    private ImageButton m_volMuteBtn;
    private ImageButton m_volAddBtn;
    private ImageButton m_volSubBtn;
    private SeekBar m_volSeekBar;
    private TextView m_volTextView;

    /**
     * Shared click handler for the menu slot buttons and the menu-close button. It dispatches on
     * the view id that addAudioSettingButton assigns to each slot, so a slot's behaviour follows
     * the feature placed in it, not its position in the layout.
     */
    public View.OnClickListener m_OnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.audio_fad_bal_setting_btn:
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.setVisibility(View.INVISIBLE);
                    // The second byte of each request equals the id that switchSubView maps to the
                    // matching settings screen. For example, 0x01 here and case 0x01 there both
                    // lead to the fader/balance screen.
                    m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x01});
                    break;
                case R.id.audio_eq_setting_btn:
                    m_BluetoothManager.sendBeeVoice();
                    // Only this entry and the close entries play the slide-out animation. The
                    // other entries hide the menu at once.
                    m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
                    m_audio_menu_layout.setVisibility(View.INVISIBLE);
                    m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x00});
                    break;
                case R.id.audio_cross_setting_btn:
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.setVisibility(View.INVISIBLE);
                    m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x0C});
                    break;
                case R.id.audio_sub_loud_setting_btn:
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.setVisibility(View.INVISIBLE);
                    m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x04});
                    break;
                case R.id.audio_alignment_setting_btn:
                    // already on this screen: just hide the menu
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
                    m_audio_menu_layout.setVisibility(View.GONE);
                    break;
                case R.id.setting_gain_btn:
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.setVisibility(View.INVISIBLE);
                    m_BluetoothManager.write_with_crc(new byte[] {0x05, 0x06});
                    break;
                case R.id.menu_min_btn:
                    m_BluetoothManager.sendBeeVoice();
                    m_audio_menu_layout.startAnimation(m_translateAnimation_OUT);
                    m_audio_menu_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Panels above and below the car image. Their layout weight is set from the car type in
     * initCarType and updateCarTypeWithAnimation.
     */
    private LinearLayout topLeftSubMenu;
    private LinearLayout rearLeftSubMenu;
    private LinearLayout topRightSubMenu;
    private LinearLayout rearRightSubMenu;
    /**
     * One params object is shared by each left/right pair, so the two panels of a row always get
     * the same width and weight.
     */
    private LinearLayout.LayoutParams topLeftParam;
    private LinearLayout.LayoutParams rearLeftParam;

    public final String[] unitValue = {"ms", "cm"};

    /**
     * Index, 0 to 5, of the speaker shown in the editor panel. It starts at 0 and is set only by
     * showAlignment. The delay seek bar and the gain buttons write to this slot.
     */
    private int curSpeakerId;

    private Button smallCarBtn;
    private Button middleCarBtn;
    private Button largeCarBtn;
    private TextView positionValueTxt;
    private ImageButton positionAddBtn;
    private ImageButton positionSubBtn;
    private TextView unitValueTxt;
    private ImageButton unitAddBtn;
    private ImageButton unitSubBtn;
    private ImageView carImageView;
    private CustomFont_TextView alignmentTitleTxt;
    private SeekBar alignmentDelaySeek;
    private TextView alignmentDelaySeekTxt;
    private ImageButton alignmentDelayAddBtn;
    private ImageButton alignmentDelaySubBtn;
    private TextView alignmentGainTxt;
    private ImageButton alignmentGainAddBtn;
    private ImageButton alignmentGainSubBtn;

    private LinearLayout alignmentLayout;
    /**
     * The four touch areas around the editor panel. A tap on any of them closes the editor.
     */
    private ArrayList<LinearLayout> alignmentLayoutArrayList = new ArrayList<LinearLayout>();

    /**
     * Each list holds six labels in speaker-index order: top left, top right, rear left, rear
     * right, bottom left, bottom right. updateSpeaker uses the same index for the alignmentDelay
     * and alignmentGainValue arrays.
     */
    private ArrayList<TextView> speakerUnitArrayList = new ArrayList<TextView>();
    private ArrayList<TextView> speakerDelayArrayList = new ArrayList<TextView>();
    private ArrayList<TextView> speakerGainArrayList = new ArrayList<TextView>();


    /**
     * True only while the user drags the delay thumb. Programmatic setProgress calls, from
     * updateAlignment or the step buttons, then refresh the label without storing or sending a
     * value.
     */
    private boolean alignmentDelaySeekTouch = false;
    private boolean m_bVolSeekBarTouch = false;
    /**
     * Press start times and held flags for the volume step buttons. The times separate a short tap
     * from a long hold. The flags keep the volume panel open while a button is held.
     */
    private long m_lAddBtnDownTime = 0;
    private boolean m_bVolAddBtnDown = false;
    private long m_lSubBtnDownTime = 0;
    private boolean m_bVolSubBtnDown = false;
    private boolean m_bVolMuteBtnDown = false;
    /**
     * m_nOldVolume is the volume at the previous handler tick. m_nCount counts consecutive idle
     * ticks. m_nMute is 1 when muted. m_nVolume mirrors the volume bar.
     */
    private int m_nOldMute = 0;
    private int m_nOldVolume = 0;
    private int m_nMute = 0;
    private int m_nVolume = 0;
    private int m_nCount = 0;

    /**
     * Free menu slots for the current layout, taken from the front. prepareData fills the list and
     * addAudioSettingButton removes one slot for each enabled feature.
     */
    private ArrayList<ImageButton> availableSettingBtn = new ArrayList<ImageButton>();

    /**
     * Resolves the shared application object and the BluetoothManager singleton before building
     * the UI. Every handler built by initActivity depends on both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "++ onCreate ++");

        context = this;
        ap = (Ap) this.getApplicationContext();

        m_BluetoothManager = BluetoothManager.getInstance();

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // finish() only schedules the close, so initActivity still runs below even when Bluetooth
        // is off or missing.
        if ((mBluetoothAdapter == null)
                || (!mBluetoothAdapter.isEnabled())) {
            finish();
        }
        initActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.e(TAG, "++ onStart ++");

        // The saved main-view id is masked to its low byte. A value of 0xA0 is the one that
        // switchMode stores before returning to the main screen, and here it closes this screen at
        // once.
        int main_view_id = ByteUtils.byteToUInt(((byte) (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", -1) & 0xFF)));
        switch (main_view_id) {
            case 0xA0:
                finish();
                break;
        }

        // 0x0B keeps this screen open. Any other saved sub-view id goes to switchSubView, which
        // finishes and jumps for the ids it knows and does nothing for the rest.
        int sub_view_id = ByteUtils.byteToUInt(((byte) (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.sub.view.id", -1) & 0xFF)));
        switch (sub_view_id) {
            case 0x0B:
                break;
            default:
                switchSubView(sub_view_id);
                break;
        }

        // Registers the activity for every BluetoothManager callback it implements, each time the
        // screen becomes visible again.
        if (m_BluetoothManager != null) {
            m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
            m_BluetoothManager.setonBTStatusChangeListener(this);
            m_BluetoothManager.setonMuteListener(this);
            m_BluetoothManager.setonOpenActyTaskListener(this);
            m_BluetoothManager.setonSubViewChangeListener(this);
            m_BluetoothManager.setonSunplusDataChangeListener(this);
            m_BluetoothManager.setonVolumeListener(this);
            m_BluetoothManager.setOnAlignmentUnitChangeListener(this);
            m_BluetoothManager.setOnAlignmentPositionChangeListener(this);
            m_BluetoothManager.setOnSingleAlignmentDelayChangeListener(this);
            m_BluetoothManager.setOnAllAlignmentDelayAndPhaseChangeListener(this);
            m_BluetoothManager.setOnSingleAlignmentGainValueChangeListener(this);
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
        Log.e(TAG, "++ onPause ++");
        m_bIsMyUI = false;
    }

    /**
     * m_bIsMyUI is cleared again here. If the screen has turned off, the activity finishes instead
     * of staying in the back stack.
     */
    @Override
    public void onStop() {
        Log.e(TAG, "++ onStop ++");

        m_bIsMyUI = false;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (!pm.isScreenOn()) {
            finish();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the whole UI from the layout. initActivity therefore re-finds every view and
     * re-attaches every listener, and the speaker label lists are cleared first so they hold
     * exactly six entries.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initActivity();
    }

    /**
     * Back cancels the pending volume-panel tick, sends a frame and stores 0xFE as the sub-view
     * state, then closes with the slide animation. The event still goes on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);

                m_BluetoothManager.sendBeeVoice();
                m_BluetoothManager.write_with_crc(new byte[]{3, 91});
                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.subview.ui",
                        0xFE);
                finish();

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a sub-view id to a settings screen. Each known id finishes this screen and starts the
     * target with request code 18. 0xFE only closes. 0x0C, 0x0D and 0x0E all open the speaker
     * screen, and any other id does nothing.
     */
    public void switchSubView(int nMode) {
        Log.d(TAG, "switchSubView mode:" + nMode);

        switch (nMode) {
            case 0x00:
                finish();
                startActivityForResult(new Intent(context, AudioSettingEqActivity.class),
                        18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x01:
                finish();
                startActivityForResult(new Intent(context, AudioSettingFadBalActivity.class),
                        18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x02:
                finish();
                startActivityForResult(new Intent(this, AudioSettingZoneBalanceActivity.class),
                        18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x03:
                finish();
                startActivityForResult(new Intent(this, AudioSettingTrebleBassActivity.class),
                        18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x04:
                finish();
                startActivityForResult(new Intent(context, AudioSettingSubLoudActivity.class),
                        18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x06:
                finish();
                startActivityForResult(new Intent(context, AudioSettingGainActivity.class),
                        18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x0C:
            case 0x0D:
            case 0x0E:
                finish();
                startActivityForResult(new Intent(this, AudioSettingSpeakerActivity.class),
                        18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0xFE:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Builds the screen. It sets the layout, creates the menu animations, fills the menu, and
     * wires the volume panel, the speaker and car controls and the editor panel. At the end it
     * draws the current values from ap.audioAp. It runs from onCreate and from every configuration
     * change.
     */
    public void initActivity() {

        setContentView(R.layout.audio_setting_timealignment);

        m_animation = ScreenUtils.getRotateAnimation();
        m_translateAnimation_IN = ScreenUtils.getTranslateAnimation_R2L();
        // m_max_menuBtn is looked up only further down, but these listeners run only when an
        // animation starts, which happens after initActivity returns.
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
        m_audio_menu_layout = (LinearLayout) findViewById(R.id.audio_menu_layout);
        // "audio.setup.type" gives the number of menu slots. prepareData treats 3 to 6 as a slot
        // count and any other value as two slots.
        prepareData(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.type", 0));
        m_audio_menu_layout.setVisibility(View.INVISIBLE);
        // Consuming ACTION_DOWN lets the menu keep the rest of the gesture, so touches on the menu
        // never reach the controls drawn beneath it.
        m_audio_menu_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });

        m_max_menuBtn = (ImageButton) findViewById(R.id.menu_max_btn);
        // Returning false lets the button run its normal press handling. The menu appears on
        // ACTION_UP together with the slide-in animation.
        m_max_menuBtn.setOnTouchListener(new View.OnTouchListener() {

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
        m_exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
        // Sends a frame and stores 0xFE as the sub-view state on release. Unlike the back key, it
        // does not call finish here.
        m_exitBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_BluetoothManager.write_with_crc(new byte[]{3, 91});
                    MyUtils.WriteValueToSaveFile(
                            context,
                            "current.subview.ui",
                            0xFE);
                }

                return false;
            }
        });
        m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
        m_volumeLayout.setVisibility(View.INVISIBLE);
        m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
        // The title volume icon shows the saved mute state before the volume panel has been set
        // up.
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        // Opening the panel from this button starts the one-second hide tick.
        m_volBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    openVolumeLayout();

                    // 0xFF differs from any volume other than 255, so the first tick resets the
                    // idle count. With nothing touched, the panel then hides on the fourth tick,
                    // about four seconds after the tap.
                    m_nOldVolume = 0xFF;
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }

                return false;
            }
        });
        initVolumeLayout();

        // Rebuilt in speaker-index order so that speakerId n in updateSpeaker and updateUnit
        // reaches the same speaker's labels. The six speaker buttons below use the same order.
        speakerUnitArrayList.clear();
        speakerUnitArrayList.add((TextView) findViewById(R.id.alignment_unit_topleft));
        speakerUnitArrayList.add((TextView) findViewById(R.id.alignment_unit_topright));
        speakerUnitArrayList.add((TextView) findViewById(R.id.alignment_unit_rearleft));
        speakerUnitArrayList.add((TextView) findViewById(R.id.alignment_unit_rearright));
        speakerUnitArrayList.add((TextView) findViewById(R.id.alignment_unit_bottomleft));
        speakerUnitArrayList.add((TextView) findViewById(R.id.alignment_unit_bottomright));

        speakerDelayArrayList.clear();
        speakerDelayArrayList.add((TextView) findViewById(R.id.alignment_delay_topleft));
        speakerDelayArrayList.add((TextView) findViewById(R.id.alignment_delay_topright));
        speakerDelayArrayList.add((TextView) findViewById(R.id.alignment_delay_rearleft));
        speakerDelayArrayList.add((TextView) findViewById(R.id.alignment_delay_rearright));
        speakerDelayArrayList.add((TextView) findViewById(R.id.alignment_delay_bottomleft));
        speakerDelayArrayList.add((TextView) findViewById(R.id.alignment_delay_bottomright));

        speakerGainArrayList.clear();
        speakerGainArrayList.add((TextView) findViewById(R.id.alignment_gain_top_left));
        speakerGainArrayList.add((TextView) findViewById(R.id.alignment_gain_top_right));
        speakerGainArrayList.add((TextView) findViewById(R.id.alignment_gain_rear_left));
        speakerGainArrayList.add((TextView) findViewById(R.id.alignment_gain_rear_right));
        speakerGainArrayList.add((TextView) findViewById(R.id.alignment_gain_swf_left));
        speakerGainArrayList.add((TextView) findViewById(R.id.alignment_gain_swf_right));

        // This must be found before initCarType, which sets its image.
        carImageView = (ImageView) findViewById(R.id.tl_carImage);

        smallCarBtn = (Button) findViewById(R.id.small_car_btn);
        // The car buttons send a request only when the chosen type differs from
        // ap.audioAp.alignmentCarType. They do not change the stored type or the image. Those
        // follow onAllAlignmentDelayChange, which reads the car type from dataBuff[0]. Returning
        // true consumes the gesture so no click fires.
        smallCarBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ap.audioAp.alignmentCarType != 0) {
                        sendAlignmentCarType(0);
                    }
                }

                return true;
            }
        });
        middleCarBtn = (Button) findViewById(R.id.middle_car_btn);
        middleCarBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ap.audioAp.alignmentCarType != 1){
                        sendAlignmentCarType(1);
                    }
                }

                return true;
            }
        });
        largeCarBtn = (Button) findViewById(R.id.large_car_btn);
        largeCarBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ap.audioAp.alignmentCarType != 2){
                        sendAlignmentCarType(2);
                    }
                }

                return true;
            }
        });
        positionValueTxt = (TextView) findViewById(R.id.position_value_txt);
        positionAddBtn = (ImageButton) findViewById(R.id.position_right_btn);
        positionAddBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Position runs from 0 to 3. The guard stops at 3 and the minus button stops
                    // at 0, and the label is redrawn before the value is sent.
                    if (ap.audioAp.alignmentPositionType < 3) {
                        ap.audioAp.alignmentPositionType++;
                        updatePosition(ap.audioAp.alignmentPositionType);
                        sendAlignmentPosition(ap.audioAp.alignmentPositionType);
                    }
                }

                return false;
            }
        });
        positionSubBtn = (ImageButton) findViewById(R.id.position_left_btn);
        positionSubBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ap.audioAp.alignmentPositionType > 0) {
                        ap.audioAp.alignmentPositionType--;
                        updatePosition(ap.audioAp.alignmentPositionType);
                        sendAlignmentPosition(ap.audioAp.alignmentPositionType);
                    }
                }

                return false;
            }
        });
        unitValueTxt = (TextView) findViewById(R.id.unit_value_txt);
        unitAddBtn = (ImageButton) findViewById(R.id.unit_right_btn);
        unitAddBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // This button moves the unit only between 0 (ms) and 1 (cm). updateUnit also
                    // shows 2 as "inch", which a device report through onAlignmentUnitChange can
                    // set. The delay labels are redrawn because their numbers depend on the unit.
                    if (ap.audioAp.alignmentUnitType < 1) {
                        ap.audioAp.alignmentUnitType++;
                        updateUnit(ap.audioAp.alignmentUnitType);
                        updateAllSpeaker();
                        sendAlignmentUnit(ap.audioAp.alignmentUnitType);
                    }
                }

                return false;
            }
        });
        unitSubBtn = (ImageButton) findViewById(R.id.unit_left_btn);
        unitSubBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ap.audioAp.alignmentUnitType > 0) {
                        ap.audioAp.alignmentUnitType--;
                        updateUnit(ap.audioAp.alignmentUnitType);
                        updateAllSpeaker();
                        sendAlignmentUnit(ap.audioAp.alignmentUnitType);
                    }
                }

                return false;
            }
        });
        // Each speaker button opens the editor panel for its index, 0 to 5, in the same order as
        // the label lists. Returning true consumes the gesture.
        ImageButton speakerTopLeftBtn = (ImageButton) findViewById(R.id.tl_topleft_btn);
        speakerTopLeftBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "speakerTopLeftBtn onTouch");
                    showAlignment(0);
                }

                return true;
            }
        });
        ImageButton speakerTopRightBtn = (ImageButton) findViewById(R.id.tl_topright_btn);
        speakerTopRightBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "speakerTopLeftBtn onTouch");
                    showAlignment(1);
                }

                return true;
            }
        });
        ImageButton speakerRearLeftBtn = (ImageButton) findViewById(R.id.tl_rearleft_btn);
        speakerRearLeftBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "speakerTopLeftBtn onTouch");
                    showAlignment(2);
                }

                return true;
            }
        });
        ImageButton speakerRearRightBtn = (ImageButton) findViewById(R.id.tl_rearright_btn);
        speakerRearRightBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "speakerTopLeftBtn onTouch");
                    showAlignment(3);
                }

                return true;
            }
        });
        ImageButton speakerBottomLeftBtn = (ImageButton) findViewById(R.id.tl_bottomleft_btn);
        speakerBottomLeftBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "speakerTopLeftBtn onTouch");
                    showAlignment(4);
                }

                return true;
            }
        });
        ImageButton speakerBottomRightBtn = (ImageButton) findViewById(R.id.tl_bottomright_btn);
        speakerBottomRightBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "speakerTopLeftBtn onTouch");
                    showAlignment(5);
                }

                return true;
            }
        });
        // The editor panel starts hidden. showAlignment shows it, and the surrounding touch areas
        // and openVolumeLayout hide it.
        alignmentLayout = (LinearLayout) findViewById(R.id.time_alignment_layout);
        alignmentLayout.setVisibility(View.INVISIBLE);

        // Draw order: initCarType sets the panel weights and the image, initAlignmentLayout
        // creates the seek bar and gain views, and the update calls then fill the buttons and
        // labels from ap.audioAp.
        initCarType(ap.audioAp.alignmentCarType);
        initAlignmentLayout();
        updateCarTypeBtn(ap.audioAp.alignmentCarType);
        updateUnit(ap.audioAp.alignmentUnitType);
        updatePosition(ap.audioAp.alignmentPositionType);
        updateAllSpeaker();
    }

    /**
     * Switch-mode reports are ignored unless this screen is in front.
     */
    @Override
    public void onSwitchModeChange(int nMode) {
        if (m_bIsMyUI) {
            switchMode(nMode);
        }
    }

    /**
     * Leaves the settings screens for a source screen chosen by nMode. Each known mode stores 0xFE
     * as the sub-view id and finishes. 0xA0 and 0x00 also store 0xA0 as the main-view id, which
     * makes onStart close this screen if it is shown again. Modes 0x01 to 0x08 start their screen
     * through the context with FLAG_ACTIVITY_NEW_TASK. Unknown modes do nothing.
     */
    public void switchMode(int nMode) {
        Log.d(TAG, "switchMode nMode:" + nMode);

        switch (nMode) {
            case 0xA0:
            case 0x00:
                m_BluetoothManager.write_with_crc(new byte[]{});

                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.main.view.id",
                        0xA0);
                finish();

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x01:
                m_BluetoothManager.write_with_crc(new byte[]{});

                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                // RESULT_OK is set before finish() so the caller gets it when this screen closes.
                setResult(RESULT_OK, new Intent());
                finish();
                Intent it1 = new Intent();
                it1.setClass(context, RadioActivity.class);
                it1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x02:
                m_BluetoothManager.write_with_crc(new byte[]{});

                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent it2 = new Intent();
                it2.setClass(context, CdPlayActivity.class);
                it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it2);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x03:
            case 0x04:
                m_BluetoothManager.write_with_crc(new byte[]{});

                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent it3 = new Intent();
                it3.setClass(context, UsbPlayActivity.class);
                it3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it3);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x05:
                m_BluetoothManager.write_with_crc(new byte[]{});

                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent it4 = new Intent();
                it4.setClass(context, StreamPlayActivity.class);
                it4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it4);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x06:
                m_BluetoothManager.write_with_crc(new byte[]{});

                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent it5 = new Intent();
                it5.setClass(context, AuxInActivity.class);
                it5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it5);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x07:
                m_BluetoothManager.write_with_crc(new byte[]{});

                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent it6 = new Intent();
                it6.setClass(context, AvInActivity.class);
                it6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it6);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x08:
                m_BluetoothManager.write_with_crc(new byte[]{});

                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent it7 = new Intent();
                it7.setClass(context, SxmSimpleActivity.class);
                it7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it7);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Only 0xFE acts, and only while in front: it closes the screen with the slide animation.
     */
    @Override
    public void onSubViewChange(int nMode) {
        Log.e(TAG, "onSubViewChange mode = " + nMode + "" + m_bIsMyUI);
        if (m_bIsMyUI) {
            switch (nMode) {
                case 0xFE:
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    break;
            }
        }
    }

    /**
     * A jump request from the device follows the same id-to-screen mapping as the saved sub-view
     * id in onStart.
     */
    @Override
    public void onOpenActyTaskChange(int nSubViewId) {
        if (m_bIsMyUI) {
            Log.e(TAG, "onOpenActyTaskChange recv jump subview id = " + nSubViewId);
            switchSubView(nSubViewId);
        }
    }

    /**
     * This callback is not gated by m_bIsMyUI, so a disconnect closes this screen even while it is
     * in the background.
     */
    @Override
    public void onBTDisconnectChange(byte byBTDisconnectStatus) {
        close_and_to_home();
    }

    /**
     * Stores 0xFE under "current.subview.ui", the key the back key and the exit button use, then
     * closes with RESULT_OK.
     */
    public void close_and_to_home() {
        MyUtils.WriteValueToSaveFile(
                context,
                "current.subview.ui",
                0xFE);
        setResult(RESULT_OK, new Intent());
        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Status values 0 and 1 close the screen while it is in front. They also reset
     * "current.sub.view.id", a different key from the one close_and_to_home writes.
     */
    @Override
    public void onBTStatusChange(int nBTStatus) {
        if (m_bIsMyUI) {
            if ((nBTStatus == 1) || (nBTStatus == 0)) {
                MyUtils.WriteValueToSaveFile(
                        context,
                        "current.sub.view.id",
                        0xFE);
                setResult(RESULT_OK, new Intent());
                finish();

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }

    /**
     * The unit label comes from dataBuff[0]. The delay numbers are recomputed from
     * ap.audioAp.alignmentUnitType, and the editor is refreshed for the current speaker.
     */
    @Override
    public void onAlignmentUnitChange(byte[] dataBuff) {
        Log.e(TAG, "onAlignmentUnitChange");
        updateUnit(dataBuff[0]);
        updateAllSpeaker();
        updateAlignment(curSpeakerId);
    }

    /**
     * Writes the same unit text to all six speaker unit labels and to the unit selector. Values
     * other than 0, 1 and 2 give an empty label.
     */
    public void updateUnit(int unitType) {
        Log.d(TAG, "updateUnit unitType:" + unitType);
        String unitString;

        switch(unitType) {
            case 0:
                unitString = "ms";
                break;
            case 1:
                unitString = "cm";
                break;
            case 2:
                unitString = "inch";
                break;
            default:
                unitString = "";
                break;
        }
        for (int i = 0; i < speakerUnitArrayList.size(); i++) {
            speakerUnitArrayList.get(i).setText(unitString);
        }
        unitValueTxt.setText(unitString);
    }

    /**
     * Converts the stored raw delay to text through the unit. Example: raw 150 in cm is multiplied
     * by 34 to 5100, and 5100/100 shows "51". In ms the raw 150 stays 150 and shows "1.50". The
     * gain label comes from getGainString.
     */
    private void updateSpeaker(int speakerId) {
        Log.d(TAG, "updateSpeaker speakerId:" + speakerId);
        short delay = ap.audioAp.alignmentDelay[speakerId];
        int delayCal = getAlignmentDelayByUnit(ap.audioAp.alignmentUnitType, delay);
        Log.d(TAG, "delay:" + delay + " delayCal:" + delayCal);
        String str = changeAlignmentDelayFormat(ap.audioAp.alignmentUnitType, delayCal);
        Log.d(TAG, "str:" + str);
        speakerDelayArrayList.get(speakerId).setText("" + str);
        speakerGainArrayList.get(speakerId).setText(getGainString(speakerId));
    }

    /**
     * Redraws all six speakers. It is called after unit, car type or layout changes because each
     * of these changes every delay label.
     */
    private void updateAllSpeaker() {
        Log.d(TAG, "updateAllSpeaker");
        updateSpeaker(0);
        updateSpeaker(1);
        updateSpeaker(2);
        updateSpeaker(3);
        updateSpeaker(4);
        updateSpeaker(5);
    }

    /**
     * Positions 0 to 3 map to fixed strings. Any other value, including one reported by the
     * device, shows the unknown string.
     */
    private void updatePosition(int position) {
        Log.d(TAG, "updatePosition position:" + position);
        switch(position) {
            case 0:
                positionValueTxt.setText(R.string.all);
                break;
            case 1:
                positionValueTxt.setText(R.string.front_left);
                break;
            case 2:
                positionValueTxt.setText(R.string.front_right);
                break;
            case 3:
                positionValueTxt.setText(R.string.front_all);
                break;
            default:
                positionValueTxt.setText(R.string.unknown);
                break;
        }
    }

    /**
     * Only the label is redrawn. ap.audioAp.alignmentPositionType is not changed here.
     */
    @Override
    public void onAlignmentPositionChange(byte[] dataBuff) {
        Log.d(TAG, "onAlignmentPositionChange data:" + (int) dataBuff[0]);
        updatePosition(dataBuff[0]);
    }

    /**
     * Same mapping as initCarType, but with the slide animation and the button highlight. Small
     * gives the side panels weight 0.5, middle 0.25 and large 0. Unknown types keep width 0 and
     * weight 0 and show the small car.
     */
    public void updateCarTypeWithAnimation(int carType) {
        Log.e(TAG, "updateCarTypeWithAnimation");

        int width = 0;
        float weight = 0;
        switch (carType) {
            case 0:
                imageViewAnimationChange(context, carImageView, BitmapFactory.decodeResource(getResources(), R.drawable.car_small));
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                weight = 0.5f;
                break;
            case 1:
                imageViewAnimationChange(context, carImageView, BitmapFactory.decodeResource(getResources(), R.drawable.car_mid));
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                weight = 0.25f;
                break;
            case 2:
                imageViewAnimationChange(context, carImageView, BitmapFactory.decodeResource(getResources(), R.drawable.car_big));
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                break;
            default:
                imageViewAnimationChange(context, carImageView, BitmapFactory.decodeResource(getResources(), R.drawable.car_small));
                break;
        }

        updateCarTypeBtn(carType);

        // Height is 0 so each panel's height comes from its weight share inside the parent
        // LinearLayout.
        topLeftParam = new LinearLayout.LayoutParams(width, 0, weight);
        topLeftSubMenu.setLayoutParams(topLeftParam);
        topRightSubMenu.setLayoutParams(topLeftParam);

        rearLeftParam = new LinearLayout.LayoutParams(width, 0, weight);
        rearLeftSubMenu.setLayoutParams(rearLeftParam);
        rearRightSubMenu.setLayoutParams(rearLeftParam);
    }

    /**
     * Slides the current image out. When that animation ends it swaps in newImage and slides it
     * in, so the swap is never visible mid-animation. The bitmap is decoded by the caller before
     * the animation starts.
     */
    public void imageViewAnimationChange(final Context context, final ImageView imageView, final Bitmap newImage) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
        final Animation animIn = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_down);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageBitmap(newImage);
                imageView.startAnimation(animIn);
            }
        });
        imageView.startAnimation(anim);
    }

    /**
     * Clears all three pressed states and then presses only the button for carType, so unknown
     * types leave none pressed.
     */
    public void updateCarTypeBtn(int carType) {
        smallCarBtn.setPressed(false);
        middleCarBtn.setPressed(false);
        largeCarBtn.setPressed(false);
        switch (carType) {
            case 0:
                smallCarBtn.setPressed(true);
                break;
            case 1:
                middleCarBtn.setPressed(true);
                break;
            case 2:
                largeCarBtn.setPressed(true);
                break;
        }
    }

    /**
     * dataBuff[0] is the speaker index. That speaker's labels are redrawn and the editor opens on
     * it, which also makes it curSpeakerId.
     */
    @Override
    public void onSingleAlignmentDelayChange(byte[] dataBuff) {
        updateSpeaker(dataBuff[0]);
        showAlignment(dataBuff[0]);
    }

    /**
     * Setting curSpeakerId first matters because the title, the seek bar and the later edits all
     * read it. The panel is shown only if it is currently INVISIBLE.
     */
    private void showAlignment(int speakerId) {
        Log.d(TAG, "showAlignment speakerId:" + speakerId);
        curSpeakerId = speakerId;
        updateAlignmentTitle(speakerId);
        updateAlignment(speakerId);
        if (alignmentLayout.getVisibility() == View.INVISIBLE) {
            alignmentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Titles follow the speaker-index order of the label lists. An id outside 0 to 5 leaves the
     * previous title.
     */
    private void updateAlignmentTitle(int id){
        switch (id){
            case 0:
                alignmentTitleTxt.setText(R.string.front_left);
                break;
            case 1:
                alignmentTitleTxt.setText(R.string.front_right);
                break;
            case 2:
                alignmentTitleTxt.setText(R.string.rear_left);
                break;
            case 3:
                alignmentTitleTxt.setText(R.string.rear_right);
                break;
            case 4:
                alignmentTitleTxt.setText(R.string.subwoofer_left);
                break;
            case 5:
                alignmentTitleTxt.setText(R.string.subwoofer_right);
                break;
        }
    }

    /**
     * setProgress fires the seek bar's onProgressChanged, which redraws the value label. Because
     * alignmentDelaySeekTouch is false at that point, nothing is stored or sent.
     */
    public void updateAlignment(int speakerId) {
        Log.d(TAG, "updateAlignment");
        short delay = ap.audioAp.alignmentDelay[speakerId];

        alignmentDelaySeek.setProgress((int) (delay));
        alignmentGainTxt.setText(getGainString(speakerId));
    }

    /**
     * Unit 1 shows an integer after dividing by 100, for example 5100 shows "51". Every other unit
     * shows two decimals of delay/100, for example 35 shows "0.35". Zero is formatted as is,
     * giving "0" or "0.00".
     */
    private String changeAlignmentDelayFormat(byte unitType, int delay) {
        String str;
        Log.d(TAG, "changeAlignmentDelayFormat unitType:" + (int) unitType + " delay:" + delay);
        if (unitType == 1) {
            if (delay == 0) {
                str = String.format(Locale.US, "%d", delay);
            } else {
                str = String.format(Locale.US, "%d", delay / 100);
            }
        } else {
            if (delay == 0) {
                str = String.format(Locale.US, "%.2f", (float) delay);
            } else {
                str = String.format(Locale.US, "%.2f", (float) delay / 100);
            }
        }
        return str;
    }

    /**
     * Each speaker's gain byte is used as an index into alignmentGainRange, and the entry's text
     * is shown. Example: gain 3 shows range.get(3). "UNKNOWN" is returned when the array is
     * missing, the range list is empty or the array has four or fewer entries. Ids above 5 give
     * "".
     */
    private String getGainString(int speakerId) {
        byte[] gain = ap.audioAp.alignmentGainValue;
        ArrayList range = ap.audioAp.alignmentGainRange;
        if(gain == null || range.isEmpty() || gain.length <= 4){
            return "UNKNOWN";
        }
        switch (speakerId){
            case 0:
                return range.get(ap.audioAp.alignmentGainValue[0]) + "";
            case 1:
                return range.get(ap.audioAp.alignmentGainValue[1]) + "";
            case 2:
                return range.get(ap.audioAp.alignmentGainValue[2]) + "";
            case 3:
                return range.get(ap.audioAp.alignmentGainValue[3]) + "";
            case 4:
                return range.get(ap.audioAp.alignmentGainValue[4]) + "";
            case 5:
                return range.get(ap.audioAp.alignmentGainValue[5]) + "";
        }
        return "";
    }

    /**
     * dataBuff[0] is the car type. All six speakers are redrawn and the editor is refreshed for
     * curSpeakerId.
     */
    @Override
    public void onAllAlignmentDelayChange(byte[] dataBuff) {
        updateCarTypeWithAnimation(dataBuff[0]);
        updateAllSpeaker();
        updateAlignment(curSpeakerId);
    }

    /**
     * Redraws the reported speaker's labels, then the editor for curSpeakerId, which may be a
     * different speaker.
     */
    @Override
    public void onSingleAlignmentGainValueChange(byte[] dataBuff) {
        Log.d(TAG, "onSingleAlignmentGainValueChange");
        updateSpeaker(dataBuff[0]);
        updateAlignment(curSpeakerId);
    }

    /**
     * Finds the four side panels and sets the car image and panel weights without animation. It
     * must run before updateCarTypeWithAnimation can be used, since that method reuses these panel
     * references.
     */
    public void initCarType(int carType) {
        topLeftSubMenu = (LinearLayout) findViewById(R.id.topLeftSubMenu);
        rearLeftSubMenu = (LinearLayout) findViewById(R.id.rearLeftSubMenu);
        topRightSubMenu = (LinearLayout) findViewById(R.id.topRightSubMenu);
        rearRightSubMenu = (LinearLayout) findViewById(R.id.rearRightSubMenu);
        int width = 0;
        float weight = 0;

        switch (carType) {
            case 0:
                carImageView.setImageResource(R.drawable.car_small);
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                weight = 0.5f;
                break;
            case 1:
                carImageView.setImageResource(R.drawable.car_mid);
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                weight = 0.25f;
                break;
            case 2:
                carImageView.setImageResource(R.drawable.car_big);
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                break;
            default:
                carImageView.setImageResource(R.drawable.car_small);
                break;
        }

        topLeftParam = new LinearLayout.LayoutParams(width, 0, weight);
        topLeftSubMenu.setLayoutParams(topLeftParam);
        topRightSubMenu.setLayoutParams(topLeftParam);

        rearLeftParam = new LinearLayout.LayoutParams(width, 0, weight);
        rearLeftSubMenu.setLayoutParams(rearLeftParam);
        rearRightSubMenu.setLayoutParams(rearLeftParam);
    }

    public void sendAlignmentCarType(int type) {
        byte[] write_buffer = {};
        if (m_BluetoothManager != null) {
            m_BluetoothManager.write_with_crc(write_buffer);
        }
    }

    public void sendAlignmentUnit(int unit) {
        Log.d(TAG, "sendAlignmentUnit unit:" + unit);
        byte[] write_buffer = {};
        if (m_BluetoothManager != null) {
            m_BluetoothManager.write_with_crc(write_buffer);
        }
    }

    public void sendAlignmentPosition(int position) {
        Log.d(TAG, "sendAlignmentPosition position:" + position);
        byte[] write_buffer = {};
        if (m_BluetoothManager != null) {
            m_BluetoothManager.write_with_crc(write_buffer);
        }
    }

    /**
     * Takes the speaker index and the delay split into its low and high bytes, as computed by the
     * seek bar and the step buttons.
     */
    public void sendAlignmentDelayFor(int chValue, int lowValue, int highValue) {
        byte[] delay_value_pack = {};
        Log.d(TAG, "delay_value_pack: " + Arrays.toString(delay_value_pack) + " chValue: " + chValue
                + " lowValue: " + lowValue + " highValue: " + highValue);

        if (m_BluetoothManager != null) {
            m_BluetoothManager.write_with_crc(delay_value_pack);
        }
    }

    private void sendAlignmentGainFor(int speakerId, int gainValue) {
        byte[] alignmentData = {};
        Log.d(TAG, "alignment_gain_value_pack: " + Arrays.toString(alignmentData));
        if (m_BluetoothManager != null) {
            m_BluetoothManager.write_with_crc(alignmentData);
        }
    }

    /**
     * Wires the editor panel: the close areas, the delay seek bar with its step buttons, and the
     * gain step buttons. Each handler writes to the slot chosen by curSpeakerId.
     */
    public void initAlignmentLayout() {
        alignmentLayoutArrayList.add((LinearLayout) findViewById(R.id.time_alignment_layout1));
        alignmentLayoutArrayList.add((LinearLayout) findViewById(R.id.time_alignment_layout2));
        alignmentLayoutArrayList.add((LinearLayout) findViewById(R.id.time_alignment_layout3));
        alignmentLayoutArrayList.add((LinearLayout) findViewById(R.id.time_alignment_layout4));

        // ACTION_UP on any surrounding area hides the panel. Returning true swallows every touch
        // there so it does not reach the views beneath.
        for (int i = 0; i < alignmentLayoutArrayList.size(); i++) {
            alignmentLayoutArrayList.get(i).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d(TAG, "alignmentLayoutArrayList onTouch event:" + event.getAction());
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        alignmentLayout.setVisibility(View.INVISIBLE);
                    }

                    return true;
                }
            });
        }


        alignmentTitleTxt = (CustomFont_TextView) findViewById(R.id.time_alignment_title_txt);

        alignmentDelaySeekTxt = (TextView) findViewById(R.id.time_alignment_delay_seek_txt);

        alignmentDelaySeek = (SeekBar) findViewById(R.id.time_alignment_delay_seek);
        // The bar runs from 0 to alignmentDelayRange in raw delay units, the same units as
        // ap.audioAp.alignmentDelay.
        alignmentDelaySeek.setMax(ap.audioAp.alignmentDelayRange);
        alignmentDelaySeek.incrementProgressBy(ap.audioAp.alignmentDelayStep);
        alignmentDelaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alignmentDelaySeekTouch = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                m_BluetoothManager.sendBeeVoice();
                alignmentDelaySeekTouch = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for user drags and for programmatic setProgress alike. Only the value
                // label is updated for both; storing and sending happen below only when the user
                // is dragging.
                m_BluetoothManager.SendVibate();
                Log.d(TAG, "onProgressChanged");
                String str;
                // Snaps the progress to a multiple of alignmentDelayStep. Example: step 5 and
                // progress 37 give 35. The result is then split into bytes; 300 gives high byte 1
                // and low byte 44.
                short delay = (short) (Math.round(progress / ap.audioAp.alignmentDelayStep) * ap.audioAp.alignmentDelayStep);
                byte highByte = (byte) (delay >> 8);
                byte lowByte = (byte) (delay);
                int delayCal = getAlignmentDelayByUnit(ap.audioAp.alignmentUnitType, delay);
                Log.d(TAG, "delayCal:" + delayCal);
                str = changeAlignmentDelayFormat(ap.audioAp.alignmentUnitType, delayCal);
                alignmentDelaySeekTxt.setText("" + str);
                // keep the value label above the thumb
                float offsetk = (float) progress * (seekBar.getWidth() - 2 * seekBar.getThumbOffset()) / seekBar.getMax();
                alignmentDelaySeekTxt.setX(seekBar.getX() + offsetk);

                // Storing only while dragging keeps values set from device reports or the step
                // buttons from being stored and sent a second time.
                if (alignmentDelaySeekTouch) {
                    ap.audioAp.alignmentDelay[curSpeakerId] = delay;

                    updateSpeaker(curSpeakerId);

                    //send alignment data
                    Log.d(TAG, "delay: " + delay);
                    Log.d(TAG, "highByte: " + highByte + "" + lowByte);
                    sendAlignmentDelayFor(curSpeakerId, lowByte, highByte);
                }
            }
        });
        alignmentDelayAddBtn = (ImageButton) findViewById(R.id.time_alignment_delay_add_btn);
        alignmentDelayAddBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // setProgress clamps to the bar's range. For example, max 200, step 5 and
                    // progress 198 land at 200. The clamped progress is what gets stored and sent,
                    // split into low and high bytes.
                    if (alignmentDelaySeek.getProgress() != alignmentDelaySeek.getMax()) {
                        alignmentDelaySeek.setProgress(alignmentDelaySeek.getProgress() + ap.audioAp.alignmentDelayStep);

                        int progress = alignmentDelaySeek.getProgress();
                        ap.audioAp.alignmentDelay[curSpeakerId] = (short) progress;

                        updateSpeaker(curSpeakerId);

                        // send alignment data
                        sendAlignmentDelayFor(curSpeakerId, (byte) progress, (byte) (progress >> 8));
                    } else {
                        alignmentDelaySeek.setProgress(alignmentDelaySeek.getMax());
                    }
                }

                return true;
            }
        });
        alignmentDelaySubBtn = (ImageButton) findViewById(R.id.time_alignment_delay_sub_btn);
        alignmentDelaySubBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Mirrors the plus button. Stepping below 0 is clamped to 0 by the seek bar,
                    // and at 0 nothing is stored or sent.
                    if (alignmentDelaySeek.getProgress() != 0) {
                        alignmentDelaySeek.setProgress(alignmentDelaySeek.getProgress()
                                - ap.audioAp.alignmentDelayStep);

                        int progress = alignmentDelaySeek.getProgress();
                        ap.audioAp.alignmentDelay[curSpeakerId] = (short) progress;

                        updateSpeaker(curSpeakerId);

                        // send alignment data
                        sendAlignmentDelayFor(curSpeakerId, (byte) progress, (byte) (progress >> 8));
                    } else {
                        alignmentDelaySeek.setProgress(0);
                    }
                }

                return true;
            }
        });

        alignmentGainTxt = (TextView) findViewById(R.id.time_alignment_gain_txt);
        alignmentGainAddBtn = (ImageButton) findViewById(R.id.time_alignment_gain_add_btn);
        alignmentGainAddBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Gain is stepped by one and kept between 0 and alignmentGainRangeMax-1 by
                    // checkGainValue, so it always indexes a valid alignmentGainRange entry.
                    // Example: max 25 and value 24 become 25, which is pulled back to 24.
                    byte value = ap.audioAp.alignmentGainValue[curSpeakerId];
                    value = checkGainValue((byte)(value + 1), ap.audioAp.alignmentGainRangeMax);

                    ap.audioAp.alignmentGainValue[curSpeakerId] = value;

                    updateSpeaker(curSpeakerId);
                    updateAlignment(curSpeakerId);

                    //send alignment data
                    sendAlignmentGainFor(curSpeakerId, value);
                }

                return true;
            }
        });
        alignmentGainSubBtn = (ImageButton) findViewById(R.id.time_alignment_gain_sub_btn);
        alignmentGainSubBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: value 0 becomes -1, which checkGainValue raises back to 0.
                    byte value = ap.audioAp.alignmentGainValue[curSpeakerId];
                    value = checkGainValue((byte)(value - 1), ap.audioAp.alignmentGainRangeMax);

                    ap.audioAp.alignmentGainValue[curSpeakerId] = value;

                    updateSpeaker(curSpeakerId);
                    updateAlignment(curSpeakerId);

                    //send alignment data
                    sendAlignmentGainFor(curSpeakerId, value);
                }

                return true;
            }
        });
    }

    /**
     * Finds the volume panel views, wires their touch handlers, then loads the saved mute and
     * volume and draws them.
     */
    public void initVolumeLayout() {
        m_volTextView = (TextView) findViewById(R.id.vol_value);

        m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
        // A touch on either outer area of the volume panel cancels the hide tick and closes the
        // panel at once.
        m_Layout1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }

                return true;
            }
        });
        m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
        m_Layout2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }

                return true;
            }
        });
        m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
        m_Layout3.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // swallow touches on the volume panel itself
                return true;
            }
        });
        m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
        // Sends a two-byte frame carrying the current m_nMute and restarts the hide tick. m_nMute
        // and the icons change only when onMuteChange reports back.
        m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    byte[] buffer = new byte[2];
                    buffer[0] = 6;
                    buffer[1] = (byte) (m_nMute & 0xFF);
                    if (m_BluetoothManager != null) {
                        m_BluetoothManager.write_with_crc(buffer);
                    }

                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }

                return true;
            }
        });
        m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
        // A release within 400 ms of the press raises the volume by one, capped at
        // ap.audioAp.volMax. A longer hold changes nothing here. Mute and volume are saved in
        // every case and the hide tick restarts.
        m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();

                    m_lAddBtnDownTime = System.currentTimeMillis();
                    m_bVolAddBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolAddBtnDown = false;
                    // Example: pressed at t and released at t+250 ms counts as a tap. Released at
                    // t+600 ms, the volume stays as it was.
                    if ((System.currentTimeMillis() - m_lAddBtnDownTime) < 400) {
                        m_nVolume++;
                        if (m_nVolume > ap.audioAp.volMax) {
                            m_nVolume = ap.audioAp.volMax;
                        }

                        updateVolumeBar(m_nVolume);
                    }

                    MyUtils.WriteValueToSaveFile(
                            context,
                            "mute.value",
                            m_nMute);
                    MyUtils.WriteValueToSaveFile(
                            context,
                            "volume.value",
                            m_nVolume);

                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }

                return true;
            }
        });
        m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
        m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();

                    m_lSubBtnDownTime = System.currentTimeMillis();
                    m_bVolSubBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolSubBtnDown = false;
                    // Same tap rule as the plus button, with a floor of 0 instead of a cap.
                    if ((System.currentTimeMillis() - m_lSubBtnDownTime) < 400) {
                        m_nVolume--;
                        if (m_nVolume < 0) {
                            m_nVolume = 0;
                        }

                        updateVolumeBar(m_nVolume);
                    }

                    MyUtils.WriteValueToSaveFile(
                            context,
                            "mute.value",
                            m_nMute);
                    MyUtils.WriteValueToSaveFile(
                            context,
                            "volume.value",
                            m_nVolume);

                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }

                return true;
            }
        });
        m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
        m_volSeekBar.setMax(ap.audioAp.volMax);
        // Only a user drag sends the volume and saves it. setProgress calls from updateVolumeMute,
        // updateVolumeBar and onVolumeChange skip this block because m_bVolSeekBarTouch is false.
        m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                if (m_bVolSeekBarTouch) {
                    m_nVolume = progress;
                    m_BluetoothManager.SendVibate();
                    byte[] buffer = new byte[2];
                    buffer[0] = 7;
                    buffer[1] = (byte) (m_nVolume & 0xFF);
                    if (m_BluetoothManager != null) {
                        m_BluetoothManager.write_with_crc(buffer);
                    }

                    MyUtils.WriteValueToSaveFile(
                            context,
                            "volume.value",
                            m_nVolume);

                    updateVolumeMute();
                }
            }
        });

        // The saved values must be read before updateVolumeMute, which draws m_nMute and
        // m_nVolume.
        readVolumeMute();
        updateVolumeMute();
    }

    /**
     * Redraws every volume view from the fields. The number text is empty while muted.
     */
    public void updateVolumeMute() {
        m_volMuteBtn.setImageResource((m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon));
        m_volSeekBar.setProgress(m_nVolume);

        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volTextView.setText((m_nMute == 1 ? "" : ("" + m_nVolume)));
    }

    /**
     * Both keys default to 0, so a first run shows unmuted at volume 0.
     */
    public void readVolumeMute() {
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
        m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
    }

    /**
     * Sends p and moves the bar to it, then redraws the icons. The number text shows m_nVolume,
     * which the step buttons set to p before calling.
     */
    public void updateVolumeBar(int p) {
        byte[] buffer = new byte[2];
        buffer[0] = 7;
        buffer[1] = (byte) (p & 0xFF);
        if (m_BluetoothManager != null) {
            m_BluetoothManager.write_with_crc(buffer);
        }

        m_volSeekBar.setProgress(p);

        m_volMuteBtn.setImageResource((m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon));

        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volTextView.setText((m_nMute == 1 ? "" : ("" + m_nVolume)));
    }

    /**
     * The mute state is stored even when the screen is in the background, so it is already current
     * when the screen returns. Views are redrawn only while in front.
     */
    @Override
    public void onMuteChange(byte nMute) {
        m_nMute = nMute & 0xFF;

        if (m_bIsMyUI) {
            m_volMuteBtn.setImageResource((m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon));

            m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
            m_volTextView.setText((m_nMute == 1 ? "" : ("" + m_nVolume)));
        }
    }

    /**
     * A volume report opens the panel and restarts the hide tick. The value is masked to 0–255
     * before it reaches the bar.
     */
    @Override
    public void onVolumeChange(byte nVolume) {
        if (m_bIsMyUI) {
            openVolumeLayout();

            m_nVolume = nVolume & 0xFF;
            if (m_nMute == 0) {
                m_volSeekBar.setProgress(m_nVolume);
            } else if (m_nMute == 1) {
                m_volSeekBar.setProgress(m_nVolume);
            }

            m_volTextView.setText((m_nMute == 1 ? "" : ("" + m_nVolume)));

            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
        }
    }

    /**
     * Hides the editor panel before showing the volume panel, so only one of the two overlays is
     * visible. A panel that is already visible is left alone.
     */
    public void openVolumeLayout() {
        if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
            alignmentLayout.setVisibility(View.INVISIBLE);
            m_volumeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each enabled feature, read as flag value 1, takes the next free slot in this order: eq,
     * treble/bass, fader/balance, zone, alignment, crossover, sub/loud, gain. Treble/bass reuses
     * the eq image and id, and zone reuses the fader/balance ones. Example: three slots with eq,
     * alignment and gain on give slot 1 eq, slot 2 alignment and slot 3 gain. The setup expects no
     * more flags set than slots.
     */
    private void addAudioSettingButton() {
        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.eq", 0) == 1) {
            ImageButton temp = availableSettingBtn.get(0);
            temp.setImageResource(R.drawable.audio_eq_setting);
            temp.setId(R.id.audio_eq_setting_btn);
            temp.setOnClickListener(m_OnClickListener);
            availableSettingBtn.remove(0);
        }

        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.treblebass", 0) == 1) {
            ImageButton temp = availableSettingBtn.get(0);
            temp.setImageResource(R.drawable.audio_eq_setting);
            temp.setId(R.id.audio_eq_setting_btn);
            temp.setOnClickListener(m_OnClickListener);
            availableSettingBtn.remove(0);
        }

        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.faba", 0) == 1) {
            ImageButton temp = availableSettingBtn.get(0);
            temp.setImageResource(R.drawable.audio_fad_bal_setting);
            temp.setId(R.id.audio_fad_bal_setting_btn);
            temp.setOnClickListener(m_OnClickListener);
            availableSettingBtn.remove(0);
        }

        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.zone", 0) == 1) {
            ImageButton temp = availableSettingBtn.get(0);
            temp.setImageResource(R.drawable.audio_fad_bal_setting);
            temp.setId(R.id.audio_fad_bal_setting_btn);
            temp.setOnClickListener(m_OnClickListener);
            availableSettingBtn.remove(0);
        }

        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.alignment", 0) == 1) {
            ImageButton temp = availableSettingBtn.get(0);
            temp.setImageResource(R.drawable.audio_time_alignment_setting);
            temp.setId(R.id.audio_alignment_setting_btn);
            temp.setOnClickListener(m_OnClickListener);
            availableSettingBtn.remove(0);
        }

        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.cross", 0) == 1) {
            ImageButton temp = availableSettingBtn.get(0);
            temp.setImageResource(R.drawable.audio_cross_over_setting);
            temp.setId(R.id.audio_cross_setting_btn);
            temp.setOnClickListener(m_OnClickListener);
            availableSettingBtn.remove(0);
        }

        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.loud", 0) == 1) {
            ImageButton temp = availableSettingBtn.get(0);
            temp.setImageResource(R.drawable.audio_sub_loud_setting);
            temp.setId(R.id.audio_sub_loud_setting_btn);
            temp.setOnClickListener(m_OnClickListener);
            availableSettingBtn.remove(0);
        }

        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "audio.setup.gain", 0) == 1) {
            ImageButton temp = availableSettingBtn.get(0);
            temp.setImageResource(R.drawable.gain_setting);
            temp.setId(R.id.setting_gain_btn);
            temp.setOnClickListener(m_OnClickListener);
            availableSettingBtn.remove(0);
        }
    }

    /**
     * Clears the menu and inflates the layout with the requested number of slots. The slots are
     * queued in order and then filled. findViewById on the activity finds them because the
     * inflated layout was just added to the menu inside the content view.
     */
    public void prepareData(int s_index) {
        LinearLayout temp;

        m_audio_menu_layout.removeAllViews();
        LinearLayout.LayoutParams item_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        m_audio_menu_layout.setGravity(Gravity.CENTER_VERTICAL);

        switch (s_index) {
            case 3:
                temp = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_3, null);
                m_audio_menu_layout.addView(temp);

                ImageButton info_top_btn_1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
                availableSettingBtn.add(info_top_btn_1);
                ImageButton info_top_btn_2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
                availableSettingBtn.add(info_top_btn_2);
                ImageButton info_top_btn_3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
                availableSettingBtn.add(info_top_btn_3);

                addAudioSettingButton();
                break;
            case 4:
                temp = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_4, null);
                m_audio_menu_layout.addView(temp);

                ImageButton info_top_btn_1_1 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
                availableSettingBtn.add(info_top_btn_1_1);
                ImageButton info_top_btn_2_1 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
                availableSettingBtn.add(info_top_btn_2_1);
                ImageButton info_top_btn_3_1 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
                availableSettingBtn.add(info_top_btn_3_1);
                ImageButton info_top_btn_4_1 = (ImageButton) findViewById(R.id.audio_setting_btn_4);
                availableSettingBtn.add(info_top_btn_4_1);

                addAudioSettingButton();
                break;
            case 5:
                temp = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_5, null);
                m_audio_menu_layout.addView(temp);

                ImageButton info_top_btn_1_2 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
                availableSettingBtn.add(info_top_btn_1_2);
                ImageButton info_top_btn_2_2 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
                availableSettingBtn.add(info_top_btn_2_2);
                ImageButton info_top_btn_3_2 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
                availableSettingBtn.add(info_top_btn_3_2);
                ImageButton info_top_btn_4_2 = (ImageButton) findViewById(R.id.audio_setting_btn_4);
                availableSettingBtn.add(info_top_btn_4_2);
                ImageButton info_top_btn_5_2 = (ImageButton) findViewById(R.id.audio_setting_btn_5);
                availableSettingBtn.add(info_top_btn_5_2);

                addAudioSettingButton();
                break;
            case 6:
                temp = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_6, null);
                m_audio_menu_layout.addView(temp);

                ImageButton info_top_btn_1_3 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
                availableSettingBtn.add(info_top_btn_1_3);
                ImageButton info_top_btn_2_3 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
                availableSettingBtn.add(info_top_btn_2_3);
                ImageButton info_top_btn_3_3 = (ImageButton) findViewById(R.id.audio_setting_btn_3);
                availableSettingBtn.add(info_top_btn_3_3);
                ImageButton info_top_btn_4_3 = (ImageButton) findViewById(R.id.audio_setting_btn_4);
                availableSettingBtn.add(info_top_btn_4_3);
                ImageButton info_top_btn_5_3 = (ImageButton) findViewById(R.id.audio_setting_btn_5);
                availableSettingBtn.add(info_top_btn_5_3);
                ImageButton info_top_btn_6_3 = (ImageButton) findViewById(R.id.audio_setting_btn_6);
                availableSettingBtn.add(info_top_btn_6_3);

                addAudioSettingButton();
                break;
            default:
                temp = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.audio_setting_select_2, null);
                m_audio_menu_layout.addView(temp);

                ImageButton info_top_btn_1_4 = (ImageButton) findViewById(R.id.audio_setting_btn_1);
                availableSettingBtn.add(info_top_btn_1_4);
                ImageButton info_top_btn_2_4 = (ImageButton) findViewById(R.id.audio_setting_btn_2);
                availableSettingBtn.add(info_top_btn_2_4);

                addAudioSettingButton();
                break;
        }

        // The close button belongs to the inflated layout, so it is looked up in temp. It shares
        // m_OnClickListener, which slides the menu out.
        m_min_menuBtn = (ImageButton) temp.findViewById(R.id.menu_min_btn);
        m_min_menuBtn.setOnClickListener(m_OnClickListener);
    }

    /**
     * Keeps a stepped gain index inside 0 to max-1. Only the exact value max is pulled back by
     * one, and a negative value is raised to 0. This fits the plus and minus buttons, which move
     * the index one step at a time.
     */
    private byte checkGainValue(byte value, byte max) {
        if (value == max) {
            return (byte) (max - 1);
        } else if (value < 0) {
            return 0;
        }
        return value;
    }

    /**
     * In unit 1 the raw delay is multiplied by 34, for example 150 becomes 5100. Every other unit
     * returns it unchanged. changeAlignmentDelayFormat then divides by 100 for display.
     */
    private int getAlignmentDelayByUnit(byte unitType, short delay) {
        int delayCal = delay;
        if (unitType == 1) {
            delayCal = delay * 34;
        }
        return delayCal;
    }

    /**
     * Runs on the main thread, so its view updates are allowed. Only SAMPLE_DATA_CHANGE_MSG
     * re-posts itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler m_VolumeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_VOLUME_MSG:
                    int p = msg.arg1;

                    updateVolumeBar(p);
                    break;
                case SAMPLE_DATA_CHANGE_MSG:
                    // hide the volume panel after three idle ticks
                    if (m_nVolume != m_nOldVolume)
                        m_nCount = 0;
                    else {
                        // Any held control keeps the panel open by resetting the count. A changed
                        // volume also resets it.
                        if (!m_bVolSeekBarTouch && !m_bVolAddBtnDown && !m_bVolSubBtnDown && !m_bVolMuteBtnDown) {
                            m_nCount++;
                        } else {
                            m_nCount = 0;
                        }
                    }
                    m_nOldVolume = m_nVolume;

                    // Example: with the volume steady and nothing held, the ticks at 1, 2 and 3
                    // seconds raise the count to 1, 2 and 3. The third tick hides the panel and
                    // stops the chain.
                    if (m_nCount < 3) {
                        m_volumeLayout.setVisibility(View.VISIBLE);
                        m_VolumeHandler.sendEmptyMessageDelayed(
                                SAMPLE_DATA_CHANGE_MSG, 1000);
                    } else {
                        removeMessages(SAMPLE_DATA_CHANGE_MSG);

                        m_volumeLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * These callbacks belong to the activity-level listener. Neither seek bar is wired to them, so
     * they stay empty.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
