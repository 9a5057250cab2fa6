/*
 * Lays out one chart series: it stacks or percent-stacks point positions, assigns point offsets
 * from the category data, creates error-bar, data-label and trendline child elements, and then
 * maps values through any logarithmic axis. buildLayout runs these steps in a fixed order, and the
 * later steps read what the earlier ones wrote into the shared point list. Afterwards, the bound
 * methods widen caller-supplied one-element min/max arrays with the points and children.
 * refreshLayout measures and arranges the labels and error bars, and applyCopyLayout renders them.
 * Stacking reads the data values of the series that come before this one in the owning group's
 * series list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Base node for a series; it keeps a fixed priority and holds the per-series child lists filled by
 * buildLayout.
 */
abstract class ChartSeriesGroup2 extends ShapeTreeNode
{
	/**
	 * Series model that supplies the chart type, the trendline definitions and the chart
	 * categories.
	 */
	private ChartSeries context;
	/**
	 * Owning group; it gives access to the axes, the sibling series list and the points at the
	 * same index.
	 */
	private ChartSeriesGroup3 chart;
	/**
	 * Package-private so that getMaxPriority can read the points of sibling series in the same
	 * group.
	 */
	List<SeriesPoint> points = new List<SeriesPoint>();
	protected List<Connector> labels = new List<Connector>();
	protected List<ConnectorShape> markers = new List<ConnectorShape>();
	protected List<TrendlineBase> trendlines = new List<TrendlineBase>();
	protected List<MarkerBox> settings = new List<MarkerBox>();
	protected List<ErrorBarRenderer> errorBars = new List<ErrorBarRenderer>();
	protected List<DataLabelSeries> dataLabels = new List<DataLabelSeries>();

	@Override
	public int getPriority()
	{
		// Constant priority returned for every series node of this kind.
		return 2;
	}

	protected ChartSeriesGroup2(ChartSeriesGroup3 chart, ChartSeries context)
	{
		this.context = context;
		this.chart = chart;
	}

