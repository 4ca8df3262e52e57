/*
 * Shows and edits the crossover settings of one speaker group (front, rear or subwoofer) on a
 * Bluetooth-connected unit, and hosts a pop-up volume panel. Each setting lives in the shared
 * ap.audioAp object as a list of allowed values plus a selected index into that list. The arrow
 * buttons move one index, pass it to sendXoverValueFor, and then re-run the visibility, value-text
 * and chart refresh for the current group. BluetoothManager callbacks registered in onStart drive
 * the same refresh methods when the unit reports a new type, new values or new ranges, and other
 * callbacks close this screen or jump to another one. The chart path branches on
 * ap.audioAp.xoverType and, for three-way mode, on xover3WType, while initPoint decides whether
 * the chart receives initial or updated points.
 */
package com.dorrabex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.views.EQSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

public class AudioSettingXoverActivity extends Activity implements BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener, BluetoothManager.OnMuteChangeListener, BluetoothManager.OnSubViewChangeListener, BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnVolumeChangeListener, BluetoothManager.OnXoverTypeListener, BluetoothManager.OnXoverSingleSpeakerValueListener, BluetoothManager.OnXoverSpeakerValueListener, BluetoothManager.OnXoverSpeakerRangeListener, BluetoothManager.OnXoverSpeakerEnableListener{
    private final static String TAG = "XoverActivity";
    /**
     * True only from onResume until onPause or onStop. The navigation, Bluetooth status, mute and
     * volume callbacks check it, so a screen in the background neither closes itself nor redraws
     * the panel for those reports. The crossover value, type and range callbacks do not check it,
     * so they refresh the views at any time.
     */
    private boolean m_bIsMyUI = false;
    /**
     * Holds this activity itself. It is used as the Context for saved-value reads and writes and
     * for starting the other screens.
     */
    private Context context;
    /**
     * Application object cast in onCreate. Its audioAp member holds every crossover list, every
     * selected index, the crossover type flags and the volume maximum that this screen reads and
     * writes. The steppers change those indexes in place.
     */
    private Ap ap;
    private DisplayUtils displayUtils;

    RotateAnimation m_animation;

    /**
     * Stays null until onStart fetches the shared instance. Several touch handlers call it without
     * a null check, so they depend on onStart having run before any touch arrives.
     * sendXoverValueFor, the mute button and the volume packets do check for null first.
     */
    private BluetoothManager m_BluetoothManager = null;

    private LinearLayout m_volumeLayout;
    private ImageButton m_volBtn;
    private ImageButton m_exitBtn;
    private ImageButton m_max_menuBtn;
    private ImageButton m_min_menuBtn;
    private LinearLayout m_audio_menu_layout;
    private LinearLayout m_Layout1;
    private LinearLayout m_Layout2;
    private LinearLayout m_Layout3;
    private ImageButton m_volSubBtn;
    private ImageButton m_volMuteBtn;
    private ImageButton m_volAddBtn;
    private SeekBar m_volSeekBar;
    private TextView m_volTextView;

    private TextView xoverTypeTextView;

    private ConstraintLayout tweeter_frq_layout;
    private ConstraintLayout tweeter_slope_layout;
    private ConstraintLayout tweeter_gain_left_layout;
    private ConstraintLayout tweeter_gain_right_layout;
    private ConstraintLayout hpf_frq_layout;
    private ConstraintLayout hpf_slope_layout;
    private ConstraintLayout hpf_gain_layout;
    private ConstraintLayout lpf_frq_layout;
    private ConstraintLayout lpf_slope_layout;
    private ConstraintLayout lpf_gain_layout;
    private ConstraintLayout speaker_gain_layout;
    private ConstraintLayout speaker_phase_layout;

    private TextView tweeter_frq_label;
    private TextView tweeter_slope_label;
    private TextView tweeter_gain_left_label;
    private TextView tweeter_gain_right_label;
    private TextView hpf_frq_label;
    private TextView hpf_slope_label;
    private TextView hpf_gain_label;
    private TextView lpf_frq_label;
    private TextView lpf_slope_label;
    private TextView lpf_gain_label;
    private TextView speaker_gain_label;
    private TextView speaker_phase_label;

    private TextView tweeter_frq_value;
    private TextView tweeter_slope_value;
    private TextView tweeter_gain_left_value;
    private TextView tweeter_gain_right_value;
    private TextView hpf_frq_value;
    private TextView hpf_slope_value;
    private TextView hpf_gain_value;
    private TextView lpf_frq_value;
    private TextView lpf_slope_value;
    private TextView lpf_gain_value;
    private TextView speaker_gain_value;
    private TextView speaker_phase_value;

    private ImageButton tweeter_frq_button_left;
    private ImageButton tweeter_frq_button_right;
    private ImageButton tweeter_slope_button_left;
    private ImageButton tweeter_slope_button_right;
    private ImageButton tweeter_gain_left_button_left;
    private ImageButton tweeter_gain_left_button_right;
    private ImageButton tweeter_gain_right_button_left;
    private ImageButton tweeter_gain_right_button_right;
    private ImageButton hpf_frq_button_left;
    private ImageButton hpf_frq_button_right;
    private ImageButton hpf_slope_button_left;
    private ImageButton hpf_slope_button_right;
    private ImageButton hpf_gain_button_left;
    private ImageButton hpf_gain_button_right;

    private ImageButton lpf_frq_button_left;
    private ImageButton lpf_frq_button_right;
    private ImageButton lpf_slope_button_left;
    private ImageButton lpf_slope_button_right;
    private ImageButton lpf_gain_button_left;
    private ImageButton lpf_gain_button_right;
    private ImageButton speaker_gain_button_left;
    private ImageButton speaker_gain_button_right;
    private ImageButton speaker_phase_button_left;
    private ImageButton speaker_phase_button_right;

    /**
     * Chart view from the current layout. initActivity looks it up again each time it inflates the
     * layout, so after a rebuild it refers to a new view that has no points yet.
     */
    private EQSurfaceView xoverChart;

    /**
     * True while the current chart view has not yet received any points. The chart builders then
     * call the set-init methods and clear the flag; on every later call they use the update
     * methods instead. onCreate and onConfigurationChanged set it just before calling
     * initActivity.
     */
    private boolean initPoint;

    TranslateAnimation m_translateAnimation_IN;
    TranslateAnimation m_translateAnimation_OUT;

    /**
     * Selected group from the intent extra: 0 front, 1 rear, 2 subwoofer. It picks the list family
     * in every refresh method and every stepper, and incoming value reports are ignored unless
     * their first byte equals it. Any other value matches no switch case, so no rows, values or
     * chart points are set for it.
     */
    private int speakerType;

    private int currentTestingSet;
    private Point[] testing_set_1 = new Point[]{
            new Point(100, -12),
            new Point(4000, -18),
            new Point(12500, 6)
    };

    private Point[] testing_set_2 = new Point[]{
            new Point(400, 6),
            new Point(2000, 12),
            new Point(20000, -8)
    };

    private Point[] testing_set_3 = new Point[]{
            new Point(1000, -4),
            new Point(8000, -12),
            new Point(15000, -6)
    };

    private Point[] testing_set_4 = new Point[]{
            new Point(100, -12),
            new Point(4000, -18),
            new Point(12500, 0)
    };
    private ArrayList<Point[]> testingSetArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing here depends on a saved instance state. The whole screen is rebuilt from
        // ap.audioAp and the saved-value file each time it is created.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "++ onCreate ++");

        context = this;
        // The cast assumes the application class is Ap. Every later read of ap.audioAp depends on
        // this one assignment.
        this.ap = (Ap) getApplicationContext();
        displayUtils = new DisplayUtils(TAG);

