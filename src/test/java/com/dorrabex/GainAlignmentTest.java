package com.dorrabex;

import static com.dorrabex.HostedApp.drag;
import static com.dorrabex.HostedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrabex.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Audio settings, part 2: the gain screen and the time alignment's delay texts. */
@RunWith(RobolectricTestRunner.class)
public class GainAlignmentTest {
	private HostedApp app;

	@Before
	public void setUp() throws Exception {
		app = new HostedApp();
	}

	@Test
	public void gainRowsShowTheUnitsGainsAndMovedBarsAndResetAsks() throws Exception {
		AudioSettingGainActivity gain = app.openAudio(6, AudioSettingGainActivity.class);
		// each row shows its bar's value less 3
		assertEquals("+1", text(gain, R.id.gain_disk_txtview));
		assertEquals("+2", text(gain, R.id.gain_usb_txtview));
		assertEquals("0", text(gain, R.id.gain_radio_txtview));
		assertEquals("-2", text(gain, R.id.gain_auxin_txtview));
		assertEquals("+3", text(gain, R.id.gain_avin_txtview));
		assertFalse(gain.findViewById(R.id.gain_sd_seek_bar).isEnabled()); // the unit has no card
		drag(gain.findViewById(R.id.gain_usb_seek_bar), 0);
		assertEquals("-3", text(gain, R.id.gain_usb_txtview));
		Phone.tap(gain.findViewById(R.id.gain_reset_btn));
		assertTrue(app.sent(0x03, 0x78));
	}

	@Test
	public void alignmentDelaysShowInTheirUnit() throws Exception {
		AudioSettingTimeAlignmentActivity ta = app.openAudio(11, AudioSettingTimeAlignmentActivity.class);
		assertEquals("2", format(ta, 1, 250));
		assertEquals("0", format(ta, 1, 0));
		assertEquals("2.50", format(ta, 0, 250));
		assertEquals("0.00", format(ta, 0, 0));
		assertEquals("1.05", format(ta, 2, 105));
		ta.updateUnit(0);
		assertEquals("ms", text(ta, R.id.unit_value_txt));
		ta.updateUnit(1);
		assertEquals("cm", text(ta, R.id.unit_value_txt));
	}

	private static String format(AudioSettingTimeAlignmentActivity ta, int unit, int delay) {
		return ReflectionHelpers.callInstanceMethod(ta, "changeAlignmentDelayFormat",
				ReflectionHelpers.ClassParameter.from(byte.class, (byte) unit),
				ReflectionHelpers.ClassParameter.from(int.class, delay));
	}
}
