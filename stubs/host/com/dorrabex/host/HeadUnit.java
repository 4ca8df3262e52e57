/*
 * Host side: a plain stand-in for the car head unit, the device at the far end of the app's
 * Bluetooth serial link. It is not the unit's firmware: it takes the app's RFCOMM socket from
 * Robolectric's shadow Bluetooth device, reads the app's F0 frames (a frame whose sum is wrong is
 * dropped) and answers with C0 frames computed from the command and its own state, as the app's
 * code expects a head unit to.
 */
package com.dorrabex.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeadUnit {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** Function module bytes (0x02): which sources and menus the unit has. */
	public int[] functionModule = {0x45, 0x00, 0x02}; // radio, USB, BT music; setup
	public int volume = 20;
	public int mute = 0;
	public int mainView = 0;
	public int subView = 254;
	public int customerCode = 0;
	public int modelType = 1;
	/** The audio-settings sub view the settings key opens. */
	public int firstAudioView = 0;

	// The tuner: bands 0..9 as the radio screen lists them (am1, am2, mw1, mw2, lw1, lw2, oirt,
	// fm1, fm2, fm3); FM frequencies in 10 kHz, the others in kHz.
	public int band = 7;
	public final int[] frequency = {531, 531, 531, 531, 153, 153, 6500, 8750, 8750, 8750};
	public final int[][] presets = new int[10][];
	public int rds = 0x38; // AF, TA, TP
	public int locDx = 0x0E; // stereo detected, stereo on, LOC
	public String psName = "RADIO 1";
	public String radioText = "Traffic and news every hour";

	/** Every command (CMD and data) the app sent, in order. */
	public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

	private final BluetoothSocket mSocket;
	private final OutputStream mToApp;
	private final InputStream mFromApp;
	private Thread mThread;
	private final ScheduledExecutorService mLater = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "HeadUnit-later");
		thread.setDaemon(true);
		return thread;
	});
	private volatile boolean mRunning;

	{
		for (int b = 0; b < 10; b++) {
			presets[b] = b >= 7 ? new int[] {8750, 9010, 9810, 10010, 10610, 10800}
					: b >= 4 ? new int[] {153, 162, 171, 180, 189, 198} : new int[] {531, 603, 999, 1008, 1404, 1602};
		}
	}

	public HeadUnit(BluetoothDevice device) throws IOException {
		mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		mToApp = shadowOf(mSocket).getInputStreamFeeder();
		mFromApp = shadowOf(mSocket).getOutputStreamSink();
	}

	/** Waits for the app to connect, greets it, then answers its frames. */
	public void start() {
		mRunning = true;
		mThread = new Thread(() -> {
			try {
				while (mRunning && !mSocket.isConnected()) {
					Thread.sleep(10);
				}
				if (!mRunning) {
					return;
				}
				onLinkUp();
				readLoop();
			} catch (InterruptedException | IOException e) {
				// the link is gone
			}
		}, "HeadUnit");
		mThread.setDaemon(true);
		mThread.start();
	}

	/** Drops the link from the unit's side. */
	public void closeLink() throws IOException {
		mRunning = false;
		mToApp.close();
	}

	private void onLinkUp() throws IOException {
		send(0x02, functionModule);
		send(0x0A, volume);
		send(0x09, mute);
	}

	private void readLoop() throws IOException {
		while (mRunning) {
			int head = mFromApp.read();
			if (head < 0) {
				return;
			}
			if (head != 0xF0) {
				continue;
			}
			int len = (readByte() << 8) | readByte();
			byte[] cmd = new byte[len];
			int sum = len;
			for (int i = 0; i < len; i++) {
				cmd[i] = (byte) readByte();
				sum += cmd[i] & 0xFF;
			}
			if ((sum & 0xFF) != readByte() || len == 0) {
				continue;
			}
			received.add(cmd);
			handle(cmd);
		}
	}

	private int readByte() throws IOException {
		int b = mFromApp.read();
		if (b < 0) {
			throw new IOException("link closed");
		}
		return b;
	}

	/** Answers one command (CMD and data) of the app. */
	protected void handle(byte[] cmd) throws IOException {
		int code = cmd[0] & 0xFF;
		int arg = cmd.length > 1 ? cmd[1] & 0xFF : 0;
		switch (code) {
			case 0x01: // handshake: the device id
				send(0x01, customerCode, modelType);
				break;
			case 0x03: // a key
				key(arg);
				break;
			case 0x04: // choose a source
				setMainView(arg);
				break;
			case 0x05: // choose a sub view
				subView = arg;
				send(0x06, subView);
				break;
			case 0x06: // mute key
				mute = mute == 0 ? 1 : 0;
				send(0x09, mute);
				break;
			case 0x07: // volume
				volume = arg;
				send(0x0A, volume);
				break;
			default:
				break;
		}
	}

	private void key(int key) throws IOException {
		if (key >= 0x01 && key <= 0x06) { // recall a preset
			frequency[band] = presets[band][key - 1];
			sendFrequency();
		} else if (key >= 0x0B && key <= 0x10) { // store the frequency in a preset
			presets[band][key - 0x0B] = frequency[band];
			sendPresets();
			sendFrequency();
		} else if (key == 0x26 || key == 0x27) { // step up or down
			frequency[band] += key == 0x26 ? step() : -step();
			sendFrequency();
		} else if (key == 0x2A || key == 0x2B) { // seek to the next or previous preset frequency
			seek(key == 0x2A);
			sendFrequency();
		} else if (key == 0x4E) { // next band
			band = (band + 1) % 10;
			sendFrequency();
		} else if (key == 0x38) { // exit: back home
			setMainView(0);
		} else if (key == 0x34) { // settings
			subView = firstAudioView;
			send(0x06, subView);
		} else if (key == 0x5B) { // close a settings screen
			subView = 254;
			send(0x06, subView);
		}
	}

	private void setMainView(int view) throws IOException {
		mainView = view;
		send(0x05, mainView);
		if (view == 1) {
			sendFrequency();
			sendPresets();
			send(0x5B, rds);
			send(0x5A, locDx);
			later(1500, () -> {
				sendText(0x5F, psName);
				sendText(0x60, radioText);
			});
		}
	}

	private interface Sending {
		void run() throws IOException;
	}

	/**
	 * Sends after a while, as RDS data arrives some time after a station is tuned. One writer
	 * thread that lives as long as the link does: a pipe reports its far end dead once the last
	 * thread that wrote to it has ended.
	 */
	private void later(long millis, Sending sending) {
		mLater.schedule(() -> {
			try {
				sending.run();
			} catch (IOException e) {
				// the link is gone
			}
		}, millis, TimeUnit.MILLISECONDS);
	}

	private int step() {
		return band >= 7 ? 10 : 9;
	}

	private void seek(boolean up) {
		int best = frequency[band];
		for (int f : presets[band]) {
			if (up ? f > frequency[band] && (best == frequency[band] || f < best)
					: f < frequency[band] && (best == frequency[band] || f > best)) {
				best = f;
			}
		}
		frequency[band] = best;
	}

	/** The preset (1..6) holding the current frequency, or 0. */
	private int presetNumber() {
		for (int i = 0; i < 6; i++) {
			if (presets[band][i] == frequency[band]) {
				return i + 1;
			}
		}
		return 0;
	}

	public void sendFrequency() throws IOException {
		int f = frequency[band];
		send(0x5C, f & 0xFF, f >> 8, band | (presetNumber() << 4));
	}

	private void sendPresets() throws IOException {
		int[] data = new int[12];
		for (int i = 0; i < 6; i++) {
			data[2 * i] = presets[band][i] & 0xFF;
			data[2 * i + 1] = presets[band][i] >> 8;
		}
		send(0x5D, data);
	}

	/** A text frame: the command, then the text in ISO 8859-1. */
	public void sendText(int cmd, String text) throws IOException {
		byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		int[] data = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = bytes[i] & 0xFF;
		}
		send(cmd, data);
	}

	/** A C0 frame of the given command and data. */
	public static byte[] frame(int cmd, int... data) {
		int len = data.length + 1;
		byte[] out = new byte[len + 4];
		out[0] = (byte) 0xC0;
		out[1] = (byte) (len >> 8);
		out[2] = (byte) len;
		out[3] = (byte) cmd;
		for (int i = 0; i < data.length; i++) {
			out[4 + i] = (byte) data[i];
		}
		int sum = 0;
		for (int i = 1; i < out.length - 1; i++) {
			sum += out[i] & 0xFF;
		}
		out[out.length - 1] = (byte) sum;
		return out;
	}

	/** Sends one C0 frame to the app. */
	public void send(int cmd, int... data) throws IOException {
		sendRaw(frame(cmd, data));
	}

	/** Sends bytes as they are, as the link would carry them. */
	public synchronized void sendRaw(byte[] bytes) throws IOException {
		mToApp.write(bytes);
		mToApp.flush();
	}
}
