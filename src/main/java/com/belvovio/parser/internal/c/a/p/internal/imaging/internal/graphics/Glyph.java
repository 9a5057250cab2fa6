/*
 * Records drawing calls into an ImageInfo metafile instead of painting pixels, by implementing the
 * GraphicsContext drawing surface. Most public overloads first normalise their arguments,
 * truncating floats to ints or converting point and rectangle types, and then pass them to a
 * private helper. Each helper writes a pen or brush record, a push-state record, the drawing
 * records and a matching pop-state record. The class keeps some state of its own between calls: a
 * push/pop depth counter, a list of clip rectangles mirrored as clip records, an AffineTransform
 * that follows the scale and translate records, and the last fill colour. Many operations the
 * format cannot express throw NotSupportedException or NotImplementedException, and several others
 * do nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafiles.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafiles.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.units.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.ClipStateRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.DrawArcFRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.DrawArcRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.DrawPolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.DrawRectangleRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.DrawStringRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.FillPolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.FillRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawrecords.AddPointRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectrecords.BrushWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectrecords.ClipRegionRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectrecords.PenWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectrecords.PopStateRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectrecords.PushStateRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectrecords.SetFontRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.ColorModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.CompositingModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.MoveToRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.PolyFillModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.ScaleRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.SetBrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.SetColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.StringFormatRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.staterecords.TranslateRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ClipRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.FontFaceRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaps.BitmapDrawCommand;
import com.belvovio.parser.internal.imaging.bitmap.BitmapImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.TextData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.ImageBrush;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.internal.geometry.Settings;
import com.belvovio.parser.internal.imaging.internal.geometry.ValueHolder;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

class Glyph extends GraphicsContext
{
    /**
     * Every record is appended here in call order. dispose() disposes this object too, so the
     * context must not be used after dispose.
     */
    private final ImageInfo _metafile;
    /**
     * Holds 0 or 1. Only setCompositingMode changes it, and that method checks the range first.
     */
    private int _compositingMode = 0;
    /**
     * Follows the ScaleRecord and TranslateRecord entries written by this class, so getTransform
     * can report the current matrix without reading the metafile back.
     */
    private final AffineTransform _transform = new AffineTransform();
    /**
     * Despite its name, this field is the value getPageUnit returns and setPageUnit stores.
     * drawImage also uses it as the target unit when it sizes a destination from a source
     * rectangle.
     */
    private int _lineWidth = 2;
    /**
     * The rectangles whose union is the current clip. It starts as the full metafile area, and
     * each setClip or resetClip call replaces it or rewrites it.
     */
    private ObjectList<Rectangle2> _clipRegions = new ObjectList<Rectangle2>();
    /**
     * The current push/pop nesting level. pushState writes it and then increments it; popState
     * decrements it and then writes it.
     */
    private int _stateDepth = 0;
    /**
     * Stays -1 until the first clip change. After that it holds the depth captured just before the
     * push that each clip change performs, and that value goes into the ClipStateRecord.
     */
    private int _savedStateDepth = -1;
    /**
     * The colour last set by setColorState. resetColor puts it back to white, and
     * restoreColorState writes it out as a brush record.
     */
    private Color _color = Color.WHITE;
    
    public Glyph(ImageInfo _metafile)
    {
        this._metafile = _metafile;
        // Starting with one rectangle that covers the whole metafile means isVisible reports true
        // for points inside the surface before any clip is set.
        this._clipRegions.add(new Rectangle2(0, 0, _metafile.getWidth(), _metafile.getHeight()));
    }
    
    @Override
    public void dispose()
    {
        // The context owns the metafile it writes to, so disposing the context releases it as
        // well.
        _metafile.dispose();
    }

    @Override
    public void clear(ArgbColor c)
    {
        // The filled rectangle reaches one unit past every edge. For a 100x50 metafile it is
        // (-1,-1,101,51), which spans -1 to 100 horizontally and -1 to 50 vertically. It goes
        // through the normal fillRectangle path, so clear writes the same brush and state records
        // as any other fill.
        fillRectangle(new SolidBrush2(c), -1, -1, _metafile.getWidth() + 1, _metafile.getHeight() + 1);
    }

    @Override
    public void drawArc(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        // Rectangle overloads unpack to plain coordinates. Integer rectangles reach the int
        // overload and float rectangles reach the float overload.
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle)
    {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle)
    {
        // Wrapping the pen turns it into something the private helper can append directly as a
        // record.
        drawArc(new PenWrapper(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // The casts truncate toward zero for the coordinates and the angles alike. An x of 10.9
        // becomes 10, and a sweep of -45.7 becomes -45.
        drawArc(new PenWrapper(pen), (int)x, (int)y, (int)width, (int)height, (int)startAngle, (int)sweepAngle);
    }

    @Override
    public void drawBezier(Pen2 pen, PointF3 pt1, PointF3 pt2, PointF3 pt3, PointF3 pt4)
    {
        // Béziers are not written as curve records. They are added to a temporary path, and
        // drawPath flattens that path into straight segments.
        GraphicsPath2 path = new GraphicsPath2();
        path.addBezier(pt1, pt2, pt3, pt4);
        drawPath(pen, path);
    }

    @Override
    public void drawBezier(Pen2 pen, Point3 pt1, Point3 pt2, Point3 pt3, Point3 pt4)
    {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addBezier(pt1, pt2, pt3, pt4);
        drawPath(pen, path);
    }

    @Override
    public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
    {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen2 pen, Point3[] points)
    {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen2 pen, PointF3[] points)
    {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF3[] points)
    {
        // Uses a default tension of 0.5 and fill mode 0, the same defaults as the Point3 overload
        // below.
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, Point3[] points)
    {
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, Point3 [] points, float tension, int fillMode)
    {
        // The path is created with the fill mode. drawPath then uses only the flattened points of
        // the closed curve.
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF3 [] points, float tension, int fillMode)
    {
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen2 pen, Point3[] points)
    {
        // Uses the default tension of 0.5 and passes on to the overload that covers the whole
        // array.
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF3[] points)
    {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF3 [] points, float tension)
    {
        // The null check must come before points.length is read. The curve then covers every
        // point: 4 points give offset 0 and 3 segments.
        if (points == null)
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen2 pen, Point3 [] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF3 [] points, int offset, int numberOfSegments)
    {
        // Adds the default tension of 0.5 to the caller's offset and segment count.
        drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, Point3 [] points, int offset, int numberOfSegments, float tension)
    {
        final GraphicsPath2 path = new GraphicsPath2();
        // addCurve checks the offset and segment count against the array; this method passes them
        // through unchanged.
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF3 [] points, int offset, int numberOfSegments, float tension)
    {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen2 pen, Rectangle2 rect)
    {
        // The rectangle's coordinates and size are passed through unchanged to the int overload.
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, RectangleF2 rect)
    {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, int x, int y, int width, int height)
    {
        // All ellipse outlines end here, so each one writes a single pen record and one push/pop
        // pair.
        drawEllipse(new PenWrapper(pen), x, y, width, height);
    }

    @Override
    public void drawEllipse(Pen2 pen, float x, float y, float width, float height)
    {
        // Truncation toward zero: an ellipse at (2.7, 3.2) sized 9.9 by 4.5 becomes (2, 3, 9, 4).
        drawEllipse(pen, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void drawIcon(IconImage icon, Rectangle2 rect)
    {
        // A null icon is rejected before toBitmap is called on it.
        if (icon == null)
        {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // The icon's bitmap is scaled into the rectangle through the general drawImage path. That
        // path receives rect.copy() rather than the caller's instance.
        drawImage(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawIcon(IconImage icon, int x, int y)
    {
        if (icon == null)
        {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImage(icon.toBitmap(), x, y);
    }

    @Override
    public void drawIconUnstretched(IconImage icon, Rectangle2 rect)
    {
        if (icon == null)
        {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // Same null rule as the other icon methods. Here the bitmap goes through the unscaled
        // image path.
        drawImageUnscaled(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawImage(RasterImage2 image, Point3 point)
    {
        // A point destination uses the image's own width and height as the destination size.
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3 point)
    {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] points)
    {
        // Destinations given as a parallelogram of points cannot be expressed, so every
        // point-array overload throws.
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] points)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 rect)
    {
        drawImage(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImage(RasterImage2 image, RectangleF2 rect)
    {
        drawImage(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y)
    {
        // Drawing at natural size: the destination width and height equal the image's width and
        // height.
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImage(RasterImage2 image, float x, float y)
    {
        drawImage(image, (int)x, (int)y);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, Rectangle2 source, int srcUnit)
    {
        drawImage(image, RectangleF2.fromRectangle(destination), RectangleF2.fromRectangle(source), srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, RectangleF2 destination, RectangleF2 source, int srcUnit)
    {
        // The source rectangle is kept as given when it is already in the page unit. Otherwise
        // AffineTransforms.convert maps it from srcUnit into the current page unit.
        RectangleF2 mappedRect = source;
        if (srcUnit != this.getPageUnit())
        {
            mappedRect = AffineTransforms.convert(srcUnit, this.getPageUnit(), source);
        }
            
        // Math.round rounds half up. A mapped x of 10.5 becomes 11, and 2.4 becomes 2.
        int srcX = Math.round(mappedRect.getX());
        int srcY = Math.round(mappedRect.getY());
        int srcWidth = Math.round(mappedRect.getWidth());
        int srcHeight = Math.round(mappedRect.getHeight());

        // Clamps the width so the source stays inside the bitmap. For an image 100 wide with srcX
        // 80 and srcWidth 40, the width becomes 20.
        if (srcX + srcWidth > image.getWidth())
        {
            srcWidth = image.getWidth() - srcX;
                
        }

        // Clamps the height the same way. For an image 60 high with srcY 50 and srcHeight 30, the
        // height becomes 10.
        if (srcY + srcHeight > image.getHeight())
        {
            srcHeight = image.getHeight() - srcY;
        }

        // Flip the source rectangle vertically
        srcY = image.getHeight() - (srcY + srcHeight);

        // After the flip, srcY counts from the bottom edge: for an image 100 high with srcY 10 and
        // srcHeight 30, it becomes 60. The destination is truncated field by field. The bitmap is
        // read from the image source's BufferedImage, so the image must be backed by one.
        BitmapDrawCommand cmd = new BitmapDrawCommand(new BitmapImage((BufferedImage) image.getImageSource().getImage(), true, null), new java.awt.Rectangle(srcX, srcY, srcWidth, srcHeight), new java.awt.Rectangle((int)destination.getX(), (int)destination.getY(), (int)destination.getWidth(), (int)destination.getHeight()));
        this._metafile.addRecord(cmd);
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] destinations, Rectangle2 source, int srcUnit)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] destinations, RectangleF2 source, int srcUnit)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] destinations, Rectangle2 source, int srcUnit, GraphicsState2 state)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] destinations, RectangleF2 source, int srcUnit, GraphicsState2 state)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y, int width, int height)
    {
        // The whole image becomes the source, given in the current page unit, so the core overload
        // skips the unit conversion.
        drawImage(image, new Rectangle2(x, y, width, height), new Rectangle2(0, 0, image.getWidth(), image.getHeight()), getPageUnit());
    }

    @Override
    public void drawImage(RasterImage2 image, float x, float y, float width, float height)
    {
        // Coordinates are truncated toward zero before reaching the int overload.
        drawImage(image, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void drawImage(RasterImage2 image, int locX, int locY, Rectangle2 source, int srcUnit)
    {
        // Widens the integer source rectangle so both location overloads share one float
        // implementation.
        drawImage(image, locX, locY, RectangleF2.fromRectangle(source), srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, float locX, float locY, RectangleF2 source, int srcUnit)
    {
        // The converted source is used only to size the destination at (locX, locY), with
        // _lineWidth as the target unit. The original source is passed on, and the core overload
        // converts it again when srcUnit differs from the page unit.
        RectangleF2 mappedSource = AffineTransforms.convert(srcUnit, this._lineWidth, source);
        drawImage(image, new RectangleF2(locX, locY, mappedSource.getWidth(), mappedSource.getHeight()), source, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit)
    {
        // Widens the integer source coordinates and passes them to the float overload.
        drawImage(image, destination, (float)srcX, (float)srcY, (float)srcWidth, (float)srcHeight, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit)
    {
        // Builds float rectangles for both sides so the core overload can apply unit conversion,
        // clamping and the vertical flip.
        drawImage(image, RectangleF2.fromRectangle(destination), new RectangleF2(srcX, srcY, srcWidth, srcHeight), srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, GraphicsState2 state)
    {
        // Each overload that takes a graphics state, a callback or a pixel buffer throws here and
        // writes no record.
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, GraphicsState2 state)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] destinations, Rectangle2 source, int srcUnit, GraphicsState2 state, PushOperation callback)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] destinations, RectangleF2 source, int srcUnit, GraphicsState2 state, PushOperation callback)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] destinations, Rectangle2 source, int srcUnit, GraphicsState2 state, PushOperation callback, int callbackData)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] destinations, RectangleF2 source, int srcUnit, GraphicsState2 state, PushOperation callback, int callbackData)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, GraphicsState2 state, PushOperation callback)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, GraphicsState2 state, PushOperation callback)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, GraphicsState2 state, PushOperation callback, PixelBuffer pixelOffsetFormat)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destination, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, GraphicsState2 state, PushOperation callback, PixelBuffer pixelOffsetFormat)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageUnscaled(RasterImage2 image, Point3 point)
    {
        // Unpacks the point and uses the image's own size as the destination size.
        drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaled(RasterImage2 image, Rectangle2 rect)
    {
        // The rectangle's origin and size become the destination of the five-argument overload
        // below.
        drawImageUnscaled(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageUnscaled(RasterImage2 image, int x, int y)
    {
        // With the image's own size as the destination, source and destination match one to one.
        drawImageUnscaled(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImageUnscaled(RasterImage2 image, int x, int y, int width, int height)
    {
        // The whole image from (0,0) is the source rectangle. Unlike the core drawImage overload,
        // this method does no unit conversion and no clamping.
        BitmapDrawCommand cmd = new BitmapDrawCommand(new BitmapImage((BufferedImage) image.getImageSource().getImage(), true, null), new java.awt.Rectangle(0, 0, image.getWidth(), image.getHeight()), new java.awt.Rectangle(x, y, width, height));
        this._metafile.addRecord(cmd);
    }

    @Override
    public void drawImageUnscaledAndClipped(RasterImage2 image, Rectangle2 targetRect)
    {
        // The source starts at the image origin and takes the target's size, clamped to the
        // bitmap. For an image 50x40 and a target 80x30, the width becomes 50 and the height stays
        // 30, and the flip then gives y = 40 - 30 = 10.
        int x = 0;
        int y = 0;
        int width = targetRect.getWidth();
        int height = targetRect.getHeight();

        if (x + width > image.getWidth())
        {
            width = image.getWidth() - x;
                
        }

        if (y + height > image.getHeight())
        {
            height = image.getHeight() - y;
        }

        // Flip the source rectangle vertically
        y = image.getHeight() - (y + height);

        // The destination keeps the full target rectangle even when the source was clamped to a
        // smaller size.
        BitmapDrawCommand cmd = new BitmapDrawCommand(new BitmapImage((BufferedImage) image.getImageSource().getImage(), true, null), new java.awt.Rectangle(x, y, width, height), new java.awt.Rectangle(targetRect.getX(), targetRect.getY(), targetRect.getWidth(), targetRect.getHeight()));
        this._metafile.addRecord(cmd);
    }

    @Override
    public void drawLine(Pen2 pen, PointF3 pt1, PointF3 pt2)
    {
        // Float points go to the float overload, which truncates them.
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(Pen2 pen, Point3 pt1, Point3 pt2)
    {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2)
    {
        // A single line is a two-point polyline, so it produces one move record and one add-point
        // record between the pen and push records.
        final Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2)};

        drawLines(new PenWrapper(pen), points);
    }

    @Override
    public void drawLine(Pen2 pen, float x1, float y1, float x2, float y2)
    {
        // Truncation toward zero: a line from (1.9, -1.9) ends up starting at (1, -1).
        drawLine(pen, (int)x1, (int)y1, (int)x2, (int)y2);
    }

    @Override
    public void drawLines(Pen2 pen, PointF3[] points)
    {
        // Each PointF3 is truncated into an AWT Point before drawLines checks the count.
        drawLines(new PenWrapper(pen), toPointsF(points));
    }

    @Override
    public void drawLines(Pen2 pen, Point3[] points)
    {
        drawLines(new PenWrapper(pen), toPoints(points));
    }

    @Override
    public void drawPath(final Pen2 pen, final GraphicsPath2 graphicsPath)
    {
        // Public entry for paths. The private overload copies the path before it flattens it.
        drawPath(new PenWrapper(pen), graphicsPath);
    }

    @Override
    public void drawPie(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        // Rectangle fields are passed on as floats.
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle)
    {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Pie overloads keep float coordinates and angles until the end points are computed. The
        // bounding rectangle is truncated later, inside the helper.
        drawPie(new PenWrapper(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle)
    {
        // Integer pies are widened to float so they share the float implementation.
        drawPie(pen, (float)x, (float)y, (float)width, (float)height, (float)startAngle, (float)sweepAngle);
    }

    @Override
    public void drawPolygon(Pen2 pen, Point3[] points)
    {
        // Converts the points to AWT points and wraps the pen for the private helper.
        drawPolygon(new PenWrapper(pen), toPoints(points));
    }

    @Override
    public void drawPolygon(Pen2 pen, PointF3[] points)
    {
        drawPolygon(new PenWrapper(pen), toPointsF(points));
    }

    @Override
    public void drawRectangle(Pen2 pen, RectangleF2 targetRect)
    {
        // A float rectangle passes through the float overload, which truncates each field.
        drawRectangle(pen, targetRect.getX(), targetRect.getY(), targetRect.getWidth(), targetRect.getHeight());
    }

    @Override
    public void drawRectangle(Pen2 pen, Rectangle2 targetRect)
    {
        drawRectangle(pen, targetRect.getX(), targetRect.getY(), targetRect.getWidth(), targetRect.getHeight());
    }

    @Override
    public void drawRectangle(Pen2 pen, float x, float y, float width, float height)
    {
        drawRectangle(pen, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void drawRectangle(Pen2 pen, int x, int y, int width, int height)
    {
        // A single rectangle goes through the batch helper, so it gets one pen record and one
        // push/pop pair.
        drawRectangles(new PenWrapper(pen), new Rectangle[] { new Rectangle(x, y, width, height) });
    }

    @Override
    public void drawRectangles(Pen2 pen, RectangleF2[] rects)
    {
        // Each float rectangle is truncated field by field before it is written.
        drawRectangles(new PenWrapper(pen), toRectanglesF(rects));
    }

    @Override
    public void drawRectangles(Pen2 pen, Rectangle2[] rects)
    {
        drawRectangles(new PenWrapper(pen), toRectangles(rects));
    }

    @Override
    public void drawString(String s, FontDescriptor f, Brush2 brush, RectangleF2 layoutRectangle)
    {
        // A null format means no StringFormatRecord is written for this string.
        drawString(s, f, brush, layoutRectangle, null);
    }

    @Override
    public void drawString(String s, FontDescriptor f, Brush2 brush, PointF3 layoutRectangle)
    {
        drawString(s, f, brush, layoutRectangle, null);
    }

    @Override
    public void drawString(String s, FontDescriptor f, Brush2 brush, PointF3 point, StringFormat2 format)
    {
        // The font record is written before pushState, so it falls outside the push/pop pair that
        // encloses the brush, format and text records.
        FontFaceRef fontRef = new FontFaceRef(f.getNativeFont());
        SetFontRecord setFontRecord = new SetFontRecord(fontRef);
        this._metafile.addRecord(setFontRecord);

        this.pushState();

        // toBrush gives solid and image brushes their colour. Any other brush type gives
        // ArgbColor's empty value.
        this._metafile.addRecord(new SetBrushRecord(ArgbColor.toColor(toBrush(brush))));

        if (format != null)
        {
            this._metafile.addRecord(new StringFormatRecord(format));
        }

        // The text is stored with the default encoding and anchored at the truncated point. For
        // example, (12.8, 4.2) becomes (12, 4).
        this._metafile.addRecord(new DrawStringRecord(new TextData(s, Encoding2.getEncoding(Encoding2.getDefault()), new Point((int)point.getX(), (int)point.getY()))));
        // Restores the state that pushState saved for this string.
        this.popState();
    }

    @Override
    public void drawString(String s, FontDescriptor f, Brush2 brush, RectangleF2 layoutRectangle, StringFormat2 format)
    {
        FontFaceRef fontRef = new FontFaceRef(f.getNativeFont());
        SetFontRecord setFontRecord = new SetFontRecord(fontRef);
        this._metafile.addRecord(setFontRecord);

        this.pushState();

        this._metafile.addRecord(new SetBrushRecord(ArgbColor.toColor(toBrush(brush))));

        if (format != null)
        {
            this._metafile.addRecord(new StringFormatRecord(format));
        }

        // Same record order as the point overload, except the text carries a truncated layout
        // rectangle instead of an anchor point.
        this._metafile.addRecord(new DrawStringRecord(new TextData(s, Encoding2.getEncoding(Encoding2.getDefault()), new Rectangle((int)layoutRectangle.getX(), (int)layoutRectangle.getY(), (int)layoutRectangle.getWidth(), (int)layoutRectangle.getHeight()))));
        this.popState();
    }

    @Override
    public void drawString(String s, FontDescriptor f, Brush2 brush, float x, float y)
    {
        drawString(s, f, brush, x, y, null);
    }

    @Override
    public void drawString(String s, FontDescriptor f, Brush2 brush, float x, float y, StringFormat2 format)
    {
        // Coordinate overloads build a point and use point-anchored layout.
        drawString(s, f, brush, new PointF3(x, y), format);
    }

    @Override
    public void endContainer(ValueHolder value)
    {
    }

    /**
     * Containers are not tracked: beginContainer returns null and endContainer ignores its
     * argument, so callers receive null handles.
     */
    @Override
    public ValueHolder beginContainer()
    {
        return null;
    }

    @Override
    public ValueHolder beginContainer(Rectangle2 destination, Rectangle2 source, int unit)
    {
        return null;
    }

    @Override
    public ValueHolder beginContainer(RectangleF2 destination, RectangleF2 source, int unit)
    {
        return null;
    }

    /**
     * save returns null and restore ignores its argument, so a save/restore pair writes nothing
     * and leaves the state unchanged.
     */
    @Override
    public Settings save()
    {
        return null;
    }

    @Override
    public void restore(Settings settings)
    {
    }

    @Override
    public void setContextState(byte[] contextState)
    {
    }

    @Override
    public void excludeClip(Rectangle2 clipRect)
    {
        // Excluding a rectangle is combine mode 4, which cuts clipRect out of every current clip
        // rectangle.
        this.setClip(clipRect, 4);
    }

    @Override
    public void excludeClip(PointF2 region)
    {
        // Clip operations based on a PointF2 region throw instead of writing a record.
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void fillClosedCurve(Brush2 brush, PointF3[] points)
    {
        // Uses fill mode 0 and then, one overload further, a tension of 0.5.
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, Point3[] points)
    {
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, PointF3[] points, int fillMode)
    {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, Point3[] points, int fillMode)
    {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, PointF3[] points, int fillMode, float tension)
    {
        // The closed curve is built into a path with the given fill mode and filled through the
        // shared fill sequence.
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, Point3[] points, int fillMode, float tension)
    {
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillEllipse(Brush2 brush, Rectangle2 rect)
    {
        // Both rectangle overloads unpack their fields. The float one then truncates on its way to
        // the int overload.
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 rect)
    {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush2 brush, float x, float y, float width, float height)
    {
        // Truncation toward zero: 0.99 becomes 0.
        fillEllipse(brush, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void fillEllipse(Brush2 brush, int x, int y, int width, int height)
    {
        // BrushWrapper.create supplies the brush record, the colour and the pen that the private
        // fill helper needs.
        fillEllipse(BrushWrapper.create(brush), x, y, width, height);
    }

    @Override
    public void fillPath(Brush2 brush, GraphicsPath2 graphicsPath)
    {
        // The private overload clones the path, so the caller's path is not finalized or
        // flattened.
        fillPath(BrushWrapper.create(brush), graphicsPath);
    }

    @Override
    public void fillPie(Brush2 brush, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle)
    {
        // Integer pies are widened to float so they share the float implementation.
        fillPie(brush, (float)x, (float)y, (float)width, (float)height, (float)startAngle, (float)sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Wraps the brush; the arc end points are then computed from the float values.
        fillPie(BrushWrapper.create(brush), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointF3[] points)
    {
        // Each point is truncated before it reaches the shared polygon fill.
        fillPolygon(BrushWrapper.create(brush), toPointsF(points));
    }

    @Override
    public void fillPolygon(Brush2 brush, Point3[] points)
    {
        fillPolygon(BrushWrapper.create(brush), toPoints(points));
    }

    @Override
    public void fillPolygon(Brush2 brush, Point3[] points, int fillMode)
    {
        // The fill-mode overloads write a PolyFillModeRecord before they run the ordinary polygon
        // fill.
        fillPolygon(BrushWrapper.create(brush), toPoints(points), fillMode);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointF3[] points, int fillMode)
    {
        fillPolygon(BrushWrapper.create(brush), toPointsF(points), fillMode);
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 rect)
    {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, Rectangle2 rect)
    {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, int x, int y, int width, int height)
    {
        // A single rectangle goes through the batch helper, so it produces one brush sequence with
        // one rectangle record.
        fillRectangles(BrushWrapper.create(brush), new Rectangle[] { new Rectangle(x, y, width, height) });
    }

    @Override
    public void fillRectangle(Brush2 brush, float x, float y, float width, float height)
    {
        fillRectangle(brush, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void fillRectangles(Brush2 brush, Rectangle2[] rects)
    {
        // Integer rectangles are converted with Rectangle2.toRectangle; float ones are truncated
        // field by field.
        fillRectangles(BrushWrapper.create(brush), toRectangles(rects));
    }

    @Override
    public void fillRectangles(Brush2 brush, RectangleF2[] rects)
    {
        fillRectangles(BrushWrapper.create(brush), toRectanglesF(rects));
    }

    /**
     * Filling a region writes no record.
     */
    @Override
    public void fillRegion(Brush2 brush, PointF2 region)
    {
    }

    /**
     * Records go straight into the metafile as they are made, and neither flush overload writes
     * anything.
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
    public ArgbColor getNearestColor(ArgbColor newBackground)
    {
        // Throws instead of returning a colour.
        throw new NotImplementedException();
    }

    @Override
    public void intersectClip(PointF2 region)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void intersectClip(RectangleF2 clipRect)
    {
        // Intersection is combine mode 1. The float overload of setClip truncates the rectangle
        // before the rectangles are combined.
        this.setClip(clipRect, 1);
    }

    @Override
    public void intersectClip(Rectangle2 clipRect)
    {
        this.setClip(clipRect, 1);
    }

    @Override
    public boolean isVisible(Point3 point)
    {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(RectangleF2 rect)
    {
        return isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public boolean isVisible(PointF3 point)
    {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(Rectangle2 rect)
    {
        return isVisible(RectangleF2.fromRectangle(rect));
    }

    @Override
    public boolean isVisible(float x, float y)
    {
        // Truncates toward zero, so (-0.5, 3.7) is tested as (0, 3).
        return isVisible((int)x, (int)y);
    }

    @Override
    public boolean isVisible(int x, int y)
    {
        // A point is visible when any clip rectangle contains it. With the initial full-surface
        // clip, (0,0) on a surface of non-zero size is visible, and an empty list returns false.
        for (Object regionObj : this._clipRegions)
        {
            Rectangle2 region = (Rectangle2)regionObj;
            if (region.contains(x, y))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height)
    {
        // The float rectangle test throws NotImplementedException.
        throw new NotImplementedException();
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height)
    {
        // Widens to float and calls the overload above, so this test throws
        // NotImplementedException as well.
        return isVisible((float)x, (float)y, (float)width, (float)height);
    }

    @Override
    public PointF2[] measureCharacterRanges(String s, FontDescriptor f, RectangleF2 layoutRectangle, StringFormat2 format)
    {
        // Text measurement cannot be done here, so every measure overload throws and none of them
        // writes a record.
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String s, FontDescriptor f)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String s, FontDescriptor f, SizeF2 layoutArea)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String s, FontDescriptor f, int characterFitted)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String s, FontDescriptor f, SizeF2 layoutArea, StringFormat2 format)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String s, FontDescriptor f, int characterFitted, StringFormat2 format)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String s, FontDescriptor f, PointF3 origin, StringFormat2 format)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String s, FontDescriptor f, SizeF2 layoutArea, StringFormat2 format, int[] codepointsFittedCount, int[] linesFilledCount)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix2 matrix)
    {
        // Matrix multiplication throws, so within this class _transform only ever holds the
        // effects of the scale and translate records.
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix2 transMatrix, int transformOperationType)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void resetClip()
    {
        // Rebuilds the clip as one rectangle covering the whole metafile and writes it as a clip
        // region record.
        this._clipRegions = new ObjectList<Rectangle2>();
        this._clipRegions.add(new Rectangle2(0, 0, _metafile.getWidth(), _metafile.getHeight()));
        final ClipRegion clipRegion = new ClipRegion(toRectangles(_clipRegions.toArray(new Rectangle2[0])));
        _metafile.addRecord(new ClipRegionRecord(clipRegion));
        // The depth must be captured before pushState increments it. At depth 3, the
        // ClipStateRecord carries 3, and the push also carries 3 and leaves the depth at 4.
        _savedStateDepth = _stateDepth;
        this.pushState();
        this._metafile.addRecord(new ClipStateRecord(_savedStateDepth));
    }

    /**
     * Undoes the current scale and then the current translation, writing a record for each and
     * applying the same steps to _transform so both stay in step. The translation is read after
     * the scale, and translations are truncated to whole units. A fractional offset
     * therefore leaves a remainder: an offset of 10.6 is moved by -10, leaving 0.6.
     */
    @Override
    public void resetTransform()
    {
        this._metafile.addRecord(new ScaleRecord(1f / (float)this._transform.getScaleX(), 1f / (float)this._transform.getScaleY()));
        
        // Applies the same reciprocal factors to _transform. A scale of 2 by 4 is undone with 0.5
        // and 0.25.
        this._transform.scale(1f / (float)this._transform.getScaleX(), 1f / (float)this._transform.getScaleY());
        
        // AffineTransform.scale leaves the translation terms unchanged, so the offsets read here
        // are the ones from before the scale reset.
        this._metafile.addRecord(new TranslateRecord((int)-this._transform.getTranslateX(), (int)-this._transform.getTranslateY()));
        
        this._transform.translate((int)-this._transform.getTranslateX(), (int)-this._transform.getTranslateY());
    }

    @Override
    public void rotateTransform(float scale)
    {
        // Rotation throws and writes nothing. This keeps _transform limited to scale and
        // translation.
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void rotateTransform(float scale, int transformOperationType)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void scaleTransform(float scaleX, float scaleY)
    {
        // Operation type 0 reaches the general overload, which writes the record.
        this.scaleTransform(scaleX, scaleY, 0);
    }

    @Override
    public void scaleTransform(float scaleX, float scaleY, int transformOperationType)
    {
        // Operation type 1 throws before anything is written. Every other value writes the scale
        // record.
        if (transformOperationType == 1)
        {
            throw new NotImplementedException();
        }

        // The record is written first and _transform updated second. The two always change
        // together, so getTransform matches what the metafile holds.
        this._metafile.addRecord(new ScaleRecord(scaleX, scaleY));
        this._transform.scale(scaleX, scaleY);
    }

    @Override
    public void setClip(RectangleF2 rect)
    {
        // Truncates each field: a width of 10.9 becomes 10.
        this.setClip(new Rectangle2((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight()));
    }

    @Override
    public void setClip(GraphicsPath2 path)
    {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setClip(Rectangle2 rect)
    {
        // Replaces the whole clip list with this single rectangle, then writes the same three
        // records as the other clip changes: region, push and clip state.
        this._clipRegions = new ObjectList<Rectangle2>();
        this._clipRegions.add(rect);
        final ClipRegion clipRegion = new ClipRegion(toRectangles(_clipRegions.toArray(new Rectangle2[0])));
        _metafile.addRecord(new ClipRegionRecord(clipRegion));
        _savedStateDepth = _stateDepth;
        this.pushState();
        this._metafile.addRecord(new ClipStateRecord(_savedStateDepth));
    }

    @Override
    public void setClip(GraphicsContext source)
    {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setClip(PointF2 offset)
    {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setClip(GraphicsContext source, int combineMode)
    {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(Rectangle2 targetRect, int combineMode)
    {
        // Only the intersect mode fills this list. The other modes reuse the current list or build
        // their own.
        ObjectList<Rectangle2> newClipRegions = new ObjectList<Rectangle2>();
        switch (combineMode)
        {
            // replace
            case 0:
                // Replace: the list ends up holding just the target rectangle.
                this._clipRegions.clear();
                this._clipRegions.addItem(targetRect);
                break;
            // intersect
            case 1:
                // Each current rectangle is intersected with the target. A clip of (0,0,100,100)
                // with a target of (50,50,100,100) gives (50,50,50,50).
                for (Object regionObj : this._clipRegions)
                {
                    Rectangle2 region = (Rectangle2)regionObj;
                    region.intersect(targetRect);
                    newClipRegions.addItem(region);
                }
                    
                this._clipRegions = newClipRegions;
                break;
            // union
            case 2:
                // Union appends the target without merging it. Overlaps can remain, which
                // isVisible and the bounds methods tolerate because they treat the list as a
                // union.
                this._clipRegions.addItem(targetRect);
                break;
            // xor
            case 3:
                {
                    // XOR keeps the parts of the current clip outside the target. It then adds the
                    // parts of the target left after subtracting each current rectangle in turn.
                    ObjectList<Rectangle2> remainingReg = subtractRegion(targetRect, this._clipRegions);
                    ObjectList<Rectangle2> remainingTarget = new ObjectList<Rectangle2>();
                    remainingTarget.addItem(targetRect);

                    for (Object regionObj : this._clipRegions)
                    {
                        remainingTarget = subtractRegion((Rectangle2)regionObj, remainingTarget);
                    }

                    this._clipRegions = remainingReg;
                    this._clipRegions.addRange(remainingTarget);
                    break;
                }
            // exclude
            case 4:
                // Exclude cuts the target out of every current rectangle, splitting each one into
                // up to eight pieces.
                this._clipRegions = subtractRegion(targetRect, this._clipRegions);
                break;
            // complement
            case 5:
                {
                    // Complement keeps only the part of the target that lies outside every current
                    // clip rectangle.
                    ObjectList<Rectangle2> complement = new ObjectList<Rectangle2>();
                    complement.addItem(targetRect);

                    for (Object regionObj : this._clipRegions)
                    {
                        complement = subtractRegion((Rectangle2)regionObj, complement);
                    }

                    this._clipRegions = complement;
                    break;
                }
            default:
                // An unknown mode, such as 6, throws before any record is written or the list is
                // touched.
                throw new ArgumentOutOfRangeException("combineMode");
        }

        // Every accepted mode ends the same way. The full list is written as one region, then the
        // depth is captured before the push so the clip state record names the depth it belongs
        // to.
        final ClipRegion clipRegion = new ClipRegion(toRectangles(_clipRegions.toArray(new Rectangle2[0])));
        _metafile.addRecord(new ClipRegionRecord(clipRegion));
        _savedStateDepth = _stateDepth;
        this.pushState();
        this._metafile.addRecord(new ClipStateRecord(_savedStateDepth));
    }

    @Override
    public void setClip(RectangleF2 targetRect, int combineMode)
    {
        // Truncates the float rectangle before it is combined with the current clip.
        this.setClip(new Rectangle2((int)targetRect.getX(), (int)targetRect.getY(), (int)targetRect.getWidth(), (int)targetRect.getHeight()), combineMode);
    }

    @Override
    public void setClip(PointF2 targetPoint, int combineMode)
    {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(GraphicsPath2 path, int combineMode)
    {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, PointF3 [] pt)
    {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, Point3 [] pt)
    {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void translateClip(int numberOfSegments, int numberOfContinuousPoints)
    {
        throw new NotImplementedException();
    }

    @Override
    public void translateClip(float points, float points2)
    {
        throw new NotImplementedException();
    }

    @Override
    public void translateTransform(float points, float points2)
    {
        // Operation type 0 is the path that writes a translate record.
        this.translateTransform(points, points2, 0);
    }

    @Override
    public void translateTransform(float points, float points2, int points3)
    {
        // Operation type 1 throws before anything is written.
        if (points3 == 1)
        {
            throw new NotImplementedException();
        }

        // Both offsets are truncated toward zero: 2.9 becomes 2 and -2.9 becomes -2. The record
        // and _transform receive the same integers.
        this._metafile.addRecord(new TranslateRecord((int)points, (int)points2));
        this._transform.translate((int)points, (int)points2);
    }

    @Override
    public PointF2 getClip()
    {
        // Builds a PointF2 by calling union with each clip rectangle in list order. An empty list
        // returns the value the PointF2 constructor creates.
        PointF2 pt = new PointF2();
        for (Object regionObj : _clipRegions)
        {
            Rectangle2 region = (Rectangle2)regionObj;
            pt.union(region);
        }

        return pt;
    }

    /**
     * Returns the union of all clip rectangles; an empty list gives empty bounds.
     */
    @Override
    public RectangleF2 getClipBounds()
    {
        if (_clipRegions.size() == 0)
        {
            return new RectangleF2(0, 0, 0, 0);
        }
        // Starts from the first rectangle and folds in the rest. Clip rectangles (0,0,10,10) and
        // (20,5,10,10) give (0,0,30,15).
        RectangleF2 bounds = RectangleF2.fromRectangle(_clipRegions.get_Item(0));
        for(int i = 1; i < _clipRegions.size(); i++)
        {
            final RectangleF2 current = RectangleF2.fromRectangle(_clipRegions.get_Item(i));
            bounds = RectangleF2.union(bounds, current);
        }
        return bounds;
    }

    @Override
    public int getCompositingMode()
    {
        return this._compositingMode;
    }

    @Override
    public void setCompositingMode(int compositingMode)
    {
        // Only 0 and 1 are accepted. Any other value throws and leaves the mode and the metafile
        // unchanged.
        if (compositingMode < 0 || compositingMode > 1)
        {
            throw new ArgumentException("invalid compositing mode");
        }
        this._compositingMode = compositingMode;

        // Mode 1 writes a record of type 0x000d; mode 0 writes type 0x000f.
        int recordType = this._compositingMode == 1 ? 0x000d : 0x000f;
        this._metafile.addRecord(new CompositingModeRecord((short)recordType));
    }

    @Override
    public int getCompositingQuality()
    {
        // These metafiles do not support compositing quality
        return 0;
    }

    @Override
    public void setCompositingQuality(int compositingQuality)
    {
        // These metafiles do not support compositing quality
    }

    @Override
    public float getDpiX()
    {
        // DPI values come straight from the metafile.
        return this._metafile.getDpiX();
    }

    @Override
    public float getDpiY()
    {
        return this._metafile.getDpiY();
    }

    @Override
    public int getInterpolationMode()
    {
        // These metafiles do not support interpolation mode
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setInterpolationMode(int interpolationMode)
    {
        // These metafiles do not support interpolation mode
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public boolean isClipEmpty()
    {
        // Returns false whatever the clip list holds, even after an exclude has removed every
        // rectangle.
        return false;
    }

    @Override
    public boolean isVisibleClipEmpty()
    {
        return false;
    }

    @Override
    public float getPageScale()
    {
        // Page scale is not kept: the getter returns 0 and the setter ignores its value.
        return 0.f;
    }

    @Override
    public void setPageScale(float points)
    {
    }

    @Override
    public int getPageUnit()
    {
        // The page unit is stored in _lineWidth.
        return this._lineWidth;
    }

    @Override
    public void setPageUnit(int value)
    {
        // Only zero is rejected. Any other integer, negative ones included, is stored.
        if (value == 0)
        {
            throw new ArgumentException("Bad argument", "value");
        }

        this._lineWidth = value;
    }

    @Override
    public int getPixelOffsetMode()
    {
        // These metafiles do not support pixel offset mode
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setPixelOffsetMode(int pixelOffsetMode)
    {
        // These metafiles do not support pixel offset mode
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public Point3 getRenderingOrigin()
    {
        // These metafiles do not support rendering origin point.
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setRenderingOrigin(Point3 position)
    {
        // These metafiles do not support rendering origin point.
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getSmoothingMode()
    {
        // These metafiles do not support smoothing mode
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setSmoothingMode(int smoothingMode)
    {
        // These metafiles do not support smoothing mode
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getTextContrast()
    {
        // These metafiles do not support text contrast
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setTextContrast(int textContrast)
    {
        // These metafiles do not support text contrast
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getTextRenderingHint()
    {
        // These metafiles do not support text rendering hint
        return 0;
    }

    @Override
    public void setTextRenderingHint(int textRenderingHint)
    {
        // These metafiles do not support text rendering hint
    }

    @Override
    public Matrix2 getTransform()
    {
        // Converts the transform built up from scale, translate and reset calls.
        return Matrix2.fromAffineTransform(_transform);
    }

    @Override
    public void setTransform(Matrix2 matrix)
    {
        // These metafiles do not support transform
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    /**
     * Same union as getClipBounds; an empty list gives empty bounds.
     */
    @Override
    public RectangleF2 getVisibleClipBounds()
    {
        return getClipBounds();
    }

    @Override
    public void enumerateMetafile(ImageInfo _metafile, PointF3 [] pts, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo _metafile, Point3 [] pts, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo _metafile, Point3 pt, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo _metafile, PointF3 pt, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo image, Rectangle2 destRect, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo image, RectangleF2 destRect, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo _metafile, Point3 destPoint, Rectangle2 srcRect, int srcUnit, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo _metafile, PointF3 destPoint, RectangleF2 srcRect, int srcUnit, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo _metafile, Point3 [] destPoints, Rectangle2 srcRect, int srcUnit, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo _metafile, PointF3 [] destPoints, RectangleF2 srcRect, int srcUnit, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public void enumerateMetafile(ImageInfo image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit, PushOperationWithArgs callback)
    {
        // These metafiles do not play metafile records.
    }

    @Override
    public Graphics2D getGraphics2D()
    {
        // These metafiles do not have internal Graphics2D object
        return null;
    }

    @Override
    public void drawImage(RasterImage2 image, Matrix2 mnoSrc)
    {
        // Drawing an image through a matrix throws.
        throw new NotSupportedException();
    }

    @Override
    public Shape getClipShape()
    {
        // Clip shapes are not available; callers can use getClip or getClipBounds.
        throw new NotImplementedException();
    }

    /**
     * Writes no record for the path outline.
     */
    @Override
    public void drawPathOutline(Pen2 pen, final GraphicsPath2 graphicsPath)
    {
    }

    private void drawArc(PenWrapper pen, int x, int y, int width,
            int height, int startAngle, int sweepAngle)
    {
        // The pen record is written before the push, so the arc record is drawn with that pen
        // inside its own push/pop pair.
        this._metafile.addRecord(pen);
        this.pushState();

        final Rectangle bound = new Rectangle(x, y, width, height);
        // The arc is stored as its bounding rectangle and two end points on the circle that
        // computeArcPoints derives from the angles.
        final Point[] points = this.computeArcPoints(x, y, width, height, startAngle, sweepAngle);
        
        this._metafile.addRecord(new DrawArcRecord(bound, points[0], points[1]));
        
        this.popState();
    }


    private void drawEllipse(PenWrapper pen, int x, int y, int width,
            int height)
    {
        this._metafile.addRecord(pen);
        this.pushState();
        this._metafile.addRecord(new FillRectRecord(new java.awt.Rectangle(x, y, width, height)));
        this.popState();
    }

    private void fillEllipse(BrushWrapper brush, int x, int y, int width,
            int height)
    {
        // All fill helpers run the same sequence around their matching draw helper, which adds its
        // own push/pop pair. Starting at depth 0, the outer push writes 0, the inner push writes
        // 1, the inner pop returns to 1 and the outer pop returns to 0.
        this._metafile.addRecord(brush);
        this.pushState();
        this.setColorState(brush.getColor());
        this.drawEllipse(brush.getPen(), x, y, width, height);
        this.resetColor();
        this.popState();
        this.restoreColorState();
    }

    private void drawPath(PenWrapper pen,
            final GraphicsPath2 graphicsPath)
    {
        // Copy path to avoid modifications on it
        GraphicsPath2 path = (GraphicsPath2)graphicsPath.deepClone();

        // Flattening uses a null matrix and a tolerance of 25.0. When flatten returns false, the
        // call writes no records at all.
        if (path.getPathData().flatten(null, 25.0f))
        {
            this._metafile.addRecord(pen);
            this.pushState();

            PointF3[] pathPoints = path.getPathPoints();
            Point[] points = new Point[pathPoints.length];
            for (int i = 0; i < pathPoints.length; i++)
            {
                // Each flattened point is truncated toward zero, so (3.9, -0.4) becomes (3, 0).
                points[i] = new Point((int)pathPoints[i].getX(), (int)pathPoints[i].getY());
            }
            
            // All flattened points go into a single polygon record between the push and the pop.
            this._metafile.addRecord(new FillPolygonRecord(points));
            this.popState();
        }
    }

    /**
     * The clone is finalized and handed to drawPath, so the caller's path is left unchanged. The
     * sequence is brush record, push, colour, outline, colour reset, pop, then a colour restore.
     */
    private void fillPath(BrushWrapper brush,
            final GraphicsPath2 graphicsPath)
    {
        GraphicsPath2 path = (GraphicsPath2)graphicsPath.deepClone();

        // The clone is finalized, so the path passed in keeps its open or closed state.
        path.finalizePath();

        this._metafile.addRecord(brush);
        this.pushState();
        this.setColorState(brush.getColor());
        this.drawPath(brush.getPen(), path);
        this.resetColor();
        this.popState();
        this.restoreColorState();
    }

    private void drawPie(PenWrapper pen, float x, float y, float width, float height,
            float startAngle, float sweepAngle)
    {
        this._metafile.addRecord(pen);
        this.pushState();

        // The bounding rectangle is truncated, while the end points are computed from the
        // untruncated float values.
        final Rectangle rect = new Rectangle((int)x, (int)y, (int)width, (int)height);
        final Point[] points = this.computeArcPoints(x, y, width, height, startAngle, sweepAngle);
        // Pies are written with DrawArcFRecord; arcs use DrawArcRecord.
        this._metafile.addRecord(new DrawArcFRecord(rect, points[0], points[1]));

        this.popState();
    }

    private void fillPie(BrushWrapper brush, float x, float y, float width, float height,
            float startAngle, float sweepAngle)
    {
        // Same brush and colour sequence as the other fills, wrapped around drawPie with the
        // brush's pen.
        this._metafile.addRecord(brush);
        this.pushState();
        this.setColorState(brush.getColor());
        this.drawPie(brush.getPen(), x, y, width, height, startAngle, sweepAngle);
        this.resetColor();
        this.popState();
        this.restoreColorState();
    }

    private void drawPolygon(PenWrapper pen, Point[] points)
    {
        this._metafile.addRecord(pen);
        this.pushState();
        // The whole point list is written as one polygon record.
        this._metafile.addRecord(new DrawPolygonRecord(points));
        this.popState();
    }

    private void fillPolygon(BrushWrapper brush, Point[] points)
    {
        // Same brush and colour sequence as the other fills, wrapped around drawPolygon with the
        // brush's pen.
        this._metafile.addRecord(brush);
        this.pushState();
        this.setColorState(brush.getColor());
        this.drawPolygon(brush.getPen(), points);
        this.resetColor();
        this.popState();
        this.restoreColorState();
    }

    private void fillPolygon(BrushWrapper brush, Point [] points, int fillMode)
    {
        // Fill mode 0 writes PolyFillModeRecord 1, and mode 1 writes PolyFillModeRecord 2. Other
        // values write no mode record, so the previously written mode stays in effect.
        if (fillMode == 0)
        {
            this._metafile.addRecord(new PolyFillModeRecord((short)1));
        }
        else if (fillMode == 1)
        {
            this._metafile.addRecord(new PolyFillModeRecord((short)2));
        }

        // The mode record comes first, so it is already in place when the polygon records follow.
        this.fillPolygon(brush, points);

        this.restoreColorState();
    }

    private void drawLines(PenWrapper pen, Point[] points)
    {
        // Fewer than two points throws before any record is written, so a rejected call leaves the
        // metafile unchanged.
        if (points.length < 2)
        {
            throw new ArgumentException("Need more points");
        }

        this._metafile.addRecord(pen);
        this.pushState();
        // The first point becomes a move and every later point an add-point. Three points give one
        // MoveToRecord and two AddPointRecords.
        this._metafile.addRecord(new MoveToRecord(points[0].x, points[0].y));

        for (int i = 1; i < points.length; i++)
        {
            this._metafile.addRecord(new AddPointRecord(points[i].x, points[i].y));
        }

        this.popState();
    }

    private void drawRectangles(PenWrapper pen, Rectangle[] boundingRectangles)
    {
        this._metafile.addRecord(pen);
        this.pushState();

        // One record per rectangle inside a single push/pop pair. An empty array writes only the
        // pen, push and pop records.
        for (java.awt.Rectangle bound : boundingRectangles)
        {
            this._metafile.addRecord(new DrawRectangleRecord(bound));
        }
            
        this.popState();
    }

    private void fillRectangles(BrushWrapper brush, Rectangle[] boundingRectangles)
    {
        this._metafile.addRecord(brush);
        this.pushState();
        // The brush colour is set before the rectangles are drawn with the brush's pen, then reset
        // to white afterwards.
        this.setColorState(brush.getColor());
        this.drawRectangles(brush.getPen(), boundingRectangles);
        this.resetColor();
        this.popState();
        this.restoreColorState();
    }

    private Rectangle[] toRectangles(Rectangle2[] rects)
    {
        // The output has the same length and order as the input. Each element is converted by
        // Rectangle2.toRectangle.
        final Rectangle [] rectangles = new Rectangle[rects.length];
        for (int i=0; i<rects.length; i++)
        {
            rectangles[i] = Rectangle2.toRectangle(rects[i]);
        }
        return rectangles;
    }

    private Rectangle[] toRectanglesF(RectangleF2[] rects)
    {
        final Rectangle [] rectangles = new Rectangle[rects.length];
        for (int i=0; i<rects.length; i++)
        {
            // Each field is truncated toward zero, so (1.5, 2.5, 3.9, 4.1) becomes (1, 2, 3, 4).
            rectangles[i] = new Rectangle((int)rects[i].getX(), (int)rects[i].getY(), (int)rects[i].getWidth(), (int)rects[i].getHeight());
        }
        return rectangles;
    }

    private Point[] computeArcPoints(float x, float y,
            float width, float height,
            float angle1, float angle2)
    {
        // The centre is the middle of the box, and the radius is the smaller half-side. A 100x60
        // box at (0,0) gives centre (50,30) and radius 30.
        float cx = x + width / 2;
        float cy = y + height / 2;
        double radius = Math.min(width / 2, height / 2);

        float startAngle;
        float endAngle;

        // The sign of the sweep decides which end is first. With angle1 0 and a sweep of 90, the
        // start is 90 and the end is 0. With a sweep of -90, the start is 0 and the end is -90.
        if (angle2 < 0)
        {
            startAngle = angle1;
            endAngle = angle1 + angle2;
        }
        else
        {
            startAngle = angle1 + angle2;
            endAngle = angle1;
        }

        // Degrees are converted to radians, and y moves with the sine. In the 100x60 example, 90
        // degrees gives (50,60) and 0 degrees gives (80,30) after truncation.
        final Point pt1 = new Point((int)(cx + radius * java.lang.Math.cos(startAngle * Math.PI / 180)), (int)(cy + radius * java.lang.Math.sin(startAngle * Math.PI / 180)));
        final Point pt2 = new Point((int)(cx + radius * java.lang.Math.cos(endAngle * Math.PI / 180)), (int)(cy + radius * java.lang.Math.sin(endAngle * Math.PI / 180)));

        return new Point[] { pt1, pt2 };
    }

    private Point[] toPoints(Point3[] points)
    {
        final Point [] result = new Point[points.length];
        for (int i = 0; i < points.length; i++)
        {
            // Point3.toPoint converts each element, and the output keeps the input's order.
            result[i] = Point3.toPoint(points[i]);
        }
        return result;
    }

    private Point[] toPointsF(PointF3[] points)
    {
        final Point [] result = new Point[points.length];
        for (int i = 0; i < points.length; i++)
        {
            // Coordinates are truncated toward zero rather than rounded: 4.99 becomes 4.
            result[i] = new Point((int)points[i].getX(), (int)points[i].getY());
        }
        return result;
    }

    private void pushState()
    {
        // The record carries the depth before the increment: at depth 0 it writes 0 and leaves the
        // depth at 1.
        this._metafile.addRecord(new PushStateRecord(this._stateDepth++));
    }

    private void popState()
    {
        // The depth is decremented before it is written, so going from 1 to 0 writes 0. A matching
        // push and pop therefore carry the same number.
        this._metafile.addRecord(new PopStateRecord(--this._stateDepth));
    }

    private void setColorState(Color color)
    {
        // A null colour writes nothing and leaves _color unchanged.
        if (color != null)
        {
            // The colour-mode record must come before the colour itself, so the mode is in effect
            // when the colour is set.
            this._metafile.addRecord(new ColorModeRecord((short)2));
            this._metafile.addRecord(new SetColorRecord(color));
            this._color = color;
        }
    }

    private void resetColor()
    {
        // Writes colour mode 1 and sets _color back to white, whatever colour was active.
        this._metafile.addRecord(new ColorModeRecord((short)1));
        this._color = Color.WHITE;
    }

    private void restoreColorState()
    {
        // Writes a brush for the current _color and then pushes. In the fill helpers resetColor
        // runs first, so the brush written here is white.
        this._metafile.addRecord(new BrushWrapper(new ColorRecord(this._color)));
        this.pushState();
    }

    private ArgbColor toBrush(Brush2 brush)
    {
        // Solid and image brushes give their colour. Any other type, and null, which fails both
        // instanceof tests, give the empty colour.
        ArgbColor result = ArgbColor.getEmpty();
        if (brush instanceof SolidBrush2)
        {
            result = ((SolidBrush2)brush).getColor();
        }
        else if (brush instanceof ImageBrush)
        {
            result = ((ImageBrush)brush).getColor();
        }
        return result;
    }

    private ObjectList<Rectangle2> subtractRegion(Rectangle2 targetRegion, ObjectList<Rectangle2> sourceRegions)
    {
        // A source rectangle that misses the target is kept whole. One that overlaps is replaced
        // by up to eight pieces around the overlap.
        ObjectList<Rectangle2> result = new ObjectList<Rectangle2>();

        for (Object regionObj : sourceRegions)
        {
            Rectangle2 srcReg = (Rectangle2)regionObj;
            Rectangle2 intersection = srcReg.copy();
            intersection.intersect(targetRegion);
            if (!intersection.isEmpty())
            {
                // Subtract the intersection from the source region by dividing rest of the 
                // source region into smaller rectangles
                Rectangle2[] divided = new Rectangle2[8];

                // 0|1|2
                // 3| |4
                // 5|6|7
                divided[0] = new Rectangle2(srcReg.getLeft(), srcReg.getTop(), intersection.getLeft() - srcReg.getLeft(), intersection.getTop() - srcReg.getTop());
                // For a source of (0,0,100,100) and an overlap of (25,25,50,50), the pieces are
                // (0,0,25,25), (25,0,50,25), (75,0,25,25), (0,25,25,50), (75,25,25,50),
                // (0,75,25,25), (25,75,50,25) and (75,75,25,25).
                divided[1] = new Rectangle2(intersection.getLeft(), srcReg.getTop(), intersection.getWidth(), intersection.getTop() - srcReg.getTop());
                divided[2] = new Rectangle2(intersection.getRight(), srcReg.getTop(), srcReg.getRight() - intersection.getRight(), intersection.getTop() - srcReg.getTop());
                divided[3] = new Rectangle2(srcReg.getLeft(), intersection.getTop(), intersection.getLeft() - srcReg.getLeft(), intersection.getHeight());
                divided[4] = new Rectangle2(intersection.getRight(), intersection.getTop(), srcReg.getRight() - intersection.getRight(), intersection.getHeight());
                divided[5] = new Rectangle2(srcReg.getLeft(), intersection.getBottom(), intersection.getLeft() - srcReg.getLeft(), srcReg.getBottom() - intersection.getBottom());
                divided[6] = new Rectangle2(intersection.getLeft(), intersection.getBottom(), intersection.getWidth(), srcReg.getBottom() - intersection.getBottom());
                divided[7] = new Rectangle2(intersection.getRight(), intersection.getBottom(), srcReg.getRight() - intersection.getRight(), srcReg.getBottom() - intersection.getBottom());

                for (Rectangle2 r : divided)
                {
                    // Pieces of zero or negative size are dropped. When the overlap touches the
                    // left edge of the source, pieces 0, 3 and 5 have zero width and are skipped.
                    if (r.getWidth() > 0 && r.getHeight() > 0)
                    {
                        addNonOverlapping(result, r);
                    }
                }
            }
            else
            {
                // A rectangle with no overlap is added as is, unless a rectangle already in the
                // list fully contains it.
                addNonOverlapping(result, srcReg);
            }
        }
        return result;
    }

    private static void addNonOverlapping(ObjectList<Rectangle2> list, final Rectangle2 item)
    {
        // An item is skipped only when an existing rectangle fully contains it. Partial overlaps
        // are kept, so the result can still contain overlapping rectangles.
        boolean overlapping = false;
        for (Object regionObj : list)
        {
            Rectangle2 testReg = (Rectangle2)regionObj;
            if (testReg.contains(item))
            {
                overlapping = true;
                break;
            }
        }
        if (!overlapping)
        {
            list.addItem(item);
        }
    }
}
