/*
 * Reads the variable-length tail of a text format record: a float array of tab stops, then an
 * array of character ranges, with both counts taken from an already parsed TextFormat. Before each
 * array it compares the count against the bytes left in the underlying stream. An oversized count
 * therefore fails with RecordReadException before anything is allocated or read.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.errors.RecordReadException;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.CharRange;
import com.belvovio.parser.internal.graphics3.CharRangeTabStops;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.TextFormat;

public class ArrayRecordReader extends RecordReader {
    /**
     * Supplies both counts, so it must already hold them when read is called, as ImageHeaderReader
     * arranges.
     */
    private final TextFormat header;

    public ArrayRecordReader(TextFormat header) {
        this.header = header;
    }

    public RecordBase read(BinaryReader dataStream) {
        CharRangeTabStops result = new CharRangeTabStops();
        if (this.header.getTabstopCount() > 0) {
            // Tab stops are 4-byte floats, so for example 3 stops need at least 12 bytes left in
            // the stream.
            checkCount(dataStream, this.header.getTabstopCount(), 4);
            result.setTabStops(PrimitiveArrayReader.readFloatArray(this.header.getTabstopCount(), dataStream));
        }
        if (this.header.getRangeCount() > 0) {
            // Ranges are checked at one byte per item, so this bounds the count only by the number
            // of bytes left.
            checkCount(dataStream, this.header.getRangeCount(), 1);
            CharRange[] charRegions = new CharRange[this.header.getRangeCount()];
            for (int i=0; i < charRegions.length; i++) {
                charRegions[i] = (CharRange)new CharRangeReader().read(dataStream);
            }
            result.setCharRanges(charRegions);
        }
        return result;
    }

    private static void checkCount(BinaryReader dataStream, int count, int itemSize) {
        // The product is computed in long, so a large count times the item size cannot overflow
        // int before the comparison.
        long remaining = dataStream.getBaseStream().getLength() - dataStream.getBaseStream().getPosition();
        if ((long) count * itemSize > remaining)
            throw new RecordReadException("Item count exceeds the remaining record data.");
    }
}
