/*
 * Parses a TIFF header and its first image file directory at construction time, collecting size,
 * resolution and the colour, layout and compression tags that isSupported checks. Every read goes
 * through readInt, one 16-bit value, or readLong, two 16-bit halves joined, both ordered by the
 * byte-order mark read first. File offsets are resolved against the stream position at
 * construction, so a TIFF embedded at any position is read correctly. Each 12-byte directory entry
 * is reached by seeking to its start, so value reads that jump to another offset do not disturb
 * the walk through the entries.
 */
package com.belvovio.parser.internal.imaging3;

import com.belvovio.parser.internal.foundation.BitOps;
import com.belvovio.parser.internal.foundation.EndianReader;
import com.belvovio.parser.internal.core.api.net.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.core.api.net.internal.streams.StreamScope;

public class TiffMetadataReader {

    public TiffMetadataReader(byte[] data) {
        this(new EndianReader(new MemoryStream2(data)));
    }
    public TiffMetadataReader(EndianReader reader) {
        // TIFF offsets count from the header, so the header's position in the stream is kept and
        // added to every offset.
        baseOffset = reader.getSource().getPosition();
        readIfd(reader);
    }

    private final long baseOffset;

    private long imageWidth;
    private long imageHeight;
    private double xResolution;
    private double yResolution;
    /**
     * This default matches no photometric value tested below, so a file without that tag is never
     * reported as supported.
     */
    private int photometricInterpretation = (int)Short.MAX_VALUE;
    private int resolutionUnit = 2; // inches
    private int compression = 1;
    private int planarConfiguration = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int inkCount = 4;
    /**
     * A one-element default keeps bitsPerSample[0] valid when the tag is absent and makes the
     * default length 1.
     */
    private int[] bitsPerSample = { 0 };

    private static final int FORMAT_VERSION = 1;
    private static final int OFFSET_SIZE = 4;

