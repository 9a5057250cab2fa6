/*
 * Implements UTF-16 in either byte order: the constructor picks the code page, the names and the
 * decoder fallback, and the encode and decode methods check their arguments and then hand the work
 * to a new Utf16Encoder or Utf16Decoder built from the current byte order and fallbacks. Byte
 * counts are two per char, so sizes are computed arithmetically, while char counts come from the
 * decoder. No codec object is kept between calls; getEncoder and getDecoder return new wrappers
 * each time.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Text.DecoderExceptionFallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strings.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.EncodingBase;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;

@RenderingContext
public class Utf16Encoding
	extends EncodingBase {
	final static int littleEndianCodePage = 1200;
	final static int bigEndianCodePage = 1201;

	private boolean bigEndian;
	private boolean emitPreamble;

	public Utf16Encoding() {
		this(false,true);
		bigEndian = false;
		emitPreamble = true;
	}

	public Utf16Encoding(boolean bigEndian, boolean emitPreamble) {
		this(bigEndian, emitPreamble, false);
	}

	public Utf16Encoding(boolean bigEndian, boolean emitPreamble, boolean throwOnInvalid) {
		super(bigEndian ? bigEndianCodePage : littleEndianCodePage);

		// throwOnInvalid only changes the second argument, a DecoderExceptionFallback or a
		// ReplacementBuffer holding U+FFFD; the first argument is null in both branches.
		if (throwOnInvalid)
			setFallback(null, new DecoderExceptionFallback());
		else
			setFallback(null, new ReplacementBuffer("\uFFFD"));
		this.bigEndian = bigEndian;
		this.emitPreamble = emitPreamble;

		if (bigEndian) {
			bodyName = "unicodeFFFE";
			encodingName = "Unicode (Big-Endian)";
			headerName = "unicodeFFFE";
			isMailNewsDisplay = false;
			webName = "unicodeFFFE";
		} else {
			bodyName = "utf-16";
			encodingName = "Unicode";
			headerName = "utf-16";
			isMailNewsDisplay = true;
			webName = "utf-16";
		}

		// The Windows code page stays 1200 even in big-endian mode, where the code page passed to
		// the superclass is 1201.
		windowsCodePage = 1200;

	}

	@Override
	public int getByteCount(char[] chars, int index, int count) {
		if (chars == null) {
			throw new ArgumentNullException("chars");
		}

		// index may equal chars.length, so an empty slice at the end is accepted; writing the
		// count check as count > length - index keeps it from overflowing int.
		if (index < 0 || index > chars.length) {
			throw new ArgumentOutOfRangeException("index", this.getResourceString("ArgRange_Array"));
		}

		if (count < 0 || count > chars.length - index) {
			throw new ArgumentOutOfRangeException("count", this.getResourceString("ArgRange_Array"));
		}

		// The result is 2 * count without looking at the chars, so 5 chars give 10 bytes.
		return this.getByteCountForChars(count);
	}

	@Override
	public int getByteCount(String s) {
		if (s == null) {
			throw new ArgumentNullException("s");
		}

		return this.getByteCountForChars(s.length());
	}

	private int getByteCountForChars(int charCount) {
		return charCount * 2;
	}

	@Override
	public int getMaxByteCount(int charCount) {
		// Example: charCount 3 gives (3 + 1) << 1 = 8.
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		}


		// 2 bytes per char with an optional prepended marker.
		return (charCount + 1) << 1;
	}

	@Override
	public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
		if (chars == null) {
			throw new ArgumentNullException("chars");
		}

		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index > chars.length) {
			throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
		}

		if (count < 0 || count > chars.length - index) {
			throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
		}

		if (byteIndex < 0 || byteIndex > bytes.length) {
			throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
		}

		// Capacity is measured from the caller's array before the empty-array substitution below,
		// so a zero-length destination still only accepts count 0, since encodeChars compares
		// against this value.
		int remainingBytes = bytes.length - byteIndex;

		if (bytes.length == 0) {
			bytes = new byte[1];
		}

		return this.encodeChars(chars, index, count, bytes, byteIndex, remainingBytes);
	}

	@Override
	public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
		if (s == null) {
			throw new ArgumentNullException("s");
		}

		return this.getBytes(StringUtils.toCharArray(s), charIndex, charCount, bytes, byteIndex);
	}

	private int encodeChars(char[] chars, int index, int count, byte[] bytes, int byteIndex, int byteCapacity) {
		// The required size is checked before the encoder is created, so a short destination
		// throws without any bytes written, and the method returns this computed size rather than
		// a value from the encoder.
		int requiredByteCapacity = this.getByteCountForChars(count);

		if (byteCapacity < requiredByteCapacity) {
			throw new ArgumentException(this.getResourceString("Arg_InsufficientSpace"));
		}

		new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.Utf16Encoder(bigEndian, getEncoderFallback()).getBytes(chars, index, count, bytes, byteIndex);

		return requiredByteCapacity;
	}

	@Override
	public Encoder getEncoder() {
		return new Utf16EncoderWrapper(bigEndian, getEncoderFallback());

	}

	@Override
	public ByteToCharConverter getDecoder() {
		return new Utf16DecoderWrapper(bigEndian, getDecoderFallback());

	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index > bytes.length) {
			throw new ArgumentOutOfRangeException("index", this.getResourceString("ArgRange_Array"));
		}

		if (count < 0 || count > bytes.length - index) {
			throw new ArgumentOutOfRangeException("count", this.getResourceString("ArgRange_Array"));
		}

		return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf16Decoder(bigEndian, getDecoderFallback()).getCharCount(bytes, index, count);
	}

	@Override
	public int getMaxCharCount(int byteCount) {
		if (byteCount < 0) {
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		}

		// Odd counts round up and one extra char is always added: 5 bytes give 5/2 + 5%2 + 1 = 4.
		return byteCount/2 + byteCount%2 + 1;
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
		// No argument checks happen here before the decoder is called.
		return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public String getString(byte[] bytes, int index, int count) {
		String ret;

		// A zero count returns the empty string before any check, so even a null array is accepted
		// then; otherwise the buffer is sized by getCharCount, which also validates the range.
		if (count == 0) {
			ret = StringUtils.EMPTY;
		} else {
			char[] buffer = new char[this.getCharCount(bytes, index, count)];
			this.decodeBytes(bytes, index, count, buffer, 0);
			ret = StringUtils.fromChars(buffer);
		}

		return ret;
	}

	private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
		return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf16Decoder(bigEndian, getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public byte[] getPreamble() {
		// A new array is built on each call, so callers may modify it; FF FE is U+FEFF in
		// little-endian order and FE FF in big-endian order.
		if (emitPreamble) {
			if (bigEndian) {
				return new byte[]{
						(byte) 0xFE,
						(byte) 0xFF};
			} else {
				return new byte[]{
						(byte) 0xFF,
						(byte) 0xFE};
			}
		} else {
			return new byte[0];
		}
	}

	/**
	 * Binds a new Utf16Encoder with the given byte order and fallback to the Encoder type that
	 * getEncoder returns.
	 */
	private static class Utf16EncoderWrapper extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.EncoderWrapperBase {
		private Utf16EncoderWrapper(boolean bigEndian, EncoderBase fallback) {
			super(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.Utf16Encoder(bigEndian, fallback));
		}
	}

	private final static class Utf16DecoderWrapper extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.DecoderWrapperBase {
		public Utf16DecoderWrapper(boolean bigEndian, ObjectItem fallback) {
			super(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf16Decoder(bigEndian, fallback));
		}
	}
}
