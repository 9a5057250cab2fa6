/*
 * Turns a shape's stored geometry into a ShapeGeometry of drawable paths, guides and a text
 * rectangle. Shapes of the listed types, or shapes with adjustment attributes whose type is in
 * none of the three guide groups, take the custom route. There, each path segment code is sent to
 * a method that reads packed points from the resolved vertex array through a shared cursor
 * (valueIndex) and the last point read (offset), so segments must be handled in their stored
 * order. Other shapes get a registry preset, whose adjust values come from a static preset cache
 * and are then rescaled from the shape's own adjustment attributes. Static helpers also grow the
 * shape's text inset attributes for an image outline or a transformed rectangle.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.Arc;
import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.BezierSegment;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PointList;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.SparseLongList;

/**
 * Each instance builds one geometry for one shape; create makes a fresh builder, so the cursor
 * fields start at zero for every build.
 */
final class CustomGeometryBuilder
{
	private ShapeBase shape;
	/**
	 * Segment being dispatched; the add methods read its count to know how many points or point
	 * groups to consume.
	 */
	private PathSegment2 currentSegment;
	/**
	 * Last packed value taken from pathValues; it carries across segment boundaries. Arc sweeps
	 * use it as their start point, and the arc methods compare the arc start with it to decide on
	 * a joining line.
	 */
	private long offset = 0;
	/**
	 * Resolved vertices as packed longs: x is the float whose bits are the low 32 bits, and y
	 * comes from FixedPoint.getY.
	 */
	private long[] pathValues;
	/**
	 * Read cursor into pathValues, advanced only by nextValue.
	 */
	private int valueIndex;

	/**
	 * Preset adjust values keyed by shape type, filled by the static block; several types share
	 * one GuideList object, which is why applyPresetGuides copies entries out of it rather than
	 * handing the list over.
	 */
	private static ImageCache<GuideList> presetCache = new ImageCache();

	private CustomGeometryBuilder(ShapeBase shape) {
		this.shape = shape;
	}

	/**
	 * Returns null when neither the custom route nor the registry yields a geometry.
	 */
	static ShapeGeometry create(ShapeBase shape) throws Exception {
		return new CustomGeometryBuilder(shape).buildPath();
	}

	private ShapeGeometry buildPath() throws Exception {
		ShapeGeometry geometry;
		if (isCustomShape())
		{
			// Attribute 326 holds the segment list and 325 the vertex formulas; the adjustment
			// values are needed both to resolve those formulas and later for an inscribed text
			// rectangle.
			PathSegment2[] segments = (PathSegment2[])shape.fetchShapeAttr(326);
			int[] types = GeometryUtils.getAdjustments((Shape)shape);
			pathValues = GeometryUtils.resolveVertices((GuideFormula[])shape.fetchShapeAttr(325), types);
			// If either is missing, the fallback may still give a plain rectangle, or null.
			if ((segments != null) && (pathValues != null))
			{
				geometry = new ShapeGeometry();
				// The first path is created before the loop; later ones are started by code 4.
				GeometryPath2 geometryPath = createPath();
				for (int i = 0; i < segments.length; i++)
				{
					currentSegment = segments[i];
					// Codes with an empty case are accepted and ignored; any code not listed
					// throws, so a new segment code must be added here to be tolerated.
					switch (currentSegment.getType())
					{
					case 169: 
						break;
					case 173: 
						break;
					case 174: 
						break;
					case 177: 
						break;
					case 179: 
						break;
					case 182: 
						break;
					case 171: 
						// Turns off the stroke for the current path only; the next path from
						// createPath carries its own settings.
						geometryPath.setStroke(false);
						break;
					case 175: 
						break;
					case 1: 
						addCurvePoints(geometryPath);
						break;
					case 172: 
						break;
					// Arc codes 163 to 166 differ in the mode passed to NodeUtils.createArc (1 for
					// 163 and 164, 0 for 165 and 166) and in whether the first arc may be joined
					// to the previous point by a line (163 and 165).
					case 164: 
						addArcSegments(geometryPath, 1, false);
						break;
					case 170: 
						// Replaces the fill mode 5 that createPath set on the current path.
						geometryPath.setFillMode(4);
						break;
					case 163: 
						addArcSegments(geometryPath, 1, true);
						break;
					case 165: 
						addArcSegments(geometryPath, 0, true);
						break;
					case 2: 
						addMovePoint(geometryPath);
						break;
					case 176: 
						break;
					case 178: 
						break;
					// Code 168 starts the alternating quarter arcs with the clockwise flag false,
					// and 167 starts them with it true.
					case 168: 
						addArcSweeps(geometryPath, false);
						break;
					case 0: 
						addLinePoints(geometryPath);
						break;
					case 3: 
						geometryPath.addSegment(new PathClose());
						break;
					case 180: 
						break;
					case 181: 
						break;
					case 160: 
						break;
					case 166: 
						addArcSegments(geometryPath, 0, false);
						break;
					case -1: 
						break;
					// Only here is the current path added to the geometry, so segments after the
					// last code 4 build a path that is never added. The fresh path has no
					// segments, so an arc that follows opens it with a move.
					case 4: 
						geometry.addPath(geometryPath);
						geometryPath = createPath();
						break;
					// Code 161 joins the first arc to the previous point with a line if they
					// differ; 162 does not.
					case 161: 
						addArcPoints(geometryPath, true);
						break;
					case 162: 
						addArcPoints(geometryPath, false);
						break;
					case 167: 
						addArcSweeps(geometryPath, true);
						break;
					default: 
						throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: pathInfo");
					}
				}
				// addGuides takes its starting guide index from the geometry's guide list as it
				// stands at this point.
				addGuides((GuideSet[])shape.fetchShapeAttr(343), types, geometry);
			}
			else
			{
				geometry = buildFallbackRect();
			}
		}
		else if ((geometry = GeometryRegistry.getGeometry(ShapeTypeMapper.map(shape.getShapeType()))) != null) {
			if (!shape.isWordArt())
			{
				applyPresetGuides(shape, geometry.getGuides());
			}
		}
		return geometry;
	}

