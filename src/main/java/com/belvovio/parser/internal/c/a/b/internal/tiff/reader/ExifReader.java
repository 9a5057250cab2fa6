/*
 * Recognises TIFF and EXIF headers and reads image file directories (IFDs) from a TiffStream.
 * parseExif and readTiff check the two-byte order marker through checkByteOrder and then the 0x2A
 * identifier, and only then hand the data to TiffStreamFactory. readMetadata starts from the
 * first-IFD offset stored at byte 4 and reads entries through readIfd and readIfdAt. It also loads
 * a thumbnail from the second IFD and follows the 0x8769 and 0x8825 pointer tags via
 * collectSubIfds and findSubIfd, which report back in an IfdGroups. parseXmp and extractJpegTables
 * pull an XMP packet and a byte table out of an entry array, and IfdBlock pairs an entry array
 * with a count.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff.reader;

import com.belvovio.parser.internal.c.a.b.internal.binarycodec.BinaryReader;
import com.belvovio.parser.internal.codec.engine.shared.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.codec.engine.shared.internal.core.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.PositionedException;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ByteConverter2;
import com.belvovio.parser.internal.codec.engine.shared.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.codec.engine.shared.internal.imaging.DataBarLimitedSettings;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.codec.engine.shared.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.codec.engine.shared.internal.tiffio.TiffStream;
import com.belvovio.parser.internal.codec.engine.shared.internal.tiffio.TiffStreamFactory;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.metadata.values.LongArrayValue;
import com.belvovio.parser.internal.metadata.values.ShortArrayValue;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.core.api.base.internal.xmp.XmpDocumentReader;

public class ExifReader {
    // TIFF compression codes
    protected static final ObjectList<Integer> supportedTags = new ObjectList<Integer>();

    static {
        supportedTags.add(Integer.valueOf(5));
        supportedTags.add(Integer.valueOf(3));
        supportedTags.add(Integer.valueOf(2));
        supportedTags.add(Integer.valueOf(4));
        supportedTags.add(Integer.valueOf(7));
        supportedTags.add(Integer.valueOf(1));
        supportedTags.add(Integer.valueOf(32946));
        supportedTags.add(Integer.valueOf(8));
        supportedTags.add(Integer.valueOf(6));
        supportedTags.add(Integer.valueOf(32773));
        // Sorting after all adds leaves the list in ascending order, whatever the insertion order
        // above.
        supportedTags.sort();
    }

    /**
     * Returns null when fewer than four bytes remain after startIndex. An unknown byte order or an
     * identifier other than 0x2A throws OutOfRangeException, because checkByteOrder is called with
     * throwOnInvalid set. On success the stream covers the bytes from the header start to the end
     * of the array.
     */
    public static TiffStream parseExif(byte[] data, int startIndex) {
        TiffStream result = null;

        if (data.length - startIndex >= 4) {
            // Only the low 16 bits of the converted value are kept; both accepted markers, 0x4d4d
            // and 0x4949, consist of two equal bytes, so the result is the same whichever byte
            // order the converter assumes.
            short byteOrderValue = (short) BitConverter2.toInt32(data, startIndex);
            startIndex += 2;

            int byteOrder = 0;
            // One-element array acting as an out parameter for checkByteOrder.
            int[] byteOrderRef = new int[] { byteOrder };
            boolean valid = checkByteOrder(byteOrderValue, true, byteOrderRef);
            byteOrder = byteOrderRef[0];

            if (valid) {
                short tiffIdentifier;
                // 0x4d4d ("MM") marks big-endian data
                if (byteOrder == 0x4d4d) {
                    tiffIdentifier = ByteConverter2.readShort(data, startIndex);
                } else {
                    tiffIdentifier = (short) BitConverter2.toInt32(data, startIndex);
                }

                if (tiffIdentifier != 0x2A) {
                    throw new OutOfRangeException("The EXIF header is unknown. Probably it is not a EXIF data format.");
                }

                // Steps back over the marker so the created stream starts at the header itself,
                // the point TIFF offsets are counted from.
                startIndex -= 2;
                result = TiffStreamFactory.create(data, startIndex, data.length - startIndex, byteOrder);
            }
        }

        return result;
    }

    /**
     * Stores the marker in outByteOrder[0] when it is 0x4d4d or 0x4949 and returns true; any other
     * value stores 0 and then either throws or returns false. The caller must pass an array of
     * length at least one.
     */
    public static boolean checkByteOrder(short byteOrderValue, boolean throwOnInvalid, int[] outByteOrder) {
        if (byteOrderValue == 0x4d4d) {
            outByteOrder[0] = 0x4d4d;
            return true;
        } else if (byteOrderValue == 0x4949) {
            outByteOrder[0] = 0x4949;
            return true;
        } else {
            outByteOrder[0] = 0;
            if (throwOnInvalid) {
                throw new OutOfRangeException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
            return false;
        }
    }

    public static TiffStream readTiff(BaseStream stream, boolean throwOnInvalid) {
        TiffStream result = null;
        byte[] headerBuffer = new byte[4];

        // The header read and the later stream creation are each done under the stream's sync
        // root, but the lock is released in between.
        synchronized (stream.getSyncRoot()) {
            // The header is always read from position 0, wherever the stream was positioned
            // before.
            stream.seek(0L, 0);
            stream.read(headerBuffer, 0, 4);
        }

        short byteOrderValue = (short) BitConverter2.toInt32(headerBuffer, 0);
        int byteOrder = 0;
        int[] byteOrderRef = new int[] { byteOrder };

        boolean valid = checkByteOrder(byteOrderValue, throwOnInvalid, byteOrderRef);
        byteOrder = byteOrderRef[0];

        if (valid) {
            short tiffIdentifier;
            if (byteOrder == 0x4d4d) {
                tiffIdentifier = ByteConverter2.readShort(headerBuffer, 2);
            } else {
                // Assembles a little-endian 16-bit value by hand: byte 2 is the low byte and byte
                // 3 the high byte, so the bytes 2A 00 give 0x2A.
                tiffIdentifier = (short) ((headerBuffer[2] & 0xFF) | ((headerBuffer[3] & 0xFF) << 8));
            }

            // With throwOnInvalid false, a wrong identifier makes the method return null instead
            // of throwing.
            boolean isValid = true;
            if (tiffIdentifier != 0x2A) {
                isValid = false;
                if (throwOnInvalid) {
                    throw new OutOfRangeException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }

            if (isValid) {
                synchronized (stream.getSyncRoot()) {
                    // Rewinds because reading the header moved the position four bytes forward.
                    stream.seek(0L, 0);
                    result = TiffStreamFactory.create(stream, byteOrder);
                }
            }
        }

        return result;
    }

    /**
     * Reads with no limit settings, so any failing entry throws instead of truncating the list.
     * The duplicate shares the same entries array, since copyTo assigns the reference.
     */
    public static TiffDataType2[] readIfd(TiffStream stream, long offset) {
        IfdBlock block = readIfdAt(stream, null, offset);
        return block.duplicate().entries;
    }

    public static TiffDirectory readMetadata(TiffStream stream) {
        TiffImageData imageDataFallback = null;
        // Bytes 4 to 7 of the header hold the first IFD offset, masked so it is treated as
        // unsigned; zero means no IFD and yields a null directory.
        long ifdOffset = stream.readUInt32(4) & 0xFFFFFFFFL;
        TiffDirectory directory = null;

        if (ifdOffset > 0) {
            TiffDataType2[] mainEntries = readIfd(stream, ifdOffset);

            // the next IFD offset follows the entry count and the 12-byte entries
            long nextOffsetPosition = ifdOffset + (mainEntries.length * 12L + 2);
            // Example: an IFD at offset 8 with 10 entries puts the next-IFD pointer at 8 + 2 + 120
            // = 130. The value is narrowed to int, and zero means there is no second IFD.
            int secondIfdOffset = (int) stream.readUInt32(nextOffsetPosition);

            if (secondIfdOffset != 0) {
                TiffDataType2[] secondEntries = readIfd(stream, secondIfdOffset);

                boolean hasJpegThumbnail = false;
                long stripOffsets = 0;
                long stripByteCounts = 0;

                // The loop never stops early, so when a tag occurs more than once its last
                // occurrence wins.
                for (int i = 0; i < secondEntries.length; i++) {
                    int tagVal = secondEntries[i].getRawTag() & 0xFFFF;

                    if (tagVal == 0x0103) {
                        // Only the first value of each tag is used; the casts assume 0x0103 holds
                        // shorts and 0x0201 and 0x0202 hold longs, otherwise a ClassCastException
                        // is raised.
                        short compressionValue = ((ShortArrayValue) secondEntries[i]).getValues()[0];
                        if ((compressionValue & 0xFFFF) == 6) {
                            hasJpegThumbnail = true;
                        }
                    }

                    if ((secondEntries[i].getRawTag() & 0xFFFF) == 0x0201) {
                        stripOffsets = ((LongArrayValue) secondEntries[i]).getValues()[0] & 0xFFFFFFFFL;
                    }

                    if ((secondEntries[i].getRawTag() & 0xFFFF) == 0x0202) {
                        stripByteCounts = ((LongArrayValue) secondEntries[i]).getValues()[0] & 0xFFFFFFFFL;
                    }
                }

                // Bytes are read only when compression value 6 was seen, both numbers are positive
                // and the range ends within the stream; otherwise the thumbnail stays null.
                if (hasJpegThumbnail && stripOffsets > 0L && stripByteCounts > 0L
                        && stripOffsets + stripByteCounts <= stream.getLength()) {
                    byte[] thumbnailBytes = stream.readBytes(stripOffsets, stripByteCounts);
                    imageDataFallback = (TiffImageData) Code39Decoder.load(new ByteArrayStream(thumbnailBytes));
                }
            }

            // Sub-IFD lookup runs on the main IFD only, with no limit settings.
            IfdGroups groups = collectSubIfds(mainEntries, stream, ifdOffset, null);

            if (groups.hasEntries()) {
                ObjectList<TiffDataType2> allEntries = new ObjectList<TiffDataType2>();
                allEntries.addRange(ArrayUtils.asList(mainEntries));

                // Guards against adding the main entries a second time when a pointer tag refers
                // back to the main IFD itself.
                if (groups.getMainEntries() != null && groups.getMainEntries() != mainEntries) {
                    allEntries.addRange(ArrayUtils.asList(groups.getMainEntries()));
                }

                directory = new TiffDirectory();
                directory.setEntries(allEntries.toArray(new TiffDataType2[0]));
                directory.setExifEntries(groups.getExifEntries());
                directory.setGpsEntries(groups.getGpsEntries());
                directory.setThumbnail(imageDataFallback);
            } else if (mainEntries.length > 0) {
                directory = new TiffDirectory();
                directory.setEntries(mainEntries);
                directory.setThumbnail(imageDataFallback);
            }
        }

        return directory;
    }

    /**
     * Returns the entries of the IFD pointed to by the last entry carrying tagType. Returns null
     * when no such entry exists, when its value is not treated as a pointer, or when the offset
     * lies beyond the stream length.
     */
    private static TiffDataType2[] findSubIfd(TiffDataType2[] entries, TiffStream stream, long offset, int tagType, DataBarLimitedSettings limitSettings) {
        TiffDataType2[] subEntries = null;

        // only the last entry with the requested tag is considered
        for (int i = entries.length - 1; i >= 0; i--) {
            int rawTagVal = entries[i].getRawTag() & 0xFFFF;

            if (rawTagVal == (tagType & 0xFFFF)) {
                boolean isSubIfd = false;

                // An entry counts as a pointer when it has exactly one value or is a
                // LongArrayValue; the first long of its value is then the offset, masked to
                // unsigned.
                if ((entries[i].getCount() & 0xFFFFFFFFL) == 1L ||
                    TypeUtils.getType(entries[i]) == com.belvovio.parser.internal.codec.engine.shared.internal.util.TypeUtils.typeOf(LongArrayValue.class)) {
                    isSubIfd = true;
                }

                if (isSubIfd) {
                    long subOffset = com.belvovio.parser.internal.codec.engine.shared.internal.util.TypeUtils.cast(entries[i].getValue(), long[].class)[0];
                    subOffset &= 0xFFFFFFFFL;

                    if (subOffset <= stream.getLength()) {
                        // A pointer back to the IFD being scanned returns the same array instead
                        // of reading it again; collectSubIfds detects this case by reference
                        // comparison.
                        if (subOffset == offset) {
                            subEntries = entries;
                        } else {
                            subEntries = readIfdAt(stream, limitSettings, subOffset).entries;
                        }
                    }
                }
                // Stops after the first match from the end even when it was not a usable pointer,
                // so earlier entries with the same tag are never tried.
                break;
            }
        }

        return subEntries;
    }

    /**
     * Takes the last entry whose raw tag equals 0x2BC, compared without masking. If that entry's
     * value is a byte array, as many bytes as its raw value gives are decoded as UTF-8 and parsed
     * as XMP. Returns null when there is no such entry or no byte value.
     */
    protected static XmpDocument parseXmp(TiffDataType2[] entries) {
        TiffDataType2 xmpEntry = null;

        int xmpTagType = 0x2BC;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getRawTag() == xmpTagType) {
                xmpEntry = entries[i];
            }
        }

        XmpDocument result = null;

        if (xmpEntry != null && xmpEntry.getValue() != null &&
            com.belvovio.parser.internal.codec.engine.shared.internal.util.TypeUtils.isInstanceOf(xmpEntry.getValue(), byte[].class)) {
            byte[] xmpBytes = com.belvovio.parser.internal.codec.engine.shared.internal.util.TypeUtils.cast(xmpEntry.getValue(), byte[].class);

            ByteArrayStream byteStream = new ByteArrayStream(xmpBytes);
            try {
                String xmpString = new BinaryReader(Encoding2.getUTF8()).readString(byteStream, (int) xmpEntry.getRawValue());
                XmpDocumentReader xmpReader = new XmpDocumentReader(xmpString);
                result = xmpReader.read();
            } finally {
                if (byteStream != null) {
                    byteStream.dispose();
                }
            }
        }

        return result;
    }

    /**
     * Looks up the 0x8769 and then the 0x8825 pointer tag. A pointer to the IFD at offset itself
     * goes to mainEntries, and any other IFD found goes into its own slot. Slots stay null when
     * nothing is found.
     */
    protected static IfdGroups collectSubIfds(TiffDataType2[] entries, TiffStream stream, long offset, DataBarLimitedSettings limitSettings) {
        IfdGroups groups = new IfdGroups();

        TiffDataType2[] exifSubIfd = findSubIfd(entries, stream, offset, 0x8769, limitSettings);
        if (exifSubIfd != null) {
            if (exifSubIfd == entries) {
                groups.setMainEntries(exifSubIfd);
            } else {
                groups.setExifEntries(exifSubIfd);
            }
        }

        TiffDataType2[] gpsSubIfd = findSubIfd(entries, stream, offset, 0x8825, limitSettings);
        if (gpsSubIfd != null) {
            if (gpsSubIfd == entries) {
                groups.setMainEntries(gpsSubIfd);
            } else {
                groups.setGpsEntries(gpsSubIfd);
            }
        }

        return groups;
    }

    /**
     * Reads a 16-bit entry count at offset, then reads one 12-byte entry after another starting
     * two bytes later. The block's offset field receives that count.
     */
    protected static IfdBlock readIfdAt(TiffStream stream, DataBarLimitedSettings limitSettings, long offset) {
        long countLong = stream.readUInt16(offset) & 0xFFFFL;
        long currentOffset = offset + 2L;

        TiffDataType2[] entries = new TiffDataType2[(int) (countLong & 0xFFFFFFFFL)];

        int i = 0;
        while (i < (countLong & 0xFFFFFFFFL)) {
            try {
                entries[i] = TiffDataType2.read(stream, currentOffset);
                currentOffset += 12L;
                i++;
            } catch (PositionedException e) {
                // Failures propagate when there are no limit settings or their index is 0. With
                // any other index the entries read so far are kept and the rest are dropped, so
                // the array may be shorter than the count.
                if (limitSettings == null || limitSettings.getIndex() == 0) {
                    throw e;
                }
                // keep the entries read before the failure
                TiffDataType2[] trimmed = new TiffDataType2[i];
                System.arraycopy(entries, 0, trimmed, 0, i);
                entries = trimmed;
                break;
            }
        }

        IfdBlock block = new IfdBlock();
        block.offset = (countLong & 0xFFFFFFFFL);
        block.entries = entries;
        return block;
    }

    /**
     * Stores the value of the first entry with tag 0x15B, cast to a byte array, in
     * tablesOutput[0]; when no entry matches, the slot is left unchanged.
     */
    protected static void extractJpegTables(TiffDataType2[] entries, byte[][] tablesOutput) {
        for (int i = 0; i < entries.length; i++) {
            if ((entries[i].getRawTag() & 0xFFFF) == 0x15B) {
                tablesOutput[0] = com.belvovio.parser.internal.codec.engine.shared.internal.util.TypeUtils.cast(entries[i].getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Result holder for collectSubIfds. mainEntries is set only when a pointer referred back to
     * the scanned IFD; the other two fields hold separately read sub-IFDs.
     */
    protected static class IfdGroups {
        private TiffDataType2[] mainEntries;
        private TiffDataType2[] exifEntries;
        private TiffDataType2[] gpsEntries;

        public final TiffDataType2[] getMainEntries() {
            return this.mainEntries;
        }

        public final void setMainEntries(TiffDataType2[] value) {
            this.mainEntries = value;
        }

        public final TiffDataType2[] getExifEntries() {
            return this.exifEntries;
        }

        public final void setExifEntries(TiffDataType2[] value) {
            this.exifEntries = value;
        }

        public final TiffDataType2[] getGpsEntries() {
            return this.gpsEntries;
        }

        public final void setGpsEntries(TiffDataType2[] value) {
            this.gpsEntries = value;
        }

        /**
         * True when at least one of the three arrays was set.
         */
        public final boolean hasEntries() {
            return this.getMainEntries() != null || this.getExifEntries() != null || this.getGpsEntries() != null;
        }
    }

    /**
     * Pairs an IFD's entry array with a count value; copies are shallow and share the entries
     * array.
     */
    protected static class IfdBlock extends TypedWrapper {
        public TiffDataType2[] entries;
        public long offset;

        public IfdBlock() {
        }

        /**
         * Copies both fields into out, the array by reference.
         */
        public void copyTo(IfdBlock out) {
            if (out == null) {
                out = new IfdBlock();
            }
            out.entries = this.entries;
            out.offset = this.offset;
        }

        public IfdBlock duplicate() {
            IfdBlock copy = new IfdBlock();
            this.copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return this.duplicate();
        }

        /**
         * Entries are compared through TypeUtils.equalsOrBothNull, and the long field by value.
         */
        private boolean matchesContent(IfdBlock other) {
            return TypeUtils.equalsOrBothNull(other.entries, this.entries) && other.offset == this.offset;
        }

        @Override
        public boolean equals(Object obj) {
            if (TypeUtils.isSameReference(null, obj)) {
                return false;
            }
            if (TypeUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof IfdBlock)) {
                return false;
            }
            IfdBlock other = (IfdBlock) obj;
            return this.matchesContent(other);
        }

        /**
         * Delegates to a.equals, so a must not be null.
         */
        public static boolean areEqual(IfdBlock a, IfdBlock b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            // The cast means a target of any type other than IfdBlock raises ClassCastException.
            this.copyTo((IfdBlock) target);
        }
    }
}
