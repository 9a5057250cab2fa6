/*
 * Writes a BlobRecord in a fixed field order: the record through WriterUtil, then left, top, right
 * and bottom, each as a Long passed to TypeUtils.toFixedString with argument 10, then the data
 * block, then the raw payload bytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.BlobRecord;
import com.belvovio.parser.internal.records.Record;

class BlobSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        BlobRecord blob = TypeUtils.cast(node, BlobRecord.class);
        WriterUtil.write(blob, writer);
        writer.write(TypeUtils.toFixedString(Long.valueOf(blob.left), 10));
        writer.write(TypeUtils.toFixedString(Long.valueOf(blob.top), 10));
        writer.write(TypeUtils.toFixedString(Long.valueOf(blob.right), 10));
        writer.write(TypeUtils.toFixedString(Long.valueOf(blob.bottom), 10));
        WriterUtil.write(blob.dataBlock, writer);
        // An empty payload adds no bytes. The payload must not be null, because its length is read
        // here.
        if (0 < blob.payload.length) {
            writer.write(blob.payload);
        }
    }
}
