/*
 * Holds a table's vertical and horizontal ruling lines as loosely typed objects and answers
 * geometric questions about them relative to table cells. Line coordinates are read and written by
 * property name through Convert, using Left, Right, Top, Bottom, color and isUnderline. The query
 * methods only read the two lists. The clean-up steps sort the lists in place and then snap, merge
 * or delete entries, and mergeLines runs those steps in a fixed order. The ObjectBase overrides
 * expose the lists and methods by string name, so callers can reach them dynamically.
 */
package com.belvovio.parser.internal.c.a.p.internal.lines;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell2;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.c.a.p.internal.numerics.DecimalFormatter;

/**
 * Each instance owns its two line lists, while the static tolerances are shared by every instance,
 * so changing one affects all of them.
 */
public class TableLineSet extends ObjectBase
{
	public static double minOverlapRatio = 0.17;
	/**
	 * Used as the allowed vertical gap, in units, when lines are aligned by top or merged, so
	 * lines up to 2 apart along Y still count as touching.
	 */
	public static int verticalTolerance = 2;
	/**
	 * Used as the allowed horizontal gap in both merge methods, so lines up to 2 apart along X
	 * still count as touching.
	 */
	public static int horizontalTolerance = 2;
	public ItemList<Object> verticalLines;
	public ItemList<Object> horizontalLines;

	/**
	 * Leaves both lists unassigned. They must be set through initialize or setObjectProperty
	 * before any method that walks a list, or that method will fail on a null list.
	 */
	public TableLineSet(Context context)
	{
	}

	public TableLineSet()
	{
		TableLineSet.initialize(this);
	}
	
	/**
	 * Static and protected so that subclasses can give any instance two fresh empty lists,
	 * replacing whatever lists it held before.
	 */
	protected static void initialize(TableLineSet lines)
	{
		lines.verticalLines = new ItemList<Object>();
		lines.horizontalLines = new ItemList<Object>();
	}
	
	/**
	 * With a cell, this is true when left <= coord <= right. Without a cell, the two bounds may
	 * come in either order. For example, coord 5 with bounds 10 and 3 gives min(5,10) - max(5,3) =
	 * 0, which is true because touching an edge counts.
	 */
	public static boolean isOverlappingX(double coord, TableCell cell, Object hCell1, Object hcell2)
	{
		if(cell != null)
			return (Math.min(coord, cell.right) - Math.max(coord, cell.left) >= 0d);
		else
			return (Math.min(coord, Math.max(Convert.toDouble(hCell1), Convert.toDouble(hcell2))) - Math.max(coord, Math.min(Convert.toDouble(hCell1), Convert.toDouble(hcell2))) >= 0d);
	}
	
	/**
	 * Like isOverlappingX, but the cell form takes bottom as the low bound and top as the high
	 * bound, so it is true when bottom <= coord <= top.
	 */
	public static boolean isOverlappingY(double coord, TableCell cell, Object hCell1, Object hcell2)
	{
		if(cell != null)
			return Math.min(coord, cell.top) - Math.max(coord, cell.bottom) >= 0d;
		else
			return Math.min(coord, Math.max(Convert.toDouble(hCell1), Convert.toDouble(hcell2))) - Math.max(coord, Math.min(Convert.toDouble(hCell1), Convert.toDouble(hcell2))) >= 0d;
	}
	
	/**
	 * True only when the line's Left lies strictly inside the gap between the cells. For example,
	 * with cellA spanning 0..50 and cellB spanning 80..120, a Left of 60 is true, while a Left of
	 * 50 or 80 is false.
	 */
	public static boolean isWithinSpan(Object lineH, TableCell cellA, TableCell cellB, boolean isInvertedPage)
	{
		if (Convert.getNumber(lineH, "Left", true) > Math.min(cellA.right, cellB.right))
			return Convert.getNumber(lineH, "Left", true) < Math.max(cellA.left, cellB.left);
		else
			return false;
	}
	
	/**
	 * Returns null for an empty list. When Left values tie, the earliest line wins, because only a
	 * strictly smaller Left replaces the current pick.
	 */
	public static Object findLeftmost(ItemList<Object> lines)
	{
		Object left = null;
		for(int index = 0; index < lines.count; index++)
		{
			Object line = lines.get(index);
			if(left == null)
				left = line;
			else if (Convert.getNumber(line, "Left", true) < Convert.getNumber(left, "Left", true))
				left = line;
		}
		return left;
	}
	
