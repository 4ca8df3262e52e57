/*
 * Tests two rules the player screens rely on. ByteUtils must decode ID3 text under a US and a
 * Chinese default locale, with and without an encode-type byte. UsbPlayActivity.buildNewBmp must
 * join a cover picture's chunks in order before it shows the image. The tests change the JVM's
 * default locale, so the locale from construction is restored after each one.
 */
package com.dorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorrabex.utils.ByteUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** The rules the player screens rest on: ID3 text decoding and the cover picture's chunks. */
@RunWith(RobolectricTestRunner.class)
public class ByteUtilsTest {
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Without this the CHINA locale set by one test would stay in force for tests run after
		// it.
		Locale.setDefault(locale);
	}

	/**
	 * Puts the command byte in front of the text bytes: three text bytes give a four-byte frame
	 * with cmd at index 0.
	 */
	private static byte[] frame(int cmd, byte[] text) {
		byte[] out = new byte[text.length + 1];
		out[0] = (byte) cmd;
		System.arraycopy(text, 0, out, 1, text.length);
		return out;
	}

	@Test
	public void id3TextDecodesInTheDefaultLocaleAndThroughMyDecoderForChinese() {
		Locale.setDefault(Locale.US);
		// Under the US locale, Windows-1252 bytes come back as the same text.
		assertEquals("Café", new ByteUtils().parseUnicode2Local_noEncodeType(
				frame(0x0D, "Café".getBytes(java.nio.charset.Charset.forName("cp1252")))));

		Locale.setDefault(Locale.CHINA);
		// This instance is made only after the default locale is set to CHINA, apart from the one
		// used under US.
		ByteUtils chinese = new ByteUtils();
		// the unit's 16-bit text, low byte first, goes through MyDecoder to GBK
		assertEquals("中文歌", chinese.parseUnicode2Local_noEncodeType(frame(0x0D, "中文歌".getBytes(StandardCharsets.UTF_16LE))));
		// text already in GBK is taken as it is
		assertEquals("中文歌", chinese.parseUnicode2Local_noEncodeType(frame(0x0D, "中文歌".getBytes(java.nio.charset.Charset.forName("GBK")))));
		assertEquals("丁东", chinese.parseUnicode2Local_noEncodeType(frame(0x0D, "丁东".getBytes(java.nio.charset.Charset.forName("GBK")))));
		// with an encode type: 0 is local already, any other converts
		byte[] withType = frame(0x42, frame(1, "中文歌".getBytes(StandardCharsets.UTF_16LE)));
		assertEquals("中文歌", chinese.parseUnicode2Local_withEncodeType_v2(withType));
	}

	@Test
	public void coverPictureChunksAreJoinedBeforeDecoding() throws java.io.IOException {
		// The save path is pointed into the app's shared_prefs directory before the activity is
		// created.
		com.dorrabex.host.Phone.setUp();
		com.dorrabex.datas.AppGlobal.SAVE_PATH = org.robolectric.RuntimeEnvironment.getApplication()
				.getApplicationInfo().dataDir + "/shared_prefs/settingparams.xml";
		UsbPlayActivity usb = Robolectric.buildActivity(UsbPlayActivity.class).create().get();
		// a picture of a few kilobytes, in three chunks, in one, and in 300 (sequence numbers past a signed byte)
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.util.Random random = new java.util.Random(1);
		for (int i = 0; i < 32 * 32; i++) {
			image.setRGB(i % 32, i / 32, random.nextInt(0x1000000));
		}
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		byte[] picture = png.toByteArray();
		for (int parts : new int[] {3, 1, 300}) {
			((ImageView) usb.findViewById(R.id.audio_player_album_art)).setImageDrawable(null);
			// Chunk size is the length divided by the count, rounded up. For a 3100-byte picture
			// in 300 parts, part is 11, so chunks from 283 on have no data once the min clamps
			// from and to to the length.
			int part = (picture.length + parts - 1) / parts;
			for (int seq = 1; seq <= parts; seq++) {
				int from = Math.min(picture.length, (seq - 1) * part);
				int to = Math.min(picture.length, from + part);
				// Each chunk is 0x46, the chunk count low byte then high, the sequence number low
				// byte then high, the data, and six zero bytes. For 300 parts the count bytes are
				// 0x2C, 0x01.
				byte[] chunk = new byte[5 + (to - from) + 6];
				chunk[0] = 0x46;
				chunk[1] = (byte) parts;
				chunk[2] = (byte) (parts >> 8);
				chunk[3] = (byte) seq;
				chunk[4] = (byte) (seq >> 8);
				System.arraycopy(picture, from, chunk, 5, to - from);
				usb.buildNewBmp(chunk);
				// No picture may appear until the last chunk has arrived.
				if (seq < parts) {
					assertTrue(((ImageView) usb.findViewById(R.id.audio_player_album_art)).getDrawable() == null);
				}
			}
			BitmapDrawable art = (BitmapDrawable) ((ImageView) usb.findViewById(R.id.audio_player_album_art)).getDrawable();
			assertEquals(32, art.getBitmap().getWidth());
			// Android's getPixel returns ARGB, so full alpha is ORed into the source pixel. A
			// match at the last pixel shows the chunks were joined in order.
			assertEquals(0xFF000000 | image.getRGB(31, 31), art.getBitmap().getPixel(31, 31));
		}
	}
}
