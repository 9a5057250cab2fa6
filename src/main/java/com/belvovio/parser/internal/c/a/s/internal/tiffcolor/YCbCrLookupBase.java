/*
 * Base for sample writers that turn YCbCr into RGB. The constructor takes the luma weights from
 * the directory's TIFF YCbCr coefficients when present, otherwise it keeps the field defaults. It
 * then precomputes seven 16.16 fixed-point tables indexed by 8-bit sample value, which subclasses
 * read through lookupTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffcolor;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.tiffdirectory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.tifferrors.TiffException;
import com.belvovio.parser.internal.tiff4.Rational;
import com.belvovio.parser.internal.c.a.s.internal.tiff4.SampleWriter;

public abstract class YCbCrLookupBase extends SampleWriter.Base
{
	/**
	 * Luma weights for red, green and blue; these defaults stay unless the directory supplies
	 * coefficients.
	 */
	protected double redWeight = 0.299;
	protected double greenWeight = 0.587;
	protected double blueWeight = 0.114;
	protected int[] lookupTable;

	protected YCbCrLookupBase(int tileWidth, int tileHeight, int width, Rectangle2 clipRect, ImageDirectory directory)
	{
		super(tileWidth, tileHeight, width, clipRect.getPixelFormat());
		double[] coeffs = null;
		Rational[] coefficients = directory.getYCbCrCoefficients();
		if (coefficients != null)
		{
			coeffs = new double[coefficients.length];
			for (int i = 0; i < coefficients.length; i++)
			{
				coeffs[i] = coefficients[i].toDouble();
			}
		}
		// A directory without coefficients passes null, which keeps the defaults but still builds
		// the tables.
		applyCoefficients(coeffs);
	}

	private void applyCoefficients(double[] coeffs)
	{
		if (coeffs != null)
		{
			// Exactly three values are required; any other count throws TiffException.
			if (coeffs.length != 3)
				throw new TiffException(StringHelper.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", coeffs.length));

			redWeight = coeffs[0];
			greenWeight = coeffs[1];
			blueWeight = coeffs[2];
		}

		buildTables();
	}

	// Seven 256-entry fixed-point (16.16) tables for the YCbCr to RGB transform.
	private void buildTables()
	{
		// With the default weights these factors are 1.402, about 0.344, about 0.714 and 1.772.
		double r_cr = 2 - 2 * redWeight;
		double g_cb = blueWeight * (2 - 2 * blueWeight) / greenWeight;
		double g_cr = redWeight * (2 - 2 * redWeight) / greenWeight;
		double b_cb = 2 - 2 * blueWeight;

		// The table is laid out in 256-entry blocks: three Y identity blocks, then Cr to red, Cb
		// to green, Cr to green and Cb to blue. The chroma blocks are centred on 128, so index 128
		// yields 0, and both green blocks are negated.
		lookupTable = new int[7 * 256];
		for (int i = 0; i < 256; i++)
		{
			lookupTable[i + 0] = 65536 * i;
			lookupTable[i + 256] = 65536 * i;
			lookupTable[i + 512] = 65536 * i;
			// For i = 255 this is 127 times roughly 91,881, the 16.16 form of 1.402.
			lookupTable[i + 768] = toFixedPoint(r_cr) * (i - 128);
			lookupTable[i + 1024] = -toFixedPoint(g_cb) * (i - 128);
			lookupTable[i + 1280] = -toFixedPoint(g_cr) * (i - 128);
			lookupTable[i + 1536] = toFixedPoint(b_cb) * (i - 128);
		}
	}

	private static int toFixedPoint(double value)
	{
		// Scales by 65536, so one unit is 1/65536; the added 0.5 shifts the value up by half a
		// step before conversion.
		return ObjectCasts.toInt32(value * 65536 + 0.5, 14);
	}
}
