/*
 * For each chart point whose parent is not effectively visible, builds a BoundsPoint, adds it to
 * points and places it by the point's value.
 */
package com.belvovio.parser.internal.drawing5;

class ChartPointLayout extends TrendlineBase
{
	ChartPointLayout(TrendlineLabel _parentElement, ChartSeriesGroup2 _context)
	{
		super(_parentElement, _context);
		markClean();
		for (int i = 0; i < getChartContext().points.size(); ++i)
		{
			if (!getChartContext().points.get_Item(i).getParent().isEffectivelyVisible())
			{
				BoundsPoint currentElement = new BoundsPoint();
				initPoint(currentElement);
				points.addItem(currentElement);

				// Y = getMaxPriority()[0] * value + getMaxPriority()[1]; e.g. [2, 1] with value 3
				// gives Y = 7.
				currentElement.setY(getMaxPriority()[0] * getChartContext().points.get_Item(i).getValue() + getMaxPriority()[1]);
				currentElement.setX(getChartContext().points.get_Item(i).getValue());
				// When labels are visible and are not a ScaleAxisBase, X moves half a unit: value
				// 3 gives X = 3.5.
				if (getChartContext().getChart2().labels.getValue().isVisible() && !com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(getChartContext().getChart2().labels, ScaleAxisBase.class))
				{
					currentElement.setX(currentElement.getX() + 0.5);
				}
			}
		}
	}
}
