/*
 * Collects the text areas whose baselines round to the same line key and keeps the line's outer
 * bounds in four nullable edges, which stay null until the first area arrives. Each added
 * rectangle is merged with any stored rectangles it overlaps horizontally. Sorting by left edge
 * and the gap list are both computed lazily. addArea resets both caches, so a later getSortedAreas
 * or getGaps call rebuilds them from the current areas.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

// Bounds and merged text rectangles of a single text line.
final class RowBounds {

	/**
	 * Merged rectangles in insertion order until sortAreas reorders them in place.
	 */
	private final List<Rectangle> areas;
	/**
	 * Read-only wrapper over areas, so an in-place sort of areas is visible here without
	 * rebuilding the view.
	 */
	private final ReadOnlyCollection<Rectangle> sortedAreas;
	/**
	 * Cached result of buildGaps; null means it must be rebuilt on the next getGaps call.
	 */
	private ReadOnlyCollection<Rectangle> gaps;

	private boolean isSorted = false;

	public RowBounds() {
		this.areas = new List<Rectangle>();
		this.sortedAreas = new ReadOnlyCollection<Rectangle>(areas);
		this.gaps = null;
		// An empty list counts as already sorted.
		this.isSorted = true;
	}

	public final ReadOnlyCollection<Rectangle> getSortedAreas() {
		sortAreas();
		return sortedAreas;
	}

	public final ReadOnlyCollection<Rectangle> getGaps() {
		if (this.gaps == null) {
			sortAreas();
			this.gaps = new ReadOnlyCollection<Rectangle>(buildGaps());
		}
		return gaps;
	}

	private Double top;

	public final Double getTop() {
		return this.top;
	}

	private void setTop(final Double value) {
		this.top = value;
	}

	private Double bottom;

	public final Double getBottom() {
		return this.bottom;
	}

	private void setBottom(final Double value) {
		this.bottom = value;
	}

	/**
	 * Null until the first addArea call sets both edges.
	 */
	public final Double getHeight() {
		return (getBottom() != null) && (getTop() != null)
				? new Double(getBottom().doubleValue() - getTop().doubleValue())
				: null;
	}

	private Double left;

	public final Double getLeft() {
		return this.left;
	}

	private void setLeft(final Double value) {
		this.left = value;
	}

	private Double right;

	public final Double getRight() {
		return this.right;
	}

	private void setRight(final Double value) {
		this.right = value;
	}

	/**
	 * Set by the first addArea call; every later area must produce the same key.
	 */
	private Nullable<Integer> lineIndex;

	public final Nullable<Integer> getLineIndex() {
		return this.lineIndex;
	}

	private void setLineIndex(final Nullable<Integer> value) {
		this.lineIndex = value;
	}

	/**
	 * Rounds the baseline to the nearest multiple of ten, so nearby baselines share one key, e.g.
	 * 123.4 / 10 = 12.34, which rounds to 12, giving key 120.
	 */
	public static int toLineIndex(final double baseLine) {
		return Operators.castToInt32(msMath.round(baseLine / 10.0) * 10.0, 14);
	}

	/**
	 * Stops at the first overlap found and disposes the iterator on every exit path when it
	 * implements IDisposable.
	 */
	public static boolean overlapsAny(final IGenericEnumerable<Rectangle> others, final Rectangle rect) {
		final Iterator<Rectangle> iterator = others.iterator();
		try {
			while (iterator.hasNext()) {
				if (RowBounds.overlapsHorizontally(iterator.next(), rect))
					return true;
			}
			return false;
		} finally {
			if (Operators.is(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
	}

	/**
	 * Both comparisons are strict, so rectangles that only touch do not overlap, e.g. right edge
	 * 50 against left edge 50.
	 */
	public static boolean overlapsHorizontally(final Rectangle r1, final Rectangle r2) {
		return (r1.getLeft() < r2.getRight()) && (r1.getRight() > r2.getLeft());
	}

	/**
	 * Throws UnsupportedOperationException when the item's baseline maps to a different line key
	 * than the areas already stored.
	 */
	public final void addArea(final PageTextArea item) {
		if (item == null)
			throw new IllegalArgumentException("item");

		final int index = RowBounds.toLineIndex(item.getBaseLine());
		final boolean isDifferentIndex = ((getLineIndex() != null)
				&& (index != getLineIndex().getValueOrDefault(int.class).intValue()));
		if (isDifferentIndex)
			throw new UnsupportedOperationException();

		if (getLineIndex() == null)
			setLineIndex(new Nullable<Integer>(Integer.valueOf(index)));

		// Top keeps the smallest value seen and bottom the largest; left and right likewise keep
		// the smallest and largest.
		final boolean isTopStarted = (getTop() == null);
		final boolean isTopExtended = (getTop() != null) && (getTop().doubleValue() > item.getRectangle().getTop());
		if (isTopStarted || isTopExtended)
			setTop(new Double(item.getRectangle().getTop()));

		final boolean isBottomStarted = (getBottom() == null);
		final boolean isBottomExtended = (getBottom() != null)
				&& (getBottom().doubleValue() < item.getRectangle().getBottom());
		if (isBottomStarted || isBottomExtended)
			setBottom(new Double(item.getRectangle().getBottom()));

		final boolean isLeftStarted = (getLeft() == null);
		final boolean isLeftExtended = (getLeft() != null) && (getLeft().doubleValue() > item.getRectangle().getLeft());
		if (isLeftStarted || isLeftExtended)
			setLeft(new Double(item.getRectangle().getLeft()));

		final boolean isRightStarted = (getRight() == null);
		final boolean isRightExtended = (getRight() != null)
				&& (getRight().doubleValue() < item.getRectangle().getRight());
		if (isRightStarted || isRightExtended)
			setRight(new Double(item.getRectangle().getRight()));

		// The caches are cleared before the merge because the new rectangle changes both the order
		// and the gaps.
		this.isSorted = false;
		this.gaps = null;

		mergeOverlapping(this.areas, item.getRectangle());
	}

	/**
	 * Returns the bounding box of both rectangles, or null when they do not overlap horizontally.
	 */
	private static Rectangle unionIfOverlapping(final Rectangle current, final Rectangle next) {
		if (RowBounds.overlapsHorizontally(current, next)) {
			return new Rectangle(
					new Point(msMath.min(current.getLeft(), next.getLeft()),
							msMath.min(current.getTop(), next.getTop())),
					new Size(msMath.max(current.getRight(), next.getRight()) - msMath.min(current.getLeft(), next.getLeft()),
							msMath.max(current.getBottom(), next.getBottom()) - msMath.min(current.getTop(), next.getTop())));
		}
		return null;
	}

	/**
	 * Absorbs every stored rectangle that overlaps the growing rectangle, e.g. [0..5] and [10..15]
	 * plus item [4..11] gives [0..11] and then [0..15], stored as one entry.
	 */
	private static void mergeOverlapping(final IGenericList<Rectangle> mergedAreas, final Rectangle item) {
		Rectangle current = item;
		for (int i = 0; i < mergedAreas.size();) {
			final Rectangle result = RowBounds.unionIfOverlapping(current, mergedAreas.get_Item(i));
			if (result != null) {
				// The index is not advanced here because the next element shifts into position i.
				mergedAreas.removeAt(i);
				current = result;
			} else {
				i++;
			}
		}
		mergedAreas.addItem(current);
	}

	private static int compareByLeft(final Rectangle a, final Rectangle b) {
		return DoubleExtensions.compareTo(a.getLeft(), b.getLeft());
	}

	private void sortAreas() {
		if (!this.isSorted) {
			this.areas.sort(RowBounds::compareByLeft);
			this.isSorted = true;
		}
	}

	/**
	 * Relies on areas already being sorted by left edge. Each gap runs from one area's right edge
	 * to the next area's left edge and spans the full line height. A gap is kept only if it is at
	 * least minWidth wide, e.g. 50 to 65 gives 15 and is kept, while 50 to 57 gives 7 and is
	 * dropped at the default of 10.
	 */
	private List<Rectangle> buildGaps() {
		final List<Rectangle> vGaps = new List<Rectangle>();
		for (int i = 0; i < this.areas.size() - 1; i++) {
			final Rectangle r = new Rectangle(
					new Point(this.areas.get_Item(i).getRight(), getTop().doubleValue()), new Size(
							this.areas.get_Item(i + 1).getLeft() - this.areas.get_Item(i).getRight(), getHeight().doubleValue()));
			if (TableSettings.DEFAULT.isWideEnough(r)) {
				vGaps.addItem(r);
			}
		}
		return vGaps;
	}
}
