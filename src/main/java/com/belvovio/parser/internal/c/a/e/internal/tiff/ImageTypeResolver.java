/*
 * Maps one TIFF directory's tags (photometric, samples per pixel, per-sample bit depths, sample
 * formats, the extra-sample value and the colour map) to a javax.imageio ImageTypeSpecifier that
 * describes the decoded pixels. The constructor copies those values and sums the bit depths once.
 * resolve() then tries fixed layouts in a set order: gray, indexed, gray plus alpha, RGB, RGBA and
 * packed. After those it tries a uniform-depth builder for byte-aligned samples, then general
 * fallbacks, and returns null when nothing fits. The private builders share only the copied fields
 * and the mask, sample-model, colour-model and data-type helpers.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff;

import com.belvovio.parser.internal.mapi.internal.adapters.StreamAdapter;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.mapi.internal.imagetypes.ImageTypeFactory;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;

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
 * Class representing image type resolver
 * resolves image type by tiff options
 */
public class ImageTypeResolver {
    /**
     * Photometric interpretation value; it is only compared with 5, in createRgba8Specifier, where
     * it selects a CMYK type.
     */
    private final int photometric;
    private final int planarConfiguration;
    private final int samplesPerPixel;
    /**
     * One bit depth per sample; most checks index it directly, so it is expected to hold at least
     * samplesPerPixel entries.
     */
    private final int[] bitsPerSample;
    /**
     * Only element 0 is read: 2 is treated as signed integers and 3 as floating point throughout.
     */
    private final int[] sampleFormats;
    /**
     * Holds exactly one value, the directory's extra-sample tag; a value of 1 marks alpha as
     * premultiplied in every builder that has alpha.
     */
    private final int[] extraSamples;
    /**
     * Null means no palette; a non-null map sends single-sample images to the indexed builder and
     * keeps them out of the generic fallbacks.
     */
    private final int[] colorMap;
    /**
     * Sum of all bit depths, e.g. {5, 6, 5} gives 16 and {8, 8, 8} gives 24; the packed test and
     * the packed data type both use it.
     */
    private int bitsPerPixel;

