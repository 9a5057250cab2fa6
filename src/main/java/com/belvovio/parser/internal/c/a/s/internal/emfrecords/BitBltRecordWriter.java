/*
 * Serializes a MatrixState record. After the shared record header it writes six 32-bit fields,
 * then hands the record's matrix to BitmapPayloadWriter as bitmap data. The stream position taken
 * before the header tells the payload writer where this record starts.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.bitmaps.BitmapData;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.MatrixState;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;

public class BitBltRecordWriter extends com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter {

    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        // Captured before writeHeader, so this is the record's first offset and not the start of
        // its body.
        long num = streamWriter.getBaseStream().getPosition();
        writeHeader(emfRecord, streamWriter);
        MatrixState matrixState = (MatrixState) emfRecord;
        
        // Masking with 0xffffffffL widens the int as unsigned, so -1 is passed as 4294967295 and
        // not as a negative long.
        streamWriter.write(matrixState.getLeft() & 0xffffffffL);
        streamWriter.write(matrixState.getTop() & 0xffffffffL);
        streamWriter.write(matrixState.getRight() & 0xffffffffL);
        streamWriter.write(matrixState.getBottom() & 0xffffffffL);
        streamWriter.write(matrixState.getWidth() & 0xffffffffL);
        streamWriter.write(matrixState.getHeight() & 0xffffffffL);
        // Only the low 16 bits of top reach the payload writer, so 0x00012345 becomes 0x2345. The
        // other four values go in unmasked.
        new com.belvovio.parser.internal.shaded.library.imaging.internal.structwriters.BitmapPayloadWriter(num, matrixState.getSize(), matrixState.getRight(), matrixState.getBottom(), matrixState.getWidth(),
                 matrixState.getHeight(), (int) (matrixState.getTop() & 0xffff)).writeBitmapPayload(streamWriter, (BitmapData) matrixState.getMatrix());
        return true;
    }
}
