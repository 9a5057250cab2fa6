/*
 * Assembles and serializes one TIFF image file directory. The constructor copies the given tags
 * and drops any entry with tag id 34665, 34853 or 700. It adds the exif and gps arrays back as
 * nested SubIfdEntry directories under the first two ids, appends the sub-IFD tags and sorts the
 * list. write emits the entry count, each 12-byte entry with its data offset, the next-directory
 * offset and then the out-of-line data blocks. Because of this, writeValues and writePadding must
 * walk the same tags in the same order.
 */
package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.BigEndianWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.DataWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.tiffutils.TagCounter;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnknownTagValue;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class IfdBuilder {
    private final List<TiffDataType2> entries;

    public IfdBuilder(TiffDataType2[] original, TiffDataType2[] exifData, TiffDataType2[] gpsData, TiffDataType2[] subifdData) {
        entries = new List<>(ArrayHelper2.toEnumerable(original));

        for (TiffDataType2 item : original) {
            // Masking compares only the low 16 bits, so an id that arrives sign-extended still
            // matches. Removal happens on the copied list, so iterating original is unaffected.
            if ((item.getTagId() & 0xFFFF) == 34665 || (item.getTagId() & 0xFFFF) == 34853 || (item.getTagId() & 0xFFFF) == 700) {
                entries.removeItem(item);
            }
        }

        if (exifData != null && exifData.length > 0) {
            entries.addItem(new SubIfdEntry(exifData, 34665));
        }

        if (gpsData != null && gpsData.length > 0) {
            entries.addItem(new SubIfdEntry(gpsData, 34853));
        }

        // These tags are added as plain entries with no id check, so one that shares an id with an
        // existing entry appears twice.
        if (subifdData != null && subifdData.length > 0) {
            for (TiffDataType2 item : subifdData) {
                entries.addItem(item);
            }
        }

        entries.sort();
    }

    public final int getEntryCount() {
        return TagCounter.countEligible(entries.toArray(new TiffDataType2[0]));
    }

    public static void writeHeader(DataWriter writer) {
        // "II" (little endian), or "MM" when the writer is big endian
        int byteOrder = 0x4949;

        if (ObjectCasts.isInstanceOf(writer, BigEndianWriter.class)) {
            byteOrder = 0x4D4D;
        }

        writer.writeInt16((short) byteOrder);
        writer.writeInt16((short) 42); // TIFF magic number
        // The first directory offset is the position just past these four bytes; when the header
        // starts at 0 that writes 8, so the directory follows the header directly.
        writer.writeUInt32((writer.getPosition() + 4) & 0xFFFFFFFFl);
    }

    public final void replaceEntries(TiffDataType2[] tiffTags) {
        for (TiffDataType2 tag : tiffTags) {
            for (int i = 0; i < entries.size(); i++) {
                // Only the first entry with a matching id is replaced, and a tag with no match is
                // ignored rather than added.
                if (entries.get_Item(i).getTagId() == tag.getTagId()) {
                    entries.set_Item(i, tag);
                    break;
                }
            }
        }
    }

    public final long getIfdSize() {
        // Two bytes for the count, 12 per entry and four for the next offset: 5 entries give 66
        // bytes.
        return 2 + (12L * getEntryCount()) + 4;
    }

    public final void write(DataWriter writer, long writeOffset, boolean isFinal) {
        // Rounds the data-area start up to a multiple of four: 13 gives alignment 3 and becomes
        // 16, while 16 gives 4 and stays unchanged.
        long alignment = 4 - (writeOffset % 4);

        if (alignment != 4) {
            writeOffset += alignment;
        }

        writer.writeUInt16(getEntryCount() & 0xffff);
        TiffDataType2[] tiffTags = entries.toArray(new TiffDataType2[0]);
        // The entries are written at the current position, and the returned end of the data area
        // becomes the next-directory offset unless isFinal writes 0.
        long nextOffset = writeValues(writer, tiffTags, writeOffset);
        writer.writeUInt32(isFinal ? 0 : nextOffset & 0xffffffffl);
        // Data blocks go to writeOffset after the entries, so the caller's offset has to lie past
        // this directory.
        writer.setPosition(writeOffset);
        writePadding(writer, tiffTags);
    }

    private static long writeValues(DataWriter writer, TiffDataType2[] tiffTags, long writeOffset) {
        for (TiffDataType2 tag : tiffTags) {
            // Null and unknown-type tags are not written; inline tags take no room in the data
            // area, so they do not move the offset.
            if (tag == null || ObjectCasts.isInstanceOf(tag, UnknownTagValue.class)) {
                continue;
            }

            tag.writeEntry(writer, writeOffset);
            if (tag.hasOffsetData()) {
                writeOffset += (tag.getDataSize() & 0xffffffffl);
            }
        }

        return writeOffset;
    }

    private static void writePadding(DataWriter writer, TiffDataType2[] tiffTags) {
        for (TiffDataType2 tag : tiffTags) {
            if (tag == null || !tag.hasOffsetData() || ObjectCasts.isInstanceOf(tag, UnknownTagValue.class)) {
                continue;
            }

            long position = tag.writeData(writer);
            // Pads each block to a four-byte boundary based on the value writeData returns; a
            // return of 10 adds 2 zero bytes.
            long alignment = 4 - (position % 4);

            if (alignment != 4) {
                writer.writeBytes(new byte[(int) alignment]);
            }
        }
    }

    /**
     * A nested directory stored as one entry of data type 4 with count 1. Its offset data is a
     * complete directory of the children, which writeData produces.
     */
    private static class SubIfdEntry extends TiffDataType2 {
        private final TiffDataType2[] children;
        private long childCount;
        private final long dataSize;

        public SubIfdEntry(TiffDataType2[] data, int tagId) {
            super(tagId);

            this.children = data;
            long dataSize = 0;

            for (TiffDataType2 child : children) {
                if (child == null || ObjectCasts.isInstanceOf(child, UnknownTagValue.class)) {
                    continue;
                }

                if (child.hasOffsetData()) {
                    dataSize = ((dataSize & 0xffffffffl) + (child.getDataSize() & 0xffffffffl)) & 0xffffffffl;
                }
                childCount++;
            }

            // Adds 12 bytes per counted child entry and, when anything is present, 6 more for the
            // count and the next offset; two children of 8 bytes each give 46.
            dataSize = ((dataSize & 0xffffffffl) + (12 * (childCount & 0xffffffffl) & 0xffffffffl)) & 0xffffffffl;

            if ((dataSize & 0xffffffffl) > 0) {
                dataSize = (dataSize & 0xffffffffl) + 6;
            }

            this.dataSize = dataSize & 0xffffffffl;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getDataType() {
            return 4;
        }

        @Override
        public long computeDataSize() {
            return dataSize;
        }

        @Override
        public Object getValue() {
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotImplementedException();
        }

        @Override
        public long writeData(DataWriter writer) {
            // Writes the child count, then the children's entries with their data placed after the
            // entry table, then zero as the nested next offset, then their data blocks.
            writer.writeUInt16((int) (childCount & 0xffffl));
            // Child data starts after the 12-byte entries and the 4-byte next offset.
            long writeOffset = writer.getPosition() + (12 * childCount & 0xffffffffl) + 4;
            writeValues(writer, children, writeOffset);
            // The 4 bytes written here are the nested directory's next offset.
            writer.writeUInt32(0);
            writePadding(writer, children);

            long written = getDataSize() & 0xffffffffl;
            // Any bytes that getDataSize reports beyond the computed dataSize are filled with
            // zeros, so the block matches the length the parent's writeValues advanced by.
            long alignment = written - (dataSize & 0xffffffffl);

            if (alignment > 0) {
                writer.writeBytes(new byte[(int) alignment]);
            }

            return written;
        }

        @Override
        protected void readData(DataReader reader, long size, long offset) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeOffset(DataWriter writer, long offset) {
            // The entry's value field holds the nested directory's offset as an unsigned 32-bit
            // value.
            writer.writeUInt32(offset & 0xffffffffl);
        }

        @Override
        protected TiffDataType2 createEmptyInstance() {
            throw new NotImplementedException();
        }
    }
}
