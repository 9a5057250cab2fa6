/*
 * Finds ruled table borders by searching a TableLineSet for lines in strips around each cell and
 * recording the chosen line's position and color as a Border2 on the cell. Border data then flows
 * upward from cells to rows and sections. recognizeCellBorders clears all four cell borders and
 * runs the four searches. It fills borderLeft and borderRight first, because the borderTop and
 * borderBottom searches narrow their horizontal range to those side borders when both exist.
 * recognizeRowBorder, inferColumnBorders and mergeSectionBorders only read cell borders, so they
 * give results only after the cell pass has run.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Log;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.LayoutCell;
import com.belvovio.parser.internal.c.a.p.internal.lines.TableLineSet;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.core.style.Border2;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;

/**
 * Border recognition
 */
public class TableBorderRecognizer extends ObjectBase
{
	/**
	 * Distance between text and border line
	 */
	public static int cellPadding = 4;

	public TableBorderRecognizer(Context context)
	{
	}

	public TableBorderRecognizer()
	{
		initialize(this);
	}

	protected static void initialize(TableBorderRecognizer recognizer)
	{
	}
	
	/**
	 * Recognize the border between the cell and the cell on its right
	 */
	public static ItemList<Object> recognizeLeftBorder(TableCell cell, LayoutCell precedingCell, TableLineSet lineSet, double left)
	{
		// The search strip runs from the left edge of the cell passed as precedingCell (or the
		// column's right when there is none) to one seventh of the width inside this cell's right
		// edge, and vertically covers the middle two thirds of the cell, so lines touching only a
		// corner are ignored.
		double searchBareaLeft = (precedingCell == null) ? left : precedingCell.left;
		double searchBareaRight = cell.right - cell.getWidth() / 7.0;

		// Despite its name, this method fills borderRight, taking the leftmost candidate's Left
		// property as its x. When no line lies in the strip, borderRight keeps whatever it held
		// before the call.
		ItemList<Object> verticalLines = lineSet.getVerticalLinesInsideArea(searchBareaRight, searchBareaLeft, cell.getCenterY() + cell.getHeight() / 3.0, cell.getCenterY() - cell.getHeight() / 3.0);
		if (verticalLines.length > 0)
		{
			cell.borderRight = new Border2();
			Object border = TableLineSet.findLeftmost(verticalLines);
			Convert2.checkBoolean((Boolean) Convert2.getProperty(border, "isRendered", true));
			cell.borderRight.x = Convert2.getDoubleProperty(border, "Left", true);
			cell.borderRight.color = Convert2.toStringValue(Convert2.getProperty(border, "color", true));
		}
		return verticalLines;
	}
	
	/**
	 * Recognize the border above the cell
	 */
	public static ItemList<Object> recognizeBottomBorder(TableCell cell, TableLineSet lineSet, double top)
	{
		// Prepare search area
		double searchAreaTop;
		// This method fills borderTop. The strip starts at the bottom of the row above, or at the
		// supplied top (the column bounds top) for the first row.
		if (cell.getParentRow().isFirst())
		{
			searchAreaTop = top;
		}
		else
		{
			searchAreaTop = cell.getParentRow().rowAbove.bottom;
		}

		ItemList<Object> horizontalItems = null;

		// When both side borders are known, the strip is inset by 1 inside them so that the
		// vertical lines' ends are not taken as horizontal lines; otherwise the cell's own left
		// and right are used.
		if (cell.borderLeft != null && cell.borderRight != null)
		{
			// Both vertical ends are pulled in by cellPadding. For example, a row-above bottom of
			// 700 and a cell top of 680 give the limits 704 and 676.
			horizontalItems = lineSet.getHorizontalLinesInsideArea(
							cell.borderLeft.x + 1, cell.borderRight.x - 1, searchAreaTop + cellPadding, cell.top - cellPadding, true);
		}
		else
		{
			horizontalItems = lineSet.getHorizontalLinesInsideArea(
							cell.left, cell.right, searchAreaTop + cellPadding, cell.top - cellPadding, true);
		}

		if (horizontalItems.length > 0)
		{
			cell.borderTop = new Border2();
			Object border = TableLineSet.bigHorizontalLinesBetween(cell, horizontalItems);
			Convert2.checkBoolean((Boolean) Convert2.getProperty(border, "isRendered", true));
			cell.borderTop.y = Convert2.getDoubleProperty(border, "Bottom", true);
			cell.borderTop.color = Convert2.toStringValue(Convert2.getProperty(border, "color", true));

			// Fix the top position of row for elements with paddings
			if (cell.hasLeftBorder() && cell.hasRightBorder() &&
							cell.cellOnTop != null && cell.getPaddingTop() < cell.getHeight() &&
							cell.cellOnTop.hasLeftBorder() && cell.cellOnTop.hasRightBorder())
			{
				// This can move the row top onto the detected line. For example, a row top of 680,
				// a border width of 1 and a line at 690 give max(679, 690) = 690.
				cell.getParentRow().top = Math.max(cell.getParentRow().top - (cell.borderTop.width), cell.borderTop.y);
			}
		}
		return horizontalItems;
	}

