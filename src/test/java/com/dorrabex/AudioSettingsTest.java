/*
 * Robolectric tests that drive the audio setting screens through a fresh HostedApp. Each test
 * opens a screen with openAudio, giving a sub-view index and the expected activity class. It then
 * works the widgets by dragging, tapping or dispatching touch events, and checks with
 * app.sent(command, bytes...) the frames the unit model received. Frames sent back with
 * app.send(...) must show up in the views. The unit model's fields seed what a screen first shows
 * and record what it receives. app.screens.pass and until let time run, so delayed answers and
 * screen changes land before the asserts.
 */
package com.dorrabex;

import static com.dorrabex.HostedApp.drag;
import static com.dorrabex.HostedApp.shown;
import static com.dorrabex.HostedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dorrabex.ap.Ap;
import com.dorrabex.ap.AudioAp;
import com.dorrabex.host.Phone;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Audio settings, part 1: EQ, EQ chart, treble/bass, subwoofer/loudness, fader/balance, zone. */
@RunWith(RobolectricTestRunner.class)
public class AudioSettingsTest {
	private HostedApp app;

	@Before
	public void setUp() throws Exception {
		// A new HostedApp for each test, so unit values and received frames never carry over from
		// one test to the next.
		app = new HostedApp();
	}

	/**
	 * Walks the view tree depth first and adds every SeekBar to out in child order, which is why
	 * bands.get(i) is taken as band i. A SeekBar's own children are not searched, and out is
	 * returned so a call can start from a new empty list.
	 */
	private static List<SeekBar> bars(View view, List<SeekBar> out) {
		if (view instanceof SeekBar) {
			out.add((SeekBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bars(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void eqShowsTheUnitsBandsAndSendsDraggedValuesAndPresets() throws Exception {
		// Seeds the unit's band 2 before the screen opens, so the first progress comes from the
		// unit: value 3 plus range 12 gives progress 15.
		app.unit.eqValues[2] = 3;
		AudioSettingEqActivity eq = app.openAudio(0, AudioSettingEqActivity.class);
		List<SeekBar> bands = bars(eq.findViewById(R.id.scrollContainer), new ArrayList<>());
		// Eight bands, each with max 24, which is twice the range of 12; the minimum label reads
		// -12.
		assertEquals(8, bands.size());
		assertEquals(24, bands.get(0).getMax());
		assertEquals(15, bands.get(2).getProgress());
		assertEquals("-12", text(eq, R.id.eq_range_min_value).trim());
		// Progress 17 less the range 12 is value 5, so the frame carries band 4 and value 5; the
		// 300 ms pass lets the unit store it.
		drag(bands.get(4), 17);
		assertTrue(app.sent(0x1D, 4, 5));
		app.screens.pass(300);
		assertEquals(5, app.unit.eqValues[4]);

		// The preset label is kept so the wait can see it change; up to 2000 ms are allowed for
		// the unit's answer to the 0x03, 0x36 frame.
		String preset = text(eq, R.id.eq_type_btn);
		Phone.tap(eq.findViewById(R.id.eq_type_btn));
		assertTrue(app.sent(0x03, 0x36));
		assertTrue(app.screens.until(() -> !text(eq, R.id.eq_type_btn).equals(preset), 2000));

		Phone.tap(eq.findViewById(R.id.eqChartButton));
		app.waitFor(AudioSettingEqChartActivity.class);
	}

	@Test
	public void eqChartTouchSetsTheBandUnderTheFingerAndGoesBack() throws Exception {
		AudioSettingEqActivity eq = app.openAudio(0, AudioSettingEqActivity.class);
		Phone.tap(eq.findViewById(R.id.eqChartButton));
		AudioSettingEqChartActivity chartScreen = app.waitFor(AudioSettingEqChartActivity.class);
		LineChart chart = chartScreen.findViewById(R.id.eqChartView_LineChart);
		assertEquals(8, chart.getLineData().getDataSets().get(0).getEntries().size());
		// the point over band 3 at the top of the range
		float x = chart.getWidth() * 3f / 7f;
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		assertTrue(app.sent(0x1D, 3, 12));
		assertEquals(12f, chart.getLineData().getDataSets().get(0).getEntries().get(3).getY(), 0f);
		// Draws the chart onto an off-screen bitmap, so the curve and fill are drawn after the
		// touch changed an entry.
		chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888))); // the curve and its filled area
		// the unit sets the band back; the same touch sets it again
		app.send(0x15, 3, 0);
		app.unit.received.clear();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		assertTrue(app.sent(0x1D, 3, 12));
		// The chart screen's own chart button leads back to the EQ screen.
		Phone.tap(chartScreen.findViewById(R.id.eqChartButton));
		app.waitFor(AudioSettingEqActivity.class);
	}

	@Test
	public void chartTouchesMapToValuesAndAreClampedToTheRange() throws Exception {
		AudioSettingEqActivity eq = app.openAudio(0, AudioSettingEqActivity.class);
		Phone.tap(eq.findViewById(R.id.eqChartButton));
		LineChart chart = app.waitFor(AudioSettingEqChartActivity.class).findViewById(R.id.eqChartView_LineChart);
		// the left axis runs from -range-1 at the bottom of the plot to range+1 at its top
		assertEquals(0, Math.round(chart.getValuesByTouchPoint(0, 0, YAxis.AxisDependency.LEFT).x));
		assertEquals(13, Math.round(chart.getValuesByTouchPoint(0, 0, YAxis.AxisDependency.LEFT).y));
		// The right edge maps to band 7, the last of the eight.
		assertEquals(7, Math.round(chart.getValuesByTouchPoint(chart.getWidth(), 0, YAxis.AxisDependency.LEFT).x));
		long now = SystemClock.uptimeMillis();
		// A touch 50 px past the right edge at the bottom row is clamped to band 7 and -12, sent
		// as the byte 244 (-12 & 0xFF).
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() + 50, chart.getHeight() - 1, 0));
		assertTrue(app.sent(0x1D, 7, -12 & 0xFF));
	}

