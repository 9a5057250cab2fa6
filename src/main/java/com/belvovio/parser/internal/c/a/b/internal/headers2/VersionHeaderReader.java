/*
 * Matches the whole buffer, decoded as ASCII, against two patterns to choose a skip offset, and
 * reads one IFD from there in the caller's byte order. A buffer that matches neither pattern
 * returns false without reading. Exceptions raised while reading also return false.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers2;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.ExifReader;
import com.belvovio.parser.internal.c.a.b.internal.streams.LittleEndianStreamReader;
import com.belvovio.parser.internal.c.a.b.internal.streams.StreamReader;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;

class VersionHeaderReader implements HeaderReader {
    /**
     * indexOf reports which of the two patterns the header matches; any other result takes the
     * default branch and rejects the buffer.
     */
    private static final StringIndexMap encodingMatcher = new StringIndexMap("", "");

    public final boolean tryDecode(byte[] buffer, boolean littleEndian, ObjectList<TiffDataType2>[] stuffs) {
        try {
            String header = Encoding.getASCII().getString(buffer, 0, buffer.length);
            int skipOffset;
            // The first pattern skips 8 bytes. The second skips 12 only when the first eight
            // bytes, decoded as UTF-8, equal the marker; otherwise it reads from 0.
            switch (encodingMatcher.indexOf(header)) {
                case 0:
                    skipOffset = 8;
                    break;
                case 1:
                    skipOffset = ("".equals(Encoding.getUTF8().getString(buffer, 0, 8)) ? 12 : 0);
                    break;
                default:
                    return false;
            }
            // The stream spans bytes skipOffset to the end: an 80-byte buffer with offset 12 is
            // read as 68 bytes.
            stuffs[0].addRange(ArrayUtils.asList(littleEndian ? ExifReader.readIfd(new LittleEndianStreamReader(buffer, skipOffset, buffer.length - skipOffset), 0L) : ExifReader.readIfd(new StreamReader(buffer, skipOffset, buffer.length - skipOffset), 0L)));
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }
}
