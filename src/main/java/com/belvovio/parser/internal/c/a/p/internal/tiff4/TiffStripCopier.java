/*
 * Copies the raw bytes of each strip of a strip-organised TIFF, in strip order, from input to
 * output without decoding them. extractStrips makes a fresh copier for each call. The copier
 * checks the byte-order header, then scans the first image directory for image length, rows per
 * strip, strip offsets and strip byte counts. Only when all four are found does it write strips,
 * until the rows are covered or the arrays or the stream run out. The header sets which of the two
 * readers all later reads go through.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Extracts raw strip data from a TIFF image.
 * Only supports TIFFs that organize data into strips.
 */
class TiffStripCopier {
    private Stream source;

    /**
     * Each value has its own found flag, because the value itself can be legitimately empty or
     * zero.
     */
    private int imageLength = -1;
    private boolean hasImageLength;
    private int rowsPerStrip = -1;
    private boolean hasRowsPerStrip;
    private int[] stripOffsets;
    private boolean hasStripOffsets;
    private int[] stripByteCounts;
    private boolean hasStripByteCounts;
    private boolean littleEndian;
    private BinaryReader littleEndianReader;
    private com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader bigEndianReader;


    private static final int LITTLE_ENDIAN_MARKER = 0x4949;
    private static final int BIG_ENDIAN_MARKER = 0x4D4D;
    /**
     * The standard TIFF header keeps the byte-order marker in bytes 0-1 and the 32-bit offset of
     * the first directory in bytes 4-7.
     */
    private static final int IFD_POINTER_OFFSET = 4;

    public static void extractStrips(Stream input, Stream output) {
        TiffStripCopier copier = new TiffStripCopier();
        copier.copyStrips(input, output);
    }

    private void copyStrips(Stream input, Stream output) {
        this.source = input;
        // The header is always read from the start, whatever the caller's position.
        this.source.setPosition(0);

        boolean hasValidHeader = readHeader();
        if (hasValidHeader) {
            readIfd();
            if (hasRequiredTags()) {
                int rowsRemaining = imageLength;
                int stripIndex = 0;
                // For example, with imageLength 100 and rowsPerStrip 32, rows go 100, 68, 36, 4,
                // -28, so four strips are copied; a mismatch in array lengths stops at the shorter
                // one.
                while (rowsRemaining > 0
                        && stripIndex < stripOffsets.length
                        && stripIndex < stripByteCounts.length) {
                    long stripOffset = stripOffsets[stripIndex];
                    int stripByteCount = stripByteCounts[stripIndex];
                    // The bound is written as offset > length - count, not offset + count >
                    // length, so the sum cannot overflow; one bad strip ends copying, and strips
                    // already written stay in output.
                    if (stripOffset < 0 || stripByteCount < 0
                            || stripOffset > source.getLength() - stripByteCount) {
                        break;
                    }
                    source.setPosition(stripOffset);
                    byte[] stripData = littleEndian ? littleEndianReader.readBytes(stripByteCount)
                            : bigEndianReader.readBytes(stripByteCount);
                    output.write(stripData,
                            0,
                            stripData.length);
                    // If rowsPerStrip is zero or negative, only the array lengths end the loop.
                    rowsRemaining -= rowsPerStrip;
                    stripIndex++;
                }
            }
        }
    }

    // Returns whether the header is a valid TIFF header.
    private boolean readHeader() {
        littleEndianReader = new BinaryReader(source);
        // Both marker values use the same byte twice, so reading them little-endian gives the
        // right value for either byte order.
        int byteOrderMarker = littleEndianReader.readInt16();
        boolean headerIsValid;
        if (byteOrderMarker == LITTLE_ENDIAN_MARKER) {
            littleEndian = true;
            headerIsValid = true;
        } else if (byteOrderMarker == BIG_ENDIAN_MARKER) {
            // From here on, every read goes through this big-endian reader.
            bigEndianReader = new com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader(source);
            littleEndianReader = null;
            littleEndian = false;
            headerIsValid = true;
        } else {
            // An unknown marker means nothing is read or written.
            headerIsValid = false;
        }
        return headerIsValid;
    }

