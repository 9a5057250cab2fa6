/*
 * Builds and writes one TIFF image file directory (IFD). The constructor merges the main entries
 * with optional Exif and GPS sub-directories, which become SubIfd pointer entries, and sorts the
 * result. writeHeader emits the file header. writeDirectory then writes the entry count, the
 * 12-byte records via writeEntryData and the next-directory offset, and finally seeks to the data
 * area, where writePadding writes each entry's external data on 4-byte boundaries. SubIfd reuses
 * the same two static helpers to lay out a nested directory inside its own value block.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.imaging.codecs.shared.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.tiffio.BigEndianWriter;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.tiffio.TiffWriter;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.tiffvalues.SkippedDataType;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class TiffDirectory {

    public static final int TYPE_BITS = 8;
    //
    // FIELDS
    //

    private static final int EXIF_IFD_TAG  = 34665;
    /**
     * Well-known TIFF tag numbers of the Exif IFD pointer (34665, above) and the GPS IFD pointer
     * (34853).
     */
    private static final int GPS_IFD_TAG   = 34853;

    /**
     * Working list of entries; the constructor fills it and replaceEntries edits it in place.
     */
    private final ObjectList<TiffDataType2> entries;

    //
    // CONSTRUCTORS
    //

    public TiffDirectory(TiffDataType2[] dataTypes, TiffDataType2[] exifEntries, TiffDataType2[] gpsEntries) {
        entries = new ObjectList<TiffDataType2>(ArrayUtils.toList(dataTypes));

        // pointer tags are rebuilt from the sub-directories below
        TiffDataType2[] arraySearchtedMain = dataTypes;
        // The loop walks the original array, not the list, so removing items from entries inside
        // the loop does not disturb the iteration.
        for (TiffDataType2 entry : arraySearchtedMain) {
            if (  TypeUtils.castToInt(Integer.valueOf(entry.getTag()), TYPE_BITS) == EXIF_IFD_TAG
               || TypeUtils.castToInt(Integer.valueOf(entry.getTag()), TYPE_BITS) == GPS_IFD_TAG)
            {
                entries.removeItem(entry);
            }
        }

        // A null or empty array adds no pointer, so the written directory then has no Exif (or
        // GPS) link at all.
        if (exifEntries != null && exifEntries.length > 0)
            entries.addItem(new SubIfd(exifEntries, TypeUtils.castToInt(Integer.valueOf(EXIF_IFD_TAG), 9)));

        if (gpsEntries != null && gpsEntries.length > 0)
            entries.addItem(new SubIfd(gpsEntries, TypeUtils.castToInt(Integer.valueOf(GPS_IFD_TAG), 9)));

        // Sorting comes last so the added pointer entries take their sorted place instead of
        // staying at the end of the list.
        entries.sortItems();
    }


    //
    // PUBLIC METHODS
    //

    public int getEntryCount() {
        // The same count is written as the 2-byte entry count and used by getIfdSize, so both
        // agree on which entries are valid.
        return TiffOptions2.countValidTags(entries.toArray(new TiffDataType2[0]));
    }

    public static void writeHeader(TiffWriter tiffWriter) {
        // 0x4949 is the little-endian marker ("II") and 0x4D4D the big-endian one ("MM"); the
        // choice follows the writer's class so the marker matches how later values are encoded.
        int byteOrder = 0x4949;

        if (TypeUtils.isInstanceOf(tiffWriter, BigEndianWriter.class))
            byteOrder =  0x4D4D;

        tiffWriter.writeInt16((short)byteOrder); // byte order

        tiffWriter.writeInt16((short)42); // magic number

        // The first IFD offset is the position just after this 4-byte field: writing from position
        // 0 the position is 4 here, so 8 is written and the directory starts right after the
        // header.
        tiffWriter.writeUInt32(TypeUtils.castToLong(Long.valueOf(TypeUtils.castToLong(Long.valueOf(
                TypeUtils.castToLong(Long.valueOf(tiffWriter.getPosition()),
                        11)), 10) + 4L),
                10)); // offset of the first image file directory (IFD)
    }

    /**
     * Each new entry replaces only the first existing entry with the same tag; a new entry whose
     * tag is not present is ignored rather than added.
     */
    public void replaceEntries(TiffDataType2[] newEntries) {
        for (TiffDataType2 entry : newEntries) {

            for (int i = 0; i < entries.size(); i++) {

                if (TypeUtils.castToInt(Integer.valueOf(entries.getItem(i).getTag()), TYPE_BITS) == TypeUtils.castToInt(Integer.valueOf(entry.getTag()), TYPE_BITS)) {

                    entries.setItem(i, entry);
                    break;
                }
            }
        }
    }

    /**
     * 12 bytes per record, plus 2 for the count and 4 for the next-directory offset; for 10 valid
     * entries this gives 126. External data is not included.
     */
    public long getIfdSize() {
        return TypeUtils.castToLong(getEntryCount() * 12 + 2 + 4L, 11);
    }

    public void writeDirectory(TiffWriter tiffWriter, long startOffset, boolean lastDirectory) {
        // Rounds startOffset up to a multiple of 4: for 126, 126 % 4 = 2 so v = 2 and the offset
        // becomes 128; for 128, v = 4 and nothing changes. External data is placed from here, so
        // the caller must pass an offset past this directory's own records.
        long v = 4L - TypeUtils.castToLong(TypeUtils.castToLong(startOffset, 10) % 4L, 10);

        if (TypeUtils.castToLong(Long.valueOf(v), 10) != 4L)
            startOffset = TypeUtils.castToLong(TypeUtils.castToLong(startOffset, 10) +
                    TypeUtils.castToLong(v, 10), 10);

        tiffWriter.writeUInt16(TypeUtils.castToInt(Integer.valueOf(getEntryCount()), 9));

        TiffDataType2[] entryArray = this.entries.toArray(new TiffDataType2[0]);

        // The returned offset lies just past all external data and doubles as the next directory's
        // offset; for the last directory 0 is written, which ends the chain.
        long dataStart = writeEntryData(tiffWriter, entryArray, startOffset);

        tiffWriter.writeUInt32(lastDirectory ? 0L : dataStart); // next directory offset

        // Returning to startOffset puts the external data exactly where the records written above
        // said it would be.
        tiffWriter.seek(TypeUtils.convertToLong(Long.valueOf(startOffset), 10), 0);

        writePadding(tiffWriter, entryArray);
    }

    /**
     * Writes each record with the current data offset, then advances that offset by the entry's
     * data size only when its value lives outside the record. Example: with dataStart 128, an
     * external entry of size 20 is recorded at 128 and the next external entry at 148. Null and
     * SkippedDataType entries write nothing and take no space.
     */
    private static long writeEntryData(TiffWriter tiffWriter, TiffDataType2[] entryArray, long dataStart) {
        for (int i = 0; i < entryArray.length; i++) {
            TiffDataType2 entry = entryArray[i];
            if (entry != null && !TypeUtils.isInstanceOf(entry, SkippedDataType.class)) {
                entry.writeEntry(tiffWriter, dataStart);
                if (entry.hasExternalData())
                    dataStart = TypeUtils.castToLong(TypeUtils.castToLong(dataStart, 10) +
                            TypeUtils.castToLong(entry.getDataSize(), 10), 10);
            }
        }
        return dataStart;
    }
    //
    // PRIVATE
    //

    private static void writePadding(TiffWriter tiffWriter, TiffDataType2[] entryArray) {
        // Visits entries in the same order and with the same filter as writeEntryData, so the data
        // lands in the recorded order; readValue writes the entry's value and returns its length,
        // and the gap up to the next multiple of 4 is filled with zero bytes.
        for (int i = 0; i < entryArray.length; i++) {
            TiffDataType2 entry = entryArray[i];
            if (entry != null && entry.hasExternalData() && !TypeUtils.isInstanceOf(entry, SkippedDataType.class)) {
                // A length of 6 gives 6 % 4 = 2 and 2 padding bytes; a length of 8 gives v = 4,
                // which means no padding.
                long v = 4L - TypeUtils.castToLong(TypeUtils.castToLong(entry.readValue(tiffWriter), 10) % 4L, 10);

                if (TypeUtils.castToLong(Long.valueOf(v), 10) != 4L)
                    tiffWriter.writeBytes(new byte[(int)TypeUtils.castToLong(Long.valueOf(v), 10)]);
            }
        }
    }


    //
    // NESTED TYPES
    //

    private static class SubIfd extends TiffDataType2 {

        //
        // FIELDS
        //

        private final TiffDataType2[] subEntries;
        private final long length;

        //
        // CONSTRUCTORS
        //

        public SubIfd(TiffDataType2[] subEntries, int tag) {
            super(tag);
            this.subEntries = subEntries;
            // Size is 12 bytes per sub-entry plus their data sizes, plus 6 for the 2-byte count
            // and the 4-byte next-IFD field only when non-empty.
            long sl = TypeUtils.castToLong(12, 9)
                    * TypeUtils.castToLong(TypeUtils.castToLong(subEntries.length, 9), 10);

            for (TiffDataType2 entry : this.subEntries) {
                sl = TypeUtils.castToLong(TypeUtils.castToLong(sl, 10) +
                        TypeUtils.castToLong(entry.getDataSize(), 10), 10);
            }

            // Example: 3 sub-entries with data sizes 0, 0 and 8 give 36 + 8 = 44, then 50; no
            // sub-entries give 0.
            if (TypeUtils.castToLong(sl, 10) > 0L)
                sl = TypeUtils.castToLong(TypeUtils.castToLong(sl, 10) + 6L, 10);

            length = sl;
        }

        //
        // PUBLIC
        //

        @Override
        public long getCount() {
            return 1L;
        }

        @Override
        public int getType() {
            return 4; // long
        }

        @Override
        public long getRawSize() {
            return length;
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
        public long readValue(TiffWriter tiffWriter) {
            // Lays out a complete nested directory at the writer's current position. Example: if
            // the position after the count is 1002 and there are 3 sub-entries, the sub-entry data
            // starts at 1002 + 36 + 4 = 1042.
            tiffWriter.writeUInt16(TypeUtils.castToInt(Integer.valueOf(subEntries.length), 9));
            // Sub-entry data begins after the 12-byte records and the 4-byte next-IFD field; the
            // position is read after the count is written, hence + 4 relative to it.
            long startOffset =
                    TypeUtils.castToLong(
                            TypeUtils.castToLong(
                                    TypeUtils.castToLong(
                                            TypeUtils.castToLong(tiffWriter.getPosition(), 11), 10)
                                            + TypeUtils.castToLong(
                                            TypeUtils.castToLong(12, 9)
                                                    * TypeUtils.castToLong(TypeUtils.castToLong(subEntries.length, 9), 10),
                                            10), 10)
                                    + 4L,
                            10);

            // The records point into the data area, which writePadding fills right after the zero
            // next-IFD field, so the recorded offsets match where the data is written.
            TiffDirectory.writeEntryData(tiffWriter, subEntries, startOffset);

            // 32 bits of zero are written here as the next-IFD offset of the nested directory.
            tiffWriter.writeUInt32(0L);
            writePadding(tiffWriter, subEntries);

            // Pads from the computed length up to getDataSize(), the amount the parent's
            // writeEntryData added to its offset, so the next entry's data starts where the parent
            // expects; the returned value feeds the parent's own 4-byte padding.
            long valueOffset = getDataSize();
            long dLength = TypeUtils.castToLong(TypeUtils.castToLong(valueOffset, 10) - TypeUtils.castToLong(length, 10), 10);

            if (TypeUtils.castToLong(dLength, 10) > 0L)
                tiffWriter.writeBytes(new byte[(int)TypeUtils.castToLong(Long.valueOf(dLength), 10)]);

            return valueOffset;
        }

        @Override
        protected void readValues(TiffWriter tiffWriter, long valueOffset) {
            throw new NotImplementedException2();
        }

        @Override
        protected void writeValues(TiffWriter tiffWriter, long dataStart) {
            // The record's value is the offset handed in by writeEntryData, which is where
            // readValue later writes the nested directory.
            tiffWriter.writeUInt32(dataStart);
        }

        @Override
        protected TiffDataType2 createCopy() {
            throw new NotImplementedException2();
        }
    }
}
