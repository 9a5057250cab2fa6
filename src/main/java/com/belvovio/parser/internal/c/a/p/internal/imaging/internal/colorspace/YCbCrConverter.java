package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.system.ArgumentException;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;

/**
 * Base converter between YCbCr and RGB.
 */
public abstract class YCbCrConverter extends RasterConverter {

    /**
     * Red weight.
     */
    public static final double lumaRedWeight = 0.299;

    /**
     * Green weight.
     */
    public static final double lumaGreenWeight = 0.587;

    /**
     * Blue weight.
     */
    public static final double lumaBlueWeight = 0.114;

    /**
     * Base Y offset.
     */
    protected static final int yOffset = 16;

    /**
     * Minimal offset.
     */
    protected static final int minOffset = 0;

    /**
     * Byte bits count.
     */
    private static final int byteBits = 8;

    /**
     * Table size.
     */
    private static final int tableSize = 256;

    /**
     * Red table offset in <see cref="lookupTable"/> array.
     */
    protected static final int redTableOffset = tableSize * 1;

    /**
     * Green table offset in <see cref="lookupTable"/> array.
     */
    protected static final int greenTableOffset = tableSize * 2;

    /**
     * Blue table offset in <see cref="lookupTable"/> array.
     */
    protected static final int blueTableOffset = tableSize * 3;

    /**
     * Cb table offset in <see cref="lookupTable"/> array.
     */
    protected static final int cbTableOffset = tableSize * 4;

    /**
     * Cr table offset in <see cref="lookupTable"/> array.
     */
    protected static final int crTableOffset = tableSize * 5;

    /**
     * Alpha table offset in <see cref="lookupTable"/> array.
     */
    protected static final int alphaTableOffset = tableSize * 6;

    /**
     * Lookup table size. Contains tables for YCbCr to RGB conversion.
     */
    private static final int lookupSize = tableSize * 7;

    /**
     * Chroma bias.
     */
    private static final int chromaBias = 128;

    /**
     * Fixed point scale.
     */
    private static final int fixedPointScale = 65536;

    /**
     * The red weight.
     */
    protected double weightRed = lumaRedWeight;

    /**
     * The green weight.
     */
    protected double weightGreen = lumaGreenWeight;

    /**
     * The blue weight.
     */
    protected double weightBlue = lumaBlueWeight;

    /**
     * The lookup table.
     */
    protected int[] lookupTable;

    /**
     * Initializes a new instance of the {@link YCbCrConverter} class.
     *
     * @param bitsPerPixel
     *            Bits per pixel.
     * @param width
     *            Image width.
     * @param height
     *            Image height.
     * @param clip
     *            The clipping region.
     * @param info
     *            TIFF file image information.
     */
    protected YCbCrConverter(int bitsPerPixel, int width, int height, Rectangle2 clip, TiffImageInfo info) {
        // The clip is cloned, so this converter never shares the caller's rectangle.
        super(bitsPerPixel, width, height, clip.Clone());

        // Get y cb cr coefficients in double format.
        double[] sampleMappings = null;
        // The optional sampleMappings values become the red, green and blue luma weights. When
        // they are absent, the default weights apply.
        LongRational[] lCoeff = info.sampleMappings;
        if (lCoeff != null) {
            sampleMappings = new double[lCoeff.length];
            for (int i = 0; i < lCoeff.length; i++) {
                sampleMappings[i] = lCoeff[i].getDoubleValue();
            }
        }

        setCoefficients(sampleMappings);
    }

    /**
     * Sets the coefficients.
     *
     * @param yCbCrCoefficients
     *            The y cb cr coefficients.
     */
    private void setCoefficients(double[] yCbCrCoefficients) {
        if (yCbCrCoefficients != null) {
            // Exactly three weights are accepted, one each for red, green and blue.
            if (yCbCrCoefficients.length != 3) {
                throw new ArgumentException(StringUtils.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[] { yCbCrCoefficients.length }));
            }

            weightRed = yCbCrCoefficients[0];
            weightGreen = yCbCrCoefficients[1];
            weightBlue = yCbCrCoefficients[2];
        }

        buildLookupTable();
    }

    /**
     * Builds the lookup table.
     */
    private void buildLookupTable() {
        // R to Cr coefficient = 2 - 2*weightRed
        final double crToR = 2.0 - (2.0 * weightRed);
        // G to Cb coefficient = weightBlue * (2 - 2*weightBlue) /
        // weightGreen
        final double cbToG = weightBlue * (2.0 - (2.0 * weightBlue)) / weightGreen;
        // G to Cr coefficient = weightRed * (2 - 2*weightRed) /
        // weightGreen
        final double crToG = weightRed * (2.0 - (2.0 * weightRed)) / weightGreen;
        // B to Cb coefficient = 2 - 2*weightBlue
        final double cbToB = 2.0 - (2.0 * weightBlue);

        // Seven tables of 256 entries each. Every entry is scaled by 65536 to work as 16.16 fixed
        // point.
        lookupTable = new int[lookupSize];

        for (int i = 0; i < tableSize; i++) {
            lookupTable[minOffset + i] = fixedPointScale * i;
            lookupTable[redTableOffset + i] = fixedPointScale * i;
            lookupTable[greenTableOffset + i] = fixedPointScale * i;
            // The chroma factors are centred on 128, so an input of 128 adds nothing. The entries
            // do not all match their offset names: the blue slot holds Cr-to-R, and the alpha slot
            // holds Cb-to-B.
            lookupTable[blueTableOffset + i] = toFixedPoint(crToR) * (i - (1 << (byteBits - 1)));
            lookupTable[cbTableOffset + i] = -toFixedPoint(cbToG) * (i - (1 << (byteBits - 1)));
            lookupTable[crTableOffset + i] = -toFixedPoint(crToG) * (i - (1 << (byteBits - 1)));
            lookupTable[alphaTableOffset + i] = toFixedPoint(cbToB) * (i - (1 << (byteBits - 1)));
        }
    }

    /**
     * Converts the specified value to the fixed point format with rounding.
     *
     * @param value
     *            The value to convert.
     *
     * @return Converted value.
     */
    private static int toFixedPoint(double value) {
        // Adding 0.5 before rounding biases the result up by about half a unit. For 1.402 this
        // gives 91882 rather than 91881.
        return TypeUtils.round(value * (double) fixedPointScale + 0.5);
    }
}
