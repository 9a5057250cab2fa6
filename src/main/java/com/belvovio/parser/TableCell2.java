/*
 * Represents one table cell made of one or more text rectangles, placed at a column index with a
 * span of at least 1. The constructor checks its inputs, sorts the rectangles left to right and
 * computes a bounding rectangle once. All fields are final, so nothing here is recomputed after
 * construction.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Comparator;
import java.util.Iterator;

final class TableCell2
{
    private final List<Rectangle> areas;
    private final Rectangle bounds;
    private final int column;
    private final int columnSpan;
   
    public TableCell2(int column, int columnSpan, IGenericEnumerable<Rectangle> rectangles) {
        if (columnSpan < 1)
            throw new IllegalArgumentException("columnSpan");
        if (rectangles == null)
            throw new IllegalArgumentException("rectangles");

        this.column = column;
        this.columnSpan = columnSpan;

        areas = new List<Rectangle>(rectangles);
        // Sorting by left edge makes areas run left to right; equal lefts compare as 0.
        areas.sort(new Comparator<Rectangle>(){
			public int compare(Rectangle x, Rectangle y) {
				return TableCell2.compareByLeft(x, y);
			}        	
        });
        
        // The empty check runs after sorting, so an empty input fails here before any bounds are
        // computed.
        if (areas.size() == 0)
            throw new IllegalArgumentException("Cell can't be empty");

        bounds = computeBounds();
    }

    private static int compareByLeft(Rectangle x, Rectangle y) {	
        return DoubleExtensions.compareTo(x.getLeft(), y.getLeft());
    }

	/**
	 * Takes the smallest left and top but the largest single width and height, not a right or
	 * bottom extent: (left 10, top 5, 20x8) and (left 40, top 3, 15x10) give a bound at (10, 3)
	 * sized 20x10.
	 */
	private Rectangle computeBounds() {
    	
        Double left = null, top = null, width = null, height = null;
        
        Iterator iterator = areas.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle rectangle = (Rectangle) iterator.next();

                if (left == null || left > rectangle.getLeft())
                    left = rectangle.getLeft();

                if (top == null || top > rectangle.getTop())
                    top = rectangle.getTop();

                if (width == null || width < rectangle.getSize().getWidth())
                    width = rectangle.getSize().getWidth();

                if (height == null || height < rectangle.getSize().getHeight())
                    height = rectangle.getSize().getHeight();
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        
        // left stays null only when the loop saw no rectangle.
        if (left == null)
        	throw new UnsupportedOperationException();
        
        return new Rectangle(new Point(left, top), new Size(width, height));
    }
}
