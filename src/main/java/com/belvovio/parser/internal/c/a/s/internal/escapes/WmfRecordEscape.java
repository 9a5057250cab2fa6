package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.escaperecords.RecordEscapeRecord;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * <p>A RecordEscape type represents a META_ESCAPE record that carries enclosed record data.</p>
 */
public class WmfRecordEscape extends EscapeHandler
{
    /**
     * Processes escape
     */
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        RecordEscapeRecord record = new RecordEscapeRecord(data[0]);

        record.setRecordEscape(reader.readUInt16());

        // start of the record: the 12 bytes already read before this point
        long startPos = reader.getBaseStream().getPosition() - (2 * 6);
        // DataSize is measured from startPos. skipSize is what is left after the bytes already
        // read. For example, DataSize 40 gives 40 - 12 = 28 bytes of record data.
        long size = record.getDataSize() & 0xFFFF;
        long skipSize = startPos + size - reader.getBaseStream().getPosition();

        record.setRecordData(reader.readBytes((int)skipSize));

        // RecordSize counts 16-bit words. For example, 30 words is 60 bytes, and with DataSize 40
        // the trailing data is 20 bytes.
        long recordSize2 = ((record.getRecordSize() & 0xFFFFFFFFL) * 2) & 0xFFFFFFFFL;
        long skipSize2 = (startPos + recordSize2) - (startPos + size);

        // Reserved is always left empty.
        record.setReserved(new byte[0]);
        record.setTrailingData(reader.readBytes((int)skipSize2));

        data[0] = record;
        return true;
    }
}
