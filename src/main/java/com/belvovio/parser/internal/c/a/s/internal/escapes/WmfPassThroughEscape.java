/*
 * Parses a pass-through escape into a PassThroughRecord made of a size, a header value, three
 * items read by ObjectArrayReader and a trailing data block. The escape is rejected when Size
 * exceeds ByteCount.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.metafile5.ObjectArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.PassThroughRecord;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * A PassThroughEscape type represents a META_ESCAPE record whose raw data is passed
 * through to the playback device.
 */
public class WmfPassThroughEscape extends EscapeHandler
{
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        PassThroughRecord record = new PassThroughRecord(data[0]);

        record.setSize(reader.readUInt32());
        // On rejection false is returned and data[0] keeps its original record, even though the
        // four Size bytes have already been consumed.
        if ((record.getSize() & 0xFFFFFFFFL) > (record.getByteCount() & 0xFFFF))
        {
            Debug.writeLine("ByteCount SHOULD be greater than or equal to the value of the Size field");
            return false;
        }


        record.setHeaderValue(reader.readUInt32());
        record.setItems(ObjectArrayReader.read(3, reader));

        // The data length is Size minus 32, the 4, 4 and 24 bytes subtracted in turn. For example,
        // Size 100 reads 68 bytes.
        record.setData(reader.readBytes((int) ((((((record.getSize() & 0xFFFFFFFFL) - 4) & 0xFFFFFFFFL) - 4) & 0xFFFFFFFFL) - 24)));

        data[0] = record;

        return true;
    }
}
