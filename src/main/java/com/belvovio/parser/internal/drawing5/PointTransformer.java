package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * Point transformer
 */
class PointTransformer {
	private double startRatio;
	private double endRatio;

	/**
	 * Initializes a new instance of the <see cref="PointTransformer"/> class.
	 *
	 * @param chartPoint  The chart point.
	 * @param renderContext The chart render context.
	 * @param p             The value.
	 */
	public PointTransformer(ChartDataPoint chartPoint, ChartView renderContext, double p) {
		if (chartPoint == null) {
			throw new ArgumentException("chartPoint is null");
		}

		if (renderContext == null) {
			throw new ArgumentException("renderContext is null");
		}

		computeRatios(chartPoint, renderContext, p);
	}

	/**
	 * Gets the start ratio.
	 *
	 * <return> The ratio.</return>
	 */
	public final double getStartRatio() {
		return this.startRatio;
	}

	/**
	 * Gets the end ratio.
	 *
	 * <return> The ratio.</return>
	 */
	public final double getEndRatio() {
		return this.endRatio;
	}

	private void computeRatios(ChartDataPoint chartPoint, ChartView renderContext, double p) {
		double startRatio;
		ChartSeries c = chartPoint.getSeriesContext();

		double endRatio;

		double N, S, minAxisValue = 0;
		List<ChartSeries> series = renderContext.getAllSeries();

		// first series
		ChartSeries realFirstSeries = series.get_Item(0);

		// Order 1 uses the axis minimum as the baseline and order 2 uses the axis maximum. Any
		// other value leaves the baseline at 0.
		int xCategoryOrder = CategoryOrder.getCategoryOrder(series);

		if (xCategoryOrder == 1) {
			minAxisValue = renderContext.getPrimaryValueAxis().getMinimum();
		} else if (xCategoryOrder == 2) {
			minAxisValue = renderContext.getPrimaryValueAxis().getMaximum();
		}

		N = S = 0;
		double[] PosSum = {N};
		double[] NegSum = {S};
		// Single-element arrays act as out parameters. The sums cover every series in the chart at
		// this point index, so each series must have a point at that index.
		accumulateSeriesValues(c.getChart().getSeriesList(), chartPoint.getIndex(), PosSum, NegSum);
		N = PosSum[0];
		S = NegSum[0];
		// A zero-valued point gets both ratios set to 1.
		if (chartPoint.getValue4() == 0) {
			startRatio = endRatio = 1;
		}

		else if (chartPoint.getValue4() > 0) {
			double yPositive = chartPoint.getValue4(); // positive value
			if (c == realFirstSeries) // first series
			{
				// Only the first series is measured from the axis baseline rather than from zero.
				yPositive -= minAxisValue;
			}

			// Example: with N=10, a baseline of 0, p=4 and a value of 3, endRatio is (10-4)/10 =
			// 0.6 and startRatio is (10-1)/10 = 0.9. A zero sum gives 1.
			endRatio = N == 0 ? 1 : (N - p) / (N - minAxisValue);

			// ratios relative to the sum of positive values
			startRatio = N == 0 ? 1 : (N - (p - yPositive)) / (N - minAxisValue);
		} else // negative value
		{
			double yNegative = chartPoint.getValue4();
			if (c == realFirstSeries) {
				yNegative -= minAxisValue;
			}

			endRatio = S == 0 ? 1 : (S - p) / (S - minAxisValue);

			// ratios relative to the sum of negative values
			startRatio = S == 0 ? 1 : (S - (p - yNegative)) / (S - minAxisValue);
		}

		this.startRatio = startRatio;
		this.endRatio = endRatio;
	}

	private void accumulateSeriesValues(List<ChartSeries> series, int pointIdx, double[] PosSum, double[] NegSum) {
		PosSum[0] = 0;
		NegSum[0] = 0;
		for (int i = 0; i < series.size(); i++) {
			double v = ((ChartDataPoint) series.get_Item(i).getPoints().get_Item(pointIdx)).getValue4();
			// Zero values are added to neither sum.
			if (v > 0) {
				PosSum[0] += v;
			}

			if (v < 0) {
				NegSum[0] += v;
			}
		}
	}
}
