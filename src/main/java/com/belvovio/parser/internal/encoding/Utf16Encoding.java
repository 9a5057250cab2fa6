/*
 * Encodes and decodes UTF-16 in either byte order, optionally with a byte order mark, by handing
 * the actual conversion to the runtime's internal Utf16Encoder and Utf16Decoder. Byte counts are
 * computed arithmetically at two bytes per char without reading the characters, while char counts
 * come from a full decode. Each one-shot count or conversion builds a fresh coder from the current
 * fallback, so no state carries over between calls. For streaming, getEncoder and getDecoder
 * return wrappers around those same internal coders. The endianness flag chooses the code page,
 * the names and the preamble.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.codec2.DelegatingEncoder;
import com.belvovio.parser.internal.encoding.decoders.DelegatingDecoder;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.encodings.Encoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.DecoderExceptionFallback;

public class Utf16Encoding extends Encoding {
	/**
	 * Selects byte order for every coder this instance creates and for the preamble.
	 */
	private boolean bigEndian;
	/**
	 * Only consulted by getPreamble.
	 */
	private boolean emitBom;

	public Utf16Encoding() {
		// Defaults to little-endian with a byte order mark, and decoding that replaces invalid
		// bytes.
		this(false /*little endian*/ /*default*/, true);
		bigEndian = false;
		emitBom = true;
	}

	public Utf16Encoding(boolean bigEndian, boolean emitBom) {
		this(bigEndian, emitBom, false);
	}

	/**
	 * Code page is 1201 for big-endian and 1200 otherwise, while windowsCodePage is 1200 in both
	 * cases.
	 */
	public Utf16Encoding(boolean bigEndian, boolean emitBom, boolean throwOnInvalidBytes) {
		// 1200 is the Unicode code page.
		super(bigEndian ? 1201 : 1200);

		// If they told us to, throw on invalid bytes.
		if (throwOnInvalidBytes) {
			this.setFallbacks(null, new DecoderExceptionFallback());

		} else {
			// Invalid input decodes to U+FFFD instead of raising an error.
			this.setFallbacks(null, new DecoderReplacementFallback("\uFFFD"));
		}

		this.bigEndian = bigEndian;
		this.emitBom = emitBom;

		if (this.bigEndian) {
			this.webName = "unicodeFFFE";
			this.encodingName = "Unicode (Big-Endian)";
			this.bodyName = "unicodeFFFE";
			this.isMailNewsDisplay = false;
			this.headerName = "unicodeFFFE";
		} else {
			this.webName = "utf-16";
			this.encodingName = "Unicode";
			this.bodyName = "utf-16";
			this.isMailNewsDisplay = true;
			this.headerName = "utf-16";
		}

		this.windowsCodePage = 1200;
	}

	@Override
	public int getByteCount(char[] chars, int charIndex, int charCount) {
		if (chars == null) {
			throw new ArgumentNullException("chars");
		}
		if (charIndex < 0 || charIndex > chars.length) {
			throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
		}
		if (charCount < 0 || charCount > chars.length - charIndex) {
			throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
		}

		// Content is never inspected: 3 chars always count as 6 bytes.
		return charCountToByteCount(charCount);
	}

	@Override
	public int getByteCount(String s) {
		if (s == null) {
			throw new ArgumentNullException("s");
		}

		return charCountToByteCount(s.length());
	}

	private int charCountToByteCount(int charCount) {
		// Two bytes per char
		int byteCount = charCount * 2;
		return byteCount;
	}

	@Override
	public int getMaxByteCount(int charCount) {
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		}

		// Words are 2 bytes each, so just double it (one extra char included)
		long byteCount = (long) charCount + 1;

		// Doubling after adding one allows for one extra char: 3 chars give (3 + 1) * 2 = 8.
		byteCount <<= 1;
		return (int) byteCount;
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
		if (chars == null) {
			throw new ArgumentNullException("chars");
		}
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}
		if (charIndex < 0 || charIndex > chars.length) {
			throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
		}
		if (charCount < 0 || charCount > chars.length - charIndex) {
			throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
		}
		if (byteIndex < 0 || byteIndex > bytes.length) {
			throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
		}

		// Room is measured from the array as passed in, so an empty array still reports 0 bytes
		// available and encodeChars rejects any non-empty input before the encoder runs.
		int byteCount = bytes.length - byteIndex;

		// Never hand an empty array on to the encoder
		if (bytes.length == 0) {
			bytes = new byte[1];
		}

		return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount);
	}

	@Override
	public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
		if (s == null) {
			throw new ArgumentNullException("s");
		}
		// Converts to a char array so the string path reuses the same range checks.
		return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
	}

	private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
		int cnt = charCountToByteCount(charCount);

		// Rejects when the remaining space is short: with 6 bytes left after byteIndex, 4 chars
		// need 8 and throw ArgumentException.
		if (byteCount < cnt) {
			throw new ArgumentException(getResourceString("Arg_InsufficientSpace"));
		}

		// Encode it
		new com.belvovio.parser.internal.common.dotnet.runtime.internal.codec2.Utf16Encoder(this.bigEndian, super.getEncoderFallback())
				.encode(chars, charIndex, charCount, bytes, byteIndex);

		// Return the length
		return cnt;
	}

	@Override
	public Encoder getEncoder() {
		return new Utf16Encoder(this.bigEndian, super.getEncoderFallback());
	}

	@Override
	public Decoder getDecoder() {
		return new Utf16Decoder(this.bigEndian, super.getDecoderFallback());
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}
		if (index < 0 || index > bytes.length) {
			throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
		}
		if (count < 0 || count > bytes.length - index) {
			throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
		}
		// Char count comes from a real decode, so it reflects any fallback output for invalid
		// bytes.
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf16Decoder(this.bigEndian, super.getDecoderFallback())
				.decode(bytes, index, count);
	}

	private static final class Utf16Decoder extends DelegatingDecoder {
		public Utf16Decoder(boolean bigEndian, DecoderFallback decoderFallback) {
			super(new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf16Decoder(bigEndian, decoderFallback));
		}
	}

	private static class Utf16Encoder extends DelegatingEncoder {
		private Utf16Encoder(boolean bigEndian, EncoderFallback encoderFallback) {
			super(new com.belvovio.parser.internal.common.dotnet.runtime.internal.codec2.Utf16Encoder(bigEndian, encoderFallback));
		}
	}

	@Override
	public int getMaxCharCount(int byteCount) {
		if (byteCount < 0) {
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		}
		// Half the bytes plus one for an odd trailing byte plus one spare: 5 bytes give 2 + 1 + 1
		// = 4.
		long charCount = ((long) (byteCount >> 1)) + (byteCount & 1) + 1;
		return (int) charCount;
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
		// Performs no argument checks of its own; validation is left to the decoder.
		return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public String getString(byte[] bytes, int index, int count) {
		// Returns before getCharCount runs, so a count of 0 yields an empty string without
		// validating bytes or index.
		if (count == 0) {
			return StringHelper.EMPTY;
		}
		// Decodes twice: once to size the array, then again to fill it.
		int iChars = getCharCount(bytes, index, count);
		char[] chars = new char[iChars];
		decodeBytes(bytes, index, count, chars, 0);
		return StringHelper.fromChars(chars);
	}

	private int decodeBytes(byte[] bytes, int index, int count, char[] chars, int charIndex) {
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf16Decoder(this.bigEndian, super.getDecoderFallback())
				.decodeIntoFlushed(bytes, index, count, chars, charIndex);
	}

	@Override
	public byte[] getPreamble() {
		if (this.emitBom) {
			// Allocate new array to prevent users from modifying it.
			if (this.bigEndian) {
				// Big-endian mark is FE FF; little-endian is FF FE; without emitBom the preamble
				// is an empty array.
				return new byte[]{(byte) 0xFE, (byte) 0xFF};
			}
			return new byte[]{(byte) 0xFF, (byte) 0xFE};
		}
		return new byte[0];
	}
}
