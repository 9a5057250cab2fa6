/*
 * Turns parsed SVG element nodes into drawable geometry and hands it to a PathSink. Path data goes
 * through tokenizePathData and buildPathShape, while circles, ellipses, rectangles and polygons
 * come from the shape builder. Each render method then attaches a clip from buildClipShape,
 * applies transform and style, emits the result either through applyFilter or straight to the
 * sink, runs the marker, mask and clip appliers where it uses them, and stores rounded bounds with
 * ElementUtils.updateBounds. The methods do these steps in slightly different orders. Clip-path
 * definitions are read by id from a map kept here, and filter definitions come from the style
 * applier. Bounds are found by rendering onto a 1×1 canvas, and a Gaussian blur filter replaces
 * the shape with a blurred PNG image.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.svg.graphics.shapes.FigureSegment;
import com.belvovio.parser.internal.chart.layout.svg.graphics.shapes.Geometry;
import com.belvovio.parser.internal.chart.layout.svg.graphics.shapes.ImageShape;
import com.belvovio.parser.internal.emfplus.LineSegment;
import com.belvovio.parser.internal.emfplus.Path2;
import com.belvovio.parser.internal.emfplus.PathConsumer;
import com.belvovio.parser.internal.chart.layout.svg.graphics.shapes.PathSink;
import com.belvovio.parser.internal.emfplus.Rounding;
import com.belvovio.parser.internal.chart.layout.svg.graphics.shapes.ShapeOutliner;
import com.belvovio.parser.internal.chart.layout.svg.system.core.AngleConverter;
import com.belvovio.parser.internal.chart.layout.svg.system.core.Graphics2;
import com.belvovio.parser.internal.chart.layout.svg.system.core.StringHelper;
import com.belvovio.parser.internal.chart.layout.svg.system.core.TypeCastHelper;
import com.belvovio.parser.internal.chart.layout.svg.system.core.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.Canvas;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.svg.system.core.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.chart.layout.svg.system.core.drawing.drawing2d.PaletteHolder;
import com.belvovio.parser.internal.chart.layout.svg.system.core.globalization.LengthUnits;
import com.belvovio.parser.internal.chart.layout.svg.system.core.io.BiffStream;
import com.belvovio.parser.internal.chart.layout.svg.system.runtime.switching.StringSwitchMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One instance owns a single shape builder, style applier and clip-path map, and every render
 * method on it shares them.
 */
class SvgElementRenderer {
	private LengthConverter lengthConverter;
	private ShapeBuilder shapeConverter;
	private final TransformParser transformer;
	private final HashMap pathValues = new HashMap();
	private SvgStyleApplier styleApplier;
	private RenderContext renderContext;
	/**
	 * Clip-path definition nodes keyed by id without the leading '#', matching what extractUrlId
	 * returns. getClipPaths hands out this same map, not a copy.
	 */
	private final HashMap clipPaths = new HashMap();
	// Path command letters, line attributes and element tag names, looked up by their index
	private static final StringSwitchMap elementIds = new StringSwitchMap("M", "m", "Z", "z", "L", "l", "H", "h",
			"V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse",
			"path", "polygon", "rect", "feGaussianBlur", "polyline");

	/**
	 * The shape builder and the style applier receive this renderer's length converter and
	 * transform parser, so units and transforms agree across element kinds. The style applier also
	 * gets this renderer itself.
	 */
	SvgElementRenderer(RenderContext renderContext, LengthConverter lengthConverter, TransformParser transformParser) {
		this.renderContext = renderContext;
		this.lengthConverter = lengthConverter;
		this.shapeConverter = new ShapeBuilder(lengthConverter, transformParser);
		this.transformer = transformParser;
		this.styleApplier = new SvgStyleApplier(this, this.lengthConverter, this.transformer);
	}

	public HashMap getClipPaths() {
		return this.clipPaths;
	}

	LengthConverter getLengthConverter() {
		return this.lengthConverter;
	}

	public ShapeBuilder getShapeConverter() {
		return this.shapeConverter;
	}

	public SvgStyleApplier getStyleApplier() {
		return this.styleApplier;
	}

	public RenderContext getRenderContext() {
		return this.renderContext;
	}

