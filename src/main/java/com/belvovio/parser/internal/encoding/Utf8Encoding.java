/*
 * Encodes and decodes UTF-8 under code page 65001, with an optional three-byte preamble. Each
 * one-shot count or conversion builds a new internal Utf8Encoder or Utf8Decoder from the current
 * fallbacks, so counts include fallback output and no state is kept between calls. getEncoder and
 * getDecoder wrap the same internal coders for streaming use. The constructor's throwOnInvalid
 * flag sets both fallbacks together to exception or replacement, and equality compares code page,
 * preamble flag and both fallbacks.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.codec2.DelegatingEncoder;
import com.belvovio.parser.internal.encoding.decoders.DelegatingDecoder;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;

public class Utf8Encoding extends TextEncoding {
	private boolean emitBom;

	public Utf8Encoding() {
		// Defaults to no byte order mark and replacement fallbacks.
		this(false, false);
	}

	public Utf8Encoding(boolean emitBom) {
		this(emitBom, false);
	}

	public Utf8Encoding(boolean emitBom, boolean throwOnInvalid) {
		super(65001);

		// Save whether the preamble is emitted
		this.emitBom = emitBom;

		// Adjust our encoder/decoder to throw exceptions on illegal sequences
		// if necessary
		if (throwOnInvalid) {
			// Encoding and decoding both throw on invalid input; the else branch sets both to
			// replacement.
			this.setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());

		} else {
			this.setFallbacks(EncoderFallback.getReplacementFallback(), DecoderFallback.getReplacementFallback());
		}

		// Make our name
		this.bodyName = "utf-8";
		this.webName = "utf-8";
		this.headerName = "utf-8";
		this.encodingName = "Unicode (UTF-8)";
		this.isMailNewsDisplay = true;
		this.isMailNewsSave = true;
		this.isBrowserDisplay = true;
		this.isBrowserSave = true;
		this.windowsCodePage = 1200;
	}

	@Override
	public int getByteCount(char[] chars, int index, int count) {
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.codec2.Utf8Encoder(super.getEncoderFallback()).encode(chars, index, count);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.codec2.Utf8Encoder(super.getEncoderFallback()).encode(chars, charIndex, charCount, bytes, byteIndex);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf8Decoder(super.getDecoderFallback()).decode(bytes, index, count);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf8Decoder(super.getDecoderFallback()).decodeIntoFlushed(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public Encoder getEncoder() {
		return new Utf8Encoder(super.getEncoderFallback());
	}

	@Override
	public Decoder getDecoder() {
		return new Utf8Decoder(super.getDecoderFallback());
	}

	@Override
	public int getMaxByteCount(int charCount) {
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		}
		// Three bytes per char is the UTF-8 maximum for one UTF-16 unit, plus one char of slack: 2
		// chars give 9.
		return (charCount + 1) * 3;
	}

	@Override
	public int getMaxCharCount(int byteCount) {
		if (byteCount < 0) {
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		}
		// Each byte decodes to at most one char, plus one spare: 0 bytes give 1.
		return byteCount + 1;
	}

	@Override
	public byte[] getPreamble() {
		if (this.emitBom) {
			// Allocate space and copy it
			return new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
		}
		return new byte[0];
	}

	@Override
	public boolean equals(Object value) {
		Utf8Encoding that = value instanceof Utf8Encoding ? (Utf8Encoding)value : null;
		// Two instances differing only in emitBom or in either fallback are unequal, even though
		// both use code page 65001.
		return (that != null &&
				this.codePage == that.codePage &&
				this.emitBom == that.emitBom &&
				this.getDecoderFallback().equals(that.getDecoderFallback()) &&
				this.getEncoderFallback().equals(that.getEncoderFallback()));
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	private static class Utf8Decoder extends DelegatingDecoder {

		protected Utf8Decoder(DecoderFallback decoderFallback) {
			super(new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf8Decoder(decoderFallback));
		}

	}/* Utf8Decoder */

	private static class Utf8Encoder extends DelegatingEncoder {

		private Utf8Encoder(EncoderFallback encoderFallback) {
			super(new com.belvovio.parser.internal.common.dotnet.runtime.internal.codec2.Utf8Encoder(encoderFallback));
		}
	}/* Utf8Encoder */
}/* Utf8Encoding */
