/*
 * Builds a record of type 1072 holding text after a six-byte header: byte 0 is 8, the length sits
 * in two bytes at offset 4, and two bytes follow per character, so "abc" takes 12 bytes.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.platform.system.ByteConverter2;

class UnicodeStringRecord extends BiffRecord
{
    UnicodeStringRecord(String text)
    {
        this.recordType = 1072;
        this.data = new byte[4 + text.length() * 2 + 2];
        this.data[0] = 8;
        int offset = 4;
        System.arraycopy(ByteConverter2.getBytes(text.length()), 0, this.data, offset, 2);
        offset += 2;
        byte[] textBytes = Encoding.getUnicode().getBytes(text);
        System.arraycopy(textBytes, 0, this.data, offset, textBytes.length);
    }
}
