/*
 * Builds and places the parts of a waterfall series: one bar shape per data point carrying a
 * running total, optional data labels, and connectors between neighbouring bars. The constructor
 * creates the shapes in series order and computes their cumulative values. onLayout sizes each bar
 * from positions on the value axis. onArrange then positions bars, connector ends and labels using
 * the widths and heights set by onLayout, so layout has to run before arrange.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

class WaterfallSeriesGroup extends ChartSeriesGroup2
{
	/**
	 * Connector i joins bar i to bar i+1. When connector lines are shown there is one fewer
	 * connector than points; otherwise the list stays empty.
	 */
	private List<PlotAreaRenderer> _connectors = new List<PlotAreaRenderer>();

	WaterfallSeriesGroup(ChartSeriesGroup3 parent, ChartSeries series)
	{
		super(parent, series);
		// A total point replaces the sum with its own value. For values 10, -3, a total of 7, then
		// 5, the cumulative values are 10, 7, 7, 12.
		double accum = 0;
		for (int i = 0; i < series.getPoints().size(); i++)
		{
			ChartDataPoint chartPoint = series.getPoints().get_Item(i);

			// Totals restart the running sum
			accum = (chartPoint.getPoint().getSetAsTotal() ? series.getPoints().get_Item(i).getValue4() : accum + series.getPoints().get_Item(i).getValue4());

			ShapeTransformer shape = new ShapeTransformer(series.getPoints().get_Item(i));

			points.addItem(shape);
			shape.setCumulative(accum);

			registerPoint(shape);

			// Labels are created only for valid points with a shown label, so label i need not
			// belong to point i; arrangeLabels finds each label's bar through its shape
			// transformer.
			if (!chartPoint.isInvalid() && chartPoint.getDataLabel() != null && chartPoint.getDataLabel().isShown())
			{
				LeaderLineLabel label = new LeaderLineLabel(shape);

				labels.addItem(label);

				registerLabel(label);
			}
		}

		if (getContext().getOptions().getShowConnectorLines())
		{
			// Connectors
			for (int i = 0; i < series.getPoints().size() - 1; i++)
			{
				PlotAreaRenderer connector = new PlotAreaRenderer(series);
				registerConnector(connector);
				_connectors.addItem(connector);
			}
		}
	}

	@Override
	protected void onLayout(SizeF2 availableSize)
	{
		ValueAxisBase plotCategoryAxis = ObjectCasts.castTo(getChart2().valueAxis, ValueAxisBase.class);

		// Each bar spans from the previous position to its own, and the previous position restarts
		// at the axis zero for total points.
		float lastPosition = plotCategoryAxis.valueToPosition(0);

		for (int i = 0; i < points.size(); i++)
		{
			if (points.get_Item(i).getDataPoint().getPoint().getSetAsTotal())
				lastPosition = plotCategoryAxis.valueToPosition(0);

			float newPosition = plotCategoryAxis.valueToPosition(points.get_Item(i).getValue());

			// Every bar gets the same width: with category width 40 and gap width 150, it is 40 -
			// 40*1.5/2 = 10.
			float width = categoryWidth() - categoryWidth() * gapRatio() / 2.0F;
			float height = MathHelper.max(lastPosition, newPosition) - MathHelper.min(lastPosition, newPosition);

			points.get_Item(i).setSize(new SizeF2(width, height));

			lastPosition = newPosition;
		}
		
		for (int i = 0; i < _connectors.size(); i++)
		{
			_connectors.get_Item(i).onLayout(availableSize);
		}

		Iterator iterator = labels.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Connector m = (Connector)iterator.next();
				// Each label is laid out at its own current bounds.
				m.onLayout(m.getBounds16());
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable, and the finally block
			// does this even if a label's layout throws.
			if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
	}

	@Override
	protected void onArrange(SizeF2 finalSize)
	{
		ValueAxisBase plotCategoryAxis = ObjectCasts.castTo(getChart2().valueAxis, ValueAxisBase.class);

		float lastPosition = plotCategoryAxis.valueToPosition(0);

		for (int i = 0; i < points.size(); i++)
		{
			if (points.get_Item(i).getDataPoint().getPoint().getSetAsTotal())
				lastPosition = plotCategoryAxis.valueToPosition(0);

			float newPosition = plotCategoryAxis.valueToPosition(points.get_Item(i).getValue());

			// The bar's top is the smaller of the two positions, so it covers the span between
			// them.
			float smallest = MathHelper.min(lastPosition, newPosition);

			points.get_Item(i).setOffsetY(smallest);
			// Centres the bar in its category slot: with category width 40, width 10 and i = 2,
			// the offset is 80 + 20 - 5 = 95.
			points.get_Item(i).setOffsetX(i * categoryWidth() + categoryWidth() / 2 - points.get_Item(i).getWidth() / 2);

			lastPosition = newPosition;

			points.get_Item(i).markDirty();
		}
		
		//Connectors
		for (int i = 0; i < _connectors.size(); i++)
		{
			// The start sits on the right edge of bar i, at its bottom when the value is negative
			// and at its top otherwise. The end sits on the left edge of bar i+1, at the top or
			// bottom depending on the sign of its value, with the choice flipped for total points.
			if(points.get_Item(i).getDataPoint().getValue4() < 0)
			{
				_connectors.get_Item(i).getStartBounds().setOffsetX(points.get_Item(i).getOffsetX() + points.get_Item(i).getWidth());
				_connectors.get_Item(i).getStartBounds().setOffsetY(points.get_Item(i).getOffsetY() + points.get_Item(i).getHeight20());
			}
			else
			{
				_connectors.get_Item(i).getStartBounds().setOffsetX(points.get_Item(i).getOffsetX() + points.get_Item(i).getWidth());
				_connectors.get_Item(i).getStartBounds().setOffsetY(points.get_Item(i).getOffsetY());
			}
			if(points.get_Item(i + 1).getDataPoint().getPoint().getSetAsTotal())
			{
				if (points.get_Item(i+1).getDataPoint().getValue4() < 0)
				{
					_connectors.get_Item(i).getEndBounds().setOffsetX(points.get_Item(i+1).getOffsetX());
					_connectors.get_Item(i).getEndBounds().setOffsetY(points.get_Item(i+1).getOffsetY() + points.get_Item(i+1).getHeight20());
				}
				else
				{
					_connectors.get_Item(i).getEndBounds().setOffsetX(points.get_Item(i+1).getOffsetX());
					_connectors.get_Item(i).getEndBounds().setOffsetY(points.get_Item(i+1).getOffsetY());
				}
			}
			else
			{
				if (points.get_Item(i + 1).getDataPoint().getValue4() < 0)
				{
					_connectors.get_Item(i).getEndBounds().setOffsetX(points.get_Item(i+1).getOffsetX());
					_connectors.get_Item(i).getEndBounds().setOffsetY(points.get_Item(i+1).getOffsetY());
				}
				else
				{
					_connectors.get_Item(i).getEndBounds().setOffsetX(points.get_Item(i+1).getOffsetX());
					_connectors.get_Item(i).getEndBounds().setOffsetY(points.get_Item(i+1).getOffsetY() + points.get_Item(i+1).getHeight20());
				}
			}
			
			// These overrides run after the edge rules, so a hidden or invalid bar's connector end
			// always moves to the bar's horizontal centre at its bottom.
			if (!points.get_Item(i).isVisible2()||points.get_Item(i).getDataPoint().isInvalid())
			{
				_connectors.get_Item(i).getStartBounds().setOffsetX(points.get_Item(i).getOffsetX() + points.get_Item(i).getWidth()/2);
				_connectors.get_Item(i).getStartBounds().setOffsetY(points.get_Item(i).getOffsetY() + points.get_Item(i).getHeight20());
			}
			
			if (!points.get_Item(i+1).isVisible2()||points.get_Item(i+1).getDataPoint().isInvalid())
			{
				_connectors.get_Item(i).getEndBounds().setOffsetX(points.get_Item(i+1).getOffsetX() + points.get_Item(i+1).getWidth()/2);
				_connectors.get_Item(i).getEndBounds().setOffsetY(points.get_Item(i+1).getOffsetY() + points.get_Item(i+1).getHeight20());
			}
			
			_connectors.get_Item(i).markDirty();
		}

		// Labels are placed last, once every bar has its final offsets.
		arrangeLabels(finalSize);
	}

	/**
	 * Position code 2 centres the label vertically on the bar; 3 and 4 pin it to one end or the
	 * other by the value's sign; 6 puts it outside the bar with a 4-unit gap. Any other code keeps
	 * the current Y. For code 6 with a positive value, bar top 100 and label height 12, Y is 100 -
	 * 12 - 4 = 84.
	 */
	private void arrangeLabels(SizeF2 finalSize)
	{
		float leftSpacing = 4;

		for (int i = 0; i < labels.size(); i++)
		{
			ShapeTransformer lane = (ShapeTransformer)ObjectCasts.castTo(labels.get_Item(i), LeaderLineLabel.class).getShapeTransformer();
			Connector label = labels.get_Item(i);

			switch (lane.getDataPoint().getDataLabel().getPosition())
			{
				case 2:
					label.setOffsetY(lane.getOffsetY() + lane.getHeight20() / 2 - label.getHeight20() / 2);
					break;
				case 3:
					if (lane.getDataPoint().getValue4() < 0)
						label.setOffsetY(lane.getOffsetY());
					else
						label.setOffsetY(lane.getOffsetY() + lane.getHeight20() - label.getHeight20());
					break;
				case 4:
					if (lane.getDataPoint().getValue4() < 0)
						label.setOffsetY(lane.getOffsetY() + lane.getHeight20() - label.getHeight20());
					else
						label.setOffsetY(lane.getOffsetY());
					break;
				case 6:
					if (lane.getDataPoint().getValue4() < 0)
						label.setOffsetY(lane.getOffsetY() + lane.getHeight20() + leftSpacing);
					else
						label.setOffsetY(lane.getOffsetY() - label.getHeight20() - leftSpacing);
					break;
				default:
					break;
			}

			label.setOffsetX(lane.getOffsetX() + lane.getWidth() / 2 - label.getWidth() / 2);

			label.markDirty();
		}
	}

	private float gapRatio()
	{
		// Turns the gap width into a fraction by dividing by 100, so 150 becomes 1.5.
		return getContext().getOptions().getGapWidth() / (float)100;
	}

	protected final float categoryWidth()
	{
		// Uses the category width when the labels are an AxisLabelLayout4; otherwise it casts them
		// to AxisLabelLayout and uses its tick spacing.
		if (ObjectCasts.isInstanceOf(getChart2().labels, AxisLabelLayout4.class))
		{
			return ObjectCasts.castTo(getChart2().labels, AxisLabelLayout4.class).getCategoryWidth();
		}
		else
		{
			return ObjectCasts.castTo(getChart2().labels, AxisLabelLayout.class).getTickSpacing();
		}
	}
}
