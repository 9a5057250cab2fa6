/*
 * Reads an OffsetRecord as an int mode followed by two floats for the X and Y offsets, in that
 * order and with no range checks.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.OffsetRecord;
import com.belvovio.parser.internal.io.streams.ContextReader;

class TimestampReader {

    public static OffsetRecord readTimestamp(ContextReader reader) {
        OffsetRecord header = new OffsetRecord();
        header.setMode(reader.readInt());
        header.setOffsetX(reader.readFloat());
        header.setOffsetY(reader.readFloat());

        return header;
    }
}
