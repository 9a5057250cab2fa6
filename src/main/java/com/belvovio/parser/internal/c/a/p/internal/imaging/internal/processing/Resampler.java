/*
 * Resizes images and raw ArgbColor arrays. The two image methods create a ResizeBuffer at the new
 * size and run a FilterSession over the source through a FilterRenderer, with FilterAdapter
 * routing the filtered chunks into the buffer; they then finish and dispose the buffer. A mode or
 * filter type of 0 skips the filtering. resizePixels maps an integer type to anchored region
 * copying, to Lanczos resampling with a precomputed 7 by 7 weight table, or to nearest-neighbour
 * sampling.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.FilterSession;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.ResampleSettingsHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.progress.ProcessingStateReporter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.core.ResamplerSettings;
import com.belvovio.parser.internal.c.a.p.internal.quantization.ColorQuantizer;
import com.belvovio.parser.internal.c.a.p.internal.stages.ProcessingStage;

public final class Resampler
{
	private final static int kernelRadius = 3;
	private final static String pixelsArgName = "pixels";
	/**
	 * Indexed [dx + 3][dy + 3] for kernel offsets -3 to 3 on each axis.
	 */
	private final static double[][] lanczosWeights = new double[3 * 2 + 1][3 * 2 + 1];

	static
	{
		// Each weight is the product of two one-dimensional Lanczos values at whole-number
		// offsets, each taken as 1 at offset 0, so the centre weight is exactly 1.
		for(int x = -kernelRadius; x <= kernelRadius; x++)
		{
			for(int y = -kernelRadius; y <= kernelRadius; y++)
			{
				double szz = 1;
				double szzB = 1;
				if (x != 0) szz = kernelRadius * MathUtils.sin(x * Math.PI) * MathUtils.sin(x * Math.PI / kernelRadius) / (Math.PI * Math.PI * x * x);
				if (y != 0) szzB = kernelRadius * MathUtils.sin(y * Math.PI) * MathUtils.sin(y * Math.PI / kernelRadius) / (Math.PI * Math.PI * y * y);
				lanczosWeights[x + kernelRadius][y + kernelRadius] = szz * szzB;


			}
		}


	}
	public static void resizeWithFilter(CachedRasterImage image,int newWidth, int newHeight, int filterType)
	{
		// Progress is reported before the pixel loader is created, and Finalization is reported
		// even when no filter runs.
		ProcessingStateReporter.report(image, 3);
		ResizeBuffer pixelBuffer = image.createPixelLoader(newWidth, newHeight);

		try
		{
			// Type 0 skips filtering but still calls finish, so the buffer is completed either
			// way.
			if (filterType != 0)
			{
				ProcessingStateReporter.report(image, ProcessingStage.Initialization);
				FilterAdapter filterAdapter = new FilterAdapter(pixelBuffer);

				FilterSession filter = FilterSession.create(filterType, image.getWidth(), image.getHeight(), newWidth, newHeight, filterAdapter, image.getSettings());
				try
				{
					ResizeProcessor processor = new ResizeProcessor(image, filter);
					ProcessingStateReporter.report(image, ProcessingStage.Processing);

					FilterRenderer visitor = FilterRenderer.create();
					visitor.prepare(image, visitor.hashCode() ^ image.hashCode());
					visitor.render(image, image.getBounds(), processor);
				}
				finally
				{
					// The session is closed before finish, and the outer finally disposes the
					// buffer even if rendering or finish throws.
					filter.close();
				}
			}

			ProcessingStateReporter.report(image, ProcessingStage.Finalization);
			pixelBuffer.finish();
		}
		finally
		{
			pixelBuffer.dispose();
		}
	}

	public static void resizeWithSettings(CachedRasterImage image, int newWidth, int newHeight, ResamplerSettings settings)
	{
		// Checked before createPixelLoader is called, so null settings never reach the buffer.
		if(settings == null)
		{
			throw new ArgumentNullException("Resize settings should not be null");
		}

		ResizeBuffer pixelBuffer = image.createPixelLoader(newWidth, newHeight);

		try
		{
			if (settings.getMode() != 0)
			{
				FilterAdapter filterAdapter = new FilterAdapter(pixelBuffer);

				FilterSession filter = FilterSession.create(settings.getMode(), image.getWidth(), image.getHeight(), newWidth, newHeight, filterAdapter, image.getSettings());
				try
				{
					// Only a filter that implements ResampleSettingsHandler has the settings
					// applied, and that happens before rendering starts.
					ResampleSettingsHandler handler = TypeUtils.tryCast( filter , ResampleSettingsHandler.class);
					if (handler != null)
					{
						handler.apply(settings);
					}

					ResizeProcessor processor = new ResizeProcessor(image, filter);

					FilterRenderer visitor = FilterRenderer.create();
					visitor.prepare(image, visitor.hashCode() ^ image.hashCode());
					visitor.render(image, image.getBounds(), processor);
				}
				finally
				{
					filter.close();
				}
			}

			pixelBuffer.finish();
		}
		finally
		{
			pixelBuffer.dispose();
		}

		// Quantization acts on the image after the buffer is finished and disposed, only for a
		// non-zero method, and it also runs when the mode is 0.
		if (settings.getColorQuantizationMethod() != 0)
		{
			ColorQuantizer.quantize(image, settings.getEntriesCount(),settings.getColorQuantizationMethod() , settings.getColorCompareMethod());
		}
	}

	/**
	 * Types 1 to 5 crop or pad without scaling, 6 is Lanczos, 7 is nearest neighbour, and 0
	 * returns a new array of newWidth * newHeight with no pixels copied; any other value throws
	 * ArgumentOutOfRangeException.
	 */
	public static ArgbColor[] resizePixels(ArgbColor[] pixels, int width, int height, int newWidth, int newHeight, int resizeType )
	{
		ArgbColor[] thumbPixels;
		switch (resizeType)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				thumbPixels = copyRegion(pixels, width, height, newWidth, newHeight, resizeType);
				break;
			case 6:
				thumbPixels = lanczosResample(pixels, width, height, newWidth, newHeight);
				break;
			case 7:
				thumbPixels = nearestResample(pixels, width, height, newWidth, newHeight);
				break;
			case 0:
				thumbPixels = (ArgbColor[]) ArrayHelper2.toTypedArray(ArrayHelper2.create(TypeUtils.typeOf(ArgbColor.class), newWidth * newHeight));
				break;
			default:
				throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
		}
		return thumbPixels;

	}

	/**
	 * Copies the overlap of the old and new sizes, anchored at a corner or at the centre, so each
	 * axis is cropped when it shrinks and padded when it grows. For example, width 10 with
	 * newWidth 4 and type 5 gives xCount 4, x 3 and xShift 0, so source columns 3 to 6 fill the
	 * row; growing from 4 to 10 gives x 0 and xShift 3.
	 */
	private static ArgbColor[] copyRegion(ArgbColor[] pixels, int width, int height, int newWidth, int newHeight, int resizeType)
	{
		int xCount = MathUtils.min(width, newWidth);
		int yCount = MathUtils.min(height, newHeight);
		int x, y;
		int xShift;
		int yShift;
		switch (resizeType)
		{
			case 1: // upper-left
				x = 0;
				y = 0;
				xShift = 0;
				yShift = 0;
				break;
			case 2: // upper-right
				// Right edges line up: the last xCount source columns land in the last xCount
				// target columns.
				x = width - xCount;
				y = 0;

				xShift = newWidth - xCount;
				yShift = 0;

				break;
			case 3: // lower-right
				x = width - xCount;
				y = height - yCount;

				xShift = newWidth - xCount;
				yShift = newHeight - yCount;
				break;
			case 4: // lower-left
				x = 0;
				y = height - yCount;

				xShift = 0;
				yShift = newHeight - yCount;
				break;
			case 5: // centered
				x = (width - xCount) / 2;
				y = (height - yCount) / 2;
				xShift = (newWidth - xCount) / 2;
				yShift = (newHeight - yCount) / 2;
				break;
			default:
				throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
		}


		ArgbColor[] thumbPixels;
		// Cells outside the copied overlap keep whatever ArrayHelper2.create put in the array.
		thumbPixels = (ArgbColor[]) ArrayHelper2.toTypedArray(ArrayHelper2.create(TypeUtils.typeOf(ArgbColor.class), newWidth * newHeight));


		for (int yv = 0; yv < yCount; yv++)
		{
			for (int xv = 0; xv < xCount; xv++)
			{
				// The target slot is never reassigned; copyTo is handed the element already at
				// that position.
				pixels[xv + x + (yv + y) * width].copyTo(thumbPixels[xv + xShift + (yv + yShift) * newWidth]);
			}
		}

		return thumbPixels;
	}

	/**
	 * Requires pixels to be non-null and exactly width * height long. Each output pixel maps to
	 * its nearest source centre and adds up as many as 49 neighbours weighted by lanczosWeights,
	 * keeping one running sum per channel and one for the total weight.
	 */
	private static ArgbColor[] lanczosResample(ArgbColor[] pixels, int width, int height, int newWidth, int newHeight)
	{
		if (pixels == null) throw new ArgumentNullException(pixelsArgName);
		if (pixels.length != width * height) throw new ArgumentOutOfRangeException(pixelsArgName, "The pixels length should be equal to the width*height");

		double xRatio = (double)newWidth / width;
		double yRatio = (double)newHeight / height;
		// The dividers are source pixels per output pixel, width / newWidth and height /
		// newHeight.
		double xDevider = 1.0 / xRatio;
		double yDevider = 1.0 / yRatio;

		//Per-channel weighted sums of the source pixels.
		double[][] colorAValues = new double[newHeight][newWidth];
		double[][] colorRValues = new double[newHeight][newWidth];
		double[][] colorGValues = new double[newHeight][newWidth];
		double[][] colorBValues = new double[newHeight][newWidth];
		//Contains the combined total of lanczosWeights applied during resampling.
		double[][] accumulatedWeight = new double[newHeight][newWidth];
		double lanczosValue;
		for(int x = 0; x < newWidth; x++)
		{
			for(int y = 0; y < newHeight; y++)
			{
				//Create a fractional template pixel by applying the ratios image in order to map pixels from
				// the new Bitmap to pixels in the original Bitmap.
				int x0 = TypeUtils.roundToInt(xDevider * (x + 0.5) - 0.5);
				// Example: going from width 10 to newWidth 4 gives a divider of 2.5, so output x 0
				// maps to round(0.75) = 1 and output x 3 maps to round(8.25) = 8.
				int y0 = TypeUtils.roundToInt(yDevider * (y + 0.5) - 0.5);
				for(int u = -kernelRadius; u <= kernelRadius; u++)
				{
					for(int v = -kernelRadius; v <= kernelRadius; v++)
					{
						//Calculate the index of the source pixel.
						int xIndex = x0 + u;
						int yIndex = y0 + v;
						//Ensure that we are not operating outside of the source image.
						if (xIndex < 0 || xIndex >= width || yIndex < 0 || yIndex >= height)
							continue;
						lanczosValue = lanczosWeights[u + kernelRadius][v + kernelRadius];
						accumulatedWeight[y][x] += lanczosValue;
						// The mask to an unsigned long keeps the alpha byte positive before the
						// shifts.
						long argb = pixels[xIndex + yIndex * width].toArgb() & 0xFFFFFFFFL;
						long a = (argb >> 24) & 0xFF;
						long r = (argb >> 16) & 0xFF;
						long g = (argb >> 8) & 0xFF;
						long b = argb & 0xFF;
						colorAValues[y][x] += lanczosValue * a;
						colorRValues[y][x] += lanczosValue * r;
						colorGValues[y][x] += lanczosValue * g;
						colorBValues[y][x] += lanczosValue * b;
					}
				}
			}
		}

		ArgbColor[] newPixels = new ArgbColor[newWidth * newHeight];
		// Each sum is divided by that pixel's own accumulated weight, not by the full table sum,
		// which renormalises edge pixels whose taps fell outside the source.
		for(int x = 0; x < newWidth; x++)
		{
			for(int y = 0; y < newHeight; y++)
			{
				// Re-scale based on accumulated lanczosWeights values and rounding up or down to
				// the nearest byte value. Ensure result values are bounded between 0 and 255.
				int colorR = TypeUtils.roundToInt(colorRValues[y][x] / accumulatedWeight[y][x] + 0.5);
				int colorG = TypeUtils.roundToInt(colorGValues[y][x] / accumulatedWeight[y][x] + 0.5);
				int colorB = TypeUtils.roundToInt(colorBValues[y][x] / accumulatedWeight[y][x] + 0.5);
				int colorA = TypeUtils.roundToInt(colorAValues[y][x] / accumulatedWeight[y][x] + 0.5);
				if (colorA > 255)
				{
					colorA = 255;
				}
				if (colorA < 0)
				{
					colorA = 0;
				}
				if (colorR > 255)
				{
					colorR = 255;
				}
				if (colorG > 255)
				{
					colorG = 255;
				}
				if (colorB > 255)
				{
					colorB = 255;
				}
				if (colorR < 0)
				{
					colorR = 0;
				}
				if (colorG < 0)
				{
					colorG = 0;
				}
				if (colorB < 0)
				{
					colorB = 0;
				}
				// ArgbColor.create takes alpha first, then red, green and blue.
				newPixels[x + y * newWidth] = ArgbColor.create(colorA ,colorR, colorG, colorB);
			}
		}
		return newPixels;
	}
	/**
	 * Nearest-neighbour sampling uses the same centre mapping as the Lanczos path. The mapped
	 * source index always falls inside the source image.
	 */
	private static ArgbColor[] nearestResample(ArgbColor[] pixels, int width, int height, int newWidth, int newHeight)
	{
		if (pixels == null) throw new ArgumentNullException(pixelsArgName);
		if (pixels.length != width * height) throw new ArgumentOutOfRangeException(pixelsArgName, "The pixels length should be equal to the width*height");

		double xRatio = (double)newWidth / width;
		double yRatio = (double)newHeight / height;
		double xDevider = 1.0 / xRatio;
		double yDevider = 1.0 / yRatio;
		ArgbColor[] newPixels = new ArgbColor[newWidth * newHeight];
		for(int x = 0; x < newWidth; x++)
		{
			for(int y = 0; y < newHeight; y++)
			{
				newPixels[x + y * newWidth] =
						pixels[TypeUtils.roundToInt(xDevider * (x + 0.5) - 0.5) +
								TypeUtils.roundToInt(yDevider * (y + 0.5) - 0.5) * width].copy();
			}
		}
		return newPixels;
	}

	/**
	 * Only the static methods are used, so no instances are created.
	 */
	private Resampler(){}

	/**
	 * Passes each filtered chunk to ResizeBuffer.write with the pixels first, followed by the
	 * bounds and the two points in their original order.
	 */
	private static class FilterAdapter implements PixelProcessor2
	{
		private final ResizeBuffer buffer;

		FilterAdapter(ResizeBuffer buffer)
		{
			this.buffer = buffer;
		}

		@Override
		public void process(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2)
		{
			this.buffer.write(pixels, bounds, point1, point2);
		}
	}
}
