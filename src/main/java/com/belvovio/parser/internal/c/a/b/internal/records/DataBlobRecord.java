/*
 * Holds a record made of an id, a DataHeader and any trailing bytes, and on playback builds a
 * FontDescriptor from the header and registers it with the renderer under the id. Parsing, size
 * and writing all use the same order: id, header, then the raw tail bytes, which are kept only so
 * they can be written back.
 */
package com.belvovio.parser.internal.c.a.b.internal.records;

import com.belvovio.parser.internal.codecs.image.metafile.internal.graphics.DataHeader;
import com.belvovio.parser.internal.c.a.b.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.codecs.image.metafile.internal.graphics.SegmentMode;
import com.belvovio.parser.internal.codecs.image.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.codecs.image.metafile.internal.io.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;

/**
 * Data Blob Record Wrapper.
 */
public final class DataBlobRecord extends Record {
    /**
     * Creates new instance of Data Blob Record.
     */
    public DataBlobRecord() {
        super();
    }

    /**
     * Creates new instance of Data Blob Record.
     *
     * @param mode     Font record content.
     * @param recordId Font id.
     */
    public DataBlobRecord(SegmentMode mode, int recordId) {
        this.recordId = recordId;
        this.header = new DataHeader(mode);
        // An empty tail makes the payload just the id plus the header.
        this.data = new byte[0];
    }

    int recordId;
    DataHeader header;
    byte[] data;

    @Override
    public void setIndexes(int[] indexes) {
        recordId = remapIndex(indexes, recordId);
    }

    @Override
    public void write(byte[] content, int offset, int size) throws DataFormatException2, IOException {
        // end marks the payload's last byte plus one, so whatever the header does not consume
        // becomes data; e.g. size 100 with a 60-byte header leaves 100 - 4 - 60 = 36 bytes.
        int end = offset + size;
        recordId = ByteConverter2.readInt(content, offset);
        offset += 4;

        header = new DataHeader();
        // readFrom returns the bytes it consumed, which moves offset past the header.
        offset += header.readFrom(content, offset);

        data = new byte[end - offset];
        System.arraycopy(content, offset, data, 0, end - offset);
    }

    @Override
    public int getType() {

        return 82;
    }

    @Override
    public int getPayloadSize() {
        return header.getSize() + 4 + data.length;
    }

    @Override
    public void apply(MetafileRenderer renderer, Metafile2 container, int offset) throws DataFormatException2 {
        // Only the header feeds the font; the tail bytes play no part in playback.
        FontDescriptor font = new FontDescriptor(renderer, header);
        renderer.setFont(recordId, font);
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        ByteConverter2.writeInt(buffer, offset, recordId);
        offset += 4;

        offset = header.writeTo(buffer, offset);

        System.arraycopy(data, 0, buffer, offset, data.length);

        return offset + data.length;
    }
}