    public ImageTypeResolver(TiffDirectory tiffDirectory) {
        photometric = tiffDirectory.getPhotometric();
        planarConfiguration = tiffDirectory.getPlanarConfiguration();
        samplesPerPixel = tiffDirectory.getSamplesPerPixel();
        bitsPerSample = tiffDirectory.getBitsPerSample();
        sampleFormats = tiffDirectory.getSampleFormats();
        // Wrapped so the builders can test extraSamples[0] the same way they would test a full
        // array.
        extraSamples = new int[]{tiffDirectory.getExtraSample()};
        colorMap = tiffDirectory.getColorMap();

        bitsPerPixel = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerPixel += bitsPerSample[i];
        }
    }

    /**
     * Returns the first matching specifier, so check order matters: a three-sample 8-bit image is
     * also byte aligned but must take the fixed RGB layout first. Returns null for combinations no
     * branch handles, such as a colour map with a depth of 3, or floating-point samples whose
     * depth is not 32.
     */
    public ImageTypeSpecifier resolve() {
        // Byte alignment
        boolean byteAligned = isByteAligned();

        // Standard types
        if (isGrayscale()) {
            return createGrayscaleSpecifier();
        } else if (isIndexed()) {
            return createIndexedSpecifier();
        } else if (isGray8()) {
            return createGray8Specifier();
        } else if (isGray16()) {
            return createGray16Specifier();
        } else if (isRgb8()) {
            return createRgb8Specifier();
        } else if (isRgba8()) {
            return createRgba8Specifier();
        } else if (isRgb16()) {
            return createRgb16Specifier();
        } else if (isRgba16()) {
            return createRgba16Specifier();
        } else if (isPacked()) {
            return createPackedSpecifier();
        } else if (byteAligned) {
            // Try to construct image type for any byte-aligned case
            // not suitable for bitonal images
            ImageTypeSpecifier its = createUniformSpecifier();
            // A null result falls through to the special cases below instead of returning.
            if (its != null) {
                return its;
            }
        }

        // Handle remaining special cases
        if (colorMap == null && sampleFormats[0] != 3) {

            // Determine data type
            int maxBits = 0;
            // The widest sample picks the data type, e.g. {4, 12} gives 12 and therefore a 16-bit
            // buffer.
            for (int i = 0; i < bitsPerSample.length; i++) {
                if (bitsPerSample[i] > maxBits) {
                    maxBits = bitsPerSample[i];
                }
            }
            boolean isSigned = sampleFormats[0] == 2;

            if (samplesPerPixel == 1) {
                // Grayscale
                return ImageTypeSpecifier.createGrayscale(maxBits, getDataType(maxBits, isSigned), isSigned);
            } else if (samplesPerPixel == 2) {
                // Gray + alpha
                boolean isAlphaPremultiplied = false;
                if (extraSamples != null && extraSamples[0] == 1) {
                    isAlphaPremultiplied = true;
                }
                return ImageTypeSpecifier.createGrayscale(maxBits,
                        getDataType(maxBits, isSigned),
                        false,
                        isAlphaPremultiplied);
            } else if (samplesPerPixel == 3 || samplesPerPixel == 4) {
                // Check for packed specifier
                if (bitsPerPixel <= 32 && !isSigned) {
                    // Masks place the first sample in the highest bits, so red sits above green,
                    // blue and alpha.
                    int redMask = computeMask(bitsPerSample, 0);
                    int greenMask = computeMask(bitsPerSample, 1);
                    int blueMask = computeMask(bitsPerSample, 2);
                    int alphaMask = samplesPerPixel == 4 ?
                            computeMask(bitsPerSample, 3) : 0;
                    int dataType =
                            getDataType(bitsPerPixel, false);

                    boolean isAlphaPremultiplied = false;
                    if (extraSamples != null && extraSamples[0] == 1) {
                        isAlphaPremultiplied = true;
                    }
                    return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            redMask,
                            greenMask,
                            blueMask,
                            alphaMask,
                            dataType,
                            isAlphaPremultiplied);
                } else {
                    // Band interleaved
                    if (samplesPerPixel == 3) {
                        // RGB
                        int[] bandOffsets = {0, 1, 2};
                        int dataType =
                                getDataType(maxBits,
                                        isSigned);
                        return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                bandOffsets,
                                dataType,
                                false,
                                false);
                    } else if (samplesPerPixel == 4) {
                        // RGBA
                        int[] bandOffsets = {0, 1, 2, 3};
                        int dataType =
                                getDataType(maxBits,
                                        isSigned);
                        boolean isAlphaPremultiplied = false;
                        if (extraSamples != null && extraSamples[0] == 1) {
                            isAlphaPremultiplied = true;
                        }
                        return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                bandOffsets,
                                dataType,
                                true,
                                isAlphaPremultiplied);
                    }
                }
            } else {
                // Any other number of samples: generic colour space
                int dataType = getDataType(maxBits, isSigned);
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);
                ColorModel cm = createColorModel(new GenericColorSpace(samplesPerPixel),
                        samplesPerPixel,
                        dataType,
                        false,
                        false);
                return new ImageTypeSpecifier(cm, sm);
            }
        }
        // Reached when a colour map is present, or the first sample format is 3, and no earlier
        // branch returned.
        return null;
    }

    /**
     * Unpaletted single sample at a standard depth of 1, 2, 4, 8 or 16 bits.
     */
    private boolean isGrayscale() {
        // single sample && standard bits && no colormap
        return samplesPerPixel == 1 &&
                (bitsPerSample[0] == 1 ||
                        bitsPerSample[0] == 2 ||
                        bitsPerSample[0] == 4 ||
                        bitsPerSample[0] == 8 ||
                        bitsPerSample[0] == 16) &&
                colorMap == null;
    }

    /**
     * Same depths as isGrayscale but with a palette, so at most one of the two holds for a given
     * directory.
     */
    private boolean isIndexed() {
        // single sample && standard bits && colormap
        return samplesPerPixel == 1 &&
                (bitsPerSample[0] == 1 ||
                        bitsPerSample[0] == 2 ||
                        bitsPerSample[0] == 4 ||
                        bitsPerSample[0] == 8 ||
                        bitsPerSample[0] == 16) &&
                colorMap != null;
    }

    /**
     * Two 8-bit samples, which createGray8Specifier reads as gray plus alpha.
     */
    private boolean isGray8() {
        // 8 BPP gray + alpha
        return samplesPerPixel == 2 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8;
    }

    private boolean isGray16() {
        // 16 BPP gray + alpha
        return samplesPerPixel == 2 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16;
    }

    private boolean isRgb8() {
        // 8 BPP RGB
        return samplesPerPixel == 3 &&
                bitsPerSample[0] == 8 &&
                bitsPerSample[1] == 8 &&
                bitsPerSample[2] == 8;
    }

    private boolean isRgba8() {
        // 8 BPP RGBA
        return samplesPerPixel == 4 &&
                bitsPerSample[0] == 8 &&
                bitsPerSample[1] == 8 &&
                bitsPerSample[2] == 8 &&
                bitsPerSample[3] == 8;
    }

    private boolean isRgb16() {
        // 16 BPP RGB
        return samplesPerPixel == 3 &&
                bitsPerSample[0] == 16 &&
                bitsPerSample[1] == 16 &&
                bitsPerSample[2] == 16;
    }

    private boolean isRgba16() {
        // 16 BPP RGBA
        return samplesPerPixel == 4 &&
                bitsPerSample[0] == 16 &&
                bitsPerSample[1] == 16 &&
                bitsPerSample[2] == 16 &&
                bitsPerSample[3] == 16;
    }

    /**
     * Three or four samples whose depths total exactly 8 or 16 bits, so each pixel fits in one
     * byte or one short.
     */
    private boolean isPacked() {
        // Packed RGB or RGBA
        return (samplesPerPixel == 3 ||
                samplesPerPixel == 4) &&
                (bitsPerPixel == 8 ||
                        bitsPerPixel == 16);
    }

    /**
     * Tests only the first sample; a {8, 8, 8} layout qualifies, a {4, 4, 4} one does not.
     */
    private boolean isByteAligned() {
        return bitsPerSample[0] % 8 == 0;
    }

    private ImageTypeSpecifier createGrayscaleSpecifier() {
        // single channel
        if (bitsPerSample[0] == 16) {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        } else {
            boolean isSigned = sampleFormats[0] == 2;

            int dataType;
            // Depths 1, 2, 4 and 8 all use byte storage; createGrayscale packs the 1-, 2- and
            // 4-bit cases several pixels per byte.
            if (bitsPerSample[0] <= 8) {
                dataType = DataBuffer.TYPE_BYTE;
            } else {
                dataType = sampleFormats[0] == 2 ?
                        DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
            }

            return ImageTypeSpecifier.createGrayscale(bitsPerSample[0], dataType, isSigned);
        }
    }

    /**
     * Builds a palette of 2^depth entries, e.g. 256 for 8-bit samples. The colour map is laid out
     * as all red values, then all green, then all blue. Entries past the end of the map stay
     * black, and no alpha table is given.
     */
    private ImageTypeSpecifier createIndexedSpecifier() {
        // palette built from the colour map: red, green and blue tables
        int mapSize = 1 << bitsPerSample[0];
        byte[] r = new byte[mapSize];
        byte[] g = new byte[mapSize];
        byte[] b = new byte[mapSize];
        byte[] a = null;

        // If any value exceeds 255, the map is treated as 16-bit and each colour keeps its high
        // byte, e.g. 0xFF00 becomes 0xFF and 0x8080 becomes 0x80; otherwise values are cast to
        // bytes directly.
        boolean is16Bits = false;
        for (int i = 0; i < colorMap.length; i++) {
            if ((colorMap[i] & 0xffff) > 255) {
                is16Bits = true;
                break;
            }
        }

        // number of entries per table actually present in the colour map
        int entries = Math.min(mapSize, colorMap.length / 3);
        for (int i = 0; i < entries; i++) {
            if (is16Bits) {
                r[i] = (byte) (((colorMap[i] & 0xFFFF) >> 8) & 0xFF);
                g[i] = (byte) (((colorMap[i + entries] & 0xFFFF) >> 8) & 0xFF);
                b[i] = (byte) (((colorMap[i + 2 * entries] & 0xFFFF) >> 8) & 0xFF);
            } else {
                r[i] = (byte) colorMap[i];
                g[i] = (byte) colorMap[i + entries];
                b[i] = (byte) colorMap[i + 2 * entries];
            }
        }

        // 16-bit palettes need unsigned short indices; all smaller depths index through bytes.
        final int type = bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        return ImageTypeSpecifier.createIndexed(r, g, b, a, bitsPerSample[0], type);
    }

    /**
     * The sample format is not consulted here, so both samples are always unsigned bytes.
     */
    private ImageTypeSpecifier createGray8Specifier() {
        // 8-bit gray + alpha
        int dataType = DataBuffer.TYPE_BYTE;
        boolean isAlphaPremultiplied = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            isAlphaPremultiplied = true;
        }

        return ImageTypeSpecifier.createGrayscale(8, dataType, false, isAlphaPremultiplied);
    }

    /**
     * Format 2 gives signed 16-bit samples; the signed flag passed on follows the chosen data
     * type.
     */
    private ImageTypeSpecifier createGray16Specifier() {
        // 16-bit gray + alpha
        int dataType = sampleFormats[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        boolean isAlphaPremultiplied = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            isAlphaPremultiplied = true;
        }

        return ImageTypeSpecifier.createGrayscale(16, dataType, dataType == DataBuffer.TYPE_SHORT, isAlphaPremultiplied);
    }

    private ImageTypeSpecifier createRgb8Specifier() {
        // 8-bit RGB (sRGB)
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    /**
     * Four 8-bit samples are normally ABGR bytes. When StreamAdapter reports support and
     * photometric is 5, they are treated as CMYK using the two IccProfiles profiles.
     * TiffImageReader applies the same test when it copies CMYK bytes.
     */
    private ImageTypeSpecifier createRgba8Specifier() {
        // 8-bit RGBA (sRGB)
        if (StreamAdapter.isSupported() && photometric == 5) {
            return ImageTypeFactory.createCmyk(
                    IccProfiles.createSwopProfile(),
                    IccProfiles.createDefaultCmykProfile());
        } else {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        }
    }

    private ImageTypeSpecifier createRgb16Specifier() {
        // 16-bit RGB
        return ImageTypeFactory.createRgb16();
    }

    /**
     * Picks the premultiplied or the straight 16-bit RGBA type from ImageTypeFactory according to
     * the extra-sample value.
     */
    private ImageTypeSpecifier createRgba16Specifier() {
        // 16-bit RGBA
        boolean alphaPremultiplied = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            alphaPremultiplied = true;
        }

        return alphaPremultiplied ?
                ImageTypeFactory.createRgba16Premultiplied() :
                ImageTypeFactory.createRgba16();
    }

    /**
     * Packs all samples into one byte or one short; e.g. {5, 6, 5} gives red 0xF800, green 0x07E0,
     * blue 0x001F, no alpha, and TYPE_USHORT storage.
     */
    private ImageTypeSpecifier createPackedSpecifier() {
        // Packed RGB/SRGBA
        int redMask = computeMask(bitsPerSample, 0);
        int greenMask = computeMask(bitsPerSample, 1);
        int blueMask = computeMask(bitsPerSample, 2);
        int alphaMask = samplesPerPixel == 4 ?
                computeMask(bitsPerSample, 3) : 0;
        int dataType = bitsPerPixel == 8 ?
                DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        boolean isPreAlphaPremultiplied = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            isPreAlphaPremultiplied = true;
        }

        return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                redMask,
                greenMask,
                blueMask,
                alphaMask,
                dataType,
                isPreAlphaPremultiplied);
    }

    /**
     * Builds a specifier for any count of equally deep samples at 8, 16 or 32 bits. Returns null
     * for mixed depths, other depths, or float formats at 8 or 16 bits.
     */
    private ImageTypeSpecifier createUniformSpecifier() {
        // Check that all samples have the same bit depth
        boolean uniform = true;
        final int length = bitsPerSample.length;
        for (int i = 1; i < length; i++) {
            if (bitsPerSample[i] != bitsPerSample[i - 1]) {
                uniform = false;
                break;
            }
        }

        if (uniform) {
            int dataType = -1;
            boolean isValid = true;
            switch (bitsPerSample[0]) {
                case 8:
                    if (sampleFormats[0] != 3) {
                        dataType = DataBuffer.TYPE_BYTE;
                    } else {
                        isValid = false;
                    }

                    break;
                case 16:
                    if (sampleFormats[0] != 3) {
                        dataType = sampleFormats[0] == 2 ?
                                DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                    } else {
                        isValid = false;
                    }

                    break;
                // 32-bit samples become float with format 3 and int otherwise, whether signed or
                // not.
                case 32:
                    dataType = sampleFormats[0] == 3 ?
                            DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;

                    break;
                default:
                    isValid = false;
            }

            if (isValid) {
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);
                ColorModel cm;
                // Int and float data with one to four samples get a standard space: gray for one
                // or two, sRGB for three or four. Alpha is added whenever the count is even, e.g.
                // two float samples become gray plus alpha.
                if (samplesPerPixel >= 1 &&
                        samplesPerPixel <= 4 &&
                        (dataType == DataBuffer.TYPE_INT ||
                                dataType == DataBuffer.TYPE_FLOAT)) {
                    ColorSpace colorSpace;
                    if (samplesPerPixel <= 2) {
                        colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
                    } else {
                        colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    }
                    boolean hasAlpha = (samplesPerPixel % 2 == 0);
                    boolean isAlphaPre = false;
                    if (hasAlpha &&
                            extraSamples != null &&
                            extraSamples[0] == 1) {
                        isAlphaPre = true;
                    }

                    cm = createColorModel(colorSpace,
                            samplesPerPixel,
                            dataType,
                            hasAlpha,
                            isAlphaPre);
                } else {
                    // Remaining cases, e.g. five 8-bit samples, get the generic space without
                    // alpha.
                    cm = createColorModel(new GenericColorSpace(samplesPerPixel),
                            samplesPerPixel,
                            dataType,
                            false,
                            false);
                }
                return new ImageTypeSpecifier(cm, sm);
            }
        }

        return null;
    }

    /**
     * Mask for sample end, shifted left past the widths of all later samples; e.g. bits {5, 6, 5}
     * with end 1 give (1 << 6) - 1 = 63, shifted by 5 to 0x07E0.
     */
    private int computeMask(int[] bits, int end) {
        int mask = (1 << bits[end]) - 1;
        for (int i = end + 1; i < bits.length; i++) {
            mask <<= bits[i];
        }

        return mask;
    }

    /**
     * Describes one pixel as a 1x1 raster whose pixel and scanline strides equal the band count,
     * with band offsets 0, 1, 2 and so on, so samples sit side by side.
     */
    private SampleModel createSampleModel(int dataType, int bands) {
        int[] bandOffsets = new int[bands];
        for (int i = 0; i < bands; i++) {
            bandOffsets[i] = i;
        }
        return new PixelInterleavedSampleModel(dataType, 1, 1, bands, bands, bandOffsets);
    }

    /**
     * Translucent when alpha is present, otherwise opaque. Float and double take their bit sizes
     * from the data type; byte, short, ushort and int get 8, 16 or 32 bits per band. Any other
     * type throws IllegalArgumentException.
     */
    private ColorModel createColorModel(ColorSpace colorSpace,
                                        int bands,
                                        int dataType,
                                        boolean hasAlpha,
                                        boolean isAlphaPremultiplied) {
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;

        if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE) {
            return new ComponentColorModel(colorSpace,
                    hasAlpha,
                    isAlphaPremultiplied,
                    transparency,
                    dataType);
        } else {
            int[] bits = new int[bands];
            int bitsPerSample;
            if (dataType == DataBuffer.TYPE_BYTE) {
                bitsPerSample = 8;
            } else {
                if (dataType == DataBuffer.TYPE_SHORT ||
                        dataType == DataBuffer.TYPE_USHORT) {
                    bitsPerSample = 16;
                } else {
                    if (dataType == DataBuffer.TYPE_INT) {
                        bitsPerSample = 32;
                    } else {
                        throw new IllegalArgumentException("dataType = " + dataType);
                    }
                }
            }
            for (int i = 0; i < bands; i++) {
                bits[i] = bitsPerSample;
            }

            return new ComponentColorModel(colorSpace,
                    bits,
                    hasAlpha,
                    isAlphaPremultiplied,
                    transparency,
                    dataType);
        }
    }

    /**
     * Smallest buffer type for a depth: up to 8 bits gives bytes, up to 16 gives signed or
     * unsigned shorts by the flag, and wider gives int. E.g. 12 unsigned gives TYPE_USHORT and 24
     * gives TYPE_INT.
     */
    private int getDataType(int bitsPerSample, boolean type) {
        if (bitsPerSample <= 8) {
            return DataBuffer.TYPE_BYTE;
        } else {
            if (bitsPerSample <= 16) {
                return type ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
            } else {
                return DataBuffer.TYPE_INT;
            }
        }
    }
}
