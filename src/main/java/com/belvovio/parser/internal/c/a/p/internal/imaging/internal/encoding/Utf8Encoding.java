/*
 * Implements UTF-8: the constructor fixes code page 65001, the preamble flag and a matching pair
 * of encoder and decoder fallbacks, and each count, encode or decode call builds a new Utf8Encoder
 * or Utf8Decoder from those fallbacks. getEncoder and getDecoder return new wrappers on each call,
 * while the size limits and the preamble are computed here without the codecs.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;

@RenderingContext
public class Utf8Encoding extends Encoding2
{
	final static int codePage = 65001;

	private boolean emitPreamble;

	public Utf8Encoding() 
	{
        // By default no EF BB BF preamble is produced and the getStandardSafeFallback pair is
        // used.
        this(false, false);
    }

	 public Utf8Encoding(boolean emitPreamble)
	 {
        this(emitPreamble, false);
    }

	 public Utf8Encoding(boolean emitPreamble, boolean throwOnInvalid)
	 {
        super(codePage);
        this.emitPreamble = emitPreamble;
        // Both sides switch together: throwOnInvalid picks the getExceptionFallback pair for
        // encoder and decoder, otherwise both get the getStandardSafeFallback pair.
        if (throwOnInvalid){
			setFallback(
			EncoderBase.getExceptionFallback(),
			ObjectItem.getExceptionFallback());
        }
		else{
			setFallback(
			EncoderBase.getStandardSafeFallback(),
			ObjectItem.getStandardSafeFallback());
        }
        headerName = "utf-8";
        bodyName = "utf-8";
        webName = "utf-8";
        encodingName = "Unicode (UTF-8)";
        isMailNewsDisplay = true;
        isMailNewsSave = true;
        isBrowserDisplay = true;
        isBrowserSave = true;
        windowsCodePage = 1200;
    }

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.Utf8Encoder(getEncoderFallback()).getByteCount(chars, index, count);
	}

	@Override
	public int getBytes(
	char[] chars,
	int charIndex,
	int charCount,
	byte[] bytes,
	int byteIndex)
	{

		return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.Utf8Encoder(getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
	}


	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
        return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf8Decoder(getDecoderFallback()).getCharCount(bytes, index, count);
    }

	@Override
	public int getChars(
	byte[] bytes,
	int byteIndex,
	int byteCount,
	char[] chars,
	int charIndex)
	{

		return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf8Decoder(getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public Encoder getEncoder()
	{
        return new Utf8EncoderWrapper(getEncoderFallback());
    }

	@Override
	public ByteToCharConverter getDecoder()
	{
        return new Utf8DecoderWrapper(getDecoderFallback());
    }

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
			throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
		// Example: 2 chars give (2 + 1) * 3 = 9 bytes, three per char plus three more.
		return (charCount + 1) * 3;
    }

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
			throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
		// Each byte counts as at most one char, plus one more: 4 bytes give 5.
		return byteCount + 1;
    }

	@Override
	public byte[] getPreamble()
	{
        // A new array is built on each call; EF BB BF is the UTF-8 form of U+FEFF.
        if (emitPreamble)
		return new byte[]{
			(byte)0xEF,
			(byte)0xBB,
			(byte)0xBF};
		else
		return new byte[0];
    }

	@Override
	public boolean equals(Object value)
	{
		Utf8Encoding encoding = (value instanceof Utf8Encoding) ? (Utf8Encoding)value : null;
		// emitPreamble is compared here but not mixed into hashCode below, so instances differing
		// only in that flag are unequal while their hash comes from the same inherited
		// computation.
		return (encoding != null) && (encodingCodePage == encoding.encodingCodePage) && (emitPreamble == encoding.emitPreamble) && (getDecoderFallback().equals(encoding.getDecoderFallback())) && (getEncoderFallback().equals(encoding.getEncoderFallback()));
    }

	@Override
	public int hashCode()
	{
        return super.hashCode();
    }

	@RenderingContext
	private static class Utf8EncoderWrapper extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.EncoderWrapperBase
	{
		private Utf8EncoderWrapper(EncoderBase fallback)
		{
			super(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.Utf8Encoder(fallback));

		}
	}

	@RenderingContext
	private static class Utf8DecoderWrapper extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.DecoderWrapperBase
	{
		protected Utf8DecoderWrapper(ObjectItem fallback)
		{
			super(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf8Decoder(fallback));

		}
	}
}
