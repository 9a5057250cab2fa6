/*
 * Shared base for the YCbCr-to-RGB pixel decoders. It holds three coefficients, either the
 * defaults or three values taken from the TIFF decode info, and precomputes a single int table
 * made of seven 256-entry segments. Subclasses index each segment with an 8-bit component, sum the
 * entries and shift right by 16 to get a channel. Both constructors end in applyCoefficients,
 * which validates the input and builds the table, so lookupTable is filled before any row is
 * decoded.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffRational;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.tiffinfo.TiffDecodeInfo;

public abstract class YCbCrDecoderBase extends BitPackedPixelWriter
{
	public static final double LUMA_RED = 0.299;
	public static final double LUMA_GREEN = 0.587;
	public static final double LUMA_BLUE = 0.114;
    protected static final int Y_OFFSET = 16;
    /**
     * Each segment is TABLE_SIZE (256) entries long, so for example CR_RED_TABLE_BASE is 768 and
     * TOTAL_TABLE_LENGTH is 1792.
     */
    protected static final int Y_RED_TABLE_BASE = 0;
    private static final int BITS_PER_BYTE = 8;
    private static final int TABLE_SIZE = 1 << BITS_PER_BYTE;
    protected static final int Y_GREEN_TABLE_BASE = Y_RED_TABLE_BASE + TABLE_SIZE;
    protected static final int Y_BLUE_TABLE_BASE = Y_GREEN_TABLE_BASE + TABLE_SIZE;
    protected static final int CR_RED_TABLE_BASE = Y_BLUE_TABLE_BASE + TABLE_SIZE;
    protected static final int CB_GREEN_TABLE_BASE = CR_RED_TABLE_BASE + TABLE_SIZE;
    protected static final int CR_GREEN_TABLE_BASE = CB_GREEN_TABLE_BASE + TABLE_SIZE;
    protected static final int CB_BLUE_TABLE_BASE = CR_GREEN_TABLE_BASE + TABLE_SIZE;
    private static final int TOTAL_TABLE_LENGTH = CB_BLUE_TABLE_BASE + TABLE_SIZE;
    private static final int CHROMA_CENTER = 128;
    /**
     * 65536 gives fixed-point values with 16 fractional bits.
     */
    private static final int FIXED_POINT_SCALE = 1 << 16;

    /**
     * Defaults used when no coefficients are supplied; applyCoefficients replaces them only for a
     * non-null array.
     */
    protected double redCoefficient = LUMA_RED;
    protected double greenCoefficient = LUMA_GREEN;
    protected double blueCoefficient = LUMA_BLUE;

    protected int[] lookupTable;

    protected YCbCrDecoderBase(int bitsPerPixel, int bitsPerComponent, int componentsPerValue, Rectangle size, double[] yCbCrCoefficients)
	{
        super(bitsPerPixel, bitsPerComponent, componentsPerValue, size.Clone());
        applyCoefficients(yCbCrCoefficients);
	}

    protected YCbCrDecoderBase(int bitsPerPixel, int bitsPerComponent, int componentsPerValue, Rectangle size, TiffDecodeInfo yCbCrInfo)
	{
        super(bitsPerPixel, bitsPerComponent, componentsPerValue, size.Clone());

		// Must be exactly 3 element array
        double[] yCbCrCoefficients = null;
        // Each TiffRational becomes a double; a null array leaves the defaults in place.
        TiffRational[] tiffYCbCrCoefficients = yCbCrInfo.yCbCrCoefficients;
		if (tiffYCbCrCoefficients != null)
		{
            yCbCrCoefficients = new double[tiffYCbCrCoefficients.length];
            for (int i = 0; i < tiffYCbCrCoefficients.length; i++)
			{
                yCbCrCoefficients[i] = tiffYCbCrCoefficients[i].getValueD();
			}
		}

        applyCoefficients(yCbCrCoefficients);
	}

    private void applyCoefficients(double[] yCbCrCoefficients)
    {
        if (yCbCrCoefficients != null)
        {
            // Only exactly three values are accepted, and any other length throws
            // TiffImageException; a null array skips this check.
            if (yCbCrCoefficients.length != 3)
            {
                throw new TiffImageException(StringUtils.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[]{yCbCrCoefficients.length}));
            }

            redCoefficient = yCbCrCoefficients[0];
            greenCoefficient = yCbCrCoefficients[1];
            blueCoefficient = yCbCrCoefficients[2];
        }

        // The table is rebuilt on every call, including when the defaults are kept.
        buildLookupTables();
    }

    private void buildLookupTables()
	{
		// With the defaults, toR = 1.402, toB = 1.772, toG3 ≈ 0.3441 and toG2 ≈ 0.7141.
		double toR = (2.0 - 2.0 * redCoefficient);
		double toG3 = blueCoefficient * (2.0 - 2.0 * blueCoefficient) / greenCoefficient;
		double toG2 = redCoefficient * (2.0 - 2.0 * redCoefficient) / greenCoefficient;
		double toB = (2.0 - 2.0 * blueCoefficient);

		// create y, red, green and blue tables
        lookupTable = new int[TOTAL_TABLE_LENGTH];

        for (int i = 0; i < TABLE_SIZE; i++)
		{
            // The Y segments hold i * 65536, so a lookup followed by >> 16 returns i itself.
            lookupTable[i + Y_RED_TABLE_BASE] = FIXED_POINT_SCALE * i; // y red
            lookupTable[i + Y_GREEN_TABLE_BASE] = FIXED_POINT_SCALE * i; // y green
            lookupTable[i + Y_BLUE_TABLE_BASE] = FIXED_POINT_SCALE * i; // y blue
            // Chroma entries are centered at 128, so 128 contributes 0. For i = 255 the default cr
            // red entry is about 1.402 × 127 × 65536, which adds about 178 to red.
            lookupTable[i + CR_RED_TABLE_BASE] = toFixedPoint(toR) * (i - CHROMA_CENTER); // cr red
            // The green chroma factors are negated, so these entries subtract from green.
            lookupTable[i + CB_GREEN_TABLE_BASE] = -toFixedPoint(toG3) * (i - CHROMA_CENTER); // cb green
            lookupTable[i + CR_GREEN_TABLE_BASE] = -toFixedPoint(toG2) * (i - CHROMA_CENTER); // cr green
            lookupTable[i + CB_BLUE_TABLE_BASE] = toFixedPoint(toB) * (i - CHROMA_CENTER); 	// cb blue
		}
	}

	private static int toFixedPoint(double value)
	{
		// Adding 0.5 before conversion rounds positive values to the nearest integer.
		return TypeUtils.toInt(value * FIXED_POINT_SCALE + 0.5);
	}
}
