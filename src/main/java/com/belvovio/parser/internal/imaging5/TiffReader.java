/*
 * Extracts size, resolution and colour-layout tags from the first image directory of TIFF data and
 * judges whether their combination is one that is supported. The constructor records the stream
 * position as the base, so every stored offset is resolved relative to where the TIFF data starts,
 * and then parses once. The getters and isValid only read the fields that this parse leaves
 * behind. Fields start with defaults so that absent tags still yield an answer, and a stream whose
 * magic number is not 42 leaves every field at its default. isTiff is a separate check of the
 * first two bytes only.
 */
package com.belvovio.parser.internal.imaging5;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;

public class TiffReader {
    /**
     * Stream position of the byte-order mark, added to every directory offset and value offset.
     */
    private final long baseOffset;

    private long imageWidth;
    private long imageHeight;
    private double xResolution;
    private double yResolution;
    /**
     * 0x7FFF matches none of the photometric checks, so without tag 262 isValid returns false.
     */
    private int photometricInterpretation = 0x7FFF;
    private int resolutionUnit = 2;
    private int compression = 1;
    private int planarConfiguration = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int inkNames = 4;
    /**
     * A single zero entry keeps bitsPerSample[0] readable when tag 258 is absent, and the bilevel
     * check accepts that zero.
     */
    private int[] bitsPerSample = new int[]{0};

    public TiffReader(byte[] data) {
        this(new com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader(new MemoryStream2(data)));
    }

    public TiffReader(com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader reader) {
        baseOffset = reader.getBaseStream().getPosition();
        parseDirectories(reader);
    }

    private void parseDirectories(com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader reader) {
        // 0x4D4D ("MM") selects big-endian. Any other value, including 0x4949, is read as
        // little-endian.
        boolean bigEndian = reader.readShort() == (short) 0x4D4D;

        if ((readInt(reader, bigEndian) & 0xFFFF) != 42) {
            return;
        }

        long nextDirectory = readLong(reader, bigEndian);
        // Only the first directory is visited; the link to any following directory is never read.
        reader.getBaseStream().setPosition(baseOffset + (nextDirectory & 0xFFFF_FFFFL));

        int count = readInt(reader, bigEndian);
        long pointer = reader.getBaseStream().getPosition();
        // The entry count is a 16-bit value. The pointer advances 12 bytes per entry, and the
        // position is reset at the top of each iteration because reading a value, or jumping to
        // its offset, leaves the stream somewhere else.
        for (int j = 0; j < (count & 0xFFFF); j++) {
            reader.getBaseStream().setPosition(pointer);
            pointer += 12;

            int tag = readInt(reader, bigEndian);
            int type = readInt(reader, bigEndian);
            long length = readLong(reader, bigEndian);

            // values that do not fit into the entry are stored at an offset
            if (((type & 0xFFFF) == 1 || (type & 0xFFFF) == 2) && (length & 0xFFFF_FFFFL) > 4
                    || (type & 0xFFFF) == 3 && (length & 0xFFFF_FFFFL) > 2
                    || (type & 0xFFFF) == 4 && (length & 0xFFFF_FFFFL) > 1
                    || (type & 0xFFFF) == 5) {
                // Reached when the value does not fit in the entry under the TIFF field types: a
                // BYTE or ASCII value longer than 4, a SHORT longer than 2, a LONG longer than 1,
                // or any RATIONAL. The entry then holds an offset, which is resolved from
                // baseOffset.
                long offset = readLong(reader, bigEndian);
                reader.getBaseStream().setPosition(baseOffset + (offset & 0xFFFF_FFFFL));
            }

            switch (tag) {
                case 256:
                    // Width and height may be stored as a SHORT, which is read as 16 bits, or
                    // otherwise are read through readLong.
                    imageWidth = (type & 0xFFFF) == 3 ? readInt(reader, bigEndian) & 0xFFFF : readLong(reader, bigEndian);
                    break;
                case 257:
                    imageHeight = (type & 0xFFFF) == 3 ? readInt(reader, bigEndian) & 0xFFFF : readLong(reader, bigEndian);
                    break;
                case 259:
                    compression = readInt(reader, bigEndian) & 0xFFFF;
                    break;
                case 262:
                    photometricInterpretation = readInt(reader, bigEndian) & 0xFFFF;
                    break;
                case 283:
                    // Rational tags always take the offset branch above, so these reads come from
                    // the pointed-to data.
                    yResolution = readRational(reader, bigEndian);
                    break;
                case 282:
                    xResolution = readRational(reader, bigEndian);
                    break;
                case 258:
                    // length is the entry's value count, so the array gets one 16-bit element per
                    // sample.
                    bitsPerSample = readIntArray(reader, bigEndian, length);
                    break;
                case 277:
                    samplesPerPixel = readInt(reader, bigEndian);
                    break;
                case 284:
                    planarConfiguration = readInt(reader, bigEndian) & 0xFFFF;
                    break;
                case 332:
                    inkSet = readInt(reader, bigEndian) & 0xFFFF;
                    break;
                case 334:
                    inkNames = readInt(reader, bigEndian);
                    break;
                case 296:
                    resolutionUnit = readInt(reader, bigEndian) & 0xFFFF;
                    break;
            }
        }
    }

