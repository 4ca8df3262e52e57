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

	/** Every command (CMD and data) the app sent, in order. */
	public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

	private final BluetoothSocket mSocket;
	private final OutputStream mToApp;
	private final InputStream mFromApp;
	private Thread mThread;
	private volatile boolean mRunning;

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
			case 0x04: // choose a source
				mainView = arg;
				send(0x05, mainView);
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
