/*
 * Trendline whose regression runs in log space. computeRegression takes logs of both coordinate
 * arrays, lets the base class fit them, then exponentiates coefficient [1]. The constructor then
 * evaluates [1] times x to the power [0] at each series value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class MovingAverageTrendline extends TrendlineBase
{
	MovingAverageTrendline(
	TrendlineLabel label,
	ChartSeriesGroup2 seriesGroup)
	{
		super(label,seriesGroup);
		this.markClean();
		
		for (int i = 0; i < this.getChartContext().seriesList.size(); i++)
		{
			BoundsPoint bounds = new BoundsPoint();
			this.initializePoint(bounds);
			this.points.addItem(bounds);
			// For example, with [0] = 2 and [1] = 3, a value of 4 gives a target of 3 × 16 = 48.
			bounds.setTargetValue(this.getMaxPriority()[1] * MathHelper.pow(this.getChartContext().seriesList.get_Item(i).getValue(), this.getMaxPriority()[0]));
			bounds.setCurrentValue(this.getChartContext().seriesList.get_Item(i).getValue());
			
			if (this.getChartContext().getChart().axisSettings.getAxis().isBetweenCategories())
			{
				// On axes placed between categories, the current value moves by 0.5.
				bounds.setCurrentValue(bounds.getCurrentValue() + 0.5);
			}
		}
	}
	
	@Override
	protected void computeRegression(double[] xs, double[] ys)
	{
		// Overwrites the caller's arrays in place. The loop runs to ys.length, so xs must be at
		// least that long.
		for (int i = 0; i < ys.length; i++)
		{
			xs[i] = MathHelper.log(xs[i]);
			ys[i] = MathHelper.log(ys[i]);
		}
		
		super.computeRegression(xs,ys);
		this.getMaxPriority()[1] = MathHelper.exp(this.getMaxPriority()[1]);
	}
}
