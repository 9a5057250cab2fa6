/*
 * Holds YCbCr weights for the raster writers that extend it and precomputes a lookup table that
 * maps RGB byte values to luma and chroma in 16.16 fixed point. The weights default to the luma
 * coefficients 0.299, 0.587 and 0.114. They may be replaced by three values passed in or read from
 * the encoder's TIFF coefficients, and either constructor then rebuilds the table. For a pixel,
 * adding the entries for R, G and B from one group of sections gives Y, Cb or Cr scaled by 65536.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.ArgumentException;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;
import com.belvovio.parser.internal.c.a.p.internal.codecs.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters.TiffPixelLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

/// <summary>
/// Base class for YCbCr raster writers using fixed-point conversion tables.
/// </summary>
public abstract class YCbCrRasterImage extends TiffPixelLoader.RasterWriterBase
{
    public static final double lumaRed = 0.299;
    public static final double lumaGreen = 0.587;
    public static final double lumaBlue = 0.114;

    protected static final int fixedPointShift = 16;
    protected static final int lumaTableOffset = 0;
    private static final int byteShift = 8;
    /**
     * The table has nine sections of 256 entries, one per possible byte value; the offsets below
     * mark their starts, from 0 to 2048.
     */
    private static final int byteRange = 1 << byteShift;
    protected static final int greenTableOffset = byteRange;
    protected static final int blueTableOffset = byteRange << 1;
    protected static final int redChromaTableOffset = byteRange * 3;
    protected static final int greenChromaTableOffset = byteRange << 2;
    protected static final int blueChromaTableOffset = byteRange * 5;
    protected static final int negRedTableOffset = byteRange * 6;
    protected static final int negGreenTableOffset = byteRange * 7;
    protected static final int negBlueTableOffset = byteRange * 8;
    private static final int tableSize = byteRange * 9;
    private static final int chromaCenter = 128;
    private static final int fixedPointScale = 1 << fixedPointShift;

    protected int[] conversionTable;
    /**
     * Field initializers set these defaults before the constructor body runs, so a null
     * coefficient array leaves them in place.
     */
    protected double redWeight = lumaRed;
    protected double greenWeight = lumaGreen;
    protected double blueWeight = lumaBlue;

    protected YCbCrRasterImage(JpegEncoder dataGetter, int width, int height, int bytesPerRow, int bitsPerPixel, double[] yCbCrCoEfficients, MemoryManager memoryManager)
    {
        super(dataGetter, width, height, bytesPerRow, bitsPerPixel, memoryManager);
        setCoefficients(yCbCrCoEfficients);
    }

    protected YCbCrRasterImage(int width, int height, int bytesPerRow, int bitsPerPixel, JpegEncoder dataGetter, MemoryManager memoryManager)
    {
        super(dataGetter, width, height, bytesPerRow, bitsPerPixel, memoryManager);

        double[] coEfficients = null;
        LongRational[] tiffCoEfficients = dataGetter.getYCbCrCoefficients();

        // Missing TIFF coefficients stay null, which keeps the default weights.
        if (tiffCoEfficients != null)
        {
            coEfficients = new double[tiffCoEfficients.length];
            int k;
            for (k = 0; k < tiffCoEfficients.length; k++)
            {
                coEfficients[k] = tiffCoEfficients[k].getDoubleValue();
            }
        }

        setCoefficients(coEfficients);
    }

    private void setCoefficients(double[] yCbCrCoEfficients)
    {
        if (yCbCrCoEfficients != null)
        {
            // An array that is present must hold exactly three weights, for red, green and blue in
            // that order.
            if (yCbCrCoEfficients.length != 3)
            {
                throw new ArgumentException(StringUtils.format("Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.", new Object[] { yCbCrCoEfficients.length }));
            }

            this.redWeight = yCbCrCoEfficients[0];
            this.greenWeight = yCbCrCoEfficients[1];
            this.blueWeight = yCbCrCoEfficients[2];
        }

        buildConversionTable();
    }

    private void buildConversionTable()
    {
        // Cb coefficients divide by 2 - 2 * blueWeight and Cr ones by 2 - 2 * redWeight; with the
        // defaults cbRed is 0.299 / 1.772, about 0.169, while cbBlue and crRed work out to 0.5 for
        // any weight below 1.
        final double cbRed = redWeight / (2 - 2 * this.blueWeight);
        final double cbGreen = greenWeight / (2 - 2 * this.blueWeight);
        final double cbBlue = (1 - this.blueWeight) / (2 - 2 * this.blueWeight);
        final double crRed = (1 - this.redWeight) / (2 - 2 * this.redWeight);
        final double crGreen = greenWeight / (2 - 2 * this.redWeight);
        final double crBlue = this.blueWeight / (2 - 2 * this.redWeight);

        conversionTable = new int[tableSize];
        // Sections 0, 256 and 512 sum to Y; sections 1536, 1792 and 2048 sum to Cb; sections 768,
        // 1024 and 1280 sum to Cr.
        for (int i = 0; i < byteRange; i++)
        {
            conversionTable[i + lumaTableOffset] = toFixedPoint(redWeight) * i;
            conversionTable[i + greenTableOffset] = toFixedPoint(greenWeight) * i;
            conversionTable[i + blueTableOffset] = toFixedPoint(blueWeight) * i;
            conversionTable[i + negRedTableOffset] = -toFixedPoint(cbRed) * i;
            conversionTable[i + negGreenTableOffset] = -toFixedPoint(cbGreen) * i;
            // The chroma offset 128 << 16 = 8388608 is folded into one entry of each chroma sum,
            // so Cb and Cr centre on 128.
            conversionTable[i + negBlueTableOffset] = toFixedPoint(cbBlue) * i + (chromaCenter << fixedPointShift);
            conversionTable[i + redChromaTableOffset] = toFixedPoint(crRed) * i;
            conversionTable[i + greenChromaTableOffset] = -toFixedPoint(crGreen) * i;
            conversionTable[i + blueChromaTableOffset] = -toFixedPoint(crBlue) * i + (chromaCenter << fixedPointShift);
        }
    }

    private static int toFixedPoint(double value)
    {
        // Scales by 65536 and adds 0.5; for 0.299 this gives 19595.264 + 0.5 = 19595.764 before
        // rounding.
        return TypeUtils.roundToInt((value * fixedPointScale) + 0.5);
    }
}
