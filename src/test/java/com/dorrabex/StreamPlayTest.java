/*
 * Robolectric tests of StreamPlayActivity, the phone music player, running against ApolloService
 * and a three-track library that MusicLibrary registers, in the order Blue Sky, Country Road,
 * Morning Rain. setUp opens main view 3 and waits until the service is bound, so
 * MusicUtils.mService is set before any test runs. Tests drive the screen with clicks, touches and
 * broadcasts, and read back the shown text, the service's position and the MediaPlayer's volume.
 * They let time pass through app.screens so that the app's service and screen requests are carried
 * out.
 */
package com.dorrabex;

import static com.dorrabex.HostedApp.drawableOf;
import static com.dorrabex.HostedApp.shown;
import static com.dorrabex.HostedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dorrabex.host.MusicLibrary;
import com.dorrabex.host.Phone;
import com.mivaza.MusicUtils;
import com.mivaza.service.ApolloService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicLibrary.Retriever.class)
public class StreamPlayTest {
	private HostedApp app;
	private StreamPlayActivity music;

	@Before
	public void setUp() throws Exception {
		app = new HostedApp();
		MusicLibrary.registerDefault();
		music = app.open(3, StreamPlayActivity.class);
		// until() runs Screens.follow on each 100 ms step, and follow is what connects the app's
		// binding to the service.
		assertTrue(app.screens.until(() -> MusicUtils.mService != null, 2000));
	}


