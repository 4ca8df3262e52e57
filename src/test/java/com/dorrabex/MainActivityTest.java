/*
 * Robolectric tests for the main screen on a fresh HostedApp. They cover launch, connecting
 * through the device list, reconnecting from a saved address, the home buttons, media state frames
 * and the volume panel. Starting with Bluetooth off, back and a lost link are covered too. start
 * opens the main screen alone, and startConnected opens it already linked to the unit model.
 * Checks go either way: frames the app sent, or views after frames from the unit, with until
 * waiting for slow changes.
 */
package com.dorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrabex.datas.AppGlobal;
import com.dorrabex.host.Phone;
import com.dorrabex.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private HostedApp app;

	@Before
	public void setUp() throws Exception {
		// A new HostedApp each test, so toasts aside, unit state and received frames start empty.
		app = new HostedApp();
	}

	@Test
	public void startsFromLauncherAndShowsWelcomeView() {
		MainActivity main = app.start();
		View welcome = main.findViewById(R.id.imageView_welcome);
		assertNotNull(welcome);
		assertEquals(View.VISIBLE, welcome.getVisibility());
	}

	@Test
	public void connectButtonListsTheHeadUnitAndPickingItConnects() {
		// The unit is started before the app, so it is there to connect to when its entry in the
		// device list is clicked.
		app.unit.start();
		MainActivity main = app.start();
		Phone.tap(main.findViewById(R.id.bt_connect));
		DeviceListActivity list = app.waitFor(DeviceListActivity.class);
		android.widget.ListView paired = list.findViewById(R.id.paired_devices);
		paired.performItemClick(paired.getChildAt(0), 0, 0);
		app.waitFor(MainActivity.class);

		// The toast, the saved address and the connected icon may come late, so each gets its own
		// time limit. The first frame sent after connecting is 0x01, 0x01, 0x01.
		assertTrue(app.screens.until(() -> ShadowToast.showedToast("Connected to " + Phone.HEAD_UNIT_NAME), 3000));
		assertEquals(Phone.HEAD_UNIT_ADDRESS, MyUtils.ReadSaveStringValue(main, AppGlobal.SAVE_PATH,
				AppGlobal.CONNECTED_DEV_ADDRESS, ""));
		assertTrue(app.screens.until(() -> HostedApp.drawableOf(main.findViewById(R.id.bt_connect)) == R.drawable.status_connected, 8000));
		assertTrue(app.sent(0x01, 0x01, 0x01));
	}

	@Test
	public void menuScanOpensTheDeviceListAndDiscoverableAsksAndroid() {
		MainActivity main = app.start();
		shadowOf(main).clickMenuItem(R.id.scan);
		app.waitFor(DeviceListActivity.class);
		// The device list is closed by hand to get back to the main screen before the next menu
		// item.
		app.front().finish();
		app.waitFor(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.discoverable);
		app.screens.follow();
		// The discoverable request must be the first system screen asked for.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, app.screens.systemScreens.get(0).getAction());
	}

	@Test
	public void reconnectsFromSavedAddressAndFocusFramesShakeTheSource() throws Exception {
		MainActivity main = app.startConnected();
		assertTrue(ShadowToast.showedToast("Connected to " + Phone.HEAD_UNIT_NAME));
		// Home buttons use ids 1 to 10, and 1 is the radio button; frame 0x07 with 1 starts an
		// animation on it.
		View radio = main.findViewById(1);
		assertEquals(null, radio.getAnimation());
		app.send(0x07, 1);
		assertNotNull(radio.getAnimation());
	}

	@Test
	public void everyHomeButtonOpensItsSourceScreenThroughTheUnit() throws Exception {
		app.unit.functionModule = new int[] {0xDF, 0x09, 0x02}; // all sources but GPS, and setup
		MainActivity main = app.startConnected();
		// Media frames 0x35, 0x36 and 0x37 with 1 enable buttons 4, 2 and 5 (disc, USB and SD);
		// without them the enabled check would fail.
		app.send(0x35, 1);
		app.send(0x36, 1);
		app.send(0x37, 1);
		// Each row holds the button id, the source byte sent after 0x04 and the screen that opens.
		// USB and SD share one player screen, and setup sends 0xA1.
		Object[][] buttons = {{1, 0x01, RadioActivity.class}, {4, 0x02, CdPlayActivity.class},
				{2, 0x03, UsbPlayActivity.class}, {5, 0x04, UsbPlayActivity.class}, {3, 0x05, StreamPlayActivity.class},
				{6, 0x06, AuxInActivity.class}, {7, 0x07, AvInActivity.class}, {8, 0x08, SxmSimpleActivity.class},
				{10, 0xA1, SettingActivity.class}};
		for (Object[] b : buttons) {
			View button = main.findViewById((Integer) b[0]);
			assertTrue("button " + b[0] + " enabled", button.isEnabled());
			button.performClick();
			assertTrue(app.sent(0x04, (Integer) b[1]));
			app.waitFor((Class<? extends android.app.Activity>) b[2]);
			// Frame 0x05 with 0 from the unit brings the app back to the main screen before the
			// next button.
			app.send(0x05, 0x00);
			app.waitFor(MainActivity.class);
		}
		// seven sources (radio, disc, USB, SD, BT music, AUX and setup): a button for each
		app.send(0x02, 0xCF, 0x00, 0x02);
		for (int id : new int[] {1, 4, 2, 5, 3, 6, 10}) {
			assertNotNull("button " + id, main.findViewById(id));
		}
		// Cleared so the sent check matches only the AUX click from the rebuilt button row.
		app.unit.received.clear();
		main.findViewById(6).performClick();
		assertTrue(app.sent(0x04, 0x06));
		app.waitFor(AuxInActivity.class);
	}

	@Test
	public void mediaStateFramesEnableAndDisableTheirButtons() throws Exception {
		app.unit.functionModule = new int[] {0x0F, 0x00, 0x02};
		MainActivity main = app.startConnected();
		// Each pair is a media frame and the button it controls: 1 enables it and 0 disables it
		// again.
		for (int[] state : new int[][] {{0x35, 4}, {0x36, 2}, {0x37, 5}}) {
			app.send(state[0], 1);
			assertTrue(main.findViewById(state[1]).isEnabled());
			app.send(state[0], 0);
			assertFalse(main.findViewById(state[1]).isEnabled());
		}
	}

	@Test
	public void volumePanelShowsTheUnitsVolumeAndSendsChanges() throws Exception {
		MainActivity main = app.startConnected();
		View panel = main.findViewById(R.id.volume_layout_parent);
		TextView value = main.findViewById(R.id.vol_value);
		// A volume frame shows the panel with the unit's value, and the steps start from 12: add
		// sends 13, sub sends 12.
		app.send(0x0A, 12);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("12", value.getText().toString());

		Phone.tap(main.findViewById(R.id.vol_add_btn));
		assertTrue(app.sent(0x07, 13));
		Phone.tap(main.findViewById(R.id.vol_sub_btn));
		assertTrue(app.sent(0x07, 12));
		SeekBar bar = main.findViewById(R.id.vol_seek_bar);
		// The listener is driven directly. The volume is only sent when tracking stops, carrying
		// the progress set in between: 25.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(25);
		listener.onStopTrackingTouch(bar);
		assertTrue(app.sent(0x07, 25));

		Phone.tap(main.findViewById(R.id.vol_mute_btn));
		assertTrue(app.sent(0x06, 0x00));
		// The mute icon may change late, so up to 2000 ms are allowed.
		assertTrue(app.screens.until(() -> HostedApp.drawableOf(main.findViewById(R.id.vol_mute_btn)) == R.drawable.vol_mute_icon, 2000));

		// The panel hides by itself when left alone, within 6000 ms.
		assertTrue(app.screens.until(() -> panel.getVisibility() == View.INVISIBLE, 6000));
	}

	@Test
	public void withBluetoothStillOffAtStartTheAppAsksToTurnItOnAndCloses() {
		org.robolectric.android.controller.ActivityController<MainActivity> controller =
				org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
		// the phone has not turned Bluetooth on when the app asked (Android 13 on refuses apps that ask)
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// The adapter is turned off after create but before start, so the check at start sees it
		// off.
		MainActivity main = controller.start().get();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backClosesTheProgram() {
		MainActivity main = app.start();
		// Back needs both down and up to close the main screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void lostLinkShowsDisconnectedAndTriesToReconnect() throws Exception {
		MainActivity main = app.startConnected();
		// Closing the link on the unit side must give the disconnected icon and the
		// lost-connection toast within 3000 ms.
		app.unit.closeLink();
		assertTrue(app.screens.until(() -> HostedApp.drawableOf(main.findViewById(R.id.bt_connect)) == R.drawable.status_disconnected, 3000));
		assertTrue(ShadowToast.showedToast("Device connection was lost"));
		int toasts = ShadowToast.shownToastCount();
		// the reconnect timer connects to the saved device again: each try ends in a toast
		assertTrue(app.screens.until(() -> ShadowToast.shownToastCount() > toasts + 1, 3000));
	}
}
