package com.dorrabex;

import static com.dorrabex.HostedApp.drag;
import static com.dorrabex.HostedApp.shown;
import static com.dorrabex.HostedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.dorrabex.datas.AppGlobal;
import com.dorrabex.host.Phone;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.views.RGB_CircleProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Display settings: setup, RGB colour, wallpaper and video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	private HostedApp app;

	@Before
	public void setUp() throws Exception {
		// A new HostedApp per test gives each test its own phone, unit and activity stack.
		app = new HostedApp();
	}

	private SettingActivity openSetup() {
		return app.open(10, SettingActivity.class);
	}

	@Test
	public void setupShowsTheUnitsButtonsAndOpensRgbAndWallpaperThroughTheUnit() {
		SettingActivity setup = openSetup();
		assertNotNull(setup.findViewById(R.id.rgb_setting_btn));
		assertNotNull(setup.findViewById(R.id.wallpaper_setting_btn));
		// The setup screen has no password button.
		assertNull(setup.findViewById(R.id.pwd_setting_btn));
		setup.findViewById(R.id.rgb_setting_btn).performClick();
		// The click sends 0x05 with 0x07 before the RGB screen is awaited; the wallpaper button
		// below uses 0x08.
		assertTrue(app.sent(0x05, 0x07));
		app.waitFor(SettingRGBActivity.class);
		setup.findViewById(R.id.wallpaper_setting_btn).performClick();
		assertTrue(app.sent(0x05, 0x08));
		app.waitFor(SettingWallpaperActivity.class);
	}

	@Test
	public void rgbBarsSendTheirValuesAndTheUnitsColourMovesThem() throws Exception {
		openSetup().findViewById(R.id.rgb_setting_btn).performClick();
		SettingRGBActivity rgb = app.waitFor(SettingRGBActivity.class);
		assertEquals("40", text(rgb, R.id.red_value_txtview));
		drag(rgb.findViewById(R.id.red_seek_bar), 90);
		// Each bar sends its own command with the value it was dragged to: red 0x15, green 0x16,
		// blue 0x17, auto/manual 0x19.
		assertTrue(app.sent(0x15, 90));
		assertEquals("90", text(rgb, R.id.red_value_txtview));
		drag(rgb.findViewById(R.id.green_seek_bar), 10);
		assertTrue(app.sent(0x16, 10));
		drag(rgb.findViewById(R.id.blue_seek_bar), 250);
		assertTrue(app.sent(0x17, 250));
		drag(rgb.findViewById(R.id.auto_manual_seek_bar), 1);
		assertTrue(app.sent(0x19, 1));

		// The other way round: the unit's 0x2E sets the blue bar and its text, and 0x30 sets the
		// auto/manual bar.
		app.send(0x2E, 33);
		assertEquals(33, ((SeekBar) rgb.findViewById(R.id.blue_seek_bar)).getProgress());
		assertEquals("33", text(rgb, R.id.blue_value_txtview));
		app.send(0x30, 0);
		assertEquals(0, ((SeekBar) rgb.findViewById(R.id.auto_manual_seek_bar)).getProgress());
	}

	@Test
	public void presetButtonsAndTheUnitsSkinTurnTheWheelToTheirColour() throws Exception {
		openSetup().findViewById(R.id.rgb_setting_btn).performClick();
		SettingRGBActivity rgb = app.waitFor(SettingRGBActivity.class);
		rgb.findViewById(R.id.green_btn).performClick();
		app.screens.pass(300);
		int red = ((SeekBar) rgb.findViewById(R.id.red_seek_bar)).getProgress();
		int green = ((SeekBar) rgb.findViewById(R.id.green_seek_bar)).getProgress();
		assertTrue("green preset gives r=" + red + " g=" + green, green > 200 && red < 100);
		// A further 700 ms passes before the green value is read back from the save file.
		app.screens.pass(700);
		assertEquals(green, MyUtils.ReadSaveValue(rgb, AppGlobal.SAVE_PATH, "green.value", -1));

		app.send(0x47, 0); // skin 0: the red area
		// Skin 0 has to move the red bar above 200.
		assertTrue(((SeekBar) rgb.findViewById(R.id.red_seek_bar)).getProgress() > 200);
	}

	@Test
	public void theWheelsAnglesGiveTheColourBarsHues() {
		Activity activity = openSetup();
		RGB_CircleProgress wheel = new RGB_CircleProgress(activity);
		int[] seen = new int[1];
		wheel.setonRGBListener((color, angle, fromUser) -> seen[0] = color);
		wheel.setProgress(4); // the preset area at 178 degrees: cyan on the hue bar
		app.screens.pass(100);
		// A cyan hue: strong green and blue, little red.
		assertTrue(Color.green(seen[0]) > 200 && Color.blue(seen[0]) > 150 && Color.red(seen[0]) < 60);
	}

	@Test
	public void lostLinkClosesTheRgbScreen() throws Exception {
		openSetup().findViewById(R.id.rgb_setting_btn).performClick();
		SettingRGBActivity rgb = app.waitFor(SettingRGBActivity.class);
		app.send(0x74, 0);
		// The unit's 0x74 has to finish the RGB screen within one second of test time.
		assertTrue(app.screens.until(rgb::isFinishing, 1000));
	}

	@Test
	public void wallpaperTapHighlightsSavesAndSendsTheUnitMovesTheHighlightAndQuitGoesHome() throws Exception {
		openSetup().findViewById(R.id.wallpaper_setting_btn).performClick();
		SettingWallpaperActivity wp = app.waitFor(SettingWallpaperActivity.class);
		ImageButton wp3 = wp.findViewById(R.id.wp3_setting_btn);
		Phone.tap(wp3);
		// The third wallpaper sends index 2, saves it as the focus value and gets the highlight.
		assertTrue(app.sent(0x1A, 2));
		assertEquals(2, MyUtils.ReadSaveValue(wp, AppGlobal.SAVE_PATH, "wallpaper.focus.value", -1));
		assertTrue(highlighted(wp3));
		// The unit's 0x32 with 0 moves the highlight to the first wallpaper and off the third.
		app.send(0x32, 0);
		assertTrue(highlighted(wp.findViewById(R.id.wp1_setting_btn)));
		assertTrue(!highlighted(wp3));
		Phone.tap(wp.findViewById(R.id.setting_quit_btn)); // the unit leaves the setup: home shows
		assertTrue(app.sent(0x03, 0x5B));
		app.waitFor(MainActivity.class);
	}

	/** A highlighted wallpaper is the picture inside the highlight frame's colour. */
	private static boolean highlighted(ImageButton button) {
		if (!(button.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		android.graphics.Bitmap bmp = ((BitmapDrawable) button.getDrawable()).getBitmap();
		// Pixel (1,1) lies in the frame; 0xFFFFEB3B is the frame's opaque colour as ARGB.
		return bmp.getPixel(1, 1) == 0xFFFFEB3B;
	}

	@Test
	public void videoSettingsOpenWithTheSavedValuesAndQuitCloses() throws Exception {
		app.unit.functionModule = new int[] {0x45, 0x01, 0x02}; // radio, USB, BT music, AV; setup
		AvInActivity av = app.open(7, AvInActivity.class);
		// These values are saved after the AV screen opens, and the video screen shows them once
		// the unit switches to sub view 81.
		MyUtils.WriteValueToSaveFile(av, AppGlobal.VIDEO_BRIGHTNESS_VALUE, 12);
		MyUtils.WriteValueToSaveFile(av, AppGlobal.VIDEO_HUE_VALUE, 4);
		app.unit.setSubView(81);
		SettingVideoActivity video = app.waitFor(SettingVideoActivity.class);
		assertEquals("12", text(video, R.id.video_brightness_value));
		assertEquals("4", text(video, R.id.video_hue_value));
		// Sharpness was never saved, so it shows 0.
		assertEquals("0", text(video, R.id.video_sharpness_value));
		Phone.tap(video.findViewById(R.id.setting_quit_btn));
		assertTrue(video.isFinishing());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(video).getResultCode());
	}

	@Test
	public void volumePanelAndQuitOnEachScreen() throws Exception {
		SettingActivity setup = openSetup();
		app.send(0x0A, 8);
		app.send(0x0A, 8);
		// After two volume frames from the unit, the panel is visible.
		assertTrue(shown(setup, R.id.volume_layout_parent));
		Phone.tap(setup.findViewById(R.id.vol_add_btn));
		// Volume up sends 0x07 with 9, one above the unit's 8.
		assertTrue(app.sent(0x07, 9));
		setup.findViewById(R.id.rgb_setting_btn).performClick();
		SettingRGBActivity rgb = app.waitFor(SettingRGBActivity.class);
		app.send(0x0A, 3);
		// The RGB screen shows the unit's volume too.
		assertEquals("3", text(rgb, R.id.vol_value));
		Phone.tap(rgb.findViewById(R.id.rgbsetting_quit_btn)); // the RGB screen's quit goes home
		assertTrue(app.sent(0x03, 0x38));
		app.waitFor(MainActivity.class);
	}
}