	/**
	 * Works in two passes. The first pass turns the 'd' tokens into PathSegment entries keyed 0,
	 * 1, 2…, each holding a command code and its argument values in points. The second pass walks
	 * those entries with a PathCursor that gathers straight runs and a PathConsumer figure that
	 * gathers finished segments. Each figure goes into the returned Path2 on moveto, on close-path
	 * and at the end. moveToX/moveToY hold the current point, and lastMoveToX/lastMoveToY hold the
	 * start of the current subpath.
	 */
	Path2 buildPathShape(SvgNode svgElement, SizeF2 svgDimensions) {
		Path2 arrayList = new Path2();
		// 19 is the argument marker from getCommandIndex, so normalizeSegments can split nothing
		// before the first command letter.
		int currentSegmentCommand = 19;
		boolean isSegmentArgumentOk = false;
		Iterable tokens = tokenizePathData(Graphics2.asString(svgElement.getAttributes().get("d")));
		HashMap<Integer, PathSegment> segments = new HashMap<Integer, PathSegment>();
		// Set when the path opens with a relative 'm'. That moveto is stored as absolute (code 0),
		// and the flag lets the next coordinate start a relative lineto instead of being split
		// into an absolute one.
		boolean isFirstLimitInPath = false;
		int tokenIndex = 0;
		for (String str : (Iterable<String>) tokens) {
			int currentSegmentCommand2 = getCommandIndex(str);
			// after a leading relative moveto, a further coordinate starts an implicit relative lineto
			if (isFirstLimitInPath && tokenIndex == 3 && currentSegmentCommand2 == 19) {
				// The new lineto starts empty; the coordinate that triggered it is appended to it
				// just below.
				segments.put(segments.size(), new PathSegment(4, new HashMap()));
				currentSegmentCommand = 4;
				isFirstLimitInPath = false;
			}
			if (currentSegmentCommand2 != 19) {
				// A leading 'm' has no earlier point to be relative to, so it is stored as an
				// absolute moveto. For example, 'm 10 20 l 5 0' yields M(10,20) followed by
				// l(5,0).
				if (segments.size() == 0 && currentSegmentCommand2 == 1) {
					currentSegmentCommand2 = 0;
					isFirstLimitInPath = true;
				}
				PathSegment pathSegment2 = new PathSegment(currentSegmentCommand2, new HashMap());
				segments.put(segments.size(), pathSegment2);
				currentSegmentCommand = currentSegmentCommand2;
				isSegmentArgumentOk = false;
			} else if (segments.size() != 0) {
				// Numbers seen before any command letter are dropped, because there is no segment
				// to take them. Each number is converted by the length converter and stored at the
				// next integer key of the last segment; both branches store it the same way.
				int segmentArgumentsCount = segments.get(segments.size() - 1).values.size();
				if (isSegmentArgumentOk) {
					segments.get(segments.size() - 1).values.put(segmentArgumentsCount,
							Float.valueOf(this.lengthConverter.toPoints(str, "", svgElement)));
					isSegmentArgumentOk = false;
				} else {
					segments.get(segments.size() - 1).values.put(segmentArgumentsCount,
							Float.valueOf(this.lengthConverter.toPoints(str, "", svgElement)));
					if (!(currentSegmentCommand == 18 || currentSegmentCommand == 17)) {
						isSegmentArgumentOk = true;
					}
				}
			}
			// normalizeSegments takes one-element arrays so it can hand back the map and the
			// current command. It runs after every token, so an extra moveto or cubic value is
			// split off as soon as it arrives.
			HashMap<Integer, PathSegment>[] tempSegments = new HashMap[]{segments};
			int[] arr = new int[]{currentSegmentCommand};
			normalizeSegments(tempSegments, arr);
			segments = tempSegments[0];
			currentSegmentCommand = arr[0];
			tokenIndex++;
		}
		PathCursor pathBuilder = new PathCursor();
		float moveToX = 0.0f;
		float moveToY = 0.0f;
		float lastMoveToX = 0.0f;
		float lastMoveToY = 0.0f;
		int firstMoveToSegmentIndex = 0;
		PathConsumer currentShape2 = new PathConsumer();
		// Each segment can see its neighbours. The previous segment decides whether the cursor is
		// seeded with the current point, and the next segment decides whether a curve ends its
		// figure.
		for (int segments2 = 0; segments2 < segments.size(); segments2++) {
			this.pathValues.clear();
			PathSegment lastSegment = null;
			PathSegment currentSegment = segments.get(segments2);
			PathSegment nextSegment = null;
			if (segments2 < segments.size() - 1) {
				nextSegment = segments.get(segments2 + 1);
			}
			if (segments2 > 0) {
				lastSegment = segments.get(segments2 - 1);
			}
			if (currentSegment.command == 0) {
				// An absolute moveto first moves any pending straight run into the current figure,
				// marks that figure closed and stores it, then starts a fresh figure.
				if (pathBuilder.hasSegment()) {
					currentShape2.addSegment(pathBuilder.toSegment());
					currentShape2.setClosed(true);
					pathBuilder.clear();
					if (currentShape2.getSegmentCount() > 0) {
						arrayList.add((Geometry) currentShape2);
					}
					currentShape2 = new PathConsumer();
				}
				// Values are read in pairs; normalizeSegments keeps a moveto at two values. Points
				// the cursor accepts are recorded in the segment's points map, and close-path
				// later reads the first segment's first recorded pair.
				for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber += 2) {
					if (pathBuilder.addPoint(((Float) currentSegment.values.get(argNumber)).floatValue(),
							((Float) currentSegment.values.get(argNumber + 1)).floatValue())) {
						moveToX = pathBuilder.getLastX();
						moveToY = pathBuilder.getLastY();
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToX));
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToY));
					}
				}
				// The subpath start is remembered so that a later close-path can return the
				// current point to it.
				lastMoveToX = moveToX;
				lastMoveToY = moveToY;
			} else if (currentSegment.command == 1) {
				// Works like the absolute moveto, except each pair is offset from the current
				// point. For example, current (10,20) with 'm 5 5' moves to (15,25).
				if (pathBuilder.hasSegment()) {
					currentShape2.addSegment(pathBuilder.toSegment());
					currentShape2.setClosed(true);
					pathBuilder.clear();
					if (currentShape2.getSegmentCount() > 0) {
						arrayList.add((Geometry) currentShape2);
					}
					currentShape2 = new PathConsumer();
				}
				for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber += 2) {
					if (pathBuilder.addPoint(moveToX + ((Float) currentSegment.values.get(argNumber)).floatValue(),
							moveToY + ((Float) currentSegment.values.get(argNumber + 1)).floatValue())) {
						moveToX = pathBuilder.getLastX();
						moveToY = pathBuilder.getLastY();
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToX));
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToY));
					}
				}
				lastMoveToX = moveToX;
				lastMoveToY = moveToY;
			} else if (currentSegment.command == 3) {
				// Absolute lineto needs at least one pair. When an earlier segment exists and the
				// cursor is empty, for instance after a curve or arc cleared it, the current point
				// is added first so the line starts where the previous segment ended.
				if (currentSegment.values.size() < 2) {
					throw new IllegalArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
				}
				if (!(lastSegment == null || !pathBuilder.isEmpty())) {
					pathBuilder.addPoint(moveToX, moveToY);
				}
				// The first pair is read before the loop so the new current point is defined.
				// After the loop it holds the last pair.
				float lineToX = ((Float) currentSegment.values.get(0)).floatValue();
				float lineToY = ((Float) currentSegment.values.get(1)).floatValue();
				for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber += 2) {
					lineToX = ((Float) currentSegment.values.get(argNumber)).floatValue();
					lineToY = ((Float) currentSegment.values.get(argNumber + 1)).floatValue();
					if (pathBuilder.addPoint(lineToX, lineToY)) {
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToX));
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToY));
					}
				}
				moveToX = lineToX;
				moveToY = lineToY;
			} else if (currentSegment.command == 4) {
				// Relative lineto adds each pair to the current point as the cursor accepts it.
				// For example, 'l 10 0 0 10' from (0,0) visits (10,0) and then (10,10).
				if (!(lastSegment == null || !pathBuilder.isEmpty())) {
					pathBuilder.addPoint(moveToX, moveToY);
				}
				for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber += 2) {
					if (pathBuilder.addPoint(moveToX + ((Float) currentSegment.values.get(argNumber)).floatValue(),
							moveToY + ((Float) currentSegment.values.get(argNumber + 1)).floatValue())) {
						moveToX = pathBuilder.getLastX();
						moveToY = pathBuilder.getLastY();
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToX));
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToY));
					}
				}
			} else if (currentSegment.command == 5) {
				// Horizontal lineto keeps the current y and uses each value as an absolute x.
				// Unlike L, it adds the current point whenever an earlier segment exists, not only
				// when the cursor is empty.
				if (lastSegment != null) {
					pathBuilder.addPoint(moveToX, moveToY);
				}
				for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber++) {
					if (pathBuilder.addPoint(((Float) currentSegment.values.get(argNumber)).floatValue(), moveToY)) {
						moveToX = pathBuilder.getLastX();
						moveToY = pathBuilder.getLastY();
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToX));
						currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToY));
					}
				}
			} else if (currentSegment.command == 6) {
				// Relative horizontal lineto: each value shifts x from the current point. When
				// this is the first segment of the path, the whole segment is skipped, as with V
				// and v.
				if (lastSegment != null) {
					pathBuilder.addPoint(moveToX, moveToY);
					for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber++) {
						if (pathBuilder.addPoint(moveToX + ((Float) currentSegment.values.get(argNumber)).floatValue(),
								moveToY)) {
							moveToX = pathBuilder.getLastX();
							moveToY = pathBuilder.getLastY();
							currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToX));
							currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToY));
						}
					}
				}
			} else if (currentSegment.command == 7) {
				// Vertical lineto with absolute y values, keeping the current x.
				if (lastSegment != null) {
					pathBuilder.addPoint(moveToX, moveToY);
					for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber++) {
						if (pathBuilder.addPoint(moveToX,
								((Float) currentSegment.values.get(argNumber)).floatValue())) {
							moveToX = pathBuilder.getLastX();
							moveToY = pathBuilder.getLastY();
							currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToX));
							currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToY));
						}
					}
				}
			} else if (currentSegment.command == 8) {
				// Relative vertical lineto. For example, current (10,20) with 'v 5' moves to
				// (10,25).
				if (lastSegment != null) {
					pathBuilder.addPoint(moveToX, moveToY);
					for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber++) {
						if (pathBuilder.addPoint(moveToX, moveToY + ((Float) currentSegment.values.get(argNumber))
								.floatValue())) {
							moveToX = pathBuilder.getLastX();
							moveToY = pathBuilder.getLastY();
							currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToX));
							currentSegment.points.put(currentSegment.points.size(), Float.valueOf(moveToY));
						}
					}
				}
			} else if (currentSegment.command == 17 || currentSegment.command == 18) {
				// The pending straight run goes into the figure before the arc's Bézier pieces, so
				// they stay in drawing order. Values come in groups of seven: rx, ry, x-axis
				// rotation, large-arc flag, sweep flag, end x and end y. A flag is true when its
				// value is non-zero.
				if (pathBuilder.hasSegment()) {
					currentShape2.addSegment(pathBuilder.toSegment());
				}
				for (int argNumber = 0; argNumber < currentSegment.values.size(); argNumber += 7) {
					float moveToX3 = 0.0f;
					float moveToY3 = 0.0f;
					// For 'a' only the end point is offset from the current point. For example,
					// current (20,30) with 'a 5 5 0 0 1 10 0' ends at (30,30).
					if (currentSegment.command == 18) {
						moveToX3 = moveToX;
						moveToY3 = moveToY;
					}
					ArcToBezier.emitArcSegments(new PointF2(moveToX, moveToY),
							new PointF2(((Float) currentSegment.values.get(argNumber + 5)).floatValue() + moveToX3,
									((Float) currentSegment.values.get(argNumber + 6)).floatValue() + moveToY3),
							new SizeF2(((Float) currentSegment.values.get(argNumber + 0)).floatValue(),
									((Float) currentSegment.values.get(argNumber + 1)).floatValue()),
							((Float) currentSegment.values.get(argNumber + 2)).floatValue(),
							((Float) currentSegment.values.get(argNumber + 3)).floatValue() != 0.0f,
							((Float) currentSegment.values.get(argNumber + 4)).floatValue() != 0.0f,
							currentShape2);
					// The arc's end becomes the current point, so the next group in the same
					// segment starts there.
					moveToX = moveToX3 + ((Float) currentSegment.values.get(argNumber + 5)).floatValue();
					moveToY = moveToY3 + ((Float) currentSegment.values.get(argNumber + 6)).floatValue();
				}
				// The cursor is cleared after its run was taken, as in the moveto branches, so the
				// next line or close-path starts from an empty cursor and reseeds it.
				pathBuilder.clear();
			} else if (currentSegment.command == 9 || currentSegment.command == 10 || currentSegment.command == 11 || currentSegment.command == 12 || currentSegment.command == 13 || currentSegment.command == 14 || currentSegment.command == 15 || currentSegment.command == 16) {
				// All cubic and quadratic forms, smooth or plain, absolute or relative, are built
				// by the shape builder from this segment, the previous segment and the current
				// point. The holder array lets the builder hand back a segment.
				if (pathBuilder.hasSegment()) {
					currentShape2.addSegment(pathBuilder.toSegment());
				}
				PathSegment[] segmentHolder = new PathSegment[]{currentSegment};
				ArrayList shape = this.shapeConverter.buildCurveSegments(svgElement, segmentHolder, lastSegment, true,
						moveToX, moveToY);
				PathSegment updatedSegment = segmentHolder[0];
				Iterator it = shape.iterator();
				while (it.hasNext()) {
					currentShape2.addSegment((FigureSegment) it.next());
				}
				// The moveto branches flush a figure only when the cursor holds a run, and the
				// cursor is cleared below. A moveto right after a curve therefore relies on this
				// check to end the curve's figure, left unclosed, so the next subpath starts a new
				// figure.
				if (!(nextSegment == null || !(nextSegment.command == 0 || nextSegment.command == 1))) {
					if (currentShape2.getSegmentCount() > 0) {
						arrayList.add((Geometry) currentShape2);
					}
					currentShape2 = new PathConsumer();
				}
				pathBuilder.clear();
				// The returned list must hold at least one segment, because the end point of the
				// last one becomes the current point.
				FigureSegment lastCurve = (FigureSegment) shape.get(shape.size() - 1);
				moveToX = lastCurve.getCurve().getEndPoint().getX();
				moveToY = lastCurve.getCurve().getEndPoint().getY();
			} else if (currentSegment.command == 2) {
				// Close-path draws from the current point back toward a start point. The first
				// segment's first recorded pair is appended only while firstMoveToSegmentIndex is
				// still 0, so the first segment must have recorded a point. The figure is then
				// closed and stored.
				pathBuilder.addPoint(moveToX, moveToY);
				if (firstMoveToSegmentIndex == 0 && pathBuilder.addPoint(((Float) segments.get(0).points.get(0)).floatValue(), ((Float) segments.get(0).points.get(1)).floatValue())) {
					float closeX = pathBuilder.getLastX();
					float closeY = pathBuilder.getLastY();
					currentSegment.points.put(currentSegment.points.size(), Float.valueOf(closeX));
					currentSegment.points.put(currentSegment.points.size(), Float.valueOf(closeY));
				}
				if (pathBuilder.hasSegment()) {
					currentShape2.addSegment(pathBuilder.toSegment());
				}
				currentShape2.setClosed(true);
				if (currentShape2.getSegmentCount() > 0) {
					arrayList.add((Geometry) currentShape2);
				}
				currentShape2 = new PathConsumer();
				// After closing, the current point returns to the subpath start: the previous
				// lastMoveTo becomes moveTo, and the cursor's last point becomes lastMoveTo. For
				// example, a subpath from (0,0) drawn to (10,10) and then 'z' leaves the current
				// point at (0,0).
				float cursorX = pathBuilder.getLastX();
				float cursorY = pathBuilder.getLastY();
				float previousStartX = lastMoveToX;
				float previousStartY = lastMoveToY;
				lastMoveToX = cursorX;
				lastMoveToY = cursorY;
				moveToX = previousStartX;
				moveToY = previousStartY;
				pathBuilder.clear();
				// Records where the next subpath's segments begin. It stays unchanged when the
				// close-path is the last segment.
				if (segments2 < segments.size() - 1) {
					firstMoveToSegmentIndex = segments2 + 1;
				}
			}
		}
		// A trailing open run and its figure are stored without being marked closed.
		if (pathBuilder.hasSegment()) {
			currentShape2.addSegment(pathBuilder.toSegment());
		}
		if (currentShape2.getSegmentCount() > 0) {
			arrayList.add((Geometry) currentShape2);
		}
		// The transform is applied once to the whole result, after every figure is built.
		if (svgElement.getAttributes().containsKey("transform")) {
			this.transformer.applyTransform(svgElement, arrayList, svgDimensions);
		}
		return arrayList;
	}

	/**
	 * Renders an element from its 'd' data. x and y become a translate appended to the transform,
	 * then the path is built, clipped, styled and emitted. The marker, mask and clip appliers
	 * follow, and rounded bounds are stored last.
	 */
	void renderShapeElement(SvgNode svgElement, PathSink shapeOutliner, SizeF2 svgDimension,
			RectangleF2[] svgCoordinates, RenderOptions options) throws Exception {
		String translate = "";
		// The translate is written into the node's attribute map before building, because
		// buildPathShape reads 'transform' from there. The node stays changed, so rendering it
		// again appends a second translate. For example, if x converts to 5.0 and y is absent,
		// 'scale(2)' becomes 'scale(2) translate(5.0, 0.0)'.
		if (svgElement.getAttributes().containsKey("x") || svgElement.getAttributes().containsKey("y")) {
			float x = 0.0f;
			float y = 0.0f;
			if (svgElement.getAttributes().containsKey("x")) {
				x = this.lengthConverter.toPoints(Graphics2.asString(svgElement.getAttributes().get("x")), "x", svgElement);
			}
			if (svgElement.getAttributes().containsKey("y")) {
				y = this.lengthConverter.toPoints(Graphics2.asString(svgElement.getAttributes().get("y")), "y", svgElement);
			}
			translate = " translate(" + x + ", " + y + ")";
			if (svgElement.getAttributes().containsKey("transform")) {
				svgElement.getAttributes().put("transform", svgElement.getAttributes().get("transform") + translate);
			} else {
				svgElement.getAttributes().put("transform", translate);
			}
		}
		Path2 svgPrimitive = buildPathShape(svgElement, svgDimension);
		if (svgElement.getAttributes().containsKey("clip-path") || svgElement.getAttributes().containsKey("view-clip-id")) {
			svgPrimitive.setClipPath(buildClipShape(svgDimension, svgElement));
		}
		this.styleApplier.applyStyle(svgPrimitive, svgElement, svgDimension, shapeOutliner, options);
		// A pen left at zero width after styling is given width 1, so the stroke is drawn with a
		// non-zero width.
		if (svgPrimitive.getPen() != null && svgPrimitive.getPen().getWidth() == 0.0f) {
			svgPrimitive.getPen().setWidth(1.0f);
		}
		// applyFilter adds either the shape or blurred images in its place, never both.
		if (svgElement.getAttributes().containsKey("filter")) {
			applyFilter((String) svgElement.getAttributes().get("filter"), shapeOutliner, svgDimension, svgPrimitive);
		} else {
			shapeOutliner.addShape((Geometry) svgPrimitive);
		}
		new MarkerApplier().apply(svgElement, svgPrimitive, shapeOutliner, svgDimension, svgCoordinates, this,
				this.lengthConverter, options);
		new MaskApplier().apply(svgElement, svgPrimitive, shapeOutliner, svgDimension, svgCoordinates, this,
				this.lengthConverter, options);
		new ClipApplier().apply(svgElement, svgPrimitive, shapeOutliner, svgDimension, svgCoordinates, this,
				this.lengthConverter, options);
		// Bounds are measured after all outputs are added, converted through pixelsToPoints at 96
		// dpi, and stored under the shape's id.
		ElementUtils.updateBounds(svgPrimitive.getId(), measureBounds(svgPrimitive, true), svgCoordinates);
	}

	// Maps a path token to its command code; 19 marks a numeric argument
	private int getCommandIndex(String str) {
		// Upper- and lower-case Z both map to 2, so close-path has no separate relative code.
		// Every later letter shifts down by one: L gives 3, l gives 4 and a gives 18. Anything not
		// in the table, such as a number, gives 19.
		switch (elementIds.indexOf(str)) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 2;
		case 4:
			return 3;
		case 5:
			return 4;
		case 6:
			return 5;
		case 7:
			return 6;
		case 8:
			return 7;
		case 9:
			return 8;
		case 10:
			return 9;
		case 11:
			return 10;
		case 12:
			return 11;
		case 13:
			return 12;
		case 14:
			return 13;
		case 15:
			return 14;
		case 16:
			return 15;
		case 17:
			return 16;
		case 18:
			return 17;
		case 19:
			return 18;
		default:
			return 19;
		}
	}

	/**
	 * Splits implicit repeats off the last segment. A moveto that gets a third value moves that
	 * value into a new lineto (M to L, m to l) and switches the current command, so 'M 0 0 10 10'
	 * ends as M(0,0) and L(10,10). A cubic that gets an eighth value starts a new cubic of the
	 * same form. Every other command keeps all its values in one segment.
	 */
	static void normalizeSegments(HashMap[] segments, int[] currentSegmentCommand) {
		// The value is null when no segment exists yet. It is used only after the command check,
		// and that check fails while the command is still 19.
		PathSegment lastSegment = (PathSegment) segments[0].get(segments[0].size() - 1);
		if ((currentSegmentCommand[0] == 1 || currentSegmentCommand[0] == 0) && lastSegment.values.size() > 2) {
			PathSegment segment = new PathSegment(currentSegmentCommand[0], new HashMap());
			if (currentSegmentCommand[0] == 1) {
				segment.command = 4;
			}
			if (currentSegmentCommand[0] == 0) {
				segment.command = 3;
			}
			currentSegmentCommand[0] = segment.command;
			// The value at the highest key is moved. Keys run densely from 0, so removing key
			// size-1 keeps them dense.
			segment.values.put(segment.values.size(), lastSegment.values.get(lastSegment.values.size() - 1));
			lastSegment.values.remove(Integer.valueOf(lastSegment.values.size() - 1));
			segments[0].put(segments[0].size(), segment);
		}
		if ((currentSegmentCommand[0] == 10 || currentSegmentCommand[0] == 9) && lastSegment.values.size() > 6) {
			PathSegment segment2 = new PathSegment(currentSegmentCommand[0], new HashMap());
			if (currentSegmentCommand[0] == 10) {
				segment2.command = 10;
			}
			if (currentSegmentCommand[0] == 9) {
				segment2.command = 9;
			}
			currentSegmentCommand[0] = segment2.command;
			segment2.values.put(segment2.values.size(), lastSegment.values.get(lastSegment.values.size() - 1));
			lastSegment.values.remove(Integer.valueOf(lastSegment.values.size() - 1));
			segments[0].put(segments[0].size(), segment2);
		}
	}

	/**
	 * Renders the shape from buildCircle. The clip is attached before the transform is applied,
	 * and styling comes last before output. No marker, mask or clip applier runs.
	 */
	void renderGeometry(SvgNode svgElement, PathSink shapeOutliner, SizeF2 svgDimension,
			RectangleF2[] svgCoordinates, boolean isSvgTextElement, RenderOptions options) throws Exception {
		Path2 svgPrimitive = new Path2();
		svgPrimitive.add((Geometry) this.shapeConverter.buildCircle(svgElement, isSvgTextElement, svgDimension));
		if (svgElement.getAttributes().containsKey("clip-path") || svgElement.getAttributes().containsKey("view-clip-id")) {
			svgPrimitive.setClipPath(buildClipShape(svgDimension, svgElement));
		}
		if (svgElement.getAttributes().containsKey("transform")) {
			this.transformer.applyTransform(svgElement, svgPrimitive, svgDimension);
		}
		this.styleApplier.applyStyle(svgPrimitive, svgElement, svgDimension, shapeOutliner, options);
		if (svgElement.getAttributes().containsKey("filter")) {
			applyFilter((String) svgElement.getAttributes().get("filter"), shapeOutliner, svgDimension, svgPrimitive);
		} else {
			shapeOutliner.addShape((Geometry) svgPrimitive);
		}
		ElementUtils.updateBounds(svgPrimitive.getId(), measureBounds(svgPrimitive, true), svgCoordinates);
	}

	/**
	 * Renders the rectangle from buildRectangle. Unlike the circle and ellipse methods, styling
	 * comes before clipping, and this method applies no transform.
	 */
	void renderPathData(SvgNode svgElement, PathSink shapeOutliner, SizeF2 svgDimension,
			RectangleF2[] svgCoordinates, boolean isSvgTextElement, RenderOptions options) throws Exception {
		PathConsumer currentShape2 = this.shapeConverter.buildRectangle(svgElement, svgDimension);
		Path2 svgPrimitive = new Path2();
		svgPrimitive.add((Geometry) currentShape2);
		this.styleApplier.applyStyle(svgPrimitive, svgElement, svgDimension, shapeOutliner, options);
		if (svgElement.getAttributes().containsKey("clip-path") || svgElement.getAttributes().containsKey("view-clip-id")) {
			svgPrimitive.setClipPath(buildClipShape(svgDimension, svgElement));
		}
		if (svgElement.getAttributes().containsKey("filter")) {
			applyFilter((String) svgElement.getAttributes().get("filter"), shapeOutliner, svgDimension, svgPrimitive);
		} else {
			shapeOutliner.addShape((Geometry) svgPrimitive);
		}
		ElementUtils.updateBounds(svgPrimitive.getId(), measureBounds(svgPrimitive, true), svgCoordinates);
	}

	/**
	 * Renders the polygon from buildPolygon, passing isSvgTextElement through to the builder. This
	 * method also runs the marker, mask and clip appliers.
	 */
	void renderGroup(SvgNode svgElement, PathSink shapeOutliner, SizeF2 svgDimension,
			RectangleF2[] svgCoordinates, boolean isSvgTextElement, RenderOptions options) throws Exception {
		Path2 svgShape = this.shapeConverter.buildPolygon(svgElement, svgDimension, isSvgTextElement);
		if (svgElement.getAttributes().containsKey("clip-path") || svgElement.getAttributes().containsKey("view-clip-id")) {
			svgShape.setClipPath(buildClipShape(svgDimension, svgElement));
		}
		this.styleApplier.applyStyle(svgShape, svgElement, svgDimension, shapeOutliner, options);
		if (svgElement.getAttributes().containsKey("filter")) {
			applyFilter((String) svgElement.getAttributes().get("filter"), shapeOutliner, svgDimension, svgShape);
		} else {
			shapeOutliner.addShape((Geometry) svgShape);
		}
		new MarkerApplier().apply(svgElement, svgShape, shapeOutliner, svgDimension, svgCoordinates, this,
				this.lengthConverter, options);
		new MaskApplier().apply(svgElement, svgShape, shapeOutliner, svgDimension, svgCoordinates, this,
				this.lengthConverter, options);
		new ClipApplier().apply(svgElement, svgShape, shapeOutliner, svgDimension, svgCoordinates, this,
				this.lengthConverter, options);
		ElementUtils.updateBounds(svgShape.getId(), measureBounds(svgShape, true), svgCoordinates);
	}

	/**
	 * Renders the shape from buildEllipse, in the same order as renderGeometry.
	 */
	void renderPrimitive(SvgNode svgElement, PathSink shapeOutliner, SizeF2 svgDimension,
			RectangleF2[] svgCoordinates, RenderOptions options) throws Exception {
		Path2 svgPrimitive = new Path2();
		svgPrimitive.add((Geometry) this.shapeConverter.buildEllipse(svgElement, svgDimension));
		if (svgElement.getAttributes().containsKey("clip-path") || svgElement.getAttributes().containsKey("view-clip-id")) {
			svgPrimitive.setClipPath(buildClipShape(svgDimension, svgElement));
		}
		if (svgElement.getAttributes().containsKey("transform")) {
			this.transformer.applyTransform(svgElement, svgPrimitive, svgDimension);
		}
		this.styleApplier.applyStyle(svgPrimitive, svgElement, svgDimension, shapeOutliner, options);
		if (svgElement.getAttributes().containsKey("filter")) {
			applyFilter((String) svgElement.getAttributes().get("filter"), shapeOutliner, svgDimension, svgPrimitive);
		} else {
			shapeOutliner.addShape((Geometry) svgPrimitive);
		}
		ElementUtils.updateBounds(svgPrimitive.getId(), measureBounds(svgPrimitive, true), svgCoordinates);
	}

	/**
	 * Renders a straight segment from x1, y1, x2 and y2, and any of these that is absent stays 0.
	 * The line always goes straight to the sink, without the filter step, and only the marker and
	 * clip appliers follow.
	 */
	void renderLine(SvgNode svgElement, PathSink shapeOutliner, SizeF2 svgDimension, RectangleF2[] svgCoordinates,
			RenderOptions options) throws Exception {
		Path2 svgPrimitive = new Path2();
		float[] coordinates = new float[4];
		// Attribute keys are matched by their index in elementIds (20 to 23); any other key is
		// ignored.
		Iterator it = svgElement.getAttributes().keySet().iterator();
		while (it.hasNext()) {
			switch (elementIds.indexOf(Graphics2.asString(it.next()))) {
			case 20:
				coordinates[0] = this.lengthConverter.toPoints(Graphics2.asString(svgElement.getAttributes().get("x1")), "x1",
						svgElement);
				break;
			case 21:
				coordinates[1] = this.lengthConverter.toPoints(Graphics2.asString(svgElement.getAttributes().get("y1")), "y1",
						svgElement);
				break;
			case 22:
				coordinates[2] = this.lengthConverter.toPoints(Graphics2.asString(svgElement.getAttributes().get("x2")), "x2",
						svgElement);
				break;
			case 23:
				coordinates[3] = this.lengthConverter.toPoints(Graphics2.asString(svgElement.getAttributes().get("y2")), "y2",
						svgElement);
				break;
			default:
				break;
			}
		}
		// The array order is x1, y1, x2, y2.
		LineSegment segment = new LineSegment(coordinates);
		PathConsumer currentShape2 = new PathConsumer();
		currentShape2.addSegment(segment);
		svgPrimitive.add((Geometry) currentShape2);
		if (svgElement.getAttributes().containsKey("transform")) {
			this.transformer.applyTransform(svgElement, svgPrimitive, svgDimension);
		}
		if (svgElement.getAttributes().containsKey("clip-path") || svgElement.getAttributes().containsKey("view-clip-id")) {
			svgPrimitive.setClipPath(buildClipShape(svgDimension, svgElement));
		}
		this.styleApplier.applyStyle(svgPrimitive, svgElement, svgDimension, shapeOutliner, options);
		shapeOutliner.addShape((Geometry) svgPrimitive);
		new MarkerApplier().apply(svgElement, svgPrimitive, shapeOutliner, svgDimension, svgCoordinates, this,
				this.lengthConverter, options);
		new ClipApplier().apply(svgElement, svgPrimitive, shapeOutliner, svgDimension, svgCoordinates, this,
				this.lengthConverter, options);
		RectangleF2 bounds = measureBounds(svgPrimitive, true);
		// A horizontal or vertical line has zero height or width, so the pen width is used in its
		// place and the stored bounds are not empty. For example, a height of 0 with a pen width
		// of 2 becomes a height of 2.
		if (0.0f >= bounds.getWidth() && svgPrimitive.getPen() != null) {
			bounds.setWidth(svgPrimitive.getPen().getWidth());
		}
		if (0.0f >= bounds.getHeight() && svgPrimitive.getPen() != null) {
			bounds.setHeight(svgPrimitive.getPen().getWidth());
		}
		ElementUtils.updateBounds(svgPrimitive.getId(), bounds, svgCoordinates);
	}

	/**
	 * True only for a local reference, either unquoted or single-quoted: 'url(#a)' and "url('#a')"
	 * pass, while null or 'none' does not.
	 */
	public boolean isUrlReference(String str) {
		return str != null && (str.startsWith("url(#") || str.startsWith("url('#"));
	}

	/**
	 * Strips 'url(', cuts at the first ')', trims single quotes and drops one leading '#'. For
	 * example, "url('#clip1')" becomes "'#clip1')", then "'#clip1'", then "#clip1", then "clip1".
	 * If nothing remains after trimming, charAt(0) throws.
	 */
	public String extractUrlId(String str) {
		String id = "";
		id = StringHelper.replace(str, "url(", "");
		int index = id.indexOf(')');
		if (index != -1) {
			id = id.substring(0, 0 + index);
		}
		id = StringHelper.trim(id, '\'');
		if (id.charAt(0) == '#') {
			id = StringHelper.remove(id, 0, 1);
		}
		return id;
	}

	/**
	 * Builds the clip geometry for the node's clip-path references, split on ';', from the stored
	 * definitions. Returns null when nothing matched or the result holds no figures.
	 */
	Path2 buildClipShape(SizeF2 dimension, SvgNode node) throws Exception {
		Path2 clip = null;
		if (node.getAttributes().containsKey("clip-path")) {
			for (String clipPathUrl : ElementUtils.split(Graphics2.asString(node.getAttributes().get("clip-path")), new String[]{";"})) {
				String clipIri = extractUrlId(clipPathUrl);
				// Unknown ids are skipped. Each matched id starts a new clip, so with several
				// matches only the shapes of the last one are returned.
				if (this.clipPaths.containsKey(clipIri)) {
					SvgNode clipPath = (SvgNode) this.clipPaths.get(clipIri);
					// With clipPathUnits set to 'objectBoundingBox', child lengths are fractions
					// of the clipped element's size. measureElementBounds supplies that size, with
					// only the size set.
					boolean clipPathUnits = clipPath.getAttributes().containsKey("clipPathUnits") && "objectBoundingBox"
							.equals(Graphics2.asString(clipPath.getAttributes().get("clipPathUnits")));
					RectangleF2 elementViewport = new RectangleF2();
					if (clipPathUnits) {
						elementViewport = measureElementBounds(node, dimension);
					}
					clip = new Path2();
					Iterator it = clipPath.getChildren().keySet().iterator();
					while (it.hasNext()) {
						SvgNode primitive = (SvgNode) clipPath.getChildren().get(it.next());
						// The child's original string values are kept so they can be restored
						// after conversion. convertLengthsToPoints writes into the shared
						// definition node, which other elements using the same clip need
						// unchanged.
						HashMap<String, String> savedLengths = new HashMap<String, String>();
						if (clipPathUnits) {
							switch (elementIds.indexOf(primitive.getTagName())) {
							case 24:
							case 25:
							case 26:
							case 27:
							case 28:
								Iterator lengthKeys = primitive.getAttributes().keySet().iterator();
								while (lengthKeys.hasNext()) {
									Object lengthKey = lengthKeys.next();
									Object lengthValue = primitive.getAttributes().get(lengthKey);
									if (lengthValue instanceof String) {
										savedLengths.put(Graphics2.asString(lengthKey), (String) lengthValue);
									}
								}
								SvgNode[] svgNodeArr = new SvgNode[]{primitive};
								convertLengthsToPoints(svgNodeArr, elementViewport);
								primitive = svgNodeArr[0];
								break;
							default:
								break;
							}
						}
						switch (elementIds.indexOf(primitive.getTagName())) {
						case 24:
							Geometry geometry = getShapeConverter().buildCircle(primitive, true, dimension);
							clip.add(geometry);
							break;
						case 25:
							Geometry geometryParent = getShapeConverter().buildEllipse(primitive, dimension);
							clip.add(geometryParent);
							break;
						// Path and polygon become the clip when it is still empty and are added
						// to it otherwise, while circle, ellipse and rect add to it.
						case 26:
							Path2 path = buildPathShape(primitive, dimension);
							if (clip.getFigureCount() == 0) {
								clip = path;
							} else {
								clip.add((Geometry) path);
							}
							break;
						case 27:
							Path2 path2 = getShapeConverter().buildPolygon(primitive, dimension, true);
							if (clip.getFigureCount() == 0) {
								clip = path2;
							} else {
								clip.add((Geometry) path2);
							}
							break;
						case 28:
							PathConsumer polyShape = getShapeConverter().buildRectangle(primitive, dimension);
							clip.add((Geometry) polyShape);
							break;
						default:
							break;
						}
						// Restores the saved strings, undoing the in-place conversion to points.
						Iterator savedKeys = savedLengths.keySet().iterator();
						while (savedKeys.hasNext()) {
							String savedKey = (String) savedKeys.next();
							primitive.getAttributes().put(savedKey, savedLengths.get(savedKey));
						}
					}
				}
			}
		}
		if (node.getAttributes().containsKey("view-clip-id")) {
		}
		// An empty clip is reported as null, so callers only ever set a clip that has figures.
		if (clip == null || clip.getFigureCount() == 0) {
			return null;
		}
		return clip;
	}

	/**
	 * Only an unquoted 'url(#id)' value is looked up. An unknown id, or a filter with no
	 * feGaussianBlur child, leaves the shape drawn as it is. Each blur child adds its own image,
	 * and when at least one ran, the shape itself is not added.
	 */
	void applyFilter(String str, PathSink shapeOutliner, SizeF2 svgDimension, Path2 svgPrimitive) throws Exception {
		if (str.startsWith("url(#")) {
			String filterId = extractUrlId(str);
			if (this.styleApplier.getFilters().containsKey(filterId)) {
				SvgNode primitive = (SvgNode) this.styleApplier.getFilters().get(filterId);
				boolean blurred = false;
				Iterator it = primitive.getChildren().keySet().iterator();
				while (it.hasNext()) {
					SvgNode elementPrimitive = (SvgNode) primitive.getChildren().get(it.next());
					switch (elementIds.indexOf(elementPrimitive.getTagName())) {
					case 29:
						applyGaussianBlur(elementPrimitive, shapeOutliner, svgDimension, svgPrimitive);
						blurred = true;
						break;
					default:
						break;
					}
				}
				if (blurred) {
					return;
				}
			}
			shapeOutliner.addShape((Geometry) svgPrimitive);
			return;
		}
		// Values not starting with 'url(#', including the single-quoted form that isUrlReference
		// accepts, draw the shape without a filter.
		shapeOutliner.addShape((Geometry) svgPrimitive);
	}

	/**
	 * Replaces the shape with a raster image. The shape's outline bounds are grown by stdDeviation
	 * (default 1), and the shape is drawn into a bitmap of that size with its corner at the
	 * origin. The bitmap is blurred, saved as PNG, and added as an image placed at the bounds
	 * converted from pixels to points.
	 */
	void applyGaussianBlur(SvgNode primitive, PathSink shapeOutliner, SizeF2 svgDimension, Path2 svgPrimitive) throws Exception {
		// A 1×1 canvas is enough here, because only the outline bounds computed by the outliner
		// are used.
		Canvas graphicShape = Canvas.fromImage(new Bitmap2(1, 1));
		graphicShape.clear(Color.getTransparent());
		graphicShape.setSmoothingMode(2);
		ShapeOutliner outliner = new ShapeOutliner(new FallbackFontResolver());
		outliner.render(svgPrimitive, graphicShape);
		RectangleF2 boundsFilter = new RectangleF2((float) outliner.getOutline().getBounds().getX(),
				(float) outliner.getOutline().getBounds().getY(), (float) outliner.getOutline().getBounds().getWidth(),
				(float) outliner.getOutline().getBounds().getHeight());
		float stdDeviation = 1.0f;
		if (primitive.getAttributes().containsKey("stdDeviation")) {
			// stdDeviation is read as a single number, parsed independently of the culture.
			stdDeviation = AngleConverter.parse((String) primitive.getAttributes().get("stdDeviation"), LengthUnits.getInvariantCulture());
		}
		boundsFilter.inflate(stdDeviation, stdDeviation);
		// Width and height are truncated to whole pixels.
		Bitmap2 bmp = new Bitmap2((int) boundsFilter.getWidth(), (int) boundsFilter.getHeight(), 2498570);
		try {
			Canvas graphics = Canvas.fromImage(bmp);
			try {
				new SolidBrush2(Color.fromArgb((int) 1, (int) 255, (int) 255, (int) 255));
				SolidBrush2 brush = TypeCastHelper.tryCast(svgPrimitive.getBrush(), SolidBrush2.class);
				if (brush != null) {
					SolidBrush2 solidBrush = brush;
				} else {
					PaletteHolder palette = TypeCastHelper.tryCast(svgPrimitive.getBrush(), PaletteHolder.class);
					if (palette != null) {
						int[] iArr = new int[palette.getInterpolationColors().getColors().length];
						for (int i = 0; i < palette.getInterpolationColors().getColors().length; i++) {
							Color BrushSrcColor = palette.getInterpolationColors().getColors()[i];
							iArr[i] = BrushSrcColor.getA() & 255;
							Color.fromArgb((int) 0, (int) (BrushSrcColor.getR() & 255),
									(int) (BrushSrcColor.getG() & 255), (int) (BrushSrcColor.getB() & 255));
						}
						// A brush with interpolation colours has its transform reset before the
						// shape is drawn with it.
						palette.resetTransform();
						for (int i = 0; i < palette.getInterpolationColors().getColors().length; i++) {
							Color BrushSrcColor = palette.getInterpolationColors().getColors()[i];
							Color.fromArgb((int) iArr[i], (int) (BrushSrcColor.getR() & 255),
									(int) (BrushSrcColor.getG() & 255), (int) (BrushSrcColor.getB() & 255));
						}
					}
				}
				graphics.clear(Color.getTransparent());
				graphics.setSmoothingMode(2);
				// Offsetting by the negative bounds origin puts the grown bounds at the bitmap's
				// top-left corner. For example, bounds starting at (40,15) are drawn from (0,0).
				graphics.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -boundsFilter.getX(), -boundsFilter.getY()));
				ShapeOutliner outliner2 = new ShapeOutliner(new FallbackFontResolver());
				outliner2.render(svgPrimitive, graphics);
			} finally {
				if (graphics != null) {
					graphics.dispose();
				}
			}
			// The blur radius is stdDeviation truncated to an int, so 2.7 gives 2.
			Bitmap2 bmpBlur = new BitmapBlur(bmp).apply((int) stdDeviation);
			try {
				BiffStream byteStream = new BiffStream();
				bmpBlur.save(byteStream, ImageFormat.getPng());
				byte[] byteArray = byteStream.toArray();
				// All four bounds values, y and height included, are converted with the bitmap's
				// horizontal resolution.
				boundsFilter.setX((float) Rounding.pixelsToPoints((double) boundsFilter.getX(), bmpBlur.getHorizontalResolution()));
				boundsFilter.setY((float) Rounding.pixelsToPoints((double) boundsFilter.getY(), bmpBlur.getHorizontalResolution()));
				boundsFilter.setWidth((float) Rounding.pixelsToPoints((double) boundsFilter.getWidth(), bmpBlur.getHorizontalResolution()));
				boundsFilter.setHeight((float) Rounding.pixelsToPoints((double) boundsFilter.getHeight(), bmpBlur.getHorizontalResolution()));
				shapeOutliner.addImage(new ImageShape(boundsFilter.getLocation(), boundsFilter.getSize(), byteArray));
			} finally {
				if (bmpBlur != null) {
					bmpBlur.dispose();
				}
			}
		} finally {
			// Each bitmap and canvas is released in its own finally block, so a failure while
			// drawing, blurring or encoding still disposes of it.
			if (bmp != null) {
				bmp.dispose();
			}
		}
	}

	/**
	 * Scales objectBoundingBox fractions to points in place: x, cx, r and width by the box width,
	 * and y, cy and height by the box height. Each result is written back as '<number>pt', so cx
	 * '0.5' with a box 200 wide becomes '100.0pt'. Other attributes, rx and ry among them, are
	 * left as they are. The values of the scaled keys must be numeric strings.
	 */
	private void convertLengthsToPoints(SvgNode[] svgElement, RectangleF2 coordinates) {
		Iterator it = svgElement[0].getAttributes().keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			String StringKey = Graphics2.asString(key);
			if ("x".equals(StringKey) || "cx".equals(StringKey) || "r".equals(StringKey) || "width".equals(StringKey)) {
				float y = AngleConverter.parse((String) svgElement[0].getAttributes().get(key), LengthUnits.getInvariantCulture()) * coordinates.getWidth();
				// Only existing keys are overwritten, which leaves the HashMap's structure
				// unchanged, so the key iterator stays valid.
				svgElement[0].getAttributes().put(StringKey, String.valueOf(y) + "pt");
			} else {
				if ("y".equals(StringKey) || "cy".equals(StringKey) || "height".equals(StringKey)) {
					float y2 = AngleConverter.parse((String) svgElement[0].getAttributes().get(key), LengthUnits.getInvariantCulture()) * coordinates.getHeight();
					svgElement[0].getAttributes().put(StringKey, String.valueOf(y2) + "pt");
				}
			}
		}
	}

	/**
	 * Builds the element's geometry by tag and returns only its unrounded size, with the location
	 * left unset. A polyline is measured through buildPolygon, and an unlisted tag returns the
	 * RectangleF2 as constructed.
	 */
	RectangleF2 measureElementBounds(SvgNode primitive, SizeF2 svgDimension) throws Exception {
		RectangleF2 boundsClip = new RectangleF2();
		switch (elementIds.indexOf(primitive.getTagName())) {
		case 24:
			Path2 shape = new Path2();
			shape.add((Geometry) getShapeConverter().buildCircle(primitive, true, svgDimension));
			boundsClip.setSize(measureBounds(shape, false).getSize());
			break;
		case 25:
			Path2 shape2 = new Path2();
			shape2.add((Geometry) getShapeConverter().buildEllipse(primitive, svgDimension));
			boundsClip.setSize(measureBounds(shape2, false).getSize());
			break;
		case 26:
			boundsClip.setSize(measureBounds(buildPathShape(primitive, svgDimension), false).getSize());
			break;
		case 27:
			boundsClip.setSize(measureBounds(getShapeConverter().buildPolygon(primitive, svgDimension, true), false).getSize());
			break;
		case 28:
			PathConsumer polyShape = getShapeConverter().buildRectangle(primitive, svgDimension);
			Path2 shape3 = new Path2();
			shape3.add((Geometry) polyShape);
			boundsClip.setSize(measureBounds(shape3, false).getSize());
			break;
		case 30:
			boundsClip.setSize(measureBounds(getShapeConverter().buildPolygon(primitive, svgDimension, true), false).getSize());
			break;
		}
		return boundsClip;
	}

	/**
	 * Measures a shape by rendering it with ShapeOutliner on a 1×1 canvas and reading its outline
	 * bounds. With useRound true, each value goes through pixelsToPoints at 96 dpi; with false,
	 * the raw outline bounds are returned.
	 */
	RectangleF2 measureBounds(Path2 svgPrimitive, boolean useRound) throws Exception {
		Canvas graphics = Canvas.fromImage(new Bitmap2(1, 1));
		graphics.clear(Color.getTransparent());
		graphics.setSmoothingMode(2);
		ShapeOutliner outliner = new ShapeOutliner(new FallbackFontResolver());
		outliner.render(svgPrimitive, graphics);
		if (useRound) {
			return new RectangleF2((float) Rounding.pixelsToPoints(outliner.getOutline().getBounds().getX(), 96.0d),
					(float) Rounding.pixelsToPoints(outliner.getOutline().getBounds().getY(), 96.0d),
					(float) Rounding.pixelsToPoints(outliner.getOutline().getBounds().getWidth(), 96.0d),
					(float) Rounding.pixelsToPoints(outliner.getOutline().getBounds().getHeight(), 96.0d));
		}
		return new RectangleF2((float) outliner.getOutline().getBounds().getX(), (float) outliner.getOutline().getBounds().getY(),
				(float) outliner.getOutline().getBounds().getWidth(), (float) outliner.getOutline().getBounds().getHeight());
	}

	// Splits path data into command letters and numbers; arc flags may be written without separators
	static ArrayList tokenizePathData(String data) {
		int i;
		char ch;
		// Produces a flat list in which each entry is a single command letter or one number. A
		// number ends at ',', a space, a command letter, a '-' not following 'e' or 'E', or a
		// second '.'. For example, '10-5.5.5' gives '10', '-5.5' and '.5'.
		ArrayList segments = new ArrayList();
		// Line breaks and tabs count as spaces, and the added trailing space makes the final
		// number flush inside the loop.
		String commandData = StringHelper.replace(StringHelper.replace(StringHelper.replace(data, "\r", " "),
				"\n", " "), "\t", " ") + " ";
		String currentCommand = "";
		boolean twoDots = false;
		boolean isArc = false;
		int count = 0;
		for (i = 0; i < commandData.length(); i++) {
			ch = commandData.charAt(i);
			switch (ch) {
			case 'A':
			case 'C':
			case 'H':
			case 'L':
			case 'M':
			case 'Q':
			case 'S':
			case 'T':
			case 'V':
			case 'Z':
			case 'a':
			case 'c':
			case 'h':
			case 'l':
			case 'm':
			case 'q':
			case 's':
			case 't':
			case 'v':
			case 'z':
				// A command letter closes the pending number and is emitted alone. Entering an arc
				// resets the count of completed arc numbers.
				isArc = ch == 'A' || ch == 'a';
				count = 0;
				twoDots = false;
				if (!"".equals(currentCommand)) {
					ListHelper.add(segments, currentCommand);
					currentCommand = "";
				}
				ListHelper.add(segments, Character.toString(ch));
				break;
			case '-':
				if ("".equals(currentCommand)) {
					currentCommand = currentCommand + ch;
				} else {
					// A '-' right after an exponent marker belongs to the same number, so '1e-3'
					// stays one token.
					if (currentCommand.charAt(currentCommand.length() - 1) == 'e') {
						currentCommand = currentCommand + ch;
					} else if (currentCommand.charAt(currentCommand.length() - 1) == 'E') {
						currentCommand = currentCommand + ch;
					} else {
						// Inside an arc, each completed number advances the count. The count wraps
						// from 7 to 0 before incrementing, so every seven-value group counts 1 to
						// 7.
						if (isArc) {
							if (count == 7) {
								count = 0;
							}
							count++;
						}
						twoDots = false;
						ListHelper.add(segments, currentCommand);
						currentCommand = "" + ch;
					}
				}
				break;
			case '.':
				// A second '.' in one number starts a new number that begins with that dot.
				if (twoDots) {
					if (isArc) {
						if (count == 7) {
							count = 0;
						}
						count++;
					}
					ListHelper.add(segments, currentCommand);
					currentCommand = "" + ch;
				} else {
					twoDots = true;
					currentCommand = currentCommand + ch;
				}
				break;
			case ',':
			case ' ':
				if (!"".equals(currentCommand)) {
					if (isArc) {
						if (count == 7) {
							count = 0;
						}
						count++;
					}
					twoDots = false;
					ListHelper.add(segments, currentCommand);
					currentCommand = "";
				}
				break;
			default:
				// Inside an arc, while two, three or four numbers of the current group are
				// complete, each character is emitted as its own token and counted. Packed flags
				// therefore split apart: after 'a5 5', the text '0 11' gives '0', '1' and '1'.
				if (!isArc || !(count == 2 || count == 3 || count == 4)) {
					currentCommand = currentCommand + ch;
				} else {
					twoDots = false;
					ListHelper.add(segments, Character.toString(ch));
					currentCommand = "";
					count++;
				}
			}
		}
		return segments;
	}
}
