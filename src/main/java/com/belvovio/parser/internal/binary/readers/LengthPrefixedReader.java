/*
 * Reads a signed count followed by that many points into a LineCapArray.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.LineCapArray;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class LengthPrefixedReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        LineCapArray output = new LineCapArray();
        output.setCount(reader.readInt());
        // A zero or negative count reads nothing and leaves the elements unset. A positive count
        // is first checked against the remaining bytes, so an oversized count throws before any
        // point is read.
        if (output.getCount() > 0) {
            if ((output.getCount() & 4294967295L) > reader.getStream().getLength() - reader.getStream().getPosition()) {
                throw new WriterException("Point count exceeds record data");
            }
            output.setElements(BinaryArrayReader.readPointArray(output.getCount() & 4294967295L, reader));
        }

        return output;
    }
}
