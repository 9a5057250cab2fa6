/*
 * Reads and writes a record that places an image by a set of points: an image-attributes id, a
 * source unit, an uncompressed source rectangle, a point count and then the points. read replaces
 * records[0] with a filled ImagePointsRecord, and write emits the same fields in the same order.
 * The record's relative and compressed flags choose one of three point encodings. Both methods
 * must test the flags in the same order for a written record to read back.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerbase.ImageHandlerBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.CompressedPointArraySerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.PointArraySerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RelativePointArraySerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.ImagePointsRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

public class ArrayRecordCodec extends ImageHandlerBase {
    @Override
    public boolean read(MetafileRecord[] records, BinaryReader binaryReader, ReadState objectReadStateManager) {
        ImagePointsRecord imagePointsRecord = new ImagePointsRecord(records[0]);
        imagePointsRecord.setImageAttributesId(binaryReader.readInt32());
        imagePointsRecord.setSourceUnit(binaryReader.readInt32());
        // The source rectangle always uses the plain RectSerializer; only the point list reacts to
        // the compressed flag.
        imagePointsRecord.setSourceRect(RectSerializer.read(binaryReader));
        // The count precedes the points in the stream and is handed to whichever point serializer
        // is chosen below.
        int count = binaryReader.readInt32();
        // The relative flag is checked first, so a record with both relative and compressed set is
        // read with the relative encoding.
        if (imagePointsRecord.isRelative()) {
            imagePointsRecord.setPoints(RelativePointArraySerializer.read(count, binaryReader));
        } else if (imagePointsRecord.isCompressed()) {
            imagePointsRecord.setPoints(CompressedPointArraySerializer.read(count, binaryReader));
        } else {
            imagePointsRecord.setPoints(PointArraySerializer.read(count, binaryReader));
        }
        records[0] = imagePointsRecord;
        return true;
    }

    @Override
    public void write(MetafileRecord metafileRecord, BinaryWriter binaryWriter, WriteState objectWriteStateManager) {
        ImagePointsRecord imagePointsRecord = TypeUtils.cast(metafileRecord, ImagePointsRecord.class);
        binaryWriter.writeInt32(imagePointsRecord.getImageAttributesId());
        binaryWriter.writeInt32(imagePointsRecord.getSourceUnit());
        RectSerializer.write(imagePointsRecord.getSourceRect(), binaryWriter);
        // The count is taken from the array length, so it always matches the number of points
        // written below.
        binaryWriter.writeInt32(imagePointsRecord.getPoints().length);
        if (imagePointsRecord.isRelative()) {
            RelativePointArraySerializer.write(imagePointsRecord.getPoints(), binaryWriter);
        } else if (imagePointsRecord.isCompressed()) {
            CompressedPointArraySerializer.write(imagePointsRecord.getPoints(), binaryWriter);
        } else {
            PointArraySerializer.write(imagePointsRecord.getPoints(), binaryWriter);
        }
    }
}
