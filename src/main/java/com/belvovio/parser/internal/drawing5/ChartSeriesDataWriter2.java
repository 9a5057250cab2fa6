/*
 * Writes a chart series' data into chart markup. The series name cells go into a string reference
 * with a string cache. The cell behind each data point's chosen value is gathered into a workbook
 * cell collection and written either as a numeric reference with a number cache or as a string
 * reference with a string cache. applySeriesData picks the form, and both cache writers set the
 * point count only after all points are added. Each cache point keeps the position of its cell, so
 * null cells leave gaps in the index sequence rather than shifting later points down.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataPoint2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringCache;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class ChartSeriesDataWriter2 extends ChartSeriesDataHelper
{

	@Override
	void applyDataSource(IChartSeries series, ChartDataBase srcNumbers, int valueIndex, XmlWriterOptions data, boolean addPoints)
	{
		throw new NotImplementedException();
	}

	@Override
	void applySeriesFormat(IChartSeries series, ElementBase2 seriesElement)
	{
		// A name with no cells returns before getOrCreate is reached, so no strRef child is added
		// to the series element.
		if (series.getName().getAsCells().getCount() == 0)
		{
			return;
		}

		SeriesNameReference numRef = (SeriesNameReference) ((seriesElement.getChildren().getOrCreate("strRef")).getChild());
		numRef.parseLong(series.getName().getCellsAddressInWorkbook());
		StringCache cache = numRef.createStrCache();
		IChartCellCollection rows = series.getName().getAsCells();
		// The count is the full number of name cells, including cells whose value is null and so
		// get no point; three cells with a null in the middle give count 3 and points at indexes 0
		// and 2. The mask treats the int as an unsigned 32-bit value.
		cache.createPointCount().setPointCount(rows.getCount() & 0xffffffffL);
		for (int pointIndex = 0; pointIndex < rows.getCount(); pointIndex++)
		{
			if (rows.get_Item(pointIndex).getValue() != null)
			{
				PointValue point = cache.addPoint();
				point.setIndex(pointIndex & 0xffffffffL);
				// The value is converted to text with the invariant culture, so the written text
				// does not depend on the current locale.
				point.parseLong(EnumValueConverter.toText((rows.get_Item(pointIndex).getValue()), Cultures.getInvariantCulture()));
			}
		}
	}

	@Override
	boolean supportsValueIndex(IChartSeries series, int idx)
	{
		// The method returns true at the first point that has a cell behind value idx, and false
		// when there are no points or none has a cell; the finally block disposes the iterator on
		// both paths.
		final Iterator iterator = series.getDataPoints().iterator();
		try
		{
			while (!(iterator.hasNext() == false))
			{
				IChartDataPoint row = (IChartDataPoint) iterator.next();
				if (getPointValue(row, idx).getAsCell() != null)
				{
					return true;
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return false;
	}

	@Override
	void applySeriesData(IChartSeries series, ChartDataBase srcNumbers, int valueIndex)
	{
		// The collection is filled in data point order and points without a cell are skipped, so a
		// cell's position can differ from its point's index.
		IChartCellCollection cells = series.getChart().getChartData().getChartDataWorkbook().getCellCollection("", true);
		final Iterator iterator = series.getDataPoints().iterator();
		try
		{
			while (!(iterator.hasNext() == false))
			{
				IChartDataPoint row = (IChartDataPoint) iterator.next();
				ISingleCellChartValue value = getPointValue(row, valueIndex);
				if (value.getAsCell() != null)
				{
					cells.add(value.getAsCell());
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		// Axis sources get a numeric reference only when allValuesNumeric passes and a string
		// reference otherwise; chart data sources always get a numeric reference; any other source
		// type throws.
		if (ObjectCasts.isInstanceOf(srcNumbers, AxisDataSource.class))
		{
			if (allValuesNumeric(series, valueIndex))
			{
				writeNumericReference(series, cells, (SeriesReference) (((AxisDataSource) srcNumbers).addDataSource("numRef").getReference()), valueIndex);
			}
			else
			{
				writeStringReference(cells, (SeriesNameReference) (((AxisDataSource) srcNumbers).addDataSource("strRef").getReference()));
			}
		}
		else if (ObjectCasts.isInstanceOf(srcNumbers, ChartDataSource.class))
		{
			writeNumericReference(series, cells, (SeriesReference) (((ChartDataSource) srcNumbers).createSource("numRef").getReference()), valueIndex);
		}
		else
		{
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}

	}

	private void writeNumericReference(IChartSeries series, IChartCellCollection cells, SeriesReference numRef, int valueIndex)
	{
		numRef.parseLong(cells.getCellsAddress());
		NumberCache cache = numRef.createNumCache();
		// A format is chosen here only when the general values format is non-null. Index 0 then
		// uses the X format, 1 the Y format and 3 the general format; other indexes set none in
		// this switch.
		if (series.getNumberFormatOfValues() != null)
		{
			switch (valueIndex)
			{
				case 0:
					if (!"".equals(StringHelper.toStringOrEmpty(series.getNumberFormatOfXValues())))
					{
						cache.parseLong(series.getNumberFormatOfXValues());
					}
					break;
				case 1:
					if (!"".equals(StringHelper.toStringOrEmpty(series.getNumberFormatOfYValues())))
					{
						cache.parseLong(series.getNumberFormatOfYValues());
					}
					break;
				case 3:
					if (!"".equals(StringHelper.toStringOrEmpty(series.getNumberFormatOfValues())))
					{
						cache.parseLong(series.getNumberFormatOfValues());
					}
					break;
			}
		}

		// The first cell's own custom format, when non-empty, is passed to the cache after the
		// series format.
		if (cells.getCount() > 0 && !"".equals(StringHelper.toStringOrEmpty((cells.get_Item(0)
				).getCustomNumberFormat())))
		{
			cache.parseLong((cells.get_Item(0)).getCustomNumberFormat());
		}

		// The count starts at the number of cells, so trailing cells with no value still count;
		// the check inside the loop can only raise it.
		long count = cells.getCount() & 0xffffffffL;
		for (int cellIndex = 0; cellIndex < cells.getCount(); cellIndex++)
		{
			ChartDataCell cell = (ChartDataCell) cells.get_Item(cellIndex);
			if (cell.getValueHolder().getFormatHolder().value != null)
			{
				DataPoint2 point = cache.addPoint();
				point.setIdx(cellIndex & 0xffffffffL);
				if ((((point.getIdx() & 0xffffffffL) + 1L) & 0xffffffffL) > (count & 0xffffffffL))
				{
					count = ((point.getIdx() & 0xffffffffL) + 1L) & 0xffffffffL;
				}

				String vtxt = EnumValueConverter.toText((cell.getValueHolder().getFormatHolder().value), Cultures.getInvariantCulture());
				double[] Adouble = new double[]{0.0};
				// Text that does not parse is written as "0": "2.5" is written as "2.5", while
				// "abc" becomes "0".
				final boolean isDouble = tryParseDouble(vtxt, Adouble);
				double val = Adouble[0];
				if (isDouble)
				{
					point.setV(vtxt);
				}
				else
				{
					point.setV("0");
				}

				// A per-point format code is written only when labels link their number format to
				// the source, the cell is not empty, and the cell's format differs from the
				// cache's shared format code.
				if (series.getLabels().getDefaultDataLabelFormat().isNumberFormatLinkedToSource() && !cell.isEmpty())
				{
					String formattedValue = cell.getCustomNumberFormat();
					if (!"".equals(StringHelper.toStringOrEmpty(formattedValue)) && !StringHelper.areEqual(cache.getFormatCode(), formattedValue))
					{
						point.setFormatCode(formattedValue);
					}
				}
			}
		}

		(cache.createPtCount()).setPointCount(count);
	}

	/**
	 * Unlike the numeric writer, the count starts at 0 and grows to the highest written index plus
	 * one, so trailing null cells are left out; four cells with values only at 0 and 2 give count
	 * 3.
	 */
	private void writeStringReference(IChartCellCollection cells, SeriesNameReference numRef)
	{
		numRef.parseLong(cells.getCellsAddress());
		StringCache cache = numRef.createStrCache();
		long count = 0;
		for (int cellIndex = 0; cellIndex < cells.getCount(); cellIndex++)
		{
			if (cells.get_Item(cellIndex).getValue() != null)
			{
				PointValue point = cache.addPoint();
				point.setIndex(cellIndex & 0xffffffffL);
				point.parseLong(EnumValueConverter.toText((cells.get_Item(cellIndex).getValue()), Cultures.getInvariantCulture()));
				if ((((point.getIndex() & 0xffffffffL) + 1L) & 0xffffffffL) > (count & 0xffffffffL))
				{
					count = ((point.getIndex() & 0xffffffffL) + 1L) & 0xffffffffL;
				}
			}
		}

		(cache.createPointCount()).setPointCount(count);
	}

	/**
	 * Empty and blank values are skipped, so a series with no points, or only skipped points,
	 * counts as numeric. Every remaining value must parse as a double, and the loop checks all
	 * points instead of stopping at the first failure.
	 */
	private boolean allValuesNumeric(IChartSeries series, int valueIndex)
	{
		boolean result = true;
		for (int pointIndex = 0; pointIndex < (series.getDataPoints()).size(); pointIndex++)
		{
			IChartDataPoint point = series.getDataPoints().get_Item(pointIndex);
			ISingleCellChartValue valueCell = getPointValue(point, valueIndex);
			if (DoubleChartValue.isEmptyCell(valueCell))
			{
				continue;
			}

			if (StringOrDoubleChartValue.isBlank(valueCell))
			{
				continue;
			}

			double parsedValue = 0.0;
			double[] Adouble = new double[]{0.0};
			boolean b = tryParseDouble(EnumValueConverter.toText((valueCell.getAsCell().getValue()), Cultures.getInvariantCulture()), Adouble);
			parsedValue = Adouble[0];
			result &= b;
		}

		return result;
	}

}
