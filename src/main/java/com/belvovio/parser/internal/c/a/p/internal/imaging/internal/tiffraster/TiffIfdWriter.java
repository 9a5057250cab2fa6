package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.byteWriter;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.UnwritableTiffTag;
import com.belvovio.parser.internal.c.a.p.internal.tiffformat.TiffTagUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * The tiff image directory writer. Tags should contain updated values otherwise incorrect values will be written.
 */
public class TiffIfdWriter {

    /**
     * These IDs are compared with tag IDs masked to unsigned 16 bits.
     */
    public static final int EXIF_IFD_POINTER = 0x8769;
    public static final int GPS_IFD_POINTER = 0x8825;
    public static final int XMP_TAG = 700;
    private final static int ICC_PROFILE_TAG = 0x8773;
    private final ObjectList<TiffDataType2> tags;

    /**
     * Creates TiffIfdWriter instance with specified list of tags. Also fills Exif and GPS Ifd if any
     *
     * @param tags Original TIFF tags
     * @param exifTags Exif tags to be added. Null means no exif ifd will be added.
     * @param gpsTags GPS tags to be added. Null means no GPS ifd will be added.
     * @param additionalTags Additional tags list to be added
     */
    public TiffIfdWriter(TiffDataType2[] tags, TiffDataType2[] exifTags, TiffDataType2[] gpsTags, TiffDataType2[] additionalTags) {
        this(tags, exifTags, gpsTags, additionalTags, false);
    }

    /**
     * Creates TiffIfdWriter instance with specified list of tags. Also fills Exif and GPS Ifd if any
     *
     * @param originalTags Original tags list
     * @param exifTags Exif tags to be added. Null means no exif ifd will be added.
     * @param gpsTags GPS tags to be added. Null means no GPS ifd will be added.
     * @param additionalTags Additional tags list to be added
     * @param deleteIcc If true ICC profile tag will be removed from a source tags.
     */
    public TiffIfdWriter(TiffDataType2[] originalTags, TiffDataType2[] exifTags, TiffDataType2[] gpsTags, TiffDataType2[] additionalTags, boolean deleteIcc) {
        // The loop iterates the input array, not the list, so removing items from the list during
        // it is fine. Pointer and XMP tags are always dropped; ICC is dropped only when deleteIcc
        // is set.
        tags = new ObjectList<TiffDataType2>(ArrayHelper2.asList(originalTags));
        // Remove EXIF and GPS tags first
        for (TiffDataType2 tag : originalTags) {
            // If source has SubIfdTag it will be renewed later
            int id = tag.getId() & 0xffff;
            if (id == EXIF_IFD_POINTER || id == GPS_IFD_POINTER || id == XMP_TAG || (deleteIcc && id == ICC_PROFILE_TAG)) {
                tags.removeItem(tag);
            }
        }

        // Empty or null arrays add no sub-IFD pointer.
        if ((exifTags != null) && (exifTags.length > 0)) {
            tags.addItem(new SubIfdTag(exifTags, EXIF_IFD_POINTER));
        }

        if ((gpsTags != null) && (gpsTags.length > 0)) {
            tags.addItem(new SubIfdTag(gpsTags, GPS_IFD_POINTER));
        }
        // Additional tags are appended without checking for duplicate IDs.
        if ((additionalTags != null) && (additionalTags.length > 0)) {
            for (TiffDataType2 tag : additionalTags) {
                tags.addItem(tag);
            }
        }

        // Sorting runs after all additions so appended tags are ordered too; TIFF expects entries
        // in ascending tag order.
        tags.sort();
    }

    /**
     * Writes header to a stream.
     *
     * @param writer TIFF stream writer
     */
    public static void writeHeader(TiffDataWriter writer) {
        // 0x4949 ("II") marks little-endian and 0x4d4d ("MM") big-endian.
        short order = 0x4949;

        // if instance of byteWriter write as Motorola to preserve Endianness support
        if (TypeUtils.isInstance(writer, byteWriter.class)) {
            order = 0x4d4d;
        }
        writer.writeShort(order);

        // 42 is the fixed TIFF identifier. For a header at position 0, the first IFD offset
        // written is 4 + 4 = 8.
        writer.writeShort((short) 42);
        // Writes the offset of the first IFD, placed right after the header.
        writer.writeUInt32((writer.getPosition() + 4) & 0xffffffffL);
    }

