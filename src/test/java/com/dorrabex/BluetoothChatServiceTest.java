/*
 * Checks three things. FrameSplitter must rebuild whole frames from reads however they split or
 * join. It must drop frames whose sum or length is wrong and keep going. BluetoothManager must
 * frame outgoing commands. Frames are built by HeadUnit.frame and collected in frames in the order
 * the splitter emits them.
 */
package com.dorrabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.dorrabex.host.HeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothChatServiceTest {
	private final List<byte[]> frames = new ArrayList<>();
	private final BluetoothChatService.FrameSplitter splitter = new BluetoothChatService.FrameSplitter();

	private void feed(byte[]... reads) {
		for (byte[] read : reads) {
			splitter.feed(read, read.length, frames::add);
		}
	}

	private static byte[] join(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] out = new byte[n];
		int at = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, out, at, p.length);
			at += p.length;
		}
		return out;
	}

	@Test
	public void framesSplitOverReadsOrSharingOneReadComeOutWhole() {
		byte[] volume = HeadUnit.frame(0x0A, 0x14);
		byte[] mainView = HeadUnit.frame(0x05, 0x01);
		// A six-byte frame split three and three across two reads.
		feed(new byte[] {volume[0], volume[1], volume[2]}, new byte[] {volume[3], volume[4], volume[5]});
		feed(join(volume, mainView));
		assertEquals(3, frames.size());
		assertArrayEquals(volume, frames.get(0));
		assertArrayEquals(volume, frames.get(1));
		assertArrayEquals(mainView, frames.get(2));
	}

	@Test
	public void framesWithAWrongSumOrLengthAreDroppedAndTheNextOneFound() {
		byte[] badSum = HeadUnit.frame(0x0A, 0x1E);
		badSum[badSum.length - 1]++;
		byte[] badLength = HeadUnit.frame(0x0A, 0x1E);
		// Byte 2 holds the length, so 0x05 misstates it.
		badLength[2] = 0x05;
		byte[] good = HeadUnit.frame(0x09, 0x01);
		// Two stray bytes come first, so the good frame has to be found after noise and both bad
		// frames.
		feed(join(new byte[] {0x11, 0x22}, badSum, badLength, good));
		assertEquals(1, frames.size());
		assertArrayEquals(good, frames.get(0));
	}

	@Test
	public void outgoingFramesCarryTheirLengthAndSum() {
		List<byte[]> written = new ArrayList<>();
		BluetoothChatService link = new BluetoothChatService(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper())) {
			@Override
			public void write(byte[] out) {
				written.add(out);
			}
		};
		BluetoothManager manager = BluetoothManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication(), link, new Handler(Looper.getMainLooper()));
		manager.sendBeeVoice();
		manager.write_with_crc(new byte[] {0x07, (byte) 0xFA});
		// Each frame is 0xF0, 0x00, the data length 0x02, the data, then the low byte of the sum
		// from 0x00 on: 0x00+0x02+0x03+0x47 = 0x4C, and 0x00+0x02+0x07+0xFA = 0x103 gives 0x03.
		assertArrayEquals(new byte[] {(byte) 0xF0, 0x00, 0x02, 0x03, 0x47, 0x4C}, written.get(0));
		assertArrayEquals(new byte[] {(byte) 0xF0, 0x00, 0x02, 0x07, (byte) 0xFA, 0x03}, written.get(1));
		manager.stop();
	}
}
