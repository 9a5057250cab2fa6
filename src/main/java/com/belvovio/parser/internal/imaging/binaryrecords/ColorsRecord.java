/*
 * Parses and re-serializes a record made of two ints followed by a count-prefixed array of colors.
 * write reads the fields from a byte buffer starting at offset, getPayloadSize reports 12 bytes
 * plus 4 per color, and writeRecord emits the same layout and returns the offset just past the
 * last color. setIndexes remaps only the first integer through mapIndex; the second and the colors
 * are kept as read.
 */
package com.belvovio.parser.internal.imaging.binaryrecords;

import com.belvovio.parser.internal.imaging.core.shared.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.shared.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.Color;
import java.io.IOException;

/*
    Record holding two 32 bit integers followed by a count-prefixed array of colors.
    ---------SIZE----------------DESCRIPTION
    4                            First integer
    4                            Second integer
    4                            Count of colors
    4 * count                    Colors
*/
public final class ColorsRecord extends Record {

    int first;
    int second;
    Color[] colors;

    @Override
    public void write(byte[] bytes, int offset, int size) throws DataFormatException2, IOException {
        first = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        second = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int count = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        // Rejects a negative count, or one needing more 4-byte colors than remain after the
        // header. For example, with 24 bytes and offset 12, at most (24 - 12) / 4 = 3 colors fit,
        // so a count of 4 throws before the array is allocated. Dividing the remaining bytes,
        // rather than multiplying count by 4, keeps the check from overflowing int.
        if (count < 0 || count > (bytes.length - offset) / 4) {
            throw new IOException("Invalid color count: " + count);
        }

        colors = new Color[count];
        for (int i = 0; i < count; i++, offset += 4) {
            colors[i] = ByteConverter2.readColor(bytes, offset);
        }
    }

    @Override
    public int getType() {
        return 0x0032;
    }

    @Override
    public int getPayloadSize() {
        // Before any read, colors is null and counts as zero colors, giving 12.
        return 12 + (colors != null ? colors.length : 0) * 4;
    }

    @Override
    public void setIndexes(int[] indexes) {
        first = mapIndex(indexes, first);
    }

    @Override
    public int writeRecord(byte[] bytes, int offset) {
        ByteConverter2.writeInt(bytes, offset, first);
        offset += 4;

        ByteConverter2.writeInt(bytes, offset, second);
        offset += 4;

        // colors must already be set, by write, before this is called.
        ByteConverter2.writeInt(bytes, offset, colors.length);
        offset += 4;
        for (int i = 0; i < colors.length; i++, offset += 4) {
            ByteConverter2.writeColor(bytes, offset, colors[i]);
        }

        return offset;
    }
}
