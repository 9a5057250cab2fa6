/*
 * Groups weighted grid cells (Span points) on a grid of a fixed column count into one region,
 * keeping a running total and mean weight as each point is added. Grid-cell bounds are derived
 * lazily from the point indices and cached, and a scaled copy multiplies them by a factor built
 * from a square root. The static merge helpers create a fresh region that carries the first
 * region's level, window size and column count, then replay the points of every input into it.
 * Equality looks only at point count and total weight.
 */
package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.quadtree.Bounded;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.collections.Collection2;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * A point's flat index is split into column index % columns and row index / columns, so columns
 * must be non-zero before any point or bounds work.
 */
class BarcodeRegion implements Bounded {
	private int level;
	private int windowSize;
	private int columns;
	/**
	 * Created empty by both constructors and only grown through addPoint.
	 */
	private ObjectList<Span> points;

	private double mean;
	private double total;
	private boolean valid;
	private boolean flagged;

	/**
	 * Starts empty so the first getBounds call computes it from the points.
	 */
	private Rectangle2 bounds = Rectangle2.EMPTY.copy();
	private Rectangle2 scaledBounds = Rectangle2.EMPTY.copy();
	private ObjectList<IntPoint> cells = null;

	/**
	 * Level, window size and column count are fixed here, since their setters are private.
	 */
	public BarcodeRegion(int windowSize, int columns, int level) {
		setWindowSize(windowSize);
		setColumns(columns);
		setLevel(level);
		setPoints(new ObjectList<Span>());
	}

	/**
	 * Takes level, window size and column count from the given region but starts with an empty
	 * point list; the merge helpers then add points themselves.
	 */
	public BarcodeRegion(BarcodeRegion region) {
		setWindowSize(region.getWindowSize());
		setColumns(region.getColumns());
		setLevel(region.getLevel());

		setPoints(new ObjectList<Span>());
	}

	public int getLevel() {
		return level;
	}

	private void setLevel(int value) {
		level = value;
	}

	public int getWindowSize() {
		return windowSize;
	}

	private void setWindowSize(int value) {
		windowSize = value;
	}

	public int getColumns() {
		return columns;
	}

	private void setColumns(int value) {
		columns = value;
	}

	public ObjectList<Span> getPoints() {
		return points;
	}

	private void setPoints(ObjectList<Span> value) {
		points = value;
	}

	public double getMean() {
		return mean;
	}

	public void setMean(double value) {
		mean = value;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double value) {
		total = value;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean value) {
		valid = value;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean value) {
		flagged = value;
	}

	/**
	 * True when value is at least the mean scaled by meanCoef; with mean 4 and meanCoef 0.5, any
	 * value of 2 or more passes.
	 */
	public boolean meetsMeanThreshold(double value, float meanCoef) {
		return value >= getMean() * meanCoef;
	}

	/**
	 * Start holds the column and length holds the row of the flat index; with 10 columns, index 23
	 * gives start 3 and length 2, which computeDirectionalScores later reads as feature
	 * coordinates.
	 */
	public void addPointAt(int index, double weight) {
		int start = index % getColumns();
		int length = index / getColumns();

		Span point = new Span();
		point.setIndex(index);
		point.setWeight(weight);
		point.setStart(start);
		point.setLength(length);

		addPoint(point);
	}

	/**
	 * Total and mean are kept current on every add; weights 2 then 4 give total 6 and mean 3.
	 */
	public void addPoint(Span point) {
		getPoints().addItem(point);
		setTotal(getTotal() + point.getWeight());
		setMean(getTotal() / getPoints().size());
	}

