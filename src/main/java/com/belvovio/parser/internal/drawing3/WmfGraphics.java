/*
 * Turns drawing calls into metafile records instead of painting pixels. Shape overloads convert
 * their arguments, truncating floats and turning wrapper types into AWT points and rectangles, and
 * pass them to private record helpers. Each helper writes a pen or brush record, opens a numbered
 * save level, writes the shape and closes the level; the fill helpers wrap the draw helpers with
 * opaque-background records and finish with a fresh brush record. Image calls write one
 * DrawImageOp each. The clip is kept as a list of rectangles whose union is the clip, and every
 * change rewrites the whole list through writeClip. Scale and translate calls write a record and
 * change a local AffineTransform the same way, so getTransform reflects what has been recorded.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.imaging.internal.bitmaprecords.DrawImageOp;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing2d.GraphicsContainer2;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.graphics.path.PatternPaint;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.ArcRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.ArcRecordFloat;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.ClipStateRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.EllipseRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.ExtTextOutRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.LineToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.PointsRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.PolygonRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawrecords.RectangleRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.metafiles.ImageAttributes2;
import com.belvovio.parser.internal.imaging.codec2.MetafileImage;
import com.belvovio.parser.internal.core.api.imaging.internal.objectrecords.BrushOp;
import com.belvovio.parser.internal.core.api.imaging.internal.objectrecords.ClipOp;
import com.belvovio.parser.internal.core.api.imaging.internal.objectrecords.FontOp;
import com.belvovio.parser.internal.core.api.imaging.internal.objectrecords.PenOp;
import com.belvovio.parser.internal.core.api.imaging.internal.objectrecords.RestoreState;
import com.belvovio.parser.internal.core.api.imaging.internal.objectrecords.SaveState;
import com.belvovio.parser.internal.core.api.imaging.internal.runtime.IntPtr;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.MoveToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.ScaleRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.SetBkColorRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.SetBkModeRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.SetPolyFillModeRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.SetRop2Record;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.SetTextColorRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.SetTextFormatRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.staterecords.TranslateRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.text.TextEncoding;
import com.belvovio.parser.internal.core.api.imaging.internal.units.UnitConverter;
import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.bitmap2.CharsetTextRecord;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.ClipRegion;
import com.belvovio.parser.internal.core.api.imaging.internal.wmfobjects.LogBrush;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.LogFont;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.List;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Graphics2 implementation for WMF image.
 */
class WmfGraphics extends Graphics2 {
  /**
   * Sink for every record this class produces; dispose() disposes it too, so this object owns the
   * metafile it was built with.
   */
  private final MetafileImage metafile;
  /**
   * Current compositing mode, 0 or 1 as accepted by setCompositingMode; only the setter writes the
   * matching raster-operation record, and the getter just reports this value.
   */
  private int compositingMode = 0;
  /**
   * Local mirror of the scale and translation written so far. scaleTransform, translateTransform
   * and resetTransform change it right after writing their record, and getTransform reads it back;
   * the field itself is never reassigned, only mutated.
   */
  private final AffineTransform transform = new AffineTransform();
  /**
   * Page unit that drawImage converts source rectangles into; it starts at 2, and setPageUnit
   * refuses only 0.
   */
  private int pageUnit = 2;
  /**
   * Rectangles whose union is the current clip. It starts as the whole metafile area, and setClip,
   * resetClip and excludeClip rebuild it and then write it out through writeClip. An empty list
   * makes isVisible return false for every point.
   */
  private List<Rectangle2> clipRects = new List<Rectangle2>();
  /**
   * Number of save levels opened by beginState and not yet closed by endState; it is also the
   * index written into each SaveState and RestoreState record.
   */
  private int stateDepth = 0;
  /**
   * Save depth captured by the most recent writeClip, or -1 until the first clip has been written.
   */
  private int clipState = -1;
  /**
   * Background color last set by applyBrushColor and reset to white by resetBrushColor;
   * selectBrush builds its brush from this value.
   */
  private Color bkColor = Color.WHITE;

  public WmfGraphics(MetafileImage metafile) {
    this.metafile = metafile;
    // Seeds the clip with the full image area so isVisible and getClipBounds work before any
    // setClip call; for a 200x100 metafile the list holds (0,0,200,100). Nothing is written to the
    // metafile here.
    this.clipRects.add(new Rectangle2(0, 0, metafile.getWidth(), metafile.getHeight()));
  }

  @Override
  public void dispose() {
    // Disposing the graphics disposes the underlying metafile as well, so the metafile should not
    // be used afterwards through any other reference.
    this.metafile.dispose();
  }

  @Override
  public void clear(Color2 color) {
    // Fills one unit past every edge: a 100x50 metafile gets the rectangle (-1,-1,101,51). Because
    // it goes through fillRectangle, it writes the same brush, save, background and rectangle
    // records as any other fill.
    this.fillRectangle(new SolidBrush2(color), -1, -1, this.metafile.getWidth() + 1, this.metafile.getHeight() + 1);
  }

  @Override
  public void drawArc(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle) {
    this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
  }

  @Override
  public void drawArc(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle) {
    this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
  }

  @Override
  public void drawArc(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
    // Wraps the pen in a new PenOp on each call; the record helper writes it before opening the
    // save level.
    this.drawArcRecord(new PenOp(pen), x, y, width, height, startAngle, sweepAngle);
  }

  @Override
  public void drawArc(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
    // Float arguments are truncated toward zero rather than rounded, so 10.9 becomes 10 and a
    // sweep of -0.5 becomes 0.
    this.drawArcRecord(new PenOp(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle,
        (int) sweepAngle);
  }

  @Override
  public void drawBezier(Pen2 pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
    // Beziers are not written as curve records. They go into a path that drawPath flattens into
    // straight segments before writing a polygon record.
    GraphicsPath2 path = new GraphicsPath2();
    path.addBezier(pt1, pt2, pt3, pt4);
    this.drawPath(pen, path);
  }

  @Override
  public void drawBezier(Pen2 pen, Point2 pt1, Point2 pt2, Point2 pt3, Point2 pt4) {
    GraphicsPath2 path = new GraphicsPath2();
    path.addBezier(pt1, pt2, pt3, pt4);
    this.drawPath(pen, path);
  }

  @Override
  public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    GraphicsPath2 path = new GraphicsPath2();
    path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
    this.drawPath(pen, path);
  }

  @Override
  public void drawBeziers(Pen2 pen, Point2[] points) {
    // Several Beziers share one path, so they end up in a single flattened polygon record.
    GraphicsPath2 path = new GraphicsPath2();
    path.addBeziers(points);
    this.drawPath(pen, path);
  }

  @Override
  public void drawBeziers(Pen2 pen, PointF2[] points) {
    GraphicsPath2 path = new GraphicsPath2();
    path.addBeziers(points);
    this.drawPath(pen, path);
  }

  @Override
  public void drawCurve(Pen2 pen, PointF2[] points) {
    // Uses the default tension 0.5 and fill mode 0. The fill mode only reaches the path object,
    // because drawing writes an outline.
    this.drawCurve(pen, points, 0.5f, 0);
  }

  @Override
  public void drawCurve(Pen2 pen, Point2[] points) {
    this.drawCurve(pen, points, 0.5f, 0);
  }

  @Override
  public void drawCurve(Pen2 pen, Point2[] points, float tension, int fillMode) {
    // The fill mode is handed to the path constructor; drawPathRecord reads only the flattened
    // points, so no fill-mode record is written for outlines.
    GraphicsPath2 path = new GraphicsPath2(fillMode);
    path.addCurve(points, tension);
    this.drawPath(pen, path);
  }

  @Override
  public void drawCurve(Pen2 pen, PointF2[] points, float tension, int fillMode) {
    GraphicsPath2 path = new GraphicsPath2(fillMode);
    path.addCurve(points, tension);
    this.drawPath(pen, path);
  }

