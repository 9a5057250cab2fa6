/*
 * Wraps the incoming record in a ColorRecord with a fresh MetafileVersion header, reads four ints
 * in order (image value, red, green, blue), and returns the ColorRecord through result[0].
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.document.model.MetafileVersion;
import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.ColorRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public final class XRefTableReader extends RecordReader {

    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        ColorRecord colorRecord = new ColorRecord(result[0]);

        StreamReader2 reader = new StreamReader2(stream);

        colorRecord.setHeader(new MetafileVersion());
        // The first int is assigned into the object returned by getImage() rather than through a
        // setter, and the four reads must keep this order to match the stream.
        colorRecord.getImage().assignValue(reader.readInt());
        colorRecord.setRed(reader.readInt());
        colorRecord.setGreen(reader.readInt());
        colorRecord.setBlue(reader.readInt());

        result[0] = colorRecord;

        return true;
    }

}
