/*
 * Backs a drawable shape with a ShapeGeometry2 that holds its outline: reads rebuild path objects
 * from that store, and writes convert caller paths into it. setGeometryPaths turns each path's
 * segments into command bytes and scaled long coordinates. Point segments are offset to absolute
 * positions and run through PathMath against the frame bounds. Element, point and measurement
 * queries read the frame and return null or fall back to the base class when a frame value is NaN.
 * Shape style and adjustments are created on demand, and shape type reads and writes go straight
 * to the geometry store.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry8.PathMath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

public abstract class GeometryShape extends Shape implements IGeometryShape {
	private final ShapeGeometry2 geometryData;

	@Override
	public final IGeometryPath[] getGeometryPaths() {
		// Paths are rebuilt on each call at origin 0,0 with the shape's current width and height.
		return geometryData.buildPaths(0, 0, getWidth(), getHeight());
	}

	@Override
	public final void setGeometryPath(IGeometryPath geometryPath) {
		setGeometryPaths(new IGeometryPath[] { geometryPath });
	}

	/**
	 * Replaces all stored curves, resizing the array to one entry per input path before any path
	 * is converted. An empty array, or any path with no segments, throws ArgumentException.
	 */
	@Override
	public final void setGeometryPaths(IGeometryPath[] geometryPaths) {
		if (geometryPaths.length == 0) {
			throw new ArgumentException("No paths found");
		}

		geometryData.setCurves(new GeometryPathSegments[geometryPaths.length]);
		float maxW = 0;
		float maxH = 0;

		for (int pathIndex = 0; pathIndex < geometryPaths.length; pathIndex++) {
			GeometryPathSegments hue = new GeometryPathSegments();

			IGeometryPath geometryPath = geometryPaths[pathIndex];
			// Fill and stroke are copied only from GeometryPath instances; other IGeometryPath
			// implementations keep the defaults of a new GeometryPathSegments.
			if (ObjectCasts.isInstanceOf(geometryPath, GeometryPath.class)) {
				hue.setFill(((GeometryPath) geometryPath).getFillMode());
				hue.setStroke(((GeometryPath) geometryPath).getStroke());
			}

			if (geometryPath.getPathData().length == 0) {
				throw new ArgumentException("Empty path found");
			}

			for (int segIndex = 0; segIndex < geometryPath.getPathData().length; segIndex++) {
				// command 3: arc, 0: close figure, otherwise a list of points
				if (geometryPath.getPathData()[segIndex].getPathCommand() == 3) {
					List<Long> longData = new List<Long>();
					float[] d = geometryPath.getPathData()[segIndex].getSegmentData();
					List<Long> coordArray = new List<Long>();
					// Arc width and height are multiplied by 12700 and the angles by 60000, so a 2
					// by 1 arc starting at 0 and sweeping 90 becomes 25400, 12700, 0 and 5400000.
					coordArray.addItem(ObjectCasts.toInt64(d[0] * 12700, 13));
					coordArray.addItem(ObjectCasts.toInt64(d[1] * 12700, 13));
					coordArray.addItem(ObjectCasts.toInt64(d[2] * 60000, 13));
					coordArray.addItem(ObjectCasts.toInt64(d[3] * 60000, 13));
					hue.appendData(new byte[] { (byte) geometryPath.getPathData()[segIndex].getPathCommand() }, MiscUtils.toLongArray(coordArray));
				} else if (geometryPath.getPathData()[segIndex].getPathCommand() == 0) {
					hue.appendData(new byte[] { 0 }, null);
				} else {
					// The remaining commands carry x,y pairs, so a line yields one point, a
					// quadratic two and a cubic three.
					List<PointF2> pointsList = new List<PointF2>();
					float[] segmentData = geometryPath.getPathData()[segIndex].getSegmentData();
					for (int i = 0; i < geometryPath.getPathData()[segIndex].getSegmentData().length; i += 2) {
						pointsList.addItem(new PointF2(segmentData[i], segmentData[i + 1]));
					}

					appendSegment(pointsList.toArray(new PointF2[] { }), geometryPath.getPathData()[segIndex].getPathCommand(), hue);
				}
			}

			// Each path records the shape size scaled by 12700, so a 100 by 50 shape stores width
			// 1270000 and height 635000.
			hue.setHeight(ObjectCasts.toInt64(Float.valueOf(getHeight() * 12700), 13));
			hue.setWidth(ObjectCasts.toInt64(Float.valueOf(getWidth() * 12700), 13));

			if (hue.getWidth() > maxW) {
				maxW = hue.getWidth();
			}
			if (hue.getHeight() > maxH) {
				maxH = hue.getWidth();
			}

			geometryData.getCurves()[pathIndex] = hue;
		}

		geometryData.setType(0);
	}

	final ShapeGeometry2 getGeometryData() {
		return geometryData;
	}

	GeometryShape(ParentContainer parentImmediate, MediaOptions pptxUnsupportedProps, IBaseShapeLock shapeLock) {
		super(parentImmediate, pptxUnsupportedProps, shapeLock);
		geometryData = new ShapeGeometry2(this);
		lineFormat = new LineFormat(this);
	}

	final GeometryShapeRenderer getFrameProperties() {
		return (GeometryShapeRenderer) super.getFrameData();
	}
	MediaOptions getShapeProperties() {
		return (MediaOptions) super.getBaseProperties();
	}

	@Override
	public final IShapeStyle getShapeStyle() {
		return shapeStyle;
	}

	final void createShapeStyle() {
		shapeStyle = new ShapeStyle(this);
	}

	ShapeStyle shapeStyle = null;

	@Override
	public int getShapeType() {
		return geometryData.getKind();
	}

	@Override
	public void setShapeType(int value) {
		geometryData.applyType(value);
	}

	private AdjustValueCollection adjustments = AdjustValueCollection.EMPTY;

	@Override
	public final IAdjustValueCollection getAdjustments() {
		// EMPTY is a shared placeholder; the first read replaces it with a collection owned by
		// this shape, and later reads return that same instance.
		if (ObjectUtils.isSameReference(adjustments, AdjustValueCollection.EMPTY) || adjustments == null) {
			adjustments = new AdjustValueCollection(this);
		}

		return adjustments;
	}

	@Override
	public final IShapeElement[] createShapeElements() {
		ShapeFrame frame = getFrameData().getShapeFrame();
		float x = frame.getX();
		float y = frame.getY();
		float wx = frame.getWidth();
		float hy = frame.getHeight();

		// A NaN in any frame value means no elements are built and the caller gets null; otherwise
		// the active geometry, which may belong to a related shape, builds them.
		if (FloatHelper.isNaN(x) || FloatHelper.isNaN(y) || FloatHelper.isNaN(wx) || FloatHelper.isNaN(hy)) {
			return null;
		}

		return getActiveGeometryData().buildElements(this, x, y, wx, hy);
	}

	// falls back to the first related shape that has a geometry kind set
	final ShapeGeometry2 getActiveGeometryData() {
		// Kind -1 marks a geometry with no shape kind set. Related shapes that are not
		// GeometryShape instances are skipped, and the first one with a kind set wins. If none has
		// one, this shape's own store is returned.
		if (this.geometryData.getKind() != -1) {
			return this.geometryData;
		}

		Shape[] relatedShapes = getRelatedShapes();
		ShapeGeometry2 geomData = this.geometryData;

		for (int relIndex = 0; relIndex < relatedShapes.length; relIndex++) {
			GeometryShape rs = ObjectCasts.castTo(relatedShapes[relIndex], GeometryShape.class);
			if (rs == null) {
				continue;
			}

			if (rs.getGeometryData().getKind() != -1) {
				geomData = rs.getGeometryData();
				break;
			}
		}

		return geomData;
	}

	static Dictionary<Integer, Integer> createIntDictionary(int ... ints) {
		Dictionary<Integer, Integer> dict = new Dictionary<Integer, Integer>(ints.length);
		for (int index = 0; index < ints.length; index++) {
			dict.addItem(ints[index], ints[index]);
		}

		return dict;
	}

	/**
	 * With inverse false this returns the given values. With inverse true it returns every
	 * ShapeType value except the given ones, each mapped to itself.
	 */
	static Dictionary<Integer, Integer> createFilteredDictionary(boolean inverse, int ... ints) {
		if (!inverse) {
			return createIntDictionary(ints);
		}

		Dictionary<Integer, Integer> dict = createIntDictionary(
			MiscUtils.toIntArray(
				EnumBase.getValues(ObjectCasts.typeOf(ShapeType.class))));

		for (int index = 0; index < ints.length; index++) {
			dict.removeItemByKey(ints[index]);
		}

		return dict;
	}

	@Override
	ILineFormatEffectiveData getLineFormatEffective() {
		return getLineFormatImpl().getEffective();
	}

	@Override
	IFillFormatEffectiveData getFillFormatEffective() {
		return fillFormat.getEffective();
	}

	@Override
	PointF2[] getShapePoints() {
		ShapeFrame frame = getFrameData().getShapeFrame();
		float x = frame.getX();
		float y = frame.getY();
		float wx = frame.getWidth();
		float hy = frame.getHeight();

		// Uses this shape's own geometry, not the active one; a NaN frame value or a null result
		// from buildPoints falls back to the base class points.
		PointF2[] result = (!FloatHelper.isNaN(x) && !FloatHelper.isNaN(y) && !FloatHelper.isNaN(wx) && !FloatHelper.isNaN(hy))
			? geometryData.buildPoints(x, y, wx, hy)
			: null;

		return result != null
			? result
			: super.getShapePoints();
	}

	@Override
	float[] getMeasurements() {
		ShapeFrame frame = getFrameData().getShapeFrame();
		float wx = frame.getWidth();
		float hy = frame.getHeight();

		// Only width and height matter here; NaN in either, or a null result, defers to the base
		// class.
		float[] result = (!FloatHelper.isNaN(wx) && !FloatHelper.isNaN(hy))
			? geometryData.measureLines(wx, hy)
			: null;

		return result != null
			? result
			: super.getMeasurements();
	}

	final void clearShapeStyle() {
		shapeStyle = null;
	}

	/**
	 * Writes exactly one command byte for the whole point list. Points are relative to the shape,
	 * so its X and Y are added first: a point at 10,5 on a shape at 100,200 becomes 110,205. The
	 * points are then converted against the frame bounds with a new Matrix2, and the temporary
	 * GeometryPathSegments only packages the results for appendData.
	 */
	private void appendSegment(PointF2[] points, byte pathCommand, GeometryPathSegments geometryData) {
		List<Byte> commandTypes = new List<Byte>();
		List<PointF2> absolutePoints = new List<PointF2>();

		commandTypes.addItem(pathCommand);
		for (int index = 0; index < points.length; index++) {
			absolutePoints.addItem(new PointF2(getX() + points[index].getX(), getY() + points[index].getY()).copy());
		}

		Matrix2 transform = new Matrix2();

		List xmil = PathMath.convertPoints(absolutePoints.toArray(new PointF2[] { }), ((ShapeFrame) getFrame()).getBounds().toRectangle(), transform);

		GeometryPathSegments temp = new GeometryPathSegments(commandTypes, xmil);
		geometryData.appendData(temp.getCommandTypes(), temp.getCoordinates());
	}

	@Override
	ShapeBase2 getBaseProperties() {
		return getShapeProperties();
	}
}