	private ShapeGeometry buildFallbackRect() throws Exception {
		// Null is returned for a shape without an image. It is also returned, after a warning, for
		// an image shape whose custom geometry has guide formulas (337) or handles (342). Only an
		// image shape with neither gets the plain rect preset.
		ShapeGeometry fallback = null;
		if (((Shape)shape).hasImage())
		{
			GuideFormula[] guides = (GuideFormula[])shape.fetchShapeAttr(337);
			ShapeHandle[] handles = (ShapeHandle[])shape.fetchShapeAttr(342);
			if (((guides != null) && (guides.length > 0)) || ((handles != null) && (handles.length > 0))) {
				GeometryUtils.warn(shape.getDocument().getWarningCallback(), 1, 4, "Unsupported geometry of the custom shape with image.");
			} else {
				fallback = new ShapeGeometry();
				fallback.setPreset("rect");
			}
		}
		return fallback;
	}

	/**
	 * With no guide sets, the text rectangle runs from "0","0" to "r","b"; otherwise each side
	 * becomes a new guide scaled out of the 21600 space.
	 */
	private void addGuides(GuideSet[] guideSet, int[] types, ShapeGeometry geometry) {
		if ((guideSet != null) && (guideSet.length > 0))
		{
			GuideSet set = chooseGuideSet(guideSet, types);
			// The context hands out guide indexes from the value GuideContext.getStartIndex
			// returns for the geometry's guides, and addGuideFormula takes a new one for every
			// side.
			int rectOffset = GuideContext.getStartIndex(geometry.getGuides());
			GuideContext context = new GuideContext((Shape)shape, rectOffset);
			// Left and right scale against the width, top and bottom against the height; the call
			// order fixes the guide numbering, starting with left.
			String l = addGuideFormula(context, geometry, set.left, true);
			String t = addGuideFormula(context, geometry, set.top, false);
			String r = addGuideFormula(context, geometry, set.right, true);
			String b = addGuideFormula(context, geometry, set.bottom, false);
			geometry.setTextRect(new TextRect(l, t, r, b));
		}
		else
		{
			geometry.setTextRect(new TextRect("0", "0", "r", "b"));
		}
	}

	/**
	 * Picks one stored text rectangle. One set is used as is. Two sets are chosen by the text box
	 * layout flow, taking the second when the flow is neither 0 nor 4. Three or six sets are
	 * replaced by the inscribed rectangle computed from the adjustments. Any other count gives the
	 * full 0 to 21600 square.
	 */
	private GuideSet chooseGuideSet(GuideSet[] guideSet, int[] types) {
		Shape s = (Shape)shape;
		int layout = s.getTextBox().getLayoutFlow();
		boolean rtl = (layout != 0) && (layout != 4);
		switch (guideSet.length)
		{
		case 1: 
			return guideSet[0];
		case 2: 
			return rtl ? guideSet[1] : guideSet[0];
		case 3: 
		case 6: 
			RectF rectA = GeometryUtils.getInscribedRect(s, types, null);
			return createGuideSet(rectA.getLeft(), rectA.getTop(), rectA.getRight(), rectA.getBottom());
		}
		return createGuideSet(0.0D, 0.0D, 21600.0D, 21600.0D);
	}

	/**
	 * Rounds each side through FloatUtil.toInt into literal, non-formula guide values, so
	 * addGuideFormula formats them as plain numbers.
	 */
	private static GuideSet createGuideSet(double left, double top, double right, double bottom)
	{
		GuideSet guideSet = new GuideSet();
		guideSet.top = new GuideValue(FloatUtil.toInt(top));
		guideSet.left = new GuideValue(FloatUtil.toInt(left));
		guideSet.right = new GuideValue(FloatUtil.toInt(right));
		guideSet.bottom = new GuideValue(FloatUtil.toInt(bottom));
		return guideSet;
	}

	private String addGuideFormula(GuideContext context, ShapeGeometry geometry, GuideValue guideValue, boolean horizontal) {
		ShapeHandle[] adj = ((Shape)shape).getTextRectangles();
		String value = "21600";
		if ((guideValue.isFormula()) && (adj != null))
		{
			// The referenced guides are added to the geometry ahead of the scaling guide that
			// names them.
			SparseLongList geomGuides = context.getReferencedGuides(guideValue.getValue());
			addGuideEntries(geomGuides, geometry);
			if (context.getGuideIndexes().containsKey(guideValue.getValue())) {
				value = GuideContext.getGuideName(context.getGuideIndexes().get(guideValue.getValue()));
			}
		}
		else
		{
			// A formula side without text rectangles takes 21600, the full extent.
			int raw = guideValue.isFormula() ? 21600 : guideValue.getValue();
			value = NumberFormatter.format(raw, 0);
		}
		String key = horizontal ? "w" : "h";
		// Scale the value from the 21600 coordinate space to the shape's width or height.
		String newGuideName = GuideContext.getGuideName(context.nextGuideIndex());
		geometry.getGuides().addFormula(newGuideName, MessageFormatter.format("*/ {0} {1} 21600", value, key), false);
		return newGuideName;
	}

