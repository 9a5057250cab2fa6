package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.LongBuffer;
import com.belvovio.parser.internal.chart.render.internal.LongList;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.SparseLongList;

/**
 * The surface renderer.
 */
final class SurfaceRenderer extends ChartRendererBase
{
	/**
	 * The world maximum value.
	 */
	private float _maxValue = Float.NaN;

	/**
	 * The world minimum value.
	 */
	private float _minValue = Float.NaN;

	/**
	 * Primitive groups by band index.
	 */
	private SparseLongList<BandGroup> _bandGroups = new SparseLongList<>();

	/**
	 * The chart.
	 */
	private ChartModel _chart;

	/**
	 * Initializes a new instance of the {@link SurfaceRenderer} class.
	 */
	public SurfaceRenderer(ChartContext2 context)
	{
		super(context);
		{
			// The context must be a ChartModel or this cast throws ClassCastException.
			_chart = (ChartModel)context;
		}
	}

	/**
	 * Draws the labels for the specified axis.
	 * 
	 * @param info
	 *            The info.
	 * @param context
	 *            The context.
	 */
	@Override
	protected final void drawLabels(PointInfo info, RenderContext context) throws Exception
	{
		ChartAxis axis;
		// Without defined axis values a temporary axis is laid out over the context height and
		// filled from every series.
		if (!_chart.getAxis().getValues().isDefined()) {
			axis = _chart.getAxis().createAxis();
			axis.setRange(_chart.getContainer().computeBounds(_chart, new RectF(0L, context.getHeight()), context, true));
			axis.layout(context);

			axis.setVisible(true);
			axis.setTypeThirteen(_chart.isTypeThirteen());
			for (ChartSeries series : _chart.getSeries()) {
				axis.getValues().addSeries(series.getValues(), series.getOffset(), series.getPointCount());
			}
		}
		else {
			axis = _chart.getAxis();
		}

    	// The order reverses when exactly one of position 1 or 4 and orientation 0 applies.
    	boolean smallAxis = (info.getPosition() == 1) || (info.getPosition() == 4);
    	
		boolean reverseOrder = (smallAxis ^ (axis.getScaling().getOrientation() == 0));
		if (reverseOrder) {
			// Fewer than two ticks produce no labels.
			for (int i = 0; i < axis.getValues().getTicks().length - 1; i++) {
				AxisTick min = axis.getValues().getTicks()[i];
				AxisTick max = axis.getValues().getTicks()[i + 1];

				String text = MessageFormatter.format("{0}-{1}", (float)min.getValue(), (float)max.getValue());

				// Both branches give each of the ticks.length - 1 labels a distinct index, e.g. 4
				// ticks, reversed, not small: pairs 0-1, 1-2, 2-3 get 2, 1, 0.
				int index = smallAxis ? i : (axis.getValues().getTicks().length - (i + 2));
				addLabel(info, context, index, text);
			}
		}
		else {
			for (int i = axis.getValues().getTicks().length - 1; i > 0; i--) {
				AxisTick min = axis.getValues().getTicks()[i - 1];
				AxisTick max = axis.getValues().getTicks()[i];

				String text = MessageFormatter.format("{0}-{1}", (float)min.getValue(), (float)max.getValue());
				int index = smallAxis ? (axis.getValues().getTicks().length - (i + 1)) : (i - 1);
				addLabel(info, context, index, text);
			}
		}
    }

    private void addLabel(PointInfo info, RenderContext context, int index, String text) throws Exception {
    	ChartLines line = _chart.getLines().getLine(index);
		info.addEntry(GeometryUtils.createLabelEntry(line, index, info.getEntryWidth(), _chart.isStacked(), context), text);
    }
	
	/**
	 * Draws the labels for the specified axis.
	 * 
	 * @param info
	 *            The info.
	 * @param context
	 *            The context.
	 */
	@Override
	protected final void renderLabels(PointInfo info, RenderContext context) throws Exception
	{
		drawLabels(info, context);
	}

