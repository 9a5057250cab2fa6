/*
 * Parses and rebuilds a record that carries an id, a flags word, an extent, a PenSpec, a list of
 * child ids and an optional bitmap, and on playback packs them into a Pen2 registered under the
 * id. The bitmap is found through offset and size fields that count from the record start.
 * writeRecord works out these offsets from the sizes of the parts before the bitmap, so the layout
 * it writes matches what write reads and what getPayloadSize reports.
 */
package com.belvovio.parser.internal.c.a.b.internal.records;

import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.PenSpec;
import com.belvovio.parser.internal.codecs.image.metafile.internal.graphics.WorkerRange;
import com.belvovio.parser.internal.codecs.image.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.codecs.image.metafile.internal.io.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;

/**
 * Group Record Wrapper.
 */
public final class GroupRecord extends Record {
    /**
     * Creates new instance of Group Record.
     */
    public GroupRecord() {
        super();
    }

    /**
     * Creates new instance of Group Record.
     *
     * @param value    Source value.
     * @param recordId Group index.
     */
    public GroupRecord(WorkerRange value, int recordId) {
        this.recordId = recordId;
        this.header = value.getHeader();
        // Built from a WorkerRange there is no bitmap, so writeRecord leaves all four offset and
        // size fields at zero.
        this.pathData = null;
        this.flags = value.getFlags();
        this.extent = value.getExtent();
        this.childIds = value.getChildIds();
    }

    int recordId;
    int flags;
    int extent;
    PenSpec header;
    int[] childIds;
    BmpImage2 pathData;

    @Override
    public void setIndexes(int[] indexes) {
        recordId = remapIndex(indexes, recordId);
    }

    @Override
    public void write(byte[] data, int offset, int size) throws DataFormatException2, IOException {
        // record start, 8 bytes before the payload
        int baseOffset = offset - 8;

        recordId = ByteConverter2.readInt(data, offset);
        offset += 4;

        int dataOffset = ByteConverter2.readInt(data, offset);
        offset += 4;

        int dataHeaderSize = ByteConverter2.readInt(data, offset);
        offset += 4;

        int dataOffset2 = ByteConverter2.readInt(data, offset);
        offset += 4;

        int dataSize = ByteConverter2.readInt(data, offset);
        offset += 4;

        flags = ByteConverter2.readInt(data, offset);
        offset += 4;

        extent = ByteConverter2.readInt(data, offset);
        offset += 4;

        header = new PenSpec();
        offset += header.readFrom(data, offset);

        int childIdsLength = ByteConverter2.readInt(data, offset);
        offset += 4;
        // Each id needs 4 bytes, so a count larger than the remaining bytes / 4 (or negative) is
        // rejected before the array is allocated.
        if (childIdsLength < 0 || childIdsLength > (data.length - offset) / 4) {
            throw new IOException("Invalid child id count: " + childIdsLength);
        }
        childIds = new int[childIdsLength];
        for (int i = 0; i < childIds.length; i++) {
            childIds[i] = ByteConverter2.readInt(data, offset);
            offset += 4;
        }

        // A zero dataOffset means the record has no bitmap, and pathData stays null.
        if (dataOffset > 0) {
            pathData = new BmpImage2();

            pathData.loadDib(data, baseOffset + dataOffset, dataHeaderSize, baseOffset + dataOffset2, dataSize);
        }
    }

    @Override
    public int getType() {
        return 95;
    }

    @Override
    public int getPayloadSize() {
        // 32 covers seven fixed ints (id, four offset and size fields, flags, extent) plus the
        // 4-byte child count.
        int payloadSize = 32;
        payloadSize += header != null ? header.getSize() : 0;
        payloadSize += (childIds != null ? childIds.length : 0) * 4;
        payloadSize += pathData != null ? pathData.getLength() : 0;
        return payloadSize;
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        // Offsets written below count from the record start, 8 bytes before the payload, as write
        // expects.
        int baseOffset = offset - 8;

        ByteConverter2.writeInt(buffer, offset, recordId);
        offset += 4;

        int dataOffset = 0;
        int dataHeaderSize = 0;
        int dataOffset2 = 0;
        int dataSize = 0;

        if (pathData != null) {
            dataOffset = 32;
            dataOffset += (header != null) ? header.getSize() : 0;
            dataOffset += (childIds != null ? childIds.length : 0) * 4;
            // The extra 8 is the record header. With a 20-byte PenSpec and 3 child ids, dataOffset
            // = 32 + 20 + 12 + 8 = 72, and a 40-byte bitmap header gives dataOffset2 = 112.
            dataOffset += 8;

            dataHeaderSize = pathData.getHeaderSize();
            dataOffset2 = dataOffset + dataHeaderSize;
            dataSize = pathData.getTotalSize();
        }

        ByteConverter2.writeInt(buffer, offset, dataOffset);
        offset += 4;

        ByteConverter2.writeInt(buffer, offset, dataHeaderSize);
        offset += 4;

        ByteConverter2.writeInt(buffer, offset, dataOffset2);
        offset += 4;

        ByteConverter2.writeInt(buffer, offset, dataSize);
        offset += 4;

        ByteConverter2.writeInt(buffer, offset, flags);
        offset += 4;

        ByteConverter2.writeInt(buffer, offset, extent);
        offset += 4;

        offset = header.writeTo(buffer, offset);

        if (childIds != null) {
            ByteConverter2.writeInt(buffer, offset, childIds.length);
            offset += 4;

            for (int i = 0; i < childIds.length; i++) {
                ByteConverter2.writeInt(buffer, offset, childIds[i]);
                offset += 4;
            }
            if (dataOffset > 0) {
                // baseOffset + dataOffset is the position just after the last child id, so the
                // bitmap follows with no gap.
                offset = pathData.copyTo(buffer, baseOffset + dataOffset);
            }
        } else {
            // A null child list is written as a count of zero.
            ByteConverter2.writeInt(buffer, offset, 0);
            offset += 4;
        }
        return offset;
    }

    @Override
    protected void apply(MetafileRenderer renderer, Metafile2 container, int offset) throws DataFormatException2 {
        // The pen gets every parsed part, including a pathData that may be null.
        Pen2 pen = new Pen2(flags, extent, header, childIds, pathData);
        renderer.setPen(recordId, pen);
    }

    /**
     * Gets the bitmap data of the record.
     *
     * @return Bitmap data, or null if there is none.
     */
    public BmpImage2 getPathData() {
        return pathData;
    }
}
