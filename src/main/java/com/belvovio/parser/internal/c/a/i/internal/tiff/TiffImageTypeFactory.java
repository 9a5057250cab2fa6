/*
 * Chooses a javax.imageio ImageTypeSpecifier for one TIFF frame from its photometric value,
 * samples per pixel, bits per sample, sample format, extra samples and color map. The constructor
 * copies these from TiffOptions2 and sums the bit counts. createSpecifier tests a fixed sequence
 * of layouts and takes the first match; otherwise it falls back to generic grayscale, packed,
 * interleaved or multi-band types sized by the largest sample depth. Helpers compute bit masks for
 * packed pixels, the DataBuffer type for a depth, and a 1x1 interleaved sample model with a
 * matching component color model. Null is returned when no layout fits.
 */
package com.belvovio.parser.internal.c.a.i.internal.tiff;

import com.belvovio.parser.internal.bundled.vendor.imaging.internal.imageio.ImageIOHelper;
import com.belvovio.parser.internal.bundled.vendor.imaging.internal.imagetypes.ImageTypeFactory;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorMasks;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class TiffImageTypeFactory
{
    private final int photometric;
    private final int compression;
    private final int samplesPerPixel;
    private final int[] bitsPerSample;
    private final int[] sampleFormat;
    /**
     * A single-element wrapper around the options' extra-samples value; a value of 1 is read
     * throughout as premultiplied alpha.
     */
    private final int[] extraSamples;
    private final int[] colorMap;
    /**
     * The sum of all bitsPerSample entries, set once in the constructor; for example, 8,8,8,8
     * gives 32.
     */
    private int totalBits;

    public TiffImageTypeFactory(TiffOptions2 options)
    {
        this.photometric = options.getPhotometric();
        this.compression = options.getCompression();
        this.samplesPerPixel = options.getSamplesPerPixel();
        this.bitsPerSample = options.getBitsPerSample();
        this.sampleFormat = options.getSampleFormat();
        this.extraSamples = new int[]{ options.getExtraSamples() };
        this.colorMap = options.getColorMap();
        this.totalBits = 0;

        // Calculate total bits per pixel
        for (int i = 0; i < this.bitsPerSample.length; i++)
        {
            this.totalBits += this.bitsPerSample[i];
        }
    }

    /**
     * The tests run in a fixed order and the first match wins, so samples 8,8,8,8 match isRgba8
     * and never reach the byte-aligned or fallback paths; reordering them changes the type a file
     * gets.
     */
    public ImageTypeSpecifier createSpecifier()
    {
        // Single-sample grayscale TIFF
        if (isBilevelGray()) return createGrayscaleSpecifier();

        // Indexed TIFF
        if (isBilevelPalette()) return createIndexedSpecifier();

        // 8-bit “GrayAlpha”
        if (isGrayAlpha8()) return createGray8Specifier();

        // 16-bit "GrayAlpha"
        if (isGrayAlpha16()) return createGray16Specifier();

        // RGB TIFF
        if (isRgb8()) return createBgr8Specifier();

        // RGBA TIFF
        if (isRgba8()) return createRgbaSpecifier();

        // RGB16 TIFF
        if (isRgb16()) return createFloatRgbSpecifier();

        // RGBA16 TIFF
        if (isRgba16()) return createFloatGraySpecifier();

        // Packed RGBA TIFF data
        if (isPackedRgb()) return createPackedSpecifier();

        // Images where the size of the first sample is an integral number of bytes
        if (isByteAligned())
        {
            // Reached when the first sample is a multiple of 8 bits. A null result, from mixed
            // depths or 8/16-bit floats, falls through to the generic code below.
            ImageTypeSpecifier result = createHomogeneousSpecifier();
            if (result != null)
            {
                return result;
            }
        }

        // Otherwise, return the base type
        if (this.colorMap != null ||
            this.sampleFormat[0] == 3)
        {
            // Palette or floating-point frames that matched none of the cases above get no type.
            return null;
        }

        // Get the maximum bit depth
        int maxDepth = 0;
        // The largest depth picks the DataBuffer type for all bands; for example, 12,12 gives 12
        // and, when unsigned, TYPE_USHORT.
        for (int i = 0; i < this.bitsPerSample.length; i++)
        {
            if (this.bitsPerSample[i] > maxDepth)
            {
                maxDepth = this.bitsPerSample[i];
            }
        }
        // Sample format 2 is treated as signed integers and 3 as floating point throughout this
        // class.
        boolean signed = this.sampleFormat[0] == 2;

        // One sample reaching this point has a depth outside 1, 2, 4, 8 and 16; for example, 12
        // bits unsigned gives grayscale over TYPE_USHORT.
        if (this.samplesPerPixel == 1)
        {
            // Just return a grayscale type with a suitable data type
            return ImageTypeSpecifier.createGrayscale(
                maxDepth,
                sampleTypeFor(maxDepth, signed),
                signed);
        }
        else if (this.samplesPerPixel == 2)
        {
            // Determine whether or not the alpha is premultiplied from the extra samples
            boolean hasAlpha = (this.extraSamples != null) &&
                (this.extraSamples[0] == 1);
            // The four-argument createGrayscale always adds an alpha band; its last argument only
            // marks that band premultiplied.
            int datatype = sampleTypeFor(maxDepth, signed);
            return ImageTypeSpecifier.createGrayscale(
                maxDepth,
                datatype,
                false,
                hasAlpha);
        }
        else if (this.samplesPerPixel == 3 || this.samplesPerPixel == 4)
        {
            // Bit-packed RGB or RGBA
            if ((this.totalBits <= 32) && (!signed))
            {
                int redMask   = bitMask(this.bitsPerSample, 0);
                int greenMask = bitMask(this.bitsPerSample, 1);
                int blueMask  = bitMask(this.bitsPerSample, 2);
                int alphaMask = this.samplesPerPixel == 4 ?
                    bitMask(this.bitsPerSample, 3): 0;
                int dataType = sampleTypeFor(this.totalBits, false);
                boolean hasAlpha = (this.extraSamples != null) &&
                    (this.extraSamples[0] == 1);
                return ImageTypeSpecifier.createPacked(
                    ColorSpace.getInstance(ColorSpace.CS_sRGB),
                    redMask,
                    greenMask,
                    blueMask,
                    alphaMask,
                    dataType,
                    hasAlpha);
            }
            else if (this.samplesPerPixel == 3)
            {
                // Unpacked RGB
                int[] bandOffsets = new int[] { 0, 1, 2 };
                // Reached for three samples totalling more than 32 bits or signed; the bands are
                // interleaved in R, G, B order with no alpha.
                int datatype = sampleTypeFor(maxDepth, signed);
                return ImageTypeSpecifier.createInterleaved(
                        ColorSpace.getInstance(ColorSpace.CS_sRGB),
                        bandOffsets,
                        datatype,
                        false,
                        false);
            }
            else if (this.samplesPerPixel == 4)
            {
                // Unpacked RGBA
                int[] bandOffsets = new int[] { 0, 1, 2, 3 };
                int datatype = sampleTypeFor(maxDepth, signed);
                boolean hasAlpha = (this.extraSamples != null) &&
                    (this.extraSamples[0] == 1);
                // Four bands always get an alpha band here; the premultiplied flag again comes
                // from the extra-samples value.
                return ImageTypeSpecifier.createInterleaved(
                    ColorSpace.getInstance(ColorSpace.CS_sRGB),
                    bandOffsets,
                    datatype,
                    true,
                    hasAlpha);
            }
        }
        else
        {
            // Any other number of samples uses a generic color space
            int dataType = sampleTypeFor(maxDepth, signed);
            // Any sample count other than 1 to 4 gets a model without alpha over a
            // BitPackedPixelWriter built for that many components.
            SampleModel sampleModel = createSampleModel(dataType, this.samplesPerPixel);
            ColorModel colorModel = createColorModel(
                new BitPackedPixelWriter(this.samplesPerPixel),
                this.samplesPerPixel,
                dataType,
                false,
                false);
            return new ImageTypeSpecifier(colorModel, sampleModel);
        }

        return null;
    }

    /**
     * Tests for a single sample of 1, 2, 4, 8 or 16 bits with no color map; isBilevelPalette
     * applies the same test with a color map.
     */
    private boolean isBilevelGray()
    {
        return this.samplesPerPixel == 1 && (
            this.bitsPerSample[0] == 1 ||
                this.bitsPerSample[0] == 2 ||
                this.bitsPerSample[0] == 4 ||
                this.bitsPerSample[0] == 8 ||
                this.bitsPerSample[0] == 16)
            && this.colorMap == null;
    }

    private boolean isBilevelPalette()
    {
        return this.samplesPerPixel == 1 && (
            this.bitsPerSample[0] == 1 ||
                this.bitsPerSample[0] == 2 ||
                this.bitsPerSample[0] == 4 ||
                this.bitsPerSample[0] == 8 ||
                this.bitsPerSample[0] == 16)
            && this.colorMap != null;
    }

    /**
     * These depth tests index bitsPerSample up to samplesPerPixel - 1, so they rely on one entry
     * per sample.
     */
    private boolean isGrayAlpha8()
    {
        return this.samplesPerPixel == 2 &&
            this.bitsPerSample[0] == 8 &&
            this.bitsPerSample[1] == 8;
    }

    private boolean isGrayAlpha16()
    {
        return samplesPerPixel == 2 &&
            this.bitsPerSample[0] == 16 &&
            this.bitsPerSample[1] == 16;
    }

    private boolean isRgb8()
    {
        return this.samplesPerPixel == 3 &&
            this.bitsPerSample[0] == 8 &&
            this.bitsPerSample[1] == 8 &&
            this.bitsPerSample[2] == 8;
    }

    private boolean isRgba8()
    {
        return this.samplesPerPixel == 4 &&
            this.bitsPerSample[0] == 8 &&
            this.bitsPerSample[1] == 8 &&
            this.bitsPerSample[2] == 8 &&
            this.bitsPerSample[3] == 8;
    }

    private boolean isRgb16()
    {
        return this.samplesPerPixel == 3 &&
            this.bitsPerSample[0] == 16 &&
            this.bitsPerSample[1] == 16 &&
            this.bitsPerSample[2] == 16;
    }

    private boolean isRgba16()
    {
        return this.samplesPerPixel == 4 &&
            this.bitsPerSample[0] == 16 &&
            this.bitsPerSample[1] == 16 &&
            this.bitsPerSample[2] == 16 &&
            this.bitsPerSample[3] == 16;
    }

    /**
     * Catches 3 or 4 samples totalling 8 or 16 bits, for example 5,6,5 or 4,4,4,4 for 16 and 3,3,2
     * for 8.
     */
    private boolean isPackedRgb()
    {
        return (this.samplesPerPixel == 3 ||
                this.samplesPerPixel == 4) &&
            (this.totalBits == 8 || this.totalBits == 16);
    }

    /**
     * Only the first sample is tested here; createHomogeneousSpecifier then checks the rest.
     */
    private boolean isByteAligned()
    {
        return this.bitsPerSample[0] % 8 == 0;
    }

    private ImageTypeSpecifier createGrayscaleSpecifier()
    {
        if (this.bitsPerSample[0] == 16)
        {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        }

        // Just return a grayscale type with a suitable data type
        boolean signed = this.sampleFormat[0] == 2;
        int datatype;
        // Depths 1, 2, 4 and 8 all use TYPE_BYTE; 16 bits was handled above.
        if (this.bitsPerSample[0] <= 8)
        {
            datatype = DataBuffer.TYPE_BYTE;
        }
        else
        {
            datatype = this.sampleFormat[0] == 2 ?
                DataBuffer.TYPE_SHORT:
                DataBuffer.TYPE_USHORT;
        }
        return ImageTypeSpecifier.createGrayscale(
            this.bitsPerSample[0],
            datatype,
            signed);
    }

    private ImageTypeSpecifier createIndexedSpecifier()
    {
        // Palette-color
        int numColors = 1 << this.bitsPerSample[0];

        // numColors is 2 raised to the sample depth, so 4 bits give 16 entries per channel. The
        // color map holds all reds, then all greens, then all blues, so it needs at least 3 *
        // numColors entries.
        byte[] reds = new byte[numColors];
        byte[] greens = new byte[numColors];
        byte[] blues = new byte[numColors];
        // No alpha table is passed, so the palette is opaque.
        byte[] alpha = null;

        boolean hasMoreThan8Bits = false;
        // A single entry above 0xff, after masking to 16 bits, switches every entry to its high
        // byte; otherwise each entry is used as an 8-bit value.
        for (int i = 0; i < this.colorMap.length; i++)
        {
            if ((this.colorMap[i] & 0xffff) > 0xff)
            {
                hasMoreThan8Bits = true;
                break;
            }
        }

        for (int i = 0; i < numColors; i++)
        {
            // For example, 0xFFFF gives 0xFF and 0x8000 gives 0x80 on the 16-bit path, while on
            // the 8-bit path 0x80 stays 0x80.
            if (hasMoreThan8Bits)
            {
                // Standard conversion of 16-bit to 8 bit
                reds[i] = (byte) (((this.colorMap[i] & 0xffff) >> 8) & 0xff);
                greens[i] = (byte) (((this.colorMap[i + numColors] & 0xffff) >> 8) & 0xff);
                blues[i] = (byte) (((this.colorMap[i + 2 * numColors] & 0xffff) >> 8) & 0xff);
            }
            else
            {
                // The byte cast keeps only the low 8 bits, which hold the whole value when no
                // entry exceeds 0xff.
                reds[i] = (byte) this.colorMap[i];
                greens[i] = (byte) this.colorMap[i + numColors];
                blues[i] = (byte) this.colorMap[i + 2 * numColors];
            }
        }

        // Only the 16-bit palette gets TYPE_USHORT, which means 65536 entries.
        int datatype = this.bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        return ImageTypeSpecifier.createIndexed(
            reds,
            greens,
            blues,
            alpha,
            this.bitsPerSample[0],
            datatype);
    }

    private ImageTypeSpecifier createGray8Specifier()
    {
        int datatype = DataBuffer.TYPE_BYTE;
        boolean hasAlpha = (this.extraSamples != null) &&
            (this.extraSamples[0] == 1);
        return ImageTypeSpecifier.createGrayscale(
            8, // one band, 8 bits
            datatype,
            false, // not signed
            hasAlpha);
    }

    private ImageTypeSpecifier createGray16Specifier()
    {
        // Sample format 2 picks signed shorts, and the signed flag passed on follows the chosen
        // type.
        int datatype = this.sampleFormat[0] == 2 ?
            DataBuffer.TYPE_SHORT:
            DataBuffer.TYPE_USHORT;
        boolean hasAlpha = (this.extraSamples != null) &&
            (this.extraSamples[0] == 1);
        return ImageTypeSpecifier.createGrayscale(
            16, // one band, 16 bits
            datatype,
            datatype == DataBuffer.TYPE_SHORT, // signed if short
            hasAlpha);
    }

    private ImageTypeSpecifier createBgr8Specifier()
    {
        // Create specifier for standard image type
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier createRgbaSpecifier()
    {
        // This matches TiffImageReader.usesPackedRgb, whose read path then writes four bytes per
        // pixel into the image created from this type.
        if (ImageIOHelper.isPackedModeEnabled() && this.photometric == 5)
        {
            return ImageTypeFactory.createFromMasks(
                    ColorMasks.primaryMask(),
                    ColorMasks.secondaryMask());
        }

        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createFloatRgbSpecifier()
    {
        return ImageTypeFactory.createRgb48();
    }

    private ImageTypeSpecifier createFloatGraySpecifier()
    {
        boolean hasAlpha = (this.extraSamples != null) &&
            (this.extraSamples[0] == 1);

        // The premultiplied flag picks between the two 64-bit factory types.
        if (hasAlpha)
        {
            return ImageTypeFactory.createRgba64Premultiplied();
        }
        else
        {
            return ImageTypeFactory.createRgba64();
        }
    }

    /**
     * Masks come from bitMask: 5,6,5 gives red 0xF800, green 0x07E0, blue 0x001F and no alpha
     * mask. A total of 8 bits uses TYPE_BYTE and 16 bits uses TYPE_USHORT.
     */
    private ImageTypeSpecifier createPackedSpecifier()
    {
        // Packed RGB or RGBA
        int redMask   = bitMask(this.bitsPerSample, 0);
        int greenMask = bitMask(this.bitsPerSample, 1);
        int blueMask  = bitMask(this.bitsPerSample, 2);
        int alphaMask = this.samplesPerPixel == 4 ?
            bitMask(this.bitsPerSample, 3) : 0;
        int datatype = this.totalBits == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        boolean hasAlpha = (this.extraSamples != null) &&
            (this.extraSamples[0] == 1);

        return ImageTypeSpecifier.createPacked(
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                redMask,
                greenMask,
                blueMask,
                alphaMask,
                datatype,
                hasAlpha);
    }

    private ImageTypeSpecifier createHomogeneousSpecifier()
    {
        boolean homogeneous = true;
        // Each sample must have the same depth as the one before it; for example, 16,16,8 fails
        // and the method returns null.
        for (int i = 1; i < this.bitsPerSample.length; i++)
        {
            if (this.bitsPerSample[i] != this.bitsPerSample[i-1])
            {
                homogeneous = false;
                break;
            }
        }

        if (homogeneous)
        {
            // Initialize a valid dataType (default is -1 which is invalid)
            int dataType = -1;
            boolean validDataType = false;
            // Depths of 8 and 16 bits accept integer formats only. A depth of 32 maps format 3 to
            // TYPE_FLOAT and any other format to TYPE_INT. Other depths, such as 24, leave
            // validDataType false.
            switch (this.bitsPerSample[0])
            {
                case 8:
                    if (this.sampleFormat[0] != 3)
                    {
                        dataType = DataBuffer.TYPE_BYTE;
                        validDataType = true;
                    }
                    break;
                case 16:
                    if (this.sampleFormat[0] != 3)
                    {
                        dataType = this.sampleFormat[0] == 2 ?
                            DataBuffer.TYPE_SHORT: DataBuffer.TYPE_USHORT;
                        validDataType = true;
                    }
                    break;
                case 32:
                    {
                        dataType = this.sampleFormat[0] == 3 ?
                            DataBuffer.TYPE_FLOAT: DataBuffer.TYPE_INT;
                        validDataType = true;
                        break;
                    }
            }

            if (validDataType)
            {
                // Create the sample model
                SampleModel sampleModel = createSampleModel(dataType, this.samplesPerPixel);
                ColorModel colorModel;

                // Based on the bit depth choose an appropriate ColorSpace and ColorModel
                if (this.samplesPerPixel >= 1 &&
                    this.samplesPerPixel <= 4 && (
                    dataType == DataBuffer.TYPE_INT || dataType == DataBuffer.TYPE_FLOAT))
                {
                    ColorSpace colorSpace = samplesPerPixel <= 2 ?
                        ColorSpace.getInstance(ColorSpace.CS_GRAY):
                        ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    boolean hasAlpha = samplesPerPixel % 2 == 0;
                    boolean alphaPreMultiplied = false;
                    if (hasAlpha)
                    {
                        // Determine whether the image has premultiplied alpha
                        alphaPreMultiplied = (extraSamples != null) &&
                            (extraSamples[0] == 1);
                    }
                    colorModel = createColorModel(
                        colorSpace,
                        samplesPerPixel,
                        dataType,
                        hasAlpha,
                        alphaPreMultiplied);
                }
                else
                {
                    // Other sample layouts use a generic color space
                    ColorSpace colorSpace = new BitPackedPixelWriter(samplesPerPixel);
                    // Byte and short data end up here as well; for example, 5 samples of 8 bits
                    // get a five-component TYPE_BYTE model with no alpha.
                    colorModel = createColorModel(
                        colorSpace,
                        samplesPerPixel,
                        dataType,
                        false,
                        false);
                }
                return new ImageTypeSpecifier(colorModel, sampleModel);
            }
        }
        return null;
    }

    /**
     * Example with 5,6,5: index 0 gives 0x1F shifted by 6 and then by 5, which is 0xF800; index 1
     * gives 0x3F << 5 = 0x07E0; and index 2 gives 0x1F, so earlier samples occupy the higher bits.
     */
    private int bitMask(int[] bitsPerSample, int i)
    {
        // The mask for a single sample is (1 << bitsPerSample) - 1;
        // it is then shifted left by the number of bits in all
        // following samples
        int mask = 0;

        mask = (1 << bitsPerSample[i]) - 1;
        i++;
        while(i < bitsPerSample.length)
        {
            mask <<= bitsPerSample[i];
            i++;
        }

        return mask;
    }

    /**
     * Builds a 1x1 pixel-interleaved model with pixel and scanline stride numBands and band
     * offsets 0 to numBands - 1. ImageTypeSpecifier pairs it with the color model as the layout
     * for destination images.
     */
    private SampleModel createSampleModel(int dataType, int numBands)
    {
        // Create a sample model for the image
        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < numBands; i++)
        {
            bandOffsets[i] = i;
        }
        return new PixelInterleavedSampleModel(dataType, 1, 1, numBands, numBands, bandOffsets);
    }

    private ColorModel createColorModel(ColorSpace colorSpace, int numBands, int dataType, boolean hasAlpha, boolean alphaPremultiplied)
    {
        // Determine the transparency of the image
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;

        // Float and double types use the constructor that derives bit sizes from the type; integer
        // types need an explicit per-band bit array.
        if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE)
        {
            // Create the color model for the image
            return new ComponentColorModel(
                colorSpace,
                hasAlpha,
                alphaPremultiplied,
                transparency,
                dataType);
        }
        else
        {
            // Determine the bits per sample from the data type
            int bitsPerSample;
            // Each band gets the full width of the buffer element: 8 for byte, 16 for short or
            // ushort and 32 for int. Any other type throws IllegalArgumentException.
            if (dataType == DataBuffer.TYPE_BYTE)
            {
                bitsPerSample = 8;
            }
            else if (dataType == DataBuffer.TYPE_USHORT || dataType == DataBuffer.TYPE_SHORT)
            {
                bitsPerSample = 16;
            }
            else if (dataType == DataBuffer.TYPE_INT)
            {
                bitsPerSample = 32;
            }
            else
            {
                throw new IllegalArgumentException("dataType = " + dataType);
            }

            // Create the bits per sample array
            int[] bitsPerSampleArray = new int[numBands];
            for (int i = 0; i < numBands; i++)
            {
                bitsPerSampleArray[i] = bitsPerSample;
            }

            // Create the color model for the image
            return new ComponentColorModel(
                colorSpace,
                bitsPerSampleArray,
                hasAlpha,
                alphaPremultiplied,
                transparency,
                dataType);
        }
    }

    /**
     * Chooses the smallest DataBuffer element that holds the depth: 1 to 8 bits gives byte, 9 to
     * 16 gives short or ushort by sign, and more gives int. For example, 12 unsigned gives
     * TYPE_USHORT and 24 gives TYPE_INT whatever the sign.
     */
    private int sampleTypeFor(int maxBitsPerSample, boolean signed)
    {
        if (maxBitsPerSample <= 8)
        {
            return DataBuffer.TYPE_BYTE;
        }
        else if (maxBitsPerSample <= 16)
        {
            return signed ? DataBuffer.TYPE_SHORT: DataBuffer.TYPE_USHORT;
        }
        else
        {
            return DataBuffer.TYPE_INT;
        }
    }
}
