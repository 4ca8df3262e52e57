/*
 * Robolectric tests that take the AUX, AV and SXM source screens through the head unit held in
 * app.unit. Each test starts the app connected and clicks a source view on the main screen. It
 * then checks what the screen shows for frames the unit sends and what its taps send, and leaves
 * back to the main screen. SCREENS drives the loops, and open() and exit() are the shared way in
 * and out; each test clicks the next source on the MainActivity that exit() or waitFor returns.
 * The functionModule set in setUp decides which inputs the unit reports, so tests that need others
 * replace it before startConnected.
 */
package com.dorrabex;

import static com.dorrabex.HostedApp.shown;
import static com.dorrabex.HostedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.dorrabex.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuxAvSxmTest {
	/**
	 * One row per source screen: the main screen's view id to click, the activity class expected,
	 * its quit button id and its settings icon id. AUX and AV share the aux_ ids. Entries are cast
	 * where they are used, so a wrong type in a row fails only when a test reaches it.
	 */
	private static final Object[][] SCREENS = {{6, AuxInActivity.class, R.id.aux_quit_btn, R.id.aux_setting_icon},
			{7, AvInActivity.class, R.id.aux_quit_btn, R.id.aux_setting_icon},
			{8, SxmSimpleActivity.class, R.id.sxm_quit_btn, R.id.sxm_setting_icon}};
	private HostedApp app;

	@Before
	public void setUp() throws Exception {
		app = new HostedApp();
		app.unit.functionModule = new int[] {0x81, 0x09, 0x02}; // radio, AUX; AV, SXM; setup
	}

	@SuppressWarnings("unchecked")
	private Activity open(MainActivity main, Object[] screen) {
		// The ids 6, 7 and 8 are main-view numbers; the last test clicks view 8 the same way.
		main.findViewById((Integer) screen[0]).performClick();
		return app.waitFor((Class<? extends Activity>) screen[1]);
	}

	private MainActivity exit(Activity screen, int quitId) {
		Phone.tap(screen.findViewById(quitId));
		// Every exit, by this button or by Back as in the last test, must send 0x03, 0x38.
		assertTrue(app.sent(0x03, 0x38));
		return app.waitFor(MainActivity.class);
	}

	/**
	 * With setUp's modules, AUX and AV show their own titles in the same aux_title view, while SXM
	 * has separate title and warning views.
	 */
	@Test
	public void titlesFollowTheInputsTheUnitReports() {
		MainActivity main = app.startConnected();
		Activity aux = open(main, SCREENS[0]);
		assertEquals(aux.getString(R.string.auxin_title), text(aux, R.id.menu_title));
		assertEquals(aux.getString(R.string.auxin), text(aux, R.id.aux_title));
		main = exit(aux, R.id.aux_quit_btn);
		Activity av = open(main, SCREENS[1]);
		assertEquals(av.getString(R.string.avin_title), text(av, R.id.menu_title));
		assertEquals(av.getString(R.string.avin), text(av, R.id.aux_title));
		main = exit(av, R.id.aux_quit_btn);
		Activity sxm = open(main, SCREENS[2]);
		assertEquals(sxm.getString(R.string.sxm), text(sxm, R.id.sxm_title));
		assertEquals(sxm.getString(R.string.sxm_simple_warning), text(sxm, R.id.sxm_warning));
	}

	@Test
	public void auxInput1AndAuxInput2Titles() throws Exception {
		// Only the modules differ from the test above, so the AUX 1 and AUX 2 titles follow what
		// the unit reports, not the screen class.
		app.unit.functionModule = new int[] {0x01, 0x00, 0x0E}; // radio; setup, AUX 1, AUX 2
		MainActivity main = app.startConnected();
		Activity aux = open(main, SCREENS[0]);
		assertEquals(aux.getString(R.string.auxin_1_title), text(aux, R.id.menu_title));
		assertEquals(aux.getString(R.string.auxin_1), text(aux, R.id.aux_title));
		main = exit(aux, R.id.aux_quit_btn);
		Activity av = open(main, SCREENS[1]);
		assertEquals(av.getString(R.string.auxin_2_title), text(av, R.id.menu_title));
		assertEquals(av.getString(R.string.auxin_2), text(av, R.id.aux_title));
	}

	@Test
	public void statusIconsAndTrafficTextsReplacingTheTitle() throws Exception {
		MainActivity main = app.startConnected();
		app.send(0x21, 3); // a subwoofer volume: the icon shows as the screens open
		for (Object[] s : SCREENS) {
			Activity screen = open(main, s);
			// Frame 0x21 was sent before any screen opened, so each screen must show the subwoofer
			// icon from state it finds when it is created.
			assertTrue(shown(screen, R.id.radio_sub_flag));
			app.send(0x24, 1);
			app.send(0x5B, 0x3C); // EON, AF, TA, TP
			assertTrue(shown(screen, R.id.radio_loud_flag));
			assertTrue(shown(screen, R.id.radio_eon_flag));
			assertTrue(shown(screen, R.id.radio_af_flag));
			assertTrue(shown(screen, R.id.radio_ta_flag));
			assertTrue(shown(screen, R.id.radio_tp_flag));
			app.send(0x13, 2);
			assertEquals(R.drawable.classic, HostedApp.drawableOf(screen.findViewById(R.id.eq_status)));
			app.send(0x5B, 0x02); // TA being broadcast
			// While 0x5B reports a traffic broadcast, the title row is hidden and the traffic text
			// takes its place; 0x5B, 0x00 brings the title back.
			assertFalse(shown(screen, R.id.title_layout));
			assertEquals(screen.getString(R.string.ta_traffic), text(screen, R.id.radio_ta_broadcast_txtviedw));
			app.send(0x5B, 0x00);
			app.send(0x24, 0);
			assertTrue(shown(screen, R.id.title_layout));
			assertFalse(shown(screen, R.id.radio_loud_flag));
			main = exit(screen, (Integer) s[2]);
		}
	}

	@Test
	public void volumePanelShowsTheUnitsVolumeAndSendsChanges() throws Exception {
		MainActivity main = app.startConnected();
		for (Object[] s : SCREENS) {
			Activity screen = open(main, s);
			app.send(0x0A, 5); // the first volume after home only sets the starting value
			app.send(0x0A, 5);
			assertTrue(shown(screen, R.id.volume_layout_parent));
			assertEquals("5", text(screen, R.id.vol_value));
			Phone.tap(screen.findViewById(R.id.vol_add_btn));
			// The add button sends the shown volume plus one: 5 + 1 = 6.
			assertTrue(app.sent(0x07, 6));
			main = exit(screen, (Integer) s[2]);
		}
	}

	@Test
	public void settingsKeyOpensTheAudioScreenAndMainViewsOpenTheirSource() throws Exception {
		MainActivity main = app.startConnected();
		for (Object[] s : SCREENS) {
			Activity screen = open(main, s);
			Phone.tap(screen.findViewById((Integer) s[3]));
			// The settings icon sends 0x03, 0x34 and opens the EQ screen; quitting EQ comes back
			// to a screen of the source's class.
			assertTrue(app.sent(0x03, 0x34));
			AudioSettingEqActivity eq = app.waitFor(AudioSettingEqActivity.class);
			Phone.tap(eq.findViewById(R.id.setting_quit_btn));
			screen = app.waitFor(screen.getClass());
			// Frame 0x05 sets the main view: 1 opens the radio screen and 0 returns to the main
			// screen, which the next round clicks on.
			app.send(0x05, 1);
			app.waitFor(RadioActivity.class);
			app.send(0x05, 0);
			main = app.waitFor(MainActivity.class);
		}
	}

	@Test
	public void subViewsFromTheUnitOpenTheirAudioScreens() throws Exception {
		Object[][] views = {{0, AudioSettingEqActivity.class}, {1, AudioSettingFadBalActivity.class},
				{2, AudioSettingZoneBalanceActivity.class}, {3, AudioSettingTrebleBassActivity.class},
				{4, AudioSettingSubLoudActivity.class}, {6, AudioSettingGainActivity.class},
				{11, AudioSettingTimeAlignmentActivity.class}, {12, AudioSettingSpeakerActivity.class}};
		MainActivity main = app.startConnected();
		for (Object[] s : SCREENS) {
			Activity screen = open(main, s);
			for (Object[] view : views) {
				// Sub-view 12, the speaker screen, is tried only from the AUX screen; the AV and
				// SXM rounds skip it.
				if ((Integer) view[0] == 12 && s[1] != AuxInActivity.class) {
					continue;
				}
				app.unit.setSubView((Integer) view[0]);
				@SuppressWarnings("unchecked")
				Activity audio = app.waitFor((Class<? extends Activity>) view[1]);
				// Sub-view 254 must make the audio screen finish within 3 s. The 300 ms pass then
				// runs Screens.follow, which closes the finished screen so the source screen is in
				// front before the next sub-view.
				app.unit.setSubView(254);
				assertTrue(app.screens.until(audio::isFinishing, 3000));
				app.screens.pass(300);
			}
			app.send(0x05, 0);
			main = app.waitFor(MainActivity.class);
		}
	}

	@Test
	public void mainView8OpensSxmSimpleWhicheverSxmFlagIsSet() throws Exception {
		app.unit.functionModule = new int[] {0x45, 0x08, 0x02}; // radio, USB, BT music, SXM without the simple flag; setup
		MainActivity main = app.startConnected();
		main.findViewById(8).performClick();
		// The click sends 0x04, 0x08, and SxmSimpleActivity opens even though the modules lack the
		// simple flag; after the 0x02 frame that follows, it opens with the flag as well.
		assertTrue(app.sent(0x04, 0x08));
		app.waitFor(SxmSimpleActivity.class);
		app.send(0x05, 0);
		main = app.waitFor(MainActivity.class);
		app.send(0x02, 0x45, 0x00, 0x12); // the simple flag instead
		main.findViewById(8).performClick();
		SxmSimpleActivity sxm = app.waitFor(SxmSimpleActivity.class);
		app.send(0x05, 0x09); // a view the app has no screen for
		// the phone turns: the new screen's start hands off to view 9, which opens nothing
		Activity turned = app.screens.turn();
		// The recreated screen is a new instance, and Back on it must still send the quit button's
		// frame.
		assertTrue(turned instanceof SxmSimpleActivity && turned != sxm);
		turned.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(app.sent(0x03, 0x38));
	}
}