    /**
     * Each written tag is given the next free data offset, which then advances by the tag's
     * aligned data size. The filter must match writeTagData so that offsets line up with the order
     * the data is written. Skipped tags use no space. The return value is the first offset after
     * all tag data.
     */
    private static long writeTagEntries(TiffDataWriter writer, TiffDataType2[] tags, long startOffset) {
        long nextTagDataOffset = startOffset;
        for (TiffDataType2 tag : tags) {
            if ((tag != null) && (tag.isValid()) && !(TypeUtils.isInstance(tag, UnwritableTiffTag.class))) {
                tag.writeTag(writer, nextTagDataOffset);
                nextTagDataOffset += (long) (tag.getAlignedDataSize() & 0xffffffffL);
            }
        }
        return (nextTagDataOffset);
    }

    /**
     * This writes data in the same order and with the same filter as writeTagEntries. For the
     * padding: 6 bytes written gives cnt 2; 8 or 0 bytes written gives cnt 4, so no padding is
     * added.
     */
    private static void writeTagData(TiffDataWriter writer, TiffDataType2[] tags) {
        for (TiffDataType2 tag : tags) {
            if ((tag != null) && tag.isValid() && !(TypeUtils.isInstance(tag, UnwritableTiffTag.class))) {
                // Pads the written data up to a 4 byte boundary
                long cnt = 4 - tag.writeAdditionalData(writer) % 4;
                if (cnt != 4) {
                    writer.writeBytes(new byte[(int) cnt]);
                }
            }
        }
    }

    /**
     * Gets the tag count
     *
     * @return the tag count
     */
    public int getTagCount() {
        return TiffTagUtils.countTags(tags.toArray(new TiffDataType2[0]));
    }

    /**
     * Replaces all tags in @ifd list to a newly specified.
     *
     * @param tags Set of tags to replace. "id" of each tag should point to a certain tag in a list.
     */
    public void replaceTags(TiffDataType2[] tags) {
        // Only the first tag with a matching ID is replaced. New tags with no match are ignored,
        // and equal IDs keep the sort order intact.
        for (TiffDataType2 newTag : tags) {
            for (int i = 0, n = this.tags.size(); i < n; i++) {
                if ((this.tags.get_Item(i).getId() & 0xffff) == (newTag.getId() & 0xffff)) {
                    this.tags.set_Item(i, newTag);
                    break;
                }
            }
        }
    }

    /**
     * Gets whole length required to write tags to document.
     *
     * @return IFD length in bytes.
     */
    public long getLength() {
        // The length is a 2-byte count, plus 12 bytes per entry, plus a 4-byte next-IFD offset; 10
        // tags give 126.
        return ((long) getTagCount() * 12) + 2 + 4;
    }

    /**
     * Writes IFD. Check TIFF specification to get known about ifd structure.
     *
     * @param writer TIFF stream writer
     * @param ifdStartOffset Offset at which the tag data is written.
     * @param isLast Whether this is the last IFD.
     */
    public void write(TiffDataWriter writer, long ifdStartOffset, boolean isLast) {
        // The data start is rounded up to a multiple of 4: 126 becomes 128, and 128 stays 128.
        // ifdStartOffset must lie past the entry table, because the data is written at pos after
        // the entries.
        long pos = ifdStartOffset;
        long rem = 4 - (pos % 4);
        // Data must start with offset at 4 byte boundary
        if (rem != 4) {
            pos += rem;
        }
        // Writes number of tags
        writer.writeUInt16(getTagCount() & 0xffff);
        TiffDataType2[] tagArray = tags.toArray(new TiffDataType2[0]);
        long nextIfdOffset = writeTagEntries(writer, tagArray, pos);
        // Writes offset pointer to a next IFD. Need to update when new image is written.
        writer.writeUInt32(!isLast ? nextIfdOffset & 0xffffffffL : 0);
        writer.setPosition(pos);
        // Write values for tags that don't fit 4 bytes.
        writeTagData(writer, tagArray);
    }

