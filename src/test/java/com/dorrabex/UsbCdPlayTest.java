/*
 * Runs the USB, SD and disc screens against the simulated unit. Each test starts the connected
 * app, opens a source from home by its button id and waits for the unit's delayed track frames. It
 * then works the player and leaves through exit, which checks key 0x38 and returns the new home
 * screen for the next round. The loops repeat the same checks over UsbPlayActivity and
 * CdPlayActivity, so a change to either player must keep both passing. Held keys are driven with
 * raw touch events and counted in the unit's log of received commands.
 */
package com.dorrabex;

import static com.dorrabex.HostedApp.drawableOf;
import static com.dorrabex.HostedApp.shown;
import static com.dorrabex.HostedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dorrabex.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UsbCdPlayTest {
	private HostedApp app;

	@Before
	public void setUp() throws Exception {
		app = new HostedApp();
		// Set before startConnected, because the unit sends these bytes as frame 0x02 when the
		// link comes up.
		app.unit.functionModule = new int[] {0x0F, 0x00, 0x02}; // radio, disc, USB, SD; setup
	}

	/** Opens a source from home and waits for the unit's track frames. */
	private <T extends Activity> T open(MainActivity main, int button, Class<T> cls) {
		// The unit sends a track's tags 1500 ms after entering a player view, so the wait compares
		// the title with the unit's current track and allows 4 s.
		main.findViewById(button).performClick();
		T screen = app.waitFor(cls);
		assertTrue(app.screens.until(() -> text(screen, R.id.audio_player_track).equals(app.unit.tracks[app.unit.track][0]), 4000));
		return screen;
	}

	private MainActivity exit(Activity screen) {
		Phone.tap(screen.findViewById(R.id.quit_btn));
		assertTrue(app.sent(0x03, 0x38));
		return app.waitFor(MainActivity.class);
	}

	private static boolean turning(Activity screen) {
		// Reads the album art view's private m_bPlaying flag by reflection; renaming that field
		// breaks every check of the turning.
		return ReflectionHelpers.getField(screen.findViewById(R.id.audio_player_album_art), "m_bPlaying");
	}

	@Test
	public void titleAndTrackTextsOnUsbSdAndDisc() {
		MainActivity main = app.startConnected();
		for (Object[] source : new Object[][] {{2, UsbPlayActivity.class, "USB"}, {5, UsbPlayActivity.class, "SD"},
				{4, CdPlayActivity.class, "Disc"}}) {
			// Button ids 2, 5 and 4 open USB, SD and disc; USB and SD share UsbPlayActivity and
			// differ only in the menu title.
			@SuppressWarnings("unchecked")
			Activity screen = open(main, (Integer) source[0], (Class<? extends Activity>) source[1]);
			assertEquals(source[2], text(screen, R.id.a2dp_menu_title));
			assertEquals("Highway Song", text(screen, R.id.audio_player_track));
			assertEquals("The Drivers", text(screen, R.id.audio_player_artist));
			assertEquals("Open Road", text(screen, R.id.audio_player_album));
			// The unit sends the file name (0x42) after title, artist and album, so it may not be
			// shown yet when open returns.
			assertTrue(app.screens.until(() -> text(screen, R.id.audio_player_file_name).equals("01_highway_song.mp3"), 2000));
			main = exit(screen);
		}
		// opened again, a player shows the texts read back from what the unit sent before, whole,
		// before the unit sends them anew
		for (Object[] source : new Object[][] {{5, UsbPlayActivity.class}, {4, CdPlayActivity.class}}) {
			// There is no open here: the texts are read right after waitFor, inside the unit's
			// 1500 ms delay, so they can only come from what the app kept from the first visit.
			main.findViewById((Integer) source[0]).performClick();
			@SuppressWarnings("unchecked")
			Activity screen = app.waitFor((Class<? extends Activity>) source[1]);
			assertEquals("Highway Song", text(screen, R.id.audio_player_track));
			assertEquals("The Drivers", text(screen, R.id.audio_player_artist));
			assertEquals("Open Road", text(screen, R.id.audio_player_album));
			assertEquals("01_highway_song.mp3", text(screen, R.id.audio_player_file_name));
			main = exit(screen);
		}
	}

	@Test
	public void totalTimeCurrentTimeAndProgressFollowTheUnit() throws Exception {
		MainActivity main = app.startConnected();
		for (Object[] source : new Object[][] {{2, UsbPlayActivity.class}, {4, CdPlayActivity.class}}) {
			@SuppressWarnings("unchecked")
			Activity screen = open(main, (Integer) source[0], (Class<? extends Activity>) source[1]);
			// The first track lasts 225 s, which is 3 min 45 s.
			assertEquals("03:45", text(screen, R.id.audio_player_total_time));
			// 90 s is 40 % of 225 s, which the bar reports as progress 400.
			app.send(0x12, 0, 1, 30); // 90 s of 225 s
			assertEquals("01:30", text(screen, R.id.audio_player_current_time));
			assertEquals(400, ((SeekBar) screen.findViewById(R.id.music_progress_bar)).getProgress());
			String before = text(screen, R.id.audio_player_current_time);
			// While playing, the unit's clock sends 0x12 every second, so the shown time moves
			// within 3 s.
			assertTrue(app.screens.until(() -> !text(screen, R.id.audio_player_current_time).equals(before), 3000));
			// Hours, minutes, seconds; with a nonzero hour the total time gains an hour field.
			app.send(0x11, 1, 2, 5);
			assertEquals("01:02:05", text(screen, R.id.audio_player_total_time));
			main = exit(screen);
		}
	}

	@Test
	public void playPauseSwapsTheButtonAndTheAlbumArtsTurning() throws Exception {
		MainActivity main = app.startConnected();
		for (Object[] source : new Object[][] {{2, UsbPlayActivity.class}, {4, CdPlayActivity.class}}) {
			@SuppressWarnings("unchecked")
			Activity screen = open(main, (Integer) source[0], (Class<? extends Activity>) source[1]);
			// The unit reports playing (0x10 1) with the track, so the art turns and the button
			// shows pause.
			assertTrue(app.screens.until(() -> turning(screen), 2000));
			assertEquals(R.drawable.apollo_holo_light_pause, drawableOf(screen.findViewById(R.id.audio_player_play)));
			// Empties the unit's log so that it records only the commands from this click onward.
			app.unit.received.clear();
			// 0x37 toggles the unit's play state and it answers 0x10, which stops the turning and
			// swaps the button to play; the second click starts it again.
			screen.findViewById(R.id.audio_player_play).performClick();
			assertTrue(app.sent(0x03, 0x37));
			assertTrue(app.screens.until(() -> !turning(screen), 2000));
			assertEquals(R.drawable.apollo_holo_light_play, drawableOf(screen.findViewById(R.id.audio_player_play)));
			screen.findViewById(R.id.audio_player_play).performClick();
			assertTrue(app.screens.until(() -> turning(screen), 2000));
			main = exit(screen);
		}
	}

	@Test
	public void previousAndNextByTapAndSeekingByHolding() throws Exception {
		MainActivity main = app.startConnected();
		UsbPlayActivity usb = open(main, 2, UsbPlayActivity.class);
		// 0x1C moves to the next of the three tracks and 0x1B back, wrapping round; the unit
		// resends the tags at once.
		Phone.tap(usb.findViewById(R.id.audio_player_next));
		assertTrue(app.sent(0x03, 0x1C));
		assertTrue(app.screens.until(() -> text(usb, R.id.audio_player_track).equals("Night Lights"), 2000));
		Phone.tap(usb.findViewById(R.id.audio_player_prev));
		assertTrue(app.sent(0x03, 0x1B));
		assertTrue(app.screens.until(() -> text(usb, R.id.audio_player_track).equals("Highway Song"), 2000));

		// holding next keeps seeking forward until release
		View next = usb.findViewById(R.id.audio_player_next);
		// Holding for 600 ms of real time passes the long-press time, after which seek 0x2A
		// repeats until the up event; on a player each seek moves the unit's time by 10 s.
		long down = SystemClock.uptimeMillis();
		hold(next, down);
		app.screens.pass(1400);
		next.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 11, 10, 0));
		app.screens.pass(300);
		// At least two seeks over about 1.4 s show the repeat; the check after it proves the up
		// event stopped them.
		long seeks = count(0x03, 0x2A);
		assertTrue("seeks while held: " + seeks, seeks >= 2);
		assertNoMoreSent(0x03, 0x2A);
		View prev = usb.findViewById(R.id.audio_player_prev);
		hold(prev, down);
		app.screens.pass(800);
		prev.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 11, 10, 0));
		// Holding prev repeats seek back, 0x2B.
		assertTrue(app.sent(0x03, 0x2B));
		// a hold that is cancelled ends as a release does, and so does one that the screen's end cuts short
		hold(next, down);
		app.screens.pass(800);
		// ACTION_CANCEL must stop the repeat as ACTION_UP does.
		next.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_CANCEL, 11, 10, 0));
		app.screens.pass(300);
		assertNoMoreSent(0x03, 0x2A);
		// This hold is never released; leaving the screen must stop its repeat, which is checked
		// after exit.
		hold(prev, down);
		app.screens.pass(300);
		main = exit(usb);
		app.screens.pass(300);
		assertNoMoreSent(0x03, 0x2B);
		// On the disc screen the same keys are checked with plain clicks and performLongClick
		// instead of touch events.
		CdPlayActivity cd = open(main, 4, CdPlayActivity.class);
		Phone.tap(cd.findViewById(R.id.audio_player_next));
		assertTrue(app.sent(0x03, 0x1C));
		cd.findViewById(R.id.audio_player_next).performLongClick();
		assertTrue(app.sent(0x03, 0x2A));
		cd.findViewById(R.id.audio_player_prev).performLongClick();
		assertTrue(app.sent(0x03, 0x2B));
	}

	/** Presses the button and holds it past the long-press time. */
	private static void hold(View button, long down) throws InterruptedException {
		// Sleeps in real time so the long-press timeout passes, then sends a move 1 pixel over at
		// down + 600.
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(600);
		button.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_MOVE, 11, 10, 0));
	}

	/** The unit gets the command no more times over the next 1.2 s. */
	private void assertNoMoreSent(int... cmd) {
		// Takes the count, waits 1.2 s and counts again; equal counts mean the repeat has stopped.
		long sent = count(cmd);
		app.screens.pass(1200);
		assertEquals(sent, count(cmd));
	}

	/**
	 * Builds the wanted command as bytes and counts exact matches in the unit's log. The stream
	 * runs inside synchronized on the list because a synchronizedList does not lock its streams,
	 * and the unit's reader thread keeps adding to it.
	 */
	private long count(int... cmd) {
		byte[] want = new byte[cmd.length];
		for (int i = 0; i < cmd.length; i++) {
			want[i] = (byte) cmd[i];
		}
		synchronized (app.unit.received) {
			return app.unit.received.stream().filter(c -> Arrays.equals(c, want)).count();
		}
	}

	@Test
	public void repeatAndRandomStatusText() throws Exception {
		MainActivity main = app.startConnected();
		for (Object[] source : new Object[][] {{2, UsbPlayActivity.class}, {4, CdPlayActivity.class}}) {
			@SuppressWarnings("unchecked")
			Activity screen = open(main, (Integer) source[0], (Class<? extends Activity>) source[1]);
			// The unit starts with repeat 4, which the status shows as the plain repeat text.
			assertTrue(app.screens.until(() -> text(screen, R.id.a2dp_repeat_status).equals(screen.getString(R.string.repeat)), 2000));
			app.send(0x2A, 1);
			assertEquals(screen.getString(R.string.repeat_one), text(screen, R.id.a2dp_repeat_status));
			app.send(0x2A, 0);
			assertEquals(screen.getString(R.string.repeat_null), text(screen, R.id.a2dp_repeat_status));
			// Random takes over the status text; it is set back to 0 before leaving, so the next
			// source starts without it.
			app.send(0x2B, 1);
			assertEquals(screen.getString(R.string.random), text(screen, R.id.a2dp_repeat_status));
			app.send(0x2B, 0);
			main = exit(screen);
		}
	}

	@Test
	public void usbCoverPictureShowsInTheAlbumArt() throws Exception {
		MainActivity main = app.startConnected();
		UsbPlayActivity usb = open(main, 2, UsbPlayActivity.class);
		ImageView art = usb.findViewById(R.id.audio_player_album_art);
		// The cover comes as 0x46 chunks after the tags; the wait ends once the art shows a
		// decoded bitmap.
		assertTrue(app.screens.until(() -> art.getDrawable() instanceof BitmapDrawable, 2000));
		assertNotNull(((BitmapDrawable) art.getDrawable()).getBitmap());
	}

	@Test
	public void trafficAnnouncementDisablesTheControlsAndHoldsBackExit() throws Exception {
		MainActivity main = app.startConnected();
		for (Object[] source : new Object[][] {{2, UsbPlayActivity.class}, {4, CdPlayActivity.class}}) {
			@SuppressWarnings("unchecked")
			Activity screen = open(main, (Integer) source[0], (Class<? extends Activity>) source[1]);
			// 0x5B 0x02 sets the TA bit: the announcement text shows, and prev, play and next are
			// disabled.
			app.send(0x5B, 0x02);
			assertTrue(shown(screen, R.id.radio_ta_broadcast_txtviedw));
			assertFalse(screen.findViewById(R.id.audio_player_prev).isEnabled());
			assertFalse(screen.findViewById(R.id.audio_player_play).isEnabled());
			assertFalse(screen.findViewById(R.id.audio_player_next).isEnabled());
			// With the log emptied, a quit during the announcement must send no exit key within
			// 500 ms.
			app.unit.received.clear();
			Phone.tap(screen.findViewById(R.id.quit_btn));
			app.screens.pass(500);
			assertEquals(0, count(0x03, 0x38));
			// Clearing the RDS byte enables the controls again, so the exit that follows can go
			// through.
			app.send(0x5B, 0x00);
			assertTrue(screen.findViewById(R.id.audio_player_next).isEnabled());
			main = exit(screen);
		}
	}

	@Test
	public void volumePanelAndSettingsKey() throws Exception {
		MainActivity main = app.startConnected();
		for (Object[] source : new Object[][] {{2, UsbPlayActivity.class}, {4, CdPlayActivity.class}}) {
			@SuppressWarnings("unchecked")
			Activity screen = open(main, (Integer) source[0], (Class<? extends Activity>) source[1]);
			app.send(0x0A, 17); // the first volume after home only sets the starting value
			app.send(0x0A, 17);
			assertTrue(shown(screen, R.id.volume_layout_parent));
			assertEquals("17", text(screen, R.id.vol_value));
			// The sub key sends the shown volume minus one, 17 - 1.
			Phone.tap(screen.findViewById(R.id.vol_sub_btn));
			assertTrue(app.sent(0x07, 16));

			// The player's settings icon sends the same key 0x34 as the radio's; closing the EQ
			// returns to this round's player class.
			Phone.tap(screen.findViewById(R.id.a2dp_setting_icon));
			assertTrue(app.sent(0x03, 0x34));
			AudioSettingEqActivity eq = app.waitFor(AudioSettingEqActivity.class);
			Phone.tap(eq.findViewById(R.id.setting_quit_btn));
			app.waitFor((Class<? extends Activity>) source[1]);
			// Exits through whatever screen HostedApp reports in front, the player just returned
			// to.
			main = exit(app.front());
		}
	}
}
