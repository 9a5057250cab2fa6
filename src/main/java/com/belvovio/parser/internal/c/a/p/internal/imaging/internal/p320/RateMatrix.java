/*
 * Holds an integer rate for each block position (row) and quantization level (column, reached
 * through QuantizationMath.toIndex). QuantizationBuilder fills it with computeRate and setRate.
 * RdOptimizer reads the raw rows as costs and uses getRatesFor to total a chosen table.
 * computeRate memoizes the inherited estimateRate by occurrence count.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p321.RateEstimator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p323.QuantizationMath;

/**
 * Represents rate matrix for a single color component. Number of rows 
 * equals block size, number of columns equals maximum quantization value.
 */
public class RateMatrix extends RateEstimator {
	private final int[][] rates;
	/**
	 * Created on the first computeRate call; slot 0 holds that call's total count and slot n + 1
	 * holds the rate for n occurrences.
	 */
	private double[] cache;
	private final int rowCount;
	private final int levelCount;
	private final int scale;
	private static final int CACHE_SIZE = 5000;

	public RateMatrix(final int rowCount, final int levelCount, final int scale) {
		this.rates = new int[rowCount][];
		for (int i = 0; i < rowCount; i++){
			this.getRates()[i] = new int[levelCount];
		}
		this.rowCount = rowCount;
		this.levelCount = levelCount;
		this.scale = scale;
	}

	public int[][] getRates() {
		return this.rates;
	}

	public int getMaxRate() {
		int max = 0;
		for (int[] rateBlock : this.getRates()) {
			for (int indx = 0; indx < getRates()[0].length; indx++) {
				if (rateBlock[indx] > max) {
					max = rateBlock[indx];
				}
			}
		}
		return max;
	}

	public int getTotalRate() {
		int total = 0;
		for (int[] rateBlock : this.getRates()) {
			for (int indx = 0; indx < getRates()[0].length; indx++) {
				total += rateBlock[indx];
			}
		}
		return total;
	}		
	
	public int getRowCount() {
		return this.rowCount;
	}

	public void setRate(final int block, final int quant, double rate) {
		if (block > this.rowCount) {
			throw new IndexOutOfRangeException("Pixel number exceeds block size");
		}
		if (quant > this.levelCount) {
			throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");
		}
		// Example: rate 12.8 with scale 100 stores (int) (12.8 / 64 × 100) = 20; fractions are
		// truncated.
		this.getRates()[block][QuantizationMath.toIndex(quant)] = (int) (rate / 64 * this.scale);
	}
	
	/**
	 * Returns the rate for the given parameters. Results are cached only
	 * while the total count equals the one the cache was created with.
	 * @param blockSize Number of occurrences.
	 * @param quant Total blocks count.
	 * @return Rate.
	 */
	public double computeRate(int blockSize, int quant) {

		// cache check
		if (this.cache == null) {
			this.cache = new double[CACHE_SIZE];
			this.cache[0] = quant;
		}
		
		BlockOccurrence blockOccurrence = new BlockOccurrence(blockSize, quant);
		double result = 0.0;

		boolean hasValue = false;
		// Counts of 4999 or more do not fit the cache and are always recomputed; the same happens
		// for any total other than the one in slot 0, and those results are not stored.
		if (this.cache.length > blockSize + 1) {
			if ((int) this.cache[0] == quant) {
				hasValue = true;
			}
		}

		if (hasValue) {
			result = this.cache[blockSize + 1];
		}

		// A cached 0 cannot be told apart from an empty slot, so zero rates are recomputed on
		// every call.
		if (result == 0) {
			result = this.estimateRate(blockOccurrence);
			if (hasValue) {
				this.cache[blockSize + 1] = result;
			}
		}		
		
		return result;
	}


	public int[] getRatesFor(int[] quantVals)
	{
        final int[] result = new int[quantVals.length];
        final int[][] rates = this.getRates();
        for (int i = 0; i < quantVals.length; i++)
        {
            final int intVal = QuantizationMath.toIndex(quantVals[i]);
            // Positions beyond the row count, or levels beyond the level count, leave 0 in the
            // result.
            if ((i < this.rowCount) && (intVal < this.levelCount))
            {
                result[i] = rates[i][intVal];
            }
        }

        return result;
	}
}