    /**
	 * Draws the surface of the chart.
	 * 
	 * @param plane
	 *            The plane.
	 * @param context
	 *            The context.
	 */
	@Override
	protected final void renderSurface(Plane plane, RenderContext context) throws Exception
	{
		// build vertexes
		Vertex[][] layers = buildVertices(plane);

		// A quad needs two adjacent series and two adjacent points, so fewer than two of either
		// draws nothing.
		for (int s = 0; s < _chart.getSeries().getCount() - 1; s++) {
			for (int i = 0; i < _chart.getMaxPointCount() - 1; i++) {
				if (layers[s][i] == null || layers[s + 1][i] == null || layers[s + 1][i + 1] == null || layers[s][i + 1] == null) {
					continue;
				}
				renderQuad(s, plane, new Vertex[] {layers[s][i], layers[s + 1][i], layers[s + 1][i + 1], layers[s][i + 1]}, context);
			}
		}

		// insert objects
		DrawingGroup group = context.getGroup(7);
		for (int i = 0; i < _bandGroups.getCount(); i++) {
			// With direction 0 band groups are added in reverse index order.
			int index = plane.getDirection() == 0 ? (_bandGroups.getCount() - (i + 1)) : i;
			BandGroup elements = _bandGroups.getValueAt(index);
			if (elements.getPrimitives().getCount() > 0) {
				group.addGroup(elements.getPrimitives());
			}
		}
	}

	private Vertex[][] buildVertices(Plane plane) throws Exception {
		Matrix2 transform = new Matrix2();
		boolean reverseCategories = _chart.getCategoryAxis().getReverseOrder();
		if (reverseCategories) {
			int categories = _chart.getSeries().getCount() - 1;
			// With reversed categories the first series starts count - 1 cells out and each next
			// one steps back a cell, e.g. 3 series sit at offsets 2, 1, 0.
			transform.translate(plane.getCellWidth() * categories, -plane.getCellHeight() * categories, 0);
		}
		// Rows are sized to the longest series; a shorter series leaves null entries at the end of
		// its row.
		Vertex[][] layers = new Vertex[_chart.getSeries().getCount()][_chart.getMaxPointCount()];
		for (int s = 0; s < _chart.getSeries().getCount(); s++) {
			ChartSeries series = _chart.getSeries().get(s);
			long[] points = plane.getSeriesPoints(series);
			transform.transform(points);
			for (int i = 0; i < points.length; i++) {
				AxisTick value = series.getValues().getValueAt(i);
				// Null, NaN or axis-invalid values fall back to the axis default.
				float yValue = (float)((!AxisTick.isNullOrNaN(value) && !ChartHelper.isAxisValueInvalid(_chart.getAxis(), value.getValue())) ? value.getValue() : _chart.getAxis().getValues().getDefaultValue());
				layers[s][i] = new Vertex(points[i], yValue);
			}

			int inc = reverseCategories ? -1 : 1;
			// The translation accumulates, so each series is one cell further than the previous.
			transform.translate(inc * plane.getCellWidth(), -inc * plane.getCellHeight(), 0);
		}
		return layers;
	}