	/**
	 * Compares Left, not Right, and picks the largest value. Ties keep the earliest line, and an
	 * empty list gives null.
	 */
	public static Object findRightmost(ItemList<Object> lines)
	{
		Object right = null;
		for(int index = 0; index < lines.count; index++)
		{
			Object line = lines.get(index);
			if(right == null)
				right = line;
			else if (Convert.getNumber(line, "Left", true) > Convert.getNumber(right, "Left", true))
				right = line;
		}
		return right;
	}
	
	/**
	 * Picks the line with the largest Top value. Ties keep the earliest line, and an empty list
	 * gives null.
	 */
	public static Object findBottommost(ItemList<Object> lines)
	{
		Object bottom = null;
		for(int index = 0; index < lines.count; index++)
		{
			Object line = lines.get(index);
			if(bottom == null)
				bottom = line;
			else if (Convert.getNumber(line, "Top", true) > Convert.getNumber(bottom, "Top", true))
				bottom = line;
		}
		return bottom;
	}
	
	/**
	 * Tracks the line with the smallest Top seen so far. The scan stops early once that pick's
	 * Bottom reaches cRow.bottom, so later lines are never examined even if their Top is smaller.
	 */
	public static Object findHighestAbove(TableCell2 cRow, ItemList<Object> lines)
	{
		Object top = null;
		for(int index = 0; index < lines.count; index++)
		{
			Object line = lines.get(index);
			if(top == null)
				top = line;
			else if (Convert.getNumber(line, "Top", true) < Convert.getNumber(top, "Top", true))
				top = line;

			if (cRow.bottom <= Convert.getNumber(top, "Bottom", true))
				break;
		}
		return top;
	}

	// Each sort lazily creates its shared comparator instance.
	public static void sortByLeftTopDesc(ItemList<Object> lines) {
        lines.sort(LeftTopDescComparator.instance != null ? LeftTopDescComparator.instance : (LeftTopDescComparator.instance = new LeftTopDescComparator()));
    }
    public static void sortByTopLeftOrder(ItemList<Object> lines) {
        lines.sort(TopLeftOrderComparator.instance != null ? TopLeftOrderComparator.instance : (TopLeftOrderComparator.instance = new TopLeftOrderComparator()));
    }
    public static void sortByTopLeft(ItemList<Object> lines) {
        lines.sort(TopLeftComparator.instance != null ? TopLeftComparator.instance : (TopLeftComparator.instance = new TopLeftComparator()));
    }
    public static void sortByLeftTop(ItemList<Object> lines) {
        lines.sort(LeftTopComparator.instance != null ? LeftTopComparator.instance : (LeftTopComparator.instance = new LeftTopComparator()));
    }
	
	public void addVerticalLine(Object line) {
        this.verticalLines.add(line);
    }

    public void addHorizontalLine(Object line) {
        this.horizontalLines.add(line);
    }

    public ItemList<Object> getVerticalLines() {
        return this.verticalLines;
    }

    public ItemList<Object> getHorizontalLines() {
        return this.horizontalLines;
    }
	
	/**
	 * Gives the signed overlap of the two X spans: a positive value is shared width and a negative
	 * value is a gap. For example, spans 0..10 and 12..20 give 10 - 12 = -2.
	 */
	public double intersectByXInPixels(Object cell1, Object cell2)
	{
		return Math.min(Convert.getNumber(cell1, "Right", true), Convert.getNumber(cell2, "Right", true)) - Math.max(Convert.getNumber(cell1, "Left", true), Convert.getNumber(cell2, "Left", true));
	}
	
	/**
	 * Normalises each object's Top and Bottom with min and max before taking the overlap, so the
	 * result does not depend on which of the two values is larger.
	 */
	public double intersectByYInPixels(Object cell1, Object cell2)
	{
		return Math.min(Math.max(Convert.getNumber(cell1, "Top", true), Convert.getNumber(cell1, "Bottom", true)), Math.max(Convert.getNumber(cell2, "Top", true), Convert.getNumber(cell2, "Bottom", true))) - Math.max(Math.min(Convert.getNumber(cell1, "Top", true), Convert.getNumber(cell1, "Bottom", true)), Math.min(Convert.getNumber(cell2, "Top", true), Convert.getNumber(cell2, "Bottom", true)));
	}
	
