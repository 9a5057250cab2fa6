/*
 * Reads a draw-string record: id, flags, options and a character count, then the text, one
 * position per character and an optional matrix, in that stream order.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.ole.internal.model.DrawStringRecord;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.ole.internal.readers.MatrixReader;
import com.belvovio.parser.internal.ole.internal.text.TextReader;

public class TimestampedRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        DrawStringRecord drawString = new DrawStringRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        drawString.setId(reader.readInt32());
        // Masking keeps the flags as their unsigned 32-bit value inside a long.
        drawString.setFlags((long) reader.readUInt32() & 4294967295L);
        drawString.setOptions(reader.readUInt32());
        drawString.setLength(reader.readInt32());
        drawString.setText(TextReader.readString(drawString.getLength(), reader));
        // When bit 0 of the flags is set, the text read above goes through decodeUtf16 before the
        // positions are read.
        if ((drawString.getFlags() & (long) 1) > 0L) {
            drawString.setText(TextReader.decodeUtf16(drawString.getText()));
        }

        // The position count equals the text length, so a 5-character string is followed by 5
        // relative points.
        drawString.setPositions(BinaryArrayReader.readRelativePoints(drawString.getLength(), reader));
        // The matrix is read only when the matrix flag equals exactly 1; otherwise no further
        // bytes are consumed.
        if ((drawString.getMatrixFlag() & 4294967295L) == 1L) {
            drawString.setMatrix((Matrix2) (new MatrixReader()).read(reader));
        }

        record[0] = drawString;
        return true;
    }
}
