/*
 * Chooses a javax.imageio ImageTypeSpecifier that describes how decoded TIFF pixels are laid out
 * and colored. The constructor copies the sample layout from an ImageDirectory and sums the
 * per-sample bit widths. getImageTypeSpecifier then tries a fixed series of shape tests:
 * grayscale, indexed, gray with a second sample, 8- and 16-bit three- and four-sample, packable,
 * and byte-aligned. It returns what the first matching builder produces, so the order of the tests
 * decides which builder wins when several could match. Other shapes go to a generic path that
 * builds masks or interleaved layouts from the largest sample width, and null comes back when even
 * that does not apply.
 */
package com.belvovio.parser.internal.imageio2;

import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.specifiers.SpecifierFactory;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.c.a.s.internal.tiff.ImageDirectory;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

/**
 * Determines the {@link ImageTypeSpecifier} for the image data
 * described by a TIFF image directory.
 */
public class TiffSpecifierFactory {

    /**
     * Photometric value for which createAbgrSpecifier may build a color-managed CMYK specifier
     * instead of the plain 4-byte ABGR type.
     */
    private static final int TIFF_PHOTOMETRIC_SEPARATED = 5;

    /**
     * Extra-sample value that makes the builders mark alpha as present, or as premultiplied in
     * createUniformSpecifier.
     */
    private static final int EXTRA_SAMPLE_ASSOCIATED = 1;

    private final int photometric;    // Photometric interpretation
    // (rgb, cmyk, etc)
    private final int compression;
    private final int samplesPerPixel;
    /**
     * The predicates and the mask builder read this by sample position, so it is expected to hold
     * one width per sample.
     */
    private final int[] bitsPerSample;
    /**
     * Only element 0 is consulted: 2 selects signed data types and 3 is treated as floating point.
     */
    private final int[] sampleFormat;
    private final int[] extraSamples;
    /**
     * For single-sample images, a non-null map is what separates the indexed path from the
     * grayscale one. It holds all red entries, then all green, then all blue.
     */
    private final int[] colorMap;
    private final byte[] iccProfile;

    /**
     * Sum of all sample widths, e.g. {8, 8, 8, 8} gives 32. It decides packability and whether the
     * generic path may pack samples into one int.
     */
    private int bitsPerPixel;

