/*
 * Builds a Combination from two objects read one after the other by ObjectTypeReader and tags it
 * with the operation index given at construction rather than one read from the stream.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Combination;
import com.belvovio.parser.internal.io.streams.ContextReader;

class RecordReader {

    private final int index;

    public RecordReader(int index) {
        this.index = index;
    }

    public final Combination readRecord(ContextReader reader) {
        Combination header = new Combination();
        header.setFirst(ObjectTypeReader.read(reader));
        header.setSecond(ObjectTypeReader.read(reader));
        header.setOperation(this.index);

        return header;
    }
}
