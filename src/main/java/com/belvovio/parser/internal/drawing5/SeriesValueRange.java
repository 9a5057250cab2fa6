/*
 * Builds one BubblePointLayout per series wrapper under the given category and value axes, lets
 * each create its elements, then runs collectTree; getMaxValue reports the largest point value
 * across those layouts.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class SeriesValueRange extends ChartSeriesGroup3
{
	SeriesValueRange(SeriesWrapper[] series, AxisBase categoryAxis, AxisBase valueAxis)
	{
		super(categoryAxis, valueAxis);

		for (SeriesWrapper s : series)
		{
			BubblePointLayout seriesLayout = new BubblePointLayout(this, s);
			this.series.addItem(seriesLayout);

			createSeriesElements(seriesLayout);
		}

		collectTree();
	}

	/**
	 Returns the largest value of the points that are not skipped, taken as absolute value where the series asks for it.
	*/
	final double getMaxValue()
	{
		// Starting at 0 means the result is never negative: no points, all points skipped, or only
		// negative values without absolute handling all give 0.
		double maxValue = 0;
		for (int i = 0; i < series.size(); i++)
		{
			ChartSeriesGroup2 sLayout = series.get_Item(i);
			boolean processAbsoluteValue = sLayout.getContext().getSeries().usesAbsoluteValues();
			for (int j = 0; j < sLayout.points.size(); j++)
			{
				if (!sLayout.points.get_Item(j).getTrendLine().isSkipped())
				{
					double val = sLayout.points.get_Item(j).getTrendLine().getValue();
					if (processAbsoluteValue)
					{
						val = MathHelper.abs(val);
					}
					if (maxValue < val)
					{
						maxValue = val;
					}
				}
			}
		}
		return maxValue;
	}
}
