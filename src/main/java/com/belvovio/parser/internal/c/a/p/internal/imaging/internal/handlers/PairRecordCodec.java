/*
 * Reads and writes an image-drawing record made of an image-attributes id, a source unit, a source
 * rectangle and a destination rectangle. read fills an ImageRecord from the stream and stores it
 * back in records[0], and write emits the fields in the same order. Only the destination rectangle
 * follows the record's compressed flag.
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
import com.belvovio.parser.internal.c.a.p.internal.records.ImageRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

public class PairRecordCodec extends ImageHandlerBase {
    @Override
    public boolean read(MetafileRecord[] records, BinaryReader binaryReader, ReadState objectReadStateManager) {
        ImageRecord imageRecord = new ImageRecord(records[0]);
        imageRecord.setImageAttributesId(binaryReader.readInt32());
        imageRecord.setSourceUnit(binaryReader.readInt32());
        // The source rectangle always uses the plain serializer, whatever the compressed flag
        // says.
        imageRecord.setSourceRect(RectSerializer.read(binaryReader));
        // A set compressed flag switches only the destination rectangle to the compressed form,
        // the same choice write makes below.
        if (imageRecord.isCompressed()) {
            imageRecord.setDestinationRect(CompressedRectSerializer.read(binaryReader));
        } else {
            imageRecord.setDestinationRect(RectSerializer.read(binaryReader));
        }
        records[0] = imageRecord;
        return true;
    }

    @Override
    public void write(MetafileRecord metafileRecord, BinaryWriter binaryWriter, WriteState objectWriteStateManager) {
        ImageRecord imageRecord = TypeUtils.cast(metafileRecord, ImageRecord.class);
        // The field order here must stay in step with read: id, unit, source rectangle, then
        // destination rectangle.
        binaryWriter.writeInt32(imageRecord.getImageAttributesId());
        binaryWriter.writeInt32(imageRecord.getSourceUnit());
        RectSerializer.write(imageRecord.getSourceRect(), binaryWriter);
        if (imageRecord.isCompressed()) {
            CompressedRectSerializer.write(imageRecord.getDestinationRect(), binaryWriter);
        } else {
            RectSerializer.write(imageRecord.getDestinationRect(), binaryWriter);
        }
    }
}
