/*
 * Records drawing calls as Windows Metafile records instead of painting pixels: each drawing
 * operation that has a mapping becomes one or more WMF record objects, appended in call order to
 * the MetafileImage given at construction. Public overloads convert their arguments and funnel
 * into private *Record helpers, which wrap each primitive in a SaveDc/RestoreDc pair through
 * pushState and popState; these share the stateDepth counter. Fill operations first emit a brush
 * record, then reuse the outline helpers with the brush's pen and a background color. The clip is
 * kept locally as a list of rectangles; save and setClip rewrite it and emit the whole list as one
 * region. Translation and scaling are mirrored into an AffineTransform, and operations with no
 * mapping throw or do nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.drawing.GraphicsContainer2;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.GraphicsState2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PatternBrush;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.units.ImageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfArc;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfBrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfCreateFontIndirect;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfCreateRegion;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfDib;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfEllipse;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfExtTextOut;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfExtTextOutRecord;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfFont;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfLineTo;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfLogBrush;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfMoveTo;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfPenRecord;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfPie;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfPolygon;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfPolyline;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfRectangle;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfRegion;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfRestoreDc;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSaveDc;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfScaleViewport;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSelectClipRegion;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSetBkColor;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSetBkMode;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSetPolyFillMode;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSetRop2;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSetTextAlign;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSetTextColor;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfSetWindowOrg;
import com.belvovio.parser.internal.c.a.p.internal.wmf.WmfStretchDib;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Canvas implementation whose drawing methods only append records to the metafile and never
 * rasterize. So getGraphics2D returns null, and queries that need rendered output, such as
 * measureString, throw instead of answering.
 */
class WmfGraphics extends Canvas
{
	/**
	 * Receives every record this class produces. Its width and height also give the starting clip
	 * rectangle, the rectangle save resets to, and the area that clear covers.
	 */
	private MetafileImage metafile;
	/**
	 * Last value accepted by setCompositingMode, which allows only 0 or 1.
	 */
	private int compositingMode = 0;
	/**
	 * stateDepth counts SaveDc records not yet matched by a RestoreDc: pushState emits the current
	 * value and then increments it, and popState decrements it and then emits it. stateIndex holds
	 * the depth captured just before the push that follows each clip-region record, and the
	 * following SelectClipRegion record refers to that value. It stays -1 until the first clip is
	 * emitted.
	 */
	private int stateDepth = 0, stateIndex = -1;
	/**
	 * Current clip as a list of rectangles whose union is the visible area. isVisible, getClip and
	 * both bounds getters read this list, and save and setClip replace or rewrite it.
	 */
	private GenericList<Rectangle2> clipRegions;
	/**
	 * Local mirror of the window-origin and viewport-scale records emitted by translateBy,
	 * scaleTransform and reset7, so that getTransform can report the accumulated transform and
	 * reset7 can undo it.
	 */
	private AffineTransform transform = new AffineTransform();
	private TextStyle options;
	private Brush2 brush;
	private Bitmap2 bitmap;
	/**
	 * Unit code returned by getStrokeCap. drawImage uses it as the target unit when it converts
	 * source rectangles. It starts at 2, and setStrokeCap refuses 0.
	 */
	private int renderQuality = 2;
	/**
	 * Color from the last setPenColor call with a non-null argument. resetPenColor puts it back to
	 * white, and restorePenColor builds a brush record from it.
	 */
	private Color penColor = Color.WHITE;

	public WmfGraphics(MetafileImage metafile)
	{
		this.metafile = metafile;
		// Starts with one clip rectangle covering the whole metafile, so isVisible and
		// getClipBounds have a region to read before any setClip call.
		this.clipRegions = new GenericList<Rectangle2>();
		this.clipRegions.add(new Rectangle2(0, 0, metafile.getWidth21(), metafile.getHeight16()));
	}

	/**
	 * Holds no resources of its own, so there is nothing to release; records already added stay in
	 * the metafile.
	 */
	@Override
	public void dispose()
	{
	}

	@Override
	public void clear(Color2 col)
	{
		// Paints with a solid brush of the given color. The rectangle starts one unit above and to
		// the left of the origin and ends at the metafile's width and height; for a 100x50
		// metafile the call is fillRectangle(brush, -1, -1, 101, 51).
		fillRectangle(new LazyValue(col), -1, -1, this.metafile.getWidth21() + 1, this.metafile.getHeight16() + 1);
	}

	@Override
	public void drawArc(Bitmap2 image, Rectangle2 dest, float x, float y)
	{
		// The two float parameters are passed on as start and sweep angles in degrees. Because
		// they are floats, both rectangle overloads reach the float overload, which truncates
		// everything to int.
		this.drawArc(image, dest.getX(), dest.getY(), dest.getWidth(), dest.getHeight(), x, y);
	}

	@Override
	public void drawArc(Bitmap2 image, RectangleF2 dest, float x, float y)
	{
		this.drawArc(image, dest.getX(), dest.getY(), dest.getWidth(), dest.getHeight(), x, y);
	}

	@Override
	public void drawArc(Bitmap2 image, int x, int y, int width, int height, int startAngle, int sweepAngle)
	{
		// The pen record is built from the image argument and emitted before the arc, so the arc
		// is drawn with it.
		this.drawArcRecord(new WmfPenRecord(image), x, y, width, height, startAngle, sweepAngle);
	}

	@Override
	public void drawArc(Bitmap2 image, float x, float y, float width, float height, float startAngle, float sweepAngle)
	{
		// The int casts truncate toward zero: 10.9 becomes 10 and -0.5 becomes 0. The angles are
		// truncated as well, before the endpoints are computed.
		this.drawArcRecord(new WmfPenRecord(image), (int) x, (int) y, (int) width, (int) height, (int)startAngle, (int)sweepAngle);
	}

	@Override
	public void drawBezier(Bitmap2 bitmap, PointF2 destPoint1, PointF2 destPoint2, PointF2 destPoint3, PointF2 srcPoint1)
	{
		// Every Bezier variant builds a fresh path and hands it to drawPath, which flattens it
		// into a single polyline record; no dedicated Bezier record is emitted.
		GraphicsPath2 path = new GraphicsPath2();
		path.addBezier(destPoint1, destPoint2, destPoint3, srcPoint1);
		drawPath(bitmap, path);
	}

