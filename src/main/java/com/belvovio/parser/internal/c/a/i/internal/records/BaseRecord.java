/*
 * Reads, sizes, writes and plays a record that holds an object index, a style key and a
 * device-independent bitmap. The bitmap's parts are found through offsets stored in the record.
 * read parses six 4-byte fields and passes the image and header positions, measured from the
 * record start, to BmpImage2.readDib. write emits the same six fields and then the bitmap bytes.
 * play wraps the bitmap's image in a PathWriter and registers it with the visitor under the index.
 * remapIndexes rewrites the index so it matches a renumbered object table.
 */
package com.belvovio.parser.internal.c.a.i.internal.records;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.bitmap2.PathWriter;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.c.a.i.internal.core.GraphicsRecord;
import com.belvovio.parser.internal.c.a.i.internal.render.RecordVisitor;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;

import java.io.IOException;
import java.util.Arrays;

public abstract class BaseRecord extends GraphicsRecord {
    /**
     * Slot that play registers the PathWriter under; remapIndexes may replace it.
     */
    int index;
    int styleKey;
    BmpImage2 bitmap;

    @Override
    public void read(byte[] source, int sourceOffset, int dataSize) throws ImageException2, IOException {
        // offsets stored in the record count from its header, 8 bytes before the data
        int offset = sourceOffset-8;
        // Fields come in a fixed order: index, style key, image offset and size, header offset and
        // size.
        index = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        styleKey = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        int imageOffset = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        int imageSize = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        int headerOffset = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        int headerSize = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        bitmap = new BmpImage2();
        // Both offsets are rebased on the record start; with data at 108, offset is 100 and an
        // image offset of 32 points to byte 132.
        bitmap.readDib(source, offset+ imageOffset, imageSize, offset + headerOffset, headerSize);
    }

    @Override
    public int getSize() {
        // 24 bytes for the six ints plus the bitmap bytes that write copies after them.
        return 6 * 4 + bitmap.getLength();
    }

    @Override
    public void remapIndexes(int[] indexes) {
        index = remapIndex(indexes, index);
    }

    @Override
    public int write(byte[] target, int targetOffset) {
        ByteConverter2.writeInt(target, targetOffset, index);
        targetOffset += 4;
        ByteConverter2.writeInt(target, targetOffset, styleKey);
        targetOffset += 4;

        // Without a bitmap the four offset and size fields are written as 16 zero bytes.
        if (bitmap == null) {
            Arrays.fill(target, targetOffset, targetOffset + 4 * 4, (byte) 0);
            targetOffset += 4 * 4;
        } else {
            // 32 is the 8-byte header plus the 24 bytes of fields, so the bitmap data starts right
            // after the fields.
            int imageOffset = 32;
            int imageSize = bitmap.getDibOffset();
            // With getDibOffset() returning 40, the header offset is 32 + 40 = 72, directly after
            // the first part.
            int headerOffset = imageOffset + imageSize;
            int headerSize = bitmap.getRemainingSize();
            ByteConverter2.writeInt(target, targetOffset, imageOffset);
            targetOffset += 4;
            ByteConverter2.writeInt(target, targetOffset, imageSize);
            targetOffset += 4;
            ByteConverter2.writeInt(target, targetOffset, headerOffset);
            targetOffset += 4;
            ByteConverter2.writeInt(target, targetOffset, headerSize);
            targetOffset += 4;
            // copyTo returns the position after the copied bitmap bytes, which becomes the end of
            // this record.
            targetOffset = bitmap.copyTo(target, targetOffset);
        }

        return targetOffset;
    }

    @Override
    public void play(RecordVisitor recorder, MetafileBase renderer, int brushIndex) throws ImageException2 {
        PathWriter pathReceiver = new PathWriter(bitmap.getImage());
        recorder.setObject(index, pathReceiver);
    }

    /**
     * Returns the stored bitmap as is; it is null until read or a subclass constructor sets it.
     */
    public BmpImage2 getPathData() {
        return bitmap;
    }
}
