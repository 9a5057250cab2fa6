/*
 * Reads one IFD from the very start of the buffer and appends its entries to the list held in
 * stuffs[0]. The flag picks a little-endian reader or the default StreamReader. Any runtime
 * failure while reading gives false instead of an exception.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers2;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.ExifReader;
import com.belvovio.parser.internal.c.a.b.internal.streams.LittleEndianStreamReader;
import com.belvovio.parser.internal.c.a.b.internal.streams.StreamReader;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;

class DirectHeaderReader implements HeaderReader {
    public final boolean tryDecode(byte[] buffer, boolean littleEndian, ObjectList<TiffDataType2>[] stuffs) {
        try {
            // addRange runs only after readIfd returns, so a read that throws adds nothing to
            // stuffs[0].
            stuffs[0].addRange(ArrayUtils.asList(littleEndian ? ExifReader.readIfd(new LittleEndianStreamReader(buffer), 0L) : ExifReader.readIfd(new StreamReader(buffer), 0L)));
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }
}