	@Override
	public void drawBezier(Bitmap2 bitmap, ErrorLogger destPoint1, ErrorLogger destPoint2, ErrorLogger destPoint3, ErrorLogger srcPoint1)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addBezier(destPoint1, destPoint2, destPoint3, srcPoint1);
		drawPath(bitmap, path);
	}

	@Override
	public void drawBezier(Bitmap2 bitmap, float destPoint1X, float destPoint1Y, float destPoint2X, float destPoint2Y,
			float destPoint3X, float destPoint3Y, float srcPoint1X, float srcPoint1Y)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addBezier(destPoint1X, destPoint1Y, destPoint2X, destPoint2Y, destPoint3X, destPoint3Y, srcPoint1X, srcPoint1Y);
		drawPath(bitmap, path);
	}

	@Override
	public void drawBeziers(Bitmap2 image, ErrorLogger[] points)
	{
		GraphicsPath2 path = new GraphicsPath2();
		// Groups of points become consecutive Bezier segments inside GraphicsPath2.addBeziers, and
		// the result is then drawn as one flattened polyline.
		path.addBeziers(points);
		drawPath(image, path);
	}

	@Override
	public void drawBeziers(Bitmap2 image, PointF2[] points)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addBeziers(points);
		drawPath(image, path);
	}

	@Override
	public void drawClosedCurve(Bitmap2 image, PointF2[] points)
	{
		// Uses the default tension of 0.5 and a tensionCount of 0. tensionCount is passed to the
		// GraphicsPath2 constructor, not to the curve.
		drawClosedCurve(image, points, 0.5f, 0);
	}

	@Override
	public void drawClosedCurve(Bitmap2 image, ErrorLogger[] points)
	{
		drawClosedCurve(image, points, 0.5f, 0);
	}

	@Override
	public void drawClosedCurve(Bitmap2 image, ErrorLogger[] points, float tension, int tensionCount)
	{
		// A new path is created for each call, so figures from earlier calls never carry over into
		// this one.
		GraphicsPath2 path = new GraphicsPath2(tensionCount);
		path.addClosedCurve(points, tension);
		this.drawPath(image, path);
	}

	@Override
	public void drawClosedCurve(Bitmap2 image, PointF2[] points, float tension, int tensionCount)
	{
		GraphicsPath2 path = new GraphicsPath2(tensionCount);
		path.addClosedCurve(points, tension);
		this.drawPath(image, path);
	}

	@Override
	public void drawCurve(Bitmap2 image, ErrorLogger[] points)
	{
		drawCurve(image, points, 0.5f);
	}

	@Override
	public void drawCurve(Bitmap2 image, PointF2[] points)
	{
		drawCurve(image, points, 0.5f);
	}

	@Override
	public void drawCurve(Bitmap2 image, PointF2[] points, float tension)
	{
		// Null is rejected before points.length is read. The forwarded range starts at offset 0
		// with length points.length - 1; for five points that is offset 0, length 4.
		if (points == null)
		{
			throw new ArgumentNullException2("Value 'points' cannot be null");
		}

		drawCurve(image, points, 0, points.length - 1, tension);
	}

	@Override
	public void drawCurve(Bitmap2 image, ErrorLogger[] points, float tension)
	{
		if (points == null)
		{
			throw new ArgumentNullException2("Value 'points' cannot be null");
		}

		drawCurve(image, points, 0, points.length - 1, tension);
	}

	@Override
	public void drawCurve(Bitmap2 image, PointF2[] points, int offset, int length)
	{
		// Same as the full overload, with the default tension of 0.5.
		drawCurve(image, points, offset, length, 0.5f);
	}

	@Override
	public void drawCurve(Bitmap2 image, ErrorLogger[] points, int offset, int length, float tension)
	{
		GraphicsPath2 path = new GraphicsPath2();
		// Choosing the segment by offset and length is left to GraphicsPath2.addCurve; the result
		// is drawn like any other path.
		path.addCurve(points, offset, length, tension);
		drawPath(image, path);
	}

	@Override
	public void drawCurve(Bitmap2 image, PointF2[] points, int offset, int length, float tension)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addCurve(points, offset, length, tension);
		drawPath(image, path);
	}

	@Override
	public void drawEllipse(Bitmap2 image, Rectangle2 rect)
	{
		// Rectangle overloads unpack to x, y, width and height. The RectangleF2 and float
		// overloads truncate to int before drawEllipseRecord runs.
		this.drawEllipse(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawEllipse(Bitmap2 image, RectangleF2 rect)
	{
		this.drawEllipse(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawEllipse(Bitmap2 image, int x, int y, int width, int height)
	{
		// Emits the pen record, then an ellipse bounded by the given box, inside one save/restore
		// pair.
		this.drawEllipseRecord(new WmfPenRecord(image), x, y, width, height);
	}

	@Override
	public void drawEllipse(Bitmap2 image, float x, float y, float width, float height)
	{
		this.drawEllipse(image, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void drawIcon(Icon2 icon, Rectangle2 targetRect)
	{
		// The icon is turned into a bitmap with toBitmap and drawn through drawImage, so it is
		// scaled to fit targetRect.
		if (icon == null)
		{
			throw new ArgumentNullException2("Value of 'icon' cannot be null");
		}

		this.drawImage(icon.toBitmap(), targetRect.copy());
	}

	@Override
	public void drawIcon(Icon2 icon, int x, int y)
	{
		if (icon == null)
		{
			throw new ArgumentNullException2("Value of 'icon' cannot be null");
		}

		// Drawn at the bitmap's own width and height, with (x, y) as the top-left corner.
		this.drawImage(icon.toBitmap(), x, y);
	}

	@Override
	public void drawIconUnstretched(Icon2 icon, Rectangle2 targetRect)
	{
		if (icon == null)
		{
			throw new ArgumentNullException2("Value of 'icon' cannot be null");
		}

		// Goes through drawImageUnscaled, which uses targetRect's size as the destination box.
		this.drawImageUnscaled(icon.toBitmap(), targetRect.copy());
	}

	@Override
	public void drawImage(ImageBase srcImage, ErrorLogger destPoint)
	{
		this.drawImage(srcImage, destPoint.getX(), destPoint.getY());
	}

	@Override
	public void drawImage(ImageBase srcImage, PointF2 destPoint)
	{
		this.drawImage(srcImage, destPoint.getX(), destPoint.getY());
	}

	@Override
	public void drawImage(ImageBase srcImage, ErrorLogger[] destPoints)
	{
		// Every overload that takes an array of destination points has no mapping here and always
		// throws NotSupportedException2.
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase srcImage, PointF2[] destPoints)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase srcImage, Rectangle2 destRect)
	{
		this.drawImage(srcImage, destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());
	}

	@Override
	public void drawImage(ImageBase srcImage, RectangleF2 destRect)
	{
		this.drawImage(srcImage, destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());
	}

	@Override
	public void drawImage(ImageBase srcImage, int x, int y)
	{
		// Uses the image's own width and height as the destination size, so the image is drawn at
		// its natural size.
		this.drawImage(srcImage, x, y, srcImage.getWidth21(), srcImage.getHeight16());
	}

	@Override
	public void drawImage(ImageBase srcImage, float x, float y)
	{
		this.drawImage(srcImage, (int) x, (int) y);
	}


	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit)
	{
		// Integer rectangles are widened to RectangleF2, and the main source/destination overload
		// does the work.
		this.drawImage(image, RectangleF2.fromRectangle(destRect), RectangleF2.fromRectangle(srcRect), srcUnit);
	}

	@Override
	public void drawImage(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit)
	{
		RectangleF2 realSrcRect = srcRect;
		// The source rectangle is converted only when srcUnit differs from the unit held in
		// renderQuality, which getStrokeCap returns. convertUnits maps x, y, width and height one
		// at a time.
		if (srcUnit != getStrokeCap())
		{
			realSrcRect = new RectangleF2(ImageDefaults.convertUnits(srcUnit, getStrokeCap(), srcRect.getX()),
					ImageDefaults.convertUnits(srcUnit, getStrokeCap(), srcRect.getY()),
					ImageDefaults.convertUnits(srcUnit, getStrokeCap(), srcRect.getWidth()),
					ImageDefaults.convertUnits(srcUnit, getStrokeCap(), srcRect.getHeight()));
		}
		// Source coordinates are rounded to the nearest integer, while the destination rectangle
		// below is truncated by int casts.
		int x = Math.round(realSrcRect.getX());
		int y = Math.round(realSrcRect.getY());
		int width = Math.round(realSrcRect.getWidth());
		int height = Math.round(realSrcRect.getHeight());
		// Clamps the width so the source does not run past the right edge of the image: an image
		// 200 wide with x 150 and width 100 gives width 50. A negative x is left as it is.
		if (x + width > image.getWidth21())
		{
			width = image.getWidth21() - x;
		}
		// Same clamp for height against the image's bottom edge.
		if (y + height > image.getHeight16())
		{
			height = image.getHeight16() - y;
		}
		// source y is measured from the bottom of the image
		y = image.getHeight16() - (y + height);
		// Worked flip for the line above: image height 100, y 10, height 30 gives y = 100 - 40 =
		// 60. The native image is cast to BufferedImage, so any other native type makes this cast
		// throw ClassCastException.
		WmfStretchDib record = new WmfStretchDib(new WmfDib((BufferedImage) image.getNativeImage().getValue(), true, null), new Rectangle(x, y, width, height), new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight()));
		metafile.addRecord(record);
	}

	@Override
	public void drawImage(ImageBase srcImage, ErrorLogger[] destPoints, Rectangle2 srcRect, int srcUnit)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase srcImage, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase srcImage, ErrorLogger[] destPoints, Rectangle2 srcRect, int srcUnit,
			ImageTransform srcTransform)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase srcImage, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit,
			ImageTransform srcTransform)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, int x, int y, int width, int height)
	{
		// Stretches the whole image into the given box. srcUnit is the current getStrokeCap value,
		// so the main overload does no unit conversion.
		this.drawImage(image,
				new Rectangle2(x, y, width, height),
				new Rectangle2(0, 0, image.getWidth21(), image.getHeight16()),
				this.getStrokeCap());
	}

	@Override
	public void drawImage(ImageBase image, float x, float y, float width, float height)
	{
		this.drawImage(image, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void drawImage(ImageBase image, int x, int y, Rectangle2 srcRect, int srcUnit)
	{
		this.drawImage(image, x, y, RectangleF2.fromRectangle(srcRect), srcUnit);
	}

	@Override
	public void drawImage(ImageBase image, float x, float y, RectangleF2 destRect, int srcUnit)
	{
		// destRect is converted from srcUnit to the renderQuality unit, and its converted size
		// becomes the destination size at (x, y). The unconverted destRect is then passed as the
		// source rectangle, which the main overload converts again if the units differ. When
		// srcUnit equals renderQuality, the image area is drawn at (x, y) with the same size.
		RectangleF2 sourceRect = adjustRect(destRect, srcUnit, this.renderQuality);
		this.drawImage(image, new RectangleF2(x, y, sourceRect.getWidth(), sourceRect.getHeight()), destRect, srcUnit);
	}


	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit)
	{
		// The int source values are widened to float, and the call reaches the RectangleF2
		// overload.
		this.drawImage(image, destRect, (float) srcX, (float) srcY, (float) srcWidth, (float) srcHeight, srcUnit);
	}

	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
			int srcUnit)
	{
		this.drawImage(image, RectangleF2.fromRectangle(destRect), new RectangleF2(srcX, srcY, srcWidth, srcHeight), srcUnit);
	}


	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcWidth2, int srcUnit,
			ImageTransform srcTransform)
	{
		// Every overload that takes an ImageTransform, a callback or attributes throws
		// NotSupportedException2 and emits no records.
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcWidth2,
			int srcUnit, ImageTransform srcTransform)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, ErrorLogger[] destPoints, Rectangle2 srcRect, int srcUnit,
			ImageTransform srcTransform, DrawTask callback)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit,
			ImageTransform srcTransform, DrawTask callback)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, ErrorLogger[] destPoints, Rectangle2 srcRect, int srcUnit,
			ImageTransform srcTransform, DrawTask callback, int callbackData)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit,
			ImageTransform srcTransform, DrawTask callback, int callbackData)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
			ImageTransform srcTransform, DrawTask callback)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
			int srcUnit, ImageTransform srcTransform, DrawTask callback)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
			ImageTransform srcTransform, DrawTask callback, RawBufferAccessor attributes)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
			int srcUnit, ImageTransform srcTransform, DrawTask callback, RawBufferAccessor attributes)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void drawImageUnscaled(ImageBase srcImage, ErrorLogger destPoint)
	{
		// Uses the point's X and Y as the top-left corner, at the image's own size.
		this.drawImageUnscaled(srcImage, destPoint.getX(), destPoint.getY());
	}

	@Override
	public void drawImageUnscaled(ImageBase srcImage, Rectangle2 destRect)
	{
		// The rectangle's size is used as the destination box, so the image is scaled to it.
		this.drawImageUnscaled(srcImage, destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());
	}

	@Override
	public void drawImageUnscaled(ImageBase srcImage, int x, int y)
	{
		this.drawImageUnscaled(srcImage, x, y, srcImage.getWidth21(), srcImage.getHeight16());
	}

	@Override
	public void drawImageUnscaled(ImageBase srcImage, int x, int y, int width, int height)
	{
		// The whole image is the source, so no bottom-up flip is needed. The destination box is
		// taken as given, so the image is scaled when width and height differ from its size.
		WmfStretchDib record = new WmfStretchDib(new WmfDib((BufferedImage) srcImage.getNativeImage().getValue(), true, null),
				new Rectangle(0, 0, srcImage.getWidth21(), srcImage.getHeight16()),
				new Rectangle(x, y, width, height));
		metafile.addRecord(record);
	}

	@Override
	public void drawImageUnscaledAndClipped(ImageBase srcImage, Rectangle2 destRect)
	{
		// The source starts at the image's top-left corner, and its size comes from destRect.
		int srcX = 0;
		int srcY = 0;
		int srcWidth = destRect.getWidth();
		int srcHeight = destRect.getHeight();
		// The source is clamped to the image, so the destination shrinks instead of stretching.
		// Example: an 80x60 image into a 100x40 destRect at (5,5) gives srcWidth 80 and srcHeight
		// 40.
		if (srcX + srcWidth > srcImage.getWidth21())
		{
			srcWidth = srcImage.getWidth21() - srcX;
		}
		if (srcY + srcHeight > srcImage.getHeight16())
		{
			srcHeight = srcImage.getHeight16() - srcY;
		}
		// Continuing the example, srcY = 60 - 40 = 20 counted from the bottom, which selects the
		// top 40 rows. The destination becomes (5, 5, 80, 40).
		srcY = srcImage.getHeight16() - (srcY + srcHeight);
		WmfStretchDib record = new WmfStretchDib(new WmfDib((BufferedImage) srcImage.getNativeImage().getValue(), true, null),
				new Rectangle(srcX, srcY, srcWidth, srcHeight),
				new Rectangle(destRect.getX(), destRect.getY(), srcWidth, srcHeight));
		metafile.addRecord(record);
	}

	@Override
	public void drawLine(Bitmap2 image, PointF2 src, PointF2 dest)
	{
		this.drawLine(image, src.getX(), src.getY(), dest.getX(), dest.getY());
	}

	@Override
	public void drawLine(Bitmap2 image, ErrorLogger src, ErrorLogger dest)
	{
		this.drawLine(image, src.getX(), src.getY(), dest.getX(), dest.getY());
	}

	@Override
	public void drawLine(Bitmap2 image, int x, int y, int width, int height)
	{
		// The last two int arguments are used as the line's end point, not as a size:
		// drawLine(img, 0, 0, 10, 5) emits MoveTo(0,0) and then LineTo(10,5).
		Point[] points = new Point[]{ new Point(x, y), new Point(width, height)};
		drawLinesRecord(new WmfPenRecord(image), points);
	}

	@Override
	public void drawLine(Bitmap2 image, float x, float y, float width, float height)
	{
		this.drawLine(image, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void drawLines(Bitmap2 image, PointF2[] points)
	{
		// Points are truncated to int. drawLinesRecord needs at least two points and throws
		// otherwise.
		drawLinesRecord(new WmfPenRecord(image), toPoints(points));
	}

	@Override
	public void drawLines(Bitmap2 image, ErrorLogger[] points)
	{
		drawLinesRecord(new WmfPenRecord(image), toPoints(points));
	}

	@Override
	public void drawPath(Bitmap2 image, GraphicsPath2 path)
	{
		// The pen comes from the image argument. The path is flattened and emitted as one
		// polyline, or nothing is emitted if flattening reports false.
		drawPathRecord(new WmfPenRecord(image), path);
	}

	@Override
	public void drawPie(Bitmap2 image, Rectangle2 dest, float x, float y)
	{
		this.drawPie(image, dest.getX(), dest.getY(), dest.getWidth(), dest.getHeight(), x, y);
	}

	@Override
	public void drawPie(Bitmap2 image, RectangleF2 dest, float x, float y)
	{
		this.drawPie(image, dest.getX(), dest.getY(), dest.getWidth(), dest.getHeight(), x, y);
	}

	@Override
	public void drawPie(Bitmap2 image, float x, float y, float width, float height, float startAngle, float sweepAngle)
	{
		// Unlike drawArc, the float coordinates reach drawPieRecord unchanged; only the bounding
		// box is truncated there.
		this.drawPieRecord(new WmfPenRecord(image), x, y, width, height, startAngle, sweepAngle);
	}

	@Override
	public void drawPie(Bitmap2 image, int x, int y, int width, int height, int startAngle, int sweepAngle)
	{
		// The ints are widened to float so that both overloads share one code path.
		this.drawPie(image, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
	}

	@Override
	public void drawPolygon(Bitmap2 image, ErrorLogger[] points)
	{
		// Points are truncated to int and emitted as a single polygon record with the image's pen.
		drawPolygonRecord(new WmfPenRecord(image), toPoints(points));
	}

	@Override
	public void drawPolygon(Bitmap2 image, PointF2[] points)
	{
		drawPolygonRecord(new WmfPenRecord(image), toPoints(points));
	}

	@Override
	public void drawRectangle(Bitmap2 image, RectangleF2 rect)
	{
		this.drawRectangle(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawRectangle(Bitmap2 image, Rectangle2 rect)
	{
		this.drawRectangle(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawRectangle(Bitmap2 image, float x, float y, float width, float height)
	{
		this.drawRectangle(image, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void drawRectangle(Bitmap2 image, int x, int y, int width, int height)
	{
		// One rectangle is wrapped in an array so that single and multiple rectangles share
		// drawRectanglesRecord.
		drawRectanglesRecord(new WmfPenRecord(image), new Rectangle[]{new Rectangle(x, y, width, height)});
	}

	@Override
	public void drawRectangles(Bitmap2 image, RectangleF2[] rects)
	{
		drawRectanglesRecord(new WmfPenRecord(image), toRectangles(rects));
	}

	@Override
	public void drawRectangles(Bitmap2 image, Rectangle2[] rects)
	{
		drawRectanglesRecord(new WmfPenRecord(image), toRectangles(rects));
	}

	@Override
	public void drawString(String text, TextStyle font, Brush2 brush, RectangleF2 layoutRectangle)
	{
		// A null ParagraphOptions means no text-alignment record is emitted.
		drawString(text, font, brush, layoutRectangle, null);
	}

	@Override
	public void drawString(String text, TextStyle font, Brush2 brush, PointF2 point)
	{
		drawString(text, font, brush, point, null);
	}

	@Override
	public void drawString(String text, TextStyle font, Brush2 brush, PointF2 point,
			ParagraphOptions textOptions)
	{
		// Font record built from the font's native font.
		WmfFont textPoint = new WmfFont(font.getNativeFont());

		WmfCreateFontIndirect setFont = new WmfCreateFontIndirect(textPoint);
		// The font record is emitted before pushState, so it sits outside the save/restore pair
		// that wraps the color, alignment and text records, and the RestoreDc below does not undo
		// it.
		metafile.addRecord(setFont);//setFont
		pushState();

		// The text color comes from brushColor: a LazyValue's color, a PatternBrush's foreground
		// color, or Color2.getEmpty() for any other brush type.
		WmfSetTextColor fillColor = new WmfSetTextColor(Color2.toAwtColor(brushColor(brush)));
		metafile.addRecord(fillColor);//fillColor

		// An alignment record is emitted only when options are given. Otherwise the alignment
		// already in effect in the metafile applies.
		if (textOptions != null)
		{
			WmfSetTextAlign textAlignment = new WmfSetTextAlign(textOptions);
			metafile.addRecord(textAlignment);//SetTextAlignment
		}
		// Text is encoded with the charset of the platform's default encoding, as given by
		// EncodingHelper, and the position is truncated to int.
		WmfExtTextOut extTextOut = new WmfExtTextOut(text, EncodingHelper.getCharset(EncodingHelper.getDefaultEncoding()), new Point((int) point.getX(), (int) point.getY()));
		WmfExtTextOutRecord extTextOutRecord = new WmfExtTextOutRecord(extTextOut);
		metafile.addRecord(extTextOutRecord);//drawText
		// Restores the state saved after the font record, undoing the color and alignment set
		// inside the pair.
		popState();
	}

	@Override
	public void drawString(String text, TextStyle font, Brush2 brush, RectangleF2 layoutRectangle, ParagraphOptions textOptions)
	{
		WmfFont textPoint = new WmfFont(font.getNativeFont());

		WmfCreateFontIndirect setFont = new WmfCreateFontIndirect(textPoint);
		metafile.addRecord(setFont);//setFont
		pushState();

		WmfSetTextColor fillColor = new WmfSetTextColor(Color2.toAwtColor(brushColor(brush)));
		metafile.addRecord(fillColor);//fillColor

		if (textOptions != null)
		{
			WmfSetTextAlign textAlignment = new WmfSetTextAlign(textOptions);
			metafile.addRecord(textAlignment);//SetTextAlignment
		}
		// Same sequence as the point overload, except that WmfExtTextOut receives the layout
		// rectangle, truncated to int, instead of a point.
		WmfExtTextOut extTextOut = new WmfExtTextOut(text, EncodingHelper.getCharset(EncodingHelper.getDefaultEncoding()), new Rectangle((int) layoutRectangle.getX(), (int) layoutRectangle.getY(), (int) layoutRectangle.getWidth(), (int) layoutRectangle.getHeight()));
		WmfExtTextOutRecord extTextOutRecord = new WmfExtTextOutRecord(extTextOut);
		metafile.addRecord(extTextOutRecord);//drawText
		popState();
	}

	@Override
	public void drawString(String text, TextStyle font, Brush2 brush, float posX, float posY)
	{
		drawString(text, font, brush, posX, posY, null);
	}

	@Override
	public void drawString(String text, TextStyle font, Brush2 brush, float posX, float posY, ParagraphOptions textOptions)
	{
		this.drawString(text, font, brush, new PointF2(posX, posY), textOptions);
	}

	/**
	 * Containers are not tracked: beginContainer returns null and endContainer ignores its
	 * argument.
	 */
	@Override
	public void endContainer(GraphicsContainer2 region)
	{
	}

	@Override
	public GraphicsContainer2 beginContainer()
	{
		return null;
	}

	@Override
	public GraphicsContainer2 beginContainer(Rectangle2 rect, Rectangle2 rect2,
			int combineMode)
	{
		return null;
	}

	@Override
	public GraphicsContainer2 beginContainer(RectangleF2 rect, RectangleF2 rect2,
			int combineMode)
	{
		return null;
	}

	@Override
	public GraphicsState2 saveState()
	{
		// No state object is produced, and restoreState below ignores its argument, so the
		// save/restore of the Canvas API has no effect here.
		return null;
	}

	@Override
	public void restoreState(GraphicsState2 rc)
	{
	}

	/**
	 * Comment data is discarded; no record is emitted.
	 */
	@Override
	public void addMetafileComment(byte[] profileData)
	{
	}

	@Override
	public void excludeClip(Rectangle2 rect)
	{
		// Exclusion uses combine mode 4, which cuts rect out of every clip rectangle through
		// splitRegion.
		this.setClip(rect, 4);
	}

	@Override
	public void excludeClip(LineLayout lineLayout)
	{
		// Non-rectangular regions are refused with ObjectDisposedException2 carrying a message,
		// not the NotSupportedException2 used by other methods in this class; callers catching one
		// type will not see the other.
		throw new ObjectDisposedException2("Operation is not supported by WMF");

	}

	@Override
	public void fillClosedCurve(Brush2 brush, PointF2[] points)
	{
		// tensionCount defaults to 0 and tension to 0.5, the same defaults as drawClosedCurve.
		this.fillClosedCurve(brush, points, 0);
	}

	@Override
	public void fillClosedCurve(Brush2 brush, ErrorLogger[] points)
	{
		this.fillClosedCurve(brush, points, 0);
	}

	@Override
	public void fillClosedCurve(Brush2 brush, PointF2[] points, int tensionCount)
	{
		this.fillClosedCurve(brush, points, tensionCount, 0.5f);
	}

	@Override
	public void fillClosedCurve(Brush2 brush, ErrorLogger[] points, int tensionCount)
	{
		this.fillClosedCurve(brush, points, tensionCount, 0.5f);
	}

	@Override
	public void fillClosedCurve(Brush2 brush, PointF2[] points, int tensionCount, float tension)
	{
		// The closed curve becomes a path, and fillPath emits it.
		GraphicsPath2 path = new GraphicsPath2(tensionCount);
		path.addClosedCurve(points, tension);
		this.fillPath(brush, path);
	}

	@Override
	public void fillClosedCurve(Brush2 brush, ErrorLogger[] points, int tensionCount, float tension)
	{
		GraphicsPath2 path = new GraphicsPath2(tensionCount);
		path.addClosedCurve(points, tension);
		this.fillPath(brush, path);
	}

	@Override
	public void fillEllipse(Brush2 brush, Rectangle2 rect)
	{
		this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillEllipse(Brush2 brush, RectangleF2 rect)
	{
		this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillEllipse(Brush2 brush, float x, float y, float width, float height)
	{
		// Truncates to int before fillEllipseRecord runs.
		this.fillEllipse(brush, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void fillEllipse(Brush2 brush, int x, int y, int width, int height)
	{
		// WmfBrushRecord.fromBrush converts the brush. That record is emitted for the fill and
		// also supplies the pen used to outline the ellipse.
		this.fillEllipseRecord(WmfBrushRecord.fromBrush(brush), x, y, width, height);
	}

	@Override
	public void fillPath(Brush2 brush, GraphicsPath2 path)
	{
		// The path is emitted as a polyline outline drawn with the brush's pen, after the brush
		// record is selected.
		this.fillPathRecord(WmfBrushRecord.fromBrush(brush), path);
	}

	@Override
	public void fillPie(Brush2 brush, Rectangle2 rect, float destPoint, float destPoint2)
	{
		// The two float parameters are the start and sweep angles in degrees.
		this.fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), destPoint, destPoint2);
	}

	@Override
	public void fillPie(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle)
	{
		this.fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
	}

	@Override
	public void fillPie(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle)
	{
		// Angles stay float until computePieEndpoints turns them into two points.
		this.fillPieRecord(WmfBrushRecord.fromBrush(brush), x, y, width, height, startAngle, sweepAngle);
	}

	@Override
	public void fillPolygon(Brush2 brush, PointF2[] points)
	{
		this.fillPolygonRecord(WmfBrushRecord.fromBrush(brush), toPoints(points));
	}

	@Override
	public void fillPolygon(Brush2 brush, ErrorLogger[] points)
	{
		this.fillPolygonRecord(WmfBrushRecord.fromBrush(brush), toPoints(points));
	}

	@Override
	public void fillPolygon(Brush2 brush, ErrorLogger[] points, int tensionCount)
	{
		// tensionCount is passed as fillmode: 0 and 1 each emit a polygon fill-mode record first,
		// and any other value emits none.
		this.fillPolygonRecord(WmfBrushRecord.fromBrush(brush), toPoints(points), tensionCount);
	}

	@Override
	public void fillPolygon(Brush2 brush, PointF2[] points, int tensionCount)
	{
		this.fillPolygonRecord(WmfBrushRecord.fromBrush(brush), toPoints(points), tensionCount);
	}

	@Override
	public void fillRectangle(Brush2 brush, RectangleF2 rect)
	{
		this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillRectangle(Brush2 brush, Rectangle2 rect)
	{
		this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillRectangles(Brush2 brush, Rectangle2[] rects)
	{
		this.fillRectanglesRecord(WmfBrushRecord.fromBrush(brush), toRectangles(rects));
	}

	@Override
	public void fillRectangles(Brush2 brush, RectangleF2[] rects)
	{
		this.fillRectanglesRecord(WmfBrushRecord.fromBrush(brush), toRectangles(rects));
	}

	@Override
	public void fillRectangle(Brush2 brush, int x, int y, int width, int height)
	{
		// One rectangle is wrapped in an array and shares the multi-rectangle path.
		this.fillRectanglesRecord(WmfBrushRecord.fromBrush(brush), new Rectangle[]{new Rectangle(x, y, width, height)});
	}

	@Override
	public void fillRectangle(Brush2 image, float x, float y, float width, float height)
	{
		this.fillRectangle(image, (int) x, (int) y, (int) width, (int) height);
	}

	/**
	 * Region filling emits nothing.
	 */
	@Override
	public void fillRegion(Brush2 brush, LineLayout region)
	{
	}


	/**
	 * Records are appended as soon as each call runs, so there is nothing buffered to flush.
	 */
	@Override
	public void flush()
	{
	}


	@Override
	public void flush(int intention)
	{
	}

	@Override
	public Color2 getNearestColor(Color2 color)
	{
		// No color-matching table exists here, so this always throws.
		throw new NotSupportedException2();
	}

	@Override
	public void intersectClip(LineLayout lineLayout)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");

	}

	@Override
	public void intersectClip(RectangleF2 rect)
	{
		// Intersection uses combine mode 1, which clips each existing rectangle to rect.
		this.setClip(rect, 1);
	}

	@Override
	public void intersectClip(Rectangle2 rect)
	{
		this.setClip(rect, 1);
	}

	@Override
	public boolean isVisible(ErrorLogger point)
	{
		return this.isVisible(point.getX(), point.getY());
	}

	@Override
	public boolean isVisible(RectangleF2 rect)
	{
		return this.isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public boolean isVisible(PointF2 point)
	{
		return this.isVisible(point.getX(), point.getY());
	}

	@Override
	public boolean isVisible(Rectangle2 rect)
	{
		return this.isVisible(RectangleF2.fromRectangle(rect));
	}

	@Override
	public boolean isVisible(float f, float f2)
	{
		// The float coordinates are truncated, so (9.9, 0) is tested as (9, 0).
		return this.isVisible((int) f, (int) f2);
	}

	@Override
	public boolean isVisible(int f, int f2)
	{
		// Linear search over the clip list: returns true as soon as one rectangle contains the
		// point, and false after the last one or when the list is empty. With clips (0,0,10,10)
		// and (20,0,10,10), the point (25,5) matches the second.
		Iterator<Rectangle2> iterator = clipRegions.iterator();

		Rectangle2 clip;
		do
		{
			if (!iterator.hasNext())
			{
				return false;
			}

			clip = iterator.next();
		} while (!clip.contains(f, f2));

		return true;
	}

	@Override
	public boolean isVisible(float destPoint1, float destPoint2, float arcRadius, float startAngle)
	{
		// Rectangle visibility always throws; the int overload below forwards here and throws too.
		throw new NotSupportedException2();
	}

	@Override
	public boolean isVisible(int i, int j, int k, int l)
	{
		return this.isVisible((float) i, (float) j, (float) k, (float) l);
	}

	@Override
	public LineLayout[] measureCharacterRanges(String s, TextStyle font, RectangleF2 layoutRectangle, ParagraphOptions format)
	{
		// Measuring needs font metrics that this metafile writer does not compute, so every
		// measuring method throws.
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 measureString(String text, TextStyle font)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 measureString(String text, TextStyle font, SizeF2 layoutSize)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 measureString(String string, TextStyle font, int font2)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 measureString(String text, TextStyle font, SizeF2 layoutSize, ParagraphOptions format)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 measureString(String s, TextStyle font, int font2, ParagraphOptions format)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 measureString(String text, TextStyle font, PointF2 layoutPoint, ParagraphOptions format)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 measureString(String text, TextStyle font, SizeF2 layoutSize, ParagraphOptions format,
			int[] charactersFitted, int[] linesFilled)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public void multiplyTransform(Matrix2 matrix)
	{
		// Only translation and scaling have record mappings; arbitrary matrix products are
		// refused.
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public void multiplyTransform(Matrix2 matrix, int order)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public void save()
	{
		// Resets the clip to the full metafile area. It then uses the same emit sequence as
		// setClip: a region record, the current depth stored in stateIndex, a SaveDc, and a select
		// record that names the stored depth.
		this.clipRegions = new GenericList<Rectangle2>();
		this.clipRegions.add(new Rectangle2(0, 0, metafile.getWidth21(), metafile.getHeight16()));
		WmfCreateRegion setClip = new WmfCreateRegion(new WmfRegion(toRectangles(this.clipRegions.toArray(new Rectangle2[0]))));
		metafile.addRecord(setClip);
		// Captured before pushState increments stateDepth, so stateIndex equals the number carried
		// by the SaveDc emitted next.
		stateIndex = stateDepth;
		pushState();
		// No popState follows, so stateDepth ends one higher after each call.
		WmfSelectClipRegion restoreDc = new WmfSelectClipRegion(stateIndex);
		metafile.addRecord(restoreDc);
	}

	@Override
	public void reset7()
	{
		// The window origin is set to the negated current translation. For translation (10, 20)
		// with scale 2, this emits SetWindowOrg(-10, -20), clears the local translation, emits a
		// viewport scale of 0.5, and leaves the local scale at 1.
		WmfSetWindowOrg setWindowOrg = new WmfSetWindowOrg((int) -transform.getTranslateX(), (int) -transform.getTranslateY());
		metafile.addRecord(setWindowOrg);
		// Keeps the scale and shear entries but zeroes the translation entries of the local
		// transform.
		transform.setTransform(transform.getScaleX(), transform.getShearY(), transform.getShearX(), transform.getScaleY(), 0, 0);
		WmfScaleViewport trcaleViewport = new WmfScaleViewport(1 / (float) transform.getScaleX(), 1 / (float) transform.getScaleY());
		metafile.addRecord(trcaleViewport);
		// Scaling by the reciprocals makes scaleX and scaleY equal 1; the shear terms are scaled
		// along with them.
		transform.scale(1 / (float) transform.getScaleX(), 1 / (float) transform.getScaleY());
	}

	@Override
	public void rotateTransform(float x)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public void rotateTransform(float x, int y)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF");
	}

	@Override
	public void scaleTransform(float x, float y)
	{
		scaleTransform(x, y, 0);
	}

	@Override
	public void scaleTransform(float x, float y, int order)
	{
		// Order 1 is refused. Any other order, including the default 0, appends the scale, because
		// AffineTransform.scale concatenates: scaling by 2 and then 3 leaves a local scale of 6
		// after two viewport records.
		if (order == 1)
		{
			throw new NotSupportedException2();
		}
		WmfScaleViewport trcaleViewport = new WmfScaleViewport(x, y);
		metafile.addRecord(trcaleViewport);
		transform.scale(x, y);
	}

	@Override
	public void setClip(RectangleF2 rect)
	{
		// The float rectangle is truncated to int before it replaces the clip.
		this.setClip(new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()));
	}

	@Override
	public void setClip(GraphicsPath2 path)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
	}

	@Override
	public void setClip(Rectangle2 rect)
	{
		// Replaces the whole clip with rect alone, then emits the region, a SaveDc and the select
		// record, as every clip change does.
		this.clipRegions = new GenericList<Rectangle2>();
		this.clipRegions.add(rect);
		WmfCreateRegion setClip = new WmfCreateRegion(new WmfRegion(toRectangles(this.clipRegions.toArray(new Rectangle2[0]))));
		metafile.addRecord(setClip);
		stateIndex = stateDepth;
		pushState();
		WmfSelectClipRegion restoreDc = new WmfSelectClipRegion(stateIndex);
		metafile.addRecord(restoreDc);

	}

	@Override
	public void setClip(Canvas srcGraphics)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
	}

	@Override
	public void setClip(LineLayout region)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
	}

	@Override
	public void setClip(Canvas srcGraphics, int combineMode)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
	}

	@Override
	public void setClip(Rectangle2 rect, int combineMode)
	{
		switch (combineMode)
		{
			// Mode 0 replaces the clip with rect.
			case 0:
				this.clipRegions.clear();
				this.clipRegions.addItem(rect);
				break;
			// Mode 1 intersects each existing rectangle with rect in place and keeps all of them,
			// including any that become empty.
			case 1:
				GenericList<Rectangle2> newClipRegions = new GenericList<Rectangle2>();
				for (Rectangle2 region : clipRegions)
				{
					region.intersect(rect);
					newClipRegions.addItem(region);
				}
				clipRegions = newClipRegions;
				break;
			// Mode 2 appends rect. Overlap with existing rectangles is not removed, so the list
			// may contain overlapping entries.
			case 2:
				clipRegions.addItem(rect);
				break;
			// Mode 3 keeps the parts of existing rectangles outside rect, plus the parts of rect
			// outside every existing rectangle. With clip (0,0,10,10) and rect (5,0,10,10), the
			// result is (0,0,5,10) and (10,0,5,10).
			case 3:
				newClipRegions = splitRegion(rect, clipRegions);
				GenericList<Rectangle2> disjointNewRegion = new GenericList<Rectangle2>();
				disjointNewRegion.addItem(rect);
				for (Rectangle2 region : clipRegions)
				{
					disjointNewRegion = splitRegion(region, disjointNewRegion);
				}

				clipRegions = newClipRegions;
				clipRegions.addRange(disjointNewRegion);
				break;
			// Mode 4 subtracts rect from every existing rectangle.
			case 4:
				clipRegions = splitRegion(rect, clipRegions);
				break;
			// Mode 5 starts from rect and cuts each existing rectangle out of it, leaving rect
			// minus the old clip.
			case 5:
				newClipRegions = new GenericList<Rectangle2>();
				newClipRegions.addItem(rect);
				for (Rectangle2 region : clipRegions)
				{
					newClipRegions = splitRegion(region, newClipRegions);
				}
				clipRegions = newClipRegions;
				break;
			// Any other mode throws before records are emitted, leaving the clip list unchanged.
			default:
				throw new ArgumentException4("combineMode");
		}
		// Whatever the mode, the entire resulting list is emitted as one region record, followed
		// by a SaveDc and a select record that refers to the captured depth.
		WmfCreateRegion setClip = new WmfCreateRegion(new WmfRegion(toRectangles(this.clipRegions.toArray(new Rectangle2[0]))));
		metafile.addRecord(setClip);
		stateIndex = stateDepth;
		pushState();
		WmfSelectClipRegion restoreDc = new WmfSelectClipRegion(stateIndex);
		metafile.addRecord(restoreDc);
	}

	@Override
	public void setClip(RectangleF2 rect, int combineMode)
	{
		this.setClip(new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()), combineMode);
	}

	@Override
	public void setClip(LineLayout region, int combineMode)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
	}

	@Override
	public void setClip(GraphicsPath2 path, int combineMode)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
	}

	@Override
	public void transformPoints(int source_ulx, int source_uly, PointF2[] matrixCurv)
	{
		// Converting points between coordinate spaces is not available and always throws.
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public void transformPoints(int source_ulx, int source_uly, ErrorLogger[] matrixCurv)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public void translateClip(int dx, int dy)
	{
		// Moving the clip is not implemented; both overloads throw.
		throw new NotSupportedException2();
	}

	@Override
	public void translateClip(float dx, float dy)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void translateBy(float x, float y)
	{
		translateBy(x, y, 0);
	}

	@Override
	public void translateBy(float x, float y, int order)
	{
		// Order 1 is refused. The record carries only this call's truncated x and y, while the
		// local transform accumulates: two calls of translateBy(5, 0) each emit (5, 0), and the
		// local translateX becomes 10.
		if (order == 1)
		{
			throw new NotSupportedException2();
		}
		WmfSetWindowOrg setWindowOrg = new WmfSetWindowOrg((int) x, (int) y);
		metafile.addRecord(setWindowOrg);
		transform.translate((int) x, (int) y);
	}

	@Override
	public LineLayout getClip()
	{
		// Builds a new LineLayout as the union of every clip rectangle; an empty list gives a
		// LayoutLine with nothing added.
		LineLayout lineLayout = new LineLayout();
		for (Rectangle2 region : this.clipRegions)
		{
			lineLayout.union(region);
		}

		return lineLayout;
	}

	@Override
	public RectangleF2 getClipBounds()
	{
		// Reads item 0, so the clip list must hold at least one rectangle. The result is the
		// smallest rectangle covering all of them: (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
		RectangleF2 lineLayout = RectangleF2.fromRectangle(this.clipRegions.get_Item(0));
		for (int i = 1; i < this.clipRegions.size(); i++)
		{
			lineLayout = RectangleF2.union(lineLayout, RectangleF2.fromRectangle(this.clipRegions.get_Item(i)));
		}

		return lineLayout;
	}

	@Override
	public int getCompositingMode()
	{
		return compositingMode;
	}

	@Override
	public void setCompositingMode(int value)
	{
		// Values outside 0..1 throw before the field or the metafile changes.
		if ((value < 0) || (value > 1))
			throw new ArgumentException3("invalid compositing mode");

		this.compositingMode = value;

		int mode = 0;
		// Mode 1 emits a ROP2 record with code 0x000D, and mode 0 emits one with 0x000F.
		if (compositingMode == 1)
			mode = 0x000D;
		else
			mode = 0x000F;

		metafile.addRecord(new WmfSetRop2((short) mode));
	}

	@Override
	public int getCompositingQuality()
	{
		// Compositing quality is reported as 0, and its setter ignores the value.
		return 0;
	}

	@Override
	public void setCompositingQuality(int value)
	{

	}

	@Override
	public float getDpiX()
	{
		// Both DPI getters read the metafile's resolution directly.
		return metafile.getHorizontalResolution();
	}

	@Override
	public float getDpiY()
	{
		return metafile.getVerticalResolution();
	}

	@Override
	public int getInterpolationMode()
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public void setInterpolationMode(int value)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public boolean isClipEmpty()
	{
		// Always false, even when every rectangle in the clip list is empty.
		return false;
	}

	@Override
	public boolean isVisibleClipEmpty() throws NoninvertibleTransformException
	{
		return false;
	}

	@Override
	public float getPageScale()
	{
		// Page scale is reported as 0, and the setter ignores the value.
		return 0;
	}

	@Override
	public void setPageScale(float value)
	{

	}

	@Override
	public int getStrokeCap()
	{
		// Returns renderQuality; drawImage compares srcUnit against it to decide whether to
		// convert.
		return renderQuality;
	}

	@Override
	public void setStrokeCap(int value)
	{
		// Only 0 is refused; any other int, including negatives, is stored.
		if (value == 0)
		{
			throw new ArgumentException3("Bad argument", "value");
		}
		this.renderQuality = value;
	}

	@Override
	public int getPixelOffsetMode()
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public void setPixelOffsetMode(int value)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public ErrorLogger getRenderingOrigin()
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public void setRenderingOrigin(ErrorLogger value)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public int getSmoothingMode()
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public void setSmoothingMode(int value)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public int getTextContrast()
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public void setTextContrast(int value)
	{
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}

	@Override
	public int getTextRenderingHint()
	{
		// The text rendering hint is reported as 0, and its setter ignores the value.
		return 0;
	}

	@Override
	public void setTextRenderingHint(int value)
	{

	}

	@Override
	public Matrix2 getTransform()
	{
		// Converts the locally mirrored translation and scale; nothing is read back from the
		// metafile.
		Matrix2 version = Matrix2.fromAffineTransform(transform);
		return version;
	}

	@Override
	public void setTransform17(Matrix2 value)
	{
		// Setting a full matrix is refused; only translateBy, scaleTransform and reset7 change the
		// transform.
		throw new ObjectDisposedException2("Operation is not supported by WMF.");
	}


	@Override
	public RectangleF2 getVisibleClipBounds()
	{
		// Same union as getClipBounds; no transform is applied to the visible bounds, and the same
		// non-empty list is required.
		RectangleF2 lineLayout = RectangleF2.fromRectangle(this.clipRegions.get_Item(0));
		for (int i = 1; i < this.clipRegions.size(); i++)
		{
			lineLayout = RectangleF2.union(lineLayout, RectangleF2.fromRectangle(this.clipRegions.get_Item(i)));
		}

		return lineLayout;
	}


	/**
	 * Every enumerateMetafile overload returns without calling the callback or emitting records.
	 */
	@Override
	public void enumerateMetafile(MetafileImage image, PointF2[] destPoints, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, ErrorLogger[] destPoints, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, ErrorLogger destPoint, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, PointF2 destPoint, MetafileEnumerationCallback callback)
	{

	}


	@Override
	public void enumerateMetafile(MetafileImage image, Rectangle2 destRect, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, RectangleF2 destRect, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, ErrorLogger destPoint, Rectangle2 srcRect, int srcUnit, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, PointF2 destPoint, RectangleF2 srcRect, int srcUnit, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, ErrorLogger[] destPoints, Rectangle2 srcRect, int srcUnit, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public void enumerateMetafile(MetafileImage image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit, MetafileEnumerationCallback callback)
	{

	}

	@Override
	public Graphics2D getGraphics2D()
	{
		// No AWT Graphics2D stands behind this canvas.
		return null;
	}

	@Override
	public void drawImage(ImageBase image, Matrix2 transform)
	{
		// Drawing an image through a matrix throws ObjectDisposedException2 with no message.
		throw new ObjectDisposedException2();
	}

	@Override
	public Shape clip12Shape()
	{
		// Shape-based clips are not kept: the getters throw, and setClip12Shape ignores its
		// argument.
		throw new NotSupportedException2();
	}

	@Override
	public LineLayout getClip5()
	{
		throw new NotSupportedException2();
	}

	@Override
	public void setClip5(LineLayout value)
	{
		throw new NotSupportedException2();
	}

	@Override
	public void setClip12Shape(Shape shape)
	{

	}


	@Override
	public SizeF2 measureText(String text, TextStyle font, int layoutArea, ParagraphOptions format)
	{
		// Text measurement returns null rather than a size.
		return null;
	}

	@Override
	public void strokePath(Bitmap2 image, GraphicsPath2 path)
	{

	}


	/**
	 * Emits the pen record and then, inside a save/restore pair, an arc record carrying the
	 * bounding box and the two boundary points. The int arguments are widened to float for
	 * computePieEndpoints.
	 */
	private void drawArcRecord(WmfPenRecord element, int x, int y, int width, int height, int startAngle, int sweepAngle)
	{
		metafile.addRecord(element);
		pushState();

		Rectangle rc = new Rectangle(x, y, width, height);

		Point[] ArcParams = computePieEndpoints(x, y, width, height, startAngle, sweepAngle);

		WmfArc ellipse = new WmfArc(rc, ArcParams[0], ArcParams[1]);

		metafile.addRecord(ellipse);
		popState();
	}

	private void drawEllipseRecord(WmfPenRecord element, int x, int y, int width, int height)
	{
		metafile.addRecord(element);
		pushState();

		WmfEllipse ellipse =
				new WmfEllipse(new Rectangle(x, y, width, height));
		metafile.addRecord(ellipse);
		popState();
	}

	/**
	 * Record order: brush, SaveDc, optional background mode and color, the outline (pen, SaveDc,
	 * ellipse, RestoreDc), background mode, RestoreDc, then a brush from penColor and one more
	 * SaveDc. resetPenColor sets penColor to white first, so that final brush is white.
	 */
	private void fillEllipseRecord(WmfBrushRecord element, int x, int y, int width, int height)
	{
		metafile.addRecord(element);
		pushState();
		setPenColor(element.getColor());
		drawEllipseRecord(element.getPenRecord(), x, y, width, height);
		resetPenColor();
		popState();
		restorePenColor();
	}

	private void drawPathRecord(WmfPenRecord element, GraphicsPath2 path)
	{
		GraphicsPath2 clone = (GraphicsPath2) path.deepClone();
		// Flattening runs on the object returned by deepClone rather than on path, with a flatness
		// of 25. When flatten returns false, nothing is emitted, not even the pen record.
		if (clone.getInnerPath().flatten(null, 25f))
		{
			metafile.addRecord(element);
			pushState();
			// All points of the flattened path, across every figure, go into one polyline, with
			// coordinates truncated to int.
			PointF2[] mPoints = clone.getPathPoints();
			Point[] ptList = new Point[mPoints.length];
			for (int i = 0; i < mPoints.length; i++)
			{
				ptList[i] = new Point((int) mPoints[i].getX(), (int) mPoints[i].getY());
			}
			WmfPolyline items = new WmfPolyline(ptList);
			metafile.addRecord(items);
			popState();
		}
	}

	private void fillPathRecord(WmfBrushRecord element, GraphicsPath2 path)
	{
		GraphicsPath2 clone = (GraphicsPath2) path.deepClone();
		clone.closeAllFigures();
		// Emits the brush record, then draws the path outline with the brush's pen, using the same
		// background-color steps as the other fill helpers.
		metafile.addRecord(element);
		pushState();
		setPenColor(element.getColor());
		drawPathRecord(element.getPenRecord(), path);
		resetPenColor();
		popState();
		restorePenColor();
	}

	private void drawPieRecord(WmfPenRecord element, float x, float y, float width, float height, float startAngle, float sweepAngle)
	{
		metafile.addRecord(element);
		pushState();

		// Only the bounding box is truncated; the endpoints are computed from the float values.
		Rectangle rc = new Rectangle((int) x, (int) y, (int) width, (int) height);

		Point[] ArcParams = computePieEndpoints(x, y, width, height, startAngle, sweepAngle);

		// The pie record carries the box and the two boundary points in the order returned by
		// computePieEndpoints.
		WmfPie ellipse = new WmfPie(rc, ArcParams[0], ArcParams[1]);

		metafile.addRecord(ellipse);
		popState();
	}

	private void fillPieRecord(WmfBrushRecord element, float x, float y, float width, float height, float startAngle, float sweepAngle)
	{
		metafile.addRecord(element);
		// Same emit sequence as fillEllipseRecord, with a pie in place of the ellipse.
		pushState();
		setPenColor(element.getColor());
		drawPieRecord(element.getPenRecord(), x, y, width, height, startAngle, sweepAngle);
		resetPenColor();
		popState();
		restorePenColor();
	}


	private void drawPolygonRecord(WmfPenRecord element, Point[] ap3Points)
	{
		metafile.addRecord(element);
		pushState();

		// Points go into the polygon record exactly as given; no closing point is added here.
		WmfPolygon polygon = new WmfPolygon(ap3Points);
		metafile.addRecord(polygon);

		popState();
	}

	private void fillPolygonRecord(WmfBrushRecord element, Point[] ap3Points)
	{
		// Same emit sequence as the other fill helpers, with a polygon outline.
		metafile.addRecord(element);
		pushState();
		setPenColor(element.getColor());
		drawPolygonRecord(element.getPenRecord(), ap3Points);
		resetPenColor();
		popState();
		restorePenColor();
	}

	private void fillPolygonRecord(WmfBrushRecord element, Point[] ap3Points, int fillmode)
	{
		// fillmode 0 emits polygon fill mode 1, and fillmode 1 emits mode 2. Any other value emits
		// no mode record, so the previously set mode stays in effect.
		if (fillmode == 0)
		{
			WmfSetPolyFillMode fill = new WmfSetPolyFillMode((short) 1);
			metafile.addRecord(fill);
		}
		else if (fillmode == 1)
		{
			WmfSetPolyFillMode fill = new WmfSetPolyFillMode((short) 2);
			metafile.addRecord(fill);
		}
		fillPolygonRecord(element, ap3Points);
		// This call adds another brush record and SaveDc after the ones already emitted by the
		// inner fillPolygonRecord.
		restorePenColor();
	}

	private void drawLinesRecord(WmfPenRecord element, Point[] ap3Points)
	{
		// Checked before any record is emitted, so a short array leaves the metafile unchanged.
		if (ap3Points.length < 2)
			throw new ArgumentException3("Need more points");

		metafile.addRecord(element);
		pushState();

		// Three points give one MoveTo and two LineTo records, all drawn with the same pen.
		WmfMoveTo moveTo = new WmfMoveTo(ap3Points[0].x, ap3Points[0].y);
		metafile.addRecord(moveTo);
		for (int i = 1; i < ap3Points.length; i++)
		{
			WmfLineTo lineTo = new WmfLineTo(ap3Points[i].x, ap3Points[i].y);
			metafile.addRecord(lineTo);
		}

		popState();
	}

	private void drawRectanglesRecord(WmfPenRecord element, Rectangle[] regions)
	{
		metafile.addRecord(element);
		pushState();

		// All rectangles share one pen record and one save/restore pair.
		for (int i = 0; i < regions.length; i++)
		{
			WmfRectangle rectangle = new WmfRectangle(regions[i]);
			metafile.addRecord(rectangle);
		}

		popState();
	}

	private void fillRectanglesRecord(WmfBrushRecord element, Rectangle[] regions)
	{
		metafile.addRecord(element);
		pushState();
		setPenColor(element.getColor());
		drawRectanglesRecord(element.getPenRecord(), regions);
		resetPenColor();
		popState();
		restorePenColor();
	}

	private Rectangle[] toRectangles(Rectangle2[] rectangles)
	{
		Rectangle[] output = new Rectangle[rectangles.length];
		for (int i = 0; i < rectangles.length; i++)
		{
			// Each Rectangle2 is converted with Rectangle2.toAwtRectangle; a null array throws
			// NullPointerException at its length.
			output[i] = Rectangle2.toAwtRectangle(rectangles[i]);
		}
		return output;
	}

	private Rectangle[] toRectangles(RectangleF2[] rectangles)
	{
		Rectangle[] output = new Rectangle[rectangles.length];
		for (int i = 0; i < rectangles.length; i++)
		{
			// Float coordinates and sizes are truncated to int, so (0.9, 1.9, 2.9, 3.9) becomes
			// (0, 1, 2, 3).
			output[i] = new Rectangle((int) rectangles[i].getX(), (int) rectangles[i].getY(),
					(int) rectangles[i].getWidth(), (int) rectangles[i].getHeight());
		}
		return output;
	}

	/**
	 * Both returned points lie on a circle whose radius is the smaller half-axis, centred on the
	 * box, so for a box that is not square they fall inside the ellipse outline. Angles are in
	 * degrees and turned into radians below.
	 */
	private Point[] computePieEndpoints(float x, float y, float width, float height,
			float startAngle, float sweepAngle)
	{
		// Center of the ellipse
		float cx = x + width / 2.0f;
		float cy = y + height / 2.0f;

		// Radius: the smaller of the two half-axes
		double radiusX = Math.min(width / 2.0f, height / 2.0f);

		// Calculate the angles for start and end points
		float newStartAngle = startAngle + sweepAngle;
		// With a sweep of zero or more, the first point sits at start + sweep and the second at
		// start: start 30 and sweep 60 give 90 then 30.
		float endAngle = startAngle;

		// A negative sweep reverses the order: start 30 and sweep -60 give 30 first, then -30.
		if (sweepAngle < 0)
		{
			newStartAngle = startAngle;
			endAngle = startAngle + sweepAngle;
		}

		// Compute the coordinates of the arc's start point
		Point startPoint = new Point(
				(int) (cx + radiusX * Math.cos(newStartAngle * Math.PI / 180)),
				(int) (cy + radiusX * Math.sin(newStartAngle * Math.PI / 180))
		);

		// Compute the coordinates of the arc's end point
		Point endPoint = new Point(
				(int) (cx + radiusX * Math.cos(endAngle * Math.PI / 180)),
				(int) (cy + radiusX * Math.sin(endAngle * Math.PI / 180))
		);

		// Box (0,0,100,50), start 0, sweep 90: centre (50,25), radius 25, first point at 90
		// degrees is (50,50) and second at 0 degrees is (75,25). The int casts truncate the
		// coordinates.
		return new Point[]{startPoint, endPoint};
	}

	private Point[] toPoints(ErrorLogger[] input)
	{
		Point[] output = new Point[input.length];
		for (int i = 0; i < input.length; i++)
		{
			// Each point is converted with ErrorLogger.toAwtPoint.
			output[i] = ErrorLogger.toAwtPoint(input[i]);
		}
		return output;
	}

	private Point[] toPoints(PointF2[] input)
	{
		Point[] output = new Point[input.length];
		for (int i = 0; i < input.length; i++)
		{
			// Float coordinates are truncated toward zero.
			output[i] = new Point((int) input[i].getX(), (int) input[i].getY());
		}
		return output;
	}

	private void pushState()
	{
		// Post-increment means the first push emits 0. Two nested pushes emit SaveDc(0) and
		// SaveDc(1), and the matching pops emit RestoreDc(1) and then RestoreDc(0).
		WmfSaveDc setDc = new WmfSaveDc(stateDepth++);
		metafile.addRecord(setDc);
	}

	private void popState()
	{
		// Pre-decrement mirrors pushState, so each pop emits the same number as its matching push.
		WmfRestoreDc restoreDc = new WmfRestoreDc(--stateDepth);
		metafile.addRecord(restoreDc);
	}

	private void setPenColor(Color color)
	{
		// A null color emits nothing and leaves penColor unchanged. Otherwise the code sets
		// background mode 2, then the background color, and stores the color.
		if (color != null)
		{
			WmfSetBkMode fillColor = new WmfSetBkMode((short) 2);
			metafile.addRecord(fillColor);
			WmfSetBkColor penColor = new WmfSetBkColor(color);
			metafile.addRecord(penColor);
			this.penColor = color;
		}
	}

	private void resetPenColor()
	{
		// Runs without a check, so it emits mode 1 and sets penColor to white even when
		// setPenColor skipped a null color.
		WmfSetBkMode fillColor = new WmfSetBkMode((short) 1);
		metafile.addRecord(fillColor);
		this.penColor = Color.WHITE;
	}

	private void restorePenColor()
	{
		// A brush record is built from penColor and followed by one SaveDc.
		WmfBrushRecord penColor = new WmfBrushRecord(new WmfLogBrush(this.penColor));
		metafile.addRecord(penColor);
		pushState();
	}

	private Color2 brushColor(Brush2 inputBrush)
	{
		// Starts as Color2.getEmpty(), which is returned for any brush that is neither a LazyValue
		// nor a PatternBrush.
		Color2 color = Color2.getEmpty();
		if (inputBrush instanceof LazyValue)
		{
			LazyValue brush = (LazyValue)inputBrush;
			color = brush.getColor();
		}
		else if (inputBrush instanceof PatternBrush)
		{
			PatternBrush brush = (PatternBrush)inputBrush;
			color = brush.getForegroundColor();
		}

		return color;
	}

	/**
	 * Returns outputRegion minus inputRegion as rectangles. Example: region (0,0,10,10) and input
	 * (2,2,4,4) give eight pieces around the hole, such as left strip (0,2,2,4) and right strip
	 * (6,2,4,4).
	 */
	private GenericList<Rectangle2> splitRegion(Rectangle2 inputRegion, GenericList<Rectangle2> outputRegion)
	{
		GenericList<Rectangle2> regionsCollection = new GenericList<Rectangle2>();

		for (Rectangle2 region : outputRegion)
		{
			// The intersection is taken on the result of region.copy(); region's own edges are
			// used when the pieces below are built.
			Rectangle2 miniRect = region.copy();
			miniRect.intersect(inputRegion);
			if (!miniRect.isEmpty())
			{
				// The eight cells of a 3x3 grid around the intersection: three above, one to each
				// side, three below.
				Rectangle2[] regions = new Rectangle2[8];
				regions[0] = new Rectangle2(region.getLeft(), region.getTop(), miniRect.getLeft() - region.getLeft(),
						miniRect.getTop() - region.getTop());
				regions[1] = new Rectangle2(miniRect.getLeft(), region.getTop(), miniRect.getWidth(),
						miniRect.getTop() - region.getTop());
				regions[2] = new Rectangle2(miniRect.getRight(), region.getTop(),
						region.getRight() - miniRect.getRight(), miniRect.getTop() - region.getTop());
				regions[3] = new Rectangle2(region.getLeft(), miniRect.getTop(), miniRect.getLeft() - region.getLeft(),
						miniRect.getHeight());
				regions[4] = new Rectangle2(miniRect.getRight(), miniRect.getTop(), region.getRight() - miniRect.getRight(),
						miniRect.getHeight());
				regions[5] = new Rectangle2(region.getLeft(), miniRect.getBottom(), miniRect.getLeft() - region.getLeft(),
						region.getBottom() - miniRect.getBottom());
				regions[6] = new Rectangle2(miniRect.getLeft(), miniRect.getBottom(), miniRect.getWidth(),
						region.getBottom() - miniRect.getBottom());
				regions[7] = new Rectangle2(miniRect.getRight(), miniRect.getBottom(),
						region.getRight() - miniRect.getRight(), region.getBottom() - miniRect.getBottom());
				for (int i = 0; i < regions.length; i++)
				{
					// Cells with zero or negative size are dropped. This happens when the
					// intersection touches an edge of region; for example, a hole at the left edge
					// leaves no left-hand cells.
					if ((regions[i].getWidth() > 0) && (regions[i].getHeight() > 0))
						addRegionIfDisjoint(regionsCollection, regions[i]);
				}
			}
			else
			{
				// A region that does not intersect the input is kept whole.
				addRegionIfDisjoint(regionsCollection, region);
			}
		}

		return regionsCollection;
	}

	private static void addRegionIfDisjoint(GenericList<Rectangle2> regionsCollection, Rectangle2 regionToAdd)
	{
		// regionToAdd is skipped only if some existing entry fully contains it; partly overlapping
		// rectangles are still added.
		boolean found = false;
		for (Rectangle2 region : regionsCollection)
		{
			if (region.contains(regionToAdd))
			{
				found = true;
				break;
			}
		}

		if (!found)
		{
			regionsCollection.addItem(regionToAdd);
		}
	}

	private RectangleF2 adjustRect(RectangleF2 srcRect, int srcUnit, int dstUnit)
	{
		// Converts each of x, y, width and height separately from srcUnit to dstUnit.
		return new RectangleF2(
				ImageDefaults.convertUnits(srcUnit, dstUnit, srcRect.getX()),
				ImageDefaults.convertUnits(srcUnit, dstUnit, srcRect.getY()),
				ImageDefaults.convertUnits(srcUnit, dstUnit, srcRect.getWidth()),
				ImageDefaults.convertUnits(srcUnit, dstUnit, srcRect.getHeight()));
	}
}
