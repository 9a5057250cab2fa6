/*
 * Turns parsed shape nodes (path, rect, circle, ellipse, line, polyline, polygon) into Canvas
 * drawables with path geometry, stroke, fill and opacity, and adds them and any start or end
 * markers to the PathWarningSink. convertElement and buildPath both go through readShape.
 * readShape first stores a ShapeAttributes object on the node, then createShape reads it back to
 * build curves and calls applyPaint. When a fill refers to another node that resolves to a linear
 * gradient, the gradient is rebuilt against the shape's measured bounds. That work runs through
 * createGradientInfo, buildStops, normalizeBounds and createGradientPoint.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Arc2;
import com.belvovio.parser.internal.chart.render.internal.Bitmap3;
import com.belvovio.parser.internal.chart.render.internal.BezierSegment;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.ColourLayer;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Geometry;
import com.belvovio.parser.internal.chart.render.internal.GradientPaint;
import com.belvovio.parser.internal.chart.render.internal.GradientStop;
import com.belvovio.parser.internal.chart.render.internal.LinearGradient;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.LongBuffer;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PathConverter;
import com.belvovio.parser.internal.chart.render.internal.PathItem;
import com.belvovio.parser.internal.chart.render.internal.PolygonPaint;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static members, so it keeps no state between calls beyond the shared name table
 * below.
 */
final class ShapeConverter
{
	// Indices 0-6 are shape element names, 7-9 line joins, 10-11 line caps ("round" serves both).
	private static final NameIndex shapeNames = new NameIndex("path", "rect", "circle", "ellipse", "line", "polyline", "polygon", "miter", "round", "bevel", "butt", "square");
	
	/**
	 * The canvas is added to the sink before renderMarkers runs, so marker items land after the
	 * shape they decorate.
	 */
	static void convertElement(PathWarningSink warnings, SvgNode node)
		throws Exception
	{
		Canvas graphics2 = null;
		if ((graphics2 = readShape(warnings, node)) != null)
		{
			warnings.addItem(graphics2);
			renderMarkers(graphics2, node, warnings);
		}
	}
	
	/**
	 * Only the last child of the clip node is converted into the clip geometry; a clip node with
	 * no children gives null.
	 */
	static ClipPath buildPath(PathWarningSink warnings, SvgNode node)
		throws Exception
	{
		if (node.getChildren().size() == 0)
		{
			return null;
		}
		Canvas graphics2 = readShape(warnings, (SvgNode)node.getChildren().get(node.getChildren().size() - 1));
		if (graphics2 == null)
		{
			return null;
		}
		Matrix2 transform = null;
		// The shape's own transform goes in the third argument, the slot the other attribute reads
		// use for a fallback value; a non-null result is set on the path itself.
		if ((transform = AttributeReader.readTransform(warnings, node, graphics2.getTransform())) != null)
		{
			graphics2.getPath().setTransform(transform);
		}
		return graphics2.getPath();
	}
	
	/**
	 * The order is required: createShape reads the ShapeAttributes that readGeometry stores on the
	 * node.
	 */
	private static Canvas readShape(PathWarningSink warnings, SvgNode node)
		throws Exception
	{
		readGeometry(warnings, node);
		return createShape(node, warnings);
	}
	
