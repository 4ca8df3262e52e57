/*
 * Runs the home screen of a Bluetooth remote that trades short command packets with a paired unit.
 * It connects BluetoothChatService to a saved device address. Each MESSAGE_READ is trimmed, boxed
 * and queued in commandList, and ExecuteCommandTask hands the packets one at a time back to the UI
 * thread for BluetoothManager.analyzeCommand. The manager answers through the listener callbacks
 * implemented here, which store capability bits, volume, mute and focus mode, and which rebuild or
 * animate the source buttons; button taps and volume controls go out as two-byte payloads through
 * write_with_crc. Two Timers feed mHandler from their own threads (a 5000 ms RE_RECV_MODE tick and
 * a 500 ms RECONNECT_BT poll), and the 'dis_shake'/'re_shake' broadcasts switch between standby
 * and connected. Most persisted state goes through MyUtils into the preferences file whose path
 * onCreate stores in AppGlobal.SAVE_PATH, so that assignment must come before any read.
 */
package com.dorrabex;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivaza.service.ApolloService;
import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.FontUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * onStart registers this activity for all eleven BluetoothManager callbacks, while setupChat
 * registers only six of them. The home-focus, key-code, function-module, setup-module and Sunplus
 * callbacks are registered only in onStart's block, which needs a non-null manager.
 */