	/**
	 * The iterator is disposed in finally if it is Disposable, even when an add throws.
	 */
	public void addPoints(Collection2<Span> points) {
		Iterator iterator = points.getIterator();
		try {
			while (iterator.hasNext()) {
				addPoint((Span) iterator.next());
			}
		} finally {
			if (TypeUtils.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

	}

	/**
	 * The rectangle is computed once, while it is still empty, and addPoint does not clear it, so
	 * points added after the first call do not change it.
	 */
	public Rectangle2 getBounds() {
		if (bounds.isEmpty()) {
			updateBounds();
		}

		return bounds;
	}

	/**
	 * Once computed, this cached rectangle is returned for later calls whatever scanWindowSize
	 * they pass.
	 */
	public Rectangle2 getScaledBounds(int scanWindowSize) {
		if (!scaledBounds.isEmpty()) {
			return scaledBounds;
		}

		if (bounds.isEmpty()) {
			updateBounds();
		}
		// The factor comes from the square root of scanWindowSize over the column count, turned
		// into an integer by TypeUtils.toFixedPoint with 14 as its second argument; position and
		// size are each multiplied by it.
		int coef = TypeUtils.toFixedPoint(MathUtil.sqrt((float)scanWindowSize / getColumns()), 14);
		int width = bounds.getWidth() * coef;
		int height = bounds.getHeight() * coef;

		scaledBounds = new Rectangle2(bounds.getX() * coef, bounds.getY() * coef, width, height);
		return scaledBounds;
	}

	public ObjectList<Integer> getPointIndices() {
		ObjectList<Integer> ret = new ObjectList<Integer>();
		Iterator iterator = getPoints().getEnumerator();
		try {
			while (iterator.hasNext()) {
				ret.addItem(((Span) iterator.next()).getIndex());
			}
		} finally {
			if (TypeUtils.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return ret;
	}

	/**
	 * Scans every point, turning its index into a column x and row y, and tracks the extremes;
	 * with 10 columns, indices 23 and 47 give cells (3,2) and (7,4), so bounds become x 3, y 2,
	 * width 5, height 3.
	 */
	private void updateBounds() {
		this.cells = new ObjectList<IntPoint>();

		int xMax = Integer.MIN_VALUE;
		int yMax = Integer.MIN_VALUE;
		int xMin = Integer.MAX_VALUE;
		int yMin = Integer.MAX_VALUE;

		Iterator iterator = getPoints().getEnumerator();
		try {
			while (iterator.hasNext()) {
				Span p = (Span) iterator.next();
				int x = p.getIndex() % getColumns();
				int y = p.getIndex() / getColumns();

				if (xMax < x) {
					xMax = x;
				}
				if (yMax < y) {
					yMax = y;
				}
				if (xMin > x) {
					xMin = x;
				}
				if (yMin > y) {
					yMin = y;
				}

				cells.addItem(new IntPoint(x, y));
			}
		} finally {
			if (TypeUtils.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// The +1 counts both end cells, so a single point gives a 1 by 1 rectangle.
		bounds = new Rectangle2(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
	}

	@Override public Rectangle2 bounds() {
		return getBounds();
	}

	/**
	 * The list must hold at least one region, since settings are copied from item 0; every
	 * region's points, item 0 included, are copied in list order.
	 */
	public static BarcodeRegion mergeAll(ObjectList<BarcodeRegion> regions) {
		BarcodeRegion newSegment = new BarcodeRegion(regions.getItem(0));

		Iterator iterator = regions.getEnumerator();
		try {
			while (iterator.hasNext()) {
				BarcodeRegion r = (BarcodeRegion) iterator.next();
				newSegment.addPoints(ArrayUtils.toList(r.getPoints().toArray(new Span[0])));
			}
		} finally {
			if (TypeUtils.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return newSegment;
	}

	/**
	 * Settings come from region1; region1's points are added before region2's, so the total and
	 * mean cover both.
	 */
	public static BarcodeRegion merge(BarcodeRegion region1, BarcodeRegion region2) {
		BarcodeRegion newSegment = new BarcodeRegion(region1);

		newSegment.addPoints(ArrayUtils.toList(region1.getPoints().toArray(new Span[0])));
		newSegment.addPoints(ArrayUtils.toList(region2.getPoints().toArray(new Span[0])));

		return newSegment;
	}

	@Override 
	public boolean equals(Object obj) {
		// Regions are equal when point counts match and totals differ by at most 0.01; level,
		// window size, columns and the points themselves are not compared.
		BarcodeRegion other = TypeUtils.castOrNull(obj, BarcodeRegion.class);
		if (other == null) {
			return false;
		}

		if (other.getPoints().size() != getPoints().size()) {
			return false;
		}

		if (MathUtil.abs(other.getTotal() - getTotal()) > 0.01) {
			return false;
		}
		return true;
	}

	@Override 
	public int hashCode() {
		return 17 ^ getLevel() ^ getWindowSize() ^ getColumns() ^ getPoints().size();
	}
}