	/**
	 * Copies each referenced guide into the geometry's formula list under its indexed name, in
	 * getKey order, with the third flag false.
	 */
	private static void addGuideEntries(SparseLongList<Guide> geomGuides, ShapeGeometry geometry)
	{
		for (int i = 0; i < geomGuides.getCount(); i++)
		{
			int index = geomGuides.getKey(i);
			GuideEntry guide = new GuideEntry(GuideContext.getGuideName(index), geomGuides.get(index), false);
			geometry.getGuides().getFormulas().add(guide);
		}
	}

	/**
	 * Types listed here, 0 and 8 included, take the custom route. Any other type does so only when
	 * it carries an adjustment attribute (327 to 336) and is in none of the three groups. Types in
	 * those groups go to the registry route, where filterGuides applies their adjustments.
	 */
	private boolean isCustomShape() {
		switch (shape.getShapeType())
		{
		case 89: 
		case 100: 
		case 91: 
		case 95: 
		case 182: 
		case 74: 
		case 90: 
		case 19: 
		case 76: 
		case 99: 
		case 101: 
		case 83: 
			return true;
		case 0: 
		case 8: 
			return true;
		}
		if ((hasGuideAttributes(shape)) && (!isKnownType(shape.getShapeType()))) {
			return true;
		}
		return false;
	}

	/**
	 * Every path starts with fill mode 5 and with the width and height read as Integer values from
	 * attributes 4127 and 4128.
	 */
	private GeometryPath2 createPath() {
		GeometryPath2 newPath = new GeometryPath2();
		newPath.setFillMode(5);
		newPath.setWidth(((Integer)shape.fetchShapeAttr(4127)).intValue());
		newPath.setHeight(((Integer)shape.fetchShapeAttr(4128)).intValue());
		return newPath;
	}

	/**
	 * Adds one line per counted point, each to the next vertex; offset ends on the last point
	 * drawn.
	 */
	private void addLinePoints(GeometryPath2 geometryPath) {
		for (int i = 0; i < currentSegment.getCount(); i++)
		{
			PathLine line = new PathLine();
			offset = nextValue();
			line.setPoint(new PathPoint(Float.intBitsToFloat((int)offset), FixedPoint.getY(offset)));
			geometryPath.addSegment(line);
		}
	}

	/**
	 * Consumes exactly one vertex, whatever the segment count.
	 */
	private void addMovePoint(GeometryPath2 geometryPath) {
		PathMove move = new PathMove();
		offset = nextValue();
		move.setPoint(new PathPoint(Float.intBitsToFloat((int)offset), FixedPoint.getY(offset)));
		geometryPath.addSegment(move);
	}

	/**
	 * Each counted curve consumes three vertices: two control points, then the end point. A count
	 * of 2 reads six vertices.
	 */
	private void addCurvePoints(GeometryPath2 geometryPath) {
		for (int l = 0; l < currentSegment.getCount(); l++)
		{
			offset = nextValue();
			PathPoint cp1 = new PathPoint(Float.intBitsToFloat((int)offset), FixedPoint.getY(offset));
			offset = nextValue();
			PathPoint cp2 = new PathPoint(Float.intBitsToFloat((int)offset), FixedPoint.getY(offset));
			offset = nextValue();
			PathPoint endPoint = new PathPoint(Float.intBitsToFloat((int)offset), FixedPoint.getY(offset));
			geometryPath.addSegment(new PathCurve(new PathPoint[] { cp1, cp2, endPoint }));
		}
	}

	/**
	 * Each arc consumes three vertices: a centre point, a pair of radii, and a pair of 16.16
	 * angles. The arc's bounds start at the centre minus the radii and span twice the radii.
	 * Coordinates are truncated to int before repacking.
	 */
	private void addArcPoints(GeometryPath2 geometryPath, boolean first) {
		// A count of 7 gives two arcs; leftover vertices are not read here.
		int count = currentSegment.getCount() / 3;
		// Starts from the point the previous segment ended on, for the join test below.
		long previousEnd = offset;
		for (int m = 0; m < count; m++)
		{
			offset = nextValue();
			long wh = FixedPoint.pack((int)Float.intBitsToFloat((int)offset), (int)FixedPoint.getY(offset));
			offset = nextValue();
			long hor1 = FixedPoint.pack((int)Float.intBitsToFloat((int)offset), (int)FixedPoint.getY(offset));
			offset = nextValue();
			long ver1 = FixedPoint.pack((int)Float.intBitsToFloat((int)offset), (int)FixedPoint.getY(offset));
			// Angles are stored in 16.16 fixed point.
			float start = 360.0F - Float.intBitsToFloat((int)ver1) / 65536.0F;
			// The x word gives the start, mirrored as 360 minus it, and the y word gives the
			// negated sweep. Example: x 5898240 and y 5898240 (90 each) give start 270 and sweep
			// -90.
			float end = -FixedPoint.getY(ver1) / 65536.0F;

			Arc arc = new Arc();
			arc.setStartAngle(start);
			arc.setSweepAngle(end);

			// Size is twice the radii: radii (50,30) give 100 by 60.
			long size = AngleChecks.pack(Float.intBitsToFloat((int)hor1) * 2.0F, FixedPoint.getY(hor1) * 2.0F);
			arc.setSize(size);

			// The corner is the centre minus the radii: centre (100,100) with radii (50,30) gives
			// (50,70).
			long origin = FixedPoint.pack(Float.intBitsToFloat((int)wh) - Float.intBitsToFloat((int)hor1), FixedPoint.getY(wh) - FixedPoint.getY(hor1));
			arc.setLocation(origin);

			// The first arc gets the join test only when the caller asks for it; every later arc
			// is tested against the previous arc's end.
			if ((first) || (m > 0))
			{
				appendIfChanged(geometryPath, arc, previousEnd);
				first = false;
			}
			// previousEnd follows the arc ends so that consecutive arcs join; offset still holds
			// the last vertex read, not the arc's end.
			previousEnd = arc.getEndPoint();
			appendTransformed(arc, geometryPath);
		}
	}

