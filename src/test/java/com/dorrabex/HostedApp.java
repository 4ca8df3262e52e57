package com.dorrabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ImageView;

import com.dorrabex.datas.AppGlobal;
import com.dorrabex.host.HeadUnit;
import com.dorrabex.host.Phone;
import com.dorrabex.host.Screens;
import com.dorrabex.utils.MyUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;

/** The app as a test drives it: the phone, the head-unit stand-in and the activity stack. */
class HostedApp {
	final BluetoothDevice device;
	final HeadUnit unit;
	final Screens screens = new Screens();

	HostedApp() throws IOException {
		device = Phone.setUp();
		unit = new HeadUnit(device);
	}

	/** Starts the app with the head unit's address saved by an earlier start, and waits for the handshake. */
	MainActivity startConnected() {
		// The address is saved before launch, so the app connects on its own as after an earlier
		// pairing.
		MyUtils.WriteStringValueToSaveFile(RuntimeEnvironment.getApplication(), AppGlobal.CONNECTED_DEV_ADDRESS,
				Phone.HEAD_UNIT_ADDRESS);
		// The unit must be listening before the app starts connecting.
		unit.start();
		MainActivity main = start();
		// On failure the message gathers the unit's command count, the last toast and the saved
		// view.
		if (!screens.until(() -> drawableOf(main.findViewById(R.id.bt_connect)) == R.drawable.status_connected, 9000)) {
			throw new AssertionError("no handshake: unit got " + unit.received.size() + " commands, last toast "
					+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ", view "
					+ MyUtils.ReadSaveValue(main, AppGlobal.SAVE_PATH, "current.main.view.id", -1));
		}
		return main;
	}

	/** Starts connected and opens a source from its home button, as the user would. */
	<T extends Activity> T open(int homeButtonId, Class<T> cls) {
		MainActivity main = startConnected();
		main.findViewById(homeButtonId).performClick();
		return waitFor(cls);
	}

	MainActivity start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.dorrabex", "com.dorrabex.MainActivity");
		return (MainActivity) screens.launch(launch);
	}

	Activity front() {
		return screens.front();
	}

	/** Waits until an activity of the class is in front, and returns it. */
	<T extends Activity> T waitFor(Class<T> cls) {
		if (!screens.until(() -> cls.isInstance(front()), 4000)) {
			throw new AssertionError("expected " + cls.getSimpleName() + " in front, not " + front());
		}
		return cls.cast(front());
	}

	/** Waits until the unit has received the command (CMD and data). */
	boolean sent(int... cmd) {
		// The ints become bytes, so values above 0x7F such as 0xA1 compare as the unit stores
		// them.
		byte[] want = new byte[cmd.length];
		for (int i = 0; i < cmd.length; i++) {
			want[i] = (byte) cmd[i];
		}
		return screens.until(() -> {
			// Reading under the list's lock keeps the stream from running during a change by
			// another thread.
			synchronized (unit.received) {
				// A match needs the whole command, so extra or missing data bytes do not count.
				return unit.received.stream().anyMatch(c -> Arrays.equals(c, want));
			}
		}, 3000);
	}

	void send(int cmd, int... data) throws IOException {
		unit.send(cmd, data);
		// The pause lets the app handle the frame before the caller asserts.
		screens.pass(300);
	}

	/** A finger's drag of the bar to progress, as the bar reports it. */
	static void drag(android.widget.SeekBar bar, int progress) {
		android.widget.SeekBar.OnSeekBarChangeListener listener = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		// setProgress alone reports the change as not from the user. The listener is therefore
		// also called with fromUser true, between start and stop of tracking, as a touch would do.
		bar.setProgress(progress);
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
	}

	/** A finger's drag of the bar to progress by touch events on the bar. */
	static void touchDrag(android.widget.SeekBar bar, int progress) {
		// The x of the progress inside the padding: for width 200, padding 10 each side, max 100
		// and progress 50, this gives 10 + 180 × 50 / 100 = 100.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
		float y = bar.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		// Down, move and up come at the same point, 50 ms apart.
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the radio, then the unit's audio-settings sub view over it. */
	<T extends Activity> T openAudio(int subView, Class<T> cls) throws IOException {
		// The unit opens the audio sub views, so the radio is shown first and the unit then names
		// the sub view.
		open(1, RadioActivity.class);
		unit.setSubView(subView);
		return waitFor(cls);
	}

	static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == android.view.View.VISIBLE;
	}

	static int drawableOf(Object view) {
		ImageView image = (ImageView) view;
		// 0 stands for no image, as resource ids are never 0.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
