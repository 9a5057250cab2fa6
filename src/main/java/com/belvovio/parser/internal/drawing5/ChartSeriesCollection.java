/*
 * Keeps the ordered list of series for one chart's data and keeps the chart's axes and series
 * groups in step with it. The public add and insert methods check a new series against the present
 * ones, pick primary or secondary axes for it, store it, and then finish its setup. The name-based
 * add overloads return an existing series whose name already points at the same cell or cells, and
 * only otherwise create one. The package-level add methods skip the checks and place the series
 * straight into a group. Removal refreshes the axes and takes the series out of its group.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.IArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ChartSeriesCollection extends DomObject<ChartData> implements IChartSeriesCollection
{
	ChartSeriesCollection(ChartData parentImmediate)
	{
		super(parentImmediate);
		// The list is built with the same parent data object as this collection.
		this.seriesList = new ChartDataPointList<IChartSeries>(parentImmediate);
	}

	/**
	 * Filled on the first getChart call and reused afterwards.
	 */
	private Chart chart;
	private final ChartDataPointList<IChartSeries> seriesList;

	@Override
	public final IChartSeries get_Item(int index)
	{
		return this.seriesList.get_Item(index);
	}

	@Override
	public final int size()
	{
		return this.seriesList.size();
	}

	@Override
	public final IChartSeries add(int type)
	{
		// The axis choice is made before addItem because validateSeriesType checks the list
		// without the new series. finishInitialization runs only once the series is in the list.
		// If either check fails, the series is never stored.
		ChartSeries series = new ChartSeries(this, type, false);
		series.setPlotOnSecondAxis(this.validateSeriesType(series));
		this.seriesList.addItem(series);
		series.finishInitialization();
		return series;
	}

	@Override
	public final IChartSeries insert(int index, int type)
	{
		ChartSeries series = new ChartSeries(this, type, false);
		series.setPlotOnSecondAxis(this.validateSeriesType(series));
		// Same steps as add, but the series goes in at the given index. Validation still ignores
		// where it will sit.
		this.seriesList.insertItem(index, series);
		series.finishInitialization();
		return series;
	}

	// Checks that the new series fits the present ones; the result tells whether it goes on the secondary axes.
	private boolean validateSeriesType(ChartSeries series)
	{
		// With an empty list the 2D/3D check is skipped. Otherwise only the first series' 3D flag
		// is compared. Example: if series 0 is 3D and the new one is 2D, the first exception below
		// is thrown.
		if (this.seriesList.size() > 0)
		{
			boolean is3DChartType = ChartTypeCharacterizer.is3DChart(this.seriesList.get_Item(0).getType());
			for (int i = 1; i < this.seriesList.size(); i++)
			{
				IChartSeries presentSeries = this.seriesList.get_Item(i);
			}
			if (is3DChartType != ChartTypeCharacterizer.is3DChart(series.getType()))
			{
				if (is3DChartType)
				{
					throw new CannotCombine2DAnd3DChartsException(StringHelper.concatenate(new String[]{ "Cannot combine 2D and 3D chart types ", "(the series to be added is 2D and present series is/are 3D)." }));
				}
				else
				{

					throw new CannotCombine2DAnd3DChartsException(StringHelper.concatenate(new String[]{ "Cannot combine 2D and 3D chart types ", "(the series to be added is 3D and present series is/are 2D)." }));
				}
			}
		}
		// Primary axes are tried first, so the secondary axes are used only when the primary
		// composition cannot take this type. If neither fits, the method throws.
		if (((AxesManager)this.getChart().getAxes()).canCombineAxes(series.getType(), false))
		{
			return false;
		}
		if (((AxesManager)this.getChart().getAxes()).canCombineAxes(series.getType(), true))
		{
			return true;
		}
		throw new AxesCompositionNotCombinableException(StringHelper.concatenate(new String[]{ "Some chart types cannot be combined with other chart types. Select a different chart type. ", "Details: axes composition of the series to be added is not combinable with present ", "axes composition in chart. So series of this type cannot be added to this chart. ", "Preferred axes composition for the series to be added is \"", ChartTypeCharacterizer.describeAxesComposition(ChartTypeCharacterizer.getAxesComposition(series.getType())), "\"." }));
	}

	@Override
	public final IChartSeries add(IChartDataCell cellWithSeriesName, int type)
	{
		// A match needs data source type 0 and exactly one name cell equal to the given cell. When
		// a series matches, it is returned as is and the type argument is ignored.
		for (IChartSeries series : this.seriesList)
		{
			if (series.getName().getDataSourceType() == 0 && series.getName().getAsCells().getCount() == 1 && series.getName().getAsCells().get_Item(0)
				.equals(cellWithSeriesName))
			{
				return series;
			}
		}
		IChartSeries series2 = this.add(type);
		// The cell is registered with the workbook before it becomes the new series' name.
		this.chartData.getWorkbook().registerCell(cellWithSeriesName);
		series2.getName().setFromOneCell(cellWithSeriesName);
		return series2;
	}

	@Override
	public final IChartSeries add(IChartCellCollection cellsWithSeriesName, int type)
	{
		for (IChartSeries series : this.seriesList)
		{
			// Here series are matched by cell count and concatenated cell values, not by which
			// cells they are. Two different ranges holding the same text count as the same name.
			if (series.getName().getDataSourceType() == 0 && series.getName().getAsCells().getCount() == cellsWithSeriesName.getCount() && StringHelper.areEqual(series
					.getName().getAsCells().getConcatenatedValuesFromCells(), cellsWithSeriesName.getConcatenatedValuesFromCells()))
			{
				return series;
			}
		}
		IChartSeries series2 = this.add(type);
		series2.getName().setAsCells(cellsWithSeriesName);
		return series2;
	}

	@Override
	public final IChartSeries add(String name, int type)
	{
		// A new workbook cell holds the name text, and the cell overload then runs its matching
		// and registration.
		ChartDataCell cell = ((ChartDataWorkbook)this.getChart().getChartData().getChartDataWorkbook()).createCell();
		cell.setValue(name);
		return this.add(cell, type);
	}

	final IChartSeries addSeriesToGroup(int seriesType, IChartSeriesGroup group, boolean plotOnSecondAxis)
	{
		// Unlike add, this method runs no type check and no finishInitialization, and it uses the
		// caller's axis flag. It refreshes the axes after the series is listed and before it joins
		// the group.
		ChartSeries series = new ChartSeries(this, seriesType, true);
		series.setPlotOnSecondAxis(plotOnSecondAxis);
		this.seriesList.addItem(series);
		((AxesManager)this.getChart().getAxes()).refreshAxes();
		((ChartSeriesCollection2)group.getSeries()).addSeries(series);
		return series;
	}

	final IChartSeries addSeriesWithNewGroup(int seriesType, boolean plotOnSecondAxis)
	{
		// Like addSeriesToGroup, except that the group collection makes a new group for the
		// series.
		ChartSeries series = new ChartSeries(this, seriesType, true);
		series.setPlotOnSecondAxis(plotOnSecondAxis);
		this.seriesList.addItem(series);
		((AxesManager)this.getChart().getAxes()).refreshAxes();
		((ChartSeriesGroupCollection)this.getChart().getChartData().getSeriesGroups()).addSeriesToNewGroup(series);
		return series;
	}

	@Override
	public final int indexOf(IChartSeries value)
	{
		return this.seriesList.indexOf(value);
	}

	@Override
	public final void remove(IChartSeries value)
	{
		// The membership check comes first, so a missing series throws before the axes or groups
		// are touched.
		if (this.seriesList.indexOf(value) == -1)
		{
			throw new ArgumentException("The value parameter was not found in the collection.");
		}
		this.seriesList.removeItem(value);
		((AxesManager)this.getChart().getAxes()).refreshAxes();
		((ChartSeriesGroupCollection)this.getChart().getChartData().getSeriesGroups()).removeSeries((ChartSeries)value);
	}

	@Override
	public final void removeAt(int index)
	{
		// An out-of-range index fails in get_Item before remove runs.
		this.remove(this.seriesList.get_Item(index));
	}

	@Override
	public final void clear()
	{
		// Series are removed last to first, each through remove, so every series gets an axes
		// refresh and is taken out of its group.
		while (this.seriesList.size() > 0)
		{
			this.removeAt(this.seriesList.size() - 1);
		}
	}

	final IChart getChart()
	{
		// If the ancestor lookup leaves the slot null, nothing is cached and the next call
		// searches again.
		if (this.chart == null)
		{
			// the ancestor lookup writes its result into the array
			Chart[] charts = { this.chart };
			AncestorFinder.findAncestor(Chart.class, this.chartData, charts);
			this.chart = charts[0];
		}
		return this.chart;
	}

	public final IGenericEnumerator<IChartSeries> iterator()
	{
		return this.seriesList.iterator();
	}

	public final IGenericEnumerator<IChartSeries> iteratorJava()
	{
		return this.seriesList.iteratorJava();
	}

	public final void copyTo(IArrayHelper2 array, int index)
	{
		this.seriesList.copyTo(array, index);
	}

	public final boolean isSynchronized()
	{
		// Reports the collection as not synchronized. getSyncRoot returns this object itself.
		return false;
	}

	public final Object getSyncRoot()
	{
		return this;
	}
}