	/**
	 * Each counted vertex yields one quarter arc, or a line, from the current point, and the flag
	 * flips after each. A count of 3 starting true gives true, false, true.
	 */
	private void addArcSweeps(GeometryPath2 geometryPath, boolean isFirst) {
		boolean clockwise = isFirst;
		for (int p = 0; p < currentSegment.getCount(); p++)
		{
			addArcSweep(geometryPath, clockwise);
			clockwise = !clockwise;
		}
	}

	/**
	 * Draws from offset, the last point read, to the next vertex. The ellipse's half-sizes are the
	 * x and y distances between the two points, and its corner and angles depend on which way the
	 * target lies and on the flag. Example: from (0,0) to (10,20) with the flag true gives origin
	 * (-10,0), size 20 by 40, start 270 and sweep 90.
	 */
	private void addArcSweep(GeometryPath2 geometryPath, boolean clockwise) {
		// The start is the previous vertex truncated to int, so successive sweeps chain end to
		// start.
		long wr = FixedPoint.pack((int)Float.intBitsToFloat((int)offset), (int)FixedPoint.getY(offset));
		offset = nextValue();
		long sweep = FixedPoint.pack((int)Float.intBitsToFloat((int)offset), (int)FixedPoint.getY(offset));
		float deltaX = Math.abs(Float.intBitsToFloat((int)sweep) - Float.intBitsToFloat((int)wr));
		float deltaY = Math.abs(FixedPoint.getY(sweep) - FixedPoint.getY(wr));

		long newOrigin = clockwise ? FixedPoint.pack(Float.intBitsToFloat((int)wr) - deltaX, FixedPoint.getY(sweep) - deltaY) : FixedPoint.pack(Float.intBitsToFloat((int)sweep) - deltaX, FixedPoint.getY(wr) - deltaY);

		long size = AngleChecks.pack(deltaX * 2.0F, deltaY * 2.0F);
		float startAngle;
		float endAngle;
		// The four branches cover, in order: x and y both larger, x larger and y smaller, both
		// smaller, and x smaller with y larger.
		if ((Float.intBitsToFloat((int)wr) < Float.intBitsToFloat((int)sweep)) && (FixedPoint.getY(wr) < FixedPoint.getY(sweep))) {
			startAngle = clockwise ? 270.0F : 180.0F;
			endAngle = clockwise ? 90.0F : -90.0F;
		} else if ((Float.intBitsToFloat((int)wr) < Float.intBitsToFloat((int)sweep)) && (FixedPoint.getY(wr) > FixedPoint.getY(sweep))) {
			startAngle = clockwise ? 90.0F : 180.0F;
			endAngle = clockwise ? -90.0F : 90.0F;
		} else if ((Float.intBitsToFloat((int)wr) > Float.intBitsToFloat((int)sweep)) && (FixedPoint.getY(wr) > FixedPoint.getY(sweep))) {
			startAngle = clockwise ? 90.0F : 0.0F;
			endAngle = clockwise ? 90.0F : -90.0F;
		} else if ((Float.intBitsToFloat((int)wr) > Float.intBitsToFloat((int)sweep)) && (FixedPoint.getY(wr) < FixedPoint.getY(sweep))) {
			startAngle = clockwise ? 270.0F : 0.0F;
			endAngle = clockwise ? -90.0F : 90.0F;
		} else {
			// Points share an axis: a straight line replaces the quarter arc.
			geometryPath.addSegment(new PathLine(new PathPoint(Float.intBitsToFloat((int)sweep), FixedPoint.getY(sweep))));
			return;
		}
		Arc arc = new Arc();
		arc.setLocation(newOrigin);
		arc.setSize(size);
		arc.setStartAngle(startAngle);
		arc.setSweepAngle(endAngle);
		appendTransformed(arc, geometryPath);
	}

