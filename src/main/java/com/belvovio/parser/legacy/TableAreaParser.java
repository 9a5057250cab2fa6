/*
 * Turns a layout into a TableArea for one page. It gathers text items from the page's text areas.
 * For each grid slot bounded by neighbouring separators, it collects the items that overlap the
 * slot and wraps them in a TextArea. That area's bounds set the cell's row and column spans. Slots
 * with no items are dropped, as are slots whose text fits no separator pair.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.InvalidOperationException;
import com.belvovio.parser.internal.compat.net.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public final class TableAreaParser
{
	private final DocumentContent document;

	public TableAreaParser(DocumentContent documentContent)
	{
		if (documentContent == null) {
			throw new ArgumentNullException("documentContent");
		}
		this.document = documentContent;
	}

	/**
	 * Needs at least two separators on each axis to form even one cell; fewer throws
	 * InvalidOperationException.
	 */
	public TableArea parseTableArea(int pageIndex, TableAreaLayout tableAreaLayout) {
		if (tableAreaLayout == null) {
			throw new ArgumentNullException("tableAreaLayout");
		}

		if (tableAreaLayout.getVerticalSeparators().size() < 2 || tableAreaLayout.getHorizontalSeparators().size() < 2) {
			throw new InvalidOperationException();
		}

		DocumentPage page = document.getPage(pageIndex);
		GenericList<TextAreaItem> items = new GenericList<TextAreaItem>();
		for (TextArea area : page.getTextAreas())
		{
			if (area.getItems().size() == 0)
			{
				items.addItem(new TextAreaItem(area.getRectangle(), area.getText()));
			}
			else
			{
				items.addRange(GenericList.fromJava(area.getItems()));
			}
		}

		GenericList<Double> columnWidths = computeColumnWidths(tableAreaLayout);
		GenericList<Double> rowHeights = computeRowHeights(tableAreaLayout);
		GenericList<TableAreaCell> cells = new GenericList<TableAreaCell>();
		// An item that overlaps several slots is picked up by every slot it touches.
		for (int row = 0; row < tableAreaLayout.getHorizontalSeparators().size() - 1; row++)
		{
			for (int column = 0; column < tableAreaLayout.getVerticalSeparators().size() - 1; column++)
			{
				GenericList<TextAreaItem> textAreaItems = findItemsInCell(items,
                        new Rectangle(
								tableAreaLayout.getVerticalSeparators().get(column),
								tableAreaLayout.getHorizontalSeparators().get(row),
								columnWidths.get_Item(column),
								rowHeights.get_Item(row)));
				if (textAreaItems.size() > 0)
				{
					TextArea textArea = new TextArea(textAreaItems, page);
					Integer rowSpan = findRowSpan(tableAreaLayout, textArea.getRectangle(), row);
					Integer columnSpan = findColumnSpan(tableAreaLayout, textArea.getRectangle(), column);
					// A null span means the text reached past every separator on that axis, so no
					// cell is added.
					if (rowSpan != null && columnSpan != null)
					{
						cells.addItem(new TableAreaCell(textArea, row, column, rowSpan, columnSpan));
					}
				}
			}
		}

		return new TableArea(rowHeights, columnWidths, cells);
	}

	private static GenericList<TextAreaItem> findItemsInCell(GenericList<TextAreaItem> items, Rectangle cellRectangle) {
        GenericList<TextAreaItem> textAreaItems = new GenericList<TextAreaItem>();
        for (Iterator<TextAreaItem> iterator = items.iterator(); iterator.hasNext();) {
            TextAreaItem item = iterator.next();

			boolean xIntersection = AreaGeometry.INSTANCE.overlapsHorizontally(item.getRectangle(), cellRectangle.getLeft(), cellRectangle.getRight());
			boolean yIntersection = AreaGeometry.INSTANCE.overlapsVertically(item.getRectangle(), cellRectangle.getTop(), cellRectangle.getBottom());
			if (xIntersection && yIntersection)
			{
				textAreaItems.add(item);
			}
        }

        return textAreaItems;
    }

	/**
	 * Widens the span one separator at a time from the cell's left edge, and returns the number of
	 * columns up to the first right separator for which AreaGeometry reports a fit. Example:
	 * separators [0, 50, 100, 150] and column 1 try 50–100 (span 1), then 50–150 (span 2). Returns
	 * null if no separator fits.
	 */
	private static Integer findColumnSpan(TableAreaLayout tableAreaLayout, Rectangle rectangle, int columnIndex)
	{
		for (int column = columnIndex + 1; column < tableAreaLayout.getVerticalSeparators().size(); column++)
		{
			// The left edge stays the cell's own separator on every iteration; only the right edge
			// moves.
			double left = tableAreaLayout.getVerticalSeparators().get(columnIndex);
			double right = tableAreaLayout.getVerticalSeparators().get(column);
			if (AreaGeometry.INSTANCE.fitsHorizontally(rectangle, left, right))
			{
				return column - columnIndex;
			}
		}
			
		return null;
	}

	/**
	 * Works like findColumnSpan, but on horizontal separators and with a fixed top edge.
	 */
	private static Integer findRowSpan(TableAreaLayout tableAreaLayout, Rectangle rectangle, int rowIndex)
	{
		for (int row = rowIndex + 1; row < tableAreaLayout.getHorizontalSeparators().size(); row++)
		{
			double top = tableAreaLayout.getHorizontalSeparators().get(rowIndex);
			double bottom = tableAreaLayout.getHorizontalSeparators().get(row);
			if (AreaGeometry.INSTANCE.fitsVertically(rectangle, top, bottom))
			{
				return row - rowIndex;
			}
		}
			
		return null;
	}

	/**
	 * Each width is the gap between neighbouring vertical separators. Example: [0, 50, 120] gives
	 * [50, 70].
	 */
	private static GenericList<Double> computeColumnWidths(TableAreaLayout tableAreaLayout)
	{
		GenericList<Double> widthList = new GenericList<Double>();
		for (int index = 0; index < tableAreaLayout.getVerticalSeparators().size() - 1; ++index)
		{
			widthList.add(tableAreaLayout.getVerticalSeparators().get(index + 1) - tableAreaLayout.getVerticalSeparators().get(index));
		}

		return widthList;
	}


	/**
	 * Each height is the gap between neighbouring horizontal separators, so the list has one entry
	 * per row.
	 */
	private static GenericList<Double> computeRowHeights(TableAreaLayout tableAreaLayout)
	{
		GenericList<Double> heightList = new GenericList<Double>();
		for (int index = 0; index < tableAreaLayout.getHorizontalSeparators().size() - 1; ++index)
		{
			heightList.add(tableAreaLayout.getHorizontalSeparators().get(index + 1) - tableAreaLayout.getHorizontalSeparators().get(index));
		}
			
		return heightList;
	}
}
