/*
 * Lays out horizontal bar charts. The 2-D compute methods turn each data point of a series into a
 * rectangle in the plot area, store the clipped rectangle on the point's fill and outline, and
 * return label entries as four-element Object arrays. The 3-D compute methods build box or
 * cylinder faces through LabelLayout.getCornerPoint and return five-element leader entries. Each
 * entry list must be handed to its matching consumer: drawConnectors for the 2-D lists,
 * drawLeaderLines for the 3-D clustered list and drawLeaderLinesToClosestAnchor for the 3-D
 * stacked lists. A consumer reads each entry by fixed index and type, so producer and consumer
 * must keep the same layout. Every public entry point first hands off to a private sibling when
 * the category axis type is 2; that sibling places categories by ExtentStepMath steps over a
 * PointIndexList instead of uniform slots.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.render.layout.base.runtime.collections.ListHelper;
import com.belvovio.parser.internal.chart.render.layout.base.runtime.collections.MapEntryIterator;
import com.belvovio.parser.internal.chart.render.layout.base.runtime.collections.MapHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.render.layout.base.runtime.geometry.drawing.GraphicsPath2;
import com.belvovio.parser.internal.chart.render.layout.base.runtime.geometry.drawing.GraphicsState2;
import com.belvovio.parser.internal.emfplus.Pen2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and keeps no fields. All state moves through parameters, the returned
 * entry lists and the chart objects that the methods change, such as point bounds, label frames,
 * connectors and fill paths.
 */
final class SeriesPlacer {

