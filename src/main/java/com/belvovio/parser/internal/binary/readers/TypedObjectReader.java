/*
 * Reads a typed object: a type, flags, and then a body chosen by the type, which is stored as the
 * object's custom line cap data.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.CustomLineCap;
import com.belvovio.parser.internal.graphics3.CustomLineCapData;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.DrawContext;
import com.belvovio.parser.internal.graphics3.PenData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class TypedObjectReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        CustomLineCap output = new CustomLineCap();
        output.setType(BinaryArrayReader.readIntegerValue(reader));
        output.setFlags(reader.readInt());

        DrawContext data = null;
        // Type 0 reads custom line cap data and type 1 reads pen data. Any other type reads no
        // body and leaves the data null, so the next read starts right after the flags.
        switch (output.getType()) {
            case 0:
                data = (CustomLineCapData) new CustomLineCapDataReader().read(reader);
                break;
            case 1:
                data = (PenData) new PenDataReader().read(reader);
                break;
        }

        output.setCustomLineCapData(data);

        return output;
    }
}