	@Test
	public void eqValuesMapToBarProgressAndBack() {
		// Tests the mapping without a screen. With range 12, every value from -12 to 12 becomes
		// value + 12 and back: -12 gives 0, 0 gives 12, 12 gives 24.
		AudioAp audio = new AudioAp();
		audio.eqRange = 12;
		for (int value = -12; value <= 12; value++) {
			byte progress = audio.formatEqValueToSeekBar((byte) value);
			assertEquals(value + 12, progress);
			assertEquals(value, audio.formatEqValueToNormal(progress));
		}
	}

	@Test
	public void trebleAndBassKnobsSendAndShowTheirValues() throws Exception {
		AudioSettingTrebleBassActivity tb = app.openAudio(3, AudioSettingTrebleBassActivity.class);
		assertEquals("0", text(tb, R.id.treble_value).trim());
		// Frame 0x1A carries treble 3 and bass -2 as byte 254; positive values are shown with a
		// plus sign.
		app.send(0x1A, 3, -2 & 0xFF);
		assertEquals("+3", text(tb, R.id.treble_value).trim());
		assertEquals("-2", text(tb, R.id.bass_value).trim());
		com.dorrabex.views.CircleSeekBar treble = tb.findViewById(R.id.treble_circleSeekBar);
		// The knob listener is read from the view field whose type is the listener interface, then
		// called as a turn of the knob would.
		com.dorrabex.views.CircleSeekBar.OnTrebleBassValueChangeListener knob =
				org.robolectric.util.ReflectionHelpers.getField(treble, findListenerField(treble));
		knob.onTrebleBassValueChange(14); // turned to the top: +7
		assertTrue(app.sent(0x09, 7));
		assertEquals("+7", text(tb, R.id.treble_value).trim());
		// Waits up to 1000 ms for the unit model to take the sent treble.
		assertTrue(app.screens.until(() -> app.unit.treble == 7, 1000));
	}

	/**
	 * Looks only at fields declared on the view's own class, not its superclasses. It returns the
	 * first field whose type is exactly the listener interface, and fails the test with an
	 * AssertionError if there is none.
	 */
	private static String findListenerField(Object view) {
		for (java.lang.reflect.Field f : view.getClass().getDeclaredFields()) {
			if (f.getType() == com.dorrabex.views.CircleSeekBar.OnTrebleBassValueChangeListener.class) {
				return f.getName();
			}
		}
		throw new AssertionError("no knob listener");
	}

	@Test
	public void subwooferAndLoudnessSendTheirCommandsAndShowTheUnitsAnswer() throws Exception {
		AudioSettingSubLoudActivity sl = app.openAudio(4, AudioSettingSubLoudActivity.class);
		// The subwoofer level comes from the unit after the screen opens, so time is passed and
		// then up to 1000 ms more are allowed for the label to read 5.
		app.screens.pass(500);
		assertTrue(app.screens.until(() -> text(sl, R.id.swf_vol_txtview).trim().equals("5"), 1000));
		HostedApp.touchDrag(sl.findViewById(R.id.swf_vol_seek_bar), 8);
		assertTrue(app.sent(0x10, 8));
		// The third frequency button sends index 2 and loudness frequency button 2 sends 1, so the
		// radio buttons count from zero.
		Phone.tap(sl.findViewById(R.id.swffreq_3_rb));
		assertTrue(app.sent(0x11, 2));
		HostedApp.touchDrag(sl.findViewById(R.id.loudness_onoff_seek_bar), 1);
		assertTrue(app.sent(0x12, 1));
		Phone.tap(sl.findViewById(R.id.loudfreq_2_rb));
		assertTrue(app.sent(0x13, 1));
		// A 0x21 frame from the unit replaces the shown subwoofer level.
		app.send(0x21, 11);
		assertEquals("11", text(sl, R.id.swf_vol_txtview).trim());
	}

