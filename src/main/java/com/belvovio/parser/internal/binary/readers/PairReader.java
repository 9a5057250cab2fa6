/*
 * Reads blend settings: a count of positions, then a float array of positions and a float array of
 * blend factors, both of that same length.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.BlendPattern;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class PairReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        BlendPattern output = new BlendPattern();
        output.setPositionCount(reader.readUInt());
        // The unsigned count must not exceed the bytes left, so an oversized count throws before
        // either array is read. All positions are read before any factors.
        if ((output.getPositionCount() & 4294967295L) > reader.getStream().getLength() - reader.getStream().getPosition()) {
            throw new WriterException("Blend position count exceeds record data");
        }
        output.setPositions(PrimitiveArrayReader.readFloatArrayLong(output.getPositionCount(), reader));
        output.setBlendFactors(PrimitiveArrayReader.readFloatArrayLong(output.getPositionCount(), reader));

        return output;
    }
}