	/**
	 * Renders the quad.
	 * 
	 * @param index
	 *            The index.
	 * @param plane
	 *            The plane.
	 * @param quad
	 *            The vertices.
	 * @param context
	 *            The context.
	 */
	private void renderQuad(int index, Plane plane, Vertex[] quad, RenderContext context) throws Exception
	{
		// choose one of the 2 diagonals
		boolean diagonal1 = useFirstDiagonal(quad, plane);

		boolean reverseBands = plane.getDirection() == 0;

		Vertex[] plane1;
		Vertex[] plane2;

		if (diagonal1) {
			plane1 = new Vertex[] {quad[0], quad[1], quad[2]};
			plane2 = new Vertex[] {quad[0], quad[3], quad[2]};
		}
		else {
			plane1 = new Vertex[] {quad[1], quad[2], quad[3]};
			plane2 = new Vertex[] {quad[1], quad[0], quad[3]};
		}

		float[] areas = computeGradientAngles(quad, diagonal1);

		// loop for each band
		for (int i = 0; i < plane.getBands().length - 1; i++) {
			AxisTick start = plane.getBands()[i];
			float min = (float)start.getValue();
			AxisTick end = plane.getBands()[i + 1];
			float max = (float)end.getValue();					

			// With direction 0 the formatting index counts bands from the top down.
			int ind = (reverseBands)? (plane.getBands().length - (i + 2)) : i;

			// create polygons
			Canvas[] primitives = new Canvas[2];

			if (_chart.isStacked()) {
				LongBuffer contour1 = clipQuad(plane1, min, max);
				LongBuffer contour2 = clipQuad(plane2, min, max);
				joinContours(contour1, contour2);

				if (contour1.getCount() > 0) {
					primitives[0] = createPrimitive(contour1, ind, areas[0], _chart.getLines().getLine(ind), context);
				}

				if (contour2.getCount() > 0) {
					primitives[1] = createPrimitive(contour2, ind, areas[0], _chart.getLines().getLine(ind), context);
				}
				// Stacked primitives are grouped under bands.length - i rather than i, and both
				// contours take areas[0].
				int xi = plane.getBands().length - i;
				addPrimitives(diagonal1, xi, index, primitives);
			}
			else {
				// Either polygon may be null when its triangle misses the band; addPrimitive skips
				// nulls.
				primitives[0] = buildPolygon(plane1, min, max, ind, areas[0], context);
				primitives[1] = buildPolygon(plane2, min, max, ind, areas[1], context);
				addPrimitives(diagonal1, i, index, primitives);
			}
		}
	}

	/**
	 * Joins two contours sharing exactly two points into the first one and clears the second.
	 * 
	 * @param contour1
	 *            The first contour.
	 * @param contour2
	 *            The second contour.
	 */
	private static void joinContours(LongBuffer contour1, LongBuffer contour2)
	{
		if (contour1.getCount() != 0 && contour2.getCount() != 0) {
			// pairs of indices of the shared points
			LongList shared = new LongList();
			for (int i = 0; i < contour1.getCount(); i++) {
				for (int j = 0; j < contour2.getCount(); j++) {
					if (NodeUtils.samePoint(contour1.get(i), contour2.get(j))) {
						shared.add(NodeUtils.makeLong(i, j));
					}
				}
			}
			// Contours are merged only when exactly two points coincide. With none, one, or more
			// than two, both are left as they were and each is drawn separately.
			if (shared.getCount() != 2) {
				return;
			}
			LongBuffer joined = new LongBuffer();
			appendContour(contour1, joined, (int)shared.get(0), (int)shared.get(1));
			// Reads the contour2 indices from the high 32 bits of the packed pairs, while the line
			// above reads contour1 indices from the low 32 bits. Contour2 is walked from the
			// second shared point toward the first.
			appendContour(contour2, joined, (int)(shared.get(1) >> 32), (int)(shared.get(0) >> 32));
			// After a join contour2 is empty, so the caller emits one primitive for the pair.
			contour1.clear();
			contour2.clear();
			contour1.addAll(joined);
			return;
		}
	}

	/**
	 * Appends the points of the contour to the target, walking from the start index away from the end index.
	 * 
	 * @param source
	 *            The source contour.
	 * @param target
	 *            The target contour.
	 * @param start
	 *            The start index.
	 * @param end
	 *            The end index.
	 */
	private static void appendContour(LongBuffer source, LongBuffer target, int start, int end)
	{
		// The end-to-end cases need no wrapping: forward when start is the first point, backward
		// when it is the last.
		if (start == 0 && end == source.getCount() - 1) {
			target.addAll(source);
			return;
		}
		if (end == 0 && start == source.getCount() - 1) {
			for (int i = source.getCount() - 1; i >= 0; i--) {
				target.add(source.get(i));
			}
			return;
		}
		// Appends every point once, starting at start and stepping away from end with wrap-around.
		// For count 5, start 1, end 2 the order is 1, 0, 4, 3, 2.
		if (start < end) {
			int index = start;
			for (int i = 0; i < source.getCount(); i++) {
				target.add(source.get(wrapIndex(index, source.getCount())));
				index--;
			}
			return;
		}
		int index = start;
		for (int i = 0; i < source.getCount(); i++) {
			target.add(source.get(wrapIndex(index, source.getCount())));
			index++;
		}
	}

