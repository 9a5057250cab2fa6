/*
 * Extracts the raw strip bytes of a TIFF image: copyStrips makes a reader that checks the
 * byte-order mark, walks the first IFD until ImageLength, RowsPerStrip, StripOffsets and
 * StripByteCounts have all been seen, then copies each strip to the destination in order. The
 * detected byte order picks which of the two readers serves every later read; the other one is
 * left null. Values fit into an entry are taken from it directly, others are read at the offset it
 * names, with the stream position restored afterwards. An unknown byte-order mark or a missing tag
 * means nothing is written.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Provides TIFF header reader which supports endianness detection, IFD parsing,
 * strip extraction and data copying. It collects metadata flags and exposes a
 * helper that copies all TIFF strip blocks into a destination stream.
 */
public class TiffReader {
    private static final int BYTE_ORDER_LITTLE = 18761;
    private static final int BYTE_ORDER_BIG = 19789;
    /**
     * The first IFD offset follows the two-byte byte-order mark and the two-byte version number of
     * the TIFF header.
     */
    private static final int FIRST_IFD_OFFSET_POS = 4;
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader byteReader;
    private BinaryReader bigEndianReader;
    private Stream stream;
    /**
     * These stay at -1 or unset until readIfd meets the tag; hasAllTags needs all four flags, so
     * one missing tag skips the copy entirely.
     */
    private int imageLength = -1;
    private boolean hasImageLength = false;
    private int rowsPerStrip = -1;
    private boolean hasRowsPerStrip = false;
    private int[] stripOffsets;
    private boolean hasStripOffsets = false;
    private int[] stripByteCounts;
    private boolean hasStripByteCounts = false;
    private boolean littleEndian;

    /**
     * Reads all strips that belong to a TIFF file and copies them into another
     * stream.
     */
    public static void copyStrips(Stream source, Stream destination) {
        TiffReader tiffReader = new TiffReader();
        tiffReader.readAndCopy(source, destination);
    }

    /**
     * Single BYTE, SHORT or LONG values, and pairs of SHORT values, sit in the entry's offset
     * field; any other entry points to its data elsewhere.
     */
    private static boolean isInlineValue(TiffIfdEntry entry) {
        // getType throws ArgumentException3 for type codes outside 1 to 5, so an unsupported type
        // on any of the four tags aborts the whole copy.
        return ((entry.getType() == TiffFieldType.BYTE
                || entry.getType() == TiffFieldType.SHORT
                || entry.getType() == TiffFieldType.LONG)
                && entry.getCount() == 1)
                || (entry.getType() == TiffFieldType.SHORT && entry.getCount() == 2);
    }

    private int[] readInlineValue(TiffIfdEntry entry) {
        // A pair of SHORT values fills the field; the first value is the low half in little-endian
        // files and the high half in big-endian ones.
        if (entry.getCount() == 2) {
            int value = entry.getValueOffset();
            int low = value & 0xFFFF;
            int high = (value >>> 16) & 0xFFFF;
            // Example: an offset field read as 0x00200010 gives {0x10, 0x20} in a little-endian
            // file and {0x20, 0x10} in a big-endian one.
            return littleEndian ? new int[] {low, high} : new int[] {high, low};
        }
        int[] result = new int[1];
        result[0] = entry.getValueOffset();
        // In big-endian files a SHORT value sits in the leading, high-order two bytes.
        if (!littleEndian && entry.getType() == TiffFieldType.SHORT) {
            // Example: ImageLength 300 (0x012C) as a big-endian SHORT reads as 0x012C0000 through
            // readInt, and the shift restores 300.
            result[0] = result[0] >>> 16;
        }
        return result;
    }

    private void readAndCopy(Stream source, Stream destination) {
        stream = source;
        // Rewinds so the byte-order mark is read from the start wherever the caller left the
        // stream.
        stream.setPosition(0);
        if (readHeader()) {
            readIfd();
            if (hasAllTags()) {
                int rowsLeft = imageLength;
                int stripNumber = 0;
                // The rowsPerStrip check keeps a zero or negative value from looping forever.
                // Example: imageLength 100 and rowsPerStrip 32 copy strips 0 to 3, with 100, 68,
                // 36 and 4 rows left before each, provided both arrays hold at least four entries.
                while (rowsLeft > 0 && rowsPerStrip > 0
                        && stripNumber < stripOffsets.length
                        && stripNumber < stripByteCounts.length) {
                    int stripOffset = stripOffsets[stripNumber];
                    int stripByteCount = stripByteCounts[stripNumber];
                    // Stops at the first strip that starts before the stream or runs past its end;
                    // strips already written stay in the destination.
                    if (stripOffset < 0 || stripByteCount < 0
                            || stripByteCount > stream.getLength() - stripOffset) {
                        break;
                    }
                    stream.setPosition(stripOffset);
                    byte[] data = littleEndian ? byteReader.readBytes(
                            stripByteCount) : bigEndianReader.readBytes(
                            stripByteCount);
                    destination.write(data, 0, stripByteCount);
                    rowsLeft -= rowsPerStrip;
                    ++stripNumber;
                }
            }
        }
    }

