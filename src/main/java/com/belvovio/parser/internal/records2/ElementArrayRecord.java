/*
 * Stores a counted array of fixed-size unsigned elements in the record data. A 6-byte header of
 * three little-endian 16-bit fields (count at offset 0, a power-of-two size at 2, format at 4)
 * comes before the packed elements. The format gives the element size in bytes, 1 to 8, or 65520,
 * which stands for 4. readBytes fills count and format from the stream, and the element accessors
 * compute each element's position from them.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

public class ElementArrayRecord extends StringAtom {
    private int count;
    private int format;

    public final int getCount() {
        return count;
    }

    public final int getFormat() {
        return format;
    }

    /**
     * Element i starts at byte 6 + i × size; with size 4, index 3 covers bytes 18 to 21.
     */
    public final long getElement(int index) {
        if (index < 0 || index >= (getCount() & 65535)) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (((getFormat() & 65535) < 1 || (getFormat() & 65535) > 8) && getFormat() != 65520) {
            throw new InvalidOperationException(
                    com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(
                            "Size of element is {0}, but should be between 1 and 8 or 0xFFF0.",
                            new Object[]{Integer.valueOf(format)}));
        }

        int elementSize = getElementSize();
        // The buffer starts zeroed and only the low size bytes are copied in, so elements are
        // zero-extended: a 2-byte element 0x34 0x12 reads as 0x1234.
        byte[] buf = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

        System.arraycopy(getData(), 4 + 2 + index * (elementSize & 65535),
                buf, 0, elementSize & 65535);

        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt64Clamped(
                com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter.readInt64LE(buf), 11);
    }

    public final void setElement(int index, long value) {
        if (index < 0 || index >= (getCount() & 65535)) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (((getFormat() & 65535) < 1 || (getFormat() & 65535) > 8) && getFormat() != 65520) {
            throw new InvalidOperationException(
                    com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(
                            "Size of element is {0}, but should be between 1 and 8 or 0xFFF0.",
                            new Object[]{Integer.valueOf(format)}));
        }
        int elementSize = getElementSize();
        byte[] buf = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter
                .writeInt64LE(buf, 0, value);

        // Only the low size bytes of the little-endian encoding are stored, so writing 0x10002
        // into a 2-byte element keeps 2.
        System.arraycopy(buf, 0, getData(), 4 + 2 + index * (elementSize & 65535), elementSize & 65535);
    }

    /**
     * Unlike the two accessors above, no index or format check runs here; an index past the data
     * makes System.arraycopy throw.
     */
    public final byte[] getElementBytes(int index) {
        int elementSize = getElementSize();
        byte[] result = new byte[elementSize & 65535];

        System.arraycopy(getData(), 4 + 2 + index * (elementSize & 65535), result, 0, elementSize & 65535);

        return result;
    }

    ElementArrayRecord(int type, int dataLength) {
        // A zero length stays zero so an empty record carries no header; any other length gains
        // the 6 header bytes.
        super(type, dataLength == 0 ? dataLength : dataLength + 4 + 2);
    }

    public ElementArrayRecord(int type, int count, int format) {
        // Data length is 6 plus count times element size; count 5 with format 2 gives 16 bytes,
        // and format 65520 counts 4 bytes per element.
        super(type, 4 + 2 + (count & 65535) * ((format & 65535) == 65520 ? 4 : (format & 65535)));
        this.count = count;
        this.format = format;

        com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter
                .writeUInt16LE(this.getData(), 0, count & 65535);

        // smallest power of two (starting at 4) not less than the element count,
        // limited to the largest power of two that fits in 16 bits
        int size = 4;

        // Count 3 leaves 4, count 5 gives 8, and count 40000 stops at 32768.
        while ((size & 65535) < (count & 65535) && (size & 65535) < 32768) {
            size = (size & 65535) * 2 & 65535;
        }

        com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter
                .writeUInt16LE(this.getData(), 2, com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils
                        .toUnsignedInt(size) & 65535);
        com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter
                .writeUInt16LE(this.getData(), 4, com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils
                        .toUnsignedInt(format) & 65535);
    }

    @Override
    void readBytes(com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2 reader) {
        if (getLength() == 0) {
            return;
        }

        // Only the 6-byte header is read first, because count and format decide how many element
        // bytes follow.
        reader.read(getData(), 0, 4 + 2);

        count = com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter
                .readUInt16LE(getData(), 0) & 65535;
        format = com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter
                .readUInt16LE(getData(), 4) & 65535;

        // Computed as a long so a large count times size cannot overflow before the length
        // comparison.
        long dataSize = 4 + 2 + (long) (count & 65535) * (getElementSize() & 65535);
        boolean knownElementSize = ((format & 65535) >= 1 && (format & 65535) <= 8) || format == 65520;
        // An unrecognized format is rejected only when its size would overrun the declared length;
        // otherwise the raw format is used as the element size.
        if (!knownElementSize && dataSize > getLength()) {
            throw new InvalidOperationException(
                    com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(
                            "Size of element is {0}, but should be between 1 and 8 or 0xFFF0.",
                            new Object[]{Integer.valueOf(format)}));
        }

        resize((int) dataSize);

        reader.read(getData(), 4 + 2, (count & 65535) * (getElementSize() & 65535));
    }

    private int getElementSize() {
        return (getFormat() & 65535) == 65520 ? 4 : getFormat();
    }
}
