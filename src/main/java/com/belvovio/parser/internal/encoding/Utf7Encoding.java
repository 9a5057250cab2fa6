package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.codec2.DelegatingEncoder;
import com.belvovio.parser.internal.encoding.decoders.DelegatingDecoder;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;

/**
 * UTF-7 text encoding; the byte and char work is handed to fresh encoder or decoder objects on
 * each call, so no state carries between calls here.
 */
public class Utf7Encoding extends TextEncoding {

	private boolean allowOptionalChars;

	public Utf7Encoding() {
		this(false);
	}

	public Utf7Encoding(boolean allowOptionalChars) {
		// 65000 is passed as this encoding's code page; equality and hashing below build on what
		// the base class does with it.
		super(65000);

		this.allowOptionalChars = allowOptionalChars;
		super.webName = "utf-7";
		super.encodingName = "Unicode (UTF-7)";
		super.bodyName = "utf-7";
		super.isBrowserDisplay = true;
		super.isBrowserSave = true;
		super.headerName = "utf-7";
		super.windowsCodePage = 1200;

		// Installs a fallback that turns an undecodable byte back into that byte's own char value,
		// one char per bad byte.
		super.setDecoderFallback(new Utf7DecoderFallback());
	}

	@Override
	public int getByteCount(char[] chars, int index, int count) {
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.codec2.Utf7Encoder(this.allowOptionalChars, super.getEncoderFallback()).encode(chars, index, count);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.codec2.Utf7Encoder(this.allowOptionalChars, super.getEncoderFallback()).encode(chars, charIndex, charCount, bytes, byteIndex);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf7Decoder(super.getDecoderFallback()).decode(bytes, index, count);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
		// Uses the flushed decode so that a trailing partial sequence is settled within this call
		// rather than kept for a later one.
		return new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf7Decoder(super.getDecoderFallback()).decodeIntoFlushed(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public Encoder getEncoder() {
		return new Utf7Encoder(this.allowOptionalChars, super.getEncoderFallback());
	}

	@Override
	public Decoder getDecoder() {
		return new Utf7Decoder(super.getDecoderFallback());
	}

	@Override
	public int getMaxByteCount(int charCount) {
		// (count * 3 + 2) is the maximum, the next char could use 2 extra bytes for shifting in and shifting out.
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		}

		// Example: 4 chars give 14 bytes, three per char plus two for one shift-in and shift-out
		// pair.
		return charCount * 3 + 2;
	}

	/*
	** GetMaxCharCount
	** 
	** Returns the maximum number of characters needed to decode the
	** specified number of bytes.
	**
	*/

	@Override
	public int getMaxCharCount(int byteCount) {
		if (byteCount < 0) {
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		}

		// Worst case is that every byte is an individual character; at least one char is reported
		return (byteCount == 0) ? 1 : byteCount;
	}

	/*
	** Equals
	** 
	** Compares for equality.
	**
	** Does the comparison for a number of characteristics.
	**
	*/

	@Override
	public boolean equals(Object value) {
		// Any non-Utf7Encoding, null included, compares unequal; fallbacks count toward equality
		// as well as the option flag.
		Utf7Encoding that = value instanceof Utf7Encoding ? (Utf7Encoding)value : null;
		return (that != null &&
				this.allowOptionalChars == that.allowOptionalChars &&
				this.getEncoderFallback().equals(that.getEncoderFallback()) &&
				this.getDecoderFallback().equals(that.getDecoderFallback()));
	}

	/*
	** GetHashCode
	** 
	** Returns the hash code.
	**
	*/

	@Override
	public int hashCode() {
		int iRet = super.hashCode();

		if (this.allowOptionalChars) {
			// Negating keeps instances that differ only in allowOptionalChars apart while staying
			// consistent with equals, since equal objects share the flag.
			iRet = -iRet;
		}

		return iRet;
	}

	/**
	 * Holds at most one fallback char; remaining is -1 when idle, so reset and the recursion check
	 * both rely on that sentinel.
	 */
	private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer {
		// Unknown bytes
		private char fallbackChar = 0;

		// remaining chars, ask parent for more info
		private int remaining = -1;
		private int fallbackLength;

		/*
		** Reset
		** 
		** Fallback buffer's Reset method, called before using a new fallback
		**
		*/

		@Override
		public void reset() {
			this.remaining = -1;
		}

		@Override
		public int getRemaining() {
			return (this.remaining > 0 ? this.remaining : 0);
		}

		/*
		** Fallback
		** 
		** Called when a decoding fallback occurs
		**
		** We just save the fallback chars to use later
		** and make sure we don't have any recursive fallbacks.
		**
		*/

		@Override
		public boolean fallback(byte[] bytesUnknown, int index) {
			if (bytesUnknown == null) {
				throw new ArgumentNullException("bytesUnknown");
			}

			// An index equal to the array length passes this check.
			if ((index < 0) || (bytesUnknown.length < index)) {
				throw new ArgumentOutOfRangeException("index");
			}

			// This shouldn't happen.
			if ((this.remaining >= 0)) {
				throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
			} else if (bytesUnknown.length != 1) {
				// Only fallback we handle is single unknown base64 bit
				throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
			}

			// Go ahead and get our fallback, the byte's are really just a casted base64 char anyway
			this.fallbackChar = (char)(bytesUnknown[0] & 0xFF);

			// Zero means don't decode
			if (this.fallbackChar == 0) {
				return false;
			}

			this.remaining = 1;
			this.fallbackLength = 1;

			return true;
		}

		/*
		** GetNextChar
		** 
		** Returns the fallback char while any remain.
		**
		*/

		@Override
		public char getNextChar() {
			// Remaining from previous get next char?
			if ((this.remaining-- > 0)) {
				return this.fallbackChar;
			}

			// No fallback characters left
			return 0;
		}

		/*
		** MovePrevious
		** 
		** Call to make GetNextChar return previous characters.  Used after
		** failed conversion attempts to return undoable chars.
		**
		*/

		@Override
		public boolean movePrevious() {
			// Back up one if we still can
			if ((this.remaining >= 0)) {
				this.remaining++;
			}

			// Return true if we could do it.
			return ((this.remaining >= 0) && (this.remaining <= this.fallbackLength));
		}

	}

	private static class Utf7DecoderFallback extends DecoderFallback {

		@Override
		public int getMaxCharCount() {
			return 1;
		}

		@Override
		public DecoderFallbackBuffer createFallbackBuffer() {
			return new Utf7DecoderFallbackBuffer();
		}

	}

	private static class Utf7Decoder extends DelegatingDecoder {

		private Utf7Decoder(DecoderFallback decoderFallback) {
			super(new com.belvovio.parser.internal.common.dotnet.runtime.internal.decoders.Utf7Decoder(decoderFallback));
		}

	}

	private static class Utf7Encoder extends DelegatingEncoder {

		private Utf7Encoder(boolean allowOptionalChars, EncoderFallback encoderFallback) {
			super(new com.belvovio.parser.internal.common.dotnet.runtime.internal.codec2.Utf7Encoder(allowOptionalChars, encoderFallback));
		}

	}

}
