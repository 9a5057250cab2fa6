package com.belvovio.parser.internal.chart.render.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.util.ListHelper;
import java.util.ArrayList;

final class ChartView {
	
	/**
	 * Each layout entry is an Object[] of {Integer series index, Integer point index, PointF2
	 * centre}. Every label is centred on its point, snapped to whole pixels and then drawn.
	 */
	static void positionItems(Canvas canvas, ChartModel2 context, ArrayList layout) throws Exception {
		
		// The series group is fetched once and shared by every label measured and drawn in this
		// pass.
		SeriesGroup seriesGroup = context.assignPageIdsFromPages();
		
		for (int i = 0; i < layout.size(); i++) {
			
			Object[] array = (Object[]) layout.get(i);
			
			int seriesIndex = (Integer) array[0];
			int pointIndex = (Integer) array[1];
			PointF2 position = (PointF2) array[2];
			
			DataLabel label = seriesGroup.getSeries(seriesIndex).getPoints().get(pointIndex).getEntry();
			
			SizeF2 size = LabelLayout3.measure(
					canvas,
					context.getDrawContext(),
					seriesGroup,
					seriesIndex,
					pointIndex,
					(int) context.getPlotArea().getWidth());
			
			// Halving the measured size centres the label on the point. Example: x 100 and width
			// 30 give left 85.
			float left = position.getX() - size.getWidth() / 2;
			float top = position.getY() - size.getHeight() / 2;

			// Floor on the origin and ceil on the size keep the fractional label extent inside the
			// integer bounds.
			label.getLayout().nestedMode = new Bounds(
					MathUtil.floor((double) left),
					MathUtil.floor((double) top),
					MathUtil.ceil((double) size.getWidth()),
					MathUtil.ceil((double) size.getHeight()));
			
			// The layout has to be applied before prepare and draw, which read the resulting page
			// value.
			label.getLayout().apply();
			
			LabelLayout3.prepare(context, seriesIndex, pointIndex);
			LabelLayout3.draw(
					canvas,
					context.getDrawContext(),
					seriesGroup,
					seriesIndex,
					pointIndex,
					label.getLayout().initPage);
			
		}

	}

