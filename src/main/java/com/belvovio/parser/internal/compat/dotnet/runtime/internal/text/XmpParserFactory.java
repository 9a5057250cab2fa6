/*
 * Provides UTF-8 conversion by creating a new Utf8EncoderImpl or Utf8DecoderImpl for each counting
 * or conversion call and returning its result, so the object carries only configuration. The
 * constructors default writeBom and throwOnInvalid to false. throwOnInvalid picks exception or
 * standard safe fallbacks for both directions, and writeBom decides whether getPreamble returns a
 * three-byte mark. Size bounds are computed arithmetically, and equality covers the code page,
 * writeBom and both fallbacks.
 */
package com.belvovio.parser.internal.compat.dotnet.runtime.internal.text;

import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.decoders.DecoderAdapter;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.decoders.Utf8DecoderImpl;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.encoders.EncoderAdapter;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.encoders.Utf8EncoderImpl;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.SerializableAttribute;

@SerializableAttribute
public class XmpParserFactory extends CssParser {
    static final int codePage = 65001;
    /**
     * Affects getPreamble and equals, but not hashCode.
     */
    private boolean writeBom;

    public XmpParserFactory() {
        this(false, false);
    }

    public XmpParserFactory(boolean writeBom) {
        this(writeBom, false);
    }

    public XmpParserFactory(boolean writeBom, boolean throwOnInvalid) {
        super(codePage);

        this.writeBom = writeBom;

        if (throwOnInvalid) {
            setFallbacks(DecoderFallback.getExceptionFallback(), EncoderFallback.getExceptionFallback());
        } else {
            setFallbacks(DecoderFallback.getStandardSafeFallback(), EncoderFallback.getStandardSafeFallback());
        }

        headerName = "utf-8";
        bodyName = "utf-8";
        webName = "utf-8";
        settings = "Unicode (UTF-8)";
        isBrowserSave = true;
        isBrowserDisplay = true;
        isMailNewsDisplay = true;
        isMailNewsSave = true;

        textLayout = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        // The encoding impl is built from the decoder fallback, while the decoding methods below
        // use the encoder fallback.
        Utf8EncoderImpl instance = new Utf8EncoderImpl(getDecoderFallback());
        return instance.getByteCount(chars, charIndex, charCount);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        Utf8EncoderImpl instance = new Utf8EncoderImpl(getDecoderFallback());
        return instance.getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        Utf8DecoderImpl instance = new Utf8DecoderImpl(getEncoderFallback());
        return instance.getCharCount(bytes, byteIndex, byteCount);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Utf8DecoderImpl instance = new Utf8DecoderImpl(getEncoderFallback());
        return instance.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder getDecoder() {
        return new UTF8Decoder(getDecoderFallback());
    }

    @Override
    public Encoder getEncoder() {
        return new UTF8Encoder(getEncoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Three bytes per char with one char of slack, so 4 gives 15; the result is exact as an
        // int only up to charCount 715827881.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // One char per byte plus one: 0 gives 1 and 6 gives 7.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble() {
        if (writeBom) {
            // A new array is built on each call, so callers may change it without affecting later
            // calls.
            return new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        }

        return new byte[0];
    }

    @Override
    public boolean equals(Object value) {
        XmpParserFactory other = ((value instanceof XmpParserFactory) ? (XmpParserFactory) value : null);
        // codePageId is the inherited field; the name and flag fields are not compared.
        return ((other != null) && (codePageId == other.codePageId)
                && (writeBom == other.writeBom)
                && getEncoderFallback().equals(other.getEncoderFallback())
                && getDecoderFallback().equals(other.getDecoderFallback()));
    }

    @Override
    public int hashCode() {
        // Ignores writeBom, so instances that differ only in that flag share a hash while
        // comparing unequal.
        return super.hashCode();
    }

    /**
     * Returned by getEncoder: a DecoderAdapter around a Utf8DecoderImpl built from the encoder
     * fallback.
     */
    @SerializableAttribute
    private static class UTF8Encoder extends DecoderAdapter {
        protected UTF8Encoder(EncoderFallback encoderFallback) {
            super(new Utf8DecoderImpl(encoderFallback));
        }
    }

    /**
     * Returned by getDecoder: an EncoderAdapter around a Utf8EncoderImpl built from the decoder
     * fallback.
     */
    @SerializableAttribute
    private static class UTF8Decoder extends EncoderAdapter {
        private UTF8Decoder(DecoderFallback decoderFallback) {
            super(new Utf8EncoderImpl(decoderFallback));
        }
    }
}
