/*
 * Turns System.Drawing-style drawing calls into WMF records appended to a Metafile, rather than
 * painting pixels. Most draw and fill overloads first normalise their arguments, by truncating
 * floats to ints, building paths or converting units, and then call a private add...Records
 * helper. That helper appends a create-object record, selects it into the next object-table slot
 * tracked by objectIndex, writes the shape record and deletes the object again. Fill helpers wrap
 * the pen helper in a brush selection and background records, then select a replacement brush. The
 * clip is a list of rectangles written out as region records, and the transform field mirrors the
 * viewport offset and scale records so getTransform can report them.
 */
package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.parser.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Drawing.Drawing2D.GraphicsContainer;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Drawing.Drawing2D.GraphicsPath;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Drawing.Drawing2D.GraphicsState;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Drawing.Drawing2D.HatchBrush;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Drawing.Imaging.ImageAttributes;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Drawing.Imaging.Metafile;
import com.belvovio.parser.internal.compat.dotnet.ms.System.IntPtr;
import com.belvovio.parser.internal.compat.dotnet.ms.System.NotImplementedException;
import com.belvovio.parser.internal.compat.dotnet.ms.System.NotSupportedException;
import com.belvovio.parser.internal.compat.dotnet.ms.System.Text.Encoding;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.GraphicsUtils;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.BitmapData;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.BrushData;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.FontData;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.RegionData;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.TextData16;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfArcRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfCreateBrushIndirectRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfCreateFontIndirectRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfCreatePenIndirectRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfCreateRegionRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfDeleteObjectRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfEllipseRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfLineToRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfMoveToRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfOffsetViewportOrgRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfPaintRegionRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfPieRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfPolygonRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfPolylineRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfRectangleRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfScaleViewportExtRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfSelectObjectRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfSetBkColorRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfSetBkModeRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfSetPolyFillModeRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfSetROP2Record;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfSetTextAlignRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfSetTextColorRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfStretchDIBRecord;
import com.belvovio.parser.internal.compat.dotnet.ms.core.System.Drawing.Imaging.Metafiles.WmfTextOutRecord;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;

/**
 * Its state lives partly in its fields and partly in the records already appended to img, and the
 * two must stay in step, because later records refer to object-table slots by the counter value
 * held here.
 */
class MetafileGraphics extends Graphics {
    /**
     * Target metafile; every drawing, clip, transform and mode call appends to it in call order,
     * so the order of calls here is the order in which the records replay.
     */
    private Metafile img;

    /**
     * Last value accepted by setCompositingMode, 0 or 1; it starts at 0, but no ROP2 record is
     * written until the setter runs.
     */
    private int compositingMode = 0;
    /**
     * Local copy of the viewport changes written by scaleTransform, translateTransform and
     * resetTransform; it is updated right after each record, so getTransform matches what the
     * metafile applies.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Unit that drawImage converts source rectangles into before building its record; setPageUnit
     * replaces it and rejects 0.
     */
    private int _pageUnit = 2;
    /**
     * Current clip as a list of rectangles whose union is the visible area; it starts as the whole
     * image and is replaced or rewritten by each clip call, and the bounds getters read item 0, so
     * they expect at least one entry.
     */
    private List<Rectangle>
            clip = new List<Rectangle>();
    /**
     * Next free slot in the WMF object table. selectObject uses it and then increments it, while
     * deleteObject decrements it and then uses it, so a select followed by a delete names the same
     * slot and leaves the counter unchanged. Objects that are selected but never deleted, such as
     * clip regions and reset brushes, leave it one higher.
     */
    private int objectIndex = 0;
    private Font currentFont;
    private Brush currentBrush;
    private Pen currentPen;
    /**
     * Object slot of the region written by the latest clip change, or -1 before any clip call.
     */
    private int _clipIndex = -1;
    /**
     * Background colour last set through addBkColorRecords; resetBkColorRecords puts it back to
     * white, and resetBrush builds its brush from it.
     */
    private java.awt.Color bkColor = java.awt.Color.WHITE;