	private static void readGeometry(PathWarningSink warnings, SvgNode node)
		throws Exception
	{
		ShapeAttributes attz = null;
		attz = new ShapeAttributes();
		attz.setPoints(AttributeReader.readString(node, "points", attz.getPoints()));
		attz.setPathData(AttributeReader.readString(node, "d", attz.getPathData()));
		attz.setX2(AttributeReader.readLength(warnings, node, "x2", attz.getX2()));
		attz.setY2(AttributeReader.readLength(warnings, node, "y2", attz.getY2()));
		// x, cx and x1 are read in turn, each defaulting to the value before it, so a present x1
		// wins over cx, and cx wins over x; y, cy and y1 work the same way.
		attz.setX(AttributeReader.readLength(warnings, node, "x", attz.getX()));
		attz.setX(AttributeReader.readLength(warnings, node, "cx", attz.getX()));
		attz.setX(AttributeReader.readLength(warnings, node, "x1", attz.getX()));
		attz.setY(AttributeReader.readLength(warnings, node, "y", attz.getY()));
		attz.setY(AttributeReader.readLength(warnings, node, "cy", attz.getY()));
		attz.setY(AttributeReader.readLength(warnings, node, "y1", attz.getY()));
		// Radii default to 0 rather than to an earlier value, so each shape starts without
		// rounding.
		attz.setRx(AttributeReader.readLength(warnings, node, "rx", 0.0f));
		attz.setRy(AttributeReader.readLength(warnings, node, "ry", 0.0f));
		// When rx and ry are both present but either one reads as unset, both are forced to 0
		// together.
		if (node.hasAttribute("rx") && node.hasAttribute("ry"))
		{
			if (FloatUtil.isUnset(attz.getRx()) || FloatUtil.isUnset(attz.getRy()))
			{
				attz.setRy(0.0f);
				attz.setRx(0.0f);
			}
		}
		// A non-empty r overrides both radii with one value, which gives circles equal rx and ry.
		if (StringHelper.hasText(node.getAttribute("r")))
		{
			attz.setRx(AttributeReader.readLength(warnings, node, "r", attz.getRx()));
			attz.setRy(attz.getRx());
		}
		attz.setTransform(AttributeReader.readTransform(warnings, node, attz.getTransform()));
		attz.setWidth((float)AttributeReader.readDouble(warnings, node, "width", 0.0));
		attz.setHeight((float)AttributeReader.readDouble(warnings, node, "height", 0.0));
		String url = null;
		String key = null;
		String key2 = null;
		// The clip path and both markers come from the computed style and are looked up through
		// the sink; empty values leave those attributes unset.
		if (StringHelper.hasText(url = node.getStyle().getStringValue("clip-path")))
		{
			attz.setClipPath(warnings.getClipPath(url));
		}
		if (StringHelper.hasText(key = node.getStyle().getStringValue("marker-start")))
		{
			attz.setMarkerStart(warnings.getMarker(key));
		}
		if (StringHelper.hasText(key2 = node.getStyle().getStringValue("marker-end")))
		{
			attz.setMarkerEnd(warnings.getMarker(key2));
		}
		// The attributes are kept on the node because createShape and renderMarkers both read them
		// back later.
		node.setAttributes(attz);
	}
	
	private static Canvas createShape(SvgNode node, PathWarningSink warnings)
		throws Exception
	{
		node.getAttributes();
		Canvas cs = new Canvas();
		ShapeAttributes attz = null;
		if ((attz = node.getAttributes()).getTransform() != null)
		{
			cs.setTransform(attz.getTransform());
		}
		// Join and cap names share this table at indices 7 to 11, so a node named like one of them
		// falls to the default branch and is warned about.
		switch (shapeNames.indexOf(node.getName()))
		{
			case 0:
			{
				// An empty d leaves the path with no curves, but the canvas is still painted and
				// returned.
				if (StringHelper.hasText(attz.getPathData()))
				{
					PathDataParser parser = new PathDataParser(cs.getPath());
					parser.parse(attz.getPathData(), warnings);
				}
				break;
			}
			case 1:
			{
				// A rect whose width or height is unset yields null, so convertElement adds
				// nothing and buildPath returns null.
				if (!FloatUtil.isUnset(attz.getHeight()) && !FloatUtil.isUnset(attz.getWidth()))
				{
					CurveData data = createRoundedRect(new RectF(attz.getX(), attz.getY(), attz.getWidth(), attz.getHeight()), attz.getRx(), attz.getRy());
					ListHelper.add(cs.getPath().getCurves(), data);
					break;
				}
				return null;
			}
			case 2:
			case 3:
			{
				// Circle and ellipse share one arc over the bounding box around the centre; for
				// example cx=10 and r=4 give a box with left 6 and width 8.
				CurveData curve;
				(curve = new CurveData()).addSegment(new Arc2(new RectF(attz.getX() - attz.getRx(), attz.getY() - attz.getRy(), attz.getRx() * 2.0f, attz.getRy() * 2.0f)));
				ListHelper.add(cs.getPath().getCurves(), curve);
				break;
			}
			case 4:
			{
				ListHelper.add(cs.getPath().getCurves(), CurveData.ofLine(FixedPoint.fromFloats(attz.getX(), attz.getY()), FixedPoint.fromFloats(attz.getX2(), attz.getY2())));
				break;
			}
			case 5:
			{
				// Polyline and polygon differ only in the third flag to fromPoints: false here,
				// true for polygon.
				ListHelper.add(cs.getPath().getCurves(), CurveData.fromPoints(parsePoints(attz.getPoints()), false, false));
				break;
			}
			case 6:
			{
				ListHelper.add(cs.getPath().getCurves(), CurveData.fromPoints(parsePoints(attz.getPoints()), false, true));
				break;
			}
			// Even after the warning, the canvas is still painted and returned with an empty path.
			default:
			{
				warnings.warn(16777216, MessageFormatter.format("'{0}' shape is unexpected and will be ignored", node.getName()));
				break;
			}
		}
		// Paint is applied after the geometry is built because applyFill measures the path bounds
		// when it resolves a referenced fill.
		applyPaint(cs, node, warnings);
		cs.setStyle(attz.getStyle());
		return cs;
	}
	
