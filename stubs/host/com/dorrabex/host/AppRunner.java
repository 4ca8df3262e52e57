/*
 * Host side: the start command. Not a test: it starts the app the way Android would, in
 * Robolectric, as a user whose phone has Bluetooth on, the head unit paired and answering (the
 * HeadUnit stand-in), three tracks in its music library (MusicLibrary), and who grants the
 * permissions the app asks for. It saves a PNG of each screen that comes to the front under
 * target/screens/ and prints the screen's activity and texts. -Dtaps=name,name,... taps views by
 * their R.id name (or the number an id is set to in code) in turn, a list's first row for a list,
 * and "back" presses the back key; -Dreconnect=true starts with the head unit's address saved as an
 * earlier start of the app left it; -Dmodule=hex,hex,hex sets the unit's function module (its 0x02
 * frame's three bytes), which decides the sources on the home screen.
 */
package com.dorrabex.host;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MusicLibrary.Retriever.class)
public class AppRunner {
	private final File mDir = new File("target/screens");
	private int mShot = 0;
	private String mLastToast = null;

	@Test
	public void run() throws IOException {
		mDir.mkdirs();
		BluetoothDevice device = Phone.setUp();
		MusicLibrary.registerDefault();
		HeadUnit headUnit = new HeadUnit(device);
		String[] module = System.getProperty("module", "").split(",");
		if (module.length == 3) {
			for (int i = 0; i < 3; i++) {
				headUnit.functionModule[i] = Integer.parseInt(module[i].trim(), 16);
			}
		}
		headUnit.start();
		if (Boolean.getBoolean("reconnect")) {
			MyUtils.WriteStringValueToSaveFile(RuntimeEnvironment.getApplication(), AppGlobal.CONNECTED_DEV_ADDRESS,
					Phone.HEAD_UNIT_ADDRESS);
		}
		Screens screens = new Screens();
		screens.onFront = activity -> show(activity, "comes to the front");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.dorrabex", "com.dorrabex.MainActivity");
		screens.launch(launch);
		settle(screens, 6000);
		show(screens.front(), "after start");
		String taps = System.getProperty("taps", "");
		for (String name : taps.split(",")) {
			name = name.trim();
			if (name.isEmpty()) {
				continue;
			}
			Activity front = screens.front();
			if (name.equals("back")) {
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				tap(front, name);
			}
			settle(screens, 1500);
			show(screens.front(), "after " + name);
			if (screens.front().isFinishing()) {
				System.out.println("The program closes.");
				break;
			}
		}
		for (Intent intent : screens.systemScreens) {
			System.out.println("The app asked the system for: " + intent.getAction());
		}
	}

	private void settle(Screens screens, long millis) {
		for (long t = 0; t < millis; t += 100) {
			screens.pass(100);
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(mLastToast)) {
				System.out.println("Toast: " + toast);
				mLastToast = toast;
			}
		}
	}

	private void tap(Activity activity, String name) {
		int id = name.matches("\\d+") ? Integer.parseInt(name)
				: activity.getResources().getIdentifier(name, "id", "com.dorrabex");
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null) {
			System.out.println("No view " + name + " on " + activity.getClass().getSimpleName());
			return;
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getCount() > 0) {
			AdapterView<?> list = (AdapterView<?>) view;
			list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
			return;
		}
		Phone.tap(view);
	}

	private void show(Activity activity, String when) {
		if (activity == null) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		System.out.println("Screen " + name + " (" + when + "): " + texts);
		int w = Math.max(1, decor.getWidth());
		int h = Math.max(1, decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(mDir, String.format("%02d_%s.png", ++mShot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			System.out.println("Can't save " + file + ": " + e);
		}
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append('[').append(text.toString().trim()).append("] ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
