/*
 * Reads an extended record: an unsigned id, a signed mode, a float bounding rectangle and an
 * unsigned point count, then the points in one of three encodings chosen by the record's flags.
 * The result replaces record[0].
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ExtendedRecord;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.ole.internal.readers.RectangleFReader;

public class ExtendedRecordHandler extends RecordHandler {
    /// <summary>
/// Reads the record data from the stream.
/// </summary>
/// <param name="record">Record to read data from</param>
/// <param name="memory">To read from</param>
/// <returns>Always true</returns>
    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        ExtendedRecord extendedRecord = new ExtendedRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        // Each call consumes the next field in stream order (id, mode, bounds, count), so
        // reordering them would shift every later field.
        extendedRecord.setId(reader.readUInt32());
        extendedRecord.setMode(reader.readInt32());
        extendedRecord.setBounds((RectangleF2) new RectangleFReader().read(reader));
        extendedRecord.setCount(reader.readUInt32());
        // Relative is tested first, so a record flagged both relative and compressed is read as
        // relative points; plain points are read only when neither flag is set.
        if (extendedRecord.isRelative()) {
            extendedRecord.setPoints(BinaryArrayReader.readRelativePoints(extendedRecord.getCount(), reader));
        } else if (extendedRecord.isCompressed()) {
            extendedRecord.setPoints(BinaryArrayReader.readCompressedPoints(extendedRecord.getCount(), reader));
        } else {
            extendedRecord.setPoints(BinaryArrayReader.readPoints(extendedRecord.getCount(), reader));
        }
        record[0] = extendedRecord;
        return true;
    }
}
