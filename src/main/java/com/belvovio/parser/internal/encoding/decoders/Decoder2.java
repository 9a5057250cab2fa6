/*
 * Contract the decoders implement: size a char buffer, decode with or without flush, and clear
 * held state.
 */
package com.belvovio.parser.internal.encoding.decoders;

public interface Decoder2 {
    int getCharCount(int byteCount);

    int decode(byte[] bytes, int byteIndex, int byteCount);

    int decodeFlush(byte[] bytes, int byteIndex, int byteCount, boolean flush);

    int decodeInto(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush);

    void reset();
}
