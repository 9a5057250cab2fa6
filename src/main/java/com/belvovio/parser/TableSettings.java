/*
 * Holds the thresholds used to judge gaps, margins and cell edges. A single shared DEFAULT
 * instance is filled by setDefaults when it is constructed. Its setters are public, so any change
 * to DEFAULT affects RowBounds and TextAreaGrid, which both read it. The left and right checks
 * scale their tolerance with the cell's width, with minTolerance as a floor. The top and bottom
 * checks scale theirs with the cell's height and have no floor.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.internal.c.a.ms.System.msMath;

// Thresholds and tolerances used when detecting text areas and gaps.
final class TableSettings {

	/**
	 * Shared and mutable; every caller that uses DEFAULT sees the same values.
	 */
	public static final TableSettings DEFAULT = new TableSettings();

	private TableSettings() {
		setDefaults();
	}

	private int minWidth;

	public final int getMinWidth() {
		return this.minWidth;
	}

	public final void setMinWidth(final int value) {
		this.minWidth = value;
	}

	private double minLength;

	public final void setMinLength(final double value) {
		this.minLength = value;
	}

	private double gapRatio;

	public final double getGapRatio() {
		return this.gapRatio;
	}

	public final void setGapRatio(final double value) {
		this.gapRatio = value;
	}

	private double columnGapFactor;

	public final double getColumnGapFactor() {
		return this.columnGapFactor;
	}

	public final void setColumnGapFactor(final double value) {
		this.columnGapFactor = value;
	}

	private double overlapRatio;

	public final double getOverlapRatio() {
		return this.overlapRatio;
	}

	public final void setOverlapRatio(final double value) {
		this.overlapRatio = value;
	}

	private double widthRatio;

	public final double getWidthRatio() {
		return this.widthRatio;
	}

	public final void setWidthRatio(final double value) {
		this.widthRatio = value;
	}

	private double minTolerance;

	public final double getMinTolerance() {
		return this.minTolerance;
	}

	public final void setMinTolerance(final double value) {
		this.minTolerance = value;
	}

	private double heightRatio;

	public final double getHeightRatio() {
		return this.heightRatio;
	}

	public final void setHeightRatio(final double value) {
		this.heightRatio = value;
	}

	/**
	 * Returns false when the cell's left edge is not more than the tolerance to the left of
	 * threshold. Otherwise it returns true when left is at most the tolerance past the cell's left
	 * edge. Example: a cell at left 100 with width 20 gets tolerance max(2, 6) = 6; with threshold
	 * 110, 100 − 110 = −10 is below −6, so the check continues; left 104 gives offset 4, which is
	 * at most 6, so the result is true.
	 */
	public final boolean touchesLeftEdge(final Rectangle cell, final double left, final double threshold) {
		final double tolerance = getTolerance(cell);
		final double offset = left - cell.getLeft();
		if ((cell.getLeft() - threshold) >= -tolerance) {
			return false;
		}
		return offset <= tolerance;
	}

	/**
	 * Returns false when the cell's right edge lies within the tolerance of right. Otherwise it
	 * returns true when the cell's right edge exceeds threshold by at most the tolerance.
	 */
	public final boolean touchesRightEdge(final Rectangle cell, final double right, final double threshold) {
		final double tolerance = getTolerance(cell);
		final double offset = cell.getRight() - right;
		final double otherOffset = cell.getRight() - threshold;
		if (offset <= tolerance) {
			return false;
		}
		return otherOffset <= tolerance;
	}

	/**
	 * The tolerance is height times heightRatio with no minimum, so a zero-height cell has zero
	 * tolerance.
	 */
	public final boolean touchesTopEdge(final Rectangle cell, final double top, final double threshold) {
		final double tolerance = cell.getSize().getHeight() * getHeightRatio();
		final double offset = top - cell.getTop();
		if ((cell.getTop() - threshold) >= -tolerance) {
			return false;
		}
		return offset <= tolerance;
	}

	public final boolean touchesBottomEdge(final Rectangle cell, final double bottom, final double threshold) {
		final double tolerance = cell.getSize().getHeight() * getHeightRatio();
		final double offset = cell.getBottom() - bottom;
		final double otherOffset = cell.getBottom() - threshold;
		if (offset <= tolerance) {
			return false;
		}
		return otherOffset <= tolerance;
	}

	/**
	 * True when the cell's left edge is no more than the tolerance to the left of left, and its
	 * right edge no more than the tolerance to the right of right.
	 */
	public final boolean fitsHorizontally(final Rectangle cell, final double left, final double right) {
		final double leftOffset = left - cell.getLeft();
		final double rightOffset = cell.getRight() - right;
		final double tolerance = getTolerance(cell);
		return (leftOffset <= tolerance) && (rightOffset <= tolerance);
	}

	/**
	 * Requires x to lie strictly inside the cell with more than the tolerance on both sides, e.g.
	 * a cell 0..40 gets tolerance 12, so x = 20 gives 20 and is true, while x = 35 gives 5 and is
	 * false.
	 */
	public final boolean crossesColumn(final Rectangle cell, final double x) {
		if ((cell.getLeft() < x) && (x < cell.getRight())) {
			final double tolerance = getTolerance(cell);
			return msMath.min(cell.getRight() - x, x - cell.getLeft()) > tolerance;
		}
		return false;
	}

	/**
	 * Compares the width against the integer minWidth, so a width of exactly 10 passes at the
	 * default.
	 */
	public final boolean isWideEnough(final Rectangle rectangle) {
		return rectangle.getSize().getWidth() >= getMinWidth();
	}

	public final void setDefaults() {
		setMinWidth(10);
		setMinLength(10.0);
		setGapRatio(1.5);
		setColumnGapFactor(2.0);
		setOverlapRatio(0.3);
		setWidthRatio(0.3);
		setHeightRatio(0.3);
		setMinTolerance(2.0);
	}

	/**
	 * Width times widthRatio, raised to minTolerance, e.g. width 5 gives 1.5, raised to 2.
	 */
	private double getTolerance(final Rectangle cell) {
		return msMath.max(getMinTolerance(), cell.getSize().getWidth() * getWidthRatio());
	}
}