	/**
	 * Each arc consumes four vertices: the two corners of the ellipse's bounding rectangle, then
	 * two points passed to NodeUtils.createArc along with the mode. A count of 8 gives two arcs,
	 * and the corners are truncated to int.
	 */
	private void addArcSegments(GeometryPath2 geometryPath, int segmentMode, boolean first) {
		int count = currentSegment.getCount() / 4;
		long prevEnd = offset;
		for (int m = 0; m < count; m++)
		{
			offset = nextValue();
			int tl_x = (int)Float.intBitsToFloat((int)offset);
			int tl_y = (int)FixedPoint.getY(offset);
			offset = nextValue();
			int br_x = (int)Float.intBitsToFloat((int)offset);
			int br_y = (int)FixedPoint.getY(offset);
			offset = nextValue();
			long hor1 = FixedPoint.pack((int)Float.intBitsToFloat((int)offset), (int)FixedPoint.getY(offset));
			offset = nextValue();
			long ver1 = FixedPoint.pack((int)Float.intBitsToFloat((int)offset), (int)FixedPoint.getY(offset));
			RectF ellipseRect = RectF.fromLTRB(tl_x, tl_y, br_x, br_y);
			Arc arc = NodeUtils.createArc(ellipseRect, hor1, ver1, segmentMode);
			// Same join rule as in addArcPoints: the first arc only when asked, later arcs against
			// the previous end.
			if ((first) || (m > 0))
			{
				appendIfChanged(geometryPath, arc, prevEnd);
				first = false;
			}
			prevEnd = arc.getEndPoint();
			appendTransformed(arc, geometryPath);
		}
	}

	/**
	 * Emits the arc's Bézier points as cubic curves with coordinates truncated to int. When the
	 * path has no segments yet, a move to the first curve's start is added first, so an arc can
	 * open a path.
	 */
	private static void appendTransformed(Arc arc, GeometryPath2 geometryPath) {
		PointList points = arc.getBezierPoints();
		for (int curve = 0; curve < points.getCount(); curve++)
		{
			BezierSegment segment = new BezierSegment(points, curve);
			if (geometryPath.getSegments().size() == 0)
			{
				PathMove move = new PathMove();
				move.setPoint(new PathPoint((int)Float.intBitsToFloat((int)segment.getStartPoint()), (int)FixedPoint.getY(segment.getStartPoint())));
				geometryPath.addSegment(move);
			}
			geometryPath.addSegment(new PathCurve(new PathPoint[] { new PathPoint((int)Float.intBitsToFloat((int)segment.getControlPoint1()), (int)FixedPoint.getY(segment.getControlPoint1())), new PathPoint((int)Float.intBitsToFloat((int)segment.getControlPoint2()), (int)FixedPoint.getY(segment.getControlPoint2())), new PathPoint((int)Float.intBitsToFloat((int)segment.getEndPoint()), (int)FixedPoint.getY(segment.getEndPoint())) }));
		}
	}

	/**
	 * When the cache holds a non-empty preset for the shape's type, the list's adjust values are
	 * replaced by copies rebuilt from each entry's name and formula text; otherwise the existing
	 * values stay. filterGuides then fits them to the shape's own adjustment attributes.
	 */
	static void applyPresetGuides(ShapeBase shape, GuideList guideList)
	{
		GuideList preset;
		if ((presetCache.containsKey(shape.getShapeType())) && ((preset = presetCache.get(shape.getShapeType())).getAdjustValues().size() > 0))
		{
			guideList.getAdjustValues().clear();
			for (GuideEntry guide : preset.getAdjustValues()) {
				guideList.addAdjustValue(guide.getName(), guide.getFormula().toText(), guide.isGuide());
			}
		}
		filterGuides(shape, guideList);
	}

	/**
	 * The checks short-circuit, so image data is read only for a non-group shape that has an
	 * image. With a visible left border, the outline insets come from the weight truncated to int
	 * and divided by 12700; a weight of 25400 gives 2.0. In every other case, zero is added to the
	 * text inset attributes, leaving their values as they were.
	 */
	static void applyOutlineInset(ShapeBase shape) throws Exception {
		if ((shape.isGroup()) || (!((Shape)shape).hasImage()) || (!((Shape)shape).getImageData().getBorders().getLeft().isVisible())) {
			addTextInsets(shape, 0, 0, 0, 0);
			return;
		}
		double width = (int)((ShapeData)shape.getData()).getOutline().getWeight();
		((ShapeData)shape.getData()).getOutline().setInsets(0.0D, width / 12700.0D);
	}

	/**
	 * Grows the text insets by how far the shape's rectangle spills past its own bounds after
	 * being transformed. The transform applies the given 2x2 matrix about a pivot and then shifts
	 * by deltaZ3D along angle. The pivot is the centre moved by the cosIn and sinIn fractions of
	 * the width and height.
	 */
	static void applyRotatedInset(Shape shape, int wrappingMode, double cosIn, double sinIn, double cosOut, double sinOut, double cosInvOut, double sinInvOut, double deltaZ3D, Angle angle)
	{
		RectF rect = new RectF(0.0F, 0.0F, NodeUtils.toFloat(shape.getWidth()), NodeUtils.toFloat(shape.getHeight()));
		float cx = rect.getWidth() * (0.5F + (float)cosIn);
		float cy = rect.getHeight() * (0.5F + (float)sinIn);
		Matrix2 matrix = new Matrix2();
		matrix.translate(-cx - rect.getX(), -cy - rect.getY(), 1);
		matrix.multiply(new Matrix2((float)cosOut, (float)sinOut, (float)cosInvOut, (float)sinInvOut, 0.0F, 0.0F), 1);
		float posX = (float)(deltaZ3D * Math.cos(angle.getRadians()));
		float posY = (float)(deltaZ3D * Math.sin(angle.getRadians()));
		matrix.translate(cx + rect.getX() + posX, cy + rect.getY() + posY, 1);
		RectF boundsAfterTrans = NodeUtils.transformBounds(rect, matrix);
		// Each inset is the overhang on that side, truncated and floored at zero. Example: a
		// 100-wide rectangle whose transformed bounds run from -10 to 115 gets left 10 and right
		// 15.
		int left = Math.max((int)(rect.getLeft() - boundsAfterTrans.getLeft()), 0);
		int top = Math.max((int)(rect.getTop() - boundsAfterTrans.getTop()), 0);
		int right = Math.max((int)(boundsAfterTrans.getRight() - rect.getRight()), 0);
		int bottom = Math.max((int)(boundsAfterTrans.getBottom() - rect.getBottom()), 0);
		// Wrapping modes 1 and 5 make the insets symmetric by taking the larger of each pair, so
		// the example above becomes 15 on both sides.
		if ((wrappingMode == 1) || (wrappingMode == 5))
		{
			left = right = Math.max(left, right);
			top = bottom = Math.max(top, bottom);
		}
		addTextInsets(shape, left, right, top, bottom);
	}

