/*
 * Drives RadioActivity under Robolectric against HostedApp's simulated head unit. Each test feeds
 * C0 frames with app.send, taps views and checks with app.sent that the app sent the matching
 * command. It then lets app.screens.pass or until give the unit time to answer before reading the
 * views. The expected texts follow the unit's starting state: FM1 at 8750, shown as 87.50, and its
 * six FM presets. So the tests hold only while those defaults stay as they are.
 */
package com.dorrabex;

import static com.dorrabex.HostedApp.drawableOf;
import static com.dorrabex.HostedApp.shown;
import static com.dorrabex.HostedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.dorrabex.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {
	private HostedApp app;
	private RadioActivity radio;

	@Before
	public void setUp() throws Exception {
		app = new HostedApp();
		// The unit sends the PS name and radio text 1500 ms after it enters the radio view, so
		// passing 1800 ms lets every test start with both shown.
		radio = app.open(1, RadioActivity.class);
		app.screens.pass(1800); // the unit's RDS names arrive after the station
	}

	/**
	 * Maps preset number 1..6 to its button; any other n throws ArrayIndexOutOfBoundsException.
	 */
	private Button preset(int n) {
		int[] ids = {R.id.radio_preset_btn1, R.id.radio_preset_btn2, R.id.radio_preset_btn3,
				R.id.radio_preset_btn4, R.id.radio_preset_btn5, R.id.radio_preset_btn6};
		return radio.findViewById(ids[n - 1]);
	}

	@Test
	public void showsFmAndAmFrequencyBandAndTheCurrentPreset() throws Exception {
		// The unit starts on band 7 (fm1) at 8750 in 10 kHz steps, shown as 87.50 MHz; 8750 is
		// also preset 1, so that button is yellow and the rest white.
		assertEquals("87.50", text(radio, R.id.radio_freq));
		assertEquals("MHz", text(radio, R.id.radio_freq_unit));
		assertEquals(R.drawable.fm1, drawableOf(radio.findViewById(R.id.radio_band)));
		assertEquals(Color.YELLOW, preset(1).getCurrentTextColor());
		assertEquals(Color.WHITE, preset(2).getCurrentTextColor());

		// AM: 1008 kHz on mw1 (band 2) as preset 4, the presets as whole numbers
		app.send(0x5D, 0x13, 0x02, 0x5B, 0x02, 0xE7, 0x03, 0xF0, 0x03, 0x7C, 0x05, 0x42, 0x06);
		// Frequency frame 0x5C: low byte, high byte (0x03F0 = 1008), then the band in the low
		// nibble and the preset number in the high nibble, here 0x42.
		app.send(0x5C, 0xF0, 0x03, 0x02 | (4 << 4));
		assertEquals("1008", text(radio, R.id.radio_freq));
		assertEquals("kHz", text(radio, R.id.radio_freq_unit));
		assertEquals(R.drawable.mw1, drawableOf(radio.findViewById(R.id.radio_band)));
		assertEquals("531", preset(1).getText().toString());
		assertEquals("1602", preset(6).getText().toString());
		assertEquals(Color.YELLOW, preset(4).getCurrentTextColor());
		assertEquals(Color.WHITE, preset(1).getCurrentTextColor());
	}

	@Test
	public void presetsRecallByClickAndStoreByLongPress() throws Exception {
		// The FM presets 8750, 9010, 9810, 10010, 10610 and 10800 as the labels show them.
		String[] shown = {"87.50", "90.10", "98.10", "100.10", "106.10", "108.00"};
		for (int n = 1; n <= 6; n++) {
			assertEquals(shown[n - 1], preset(n).getText().toString());
			// Key 0x03 n recalls preset n; the unit answers with that frequency and n in the high
			// nibble, so the display and highlight are read only after the 300 ms pass.
			preset(n).performClick();
			assertTrue(app.sent(0x03, n));
			app.screens.pass(300);
			assertEquals(shown[n - 1], text(radio, R.id.radio_freq));
			assertEquals(Color.YELLOW, preset(n).getCurrentTextColor());
		}
		// After preset 6 the tuner sits at 10800; a step of 10 gives 10810, shown as 108.10.
		Phone.tap(radio.findViewById(R.id.radio_two_right_arrow));
		assertTrue(app.sent(0x03, 0x26));
		app.screens.pass(300);
		assertEquals("108.10", text(radio, R.id.radio_freq));
		// A long press sends key 0x0C, the store key for preset 2 (0x0B plus index 1); the unit
		// writes 10810 there and resends presets and frequency.
		preset(2).performLongClick();
		assertTrue(app.sent(0x03, 0x0C));
		app.screens.pass(300);
		assertEquals("108.10", preset(2).getText().toString());
		assertEquals(Color.YELLOW, preset(2).getCurrentTextColor());

		// PS names the unit sends for FM1's presets take the frequency's place
		app.send(0x61, 3, 'N', 'E', 'W', 'S');
		// The name is checked after this frequency frame: 0x2250 = 8784 on band 7 (fm1), with
		// preset number 0 in the high nibble.
		app.send(0x5C, 0x50, 0x22, 0x07);
		assertEquals("NEWS", preset(3).getText().toString());
	}

	@Test
	public void arrowsStepAndSeekAndTheBandButtonChangesBand() throws Exception {
		// Key 0x26 steps up and 0x27 steps down, by 10 on the FM bands (9 on the others), so 8750
		// goes to 8760 and back.
		Phone.tap(radio.findViewById(R.id.radio_two_right_arrow));
		assertTrue(app.sent(0x03, 0x26));
		app.screens.pass(300);
		assertEquals("87.60", text(radio, R.id.radio_freq));
		Phone.tap(radio.findViewById(R.id.radio_two_left_arrow));
		assertTrue(app.sent(0x03, 0x27));
		app.screens.pass(300);
		assertEquals("87.50", text(radio, R.id.radio_freq));

		// Long presses seek: 0x2A moves to the nearest preset above the current frequency (8750 to
		// 9010), and 0x2B to the nearest below (back to 8750).
		radio.findViewById(R.id.radio_two_right_arrow).performLongClick();
		assertTrue(app.sent(0x03, 0x2A));
		app.screens.pass(300);
		assertEquals("90.10", text(radio, R.id.radio_freq));
		radio.findViewById(R.id.radio_two_left_arrow).performLongClick();
		assertTrue(app.sent(0x03, 0x2B));
		app.screens.pass(300);
		assertEquals("87.50", text(radio, R.id.radio_freq));

		// Key 0x4E moves the unit from band 7 to band 8, which the band icon shows as fm2.
		radio.findViewById(R.id.radio_band).performClick();
		assertTrue(app.sent(0x03, 0x4E));
		app.screens.pass(300);
		assertEquals(R.drawable.fm2, drawableOf(radio.findViewById(R.id.radio_band)));
	}

	@Test
	public void rdsShowsNamesTextIconsAndTrafficAnnouncements() throws Exception {
		// Both texts are the ones the unit sent after entering the radio view. The wait that
		// follows polls the saved radio-text entry for up to 20 s, until it holds only the byte
		// 0x60, the command under which the text arrived.
		assertEquals("RADIO 1", text(radio, R.id.ps_address));
		assertEquals("Traffic and news every hour", text(radio, R.id.radio_txt_msg));
		// once the text has scrolled past, the saved radio text is cleared
		assertTrue(app.screens.until(() -> java.util.Arrays.equals(new byte[] {0x60},
				com.dorrabex.utils.MyUtils.ReadByteArrayValue(radio, com.dorrabex.datas.AppGlobal.SAVE_PATH,
						"activity_radio.text.save.msg")), 20000));
		// 0x38: AF (bit 3), TA (bit 4), TP (bit 5)
		assertTrue(shown(radio, R.id.radio_af_flag));
		assertTrue(shown(radio, R.id.radio_ta_flag));
		assertTrue(shown(radio, R.id.radio_tp_flag));
		assertFalse(shown(radio, R.id.radio_eon_flag));

		// Each 0x5B frame replaces the whole RDS byte, so 0x06 also clears AF; while the
		// announcement is on, its text replaces the frequency block.
		app.send(0x5B, 0x04 | 0x02); // EON, TA being broadcast
		assertTrue(shown(radio, R.id.radio_eon_flag));
		assertFalse(shown(radio, R.id.radio_af_flag));
		assertFalse(shown(radio, R.id.radio_freq_layout));
		assertEquals(radio.getString(R.string.ta_traffic), text(radio, R.id.radio_ta_broadcast_txtviedw));

		app.send(0x5B, 0x01); // EON TA being broadcast
		assertTrue(shown(radio, R.id.radio_eon_ta_broadcast_txtview));
		assertEquals(radio.getString(R.string.eon_ta), text(radio, R.id.radio_eon_ta_broadcast_txtview));
		assertFalse(shown(radio, R.id.radio_freq_layout));

		// 0x80 alone switches the same text view to the PI-seek message and hides the EON TA view
		// again.
		app.send(0x5B, 0x80); // PI seek
		assertEquals(radio.getString(R.string.pi_seek), text(radio, R.id.radio_ta_broadcast_txtviedw));
		assertTrue(shown(radio, R.id.radio_ta_broadcast_txtviedw));
		assertFalse(shown(radio, R.id.radio_freq_layout));
		assertFalse(shown(radio, R.id.radio_eon_ta_broadcast_txtview));

		app.send(0x5B, 0x00);
		assertTrue(shown(radio, R.id.radio_freq_layout));
		assertFalse(shown(radio, R.id.radio_ta_broadcast_txtviedw));
	}

	@Test
	public void locDxStereoAndIntIconsFollowTheUnitAndStayAfterTuning() throws Exception {
		assertEquals(R.drawable.local, drawableOf(radio.findViewById(R.id.radio_loc_flag)));
		assertEquals(R.drawable.stoo, drawableOf(radio.findViewById(R.id.radio_st_flag)));
		app.send(0x5A, 0x01); // INT on, mono, DX
		assertEquals(R.drawable.distance, drawableOf(radio.findViewById(R.id.radio_loc_flag)));
		assertEquals(R.drawable.mono, drawableOf(radio.findViewById(R.id.radio_st_flag)));
		assertEquals(R.drawable._int, drawableOf(radio.findViewById(R.id.radio_interrupt_flag)));
		app.send(0x5A, 0x0C); // stereo on without signal, LOC
		assertEquals(R.drawable.st, drawableOf(radio.findViewById(R.id.radio_st_flag)));

		// A step makes the unit send only a 0x5C frame and no 0x5A, so the icons must keep the
		// last LOC/DX state through the frequency update.
		Phone.tap(radio.findViewById(R.id.radio_two_right_arrow));
		assertTrue(app.sent(0x03, 0x26));
		app.screens.pass(300);
		assertEquals(R.drawable.local, drawableOf(radio.findViewById(R.id.radio_loc_flag)));
		assertEquals(R.drawable.st, drawableOf(radio.findViewById(R.id.radio_st_flag)));
	}

	@Test
	public void subwooferLoudnessRepeatAndRandomIcons() throws Exception {
		app.send(0x1F, 1);
		app.send(0x24, 1);
		assertTrue(shown(radio, R.id.radio_sub_flag));
		assertTrue(shown(radio, R.id.radio_loud_flag));
		app.send(0x1F, 0);
		app.send(0x24, 0);
		assertFalse(shown(radio, R.id.radio_sub_flag));
		assertFalse(shown(radio, R.id.radio_loud_flag));

		// the subwoofer volume the unit reports shows on the next opening of the radio
		app.send(0x21, 3);
		// Quit sends key 0x38, which takes the unit home; clicking view id 1 on the home screen
		// reopens the radio.
		Phone.tap(radio.findViewById(R.id.radio_quit_btn));
		MainActivity main = app.waitFor(MainActivity.class);
		main.findViewById(1).performClick();
		radio = app.waitFor(RadioActivity.class);
		assertTrue(shown(radio, R.id.radio_sub_flag));

		// The index is the repeat value that 0x2A carries: 0 none, 1 one, 2 title, 3 folder, 4
		// all. All of them share the interrupt icon's view.
		int[] repeatIcons = {R.drawable.function_null, R.drawable._repeat_one, R.drawable._repeat_title,
				R.drawable._repeat_folder, R.drawable._repeat_all};
		for (int repeat = 0; repeat < repeatIcons.length; repeat++) {
			app.send(0x2A, repeat);
			assertEquals(repeatIcons[repeat], drawableOf(radio.findViewById(R.id.radio_interrupt_flag)));
		}
		app.send(0x2B, 1);
		assertEquals(R.drawable._random, drawableOf(radio.findViewById(R.id.radio_interrupt_flag)));
	}

	@Test
	public void volumePanelShowsTheUnitsVolumeAndSendsChanges() throws Exception {
		app.send(0x0A, 9);
		assertTrue(shown(radio, R.id.volume_layout_parent));
		assertEquals("9", text(radio, R.id.vol_value));
		// The add key sends command 0x07 with one above the shown volume, 9 + 1.
		Phone.tap(radio.findViewById(R.id.vol_add_btn));
		assertTrue(app.sent(0x07, 10));
		// Mute sends 0x06; the unit toggles mute from 0 to 1 and answers 0x09, so the icon changes
		// only after that answer, hence the 2 s wait.
		Phone.tap(radio.findViewById(R.id.vol_mute_btn));
		assertTrue(app.sent(0x06, 0x00));
		assertTrue(app.screens.until(() -> drawableOf(radio.findViewById(R.id.vol_mute_btn)) == R.drawable.vol_mute_icon, 2000));
	}

	@Test
	public void settingsKeyOpensTheUnitsAudioScreenAndExitGoesHome() {
		// Key 0x34 makes the unit enter its first audio view (0) and send its EQ data and then
		// 0x06 0, which opens the EQ screen.
		Phone.tap(radio.findViewById(R.id.radio_setting_icon));
		assertTrue(app.sent(0x03, 0x34));
		AudioSettingEqActivity eq = app.waitFor(AudioSettingEqActivity.class);
		// Closing sends 0x5B; the unit is not in the setup main view 0xA1, so it answers 0x06 254
		// and the radio comes back.
		Phone.tap(eq.findViewById(R.id.setting_quit_btn));
		assertTrue(app.sent(0x03, 0x5B));
		app.waitFor(RadioActivity.class);

		// Key 0x38 sends the unit home (0x05 0), which opens MainActivity and finishes the radio.
		Phone.tap(radio.findViewById(R.id.radio_quit_btn));
		assertTrue(app.sent(0x03, 0x38));
		app.waitFor(MainActivity.class);
		assertTrue(radio.isFinishing());
	}
}
