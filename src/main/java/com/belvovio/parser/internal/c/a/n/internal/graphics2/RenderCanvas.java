/*
 * Declares an abstract drawing surface whose subclasses carry out pen and brush drawing, image and
 * metafile drawing, clipping, text measurement and transform changes, with the static factories
 * choosing the subclass by checking whether the target image is a Metafile2. Nearly every
 * operation is abstract, but getTransform, setTransform and transform are concrete and act
 * directly on the Graphics2D that a subclass returns from getGraphics2D. PixelAlignedPathIterator
 * wraps another PathIterator and moves each segment end point onto a half-pixel centre, shifting
 * control points by offsets it carries from one segment to the next. AsyncBoolTask and
 * AsyncBoolTaskWithContext run a boolean execute method through AsyncDispatcher: schedule starts
 * the call and stores its result, and executeTask, given the AsyncResult that schedule returned,
 * ends the call and returns that result.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.core.lib.drawing.internal.geometry.GeometryShape;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.core.lib.drawing.internal.layout.LayoutChild;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.core.lib.drawing.internal.metafile.RenderContext;
import com.belvovio.parser.internal.core.lib.drawing.internal.unsigned.AsyncResult;
import com.belvovio.parser.internal.core.lib.drawing.internal.unsigned.CameraData;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.core.lib.drawing.internal.unsigned.NullHandler;
import com.belvovio.parser.internal.core.lib.drawing.system.exceptions.NotImplementedException;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

public abstract class RenderCanvas implements Disposable {
	/**
	 * Picks the concrete canvas from the image's runtime type: a Metafile2 gets a WmfRenderer, and
	 * any other image, including null (null is never an instance of Metafile2), gets a
	 * GraphicsRenderer.
	 */
	public static RenderCanvas create(RasterImage2 image)
	{
		if (image instanceof Metafile2)
			return new WmfRenderer((Metafile2) image);

		return new GraphicsRenderer(image);
	}

	/**
	 * Differs from create only in the Metafile2 branch, which builds a MetafileSurfaceRenderer
	 * instead of a WmfRenderer; non-metafile images get the same GraphicsRenderer as create.
	 */
	public static RenderCanvas createSurface(RasterImage2 image)
	{
		if (image instanceof Metafile2)
			return new MetafileSurfaceRenderer((Metafile2) image);

		return new GraphicsRenderer(image);
	}

	public abstract void dispose();

	/**
	 * Many of the operations below come in overload pairs that differ only in taking int and
	 * IntPoint arguments or float and PointF2 arguments, so a change to one form usually needs the
	 * matching change in the other.
	 */
	public abstract void setColor(ArgbColor value);

	public abstract void drawBox(Pen2 pen, Rectangle2 slant, float hShift, float vShift);

	public abstract void drawBoxF(Pen2 pen, Rectangle3 slant, float hShift, float vShift);

	public abstract void drawBezier(Pen2 pen, int x1, int y1, int x2, int y2, int x3, int y3);

	public abstract void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3);

	public abstract void drawBezierPoints(Pen2 pen, PointF2 start, PointF2 right, PointF2 left, PointF2 end);

	public abstract void drawBezierPoints(Pen2 pen, IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p4);

	public abstract void drawBezierFloat(Pen2 pen, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y);

	public abstract void drawPolyline(Pen2 pen, IntPoint[] ipts);

	public abstract void drawPolyline(Pen2 pen, PointF2[] pts);

	public abstract void drawPolygon(Pen2 pen, PointF2[] pts);

	public abstract void drawPolygon(Pen2 pen, IntPoint[] ipts);

	public abstract void drawCurves(Pen2 pen, IntPoint[] ipts, float tension, int offset);

	public abstract void drawCurves(Pen2 pen, PointF2[] pts, float tension, int offset);

	public abstract void drawClosedCurve(Pen2 pen, IntPoint[] ipts);

	public abstract void drawClosedCurve(Pen2 pen, PointF2[] pts);

	public abstract void drawCurve(Pen2 pen, PointF2[] pts, float tension);

	public abstract void drawCurve(Pen2 pen, IntPoint[] p, float tension);

	public abstract void drawCurveRange(Pen2 pen, PointF2[] points, int i1, int i2);

	public abstract void drawCurveRange(Pen2 pen, IntPoint[] points, int i1, int i2, float hs);

	public abstract void drawCurveRange(Pen2 pen, PointF2[] points, int i1, int i2, float hs);

	public abstract void drawRect(Pen2 pen, Rectangle2 rect);

	public abstract void drawRect(Pen2 pen, Rectangle3 rect);

	public abstract void drawRect(Pen2 pen, int offset, int start, int end, int height);

	public abstract void drawRect(Pen2 pen, float offset, float start, float end, float height);

	public abstract void drawPage(Page2 page, Rectangle2 rect);

	public abstract void drawPage(Page2 page, int x_pos, int y_pos);

	public abstract void drawPageBounds(Page2 page, Rectangle2 pageBounds);

	public abstract void drawImage(RasterImage2 image, IntPoint template);

	public abstract void drawImage(RasterImage2 image, PointF2 local);

	public abstract void drawImage(RasterImage2 image, IntPoint[] pixels);

	public abstract void drawImage(RasterImage2 image, PointF2[] points);

	public abstract void drawImage(RasterImage2 image, Rectangle2 clip);

	public abstract void drawImage(RasterImage2 image, Rectangle3 size);

	public abstract void drawImage(RasterImage2 image, int sx, int sy);

	public abstract void drawImage(RasterImage2 image, float sx, float sy);

	public abstract void drawImage(RasterImage2 image, Rectangle2 r, Rectangle2 clip, int alpha);

	public abstract void drawImage(RasterImage2 image, Rectangle3 r, Rectangle3 clip, int alpha);

	public abstract void drawImages(RasterImage2 image, IntPoint[] points, Rectangle2 rect, int h);

	public abstract void drawImages(RasterImage2 image, PointF2[] points, Rectangle3 rect, int h);

	public abstract void drawImages(RasterImage2 image, IntPoint[] points, Rectangle2 rect, int h, ImageAttributes2 attrs);

	public abstract void drawImages(RasterImage2 image, PointF2[] points, Rectangle3 rect, int h, ImageAttributes2 attrs);

	public abstract void drawImage(RasterImage2 image, int tx, int ty, int width, int height);

	public abstract void drawImage(RasterImage2 image, float tx, float ty, float width, float height);

	public abstract void drawImage(RasterImage2 image, int tx, int ty, Rectangle2 getClipBounds, int i);

	public abstract void drawImage(RasterImage2 image, float tx, float ty, Rectangle3 r, int i);

	public abstract void drawImage(RasterImage2 image, Rectangle2 r, int sx, int sy, int sw, int sh, int i);

	public abstract void drawImage(RasterImage2 image, Rectangle2 r, float sx, float sy, float sw, float sh, int i);

	public abstract void drawImage(RasterImage2 __img, Rectangle2 r, int sx, int sy, int sw, int sh, int i, ImageAttributes2 attrs);

	public abstract void drawImage(RasterImage2 __img, Rectangle2 r, float sx, float sy, float sw, float sh, int i, ImageAttributes2 attrs);

	/**
	 * These overloads take an AsyncBoolTask, the nested class declared near the end of this class,
	 * whose execute(DataBuffer2) yields a boolean result.
	 */
	public abstract void drawImages(RasterImage2 image, IntPoint[] base, Rectangle2 rect, int h, ImageAttributes2 attrs, AsyncBoolTask callback);

	public abstract void drawImages(RasterImage2 image, PointF2[] base, Rectangle3 rect, int h, ImageAttributes2 attrs, AsyncBoolTask callback);

	public abstract void drawImages(RasterImage2 image, IntPoint[] base, Rectangle2 rect, int h, ImageAttributes2 attrs, AsyncBoolTask callback, int color);

	public abstract void drawImages(RasterImage2 image, PointF2[] base, Rectangle3 rect, int h, ImageAttributes2 attrs, AsyncBoolTask callback, int color);

	public abstract void drawImage(RasterImage2 image, Rectangle2 r1, int sx1, int sy1, int sw, int sh, int i, ImageAttributes2 attrs, AsyncBoolTask callback);

	public abstract void drawImage(RasterImage2 image, Rectangle2 r1, float sx1, float sy1, float sw, float sh, int i, ImageAttributes2 attrs, AsyncBoolTask callback);

	public abstract void drawImage(RasterImage2 image, Rectangle2 r1, int sx1, int sy1, int sw, int sh, int i, ImageAttributes2 matrix, AsyncBoolTask callback, DataBuffer2 object);

	public abstract void drawImage(RasterImage2 image, Rectangle2 r1, float sx1, float sy1, float sw, float sh, int i, ImageAttributes2 matrix, AsyncBoolTask callback, DataBuffer2 code);

	public abstract void drawImageAt(RasterImage2 image, IntPoint valuex);

	public abstract void drawImageBounds(RasterImage2 image, Rectangle2 bounds);

	public abstract void drawImageScaled(RasterImage2 image, int w, int h);

	public abstract void drawImageScaled(RasterImage2 __img, int x, int y, int w, int h);

	public abstract void drawImageClipped(RasterImage2 image, Rectangle2 clipRect);

	public abstract void drawLine(Pen2 pen, PointF2 pt1, PointF2 pt2);

	public abstract void drawLine(Pen2 pen, IntPoint fromPoint, IntPoint toPoint);

	public abstract void drawLine(Pen2 pen, int x1, int y1, int x2, int y2);

	public abstract void drawLine(Pen2 pen, float x1, float y1, float x2, float y2);

	public abstract void drawPoints(Pen2 pen, PointF2[] points);

	public abstract void drawPoints(Pen2 pen, IntPoint[] ipoints);

	public abstract void drawPath(Pen2 newPen, GraphicsPath2 chartLine);

	/**
	 * Same box operations as drawBox and drawBoxF but filling instead of outlining; the BrushBase
	 * overload of fillBox further down takes a brush in place of a pen.
	 */
	public abstract void fillBox(Pen2 pen, Rectangle2 slant, float hShift, float vShift);

	public abstract void fillBoxF(Pen2 pen, Rectangle3 slant, float hShift, float vShift);

	public abstract void drawCubic(Pen2 pen, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y);

	public abstract void drawCubic(Pen2 pen, int p1x, int p1y, int p2x, int p2y, int p3x, int p3y);

	public abstract void fillPolygon(Pen2 pen, IntPoint[] ipts);

	public abstract void fillPolygon(Pen2 pen, PointF2[] ptrs);

	public abstract void fillRect(Pen2 pen, Rectangle3 rect);

	public abstract void fillRect(Pen2 pen, Rectangle2 rect);

	public abstract void fillRect(Pen2 pen, float offset, float start, float end, float height);

	public abstract void fillRect(Pen2 pen, int offset, int start, int end, int height);

	public abstract void drawRects(Pen2 pen, Rectangle3[] rects);

	public abstract void drawRects(Pen2 pen, Rectangle2[] rect);

	public abstract void drawText(String str, FontObject font, BrushBase brush, Rectangle3 r);

	public abstract void drawText(String str, FontObject font, BrushBase brush, PointF2 coordinate);

	public abstract void drawText(String str, FontObject font, BrushBase brush, PointF2 coordinate, StringFormat2 format);

	public abstract void drawText(String str, FontObject font, BrushBase brush, Rectangle3 r, StringFormat2 format);

	public abstract void drawText(String str, FontObject font, BrushBase brush, float x, float y);

	public abstract void drawText(String str, FontObject font, BrushBase brush, float x, float y, StringFormat2 format);

	public abstract void drawGeometry(GeometryShape geometry);

	public abstract GeometryShape getGeometry();

	public abstract GeometryShape createGeometry(Rectangle2 rect, Rectangle2 r, int combineMode);

	public abstract GeometryShape createGeometry(Rectangle3 rect, Rectangle3 r, int combineMode);

	public abstract PenBrush getPenBrush();

	public abstract void setPenBrush(PenBrush value);

	public abstract void setBytes(byte[] rgb);

	public abstract void clipRect(Rectangle2 rect);

	public abstract void clipRegion(Region2 region);

	/**
	 * From here the fill and outline operations take a BrushBase instead of a Pen2, while keeping
	 * the same int and float overload pairs as the pen-based ones above.
	 */
	public abstract void fillPolygon(BrushBase brush, PointF2[] nPoints);

	public abstract void fillPolygon(BrushBase brush, IntPoint[] points);

	public abstract void fillPolygon(BrushBase brush, PointF2[] nPoints, int fillMode);

	public abstract void fillPolygon(BrushBase brush, IntPoint[] points, int contains);

	public abstract void fillPolygon(BrushBase brush, PointF2[] nPoints, int fillMode, float tension);

	public abstract void fillPolygon(BrushBase brush, IntPoint[] points, int fillMode, float tension);

	public abstract void fillRect(BrushBase brush, Rectangle2 bounds);

	public abstract void fillRect(BrushBase brush, Rectangle3 bounds);

	public abstract void fillRect(BrushBase brush, float x, float y, float width, float height);

	public abstract void fillRect(BrushBase brush, int x, int y, int width, int height);

	public abstract void fillPath(BrushBase brush, GraphicsPath2 nPath);

	public abstract void fillBox(BrushBase brush, Rectangle2 bounds, float xShift, float z);

	public abstract void fillBezier(BrushBase brush, int x1, int y1, int x2, int y2, int x3, int y3);

	public abstract void fillBezier(BrushBase brush, float x1, float y1, float x2, float y2, float x3, float y3);

	public abstract void outlinePolygon(BrushBase brush, PointF2[] pts);

	public abstract void outlinePolygon(BrushBase brush, IntPoint[] ipts);

	public abstract void outlinePolygon(BrushBase brush, IntPoint[] ipts, int stroke);

	public abstract void outlinePolygon(BrushBase brush, PointF2[] pts, int stroke);

	public abstract void outlineRect(BrushBase nBrush, Rectangle3 rect);

	public abstract void outlineRect(BrushBase nBrush, Rectangle2 rect);

	public abstract void outlineRect(BrushBase brush, int x, int y, int w, int h);

	public abstract void outlineRect(BrushBase brush, float x, float y, float w, float h);

	public abstract void fillRects(BrushBase brush, Rectangle2[] rect);

	public abstract void fillRects(BrushBase brush, Rectangle3[] rect);

	public abstract void fillRegion(BrushBase brush, Region2 region);

	public abstract void flush();

	public abstract void setCompositeMode(int compositeMode);

	public abstract ArgbColor blendColor(ArgbColor color);

	public abstract void setClipRegion(Region2 clip);

	public abstract void setClipRect(Rectangle3 rect);

	public abstract void setClipBounds(Rectangle2 rect);

	public abstract boolean containsPoint(IntPoint location);

	public abstract boolean intersectsRect(Rectangle3 clipRect);

	public abstract boolean containsPoint(PointF2 location);

	public abstract boolean isRectVisible(Rectangle2 rect);

	public abstract boolean isVisible(float x, float y);

	public abstract boolean isVisible(int x, int y);

	public abstract boolean isVisible(float x, float y, float width, float height);

	public abstract boolean isVisible(int x, int y, int width, int height);

	public abstract Region2[] measureRegions(String __str, FontObject __font, Rectangle3 layoutRect, StringFormat2 stringFormat);

	public abstract Size2 measureString(String __str, FontObject __font);

	public abstract Size2 measureString(String __str, FontObject __font, Size2 layoutArea);

	public abstract Size2 measureString(String __str, FontObject __font, int width);

	public abstract Size2 measureString(String __str, FontObject __font, Size2 layoutArea, StringFormat2 stringFormat);

	public abstract Size2 measureString(String __str, FontObject __font, int width, StringFormat2 stringFormat);

	public abstract Size2 measureString(String __str, FontObject __font, PointF2 layoutArea, StringFormat2 stringFormat);

	public abstract Size2 measureString(String __str, FontObject __font, Size2 layoutArea, StringFormat2 stringFormat, int[] charactersFitted, int[] linesFilled);

	public abstract void setMatrix(Matrix2 transform);

	public abstract void setMatrix(Matrix2 value, int multiplyOrder);

	public abstract void pushState();

	public abstract void endDrawing();

	public abstract void rotate(float angle);

	public abstract void rotate(float angle, int order);

	public abstract void scale(float scaleX, float scaleY);

	public abstract void translate(float x, float y, int order);

	public abstract void setBounds(Rectangle3 bounds);

	public abstract void clipPath(GraphicsPath2 nPath);

	public abstract void setBounds(Rectangle2 bounds);

	public abstract void applyState(RenderCanvas gs);

	public abstract void restoreClip(Region2 clipRegion);

	public abstract void applyState(RenderCanvas gs, int order);

	public abstract void clipRect(Rectangle2 rect, int combineMode);

	public abstract void clipRect(Rectangle3 rect, int combineMode);

	public abstract void clipRegion(Region2 clip, int combineMode);

	public abstract void clipPath(GraphicsPath2 path, int combineMode);

	public abstract void setPoints(int start, int count, PointF2[] newPoints);

	public abstract void setPoints(int start, int count, IntPoint[] newPoints);

	public abstract void setSize(int width, int height);

	public abstract void setOrigin(float originX, float originY);

	public abstract void setOffset(float shiftX, float shiftY);

	public abstract void setOffset(float shiftX, float shiftY, int order);

	public abstract Region2 getClipRegion();

	public abstract Rectangle3 getBounds();

	public abstract int getFlags();

	public abstract void setFlags(int value);

	public abstract int getCount();

	public abstract void setCount(int value);

	public abstract float getScaleX();

	public abstract float getScaleY();

	public abstract int getMode();

	public abstract void setMode(int value);

	public abstract boolean isClipEmpty();

	/**
	 * Declares the checked NoninvertibleTransformException, so every caller must catch it or
	 * declare it.
	 */
	public abstract boolean isInvertible() throws NoninvertibleTransformException;

	public abstract float getOpacity();

	public abstract void setOpacity(float opacity);

	public abstract int getAlignment();

	public abstract void setAlignment(int value);

	public abstract int getLineCap();

	public abstract void setLineCap(int value);

	public abstract IntPoint getLocation();

	public abstract void setLocation(IntPoint value);

	public abstract int getStyle();

	public abstract void setStyle(int value);

	public abstract int getFill();

	public abstract void setFill(int value);

	public abstract int getHint();

	public abstract void setHint(int value);

	public abstract Matrix2 getMatrix();

	public abstract void replaceMatrix(Matrix2 matrix);

	public abstract Rectangle3 getViewport();

	/**
	 * Each drawMetafile overload takes an AsyncBoolTaskWithContext, declared at the end of this
	 * class, whose execute receives the Metafile2, a LayoutChild, a RenderCanvas and a
	 * RenderContext.
	 */
	public abstract void drawMetafile(Metafile2 metafile, PointF2[] destPoints, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, IntPoint[] destPoints, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, IntPoint point, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, PointF2 point, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, Rectangle2 rect, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, Rectangle3 rect, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, IntPoint point, Rectangle2 srcRect, int srcUnit, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, PointF2 point, Rectangle3 srcRect, int srcUnit, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit, AsyncBoolTaskWithContext callback);

	public abstract void drawMetafile(Metafile2 metafile, Rectangle3 destRect, Rectangle3 srcRect, int srcUnit, AsyncBoolTaskWithContext callback);

	/**
	 * Null-tolerant accessor: returns null for a null surface instead of throwing, otherwise
	 * whatever the subclass's getGraphics2D returns.
	 */
	public static Graphics2D getGraphics(RenderCanvas surface) {
		return (surface == null) ? null : surface.getGraphics2D();
	}

	public abstract Graphics2D getGraphics2D();

	public abstract void drawMatrixFrame(RasterImage2 image, Matrix2 transform);

	public Matrix2 getTransform()
	{
		// Graphics2D.getTransform hands back a copy of the current transform, so editing the
		// underlying AffineTransform afterwards does not move later drawing; use setTransform or
		// transform for that.
		return Matrix2.wrap(getGraphics2D().getTransform());
	}

	public void setTransform(Matrix2 matrix)
	{
		// Replaces the whole current transform, discarding any earlier rotate, scale or translate,
		// unlike transform below, which composes; a null matrix throws NullPointerException at
		// toAffineTransform.
		getGraphics2D().setTransform(matrix.toAffineTransform());
	}

	public void transform(AffineTransform matrix)
	{
		// Graphics2D.transform concatenates, so the given matrix is applied to user coordinates
		// before the existing transform; calling it twice with a translation by 10 shifts drawing
		// by 20.
		getGraphics2D().transform(matrix);
	}

	public abstract Shape getClipShape();

	public abstract Region2 getRegion();

	public abstract void setRegion(Region2 region);

	public abstract void clipShape(Shape path);

	public abstract Size2 measureWidth(String captionText, FontObject font, int i, StringFormat2 format);

	public abstract void drawPathOutline(Pen2 pen, GraphicsPath2 nPath);

	/**
	 * A Stroke whose only method always throws NotImplementedException, so it can be assigned
	 * where a Stroke is required but any attempt to build a stroked outline with it fails.
	 */
	protected final static class DummyStroke implements Stroke {
		public Shape createStrokedShape(Shape shape) {
			throw new NotImplementedException("DummyStroke");
		}
	}

	/**
	 * Snaps segment end points to the pixel grid and shifts the neighbouring
	 * control points by the same offsets.
	 */
	protected static final class PixelAlignedPathIterator implements PathIterator {

		/**
		 * Every PathIterator call is forwarded here; only currentSegment changes the coordinates
		 * it returns.
		 */
		PathIterator delegate;
		private final static float HALF = 0.5f;
		private final static float ZERO = 0;

		/**
		 * Offset that the previous segment's end point was moved by; the next segment's first
		 * control point starts from that point, so it is shifted by the same amount to keep the
		 * curve's shape.
		 */
		private float prevDx = 0;
		private float prevDy = 0;
		/**
		 * Offset applied to the most recent SEG_MOVETO point, kept so that after SEG_CLOSE the
		 * next segment, which starts from the subpath's start, uses that point's shift.
		 */
		private float startDx = 0;
		private float startDy = 0;

		/**
		 * All four offsets start at zero, so the first segment, normally a SEG_MOVETO, has no
		 * earlier shift to carry.
		 */
		public PixelAlignedPathIterator(PathIterator delegate) {
			this.delegate = delegate;
		}

		// index of the segment's end point in the coordinate array, or -1 if it has none
		public static int mapSegmentType(int segmentType) {
			int pointIndex;
			switch (segmentType) {
                case SEG_LINETO:
                case SEG_MOVETO:
                    pointIndex = 0;
                    break;
                case SEG_QUADTO:
                    pointIndex = 2;
                    break;
                case SEG_CUBICTO:
                    pointIndex = 4;
                    break;
                default:
					// SEG_CLOSE
                    pointIndex = -1;
                    break;
            }

			return pointIndex;
		}

		/**
		 * Offsets persist across next(); currentSegment must be called once per segment, before
		 * next(), because each call overwrites prevDx and prevDy and a second call on the same
		 * segment would carry the wrong previous offset.
		 */
		public void next() {
			delegate.next();
		}

		public boolean isDone() {
			return delegate.isDone();
		}

		/**
		 * Runs the double-precision logic on a scratch array of the same length as the caller's,
		 * so the delegate sees an array of the size the caller supplied, then copies the adjusted
		 * values into coords with ArrayConverter.copy.
		 */
		public int currentSegment(float[] coords) {
			double[] d = new double[coords.length];
			int result = currentSegment(d);
			com.belvovio.parser.internal.core.lib.drawing.internal.util.ArrayConverter.copy(d, coords);
			return result;
		}

		/**
		 * The delegate fills coords first; the values are then adjusted in place, and the segment
		 * type is returned unchanged.
		 */
		public int currentSegment(double[] coords) {
			int segment = delegate.currentSegment(coords);
			int pointIndex = mapSegmentType(segment);

			// A negative index means SEG_CLOSE, which carries no coordinates and falls to the else
			// branch.
			if (pointIndex >= 0) {
				float x0 = (float)coords[pointIndex];
				float y0 = (float)coords[pointIndex + 1];

				// Floor plus 0.5 moves a value to the centre of the pixel that contains it rather
				// than to the nearest centre: 3.9 becomes 3.5, not 4.5, and -1.2 becomes -1.5
				// because floor(-1.2) is -2.
				float x1 = (float)Math.floor(x0 + ZERO) + HALF;
				float y1 = (float)Math.floor(y0 + ZERO) + HALF;

				// The output keeps the half-pixel centre: 3.5 stays 3.5 and -0.5 stays -0.5. The
				// offsets below use x1 and y1, so control points shift by the same centre offset
				// as the end point.
				coords[pointIndex] = x1;
				coords[pointIndex + 1] = y1;

				// Shift applied to the end point, snapped minus original; for example 7.9 snaps to
				// 7.5, giving -0.4, and 3.2 snaps to 3.5, giving 0.3.
				float accumulateDx = x1 - x0;
				float accumulateDy = y1 - y0;

				switch(segment) {
					case SEG_MOVETO:
						// A move has no control points; its shift is only recorded so a later
						// SEG_CLOSE can restore it as the previous offset.
						startDx = accumulateDx;
						startDy = accumulateDy;
						break;

					case SEG_QUADTO:
						// The quadratic's single control point lies between the previous end point
						// and this one, so it takes the mean of both shifts: with prevDx 0.3 and
						// accumulateDx -0.1 it moves by 0.1.
						coords[0] += (accumulateDx + prevDx) / 2;
						coords[1] += (accumulateDy + prevDy) / 2;
						break;

					case SEG_CUBICTO:
						// The first cubic control point belongs to the segment's start, the
						// previous end point, so it follows prevDx; the second belongs to this
						// segment's end, so it follows accumulateDx.
						coords[0] += prevDx;
						coords[1] += prevDy;
						coords[2] += accumulateDx;
						coords[3] += accumulateDy;
						break;

					// SEG_LINETO lands here: it has only the end point, which was already snapped
					// above.
					default:
						break;
				}

				// Stored after the control points have been adjusted, so the current segment still
				// used the previous end point's shift before it is replaced.
				prevDx = accumulateDx;
				prevDy = accumulateDy;
			}
			else {
				// After a close the pen is back at the subpath's start point, so the next
				// segment's first control point must follow the shift that SEG_MOVETO recorded,
				// not the last segment's.
				prevDx = startDx;
				prevDy = startDy;
			}

			return segment;
		}

		/**
		 * Snapping moves points but not the fill rule, so the delegate's winding rule is returned
		 * as is.
		 */
		public int getWindingRule() {
			return delegate.getWindingRule();
		}
	}

	/**
	 * Boolean work item run through AsyncDispatcher; subclasses implement execute, and the result
	 * is stored through setResult and read through getResult inherited from CameraData.
	 */
	public abstract static class AsyncBoolTask extends CameraData {
		public abstract boolean execute(DataBuffer2 task);

		/**
		 * The task argument is final so the anonymous AsyncDelegate can capture it; when invoke
		 * runs, execute's boolean is boxed and stored as this object's result.
		 */
		public final AsyncResult schedule(final DataBuffer2 task, NullHandler handler, Object state) {
			return com.belvovio.parser.internal.core.lib.drawing.internal.threading.AsyncDispatcher.beginInvoke(new com.belvovio.parser.internal.core.lib.drawing.internal.threading.AsyncDelegate(this, handler, state) {
						@Override
						public void invoke() {
							AsyncBoolTask.this.setResult(Boolean.valueOf(AsyncBoolTask.this.execute(task)));
						}
					});
		}

		/**
		 * Takes the AsyncResult that schedule returned; endInvoke is called before getResult so
		 * that the value stored by invoke is the one read, and the cast unboxes that Boolean.
		 */
		public final boolean executeTask(AsyncResult result) {
			com.belvovio.parser.internal.core.lib.drawing.internal.threading.AsyncDispatcher.endInvoke(this, result);
			return (boolean)getResult();
		}
	}

	/**
	 * Same schedule and executeTask pattern as AsyncBoolTask, but execute receives the metafile,
	 * layout child, canvas and render context used by the drawMetafile overloads.
	 */
	public abstract static class AsyncBoolTaskWithContext extends CameraData {
		public abstract boolean execute(Metafile2 metafile, LayoutChild layoutChild, RenderCanvas graphics, RenderContext context);

		/**
		 * All four execute arguments are captured as finals and passed unchanged to execute when
		 * the delegate's invoke runs; handler and state go only to the AsyncDelegate constructor.
		 */
		public final AsyncResult schedule(final Metafile2 metafile, final LayoutChild layoutChild, final RenderCanvas graphics, final RenderContext context, NullHandler handler, Object state) {
			return com.belvovio.parser.internal.core.lib.drawing.internal.threading.AsyncDispatcher.beginInvoke(new com.belvovio.parser.internal.core.lib.drawing.internal.threading.AsyncDelegate(this, handler, state) {
						@Override
						public void invoke() {
							AsyncBoolTaskWithContext.this.setResult(Boolean.valueOf(AsyncBoolTaskWithContext.this.execute(metafile, layoutChild, graphics, context)));
						}
					});
		}

		/**
		 * Pass the AsyncResult returned by schedule; the boolean comes from the value invoke
		 * stored with setResult, read back after endInvoke.
		 */
		public final boolean executeTask(AsyncResult result) {
			com.belvovio.parser.internal.core.lib.drawing.internal.threading.AsyncDispatcher.endInvoke(this, result);
			return (boolean)getResult();
		}
	}
}