	private static int wrapIndex(int index, int count)
	{
		if (index < 0) {
			// Maps negatives into range, e.g. -1 with count 5 becomes 4. A multiple such as -5
			// becomes 5, which the next check folds to 0, so that check is not an else branch.
			index = index % count + count;
		}
		if (index >= count) {
			return index % count;
		}
		return index;
	}

	/**
	 * Determines whether will use the first diagonal.
	 * 
	 * @param quad
	 *            The quad.
	 * @param plane
	 *            The plane.
	 * @return {@code true} if use first diagonal should be used; otherwise {@code false}.
	 */
	private static boolean useFirstDiagonal(Vertex[] quad, Plane plane) throws Exception
	{
		// get min max values
		int minIndex = 0;
		float min = quad[0].value;

		int maxIndex = 0;
		float max = quad[0].value;

		// Strict comparisons keep the lowest index on ties, so a flat quad reports corner 0 for
		// both extremes.
		for (int i = 0; i < quad.length; i++) {
			if (min > quad[i].value) {
				min = quad[i].value;
				minIndex = i;
			}

			if (max < quad[i].value) {
				max = quad[i].value;
				maxIndex = i;
			}
		}

		// choose diagonal
		boolean diagonal1 = false;
		// Corners are ordered [s][i], [s+1][i], [s+1][i+1], [s][i+1], so 0 and 2 form the first
		// diagonal and 1 and 3 the second. For direction 0 the first is chosen when the minimum is
		// on it or it stays inside one band, but never when the second stays inside one band.
		if (plane.getDirection() == 0) {
			boolean minCast = minIndex == 0 || minIndex == 2;
			boolean firstDiagonalCast = anyCrossesBand(quad[0].value, quad[2].value, plane);
			boolean secondDiagonalCast = anyCrossesBand(quad[1].value, quad[3].value, plane);

			diagonal1 = (minCast || firstDiagonalCast) && !secondDiagonalCast;
		}
		else {
			// Otherwise the diagonal through the maximum corner is used.
			diagonal1 = maxIndex == 0 || maxIndex == 2;
		}
		return diagonal1;
	}

	/**
	 * Computes angles of the vertices for the gradient fill.
	 * 
	 * @param quad
	 *            The quad.
	 * @param diagonal1
	 *            if set to {@code true} the first diagonal should be used.
	 * @return The gradient angles.
	 */
	private float[] computeGradientAngles(Vertex[] quad, boolean diagonal1)
	{
		float delta = 1 / (float)_chart.getMaxPointCount();

		// Vertical gradients are normalised by the value range across all series.
		float range = getMaxValue() - getMinValue();
		float gradientY1 = range == 0 ? 0 : (quad[0].value - quad[3].value) / range;
		float gradientY2 = range == 0 ? 0 : (quad[1].value - quad[2].value) / range;

		float mid = diagonal1 ? ((quad[0].value + quad[2].value) / 2) : ((quad[1].value + quad[3].value) / 2);

		float gradientX1 = diagonal1 ? (quad[1].value - mid) : (quad[0].value - mid);
		float gradientX2 = diagonal1 ? (mid - quad[3].value) : (mid - quad[2].value);

		int side1 = gradientX1 > 0 ? 1 : -1;
		int side2 = gradientX2 > 0 ? 1 : -1;

		float realGradientX1 = (float)Math.sin(Math.atan2(delta, gradientY1)) * side1;
		float realGradientX2 = (float)Math.sin(Math.atan2(delta, gradientY2)) * side2;

		// delta is positive, so atan2 lies in (0, pi) and its sine in [0, 1], keeping each value
		// between 20 and 100. A zero vertical gradient gives 100 or 20 by side. Index 0 comes from
		// the second edge and index 1 from the first.
		return new float[] { 60.0F + 40.0F * realGradientX2, 60.0F + 40.0F * realGradientX1 };
	}

