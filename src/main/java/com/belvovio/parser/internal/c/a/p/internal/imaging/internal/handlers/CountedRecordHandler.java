/*
 * Handles a record whose float value is present only when its count is positive. The count comes
 * from the base record passed in through data[0]. Read and write apply the same test, so a single
 * value appears in the stream only when count > 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.CountedRecord;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;

public class CountedRecordHandler extends ImageHandlerBase {
    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        CountedRecord record = new CountedRecord(data[0]);
        // With a count of 3, one single-precision value is read. With 0 or a negative count,
        // nothing is read and the value keeps the record's default.
        if (record.getCount() > 0) {
            record.setValue(reader.readSingle());
        }
        data[0] = record;
        return true;
    }

    @Override
    public void write(ImageData data, BinaryWriter writer, WriteState state) {
        CountedRecord record = TypeUtils.<CountedRecord>cast(data, CountedRecord.class);
        // Must match the test in read, or a writer would emit a value that the reader skips,
        // misaligning the stream.
        if (record.getCount() > 0) {
            writer.writeSingle(record.getValue());
        }
    }
}