    /**
     * Tag reference to SubIFD
     */
    private static class SubIfdTag extends TiffDataType2 {

        /**
         * dataSize is the sum of the aligned sub-tag data, plus 12 bytes per entry, plus 6 bytes
         * for the count and the trailing 4-byte zero offset. For example, 3 entries with 8 bytes of
         * data give 8 + 36 + 6 = 50.
         */
        private final long dataSize;
        private final TiffDataType2[] subTags;
        private long entryCount;

        /**
         * Browses through the sub tags and computes data size for all its Tags.
         *
         * @param tiffDataTypes the tiff data types
         * @param id the id
         */
        public SubIfdTag(TiffDataType2[] tiffDataTypes, int id) {
            super(id);
            subTags = tiffDataTypes;
            long size = 0;
            for (TiffDataType2 sub : subTags) {
                if ((sub != null) && sub.isValid() && !(TypeUtils.isInstance(sub, UnwritableTiffTag.class))) {
                    size = (size + (sub.getAlignedDataSize() & 0xffffffffL)) & 0xffffffffL;
                    this.entryCount++;
                }
            }
            // The mask keeps the sizes within unsigned 32 bits.
            size = (size + (12 * this.entryCount & 0xffffffffL)) & 0xffffffffL;
            // Offset of the next tag should be aligned to 4 bytes from the very beginning of the TIFF
            if (size > 0) {
                size = (size + 6) & 0xffffffffL;
            }
            this.dataSize = size;
        }

        /**
         * Gets the count of a tags.
         *
         * @return always 1
         */
        @Override
        public long getCount() {
            // The value is a single 32-bit offset to the sub-IFD, matching the writeUInt32 in
            // writeTagValueOrOffset.
            return 1;
        }

        /**
         * Identifies List of tags for this Tag
         *
         * @return TagType value for use in TIFF
         */
        @Override
        public int getTagType() {
            return 4;
        }

        /**
         * Gets the size of Data embedded in Tag
         *
         * @return the data size
         */
        @Override
        public long getDataSize() {
            return this.dataSize;
        }

        @Override
        protected void readData(BinaryReader reader, long valueOffset, long count) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeTagValueOrOffset(TiffDataWriter writer, long offel) {
            // Write value as unsigned long
            writer.writeUInt32(offel & 0xffffffffL);
        }

        @Override
        protected TiffDataType2 createInstance() {
            throw new NotImplementedException();
        }

        /**
         * Gets Value as Object.
         *
         * @return the value
         */
        @Override
        public Object getValue() {
            throw new NotImplementedException();
        }

        /**
         * Sets Value as Object.
         *
         * @param value the value to set
         */
        @Override
        public void setValue(Object value) {
            throw new NotImplementedException();
        }

        @Override
        public long writeAdditionalData(TiffDataWriter writer) {
            // The layout is a count, then the entries, then a 4-byte zero offset, then the data.
            // The position is read after the count, so the data begins 12 × n + 4 bytes later: 102
            // + 36 + 4 = 142 for three entries.
            writer.writeUInt16((int) (this.entryCount & 0xffffffffL));
            long currentOffset = (long) (writer.getPosition() + (12 * entryCount & 0xffffffffL)) + 4;
            // Writes tag entries
            writeTagEntries(writer, subTags, currentOffset);
            // Writes the terminating zero
            writer.writeUInt32(0);
            // Write values for tags that don't fit 4 bytes.
            writeTagData(writer, subTags);

            // This pads from dataSize up to the aligned size. The aligned size is returned, so the
            // caller's modulo-4 padding in writeTagData adds nothing further when it is a multiple
            // of 4.
            long aligned = getAlignedDataSize() & 0xffffffffL;
            long cnt = aligned - (this.dataSize & 0xffffffffL);
            if (cnt > 0) {
                writer.writeBytes(new byte[(int) cnt]);
            }
            return aligned;
        }
    }
}
