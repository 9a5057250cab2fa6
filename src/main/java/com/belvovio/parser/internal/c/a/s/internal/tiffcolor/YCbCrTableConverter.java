/*
 * Base for pixel writers that encode RGB as YCbCr. The constructor takes the luma weights from the
 * directory's TIFF YCbCr coefficients when present, otherwise it keeps the field defaults. It then
 * precomputes nine 16.16 fixed-point tables indexed by 8-bit sample value. Summing the red, green
 * and blue entries for one output channel gives that channel scaled by 65536.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffcolor;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.tiffdirectory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.tifferrors.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.RasterPacker;
import com.belvovio.parser.internal.tiff4.Rational;

public abstract class YCbCrTableConverter extends RasterPacker.PixelWriter
{
	/**
	 * Luma weights for red, green and blue; these defaults stay unless the directory supplies
	 * coefficients.
	 */
	protected double redWeight = 0.299;
	protected double greenWeight = 0.587;
	protected double blueWeight = 0.114;
	protected int[] lookupTable;

	protected YCbCrTableConverter(int width, int height, int bitsPerSample, int bitsPerPixel, ImageDirectory sharedImageDirectory)
	{
		super(sharedImageDirectory, width, height, bitsPerSample, bitsPerPixel);
		double[] coeffs = null;
		Rational[] coefficients = sharedImageDirectory.getYCbCrCoefficients();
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

			this.redWeight = coeffs[0];
			this.greenWeight = coeffs[1];
			this.blueWeight = coeffs[2];
		}

		buildTables();
	}

	// Nine 256-entry fixed-point (16.16) tables for the RGB to YCbCr transform.
	private void buildTables()
	{
		// With the default weights, cb_b and cr_r are 0.5, cb_r ≈ 0.169, cb_g ≈ 0.331, cr_g ≈
		// 0.419 and cr_b ≈ 0.081.
		double cb_r = redWeight / (2.0 - 2.0 * blueWeight);
		double cb_g = greenWeight / (2.0 - 2.0 * blueWeight);
		double cb_b = (1.0 - blueWeight) / (2.0 - 2.0 * blueWeight);

		double cr_r = (1.0 - redWeight) / (2.0 - 2.0 * redWeight);
		double cr_g = greenWeight / (2.0 - 2.0 * redWeight);
		double cr_b = blueWeight / (2.0 - 2.0 * redWeight);

		// 2304 = 9 × 256. R, G and B to Y sit at 0, 256 and 512; R, G and B to Cr at 768, 1024 and
		// 1280; R, G and B to Cb at 1536, 1792 and 2048.
		lookupTable = new int[2304];
		for (int i = 0; i < 256; i++)
		{
			lookupTable[i + 0] = toFixedPoint(redWeight) * i;
			lookupTable[i + 256] = toFixedPoint(greenWeight) * i;
			lookupTable[i + 512] = toFixedPoint(blueWeight) * i;
			lookupTable[i + 1536] = -toFixedPoint(cb_r) * i;
			lookupTable[i + 1792] = -toFixedPoint(cb_g) * i;
			// The 128 offset sits in only one of the three blocks for each chroma channel, so a
			// sum of one entry per block adds it once. For black, with all indices 0, Cb comes to
			// exactly 128 × 65536, that is 128.0.
			lookupTable[i + 2048] = toFixedPoint(cb_b) * i + 128 * 65536;
			lookupTable[i + 768] = toFixedPoint(cr_r) * i;
			lookupTable[i + 1024] = -toFixedPoint(cr_g) * i;
			// The Cr offset is carried by the blue block in the same way.
			lookupTable[i + 1280] = -toFixedPoint(cr_b) * i + 128 * 65536;
		}
	}

	private static int toFixedPoint(double value)
	{
		return ObjectCasts.toInt32(value * 65536 + 0.5, 14);
	}
}