	/**
	 * Builds polygon for the band.
	 * 
	 * @param quad
	 *            The quad.
	 * @param min
	 *            The minimum.
	 * @param max
	 *            The maximum.
	 * @param index
	 *            The index.
	 * @param area
	 *            The area.
	 * @param context
	 *            The context.
	 * @return The polygon.
	 */
	private Canvas buildPolygon(Vertex[] quad, float min, float max, int index, float area, RenderContext context) throws Exception
	{
		LongBuffer points = clipQuad(quad, min, max);
		if (points.getCount() == 0) {
			return null;
		}
		return createPrimitive(points, index, area, _chart.getLines().getLine(index), context);
	}

	/**
	 * Clips the quad for the specified bounds.
	 * 
	 * @param quad
	 *            The quad.
	 * @param bound1
	 *            The bound1.
	 * @param bound2
	 *            The bound2.
	 * @return The clipped polygon.
	 */
	private static LongBuffer clipQuad(Vertex[] quad, float bound1, float bound2)
	{
		LongBuffer points = new LongBuffer();
		float min = quad[0].value;
		float max = quad[0].value;
		for (Vertex v : quad) {
			min = Math.min(min, v.value);
			max = Math.max(max, v.value);
		}

		// quad is out of bounds
		if (FloatUtil.greaterThan(min, bound2) || FloatUtil.lessThan(max, bound1)) {
			return points;
		}

		for (int i = 0; i < quad.length; i++) {
			Vertex from = quad[i];
			Vertex to = i + 1 < quad.length ? quad[i + 1] : quad[0];

			// check if the edge is entire between bounds
			if (spansBand(from.value, to.value, bound1, bound2)) {
				long p1 = FixedPoint.pack(from.x, from.y);
				long p2 = FixedPoint.pack(to.x, to.y);
				addPoint(points, p1);
				addPoint(points, p2);
			}
			// check if edge is partially between bounds
			else {
				// start
				if (!FloatUtil.lessThan(from.value, bound1) && !FloatUtil.greaterThan(from.value, bound2)) {
					long p1 = FixedPoint.pack(from.x, from.y);
					addPoint(points, p1);
				}

				// first intersection point
				// second intersection point
				if (from.value < to.value) {
					addCrossing(bound1, from, to, points);
					addCrossing(bound2, from, to, points);
				}
				else {
					addCrossing(bound2, from, to, points);
					addCrossing(bound1, from, to, points);
				}

				// end point
				if (!FloatUtil.lessThan(to.value, bound1) && !FloatUtil.greaterThan(to.value, bound2)) {
					long p2 = FixedPoint.pack(to.x, to.y);
					addPoint(points, p2);
				}
			}
		}

		// The walk ends at the corner it started from, so a closing point equal to the first is
		// removed.
		if (points.getCount() > 1) {
			long p1 = points.get(0);
			long p2 = points.get(points.getCount() - 1);
			if (NodeUtils.samePoint(p1, p2)) {
				points.removeAt(points.getCount() - 1);
			}
		}

		return points;
	}

	private static void addCrossing(float bound, Vertex p1, Vertex p2, LongBuffer points) {
		// Adds a point only when the bound lies strictly between the end values, which also keeps
		// bandFraction off a flat edge.
		if (!isBetween(bound, p1.value, p2.value)) {
			return;
		}

		float delta = bandFraction(p1.value, p2.value, bound);
	    long pt = FixedPoint.pack(p1.x + (p2.x - p1.x) * delta, p1.y + (p2.y - p1.y) * delta);
		addPoint(points, pt);
	}

	/**
	 * Adds the point to collection. Adds the point if not exists.
	 * 
	 * @param points
	 *            The points.
	 * @param pt
	 *            The point.
	 */
	private static void addPoint(LongBuffer points, long pt)
	{
		// Only consecutive duplicates are suppressed; a point may still recur elsewhere in the
		// contour.
		if (points.getCount() == 0 || !NodeUtils.samePoint(pt, points.get(points.getCount() - 1))) {
			points.add(pt);
		}
	}