    private void readIfd(EndianReader reader) {
        // Get TIFF endianness
        short signature = reader.readShort();
        // Per the TIFF standard "MM" marks big-endian data; any other mark, including "II", is
        // read as little-endian.
        boolean isBigEndian = (signature == 0x4d4d);
        // Check TIFF signature
        int version = readInt(reader, isBigEndian);
        // 42 is the TIFF version number; on a mismatch every field keeps its default, so getWidth
        // and getHeight report 100.
        if ((version & 0xFFFF) != 0x2A) {
            // Not a TIFF file
            return;
        }

        // Get offset for first IFD
        long ifdOffset = readLong(reader, isBigEndian);
        // The reader helpers read 16 bits ("Int") and 32 bits ("Long") and are masked to 32 bits
        // for offsets; the names do not mean Java widths.
        reader.getSource().setPosition(baseOffset + (ifdOffset & 0xFFFFFFFFL));

        // Read tags count
        int dirEntriesCount = readInt(reader, isBigEndian);
        long startCurrentIfd = reader.getSource().getPosition();

        // Read tags
        for (int i = 0; i < ((dirEntriesCount & 0xFFFF)); i++) {
            // Read tag fields
            reader.getSource().setPosition(startCurrentIfd);
            // FORMAT_VERSION is fixed at 1, so each step is the classic 12 bytes: tag, type, count
            // and a 4-byte value-or-offset field.
            startCurrentIfd += (FORMAT_VERSION == 1) ? 12 : 20;

            int tag = readInt(reader, isBigEndian);
            int type = readInt(reader, isBigEndian);
            long valueCount = readLong(reader, isBigEndian);

            // Values that do not fit into the entry are stored at an offset
            if ((((type & 0xFFFF) == 1) || ((type & 0xFFFF) == 2)) && ((valueCount & 0xFFFFFFFFL) > OFFSET_SIZE)) {
                long offset1 = readLong(reader, isBigEndian);
                reader.getSource().setPosition(baseOffset + (offset1 & 0xFFFFFFFFL));
            } else if (((type & 0xFFFF) == 3) && ((valueCount & 0xFFFFFFFFL) > 2)) {
                long offset1 = readLong(reader, isBigEndian);
                reader.getSource().setPosition(baseOffset + (offset1 & 0xFFFFFFFFL));
            } else if (((type & 0xFFFF) == 4) && ((valueCount & 0xFFFFFFFFL) > 1)) {
                long offset1 = readLong(reader, isBigEndian);
                reader.getSource().setPosition(baseOffset + (offset1 & 0xFFFFFFFFL));
            } else if ((type & 0xFFFF) == 5) {
                long offset1 = readLong(reader, isBigEndian);
                reader.getSource().setPosition(baseOffset + (offset1 & 0xFFFFFFFFL));
            }

            // Read tag value
            switch (tag) {
                case 0x100: // ImageWidth (SHORT or LONG)
                    // A SHORT value takes only the first two bytes of the value field, where TIFF
                    // stores a left-justified short; any other type is read as a full 32-bit
                    // value.
                    imageWidth = ((type & 0xFFFF) == 3) ? (long) readInt(reader, isBigEndian) : readLong(reader, isBigEndian);
                    break;
                case 0x101: // ImageLength (SHORT or LONG)
                    imageHeight = ((type & 0xFFFF) == 3) ? (long) readInt(reader, isBigEndian) : readLong(reader, isBigEndian);
                    break;
                case 0x102: // BitsPerSample (SHORT, one value per sample, SamplesPerPixel is a SHORT)
                    // The count is limited to 1 through 65535 before the array is allocated, so a
                    // huge or zero count leaves the previous bitsPerSample in place.
                    if ((valueCount & 0xFFFFFFFFL) > 0 && (valueCount & 0xFFFFFFFFL) <= 0xFFFFL) {
                        bitsPerSample = readIntArray(reader, isBigEndian, valueCount);
                    }
                    break;
                case 0x103: // Compression (SHORT)
                    compression = readInt(reader, isBigEndian) & 0xFFFF;
                    break;
                case 0x106: // PhotometricInterpretation (SHORT)
                    photometricInterpretation = readInt(reader, isBigEndian)  & 0xFFFF;
                    break;
                case 0x115: // SamplesPerPixel (SHORT)
                    // Kept unmasked here; the comparisons in isRgb and isCmyk mask it to 16 bits.
                    samplesPerPixel = readInt(reader, isBigEndian);
                    break;
                case 0x11A: // XResolution (RATIONAL)
                    xResolution = readRational(reader, isBigEndian);
                    break;
                case 0x11B: // YResolution (RATIONAL)
                    yResolution = readRational(reader, isBigEndian);
                    break;
                case 0x11C: // PlanarConfiguration (SHORT)
                    planarConfiguration = readInt(reader, isBigEndian) & 0xFFFF;
                    break;
                case 0x128: // ResolutionUnit (SHORT, 1 = None, 2 = Inches, 3 = Centimeters, Others - not supported)
                    resolutionUnit = readInt(reader, isBigEndian)&0xFFFF;
                    break;
                case 0x14C: // InkSet (SHORT)
                    inkSet = readInt(reader, isBigEndian) & 0xFFFF;
                    break;
                case 0x14E: // NumberOfInks (SHORT)
                    inkCount = readInt(reader, isBigEndian);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks only the two byte-order marks, not the 42 version, so a buffer starting with either
     * mark passes; both marks read the same in either byte order, so the reader's own byte order
     * does not matter.
     */
    public static boolean isTiff(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope scope = new StreamScope(stream);
            short magic = scope.readShort();
            return magic == (short)0x4949 || magic == (short)0x4D4D;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    private static int readInt(EndianReader reader, boolean isBigEndian) {
        int result = reader.readUnsignedShort();
        return isBigEndian ? result : BitOps.swapUnsignedShortBytes(result);
    }

    private static long readLong(EndianReader reader, boolean isBigEndian) {
        // Big-endian puts the first half high and little-endian the second, so little-endian bytes
        // 08 00 00 00 give first 8 and second 0, hence 8.
        long first = readInt(reader, isBigEndian) & 0xFFFFL;
        long second = readInt(reader, isBigEndian) & 0xFFFFL;
        return isBigEndian ? ((first << 16) | second) : ((second << 16) | first);
    }

    private static int[] readIntArray(EndianReader reader, boolean isBigEndian, long length) {
        // Callers limit the count to 65535 first, so the cast to int cannot overflow here.
        int[] result = new int[(int) (length & 0xFFFFFFFFL)];
        for (int i = 0; i < result.length; i++) {
            result[i] = readInt(reader, isBigEndian);
        }

        return result;
    }

    private static double readRational(EndianReader reader, boolean isBigEndian) {
        long numerator = readLong(reader, isBigEndian);
        long denominator = readLong(reader, isBigEndian);
        // Both parts are read as unsigned 32-bit values; 300 over 1 gives 300.0, and a zero
        // denominator gives 0 instead of infinity or NaN.
        return ((denominator & 0xFFFFFFFFL) != 0) ? (double) (numerator & 0xFFFFFFFFL) / (double) (denominator & 0xFFFFFFFFL) : 0;
    }

    public int getWidth() {
        // A width of zero, whether the tag was missing or the data was not TIFF, is reported as
        // 100.
        return ((imageWidth & 0xFFFFFFFFL) != 0) ? (int) (imageWidth & 0xFFFFFFFFL) : 100;
    }

    public int getHeight() {
        return ((imageHeight & 0xFFFFFFFFL) != 0) ? (int) (imageHeight & 0xFFFFFFFFL) : 100;
    }

    public double getXResolution() {
        return xResolution;
    }

    public double getYResolution() {
        return yResolution;
    }

    public boolean isSupported() {
        // Units 1, 2 and 3 are accepted; anything else rejects the image whatever its pixel
        // layout.
        if (resolutionUnit != 1 && resolutionUnit != 2 && resolutionUnit != 3) return false;

        return isBlackAndWhite() || isGrayscale() || isPaletteColor() || isRgb() || isCmyk();
    }

    /**
     * Photometric 0 or 1 are the two grayscale senses; the accepted compressions are none (1),
     * CCITT RLE (2), Group 3 (3), Group 4 (4), LZW (5) and PackBits (32773).
     */
    private boolean isBlackAndWhite() {
        // This case requires bitsPerSample[0] to be 1, or 0, which is the default when the tag is
        // absent.
        return ((photometricInterpretation == 0) || (photometricInterpretation == 1))
                && (((bitsPerSample[0] & 0xFFFF) == 0) || ((bitsPerSample[0] & 0xFFFF) == 1))
                && ((compression == 1) || (compression == 2) || (compression == 3) || (compression == 4) || (compression == 5) || (compression == 32773));
    }

    private boolean isGrayscale() {
        // Unlike the bilevel case, only 4, 8 or 16 bits pass, and only with no compression, CCITT
        // RLE or PackBits.
        return ((photometricInterpretation == 0) || (photometricInterpretation == 1))
                && (((bitsPerSample[0] & 0xFFFF) == 4) || ((bitsPerSample[0] & 0xFFFF) == 8) || ((bitsPerSample[0] & 0xFFFF) == 16))
                && ((compression == 1) || (compression == 2) || (compression == 32773));
    }

    private boolean isPaletteColor() {
        return (photometricInterpretation == 3)
                && (((bitsPerSample[0] & 0xFFFF) == 1) || ((bitsPerSample[0] & 0xFFFF) == 4) || ((bitsPerSample[0] & 0xFFFF) == 8))
                && ((compression == 1) || (compression == 5) || (compression == 32773));
    }

    private boolean isRgb() {
        // Requires interleaved samples and one BitsPerSample value per sample, for example three
        // values of 8 when SamplesPerPixel is 3; code 6 is the old-style JPEG compression.
        return (photometricInterpretation == 2)
                && (planarConfiguration == 1)
                && (bitsPerSample.length == (samplesPerPixel & 0xFFFF))
                && hasUniformBitDepth()
                && ((compression == 1) || (compression == 5) || (compression == 6) || (compression == 32773));
    }

    private boolean isCmyk() {
        // Besides the RGB rules, the ink set must be 1 and the ink count 4, the defaults used when
        // those tags are absent.
        return (photometricInterpretation == 5)
                && (planarConfiguration == 1)
                && (inkSet == 1)
                && (inkCount == 4)
                && (bitsPerSample.length == (samplesPerPixel & 0xFFFF))
                && hasUniformBitDepth()
                && ((compression == 1) || (compression == 5) || (compression == 6) || (compression == 32773));
    }

    private boolean hasUniformBitDepth() {
        // The first depth must be 8 or 16 and every other entry must equal it, so 8, 8, 16 fails;
        // the values are already 16-bit, so the unmasked comparison is exact.
        boolean result = ((bitsPerSample[0] & 0xFFFF) == 8) || ((bitsPerSample[0] & 0xFFFF) == 16);
        for (int i = 0; i < bitsPerSample.length; i++) {
            result = result && (bitsPerSample[i] == bitsPerSample[0]);
        }

        return result;
    }
}
