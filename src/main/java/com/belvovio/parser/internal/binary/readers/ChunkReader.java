/*
 * Reads a pen object whose byte length is known up front: a type, flags and pen data, followed by
 * a brush sized from whatever the length has left.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.graphics3.BrushData4;
import com.belvovio.parser.internal.graphics3.PenData2;
import com.belvovio.parser.internal.graphics3.PenObject;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class ChunkReader extends RecordReader {
    /**
     * Total byte length of the record, covering both the pen fields and the trailing brush.
     */
    private final int length;

    public ChunkReader(int length) {
        this.length = length;
    }

    public RecordBase read(StreamReader2 reader) {
        PenObject output = new PenObject();
        long initial = reader.getStream().getPosition();

        output.setType(BinaryArrayReader.readIntegerValue(reader));
        output.setFlags(reader.readInt());
        output.setPenData((PenData2) new PenData2Reader().read(reader));

        // the brush gets whatever is left of the record length
        int len = this.length - (int) (reader.getStream().getPosition() - initial);
        // For example, a length of 40 with 28 bytes consumed since the starting position gives the
        // brush 12 bytes.
        output.setBrushObject((BrushData4) new BrushReader(len).read(reader));

        return output;
    }
}
