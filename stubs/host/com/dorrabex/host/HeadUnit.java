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
	/** Disc, USB and SD inserted (0x35, 0x36, 0x37). */
	public int[] media = {1, 1, 1};
	public int volume = 20;
	public int mute = 0;
	public int mainView = 0;
	public int subView = 254;
	public int customerCode = 0;
	public int modelType = 1;
	/** Setup module (0x08): the audio menu's sections (EQ, fader/balance, loudness, gain, alignment, crossover). */
	public int setupModule = 0xFC;
	/** Global setup (second byte of 0x08): RGB, wallpaper, wallpaper 1-2 (password). */
	public int globalSetup = 0x03;
	/** The balance zones on or off (0x34). */
	public int[] zones = {1, 0};

	// The audio state: EQ preset, bands (frequency in Hz, value -range..range), treble and bass
	// (-7..7), fader and balance (-range..range), subwoofer and loudness.
	public int eqType = 1;
	public int eqRange = 12;
	public int[] eqFreq = {60, 150, 400, 1000, 2400, 6000, 12000, 16000};
	public int[] eqValues = new int[8];
	public int treble = 0;
	public int bass = 0;
	public int fadBalRange = 7;
	public int fader = 0;
	public int balance = 0;
	public int swfOn = 1;
	public int swfVolume = 5;
	public int swfFreq = 1;
	public int loudness = 0;
	public int loudFreq = 1;

	/** Gains 0..6 (shown as -3..+3) by source: 1 radio, 2 disc, 3 USB, 4 SD, 5 BT, 6 AUX, 7 AV. */
	public int[] gains = {0, 3, 4, 5, 2, 3, 1, 6};

	// The display: the key light's colour, auto colour, skin and wallpaper.
	public int red = 40;
	public int green = 120;
	public int blue = 200;
	public int autoColour = 0;
	public int skin = 0;
	public int wallpaper = 1;
	// The DSP's crossover: 2-way (0) or 3-way (1), the 3-way order (0 tweeter-mid-woofer, 1
	// mid-tweeter-woofer) and, by speaker (front, rear, subwoofer), the values each of the twelve
	// items (tweeter frequency, slope, gain left and right; HPF and LPF frequency, slope and gain;
	// gain; phase) can take, frequencies in Hz, slopes and gains in dB, phase in degrees, and the
	// index of the value chosen. An empty list: the speaker has no such item.
	public int xoverType = 0;
	public int xover3WOrder = 0;
	public final int[][][] xoverRanges = {
			{{0, 2000, 3150, 4000, 5000}, SLOPES, GAINS, GAINS, {0, 50, 63, 80, 100}, SLOPES, GAINS, {}, {}, {}, GAINS, PHASES},
			{{}, {}, {}, {}, {0, 50, 63, 80, 100}, SLOPES, GAINS, {}, {}, {}, GAINS, PHASES},
			{{}, {}, {}, {}, {}, {}, {}, {0, 60, 80, 100, 120}, SLOPES, GAINS, GAINS, PHASES}};
	public final int[][] xoverValues = {{2, 1, 6, 5, 2, 1, 6, 0, 0, 0, 6, 0}, {0, 0, 0, 0, 3, 2, 6, 0, 0, 0, 5, 1},
			{0, 0, 0, 0, 0, 0, 0, 2, 3, 6, 6, 0}};
	private static final int[] SLOPES = {-6, -12, -18, -24};
	private static final int[] GAINS = {-6, -5, -4, -3, -2, -1, 0};
	private static final int[] PHASES = {0, 180};

	// Time alignment: car size (0 small, 1 middle, 2 large), unit (0 ms, 1 cm), listening position,
	// the delay's step and range, and by speaker (front, rear, subwoofer; left, right) the delay in
	// 10 microseconds and the gain as an index into the gain range (dB).
	public int carType = 1;
	public int alignmentUnit = 0;
	public int position = 0;
	public int delayStep = 5;
	public int delayRange = 1000;
	public final int[] delays = {0, 50, 100, 150, 200, 250};
	public final int[] alignmentGainRange = {-6, -5, -4, -3, -2, -1, 0};
	public final int[] alignmentGains = {6, 6, 5, 5, 4, 4};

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

	// The disc and USB/SD player: its tracks (title, artist, album, file name, length in seconds).
	public String[][] tracks = {
			{"Highway Song", "The Drivers", "Open Road", "01_highway_song.mp3", "225"},
			{"Night Lights", "City Band", "After Dark", "02_night_lights.mp3", "3725"},
			{"Sea Breeze", "Coast Trio", "Shores", "03_sea_breeze.mp3", "184"}};
	public int track = 0;
	public int playing = 1;
	public int seconds = 0;
	public int repeat = 4;
	public int random = 0;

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
		mLater.scheduleAtFixedRate(() -> {
			try {
				tick();
			} catch (IOException e) {
				// the link is gone
			}
		}, 1, 1, TimeUnit.SECONDS);
		send(0x02, functionModule);
		for (int i = 0; i < 3; i++) {
			send(0x35 + i, media[i]);
		}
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
	protected synchronized void handle(byte[] cmd) throws IOException {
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
				setSubView(arg);
				break;
			case 0x06: // mute key
				mute = mute == 0 ? 1 : 0;
				send(0x09, mute);
				break;
			case 0x07: // volume
				volume = arg;
				send(0x0A, volume);
				break;
			case 0x15: // red
				red = arg;
				send(0x2C, red);
				break;
			case 0x16: // green
				green = arg;
				send(0x2D, green);
				break;
			case 0x17: // blue
				blue = arg;
				send(0x2E, blue);
				break;
			case 0x19: // auto colour
				autoColour = arg;
				send(0x30, autoColour);
				break;
			case 0x1A: // wallpaper
				wallpaper = arg;
				send(0x32, wallpaper);
				break;
			case 0x1D: // one EQ band
				eqValues[arg] = cmd[2];
				send(0x15, arg, eqValues[arg] & 0xFF);
				break;
			case 0x09: // treble
			case 0x0A: // bass
				if (code == 0x09) {
					treble = cmd[1];
				} else {
					bass = cmd[1];
				}
				send(0x1A, treble & 0xFF, bass & 0xFF);
				break;
			case 0x0C: // fader
			case 0x0D: // balance
				if (code == 0x0C) {
					fader = cmd[1];
				} else {
					balance = cmd[1];
				}
				send(0x1E, fader & 0xFF, balance & 0xFF);
				break;
			case 0x0F: // subwoofer on or off
				swfOn = arg;
				send(0x1F, swfOn);
				break;
			case 0x10: // subwoofer volume
				swfVolume = arg;
				send(0x21, swfVolume);
				break;
			case 0x11: // subwoofer frequency
				swfFreq = arg;
				send(0x23, swfFreq);
				break;
			case 0x12: // loudness on or off
				loudness = arg;
				send(0x24, loudness);
				break;
			case 0x13: // loudness frequency
				loudFreq = arg;
				send(0x26, loudFreq);
				break;
			case 0x14: // one source's gain
				gains[arg] = cmd[2];
				send(0x28, arg, gains[arg]);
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
		} else if (isPlayer() && (key == 0x2A || key == 0x2B)) { // move the running time on or back
			seconds = Math.max(0, Math.min(length() - 1, seconds + (key == 0x2A ? 10 : -10)));
			sendTime();
		} else if (key == 0x37) { // play or pause
			playing = playing == 1 ? 0 : 1;
			send(0x10, playing);
		} else if (key == 0x1B || key == 0x1C) { // previous or next track
			track = (track + (key == 0x1C ? 1 : tracks.length - 1)) % tracks.length;
			seconds = 0;
			sendTrack();
		} else if (key == 0x26 || key == 0x27) { // step up or down
			frequency[band] += key == 0x26 ? step() : -step();
			sendFrequency();
		} else if (key == 0x2A || key == 0x2B) { // seek to the next or previous preset frequency
			seek(key == 0x2A);
			sendFrequency();
		} else if (key == 0x4E) { // next band
			band = (band + 1) % 10;
			sendFrequency();
		} else if (key == 0x78) { // gain reset
			for (int i = 1; i < gains.length; i++) {
				gains[i] = 3;
				send(0x28, i, gains[i]);
			}
		} else if (key == 0x36) { // next EQ preset
			eqType = (eqType + 1) % 18;
			send(0x13, eqType);
		} else if (key == 0x38) { // exit: back home
			setMainView(0);
		} else if (key == 0x34) { // settings
			setSubView(firstAudioView);
		} else if (key == 0x5B) { // close a settings screen; leaving the setup's goes back home
			subView = 254;
			if (mainView == 0xA1) {
				setMainView(0xA0);
			} else {
				send(0x06, subView);
			}
		}
	}

	/** Enters a sub view: its state first, then 0x06. */
	public void setSubView(int view) throws IOException {
		if (view >= 12 && view <= 14) { // the crossover: the view tells its type and 3-way order
			view = xoverType == 0 ? 12 : 13 + xover3WOrder;
		}
		subView = view;
		if (view < 0x10) {
			send(0x08, setupModule, globalSetup);
		}
		if (view == 0) {
			int[] range = new int[2 + 2 * eqFreq.length];
			range[0] = eqFreq.length;
			range[1] = eqRange;
			for (int i = 0; i < eqFreq.length; i++) {
				range[2 + 2 * i] = eqFreq[i] & 0xFF;
				range[3 + 2 * i] = eqFreq[i] >> 8;
			}
			send(0x14, range);
			int[] all = new int[1 + eqValues.length];
			all[0] = eqType;
			for (int i = 0; i < eqValues.length; i++) {
				all[1 + i] = eqValues[i] & 0xFF;
			}
			send(0x16, all);
		} else if (view == 1) {
			send(0x1B, fadBalRange);
			send(0x1E, fader & 0xFF, balance & 0xFF);
		} else if (view == 2) {
			send(0x1B, fadBalRange);
			send(0x34, zones);
		} else if (view == 3) {
			send(0x1A, treble & 0xFF, bass & 0xFF);
		} else if (view == 6) {
			send(0x27, 6);
			for (int i = 1; i < gains.length; i++) {
				send(0x28, i, gains[i]);
			}
		} else if (view == 7) {
			send(0x2C, red);
			send(0x2D, green);
			send(0x2E, blue);
			send(0x30, autoColour);
			send(0x47, skin);
		} else if (view == 8) {
			send(0x32, wallpaper);
		} else if (view >= 12 && view <= 14) {
			sendCrossover();
		} else if (view == 11) {
			sendAlignment();
		} else if (view == 4) {
			send(0x1F, swfOn);
			send(0x21, swfVolume);
			send(0x23, swfFreq);
			send(0x24, loudness);
			send(0x26, loudFreq);
		}
		send(0x06, subView);
	}

	/** The crossover: its type (0x9A 4), each speaker's item ranges (0x9A 6) and chosen values (0x9A 7). */
	private void sendCrossover() throws IOException {
		send(0x9A, 4, xoverType);
		for (int speaker = 0; speaker < 3; speaker++) {
			for (int item = 0; item < 12; item++) {
				int[] range = xoverRanges[speaker][item];
				int size = item == 0 || item == 4 || item == 7 ? 2 : 1; // frequencies take two bytes
				int[] data = new int[4 + range.length * size];
				data[0] = 6;
				data[1] = speaker;
				data[2] = item;
				data[3] = range.length * size;
				for (int i = 0; i < range.length; i++) {
					data[4 + i * size] = range[i] & 0xFF;
					if (size == 2) {
						data[5 + i * 2] = range[i] >> 8;
					}
				}
				send(0x9A, data);
			}
			int[] values = new int[2 + 12];
			values[0] = 7;
			values[1] = speaker;
			System.arraycopy(xoverValues[speaker], 0, values, 2, 12);
			send(0x9A, values);
		}
	}

	/** Time alignment: the unit (0x9A 0), the position (0x9A 1), then car size, range, delays and gains (0x9A 3). */
	public void sendAlignment() throws IOException {
		send(0x9A, 0, alignmentUnit);
		send(0x9A, 1, position);
		int max = delays.length;
		int[] data = new int[8 + max * 2 + alignmentGainRange.length + max];
		data[0] = 3;
		data[1] = carType;
		data[2] = alignmentUnit;
		data[3] = delayStep;
		data[4] = delayRange & 0xFF;
		data[5] = delayRange >> 8;
		data[6] = max;
		for (int i = 0; i < max; i++) {
			data[7 + i * 2] = delays[i] & 0xFF;
			data[8 + i * 2] = delays[i] >> 8;
		}
		int at = 7 + max * 2;
		data[at++] = alignmentGainRange.length;
		for (int gain : alignmentGainRange) {
			data[at++] = gain & 0xFF;
		}
		for (int i = 0; i < max; i++) {
			data[at++] = alignmentGains[i];
		}
		send(0x9A, data);
	}

	private void setMainView(int view) throws IOException {
		mainView = view;
		if (view == 0xA1) {
			send(0x08, setupModule, globalSetup);
		}
		send(0x05, mainView);
		if (view >= 2 && view <= 4) {
			// the track's tags follow once the screen is up, as the unit reads them from the medium
			later(1500, () -> {
				sendTrack();
				send(0x10, playing);
				send(0x2A, repeat);
				send(0x2B, random);
			});
		}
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

	private boolean isPlayer() {
		return mainView >= 2 && mainView <= 4;
	}

	private int length() {
		return Integer.parseInt(tracks[track][4]);
	}

	/**
	 * The current track's texts (0x43 title, 0x44 artist, 0x45 album, 0x42 file name, each with
	 * its encoding type 0: the text in the local charset), its total time and, for USB and SD, its
	 * cover picture.
	 */
	private void sendTrack() throws IOException {
		String[] t = tracks[track];
		sendText(0x43, "\0" + t[0]);
		sendText(0x44, "\0" + t[1]);
		sendText(0x45, "\0" + t[2]);
		sendText(0x42, "\0" + t[3]);
		send(0x11, length() / 3600, length() / 60 % 60, length() % 60);
		if (mainView != 2) {
			sendPicture(cover(track));
		}
	}

	private void sendTime() throws IOException {
		send(0x12, seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Runs the player's clock: while playing, the current time each second. */
	private synchronized void tick() throws IOException {
		if (!isPlayer() || playing == 0) {
			return;
		}
		seconds++;
		if (seconds >= length()) {
			track = (track + 1) % tracks.length;
			seconds = 0;
			sendTrack();
		}
		sendTime();
	}

	/** A picture in chunks of 0x46: total and sequence number (low byte first), data, 6 trailing bytes. */
	public void sendPicture(byte[] picture) throws IOException {
		int chunk = 200;
		int total = (picture.length + chunk - 1) / chunk;
		chunk = (picture.length + total - 1) / total;
		for (int seq = 1; seq <= total; seq++) {
			int from = (seq - 1) * chunk;
			int to = Math.min(picture.length, from + chunk);
			int[] data = new int[4 + (to - from) + 6];
			data[0] = total & 0xFF;
			data[1] = total >> 8;
			data[2] = seq & 0xFF;
			data[3] = seq >> 8;
			for (int i = from; i < to; i++) {
				data[4 + i - from] = picture[i] & 0xFF;
			}
			send(0x46, data);
		}
	}

	/** A small PNG of one colour per track. */
	public static byte[] cover(int track) {
		int[] colours = {0x1E88E5, 0x43A047, 0xE53935};
		int size = 32;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, at = 0; y < size; y++) {
			raw[at++] = 0; // no filter
			for (int x = 0; x < size; x++) {
				int c = colours[track % colours.length];
				raw[at++] = (byte) (c >> 16);
				raw[at++] = (byte) (c >> 8);
				raw[at++] = (byte) c;
			}
		}
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A});
		java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size);
		header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
		pngChunk(png, "IHDR", header.array());
		java.util.zip.Deflater deflater = new java.util.zip.Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[raw.length + 64];
		int n = deflater.deflate(buf);
		pngChunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
		pngChunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void pngChunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(typeBytes);
		out.writeBytes(data);
		out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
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