	private static void renderMarkers(Canvas graphics2, SvgNode node, PathWarningSink warnings)
	{
		node.getAttributes();
		ShapeAttributes attz = null;
		if ((attz = node.getAttributes()).getMarkerStart() != null || attz.getMarkerEnd() != null)
		{
			String name = node.getName();
			// Markers are placed only for these four element names; rects, circles and ellipses
			// never get them even when markers are set.
			if ("line".equals(name) || "polyline".equals(name) || "polygon".equals(name) || "path".equals(name))
			{
				// Without a stroke, markers are scaled as if the stroke width were 1.
				float strokeWidth = (graphics2.getStroke() != null) ? graphics2.getStroke().getWidth() : 1.0f;
				// Each non-empty curve of the path gets its own start and end marker, so a path
				// with two subpaths places two of each.
				for (int i = 0; i < graphics2.getPath().getCurves().size(); ++i)
				{
					CurveData curve = (CurveData)graphics2.getPath().getCurves().get(i);
					if (curve != null && curve.getCount() != 0)
					{
						long[] points = flattenPath(curve);
						long[] firstPt = firstPoint(points);
						long[] lastPt = lastPoint(points);
						if (attz.getMarkerStart() != null && firstPt != null)
						{
							warnings.addItem(attz.getMarkerStart().placeStart(firstPt[0], firstPt[1], strokeWidth));
						}
						if (attz.getMarkerEnd() != null && lastPt != null)
						{
							warnings.addItem(attz.getMarkerEnd().placeEnd(lastPt[0], lastPt[1], strokeWidth));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first two entries of the flattened array, or null when it holds fewer than two.
	 */
	private static long[] firstPoint(long[] points)
	{
		if (points != null && points.length > 1)
		{
			return new long[] { points[0], points[1] };
		}
		return null;
	}
	
	/**
	 * Returns the last two entries of the flattened array, or null when it holds fewer than two.
	 */
	private static long[] lastPoint(long[] points)
	{
		if (points != null && points.length > 1)
		{
			return new long[] { points[points.length - 2], points[points.length - 1] };
		}
		return null;
	}
	
	private static long[] flattenPath(CurveData curve)
	{
		LongBuffer buffer = new LongBuffer();
		for (int i = 0; i < curve.getCount(); ++i)
		{
			PathItem item = null;
			item = (PathItem)curve.getItems().get(i);
			// A Geometry item adds its single point, while a BezierSegment adds its three control
			// values and then its end value, in that order.
			Geometry pt = NodeUtils.castTo(item, Geometry.class);
			if (pt != null)
			{
				buffer.addPoint(pt.getPoint());
			}
			BezierSegment bez = NodeUtils.castTo(item, BezierSegment.class);
			if (bez != null)
			{
				buffer.append(bez.getControl1());
				buffer.append(bez.getControl2());
				buffer.append(bez.getControl3());
				buffer.append(bez.getEnd());
			}
		}
		// A closed curve ends where it started.
		if (buffer.getCount() > 0 && curve.isClosed())
		{
			buffer.append(buffer.get(0));
		}
		return buffer.toArray();
	}
	
	private static CurveData createRoundedRect(RectF rect, float rx, float ry)
	{
		// With neither radius set, the plain rectangle curve is used and no arcs are built.
		if (FloatUtil.isUnset(rx) && FloatUtil.isUnset(ry))
		{
			return CurveData.ofRect(rect);
		}
		// A single given radius is copied to the other axis, so rx=5 alone gives circular corners
		// of radius 5.
		if (FloatUtil.isUnset(rx))
		{
			rx = ry;
		}
		if (FloatUtil.isUnset(ry))
		{
			ry = rx;
		}
		// Each corner is a 90-degree arc in a 2rx by 2ry box, with start angles 180, 270, 0 and 90
		// going round the rectangle; for a 100 by 50 rect at the origin with rx=10, the top-right
		// box starts at x=80 with width 20.
		Arc2 leftTopCorner = new Arc2(new RectF(rect.getLeft(), rect.getTop(), rx * 2.0f, ry * 2.0f), 180.0, 90.0);
		Arc2 rightTopCorner = new Arc2(new RectF(rect.getRight() - rx * 2.0f, rect.getTop(), rx * 2.0f, ry * 2.0f), 270.0, 90.0);
		Arc2 rightBottomCorner = new Arc2(new RectF(rect.getRight() - rx * 2.0f, rect.getBottom() - ry * 2.0f, rx * 2.0f, ry * 2.0f), 0.0, 90.0);
		Arc2 leftBottomCorner = new Arc2(new RectF(rect.getLeft(), rect.getBottom() - ry * 2.0f, rx * 2.0f, ry * 2.0f), 90.0, 90.0);
		CurveData rounded = new CurveData();
		rounded.addSegment(leftTopCorner);
		rounded.addSegment(rightTopCorner);
		rounded.addSegment(rightBottomCorner);
		rounded.addSegment(leftBottomCorner);
		// Marking the curve closed joins the last arc back to the first.
		rounded.setClosed(true);
		return rounded;
	}
	
	private static void applyPaint(Canvas graphics2, SvgNode node, PathWarningSink warnings)
		throws Exception
	{
		// The stroke is set before the fill, and fill-opacity is applied only when a fill was
		// actually set.
		applyStroke(graphics2, node);
		applyFill(graphics2, node, warnings);
		if (graphics2.getFill() != null)
		{
			float opac = AttributeReader.readOpacity(node, "fill-opacity");
			applyOpacity(graphics2.getFill(), opac);
		}
	}
	
	private static void applyFill(Canvas graphics2, SvgNode node, PathWarningSink warnings)
		throws Exception
	{
		// Line elements never get a fill, so only their stroke shows.
		if ("line".equals(node.getName()))
		{
			return;
		}
		// The fill rule is 0 only for the raw value "evenodd"; any other or missing value gives 1.
		graphics2.getPath().setFillRule(!"evenodd".equals(node.getStyle().getRawValue("fill-rule")) ? 1 : 0);
		// When no fill property is present, the default colour is used.
		if (node.getStyle().getProperty("fill") == null)
		{
			graphics2.setFill(new ColourLayer(Color2.DEFAULT));
			return;
		}
		PageSetupBase value = node.getStyle().getProperty("fill").getValue();
		// Both none and currentColor leave the canvas without any fill.
		if (value.hasKeyword(CssKeyword.NONE) || value.hasKeyword(CssKeyword.CURRENT_COLOR))
		{
			return;
		}
		String ref = null;
		// A non-empty string value is treated as a node reference; if findNode finds nothing, the
		// shape stays unfilled rather than falling back to a colour.
		if (StringHelper.hasText(ref = node.getStyle().getStringValue("fill")))
		{
			Fill2 paint = null;
			SvgNode refNode = null;
			if ((refNode = warnings.findNode(ref)) != null)
			{
				PathConverter converter = null;
				RectF bounds = null;
				converter = new PathConverter();
				// The bounds of the canvas built so far are measured and passed to resolvePaint.
				bounds = converter.convert((Drawable)graphics2);
				if ((paint = warnings.resolvePaint(refNode, bounds)) == null)
				{
					return;
				}
				// Paint type 3 is the linear gradient, which must be rebuilt against this shape's
				// bounds.
				if (paint.getType() == 3)
				{
					paint = applyGradientFill(graphics2, warnings, (LinearGradient)paint, refNode);
				}
				graphics2.setFill(paint);
			}
			return;
		}
		Color2 c = null;
		c = node.getStyle().getColour("fill");
		// A missing or empty colour falls back to the default colour rather than to no fill.
		graphics2.setFill((c == null || c.isEmpty()) ? new ColourLayer(Color2.DEFAULT) : new ColourLayer(c));
	}
	
	private static LinearGradient applyGradientFill(Canvas graphics2, PathWarningSink warnings, LinearGradient gradient, SvgNode gradientNode)
		throws Exception
	{
		// The method works on the result of copy() and never alters the paint object that
		// resolvePaint returned.
		gradient = (LinearGradient)gradient.copy();
		GradientSpec spec = gradientNode.getGradientSpec();
		RectF bounds = null;
		Drawable item = graphics2;
		// When the canvas has its own transform, it is measured inside a DrawingGroup rather than
		// directly.
		if (graphics2.getTransform() != null)
		{
			item = new DrawingGroup();
			((DrawingGroup)item).addChild(graphics2);
		}
		PathConverter converter = null;
		converter = new PathConverter();
		bounds = converter.convert(item);
		// User-space gradients are laid out against the viewport instead of the shape's own
		// bounds.
		if (spec.isUserSpace())
		{
			bounds = viewportBounds(bounds, warnings);
		}
		GradientGeometry info = createGradientInfo(bounds, spec);
		// The measured bounds are set before the stops are rebuilt; they are then replaced by the
		// normalized bounds placed at the origin.
		gradient.setBounds(bounds);
		gradient.setStops(buildStops(gradient.getStops(), bounds, spec, info));
		gradient.setBounds(normalizeBounds(bounds, info.getAngle()));
		Matrix2 matrix = createGradientPoint(bounds, info.getAngle(), info.isMirrored(), spec);
		// The transform is cleared first and set only when the computed matrix is not the
		// identity.
		gradient.setTransform((Matrix2)null);
		if (!matrix.isIdentity())
		{
			gradient.setTransform(matrix);
		}
		return gradient;
	}
	
	private static RectF viewportBounds(RectF rect, PathWarningSink warnings)
	{
		// The origin follows the shape's x or y only when that value is negative; for example x=-5
		// and y=3 give left -5 and top 0, while the size is always the viewport's.
		float left = (rect.getX() < 0.0f) ? rect.getX() : 0.0f;
		float top = (rect.getY() < 0.0f) ? rect.getY() : 0.0f;
		return new RectF(left, top, (float)warnings.getViewport().getWidth(), (float)warnings.getViewport().getHeight());
	}
	
	private static Matrix2 createGradientPoint(RectF bounds, float angle, boolean mirrored, GradientSpec spec)
	{
		// When the spec carries a matrix, that same object is modified in place, not a copy of it.
		Matrix2 matrix = (spec.getMatrix() != null) ? spec.getMatrix() : new Matrix2();
		if (spec.isRadial())
		{
			// A mirrored radial gradient starts at the top-right corner of the bounds; otherwise
			// it starts at the top-left.
			if (mirrored)
			{
				matrix.setPoint(bounds.getX() + bounds.getWidth(), bounds.getY(), 0);
			}
			else
			{
				matrix.setPoint(bounds.getX(), bounds.getY(), 0);
			}
		}
		else if (!mirrored)
		{
			matrix.setPoint(bounds.getX(), bounds.getY(), 0);
		}
		else
		{
			// A mirrored linear gradient starts at the first corner of the rotated bounds; x is
			// read from the low 32 bits as float bits and y through FixedPoint.yOf.
			RectF normRect = NodeUtils.scaleBounds(bounds, angle);
			long[] pts = NodeUtils.cornerPoints(normRect, angle);
			matrix.setPoint(Float.intBitsToFloat((int)pts[0]), FixedPoint.yOf(pts[0]), 0);
		}
		matrix.setScale(angle, 0);
		return matrix;
	}
	
	/**
	 * Keeps only the size of the bounds rotated by the angle and places it at the origin.
	 */
	private static RectF normalizeBounds(RectF bounds, float angle)
	{
		RectF normBounds = NodeUtils.scaleBounds(bounds, angle);
		return new RectF(0.0f, 0.0f, normBounds.getWidth(), normBounds.getHeight());
	}
	
	private static GradientStop[] buildStops(GradientStop[] stops, RectF initialBounds, GradientSpec spec, GradientGeometry info)
	{
		// Returns an empty array for no stops, which also keeps the items.get(0) call below safe.
		if (stops.length == 0)
		{
			return new GradientStop[0];
		}
		long mirrorPoint = 0L;
		if (spec.isRadial() && info.isMirrored())
		{
			// The pivot is the right end of the bounds' width, used only for mirrored radial
			// gradients.
			mirrorPoint = FixedPoint.fromFloats(initialBounds.getWidth(), 0.0f);
		}
		List<GradientStop> items = new ArrayList<GradientStop>();
		RectF bounds = NodeUtils.scaleBounds(initialBounds, info.getAngle());
		// Offsets are turned into fractions of the rotated bounds' width.
		float length = bounds.getWidth();
		float startX = gradientStartOffset(spec, info, bounds);
		ArrayList<GradientStop> st = ListHelper.toList(stops);
		if (info.isStopsReversed())
		{
			Collections.reverse(st);
		}
		for (GradientStop stop : st)
		{
			// Each stop is copied first, so the stops in the source array are not changed.
			stop = copyStop(stop);
			GradientStop newStop = null;
			if (spec.isRadial())
			{
				newStop = placeRadialStop(stop, info, length, mirrorPoint);
			}
			else
			{
				newStop = placeLinearStop(stop, info, length, startX);
			}
			// Negative offsets are clamped to 0; only the last stop is clamped at the top, below.
			if (newStop.getOffset() < 0.0f)
			{
				newStop.setOffset(0.0f);
			}
			ListHelper.add(items, newStop);
		}
		// Missing ends are padded with the nearest stop's colour; for example offsets 0.2 and 0.7
		// become 0, 0.2, 0.7 and 1.
		if (items.get(0).getOffset() > 0.0f)
		{
			items.add(0, new GradientStop(items.get(0).getColour(), 0.0f));
		}
		GradientStop lastOne = items.get(items.size() - 1);
		if (lastOne.getOffset() < 1.0f)
		{
			ListHelper.add(items, new GradientStop(lastOne.getColour(), 1.0f));
		}
		else if (lastOne.getOffset() > 1.0f)
		{
			lastOne.setOffset(1.0f);
		}
		return items.toArray(new GradientStop[0]);
	}
	
	// In user space the gradient starts at the distance of its start point from the edge of the rotated bounds.
	private static float gradientStartOffset(GradientSpec spec, GradientGeometry info, RectF bounds)
	{
		// Gradients outside user space start at offset 0.
		if (!spec.isUserSpace())
		{
			return 0.0f;
		}
		long[] points = NodeUtils.cornerPoints(bounds, info.getAngle());
		// The distance is measured to the line through corners 0 and 3 of the rotated bounds.
		return distanceToLine(points[0], points[3], FixedPoint.fromFloats(info.getX(), info.getY()));
	}
	
	private static GradientStop copyStop(GradientStop source)
	{
		return new GradientStop(source.getColour(), source.getOffset());
	}
	
	private static GradientStop placeRadialStop(GradientStop stop, GradientGeometry info, float length, long pivot)
	{
		// Mirroring flips the offset, so 0.25 becomes 0.75.
		float pc = stop.getOffset();
		if (info.isMirrored())
		{
			pc = 1.0f - pc;
		}
		// Moves along the gradient vector from its start; for example with length 10, width 6,
		// height 8 and an offset of 0.5, the point is at (x+3, y+4).
		float distance = info.getLength() * pc;
		float dx = info.getWidth() / info.getLength();
		float dy = info.getHeight() / info.getLength();
		// The new offset is the distance from the pivot to that point, as a fraction of the
		// rotated bounds' width.
		stop.setOffset(NodeUtils.pointDistance(pivot, FixedPoint.fromFloats(info.getX() + distance * dx, info.getY() + distance * dy)) / length);
		return stop;
	}
	
	private static GradientStop placeLinearStop(GradientStop stop, GradientGeometry info, float length, float startX)
	{
		// For example startX 10, vector length 50 and offset 0.4 give 30, which becomes 0.3 over a
		// bounds width of 100; reversed stops subtract instead of add.
		float distance = info.getLength() * stop.getOffset();
		float x = info.isStopsReversed() ? (startX - distance) : (startX + distance);
		stop.setOffset(x / length);
		return stop;
	}
	
	private static GradientGeometry createGradientInfo(RectF bounds, GradientSpec spec)
	{
		GradientGeometry info = new GradientGeometry();
		// Percentage coordinates are scaled by the bounds' width or height, while absolute ones
		// are used as given.
		info.setX(spec.isXPercent() ? (bounds.getWidth() * spec.getX()) : spec.getX());
		info.setY(spec.isYPercent() ? (bounds.getHeight() * spec.getY()) : spec.getY());
		info.setX2(spec.isX2Percent() ? (bounds.getWidth() * spec.getX2()) : spec.getX2());
		info.setY2(spec.isY2Percent() ? (bounds.getHeight() * spec.getY2()) : spec.getY2());
		info.setWidth(info.getX2() - info.getX());
		info.setHeight(info.getY2() - info.getY());
		info.setLength(distance(info.getWidth(), info.getHeight()));
		// The angle is taken from the absolute x share, so it lies between 0 and 90 degrees; for
		// example width 3 and height 4 give acos(0.6), about 53.13 degrees. A zero-length vector
		// divides 0 by 0, giving NaN.
		info.setAngle((float)FloatUtil.toDegrees(Math.acos(Math.abs(info.getWidth() / info.getLength()))));
		// The sign of the vector picks the case: width negative and height positive negates the
		// angle and mirrors both axes; both non-positive mirrors x only; width positive and height
		// negative negates the angle and mirrors y.
		if (info.getWidth() < 0.0f && info.getHeight() > 0.0f)
		{
			info.setAngle(-info.getAngle());
			info.setMirrorX(true);
			info.setMirrorY(true);
		}
		else if (info.getWidth() <= 0.0f && info.getHeight() <= 0.0f)
		{
			info.setMirrorX(true);
		}
		else if (info.getWidth() > 0.0f && info.getHeight() < 0.0f)
		{
			info.setAngle(-info.getAngle());
			info.setMirrorX(false);
			info.setMirrorY(true);
		}
		return info;
	}
	
	private static float distance(double dx, double dy)
	{
		// Plain Euclidean length of the vector (dx, dy).
		return (float)Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy, 2.0));
	}
	
	// Distance from pointC to the line through pointA and pointB.
	private static float distanceToLine(long pointA, long pointB, long pointC)
	{
		// The numerator is the cross product of AB with AC; x values are read from the low 32 bits
		// as float bits and y values through FixedPoint.yOf.
		float val1 = (FixedPoint.yOf(pointA) - FixedPoint.yOf(pointB)) * Float.intBitsToFloat((int)pointC);
		val1 -= (Float.intBitsToFloat((int)pointA) - Float.intBitsToFloat((int)pointB)) * FixedPoint.yOf(pointC);
		val1 += Float.intBitsToFloat((int)pointA) * FixedPoint.yOf(pointB);
		val1 -= FixedPoint.yOf(pointA) * Float.intBitsToFloat((int)pointB);
		// The divisor is the length of AB, so taking the absolute value of the ratio gives the
		// perpendicular distance.
		float val2 = (float)Math.sqrt(Math.pow(FixedPoint.yOf(pointA) - FixedPoint.yOf(pointB), 2.0) + Math.pow(Float.intBitsToFloat((int)pointA) - Float.intBitsToFloat((int)pointB), 2.0));
		return Math.abs(val1) / val2;
	}
	
	private static void applyStroke(Canvas graphics2, SvgNode node)
	{
		double strokeWidth = node.getStyle().getNumber("stroke-width");
		// A stroke-width that reads as NaN means no stroke is set at all, even when a stroke
		// colour is given.
		if (FloatUtil.isNaN(strokeWidth))
		{
			return;
		}
		if (node.getStyle().getProperty("stroke") == null)
		{
			return;
		}
		PageSetupBase value = node.getStyle().getProperty("stroke").getValue();
		if (value != null && !value.hasKeyword(CssKeyword.NONE))
		{
			// currentColor always strokes in black; any other colour that cannot be read gives no
			// stroke.
			Color2 c = value.hasKeyword(CssKeyword.CURRENT_COLOR) ? Color2.BLACK : node.getStyle().getColour("stroke");
			if (c == null && !value.hasKeyword(CssKeyword.CURRENT_COLOR))
			{
				return;
			}
			graphics2.setStroke(new BorderElement(c));
			// Width is set before the dash array because dash lengths are divided by it, and the
			// caps are set before adjustDashes because it reads them.
			applyStrokeWidth(graphics2, node);
			applyLineCap(graphics2, node);
			applyLineJoin(graphics2, node);
			applyDashArray(graphics2, node);
			adjustDashes(graphics2.getStroke());
			applyOpacity(graphics2.getStroke().getPaint(), AttributeReader.readOpacity(node, "stroke-opacity"));
		}
	}
	
	private static void applyLineJoin(Canvas c, SvgNode node)
	{
		String lineJoinRaw = node.getStyle().getRawValue("stroke-linejoin");
		if (MessageFormatter.isEmpty(lineJoinRaw))
		{
			return;
		}
		// Uses the shared name table, so "miter" maps to 0, "round" to 2 and "bevel" to 1; any
		// other value leaves the join unchanged.
		int index = shapeNames.indexOf(lineJoinRaw);
		switch (index)
		{
			case 7:
			{
				c.getStroke().setLineJoin(0);
				break;
			}
			case 8:
			{
				c.getStroke().setLineJoin(2);
				break;
			}
			case 9:
			{
				c.getStroke().setLineJoin(1);
				break;
			}
		}
	}
	
	private static void applyLineCap(Canvas c, SvgNode node)
	{
		String lineCapRaw = node.getStyle().getRawValue("stroke-linecap");
		if (MessageFormatter.isEmpty(lineCapRaw))
		{
			return;
		}
		// "round" sets all three caps to 2 and "butt" sets them to 0; values outside the table
		// leave the caps unchanged.
		int index = shapeNames.indexOf(lineCapRaw);
		switch (index)
		{
			case 8:
			{
				c.getStroke().setStartCap(2);
				c.getStroke().setEndCap(2);
				c.getStroke().setDashCap(2);
				break;
			}
			case 10:
			{
				c.getStroke().setStartCap(0);
				c.getStroke().setEndCap(0);
				c.getStroke().setDashCap(0);
				break;
			}
			case 11:
			{
				c.getStroke().setStartCap(1);
				// For "square", the start and end caps use the square value; dash caps have no
				// square value and stay flat.
				c.getStroke().setEndCap(1);
				c.getStroke().setDashCap(0);
				break;
			}
		}
	}
	
	private static void applyStrokeWidth(Canvas c, SvgNode node)
	{
		double strokeWidth = node.getStyle().getNumber("stroke-width");
		// Given the NaN check in applyStroke, only an infinite width reaches this fallback from
		// there; the fallback is one pixel converted to points.
		if (FloatUtil.isNaN(strokeWidth) || FloatUtil.isInfinite(strokeWidth))
		{
			c.getStroke().setWidth((float)ConvertUtil.pixelToPoint(1.0));
		}
		else
		{
			c.getStroke().setWidth((float)strokeWidth);
		}
	}
	
	private static void applyDashArray(Canvas c, SvgNode node)
	{
		StyleProperty prop = node.getStyle().getProperty("stroke-dasharray");
		if (prop != null)
		{
			// A value of none, or one holding the number 0, leaves the line solid.
			if (prop.getValue().hasKeyword(CssKeyword.NONE) || prop.getValue().hasNumber(new NumberValue(0.0)))
			{
				return;
			}
			float[] dashArray = new float[prop.getValue().getCount()];
			for (int i = 0; i < prop.getValue().getCount(); ++i)
			{
				dashArray[i] = (float)CssLengthConverter.toPoints(prop.getValue().getItem(i));
			}
			if (dashArray.length > 0)
			{
				// Dashes are stored in units of the stroke width; for example width 2 with dashes
				// 6 and 4 gives 3 and 2.
				scaleDashes(dashArray, c.getStroke().getWidth());
				c.getStroke().setDashArray(dashArray);
				double offset = node.getStyle().getNumber("stroke-dashoffset");
				// The offset is divided by the width like the dashes; only an infinite offset is
				// skipped.
				if (!FloatUtil.isInfinite(offset))
				{
					c.getStroke().setDashOffset((float)offset / c.getStroke().getWidth());
				}
			}
		}
	}
	
	private static void scaleDashes(float[] values, float width)
	{
		for (int i = 0; i < values.length; ++i)
		{
			// The values are changed in place; a zero width would make every entry infinite.
			values[i] /= width;
		}
	}
	
	private static long[] parsePoints(String input)
	{
		float[] values = null;
		values = NumberListParser.parseNumbers(input, true);
		// Values are taken in x,y pairs, and an odd trailing number is dropped; for example "1,2
		// 3,4 5" yields two points.
		long[] result = new long[values.length / 2];
		for (int i = 0; i < result.length; ++i)
		{
			result[i] = FixedPoint.fromFloats(values[i << 1], values[(i << 1) + 1]);
		}
		return result;
	}
	
	private static void applyOpacity(Fill2 paint, float opacity)
	{
		if (paint == null)
		{
			return;
		}
		// Opacity outside [0, 1), including 1 and NaN, leaves the paint unchanged.
		if (!(opacity >= 0.0f && opacity < 1.0f))
		{
			return;
		}
		// The alpha is truncated; for example an opacity of 0.5 gives 127.
		int alpha = (int)(255.0f * opacity);
		switch (paint.getType())
		{
			case 0:
			{
				final ColourLayer solid = (ColourLayer)paint;
				solid.setColour(new Color2((int)(255.0f * opacity), solid.getColour()));
				break;
			}
			case 1:
			{
				final GradientPaint gradient = (GradientPaint)paint;
				gradient.setStartColour(new Color2(alpha, gradient.getStartColour()));
				gradient.setEndColour(new Color2(alpha, gradient.getEndColour()));
				break;
			}
			case 2:
			{
				final Bitmap3 textured = (Bitmap3)paint;
				textured.setOpacity(opacity);
				break;
			}
			case 3:
			{
				final LinearGradient gradient2 = (LinearGradient)paint;
				gradient2.setStartColour(new Color2(alpha, gradient2.getStartColour()));
				gradient2.setEndColour(new Color2(alpha, gradient2.getEndColour()));
				break;
			}
			// Polygon paint takes the alpha on every stop, while the two gradient types change
			// only their start and end colours.
			case 4:
			{
				final PolygonPaint polygon = (PolygonPaint)paint;
				for (final GradientStop stop : polygon.getStops())
				{
					stop.setColour(new Color2(alpha, stop.getColour()));
				}
				break;
			}
		}
	}
	
	// Widens dashes and narrows gaps by one unit for the cap combinations checked below.
	private static void adjustDashes(BorderElement stroke)
	{
		// Only dash style 5 is adjusted; an odd-length list is doubled first.
		if (stroke.getDashStyle() == 5)
		{
			float[] dashes = duplicateDashes(stroke.getDashArray());
			if ((stroke.getStartCap() == 2 && stroke.getEndCap() == 2) || (stroke.getStartCap() == 0 && stroke.getEndCap() == 1))
			{
				// The array is cloned because duplicateDashes may return the stroke's own array;
				// an even list like 3 and 2 becomes 4 and 1.
				dashes = dashes.clone();
				for (int i = 0; i < dashes.length; i++)
				{
					if (FloatUtil.isOdd(i))
					{
						dashes[i]--;
					}
					else
					{
						dashes[i]++;
					}
				}
			}
			stroke.setDashArray(dashes);
		}
	}
	
	// An odd-length dash list is repeated once to make it even.
	private static float[] duplicateDashes(float[] dashes)
	{
		if (dashes != null && FloatUtil.isOdd(dashes.length))
		{
			// For example 1, 2, 3 becomes 1, 2, 3, 1, 2, 3; null or even-length arrays are
			// returned as they are.
			float[] res = new float[dashes.length << 1];
			for (int i = 0; i < dashes.length; i++)
			{
				res[i] = dashes[i];
				res[i + dashes.length] = dashes[i];
			}
			dashes = res;
		}
		return dashes;
	}
}
