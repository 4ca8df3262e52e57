/*
 * Robolectric tests for the gain, speaker, crossover and time alignment screens, each on a fresh
 * HostedApp. Screens open through openAudio or through the EQ screen's crossover button. Widgets
 * are then worked, and the test checks the frames the unit model received and how the views follow
 * frames from the unit. Values the unit model holds at the start give the first labels, such as
 * gains, crossover frequencies and alignment delays.
 */
package com.dorrabex;

import static com.dorrabex.HostedApp.drag;
import static com.dorrabex.HostedApp.shown;
import static com.dorrabex.HostedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.dorrabex.datas.AppGlobal;
import com.dorrabex.host.Phone;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.views.EQSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Audio settings, part 2: gain, speakers and crossover, time alignment. */
@RunWith(RobolectricTestRunner.class)
public class GainAlignmentTest {
	private HostedApp app;

	@Before
	public void setUp() throws Exception {
		// A new HostedApp each test keeps unit values and saved settings from leaking between
		// tests.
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
		// Progress 0 shows -3, and the frame carries source 3 with the raw progress 0, not the
		// shown value.
		drag(gain.findViewById(R.id.gain_usb_seek_bar), 0);
		assertEquals("-3", text(gain, R.id.gain_usb_txtview));
		assertTrue(app.sent(0x14, 3, 0)); // USB's gain to the unit
		// Reset sends 0x03, 0x78, and after 300 ms the unit's answer puts USB back to progress 3,
		// shown as 0.
		Phone.tap(gain.findViewById(R.id.gain_reset_btn));
		assertTrue(app.sent(0x03, 0x78));
		app.screens.pass(300);
		assertEquals("0", text(gain, R.id.gain_usb_txtview)); // the unit's reset values
		// Radio's progress 1 shows -2, and the third byte, 4, is USB's: +1.
		app.send(0x29, 1, 2, 4, 3, 3, 3, 3, 3, 3, 3, 3); // all gains at once, radio first
		assertEquals("-2", text(gain, R.id.gain_radio_txtview));
		assertEquals("+1", text(gain, R.id.gain_usb_txtview));
		drag(gain.findViewById(R.id.gain_usb_seek_bar), 5);
		Phone.tap(gain.findViewById(R.id.setting_quit_btn));
		app.waitFor(RadioActivity.class);
		// The stored value is the raw progress 5 (shown as +2). The default of -1 makes the check
		// fail if nothing was saved.
		assertEquals(5, MyUtils.ReadSaveValue(gain, AppGlobal.SAVE_PATH, "gain.usb.value", -1)); // saved as it stopped
	}

	@Test
	public void speakerLabelsFollowTheCrossoverTypeAndASpeakerOpensItsCrossover() throws Exception {
		// Set before the screen opens, so its first labels come from a 3-way crossover in this
		// order.
		app.unit.xoverType = 1;
		app.unit.xover3WOrder = 1; // mid-range, tweeter, woofer
		AudioSettingSpeakerActivity speakers = openSpeakers();
		assertEquals(speakers.getString(R.string.mid_range), text(speakers, R.id.front_speaker_label));
		assertEquals(speakers.getString(R.string.tweeter), text(speakers, R.id.rear_speaker_label));
		assertEquals(speakers.getString(R.string.woofer_left), text(speakers, R.id.woofer_left_label));
		app.send(0x9A, 4, 0); // the unit turns 2-way
		assertEquals(speakers.getString(R.string.front_lr), text(speakers, R.id.front_speaker_label));
		assertEquals(speakers.getString(R.string.subwoofer_r), text(speakers, R.id.woofer_right_label));
		// Opening the right woofer after the switch to 2-way gives the subwoofer crossover page.
		speakers.findViewById(R.id.woofer_speaker_right_btn).performClick();
		AudioSettingXoverActivity xover = app.waitFor(AudioSettingXoverActivity.class);
		assertEquals(xover.getString(R.string.subwoofer_lr), text(xover, R.id.xover_type));
		// the subwoofer's rows: its low-pass filter, gain and phase
		assertEquals(xover.getString(R.string.sw_lpf_frq), text(xover, R.id.lpf_frq_label));
		// Only the low-pass rows show for the subwoofer: 80Hz with a -24 slope.
		assertEquals("80Hz", text(xover, R.id.lpf_frq_value));
		assertEquals("-24", text(xover, R.id.lpf_slope_value));
		assertFalse(shown(xover, R.id.hpf_frq_layout));
		assertFalse(shown(xover, R.id.tweeter_frq_layout));
	}

