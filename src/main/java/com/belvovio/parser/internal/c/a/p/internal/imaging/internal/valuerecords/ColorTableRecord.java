/*
 * Reads and writes a type-50 record of two ints, x and y, followed by a counted list of 4-byte
 * colours, using the same field order in both directions.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;

import java.awt.Color;
import java.io.IOException;

public final class ColorTableRecord extends MetafileRecord {
    Color[] colors;
    int x;
    int y;

    public ColorTableRecord() {
    }

    @Override
    public void readFrom(byte[] buffer, int offset, int level) throws FormatException2, IOException {
        this.x = BinaryIo.readInt(buffer, offset);
        offset += 4;
        this.y = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int clrUsed = BinaryIo.readInt(buffer, offset);
        offset += 4;
        // Rejects a negative count or one whose colours would run past the buffer; e.g. 40 bytes
        // left allows up to 10 colours.
        if (clrUsed < 0 || clrUsed > Math.max(0, buffer.length - offset) / 4) {
            throw new IOException("Invalid color count: " + clrUsed);
        }
        this.colors = new Color[clrUsed];
        for (int i = 0; i < clrUsed; ++i) {
            this.colors[i] = BinaryIo.readColor(buffer, offset);
            offset += 4;
        }
    }

    @Override
    public int getType() {
        return 50;
    }

    @Override
    public int getSize() {
        // Three leading ints plus 4 bytes per colour, so 3 colours give 12 + 12 = 24.
        return 12 + (this.colors != null ? this.colors.length : 0) * 4;
    }

    @Override
    public void computeChecksum(int[] checksum) {
        // Only x goes through the checksum; y and the colours keep their values.
        this.x = this.updateChecksum(checksum, this.x);
    }

    @Override
    public int writeTo(byte[] buffer, int offset) {
        BinaryIo.writeInt(buffer, offset, this.x);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, this.y);
        offset += 4;
        // Writing the array length as the count lets readFrom rebuild an array of the same size;
        // colors must be set before this call.
        BinaryIo.writeInt(buffer, offset, this.colors.length);
        offset += 4;
        for (int i = 0; i < this.colors.length; ++i) {
            BinaryIo.writeColor(buffer, offset, this.colors[i]);
            offset += 4;
        }
        return offset;
    }
}
