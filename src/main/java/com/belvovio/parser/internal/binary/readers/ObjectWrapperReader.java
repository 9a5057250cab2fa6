/*
 * Reads a brush made of a signed brush type, then a path record decoded by ArrayDataReader, which
 * consumes the points, the type bytes and the alignment padding.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.BrushData2;
import com.belvovio.parser.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class ObjectWrapperReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        BrushData2 output = new BrushData2();
        output.setBrushType(reader.readInt());
        output.setBrushData((GraphicsPath2) new ArrayDataReader().read(reader));

        return output;
    }
}
