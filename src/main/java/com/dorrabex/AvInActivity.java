/*
 * Runs the full-screen page for an AV or second aux input source: it shows RDS, loudness,
 * subwoofer and EQ status icons and a pop-up volume panel, and it turns touches into two-byte
 * commands sent through BluetoothManager.write_with_crc. Stored values come from
 * MyUtils.ReadSaveValue when the screen is built, started or reconfigured. Live changes arrive
 * later through the BluetoothManager callbacks registered in onStart. Most callbacks act only
 * while m_bIsMyUI is true, which is between onResume and onPause. The volume panel hides itself
 * through m_VolumeHandler, which checks once a second whether the volume or any volume control is
 * still active. Mode and settings changes leave this screen by finishing it and starting another
 * activity. Settings screens are opened with request code 18 so their results return to
 * onActivityResult.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.datas.JGcp_Radio_Rds_Icon;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;

/**
 * One activity serves as the listener for every BluetoothManager event kind it implements, so each
 * callback runs against the same view fields and cached state.
 */
public class AvInActivity extends Activity implements
        BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnBTDisconnectListener,
        BluetoothManager.OnBTStatusChangeListener, BluetoothManager.OnSignalChangeListener,
        BluetoothManager.OnEQChangeListener,
        BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnSubViewChangeListener,
        BluetoothManager.OnVolumeChangeListener, BluetoothManager.OnMuteChangeListener,
        BluetoothManager.OnLoudChangeListener {
    /**
     * Also handed to DisplayUtils when it is constructed in onCreate.
     */
    private static final String TAG = "AvInActivity";

    /**
     * Set to this in onCreate and used as the Context for every save-file read and write.
     */
    private Context context = null;
    private Ap ap;

    /**
     * Filled only in onStart. The touch handlers and onKeyDown dereference it, which relies on
     * onStart having run before the user can interact.
     */
    private BluetoothManager m_BluetoothManager = null; // 单片机交应管理
    /**
     * Main view id read from the save file in onStart. The value 7 is treated as this screen, and
     * it is also the "parent.ui" extra passed to several settings screens.
     */
    private int m_uiID = 0;
    /**
     * True only between onResume and onPause, so Bluetooth events that arrive while another
     * activity is in front are ignored by most callbacks.
     */
    private boolean m_bIsMyUI = false;

    // current rds value
    private JGcp_Radio_Rds_Icon m_nowRdsIcon = null;
    /**
     * Raw RDS flag byte. updateRds splits it into eight single-bit fields.
     */
    private int m_rds_value = 0;
    /**
     * Any value of 1 or more shows the subwoofer icon. readSaveData picks the key it comes from.
     */
    private int m_nSubwoofer = 0;
    /**
     * Only the exact value 1 shows the loudness icon.
     */
    private int m_nLoud = 0;

    // volume
    private boolean m_bVolSeekBarTouch = false;
    /**
     * Press time of the volume-up button, compared on release against a 400 ms short-press limit.
     */
    private long m_lAddBtnDownTime = 0;
    /**
     * These pressed flags, together with m_bVolSeekBarTouch, keep the auto-hide counter at zero
     * while the control is held.
     */
    private boolean m_bVolAddBtnDown = false;
    private long m_lSubBtnDownTime = 0;
    private boolean m_bVolSubBtnDown = false;
    private boolean m_bVolMuteBtnDown = false;
    private int m_nOldMute = 0;
    /**
     * Volume seen at the previous auto-hide check. Opening the panel sets it to 0xFF, so with
     * volume 20 the first check sees 20 != 255 and resets the counter.
     */
    private int m_nOldVolume = 0;
    /**
     * 1 means muted on screen: mute icons are used and the volume text is blanked.
     */
    private int m_nMute = 0;
    /**
     * Current volume. The add and sub buttons keep it between 0 and volMax.
     */
    private int m_nVolume = 0;
    /**
     * Number of consecutive one-second checks with no volume change and no control held. The panel
     * hides once it reaches 3.
     */
    private int m_nCount = 0;

    // view
    private ImageView m_tp_logo = null;
    private ImageView m_af_logo = null;
    private ImageView m_ta_logo = null;
    private ImageView m_eon_logo = null;
    private ImageView m_subwoofer_logo = null;
    private ImageView m_loud_logo = null;
    private TextView m_title_txtview = null;
    private TextView m_title2_txtview = null;
    private ImageButton m_exitBtn = null;
    private ImageButton m_settingBtn = null;
    private ImageView m_eq_status_logo = null;

    private TextView m_radio_ta_broadcast_txtview = null;
    private TextView m_radio_eon_ta_broadcast_txtview = null;
    private LinearLayout m_radio_freq_layout = null;

    private LinearLayout m_volumeLayout;
    private ImageButton m_volBtn;
    private TextView m_volTextView;
    private LinearLayout m_Layout1;
    private LinearLayout m_Layout2;
    private LinearLayout m_Layout3;
    private ImageButton m_volMuteBtn;
    private ImageButton m_volAddBtn;
    private ImageButton m_volSubBtn;
    private SeekBar m_volSeekBar;

    /**
     * Used only to set the EQ status icon from the stored EQ type.
     */
    private DisplayUtils displayUtils;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 18 is the request code every settings screen is started with in switchSubView.
        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                // An OK result closes this screen too, unless a traffic announcement is active; in
                // that case the screen stays so the announcement text remains visible.
                if (m_nowRdsIcon.ta_is_being_broadcast == 0)
                    finish();
            } else if (resultCode == 3) {
                // Result code 3 carries the next source mode in the "current mode" extra. Without
                // the extra the default 0 is used, and mode 0 simply finishes this screen.
                int nValue = intent.getIntExtra("current mode", 0);
                switchMode(nValue);
            }
        }
    }

    /**
     * The default 0 clears every RDS flag when nothing has been saved yet.
     */
    private void readRdsData() {
        m_rds_value = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "rds.array", 0x00);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "++ onCreate ++");

        // Must be set before initActivity, which reads the save file through it.
        context = this;
        ap = (Ap) this.getApplicationContext();
        displayUtils = new DisplayUtils(TAG);

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // finish() only schedules the close. The rest of onCreate still runs, so the views are
        // still built.
        if (adapter == null || !adapter.isEnabled()) {
            finish();
        }

        // Must exist before initActivity, because the exit button handler and updateRds read and
        // write its fields.
        m_nowRdsIcon = new JGcp_Radio_Rds_Icon();

        initActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // setContentView inflates fresh views, so every view field and touch listener is replaced.
        // The saved state is then applied again to the new views.
        initActivity();

        readSaveData();
        readRdsData();
        updateRds(m_rds_value);

        // Runs after updateRds on purpose: a stored support.rds of 1 hides all four RDS icons even
        // when the flag byte would show them.
        int rdsValue = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "support.rds", 0x00);
        if (rdsValue == 1) {
            m_eon_logo.setVisibility(View.INVISIBLE);
            m_ta_logo.setVisibility(View.INVISIBLE);
            m_af_logo.setVisibility(View.INVISIBLE);
            m_tp_logo.setVisibility(View.INVISIBLE);
        }

        displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onStart() {

        super.onStart();

        // Any stored main view id other than 7 hands control to EventUtils.switchMainView instead
        // of keeping this screen as the main view.
        m_uiID = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "current.main.view.id", 0);
        if (m_uiID != 7) {
            EventUtils.switchMainView(this, m_uiID);
        }

        // The stored sub view id is cut to its low byte before conversion, so the default -1
        // becomes 0xFF. switchSubView opens a settings screen only for ids 0, 1, 2, 3, 4, 6, 11
        // and 81 and does nothing for other ids.
        switchSubView(ByteUtils.byteToUInt((byte) (MyUtils.ReadSaveValue(
                context, AppGlobal.SAVE_PATH, "current.sub.view.id", -1)
                & 0xFF)));

        // Refreshes icons on each start, because values may have been changed by a settings screen
        // while this one was stopped.
        readSaveData();
        readRdsData();
        updateRds(m_rds_value);
        displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);

        readSaveData();

        // Listeners are registered on every start, so callbacks can only begin arriving after this
        // point.
        m_BluetoothManager = BluetoothManager.getInstance();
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

        // Applied after updateRds for the same reason as in onConfigurationChanged: a value of 1
        // keeps the RDS icons hidden.
        int rdsValue = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "support.rds", 0x00);
        if (rdsValue == 1) {
            m_eon_logo.setVisibility(View.INVISIBLE);
            m_ta_logo.setVisibility(View.INVISIBLE);
            m_af_logo.setVisibility(View.INVISIBLE);
            m_tp_logo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen closes itself when it stops because the display turned off. A normal switch
        // to another screen leaves it alive.
        if (!pm.isScreenOn()) {
            finish();
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops the auto-hide polling so it cannot touch the panel after the screen goes.
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_BluetoothManager.sendBeeVoice();
            // During a traffic announcement the key is consumed, so the default back handling
            // never runs and the screen stays.
            if (m_nowRdsIcon.ta_is_being_broadcast != 0)
                return true;
            // Otherwise the command is sent and the default handling then finishes the activity.
            byte[] bytes = { 0x03, 0x38 };
            m_BluetoothManager.write_with_crc(bytes);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public synchronized void onPause() {
        super.onPause();

        // Cleared here so events received while partly hidden are not acted on. synchronized pairs
        // this with onResume.
        m_bIsMyUI = false;
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        m_bIsMyUI = true;
    }

    /**
     * Each known mode finishes this screen, then starts the matching player activity with
     * FLAG_ACTIVITY_NEW_TASK and a left slide. Modes 3 and 4 both open UsbPlayActivity. Any id
     * without a case is stored but leaves the screen open.
     */
    public void switchMode(int nMode) {
        m_uiID = nMode;
        switch (m_uiID) {
        case 1: {
            finish();

            Intent intent = new Intent();
            intent.setClass(context, RadioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 2: {
            finish();

            Intent intent = new Intent();
            intent.setClass(context, CdPlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 3:
        case 4: {
            finish();

            Intent intent = new Intent();
            intent.setClass(context, UsbPlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 5: {
            finish();

            Intent intent = new Intent();
            intent.setClass(context, StreamPlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);

        }
            break;

        // Modes 0 and 160 only close this screen and start nothing, so whatever lies beneath
        // returns.
        case 0:
        case 160: {
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 8: {

            finish();

            Intent intent = new Intent();
            intent.setClass(context, SxmSimpleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);

        }
            break;

        case 6: {
            finish();

            Intent intent = new Intent();
            intent.setClass(context, AuxInActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        default:
            break;
        }
    }

    /****************************************************************************
     * 通过来自蓝牙层的数据变化事件来启动对应的模式机能
     * 
     * @param nMode
     *            主画面数据
     ***************************************************************************/
    @Override
    public void onSwitchModeChange(int nMode) {
        Log.e(TAG, "onSwitchModeChange nMode = " + nMode + " m_bIsMyUI = "
                + m_bIsMyUI);

        // The id returned by EventUtils.switchMainView replaces m_uiID, but only while this screen
        // is in front.
        if (m_bIsMyUI) {
            m_uiID = EventUtils.switchMainView(this, nMode);
        }
    }

    /**
     * Called from onCreate and again from onConfigurationChanged. Each call inflates a new layout,
     * finds every view again and attaches new listeners.
     */
    public void initActivity() {

        setContentView(R.layout.activity_aux);

        m_exitBtn = (ImageButton) findViewById(R.id.aux_quit_btn);
        // Beeps on press. On release it sends {0x03, 0x38} unless a traffic announcement is
        // active. Returning false leaves normal button handling, such as the pressed state, in
        // place.
        m_exitBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
                        byte[] bytes = { 0x03, 0x38 };
                        m_BluetoothManager.write_with_crc(bytes);
                    }
                }
                return false;
            }
        });

        // Beeps on press and sends {0x03, 0x34} on release. No local screen change happens here.
        m_settingBtn = (ImageButton) findViewById(R.id.aux_setting_icon);
        m_settingBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    byte[] bytes = { 0x03, 0x34 };
                    m_BluetoothManager.write_with_crc(bytes);
                }
                return false;
            }
        });

        m_title_txtview = (TextView) findViewById(R.id.menu_title);
        m_title2_txtview = (TextView) findViewById(R.id.aux_title);
        // The text changes only for the two exclusive flag combinations. Any other combination
        // keeps the text from the layout.
        if (AppGlobal.m_AVIn_Used == 1 && AppGlobal.m_AuxIn2_Used == 0) {
            m_title_txtview.setText(R.string.avin_title);
            m_title2_txtview.setText(R.string.avin);
        } else if (AppGlobal.m_AVIn_Used == 0 && AppGlobal.m_AuxIn2_Used == 1) {
            m_title_txtview.setText(R.string.auxin_2_title);
            m_title2_txtview.setText(R.string.auxin_2);
        }

        m_subwoofer_logo = (ImageView) findViewById(R.id.radio_sub_flag);
        m_eon_logo = (ImageView) findViewById(R.id.radio_eon_flag);
        m_ta_logo = (ImageView) findViewById(R.id.radio_ta_flag);
        m_af_logo = (ImageView) findViewById(R.id.radio_af_flag);
        m_tp_logo = (ImageView) findViewById(R.id.radio_tp_flag);

        m_loud_logo = (ImageView) findViewById(R.id.radio_loud_flag);

        m_eq_status_logo = (ImageView) findViewById(R.id.eq_status);

        m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
        // The volume panel always starts hidden. openVolumeLayout or the auto-hide handler shows
        // it later.
        m_volumeLayout.setVisibility(View.INVISIBLE);
        m_volBtn = (ImageButton) findViewById(R.id.vol_btn);
        // Read here so the title volume icon shows the mute state before initVolumeLayout reads it
        // again.
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "mute.value", 0);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
                : R.drawable.vol_title_icon);
        m_volBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Opens the panel. Setting m_nOldVolume to 0xFF makes the first check count as
                    // a change. The check is restarted with a fresh one-second delay, so earlier
                    // pending checks do not stack up.
                    openVolumeLayout();

                    m_nOldVolume = 0xFF;
                    m_VolumeHandler
                            .removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler
                            .sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG,
                                    1000);
                }
                // false keeps the default button behaviour in addition to this handler.
                return false;
            }
        });

        // Must run after m_volBtn is found, because updateVolumeMute at its end sets that button's
        // background.
        initVolumeLayout();

        // These views are used by updateRds to swap the title area for the traffic text.
        m_radio_freq_layout = (LinearLayout) findViewById(R.id.title_layout);
        m_radio_ta_broadcast_txtview = (TextView) findViewById(R.id.radio_ta_broadcast_txtviedw);
        m_radio_eon_ta_broadcast_txtview = (TextView) findViewById(R.id.radio_eon_ta_broadcast_txtview);
    }

    @Override
    public void onBTDisconnectChange(byte nDisconnect) {
        // A Bluetooth disconnect closes the screen only when it is in front.
        if (m_bIsMyUI) {
            close_and_to_home();
        }
    }

    /****************************************************************************
     * 情况发生，切换到主画面
     ***************************************************************************/
    public void close_and_to_home() {
        // Finishes this screen without starting another, so the activity below it returns.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /****************************************************************************
     * 状态变化时，关闭并回到主画面
     * 
     * @param nStatus
     *            针对状态数据
     ***************************************************************************/
    @Override
    public void onBTStatusChange(int nStatus) {
        // Status values 0 and 1 close the screen. Other values are ignored, as is any status
        // received while not in front.
        if (m_bIsMyUI) {
            if ( nStatus == 1
              || nStatus == 0) {
                close_and_to_home();
            }
        }
    }

    /**
     * Always returns true. The side effects matter: it loads subwoofer and loudness values, then
     * redraws their icons.
     */
    private boolean readSaveData() {
        boolean bRes = true;

        // When support.dual.2348 is 1, the subwoofer state comes from "swf.vol.value"; otherwise
        // it comes from "swf.value".
        int value = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "support.dual.2348", 0x00);
        if (value == 1) {
            m_nSubwoofer = MyUtils.ReadSaveValue(context,
                    AppGlobal.SAVE_PATH, "swf.vol.value",
                    0);
        } else {
            m_nSubwoofer = MyUtils.ReadSaveValue(context,
                    AppGlobal.SAVE_PATH, "swf.value",
                    0);
        }

        m_nLoud = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "loud.value", 0);

        updateSubLoud();

        return bRes;
    }

    /****************************************************************************
     * 来自RDS信号的处理
     * 
     * @param nRdsValue
     *            原属性
     ***************************************************************************/
    @Override
    public void onRdsValueChange(byte nRdsValue) {
        // The byte widens with sign, so 0x80 is stored as -128. updateRds masks with 0xFF, so the
        // bit fields are read the same either way.
        if (m_bIsMyUI) {
            m_rds_value = nRdsValue;
            updateRds(nRdsValue);
        }
    }

    /****************************************************************************
     * RDS信号UI的重新描绘
     * 
     * @param nRdsValue
     *            原属性
     ***************************************************************************/
    public void updateRds(int nRdsValue) {
        // Each getBitFromByte call uses the same start and end index, one bit per field: bit 0 EON
        // traffic, 1 traffic in progress, 2 EON, 3 AF, 4 TA, 5 TP, 6 TP search and 7 PI search.
        m_nowRdsIcon.eon_ta_is_being_broadcast = ByteUtils.getBitFromByte(
                (byte) (nRdsValue & 0xFF),
                0,
                0);
        m_nowRdsIcon.ta_is_being_broadcast = ByteUtils.getBitFromByte(
                (byte) (nRdsValue & 0xFF),
                1, 1);
        m_nowRdsIcon.eon = ByteUtils.getBitFromByte((byte) (nRdsValue & 0xFF),
                2, 2);
        m_nowRdsIcon.af = ByteUtils.getBitFromByte((byte) (nRdsValue & 0xFF),
                3, 3);
        m_nowRdsIcon.ta = ByteUtils.getBitFromByte((byte) (nRdsValue & 0xFF),
                4, 4);
        m_nowRdsIcon.tp = ByteUtils.getBitFromByte((byte) (nRdsValue & 0xFF),
                5, 5);
        m_nowRdsIcon.tp_search = ByteUtils.getBitFromByte(
                (byte) (nRdsValue & 0xFF), 6,
                6);
        m_nowRdsIcon.pi_search = ByteUtils.getBitFromByte(
                (byte) (nRdsValue & 0xFF), 7,
                7);

        // Only a field equal to exactly 1 shows its icon. Any other value hides it.
        if (m_nowRdsIcon.af == 1) {
            m_af_logo.setVisibility(View.VISIBLE);
        } else {
            m_af_logo.setVisibility(View.INVISIBLE);
        }

        if (m_nowRdsIcon.ta == 1) {
            m_ta_logo.setVisibility(View.VISIBLE);
        } else {
            m_ta_logo.setVisibility(View.INVISIBLE);
        }

        if (m_nowRdsIcon.tp == 1) {
            m_tp_logo.setVisibility(View.VISIBLE);
        } else {
            m_tp_logo.setVisibility(View.INVISIBLE);
        }

        if (m_nowRdsIcon.eon == 1) {
            m_eon_logo.setVisibility(View.VISIBLE);
        } else {
            m_eon_logo.setVisibility(View.INVISIBLE);
        }

        // During a traffic announcement the title area is hidden and the traffic text takes its
        // place. A value of 0 restores it. Any other value leaves both views unchanged.
        if (m_nowRdsIcon.ta_is_being_broadcast == 1) {
            m_radio_freq_layout.setVisibility(View.INVISIBLE);
            m_radio_ta_broadcast_txtview.setVisibility(View.VISIBLE);
            m_radio_ta_broadcast_txtview.setText(getResources().getString(
                    R.string.ta_traffic));
        } else if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
            m_radio_freq_layout.setVisibility(View.VISIBLE);
            m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loudness needs exactly 1 to show its icon. The subwoofer icon shows for any level of 1 or
     * more, so a stored 3 shows it and 0 hides it.
     */
    public void updateSubLoud() {
        if (m_nLoud == 1) {
            m_loud_logo.setVisibility(View.VISIBLE);
        } else {
            m_loud_logo.setVisibility(View.INVISIBLE);
        }

        if (m_nSubwoofer >= 1) {
            m_subwoofer_logo.setVisibility(View.VISIBLE);
        } else {
            m_subwoofer_logo.setVisibility(View.INVISIBLE);
        }
    }

    /****************************************************************************
     * 情况发生，切换到EQ状态
     * 
     * @param nEqType
     *            原属性
     ***************************************************************************/
    @Override
    public void onEqTypeChange(byte nEqType) {
        // The byte passed in is ignored. The icon is always redrawn from the shared eqType value.
        displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
    }

    @Override
    public void onLocDxIconValueChange(byte dataValue) {

    }

    /**
     * Each case starts a settings activity with request code 18, so its result comes back to
     * onActivityResult. Cases 1, 4, 6 and 81 also pass "parent.ui" 7. Java matches cases by value,
     * so the position of default has no effect.
     */
    public void switchSubView(int nSubView) {

        switch (nSubView) {
        default:
            break;
        /* 音频设置 */
        case 0: {
            Intent intent = new Intent(this, AudioSettingEqActivity.class);
            startActivityForResult(intent, 18);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 1: {
            Intent intent = new Intent(this, AudioSettingFadBalActivity.class);
            intent.putExtra("parent.ui", 7);
            startActivityForResult(intent, 18);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 6: {
            Intent intent = new Intent(this, AudioSettingGainActivity.class);
            intent.putExtra("parent.ui", 7);
            startActivityForResult(intent, 18);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 4: {
            Intent intent = new Intent(this,
                    AudioSettingSubLoudActivity.class);
            intent.putExtra("parent.ui", 7);
            startActivityForResult(intent, 18);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);

        }
            break;

        case 3: {
            Intent intent = new Intent(this,
                    AudioSettingTrebleBassActivity.class);
            startActivityForResult(intent, 18);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);

        }
            break;

        case 11: {
            Intent intent = new Intent(this,
                    AudioSettingTimeAlignmentActivity.class);
            startActivityForResult(intent, 18);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 81: {
            Intent intent = new Intent(this, SettingVideoActivity.class);
            intent.putExtra("parent.ui", 7);
            startActivityForResult(intent, 18);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;

        case 2: {
            Intent intent = new Intent(
                    this,
                    com.dorrabex.AudioSettingZoneBalanceActivity.class);
            startActivityForResult(intent, 18);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }
            break;
        }
    }

    @Override
    public void onOpenActyTaskChange(int nSubView) {
        // Opens the requested settings screen through switchSubView, but only while this screen is
        // in front.
        if (m_bIsMyUI) {
            switchSubView(nSubView);
        }
    }

    @Override
    public void onSubViewChange(int nSubView) {
        // Only id 81 is handled here. It is started with startActivity and FLAG_ACTIVITY_NEW_TASK
        // rather than for a result, so no result returns to onActivityResult.
        if (m_bIsMyUI) {
            switch (nSubView) {
            case 81: {
                Intent intent = new Intent(this, SettingVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_left);
            }
                break;

            default:
                break;
            }
        }
    }

    /**
     * ********************************************************************************
     * * 音量调节关联事件
     * * *********************************************************************
     * *******************
     */
    public void initVolumeLayout() {
        // Finds the volume panel views and wires them. It ends by loading the saved mute and
        // volume and drawing them.
        m_volTextView = (TextView) findViewById(R.id.vol_value);

        m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);
        // A press on this area beeps, cancels the pending check and hides the panel at once.
        // Returning true consumes the whole gesture.
        m_Layout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();

                    m_VolumeHandler
                            .removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

        m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);
        // Behaves the same as volume_layout_1: a press dismisses the panel immediately.
        m_Layout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();

                    m_VolumeHandler
                            .removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

        m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);
        m_Layout3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume touches so they do not fall through the volume panel
                return true;
            }
        });

        m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);
        m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While held, m_bVolMuteBtnDown keeps the auto-hide counter at zero.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();

                    m_bVolMuteBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolMuteBtnDown = false;
                    // Sends {0x06, low byte of m_nMute}. Only a later onMuteChange callback
                    // changes m_nMute and the icons.
                    byte tvol[] = new byte[2];

                    int temp = m_nMute & 0xFF;
                    tvol[0] = (byte) 0x6;
                    tvol[1] = (byte) temp;
                    if (m_BluetoothManager != null) {
                        m_BluetoothManager.write_with_crc(tvol);
                    }

                    m_VolumeHandler
                            .removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(
                            SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });
        m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);
        m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The press time is recorded so the release can tell a short tap from a long hold.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();

                    m_lAddBtnDownTime = System.currentTimeMillis();
                    m_bVolAddBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolAddBtnDown = false;

                    // Only a tap shorter than 400 ms raises the volume by one, capped at volMax.
                    // With volMax 40 and volume 40 it stays at 40. A longer hold changes nothing,
                    // but the values are still saved and the auto-hide check restarted.
                    if ((System.currentTimeMillis() - m_lAddBtnDownTime) < 400) {
                        m_nVolume++;
                        if (m_nVolume > ap.audioAp.volMax) {
                            m_nVolume = ap.audioAp.volMax;
                        }
                       
                        updateVolumeBar(m_nVolume);
                    }

                    // Saved so readVolumeMute restores the same values when the layout is rebuilt.
                    MyUtils.WriteValueToSaveFile(context,
                            "mute.value", m_nMute);
                    MyUtils.WriteValueToSaveFile(context,
                            "volume.value", m_nVolume);

                    m_VolumeHandler
                            .removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(
                            SAMPLE_DATA_CHANGE_MSG, 1000);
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

                    m_lSubBtnDownTime = System.currentTimeMillis();
                    m_bVolSubBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    m_bVolSubBtnDown = false;

                    // Same 400 ms tap rule as the add button. Here the volume drops by one, and a
                    // value below 0 is set back to 0.
                    if ((System.currentTimeMillis() - m_lSubBtnDownTime) < 400) {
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

                    m_VolumeHandler
                            .removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(
                            SAMPLE_DATA_CHANGE_MSG, 1000);
                }

                return true;
            }
        });
        m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
        // The bar spans 0 to volMax, so its progress can be used directly as the volume value.
        m_volSeekBar.setMax(ap.audioAp.volMax);
        m_volSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar sb, int progress,
                            boolean fromUser) {
                        // Acts only while the user is dragging. The setProgress calls from
                        // updateVolumeMute, updateVolumeBar and onVolumeChange therefore never
                        // send volume commands themselves.
                        if (m_bVolSeekBarTouch) {

                            m_nVolume = progress;

                            m_BluetoothManager.SendVibate();

                            // Sends {0x07, low byte of volume}, the same command updateVolumeBar
                            // builds.
                            byte tvol[] = new byte[2];

                            int temp = m_nVolume & 0xFF;
                            tvol[0] = (byte) 0x7;
                            tvol[1] = (byte) temp;
                            if (m_BluetoothManager != null) {
                                m_BluetoothManager.write_with_crc(tvol);
                            }

                            MyUtils.WriteValueToSaveFile(context,
                                    "volume.value", m_nVolume);

                            // Redraws icons and text. Its setProgress call uses the value the bar
                            // already holds.
                            updateVolumeMute();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Set before any drag progress is reported, which lets onProgressChanged
                        // send commands for the drag.
                        m_bVolSeekBarTouch = true;
                        m_BluetoothManager.sendBeeVoice();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        m_bVolSeekBarTouch = false;
                    }
                });

        // get current volume status
        readVolumeMute();
        // With mute 0 and volume 12 the text shows "12". With mute 1 the text is empty.
        updateVolumeMute();
    }

    /**
     * Draws the whole panel and the title icon from m_nMute and m_nVolume. It sends nothing to the
     * device.
     */
    public void updateVolumeMute() {
        m_volMuteBtn
                .setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
                        : R.drawable.vol_icon);
        m_volSeekBar.setProgress(m_nVolume);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
                : R.drawable.vol_title_icon);
        m_volTextView.setText(m_nMute == 1 ?"" : (""+m_nVolume));
    }

    /**
     * Both values default to 0 when nothing has been saved.
     */
    public void readVolumeMute() {
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "mute.value", 0);
        m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "volume.value", 0);
    }
    
    /**
     * Sends the new volume to the device, then redraws the bar and icons. The text shows
     * m_nVolume, which is the value the add and sub handlers pass in.
     */
    public void updateVolumeBar(int nNewVol) {
        byte[] tval = new byte[2];
        int vol = nNewVol & 0xFF;
        tval[0] = 0x07;
        tval[1] = (byte) vol;
        if (m_BluetoothManager != null)
            m_BluetoothManager.write_with_crc(tval);
        
        m_volSeekBar.setProgress(nNewVol);
        m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volTextView.setText(m_nMute == 1 ? "" : (""+m_nVolume));
    }

    @Override
    public void onMuteChange(byte nMute) {
        // Stored even when not in front, so the next redraw uses the current mute state. The icons
        // change only while in front.
        m_nMute = nMute & 0xFF;
        if (m_bIsMyUI) {
            m_volMuteBtn
                    .setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon
                            : R.drawable.vol_icon);
            m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon
                    : R.drawable.vol_title_icon);
            m_volTextView.setText(m_nMute == 1 ?"" : (""+m_nVolume));
        }
    }

    @Override
    public void onVolumeChange(byte nVolume) {
        if (m_bIsMyUI) {
            openVolumeLayout();

            // The byte is masked, so a raw -56 becomes 200 before being shown.
            m_nVolume = nVolume & 0xFF;
            m_volSeekBar.setProgress(m_nVolume);
            m_volTextView.setText(m_nMute == 1 ? "" : (""+m_nVolume));
            // Each device volume change restarts the one-second check, so the panel stays up while
            // changes keep arriving.
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
        }
    }

    /****************************************************************************
     * 通过计时器管理音量显示
     ***************************************************************************/
    private final int SEND_VOLUME_MSG = 1;
    /**
     * The only message kind posted in this class. Each post is preceded by removeMessages, so at
     * most one is normally pending.
     */
    private final int SAMPLE_DATA_CHANGE_MSG = 2;
    /**
     * Created during construction on the main thread, with that thread's Looper. handleMessage can
     * therefore touch views directly.
     */
    private Handler m_VolumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SEND_VOLUME_MSG: {
                int nVolume = msg.arg1;
                updateVolumeBar(nVolume);
            }
                break;
            case SAMPLE_DATA_CHANGE_MSG: {
                // A volume change, or any volume control being held, resets the counter. Only
                // checks with no change and nothing held count up.
                if (m_nVolume != m_nOldVolume) {
                    m_nCount = 0;
                } else {
                    if (m_bVolSeekBarTouch || m_bVolAddBtnDown
                            || m_bVolSubBtnDown || m_bVolMuteBtnDown) {
                        m_nCount = 0;
                    } else {
                        m_nCount++;
                    }
                }

                // Updated on every check, so the next check compares against this one.
                m_nOldVolume = m_nVolume;

                // After the volume button opens the panel, the first check resets the count to 0
                // because of the 0xFF sentinel. With no further change, the count reaches 1, 2 and
                // then 3 on the next checks, and the panel hides about four seconds after opening.
                if (m_nCount < 3) {
                    // show our SeekBAR
                    m_volumeLayout.setVisibility(View.VISIBLE);

                    // check again in one second
                    sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                } else {
                    // clear message
                    removeMessages(SAMPLE_DATA_CHANGE_MSG);

                    // set VOLUME LAYOUT Invisible when 3 seconds without
                    // change
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }
            }
                break;
            }
        }
    };

    public void openVolumeLayout() {
        // Only INVISIBLE is changed to VISIBLE. Any other visibility is left as it is.
        if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
            m_volumeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoudChange(byte nLoud) {
        // Applied even when the screen is not in front, and not saved. readSaveData overwrites it
        // from the save file on the next start or configuration change.
        m_nLoud = nLoud;

        if (m_nLoud == 1) {
            m_loud_logo.setVisibility(View.VISIBLE);
        } else {
            m_loud_logo.setVisibility(View.INVISIBLE);
        }
    }
}
