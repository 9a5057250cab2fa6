/*
 * Groups text areas into lines by rounded baseline key, then scans the lines in ascending key
 * order to find empty rectangles. For each line, the free space is its left margin, its inner gaps
 * and its right margin. Free rectangles are carried forward by intersecting them with the next
 * line's free space, so a carried rectangle can grow across several lines. A carried rectangle is
 * emitted when it meets none of the next line's free rectangles, when a large vertical gap
 * separates two lines, or when the scan ends.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

// Groups page text areas into lines and finds the empty rectangles between them.
final class TextAreaGrid {

	private final Dictionary<Integer, RowBounds> lines;
	private final double width;
	private final double height;
	/**
	 * Line keys sorted ascending, built lazily by getLineByIndex and reset by every addTextArea
	 * call.
	 */
	private List<Integer> sortedKeys;

	public TextAreaGrid(final double width, final double height) {
		this.width = width;
		this.height = height;
		this.lines = new Dictionary<Integer, RowBounds>();
	}

	public final double getWidth() {
		return this.width;
	}

	public final int getCount() {
		return this.lines.size();
	}

	/**
	 * i is the rank in ascending key order, not the key itself.
	 */
	public final RowBounds getLineByIndex(final int i) {
		if (this.sortedKeys == null) {
			this.sortedKeys = new List<Integer>(lines.getKeys());
			this.sortedKeys.sort();
		}
		return this.lines.get_Item(this.sortedKeys.get_Item(i));
	}

	public static TextAreaGrid fromTextAreas(final Size pageSize, final IGenericEnumerable<PageTextArea> items) {
		if (pageSize == null)
			throw new IllegalArgumentException("pageSize");
		if (items == null)
			throw new IllegalArgumentException("items");

		final TextAreaGrid grid = new TextAreaGrid(pageSize.getWidth(), pageSize.getHeight());
		final Iterator<PageTextArea> iterator = items.iterator();
		try {
			while (iterator.hasNext()) {
				grid.addTextArea(iterator.next());
			}
		} finally {
			if (Operators.is(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		return grid;
	}

	public final void addTextArea(final PageTextArea item) {
		if (item == null)
			throw new IllegalArgumentException("item");
		// The cache is reset because this call may have created a new key.
		getOrCreateLine(item.getBaseLine()).addArea(item);
		this.sortedKeys = null;
	}

	public final IGenericList<Rectangle> getRectangles() {
		final List<Rectangle> rectangles = new List<Rectangle>();
		double averageHeight = 0;
		for (int i = 0; i < getCount(); i++) {
			averageHeight += getLineByIndex(i).getHeight();
		}
		averageHeight /= getCount();

		List<Rectangle> remaining = new List<Rectangle>();
		for (int i = 0; i < getCount(); i++) {
			final RowBounds line = getLineByIndex(i);
			// A vertical gap between lines larger than the average line height times gapRatio (18
			// for an average of 12 at 1.5) closes every carried rectangle.
			if (i > 0 && (getLineByIndex(i).getTop() - getLineByIndex(i - 1).getBottom()) > averageHeight
					* TableSettings.DEFAULT.getGapRatio()) {
				rectangles.addRange(remaining);
				remaining.clear();
			}
			final IGenericList<Rectangle> lineRects = new List<Rectangle>(line.getGaps());

			// The left margin spans from x = 0 to the line's left edge; the right margin added
			// next spans from the line's right edge to the page width.
			lineRects.insertItem(0, new Rectangle(new Point(0.0, line.getTop().doubleValue()),
					new Size(line.getLeft().doubleValue(), line.getHeight().doubleValue())));
			lineRects.addItem(new Rectangle(new Point(line.getRight().doubleValue(), line.getTop().doubleValue()),
					new Size(getWidth() - line.getRight().doubleValue(), line.getHeight().doubleValue())));

			// Carried rectangles that meet none of this line's free rectangles are emitted first.
			// The survivors are then intersected with this line's free space to become the new
			// carried set.
			rectangles.addRange(extractNonOverlapping(remaining, lineRects));
			remaining = TextAreaGrid.intersectRectangles(remaining, lineRects);
		}
		if (remaining.size() > 0) {
			rectangles.addRange(remaining);
		}
		return rectangles;
	}

	/**
	 * For each incoming rectangle, adds every wide-enough intersection with an existing one. An
	 * incoming rectangle that intersects nothing starts a new carried rectangle, except for the
	 * first and last entries, which are the margins.
	 */
	private static List<Rectangle> intersectRectangles(final IGenericList<Rectangle> existing,
			final IGenericList<Rectangle> incoming) {
		final List<Rectangle> result = new List<Rectangle>();

		for (int i = 0; i < incoming.size(); i++) {
			boolean adjoins = false;
			for (int j = 0; j < existing.size(); j++) {
				final Rectangle r = TextAreaGrid.intersect(incoming.get_Item(i), existing.get_Item(j));
				if (r != null) {
					result.addItem(r);
					adjoins = true;
				}
			}
			if (!adjoins && i != 0 && i != incoming.size() - 1) {
				result.addItem(incoming.get_Item(i));
			}
		}
		return result;
	}

	/**
	 * Takes the horizontal overlap but the combined vertical span. For example, x 0..30 / y 0..10
	 * with x 20..50 / y 12..22 gives x 20..30 / y 0..22, which is width 10 and is kept.
	 */
	private static Rectangle intersect(final Rectangle a, final Rectangle b) {
		if (RowBounds.overlapsHorizontally(a, b)) {
			final Rectangle r = new Rectangle(
					new Point(msMath.max(a.getLeft(), b.getLeft()), msMath.min(a.getTop(), b.getTop())), new Size(
							msMath.min(a.getRight(), b.getRight()) - msMath.max(a.getLeft(), b.getLeft()),
							msMath.max(a.getBottom(), b.getBottom()) - msMath.min(a.getTop(), b.getTop())));
			return TableSettings.DEFAULT.isWideEnough(r) ? r : null;
		}
		return null;
	}

	/**
	 * Moves rectangles out of existing; the index is not advanced after a removal because the next
	 * element shifts into position i.
	 */
	private IGenericList<Rectangle> extractNonOverlapping(final List<Rectangle> existing,
			final IGenericList<Rectangle> incoming) {
		final List<Rectangle> result = new List<Rectangle>();

		for (int i = 0; i < existing.size();) {
			if (RowBounds.overlapsAny(incoming, existing.get_Item(i))) {
				i++;
				continue;
			}

			result.addItem(existing.get_Item(i));
			existing.removeAt(i);
		}
		return result;
	}

	/**
	 * Uses the same key as RowBounds.addArea, so an item added through this method always matches
	 * its line's key.
	 */
	private RowBounds getOrCreateLine(final double baseLine) {
		final int lineIndex = RowBounds.toLineIndex(baseLine);
		if (!this.lines.containsKey(lineIndex))
			this.lines.set_Item(lineIndex, new RowBounds());
		return this.lines.get_Item(lineIndex);
	}
}
