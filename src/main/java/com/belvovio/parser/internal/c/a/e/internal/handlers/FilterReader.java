/*
 * Wraps the incoming record in an ImageRecord whose brush is set to what ColorMatrixReader decodes
 * from the stream, then returns the ImageRecord through result[0] with true.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.ColorMatrixReader;
import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.ImageRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class FilterReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        ImageRecord imageRecord = new ImageRecord(result[0]);

        // A new StreamReader2 is made for this call, so decoding starts at the stream's current
        // position.
        imageRecord.setBrush(ColorMatrixReader.read(new StreamReader2(stream)));

        result[0] = imageRecord;

        return true;
    }

}
