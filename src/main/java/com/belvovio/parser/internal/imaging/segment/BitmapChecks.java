package com.belvovio.parser.internal.imaging.segment;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.datamatrix.MatrixSize;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.symbols.SymbolSize;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.tuples.Pair;

/**
 * Validates matrices and bitmaps against barcode allowed internal structure patterns.
 */
public class BitmapChecks
{
	/**
	 * Inverts the bits of a bitmap.
	 *
	 * @param bits The bitmap to invert.
	 * @return The inverted bitmap.
	 */
	public static ByteBitmap2 invertBits(ByteBitmap2 bits)
	{
		ByteBitmap2 result = new ByteBitmap2(bits.width, bits.height);

		for (int y = 0; y < result.height; y++)
		{
			for (int x = 0; x < result.width; x++)
			{
				// The result holds 1 only where the source is 0. Any nonzero byte maps to 0.
				if (0 == (bits.getPixel(x, y) & 0xFF))
					result.setPixel(x, y, (byte) 1);
				else
					result.setPixel(x, y, (byte) 0);
			}
		}

		return result;
	}

	/**
	 * Translates the ByteBitmap to a BitMatrix.
	 *
	 * @param bits Source.
	 * @return BitMatrix.
	 */
	public static BitMatrix toMatrix(ByteBitmap2 bits)
	{
		BitMatrix matrix = new BitMatrix(bits.width, bits.height);

		for (int y = 0; y < bits.height; y++)
			for (int x = 0; x < bits.width; x++)
				if (0 != (bits.getPixel(x, y) & 0xFF))
					matrix.setBit(y, x);
				else
					matrix.clearBit(y, x);

		return matrix;
	}

	/**
	 * Converts the BitMatrix to a ByteBitmap.
	 *
	 * @param matrix Source.
	 * @return ByteBitmap.
	 */
	public static ByteBitmap2 fromMatrix(BitMatrix matrix)
	{
		ByteBitmap2 bits = new ByteBitmap2(matrix.getWidth(), matrix.getHeight());

		for (int y = 0; y < matrix.getHeight(); y++)
			for (int x = 0; x < matrix.getWidth(); x++)
			{
				bits.setPixel(x, y, (byte) 0);

				if (matrix.getBit(y, x))
					bits.setPixel(x, y, (byte) 1);
			}

		return bits;
	}

	/**
	 * Checks if matrix matches a symbol size pattern and the density, frame and edge checks.
	 *
	 * @param matrix Matrix.
	 * @return True if all checks pass.
	 */
	public static boolean isValidMatrix(BitMatrix matrix)
	{
		return isValidBits(fromMatrix(matrix));
	}

	/**
	 * Checks if bitmap matches a symbol size pattern and the density, frame and edge checks.
	 *
	 * @param bits Bitmap.
	 * @return True if all checks pass.
	 */
	public static boolean isValidBits(ByteBitmap2 bits)
	{
		// The checks run from cheapest to most costly, and the first failure returns false.
		if (false == hasSymbolPattern(bits))
			return false;

		if (false == hasBalancedDensity(bits))
			return false;

		if (false == hasFrameBalance(bits))
			return false;

		if (false == hasEdgeBalance(bits))
			return false;

		return true;
	}

	/**
	 * Checks if matrix matches template by pattern, density, frame, and edge.
	 *
	 * @param matrix Matrix.
	 * @return True if matches template.
	 */
	public static boolean matchesTemplate(BitMatrix matrix)
	{
		return matchesTemplateBits(fromMatrix(matrix));
	}

	/**
	 * Checks if bitmap matches template by pattern, density, frame, and edge.
	 *
	 * @param bits Bitmap.
	 * @return True if matches template.
	 */
	public static boolean matchesTemplateBits(ByteBitmap2 bits)
	{
		if (false == hasStartPattern(bits))
			return false;

		if (false == hasBalancedDensity(bits))
			return false;

		if (false == hasFrameBalance(bits))
			return false;

		if (false == hasEdgeBalance(bits))
			return false;

		return true;
	}

	protected static boolean hasStartPattern(ByteBitmap2 bits)
	{
		return null != MatrixSize.ofSize(bits.height, bits.width);
	}

	protected static boolean hasSymbolPattern(ByteBitmap2 bits)
	{
		return (null != SymbolSize.ofSize(bits.height, bits.width));
	}

	protected static boolean hasBalancedDensity(ByteBitmap2 bits)
	{
		Pair<Integer, Integer> pair = countPixels(bits);

		// An empty bitmap divides 0 by 0 and gives NaN, which fails the range test.
		double d = (double) pair.first / (pair.first + pair.second);

		// Accepts a share of nonzero pixels from 40% to 80% inclusive.
		if (0.4 <= d && d <= 0.8)
			return true;

		return false;
	}

	protected static Pair<Integer, Integer> countPixels(ByteBitmap2 bits)
	{
		int x = 0, y = 0;

		for (int i = 0; i < bits.height; i++)
		{
			for (int j = 0; j < bits.width; j++)
			{
				if (0 != (bits.getPixel(j, i) & 0xFF))
					x++;
				else
					y++;
			}
		}

		return new Pair<Integer, Integer>(x, y);
	}

	protected static boolean hasFrameBalance(ByteBitmap2 bits)
	{
		Pair<Integer, Integer> pair = countFirstRow(bits);

		double ratio = (double) pair.first / (pair.first + pair.second);

		// At least 70% of the left column and bottom row must be nonzero.
		return 0.7 <= ratio;
	}

	protected static Pair<Integer, Integer> countFirstRow(ByteBitmap2 bits)
	{
		int x = 0, y = 0;

		// first column, then last row
		for (int i = 0; i < bits.height; i++)
		{
			if (0 != (bits.getPixel(0, i) & 0xFF))
				x++;
			else
				y++;
		}

		// Starts at 1 because the bottom-left pixel was already counted in the column loop.
		for (int i = 1; i < bits.width; i++)
		{
			if (0 != (bits.getPixel(i, bits.height - 1) & 0xFF))
				x++;
			else
				y++;
		}

		return new Pair<Integer, Integer>(x, y);
	}

	protected static boolean hasEdgeBalance(ByteBitmap2 bits)
	{
		Pair<Integer, Integer> pair = countAlternating(bits);

		// Reached only for an empty bitmap, because every other size counts at least one pixel.
		if (0 == pair.second) return false;

		double ratio = (double) pair.first / pair.second;

		return 0.7 <= ratio;
	}

	/**
	 * Walks the top row left to right and then the right column from bottom to top, expecting 0,
	 * 1, 0, 1 along each. The first value counts matches and the second counts all pixels visited.
	 */
	protected static Pair<Integer, Integer> countAlternating(ByteBitmap2 bits)
	{
		int x = 0, y = 0;
		byte j;

		for (int i = 0; i < bits.width; i++)
		{
			x++;
			j = bits.getPixel(i, 0);

			if (0 == i % 2 && 0 != (j & 0xFF))
				y++;

			if (0 != i % 2 && 0 == (j & 0xFF))
				y++;
		}

		for (int i = 0; i < bits.height - 1; i++)
		{
			x++;
			j = bits.getPixel(bits.width - 1, bits.height - 1 - i);

			if (0 == i % 2 && 0 != (j & 0xFF))
				y++;

			if (0 != i % 2 && 0 == (j & 0xFF))
				y++;
		}

		return new Pair<Integer, Integer>(y, x);
	}
}