	/**
	 * Touching counts as intersecting, because a result of exactly 0 returns true.
	 */
	public boolean isIntersectByY(Object hline, TableCell cell2)
	{
		return Math.min(Math.max(Convert.getNumber(hline, "Top", true), Convert.getNumber(hline, "Bottom", true)), Math.max(cell2.top, cell2.bottom)) - Math.max(Math.min(Convert.getNumber(hline, "Top", true), Convert.getNumber(hline, "Bottom", true)), Math.min(cell2.top, cell2.bottom)) >= 0d ? true : false;
	}
	
	/**
	 * Gives the signed X overlap of a line and a cell, normalising both spans. When the line fully
	 * covers the cell, the result equals the cell's own width.
	 */
	public double intersectByX(Object hline, TableCell cell2)
	{
		return Math.min(Math.max(Convert.getNumber(hline, "Right", true), Convert.getNumber(hline, "Left", true)), Math.max(cell2.right, cell2.left)) - Math.max(Math.min(Convert.getNumber(hline, "Right", true), Convert.getNumber(hline, "Left", true)), Math.min(cell2.right, cell2.left));
	}
	
	/**
	 * Requires the line's Bottom to lie strictly above the lower of the two cell bottoms and
	 * strictly below the higher of the two cell tops.
	 */
	public boolean isHorizontalLineBetween(Object line, TableCell cell1, TableCell cell2)
	{
		if(Convert.getNumber(line, "Bottom", true) > Math.min(cell1.bottom, cell2.bottom))
			return Convert.getNumber(line, "Bottom", true) < Math.max(cell1.top, cell2.top);
		else
			return false;
	}
	
	/**
	 * Keeps a vertical line only when it overlaps both cells along Y and its Left falls in the
	 * horizontal gap between them, so it acts as a separator between the two cells.
	 */
	public ItemList<Object> verticalLinesBetween(TableCell cellA, TableCell cellB, boolean isInvertedPage)
	{
		ItemList<Object> lines = new ItemList<Object>();
		for(int index = 0; index < verticalLines.count; index++)
		{
			Object vline = verticalLines.get(index);
			if (isIntersectByY(vline, cellA) && isIntersectByY(vline, cellB) && isWithinSpan(vline, cellA, cellB, isInvertedPage))
				lines.add(vline);
		}
		return lines;
	}
	
	/**
	 * Returns true at the first vertical line whose Left lies within x1..x2 (in either order) and
	 * whose vertical span contains y1 or y2. An empty list gives false.
	 */
	public boolean isVerticalLinesInsideBox(double x1, double x2, double y1, double y2)
	{
		for (int index = 0; index < verticalLines.count; index++)
		{
			Object vline = verticalLines.get(index);
			if(isOverlappingX(Convert.getNumber(vline, "Left", true), null, x1, x2))
				if (isOverlappingY(y1, null, Convert.getNumber(vline, "Bottom", true), Convert.getNumber(vline, "Top", true)) || isOverlappingY(y2, null, Convert.getNumber(vline, "Bottom", true), Convert.getNumber(vline, "Top", true)))
					return true;
		}

		return false;
	}
	
	/**
	 * No slack is applied here, unlike getHorizontalLinesInsideArea: each of the four bounds must
	 * hold exactly.
	 */
	public boolean isHorizontalLinesInsideArea(double left, double right, double top, double bottom)
	{
		for(int index = 0; index < horizontalLines.count; index++)
		{
			Object line = horizontalLines.get(index);
			if (Convert.getNumber(line, "Left", true) <= left && Convert.getNumber(line, "Right", true) >= right && Convert.getNumber(line, "Top", true) <= top && Convert.getNumber(line, "Bottom", true) >= bottom)
				return true;
		}

		return false;
	}
	
