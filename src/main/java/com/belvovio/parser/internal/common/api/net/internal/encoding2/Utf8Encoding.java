/*
 * Encodes and decodes UTF-8 under code page 65001. Each call builds a new encoders or decoders
 * Utf8Encoding/Utf8Decoding object with the fallback set at that moment. The constructor sets the
 * encoder and decoder fallbacks as a pair, either both throwing or both replacing, and emitBom
 * decides whether getPreamble returns the three-byte mark. equals compares the flags and both
 * fallbacks, while hashCode comes only from the base class.
 */
package com.belvovio.parser.internal.common.api.net.internal.encoding2;

import com.belvovio.parser.internal.common.api.net.system.exceptions.ArgumentOutOfRangeException;

public class Utf8Encoding extends CodePages {
    static final int codePage = 65001;
    private boolean emitBom;

    public Utf8Encoding() {
        // Defaults to no byte-order mark and to replacing invalid input rather than throwing.
        this(false, false);
    }

    public Utf8Encoding(boolean emitBom) {
        this(emitBom, false);
    }

    public Utf8Encoding(boolean emitBom, boolean throwOnInvalid) {
        super(codePage);
        this.emitBom = emitBom;

        // Both directions always get the same policy: both throw or both replace.
        if (throwOnInvalid) {
            setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
        } else {
            setFallbacks(EncoderFallback.getReplacementFallback(), DecoderFallback.getReplacementFallback());
        }

        bodyName = "utf-8";
        webName = "utf-8";
        headerName = "utf-8";
        settings = "Unicode (UTF-8)";
        isMailNewsDisplay = true;
        isMailNewsSave = true;
        isBrowserDisplay = true;
        isBrowserSave = true;
        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        return new com.belvovio.parser.internal.common.api.net.internal.encoders.Utf8Encoding(getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new com.belvovio.parser.internal.common.api.net.internal.encoders.Utf8Encoding(getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf8Decoding(getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf8Decoding(getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder2 createDecoder() {
        return new Utf8Decoder(getEncoderFallback());
    }

    @Override
    public Encoder createEncoder() {
        return new Utf8Encoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        // Three bytes per char with room for one extra char, e.g. 2 chars gives (2+1)*3 = 9.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // One char per byte plus one, e.g. 4 bytes gives 5.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble() {
        if (emitBom) {
            // EF BB BF is the UTF-8 byte-order mark; a new array is made on each call, and with no
            // mark the result is an empty array.
            return new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
        }

        return new byte[0];
    }

    @Override
    public boolean equals(Object value) {
        Utf8Encoding other = value instanceof Utf8Encoding ? (Utf8Encoding) value : null;
        // readOnly, emitBom and both fallbacks must all match; null and objects of other types are
        // unequal.
        return other != null
                && readOnly == other.readOnly
                && emitBom == other.emitBom
                && getDecoderFallback().equals(other.getDecoderFallback())
                && getEncoderFallback().equals(other.getEncoderFallback());
    }

    @Override
    public int hashCode() {
        // Only the base-class hash is used, so emitBom and the fallbacks do not affect it.
        return super.hashCode();
    }

    /**
     * Built by createEncoder around a decoding object that holds the decoder fallback.
     */
    private static class Utf8Encoder extends com.belvovio.parser.internal.common.api.net.internal.decoders.EncoderBase {
        protected Utf8Encoder(DecoderFallback decoderFallback) {
            super(new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf8Decoding(decoderFallback));
        }
    }

    /**
     * Built by createDecoder around an encoding object that holds the encoder fallback.
     */
    private static class Utf8Decoder extends com.belvovio.parser.internal.common.api.net.internal.encoders.DecoderBase {

        private Utf8Decoder(EncoderFallback encoderFallback) {
            super(new com.belvovio.parser.internal.common.api.net.internal.encoders.Utf8Encoding(encoderFallback));
        }
    }
}