	/**
	 * Adds to the current inset attributes (4143 left, 4144 top, 4145 right, 4146 bottom) rather
	 * than setting them, so repeated calls accumulate; note the parameter order is left, right,
	 * top, bottom.
	 */
	private static void addTextInsets(ShapeBase shape, int addLeft, int addRight, int addTop, int addBottom) {
		ShapeAttrs attributes = shape.getAttrs();
		int left = ((Integer)attributes.fetchAttr(4143)).intValue();
		int right = ((Integer)attributes.fetchAttr(4145)).intValue();
		int top = ((Integer)attributes.fetchAttr(4144)).intValue();
		int bottom = ((Integer)attributes.fetchAttr(4146)).intValue();
		attributes.setAttr(4143, left + addLeft);
		attributes.setAttr(4145, right + addRight);
		attributes.setAttr(4144, top + addTop);
		attributes.setAttr(4146, bottom + addBottom);
	}

	/**
	 * Only shapes carrying an adjustment attribute are touched. Group-one types rebuild in
	 * reversed attribute order, group-two types and WordArt rebuild in order, and group-three
	 * types lose all adjust values. Other types keep their list.
	 */
	private static void filterGuides(ShapeBase shape, GuideList guides) {
		int type = shape.getShapeType();
		if (!hasGuideAttributes(shape)) {
			return;
		}
		if (isGroupOneType(type)) {
			rebuildGuides(shape, guides, true);
		} else if ((isGroupTwoType(type)) || (shape.isWordArt())) {
			rebuildGuides(shape, guides, false);
		} else if (isGroupThreeType(type)) {
			guides.getAdjustValues().clear();
		}
	}

	/**
	 * Keeps only the entries not flagged as guides, then re-adds each one with a value shifted by
	 * the shape's adjustment: round(adj × 4.62962963 + preset − default × 4.62962963), where the
	 * default comes from AttrDefaults. Example: preset 50000, default 5400 and adj 10800 give
	 * 50000 + 25000 = 75000. An adj equal to the default keeps 50000.
	 */
	private static void rebuildGuides(ShapeBase shape, GuideList guides, boolean useAdjValues) {
		ArrayList bracketGuides = new ArrayList();
		for (GuideEntry guide : guides.getAdjustValues())
		{
			if (!guide.isGuide()) {
				ListHelper.add(bracketGuides, guide);
			}
		}
		// Entries flagged as guides are dropped here and not restored.
		guides.getAdjustValues().clear();
		for (int m = 0; m < bracketGuides.size(); m++)
		{
			GuideEntry guide = (GuideEntry)bracketGuides.get(m);
			int adjIndex = m;
			if (useAdjValues) {
				// In reverse mode the last entry reads attribute 327 and the first reads the
				// highest slot; with four entries, m 0 reads 330.
				adjIndex = bracketGuides.size() - (m + 1);
			}
			int adj = ((Integer)shape.fetchShapeAttr(adjIndex + 327)).intValue();
			int presetAdj = 0;
			ShapeAttrs preset;
			// Without a default for this slot, the preset offset is 0, so the shape's scaled value
			// is added to the preset value in full.
			if (((preset = AttrDefaults.getDefaults(shape.getShapeType())) != null) && (preset.contains(adjIndex + 327))) {
				presetAdj = (int)(((Integer)preset.get(adjIndex + 327)).intValue() * 4.62962963D);
			}
			// Preset entries have the form "val N"; the second token is N.
			String[] guideValueTokens = MessageFormatter.split(guide.getFormula().toText(), ' ');
			int presetValue = NumberFormatter.parseInt(guideValueTokens[1]);
			int value = (int)MathUtils.round(adj * 4.62962963D + (presetValue - presetAdj));
			guides.addAdjustValue(guide.getName(), MessageFormatter.format("val {0}", new Object[] {Integer.valueOf(value) }), guide.isGuide());
		}
	}

	/**
	 * Types whose adjustments are rebuilt in reversed attribute order.
	 */
	private static boolean isGroupOneType(int type)
	{
		switch (type)
		{
		case 41: 
		case 42: 
		case 43: 
		case 44: 
		case 45: 
		case 46: 
		case 47: 
		case 48: 
		case 49: 
		case 50: 
		case 51: 
		case 52: 
		case 178: 
		case 179: 
		case 180: 
		case 181: 
			return true;
		}
		return false;
	}

