/*
 * Describes a four-bytes-per-character encoding for the XML reader: size estimates multiply or
 * divide by four, while actual decoding is handed to the Ucs4Decoder held in the public decoder
 * field. Static factory methods hand out a new encoding object of one of the UCS-4 variant classes
 * on each call.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.common.api.base.internal.ms.System.Text.Encoding2;

public class DecodingEncoding extends Encoding2 {
    /**
     * Starts null and must be assigned before getDecoder, getChars or the three-argument
     * getCharCount are used, since those calls go straight to it.
     */
    public Ucs4Decoder decoder = null;

    @Override
    public String getWebName() {
        return getEncodingName();
    }

    @Override
    public com.belvovio.parser.internal.common.api.base.internal.ms.System.Text.Decoder2 getDecoder() {
        return decoder;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        return count * 4;
    }

    @Override
    public int getByteCount(char[] chars) {
        return chars.length * 4;
    }

    @Override
    public byte[] getBytes(String s) {
        return null;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return 0;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        return 0;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return decoder.getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public int getMaxCharCount(int maxlen) {
        // Rounds up, so a partial group of bytes still counts: 5 bytes gives (5+3)/4 = 2, and 8
        // bytes also gives 2.
        return (maxlen + 3) / 4;
    }

    @Override
    public int getCodePage() {
        return 0;
    }

    @Override
    public int getCharCount(byte[] bytes) {
        // Rounds down, unlike getMaxCharCount: 7 bytes gives 7/4 = 1.
        return bytes.length / 4;
    }

    @Override
    public com.belvovio.parser.internal.common.api.base.internal.ms.System.Text.Encoder2 getEncoder() {
        return null;
    }

    public static Encoding2 ucs4Encoding() {
        return new Ucs4Encoding();
    }

    public static Encoding2 defaultEncoding() {
        return new DefaultUcs4Encoding();
    }

    public static Encoding2 swappedEncoding() {
        return new SwappedUcs4Encoding();
    }

    public static Encoding2 reversedEncoding() {
        return new ReversedUcs4Encoding();
    }
}