    private boolean readHeader() {
        byteReader = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader(stream);
        boolean result;
        // Read through the little-endian reader before the order is known; either mark still
        // compares correctly because each is two identical bytes (18761 is 0x4949, 19789 is
        // 0x4D4D).
        short endian = byteReader.readInt16();
        if (endian == BYTE_ORDER_LITTLE) {
            littleEndian = true;
            result = true;
        } else if (endian == BYTE_ORDER_BIG) {
            bigEndianReader = new BinaryReader(stream);
            byteReader = null;
            littleEndian = false;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void readIfd() {
        stream.setPosition(FIRST_IFD_OFFSET_POS);
        // The full four-byte IFD offset is read in the detected byte order.
        int num = littleEndian ? byteReader.readInt32() : bigEndianReader.readInt();
        stream.setPosition(num);
        // One entry object is reused: readFrom overwrites all four fields each pass, and
        // readValues pulls out what is needed before the next read.
        TiffIfdEntry ifdEntry = new TiffIfdEntry();
        // A signed short, and the do-while reads at least one entry even when it is 0; the walk
        // ends early once all four tags are found or the stream is exhausted.
        short count = littleEndian ? byteReader.readInt16() : bigEndianReader.readInt16();
        int i = 0;
        do {
            ++i;
            if (littleEndian) {
                ifdEntry.readFrom(byteReader);
            } else {
                ifdEntry.readFrom(bigEndianReader);
            }
            switch (ifdEntry.getTagIndex()) {
                case TiffTag.IMAGE_LENGTH:
                    // Only the first value is kept for the two single-valued tags.
                    imageLength = readValues(ifdEntry)[0];
                    hasImageLength = true;
                    break;
                case TiffTag.ROWS_PER_STRIP:
                    rowsPerStrip = readValues(ifdEntry)[0];
                    hasRowsPerStrip = true;
                    break;
                case TiffTag.STRIP_OFFSETS:
                    stripOffsets = readValues(ifdEntry);
                    hasStripOffsets = true;
                    break;
                case TiffTag.STRIP_BYTE_COUNTS:
                    stripByteCounts = readValues(ifdEntry);
                    hasStripByteCounts = true;
                    break;
                default:
            }
        } while (!hasAllTags() && i <= count && stream.getPosition()
                < stream.getLength());
    }

    private boolean hasAllTags() {
        return hasImageLength && hasRowsPerStrip && hasStripOffsets
                && hasStripByteCounts;
    }

    private int[] readValues(TiffIfdEntry entry) {
        return isInlineValue(entry) ? readInlineValue(entry) : readValuesAt(entry);
    }

    private int[] readValuesAt(TiffIfdEntry entry) {
        // Saved and restored at the end so the IFD walk resumes at the entry after this one.
        long position = stream.getPosition();
        int valueOffset = entry.getValueOffset();
        int valueCount = entry.getCount();
        // Negative offsets or counts, or a count larger than the bytes after the offset, throw
        // ArgumentException3, which is not caught and so escapes copyStrips.
        if (valueOffset < 0 || valueCount < 0
                || valueCount > stream.getLength() - valueOffset) {
            throw new ArgumentException3(StringHelper.EMPTY);
        }
        stream.setPosition(valueOffset);
        int[] result = new int[valueCount];
        // BYTE and SHORT values are masked to unsigned; LONG is kept as a signed int, so a strip
        // offset or byte count of 2^31 or more turns negative and is then refused by the strip
        // checks in readAndCopy.
        for (int i = 0; i < entry.getCount(); ++i) {
            switch (entry.getType()) {
                case TiffFieldType.BYTE:
                    int ret = (littleEndian ? byteReader.readByte() :
                            bigEndianReader.readByte()) & 0xFF;
                    result[i] = ret;
                    break;
                case TiffFieldType.SHORT:
                    result[i] = (littleEndian ? byteReader.readInt16() : bigEndianReader.readInt16()) & 0xFFFF;
                    break;
                case TiffFieldType.LONG:
                    result[i] = littleEndian ? byteReader.readInt32() : bigEndianReader.readInt();
                default:
            }
        }
        stream.setPosition(position);
        return result;
    }
}
