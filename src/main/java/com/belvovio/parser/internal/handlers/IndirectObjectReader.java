/*
 * Reads one object record, dispatches on getLevel() to one of nine object readers, checks the
 * bytes consumed against the declared size, and stores the result in the owner's object map. Both
 * methods share state across calls through the owner: process uses the stream map and the object
 * map, and readCachedObject uses the object map. In process, an object split over several records
 * is built up chunk by chunk in a per-id buffer until its full size is present. readCachedObject
 * does not buffer; instead it hands the object already stored under the same id to the pixel-data
 * reader.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.metafiles.emf.internal.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.imaging.metafiles.emf.internal.objects.BrushObject;
import com.belvovio.parser.internal.imaging.metafiles.emf.internal.objects.Glyph;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.BrushReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ExtendedHeaderReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ImageBlockReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ImageHeaderReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ImageInfoReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ImageReader2;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PathReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PixelDataReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.SizedBrushReader;
import com.belvovio.parser.internal.imaging.metafiles.emf.internal.util.BitUtils;

public class IndirectObjectReader extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    /**
     * When the record is continued, the total size is taken from the stream. When it is not, the
     * size comes from the header. Incomplete objects return early without a brush, and complete
     * ones are parsed and stored.
     */
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.ShapeStyleRecord shapeStyleRecord = new com.belvovio.parser.internal.c.a.b.internal.headers.ShapeStyleRecord(segmentHeaderArr[0]);
        com.belvovio.parser.internal.io.streams.ContextReader contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream);
        // valueB is the object size passed to the sized readers, and partialSize is the byte
        // budget for the bounds check after parsing.
        int valueB;
        int partialSize;
        if (shapeStyleRecord.isVisible()) {
            // Continued object: collect the chunks per object id until the full size has arrived
            shapeStyleRecord.setOrderIndex(shapeStyleRecord.getValueB());
            // The 4 that is subtracted matches the int read on the next line. What remains is the
            // chunk length; for example, 1004 gives a 1000-byte chunk.
            int orderIndex = shapeStyleRecord.getOrderIndex() - 4;
            shapeStyleRecord.setValueB(contextReader.readInt());
            valueB = shapeStyleRecord.getValueB();
            // The check rejects a negative chunk, a chunk longer than the bytes left in the
            // stream, or a negative total size, before any array is allocated.
            if (orderIndex < 0 || orderIndex > abstractStream.getLength() - abstractStream.getPosition() || valueB < 0) {
                throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException("Stream position is out of object bounds.");
            }
            // Buffers are keyed by the low 8 bits of alignment and created on the first chunk, so
            // chunks of different ids can arrive interleaved.
            if (!shapeStyleRecord.getOwner().getStreamMap().containsKey(Integer.valueOf(shapeStyleRecord.getAlignment() & 255))) {
                shapeStyleRecord.getOwner().getStreamMap().put(Integer.valueOf(shapeStyleRecord.getAlignment() & 255), new com.belvovio.parser.internal.io.streams.ByteArrayStream());
            }
            com.belvovio.parser.internal.io.streams.AbstractStream objectStream = (com.belvovio.parser.internal.io.streams.AbstractStream) shapeStyleRecord.getOwner().getStreamMap().get(Integer.valueOf(shapeStyleRecord.getAlignment() & 255));
            byte[] chunk = new byte[orderIndex];
            contextReader.read(chunk, 0, chunk.length);
            objectStream.write(chunk, 0, chunk.length);
            // While the buffer is still short of the total, the record is returned without a
            // brush. For example, with a total of 2500 and chunks of 1000, 1000 and 500, the first
            // two calls return here and the third goes on to parse.
            if (objectStream.getLength() < valueB) {
                segmentHeaderArr[0] = shapeStyleRecord;
                return true;
            }
            // Removing the entry makes a later object with the same id start from an empty buffer.
            // The seek rewinds the buffer so the readers start at its first byte. From here on,
            // the total size is also the byte budget.
            shapeStyleRecord.getOwner().getStreamMap().remove(Integer.valueOf(shapeStyleRecord.getAlignment() & 255));
            partialSize = valueB;
            objectStream.seek(0L, 0);
            contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(objectStream);
        } else {
            // A record that is not continued carries its whole size in the header, which serves as
            // both the reader size and the budget.
            partialSize = shapeStyleRecord.getValueB();
            valueB = partialSize;
        }
        // The consumed byte count is the difference in abstractStream's position between here and
        // the end of the switch.
        long position = abstractStream.getPosition();
        BrushObject brushObject;
        // Level 0 and any value outside 1 to 9 throw UnsupportedMetafileException. Levels 1 and 2
        // receive valueB. Level 5 receives no glyph here, plus both sizes.
        switch (shapeStyleRecord.getLevel()) {
            case 0:
                throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException("The object is not a valid object.");
            case 1:
                brushObject = new BrushReader(valueB).read(contextReader);
                break;
            case 2:
                brushObject = new SizedBrushReader(valueB).read(contextReader);
                break;
            case 3:
                brushObject = PathReader.readPath(contextReader);
                break;
            case 4:
                brushObject = ImageBlockReader.readImageBlock(contextReader);
                break;
            case 5:
                brushObject = new PixelDataReader((Glyph) null, partialSize, valueB).read(contextReader);
                break;
            case 6:
                brushObject = ImageHeaderReader.read(contextReader);
                break;
            case 7:
                brushObject = ExtendedHeaderReader.readExtendedHeader(contextReader);
                break;
            case 8:
                brushObject = ImageInfoReader.readImageInfo(contextReader);
                break;
            case 9:
                brushObject = ImageReader2.readImage(contextReader);
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException(StringUtils.concat(new String[]{"Unknown object type: ", IntFormatter.format(shapeStyleRecord.getLevel())}));
        }
        shapeStyleRecord.setBrush(brushObject);
        int bytesRead = (int) (abstractStream.getPosition() - position);
        // Reading past the budget is an error. For example, a budget of 100 with 104 bytes read
        // throws.
        if (bytesRead > partialSize) {
            throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException("Stream position is out of object bounds.");
        }
        // Leftover data is only logged, and only when more than 4 bytes remain. A budget of 100
        // with 90 bytes read logs a message, while 97 read does not.
        Debug.writeRawIf(partialSize - bytesRead > 4, StringUtils.concat(new String[]{TypeUtils.getType(this).getName(), " Unparsed data remains in the stream. PartialSize = ", IntFormatter.format(partialSize), ", ReadedBytes = ", IntFormatter.format(bytesRead)}));
        // The key here is BitUtils.extractBits(alignment, 6), not the alignment & 255 key used for
        // the stream map. readCachedObject later looks objects up under this key.
        shapeStyleRecord.getOwner().getObjectMap().put(Integer.valueOf(BitUtils.extractBits(Byte.valueOf(shapeStyleRecord.getAlignment()), 6)), brushObject);
        segmentHeaderArr[0] = shapeStyleRecord;
        return true;
    }

    /**
     * Uses the same level dispatch and bounds checks as process. For a continued record, it reads
     * the remaining bytes straight from the stream, with a budget of getOrderIndex() - 4. It also
     * fetches any object already stored under this record's id.
     */
    public boolean readCachedObject(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.ShapeStyleRecord shapeStyleRecord = new com.belvovio.parser.internal.c.a.b.internal.headers.ShapeStyleRecord(segmentHeaderArr[0]);
        com.belvovio.parser.internal.io.streams.ContextReader contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream);
        BrushObject cachedObject = null;
        int partialSize;
        int valueB;
        if (shapeStyleRecord.isVisible()) {
            // Continued object: reuse the object already stored under the same id
            shapeStyleRecord.setOrderIndex(shapeStyleRecord.getValueB());
            // The budget is the declared value minus the 4-byte int read next, and that int
            // becomes valueB. For example, a declared value of 504 gives a 500-byte budget,
            // whatever the total.
            partialSize = shapeStyleRecord.getOrderIndex() - 4;
            shapeStyleRecord.setValueB(contextReader.readInt());
            valueB = shapeStyleRecord.getValueB();
            // cachedObject stays null if nothing is stored under this id, or if the record is not
            // continued. Only level 5 uses it, and a stored object that is not a Glyph makes the
            // cast there throw ClassCastException.
            if (shapeStyleRecord.getOwner().getObjectMap().containsKey(Integer.valueOf(BitUtils.extractBits(Byte.valueOf(shapeStyleRecord.getAlignment()), 6)))) {
                cachedObject = (BrushObject) shapeStyleRecord.getOwner().getObjectMap().get(Integer.valueOf(BitUtils.extractBits(Byte.valueOf(shapeStyleRecord.getAlignment()), 6)));
            }
        } else {
            // Without continuation, the header value is both the size and the budget, exactly as
            // in process.
            partialSize = shapeStyleRecord.getValueB();
            valueB = partialSize;
        }
        long position = abstractStream.getPosition();
        BrushObject brushObject;
        switch (shapeStyleRecord.getLevel()) {
            case 0:
                throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException("The object is not a valid object.");
            case 1:
                brushObject = new BrushReader(valueB).read(contextReader);
                break;
            case 2:
                brushObject = new SizedBrushReader(valueB).read(contextReader);
                break;
            case 3:
                brushObject = PathReader.readPath(contextReader);
                break;
            case 4:
                brushObject = ImageBlockReader.readImageBlock(contextReader);
                break;
            case 5:
                brushObject = new PixelDataReader((Glyph) cachedObject, partialSize, valueB).read(contextReader);
                break;
            case 6:
                brushObject = ImageHeaderReader.read(contextReader);
                break;
            case 7:
                brushObject = ExtendedHeaderReader.readExtendedHeader(contextReader);
                break;
            case 8:
                brushObject = ImageInfoReader.readImageInfo(contextReader);
                break;
            case 9:
                brushObject = ImageReader2.readImage(contextReader);
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException(StringUtils.concat(new String[]{"Unknown object type: ", IntFormatter.format(shapeStyleRecord.getLevel())}));
        }
        shapeStyleRecord.setBrush(brushObject);
        int bytesRead = (int) (abstractStream.getPosition() - position);
        if (bytesRead > partialSize) {
            throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException("Stream position is out of object bounds.");
        }
        Debug.writeRawIf(partialSize - bytesRead > 4, StringUtils.concat(new String[]{TypeUtils.getType(this).getName(), " Unparsed data remains in the stream. PartialSize = ", IntFormatter.format(partialSize), ", ReadedBytes = ", IntFormatter.format(bytesRead)}));
        // The new object is stored under the same id, so the next continued record for this id
        // receives the newest object.
        shapeStyleRecord.getOwner().getObjectMap().put(Integer.valueOf(BitUtils.extractBits(Byte.valueOf(shapeStyleRecord.getAlignment()), 6)), brushObject);
        segmentHeaderArr[0] = shapeStyleRecord;
        return true;
    }
}
