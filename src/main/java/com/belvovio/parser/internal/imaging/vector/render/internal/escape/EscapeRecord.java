package com.belvovio.parser.internal.imaging.vector.render.internal.escape;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.WmfRecord2;

import java.io.IOException;

/**
 * Represents an escape record.
 */
public final class EscapeRecord extends WmfRecord2 {
    /**
     * The id is read as signed, while the length after it is unsigned, 0 to 65535.
     */
    short escapeId;
    byte data[];

    @Override public void readData(byte data[], int offset, int length)
            throws GraphicsException, IOException {
        // read 2 bytes of escape id
        this.escapeId = BinaryReader.readShort(data, offset);
        offset += 2;
        // read 2 bytes of length
        int escapeLength = BinaryReader.readUnsignedShort(data, offset);
        offset += 2;
        // A declared length that runs past the end of the array is rejected before anything is
        // allocated.
        if (escapeLength > data.length - offset)
            throw new GraphicsException("META_ESCAPE record is too short.");
        // copy the escape data
        this.data = new byte[escapeLength];
        // The escape data is copied, so the record keeps no reference to the input array.
        for (int i = 0; i < this.data.length; i++)
            this.data[i] = data[offset++];
    }

    @Override public int getRecordType() {
        return 0x0626;
    }

    /**
     * Gets Escape ID
     *
     * @return Escape ID
     */
    public short getEscapeId() {
        return this.escapeId;
    }

    /**
     * Gets Escape data
     *
     * @return Escape data
     */
    public byte[] getData() {
        return this.data;
    }
}