	/**
	 * Chooses start and end scale ratios by series type, then draws quads for types 0 to 2 and
	 * radial segments for types 3 to 5. ratios[0] carries state between calls.
	 */
	private static void layoutShape(Canvas canvas, DataPoint context, ChartModel2 model, float centerX, float centerY, float width, float height, float radius, double offset, double[] ratios) throws Exception {
		
		Series series = context.getShape().getSeries();
		
		double ratioStart = 1;
		double ratioEnd = 1;
		
		switch (series.getType()) {
		case 0:
			drawFrameQuads(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
			break;

		case 1:
			if (series.isStacked() || series.isClustered()) {
				double posSum = 0.0, negSum = 0.0;
				double[] rPos = {posSum}, rNeg = {negSum};
				
				sumPositiveNegative(series.getGroup(), context.getIndex(), rPos, rNeg);
				
				posSum = rPos[0];
				negSum = rNeg[0];
				
				// A zero offset reuses the ratio stored in ratios[0] by the previous call, so
				// callers must pass the same array across points and set it before the first
				// zero-offset point.
				if (context.getOffset() == 0) {
					ratioStart = ratios[0];
					ratioEnd = ratios[0];
				} else if (context.getOffset() > 0) {
					// Example: posSum 10, offset 4, point offset 3 gives start (10-4)/10 = 0.6 and
					// end (10-1)/10 = 0.9. A zero sum falls back to 1 so there is no division by
					// zero.
					ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
					ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
				} else {
					// Negative offsets scale against the negative sum in the same way, so the
					// ratio stays positive when the offsets share the sum's sign.
					ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
					ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
				}
			} else {
				// Unstacked, unclustered series start at 0 and keep the default end of 1.
				ratioStart = 0;
			}
			
			// The ratio is written back so that the next zero-offset point in the group can reuse
			// it.
			ratios[0] = ratioStart;
			
			drawFrameQuads(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
			break;

		case 2:
			if (series.isStacked()) {
				
				double posSum = 0.0, negSum = 0.0;
				double[] rPos = {posSum}, rNeg = {negSum};
				
				// Stacked series of this type use the extreme stack values instead of plain sums.
				findExtremeStackValues(series.getGroup(), context.getIndex(), rPos, rNeg);
				

				posSum = rPos[0];
				negSum = rNeg[0];
				
				if (context.getOffset() == 0) {
					ratioStart = ratios[0];
					ratioEnd = ratios[0];
				} else if (context.getOffset() > 0) {
					ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
					ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
				} else {
					ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
					ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
				}
				
			} else if (series.isClustered()) {
				
				double posSum = 0.0, negSum = 0.0;
				double[] rPos = {posSum}, rNeg = {negSum};
				
				sumPositiveNegative(series.getGroup(), context.getIndex(), rPos, rNeg);
				
				posSum = rPos[0];
				negSum = rNeg[0];
				
				if (context.getOffset() == 0) {
					ratioStart = ratios[0];
					ratioEnd = ratios[0];
				} else if (context.getOffset() > 0) {
					ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
					ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
				} else {
					ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
					ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
				}
				
			} else {
				// The cast to float drops double precision before the value is widened back to
				// double.
				ratioStart = (float) getSeriesScaleRatio(context);
				ratioEnd = 1;
			}
			
			ratios[0] = ratioStart;
			drawFrameQuads(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
			break;
			
		case 3:
			// This type ignores offsets and always draws at full ratio, while still resetting
			// ratios[0] to 1.
			ratioStart = 1;
			ratioEnd = 1;
			ratios[0] = ratioStart;
			fillRadialSegments(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
			break;
			
		case 4:
			
			if (series.isStacked() || series.isClustered()) {
				
				double posSum = 0.0, negSum = 0.0;
				double[] rPos = {posSum}, rNeg = {negSum};
				
				sumPositiveNegative(series.getGroup(), context.getIndex(), rPos, rNeg);
				
				posSum = rPos[0];
				negSum = rNeg[0];
				
				if (context.getOffset() == 0) {
					ratioStart = ratios[0];
					ratioEnd = ratios[0];
				} else if (context.getOffset() > 0) {
					ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
					ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
				} else {
					ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
					ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
				}
			} else {
				ratioStart = 0;
			}
			
			ratios[0] = ratioStart;
			
			fillRadialSegments(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
			break;
			
		case 5:
			
			if (series.isStacked()) {
				
				double posSum = 0.0, negSum = 0.0;
				double[] rPos = {posSum}, rNeg = {negSum};
				
				findExtremeStackValues(series.getGroup(), context.getIndex(), rPos, rNeg);
				
				posSum = rPos[0];
				negSum = rNeg[0];
				
				if (context.getOffset() == 0) {
					ratioStart = ratios[0];
					ratioEnd = ratios[0];
				} else if (context.getOffset() > 0) {
					ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
					ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
				} else {
					ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
					ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
				}
				
			} else if (series.isClustered()) {
				
				double posSum = 0.0, negSum = 0.0;
				double[] rPos = {posSum}, rNeg = {negSum};
				
				sumPositiveNegative(series.getGroup(), context.getIndex(), rPos, rNeg);
				
				posSum = rPos[0];
				negSum = rNeg[0];
				
				if (context.getOffset() == 0) {
					ratioStart = ratios[0];
					ratioEnd = ratios[0];
				} else if (context.getOffset() > 0) {
					ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
					ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
				} else {
					ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
					ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
				}
				
			} else {
				ratioStart = (float) getSeriesScaleRatio(context);
				ratioEnd = 1;
			}
			
			ratios[0] = ratioStart;
			
			fillRadialSegments(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
			break;
			
		}
	}
	
	// Returns corner "index" of the quadrilateral projected for the chart's rotation and elevation.
	static PointF2 computeCornerPoint(ChartModel2 model, float width, float height, float depth, int index) {
		
		// The y of the centre is taken from the width argument, so callers pass the vertical
		// position there.
		PointF2 center = new PointF2(
				model.getPlotArea().getLeft() + model.getPlotArea().getWidth() / 2,
				width);
		
		// The angle within a 90-degree turn is folded to 0..45, so 30 and 60 both give a skew of
		// 30 degrees.
		int side = model.getRotation() % 90;
		
		if (side >= 45) {
			side = 90 - side;
		}
		
		// This quadrant is an octant index: rotation 0..359 gives 0..7, and 360 gives 8, which is
		// handled like 0.
		int quadrant = model.getRotation() / 45;
		
		float w, d;
		
		// In octants 0, 3, 4 and 7 (and 8) the height runs across the screen, and elsewhere width
		// and depth swap roles.
		switch (quadrant) {
		case 0:
		case 3:
		case 4:
		case 7:
		case 8:
			w = height;
			d = depth;
			break;
			
		default:
			w = depth;
			d = height;
			break;
		}
		
		// dx is the sideways skew from rotation and dy is the vertical rise from elevation, both
		// scaled by d.
		float dx = d * (float) Math.sin(side * Math.PI / 180);
		float dy = d * (float) Math.sin(model.getElevation() * Math.PI / 180);
		
		PointF2[] corners = new PointF2[4];
		MathUtil.initialize(corners);
		
		switch (quadrant) {
		case 0:
		case 8:
			corners[0].setX(center.getX() - (w + dx) / 2);
			corners[1].setX(corners[0].getX() + w);
			corners[2].setX(corners[1].getX() + dx);
			corners[3].setX(corners[0].getX() + dx);

			corners[0].setY(center.getY() + dy / 2);
			corners[1].setY(corners[0].getY());
			corners[2].setY(corners[1].getY() - dy);
			corners[3].setY(corners[2].getY());
			break;

		case 1:
			corners[0].setX(center.getX() - (w + dx) / 2);
			corners[1].setX(corners[0].getX() + dx);
			corners[2].setX(corners[1].getX() + w);
			corners[3].setX(corners[0].getX() + w);

			corners[0].setY(center.getY() - dy / 2);
			corners[1].setY(corners[0].getY() + dy);
			corners[2].setY(corners[1].getY());
			corners[3].setY(corners[0].getY());
			break;
			
		case 2:
			corners[1].setX(center.getX() - (w + dx) / 2);
			corners[0].setX(corners[1].getX() + dx);
			corners[2].setX(corners[1].getX() + w);
			corners[3].setX(corners[0].getX() + w);

			corners[0].setY(center.getY() - dy / 2);
			corners[1].setY(corners[0].getY() + dy);
			corners[2].setY(corners[1].getY());
			corners[3].setY(corners[0].getY());
			break;

		case 3:
			corners[1].setX(center.getX() - (w + dx) / 2);
			corners[0].setX(corners[1].getX() + w);
			corners[2].setX(corners[1].getX() + dx);
			corners[3].setX(corners[2].getX() + w);

			corners[0].setY(center.getY() - dy / 2);
			corners[1].setY(corners[0].getY());
			corners[2].setY(corners[1].getY() + dy);
			corners[3].setY(corners[2].getY());
			break;

		case 4:
			corners[0].setX(center.getX() + (w + dx) / 2);
			corners[1].setX(corners[0].getX() - w);
			corners[2].setX(corners[1].getX() - dx);
			corners[3].setX(corners[2].getX() + w);
			
			corners[0].setY(center.getY() - dy / 2);
			corners[1].setY(corners[0].getY());
			corners[2].setY(corners[1].getY() + dy);
			corners[3].setY(corners[2].getY());
			
			break;
			
		case 5:
			corners[0].setX(center.getX() + (w + dx) / 2);
			corners[1].setX(corners[0].getX() - dx);
			corners[2].setX(corners[1].getX() - w);
			corners[3].setX(corners[0].getX() - w);

			corners[0].setY(center.getY() + dy / 2);
			corners[1].setY(corners[0].getY() - dy);
			corners[2].setY(corners[1].getY());
			corners[3].setY(corners[0].getY());
			break;
			
		case 6:
			corners[1].setX(center.getX() + (w + dx) / 2);
			corners[0].setX(corners[1].getX() - dx);
			corners[2].setX(corners[1].getX() - w);
			corners[3].setX(corners[0].getX() - w);

			corners[0].setY(center.getY() + dy / 2);
			corners[1].setY(corners[0].getY() - dy);
			corners[2].setY(corners[1].getY());
			corners[3].setY(corners[0].getY());
			break;
			
		case 7:
			corners[1].setX(center.getX() + (w + dx) / 2);
			corners[0].setX(corners[1].getX() - w);
			corners[2].setX(corners[1].getX() - dx);
			corners[3].setX(corners[2].getX() - w);

			corners[0].setY(center.getY() + dy / 2);
			corners[1].setY(corners[0].getY());
			corners[2].setY(corners[1].getY() - dy);
			corners[3].setY(corners[2].getY());
			break;
		}
		
		// index must be 0..3. Corner order changes with the octant, so the same index can name a
		// different screen corner.
		return corners[index];
	}
	
	static PointF2[] computeRowPoints(Canvas canvas, ChartModel2 model, float x, float z, float w, float h, int col, int n) {
		
		// The gap width is a percentage of h. Example: h 20 and gap 150 give dx 30.
		float dx = h * model.getGapWidth() / 100;
		
		PointF2[] result = new PointF2[2];
		MathUtil.initialize(result);
		
		float rowCtrY = model.getPlotArea().getCenterY();
		
		Axis vertical = model.getAxis();
		
		float rowHeight = model.getPlotArea().getHeight() / n;
		float half = n / 2.0f;
		
		// A reversed axis mirrors the column, so with n 4, col 1 becomes 4.
		if (vertical.isReversed()) col = (n + 1) - col;
		
		// The reversed check makes every column of a reversed axis take the else branch, whatever
		// its position.
		if (col <= half && !vertical.isReversed()) {
			
			float r1 = ((half - col) * rowHeight + dx / 2 + h) * 2;
			
			// Rows above the plot centre use the near corners (0 or 3) and rows below use the far
			// ones (1 or 2). r2 is twice the distance from the centre.
			if (w <= rowCtrY) {
				float r2 = 2 * (rowCtrY - w);
				
				result[0] = computeCornerPoint(model, x + z, r2, r1, 0);
				result[1] = computeCornerPoint(model, x + z, r2, r1 - h * 2, 0);
			} else {
				float r2 = 2 * (w - rowCtrY);
				
				result[0] = computeCornerPoint(model, x + z, r2, r1, 1);
				result[1] = computeCornerPoint(model, x + z, r2, r1 - h * 2, 1);
			}
			
		} else {
			
			float r1 = ((col - half) * rowHeight - dx / 2 - h) * 2;
			
			if (w <= rowCtrY) {
				float r2 = 2 * (rowCtrY - w);
				
				result[0] = computeCornerPoint(model, x + z, r2, r1, 3);
				result[1] = computeCornerPoint(model, x + z, r2, r1 + h * 2, 3);
			} else {
				float r2 = 2 * (w - rowCtrY);
				
				result[0] = computeCornerPoint(model, x + z, r2, r1, 2);
				result[1] = computeCornerPoint(model, x + z, r2, r1 + h * 2, 2);
			}
		}
		
		return result;
	}
	
	/**
	 * Types 2 and 5 have no case here, so nothing is laid out for them.
	 */
	private static void layoutByType(Canvas canvas, DataPoint context, ChartModel2 model, float centerX, float centerY, float width, float height, float depth, int col, int n) throws Exception {
		
		switch (context.getShape().getSeries().getType()) {
		case 0:
			layoutRows(canvas, context, model, centerX, centerY, width, height, depth, col, n, 1.0f);
			break;

		case 1:
			layoutRows(canvas, context, model, centerX, centerY, width, height, depth, col, n, 0.0f);
			break;
		
		case 3:
			buildRingPoints(canvas, context, model, centerX, centerY, width, height, depth, col, n, 1.0f);
			break;
			
		case 4:
			buildRingPoints(canvas, context, model, centerX, centerY, width, height, depth, col, n, 0.0f);
			break;
			
		}
		
	}
	
	/**
	 * Builds eight cube corners. Indices 0 to 3 go to children and 4 to 7 go to pending. gapOffset
	 * 1 gives full depth and 0 collapses the back by half of h.
	 */
	private static void layoutRows(Canvas canvas, DataPoint context, ChartModel2 model, float x, float z, float w, float h, float depth, int col, int n, float gapOffset) throws Exception {
		
		float dx = depth * model.getGapWidth() / 100;
		
		PointF2[] result = new PointF2[8];
		MathUtil.initialize(result);
		
		float rowCtrY = model.getPlotArea().getCenterY();
		
		Axis vertical = model.getAxis();
		
		float h1 = w;
		// With gapOffset 0 the back face sits half of h below the front, and with 1 it is level
		// with it.
		float d1 = h1 + h * (1 - gapOffset) / 2;
		float rowHeight = model.getPlotArea().getHeight() / n;
		float half = n / 2.0f;
		
		if (vertical.isReversed()) {
			col = (n + 1) - col;
		}
		
		boolean left = false;
		
		if (col <= half && !vertical.isReversed()) {
			left = true;
		}
		
		// r1 is recomputed after each step because the depth adjustments below change it within an
		// iteration.
		float r1 = ((col - half) * rowHeight - dx / 2 - depth) * 2;
		
		int index1 = 0;
		int index2 = 1;
		
		if (left) {
			r1 = -r1;
			index1 = 0;
			index2 = 1;
		} else {
			index1 = 3;
			index2 = 2;
		}
		
		// j is 3 on the first pass and 1 on the second, which fills slots {0,3,1,2} for the front
		// corners and {4,7,5,6} for the back corners in quad order.
		int j = 3;
		
		// Resets shared PointF2 state before the corner computations below.
		PointF2.reset();
		
		for (int i = 0; i < 2; i++) {
			
			if (h1 <= rowCtrY) {
				float r2 = 2 * (rowCtrY - h1);
				
				result[i] = computeCornerPoint(model, x, r2, r1, index1);
				result[i + j] = computeCornerPoint(model, x, r2, left ? r1 - depth * 2 : r1 + depth * 2, index1);
			} else {
				float r2 = 2 * (h1 - rowCtrY);
				
				result[i] = computeCornerPoint(model, x, r2, r1, index2);
				result[i + j] = computeCornerPoint(model, x, r2, left ? r1 - depth * 2 : r1 + depth * 2, index2);
			}
			
			r1 = ((col - half) * rowHeight - dx / 2 - depth) * 2;
			
			if (left) {
				r1 = -r1;
			}
			
			if (d1 <= rowCtrY) {
				float r2 = 2 * (rowCtrY - d1);
				
				PointF2 p = computeCornerPoint(model, x, r2, applyDepthOffset(r1, left, depth, gapOffset), index1);
				
				result[i + 4].setX(p.getX());
				result[i + 4].setY(p.getY() + z);
				
				// The depth shift is applied only at full gapOffset. Otherwise both back points
				// share one depth.
				if (gapOffset == 1) {
					if (left) {
						r1 -= depth * 2;
					} else {
						r1 += depth * 2;
					}
				}
				
				p = computeCornerPoint(model, x, r2, applyDepthOffset(r1, left, depth, gapOffset), index1);
				
				result[i + j + 4].setX(p.getX());
				result[i + j + 4].setY(p.getY() + z);
				
			} else {
				float r2 = 2 * (d1 - rowCtrY);
				
				PointF2 p = computeCornerPoint(model, x, r2, applyDepthOffset(r1, left, depth, gapOffset), index2);
				
				result[i + 4].setX(p.getX());
				result[i + 4].setY(p.getY() + z);
				
				if (gapOffset == 1) {
					if (left) {
						r1 -= depth * 2;
					} else {
						r1 += depth * 2;
					}
				}
				
				p = computeCornerPoint(model, x, r2, applyDepthOffset(r1, left, depth, gapOffset), index2);
				
				result[i + j + 4].setX(p.getX());
				result[i + j + 4].setY(p.getY() + z);
			}
			
			j = 1;
			// The second pass moves down by h, and the back face moves by h only when gapOffset is
			// 1.
			h1 += h;
			d1 += h * gapOffset;
			r1 = ((col - half) * rowHeight - dx / 2 - depth) * 2;
			
			if (left) {
				r1 = -r1;
			}
		}
		
		// Copies are stored so that later changes to result do not change the stored lists.
		ListHelper.add(context.children, new PointF2(result[0].getX(), result[0].getY()));
		ListHelper.add(context.children, new PointF2(result[1].getX(), result[1].getY()));
		ListHelper.add(context.children, new PointF2(result[2].getX(), result[2].getY()));
		ListHelper.add(context.children, new PointF2(result[3].getX(), result[3].getY()));
		ListHelper.add(context.pending, new PointF2(result[4].getX(), result[4].getY()));
		ListHelper.add(context.pending, new PointF2(result[5].getX(), result[5].getY()));
		ListHelper.add(context.pending, new PointF2(result[6].getX(), result[6].getY()));
		ListHelper.add(context.pending, new PointF2(result[7].getX(), result[7].getY()));
		
		drawCube(canvas, model, context, result, z);
	}

}
