/*
 * Decodes four-byte groups into UTF-16 chars, rejecting values above 0x10FFFF and surrogate code
 * points, and returns the number of chars written; a trailing group shorter than four bytes is
 * ignored.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class Utf32Decoder extends Ucs4Decoder {

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        int end = byteCount + byteIndex;
        int charIndexStart = charIndex;

        for (int index = byteIndex; index + 3 < end; index += 4) {
            // Bytes are combined in the order 2, 3, 0, 1 from most to least significant, e.g. 00
            // 41 00 00 gives 0x41; the mask keeps the value unsigned.
            long v = (((bytes[index + 2] & 255) << 24) | ((bytes[index + 3] & 255) << 16) | ((bytes[index] & 255) << 8) | (bytes[index + 1] &
                    255)) & 4294967295L;
            if ((v & 4294967295L) > 1114111L) {
                throw new ArgumentException2(ResourceStrings.format("Invalid byte was found at index {0}.", Integer.valueOf(index)), (String) null);
            }

            if ((v & 4294967295L) > 65535L) {
                // Supplementary values use two slots: both this increment and the one after the
                // branch advance charIndex.
                this.ucs4ToUtf16(v, chars, charIndex++);
            } else {
                if (XmlCharType.isSurrogate((int) v)) {
                    throw new XmlException2("Invalid character in the given encoding.", StringUtils.EMPTY);
                }

                chars[charIndex] = (char) ((int) v);
            }

            ++charIndex;
        }

        return charIndex - charIndexStart;
    }
}