	/**
	 * Computes the bar rectangles of a clustered bar series and returns the label entries
	 * (series id, point index, bar rectangle, label-to-the-right flag).
	 * 
	 * @param canvas graphics
	 * @param chart chart definition
	 * @param series bar series
	 * @param plotArea plotting area
	 * @param baseX position of the value axis crossing
	 * @param barWidth value the bars start from
	 * @param groupCount number of categories
	 * @return label entries
	 * @throws Exception
	 */
	static ArrayList computeClusteredPoints(Canvas canvas, ChartDefinition chart, AxisElement series,
			Bounds plotArea, float baseX, double barWidth, int groupCount) throws Exception {
		// The orientation picks the axis pair and the series group. Orientation 1 uses the
		// category axis with the secondary axis as value axis; any other value uses the value axis
		// with the secondary value axis. seriesCount counts only series with this orientation and
		// render type 6, which is the same group that indexOfByType searches below.
		int dir = series.getOrientation();
		int seriesRenderType = 6;
		ShapeCollection2 shapes = chart.getSeriesCollection();
		shapes.getCount();
		Axis axis;
		Axis valueAxis;
		int seriesCount;
		if (dir == 1) {
			axis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			seriesCount = shapes.countByTypeAndIndex(1, 6);
		} else {
			axis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			seriesCount = shapes.countByTypeAndIndex(2, 6);
		}
		// Category axis type 2 goes to computeStackedPoints, which positions categories by step
		// counts rather than by the index of the point.
		if (axis.getAxisType() == 2) {
			return computeStackedPoints(canvas, chart, series, plotArea, baseX, barWidth);
		}
		// basePos and scaledMin are the axis maximum and minimum, moved to the scaled domain when
		// the axis is logarithmic, and basePos - scaledMin is the value span that maps onto the
		// plot width. For a linear axis from 0 to 100 on a 400 px wide plot, one unit is 4 px.
		double basePos = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMinimum()) : valueAxis.getMinimum();
		// scaledMax holds the axis threshold. It is read only in the sub-pixel tests below, as a
		// ratio against the point value.
		double scaledMax = valueAxis.isLogScale() ? MathUtil.abs(valueAxis.getThreshold()) : valueAxis.getThreshold();
		// The crossing value passed in as barWidth is moved to the same scale as the axis limits,
		// so that bar lengths can be measured from it.
		double scaledValue = valueAxis.isLogScale() ? valueAxis.toScaled(barWidth) : barWidth;
		// Both percentages become fractions, so an overlap of 50 becomes 0.5 and a gap of 150
		// becomes 1.5.
		float overlapPercent = series.getOverlapPercent() / 100.0f;
		float gapPercent = series.getGapPercent() / 100.0f;
		ArrayList l = new ArrayList();
		int count2 = 0;
		int categoryCount;
		// When isBetweenTicks is false and the legend is hidden, the height is split into
		// groupCount - 1 slots, and each offset is later moved back by half a slot. A single
		// category would give zero slots, so the count is raised to 1 to keep the division below
		// finite.
		if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
			categoryCount = groupCount - 1;
			if (categoryCount == 0) {
				categoryCount = 1;
			}
		} else {
			categoryCount = groupCount;
		}
		// Example: a plot 300 px high with 3 slots gives categorySize 100.
		double categorySize = (double) plotArea.getHeight() / categoryCount;
		float seriesIndex = 0;
		// seriesPos is this series' rank among series of the same orientation and render type. A
		// result of -1 means the series is not in that group, and an empty list is returned before
		// any point is touched.
		int seriesPos = shapes.indexOfByType(series, dir, seriesRenderType);
		if (seriesPos == -1) {
			return new ArrayList();
		}
		int currentGroup = series.getSeriesId();
		DataPointList pointList = series.getPoints();
		for (int index = 0; index < pointList.getCount(); index++) {
			DataPoint point = pointList.get(index);
			// Bar thickness divides a slot among seriesCount bars that share overlap, plus one
			// gap. Example: categorySize 100, 2 series, overlap 0 and gap 1.5 gives 100 / (2 - 0 +
			// 1.5) = 28.57.
			float barWidth2 = (float) categorySize / (seriesCount - overlapPercent * (seriesCount - 1) + gapPercent);
			// The offset is measured from the bottom of the plot: whole slots for the point index,
			// half the gap, then one step of thickness * (1 - overlap) per earlier series.
			// Example: index 1 and seriesPos 1 with the numbers above give 100 + 21.43 + 28.57 =
			// 150.
			float offset = (float) categorySize * index + barWidth2 * gapPercent / 2.0f
					+ seriesPos * (barWidth2 - barWidth2 * overlapPercent);
			// This matches the reduced slot count chosen above, so that category centres fall on
			// slot boundaries.
			if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
				offset -= (float) (categorySize / 2.0);
			}
			float top;
			// When the category axis is not reversed, categories are stacked upward from the
			// bottom edge, so the bar's top is the bottom edge minus the offset minus one
			// thickness. When it is reversed, categories run down from the top edge.
			if (!axis.isReversed()) {
				top = plotArea.getTop() + plotArea.getHeight() - offset - barWidth2;
			} else {
				top = plotArea.getTop() + offset;
			}
			if (point != null && !point.isEmpty()) {
				double barheight = point.getValue();
				// The length is (crossing - value) / span * width, so a value above the crossing
				// gives a negative length. Example: crossing 0, value 25, span 100 and width 400
				// give -100. The sign is turned into a direction further down, where the left edge
				// is chosen.
				float barLength = (float) ((scaledValue - barheight) / (basePos - scaledMin) * plotArea.getWidth());
				// lengths below one pixel are either dropped or widened to one pixel
				if (barLength < 0 && barLength > -1) {
					// A length strictly between -1 and 0 is set to 0 only when it is under 0.1 and
					// the threshold exceeds the value by a factor of more than 1e8. Otherwise it
					// is widened to -1 so that the bar stays one pixel long.
					if (Math.abs(barLength) < 0.1 && (scaledMax / Math.abs(barheight)) > 1e8) {
						barLength = 0;
					} else {
						barLength = -1;
					}
				}
				// The same rule applies on the positive side, with a factor of 1e7 instead of 1e8.
				if (barLength > 0 && barLength < 1) {
					if (Math.abs(barLength) < 0.1 && (scaledMax / Math.abs(barheight)) > 1e7) {
						barLength = 0;
					} else {
						barLength = 1;
					}
				}
				// A zero length marks the bar as empty. An empty bar still gets a label entry, but
				// applyPointBounds is skipped for it.
				boolean empty = false;
				if (barLength == 0) {
					empty = true;
				}
				ErrorBar errorBar = series.getErrorBar();
				// The error bar centre starts at the crossing, halfway down the bar. It is moved
				// by the signed length only when error values are computed, so in every other case
				// both extents stay zero and the centre stays at baseX.
				PointF2 center = new PointF2(baseX, top + barWidth2 / 2.0f);
				double minVal = 0;
				double maxVal = 0;
				float errMin = 0;
				float errMax = 0;
				// Error bounds are computed only when an error bar exists, its type is not 2 and
				// the point is not hidden. computeErrorBounds returns the lower extent in var[0]
				// and the upper extent in avg[0]; the one-element arrays serve as out-parameters.
				if (errorBar != null && errorBar.getType() != 2 && !point.isHidden()) {
					double[] var = new double[] { 0 };
					double[] avg = new double[] { 0 };
					DataPointStatistics.computeErrorBounds(valueAxis, errorBar, barheight, index, series.getPoints(),
							groupCount, var, avg);
					minVal = var[0];
					maxVal = avg[0];
					if (!valueAxis.isLogScale()) {
						// On a linear axis each extent is converted to pixels with the same
						// units-per-pixel ratio as the bar length.
						errMin = (float) minVal / (float) (basePos - scaledMin) * plotArea.getWidth();
						errMax = (float) maxVal / (float) (basePos - scaledMin) * plotArea.getWidth();
					} else {
						// On a log scale the error extents are measured from the end of the bar
						// instead of from zero. Both extents scale by the plot width.
						float valueLength = (float) barheight / (float) (basePos - scaledMin) * plotArea.getWidth();
						errMin = valueLength - (float) minVal / (float) (basePos - scaledMin) * plotArea.getWidth();
						errMax = (float) maxVal / (float) (basePos - scaledMin) * plotArea.getWidth() - valueLength;
					}
					// The signed length is applied before it is made positive below, so the centre
					// lands on the value end of the bar whichever side of the crossing the bar
					// falls on.
					if (!valueAxis.isReversed()) {
						center.setX(center.getX() - barLength);
					} else {
						center.setX(center.getX() + barLength);
					}
				}
				errorBar.adjust(center, errMin, errMax);
				// Turns the signed length into a left edge and a positive width. With the axis not
				// reversed, a negative length (value above the crossing) starts at baseX and
				// extends right, and a positive one ends at baseX. A reversed axis mirrors this.
				// Example: length -100 gives left edge baseX and width 100.
				float barleftPosition = baseX;
				if (valueAxis.isReversed()) {
					if (barLength < 0) {
						barLength = -barLength;
						barleftPosition -= barLength;
					}
				} else if (barLength < 0) {
					barLength = -barLength;
				} else {
					barleftPosition -= barLength;
				}
				RectangleF2 barBox = new RectangleF2(barleftPosition, top, barLength, barWidth2);
				// rect keeps the unclipped geometry. The label-side test below reads its x, while
				// barBox is clipped to the plot area.
				RectangleF2 rect = new RectangleF2(barBox.getX(), barBox.getY(), barBox.getWidth(), barBox.getHeight());
				// Clips the left edge to the plot area. The right edge is trimmed only when it
				// passes the plot's right edge by more than 1 px.
				if (barBox.getX() < plotArea.getLeft()) {
					barBox.setWidth(barBox.getWidth() - (plotArea.getLeft() - barBox.getX()));
					barBox.setX(plotArea.getLeft());
				}
				if (barBox.getRight() > plotArea.getRight() + 1) {
					barBox.setWidth(barBox.getWidth() - (barBox.getRight() - plotArea.getRight()));
				}
				// A bar lying fully above or below the plot area gets neither bounds nor a label.
				// A bar that overlaps the area is clipped at whichever vertical edge it crosses.
				if (barBox.getBottom() >= plotArea.getTop() && barBox.getY() <= plotArea.getBottom()) {
					if (barBox.getY() < plotArea.getTop()) {
						barBox.setHeight(barBox.getHeight() - (plotArea.getTop() - barBox.getY()));
						barBox.setY(plotArea.getTop());
					} else if (barBox.getBottom() > plotArea.getBottom()) {
						barBox.setHeight(barBox.getHeight() - (barBox.getBottom() - plotArea.getBottom()));
					}
					// A bar that is clipped too thin vertically is dropped. Example: with a
					// thickness of 28.57 the limit is 27.57 / 3 = 9.19, so the clipped height must
					// be at least 8.19 px.
					if (barBox.getHeight() + 1.0f >= (barWidth2 - 1.0f) / 3.0f) {
						if (!empty) {
							applyPointBounds(canvas, point, barBox, baseX, valueAxis, plotArea);
						}
						Object[] obj = new Object[4];
						boolean addtoRight;
						// The label goes to the left when the centre of the unclipped bar lies
						// left of the crossing and the clipped bar still has width. A non-zero
						// value otherwise puts it on the right. A zero value follows the axis
						// direction: left when reversed, right otherwise.
						if (rect.getX() + barLength / 2.0f < baseX && barBox.getWidth() > 0.0f) {
							addtoRight = false;
						} else if (barheight != 0) {
							addtoRight = true;
						} else if (valueAxis.isReversed()) {
							addtoRight = false;
						} else {
							addtoRight = true;
						}
						// The entry layout is series id, point index, clipped rectangle and side
						// flag. drawConnectors unboxes exactly these four slots.
						obj[0] = currentGroup;
						obj[1] = index;
						obj[2] = barBox;
						obj[3] = addtoRight;
						// The range test allows a 1e-6 tolerance. Example: minimum 10 and value
						// 9.9999999 still gets a label, while value 9 does not.
						boolean canAdd = true;
						// points outside of the axis range get no label
						if (scaledMin > 0 && barheight + 1e-6f < scaledMin
								|| basePos < 0 && barheight + 1e-6f > basePos) {
							canAdd = false;
						}
						if (canAdd) {
							ListHelper.add(l, (Object) obj);
						}
					}
				}
			}
		}
		return l;
	}

	/**
	 * Sets the bounds of the fill and the outline of a bar data point, clipped to the plot area.
	 * 
	 * @param canvas graphics
	 * @param point data point
	 * @param barBox bar rectangle
	 * @param baseX position of the value axis crossing
	 * @param valueAxis value axis
	 * @param plotArea plotting area
	 * @throws Exception
	 */
	private static void applyPointBounds(Canvas canvas, DataPoint point, RectangleF2 barBox, float baseX,
			Axis valueAxis, Bounds plotArea) throws Exception {
		// The clip is the plot area grown by 1 px in every direction. It is set between save and
		// restore, so the canvas clip returns to its earlier state when the method ends.
		Bounds clipBounds = new Bounds(plotArea.getLeft(), plotArea.getTop(), plotArea.getWidth(),
				plotArea.getHeight());
		clipBounds.inflate(1, 1);
		GraphicsState2 state = canvas.save();
		canvas.setClip(clipBounds);
		// The point's own bounds are set only when the fill type is non-zero or the outline is
		// empty. The outline bounds are set unconditionally at the end of the method.
		if (point.getFill().getFillType() != 0 || point.getOutline().isEmpty()) {
			point.setBounds(new RectangleF2(barBox.getX(), barBox.getY(), barBox.getWidth(), barBox.getHeight()));
		}
		// The default label style is applied to every point that reaches this method, whether or
		// not it has a fill.
		LabelLayout.applyDefaultLabelStyle(point);
		if (point.getFill().getFillType() != 0) {
			// A gradient with exactly four stops gets its shading switched on, with the point
			// value passed as the angle.
			if (point.getFill().isGradient() && point.getFill().getGradient().getStopCount() == 4) {
				point.getFill().getGradient().getShading().setEnabled(true);
				point.getFill().getGradient().getShading().setAngle(point.getValue());
			}
			// Fill bounds are skipped for bars no more than 0.1 px high, but the outline still
			// receives the rectangle below.
			if (barBox.getHeight() > 0.1f) {
				point.getFill().setBounds(barBox);
			}
		}
		point.getOutline().setBounds(barBox);
		canvas.restore(state);
	}

	/**
	 * Places the data labels of the bars collected by the compute methods.
	 * 
	 * @param canvas graphics
	 * @param chart chart definition
	 * @param plotArea plotting area
	 * @param lines label entries
	 * @throws Exception
	 */
	static void drawConnectors(Canvas canvas, ChartDefinition chart, Bounds plotArea, ArrayList lines)
			throws Exception {
		// Places the labels described by the four-element entries from the 2-D compute methods, in
		// list order. An empty plot area returns before any label is touched.
		if (MathUtil.isEmpty(plotArea))
			return;
		ShapeCollection2 shapes = chart.getSeriesCollection();
		for (int k = 0; k < lines.size(); k++) {
			Object[] param = (Object[]) lines.get(k);
			int chartindex = (Integer) param[0];
			int dataPointIndex = (Integer) param[1];
			RectangleF2 barBox = (RectangleF2) param[2];
			boolean addtoRight = (Boolean) param[3];
			Axis valueAxis;
			// The axis handed on as valueAxis depends on the series orientation: orientation 1
			// passes the category axis and any other value passes the value axis.
			if (shapes.getShapeAt(chartindex).getOrientation() == 1) {
				valueAxis = chart.getCategoryAxis();
			} else {
				valueAxis = chart.getValueAxis();
			}
			// Each label is prepared before it is measured and positioned in placeLabel.
			LabelLayoutUtil.prepareLabel(chart, chartindex, dataPointIndex);
			placeLabel(canvas, valueAxis, shapes, chartindex, dataPointIndex, barBox, addtoRight, plotArea.getWidth());
		}
	}

	/**
	 * Places the data label of one bar.
	 * 
	 * @param canvas graphics
	 * @param valueAxis axis of the series
	 * @param shapes series collection
	 * @param chartindex series index
	 * @param dataPointIndex point index
	 * @param barBox bar rectangle
	 * @param addtoRight whether the label goes to the right of the bar
	 * @param plotWidth width of the plot area
	 * @throws Exception
	 */
	private static void placeLabel(Canvas canvas, Axis valueAxis, ShapeCollection2 shapes,
			int chartindex, int dataPointIndex, RectangleF2 barBox, boolean addtoRight, int plotWidth)
			throws Exception {
		AxisElement chart = shapes.getShapeAt(chartindex);
		// The series is looked up by the id stored in the entry, and the point by its index within
		// that series.
		DataPoint point = shapes.getShapeAt(chartindex).getPoints().get(dataPointIndex);
		DataLabel2 label = point.getLabel();
		// The label size is measured with the plot width as the width limit, and the size drives
		// every offset below.
		SizeF2 extent = LabelLayoutUtil.measureLabel(canvas, valueAxis, shapes, chartindex, dataPointIndex,
				plotWidth);
		float offsely = 0;
		// Centres the label vertically on the bar. Example: bar top 100, bar height 28 and label
		// height 12 give top 108.
		float top = barBox.getY() + (barBox.getHeight() - extent.getHeight()) / 2.0f;
		int atype = 0;
		int posIndex = 0;
		int position = label.getPosition();
		// When the label extension reports version 2007, its own position setting replaces the
		// label's position code.
		if (label.getExtension() != null && label.getExtension().getVersion() == 2007) {
			position = PositionConverter.toPositionCode(label.getExtension().getPosition());
		}
		// Position code 9 is resolved from the series' maximum extent before the switch below.
		if (position == 9) {
			position = LabelLayoutUtil.resolvePosition(shapes.getShapeAt(chartindex).getMaxExtent());
		}
		boolean isInsideEnd = false;
		float offSetX;
		// The switch sets the label's left edge. The code depends on the bar's clipped rectangle
		// and on the side flag from the compute method.
		switch (position) {
			case 1:
				// Position 1 centres the label horizontally over the bar: x + width/2 -
				// labelWidth/2.
				offSetX = barBox.getX() + barBox.getWidth() / 2.0f - extent.getWidth() / 2.0f;
				break;
			case 2:
				// Position 2 puts a right-side label 5 px inside the bar's left edge, and a
				// left-side label flush with the bar's right edge.
				if (addtoRight) {
					offSetX = barBox.getX() + 5;
					break;
				}
				offSetX = barBox.getX() + barBox.getWidth() - extent.getWidth();
				break;
			case 3:
				// Position 3 right-aligns a right-side label 1 px inside the right edge, except
				// for a zero-width bar in a non-stacked series, whose label starts 6 px past x. A
				// left-side label starts 6 px past x.
				if (addtoRight) {
					if (barBox.getWidth() == 0 && !chart.isPositiveStacked() && !chart.isNegativeStacked()) {
						offSetX = barBox.getX() + 6;
					} else {
						offSetX = barBox.getX() + barBox.getWidth() - extent.getWidth() + -1;
					}
				} else {
					offSetX = barBox.getX() + 6;
				}
				// For non-stacked bars with width, the label is shifted so that at least
				// LabelLayoutUtil.margin separates it from the bar edge it would otherwise cross.
				// That edge is the left edge for right-side labels and the right edge for
				// left-side labels.
				if (barBox.getWidth() != 0 && !chart.isPositiveStacked() && !chart.isNegativeStacked()) {
					if (addtoRight) {
						if (offSetX - LabelLayoutUtil.margin < barBox.getX()) {
							offSetX += barBox.getX() - (offSetX - LabelLayoutUtil.margin);
						}
						break;
					}
					if (offSetX + LabelLayoutUtil.margin + extent.getWidth() > barBox.getRight()) {
						offSetX -= offSetX + LabelLayoutUtil.margin + extent.getWidth() - barBox.getRight();
					}
				}
				break;
			default:
				// Any other position places the label outside the bar's end, 5 px clear. A point
				// value at or below the y of the axis origin marks the label as inside-end, which
				// turns off the out-of-plot test at the end.
				if (point.getValue() <= valueAxis.getOrigin().getY()) {
					isInsideEnd = true;
				}
				if (addtoRight) {
					offSetX = barBox.getX() + barBox.getWidth() + 5;
					break;
				}
				offSetX = barBox.getX() - extent.getWidth() + -5;
				break;
		}
		// Manual layout from the extension: an absolute x or y replaces the computed one. A
		// relative x is added with its sign flipped for left-side labels. A relative y is negated
		// when the axis position is 2, or 3 on a reversed axis.
		if (label.getExtension() != null && label.getExtension().getVersion() == 2007) {
			if (label.getExtension().isAbsoluteX()) {
				offSetX = label.getFrame().getX();
			} else {
				offSetX += (float) ((addtoRight ? 1 : -1) * label.getFrame().getX());
			}
			if (label.getExtension().isAbsoluteY()) {
				top = label.getFrame().getY();
			} else {
				int ydir = 1;
				if (valueAxis.position == 2) {
					ydir = -1;
				} else if (valueAxis.position == 3 && valueAxis.isReversed()) {
					ydir = -1;
				}
				top += (float) (ydir * label.getFrame().getY());
			}
		}
		// The anchor sits one label width in from the bar's outer edge on the label's side, at the
		// bar's vertical middle.
		float x = addtoRight ? barBox.getRight() - extent.getWidth() : barBox.getX() + extent.getWidth();
		label.anchorPoint = new PointF2(x, barBox.getY() + barBox.getHeight() / 2.0f);
		// The frame receives the position through MathUtil.round and the size through
		// MathUtil.ceiling, both from the measured extent.
		label.getFrame().bounds = new Bounds(MathUtil.round((double) offSetX), MathUtil.round((double) top),
				MathUtil.ceiling((double) extent.getWidth()), MathUtil.ceiling((double) extent.getHeight()));
		label.getFrame().setMirrored(addtoRight);
		// recalculate fills contentBounds, which the visibility test and applyLabelBounds read
		// next.
		label.getFrame().recalculate();
		boolean isOut = false;
		Bounds rect3 = label.getFrame().contentBounds;
		// Only the bottom-right corner of the content bounds is tested against the axis plot size.
		// When that corner falls outside and the label is not inside-end, the label bounds are
		// never applied.
		PointF2 startPoint = new PointF2(rect3.getLeft() + rect3.getWidth(), rect3.getTop() + rect3.getHeight());
		if (!isInsideEnd && (startPoint.getX() < 0 || startPoint.getX() > valueAxis.getPlotSize().getWidth()
				|| startPoint.getY() < 0 || startPoint.getY() > valueAxis.getPlotSize().getHeight())) {
			isOut = true;
		}
		if (!isOut) {
			LabelLayoutUtil.applyLabelBounds(canvas, valueAxis, shapes, chartindex, dataPointIndex, rect3);
		}
	}

	/**
	 * Computes the bar rectangles of a clustered bar series on a date category axis and returns the label
	 * entries.
	 * 
	 * @param canvas graphics
	 * @param chart chart definition
	 * @param series bar series
	 * @param plotArea plotting area
	 * @param baseX position of the value axis crossing
	 * @param barWidth value the bars start from
	 * @return label entries
	 * @throws Exception
	 */
	private static ArrayList computeStackedPoints(Canvas canvas, ChartDefinition chart, AxisElement series,
			Bounds plotArea, float baseX, double barWidth) throws Exception {
		// Date-axis form of computeClusteredPoints. Categories are placed by step counts between
		// the category axis minimum and maximum, and the points are walked over an index list.
		int dir = series.getOrientation();
		int seriesRenderType = 6;
		chart.getSeriesCollection().getCount();
		ShapeCollection2 shapes = chart.getSeriesCollection();
		int seriesCount;
		Axis axis;
		Axis valueAxis;
		PointIndexList pointIndexList;
		// The index list comes from the primary series list for orientation 1 and from the
		// secondary list otherwise. Its size, not the series' point count, bounds the loop.
		if (dir == 1) {
			axis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			seriesCount = shapes.countByTypeAndIndex(1, 6);
			pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getPrimaryList(),
					chart.isAutoTitle());
		} else {
			axis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			seriesCount = shapes.countByTypeAndIndex(2, 6);
			pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getSecondaryList(),
					chart.isAutoTitle());
		}
		double basePos = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double scaledMax = valueAxis.isLogScale() ? MathUtil.abs(valueAxis.getThreshold()) : valueAxis.getThreshold();
		double scaledVal = valueAxis.isLogScale() ? valueAxis.toScaled(barWidth) : barWidth;
		float overlapPercent = series.getOverlapPercent() / 100.0f;
		float gapPercent = series.getGapPercent() / 100.0f;
		ArrayList l = new ArrayList();
		int pointCount = pointIndexList.size();
		int scaleType = axis.getScaleType();
		int minimum = (int) axis.getMinimum();
		int maximum = (int) axis.getMaximum();
		int count2 = 0;
		int categoryNum;
		// The slot count is the number of steps between axis minimum and maximum, plus one when
		// isBetweenTicks is true or the legend is visible. Zero steps in the first case are raised
		// to 1.
		if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
			categoryNum = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle());
			if (categoryNum == 0) {
				categoryNum = 1;
			}
		} else {
			categoryNum = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle()) + 1;
		}
		double categoryHeight = (double) plotArea.getHeight() / categoryNum;
		for (int i = 0; i < pointCount; i++) {
			DataPoint point = series.getPoints().get(i);
			// Same thickness formula as the clustered case: slot height / (n - overlap*(n-1) +
			// gap).
			float barWidth2 = (float) (categoryHeight
					/ (seriesCount - overlapPercent * (seriesCount - 1) + gapPercent));
			float barWidth3 = barWidth2 * overlapPercent;
			float seginbarwidth = barWidth2 * gapPercent;
			// The offset is the slot height times the number of steps from the axis minimum to
			// this point's shifted index, so empty dates between points keep their space.
			float offset = (float) (categoryHeight * ExtentStepMath.countSteps(scaleType,
					ExtentStepMath.shiftIndex(scaleType, pointIndexList.get(i), chart.isAutoTitle()), minimum,
					chart.isAutoTitle()));
			if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
				offset -= (float) (categoryHeight / 2.0);
			}
			float rightLabel = 0;
			float right;
			// right is the top edge of this category's first bar, set half a gap in from the slot
			// edge.
			if (axis.isReversed()) {
				right = plotArea.getTop() + offset + seginbarwidth / 2.0f;
			} else {
				right = plotArea.getTop() + plotArea.getHeight() - barWidth2 - offset - seginbarwidth / 2.0f;
			}
			// The series rank is looked up inside the loop; a -1 result returns a new empty list
			// in place of any entries collected so far.
			int chartIndex = shapes.indexOfByType(series, dir, seriesRenderType);
			if (chartIndex == -1) {
				return new ArrayList();
			}
			int currentGroup = series.getSeriesId();
			float startPoint;
			// Each series moves one step of thickness minus overlap from the category's first bar.
			// Example: thickness 20 and overlap 0.25 give a step of 15, so seriesPos 2 sits 30 px
			// away.
			if (axis.isReversed()) {
				startPoint = right + chartIndex * (barWidth2 - barWidth3);
			} else {
				startPoint = right - chartIndex * (barWidth2 - barWidth3);
			}
			if (point != null && !point.isEmpty()) {
				double barHeight = point.getValue();
				// The signed length and its sub-pixel rules match computeClusteredPoints.
				float barLength = (float) ((scaledVal - barHeight) / (basePos - scaledMin) * plotArea.getWidth());
				// lengths below one pixel are either dropped or widened to one pixel
				if (barLength < 0 && barLength > -1) {
					if (Math.abs(barLength) < 0.1 && (scaledMax / Math.abs(barHeight)) > 1e8) {
						barLength = 0;
					} else {
						barLength = -1;
					}
				}
				if (barLength > 0 && barLength < 1) {
					if (Math.abs(barLength) < 0.1 && (scaledMax / Math.abs(barHeight)) > 1e7) {
						barLength = 0;
					} else {
						barLength = 1;
					}
				}
				boolean empty = false;
				if (barLength == 0) {
					empty = true;
				}
				float leftPosition = baseX;
				ErrorBar errorBar = series.getErrorBar();
				PointF2 center = new PointF2(baseX, startPoint + barWidth2 / 2.0f);
				double minVal = 0;
				double maxVal = 0;
				float errMin = 0;
				float errMax = 0;
				if (errorBar != null && errorBar.getType() != 2 && !point.isHidden()) {
					double[] var = new double[] { 0 };
					double[] avg = new double[] { 0 };
					DataPointStatistics.computeErrorBounds(valueAxis, errorBar, barHeight, i, series.getPoints(),
							pointCount, var, avg);
					minVal = var[0];
					maxVal = avg[0];
					if (!valueAxis.isLogScale()) {
						errMin = (float) minVal / (float) (basePos - scaledMin) * plotArea.getWidth();
						errMax = (float) maxVal / (float) (basePos - scaledMin) * plotArea.getWidth();
					} else {
						float valueLength = (float) barHeight / (float) (basePos - scaledMin) * plotArea.getWidth();
						errMin = valueLength - (float) minVal / (float) (basePos - scaledMin) * plotArea.getWidth();
						errMax = (float) maxVal / (float) (basePos - scaledMin) * plotArea.getWidth() - valueLength;
					}
					if (!valueAxis.isReversed()) {
						center.setX(center.getX() - barLength);
					} else {
						center.setX(center.getX() + barLength);
					}
				}
				errorBar.adjust(center, errMin, errMax);
				// Same direction rule as in the clustered case, written with the reversed test
				// first.
				if (!valueAxis.isReversed()) {
					if (barLength < 0) {
						barLength = -barLength;
					} else {
						leftPosition -= barLength;
					}
				} else if (barLength < 0) {
					barLength = -barLength;
					leftPosition -= barLength;
				}
				// This variant clips vertically first, with a 1 px tolerance at the bottom, and
				// then uses horizontal overlap with the plot area to decide whether the bar is
				// kept. It keeps no unclipped copy of the rectangle.
				RectangleF2 barBox = new RectangleF2(leftPosition, startPoint, barLength, barWidth2);
				if (barBox.getY() < plotArea.getTop()) {
					barBox.setHeight(barBox.getHeight() - (plotArea.getTop() - barBox.getY()));
					barBox.setY(plotArea.getTop());
				}
				if (barBox.getBottom() > plotArea.getBottom() + 1) {
					barBox.setHeight(barBox.getHeight() - (barBox.getBottom() - plotArea.getBottom()));
				}
				if (barBox.getRight() >= plotArea.getLeft() && barBox.getLeft() <= plotArea.getRight()) {
					if (barBox.getX() < plotArea.getLeft()) {
						barBox.setWidth(barBox.getWidth() - (plotArea.getLeft() - barBox.getX()));
						barBox.setX(plotArea.getLeft());
					} else if (barBox.getRight() > plotArea.getRight()) {
						barBox.setWidth(barBox.getWidth() - (barBox.getRight() - plotArea.getRight()));
					}
					if (barBox.getHeight() + 1.0f >= (barWidth2 - 1.0f) / 3.0f) {
						if (!empty) {
							applyPointBounds(canvas, point, barBox, baseX, valueAxis, plotArea);
						}
						Object[] values = new Object[4];
						boolean addtoRight;
						// The side test here reads the clipped x alone, without the width check
						// and without the bar midpoint used in the clustered case.
						if (barBox.getX() < baseX) {
							addtoRight = false;
						} else if (barHeight != 0) {
							addtoRight = true;
						} else if (valueAxis.isReversed()) {
							addtoRight = false;
						} else {
							addtoRight = true;
						}
						values[0] = currentGroup;
						values[1] = i;
						values[2] = barBox;
						values[3] = addtoRight;
						// Unlike the clustered case, this range test has no 1e-6 tolerance.
						boolean canAdd = true;
						// points outside of the axis range get no label
						if (scaledMin > 0 && barHeight < scaledMin || basePos < 0 && barHeight > basePos) {
							canAdd = false;
						}
						if (canAdd) {
							ListHelper.add(l, (Object) values);
						}
					}
				}
			}
		}
		return l;
	}

	private static boolean isLabelVisible(RectangleF2 rect, Bounds plotArea, DataLabel2 label,
			boolean isEmpty) {
		// Returns true when the label frame's owner is visible, when the position code is 2, or
		// when the unclipped bar reaches past the plot's horizontal middle. An empty bar starting
		// exactly at the middle also counts. Any other bar returns false and its label entry is
		// dropped.
		if (label.getFrame().getOwner().isVisible()) {
			return true;
		}
		if (label.getPosition() == 2) {
			return true;
		}
		if (rect.getRight() > plotArea.getMidX()) {
			return true;
		}
		if (rect.getX() == plotArea.getMidX() && isEmpty) {
			return true;
		}
		return false;
	}

	/**
	 * Adds a series line between the previous and the current bar of a stacked series, then remembers the
	 * current bar.
	 */
	private static void linkSeriesConnectors(Canvas g2d, AxisElement chart, ArrayList[] lastPointPos,
			ArrayList currentPointPos) {
		// lastPointPos is a one-element holder for the previous category's [rectangle, side flag]
		// list, so the caller sees the replacement. A line is added only when both lists have
		// content and the series has connectors.
		if (lastPointPos[0].size() > 0 && currentPointPos.size() > 0 && chart.hasConnectors()) {

			RectangleF2 fromRectangle = (RectangleF2) lastPointPos[0].get(0);
			boolean addtoRight1 = (Boolean) lastPointPos[0].get(1);

			RectangleF2 toRectangle = (RectangleF2) currentPointPos.get(0);
			boolean addtoRight2 = (Boolean) currentPointPos.get(1);
			PointF2 startPoint;
			PointF2 endPoint;
			// When the previous bar sits higher on screen (smaller y), the line runs from its
			// bottom edge to the current bar's top edge; otherwise it runs from top to bottom. The
			// x of each end is the bar's right or left edge, as its side flag says.
			if (fromRectangle.getY() < toRectangle.getY()) {
				if (addtoRight1) {
					startPoint = new PointF2(fromRectangle.getRight(), fromRectangle.getBottom());
				} else {
					startPoint = new PointF2(fromRectangle.getLeft(), fromRectangle.getBottom());
				}
				if (addtoRight2) {
					endPoint = new PointF2(toRectangle.getRight(), toRectangle.getTop());
				} else {
					endPoint = new PointF2(toRectangle.getLeft(), toRectangle.getTop());
				}
			} else {
				if (addtoRight1) {
					startPoint = new PointF2(fromRectangle.getRight(), fromRectangle.getTop());
				} else {
					startPoint = new PointF2(fromRectangle.getLeft(), fromRectangle.getTop());
				}
				if (addtoRight2) {
					endPoint = new PointF2(toRectangle.getRight(), toRectangle.getBottom());
				} else {
					endPoint = new PointF2(toRectangle.getLeft(), toRectangle.getBottom());
				}
			}
			chart.getConnectors().add(startPoint, endPoint);
		}
		// The previous bar is replaced only by a non-empty list. A category that produced no bar
		// is therefore bridged, and the next line starts from the last bar drawn.
		if (currentPointPos.size() > 0) {
			lastPointPos[0] = currentPointPos;
		}
	}

	/**
	 * Computes the bar rectangles of a stacked bar series and returns the label entries.
	 * 
	 * @param canvas graphics
	 * @param chart chart definition
	 * @param series bar series
	 * @param plotArea plotting area
	 * @param groupCount number of categories
	 * @return label entries
	 * @throws Exception
	 */
	static ArrayList computeOverlappedPoints(Canvas canvas, ChartDefinition chart, AxisElement series,
			Bounds plotArea, int groupCount) throws Exception {
		int dir = series.getOrientation();
		// Render type 7 marks the stacked group here. It is used both for the series count and for
		// the rank lookup.
		int seriesRenderType = 7;
		ShapeCollection2 shapes = chart.getSeriesCollection();
		shapes.getCount();
		Axis axis;
		Axis valueAxis;
		int seriesCount;
		if (dir == 1) {
			axis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			seriesCount = shapes.countByTypeAndIndex(1, seriesRenderType);
		} else {
			axis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			seriesCount = shapes.countByTypeAndIndex(2, seriesRenderType);
		}
		// baseX is where zero falls on the value axis. Example: minimum -50, maximum 150 and a
		// plot 400 px wide from x 0 give 400 - 150/200*400 = 100. On a reversed axis the same
		// fraction is measured from the left edge, giving 300.
		float baseX = 0;
		if (valueAxis.isReversed()) {
			baseX = plotArea.getLeft()
					+ (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
		} else {
			baseX = plotArea.getRight()
					- (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
		}
		// Category axis type 2 goes to the date-axis variant, which receives the same baseX.
		if (axis.getAxisType() == 2) {
			return computeOverlappedStackedPoints(canvas, chart, series, plotArea, baseX);
		}
		valueAxis.getMinimum();
		valueAxis.getMaximum();
		float overlapPercent = series.getOverlapPercent() / 100.0f;
		float gapPercent = series.getGapPercent() / 100.0f;
		ArrayList l = new ArrayList();
		int count2 = 0;
		int categoryCount;
		if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
			categoryCount = groupCount - 1;
			if (categoryCount == 0) {
				categoryCount = 1;
			}
		} else {
			categoryCount = groupCount;
		}
		double categorySize = (double) plotArea.getHeight() / categoryCount;
		float seriesIndex = 0;
		// The sorted series list supplies the earlier series whose values are stacked under this
		// one. seriesPos indexes into the same ordering.
		List seriesList = shapes.getSortedItems(dir, seriesRenderType);
		int seriesPos = shapes.indexOfByType(series, dir, seriesRenderType);
		if (seriesPos == -1) {
			return new ArrayList();
		}
		int currentGroup = series.getSeriesId();
		DataPointList pointList = series.getPoints();
		// connectorsList carries the previous category's bar into linkSeriesConnectors from one
		// iteration to the next.
		ArrayList connectorsList = new ArrayList();
		for (int index = 0; index < pointList.getCount(); index++) {
			DataPoint point = pointList.get(index);
			float barWidth2 = (float) categorySize / (seriesCount - overlapPercent * (seriesCount - 1) + gapPercent);
			float offset = (float) categorySize * index + barWidth2 * gapPercent / 2.0f
					+ seriesPos * (barWidth2 - barWidth2 * overlapPercent);
			if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
				offset -= (float) (categorySize / 2.0);
			}
			float top;
			if (!axis.isReversed()) {
				top = plotArea.getTop() + plotArea.getHeight() - offset - barWidth2;
			} else {
				top = plotArea.getTop() + offset;
			}
			// currentPoint stays empty unless a bar survives clipping and the series has
			// connectors.
			ArrayList currentPoint = new ArrayList();
			if (point != null) {
				double value = point.getValue();
				// stackedValue adds up earlier series at the same index that share the value's
				// sign. A positive value adds earlier values above zero, and a negative value adds
				// earlier values at or below zero. Example: earlier values 10 and -5 with value 20
				// give 30.
				double stackedValue = value;
				// the bar ends where the same-signed values of the preceding series end
				if (value >= 0) {
					for (int k = 0; k < seriesPos; k++) {
						DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(index);
						if (dp2 != null) {
							double value2 = dp2.getValue();
							if (value2 > 0) {
								stackedValue += value2;
							}
						}
					}
				} else {
					for (int k = 0; k < seriesPos; k++) {
						DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(index);
						if (dp2 != null) {
							double value2 = dp2.getValue();
							if (value2 <= 0) {
								stackedValue += value2;
							}
						}
					}
				}
				// barLength is the bar's own size and barLength2 is the distance from zero to the
				// stack end, both in pixels. The axis span sets the scale.
				float barLength = (float) (Math.abs(value) / (valueAxis.getMaximum() - valueAxis.getMinimum())
						* plotArea.getWidth());
				float barLength2 = (float) (Math.abs(stackedValue) / (valueAxis.getMaximum() - valueAxis.getMinimum())
						* plotArea.getWidth());
				boolean empty = false;
				if (barLength == 0) {
					empty = true;
				}
				ErrorBar errorBar = series.getErrorBar();
				PointF2 center = new PointF2(baseX, top + barWidth2 / 2.0f);
				double minVal = 0;
				double maxVal = 0;
				float errMin = 0;
				float errMax = 0;
				// The error count passed here is the series' own point count, and the centre moves
				// by the stacked length toward the value's side.
				if (errorBar != null && errorBar.getType() != 2 && !point.isHidden()) {
					double[] var = new double[] { 0 };
					double[] avg = new double[] { 0 };
					DataPointStatistics.computeErrorBounds(valueAxis, errorBar, value, index,
							series.getPoints(), series.getPoints().getCount(), var, avg);
					minVal = var[0];
					maxVal = avg[0];
					errMin = (float) minVal / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
					errMax = (float) maxVal / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
					if (!valueAxis.isReversed()) {
						if (value <= 0) {
							center.setX(center.getX() - barLength2);
						} else {
							center.setX(center.getX() + barLength2);
						}
					} else if (value <= 0) {
						center.setX(center.getX() + barLength2);
					} else {
						center.setX(center.getX() - barLength2);
					}
				}
				errorBar.adjust(center, errMin, errMax);
				float barLeftPosition;
				// On a normal axis a positive bar runs from the previous stack end to the new one.
				// Example: 2 px per unit, baseX 100, value 20 and stack 30 give lengths 40 and 60,
				// so the bar spans x 120 to 160. A negative bar ends at baseX - barLength2.
				if (!valueAxis.isReversed()) {
					if (value >= 0) {
						barLeftPosition = baseX + barLength2 - barLength;
					} else {
						barLeftPosition = baseX - barLength2;
					}
				} else if (value >= 0) {
					barLeftPosition = baseX - barLength2;
				} else {
					barLeftPosition = baseX + barLength2 - barLength;
				}
				RectangleF2 barBox = new RectangleF2(barLeftPosition, top, barLength, barWidth2);
				RectangleF2 rect = new RectangleF2(barBox.getX(), barBox.getY(), barBox.getWidth(),
						barBox.getHeight());
				if (barBox.getX() < plotArea.getLeft()) {
					barBox.setWidth(barBox.getWidth() - (plotArea.getLeft() - barBox.getX()));
					barBox.setX(plotArea.getLeft());
				}
				if (barBox.getRight() > plotArea.getRight() + 1) {
					barBox.setWidth(barBox.getWidth() - (barBox.getRight() - plotArea.getRight()));
				}
				if (barBox.getBottom() >= plotArea.getTop() && barBox.getY() <= plotArea.getBottom()) {
					if (barBox.getY() < plotArea.getTop()) {
						barBox.setHeight(barBox.getHeight() - (plotArea.getTop() - barBox.getY()));
						barBox.setY(plotArea.getTop());
					} else if (barBox.getBottom() > plotArea.getBottom()) {
						barBox.setHeight(barBox.getHeight() - (barBox.getBottom() - plotArea.getBottom()));
					}
					if (barBox.getHeight() + 1.0f >= (barWidth2 - 1.0f) / 3.0f) {
						if (!empty) {
							applyPointBounds(canvas, point, barBox, baseX, valueAxis, plotArea);
						}
						Object[] values = new Object[4];
						boolean addtoRight;
						// The side is decided from the clipped bar's centre against baseX, with
						// the same zero-value rule as the clustered case.
						if (barBox.getX() + barBox.getWidth() / 2.0f < baseX) {
							addtoRight = false;
						} else if (value != 0) {
							addtoRight = true;
						} else if (valueAxis.isReversed()) {
							addtoRight = false;
						} else {
							addtoRight = true;
						}
						values[0] = currentGroup;
						values[1] = index;
						values[2] = barBox;
						values[3] = addtoRight;
						// A label entry needs a non-empty point that passes isLabelVisible. The
						// connector data is collected separately, so hidden labels still link
						// bars.
						if (!point.isEmpty() && isLabelVisible(rect, plotArea, point.getLabel(), empty)) {
							ListHelper.add(l, (Object) values);
						}
						if (series.hasConnectors()) {
							ListHelper.add(currentPoint, barBox);
							ListHelper.add(currentPoint, Boolean.valueOf(addtoRight));
						}
					}
				}
			}
			// Runs for every index, including null points, whose empty currentPoint keeps the
			// previous bar as the start of the next line.
			ArrayList[] lastPoint = new ArrayList[] { connectorsList };
			linkSeriesConnectors(canvas, series, lastPoint, currentPoint);
			connectorsList = lastPoint[0];
		}
		return l;
	}

	/**
	 * Computes the bar rectangles of a stacked bar series on a date category axis and returns the label
	 * entries.
	 */
	private static ArrayList computeOverlappedStackedPoints(Canvas canvas, ChartDefinition chart, AxisElement series,
			Bounds plotArea, float baseX) throws Exception {
		// Date-axis form of computeOverlappedPoints. Category offsets come from step counts over
		// the index list, and baseX is taken from the caller.
		int dir = series.getOrientation();
		int seriesRenderType = 7;
		ShapeCollection2 shapes = chart.getSeriesCollection();
		shapes.getCount();
		int seriesCount;
		Axis axis;
		Axis valueAxis;
		PointIndexList pointIndexList;
		if (dir == 1) {
			axis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			seriesCount = shapes.countByTypeAndIndex(1, seriesRenderType);
			pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getPrimaryList(),
					chart.isAutoTitle());
		} else {
			axis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			seriesCount = shapes.countByTypeAndIndex(2, seriesRenderType);
			pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getSecondaryList(),
					chart.isAutoTitle());
		}
		valueAxis.getMinimum();
		valueAxis.getMaximum();
		float overlapPercent = series.getOverlapPercent() / 100.0f;
		float gapPercent = series.getGapPercent() / 100.0f;
		ArrayList l = new ArrayList();
		int pointCount = pointIndexList.size();
		int scaleType = axis.getScaleType();
		int minimum = (int) axis.getMinimum();
		int maximum = (int) axis.getMaximum();
		int count2 = 0;
		int categoryNum;
		// Same slot count rule as computeStackedPoints.
		if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
			categoryNum = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle());
			if (categoryNum == 0) {
				categoryNum = 1;
			}
		} else {
			categoryNum = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle()) + 1;
		}
		double categoryHeight = (double) plotArea.getHeight() / categoryNum;
		ArrayList connectorsList = new ArrayList();
		for (int i = 0; i < pointCount; i++) {
			DataPoint point = series.getPoints().get(i);
			float barWidth2 = (float) (categoryHeight
					/ (seriesCount - overlapPercent * (seriesCount - 1) + gapPercent));
			float overlapWidth = barWidth2 * overlapPercent;
			float gapWidth = barWidth2 * gapPercent;
			float offset = (float) (categoryHeight * ExtentStepMath.countSteps(scaleType,
					ExtentStepMath.shiftIndex(scaleType, pointIndexList.get(i), chart.isAutoTitle()), minimum,
					chart.isAutoTitle()));
			if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
				offset -= (float) (categoryHeight / 2.0);
			}
			float labelOffset = 0;
			float groupTop;
			// groupTop is the first bar of the category, half a gap in from the slot edge.
			if (axis.isReversed()) {
				groupTop = plotArea.getTop() + offset + gapWidth / 2.0f;
			} else {
				groupTop = plotArea.getTop() + plotArea.getHeight() - barWidth2 - offset - gapWidth / 2.0f;
			}
			// The sorted list and the rank are fetched again for each point. A -1 rank returns a
			// new empty list.
			List seriesList = shapes.getSortedItems(dir, seriesRenderType);
			int seriesPos = shapes.indexOfByType(series, dir, seriesRenderType);
			if (seriesPos == -1) {
				return new ArrayList();
			}
			int currentGroup = series.getSeriesId();
			// Each series moves one step of thickness minus overlap from groupTop: downward on a
			// reversed axis, upward otherwise.
			float top;
			if (axis.isReversed()) {
				top = groupTop + seriesPos * (barWidth2 - overlapWidth);
			} else {
				top = groupTop - seriesPos * (barWidth2 - overlapWidth);
			}
			ArrayList currentPoint = new ArrayList();
			if (point != null) {
				double value = point.getValue();
				double stackedValue = value;
				// the bar ends where the same-signed values of the preceding series end
				if (value >= 0) {
					for (int k = 0; k < seriesPos; k++) {
						DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(i);
						if (dp2 != null) {
							double value2 = dp2.getValue();
							if (value2 > 0) {
								stackedValue += value2;
							}
						}
					}
				} else {
					for (int k = 0; k < seriesPos; k++) {
						DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(i);
						if (dp2 != null) {
							double value2 = dp2.getValue();
							if (value2 <= 0) {
								stackedValue += value2;
							}
						}
					}
				}
				float barLength = (float) (Math.abs(value) / (valueAxis.getMaximum() - valueAxis.getMinimum())
						* plotArea.getWidth());
				float barLength2 = (float) (Math.abs(stackedValue) / (valueAxis.getMaximum() - valueAxis.getMinimum())
						* plotArea.getWidth());
				boolean empty = false;
				if (barLength == 0) {
					empty = true;
				}
				ErrorBar errorBar = series.getErrorBar();
				PointF2 center = new PointF2(baseX, top + barWidth2 / 2.0f);
				double minVal = 0;
				double maxVal = 0;
				float errMin = 0;
				float errMax = 0;
				if (errorBar != null && errorBar.getType() != 2 && !point.isHidden()) {
					double[] var = new double[] { 0 };
					double[] avg = new double[] { 0 };
					DataPointStatistics.computeErrorBounds(valueAxis, errorBar, value, i, series.getPoints(),
							pointCount, var, avg);
					minVal = var[0];
					maxVal = avg[0];
					errMin = (float) minVal / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
					errMax = (float) maxVal / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
					if (!valueAxis.isReversed()) {
						if (value <= 0) {
							center.setX(center.getX() - barLength2);
						} else {
							center.setX(center.getX() + barLength2);
						}
					} else if (value <= 0) {
						center.setX(center.getX() + barLength2);
					} else {
						center.setX(center.getX() - barLength2);
					}
				}
				errorBar.adjust(center, errMin, errMax);
				float barLeftPosition;
				if (!valueAxis.isReversed()) {
					if (value >= 0) {
						barLeftPosition = baseX + barLength2 - barLength;
					} else {
						barLeftPosition = baseX - barLength2;
					}
				} else if (value >= 0) {
					barLeftPosition = baseX - barLength2;
				} else {
					barLeftPosition = baseX + barLength2 - barLength;
				}
				// Vertical clipping comes first with a 1 px bottom tolerance, then the horizontal
				// overlap test, as in computeStackedPoints.
				RectangleF2 barBox = new RectangleF2(barLeftPosition, top, barLength, barWidth2);
				RectangleF2 rect = new RectangleF2(barBox.getX(), barBox.getY(), barBox.getWidth(),
						barBox.getHeight());
				if (barBox.getY() < plotArea.getTop()) {
					barBox.setHeight(barBox.getHeight() - (plotArea.getTop() - barBox.getY()));
					barBox.setY(plotArea.getTop());
				}
				if (barBox.getBottom() > plotArea.getBottom() + 1) {
					barBox.setHeight(barBox.getHeight() - (barBox.getBottom() - plotArea.getBottom()));
				}
				if (barBox.getRight() >= plotArea.getLeft() && barBox.getLeft() <= plotArea.getRight()) {
					if (barBox.getX() < plotArea.getLeft()) {
						barBox.setWidth(barBox.getWidth() - (plotArea.getLeft() - barBox.getX()));
						barBox.setX(plotArea.getLeft());
					} else if (barBox.getRight() > plotArea.getRight()) {
						barBox.setWidth(barBox.getWidth() - (barBox.getRight() - plotArea.getRight()));
					}
					if (barBox.getHeight() + 1.0f >= (barWidth2 - 1.0f) / 3.0f) {
						if (!empty) {
							applyPointBounds(canvas, point, barBox, baseX, valueAxis, plotArea);
						}
						Object[] values = new Object[4];
						boolean addtoRight;
						if (barBox.getX() + barBox.getWidth() / 2.0f < baseX) {
							addtoRight = false;
						} else if (value != 0) {
							addtoRight = true;
						} else if (valueAxis.isReversed()) {
							addtoRight = false;
						} else {
							addtoRight = true;
						}
						values[0] = currentGroup;
						values[1] = i;
						values[2] = barBox;
						values[3] = addtoRight;
						if (!point.isEmpty() && isLabelVisible(rect, plotArea, point.getLabel(), empty)) {
							ListHelper.add(l, (Object) values);
						}
						if (series.hasConnectors()) {
							ListHelper.add(currentPoint, barBox);
							ListHelper.add(currentPoint, Boolean.valueOf(addtoRight));
						}
					}
				}
			}
			// The connector chain is updated for every index, as in the non-date variant.
			ArrayList[] lastPoint = new ArrayList[] { connectorsList };
			linkSeriesConnectors(canvas, series, lastPoint, currentPoint);
			connectorsList = lastPoint[0];
		}
		return l;
	}

	/**
	 * Computes the bar rectangles of a 100% stacked bar series and returns the label entries.
	 * 
	 * @param canvas graphics
	 * @param chart chart definition
	 * @param series bar series
	 * @param plotArea plotting area
	 * @param groupCount number of categories
	 * @return label entries
	 * @throws Exception
	 */
	static ArrayList computeGroupedPoints(Canvas canvas, ChartDefinition chart, AxisElement series,
			Bounds plotArea, int groupCount) throws Exception {
		int dir = series.getOrientation();
		// Render type 8 marks the percent-stacked group.
		int seriesRenderType = 8;
		ShapeCollection2 shapes = chart.getSeriesCollection();
		shapes.getCount();
		Axis axis;
		Axis valueAxis;
		int seriesCount;
		if (dir == 1) {
			axis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			seriesCount = shapes.countByTypeAndIndex(1, seriesRenderType);
		} else {
			axis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			seriesCount = shapes.countByTypeAndIndex(2, seriesRenderType);
		}
		// Same zero-position formula as computeOverlappedPoints.
		float baseX = 0;
		if (valueAxis.isReversed()) {
			baseX = plotArea.getLeft()
					+ (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
		} else {
			baseX = plotArea.getRight()
					- (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
		}
		if (axis.getAxisType() == 2) {
			return computeGroupedPointsWithOffset(canvas, chart, series, plotArea, baseX);
		}
		valueAxis.getMinimum();
		valueAxis.getMaximum();
		float overlapPercent = series.getOverlapPercent() / 100.0f;
		float gapPercent = series.getGapPercent() / 100.0f;
		ArrayList l = new ArrayList();
		int count2 = 0;
		int categoryCount;
		if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
			categoryCount = groupCount - 1;
			if (categoryCount == 0) {
				categoryCount = 1;
			}
		} else {
			categoryCount = groupCount;
		}
		double categorySize = (double) plotArea.getHeight() / categoryCount;
		float seriesIndex = 0;
		List seriesList = shapes.getSortedItems(dir, seriesRenderType);
		int seriesPos = shapes.indexOfByType(series, dir, seriesRenderType);
		if (seriesPos == -1) {
			return new ArrayList();
		}
		int currentGroup = series.getSeriesId();
		DataPointList pointList = series.getPoints();
		ArrayList connectorsList = new ArrayList();
		for (int index = 0; index < pointList.getCount(); index++) {
			DataPoint point = pointList.get(index);
			float barWidth2 = (float) categorySize / (seriesCount - overlapPercent * (seriesCount - 1) + gapPercent);
			float offset = (float) categorySize * index + barWidth2 * gapPercent / 2.0f
					+ seriesPos * (barWidth2 - barWidth2 * overlapPercent);
			if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
				offset -= (float) (categorySize / 2.0);
			}
			float top;
			if (!axis.isReversed()) {
				top = plotArea.getTop() + plotArea.getHeight() - offset - barWidth2;
			} else {
				top = plotArea.getTop() + offset;
			}
			ArrayList currentPoint = new ArrayList();
			if (point != null) {
				double value = point.getValue();
				double stackedValue = value;
				// total gathers the absolute values of every series in the sorted list at this
				// index, including this series, so each bar becomes a share of the category.
				double total = 0;
				if (value >= 0) {
					for (int k = 0; k < seriesPos; k++) {
						DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(index);
						if (dp2 != null) {
							double value2 = dp2.getValue();
							if (value2 > 0) {
								stackedValue += value2;
							}
						}
					}
				} else {
					for (int k = 0; k < seriesPos; k++) {
						DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(index);
						if (dp2 != null) {
							double value2 = dp2.getValue();
							if (value2 <= 0) {
								stackedValue += value2;
							}
						}
					}
				}
				// the category total scales the bars to percentages
				for (int k = 0; k < seriesList.size(); k++) {
					DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(index);
					if (dp2 != null) {
						total += Math.abs(dp2.getValue());
					}
				}
				// A category whose values are all zero is skipped with continue. That also skips
				// the connector update, so the previous bar stays as the chain's start.
				if (total == 0) {
					continue;
				}
				// Both lengths are divided by the total before scaling. Example: value 30, stack
				// 40 and total 100 on a span of 1 over 400 px give 120 and 160 px.
				float barLength = (float) (Math.abs(value) / total / (valueAxis.getMaximum() - valueAxis.getMinimum())
						* plotArea.getWidth());
				float barLength2 = (float) (Math.abs(stackedValue) / total
						/ (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getWidth());
				boolean empty = false;
				if (barLength == 0) {
					empty = true;
				}
				ErrorBar errorBar = series.getErrorBar();
				PointF2 center = new PointF2(baseX, top + barWidth2 / 2.0f);
				double minVal = 0;
				double maxVal = 0;
				float errMin = 0;
				float errMax = 0;
				if (errorBar != null && errorBar.getType() != 2 && !point.isHidden()) {
					double[] var = new double[] { 0 };
					double[] avg = new double[] { 0 };
					DataPointStatistics.computeErrorBounds(valueAxis, errorBar, value, index, series.getPoints(),
							groupCount, var, avg);
					minVal = var[0];
					// Both error extents are divided by total, the upper one here and the lower
					// one inside the errMin expression.
					maxVal = avg[0] / total;
					errMin = (float) (minVal / total) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
					errMax = (float) maxVal / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
					if (!valueAxis.isReversed()) {
						if (value <= 0) {
							center.setX(center.getX() - barLength2);
						} else {
							center.setX(center.getX() + barLength2);
						}
					} else if (value <= 0) {
						center.setX(center.getX() + barLength2);
					} else {
						center.setX(center.getX() - barLength2);
					}
				}
				errorBar.adjust(center, errMin, errMax);
				float barLeftPosition;
				if (!valueAxis.isReversed()) {
					if (value >= 0) {
						barLeftPosition = baseX + barLength2 - barLength;
					} else {
						barLeftPosition = baseX - barLength2;
					}
				} else if (value >= 0) {
					barLeftPosition = baseX - barLength2;
				} else {
					barLeftPosition = baseX + barLength2 - barLength;
				}
				RectangleF2 barBox = new RectangleF2(barLeftPosition, top, barLength, barWidth2);
				RectangleF2 rect = new RectangleF2(barBox.getX(), barBox.getY(), barBox.getWidth(),
						barBox.getHeight());
				if (barBox.getX() < plotArea.getLeft()) {
					barBox.setWidth(barBox.getWidth() - (plotArea.getLeft() - barBox.getX()));
					barBox.setX(plotArea.getLeft());
				}
				if (barBox.getRight() > plotArea.getRight() + 1) {
					barBox.setWidth(barBox.getWidth() - (barBox.getRight() - plotArea.getRight()));
				}
				if (barBox.getBottom() >= plotArea.getTop() && barBox.getY() <= plotArea.getBottom()) {
					if (barBox.getY() < plotArea.getTop()) {
						barBox.setHeight(barBox.getHeight() - (plotArea.getTop() - barBox.getY()));
						barBox.setY(plotArea.getTop());
					} else if (barBox.getBottom() > plotArea.getBottom()) {
						barBox.setHeight(barBox.getHeight() - (barBox.getBottom() - plotArea.getBottom()));
					}
					if (barBox.getHeight() + 1.0f >= (barWidth2 - 1.0f) / 3.0f) {
						if (!empty) {
							applyPointBounds(canvas, point, barBox, baseX, valueAxis, plotArea);
						}
						Object[] values = new Object[4];
						boolean addtoRight;
						if (barBox.getX() + barBox.getWidth() / 2.0f < baseX) {
							addtoRight = false;
						} else if (value != 0) {
							addtoRight = true;
						} else if (valueAxis.isReversed()) {
							addtoRight = false;
						} else {
							addtoRight = true;
						}
						values[0] = currentGroup;
						values[1] = index;
						values[2] = barBox;
						values[3] = addtoRight;
						// Label and connector collection follow the same rules as
						// computeOverlappedPoints.
						if (!point.isEmpty() && isLabelVisible(rect, plotArea, point.getLabel(), empty)) {
							ListHelper.add(l, (Object) values);
						}
						if (series.hasConnectors()) {
							ListHelper.add(currentPoint, barBox);
							ListHelper.add(currentPoint, Boolean.valueOf(addtoRight));
						}
					}
				}
			}
			ArrayList[] lastPoint = new ArrayList[] { connectorsList };
			linkSeriesConnectors(canvas, series, lastPoint, currentPoint);
			connectorsList = lastPoint[0];
		}
		return l;
	}

	/**
	 * Computes the bar rectangles of a 100% stacked bar series on a date category axis and returns the
	 * label entries.
	 */
	private static ArrayList computeGroupedPointsWithOffset(Canvas canvas, ChartDefinition chart,
			AxisElement series, Bounds plotArea, float baseX) throws Exception {
		// Date-axis form of computeGroupedPoints. It combines the step-based placement of
		// computeOverlappedStackedPoints with the per-category totals.
		int dir = series.getOrientation();
		int seriesRenderType = 8;
		ShapeCollection2 shapes = chart.getSeriesCollection();
		shapes.getCount();
		Axis axis;
		Axis valueAxis;
		int seriesCount;
		PointIndexList pointIndexList;
		if (dir == 1) {
			axis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			seriesCount = shapes.countByTypeAndIndex(1, seriesRenderType);
			pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getPrimaryList(),
					chart.isAutoTitle());
		} else {
			axis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			seriesCount = shapes.countByTypeAndIndex(2, seriesRenderType);
			pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getSecondaryList(),
					chart.isAutoTitle());
		}
		valueAxis.getMinimum();
		valueAxis.getMaximum();
		float overlapPercent = series.getOverlapPercent() / 100.0f;
		float gapPercent = series.getGapPercent() / 100.0f;
		ArrayList l = new ArrayList();
		int pointCount = pointIndexList.size();
		int scaleType = axis.getScaleType();
		int minimum = (int) axis.getMinimum();
		int maximum = (int) axis.getMaximum();
		int count2 = 0;
		int categoryNum;
		if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
			categoryNum = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle());
			if (categoryNum == 0) {
				categoryNum = 1;
			}
		} else {
			categoryNum = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle()) + 1;
		}
		double categoryHeight = (double) plotArea.getHeight() / categoryNum;
		ArrayList connectorsList = new ArrayList();
		// Each index in the index list is one category. Its slot offset comes from ExtentStepMath.
		for (int i = 0; i < pointCount; i++) {
			DataPoint point = series.getPoints().get(i);
			float barWidth2 = (float) (categoryHeight
					/ (seriesCount - overlapPercent * (seriesCount - 1) + gapPercent));
			float overlapWidth = barWidth2 * overlapPercent;
			float gapWidth = barWidth2 * gapPercent;
			float offset = (float) (categoryHeight * ExtentStepMath.countSteps(scaleType,
					ExtentStepMath.shiftIndex(scaleType, pointIndexList.get(i), chart.isAutoTitle()), minimum,
					chart.isAutoTitle()));
			if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
				offset -= (float) (categoryHeight / 2.0);
			}
			float labelOffset = 0;
			float groupTop;
			if (axis.isReversed()) {
				groupTop = plotArea.getTop() + offset + gapWidth / 2.0f;
			} else {
				groupTop = plotArea.getTop() + plotArea.getHeight() - barWidth2 - offset - gapWidth / 2.0f;
			}
			List seriesList = shapes.getSortedItems(dir, seriesRenderType);
			int seriesPos = shapes.indexOfByType(series, dir, seriesRenderType);
			if (seriesPos == -1) {
				return new ArrayList();
			}
			int currentGroup = series.getSeriesId();
			float top;
			if (axis.isReversed()) {
				top = groupTop + seriesPos * (barWidth2 - overlapWidth);
			} else {
				top = groupTop - seriesPos * (barWidth2 - overlapWidth);
			}
			ArrayList currentPoint = new ArrayList();
			if (point != null) {
				double value = point.getValue();
				double stackedValue = value;
				double total = 0;
				if (value >= 0) {
					for (int k = 0; k < seriesPos; k++) {
						DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(i);
						if (dp2 != null) {
							double value2 = dp2.getValue();
							if (value2 > 0) {
								stackedValue += value2;
							}
						}
					}
				} else {
					for (int k = 0; k < seriesPos; k++) {
						DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(i);
						if (dp2 != null) {
							double value2 = dp2.getValue();
							if (value2 <= 0) {
								stackedValue += value2;
							}
						}
					}
				}
				// the category total scales the bars to percentages
				for (int k = 0; k < seriesList.size(); k++) {
					DataPoint dp2 = ((AxisElement) seriesList.get(k)).getPoints().get(i);
					if (dp2 != null) {
						total += Math.abs(dp2.getValue());
					}
				}
				// A zero total skips the point and the connector update, as in
				// computeGroupedPoints.
				if (total == 0) {
					continue;
				}
				float barLength = (float) (Math.abs(value) / total / (valueAxis.getMaximum() - valueAxis.getMinimum())
						* plotArea.getWidth());
				float barLength2 = (float) (Math.abs(stackedValue) / total
						/ (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getWidth());
				boolean empty = false;
				if (barLength == 0) {
					empty = true;
				}
				ErrorBar errorBar = series.getErrorBar();
				PointF2 center = new PointF2(baseX, top + barWidth2 / 2.0f);
				double minVal = 0;
				double maxVal = 0;
				float errMin = 0;
				float errMax = 0;
				if (errorBar != null && errorBar.getType() != 2 && !point.isHidden()) {
					double[] var = new double[] { 0 };
					double[] avg = new double[] { 0 };
					DataPointStatistics.computeErrorBounds(valueAxis, errorBar, value, i, series.getPoints(),
							pointCount, var, avg);
					minVal = var[0];
					// Error extents are divided by total, as in computeGroupedPoints.
					maxVal = avg[0] / total;
					errMin = (float) (minVal / total) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
					errMax = (float) maxVal / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* plotArea.getWidth();
					if (!valueAxis.isReversed()) {
						if (value <= 0) {
							center.setX(center.getX() - barLength2);
						} else {
							center.setX(center.getX() + barLength2);
						}
					} else if (value <= 0) {
						center.setX(center.getX() + barLength2);
					} else {
						center.setX(center.getX() - barLength2);
					}
				}
				errorBar.adjust(center, errMin, errMax);
				float barLeftPosition;
				if (!valueAxis.isReversed()) {
					if (value >= 0) {
						barLeftPosition = baseX + barLength2 - barLength;
					} else {
						barLeftPosition = baseX - barLength2;
					}
				} else if (value >= 0) {
					barLeftPosition = baseX - barLength2;
				} else {
					barLeftPosition = baseX + barLength2 - barLength;
				}
				RectangleF2 barBox = new RectangleF2(barLeftPosition, top, barLength, barWidth2);
				RectangleF2 rect = new RectangleF2(barBox.getX(), barBox.getY(), barBox.getWidth(),
						barBox.getHeight());
				if (barBox.getY() < plotArea.getTop()) {
					barBox.setHeight(barBox.getHeight() - (plotArea.getTop() - barBox.getY()));
					barBox.setY(plotArea.getTop());
				}
				if (barBox.getBottom() > plotArea.getBottom() + 1) {
					barBox.setHeight(barBox.getHeight() - (barBox.getBottom() - plotArea.getBottom()));
				}
				if (barBox.getRight() >= plotArea.getLeft() && barBox.getLeft() <= plotArea.getRight()) {
					if (barBox.getX() < plotArea.getLeft()) {
						barBox.setWidth(barBox.getWidth() - (plotArea.getLeft() - barBox.getX()));
						barBox.setX(plotArea.getLeft());
					} else if (barBox.getRight() > plotArea.getRight()) {
						barBox.setWidth(barBox.getWidth() - (barBox.getRight() - plotArea.getRight()));
					}
					if (barBox.getHeight() + 1.0f >= (barWidth2 - 1.0f) / 3.0f) {
						if (!empty) {
							applyPointBounds(canvas, point, barBox, baseX, valueAxis, plotArea);
						}
						Object[] values = new Object[4];
						boolean addtoRight;
						if (barBox.getX() + barBox.getWidth() / 2.0f < baseX) {
							addtoRight = false;
						} else if (value != 0) {
							addtoRight = true;
						} else if (valueAxis.isReversed()) {
							addtoRight = false;
						} else {
							addtoRight = true;
						}
						values[0] = currentGroup;
						values[1] = i;
						values[2] = barBox;
						values[3] = addtoRight;
						if (!point.isEmpty() && isLabelVisible(rect, plotArea, point.getLabel(), empty)) {
							ListHelper.add(l, (Object) values);
						}
						if (series.hasConnectors()) {
							ListHelper.add(currentPoint, barBox);
							ListHelper.add(currentPoint, Boolean.valueOf(addtoRight));
						}
					}
				}
			}
			ArrayList[] lastPoint = new ArrayList[] { connectorsList };
			linkSeriesConnectors(canvas, series, lastPoint, currentPoint);
			connectorsList = lastPoint[0];
		}
		return l;
	}

	/**
	 * Builds the 3-D geometry of clustered bars and returns the leader line entries
	 * (series id, point index, label anchor, label-to-the-right flag, line start).
	 */
	static ArrayList computeRadialPoints(Canvas canvas, ChartDefinition chart, float baseX,
			double barWidth, int groupCount) throws Exception {
		// Builds 3-D clustered bars. Each bar is built right away through renderPointByType, and
		// an entry is returned for each point that is neither null nor empty.
		ShapeCollection2 shapes = chart.getSeriesCollection();
		int count = shapes.getCount();
		Axis valueAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		// Category axis type 2 hands off to computeRadialPointsAlt.
		if (categoryAxis.getAxisType() == 2) {
			return computeRadialPointsAlt(canvas, chart, baseX, barWidth);
		}
		ArrayList l = new ArrayList();
		// Each category gets an equal share of the category label length.
		float categorySize = chart.getCategoryLabels().getLength() / groupCount;
		double scaledMax = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double scaledBase = valueAxis.isLogScale() ? valueAxis.toScaled(barWidth) : barWidth;
		// Bar thickness comes from the category labels, given the group count and the total number
		// of series.
		float barThickness = chart.getCategoryLabels().getBarThickness(true, groupCount, count);
		float depth = chart.getCategoryLabels().getDepth();
		// gapSize is the gap width percentage applied to one bar thickness, and half of it sits
		// before the first bar of each category.
		float gapSize = barThickness * chart.getGapWidth() / 100.0f;
		for (int group = 0; group < groupCount; group++) {
			ArrayList seriesList = shapes.getItems();
			// On a reversed category axis the series order is flipped for every category.
			if (categoryAxis.isReversed()) {
				Collections.reverse(seriesList);
			}
			for (int index = 0; index < seriesList.size(); index++) {
				AxisElement series = (AxisElement) seriesList.get(index);
				int seriesId = series.getSeriesId();
				// Bars move up from the bottom of the category labels: whole categories, half a
				// gap, then one thickness per series.
				float position = chart.getCategoryLabels().getBottom()
						- (categorySize * group + gapSize / 2.0f + index * barThickness);
				DataPointList points = series.getPoints();
				int pointIndex = group;
				// A reversed category axis mirrors the point index, so group 0 reads the last
				// point.
				if (categoryAxis.isReversed()) {
					pointIndex = groupCount - 1 - pointIndex;
				}
				DataPoint point = points.get(pointIndex);
				if (point != null && !point.isEmpty()) {
					// The length is the axis value minus the base, scaled by the span onto the
					// label scale. Example: value 50, base 0, span 100 and scale 300 give 150. A
					// reversed axis negates it.
					float length = (float) ((valueAxis.toAxisValue(point.getValue()) - scaledBase)
							/ (scaledMax - scaledMin) * chart.getCategoryLabels().getScale());
					if (valueAxis.isReversed()) {
						length = -length;
					}
					// NaN is passed as the stacked end. Only the stacked branches of
					// renderPointByType read that argument.
					renderPointByType(canvas, point, chart, position, barThickness, depth, baseX, length, Double.NaN);
					boolean addToRight = true;
					// A negative length puts the label on the left.
					if (MathUtil.compare(length, 0.0) < 0.0) {
						addToRight = false;
					}
					// The label anchor and the line start are computed identically, at the bar's
					// vertical middle and its value end.
					PointF2 labelAnchor = computeAnchorPoint(chart, position - barThickness / 2.0f, depth,
							baseX + length);
					PointF2 startPoint = computeAnchorPoint(chart, position - barThickness / 2.0f, depth,
							baseX + length);
					// Entry layout is series id, point index, label anchor, side flag and line
					// start, which is the layout drawLeaderLines unboxes.
					Object[] entry = new Object[5];
					entry[0] = seriesId;
					entry[1] = pointIndex;
					entry[2] = labelAnchor;
					entry[3] = addToRight;
					entry[4] = startPoint;
					ListHelper.add(l, (Object) entry);
				}
			}
		}
		return l;
	}

	/**
	 * Builds the 3-D geometry of clustered bars on a date category axis and returns the leader line entries.
	 */
	private static ArrayList computeRadialPointsAlt(Canvas canvas, ChartDefinition chart, float centerX,
			double height) throws Exception {
		// Date-axis form of computeRadialPoints. Categories are placed by steps over the primary
		// index list.
		ShapeCollection2 shapes = chart.getSeriesCollection();
		CategoryLabels labels = chart.getCategoryLabels();
		int count = shapes.getCount();
		Axis valueAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		ArrayList l = new ArrayList();
		int maximum = (int) categoryAxis.getMaximum();
		int minimum = (int) categoryAxis.getMinimum();
		int scaleType = categoryAxis.getScaleType();
		// The category count is the number of steps plus one, so the category share is length /
		// (steps + 1).
		int groupCount = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle()) + 1;
		float categorySize = labels.getLength() / groupCount;
		double scaledMax = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double scaledBase = valueAxis.isLogScale() ? valueAxis.toScaled(height) : height;
		float barThickness = chart.getCategoryLabels().getBarThickness(true, groupCount, count);
		float depth = chart.getCategoryLabels().getDepth();
		float gapSize = barThickness * chart.getGapWidth() / 100.0f;
		PointIndexList pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getPrimaryList(),
				chart.isAutoTitle());
		int pointCount = pointIndexList.size();
		for (int group = 0; group < pointCount; group++) {
			// The group offset is the number of steps to this point's shifted index times the
			// category share, plus half a gap.
			float groupOffset = categorySize * ExtentStepMath.countSteps(scaleType,
					ExtentStepMath.shiftIndex(scaleType, pointIndexList.get(group), chart.isAutoTitle()),
					(int) categoryAxis.getMinimum(), chart.isAutoTitle()) + gapSize / 2.0f;
			// position starts one thickness below its first use because the series loop subtracts
			// one thickness before each bar. The first series therefore sits at bottom -
			// groupOffset.
			float position = chart.getCategoryLabels().getBottom() - groupOffset + barThickness;
			List seriesList = shapes.getItems();
			for (int index = 0; index < seriesList.size(); index++) {
				AxisElement series = (AxisElement) seriesList.get(index);
				int seriesId = series.getSeriesId();
				position -= barThickness;
				DataPointList points = series.getPoints();
				int pointIndex = group;
				// Only the point index is mirrored on a reversed category axis. The series order
				// is not flipped here.
				if (categoryAxis.isReversed()) {
					pointIndex = pointCount - 1 - pointIndex;
				}
				DataPoint point = points.get(pointIndex);
				if (point != null && !point.isEmpty()) {
					float length = (float) ((valueAxis.toAxisValue(point.getValue()) - scaledBase)
							/ (scaledMax - scaledMin) * chart.getCategoryLabels().getScale());
					if (valueAxis.isReversed()) {
						length = -length;
					}
					renderPointByType(canvas, point, chart, position, barThickness, depth, centerX, length,
							Double.NaN);
					boolean addToRight = true;
					if (MathUtil.compare(length, 0.0) < 0.0) {
						addToRight = false;
					}
					PointF2 labelAnchor = computeAnchorPoint(chart, position - barThickness / 2.0f, depth,
							centerX + length);
					PointF2 startPoint = computeAnchorPoint(chart, position - barThickness / 2.0f, depth,
							centerX + length);
					Object[] entry = new Object[5];
					entry[0] = seriesId;
					entry[1] = pointIndex;
					entry[2] = labelAnchor;
					entry[3] = addToRight;
					entry[4] = startPoint;
					ListHelper.add(l, (Object) entry);
				}
			}
		}
		return l;
	}

	/**
	 * Builds the 3-D geometry of stacked bars and returns the leader line entries
	 * (series id, point index, label anchor, lower line start, upper line start).
	 */
	static ArrayList computeHorizontalPoints(Canvas canvas, ChartDefinition chart, double axisMaximum,
			int groupCount) throws Exception {
		// Builds 3-D stacked bars. For each category it gathers every visible segment, orders them
		// by end position, then builds them, returning an entry per segment with a label anchor
		// and two line starts.
		ShapeCollection2 shapes = chart.getSeriesCollection();
		Axis valueAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		ArrayList seriesList = shapes.getItems();
		// The baseline mode selects the base value: mode 1 uses the axis minimum, mode 2 the
		// maximum, and any other mode uses 0.
		int baselineMode = PointIndexFactory.getBaselineMode(seriesList);
		double basePos = 0;
		if (baselineMode == 1) {
			basePos = valueAxis.getMinimum();
		} else if (baselineMode == 2) {
			basePos = valueAxis.getMaximum();
		}
		float baseX = 0;
		// baseX is the base value's position on the label scale. Example: minimum -20, maximum 80,
		// base 0 and scale 500 give start + 100. A reversed axis measures from the maximum
		// instead.
		if (chart.getSecondaryAxis().isReversed()) {
			baseX = chart.getCategoryLabels().getStart() + (float) Math.abs((valueAxis.getMaximum() - basePos)
					/ (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * chart.getCategoryLabels().getScale();
		} else {
			baseX = chart.getCategoryLabels().getStart() + (float) Math.abs((valueAxis.getMinimum() - basePos)
					/ (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * chart.getCategoryLabels().getScale();
		}
		// Category axis type 2 goes to computeHorizontalPointsOffset with the same baseX and base
		// value.
		if (categoryAxis.getAxisType() == 2) {
			return computeHorizontalPointsOffset(canvas, chart, baseX, axisMaximum, baselineMode, basePos);
		}
		ArrayList l = new ArrayList();
		float categorySize = chart.getCategoryLabels().getLength() / groupCount;
		double scaledMax = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMinimum()) : valueAxis.getMinimum();
		// Thickness is computed for one bar per category, since stacked segments share a single
		// slot.
		float barThickness = chart.getCategoryLabels().getBarThickness(true, groupCount, 1);
		float depth = chart.getCategoryLabels().getDepth();
		float gapSize = barThickness * chart.getGapWidth() / 100.0f;
		for (int group = 0; group < groupCount; group++) {
			ArrayList sortedPoints = new ArrayList();
			for (int index = 0; index < seriesList.size(); index++) {
				AxisElement series = (AxisElement) seriesList.get(index);
				int seriesId = series.getSeriesId();
				// Every series of a category shares this position, because stacked segments sit
				// side by side along the value axis.
				float position = chart.getCategoryLabels().getBottom() - (categorySize * group + gapSize / 2.0f);
				DataPointList points = series.getPoints();
				int pointIndex = group;
				if (categoryAxis.isReversed()) {
					pointIndex = groupCount - 1 - pointIndex;
				}
				DataPoint point = points.get(pointIndex);
				int seriesIndex = index;
				if (point != null && !point.isEmpty()) {
					double value = point.getValue();
					double unusedTotal = 0;
					// computeRange reads and replaces start through the one-element array, fills
					// end, and returns whether the segment is visible within the axis limits.
					double[] startArr = { value };
					double[] endArr = { 0 };
					boolean visible = StackedValueMath.computeRange(startArr, endArr, seriesList, seriesIndex,
							pointIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
					double start = startArr[0];
					double end = endArr[0];
					if (visible) {
						// Only the first series is shifted by the base value, in baseline modes 1
						// and 2.
						if (baselineMode == 1 && index == 0) {
							start -= basePos;
						} else if (baselineMode == 2 && index == 0) {
							start -= basePos;
						}
						// length is the segment size and endLength the distance from the base to
						// the segment end. barStart = baseX + endLength - length, so the segment
						// ends at its stacked end. A reversed axis mirrors the start and flips the
						// length.
						float length = (float) (start / (scaledMax - scaledMin) * chart.getCategoryLabels().getScale());
						float endLength = (float) ((end - basePos) / (scaledMax - scaledMin)
								* chart.getCategoryLabels().getScale());
						float barStart;
						if (valueAxis.isReversed()) {
							barStart = baseX - (endLength - length);
							length = -length;
						} else {
							barStart = baseX + (endLength - length);
						}
						// Both ends are clamped to the label scale range from start to start +
						// scale, and the width is recomputed from the clamped ends.
						float barEnd = barStart + length;
						// keep the bar inside the value range
						if (barStart < chart.getCategoryLabels().getStart()) {
							barStart = chart.getCategoryLabels().getStart();
						}
						if (barStart > chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()) {
							barStart = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale();
						}
						if (barEnd < chart.getCategoryLabels().getStart()) {
							barEnd = chart.getCategoryLabels().getStart();
						}
						if (barEnd > chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()) {
							barEnd = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale();
						}
						float barLength = barEnd - barStart;
						// The render item layout is point, position (Float), start (Float), width
						// (Float) and stacked end (Double). The render loop casts the slots back
						// to these exact types.
						Object[] item = new Object[5];
						item[0] = point;
						item[1] = position;
						item[2] = barStart;
						item[3] = barLength;
						item[4] = end;
						// The segment is inserted by its end position, keyed by start for ties, so
						// that the render loop below builds the category in that order.
						insertSortedPoint(start, item, sortedPoints, valueAxis);
						// The label anchor is taken at the middle of the segment, half a thickness
						// below position.
						PointF2 labelAnchor = computeOffsetAnchor(chart, position, barThickness, depth, barStart,
								barLength);
						// Flat series use zero depth for their line starts.
						float anchorDepth = depth;
						if (series.isFlat()) {
							anchorDepth = 0;
						}
						// The two line starts sit at the segment middle, one at the bottom of the
						// slot and one at position. drawLeaderLinesToClosestAnchor chooses between
						// them.
						PointF2 lowerAnchor = computeAnchorPoint(chart, position - barThickness, anchorDepth,
								barStart + barLength / 2.0f);
						PointF2 upperAnchor = computeAnchorPoint(chart, position, anchorDepth,
								barStart + barLength / 2.0f);
						// Entry layout is series id, point index, label anchor, lower start and
						// upper start.
						Object[] entry = new Object[5];
						entry[0] = seriesId;
						entry[1] = pointIndex;
						entry[2] = labelAnchor;
						entry[3] = lowerAnchor;
						entry[4] = upperAnchor;
						ListHelper.add(l, (Object) entry);
					}
				}
			}
			// bars are drawn back to front
			for (int index = 0; index < sortedPoints.size(); index++) {
				// Segments are built only after every series of the category has been inserted, in
				// the order kept by insertSortedPoint.
				Object[] item = (Object[]) sortedPoints.get(index);
				renderPointByType(canvas, (DataPoint) item[0], chart, (Float) item[1], barThickness, depth,
						(Float) item[2], (Float) item[3], (Double) item[4]);
			}
			// The list is reused only within this category, since a new list is made at the start
			// of the next one.
			sortedPoints.clear();
		}
		return l;
	}

	/**
	 * Builds the 3-D geometry of stacked bars on a date category axis and returns the leader line entries.
	 */
	private static ArrayList computeHorizontalPointsOffset(Canvas canvas, ChartDefinition chart, float baseX,
			double barWidth, int baselineMode, double basePos) throws Exception {
		// Date-axis form of computeHorizontalPoints, with baseX, the baseline mode and the base
		// value supplied by the caller.
		ShapeCollection2 shapes = chart.getSeriesCollection();
		Axis valueAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		ArrayList l = new ArrayList();
		int maximum = (int) categoryAxis.getMaximum();
		int minimum = (int) categoryAxis.getMinimum();
		int scaleType = categoryAxis.getScaleType();
		// The category count is steps plus one, as in the other date-axis variants.
		int groupCount = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle()) + 1;
		float categorySize = chart.getCategoryLabels().getLength() / groupCount;
		double scaledMax = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMinimum()) : valueAxis.getMinimum();
		float barThickness = chart.getCategoryLabels().getBarThickness(true, groupCount, 1);
		float depth = chart.getCategoryLabels().getDepth();
		float gapSize = barThickness * chart.getGapWidth() / 100.0f;
		PointIndexList pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getPrimaryList(),
				chart.isAutoTitle());
		int pointCount = pointIndexList.size();
		// Each index in the primary index list is one category, with its offset from
		// ExtentStepMath.
		for (int group = 0; group < pointCount; group++) {
			ArrayList sortedPoints = new ArrayList();
			float groupOffset = categorySize * ExtentStepMath.countSteps(scaleType,
					ExtentStepMath.shiftIndex(scaleType, pointIndexList.get(group), chart.isAutoTitle()),
					(int) categoryAxis.getMinimum(), chart.isAutoTitle()) + gapSize / 2.0f;
			float position = chart.getCategoryLabels().getBottom() - groupOffset;
			List seriesList = shapes.getItems();
			for (int index = 0; index < seriesList.size(); index++) {
				AxisElement series = (AxisElement) seriesList.get(index);
				int seriesId = series.getSeriesId();
				DataPointList points = series.getPoints();
				int pointIndex = group;
				if (categoryAxis.isReversed()) {
					pointIndex = pointCount - 1 - pointIndex;
				}
				DataPoint point = points.get(pointIndex);
				int seriesIndex = index;
				if (point != null && !point.isEmpty()) {
					double value = point.getValue();
					double unusedTotal = 0;
					double[] startArr = { value };
					double[] endArr = { 0 };
					boolean visible = StackedValueMath.computeRange(startArr, endArr, seriesList, seriesIndex,
							pointIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
					double start = startArr[0];
					double end = endArr[0];
					// Segment geometry, clamping, ordering and entries match
					// computeHorizontalPoints.
					if (visible) {
						if (baselineMode == 1 && index == 0) {
							start -= basePos;
						} else if (baselineMode == 2 && index == 0) {
							start -= basePos;
						}
						float length = (float) (start / (scaledMax - scaledMin) * chart.getCategoryLabels().getScale());
						float endLength = (float) ((end - basePos) / (scaledMax - scaledMin)
								* chart.getCategoryLabels().getScale());
						float barStart;
						if (valueAxis.isReversed()) {
							barStart = baseX - (endLength - length);
							length = -length;
						} else {
							barStart = baseX + (endLength - length);
						}
						float barEnd = barStart + length;
						// keep the bar inside the value range
						if (barStart < chart.getCategoryLabels().getStart()) {
							barStart = chart.getCategoryLabels().getStart();
						}
						if (barStart > chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()) {
							barStart = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale();
						}
						if (barEnd < chart.getCategoryLabels().getStart()) {
							barEnd = chart.getCategoryLabels().getStart();
						}
						if (barEnd > chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()) {
							barEnd = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale();
						}
						float barLength = barEnd - barStart;
						Object[] item = new Object[5];
						item[0] = point;
						item[1] = position;
						item[2] = barStart;
						item[3] = barLength;
						item[4] = end;
						insertSortedPoint(start, item, sortedPoints, valueAxis);
						PointF2 labelAnchor = computeOffsetAnchor(chart, position, barThickness, depth, barStart,
								barLength);
						float anchorDepth = depth;
						if (series.isFlat()) {
							anchorDepth = 0;
						}
						PointF2 lowerAnchor = computeAnchorPoint(chart, position - barThickness, anchorDepth,
								barStart + barLength / 2.0f);
						PointF2 upperAnchor = computeAnchorPoint(chart, position, anchorDepth,
								barStart + barLength / 2.0f);
						Object[] entry = new Object[5];
						entry[0] = seriesId;
						entry[1] = pointIndex;
						entry[2] = labelAnchor;
						entry[3] = lowerAnchor;
						entry[4] = upperAnchor;
						ListHelper.add(l, (Object) entry);
					}
				}
			}
			// bars are drawn back to front
			for (int index = 0; index < sortedPoints.size(); index++) {
				Object[] item = (Object[]) sortedPoints.get(index);
				renderPointByType(canvas, (DataPoint) item[0], chart, (Float) item[1], barThickness, depth,
						(Float) item[2], (Float) item[3], (Double) item[4]);
			}
			sortedPoints.clear();
		}
		return l;
	}

	/**
	 * Builds the 3-D geometry of 100% stacked bars and returns the leader line entries.
	 */
	static ArrayList computeHorizontalGroupedPoints(Canvas canvas, ChartDefinition chart, double basePos,
			int groupCount) throws Exception {
		// Builds 3-D percent-stacked bars. Segments are shares of each category's total of
		// absolute values and follow the same ordering and entry layout as
		// computeHorizontalPoints.
		ShapeCollection2 shapes = chart.getSeriesCollection();
		Axis valueAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		float baseX = 0;
		// baseX puts zero on the label scale. Example: minimum -50, maximum 50 and scale 400 on a
		// normal axis give start + 400 - 0.5*400 = start + 200.
		if (chart.getSecondaryAxis().isReversed()) {
			baseX = chart.getCategoryLabels().getStart() + (float) Math.abs(valueAxis.getMaximum()
					/ (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * chart.getCategoryLabels().getScale();
		} else {
			baseX = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()
					- (float) Math.abs(valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()))
							* chart.getCategoryLabels().getScale();
		}
		// Category axis type 2 goes to computeHorizontalGroupedPointsAlt.
		if (categoryAxis.getAxisType() == 2) {
			return computeHorizontalGroupedPointsAlt(canvas, chart, baseX, basePos);
		}
		ArrayList l = new ArrayList();
		float categorySize = chart.getCategoryLabels().getLength() / groupCount;
		double scaledMax = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMinimum()) : valueAxis.getMinimum();
		float barThickness = chart.getCategoryLabels().getBarThickness(true, groupCount, 1);
		float depth = chart.getCategoryLabels().getDepth();
		float gapSize = barThickness * chart.getGapWidth() / 100.0f;
		for (int group = 0; group < groupCount; group++) {
			ArrayList sortedPoints = new ArrayList();
			List seriesList = shapes.getItems();
			for (int index = 0; index < seriesList.size(); index++) {
				AxisElement series = (AxisElement) seriesList.get(index);
				int seriesId = series.getSeriesId();
				float position = chart.getCategoryLabels().getBottom() - (categorySize * group + gapSize / 2.0f);
				DataPointList points = series.getPoints();
				int pointIndex = group;
				if (categoryAxis.isReversed()) {
					pointIndex = groupCount - 1 - pointIndex;
				}
				DataPoint point = points.get(pointIndex);
				int seriesIndex = index;
				if (point != null && !point.isEmpty()) {
					// A zero total skips the point, so no segment or entry is produced for it.
					double total = StackedValueMath.sumAbsoluteValues(seriesList, pointIndex);
					if (total != 0) {
						double value = point.getValue();
						double stackedValue = value;
						double[] startArr = { value };
						double[] endArr = { stackedValue };
						// computePercentRange fills the segment size and the stacked end through
						// one-element arrays, using the total, and reports whether the segment is
						// visible.
						boolean visible = StackedValueMath.computePercentRange(startArr, endArr, seriesList,
								seriesIndex, pointIndex, valueAxis, total);
						double start = startArr[0];
						double end = endArr[0];
						if (visible) {
							// Both the size and the end are divided by the total before scaling.
							// Example: size 25 and end 75 with total 100, span 1 and scale 400
							// give 100 and 300.
							float length = (float) (start / total / (scaledMax - scaledMin)
									* chart.getCategoryLabels().getScale());
							float endLength = (float) (end / total / (scaledMax - scaledMin)
									* chart.getCategoryLabels().getScale());
							float barStart;
							if (valueAxis.isReversed()) {
								barStart = baseX - (endLength - length);
								length = -length;
							} else {
								barStart = baseX + (endLength - length);
							}
							float barEnd = barStart + length;
							// keep the bar inside the value range
							if (barStart < chart.getCategoryLabels().getStart()) {
								barStart = chart.getCategoryLabels().getStart();
							}
							if (barStart > chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()) {
								barStart = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale();
							}
							if (barEnd < chart.getCategoryLabels().getStart()) {
								barEnd = chart.getCategoryLabels().getStart();
							}
							if (barEnd > chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()) {
								barEnd = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale();
							}
							float barLength = barEnd - barStart;
							Object[] item = new Object[5];
							item[0] = point;
							item[1] = position;
							item[2] = barStart;
							item[3] = barLength;
							item[4] = end;
							// Segments are ordered by end for the back-to-front build below.
							insertSortedPoint(start, item, sortedPoints, valueAxis);
							PointF2 labelAnchor = computeOffsetAnchor(chart, position, barThickness, depth, barStart,
									barLength);
							float anchorDepth = depth;
							if (series.isFlat()) {
								anchorDepth = 0;
							}
							PointF2 lowerAnchor = computeAnchorPoint(chart, position - barThickness, anchorDepth,
									barStart + barLength / 2.0f);
							PointF2 upperAnchor = computeAnchorPoint(chart, position, anchorDepth,
									barStart + barLength / 2.0f);
							Object[] entry = new Object[5];
							entry[0] = seriesId;
							entry[1] = pointIndex;
							entry[2] = labelAnchor;
							entry[3] = lowerAnchor;
							entry[4] = upperAnchor;
							ListHelper.add(l, (Object) entry);
						}
					}
				}
			}
			// bars are drawn back to front
			for (int index = 0; index < sortedPoints.size(); index++) {
				Object[] item = (Object[]) sortedPoints.get(index);
				renderPointByType(canvas, (DataPoint) item[0], chart, (Float) item[1], barThickness, depth,
						(Float) item[2], (Float) item[3], (Double) item[4]);
			}
			sortedPoints.clear();
		}
		return l;
	}

	/**
	 * Builds the 3-D geometry of 100% stacked bars on a date category axis and returns the leader line
	 * entries.
	 */
	private static ArrayList computeHorizontalGroupedPointsAlt(Canvas canvas, ChartDefinition chart,
			float baseX, double barWidth) throws Exception {
		// Date-axis form of computeHorizontalGroupedPoints, with categories placed by steps over
		// the primary index list.
		ShapeCollection2 shapes = chart.getSeriesCollection();
		Axis valueAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		ArrayList l = new ArrayList();
		int maximum = (int) categoryAxis.getMaximum();
		int minimum = (int) categoryAxis.getMinimum();
		int scaleType = categoryAxis.getScaleType();
		int groupCount = ExtentStepMath.countSteps(scaleType, maximum, minimum, chart.isAutoTitle()) + 1;
		float categorySize = chart.getCategoryLabels().getLength() / groupCount;
		double scaledMax = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toScaled(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double scaledBase = valueAxis.isLogScale() ? valueAxis.toScaled(barWidth) : barWidth;
		float barThickness = chart.getCategoryLabels().getBarThickness(true, groupCount, 1);
		float depth = chart.getCategoryLabels().getDepth();
		float gapSize = barThickness * chart.getGapWidth() / 100.0f;
		PointIndexList pointIndexList = PointIndexFactory.createIndexList(chart.getSeriesCollection().getPrimaryList(),
				chart.isAutoTitle());
		int pointCount = pointIndexList.size();
		// Each indexed category is built fully, and its segments are drawn, before the next one
		// starts.
		for (int group = 0; group < pointCount; group++) {
			ArrayList sortedPoints = new ArrayList();
			float groupOffset = categorySize * ExtentStepMath.countSteps(scaleType,
					ExtentStepMath.shiftIndex(scaleType, pointIndexList.get(group), chart.isAutoTitle()),
					(int) categoryAxis.getMinimum(), chart.isAutoTitle()) + gapSize / 2.0f;
			float position = chart.getCategoryLabels().getBottom() - groupOffset;
			List seriesList = shapes.getItems();
			for (int index = 0; index < seriesList.size(); index++) {
				AxisElement series = (AxisElement) seriesList.get(index);
				int seriesId = series.getSeriesId();
				DataPointList points = series.getPoints();
				int pointIndex = group;
				if (categoryAxis.isReversed()) {
					pointIndex = pointCount - 1 - pointIndex;
				}
				DataPoint point = points.get(pointIndex);
				int seriesIndex = index;
				if (point != null && !point.isEmpty()) {
					// Same zero-total skip as computeHorizontalGroupedPoints.
					double total = StackedValueMath.sumAbsoluteValues(seriesList, pointIndex);
					if (total != 0) {
						double value = point.getValue();
						double stackedValue = value;
						double[] startArr = { value };
						double[] endArr = { stackedValue };
						boolean visible = StackedValueMath.computePercentRange(startArr, endArr, seriesList,
								seriesIndex, pointIndex, valueAxis, total);
						double start = startArr[0];
						double end = endArr[0];
						if (visible) {
							float length = (float) (start / total / (scaledMax - scaledMin)
									* chart.getCategoryLabels().getScale());
							float endLength = (float) (end / total / (scaledMax - scaledMin)
									* chart.getCategoryLabels().getScale());
							float barStart;
							if (valueAxis.isReversed()) {
								barStart = baseX - (endLength - length);
								length = -length;
							} else {
								barStart = baseX + (endLength - length);
							}
							float barEnd = barStart + length;
							// keep the bar inside the value range
							if (barStart < chart.getCategoryLabels().getStart()) {
								barStart = chart.getCategoryLabels().getStart();
							}
							if (barStart > chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()) {
								barStart = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale();
							}
							if (barEnd < chart.getCategoryLabels().getStart()) {
								barEnd = chart.getCategoryLabels().getStart();
							}
							if (barEnd > chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale()) {
								barEnd = chart.getCategoryLabels().getStart() + chart.getCategoryLabels().getScale();
							}
							float barLength = barEnd - barStart;
							Object[] item = new Object[5];
							item[0] = point;
							item[1] = position;
							item[2] = barStart;
							item[3] = barLength;
							item[4] = end;
							insertSortedPoint(start, item, sortedPoints, valueAxis);
							PointF2 labelAnchor = computeOffsetAnchor(chart, position, barThickness, depth, barStart,
									barLength);
							float anchorDepth = depth;
							if (series.isFlat()) {
								anchorDepth = 0;
							}
							PointF2 lowerAnchor = computeAnchorPoint(chart, position - barThickness, anchorDepth,
									barStart + barLength / 2.0f);
							PointF2 upperAnchor = computeAnchorPoint(chart, position, anchorDepth,
									barStart + barLength / 2.0f);
							Object[] entry = new Object[5];
							entry[0] = seriesId;
							entry[1] = pointIndex;
							entry[2] = labelAnchor;
							entry[3] = lowerAnchor;
							entry[4] = upperAnchor;
							ListHelper.add(l, (Object) entry);
						}
					}
				}
			}
			// bars are drawn back to front
			for (int index = 0; index < sortedPoints.size(); index++) {
				Object[] item = (Object[]) sortedPoints.get(index);
				renderPointByType(canvas, (DataPoint) item[0], chart, (Float) item[1], barThickness, depth,
						(Float) item[2], (Float) item[3], (Double) item[4]);
			}
			sortedPoints.clear();
		}
		return l;
	}

	/**
	 * Inserts a bar item ordered by its end position; equal ends are ordered by the sign of the value.
	 */
	private static void insertSortedPoint(double value, Object[] item, ArrayList positivePointsList, Axis valueAxis) {
		// Keeps the list ordered by end position, barStart + width. The first item with a larger
		// end receives the new item in front of it, and an item larger than all others is
		// appended.
		valueAxis.getPlotSize();
		float barPos = (Float) item[2] + (Float) item[3];
		// The first item of an empty list is simply appended at the end of the method.
		if (positivePointsList.size() != 0) {
			for (int j = 0; j < positivePointsList.size(); j++) {
				Object[] anItem2 = (Object[]) positivePointsList.get(j);
				float t2 = (Float) anItem2[2] + (Float) anItem2[3];
				if (barPos < t2) {
					positivePointsList.add(j, item);
					return;
				}
				// On equal ends a normal axis puts a negative value first and others after. A
				// reversed axis puts a positive value first. Example: existing ends [100, 150]
				// with a new end of 120 insert at index 1.
				if (barPos == t2) {
					if (valueAxis.isReversed()) {
						if (value > 0) {
							positivePointsList.add(j, item);
							return;
						}
						positivePointsList.add(j + 1, item);
						return;
					}
					if (value < 0) {
						positivePointsList.add(j, item);
						return;
					}
					positivePointsList.add(j + 1, item);
					return;
				}
				// Reaching the last item without a larger or equal end appends the new item.
				if (j == positivePointsList.size() - 1) {
					ListHelper.add(positivePointsList, (Object) item);
					return;
				}
			}
			return;
		}
		ListHelper.add(positivePointsList, (Object) item);
	}

	/**
	 * Maps a value-axis position to a corner point. At or left of the label origin it passes twice
	 * the distance to the origin with selector 0, and right of it with selector 1. Example: origin
	 * 200 and position 150 give 100 and selector 0.
	 */
	private static PointF2 computeAnchorPoint(ChartDefinition chart, float top, float depth, float position) {
		float centerAngle = chart.getCategoryLabels().getOrigin();
		if (position <= centerAngle) {
			return LabelLayout.getCornerPoint(chart, top, 2.0f * (centerAngle - position), depth, 0);
		}
		return LabelLayout.getCornerPoint(chart, top, 2.0f * (position - centerAngle), depth, 1);
	}

	/**
	 * Called with position, thickness, depth, bar start and bar width. It uses the bar's middle
	 * along the value axis and position minus half the thickness across it, then picks the
	 * selector by the side of the origin, as computeAnchorPoint does.
	 */
	private static PointF2 computeOffsetAnchor(ChartDefinition chart, float sliceNetWidth, float top, float sweepAngle,
			float angle, float sliceThickness) {
		float midAngle = angle + sliceThickness / 2.0f;
		float centerAngle = chart.getCategoryLabels().getOrigin();
		if (midAngle <= centerAngle) {
			return LabelLayout.getCornerPoint(chart, sliceNetWidth - top / 2.0f, 2.0f * (centerAngle - midAngle),
					sweepAngle, 0);
		}
		return LabelLayout.getCornerPoint(chart, sliceNetWidth - top / 2.0f, 2.0f * (midAngle - centerAngle),
				sweepAngle, 1);
	}

	/**
	 * Places the labels of 3-D clustered bars and draws their leader lines.
	 */
	static void drawLeaderLines(Canvas canvas, ChartDefinition chart, ArrayList leaderlines) throws Exception {
		// Places labels from the five-element entries of the 3-D clustered methods and draws a
		// leader from each label to its line start.
		ShapeCollection2 shapes = chart.getSeriesCollection();
		for (int m = 0; m < leaderlines.size(); m++) {
			Object[] leaderline = (Object[]) leaderlines.get(m);
			int index = (Integer) leaderline[0];
			int dataPointIndex = (Integer) leaderline[1];
			PointF2 labelAnchor = (PointF2) leaderline[2];
			boolean addToRight = (Boolean) leaderline[3];
			PointF2 startPoint = (PointF2) leaderline[4];
			AxisElement series = shapes.getShapeAt(index);
			DataLabel2 label = series.getPoints().get(dataPointIndex).getLabel();
			LabelLayoutUtil.prepareLabel(chart, index, dataPointIndex);
			SizeF2 extent = LabelLayoutUtil.measureLabel(canvas, chart.getCategoryAxis(), shapes, index,
					dataPointIndex, (int) chart.getCategoryLabels().getScale());
			// The label is centred vertically on the anchor and set 4 px clear of it on the
			// entry's side.
			float top = labelAnchor.getY() - extent.getHeight() / 2.0f;
			float leaderlinelength = 4;
			float offset;
			if (addToRight) {
				offset = labelAnchor.getX() + leaderlinelength;
			} else {
				offset = labelAnchor.getX() - extent.getWidth() - leaderlinelength;
			}
			// Manual layout follows the same rules as placeLabel, using the category axis position
			// and reversal for the y direction.
			if (label.getExtension() != null && label.getExtension().getVersion() == 2007) {
				if (label.getExtension().isAbsoluteX()) {
					offset = label.getFrame().getX();
				} else {
					offset += (float) ((addToRight ? 1 : -1) * label.getFrame().getX());
				}
				if (label.getExtension().isAbsoluteY()) {
					top = label.getFrame().getY();
				} else {
					int ydir = 1;
					if (chart.getCategoryAxis().position == 2) {
						ydir = -1;
					} else if (chart.getCategoryAxis().position == 3 && chart.getCategoryAxis().isReversed()) {
						ydir = -1;
					}
					top += (float) (ydir * label.getFrame().getY());
				}
			}
			// The frame position goes through MathUtil.round and the size through MathUtil.ceiling
			// before recalculate fills contentBounds.
			label.getFrame().bounds = new Bounds(MathUtil.round((double) offset), MathUtil.round((double) top),
					MathUtil.ceiling((double) extent.getWidth()), MathUtil.ceiling((double) extent.getHeight()));
			label.getFrame().recalculate();
			LabelLayoutUtil.applyLabelBounds(canvas, chart.getCategoryAxis(), shapes, index, dataPointIndex,
					label.getFrame().contentBounds);
			// A frame counts as overflowed only when both overflow flags are set. Then no leader
			// is drawn, and neither is one for a series without data labels.
			boolean isOverFlowed = label.getFrame().isOverflowX() && label.getFrame().isOverflowY();
			if (series.hasDataLabels() && !isOverFlowed) {
				LabelLayoutUtil.drawLeader(canvas, series.getLabelStyle(), label.getFrame().contentBounds, startPoint,
						4.0f);
			}
		}
	}

	/**
	 * Places the centred labels of 3-D stacked bars and draws their leader lines to the nearer of the two
	 * line starts.
	 */
	static void drawLeaderLinesToClosestAnchor(Canvas canvas, ChartDefinition chart, ArrayList leaderlines)
			throws Exception {
		// Places labels from the stacked 3-D entries, centred on the label anchor, and draws each
		// leader to one of the two line starts.
		ShapeCollection2 shapes = chart.getSeriesCollection();
		for (int m = 0; m < leaderlines.size(); m++) {
			Object[] leaderline = (Object[]) leaderlines.get(m);
			int index = (Integer) leaderline[0];
			int dataPointIndex = (Integer) leaderline[1];
			PointF2 labelAnchor = (PointF2) leaderline[2];
			PointF2 minPoint = (PointF2) leaderline[3];
			PointF2 startPoint = (PointF2) leaderline[4];
			AxisElement series = shapes.getShapeAt(index);
			DataLabel2 label = series.getPoints().get(dataPointIndex).getLabel();
			LabelLayoutUtil.prepareLabel(chart, index, dataPointIndex);
			SizeF2 extent = LabelLayoutUtil.measureLabel(canvas, chart.getCategoryAxis(), shapes, index,
					dataPointIndex, (int) chart.getCategoryLabels().getScale());
			// The label's centre is placed on the anchor, so its left edge is the anchor x minus
			// half the label width.
			label.getFrame().bounds = new Bounds(MathUtil.round((double) (labelAnchor.getX() - extent.getWidth() / 2.0f)),
					MathUtil.round((double) (labelAnchor.getY() - extent.getHeight() / 2.0f)),
					MathUtil.ceiling((double) extent.getWidth()), MathUtil.ceiling((double) extent.getHeight()));
			label.getFrame().recalculate();
			LabelLayoutUtil.applyLabelBounds(canvas, chart.getCategoryAxis(), shapes, index, dataPointIndex,
					label.getFrame().contentBounds);
			boolean isOverFlowed = label.getFrame().isOverflowX() && label.getFrame().isOverflowY();
			if (series.hasDataLabels() && !isOverFlowed) {
				// The leader targets the lower start unless the label's vertical centre is below
				// the midpoint of the two starts (a larger y). In that case the y is taken from
				// the upper start while the x stays that of the lower start.
				float selectedAnchor = label.getFrame().contentBounds.getTop()
						+ label.getFrame().contentBounds.getHeight() / 2.0f;
				float anchorMid = (minPoint.getY() + startPoint.getY()) / 2.0f;
				PointF2 selectedPoint = new PointF2(minPoint.getX(), minPoint.getY());
				if (selectedAnchor > anchorMid) {
					selectedPoint.setY(startPoint.getY());
				}
				LabelLayoutUtil.drawLeader(canvas, series.getLabelStyle(), label.getFrame().contentBounds,
						selectedPoint, 4.0f);
			}
		}
	}

	/**
	 * Builds the 3-D geometry of one data point according to the render type of its series; the ratios
	 * taper the shape for stacked series.
	 */
	private static void renderPointByType(Canvas g2d, DataPoint point, ChartDefinition chart, float left,
			float barTopPosition, float base, float startAngle, float sweepAngle, double value) throws Exception {
		// Chooses box or cylinder geometry by the render type of the point's owning series element
		// and works out the taper ratios. Types 0 to 2 build boxes and 3 to 5 cylinders, and any
		// other type builds nothing.
		AxisElement chartGroup = point.getContainer().getOwnerElement();
		double sliceThickness2 = 1;
		double sliceThickness = 1;
		switch (chartGroup.getRenderType()) {
			// Types 0 and 3 use full-size faces at both ends.
			case 0:
				renderPointGeometry(g2d, point, chart, left, barTopPosition, base, startAngle, sweepAngle,
						(float) sliceThickness2, (float) sliceThickness);
				break;
			case 1: {
				double startPos;
				// Types 1 and 4 without stacking keep startPos 0 with a full start face. With
				// stacking both ratios come from the series totals.
				if (!chartGroup.isPositiveStacked() && !chartGroup.isNegativeStacked()) {
					startPos = 0;
				} else {
					double thickness = 0;
					double thickness2 = 0;
					double[] posSum = new double[] { 0 };
					double[] negSum = new double[] { 0 };
					LabelLayout.sumPositiveNegative(chartGroup.getStackIndex(), point.getIndex(), posSum, negSum);
					double positiveTotal = posSum[0];
					double negativeTotal = negSum[0];
					if (point.getValue() > 0) {
						// Example: positive total 100, stacked end 60 and point value 20 give
						// startPos (100 - 60)/100 = 0.4 and sliceThickness (100 - 40)/100 = 0.6.
						// The face at the bar's start is scaled by 0.6 and the face at its end by
						// 0.4. A zero total gives 1.
						startPos = positiveTotal == 0 ? 1 : (positiveTotal - value) / positiveTotal;
						sliceThickness = positiveTotal == 0 ? 1
								: (positiveTotal - (value - point.getValue())) / positiveTotal;
					} else {
						startPos = negativeTotal == 0 ? 1 : (negativeTotal - value) / negativeTotal;
						sliceThickness = negativeTotal == 0 ? 1
								: (negativeTotal - (value - point.getValue())) / negativeTotal;
					}
				}
				// startPos is passed as the end ratio and sliceThickness as the start ratio, which
				// keeps the example above in order.
				renderPointGeometry(g2d, point, chart, left, barTopPosition, base, startAngle, sweepAngle,
						(float) startPos, (float) sliceThickness);
				break;
			}
			case 2: {
				double startPos;
				double overlapStartPos;
				// Types 2 and 5 take the totals from findExtremeSums when positive stacked, from
				// sumPositiveNegative when negative stacked, and use getOverflowRatio with a full
				// start face when neither applies.
				if (chartGroup.isPositiveStacked()) {
					double thickness = 0;
					double thickness2 = 0;
					double[] posSum = new double[] { 0 };
					double[] negSum = new double[] { 0 };
					LabelLayout.findExtremeSums(chartGroup.getStackIndex(), point.getIndex(), posSum, negSum);
					double positiveTotal = posSum[0];
					double negativeTotal = negSum[0];
					if (point.getValue() > 0) {
						startPos = positiveTotal == 0 ? 1 : (positiveTotal - value) / positiveTotal;
						overlapStartPos = positiveTotal == 0 ? 1
								: (positiveTotal - (value - point.getValue())) / positiveTotal;
					} else {
						startPos = negativeTotal == 0 ? 1 : (negativeTotal - value) / negativeTotal;
						overlapStartPos = negativeTotal == 0 ? 1
								: (negativeTotal - (value - point.getValue())) / negativeTotal;
					}
				} else if (chartGroup.isNegativeStacked()) {
					double thickness = 0;
					double thickness2 = 0;
					double[] posSum = new double[] { 0 };
					double[] negSum = new double[] { 0 };
					LabelLayout.sumPositiveNegative(chartGroup.getStackIndex(), point.getIndex(), posSum, negSum);
					double positiveTotal = posSum[0];
					double negativeTotal = negSum[0];
					if (point.getValue() > 0) {
						startPos = positiveTotal == 0 ? 1 : (positiveTotal - value) / positiveTotal;
						overlapStartPos = positiveTotal == 0 ? 1
								: (positiveTotal - (value - point.getValue())) / positiveTotal;
					} else {
						startPos = negativeTotal == 0 ? 1 : (negativeTotal - value) / negativeTotal;
						overlapStartPos = negativeTotal == 0 ? 1
								: (negativeTotal - (value - point.getValue())) / negativeTotal;
					}
				} else {
					startPos = (float) LabelLayout.getOverflowRatio(point);
					overlapStartPos = 1;
				}
				renderPointGeometry(g2d, point, chart, left, barTopPosition, base, startAngle, sweepAngle,
						(float) startPos, (float) overlapStartPos);
				break;
			}
			case 3:
				renderPointGeometryRadial(g2d, point, chart, left, barTopPosition, base, startAngle, sweepAngle,
						(float) sliceThickness2, (float) sliceThickness);
				break;
			case 4: {
				double startPos;
				if (!chartGroup.isPositiveStacked() && !chartGroup.isNegativeStacked()) {
					startPos = 0;
				} else {
					double thickness = 0;
					double thickness2 = 0;
					double[] posSum = new double[] { 0 };
					double[] negSum = new double[] { 0 };
					LabelLayout.sumPositiveNegative(chartGroup.getStackIndex(), point.getIndex(), posSum, negSum);
					double positiveTotal = posSum[0];
					double negativeTotal = negSum[0];
					if (point.getValue() > 0) {
						startPos = positiveTotal == 0 ? 1 : (positiveTotal - value) / positiveTotal;
						sliceThickness = positiveTotal == 0 ? 1
								: (positiveTotal - (value - point.getValue())) / positiveTotal;
					} else {
						startPos = negativeTotal == 0 ? 1 : (negativeTotal - value) / negativeTotal;
						sliceThickness = negativeTotal == 0 ? 1
								: (negativeTotal - (value - point.getValue())) / negativeTotal;
					}
				}
				renderPointGeometryRadial(g2d, point, chart, left, barTopPosition, base, startAngle, sweepAngle,
						(float) startPos, (float) sliceThickness);
				break;
			}
			case 5: {
				double startPos;
				double overlapStartPos;
				if (chartGroup.isPositiveStacked()) {
					double thickness = 0;
					double thickness2 = 0;
					double[] posSum = new double[] { 0 };
					double[] negSum = new double[] { 0 };
					LabelLayout.findExtremeSums(chartGroup.getStackIndex(), point.getIndex(), posSum, negSum);
					double positiveTotal = posSum[0];
					double negativeTotal = negSum[0];
					if (point.getValue() > 0) {
						startPos = positiveTotal == 0 ? 1 : (positiveTotal - value) / positiveTotal;
						overlapStartPos = positiveTotal == 0 ? 1
								: (positiveTotal - (value - point.getValue())) / positiveTotal;
					} else {
						startPos = negativeTotal == 0 ? 1 : (negativeTotal - value) / negativeTotal;
						overlapStartPos = negativeTotal == 0 ? 1
								: (negativeTotal - (value - point.getValue())) / negativeTotal;
					}
				} else if (chartGroup.isNegativeStacked()) {
					double thickness = 0;
					double thickness2 = 0;
					double[] posSum = new double[] { 0 };
					double[] negSum = new double[] { 0 };
					LabelLayout.sumPositiveNegative(chartGroup.getStackIndex(), point.getIndex(), posSum, negSum);
					double positiveTotal = posSum[0];
					double negativeTotal = negSum[0];
					if (point.getValue() > 0) {
						startPos = positiveTotal == 0 ? 1 : (positiveTotal - value) / positiveTotal;
						overlapStartPos = positiveTotal == 0 ? 1
								: (positiveTotal - (value - point.getValue())) / positiveTotal;
					} else {
						startPos = negativeTotal == 0 ? 1 : (negativeTotal - value) / negativeTotal;
						overlapStartPos = negativeTotal == 0 ? 1
								: (negativeTotal - (value - point.getValue())) / negativeTotal;
					}
				} else {
					startPos = (float) LabelLayout.getOverflowRatio(point);
					overlapStartPos = 1;
				}
				renderPointGeometryRadial(g2d, point, chart, left, barTopPosition, base, startAngle, sweepAngle,
						(float) startPos, (float) overlapStartPos);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Builds the faces of a box shaped 3-D bar.
	 */
	private static void renderPointGeometry(Canvas g2d, DataPoint point, ChartDefinition chart, float left,
			float barTopPosition, float base, float startAngle, float sweepAngle, float endRatio, float startRatio)
			throws Exception {
		// Builds a box as eight corners: indices 0 to 3 on one side and 4 to 7 offset by the face
		// height. The faces become paths on the point's fill and outline.
		FillPaint fill = point.getFill();
		LineSegment outline = point.getOutline();
		PointF2[] points = new PointF2[8];
		MathUtil.fillEmpty(points);
		float origin = chart.getCategoryLabels().getOrigin();
		float rateS = startAngle;
		int y = 3;
		PointF2.empty();
		// The start face is scaled by startRatio. Both size and position shrink toward the bar's
		// centre line: thickness 20 with ratio 0.5 gives height 10 and a top moved by 5.
		float width = base * startRatio;
		float height = barTopPosition * startRatio;
		float positionTop = left - barTopPosition * (1 - startRatio) / 2;
		// first pass builds the start face, second pass the end face
		for (int k = 0; k < 2; k++) {
			// Pass 0 fills corners 0, 4, 3 and 7 from the start value, and pass 1 fills 1, 5, 2
			// and 6 from start plus sweep. Corner selectors 0 and 3 are used left of the origin
			// and 1 and 2 right of it.
			if (rateS <= origin) {
				float rate = 2 * (origin - rateS);
				points[k] = LabelLayout.getCornerPoint(chart, positionTop, rate, width, 0);
				// Each upper corner keeps the x of its lower corner, with the face height
				// subtracted from y.
				points[k + 4].setX(points[k].getX());
				points[k + 4].setY(points[k].getY() - height);
				points[k + y] = LabelLayout.getCornerPoint(chart, positionTop, rate, width, 3);
				points[k + y + 4].setX(points[k + y].getX());
				points[k + y + 4].setY(points[k + y].getY() - height);
			} else {
				float rate = 2 * (rateS - origin);
				points[k] = LabelLayout.getCornerPoint(chart, positionTop, rate, width, 1);
				points[k + 4].setX(points[k].getX());
				points[k + 4].setY(points[k].getY() - height);
				points[k + y] = LabelLayout.getCornerPoint(chart, positionTop, rate, width, 2);
				points[k + y + 4].setX(points[k + y].getX());
				points[k + y + 4].setY(points[k + y].getY() - height);
			}
			// Switches to the end face: corner offset 1, end position and endRatio sizes.
			y = 1;
			rateS += sweepAngle;
			positionTop = left - barTopPosition * (1 - endRatio) / 2;
			width = base * endRatio;
			height = barTopPosition * endRatio;
		}
		// Copies of corners 0 to 3 become the point's top points and copies of corners 4 to 7 its
		// bottom points.
		point.getTopPoints().add(new PointF2(points[0].getX(), points[0].getY()));
		point.getTopPoints().add(new PointF2(points[1].getX(), points[1].getY()));
		point.getTopPoints().add(new PointF2(points[2].getX(), points[2].getY()));
		point.getTopPoints().add(new PointF2(points[3].getX(), points[3].getY()));

		point.getBottomPoints().add(new PointF2(points[4].getX(), points[4].getY()));
		point.getBottomPoints().add(new PointF2(points[5].getX(), points[5].getY()));
		point.getBottomPoints().add(new PointF2(points[6].getX(), points[6].getY()));
		point.getBottomPoints().add(new PointF2(points[7].getX(), points[7].getY()));

		// A bar with length gets its long side and the face through corners 4 to 7, the latter
		// with a factor of 0.6666667. Both are also added to the outline.
		if (sweepAngle != 0) {
			GraphicsPath2 path = new GraphicsPath2();
			path.setPoints(new PointF2[] { points[0], points[1], points[5], points[4] });
			fill.addPath(path);

			GraphicsPath2 path2 = new GraphicsPath2();
			path2.setPoints(new PointF2[] { points[4], points[5], points[6], points[7] });
			fill.addPath(path2, 0.6666667f);
			outline.addPath(path);
			outline.addPath(path2);
		}

		// The end cap depends on the sweep sign: positive uses corners 1, 2, 6 and 5 at 0.5,
		// negative uses 0, 3, 7 and 4 at 0.0, and zero uses that same face at 0.5.
		if (sweepAngle > 0) {
			GraphicsPath2 path = new GraphicsPath2();
			path.setPoints(new PointF2[] { points[1], points[2], points[6], points[5] });
			fill.addPath(path, 0.5f);
			outline.addPath(path);
		} else if (sweepAngle < 0) {
			GraphicsPath2 path = new GraphicsPath2();
			path.setPoints(new PointF2[] { points[0], points[3], points[7], points[4] });
			fill.addPath(path, 0.0f);
			outline.addPath(path);
		} else {
			GraphicsPath2 path = new GraphicsPath2();
			path.setPoints(new PointF2[] { points[0], points[3], points[7], points[4] });
			fill.addPath(path, 0.5f);
			outline.addPath(path);
		}
	}

	/**
	 * Builds the faces of a cylinder shaped 3-D bar.
	 */
	private static void renderPointGeometryRadial(Canvas g2d, DataPoint point, ChartDefinition chart, float left,
			float barTopPosition, float base, float startAngle, float sweepAngle, float endRatio, float startRatio)
			throws Exception {
		// Builds a cylinder from two sampled ellipses, plot at the start value and plot2 at the
		// end value, each keyed by whole degree. The sides are filled in shaded segments and the
		// outlines come from the extreme points of each ellipse.
		FillPaint fill = point.getFill();
		float rateS = startAngle;
		float origin = chart.getCategoryLabels().getOrigin();
		HashMap<Integer, PointF2> plot = new HashMap<Integer, PointF2>();
		HashMap<Integer, PointF2> plot2 = new HashMap<Integer, PointF2>();
		// centerX is the middle of the bar across the category axis.
		float centerX = left - barTopPosition / 2;
		// ellipse points of the start face (plot) and the end face (plot2), keyed by degree
		for (int i = 0; i <= 90; i++) {
			// Each step samples one degree of a quarter ellipse. The horizontal reach is depth *
			// ratio * cos and the offset across the bar is ±thickness * ratio / 2 * sin, mirrored
			// into the four quadrants.
			double angle = i * Math.PI / 180.0;
			float base2 = (float) (base * startRatio * Math.cos(angle));
			float thickness1 = (float) (centerX - barTopPosition * startRatio / 2 * Math.sin(angle));
			float thickness2 = (float) (centerX + barTopPosition * startRatio / 2 * Math.sin(angle));
			if (rateS <= origin) {
				float rate = 2 * (origin - rateS);
				// The containsKey guards keep the first point stored for a key. i = 0 writes key
				// 180 twice and i = 90 writes 90 and 270 twice, so keys 0 to 360 give 361 entries.
				if (!plot.containsKey(180 - i)) plot.put(180 - i, LabelLayout.getCornerPoint(chart, thickness1, rate, base2, 0));
				if (!plot.containsKey(180 + i)) plot.put(180 + i, LabelLayout.getCornerPoint(chart, thickness2, rate, base2, 0));
				if (!plot.containsKey(i)) plot.put(i, LabelLayout.getCornerPoint(chart, thickness1, rate, base2, 3));
				if (!plot.containsKey(360 - i)) plot.put(360 - i, LabelLayout.getCornerPoint(chart, thickness2, rate, base2, 3));
			} else {
				float rate = 2 * (rateS - origin);
				if (!plot.containsKey(180 - i)) plot.put(180 - i, LabelLayout.getCornerPoint(chart, thickness1, rate, base2, 1));
				if (!plot.containsKey(180 + i)) plot.put(180 + i, LabelLayout.getCornerPoint(chart, thickness2, rate, base2, 1));
				if (!plot.containsKey(i)) plot.put(i, LabelLayout.getCornerPoint(chart, thickness1, rate, base2, 2));
				if (!plot.containsKey(360 - i)) plot.put(360 - i, LabelLayout.getCornerPoint(chart, thickness2, rate, base2, 2));
			}
			// The end ellipse uses the start plus the sweep and is scaled by endRatio.
			float rateE = rateS + sweepAngle;
			base2 = (float) (base * endRatio * Math.cos(angle));
			thickness1 = (float) (centerX - barTopPosition * endRatio / 2 * Math.sin(angle));
			thickness2 = (float) (centerX + barTopPosition * endRatio / 2 * Math.sin(angle));
			if (rateE <= origin) {
				float rate = 2 * (origin - rateE);
				if (!plot2.containsKey(180 - i)) plot2.put(180 - i, LabelLayout.getCornerPoint(chart, thickness1, rate, base2, 0));
				if (!plot2.containsKey(180 + i)) plot2.put(180 + i, LabelLayout.getCornerPoint(chart, thickness2, rate, base2, 0));
				if (!plot2.containsKey(i)) plot2.put(i, LabelLayout.getCornerPoint(chart, thickness1, rate, base2, 3));
				if (!plot2.containsKey(360 - i)) plot2.put(360 - i, LabelLayout.getCornerPoint(chart, thickness2, rate, base2, 3));
			} else {
				float rate = 2 * (rateE - origin);
				if (!plot2.containsKey(180 - i)) plot2.put(180 - i, LabelLayout.getCornerPoint(chart, thickness1, rate, base2, 1));
				if (!plot2.containsKey(180 + i)) plot2.put(180 + i, LabelLayout.getCornerPoint(chart, thickness2, rate, base2, 1));
				if (!plot2.containsKey(i)) plot2.put(i, LabelLayout.getCornerPoint(chart, thickness1, rate, base2, 2));
				if (!plot2.containsKey(360 - i)) plot2.put(360 - i, LabelLayout.getCornerPoint(chart, thickness2, rate, base2, 2));
			}
		}
		// Degrees 0 to 359 of plot become the bottom points and the same degrees of plot2 the top
		// points.
		for (int i = 0; i < 360; i++) {
			point.getBottomPoints().add(plot.get(i));
			point.getTopPoints().add(plot2.get(i));
		}
		PointF2 pUpperRight = null;
		PointF2 pUpperLeft = null;
		int upperRightIndex = 0;
		int upperLeftIndex = 0;
		{
			PointF2[] __upperRight = new PointF2[] { pUpperRight };
			PointF2[] __upperLeft = new PointF2[] { pUpperLeft };
			int[] __upperRightIndex = new int[] { 0 };
			int[] __upperLeftIndex = new int[] { 0 };
			// The extreme points of the start ellipse become the upper pair, and those of the end
			// ellipse below become the lower pair. These pairs close the side segments and the
			// outline.
			findExtremePoints(plot, __upperRight, __upperLeft, __upperRightIndex, __upperLeftIndex);
			pUpperRight = __upperRight[0];
			pUpperLeft = __upperLeft[0];
			upperRightIndex = __upperRightIndex[0];
			upperLeftIndex = __upperLeftIndex[0];
		}
		PointF2 pLowerRight = null;
		PointF2 pLowerLeft = null;
		int lowerRightIndex = 0;
		int lowerLeftIndex = 0;
		{
			PointF2[] __lowerRight = new PointF2[] { pLowerRight };
			PointF2[] __lowerLeft = new PointF2[] { pLowerLeft };
			int[] __lowerRightIndex = new int[] { 0 };
			int[] __lowerLeftIndex = new int[] { 0 };
			findExtremePoints(plot2, __lowerRight, __lowerLeft, __lowerRightIndex, __lowerLeftIndex);
			pLowerRight = __lowerRight[0];
			pLowerLeft = __lowerLeft[0];
			lowerRightIndex = __lowerRightIndex[0];
			lowerLeftIndex = __lowerLeftIndex[0];
		}
		// The side is shaded from 90 - margin to 270 - margin degrees in 7.5 degree segments, and
		// only when the bar has length.
		if (sweepAngle != 0) {
			int _startAngle = 90;
			int _sweepAngle = 270;
			float interval = 0.5f;
			int power = chart.getMargin();
			float width = 7.5f;

			// the visible side of the cylinder is filled in segments with varying shade
			float i = _startAngle - power;
			while (i <= _sweepAngle - power) {
				int start = (int) (i % 360.0f);
				PointF2 upperLeftSegment = plot.get(start);
				PointF2 lowerLeftSegment = plot2.get(start);
				// The first segment starts at the upper and lower extreme points, not at sampled
				// degrees.
				if (i == _startAngle - power) {
					upperLeftSegment = pUpperLeft;
					lowerLeftSegment = pLowerLeft;
				}
				// Segments at offsets 30 (margin at most 30), 75 or 120 (margin above 30) from 90
				// degrees are doubled to 15. Example with margin 20: i runs 70, 75, 82.5 … 120,
				// and the segment at 120 is 15 wide.
				float angleWidth = width;
				if (i - _startAngle == 30.0f && power <= 30 || i - _startAngle == 75.0f
						|| i - _startAngle == 120.0f && power > 30) {
					angleWidth = 2.0f * width;
				}
				// The first segment is shortened to margin % 7.5 when that is non-zero. Example:
				// margin 20 gives a first width of 5.
				if (i == _startAngle - power && power % width != 0.0f) {
					angleWidth = power % width;
				}
				// The segment end is capped at 270 - margin, and the segment reaching that end
				// closes on the extreme points.
				int end = i + angleWidth > _sweepAngle - power ? (_sweepAngle - power) % 360
						: (int) ((i + angleWidth) % 360.0f);
				PointF2 upperRightSegment = plot.get(end);
				PointF2 lowerRightSegment = plot2.get(end);
				if (i + angleWidth >= _sweepAngle - power) {
					upperRightSegment = pUpperRight;
					lowerRightSegment = pLowerRight;
				}
				// Each segment path is a quadrilateral from the top-left corner to the top-right,
				// down to the bottom-right, across to the bottom-left and back.
				GraphicsPath2 path = new GraphicsPath2();
				PointF2[] points = new PointF2[(int) angleWidth + 1];
				MathUtil.fillEmpty(points);
				int count2 = 0;
				for (int k = (int) i; k <= (int) i + (int) angleWidth; k++) {
					points[count2] = plot.get(k % 360);
					count2++;
				}
				path.addLine(upperLeftSegment, upperRightSegment);
				path.addLine(upperRightSegment, lowerRightSegment);
				PointF2[] points3 = new PointF2[(int) angleWidth + 1];
				MathUtil.fillEmpty(points3);
				count2 = 0;
				for (int k = (int) i + (int) angleWidth; k >= (int) i; k--) {
					points3[count2] = plot2.get(k % 360);
					count2++;
				}
				path.addLine(lowerRightSegment, lowerLeftSegment);
				path.addLine(lowerLeftSegment, upperLeftSegment);

				float transparency;
				// The shade rises then falls with the segment's offset from 90 degrees. The peak
				// is at offset 30 for margins 0 to 30 and at 120 otherwise, with slope 0.5/180.
				// Example: margin 20 at offset 0 gives 0.9166667.
				if (power >= 0 && power <= 30) {
					if (i - _startAngle <= 30.0f) {
						transparency = 0.9166667f + 0.5f * ((i - _startAngle) / 180.0f);
					} else {
						transparency = 1.0833334f - 0.5f * ((i - _startAngle) / 180.0f);
					}
				} else if (i - _startAngle <= 120.0f) {
					transparency = 0.6666666f + 0.5f * ((i - _startAngle) / 180.0f);
				} else {
					transparency = 1.3333334f - 0.5f * ((i - _startAngle) / 180.0f);
				}
				// A value of exactly 1.0 is lowered by 0.011111111.
				if (transparency == 1.0f) {
					transparency -= 0.011111111f;
				}
				// The segment edges are stroked with a pen built from the fill's brush for this
				// path and shade, before the path itself is added to the fill.
				Pen2 pen = new Pen2(fill.createBrush(path, transparency));

				g2d.drawLine(pen, upperLeftSegment, lowerLeftSegment);
				g2d.drawLine(pen, upperRightSegment, lowerRightSegment);
				g2d.drawLine(pen, lowerRightSegment, lowerLeftSegment);
				g2d.drawLine(pen, upperLeftSegment, upperRightSegment);

				fill.addPath(path, transparency);
				// Advances i by angleWidth, so a shortened or doubled segment moves the next one
				// by the same amount.
				i = i + (angleWidth - width) + width;
			}
		}
		LineSegment segment = point.getOutline();
		// Both arrays are sized to their map's 361 entries, and the loop fills every key from 0 to
		// 360 to build each ellipse outline.
		PointF2[] points2 = new PointF2[plot.size()];
		PointF2[] anotherfill = new PointF2[plot2.size()];
		MathUtil.fillEmpty(points2);
		MathUtil.fillEmpty(anotherfill);
		for (int i = 0; i <= 360; i++) {
			points2[i] = plot.get(i);
			anotherfill[i] = plot2.get(i);
		}
		GraphicsPath2 pt1 = new GraphicsPath2();
		pt1.addLines(points2);
		GraphicsPath2 pt2 = new GraphicsPath2();
		pt2.addLines(anotherfill);

		// With a non-zero series gap the end cap follows the sweep sign, as in the box: the end
		// ellipse at 0.7 when positive, the start ellipse at 0.0 when negative, and the start
		// ellipse at 0.7 when zero. The non-zero cases also add a range face. With no gap, only
		// the lines between each face's extreme points are added.
		if (chart.getSeriesGap() != 0) {
			if (sweepAngle > 0) {
				fill.addPath(pt2, 0.7f);
				segment.addPath(pt2);
				LabelLayout.addRangeFace(g2d, point, upperRightIndex, upperLeftIndex, plot);
			} else if (sweepAngle < 0) {
				fill.addPath(pt1, 0.0f);
				segment.addPath(pt1);
				LabelLayout.addRangeFace(g2d, point, upperRightIndex, upperLeftIndex, plot2);
			} else {
				fill.addPath(pt1, 0.7f);
				segment.addPath(pt1);
			}
		} else {
			segment.addSegment(pUpperLeft.getX(), pUpperLeft.getY(), pUpperRight.getX(), pUpperRight.getY());
			segment.addSegment(pLowerLeft.getX(), pLowerLeft.getY(), pLowerRight.getX(), pLowerRight.getY());
		}
		// When the bar has length, its two silhouette lines join the matching extreme points of
		// the two faces.
		if (sweepAngle != 0) {
			segment.addSegment(pUpperLeft.getX(), pUpperLeft.getY(), pLowerLeft.getX(), pLowerLeft.getY());
			segment.addSegment(pUpperRight.getX(), pUpperRight.getY(), pLowerRight.getX(), pLowerRight.getY());
		}
	}

	/**
	 * Finds the points with the largest and the smallest y of a plotted map and their keys.
	 * 
	 * @param plot points keyed by degree
	 * @param maxPointArr receives the point with the largest y
	 * @param minPointArr receives the point with the smallest y
	 * @param _indexArr1 receives the key of the largest point
	 * @param _indexArr2 receives the key of the smallest point
	 */
	private static void findExtremePoints(HashMap<Integer, PointF2> plot, PointF2[] maxPointArr, PointF2[] minPointArr,
			int[] _indexArr1, int[] _indexArr2) {
		// Both results start from the empty point, so the first entry visited sets both the
		// maximum and the minimum.
		maxPointArr[0] = PointF2.empty();
		minPointArr[0] = PointF2.empty();
		_indexArr1[0] = 0;
		_indexArr2[0] = 0;
		MapEntryIterator emunerator = MapHelper.entries(plot);
		while (emunerator.hasNext()) {
			PointF2 point = (PointF2) emunerator.getValue();
			// A strict comparison keeps the entry first met by the iterator when several share the
			// same y, for both the maximum and the minimum.
			if (PointF2.areEqual(maxPointArr[0], PointF2.empty()) || point.getY() > maxPointArr[0].getY()) {
				maxPointArr[0] = point;
				_indexArr1[0] = (Integer) emunerator.getKey();
			}
			// The minimum is updated when none is set yet or when the point's y is smaller, and
			// any other entry moves on to the next one.
			if (!PointF2.areEqual(minPointArr[0], PointF2.empty()) && !(point.getY() < minPointArr[0].getY())) {
				continue;
			}
			minPointArr[0] = point;
			_indexArr2[0] = (Integer) emunerator.getKey();
		}
	}

}
