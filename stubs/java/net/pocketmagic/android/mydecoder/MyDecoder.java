package net.pocketmagic.android.mydecoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside MyDecoder library (text conversion for ByteUtils), which no package
 * registry serves. It converts the head unit's 16-bit text, low byte first as ByteUtils reads
 * numbers, to a local code with Java's own charsets. Language codes as ByteUtils gives them:
 * 2 GBK, 3 EUC-KR, 4 Shift_JIS. An encode type of 0 means the text is already local.
 */
public class MyDecoder {

	private static MyDecoder sInstance;

	public static synchronized MyDecoder getInstance() {
		if (sInstance == null) {
			sInstance = new MyDecoder();
		}
		return sInstance;
	}

	public byte[] unicode2GBK(byte[] data) {
		return unicode2Local(data, 2);
	}

	public byte[] unicode2Local(byte[] data, int lang) {
		return new String(data, StandardCharsets.UTF_16LE).getBytes(charsetOf(lang));
	}

	public byte[] unicode2Local_v2(byte[] data, int lang, int encodeType) {
		return encodeType == 0 ? data : unicode2Local(data, lang);
	}

	private static Charset charsetOf(int lang) {
		switch (lang) {
			case 3:
				return Charset.forName("EUC-KR");
			case 4:
				return Charset.forName("Shift_JIS");
			default:
				return Charset.forName("GBK");
		}
	}
}
