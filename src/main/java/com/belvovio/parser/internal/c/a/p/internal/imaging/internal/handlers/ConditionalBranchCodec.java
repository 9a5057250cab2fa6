/*
 * Reads and writes a record whose body is a single rectangle, stored in compressed or plain form
 * according to the record's compressed flag. read wraps records[0] in a RectRecord, fills its
 * rectangle and puts it back in the same slot. write casts the record and emits the rectangle with
 * the matching serializer.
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
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RectRecord;

public class ConditionalBranchCodec extends ImageHandlerBase {
    @Override
    public boolean read(MetafileRecord[] records, BinaryReader binaryReader, ReadState objectReadStateManager) {
        RectRecord rectRecord = new RectRecord(records[0]);
        // The flag comes from the record wrapped above, so the header must already be in
        // records[0] before this body is read.
        if (rectRecord.isCompressed()) {
            rectRecord.setRect(CompressedRectSerializer.read(binaryReader));
        } else {
            rectRecord.setRect(RectSerializer.read(binaryReader));
        }
        records[0] = rectRecord;
        return true;
    }

    @Override
    public void write(MetafileRecord metafileRecord, BinaryWriter binaryWriter, WriteState objectWriteStateManager) {
        RectRecord rectRecord = TypeUtils.cast(metafileRecord, RectRecord.class);
        // The same flag must be set here as on reading; a plain rectangle written for a record
        // marked compressed would not read back.
        if (rectRecord.isCompressed()) {
            CompressedRectSerializer.write(rectRecord.getRect(), binaryWriter);
        } else {
            RectSerializer.write(rectRecord.getRect(), binaryWriter);
        }
    }
}
