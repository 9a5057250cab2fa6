/*
 * Reads two floats, width then height, into a SizeF2; the stream order matches the setter order,
 * so swapping the calls would swap the dimensions.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.SizeF2;

public class PointReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        SizeF2 output = new SizeF2();
        output.setWidth(reader.readFloat());
        output.setHeight(reader.readFloat());

        return output;
    }
}
