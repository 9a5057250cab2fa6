package com.belvovio.parser;

import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.templates.TemplateTableLayout;
import com.belvovio.parser.templates.TemplateTableParameters;

import java.util.Comparator;
import java.util.Iterator;

class TableLayoutBuilder
{
	private final TextAreaGrid areaGrid;
	private final TemplateTableParameters parameters;
	private IGenericList<Rectangle> rectangleCache;

	private TableLayoutBuilder(IGenericEnumerable<PageTextArea> textAreas, double width, double height, TemplateTableParameters parameters)
	{
		final boolean hasVerticalSpace = parameters != null && parameters.getMinVerticalSpace() != null;
		if (hasVerticalSpace)
			TableSettings.DEFAULT.setMinWidth(parameters.getMinVerticalSpace());
		this.parameters = parameters;
		this.areaGrid = new TextAreaGrid(width, height);
		Iterator iterator = textAreas.iterator();
		try
		{
			while (iterator.hasNext())
			{
				PageTextArea textArea = (PageTextArea) iterator.next();
				areaGrid.addTextArea(textArea);
			}
		}
		finally
		{
			// The iterator is disposed only if it implements IDisposable, even when addArea
			// throws.
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
	}

	public static TemplateTableLayout create(IGenericEnumerable<PageTextArea> textAreas, Size pageSize, TemplateTableParameters parameters)
	{
		// The page size sets the grid extent, and every text area is added before the layout is
		// built.
		return new TableLayoutBuilder(textAreas, pageSize.getWidth(), pageSize.getHeight(), parameters).buildLayout();
	}

	/**
	 * @return Holds the layout of the table.
	 */
	public final TemplateTableLayout buildLayout()
	{
		/* The table starts at the first row with TextAreas. */
		/* It stops when we reach a row with no TextAreas, a large vertical gap, */
		/* or a row that does not continue the table. */
		/* Everything so far constitutes one table. */

		/* First we need to know the typical height of rows to determine when we reach the end of the table. */
		/* Average row height is a good choice. */

		double heightSum = 0.0;
		for (int i = 0; i < areaGrid.getCount(); i++)
		{
			heightSum += areaGrid.getLineByIndex(i).getHeight();
		}
		// With no rows the count is 0, and the average becomes NaN, which later gap comparisons
		// treat as never big.
		double averageRowHeight = heightSum / areaGrid.getCount();

		int rangeStartIndex = 0;
		List<Rectangle> lastRowRegions = new List<Rectangle>();

		for (int rowIndex = 0; rowIndex < areaGrid.getCount(); rowIndex++)
		{
			List<Rectangle> currentRowRegions = rectanglesInRow(areaGrid.getLineByIndex(rowIndex));
			// An empty row after at least one filled row ends the table at the previous row. Empty
			// rows before the table are skipped.
			if (currentRowRegions.size() == 0 && lastRowRegions.size() > 0) //encountering an empty row.
				return buildRange(rangeStartIndex, rowIndex - 1, averageRowHeight);
			if (currentRowRegions.size() == 0)
				continue;
			if (lastRowRegions.size() == 0) //just started the table.
			{
				rangeStartIndex = rowIndex;
				lastRowRegions.addRange(currentRowRegions);
			}
			else
			{
				/* A larger than usual gap between rows indicates the end of a table. */
				final Double rowGap = areaGrid.getLineByIndex(rowIndex).getTop() != null && areaGrid.getLineByIndex(rowIndex - 1).getBottom() != null ? new Double(areaGrid.getLineByIndex(rowIndex).getTop() - areaGrid.getLineByIndex(rowIndex - 1).getBottom().doubleValue()) : null;
				// A missing top or bottom makes the gap null, which is never treated as big.
				final boolean verticalGapIsBig = !(rowGap == null) && (rowGap > averageRowHeight * TableSettings.DEFAULT.getGapRatio());

				/* If there is large vertical gap, then this is the end of the table. */

				if (rowIndex > 0 && verticalGapIsBig)
					return buildRange(rangeStartIndex, rowIndex - 1, averageRowHeight);

				if (!continuesTable(rowIndex, lastRowRegions, currentRowRegions))
					return buildRange(rangeStartIndex, rowIndex - 1, averageRowHeight);
			}

			/* In case of an invalid template, we don't know where the table ends. */
		}

		// Reaching the end of the grid while a table is open closes it at the last row. If no row
		// ever had regions, null is returned.
		return closeLayout(lastRowRegions, rangeStartIndex, averageRowHeight);
	}

	private TemplateTableLayout closeLayout(List<Rectangle> lastRowRegions, int rangeStartIndex, double averageRowHeight)
	{
		if (lastRowRegions.size() > 0)
			return buildRange(rangeStartIndex, areaGrid.getCount() - 1, averageRowHeight);
		return null;
	}

	private boolean continuesTable(int rowIndex, IGenericList<Rectangle> lastRowRegions, IGenericList<Rectangle> currentRowRegions)
	{
		/* This row belongs to the current table if it shares its first region with the first row, */
		/* starts left of its first cell, or overlaps enough with the first row of the table. */

		if (areaGrid.getLineByIndex(rowIndex).getGaps().size() == 0) /* The row has no top level cells. */
		{
			// A region is matched by reference, so the same cached Rectangle object found in both
			// rows counts as shared. A copy with equal bounds does not count.
			return ((lastRowRegions.size() > 0)
				&& (lastRowRegions.get_Item(0) == currentRowRegions.get_Item(0)))
				|| ((currentRowRegions.get_Item(0).getLeft() < areaGrid.getLineByIndex(rowIndex).getSortedAreas().get_Item(0).getLeft()));
		}
		else
		{
			/* The row has top level cells. */
			return this.overlapRatio(lastRowRegions, currentRowRegions) >= TableSettings.DEFAULT.getOverlapRatio();
		}

	}

	private double overlapRatio(IGenericList<Rectangle> lastRowRegions, IGenericList<Rectangle> currentRowRegions)
	{
		List<Rectangle> overlap = new List<Rectangle>();
		Iterator iterator = lastRowRegions.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Rectangle r = (Rectangle) iterator.next();
				if (currentRowRegions.containsItem(r))
					overlap.addItem(r);
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		// The ratio is the share of this row's regions that also appear in the previous row's
		// regions. With 3 of 4 shared it is 0.75. An empty current row would divide by zero.
		return (overlap.size() * 1.0 / currentRowRegions.size());
	}

	private TemplateTableLayout buildRange(int firstRowIndex, int lastRowIndex, double averageRowHeight)
	{
		// The table's horizontal bounds start from the first and last rows and widen to the
		// outermost left and right of every row in the range.
		double lowerBound = areaGrid.getLineByIndex(firstRowIndex).getLeft();
		double upperBound = areaGrid.getLineByIndex(lastRowIndex).getRight();

		List<Double> rowEdges = new List<Double>();

		for (int i = firstRowIndex; i <= lastRowIndex; i++)
		{
			if (lowerBound > areaGrid.getLineByIndex(i).getLeft())
				lowerBound = areaGrid.getLineByIndex(i).getLeft();
			if (upperBound < areaGrid.getLineByIndex(i).getRight())
				upperBound = areaGrid.getLineByIndex(i).getRight();

			// The first row and a row after a big gap start a line at their own top.
			boolean startsAtOwnTop = true;
			// A row whose gap to the previous row exceeds the same ratio used in buildLayout
			// starts a new line at its own top.
			if (i != firstRowIndex)
				startsAtOwnTop = (areaGrid.getLineByIndex(i).getTop() - areaGrid.getLineByIndex(i - 1).getBottom() > averageRowHeight * TableSettings.DEFAULT.getGapRatio()) ? true : false;
			// Otherwise a line is added in the middle of the gap if the gap is
			// larger than a certain threshold.
			if (startsAtOwnTop || areaGrid.getLineByIndex(i).getTop() - areaGrid.getLineByIndex(i - 1).getBottom() > TableSettings.DEFAULT.getColumnGapFactor())
			{
				// A split row puts its edge halfway into the gap, for example top 30 and previous
				// bottom 20 give 30 - 10 / 2.0 = 25.
				rowEdges.addItem(startsAtOwnTop ? areaGrid.getLineByIndex(i).getTop() : areaGrid.getLineByIndex(i).getTop() - (areaGrid.getLineByIndex(i).getTop() - areaGrid.getLineByIndex(i - 1).getBottom()) / 2.0);
			}
		}
		// The bottom of the last row closes the layout, so there is one more edge than there are
		// detected row starts.
		rowEdges.addItem(areaGrid.getLineByIndex(lastRowIndex).getBottom());

		return new TemplateTableLayout(columnEdges(firstRowIndex, lastRowIndex, lowerBound, upperBound), rowEdges);
	}

	private IGenericList<Double> columnEdges(int firstRowIndex, int lastRowIndex, double leftEdge, double rightEdge)
	{
		double upper = areaGrid.getLineByIndex(firstRowIndex).getBottom();
		double lower = areaGrid.getLineByIndex(lastRowIndex).getTop();

		List<Double> columnXPos = new List<Double>();

		columnXPos.addItem(leftEdge);
		// Candidate rectangles are those vertically meeting the range from the first row's top to
		// the last row's bottom, sorted left to right. The resulting edges stay in ascending x
		// order between leftEdge and rightEdge.
		Iterator iterator = rectanglesInRange(areaGrid.getLineByIndex(firstRowIndex), areaGrid.getLineByIndex(lastRowIndex)).iterator();
		try
		{
			while (iterator.hasNext())
			{
				Rectangle area = (Rectangle) iterator.next();
				boolean mergedCellsSpecified = parameters != null && parameters.hasMergedCells() != null;
				boolean hasMergedCellsTrue = mergedCellsSpecified && parameters.hasMergedCells();
				// Column centres are collected only when merged cells are unset or false.
				// Otherwise only the outer left and right edges remain.
				if (!hasMergedCellsTrue)
				{
					// Only areas spanning from the first row to the last row are used.
					if (area.getTop() > upper || area.getBottom() < lower)
						continue;

					// Each such area adds its horizontal centre.
					columnXPos.addItem(area.getLeft() + (area.getRight() - area.getLeft()) / 2.0);
				}
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		columnXPos.addItem(rightEdge);
		return columnXPos;
	}

	private List<Rectangle> rectanglesInRow(RowBounds row)
	{
		// The rectangle list is fetched once from the grid and reused by every row and range
		// query.
		if (rectangleCache == null)
		{
			rectangleCache = areaGrid.getRectangles();
		}

		List<Rectangle> result = new List<Rectangle>();

		Iterator iterator = rectangleCache.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Rectangle r = (Rectangle) iterator.next();
				// A rectangle is kept when its vertical extent meets the row, meaning it starts
				// above the row's bottom and ends below its top. Touching edges count.
				boolean startsAboveBottom = (row.getBottom() != null) && r.getTop() <= row.getBottom();
				boolean endsBelowTop = row.getTop() != null && row.getTop() <= r.getBottom();
				if (startsAboveBottom && endsBelowTop)
					result.addItem(r);
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}

		// Regions are ordered by left edge, so index 0 in continuesTable is the leftmost region.
		result.sort(new Comparator<Rectangle>()
		{
			public int compare(Rectangle lhs, Rectangle rhs)
			{

				return compareByLeft(lhs, rhs);
			}
		});

		return result;
	}

	private List<Rectangle> rectanglesInRange(RowBounds first, RowBounds last)
	{
		if (rectangleCache == null)
		{
			rectangleCache = areaGrid.getRectangles();
		}

		List<Rectangle> result = new List<Rectangle>();

		Iterator iterator = rectangleCache.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Rectangle r = (Rectangle) iterator.next();
				boolean startsAboveBottom = (last.getBottom() != null) && r.getTop() <= last.getBottom();
				boolean endsBelowTop = first.getTop() != null && first.getTop() <= r.getBottom();
				if (startsAboveBottom && endsBelowTop)
					result.addItem(r);
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}

		result.sort(new Comparator<Rectangle>()
		{
			public int compare(Rectangle lhs, Rectangle rhs)
			{
				return compareByLeft(lhs, rhs);
			}
		});

		return result;
	}

	private static int compareByLeft(Rectangle lhs, Rectangle rhs)
	{
		return DoubleExtensions.compareTo(lhs.getLeft(), rhs.getLeft());
	}
}
