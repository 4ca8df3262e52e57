/*
 * Host side: plays the user's phone for the start runner and the tests. A fresh app process,
 * Bluetooth on, the head unit paired with its audio (A2DP) and headset profiles connected, the
 * permissions the app asks for granted, and the passing of time (Robolectric's paused main looper
 * and the real time the app's java.util.Timer threads run on).
 */
package com.dorrabex.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

public class Phone {
	public static final String HEAD_UNIT_ADDRESS = "00:11:22:33:AA:BB";
	public static final String HEAD_UNIT_NAME = "Head Unit";

	/** Sets the phone up and returns the paired head unit's device. */
	public static BluetoothDevice setUp() {
		freshProcess();
		sRealStart = System.nanoTime();
		sClockStart = SystemClock.uptimeMillis();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(HEAD_UNIT_ADDRESS);
		shadowOf(device).setName(HEAD_UNIT_NAME);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothAdapter.STATE_CONNECTED);
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothAdapter.STATE_CONNECTED);
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(headset).addConnectedDevice(device);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		return device;
	}

	/**
	 * What a new app process starts without: the app's static singletons and flags, and the
	 * threads an earlier start left running (its timers, its Bluetooth threads, the command loop
	 * of MainActivity that never ends and holds AsyncTask's serial executor, and the head-unit
	 * stand-in it talked to). On a phone they end with the process; here the host ends them.
	 */
	@SuppressWarnings("deprecation")
	private static void freshProcess() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread != Thread.currentThread() && isAppThread(thread)) {
				thread.setUncaughtExceptionHandler((t, e) -> { });
				thread.stop();
			}
		}
		ReflectionHelpers.setStaticField(com.dorrabex.BluetoothManager.class, "m_BluetoothManager", null);
		ReflectionHelpers.setStaticField(com.dorrabex.utils.EventUtils.class, "curSubViewId", 254);
		ReflectionHelpers.setStaticField(com.mivaza.MusicUtils.class, "mService", null);
		ReflectionHelpers.setStaticField(com.dorrabex.MainActivity.class, "m_strSaveDeviceAddress", "");
	}

	private static boolean isAppThread(Thread thread) {
		if (thread.getName().matches("Timer-\\d+")) {
			return true;
		}
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getClassName().startsWith("com.dorrabex.") || frame.getClassName().startsWith("com.mivaza.")) {
				return true;
			}
		}
		return false;
	}

	/** Real time and the main looper's clock when the phone was set up. */
	private static long sRealStart = System.nanoTime();
	private static long sClockStart = SystemClock.uptimeMillis();

	/**
	 * Lets millis of time pass: real time, with the main looper's clock brought up to the real time
	 * gone by since the phone was set up, as the app's java.util.Timer threads use real time.
	 */
	public static void pass(long millis) {
		long start = System.nanoTime();
		do {
			sleep(Math.min(20, millis));
			long behind = sClockStart + (System.nanoTime() - sRealStart) / 1000000 - SystemClock.uptimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, behind)));
		} while ((System.nanoTime() - start) / 1000000 < millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass until the condition holds; false if it did not within timeoutMillis. */
	public static boolean until(BooleanSupplier condition, long timeoutMillis) {
		long start = System.nanoTime();
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if ((System.nanoTime() - start) / 1000000 > timeoutMillis) {
				return false;
			}
			pass(20);
		}
	}

	/** A finger's tap on the middle of the view: down, then up. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
