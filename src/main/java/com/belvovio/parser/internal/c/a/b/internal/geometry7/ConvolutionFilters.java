/*
 * Applies one-dimensional integer kernels to linear byte or int pixel arrays and returns a new
 * array in every case. Each kernel's scale becomes a fixed-point factor over 50000, so the sum of
 * coefficient times pixel is scaled with integer arithmetic only. Interior samples use the full
 * window, and the outermost samples reflect indices about the array ends. Byte variants read input
 * as unsigned and clamp to 0..255, while int variants return the scaled sums unclamped and
 * possibly negative.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

public class ConvolutionFilters
{
	/**
	 * Holds an integer coefficient array plus a float scale that is applied to each weighted sum.
	 */
	public static class ConvolutionKernel
	{
		protected int[] coefficients;
		protected float scale = 1;

		public int getCoefficient(int cIndex)
		{
			return this.coefficients[cIndex];
		}

		public void setCoefficient(int cIndex, int value)
		{
			this.coefficients[cIndex] = value;
		}

		public int getSize()
		{
			return coefficients.length;
		}

		/**
		 * Returns the internal array itself, so writes through it change the kernel.
		 */
		public int[] getCoefficients()
		{
			return this.coefficients;
		}

		public float getScale()
		{
			return scale;
		}

		public void setScale(float value)
		{
			this.scale = value;
		}

		public ConvolutionKernel(int size, int value, float scale)
		{
			coefficients = new int[size];
			this.scale = scale;
			for (int i = 0; i < size; i++)
			{
				coefficients[i] = value;
			}
		}

		public ConvolutionKernel(int[] coefficients, float scale)
		{
			// Copies the array, so later changes to the caller's array do not affect the kernel.
			this.coefficients = (coefficients.clone());
			this.scale = scale;
		}
	}

	/**
	 * These shared static kernels are mutable; calling setCoefficient or setScale on one changes
	 * it for every caller.
	 */
	public static ConvolutionKernel sharpenLight = new ConvolutionKernel(new int[]
			{
					-1, 4, -1
			}, 0.5f);
	public static ConvolutionKernel sharpen = new ConvolutionKernel(new int[]
			{
					-1, 3, -1
			}, 1);
	public static ConvolutionKernel sharpen5 = new ConvolutionKernel(new int[]
			{
					-1, -2, 7, -2, -1
			}, 1);
	public static ConvolutionKernel sharpenSoft5 = new ConvolutionKernel(new int[]
			{
					-1, -2, 8, -2, -1
			}, 0.5f);
	public static ConvolutionKernel boxBlur3 = new ConvolutionKernel(new int[]
			{
					1, 1, 1
			}, 1f / 3f);
	/**
	 * The coefficients sum to 4 and the scale is 1/4, so a flat region keeps its value: 30,30,30
	 * gives 12500*120/50000 = 30.
	 */
	public static ConvolutionKernel gaussianBlur3 = new ConvolutionKernel(new int[]
			{
					1, 2, 1
			}, 1f / 4f);
	public static ConvolutionKernel gaussianBlur5 = new ConvolutionKernel(new int[]
			{
					1, 4, 6, 4, 1
			}, 1f / 16f);

	/**
	 * Clamps to 0..255 before narrowing, so 300 becomes 0xFF and -5 becomes 0 instead of wrapping.
	 */
	protected static byte clampToByte(int value)
	{
		int result = value;
		if (0 > result)
		{
			result = 0;
		}
		if (0xFF < result)
		{
			result = 0xFF;
		}
		return (byte)result;
	}

	/**
	 * Convolves a linearized <paramref name="image"/> using a 3 coefficient <paramref name="kernel"/>.
	 * @param image Image to be processed.
	 * @param kernel The 3 coefficient kernel to use as filter.
	 * @return Processed copy of the image.
	 */
	public static byte[] convolve3(byte[] image, ConvolutionKernel kernel)
	{
		// A kernel of another length, or fewer than three samples, yields an unfiltered copy
		// rather than an error.
		if (kernel.getSize() != 3
				|| image.length < 3)
		{
			return image.clone();
		}
		byte[] result = new byte[image.length];
		final int fixd = 50000;
		// The fixed-point scale is rounded: 25000 for scale 0.5 and 16667 for 1/3. Each output is
		// fixP*sum/50000, and the integer division truncates toward zero. Example with
		// sharpenLight on 10,20,30: the sum is -10+80-30 = 40, and 25000*40/50000 = 20.
		final int fixP = (int)(((float)fixd) * kernel.getScale() + 0.5f);
		int tmp;
		final int kc0 = kernel.getCoefficient(0),
				kc1 = kernel.getCoefficient(1),
				kc2 = kernel.getCoefficient(2);
		final int imLen = image.length - 1;
		for (int i = 1; i < imLen; i++)
		{
			tmp = fixP * (kc0 * (image[i - 1] & 0xFF)
					+ kc1 * (image[i] & 0xFF)
					+ kc2 * (image[i + 1] & 0xFF)) / fixd;
			if (0 > tmp)
			{
				tmp = 0;
			}
			if (0xFF < tmp)
			{
				tmp = 0xFF;
			}
			result[i] = (byte)tmp;
		}
		// Reflects about index 0: the missing left neighbour is taken as image[1], so the first
		// sample is image[0] with image[1] on both sides.
		tmp = fixP * (kc0 * (image[1] & 0xFF)
				+ kc1 * (image[0] & 0xFF)
				+ kc2 * (image[1] & 0xFF)) / fixd;
		if (0 > tmp)
		{
			tmp = 0;
		}
		if (0xFF < tmp)
		{
			tmp = 0xFF;
		}
		result[0] = (byte)tmp;
		// The same reflection at the end: imLen is the last index, and image[imLen-1] stands in
		// for the missing right neighbour.
		tmp = fixP * (kc0 * (image[imLen - 1] & 0xFF)
				+ kc1 * (image[imLen] & 0xFF)
				+ kc2 * (image[imLen - 1] & 0xFF)) / fixd;
		if (0 > tmp)
		{
			tmp = 0;
		}
		if (0xFF < tmp)
		{
			tmp = 0xFF;
		}
		result[imLen] = (byte)tmp;
		return result;
	}

	/**
	 * Convolves a linearized <paramref name="image"/> using a 3 coefficient <paramref name="kernel"/>.
	 * @param image Image to be processed.
	 * @param kernel The 3 coefficients kernel to use as filter.
	 * @return Processed copy of the image.
	 */
	public static int[] convolve3(int[] image, ConvolutionKernel kernel)
	{
		if (kernel.getSize() != 3
				|| image.length < 3)
		{
			return (image.clone());
		}
		int[] result = new int[image.length];
		final int fixd = 50000;
		final int fixP = (int)(((float)fixd) * kernel.getScale() + 0.5f);
		final int kc0 = kernel.getCoefficient(0),
				kc1 = kernel.getCoefficient(1),
				kc2 = kernel.getCoefficient(2);
		final int imLen = image.length - 1;
		for (int i = 1; i < imLen; i++)
		{
			// There is no clamping here, so a sharpening kernel can produce negative values or
			// values above 255.
			result[i] = fixP * (kc0 * image[i - 1]
					+ kc1 * image[i]
					+ kc2 * image[i + 1]) / fixd;
		}
		result[0] = fixP * (kc0 * image[1]
				+ kc1 * image[0]
				+ kc2 * image[1]) / fixd;
		result[imLen] = fixP * (kc0 * image[imLen - 1]
				+ kc1 * image[imLen]
				+ kc2 * image[imLen - 1]) / fixd;
		return result;
	}

	/**
	 * Convolves a linearized <paramref name="image"/> using a 5 coefficient <paramref name="kernel"/>.
	 * @param image Image to be processed.
	 * @param kernel The 5 coefficients kernel to use as filter.
	 * @return Processed copy of the image.
	 */
	public static byte[] convolve5(byte[] image, ConvolutionKernel kernel)
	{
		if (kernel.getSize() != 5
				|| image.length < 5)
		{
			return image.clone();
		}
		byte[] result = new byte[image.length];
		final int fixd = 50000;
		final int fixP = (int)(((float)fixd) * kernel.getScale() + 0.5f);
		int tmp;
		final int kc0 = kernel.getCoefficient(0),
				kc1 = kernel.getCoefficient(1),
				kc2 = kernel.getCoefficient(2),
				kc3 = kernel.getCoefficient(3),
				kc4 = kernel.getCoefficient(4);
		// imLen is the length minus 2, so the loop covers indices 2 through length minus 3, and
		// the two samples at each end are computed separately below; for length 5 only index 2 is
		// in the loop.
		final int imLen = image.length - 2;
		for (int i = 2; i < imLen; i++)
		{
			tmp = fixP * (kc0 * (image[i - 2] & 0xFF)
					+ kc1 * (image[i - 1] & 0xFF)
					+ kc2 * (image[i] & 0xFF)
					+ kc3 * (image[i + 1] & 0xFF)
					+ kc4 * (image[i + 2] & 0xFF)) / fixd;
			if (0 > tmp)
			{
				tmp = 0;
			}
			if (0xFF < tmp)
			{
				tmp = 0xFF;
			}
			result[i] = (byte)tmp;
		}
		// The first sample reflects about index 0, using image[2] and image[1] for the missing
		// left neighbours.
		result[0] = clampToByte(fixP * (kc0 * (image[2] & 0xFF)
				+ kc1 * (image[1] & 0xFF)
				+ kc2 * (image[0] & 0xFF)
				+ kc3 * (image[1] & 0xFF)
				+ kc4 * (image[2] & 0xFF)) / fixd);
		result[1] = clampToByte(fixP * (kc0 * (image[3] & 0xFF)
				+ kc1 * (image[0] & 0xFF)
				+ kc2 * (image[1] & 0xFF)
				+ kc3 * (image[2] & 0xFF)
				+ kc4 * (image[3] & 0xFF)) / fixd);
		// imLen + 1 is the last index; this sample reflects about it, using image[imLen] and
		// image[imLen-1] for the missing right neighbours.
		result[imLen + 1] = clampToByte(fixP * (kc0 * (image[imLen - 1] & 0xFF)
				+ kc1 * (image[imLen] & 0xFF)
				+ kc2 * (image[imLen + 1] & 0xFF)
				+ kc3 * (image[imLen] & 0xFF)
				+ kc4 * (image[imLen - 1] & 0xFF)) / fixd);
		result[imLen] = clampToByte(fixP * (kc0 * (image[imLen - 2] & 0xFF)
				+ kc1 * (image[imLen - 1] & 0xFF)
				+ kc2 * (image[imLen] & 0xFF)
				+ kc3 * (image[imLen + 1] & 0xFF)
				+ kc4 * (image[imLen - 2] & 0xFF)) / fixd);
		return result;
	}

	/**
	 * Convolves a linearized <paramref name="image"/> using a 5 coefficient <paramref name="kernel"/>.
	 * @param image Image to be processed.
	 * @param kernel The 5 coefficients kernel to use as filter.
	 * @return Processed copy of the image.
	 */
	public static int[] convolve5(int[] image, ConvolutionKernel kernel)
	{
		if (kernel.getSize() != 5
				|| image.length < 5)
		{
			return image.clone();
		}
		int[] result = new int[image.length];
		final int fixd = 50000;
		final int fixP = (int)(((float)fixd) * kernel.getScale() + 0.5f);
		final int kc0 = kernel.getCoefficient(0),
				kc1 = kernel.getCoefficient(1),
				kc2 = kernel.getCoefficient(2),
				kc3 = kernel.getCoefficient(3),
				kc4 = kernel.getCoefficient(4);
		final int imLen = image.length - 2;
		for (int i = 2; i < imLen; i++)
		{
			// Same layout as the byte version, but with no unsigned masking and no clamping.
			result[i] = fixP * (kc0 * image[i - 2]
					+ kc1 * image[i - 1]
					+ kc2 * image[i]
					+ kc3 * image[i + 1]
					+ kc4 * image[i + 2]) / fixd;
		}
		result[0] = fixP * (kc0 * image[2]
				+ kc1 * image[1]
				+ kc2 * image[0]
				+ kc3 * image[1]
				+ kc4 * image[2]) / fixd;
		result[1] = fixP * (kc0 * image[3]
				+ kc1 * image[0]
				+ kc2 * image[1]
				+ kc3 * image[2]
				+ kc4 * image[3]) / fixd;
		result[imLen + 1] = fixP * (kc0 * image[imLen - 1]
				+ kc1 * image[imLen]
				+ kc2 * image[imLen + 1]
				+ kc3 * image[imLen]
				+ kc4 * image[imLen - 1]) / fixd;
		result[imLen] = fixP * (kc0 * image[imLen - 2]
				+ kc1 * image[imLen - 1]
				+ kc2 * image[imLen]
				+ kc3 * image[imLen + 1]
				+ kc4 * image[imLen - 2]) / fixd;
		return result;
	}
}
