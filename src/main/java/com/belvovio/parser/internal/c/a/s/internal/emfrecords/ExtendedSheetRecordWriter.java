/*
 * Writes a metafile header record, and the record's declared size decides how much of it is
 * emitted. A record shorter than 0x58 bytes gets only the shared header. A longer record gets
 * bounds, frame, signature, counts and device sizes, then optional extension fields chosen by an
 * effective header size, then the UTF-16LE description at its declared offset. Finally the stream
 * is advanced to the end of the declared size. Any RuntimeException raised along the way turns
 * into a false return.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.EmfExtendedHeaderRecord;
import com.belvovio.parser.internal.metafile.records3.EmfHeaderRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.MatrixRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import java.nio.charset.StandardCharsets;

public class ExtendedSheetRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        // This is the record start, used both to place the description and to find where the
        // record ends.
        long _position = writer.getBaseStream().getPosition();
        writeHeader(emfRecord, writer);

        boolean success = true;
        try {
            // 0x58 (88) is the smallest size for which the fixed fields are written. A smaller
            // record returns true with only the header in the stream.
            if (emfRecord.getSize() >= 0x58) {
                // The effective header size starts as the whole record size and is narrowed below
                // only when the description offset passes the bound check.
                long _headerSize = emfRecord.getSize() & 0xffffffffL;
                EmfHeaderRecord emfHeaderRecord = (EmfHeaderRecord) emfRecord;

                writer.write(emfHeaderRecord.getHeader().getBounds().getLeft());
                writer.write(emfHeaderRecord.getHeader().getBounds().getTop());
                writer.write(emfHeaderRecord.getHeader().getBounds().getRight());
                writer.write(emfHeaderRecord.getHeader().getBounds().getBottom());

                writer.write(emfHeaderRecord.getHeader().getFrame().getLeft());
                writer.write(emfHeaderRecord.getHeader().getFrame().getTop());
                writer.write(emfHeaderRecord.getHeader().getFrame().getRight());
                writer.write(emfHeaderRecord.getHeader().getFrame().getBottom());

                writer.write(emfHeaderRecord.getHeader().getSignature());
                writer.writeUInt32(emfHeaderRecord.getHeader().getVersion() & 0xffffffffL);
                writer.writeUInt32(emfHeaderRecord.getHeader().getBytes() & 0xffffffffL);
                writer.writeUInt32(emfHeaderRecord.getHeader().getRecords() & 0xffffffffL);
                // Handles and reserved are 16-bit fields, so only their low 16 bits are kept.
                writer.writeUInt16(emfHeaderRecord.getHeader().getHandles() & 0x00ffff);
                writer.writeUInt16(emfHeaderRecord.getHeader().getReserved() & 0x00ffff);


                writer.writeUInt32(emfHeaderRecord.getHeader().getDescriptionLength() & 0xffffffffL);
                writer.writeUInt32(emfHeaderRecord.getHeader().getDescriptionOffset() & 0xffffffffL);
                writer.writeUInt32(emfHeaderRecord.getHeader().getPaletteEntries() & 0xffffffffL);
                writer.writeUInt32(emfHeaderRecord.getHeader().getDevice().getWidth() & 0xffffffffL);
                writer.writeUInt32(emfHeaderRecord.getHeader().getDevice().getHeight() & 0xffffffffL);
                writer.writeUInt32(emfHeaderRecord.getHeader().getMillimeters().getWidth() & 0xffffffffL);
                writer.writeUInt32(emfHeaderRecord.getHeader().getMillimeters().getHeight() & 0xffffffffL);

                // a description that starts after the base header and fits into the record bounds the header size
                if ((emfHeaderRecord.getHeader().getDescriptionOffset() & 0xffffffffL) >= 0x58 &&
                        (((emfHeaderRecord.getHeader().getDescriptionOffset() & 0xffffffffL) + (((emfHeaderRecord.getHeader().getDescriptionLength() & 0xffffffffL) * 2) & 0xffffffffL)) & 0xffffffffL) <= emfRecord.getSize()) {
                    // Example: with record size 200, description offset 108 and length 20
                    // characters, 108 + 40 = 148 fits, so the effective size becomes 108 and both
                    // extension blocks are written. With offset 100, only the three fields under
                    // the 0x64 check are written.
                    _headerSize = emfHeaderRecord.getHeader().getDescriptionOffset();
                }

                // For records this long, the casts to EmfExtendedHeaderRecord and to MatrixRecord
                // must succeed. If they fail, the failure is caught and reported as false.
                if ((_headerSize & 0xffffffffL) >= 0x64) {
                    EmfExtendedHeaderRecord extendedHeaderRecord = (EmfExtendedHeaderRecord) emfHeaderRecord;
                    writer.writeUInt32(extendedHeaderRecord.getHeaderExtension().getPixelFormatSize() & 0xffffffffL);
                    writer.writeUInt32(extendedHeaderRecord.getHeaderExtension().getPixelFormatOffset() & 0xffffffffL);
                    writer.writeUInt32(extendedHeaderRecord.getHeaderExtension().getOpenGl() & 0xffffffffL);

                    if ((_headerSize & 0xffffffffL) >= 0x6c) {
                        MatrixRecord matrixRecord = (MatrixRecord) extendedHeaderRecord;

                        writer.writeUInt32(matrixRecord.getMatrix().getWidth() & 0xffffffffL);
                        writer.writeUInt32(matrixRecord.getMatrix().getHeight() & 0xffffffffL);
                    }
                }

                if ((emfHeaderRecord.getHeader().getDescriptionOffset() & 0xffffffffL) > 0 && !StringHelper.isNullOrEmpty(emfHeaderRecord.getDescription())) {
                    // The description is written at the record start plus its offset, so start
                    // 1000 and offset 108 gives 1108. UTF-16LE uses two bytes per character, which
                    // matches the length-times-two used in the bound check above.
                    writer.seek((int) (_position + (emfHeaderRecord.getHeader().getDescriptionOffset() & 0xffffffffL)), 0);
                    writer.writeBytes(emfHeaderRecord.getDescription().getBytes(StandardCharsets.UTF_16LE));
                }

                // skip forward to the end of the declared record size
                int lostBytes = (int) (_position + emfRecord.getSize() - writer.getBaseStream().getPosition());
                // Example: with start 1000 and size 200, a stream at 1148 gives 52 bytes to skip
                // with a seek of origin 1. A negative result means more than the declared size was
                // written, and WriterException is raised.
                if (lostBytes > 0) {
                    writer.seek(lostBytes, 1);
                } else if (lostBytes < 0) {
                    throw new WriterException("Writeed more bytes than the record size.");
                }
            }
        } catch (RuntimeException ex) {
            // Failed casts, seeks and the size check all end here. The stream is not moved back,
            // so a false return can leave it partway through the record.
            success = false;
        }

        return success;
    }
}
