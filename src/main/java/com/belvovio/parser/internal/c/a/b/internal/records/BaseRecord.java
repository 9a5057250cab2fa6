/*
 * Parses and rebuilds a record whose payload is an id, a flags word and a bitmap found through
 * offset and size fields, and on playback wraps the bitmap's image in a texture brush registered
 * under the id. Both write and writeRecord put the bitmap right after the 24 fixed payload bytes.
 * Subclasses here add only getType.
 */
package com.belvovio.parser.internal.c.a.b.internal.records;

import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.TexturePaintBrush;
import com.belvovio.parser.internal.codecs.image.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.codecs.image.metafile.internal.io.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;
import java.util.Arrays;

/**
 * Base Record Wrapper.
 */
public abstract class BaseRecord extends Record {
    /**
     * Slot the brush is stored under in apply; setIndexes rewrites it through remapIndex.
     */
    int recordId;
    int flags;
    BmpImage2 path;

    @Override
    public void write(byte[] data, int offset, int size) throws DataFormatException2, IOException {
        // record start, 8 bytes before the payload
        int baseOffset = offset - 8;

        recordId = ByteConverter2.readInt(data, offset);
        offset += 4;

        flags = ByteConverter2.readInt(data, offset);
        offset += 4;

        // Both offsets read here count from the record start, not the payload, so baseOffset is
        // added before loadDib uses them.
        int dataOffset = ByteConverter2.readInt(data, offset);
        offset += 4;

        int dataHeaderSize = ByteConverter2.readInt(data, offset);
        offset += 4;

        int dataOffset2 = ByteConverter2.readInt(data, offset);
        offset += 4;

        int dataSize = ByteConverter2.readInt(data, offset);
        offset += 4;


        path = new BmpImage2();
        path.loadDib(data, baseOffset + dataOffset, dataHeaderSize, baseOffset + dataOffset2, dataSize);
    }

    @Override
    public int getPayloadSize() {
        // The 24 bytes are the six ints: id, flags, two offsets and two sizes.
        return 24 + path.getLength();
    }

    @Override
    public void setIndexes(int[] indexes) {
        recordId = remapIndex(indexes, recordId);
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        ByteConverter2.writeInt(buffer, offset, recordId);
        offset += 4;

        ByteConverter2.writeInt(buffer, offset, flags);
        offset += 4;

        if (path == null) {
            // With no bitmap the four offset and size ints are zeroed, so the 24-byte prefix keeps
            // its length.
            Arrays.fill(buffer, offset, offset + 16, (byte) 0);
            offset += 16;
        } else {
            // 32 is the 8-byte record header plus the 24 fixed payload bytes, so the bitmap starts
            // at once; a 40-byte bitmap header puts its bits at 72.
            int dataOffset = 32;
            int dataHeaderSize = path.getHeaderSize();
            int dataOffset2 = dataOffset + dataHeaderSize;
            int dataSize = path.getTotalSize();


            ByteConverter2.writeInt(buffer, offset, dataOffset);
            offset += 4;

            ByteConverter2.writeInt(buffer, offset, dataHeaderSize);
            offset += 4;

            ByteConverter2.writeInt(buffer, offset, dataOffset2);
            offset += 4;

            ByteConverter2.writeInt(buffer, offset, dataSize);
            offset += 4;

            offset = path.copyTo(buffer, offset);
        }

        return offset;
    }

    @Override
    public void apply(MetafileRenderer renderer, Metafile2 container, int offset) throws DataFormatException2 {
        TexturePaintBrush brush = new TexturePaintBrush(path.getImage());
        renderer.setBrush(recordId, brush);
    }

    /**
     * Gets the bitmap data of the record.
     *
     * @return Bitmap data.
     */
    public BmpImage2 getPath() {
        return path;
    }
}