	/**
	 * Creates the primitive.
	 * 
	 * @param points
	 *            The points.
	 * @param index
	 *            The index.
	 * @param area
	 *            The area.
	 * @param lines
	 *            The lines.
	 * @param context
	 *            The context.
	 * @return The primitive.
	 * @throws Exception 
	 */
	private Canvas createPrimitive(LongBuffer points, int index, float area, ChartLines lines, RenderContext context) throws Exception
	{
		Canvas primitive = Canvas.fromBuffer(points, false, true);
		ChartHelper.applyFormatting(primitive, lines, null, context.getStyles().getDefault(), index);

		if (_chart.isStacked()) {
			ChartHelper.normalizeDataLabel(primitive);
			primitive.setFill(null);
		}
		else {
			// Only non-stacked primitives get a fill, scaled by the gradient value.
			primitive.setFill(ShapeBuilder.scaleShape(primitive.getShape(), area));
			ChartHelper.normalizeDataLabel(primitive);
		}
		primitive.getLineStyle().setLayer(1);
		return primitive;
	}

	/**
	 * Adds the primitives to the collection of primitive members.
	 * 
	 * @param useAltDiagonal
	 *            {@code true} if the first diagonal is used.
	 * @param bandIndex
	 *            Index of the band.
	 * @param seriesIndex
	 *            Index of the series.
	 * @param primitives
	 *            The primitives.
	 */
	private void addPrimitives(boolean useAltDiagonal, int bandIndex, int seriesIndex, Canvas[] primitives)
	{
		BandGroup group = getOrCreateGroup(bandIndex);
		// A new series index restarts insertion at position 0, so a later series' primitives
		// precede earlier ones while each series keeps its call order.
		group.setGroupIndex(seriesIndex);

		for (int i = 0; i < 2; i++) {
			// The first diagonal keeps the array order; the other swaps the two primitives.
			int index = useAltDiagonal ? i : 1 - i;
			group.addPrimitive(primitives[index]);
		}
	}

	/**
	 * Tests band crossing at point of interval.
	 * 
	 * @param p1
	 *            The p1.
	 * @param p2
	 *            The p2.
	 * @param plane
	 *            The plane.
	 * @return {@code true} if any point between the interval crossing a band; otherwise, {@code false}.
	 */
	private static boolean anyCrossesBand(float p1, float p2, Plane plane) throws Exception
	{
		// True when both values lie strictly within any one band.
		boolean result = false;
		for (int i = 0; i < plane.getBands().length - 1; i++) {
			AxisTick min = plane.getBands()[i];
			AxisTick max = plane.getBands()[i + 1];
			result |= spansBand(p1, p2, (float)min.getValue(), (float)max.getValue());
		}
		return result;
	}

	private static boolean spansBand(float p1, float p2, float min, float max) {
		return (isBetween(p1, min, max) && isBetween(p2, min, max));
	}

	/**
	 * Strict on both sides and independent of argument order, so a value equal to either bound, as
	 * FloatUtil compares it, is not between.
	 */
	private static boolean isBetween(float value, float p1, float p2) {
		return (FloatUtil.greaterThan(value, p1) && FloatUtil.lessThan(value, p2)) || (FloatUtil.greaterThan(value, p2) && FloatUtil.lessThan(value, p1));
	}

	/**
	 * Treats the edge as the segment from (0, v1) to (1, v2), so the result is the fraction along
	 * the edge where the value reaches bandValue. For example, v1 10, v2 30 and bandValue 15 give
	 * 0.25.
	 */
	private static float bandFraction(float v1, float v2, float bandValue) {
		long p1 = FixedPoint.pack(0, v1);
		long p2 = FixedPoint.pack(1, v2);
		return interpolateValue(p1, p2, bandValue);
	}
	
