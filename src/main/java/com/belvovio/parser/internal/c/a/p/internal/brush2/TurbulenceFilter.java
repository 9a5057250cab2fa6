/*
 * Fills the filter region with gradient noise, one independent field each for red, green, blue and
 * alpha. Each process call rebuilds the shared permutation and gradient tables from the seed
 * before the parallel per-column loop reads them, so equal seeds give equal tables. turbulence
 * adds octaves of noise2d and can snap frequencies so the pattern tiles across the region; a
 * scaled context is mapped back to unscaled units and the result rescaled.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.c.a.p.internal.conversion.Operators;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class TurbulenceFilter extends SvgFilter
{
	/**
	 * Park-Miller modulus 2^31 - 1 and multiplier 16807; Q is their quotient and R the remainder,
	 * as Schrage's split requires.
	 */
	private static final int MAX_SEED = 2147483647;
	private static final int MULTIPLIER = 16807;
	private static final int Q = 127773;
	private static final int R = 2836;

	private static final int TABLE_SIZE = 256;
	private static final int TABLE_MASK = TABLE_SIZE - 1;

	/**
	 * Added to coordinates before the lattice cell is taken, so coordinates above -4096 convert
	 * from positive values.
	 */
	private static final int OFFSET = 4096;
	private static final int SHIFT = 12;
	private static final int SHIFT_MASK = OFFSET - 1;

	/**
	 * Both tables hold 2 * 256 + 2 entries whose upper part repeats the lower, so perm[i + (by &
	 * 255)] with i up to 255 stays in range.
	 */
	private int[] perm;
	private double[][][] gradients;

	private float baseFrequencyX;
	private float baseFrequencyY;
	private int numOctaves;
	private boolean fractalNoise;
	private boolean stitchTiles;
	private int seed;

	public TurbulenceFilter(String in, float baseFrequencyX, float baseFrequencyY, int numOctaves, boolean fractalNoise,
		boolean stitchTiles, int seed, boolean panAndScale)
	{
		super(in, panAndScale);

		this.baseFrequencyX = baseFrequencyX;
		this.baseFrequencyY = baseFrequencyY;
		this.numOctaves = numOctaves;
		this.fractalNoise = fractalNoise;
		this.stitchTiles = stitchTiles;
		this.seed = seed;

		this.perm = new int[TABLE_SIZE * 2 + 2];
		this.gradients = new double[4][][];

		for (int k = 0; k < 4; k++)
		{
			this.gradients[k] = new double[TABLE_SIZE * 2 + 2][];

			for (int i = 0; i < TABLE_SIZE * 2 + 2; i++)
			{
				this.gradients[k][i] = new double[2];
			}
		}
	}

	@Override
	protected RenderResult createResult(FilterContext context, Rectangle2 sourceBounds, Rectangle2 fullSourceBounds)
	{
		// Bounds are divided by the context scale, so at scale 2 a 200-pixel-wide region is
		// evaluated as 100.
		if (context.getScaleX() != 1f || context.getScaleY() != 1f)
		{
			sourceBounds.transform(new Matrix2(1f / context.getScaleX(), 0f, 0f, 1f / context.getScaleY(), 0f, 0f)).copyTo(sourceBounds);
			fullSourceBounds.transform(new Matrix2(1f / context.getScaleX(), 0f, 0f, 1f / context.getScaleY(), 0f, 0f)).copyTo(fullSourceBounds);
		}

		return super.createResult(context, sourceBounds.copy(), fullSourceBounds.copy());
	}

	@Override
	protected void process(FilterContext context, final Rectangle2 fullSourceBounds, final RenderResult result)
	{
		if (context.getScaleX() != 1f || context.getScaleY() != 1f)
		{
			fullSourceBounds.transform(new Matrix2(1f / context.getScaleX(), 0f, 0f, 1f / context.getScaleY(), 0f, 0f)).copyTo(fullSourceBounds);
		}

		initTables(this.seed);

		// Work is split by column, i running from left to right, and each task walks every row of
		// its column.
		ParallelRunner.create(fullSourceBounds.getWidth() * fullSourceBounds.getHeight() * 4).forRange(fullSourceBounds.getLeft(), fullSourceBounds.getRight(),
			new Action<Integer>()
			{
				@Override
				public void invoke(Integer i)
				{
					for (int j = fullSourceBounds.getTop(); j < fullSourceBounds.getBottom(); j++)
					{
						float r = (float)turbulence(0, new double[] {i, j}, baseFrequencyX, baseFrequencyY, numOctaves, fractalNoise,
							stitchTiles, fullSourceBounds.getLeft(), fullSourceBounds.getTop(), fullSourceBounds.getWidth(), fullSourceBounds.getHeight());

						float g = (float)turbulence(1, new double[] {i, j}, baseFrequencyX, baseFrequencyY, numOctaves, fractalNoise,
							stitchTiles, fullSourceBounds.getLeft(), fullSourceBounds.getTop(), fullSourceBounds.getWidth(), fullSourceBounds.getHeight());

						float b = (float)turbulence(2, new double[] {i, j}, baseFrequencyX, baseFrequencyY, numOctaves, fractalNoise,
							stitchTiles, fullSourceBounds.getLeft(), fullSourceBounds.getTop(), fullSourceBounds.getWidth(), fullSourceBounds.getHeight());

						float a = (float)turbulence(3, new double[] {i, j}, baseFrequencyX, baseFrequencyY, numOctaves, fractalNoise,
							stitchTiles, fullSourceBounds.getLeft(), fullSourceBounds.getTop(), fullSourceBounds.getWidth(), fullSourceBounds.getHeight());

						// The signed fractal sum is mapped by (v + 1) / 2, so -0.2 becomes 0.4;
						// turbulence sums of absolute values are kept as they are.
						if (fractalNoise)
						{
							r = (r + 1) / 2;
							g = (g + 1) / 2;
							b = (b + 1) / 2;
							a = (a + 1) / 2;
						}

						result.setPixel(i, j, r, g, b, a);
					}
				}
			});

		if (context.getScaleX() != 1f || context.getScaleY() != 1f)
		{
			result.scale(1f / context.getScaleX(), 1f / context.getScaleY());
		}
	}


	/**
	 * Keeps the seed in 1 .. MAX_SEED - 1: 0 becomes 1, -5 becomes 6, and larger values are
	 * capped.
	 */
	private long clampSeed(long seed)
	{
		if (seed <= 0)
		{
			seed = -(seed % (MAX_SEED - 1)) + 1;
		}
		if (seed > MAX_SEED - 1)
		{
			seed = MAX_SEED - 1;
		}

		return seed;
	}

	// Park-Miller generator computed with Schrage's method
	private long nextRandom(long seed)
	{
		// Gives 16807 * seed modulo 2^31 - 1 through Schrage's split; seed 1 yields 16807.
		long result = MULTIPLIER * (seed % Q) - R * (seed / Q);

		if (result <= 0)
		{
			result += MAX_SEED;
		}

		return result;
	}

	/**
	 * Fills each channel's gradients with unit vectors from successive random values, then
	 * shuffles perm and mirrors both tables into their upper parts.
	 */
	private void initTables(long s)
	{
		long lSeed = clampSeed(s);
		double length;
		int k = 0, i = 0, j = 0;
		double[] lValue;

		for (k = 0; k < 4; k++)
		{
			for (i = 0; i < TABLE_SIZE; i++)
			{
				// perm is reset to the identity on each channel pass and shuffled once, after all
				// four.
				perm[i] = i;

				for (j = 0; j < 2; j++)
				{
					lSeed = nextRandom(lSeed);
					// Each component is (r mod 512 - 256) / 256, in [-1, 1); r = 16807 gives
					// 167/256 ≈ 0.652.
					gradients[k][i][j] = (lSeed % (TABLE_SIZE * 2) - TABLE_SIZE) / (double)TABLE_SIZE;
				}

				lValue = gradients[k][i];
				length = MathHelper.sqrt(lValue[0] * lValue[0] + lValue[1] * lValue[1]);

				for (j = 0; j < 2; j++)
				{
					gradients[k][i][j] /= length;
				}
			}
		}

		// The loops above leave i at 256, so this swaps perm[i] for i from 255 down to 1 with a
		// random entry in 0 .. 255.
		while (--i > 0)
		{
			k = perm[i];
			j = (int)(lSeed = nextRandom(lSeed)) % TABLE_SIZE;
			perm[i] = perm[j];
			perm[j] = k;
		}

		for (i = 0; i < TABLE_SIZE + 2; i++)
		{
			perm[TABLE_SIZE + i] = perm[i];

			for (k = 0; k < 4; k++)
			{
				for (j = 0; j < 2; j++)
				{
					gradients[k][TABLE_SIZE + i][j] = gradients[k][i][j];
				}
			}
		}
	}

	private double fade(double t)
	{
		// Smoothstep weight 3t^2 - 2t^3: 0, 0.5 and 1 map to themselves, with zero slope at both
		// ends.
		return t * t * (3f - 2f * t);
	}

	private double lerp(double t, double a, double b)
	{
		return a + t * (b - a);
	}

	/**
	 * The four corner gradients of the lattice cell around vec are dotted with the offsets from
	 * each corner and blended with fade weights, first along x, then along y.
	 */
	private double noise2d(int chanel, double[] vec, NoiseTile tile)
	{
		double[] q;
		double rx0, ry0, rx1, ry1, t;
		int bx0, bx1, by0, by1, b00, b10, b01, b11;
		double sx, sy, a, b, u, v;
		int i, j;
		t = vec[0] + OFFSET;
		bx0 = Operators.castToInt32(t, 14);
		bx1 = bx0 + 1;
		rx0 = t - Operators.castToInt32(t, 14);
		rx1 = rx0 - 1;
		t = vec[1] + OFFSET;
		by0 = Operators.castToInt32(t, 14);
		by1 = by0 + 1;
		ry0 = t - Operators.castToInt32(t, 14);
		ry1 = ry0 - 1;

		// When stitching, indices reaching the tile limit move back by the tile width in cells, so
		// the right and bottom edges reuse the left and top gradients.
		if (tile != null)
		{
			if (bx0 >= tile.limitX)
			{
				bx0 -= tile.wrapX;
			}
			if (bx1 >= tile.limitX)
			{
				bx1 -= tile.wrapX;
			}
			if (by0 >= tile.limitY)
			{
				by0 -= tile.wrapY;
			}
			if (by1 >= tile.limitY)
			{
				by1 -= tile.wrapY;
			}
		}

		i = perm[bx0 & TABLE_MASK];
		j = perm[bx1 & TABLE_MASK];
		b00 = perm[i + (by0 & TABLE_MASK)];
		b10 = perm[j + (by0 & TABLE_MASK)];
		b01 = perm[i + (by1 & TABLE_MASK)];
		b11 = perm[j + (by1 & TABLE_MASK)];
		sx = fade(rx0);
		sy = fade(ry0);
		q = gradients[chanel][b00];
		u = rx0 * q[0] + ry0 * q[1];
		q = gradients[chanel][b10];
		v = rx1 * q[0] + ry0 * q[1];
		a = lerp(sx, u, v);
		q = gradients[chanel][b01];
		u = rx0 * q[0] + ry1 * q[1];
		q = gradients[chanel][b11];
		v = rx1 * q[0] + ry1 * q[1];
		b = lerp(sx, u, v);

		return lerp(sy, a, b);
	}

	/**
	 * Adds numOctaves layers, doubling frequency and halving weight each time; fractal sums keep
	 * the sign, otherwise absolute values are added, and zero octaves give 0.
	 */
	private double turbulence(int chanel, double[] point, double xFreq, double yFreq, int numOctaves, boolean fractalSum,
		boolean doStitching, double tileX, double tileY, double tileWidth, double tileHeight)
	{
		double sum = 0, ratio = 1;
		int octave;
		double vec[] = new double[2];
		NoiseTile tileNoise = new NoiseTile();
		NoiseTile tileNoisePtr = null;

		if (doStitching)
		{
			double loFreq = 0, hiFreq = 0;

			// Frequency snaps to whichever of floor(w * f) / w and ceil(w * f) / w is closer by
			// ratio, so whole cycles fit the tile: for w = 100 and f = 0.047, 0.05 wins over 0.04
			// since 1.175 exceeds 1.064. When the floor is 0 the ratio is infinite and the higher
			// value is used.
			if (xFreq != 0)
			{
				loFreq = MathHelper.floor(tileWidth * xFreq) / tileWidth;
				hiFreq = MathHelper.ceiling(tileWidth * xFreq) / tileWidth;

				if (xFreq / loFreq < hiFreq / xFreq)
				{
					xFreq = loFreq;
				}
				else
				{
					xFreq = hiFreq;
				}
			}

			if (yFreq != 0)
			{
				loFreq = MathHelper.floor(tileHeight * yFreq) / tileHeight;
				hiFreq = MathHelper.ceiling(tileHeight * yFreq) / tileHeight;

				if (yFreq / loFreq < hiFreq / yFreq)
				{
					yFreq = loFreq;
				}
				else
				{
					yFreq = hiFreq;
				}
			}

			tileNoisePtr = tileNoise;

			// wrapX counts lattice cells across the tile; limitX is the first cell past the tile's
			// right edge, in the offset coordinates noise2d uses.
			tileNoise.wrapX = Operators.castToInt32(tileWidth * xFreq + 0.5, 14);
			tileNoise.limitX = Operators.castToInt32(tileX * xFreq + OFFSET + tileNoise.wrapX,
				14);

			tileNoise.wrapY = Operators.castToInt32(tileHeight * yFreq + 0.5, 14);
			tileNoise.limitY = Operators.castToInt32(tileY * yFreq + OFFSET + tileNoise.wrapY,
				14);
		}

		vec[0] = point[0] * xFreq;
		vec[1] = point[1] * yFreq;

		for (octave = 0; octave < numOctaves; octave++)
		{
			if (fractalSum)
			{
				sum += noise2d(chanel, vec, tileNoisePtr) / ratio;
			}
			else
			{
				sum += MathHelper.abs(noise2d(chanel, vec, tileNoisePtr)) / ratio;
			}

			vec[0] *= 2;
			vec[1] *= 2;
			ratio *= 2;

			if (tileNoisePtr != null)
			{
				// Coordinates double each octave, so the wrap doubles and the limit doubles about
				// the OFFSET origin, because OFFSET is added after scaling.
				tileNoise.wrapX *= 2;
				tileNoise.limitX = 2 * tileNoise.limitX - OFFSET;

				tileNoise.wrapY *= 2;
				tileNoise.limitY = 2 * tileNoise.limitY - OFFSET;
			}
		}

		return sum;
	}


	private static class NoiseTile
	{
		public int wrapX;
		public int wrapY;
		public int limitX;
		public int limitY;
	}
}
