/*
 * Turns Canvas drawing calls into metafile records appended to a MetafileImage, so nothing is
 * rasterised here. Each shape call narrows its coordinates to int and writes a pen or brush
 * reference record. It then opens a numbered group, writes the geometry records and closes the
 * group. The shared groupIndex counter numbers these groups, and clip changes and brush restores
 * also open groups without closing them. Clip state is a list of rectangles, rebuilt by the set,
 * combine and reset methods and written out whole as a clip record after each change. Translate
 * and scale write a record and update a local AffineTransform in step; operations with no record
 * form throw or do nothing.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.graphics.render.UnitConverter;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateHolder;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateSnapshot;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PatternPaint;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.imaging.ImageAttributes2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.TextData;
import com.belvovio.parser.internal.barcode.core.CallbackData;
import com.belvovio.parser.internal.c.a.b.internal.rro.BeginGroupRecord;
import com.belvovio.parser.internal.c.a.b.internal.rro.BrushRef;
import com.belvovio.parser.internal.c.a.b.internal.rro.ClipRecord;
import com.belvovio.parser.internal.c.a.b.internal.rro.EndGroupRecord;
import com.belvovio.parser.internal.c.a.b.internal.rro.FontSelectRecord;
import com.belvovio.parser.internal.c.a.b.internal.rro.PenRef;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.BrushColorRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.CompositingModeRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.LineToRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.PolyFillModeRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.ScaleRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.StateRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.TextColorRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.TextFormatRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.WindowExtRecord;
import com.belvovio.parser.internal.c.a.b.internal.graphics.FontSpec;
import com.belvovio.parser.internal.c.a.b.internal.graphics.PenSpec;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.ArcRecord2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.ClipStateRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.EllipseRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.FillRectRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PieRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PointRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PolygonRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PolylineRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.TextRecord;
import com.belvovio.parser.internal.c.a.b.internal.yyt.ObjectList;
import com.belvovio.parser.internal.ported.documents.engine.internal.wmf.FrameBoundsRecord;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * Records are appended at the moment of each call, so the order of calls is exactly the order of
 * records in the metafile; state setters such as setClip, translate, scale and setCompositingMode
 * also write records immediately rather than waiting for the next draw.
 */
class WmfRecordingCanvas extends Canvas
{
    /**
     * Target of every addRecord call; its width and height also size the initial clip, the clip
     * restored by resetClip and the rectangle painted by clear.
     */
    private MetafileImage metafile;
    /**
     * Holds 0 or 1 only, because setCompositingMode rejects every other value before assigning it.
     */
    private int compositingMode = 0;
    /**
     * Local mirror of the translate and scale records written so far; it starts as identity and
     * getTransform wraps it, so it must change in step with each transform record.
     */
    private AffineTransform transform;
    /**
     * Unit that drawImage compares against the caller's source unit; setPageUnit keeps it nonzero.
     */
    private int pageUnit;
    /**
     * Rectangles whose union is the visible area; isVisible returns true when any of them contains
     * the point, and every clip change replaces or rebuilds this list before writing it out.
     */
    private ObjectList<Rectangle2> clipRects;
    /**
     * Index the next beginGroup will write; beginGroup uses it then increments, endGroup
     * decrements then uses it, so a matched pair writes the same number, e.g. at 3 the begin
     * writes 3 and leaves 4, the end returns to 3 and writes 3.
     */
    private int groupIndex;
    private FontWrapper font;
    private TransformablePaint brush;
    private Pen2 pen;
    /**
     * Group index captured just before a clip change opens its group; it is -1 until the first
     * clip change.
     */
    private int clipGroup = -1;
    /**
     * Colour last applied by setBrushColor; resetBrush sets it back to white and emitBrush writes
     * whatever it holds at that moment.
     */
    private Color brushColor = Color.WHITE;
    
