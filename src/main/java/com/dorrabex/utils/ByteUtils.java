/*
 * Provides byte-level helpers and locale-aware decoding of length-prefixed text records. Static
 * methods cover bit masks, unsigned conversions, little-endian shorts, byte-pattern search and
 * slicing, and time and number formatting. The instance is usually obtained through the lazily
 * created singleton, and its constructor picks a charset and a language code from the default
 * locale once. The parse methods strip a one- or two-byte header, read an encoding-type byte where
 * the format has one, and branch on that language code. Each branch either decodes the bytes
 * straight through m_charset or first passes them through the shared MyDecoder and then decodes
 * its output.
 */
package com.dorrabex.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Properties;

import net.pocketmagic.android.mydecoder.MyDecoder;

public class ByteUtils {

	/**
	 * Log tag, used only by parseUnicode2Local_withEncodeType_v3.
	 */
	private String TAG = "ByteUtils";

	public boolean m_bNoSupportEncode = false;

	/**
	 * Charset for every local-language decode; chosen in the constructor and replaceable through
	 * setDeCodeName.
	 */
	private Charset m_charset = null;
	/**
	 * Used only by parseAsciiCode_8859. ISO-8859-1 maps each byte to exactly one char, so that
	 * path never loses or merges bytes.
	 */
	private Charset m_charset_8859 = null;

	// 1 = English, 2 = Chinese, 3 = Korean, 4 = Japanese, -1 = unknown
	private int m_nCurrentLanguage = -1;

	/**
	 * Shared converter; every non-direct branch hands bytes to it and decodes whatever it returns
	 * with m_charset.
	 */
	private MyDecoder m_myDecoder = null;

	/**
	 * Lazily created by getInstance; a ByteUtils built directly with new is a separate object with
	 * its own locale snapshot.
	 */
	private static ByteUtils m_byteUtils = null;

	public static ByteUtils getInstance() {
		if (m_byteUtils == null) {
			m_byteUtils = new ByteUtils();
		}
		return m_byteUtils;
	}

	/**
	 * The locale is read only here, so a later change of the device locale does not affect an
	 * existing instance.
	 */
	public ByteUtils() {
		Locale locale = Locale.getDefault();
		// Compares display-language names, so only the language counts and not the country: any
		// Chinese locale takes the GBK branch, and any unmatched language falls through to cp1252
		// with code 1.
		if (locale.getDisplayLanguage().equals(
				Locale.JAPAN.getDisplayLanguage())) {
			m_charset = Charset.forName("Shift_jis");
			m_nCurrentLanguage = 4;
		} else if (locale.getDisplayLanguage().equals(
				Locale.KOREA.getDisplayLanguage())) {
			m_charset = Charset.forName("EUC-KR");
			m_nCurrentLanguage = 3;
		} else if (locale.getDisplayLanguage().equals(
				Locale.CHINA.getDisplayLanguage())) {
			m_charset = Charset.forName("GBK");
			m_nCurrentLanguage = 2;
		} else {
			m_charset = Charset.forName("cp1252");
			m_nCurrentLanguage = 1;
		}

		m_charset_8859 = Charset.forName("ISO-8859-1");
		m_myDecoder = MyDecoder.getInstance();
	}

	/**
	 * Bit positions are 1-based and summed into a mask. For bits 1 and 3 the mask is 1+4=5, so
	 * 0b1111 gives 0b0101. Bit 8 adds 128, which becomes 0x80 after the byte cast. A repeated
	 * position is added twice, so (1,1) builds mask 2.
	 */
	public static byte byteToBit(byte b, int... bit) {

		double pow = 0;

		for (int i = 0; i < bit.length; i++) {
			pow += Math.pow(2, bit[i] - 1);
		}

		return (byte) (b & ((byte) pow));

	}

	/**
	 * Returns bits startbit..posbit (0-based, inclusive) right-aligned, and expects startbit <=
	 * posbit <= 7. For b=0b10110100, start 2 and pos 4, the left shift by 3 gives 0b10100000. The
	 * unsigned right shift by 5 then gives 0b101.
	 */
	public static byte getBitFromByte(byte b, int startbit, int posbit) {

		byte b001 = (byte) (b & 0xFF);
		// Pushes every bit above posbit off the top of the byte.
		b001 = (byte) (b001 << (7 - posbit));

		// shift the unsigned value so no sign bits are pulled in
		b001 = (byte) ((b001 & 0xFF) >> (7 - posbit + startbit));
		return b001;
	}