public class MainActivity extends AppCompatActivity
implements BluetoothManager.OnBTMusic_Status_ChangeListener,
														BluetoothManager.OnBTDisconnectListener,
														BluetoothManager.OnBTStatusChangeListener,
														BluetoothManager.OnDeviceStateListener,
														BluetoothManager.OnDevFunctionModuleListener,
														BluetoothManager.OnHomeFocusChangeListener,
														BluetoothManager.OnKeyCodeChangeListener,
														BluetoothManager.OnMuteChangeListener,
														BluetoothManager.OnSetupFunctionModuleListener,
														BluetoothManager.OnSunplusDataChangeListener,
														BluetoothManager.OnVolumeChangeListener
{
	private static final String TAG = "MainActivity";
	/**
	 * 34 and 38 are the two values stored under "shake.status" and compared against
	 * m_nCurShakeStatus; 34 marks a dropped link and 38 a live one, judging by the icons the
	 * receiver sets for each.
	 */
	public final int DISSHAKE_STATUS = 34;
	public final int RESHAKE_STATUS = 38;
	/**
	 * Starts at 0, which equals neither constant. Until a broadcast or displayShakeStatus loads 34
	 * or 38, RECONNECT_BT ticks do nothing and AnimationFocusMode starts no animation.
	 */
	public int m_nCurShakeStatus = 0;
	private Context context;
	private Ap ap;

	public static int count;
	static int commandcount = 0;
	/**
	 * addCommandCount sums the full length of each read buffer, while addCommandCount2 sums only
	 * msg.arg1, the bytes actually received; both are static and keep growing for the life of the
	 * process.
	 */
	static int addCommandCount = 0;
	static int addCommandCount2 = 0;

	/**
	 * Copied into "screen.keep.on.off.status" by close_program, which always writes 0.
	 */
	private int m_nScreenKeepStatus = 0;
	/**
	 * True between onStart/onResume and onPause/onStop. The volume, mute, music-status and
	 * animation callbacks check it, so updates that arrive while another screen is in front are
	 * stored but not drawn.
	 */
	private boolean m_bIsMyUI = false;
	protected boolean m_isMyUI;

	private ExecuteCommandTask executeCommandTask = null;
	/**
	 * Shared by the UI thread, which appends in addNewTask, and the background task, which reads
	 * and removes the head. Vector's per-call synchronisation keeps each single add, get and
	 * remove consistent, with one producer and one consumer.
	 */
	private Vector<Byte[]> commandList = null;

	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	/**
	 * These ids share one what-space in mHandler with the timer messages below (6 to 9), so each
	 * value must stay distinct or two kinds of message would run the same case.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	public static final int MESSAGE_PAIR_DEVICE = 9;

	public static final int RECONNECT_BT = 6;
	public static final int RE_RECV_MODE = 7;

	public static final int SWITCH_MODE = 8;
	private String mConnectedDeviceName = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothChatService mChatService = null;

	/**
	 * Holds the BluetoothManager.getInstance() result. It stays null until setupChat runs or the
	 * STATE_CONNECTED branch creates it, and many handlers call it without a null check.
	 */
	private BluetoothManager m_BluetoothManager = null;

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	/**
	 * A single RotateAnimation shared by every source button. AnimationFocusMode clears all
	 * buttons before starting it on one, so only the focused source wobbles.
	 */
	private RotateAnimation m_animation = null;

	/**
	 * Filled asynchronously by the profile proxy callback in onCreate and cleared on disconnect.
	 * Every reader therefore checks for null before asking for a connection state.
	 */
	BluetoothHeadset mBluetoothHeadset = null;

	private ImageButton m_radioBtn;
	private ImageButton m_btMusicBtn;
	private ImageButton m_usbBtn;
	private ImageButton m_sdCardBtn;
	private ImageButton m_cdBtn;
	private ImageButton m_auxInBtn;
	private ImageButton m_avInBtn;
	private ImageButton m_sxmBtn;
	private ImageButton btConnectBtn;
	/**
	 * Insert states for disc, SD card and USB; 0 dims and disables the matching button. The 1
	 * written here is replaced in initActivity by the saved value, which defaults to 0.
	 */
	private int m_nDiscState = 1;
	private int m_nSdcardState = 1;
	private int m_nUsbState = 1;
	private int m_nAnimationFocusMode = 0;
	/**
	 * Holds the focus mode as it was at the last onPause. switchMode restores it when mode 161
	 * arrives, so opening settings does not move the wobble away from the active source.
	 */
	private int m_nOldFocusMode = 0;

	private ImageView m_title_logo;
	private TextView m_version_logo;

	private final int HOME_TYPE_STANDBY = 0;
	private final int HOME_TYPE_BUTTON = 1;
	/**
	 * STANDBY shows the welcome animation and BUTTON shows the source grid.
	 * onDevFunctionModuleChange sets this from the radio capability bit and the dis_shake
	 * broadcast resets it to STANDBY.
	 */
	private int currentHomeType = HOME_TYPE_STANDBY;

	/**
	 * Ids given by setId to the pooled buttons in addAvailableButton, replacing their layout ids,
	 * so that m_OnClickListener can switch on them. They must stay distinct from one another.
	 */
	private final int radioBtnId = 1;
	private final int usbBtnId = 2;
	private final int btMusicBtnId = 3;
	private final int cdBtnId = 4;
	private final int sdCardBtnId = 5;
	private final int auxInBtnId = 6;
	private final int avInBtnId = 7;
	private final int sxmBtnId = 8;
	private final int gpsBtnId = 9;
	private final int settingBtnId = 10;

	/**
	 * Filled from the capability bytes in onDevFunctionModuleChange and read by addButtonView, to
	 * count slots, and by addAvailableButton, to fill them. All start false, which leaves no
	 * buttons before the first report.
	 */
	private boolean isRadioBtnValid;
	private boolean isUsbBtnValid;
	private boolean isBtMusicBtnValid;
	private boolean isCdBtnValid;
	private boolean isSdCardBtnValid;
	private boolean isSdUsed;
	private boolean isCardUsed;
	private boolean isAuxInBtnValid;
	private boolean isAvIn1Used;
	private boolean isAuxInFUsed;
	private boolean isAvInBtnValid;
	private boolean isAvIn2Used;
	private boolean isAuxInRUsed;
	private boolean isSxmBtnValid;
	private boolean isSxmSimpleUsed;
	private boolean isGpsBtnValid;
	private boolean isSettingBtnValid;

	/**
	 * Pool of empty button slots from the inflated pages. addButtonView appends one slot per valid
	 * flag and addAvailableButton takes them from the front in a fixed source order.
	 */
	private ArrayList<ImageButton> availableBtn = new ArrayList<>();

	/**
	 * Counts taps on the version text; from the third tap onward each tap sets the customer code
	 * to 0.
	 */
	private int logoClickCount = 0;

	/**
	 * Only asks when the adapter is not already connectable and discoverable. The system dialog
	 * requests a 300-second window.
	 */
	private void ensureDiscoverable() {
		if (mBluetoothAdapter.getScanMode() !=
				BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Runs on the main thread, so the chat service, the timers and the delayed reconnect runnable
	 * all reach the UI through messages posted here rather than touching views from their own
	 * threads.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_STATE_CHANGE:

					switch (msg.arg1) {
						case BluetoothChatService.STATE_NONE:
						case BluetoothChatService.STATE_LISTEN: {
							BluetoothAdapter mBA = BluetoothAdapter.getDefaultAdapter();
							mBA.isEnabled();
							// m_MainActyBcReceiver also listens for "dis_shake", so this broadcast
							// switches the screen into its disconnected, standby state.
							Intent intent = new Intent("dis_shake");
							context.sendBroadcast(intent);
							// Acts only on a drop from a live link. It stops the manager, starts
							// the 500 ms reconnect poll and marks the state LISTEN, so a repeated
							// NONE or LISTEN does not restart the timer.
							if (m_nOldBTStatus == BluetoothChatService.STATE_CONNECTED) {
								m_BluetoothManager.stop();

								MainActivity.this.waitBTConnect();
								m_nOldBTStatus = BluetoothChatService.STATE_LISTEN;
							}
							break;
						}
						case BluetoothChatService.STATE_CONNECTING:
							break;
						case BluetoothChatService.STATE_CONNECTED:
							m_nOldBTStatus = BluetoothChatService.STATE_CONNECTED;
							// A live link makes the reconnect poll pointless, so both the Timer
							// and its task are cancelled and released.
							if (m_IdelTimer != null) {
								m_IdelTimer.cancel();
								m_IdelTimer = null;
							}
							if (m_IdelTimerTask != null) {
								m_IdelTimerTask.cancel();
								m_IdelTimerTask = null;
							}
							// Creates the manager lazily if the link came up before setupChat
							// obtained it, and passes mHandler so that later messages reach this
							// handler.
							if (m_BluetoothManager == null) {
								Log.d("MainActivity", "connected, m_BluetoothManager is null");
								m_BluetoothManager = BluetoothManager.getInstance();
								if (m_BluetoothManager != null) {
									m_BluetoothManager.init(context, mChatService, mHandler);
								}
							}
							break;
						// An arg1 of 4 matches none of the named states handled above. It
						// reconnects to the saved address, provided both an address and a chat
						// service exist.
						case 4:
							if (m_strSaveDeviceAddress != null && mChatService != null) {
								BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(m_strSaveDeviceAddress);
								mChatService.connect(device);
							}
							break;
					}
					break;
				case MESSAGE_DEVICE_NAME:
					mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
					Toast.makeText(getApplicationContext(), "Connected to "
							+ mConnectedDeviceName, Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
							Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_READ:
					byte[] readBuf = (byte[]) msg.obj;

					// The read buffer can be larger than the bytes received. For example, a
					// 1024-byte buffer with arg1 = 6 adds 1024 to the first counter and 6 to the
					// second.
					addCommandCount += readBuf.length;
					addCommandCount2 += msg.arg1;

					// Arrays.copyOf trims to msg.arg1 bytes into a new array, so the queued packet
					// does not share storage with the read buffer; in the example above, 6 bytes
					// are queued.
					addNewTask(Arrays.copyOf(readBuf, msg.arg1));
					break;
				case RECONNECT_BT:
					// Reconnect ticks act only while disconnected (34). When the state is
					// connected (38), the tick instead tears down the poll that produced it.
					if (m_nCurShakeStatus == DISSHAKE_STATUS) {
						String strMOACAddress = m_strSaveDeviceAddress;

						if (strMOACAddress.length() > 0) {
							BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(strMOACAddress);
							if (device == null) { return; }
							// counter also grows in waitBTConnect. Once it passes 1, a tick that
							// finds Bluetooth switched off closes the program instead of retrying
							// forever.
							counter++;
							if (counter > 1) {
								if (!mBluetoothAdapter.isEnabled()) {
									close_program();
								}
							}
							try {
								if (mBluetoothHeadset == null) {
									return;
								}
								int nConnectState = mBluetoothHeadset.getConnectionState(device);
								boolean bIsConnectA2DP = isConnectA2DP();
								// 2 is the Bluetooth profile STATE_CONNECTED value. The socket is
								// reopened only when both the headset profile and A2DP already
								// report a connection to the saved device.
								if (nConnectState == 2 && bIsConnectA2DP) {
									if (mChatService != null) {
										mChatService.connect(device);
									}
								}
							}
							catch (IllegalArgumentException e) {
								// An IllegalArgumentException from the headset query is printed
								// and the tick ends; the next 500 ms tick tries again.
								e.printStackTrace();
							}
						}
					}
					else if (m_nCurShakeStatus == RESHAKE_STATUS) {
						if (m_IdelTimer != null) {
							m_IdelTimer.cancel();
							m_IdelTimer = null;
						}
						if (m_IdelTimerTask != null) {
							m_IdelTimerTask.cancel();
							m_IdelTimerTask = null;
						}
					}

					break;
				case RE_RECV_MODE:

					// Fires from RecvModeTimer. The handshake reply is sent only while the saved
					// main view id is still the 0 that onCreate wrote.
					int currentSourceMode = MyUtils.ReadSaveValue(MainActivity.this.context,AppGlobal.SAVE_PATH,
							"current.main.view.id",
							0);
					if (currentSourceMode == 0){
						m_BluetoothManager.resposeShakeHands_v2();
					}
					// The timer is cancelled on its first tick, so although it was scheduled with
					// a 5000 ms period, this case normally runs once, about five seconds after
					// onCreate.
					if (m_RecvModeTimer != null) {
						m_RecvModeTimer.cancel();
						m_RecvModeTimer = null;
					}
					if (m_RecvModeTimerTask != null) {
						m_RecvModeTimerTask.cancel();
						m_RecvModeTimerTask = null;
					}

					break;
				case SWITCH_MODE: {
					int nMode = msg.arg1;
					// msg.arg1 carries the mode number that switchMode maps to a source screen.
					switchMode(nMode);
					break;
				}
				case MESSAGE_PAIR_DEVICE: {
					// Sent by the connect button when A2DP is not connected, so the user pairs in
					// system settings before the device list is offered.
					Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
					startActivity(intent);
					break;
				}
				case MESSAGE_WRITE:

					break;
			}
		}
	};

	private int m_nOldBTStatus = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MainActivity", "+++ ON CREATE +++  ");
		context = this;

		// The application object is cast to Ap, so the manifest must declare Ap as the application
		// class or this line throws ClassCastException.
		ap = (Ap)getApplicationContext();
		ap.systemAp.setCustomerCode();

		DisplayMetrics dm = getResources().getDisplayMetrics();

		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		String strMsg = "" + xdpi + "" + ydpi;
		Log.d("MainActivity", strMsg);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			this.finish();
		}

		// Turns Bluetooth on without asking. onStart still checks isEnabled, since enabling
		// completes asynchronously.
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}

		Log.d("MainActivity", "ap.systemAp.customerCode:" + ap.systemAp.customerCode);
		// Customer code 0x09 selects Arial Black. Otherwise the dualScheme flag chooses between
		// ZektonFree and Roboto Regular before any view is inflated.
		if(ap.systemAp.customerCode == (byte)0x09){
			FontUtils.setCustomFont(FontUtils.FONT_TYPE_ARIAL_BLACK);
		}
		else{
			if(ap.systemAp.dualScheme){
				FontUtils.setCustomFont(FontUtils.FONT_TYPE_ZEKTONFREE);
			}else{
				FontUtils.setCustomFont(FontUtils.FONT_TYPE_ROBOTO_REGULAR);
			}
		}

		// Every MyUtils read that takes SAVE_PATH depends on this assignment, so it must come
		// before initActivity and any other read below.
		AppGlobal.SAVE_PATH = getApplicationInfo().dataDir + "/shared_prefs/" + "settingparams.xml";

		// Resets the per-launch keys. A main view id of 0 is what RE_RECV_MODE later checks, and
		// "notification.open" = 0 makes the back key close the program rather than move it to the
		// back.
		MyUtils.WriteValueToSaveFile(this.context,"current.main.view.id",0);
		MyUtils.WriteValueToSaveFile(this.context,"current.sub.view.id", -1);
		MyUtils.WriteValueToSaveFile(this.context,"notification.open",0);
		MyUtils.WriteValueToSaveFile(this.context,"init.volume.status",1);

		m_RecvModeTimer = new Timer();
		m_RecvModeTimerTask = new RecvModeTimerTask();

		// The first run is 5000 ms after scheduling. Its RE_RECV_MODE message cancels this timer.
		m_RecvModeTimer.schedule(m_RecvModeTimerTask, m_nRecvModeInterval, m_nRecvModeInterval);

		// 创建并设置RotateAnimation对象
		m_animation = new RotateAnimation(3, -3,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Linear interpolation combined with the reverse repeat turns the ±3° swing around the
		// centre into an even wobble, 100 ms each way.
		m_animation.setInterpolator(new LinearInterpolator());
		m_animation.setDuration(100);   //设置动画持续时间
		m_animation.setRepeatCount(Animation.INFINITE); //设置重复次数
		m_animation.setRepeatMode(Animation.REVERSE);   //设置反方向执行

		// Inflates the layout and binds every view field. It must come before anything that
		// touches those fields, including the receiver actions that change icons.
		this.initActivity();

		// The queue must exist before the consumer starts, because doInBackground reads
		// commandList.size() at once and MESSAGE_READ appends to it.
		if (commandList != null) {
			commandList.clear();
			commandList = null;
		}
		commandList = new Vector<Byte[]>();

		if (executeCommandTask != null) {
			executeCommandTask.cancel(true);
			executeCommandTask = null;
		}
		// One consumer per activity instance; any earlier task is cancelled first, so two
		// consumers never remove from the same queue.
		executeCommandTask = new ExecuteCommandTask();
		executeCommandTask.execute();

		// Obtaining the headset proxy is asynchronous, which is why mBluetoothHeadset may still be
		// null when the delayed reconnect below runs.
		mBluetoothAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				if (profile == BluetoothProfile.HEADSET) {
					mBluetoothHeadset = (BluetoothHeadset) proxy;
				}
			}

			@Override
			public void onServiceDisconnected(int profile) {
				if (profile == BluetoothProfile.HEADSET) {
					mBluetoothHeadset = null;
				}
			}
		}, BluetoothProfile.HEADSET);

		// Waits 1500 ms so the headset proxy can arrive, then reconnects to the saved address. If
		// the proxy is still missing, state stays 0 and only a "Headset not connected" toast
		// appears.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean bIsConnectA2DP = isConnectA2DP();
				if (!bIsConnectA2DP) {
					Toast.makeText(context, "A2dp not connected", Toast.LENGTH_SHORT).show();
				}
				m_strSaveDeviceAddress = MyUtils.ReadSaveStringValue(context, AppGlobal.SAVE_PATH, "connected.dev.address", "");

				// A saved address of length 0 or 1 skips the whole reconnect; nothing is contacted
				// until the user picks a device.
				if (m_strSaveDeviceAddress.length() > 1) {

					BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(m_strSaveDeviceAddress);

					int state = 0;
					if (mBluetoothHeadset == null) {
						state = 0;
					}
					else {
						state = mBluetoothHeadset.getConnectionState(device);
						if (state != BluetoothHeadset.STATE_CONNECTED) {
							Toast.makeText(context, "Headset not connected", Toast.LENGTH_SHORT).show();
						}
					}

					if (state == BluetoothHeadset.STATE_CONNECTED && bIsConnectA2DP) {
						// setupChat creates the service and the manager on demand, because this
						// runnable may fire before onStart has done so.
						if (mChatService == null) {
							setupChat();
						}

						if (mChatService != null) {
							mChatService.connect(device);
						}
					}
					else {
						Toast.makeText(context, "Headset not connected", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, 1500);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("dis_shake");
		intentFilter.addAction("re_shake");
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction("CLOSE_THIS_PROGRAM");
		intentFilter.addAction("bt.off");
		// RECEIVER_NOT_EXPORTED keeps these custom actions from being delivered by other apps.
		// onDestroy unregisters the same receiver object.
		ContextCompat.registerReceiver(this, m_MainActyBcReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

	}

	/**
	 * Called from onCreate and from onConfigurationChanged. Each call inflates a fresh layout, so
	 * every view field and listener is rebound and the button grid is rebuilt from the current
	 * flags.
	 */
	public void initActivity() {
		String strVersionInfo = getVersionInfo();
		// Concatenating with "" turns a null version, returned when the package lookup fails, into
		// the text "null" instead of throwing in setText.
		strVersionInfo = "" + strVersionInfo;
		setContentView(R.layout.activity_main);
		this.checkAndRequestPermissions();
		m_title_logo = (ImageView) findViewById(R.id.menu_title);
		m_version_logo = (TextView) findViewById(R.id.setting_version_txt);
		m_version_logo.setText(strVersionInfo);
		m_version_logo.setVisibility(View.INVISIBLE);
		m_version_logo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The count never resets, so every tap after the third rewrites the customer code
				// to 0 again.
				logoClickCount++;
				if(logoClickCount>=3){
					ap.systemAp.customerCode =0x0;
				}
			}
		});

		btConnectBtn = (ImageButton) findViewById(R.id.bt_connect);
		btConnectBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_UP and returns false, so the button keeps its normal
				// pressed-state handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean bIsConnectA2DP = isConnectA2DP();

					// Without A2DP the device list would be of no use, so the user is sent to
					// system Bluetooth settings through MESSAGE_PAIR_DEVICE.
					if (!bIsConnectA2DP) {
						mHandler.sendEmptyMessage(MESSAGE_PAIR_DEVICE);
					}
					else {
						Intent serverIntent = new Intent(context, DeviceListActivity.class);
						startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
					}
				}
				return false;
			}
		});
		Log.d("MainActivity","currentHomeType:"+currentHomeType);
		// Restores the last insert states (default 0, meaning dimmed) before updateButton builds
		// buttons, because addButtonView ends by applying them through updateDeviceState.
		m_nDiscState = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"disc.insert",0);
		m_nUsbState = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"usb.insert",0);
		m_nSdcardState = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"sd.insert",0);
		btnParentLayout = (LinearLayout)findViewById(R.id.btn_parent_layout);
		updateButton();


		// The volume panel starts hidden. It is shown only by volume reports and hidden again by
		// the SAMPLE_DATA_CHANGE_MSG countdown.
		m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent);
		m_volumeLayout.setVisibility(View.INVISIBLE);
		initVolumeLayout();
	}

	/**
	 * Picks the welcome view or the button grid from currentHomeType and shows the title and
	 * version views only with the grid.
	 */
	void updateButton(){
		if(currentHomeType == HOME_TYPE_STANDBY){
			m_title_logo.setVisibility(View.INVISIBLE);
			m_version_logo.setVisibility(View.INVISIBLE);
			addWelcomeView();
		}
		else{
			m_title_logo.setVisibility(View.VISIBLE);
			m_version_logo.setVisibility(View.VISIBLE);
			addButtonView();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("MainActivity", "---- onStart ----");


		// With no adapter, or Bluetooth off, close_program finishes the activity.
		if ((mBluetoothAdapter == null)  || !(mBluetoothAdapter.isEnabled())) {
			close_program();
		}

		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
		else {
			// Creates the chat service and manager on the first start once Bluetooth is on; later
			// starts reuse the existing service.
			if (mChatService == null) {
				setupChat();
			}
		}

		m_bIsMyUI = true;

		// Unless the saved main view id is 160, the manager's previous mode is restored on every
		// start.
		if (m_BluetoothManager != null && MyUtils.ReadSaveValue(MainActivity.this.context,
				AppGlobal.SAVE_PATH,
				"current.main.view.id",
				0) != 160) {
			m_BluetoothManager.setOldMode();
		}

		// Re-applies the wobble to whichever source was saved last, since clearing happens when
		// views are re-created or the screen changes.
		m_nAnimationFocusMode = MyUtils.ReadSaveValue(MainActivity.this.context,
				AppGlobal.SAVE_PATH,
				"current.source",
				0);
		AnimationFocusMode(m_nAnimationFocusMode);

		if (m_BluetoothManager != null) {
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTMusic_StatusChangeListener(this);
			m_BluetoothManager.setonDeviceStateListener(this);
			m_BluetoothManager.setonDevFunctionModuleListener(this);
			m_BluetoothManager.setonHomeFocusChangeListener(this);
			m_BluetoothManager.setonKeycodeChangeListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonSetupFunctionModuleChangeListener(this);
			m_BluetoothManager.setonSunplusDataChangeListener(this);
			m_BluetoothManager.setonVolumeListener(this);
		}

		// Re-applies dimming, because insert-state callbacks may have arrived while another screen
		// was in front.
		updateDeviceState();

		if (m_volumeLayout != null) {
			m_volumeLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		m_bIsMyUI = true;
		m_bDisplayWelcomeView = false;
		if (mChatService != null) {
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				mChatService.start();
			}
		}
		// Posted rather than run inline so the animation starts after the resume pass has finished
		// laying out the buttons.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				m_nAnimationFocusMode = MyUtils.ReadSaveValue(MainActivity.this.context,
						AppGlobal.SAVE_PATH,
						"current.source",
						0);
				AnimationFocusMode(m_nAnimationFocusMode);
			}
		});

	}

	/**
	 * Idempotent for the service, which is created only once. The manager is re-initialised on
	 * each call with this activity's handler so its messages reach mHandler.
	 */
	private void setupChat() {
		if (mChatService == null) {
			mChatService = new BluetoothChatService(context, mHandler);
		}

		m_BluetoothManager = BluetoothManager.getInstance();
		if (m_BluetoothManager != null) {
			m_BluetoothManager.init(this, mChatService, mHandler);
			m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
			m_BluetoothManager.setonBTMusic_StatusChangeListener(this);
			m_BluetoothManager.setonBTStatusChangeListener(this);
			m_BluetoothManager.setonDeviceStateListener(this);
			m_BluetoothManager.setonMuteListener(this);
			m_BluetoothManager.setonVolumeListener(this);
		}
	}

	/**
	 * Called when the user unlocks the screen. It repeats onStart's refresh without a null check,
	 * so m_BluetoothManager must already exist.
	 */
	public void restartUpdateData( ) {
		if (MyUtils.ReadSaveValue(MainActivity.this.context,
				AppGlobal.SAVE_PATH,
				"current.main.view.id",
				0) != 160) {
			m_BluetoothManager.setOldMode();
		}

		m_nAnimationFocusMode = MyUtils.ReadSaveValue(MainActivity.this.context,
				AppGlobal.SAVE_PATH,
				"current.source",
				0);
		AnimationFocusMode(m_nAnimationFocusMode);
		updateDeviceState();
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		m_bIsMyUI = false;
		// Keeps the current focus for switchMode, which restores it when the incoming mode is 161.
		m_nOldFocusMode = m_nAnimationFocusMode;
	}

	@Override
	public void onStop() {
		Log.d("MainActivity","onStop...");
		m_bIsMyUI = false;
		super.onStop();

	}

	/**
	 * Stops everything this activity started. The final System.exit(0) ends the whole process,
	 * including the background queue thread and the static fields.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.d("MainActivity", "onDestroy");
		this.cleanPS_Ch_Memory();
		ap.systemAp.setCustomerCodeToDefault();
		this.unregisterReceiver(m_MainActyBcReceiver);
		mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);

		if (commandList != null){
			commandList.clear();
			commandList = null;
		}
		// cancel(true) interrupts the worker, but doInBackground never checks for cancellation;
		// the loop ends with the process exit below.
		executeCommandTask.cancel(true);
		executeCommandTask = null;

		if (mChatService != null) {
			mChatService.stop();
		}
		if (m_BluetoothManager != null) {

			m_BluetoothManager.stop();
		}
		if (m_IdelTimer != null){
			m_IdelTimer.cancel();
			m_IdelTimer = null;
		}

		if (m_IdelTimerTask != null){
			m_IdelTimerTask.cancel();
			m_IdelTimerTask = null;
		}

		if (AppGlobal.m_BTMusic_Default_Bmp != null) {
			AppGlobal.m_BTMusic_Default_Bmp.recycle();
			AppGlobal.m_BTMusic_Default_Bmp = null;
		}
		this.stopService(new Intent(this,ApolloService.class));
		System.exit(0);
	}

	public void updateDeviceState(){
		updateDiscState( );
		updateUsbState( );
		updateCardState( );
	}

	/**
	 * A device chosen from DeviceListActivity is remembered under CONNECTED_DEV_ADDRESS and in the
	 * static field, so later reconnects and the next launch target it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CONNECT_DEVICE:
				// When DeviceListActivity returns with a device to connect
				if (resultCode == Activity.RESULT_OK) {
					// Get the device MAC address
					String address = data.getExtras()
							.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					m_strSaveDeviceAddress = address;
					MyUtils.WriteStringValueToSaveFile(this, AppGlobal.CONNECTED_DEV_ADDRESS, address);
					// Get the BluetoothDevice object
					BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
					// Attempt to connect to the device
					mChatService.connect(device);

					Toast.makeText(this,"connecting...",Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns
				if (resultCode == Activity.RESULT_OK) {
					Log.d("MainActivity", "Activity.RESULT_OK; ");
					setupChat();
				} else {
					// User did not enable Bluetooth or an error occurred
					Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT)
							.show();
					finish();
				}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * Both menu paths lead to Bluetooth actions; an unknown item returns false so the framework
	 * can handle it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent serverIntent = null;
		switch (item.getItemId()) {
			case R.id.discoverable:
				// Ensure this device is discoverable by others
				ensureDiscoverable();
				return true;
			case R.id.scan:
				// Launch the DeviceListActivity to see devices and do scan
				serverIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
				return true;
		}
		return false;
	}

	/**
	 * The layout is inflated again, not kept, so the connection icon must be re-read from
	 * "shake.status" and the wobble re-applied on the new button objects.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		this.initActivity();
		displayShakeStatus( );
		if (m_bIsMyUI) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					m_nAnimationFocusMode = MyUtils.ReadSaveValue(MainActivity.this.context,
							AppGlobal.SAVE_PATH,
							"current.source",
							0);
					AnimationFocusMode(m_nAnimationFocusMode);
				}
			});
		}
	}

	/**
	 * With nLocalArraySize fixed at 1, the loop makes one Byte[] of full length. For example, 6
	 * incoming bytes become a single 6-element boxed packet appended to the queue.
	 */
	public void addNewTask(byte[] buff) {
		int nLocalArraySize = 1;
		for (int i = 0; i < nLocalArraySize; i++) {
			Byte[] response = new Byte[buff.length / nLocalArraySize];
			for (int k = 0; k < response.length; k++) {
				if (k < response.length) {
					response[k] = buff[k];
				}
			}
			commandList.add(response);
		}
	}

	/**
	 * Runs on a background thread for the life of the process. It takes the oldest packet, unboxes
	 * it and publishes it, so analyzeCommand always runs on the UI thread and in arrival order.
	 */
	private class ExecuteCommandTask extends AsyncTask<Void, byte[], Void>
	{
		public ExecuteCommandTask() {}

		@Override
		protected void onProgressUpdate(byte[]... values)
		{
			// values[0] is the single packet published per loop pass. Packets are dropped if the
			// manager has not been created yet.
			if (m_BluetoothManager != null) {
				m_BluetoothManager.analyzeCommand(values[0]);
			}

			super.onProgressUpdate(values);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			while (true)
			{
				int nCommandCount = MainActivity.this.commandList.size();
				if (nCommandCount > 0)
				{
					// The head is read, published, then removed. Since the UI thread only appends,
					// index 0 stays the same packet throughout.
					Byte[] response = MainActivity.this.commandList.get(0);
					byte[] res = new byte[response.length];
					int strLen = res.length;
					for (int i = 0; i < strLen; i++) {
						res[i] = (response[i]).byteValue();
					}
					publishProgress(new byte[][] { res });
					MainActivity.this.commandList.remove(0);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume countdown is stopped first. Then an open notification keeps the app running
		// in the background; otherwise the program closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_BluetoothManager.sendBeeVoice();
			int nNotificationOpen = MyUtils.ReadSaveValue(this.context,AppGlobal.SAVE_PATH,
					"notification.open",
					0);
			if ( nNotificationOpen == 1 ){
				this.moveTaskToBack(true);
			}else {
				close_program();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the playback service and the chat link and records the screen-keep status as 0 before
	 * finishing; onDestroy then does the remaining cleanup and exits the process.
	 */
	public void close_program(){
		Log.d("MainActivity", "!!! close program ");
		m_bIsMyUI = false;
		this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		Intent intent = new Intent();
		intent.setClass(this.context, ApolloService.class);
		this.stopService(intent);

		if (mChatService != null) {
			mChatService.stop();
		}

		m_nScreenKeepStatus = 0;
		MyUtils.WriteValueToSaveFile(this.context,"screen.keep.on.off.status",m_nScreenKeepStatus);
		finish();

	}

	/**
	 * Restores the connection icon from the stored status. A stored 0 (never set) leaves whatever
	 * icon the layout defines.
	 */
	public void displayShakeStatus( ){
		this.m_nCurShakeStatus = MyUtils.ReadSaveValue(MainActivity.this.context,
				AppGlobal.SAVE_PATH,"shake.status",
				0);
		if ( this.m_nCurShakeStatus == DISSHAKE_STATUS ){
			btConnectBtn.setImageResource(R.drawable.status_disconnected);
		}else if (this.m_nCurShakeStatus == RESHAKE_STATUS ){
			btConnectBtn.setImageResource(R.drawable.status_connected);
		}
	}
	private final BroadcastReceiver m_MainActyBcReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Notification id 1 is cancelled before closing, so no stale notification stays after
			// the process ends.
			if (action.equals("CLOSE_THIS_PROGRAM")) {

				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(1);

				close_program();
			}
			else if (action.equals("bt.off")) {
				NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(1);
				Log.d(TAG,"recv bt off");
				cleanPS_Ch_Memory();
			}
			else if ("dis_shake".equals(action)) {
				// Dropped link: the icon changes, the state is persisted and the wobble is cleared
				// (AnimationFocusMode starts nothing unless the state is 38), stored radio text is
				// wiped and the home falls back to the welcome view.
				btConnectBtn.setImageResource(R.drawable.status_disconnected);
				m_nCurShakeStatus = DISSHAKE_STATUS;
				AnimationFocusMode(m_nAnimationFocusMode);
				MyUtils.WriteValueToSaveFile(context,"shake.status",m_nCurShakeStatus);
				cleanPS_Ch_Memory();
				Log.d("MainActivity", "dis shake....");
				currentHomeType = HOME_TYPE_STANDBY;
				m_title_logo.setVisibility(View.INVISIBLE);
				m_version_logo.setVisibility(View.INVISIBLE);
				// m_bDisplayWelcomeView stops repeated dis_shake broadcasts from re-inflating and
				// restarting the welcome animation.
				if(!m_bDisplayWelcomeView) {
					addWelcomeView();
				}
			}
			else if ("re_shake".equals(action)) {
				btConnectBtn.setImageResource(R.drawable.status_connected);
				m_nCurShakeStatus = RESHAKE_STATUS;
				MyUtils.WriteValueToSaveFile(context, "shake.status", m_nCurShakeStatus);
			}
			else if (action.equals(Intent.ACTION_USER_PRESENT)) {
				Log.d(TAG,"");
				int nAVMode = MyUtils.ReadSaveValue(context,
						AppGlobal.SAVE_PATH,
						"current.subview.ui",
						0);
				int currentSourceMode = MyUtils.ReadSaveValue(MainActivity.this.context,
						AppGlobal.SAVE_PATH,
						"current.main.view.id",
						0);
				// When the saved main view is 161 and the sub view is 7 or 8, unlocking resends
				// the source (the same 0x04 command the buttons use) followed by the 0x05 mode.
				// Every other view gets a full refresh instead.
				if (currentSourceMode == 161) {
					if ( nAVMode == 7 || nAVMode == 8 ) {
						byte[] source = new byte[] {0x04, (byte)(currentSourceMode & 0xff) };
						m_BluetoothManager.write_with_crc(source);
						byte[] dataMode = new byte[] {0x05, (byte)(nAVMode & 0xff)};
						m_BluetoothManager.write_with_crc(dataMode);
					}
				}
				else {
					restartUpdateData();
				}
			}
		}
	};

	/**
	 * Switches the UI to the screen for nMode. The screen check returns early unless ScreenUtils
	 * reports true. Media broadcasts are sent next, and the screen opens only while this activity
	 * is in front.
	 */
	public void switchMode(int nMode) {
		boolean bIsLock = ScreenUtils.isScreenOnOrIsKeyguardLock(this.context);

		Log.d("MainActivity", "main recv nMode = " + nMode + m_bIsMyUI + ", isLock = " + bIsLock);

		if (!bIsLock) {
			return;
		}

		// Every mode except 5 asks the phone's music service to pause. Mode 5 sends a play
		// command, but only when A2DP is not connected.
		if (nMode == 3 || nMode == 1 || nMode == 2 || nMode == 4 ||
				nMode == 6 || nMode == 7 || nMode == 8) {
			Intent intent1 = new Intent("com.android.music.musicservicecommand.pause");
			context.sendBroadcast(intent1);
		}
		else if (nMode == 5) {
			if (!isConnectA2DP()) {
				Intent intent1 = new Intent("com.mivaza.musicservicecommand.play");
				context.sendBroadcast(intent1);
			}
		}

		if (m_bIsMyUI) {
			m_nAnimationFocusMode = nMode;

			// Mode 161 opens settings, which is not a source, so the wobble target falls back to
			// the focus saved at onPause.
			if (m_nAnimationFocusMode == 161) {
				m_nAnimationFocusMode = m_nOldFocusMode;
			}
			switch (nMode) {
				case 1: {
					Intent intent1 = new Intent();
					intent1.setClass(context, RadioActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
				}
				case 2:
				{
					Intent intent1 = new Intent();
					intent1.setClass(context, CdPlayActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

					break;
				}
				case 3:
				case 4:
				{
					Intent intent1 = new Intent();
					intent1.setClass(context, UsbPlayActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
				}

				case 5: {
					Intent intent1 = new Intent();
					intent1.setClass(context, StreamPlayActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					// Cleared at once for mode 5, so callbacks arriving before onPause are not
					// drawn here.
					m_bIsMyUI = false;
					break;
				}
				case 6: {
					Intent intent1 = new Intent();
					intent1.setClass(context, AuxInActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;

				}
				case 7: {
					Intent intent1 = new Intent();
					intent1.setClass(context, AvInActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
				}
				case 8: {
					Intent intent1 = new Intent();
					if (AppGlobal.m_SxmSimple_Used == 1) {
						intent1.setClass(context, SxmSimpleActivity.class);
					}
					else {
						intent1.setClass(context, SxmSimpleActivity.class);
					}
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
				}
				case 161: {
					Intent intent = new Intent();
					intent.setClass(context, SettingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * ImageView.setAlpha(int) takes 0 to 255, so 80 shows the button at about a third of full
	 * opacity along with disabling it. The null check covers layouts where no CD button was built.
	 */
	public void updateDiscState( )
	{
		if (m_cdBtn != null)
		{
			if (m_nDiscState == 0) {
				m_cdBtn.setAlpha(80);
				m_cdBtn.setEnabled(false);
			} else {
				m_cdBtn.setAlpha(255);
				m_cdBtn.setEnabled(true);
			}
		}
	}

	@Override
	public void onDiscInStateChange(int nDiscState)
	{
		// Each insert callback stores the new state first, so a rebuild through addButtonView,
		// which ends in updateDeviceState, applies the latest value.
		m_nDiscState = nDiscState;
		Log.d("MainActivity", "onDiscInStateChange m_nDiscState = " + m_nDiscState);
		updateDiscState( );
	}

	public void updateUsbState( )
	{
		if (m_usbBtn != null)
		{
			if (m_nUsbState == 0) {
				m_usbBtn.setAlpha(80);
				m_usbBtn.setEnabled(false);
			} else {
				m_usbBtn.setAlpha(255);
				m_usbBtn.setEnabled(true);
			}
		}
	}

	@Override
	public void onUSBInStateChange(int nDiscState)
	{
		m_nUsbState = nDiscState;
		updateUsbState( );
	}

	public void updateCardState( )
	{
		if (m_sdCardBtn != null)
		{
			if (m_nSdcardState == 0) {
				m_sdCardBtn.setAlpha(80);
				m_sdCardBtn.setEnabled(false);
			} else {
				m_sdCardBtn.setAlpha(255);
				m_sdCardBtn.setEnabled(true);
			}
		}
	}

	@Override
	public void onSdCardInStateChange(int nDiscState)
	{
		m_nSdcardState = nDiscState;
		updateCardState( );
	}

	@Override
	public void onBTMusic_StatusChange(byte nSwvl) {

		if (m_bIsMyUI) {
			// & 0xff reads the byte as unsigned, so (byte)0x90 is stored as 144, not -112. The
			// value is kept only while this screen is in front.
			AppGlobal.m_nBTMusicStatus = nSwvl & 0xff;
			MyUtils.WriteValueToSaveFile(context, "btmusic.status.value", AppGlobal.m_nBTMusicStatus);
		}
	}

	int counter = 0;
	private Timer m_IdelTimer = null;
	private MyIdelTimerTask m_IdelTimerTask = null;
	/**
	 * Period of the reconnect poll. m_nRecvModeInterval below is the delay of the single
	 * RE_RECV_MODE tick.
	 */
	private long m_lInterval = 500;
	private Timer m_RecvModeTimer = null;
	private RecvModeTimerTask m_RecvModeTimerTask = null;
	private long m_nRecvModeInterval = 5000;

	/**
	 * Replaces any running poll with a new Timer, since a cancelled Timer cannot be rescheduled.
	 * The first tick comes 500 ms later and then every 500 ms until cancelled.
	 */
	public void waitBTConnect() {
		Log.d("MainActivity", "waitBTConnect counter = " + counter);
		counter++;
		if (m_IdelTimer != null) {
			m_IdelTimer.cancel();
			m_IdelTimer = null;
		}
		if (m_IdelTimerTask != null) {
			m_IdelTimerTask.cancel();
			m_IdelTimerTask = null;
		}

		m_IdelTimer = new Timer();
		m_IdelTimerTask = new MyIdelTimerTask();

		m_IdelTimer.schedule(m_IdelTimerTask, m_lInterval, m_lInterval);
	}
	/**
	 * Runs on the Timer's thread, so it only posts RECONNECT_BT and leaves all Bluetooth and view
	 * work to mHandler.
	 */
	protected class MyIdelTimerTask extends TimerTask
	{
		protected MyIdelTimerTask(){}

		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(RECONNECT_BT);
		}
	}

	protected class RecvModeTimerTask extends TimerTask
	{
		protected RecvModeTimerTask() {}

		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(RE_RECV_MODE);
		}
	}

	/**
	 * Moves the wobble to the focused source. It does nothing in the background or for modes 0 and
	 * 161. Numbers 1 to 8 map to the same sources as the 0x04 commands in m_OnClickListener.
	 */
	public void AnimationFocusMode( int nMode ){
		if (!m_bIsMyUI) {
			return;
		}
		if (nMode == 0 || nMode == 161) {
			return;
		}
		if (m_radioBtn != null) {
			m_radioBtn.clearAnimation();
		}
		if (m_usbBtn != null) {
			m_usbBtn.clearAnimation();
		}
		if (m_cdBtn != null) {
			m_cdBtn.clearAnimation();
		}
		if (m_sdCardBtn != null) {
			m_sdCardBtn.clearAnimation();
		}
		if (m_btMusicBtn != null) {
			m_btMusicBtn.clearAnimation();
		}
		if (m_auxInBtn != null) {
			m_auxInBtn.clearAnimation();
		}
		if (m_avInBtn != null) {
			m_avInBtn.clearAnimation();
		}
		if (m_sxmBtn != null) {
			m_sxmBtn.clearAnimation();
		}
		// Buttons are cleared even when disconnected, so a drop removes the wobble, but one is
		// started again only while the state is 38.
		if (this.m_nCurShakeStatus == RESHAKE_STATUS) {
			switch (nMode) {
				case 1:
					if (m_radioBtn != null) {
						m_radioBtn.startAnimation(m_animation);
					}
					break;
				case 2:
					if (m_cdBtn != null) {
						m_cdBtn.startAnimation(m_animation);
					}
					break;
				case 3:
					if (m_usbBtn != null) {
						m_usbBtn.startAnimation(m_animation);
					}
					break;
				case 4:
					if (m_sdCardBtn != null) {
						m_sdCardBtn.startAnimation(m_animation);
					}
					break;
				case 5:
					if (m_btMusicBtn != null) {
						m_btMusicBtn.startAnimation(m_animation);
					}
					break;
				case 6:
					if (m_auxInBtn != null) {
						m_auxInBtn.startAnimation(m_animation);
					}
					break;
				case 7:
					if (m_avInBtn != null) {
						m_avInBtn.startAnimation(m_animation);
					}
					break;
				case 8:
					if (m_sxmBtn != null) {
						m_sxmBtn.startAnimation(m_animation);
					}
					break;
			}
		}
	}

	@Override
	public void onBTStatusChange(int nStatus) {
		BluetoothAdapter mBA = BluetoothAdapter.getDefaultAdapter();
		mBA.isEnabled();
	}

	@Override
	public void onBTDisconnectChange(byte nIsWPlay) {
		Log.d("MainActivity", "onBTDisconnectChange  ");
	}

	@Override
	public void onHomeFocusChange(int focusmode) {
		m_nAnimationFocusMode = focusmode;
		AnimationFocusMode( m_nAnimationFocusMode );
	}

	@Override
	public void onKeyCodeChange(int keyCode) {
		// Key code 110 from the unit opens the map chooser, like the GPS button.
		if(keyCode == 110){
			this.callMap();
		}
	}

	/**
	 * Static, so the address survives activity re-creation within the process. It is filled from
	 * the preference in the delayed reconnect and by a device pick.
	 */
	private static String m_strSaveDeviceAddress = "";

	private LinearLayout m_volumeLayout;
	private TextView m_volTextView;
	private ImageButton m_volAddBtn;
	private ImageButton m_volSubBtn;
	private ImageButton m_volMuteBtn;
	private SeekBar m_volSeekBar;
	private LinearLayout m_Layout1;
	private LinearLayout m_Layout2;
	private LinearLayout m_Layout3;
	private boolean m_bVolSeekBarTouch = false;

	/**
	 * Press timestamps let ACTION_UP tell a tap (under 400 ms) from a hold. The down flags keep
	 * the hide countdown from running while a control is held.
	 */
	private long m_lAddBtnDownTime = 0;
	private boolean m_bVolAddBtnDown = false;
	private long m_lSubBtnDownTime = 0;
	private boolean m_bVolSubBtnDown = false;
	private boolean m_bVolMuteBtnDown = false;

	private int m_nOldMute = 0;
	private int m_nOldVolume = 0;
	private int m_nMute = 0;
	private int m_nVolume = 0;

	/**
	 * Number of consecutive one-second ticks with no volume change and no control held; at 3 the
	 * panel hides.
	 */
	private int m_nCount = 0;

	/**
	 * Local to m_VolumeHandler, so these values may repeat mHandler's ids without clashing.
	 */
	private final int SEND_VOLUME_MSG = 1;
	private final int SAMPLE_DATA_CHANGE_MSG = 2;

	private Handler m_VolumeHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ){
			switch(msg.what){
				case SEND_VOLUME_MSG:{
					int nVolume = msg.arg1;

					updateVolumeBar(nVolume);

					break;
				}

				case SAMPLE_DATA_CHANGE_MSG:

					// Worked case: after a change at t, ticks at t+1, t+2 and t+3 s see no change
					// and no touch, m_nCount goes 1, 2, 3, and the third tick hides the panel. Any
					// change or held control resets the count to 0.
					if (m_nVolume != m_nOldVolume) {
						m_nCount = 0;
					}
					else {
						if (m_bVolSeekBarTouch || m_bVolAddBtnDown || m_bVolSubBtnDown || m_bVolMuteBtnDown) {
							m_nCount = 0;
						}
						else {
							m_nCount++;
						}
					}

					m_nOldVolume = m_nVolume;

					// hide the volume panel after three idle ticks
					if (m_nCount < 3) {
						m_volumeLayout.setVisibility(View.VISIBLE);
						m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
					}
					else {
						m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
						m_volumeLayout.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}
	};

	public void initVolumeLayout() {
		m_volTextView = (TextView) this.findViewById(R.id.vol_value);
		m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);

		// Touching the outer area beeps, stops the countdown and hides the panel at once.
		// Returning true consumes the touch so it does not reach the views beneath.
		m_Layout1.setOnTouchListener(new View.OnTouchListener() {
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
		m_Layout2.setOnTouchListener(new View.OnTouchListener() {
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
		// Consumes touches on the middle area so taps between the controls neither hide the panel
		// nor pass through.
		m_Layout3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}

				return true;
			}
		});

		m_volMuteBtn = (ImageButton) this.findViewById(R.id.vol_mute_btn);
		m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_DOWN only beeps and marks the button as held. ACTION_UP sends command
				// 0x06 with the current m_nMute; the icon changes only when onMuteChange reports
				// the unit's new state.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_bVolMuteBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolMuteBtnDown = false;
					byte[] setMuteData = new byte[] {0x06, (byte)(m_nMute & 0xff)};
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(setMuteData);
					}

					m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
					m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
				}

				return true;
			}
		});

		m_volAddBtn = (ImageButton) this.findViewById(R.id.vol_add_btn);
		m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_BluetoothManager.sendBeeVoice();
					m_lAddBtnDownTime = System.currentTimeMillis();
					m_bVolAddBtnDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_bVolAddBtnDown = false;

					// A tap under 400 ms raises the volume by one, capped at volMax; a longer hold
					// changes nothing. Example: down at 0 ms, up at 250 ms gives +1, while up at
					// 600 ms leaves the level alone. Both cases save and restart the countdown.
					if (System.currentTimeMillis() - m_lAddBtnDownTime < 400) {
						m_nVolume++;

						if (m_nVolume > ap.audioAp.volMax) {
							m_nVolume = ap.audioAp.volMax;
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

		m_volSubBtn = (ImageButton) this.findViewById(R.id.vol_sub_btn);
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

					// Mirrors the plus button: a tap under 400 ms lowers the volume by one with a
					// floor of 0, so 0 stays 0.
					if (System.currentTimeMillis() - m_lSubBtnDownTime < 400) {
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

		m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		// The seek bar range matches the device's maximum, so a progress value can be sent as the
		// volume byte unchanged.
		m_volSeekBar.setMax(ap.audioAp.volMax);

		m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
			{
				// Only drags started by the user send command 0x07. setProgress calls from
				// updateVolumeBar and onVolumeChange happen with the flag false, so they do not
				// echo the value back to the unit.
				if (m_bVolSeekBarTouch)
				{
					m_nVolume = arg1;
					m_BluetoothManager.SendVibate();
					byte[] setVolumeData = new byte[] {0x07, (byte)(m_nVolume & 0xff)};
					if (m_BluetoothManager != null) {
						m_BluetoothManager.write_with_crc(setVolumeData);
					}

					MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
					updateVolumeMute( );
				}
			}


			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				m_bVolSeekBarTouch = true;
				m_BluetoothManager.sendBeeVoice();
			}


			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				m_bVolSeekBarTouch = false;
			}

		});

		// Loads the saved mute and volume before the first draw, so the panel opens with the last
		// known values.
		this.readVolumeMute();
		updateVolumeMute();

	}

	public void updateVolumeMute(){
		if(m_nMute == 1){
			m_volMuteBtn.setImageResource(R.drawable.vol_mute_icon);
		}else {
			m_volMuteBtn.setImageResource(R.drawable.vol_icon);
		}
		m_volSeekBar.setProgress(m_nVolume);
		// While muted the number is blank and only the mute icon shows the state.
		m_volTextView.setText(m_nMute==1?"":(m_nVolume +""));
	}

	public void readVolumeMute(){
		m_nMute = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,
				"mute.value",
				0);
		m_nVolume = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,
				"volume.value",
				0);
	}

	/**
	 * Sends the level to the unit and redraws the panel. setProgress here does not resend, because
	 * m_bVolSeekBarTouch is false outside a drag.
	 */
	public void updateVolumeBar(int nVolume) {
		byte[] setVolumeData = new byte[] {0x07, (byte)(nVolume & 0xff)};
		if (m_BluetoothManager != null) {
			m_BluetoothManager.write_with_crc(setVolumeData);
		}

		m_volSeekBar.setProgress(nVolume);
		m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
		m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
	}

	@Override
	public void onMuteChange(byte nMute) {
		// Stored even in the background, so the next volume redraw uses the current mute state;
		// icons change only while this screen is in front.
		m_nMute = nMute & 0xff;

		if (m_bIsMyUI) {
			m_volMuteBtn.setImageResource(m_nMute == 1 ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
			m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");

		}
	}

	/**
	 * A reported volume opens the panel and restarts the one-second countdown; the progress update
	 * does not echo back to the unit.
	 */
	@Override
	public void onVolumeChange(byte nVolume) {
		if (m_bIsMyUI) {
			this.openVolumeLayout();
			m_nVolume = 	nVolume & 0xff;

			m_volSeekBar.setProgress(m_nVolume);
			m_volTextView.setText(m_nMute == 1 ? "" : m_nVolume + "");
			m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
			m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
		}
	}

	public void openVolumeLayout() {
		if(m_volumeLayout.getVisibility() == View.INVISIBLE ) {
			m_volumeLayout.setVisibility(View.VISIBLE);
		}
	}
private ImageView m_pageIndicateImageViews;
private List<ViewGroup> viewGroupList = new ArrayList();
	LinearLayout btnParentLayout;
	private boolean m_bDisplayWelcomeView = false;
	/**
	 * Replaces the button area with the animated welcome image and sets the flag the dis_shake
	 * branch checks before adding it again.
	 */
	public void addWelcomeView(){
		btnParentLayout.removeAllViews();
		View view = getLayoutInflater().inflate(R.layout.welcome, null);


		ImageView imageView = view.findViewById(R.id.imageView_welcome);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.welcome);
		imageView.startAnimation(animation);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		btnParentLayout.addView(view);

		m_bDisplayWelcomeView = true;
	}
	/**
	 * Reads the eight bits of msg[1] as separate audio options, each saved under its own key, so
	 * msg must hold at least 3 bytes; msg[0] is not read.
	 */
	@Override
	public void onSetupFunctionModuleChange(byte[] msg) {

		int nTrebleBass = msg[1] & 0x01;
		MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.treblebass", nTrebleBass);

		int nZone = ((msg[1] & 0x02) >> 1);
		MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.zone", nZone);

		int nEQ = ((msg[1] & 0x04) >> 2);
		MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.eq", nEQ);

		int nFABA = ((msg[1] & 0x08) >> 3);
		MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.faba", nFABA);

		int nLOUD = ((msg[1] & 0x10) >> 4);
		MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.loud", nLOUD);

		int nGAIN = ((msg[1] & 0x20) >> 5);
		MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.gain", nGAIN);

		int nAlignment = ((msg[1] & 0x40) >> 6);
		MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.alignment", nAlignment);

		int nCross = ((msg[1] & 0x80) >> 7);
		MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.cross", nCross);

		Log.d("MainActivity", "nTrebleBass = " + nTrebleBass + ",nZone = " + nZone +
				"" + nEQ + "" + nFABA + "" + nLOUD + ", nGAIN = " + nGAIN + ", nAlignment = " + nAlignment +
				", nCross = " + nCross);

		// The number of set bits selects the setup type: 3 to 6 are saved as is, any other count
		// as 2. Example: msg[1] = 0x0B sets bits 0, 1 and 3, so the sum is 3 and type 3 is saved.
		switch (nTrebleBass + nZone + nEQ + nFABA + nLOUD + nGAIN + nAlignment + nCross) {
			case 3:
				MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.type", 3);
				break;
			case 4:
				MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.type", 4);

				break;
			case 5:
				MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.type", 5);
				break;
			case 6:
				MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.type", 6);
				break;
			default:
				MyUtils.WriteValueToSaveFile(MainActivity.this.context, "audio.setup.type", 2);

				break;
		}

		int nRGB = (msg[2] & 0x01);
		int nWallpaper = ((msg[2] & 0x02) >> 1);

		int nWallpaper1_2 = ((msg[2] & 0x04) >> 2);

		// The low three bits of msg[2] select 17, 18 or 19. Example: msg[2] = 0x03 gives RGB 1,
		// wallpaper 1 and the third bit 0, which saves 18; any combination not listed saves 17.
		if (nRGB == 1 && nWallpaper == 0 && nWallpaper1_2 == 0) {
			MyUtils.WriteValueToSaveFile(MainActivity.this.context, "global.setup.type", 17);
		}
		else if (nRGB == 1 && nWallpaper == 1 && nWallpaper1_2 == 0) {
			MyUtils.WriteValueToSaveFile(MainActivity.this.context, "global.setup.type", 18);
		}
		else if (nRGB == 1 && nWallpaper == 1 && nWallpaper1_2 == 1) {
			MyUtils.WriteValueToSaveFile(MainActivity.this.context, "global.setup.type", 19);
		}
		else {
			MyUtils.WriteValueToSaveFile(MainActivity.this.context, "global.setup.type", 17);
		}


		Log.d("MainActivity", ",nRGB = " + nRGB + ",nWallpaper = " + nWallpaper +
				"" + nWallpaper1_2);
	}

	/**
	 * Decodes capability bits from msg[1] to msg[3], so msg must hold at least 4 bytes. Example:
	 * msg[1] = 0x45 sets bits 0, 2 and 6, which turns on the radio, USB and BT music flags.
	 */
	@Override
	public void onDevFunctionModuleChange(byte[] msg) {
			int nRadio = (msg[1] & 0x01);
			int nDisc = (msg[1] & 0x02) >> 1;
			int nUsb = (msg[1] & 0x04) >> 2;
			int sdUsed = (msg[1] & 0x08) >> 3;
			int nCard = (msg[1] & 0x10) >> 4;
			int nSdu = (msg[1] & 0x20) >> 5;

			int nBTMusic = ((msg[1] & 0x40) >> 6);
			int nAux = ((msg[1] & 0x80) >> 7);

			int nAVIn = (msg[2] & 0x01);
			int nAUXInF = (msg[2] & 0x02) >> 1;
			int nAUXInR = (msg[2] & 0x04) >> 2;
			int nSxm = (msg[2] & 0x08) >> 3;

			int nTMC = (msg[2] & 0x10) >> 4;
			int nAirplay_ABSD = (msg[2] & 0x20) >> 5;
			int nTPMS = (msg[2] & 0x40) >> 6;
			int nDVR = (msg[2] & 0x80) >> 7;
			// msg[3]
			int nSetup = (msg[3] & 0x02) >> 1;
			int nAux1Used = (msg[3] & 0x04) >> 2;
			int nAux2Used = (msg[3] & 0x08) >> 3;
			int nSxmSimpleUsed = (msg[3] & 0x10) >> 4;
			int nGps = (msg[3] & 0x01);

			isRadioBtnValid = nRadio == 1 ? true : false;
			isUsbBtnValid = nUsb == 1 ? true : false;
			isBtMusicBtnValid = nBTMusic == 1 ? true : false;
			isCdBtnValid = nDisc == 1 ? true : false;
			// Some buttons stand for several bits: the SD slot appears if any of three bits is
			// set, and the aux and AV buttons each combine one bit from each of msg[1] to msg[3]
			// or from msg[2] and msg[3].
			isSdCardBtnValid = (sdUsed == 1 || nCard == 1 || nSdu == 1) ? true : false;
			isSdUsed = sdUsed == 1 ? true : false;
			isCardUsed = nCard == 1 ? true : false;
			isAuxInBtnValid = (nAux == 1 || nAUXInF == 1 || nAux1Used == 1) ? true : false;
			isAvIn1Used = nAUXInF == 1 ? true : false;
			isAuxInFUsed = nAux1Used == 1 ? true : false;
			isAvInBtnValid = (nAVIn == 1 || nAUXInR == 1 || nAux2Used == 1) ? true : false;
			isAvIn2Used = nAUXInR == 1 ? true : false;
			isAuxInRUsed = nAux2Used == 1 ? true : false;
			isSxmBtnValid = (nSxm == 1 || nSxmSimpleUsed == 1) ? true : false;
			isSxmSimpleUsed = nSxmSimpleUsed == 1 ? true : false;
				isGpsBtnValid = nGps == 1 ? true : false;
				isSettingBtnValid = nSetup == 1 ? true : false;

			// Copied into AppGlobal so the source screens opened by switchMode can read which
			// variants exist.
			AppGlobal.m_Aux_Used = nAux;

			AppGlobal.m_AuxIn1_Used = nAux1Used;
			AppGlobal.m_AVIn_Used = nAVIn;
			AppGlobal.m_AuxIn2_Used = nAux2Used;
			AppGlobal.m_SxmSimple_Used = nSxmSimpleUsed;

			Log.d("MainActivity", "nRadio = " + isRadioBtnValid + ",nDisc = " + isCdBtnValid +
					",nUsb = " + isUsbBtnValid + ",sdUsed = " + isSdCardBtnValid + ",nBTMusic = " + isBtMusicBtnValid +
					"" + isAuxInBtnValid + ",avUsed = " + isAvInBtnValid + "" + isSxmBtnValid +
					",nGps = " + isGpsBtnValid + ",nSetup = " + isSettingBtnValid);
			// Only the radio bit decides between the button grid and the standby view; a report
			// without it shows the welcome view whatever else is set.
			if(isRadioBtnValid){
				currentHomeType = HOME_TYPE_BUTTON;
			}
			else{
				currentHomeType = HOME_TYPE_STANDBY;
			}
		updateButton();

	}
	/**
	 * Counts the valid flags and picks a layout with that many slots. 4 to 8 fit one page, while 9
	 * and 10 add a second page with 1 or 2 slots. Counts 0 to 3 match no case and build an empty
	 * pager.
	 */
	public void addButtonView(){

			Log.d(TAG,"addButtonView");
			ImageButton btn;
			int addButtonCount = 0;

			if (isRadioBtnValid){
				addButtonCount++;
			}
			if (isUsbBtnValid){
				addButtonCount++;
			}
			if (isBtMusicBtnValid){
				addButtonCount++;
			}
			if (isCdBtnValid){
				addButtonCount++;
			}
			if (isSdCardBtnValid){
				addButtonCount++;
			}
			if (isAuxInBtnValid){
				addButtonCount++;
			}
			if (isAvInBtnValid){
				addButtonCount++;
			}
			if (isSxmBtnValid){
				addButtonCount++;
			}
			if (isGpsBtnValid){
				addButtonCount++;
			}
			if (isSettingBtnValid){
				addButtonCount++;
			}
			// Pages from an earlier build are dropped, and the adapter created below shows only
			// the pages added here.
			viewGroupList.clear();
			ViewPager viewPager;
			View view1;
			View view2 = null;
			switch (addButtonCount){
				case  4:
					view1 = LayoutInflater.from(context).inflate(R.layout.home_select_4,null);
					viewGroupList.add((ViewGroup) view1);
					btn = view1.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_2);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_3);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_4);
					availableBtn.add(btn);
					addAvailableButton();
					break;
				case  5:
					view1 = LayoutInflater.from(context).inflate(R.layout.home_select_5, null);
					viewGroupList.add((ViewGroup) view1);
					btn = view1.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_2);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_3);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_4);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_5);
					availableBtn.add(btn);
					addAvailableButton();

				break;
				case  6:
					view1 = LayoutInflater.from(context).inflate(R.layout.home_select_6, null);
					viewGroupList.add((ViewGroup) view1);
					btn = view1.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_2);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_3);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_4);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_5);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_6);
					availableBtn.add(btn);
					addAvailableButton();
				break;
				case  7:
					view1 = LayoutInflater.from(context).inflate(R.layout.home_select_7, null);
					viewGroupList.add((ViewGroup) view1);
					btn = view1.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_2);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_3);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_4);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_5);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_6);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_7);
					availableBtn.add(btn);
					addAvailableButton();
					break;
				case  8:
					view1 = LayoutInflater.from(context).inflate(R.layout.home_select_8, null);
					viewGroupList.add((ViewGroup) view1);
					btn = view1.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_2);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_3);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_4);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_5);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_6);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_7);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_8);
					availableBtn.add(btn);
					addAvailableButton();
					break;
				// Example: 9 flags give the 8-slot page plus the 1-slot page, so availableBtn
				// holds 9 slots for addAvailableButton.
				case  9:
					view1 = LayoutInflater.from(context).inflate(R.layout.home_select_8, null);
					viewGroupList.add((ViewGroup) view1);
					btn = view1.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_2);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_3);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_4);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_5);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_6);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_7);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_8);
					availableBtn.add(btn);
					view2 = LayoutInflater.from(context).inflate(R.layout.home_select_1,null);
					viewGroupList.add((ViewGroup) view2);
					btn = view2.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					addAvailableButton();
					break;
				case  10:
					view1 = LayoutInflater.from(context).inflate(R.layout.home_select_8, null);
					viewGroupList.add((ViewGroup) view1);
					btn = view1.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_2);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_3);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_4);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_5);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_6);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_7);
					availableBtn.add(btn);
					btn = view1.findViewById(R.id.home_select_btn_8);
					availableBtn.add(btn);
					view2 = LayoutInflater.from(context).inflate(R.layout.home_select_2,null);
					viewGroupList.add((ViewGroup) view2);
					btn = view2.findViewById(R.id.home_select_btn_1);
					availableBtn.add(btn);
					btn = view2.findViewById(R.id.home_select_btn_2);
					availableBtn.add(btn);
					addAvailableButton();
					break;
				default:
					Log.d(TAG,"No Match Main View");
					break;
			}
			View pageIndicator = getLayoutInflater().inflate(R.layout.home_viewpager,null);
			viewPager = pageIndicator.findViewById(R.id.home_btn_viewpager);
			PagerAdapter pagerAdapter = new MyViewPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
			m_pageIndicateImageViews = pageIndicator.findViewById(R.id.home_btn_index_imv);
			// A second page exists only when view2 was inflated, so the page indicator and its
			// listener are used only for 9 or 10 buttons.
			if(view2!=null){
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());
				m_pageIndicateImageViews.setVisibility(View.VISIBLE);
			}else{
				m_pageIndicateImageViews.setVisibility(View.INVISIBLE);
			}

			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			btnParentLayout.removeAllViews();
			btnParentLayout.addView(pageIndicator);
			// New buttons are enabled by default, so the saved insert states are re-applied to dim
			// any missing media.
			updateDeviceState();
	}

	/**
	 * Serves the pages already built in viewGroupList, adding or removing the same object, so
	 * isViewFromObject can compare by identity.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) { // 销毁一个页卡
			Log.d(TAG, "destroyItem");
			((ViewPager) container).removeView(viewGroupList.get(position)); // 删除集合的的view
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return viewGroupList.size(); // 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View container, int position) { // 创建一个页卡

			((ViewPager) container).addView(viewGroupList.get(position)); // 插入集合中的view
			return viewGroupList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;  // 相等需要返回 true
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	/**
	 * Only pages 0 and 1 exist, so the two indicator images cover every page addButtonView can
	 * build.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int pos) { // 新的页卡被选中
			Log.d(TAG, "onPageSelected = " + pos);
			m_nCurrentSelectedPage = pos;
			if (m_nCurrentSelectedPage == 0) {
				m_pageIndicateImageViews.setImageResource(R.drawable.first_group_index);

			}else if(m_nCurrentSelectedPage == 1){
				m_pageIndicateImageViews.setImageResource(R.drawable.second_group_index);
			}
		}
	}

	private int m_nCurrentSelectedPage = 0;

	public View.OnClickListener m_OnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Each source tap beeps and sends command 0x04 with the source number. These are the
			// same 1 to 8 numbers that AnimationFocusMode and switchMode use.
			switch (v.getId()) {
				case radioBtnId:
					m_BluetoothManager.sendBeeVoice();
					byte[] radioData = new byte[] {0x04, 0x01};
					m_BluetoothManager.write_with_crc(radioData);
					break;
				case usbBtnId:
					m_BluetoothManager.sendBeeVoice();
					byte[] usbData = new byte[] {0x04, 0x03};
					m_BluetoothManager.write_with_crc(usbData);
					break;
				case btMusicBtnId: {
					m_BluetoothManager.sendBeeVoice();
					byte[] numKeyData = new byte[]{0x04, 0x05};
					m_BluetoothManager.write_with_crc(numKeyData);
					break;
				}
				case cdBtnId: {
					m_BluetoothManager.sendBeeVoice();
					byte[] cmdData = new byte[] {0x04, 0x02};
					m_BluetoothManager.write_with_crc(cmdData);
					break;
				}
				case sdCardBtnId: {
					m_BluetoothManager.sendBeeVoice();
					byte[] numKeyData = new byte[]{0x04, 0x04};
					m_BluetoothManager.write_with_crc(numKeyData);
					break;
				}
				case auxInBtnId: {
					m_BluetoothManager.sendBeeVoice();
					byte[] numKeyData = new byte[]{0x04, 0x06};
					m_BluetoothManager.write_with_crc(numKeyData);
					break;
				}
				case avInBtnId: {
					m_BluetoothManager.sendBeeVoice();
					byte[] numKeyData = new byte[]{0x04, 0x07};
					m_BluetoothManager.write_with_crc(numKeyData);
					break;
				}
				case sxmBtnId: {
					m_BluetoothManager.sendBeeVoice();
					byte[] numKeyData = new byte[]{0x04, 0x08};
					m_BluetoothManager.write_with_crc(numKeyData);
					break;
				}
				case gpsBtnId: {
					m_BluetoothManager.sendBeeVoice();
					callMap();
					break;
				}
				case settingBtnId: {
					m_BluetoothManager.sendBeeVoice();
					// 0xA1 is 161, the mode switchMode answers by opening SettingActivity.
					byte[] cmdData = new byte[] {0x04, (byte) 0xA1};
					m_BluetoothManager.write_with_crc(cmdData);
					break;
				}
				default: {

				}
			}
		}
	};

	/**
	 * Each valid flag takes the front slot and removes it, in a fixed order: radio, CD, USB, SD,
	 * BT music, aux, AV, SXM, GPS, settings. This order decides button positions. The same flags
	 * that sized the pool consume it, so it ends empty.
	 */
	private void addAvailableButton(){

		if (isRadioBtnValid){
			m_radioBtn = availableBtn.get(0);
			m_radioBtn.setImageResource(R.drawable.main_radio_icon);
			m_radioBtn.setId(radioBtnId);
			m_radioBtn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isCdBtnValid){
			m_cdBtn = availableBtn.get(0);
			m_cdBtn.setImageResource(R.drawable.main_cd_icon);
			m_cdBtn.setId(cdBtnId);
			m_cdBtn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isUsbBtnValid){
			m_usbBtn = availableBtn.get(0);
			m_usbBtn.setImageResource(R.drawable.main_usb_icon);
			m_usbBtn.setId(usbBtnId);
			m_usbBtn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isSdCardBtnValid){
			m_sdCardBtn = availableBtn.get(0);
			// The SD, aux and AV slots choose their icon from which underlying bit was set. For
			// the SD slot all three branches use the same image.
			if(isSdUsed){
				m_sdCardBtn.setImageResource(R.drawable.main_sdcard_icon);
			}else if(isCardUsed){
				m_sdCardBtn.setImageResource(R.drawable.main_sdcard_icon);
			}else{
				m_sdCardBtn.setImageResource(R.drawable.main_sdcard_icon);
			}
			m_sdCardBtn.setId(sdCardBtnId);
			m_sdCardBtn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isBtMusicBtnValid){
			m_btMusicBtn = availableBtn.get(0);
			m_btMusicBtn.setImageResource(R.drawable.main_btmusic_icon);
			m_btMusicBtn.setId(btMusicBtnId);
			m_btMusicBtn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isAuxInBtnValid){
			m_auxInBtn = availableBtn.get(0);
			if(isAvIn1Used){
				m_auxInBtn.setImageResource(R.drawable.main_auxin_icon);
			}else if(isAuxInFUsed){
				m_auxInBtn.setImageResource(R.drawable.main_auxinf_icon);
			}else{
				m_auxInBtn.setImageResource(R.drawable.main_auxin_icon);
			}
			m_auxInBtn.setId(auxInBtnId);
			m_auxInBtn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isAvInBtnValid){
			m_avInBtn = availableBtn.get(0);
			if(isAvIn2Used){
				m_avInBtn.setImageResource(R.drawable.main_avin_icon);
			}else if(isAuxInRUsed){
				m_avInBtn.setImageResource(R.drawable.main_auxinr_icon);
			}else{
				m_avInBtn.setImageResource(R.drawable.main_avin_icon);
			}
			m_avInBtn.setId(avInBtnId);
			m_avInBtn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isSxmBtnValid){
			m_sxmBtn = availableBtn.get(0);
			m_sxmBtn.setImageResource(R.drawable.main_sxm_icon);
			m_sxmBtn.setId(sxmBtnId);
			m_sxmBtn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isGpsBtnValid){
			ImageButton btn = availableBtn.get(0);
			btn.setImageResource(R.drawable.main_gps_icon);
			btn.setId(gpsBtnId);
			btn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
		if (isSettingBtnValid){
			ImageButton btn = availableBtn.get(0);
			btn.setImageResource(R.drawable.main_setup_icon);
			btn.setId(settingBtnId);
			btn.setOnClickListener(m_OnClickListener);
			availableBtn.remove(0);
		}
	}

	/**
	 * Writes the same two-byte value to all 18 stored radio text entries (three bands of six
	 * channels) and an empty array to the saved-address key. It runs on disconnect, on "bt.off"
	 * and in onDestroy.
	 */
	public void cleanPS_Ch_Memory(){
		byte[] writeData = new byte[]{'a', 0x00};
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm1.ps.channel_1.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm1.ps.channel_2.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm1.ps.channel_3.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm1.ps.channel_4.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm1.ps.channel_5.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm1.ps.channel_6.msg", writeData);

		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm2.ps.channel_1.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm2.ps.channel_2.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm2.ps.channel_3.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm2.ps.channel_4.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm2.ps.channel_5.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm2.ps.channel_6.msg", writeData);

		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm3.ps.channel_1.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm3.ps.channel_2.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm3.ps.channel_3.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm3.ps.channel_4.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm3.ps.channel_5.msg", writeData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.fm3.ps.channel_6.msg", writeData);

		byte[] emptyData =new byte[]{};
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.address.save.msg", emptyData);
		MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.address.save.msg", emptyData);
	}

	/**
	 * Wraps a VIEW intent in a chooser and starts it only if some app resolves the plain intent,
	 * so nothing is launched when none can.
	 */
	private void callMap() {
		Uri location = Uri.parse("");
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
		Intent intent = Intent.createChooser(mapIntent, "Pick a Map application");

		if (mapIntent.resolveActivity(getPackageManager())!=null) {
			startActivity(intent);
		}
	}

	/**
	 * Returns null when the package lookup fails; initActivity then shows the text "null".
	 */
	private String getVersionInfo() {
		String versionName = null;
		PackageManager packageManager = this.getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Asks the adapter for the overall A2DP state, not for a specific device, so any connected
	 * A2DP device counts.
	 */
	private boolean isConnectA2DP() {
		int status = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
		return (status == BluetoothAdapter.STATE_CONNECTED);
	}


	private static String[] PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
	};

	/**
	 * Requests only the permissions not yet granted, using request code 1; when all are granted,
	 * no dialog is shown.
	 */
	private void checkAndRequestPermissions(){
		Log.d("PW debug","bingo");
		int permissionRequestCode = 1;
		List<String> permissionsToRequest = new ArrayList<>();
		for (String permission : PERMISSIONS) {
			Log.d("PW debug", permission);
			if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				Log.d("PW debug", permission + " not granted.");
				permissionsToRequest.add(permission);
			} else {
				Log.d("PW debug", permission + " granted.");
			}
		}
		if (!permissionsToRequest.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);
		}
	}

	@Override
	public void onSwitchModeChange(int mode) {

	}
}
