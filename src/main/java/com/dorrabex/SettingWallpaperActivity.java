/*
 * Android screen for choosing one of four wallpapers and flipping an auto on/off switch, with each
 * choice sent to a device through BluetoothManager. onStart restores the saved focus index,
 * highlights that button and registers this activity as the manager's listener for volume, mute,
 * wallpaper, sub-view, disconnect, status and data events. m_bIsMyUI is true only between onResume
 * and onPause, and it gates most callbacks so that only a visible instance reacts. A wallpaper tap
 * beeps on press. On release it redraws the highlight, saves the index under
 * "wallpaper.focus.value" and sends {0x1a, index} through write_with_crc. The back key, a
 * disconnect or status 0 or 1 close the screen after writing 254 to "current.sub.view.id".
 */
package com.dorrabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.EventUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;

public class SettingWallpaperActivity extends Activity implements
		BluetoothManager.OnVolumeChangeListener, BluetoothManager.OnMuteChangeListener,
		BluetoothManager.OnSubViewChangeListener, BluetoothManager.OnWallpaperChangeListener,
		BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener,
		BluetoothManager.OnSunplusDataChangeListener {

	private static final String TAG = "wallpaper_act";

	private Context context;
	private ImageButton m_exitBtn;
	/**
	 * Assigned in onStart, not onCreate, so every touch handler depends on onStart having run and
	 * getInstance having returned non-null.
	 */
	private BluetoothManager m_BluetoothManager = null;
	private Ap application;

	private ImageButton m_wallpaper1_Btn;
	private ImageButton m_wallpaper2_Btn;
	private ImageButton m_wallpaper3_Btn;
	private ImageButton m_wallpaper4_Btn;
	private SeekBar m_auto_onoff_SeekBar;
	/**
	 * Index 0 to 3 of the highlighted wallpaper button, matching the byte sent after 0x1a and the
	 * value stored under "wallpaper.focus.value".
	 */
	private boolean m_bVolSeekBarTouch = false;

	private int m_nFocus = 0;
	/**
	 * Auto switch state, 0 or 1, mirrored as seek bar progress 0 or 1.
	 */
	private int m_nAuto_On = 0;

	RotateAnimation m_animation;
	/**
	 * Set in onResume and cleared in onPause, so callbacks that arrive while another screen is in
	 * front are ignored.
	 */
	private boolean m_bIsMyUI = false;

	/**
	 * Last sub-view acted on by onSubViewChange, so a repeated sub-view number does not relaunch a
	 * screen.
	 */
	private int m_oldSubView = 0;
	private int m_curSubView = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this; // 获得上下文

		initActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reapplies the saved main view id (default 0) each time the screen becomes visible,
		// before the wallpaper focus is refreshed from storage.
		EventUtils.switchMainView(
				this,
				MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
						"current.main.view.id", 0));
		// Re-reads the focus on every return to the screen, so a value saved while this screen was
		// hidden is shown again.
		readWpFocus_Value(); // 读取存储的背景图高亮值
		highLightDisplayFocusBmp(m_nFocus); // 高亮抺应的BMP

		m_BluetoothManager = BluetoothManager.getInstance();
		if (null != m_BluetoothManager) {
			// Each setter registers this instance. Because onStart runs each time the activity
			// comes back, it takes the callbacks back from any other screen that registered in the
			// meantime.
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonVolumeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonWallpaperChangeListener(this);
			m_BluetoothManager.setonSubViewChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
		}
	}

	@Override
	synchronized public void onResume() {
		super.onResume();
		m_bIsMyUI = true;
	}

	@Override
	synchronized public void onPause() {
		super.onPause();
		m_bIsMyUI = false;
	}

	/**
	 * Inflates the layout and wires every listener. It runs from onCreate and again from
	 * onConfigurationChanged, so each control is rebuilt from the current field values.
	 */
	public void initActivity() {

		setContentView(R.layout.setting_wallpaper);

		context = this; // 获得上下文

		// Focus must be loaded before the highlight call below, or the default index 0 would be
		// drawn.
		readWpFocus_Value(); // 读取存储的背景图高亮值

		m_exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
		// Returning false lets the button's own touch handling run too. ImageButton is clickable
		// by default, so the UP event still arrives after DOWN.
		m_exitBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Same two-byte command the back key sends, followed by the same 254 written
					// to "current.sub.view.id".
					byte[] sendDatas = {0x03, 0x5b};
					m_BluetoothManager.write_with_crc(sendDatas);
					MyUtils.WriteValueToSaveFile(context,
							"current.sub.view.id", 254);
				}

				return false;
			}
		});

		m_wallpaper1_Btn = (ImageButton) findViewById(R.id.wp1_setting_btn);
		m_wallpaper1_Btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Clearing all four images first keeps only one button highlighted. The new
					// index is then drawn, saved and sent, in that order.
					cleanHighLightDisplay();
					m_nFocus = 0;
					highLightDisplayFocusBmp(m_nFocus);
					saveWpFocus_Value(); // 保存壁纸焦点

					// 写数据
					byte[] sendDatas = {0x1a, (byte) m_nFocus};
					m_BluetoothManager.write_with_crc(sendDatas);
				}

				return false;
			}
		});

		m_wallpaper2_Btn = (ImageButton) findViewById(R.id.wp2_setting_btn);
		m_wallpaper2_Btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					cleanHighLightDisplay();
					m_nFocus = 1;
					highLightDisplayFocusBmp(m_nFocus);
					saveWpFocus_Value(); // 保存壁纸焦点

					// 写数据
					byte[] sendDatas = {0x1a, (byte) m_nFocus};
					m_BluetoothManager.write_with_crc(sendDatas);
				}

				return false;
			}
		});

		m_wallpaper3_Btn = (ImageButton) findViewById(R.id.wp3_setting_btn);
		m_wallpaper3_Btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					cleanHighLightDisplay();
					m_nFocus = 2;
					highLightDisplayFocusBmp(m_nFocus);
					saveWpFocus_Value(); // 保存壁纸焦点

					// 写数据
					byte[] sendDatas = {0x1a, (byte) m_nFocus};
					m_BluetoothManager.write_with_crc(sendDatas);
				}

				return false;
			}
		});

		m_wallpaper4_Btn = (ImageButton) findViewById(R.id.wp4_setting_btn);
		m_wallpaper4_Btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					cleanHighLightDisplay();
					m_nFocus = 3;
					highLightDisplayFocusBmp(m_nFocus);
					saveWpFocus_Value(); // 保存壁纸焦点

					// 写数据
					byte[] sendDatas = {0x1a, (byte) m_nFocus};
					m_BluetoothManager.write_with_crc(sendDatas);
				}

				return false;
			}
		});

		highLightDisplayFocusBmp(m_nFocus); // 高亮抺应的BMP

		m_auto_onoff_SeekBar = (SeekBar) findViewById(R.id.wallpaper_onoff_seek_bar);

		// Seek bar progress shows m_nAuto_On directly: 1 for on, 0 for off.
		if (m_nAuto_On == 1) {
			m_auto_onoff_SeekBar.setProgress(1);
		} else {
			m_auto_onoff_SeekBar.setProgress(0);
		}

		m_auto_onoff_SeekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each release flips the state, so 0 becomes 1 and 1 becomes 0, whatever position
				// was dragged. Returning false still lets the SeekBar process the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 切换自动开关状态
					if (m_nAuto_On == 0) {
						m_nAuto_On = 1;
					} else {
						m_nAuto_On = 0;
					}

					if (m_nAuto_On == 1) {
						m_auto_onoff_SeekBar.setProgress(1);
					} else {
						m_auto_onoff_SeekBar.setProgress(0);
					}
				}

				return false;
			}
		});

		m_animation = ScreenUtils.getRotateAnimation();
	}

	@Override
	public void onVolumeChange(byte volume) {
		if (!m_bIsMyUI) {
			return;
		}
	}

	@Override
	public void onMuteChange(byte mute) {
		if (!m_bIsMyUI) {
			return;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilding the layout resets the button images. initActivity re-reads the focus so the
		// highlight is drawn again.
		initActivity();
	}

	/**
	 * Resets every button to its plain drawable. Callers run it before highlightDisplayFocusBmp so
	 * the previous highlight is removed.
	 */
	public void cleanHighLightDisplay() {
		m_wallpaper1_Btn.setImageResource(R.drawable.wp1_setting);
		m_wallpaper2_Btn.setImageResource(R.drawable.wp2_setting);
		m_wallpaper3_Btn.setImageResource(R.drawable.wp3_setting);
		m_wallpaper4_Btn.setImageResource(R.drawable.wp4_setting);
	}

	/**
	 * Only 0 to 3 draw a highlight, and any other value leaves the images unchanged. Each case
	 * decodes the button's own drawable plus the shared highlight background, merges them with
	 * getNewSideFrameBitmap and puts the result on the button. It then recycles the two decoded
	 * sources.
	 */
	public void highLightDisplayFocusBmp(int nType) {
		switch (nType) {
		case 0:

			Bitmap bmps_rb = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.wp1_setting);
			Bitmap bmph_rb = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.wp_high_light_bg);

			Bitmap new_bmp_rb = MyUtils.getNewSideFrameBitmap(bmps_rb, bmph_rb);
			m_wallpaper1_Btn.setImageBitmap(new_bmp_rb);

			bmps_rb.recycle();
			bmph_rb.recycle();

			break;

		case 1:
			Bitmap bmps_ua = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.wp2_setting);
			Bitmap bmph_ua = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.wp_high_light_bg);

			Bitmap new_bmp_ua = MyUtils.getNewSideFrameBitmap(bmps_ua, bmph_ua);
			m_wallpaper2_Btn.setImageBitmap(new_bmp_ua);

			bmps_ua.recycle();
			bmph_ua.recycle();

			break;

		case 2:
			Bitmap bmps_au = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.wp3_setting);
			Bitmap bmph_au = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.wp_high_light_bg);

			Bitmap new_bmp_au = MyUtils.getNewSideFrameBitmap(bmps_au, bmph_au);
			m_wallpaper3_Btn.setImageBitmap(new_bmp_au);

			bmps_au.recycle();
			bmph_au.recycle();

			break;

		case 3:
			Bitmap bmps_bt = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.wp4_setting);
			Bitmap bmph_bt = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.wp_high_light_bg);

			Bitmap new_bmp_bt = MyUtils.getNewSideFrameBitmap(bmps_bt, bmph_bt);
			m_wallpaper4_Btn.setImageBitmap(new_bmp_bt);

			bmps_bt.recycle();
			bmph_bt.recycle();

			break;

		default:
			break;
		}
	}

	private void saveWpFocus_Value() {
		MyUtils.WriteValueToSaveFile(context, "wallpaper.focus.value",
				m_nFocus);
	}

	/**
	 * Falls back to 0, the first wallpaper, when nothing is stored.
	 */
	private void readWpFocus_Value() {
		m_nFocus = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
				"wallpaper.focus.value", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here. For every key the event is still passed to
		// super.onKeyDown after the switch.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			m_BluetoothManager.sendBeeVoice();
			byte[] sendDatas = {0x03, 0x5b};
			m_BluetoothManager.write_with_crc(sendDatas);
			MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
					254);

			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWallpaperChange(byte wallpaper) {
		cleanHighLightDisplay();
		m_nFocus = wallpaper & 0x000000ff;
		highLightDisplayFocusBmp(wallpaper); // 高亮抺应的BMP
	}

	/**
	 * Maps a mode number to a screen: 1 radio, 2 CD, 3 and 4 USB, 5 stream, 6 AUX, 7 AV. Each of
	 * these sets RESULT_OK (-1), finishes and starts the target in a new task. 160 only saves that
	 * main view id and finishes. Other values do nothing.
	 */
	public void switchMode(int nMode) {
		switch (nMode) {

		case 1:

			setResult(-1, new Intent());
			finish();

			Intent intent = new Intent();
			intent.setClass(context, RadioActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;

		case 2:

			setResult(-1, new Intent());
			finish();

			intent = new Intent();
			intent.setClass(context, CdPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;

		case 3:
		case 4:

			setResult(-1, new Intent());
			finish();

			intent = new Intent();
			intent.setClass(context, UsbPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;

		case 5:

			setResult(-1, new Intent());
			finish();

			intent = new Intent();
			intent.setClass(context, StreamPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;

		case 6:

			setResult(-1, new Intent());
			finish();

			intent = new Intent();
			intent.setClass(context, AuxInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;

		case 7:

			setResult(-1, new Intent());
			finish();

			intent = new Intent();
			intent.setClass(context, AvInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;

		case 160:
			MyUtils.WriteValueToSaveFile(context, "current.main.view.id",
					160);

			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			break;

		default:
			break;
		}
	}
	
    @Override
    public void onSwitchModeChange(int nMode) {
        // Logs every request, even those ignored because the screen is not in front.
        Log.e(TAG, "onSwitchModeChange nMode = " + nMode + " m_bIsMyUI = " + m_bIsMyUI);

        if (m_bIsMyUI) {
            switchMode(nMode);
        }
    }

	@Override
	public void onSubViewChange(int curview) {
		// The sub-view number is recorded even when it matches m_oldSubView. A screen only opens
		// when the value changes.
		if (!m_bIsMyUI) {
			return;
		}

		m_curSubView = curview;

		// For example, with m_oldSubView 0 a call with 7 finishes this screen and opens
		// SettingRGBActivity. A second call with 7 then does nothing. Value 8 reopens this same
		// activity. Both use request code 18, and any other number only updates m_curSubView.
		if (m_oldSubView != m_curSubView) {
			if (curview == 7) {
				finish();
				Intent intent = new Intent(context, SettingRGBActivity.class);

				this.startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				m_oldSubView = m_curSubView;
			} else if (curview == 8) {
				finish();
				Intent intent = new Intent(context, SettingWallpaperActivity.class);

				this.startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				m_oldSubView = m_curSubView;
			}
		}
	}

	@Override
	public void onBTDisconnectChange(byte connectStatus) {
		if (!m_bIsMyUI) {
			return;
		}

		close_and_to_home();
	}

	/**
	 * Shared exit path for disconnect and status changes: it writes 254 to "current.sub.view.id",
	 * sets RESULT_OK and finishes with the slide-left animation.
	 */
	public void close_and_to_home() {
		MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
				254);
		setResult(-1, new Intent());

		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onBTStatusChange(int nStatus) {
		if (!m_bIsMyUI) {
			return;
		}

		// Only statuses 0 and 1 close the screen. Any other status is ignored.
		if ((nStatus == 1)
				|| (nStatus == 0)) {
			close_and_to_home();
		}
	}

	@Override
	public void onStop() {
		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		super.onStop();
	}
}
