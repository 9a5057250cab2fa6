/*
 * Turns a line shape into a path holding one segment, and paints the shape. createEmptyPath reads
 * the line format and picks one cap value from the start and end caps. It then sorts the shape
 * into vertical, horizontal or diagonal by comparing its size with the line width. It adds at most
 * one segment, whose endpoints are pulled in or shifted by amounts that depend on the cap value,
 * the line width and which ends carry a cap. The shape's direction sets which corner pair a
 * diagonal uses and the order in which the endpoints are added. paintShape fills the shape's
 * bounds between a save and a restore of the graphics state.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.render.shape.geometry.model.drawing.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.render.shape.geometry.model.drawing.GraphicsState2;

/**
 * Works through the shape, graphics, left and top members it inherits from ShapeRenderer5 and
 * keeps no state of its own, so each call to createEmptyPath works out the segment again from the
 * current shape.
 */
class CapStyledLine extends ShapeRenderer5 {

	/**
	 * Passes every argument straight to ShapeRenderer5 and does nothing else; any exception from
	 * the superclass constructor propagates unchanged.
	 */
	CapStyledLine(ChartSpace chartSpace, float left, float top, ShapeStyle3 shape) throws Exception {
		super(chartSpace, left, top, shape);
	}

	/**
	 * Uses emptyRectangle's width and height as the extent of the segment, while shape.getLeft and
	 * shape.getTop give its origin. The path holds no figure when the line is hidden, or when a
	 * diagonal shape has a direction outside 1 to 4; otherwise it holds exactly one line. A
	 * visible line needs a non-null emptyRectangle, since every branch reads it. Line widths of 1
	 * or less mostly use offsets of 4 or 5 times the width; wider lines use half the width, or 1.5
	 * times the width plus one.
	 */
	@Override
	GraphicsPath2 createEmptyPath(RectangleF2 emptyRectangle) {
		// These locals shadow the inherited left and top fields that paintShape uses, and both
		// stay zero, so every coordinate below reduces to the shape's own left and top plus the
		// computed offsets.
		float left = 0;
		float top = 0;

		// A cap value of zero means no cap on that end. cap stays 0 when neither end has one,
		// which sends vertical and horizontal lines to their default branch and diagonal lines to
		// the branch shared with cap value 1.
		int cap = 0;
		boolean isStartEnabled = false;
		boolean isEndEnabled = false;
		// The start cap is read first and the end cap second, so when both ends carry a cap the
		// end cap's value wins while both flags are set. A start cap of 3 with an end cap of 5
		// yields cap 5, isStartEnabled true and isEndEnabled true. Every later branch uses this
		// single value for both ends.
		if (shape.getLineFormat().getStartCap() != 0) {
			cap = shape.getLineFormat().getStartCap();
			isStartEnabled = true;
		}
		// Overwrites any start value, so the end cap's geometry governs every branch whenever an
		// end cap is set.
		if (shape.getLineFormat().getEndCap() != 0) {
			cap = shape.getLineFormat().getEndCap();
			isEndEnabled = true;
		}


		// Created before the visibility check, so a hidden line still returns a non-null, empty
		// path rather than null.
		GraphicsPath2 graphicsPath = new GraphicsPath2();
		// Hidden lines skip all geometry; no size of the shape is read on that path.
		if (!shape.getLineFormat().isHidden()) {

			// Placeholders only: every branch that reaches addLine replaces both with new points,
			// so these defaults are never drawn.
			PointF2 firstPoint = new PointF2();
			PointF2 secondPoint = new PointF2();


			// Vertical line: the shape is no wider than the line itself
			if (shape.getWidth() <= shape.getLineFormat().getWidth()) {
				// Every point in this block shares x = shape left plus half of emptyRectangle's
				// width, so the segment runs down the middle of the rectangle and only the y
				// values change with cap and width.
				switch (cap) {
					case 3:

						// The OR of both-enabled and start-only is true exactly when the start cap
						// is set, so isStartEnabled alone decides the shift. With a start cap,
						// both endpoints move down by the same amount, so the segment keeps the
						// length shape.getHeight() but is translated. Example: width 0.75, shape
						// top 10 and height 40 give a shift of 3.75 and endpoints at y 13.75 and
						// 53.75.
						if (shape.getLineFormat().getWidth() <= 1) {
							if ((isStartEnabled && isEndEnabled) || (isStartEnabled && !isEndEnabled)) {
								firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() * 5);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight() + shape.getLineFormat().getWidth() * 5);

							} else {
								firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop());
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight());
							}
						} else {
							// Lines wider than 1 shift by 1.5 times the width plus one instead, so
							// a width of 4 moves both ends down by 7.
							if ((isStartEnabled && isEndEnabled) || (isStartEnabled && !isEndEnabled)) {
								firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + 1.5f * shape.getLineFormat().getWidth() + 1);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight() + 1.5f * shape.getLineFormat().getWidth() + 1);

							} else {
								// An end cap alone leaves the segment running from the shape's top
								// to top plus height.
								firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop());
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight());
							}
						}
						break;
					case 5:
						// Cap value 5 ignores which end is enabled. Lines of width 1 or less span
						// the plain height, and wider ones shift both ends down by half the width,
						// so width 6 moves them by 3.
						if (shape.getLineFormat().getWidth() <= 1) {
							firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop());
							secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight());
						} else {
							firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
							secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight() + shape.getLineFormat().getWidth() / 2);
						}
						break;
					case 4:
						// Repeats the cap value 3 branch term for term, so caps 3 and 4 render the
						// same on vertical lines.
						if (shape.getLineFormat().getWidth() <= 1) {
							if ((isStartEnabled && isEndEnabled) || (isStartEnabled && !isEndEnabled)) {
								firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() * 5);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight() + shape.getLineFormat().getWidth() * 5);
							} else {
								firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop());
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight());
							}
						} else {

							// The same 1.5-times-plus-one shift as cap value 3 applies here when
							// the start cap is set.
							if ((isStartEnabled && isEndEnabled) || (isStartEnabled && !isEndEnabled)) {
								firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + 1.5f * shape.getLineFormat().getWidth() + 1);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight() + 1.5f * shape.getLineFormat().getWidth() + 1);

							} else {
								firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop());
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight());
							}

						}
						break;
					default:
						// No cap, cap values 1 and 2, and any unlisted value draw the full height
						// with no offsets.
						firstPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop());
						secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() / 2, top + shape.getTop() + shape.getHeight());
						break;
				}
				// firstPoint is always the upper end, so directions 1 and 4 draw top to bottom and
				// every other direction, including 2, 3 and unlisted values, draws bottom to top.
				// Only the order of the two points differs; the geometry is the same.
				if (shape.direction == 1 || shape.direction == 4) {
					graphicsPath.addLine(firstPoint, secondPoint);
				} else {
					graphicsPath.addLine(secondPoint, firstPoint);
				}
			// Horizontal line: the shape is no higher than the line itself
			} else if (shape.getHeight() <= shape.getLineFormat().getWidth()) {
				// Every point in this block shares y = shape top plus half of emptyRectangle's
				// height and only x varies. Unlike the vertical case, the flags give three
				// distinct layouts: both ends capped, start only, and end only.
				switch (cap) {
					case 3:

						if (shape.getLineFormat().getWidth() <= 1) {
							// With both ends capped, each end is pulled inward by 5 times the
							// width. With width 1, x 20 and a rectangle 100 wide, the segment runs
							// from 25 to 115.
							if (isStartEnabled && isEndEnabled) {
								firstPoint = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() / 2);
							} else if (isStartEnabled && !isEndEnabled) {
								// With the start cap only, both ends move right by 5 times the
								// width, which carries the right end past the rectangle's edge
								// instead of shortening the segment.
								firstPoint = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() / 2);
							} else {
								// With an end cap alone, the left end stays put and the right end
								// is pulled in by 5 times the width.
								firstPoint = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 5 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
							}
						} else {
							if (isStartEnabled && isEndEnabled) {
								// Lines wider than 1 use 1.5 times the width plus one as the
								// inset. With width 2, left 20 and rectangle width 100, the ends
								// sit at 24 and 116.
								firstPoint = new PointF2(left + shape.getLeft() + 1.5f * shape.getLineFormat().getWidth() + 1, top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - (1.5f * shape.getLineFormat().getWidth() + 1), top + shape.getTop() + emptyRectangle.getHeight() / 2);

							} else if (isStartEnabled && !isEndEnabled) {
								// With the start cap only, both ends again shift right by the same
								// inset.
								firstPoint = new PointF2(left + shape.getLeft() + 1.5f * shape.getLineFormat().getWidth() + 1, top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() + 1.5f * shape.getLineFormat().getWidth() + 1, top + shape.getTop() + emptyRectangle.getHeight() / 2);
							} else {
								// For lines wider than 1, an end cap alone draws the full span
								// here, unlike the thin case above, which still pulls the right
								// end in.
								firstPoint = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
							}
						}
						break;
					case 5:
						// Cap value 5 keeps the left end fixed; only lines wider than 1 pull the
						// right end in by half the width, so width 4 ends the segment 2 short of
						// the rectangle's right edge.
						if (shape.getLineFormat().getWidth() <= 1) {
							firstPoint = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
							secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
						} else {
							firstPoint = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
							secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() / 2, top + shape.getTop() + emptyRectangle.getHeight() / 2);
						}
						break;
					case 4:

						// Matches cap value 3 term for term for lines of width 1 or less.
						if (shape.getLineFormat().getWidth() <= 1) {
							if (isStartEnabled && isEndEnabled) {
								firstPoint = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() / 2);
							} else if (isStartEnabled && !isEndEnabled) {
								firstPoint = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() / 2);
							} else {
								firstPoint = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 5 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
							}
						} else {
							// Follows cap value 3 except in the end-only case, which pulls the
							// right end in by 1.5 times the width plus one instead of drawing the
							// full span; with width 2 that is 4.
							if (isStartEnabled && isEndEnabled) {
								firstPoint = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 1.5f + 1, top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - (shape.getLineFormat().getWidth() * 1.5f + 1), top + shape.getTop() + emptyRectangle.getHeight() / 2);

							} else if (isStartEnabled && !isEndEnabled) {
								firstPoint = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 1.5f + 1, top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() + shape.getLineFormat().getWidth() * 1.5f + 1, top + shape.getTop() + emptyRectangle.getHeight() / 2);
							} else {
								firstPoint = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
								secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - (shape.getLineFormat().getWidth() * 1.5f + 1), top + shape.getTop() + emptyRectangle.getHeight() / 2);
							}
						}
						break;

					default:
						// No cap, cap values 1 and 2, and unlisted values span the rectangle's
						// full width.
						firstPoint = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
						secondPoint = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() / 2);
						break;
				}

				// firstPoint is always the left end, so directions 1 and 2 draw left to right and
				// all others right to left; the vertical case pairs 1 with 4 instead.
				if (shape.direction == 1 || shape.direction == 2) {
					graphicsPath.addLine(firstPoint, secondPoint);
				} else {
					graphicsPath.addLine(secondPoint, firstPoint);
				}
			} else {
				// Diagonal line: the direction picks the corner pair and the drawing order
				PointF2[] firstSegmentPoints = new PointF2[4];
				// Each array uses only indices 0 and 3, which hold the top-left and bottom-right
				// ends, or 1 and 2, which hold the bottom-left and top-right ends. The other slots
				// stay null and are never read. Which array a branch fills has no effect on the
				// result.
				PointF2[] secondSegmentPoints = new PointF2[4];
				PointF2[] thirdSegmentPoints = new PointF2[4];
				PointF2[] fourthSegmentPoints = new PointF2[4];
				PointF2[] fifthSegmentPoints = new PointF2[4];

				// Within each cap value, the direction picks the corner pair and the order: 1
				// draws top-left to bottom-right, 2 bottom-left to top-right, 3 bottom-right to
				// top-left, and 4 top-right to bottom-left. A direction outside 1 to 4 matches no
				// case and leaves the path empty. For lines of width 1 or less, the insets fall on
				// y when the shape is wider than tall and on x otherwise.
				switch (cap) {
					// Cap value 1, no cap (0) and any value not listed below share this branch,
					// and only this branch and cap value 3's direction-free cases depend on the
					// enabled flags.
					case 1:
					default:

						switch (shape.direction) {
							case 1:

								// For lines wider than 1, a wide shape joins the exact corners,
								// while a tall or square shape moves the start right by half the
								// width and raises the end by the full width; width 2 moves the
								// start 1 right and the end 2 up.
								if (shape.getLineFormat().getWidth() > 1) {


									if (shape.getWidth() > shape.getHeight()) {
										firstSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop());
										firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
									} else {
										firstSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop());
										firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth());

									}
								} else {

									// For thin lines on a wide shape, both ends capped pulls each
									// end 4 widths toward the other on y. Start only pulls the
									// start 4 widths and the end 1 width. Otherwise only the end
									// moves, by 4 widths. With width 1 and a rectangle 60 high at
									// top 0, the both-capped case gives y 4 and 56.
									if (shape.getWidth() > shape.getHeight()) {
										if ((isStartEnabled && isEndEnabled)) {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
										} else if (isStartEnabled && !isEndEnabled) {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 1 * shape.getLineFormat().getWidth());
										} else {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
										}
									} else {
										// Tall shapes apply the same pattern on the x axis: 4
										// widths at each end, 4 and 1 for start only, and only the
										// end for the rest.
										if ((isStartEnabled && isEndEnabled)) {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
										} else if (isStartEnabled && !isEndEnabled) {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 1 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
										} else {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
										}

									}
								}
								// Adds the points in index order, from the top-left end to the
								// bottom-right end.
								graphicsPath.addLine(firstSegmentPoints[0], firstSegmentPoints[3]);
								break;
							case 2:
								// Both halves of this test build the same exact corners, so the
								// aspect has no effect for lines wider than 1.
								if (shape.getLineFormat().getWidth() > 1) {

									if (shape.getWidth() > shape.getHeight()) {
										secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
										secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									} else {
										secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
										secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									}

								} else {

									// On a wide shape with both ends capped, the bottom-left end
									// moves up 4 widths and the top-right end down 4 widths. Start
									// only moves just the bottom-left end. Otherwise the
									// bottom-left end shifts right by a fixed 1 and the top-right
									// end moves down 4 widths.
									if (shape.getWidth() > shape.getHeight()) {
										if ((isStartEnabled && isEndEnabled)) {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
										} else if (isStartEnabled && !isEndEnabled) {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
										} else {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft() + 1, top + shape.getTop() + emptyRectangle.getHeight());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
										}
									} else {
										// Tall shapes repeat this on x, including the fixed shift
										// of 1 on the start when the start cap is absent.
										if ((isStartEnabled && isEndEnabled)) {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop());
										} else if (isStartEnabled && !isEndEnabled) {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
										} else {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft() + 1, top + shape.getTop() + emptyRectangle.getHeight());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop());
										}

									}
								}
								// Starts at the bottom-left end and rises to the top-right end.
								graphicsPath.addLine(secondSegmentPoints[1], secondSegmentPoints[2]);
								break;
							case 3:
								// For lines wider than 1 this direction always uses the tall-shape
								// points of direction 1, whatever the aspect: start right by half
								// the width, end up by the full width.
								if (shape.getLineFormat().getWidth() > 1) {

									firstSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop());
									firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth());

								} else {

									// For thin lines on a wide shape, the flag cases differ from
									// direction 1. Start only leaves the top-left corner exact and
									// raises the lower end 4 widths. An end cap alone lowers the
									// top-left end 4 widths and raises the lower end by a fixed 1.
									if (shape.getWidth() > shape.getHeight()) {
										if (isStartEnabled && isEndEnabled) {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
										} else if (isStartEnabled && !isEndEnabled) {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
										} else {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 1);
										}
									} else {
										// On a tall shape with both ends capped, each end is inset
										// 4 widths on x. Start only moves the top end 1 width and
										// the lower end 4 widths. Otherwise the amounts swap, with
										// 4 widths at the top and 1 width at the bottom.
										if (isStartEnabled && isEndEnabled) {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop() + emptyRectangle.getHeight());
										} else if (isStartEnabled && !isEndEnabled) {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 1, top + shape.getTop());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop() + emptyRectangle.getHeight());
										} else {
											firstSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop());
											firstSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 1, top + shape.getTop() + emptyRectangle.getHeight());
										}
									}
								}
								// Index 3 is added first, so the path starts at the lower-right
								// end and runs back to the upper-left one.
								graphicsPath.addLine(firstSegmentPoints[3], firstSegmentPoints[0]);
								break;
							case 4:
								// Lines wider than 1 join the exact corners for every aspect.
								if (shape.getLineFormat().getWidth() > 1) {

									secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
									secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
								} else {

									// On a thin wide shape, both capped moves each end 4 widths on
									// y. Start only lowers just the top-right end. An end cap
									// alone raises just the bottom-left end.
									if (shape.getWidth() > shape.getHeight()) {
										if (isStartEnabled && isEndEnabled) {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
										} else if (isStartEnabled && !isEndEnabled) {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
										} else {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
										}
									} else {
										// Tall thin shapes use the x axis: start only moves just
										// the top-right end left, and an end cap alone moves just
										// the bottom-left end right. The top-right x terms are
										// written in a different order but sum to the same value
										// as elsewhere.
										if (isStartEnabled && isEndEnabled) {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
											secondSegmentPoints[2] = new PointF2(left + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth() + shape.getLeft(), top + shape.getTop());
										} else if (isStartEnabled && !isEndEnabled) {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
											secondSegmentPoints[2] = new PointF2(left + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth() + shape.getLeft(), top + shape.getTop());
										} else {
											secondSegmentPoints[1] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
											secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
										}
									}
								}
								// Added from index 2, so the segment runs from the top-right end
								// down to the bottom-left end.
								graphicsPath.addLine(secondSegmentPoints[2], secondSegmentPoints[1]);
								break;
						}
						break;
					// Cap value 2 ignores the enabled flags entirely; only the line width, the
					// aspect and the direction matter.
					case 2:
						switch (shape.direction) {
							case 1:
								// Wider than 1: the start is inset by half the width on both axes
								// and the end sits at the exact bottom-right corner, so width 4
								// puts the start 2 right and 2 down from the shape's origin.
								if (shape.getLineFormat().getWidth() > 1) {

									thirdSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
									thirdSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight());

								} else {

									// Thin lines pull both ends 4 widths toward each other, on y
									// for wide shapes and on x for tall ones.
									if (shape.getWidth() > shape.getHeight()) {
										thirdSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
										thirdSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
									} else {
										thirdSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop());
										thirdSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop() + emptyRectangle.getHeight());
									}
								}
								graphicsPath.addLine(thirdSegmentPoints[0], thirdSegmentPoints[3]);
								break;
							case 2:
								// The rising diagonal uses exact corners when wider than 1 and
								// 4-width insets otherwise.
								if (shape.getLineFormat().getWidth() > 1) {

									thirdSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
									thirdSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
								} else {

									if (shape.getWidth() > shape.getHeight()) {
										thirdSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 4);
										thirdSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
									} else {
										thirdSegmentPoints[1] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop() + emptyRectangle.getHeight());
										thirdSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop());
									}
								}
								graphicsPath.addLine(thirdSegmentPoints[1], thirdSegmentPoints[2]);
								break;
							case 3:
								// The same points as direction 1, added in reverse so the path
								// starts at the lower-right end.
								if (shape.getLineFormat().getWidth() > 1) {

									thirdSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
									thirdSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
								} else {


									if (shape.getWidth() > shape.getHeight()) {
										thirdSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
										thirdSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 4);
									} else {
										thirdSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop());
										thirdSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop() + emptyRectangle.getHeight());
									}
								}
								graphicsPath.addLine(thirdSegmentPoints[3], thirdSegmentPoints[0]);
								break;
							case 4:
								// Both aspect branches are identical for lines wider than 1; thin
								// lines use the same 4-width insets as direction 2.
								if (shape.getLineFormat().getWidth() > 1) {

									if (shape.getWidth() > shape.getHeight()) {
										thirdSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
										thirdSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									} else {
										thirdSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
										thirdSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									}
								} else {

									if (shape.getWidth() > shape.getHeight()) {
										thirdSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
										thirdSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
									} else {
										thirdSegmentPoints[1] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
										thirdSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop());
									}
								}
								// The reverse of direction 2's order, running from top-right to
								// bottom-left.
								graphicsPath.addLine(thirdSegmentPoints[2], thirdSegmentPoints[1]);
								break;
						}
						break;
					// Cap value 3 ignores the flags here as well. Its descending diagonals take
					// the end's y from shape.getHeight() rather than emptyRectangle's height, so
					// they agree with the other caps only when the two heights are equal.
					case 3:
						switch (shape.direction) {
							case 1:
								// Both aspect branches set the same points: the start inset by
								// half the width on both axes, the end at the rectangle's right
								// edge and the shape's bottom.
								if (shape.getLineFormat().getWidth() > 1) {

									if (shape.getWidth() > shape.getHeight()) {
										secondSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
										secondSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + shape.getHeight());
									} else {
										secondSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
										secondSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + shape.getHeight());
									}
								} else {

									// Thin lines move the start 4 widths right and down, and move
									// the end 4 widths left and 4 widths below the shape's bottom,
									// so on y the segment is translated rather than shortened;
									// both aspect branches agree.
									if (shape.getWidth() > shape.getHeight()) {
										secondSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
										secondSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop() + shape.getHeight() + shape.getLineFormat().getWidth() * 4);
									} else {
										secondSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
										secondSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop() + shape.getHeight() + shape.getLineFormat().getWidth() * 4);
									}

								}
								// Drawn from the upper-left end toward the lower-right end.
								graphicsPath.addLine(secondSegmentPoints[0], secondSegmentPoints[3]);
								break;
							case 2:

								// Wider than 1 always uses exact corners. Thin lines inset both
								// ends 4 widths on both axes, so width 1 on a 50 by 30 rectangle
								// at the origin gives (4, 26) to (46, 4).
								if (shape.getLineFormat().getWidth() > 1) {

									if (shape.getWidth() > shape.getHeight()) {
										secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
										secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									} else {
										secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
										secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									}

								} else {

									secondSegmentPoints[1] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
									secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());

								}
								graphicsPath.addLine(secondSegmentPoints[1], secondSegmentPoints[2]);

								break;
							case 3:
								// The same points as direction 1 without the aspect test, added
								// from the lower end.
								if (shape.getLineFormat().getWidth() > 1) {

									secondSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
									secondSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + shape.getHeight());
								} else {

									secondSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
									secondSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + shape.getHeight() + shape.getLineFormat().getWidth() * 4);
								}
								graphicsPath.addLine(secondSegmentPoints[3], secondSegmentPoints[0]);
								break;
							case 4:
								// The points of direction 2, added from the top-right end.
								if (shape.getLineFormat().getWidth() > 1) {

									secondSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
									secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());

								} else {

									secondSegmentPoints[1] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - 4 * shape.getLineFormat().getWidth());
									secondSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
								}
								graphicsPath.addLine(secondSegmentPoints[2], secondSegmentPoints[1]);
								break;
						}
						break;
					// Cap value 4 ignores both the flags and, for descending diagonals, the
					// aspect.
					case 4:
						switch (shape.direction) {
							case 1:
								// Wider than 1: the start is inset by half the width and the end
								// by 1.5 times the width plus one, on both axes. With width 2 and
								// a 100 by 50 rectangle at the origin, the segment runs from (1,
								// 1) to (96, 46). Thin lines inset both ends by 5 widths instead.
								if (shape.getLineFormat().getWidth() > 1) {
									fourthSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
									fourthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 1.5f * shape.getLineFormat().getWidth() - 1, top + shape.getTop() + emptyRectangle.getHeight() - 1.5f * shape.getLineFormat().getWidth() - 1);

								} else {

									fourthSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + shape.getLineFormat().getWidth() * 5);
									fourthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 5);
								}
								graphicsPath.addLine(fourthSegmentPoints[0], fourthSegmentPoints[3]);
								break;
							case 2:
								// The rising diagonal keeps exact corners when wider than 1 and
								// uses 5-width insets on both axes otherwise; both aspect branches
								// match in each case.
								if (shape.getLineFormat().getWidth() > 1) {


									if (shape.getWidth() > shape.getHeight()) {
										fourthSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
										fourthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									} else {
										fourthSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
										fourthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									}
								} else {

									if (shape.getWidth() > shape.getHeight()) {

										fourthSegmentPoints[1] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 5);
										fourthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 5, top + shape.getTop() + shape.getLineFormat().getWidth() * 5);
									} else {

										fourthSegmentPoints[1] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 5);
										fourthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 5, top + shape.getTop() + shape.getLineFormat().getWidth() * 5);
									}
								}
								graphicsPath.addLine(fourthSegmentPoints[1], fourthSegmentPoints[2]);

								break;
							case 3:
								// Repeats direction 1's points and draws them from the lower-right
								// end.
								if (shape.getLineFormat().getWidth() > 1) {


									fourthSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
									fourthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 1.5f * shape.getLineFormat().getWidth() - 1, top + shape.getTop() + emptyRectangle.getHeight() - 1.5f * shape.getLineFormat().getWidth() - 1);

								} else {

									fourthSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + shape.getLineFormat().getWidth() * 5);
									fourthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 5);
								}
								graphicsPath.addLine(fourthSegmentPoints[3], fourthSegmentPoints[0]);
								break;
							case 4:
								// Repeats direction 2's points and draws them from the top-right
								// end to the bottom-left end.
								if (shape.getLineFormat().getWidth() > 1) {

									fourthSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
									fourthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
								} else {

									fourthSegmentPoints[1] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 5, top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 5);
									fourthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 5, top + shape.getTop() + shape.getLineFormat().getWidth() * 5);
								}
								graphicsPath.addLine(fourthSegmentPoints[2], fourthSegmentPoints[1]);
								break;
						}
						break;
					// Cap value 5 also ignores the flags; its insets depend only on the width, the
					// aspect and the direction.
					case 5:
						switch (shape.direction) {
							case 1:

								// Wider than 1 insets both ends by half the width on both axes, so
								// width 4 trims 2 from each coordinate of each end. Thin lines use
								// 4-width insets on the axis set by the aspect.
								if (shape.getLineFormat().getWidth() > 1) {

									fifthSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
									fifthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() / 2, top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() / 2);
								} else {

									if (shape.getWidth() > shape.getHeight()) {
										fifthSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
										fifthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 4);
									} else {
										fifthSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop());
										fifthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop() + emptyRectangle.getHeight());
									}

								}
								graphicsPath.addLine(fifthSegmentPoints[0], fifthSegmentPoints[3]);
								break;
							case 2:

								// Exact corners when wider than 1, and 4-width insets on the
								// aspect's axis otherwise.
								if (shape.getLineFormat().getWidth() > 1) {

									fifthSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());
									fifthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
								} else {

									if (shape.getWidth() > shape.getHeight()) {
										fifthSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 4);
										fifthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + 4 * shape.getLineFormat().getWidth());
									} else {
										fifthSegmentPoints[1] = new PointF2(left + shape.getLeft() + 4 * shape.getLineFormat().getWidth(), top + shape.getTop() + emptyRectangle.getHeight());
										fifthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - 4 * shape.getLineFormat().getWidth(), top + shape.getTop());
									}
								}
								graphicsPath.addLine(fifthSegmentPoints[1], fifthSegmentPoints[2]);
								break;
							case 3:
								// Direction 1's points, drawn from the lower-right end back to the
								// upper-left one.
								if (shape.getLineFormat().getWidth() > 1) {

									fifthSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() / 2, top + shape.getTop() + shape.getLineFormat().getWidth() / 2);
									fifthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() / 2, top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() / 2);

								} else {

									if (shape.getWidth() > shape.getHeight()) {
										fifthSegmentPoints[0] = new PointF2(left + shape.getLeft(), top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
										fifthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 4);
									} else {
										fifthSegmentPoints[0] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop());
										fifthSegmentPoints[3] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop() + emptyRectangle.getHeight());
									}
								}
								graphicsPath.addLine(fifthSegmentPoints[3], fifthSegmentPoints[0]);
								break;
							case 4:
								// Unlike the other caps, a wide shape here raises the bottom-left
								// end by 4 widths even for lines wider than 1, while tall shapes
								// keep exact corners.
								if (shape.getLineFormat().getWidth() > 1) {


									if (shape.getWidth() > shape.getHeight()) {
										fifthSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 4);
										fifthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									} else {
										fifthSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight());

										fifthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop());
									}
								} else {


									// Thin lines inset both ends 4 widths on the aspect's axis, as
									// in direction 2.
									if (shape.getWidth() > shape.getHeight()) {
										fifthSegmentPoints[1] = new PointF2(left + shape.getLeft(), top + shape.getTop() + emptyRectangle.getHeight() - shape.getLineFormat().getWidth() * 4);
										fifthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth(), top + shape.getTop() + shape.getLineFormat().getWidth() * 4);
									} else {
										fifthSegmentPoints[1] = new PointF2(left + shape.getLeft() + shape.getLineFormat().getWidth() * 4, top + shape.getTop() + emptyRectangle.getHeight());
										fifthSegmentPoints[2] = new PointF2(left + shape.getLeft() + emptyRectangle.getWidth() - shape.getLineFormat().getWidth() * 4, top + shape.getTop());
									}
								}
								// Drawn from the top-right end toward the bottom-left end.
								graphicsPath.addLine(fifthSegmentPoints[2], fifthSegmentPoints[1]);
								break;
						}
						break;
				}
			}
		}
		// Returned even when no branch added a line, so callers get an empty path rather than
		// null.
		return graphicsPath;
	}

	/**
	 * Fills the shape's bounds at the inherited left and top offsets, and the rendering mode set
	 * here stays in force only until the state is restored at the end.
	 */
	@Override
	void paintShape() throws Exception {
		// Restoring this saved state after the fill stops the rendering mode set next from
		// carrying into painting done after a normal return.
		GraphicsState2 state = graphics.save();
		graphics.setRenderingMode(4, true);
		// Hidden lines draw nothing but still pass through the save and restore pair.
		if (!shape.getLineFormat().isHidden()) {
			// The width and height come from shape.getBounds(), not from the getWidth and
			// getHeight values that createEmptyPath reads.
			fillShape(graphics, left, top, shape.getBounds().getWidth(), shape.getBounds().getHeight());
		}
		graphics.restore(state);
	}
}
