/*
 * Runs a dynamic program over block positions: costs[b][r] is the smallest discretized distortion
 * reachable for positions 0..b with a total rate of exactly r, and choices[b][r] is the
 * quantization value chosen at b for that state. optimize seeds row 0, extends each row from the
 * previous one, and then lets findBudgetIndex pick an end budget. backtrack walks from the last
 * row back, subtracting each chosen value's rate. The tables are never reset, so each instance
 * serves one optimize call.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p323.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p323.QuantizationMath;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ProcessingException;
import com.belvovio.parser.internal.c.a.p.internal.l59if.buildPencilIcon;

/**
 * Implements Rate-distortion optimization: picks a quantization value for
 * every block so that total distortion is minimal within the rate budget
 */
public class RdOptimizer {
	/**
	 * Marks unreachable states; optimize compares against the same literal.
	 */
	private static final int INFINITY = 2147483647;

	private final int[][] costs;
	private final int[][] choices;
	private final int blockCount;
	private final int maxBudget;
	private final buildPencilIcon source;

	public RdOptimizer(int blockCount, int maxBudget, buildPencilIcon options) {
		this.blockCount = blockCount;
		this.maxBudget = maxBudget;
		this.costs = new int[blockCount][];
		for (int i = 0; i < blockCount; i++) {
			this.costs[i] = new int[maxBudget + 1];
		}
		MatrixUtils.fill(this.costs, INFINITY);
		this.choices = new int[blockCount][];
		for (int i = 0; i < blockCount; i++) {
			this.choices[i] = new int[maxBudget + 1];
		}
		this.source = options;
	}

	public int optimize(RateMatrix rates, DistortionMatrix distortions, int[][] bounds) {
		int[][] rateTable = rates.getRates();
		// Distortions are scaled to integers so they can be summed into the int cost table.
		int[][] distortionTable = distortions.discretize();
		
		initFirstRow(rateTable, distortionTable, bounds);
		int bud = this.maxBudget;
		int len = distortionTable.length;
		int variantCount = this.source.getMaxQuantValue();
		final int[] variants = new int[variantCount];
		for (int i = 0; i < variantCount; i++) {
			variants[i] = QuantizationMath.fromIndex(i, variantCount);
		}

		for (int block = 1; block < len; block++) {
			int boundL = QuantizationMath.toIndex(bounds[0][block]);
			int boundU = QuantizationMath.toIndex(bounds[1][block]);

			for (int j = 0; j <= bud; j++) {
				if (this.costs[block - 1][j] == 2147483647) {
					continue;
				}
				for (int k = boundL; k <= boundU; k++) {
					// Example: from a reachable state at rate 10, a value costing 5 reaches rate
					// 15, with its distortion added to the cost stored for rate 10.
					int cost = j + rateTable[block][k];
					if (cost <= bud) {
						int newVal = distortionTable[block][k] + this.costs[block - 1][j];
						if (newVal < this.costs[block][cost]) {
							this.costs[block][cost] = newVal;
							this.choices[block][cost] = variants[k];
						}
					}
				}
			}
		}

		return this.findBudgetIndex(rates, this.maxBudget);
	}

	public int[] backtrack(int budgetIndex, RateMatrix rates) {
		if (budgetIndex < 0) {
			return null;
		}
		int[] result = new int[this.blockCount];
		for (int block = this.blockCount - 1, budget = budgetIndex; block >= 0; --block) {
			if ((budget >= 0) && (budget <= maxBudget)) {
				// A choice of 0 means the state was never set, and the default quantization value
				// takes its place; when the budget leaves 0..maxBudget, the position keeps 0.
				result[block] = this.choices[block][budget] > 0 ? this.choices[block][budget] : this.source.getDefaultQuantValue();
			}
			// The budget for the previous row is this row's budget minus the rate of the value
			// chosen here.
			budget -= rates.getRates()[block][QuantizationMath.toIndex(result[block])];
		}
		return result;
	}

	private void initFirstRow(int[][] rates, int[][] distortions, int[][] bounds) {
		int boundL = QuantizationMath.toIndex(bounds[0][0]);
		int boundU = QuantizationMath.toIndex(bounds[1][0]);

		for (int index = boundL; index <= boundU; index++) {
			// In the first row the state index is the rate itself, and only the lowest distortion
			// per rate is kept.
			if ((rates[0][index] <= this.maxBudget) &&
					( distortions[0][index] < this.costs[0][rates[0][index]])) {

				this.costs[0][rates[0][index]] = distortions[0][index];
				this.choices[0][rates[0][index]] = QuantizationMath.fromIndex(index,	this.source.getMaxQuantValue());
			}
		}
	}
	
	/**
	 * Finds the largest budget whose backtracked table has a total rate
	 * within the maximum budget
	 */
	private int findBudgetIndex(RateMatrix rates, int maxBudget) {
		int block = this.choices.length - 1;
		int budget = maxBudget;
		// Scans down from maxBudget in the last row, skips states without a choice, and stops at
		// the first one whose backtracked table sums to no more than maxBudget; budget 0 is never
		// tried, and reaching it throws.
		while (budget > 0) {
			if (this.choices[block][budget] > 0) {
				int[] quantTable = this.backtrack(budget, rates);
				if (quantTable != null &&
					QuantizationMath.sumInts(rates.getRatesFor(quantTable)) <= this.maxBudget) {
					break;
				}
			}
			budget--;
		}
		if (budget <= 0) {
			throw new ProcessingException("Optimization fault - nothing was optimized");
		}
		return budget;
	}
}