	/**
	 * Recognize the border below the cell
	 */
	public static ItemList<Object> recognizeTopBorder(TableCell cell, TableLineSet lineSet)
	{
		// Prepare search area
		double searchAreaBottom;
		// This method fills borderBottom. The search reaches down to 0 when the row's section is
		// null or last, to the top of the section's lower container otherwise, and to the top of
		// the row below when the row has no section.
		if (cell.getParentRow().hasSection())
		{
			if (cell.getParentRow().section == null || cell.getParentRow().section.isLast())
				searchAreaBottom = 0;
			else
				searchAreaBottom = cell.getParentRow().section.lowerContainer.top;
		}
		else
		{
			searchAreaBottom = cell.getParentRow().rowBelow.top;
		}

		ItemList<Object> horizontalItems = null;

		if (cell.hasLeftBorder() && cell.hasRightBorder())
		{
			// The inset here is 2, not the 1 used for borderTop, and the strip starts halfway
			// between the cell top and its center.
			horizontalItems = lineSet.getHorizontalLinesInsideArea(
							cell.borderLeft.x + 2, cell.borderRight.x - 2, (cell.top + cell.getCenterY()) / 2, searchAreaBottom, true);
		}
		else
		{
			horizontalItems = lineSet.getHorizontalLinesInsideArea(
							cell.left, cell.right, (cell.top + cell.getCenterY()) / 2, searchAreaBottom, true);
		}

		if (horizontalItems.length > 0)
		{
			cell.borderBottom = new Border2();
			Object border = TableLineSet.findBottommost(horizontalItems);
			Convert2.checkBoolean((Boolean) Convert2.getProperty(border, "isRendered", true));
			cell.borderBottom.y = Convert2.getDoubleProperty(border, "Bottom", true);
			cell.borderBottom.color = Convert2.toStringValue(Convert2.getProperty(border, "color", true));

			// Fix the bottom position of row for elements with paddings
			if (cell.hasLeftBorder() && cell.hasRightBorder() &&
							cell.getPaddingBottom() < cell.getHeight() &&
							cell.cellOnBottom != null &&
							cell.cellOnBottom.hasLeftBorder() && cell.cellOnBottom.hasRightBorder())
			{
				// This is the mirror of the borderTop row fix. For example, a row bottom of 400, a
				// width of 1 and a line at 395 give min(401, 395) = 395.
				cell.getParentRow().bottom = Math.min(cell.getParentRow().bottom + cell.borderBottom.width, cell.borderBottom.y);
			}
		}
		return horizontalItems;
	}

	/**
	 * Recognize the border between the cell and the cell on its left
	 */
	public static ItemList<Object> recognizeRightBorder(TableCell cell, LayoutCell precedingCell, TableLineSet lineSet)
	{
		// This method fills borderLeft from the rightmost candidate. Without a cell on the left,
		// the strip starts at 0; otherwise it starts one seventh of that cell's width inside its
		// right edge.
		double searchBareaLeft = (precedingCell == null) ? 0 : precedingCell.right - precedingCell.getWidth() / 7.0;
		double searchBareaRight = cell.left;
		ItemList<Object> verticalLines = lineSet.getVerticalLinesInsideArea(searchBareaLeft,
						searchBareaRight, cell.getCenterY() + cell.getHeight() / 3.0,
						cell.getCenterY() - cell.getHeight() / 3.0);

		if (verticalLines.length > 0)
		{
			cell.borderLeft = new Border2();
			Object border = TableLineSet.findRightmost(verticalLines);
			Convert2.checkBoolean((Boolean) Convert2.getProperty(border, "isRendered", true));
			cell.borderLeft.x = Convert2.getDoubleProperty(border, "Left", true);
			cell.borderLeft.color = Convert2.toStringValue(Convert2.getProperty(border, "color", true));
		}
		return verticalLines;
	}

	/**
	 * Detect top border of the section from the cells of its first row
	 * 
	 * @param section
	 */
	public static void inferVerticalBorder(TextSection section)
	{
		double top = 0;
		String color = null;
		boolean border = true;

		// This sets section.borderTop only when every first-row cell has a top border at exactly
		// the same y (plain double equality); the color comes from the first cell. A first row
		// with no cells leaves border true and yields y 0 with a null color.
		ItemList cells = section.getFirstRow().getCells();
		for (int index = 0; index < cells.length; index++)
		{
			TableCell cell = (TableCell) cells.get(index);
			if (!cell.hasTopBorder())
			{
				border = false;
				break;
			}
			else if (index == 0)
			{
				top = cell.borderTop.y;
				color = cell.borderTop.color;
			}
			else if (top != cell.borderTop.y)
			{
				border = false;
				break;
			}
		}

		if (border)
		{
			section.borderTop = new Border2();
			section.borderTop.y = top;
			section.borderTop.color = color;
		}
	}