  @Override
  public void drawClosedCurve(Pen2 pen, Point2[] points) {
    this.drawClosedCurve(pen, points, 0.5f);
  }

  @Override
  public void drawClosedCurve(Pen2 pen, PointF2[] points) {
    this.drawClosedCurve(pen, points, 0.5f);
  }

  @Override
  public void drawClosedCurve(Pen2 pen, PointF2[] points, float tension) {
    if (points == null) {
      throw new ArgumentNullException("Value 'points' cannot be null");
    }

    // A closed curve is drawn as an open curve segment through every point: n points give offset 0
    // and n-1 segments, so 5 points ask for 4 segments. The null check runs first because
    // points.length would otherwise throw NullPointerException.
    this.drawCurveSegment(pen, points, 0, points.length - 1, tension);
  }

  @Override
  public void drawClosedCurve(Pen2 pen, Point2[] points, float tension) {
    if (points == null) {
      throw new ArgumentNullException("Value 'points' cannot be null");
    }

    this.drawCurveSegment(pen, points, 0, points.length - 1, tension);
  }

  @Override
  public void drawCurveSegment(Pen2 pen, PointF2[] points, int offset, int numberOfSegments) {
    // Uses the same default tension 0.5 as the other curve overloads.
    this.drawCurveSegment(pen, points, offset, numberOfSegments, 0.5f);
  }

  @Override
  public void drawCurveSegment(Pen2 pen, Point2[] points, int offset, int numberOfSegments, float tension) {
    GraphicsPath2 path = new GraphicsPath2();
    // The path is built from the given offset and segment count, and the same drawPath route as
    // the other curves writes it out.
    path.addCurveSegment(points, offset, numberOfSegments, tension);
    this.drawPath(pen, path);
  }

  @Override
  public void drawCurveSegment(Pen2 pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
    GraphicsPath2 path = new GraphicsPath2();
    path.addCurveSegment(points, offset, numberOfSegments, tension);
    this.drawPath(pen, path);
  }