    // Reads the TIFF's image file directory to find tags we need.
    // This does not read all information from the IFD.
    private void readIfd() {
        source.setPosition(IFD_POINTER_OFFSET);
        // The directory offset is read in the file's byte order, right after the header.
        int ifdOffset = littleEndian ? littleEndianReader.readInt32() : bigEndianReader.readInt32();
        source.setPosition(ifdOffset);

        TiffIfdEntry tag = new TiffIfdEntry();
        int tagCount = littleEndian ? littleEndianReader.readInt16()
                : bigEndianReader.readInt16();
        // We stop reading the IFD as soon as we find the tags we need.
        boolean continueReading;
        int tagsRead = 0;
        // The do-while reads at least one entry even when tagCount is 0.
        do {
            tagsRead++;
            if (littleEndian) {
                tag.read(littleEndianReader);
            } else {
                tag.read(bigEndianReader);
            }
            switch (tag.getTagIndex()) {
                case TiffTag.IMAGE_LENGTH: {
                    int[] lengthValues = readEntryValues(tag);
                    // Only the first value is used; an empty result leaves the flag unset, so
                    // copyStrips writes nothing.
                    if (lengthValues.length > 0) {
                        imageLength = lengthValues[0];
                        hasImageLength = true;
                    }
                    break;
                }
                case TiffTag.ROWS_PER_STRIP: {
                    int[] rowValues = readEntryValues(tag);
                    if (rowValues.length > 0) {
                        rowsPerStrip = rowValues[0];
                        hasRowsPerStrip = true;
                    }
                    break;
                }
                case TiffTag.STRIP_OFFSETS:
                    // The flag is set even for an empty array; in that case the copy loop simply
                    // writes nothing.
                    stripOffsets = readEntryValues(tag);
                    hasStripOffsets = true;
                    break;
                case TiffTag.STRIP_BYTE_COUNTS:
                    stripByteCounts = readEntryValues(tag);
                    hasStripByteCounts = true;
                    break;
                case TiffTag.UNKNOWN:
                default:
                    break;
            }
            // The non-short-circuit & evaluates all three tests; scanning continues only while a
            // required tag is missing, tagsRead has not passed tagCount, and the position is
            // before the end of the stream.
            continueReading = !hasRequiredTags()
                    & tagsRead <= tagCount
                    & source.getPosition() < source.getLength();
        } while (continueReading);
    }

    private boolean hasRequiredTags() {
        return hasImageLength
                && hasRowsPerStrip
                && hasStripOffsets
                && hasStripByteCounts;
    }

    private int[] readEntryValues(TiffIfdEntry entry) {
        // readOffsetValues restores the stream position, so the scan goes on with the next entry
        // either way.
        return isInlineValue(entry) ? readInlineValue(entry) : readOffsetValues(entry);
    }

    /**
     * Only BYTE, SHORT or LONG values that fit in the four-byte field count as inline. Any other
     * type or count is read through the offset. getType throws for types outside 1..5, but this is
     * reached only for the four recognised tags.
     */
    private static boolean isInlineValue(TiffIfdEntry entry) {
        // For example, SHORT with count 2 gives 2 <= 4/2, so it is inline; with count 3 it is read
        // through the offset, and LONG is inline only with count 1.
        return (entry.getType() == TiffDataType.BYTE
                || entry.getType() == TiffDataType.SHORT
                || entry.getType() == TiffDataType.LONG)
                && entry.getCount() >= 1
                && entry.getCount() <= 4 / elementSize(entry.getType());
    }

    // If the value is short enough, it's stored in the IFD entry itself.
    private int[] readInlineValue(TiffIfdEntry entry) {
        int size = elementSize(entry.getType());
        // The stream is not touched here; the values come from the already read offset field.
        int[] values = new int[entry.getCount()];
        // For inline entries the offset field holds the values themselves, in file order.
        for (int i = 0; i < values.length; i++) {
            // The field was read as one 32-bit integer in file byte order, so the first value is
            // in the low bytes for little-endian files and in the high bytes for big-endian ones;
            // for SHORT, little-endian shifts are 0 and 16, big-endian 16 and 0.
            int shift = littleEndian ? i * size * 8 : (4 - (i + 1) * size) * 8;
            // Size 4 is handled separately because 1 << 32 in Java equals 1, which would make the
            // mask 0.
            values[i] = size == 4 ? entry.getValueOffset()
                    : (entry.getValueOffset() >>> shift) & ((1 << (size * 8)) - 1);
        }
        return values;
    }

    // Otherwise, it's stored in the data component of the file, referenced
    // by an offset listed in the IFD entry.
    private int[] readOffsetValues(TiffIfdEntry entry) {
        // Temporarily switch to another part of the stream
        // so we can read the entry's value(s).
        long originalOffset = source.getPosition();
        long valueOffset = entry.getValueOffset();
        long streamLength = source.getLength();
        int count = entry.getCount();
        // A negative offset or count, or an offset past the end, gives an empty array.
        if (valueOffset < 0 || valueOffset > streamLength || count < 0) {
            return new int[0];
        }
        // The count is clamped to what the stream can hold; for example, length 100, offset 90 and
        // SHORT allow at most 5 values.
        long available = (streamLength - valueOffset) / elementSize(entry.getType());
        if (count > available) {
            count = (int) available;
        }
        source.setPosition(valueOffset);
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // Types without a case here leave their slots at 0 and do not advance the stream.
            switch (entry.getType()) {
                case TiffDataType.BYTE:
                    values[i] = littleEndian ? littleEndianReader.readByte() & 0xFF :
                            bigEndianReader.readByte() & 0xFF;
                    break;
                case TiffDataType.SHORT:
                    values[i] = littleEndian ? littleEndianReader.readInt16() & 0xFFFF :
                            bigEndianReader.readInt16() & 0xFFFF;
                    break;
                case TiffDataType.LONG:
                    values[i] = littleEndian ? littleEndianReader.readInt32() :
                            bigEndianReader.readInt32();
                    break;
            }
        }
        source.setPosition(originalOffset);
        return values;
    }

    /**
     * Types other than SHORT, LONG and RATIONAL, such as BYTE and ASCII, count as one byte.
     */
    private static int elementSize(int type) {
        switch (type) {
            case TiffDataType.SHORT:
                return 2;
            case TiffDataType.LONG:
                return 4;
            case TiffDataType.RATIONAL:
                return 8;
            default:
                return 1;
        }
    }
}
