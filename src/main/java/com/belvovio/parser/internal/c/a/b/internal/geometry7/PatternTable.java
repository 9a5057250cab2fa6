/*
 * Median-filters a byte bitmap with a square window whose side is 2*(radius/2)+1, and clamps read
 * and write coordinates to the image edge. A 256-bucket histogram of the window is built once at
 * the top-left pixel. It is then updated as the window moves in a serpentine path: right along one
 * row, down one, then left along the next. The code also tracks the current median and midLess,
 * the count of window pixels below it, so each step moves the median only a few buckets instead of
 * rescanning.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

public class PatternTable
{
	public static com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 applyMedian(com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 inputImage)
	{
		// A radius of 3 gives a 3x3 window.
		return applyMedianWithRadius(inputImage, 3);
	}

	public static com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 applyMedianWithRadius(com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 inputImage, int radius)
	{
		return applyMedianWithProgress(inputImage, radius, new com.belvovio.parser.internal.barcode.decoding2.NeverAbort());
	}

	public static com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 applyMedianWithProgress(com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 inputImage, int radius,
                                                                                                   com.belvovio.parser.internal.barcode.decoding2.AbortCheck ac)
	{
		byte median;
		byte prevPixel;
		byte neoPixel;
		int prevIndex;
		int neoIndex;
		int col;
		int row;

		com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 result =
				new com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2(inputImage.width, inputImage.height);
		int[] hist = new int[256];
		int gradient = 1;
		// Integer halving makes even radii round up, so radius 4 and radius 5 both give a 5x5
		// window. Because halfWidth equals halfHeight, the row step below uses halfWidth for the
		// vertical extent.
		int halfHeight = radius / 2;
		int halfWidth = radius / 2;
		// The median is the first bucket whose running count reaches (window pixels + 1) / 2; for
		// radius 3 that is 10 / 2 = 5 of the 9 pixels.
		int radiusSquare = ((2 * halfWidth + 1) * (2 * halfHeight + 1)) + 1;
		int halfRadiusSquare = radiusSquare / 2;

		int mid;
		int midLess;
		for (int col_i = -halfWidth; col_i <= halfWidth; col_i++)
		{
			for (int row_i = -halfHeight; row_i <= halfHeight; row_i++)
			{
				neoPixel = getPixelClamped(col_i, row_i, inputImage);
				neoIndex = neoPixel & 0xFF;
				hist[neoIndex]++;
			}
		}
		for (median = 0, mid = 0; median <= 255; median++)
		{
			mid += hist[median & 0xFF];
			if (mid >= halfRadiusSquare)
			{
				break;
			}
		}
		// midLess counts the window pixels strictly below the median value, and every later update
		// keeps this true.
		midLess = mid - hist[median & 0xFF];
		col = 0;
		row = 0;
		// Pixel (0,0) is written from the initial window, so the scan starts at column 1.
		setPixelClamped(median, col++, row, result);
		// Serpentine scan: the window histogram is updated incrementally as it slides.
		for (;row < inputImage.height; row++)
		{
			ac.checkAbort(true);

			while (col >= 0 && col < inputImage.width)
			{
				// Moving in direction gradient, the column just left behind leaves the window and
				// the newly covered column enters it. Equal pixels are skipped because removing
				// and adding the same value leaves hist and midLess unchanged.
				int nc_r = col - gradient * (halfWidth + 1);
				int nc_a = col + gradient * (halfWidth);
				for (int row_i = row - halfHeight; row_i <= row + halfHeight; row_i++)
				{
					prevPixel = getPixelClamped(nc_r, row_i, inputImage);
					neoPixel = getPixelClamped(nc_a, row_i, inputImage);
					if (prevPixel == neoPixel)
					{
						continue;
					}
					prevIndex = prevPixel & 0xFF;
					hist[prevIndex]--;
					if ((prevPixel & 0xFF) < (median & 0xFF))
					{
						midLess--;
					}
					neoIndex = neoPixel & 0xFF;
					hist[neoIndex]++;
					if ((neoPixel & 0xFF) < (median & 0xFF))
					{
						midLess++;
					}
				}
				// Restores the median as the smallest value whose cumulative count reaches
				// halfRadiusSquare (5 for a 3x3 window). If too many pixels lie below, it steps
				// down and subtracts counts from midLess. Otherwise it steps up, adding counts,
				// until the bucket at median crosses the threshold.
				if (midLess >= halfRadiusSquare)
				{
					while (midLess >= halfRadiusSquare)
					{
						median--;
						if (hist[median & 0xFF] > 0)
						{
							midLess -= hist[median & 0xFF];
						}
					}
				}
				else
				{
					while ((midLess + hist[median & 0xFF]) < halfRadiusSquare)
					{
						if (hist[median & 0xFF] > 0)
						{
							midLess += hist[median & 0xFF];
						}
						median++;
					}
				}
				setPixelClamped(median, col, row, result);
				col += gradient;
			}

			// At the end of each row except the last, col is one step past the edge. The code
			// steps back, reverses direction, shifts the window down a row by swapping the top row
			// out and the new bottom row in, then writes the pixel below.
			if (row < inputImage.height - 1)
			{
				col -= gradient;
				gradient *= -1;
				int upper_row = row - halfWidth;
				int lower_row = row + halfWidth + 1;
				for (int col_i = col - halfWidth; col_i <= col + halfWidth; col_i++)
				{
					prevPixel = getPixelClamped(col_i, upper_row, inputImage);
					neoPixel = getPixelClamped(col_i, lower_row, inputImage);
					if (prevPixel == neoPixel)
					{
						continue;
					}
					prevIndex = prevPixel & 0xFF;
					hist[prevIndex]--;
					if ((prevPixel & 0xFF) < (median & 0xFF))
					{
						midLess--;
					}
					neoIndex = neoPixel & 0xFF;
					hist[neoIndex]++;
					if ((neoPixel & 0xFF) < (median & 0xFF))
					{
						midLess++;
					}
				}
				if (midLess >= halfRadiusSquare)
				{
					while (midLess >= halfRadiusSquare)
					{
						median--;
						if (hist[median & 0xFF] > 0)
						{
							midLess -= hist[median & 0xFF];
						}
					}
				}
				else
				{
					while ((midLess + hist[median & 0xFF]) < halfRadiusSquare)
					{
						if (hist[median & 0xFF] > 0)
						{
							midLess += hist[median & 0xFF];
						}
						median++;
					}
				}
				setPixelClamped(median, col, row + 1, result);
				// Moves to the next column in the new direction, so the while loop resumes without
				// recomputing the pixel just written.
				col += gradient;
			}
		}

		ac.checkAbort(true);
		return result;
	}

	protected static byte getPixelClamped(int col, int row, com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 inputImage)
	{
		// Out-of-range coordinates are clamped to the nearest edge, which copies border pixels
		// into the window.
		if (col < 0)
		{
			col = 0;
		}
		else if (col >= inputImage.width)
		{
			col = inputImage.width - 1;
		}
		if (row < 0)
		{
			row = 0;
		}
		else if (row >= inputImage.height)
		{
			row = inputImage.height - 1;
		}
		int index = row * inputImage.width + col;
		return inputImage.data[index];
	}

	protected static void setPixelClamped(byte value, int col, int row, com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 outlineImage)
	{
		// Writes are clamped the same way, so the write at row + 1 stays inside the bitmap.
		if (col < 0)
		{
			col = 0;
		}
		else if (col >= outlineImage.width)
		{
			col = outlineImage.width - 1;
		}
		if (row < 0)
		{
			row = 0;
		}
		else if (row >= outlineImage.height)
		{
			row = outlineImage.height - 1;
		}

		int index = row * outlineImage.width + col;
		outlineImage.data[index] = value;
	}
}