	/**
	 * Searches depth-first in child order and returns the first ListView found, or null when there
	 * is none. The tests expect one list on the screen.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private MediaPlayer player() {
		// Reads the private mPlayer field of the running ApolloService by reflection.
		return ReflectionHelpers.getField(app.screens.service(ApolloService.class), "mPlayer");
	}

	private String track() {
		return text(music, R.id.audio_player_track);
	}

	@Test
	public void theListShowsThePhonesTracksAndATapPlaysOne() {
		ListView list = findList(music.getWindow().getDecorView());
		assertEquals(3, list.getCount());
		// Position 1 is Country Road. Tapping it starts it playing and fills in artist, album, the
		// cover art and a total time of 242 s, shown as 4:02.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertTrue(app.screens.until(() -> track().equals("Country Road"), 2000));
		assertTrue(MusicUtils.isPlaying());
		assertEquals("Bill Hart", text(music, R.id.audio_player_artist));
		assertEquals("Travels", text(music, R.id.audio_player_album));
		assertEquals("4:02", text(music, R.id.audio_player_total_time));
		ImageView art = music.findViewById(R.id.audio_player_album_art);
		assertTrue(art.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void playPauseSwapsTheServiceAndTheIconAndTheTimeMoves() {
		// Before any tap the first track is shown but not playing.
		assertEquals("Blue Sky", track());
		View play = music.findViewById(R.id.audio_player_play);
		play.performClick();
		assertTrue(app.screens.until(MusicUtils::isPlaying, 1000));
		assertTrue(app.screens.until(() -> drawableOf(play) == R.drawable.apollo_holo_light_pause, 1000));
		app.screens.pass(2500);
		// Comparing the strings is enough here, because both are m:ss with a single-digit minute,
		// so their characters order as the times do.
		assertTrue(text(music, R.id.audio_player_current_time).compareTo("0:02") >= 0);
		assertTrue(((SeekBar) music.findViewById(R.id.music_progress_bar)).getProgress() > 0);
		play.performClick();
		assertTrue(app.screens.until(() -> !MusicUtils.isPlaying(), 1000));
		assertTrue(app.screens.until(() -> drawableOf(play) == R.drawable.apollo_holo_light_play, 1000));
	}

	@Test
	public void nextAndPreviousAfterTheirDebounceAndTheQueueWrapsAtTheEnd() {
		View next = music.findViewById(R.id.audio_player_next);
		app.screens.pass(50); // the clock in step with real time before the taps
		Phone.tap(next);
		Phone.tap(next);
		app.screens.pass(100);
		assertEquals("Blue Sky", track()); // not before 250 ms
		assertTrue(app.screens.until(() -> track().equals("Country Road"), 1000)); // two taps, one step
		// 500 ms more shows that the second tap made no late second step.
		app.screens.pass(500);
		assertEquals("Country Road", track());
		Phone.tap(next);
		assertTrue(app.screens.until(() -> track().equals("Morning Rain"), 1000));
		Phone.tap(next);
		assertTrue(app.screens.until(() -> track().equals("Blue Sky"), 1000)); // after the last, the first
		app.screens.pass(1500); // playing, so the position is past 0
		Phone.tap(music.findViewById(R.id.audio_player_prev));
		// From the first track, previous wraps back to the last.
		assertTrue(app.screens.until(() -> track().equals("Morning Rain"), 1000));
	}

	@Test
	public void atATracksEndTheNextPlays() {
		ListView list = findList(music.getWindow().getDecorView());
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)); // Country Road, 4:02
		assertTrue(app.screens.until(() -> track().equals("Country Road"), 2000));
		// 243 s is one second past Country Road's 4:02 (242 s), so the track ends on the looper's
		// clock.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(243));
		assertTrue(app.screens.until(() -> track().equals("Morning Rain"), 2000));
		assertTrue(MusicUtils.isPlaying());
	}

	@Test
	public void draggingTheProgressBarSeeks() throws Exception {
		SeekBar bar = music.findViewById(R.id.music_progress_bar);
		// The listener is taken from the shadow and called as a drag would call it: start, a
		// change from the user, then stop. 100 ms later the service must be at exactly 92500 ms
		// for progress 500.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		listener.onProgressChanged(bar, 500, true);
		listener.onStopTrackingTouch(bar);
		app.screens.pass(100);
		assertEquals(92500, MusicUtils.mService.position());
	}

	@Test
	public void holdingNextOrPrevScansWithTheSoundMuted() throws Exception {
		View play = music.findViewById(R.id.audio_player_play);
		play.performClick();
		assertTrue(app.screens.until(MusicUtils::isPlaying, 1000));
		View next = music.findViewById(R.id.audio_player_next);
		long down = SystemClock.uptimeMillis();
		// Holding next for 1.5 s must mute the sound and push the position past 5000 ms, more than
		// plain playing would add in that time.
		next.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		app.screens.pass(1500);
		assertEquals(0f, shadowOf(player()).getLeftVolume(), 0f);
		long scanned = MusicUtils.mService.position();
		assertTrue("scanned to " + scanned, scanned > 5000);
		next.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		app.screens.pass(300);
		// Releasing the button brings the volume back to 1, and the track stays the same.
		assertEquals(1f, shadowOf(player()).getLeftVolume(), 0f);
		assertEquals("Blue Sky", track());

		View prev = music.findViewById(R.id.audio_player_prev);
		down = SystemClock.uptimeMillis();
		prev.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		app.screens.pass(800);
		// Holding previous scans backwards: 800 ms later the position is below where the forward
		// scan stopped.
		assertTrue(MusicUtils.mService.position() < scanned);
		prev.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		app.screens.pass(1500);
		String released = text(music, R.id.audio_player_current_time);
		app.screens.pass(2500); // the time shown goes on with the track
		assertNotEquals(released, text(music, R.id.audio_player_current_time));
	}

	@Test
	public void homeScreenBroadcastsPauseAndPlayAndClosingStopsTheService() {
		music.findViewById(R.id.audio_player_play).performClick();
		assertTrue(app.screens.until(MusicUtils::isPlaying, 1000));
		// Pause uses the platform music service action and play uses the app's own action; the
		// service must obey both.
		music.sendBroadcast(new Intent("com.android.music.musicservicecommand.pause"));
		assertTrue(app.screens.until(() -> !MusicUtils.isPlaying(), 1000));
		music.sendBroadcast(new Intent("com.mivaza.musicservicecommand.play"));
		assertTrue(app.screens.until(MusicUtils::isPlaying, 1000));

		Phone.tap(music.findViewById(R.id.quit_btn));
		MainActivity main = app.waitFor(MainActivity.class);
		assertTrue(player().isPlaying()); // exit leaves the music playing
		main.close_program();
		app.screens.follow();
		// close_program must stop the service; after follow(), Screens has destroyed it and
		// service() gives null.
		assertNull(app.screens.service(ApolloService.class));
	}

	@Test
	public void volumePanelAndStatusIcons() throws Exception {
		Phone.tap(music.findViewById(R.id.vol_btn));
		app.screens.pass(200);
		assertNotNull(music.findViewById(R.id.vol_panel));
		// With the panel opened by the tap, a single 0x0A frame is shown as it is, and the add
		// button sends 21 + 1 = 22 with 0x07.
		app.send(0x0A, 21);
		assertEquals("21", text(music, R.id.vol_value));
		Phone.tap(music.findViewById(R.id.vol_add_btn));
		assertTrue(app.sent(0x07, 22));
		app.send(0x24, 1);
		assertTrue(shown(music, R.id.radio_loud_flag));
		app.send(0x24, 0);
		assertFalse(shown(music, R.id.radio_loud_flag));
	}

	@Test
	public void thePositionBroadcastSelectsThePlayingTrackInTheList() {
		View next = music.findViewById(R.id.audio_player_next);
		Phone.tap(next);
		assertTrue(app.screens.until(() -> track().equals("Country Road"), 1000));
		music.sendBroadcast(new Intent("update.display.musiclist.position"));
		app.screens.pass(100);
		// The broadcast makes the list check the playing track, which is position 1 after one
		// next.
		assertEquals(1, findList(music.getWindow().getDecorView()).getCheckedItemPosition());
	}

	@Test
	public void timesShowAsMinutesAndSecondsOrWithHours() {
		// Takes seconds. Under an hour it gives m:ss, so 3599 gives 59:59; from an hour up it
		// gives h:mm:ss, so 3725 = 3600 + 120 + 5 gives 1:02:05.
		assertEquals("0:05", MusicUtils.makeTimeString(music, 5));
		assertEquals("4:02", MusicUtils.makeTimeString(music, 242));
		assertEquals("59:59", MusicUtils.makeTimeString(music, 3599));
		assertEquals("1:02:05", MusicUtils.makeTimeString(music, 3725));
	}
}