	@Test
	public void faderAndBalanceBarsAndTheBallMoveTogether() throws Exception {
		AudioSettingFadBalActivity fb = app.openAudio(1, AudioSettingFadBalActivity.class);
		SeekBar fader = fb.findViewById(R.id.fader_seek_bar);
		SeekBar balance = fb.findViewById(R.id.balance_seek_bar);
		FlipBallView ball = fb.findViewById(R.id.move_ball_view);
		// Both bars run 0 to 14 and send progress less 7: fader 10 sends +3, and balance 2 sends
		// -5 as byte 251.
		assertEquals(14, fader.getMax());
		drag(fader, 10);
		assertTrue(app.sent(0x0C, 3));
		drag(balance, 2);
		assertTrue(app.sent(0x0D, -5 & 0xFF));
		app.screens.pass(300); // the unit's answers to both
		// The ball keeps bar progress, not signed values: 10 and 2 once the unit has answered.
		assertEquals(10, (int) org.robolectric.util.ReflectionHelpers.getField(ball, "mFader"));
		assertEquals(2, (int) org.robolectric.util.ReflectionHelpers.getField(ball, "mBalance"));

		// dragging the ball to the pad's top right moves both bars
		long now = SystemClock.uptimeMillis();
		// A touch at the pad's top right gives full right balance (progress 14) and fader progress
		// 0.
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ball.getWidth() - 1, 1, 0));
		assertEquals(14, balance.getProgress());
		assertEquals(0, fader.getProgress());

		// Frame 0x1E lists fader then balance: fader -1 becomes progress 6 and balance 4 becomes
		// 11, and the ball follows.
		app.send(0x1E, -1 & 0xFF, 4);
		assertEquals(6, fader.getProgress());
		assertEquals(11, balance.getProgress());
		assertEquals(6, (int) org.robolectric.util.ReflectionHelpers.getField(ball, "mFader"));

		// 3-way crossover: the fader is greyed and locked
		((Ap) fb.getApplication()).audioAp.xoverType = 1;
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(fb, "setFadBalEnable");
		assertFalse(fader.isEnabled());
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ball.getHeight() - 1, 0));
		assertEquals(6, (int) org.robolectric.util.ReflectionHelpers.getField(ball, "mFader"));

		// a new range from the unit: the bars, the ball and the labels follow, and the values stay
		app.send(0x1B, 10);
		assertEquals(20, balance.getMax());
		assertEquals(3, balance.getProgress()); // -7, as the ball set it
		assertEquals(9, fader.getProgress());
		assertEquals("-7", text(fb, R.id.balance_value));
		assertEquals(9, (int) org.robolectric.util.ReflectionHelpers.getField(ball, "mFader"));
		assertEquals(20, ball.valueAt(ball.getWidth(), ball.getWidth()));
		assertEquals("+10", text(fb, R.id.fadbal_max_txtview));
	}

	@Test
	public void theBallsPositionGivesValuesWithinTheRange() throws Exception {
		AudioSettingFadBalActivity fb = app.openAudio(1, AudioSettingFadBalActivity.class);
		FlipBallView ball = fb.findViewById(R.id.move_ball_view);
		int size = ball.getWidth();
		// valueAt clamps to 0 to twice the range: with range 7, a point 40 px before the pad gives
		// 0, the middle 7 and 40 px past the end 14. After setRange(3) the far edge gives 6.
		assertEquals(0, ball.valueAt(-40, size));
		assertEquals(7, ball.valueAt(size / 2f, size));
		assertEquals(14, ball.valueAt(size + 40, size));
		ball.setRange(3);
		assertEquals(6, ball.valueAt(size, size));
	}

	@Test
	public void zoneBalanceBarSendsAndTheZoneButtonsFollowTheUnit() throws Exception {
		AudioSettingZoneBalanceActivity zone = app.openAudio(2, AudioSettingZoneBalanceActivity.class);
		// At the start zone 1 uses the pressed drawable and zone 2 the normal one.
		assertEquals(R.drawable.btn_press_v2, shadowOf(zone.findViewById(R.id.zone1_btn).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_normal, shadowOf(zone.findViewById(R.id.zone2_btn).getBackground()).getCreatedFromResId());
		// Progress 9 less 7 sends balance +2, the same 0x0D command the fader/balance screen
		// sends.
		drag(zone.findViewById(R.id.balance_seek_bar), 9);
		assertTrue(app.sent(0x0D, 2));
		// The unit's 0x34 frame moves the pressed look from zone 1 to zone 2.
		app.send(0x34, 0, 1);
		assertEquals(R.drawable.btn_normal, shadowOf(zone.findViewById(R.id.zone1_btn).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_press_v2, shadowOf(zone.findViewById(R.id.zone2_btn).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theMenuOpensEachSectionThroughTheUnit() throws Exception {
		AudioSettingEqActivity eq = app.openAudio(0, AudioSettingEqActivity.class);
		// Each row holds the menu button, the byte expected after 0x05 and the screen that must
		// open. Repeated rows move back and forth between alignment and gain, and the last row
		// returns to EQ.
		Object[][] sections = {{R.id.audio_fad_bal_setting_btn, 0x01, AudioSettingFadBalActivity.class},
				{R.id.audio_sub_loud_setting_btn, 0x04, AudioSettingSubLoudActivity.class},
				{R.id.audio_alignment_setting_btn, 0x0B, AudioSettingTimeAlignmentActivity.class},
				{R.id.setting_gain_btn, 0x06, AudioSettingGainActivity.class},
				{R.id.audio_alignment_setting_btn, 0x0B, AudioSettingTimeAlignmentActivity.class},
				{R.id.setting_gain_btn, 0x06, AudioSettingGainActivity.class},
				{R.id.audio_cross_setting_btn, 0x0C, AudioSettingSpeakerActivity.class},
				{R.id.setting_gain_btn, 0x06, AudioSettingGainActivity.class},
				{R.id.audio_eq_setting_btn, 0x00, AudioSettingEqActivity.class}};
		Activity screen = eq;
		for (Object[] section : sections) {
			Phone.tap(screen.findViewById(R.id.menu_max_btn));
			app.screens.pass(400);
			assertTrue(shown(screen, R.id.audio_menu_layout));
			// Cleared so the sent check can only match the click that follows.
			app.unit.received.clear();
			screen.findViewById((Integer) section[0]).performClick();
			assertTrue(app.sent(0x05, (Integer) section[1]));
			@SuppressWarnings("unchecked")
			Activity next = app.waitFor((Class<? extends Activity>) section[2]);
			screen = next;
		}
		// Opens the menu, then the minimise button must hide it again.
		Phone.tap(screen.findViewById(R.id.menu_max_btn));
		app.screens.pass(400);
		Phone.tap(screen.findViewById(R.id.menu_min_btn));
		app.screens.pass(400);
		assertFalse(shown(screen, R.id.audio_menu_layout));
	}

	@Test
	public void volumePanelAndQuitOnEachScreen() throws Exception {
		// Each row holds the sub-view index the unit switches to, the screen that must open and
		// its quit button; the subwoofer screen's quit button has another id.
		Object[][] screens = {{0, AudioSettingEqActivity.class, R.id.setting_quit_btn},
				{3, AudioSettingTrebleBassActivity.class, R.id.setting_quit_btn},
				{4, AudioSettingSubLoudActivity.class, R.id.quit_btn},
				{1, AudioSettingFadBalActivity.class, R.id.setting_quit_btn},
				{2, AudioSettingZoneBalanceActivity.class, R.id.setting_quit_btn},
				{6, AudioSettingGainActivity.class, R.id.setting_quit_btn},
				{11, AudioSettingTimeAlignmentActivity.class, R.id.setting_quit_btn}};
		// Every quit must come back to this radio screen before the next row.
		RadioActivity radio = app.open(1, RadioActivity.class);
		for (Object[] s : screens) {
			app.unit.setSubView((Integer) s[0]);
			@SuppressWarnings("unchecked")
			Activity screen = app.waitFor((Class<? extends Activity>) s[1]);
			// A volume frame of 14 shows the panel; the add button then sends 15.
			app.send(0x0A, 14);
			assertTrue(shown(screen, R.id.volume_layout_parent));
			assertEquals("14", text(screen, R.id.vol_value));
			Phone.tap(screen.findViewById(R.id.vol_add_btn));
			assertTrue(app.sent(0x07, 15));
			app.unit.received.clear();
			Phone.tap(screen.findViewById((Integer) s[2]));
			// Quit sends 0x03, 0x5B and the app returns to the radio screen.
			assertTrue(app.sent(0x03, 0x5B));
			app.waitFor(RadioActivity.class);
		}
	}
}