    public static boolean isTiff(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            com.belvovio.parser.internal.imaging.io.StreamReader2 sr = new com.belvovio.parser.internal.imaging.io.StreamReader2(ms);
            // Both signatures are the same byte twice, so the result does not depend on the byte
            // order readInt16 uses. The magic number 42 is not checked here.
            short SIG = sr.readInt16();
            return SIG == 0x4949 || SIG == 0x4D4D;
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    private static int readInt(com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader reader, boolean bigEndian) {
        // Reads 16 bits and swaps them for little-endian files, so the reader's own order is
        // treated as big-endian.
        int res = reader.readUShort();
        if (!bigEndian) {
            res = com.belvovio.parser.internal.c.a.s.internal.comparison.EndianConverter.swapUShort(res);
        }
        return res;
    }

    private static long readLong(com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader reader, boolean bigEndian) {
        // Callers mask the result to its low 32 bits before using it as a count, an offset or a
        // value.
        long res = reader.readLong();
        if (!bigEndian) {
            res = com.belvovio.parser.internal.c.a.s.internal.comparison.EndianConverter.swapLong(res);
        }
        return res;
    }

    private static double readRational(com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader reader, boolean bigEndian) {
        long numerator = readLong(reader, bigEndian);
        long denominator = readLong(reader, bigEndian);
        // Integer division of the unsigned 32-bit parts drops any fraction. For example, 300/1
        // gives 300.0, 1/2 gives 0.0, and a zero denominator gives 0.0.
        return (((denominator & 0xFFFF_FFFFL) != 0) ? ((numerator & 0xFFFF_FFFFL) / (denominator & 0xFFFF_FFFFL)) : 0) & 0xFFFF_FFFFL;
    }

    private static int[] readIntArray(com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader reader, boolean bigEndian, long length) {
        long count = length & 0xFFFF_FFFFL;
        // Capacity starts at the count, capped at 64, and doubles as needed but never past the
        // count, so the final length equals the count. For example, 100 values start with 64 slots
        // and grow to 100 at the 65th value. isRgb and isCmyk compare this length with
        // samplesPerPixel.
        int[] res = new int[(int) Math.min(count, 64)];
        for (long i = 0; i < count; i++) {
            if (i == res.length) {
                res = java.util.Arrays.copyOf(res, (int) Math.min(count, Math.min((long) res.length * 2, Integer.MAX_VALUE - 8)));
            }
            res[(int) i] = readInt(reader, bigEndian);
        }
        return res;
    }

    public final int getImageWidth() {
        // A missing or zero width falls back to 100 pixels, and the height getter below does the
        // same.
        return (imageWidth & 0xFFFF_FFFFL) != 0 ? (int) imageWidth : 100;
    }

    public final int getImageHeight() {
        return (imageHeight & 0xFFFF_FFFFL) != 0 ? (int) imageHeight : 100;
    }

    public final double getXResolution() {
        return xResolution;
    }

    public final double getYResolution() {
        return yResolution;
    }

    /**
     * Returns whether the image has a supported combination of TIFF parameters.
     *
     * @return Whether the image has a supported combination of TIFF parameters.
     */
    public final boolean isValid() {
        // Only resolution units 1, 2 and 3 pass; the default of 2 is used when tag 296 is absent.
        if (resolutionUnit != 1 && resolutionUnit != 2 && resolutionUnit != 3) {
            return false;
        }

        return isBilevel() || isGrayscale() || isPalette() || isRgb() || isCmyk();
    }

    private boolean isBilevel() {
        // Photometric 0 or 1 means white-is-zero or black-is-zero. Compression values 1, 2, 3, 4,
        // 5 and 32773 mean none, CCITT Huffman, Group 3, Group 4, LZW and PackBits.
        return (photometricInterpretation == 0 || photometricInterpretation == 1)
                && ((bitsPerSample[0] & 0xFFFF) == 0 || (bitsPerSample[0] & 0xFFFF) == 1)
                && (compression == 1 || compression == 2 || compression == 3 || compression == 4 || compression == 5 || compression == 32773);
    }

    private boolean isGrayscale() {
        return (photometricInterpretation == 0 || photometricInterpretation == 1)
                && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8 || (bitsPerSample[0] & 0xFFFF) == 16)
                && (compression == 1 || compression == 2 || compression == 32773);
    }

    private boolean isPalette() {
        return photometricInterpretation == 3
                && ((bitsPerSample[0] & 0xFFFF) == 1 || (bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)
                && (compression == 1 || compression == 5 || compression == 32773);
    }

    private boolean isRgb() {
        // Needs chunky samples (planar configuration 1), one bitsPerSample entry per sample and
        // equal 8- or 16-bit depths. For example, 8,8,8 with 3 samples passes, but 8,8,8,8 with 3
        // samples fails. Compression 6 is old-style JPEG.
        return photometricInterpretation == 2
                && planarConfiguration == 1
                && bitsPerSample.length == (samplesPerPixel & 0xFFFF)
                && hasUniformBitsPerSample()
                && (compression == 1 || compression == 5 || compression == 6 || compression == 32773);
    }

    private boolean isCmyk() {
        // Photometric 5 is separated colour. It passes only when inkSet is 1 and inkNames is 4,
        // which the defaults already satisfy, and the sample checks match those for RGB.
        return photometricInterpretation == 5
                && planarConfiguration == 1
                && inkSet == 1
                && inkNames == 4
                && bitsPerSample.length == (samplesPerPixel & 0xFFFF)
                && hasUniformBitsPerSample()
                && (compression == 1 || compression == 5 || compression == 6 || compression == 32773);
    }

    private boolean hasUniformBitsPerSample() {
        // The first depth must be 8 or 16, and every other entry must equal it. For example,
        // 16,16,16 passes and 8,16,8 fails.
        boolean result = (bitsPerSample[0] & 0xFFFF) == 8
                || (bitsPerSample[0] & 0xFFFF) == 16;

        for (int i = 0; i < bitsPerSample.length; i++) {
            result = result && bitsPerSample[i] == bitsPerSample[0];
        }

        return result;
    }
}
