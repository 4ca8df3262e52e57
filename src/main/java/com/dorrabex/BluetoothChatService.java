package com.dorrabex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial link to the head unit over an RFCOMM socket (Serial Port Profile). Reports its
 * state to the handler (0 none, 1 listen, 2 connecting, 3 connected) and hands on each whole
 * C0 frame it reads as one MESSAGE_READ.
 */
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";

	/**
	 * The Serial Port Profile service UUID; the head unit's RFCOMM service has to be published
	 * under it or the connect fails.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private static final int FRAME_HEAD = 0xC0;

	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState = STATE_NONE;
	private BluetoothDevice mDevice;

	public BluetoothChatService(Context context, Handler handler) {
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		mHandler.obtainMessage(MainActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** Drops any link and waits for the next connect(). */
	public synchronized void start() {
		cancelThreads();
		setState(STATE_LISTEN);
	}

	/**
	 * Connects to the device; a call while a connect is under way is left to that one, and a call
	 * for the device already connected keeps that link.
	 */
	public synchronized void connect(BluetoothDevice device) {
		if ((mState == STATE_CONNECTING && mConnectThread != null)
				|| (mState == STATE_CONNECTED && device.equals(mDevice))) {
			return;
		}
		// The old sockets are closed before the new thread starts. A ConnectThread that finishes
		// late then sees mConnectThread is no longer itself and closes its own socket.
		cancelThreads();
		mDevice = device;
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/**
	 * Called only from ConnectThread while it holds this lock and is still the current connect, so
	 * no stop() or connect() can come in between.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(MainActivity.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(MainActivity.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * The thread is fetched under the lock but written to outside it, so a slow write does not
	 * hold up connect() or stop(). Nothing is sent unless the state is STATE_CONNECTED.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void toast(String text) {
		Message msg = mHandler.obtainMessage(MainActivity.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(MainActivity.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * A thread that was already replaced or cancelled must not report. Otherwise it would reset
	 * the state and toast over the link that took its place.
	 */
	private synchronized void connectionFailed(ConnectThread thread) {
		if (mConnectThread != thread) {
			return;
		}
		mConnectThread = null;
		toast("Unable to connect device");
		setState(STATE_LISTEN);
	}

	/**
	 * Also reached after cancel() closes the socket; cancelThreads clears the field under this
	 * lock first, so that case returns here quietly.
	 */
	private synchronized void connectionLost(ConnectedThread thread) {
		if (mConnectedThread != thread) {
			return;
		}
		mConnectedThread = null;
		toast("Device connection was lost");
		setState(STATE_LISTEN);
	}

	/**
	 * Cuts a byte stream into whole C0 frames: C0, LEN_H, LEN_L, LEN bytes, SUM, where SUM is the
	 * low byte of the sum of the bytes between head and sum. Bytes before a head, and a frame whose
	 * sum is wrong, are dropped and the search goes on from the next byte.
	 */
	static class FrameSplitter {
		private byte[] mBuf = new byte[0];

		/** Adds bytes read and hands each whole frame now held to the sink. */
		void feed(byte[] data, int count, FrameSink sink) {
			// Bytes left from the last call come first. Example: C0 00 02 11 22 35 has LEN 2,
			// total 6, and SUM 00+02+11+22 = 0x35.
			byte[] buf = new byte[mBuf.length + count];
			System.arraycopy(mBuf, 0, buf, 0, mBuf.length);
			System.arraycopy(data, 0, buf, mBuf.length, count);
			int start = 0;
			while (true) {
				while (start < buf.length && (buf[start] & 0xFF) != FRAME_HEAD) {
					start++;
				}
				// With fewer than three bytes from the head the length is not yet known, so the
				// head and its tail wait for the next feed.
				if (buf.length - start < 3) {
					break;
				}
				int len = ((buf[start + 1] & 0xFF) << 8) | (buf[start + 2] & 0xFF);
				int total = len + 4;
				// A length up to 0xFFFF makes it wait for up to 65539 bytes before the sum can be
				// checked.
				if (buf.length - start < total) {
					break;
				}
				int sum = 0;
				for (int i = start + 1; i < start + total - 1; i++) {
					sum += buf[i] & 0xFF;
				}
				if ((sum & 0xFF) != (buf[start + total - 1] & 0xFF)) {
					// Move on by one byte only, since a C0 inside the rejected bytes may be the
					// real head.
					start++;
					continue;
				}
				byte[] frame = new byte[total];
				System.arraycopy(buf, start, frame, 0, total);
				sink.onFrame(frame);
				start += total;
			}
			// What is kept starts at an unfinished frame's head; with no head left it is empty, so
			// stray bytes never build up.
			mBuf = new byte[buf.length - start];
			System.arraycopy(buf, start, mBuf, 0, mBuf.length);
		}
	}

	interface FrameSink {
		void onFrame(byte[] frame);
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private volatile BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device) {
			mDevice = device;
		}

		@Override
		public void run() {
			// A discovery left running alongside slows the connect.
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			try {
				mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
			} catch (IOException | SecurityException e) {
				Log.e(TAG, "connect failed", e);
				// mSocket is still null when the socket could not be created; close() allows that.
				close(mSocket);
				connectionFailed(this);
				return;
			}
			synchronized (BluetoothChatService.this) {
				// stop() or a newer connect() cancelled this one after its socket had connected.
				if (mConnectThread != this) {
					close(mSocket);
					return;
				}
				connected(mSocket, mDevice);
			}
		}

		void cancel() {
			close(mSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final FrameSplitter mSplitter = new FrameSplitter();

		ConnectedThread(BluetoothSocket socket) {
			mSocket = socket;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream in = mSocket.getInputStream();
				while (true) {
					int count = in.read(buffer);
					// -1 is the end of the stream: the far side closed the link.
					if (count < 0) {
						break;
					}
					// Each frame is a new array, so the handler may keep it while buffer is read
					// into again.
					mSplitter.feed(buffer, count, frame ->
							mHandler.obtainMessage(MainActivity.MESSAGE_READ, frame.length, -1, frame).sendToTarget());
				}
			} catch (IOException e) {
				Log.e(TAG, "disconnected", e);
			}
			connectionLost(this);
		}

		void write(byte[] buffer) {
			try {
				OutputStream out = mSocket.getOutputStream();
				out.write(buffer);
				out.flush();
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			close(mSocket);
		}
	}

	private static void close(BluetoothSocket socket) {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			Log.e(TAG, "close failed", e);
		}
	}
}
