/*
 * Runs the aux input screen, which draws status icons for RDS flags, loudness, subwoofer and EQ,
 * and hosts a volume panel for a device reached through BluetoothManager. onCreate inflates the
 * views. onStart either hands off to another main view when the saved main view id is not 6, or
 * loads saved values, draws them and registers this activity for all ten BluetoothManager
 * callbacks. onResume and onPause toggle m_bIsMyUI, and most callbacks check it before drawing or
 * navigating. Volume edits go out as two-byte commands through write_with_crc and are saved with
 * MyUtils, while m_VolumeHandler ticks once a second to hide the panel after a quiet spell.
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

public class AuxInActivity extends Activity implements BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener, BluetoothManager.OnSignalChangeListener, BluetoothManager.OnEQChangeListener, BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnSubViewChangeListener, BluetoothManager.OnVolumeChangeListener, BluetoothManager.OnMuteChangeListener, BluetoothManager.OnLoudChangeListener
{
    private static final String TAG = "auxin_act";
    private BluetoothManager m_BluetoothManager = null;
    private Context m_Context;
    private ImageButton m_exitBtn;
    private ImageButton m_settingBtn;
    private TextView m_title_txtview;
    private TextView m_title2_txtview;
    /**
     * Main view id read from the saved "current.main.view.id" in onStart or set by switchMode and
     * onSwitchModeChange; 6 is the id for which this screen stays open.
     */
    private int m_uiID = 0;
    /**
     * True only between onResume and onPause; callbacks that check it ignore events while another
     * screen is in front.
     */
    private boolean m_bIsMyUI = false;
    /**
     * Flags decoded from the latest RDS byte by updateRds; ta_is_being_broadcast also blocks the
     * back key, the exit button command and closing after a sub view returns.
     */
    private JGcp_Radio_Rds_Icon m_nowRdsIcon = null;
    /**
     * Raw RDS byte, loaded from "rds.array" by readRdsData or taken from onRdsValueChange, then
     * passed to updateRds.
     */
    private int m_rds_value = 0;
    private int m_nSubwoofer = 0;
    private int m_nLoud = 0;
    private ImageView m_subwoofer_logo;
    private ImageView m_eon_logo;
    private ImageView m_ta_logo;
    private ImageView m_af_logo;
    private ImageView m_tp_logo;
    private ImageView m_loud_logo;
    private ImageView m_eq_status_logo;
    private Ap m_Ap;
    private DisplayUtils m_DisplayUtils;
    private LinearLayout m_radio_freq_layout;
    private TextView m_radio_ta_broadcast_txtview;
    private TextView m_radio_eon_ta_broadcast_txtview;
    /**
     * This flag and the three button-down flags below keep the hide tick from counting while the
     * user is still touching a volume control.
     */
    private boolean m_bVolSeekBarTouch = false;
    private long m_lAddBtnDownTime = 0;
    private boolean m_bVolAddBtnDown = false;
    private long m_lSubBtnDownTime = 0;
    private boolean m_bVolSubBtnDown = false;
    private boolean m_bVolMuteBtnDown = false;
    /**
     * Volume seen at the previous hide tick; setting it to 0xff forces the next tick to see a
     * change and restart the count.
     */
    private int m_nOldVolume = 0;
    private int m_nMute = 0;
    private int m_nVolume = 0;
    private LinearLayout m_volumeLayout;
    private TextView m_volTextView;
    private ImageButton m_volBtn;
    private SeekBar m_volSeekBar;
    private ImageButton m_volMuteBtn;
    private ImageButton m_volAddBtn;
    private ImageButton m_volSubBtn;
    private LinearLayout m_Layout1;
    private LinearLayout m_Layout2;
    private LinearLayout m_Layout3;

    public AuxInActivity()
    {
        // Instance initializers of the fields declared further down run before this body, so these
        // assignments only repeat their start values.
        this.m_nOldMute = 0;
        this.m_nCount = 0;
        // A Handler built without a Looper argument binds to the looper of the thread that
        // constructs the activity, so handleMessage runs there and may touch views.
        this.m_VolumeHandler = new Handler()
        {
            public void handleMessage(Message msg) {
                switch(msg.what)
                {
                    // SEND_VOLUME_MSG: arg1 is the volume to send and draw through
                    // updateVolumeBar.
                    case 1:
                        int nVolume = msg.arg1;
                        updateVolumeBar(nVolume);
                        break;
                    case 2:
                        // Hide the volume panel after three idle checks without any volume change or touch
                        if(m_nVolume != m_nOldVolume)
                        {
                            m_nCount = 0;
                        }
                        else if(m_bVolSeekBarTouch || m_bVolAddBtnDown || m_bVolSubBtnDown || m_bVolMuteBtnDown)
                        {
                            m_nCount = 0;
                        }
                        else
                        {
                            m_nCount++;
                        }

                        // Worked example after a tap on the volume button with volume 10: the tick
                        // at 1 s sees 10 against 0xff and resets the count to 0, then ticks at 2,
                        // 3 and 4 s with no change and no touch reach counts 1, 2 and 3, and the
                        // panel hides on the fourth.
                        m_nOldVolume = m_nVolume;
                        if(m_nCount < 3)
                        {
                            m_volumeLayout.setVisibility(View.VISIBLE);
                            // Inside the anonymous Handler, this is the handler itself, so the
                            // tick re-posts itself to keep the check running once a second.
                            this.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                        }
                        else
                        {
                            // Clears any duplicate tick already queued so nothing reopens the
                            // panel after it hides.
                            removeMessages(SAMPLE_DATA_CHANGE_MSG);
                            m_volumeLayout.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Every sub view opened by switchSubView uses request code 18, so this is where those screens
     * report back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult");
        if(requestCode == 18)
        {
            if(resultCode == Activity.RESULT_OK )
            {
                // With RESULT_OK the aux screen closes as well, except while a traffic
                // announcement flag is set, when it stays open.
                if(m_nowRdsIcon.ta_is_being_broadcast == 0)
                     finish();
            }
            else if(resultCode == 3)
            {
               // Result code 3 carries the next main mode under "current mode"; a missing extra
               // gives 0, which switchMode treats as a plain finish.
               switchMode(data.getIntExtra("current mode", 0));
            }
        }
    }

    private void readRdsData()
    {
        // 0 is used when nothing is saved, which clears every RDS flag and shows the normal title
        // layout.
        m_rds_value = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "rds.array", 0);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "++ onCreate ++");
        m_Context = this;
        m_Ap = (Ap)getApplicationContext();
        m_DisplayUtils = new DisplayUtils("auxin_act");
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        // finish() only schedules the close, so the rest of onCreate still runs and the views are
        // still inflated.
        if(ba == null || !ba.isEnabled())
        {
            this.finish();
        }

        // Created before initActivity because the exit button listener and onKeyDown read its
        // flags.
        m_nowRdsIcon = new JGcp_Radio_Rds_Icon();
        m_BluetoothManager = BluetoothManager.getInstance();
        initActivity();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // setContentView inside initActivity builds a fresh view tree, so every view field is
        // replaced and the volume panel starts hidden; the calls below must come after it to
        // redraw saved state into the new views.
        initActivity();
        readSaveData();
        readRdsData();
        updateRds(m_rds_value);
        // Runs after updateRds so that, when the saved "support.rds" value is 1, these four icons
        // end hidden whatever the RDS byte said.
        if(MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "support.rds", 0) == 1)
        {
            m_eon_logo.setVisibility(View.INVISIBLE);
            m_ta_logo.setVisibility(View.INVISIBLE);
            m_af_logo.setVisibility(View.INVISIBLE);
            m_tp_logo.setVisibility(View.INVISIBLE);
        }

        m_DisplayUtils.updateEqType(m_eq_status_logo, m_Ap.audioAp.eqType);
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    public void onStart()
    {
        super.onStart();
        // onStart re-reads the saved main view id each time, so another mode saved while this
        // screen was stopped sends the user there on return.
        m_uiID = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "current.main.view.id", 0);
        if(m_uiID != 6)
        {
             Log.d(TAG, "onStart SwitchMode, m_uiID = " + m_uiID);
             EventUtils.switchMainView(this, m_uiID);
        }
        else
        {
            // 0xFFFFFFFF is the default when no sub view id is saved.
            int subViewId = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "current.sub.view.id", 0xFFFFFFFF);
            // Only the low byte of the stored id is kept; switchSubView has no case for 0xFF
            // either way, so the default opens no sub view.
            subViewId = ByteUtils.byteToUInt((byte)(subViewId & 0xff));
            Log.e(TAG, "onStart subViewId = " + subViewId);
            // Restores a sub view that was open, launching it for result over this screen.
            switchSubView(subViewId);
            readSaveData();
            readRdsData();
            updateRds(m_rds_value);
            m_DisplayUtils.updateEqType(m_eq_status_logo, m_Ap.audioAp.eqType);
            readSaveData();
            // Listeners are registered only on the path that stays on this screen.
            m_BluetoothManager = BluetoothManager.getInstance();
            if(m_BluetoothManager != null) {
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

            if(MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "support.rds", 0) == 1)
            {
                m_eon_logo.setVisibility(View.INVISIBLE);
                m_ta_logo.setVisibility(View.INVISIBLE);
                m_af_logo.setVisibility(View.INVISIBLE);
                m_tp_logo.setVisibility(View.INVISIBLE);
            }

        }
    }

    public void onStop()
    {
        // When the screen has turned off, the activity closes instead of staying stopped in the
        // background.
        boolean isScreenOn = ((PowerManager)getSystemService(POWER_SERVICE)).isScreenOn();
        if(isScreenOn == false)
        {
            finish();
        }
        super.onStop();
    }

    public boolean onKeyDown(int nKey, KeyEvent key)
    {
        if(nKey == KeyEvent.KEYCODE_BACK)
        {
            // Drops pending hide ticks so the handler does not touch the panel after the activity
            // is closing.
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_BluetoothManager.sendBeeVoice();
            // Returning true consumes the back key, so during a traffic announcement back only
            // beeps and the screen stays.
            if(m_nowRdsIcon.ta_is_being_broadcast != 0)
                return true;
            else
            	m_BluetoothManager.write_with_crc(new byte[] {0x03, 0x38});
        }
        return super.onKeyDown(nKey, key);
    }

    /**
     * m_bIsMyUI is written here and in onResume, and read by the BluetoothManager callbacks.
     */
    public synchronized void onPause()
    {
        super.onPause();
        m_bIsMyUI = false;
    }

    public synchronized void onResume()
    {
        super.onResume();
        m_bIsMyUI = true;
    }

    /**
     * Each known mode finishes this screen and starts the screen for that mode in a new task with
     * a slide animation; mode 6 and any other unknown value do nothing.
     */
    public void switchMode(int nMode)
    {
        Log.e(TAG, "switchMode nMode = " + nMode);
        m_uiID = nMode;
        switch(nMode)
        {
            case 1:
                finish();
                Intent intent = new Intent();
                intent.setClass(m_Context, RadioActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 2:
                finish();
                Intent i2 = new Intent();
                i2.setClass(m_Context, CdPlayActivity.class);
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 3:
            case 4:
                finish();
                Intent i3 = new Intent();
                i3.setClass(m_Context, UsbPlayActivity.class);
                i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i3);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            // Modes 5 and 8 open the same StreamPlayActivity, just as 3 and 4 both open
            // UsbPlayActivity.
            case 5:
                finish();
                Intent i5 = new Intent();
                i5.setClass(m_Context, StreamPlayActivity.class);
                i5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i5);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 7:
                finish();
                Intent i7 = new Intent();
                i7.setClass(m_Context, AvInActivity.class);
                i7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i7);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 8:
                finish();
                Intent iwifi = new Intent();
                iwifi.setClass(m_Context, StreamPlayActivity.class);
                iwifi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(iwifi);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            // Modes 0 and 160 close this screen without opening another.
            case 0:
            case 160:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * Only the foreground instance reacts; the id returned by EventUtils.switchMainView becomes
     * the current main view id.
     */
    public void onSwitchModeChange(int nMode)
    {
        Log.e(TAG, "onSwitchModeChange nMode = " + nMode + " m_bIsMyUI = " + m_bIsMyUI);
        if(m_bIsMyUI == true)
        {
            m_uiID = EventUtils.switchMainView(this, nMode);
        }
    }

    public void initActivity()
    {
        // Inflates the layout and wires every control; onCreate and onConfigurationChanged both
        // call it, so listeners are attached again each time.
        setContentView(R.layout.activity_aux);
        m_exitBtn = (ImageButton)findViewById(R.id.aux_quit_btn);
        m_exitBtn.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
            	if(event.getAction() == MotionEvent.ACTION_DOWN) {
            		m_BluetoothManager.sendBeeVoice();
            	} else if(event.getAction() == MotionEvent.ACTION_UP) {
            		// Sends the exit command only when no traffic announcement is running; the
            		// button does not finish the activity by itself.
            		if(m_nowRdsIcon.ta_is_being_broadcast == 0) {
                		m_BluetoothManager.write_with_crc(new byte[] {0x03, 0x38});
                	}
            	}
        		// Returning false leaves the event for the button's own handling, such as its
        		// pressed state.
        		return false;
            }
        });

        m_settingBtn = (ImageButton)findViewById(R.id.aux_setting_icon);
        m_settingBtn.setOnTouchListener(new View.OnTouchListener(){
        	public boolean onTouch(View v, MotionEvent event) {
        		if(event.getAction() == MotionEvent.ACTION_DOWN) {
        			m_BluetoothManager.sendBeeVoice();
        		} else if(event.getAction() == MotionEvent.ACTION_UP) {
        			m_BluetoothManager.write_with_crc(new byte[] {0x03, 0x34});
        		}
        		return false;
        	}
        });

        m_title_txtview = (TextView)findViewById(R.id.menu_title);
        m_title2_txtview = (TextView)findViewById(R.id.aux_title);
        // Only these two combinations of the aux flags set titles; any other combination keeps the
        // text from the layout.
        if(AppGlobal.m_Aux_Used == 1 && AppGlobal.m_AuxIn1_Used == 0)
        {
            m_title_txtview.setText(R.string.auxin_title);
            m_title2_txtview.setText(R.string.auxin);
        }
        else if(AppGlobal.m_Aux_Used == 0 && AppGlobal.m_AuxIn1_Used == 1)
        {
            m_title_txtview.setText(R.string.auxin_1_title);
            m_title2_txtview.setText(R.string.auxin_1);
        }

        m_subwoofer_logo = (ImageView)findViewById(R.id.radio_sub_flag);
        m_eon_logo = (ImageView)findViewById(R.id.radio_eon_flag);
        m_ta_logo = (ImageView)findViewById(R.id.radio_ta_flag);
        m_af_logo = (ImageView)findViewById(R.id.radio_af_flag);
        m_tp_logo = (ImageView)findViewById(R.id.radio_tp_flag);
        m_loud_logo = (ImageView)findViewById(R.id.radio_loud_flag);
        m_eq_status_logo = (ImageView)findViewById(R.id.eq_status);

        m_volumeLayout = (LinearLayout)findViewById(R.id.volume_layout_parent);
        // The panel starts hidden and is shown by openVolumeLayout or by the hide tick.
        m_volumeLayout.setVisibility(View.INVISIBLE);

        m_volBtn = (ImageButton)findViewById(R.id.vol_btn);
        // The mute state is read here so the title icon is correct before initVolumeLayout loads
        // it again.
        m_nMute = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "mute.value", 0);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volBtn.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    m_BluetoothManager.sendBeeVoice();
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    openVolumeLayout();
                    // Forces the first tick to count as a change, so the panel stays at least four
                    // seconds after the tap.
                    m_nOldVolume = 0xff;
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return false;
            }
        });

        // Must run after m_volBtn is assigned, because updateVolumeMute at its end redraws that
        // button.
        initVolumeLayout();

        m_radio_freq_layout = (LinearLayout)findViewById(R.id.title_layout);
        m_radio_ta_broadcast_txtview = (TextView)findViewById(R.id.radio_ta_broadcast_txtviedw);
        m_radio_eon_ta_broadcast_txtview = (TextView)findViewById(R.id.radio_eon_ta_broadcast_txtview);
    }

    /**
     * The byte is not checked; any disconnect report closes the screen while it is in front.
     */
    public void onBTDisconnectChange(byte nBTConnect)
    {
        if(m_bIsMyUI == true)
        {
            close_and_to_home();
        }
    }

    public void close_and_to_home()
    {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void onBTStatusChange(int nBTStatus)
    {
        if(m_bIsMyUI == true)
        {
            // Status 0 or 1 closes the screen; other values leave it open.
            if(nBTStatus == 1 || nBTStatus == 0)
            {
                close_and_to_home();
            }
        }
    }

    private boolean readSaveData()
    {
        // When "support.dual.2348" is 1 the subwoofer level comes from "swf.vol.value", otherwise
        // from "swf.value"; both default to 0, which hides the icon.
        if(MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "support.dual.2348", 0) == 1)
        {
            m_nSubwoofer = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "swf.vol.value", 0);
        }
        else
        {
            m_nSubwoofer = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "swf.value", 0);
        }

        m_nLoud = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "loud.value", 0);
        // Always returns true after redrawing the loudness and subwoofer icons.
        updateSubLoud();
        return true;
    }

    public void onRdsValueChange(byte rds_value)
    {
        if(m_bIsMyUI == true)
        {
            // While another screen is in front the value is dropped, and onStart reloads the saved
            // "rds.array" value instead.
            m_rds_value = rds_value;
            updateRds(rds_value);
        }
    }

    public void updateRds(int rds_value)
    {
        // The cast keeps only the low 8 bits, so an int of 0x132 decodes the same as 0x32.
        byte rds = (byte)rds_value;
        // One flag per bit, bit 0 to bit 7 in the order below, with bit n read through
        // getBitFromByte(rds, n, n); for example 0x12 sets bits 1 and 4, so ta_is_being_broadcast
        // and ta become 1 and the rest 0.
        m_nowRdsIcon.eon_ta_is_being_broadcast = ByteUtils.getBitFromByte(rds, 0, 0);
        m_nowRdsIcon.ta_is_being_broadcast = ByteUtils.getBitFromByte(rds, 1, 1);
        m_nowRdsIcon.eon = ByteUtils.getBitFromByte(rds, 2, 2);
        m_nowRdsIcon.af = ByteUtils.getBitFromByte(rds, 3, 3);
        m_nowRdsIcon.ta = ByteUtils.getBitFromByte(rds, 4, 4);
        m_nowRdsIcon.tp = ByteUtils.getBitFromByte(rds, 5, 5);
        m_nowRdsIcon.tp_search = ByteUtils.getBitFromByte(rds, 6, 6);
        m_nowRdsIcon.pi_search = ByteUtils.getBitFromByte(rds, 7, 7);

        // Only af, ta, tp and eon drive icons here; the other four flags are only stored.
        if(m_nowRdsIcon.af == 1)
            m_af_logo.setVisibility(View.VISIBLE);
        else
            m_af_logo.setVisibility(View.INVISIBLE);

        if(m_nowRdsIcon.ta == 1)
            m_ta_logo.setVisibility(View.VISIBLE);
        else
            m_ta_logo.setVisibility(View.INVISIBLE);

        if(m_nowRdsIcon.tp == 1)
            m_tp_logo.setVisibility(View.VISIBLE);
        else
            m_tp_logo.setVisibility(View.INVISIBLE);

        if(m_nowRdsIcon.eon == 1)
            m_eon_logo.setVisibility(View.VISIBLE);
        else
            m_eon_logo.setVisibility(View.INVISIBLE);

        // A running announcement replaces the title layout with the traffic text; the 0 branch
        // puts the title back.
        if(m_nowRdsIcon.ta_is_being_broadcast == 1)
        {
            m_radio_freq_layout.setVisibility(View.INVISIBLE);
            m_radio_ta_broadcast_txtview.setVisibility(View.VISIBLE);
            m_radio_ta_broadcast_txtview.setText(getResources().getString(R.string.ta_traffic));
        }
        else if(m_nowRdsIcon.ta_is_being_broadcast == 0)
        {
            m_radio_freq_layout.setVisibility(View.VISIBLE);
            m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
        }

    }

    public void onLocDxIconValueChange(byte loc)
    {
    }

    /**
     * Loudness shows only for exactly 1, while any subwoofer level of 1 or more shows its icon.
     */
    public void updateSubLoud()
    {
        if(m_nLoud == 1)
            m_loud_logo.setVisibility(View.VISIBLE);
        else
            m_loud_logo.setVisibility(View.INVISIBLE);
        if(m_nSubwoofer >= 1)
            m_subwoofer_logo.setVisibility(View.VISIBLE);
        else
            m_subwoofer_logo.setVisibility(View.INVISIBLE);
    }

    public void onEqTypeChange(byte eqType)
    {
       // Draws from the shared m_Ap.audioAp.eqType, not from the byte passed in, so that value
       // must be current when this runs; it is not gated by m_bIsMyUI.
       m_DisplayUtils.updateEqType(m_eq_status_logo, m_Ap.audioAp.eqType);
    }

    public void switchSubView(int nMode)
    {
        Log.d(TAG, "switchSubView mode " + nMode);
        // Every sub view is started for result with request code 18; cases 1, 4, 6 and 81 pass
        // "parent.ui" 6 to mark this screen as the caller, and unknown ids do nothing.
        switch(nMode)
        {
            case 1:
                Intent intent = new Intent(this, AudioSettingFadBalActivity.class);
                intent.putExtra("parent.ui", 6);
                startActivityForResult(intent, 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 2:
                startActivityForResult(new Intent(this, AudioSettingZoneBalanceActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 0:
                startActivityForResult(new Intent(this, AudioSettingEqActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 3:
                startActivityForResult(new Intent(this, AudioSettingTrebleBassActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 4:
                Intent sublounintent = new Intent(this, AudioSettingSubLoudActivity.class);
                sublounintent.putExtra("parent.ui", 6);
                startActivityForResult(sublounintent, 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 11:
                startActivityForResult(new Intent(this, AudioSettingTimeAlignmentActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 6:
                Intent gainintent = new Intent(this, AudioSettingGainActivity.class);
                gainintent.putExtra("parent.ui", 6);
                startActivityForResult(gainintent, 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            // Ids 12, 13 and 14 share the speaker screen and close this one before launching it.
            case 12:
            case 13:
            case 14:
                finish();
                startActivityForResult(new Intent(this, AudioSettingSpeakerActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 81:
                Intent videointent = new Intent(this, SettingVideoActivity.class);
                videointent.putExtra("parent.ui", 6);
                startActivityForResult(videointent, 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    public void onOpenActyTaskChange(int nMode)
    {
        Log.e(TAG, "onOpenActyTaskChange mode = " + nMode);
        if(m_bIsMyUI == true)
        {
            switchSubView(nMode);
        }
    }

    public void onSubViewChange(int subViewId)
    {
        if(m_bIsMyUI == true)
        {
            // Only sub view 81 is handled; it starts the video settings as a new task without a
            // result, unlike case 81 in switchSubView.
            switch(subViewId)
            {
                case 81:
                    Intent videointent = new Intent(this, SettingVideoActivity.class);
                    videointent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(videointent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    break;
            }
        }
    }

    /**
     * Message code for handleMessage case 1, carrying the volume in arg1.
     */
    private final int SEND_VOLUME_MSG = 1;
    /**
     * Message code for the once-a-second panel hide tick.
     */
    private final int SAMPLE_DATA_CHANGE_MSG = 2;
    private int m_nOldMute = 0;
    /**
     * Consecutive ticks without a volume change or a touch; the panel hides when it reaches 3.
     */
    private int m_nCount = 0;
    private Handler m_VolumeHandler;

    public void initVolumeLayout()
    {
        m_volTextView = (TextView)findViewById(R.id.vol_value);
        m_Layout1 = (LinearLayout)findViewById(R.id.volume_layout_1);
        // Touching this area hides the panel at once and cancels the tick; returning true consumes
        // the touch so nothing beneath it reacts.
        m_Layout1.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    ;
                }
                return true;
            }
        });
        m_Layout2 = (LinearLayout)findViewById(R.id.volume_layout_2);
        m_Layout2.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    ;
                }
                return true;
            }
        });
        m_Layout3 = (LinearLayout)findViewById(R.id.volume_layout_3);
        // Consumes touches without acting, so taps on this part of the panel neither hide it nor
        // reach views beneath.
        m_Layout3.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    ;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    ;
                }
                return true;
            }
        });

        m_volMuteBtn = (ImageButton)findViewById(R.id.vol_mute_btn);
        m_volMuteBtn.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    m_BluetoothManager.sendBeeVoice();
                    m_bVolMuteBtnDown = true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    m_bVolMuteBtnDown = false;
                    // Sends the current m_nMute unchanged; the local flag only changes when
                    // onMuteChange reports the new state.
                    byte[] bytes = {0x06, (byte)(m_nMute & 0xff)};
                    if(m_BluetoothManager != null)
                    {
                        m_BluetoothManager.write_with_crc(bytes);
                    }
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });

        m_volAddBtn = (ImageButton)findViewById(R.id.vol_add_btn);
        m_volAddBtn.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                   m_BluetoothManager.sendBeeVoice();
                   m_lAddBtnDownTime = System.currentTimeMillis();
                   m_bVolAddBtnDown = true;
                }
                else if(event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    ;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    m_bVolAddBtnDown = false;
                    // A press shorter than 400 ms steps the volume by one, capped at volMax; for
                    // example a 150 ms press at 20 with volMax 30 sends and shows 21, while a
                    // longer press leaves the volume as it was.
                    long lPress = System.currentTimeMillis() - m_lAddBtnDownTime;
                    if(lPress < 400)
                    {
                        m_nVolume++;
                        if(m_nVolume > m_Ap.audioAp.volMax)
                            m_nVolume = m_Ap.audioAp.volMax;
                        updateVolumeBar(m_nVolume);
                    }
                    // The mute and volume values are saved on every release, even when a long
                    // press changed nothing.
                    MyUtils.WriteValueToSaveFile(m_Context, "mute.value", m_nMute);
                    MyUtils.WriteValueToSaveFile(m_Context, "volume.value", m_nVolume);
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });

        m_volSubBtn = (ImageButton)findViewById(R.id.vol_sub_btn);
        m_volSubBtn.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    m_BluetoothManager.sendBeeVoice();
                    m_lSubBtnDownTime = System.currentTimeMillis();
                    m_bVolSubBtnDown = true;
                }
                else if(event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    ;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    m_bVolSubBtnDown = false;
                    long lPress = System.currentTimeMillis() - m_lSubBtnDownTime;
                    // Same 400 ms rule as the add button, stepping down by one with a floor of 0.
                    if(lPress < 400)
                    {
                        m_nVolume--;
                        if(m_nVolume < 0)
                            m_nVolume = 0;
                        updateVolumeBar(m_nVolume);
                    }
                    MyUtils.WriteValueToSaveFile(m_Context, "mute.value", m_nMute);
                    MyUtils.WriteValueToSaveFile(m_Context, "volume.value", m_nVolume);
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });

        m_volSeekBar = (SeekBar)findViewById(R.id.vol_seek_bar);
        m_volSeekBar.setMax(m_Ap.audioAp.volMax);
        // Progress runs from 0 to volMax because of setMax above.
        m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
               // setProgress calls from code also fire onProgressChanged; this flag limits sending
               // and saving to changes made while the user drags.
               if(m_bVolSeekBarTouch)
               {
                   m_nVolume = progress;
                   m_BluetoothManager.SendVibate();
                   // Command 0x07 carries the volume as a single byte, so only values up to 255
                   // survive the mask.
                   byte[] bytes = {0x07, (byte)(m_nVolume & 0xff)};
                   if(m_BluetoothManager != null) {
                             m_BluetoothManager.write_with_crc(bytes);
                   }
                   MyUtils.WriteValueToSaveFile(m_Context, "volume.value", m_nVolume);
                   updateVolumeMute();
               }
            }
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                m_bVolSeekBarTouch = true;
                m_BluetoothManager.sendBeeVoice();
            }
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                m_bVolSeekBarTouch = false;
            }
        });

        // Loads the saved mute and volume, then draws them into the panel and title button.
        readVolumeMute();
        updateVolumeMute();
    }

    public void updateVolumeMute()
    {
        // When muted, the number is blanked and both icons switch to their mute versions.
        m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
        m_volSeekBar.setProgress(m_nVolume);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volTextView.setText(m_nMute == 1 ? "" : "" + m_nVolume);
    }

    public void readVolumeMute()
    {
       m_nMute = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "mute.value", 0);
       m_nVolume = MyUtils.ReadSaveValue(m_Context, AppGlobal.SAVE_PATH, "volume.value", 0);
    }

    public void updateVolumeBar(int nVolume)
    {
        // Sends the 0x07 volume command for the argument, while the number shown below comes from
        // the m_nVolume field.
        byte[] bytes = {0x07, (byte)(nVolume & 0xff)};
        if (m_BluetoothManager != null) {
            m_BluetoothManager.write_with_crc(bytes);
        }
        m_volSeekBar.setProgress(nVolume);
        m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
        m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volTextView.setText(m_nMute == 1 ? "" : "" + m_nVolume);
    }

    public void onMuteChange(byte nMute)
    {
        // Stored even when not in front, so the next redraw uses the new state; the icons change
        // only while in front.
        m_nMute = nMute & 0xFF;
        if(m_bIsMyUI)
        {
            m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
            m_volBtn.setBackgroundResource(m_nMute == 1 ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
            m_volTextView.setText(m_nMute == 1 ? "" : "" + m_nVolume);
        }
    }

    public void onVolumeChange(byte nVolume)
    {
        if(m_bIsMyUI)
        {
            // A volume report from the device opens the panel and restarts the hide tick, so it
            // stays while reports keep coming.
            openVolumeLayout();
            m_nVolume = nVolume & 0xFF;
            // m_bVolSeekBarTouch is false here unless the user is dragging, so this setProgress
            // does not send the volume back.
            m_volSeekBar.setProgress(m_nVolume);
            m_volTextView.setText(m_nMute == 1 ? "" : "" + m_nVolume);
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
        }
    }

    public void openVolumeLayout()
    {
        // Only an INVISIBLE panel is shown; a panel in any other state is left as it is.
        if(m_volumeLayout.getVisibility() == View.INVISIBLE)
        {
            m_volumeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onLoudChange(byte nLoud)
    {
        // Not gated by m_bIsMyUI; the byte is stored as a signed value, and only 1 shows the
        // loudness icon.
        m_nLoud = nLoud;
        if(m_nLoud == 1)
            m_loud_logo.setVisibility(View.VISIBLE);
        else
            m_loud_logo.setVisibility(View.INVISIBLE);
    }
}