	@Test
	public void crossoverButtonsStepThroughTheUnitsValuesAndTheCurveFollows() throws Exception {
		// The front speaker page shows high-pass and tweeter rows and hides the low-pass row.
		openSpeakers().findViewById(R.id.front_speaker_label).performClick();
		AudioSettingXoverActivity xover = app.waitFor(AudioSettingXoverActivity.class);
		assertEquals(xover.getString(R.string.front_lr), text(xover, R.id.xover_type));
		assertEquals(xover.getString(R.string.front_hpf_frq), text(xover, R.id.hpf_frq_label));
		assertEquals("3.15kHz", text(xover, R.id.tweeter_frq_value));
		assertEquals("-1", text(xover, R.id.tweeter_gain_right_value));
		assertEquals("63Hz", text(xover, R.id.hpf_frq_value));
		assertEquals("NORMAL", text(xover, R.id.speaker_phase_value));
		assertFalse(shown(xover, R.id.lpf_frq_layout));
		EQSurfaceView chart = xover.findViewById(R.id.xoverChartView);
		// the chart's render thread takes its grid's size from its first drawing
		ReflectionHelpers.callInstanceMethod(chart, "drawLineXY", ReflectionHelpers.ClassParameter.from(Canvas.class,
				new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888))));
		// Each right tap steps to the next frequency in the list: 63Hz, then 80Hz, then 100Hz.
		Phone.tap(xover.findViewById(R.id.hpf_frq_button_right));
		assertEquals("80Hz", text(xover, R.id.hpf_frq_value));
		// Copied so the comparison still sees the old points if the same list is changed in place.
		List<Point> before = new ArrayList<>(ReflectionHelpers.<List<Point>>getField(chart, "pointsList"));
		Phone.tap(xover.findViewById(R.id.hpf_frq_button_right));
		assertEquals("100Hz", text(xover, R.id.hpf_frq_value));
		List<Point> after = ReflectionHelpers.getField(chart, "pointsList");
		assertTrue(after.get(1).x > before.get(1).x); // the high-pass corner moves up
		// Phase steps from NORMAL to REVERSE; quit returns to the speaker screen.
		Phone.tap(xover.findViewById(R.id.speaker_phase_button_right));
		assertEquals("REVERSE", text(xover, R.id.speaker_phase_value));
		Phone.tap(xover.findViewById(R.id.setting_quit_btn));
		app.waitFor(AudioSettingSpeakerActivity.class);
	}

	@Test
	public void crossoverStepsStopAtTheEndsAndThroughHidesTheSlope() throws Exception {
		// The rear speaker's high-pass starts at 80Hz. Of the two right taps only the first moves
		// it, so 100Hz is the top end.
		openSpeakers().findViewById(R.id.rear_speaker_left_btn).performClick();
		AudioSettingXoverActivity xover = app.waitFor(AudioSettingXoverActivity.class);
		assertEquals("80Hz", text(xover, R.id.hpf_frq_value));
		Phone.tap(xover.findViewById(R.id.hpf_frq_button_right));
		Phone.tap(xover.findViewById(R.id.hpf_frq_button_right));
		assertEquals("100Hz", text(xover, R.id.hpf_frq_value));
		// Five left taps from 100Hz reach THROUGH and stay there, and the slope row is hidden.
		for (int i = 0; i < 5; i++) {
			Phone.tap(xover.findViewById(R.id.hpf_frq_button_left));
		}
		assertEquals("THROUGH", text(xover, R.id.hpf_frq_value));
		assertFalse(shown(xover, R.id.hpf_slope_layout));
		Phone.tap(xover.findViewById(R.id.hpf_slope_button_right)); // a hidden slope does not step
		// Leaving THROUGH shows the slope again, still at -18, since the tap on the hidden row did
		// not step it.
		Phone.tap(xover.findViewById(R.id.hpf_frq_button_right));
		assertTrue(shown(xover, R.id.hpf_slope_layout));
		assertEquals("-18", text(xover, R.id.hpf_slope_value));
	}

	@Test
	public void alignmentPanelStepsPositionUnitDelayAndGain() throws Exception {
		AudioSettingTimeAlignmentActivity ta = app.openAudio(11, AudioSettingTimeAlignmentActivity.class);
		// The first values on opening: unit ms, position all, a 0.50 ms front right delay, a -1
		// rear left gain and the middle car pressed.
		assertEquals("ms", text(ta, R.id.unit_value_txt));
		assertEquals(ta.getString(R.string.all), text(ta, R.id.position_value_txt));
		assertEquals("0.50", text(ta, R.id.alignment_delay_topright));
		assertEquals("-1", text(ta, R.id.alignment_gain_rear_left));
		assertTrue(ta.findViewById(R.id.middle_car_btn).isPressed());
		// One right step moves the position from all to front left.
		Phone.tap(ta.findViewById(R.id.position_right_btn));
		assertEquals(ta.getString(R.string.front_left), text(ta, R.id.position_value_txt));
		Phone.tap(ta.findViewById(R.id.unit_right_btn));
		assertEquals("cm", text(ta, R.id.unit_value_txt));
		assertEquals("17", text(ta, R.id.alignment_delay_topright)); // 0.5 ms of sound travel
		// Tapping a speaker opens the detail panel for it, titled with that speaker.
		Phone.tap(ta.findViewById(R.id.tl_topright_btn));
		assertTrue(shown(ta, R.id.time_alignment_layout));
		assertEquals(ta.getString(R.string.front_right), text(ta, R.id.time_alignment_title_txt));
		// In cm the add button moves the front right delay by one, from 17 to 18.
		Phone.tap(ta.findViewById(R.id.time_alignment_delay_add_btn));
		assertEquals("18", text(ta, R.id.alignment_delay_topright));
		drag(ta.findViewById(R.id.time_alignment_delay_seek), 103); // the delay keeps to the unit's step
		assertEquals("34", text(ta, R.id.alignment_delay_topright));
		assertEquals("34", text(ta, R.id.time_alignment_delay_seek_txt));
		// Gain stops at 0, so add does nothing, and sub gives -1 in the panel and on the car view.
		Phone.tap(ta.findViewById(R.id.time_alignment_gain_add_btn)); // already at the top
		assertEquals("0", text(ta, R.id.time_alignment_gain_txt));
		Phone.tap(ta.findViewById(R.id.time_alignment_gain_sub_btn));
		assertEquals("-1", text(ta, R.id.time_alignment_gain_txt));
		assertEquals("-1", text(ta, R.id.alignment_gain_top_right));
	}

	@Test
	public void theUnitsAlignmentFramesUpdateTheScreen() throws Exception {
		AudioSettingTimeAlignmentActivity ta = app.openAudio(11, AudioSettingTimeAlignmentActivity.class);
		// Each 0x9A frame names a field in its first byte: 0 sets the unit (1 is cm), and 1 sets
		// the position (3 is front all).
		app.send(0x9A, 0, 1);
		assertEquals("cm", text(ta, R.id.unit_value_txt));
		app.send(0x9A, 1, 3);
		assertEquals(ta.getString(R.string.front_all), text(ta, R.id.position_value_txt));
		// Delay frames give the channel and then a low-byte-first value: 0x2C, 0x01 is 300. At
		// 0.01 ms a count that is 3.00 ms, shown as 102 cm, and the panel turns to that speaker.
		app.send(0x9A, 2, 3, 0x2C, 0x01); // rear right: 300
		assertEquals("102", text(ta, R.id.alignment_delay_rearright));
		assertEquals(ta.getString(R.string.rear_right), text(ta, R.id.time_alignment_title_txt));
		app.send(0x9A, 9, 0, 2);
		assertEquals("-4", text(ta, R.id.alignment_gain_top_left));
		// A full alignment frame from the unit model with car type 2 and a 40-count delay. It
		// selects the large car and shows 0.40, so that frame shows ms again.
		app.unit.carType = 2;
		app.unit.delays[0] = 40;
		app.unit.sendAlignment(); // in the unit's own unit, ms
		app.screens.pass(300);
		assertTrue(ta.findViewById(R.id.large_car_btn).isPressed());
		assertEquals("0.40", text(ta, R.id.alignment_delay_topleft));
	}

	/**
	 * Opens EQ, clicks its crossover button and waits for the speaker screen; the crossover tests
	 * start from there.
	 */
	private AudioSettingSpeakerActivity openSpeakers() throws Exception {
		AudioSettingEqActivity eq = app.openAudio(0, AudioSettingEqActivity.class);
		eq.findViewById(R.id.audio_cross_setting_btn).performClick();
		return app.waitFor(AudioSettingSpeakerActivity.class);
	}
}