    /**
     * The clip starts as the whole image. The page unit starts as 2.
     */
    public WmfRecordingCanvas(MetafileImage image)
    {
        this.transform = new AffineTransform();
        this.pageUnit = 2;
        this.clipRects = new ObjectList<>();
        this.groupIndex = 0;
        this.metafile = image;
        // Starts with one rectangle covering the whole image, so isVisible is true for points
        // inside the image before any clip call.
        this.clipRects.add(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
    }
    
    /**
     * Nothing is held that needs releasing; every record has already been handed to the metafile.
     */
    @Override
    public void dispose2()
    {
    }
    
    @Override
    public void clear(DrawingColor color)
    {
        // Paints the whole image with a solid paint of the given colour through the normal fill
        // path; for a 100x80 image the rectangle is (-1,-1,101,81), spanning x from -1 to 100 and
        // y from -1 to 80.
        fillRectangles(new Buffer(color), -1, -1, metafile.getWidth() + 1, metafile.getHeight() + 1);
    }
    
    @Override
    public void drawArc(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        // Rectangle2 overloads unpack the rectangle and reach the same int overload as direct
        // coordinates.
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), 
                startAngle, sweepAngle);
    }
    
    @Override
    public void drawArc(Pen2 pen, Extent extent, float startAngle, float sweepAngle)
    {
        drawArc(pen, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight(), 
                startAngle, sweepAngle);
    }
    
    @Override
    public void drawArc(Pen2 pen, int x, int y, int width, int height,
            int startAngle, int sweepAngle)
    {
        // Wraps the pen in a PenRef record, which the private drawArc writes before the arc so the
        // player selects the pen first.
        drawArc(new PenRef(pen), x, y, width, height, startAngle, sweepAngle);
    }
    
    @Override
    public void drawArc(Pen2 pen, float x, float y, float width, float height,
            float startAngle, float sweepAngle)
    {
        // The float overload truncates every value toward zero, angles included, so x 10.9 becomes
        // 10 and a start angle of 45.7 becomes 45.
        drawArc(new PenRef(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
    }
    
    @Override
    public void drawBezier(Pen2 pen, PointF2 pt1, PointF2 pt2, PointF2 pt3,
            PointF2 pt4)
    {
        // There is no curve record; the Bezier is built as a path and drawPath flattens it into a
        // polyline.
        GraphicsPath2 sgp = new GraphicsPath2();
        sgp.addBezier(pt1, pt2, pt3, pt4);
        drawPath(pen, sgp);
    }
    
    @Override
    public void drawBezier(Pen2 pen, IntPoint pt1, IntPoint pt2, IntPoint pt3,
            IntPoint pt4)
    {
        GraphicsPath2 sgp = new GraphicsPath2();
        sgp.addBezier(pt1, pt2, pt3, pt4);
        drawPath(pen, sgp);
    }
    
    @Override
    public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2,
            float x3, float y3, float x4,
            float y4)
    {
        GraphicsPath2 sgp = new GraphicsPath2();
        sgp.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        drawPath(pen, sgp);
    }
    
    @Override
    public void drawCurve(Pen2 pen, PointF2[] points)
    {
        GraphicsPath2 sgp = new GraphicsPath2();
        // No tension is passed, so the curve uses whatever default GraphicsPath2.addCurve applies
        // for this overload.
        sgp.addCurve(points);
        drawPath(pen, sgp);
    }
    
    @Override
    public void drawCurve(Pen2 pen, IntPoint[] points)
    {
        GraphicsPath2 sgp = new GraphicsPath2();
        sgp.addCurve(points);
        drawPath(pen, sgp);
    }
    
    @Override
    public void drawCurveDefault(Pen2 pen, PointF2[] points)
    {
        // Default form passes tension 0.5 and fill mode 0 into the four-argument overload.
        drawCurve(pen, points, 0.5F, 0);
    }
    
    @Override
    public void drawCurveDefault(Pen2 pen, IntPoint[] points)
    {
        drawCurve(pen, points, 0.5F, 0);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, float tension, int fillMode)
    {
        // The fill mode is given to the path constructor; the stroke output is still the single
        // polyline written by drawPath.
        GraphicsPath2 sgp = new GraphicsPath2(fillMode);
        sgp.addCurve(points, tension);
        drawPath(pen, sgp);
    }

    @Override
    public void drawCurve(Pen2 pen, IntPoint[] points, float tension, int fillMode)
    {
        GraphicsPath2 sgp = new GraphicsPath2(fillMode);
        sgp.addCurve(points, tension);
        drawPath(pen, sgp);
    }
    
    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points)
    {
        // A tension of 0.5 is supplied, matching the other default curve overloads.
        drawClosedCurve(pen, points, 0.5F);
    }
    
    @Override
    public void drawClosedCurve(Pen2 pen, IntPoint[] points)
    {
        drawClosedCurve(pen, points, 0.5F);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points, float tension)
    {
        // Checked here because points.length is read on the next line; a null array would
        // otherwise fail with a plain NullPointerException.
        if (points == null)
            throw new ArgumentNullException2("Value 'points' cannot be null");
        // Uses every point from offset 0, with one segment fewer than the point count, e.g. 5
        // points give 4 segments.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, IntPoint[] points, float tension)
    {
        if (points == null)
            throw new ArgumentNullException2("Value 'points' cannot be null");
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, int offset, int numberOfSegments)
    {
        // Supplies the default tension of 0.5 to the five-argument overload.
        drawCurve(pen, points, offset, numberOfSegments, 0.5F);
    }

    @Override
    public void drawCurve(Pen2 pen, IntPoint[] points, int offset, int numberOfSegments, 
                          float tension)
    {
        GraphicsPath2 sgp = new GraphicsPath2();
        // Only the given run of segments, starting at offset, is added to the path before it is
        // flattened.
        sgp.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, sgp);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, int offset, int numberOfSegments, 
                      float tension)
    {
        GraphicsPath2 sgp = new GraphicsPath2();
        sgp.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, sgp);
    }
    
    @Override
    public void drawEllipse(Pen2 pen, Rectangle2 rect)
    {
        // Rectangle2 and Extent overloads unpack into coordinates; Extent goes through the float
        // overload and is truncated there.
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }
    
    @Override
    public void drawEllipse(Pen2 pen, Extent extent)
    {
        drawEllipse(pen, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight());
    }
    
    @Override
    public void drawEllipse(Pen2 pen, int x, int y, int width, int height)
    {
        // The pen is wrapped once here and the private drawEllipse writes it ahead of the ellipse
        // record.
        drawEllipse(new PenRef(pen), x, y, width, height);
    }
    
    @Override
    public void drawEllipse(Pen2 pen, float x, float y, float width, float height)
    {
        // Float values are truncated toward zero before the int overload wraps the pen.
        drawEllipse(pen, (int) x, (int) y, (int) width, (int) height);
    }
    
    @Override
    public void drawIcon(Icon2 icon, Rectangle2 rect)
    {
        // Null is rejected before toImage is called on the icon.
        if (icon == null)
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        // The icon is converted to an image and drawn stretched to a copy of rect.
        drawImage(icon.toImage(), rect.copy());
    }
    
    @Override
    public void drawIcon(Icon2 icon, int x, int y)
    {
        if (icon == null)
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        drawImage(icon.toImage(), x, y);
    }
    
    @Override
    public void drawIconUnstretched(Icon2 icon, Rectangle2 rect)
    {
        if (icon == null)
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        // Unstretched icons go to drawImageUnscaled, which uses the whole image as source.
        drawImageUnscaled(icon.toImage(), rect.copy());
    }
    
    @Override
    public void drawImage(Image2 image, IntPoint point)
    {
        // Point overloads pass the coordinates on; the float version truncates them later.
        drawImage(image, point.getX(), point.getY());
    }
    
    @Override
    public void drawImage(Image2 image, PointF2 point)
    {
        drawImage(image, point.getX(), point.getY());
    }
    
    @Override
    public void drawImage(Image2 image, IntPoint[] destPoints)
    {
        // Destination parallelograms have no record form here; every destPoints overload throws
        // NotImplementedException2.
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, PointF2[] destPoints)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 rect)
    {
        drawImage(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }
    
    @Override
    public void drawImage(Image2 image, Extent extent)
    {
        drawImage(image, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight());
    }
    
    @Override
    public void drawImage(Image2 image, int x, int y)
    {
        // Uses the image's own width and height as the destination size, so the image is drawn at
        // its natural size.
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }
    
    @Override
    public void drawImage(Image2 image, float x, float y)
    {
        drawImage(image, (int) x, (int) y);
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit)
    {
        // Rectangle2 arguments are turned into Extents so only one overload does the record work.
        drawImage(image, Extent.fromRectangle(destRect), Extent.fromRectangle(srcRect), srcUnit);
    }
    
    @Override
    public void drawImage(Image2 image, Extent destRect, Extent srcRect, int srcUnit)
    {
        Extent source = srcRect;
        // Conversion is done only when the source unit differs from the page unit; otherwise
        // srcRect is used as given.
        if (srcUnit != getPageUnit())
            source = UnitConverter.convertUnits(srcUnit, getPageUnit(), srcRect);
        // Source values are rounded to the nearest int, so 10.5 becomes 11 and 10.4 becomes 10.
        int srcX = Math.round(source.getX());
        int srcY = Math.round(source.getY());
        int srcWidth = Math.round(source.getWidth());
        int srcHeight = Math.round(source.getHeight());
        // Width is cut so the source stops at the image's right edge, e.g. a 100 wide image with
        // srcX 80 and width 50 keeps width 20.
        if (srcX + srcWidth > image.getWidth())
            srcWidth = image.getWidth() - srcX;
        // Height is cut the same way at the bottom edge; a negative srcX or srcY is not adjusted.
        if (srcY + srcHeight > image.getHeight())
            srcHeight = image.getHeight() - srcY;
        // the bitmap source is addressed from its bottom row
        int flippedY = image.getHeight() - (srcY + srcHeight);
        // The native image is cast to BufferedImage, so any other native image type fails here
        // with ClassCastException; the destination is truncated to int rather than rounded like
        // the source.
        FrameBoundsRecord record = new FrameBoundsRecord(new BmpImage2((BufferedImage) image.getImageData()
                .getNativeImage(), true, null), new Rectangle(srcX, flippedY, srcWidth, srcHeight),
                new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight()));
        // Image records are written bare, with no pen, brush or group records around them.
        metafile.addRecord(record);
    }
    
    @Override
    public void drawImage(Image2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, PointF2[] destPoints, Extent srcRect, int srcUnit)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
                          ImageAttributes2 attributes)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, PointF2[] destPoints, Extent srcRect, int srcUnit,
                          ImageAttributes2 attributes)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, int x, int y, int width, int height)
    {
        // The whole image is the source and its unit is the page unit, so the callee does no unit
        // conversion.
        drawImage(image, new Rectangle2(x, y, width, height), new Rectangle2(0, 0, image.getWidth(), image.getHeight()), getPageUnit());
    }
    
    @Override
    public void drawImage(Image2 image, float x, float y, float width, float height)
    {
        drawImage(image, (int) x, (int) y, (int) width, (int) height);
    }
    
    @Override
    public void drawImage(Image2 image, int x, int y, Rectangle2 srcRect, int srcUnit)
    {
        drawImage(image, x, y, Extent.fromRectangle(srcRect), srcUnit);
    }
    
    @Override
    public void drawImage(Image2 image, float x, float y, Extent srcRect, int srcUnit)
    {
        // The destination takes the source's size converted to the page unit, so the image is
        // drawn at one-to-one scale at (x, y); the unconverted srcRect and srcUnit are passed on
        // and converted again in the callee.
        Extent converted = UnitConverter.convertUnits(srcUnit, pageUnit, srcRect);
        drawImage(image, new Extent(x, y, converted.getWidth(), converted.getHeight()), srcRect, srcUnit);
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                          int srcUnit)
    {
        // Int source values are widened to float and reach the Extent overload.
        drawImage(image, destRect, (float) srcX, (float) srcY, (float) srcWidth, (float) srcHeight, srcUnit);
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                          int srcUnit)
    {
        // Wraps the separate source values into an Extent for the shared overload.
        drawImage(image, Extent.fromRectangle(destRect), new Extent(srcX, srcY, srcWidth, srcHeight), srcUnit);
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                          int srcUnit, ImageAttributes2 attributes)
    {
        // Every overload that takes ImageAttributes2 or a callback throws NotImplementedException2
        // without writing a record.
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                          int srcUnit, ImageAttributes2 attributes)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
                          ImageAttributes2 attributes, Canvas.DrawImageCallback callback)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, PointF2[] destPoints, Extent srcRect, int srcUnit,
                          ImageAttributes2 attributes, Canvas.DrawImageCallback callback)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
                          ImageAttributes2 attributes, Canvas.DrawImageCallback callback, int callbackData)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, PointF2[] destPoints, Extent srcRect, int srcUnit,
                          ImageAttributes2 attributes, Canvas.DrawImageCallback callback, int callbackData)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                          int srcUnit, ImageAttributes2 attributes, Canvas.DrawImageCallback callback)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                          int srcUnit, ImageAttributes2 attributes, Canvas.DrawImageCallback callback)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                          int srcUnit, ImageAttributes2 attributes, Canvas.DrawImageCallback callback,
                          CallbackData callbackData)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImage(Image2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                          int srcUnit, ImageAttributes2 attributes, Canvas.DrawImageCallback callback,
                          CallbackData callbackData)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public void drawImageUnscaled(Image2 image, IntPoint point)
    {
        // Point and Rectangle2 overloads pass their values through; the rectangle's size becomes
        // the destination size.
        drawImageUnscaled(image, point.getX(), point.getY());
    }
    
    @Override
    public void drawImageUnscaled(Image2 image, Rectangle2 rect)
    {
        drawImageUnscaled(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }
    
    @Override
    public void drawImageUnscaled(Image2 image, int x, int y)
    {
        // Destination takes the image's own size.
        drawImageUnscaled(image, x, y, image.getWidth(), image.getHeight());
    }
    
    @Override
    public void drawImageUnscaled(Image2 image, int x, int y, int width, int height)
    {
        // The source is always the full image, so a bottom-based y would be 0 and no flip is
        // computed; only the destination changes with the arguments.
        FrameBoundsRecord record = new FrameBoundsRecord(new BmpImage2((BufferedImage) image.getImageData()
                .getNativeImage(), true, null), new Rectangle(0, 0, image.getWidth(), image.getHeight()),
                new Rectangle(x, y, width, height));
        metafile.addRecord(record);
    }
    
    /**
     * The source always starts at the image origin and is clamped to the image size. The
     * destination takes the same clamped size. For example, a 200x200 rect on a 100x100 image uses
     * source (0,0,100,100) with flippedY 0.
     */
    @Override
    public void drawImageUnscaledAndClipped(Image2 image, Rectangle2 rect)
    {
        int srcX = 0;
        int srcY = 0;
        int width = rect.getWidth();
        int height = rect.getHeight();
        // With srcX fixed at 0 this reduces to cutting the width to the image width.
        if (srcX + width > image.getWidth())
            width = image.getWidth() - srcX;
        if (srcY + height > image.getHeight())
            height = image.getHeight() - srcY;
        // For a rect 40 high on a 100 high image, flippedY is 60, so the source starts 60 rows
        // above the bottom row and covers the top 40 rows.
        int flippedY = image.getHeight() - (srcY + height);
        FrameBoundsRecord record = new FrameBoundsRecord(new BmpImage2((BufferedImage) image.getImageData()
                .getNativeImage(), true, null), new Rectangle(srcX, flippedY, width, height),
                new Rectangle(rect.getX(), rect.getY(), width, height));
        metafile.addRecord(record);
    }
    
    @Override
    public void drawLine(Pen2 pen, PointF2 pt1, PointF2 pt2)
    {
        // Point overloads feed the coordinate overloads; the float path truncates toward zero.
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }
    
    @Override
    public void drawLine(Pen2 pen, IntPoint pt1, IntPoint pt2)
    {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }
    
    @Override
    public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2)
    {
        // A line is recorded as a two-point polyline, so it produces one line-to record and one
        // point record.
        Point[] points = 
            new Point[] {
            new Point(x1, y1),
            new Point(x2, y2)
            };
        drawPolyline(new PenRef(pen), points);
    }
    
    @Override
    public void drawLine(Pen2 pen, float x1, float y1, float x2, float y2)
    {
        // Float ends are truncated, so (0.9, 1.9) becomes (0, 1).
        drawLine(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }
    
    @Override
    public void drawPolylinePoints(Pen2 pen, PointF2[] points)
    {
        // toPoints truncates each float coordinate toward zero.
        drawPolyline(new PenRef(pen), toPoints(points));
    }
    
    @Override
    public void drawPolylinePoints(Pen2 pen, IntPoint[] points)
    {
        // IntPoint values are converted with IntPoint.toPoint.
        drawPolyline(new PenRef(pen), toPoints(points));
    }
    
    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path)
    {
        // Wraps the pen so the private drawPath can write it before the polyline.
        drawPath(new PenRef(pen), path);
    }
    
    @Override
    public void drawPie(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        // Pie overloads meet in the float version, which wraps the pen for the private drawPie.
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }
    
    @Override
    public void drawPie(Pen2 pen, Extent extent, float startAngle, float sweepAngle)
    {
        drawPie(pen, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight(), startAngle, sweepAngle);
    }
    
    @Override
    public void drawPie(Pen2 pen, float x, float y, float width, float height,
            float startAngle, float sweepAngle)
    {
        drawPie(new PenRef(pen), x, y, width, height, startAngle, sweepAngle);
    }
    
    @Override
    public void drawPie(Pen2 pen, int x, int y, int width, int height, int startAngle, 
                        int sweepAngle)
    {
        // Ints are widened to float so the arc end points are computed from the same float code as
        // the other overloads.
        drawPie(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }
    
    @Override
    public void drawPolygon(Pen2 pen, IntPoint[] points)
    {
        // Polygon points are converted to AWT points, truncating floats, before the pen and
        // polygon records are written.
        drawPolygon(new PenRef(pen), toPoints(points));
    }
    
    @Override
    public void drawPolygon(Pen2 pen, PointF2[] points)
    {
        drawPolygon(new PenRef(pen), toPoints(points));
    }
    
    @Override
    public void drawRectOutline(Pen2 pen, Extent extent)
    {
        // Outline overloads end in the int version, which records a one-element rectangle array.
        drawRectOutline(pen, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight());
    }

    @Override
    public void drawRectOutline(Pen2 pen, Rectangle2 rect)
    {
        drawRectOutline(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectOutline(Pen2 pen, float x, float y, float width, float height)
    {
        drawRectOutline(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawRectOutline(Pen2 pen, int x, int y, int width, int height)
    {
        // A single outline goes through drawRects, which writes one FillRectRecord per rectangle
        // under the given pen.
        drawRects(new PenRef(pen), new Rectangle[] {new Rectangle(x, y, width, height)});
    }
    
    @Override
    public void drawRects(Pen2 pen, Extent[] extents)
    {
        // Extents are truncated to int rectangles by toRectangles before recording.
        drawRects(new PenRef(pen), toRectangles(extents));
    }
    
    @Override
    public void drawRects(Pen2 pen, Rectangle2[] rects)
    {
        drawRects(new PenRef(pen), toRectangles(rects));
    }
    
    @Override
    public void drawString(String str, FontWrapper font, TransformablePaint brush, Extent extent)
    {
        // Passing a null format means no TextFormatRecord is written.
        drawString(str, font, brush, extent, null);
    }
    
    @Override
    public void drawString(String str, FontWrapper font, TransformablePaint brush, PointF2 ptf)
    {
        drawString(str, font, brush, ptf, null);
    }
    
    @Override
    public void drawString(String str, FontWrapper font, TransformablePaint brush, PointF2 ptf, 
                           StringFormat2 format)
    {
        // Only the font from the wrapper is turned into the font spec that the select record
        // carries.
        FontSpec fontSpec = new FontSpec(font.getFont());
        FontSelectRecord fontSelectRecord = new FontSelectRecord(fontSpec);
        // The font selection is written before the group opens, so it sits outside the text group
        // and stays selected for later records.
        metafile.addRecord(fontSelectRecord);
        beginGroup();
        // Text colour comes from colorOf, which yields the empty colour for paints that are
        // neither Buffer nor PatternPaint.
        metafile.addRecord(new TextColorRecord(DrawingColor.copyOf(colorOf(brush))));
        if (format != null)
            metafile.addRecord(new TextFormatRecord(format));
        // Text is stored as UTF-16LE with its origin truncated to int, e.g. (12.8, 4.2) becomes
        // (12, 4).
        metafile.addRecord(new TextRecord(new TextData(str, Charset.forName("UTF-16LE"),
                new Point((int) ptf.getX(), (int) ptf.getY()))));
        endGroup();
    }
    
    @Override
    public void drawString(String str, FontWrapper font, TransformablePaint brush, Extent extent, 
                           StringFormat2 format)
    {
        FontSpec fontSpec = new FontSpec(font.getFont());
        FontSelectRecord fontSelectRecord = new FontSelectRecord(fontSpec);
        metafile.addRecord(fontSelectRecord);
        beginGroup();
        metafile.addRecord(new TextColorRecord(DrawingColor.copyOf(colorOf(brush))));
        if (format != null)
            metafile.addRecord(new TextFormatRecord(format));
        // Layout rectangle variant; all four values are truncated to int before the record is
        // built.
        metafile.addRecord(new TextRecord(
                new TextData(str, Charset.forName("UTF-16LE"), new Rectangle((int) extent.getX(), 
                (int) extent.getY(), 
                (int) extent.getWidth(), 
                (int) extent.getHeight()))));
        endGroup();
    }
    
    @Override
    public void drawString(String str, FontWrapper font, TransformablePaint brush, float x, 
                           float y)
    {
        drawString(str, font, brush, x, y, null);
    }
    
    @Override
    public void drawString(String str, FontWrapper font, TransformablePaint brush, float x, 
                           float y, StringFormat2 format)
    {
        // Float coordinates are packed into a PointF2 and use the point variant.
        drawString(str, font, brush, new PointF2(x, y), format);
    }
    
    /**
     * Graphics state is not tracked: the setter ignores its argument and the getters below return
     * null.
     */
    @Override
    public void setGraphicsState(GraphicsStateHolder value)
    {
    }
    
    @Override
    public GraphicsStateHolder getGraphicsState()
    {
        // Returns null, so callers must not assume a state object comes back.
        return null;
    }
    
    @Override
    public GraphicsStateHolder saveState(Rectangle2 value, Rectangle2 value0,
            int asIndex2)
    {
        return null;
    }
    
    @Override
    public GraphicsStateHolder saveState(Extent sourceRect, Extent destRect, int unit)
    {
        return null;
    }
    
    @Override
    public GraphicsStateSnapshot snapshotState()
    {
        // No snapshot is taken; null is returned and restoreSnapshot ignores its argument.
        return null;
    }
    
    @Override
    public void restoreSnapshot(GraphicsStateSnapshot state)
    {
    }
    
    /**
     * Raw bytes are ignored; nothing is appended to the metafile.
     */
    @Override
    public void writeRaw(byte[] buf)
    {
    }
    
    @Override
    public void excludeClip(Rectangle2 rect)
    {
        // Exclusion uses combine mode 4, the exclude case, which splits clip rectangles around
        // rect.
        combineClip(rect, 4);
    }
    
    @Override
    public void excludeClip(Region2 region)
    {
        // Only rectangle clips are supported; region arguments throw NotSupportedException2.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points)
    {
        // Fill mode 0 is the default for closed curves.
        fillClosedCurve(brush, points, 0);
    }
    
    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint[] points)
    {
        fillClosedCurve(brush, points, 0);
    }
    
    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int fillMode)
    {
        // Tension 0.5 is the default for closed curves.
        fillClosedCurve(brush, points, fillMode, 0.5F);
    }
    
    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint[] points, int fillMode)
    {
        fillClosedCurve(brush, points, fillMode, 0.5F);
    }
    
    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int fillMode,
            float tension)
    {
        // The curve is added to a path with the chosen fill mode and filled through fillPath,
        // which closes every figure first.
        GraphicsPath2 sgp = new GraphicsPath2(fillMode);
        sgp.addCurve(points, tension);
        fillPath(brush, sgp);
    }
    
    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint[] points, int fillMode, 
                            float tension)
    {
        GraphicsPath2 sgp = new GraphicsPath2(fillMode);
        sgp.addCurve(points, tension);
        fillPath(brush, sgp);
    }
    
    @Override
    public void fillEllipse(TransformablePaint brush, Rectangle2 rect)
    {
        // Rectangle2 and Extent overloads reach the int version, where the paint is converted to a
        // BrushRef.
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }
    
    @Override
    public void fillEllipse(TransformablePaint brush, Extent extent)
    {
        fillEllipse(brush, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight());
    }
    
    @Override
    public void fillEllipse(TransformablePaint paint, float x, float y, float width, float height)
    {
        fillEllipse(paint, (int) x, (int) y, (int) width, (int) height);
    }
    
    @Override
    public void fillEllipse(TransformablePaint brush, int x, int y, int width, int height)
    {
        // BrushRef.fromPaint supplies the brush record, its colour and the pen ref used for the
        // outline.
        fillEllipse(BrushRef.fromPaint(brush), x, y, width, height);
    }
    
    @Override
    public void fillPath(TransformablePaint brush, GraphicsPath2 path)
    {
        // Converts the paint once and hands the path to the private fillPath.
        fillPath(BrushRef.fromPaint(brush), path);
    }
    
    @Override
    public void fillPie(TransformablePaint brush, Rectangle2 rect, float startAngle, float sweepAngle)
    {
        // Pie fill overloads converge on the float version, where the paint is converted.
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }
    
    @Override
    public void fillPie(TransformablePaint brush, int x, int y, int width, int height, int startAngle,
                        int sweepAngle)
    {
        fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }
    
    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height,
                        float startAngle, float sweepAngle)
    {
        fillPie(BrushRef.fromPaint(brush), x, y, width, height, startAngle, sweepAngle);
    }
    
    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points)
    {
        // Polygon points are converted to AWT points before the private fillPolygon records them.
        fillPolygon(BrushRef.fromPaint(brush), toPoints(points));
    }
    
    @Override
    public void fillPolygon(TransformablePaint brush, IntPoint[] points)
    {
        fillPolygon(BrushRef.fromPaint(brush), toPoints(points));
    }
    
    @Override
    public void fillPolygon(TransformablePaint brush, IntPoint[] points, int fillMode)
    {
        // The fill-mode overloads write a poly fill mode record before the polygon.
        fillPolygon(BrushRef.fromPaint(brush), toPoints(points), fillMode);
    }
    
    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points, int fillMode)
    {
        fillPolygon(BrushRef.fromPaint(brush), toPoints(points), fillMode);
    }
    
    @Override
    public void fillRectangles(TransformablePaint brush, Extent extent)
    {
        // Rectangle fill overloads end in fillRects with a one-element array.
        fillRectangles(brush, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight());
    }
    
    @Override
    public void fillRectangles(TransformablePaint brush, Rectangle2 rect)
    {
        fillRectangles(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }
    
    @Override
    public void fillRectangles(TransformablePaint brush, int x, int y, int width, 
                               int height)
    {
        // The rectangle is recorded through the private fillRects, which sets the brush colour
        // around the rectangle records.
        fillRects(BrushRef.fromPaint(brush), new Rectangle[] {new Rectangle(x, y, width, height)});
    }
    
    @Override
    public void fillRectangles(TransformablePaint paint, float x, float y, float width, float height)
    {
        // Float values are truncated to int before the rectangle is recorded.
        fillRectangles(paint, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillRects(TransformablePaint brush, Rectangle2[] rects)
    {
        // Arrays of Rectangle2 or Extent are converted to AWT rectangles, Extents by truncation.
        fillRects(BrushRef.fromPaint(brush), toRectangles(rects));
    }
    
    @Override
    public void fillRects(TransformablePaint brush, Extent[] extent)
    {
        fillRects(BrushRef.fromPaint(brush), toRectangles(extent));
    }
    
    /**
     * Region fills record nothing.
     */
    @Override
    public void fillRegion(TransformablePaint brush, Region2 region)
    {
    }
    
    /**
     * Records are handed to the metafile as they are made, so there is nothing to flush.
     */
    @Override
    public void flush2()
    {
    }
    
    /**
     * Text alignment is ignored and writes no record.
     */
    @Override
    public void setTextAlign(int textAlignment)
    {
    }
    
    @Override
    public DrawingColor getNearestColor(DrawingColor color)
    {
        // Colour matching is not available and throws NotImplementedException2.
        throw new NotImplementedException2();
    }
    
    @Override
    public void intersectClip(Region2 region)
    {
        // Region intersection is not available; only rectangles and extents can be intersected.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public void intersectClip(Extent extent)
    {
        // Combine mode 1 is the intersect case; extents are truncated to int first.
        combineClip(extent, 1);
    }
    
    @Override
    public void intersectClip(Rectangle2 rect)
    {
        combineClip(rect, 1);
    }
    
    @Override
    public boolean isVisible(IntPoint point)
    {
        // Point overloads end in the int version; float coordinates are truncated toward zero.
        return isVisible(point.getX(), point.getY());
    }
    
    @Override
    public boolean isVisible(Extent extent)
    {
        // Rectangle visibility forwards to the four-float overload.
        return isVisible(extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight());
    }
    
    @Override
    public boolean isVisible(PointF2 point)
    {
        return isVisible(point.getX(), point.getY());
    }
    
    @Override
    public boolean isVisible(Rectangle2 rect)
    {
        return isVisible(Extent.fromRectangle(rect));
    }
    
    @Override
    public boolean isVisible(float x, float y)
    {
        return isVisible((int) x, (int) y);
    }
    
    @Override
    public boolean isVisible(int x, int y)
    {
        // A point is visible when any clip rectangle contains it; an empty clip list makes every
        // point invisible.
        Iterator iterator = clipRects.iterateItems();
        while (iterator.hasNext())
        {
            if (((Rectangle2) iterator.next()).contains(x, y))
                return true;
        }
        return false;
    }
    
    @Override
    public boolean isVisible(float x, float y, float width, float height)
    {
        throw new NotImplementedException2();
    }
    
    @Override
    public boolean isVisible(int x, int y, int width, int height)
    {
        // Delegates to the four-float overload.
        return isVisible((float) x, (float) y, (float) width, (float) height);
    }
    
    @Override
    public Region2[] measureCharacterRanges(String text, FontWrapper font, Extent layoutRect, StringFormat2 format)
    {
        // Text measuring throws NotSupportedException2 in every overload, so layout must be
        // measured elsewhere.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public TextSpec measureString(String text, FontWrapper font)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public TextSpec measureString(String text, FontWrapper font, TextSpec layoutArea)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public TextSpec measureString(String text, FontWrapper font, int width)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public TextSpec measureString(String text, FontWrapper font, TextSpec layoutArea, StringFormat2 format)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public TextSpec measureString(String text, FontWrapper font, int width, StringFormat2 format)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public TextSpec measureString(String text, FontWrapper font, PointF2 origin, StringFormat2 format)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public TextSpec measureString(String text, FontWrapper font, TextSpec layoutArea, StringFormat2 format,
                                  int[] charactersFitted, int[] linesFilled)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public void multiplyTransform(TransformMatrix matrix)
    {
        // Matrix multiplication is rejected; only translate and scale have record forms here.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public void multiplyTransform(TransformMatrix matrix, int order)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public void resetClip()
    {
        // Clip returns to a single rectangle covering the whole image.
        clipRects = new ObjectList<>();
        clipRects.add(new Rectangle2(0, 0, metafile.getWidth(), metafile.getHeight()));
        // The full list is written as one rectangle region, as after every clip change.
        metafile.addRecord(new ClipRecord(new RectRegion(
                toRectangles(clipRects.toArray(new Rectangle2[0])))));
        // With groupIndex 2, clipGroup becomes 2, BeginGroup(2) and ClipState(2) are written and
        // groupIndex is left at 3, because no endGroup follows.
        clipGroup = groupIndex;
        beginGroup();
        metafile.addRecord(new ClipStateRecord(clipGroup));
    }
    
    /**
     * Records are written first, from the current translation and scale; then the local
     * transform's translation is cleared and its scale undone. For example, a scale of 2 is undone
     * by a scale of 0.5. Record offsets are truncated to int.
     */
    @Override
    public void resetTransform()
    {
        // The negated translation is written, e.g. a translation of (30, -10) writes (-30, 10),
        // truncated to int.
        metafile.addRecord(new WindowExtRecord((int) -transform.getTranslateX(), (int) -transform.getTranslateY()));
        // Keeps scale and shear and zeroes only the translation part.
        transform.setTransform(transform.getScaleX(), transform.getShearY(), transform.getShearX(), transform.getScaleY(), 0, 0);
        // Reciprocals are taken from the current scale before it changes; a zero scale factor
        // gives an infinite float reciprocal.
        metafile.addRecord(new ScaleRecord(1.0F / (float) transform.getScaleX(),
                1.0F / (float) transform.getScaleY()));
        // After this the diagonal entries are 1, e.g. a scale of 2 times 0.5; any shear terms are
        // divided by the scale factors.
        transform.scale(1.0F / (float) transform.getScaleX(), 1.0F / (float) transform.getScaleY());
    }
    
    @Override
    public void setLineWidth(float width)
    {
        // Line width changes throw NotSupportedException2.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public void setLineWidthMode(float width, int selectCount)
    {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }
    
    @Override
    public void scale(float scaleX, float scaleY)
    {
        // Order 0 is the default and the only one accepted below.
        scale(scaleX, scaleY, 0);
    }
    
    @Override
    public void scale(float scaleX, float scaleY, int order)
    {
        // Order 1 is rejected; any other value, not just 0, continues as the default order.
        if (order == 1)
            throw new NotImplementedException2();
        // The record is written first and the local transform updated after, so both always carry
        // the same factors.
        metafile.addRecord(new ScaleRecord(scaleX, scaleY));
        transform.scale(scaleX, scaleY);
    }
    
    @Override
    public void setClip(Extent extent)
    {
        // Extent values are truncated to int before the rectangle variant runs.
        setClip(new Rectangle2((int) extent.getX(), (int) extent.getY(),
                (int) extent.getWidth(), (int) extent.getHeight()));
    }
    
    @Override
    public void setClip(GraphicsPath2 path)
    {
        // Path, canvas and region clips all throw NotSupportedException2; only rectangle clips
        // reach the metafile.
        throw new NotSupportedException2(
                "Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }
    
    @Override
    public void setClip(Rectangle2 rect)
    {
        // The list is replaced by one holding the caller's rectangle object itself, not a copy.
        clipRects = new ObjectList<>();
        clipRects.add(rect);
        metafile.addRecord(new ClipRecord(new RectRegion(
                toRectangles(clipRects.toArray(new Rectangle2[0])))));
        // Same clip record and group steps as resetClip, leaving one more open group.
        clipGroup = groupIndex;
        beginGroup();
        metafile.addRecord(new ClipStateRecord(clipGroup));
    }
    
    @Override
    public void setClip(Canvas canvas)
    {
        throw new NotSupportedException2(
                "Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }
    
    @Override
    public void setClip(Region2 region)
    {
        throw new NotSupportedException2(
                "Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }
    
    @Override
    public void combineClip(Canvas canvas, int combineMode)
    {
        // Canvas, region and path clips throw NotSupportedException2 for every combine mode.
        throw new NotSupportedException2(
                "Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }
    
    @Override
    public void combineClip(Rectangle2 value, int combineMode)
    {
        // Modes 0 to 5 are handled; each rebuilds clipRects before the shared record steps after
        // the switch.
        switch (combineMode)
        {
            // replace
            case 0:
                // Replace clears the list and keeps only value.
                clipRects.clear();
                clipRects.addItem(value);
                break;
                
            // intersect
            case 1:
            {
                // Each stored rectangle is intersected with value and added to the new list with
                // no emptiness check, so the new list has the same count as the old.
                ObjectList<Rectangle2> clip = new ObjectList<>();
                Iterator iterator = clipRects.iterateItems();
                while (iterator.hasNext())
                {
                    Rectangle2 r = (Rectangle2) iterator.next();
                    r.intersect(value);
                    clip.addItem(r);
                }
                clipRects = clip;
                break;
            }
                
            // union
            case 2:
                // Union appends value without merging overlaps; getClipBounds and isVisible both
                // treat the list as a union.
                clipRects.addItem(value);
                break;
                
            // xor
            case 3:
            {
                // nclip is the old area minus value; exclude is value minus every old rectangle,
                // e.g. clip (0,0,10,10) and value (5,0,10,10) give nclip (0,0,5,10) and exclude
                // (10,0,5,10).
                ObjectList<Rectangle2> nclip = excludeRegion(value, clipRects);
                ObjectList<Rectangle2> exclude = new ObjectList<>();
                exclude.addItem(value);
                Iterator iterator = clipRects.iterateItems();
                while (iterator.hasNext())
                    exclude = excludeRegion((Rectangle2) iterator.next(), exclude);
                clipRects = nclip;
                // The two parts are joined, so the result covers areas in exactly one of the old
                // clip and value.
                clipRects.addRange((Iterable) exclude);
                break;
            }
                
            // exclude
            case 4:
                // Every clip rectangle overlapping value is split into the pieces around it.
                clipRects = excludeRegion(value, clipRects);
                break;
                
            // complement
            case 5:
            {
                // Complement keeps the part of value outside the current clip, e.g. clip
                // (0,0,10,10) and value (0,0,20,10) give (10,0,10,10).
                ObjectList<Rectangle2> sel = new ObjectList<>();
                sel.addItem(value);
                Iterator iterator = clipRects.iterateItems();
                while (iterator.hasNext())
                    sel = excludeRegion((Rectangle2) iterator.next(), sel);
                clipRects = sel;
                break;
            }
                
            default:
                // An unknown mode throws before the list or the metafile changes.
                throw new ArgumentOutOfRangeException2("combineMode");
        }
        
        // After each accepted mode the whole list is written as one region, then a group is opened
        // and left open as in setClip.
        Rectangle2[] rects = clipRects.toArray(new Rectangle2[0]);
        metafile.addRecord(new ClipRecord(new RectRegion(
                toRectangles(rects))));
        clipGroup = groupIndex;
        beginGroup();
        metafile.addRecord(new ClipStateRecord(clipGroup));
    }
    
    @Override
    public void combineClip(Extent extent, int combineMode)
    {
        // Extent values are truncated to int and the mode passed unchanged.
        combineClip(new Rectangle2((int) extent.getX(), (int) extent.getY(),
                (int) extent.getWidth(), (int) extent.getHeight()),
                combineMode);
    }
    
    @Override
    public void combineClip(Region2 region, int combineMode)
    {
        throw new NotSupportedException2(
                "Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }
    
    @Override
    public void combineClip(GraphicsPath2 path, int combineMode)
    {
        throw new NotSupportedException2(
                "Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }
    
    @Override
    public void transformPoints(int destSpace, int srcSpace, PointF2[] pts)
    {
        // Point transformation throws NotSupportedException2 for both point types.
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, IntPoint[] pts)
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public void shear(int shearX, int shearY)
    {
        // Shear has no record form here and throws NotImplementedException2.
        throw new NotImplementedException2();
    }
    
    @Override
    public void shear(float shearX, float shearY)
    {
        throw new NotImplementedException2();
    }

    @Override
    public void translate(float offsetX, float offsetY)
    {
        // Order 0 is the default.
        translate(offsetX, offsetY, 0);
    }
    
    @Override
    public void translate(float offsetX, float offsetY, int order)
    {
        // Order 1 is rejected; other values act like 0.
        if (order == 1)
            throw new NotImplementedException2();
        // Offsets are truncated before both the record and the local transform, e.g. 2.7 becomes 2
        // in each.
        metafile.addRecord(new WindowExtRecord((int) offsetX, (int) offsetY));
        transform.translate((int) offsetX, (int) offsetY);
    }
    
    @Override
    public Region2 getClipRecords()
    {
        // Builds a new region from each clip rectangle in list order.
        Region2 ret = new Region2();
        Iterator iterator = clipRects.iterateItems();
        while (iterator.hasNext())
            ret.addRect((Rectangle2) iterator.next());
        return ret;
    }
    
    /**
     * Returns the union of all clip rectangles; an empty list gives empty bounds.
     */
    @Override
    public Extent getClipBounds()
    {
        if (clipRects.size() == 0)
            return new Extent(0, 0, 0, 0);
        // Starts from the first rectangle and widens by each next one, e.g. (0,0,10,10) and
        // (20,5,10,10) give (0,0,30,15).
        Extent ret = Extent.fromRectangle(clipRects.getItem(0));
        for (int i = 1; i < clipRects.size(); i++)
            ret = Extent.union(ret, Extent.fromRectangle(clipRects.getItem(i)));
        return ret;
    }
    
    @Override
    public int getCompositingMode()
    {
        return compositingMode;
    }
    
    @Override
    public void setCompositingMode(int value)
    {
        // Only 0 and 1 are accepted; the record is written on every call, even when the mode is
        // unchanged.
        if (value < 0 || value > 1)
            throw new ArgumentException2("invalid compositing mode");
        compositingMode = value;
        // Mode 1 writes 13 and mode 0 writes 15; no other values reach this point.
        int dwRop2 = 0;
        if (compositingMode == 1)
            dwRop2 = 13;
        else
            dwRop2 = 15;
        metafile.addRecord(new CompositingModeRecord((short) dwRop2));
    }
    
    @Override
    public int getTextMode()
    {
        // Text mode is always reported as 0, and setTextModeRaw ignores its argument.
        return 0;
    }
    
    @Override
    public void setTextModeRaw(int textMode)
    {
    }
    
    @Override
    public float getX()
    {
        // Position comes from the metafile image rather than from the transform.
        return metafile.getX();
    }
    
    @Override
    public float getY()
    {
        return metafile.getY();
    }
    
    @Override
    public int getLineCap()
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public void setLineCap(int value)
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public boolean isAntiAlias()
    {
        // Fixed answers: no antialiasing, no text clipping and an alpha of 0.
        return false;
    }
    
    @Override
    public boolean isTextClip()
    {
        return false;
    }
    
    @Override
    public float getAlpha()
    {
        return 0.0F;
    }
    
    @Override
    public void setMiterLimit(float miterLimit)
    {
    }
    
    @Override
    public int getPageUnit()
    {
        return pageUnit;
    }
    
    @Override
    public void setPageUnit(int unit)
    {
        // Only zero is rejected; negative and other values are stored as given.
        if (unit == 0)
            throw new ArgumentException2("Bad argument", "value");
        pageUnit = unit;
    }
    
    @Override
    public int getTextCharExtra()
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public void setTextJustification(int breakCount)
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public IntPoint getRenderingOrigin()
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public void setRenderingOrigin(IntPoint value)
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public int getMiterLimit()
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public void setTextAlignMode(int flag1)
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public int getBkMode()
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public void setBkMode(int bkMode)
    {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public int getPolyFillMode()
    {
        // Always 0, whatever PolyFillModeRecord fillPolygon has written.
        return 0;
    }
    
    @Override
    public void setTextHintRaw(int hint)
    {
    }
    
    @Override
    public TransformMatrix getTransform()
    {
        // Wraps the transform field mirrored by translate, scale and resetTransform.
        return TransformMatrix.wrap(this.transform);
    }
    
    @Override
    public void setTransform(TransformMatrix value)
    {
        // Setting a whole matrix is not supported; use translate, scale or resetTransform.
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }
    
    @Override
    public Extent getVisibleClipBounds()
    {
        // Same as getClipBounds; the transform is not applied to the result.
        return getClipBounds();
    }
    
    /**
     * Every playMetafile overload records nothing and ignores its callback.
     */
    @Override
    public void playMetafile(MetafileImage image, PointF2[] points, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, IntPoint[] points, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, IntPoint point, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, PointF2 point, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, Rectangle2 rect, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, Extent extent, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, IntPoint point, Rectangle2 rect, int units, 
                             Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, PointF2 point, Extent extent, int units, 
                             Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, IntPoint[] destPoints, Rectangle2 sourceRect, 
                             int units, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, PointF2[] destPoints, Extent sourceRect, 
                             int units, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, Rectangle2 destRect, Rectangle2 sourceRect, 
                             int units, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public void playMetafile(MetafileImage image, Extent destRect, Extent sourceRect, 
                             int units, Canvas.ImagePredicateTask callback)
    {
    }
    
    @Override
    public Graphics2D getGraphics2()
    {
        // No Graphics2D backs this canvas, so null is returned.
        return null;
    }
    
    public void drawImageWithMatrix(Image2 img, TransformMatrix matrix)
    {
        throw new NotSupportedException2();
    }
    
    @Override
    public Shape getClip2()
    {
        throw new NotImplementedException2();
    }
    
    public TextSpec measureStringOrNull(String text, FontWrapper f, int format, 
                                        StringFormat2 font2)
    {
        // Always returns null and measures nothing.
        return null;
    }
    
    public void drawPathOutline(Pen2 p, GraphicsPath2 path)
    {
    }
    
    private void drawArc(PenRef pen, int x, int y, int width, int height,
            int startAngle, int sweepAngle)
    {
        // Pen record first, then the arc inside its own group.
        metafile.addRecord(pen);
        beginGroup();
        Rectangle rect = new Rectangle(x, y, width, height);
        // Arc end points come from arcPoints, which puts them on the circle inscribed in the box.
        Point[] arcPoints = arcPoints(x, y, width, height, startAngle, sweepAngle);
        metafile.addRecord(new ArcRecord2(rect, arcPoints[0], arcPoints[1]));
        endGroup();
    }
    
    private void drawEllipse(PenRef pen, int x, int y, int width, int height)
    {
        metafile.addRecord(pen);
        beginGroup();
        metafile.addRecord(new EllipseRecord(new Rectangle(x, y, width, height)));
        endGroup();
    }
    
    private void fillEllipse(BrushRef brushRef, int x, int y, int width, int height)
    {
        // For groupIndex n this writes BrushRef, Begin(n), State(2), BrushColor, PenRef,
        // Begin(n+1), Ellipse, End(n+1), State(1), End(n), BrushRef(white), Begin(n), ending with
        // groupIndex n+1.
        metafile.addRecord(brushRef);
        beginGroup();
        // A null brush colour skips the state and colour records.
        setBrushColor(brushRef.getColor());
        drawEllipse(brushRef.getPenRef(), x, y, width, height);
        // Brush state and field are reset before the outer group closes.
        resetBrush();
        endGroup();
        // emitBrush runs after resetBrush, so the brush it records is white.
        emitBrush();
    }
    
    private void drawPath(PenRef penRef, GraphicsPath2 path)
    {
        // The path is deep-cloned so flattening does not change the caller's path.
        GraphicsPath2 flattened = (GraphicsPath2) path.deepClone();
        // nothing is recorded when the path cannot be flattened
        if (flattened.getPathData().tryFlatten(null, 25.0F))
        {
            metafile.addRecord(penRef);
            beginGroup();
            // Flattened points of all figures go into one polyline record, each coordinate
            // truncated toward zero.
            PointF2[] pathPoints = flattened.getPathPoints();
            Point[] points = new Point[pathPoints.length];
            for (int i = 0; i < pathPoints.length; i++)
                points[i] = new Point((int) pathPoints[i].getX(), (int) pathPoints[i].getY());
            metafile.addRecord(new PolylineRecord(points));
            endGroup();
        }
    }
    
    private void fillPath(BrushRef brushRef, GraphicsPath2 path)
    {
        // Figures are closed on a clone so the outline returns to its start; the caller's path is
        // unchanged.
        GraphicsPath2 closed = (GraphicsPath2) path.deepClone();
        closed.closeAllFigures();
        metafile.addRecord(brushRef);
        beginGroup();
        // The brush colour brackets the outline written by drawPath.
        setBrushColor(brushRef.getColor());
        drawPath(brushRef.getPenRef(), closed);
        resetBrush();
        endGroup();
        emitBrush();
    }
    
    private void drawPie(PenRef pen, float x, float y, float width, float height,
            float startAngle, float sweepAngle)
    {
        metafile.addRecord(pen);
        beginGroup();
        // The box is truncated to int while the arc ends are computed from the float values.
        Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] arcPoints = arcPoints(x, y, width, height, startAngle, sweepAngle);
        metafile.addRecord(new PieRecord(rect, arcPoints[0], arcPoints[1]));
        endGroup();
    }
    
    private void fillPie(BrushRef brushRef, float x, float y, float width, float height,
            float startAngle, float sweepAngle)
    {
        // Same record order as fillEllipse, with a pie in place of the ellipse.
        metafile.addRecord(brushRef);
        beginGroup();
        setBrushColor(brushRef.getColor());
        drawPie(brushRef.getPenRef(), x, y, width, height, startAngle, sweepAngle);
        resetBrush();
        endGroup();
        emitBrush();
    }
    
    private void drawPolygon(PenRef pen, Point[] points)
    {
        metafile.addRecord(pen);
        beginGroup();
        // The polygon record receives the points as given; closing is left to the record.
        metafile.addRecord(new PolygonRecord(points));
        endGroup();
    }
    
    private void fillPolygon(BrushRef brushRef, Point[] points)
    {
        // Same bracket as the other fills: brush record, colour, outline, reset, then emitBrush.
        metafile.addRecord(brushRef);
        beginGroup();
        setBrushColor(brushRef.getColor());
        drawPolygon(brushRef.getPenRef(), points);
        resetBrush();
        endGroup();
        emitBrush();
    }
    
    private void fillPolygon(BrushRef brushRef, Point[] points, int fillMode)
    {
        // Fill mode 0 writes record value 1 and mode 1 writes 2; other modes write no record.
        if (fillMode == 0)
            metafile.addRecord(new PolyFillModeRecord((short) 1));
        else
            if (fillMode == 1)
                metafile.addRecord(new PolyFillModeRecord((short) 2));
        // The private fillPolygon writes the brush group and emitBrush, and emitBrush is then
        // called a second time here.
        fillPolygon(brushRef, points);
        emitBrush();
    }
    
    private void drawPolyline(PenRef pen, Point[] points)
    {
        // Fewer than two points throws before any record, so a bad call leaves no half-written
        // group.
        if (points.length < 2)
            throw new ArgumentException2("Need more points");
        metafile.addRecord(pen);
        beginGroup();
        // The first point goes in a line-to record and each later point in a point record, e.g. 3
        // points give one line-to and two point records.
        metafile.addRecord(new LineToRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; i++)
            metafile.addRecord(new PointRecord(points[i].x, points[i].y));
        endGroup();
    }
    
    private void drawRects(PenRef pen, Rectangle[] rects)
    {
        metafile.addRecord(pen);
        beginGroup();
        // One record per rectangle in a single group; an empty array still writes the pen and an
        // empty group.
        for (int i = 0; i < rects.length; i++)
            metafile.addRecord(new FillRectRecord(rects[i]));
        endGroup();
    }
    
    private void fillRects(BrushRef brushRef, Rectangle[] rects)
    {
        metafile.addRecord(brushRef);
        beginGroup();
        setBrushColor(brushRef.getColor());
        drawRects(brushRef.getPenRef(), rects);
        resetBrush();
        endGroup();
        emitBrush();
    }
    
    private Rectangle[] toRectangles(Rectangle2[] rects)
    {
        // Each Rectangle2 is converted with Rectangle2.toRectangle, keeping array order.
        Rectangle[] ret = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++)
            ret[i] = Rectangle2.toRectangle(rects[i]);
        return ret;
    }
    
    private Rectangle[] toRectangles(Extent[] extents)
    {
        Rectangle[] ret = new Rectangle[extents.length];
        // Extent values are truncated toward zero.
        for (int i = 0; i < extents.length; i++)
            ret[i] = new Rectangle((int) extents[i].getX(), (int) extents[i].getY(),
                    (int) extents[i].getWidth(), (int) extents[i].getHeight());
        return ret;
    }
    
    private Point[] arcPoints(float x, float y, float width, float height,
            float startAngle, float sweepAngle)
    {
        // Centre of the box; radius is half the shorter side, so on a non-square box the points
        // lie on the inscribed circle.
        float cx = x + (float) width / 2;
        float cy = y + (float) height / 2;
        double radius = Math.min((float) width / 2, (float) height / 2);
        float startIn = 0;
        float endIn = 0;
        // With a negative sweep the first point is at startAngle; with zero or positive sweep the
        // two ends are swapped.
        if (sweepAngle < 0)
        {
            startIn = startAngle;
            endIn = startIn + sweepAngle;
        }
        else
        {
            startIn = startAngle + sweepAngle;
            endIn = startAngle;
        }
        // For box (0,0,100,100), start 0 and sweep 90, the first point is at 90 degrees, (50,100),
        // and the second at 0 degrees, (100,50).
        Point startPoint = new Point((int) (cx + radius*(Math.cos(startIn*Math.PI/180.0))),
                (int) (cy + radius*(Math.sin(startIn*Math.PI/180.0))));
        Point endPoint = new Point((int) (cx + radius*(Math.cos(endIn*Math.PI/180.0))),
                (int) (cy + radius*(Math.sin(endIn*Math.PI/180.0))));
        return new Point[] {startPoint, endPoint};
    }
    
    private Point[] toPoints(IntPoint[] points)
    {
        // Converts with IntPoint.toPoint in array order.
        Point[] ret = new Point[points.length];
        for (int i = 0; i < points.length; i++)
            ret[i] = IntPoint.toPoint(points[i]);
        return ret;
    }
    
    private Point[] toPoints(PointF2[] points)
    {
        Point[] ret = new Point[points.length];
        // Truncates each float coordinate toward zero.
        for (int i = 0; i < points.length; i++)
            ret[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        return ret;
    }
    
    private void beginGroup()
    {
        // Writes the current index, then increments it.
        metafile.addRecord(new BeginGroupRecord(groupIndex++));
    }
    
    private void endGroup()
    {
        // Decrements first, so the index matches the one written by the paired beginGroup.
        metafile.addRecord(new EndGroupRecord(--groupIndex));
    }
    
    private void setBrushColor(Color brushColor)
    {
        // Null leaves both the metafile and the stored colour unchanged.
        if (brushColor != null)
        {
            metafile.addRecord(new StateRecord((short) 2));
            metafile.addRecord(new BrushColorRecord(brushColor));
            this.brushColor = brushColor;
        }
    }
    
    private void resetBrush()
    {
        // State record 1 closes the colour set by state record 2 in setBrushColor; the field
        // returns to white.
        metafile.addRecord(new StateRecord((short) 1));
        brushColor = Color.WHITE;
    }
    
    private void emitBrush()
    {
        // Writes the stored colour as a brush record and opens a group it does not close, so each
        // fill leaves groupIndex one higher.
        metafile.addRecord(new BrushRef(new PenSpec(brushColor)));
        beginGroup();
    }
    
    private DrawingColor colorOf(TransformablePaint paint)
    {
        // Buffer gives its colour, PatternPaint its primary paint, and any other paint, including
        // null, the empty colour.
        DrawingColor col = DrawingColor.getEmpty();
        if (paint instanceof Buffer)
            col = ((Buffer) paint).getColor();
        else if (paint instanceof PatternPaint)
            col = ((PatternPaint) paint).getPrimaryPaint();
        return col;
    }
    
    // splits every rectangle that overlaps the excluded area into up to eight pieces around it
    private ObjectList<Rectangle2> excludeRegion(Rectangle2 excl, ObjectList<Rectangle2> list)
    {
        ObjectList<Rectangle2> ret = new ObjectList<>();
        Iterator iterator = list.iterateItems();
        while (iterator.hasNext())
        {
            Rectangle2 c = (Rectangle2) iterator.next();
            // The overlap is taken on a copy so the stored rectangle keeps its bounds.
            Rectangle2 clip = c.copy();
            clip.intersect(excl);
            if (!clip.isEmpty())
            {
                // Pieces run top row, middle sides, bottom row around the overlap, e.g. c
                // (0,0,10,10) minus (3,3,4,4) gives eight pieces such as (0,0,3,3) and (7,7,3,3).
                Rectangle2[] splitted = new Rectangle2[] {
                        new Rectangle2(c.getLeft(), c.getTop(), clip.getLeft() - c.getLeft(),
                                clip.getTop() - c.getTop()),
                        new Rectangle2(clip.getLeft(), c.getTop(), clip.getWidth(),
                                clip.getTop() - c.getTop()),
                        new Rectangle2(clip.getRight(), c.getTop(), c.getRight() - clip.getRight(),
                                clip.getTop() - c.getTop()),
                        new Rectangle2(c.getLeft(), clip.getTop(), clip.getLeft() - c.getLeft(),
                                clip.getHeight()),
                        new Rectangle2(clip.getRight(), clip.getTop(), c.getRight() - clip.getRight(),
                                clip.getHeight()),
                        new Rectangle2(c.getLeft(), clip.getBottom(), clip.getLeft() - c.getLeft(),
                                c.getBottom() - clip.getBottom()),
                        new Rectangle2(clip.getLeft(), clip.getBottom(), clip.getWidth(),
                                c.getBottom() - clip.getBottom()),
                        new Rectangle2(clip.getRight(), clip.getBottom(), c.getRight() - clip.getRight(),
                                c.getBottom() - clip.getBottom())
                };
                for (int i = 0; i < splitted.length; i++)
                {
                    // Pieces with no width or height are dropped, e.g. the left column when the
                    // overlap starts at c's left edge.
                    if (splitted[i].getWidth() > 0 && splitted[i].getHeight() > 0)
                        addIfNotContained(ret, splitted[i]);
                }
                // The original rectangle is replaced by its pieces and not added again.
                continue;
            }
            // Rectangles that do not meet excl are kept whole, subject to the containment check.
            addIfNotContained(ret, c);
        }
        return ret;
    }
    
    private static void addIfNotContained(ObjectList<Rectangle2> list, Rectangle2 toAdd)
    {
        // A rectangle is skipped when an existing one already contains it; smaller rectangles
        // already in the list are not removed when a larger one is added.
        boolean contains = false;
        Iterator iterator = list.iterateItems();
        while (iterator.hasNext())
        {
            if (((Rectangle2) iterator.next()).contains(toAdd))
            {
                contains = true;
                break;
            }
        }
        if (!contains)
            list.addItem(toAdd);
    }
    
}
