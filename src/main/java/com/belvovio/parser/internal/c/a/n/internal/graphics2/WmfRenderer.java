/*
 * Turns RenderCanvas drawing calls into records appended to a Metafile2, so output reaches the
 * metafile only through surface.a and in the order the calls run. Public overloads normalise their
 * arguments, mostly by truncating floats to ints, and forward to private helpers. Pen calls wrap
 * the pen in a SolidBrush2 and bracket the shape record with pushState and popState, while brush
 * calls go through BrushRecord.a and add fill-colour mode records and a trailing endDrawing, all
 * numbered by the shared saveDepth counter. Clipping is kept as a list of rectangles combined in
 * Java, and every clip change sends the whole list followed by a save and a restore-clip record.
 * Translate and scale calls emit records and mirror them into an AffineTransform, while many other
 * members throw, return null, zero or false, or do nothing.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.units.FontMath;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.BitmapSource;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.SetModeRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.FontHandle;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.BrushRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.FontRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.SolidBrush2;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.SolidFill;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.SetClipRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.RectangleArray;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.StringDataRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.DrawRectRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.DrawArcRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.RectRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.ScaleRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.SaveStateRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.RestoreStateRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.ColorRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.SetPolyFillRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.CompositeModeRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.SetFormatRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.SetTextColorRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.LineToRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.MoveToRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.TranslateRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.RestoreClipRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.DrawArcFloatRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.PolylineRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.PolygonRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.DrawImageRecord;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.wmf.DrawTextRecord;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.shaded.drawing.dotnet.internal.geometry.GraphicsShape;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PathOperation;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.shaded.drawing.dotnet.system.collections.Generic.List;
import com.belvovio.parser.internal.shaded.drawing.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.drawing.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.drawing.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.drawing.dotnet.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.shaded.drawing.dotnet.system.exceptions.NotSupportedException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;

/**
 * Every public member overrides RenderCanvas. The ones that produce output only build record
 * objects and pass them to surface.a, and the private helpers at the end of the class do most of
 * that emitting.
 */
class WmfRenderer extends RenderCanvas {
    /**
     * Receives every record. Its s() and i() also size the clip rectangle created by the
     * constructor and by d().
     */
    private Metafile2 surface;
    /**
     * Holds only 0 or 1, because b(int) rejects anything else before storing. h() returns it.
     */
    private int compositingMode = 0;    
    /**
     * Mirrors each TranslateRecord and ScaleRecord in the order they are emitted. v() reports it,
     * and e() reads its translation and scale to build the inverse records.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Returned by p() and used as the target unit when image source rectangles are converted.
     * Several overloads take a parameter also called renderMode, and inside those methods the name
     * means the parameter, not this field.
     */
    private int renderMode = 2;
    /**
     * The clip area as rectangles worked out in Java. Each change sends the whole list as one
     * SetClipRecord, and the hit test, f(), g() and w() read it.
     */
    private List<Rectangle2> clipRegions = new List<Rectangle2>();
    /**
     * Shared by pushState and popState. A push emits the current value and then increments it; a
     * pop decrements first and emits the new value, so a balanced pair carries the same number,
     * e.g. 3 on push leaves 4, and the pop emits 3 again.
     */
    private int saveDepth = 0;
    private FontObject brush;
    private BrushBase currentTarget;
    private Pen2 state;
    /**
     * The saveDepth value captured by each clip change just before its pushState and then passed
     * to RestoreClipRecord. It stays -1 until the first clip change.
     */
    private int savedDepth = -1;
    /**
     * The colour that endDrawing puts into its SolidFill. setFillColor changes it and
     * resetFillColor puts WHITE back; in the brush helpers reset runs before endDrawing, so
     * endDrawing there sees WHITE.
     */
    private Color fillColor = Color.WHITE;

    public WmfRenderer(Metafile2 target)
 {
     this.surface = target;
     // Seeds the list with one rectangle at the origin sized by target.s() and target.i(), so the
     // hit test, f(), g() and w() have a rectangle before any clip call.
     clipRegions.add(new Rectangle2(0, 0, target.s(), target.i()));
 }

    @Override
    public void dispose() {
    }

    @Override
    public void a(ArgbColor color)
 {
     // Fills one rectangle through b(BrushBase, int, int, int, int) and the BrushRecord path. The
     // rectangle starts at (-1, -1), and each of its sizes is one more than surface.s() or
     // surface.i(); with s() of 100, it spans x from -1 to 100.
     b(new currentStyleClass(color), -1, -1, surface.s() + 1, surface.i() + 1);
 }

    @Override
    public void a(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle)
 {
     a(pen, rect.k(), rect.l(), rect.j(), rect.c(), startAngle, sweepAngle);
 }

    @Override
    public void a(Pen2 pen, Rectangle3 rectF, float startAngle, float sweepAngle)
 {
     a(pen, rectF.k(), rectF.l(), rectF.j(), rectF.c(), startAngle, sweepAngle);
 }

    @Override
    public void a(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle)
 {
     // Pen arcs with int arguments become a SolidBrush2 and go to the int arc helper, which emits
     // a DrawArcRecord.
     a(new SolidBrush2(pen), x, y, width, height, startAngle, sweepAngle);
 }

