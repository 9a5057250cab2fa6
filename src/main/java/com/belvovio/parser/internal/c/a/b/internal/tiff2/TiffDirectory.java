/*
 * Builds and writes one TIFF image file directory. The constructor drops any EXIF pointer, GPS
 * pointer and XMP entries from the given entries. It wraps the EXIF and GPS properties into
 * SubIfdEntry pointers, adds extra tags and sorts the result. writeHeader emits the file header
 * once, and write emits the entry count, each writable entry with its data offset and the
 * next-directory offset. It then seeks to the data area and lets writePadding emit each entry's
 * data padded to four bytes. SubIfdEntry does the same for a nested directory when its size is
 * computed.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.document.ElementCounter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.tiffio.BigEndianTiffWriter;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.tiffio.TiffReader;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.tiffio.TiffWriter;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.util.TypeUtils;
import com.belvovio.parser.internal.metadata.values.UnknownValue;

public class TiffDirectory {
    private static final int EXIF_IFD_TAG = 34665;
    private static final int GPS_IFD_TAG = 34853;
    private static final int XMP_TAG = 700;

    public static final int HEADER_LENGTH = 8;

    private final ObjectList<TiffDataType2> entries;

    /**
     * Removal works on the copied list while looping over the source array, so the loop is never
     * disturbed by the removals. Tags are compared as unsigned 16-bit values.
     */
    public TiffDirectory(TiffDataType2[] entries, TiffDataType2[] exifProperties, TiffDataType2[] gpsProperties, TiffDataType2[] extraTags) {
        this.entries = new ObjectList<>(ArrayUtils.toList(entries));
        for (TiffDataType2 entry : entries) {
            if ((entry.getTag() & 0xffff) == EXIF_IFD_TAG || (entry.getTag() & 0xffff) == GPS_IFD_TAG || (entry.getTag() & 0xffff) == XMP_TAG) {
                this.entries.removeItem(entry);
            }
        }
        // Null or empty property arrays add no sub-directory entry at all.
        if (exifProperties != null && exifProperties.length > 0) {
            this.entries.addItem(new SubIfdEntry(exifProperties, EXIF_IFD_TAG));
        }
        if (gpsProperties != null && gpsProperties.length > 0) {
            this.entries.addItem(new SubIfdEntry(gpsProperties, GPS_IFD_TAG));
        }
        if (extraTags != null && extraTags.length > 0) {
            for (TiffDataType2 entry : extraTags) {
                this.entries.addItem(entry);
            }
        }
        // Sorting follows the ordering TiffDataType2 defines, so the added pointer and extra
        // entries end up mixed in with the rest.
        this.entries.sort();
    }

    public final int getDataSize() {
        return ElementCounter.countVisible(entries.toArray(new TiffDataType2[0]));
    }

    public static void writeHeader(TiffWriter w) {
        // Byte order mark: "MM" for big-endian writers, otherwise "II"
        int value = 0x4d4d;
        if (!TypeUtils.is(w, BigEndianTiffWriter.class)) {
            value = 0x4949;
        }
        w.writeInt16((short) value);
        w.writeInt16((short) 0x2a);
        // After the two 16-bit fields the position is 4, so the first-directory offset written is
        // 8. That equals HEADER_LENGTH, placing the first directory right after the header, given
        // that the writer started at 0 as writeFrames ensures.
        w.writeUInt32(w.getPosition() + 4 & 0xffffffffL);
    }

    public final void replaceEntries(TiffDataType2[] tiffDataTypes) {
        // Matching uses the exact tag value. Only the first entry with that tag is replaced, and a
        // tag not already present is ignored rather than added.
        for (TiffDataType2 dataType : tiffDataTypes) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.getItem(i).getTag() == dataType.getTag()) {
                    entries.setItem(i, dataType);
                    break;
                }
            }
        }
    }

    public final long getIfdLength() {
        // A 2-byte count, 12 bytes per entry and a 4-byte next-directory offset; ten entries give
        // 2 + 120 + 4 = 126.
        return 2 + getDataSize() * 12L + 4;
    }

    public final void write(TiffWriter writer, long startIfdOffset, boolean isLast) {
        // Rounds the data start up to a multiple of 4. 126 gives a shift of 2 and becomes 128,
        // while 128 gives a shift of 4 and is left as it is.
        long shift = 4 - startIfdOffset % 4;
        if (shift != 4) {
            startIfdOffset += shift;
        }
        writer.writeUInt16(getDataSize() & 0xffff);

        TiffDataType2[] dataTypes = entries.toArray(new TiffDataType2[0]);
        // writeValues gives each entry its data offset and returns the offset just past all the
        // data, which serves as the next directory's offset.
        long valuesLength = writeValues(writer, dataTypes, startIfdOffset);
        // A zero here marks the final directory in the chain.
        writer.writeUInt32(isLast ? 0 : (valuesLength & 0xffffffffL));

        // The data area is written only after the entries, by seeking to the aligned start the
        // offsets above were based on.
        writer.seek(startIfdOffset);
        writePadding(writer, dataTypes);
    }

    private static long writeValues(TiffWriter writer, TiffDataType2[] dataTypes, long startIfdOffset) {
        for (TiffDataType2 dataType : dataTypes) {
            // Null, non-writable and UnknownValue entries are skipped, and they get no share of
            // the data offsets.
            if (dataType == null || !dataType.isWritable() || TypeUtils.is(dataType, UnknownValue.class)) {
                continue;
            }

            dataType.write(writer, startIfdOffset);
            // Each entry's data starts where the previous one's ended, advanced by its unsigned
            // value.
            startIfdOffset += dataType.getUnsignedValue() & 0xffffffffL;
        }
        return startIfdOffset;
    }

    private static void writePadding(TiffWriter writer, TiffDataType2[] dataTypes) {
        for (TiffDataType2 dataType : dataTypes) {
            if (dataType == null || !dataType.isWritable() || TypeUtils.is(dataType, UnknownValue.class)) {
                continue;
            }

            // Zero bytes top each entry's data up to a multiple of 4: a size of 5 adds 3 bytes,
            // and a size of 8 adds none.
            long chunk = 4 - dataType.computeSize(writer) % 4;
            if (chunk != 4) {
                writer.writeBytes(new byte[(int) chunk]);
            }
        }
    }

    /**
     * Pointer entry that carries a whole nested directory. Its value is the directory's byte size,
     * and computeSize writes the nested directory as its data.
     */
    private static class SubIfdEntry extends TiffDataType2 {
        private final TiffDataType2[] subEntries;
        private final long dataSize;
        private long entryCount;

        public SubIfdEntry(TiffDataType2[] subEntries, int tag) {
            super(tag);
            this.subEntries = subEntries;
            long totalSize = 0;
            // Counts the same entries that writeValues and writePadding will write, so entryCount
            // matches what computeSize emits.
            for (TiffDataType2 subEntry : this.subEntries) {
                if (subEntry == null || !subEntry.isWritable() || TypeUtils.is(subEntry, UnknownValue.class)) {
                    continue;
                }

                totalSize = (totalSize & 0xffffffffL) + (subEntry.getUnsignedValue() & 0xffffffffL) & 0xffffffffL;
                entryCount++;
            }
            // This adds 12 bytes per counted entry plus the 2-byte count and a 4-byte next-offset
            // when there is anything at all. All the arithmetic wraps at 32 bits.
            totalSize = (totalSize & 0xffffffffL) + (12 * (entryCount & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;
            // Example: three counted entries with values 8, 0 and 4 give 12 + 36 = 48, then 54
            // once the 6 bytes are added.
            if (totalSize > 0) {
                totalSize = (totalSize & 0xffffffffL) + 6 & 0xffffffffL;
            }
            dataSize = totalSize;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getType() {
            // TIFF LONG
            return 4;
        }

        @Override
        public long getRawValue() {
            return dataSize;
        }

        @Override
        public Object getValue() {
            throw new NotImplementedException2();
        }

        @Override
        public void setValue(Object value) {
            throw new NotImplementedException2();
        }

        @Override
        public long computeSize(TiffWriter writer) {
            // The count is written as 16 bits, so only the low 16 bits of entryCount are kept.
            writer.writeUInt16((int) (entryCount & 0xffffL));
            // Sub-entry data starts after the count, the 12-byte entries and the 4-byte next
            // offset. From position 102 with three entries, that is 102 + 36 + 4 = 142.
            long startValuesOffset = writer.getPosition() + (12 * (entryCount & 0xffffffffL) & 0xffffffffL) + 4;
            writeValues(writer, subEntries, startValuesOffset);
            // Writes 32 zero bits where the sub-IFD's next-IFD offset goes.
            writer.writeUInt32(0L);
            writePadding(writer, subEntries);

            long entrySize = getUnsignedValue() & 0xffffffffL;
            // When the unsigned value exceeds the computed size, the gap is filled with zero bytes
            // so the written size equals the value returned.
            long paddingSize = entrySize - (dataSize & 0xffffffffL);
            if (paddingSize > 0) {
                writer.writeBytes(new byte[(int) paddingSize]);
            }

            return entrySize;
        }

        @Override
        protected void readValue(TiffReader reader, long count, long type) {
            throw new NotImplementedException2();
        }

        @Override
        protected void writeValue(TiffWriter writer, long value) {
            // Writes the value as an unsigned 32-bit number.
            writer.writeUInt32(value & 0xffffffffL);
        }

        @Override
        protected TiffDataType2 createCopy() {
            throw new NotImplementedException2();
        }
    }
}