	/**
	 * Types whose adjustments are rebuilt in attribute order; WordArt is treated the same way in
	 * filterGuides.
	 */
	private static boolean isGroupTwoType(int type)
	{
		switch (type)
		{
		case 183: 
		case 185: 
		case 35: 
		case 88: 
		case 33: 
		case 37: 
		case 36: 
		case 87: 
		case 84: 
		case 186: 
		case 40: 
		case 38: 
		case 188: 
		case 39: 
		case 106: 
		case 57: 
		case 34: 
		case 96: 
		case 9: 
		case 61: 
		case 63: 
		case 7: 
		case 22: 
		case 10: 
		case 16: 
		case 64: 
		case 62: 
		case 184: 
		case 2: 
		case 21: 
		case 5: 
		case 11: 
		case 85: 
		case 97: 
		case 86: 
		case 98: 
			return true;
		}
		return false;
	}

	/**
	 * Types whose preset adjust values are cleared when they carry adjustment attributes.
	 */
	private static boolean isGroupThreeType(int type)
	{
		switch (type)
		{
		case 192: 
		case 191: 
		case 194: 
		case 190: 
		case 189: 
		case 196: 
		case 195: 
		case 198: 
		case 197: 
		case 200: 
		case 199: 
		case 193: 
			return true;
		}
		return false;
	}