  @Override
  public void drawEllipse(Pen2 pen, Rectangle2 rect) {
    this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void drawEllipse(Pen2 pen, RectangleF2 rect) {
    this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void drawEllipse(Pen2 pen, int x, int y, int width, int height) {
    // The ellipse helper writes the pen record, then a save level, an EllipseRecord with the
    // integer bounding box, and the matching restore.
    this.drawEllipseRecord(new PenOp(pen), x, y, width, height);
  }

  @Override
  public void drawEllipse(Pen2 pen, float x, float y, float width, float height) {
    // Truncates each coordinate toward zero before the integer ellipse record is written.
    this.drawEllipse(pen, (int) x, (int) y, (int) width, (int) height);
  }

  @Override
  public void drawIcon(Icon icon, Rectangle2 targetRect) {
    if (icon == null) {
      throw new ArgumentNullException("Value of 'icon' cannot be null");
    }

    // The icon is converted to a bitmap and the target rectangle is copied, so the callee gets its
    // own rectangle and not the caller's. The null check covers only the icon; a null targetRect
    // fails on the copy call.
    this.drawImage(icon.toBitmap(), targetRect.copy());
  }

  @Override
  public void drawIcon(Icon icon, int x, int y) {
    if (icon == null) {
      throw new ArgumentNullException("Value of 'icon' cannot be null");
    }

    this.drawImage(icon.toBitmap(), x, y);
  }

  @Override
  public void drawIconInto(Icon icon, Rectangle2 targetRect) {
    if (icon == null) {
      throw new ArgumentNullException("Value of 'icon' cannot be null");
    }

    this.drawImageInto(icon.toBitmap(), targetRect.copy());
  }

  @Override
  public void drawImage(AbstractImage image, Point2 point) {
    this.drawImage(image, point.getX(), point.getY());
  }

  @Override
  public void drawImage(AbstractImage image, PointF2 point) {
    this.drawImage(image, point.getX(), point.getY());
  }

  @Override
  public void drawImages(AbstractImage image, Point2[] points) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImages(AbstractImage image, PointF2[] points) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 rectangle) {
    this.drawImage(image, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
  }

  @Override
  public void drawImage(AbstractImage image, RectangleF2 rectangle) {
    this.drawImage(image, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
  }

  @Override
  public void drawImage(AbstractImage image, int x, int y) {
    // Draws at the image's own size in the current page unit, with the whole image as the source.
    this.drawImage(image, x, y, image.getWidth(), image.getHeight());
  }

  @Override
  public void drawImage(AbstractImage image, float x, float y) {
    // Only the position is truncated; the size still comes from the image.
    this.drawImage(image, (int) x, (int) y);
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 destinationRectangle, Rectangle2 sourceRectangle, int sourceUnit) {
    // Integer rectangles are widened to float and handled by the main source-to-destination
    // overload below.
    this.drawImage(image, RectangleF2.fromRectangle(destinationRectangle), RectangleF2.fromRectangle(sourceRectangle),
        sourceUnit);
  }

  @Override
  public void drawImage(AbstractImage image, RectangleF2 destinationRectangle, RectangleF2 sourceRectangle, int sourceUnit) {
    RectangleF2 src = sourceRectangle;
    // Converts the source rectangle only when its unit differs from the page unit, so a call made
    // in the page unit keeps the caller's numbers unchanged.
    if (sourceUnit != this.getPageUnit()) {
      src = UnitConverter.convert(sourceUnit, this.getPageUnit(), sourceRectangle);
    }
    // Source coordinates are rounded here, while the destination coordinates further down are
    // truncated by int casts.
    int x = Math.round(src.getX());
    int y = Math.round(src.getY());
    int width = Math.round(src.getWidth());
    int height = Math.round(src.getHeight());
    // Clamps the source so it does not run past the right or bottom edge of the image. Example: a
    // 100x80 image and source (90,70,20,20) give width 10 and height 10. Only the far edges are
    // clamped; a negative x or y passes through unchanged.
    if (x + width > image.getWidth()) {
      width = image.getWidth() - x;
    }

    if (y + height > image.getHeight()) {
      height = image.getHeight() - y;
    }
    // Flip the source rectangle vertically.
    int flippedY = image.getHeight() - (y + height);

    // flippedY is the gap between the bottom of the source rectangle and the bottom of the image:
    // in the clamped example it is 80 - (70 + 10) = 0. The frame is cast to BufferedImage, so a
    // frame holding another kind of java.awt.Image fails with ClassCastException. One DrawImageOp
    // is written, with no pen, brush or save records around it.
    DrawImageOp drawFrame = new DrawImageOp(
        new BmpImage2((BufferedImage) image.getFrame().getImage(), true, null),
        new Rectangle(x, flippedY, width, height),
        new Rectangle((int) destinationRectangle.getX(), (int) destinationRectangle.getY(),
            (int) destinationRectangle.getWidth(), (int) destinationRectangle.getHeight()));
    this.metafile.addRecord(drawFrame);
  }

  @Override
  public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 sourceRect, int sourceUnit) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 sourceRect, int sourceUnit) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 sourceRect, int sourceUnit,
      ImageAttributes2 imageAttributes) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 sourceRect, int sourceUnit,
      ImageAttributes2 imageAttributes) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, int x, int y, int width, int height) {
    // The source covers the whole image and is given in the page unit, so the main overload skips
    // the unit conversion.
    this.drawImage(image, new Rectangle2(x, y, width, height), new Rectangle2(0, 0, image.getWidth(), image.getHeight()),
        this.getPageUnit());
  }

  @Override
  public void drawImage(AbstractImage image, float x, float y, float width, float height) {
    // Truncates the float position and size toward zero before the integer overload runs.
    this.drawImage(image, (int) x, (int) y, (int) width, (int) height);
  }

  @Override
  public void drawImage(AbstractImage image, int x, int y, Rectangle2 sourceRect, int sourceUnit) {
    this.drawImage(image, x, y, RectangleF2.fromRectangle(sourceRect), sourceUnit);
  }

  @Override
  public void drawImage(AbstractImage image, float x, float y, RectangleF2 sourceRect, int sourceUnit) {
    // The source rectangle is converted to page units only to size the destination. The
    // unconverted rectangle and its unit are passed on, and the main overload converts it again
    // for clamping. If the conversion doubled sizes, a 10x10 source would yield a 20x20
    // destination at (x, y).
    RectangleF2 dst = UnitConverter.convert(sourceUnit, this.pageUnit, sourceRect);
    this.drawImage(image, new RectangleF2(x, y, dst.getWidth(), dst.getHeight()), sourceRect, sourceUnit);
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 destinationRectangle, int x, int y, int width, int height,
      int sourceUnit) {
    // Integer source coordinates are widened to float and routed through the float overload.
    this.drawImage(image, destinationRectangle, (float) x, (float) y, (float) width, (float) height, sourceUnit);
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 destinationRectangle, float x, float y, float width,
      float height, int sourceUnit) {
    // The source rectangle is built from the four numbers in sourceUnit, and the main overload
    // converts it to page units if needed.
    this.drawImage(image, RectangleF2.fromRectangle(destinationRectangle), new RectangleF2(x, y, width, height),
        sourceUnit);
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 dest, int x, int y, int width, int height, int sourceUnit,
      ImageAttributes2 imageAttributes) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 dest, float x, float y, float width, float height,
      int sourceUnit, ImageAttributes2 imageAttributes) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 sourceRect, int sourceUnit,
      ImageAttributes2 imageAttributes, Graphics2.DrawImageAbort callback) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 sourceRect, int sourceUnit,
      ImageAttributes2 imageAttributes, Graphics2.DrawImageAbort callback) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 sourceRect, int sourceUnit,
      ImageAttributes2 imageAttributes, Graphics2.DrawImageAbort callback, int callbackData) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 sourceRect, int sourceUnit,
      ImageAttributes2 imageAttributes, Graphics2.DrawImageAbort callback, int callbackData) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 dest, int x, int y, int width, int height, int sourceUnit,
      ImageAttributes2 imageAttributes, Graphics2.DrawImageAbort callback) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 dest, float x, float y, float width, float height,
      int sourceUnit, ImageAttributes2 imageAttributes, Graphics2.DrawImageAbort callback) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 dest, int x, int y, int width, int height, int sourceUnit,
      ImageAttributes2 imageAttributes, Graphics2.DrawImageAbort callback, IntPtr callbackData) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(AbstractImage image, Rectangle2 dest, float x, float y, float width, float height,
      int sourceUnit, ImageAttributes2 imageAttributes, Graphics2.DrawImageAbort callback, IntPtr callbackData) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImageInto(AbstractImage image, Point2 point) {
    this.drawImageInto(image, point.getX(), point.getY());
  }

  @Override
  public void drawImageInto(AbstractImage image, Rectangle2 rect) {
    this.drawImageInto(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void drawImageInto(AbstractImage image, int x, int y) {
    this.drawImageInto(image, x, y, image.getWidth(), image.getHeight());
  }

  @Override
  public void drawImageInto(AbstractImage image, int x, int y, int width, int height) {
    // Stretches the entire image into the target rectangle. The source is always
    // (0,0,width,height) of the image, with no unit conversion, clamping or vertical flip.
    DrawImageOp drawFrame = new DrawImageOp(
        new BmpImage2((BufferedImage) image.getFrame().getImage(), true, null),
        new Rectangle(0, 0, image.getWidth(), image.getHeight()), new Rectangle(x, y, width, height));
    this.metafile.addRecord(drawFrame);
  }

  @Override
  public void drawImageCropped(AbstractImage image, Rectangle2 rect) {
    // The source always starts at the image origin; only the rectangle's size selects how much of
    // the image is taken.
    int x = 0;
    int y = 0;
    int width = rect.getWidth();
    int height = rect.getHeight();
    // Clamps the source size to the image. Example: a 50x40 image and rect (5,5,60,30) give a
    // 50x30 source and flippedY = 40 - 30 = 10, while the destination stays (5,5,60,30).
    if (x + width > image.getWidth()) {
      width = image.getWidth() - x;
    }

    if (y + height > image.getHeight()) {
      height = image.getHeight() - y;
    }
    // Flip the source rectangle vertically.
    int flippedY = image.getHeight() - (y + height);

    // The destination uses the caller's unclamped rectangle, so a clamped source is stretched to
    // the full requested size.
    DrawImageOp drawFrame = new DrawImageOp(
        new BmpImage2((BufferedImage) image.getFrame().getImage(), true, null),
        new Rectangle(x, flippedY, width, height),
        new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    this.metafile.addRecord(drawFrame);
  }

  @Override
  public void drawLine(Pen2 pen, PointF2 pt1, PointF2 pt2) {
    this.drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
  }

  @Override
  public void drawLine(Pen2 pen, Point2 pt1, Point2 pt2) {
    this.drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
  }

  @Override
  public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2) {
    // A line is written as a two-point polyline, which produces one MoveTo and one LineTo record.
    Point[] points = new Point[] { new Point(x1, y1), new Point(x2, y2) };
    this.drawPolylineRecord(new PenOp(pen), points);
  }

  @Override
  public void drawLine(Pen2 pen, float x1, float y1, float x2, float y2) {
    this.drawLine(pen, (int) x1, (int) y1, (int) x2, (int) y2);
  }

  @Override
  public void drawLines(Pen2 pen, PointF2[] points) {
    // Float points are truncated toward zero; fewer than two points make drawPolylineRecord throw
    // before anything is written.
    this.drawPolylineRecord(new PenOp(pen), this.toPointsFromFloat(points));
  }

  @Override
  public void drawLines(Pen2 pen, Point2[] points) {
    this.drawPolylineRecord(new PenOp(pen), this.toPoints(points));
  }

  @Override
  public void drawPath(Pen2 pen, GraphicsPath2 path) {
    // Every path outline goes through drawPathRecord, which writes nothing at all when flattening
    // reports false.
    this.drawPathRecord(new PenOp(pen), path);
  }

  @Override
  public void drawPie(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle) {
    this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
  }

  @Override
  public void drawPie(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle) {
    this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
  }

  @Override
  public void drawPie(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
    // Pies keep float geometry until the record helper, which truncates the bounding rectangle but
    // computes the endpoints from the float values.
    this.drawPieRecord(new PenOp(pen), x, y, width, height, startAngle, sweepAngle);
  }

  @Override
  public void drawPie(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
    // Integer values are widened so both overloads share the float route.
    this.drawPie(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
  }

  @Override
  public void drawPolygon(Pen2 pen, Point2[] points) {
    // A polygon becomes a single points record between a pen record and a save/restore pair.
    this.drawPolygonRecord(new PenOp(pen), this.toPoints(points));
  }

  @Override
  public void drawPolygon(Pen2 pen, PointF2[] points) {
    this.drawPolygonRecord(new PenOp(pen), this.toPointsFromFloat(points));
  }

  @Override
  public void drawRectangle(Pen2 pen, RectangleF2 rect) {
    this.drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void drawRectangle(Pen2 pen, Rectangle2 rect) {
    this.drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void drawRectangle(Pen2 pen, float x, float y, float width, float height) {
    this.drawRectangle(pen, (int) x, (int) y, (int) width, (int) height);
  }

  @Override
  public void drawRectangle(Pen2 pen, int x, int y, int width, int height) {
    // A single rectangle becomes a one-element array so it shares the helper used by
    // drawRectangles.
    this.drawRectanglesRecord(new PenOp(pen), new Rectangle[] { new Rectangle(x, y, width, height) });
  }

  @Override
  public void drawRectangles(Pen2 pen, RectangleF2[] rects) {
    // Float rectangles are truncated field by field; every rectangle shares one pen record and one
    // save level.
    this.drawRectanglesRecord(new PenOp(pen), this.toRectanglesFromFloat(rects));
  }

  @Override
  public void drawRectangles(Pen2 pen, Rectangle2[] rects) {
    this.drawRectanglesRecord(new PenOp(pen), this.toRectangles(rects));
  }

  @Override
  public void drawString(String text, FontResource font, TransformablePaint brush, RectangleF2 rect) {
    this.drawString(text, font, brush, rect, null);
  }

  @Override
  public void drawString(String text, FontResource font, TransformablePaint brush, PointF2 point) {
    this.drawString(text, font, brush, point, null);
  }

  @Override
  public void drawString(String text, FontResource font, TransformablePaint brush, PointF2 point,
      StringFormat2 format) {
    // Only the font size is read from the font resource. The font record is written before the
    // save level opens, outside the save/restore pair that wraps the color, format and text
    // records.
    LogFont logFont = new LogFont(font.getSize());
    FontOp fontFrame = new FontOp(logFont);
    this.metafile.addRecord(fontFrame);
    this.beginState();
    // The text color comes from colorOf: a solid brush gives its color, a pattern gives its
    // foreground, and any other paint gives the default color.
    this.metafile.addRecord(new SetTextColorRecord(Color2.toColorRef(this.colorOf(brush))));
    // A null format writes no format record, so the text is written without a new format setting.
    if (format != null) {
      this.metafile.addRecord(new SetTextFormatRecord(format));
    }

    // Text is encoded with the default code page reported by TextEncoding and anchored at the
    // truncated point, so (12.8, 3.2) becomes (12, 3).
    this.metafile.addRecord(new ExtTextOutRecord(new CharsetTextRecord(text,
        TextEncoding.getEncoding(TextEncoding.getDefaultCodePage()),
        new Point((int) point.getX(), (int) point.getY()))));
    this.endState();
  }

  @Override
  public void drawString(String text, FontResource font, TransformablePaint brush, RectangleF2 rect,
      StringFormat2 format) {
    LogFont logFont = new LogFont(font.getSize());
    FontOp fontFrame = new FontOp(logFont);
    this.metafile.addRecord(fontFrame);
    this.beginState();
    this.metafile.addRecord(new SetTextColorRecord(Color2.toColorRef(this.colorOf(brush))));
    if (format != null) {
      this.metafile.addRecord(new SetTextFormatRecord(format));
    }

    // Follows the same sequence as the point overload, but the text record carries the truncated
    // layout rectangle in place of a point.
    this.metafile.addRecord(new ExtTextOutRecord(new CharsetTextRecord(text,
        TextEncoding.getEncoding(TextEncoding.getDefaultCodePage()),
        new Rectangle((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()))));
    this.endState();
  }

  @Override
  public void drawString(String text, FontResource font, TransformablePaint brush, float x, float y) {
    // Passes a null format, so no format record is written.
    this.drawString(text, font, brush, x, y, null);
  }

  @Override
  public void drawString(String text, FontResource font, TransformablePaint brush, float x, float y,
      StringFormat2 format) {
    this.drawString(text, font, brush, new PointF2(x, y), format);
  }

  @Override
  public void endContainer(GraphicsContainer2 container) {
  }

  @Override
  public GraphicsContainer2 beginContainer() {
    // Containers are not tracked: callers receive null, and endContainer ignores whatever it is
    // given.
    return null;
  }

  @Override
  public GraphicsContainer2 beginContainer(Rectangle2 dstRect, Rectangle2 srcRect, int unit) {
    return null;
  }

  @Override
  public GraphicsContainer2 beginContainer(RectangleF2 dstRect, RectangleF2 srcRect, int unit) {
    return null;
  }

  @Override
  public GraphicsState2 save() {
    // save returns null and restore ignores its argument, so the save-level records written by the
    // drawing helpers are the only nesting this class produces.
    return null;
  }

  @Override
  public void restore(GraphicsState2 state) {
  }

  @Override
  public void addMetafileComment(byte[] data) {
  }

  @Override
  public void excludeClip(Rectangle2 rect) {
    // Exclusion uses combine mode 4 of setClip, which removes rect from every stored clip
    // rectangle and then writes the new clip.
    this.setClip(rect, 4);
  }

  @Override
  public void excludeClip(Region2 region) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void fillClosedCurve(TransformablePaint brush, PointF2[] points) {
    // Defaults to fill mode 0 and tension 0.5 before the path is built.
    this.fillClosedCurve(brush, points, 0);
  }

  @Override
  public void fillClosedCurve(TransformablePaint brush, Point2[] points) {
    this.fillClosedCurve(brush, points, 0);
  }

  @Override
  public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int fillMode) {
    this.fillClosedCurve(brush, points, fillMode, 0.5f);
  }

  @Override
  public void fillClosedCurve(TransformablePaint brush, Point2[] points, int fillMode) {
    this.fillClosedCurve(brush, points, fillMode, 0.5f);
  }

  @Override
  public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int fillMode, float tension) {
    // The curve is built with addCurve and handed to fillPath, so it is filled through the
    // flattened-path helper.
    GraphicsPath2 path = new GraphicsPath2(fillMode);
    path.addCurve(points, tension);
    this.fillPath(brush, path);
  }

  @Override
  public void fillClosedCurve(TransformablePaint brush, Point2[] points, int fillMode, float tension) {
    GraphicsPath2 path = new GraphicsPath2(fillMode);
    path.addCurve(points, tension);
    this.fillPath(brush, path);
  }

  @Override
  public void fillEllipse(TransformablePaint brush, Rectangle2 rect) {
    this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void fillEllipse(TransformablePaint brush, RectangleF2 rect) {
    this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void fillEllipse(TransformablePaint brush, float x, float y, float width, float height) {
    this.fillEllipse(brush, (int) x, (int) y, (int) width, (int) height);
  }

  @Override
  public void fillEllipse(TransformablePaint brush, int x, int y, int width, int height) {
    // BrushOp.fromPaint turns the paint into the brush record; its color and pen then drive the
    // fill helper.
    this.fillEllipseRecord(BrushOp.fromPaint(brush), x, y, width, height);
  }

  @Override
  public void fillPath(TransformablePaint brush, GraphicsPath2 path) {
    this.fillPathRecord(BrushOp.fromPaint(brush), path);
  }

  @Override
  public void fillPie(TransformablePaint brush, Rectangle2 rect, float startAngle, float sweepAngle) {
    this.fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
  }

  @Override
  public void fillPie(TransformablePaint brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
    this.fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
  }

  @Override
  public void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle,
      float sweepAngle) {
    this.fillPieRecord(BrushOp.fromPaint(brush), x, y, width, height, startAngle, sweepAngle);
  }

  @Override
  public void fillPolygon(TransformablePaint brush, PointF2[] points) {
    // Float points are truncated toward zero and filled without a fill-mode record.
    this.fillPolygonRecord(BrushOp.fromPaint(brush), this.toPointsFromFloat(points));
  }

  @Override
  public void fillPolygon(TransformablePaint brush, Point2[] points) {
    this.fillPolygonRecord(BrushOp.fromPaint(brush), this.toPoints(points));
  }

  @Override
  public void fillPolygon(TransformablePaint brush, Point2[] points, int fillMode) {
    // Goes through the overload that first writes a poly fill mode record and then runs the plain
    // polygon fill.
    this.fillPolygonRecord(BrushOp.fromPaint(brush), this.toPoints(points), fillMode);
  }

  @Override
  public void fillPolygon(TransformablePaint brush, PointF2[] points, int fillMode) {
    this.fillPolygonRecord(BrushOp.fromPaint(brush), this.toPointsFromFloat(points), fillMode);
  }

  @Override
  public void fillRectangle(TransformablePaint brush, RectangleF2 rect) {
    this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void fillRectangle(TransformablePaint brush, Rectangle2 rect) {
    this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void fillRectangle(TransformablePaint brush, int x, int y, int width, int height) {
    // A single rectangle becomes a one-element array for the shared rectangle fill helper.
    this.fillRectanglesRecord(BrushOp.fromPaint(brush), new Rectangle[] { new Rectangle(x, y, width, height) });
  }

  @Override
  public void fillRectangle(TransformablePaint brush, float x, float y, float width, float height) {
    this.fillRectangle(brush, (int) x, (int) y, (int) width, (int) height);
  }

  @Override
  public void fillRectangles(TransformablePaint brush, Rectangle2[] rects) {
    this.fillRectanglesRecord(BrushOp.fromPaint(brush), this.toRectangles(rects));
  }

  @Override
  public void fillRectangles(TransformablePaint brush, RectangleF2[] rects) {
    this.fillRectanglesRecord(BrushOp.fromPaint(brush), this.toRectanglesFromFloat(rects));
  }

  @Override
  public void fillRegion(TransformablePaint brush, Region2 region) {
  }

  @Override
  public void flush() {
  }

  @Override
  public void flush(int intention) {
  }

  @Override
  public Color2 getNearestColor(Color2 color) {
    throw new NotImplementedException();
  }

  @Override
  public void intersectClip(Region2 region) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void intersectClip(RectangleF2 rect) {
    // Intersection uses combine mode 1; the float rectangle is truncated by the
    // setClip(RectangleF2, int) overload.
    this.setClip(rect, 1);
  }

  @Override
  public void intersectClip(Rectangle2 rect) {
    this.setClip(rect, 1);
  }

  @Override
  public boolean isVisible(Point2 point) {
    return this.isVisible(point.getX(), point.getY());
  }

  @Override
  public boolean isVisible(RectangleF2 rect) {
    return this.isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public boolean isVisible(PointF2 point) {
    return this.isVisible(point.getX(), point.getY());
  }

  @Override
  public boolean isVisible(Rectangle2 rect) {
    return this.isVisible(RectangleF2.fromRectangle(rect));
  }

  @Override
  public boolean isVisible(float x, float y) {
    // Float coordinates are truncated toward zero, so (9.9, 0.5) is tested as (9, 0).
    return this.isVisible((int) x, (int) y);
  }

  @Override
  public boolean isVisible(int x, int y) {
    // A point is visible when any clip rectangle contains it. With an empty list, for example
    // after excluding the whole area, the result is false.
    for (Rectangle2 clip : this.clipRects) {
      if (clip.contains(x, y)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isVisible(float x, float y, float width, float height) {
    throw new NotImplementedException();
  }

  @Override
  public boolean isVisible(int x, int y, int width, int height) {
    return this.isVisible((float) x, (float) y, (float) width, (float) height);
  }

  @Override
  public Region2[] measureCharacterRanges(String text, FontResource font, RectangleF2 layoutRect,
      StringFormat2 format) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public SizeF2 measureString(String text, FontResource font) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public SizeF2 measureString(String text, FontResource font, SizeF2 layoutArea) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public SizeF2 measureString(String text, FontResource font, int width) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public SizeF2 measureString(String text, FontResource font, SizeF2 layoutArea, StringFormat2 format) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public SizeF2 measureString(String text, FontResource font, int width, StringFormat2 format) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public SizeF2 measureString(String text, FontResource font, PointF2 origin, StringFormat2 format) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public SizeF2 measureString(String text, FontResource font, SizeF2 layoutArea, StringFormat2 format,
      int[] charactersFitted, int[] linesFilled) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void multiplyTransform(Matrix2 matrix) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void multiplyTransform(Matrix2 matrix, int order) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void resetClip() {
    // Builds a new list rather than clearing the old one, restores the full metafile area and
    // writes it, which also opens another save level through writeClip.
    this.clipRects = new List<Rectangle2>();
    this.clipRects.add(new Rectangle2(0, 0, this.metafile.getWidth(), this.metafile.getHeight()));
    this.writeClip();
  }

  /**
   * Multiplies the scale by its reciprocal first, and then undoes the translation, using the
   * current offset. Each step writes a record and also updates the local transform so the two stay in
   * step. Example: with scale 2 and translation 10, the records are Scale(0.5) followed by
   * Translate(-10).
   */
  @Override
  public void resetTransform() {
    this.metafile.addRecord(new ScaleRecord(1.0F / (float) this.transform.getScaleX(),
        1.0F / (float) this.transform.getScaleY()));
    // Scaling an AffineTransform leaves its translation terms as they were, so the translate step
    // below reads the same offset that was in place before the reset.
    this.transform.scale(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY());

    // Offsets are truncated to int in both the record and the local transform, which keeps the two
    // equal.
    this.metafile.addRecord(new TranslateRecord((int) -this.transform.getTranslateX(),
        (int) -this.transform.getTranslateY()));
    this.transform.translate((int) -this.transform.getTranslateX(), (int) -this.transform.getTranslateY());
  }

  @Override
  public void rotateTransform(float angle) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void rotateTransform(float angle, int order) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void scaleTransform(float sx, float sy) {
    // Uses order 0 by default.
    this.scaleTransform(sx, sy, 0);
  }

  @Override
  public void scaleTransform(float sx, float sy, int order) {
    // Order 1 is rejected, and every other order value takes the same route. Example: scaling by 2
    // twice writes two Scale(2) records and makes getScaleX report 4, because the local transform
    // is concatenated just as AffineTransform.scale does.
    if (order == 1) {
      throw new NotImplementedException();
    }

    this.metafile.addRecord(new ScaleRecord(sx, sy));
    this.transform.scale(sx, sy);
  }

  @Override
  public void setClip(RectangleF2 rect) {
    // Truncates the float rectangle toward zero before the clip list is replaced.
    this.setClip(new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()));
  }

  @Override
  public void setClip(GraphicsPath2 path) {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
  }

  @Override
  public void setClip(Rectangle2 rect) {
    // Replaces the list with one entry holding the caller's rectangle object itself, then writes
    // the clip.
    this.clipRects = new List<Rectangle2>();
    this.clipRects.add(rect);
    this.writeClip();
  }

  @Override
  public void setClip(Graphics2 graphics) {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
  }

  @Override
  public void setClip(Region2 region) {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
  }

  @Override
  public void setClip(Graphics2 graphics, int combineMode) {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
  }

  @Override
  public void setClip(Rectangle2 rect, int combineMode) {
    // Every mode rebuilds clipRects from the stored list and rect. An unknown mode throws before
    // writeClip, so it leaves both the list and the metafile untouched.
    switch (combineMode) {
      // replace
      case 0: {
        // Clears the existing list in place, unlike setClip(Rectangle2), which builds a new one.
        this.clipRects.clear();
        this.clipRects.addItem(rect);
        break;
      }

      // intersect
      case 1: {
        // Intersects a copy of each stored rectangle with rect. The list keeps one entry per old
        // rectangle, even when an intersection is empty.
        List<Rectangle2> newContainer = new List<Rectangle2>();
        for (Rectangle2 r : this.clipRects) {
          Rectangle2 c = r.copy();
          c.intersect(rect);
          newContainer.addItem(c);
        }
        this.clipRects = newContainer;
        break;
      }

      // union
      case 2: {
        // Union just appends, with no merging or duplicate check, so overlapping rectangles can
        // sit side by side. isVisible and getClip still work because they test or union every
        // entry.
        this.clipRects.addItem(rect);
        break;
      }

      // xor
      case 3: {
        // Xor keeps the old clip minus rect, plus rect minus every old rectangle. Example: clip
        // (0,0,10,10) and rect (5,0,10,10) give oldClip (0,0,5,10) and newClip (10,0,5,10), so the
        // overlap (5,0,5,10) drops out.
        List<Rectangle2> oldClip = this.excludeRectangle(rect, this.clipRects);
        List<Rectangle2> newClip = new List<Rectangle2>();
        newClip.addItem(rect);
        // Each old rectangle is cut out of newClip in turn, so later cuts see the pieces left by
        // earlier ones.
        for (Rectangle2 r : this.clipRects) {
          newClip = this.excludeRectangle(r, newClip);
        }

        this.clipRects = oldClip;
        this.clipRects.addRange(newClip);
        break;
      }

      // exclude
      case 4: {
        // Removes rect from each stored rectangle; rectangles that do not touch it are kept whole.
        this.clipRects = this.excludeRectangle(rect, this.clipRects);
        break;
      }

      // complement
      case 5: {
        // Complement keeps only the parts of rect that no old rectangle covers: clip (0,0,10,10)
        // and rect (5,0,10,10) leave (10,0,5,10).
        List<Rectangle2> newClip = new List<Rectangle2>();
        newClip.addItem(rect);
        for (Rectangle2 r : this.clipRects) {
          newClip = this.excludeRectangle(r, newClip);
        }
        this.clipRects = newClip;
        break;
      }

      default: {
        throw new ArgumentOutOfRangeException("combineMode");
      }
    }

    // Each successful mode writes the whole rebuilt list, not just the change, and opens one more
    // save level.
    this.writeClip();
  }

  @Override
  public void setClip(RectangleF2 rect, int combineMode) {
    this.setClip(new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()),
        combineMode);
  }

  @Override
  public void setClip(Region2 region, int combineMode) {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
  }

  @Override
  public void setClip(GraphicsPath2 path, int combineMode) {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
  }

  @Override
  public void transformPoints(int destSpace, int srcSpace, PointF2[] points) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void transformPoints(int destSpace, int srcSpace, Point2[] points) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void translateClip(int dx, int dy) {
    throw new NotImplementedException();
  }

  @Override
  public void translateClip(float dx, float dy) {
    throw new NotImplementedException();
  }

  @Override
  public void translateTransform(float offsetX, float offsetY) {
    // Uses order 0 by default.
    this.translateTransform(offsetX, offsetY, 0);
  }

  @Override
  public void translateTransform(float offsetX, float offsetY, int order) {
    // Order 1 is rejected here, as in scaleTransform; other order values go on to write the
    // record.
    if (order == 1) {
      throw new NotImplementedException();
    }

    // Offsets are truncated before both the record and the local transform, so 2.7 moves by 2 and
    // -2.7 by -2, keeping record and transform equal.
    this.metafile.addRecord(new TranslateRecord((int) offsetX, (int) offsetY));
    this.transform.translate((int) offsetX, (int) offsetY);
  }

  @Override
  public Region2 getClip() {
    // A new region is built on each call from the union of every stored rectangle; an empty list
    // yields a new Region2 with nothing added.
    Region2 region = new Region2();
    for (Rectangle2 r : this.clipRects) {
      region.union(r);
    }
    return region;
  }

  /**
   * Returns the union of all clip rectangles, or empty bounds when none is left.
   */
  @Override
  public RectangleF2 getClipBounds() {
    if (this.clipRects.size() == 0) {
      return new RectangleF2(0, 0, 0, 0);
    }
    // Starts from the first rectangle and grows by union with each following one; a single clip
    // rectangle (10,10,5,5) is returned as it is, because the loop does not run.
    RectangleF2 rect = RectangleF2.fromRectangle(this.clipRects.get_Item(0));
    for (int i = 1; i < this.clipRects.size(); i++) {
      rect = RectangleF2.union(rect, RectangleF2.fromRectangle(this.clipRects.get_Item(i)));
    }
    return rect;
  }

  @Override
  public int getCompositingMode() {
    return this.compositingMode;
  }

  @Override
  public void setCompositingMode(int value) {
    // Only 0 and 1 are accepted; anything else throws before the field or the metafile changes.
    // Each valid call writes a raster-operation record, even when the mode is unchanged.
    if (value >= 0 && value <= 1) {
      this.compositingMode = value;

      // ROP2 code: 13 is copy pen, 15 is merge pen
      int rop2Code;
      if (this.compositingMode == 1) {
        rop2Code = 13;
      } else {
        rop2Code = 15;
      }

      this.metafile.addRecord(new SetRop2Record((short) rop2Code));
      return;
    }
    throw new ArgumentException("invalid compositing mode");
  }

  @Override
  public int getCompositingQuality() {
    return 0;
  }

  @Override
  public void setCompositingQuality(int value) {
  }

  @Override
  public float getDpiX() {
    // Resolution comes straight from the metafile; the graphics keeps no DPI of its own.
    return this.metafile.getHorizontalResolution();
  }

  @Override
  public float getDpiY() {
    return this.metafile.getVerticalResolution();
  }

  @Override
  public int getInterpolationMode() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setInterpolationMode(int value) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public boolean isClipEmpty() {
    return false;
  }

  @Override
  public boolean isVisibleClipEmpty() {
    return false;
  }

  @Override
  public float getPageScale() {
    return 0.0F;
  }

  @Override
  public void setPageScale(float value) {
  }

  @Override
  public int getPageUnit() {
    return this.pageUnit;
  }

  @Override
  public void setPageUnit(int value) {
    // Only 0 is rejected. Any other value is stored as it is and used by later unit conversions in
    // drawImage.
    if (value == 0) {
      throw new ArgumentException("Bad argument", "value");
    }

    this.pageUnit = value;
  }

  @Override
  public int getPixelOffsetMode() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setPixelOffsetMode(int value) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public Point2 getRenderingOrigin() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setRenderingOrigin(Point2 value) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public int getSmoothingMode() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setSmoothingMode(int value) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public int getTextContrast() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setTextContrast(int value) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public int getTextRenderingHint() {
    return 0;
  }

  @Override
  public void setTextRenderingHint(int value) {
  }

  @Override
  public Matrix2 getTransform() {
    // Built from the local transform, so it reflects only the scale and translate calls recorded
    // through this object.
    return Matrix2.fromAffine(this.transform);
  }

  @Override
  public void setTransform(Matrix2 value) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public RectangleF2 getVisibleClipBounds() {
    // Shares getClipBounds, so it is the union of the stored clip rectangles.
    return getClipBounds();
  }

  @Override
  public void enumerateMetafile(MetafileImage source, PointF2[] destPoints, Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, Point2[] destPoints, Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, Point2 destPoint, Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, PointF2 destPoint, Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, Rectangle2 destRect, Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, RectangleF2 destRect,
      Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, Point2 destPoint, Rectangle2 srcRect, int srcUnit,
      Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, PointF2 destPoint, RectangleF2 srcRect, int srcUnit,
      Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, Point2[] destPoints, Rectangle2 srcRect, int srcUnit,
      Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit,
      Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit,
      Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public void enumerateMetafile(MetafileImage source, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit,
      Graphics2.EnumerateMetafileProc callback) {
  }

  @Override
  public Graphics2D getNativeGraphics() {
    // No Java2D context backs this object, so callers get null.
    return null;
  }

  @Override
  public void drawImage(AbstractImage image, Matrix2 transformation) {
    throw new NotSupportedException();
  }

  @Override
  public Shape getClipShape() {
    throw new NotImplementedException();
  }

  @Override
  public void fillPath(Pen2 pen, GraphicsPath2 path) {
  }

  private void drawArcRecord(PenOp penFrame, int x, int y, int width, int height, int startAngle, int sweepAngle) {
    // The pen record is written before the save level, outside the save/restore pair that wraps
    // the arc.
    this.metafile.addRecord(penFrame);
    this.beginState();

    Rectangle rect = new Rectangle(x, y, width, height);
    // computeArcPoints returns two endpoints on a circle whose radius is half the shorter side of
    // the box.
    Point[] points = this.computeArcPoints(x, y, width, height, startAngle, sweepAngle);

    // The arc record holds the bounding rectangle plus those two endpoints, in the order
    // computeArcPoints chose.
    this.metafile.addRecord(new ArcRecord(rect, points[0], points[1]));
    this.endState();
  }

  private void drawEllipseRecord(PenOp penFrame, int x, int y, int width, int height) {
    this.metafile.addRecord(penFrame);
    this.beginState();

    this.metafile.addRecord(new EllipseRecord(new Rectangle(x, y, width, height)));
    this.endState();
  }

  private void fillEllipseRecord(BrushOp brushFrame, int x, int y, int width, int height) {
    this.metafile.addRecord(brushFrame);
    // Depth trace from 0: SaveState(0), opaque background records, pen record, SaveState(1),
    // ellipse, RestoreState(1), transparent background, RestoreState(0), then selectBrush writes a
    // brush and SaveState(0), leaving depth at 1.
    this.beginState();

    // A null brush color skips the background records and leaves bkColor as it was.
    this.applyBrushColor(brushFrame.getColor());
    // The ellipse is drawn with the pen taken from the brush record, inside the fill's own save
    // level.
    this.drawEllipseRecord(brushFrame.getPen(), x, y, width, height);
    this.resetBrushColor();

    this.endState();
    this.selectBrush();
  }

  private void drawPathRecord(PenOp penFrame, GraphicsPath2 path) {
    // Flattening runs on a deep clone, so the caller's path is not touched.
    GraphicsPath2 pathClone = (GraphicsPath2) path.deepClone();
    // Records are written only when flatten returns true; otherwise the call writes nothing, not
    // even the pen record.
    if (pathClone.getPath().flatten(null, 25.0F)) {
      this.metafile.addRecord(penFrame);
      this.beginState();

      PointF2[] pathPoints = pathClone.getPathPoints();
      Point[] points = new Point[pathPoints.length];
      for (int i = 0; i < pathPoints.length; i++) {
        // Flattened points are truncated toward zero and written as one polygon record.
        points[i] = new Point((int) pathPoints[i].getX(), (int) pathPoints[i].getY());
      }
      this.metafile.addRecord(new PolygonRecord(points));
      this.endState();
    }
  }

  private void fillPathRecord(BrushOp brushFrame, GraphicsPath2 path) {
    GraphicsPath2 pathClone = (GraphicsPath2) path.deepClone();
    pathClone.close();

    this.metafile.addRecord(brushFrame);
    this.beginState();

    this.applyBrushColor(brushFrame.getColor());
    // The outline goes through drawPathRecord with the brush's pen, so a path that does not
    // flatten leaves only the brush, save and background records.
    this.drawPathRecord(brushFrame.getPen(), path);
    this.resetBrushColor();

    this.endState();
    this.selectBrush();
  }

  private void drawPieRecord(PenOp penFrame, float x, float y, float width, float height, float startAngle,
      float sweepAngle) {
    this.metafile.addRecord(penFrame);
    this.beginState();

    // The rectangle is truncated but the endpoints use the float values: x 0.6 and width 10.6 give
    // rect x 0 and width 10, while the centre x used for the endpoints is 5.9.
    Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
    Point[] points = this.computeArcPoints(x, y, width, height, startAngle, sweepAngle);

    // Uses the float arc record type, built from the same integer rectangle and points as an
    // ArcRecord.
    this.metafile.addRecord(new ArcRecordFloat(rect, points[0], points[1]));
    this.endState();
  }

  private void fillPieRecord(BrushOp brushFrame, float x, float y, float width, float height, float startAngle,
      float sweepAngle) {
    this.metafile.addRecord(brushFrame);
    this.beginState();

    this.applyBrushColor(brushFrame.getColor());
    // The pie is drawn with the brush's pen between the opaque and transparent background records.
    this.drawPieRecord(brushFrame.getPen(), x, y, width, height, startAngle, sweepAngle);
    this.resetBrushColor();

    this.endState();
    this.selectBrush();
  }

  private void drawPolygonRecord(PenOp penFrame, Point[] points) {
    this.metafile.addRecord(penFrame);
    this.beginState();

    // All points go into one points record; this helper checks no minimum count.
    this.metafile.addRecord(new PointsRecord(points));
    this.endState();
  }

  private void fillPolygonRecord(BrushOp brushFrame, Point[] points) {
    this.metafile.addRecord(brushFrame);
    this.beginState();

    this.applyBrushColor(brushFrame.getColor());
    // Fills by drawing the polygon with the brush's pen while the background is opaque in the
    // brush color.
    this.drawPolygonRecord(brushFrame.getPen(), points);
    this.resetBrushColor();

    this.endState();
    this.selectBrush();
  }

  private void fillPolygonRecord(BrushOp brushFrame, Point[] points, int fillMode) {
    // Poly fill mode: 1 is alternate, 2 is winding
    if (fillMode == 0) {
      // Fill mode 0 maps to record value 1 and fill mode 1 to value 2; any other fill mode writes
      // no record, so the mode set by an earlier call stays in effect.
      this.metafile.addRecord(new SetPolyFillModeRecord((short) 1));
    } else if (fillMode == 1) {
      this.metafile.addRecord(new SetPolyFillModeRecord((short) 2));
    }

    this.fillPolygonRecord(brushFrame, points);
    // The inner call already ends with selectBrush; this writes a second brush record and opens
    // another save level, so the overload raises stateDepth by two.
    this.selectBrush();
  }

  private void drawPolylineRecord(PenOp penFrame, Point[] points) {
    // The length check runs before any record is written, so a failing call leaves the metafile
    // unchanged; a null array throws NullPointerException here.
    if (points.length < 2) {
      throw new ArgumentException("Need more points");
    }

    this.metafile.addRecord(penFrame);
    this.beginState();

    // Example: three points give one MoveTo followed by two LineTo records.
    this.metafile.addRecord(new MoveToRecord(points[0].x, points[0].y));
    for (int i = 1; i < points.length; i++) {
      this.metafile.addRecord(new LineToRecord(points[i].x, points[i].y));
    }

    this.endState();
  }

  private void drawRectanglesRecord(PenOp penFrame, Rectangle[] rectangles) {
    this.metafile.addRecord(penFrame);
    this.beginState();

    // All rectangles share one pen record and one save level; an empty array still writes the pen,
    // save and restore records.
    for (Rectangle r : rectangles) {
      this.metafile.addRecord(new RectangleRecord(r));
    }

    this.endState();
  }

  private void fillRectanglesRecord(BrushOp brushFrame, Rectangle[] rectangles) {
    this.metafile.addRecord(brushFrame);
    this.beginState();

    this.applyBrushColor(brushFrame.getColor());
    // The rectangles are drawn with the brush's pen while the background is opaque in the brush
    // color.
    this.drawRectanglesRecord(brushFrame.getPen(), rectangles);
    this.resetBrushColor();

    this.endState();
    this.selectBrush();
  }

  private Rectangle[] toRectangles(Rectangle2[] rectangles) {
    Rectangle[] awtRectangles = new Rectangle[rectangles.length];
    for (int i = 0; i < rectangles.length; i++) {
      // Converts each wrapper rectangle through Rectangle2.toAwtRectangle, keeping the array
      // order.
      awtRectangles[i] = Rectangle2.toAwtRectangle(rectangles[i]);
    }
    return awtRectangles;
  }

  private Rectangle[] toRectanglesFromFloat(RectangleF2[] rectangles) {
    Rectangle[] awtRectangles = new Rectangle[rectangles.length];
    for (int i = 0; i < rectangles.length; i++) {
      // Each float field is truncated toward zero, so (1.9, 2.1, 3.5, 4.5) becomes (1, 2, 3, 4).
      awtRectangles[i] = new Rectangle((int) rectangles[i].getX(), (int) rectangles[i].getY(),
          (int) rectangles[i].getWidth(), (int) rectangles[i].getHeight());
    }
    return awtRectangles;
  }

  private Point[] computeArcPoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
    // Example: box (0,0,100,50), start 0, sweep 90: the centre is (50,25) and the radius 25; the
    // positive sweep makes startAr 90 and endAr 0, so p1 is (50,50) and p2 is (75,25).
    float centerX = x + width / 2.0F;
    double centerY = y + height / 2.0F;
    double radius = Math.min(width / 2.0F, height / 2.0F);

    float startAr;
    float endAr;
    // For a negative sweep the start angle comes first. For a zero or positive sweep the order is
    // swapped, so the first point lies at start plus sweep.
    if (sweepAngle < 0.0F) {
      startAr = startAngle;
      endAr = startAngle + sweepAngle;
    } else {
      startAr = startAngle + sweepAngle;
      endAr = startAngle;
    }

    // Angles are taken in degrees, and the results are truncated toward zero into integer points.
    Point p1 = new Point(
        (int) (centerX + radius * Math.cos(startAr * Math.PI / 180.0)),
        (int) (centerY + radius * Math.sin(startAr * Math.PI / 180.0)));

    Point p2 = new Point(
        (int) (centerX + radius * Math.cos(endAr * Math.PI / 180.0)),
        (int) (centerY + radius * Math.sin(endAr * Math.PI / 180.0)));

    return new Point[] { p1, p2 };
  }

  private Point[] toPoints(Point2[] points2D) {
    Point[] points = new Point[points2D.length];
    for (int i = 0; i < points2D.length; i++) {
      // Converts each wrapper point through Point2.toAwtPoint, keeping the array order.
      points[i] = Point2.toAwtPoint(points2D[i]);
    }
    return points;
  }

  private Point[] toPointsFromFloat(PointF2[] points2D) {
    Point[] points = new Point[points2D.length];
    for (int i = 0; i < points2D.length; i++) {
      // Each coordinate is truncated toward zero, so (-1.5, 2.9) becomes (-1, 2).
      points[i] = new Point((int) points2D[i].getX(), (int) points2D[i].getY());
    }
    return points;
  }

  private void beginState() {
    // Post-increment: the record gets the depth before the level opens, so depth 3 writes
    // SaveState(3) and becomes 4.
    this.metafile.addRecord(new SaveState(this.stateDepth++));
  }

  private void endState() {
    // Pre-decrement: endState at depth 4 writes RestoreState(3), matching the SaveState of the
    // same pair.
    this.metafile.addRecord(new RestoreState(--this.stateDepth));
  }

  private void applyBrushColor(Color color) {
    // A null color writes nothing and leaves bkColor unchanged. Otherwise the background becomes
    // opaque in that color, and bkColor remembers it for selectBrush.
    if (color != null) {
      // Background mode 2 is opaque
      this.metafile.addRecord(new SetBkModeRecord((short) 2));
      this.metafile.addRecord(new SetBkColorRecord(color));
      this.bkColor = color;
    }
  }

  private void resetBrushColor() {
    // Background mode 1 is transparent
    this.metafile.addRecord(new SetBkModeRecord((short) 1));
    // Runs unconditionally, even when applyBrushColor wrote nothing, so each fill helper ends with
    // a transparent background and bkColor set to white.
    this.bkColor = Color.WHITE;
  }

  private void selectBrush() {
    // In the fill helpers this runs after resetBrushColor, so the brush is built from white; the
    // save level it opens is not closed in this method.
    this.metafile.addRecord(new BrushOp(new LogBrush(this.bkColor)));
    this.beginState();
  }

  private void writeClip() {
    // The whole current list is written as one clip region, not only the latest change.
    this.metafile.addRecord(new ClipOp(new ClipRegion(this.toRectangles(this.clipRects.toArray(new Rectangle2[0])))));
    // clipState captures the depth before the level opens, and the ClipStateRecord carries the
    // same number: at depth 2 this writes ClipOp, SaveState(2) and ClipStateRecord(2), leaving
    // depth 3.
    this.clipState = this.stateDepth;
    this.beginState();
    this.metafile.addRecord(new ClipStateRecord(this.clipState));
  }

  private Color2 colorOf(TransformablePaint paint) {
    // Starts from the default color, so paints that are neither solid brushes nor patterns still
    // yield a color.
    Color2 color = Color2.defaultColor();
    if (paint instanceof SolidBrush2) {
      color = ((SolidBrush2) paint).getColor();
    } else if (paint instanceof PatternPaint) {
      color = ((PatternPaint) paint).getForeground();
    }

    return color;
  }

  private List<Rectangle2> excludeRectangle(Rectangle2 rectToExclude, List<Rectangle2> regions) {
    // Cuts rectToExclude out of each region and collects what remains; regions that do not touch
    // it are kept whole. Results go through addUnique, so a piece already covered by an earlier
    // one is skipped.
    List<Rectangle2> newRegions = new List<Rectangle2>();
    for (Rectangle2 rect : regions) {
      Rectangle2 rectIntersection = rect.copy();
      rectIntersection.intersect(rectToExclude);

      // The eight candidates form a 3x3 grid around the intersection, minus the middle cell. Cells
      // with zero width or height, as when the intersection touches an edge, are dropped. Region
      // (0,0,10,10) minus (3,3,4,4) keeps all eight cells, from (0,0,3,3) to (7,7,3,3).
      if (!rectIntersection.isEmpty()) {
        // Split the rectangle into the eight parts around the intersection.
        Rectangle2[] newRects = new Rectangle2[8];

        newRects[0] = new Rectangle2(
            rect.getLeft(),
            rect.getTop(),
            rectIntersection.getLeft() - rect.getLeft(),
            rectIntersection.getTop() - rect.getTop());

        newRects[1] = new Rectangle2(
            rectIntersection.getLeft(),
            rect.getTop(),
            rectIntersection.getWidth(),
            rectIntersection.getTop() - rect.getTop());

        newRects[2] = new Rectangle2(
            rectIntersection.getRight(),
            rect.getTop(),
            rect.getRight() - rectIntersection.getRight(),
            rectIntersection.getTop() - rect.getTop());

        newRects[3] = new Rectangle2(
            rect.getLeft(),
            rectIntersection.getTop(),
            rectIntersection.getLeft() - rect.getLeft(),
            rectIntersection.getHeight());

        newRects[4] = new Rectangle2(
            rectIntersection.getRight(),
            rectIntersection.getTop(),
            rect.getRight() - rectIntersection.getRight(),
            rectIntersection.getHeight());

        newRects[5] = new Rectangle2(
            rect.getLeft(),
            rectIntersection.getBottom(),
            rectIntersection.getLeft() - rect.getLeft(),
            rect.getBottom() - rectIntersection.getBottom());

        newRects[6] = new Rectangle2(
            rectIntersection.getLeft(),
            rectIntersection.getBottom(),
            rectIntersection.getWidth(),
            rect.getBottom() - rectIntersection.getBottom());

        newRects[7] = new Rectangle2(
            rectIntersection.getRight(),
            rectIntersection.getBottom(),
            rect.getRight() - rectIntersection.getRight(),
            rect.getBottom() - rectIntersection.getBottom());

        for (Rectangle2 newRect : newRects) {
          if (newRect.getWidth() > 0 && newRect.getHeight() > 0) {
            addUnique(newRegions, newRect);
          }
        }
      } else {
        addUnique(newRegions, rect);
      }
    }

    return newRegions;
  }

  private static void addUnique(List<Rectangle2> uniqueRegions, Rectangle2 r) {
    // Skips r when any stored rectangle contains it; entries that r itself covers stay in the
    // list, so the list can still hold overlaps.
    boolean contained = false;
    for (Rectangle2 item : uniqueRegions) {
      if (item.contains(r)) {
        contained = true;
        break;
      }
    }

    if (!contained) {
      uniqueRegions.addItem(r);
    }
  }
}
