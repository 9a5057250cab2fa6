/*
 * Serializes a ScaleExtRecord. After the header it writes x numerator, x denominator, y numerator
 * and y denominator with writeInt, in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ScaleExtRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class FourValueRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        ScaleExtRecord scaleExtRecord = (ScaleExtRecord) emfRecord;
        // Values pass through as they are, so a zero denominator is written as 0.
        streamWriter.writeInt(scaleExtRecord.getXNum());
        streamWriter.writeInt(scaleExtRecord.getXDenom());
        streamWriter.writeInt(scaleExtRecord.getYNum());
        streamWriter.writeInt(scaleExtRecord.getYDenom());
        return true;
    }
}
