/*
 * Wraps the incoming record in a ChildRecord and sets its child to the rectangle that
 * RectangleReader decodes from the stream, then hands the ChildRecord back through result[0] and
 * returns true.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.ChildRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class DictionaryValueReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        ChildRecord childRecord = new ChildRecord(result[0]);

        // The rectangle is read from the stream's current position through a new StreamReader2,
        // and getResult supplies the value stored as the child.
        childRecord.setChild(RectangleReader.readRectangle(new StreamReader2(stream)).getResult());

        result[0] = childRecord;

        return true;
    }

}