    /**
     * The clip starts as the full image size, but no region record is written for it; only later
     * clip calls emit one.
     */
    public MetafileGraphics(Metafile image) {
        img = image;
        clip.add(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
    }

    @Override
    public void dispose() {
    }

    @Override
    public void clear(Color color) {
        // Starts one unit above and to the left of the image and is one unit wider and taller, so
        // it spans from -1 to the full width and height. It goes through fillRectangle, which
        // writes the usual brush, background, pen and rectangle records.
        Rectangle rect = new Rectangle(-1, -1, img.getWidth() + 1, img.getHeight() + 1);
        fillRectangle(new SolidBrush(color), rect);
    }

    @Override
    public void drawArc(Pen pen, Rectangle rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        // Does the work for the Rectangle overload; the RectangleF overload reaches the float
        // variant below instead.
        addArcRecords(new WmfCreatePenIndirectRecord(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The angles are truncated to whole degrees along with the bounds before the end points
        // are computed, so 45.9 becomes 45 and -10.5 becomes -10; drawPie keeps float angles
        // instead.
        addArcRecords(new WmfCreatePenIndirectRecord(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
    }

    @Override
    public void drawBezier(Pen pen, PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
        // Beziers have no record of their own here, so they are built as a GraphicsPath and passed
        // to drawPath, whose helper flattens them into a polyline.
        GraphicsPath path = new GraphicsPath();
        path.addBezier(pt1, pt2, pt3, pt4);
        drawPath(pen, path);

    }

    @Override
    public void drawBezier(Pen pen, Point pt1, Point pt2, Point pt3, Point pt4) {
        GraphicsPath path = new GraphicsPath();
        path.addBezier(pt1, pt2, pt3, pt4);
        drawPath(pen, path);
    }

    @Override
    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        GraphicsPath path = new GraphicsPath();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen pen, Point[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen pen, PointF[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, PointF[] points) {
        // Passes the default tension 0.5 and fill mode 0; the fill mode only affects the path
        // object, because drawPath writes an outline.
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen pen, Point[] points) {
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen pen, Point[] points, float tension, int fillmode) {
        GraphicsPath path = new GraphicsPath(fillmode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, PointF[] points, float tension, int fillmode) {
        GraphicsPath path = new GraphicsPath(fillmode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, Point[] points) {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, PointF[] points) {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, PointF[] points, float tension) {
        // Checked before points.length is read in the call below.
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        // Uses every point, because there is one segment fewer than there are points: 4 points
        // give offset 0 and 3 segments.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen pen, Point[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        // Same null check and segment count as the PointF overload.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments) {
        drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, Point[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen pen, Rectangle rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen pen, RectangleF rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        addEllipseRecords(new WmfCreatePenIndirectRecord(pen), x, y, width, height);
    }

    @Override
    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        // Float bounds are truncated toward zero, so an x of 10.8 becomes 10 and -0.5 becomes 0,
        // before the ellipse record is built.
        drawEllipse(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawIcon(Icon icon, Rectangle targetRect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // Icons have no record of their own; the icon is turned into a bitmap and drawn through
        // the image path, sized to targetRect.
        drawImage(icon.toBitmap(), targetRect.Clone());
    }

    @Override
    public void drawIcon(Icon icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImage(icon.toBitmap(), x, y);
    }

    @Override
    public void drawIconUnstretched(Icon icon, Rectangle targetRect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }

        // drawImageUnscaled's Rectangle overload takes the rectangle's size as the destination
        // size and the whole bitmap as the source.
        drawImageUnscaled(icon.toBitmap(), targetRect.Clone());
    }

    @Override
    public void drawImage(Image image, Point point) {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(Image image, PointF point) {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(Image image, Point[] destPoints) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Rectangle rect) {
        drawImage(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImage(Image image, RectangleF rect) {
        drawImage(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        // The destination size is the image's own width and height, so the bitmap is drawn
        // one-to-one in page units.
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImage(Image image, float x, float y) {
        drawImage(image, (int) x, (int) y);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, Rectangle srcRect, int srcUnit) {

        // Both rectangles are widened to float, and the RectangleF overload builds the record.
        drawImage(image, RectangleF.to_RectangleF(destRect), RectangleF.to_RectangleF(srcRect), srcUnit);
    }

    /**
     * Writes one stretch-DIB record that copies a source rectangle of the bitmap into destRect.
     * The source is converted to the page unit, rounded to whole pixels, cut at the image's right
     * and bottom edges, and its Y is measured from the bottom of the image; destRect is only
     * truncated.
     */
    @Override
    public void drawImage(Image image, RectangleF destRect, RectangleF srcRect, int srcUnit) {

        RectangleF srcRectF = srcRect;
        // When the units already match, srcRect is used without conversion.
        if (srcUnit != getPageUnit()) {
            srcRectF = new RectangleF(GraphicsUtils.unitConversion(srcUnit, getPageUnit(), srcRect.getX()),
                    GraphicsUtils.unitConversion(srcUnit, getPageUnit(), srcRect.getY()),
                    GraphicsUtils.unitConversion(srcUnit, getPageUnit(), srcRect.getWidth()),
                    GraphicsUtils.unitConversion(srcUnit, getPageUnit(), srcRect.getHeight()));
        }

        // These are rounded to the nearest value, while destRect below is truncated, so a source x
        // of 2.5 becomes 3 but a destination x of 2.5 becomes 2.
        int srcX = Math.round(srcRectF.getX());
        int srcY = Math.round(srcRectF.getY());
        int srcW = Math.round(srcRectF.getWidth());
        int srcH = Math.round(srcRectF.getHeight());

        // Only the far edges are clamped. With an image width of 80, srcX 50 and srcW 40 give 90,
        // which exceeds 80, so srcW becomes 30; a negative origin is not adjusted.
        if (srcX + srcW > image.getWidth()) {
            srcW = image.getWidth() - srcX;
        }

        if (srcY + srcH > image.getHeight()) {
            srcH = image.getHeight() - srcY;
        }


        // Y is measured from the bottom of the image: a height of 100, srcY 10 and srcH 30 give
        // 100 - 40 = 60.
        int flippedY = image.getHeight() - (srcY + srcH);

        // The image's native object must be a BufferedImage, or the cast throws ClassCastException
        // before any record is appended.
        WmfStretchDIBRecord record = new WmfStretchDIBRecord(
                new BitmapData((BufferedImage) image.getCurrentImage().getNativeImage(),
                        true,
                        null),
                new java.awt.Rectangle(srcX, flippedY, srcW, srcH),
                new java.awt.Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight())
        );

        // Unlike the shape helpers, this writes no object records, so objectIndex is unchanged.
        img.appendRecord(record);

    }

    @Override
    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect, int srcUnit) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int srcUnit) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect, int srcUnit, ImageAttributes imageAttr) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int srcUnit, ImageAttributes imageAttr) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, int x, int y, int width, int height) {
        // Takes the whole image as the source, in the current page unit, so the RectangleF
        // overload skips unit conversion.
        drawImage(image, new Rectangle(x, y, width, height), new Rectangle(0, 0, image.getWidth(), image.getHeight()), getPageUnit());
    }

    @Override
    public void drawImage(Image image, float x, float y, float width, float height) {
        drawImage(image, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImage(Image image, int x, int y, Rectangle srcRect, int srcUnit) {
        drawImage(image, x, y, RectangleF.to_RectangleF(srcRect), srcUnit);
    }

    @Override
    public void drawImage(Image image, float x, float y, RectangleF srcRect, int srcUnit) {
        // The destination size is the source size converted into the page unit; srcRect and its
        // unit go on unconverted, and the callee converts them again for the source rectangle.
        RectangleF scaled = scaleRectangle(srcRect, srcUnit, _pageUnit);
        drawImage(image, new RectangleF(x, y, scaled.getWidth(), scaled.getHeight()), srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        // The integer source values are widened to float and passed to the float overload.
        drawImage(image, destRect, (float) srcX, (float) srcY, (float) srcWidth, (float) srcHeight, srcUnit);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        drawImage(image, RectangleF.to_RectangleF(destRect), new RectangleF(srcX, srcY, srcWidth, srcHeight), srcUnit);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttr) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttrs) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect, int srcUnit, ImageAttributes imageAttr, DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int srcUnit, ImageAttributes imageAttr, DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect, int srcUnit, ImageAttributes imageAttr, DrawImageAbort callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int srcUnit, ImageAttributes imageAttr, DrawImageAbort callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttr, DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttrs, DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttrs, DrawImageAbort callback, IntPtr callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttrs, DrawImageAbort callback, IntPtr callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageUnscaled(Image image, Point point) {
        drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaled(Image image, Rectangle rect) {
        drawImageUnscaled(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageUnscaled(Image image, int x, int y) {
        drawImageUnscaled(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImageUnscaled(Image image, int x, int y, int width, int height) {
        // Copies the whole bitmap into (x, y, width, height) without flipping or clamping the
        // source, so a width or height that differs from the image's size stretches it.
        WmfStretchDIBRecord record = new WmfStretchDIBRecord(
                new BitmapData((BufferedImage) image.getCurrentImage().getNativeImage(), true, null),
                new java.awt.Rectangle(0, 0, image.getWidth(), image.getHeight()),
                new java.awt.Rectangle(x, y, width, height)
        );

        img.appendRecord(record);
    }

    @Override
    public void drawImageUnscaledAndClipped(Image image, Rectangle rectangle) {
        // The source always starts at the image's top-left corner; only the rectangle's size
        // limits it.
        int left = 0;
        int top = 0;
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();

        // Clamped to the image: a 200 by 50 rectangle on a 100 by 100 image gives a width of 100
        // and a height of 50.
        if (left + width > image.getWidth()) {
            width = image.getWidth() - left;
        }

        if (top + height > image.getHeight()) {

            height = image.getHeight() - top;
        }


        // Measured from the bottom as in drawImage: in that example flippedY is 100 - 50 = 50, and
        // the destination takes the clamped size, so nothing is stretched.
        int flippedY = image.getHeight() - (top + height);

        WmfStretchDIBRecord record = new WmfStretchDIBRecord(
                new BitmapData((BufferedImage) image.getCurrentImage().getNativeImage(), true, null),
                new java.awt.Rectangle(left, flippedY, width, height),
                new java.awt.Rectangle(rectangle.getX(), rectangle.getY(), width, height)
        );

        img.appendRecord(record);
    }

    @Override
    public void drawLine(Pen pen, PointF pt1, PointF pt2) {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(Pen pen, Point pt1, Point pt2) {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        // A single segment has two points, which meets addLineRecords' minimum.
        java.awt.Point[] points = new java.awt.Point[]{new java.awt.Point(x1, y1), new java.awt.Point(x2, y2)};
        addLineRecords(new WmfCreatePenIndirectRecord(pen), points);
    }

    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        drawLine(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawLines(Pen pen, PointF[] points) {
        // Float points are truncated to ints; fewer than two points makes the helper throw
        // ArgumentException before it writes anything.
        addLineRecords(new WmfCreatePenIndirectRecord(pen), toJavaPoints(points));
    }

    @Override
    public void drawLines(Pen pen, Point[] points) {
        addLineRecords(new WmfCreatePenIndirectRecord(pen), toJavaPoints(points));
    }

    @Override
    public void drawPath(Pen pen, GraphicsPath path) {
        // The helper flattens a deepClone of the path and writes the result as a polyline with
        // this pen.
        addPathRecords(new WmfCreatePenIndirectRecord(pen), path);
    }

    @Override
    public void drawPie(Pen pen, Rectangle rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Does the work for all drawPie overloads, keeping fractional angles for the end-point
        // calculation while the helper truncates the bounds.
        addPieRecords(new WmfCreatePenIndirectRecord(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawPie(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawPolygon(Pen pen, Point[] points) {
        // Written as a single polygon record, so the outline is closed by the record rather than
        // by repeating the first point as drawLines would need.
        addPolygonRecords(new WmfCreatePenIndirectRecord(pen), toJavaPoints(points));
    }

    @Override
    public void drawPolygon(Pen pen, PointF[] points) {
        addPolygonRecords(new WmfCreatePenIndirectRecord(pen), toJavaPoints(points));
    }

    @Override
    public void drawRectangle(Pen pen, RectangleF rect) {
        drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, Rectangle rect) {
        drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        // Truncated component by component, so (1.9, 2.1, 10.5, 3.99) becomes (1, 2, 10, 3).
        drawRectangle(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        // A single rectangle goes through the same helper as drawRectangles, wrapped in a
        // one-element array.
        addRectanglesRecords(new WmfCreatePenIndirectRecord(pen), new java.awt.Rectangle[]{
                new java.awt.Rectangle(x, y, width, height)});
    }

    @Override
    public void drawRectangles(Pen pen, RectangleF[] rects) {

        addRectanglesRecords(new WmfCreatePenIndirectRecord(pen), toJavaRectangles(rects));
    }

    @Override
    public void drawRectangles(Pen pen, Rectangle[] rects) {
        addRectanglesRecords(new WmfCreatePenIndirectRecord(pen), toJavaRectangles(rects));
    }

    @Override
    public void drawString(String s, Font font, Brush brush, RectangleF layoutRectangle) {
        drawString(s, font, brush, layoutRectangle, null);
    }

    @Override
    public void drawString(String s, Font font, Brush brush, PointF point) {
        drawString(s, font, brush, point, null);
    }

    /**
     * Text needs a font object: a font record is created and selected, the text colour and an
     * optional alignment are set, the string is written at the truncated point, and the font is
     * deleted, so objectIndex ends where it started.
     */
    @Override
    public void drawString(String s, Font font, Brush brush, PointF point, StringFormat format) {

        FontData data = new FontData(font.getNativeObject());
        WmfCreateFontIndirectRecord record = new WmfCreateFontIndirectRecord(data);
        img.appendRecord(record);

        // The font takes the next object slot; the deleteObject at the end frees that same slot.
        selectObject();

        // Only a colour is taken from the brush: a SolidBrush's colour, a HatchBrush's foreground,
        // or black for any other brush.
        img.appendRecord(new WmfSetTextColorRecord(Color.toJava(getColorFromBrush(brush))));
        // Without a StringFormat no alignment record is written, so during replay the alignment
        // from an earlier call stays in effect.
        if (format != null) {
            img.appendRecord(new WmfSetTextAlignRecord(format));
        }

        // The Unicode encoding from the compat layer is converted to a Java charset for
        // TextData16; the point is truncated toward zero.
        img.appendRecord(new WmfTextOutRecord(
                new TextData16(
                        s,
                        Encoding.toJava(Encoding.getUnicode()),
                        new java.awt.Point((int) point.getX(), (int) point.getY()))));

        // Only the font is deleted; the text colour and any alignment set above stay in effect for
        // later text records.
        deleteObject();

    }

    @Override
    public void drawString(String s, Font font, Brush brush, RectangleF layoutRectangle, StringFormat format) {

        // Same record sequence as the point overload, except that the text record gets the layout
        // rectangle truncated to ints instead of a point.
        FontData data = new FontData(font.getNativeObject());
        WmfCreateFontIndirectRecord record = new WmfCreateFontIndirectRecord(data);
        img.appendRecord(record);

        selectObject();
        img.appendRecord(new WmfSetTextColorRecord(Color.toJava(getColorFromBrush(brush))));
        if (format != null) {
            img.appendRecord(new WmfSetTextAlignRecord(format));
        }
        img.appendRecord(new WmfTextOutRecord(
                new TextData16(
                        s,
                        Encoding.toJava(Encoding.getUnicode()),
                        new java.awt.Rectangle((int) layoutRectangle.getX(), (int) layoutRectangle.getY(),
                                (int) layoutRectangle.getWidth(), (int) layoutRectangle.getHeight()))));
        deleteObject();
    }

    @Override
    public void drawString(String s, Font font, Brush brush, float x, float y) {
        drawString(s, font, brush, x, y, null);
    }

    @Override
    public void drawString(String s, Font font, Brush brush, float x, float y, StringFormat format) {
        // The coordinates are wrapped in a PointF, so this uses the point overload, not the
        // layout-rectangle one.
        drawString(s, font, brush, new PointF(x, y), format);
    }


    /**
     * not supported
     */
    @Override
    public void endContainer(GraphicsContainer container) {
    }


    /**
     * not supported
     */
    @Override
    public GraphicsContainer beginContainer() {
        return null;
    }


    /**
     * not supported
     */
    @Override
    public GraphicsContainer beginContainer(Rectangle dstrect, Rectangle srcrect, int unit) {
        return null;
    }

    /**
     * not supported
     */
    @Override
    public GraphicsContainer beginContainer(RectangleF dstrect, RectangleF srcrect, int unit) {
        return null;
    }

    /**
     * not supported
     */
    @Override
    public GraphicsState save() {
        return null;
    }

    /**
     * not supported
     */
    @Override
    public void restore(GraphicsState graphicsState) {
    }

    /**
     * Do nothing
     */
    @Override
    public void addMetafileComment(byte[] data) {
    }

    /**
     * Uses combine mode 4 of setClip, which cuts each clip rectangle around rect and writes the
     * result as a new region.
     */
    @Override
    public void excludeClip(Rectangle rect) {
        // 4 = exclude
        setClip(rect, 4);
    }

    @Override
    public void excludeClip(Region region) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void fillClosedCurve(Brush brush, PointF[] points) {
        // Passes fill mode 0 and tension 0.5 on as defaults.
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush brush, Point[] points) {
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush brush, PointF[] points, int fillmode) {
        fillClosedCurve(brush, points, fillmode, 0.5f);
    }

    @Override
    public void fillClosedCurve(Brush brush, Point[] points, int fillmode) {
        fillClosedCurve(brush, points, fillmode, 0.5f);
    }

    @Override
    public void fillClosedCurve(Brush brush, PointF[] points, int fillmode, float tension) {
        // The fill mode is set only on the path; fillPath's helper writes the flattened points as
        // a polyline and writes no poly-fill-mode record.
        GraphicsPath path = new GraphicsPath(fillmode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);

    }

    @Override
    public void fillClosedCurve(Brush brush, Point[] points, int fillmode, float tension) {
        GraphicsPath path = new GraphicsPath(fillmode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);

    }

    @Override
    public void fillEllipse(Brush brush, Rectangle rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush brush, RectangleF rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush brush, float x, float y, float width, float height) {
        fillEllipse(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillEllipse(Brush brush, int x, int y, int width, int height) {
        // The brush record comes from getFromBrush; the helper draws the ellipse with a pen
        // derived from that brush, inside the brush and background records.
        addEllipseRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), x, y, width, height);
    }

    @Override
    public void fillPath(Brush brush, GraphicsPath path) {
        addPathRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), path);
    }

    @Override
    public void fillPie(Brush brush, Rectangle rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(Brush brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(Brush brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Does the work for all fillPie overloads; the bounds are truncated in the pen helper,
        // while the angles stay float.
        addPieRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillPolygon(Brush brush, PointF[] points) {
        addPolygonRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), toJavaPoints(points));
    }

    @Override
    public void fillPolygon(Brush brush, Point[] points) {
        addPolygonRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), toJavaPoints(points));
    }

    @Override
    public void fillPolygon(Brush brush, Point[] points, int fillMode) {
        // These fill-mode overloads write a poly-fill-mode record first, and that mode stays in
        // effect for later polygons during replay.
        addPolygonRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), toJavaPoints(points), fillMode);
    }

    @Override
    public void fillPolygon(Brush brush, PointF[] points, int fillMode) {
        addPolygonRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), toJavaPoints(points), fillMode);
    }

    @Override
    public void fillRectangle(Brush brush, RectangleF rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush brush, Rectangle rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush brush, int x, int y, int width, int height) {
        // clear() also reaches this overload, with its one-unit-larger rectangle.
        addRectanglesRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), new java.awt.Rectangle[]{
                new java.awt.Rectangle(x, y, width, height)});
    }

    @Override
    public void fillRectangle(Brush brush, float x, float y, float width, float height) {
        fillRectangle(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillRectangles(Brush brush, Rectangle[] rects) {
        addRectanglesRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), toJavaRectangles(rects));
    }

    @Override
    public void fillRectangles(Brush brush, RectangleF[] rects) {
        addRectanglesRecords(WmfCreateBrushIndirectRecord.getFromBrush(brush), toJavaRectangles(rects));
    }

    @Override
    public void fillRegion(Brush brush, Region region) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void flush(int intention) {
    }

    @Override
    public Color getNearestColor(Color color) {
        throw new NotImplementedException();
    }


    @Override
    public void intersectClip(Region region) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    /**
     * Combine mode 1 intersects every clip rectangle with rect and writes the result as a new
     * region.
     */
    @Override
    public void intersectClip(RectangleF rect) {
        // 1 = intersect
        setClip(rect, 1);
    }

    @Override
    public void intersectClip(Rectangle rect) {
        // 1 = intersect
        setClip(rect, 1);
    }

    @Override
    public boolean isVisible(Point point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(RectangleF rect) {
        return isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public boolean isVisible(PointF point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(Rectangle rect) {
        return isVisible(RectangleF.to_RectangleF(rect));
    }

    /**
     * Truncated first, so (2.9, 3.9) is tested as (2, 3).
     */
    @Override
    public boolean isVisible(float x, float y) {
        return isVisible((int) x, (int) y);
    }

    /**
     * Returns true when any clip rectangle contains the point; an empty clip list gives false.
     */
    @Override
    public boolean isVisible(int x, int y) {
        for (Rectangle rectangle : clip) {
            if (rectangle.contains(x, y)) {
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
        return isVisible((float) x, (float) y, (float) width, (float) height);
    }


    @Override
    public Region[] measureCharacterRanges(String text, Font font, RectangleF layoutRect, StringFormat stringFormat) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, Font font) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, Font font, SizeF layoutArea) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, Font font, int width) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, Font font, SizeF layoutArea, StringFormat format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, Font font, int width, StringFormat format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, Font font, PointF origin, StringFormat format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, Font font, SizeF layoutArea, StringFormat stringFormat, int[] charactersFitted, int[] linesFilled) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix matrix) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix matrix, int order) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void resetClip() {
        // Resets the clip to the whole image and writes it as a new region, using the same create,
        // select and paint sequence as setClip.
        clip = new List<Rectangle>();
        clip.add(new Rectangle(0, 0, img.getWidth(), img.getHeight()));
        img.appendRecord(new WmfCreateRegionRecord(
                new RegionData(toJavaRectangles(clip.toArray(new Rectangle[0])))
        ));
        // The region's slot is the current counter value; selectObject then moves past it and
        // nothing deletes it, so each clip change leaves objectIndex one higher.
        _clipIndex = objectIndex;
        selectObject();
        // Names the region by the slot captured above, not by the advanced counter.
        img.appendRecord(new WmfPaintRegionRecord(_clipIndex));
    }

    @Override
    public void resetTransform() {
        // Translation is undone first: the offset record carries the negated current translation
        // truncated to ints, and the same amount is applied to the local transform.
        img.appendRecord(new WmfOffsetViewportOrgRecord((int) -transform.getTranslateX(),
                (int) -transform.getTranslateY()));
        transform.translate((int) -transform.getTranslateX(), (int) -transform.getTranslateY());

        // The scale is then undone with its reciprocal, so a current scale of 2 writes 0.5 and
        // brings the local scale back to 1.
        img.appendRecord(new WmfScaleViewportExtRecord(1f / (float) transform.getScaleX(),
                1f / (float) transform.getScaleY()));
        transform.scale(1f / (float) transform.getScaleX(),
                1f / (float) transform.getScaleY());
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
        scaleTransform(sx, sy, 0);
    }

    @Override
    public void scaleTransform(float sx, float sy, int order) {
        // only prepend order (0) is handled
        if (order == 1) {
            throw new NotImplementedException();
        }

        // Any order other than 1 reaches this point, including values other than 0.
        // AffineTransform.scale concatenates, so the local copy applies the new scale to
        // coordinates before the existing transform.
        img.appendRecord(new WmfScaleViewportExtRecord(sx, sy));
        transform.scale(sx, sy);
    }

    @Override
    public void setClip(RectangleF rect) {
        // Truncated to an int rectangle, which then replaces the whole clip.
        setClip(new Rectangle((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()));
    }

    @Override
    public void setClip(GraphicsPath path) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setClip(Rectangle rect) {
        // Replaces the list with rect alone and writes it as a region; combine mode 0 reaches the
        // same result by clearing the existing list instead.
        clip = new List<Rectangle>();
        clip.add(rect);
        img.appendRecord(new WmfCreateRegionRecord(
                new RegionData(toJavaRectangles(clip.toArray(new Rectangle[0])))
        ));
        _clipIndex = objectIndex;
        selectObject();
        img.appendRecord(new WmfPaintRegionRecord(_clipIndex));
    }

    @Override
    public void setClip(Graphics g) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setClip(Region region) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setClip(Graphics g, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(Rectangle rect, int combineMode) {

        // Each case rewrites clip as a list of rectangles. Xor, exclude and complement go through
        // excludeRectangleFromClip, which can split one rectangle into as many as eight.
        switch (combineMode) {
            case 0: { // replace
                clip.clear();
                clip.addItem(rect);
                break;
            }
            case 1: { // intersect
                List<Rectangle> newClip = new List<Rectangle>();
                // Calls intersect on each existing rectangle with rect and adds each one to the
                // new list, whatever the result.
                for (Rectangle rectangle : clip) {
                    rectangle.intersect(rect);
                    newClip.addItem(rectangle);
                }

                clip = newClip;
                break;
            }
            case 2: { // union
                // Union only appends rect, so overlapping rectangles stay in the list.
                clip.addItem(rect);
                break;
            }
            case 3: { // xor
                // Xor keeps the old clip minus rect plus rect minus each old rectangle in turn.
                // For example, clip (0,0,10,10) and rect (5,0,10,10) give (0,0,5,10) and
                // (10,0,5,10).
                List<Rectangle> existing = excludeRectangleFromClip(rect, clip);
                List<Rectangle> xorItems = new List<Rectangle>();
                xorItems.addItem(rect);

                for (Rectangle rectangle : clip) {
                    xorItems = excludeRectangleFromClip(rectangle, xorItems);
                }

                clip = existing;
                clip.addRange(xorItems);
                break;
            }
            case 4: { // exclude
                // Exclude keeps only the parts of the old rectangles that lie outside rect.
                clip = excludeRectangleFromClip(rect, clip);
                break;
            }
            case 5: { // complement
                // Complement keeps only the parts of rect that lie outside every old rectangle,
                // starting from rect and cutting it by each of them.
                List<Rectangle> excluded = new List<Rectangle>();
                excluded.addItem(rect);

                for (Rectangle rectangle : clip) {
                    excluded = excludeRectangleFromClip(rectangle, excluded);
                }
                clip = excluded;
                break;
            }
            default: {
                // Any mode outside 0 to 5 throws before the clip is reassigned or any region
                // record is written.
                throw new ArgumentOutOfRangeException("combineMode");
            }
        }

        // Whatever the mode, the resulting rectangles are written as one region, then selected and
        // painted, as in resetClip.
        img.appendRecord(new WmfCreateRegionRecord(
                new RegionData(toJavaRectangles(clip.toArray(new Rectangle[0])))
        ));
        _clipIndex = objectIndex;
        selectObject();
        img.appendRecord(new WmfPaintRegionRecord(_clipIndex));
    }

    @Override
    public void setClip(RectangleF rect, int combineMode) {
        // Truncated to ints before combining.
        setClip(new Rectangle((int) rect.getX(), (int) rect.getY(),
                (int) rect.getWidth(), (int) rect.getHeight()), combineMode);
    }

    @Override
    public void setClip(Region region, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(GraphicsPath path, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, PointF[] pts) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, Point[] pts) {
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
    public void translateTransform(float dx, float dy) {
        translateTransform(dx, dy, 0);
    }

    @Override
    public void translateTransform(float dx, float dy, int order) {

        // only prepend order (0) is handled
        if (order == 1) {
            throw new NotImplementedException();
        }

        img.appendRecord(new WmfOffsetViewportOrgRecord(
                (int) dx, (int) dy
        ));
        // The record and the local transform both use truncated offsets, so 2.7 becomes 2 and -2.7
        // becomes -2.
        transform.translate((int) dx, (int) dy);
    }

    @Override
    public Region getClip() {
        // Builds a new Region on each call as the union of the clip rectangles.
        Region region = new Region();
        for (Rectangle rectangle : clip) {
            region.union(rectangle);
        }

        return region;
    }


    @Override
    public RectangleF getClipBounds() {
        // Returns the bounding box of all clip rectangles, starting from the first, so it expects
        // the clip list to have at least one entry.
        RectangleF bounds = RectangleF.to_RectangleF(clip.get_Item(0));

        for (int i = 1; i < clip.size(); i++) {
            bounds = RectangleF.union(bounds, RectangleF.to_RectangleF(clip.get_Item(i)));
        }

        return bounds;
    }

    @Override
    public int getCompositingMode() {
        return compositingMode;
    }

    @Override
    public void setCompositingMode(int value) {
        // Only 0 and 1 are accepted; the stored value changes only after this check.
        if (value < 0 || value > 1) {
            throw new ArgumentException("invalid compositing mode");
        }

        compositingMode = value;

        // Mode 1 is written as raster operation 13 and mode 0 as 15, in a ROP2 record that sets
        // how drawn pixels combine during replay.
        int rop = 0;
        if (compositingMode == 1) {
            rop = 13;
        } else {
            rop = 15;
        }
        img.appendRecord(new WmfSetROP2Record((short) rop));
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
        // The resolution comes from the metafile, not from a device.
        return img.getHorizontalResolution();
    }

    @Override
    public float getDpiY() {
        return img.getVerticalResolution();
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
    public boolean isVisibleClipEmpty() throws NoninvertibleTransformException {
        return false;
    }

    @Override
    public float getPageScale() {
        return 0;
    }

    @Override
    public void setPageScale(float value) {
    }

    @Override
    public int getPageUnit() {
        return _pageUnit;
    }

    @Override
    public void setPageUnit(int value) {
        // Only 0 is rejected; any other int, negative ones included, is stored and later used in
        // drawImage's unit conversions.
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        _pageUnit = value;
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
    public Point getRenderingOrigin() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setRenderingOrigin(Point value) {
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
    public Matrix getTransform() {

        // Reflects only scaling and translation made through this class, because rotation,
        // multiplication and setTransform throw.
        return Matrix.fromJava(transform);
    }

    @Override
    public void setTransform(Matrix value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public RectangleF getVisibleClipBounds() {
        // Same union of clip rectangles as getClipBounds, with the transform not applied.
        RectangleF bounds = RectangleF.to_RectangleF(clip.get_Item(0));
        for (int i = 1; i < clip.size(); i++) {
            bounds = RectangleF.union(bounds, RectangleF.to_RectangleF(clip.get_Item(i)));
        }

        return bounds;
    }

    @Override
    public void enumerateMetafile(Metafile metafile, PointF[] destPoints, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Point[] destPoints, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Point destPoint, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, PointF destPoint, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Rectangle destRect, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, RectangleF destRect, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Point destPoint, Rectangle srcRect, int srcUnit, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, PointF destPoint, RectangleF srcRect, int srcUnit, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Point[] destPoints, Rectangle srcRect, int srcUnit, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, PointF[] destPoints, RectangleF srcRect, int srcUnit, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Rectangle destRect, Rectangle srcRect, int srcUnit, EnumerateMetafileProc callback) {
    }

    @Override
    public void enumerateMetafile(Metafile metafile, RectangleF destRect, RectangleF srcRect, int srcUnit, EnumerateMetafileProc callback) {
    }

    /**
     * No Graphics2D backs this class, so callers get null.
     */
    @Override
    public Graphics2D getNativeObject() {
        return null;
    }

    @Override
    public void drawImage(Image image, Matrix m) {
        throw new NotSupportedException();
    }

    @Override
    public Shape getVisibleShape() {
        throw new NotImplementedException();
    }

    @Override
    public Region getScaledClip() {
        throw new NotImplementedException();
    }

    @Override
    public void setScaledClip(Region value) {
        throw new NotImplementedException();
    }

    @Override
    public void intersectScaledClipWithBase(Shape clip) {
    }

    @Override
    public SizeF measureString_JavaLineBreak(String text, Font font, int width, StringFormat format) {
        return null;
    }

    @Override
    public void drawPathByCustomCapAlgorithm(Pen pen, GraphicsPath path) {
    }

    /**
     * Selects the pen, writes an arc bounded by the rectangle with end points computed from the
     * angles, then deletes the pen, so objectIndex ends where it started.
     */
    private void addArcRecords(WmfCreatePenIndirectRecord pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        img.appendRecord(pen);
        selectObject();

        java.awt.Rectangle rectangle = new java.awt.Rectangle(x, y, width, height);
        // The int arguments are widened to float for anglesToPoints.
        java.awt.Point[] points = anglesToPoints(x, y, width, height, startAngle, sweepAngle);

        img.appendRecord(new WmfArcRecord(rectangle, points[0], points[1]));

        deleteObject();
    }

    /**
     * Pen-only ellipse: create, select, ellipse record, delete; the brush overload below calls it
     * for the outline.
     */
    private void addEllipseRecords(WmfCreatePenIndirectRecord pen, int x, int y, int w, int h) {
        img.appendRecord(pen);
        selectObject();
        img.appendRecord(
                new WmfEllipseRecord(
                        new java.awt.Rectangle(x, y, w, h))
        );
        deleteObject();
    }

    private void addEllipseRecords(WmfCreateBrushIndirectRecord brush, int x, int y, int width, int height) {
        img.appendRecord(brush);
        selectObject();
        // Opaque background records are written only when the brush reports a background colour;
        // the ellipse is then drawn with a pen made from the brush.
        addBkColorRecords(brush.getBkColor());

        addEllipseRecords(brush.createPenIndirectRecord(), x, y, width, height);

        resetBkColorRecords();
        deleteObject();
        // resetBrush selects a new brush and never deletes it, so each fill leaves objectIndex one
        // higher. Because resetBkColorRecords has just set bkColor to white, that brush is white.
        resetBrush();
    }

    private void addPathRecords(WmfCreatePenIndirectRecord pen, GraphicsPath path) {
        // Flattening runs on the deepClone, not on path itself.
        GraphicsPath path1 = (GraphicsPath) path.deepClone();
        // flatten all curves
        boolean flattened = path1.getNativeObject().gdipFlattenPath(null, 25f);
        // When the flatten call returns false, no records are written, not even the pen.
        if (flattened) {
            img.appendRecord(pen);
            selectObject();

            PointF[] pathPoints = path1.getPathPoints();
            java.awt.Point[] points = new java.awt.Point[pathPoints.length];

            for (int i = 0; i < pathPoints.length; i++) {
                // Points are truncated toward zero and written in path order as one polyline.
                points[i] = new java.awt.Point((int) pathPoints[i].getX(), (int) pathPoints[i].getY());
            }

            img.appendRecord(new WmfPolylineRecord(points));

            deleteObject();
        }
    }

    private void addPathRecords(WmfCreateBrushIndirectRecord brush, GraphicsPath path) {
        GraphicsPath clone = (GraphicsPath) path.deepClone();
        clone.closeFigure();

        // Same wrapper sequence as the other brush helpers: brush, background, pen outline,
        // transparent mode, delete, replacement brush.
        img.appendRecord(brush);
        selectObject();

        addBkColorRecords(brush.getBkColor());

        addPathRecords(brush.createPenIndirectRecord(), path);

        resetBkColorRecords();
        deleteObject();
        resetBrush();
    }

    /**
     * Same steps as the arc helper, but with a pie record, which joins both end points to the
     * centre.
     */
    private void addPieRecords(WmfCreatePenIndirectRecord pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        img.appendRecord(pen);
        selectObject();

        java.awt.Rectangle rectangle = new java.awt.Rectangle((int) x, (int) y, (int) width, (int) height);
        java.awt.Point[] points = anglesToPoints(x, y, width, height, startAngle, sweepAngle);

        // The bounds are truncated, while anglesToPoints gets the float values, so the end points
        // can lie a fraction off the truncated box.
        img.appendRecord(new WmfPieRecord(rectangle, points[0], points[1]));

        deleteObject();
    }

    private void addPieRecords(WmfCreateBrushIndirectRecord brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        img.appendRecord(brush);
        selectObject();

        addBkColorRecords(brush.getBkColor());
        addPieRecords(brush.createPenIndirectRecord(), x, y, width, height, startAngle, sweepAngle);
        resetBkColorRecords();

        deleteObject();
        resetBrush();
    }

    /**
     * Pen-only polygon: create, select, one polygon record, delete.
     */
    private void addPolygonRecords(WmfCreatePenIndirectRecord pen, java.awt.Point[] points) {
        img.appendRecord(pen);
        selectObject();
        img.appendRecord(new WmfPolygonRecord(points));
        deleteObject();
    }

    private void addPolygonRecords(WmfCreateBrushIndirectRecord brush, java.awt.Point[] points) {
        img.appendRecord(brush);
        selectObject();
        addBkColorRecords(brush.getBkColor());
        addPolygonRecords(brush.createPenIndirectRecord(), points);
        resetBkColorRecords();
        deleteObject();
        resetBrush();
    }

    /**
     * Writes a poly-fill-mode record only for fillMode 0 or 1 and leaves the mode as it was for
     * any other value. With the inner helper's resetBrush and the one below, objectIndex ends two
     * higher than at the start.
     */
    private void addPolygonRecords(WmfCreateBrushIndirectRecord brush, java.awt.Point[] points, int fillMode) {
        // WMF poly fill modes: 1 = ALTERNATE, 2 = WINDING
        if (fillMode == 0) {
            img.appendRecord(new WmfSetPolyFillModeRecord((short) 1));
        } else if (fillMode == 1) {
            img.appendRecord(new WmfSetPolyFillModeRecord((short) 2));
        }

        addPolygonRecords(brush, points);

        resetBrush();
    }

    private void addLineRecords(WmfCreatePenIndirectRecord pen, java.awt.Point[] points) {
        // Fewer than two points is rejected before any record is written, so the metafile is
        // untouched on this error.
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }

        img.appendRecord(pen);
        selectObject();
        // MoveTo sets the current position to the first point, and each LineTo draws on from the
        // previous one, so three points give one MoveTo and two LineTo records.
        img.appendRecord(new WmfMoveToRecord(points[0].x, points[0].y));

        for (int i = 1; i < points.length; i++) {
            img.appendRecord(new WmfLineToRecord(points[i].x, points[i].y));
        }

        deleteObject();
    }

    private void addRectanglesRecords(WmfCreatePenIndirectRecord pen, java.awt.Rectangle[] rects) {
        img.appendRecord(pen);
        selectObject();

        // One rectangle record per entry, all with the same pen; an empty array still writes the
        // pen's create, select and delete records.
        for (int i = 0; i < rects.length; i++) {
            img.appendRecord(new WmfRectangleRecord(rects[i]));
        }

        deleteObject();
    }

    /**
     * Brush rectangles are drawn with the brush selected and the derived pen's outline; clear()
     * and every fillRectangle overload end up here.
     */
    private void addRectanglesRecords(WmfCreateBrushIndirectRecord brush, java.awt.Rectangle[] rects) {
        img.appendRecord(brush);
        selectObject();

        addBkColorRecords(brush.getBkColor());
        addRectanglesRecords(brush.createPenIndirectRecord(), rects);
        resetBkColorRecords();

        deleteObject();
        resetBrush();
    }

    private java.awt.Rectangle[] toJavaRectangles(Rectangle[] rects) {
        java.awt.Rectangle[] rectangles = new java.awt.Rectangle[rects.length];

        for (int i = 0; i < rects.length; i++) {
            rectangles[i] = Rectangle.toJava(rects[i]);
        }

        return rectangles;
    }

    private java.awt.Rectangle[] toJavaRectangles(RectangleF[] rects) {
        java.awt.Rectangle[] rectangles = new java.awt.Rectangle[rects.length];

        for (int i = 0; i < rects.length; i++) {
            // Truncated toward zero in each component, so (1.9, -1.9, 3.5, 4.5) becomes (1, -1, 3,
            // 4).
            rectangles[i] = new java.awt.Rectangle((int) rects[i].getX(), (int) rects[i].getY(),
                    (int) rects[i].getWidth(), (int) rects[i].getHeight());
        }

        return rectangles;
    }

    /**
     * Returns two points on a circle centred in the box, with a radius of half the shorter side.
     * When the sweep is positive, the first point is at the end of the sweep; when it is negative,
     * the first point is at the start. With x 0, y 0, width 100, height 50, start 0 and sweep 90,
     * the centre is (50, 25) and the radius 25, so from is 90 and to is 0, giving (50, 50) and
     * then (75, 25).
     */
    private java.awt.Point[] anglesToPoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        float centerX = x + width / 2f;
        double centerY = y + height / 2f;

        double radius = Math.min(width / 2f, height / 2f);

        float fromAngle;
        float toAngle;

        // With a negative sweep, start 0 and sweep -90 give from 0 and to -90, so the same box
        // yields (75, 25) and then (50, 0).
        if (sweepAngle < 0) {
            fromAngle = startAngle;
            toAngle = startAngle + sweepAngle;
        } else {
            fromAngle = startAngle + sweepAngle;
            toAngle = startAngle;
        }

        // The angles are degrees, with y increasing as the sine grows; each coordinate is
        // truncated toward zero.
        java.awt.Point point = new java.awt.Point((int) (centerX + radius * Math.cos(fromAngle * Math.PI / 180)),
                (int) (centerY + radius * Math.sin(fromAngle * Math.PI / 180)));

        java.awt.Point point1 = new java.awt.Point((int) (centerX + radius * Math.cos(toAngle * Math.PI / 180)),
                (int) (centerY + radius * Math.sin(toAngle * Math.PI / 180)));

        return new java.awt.Point[]{
                point, point1
        };
    }

    private java.awt.Point[] toJavaPoints(Point[] points) {
        java.awt.Point[] points1 = new java.awt.Point[points.length];

        for (int i = 0; i < points.length; i++) {
            points1[i] = Point.toJava(points[i]);
        }

        return points1;
    }

    private java.awt.Point[] toJavaPoints(PointF[] points) {
        java.awt.Point[] points1 = new java.awt.Point[points.length];

        for (int i = 0; i < points.length; i++) {
            // Truncated toward zero, as in the rectangle conversion.
            points1[i] = new java.awt.Point((int) points[i].getX(), (int) points[i].getY());
        }

        return points1;
    }

    /**
     * Writes a select for the current slot and then advances the counter; the slot is expected to
     * hold the object created by the record just before.
     */
    private void selectObject() {
        img.appendRecord(new WmfSelectObjectRecord(objectIndex++));
    }

    /**
     * Steps the counter back first and deletes that slot, so deletes must pair with selects in
     * last-in, first-out order, as the nested brush and pen helpers do.
     */
    private void deleteObject() {
        img.appendRecord(new WmfDeleteObjectRecord(--objectIndex));
    }

    private void addBkColorRecords(java.awt.Color color) {
        // A null colour writes nothing and leaves the background mode and bkColor as they were.
        if (color != null) {

            // 2 = OPAQUE background mode
            img.appendRecord(new WmfSetBkModeRecord((short) 2));
            img.appendRecord(new WmfSetBkColorRecord(color));

            bkColor = color;
        }
    }

    private void resetBkColorRecords() {
        // 1 = TRANSPARENT background mode
        img.appendRecord(new WmfSetBkModeRecord((short) 1));
        // Only the field goes back to white; no background-colour record is written here, only the
        // mode record above.
        bkColor = java.awt.Color.WHITE;
    }

    private void resetBrush() {
        // Creates a plain brush from bkColor and selects it, leaving it selected for later records
        // with the counter advanced.
        img.appendRecord(new WmfCreateBrushIndirectRecord(
                new BrushData(bkColor)));
        selectObject();
    }

    private Color getColorFromBrush(Brush brush) {
        Color black = Color.getBlack();

        // Any brush type other than these two yields black.
        if (brush instanceof SolidBrush) {
            black = ((SolidBrush) brush).getColor();
        } else if (brush instanceof HatchBrush) {
            black = ((HatchBrush) brush).getForegroundColor();
        }

        return black;

    }

    /**
     * Returns a new list covering currentClip minus rect. Each rectangle that overlaps rect is cut
     * around the overlap into up to eight pieces: three above it, two beside it and three below
     * it. Rectangles that do not overlap are kept whole, and both kinds go through
     * AddIfNotContains.
     */
    private List<Rectangle> excludeRectangleFromClip(Rectangle rect, List<Rectangle> currentClip) {
        List<Rectangle> newClip = new List<Rectangle>();

        for (Rectangle rectangle : currentClip) {

            // This local shadows the clip field and holds the overlap of one clip rectangle with
            // rect.
            Rectangle clip = rectangle.Clone();
            clip.intersect(rect);

            if (!clip.isEmpty()) {

                Rectangle[] list = new Rectangle[8];
                // Taking right as left plus width: rectangle (0,0,100,100) minus rect
                // (25,25,50,50) has the overlap (25,25,50,50). The eight pieces are the four 25 by
                // 25 corners, (25,0,50,25) above, (25,75,50,25) below, and (0,25,25,50) and
                // (75,25,25,50) at the sides.
                list[0] = new Rectangle(rectangle.getLeft(), rectangle.getTop(),
                        clip.getLeft() - rectangle.getLeft(), clip.getTop() - rectangle.getTop());

                list[1] = new Rectangle(clip.getLeft(), rectangle.getTop(),
                        clip.getWidth(), clip.getTop() - rectangle.getTop());

                list[2] = new Rectangle(clip.getRight(), rectangle.getTop(),
                        rectangle.getRight() - clip.getRight(), clip.getTop() - rectangle.getTop());

                list[3] = new Rectangle(rectangle.getLeft(), clip.getTop(),
                        clip.getLeft() - rectangle.getLeft(), clip.getHeight());

                list[4] = new Rectangle(clip.getRight(), clip.getTop(),
                        rectangle.getRight() - clip.getRight(), clip.getHeight());

                list[5] = new Rectangle(rectangle.getLeft(), clip.getBottom(),
                        clip.getLeft() - rectangle.getLeft(), rectangle.getBottom() - clip.getBottom());

                list[6] = new Rectangle(clip.getLeft(), clip.getBottom(),
                        clip.getWidth(), rectangle.getBottom() - clip.getBottom());

                list[7] = new Rectangle(clip.getRight(), clip.getBottom(),
                        rectangle.getRight() - clip.getRight(), rectangle.getBottom() - clip.getBottom());

                for (int i = 0; i < list.length; i++) {
                    // When the overlap touches an edge of the rectangle, the pieces on that side
                    // have zero width or height and are skipped; an overlap flush with the left
                    // edge drops pieces 0, 3 and 5.
                    if (list[i].getWidth() > 0 && list[i].getHeight() > 0) {
                        AddIfNotContains(newClip, list[i]);
                    }
                }

            } else {
                // A rectangle that rect does not overlap passes through unchanged.
                AddIfNotContains(newClip, rectangle);
            }

        }

        return newClip;
    }

    /**
     * Skips newRect when an entry already in the list contains it, which also drops exact
     * duplicates. Entries that newRect contains are not removed, and rectangles that only partly
     * overlap are both kept.
     */
    private static void AddIfNotContains(List<Rectangle> list, Rectangle newRect) {
        boolean found = false;
        for (Rectangle rectangle : list) {
            if (rectangle.contains(newRect)) {
                found = true;
                break;
            }
        }

        if (!found) {
            list.addItem(newRect);
        }
    }

    /**
     * Converts the origin and the size separately with the same unit conversion that drawImage
     * applies inline.
     */
    private RectangleF scaleRectangle(RectangleF rect, int unit, int toUnit) {
        return
                new RectangleF(
                        GraphicsUtils.unitConversion(unit, toUnit, rect.getX()),
                        GraphicsUtils.unitConversion(unit, toUnit, rect.getY()),
                        GraphicsUtils.unitConversion(unit, toUnit, rect.getWidth()),
                        GraphicsUtils.unitConversion(unit, toUnit, rect.getHeight())
                );
    }
}
