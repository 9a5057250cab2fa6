/*
 * Reads a count-prefixed point list: an unsigned 32-bit count followed by that many points,
 * decoded as relative, compressed or plain points according to the record's flags, with the result
 * replacing record[0].
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.ole.internal.model.SizedRecord;

public class SizedRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        SizedRecord sizedRecord = new SizedRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        sizedRecord.setCount(reader.readUInt32());
        // Relative wins over compressed when both flags are set; plain points are read only when
        // neither is.
        if (sizedRecord.isRelative()) {
            sizedRecord.setPoints(BinaryArrayReader.readRelativePoints(sizedRecord.getCount(), reader));
        } else if (sizedRecord.isCompressed()) {
            sizedRecord.setPoints(BinaryArrayReader.readCompressedPoints(sizedRecord.getCount(), reader));
        } else {
            sizedRecord.setPoints(BinaryArrayReader.readPoints(sizedRecord.getCount(), reader));
        }
        record[0] = sizedRecord;
        return true;
    }
}