        // If the adapter is missing or turned off, finish() only marks the activity for closing.
        // The rest of onCreate still runs, so the layout, the listeners and the chart are built
        // anyway.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            finish();
        }

        // Defaults to 0, the front group, when the extra is absent. The value is read once here
        // and does not change for the life of the activity.
        speakerType = getIntent().getIntExtra("XOVER_SELECTED_SPEAKER", 0);

        // The layout that initActivity builds contains a new chart view, so its first points must
        // go through the init calls and not the update calls.
        initPoint = true;
        initActivity();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "=== onStart() ==");

        // Each saved int is narrowed to a byte before byteToUInt, so only its low eight bits
        // decide the result. A saved main view of 0xa0 closes this screen as soon as it starts;
        // switchMode saves exactly that value for modes 0 and 0xa0.
        int view_id = ByteUtils.byteToUInt((byte)MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", -1));
        if(view_id == 0xa0) {
            finish();
        }

        // Sub-view ids 0x0c, 0x0d and 0x0e keep this screen open. Any other saved id goes to
        // switchSubView, which closes this screen and opens another one for the ids it lists, and
        // does nothing for ids it does not list.
        view_id = ByteUtils.byteToUInt((byte)MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.sub.view.id", -1));
        if(view_id == 0x0c || view_id == 0x0d || view_id == 0x0e) {

        }
        else {
            switchSubView(view_id);
        }

        // The listeners are attached here rather than in onCreate, so they are attached again
        // every time the activity returns to the front. The layout already exists by this point,
        // so callbacks that arrive find every view in place.
        this.m_BluetoothManager = BluetoothManager.getInstance();
        if(null != m_BluetoothManager) {
            m_BluetoothManager.setonSunplusDataChangeListener(this);
            m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
            m_BluetoothManager.setonBTStatusChangeListener(this);
            m_BluetoothManager.setonOpenActyTaskListener(this);
            m_BluetoothManager.setonSubViewChangeListener(this);
            m_BluetoothManager.setonVolumeListener(this);
            m_BluetoothManager.setonMuteListener(this);

            m_BluetoothManager.setOnXoverTypeChangeListener(this);
            m_BluetoothManager.setOnXoverSingleSpeakerValueChangeListener(this);
            m_BluetoothManager.setOnXoverSpeakerValueChangeListener(this);
            m_BluetoothManager.setOnXoverSpeakerRangeChangeListener(this);
            m_BluetoothManager.setOnXoverSpeakerEnableChangeListener(this);
        }
    }

    @Override
    public synchronized void onResume() {
        // onResume and onPause are synchronized on the activity, so the flag is only flipped while
        // holding that lock. The callbacks that read the flag do not take the lock.
        super.onResume();
        Log.d(TAG, "++ onResume ++");

        m_bIsMyUI = true;
    }

    @Override
    public synchronized void onPause() {
        // Clearing the flag here makes the navigation and volume callbacks inert as soon as the
        // screen loses focus, before onStop runs.
        super.onPause();

        Log.d(TAG, "++ onPause ++");

        m_bIsMyUI = false;
    }

    /**
     * Builds the whole screen from scratch: it inflates the layout, looks up every row and
     * control, fills the title, rows and chart for speakerType, and then wires the listeners. It
     * runs from onCreate and again from onConfigurationChanged, so it must not assume that the
     * fields still hold views from an earlier call. The chart fill relies on the caller having set
     * initPoint first.
     */
    public void initActivity() {
        Log.d(TAG, "++ initActivity ++");

        // Every findViewById call below depends on this layout, and calling setContentView again
        // replaces all of the earlier views.
        setContentView(R.layout.audio_setting_cross_over);

        // Twelve row containers. The visibility methods show or hide each one, and the value
        // methods read that visibility back to decide whether to print a value.
        tweeter_frq_layout = (ConstraintLayout) findViewById(R.id.tweeter_frq_layout);
        tweeter_slope_layout = (ConstraintLayout) findViewById(R.id.tweeter_slope_layout);
        tweeter_gain_left_layout = (ConstraintLayout) findViewById(R.id.tweeter_gain_left_layout);
        tweeter_gain_right_layout = (ConstraintLayout) findViewById(R.id.tweeter_gain_right_layout);

        hpf_frq_layout = (ConstraintLayout) findViewById(R.id.hpf_frq_layout);
        hpf_slope_layout = (ConstraintLayout) findViewById(R.id.hpf_slope_layout);
        hpf_gain_layout = (ConstraintLayout) findViewById(R.id.hpf_gain_layout);
        lpf_frq_layout = (ConstraintLayout) findViewById(R.id.lpf_frq_layout);
        lpf_slope_layout = (ConstraintLayout) findViewById(R.id.lpf_slope_layout);
        lpf_gain_layout = (ConstraintLayout) findViewById(R.id.lpf_gain_layout);

        speaker_gain_layout = (ConstraintLayout) findViewById(R.id.speaker_gain_layout);
        speaker_phase_layout = (ConstraintLayout) findViewById(R.id.speaker_phase_layout);

        // Only the hpf and lpf label views are looked up here. The two layout methods give them
        // group-specific text in two-way mode and generic text in three-way mode; the other row
        // labels keep their text from the layout.
        xoverTypeTextView = (TextView) findViewById(R.id.xover_type);
        hpf_frq_label = (TextView) findViewById(R.id.hpf_frq_label);
        hpf_slope_label = (TextView) findViewById(R.id.hpf_slope_label);
        hpf_gain_label = (TextView) findViewById(R.id.hpf_gain_label);
        lpf_frq_label = (TextView) findViewById(R.id.lpf_frq_label);
        lpf_slope_label = (TextView) findViewById(R.id.lpf_slope_label);
        lpf_gain_label = (TextView) findViewById(R.id.lpf_gain_label);

        tweeter_frq_value = (TextView) findViewById(R.id.tweeter_frq_value);
        tweeter_slope_value = (TextView) findViewById(R.id.tweeter_slope_value);
        tweeter_gain_left_value = (TextView) findViewById(R.id.tweeter_gain_left_value);
        tweeter_gain_right_value = (TextView) findViewById(R.id.tweeter_gain_right_value);
        hpf_frq_value = (TextView) findViewById(R.id.hpf_frq_value);
        hpf_slope_value = (TextView) findViewById(R.id.hpf_slope_value);
        hpf_gain_value = (TextView) findViewById(R.id.hpf_gain_value);
        lpf_frq_value = (TextView) findViewById(R.id.lpf_frq_value);
        lpf_slope_value = (TextView) findViewById(R.id.lpf_slope_value);
        lpf_gain_value = (TextView) findViewById(R.id.lpf_gain_value);
        speaker_gain_value = (TextView) findViewById(R.id.speaker_gain_value);
        speaker_phase_value = (TextView) findViewById(R.id.speaker_phase_value);

        tweeter_frq_button_left = (ImageButton) findViewById(R.id.tweeter_frq_button_left);
        tweeter_frq_button_right = (ImageButton) findViewById(R.id.tweeter_frq_button_right);
        tweeter_slope_button_left = (ImageButton) findViewById(R.id.tweeter_slope_button_left);
        tweeter_slope_button_right = (ImageButton) findViewById(R.id.tweeter_slope_button_right);
        tweeter_gain_left_button_left = (ImageButton) findViewById(R.id.tweeter_gain_left_button_left);
        tweeter_gain_left_button_right = (ImageButton) findViewById(R.id.tweeter_gain_left_button_right);
        tweeter_gain_right_button_left = (ImageButton) findViewById(R.id.tweeter_gain_right_button_left);
        tweeter_gain_right_button_right = (ImageButton) findViewById(R.id.tweeter_gain_right_button_right);
        hpf_frq_button_left = (ImageButton) findViewById(R.id.hpf_frq_button_left);
        hpf_frq_button_right = (ImageButton) findViewById(R.id.hpf_frq_button_right);
        hpf_slope_button_left = (ImageButton) findViewById(R.id.hpf_slope_button_left);
        hpf_slope_button_right = (ImageButton) findViewById(R.id.hpf_slope_button_right);
        hpf_gain_button_left = (ImageButton) findViewById(R.id.hpf_gain_button_left);
        hpf_gain_button_right = (ImageButton) findViewById(R.id.hpf_gain_button_right);
        lpf_frq_button_left = (ImageButton) findViewById(R.id.lpf_frq_button_left);
        lpf_frq_button_right = (ImageButton) findViewById(R.id.lpf_frq_button_right);
        lpf_slope_button_left = (ImageButton) findViewById(R.id.lpf_slope_button_left);
        lpf_slope_button_right = (ImageButton) findViewById(R.id.lpf_slope_button_right);
        lpf_gain_button_left = (ImageButton) findViewById(R.id.lpf_gain_button_left);
        lpf_gain_button_right = (ImageButton) findViewById(R.id.lpf_gain_button_right);
        speaker_gain_button_left = (ImageButton) findViewById(R.id.speaker_gain_button_left);
        speaker_gain_button_right = (ImageButton) findViewById(R.id.speaker_gain_button_right);
        speaker_phase_button_left = (ImageButton) findViewById(R.id.speaker_phase_button_left);
        speaker_phase_button_right = (ImageButton) findViewById(R.id.speaker_phase_button_right);

        // The chart is found before the chart builders run below; they would fail on a null view.
        this.xoverChart = (EQSurfaceView) findViewById(R.id.xoverChartView);

        // The type logged here is the same ap.audioAp value that decides the title, the rows and
        // the chart that follow.
        Log.d(TAG, "ap.audioAp.xoverType:" + ap.audioAp.xoverType);

        // The order matters: the title comes first, then the rows (visibility before values inside
        // each layout method), then the chart. The chart builders read ap.audioAp directly and not
        // the row views.
        updateXoverType();

        updateXoverLayout();
        updateXoverChart();

       m_exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
       // Beeps on press and leaves on release. This screen finishes, the speaker settings screen
       // is started as a new task, and a slide animation is applied. Returning false lets the
       // button's own touch handling run as well.
       m_exitBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(context, AudioSettingSpeakerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }

                return false;
            }
        });

       // The volume panel starts hidden. openVolumeLayout shows it, and the handler or a tap on
       // the surrounding areas hides it again.
       m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
       m_volumeLayout.setVisibility(View.INVISIBLE);

       m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
       // Mute is read from the saved file here so that the title icon is correct before any
       // Bluetooth report arrives. initVolumeLayout reads it again together with the volume.
       m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
       m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
       // On release, shows the panel and starts the hide timer. m_nOldVolume is set to 0xff so
       // that the first tick sees a change and clears m_nCount, which may still hold 3 from the
       // last time the panel closed. Without that reset, the panel could close again after a
       // single second.
       m_volBtn.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               if(event.getAction() == MotionEvent.ACTION_DOWN) {
                   m_BluetoothManager.sendBeeVoice();
               }
               else if(event.getAction() == MotionEvent.ACTION_UP) {
                   openVolumeLayout();
                   m_nOldVolume = 0xff;
                   // Pending ticks are removed before a new one is posted so that only one tick
                   // chain runs. Repeated taps would otherwise start parallel chains, each of
                   // which increments m_nCount.
                   m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                   m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
               }

               return false;
           }
       });

       // This must come after m_volumeLayout and m_volBtn are assigned, because the panel handlers
       // and updateVolumeMute use both of them.
       initVolumeLayout();

        // All 24 arrow buttons share one listener, and the per-group stepper tells them apart by
        // view id.
        tweeter_frq_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        tweeter_frq_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        tweeter_slope_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        tweeter_slope_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        tweeter_gain_left_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        tweeter_gain_left_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        tweeter_gain_right_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        tweeter_gain_right_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        hpf_frq_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        hpf_frq_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        hpf_slope_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        hpf_slope_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        hpf_gain_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        hpf_gain_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        lpf_frq_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        lpf_frq_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        lpf_slope_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        lpf_slope_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        lpf_gain_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        lpf_gain_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        speaker_gain_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        speaker_gain_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
        speaker_phase_button_left.setOnTouchListener(onLeftRightButtonTouchListener);
        speaker_phase_button_right.setOnTouchListener(onLeftRightButtonTouchListener);
    }

    /**
     * On release, the stepper for the current group changes one index and sends it. Visibility is
     * then recomputed before the values, because a frequency step onto a 0 entry hides the
     * matching slope row and the value methods blank any hidden row. The chart is redrawn last
     * from the updated indexes; a speakerType outside 0–2 skips straight to the chart.
     */
    private View.OnTouchListener onLeftRightButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                // The press itself only beeps; every change happens on release, so a press that
                // ends without an ACTION_UP, such as a cancelled gesture, changes nothing.
                m_BluetoothManager.sendBeeVoice();
            }
            else if(event.getAction() == MotionEvent.ACTION_UP) {
                Log.d(TAG, "onLeftRightButtonTouchListener speakerType:" + speakerType);
                switch(speakerType) {
                    case 0:
                        updateFrontSpeakerValue(v.getId());
                        setFrontLayoutVisibility();
                        setFrontLayoutValue();
                        break;
                    case 1:
                        updateRearSpeakerValue(v.getId());
                        setRearLayoutVisibility();
                        setRearLayoutValue();
                        break;
                    case 2:
                        updateSWFSpeakerValue(v.getId());
                        setSWFLayoutVisibility();
                        setSWFLayoutValue();
                        break;
                }

                updateXoverChart();
            }

            // Returning false leaves the ImageButton's own touch handling in place, so it still
            // shows its pressed state and keeps receiving the gesture's later events.
            return false;
        }
    };

    /**
     * Sets the title from xoverType and speakerType. In three-way mode, xover3WType 1 names group
     * 0 mid range and group 1 tweeter, and any other value swaps those two names. This matches
     * which group draws the band curve in the MTW and TMW chart layouts. An xoverType other than 0
     * or 1 leaves the title as the layout has it.
     */
    private void updateXoverType() {
        Log.d(TAG, "updateXoverType xoverType:" + ap.audioAp.xoverType + " speakerType:" + speakerType);

        switch(ap.audioAp.xoverType) {
            case 0:
                switch(this.speakerType) {
                    case 0:
                        xoverTypeTextView.setText(R.string.front_lr);
                        break;
                    case 1:
                        xoverTypeTextView.setText(R.string.rear_lr);
                        break;
                    case 2:
                        xoverTypeTextView.setText(R.string.subwoofer_lr);
                        break;
                }
                break;
            case 1:
                // Group 2 is the woofer in both three-way orders; only the names of groups 0 and 1
                // swap.
                if(ap.audioAp.xover3WType == 1) {
                    switch(this.speakerType) {
                        case 0:
                            xoverTypeTextView.setText(R.string.mid_range);
                            break;
                        case 1:
                            xoverTypeTextView.setText(R.string.tweeter);
                            break;
                        case 2:
                            xoverTypeTextView.setText(R.string.woofer_lr);
                            break;
                    }
                }
                else {
                    switch(this.speakerType) {
                        case 0:
                            xoverTypeTextView.setText(R.string.tweeter);
                            break;
                        case 1:
                            xoverTypeTextView.setText(R.string.mid_range);
                            break;
                        case 2:
                            xoverTypeTextView.setText(R.string.woofer_lr);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Dispatches on the same type flag as the title. Any other type leaves the chart exactly as it
     * was, including a pending initPoint.
     */
    private void updateXoverChart() {
        Log.d(TAG, "updateXoverChart xoverType:" + ap.audioAp.xoverType);

        switch(ap.audioAp.xoverType) {
            case 0:
                update2WXoverChart(speakerType);
                break;
            case 1:
                update3WXoverChart(speakerType);
                break;
        }
    }

    /**
     * Builds two curves that share their first three points and differ only in the tweeter gain
     * used for the tail, so the left and right tweeter gains show as separate traces. For the rear
     * and subwoofer groups both arrays hold the same points. Each value comes from its list at the
     * stored index; the value falls back to entry 0 when the index is past the end, and to 0 when
     * the list is empty.
     */
    private void update2WXoverChart(int type) {
        Log.d(TAG, "update2WXoverChart type" + type);
        // The second curve is cleared before every rebuild. It is set again below only when both
        // point arrays are filled.
        xoverChart.clearSecondCurve();

        // Empty arrays mean that no group matched, and that skips the chart call at the end.
        Point[] pointsList = new Point[0];
        Point[] pointsList2 = new Point[0];
        switch(type) {
            case 0:
                //Front Speaker mode: tweeter values and HPF values
                int m_HighPassFilterFrq = 0;
                int m_HighPassFilterSlope = 0;
                int m_HighPassFilterGain = 0;
                int m_HighPassFilterGainRight = 0;
                int m_LowPassFilterFrq = 0;
                int m_LowPassFilterSlope = 0;
                int m_LowPassFilterGain = 0;

                if (!ap.audioAp.frontSpeakerTweeterFrqArray.isEmpty()) {
                    // Out-of-range indexes fall back to entry 0. For example, index 7 on a 5-entry
                    // list reads entry 0, so the chart never indexes past the end.
                    m_HighPassFilterFrq = ap.audioAp.frontSpeakerTweeterFrqArray.get(ap.audioAp.frontSpeakerTweeterFrqValue < ap.audioAp.frontSpeakerTweeterFrqArray.size() ? ap.audioAp.frontSpeakerTweeterFrqValue : 0);
                }

                if (!ap.audioAp.frontSpeakerTweeterSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.frontSpeakerTweeterSlopeArray.get(ap.audioAp.frontSpeakerTweeterSlopeValue < ap.audioAp.frontSpeakerTweeterSlopeArray.size() ? ap.audioAp.frontSpeakerTweeterSlopeValue : 0);
                }

                if (!ap.audioAp.frontSpeakerTweeterGainLeftArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.frontSpeakerTweeterGainLeftArray.get(ap.audioAp.frontSpeakerTweeterGainLeftValue < ap.audioAp.frontSpeakerTweeterGainLeftArray.size() ? ap.audioAp.frontSpeakerTweeterGainLeftValue : 0);
                }

                if (!ap.audioAp.frontSpeakerTweeterGainRightArray.isEmpty()) {
                    m_HighPassFilterGainRight = ap.audioAp.frontSpeakerTweeterGainRightArray.get(ap.audioAp.frontSpeakerTweeterGainRightValue < ap.audioAp.frontSpeakerTweeterGainRightArray.size() ? ap.audioAp.frontSpeakerTweeterGainRightValue : 0);
                }

                if (!ap.audioAp.frontSpeakerHpfFrqArray.isEmpty()) {
                    m_LowPassFilterFrq = ap.audioAp.frontSpeakerHpfFrqArray.get(ap.audioAp.frontSpeakerHpfFrqValue < ap.audioAp.frontSpeakerHpfFrqArray.size() ? ap.audioAp.frontSpeakerHpfFrqValue : 0);
                }

                if (!ap.audioAp.frontSpeakerHpfSlopeArray.isEmpty()) {
                    m_LowPassFilterSlope = ap.audioAp.frontSpeakerHpfSlopeArray.get(ap.audioAp.frontSpeakerHpfSlopeValue < ap.audioAp.frontSpeakerHpfSlopeArray.size() ? ap.audioAp.frontSpeakerHpfSlopeValue : 0);
                }

                if (!ap.audioAp.frontSpeakerHpfGainArray.isEmpty()) {
                    m_LowPassFilterGain = ap.audioAp.frontSpeakerHpfGainArray.get(ap.audioAp.frontSpeakerHpfGainValue < ap.audioAp.frontSpeakerHpfGainArray.size() ? ap.audioAp.frontSpeakerHpfGainValue : 0);
                }

                // A frequency entry of 0 forces the slope to 0, so the curve's low side stays flat
                // at the gain level. The same rule hides the slope row and blocks the slope
                // buttons.
                if(m_LowPassFilterFrq == 0) {
                    m_LowPassFilterSlope = 0;
                }

                // Example with HPF entries 80, slope -12, gain 0 and tweeter entries 4000, slope
                // -12, left gain 2, right gain -1: point1 (40, -12), point2 (80, 0), point3 (4000,
                // 0), point4 (5000, -10) and point5 (5001, -10). Here the m_LowPassFilter names
                // hold the HPF values and the m_HighPassFilter names hold the tweeter values.
                Point point1 = new Point(m_LowPassFilterFrq / 2, m_LowPassFilterSlope + m_LowPassFilterGain);
                Point point2 = new Point(m_LowPassFilterFrq, m_LowPassFilterGain);
                Point point3 = new Point(m_HighPassFilterFrq, m_LowPassFilterGain);
                // The integer math evaluates (f * 5) / 4 from left to right, so 4001 gives 5001.
                // The +1 points add a one-step flat segment after the slope end.
                Point point4 = new Point(m_HighPassFilterFrq * 5/4, m_HighPassFilterGain + m_HighPassFilterSlope + m_LowPassFilterGain);
                Point point5 = new Point(m_HighPassFilterFrq * 5/4 + 1, m_HighPassFilterGain + m_HighPassFilterSlope + m_LowPassFilterGain);
                // The right curve replaces only the tail gain. With the example above it ends at
                // (5000, -13) and (5001, -13) instead of -10.
                Point point6 = new Point(m_HighPassFilterFrq * 5/4, m_HighPassFilterGainRight + m_HighPassFilterSlope + m_LowPassFilterGain);
                Point point7 = new Point(m_HighPassFilterFrq * 5/4 + 1, m_HighPassFilterGainRight + m_HighPassFilterSlope + m_LowPassFilterGain);

                // first curve uses the left tweeter gain, second curve the right one
                pointsList = new Point[]{
                        point1,
                        point2,
                        point3,
                        point4,
                        point5};

                pointsList2 = new Point[]{
                        point1,
                        point2,
                        point3,
                        point6,
                        point7};

                break;
            case 1:
                //Rear Speaker mode
                m_HighPassFilterFrq = 0;
                m_HighPassFilterSlope = 0;
                m_HighPassFilterGain = 0;

                if (!ap.audioAp.rearSpeakerHpfFrqArray.isEmpty()) {
                    m_HighPassFilterFrq = ap.audioAp.rearSpeakerHpfFrqArray.get(ap.audioAp.rearSpeakerHpfFrqValue < ap.audioAp.rearSpeakerHpfFrqArray.size() ? ap.audioAp.rearSpeakerHpfFrqValue : 0);
                }

                if (!ap.audioAp.rearSpeakerHpfSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.rearSpeakerHpfSlopeArray.get(ap.audioAp.rearSpeakerHpfSlopeValue < ap.audioAp.rearSpeakerHpfSlopeArray.size() ? ap.audioAp.rearSpeakerHpfSlopeValue : 0);
                }

                if (!ap.audioAp.rearSpeakerHpfGainArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.rearSpeakerHpfGainArray.get(ap.audioAp.rearSpeakerHpfGainValue < ap.audioAp.rearSpeakerHpfGainArray.size() ? ap.audioAp.rearSpeakerHpfGainValue : 0);
                }

                if(m_HighPassFilterFrq == 0) {
                    m_HighPassFilterSlope = 0;
                }

                // The rear group draws a single high-pass shape. For example, HPF 100, slope -18
                // and gain 3 give (50, -15), (100, 3) and (101, 3); the f + 1 point only extends
                // the flat level one step past the corner.
                point1 = new Point((m_HighPassFilterFrq / 2), m_HighPassFilterSlope + m_HighPassFilterGain);
                point2 = new Point((m_HighPassFilterFrq), m_HighPassFilterGain);
                point3 = new Point((m_HighPassFilterFrq + 1), m_HighPassFilterGain);

                pointsList = new Point[]{
                        point1,
                        point2,
                        point3};
                // Both arrays get the same points, so the second curve overlaps the first.
                pointsList2 = new Point[]{
                        point1,
                        point2,
                        point3};
                break;
            case 2:
                //SWF Speaker mode
                m_HighPassFilterFrq = 0;
                m_HighPassFilterSlope = 0;
                m_HighPassFilterGain = 0;

                // The m_HighPassFilter locals are reused here for the subwoofer LPF values.
                if (!ap.audioAp.swfSpeakerLpfFrqArray.isEmpty()) {
                    m_HighPassFilterFrq = ap.audioAp.swfSpeakerLpfFrqArray.get(ap.audioAp.swfSpeakerLpfFrqValue < ap.audioAp.swfSpeakerLpfFrqArray.size() ? ap.audioAp.swfSpeakerLpfFrqValue : 0);
                }

                if (!ap.audioAp.swfSpeakerLpfSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.swfSpeakerLpfSlopeArray.get(ap.audioAp.swfSpeakerLpfSlopeValue < ap.audioAp.swfSpeakerLpfSlopeArray.size() ? ap.audioAp.swfSpeakerLpfSlopeValue : 0);
                }

                if (!ap.audioAp.swfSpeakerLpfGainArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.swfSpeakerLpfGainArray.get(ap.audioAp.swfSpeakerLpfGainValue < ap.audioAp.swfSpeakerLpfGainArray.size() ? ap.audioAp.swfSpeakerLpfGainValue : 0);
                }

                if(m_HighPassFilterFrq == 0) {
                    m_HighPassFilterSlope = 0;
                }

                // The subwoofer draws a low-pass shape that starts at x 0. For example, LPF 80,
                // slope -24 and gain 0 give (0, 0), (80, 0) and (160, -24); with a frequency entry
                // of 0 all three points collapse to x 0 at the gain level.
                point1 = new Point(0, m_HighPassFilterGain);
                point2 = new Point(m_HighPassFilterFrq, m_HighPassFilterGain);
                point3 = new Point(m_HighPassFilterFrq * 2, m_HighPassFilterSlope + m_HighPassFilterGain);

                pointsList = new Point[]{
                        point1,
                        point2,
                        point3};
                pointsList2 = new Point[]{
                        point1,
                        point2,
                        point3};
                break;

        }
        // Both arrays are filled together in every case, so this check fails only when the type
        // matched no case. The first successful call consumes initPoint.
        if(pointsList.length > 0 && pointsList2.length > 0) {
            if(initPoint) {
                xoverChart.setInitPoints(pointsList);
                xoverChart.setSecondInitPoints(pointsList2);
                initPoint = false;
            }
            else {
                xoverChart.updatePoint(pointsList);
                xoverChart.updateSecondPoint(pointsList2);
            }
        }
    }

    /**
     * Picks the point layout from xover3WType: 1 selects the MTW layout, and any other value
     * selects the TMW layout.
     */
    private void update3WXoverChart(int type) {
        if(ap.audioAp.xover3WType == 1) {
            update3WXoverMTWChart(type);
        }
        else {
            update3WXoverTMWChart(type);
        }
    }

    /**
     * Three-way layout in which group 0 gets a high-pass curve, group 1 a band curve between its
     * HPF and LPF, and group 2 a low-pass curve. Only one curve is drawn, and any second curve is
     * cleared first.
     */
    private void update3WXoverTMWChart(int type) {
        Log.d(TAG, "" + type);
        // Three-way mode never sets a second curve, so clearing it here removes the right-tweeter
        // trace left by the two-way builder.
        xoverChart.clearSecondCurve();

        Point[] pointsList = new Point[0];
        switch(type) {
            case 0:
                //Front Speaker mode
                int m_HighPassFilterFrq = 0;
                int m_HighPassFilterSlope = 0;
                int m_HighPassFilterGain = 0;
                int m_HighPassFilterSGain = 0;

                if (!ap.audioAp.frontSpeakerHpfFrqArray.isEmpty()) {
                    m_HighPassFilterFrq = ap.audioAp.frontSpeakerHpfFrqArray.get(ap.audioAp.frontSpeakerHpfFrqValue < ap.audioAp.frontSpeakerHpfFrqArray.size() ? ap.audioAp.frontSpeakerHpfFrqValue : 0);
                }

                if (!ap.audioAp.frontSpeakerHpfSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.frontSpeakerHpfSlopeArray.get(ap.audioAp.frontSpeakerHpfSlopeValue < ap.audioAp.frontSpeakerHpfSlopeArray.size() ? ap.audioAp.frontSpeakerHpfSlopeValue : 0);
                }

                if (!ap.audioAp.frontSpeakerHpfGainArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.frontSpeakerHpfGainArray.get(ap.audioAp.frontSpeakerHpfGainValue < ap.audioAp.frontSpeakerHpfGainArray.size() ? ap.audioAp.frontSpeakerHpfGainValue : 0);
                }

                // In the front case the speaker gain is fetched, but the high-pass points below
                // take their level from the HPF gain entry.
                if (!ap.audioAp.frontSpeakerGainArray.isEmpty()) {
                    m_HighPassFilterSGain = ap.audioAp.frontSpeakerGainArray.get(ap.audioAp.frontSpeakerGainValue < ap.audioAp.frontSpeakerGainArray.size() ? ap.audioAp.frontSpeakerGainValue : 0);
                }

                if(m_HighPassFilterFrq == 0) {
                    m_HighPassFilterSlope = 0;
                }

                // This is the same high-pass shape as the rear two-way curve, built here from the
                // front HPF lists.
                Point point1 = new Point(m_HighPassFilterFrq / 2, m_HighPassFilterSlope + m_HighPassFilterGain);
                Point point2 = new Point(m_HighPassFilterFrq, m_HighPassFilterGain);
                Point point3 = new Point(m_HighPassFilterFrq + 1, m_HighPassFilterGain);

                pointsList = new Point[]{
                        point1,
                        point2,
                        point3};
                break;
            case 1:
                //Rear Speaker mode
                m_HighPassFilterFrq = 0;
                m_HighPassFilterSlope = 0;
                m_HighPassFilterGain = 0;
                m_HighPassFilterSGain = 0;

                int m_LowPassFilterFrq = 0;
                int m_LowPassFilterSlope = 0;
                int m_LowPassFilterGain = 0;

                if (!ap.audioAp.rearSpeakerHpfFrqArray.isEmpty()) {
                    m_HighPassFilterFrq = ap.audioAp.rearSpeakerHpfFrqArray.get(ap.audioAp.rearSpeakerHpfFrqValue < ap.audioAp.rearSpeakerHpfFrqArray.size() ? ap.audioAp.rearSpeakerHpfFrqValue : 0);
                }

                if (!ap.audioAp.rearSpeakerHpfSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.rearSpeakerHpfSlopeArray.get(ap.audioAp.rearSpeakerHpfSlopeValue < ap.audioAp.rearSpeakerHpfSlopeArray.size() ? ap.audioAp.rearSpeakerHpfSlopeValue : 0);
                }

                if (!ap.audioAp.rearSpeakerHpfGainArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.rearSpeakerHpfGainArray.get(ap.audioAp.rearSpeakerHpfGainValue < ap.audioAp.rearSpeakerHpfGainArray.size() ? ap.audioAp.rearSpeakerHpfGainValue : 0);
                }

                if (!ap.audioAp.rearSpeakerLpfFrqArray.isEmpty()) {
                    m_LowPassFilterFrq = ap.audioAp.rearSpeakerLpfFrqArray.get(ap.audioAp.rearSpeakerLpfFrqValue < ap.audioAp.rearSpeakerLpfFrqArray.size() ? ap.audioAp.rearSpeakerLpfFrqValue : 0);
                }

                if (!ap.audioAp.rearSpeakerLpfSlopeArray.isEmpty()) {
                    m_LowPassFilterSlope = ap.audioAp.rearSpeakerLpfSlopeArray.get(ap.audioAp.rearSpeakerLpfSlopeValue < ap.audioAp.rearSpeakerLpfSlopeArray.size() ? ap.audioAp.rearSpeakerLpfSlopeValue : 0);
                }

                if (!ap.audioAp.rearSpeakerLpfGainArray.isEmpty()) {
                    m_LowPassFilterGain = ap.audioAp.rearSpeakerLpfGainArray.get(ap.audioAp.rearSpeakerLpfGainValue < ap.audioAp.rearSpeakerLpfGainArray.size() ? ap.audioAp.rearSpeakerLpfGainValue : 0);
                }

                if (!ap.audioAp.rearSpeakerGainArray.isEmpty()) {
                    m_HighPassFilterSGain = ap.audioAp.rearSpeakerGainArray.get(ap.audioAp.rearSpeakerGainValue < ap.audioAp.rearSpeakerGainArray.size() ? ap.audioAp.rearSpeakerGainValue : 0);
                }

                if(m_HighPassFilterFrq == 0) {
                    m_HighPassFilterSlope = 0;
                }

                if(m_LowPassFilterFrq == 0) {
                    m_LowPassFilterSlope = 0;
                }

                // For the band, the flat level comes from the speaker gain list and not from the
                // filter gains. Example: HPF 300 slope -12, LPF 3000 slope -12 and speaker gain 2
                // give (150, -10), (300, 2), (3000, 2) and (6000, -10). A zero HPF slope moves
                // point1 to x 0, and a zero LPF slope places points 3 and 4 at x 12500 and 15000
                // at level 2.
                point1 = new Point(m_HighPassFilterSlope != 0 ? m_HighPassFilterFrq / 2 : 0, m_HighPassFilterSlope + m_HighPassFilterSGain);
                point2 = new Point(m_HighPassFilterFrq, m_HighPassFilterSGain);
                // An LPF frequency entry of 0 already forced the LPF slope to 0 above, so it too
                // selects the fixed 12500 and 15000 positions.
                point3 = new Point(m_LowPassFilterSlope != 0 ? m_LowPassFilterFrq : 12500, m_HighPassFilterSGain);
                Point point4 = new Point(m_LowPassFilterSlope != 0 ? m_LowPassFilterFrq * 2 : 15000, m_HighPassFilterSGain + m_LowPassFilterSlope);

                Log.d(TAG, "pointsList.get(0).x " + m_LowPassFilterSlope);
                pointsList = new Point[]{
                        point1,
                        point2,
                        point3,
                        point4};
                break;
            case 2:
                //SWF Speaker mode
                m_HighPassFilterFrq = 0;
                m_HighPassFilterSlope = 0;
                m_HighPassFilterGain = 0;
                m_HighPassFilterSGain = 0;

                if (!ap.audioAp.swfSpeakerLpfFrqArray.isEmpty()) {
                    m_HighPassFilterFrq = ap.audioAp.swfSpeakerLpfFrqArray.get(ap.audioAp.swfSpeakerLpfFrqValue < ap.audioAp.swfSpeakerLpfFrqArray.size() ? ap.audioAp.swfSpeakerLpfFrqValue : 0);
                }

                if (!ap.audioAp.swfSpeakerLpfSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.swfSpeakerLpfSlopeArray.get(ap.audioAp.swfSpeakerLpfSlopeValue < ap.audioAp.swfSpeakerLpfSlopeArray.size() ? ap.audioAp.swfSpeakerLpfSlopeValue : 0);
                }

                if (!ap.audioAp.swfSpeakerLpfGainArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.swfSpeakerLpfGainArray.get(ap.audioAp.swfSpeakerLpfGainValue < ap.audioAp.swfSpeakerLpfGainArray.size() ? ap.audioAp.swfSpeakerLpfGainValue : 0);
                }

                if (!ap.audioAp.swfSpeakerGainArray.isEmpty()) {
                    m_HighPassFilterSGain = ap.audioAp.swfSpeakerGainArray.get(ap.audioAp.swfSpeakerGainValue < ap.audioAp.swfSpeakerGainArray.size() ? ap.audioAp.swfSpeakerGainValue : 0);
                }

                if(m_HighPassFilterFrq == 0) {
                    m_HighPassFilterSlope = 0;
                }

                // The subwoofer curve is the same low-pass shape as in two-way mode, with its
                // level from the LPF gain entry and not from the speaker gain.
                point1 = new Point(0, m_HighPassFilterGain);
                point2 = new Point(m_HighPassFilterFrq, m_HighPassFilterGain);
                point3 = new Point(m_HighPassFilterFrq * 2, m_HighPassFilterSlope + m_HighPassFilterGain);

                pointsList = new Point[]{
                        point1,
                        point2,
                        point3};
                break;

        }
        // Only the single curve is set here; the second curve stays cleared in three-way mode.
        if(pointsList.length > 0) {
            if(initPoint) {
                xoverChart.setInitPoints(pointsList);
                initPoint = false;
            }
            else {
                xoverChart.updatePoint(pointsList);
            }
        }
    }

    /**
     * Mirror of the TMW layout with groups 0 and 1 swapped. The front lists make the band curve,
     * the rear lists make the high-pass curve, and the subwoofer curve is identical.
     */
    private void update3WXoverMTWChart(int type) {
        Log.d(TAG, "" + type);
        xoverChart.clearSecondCurve();

        Point[] pointsList = new Point[0];
        switch(type) {
            case 0:
                //Front Speaker mode
                int m_HighPassFilterFrq = 0;
                int m_HighPassFilterSlope = 0;
                int m_HighPassFilterGain = 0;
                int m_HighPassFilterSGain = 0;

                int m_LowPassFilterFrq = 0;
                int m_LowPassFilterSlope = 0;
                int m_LowPassFilterGain = 0;

                if (!ap.audioAp.frontSpeakerHpfFrqArray.isEmpty()) {
                    m_HighPassFilterFrq = ap.audioAp.frontSpeakerHpfFrqArray.get(ap.audioAp.frontSpeakerHpfFrqValue < ap.audioAp.frontSpeakerHpfFrqArray.size() ? ap.audioAp.frontSpeakerHpfFrqValue : 0);
                }

                if (!ap.audioAp.frontSpeakerHpfSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.frontSpeakerHpfSlopeArray.get(ap.audioAp.frontSpeakerHpfSlopeValue < ap.audioAp.frontSpeakerHpfSlopeArray.size() ? ap.audioAp.frontSpeakerHpfSlopeValue : 0);
                }

                if (!ap.audioAp.frontSpeakerHpfGainArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.frontSpeakerHpfGainArray.get(ap.audioAp.frontSpeakerHpfGainValue < ap.audioAp.frontSpeakerHpfGainArray.size() ? ap.audioAp.frontSpeakerHpfGainValue : 0);
                }

                if (!ap.audioAp.frontSpeakerLpfFrqArray.isEmpty()) {
                    m_LowPassFilterFrq = ap.audioAp.frontSpeakerLpfFrqArray.get(ap.audioAp.frontSpeakerLpfFrqValue < ap.audioAp.frontSpeakerLpfFrqArray.size() ? ap.audioAp.frontSpeakerLpfFrqValue : 0);
                }

                if (!ap.audioAp.frontSpeakerLpfSlopeArray.isEmpty()) {
                    m_LowPassFilterSlope = ap.audioAp.frontSpeakerLpfSlopeArray.get(ap.audioAp.frontSpeakerLpfSlopeValue < ap.audioAp.frontSpeakerLpfSlopeArray.size() ? ap.audioAp.frontSpeakerLpfSlopeValue : 0);
                }

                if (!ap.audioAp.frontSpeakerLpfGainArray.isEmpty()) {
                    m_LowPassFilterGain = ap.audioAp.frontSpeakerLpfGainArray.get(ap.audioAp.frontSpeakerLpfGainValue < ap.audioAp.frontSpeakerLpfGainArray.size() ? ap.audioAp.frontSpeakerLpfGainValue : 0);
                }

                if (!ap.audioAp.frontSpeakerGainArray.isEmpty()) {
                    m_HighPassFilterSGain = ap.audioAp.frontSpeakerGainArray.get(ap.audioAp.frontSpeakerGainValue < ap.audioAp.frontSpeakerGainArray.size() ? ap.audioAp.frontSpeakerGainValue : 0);
                }

                if(m_HighPassFilterFrq == 0) {
                    m_HighPassFilterSlope = 0;
                }

                if(m_LowPassFilterFrq == 0) {
                    m_LowPassFilterSlope = 0;
                }

                // This is the same band construction as the rear case of the TMW layout, fed from
                // the front HPF and LPF lists and from frontSpeakerGainArray.
                Point point1 = new Point(m_HighPassFilterSlope != 0 ? m_HighPassFilterFrq / 2 : 0, m_HighPassFilterSlope + m_HighPassFilterSGain);
                Point point2 = new Point(m_HighPassFilterFrq, m_HighPassFilterSGain);
                Point point3 = new Point(m_LowPassFilterSlope != 0 ? m_LowPassFilterFrq : 12500, m_HighPassFilterSGain);
                Point point4 = new Point(m_LowPassFilterSlope != 0 ? m_LowPassFilterFrq * 2 : 15000, m_HighPassFilterSGain + m_LowPassFilterSlope);

                Log.d(TAG, "pointsList.get(0).x " + m_LowPassFilterSlope);
                pointsList = new Point[]{
                        point1,
                        point2,
                        point3,
                        point4};
                break;
            case 1:
                //Rear Speaker mode
                m_HighPassFilterFrq = 0;
                m_HighPassFilterSlope = 0;
                m_HighPassFilterGain = 0;
                m_HighPassFilterSGain = 0;

                if (!ap.audioAp.rearSpeakerHpfFrqArray.isEmpty()) {
                    m_HighPassFilterFrq = ap.audioAp.rearSpeakerHpfFrqArray.get(ap.audioAp.rearSpeakerHpfFrqValue < ap.audioAp.rearSpeakerHpfFrqArray.size() ? ap.audioAp.rearSpeakerHpfFrqValue : 0);
                }

                if (!ap.audioAp.rearSpeakerHpfSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.rearSpeakerHpfSlopeArray.get(ap.audioAp.rearSpeakerHpfSlopeValue < ap.audioAp.rearSpeakerHpfSlopeArray.size() ? ap.audioAp.rearSpeakerHpfSlopeValue : 0);
                }

                if (!ap.audioAp.rearSpeakerHpfGainArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.rearSpeakerHpfGainArray.get(ap.audioAp.rearSpeakerHpfGainValue < ap.audioAp.rearSpeakerHpfGainArray.size() ? ap.audioAp.rearSpeakerHpfGainValue : 0);
                }

                if (!ap.audioAp.rearSpeakerGainArray.isEmpty()) {
                    m_HighPassFilterSGain = ap.audioAp.rearSpeakerGainArray.get(ap.audioAp.rearSpeakerGainValue < ap.audioAp.rearSpeakerGainArray.size() ? ap.audioAp.rearSpeakerGainValue : 0);
                }

                if(m_HighPassFilterFrq == 0) {
                    m_HighPassFilterSlope = 0;
                }

                // The rear high-pass points take their level from the rear HPF gain entry. For
                // example, HPF 2000, slope -12 and gain 0 give (1000, -12), (2000, 0) and (2001,
                // 0).
                point1 = new Point(m_HighPassFilterFrq / 2, m_HighPassFilterSlope + m_HighPassFilterGain);
                point2 = new Point(m_HighPassFilterFrq, m_HighPassFilterGain);
                point3 = new Point(m_HighPassFilterFrq + 1, m_HighPassFilterGain);

                pointsList = new Point[]{
                        point1,
                        point2,
                        point3};
                break;
            case 2:
                //SWF Speaker mode
                m_HighPassFilterFrq = 0;
                m_HighPassFilterSlope = 0;
                m_HighPassFilterGain = 0;
                m_HighPassFilterSGain = 0;

                if (!ap.audioAp.swfSpeakerLpfFrqArray.isEmpty()) {
                    m_HighPassFilterFrq = ap.audioAp.swfSpeakerLpfFrqArray.get(ap.audioAp.swfSpeakerLpfFrqValue < ap.audioAp.swfSpeakerLpfFrqArray.size() ? ap.audioAp.swfSpeakerLpfFrqValue : 0);
                }

                if (!ap.audioAp.swfSpeakerLpfSlopeArray.isEmpty()) {
                    m_HighPassFilterSlope = ap.audioAp.swfSpeakerLpfSlopeArray.get(ap.audioAp.swfSpeakerLpfSlopeValue < ap.audioAp.swfSpeakerLpfSlopeArray.size() ? ap.audioAp.swfSpeakerLpfSlopeValue : 0);
                }

                if (!ap.audioAp.swfSpeakerLpfGainArray.isEmpty()) {
                    m_HighPassFilterGain = ap.audioAp.swfSpeakerLpfGainArray.get(ap.audioAp.swfSpeakerLpfGainValue < ap.audioAp.swfSpeakerLpfGainArray.size() ? ap.audioAp.swfSpeakerLpfGainValue : 0);
                }

                if (!ap.audioAp.swfSpeakerGainArray.isEmpty()) {
                    m_HighPassFilterSGain = ap.audioAp.swfSpeakerGainArray.get(ap.audioAp.swfSpeakerGainValue < ap.audioAp.swfSpeakerGainArray.size() ? ap.audioAp.swfSpeakerGainValue : 0);
                }

                if(m_HighPassFilterFrq == 0) {
                    m_HighPassFilterSlope = 0;
                }

                // The subwoofer points are built the same way in both three-way orders.
                point1 = new Point(0, m_HighPassFilterGain);
                point2 = new Point(m_HighPassFilterFrq, m_HighPassFilterGain);
                point3 = new Point(m_HighPassFilterFrq * 2, m_HighPassFilterSlope + m_HighPassFilterGain);

                pointsList = new Point[]{
                        point1,
                        point2,
                        point3};
                break;

        }
        if(pointsList.length > 0) {
            if(initPoint) {
                xoverChart.setInitPoints(pointsList);
                initPoint = false;
            }
            else {
                xoverChart.updatePoint(pointsList);
            }
        }
    }

    /**
     * Shows a row only when its list is non-empty, so the set of visible rows follows the lists
     * present for the front group. A slope row also hides when the selected entry of its frequency
     * list equals 0, and that lookup uses the stored index directly. This must run before
     * setFrontLayoutValue, which blanks every hidden row.
     */
    private void setFrontLayoutVisibility() {
        Log.d(TAG, "setFrontLayoutVisibility");

        Log.d(TAG, "frontSpeakerTweeterFrqArray size: " + ap.audioAp.frontSpeakerTweeterFrqArray.size());
        if(ap.audioAp.frontSpeakerTweeterFrqArray == null || ap.audioAp.frontSpeakerTweeterFrqArray.size() == 0) {
            tweeter_frq_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_frq_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerTweeterSlopeArray size: " + ap.audioAp.frontSpeakerTweeterSlopeArray.size());
        // Example: with frontSpeakerTweeterFrqArray [0, 2000, 4000] and index 0, the tweeter slope
        // row is GONE even though slope entries exist. Stepping the frequency to index 1 shows it
        // again on the next refresh.
        if(ap.audioAp.frontSpeakerTweeterSlopeArray == null || ap.audioAp.frontSpeakerTweeterSlopeArray.size() == 0 ||
            (ap.audioAp.frontSpeakerTweeterFrqArray != null && ap.audioAp.frontSpeakerTweeterFrqArray.size() > 0 && ap.audioAp.frontSpeakerTweeterFrqArray.get(ap.audioAp.frontSpeakerTweeterFrqValue) == 0)
        ) {
            tweeter_slope_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_slope_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerTweeterGainLeftArray size: " + ap.audioAp.frontSpeakerTweeterGainLeftArray.size());
        if(ap.audioAp.frontSpeakerTweeterGainLeftArray == null || ap.audioAp.frontSpeakerTweeterGainLeftArray.size() == 0) {
            tweeter_gain_left_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_gain_left_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerTweeterGainRightArray size: " + ap.audioAp.frontSpeakerTweeterGainRightArray.size());
        if(ap.audioAp.frontSpeakerTweeterGainRightArray == null || ap.audioAp.frontSpeakerTweeterGainRightArray.size() == 0) {
            tweeter_gain_right_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_gain_right_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerHpfFrqArray size: " + ap.audioAp.frontSpeakerHpfFrqArray.size());
        if(ap.audioAp.frontSpeakerHpfFrqArray == null || ap.audioAp.frontSpeakerHpfFrqArray.size() == 0) {
            hpf_frq_layout.setVisibility(View.GONE);
        }
        else {
            hpf_frq_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerHpfSlopeArray size: " + ap.audioAp.frontSpeakerHpfSlopeArray.size());
        if(ap.audioAp.frontSpeakerHpfSlopeArray == null || ap.audioAp.frontSpeakerHpfSlopeArray.size() == 0 ||
            (ap.audioAp.frontSpeakerHpfFrqArray != null && ap.audioAp.frontSpeakerHpfFrqArray.size() > 0 && ap.audioAp.frontSpeakerHpfFrqArray.get(ap.audioAp.frontSpeakerHpfFrqValue) == 0)
        ) {
            hpf_slope_layout.setVisibility(View.GONE);
        }
        else {
            hpf_slope_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerHpfGainArray size: " + ap.audioAp.frontSpeakerHpfGainArray.size());
        if(ap.audioAp.frontSpeakerHpfGainArray == null || ap.audioAp.frontSpeakerHpfGainArray.size() == 0) {
            hpf_gain_layout.setVisibility(View.GONE);
        }
        else {
            hpf_gain_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerLpfFrqArray size: " + ap.audioAp.frontSpeakerLpfFrqArray.size());
        if(ap.audioAp.frontSpeakerLpfFrqArray == null || ap.audioAp.frontSpeakerLpfFrqArray.size() == 0) {
            lpf_frq_layout.setVisibility(View.GONE);
        }
        else {
            lpf_frq_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerLpfSlopeArray size: " + ap.audioAp.frontSpeakerLpfSlopeArray.size());
        if(ap.audioAp.frontSpeakerLpfSlopeArray == null || ap.audioAp.frontSpeakerLpfSlopeArray.size() == 0 ||
            (ap.audioAp.frontSpeakerLpfFrqArray != null && ap.audioAp.frontSpeakerLpfFrqArray.size() > 0 && ap.audioAp.frontSpeakerLpfFrqArray.get(ap.audioAp.frontSpeakerLpfFrqValue) == 0)
        ) {
            lpf_slope_layout.setVisibility(View.GONE);
        }
        else {
            lpf_slope_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerLpfGainArray size: " + ap.audioAp.frontSpeakerLpfGainArray.size());
        if(ap.audioAp.frontSpeakerLpfGainArray == null || ap.audioAp.frontSpeakerLpfGainArray.size() == 0) {
            lpf_gain_layout.setVisibility(View.GONE);
        }
        else {
            lpf_gain_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerGainArray size: " + ap.audioAp.frontSpeakerGainArray.size());
        // The speaker gain and phase rows follow only the size of their own lists and have no
        // frequency dependency.
        if(ap.audioAp.frontSpeakerGainArray == null || ap.audioAp.frontSpeakerGainArray.size() == 0) {
            speaker_gain_layout.setVisibility(View.GONE);
        }
        else {
            speaker_gain_layout.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "frontSpeakerPhaseArray size: " + ap.audioAp.frontSpeakerPhaseArray.size());
        if(ap.audioAp.frontSpeakerPhaseArray == null || ap.audioAp.frontSpeakerPhaseArray.size() == 0) {
            speaker_phase_layout.setVisibility(View.GONE);
        }
        else {
            speaker_phase_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same rules as the front method to the rear lists. Because the row views are
     * shared by all groups, every row is set explicitly either way, and no state from another
     * group carries over.
     */
    private void setRearLayoutVisibility() {
        Log.d(TAG, "setRearLayoutVisibility");
        if(ap.audioAp.rearSpeakerTweeterFrqArray == null || ap.audioAp.rearSpeakerTweeterFrqArray.size() == 0) {
            tweeter_frq_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_frq_layout.setVisibility(View.VISIBLE);
        }

        // A rear slope row hides either when its list is empty or when the selected rear frequency
        // entry is 0.
        if(ap.audioAp.rearSpeakerTweeterSlopeArray == null || ap.audioAp.rearSpeakerTweeterSlopeArray.size() == 0 ||
                (ap.audioAp.rearSpeakerTweeterFrqArray != null && ap.audioAp.rearSpeakerTweeterFrqArray.size() > 0 && ap.audioAp.rearSpeakerTweeterFrqArray.get(ap.audioAp.rearSpeakerTweeterFrqValue) == 0)
        ) {
            tweeter_slope_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_slope_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerTweeterGainLeftArray == null || ap.audioAp.rearSpeakerTweeterGainLeftArray.size() == 0) {
            tweeter_gain_left_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_gain_left_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerTweeterGainRightArray == null || ap.audioAp.rearSpeakerTweeterGainRightArray.size() == 0) {
            tweeter_gain_right_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_gain_right_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerHpfFrqArray == null || ap.audioAp.rearSpeakerHpfFrqArray.size() == 0) {
            hpf_frq_layout.setVisibility(View.GONE);
        }
        else {
            hpf_frq_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerHpfSlopeArray == null || ap.audioAp.rearSpeakerHpfSlopeArray.size() == 0 ||
                (ap.audioAp.rearSpeakerHpfFrqArray != null && ap.audioAp.rearSpeakerHpfFrqArray.size() > 0 && ap.audioAp.rearSpeakerHpfFrqArray.get(ap.audioAp.rearSpeakerHpfFrqValue) == 0)
        ) {
            hpf_slope_layout.setVisibility(View.GONE);
        }
        else {
            hpf_slope_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerHpfGainArray == null || ap.audioAp.rearSpeakerHpfGainArray.size() == 0) {
            hpf_gain_layout.setVisibility(View.GONE);
        }
        else {
            hpf_gain_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerLpfFrqArray == null || ap.audioAp.rearSpeakerLpfFrqArray.size() == 0) {
            lpf_frq_layout.setVisibility(View.GONE);
        }
        else {
            lpf_frq_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerLpfSlopeArray == null || ap.audioAp.rearSpeakerLpfSlopeArray.size() == 0 ||
                (ap.audioAp.rearSpeakerLpfFrqArray != null && ap.audioAp.rearSpeakerLpfFrqArray.size() > 0 && ap.audioAp.rearSpeakerLpfFrqArray.get(ap.audioAp.rearSpeakerLpfFrqValue) == 0)
        ) {
            lpf_slope_layout.setVisibility(View.GONE);
        }
        else {
            lpf_slope_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerLpfGainArray == null || ap.audioAp.rearSpeakerLpfGainArray.size() == 0) {
            lpf_gain_layout.setVisibility(View.GONE);
        }
        else {
            lpf_gain_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerGainArray == null || ap.audioAp.rearSpeakerGainArray.size() == 0) {
            speaker_gain_layout.setVisibility(View.GONE);
        }
        else {
            speaker_gain_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.rearSpeakerPhaseArray == null || ap.audioAp.rearSpeakerPhaseArray.size() == 0) {
            speaker_phase_layout.setVisibility(View.GONE);
        }
        else {
            speaker_phase_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same rules to the subwoofer lists. Every row is set so that the shared row views
     * match this group only.
     */
    private void setSWFLayoutVisibility() {
        Log.d(TAG, "setSWFLayoutVisibility");
        if(ap.audioAp.swfSpeakerTweeterFrqArray == null || ap.audioAp.swfSpeakerTweeterFrqArray.size() == 0) {
            tweeter_frq_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_frq_layout.setVisibility(View.VISIBLE);
        }

        // A subwoofer slope row hides when its list is empty or when the selected frequency entry
        // of its filter is 0.
        if(ap.audioAp.swfSpeakerTweeterSlopeArray == null || ap.audioAp.swfSpeakerTweeterSlopeArray.size() == 0 ||
                (ap.audioAp.swfSpeakerTweeterFrqArray != null && ap.audioAp.swfSpeakerTweeterFrqArray.size() > 0 && ap.audioAp.swfSpeakerTweeterFrqArray.get(ap.audioAp.swfSpeakerTweeterFrqValue) == 0)
        ) {
            tweeter_slope_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_slope_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerTweeterGainLeftArray == null || ap.audioAp.swfSpeakerTweeterGainLeftArray.size() == 0) {
            tweeter_gain_left_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_gain_left_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerTweeterGainRightArray == null || ap.audioAp.swfSpeakerTweeterGainRightArray.size() == 0) {
            tweeter_gain_right_layout.setVisibility(View.GONE);
        }
        else {
            tweeter_gain_right_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerHpfFrqArray == null || ap.audioAp.swfSpeakerHpfFrqArray.size() == 0) {
            hpf_frq_layout.setVisibility(View.GONE);
        }
        else {
            hpf_frq_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerHpfSlopeArray == null || ap.audioAp.swfSpeakerHpfSlopeArray.size() == 0 ||
                (ap.audioAp.swfSpeakerHpfFrqArray != null && ap.audioAp.swfSpeakerHpfFrqArray.size() > 0 && ap.audioAp.swfSpeakerHpfFrqArray.get(ap.audioAp.swfSpeakerHpfFrqValue) == 0)
        ) {
            hpf_slope_layout.setVisibility(View.GONE);
        }
        else {
            hpf_slope_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerHpfGainArray == null || ap.audioAp.swfSpeakerHpfGainArray.size() == 0) {
            hpf_gain_layout.setVisibility(View.GONE);
        }
        else {
            hpf_gain_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerLpfFrqArray == null || ap.audioAp.swfSpeakerLpfFrqArray.size() == 0) {
            lpf_frq_layout.setVisibility(View.GONE);
        }
        else {
            lpf_frq_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerLpfSlopeArray == null || ap.audioAp.swfSpeakerLpfSlopeArray.size() == 0 ||
                (ap.audioAp.swfSpeakerLpfFrqArray != null && ap.audioAp.swfSpeakerLpfFrqArray.size() > 0 && ap.audioAp.swfSpeakerLpfFrqArray.get(ap.audioAp.swfSpeakerLpfFrqValue) == 0)
        ) {
            lpf_slope_layout.setVisibility(View.GONE);
        }
        else {
            lpf_slope_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerLpfGainArray == null || ap.audioAp.swfSpeakerLpfGainArray.size() == 0) {
            lpf_gain_layout.setVisibility(View.GONE);
        }
        else {
            lpf_gain_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerGainArray == null || ap.audioAp.swfSpeakerGainArray.size() == 0) {
            speaker_gain_layout.setVisibility(View.GONE);
        }
        else {
            speaker_gain_layout.setVisibility(View.VISIBLE);
        }

        if(ap.audioAp.swfSpeakerPhaseArray == null || ap.audioAp.swfSpeakerPhaseArray.size() == 0) {
            speaker_phase_layout.setVisibility(View.GONE);
        }
        else {
            speaker_phase_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the same type flag as the title and the chart. Any other type leaves the rows
     * and labels as they are.
     */
    private void updateXoverLayout() {
        Log.d(TAG, "updateXoverLayout xoverType:" + ap.audioAp.xoverType);

        switch(ap.audioAp.xoverType) {
            case 0:
                update2WXoverLayout(speakerType);
                break;
            case 1:
                update3WXoverLayout(speakerType);
                break;
        }
    }

    /**
     * In two-way mode the hpf and lpf labels name the group (front, rear or subwoofer) before its
     * rows are shown and filled. Visibility then runs before values within each case.
     */
    private void update2WXoverLayout(int type) {
        switch(type) {
            case 0: //Front Speaker mode
                hpf_frq_label.setText(R.string.front_hpf_frq);
                hpf_slope_label.setText(R.string.front_hpf_slope);
                hpf_gain_label.setText(R.string.front_hpf_gain);
                lpf_frq_label.setText(R.string.front_lpf_frq);
                lpf_slope_label.setText(R.string.front_lpf_slope);
                lpf_gain_label.setText(R.string.front_lpf_gain);

                setFrontLayoutVisibility();
                setFrontLayoutValue();
                break;
            case 1: //Rear Speaker mode
                hpf_frq_label.setText(R.string.rear_hpf_frq);
                hpf_slope_label.setText(R.string.rear_hpf_slope);
                hpf_gain_label.setText(R.string.rear_hpf_gain);
                lpf_frq_label.setText(R.string.rear_lpf_frq);
                lpf_slope_label.setText(R.string.rear_lpf_slope);
                lpf_gain_label.setText(R.string.rear_lpf_gain);

                setRearLayoutVisibility();
                setRearLayoutValue();
                break;
            case 2: //SWF Speaker mode
                hpf_frq_label.setText(R.string.sw_hpf_frq);
                hpf_slope_label.setText(R.string.sw_hpf_slope);
                hpf_gain_label.setText(R.string.sw_hpf_gain);
                lpf_frq_label.setText(R.string.sw_lpf_frq);
                lpf_slope_label.setText(R.string.sw_lpf_slope);
                lpf_gain_label.setText(R.string.sw_lpf_gain);

                setSWFLayoutVisibility();
                setSWFLayoutValue();
                break;

        }
    }

    /**
     * Three-way mode uses the same generic hpf and lpf labels for every group, then shows and
     * fills the rows of the current group.
     */
    private void update3WXoverLayout(int type) {
        Log.d(TAG, "update3WXoverLayout type:" + type);

        hpf_frq_label.setText(R.string.hpf_frq);
        hpf_slope_label.setText(R.string.hpf_slope);
        hpf_gain_label.setText(R.string.hpf_gain);
        lpf_frq_label.setText(R.string.lpf_frq);
        lpf_slope_label.setText(R.string.lpf_slope);
        lpf_gain_label.setText(R.string.lpf_gain);

        switch(type) {
            case 0: //Front Speaker mode
                setFrontLayoutVisibility();
                setFrontLayoutValue();
                break;
            case 1: //Rear Speaker mode
                setRearLayoutVisibility();
                setRearLayoutValue();
                break;
            case 2: //SWF Speaker mode
                setSWFLayoutVisibility();
                setSWFLayoutValue();

                break;

        }
    }
    
    /**
     * Writes each row's value text from its list at the stored index. A null or empty list, or a
     * GONE row, gets an empty string, so setFrontLayoutVisibility has to run first for the text to
     * match the rows shown. Frequencies go through xoverFreqToStringWithUnit and phases through
     * xoverPhaseToString; slopes and gains are printed as plain numbers.
     */
    private void setFrontLayoutValue() {
        if(ap.audioAp.frontSpeakerTweeterFrqArray == null || ap.audioAp.frontSpeakerTweeterFrqArray.size() <= 0 || tweeter_frq_layout.getVisibility() == View.GONE) {
            tweeter_frq_value.setText("");
        }
        else {
            tweeter_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.frontSpeakerTweeterFrqArray.get(ap.audioAp.frontSpeakerTweeterFrqValue)));
        }

        if(ap.audioAp.frontSpeakerTweeterSlopeArray == null || ap.audioAp.frontSpeakerTweeterSlopeArray.size() <= 0 || tweeter_slope_layout.getVisibility() == View.GONE) {
            tweeter_slope_value.setText("");
        }
        else {
            // Appending "" turns the list entry into its decimal text; for example, an entry of
            // -12 prints as -12.
            tweeter_slope_value.setText(ap.audioAp.frontSpeakerTweeterSlopeArray.get(ap.audioAp.frontSpeakerTweeterSlopeValue) + "");
        }

        if(ap.audioAp.frontSpeakerTweeterGainLeftArray == null || ap.audioAp.frontSpeakerTweeterGainLeftArray.size() <= 0 || tweeter_gain_left_layout.getVisibility() == View.GONE) {
            tweeter_gain_left_value.setText("");
        }
        else {
            tweeter_gain_left_value.setText("" + ap.audioAp.frontSpeakerTweeterGainLeftArray.get(ap.audioAp.frontSpeakerTweeterGainLeftValue));
        }

        if(ap.audioAp.frontSpeakerTweeterGainRightArray == null || ap.audioAp.frontSpeakerTweeterGainRightArray.size() <= 0 || tweeter_gain_right_layout.getVisibility() == View.GONE) {
            tweeter_gain_right_value.setText("");
        }
        else {
            tweeter_gain_right_value.setText("" + ap.audioAp.frontSpeakerTweeterGainRightArray.get(ap.audioAp.frontSpeakerTweeterGainRightValue));
        }

        if(ap.audioAp.frontSpeakerHpfFrqArray == null || ap.audioAp.frontSpeakerHpfFrqArray.size() <= 0 || hpf_frq_layout.getVisibility() == View.GONE) {
            hpf_frq_value.setText("");
        }
        else {
            hpf_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.frontSpeakerHpfFrqArray.get(ap.audioAp.frontSpeakerHpfFrqValue)));
        }

        if(ap.audioAp.frontSpeakerHpfSlopeArray == null || ap.audioAp.frontSpeakerHpfSlopeArray.size() <= 0 || hpf_slope_layout.getVisibility() == View.GONE) {
            hpf_slope_value.setText("");
        }
        else {
            hpf_slope_value.setText(ap.audioAp.frontSpeakerHpfSlopeArray.get(ap.audioAp.frontSpeakerHpfSlopeValue) + "");
        }

        if(ap.audioAp.frontSpeakerHpfGainArray == null || ap.audioAp.frontSpeakerHpfGainArray.size() <= 0 || hpf_gain_layout.getVisibility() == View.GONE) {
            hpf_gain_value.setText("");
        }
        else {
            hpf_gain_value.setText("" + ap.audioAp.frontSpeakerHpfGainArray.get(ap.audioAp.frontSpeakerHpfGainValue));
        }

        if(ap.audioAp.frontSpeakerLpfFrqArray == null || ap.audioAp.frontSpeakerLpfFrqArray.size() <= 0 || lpf_frq_layout.getVisibility() == View.GONE) {
            lpf_frq_value.setText("");
        }
        else {
            lpf_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.frontSpeakerLpfFrqArray.get(ap.audioAp.frontSpeakerLpfFrqValue)));
        }

        if(ap.audioAp.frontSpeakerLpfSlopeArray == null || ap.audioAp.frontSpeakerLpfSlopeArray.size() <= 0 || lpf_slope_layout.getVisibility() == View.GONE) {
            lpf_slope_value.setText("");
        }
        else {
            lpf_slope_value.setText(ap.audioAp.frontSpeakerLpfSlopeArray.get(ap.audioAp.frontSpeakerLpfSlopeValue) + "");
        }

        if(ap.audioAp.frontSpeakerLpfGainArray == null || ap.audioAp.frontSpeakerLpfGainArray.size() <= 0 || lpf_gain_layout.getVisibility() == View.GONE) {
            lpf_gain_value.setText("");
        }
        else {
            lpf_gain_value.setText("" + ap.audioAp.frontSpeakerLpfGainArray.get(ap.audioAp.frontSpeakerLpfGainValue));
        }

        if(ap.audioAp.frontSpeakerGainArray == null || ap.audioAp.frontSpeakerGainArray.size() <= 0 || speaker_gain_layout.getVisibility() == View.GONE) {
            speaker_gain_value.setText("");
        }
        else {
            speaker_gain_value.setText("" + ap.audioAp.frontSpeakerGainArray.get(ap.audioAp.frontSpeakerGainValue));
        }

        Log.d(TAG, "ap.audioAp.frontSpeakerPhaseArray:" + ap.audioAp.frontSpeakerPhaseArray);
        Log.d(TAG, "ap.audioAp.frontSpeakerPhaseArray.size():" + ap.audioAp.frontSpeakerPhaseArray.size());
        Log.d(TAG, "ap.audioAp.frontSpeakerPhaseValue:" + ap.audioAp.frontSpeakerPhaseValue);
        Log.d(TAG, "speaker_phase_layout.getVisibility():" + speaker_phase_layout.getVisibility());
        // The phase entry at the stored index is converted to display text by the audioAp helper,
        // not printed as a number.
        if(ap.audioAp.frontSpeakerPhaseArray == null || ap.audioAp.frontSpeakerPhaseArray.size() <= 0 || speaker_phase_layout.getVisibility() == View.GONE) {
            speaker_phase_value.setText("");
        }
        else {
            String phase = ap.audioAp.xoverPhaseToString(ap.audioAp.frontSpeakerPhaseArray.get(ap.audioAp.frontSpeakerPhaseValue));
            speaker_phase_value.setText(phase);
        }
    }

    /**
     * Fills the rows from the rear lists under the same rules as the front method: an empty string
     * for a null, empty or hidden row, and the formatters for frequency and phase.
     */
    private void setRearLayoutValue() {
        if(ap.audioAp.rearSpeakerTweeterFrqArray == null || ap.audioAp.rearSpeakerTweeterFrqArray.size() <= 0 || tweeter_frq_layout.getVisibility() == View.GONE) {
            tweeter_frq_value.setText("");
        }
        else {
            tweeter_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.rearSpeakerTweeterFrqArray.get(ap.audioAp.rearSpeakerTweeterFrqValue)));
        }

        if(ap.audioAp.rearSpeakerTweeterSlopeArray == null || ap.audioAp.rearSpeakerTweeterSlopeArray.size() <= 0 || tweeter_slope_layout.getVisibility() == View.GONE) {
            tweeter_slope_value.setText("");
        }
        else {
            tweeter_slope_value.setText(ap.audioAp.rearSpeakerTweeterSlopeArray.get(ap.audioAp.rearSpeakerTweeterSlopeValue) + "");
        }

        if(ap.audioAp.rearSpeakerTweeterGainLeftArray == null || ap.audioAp.rearSpeakerTweeterGainLeftArray.size() <= 0 || tweeter_gain_left_layout.getVisibility() == View.GONE) {
            tweeter_gain_left_value.setText("");
        }
        else {
            tweeter_gain_left_value.setText("" + ap.audioAp.rearSpeakerTweeterGainLeftArray.get(ap.audioAp.rearSpeakerTweeterGainLeftValue));
        }

        if(ap.audioAp.rearSpeakerTweeterGainRightArray == null || ap.audioAp.rearSpeakerTweeterGainRightArray.size() <= 0 || tweeter_gain_right_layout.getVisibility() == View.GONE) {
            tweeter_gain_right_value.setText("");
        }
        else {
            tweeter_gain_right_value.setText("" + ap.audioAp.rearSpeakerTweeterGainRightArray.get(ap.audioAp.rearSpeakerTweeterGainRightValue));
        }

        if(ap.audioAp.rearSpeakerHpfFrqArray == null || ap.audioAp.rearSpeakerHpfFrqArray.size() <= 0 || hpf_frq_layout.getVisibility() == View.GONE) {
            hpf_frq_value.setText("");
        }
        else {
            hpf_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.rearSpeakerHpfFrqArray.get(ap.audioAp.rearSpeakerHpfFrqValue)));
        }

        if(ap.audioAp.rearSpeakerHpfSlopeArray == null || ap.audioAp.rearSpeakerHpfSlopeArray.size() <= 0 || hpf_slope_layout.getVisibility() == View.GONE) {
            hpf_slope_value.setText("");
        }
        else {
            hpf_slope_value.setText(ap.audioAp.rearSpeakerHpfSlopeArray.get(ap.audioAp.rearSpeakerHpfSlopeValue) + "");
        }

        if(ap.audioAp.rearSpeakerHpfGainArray == null || ap.audioAp.rearSpeakerHpfGainArray.size() <= 0 || hpf_gain_layout.getVisibility() == View.GONE) {
            hpf_gain_value.setText("");
        }
        else {
            hpf_gain_value.setText("" + ap.audioAp.rearSpeakerHpfGainArray.get(ap.audioAp.rearSpeakerHpfGainValue));
        }

        if(ap.audioAp.rearSpeakerLpfFrqArray == null || ap.audioAp.rearSpeakerLpfFrqArray.size() <= 0 || lpf_frq_layout.getVisibility() == View.GONE) {
            lpf_frq_value.setText("");
        }
        else {
            lpf_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.rearSpeakerLpfFrqArray.get(ap.audioAp.rearSpeakerLpfFrqValue)));
        }

        if(ap.audioAp.rearSpeakerLpfSlopeArray == null || ap.audioAp.rearSpeakerLpfSlopeArray.size() <= 0 || lpf_slope_layout.getVisibility() == View.GONE) {
            lpf_slope_value.setText("");
        }
        else {
            lpf_slope_value.setText(ap.audioAp.rearSpeakerLpfSlopeArray.get(ap.audioAp.rearSpeakerLpfSlopeValue) + "");
        }

        if(ap.audioAp.rearSpeakerLpfGainArray == null || ap.audioAp.rearSpeakerLpfGainArray.size() <= 0 || lpf_gain_layout.getVisibility() == View.GONE) {
            lpf_gain_value.setText("");
        }
        else {
            lpf_gain_value.setText("" + ap.audioAp.rearSpeakerLpfGainArray.get(ap.audioAp.rearSpeakerLpfGainValue));
        }

        if(ap.audioAp.rearSpeakerGainArray == null || ap.audioAp.rearSpeakerGainArray.size() <= 0 || speaker_gain_layout.getVisibility() == View.GONE) {
            speaker_gain_value.setText("");
        }
        else {
            speaker_gain_value.setText("" + ap.audioAp.rearSpeakerGainArray.get(ap.audioAp.rearSpeakerGainValue));
        }

        // The rear phase row is blanked whenever setRearLayoutVisibility has hidden it, even if
        // the list has entries.
        if(ap.audioAp.rearSpeakerPhaseArray == null || ap.audioAp.rearSpeakerPhaseArray.size() <= 0 || speaker_phase_layout.getVisibility() == View.GONE) {
            speaker_phase_value.setText("");
        }
        else {
            String phase = ap.audioAp.xoverPhaseToString(ap.audioAp.rearSpeakerPhaseArray.get(ap.audioAp.rearSpeakerPhaseValue));
            speaker_phase_value.setText(phase);
        }

    }

    /**
     * Fills the rows from the subwoofer lists under the same rules. It runs after
     * setSWFLayoutVisibility in every caller except the value callbacks, which reuse the last
     * visibility.
     */
    private void setSWFLayoutValue() {
        if(ap.audioAp.swfSpeakerTweeterFrqArray == null || ap.audioAp.swfSpeakerTweeterFrqArray.size() <= 0 || tweeter_frq_layout.getVisibility() == View.GONE) {
            tweeter_frq_value.setText("");
        }
        else {
            tweeter_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.swfSpeakerTweeterFrqArray.get(ap.audioAp.swfSpeakerTweeterFrqValue)));
        }

        if(ap.audioAp.swfSpeakerTweeterSlopeArray == null || ap.audioAp.swfSpeakerTweeterSlopeArray.size() <= 0 || tweeter_slope_layout.getVisibility() == View.GONE) {
            tweeter_slope_value.setText("");
        }
        else {
            tweeter_slope_value.setText(ap.audioAp.swfSpeakerTweeterSlopeArray.get(ap.audioAp.swfSpeakerTweeterSlopeValue) + "");
        }

        if(ap.audioAp.swfSpeakerTweeterGainLeftArray == null || ap.audioAp.swfSpeakerTweeterGainLeftArray.size() <= 0 || tweeter_gain_left_layout.getVisibility() == View.GONE) {
            tweeter_gain_left_value.setText("");
        }
        else {
            tweeter_gain_left_value.setText("" + ap.audioAp.swfSpeakerTweeterGainLeftArray.get(ap.audioAp.swfSpeakerTweeterGainLeftValue));
        }

        if(ap.audioAp.swfSpeakerTweeterGainRightArray == null || ap.audioAp.swfSpeakerTweeterGainRightArray.size() <= 0 || tweeter_gain_right_layout.getVisibility() == View.GONE) {
            tweeter_gain_right_value.setText("");
        }
        else {
            tweeter_gain_right_value.setText("" + ap.audioAp.swfSpeakerTweeterGainRightArray.get(ap.audioAp.swfSpeakerTweeterGainRightValue));
        }

        if(ap.audioAp.swfSpeakerHpfFrqArray == null || ap.audioAp.swfSpeakerHpfFrqArray.size() <= 0 || hpf_frq_layout.getVisibility() == View.GONE) {
            hpf_frq_value.setText("");
        }
        else {
            hpf_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.swfSpeakerHpfFrqArray.get(ap.audioAp.swfSpeakerHpfFrqValue)));
        }

        if(ap.audioAp.swfSpeakerHpfSlopeArray == null || ap.audioAp.swfSpeakerHpfSlopeArray.size() <= 0 || hpf_slope_layout.getVisibility() == View.GONE) {
            hpf_slope_value.setText("");
        }
        else {
            hpf_slope_value.setText(ap.audioAp.swfSpeakerHpfSlopeArray.get(ap.audioAp.swfSpeakerHpfSlopeValue) + "");
        }

        if(ap.audioAp.swfSpeakerHpfGainArray == null || ap.audioAp.swfSpeakerHpfGainArray.size() <= 0 || hpf_gain_layout.getVisibility() == View.GONE) {
            hpf_gain_value.setText("");
        }
        else {
            hpf_gain_value.setText("" + ap.audioAp.swfSpeakerHpfGainArray.get(ap.audioAp.swfSpeakerHpfGainValue));
        }

        if(ap.audioAp.swfSpeakerLpfFrqArray == null || ap.audioAp.swfSpeakerLpfFrqArray.size() <= 0 || lpf_frq_layout.getVisibility() == View.GONE) {
            lpf_frq_value.setText("");
        }
        else {
            lpf_frq_value.setText(ap.audioAp.xoverFreqToStringWithUnit(ap.audioAp.swfSpeakerLpfFrqArray.get(ap.audioAp.swfSpeakerLpfFrqValue)));
        }

        if(ap.audioAp.swfSpeakerLpfSlopeArray == null || ap.audioAp.swfSpeakerLpfSlopeArray.size() <= 0 || lpf_slope_layout.getVisibility() == View.GONE) {
            lpf_slope_value.setText("");
        }
        else {
            lpf_slope_value.setText(ap.audioAp.swfSpeakerLpfSlopeArray.get(ap.audioAp.swfSpeakerLpfSlopeValue) + "");
        }

        if(ap.audioAp.swfSpeakerLpfGainArray == null || ap.audioAp.swfSpeakerLpfGainArray.size() <= 0 || lpf_gain_layout.getVisibility() == View.GONE) {
            lpf_gain_value.setText("");
        }
        else {
            lpf_gain_value.setText("" + ap.audioAp.swfSpeakerLpfGainArray.get(ap.audioAp.swfSpeakerLpfGainValue));
        }

        if(ap.audioAp.swfSpeakerGainArray == null || ap.audioAp.swfSpeakerGainArray.size() <= 0 || speaker_gain_layout.getVisibility() == View.GONE) {
            speaker_gain_value.setText("");
        }
        else {
            speaker_gain_value.setText("" + ap.audioAp.swfSpeakerGainArray.get(ap.audioAp.swfSpeakerGainValue));
        }

        if(ap.audioAp.swfSpeakerPhaseArray == null || ap.audioAp.swfSpeakerPhaseArray.size() <= 0 || speaker_phase_layout.getVisibility() == View.GONE) {
            speaker_phase_value.setText("");
        }
        else {
            String phase = ap.audioAp.xoverPhaseToString(ap.audioAp.swfSpeakerPhaseArray.get(ap.audioAp.swfSpeakerPhaseValue));
            speaker_phase_value.setText(phase);
        }


    }

    // Item codes passed to sendXoverValueFor: 0 tweeter frq, 1 tweeter slope, 2 tweeter gain left,
    // 3 tweeter gain right, 4 hpf frq, 5 hpf slope, 6 hpf gain, 7 lpf frq, 8 lpf slope, 9 lpf gain,
    // 10 speaker gain, 11 speaker phase. Speaker codes: 0 front, 1 rear, 2 subwoofer.
    private void updateFrontSpeakerValue(int viewID) {
        // Each button moves one index by a single step, clamped to 0..size-1, stores it back into
        // ap.audioAp and then calls sendXoverValueFor with group 0. A list with fewer than two
        // entries ignores presses. A press at either end still stores and sends the unchanged
        // index: with 5 entries and index 4, a right press computes 5, clamps to 4 and sends 4.
        switch(viewID) {
            case R.id.tweeter_frq_button_left:
                if (ap.audioAp.frontSpeakerTweeterFrqArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerTweeterFrqValue;

                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }

                    ap.audioAp.frontSpeakerTweeterFrqValue = value;
                    // The index is stored before the send, so the visibility, value and chart
                    // refresh that the listener runs next already sees the new selection.
                    sendXoverValueFor(0, 0, value);
                }
                break;
            case R.id.tweeter_frq_button_right:
                if (ap.audioAp.frontSpeakerTweeterFrqArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerTweeterFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerTweeterFrqArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerTweeterFrqArray.size() - 1;
                    }

                    ap.audioAp.frontSpeakerTweeterFrqValue = value;
                    sendXoverValueFor(0, 0, value);
                }
                break;
            case R.id.tweeter_slope_button_left:
                // Slope steps are refused while the selected frequency entry is 0. This matches
                // the hidden slope row and the flat side of the chart curve.
                if (ap.audioAp.frontSpeakerTweeterSlopeArray.size() > 1 && ap.audioAp.frontSpeakerTweeterFrqArray.get(ap.audioAp.frontSpeakerTweeterFrqValue) != 0) {
                    int value = ap.audioAp.frontSpeakerTweeterSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerTweeterSlopeValue = value;
                    sendXoverValueFor(0, 1, value);
                }
                break;
            case R.id.tweeter_slope_button_right:
                if (ap.audioAp.frontSpeakerTweeterSlopeArray.size() > 1 && ap.audioAp.frontSpeakerTweeterFrqArray.get(ap.audioAp.frontSpeakerTweeterFrqValue) != 0) {
                    int value = ap.audioAp.frontSpeakerTweeterSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerTweeterSlopeArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerTweeterSlopeArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerTweeterSlopeValue = value;
                    sendXoverValueFor(0, 1, value);
                }
                break;
            case R.id.tweeter_gain_left_button_left:
                if (ap.audioAp.frontSpeakerTweeterGainLeftArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerTweeterGainLeftValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerTweeterGainLeftValue = value;
                    sendXoverValueFor(0, 2, value);
                }
                break;
            case R.id.tweeter_gain_left_button_right:
                if (ap.audioAp.frontSpeakerTweeterGainLeftArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerTweeterGainLeftValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerTweeterGainLeftArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerTweeterGainLeftArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerTweeterGainLeftValue = value;
                    sendXoverValueFor(0, 2, value);
                }
                break;
            case R.id.tweeter_gain_right_button_left:
                if (ap.audioAp.frontSpeakerTweeterGainRightArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerTweeterGainRightValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerTweeterGainRightValue = value;
                    sendXoverValueFor(0, 3, value);
                }
                break;
            case R.id.tweeter_gain_right_button_right:
                if (ap.audioAp.frontSpeakerTweeterGainRightArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerTweeterGainRightValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerTweeterGainRightArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerTweeterGainRightArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerTweeterGainRightValue = value;
                    sendXoverValueFor(0, 3, value);
                }
                break;
            // HPF frequency steps can land on a 0 entry. That hides the HPF slope row on the next
            // visibility pass and flattens the chart's low side.
            case R.id.hpf_frq_button_left:
                if (ap.audioAp.frontSpeakerHpfFrqArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerHpfFrqValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerHpfFrqValue = value;
                    sendXoverValueFor(0, 4, value);
                }
                break;
            case R.id.hpf_frq_button_right:
                if (ap.audioAp.frontSpeakerHpfFrqArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerHpfFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerHpfFrqArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerHpfFrqArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerHpfFrqValue = value;
                    sendXoverValueFor(0, 4, value);
                }
                break;
            case R.id.hpf_slope_button_left:
                // Both the guard and the hidden row read frontSpeakerHpfFrqArray at the same
                // stored index, so a slope press is only honoured while the slope row is shown.
                if (ap.audioAp.frontSpeakerHpfSlopeArray.size() > 1 && ap.audioAp.frontSpeakerHpfFrqArray.get(ap.audioAp.frontSpeakerHpfFrqValue) != 0) {
                    int value = ap.audioAp.frontSpeakerHpfSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerHpfSlopeValue = value;
                    sendXoverValueFor(0, 5, value);
                }
                break;
            case R.id.hpf_slope_button_right:
                if (ap.audioAp.frontSpeakerHpfSlopeArray.size() > 1 && ap.audioAp.frontSpeakerHpfFrqArray.get(ap.audioAp.frontSpeakerHpfFrqValue) != 0) {
                    int value = ap.audioAp.frontSpeakerHpfSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerHpfSlopeArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerHpfSlopeArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerHpfSlopeValue = value;
                    sendXoverValueFor(0, 5, value);
                }
                break;
            case R.id.hpf_gain_button_left:
                if (ap.audioAp.frontSpeakerHpfGainArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerHpfGainValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerHpfGainValue = value;
                    sendXoverValueFor(0, 6, value);
                }
                break;
            case R.id.hpf_gain_button_right:
                if (ap.audioAp.frontSpeakerHpfGainArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerHpfGainValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerHpfGainArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerHpfGainArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerHpfGainValue = value;
                    sendXoverValueFor(0, 6, value);
                }
                break;
            // In two-way front mode the chart does not use the LPF lists, so an LPF step changes
            // only the row text and the value that is sent.
            case R.id.lpf_frq_button_left:
                if (ap.audioAp.frontSpeakerLpfFrqArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerLpfFrqValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerLpfFrqValue = value;
                    sendXoverValueFor(0, 7, value);
                }
                break;
            case R.id.lpf_frq_button_right:
                if (ap.audioAp.frontSpeakerLpfFrqArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerLpfFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerLpfFrqArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerLpfFrqArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerLpfFrqValue = value;
                    sendXoverValueFor(0, 7, value);
                }
                break;
            case R.id.lpf_slope_button_left:
                if (ap.audioAp.frontSpeakerLpfSlopeArray.size() > 1 && ap.audioAp.frontSpeakerLpfFrqArray.get(ap.audioAp.frontSpeakerLpfFrqValue) != 0) {
                    int value = ap.audioAp.frontSpeakerLpfSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerLpfSlopeValue = value;
                    sendXoverValueFor(0, 8, value);
                }
                break;
            case R.id.lpf_slope_button_right:
                if (ap.audioAp.frontSpeakerLpfSlopeArray.size() > 1 && ap.audioAp.frontSpeakerLpfFrqArray.get(ap.audioAp.frontSpeakerLpfFrqValue) != 0) {
                    int value = ap.audioAp.frontSpeakerLpfSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerLpfSlopeArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerLpfSlopeArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerLpfSlopeValue = value;
                    sendXoverValueFor(0, 8, value);
                }
                break;
            case R.id.lpf_gain_button_left:
                if (ap.audioAp.frontSpeakerLpfGainArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerLpfGainValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerLpfGainValue = value;
                    sendXoverValueFor(0, 9, value);
                }
                break;
            case R.id.lpf_gain_button_right:
                if (ap.audioAp.frontSpeakerLpfGainArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerLpfGainValue;
                    value = value + 1;
                    if (value > ap.audioAp.frontSpeakerLpfGainArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerLpfGainArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerLpfGainValue = value;
                    sendXoverValueFor(0, 9, value);
                }
                break;
            case R.id.speaker_gain_button_left:
                if(ap.audioAp.frontSpeakerGainArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerGainValue;
                    value = value - 1;
                    if(value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerGainValue = value;
                    sendXoverValueFor(0, 10, value);
                }
                break;
            case R.id.speaker_gain_button_right:
                if(ap.audioAp.frontSpeakerGainArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerGainValue;
                    value = value + 1;
                    if(value > ap.audioAp.frontSpeakerGainArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerGainArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerGainValue = value;
                    sendXoverValueFor(0, 10, value);
                }
                break;
            // Phase steps through indexes of frontSpeakerPhaseArray; the displayed text comes from
            // xoverPhaseToString on the selected entry.
            case R.id.speaker_phase_button_left:
                if(ap.audioAp.frontSpeakerPhaseArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerPhaseValue;
                    value = value - 1;
                    if(value < 0) {
                        value = 0;
                    }
                    ap.audioAp.frontSpeakerPhaseValue = value;
                    sendXoverValueFor(0, 11, value);
                }
                break;
            case R.id.speaker_phase_button_right:
                if(ap.audioAp.frontSpeakerPhaseArray.size() > 1) {
                    int value = ap.audioAp.frontSpeakerPhaseValue;
                    value = value + 1;
                    if(value > ap.audioAp.frontSpeakerPhaseArray.size() - 1) {
                        value = ap.audioAp.frontSpeakerPhaseArray.size() - 1;
                    }
                    ap.audioAp.frontSpeakerPhaseValue = value;
                    sendXoverValueFor(0, 11, value);
                }
                break;

        }
    }

    private void updateRearSpeakerValue(int viewID) {
        // Applies the same one-step clamped stepping to the rear lists, sent with group 1. Slope
        // steps again require a non-zero selected frequency entry.
        switch(viewID) {
            case R.id.tweeter_frq_button_left:
                if (ap.audioAp.rearSpeakerTweeterFrqArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerTweeterFrqValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerTweeterFrqValue = value;
                    sendXoverValueFor(1, 0, value);
                }
                break;
            case R.id.tweeter_frq_button_right:
                if (ap.audioAp.rearSpeakerTweeterFrqArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerTweeterFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerTweeterFrqArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerTweeterFrqArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerTweeterFrqValue = value;
                    sendXoverValueFor(1, 0, value);
                }
                break;
            case R.id.tweeter_slope_button_left:
                // A rear tweeter slope press is ignored while the rear tweeter frequency entry at
                // the stored index is 0.
                if (ap.audioAp.rearSpeakerTweeterSlopeArray.size() > 1 && ap.audioAp.rearSpeakerTweeterFrqArray.get(ap.audioAp.rearSpeakerTweeterFrqValue) != 0) {
                    int value = ap.audioAp.rearSpeakerTweeterSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerTweeterSlopeValue = value;
                    sendXoverValueFor(1, 1, value);
                }
                break;
            case R.id.tweeter_slope_button_right:
                if (ap.audioAp.rearSpeakerTweeterSlopeArray.size() > 1 && ap.audioAp.rearSpeakerTweeterFrqArray.get(ap.audioAp.rearSpeakerTweeterFrqValue) != 0) {
                    int value = ap.audioAp.rearSpeakerTweeterSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerTweeterSlopeArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerTweeterSlopeArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerTweeterSlopeValue = value;
                    sendXoverValueFor(1, 1, value);
                }
                break;
            case R.id.tweeter_gain_left_button_left:
                if (ap.audioAp.rearSpeakerTweeterGainLeftArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerTweeterGainLeftValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerTweeterGainLeftValue = value;
                    sendXoverValueFor(1, 2, value);
                }
                break;
            case R.id.tweeter_gain_left_button_right:
                if (ap.audioAp.rearSpeakerTweeterGainLeftArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerTweeterGainLeftValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerTweeterGainLeftArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerTweeterGainLeftArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerTweeterGainLeftValue = value;
                    sendXoverValueFor(1, 2, value);
                }
                break;
            case R.id.tweeter_gain_right_button_left:
                if (ap.audioAp.rearSpeakerTweeterGainRightArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerTweeterGainRightValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerTweeterGainRightValue = value;
                    sendXoverValueFor(1, 3, value);
                }
                break;
            case R.id.tweeter_gain_right_button_right:
                if (ap.audioAp.rearSpeakerTweeterGainRightArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerTweeterGainRightValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerTweeterGainRightArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerTweeterGainRightArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerTweeterGainRightValue = value;
                    sendXoverValueFor(1, 3, value);
                }
                break;
            case R.id.hpf_frq_button_left:
                if (ap.audioAp.rearSpeakerHpfFrqArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerHpfFrqValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerHpfFrqValue = value;
                    sendXoverValueFor(1, 4, value);
                }
                break;
            case R.id.hpf_frq_button_right:
                if (ap.audioAp.rearSpeakerHpfFrqArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerHpfFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerHpfFrqArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerHpfFrqArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerHpfFrqValue = value;
                    sendXoverValueFor(1, 4, value);
                }
                break;
            case R.id.hpf_slope_button_left:
                // The rear HPF slope feeds every rear chart curve, so this step changes the curve
                // shape whenever the frequency entry is non-zero.
                if (ap.audioAp.rearSpeakerHpfSlopeArray.size() > 1 && ap.audioAp.rearSpeakerHpfFrqArray.get(ap.audioAp.rearSpeakerHpfFrqValue) != 0) {
                    int value = ap.audioAp.rearSpeakerHpfSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerHpfSlopeValue = value;
                    sendXoverValueFor(1, 5, value);
                }
                break;
            case R.id.hpf_slope_button_right:
                if (ap.audioAp.rearSpeakerHpfSlopeArray.size() > 1 && ap.audioAp.rearSpeakerHpfFrqArray.get(ap.audioAp.rearSpeakerHpfFrqValue) != 0) {
                    int value = ap.audioAp.rearSpeakerHpfSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerHpfSlopeArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerHpfSlopeArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerHpfSlopeValue = value;
                    sendXoverValueFor(1, 5, value);
                }
                break;
            case R.id.hpf_gain_button_left:
                if (ap.audioAp.rearSpeakerHpfGainArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerHpfGainValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerHpfGainValue = value;
                    sendXoverValueFor(1, 6, value);
                }
                break;
            case R.id.hpf_gain_button_right:
                if (ap.audioAp.rearSpeakerHpfGainArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerHpfGainValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerHpfGainArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerHpfGainArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerHpfGainValue = value;
                    sendXoverValueFor(1, 6, value);
                }
                break;
            case R.id.lpf_frq_button_left:
                if (ap.audioAp.rearSpeakerLpfFrqArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerLpfFrqValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerLpfFrqValue = value;
                    sendXoverValueFor(1, 7, value);
                }
                break;
            case R.id.lpf_frq_button_right:
                if (ap.audioAp.rearSpeakerLpfFrqArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerLpfFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerLpfFrqArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerLpfFrqArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerLpfFrqValue = value;
                    sendXoverValueFor(1, 7, value);
                }
                break;
            case R.id.lpf_slope_button_left:
                // The rear LPF lists shape the band curve only in the TMW three-way layout; in the
                // other layouts this step changes the row and the value that is sent.
                if (ap.audioAp.rearSpeakerLpfSlopeArray.size() > 1 && ap.audioAp.rearSpeakerLpfFrqArray.get(ap.audioAp.rearSpeakerLpfFrqValue) != 0) {
                    int value = ap.audioAp.rearSpeakerLpfSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerLpfSlopeValue = value;
                    sendXoverValueFor(1, 8, value);
                }
                break;
            case R.id.lpf_slope_button_right:
                if (ap.audioAp.rearSpeakerLpfSlopeArray.size() > 1 && ap.audioAp.rearSpeakerLpfFrqArray.get(ap.audioAp.rearSpeakerLpfFrqValue) != 0) {
                    int value = ap.audioAp.rearSpeakerLpfSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerLpfSlopeArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerLpfSlopeArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerLpfSlopeValue = value;
                    sendXoverValueFor(1, 8, value);
                }
                break;
            case R.id.lpf_gain_button_left:
                if (ap.audioAp.rearSpeakerLpfGainArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerLpfGainValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerLpfGainValue = value;
                    sendXoverValueFor(1, 9, value);
                }
                break;
            case R.id.lpf_gain_button_right:
                if (ap.audioAp.rearSpeakerLpfGainArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerLpfGainValue;
                    value = value + 1;
                    if (value > ap.audioAp.rearSpeakerLpfGainArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerLpfGainArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerLpfGainValue = value;
                    sendXoverValueFor(1, 9, value);
                }
                break;
            case R.id.speaker_gain_button_left:
                if(ap.audioAp.rearSpeakerGainArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerGainValue;
                    value = value - 1;
                    if(value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerGainValue = value;
                    sendXoverValueFor(1, 10, value);
                }
                break;
            case R.id.speaker_gain_button_right:
                if(ap.audioAp.rearSpeakerGainArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerGainValue;
                    value = value + 1;
                    if(value > ap.audioAp.rearSpeakerGainArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerGainArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerGainValue = value;
                    sendXoverValueFor(1, 10, value);
                }
                break;
            case R.id.speaker_phase_button_left:
                if(ap.audioAp.rearSpeakerPhaseArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerPhaseValue;
                    value = value - 1;
                    if(value < 0) {
                        value = 0;
                    }
                    ap.audioAp.rearSpeakerPhaseValue = value;
                    sendXoverValueFor(1, 11, value);
                }
                break;
            case R.id.speaker_phase_button_right:
                if(ap.audioAp.rearSpeakerPhaseArray.size() > 1) {
                    int value = ap.audioAp.rearSpeakerPhaseValue;
                    value = value + 1;
                    if(value > ap.audioAp.rearSpeakerPhaseArray.size() - 1) {
                        value = ap.audioAp.rearSpeakerPhaseArray.size() - 1;
                    }
                    ap.audioAp.rearSpeakerPhaseValue = value;
                    sendXoverValueFor(1, 11, value);
                }
                break;

        }
    }

    private void updateSWFSpeakerValue(int viewID) {
        // Applies the same one-step clamped stepping to the subwoofer lists, sent with group 2.
        // The subwoofer chart uses only the LPF lists, so steps on other rows leave the curve
        // unchanged.
        switch(viewID) {
            case R.id.tweeter_frq_button_left:
                if (ap.audioAp.swfSpeakerTweeterFrqArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerTweeterFrqValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerTweeterFrqValue = value;
                    sendXoverValueFor(2, 0, value);
                }
                break;
            case R.id.tweeter_frq_button_right:
                if (ap.audioAp.swfSpeakerTweeterFrqArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerTweeterFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerTweeterFrqArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerTweeterFrqArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerTweeterFrqValue = value;
                    sendXoverValueFor(2, 0, value);
                }
                break;
            case R.id.tweeter_slope_button_left:
                if (ap.audioAp.swfSpeakerTweeterSlopeArray.size() > 1 && ap.audioAp.swfSpeakerTweeterFrqArray.get(ap.audioAp.swfSpeakerTweeterFrqValue) != 0) {
                    int value = ap.audioAp.swfSpeakerTweeterSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerTweeterSlopeValue = value;
                    sendXoverValueFor(2, 1, value);
                }
                break;
            case R.id.tweeter_slope_button_right:
                if (ap.audioAp.swfSpeakerTweeterSlopeArray.size() > 1 && ap.audioAp.swfSpeakerTweeterFrqArray.get(ap.audioAp.swfSpeakerTweeterFrqValue) != 0) {
                    int value = ap.audioAp.swfSpeakerTweeterSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerTweeterSlopeArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerTweeterSlopeArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerTweeterSlopeValue = value;
                    sendXoverValueFor(2, 1, value);
                }
                break;
            case R.id.tweeter_gain_left_button_left:
                if (ap.audioAp.swfSpeakerTweeterGainLeftArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerTweeterGainLeftValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerTweeterGainLeftValue = value;
                    sendXoverValueFor(2, 2, value);
                }
                break;
            case R.id.tweeter_gain_left_button_right:
                if (ap.audioAp.swfSpeakerTweeterGainLeftArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerTweeterGainLeftValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerTweeterGainLeftArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerTweeterGainLeftArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerTweeterGainLeftValue = value;
                    sendXoverValueFor(2, 2, value);
                }
                break;
            case R.id.tweeter_gain_right_button_left:
                if (ap.audioAp.swfSpeakerTweeterGainRightArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerTweeterGainRightValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerTweeterGainRightValue = value;
                    sendXoverValueFor(2, 3, value);
                }
                break;
            case R.id.tweeter_gain_right_button_right:
                if (ap.audioAp.swfSpeakerTweeterGainRightArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerTweeterGainRightValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerTweeterGainRightArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerTweeterGainRightArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerTweeterGainRightValue = value;
                    sendXoverValueFor(2, 3, value);
                }
                break;
            case R.id.hpf_frq_button_left:
                if (ap.audioAp.swfSpeakerHpfFrqArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerHpfFrqValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerHpfFrqValue = value;
                    sendXoverValueFor(2, 4, value);
                }
                break;
            case R.id.hpf_frq_button_right:
                if (ap.audioAp.swfSpeakerHpfFrqArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerHpfFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerHpfFrqArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerHpfFrqArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerHpfFrqValue = value;
                    sendXoverValueFor(2, 4, value);
                }
                break;
            case R.id.hpf_slope_button_left:
                if (ap.audioAp.swfSpeakerHpfSlopeArray.size() > 1 && ap.audioAp.swfSpeakerHpfFrqArray.get(ap.audioAp.swfSpeakerHpfFrqValue) != 0) {
                    int value = ap.audioAp.swfSpeakerHpfSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerHpfSlopeValue = value;
                    sendXoverValueFor(2, 5, value);
                }
                break;
            case R.id.hpf_slope_button_right:
                if (ap.audioAp.swfSpeakerHpfSlopeArray.size() > 1 && ap.audioAp.swfSpeakerHpfFrqArray.get(ap.audioAp.swfSpeakerHpfFrqValue) != 0) {
                    int value = ap.audioAp.swfSpeakerHpfSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerHpfSlopeArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerHpfSlopeArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerHpfSlopeValue = value;
                    sendXoverValueFor(2, 5, value);
                }
                break;
            case R.id.hpf_gain_button_left:
                if (ap.audioAp.swfSpeakerHpfGainArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerHpfGainValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerHpfGainValue = value;
                    sendXoverValueFor(2, 6, value);
                }
                break;
            case R.id.hpf_gain_button_right:
                if (ap.audioAp.swfSpeakerHpfGainArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerHpfGainValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerHpfGainArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerHpfGainArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerHpfGainValue = value;
                    sendXoverValueFor(2, 6, value);
                }
                break;
            case R.id.lpf_frq_button_left:
                if (ap.audioAp.swfSpeakerLpfFrqArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerLpfFrqValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerLpfFrqValue = value;
                    sendXoverValueFor(2, 7, value);
                }
                break;
            case R.id.lpf_frq_button_right:
                if (ap.audioAp.swfSpeakerLpfFrqArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerLpfFrqValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerLpfFrqArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerLpfFrqArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerLpfFrqValue = value;
                    sendXoverValueFor(2, 7, value);
                }
                break;
            case R.id.lpf_slope_button_left:
                // A subwoofer LPF slope press is ignored while the selected LPF frequency entry is
                // 0, which is also when the chart draws the curve flat.
                if (ap.audioAp.swfSpeakerLpfSlopeArray.size() > 1 && ap.audioAp.swfSpeakerLpfFrqArray.get(ap.audioAp.swfSpeakerLpfFrqValue) != 0) {
                    int value = ap.audioAp.swfSpeakerLpfSlopeValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerLpfSlopeValue = value;
                    sendXoverValueFor(2, 8, value);
                }
                break;
            case R.id.lpf_slope_button_right:
                if (ap.audioAp.swfSpeakerLpfSlopeArray.size() > 1 && ap.audioAp.swfSpeakerLpfFrqArray.get(ap.audioAp.swfSpeakerLpfFrqValue) != 0) {
                    int value = ap.audioAp.swfSpeakerLpfSlopeValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerLpfSlopeArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerLpfSlopeArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerLpfSlopeValue = value;
                    sendXoverValueFor(2, 8, value);
                }
                break;
            case R.id.lpf_gain_button_left:
                if (ap.audioAp.swfSpeakerLpfGainArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerLpfGainValue;
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerLpfGainValue = value;
                    sendXoverValueFor(2, 9, value);
                }
                break;
            case R.id.lpf_gain_button_right:
                if (ap.audioAp.swfSpeakerLpfGainArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerLpfGainValue;
                    value = value + 1;
                    if (value > ap.audioAp.swfSpeakerLpfGainArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerLpfGainArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerLpfGainValue = value;
                    sendXoverValueFor(2, 9, value);
                }
                break;
            case R.id.speaker_gain_button_left:
                if(ap.audioAp.swfSpeakerGainArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerGainValue;
                    value = value - 1;
                    if(value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerGainValue = value;
                    sendXoverValueFor(2, 10, value);
                }
                break;
            case R.id.speaker_gain_button_right:
                if(ap.audioAp.swfSpeakerGainArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerGainValue;
                    value = value + 1;
                    if(value > ap.audioAp.swfSpeakerGainArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerGainArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerGainValue = value;
                    sendXoverValueFor(2, 10, value);
                }
                break;
            case R.id.speaker_phase_button_left:
                if(ap.audioAp.swfSpeakerPhaseArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerPhaseValue;
                    value = value - 1;
                    if(value < 0) {
                        value = 0;
                    }
                    ap.audioAp.swfSpeakerPhaseValue = value;
                    sendXoverValueFor(2, 11, value);
                }
                break;
            case R.id.speaker_phase_button_right:
                if(ap.audioAp.swfSpeakerPhaseArray.size() > 1) {
                    int value = ap.audioAp.swfSpeakerPhaseValue;
                    value = value + 1;
                    if(value > ap.audioAp.swfSpeakerPhaseArray.size() - 1) {
                        value = ap.audioAp.swfSpeakerPhaseArray.size() - 1;
                    }
                    ap.audioAp.swfSpeakerPhaseValue = value;
                    sendXoverValueFor(2, 11, value);
                }
                break;
        }

    }

    private void sendXoverValueFor(int type, int itemType, int value) {
        byte[] xover_value_pack = new byte[]{};

        Log.d(TAG, "xover_value_pack: " + Arrays.toString(xover_value_pack));
        // The write is skipped if onStart has not yet fetched the manager.
        if(null != m_BluetoothManager){
            m_BluetoothManager.write_with_crc(xover_value_pack);
        }
    }

    @Override
    public void onXoverTypeChange(byte[] data) {
        // data[0] selects the two-way or three-way labels and rows for the current group. Only the
        // rows are rebuilt; the title and the chart are not redrawn here, and this method does not
        // change ap.audioAp.xoverType. Any other first byte is ignored.
        switch(data[0]) {
            case 0:
                update2WXoverLayout(speakerType);
                break;
            case 1:
                update3WXoverLayout(speakerType);
                break;
        }
    }

    @Override
    public void onXoverSingleSpeakerValueChange(byte[] data) {
        Log.d(TAG, "onXoverSingleSpeakerValueChange");
        // Reports for other groups are ignored. data[0] is a signed byte compared with an int, so
        // 0, 1 and 2 match directly. Only the value texts and the chart are refreshed; row
        // visibility stays as last computed, so a row hidden earlier stays blank.
        if(speakerType == data[0]) {
            switch (data[0]) {
                case 0:
                    setFrontLayoutValue();
                    break;
                case 1:
                    setRearLayoutValue();
                    break;
                case 2:
                    setSWFLayoutValue();
                    break;
            }

            updateXoverChart();
        }
    }

    @Override
    public void onXoverSpeakerValueChange(byte[] data) {
        Log.d(TAG, "onXoverSpeakerValueChange");
        // Handled the same way as the single-value report: the values and chart are refreshed for
        // the matching group only, and row visibility is left alone.
        if(speakerType == data[0]) {
            switch (data[0]) {
                case 0:
                    setFrontLayoutValue();
                    break;
                case 1:
                    setRearLayoutValue();
                    break;
                case 2:
                    setSWFLayoutValue();
                    break;
            }

            updateXoverChart();
        }
    }

    @Override
    public void onXoverSpeakerRangeChange(byte[] data) {
        Log.d(TAG, "onXoverSpeakerRangeChange data[0]" + data[0]);
        // A range report can change which lists are empty, so for the matching group it re-runs
        // the full row layout (labels, visibility and values) and the chart. The two-way or
        // three-way path is chosen from ap.audioAp.xoverType.
        if(speakerType == data[0]) {
            switch(ap.audioAp.xoverType) {
                case 0:
                    update2WXoverLayout(speakerType);
                    update2WXoverChart(speakerType);
                    break;
                case 1:
                    update3WXoverLayout(speakerType);
                    update3WXoverChart(speakerType);
                    break;
            }
        }
    }

    @Override
    public void onXoverSpeakerEnableChange(byte[] data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the volume timer, beeps, sends a two-byte packet, saves 0xfe under
        // current.subview.ui and closes with a slide. The event still goes on to super.onKeyDown
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_BluetoothManager.sendBeeVoice();
            m_BluetoothManager.write_with_crc(new byte[]{(byte)0x03, (byte)0x5b});
            MyUtils.WriteValueToSaveFile(context, "current.subview.ui", 0xfe);
            
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The whole UI is rebuilt for the new configuration. initPoint is set first because
        // initActivity finds a new chart view that has no points yet. The volume panel also comes
        // back hidden, with mute and volume read again from the saved file.
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "++ onConfigurationChanged ++");

        initPoint = true;
        initActivity();
    }

    @Override
    public void onStop() {
        // The flag is cleared here as well as in onPause, so no callback acts on a stopped screen.
        m_bIsMyUI = false;
        Log.d(TAG, "++ onConfigurationChanged ++");
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE); 
        // If the activity stops while the screen is off, it finishes; otherwise it stays in the
        // back stack.
        boolean isInteractive = pm.isScreenOn(); 
        if (!isInteractive) {  
    	   finish();
        }        
        super.onStop();
    }

    public void switchMode(int mode) {
        // Leaves this screen for the source screen that matches mode. Modes 0 and 0xa0 only close
        // it and save 0xa0 as the main view, which makes onStart close this screen straight away
        // if it is shown again. Modes 1 to 8 close it and start the tuner, CD, USB (3 and 4),
        // stream, AUX-in, AV-in or SXM activity as a new task. Each case writes to the manager and
        // saves 0xfe as the sub view id before finishing; other modes do nothing.
        switch(mode) {
            case 0:
            case 0xa0:
                this.m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id" , 0xfe);
                MyUtils.WriteValueToSaveFile(context, "current.main.view.id" , 0xa0);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 1: //tuner
                this.m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id" , 0xfe);
                // RESULT_OK with an empty intent is set before finish() so that the result is
                // delivered to whichever activity started this one.
                setResult(RESULT_OK, new Intent());
                finish();
                Intent intent = new Intent();
                intent.setClass(context, RadioActivity.class );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 2: //CD
                this.m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id" , 0xfe);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent intent1 = new Intent();
                intent1.setClass(context, CdPlayActivity.class );
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 3: //usb
            case 4:
                this.m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id" , 0xfe);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent intent3 = new Intent();
                intent3.setClass(context, UsbPlayActivity.class );
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent3);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 5: //Stream
                this.m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id" , 0xfe);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent intent5 = new Intent();
                intent5.setClass(context, StreamPlayActivity.class );
                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent5);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 6: //AUX-IN
                this.m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id" , 0xfe);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent intent6 = new Intent();
                intent6.setClass(context, AuxInActivity.class );
                intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent6);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 7: //AV-IN
                this.m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id" , 0xfe);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent intent7 = new Intent();
                intent7.setClass(context, AvInActivity.class );
                intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent7);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 8: //SXM
                this.m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id" , 0xfe);
                setResult(RESULT_OK, new Intent());
                finish();
                Intent intent8 = new Intent();
                intent8.setClass(context, SxmSimpleActivity.class );
                intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent8);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }

    }

    @Override
    public void onSwitchModeChange(int view_id) {
        // Mode switches from the unit are honoured only while this screen is in the foreground.
        if(m_bIsMyUI) {
            switchMode(view_id);
        }
    }

    @Override
    public void onSubViewChange(int view_id) {
        Log.d(TAG, "onSubViewChange mode = " + view_id + "" + m_bIsMyUI);
        // Only the value 0xfe is handled; it closes the screen while it is in the foreground.
        if(m_bIsMyUI) {
            if(view_id == 0xfe) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }

    public void switchSubView(int sub_view_id) {
        Log.d(TAG, "switchSubView = " + sub_view_id);

        // Each listed id closes this screen and opens the matching audio setting screen with
        // request code 18, and 0xfe only closes it. Ids 0x05, 0x07 to 0x0a and any other unlisted
        // id leave this screen open. onStart also routes the saved sub view id through here.
        switch(sub_view_id) {
            case 0x0: // Sound effect
                finish();
                startActivityForResult(new Intent(this, AudioSettingEqActivity.class), 18);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x01: //Front/rear vol.
                finish();
                startActivityForResult(new Intent(context, AudioSettingFadBalActivity.class), 18);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x02: // Zone balance
                finish();
                startActivityForResult(new Intent(this, AudioSettingZoneBalanceActivity.class), 18);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x03: //Tone ctrl.
                finish();
                startActivityForResult(new Intent(this, AudioSettingTrebleBassActivity.class), 18);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x04: //Sub/Loudness
                finish();
                startActivityForResult(new Intent(context, AudioSettingSubLoudActivity.class), 18);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x06: //Source vol.
                finish();
                startActivityForResult(new Intent(context, AudioSettingGainActivity.class), 18);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0xfe:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0x0b:
                finish();
                startActivityForResult(new Intent(this, AudioSettingTimeAlignmentActivity.class), 18);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    public void onOpenActyTaskChange(int view_id) {
        // Jump requests from the unit are honoured only while this screen is in the foreground.
        if(m_bIsMyUI) {
            Log.d(TAG, "onOpenActyTaskChange recv jump subview id = " + view_id);
            switchSubView(view_id);
        }
    }

    @Override
    public void onBTDisconnectChange(byte disconnected_id) {
        // Unlike the other status callbacks, this one does not check m_bIsMyUI, so a disconnect
        // closes the screen even from the background.
        close_and_to_home();
    }

    public void close_and_to_home() {
        // This saves under the key current.subview.ui, which differs from the current.sub.view.id
        // key that onStart reads.
        MyUtils.WriteValueToSaveFile(context, "current.subview.ui" , 0xfe);

        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onBTStatusChange(int status) {
        if(m_bIsMyUI) {
            // Status 0 or 1 saves 0xfe as the sub view id and closes the screen; any other status
            // is ignored.
            if (status == 1 || status == 0) {
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 0xfe);

                setResult(RESULT_OK, new Intent());
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }

    public void initVolumeLayout() {
        // Wires the pop-up volume panel. Two surrounding areas close it on touch, a third swallows
        // touches, the mute, plus and minus buttons send packets and restart the hide timer, and
        // the seek bar sends the volume while it is dragged. It ends by loading the saved mute and
        // volume and drawing them.
        m_volTextView = (TextView) findViewById(R.id.vol_value);

        m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
        // Touching this area hides the panel and stops the timer. Returning true consumes the
        // whole gesture, so the tap does not also reach the views below.
        m_Layout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

        m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
        m_Layout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

        m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
        m_Layout3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // consume touches so they do not reach the views below
                return true;
            }
        });

        m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
        // On release, sends 0x06 followed by the current m_nMute, then restarts the hide timer.
        // The local mute value and icons are not changed here; they change when onMuteChange
        // reports the new state.
        m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    byte[] mute_packet = new byte[]{
                            (byte) (0x06 & 0xff), (byte)(m_nMute & 0xff)
                    };
                    if(null != m_BluetoothManager){
                        m_BluetoothManager.write_with_crc(mute_packet);
                    }

                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });

        m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
        // A tap shorter than 400 ms raises the volume by one, capped at ap.audioAp.volMax, and
        // sends it through updateVolumeBar; a longer hold changes nothing here. Both cases save
        // mute and volume and restart the hide timer. Example: with volMax 40 and volume 40, a
        // quick tap computes 41, caps it to 40 and sends 40 again.
        m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_lAddBtnDownTime = System.currentTimeMillis();
                    // While this flag is true the hide timer keeps resetting its count, so holding
                    // the button keeps the panel open.
                    m_bVolAddBtnDown = true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolAddBtnDown = false;
                    if(System.currentTimeMillis() - m_lAddBtnDownTime < 400) {
                        m_nVolume++;
                        if(m_nVolume > ap.audioAp.volMax) {
                            m_nVolume = ap.audioAp.volMax;
                        }

                        updateVolumeBar(m_nVolume);
                    }
                       
                    MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
                    MyUtils.WriteValueToSaveFile(context,"volume.value", m_nVolume);

                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });

        m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);
        // Uses the same 400 ms tap rule as the plus button, lowering the volume by one with a
        // floor of 0; a quick tap at 0 sends 0 again. The mute and volume values are saved and the
        // hide timer restarts on every release.
        m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_lSubBtnDownTime = System.currentTimeMillis();
                    m_bVolSubBtnDown = true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {

                    m_bVolSubBtnDown = false;
                    if(System.currentTimeMillis() - m_lSubBtnDownTime < 400) {
                        m_nVolume--;
                        if(m_nVolume < 0) {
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
        // The bar range follows ap.audioAp.volMax as it is read when the layout is built.
        m_volSeekBar.setMax(ap.audioAp.volMax);
        // m_bVolSeekBarTouch is true only between the start and the stop of a drag, so progress
        // changes made elsewhere through setProgress (onVolumeChange, updateVolumeBar,
        // updateVolumeMute) do not send packets back to the unit.
        m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(m_bVolSeekBarTouch) {
                    m_nVolume = progress;
                    m_BluetoothManager.SendVibate();
                    
                    // The packet carries 0x07 followed by the low eight bits of the volume; a
                    // volume of 300 would send 44.
                    byte[] volpack = new byte[]{
                            (byte) (0x07 & 0xff), (byte)(m_nVolume & 0xff)
                    };
                    if(null != m_BluetoothManager){
                        m_BluetoothManager.write_with_crc(volpack);
                    }
                    MyUtils.WriteValueToSaveFile(context,"volume.value", m_nVolume);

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

        // The saved values are read before drawing, so the bar, icons and text start from the file
        // and not from the field defaults.
        readVolumeMute();
        updateVolumeMute();
    }

    public void updateVolumeMute() {
        // Draws m_nMute and m_nVolume on both icons, the bar and the text. The number is blank
        // while muted, but the bar still shows the volume.
        m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
        m_volSeekBar.setProgress(m_nVolume);

        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);

        m_volTextView.setText(m_nMute == 1 ? "" : ""+m_nVolume);
    }

    public void readVolumeMute() {
        // Both values default to 0 when nothing has been saved.
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);
        m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "volume.value", 0);
    }

    public void updateVolumeBar(int vol) {
        // Sends vol and redraws the bar from it, but the text shows m_nVolume. The callers shown
        // pass m_nVolume, so the bar and the text agree.
        byte[] volpack = new byte[]{
                (byte) (0x07 & 0xff), (byte)(vol & 0xff)
        };
        if(null != m_BluetoothManager){
            m_BluetoothManager.write_with_crc(volpack);
        }
        m_volSeekBar.setProgress(vol);
        m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);

        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);

        m_volTextView.setText(m_nMute == 1 ? "" : ""+m_nVolume);
    }

    @Override
    public void onMuteChange(byte mute) {
        // The value is stored even in the background so that the next draw is correct; icons and
        // text are only touched while in the foreground. The seek bar position is left unchanged.
        m_nMute = mute & 0xff;
        if(m_bIsMyUI) {
            m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
            m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
            m_volTextView.setText(m_nMute == 1 ? "" : ""+m_nVolume);
        }
    }

    @Override
    public void onVolumeChange(byte vol) {
        // A volume report from the unit opens the panel, takes the byte as an unsigned value (for
        // example, byte -1 becomes 255), moves the bar to it in either mute state, updates the
        // text and restarts the hide timer. m_nOldVolume is not reset here, so the first tick
        // resets the count only if the volume differs from the last tick.
        if(m_bIsMyUI) {
            openVolumeLayout();

            m_nVolume = vol & 0xff;

            if(m_nMute == 0) {
                m_volSeekBar.setProgress(m_nVolume);
            }
            else if(m_nMute == 1) {
                m_volSeekBar.setProgress(m_nVolume);
            }

            m_volTextView.setText(m_nMute == 1 ? "" : ""+m_nVolume);
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
        }
    }


    /**
     * Press flags read by the hide timer. While any of them is true, every tick resets m_nCount,
     * so the panel stays open.
     */
    private boolean m_bVolSeekBarTouch = false;
    /**
     * Press start times for the 400 ms tap test on the plus and minus buttons.
     */
    private long m_lAddBtnDownTime = 0;
    private boolean m_bVolAddBtnDown = false;
    private long m_lSubBtnDownTime = 0;
    private boolean m_bVolSubBtnDown = false;
    private boolean m_bVolMuteBtnDown = false;

    public void openVolumeLayout() {
        // Only INVISIBLE is changed to VISIBLE; nothing in this code sets the panel to GONE.
        if(m_volumeLayout.getVisibility() == View.INVISIBLE) {
            m_volumeLayout.setVisibility(View.VISIBLE);
        }
    }

    private int m_nOldMute = 0;
    private int m_nOldVolume = 0;
    /**
     * A value of 1 means muted; any other value draws the unmuted icons and the number.
     */
    private int m_nMute = 0;
    private int m_nVolume = 0;
    /**
     * Consecutive quiet ticks; the panel hides once this reaches 3.
     */
    private int m_nCount = 0;

    private final int SEND_VOLUME_MSG = 0x01;
    private final int SAMPLE_DATA_CHANGE_MSG = 0x02;
    // Hides the volume layout after the volume has stayed unchanged and untouched for three ticks
    private Handler m_VolumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case SEND_VOLUME_MSG:
                    int old_vol = msg.arg1;
                    updateVolumeBar(old_vol);
                    break;
                case SAMPLE_DATA_CHANGE_MSG:
                    // Example after the volume button: tick 1 compares against 0xff and resets the
                    // count, then ticks 2, 3 and 4 find no change and no press, so the count
                    // reaches 3 on tick 4 and the panel hides about 4 s after the tap. Any volume
                    // change or held control resets the count and the wait starts again.
                    if(m_nVolume != m_nOldVolume) {
                        m_nCount = 0;
                    }
                    else {
                        if(!m_bVolSeekBarTouch && !m_bVolAddBtnDown && !m_bVolSubBtnDown && !m_bVolMuteBtnDown) {
                            m_nCount++;
                        }
                        else {
                            m_nCount = 0;
                        }
                    }

                    // The old volume is updated on every tick, so only a change since the previous
                    // tick resets the count.
                    m_nOldVolume = m_nVolume;
                    if(m_nCount < 3) {
                        // While the count is below 3 the panel stays visible and the next
                        // one-second tick is posted, which keeps the chain going.
                        m_volumeLayout.setVisibility(View.VISIBLE);
                        m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                    }
                    else {
                        // Removing any pending ticks ends the chain. The next tick only comes from
                        // a control or a volume report that posts one again.
                        m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                        m_volumeLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };
}
