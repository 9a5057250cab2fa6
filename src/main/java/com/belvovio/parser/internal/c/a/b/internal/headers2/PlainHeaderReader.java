/*
 * Reads one IFD in the caller's byte order. It skips the first 12 bytes only when the whole
 * buffer, decoded as ASCII, equals the marker string, and otherwise reads from the start. Reading
 * errors become a false result instead of an exception.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers2;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.ExifReader;
import com.belvovio.parser.internal.c.a.b.internal.streams.LittleEndianStreamReader;
import com.belvovio.parser.internal.c.a.b.internal.streams.StreamReader;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;

class PlainHeaderReader implements HeaderReader {
    public final boolean tryDecode(byte[] buffer, boolean littleEndian, ObjectList<TiffDataType2>[] stuffs) {
        try {
            String header = Encoding.getASCII().getString(buffer, 0, buffer.length);
            int skipOffset = 0;
            // The check compares the text of the entire buffer, not a prefix, so any byte beyond
            // the marker leaves skipOffset at 0.
            if ("".equals(header)) {
                skipOffset = 12;
            }
            // The stream spans skipOffset to the end: a 40-byte buffer with offset 12 gives a
            // 28-byte window.
            stuffs[0].addRange(ArrayUtils.asList(littleEndian ? ExifReader.readIfd(new LittleEndianStreamReader(buffer, skipOffset, buffer.length - skipOffset), 0L) : ExifReader.readIfd(new StreamReader(buffer, skipOffset, buffer.length - skipOffset), 0L)));
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }
}
