/*
 * Converts between chars and single bytes for the 7-bit range, and substitutes '?' in both
 * directions for any value above 0x7F.
 */
package com.belvovio.parser.internal.encoding;

public class AsciiEncoding extends com.belvovio.parser.internal.core.runtime.framework.internal.encodings.SingleByteEncoding {
    public AsciiEncoding() {
        super(20127);
    }

    @Override
    protected byte encodeChar(char ch) {
        int i = ch;
        return i <= 0x7f ? (byte) i : (byte) '?';
    }

    @Override
    protected char decodeChar(byte b) {
        // The mask makes the byte unsigned. For example, 0x80 (-128) becomes 128 and turns into
        // '?'; without the mask it would pass the range test.
        int i = b & 0xff;
        return i <= 0x7f ? (char) i : (char) '?';
    }
}