    /**
     * Create a factory object from a given TIFF image directory.
     *
     * @param directory the image directory describing the image data.
     */
    public TiffSpecifierFactory(ImageDirectory directory) {
        this.photometric = directory.getPhotometric();
        this.compression = directory.getCompression();

        samplesPerPixel = directory.getSamplesPerPixel();
        bitsPerSample = directory.getBitsPerSample();
        sampleFormat = directory.getSampleFormat();
        // Always a one-element array holding the directory's single extra-sample value, so every
        // later check reads only index 0.
        extraSamples = new int[]{directory.getExtraSample()};
        colorMap = directory.getColorMap();

        // The profile is read only when the directory holds an entry with tag 34675; otherwise the
        // field stays null.
        if (directory.getEntry(34675) != null) {
            iccProfile = directory.getIccProfile();
        } else {
            iccProfile = null;
        }

        bitsPerPixel = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerPixel += bitsPerSample[i];
        }
    }

    /**
     * Return the {@code ImageTypeSpecifier} implied by the
     * image directory.
     *
     * @return an ImageTypeSpecifier for the image, or {@code null} if none fits.
     */
    public ImageTypeSpecifier getImageTypeSpecifier() {
        // Grayscale and indexed both need exactly one sample and differ only in whether a color
        // map exists, so at most one of them matches.
        if (isGrayscale()) {
            return createGrayscaleSpecifier();
        }
        if (isIndexed()) {
            return createIndexedSpecifier();
        }
        if (isGrayAlpha8()) {
            return createGray8Specifier();
        }
        if (isGrayAlpha16()) {
            return createGray16Specifier();
        }
        if (isRgb8()) {
            return createBgrSpecifier();
        }

        // Only 8-bit 4-sample images (or 5 samples with one extra) match here; other 4-sample
        // images reach the later branches.
        if (isCmyk8()) {
            return createAbgrSpecifier();
        }
        if (isRgb16()) {
            return createBilevelSpecifier();
        }
        if (isCmyk16()) {
            return createAlphaSpecifier();
        }

        // Catches three- or four-sample pixels whose widths sum to 8 or 16 bits, e.g. {5, 6, 5},
        // which fit in one byte or short.
        if (isPackable()) {
            return createPackedSpecifier();
        }

        // Tests only the first sample's width. createUniformSpecifier then rejects mixed widths by
        // returning null, which lets the generic path below try.
        if (isByteAligned()) {
            ImageTypeSpecifier spec = createUniformSpecifier();
            if (spec != null) {
                return spec;
            }
        }

        // On this generic path the largest sample width sets the storage type, so widths {10, 12}
        // are stored as unsigned shorts.
        if ((colorMap == null) && (sampleFormat[0] != 3)) {   // Not indexed && Not floating points
            int maxDepth = 0;
            for (int i = 0; i < bitsPerSample.length; i++) {
                if (bitsPerSample[i] > maxDepth) {
                    maxDepth = bitsPerSample[i];
                }
            }

            boolean isSigned = (sampleFormat[0] == 2);

            if (samplesPerPixel == 1) {
                return ImageTypeSpecifier.createGrayscale(maxDepth,
                        getDataType(maxDepth, isSigned),
                        isSigned);
            } else if (samplesPerPixel == 2) {
                // Two samples are gray plus a second channel, which counts as alpha only for the
                // associated extra-sample value.
                boolean hasAlpha = false;
                if (extraSamples != null) {
                    if (extraSamples[0] == EXTRA_SAMPLE_ASSOCIATED) {
                        hasAlpha = true;
                    }
                }
                return ImageTypeSpecifier.createGrayscale(maxDepth,
                        getDataType(maxDepth, isSigned),
                        false,
                        hasAlpha);
            } else if (samplesPerPixel == 3 || samplesPerPixel == 4) {
                // Example: {10, 10, 10} sums to 30 bits, giving red mask 0x3FF00000, green
                // 0x000FFC00 and blue 0x000003FF, with the pixel stored as an int.
                if ((bitsPerPixel <= 32) && !isSigned) {
                    // Assume rgb or argb packed
                    int redMask = getBitMask(bitsPerSample, 0);
                    int greenMask = getBitMask(bitsPerSample, 1);
                    int blueMask = getBitMask(bitsPerSample, 2);
                    int alphaMask = (samplesPerPixel == 4) ?
                            getBitMask(bitsPerSample, 3) :
                            0;

                    int bits = getDataType(bitsPerPixel, false);
                    boolean hasAlpha = false;
                    if (extraSamples != null) {
                        if (extraSamples[0] == EXTRA_SAMPLE_ASSOCIATED) {
                            hasAlpha = true;
                        }
                    }
                    return ImageTypeSpecifier.createPacked(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            redMask, greenMask, blueMask,
                            alphaMask, bits, hasAlpha);
                } else if (samplesPerPixel == 3) {
                    // Interleaved rgb
                    int[] bandOffsets = new int[]{0, 1, 2};
                    // Reached when the total is over 32 bits or the data is signed, e.g. {12, 12,
                    // 12} summing to 36. Each sample then gets its own band, typed by the largest
                    // width.
                    int bits = getDataType(maxDepth, isSigned);
                    return ImageTypeSpecifier.createInterleaved(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            bandOffsets,
                            bits,
                            false, false);
                } else if (samplesPerPixel == 4) {
                    // The fourth band is always flagged as alpha; the extra-sample value only
                    // decides premultiplication.
                    int[] bandOffsets = new int[]{0, 1, 2, 3};
                    int bits = getDataType(maxDepth, isSigned);
                    boolean hasAlpha = false;
                    if (extraSamples != null) {
                        if (extraSamples[0] == EXTRA_SAMPLE_ASSOCIATED) {
                            hasAlpha = true;
                        }
                    }
                    return ImageTypeSpecifier.createInterleaved(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            bandOffsets,
                            bits,
                            true, hasAlpha);
                }
            }

            // Reached only when samplesPerPixel is outside 1 to 4, since each of those counts
            // returns above. The bands get a generic color space without alpha.
            int dataType = getDataType(maxDepth, isSigned);
            SampleModel sm = createSampleModel(dataType, samplesPerPixel);
            ColorModel cm = createColorModel(new GenericColorSpace(samplesPerPixel), samplesPerPixel, dataType, false, false);
            return new ImageTypeSpecifier(cm, sm);
        }
        // Indexed or floating-point data that no earlier test accepted gets no specifier.
        return null;
    }


    // Should img be stored and rendered as grayscale?
    private boolean isGrayscale() {
        return ((samplesPerPixel == 1) &&
                ((bitsPerSample[0] == 1) ||
                        (bitsPerSample[0] == 2) ||
                        (bitsPerSample[0] == 4) ||
                        (bitsPerSample[0] == 8) ||
                        (bitsPerSample[0] == 16)) &&
                colorMap == null);
    }

    // Should img be stored and rendered as using an indexed color model?
    private boolean isIndexed() {
        // Width 7 is accepted here though not for grayscale; createIndexedSpecifier widens it to
        // an 8-bit map.
        return ((samplesPerPixel == 1) &&
                ((bitsPerSample[0] == 1) ||
                        (bitsPerSample[0] == 2) ||
                        (bitsPerSample[0] == 4) ||
                        (bitsPerSample[0] == 7) ||
                        (bitsPerSample[0] == 8) ||
                        (bitsPerSample[0] == 16)) &&
                colorMap != null);
    }

    private boolean isGrayAlpha8() {
        return ((samplesPerPixel == 2) &&
                (bitsPerSample[0] == 8) &&
                (bitsPerSample[1] == 8));
    }

    private boolean isGrayAlpha16() {
        return ((samplesPerPixel == 2) &&
                (bitsPerSample[0] == 16) &&
                (bitsPerSample[1] == 16));
    }

    private boolean isRgb8() {
        return ((samplesPerPixel == 3) &&
                (bitsPerSample[0] == 8) &&
                (bitsPerSample[1] == 8) &&
                (bitsPerSample[2] == 8));
    }

    private boolean isCmyk8() {
        // With five samples extraSamples.length is always 1, so the second alternative reduces to
        // samplesPerPixel being 5. Only the first four widths are checked.
        return ((samplesPerPixel == 4) ||
                ((samplesPerPixel == 5) && (extraSamples.length == 1))) &&
                        (bitsPerSample[0] == 8) &&
                        (bitsPerSample[1] == 8) &&
                        (bitsPerSample[2] == 8) &&
                        (bitsPerSample[3] == 8);
    }

    private boolean isRgb16() {
        return ((samplesPerPixel == 3) &&
                (bitsPerSample[0] == 16) &&
                (bitsPerSample[1] == 16) &&
                (bitsPerSample[2] == 16));
    }

    private boolean isCmyk16() {
        return ((samplesPerPixel == 4) &&
                (bitsPerSample[0] == 16) &&
                (bitsPerSample[1] == 16) &&
                (bitsPerSample[2] == 16) &&
                (bitsPerSample[3] == 16));
    }

    private boolean isPackable() {
        return ((samplesPerPixel == 3) || (samplesPerPixel == 4)) &&
                ((bitsPerPixel == 8) || (bitsPerPixel == 16));
    }

    private boolean isByteAligned() {
        return ((bitsPerSample[0] % 8) == 0);
    }

    /**
     * Widths up to 8 are stored as bytes, so a 4-bit sample is promoted to 8 bits before the model
     * is built. A 16-bit sample takes the fixed BufferedImage type instead.
     */
    private ImageTypeSpecifier createGrayscaleSpecifier() {
        if (bitsPerSample[0] == 16) {
            return ImageTypeSpecifier.createFromBufferedImageType(
                    BufferedImage.TYPE_4BYTE_ABGR);
        } else {

            boolean isSigned = (sampleFormat[0] == 2);
            int dataType;
            if (bitsPerSample[0] <= 8) {
                dataType = DataBuffer.TYPE_BYTE;
            } else {
                dataType = (sampleFormat[0] == 2) ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
            }
            int bits = bitsPerSample[0];
            if (bits == 4) {
                bits = 8;
            }
            return ImageTypeSpecifier.createGrayscale(bits,
                    dataType, isSigned);
        }
    }

    /**
     * mapSize sizes the lookup arrays from the widened width, while bpc counts the entries
     * actually copied. For width 7 that means 256-entry arrays with only the first 128 filled.
     */
    private ImageTypeSpecifier createIndexedSpecifier() {
        int bps = (bitsPerSample[0] == 7) ? 8 : bitsPerSample[0];
        int mapSize = 1 << bps;

        byte[] r = new byte[mapSize];
        byte[] g = new byte[mapSize];
        byte[] b = new byte[mapSize];
        byte[] a = null;

        int bpc = 1 << bitsPerSample[0];
        // The map must hold three planes of bpc entries each, e.g. 768 values for 8-bit indices; a
        // shorter map raises IllegalArgumentException.
        if (colorMap.length < 3 * bpc) {
            throw new IllegalArgumentException("colorMap length = " + colorMap.length);
        }

        // Entries wider than 8 bits are reduced to their high byte
        boolean isAlphaPresent = false;
        // A single entry above 255 anywhere in the map switches every entry to its high byte, e.g.
        // 0xFF00 becomes 0xFF. Otherwise each entry is cast to its low byte.
        for (int i = 0; i < colorMap.length; i++) {
            int entry = (colorMap[i]) & 0xffff;
            if (entry > 255) {
                isAlphaPresent = true;
                break;
            }
        }

        for (int i = 0; i < bpc; i++) {
            if (isAlphaPresent) {
                r[i] = (byte) (((colorMap[i]) & 0xffff) >> 8 & 0xff);
                g[i] = (byte) (((colorMap[bpc + i]) & 0xffff) >> 8 & 0xff);
                b[i] = (byte) (((colorMap[2 * bpc + i]) & 0xffff) >> 8 & 0xff);
            } else {
                r[i] = (byte) colorMap[i];
                g[i] = (byte) colorMap[bpc + i];
                b[i] = (byte) colorMap[2 * bpc + i];
            }
        }

        // Alpha stays null, so the palette is opaque. Indices wider than 8 bits are held as
        // unsigned shorts.
        return ImageTypeSpecifier.createIndexed(
                r, g, b, a, bps,

                bitsPerSample[0] <= 8 ?
                        DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    /**
     * Chosen for two 8-bit samples; the second sample counts as alpha only for the associated
     * extra-sample value.
     */
    private ImageTypeSpecifier createGray8Specifier() {
        boolean hasAlpha = false;
        if (extraSamples != null) {
            if (extraSamples[0] == EXTRA_SAMPLE_ASSOCIATED) {
                hasAlpha = true;
            }
        }
        return ImageTypeSpecifier.createGrayscale(
                8, DataBuffer.TYPE_BYTE, false, hasAlpha);
    }

    /**
     * Format 2 selects signed shorts and the signed flag follows it, so unsigned data keeps the 0
     * to 65535 range.
     */
    private ImageTypeSpecifier createGray16Specifier() {

        int dataType = (sampleFormat[0] == 2) ?
                DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = false;
        if (extraSamples != null) {
            if (extraSamples[0] == EXTRA_SAMPLE_ASSOCIATED) {
                hasAlpha = true;
            }
        }
        return ImageTypeSpecifier.createGrayscale(16, dataType,
                dataType == DataBuffer.TYPE_SHORT,
                hasAlpha);
    }

    private ImageTypeSpecifier createBgrSpecifier() {
        return ImageTypeSpecifier.createFromBufferedImageType(
                BufferedImage.TYPE_3BYTE_BGR);
    }

    /**
     * When color management is on and the photometric value is the separated one, samples are
     * converted from the bundled RSWOP profile to sRGB. Otherwise they are read as 4-byte ABGR.
     */
    private ImageTypeSpecifier createAbgrSpecifier() {
        if (ColorTables.isColorManagementEnabled() && (photometric == TIFF_PHOTOMETRIC_SEPARATED)) {
            return SpecifierFactory.createCmykSpecifier(
                    IccProfiles.createRswopProfile().toStream(),
                    IccProfiles.createSrgbProfile().toStream());
        }

        return ImageTypeSpecifier.createFromBufferedImageType(
                BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createBilevelSpecifier() {
        return SpecifierFactory.createRgb16Specifier(1);
    }

    /**
     * Four 16-bit samples use the premultiplied variant only for the associated extra-sample
     * value.
     */
    private ImageTypeSpecifier createAlphaSpecifier() {
        boolean hasAlpha = false;
        if (extraSamples != null) {
            if (extraSamples[0] == EXTRA_SAMPLE_ASSOCIATED) {
                hasAlpha = true;
            }
        }
        return hasAlpha ? SpecifierFactory.createRgba16PremultipliedSpecifier() : SpecifierFactory.createRgba16Specifier();
    }

    /**
     * Masks come from getBitMask, so {5, 6, 5} yields 0xF800, 0x07E0 and 0x001F. An 8-bit total is
     * stored in a byte, a 16-bit total in an unsigned short.
     */
    private ImageTypeSpecifier createPackedSpecifier() {
        int redMask = getBitMask(bitsPerSample, 0);
        int greenMask = getBitMask(bitsPerSample, 1);
        int blueMask = getBitMask(bitsPerSample, 2);
        int alphaMask = (samplesPerPixel == 4) ?
                getBitMask(bitsPerSample, 3) : 0;

        int bits = (bitsPerPixel == 8) ?
                DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = false;
        if (extraSamples != null) {
            if (extraSamples[0] == EXTRA_SAMPLE_ASSOCIATED) {
                hasAlpha = true;
            }
        }
        return ImageTypeSpecifier.createPacked(
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                redMask, greenMask, blueMask,
                alphaMask, bits, hasAlpha);
    }

    private ImageTypeSpecifier createUniformSpecifier() {
        boolean isUniform = true;
        // Every width must equal the one before it; a single mismatch makes the method return
        // null.
        for (int i = 1; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != bitsPerSample[i - 1]) {
                isUniform = false;
                break;
            }
        }
        if (isUniform) {
            int dataType = -1;
            boolean isValid = false;

            switch (bitsPerSample[0]) {
                case 8:
                    // 8- and 16-bit floating-point samples have no storage type here and leave
                    // isValid false, as do widths such as 24. A 32-bit width becomes float for
                    // format 3 and int otherwise.
                    if (sampleFormat[0] != 3) {
                        dataType = DataBuffer.TYPE_BYTE;
                        isValid = true;
                    }
                    break;

                case 16:
                    if (sampleFormat[0] != 3) {
                        dataType = (sampleFormat[0] == 2) ?
                                DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                        isValid = true;
                    }
                    break;

                case 32:
                    dataType = (sampleFormat[0] == 3) ?
                            DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    isValid = true;
            }

            if (isValid) {
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);
                ColorModel cm = null;

                // Int and float data with one to four samples get a real color space: gray for one
                // or two samples, sRGB for three or four. An even sample count means the last
                // sample is alpha.
                if (samplesPerPixel >= 1 &&
                        samplesPerPixel <= 4 &&
                        (dataType == DataBuffer.TYPE_INT ||
                                dataType == DataBuffer.TYPE_FLOAT)) {
                    ColorSpace cs = (samplesPerPixel <= 2) ?
                            ColorSpace.getInstance(ColorSpace.CS_GRAY) :
                            ColorSpace.getInstance(ColorSpace.CS_sRGB);

                    boolean hasAlpha = (samplesPerPixel % 2 == 0);

                    boolean premultiplied = false;
                    if (hasAlpha && extraSamples != null) {
                        if (extraSamples[0] == EXTRA_SAMPLE_ASSOCIATED) {
                            premultiplied = true;
                        }
                    }

                    cm = createColorModel(cs, samplesPerPixel,
                            dataType,
                            hasAlpha, premultiplied);
                } else {
                    // Byte and short data, and float or int data with more than four samples, use
                    // a generic color space with every band treated as color.
                    cm = createColorModel(new GenericColorSpace(samplesPerPixel),
                            samplesPerPixel, dataType,
                            false, false);
                }

                return new ImageTypeSpecifier(cm, sm);
            }
        }

        return null;
    }

    // Mask of the bits of the given sample within a packed pixel
    private int getBitMask(int[] bitsPerSample, int index) {
        // Starts from a mask as wide as the sample and shifts it past all later samples, so sample
        // 0 ends up in the highest bits. For {5, 6, 5} at index 1 this gives 63 shifted by 5,
        // which is 0x07E0.
        int result = (1 << bitsPerSample[index]) - 1;
        for (int k = index + 1; k < bitsPerSample.length; k++) {
            result <<= bitsPerSample[k];
        }
        return result;
    }

    private SampleModel createSampleModel(int dataType, int samplesPerPixel) {
        int[] bandOffsets = new int[samplesPerPixel];
        for (int i = 0; i < samplesPerPixel; i++) {
            bandOffsets[i] = i;
        }
        // A one-pixel model with band i at offset i and pixel and scanline strides equal to the
        // sample count. Only its layout matters, since ImageTypeSpecifier derives full-size models
        // from it.
        return new PixelInterleavedSampleModel(dataType,
                1, 1,
                samplesPerPixel,
                samplesPerPixel,
                bandOffsets);
    }

    private ColorModel createColorModel(ColorSpace cs,
                                        int numBands,
                                        int dataType,
                                        boolean hasAlpha,
                                        boolean premultiplied) {
        ColorModel res = null;
        int transparency = Transparency.OPAQUE;

        if (hasAlpha) {
            transparency = Transparency.TRANSLUCENT;
        }

        // Float and double models take their component sizes from the data type, so no bits array
        // is passed.
        if (dataType == DataBuffer.TYPE_FLOAT ||
                dataType == DataBuffer.TYPE_DOUBLE) {

            res = new ComponentColorModel(cs, hasAlpha, premultiplied,
                    transparency, dataType);
        } else {
            int[] bits = new int[numBands];
            int value;

            // Every band gets the full width of its storage type, e.g. 16 bits each for short
            // data; any other type raises IllegalArgumentException.
            if (dataType == DataBuffer.TYPE_BYTE) {
                value = 8;
            } else if ((dataType == DataBuffer.TYPE_SHORT) ||
                    (dataType == DataBuffer.TYPE_USHORT)) {
                value = 16;
            } else if (dataType == DataBuffer.TYPE_INT) {
                value = 32;
            } else {
                throw new IllegalArgumentException("dataType = " + dataType);
            }

            for (int b = 0; b < numBands; b++) {
                bits[b] = value;
            }

            res = new ComponentColorModel(cs, bits, hasAlpha, premultiplied,
                    transparency, dataType);
        }
        return res;
    }

    /**
     * Maps a width to the smallest storage type: up to 8 gives bytes, 9 to 16 gives shorts (signed
     * or unsigned), and anything wider gives ints. For example, 12 bits unsigned gives
     * TYPE_USHORT.
     */
    private int getDataType(int depth, boolean isSigned) {
        int bits;

        if (depth <= 8) {
            bits = DataBuffer.TYPE_BYTE;
        } else if (depth <= 16) {
            bits = isSigned ?
                    DataBuffer.TYPE_SHORT :
                    DataBuffer.TYPE_USHORT;
        } else {
            bits = DataBuffer.TYPE_INT;
        }

        return bits;
    }
}