	/**
	 * Detect bottom border of the section from the cells of its last row
	 * 
	 * @param section
	 */
	public static void inferHorizontalBorder(TextSection section)
	{
		double bottom = 0;
		String color = null;
		boolean border = true;
		// This is the same rule as the top inference, applied to the last row's bottom borders.
		ItemList cells = section.getLastRow().getCells();
		for (int index = 0; index < cells.length; index++)
		{
			TableCell cell = (TableCell) cells.get(index);
			if (!cell.hasBottomBorder())
			{
				border = false;
				break;
			}
			else if (index == 0)
			{
				bottom = cell.borderBottom.y;
				color = cell.borderBottom.color;
			}
			else if (bottom != cell.borderBottom.y)
			{
				border = false;
				break;
			}
		}

		if (border)
		{
			section.borderBottom = new Border2();
			section.borderBottom.y = bottom;
			section.borderBottom.color = color;
		}
	}

	/**
	 * Detect top and bottom borders of the section
	 * 
	 * @param section
	 */
	public static void inferColumnBorders(TextSection section)
	{
		// With no rows, getFirstRow and getLastRow are not called.
		if (section.rows.length == 0)
			return;

		inferVerticalBorder(section);
		inferHorizontalBorder(section);
	}

	/**
	 * Detect borders of the sections and keep only one of two borders shared by adjacent sections
	 * 
	 * @param column
	 */
	public static void mergeSectionBorders(ColumnBlock column)
	{
		TextSection prevSection = null;
		ItemList sections = column.sections;
		for (int index = 0; index < sections.length; index++)
	    {
			TextSection section = (TextSection) sections.get(index);
		    // Each section is inferred before it is compared, so prevSection already carries its
		    // inferred borders.
		    inferColumnBorders(section);
			if (prevSection != null && prevSection.hasBottomBorder() && section.hasTopBorder() &&
							prevSection.borderBottom.y == section.borderTop.y)
			{
				// Two adjacent sections share a line at the same y, and only one copy is kept. The
				// section whose row edge is farther from the line loses its border, and on a tie
				// the current section's top is dropped. For example, with y 500, a previous
				// last-row bottom of 510 gives 10 and a first-row top of 495 gives 5. Since 10 >
				// 5, the previous section's bottom border and its last-row cell bottoms are
				// removed.
				double distanceTop = section.borderTop.y;
				double distanceLeft = prevSection.getLastRow().bottom - distanceTop;
				double distanceRight = distanceTop - section.getFirstRow().top;
				if (distanceLeft > distanceRight)
				{
					prevSection.borderBottom = null;
					ItemList cells = prevSection.getLastRow().getCells();
					for (int cellIndex = 0; cellIndex < cells.length; cellIndex++)
				    {
						TableCell cell = (TableCell) cells.get(cellIndex);
						cell.borderBottom = null;
						cell.bottomLine = null;
				    }
				}
				else
				{
					section.borderTop = null;
					ItemList cells = section.getFirstRow().getCells();
					for (int cellIndex = 0; cellIndex < cells.length; cellIndex++)
				    {
						TableCell cell = (TableCell) cells.get(cellIndex);
						cell.borderTop = null;
						cell.topLine = null;
				    }
				}
			}

			prevSection = section;
	    }
	}

	public static void recognizeCellBorders(ColumnBlock column, TableCell cell)
	{
		// The borders are cleared first so that lines found in an earlier pass do not survive a
		// rerun; rows marked skipBorders end with all four borders null.
		cell.borderLeft = null;
		cell.borderRight = null;
		cell.borderTop = null;
		cell.borderBottom = null;

		if (cell.getParentRow().skipBorders)
			return;

		// The side searches must come first, because the two vertical searches below use
		// borderLeft and borderRight to narrow their range.
		recognizeRightBorder(cell, cell.cellOnLeft, column.lineSet);
		recognizeLeftBorder(cell, cell.cellOnRight, column.lineSet, column.getBounds().right);

		recognizeBottomBorder(cell, column.lineSet, column.getBounds().top);
		recognizeTopBorder(cell, column.lineSet);
	}

	public static void recognizeRowBorders(ColumnBlock column)
	{
		ItemList rows = column.rows;
		for (int index = 0; index < rows.length; index++)
		{
			TableRow row = (TableRow) rows.get(index);
			recognizeRowBorder(row);
		}
	}

	public static void recognizeRowBorder(TableRow row)
	{
		Log.start("---- Recognize Row Borders ");
		boolean topDefined = true;
		boolean bottomDefined = true;

		Border2 topBorder = null;
		Border2 bottomBorder = null;

		ItemList cells = row.getCells();
		// A row border is defined only if every cell has that border. The border stored is the one
		// from the last cell examined, so no y comparison is made between cells. The loop stops
		// once neither side can still be defined, and an empty row keeps both flags true but
		// assigns null borders.
		for (int index = 0; index < cells.length; index++)
		{
			TableCell cell = (TableCell) cells.get(index);
			topDefined = topDefined && cell.hasTopBorder();
			bottomDefined = bottomDefined && cell.hasBottomBorder();

			topBorder = cell.borderTop;
			bottomBorder = cell.borderBottom;

			if (!(topDefined || bottomDefined))
				break;
		}

		if (topDefined)
			row.borderTop = topBorder;
		if (bottomDefined)
			row.borderBottom = bottomBorder;
		Log.end();
	}
}
