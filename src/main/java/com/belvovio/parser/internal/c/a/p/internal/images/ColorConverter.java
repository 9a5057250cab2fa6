/*
 * Turns a bitmap into grayscale or black and white and then applies a brightness-style adjustment
 * built from two spec values; black and white runs the two steps in the reverse order. Each step
 * draws the image through a color matrix into a new bitmap of the same size and resolution, and
 * disposes of its input.
 */
package com.belvovio.parser.internal.c.a.p.internal.images;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class ColorConverter
{
	/** 
	 Converts the bitmap according to the color mode.
	 
	 @param converted The converted.
	 @param mode The mode.
	 @return The converted bitmap.
	*/
	public static Bitmap3 convert(Bitmap3 converted, ColorModeSpec mode)
	{
		// An empty bitmap is returned unchanged before the mode is looked at, so even an unknown
		// mode does not throw here.
		if (ImageHelper.isEmpty(converted.getWidth21(), converted.getHeight16()))
		{
			return converted;
		}

		// For black and white the adjustment runs before the mode is applied; for every other mode
		// it runs after.
		if (mode.getMode() == GrayscaleMode.BLACK_AND_WHITE)
		{
			Bitmap3 adjusted = applyAdjustment(converted, mode.getFirstValue(), mode.getSecondValue());
			return applyMode(adjusted, mode.getMode());
		}

		Bitmap3 converted2 = applyMode(converted, mode.getMode());
		return applyAdjustment(converted2, mode.getFirstValue(), mode.getSecondValue());
	}

	private static Bitmap3 applyMode(Bitmap3 converted, int mode)
	{
		switch (mode)
		{
			case GrayscaleMode.NONE:
				return converted;
			case GrayscaleMode.GRAYSCALE:
			{
				ImageTransform imageTransform = new ImageTransform();
				imageTransform.setColorMatrix(buildGrayscaleMatrix());
				return applyColorMatrix(converted, imageTransform);
			}
			case GrayscaleMode.BLACK_AND_WHITE:
			{
				ImageTransform imageTransform = new ImageTransform();
				imageTransform.setColorMatrix(buildGrayscaleMatrix());
				// This step differs from GRAYSCALE only in the 0.5 factor set on the transform.
				imageTransform.setFactor(0.5f);
				return applyColorMatrix(converted, imageTransform);
			}
		}

		throw new ArgumentException2("Unknown color mode.");
	}

	private static Bitmap3 applyAdjustment(Bitmap3 converted, float firstValue, float secondValue)
	{
		// When both values are identities no drawing takes place and the input comes back as the
		// same instance; with mode NONE as well, convert returns the caller's bitmap itself.
		if (!ColorModeSpec.isIdentityBias(secondValue) || !ColorModeSpec.isIdentityAmount(firstValue))
		{
			ImageTransform imageTransform = new ImageTransform();
			imageTransform.setColorMatrix(buildAdjustmentMatrix(firstValue, secondValue));
			return applyColorMatrix(converted, imageTransform);
		}

		return converted;
	}

	private static Bitmap3 applyColorMatrix(Bitmap3 converted, ImageTransform imageTransform)
	{
		Bitmap3 result = new Bitmap3(converted.getWidth21(), converted.getHeight16());
		result.setResolution(converted.getHorizontalResolution(), converted.getVerticalResolution());
		Canvas canvas = ImageHelper.getCanvas(result);
		try
		{
			canvas.drawImage(converted, new Rectangle2(0, 0, converted.getWidth21(), converted.getHeight16()), 0, 0, converted.getWidth21(), converted.getHeight16(), 2, imageTransform);
		}
		 finally
		{
			if (canvas != null)
			{
				canvas.dispose();
			}
		}

		// The source bitmap is disposed of here, so callers must use only the returned bitmap
		// afterward.
		converted.dispose();
		return result;
	}

	private static ColorMatrix buildAdjustmentMatrix(float firstValue, float secondValue)
	{
		// Worked values: firstValue 0.25 gives 0.5; 0.75 gives 1 + 1.1·sin(π/4) ≈ 1.78; anything
		// above 0.99 gives 500.
		float matrixValH = 0;
		if (firstValue < 0.5f)
		{
			matrixValH = 2 * firstValue;
		}
		else if (firstValue > 0.99f)
		{
			matrixValH = 500.0f;
		}
		else
		{
			matrixValH = 1 + 1.1f * (float)MathHelper.sin(Math.PI * (firstValue - 0.5f));
			matrixValH = MathHelper.min(matrixValH, 500.0f);
		}

		// Example: secondValue 0.5 with a scale of 1 gives an offset of 0; secondValue 1 gives 1
		// at any scale.
		float matrixValV = (secondValue - 1.0f) * matrixValH + secondValue;
		// The three color rows scale by matrixValH and alpha is left at 1. The fifth row adds
		// matrixValV to each color channel.
		float[][] matrix = new float[][] {new float[] {matrixValH, 0, 0, 0, 0}, new float[] {0, matrixValH, 0, 0, 0}, new float[] {0, 0, matrixValH, 0, 0}, new float[] {0, 0, 0, 1.0f, 0}, new float[] {matrixValV, matrixValV, matrixValV, 0, 1}};
		return new ColorMatrix(matrix);
	}

	private static ColorMatrix buildGrayscaleMatrix()
	{
		// Each column uses the same weights, 0.3, 0.59 and 0.11, so every output channel gets one
		// weighted sum. Because the weights add up to 1.0, white stays white.
		float[][] grayscale = new float[][] {new float[] {0.3f, 0.3f, 0.3f, 0, 0}, new float[] {0.59f, 0.59f, 0.59f, 0, 0}, new float[] {0.11f, 0.11f, 0.11f, 0, 0}, new float[] {0, 0, 0, 1f, 0}, new float[] {0.001f, 0.001f, 0.001f, 0.001f, 0.001f}};
		return new ColorMatrix(grayscale);
	}
}
