/*
 * Turns collected per-component samples into quantization tables. Samples go into a lazily created
 * ComponentStatistics. For each component, buildTables builds a rate matrix and a distortion
 * matrix over the value range the component's bounds allow. It then lets RdOptimizer choose one
 * value per position within the rate budget, and records each choice with its rates and
 * distortions in QuantizationTables. Each stage catches runtime errors and rethrows them as
 * OptimizationException with a message naming the stage.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p604.ValueCounter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.IntKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ProcessingException;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ColorConverterException;
import com.belvovio.parser.internal.c.a.p.internal.l53t.OptimizationException;
import com.belvovio.parser.internal.c.a.p.internal.l59if.buildPencilIcon;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;

import java.util.Iterator;

public class QuantizationBuilder {
	/**
	 * Created by the first addSamples call, with a block size of 64 and the component count the
	 * settings give at that moment; while it is null, both build methods return null and
	 * isComplete throws.
	 */
	private ComponentStatistics statistics;
	private final buildPencilIcon settings;

	public QuantizationBuilder(final buildPencilIcon settings) {
		this.settings = settings;
	}

	public static QuantizationBuilder create() {
		return new QuantizationBuilder(new buildPencilIcon());
	}

	public static QuantizationBuilder create(final buildPencilIcon settings) {
		return new QuantizationBuilder(settings);
	}

	public void addSamples(int num, double[][] samples)
	{
		if (this.statistics == null)
		{
			this.statistics = new ComponentStatistics(64, this.settings.getComponentCount());
		}

		this.statistics.addSamples(num, samples);
	}		
	
	public void addSamples(int num, double[] samples)
	{
		if (this.statistics == null)
		{
			this.statistics = new ComponentStatistics(64, this.settings.getComponentCount());
		}

		this.statistics.addSamples(num, samples);
	}

	public void addSamples(int num, int[] samples)
	{
		if (this.statistics == null)
		{
			this.statistics = new ComponentStatistics(64, this.settings.getComponentCount());
		}

		this.statistics.addSamples(num, samples);
	}

	public boolean isComplete() {
		if (this.statistics == null) {
			throw new ColorConverterException("Statistics isn't ready");
		}
		return this.statistics.isComplete();
	}		

	/**
	 * The counts are set before building because buildRatesMatrix requires bucket sizes to sum to
	 * the block count and buildDistortionMatrix divides by the sample count; calling buildTables
	 * directly uses whatever counts were set earlier.
	 */
	public QuantizationTables buildTablesWithCounts(int blockCount, int sampleCount) {
		if (this.statistics == null) {
			return null;
		}
		try {
			this.statistics.setBlockCount(blockCount);
			this.statistics.setSampleCount(sampleCount);
			return this.buildTables();
		}
		catch (RuntimeException e) {
			throw new OptimizationException(StringUtils.concat("Error gathering image statistics : ", e.getMessage()));
		}
	}

	public QuantizationTables buildTables() {
		if (this.statistics == null) {
			return null;
		}
		
		try {
			QuantizationTables tables = new QuantizationTables();
			int genericCount = this.settings.getComponentCount();			
			for (int x = 0; x < genericCount; x++) {
				ComponentData stats = this.statistics.getComponent(x);
				RateMatrix rates = this.buildRatesMatrix(x, this.statistics);
				DistortionMatrix distortions = this.buildDistortionMatrix(x, this.statistics);
				// Row 0 holds the lowest and row 1 the highest quantization value to try at each
				// position, both inclusive; the two matrix builders compute the same bounds again
				// from the same settings.
				int[][] bounds	= stats.getBounds(this.settings.getDefaultQuantValue(), this.settings.getMaxQuantValue(), this.settings.getBoundsFactor());
				int[] quantTable = this.optimizeQuantization(rates, distortions, bounds);
				if (quantTable == null) {
					throw new ProcessingException("RD optimized quantization table is not ready");
				}
				// Stored under the component number recorded in the statistics, together with the
				// rate and distortion each position gets at its chosen value.
				tables.addComponent(stats.getComponentNumber(), quantTable, rates.getRatesFor(quantTable), distortions.getDistortionsFor(quantTable));
			}

			return tables;
		} 		
		catch (RuntimeException e) {
			throw new OptimizationException(StringUtils.concat("Error building quantization tables : " , e.getMessage()));
		}
	}

	/**
	 * For each position and each quantization value within its bounds, the rate is the sum of
	 * computeRate over the non-empty bucket sizes at that value, measured against the block count.
	 */
	public RateMatrix buildRatesMatrix(int num, ComponentStatistics stats) {
		try {
			RateMatrix rates = new RateMatrix(stats.getBlockSize(), this.settings.getMaxQuantValue(), this.settings.getRateScale());
			ComponentData blockVal = stats.getComponent(num);
			int[][] bounds = blockVal.getBounds(this.settings.getDefaultQuantValue(), this.settings.getMaxQuantValue(), this.settings.getBoundsFactor());
			for (int block = 0, blockUpper = stats.getBlockSize(); block < blockUpper; block++) {
				CoefficientStatistics bucket = blockVal.getCoefficient(block);
				for (int quant = bounds[0][block], quantUpper = bounds[1][block]; quant <= quantUpper; quant++) {
					final IntKeyMap buckets = bucket.getBuckets(quant);
					double rate = 0;
					int bucketsSum = 0;
					Iterator iterator = buckets.iterator();
					try {
						while (iterator.hasNext()) {
							int bucketSize = ((IntKeyMap.Entry) iterator.next()).getValue();
							if (bucketSize > 0) {
								rate += rates.computeRate(bucketSize, stats.getBlockCount());
								bucketsSum += bucketSize;
							}
						}
					} finally {
						// The iterator is disposed in finally, so it is released even when a
						// computation inside the loop throws.
						if (iterator instanceof Disposable) {
							((Disposable) iterator).dispose();
						}
					}
					// Every block must land in exactly one bucket: with 100 blocks, buckets of 60,
					// 30 and 10 pass, while 60 and 30 throw.
					if (bucketsSum != stats.getBlockCount()) {
						throw new ProcessingException(StringUtils.format("Rates calculation error : number of {0} does not equal to the number of {1}", bucketsSum, stats.getBlockCount()));
					}
					rates.setRate(block, quant, rate);
				}
			}
			
			return rates;
		}
		catch(RuntimeException error) {
			throw new OptimizationException(StringUtils.concat("Error building rates matrix : ", error.getMessage()));
		}

	}

	public DistortionMatrix buildDistortionMatrix(int num, ComponentStatistics stats)	
	{
		try {
			DistortionMatrix distortions = new DistortionMatrix(stats.getBlockSize(), this.settings.getMaxQuantValue());
			ComponentData blockVal = stats.getComponent(num);
			int[][] bounds = blockVal.getBounds(this.settings.getDefaultQuantValue(), this.settings.getMaxQuantValue(), this.settings.getBoundsFactor());
			for (int block = 0, blockUpper = stats.getBlockSize(); block < blockUpper; block++) {
				CoefficientStatistics bucket = blockVal.getCoefficient(block);
				// A missing coefficient yields null counters, so the check below throws a
				// ProcessingException instead of a NullPointerException.
				ValueCounter counters = (bucket == null) ? null : bucket.getCounters(0.25);
				// Counter values are paired with value entries by position (cnt), so both must
				// hold the same number of entries.
				if ((null == counters) || (null == bucket.getValues()) || (counters.getCount() != bucket.getValues().size()))
				{
					throw new ProcessingException("Counters for original values and buckets are not the same");
				}
				for (int quant = bounds[0][block], quantUpper = bounds[1][block]; quant <= quantUpper; quant++) {
					double distortion = 0.0;
					int cnt = 0;

					Iterator iterator = bucket.getValues().iterator();
					try {
						while (iterator.hasNext()) {
							IntKeyMap.Entry entry = (IntKeyMap.Entry) iterator.next();
							// Example with value 10.0, key 37, count 3 and quant 8: mu = 37 / 16 =
							// 2, dis = 10 − 16 = −6, and the contribution is 3 × 36 = 108.
							distortion += DistortionMatrix.computeDistortion(counters.getValue(cnt), entry.getKey(), entry.getValue(), quant);
							cnt++;
						}
					} finally {
						if (iterator instanceof Disposable) {
							((Disposable) iterator).dispose();
						}
					}

					// setDistortion divides the summed distortion by the sample count set on the
					// statistics.
					distortions.setDistortion(block, quant, distortion, stats.getSampleCount());
				}
			}

			return distortions;		
		}
		catch (RuntimeException error) {
			throw new OptimizationException(StringUtils.concat("Error building distortions matrix : ", error.getMessage()));
		}
	}		

	public int[] optimizeQuantization(RateMatrix rates, DistortionMatrix distortions, int[][] bounds) {
		try {
			// A fresh optimizer is made per call because its cost table is filled once and never
			// reset; optimize returns an end budget, and backtrack turns it into one quantization
			// value per row.
			RdOptimizer optimizer = new RdOptimizer(rates.getRowCount(), this.settings.getMaxBudget(), this.settings);
			return optimizer.backtrack(optimizer.optimize(rates, distortions, bounds), rates);
		}
		catch (RuntimeException error) {
			throw new OptimizationException(StringUtils.concat("RD optimizer error : ", error.getMessage()));
		}
	}
}