    @Override
    public void a(Pen2 pen, float x, float y, float width, float height, float startAngle,
                  float sweepAngle)
 {
     // Every value, angles included, is truncated toward zero: 2.7 becomes 2, -2.7 becomes -2, and
     // a sweep of 89.9 becomes 89.
     a(new SolidBrush2(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
 }

    @Override
    public void a(Pen2 pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4)
 {
     // The four points become a GraphicsPath2 handed to a(pen, path). That path goes through the
     // SolidBrush2 polygon helper, which emits nothing unless its path test passes.
     GraphicsPath2 path = new GraphicsPath2();
     path.a(pt1, pt2, pt3, pt4);
     a(pen, path);
 }

    @Override
    public void a(Pen2 pen, IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4)
 {
     GraphicsPath2 path = new GraphicsPath2();
     path.a(pt1, pt2, pt3, pt4);
     a(pen, path);
 }

    @Override
    public void a(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
 {
     GraphicsPath2 path = new GraphicsPath2();
     path.a(x1, y1, x2, y2, x3, y3, x4, y4);
     a(pen, path);
 }

    @Override
    public void a(Pen2 pen, IntPoint[] points)
 {
     GraphicsPath2 path = new GraphicsPath2();
     path.a(points);
     a(pen, path);
 }

    @Override
    public void a(Pen2 pen, PointF2[] points)
 {
     GraphicsPath2 path = new GraphicsPath2();
     path.a(points);
     a(pen, path);
 }

    @Override
    public void b(Pen2 pen, PointF2[] points)
 {
     // Open curves default to tension 0.5 and renderMode 0.
     a(pen, points, 0.5f, 0);
 }

    @Override
    public void b(Pen2 pen, IntPoint[] points)
 {
     a(pen, points, 0.5f, 0);
 }

    @Override
    public void a(Pen2 pen, IntPoint[] points, float tension, int renderMode)
 {
     // The renderMode parameter goes only to the GraphicsPath2 constructor; the renderMode field
     // is not touched.
     GraphicsPath2 path = new GraphicsPath2(renderMode);
     path.a(points, tension);
     a(pen, path);
 }

    @Override
    public void a(Pen2 pen, PointF2[] points, float tension, int renderMode)
 {
     GraphicsPath2 path = new GraphicsPath2(renderMode);
     path.a(points, tension);
     a(pen, path);
 }

    @Override
    public void c(Pen2 pen, IntPoint[] points)
 {
     // Both point types go through a(pen, points, 0.5f), which null-checks and then draws all
     // segments.
     a(pen, points, 0.5f);
 }

    @Override
    public void c(Pen2 pen, PointF2[] points)
 {
     a(pen, points, 0.5f);
 }

    @Override
    public void a(Pen2 pen, PointF2[] points, float tension)
 {
     // The null check has to come before points.length is read. The call then starts at offset 0
     // with points.length - 1 segments: 4 points give 3 segments, 1 point gives 0, and an empty
     // array passes -1 on.
     if (points == null)
         throw new ArgumentNullException("Value 'points' cannot be null");
     a(pen, points, 0, points.length - 1, tension);
 }

    @Override
    public void a(Pen2 pen, IntPoint[] points, float tension)
 {
     if (points == null)
         throw new ArgumentNullException("Value 'points' cannot be null");
     a(pen, points, 0, points.length - 1, tension);
 }

    @Override
    public void a(Pen2 pen, PointF2[] points, int offset, int numberOfSegments)
 {
     // Uses the default tension of 0.5.
     a(pen, points, offset, numberOfSegments, 0.5f);
 }

    @Override
    public void a(Pen2 pen, IntPoint[] points, int offset, int numberOfSegments, float tension)
 {
     GraphicsPath2 path = new GraphicsPath2();
     path.a(points, offset, numberOfSegments, tension);
     a(pen, path);
 }

    @Override
    public void a(Pen2 pen, PointF2[] points, int offset, int numberOfSegments, float tension)
 {
     GraphicsPath2 path = new GraphicsPath2();
     path.a(points, offset, numberOfSegments, tension);
     a(pen, path);
 }

    @Override
    public void a(Pen2 pen, Rectangle2 rect)
 {
     a(pen, rect.k(), rect.l(), rect.j(), rect.c());
 }

    @Override
    public void a(Pen2 pen, Rectangle3 rectF)
 {
     a(pen, rectF.k(), rectF.l(), rectF.j(), rectF.c());
 }

    @Override
    public void a(Pen2 pen, int x, int y, int width, int height)
 {
     // This overload emits a DrawRectRecord through the five-argument SolidBrush2 helper. The
     // c(pen, ...) overloads emit a RectRecord through the array helper instead.
     a(new SolidBrush2(pen), x, y, width, height);
 }

    @Override
    public void a(Pen2 pen, float x, float y, float width, float height)
 {
     // Truncates each value toward zero before drawing, e.g. 10.9 becomes 10.
     a(pen, (int) x, (int) y, (int) width, (int) height);
 }

    @Override
    public void a(Page2 icon, Rectangle2 rect)
 {
     if (icon == null)
         throw new ArgumentNullException("Value of 'icon' cannot be null");
     // The null check keeps icon.a() from being called on null. The call forwards icon.a() with
     // rect.m() to the matching raster overload.
     a(icon.a(), rect.m());
 }

    @Override
    public void a(Page2 icon, int x, int y)
 {
     if (icon == null)
         throw new ArgumentNullException("Value of 'icon' cannot be null");
     a(icon.a(), x, y);
 }

    @Override
    public void b(Page2 icon, Rectangle2 rect)
 {
     if (icon == null)
         throw new ArgumentNullException("Value of 'icon' cannot be null");
     b(icon.a(), rect.m());
 }

    @Override
    public void a(RasterImage2 image, IntPoint point)
 {
     // Forwards the point's two values as the x and y of the int overload.
     a(image, point.b(), point.c());
 }

    @Override
    public void a(RasterImage2 image, PointF2 point)
 {
     a(image, point.b(), point.c());
 }

    @Override
    public void a(RasterImage2 image, IntPoint[] destPoints)
 {
     // Callers that pass a destination point array get NotImplementedException, and so do all the
     // other destPoints overloads below.
     throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, PointF2[] destPoints)
 {
     throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 rect)
 {
     a(image, rect.k(), rect.l(), rect.j(), rect.c());
 }

    @Override
    public void a(RasterImage2 image, Rectangle3 rectF)
 {
     a(image, rectF.k(), rectF.l(), rectF.j(), rectF.c());
 }

    @Override
    public void a(RasterImage2 image, int x, int y)
 {
     // Draws at the size given by image.s() and image.i(), then asks the five-argument overload
     // for the full source rectangle.
     a(image, x, y, image.s(), image.i());
 }

    @Override
    public void a(RasterImage2 image, float x, float y)
 {
     a(image, (int)x, (int)y);
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit)
 {
     // Converts both int rectangles with Rectangle3.a and uses the float overload, which does the
     // clamping and the row flip.
     a(image, Rectangle3.a(destRect), Rectangle3.a(srcRect), srcUnit);
 }

    @Override
    public void a(RasterImage2 image, Rectangle3 destRectangleF, Rectangle3 srcRectangleF, int srcUnit)
 {
     Rectangle3 srcRect = srcRectangleF;

     // Converts only when srcUnit differs from p(), the renderMode field. Each of the four values
     // goes through FontMath.a with srcUnit as source and p() as target.
     if (srcUnit != p())
     {
         srcRect = new Rectangle3(FontMath.a(srcUnit, p(), srcRectangleF.k()),
                             FontMath.a(srcUnit, p(), srcRectangleF.l()),
                             FontMath.a(srcUnit, p(), srcRectangleF.j()),
                             FontMath.a(srcUnit, p(), srcRectangleF.c())
         );
     }
       
     // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
     int x = Math.round(srcRect.k());
     int y = Math.round(srcRect.l());
     int width = Math.round(srcRect.j());
     int height = Math.round(srcRect.c());
     // Only the far edge is clamped. With image.s() of 100, x of 80 and width of 40, width becomes
     // 20 while x stays 80; x and y are never clamped themselves.
     if (x + width > image.s())
         width = image.s() - x;
     // The same clamp applies vertically. Then, with image.i() of 100, y of 10 and height of 30,
     // the flip sets y to 100 - 40 = 60.
     if (y + height > image.i())
         height = image.i() - y;
     // source rows are addressed from the bottom of the image
     y = image.i() - (y + height);

     // The source rectangle uses rounded values, but the destination is truncated with (int): 10.6
     // becomes 11 as a source value and 10 as a destination value.
     DrawImageRecord ec = new DrawImageRecord(new BitmapSource((BufferedImage) image.f().a(), true, null),
                new Rectangle(x, y, width, height), 
                new Rectangle(
                (int)destRectangleF.k(), (int)destRectangleF.l(), 
                (int)destRectangleF.j(), (int)destRectangleF.c())
         );

    // An image draw sends just this one record, with no brush record and no pushState or popState
    // around it.
    surface.a(ec);
 }

    @Override
    public void a(RasterImage2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit)
 {
     throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit)
 {
     throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit, ImageAttributes2 ia)
 {
     throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit, ImageAttributes2 ia)
 {
     throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, int x, int y, int width, int height)
 {
     // The source rectangle is the whole image and is given in unit p(), so the Rectangle3
     // overload skips unit conversion.
     a(image, new Rectangle2(x, y, width, height), new Rectangle2(0, 0, image.s(), image.i()), p());
 }

    @Override
    public void a(RasterImage2 image, float x, float y, float width, float height)
 {
     a(image, (int) x, (int) y, (int) width, (int) height);
 }

    @Override
    public void a(RasterImage2 image, int destX, int destY, Rectangle2 srcRect, int srcUnit)
 {
     a(image, destX, destY, Rectangle3.a(srcRect), srcUnit);
 }

    @Override
    public void a(RasterImage2 image, float destX, float destY, Rectangle3 srcRect, int srcUnit)
 {
    // Converts srcRect from srcUnit into the renderMode field's unit and uses only its last two
    // values as the destination size. The original srcRect and srcUnit are passed on, so the
    // Rectangle3 overload converts the source once more, toward p(), which returns the same field.
    Rectangle3 bounds = a(srcRect, srcUnit, this.renderMode);
    a(image, new Rectangle3(destX, destY, bounds.j(), bounds.c()), srcRect, srcUnit);
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                  int srcUnit)
 {
    // Widens the int source values to float and reuses the float overload.
    a(image, destRect, (float) srcX, (float) srcY, (float) srcWidth, (float) srcHeight, srcUnit);
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                  int srcUnit)
 {
    a(image, Rectangle3.a(destRect), new Rectangle3(srcX, srcY, srcWidth, srcHeight), srcUnit);
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                  int srcUnit, ImageAttributes2 ia)
 {
    // Each ImageAttributes2 or callback overload throws NotImplementedException.
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                  int srcUnit, ImageAttributes2 ia)
 {
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
                  ImageAttributes2 ia, AsyncBoolTask callback)
 {
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit,
                  ImageAttributes2 ia, AsyncBoolTask callback)
 {
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
                  ImageAttributes2 ia, AsyncBoolTask callback, int callbackData)
 {
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit, ImageAttributes2 ia,
                  AsyncBoolTask callback, int callbackData)
 {
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                  int srcUnit, ImageAttributes2 ia, AsyncBoolTask callback)
 {
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                  int srcUnit, ImageAttributes2 ia, AsyncBoolTask callback)
 {
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                  int srcUnit, ImageAttributes2 ia, AsyncBoolTask callback, DataBuffer2 callbackData)
 {
    throw new NotImplementedException();
 }

    @Override
    public void a(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                  int srcUnit, ImageAttributes2 ia, AsyncBoolTask callback, DataBuffer2 callbackData)
 {
    throw new NotImplementedException();
 }

    @Override
    public void b(RasterImage2 image, IntPoint point)
 {
    // The b image overloads end in b(image, x, y, width, height).
    b(image, point.b(), point.c());
 }

    @Override
    public void b(RasterImage2 image, Rectangle2 destRect)
 {
    b(image, destRect.k(), destRect.l(), destRect.j(), destRect.c());
 }

    @Override
    public void b(RasterImage2 image, int x, int y)
 {
    // Uses image.s() and image.i() as the destination size.
    b(image, x, y, image.s(), image.i());
 }

    @Override
    public void b(RasterImage2 image, int x, int y, int width, int height)
 {
    // Unlike the a image overloads, this uses the whole image as source from (0, 0), with no
    // clamping and no row flip. The destination rectangle is taken as given.
    DrawImageRecord ec = new DrawImageRecord(new BitmapSource((BufferedImage) image.f().a(), true, null), new Rectangle(0, 0, image.s(), image.i()), new Rectangle(x, y, width, height));
    surface.a(ec);
  }

    @Override
    public void c(RasterImage2 image, Rectangle2 destRect) {
        // The source always starts at (0, 0), and its size comes from destRect's j() and c(),
        // clamped to image.s() and image.i().
        int x = 0;
        int y = 0;
        int width = destRect.j();
        int height = destRect.c();
        if (x + width > image.s())
            width = image.s() - x;
        if (y + height > image.i())
            height = image.i() - y;

        // With image.i() of 100 and destRect c() of 40, y becomes 60. With c() of 150, height is
        // clamped to 100 and y becomes 0.
        y = image.i() - (y + height);

        DrawImageRecord ec = new DrawImageRecord(new BitmapSource((BufferedImage) image.f().a(), true, null), new Rectangle(x, y, width, height), new Rectangle(destRect.k(), destRect.l(), destRect.j(), destRect.c()));

        surface.a(ec);
    }

    @Override
    public void a(Pen2 pen, PointF2 pt1, PointF2 pt2)
 {
     // Both point types end in b(pen, x1, y1, x2, y2).
     b(pen, pt1.b(), pt1.c(), pt2.b(), pt2.c());
 }

    @Override
    public void a(Pen2 pen, IntPoint pt1, IntPoint pt2)
 {
     b(pen, pt1.b(), pt1.c(), pt2.b(), pt2.c());
 }

    @Override
    public void b(Pen2 pen, int x1, int y1, int x2, int y2)
 {
     // A two-element array goes to b(SolidBrush2, Point[]), which emits one MoveToRecord and one
     // LineToRecord.
     Point[] pts = new Point[]{new Point(x1, y1), new Point(x2, y2)};
     b(new SolidBrush2(pen), pts);
 }

    @Override
    public void b(Pen2 pen, float x1, float y1, float x2, float y2)
 {
     // Truncates toward zero before building the points.
     b(pen, (int) x1, (int) y1, (int) x2, (int) y2);
 }

    @Override
    public void d(Pen2 pen, PointF2[] points)
 {
     // Goes through the MoveTo/LineTo helper, so fewer than two points throws ArgumentException.
     b(new SolidBrush2(pen), toPoints(points));
 }

    @Override
    public void d(Pen2 pen, IntPoint[] points)
 {
     b(new SolidBrush2(pen), toPoints(points));
 }

    @Override
    public void a(Pen2 pen, GraphicsPath2 path)
 {
     // Outlines the path through the SolidBrush2 path helper, which emits a PolygonRecord only
     // when its test passes.
     a(new SolidBrush2(pen), path);
 }

    @Override
    public void b(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle)
 {
     b(pen, rect.k(), rect.l(), rect.j(), rect.c(), startAngle, sweepAngle);
 }

    @Override
    public void b(Pen2 pen, Rectangle3 rect, float startAngle, float sweepAngle)
 {
     b(pen, rect.k(), rect.l(), rect.j(), rect.c(), startAngle, sweepAngle);
 }

    @Override
    public void b(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
 {
     // Goes to the float arc helper, which emits a DrawArcFloatRecord. The int variant below
     // widens to float and ends here as well, whereas a(Pen2, int...) arcs emit a DrawArcRecord.
     a(new SolidBrush2(pen), x, y, width, height, startAngle, sweepAngle);
 }

    @Override
    public void b(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle)
 {
     b(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
 }

    @Override
    public void e(Pen2 pen, IntPoint[] points)
 {
     // Sends the points, converted to java.awt.Point, as a single PolylineRecord.
     a(new SolidBrush2(pen), toPoints(points));
 }

    @Override
    public void e(Pen2 pen, PointF2[] points)
 {
     a(new SolidBrush2(pen), toPoints(points));
 }

    @Override
    public void b(Pen2 pen, Rectangle3 rectangle)
 {
     // Both rectangle types end in c(pen, int...) after the float overload truncates.
     c(pen, rectangle.k(), rectangle.l(), rectangle.j(), rectangle.c());
 }

    @Override
    public void b(Pen2 pen, Rectangle2 rectangle)
 {
     c(pen, rectangle.k(), rectangle.l(), rectangle.j(), rectangle.c());
 }

    @Override
    public void c(Pen2 pen, float x, float y, float width, float height)
 {
     c(pen, (int) x, (int) y, (int) width, (int) height);
 }

    @Override
    public void c(Pen2 pen, int x, int y, int width, int height)
 {
     // Wraps one rectangle in an array for the RectRecord helper.
     a(new SolidBrush2(pen), new Rectangle[]{new Rectangle(x, y, width, height)});
 }

    @Override
    public void a(Pen2 pen, Rectangle3[] rectangles)
 {
     // Each rectangle is truncated component by component in toRectangles.
     a(new SolidBrush2(pen), toRectangles(rectangles));
 }

    @Override
    public void a(Pen2 pen, Rectangle2[] rectangles)
 {
     a(new SolidBrush2(pen), toRectangles(rectangles));
 }
    
    @Override
    public void a(String s, FontObject font, BrushBase brush, Rectangle3 layoutRectangle)
 {
     // Passes a null format, so no SetFormatRecord is emitted.
     a(s, font, brush, layoutRectangle, null);
 }

    @Override
    public void a(String s, FontObject font, BrushBase brush, PointF2 point)
 {
     a(s, font, brush, point, null);
 }

    @Override
    public void a(String s, FontObject font, BrushBase brush, PointF2 point, StringFormat2 format)
 {
     // The font records are emitted before pushState, so they are not inside the save/restore pair
     // that follows.
     FontHandle handle = new FontHandle(font.a());
     FontRecord g = new FontRecord(handle);
     surface.a(g);
     pushState();
     // The colour comes from the private a(BrushBase) helper and is converted with ArgbColor.b
     // before the record is built.
     surface.a(new SetTextColorRecord(ArgbColor.b(a(brush))));

     // A format record is written only when a format is supplied; otherwise no format record is
     // sent.
     if (format != null)
         surface.a(new SetFormatRecord(format));

     // The text is encoded with CodePages.a(CodePages.A()), and the point is truncated to ints.
     surface.a(
         new DrawTextRecord(
             new StringDataRecord(s, CodePages.a(CodePages.A()), new Point((int)point.b(), (int)point.c()))
         )
     );

     // Balances the pushState above, so saveDepth ends where it started.
     popState();
 }

    @Override
    public void a(String s, FontObject font, BrushBase brush, Rectangle3 layoutRectangle, StringFormat2 format)
 {
     FontHandle handle = new FontHandle(font.a());
     FontRecord g = new FontRecord(handle);
     surface.a(g);
     pushState();
     surface.a(new SetTextColorRecord(ArgbColor.b(a(brush))));

     if (format != null)
         surface.a(new SetFormatRecord(format));

     // Same sequence as the point overload, except that the layout rectangle is truncated to a
     // java.awt.Rectangle.
     surface.a(
         new DrawTextRecord(
             new StringDataRecord(s, CodePages.a(CodePages.A()), new Rectangle(
                 (int)layoutRectangle.k(), (int)layoutRectangle.l(),
                 (int)layoutRectangle.j(), (int)layoutRectangle.c()
             ))
         )
     );

     popState();
 }

    @Override
    public void a(String s, FontObject font, BrushBase brush, float x, float y)
 {
     a(s, font, brush, x, y, null);
 }

    @Override
    public void a(String s, FontObject font, BrushBase brush, float x, float y, StringFormat2 format)
 {
     // Wraps x and y in a PointF2 and uses the point overload.
     a(s, font, brush, new PointF2(x, y), format);
 }

    /**
     * Setting a GraphicsShape clip does nothing, and the GraphicsShape getters below return null.
     */
    @Override
    public void a(GraphicsShape clip)
 {
 }

    @Override
    public GraphicsShape a()
 {
     return null;
 }

    @Override
    public GraphicsShape a(Rectangle2 sourceRect, Rectangle2 desinationRect, int srcUnit)
 {
     return null;
 }

    @Override
    public GraphicsShape a(Rectangle3 sourceRect, Rectangle3 desinationRect, int srcUnit)
 {
     return null;
 }

    /**
     * Returns null, and the matching setter ignores its argument.
     */
    @Override
    public PenBrush b()
 {
     return null;
 }

    @Override
    public void a(PenBrush pen)
 {
 }

    /**
     * The byte array is ignored.
     */
    @Override
    public void a(byte[] data)
 {
 }

    @Override
    public void a(Rectangle2 destRect)
 {
     // Uses combine mode 4, the exclude case of the clip switch.
     a(destRect, 4);
 }

    @Override
    public void a(Region2 region)
 {
     // Region clips throw NotSupportedException.
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public void a(BrushBase brush, PointF2[] pts)
 {
     // Closed curve fills default to renderMode 0 and tension 0.5.
     a(brush, pts, 0);
 }

    @Override
    public void a(BrushBase brush, IntPoint[] pts)
 {
     a(brush, pts, 0);
 }

    @Override
    public void a(BrushBase brush, PointF2[] pts, int renderMode)
 {
     a(brush, pts, renderMode, 0.5f);
 }

    @Override
    public void a(BrushBase brush, IntPoint[] pts, int renderMode)
 {
     a(brush, pts, renderMode, 0.5f);
 }

    @Override
    public void a(BrushBase brush, PointF2[] pts, int renderMode, float tension)
 {
     // The path is built with the renderMode parameter and filled through the BrushRecord path
     // helper.
     GraphicsPath2 path = new GraphicsPath2(renderMode);
     path.a(pts, tension);
     a(brush, path);
 }

    @Override
    public void a(BrushBase brush, IntPoint[] pts, int renderMode, float tension)
 {
     GraphicsPath2 path = new GraphicsPath2(renderMode);
     path.a(pts, tension);
     a(brush, path);
 }

    @Override
    public void a(BrushBase brush, Rectangle2 rect)
 {
     a(brush, rect.k(), rect.l(), rect.j(), rect.c());
 }

    @Override
    public void a(BrushBase brush, Rectangle3 rect)
 {
     a(brush, rect.k(), rect.l(), rect.j(), rect.c());
 }

    @Override
    public void a(BrushBase brush, float x, float y, float width, float height)
 {
     a(brush, (int) x, (int) y, (int) width, (int) height);
 }

    @Override
    public void a(BrushBase brush, int x, int y, int width, int height)
 {
     // BrushRecord.a converts the brush, and the private fill helper adds the fill-colour records
     // and endDrawing around the shape.
     a(BrushRecord.a(brush), x, y, width, height);
 }

    @Override
    public void a(BrushBase brush, GraphicsPath2 path)
 {
     // Fills the path through the BrushRecord path helper.
     a(BrushRecord.a(brush), path);
 }

    @Override
    public void a(BrushBase brush, Rectangle2 rect, float startAngle, float sweepAngle)
 {
     a(brush, rect.k(), rect.l(), rect.j(), rect.c(), startAngle, sweepAngle);
 }

    @Override
    public void a(BrushBase brush, int x, int y, int width, int height, int startAngle, int sweepAngle)
 {
     a(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
 }

    @Override
    public void a(BrushBase brush, float x, float y, float width, float height, float startAngle,
                  float sweepAngle)
 {
     // Pie fills use the BrushRecord arc helper with the float values.
     a(BrushRecord.a(brush), x, y, width, height, startAngle, sweepAngle);
 }

    @Override
    public void b(BrushBase brush, PointF2[] points)
 {
     // Polygon fills send a PolylineRecord through the BrushRecord point helper.
     a(BrushRecord.a(brush), toPoints(points));
 }

    @Override
    public void b(BrushBase brush, IntPoint[] points)
 {
     a(BrushRecord.a(brush), toPoints(points));
 }

    @Override
    public void b(BrushBase brush, IntPoint[] points, int renderMode)
 {
     // With a renderMode, a SetPolyFillRecord may come before the polygon.
     a(BrushRecord.a(brush), toPoints(points), renderMode);
 }

    @Override
    public void b(BrushBase brush, PointF2[] points, int renderMode)
 {
     a(BrushRecord.a(brush), toPoints(points), renderMode);
 }

    @Override
    public void b(BrushBase brush, Rectangle3 rectangle)
 {
     b(brush, rectangle.k(), rectangle.l(), rectangle.j(), rectangle.c());
 }

    @Override
    public void b(BrushBase brush, Rectangle2 rectangle)
 {
     b(brush, rectangle.k(), rectangle.l(), rectangle.j(), rectangle.c());
 }

    @Override
    public void b(BrushBase brush, int x, int y, int width, int height)
 {
     // Rectangle fills wrap one rectangle in an array for the BrushRecord rectangle helper.
     a(BrushRecord.a(brush), new Rectangle[]{new Rectangle(x, y, width, height)});
 }

    @Override
    public void b(BrushBase brush, float x, float y, float width, float height)
 {
     b(brush, (int) x, (int) y, (int) width, (int) height);
 }

    @Override
    public void a(BrushBase brush, Rectangle2[] rectangles)
 {
     a(BrushRecord.a(brush), toRectangles(rectangles));
 }

    @Override
    public void a(BrushBase brush, Rectangle3[] rectangles)
 {
     a(BrushRecord.a(brush), toRectangles(rectangles));
 }

    /**
     * Region fills, c() and a(int) do nothing.
     */
    @Override
    public void a(BrushBase brush, Region2 region)
 {
 }

    @Override
    public void c()
 {
 }

    @Override
    public void a(int mode)
 {
 }

    @Override
    public ArgbColor b(ArgbColor color)
 {
     // Throws NotImplementedException for any colour.
     throw new NotImplementedException();
 }

    @Override
    public void b(Region2 region)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public void a(Rectangle3 destRect)
 {
     // Uses combine mode 1, the intersect case, after truncating through a(Rectangle3, int).
     a(destRect, 1);
 }

    @Override
    public void b(Rectangle2 destRect)
 {
     // Uses combine mode 1 with the rectangle as given.
     a(destRect, 1);
 }

    @Override
    public boolean a(IntPoint point)
 {
     // Point tests end in the int hit test.
     return a(point.b(), point.c());
 }

    @Override
    public boolean b(Rectangle3 rect)
 {
     // Rectangle tests reach a(float, float, float, float), which throws NotImplementedException;
     // c(Rectangle2) and a(int, int, int, int) end there too.
     return a(rect.k(), rect.l(), rect.j(), rect.c());
 }

    @Override
    public boolean a(PointF2 point)
 {
     return a(point.b(), point.c());
 }

    @Override
    public boolean c(Rectangle2 rect)
 {
     return b(Rectangle3.a(rect));
 }

    @Override
    public boolean a(float x, float y)
 {
     // Truncates before the test, so 9.9 is tested as 9.
     return a((int) x, (int) y);
 }

    @Override
    public boolean a(int x, int y)
 {
     // Returns true as soon as any clip rectangle's b(x, y) is true. An empty list returns false.
     for (Rectangle2 clipRegion : clipRegions)
     {
         if (clipRegion.b(x, y))
             return true;
     }
     return false;
 }

    @Override
    public boolean a(float x, float y, float width, float height)
 {
     throw new NotImplementedException();
 }

    @Override
    public boolean a(int x, int y, int width, int height)
 {
     return a((float) x, (float) y, (float) width, (float) height);
 }

    @Override
    public Region2[] a(String s, FontObject font, Rectangle3 layoutRect, StringFormat2 format)
 {
     // Text measuring throws NotSupportedException in every overload.
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public Size2 a(String text, FontObject font)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public Size2 a(String text, FontObject font, Size2 layoutArea)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public Size2 a(String text, FontObject font, int width)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public Size2 a(String text, FontObject font, Size2 layoutArea, StringFormat2 format)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public Size2 a(String text, FontObject font, int width, StringFormat2 format)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public Size2 a(String text, FontObject font, PointF2 origin, StringFormat2 format)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public Size2 a(String text, FontObject font, Size2 layoutArea, StringFormat2 format, int[] codepointsFitted,
                  int[] linesFilled)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public void a(Matrix2 matrix)
 {
     // Matrix transforms throw NotSupportedException.
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public void a(Matrix2 matrix, int order)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public void d()
 {
     // Replaces the list with one rectangle at the origin sized by surface.s() and surface.i(),
     // matching the constructor, and emits it as the clip.
     this.clipRegions = new List<Rectangle2>();
     clipRegions.add(new Rectangle2(0, 0, surface.s(), surface.i()));
     surface.a(new SetClipRecord(new RectangleArray(toRectangles(clipRegions.toArray(new Rectangle2[0])))));
     // Captures the depth before the push. Starting from 0, this emits SaveStateRecord(0) and
     // RestoreClipRecord(0) and leaves saveDepth at 1, because no popState follows.
     savedDepth = saveDepth;
     pushState();
     surface.a(new RestoreClipRecord(savedDepth));
 }

    @Override
    public void e()
 {
     // Sends the negated translation, truncated to ints, and then applies the same values to
     // transform. AffineTransform.translate combines them with the current transform rather than
     // replacing it.
     surface.a(new TranslateRecord((int)-transform.getTranslateX(), (int)-transform.getTranslateY()));
     transform.translate((int)-transform.getTranslateX(), (int)-transform.getTranslateY());

     // The scale is read after the translate, which does not change getScaleX or getScaleY. A
     // scale of 2 emits ScaleRecord(0.5, 0.5) and multiplies transform's scale back to 1.
     surface.a(new ScaleRecord(1f / (float)transform.getScaleX(), 1f / (float)transform.getScaleY()));
     transform.scale(1f / (float)transform.getScaleX(), 1f / (float)transform.getScaleY());
 }

    @Override
    public void a(float angle)
 {
     // Rotation throws NotSupportedException.
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public void a(float angle, int renderMode)
 {
     throw new NotSupportedException("Operation is not supported by WMF");
 }

    @Override
    public void b(float dx, float dy)
 {
     // Forwards to a(float, float, int), the scale overload, with renderMode 0.
     a(dx, dy, 0);
 }

    @Override
    public void a(float sx, float sy, int renderMode)
 {
     // Only a renderMode parameter of 1 throws; any other value emits the same ScaleRecord and
     // mirrors it into transform.
     if (renderMode == 1) throw new NotImplementedException();

     surface.a(new ScaleRecord(sx, sy));
     transform.scale(sx, sy);
 }

    @Override
    public void c(Rectangle3 rectangle)
 {
     // Truncates each value toward zero and replaces the clip through d(Rectangle2).
     d(new Rectangle2((int) rectangle.k(), (int) rectangle.l(), (int) rectangle.j(), (int) rectangle.c()));
 }

    @Override
    public void a(GraphicsPath2 path)
 {
     // Path clips throw NotSupportedException.
     throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
 }

    @Override
    public void d(Rectangle2 rectangle)
 {
    // The list stores the caller's rectangle object itself. A later intersect calls a(rect) on
    // that same object.
    this.clipRegions = new List<Rectangle2>();
    this.clipRegions.add(rectangle);

    // The whole list is sent, not just the change.
    surface.a(
    new SetClipRecord(
        new RectangleArray(
            toRectangles(
                this.clipRegions.toArray(new Rectangle2[0])
            )
        )
    )
    );
    // Uses the same depth pattern as d(), so saveDepth rises by one.
    savedDepth = saveDepth;
    pushState();
    surface.a(new RestoreClipRecord(savedDepth));
 }

    @Override
    public void a(RenderCanvas g)
 {
     throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
 }

    @Override
    public void c(Region2 rc)
 {
     throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
 }

    @Override
    public void a(RenderCanvas g, int combineMode)
 {
     throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
 }

    @Override
    public void a(Rectangle2 rect, int combineMode)
 {
     // Modes 0 to 5 are handled. Any other value throws ArgumentOutOfRangeException before the
     // list changes or any record is sent.
     switch (combineMode) {
         case 0: // replace
             // The list is cleared in place and holds only the caller's object afterwards.
             this.clipRegions.clear();
             this.clipRegions.addItem(rect);
             break;
         case 1: // intersect
             // Calls a(rect) on each stored rectangle in place and keeps every one, so the count
             // never changes. Rectangle objects shared with callers change too.
             List<Rectangle2> rectangles = new List<Rectangle2>();
             for (Rectangle2 rectangle2 : this.clipRegions) {
                 rectangle2.a(rect);
                 rectangles.addItem(rectangle2);
             }
             this.clipRegions = rectangles;
             break;
         case 2: // union
             // Appends without merging, so overlapping or duplicate rectangles can sit in the list
             // together.
             this.clipRegions.addItem(rect);
             break;
         case 3: // xor
             // The old rectangles are cut around rect, and rect is cut around each old rectangle
             // in turn. With old list [A] and rect B, the result is the pieces of A around B
             // followed by the pieces of B around A.
             List<Rectangle2> substract = a(rect, this.clipRegions);
             List<Rectangle2> newClip = new List<Rectangle2>();
             newClip.addItem(rect);
             for (Rectangle2 oldClip : this.clipRegions) {
                 newClip = a(oldClip, newClip);
             }
             this.clipRegions = substract;
             this.clipRegions.addRange(newClip);
             break;
         case 4: // exclude
             // Replaces each old rectangle with its pieces around rect.
             this.clipRegions = a(rect, this.clipRegions);
             break;
         case 5: // complement
             // Starts from rect alone and cuts it around each old clip rectangle in turn; the
             // result replaces the list.
             List<Rectangle2> newRegions = new List<Rectangle2>();
             newRegions.addItem(rect);
             for (Rectangle2 clipRegion : this.clipRegions) {
                 newRegions = a(clipRegion, newRegions);
             }
             this.clipRegions = newRegions;
             break;
         default:
             throw new ArgumentOutOfRangeException("combineMode");
     }

    // Whatever the mode, the full resulting list is sent.
    surface.a(
        new SetClipRecord(
            new RectangleArray(
                toRectangles(
                    this.clipRegions.toArray(new Rectangle2[0])
                )
            )
        )
    );
    // Same depth pattern as d(): this leaves saveDepth one higher than before.
    savedDepth = saveDepth;
    pushState();
    surface.a(new RestoreClipRecord(savedDepth));
 }

    @Override
    public void a(Rectangle3 rect, int combineMode)
 {
     // Truncates each value toward zero before combining.
     a(new Rectangle2((int) rect.k(), (int) rect.l(), (int) rect.j(), (int) rect.c()), combineMode);
 }

    @Override
    public void a(Region2 region, int combineMode)
 {
     throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
 }

    @Override
    public void a(GraphicsPath2 path, int combineMode)
 {
     throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
 }

    @Override
    public void a(int width, int height, PointF2[] pts)
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public void a(int width, int height, IntPoint[] pts)
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public void b(int currentX, int currentY)
 {
     throw new NotImplementedException();
 }

    @Override
    public void c(float dx, float dy)
 {
     throw new NotImplementedException();
 }

    @Override
    public void d(float dx, float dy)
 {
     // Forwards to the translate overload with renderMode 0.
     b(dx, dy, 0);
 }

    @Override
    public void b(float dx, float dy, int renderMode)
 {
     // Only a renderMode of 1 throws. The offsets are truncated before both the record and
     // transform, so 3.9 becomes 3 in each and the two stay equal.
     if (renderMode == 1) throw new NotImplementedException();
     surface.a(new TranslateRecord((int) dx, (int) dy));
     transform.translate((int) dx, (int) dy);
 }

    @Override
    public Region2 f()
 {
     // Adds each clip rectangle to a new Region2 in list order.
     Region2 region = new Region2();
     for (Rectangle2 clipRegion : clipRegions)
     {
         region.a(clipRegion);
     }
     return region;
 }

    @Override
    public Rectangle3 g()
 {
     // Combines the rectangles pairwise with Rectangle3.b, starting from item 0, so it relies on
     // the list holding at least one rectangle.
     Rectangle3 rect1 = Rectangle3.a(clipRegions.get_Item(0));
     for (int i = 1; i < clipRegions.size(); i++)
     {
         rect1 = Rectangle3.b(rect1, Rectangle3.a(clipRegions.get_Item(i)));
     }
     return rect1;
 }

    @Override
    public int h()
 {
     return compositingMode;
 }

    @Override
    public void b(int compositingMode)
 {
     // The range check runs before the field is stored or a record is sent.
     if (compositingMode < 0 || compositingMode > 1)
         throw new ArgumentException("invalid compositing mode");
     this.compositingMode = compositingMode;
     // Mode 1 is sent as 0xd and mode 0 as 0xf. A record goes out on every call, even when the
     // mode has not changed.
     surface.a(new CompositeModeRecord(
         (short) ((this.compositingMode == 1) ? 0xd : 0xf)
     ));
 }

    @Override
    public int i()
 {
     // Always returns 0, and c(int) ignores its value.
     return 0;
 }

    @Override
    public void c(int value)
 {
 }

    @Override
    public float j()
 {
     // j() and k() read surface.j() and surface.r().
     return surface.j();
 }

    @Override
    public float k()
 {
     return surface.r();
 }

    @Override
    public int l()
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public void d(int value)
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public boolean m()
 {
     // m() and n() always return false, o() returns 0, and b(float) ignores its value.
     return false;
 }

    @Override
    public boolean n() throws NoninvertibleTransformException {
        return false;
 }

    @Override
    public float o()
 {
     return 0;
 }

    @Override
    public void b(float angle)
 {
 }

    @Override
    public int p()
 {
     return renderMode;
 }

    @Override
    public void e(int value)
 {
     // Only 0 is rejected; any other value, negatives included, becomes renderMode.
     if (value == 0) throw new ArgumentException("Bad argument", "value");
     renderMode = value;
 }

    @Override
    public int q()
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public void f(int value)
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public IntPoint r()
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public void b(IntPoint origin)
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public int s()
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public void g(int value)
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public int t()
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public void h(int value)
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public int u()
 {
     return 0;
 }

    @Override
    public void i(int value)
 {
 }

    @Override
    public Matrix2 v()
 {
     // Builds a Matrix2 from the translate and scale calls gathered in transform.
     return Matrix2.a(transform);
 }

    @Override
    public void b(Matrix2 matrix)
 {
     throw new NotSupportedException("Operation is not supported by WMF.");
 }

    @Override
    public Rectangle3 w()
 {
     // Same pairwise combination as g(), with the same need for a non-empty list.
     Rectangle3 rect1 = Rectangle3.a(clipRegions.get_Item(0));
     for (int i = 1; i < clipRegions.size(); i++)
     {
         rect1 = Rectangle3.b(rect1, Rectangle3.a(clipRegions.get_Item(i)));
     }
     return rect1;
 }

    /**
     * All the metafile-drawing overloads do nothing.
     */
    @Override
    public void a(Metafile2 metafile, PointF2[] destPoints, AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, IntPoint[] destPoints, AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, IntPoint destPoint, AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, PointF2 destPoint, AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, Rectangle2 destRect, AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, Rectangle3 destRect, AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, IntPoint destPoint, Rectangle2 srcRect, int srcUnit,
                  AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, PointF2 destPoint, Rectangle3 srcRect, int srcUnit,
                  AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
                  AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit,
                  AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit,
                  AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public void a(Metafile2 metafile, Rectangle3 destRect, Rectangle3 srcRect, int srcUnit,
                  AsyncBoolTaskWithContext callback)
 {
 }

    @Override
    public Graphics2D x()
 {
     // No Graphics2D is exposed; null is returned.
     return null;
 }

    @Override
    public void a(RasterImage2 image, Matrix2 matrix)
 {
     // Drawing an image with a matrix throws NotSupportedException.
     throw new NotSupportedException();
 }

    @Override
    public Shape z()
 {
     throw new NotImplementedException();
 }

    @Override
    public Region2 A()
 {
     throw new NotImplementedException();
 }

    @Override
    public void d(Region2 rgn)
 {
     throw new NotImplementedException();
 }

    /**
     * a(Shape) does nothing, b(text, ...) returns null, and b(Pen2, GraphicsPath2) does nothing.
     */
    @Override
    public void a(Shape shape)
 {
 }

    @Override
    public Size2 b(String text, FontObject font, int width, StringFormat2 format)
 {
     return null;
 }
    
    @Override
    public void b(Pen2 pen, GraphicsPath2 path)
 {
 }
 
    /**
     * Emits the brush, a save, one DrawArcRecord built from the bounding rectangle and two end
     * points, and the matching restore.
     */
    private void a(SolidBrush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        surface.a(brush);
        pushState();
        Rectangle rect = new Rectangle(x, y, width, height);
        // The ints widen to float for the end-point helper, so even int arcs get their end points
        // from float angle arithmetic.
        Point[] pt = a(x, y, width, height, startAngle, sweepAngle);
        surface.a(
                new DrawArcRecord(rect, pt[0], pt[1])
        );
        popState();
    }

    /**
     * Wraps a single DrawRectRecord in a save/restore pair after the brush record.
     */
    private void a(SolidBrush2 brush, int x, int y, int width, int height) {
        surface.a(brush);
        pushState();
        surface.a(
                new DrawRectRecord(
                        new Rectangle(x, y, width, height)
                )
        );
        popState();
    }

    /**
     * Emits the brush record and a save, then setFillColor's mode and colour records, and then the
     * shape drawn with brush.d(). After that come the mode reset and the outer restore. endDrawing
     * then pushes once more without a pop.
     */
    private void a(BrushRecord brush, int x, int y, int width, int height) {
        surface.a(brush);
        pushState();
        setFillColor(brush.e());
        a(brush.d(), x, y, width, height);
        resetFillColor();
        popState();
        endDrawing();
    }

    /**
     * Works on a deep clone and emits only when p.b().a(null, 25f) is true. Otherwise no brush,
     * save or polygon record is sent.
     */
    private void a(SolidBrush2 brush, GraphicsPath2 path)
 {
     GraphicsPath2 p = (GraphicsPath2)path.deepClone();
     
     if (p.b().a(null, 25f))
     {
         surface.a(brush);
         pushState();
         PointF2[] pt = p.e();
         Point[] points = new Point[pt.length];
         for (int i = 0; i < pt.length; i++){
             // Each point of the clone's e() is truncated toward zero.
             points[i] = new Point((int) pt[i].b(), (int) pt[i].c());
         }
         surface.a(
             new PolygonRecord(points)
         );
         popState();
     }
 }
 
    /**
     * Uses the same record order as the rectangle fill helper: brush, save, fill colour, shape,
     * reset, restore, endDrawing.
     */
    private void a(BrushRecord brush, GraphicsPath2 path)
    {
        GraphicsPath2 p = (GraphicsPath2)path.deepClone();
        p.n();
        surface.a(brush);
        pushState();
        setFillColor(brush.e());
        a(brush.d(), path);
        resetFillColor();
        popState();
        endDrawing();
    }
    
    /**
     * The bounding rectangle is truncated, but the end points come from the float values, so a
     * width of 10.9 is sent as 10 while the end points use 10.9.
     */
    private void a(SolidBrush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        surface.a(brush);
        pushState();
        Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] pt = a(x, y, width, height, startAngle, sweepAngle);

        surface.a(
                new DrawArcFloatRecord(rect, pt[0], pt[1])
        );
        popState();
    }

    /**
     * Uses the same order as the other BrushRecord helpers, with brush.d() drawing the arc.
     */
    private void a(BrushRecord brush, float x, float y, float width, float height, float startAngle, float sweepAngle)
 {
     surface.a(brush);
     pushState();
     setFillColor(brush.e());
     a(brush.d(), x, y, width, height, startAngle, sweepAngle);
     resetFillColor();
     popState();
     endDrawing();
 }

    /**
     * Sends the points unchecked as one PolylineRecord inside a save/restore pair.
     */
    private void a(SolidBrush2 brush, Point[] points) {
        surface.a(brush);
        pushState();
        surface.a(
                new PolylineRecord(points)
        );
        popState();
    }

    /**
     * Uses the same order as the other BrushRecord helpers, with brush.d() drawing the polyline.
     */
    private void a(BrushRecord brush, Point[] points) {
        surface.a(brush);
        pushState();
        setFillColor(brush.e());
        a(brush.d(), points);
        resetFillColor();
        popState();
        endDrawing();
    }

    private void a(BrushRecord brush, Point[] points, int renderMode) {
        // renderMode 0 emits 0x01 and 1 emits 0x02. Any other value emits no SetPolyFillRecord, so
        // whatever was set earlier stays.
        if (renderMode == 0)
            surface.a(new SetPolyFillRecord((short) 0x01));
        else if (renderMode == 1)
            surface.a(new SetPolyFillRecord((short) 0x02));

        a(brush, points);
        // a(brush, points) already ends with endDrawing, so this call sends a second fill brush
        // and push.
        endDrawing();
    }

    private void b(SolidBrush2 brush, Point[] points) {
        // Fewer than two points throws before any record is sent. Three points give one
        // MoveToRecord and two LineToRecords.
        if (points.length < 2) throw new ArgumentException("Need more points");
        surface.a(brush);
        pushState();
        surface.a(
                new MoveToRecord(points[0].x, points[0].y)
        );
        for (int i = 1; i < points.length; i++) {
            surface.a(
                    new LineToRecord(points[i].x, points[i].y)
            );
        }
        popState();
    }

    private void a(SolidBrush2 brush, Rectangle[] rects) {
        surface.a(brush);
        pushState();
        // Sends one RectRecord per rectangle inside a single save/restore pair. An empty array
        // still sends the brush and the pair.
        for (int i = 0; i < rects.length; i++) {
            surface.a(
                    new RectRecord(rects[i])
            );
        }
        popState();
    }

    /**
     * Uses the same order as the other BrushRecord helpers, with brush.d() drawing all the
     * rectangles.
     */
    private void a(BrushRecord brush, Rectangle[] rects) {
        surface.a(brush);
        pushState();
        setFillColor(brush.e());
        a(brush.d(), rects);
        resetFillColor();
        popState();
        endDrawing();
    }

    private Rectangle[] toRectangles(Rectangle2[] rectangle2s){
        Rectangle[] rectangles = new Rectangle[rectangle2s.length];
        for (int i = 0; i < rectangle2s.length; i++) {
            // Each element is converted with Rectangle2.e.
            rectangles[i] = Rectangle2.e(rectangle2s[i]);
        }
        return rectangles;
    }

    private Rectangle[] toRectangles(Rectangle3[] rectangle3s){
        Rectangle[] rectangles = new Rectangle[rectangle3s.length];
        for (int i = 0; i < rectangle3s.length; i++) {
            // Each component is truncated toward zero.
            rectangles[i] = new Rectangle((int) rectangle3s[i].k(), (int) rectangle3s[i].l(),
                    (int) rectangle3s[i].j(), (int) rectangle3s[i].c());
        }
        return rectangles;
    }
    
    private Point[] a(float x, float y, float width, float height, float startAngle, float sweepAngle)
 {
     float cx = x + width / 2;
     double cy = y + height / 2;
     // Both end points lie on a circle around the centre whose radius is the smaller half-size. A
     // 100 by 50 box at the origin gives centre (50, 25) and radius 25.
     double r = Math.min(width / 2, height / 2);

     float startPointAngle;
     float endPointAngle;
     // pt1 always gets the larger angle. With start 0 and sweep 90, the angles are 90 then 0; with
     // start 0 and sweep -90, they are 0 then -90.
     if (sweepAngle < 0)
     {
         startPointAngle = startAngle;
         endPointAngle = startAngle + sweepAngle;
     }
     else
     {
         startPointAngle = startAngle + sweepAngle;
         endPointAngle = startAngle;
     }

     // Degrees are converted to radians and each coordinate is truncated. For the 100 by 50 box
     // with start 0 and sweep 90, pt1 is (50, 50) and pt2 is (75, 25).
     Point pt1 = new Point((int) (cx + r*Math.cos(startPointAngle*Math.PI/180)),
                 (int) (cy + r*Math.sin(startPointAngle*Math.PI/180)));
     Point pt2 = new Point((int) (cx + r*Math.cos(endPointAngle*Math.PI/180)),
                 (int) (cy + r*Math.sin(endPointAngle*Math.PI/180)));
     return new Point[]{pt1, pt2};
 }

    private Point[] toPoints(IntPoint[] intPoints)
 {
     Point[] points = new Point[intPoints.length];
     for (int i = 0; i < intPoints.length; i++)
     {
         // Each element is converted with IntPoint.e.
         points[i] = IntPoint.e(intPoints[i]);
     }
     return points;
 }

    private Point[] toPoints(PointF2[] pts)
 {
     Point[] points = new Point[pts.length];
     for (int i = 0; i < pts.length; i++)
     {
         // Each coordinate is truncated toward zero, so 4.8 becomes 4.
         points[i] = new Point((int) pts[i].b(), (int) pts[i].c());
     }
     return points;
 }
 
    private void pushState()
 {
     // The post-increment means the record carries the depth as it was before the push.
     surface.a(new SaveStateRecord((saveDepth++)));
 }
 
    private void popState()
 {
     // The pre-decrement means the record carries the same number as the matching push.
     surface.a(new RestoreStateRecord(--saveDepth));
 }
  
    private void setFillColor(Color color)
 {
     // A null colour sends nothing and leaves fillColor unchanged.
     if (color != null)
     {
         surface.a(new SetModeRecord((short) 0x02));
         surface.a(new ColorRecord(color));
         fillColor = color;
     }
 }
  
    private void resetFillColor()
 {
     // Sends the 0x01 mode record even when setFillColor sent nothing, and puts fillColor back to
     // WHITE.
     surface.a(new SetModeRecord((short) 0x01));
     fillColor = Color.WHITE;
 }

    private void endDrawing()
 {
     // Sends a solid brush in fillColor and then pushes without a pop, so each call leaves
     // saveDepth one higher.
     surface.a(new BrushRecord(new SolidFill(fillColor)));
     pushState();
 }
 
    private ArgbColor a(BrushBase brush){
        // Starts from ArgbColor.y() and uses h() for a currentStyleClass or i() for a
        // PathOperation; any other brush keeps the default.
        ArgbColor color = ArgbColor.y();
        if (brush instanceof currentStyleClass)
            color = ((currentStyleClass) brush).h();
        else if (brush instanceof PathOperation)
            color = ((PathOperation) brush).i();
        return color;
 }
    
    private List<Rectangle2> a(Rectangle2 subt, List<Rectangle2> overlapper)
 {
     // Collects, for each rectangle in overlapper, either the rectangle whole or the pieces of it
     // lying around its overlap with subt.
     List<Rectangle2> newSubtractedRegion = new List<Rectangle2>();

     for (Rectangle2 rectangle : overlapper)
     {
         Rectangle2 overlapped = rectangle;
         // overlap starts from overlapped.m() and has a(subt) applied. The eight pieces below use
         // edges of both rectangles, as their labels show.
         Rectangle2 overlap = overlapped.m();
         overlap.a(subt);

         if (!overlap.d())
         {
             Rectangle2[] parts = new Rectangle2[8];
             // top left
             parts[0] = new Rectangle2(
                     overlapped.e(), overlapped.i(),
                     overlap.e() - overlapped.e(), overlap.i() - overlapped.i()
             );
             // top
             parts[1] = new Rectangle2(
                     overlap.e(), overlapped.i(),
                     overlap.j(), overlap.i() - overlapped.i()
             );
             // top right
             parts[2] = new Rectangle2(
                     overlap.g(), overlapped.i(),
                     overlapped.g() - overlap.g(), overlap.i() - overlapped.i()
             );
             // left
             parts[3] = new Rectangle2(
                     overlapped.e(), overlap.i(),
                     overlap.e() - overlapped.e(), overlap.c()
             );
             // right
             parts[4] = new Rectangle2(
                     overlap.g(), overlap.i(),
                     overlapped.g() - overlap.g(), overlap.c()
             );
             // bottom left
             parts[5] = new Rectangle2(
                     overlapped.e(), overlap.b(),
                     overlap.e() - overlapped.e(), overlapped.b() - overlap.b()
             );
             // bottom
             parts[6] = new Rectangle2(
                     overlap.e(), overlap.b(),
                     overlap.j(), overlapped.b() - overlap.b()
             );
             // bottom right
             parts[7] = new Rectangle2(
                     overlap.g(), overlap.b(),
                     overlapped.g() - overlap.g(), overlapped.b() - overlap.b()
             );

             for (int i = 0; i < parts.length; i++)
             {
                 // A piece is kept only when both j() and c() are positive. Pieces built from two
                 // equal edge values get zero there and are skipped.
                 if (parts[i].j() > 0 && parts[i].c() > 0)
                 {
                     a(newSubtractedRegion, parts[i]);
                 }
             }
         }
         else
         {
             // When overlap.d() is true, the rectangle is kept whole.
             a(newSubtractedRegion, rectangle);
         }
     }

     return newSubtractedRegion;
 }

    private static void a(List<Rectangle2> newSubtractedRegion, Rectangle2 rect)
 {
     // A rectangle is added only when b(rect) is false for every rectangle already collected.
     // Otherwise it is dropped, not merged.
     boolean intersects = false;
     for (Rectangle2 rectangle1 : newSubtractedRegion)
     {
         if (rectangle1.b(rect))
         {
             intersects = true;
             break;
         }
     }
     if (!intersects)
         newSubtractedRegion.addItem(rect);
 }

    private Rectangle3 a(Rectangle3 rect, int srcUnit, int dstUnit)
 {
     // Each of the four values goes through FontMath.a from srcUnit to dstUnit.
     return new Rectangle3(FontMath.a(srcUnit, dstUnit, rect.k()),
             FontMath.a(srcUnit, dstUnit, rect.l()),
             FontMath.a(srcUnit, dstUnit, rect.j()),
             FontMath.a(srcUnit, dstUnit, rect.c())
     );
 }
}
