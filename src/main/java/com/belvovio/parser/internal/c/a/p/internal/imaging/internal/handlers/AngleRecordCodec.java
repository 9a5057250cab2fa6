/*
 * Decodes and encodes an arc-style record body: a start angle and a sweep angle as
 * single-precision floats, followed by a bounding rectangle. read wraps the generic record in
 * records[0] in an ArcRecord, fills it from the stream and puts it back in the same slot. write
 * emits the same fields in the same order. The record's compressed flag picks the rectangle
 * serializer on both sides, so the flag must match between reading and writing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerbase.ImageHandlerBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.CompressedRectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.ArcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

public class AngleRecordCodec extends ImageHandlerBase {
    @Override
    public boolean read(MetafileRecord[] records, BinaryReader binaryReader, ReadState objectReadStateManager) {
        ArcRecord arcRecord = new ArcRecord(records[0]);
        // The start angle is kept in a local because it is normalized before being stored, while
        // the sweep angle is stored exactly as read.
        float startAngle = binaryReader.readSingle();
        arcRecord.setSweepAngle(binaryReader.readSingle());
        // Wrap the start angle into the 0..360 degree range
        float normalizedAngle = startAngle % 360.0f;
        if (normalizedAngle < 0.0f) {
            normalizedAngle += 360.0f;
        }
        arcRecord.setStartAngle(normalizedAngle);
        if (arcRecord.isCompressed()) {
            arcRecord.setRect(CompressedRectSerializer.read(binaryReader));
        } else {
            arcRecord.setRect(RectSerializer.read(binaryReader));
        }
        records[0] = arcRecord;
        return true;
    }

    @Override
    public void write(MetafileRecord metafileRecord, BinaryWriter binaryWriter, WriteState objectWriteStateManager) {
        ArcRecord arcRecord = TypeUtils.cast(metafileRecord, ArcRecord.class);
        // No normalization happens on this side; the stored start angle is written out as it is.
        binaryWriter.writeSingle(arcRecord.getStartAngle());
        binaryWriter.writeSingle(arcRecord.getSweepAngle());
        if (arcRecord.isCompressed()) {
            CompressedRectSerializer.write(arcRecord.getRect(), binaryWriter);
        } else {
            RectSerializer.write(arcRecord.getRect(), binaryWriter);
        }
    }
}