	/**
	 * True for any type in the three groups; isCustomShape uses it to keep these types on the
	 * registry route.
	 */
	private static boolean isKnownType(int type) {
		if ((isGroupOneType(type)) || (isGroupTwoType(type)) || (isGroupThreeType(type))) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the ten adjustment attribute keys, 327 through 336.
	 */
	private static boolean hasGuideAttributes(ShapeBase shape)
	{
		for (int m = 0; m <= 9; m++) {
			if (shape.getAttrs().contains(327 + m)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a line to the arc's start when it differs from the previous end in x or y, compared as
	 * exact floats, so the path reaches the arc's start before its curves.
	 */
	private static void appendIfChanged(GeometryPath2 geometryPath, Arc arc, long prevEnd)
	{
		long arcOffset = arc.getStartPoint();
		if ((Float.intBitsToFloat((int)arcOffset) != Float.intBitsToFloat((int)prevEnd)) || (FixedPoint.getY(arcOffset) != FixedPoint.getY(prevEnd)))
		{
			PathLine line = new PathLine();
			line.setPoint(new PathPoint((int)Float.intBitsToFloat((int)arcOffset), (int)FixedPoint.getY(arcOffset)));
			geometryPath.addSegment(line);
		}
	}

	/**
	 * Registers a preset list for one type; the same list object may be registered under many
	 * types.
	 */
	private static void putPreset(GuideList guideList, int autoShapeId) {
		presetCache.set(autoShapeId, guideList);
	}

	/**
	 * Pairs names with formula texts as non-guide adjust values. Arrays of mismatched length give
	 * an empty list, which applyPresetGuides then ignores.
	 */
	private static GuideList buildGuideList(String[] names, String[] values)
	{
		GuideList guideList = new GuideList();
		if (names.length != values.length) {
			return guideList;
		}
		for (int m = 0; m < names.length; m++) {
			guideList.addAdjustValue(names[m], values[m], false);
		}
		return guideList;
	}

	// Returns the next packed point; the index is clamped to the array bounds.
	private long nextValue() {
		// Reads at the clamped index and moves the cursor one past it, so past the end the last
		// vertex is returned again. Example: with three values and the cursor at 5, index 2 is
		// read and the cursor becomes 3.
		long offset = pathValues[clampIndex()];
		valueIndex = (clampIndex() + 1);
		return offset;
	}

	/**
	 * Pulls valueIndex into 0 to length-1 and stores the result back.
	 */
	private int clampIndex() {
		if (valueIndex > pathValues.length - 1) {
			valueIndex = (pathValues.length - 1);
		}
		if (valueIndex < 0) {
			valueIndex = 0;
		}
		return valueIndex;
	}
	static {
		// Fills presetCache when the class loads. Types that share a default share a single
		// GuideList object, and every entry is marked non-guide, so rebuildGuides keeps all of
		// them.
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 29287" }), 10);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 38250" }), 58);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 50000" }), 5);
		putPreset(buildGuideList(new String[] { "adj1" }, new String[] { "val 50000" }), 34);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 50000" }), 184);
		putPreset(buildGuideList(new String[] { "adj1" }, new String[] { "val 0" }), 38);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 37500" }), 92);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 4653" }), 96);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 16667" }), 185);

		putPreset(buildGuideList(new String[] { "adj", "vf" }, new String[] { "val 25000", "val 115470" }), 9);
		putPreset(buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 50000", "val 50000" }), 35);
		putPreset(buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 0", "val 0" }), 39);
		putPreset(buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 13005", "val 0" }), 64);
		putPreset(buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 6500", "val 0" }), 188);

		putPreset(buildGuideList(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val -41667", "val 66667", "val 16667" }), 17);
		putPreset(buildGuideList(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val 50000", "val 50000", "val 50000" }), 36);
		putPreset(buildGuideList(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val 0", "val 0", "val 0" }), 40);
		putPreset(buildGuideList(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val -43750", "val 70000", "val 16667" }), 62);

		GuideList l = buildGuideList(new String[] { "adj" }, new String[] { "val 8333" });
		putPreset(l, 85);
		putPreset(l, 86);
		putPreset(l, 186);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 12500" });
		putPreset(l, 57);
		putPreset(l, 65);
		putPreset(l, 84);
		putPreset(l, 97);
		putPreset(l, 98);
		putPreset(l, 187);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 37500" });
		putPreset(l, 60);
		putPreset(l, 59);
		putPreset(l, 18);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 16667" });
		putPreset(l, 2);
		putPreset(l, 21);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 25000" });
		putPreset(l, 7);
		putPreset(l, 11);
		putPreset(l, 15);
		putPreset(l, 16);
		putPreset(l, 22);
		putPreset(l, 23);
		putPreset(l, 55);
		putPreset(l, 183);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val -43750", "val 70000" });
		putPreset(l, 61);
		putPreset(l, 63);
		putPreset(l, 106);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 8333", "val 50000" });
		putPreset(l, 87);
		putPreset(l, 88);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 12500", "val 50000" });
		putPreset(l, 53);
		putPreset(l, 54);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 50000", "val 20000" });
		putPreset(l, 69);
		putPreset(l, 70);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 50000", "val 25000" });
		putPreset(l, 13);
		putPreset(l, 66);
		putPreset(l, 67);
		putPreset(l, 68);
		putPreset(l, 93);
		putPreset(l, 94);
		putPreset(l, 14);

		l = buildGuideList(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val 25000", "val 50000", "val 12500" });
		putPreset(l, 107);
		putPreset(l, 108);

		l = buildGuideList(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val 20000", "val 40000", "val 33333" });
		putPreset(l, 102);
		putPreset(l, 103);
		putPreset(l, 104);
		putPreset(l, 105);

		l = buildGuideList(new String[] { "adj1", "adj2", "adj3", "adj4" }, new String[] { "val 25000", "val 25000", "val 12500", "val 50000" });
		putPreset(l, 81);
		putPreset(l, 82);

		l = buildGuideList(new String[] { "adj1", "adj2", "adj3", "adj4" }, new String[] { "val 18750", "val -8333", "val 112500", "val -38333" });
		// Types 41, 44, 47 and 50 are in group one, so rebuildGuides pairs these four entries with
		// attributes 330 down to 327.
		putPreset(l, 41);
		putPreset(l, 44);
		putPreset(l, 47);
		putPreset(l, 50);

		l = buildGuideList(new String[] { "adj1", "adj2", "adj3", "adj4" }, new String[] { "val 18750", "val -8333", "val 112500", "val -8333" });
		// Also group one; this list differs from the one above only in its fourth value.
		putPreset(l, 178);
		putPreset(l, 179);
		putPreset(l, 180);
		putPreset(l, 181);

		l = buildGuideList(new String[] { "adj1", "adj2", "adj3", "adj4" }, new String[] { "val 25000", "val 25000", "val 16667", "val 66667" });
		putPreset(l, 77);
		putPreset(l, 78);
		putPreset(l, 79);
		putPreset(l, 80);

		l = buildGuideList(new String[] { "adj1", "adj2", "adj3", "adj4", "adj5", "adj6" }, new String[] { "val 18750", "val -8333", "val 18750", "val -16667", "val 112500", "val -46667" });
		// Six entries in group one: adj1 reads attribute 332 and adj6 reads 327.
		putPreset(l, 42);
		putPreset(l, 45);
		putPreset(l, 48);
		putPreset(l, 51);

		l = buildGuideList(new String[] { "adj1", "adj2", "adj3", "adj4", "adj5", "adj6", "adj7", "adj8" }, new String[] { "val 18750", "val 108333", "val 18750", "val 116667", "val 100000", "val 116667", "val 112963", "val 108333" });
		// Eight entries in group one: adj1 pairs with attribute 334 and adj8 with 327.
		putPreset(l, 43);
		putPreset(l, 46);
		putPreset(l, 49);
		putPreset(l, 52);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 50000" });
		putPreset(l, 24);
		putPreset(l, 26);
		putPreset(l, 136);
		putPreset(l, 138);
		putPreset(l, 139);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 14287" });
		putPreset(l, 27);
		putPreset(l, 30);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 22222" });
		putPreset(l, 25);
		putPreset(l, 137);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 13005", "val 0" });
		putPreset(l, 28);
		putPreset(l, 156);
		putPreset(l, 157);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 10800000", "val 50000" });
		putPreset(l, 29);
		putPreset(l, 148);
		putPreset(l, 151);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 10800000" });
		putPreset(l, 31);
		putPreset(l, 144);
		putPreset(l, 147);

		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 25000" }), 140);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 75000" }), 141);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 62500" });
		putPreset(l, 142);
		putPreset(l, 143);

		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 0" }), 145);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 10823886", "val 50000" });
		putPreset(l, 150);

		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 45977" }), 152);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 43477" }), 153);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 44444" });
		putPreset(l, 154);
		putPreset(l, 155);
		putPreset(l, 173);

		l = buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 6500", "val 0" });
		putPreset(l, 158);
		putPreset(l, 159);

		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 13634" }), 160);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 18750" }), 161);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 68083" }), 162);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 53125" }), 163);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 31917" }), 164);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 46875" }), 165);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 28028" });
		putPreset(l, 166);
		putPreset(l, 167);

		l = buildGuideList(new String[] { "adj" }, new String[] { "val 33333" });
		putPreset(l, 168);
		putPreset(l, 169);
		putPreset(l, 170);
		putPreset(l, 171);

		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 55556" }), 172);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 85713" }), 174);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 14287" }), 175);
		putPreset(buildGuideList(new String[] { "adj" }, new String[] { "val 10823886" }), 146);
		putPreset(buildGuideList(new String[] { "adj1", "adj2" }, new String[] { "val 0", "val 50000" }), 149);
	}
}
