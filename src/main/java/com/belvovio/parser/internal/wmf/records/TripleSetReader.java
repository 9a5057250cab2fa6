/*
 * Reads nine signed 32-bit values (36 bytes) into a Triplet of three Triples, filling each
 * Triple's first, second and third values in stream order. It is the block that DibRecordReader
 * and TextRecordReader read between their offset and reserved fields.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Triple;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Triplet;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;

public class TripleSetReader extends ExtensionHolder {
    public Item read(StreamReader2 dataStream) {
        Triplet record = new Triplet();

        // Each Triple is attached before its values are set, because they are reached through the
        // Triplet's getters.
        record.setFirst(new Triple());
        record.getFirst().setFirst(dataStream.readInt32());
        record.getFirst().setSecond(dataStream.readInt32());
        record.getFirst().setThird(dataStream.readInt32());

        record.setSecond(new Triple());
        record.getSecond().setFirst(dataStream.readInt32());
        record.getSecond().setSecond(dataStream.readInt32());
        record.getSecond().setThird(dataStream.readInt32());

        record.setThird(new Triple());
        record.getThird().setFirst(dataStream.readInt32());
        record.getThird().setSecond(dataStream.readInt32());
        record.getThird().setThird(dataStream.readInt32());

        return record;
    }
}
