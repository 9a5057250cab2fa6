/*
 * Infers a table grid from positioned text areas and caller-given column separators. Text areas
 * are grouped into lines, each line is split into cells between adjacent vertical separators, and
 * the longest unbroken run of lines that all yield cells is chosen. Row separators are then placed
 * from that run's line gaps, judged against the run's median gap and median line height, and
 * returned with the vertical separators as a TemplateTableLayout, or null when no line yields a
 * cell.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.templates.TemplateTableLayout;
import com.belvovio.parser.templates.TemplateTableParameters;

import java.util.Iterator;

final class TemplateTableBuilder
{
    public static TemplateTableLayout buildTableLayout(IGenericEnumerable<PageTextArea> textAreas,
        Size pageSize,
        TemplateTableParameters templateTableParameters) {
        
    	// Needs at least two vertical separators, since each cell lies between two adjacent ones;
    	// null parameters fail the same way.
    	if (templateTableParameters == null || templateTableParameters.getVerticalSeparators() == null || templateTableParameters.getVerticalSeparators().size() < 2)
            throw new UnsupportedOperationException("Vertical separators must have at least a two items");
        
    	TextAreaGrid gridTextAreas = TextAreaGrid.fromTextAreas(pageSize, textAreas);
    	
    	// One slot per line; findColumnRun stores each line's cells at that line's index.
    	List<TableCell2>[]  tableCells = new List[gridTextAreas.getCount()];

        ColumnRun columnRun = findColumnRun(templateTableParameters, gridTextAreas, tableCells);
        
        // Null when no line produced any cell, e.g. every line had a rectangle crossing a
        // separator.
        if (columnRun == null)
            return null;
        
        return toLayout(templateTableParameters, gridTextAreas, columnRun);

    }

    private static ColumnRun findColumnRun(
            TemplateTableParameters templateTableParameters,
            TextAreaGrid gridTextAreas,
            List<TableCell2>[] tableCells
	) {
	    // Scans lines by index, keeping the current run of consecutive lines with cells and the
	    // longest closed run; e.g. cell counts [1, 2, 0, 1, 1, 1] give a run at 0 of length 2,
	    // then a run at 3 of length 3, which wins.
	    ColumnRun longest = null;
	    ColumnRun run = null;
	
	    for (int i = 0; i < gridTextAreas.getCount(); i++) {
	        RowBounds row = gridTextAreas.getLineByIndex(i);
	
	        List<TableCell2> cells = splitCells(row, templateTableParameters);
	        tableCells[i] = cells;
	
	        // A line with no cells ends the current run; a later run replaces the kept one only if
	        // strictly longer, so the earliest wins a tie.
	        if (cells.size() > 0) {
	        	run = ensureRun(run, i);
	            run.incrementLength();
	        } else {
	        	longest = pickLongerRun(run, longest);
	        	run = null;
	        }
	
	        if (run != null) {
	            // The height is added before the gap test, so the median height used there already
	            // includes this line.
	            if (row.getHeight() != null)
	                run.addHeight(row.getHeight());
	
	            // The gap is taken to the line above even when this line starts the run; a null
	            // edge on either line skips it.
	            if (i > 0 && row.getTop() != null && gridTextAreas.getLineByIndex(i - 1).getBottom() != null)
	                addGapIfClose(run, row.getTop().doubleValue() - gridTextAreas.getLineByIndex(i - 1).getBottom().doubleValue());
	
	            // The run still open at the last line is compared here, since no empty line
	            // follows to close it.
	            if (i == gridTextAreas.getCount() - 1)
	                if (longest == null || run.getLength() > longest.getLength())
	                    longest = run;
	        }
	    }
	
	    return longest;
	}

	private static void addGapIfClose(ColumnRun run, double gap) {
	    // Gaps of twice the median height or more are left out of the median gap, e.g. with median
	    // height 10 a gap of 25 is dropped and 15 kept.
	    if (gap < run.getMedianHeight() * 2)
	        run.addGap(gap);
	}

	private static ColumnRun pickLongerRun(ColumnRun run, ColumnRun longest) {
	    if (run != null && (longest == null || run.getLength() > longest.getLength()))
	        longest = run;
	    return longest;
	}
	
	/**
	 * Starts a run at line i with length 0; the caller increments it right after.
	 */
	private static ColumnRun ensureRun(ColumnRun run, int i) {
	    if (run == null)
	    	run = new ColumnRun(i, 0);
	    return run;
	}

    private static TemplateTableLayout toLayout(TemplateTableParameters templateTableParameters, TextAreaGrid gridTextAreas, ColumnRun run) {
        
    	// Vertical separators are unboxed to doubles and kept in their given order.
    	List<Double> verticalSeparators = new List<Double>();
    	Iterator iterator = templateTableParameters.getVerticalSeparators().iterator();
    	try
    	{
    		while (iterator.hasNext())
    		{
    			verticalSeparators.addItem(Operators.unboxing(iterator.next(), double.class).doubleValue());
    		}
    	}
    	finally
    	{
    		if (Operators.is(iterator, IDisposable.class))
    			((IDisposable) iterator).dispose();
    	}
    
        List<Double> horizontalSeparators = new List<Double>();
        double medianGap = run.getMedianGap();
        double medianHeight = run.getMedianHeight();
        
        // The run's first line top is the first horizontal separator, and its last line bottom is
        // the last.
        horizontalSeparators.addItem(gridTextAreas.getLineByIndex(run.getStart()).getTop());
        
        for (int i = run.getStart() + 1; i < run.getStart() + run.getLength(); i++)
        {
            // With median height 10 and median gap 4: a gap of 15 exceeds 12 and adds both edges
            // as two separators; a gap of 5 is at least 3.2 and adds one at the midpoint, bottom
            // plus 2.5; a gap of 2 adds none, so those lines share a row.
            double gap = gridTextAreas.getLineByIndex(i).getTop() - gridTextAreas.getLineByIndex(i - 1).getBottom();
            if (gap > medianHeight * 1.2)
            {
                horizontalSeparators.addItem(gridTextAreas.getLineByIndex(i - 1).getBottom());
                horizontalSeparators.addItem(gridTextAreas.getLineByIndex(i).getTop());
            }
            else if (gap >= medianGap * 0.8)
            {
                horizontalSeparators.addItem(gridTextAreas.getLineByIndex(i - 1).getBottom() + gap / 2.0);
            }
        }
        
        horizontalSeparators.addItem(gridTextAreas.getLineByIndex(run.getStart() + run.getLength() - 1).getBottom());
        
    
        return new TemplateTableLayout(verticalSeparators, horizontalSeparators);
    }

    private static List<TableCell2> splitCells(RowBounds row, TemplateTableParameters templateTableParameters) {
    
    	// The cursor is moved onto the first rectangle before the column loop; for a line with no
    	// areas current() stays null and no cell is built.
    	RectangleCursor cursor = new RectangleCursor(row.getSortedAreas());
    	cursor.moveNext();
    	List<TableCell2> cells = new List<TableCell2>();
    
        // Walks separator pairs left to right, column i - 1 lying between separators i - 1 and i;
        // the cursor carries on from column to column rather than restarting.
        for (int i = 1; i < templateTableParameters.getVerticalSeparators().size() && cursor.current() != null; i++) {
            List<Rectangle> rectangles = collectRectangles(cursor, templateTableParameters.getVerticalSeparators().get(i - 1), templateTableParameters.getVerticalSeparators().get(i));
        
            // A rectangle crossing a separator rejects the whole line with an empty list, which
            // then ends the run in findColumnRun.
            if (rectangles == null)
            	return new List<TableCell2>();
            
            // Columns with no rectangles get no cell, so a line's cells can skip columns; each
            // cell spans one column.
            if (rectangles.size() > 0)
                cells.addItem(new TableCell2(i - 1, 1, rectangles));
        }

        // any remaining rectangle beyond the last separator rejects the row
        do {
            // The do-while tests the current rectangle first, then each remaining one.
            double last = templateTableParameters.getVerticalSeparators().get(templateTableParameters.getVerticalSeparators().size() - 1);
            
            if (cursor.current() != null && cursor.current().getLeft() > last)
                return new List<TableCell2>();
        } while (cursor.moveNext());
    
        return cells;
    }

    private static List<Rectangle> collectRectangles(RectangleCursor cursor, double columnLeft, double columnRight) {
    
        List<Rectangle> rectangles = new List<Rectangle>();
    
        // Takes rectangles from the cursor while they fit between the two edges; the first that
        // does not fit is left as current for the next column.
        while (true) {
            Rectangle rectangle = cursor.current();
        
            boolean crossesLeft = TableSettings.DEFAULT.crossesColumn(rectangle, columnLeft);
            boolean crossesRight = TableSettings.DEFAULT.crossesColumn(rectangle, columnRight);
        
            // Null means a rectangle straddles one of the column edges, as judged by
            // TableSettings.DEFAULT.
            if (crossesLeft || crossesRight)
                return null;
            
            if (TableSettings.DEFAULT.fitsHorizontally(rectangle, columnLeft, columnRight)) {
                rectangles.addItem(rectangle);
            
                // At the end of the list the cursor stays on the last rectangle, which is already
                // collected.
                if (!cursor.moveNext())
                	return rectangles;
            } else {
            	return rectangles;
            }
        }
    }
    
  
    /**
     * Tracks a run of lines by start index and length. It also collects the gaps and the line
     * heights used for the medians.
     */
    private static final class ColumnRun {
        /**
         * Holds only the gaps that passed addGapIfClose.
         */
        private final List<Double> gaps;
        private final List<Double> heights;
        private final int start;
        private int length;

        public ColumnRun(int start, int length) {
            this.start = start;
            this.length = length;
            gaps = new List<Double>();
            heights = new List<Double>();
        }

        public final int getStart() {
            return start;
        }

        public final int getLength() {
            return length;
        }

        public final void incrementLength() {
            length++;
        }

        public final void addGap(double gap) {
            gaps.addItem(gap);
        }

        public final void addHeight(double height) {
            heights.addItem(height);
        }

        public final double getMedianGap() {
            return median(gaps);
        }

        public final double getMedianHeight() {
            return median(heights);
        }

        /**
         * Sorts the list in place, then picks the middle: [3, 1, 2] gives 2, [2, 4, 6, 8] gives (4
         * + 6) / 2 = 5, and an empty list gives 0.
         */
        private static double median(List<Double> collection) {
            if (collection.size() == 0)
                return 0;
            
            collection.sort();
            
            int middle = collection.size() / 2;
           
            return collection.size() % 2 == 0 ? (collection.get_Item(middle) + collection.get_Item(middle - 1)) * 0.5 : collection.get_Item(middle);
        }
    }

    private static final class RectangleCursor {
    	
        private final IGenericList<Rectangle> list;
        /**
         * index -1 means before the first item; moveNext never moves past the last item, so
         * current() keeps returning it once the end is reached.
         */
        private int index;

        public RectangleCursor(IGenericList<Rectangle> list) {
            this.list = list;
            index = -1;
        }

        public final boolean hasNext() {
            return index + 1 < list.size();
        }

        public final Rectangle current() {
        	return index == -1 ? null : list.get_Item(index);
        }

        public final boolean moveNext() {
            if (hasNext()) {
                index++;
                return true;
            }

            return false;
        }
    }
}
