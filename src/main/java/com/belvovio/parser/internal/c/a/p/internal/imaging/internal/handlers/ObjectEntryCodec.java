/*
 * Reads and writes object-definition records whose body is one of nine object kinds, chosen by the
 * record's object type and handled by a serializer per kind. read dispatches to that serializer,
 * checks that it stayed inside the declared data size, then skips to the end of the data and on to
 * a four-byte boundary. Objects split over several continued records are kept, while partial, in
 * the read state's resource map under the low eight bits of the object id. write always emits a
 * single non-continued object and pads it with zero bytes to a multiple of four.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.exceptions.InvalidPaletteException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerbase.ImageHandlerBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.BrushSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.CustomLineCapSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.FontSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.ImageAttributesSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.ImageSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.PathSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.PenSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RegionSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.StringFormatSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.objects.BrushObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.objects.ImageAttributesObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.ImageObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.PenObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.objects.RegionObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.StringFormatObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ObjectRecord;

public class ObjectEntryCodec extends ImageHandlerBase {
    @Override
    public boolean read(MetafileRecord[] records, BinaryReader binaryReader, ReadState objectReadStateManager) {
        // s receives the object built by the chosen serializer. rasterImageBase holds a partly
        // read object resumed from the resource map and stays null for a first or non-continued
        // record.
        RasterImageBase s = null;
        ObjectRecord h = new ObjectRecord(records[0]);
        int dataSize;
        int objectSize;
        RasterImageBase rasterImageBase = null;
        ResourceMap resourceMap = objectReadStateManager.getResourceMap();
        if (h.isContinued()) {
            // A continued object stores its total size in the first four data bytes
            h.setPreviousObjectSize(h.getObjectSize());
            // For example, a data size of 1000 leaves 996 bytes of object data after the four-byte
            // total.
            dataSize = h.getDataSize() - 4;
            h.setTotalObjectSize(binaryReader.readInt32());
            objectSize = h.getObjectSize();
            // Only the low eight bits key the resource map, so ids 0x0103 and 0x0003 share the key
            // 3.
            int objectId = h.getObjectId() & 255;
            // If part of this object is already stored, it is resumed and later passed to the
            // image serializer; otherwise the id is marked pending, and the end of this method
            // checks that mark.
            if (resourceMap.containsKey(objectId)) {
                rasterImageBase = (RasterImageBase) resourceMap.get(objectId);
            } else {
                objectReadStateManager.setPendingObjectId((short) objectId);
            }
        } else {
            // Without continuation, the object size serves as both the data size and the object
            // size passed to the serializers.
            dataSize = h.getObjectSize();
            objectSize = dataSize;
        }
        DataStream dataStream = binaryReader.getBaseStream();
        // startPosition anchors both the bounds check and the skip to the end of the object data.
        long startPosition = dataStream.getPosition();
        switch (h.getObjectType()) {
            case 0:
                throw new InvalidPaletteException("The object is not a valid object.");
            case 1:
                // Brush and pen get the object size and path and region get the data size. Only
                // the image serializer gets the resumed object, both sizes and the read state.
                s = BrushSerializer.read(objectSize, binaryReader);
                break;
            case 2:
                s = PenSerializer.read(objectSize, binaryReader);
                break;
            case 3:
                s = PathSerializer.read(binaryReader, false, dataSize);
                break;
            case 4:
                s = RegionSerializer.read(binaryReader, dataSize);
                break;
            case 5:
                s = ImageSerializer.read((ImageObject) rasterImageBase, dataSize, objectSize, binaryReader, objectReadStateManager);
                break;
            case 6:
                s = FontSerializer.read(binaryReader);
                break;
            case 7:
                s = StringFormatSerializer.read(binaryReader);
                break;
            case 8:
                s = ImageAttributesSerializer.read(binaryReader);
                break;
            case 9:
                s = CustomLineCapSerializer.read(binaryReader);
                break;
            default:
                throw new InvalidPaletteException(StringUtils.concat(new String[]{"Unknown object type: ", String.valueOf(h.getObjectType())}));
        }
        // A serializer that consumed more than dataSize bytes makes the record invalid, rather
        // than letting the next record start mid-object.
        if (((int) (dataStream.getPosition() - startPosition)) > dataSize) {
            throw new InvalidPaletteException("Stream position is out of object bounds.");
        }
        // Move to the end of the object data and align to four bytes
        dataStream.setPosition(startPosition + dataSize);
        // Setting the position to start plus dataSize also skips any bytes a serializer left
        // unread. Example: an object ending at position 110 leaves remainder 2, so 2 more bytes
        // are skipped.
        int position = (int) (dataStream.getPosition() % 4);
        int i = position;
        if (position > 0) {
            dataStream.seek(4 - i, 1);
        }
        h.setObject(s);
        records[0] = h;
        if (h.isContinued()) {
            // While the pending id is still listed among the continued objects, the partial object
            // goes back into the map under its key and read returns false.
            if (objectReadStateManager.getContinuedObjects().contains(objectReadStateManager.getPendingObjectId())) {
                resourceMap.put(h.getObjectId() & 255, s);
                return false;
            }
            // Otherwise the object counts as finished: its map entry is dropped and the pending id
            // is reset to -1. Non-continued records skip all of this and return true below.
            resourceMap.remove(h.getObjectId() & 255);
            objectReadStateManager.setPendingObjectId((short) -1);
            return true;
        }
        return true;
    }

    @Override
    public void write(MetafileRecord metafileRecord, BinaryWriter binaryWriter, WriteState objectWriteStateManager) {
        // The start position is taken before any bytes are written, so the padding below covers
        // only this object's data.
        long startPosition = binaryWriter.getBaseStream().getPosition();
        ObjectRecord h = TypeUtils.cast(metafileRecord, ObjectRecord.class);
        // Clearing the continued flag on the passed record means it is always written whole, with
        // no leading total-size field.
        h.setContinued(false);
        // Type 0 and any value outside 1 to 9 throw, the same as on reading.
        switch (h.getObjectType()) {
            case 0:
                throw new InvalidPaletteException("The object is not a valid object.");
            case 1:
                BrushSerializer.write(TypeUtils.cast(h.getObject(), BrushObject.class), binaryWriter, objectWriteStateManager);
                break;
            case 2:
                PenSerializer.write(TypeUtils.cast(h.getObject(), PenObject.class), binaryWriter, objectWriteStateManager);
                break;
            case 3:
                PathSerializer.write(TypeUtils.cast(h.getObject(), Dimensions2.class), binaryWriter, false);
                break;
            case 4:
                RegionSerializer.write(TypeUtils.cast(h.getObject(), RegionObject.class), binaryWriter);
                break;
            case 5:
                // The brush, pen and image serializers also receive the write state; the other
                // kinds are written from the object alone.
                ImageSerializer.write(TypeUtils.cast(h.getObject(), ImageObject.class), binaryWriter, objectWriteStateManager);
                break;
            case 6:
                FontSerializer.write(TypeUtils.cast(h.getObject(), com.belvovio.parser.internal.c.a.p.internal.objects.FontObject.class), binaryWriter);
                break;
            case 7:
                StringFormatSerializer.write(TypeUtils.cast(h.getObject(), StringFormatObject.class), binaryWriter);
                break;
            case 8:
                ImageAttributesSerializer.write(TypeUtils.cast(h.getObject(), ImageAttributesObject.class), binaryWriter);
                break;
            case 9:
                CustomLineCapSerializer.write(TypeUtils.cast(h.getObject(), buildHelpIcon.class), binaryWriter);
                break;
            default:
                throw new InvalidPaletteException(StringUtils.concat(new String[]{"Unknown object type: ", String.valueOf(h.getObjectType())}));
        }
        // Pad the written object to a four-byte boundary
        int remainder = ((int) (binaryWriter.getBaseStream().getPosition() - startPosition)) % 4;
        // Example: 13 bytes written leave remainder 1, so three zero bytes follow to reach 16.
        if (remainder != 0) {
            binaryWriter.writeBytes(new byte[4 - remainder]);
        }
    }
}
