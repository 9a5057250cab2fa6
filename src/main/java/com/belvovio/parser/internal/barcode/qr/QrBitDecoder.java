/*
 * Turns a located QR-style candidate into corrected data bytes in three steps. readFormat reads 15
 * format modules near one corner, snaps them to the nearest entry of Constants.formatInfo and
 * unpacks mask, version and correction level. extractBits or extractBitsAlt then samples the whole
 * module grid, removes the mask and reads the non-function modules in zigzag order. decodeBlocks
 * splits that stream into data and error-correction parts and runs Reed-Solomon correction on
 * them.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BitConversion;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding.Constants;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ColumnScanner;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.reedsolomon.GaloisField;
import com.belvovio.parser.internal.c.a.b.internal.reedsolomon.ReedSolomonDecoder;

class QrBitDecoder {
    /**
     * Result of decodeBlocks: bytes is the corrected data part, while dataLength keeps the
     * Constants.dataCodewordCounts entry, a count taken before BitConversion.unpackByteBits, so it
     * need not equal bytes.length.
     */
    static class BlockData {
        public BlockData(byte[] blocks, int dataBytesCount) {
            this.bytes = blocks;
            this.dataLength = dataBytesCount;
        }

        public byte[] bytes = null;
        public int dataLength = 0;
    }

    /**
     * Static list filled once below and read by every readFormatBits call; its 15 entries match
     * the 15-bit array there. The first coordinate runs 1 to 8 with the second at 8, then the
     * second runs 7 down to 1 with the first at 8: an L that turns at (8, 8).
     */
    protected static ObjectList<IntPoint> positions = new ObjectList<IntPoint>();

    static {
        positions.addItem(new IntPoint(1, 8));
        positions.addItem(new IntPoint(2, 8));
        positions.addItem(new IntPoint(3, 8));
        positions.addItem(new IntPoint(4, 8));
        positions.addItem(new IntPoint(5, 8));
        positions.addItem(new IntPoint(6, 8));
        positions.addItem(new IntPoint(7, 8));
        positions.addItem(new IntPoint(8, 8));
        positions.addItem(new IntPoint(8, 7));
        positions.addItem(new IntPoint(8, 6));
        positions.addItem(new IntPoint(8, 5));
        positions.addItem(new IntPoint(8, 4));
        positions.addItem(new IntPoint(8, 3));
        positions.addItem(new IntPoint(8, 2));
        positions.addItem(new IntPoint(8, 1));
    }

    /**
     * Returns null when findClosestFormat accepts no entry. Otherwise the matched code is looked
     * up again for its paired value, the last equal entry winning. Example: paired value 22
     * (binary 10110) gives maskPattern 22 & 3 = 2 and versionRef (22 >> 2) & 7 = 5, which the
     * switch maps to version 4, correction level 0.
     */
    public static Candidate.QrFormatInfo readFormat(Candidate spot, ByteBitmap2 image) {
        Candidate.QrFormatInfo format = null;
        byte[] formatBits = readFormatBits(spot, image);
        int[] formats = new int[Constants.formatInfo.length];
        for (int i = 0; i < Constants.formatInfo.length; i++) {
            formats[i] = Constants.formatInfo[i][0];
        }
        // Accepts up to 2 differing bits in the integer comparison, then up to 5 in the raw bit
        // comparison; -1 means no match.
        int bestFormat = findClosestFormat(formatBits, 15, formats, 2, 5);
        if (bestFormat > 0) {
            int formatValue = 0;
            for (int i = 0; i < Constants.formatInfo.length; i++) {
                if (Constants.formatInfo[i][0] == bestFormat) {
                    formatValue = Constants.formatInfo[i][1];
                }
            }
            int maskPattern = formatValue & 3;
            // the 3-bit symbol number selects both version and correction level
            int versionRef = (0x7) & (formatValue >> 2);
            int version = 0;
            int correctionLevelRef = 0;
            switch (versionRef) {
                case (0x0):
                    version = 1;
                    correctionLevelRef = 0;
                    break;
                case (0x1):
                    version = 2;
                    correctionLevelRef = 0;
                    break;
                case (0x2):
                    version = 2;
                    correctionLevelRef = 1;
                    break;
                case (0x3):
                    version = 3;
                    correctionLevelRef = 0;
                    break;
                case (0x4):
                    version = 3;
                    correctionLevelRef = 1;
                    break;
                case (0x5):
                    version = 4;
                    correctionLevelRef = 0;
                    break;
                case (0x6):
                    version = 4;
                    correctionLevelRef = 1;
                    break;
                case (0x7):
                    version = 4;
                    correctionLevelRef = 2;
                    break;
            }
            format = new Candidate.QrFormatInfo(version, correctionLevelRef, maskPattern);
        }
        return format;
    }

    /**
     * Samples a size-by-size grid over the candidate's four corners, size being the
     * Constants.symbolSizes entry, so format.version must be at least 1. extractBitsAlt differs
     * only in using ImageBinarizer.binarizeHybrid.
     */
    public static byte[] extractBits(Candidate spot, Candidate.QrFormatInfo format, ByteBitmap2 image) {
        int size = Constants.symbolSizes[format.version - 1];
        PointQuad grid = new PointQuad(spot.topLeft, spot.topRight, spot.bottomLeft, spot.bottomRight);
        ByteBitmap2 modules = ImageBinarizer.binarizeSmoothed(grid, image, size, size, 5, 1, GridGeometry.isLongEnough(spot));
        return extractCodewords(modules, format.version, format.maskPattern);
    }

    public static byte[] extractBitsAlt(Candidate spot, Candidate.QrFormatInfo format, ByteBitmap2 image) {
        int size = Constants.symbolSizes[format.version - 1];
        PointQuad grid = new PointQuad(spot.topLeft, spot.topRight, spot.bottomLeft, spot.bottomRight);
        ByteBitmap2 modules = ImageBinarizer.binarizeHybrid(grid, image, size, size, 5, GridGeometry.isLongEnough(spot));
        return extractCodewords(modules, format.version, format.maskPattern);
    }

    /**
     * bits must hold at least the Constants.codewordCounts entry for the version: the first
     * dataCodewordCounts entries are data, the rest up to codewordCounts are error correction.
     * Each part is unpacked separately with 8, joined data first, and corrected; returns null when
     * correction fails.
     */
    public static BlockData decodeBlocks(byte[] bits, int version, int correctionLevel, int errorsCorrection) {
        byte[] dataBlocks = new byte[Constants.dataCodewordCounts[version - 1][correctionLevel]];
        int dataBytesCount = Constants.dataCodewordCounts[version - 1][correctionLevel];
        byte[] errorCorrectionBlocks = new byte[Constants.codewordCounts[version - 1] - dataBytesCount];
        int errorCorrectionBytesCount = Constants.codewordCounts[version - 1] - dataBytesCount;
        System.arraycopy(bits, 0, dataBlocks, 0, dataBytesCount);
        System.arraycopy(bits, dataBytesCount, errorCorrectionBlocks, 0, errorCorrectionBytesCount);
        ObjectList<Byte> dataByteList = BitConversion.unpackByteBits(dataBlocks, 0x8);
        ObjectList<Byte> errorCorrectionByteList = BitConversion.unpackByteBits(errorCorrectionBlocks, 0x8);
        byte[] dataBytes = new byte[dataByteList.size()];
        byte[] errorCorrectionByteBlocks = new byte[errorCorrectionByteList.size()];
        for (int i = 0; i < dataBytes.length; i++) {
            dataBytes[i] = dataByteList.get(i);
        }
        for (int i = 0; i < errorCorrectionByteBlocks.length; i++) {
            errorCorrectionByteBlocks[i] = errorCorrectionByteList.get(i);
        }
        byte[] blocks = new byte[dataBytes.length + errorCorrectionByteBlocks.length];
        System.arraycopy(dataBytes, 0, blocks, 0, dataBytes.length);
        System.arraycopy(errorCorrectionByteBlocks, 0, blocks, dataBytes.length, errorCorrectionByteBlocks.length);
        // correctErrors returns a new array, so the corrected data prefix is copied back into
        // dataBytes.
        blocks = correctErrors(blocks, errorCorrectionByteBlocks.length, errorsCorrection);
        if (blocks == null) return null;
        System.arraycopy(blocks, 0, dataBytes, 0, dataBytes.length);
        return new BlockData(dataBytes, dataBytesCount);
    }

    /**
     * Flips the selected modules in place: mask 0 every even row, 1 where y / 2 + x / 3 is even, 2
     * where y*x mod 2 + y*x mod 3 is even, 3 where (y + x) mod 2 + y*x mod 3 is even. Other mask
     * values change nothing. Example for mask 2 at y = 2, x = 3: 6 mod 2 + 6 mod 3 = 0, so that
     * module flips.
     */
    protected static void applyMask(int mask, ByteBitmap2 image) {
        byte[] pixels = image.data;
        int index;
        switch (mask) {
            case 0:
                for (int y = 0; y < image.height; y++)
                    for (int x = 0; x < image.width; x++)
                        if (y % 2 == 0) {
                            index = y * image.width + x;
                            // (~v) & 1 keeps only the inverted low bit, so 0 becomes 1 and 1
                            // becomes 0.
                            pixels[index] = (byte) ((~((int) pixels[index] & 0xFF)) & 1);
                        }
                break;
            case 1:
                for (int y = 0; y < image.height; y++)
                    for (int x = 0; x < image.width; x++)
                        if ((y / 2 + x / 3) % 2 == 0) {
                            index = y * image.width + x;
                            pixels[index] = (byte) ((~((int) pixels[index] & 0xFF)) & 1);
                        }
                break;
            case 2:
                for (int y = 0; y < image.height; y++)
                    for (int x = 0; x < image.width; x++)
                        if ((y * x % 2 + y * x % 3) % 2 == 0) {
                            index = y * image.width + x;
                            pixels[index] = (byte) ((~((int) pixels[index] & 0xFF)) & 1);
                        }
                break;
            case 3:
                for (int y = 0; y < image.height; y++)
                    for (int x = 0; x < image.width; x++)
                        if (((y + x) % 2 + (y * x) % 3) % 2 == 0) {
                            index = y * image.width + x;
                            pixels[index] = (byte) ((~((int) pixels[index] & 0xFF)) & 1);
                        }
                break;
        }
    }

    /**
     * Marks with 1 the modules extractCodewords skips: the 9 by 9 top-left block, row 0 from
     * column 9 on, and column 0 from row 9 on.
     */
    protected static ByteBitmap2 createTemplate(int version) {
        int size = Constants.symbolSizes[version - 1];
        ByteBitmap2 template = new ByteBitmap2(size, size);
        fillRegion(template, 0, 0, 9, 9);
        fillRegion(template, 0, 9, 1, size - 9);
        fillRegion(template, 9, 0, size - 9, 1);
        return template;
    }

    /**
     * Sets every pixel in the height-by-width region to 1, indexing data as row * width + column;
     * nothing is clipped, so the region must lie inside the bitmap.
     */
    protected static void fillRegion(ByteBitmap2 image, int top, int left, int height, int width) {
        int right = left + width, bottom = top + height;
        byte[] pixels = image.data;
        int index;
        for (int i = top; i < bottom; i++)
            for (int j = left; j < right; j++) {
                index = i * image.width + j;
                pixels[index] = 1;
            }
    }

    /**
     * Returns one entry per template-free module, holding the unmasked module value in reading
     * order; k must stay within the Constants.codewordCounts entry that sizes the array.
     */
    protected static byte[] extractCodewords(ByteBitmap2 image, int version, int maskNumber) {
        byte[] codewords = new byte[Constants.codewordCounts[version - 1]];
        ByteBitmap2 tmpImage = new ByteBitmap2(image);
        applyMask(maskNumber, tmpImage);
        ByteBitmap2 template = createTemplate(version);
        int size = Constants.symbolSizes[version - 1];
        int k = 0;
        int step = -1;
        // walk two-module columns from the right edge in a zigzag, skipping function modules
        for (int i = size - 1, j = size - 1; j > 1; j -= 2) {
            while (i >= 0 && i < size) {
                for (int jj = 0; jj < 2; jj++) {
                    int x = j - jj;
                    // Within a pair the right column x = j is read before x = j - 1.
                    if (0 == template.getPixel(x, i)) {
                        codewords[k++] = tmpImage.getPixel(x, i);
                    }
                }
                i += step;
            }
            // Reversing step and applying it once brings i back inside: after an upward pass i =
            // -1 becomes 0, so the next pair is read top to bottom.
            step = -step;
            i += step;
        }
        return codewords;
    }

    /**
     * errorsCorrection 0 skips decoding and returns the same byte values in a new array; 1 uses
     * the two-argument decode; 2 or any other value passes errorCorrectionBytesCount twice. A null
     * from the decoder is returned as null, and each value is narrowed back to its low 8 bits.
     */
    protected static byte[] correctErrors(byte[] bits, int errorCorrectionBytesCount, int errorsCorrection) {
        GaloisField field = GaloisField.qrCodeField();
        ReedSolomonDecoder rsDecoder = new ReedSolomonDecoder(field);
        int[] correctedBits = new int[bits.length];
        for (int i = 0; i < bits.length; i++) {
            correctedBits[i] = ((int) bits[i]) & 0xFF;
        }
        switch (errorsCorrection) {
            case 0:
                break;
            case 1:
                correctedBits = rsDecoder.decode(correctedBits, errorCorrectionBytesCount);
                break;
            case 2:
                correctedBits = rsDecoder.decode(correctedBits, errorCorrectionBytesCount, errorCorrectionBytesCount);
                break;
            default:
                correctedBits = rsDecoder.decode(correctedBits, errorCorrectionBytesCount, errorCorrectionBytesCount);
                break;
        }
        if (correctedBits == null) return null;
        byte[] correctedBytes = new byte[bits.length];
        for (int i = 0; i < bits.length; i++) {
            correctedBytes[i] = (byte) (correctedBits[i]);
        }
        return correctedBytes;
    }

    /**
     * An exact integer match wins at once. Next the entry with the fewest differing bits from x is
     * taken if within maxHamming. Last, bits is compared with each entry expanded by
     * BitConversion.toBitArray, which does not use x, and accepted within maxMatching. Ties keep
     * the earliest entry; -1 means no stage accepted.
     */
    protected static int findClosestFormat(byte[] bits, int length, int[] formats, int maxHamming, int maxMatching) {
        int x = BitConversion.readIntOrDefault(bits, length, -1);
        int index = -1;
        for (int i = 0; i < formats.length; i++)
            if (x == formats[i]) {
                index = i;
                break;
            }
        if (0 <= index) return formats[index];
        index = 0;
        int distance = ColumnScanner.hammingDistance(formats[0], x);
        for (int i = 0; i < formats.length; i++) {
            int tmp = ColumnScanner.hammingDistance(formats[i], x);
            if (tmp < distance) {
                distance = tmp;
                index = i;
            }
            // Only distance 0 could beat 1, and the exact-match loop already ruled that out.
            if (distance <= 1) break;
        }
        if (distance <= maxHamming)
            return formats[index];
        int matching = length;
        index = 0;
        for (int i = 0; i < formats.length; i++) {
            int tmp = ColumnScanner.hammingDistance(bits, BitConversion.toBitArray(formats[i], length));
            if (tmp < matching) {
                matching = tmp;
                index = i;
            }
            if (matching <= 1) break;
        }
        if (matching <= maxMatching)
            return formats[index];
        return -1;
    }

    /**
     * Reads a 9 by 9 grid built over the candidate corners; skipFirstPoint uses the same
     * isLongEnough test that extractBits passes on.
     */
    protected static byte[] readFormatBits(Candidate spot, ByteBitmap2 image) {
        byte[] bits = new byte[15];
        PointQuad grid = GridGeometry.buildQuadFromRect(spot.source, spot.topLeft.copy(), spot.topRight.copy(),
                spot.bottomRight.copy(), spot.bottomLeft.copy(), 9.0F, 9.0F);
        boolean skipFirstPoint = GridGeometry.isLongEnough(spot);
        ImageBinarizer.extractModules(grid, image, 9, 9, 5, positions,
                0, 1, bits, skipFirstPoint);
        return bits;
    }
}