	/**
	 * Expects a length byte at index 1 and text from index 3, and takes data[1]-1 characters,
	 * capped by what is present. For {x,4,y,'a','b','c'} the length is min(3,3)=3, giving "abc".
	 * Each byte is widened as a signed value, so bytes above 0x7F become chars U+FF80 to U+FFFF.
	 */
	public static String parseAsciiCode(byte[] data) {
		String str = "";
		if (data == null || data.length < 3)
			return "";
		int length = Math.min(data[1] - 1, data.length - 3);
		if (length <= 0)
			return "";
		byte[] newData = new byte[length];
		System.arraycopy(data, 3, newData, 0, newData.length);
		for (int i = 0; i < newData.length; i++) {
			str = str + (char) newData[i];
		}
		return str;
	}

	/**
	 * Drops the first byte and decodes the rest as ISO-8859-1. A one-byte input yields "".
	 */
	public String parseAsciiCode_8859(byte[] data) {
		if (data == null || data.length < 1)
			return "";

		byte[] newData = new byte[data.length - 1];
		System.arraycopy(data, 1, newData, 0, newData.length);

		try {
			// Pauses the calling thread for 20 ms before decoding; an interrupt is printed and
			// decoding still goes ahead.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ByteBuffer bb = ByteBuffer.wrap(newData);
		CharBuffer cb = CharBuffer.allocate(newData.length);
		((Buffer) cb).clear();
		try {
			// decode returns a new buffer that replaces the allocated one, so the allocation only
			// matters if decode throws.
			cb = m_charset_8859.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cb.toString();
	}

	/**
	 * URL-decodes with UTF-8, turning "%41+b" into "A b"; null in gives null out.
	 */
	public static String decode(String str) {

		if (null == str) {
			return null;
		}
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Converts milliseconds to zero-padded "mm:ss" and drops the leftover milliseconds. 125000
	 * gives 125 s, shown as "02:05". Minutes are not wrapped into hours, so 3600000 gives "60:00".
	 */
	public static String formatMilliseconds(int totalTime) {
		int seconds = totalTime / 1000;
		int second;
		int min;
		second = seconds % 60;
		min = seconds / 60;
		String result = "";
		if (min < 10) {
			result += "0" + min;
		} else {
			result += "" + min;
		}
		if (second < 10) {
			result += ":" + "0" + second;
		} else {
			result += ":" + second;
		}

		return result;
	}

	/**
	 * Only positive values get an explicit sign: 5 gives "+5", 0 gives "0", -3 gives "-3".
	 */
	public static String formatIntToStringWithSymbol(int i) {
		if (i > 0) {
			return "+" + i;
		} else {
			return i + "";
		}
	}

	/**
	 * For a negative b, 256-b then masking with 0xFF yields |b|, which is negated again. For -5
	 * this is 261, then 5, then -5, so the result always equals the signed byte value.
	 */
	public static int byteToInt(byte b) {
		int i = b;
		if (i < 0) {
			i = 256 - i;
			i = i & 0xFF;
			i = -i;
		}
		return i;
	}

	/**
	 * Adding 0xFF+1 maps negatives into 128..255, so -1 becomes 255, the same as b & 0xFF.
	 */
	public static int byteToUInt(byte b) {
		int i = b;
		if (i < 0) {
			i = i + 0xFF;
			i++;
		}

		return i;
	}

	/**
	 * Same idea for 16 bits: -1 becomes 65535.
	 */
	public static int shortToUint(short s) {
		int i = s;
		if (i < 0) {
			i = i + 0xFFFF;
			i++;
		}

		return i;
	}

	/**
	 * Little-endian: b0 is the low byte, so (0x34, 0x12) gives 0x1234.
	 */
	public static short byteToShort(byte b0, byte b1) {
		int i = (b0 & 0xFF) + ((b1 & 0xFF) << 8);
		return (short) i;
	}


	/**
	 * Charset.forName throws for an unknown or illegal name. m_nCurrentLanguage is left as it is,
	 * so the language branch taken by each parse stays the same.
	 */
	public void setDeCodeName(String codename) {
		m_charset = Charset.forName(codename);
	}

	/**
	 * Finds identifier, reads a big-endian 4-byte length at offsets 4 to 7, and returns that
	 * length minus one bytes starting at offset 11. identifier.getBytes() uses the platform
	 * default charset.
	 */
	private byte[] readInfo(byte[] buffer, String identifier) {
		int index = -1;
		int dataLength = -1;
		index = indexOf(identifier.getBytes(), buffer);
		if (index < 0 || index + 11 > buffer.length) {
			return new byte[0];
		}
		// For length bytes 00 00 00 05 this builds 5, so bytes index+11 up to index+14 are
		// returned. If they run past the buffer, cutBytes returns an empty array.
		dataLength = buffer[index + 4] & 0xFF;
		dataLength <<= 8;
		dataLength += buffer[index + 5] & 0xFF;
		dataLength <<= 8;
		dataLength += buffer[index + 6] & 0xFF;
		dataLength <<= 8;
		dataLength += buffer[index + 7] & 0xFF;
		dataLength = dataLength - 1;
		index = index + 11;
		byte[] info = ByteUtils.cutBytes(index, dataLength + index, buffer);

		return info;
	}

	/**
	 * Searches the whole buffer through the four-argument overload.
	 */
	public static int indexOf(byte[] pattern, byte[] buffer) {
		return indexOf(pattern, buffer, 1);
	}

	public static int indexOf(byte[] pattern, byte[] buffer, int patternSize) {
		return indexOf(pattern, buffer, 1, buffer.length);
	}

	/**
	 * Naive forward search returning the first start position, or -1. For pattern {2,3} in {1,2,3}
	 * it returns 1. An empty pattern or one longer than totalSize also gives -1.
	 */
	public static int indexOf(byte[] pattern, byte[] buffer, int patternSize, int totalSize) {
		// A totalSize past the buffer end is reported by printing a stack trace rather than
		// throwing to the caller.
		if (totalSize > buffer.length) {
			try {
				throw new Exception("bigger than total");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		byte[] temp = new byte[pattern.length];

		// The last start tried is totalSize-pattern.length, which keeps buffer[i+j] inside the
		// searched range.
		for (int i = 0; i < totalSize - (temp.length - 1); i++){
			for (int j = 0; j < temp.length; j++) {
				temp[j] = buffer[i + j];
			}
			
			for (int k = 0; k < temp.length; k++) {
				if (temp[k] == pattern[k]) {
					if (k == temp.length - 1) {
						return i;
					}
					continue;
				} else {
					break;
				}
			}
		}

		return -1;
	}

	/**
	 * Whole-buffer variant that returns the last match.
	 */
	public static int lastIndexOf(byte[] pattern, byte[] buffer) {
		return lastIndexOf(pattern, buffer, 1);
	}

	public static int lastIndexOf(byte[] pattern, byte[] buffer, int patternSize) {
		return lastIndexOf(pattern, buffer, patternSize, buffer.length);
	}

	/**
	 * Same matching as indexOf, but scanning from the rightmost possible start down to 0, so the
	 * highest match position is returned.
	 */
	public static int lastIndexOf(byte[] pattern, byte[] buffer, int patternSize, int totalSize) {
		if (totalSize > buffer.length) {
			try {
				throw new Exception("bigger than total");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		byte[] temp = new byte[pattern.length];

		for (int i = totalSize - temp.length; i >= 0; i--) {
			for (int j = 0; j < temp.length; j++) {
				temp[j] = buffer[i + j];
			}
			
			for (int k = 0; k < temp.length; k++) {
				if (temp[k] == pattern[k]) {
					if (k == temp.length - 1) {
						return i;
					} else {
						continue;
					}
				} else {
					break;
				}
			}
		}
		
		return -1;
	}

	/**
	 * Counts matches, overlapping ones included: {1,1} in {1,1,1} counts 2. An empty pattern
	 * counts 0.
	 */
	public static int size(byte[] pattern, byte[] buffer) {

		byte[] temp = new byte[pattern.length];
		int size = 0;

		for (int i = 0; i < buffer.length - (temp.length - 1); i++) {
			for (int j = 0; j < temp.length; j++) {
				temp[j] = buffer[i + j];
			}
			for (int k = 0; k < temp.length; k++) {
				if (temp[k] == pattern[k]) {
					if (k == temp.length - 1) {
						size++;
						break;
					}
					continue;
				} else {
					break;
				}
			}

		}
		return size;
	}

	/**
	 * Copies the half-open range [start, end). cutBytes(2,5,buf) returns buf[2..4]. A reversed,
	 * negative or out-of-buffer range prints a stack trace and returns an empty array.
	 */
	public static byte[] cutBytes(int start, int end, byte[] buffer) {

		if ((end <= start) || start < 0 || end > buffer.length) {
			try {
				throw new Exception("cutBytes params error!");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new byte[0];
		}

		byte[] data = new byte[end - start];
		for (int i = 0; i < data.length; i++) {
			data[i] = buffer[start + i];
		}
		return data;
	}

	/**
	 * Copies from start until the first zero byte, end or the buffer end, whichever comes first.
	 * Bytes {'a','b',0,'c'} over 0..4 give {'a','b'}. An end past the buffer is tolerated here,
	 * unlike in cutBytes.
	 */
	public static byte[] cutBytesDelZero(int start, int end, byte[] buffer) {
		if (end <= start || start < 0) {
			return new byte[0];
		}
		byte[] data = new byte[end - start];
		int count = 0;
		for (int i = 0; i < data.length && start + i < buffer.length; i++) {

			if (buffer[start + i] == 0) {
				break;
			}
			data[i] = buffer[start + i];
			count++;
		}

		// Trims the working array to the bytes actually copied.
		byte[] realData = new byte[count];
		System.arraycopy(data, 0, realData, 0, realData.length);

		return realData;
	}

	/**
	 * For records with one header byte and no type byte. Input must be longer than 3 bytes. It
	 * passes type -1, so each language takes its non-direct path.
	 */
	public String parseUnicode2Local_noEncodeType(byte[] data) {

		if (data == null)
			return "";
		int len = data.length;
		if (len <= 3) {
			return "";
		}

		byte[] newData = new byte[len - 1];
		System.arraycopy(data, 1, newData, 0, newData.length);

		// Codes 1 to 4 match the constructor; any other value, including -1, returns "".
		if (m_nCurrentLanguage == 1) {
			return parseUnicode2English(newData);
		} else if (m_nCurrentLanguage == 2) {
			return parseUnicode2gbk_v2(newData, -1);
		} else if (m_nCurrentLanguage == 4) {
			return parseUnicode2Japan(newData, -1);
		} else if (m_nCurrentLanguage == 3) {
			return parseUnicode2Korea(newData, -1);
		} else {
			return "";
		}
	}

	/**
	 * Decodes with the current m_charset, which is cp1252 unless another charset was set.
	 * Charset.decode replaces malformed input instead of throwing.
	 */
	private String parseUnicode2English(byte[] data) {
		String str = "";
		int len = data.length;

		ByteBuffer bb = ByteBuffer.wrap(data);
		CharBuffer cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);

			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		str += cb.toString();

		return str;
	}

	/**
	 * Type 0 decodes the bytes as they are. Any other type first checks for GBK-looking byte pairs
	 * and decodes directly if one is found; otherwise it converts through unicode2GBK before
	 * decoding.
	 */
	public String parseUnicode2gbk_v2(byte[] data, int encodeType) {

		if (data == null)
			return "";
		ByteBuffer bb;
		CharBuffer cb;

		if (encodeType == 0) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		if (isGBKEncode(data)) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		byte[] gbk = m_myDecoder.unicode2GBK(data);
		int len = gbk.length;
		bb = ByteBuffer.wrap(gbk);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb.toString();

	}

	/**
	 * Type 0 decodes directly; otherwise it converts through unicode2Local with 4, the Japanese
	 * language code, without any encoding check.
	 */
	private String parseUnicode2Japan(byte[] data, int encodeType) {

		ByteBuffer bb;
		CharBuffer cb;

		if (encodeType == 0) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);

				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		byte[] local = m_myDecoder.unicode2Local(data, 4);
		int len = local.length;
		bb = ByteBuffer.wrap(local);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb.toString();
	}

	/**
	 * Type 0 decodes directly. Otherwise, data with a Korean-looking byte pair is decoded as it
	 * is, and anything else goes through unicode2Local with 3, the Korean language code.
	 */
	private String parseUnicode2Korea(byte[] data, int encodeType) {

		ByteBuffer bb;
		CharBuffer cb;

		if (encodeType == 0) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		if (isKoreaLocalEncode(data)) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);

				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cb.toString();
		}

		byte[] local = m_myDecoder.unicode2Local(data, 3);
		int len = local.length;
		bb = ByteBuffer.wrap(local);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb.toString();

	}

	/**
	 * True as soon as any adjacent pair has a lead byte in 0xB1..0xF6 and a trail byte in
	 * 0xA1..0xFE, because the bounds are strict. {0xC4,0xE3} passes. Input shorter than two bytes
	 * gives false.
	 */
	public boolean isGBKEncode(byte[] in) {
		for (int i = 0; i < in.length - 1; i++) {
			int sum = 0;

			sum = byteToUInt(in[i]);
			sum <<= 8;
			sum += byteToUInt(in[i + 1]);

			// byteToUInt makes the comparisons unsigned; comparing raw bytes would treat 0xB0 as
			// -80.
			if (byteToUInt(in[i]) > byteToUInt((byte) 0xB0)
					&& byteToUInt(in[i]) < byteToUInt((byte) 0xF7)) {
				if (byteToUInt(in[i + 1]) > byteToUInt((byte) 0xA0)
						&& byteToUInt(in[i + 1]) < byteToUInt((byte) 0xFF)) {
					if (sum > 0xB0A0 && sum < 0xF7FE) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * True as soon as any adjacent pair has both bytes in 0xA2..0xFD, because the bounds are
	 * strict. {0xB0,0xA2} passes, while {0xA1,0xA1} does not.
	 */
	public boolean isKoreaLocalEncode(byte[] in) {
		for (int i = 0; i < in.length - 1; i++) {
			int sum = 0;

			// Unlike isGBKEncode, the second byte goes into the high half of sum.
			sum = byteToUInt(in[i + 1]);
			sum <<= (byte) 8;
			sum += byteToUInt(in[i]);

			if (byteToUInt(in[i]) > byteToUInt((byte) 0xA1)
					&& byteToUInt(in[i]) < byteToUInt((byte) 0xFE)) {
				if (byteToUInt(in[i + 1]) > byteToUInt((byte) 0xA1)
						&& byteToUInt(in[i + 1]) < byteToUInt((byte) 0xFE)) {
					if (sum > 0xA1A1 && sum < 0xFEFE) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Frame is: one skipped byte, the encoding type at index 1, then the payload from index 2.
	 * Length must exceed 3, so at least two payload bytes reach the decoder.
	 */
	public String parseUnicode2Local_withEncodeType(byte[] data) {

		if (data == null) {
			return "";
		}
		int len = data.length;
		if (len <= 3) {
			return "";
		}

		byte[] newData = new byte[len - 2];
		System.arraycopy(data, 2, newData, 0, newData.length);

		// The type byte is signed, so values above 0x7F reach the decoders as negative ints, which
		// still count as non-zero.
		byte encodeType = data[1];

		if (m_nCurrentLanguage == 1) {
			String str = "";
			for (int i = 0; i < newData.length; i++) {
				str += Integer.toHexString((int) newData[i] & 0xFF) + " ";
			}
			return parseUnicode2English(newData);
		} else if (m_nCurrentLanguage == 2) {
			return parseUnicode2gbk_v2(newData, encodeType);
		} else if (m_nCurrentLanguage == 4) {
			return parseUnicode2Japan(newData, encodeType);
		} else if (m_nCurrentLanguage == 3) {
			return parseUnicode2Korea(newData, encodeType);
		} else {
			return "";
		}
	}

	/**
	 * Drops one header byte, needs at least 3 bytes, and forces type 0, so every language decodes
	 * the bytes directly without conversion.
	 */
	public String parseUnicode2gbk(byte[] data) {
		if (data == null)
			return "";
		int len = data.length;
		if (len <= 2) {
			return "";
		}

		byte[] newData = new byte[len - 1];
		System.arraycopy(data, 1, newData, 0, newData.length);
		int encodeType = 0;
		if (m_nCurrentLanguage == 1) {
			return parseUnicode2English(newData);
		} else if (m_nCurrentLanguage == 2) {
			return parseUnicode2gbk_v2(newData, encodeType);
		} else if (m_nCurrentLanguage == 4) {
			return parseUnicode2Japan(newData, encodeType);
		} else if (m_nCurrentLanguage == 3) {
			return parseUnicode2Korea(newData, encodeType);
		} else {
			return "";
		}
	}

	/**
	 * Returns the JVM file.encoding property, or null if it is not set.
	 */
	public String getSystemEncode() {
		Properties p = System.getProperties();
		return (String) p.get("file.encoding");
	}

	/**
	 * Framing matches parseUnicode2Local_noEncodeType. Chinese and Korean always convert through
	 * m_myDecoder without the encoding checks, while Japanese passes type 0 and is decoded
	 * directly.
	 */
	public String parseUnicode_noChangeCode(byte[] data) {
		if (data == null)
			return "";
		int len = data.length;
		if (len <= 3) {
			return "";
		}

		byte[] newData = new byte[len - 1];
		System.arraycopy(data, 1, newData, 0, newData.length);

		if (m_nCurrentLanguage == 1) {
			return parseUnicode2English(newData);
		} else if (m_nCurrentLanguage == 2) {
			
			byte[] gbk = m_myDecoder.unicode2GBK(newData);
			int length = gbk.length;
			ByteBuffer bb = ByteBuffer.wrap(gbk);
			CharBuffer cb = CharBuffer.allocate(length);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
			
		} else if (m_nCurrentLanguage == 4) {
			return parseUnicode2Japan(newData, 0);
		} else if (m_nCurrentLanguage == 3) {
			
			byte[] local = m_myDecoder.unicode2Local(newData, 3);
			int len1 = local.length;
			ByteBuffer bb = ByteBuffer.wrap(local);
			CharBuffer cb = CharBuffer.allocate(len1);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Drops one header byte and always converts through unicode2GBK, whatever the language. A
	 * one-byte input gives an empty payload.
	 */
	public String parseUnicode2gbk_old(byte[] data) {

		if (data == null || data.length < 1) {
			return "";
		}
		ByteBuffer bb;
		CharBuffer cb;

		byte[] newData = new byte[data.length - 1];
		System.arraycopy(data, 1, newData, 0, newData.length);

		byte[] gbk = m_myDecoder.unicode2GBK(newData);
		int len = gbk.length;
		bb = ByteBuffer.wrap(gbk);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb.toString();

	}

	/**
	 * Same framing as parseUnicode2Local_withEncodeType, but the Chinese and Korean branches skip
	 * the encoding checks, so every non-zero type converts.
	 */
	public String parseUnicode2Local_withEncodeType_v2(byte[] data) {

		if (data == null) {
			return "";
		}
		int len = data.length;
		if (len <= 3) {
			return "";
		}

		byte[] newData = new byte[len - 2];
		System.arraycopy(data, 2, newData, 0, newData.length);

		byte encodeType = data[1];

		if (m_nCurrentLanguage == 1) {
			return parseUnicode2English(newData);
		} else if (m_nCurrentLanguage == 2) {
			return parseUnicode2gbk_nojudgeGBK(newData, encodeType);
		} else if (m_nCurrentLanguage == 4) {
			return parseUnicode2Japan(newData, encodeType);
		} else if (m_nCurrentLanguage == 3) {
			return parseUnicode2Korea_noJudgeLocal(newData, encodeType);
		} else {
			return "";
		}
	}

	/**
	 * Like parseUnicode2gbk_v2 without the isGBKEncode shortcut: type 0 decodes directly, and
	 * anything else always converts.
	 */
	public String parseUnicode2gbk_nojudgeGBK(byte[] data, int encodeType) {
		if (data == null) {
			return "";
		}
		ByteBuffer bb;
		CharBuffer cb;

		if (encodeType == 0) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		byte[] gbk = m_myDecoder.unicode2GBK(data);
		int len = gbk.length;
		bb = ByteBuffer.wrap(gbk);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb.toString();

	}

	/**
	 * Korean counterpart of parseUnicode2gbk_nojudgeGBK: a non-zero type always goes through
	 * unicode2Local with 3.
	 */
	private String parseUnicode2Korea_noJudgeLocal(byte[] data, int encodeType) {

		ByteBuffer bb;
		CharBuffer cb;

		if (encodeType == 0) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		byte[] local = m_myDecoder.unicode2Local(data, 3);
		int len = local.length;
		bb = ByteBuffer.wrap(local);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return cb.toString();
	}


	/**
	 * Same framing as the other type-carrying parsers, but non-zero types go to the _v2 decoders,
	 * which also pass the type byte to m_myDecoder.
	 */
	public String parseUnicode2Local_withEncodeType_v3(byte[] data) {
		if (data == null) {
			return "";
		}
		int len = data.length;
		if (len <= 3) {
			return "";
		}

		byte[] newData = new byte[len - 2];
		System.arraycopy(data, 2, newData, 0, newData.length);

		byte encodeType = data[1];
		// Logs each type byte at error level on every call.
		Log.e(TAG, "endcodeType = " + encodeType);

		if (m_nCurrentLanguage == 1) {
			String str = "";
			for (int i = 0; i < newData.length; i++) {
				str += Integer.toHexString((int) newData[i] & 0xFF) + " ";
			}
			return parseUnicode2English(newData);
		} else if (m_nCurrentLanguage == 2) {
			return parseUnicode2gbk_nojudgeGBK_v2(newData, encodeType);
		} else if (m_nCurrentLanguage == 4) {
			return parseUnicode2Japan_v2(newData, encodeType);
		} else if (m_nCurrentLanguage == 3) {
			return parseUnicode2Korea_noJudgeLocal_v2(newData, encodeType);
		} else {
			return "";
		}
	}

	/**
	 * Type 0 decodes directly; otherwise unicode2Local_v2 gets language code 2 together with the
	 * type byte.
	 */
	public String parseUnicode2gbk_nojudgeGBK_v2(byte[] data, int encodeType) {
		if (data == null) {
			return "";
		}
		ByteBuffer bb;
		CharBuffer cb;

		if (encodeType == 0) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		byte[] data2Return = m_myDecoder.unicode2Local_v2(data, 2, encodeType);
		int len = data2Return.length;
		bb = ByteBuffer.wrap(data2Return);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb.toString();

	}

	/**
	 * Japanese counterpart, passing language code 4 and the type byte to unicode2Local_v2.
	 */
	private String parseUnicode2Japan_v2(byte[] data, int encodeType) {

		ByteBuffer bb;
		CharBuffer cb;

		if (encodeType == 0) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);

				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		byte[] local = m_myDecoder.unicode2Local_v2(data, 4, encodeType);
		int len = local.length;
		bb = ByteBuffer.wrap(local);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb.toString();
	}

	/**
	 * Korean counterpart, passing language code 3 and the type byte to unicode2Local_v2.
	 */
	private String parseUnicode2Korea_noJudgeLocal_v2(byte[] data,
			int encodeType) {

		ByteBuffer bb;
		CharBuffer cb;

		if (encodeType == 0) {
			bb = ByteBuffer.wrap(data);
			cb = CharBuffer.allocate(data.length);
			try {
				cb = m_charset.decode(bb);
				((Buffer) bb).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cb.toString();
		}

		byte[] local = m_myDecoder.unicode2Local_v2(data, 3, encodeType);
		int len = local.length;
		bb = ByteBuffer.wrap(local);
		cb = CharBuffer.allocate(len);
		try {
			cb = m_charset.decode(bb);
			((Buffer) bb).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb.toString();
	}

}