	/**
	 * Order matters: stacking adjusts positions first, markClean sets offsets, children are then
	 * built from the finished points, and collectTree log-scales everything last so the new
	 * children are scaled too.
	 */
	void buildLayout()
	{
		// The stacked check comes first, so a type that passes both tests gets plain stacking
		// only. Percent stacking runs the same stacking pass before it divides.
		if (ChartTypeCharacterizer.isStacked(getContext().getSeries().getType()))
		{
			this.getMaxPriority();
		}
		else if (ChartTypeCharacterizer.isPercentStacked(getContext().getSeries().getType()))
		{
			this.applyPercentStacking();
		}

		this.markClean();

		Iterator<SeriesPoint> pointIterator = points.iterator();
		try
		{
			while (pointIterator.hasNext())
			{
				SeriesPoint point = pointIterator.next();

				// A point gets an error-bar child only when its model defines error bars and is
				// not hidden. Data labels below follow the same rule.
				if (point.getSeriesModel().getErrorBars() != null && !point.getSeriesModel().isHidden())
				{
					ErrorBarRenderer renderer = new ErrorBarRenderer(point);

					this.errorBars.addItem(renderer);
					// Each child is added to its list and also passed to onLayout, so the list and
					// the node tree both receive it.
					this.onLayout(renderer);
				}

				if (point.getSeriesModel().getDataLabel() != null && !point.getSeriesModel().isHidden())
				{
					DataLabelSeries series = new DataLabelSeries(point);

					this.dataLabels.addItem(series);
					this.onLayout(series);
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable. The same pattern
			// closes every loop in this class.
			if (ObjectCasts.canCastTo(pointIterator, IDisposable.class))
			{
				((IDisposable) pointIterator).dispose();
			}
		}


		// Trendlines are built only when at least two points exist and the series defines at least
		// one trendline.
		if (getContext().getTrendlines().size() > 0 && points.size() > 1)
		{
			Iterator<TrendlineLabel> labelIterator = getContext().getTrendlines().iterator();
			try
			{
				while (labelIterator.hasNext())
				{
					TrendlineLabel label = labelIterator.next();
					TrendlineBase series = null;

					// Trendline type codes 0 to 5 each select one implementation class, and every
					// one of them receives this series as its owner.
					switch (label.getTrendline().getTrendlineType())
					{
						case 0:
							series = new ExponentialTrendlineSeries(label, this);
							break;
						case 1:
							series = new SmoothPolylineSeries(label, this);
							break;
						case 2:
							series = new ScaledScatterSeries(label, this);
							break;
						case 3:
							series = new PolynomialTrendline(label, this);
							break;
						case 4:
							series = new PowerTrendline(label, this);
							break;
						case 5:
							series = new MovingAverageTrendline(label, this);
							break;
					}

					this.trendlines.addItem(series);
					this.onLayout(series);
				}
			}
			finally
			{
				if (ObjectCasts.canCastTo(labelIterator, IDisposable.class))
				{
					((IDisposable) labelIterator).dispose();
				}
			}
		}

		this.collectTree();
	}


	/**
	 * Gives each point its offset, taken either from the chart categories or from its index.
	 */
	private void markClean()
	{
		AxisBase axis = null;

		// Chart kind 2 reads the value axis and kind 4 reads the category axis. For any other
		// kind, axis stays null.
		if (ChartTypeCharacterizer.getChartKind(getContext().getSeries().getType()) == 2)
		{
			axis = getChart2().valueAxis;
		}

		if (ChartTypeCharacterizer.getChartKind(getContext().getSeries().getType()) == 4)
		{
			axis = getChart2().categoryAxis;
		}


		if (ObjectCasts.isInstanceOf(axis, ScaleAxisBase.class))
		{
			// A category source of 0 selects the first category list. Any other value selects the
			// second list.
			List<CategoryNode> categories = axis.getAxisData().getCategorySource() == 0 ? getContext().getChart().getCategories() : getContext().getChart().getSecondCategories();

			// The loop stops at the shorter of the two lists, so points beyond the last category
			// keep the offset they already had.
			for (int i = 0; points.size() > i && i < categories.size(); ++i)
			{
				double value = ScaleAxisBase.toDouble(categories.get_Item(i).getValue());

				points.get_Item(i).getSeriesModel().setCategoryValue(value);

				// The category value is stored on every point in range, but the offset is set only
				// for visible points whose category text is not empty.
				if (!points.get_Item(i).getSeriesModel().isHidden() && !"".equals(categories.get_Item(i).getValue().toString()))
				{
					points.get_Item(i).setOffset(value);
				}
			}
		}
		else
		{
			// Here offsets are 1-based indexes: three points get 1, 2 and 3.
			if (ObjectCasts.isInstanceOf(axis, ChartAxisLayout2.class))
			{
				for (int i = 0; i < points.size(); i++)
				{
					points.get_Item(i).setOffset(i + 1);
				}
			}
		}

		if (ChartTypeCharacterizer.getChartKind(getContext().getSeries().getType()) == 5)
		{
			// emptyPoints stays true until a visible point with a numeric offset is found, and the
			// loop stops there. visiblePoints records whether any visible point was seen before
			// that stop.
			boolean emptyPoints = true, visiblePoints = false;

			for (int i = 0; i < points.size(); i++)
			{
				if (!visiblePoints && !points.get_Item(i).getSeriesModel().isHidden())
				{
					visiblePoints = true;
				}

				if ((!points.get_Item(i).getSeriesModel().isHidden()) && !DoubleHelper.isNaN(points.get_Item(i).getOffset()))
				{
					emptyPoints = false;
					break;
				}
			}

			// Visible points without offsets are numbered one after another
			if (emptyPoints && visiblePoints)
			{
				for (int i = 0; i < points.size(); i++)
				{
					points.get_Item(i).setOffset(i + 1);

					// With this value axis type, every renumbered point shifts by half a step: 1
					// becomes 1.5, 2 becomes 2.5.
					if (ObjectCasts.isInstanceOf(this.getChart2().valueAxis, ChartAxisLayout2.class))
					{
						points.get_Item(i).setOffset(points.get_Item(i).getOffset() + 0.5);
					}
				}
			}
		}
	}


	/**
	 * Maps positions, offsets and child bounds through scaleValue on whichever axes are
	 * logarithmic.
	 */
	private void collectTree()
	{
		// Kinds 2 and 3 scale positions on the category axis, and kind 4 scales them on the value
		// axis. Kind 5 scales positions on the category axis and offsets on the value axis.
		switch (ChartTypeCharacterizer.getChartKind(getContext().getSeries().getType()))
		{
			case 2:
			case 3:
				if (this.getChart2().categoryAxis.getAxisData().getAxis().isLogarithmic())
				{
					for (int p = 0; p < points.size(); p++)
					{
						// A zero cannot be placed on a logarithmic scale, so a zero point is
						// marked hidden and invisible instead of being scaled.
						if (points.get_Item(p).getPosition() == 0)
						{
							points.get_Item(p).getSeriesModel().setHidden(true);
							points.get_Item(p).setVisible(false);
						}
						else
						{
							this.points.get_Item(p).setPosition(this.getChart2().categoryAxis.getAxisData().scaleValue(this.points.get_Item(p).getPosition()));
						}
					}
				}
				break;

			case 4:
				if (this.getChart2().valueAxis.getAxisData().getAxis().isLogarithmic())
				{
					for (int p = 0; p < points.size(); p++)
					{
						if (points.get_Item(p).getPosition() == 0)
						{
							this.points.get_Item(p).getSeriesModel().setHidden(true);
							this.points.get_Item(p).setVisible(false);
						}
						else
						{
							this.points.get_Item(p).setPosition(this.getChart2().valueAxis.getAxisData().scaleValue(this.points.get_Item(p).getPosition()));
						}
					}
				}
				break;

			case 5:
				if (this.getChart2().categoryAxis.getAxisData().getAxis().isLogarithmic())
				{
					for (int p = 0; p < points.size(); p++)
					{
						if (points.get_Item(p).getPosition() == 0)
						{
							points.get_Item(p).getSeriesModel().setHidden(true);
							points.get_Item(p).setVisible(false);
						}
						else
						{
							this.points.get_Item(p).setPosition(this.getChart2().categoryAxis.getAxisData().scaleValue(this.points.get_Item(p).getPosition()));
						}
					}
				}

				if (this.getChart2().valueAxis.getAxisData().getAxis().isLogarithmic())
				{
					for (int p = 0; p < points.size(); p++)
					{
						if (points.get_Item(p).getOffset() == 0)
						{
							points.get_Item(p).getSeriesModel().setHidden(true);
							points.get_Item(p).setVisible(false);
						}
						else
						{
							this.points.get_Item(p).setOffset(this.getChart2().valueAxis.getAxisData().scaleValue(this.points.get_Item(p).getOffset()));
						}
					}
				}

				break;
		}

		// Data-label bounds follow the category axis. A bound of exactly 0 is left unscaled.
		if (this.getChart2().categoryAxis.getAxisData().getAxis().isLogarithmic())
		{
			Iterator<DataLabelSeries> labelIterator = dataLabels.iterator();
			try
			{
				while (labelIterator.hasNext())
				{
					DataLabelSeries label = labelIterator.next();

					if (label.getMinimum() != 0)
					{
						label.setMinimum(this.getChart2().categoryAxis.getAxisData().scaleValue(label.getMinimum()));
					}

					if (label.getMaximum() != 0)
					{
						label.setMaximum(this.getChart2().categoryAxis.getAxisData().scaleValue(label.getMaximum()));
					}
				}
			}
			finally
			{
				if (ObjectCasts.canCastTo(labelIterator, IDisposable.class))
				{
					((IDisposable) labelIterator).dispose();
				}
			}
		}

		// Error-bar bounds follow the value axis, and zero bounds are again skipped.
		if (this.getChart2().valueAxis.getAxisData().getAxis().isLogarithmic())
		{
			Iterator<ErrorBarRenderer> errorBarIterator = errorBars.iterator();
			try
			{
				while (errorBarIterator.hasNext())
				{
					ErrorBarRenderer errorBar = errorBarIterator.next();

					if (errorBar.getMinimum() != 0)
					{
						errorBar.setMinimum(this.getChart2().valueAxis.getAxisData().scaleValue(errorBar.getMinimum()));
					}

					if (errorBar.getMaximum() != 0)
					{
						errorBar.setMaximum(this.getChart2().valueAxis.getAxisData().scaleValue(errorBar.getMaximum()));
					}
				}
			}
			finally
			{
				if (ObjectCasts.canCastTo(errorBarIterator, IDisposable.class))
				{
					((IDisposable) errorBarIterator).dispose();
				}
			}
		}


		Iterator<TrendlineBase> trendlineIterator = trendlines.iterator();
		try
		{
			while (trendlineIterator.hasNext())
			{
				trendlineIterator.next().isEffectivelyVisible();
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(trendlineIterator, IDisposable.class))
			{
				((IDisposable) trendlineIterator).dispose();
			}
		}
	}


	// Converts the stacked positions into shares of the stack total
	private void applyPercentStacking()
	{
		this.getMaxPriority();

		for (int p = 0; p < points.size(); p++)
		{
			// This divides by the sum of absolute values across all series at this index. For
			// example, a stacked position of 30 with a stack total of 120 gives 0.25, rounded to
			// 10 decimals.
			double d = 1.0 / this.getStackTotal(p) * points.get_Item(p).getPosition();

			this.points.get_Item(p).setPosition(MathHelper.round(d, 10));

			// getStackTotal never returns 0, so a NaN here comes from the position itself, and it
			// is reset to 0.
			if (DoubleHelper.isNaN(this.points.get_Item(p).getPosition()))
			{
				this.points.get_Item(p).setPosition(0);
			}
		}
	}

	// Adds the values of the preceding series to each point's position
	private void getMaxPriority()
	{
		// For column and bar types, non-positive values stack in their own negative pile. Other
		// types add every value to a single running sum.
		boolean isStackable = ChartTypeCharacterizer.isChartTypeColumn(getContext().getSeries().getType()) || ChartTypeCharacterizer.isChartTypeBar(getContext().getSeries().getType()) ? true : false;

		for (int p = 0; p < points.size(); p++)
		{
			double d = 0, e = 0;

			// Only series that come before this one in the group's list take part, so the first
			// series keeps its own positions.
			for (int s = 0; s < this.getChart2().series.indexOf(this); s++)
			{
				// A preceding series with fewer points adds nothing at this index.
				if (this.getChart2().series.get_Item(s).points.size() - 1 >= p)
				{
					SeriesPoint point = this.getChart2().series.get_Item(s).points.get_Item(p);

					// Zero goes to the negative sum when it comes from a preceding series.
					if (point.getSeriesModel().getDataValue() <= 0 && isStackable)
					{
						e += point.getSeriesModel().getDataValue();
					}
					else
					{
						d += point.getSeriesModel().getDataValue();
					}
				}
			}

			// Only a strictly negative current value uses the negative sum. For example, with
			// preceding values 5 and -3, a point of 4 moves up by 5 and a point of -2 moves by -3.
			if (points.get_Item(p).getSeriesModel().getDataValue() < 0 && isStackable)
			{
				points.get_Item(p).setPosition(points.get_Item(p).getPosition() + e);
			}
			else
			{
				points.get_Item(p).setPosition(points.get_Item(p).getPosition() + d);
			}
		}
	}

	/**
	 * Sums the absolute data values of all series at one point index. For example, values 10, -5
	 * and 5 give 20.
	 */
	final double getStackTotal(int pointIndex)
	{
		double total = 0;
		SeriesPoint[] subPoints = getChart2().getSeriesPoints(pointIndex);

		for (int s = 0; s < subPoints.length; s++)
		{
			total += MathHelper.abs(subPoints[s].getSeriesModel().getDataValue());
		}

		// An all-zero stack returns 1 so that percent stacking never divides by zero.
		if (total == 0)
		{
			total = 1;
		}

		return total;
	}

	/**
	 * Sums absolute values for series 0 through s inclusive at the index, so s must be below the
	 * number of series returned.
	 */
	final double getStackSumTo(int index, int s)
	{
		double total = 0;
		SeriesPoint[] points = this.getChart2().getSeriesPoints(index);

		for (int i = 0; i <= s; i++)
		{
			total += MathHelper.abs(points[i].getSeriesModel().getDataValue());
		}
		return total;
	}

	/**
	 * Renders every data label first and then every error bar, all with the same event arguments.
	 */
	protected final void applyCopyLayout(TextEventArgs args)
	{
		Iterator<DataLabelSeries> labelIterator = dataLabels.iterator();
		try
		{
			while (labelIterator.hasNext())
			{
				labelIterator.next().render(args);
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(labelIterator, IDisposable.class))
			{
				((IDisposable) labelIterator).dispose();
			}
		}

		Iterator<ErrorBarRenderer> errorBarIterator = errorBars.iterator();
		try
		{
			while (errorBarIterator.hasNext())
			{
				errorBarIterator.next().render(args);
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(errorBarIterator, IDisposable.class))
			{
				((IDisposable) errorBarIterator).dispose();
			}
		}
	}

	/**
	 * Calls update on each trendline in the order they were created.
	 */
	protected final void updateTrendlines()
	{
		Iterator<TrendlineBase> trendlineIterator = trendlines.iterator();
		try
		{
			while (trendlineIterator.hasNext())
			{
				trendlineIterator.next().update();
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(trendlineIterator, IDisposable.class))
			{
				((IDisposable) trendlineIterator).dispose();
			}
		}
	}

	/**
	 * Each label and error bar is measured before it is arranged. Labels are handled before error
	 * bars.
	 */
	protected final void refreshLayout()
	{
		Iterator<DataLabelSeries> labelIterator = dataLabels.iterator();
		try
		{
			while (labelIterator.hasNext())
			{
				DataLabelSeries series = labelIterator.next();
				series.measure();
				series.arrange();
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(labelIterator, IDisposable.class))
			{
				((IDisposable) labelIterator).dispose();
			}
		}

		Iterator<ErrorBarRenderer> errorBarIterator = errorBars.iterator();
		try
		{
			while (errorBarIterator.hasNext())
			{
				ErrorBarRenderer series = errorBarIterator.next();
				series.measure();
				series.arrange();
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(errorBarIterator, IDisposable.class))
			{
				((IDisposable) errorBarIterator).dispose();
			}
		}
	}

	/**
	 * min and max are one-element arrays used as out-parameters. calculateSeriesRange resets them
	 * from the first point, so it must run first, and the label and trendline steps only widen the
	 * range.
	 */
	final void calculateSecondaryBounds(double[] min, double[] max)
	{
		calculateSeriesRange(min, max);
		calculateLabelRange(min, max);
		calculateTrendlineRange(min, max);
	}

	/**
	 * Same contract as the secondary bounds: calculateValueRange seeds the range, and error bars
	 * and trendlines only widen it.
	 */
	final void calculatePrimaryBounds(double[] min, double[] max)
	{
		calculateValueRange(min, max);
		calculateErrorBarRange(min, max);
		calculateTrendlineBounds(min, max);
	}

	/**
	 * Seeds from the first point, even when that point is hidden, so the list must not be empty.
	 * The loop then widens the range with the remaining points.
	 */
	void calculateSeriesRange(double[] min, double[] max)
	{
		min[0] = points.get_Item(0).getPosition();
		max[0] = min[0];

		if (points.size() > 1)
		{
			for (int p = 1; p < points.size(); p++)
			{
				if (points.get_Item(p).getSeriesModel().isHidden())
				{
					// Hidden points count only in stacked charts
					if (!ChartTypeCharacterizer.isStacked(getContext().getSeries().getType()))
						continue;
					boolean visibility = false;
				}
				else
				{
					DoubleHelper.compare(points.get_Item(p).getPosition(), max[0]);
				}

				// Hidden points of stacked types fall through to here and still widen the range.
				if (points.get_Item(p).getPosition() > max[0])
				{
					max[0] = points.get_Item(p).getPosition();
				}

				if (points.get_Item(p).getPosition() < min[0])
				{
					min[0] = points.get_Item(p).getPosition();
				}
			}
		}
	}


	/**
	 * Widens the range with each label's maximum and minimum, and never narrows it.
	 */
	private void calculateLabelRange(double[] min, double[] max)
	{
		Iterator<DataLabelSeries> labelIterator = dataLabels.iterator();
		try
		{
			while (labelIterator.hasNext())
			{
				DataLabelSeries label = labelIterator.next();

				if (label.getMaximum() > max[0])
				{
					max[0] = label.getMaximum();
				}
				if (label.getMinimum() < min[0])
				{
					min[0] = label.getMinimum();
				}
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(labelIterator, IDisposable.class))
			{
				((IDisposable) labelIterator).dispose();
			}
		}
	}

	/**
	 * Each trendline widens the category range itself through the same arrays.
	 */
	private void calculateTrendlineRange(double[] min, double[] max)
	{
		Iterator<TrendlineBase> trendlineIterator = trendlines.iterator();
		try
		{
			while (trendlineIterator.hasNext())
			{
				trendlineIterator.next().computeCategoryRange(min, max);
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(trendlineIterator, IDisposable.class))
			{
				((IDisposable) trendlineIterator).dispose();
			}
		}
	}

	/**
	 * Each trendline widens the value range itself through the same arrays.
	 */
	private void calculateTrendlineBounds(double[] min, double[] max)
	{
		Iterator<TrendlineBase> trendlineIterator = trendlines.iterator();
		try
		{
			while (trendlineIterator.hasNext())
			{
				trendlineIterator.next().computeValueRange(min, max);
			}
		}
		finally
		{
			if (ObjectCasts.canCastTo(trendlineIterator, IDisposable.class))
			{
				((IDisposable) trendlineIterator).dispose();
			}
		}
	}

	/**
	 * Bar types range over positions instead of offsets.
	 */
	final void calculateValueRange(double[] min, double[] max)
	{
		if (ChartTypeCharacterizer.isChartTypeBar(getContext().getSeries().getType()))
		{
			this.calculateSeriesRange(min, max);
		}
		else
		{
			// The first offset may be NaN, and the NaN checks below let the next visible point
			// replace it. For example, offsets NaN, 3 and 1 give a minimum of 1 and a maximum of
			// 3.
			min[0] = points.get_Item(0).getOffset();
			max[0] = min[0];

			if (points.size() > 1)
			{
				for (int p = 1; p < points.size(); p++)
				{
					// Hidden points after the first never affect the offset range.
					if (!points.get_Item(p).getSeriesModel().isHidden())
					{
						if (points.get_Item(p).getOffset() > max[0] || DoubleHelper.isNaN(max[0]))
						{
							max[0] = points.get_Item(p).getOffset();
						}

						if (points.get_Item(p).getOffset() < min[0] || DoubleHelper.isNaN(min[0]))
						{
							min[0] = points.get_Item(p).getOffset();
						}
					}
				}
			}
		}
	}

	private void calculateErrorBarRange(double[] min, double[] max)
	{
		// For bar types this step widens the range with the data-label bounds, not the error-bar
		// bounds.
		if (ChartTypeCharacterizer.isChartTypeBar(getContext().getSeries().getType()))
		{
			this.calculateLabelRange(min, max);
		}
		else
		{
			Iterator<ErrorBarRenderer> errorBarIterator = errorBars.iterator();
			try
			{
				while (errorBarIterator.hasNext())
				{
					ErrorBarRenderer errorBar = errorBarIterator.next();

					if (errorBar.getMaximum() > max[0])
					{
						max[0] = errorBar.getMaximum();
					}
					if (errorBar.getMinimum() < min[0])
					{
						min[0] = errorBar.getMinimum();
					}
				}
			}
			finally
			{
				if (ObjectCasts.canCastTo(errorBarIterator, IDisposable.class))
				{
					((IDisposable) errorBarIterator).dispose();
				}
			}
		}
	}

	/**
	 * Returns true for an empty point list as well.
	 */
	final boolean allPointsHidden()
	{
		Iterator<SeriesPoint> pointIterator = points.iterator();
		try
		{
			while (pointIterator.hasNext())
			{
				SeriesPoint point = pointIterator.next();

				if (!point.getSeriesModel().isHidden())
				{
					return false;
				}
			}
			return true;
		}
		finally
		{
			if (ObjectCasts.canCastTo(pointIterator, IDisposable.class))
			{
				((IDisposable) pointIterator).dispose();
			}
		}
	}

	@Override
	void onLoaded()
	{
		// An invisible series skips the call for all of its children.
		if (!isVisible())
			return;

		ShapeTreeNode[] childrenArray;
		for (int length = (childrenArray = getChildrenArray()).length, i = 0; i < length; i++)
		{
			childrenArray[i].onLoaded();
		}
	}

	final ChartSeries getContext()
	{
		return this.context;
	}

	final ChartSeriesGroup3 getChart2()
	{
		return this.chart;
	}

}