	public ItemList<Object> getHorizontalLinesInsideArea(double left, double right, double top, double bottom, boolean isInvertedPage)
	{
		ItemList<Object> lines = new ItemList<Object>();
		for(int index = 0; index < horizontalLines.count; index++)
		{
			// The coverage test allows 1 unit of slack on left, right and top, but none on bottom.
			// For example, with left = 10, a line Left of 11 passes because 11 - 1 <= 10, while
			// 11.5 fails.
			Object line = horizontalLines.get(index);
			// Skips underlines on inverted pages, lines of the blackHex color and lines that do not cover the area.
			if ((Convert.toBool(isInvertedPage) && Convert.toBool((Boolean) Convert.getProperty(line, "isUnderline", true)))
				|| Convert.areEqual(Convert.unwrap(Convert.getProperty(line, "color", true)), Color2.blackHex)
				|| !(Convert.getNumber(line, "Left", true) - 1d <= left
					&& Convert.getNumber(line, "Right", true) + 1d >= right
					&& Convert.getNumber(line, "Top", true) <= top + 1d
					&& Convert.getNumber(line, "Bottom", true) >= bottom))
				continue;
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * Selects lines whose X span lies inside x1..x2 and whose Top is at or above y while their
	 * Bottom is at or below y, so the line crosses height y.
	 */
	public ItemList<Object> getVerticalLinesIntersectLine(double x1, double x2, double y)
	{
		ItemList<Object> lines = new ItemList<Object>();
		for(int index = 0; index < verticalLines.count; index++)
		{
			Object vline = verticalLines.get(index);
			if(Convert.getNumber(vline, "Left", true) >= x1
				&& Convert.getNumber(vline, "Right", true) <= x2
				&& Convert.getNumber(vline, "Top", true) >= y
				&& Convert.getNumber(vline, "Bottom", true) <= y)
				lines.add(vline);
		}
		return lines;
	}
	
	/**
	 * The bounds are loose by 1 unit on left, right and top, and by 7 units on bottom. For
	 * example, with bottom = 100, a line Bottom of 106 still passes.
	 */
	public ItemList<Object> getVerticalLinesInsideArea(double left, double right, double top, double bottom)
	{
		ItemList<Object> lines = new ItemList<Object>();
		for(int index = 0; index < verticalLines.count; index++)
		{
			Object vline = verticalLines.get(index);
			if(Convert.getNumber(vline, "Left", true) >= left -1d
				&& Convert.getNumber(vline, "Right", true) - 1d <= right
				&& Convert.getNumber(vline, "Top", true) >= top - 1d
				&& Convert.getNumber(vline, "Bottom", true) - 7d <= bottom)
				lines.add(vline);
		}
		return lines;
	}
	
	/**
	 * Casts tableCell1 to TableCell2 on the second test path, so callers that reach it must pass a
	 * TableCell2 there. The cast is not reached when a line fails the first two checks.
	 */
	public ItemList<Object> bigHorizontalLinesBetween(TableCell tableCell1, TableCell tableCell2)
	{
		ItemList<Object> lines= new ItemList<Object>();
		for(int index = 0; index < horizontalLines.count; index++)
		{
			Object hline = horizontalLines.get(index);
			// Compares doubles exactly: the line must overlap each cell by exactly the width that
			// getWidth reports, which happens when the line covers the cell's whole X span.
			if(intersectByX(hline, tableCell2) == tableCell2.getWidth() && intersectByX(hline, tableCell1) == tableCell1.getWidth())
			{
				if (isHorizontalLineBetween(hline, tableCell1, tableCell2))
				{
					// When the value TableCell2.intersectByYInPixels gives for the two cells lies
					// strictly between 0 and 40, the line is accepted only inside a band narrowed
					// by distanceByYTo. Any other value falls to the test that the line's Bottom
					// lies outside both cells' vertical spans.
					if(tableCell2.intersectByYInPixels((TableCell2) tableCell1) > 0d && tableCell2.intersectByYInPixels((TableCell2) tableCell1) < 40d)
					{
						double dif = tableCell2.distanceByYTo((TableCell2) tableCell1);

						if (tableCell1.top + dif > Convert.getNumber(hline, "Bottom", true) && tableCell2.bottom - dif < Convert.getNumber(hline, "Bottom", true))
							lines.add(hline);
					}
					else if (!isOverlappingY(Convert.getNumber(hline, "Bottom", true), tableCell1, null, null) && !isOverlappingY(Convert.getNumber(hline, "Bottom", true), tableCell2, null, null))
						lines.add(hline);
				}
			}
		}
		return lines;
	}
	
	/**
	 * After sorting, each line whose X gap from the line before it is at most 1 unit copies that
	 * line's Left and Right. Because prev then holds the snapped copy, snapping chains along the
	 * list. For example, [10,11], [11.5,12.5], [13,14] becomes [10,11], [10,11], [13,14]: the
	 * third line is 2 units from the snapped second one.
	 */
	public void alignVerticalLinesByLeft()
	{
		Object prev = null;
		
		sortByLeftTopDesc(verticalLines);
        for (int index = 0; index < verticalLines.count; index++) {
            Object line = verticalLines.get(index);
            if (prev != null && intersectByXInPixels(prev, line) + 1.0d >= 0d) {
                Convert.setNumber(line, "Left", Convert.getNumber(prev, "Left", true));
                Convert.setNumber(line, "Right", Convert.getNumber(prev, "Right", true));
            }
            prev = line;
        }
	}
	
	/**
	 * Works like alignVerticalLinesByLeft along Y, but allows a gap up to verticalTolerance and
	 * copies both Top and Bottom from the previous line.
	 */
	public void alignHorizontalLinesByTop()
	{
		Object prev1 = null;
        Object prev2 = null;

        sortByTopLeftOrder(horizontalLines);
        for (int index = 0; index < horizontalLines.count; index++) {
            Object line = horizontalLines.get(index);
            if (prev1 != null && intersectByYInPixels(prev1, line) + verticalTolerance >= 0d) {
                Convert.setNumber(line, "Bottom", Convert.getNumber(prev1, "Bottom", true));
                Convert.setNumber(line, "Top", Convert.getNumber(prev1, "Top", true));
            }
            prev1 = line;
        }
	}
	
	/**
	 * Compares each line with the last kept line and folds it in when both the X gap and the Y gap
	 * are within the tolerances. The loop runs exactly the starting count of steps, because each
	 * step either removes one line or advances the index.
	 */
	public void mergeVerticalLines()
	{
		Object prev = null;
		
		int vindex = 0;
		sortByLeftTopDesc(verticalLines);

		int count = verticalLines.count;
		// A removed line shifts the next one to the same index, so the index only advances for kept lines.
		for(int step = 0; step < count; step++)
		{
			Object vline = verticalLines.get(vindex);
			if (prev != null)
			{
				double intersectByX = intersectByXInPixels(prev, vline);
				double intersectByY = intersectByYInPixels(prev, vline);
				// For example, kept line Bottom 0 / Top 10 and next line Bottom 11 / Top 20 at the
				// same X give a Y overlap of -1, and -1 + 2 >= 0, so the two merge into Bottom 0 /
				// Top 20.
				if(intersectByX + (double)horizontalTolerance >= 0d && intersectByY + (double)verticalTolerance >= 0d )
				{
					// Extends the kept line to the union of both spans, treating Top as the larger
					// value. The kept line's Left and Right stay unchanged.
					Convert.setNumber(prev, "Top", Math.max(Convert.getNumber(vline, "Top", true), Convert.getNumber(prev, "Top", true)));
					Convert.setNumber(prev, "Bottom", Math.min(Convert.getNumber(vline, "Bottom", true), Convert.getNumber(prev, "Bottom", true)));
					if(!Convert.areEqual(Convert.unwrap(Convert.getProperty(prev, "color", true)), Convert.unwrap(Convert.getProperty(vline, "color", true))) &&  (Convert.getNumber(prev, "Top", true) - Convert.getNumber(prev, "Bottom", true) <  Convert.getNumber(vline, "Top", true) - Convert.getNumber(vline, "Bottom", true)))
						Convert.unwrap(Convert.setProperty(prev, "color", Convert.unwrap(Convert.getProperty(vline, "color", true))));
					verticalLines.remove(vline);
				}
				else
				{
					prev = vline;
					vindex = vindex + 1;
				}
			}
			else
			{
				prev = vline;
				vindex = vindex + 1;
			}
		}
	}
	
	/**
	 * Mirrors mergeVerticalLines for horizontal lines: nearby lines fold into the last kept line
	 * and the loop again runs the starting count of steps.
	 */
	public void mergeHorizontalLines()
	{
		Object prev = null;
		
		int vindex = 0;
		sortByTopLeftOrder(horizontalLines);

		int count = horizontalLines.count;
		// A removed line shifts the next one to the same index, so the index only advances for kept lines.
		for(int step = 0; step < count; step++)
		{
			Object hline = horizontalLines.get(vindex);
			if (prev != null)
			{
				double intersectByX = intersectByXInPixels(prev, hline);
				double intersectByY = intersectByYInPixels(prev, hline);
				if(intersectByX + (double)horizontalTolerance >= 0d && intersectByY + (double)verticalTolerance >= 0d )
				{
					// Widens the kept line to the union of both X spans while its Top and Bottom
					// stay as they were.
					Convert.setNumber(prev, "Right", Math.max(Convert.getNumber(hline, "Right", true), Convert.getNumber(prev, "Right", true)));
					Convert.setNumber(prev, "Left", Math.min(Convert.getNumber(hline, "Left", true), Convert.getNumber(prev, "Left", true)));
					if(!Convert.areEqual(Convert.unwrap(Convert.getProperty(prev, "color", true)), Convert.unwrap(Convert.getProperty(hline, "color", true))) &&  (Convert.getNumber(prev, "Right", true) - Convert.getNumber(prev, "Left", true) <  Convert.getNumber(hline, "Right", true) - Convert.getNumber(hline, "Left", true)))
						Convert.unwrap(Convert.setProperty(prev, "color", Convert.unwrap(Convert.getProperty(hline, "color", true))));
					horizontalLines.remove(hline);
				}
				else
				{
					prev = hline;
					vindex = vindex + 1;
				}
			}
			else
			{
				prev = hline;
				vindex = vindex + 1;
			}
		}
	}
	
	/**
	 * Deletes a line that lies over the last kept line: the X spans overlap, the Y overlap is at
	 * least the line's own length minus 2, and the two lengths pass DecimalFormatter.equalsWithin
	 * with 2. The kept line is not modified.
	 */
	public void removeInvisibleVerticalLines()
	{
		Object prevVLine = null;

        int vindex = 0;
        sortByLeftTop(verticalLines);

        int count = verticalLines.count;
        for (int step = 0; step < count; step++) {
            Object vline = verticalLines.get(vindex);
            if (prevVLine != null) {

                double intersectByX = intersectByXInPixels(prevVLine, vline);
                double intersectByY = intersectByYInPixels(prevVLine, vline);
                // For example, a kept line Bottom 0 / Top 100 and a next line Bottom 1 / Top 100
                // give a Y overlap of 99 against a required 99 - 2 = 97. The next line is
                // therefore removed if equalsWithin accepts lengths 99 and 100.
                if ((intersectByX >= 0d && intersectByY >= Convert.getNumber(vline, "Top", true) - Convert.getNumber(vline, "Bottom", true) - (double)2) && DecimalFormatter.equalsWithin(Convert.getNumber(vline, "Top", true) - Convert.getNumber(vline, "Bottom", true), Convert.getNumber(prevVLine, "Top", true) - Convert.getNumber(prevVLine, "Bottom", true), 2))
                    verticalLines.remove(vline);
                else
                {
                    prevVLine = vline;
                    vindex = vindex + 1;
                }

            } else {
                prevVLine = vline;
                vindex = vindex + 1;
            }
        }
	}
	
	/**
	 * Applies the same duplicate test as removeInvisibleVerticalLines with the axes swapped,
	 * comparing X overlap with each line's width.
	 */
	public void removeInvisibleHorizontalLines()
	{
		Object prevHLine = null;

		int hindex = 0;

		sortByTopLeft(horizontalLines);

		int count = horizontalLines.count;
		for(int step = 0; step < count; step++)
		{
			Object hline = horizontalLines.get(hindex);
			if(prevHLine != null)
			{
				double intersectByY = intersectByYInPixels(prevHLine, hline);
				double intersectByX = intersectByXInPixels(prevHLine, hline);
				if((intersectByY >= 0 && intersectByX >= Convert.getNumber(hline, "Right", true) - Convert.getNumber(hline, "Left", true) - (double)2) && DecimalFormatter.equalsWithin(Convert.getNumber(hline, "Right", true) - Convert.getNumber(hline, "Left", true), Convert.getNumber(prevHLine, "Right", true) - Convert.getNumber(prevHLine, "Left", true), 2))
					horizontalLines.remove(hline);
				else
				{
					prevHLine = hline;
					hindex = hindex+1;
				}

			}
			else {
				prevHLine = hline;
				hindex = hindex + 1;
			}
		}
	}
	
	/**
	 * Duplicates are dropped first, on the raw coordinates. Each direction is then aligned before
	 * it is merged, so lines folded together already share the snapped X or Y of their neighbour.
	 * Every step sorts its list itself, and the lists end up in the order left by the last sort.
	 */
	public void mergeLines()
	{
		removeInvisibleVerticalLines();
		removeInvisibleHorizontalLines();
		alignVerticalLinesByLeft();
		mergeVerticalLines();
		alignHorizontalLinesByTop();
		mergeHorizontalLines();
	}

	/**
	 * Assigns the list fields without checking the value's type, and hands any other name to the
	 * base class.
	 */
	@Override
	public Object setObjectProperty(String name, Object value, boolean treatAsField) {
		if (name != null) {
			switch(name){
				case "verticalLines": verticalLines = (ItemList<Object>) value; return value;
				case "horizontalLines": horizontalLines = (ItemList<Object>) value; return value;
				default: break;
			}
		}
		return super.setObjectProperty(name, value, treatAsField);
	}

	/**
	 * The lower-case names return the fields directly. The capitalised names return the same lists
	 * through the getters, and method names return a DynamicMember bound to this instance.
	 */
	@Override
	public Object getObjectProperty(String name, boolean tryField, boolean tryMethod, boolean tryEvent) {
		if (name != null) {
			switch(name){
				case "verticalLines": return verticalLines;
				case "horizontalLines": return horizontalLines;

				case "VerticalLines": return getVerticalLines();
				case "HorizontalLines": return getHorizontalLines();

				// These names mirror the cases in invokeMethod, including the spelling
				// getVerticalLinesIntesectLine, which maps to getVerticalLinesIntersectLine there.
				case "get_VerticalLines": return new DynamicMember(this,"get_VerticalLines");
				case "get_HorizontalLines": return new DynamicMember(this,"get_HorizontalLines");
				case "add_VerticalLine": return new DynamicMember(this,"add_VerticalLine");
				case "add_HorizontalLine": return new DynamicMember(this,"add_HorizontalLine");
				case "intersectByXInPixels": return new DynamicMember(this,"intersectByXInPixels");
				case "intersectByYInPixels": return new DynamicMember(this,"intersectByYInPixels");
				case "isIntersectByY": return new DynamicMember(this,"isIntersectByY");
				case "intersectByX": return new DynamicMember(this,"intersectByX");
				case "isHorizontalLineBetween": return new DynamicMember(this,"isHorizontalLineBetween");
				case "verticalLinesBetween": return new DynamicMember(this,"verticalLinesBetween");
				case "isVerticalLinesInsideBox": return new DynamicMember(this,"isVerticalLinesInsideBox");
				case "isHorizontalLinesInsideArea": return new DynamicMember(this,"isHorizontalLinesInsideArea");
				case "getHorizontalLinesInsideArea": return new DynamicMember(this,"getHorizontalLinesInsideArea");
				case "getVerticalLinesIntesectLine": return new DynamicMember(this,"getVerticalLinesIntesectLine");
				case "getVerticalLinesInsideArea": return new DynamicMember(this,"getVerticalLinesInsideArea");
				case "bigHorizontalLinesBetween": return new DynamicMember(this,"bigHorizontalLinesBetween");
				case "alignVerticalLinesByLeft": return new DynamicMember(this,"alignVerticalLinesByLeft");
				case "alignHorizontalLinesByTop": return new DynamicMember(this,"alignHorizontalLinesByTop");
				case "mergeVerticalLines": return new DynamicMember(this,"mergeVerticalLines");
				case "mergeHorizontalLines": return new DynamicMember(this,"mergeHorizontalLines");
				case "removeInvisibleVerticalLines": return new DynamicMember(this,"removeInvisibleVerticalLines");
				case "removeInvisibleHorizontalLines": return new DynamicMember(this,"removeInvisibleHorizontalLines");
				case "mergeLines": return new DynamicMember(this,"mergeLines");
				default: break;
			}
		}
		return super.getObjectProperty(name, tryField, tryMethod, tryEvent);
	}

	/**
	 * Arguments are taken by position and cast or converted per method. The boolean arguments are
	 * cast to Boolean before Convert.toBool, so a value of another type fails at the cast. Unknown
	 * names go to the base class.
	 */
	@Override
	public Object invokeMethod(String name, Object[] args) {
		if (name != null) {
			switch(name){
				case "get_VerticalLines": return this.getVerticalLines();
				case "get_HorizontalLines": return this.getHorizontalLines();
				case "add_VerticalLine": this.addVerticalLine(args[0]); return null;
				case "add_HorizontalLine": this.addHorizontalLine(args[0]); return null;
				case "intersectByXInPixels": return this.intersectByXInPixels(args[0], args[1]);
				case "intersectByYInPixels": return this.intersectByYInPixels(args[0], args[1]);
				case "isIntersectByY": return this.isIntersectByY(args[0], (TableCell)args[1]);
				case "intersectByX": return this.intersectByX(args[0], (TableCell)args[1]);
				case "isHorizontalLineBetween": return this.isHorizontalLineBetween(args[0], (TableCell)args[1], (TableCell)args[2]);
				case "verticalLinesBetween": return this.verticalLinesBetween((TableCell)args[0], (TableCell)args[1], 
					Convert.toBool((Boolean)args[2]));
				case "isVerticalLinesInsideBox": return this.isVerticalLinesInsideBox(Convert.toDouble(args[0]), Convert.toDouble(args[1]), Convert.toDouble(args[2]), Convert.toDouble(args[3]));
				case "isHorizontalLinesInsideArea": return this.isHorizontalLinesInsideArea(Convert.toDouble(args[0]), Convert.toDouble(args[1]), Convert.toDouble(args[2]), Convert.toDouble(args[3]));
				case "getHorizontalLinesInsideArea": return this.getHorizontalLinesInsideArea(Convert.toDouble(args[0]), Convert.toDouble(args[1]), Convert.toDouble(args[2]), Convert.toDouble(args[3]), Convert.toBool((Boolean)args[4]));
				case "getVerticalLinesIntesectLine": return this.getVerticalLinesIntersectLine(Convert.toDouble(args[0]), Convert.toDouble(args[1]),Convert.toDouble(args[2]));
				case "getVerticalLinesInsideArea": return this.getVerticalLinesInsideArea(Convert.toDouble(args[0]), Convert.toDouble(args[1]), Convert.toDouble(args[2]), Convert.toDouble(args[3]));
				case "bigHorizontalLinesBetween": return this.bigHorizontalLinesBetween((TableCell)args[0], (TableCell)args[1]);
				case "alignVerticalLinesByLeft": this.alignVerticalLinesByLeft(); return null;
				case "alignHorizontalLinesByTop": this.alignHorizontalLinesByTop(); return null;
				case "mergeVerticalLines": this.mergeVerticalLines(); return null;
				case "mergeHorizontalLines": this.mergeHorizontalLines(); return null;
				case "removeInvisibleVerticalLines": this.removeInvisibleVerticalLines(); return null;
				case "removeInvisibleHorizontalLines": this.removeInvisibleHorizontalLines(); return null;
				case "mergeLines": this.mergeLines(); return null;
				default: break;
			}
		}
		return super.invokeMethod(name, args);
	}

	/**
	 * Reports only the two list fields and their capitalised getter forms, before the base class
	 * adds its own names. The method members are not listed.
	 */
	@Override
	public void collectPropertyNames(ItemList<String> list)
	{
		list.add("horizontalLines");
		list.add("verticalLines");

        list.add("HorizontalLines");
        list.add("VerticalLines");

        super.collectPropertyNames(list);
	}
}
