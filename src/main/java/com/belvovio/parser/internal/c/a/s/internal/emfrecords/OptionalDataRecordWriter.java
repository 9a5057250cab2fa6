/*
 * Serializes an EmbeddedData record: three 32-bit values (offset, length, decoded length), then
 * the encoded bytes when present.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.EmbeddedData;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class OptionalDataRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2  streamWriter) {
        writeHeader(emfRecord, streamWriter);
        EmbeddedData embeddedData = (EmbeddedData) emfRecord;
       
        streamWriter.write(embeddedData.getOffset() & 0xffffffffL);
        // Length comes from getLength and not from the encoded array's size.
        streamWriter.write(embeddedData.getLength() & 0xffffffffL);
        streamWriter.write(embeddedData.getDecodedLength() & 0xffffffffL);
        // With no encoded data the three values are still written, and the record ends after them.
        if (embeddedData.getEncodedData() != null) {
            streamWriter.write(embeddedData.getEncodedData());
        }
        return true;
    }

}