	/**
	 * Interpolates the specified value.
	 * 
	 * @param p1
	 *            The p1.
	 * @param p2
	 *            The p2.
	 * @param value
	 *            The value.
	 * @return The interpolated value.
	 */
	private static float interpolateValue(long p1, long p2, float value)
	{
		// The x coordinate is read back from the low 32 bits as float bits, as in the Vertex
		// constructor.
		float w = Float.intBitsToFloat((int)p2) - Float.intBitsToFloat((int)p1);
		float h = FixedPoint.getY(p2) - FixedPoint.getY(p1);
		// A vertical segment returns its x; a horizontal one has no single crossing and yields
		// NaN.
		if (FloatUtil.isZero(w)) {
			return Float.intBitsToFloat((int)p1);
		}
		
		if (FloatUtil.isZero(h)) {
			return Float.NaN;
		}

		float intensity = (value - FixedPoint.getY(p1)) / (h / (float)w);
		return intensity + Float.intBitsToFloat((int)p1);
	}

	/**
	 * Gets the group with the specified index.
	 * 
	 * @param bandIndex
	 *            Index of the group.
	 * @return The group.
	 */
	private BandGroup getOrCreateGroup(int bandIndex)
	{
		// Groups are created on first use, so bands never hit have no entry.
		if (_bandGroups.get(bandIndex) == null) {
			_bandGroups.set(bandIndex, new BandGroup());
		}

		return _bandGroups.get(bandIndex);
	}

	/**
	 * Computes extremes for the world.
	 */
	private void computeExtremes()
	{
		for (ChartSeries series : _chart.getSeries()) {
			for (int i = 0; i < series.getPointCount(); i++) {
				AxisTick value = series.getValues().getValueAt(i);
				if (!AxisTick.isNullOrNaN(value)) {					
					// NaN means not yet computed; if no series has a value both stay NaN and are
					// recomputed on every call.
					_maxValue = Float.isNaN(_maxValue) ? (float)value.getValue() : Math.max(_maxValue, (float)value.getValue());
					_minValue = Float.isNaN(_minValue) ? (float)value.getValue() : Math.min(_minValue, (float)value.getValue());
				}
			}
		}
	}

	/**
	 * Gets the world maximum value.
	 * 
	 * @return The maximum value.
	 */
	private float getMaxValue()
	{
		if (Float.isNaN(_maxValue)) {
			computeExtremes();
		}
		return _maxValue;
	}

	/**
	 * Gets the world minimum value.
	 * 
	 * @return The minimum value.
	 */
	private float getMinValue()
	{
		if (Float.isNaN(_minValue)) {
			computeExtremes();
		}
		return _minValue;
	}

	/**
	 * A surface vertex: its position and its value.
	 */
	final class Vertex
	{
		/**
		 * The x-coordinate.
		 */
		public float x;

		/**
		 * The y-coordinate.
		 */
		public float y;

		/**
		 * The y-value.
		 */
		public float value;

		public Vertex(long point, float yValue)
		{
			// The low 32 bits of point hold x as float bits.
			x = Float.intBitsToFloat((int)point);
			y = FixedPoint.getY(point);
			value = yValue;
		}
	}

	/**
	 * Interior class for shape grouping.
	 */
	static final class BandGroup
	{
		/**
		 * Index of the group.
		 */
		private int groupIndex;

		/**
		 * Current shape index.
		 */
		private int pointIndex;

		/**
		 * The primitives.
		 */
		private DrawingGroup primitives = new DrawingGroup();

		private BandGroup()
		{
		}

		/**
		 * Sets the index of the group.
		 * 
		 * @param index
		 *            The index.
		 */
		public final void setGroupIndex(int index)
		{
			// Repeating the current index keeps the insertion position, so consecutive quads of
			// one series append in order.
			if (index == groupIndex) {
				return;
			}

			groupIndex = index;
			pointIndex = 0;
		}

		/**
		 * Adds the primitive to this group.
		 * 
		 * @param primitive
		 *            The primitive.
		 */
		public final void addPrimitive(Drawable primitive)
		{
			if (primitive == null) {
				return;
			}

			primitives.insert(pointIndex, primitive);
			pointIndex++;
		}

		/**
		 * Gets the primitives.
		 * 
		 * @return The primitives.
		 */
		public final DrawingGroup getPrimitives()
		{
			return primitives;
		}
	}
}
