/*
 * Reads and writes a record holding a counted list of points: a 32-bit count followed by the
 * points in one of three encodings. The record's relative flag is tested first, then its
 * compressed flag, with plain points as the fallback; read and write make this choice in the same
 * order. read stores the filled PointsRecord back in records[0].
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerbase.ImageHandlerBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.CompressedPointArraySerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.PointArraySerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RelativePointArraySerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PointsRecord;

public class SizedArrayCodec extends ImageHandlerBase {
    @Override
    public boolean read(MetafileRecord[] records, BinaryReader binaryReader, ReadState objectReadStateManager) {
        PointsRecord pointsRecord = new PointsRecord(records[0]);
        // The count comes before the points and is passed to the chosen serializer to size the
        // array.
        int count = binaryReader.readInt32();
        // With both flags set, the relative encoding wins because it is tested first.
        if (pointsRecord.isRelative()) {
            pointsRecord.setPoints(RelativePointArraySerializer.read(count, binaryReader));
        } else if (pointsRecord.isCompressed()) {
            pointsRecord.setPoints(CompressedPointArraySerializer.read(count, binaryReader));
        } else {
            pointsRecord.setPoints(PointArraySerializer.read(count, binaryReader));
        }
        records[0] = pointsRecord;
        return true;
    }

    @Override
    public void write(MetafileRecord metafileRecord, BinaryWriter binaryWriter, WriteState objectWriteStateManager) {
        PointsRecord pointsRecord = TypeUtils.cast(metafileRecord, PointsRecord.class);
        // The count is the array length, so a record always writes exactly as many points as it
        // announces.
        binaryWriter.writeInt32(pointsRecord.getPoints().length);
        if (pointsRecord.isRelative()) {
            RelativePointArraySerializer.write(pointsRecord.getPoints(), binaryWriter);
        } else if (pointsRecord.isCompressed()) {
            CompressedPointArraySerializer.write(pointsRecord.getPoints(), binaryWriter);
        } else {
            PointArraySerializer.write(pointsRecord.getPoints(), binaryWriter);
        }
    }
}
