/*
 * Turns the drawing calls of GraphicsContext into metafile records appended to the recorder,
 * instead of painting pixels. Public overloads truncate float geometry to ints and route into
 * private record* helpers. Those helpers write a pen or brush record, a SaveStateRecord, the shape
 * records and a matching RestoreStateRecord, numbered by the shared objectIndex counter. The clip
 * is kept here as a list of rectangles, combined by the set-clip methods and written out as a
 * region record after each change. Scale and offset calls are mirrored in a local AffineTransform
 * for getTransform and beginLayer. Many query, transform and measuring members throw or return
 * fixed values.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.commands.ImageDrawCommand;
import com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2;
import com.belvovio.parser.internal.c.a.s.internal.content.TextData;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.BrushDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.descriptors.FontDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.ColoredBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsContainer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsState;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.c.a.s.internal.objects.ClipRegionRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.ClipWrapper;
import com.belvovio.parser.internal.c.a.s.internal.objects.FontRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.PenRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.RestoreStateRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.SaveStateRecord;
import com.belvovio.parser.internal.metafile.records2.ArcRecord;
import com.belvovio.parser.internal.metafile.records2.EllipseRecord;
import com.belvovio.parser.internal.metafile.records2.MetafileImageRecord;
import com.belvovio.parser.internal.metafile.records2.MovePointRecord;
import com.belvovio.parser.internal.metafile.records2.PieRecord;
import com.belvovio.parser.internal.metafile.records2.PolyTextRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.PolygonRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.PolylineRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.RectRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.MoveToRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.OffsetRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.RopRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.ScaleRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.SetBrushColorRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.SetBrushStyleRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.SetPolyFillModeRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.TextColorRecord;
import com.belvovio.parser.internal.c.a.s.internal.settings.TextFormatRecord;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Iterator;

class WmfGraphics extends GraphicsContext {

    /**
     * Receives every record this class produces through addRecord. Its width and height define the
     * initial and the reset clip, and its DPI answers getScaleX and getScaleY.
     */
    private ImageInfoReader recorder;
    /**
     * Backs getWidth and setWidth; setWidth accepts only 0 and 1 and writes a raster-operation
     * record on each accepted change.
     */
    private int compositingMode = 0;
    /**
     * Mirrors the scale and offset records already written, so getTransform and beginLayer can
     * read the accumulated state; only scale and translate are ever applied to it here.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Page unit returned by getLeft; drawRectTiles converts a source rectangle into this unit when
     * the caller's unit differs, and setLeft refuses 0.
     */
    private int pageUnit = 2;
    /**
     * Current clip, as rectangles whose union is the clip area; it starts as the full recorder
     * bounds and is rebuilt by setImage, setImageIndexed and endLayer.
     */
    private List<Rectangle2> clipRects = new List<>();
    /**
     * Save-state counter shared by pushState and popState: a balanced push/pop pair writes the
     * same number twice and leaves the counter where it was.
     */
    private int objectIndex = 0;
    /**
     * Set to the counter value just before the save that follows each clip change, and passed to
     * the MetafileImageRecord written after that save.
     */
    private int clipObjectIndex = -1;
    /**
     * Colour last set by setBrushColor; resetBrush puts it back to white and emitBrush writes
     * whatever it holds.
     */
    private Color brushColor = Color.WHITE;

    /**
     * The recorder must not be null. One clip rectangle from (0, 0) to the recorder's width and
     * height is stored, so an unclipped drawing still has a clip list of size one.
     */
    public WmfGraphics(ImageInfoReader recorder) {
        this.recorder = recorder;
        this.clipRects.add(new Rectangle2(0, 0, recorder.getWidth(), recorder.getHeight()));
    }

    /**
     * No resources are held here, so nothing is released.
     */
    @Override
    public void dispose() {
    }

    /**
     * Fills a solid rectangle that starts one unit above and left of the origin: for a 100 by 80
     * recorder it is (-1, -1, 101, 81), spanning x from -1 to 100 and y from -1 to 80.
     */
    @Override
    public void drawBrush(Color2 color) {
        this.drawBoundsAt(new SolidBrush2(color), -1, -1, this.recorder.getWidth() + 1, this.recorder.getHeight() + 1);
    }

    /**
     * Hands the bounds to drawArc, so the result is a PieRecord with int angles.
     */
    @Override
    public void drawImageAt(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawRectAt(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Bounds and both angles are truncated to ints before recordArc, so a start angle of 45.9
     * becomes 45. The record written is a PieRecord, whereas drawArcF keeps float angles and
     * writes an ArcRecord.
     */
    @Override
    public void drawArc(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        PenRecord penRecord = new PenRecord(pen);
        this.recordArc(penRecord, (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
    }

    /**
     * What gets recorded is the polygon made from the flattened path built from these points, not
     * the input points themselves; see recordCurve.
     */
    @Override
    public void drawPolygons(Pen2 pen, Point2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurves(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurves(points);
        this.drawPath(pen, path);
    }

    /**
     * The fill mode only shapes the path object: recordCurve writes a PolygonRecord from the
     * flattened points and writes no fill mode record.
     */
    @Override
    public void drawLinesScaled(Pen2 pen, PointF2[] points, float tension, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addCurve2(points, tension);
        this.drawPath(pen, path);
    }

    /**
     * Goes through drawCurve with a fixed tension of 0.5.
     */
    @Override
    public void fillPolygons(Pen2 pen, Point2[] points) {
        this.drawCurve(pen, points, 0.5F);
    }

    /**
     * A null array fails before any record is written. Otherwise the curve covers every point,
     * starting at index 0 with length - 1 segments, so five points give four segments.
     */
    public void drawCurve(Pen2 pen, Point2[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        } else {
            this.drawCurveRange(pen, points, 0, points.length - 1, tension);
        }
    }

    /**
     * offset and numberOfSegments go to the path as they are; this method adds no range check of
     * its own.
     */
    public void drawCurveRange(Pen2 pen, Point2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurveSegment(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawLinesOffset(Pen2 pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurveSegment(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    /**
     * Routes to drawRectangle, which writes an EllipseRecord over the bounds.
     */
    @Override
    public void drawImage(Pen2 pen, Rectangle2 rect) {
        this.drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRect(Pen2 pen, RectangleF2 rect) {
        this.drawRectangleF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Writes the pen, a save, an EllipseRecord over the bounds and a restore. RectRecords come
     * from fillRectangle, drawRectangles and the brush rectangle helpers.
     */
    public void drawRectangle(Pen2 pen, int x, int y, int width, int height) {
        PenRecord penRecord = new PenRecord(pen);
        this.recordEllipse(penRecord, x, y, width, height);
    }

    /**
     * Each float is truncated toward zero, so (1.9, -1.9) becomes (1, -1).
     */
    public void drawRectangleF(Pen2 pen, float x, float y, float width, float height) {
        this.drawRectangle(pen, (int) x, (int) y, (int) width, (int) height);
    }

    /**
     * Takes a pen, not a brush: writes one RectRecord under that pen inside its own save/restore
     * pair.
     */
    public void fillRectangle(Pen2 pen, int x, int y, int width, int height) {
        this.recordRectangles(new PenRecord(pen), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    /**
     * Places the image at its pixel size with its top-left corner at the point.
     */
    @Override
    public void drawPolygonOn(RasterImage2 image, Point2 point) {
        this.drawPointOn(image, point.getX(), point.getY());
    }

    /**
     * The float location is truncated, then the image is placed at its pixel size like
     * drawPolygonOn.
     */
    @Override
    public void drawLineOn(RasterImage2 image, PointF2 point) {
        this.drawBitmapAt(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageOn(RasterImage2 image, Rectangle2 rect) {
        this.drawBoundsOn(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Bounds are truncated to ints and the whole image is the source.
     */
    @Override
    public void drawRectOn(RasterImage2 image, RectangleF2 rect) {
        this.drawBoundsOnF(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * The destination size equals the image's pixel size; drawBoundsOn supplies the whole image as
     * source in the current page unit.
     */
    @Override
    public void drawPointOn(RasterImage2 image, int x, int y) {
        this.drawBoundsOn(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawBitmapAt(RasterImage2 image, float x, float y) {
        this.drawPointOn(image, (int) x, (int) y);
    }

    /**
     * Converts both int rectangles to float form so this overload shares the unit conversion,
     * rounding and clamping in drawRectTiles.
     */
    @Override
    public void drawImageTiles(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        this.drawRectTiles(image, RectangleF2.fromRectangle(destRect), RectangleF2.fromRectangle(srcRect), srcUnit);
    }

    /**
     * Writes one ImageDrawCommand that copies a source region of the bitmap into the destination
     * rectangle. The bitmap's native object must be a BufferedImage, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void drawRectTiles(RasterImage2 image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        RectangleF2 source = srcRect;
        // Conversion happens only when the source unit differs from the page unit; drawBoundsOn
        // passes the page unit, so its whole-image source is used as is.
        if (srcUnit != this.getLeft()) {
            source = BrushFactory.convertUnits(srcUnit, this.getLeft(), srcRect);
        }

        // The source is rounded, not truncated: Math.round turns an x of 2.5 into 3. The
        // destination further down is truncated instead.
        int srcX = Math.round(source.getX());
        int srcY = Math.round(source.getY());
        int srcWidth = Math.round(source.getWidth());
        int srcHeight = Math.round(source.getHeight());
        // Clamps the source to the far edges of the bitmap: with an image 50 wide, srcX 40 and
        // srcWidth 20 give a width of 10.
        if (srcX + srcWidth > image.getWidth()) {
            srcWidth = image.getWidth() - srcX;
        }

        if (srcY + srcHeight > image.getHeight()) {
            srcHeight = image.getHeight() - srcY;
        }

        // the bitmap rows are stored bottom-up, so the source y is measured from the bottom edge
        int flippedY = image.getHeight() - (srcY + srcHeight);
        // Example: image height 100, srcY 10 and srcHeight 30 give flippedY 60, so rows 10 to 39
        // counted from the top become rows 60 to 89 counted from the bottom.
        ImageDrawCommand command = new ImageDrawCommand(new BmpImage2((BufferedImage) image.getBitmap().getNativeObject(), true, null), new Rectangle(srcX, flippedY, srcWidth, srcHeight), new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight()));
        this.recorder.addRecord(command);
    }

    /**
     * Drawing an image into a set of points is not available; this and the next two overloads
     * throw NotImplementedException.
     */
    @Override
    public void drawLinesTiles(RasterImage2 image, PointF2[] points, RectangleF2 srcRect, int srcUnit) {
        throw new NotImplementedException();
    }

    @Override
    public void drawPolygonsTiles(RasterImage2 image, Point2[] points, Rectangle2 srcRect, int srcUnit, Effects effects) {
        throw new NotImplementedException();
    }

    @Override
    public void drawLinesTilesClipped(RasterImage2 image, PointF2[] points, RectangleF2 srcRect, int srcUnit, Effects effects) {
        throw new NotImplementedException();
    }

    /**
     * The source is the whole image in the current page unit, so drawRectTiles does no unit
     * conversion and maps the full image onto the given rectangle.
     */
    @Override
    public void drawBoundsOn(RasterImage2 image, int x, int y, int width, int height) {
        this.drawImageTiles(image, new Rectangle2(x, y, width, height), new Rectangle2(0, 0, image.getWidth(), image.getHeight()), this.getLeft());
    }

    @Override
    public void drawBoundsOnF(RasterImage2 image, float x, float y, float width, float height) {
        this.drawBoundsOn(image, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImagePart(RasterImage2 image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        this.drawImagePartF(image, x, y, RectangleF2.fromRectangle(srcRect), srcUnit);
    }

    /**
     * The destination keeps the source's size: srcRect is converted to the page unit only to get
     * the width and height. drawRectTiles still receives the unconverted srcRect and srcUnit, and
     * converts them again itself for the source region.
     */
    public void drawImagePartF(RasterImage2 image, float x, float y, RectangleF2 srcRect, int srcUnit) {
        RectangleF2 converted = BrushFactory.convertUnits(srcUnit, this.pageUnit, srcRect);
        this.drawRectTiles(image, new RectangleF2(x, y, converted.getWidth(), converted.getHeight()), srcRect, srcUnit);
    }

    @Override
    public void drawImageClipped(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, Effects effects) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageClippedF(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, Effects effects) {
        throw new NotImplementedException();
    }

    /**
     * Unlike drawPointOn, this bypasses drawRectTiles, so there is no unit conversion, rounding or
     * flip; the whole image is the source and its pixel size is the destination size.
     */
    @Override
    public void fillPointOn(RasterImage2 image, int x, int y) {
        this.drawBitmapRegion(image, x, y, image.getWidth(), image.getHeight());
    }

    /**
     * The source always starts at (0, 0) and covers the full image, so the bottom-up flip in
     * drawRectTiles would also give a y of 0 here.
     */
    public void drawBitmapRegion(RasterImage2 image, int x, int y, int width, int height) {
        ImageDrawCommand command = new ImageDrawCommand(new BmpImage2((BufferedImage) image.getBitmap().getNativeObject(), true, null), new Rectangle(0, 0, image.getWidth(), image.getHeight()), new Rectangle(x, y, width, height));
        this.recorder.addRecord(command);
    }

    /**
     * A single segment becomes a move-to and one line record through recordLines.
     */
    @Override
    public void drawLineSegment(Pen2 pen, PointF2 start, PointF2 end) {
        this.drawBoundsF(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    @Override
    public void drawPolygonSegment(Pen2 pen, Point2 start, Point2 end) {
        this.drawBounds(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    /**
     * x2 and y2 are a second point, not a width and height: both points go to recordLines as a
     * move-to followed by one segment.
     */
    @Override
    public void drawBounds(Pen2 pen, int x1, int y1, int x2, int y2) {
        Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        PenRecord penRecord = new PenRecord(pen);
        this.recordLines(penRecord, points);
    }

    @Override
    public void drawBoundsF(Pen2 pen, float x1, float y1, float x2, float y2) {
        this.drawBounds(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    /**
     * Float points are truncated and written as a move-to chain; fewer than two points make
     * recordLines throw ArgumentException.
     */
    @Override
    public void fillLines(Pen2 pen, PointF2[] points) {
        PenRecord penRecord = new PenRecord(pen);
        this.recordLines(penRecord, this.toLocationPoints(points));
    }

    /**
     * Same move-to chain as fillLines, for int points.
     */
    @Override
    public void clipPolygons(Pen2 pen, Point2[] points) {
        PenRecord penRecord = new PenRecord(pen);
        this.recordLines(penRecord, this.toPoints(points));
    }

    /**
     * Writes one PolylineRecord instead of a move-to chain, so this path has no two-point minimum
     * of its own.
     */
    @Override
    public void clipLines(Pen2 pen, PointF2[] points) {
        PenRecord penRecord = new PenRecord(pen);
        this.recordPolyline(penRecord, this.toLocationPoints(points));
    }

    @Override
    public void outlinePolygons(Pen2 pen, Point2[] points) {
        PenRecord penRecord = new PenRecord(pen);
        this.recordPolyline(penRecord, this.toPoints(points));
    }

    /**
     * If flattening the path reports false, recordCurve writes nothing at all, not even this pen
     * record.
     */
    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        PenRecord penRecord = new PenRecord(pen);
        this.recordCurve(penRecord, path);
    }

    /**
     * Routes to drawArcF, which keeps float angles and writes an ArcRecord, while drawImageAt
     * writes a pie through drawArc.
     */
    @Override
    public void fillImageAt(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawArcF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillRectAt(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        this.drawArcF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawArcF(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        PenRecord penRecord = new PenRecord(pen);
        this.recordArcF(penRecord, x, y, width, height, startAngle, sweepAngle);
    }

    /**
     * Coordinates are truncated and written as a pen-based RectRecord.
     */
    @Override
    public void fillBounds(Pen2 pen, float x, float y, float width, float height) {
        this.fillRectangle(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillImage(Pen2 pen, Rectangle2 rect) {
        this.fillRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * All rectangles share one pen record and one save/restore pair; an empty array still writes
     * the pen, the save and the restore.
     */
    @Override
    public void drawRectangles(Pen2 pen, RectangleF2[] rects) {
        this.recordRectangles(new PenRecord(pen), this.toRectanglesF(rects));
    }

    /**
     * Passes a null format, so no TextFormatRecord is written.
     */
    @Override
    public void drawString(String text, FontSpec font, Paint2 brush, RectangleF2 layoutRect) {
        this.drawString(text, font, brush, layoutRect, null);
    }

    @Override
    public void drawString(String text, FontSpec font, Paint2 brush, PointF2 point) {
        this.drawString(text, font, brush, point, null);
    }

    /**
     * Records are written in this order: font, save, text colour, optional format, text, restore.
     * The font record comes before the save, outside the pair that wraps the text. The text is
     * encoded as UTF-16LE and placed at the truncated point.
     */
    @Override
    public void drawString(String text, FontSpec font, Paint2 brush, PointF2 point, StringFormat2 format) {
        FontDescriptor fontDescriptor = new FontDescriptor(font.getFontData());
        FontRecord fontRecord = new FontRecord(fontDescriptor);
        this.recorder.addRecord(fontRecord);
        this.pushState();
        // Only SolidBrush2 and ColoredBrush paints carry a colour; any other paint yields
        // Color2.empty(), which is converted as is.
        this.recorder.addRecord(new TextColorRecord(Color2.toAwtColor(this.toImageData(brush))));
        if (format != null) {
            this.recorder.addRecord(new TextFormatRecord(format));
        }
        this.recorder.addRecord(new PolyTextRecord(new TextData(text, Charset.forName("UTF-16LE"),
                new Point((int) point.getX(), (int) point.getY()))));
        this.popState();
    }

    /**
     * Same sequence as the point overload, except that the text data carries the truncated layout
     * rectangle instead of a point.
     */
    @Override
    public void drawString(String text, FontSpec font, Paint2 brush, RectangleF2 layoutRect, StringFormat2 format) {
        FontDescriptor fontDescriptor = new FontDescriptor(font.getFontData());
        FontRecord fontRecord = new FontRecord(fontDescriptor);
        this.recorder.addRecord(fontRecord);
        this.pushState();
        this.recorder.addRecord(new TextColorRecord(Color2.toAwtColor(this.toImageData(brush))));
        if (format != null) {
            this.recorder.addRecord(new TextFormatRecord(format));
        }
        this.recorder.addRecord(new PolyTextRecord(new TextData(text, Charset.forName("UTF-16LE"),
                new Rectangle((int) layoutRect.getX(), (int) layoutRect.getY(), (int) layoutRect.getWidth(), (int) layoutRect.getHeight()))));
        this.popState();
    }

    @Override
    public void drawString(String text, FontSpec font, Paint2 brush, float x, float y, StringFormat2 format) {
        this.drawString(text, font, brush, new PointF2(x, y), format);
    }

    /**
     * Containers and saved states are not tracked: the begin and save methods return null, and end
     * and restore do nothing.
     */
    @Override
    public void endContainer(GraphicsContainer container) {
    }

    @Override
    public GraphicsContainer beginContainer() {
        return null;
    }

    @Override
    public GraphicsContainer beginContainer(RectangleF2 destRect, RectangleF2 srcRect, int unit) {
        return null;
    }

    @Override
    public GraphicsState save() {
        return null;
    }

    @Override
    public void restore(GraphicsState state) {
    }

    /**
     * Builds a curve path with the given fill mode and tension, then writes it with the brush
     * through drawPathAt.
     */
    @Override
    public void drawLinesAt(Paint2 brush, PointF2[] points, int fillMode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addCurve2(points, tension);
        this.drawPathAt(brush, path);
    }

    @Override
    public void fillImageAtDz(Paint2 brush, Rectangle2 rect) {
        this.fillBoundsAt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectAtDz(Paint2 brush, RectangleF2 rect) {
        this.fillBoundsAtF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillBoundsAtF(Paint2 brush, float x, float y, float width, float height) {
        this.fillBoundsAt(brush, (int) x, (int) y, (int) width, (int) height);
    }

    /**
     * Brush-filled ellipse over the bounds, written by recordWrappedEllipse.
     */
    public void fillBoundsAt(Paint2 brush, int x, int y, int width, int height) {
        ClipWrapper brushRecord = ClipWrapper.fromPaint(brush);
        this.recordWrappedEllipse(brushRecord, x, y, width, height);
    }

    @Override
    public void drawPathAt(Paint2 brush, GraphicsPath2 path) {
        ClipWrapper brushRecord = ClipWrapper.fromPaint(brush);
        this.recordWrappedCurve(brushRecord, path);
    }

    @Override
    public void drawImageFloatAt(Paint2 brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawArcAt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Keeps float angles and writes an ArcRecord inside the brush wrapper sequence.
     */
    @Override
    public void drawArcAt(Paint2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        ClipWrapper brushRecord = ClipWrapper.fromPaint(brush);
        this.recordWrappedArcF(brushRecord, x, y, width, height, startAngle, sweepAngle);
    }

    /**
     * Truncated points become one polyline under the brush; no fill mode record is written, unlike
     * drawPolygonsIndexed.
     */
    @Override
    public void drawLinesAtDz(Paint2 brush, PointF2[] points) {
        ClipWrapper brushRecord = ClipWrapper.fromPaint(brush);
        this.recordWrappedPolyline(brushRecord, this.toLocationPoints(points));
    }

    /**
     * A fill mode of 0 or 1 writes a poly-fill-mode record first; any other value writes none.
     */
    @Override
    public void drawPolygonsIndexed(Paint2 brush, Point2[] points, int fillMode) {
        ClipWrapper brushRecord = ClipWrapper.fromPaint(brush);
        this.recordWrappedPolylineMode(brushRecord, this.toPoints(points), fillMode);
    }

    @Override
    public void drawLinesIndexed(Paint2 brush, PointF2[] points, int fillMode) {
        ClipWrapper brushRecord = ClipWrapper.fromPaint(brush);
        this.recordWrappedPolylineMode(brushRecord, this.toLocationPoints(points), fillMode);
    }

    @Override
    public void drawRectAtDz(Paint2 brush, RectangleF2 rect) {
        this.drawBoundsAtF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageAtDz(Paint2 brush, Rectangle2 rect) {
        this.drawBoundsAt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills a single rectangle with the brush; drawBrush uses this to cover the whole surface.
     */
    @Override
    public void drawBoundsAt(Paint2 brush, int x, int y, int width, int height) {
        ClipWrapper brushRecord = ClipWrapper.fromPaint(brush);
        this.recordWrappedRectangles(brushRecord, new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void drawBoundsAtF(Paint2 brush, float x, float y, float width, float height) {
        this.drawBoundsAt(brush, (int) x, (int) y, (int) width, (int) height);
    }

    /**
     * All rectangles go into one wrapper sequence, under a single brush record.
     */
    @Override
    public void drawRectsAt(Paint2 brush, RectangleF2[] rects) {
        ClipWrapper brushRecord = ClipWrapper.fromPaint(brush);
        this.recordWrappedRectangles(brushRecord, this.toRectanglesF(rects));
    }

    /**
     * Does nothing; the region is ignored.
     */
    @Override
    public void drawPointsAt(Paint2 brush, Brush2 region) {
    }

    @Override
    public void restoreState() {
    }

    @Override
    public void drawPoint(Brush2 region) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    /**
     * Text measurement is not available: each measure overload here throws NotSupportedException.
     */
    @Override
    public Brush2[] measureString(String text, FontSpec font, RectangleF2 layoutRect, StringFormat2 format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureStringSimple(String text, FontSpec font) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureStringWithFormat(String text, FontSpec font, SizeF2 layoutArea, StringFormat2 format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureStringAtIndex(String text, FontSpec font, int width, StringFormat2 format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureStringOnLine(String text, FontSpec font, PointF2 origin, StringFormat2 format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    /**
     * An arbitrary matrix cannot be recorded; only scale and offset changes are, through
     * setFloatPair and setOffset.
     */
    @Override
    public void setTransformValue(Matrix2 matrix) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setTransformValueAt(Matrix2 matrix, int order) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    /**
     * Resets the clip to the full recorder bounds and records it with the same sequence as
     * setImage: region record, a save, then a MetafileImageRecord carrying the save's index. The
     * save has no matching restore here, so objectIndex ends one higher.
     */
    @Override
    public void endLayer() {
        this.clipRects = new List<>();
        this.clipRects.add(new Rectangle2(0, 0, this.recorder.getWidth(), this.recorder.getHeight()));
        this.recorder.addRecord(new ClipRegionRecord(new RegionShape(this.toRectangles(this.clipRects.toArray(new Rectangle2[0])))));
        // Read before pushState increments the counter, so it equals the index the following save
        // record carries.
        this.clipObjectIndex = this.objectIndex;
        this.pushState();
        this.recorder.addRecord(new MetafileImageRecord(this.clipObjectIndex));
    }

    @Override
    public void beginLayer() {
        // Undoes the accumulated scale, then the translation, by recording the inverse in both the
        // metafile and the local transform. The scale is inverted first, so the translation is
        // then undone in unscaled units; a zero scale factor gives infinity here.
        this.recorder.addRecord(new ScaleRecord(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY()));
        // Example: a scale of 2 records 0.5, after which the local scale is 2 × 0.5 = 1.
        this.transform.scale(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY());
        // The translation is cut to whole units.
        this.recorder.addRecord(new OffsetRecord((int) (-this.transform.getTranslateX()), (int) (-this.transform.getTranslateY())));
        // With the scale back at 1, translating by minus the truncated offset leaves only the
        // fraction: an offset of 4.5 records -4 and leaves 0.5 in the local transform.
        this.transform.translate((int) (-this.transform.getTranslateX()), (int) (-this.transform.getTranslateY()));
    }

    @Override
    public void setFloatInt(float angle, int order) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    /**
     * Shorthand for order 0.
     */
    @Override
    public void setFloatPair(float scaleX, float scaleY) {
        this.setFloatPairIndexed(scaleX, scaleY, 0);
    }

    /**
     * Order 1 throws NotImplementedException; every other order value takes the scale path.
     * AffineTransform.scale post-multiplies, so later offsets are scaled too: after a scale of 2,
     * setOffset(3, 0) moves the local translation by 6.
     */
    @Override
    public void setFloatPairIndexed(float scaleX, float scaleY, int order) {
        if (order == 1) {
            throw new NotImplementedException();
        } else {
            this.recorder.addRecord(new ScaleRecord(scaleX, scaleY));
            this.transform.scale(scaleX, scaleY);
        }
    }

    /**
     * Truncates the float rectangle to ints before replacing the clip.
     */
    @Override
    public void setRect(RectangleF2 rect) {
        this.setImage(new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()));
    }

    /**
     * Replaces the clip with exactly this rectangle, then writes the region record, a save and a
     * MetafileImageRecord with the save's index. As in endLayer, the save is left without a
     * restore.
     */
    @Override
    public void setImage(Rectangle2 rect) {
        this.clipRects = new List<>();
        this.clipRects.add(rect);
        this.recorder.addRecord(new ClipRegionRecord(new RegionShape(this.toRectangles(this.clipRects.toArray(new Rectangle2[0])))));
        this.clipObjectIndex = this.objectIndex;
        this.pushState();
        this.recorder.addRecord(new MetafileImageRecord(this.clipObjectIndex));
    }

    @Override
    public void setPoint(Brush2 region) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    /**
     * Combines rect with the current clip rectangles according to combineMode, then records the
     * result as setImage does. 0 replaces, 1 intersects, 2 adds the rectangle, 3 keeps the area
     * covered by only one side, 4 removes the rectangle's area and 5 keeps the part of the
     * rectangle outside the clip. Any other mode throws ArgumentOutOfRangeException before
     * anything is recorded.
     */
    @Override
    public void setImageIndexed(Rectangle2 rect, int combineMode) {
        Iterator iterator;
        List combined;
        switch (combineMode) {
            case 0:
                this.clipRects.clear();
                this.clipRects.addItem(rect);
                break;
            case 1:
                // Each clip rectangle is copied before it is intersected, so the old list stays
                // untouched until it is replaced; intersections that come out empty are still
                // added.
                List intersected = new List<>();
                iterator = this.clipRects.iterator();

                while (iterator.hasNext()) {
                    Rectangle2 clipRect = ((Rectangle2) iterator.next()).copy();
                    clipRect.intersect(rect);
                    intersected.addItem(clipRect);
                }

                this.clipRects = intersected;
                break;
            case 2:
                // Union by appending: overlapping rectangles stay as separate entries, and
                // getPoint or getRect combine them when read.
                this.clipRects.addItem(rect);
                break;
            case 3:
                // Example: clip (0, 0, 10, 10) and rect (5, 0, 10, 10). combined is the clip minus
                // rect, (0, 0, 5, 10). remainder starts as rect and has each clip rectangle
                // removed, leaving (10, 0, 5, 10). The new clip holds both pieces.
                combined = this.subtractRect(rect, this.clipRects);
                List remainder = new List<>();
                remainder.addItem(rect);
                iterator = this.clipRects.iterator();

                while (iterator.hasNext()) {
                    Rectangle2 clipRect = (Rectangle2) iterator.next();
                    remainder = this.subtractRect(clipRect, remainder);
                }

                this.clipRects = combined;
                this.clipRects.addRange(remainder);
                break;
            case 4:
                // Each clip rectangle loses the area it shares with rect; rectangles that do not
                // touch rect pass through.
                this.clipRects = this.subtractRect(rect, this.clipRects);
                break;
            case 5:
                // Starts from the new rectangle and removes each existing clip rectangle from it
                // in turn; an empty clip list leaves rect as the whole result.
                combined = new List<>();
                combined.addItem(rect);
                iterator = this.clipRects.iterator();

                while (iterator.hasNext()) {
                    Rectangle2 clipRect = (Rectangle2) iterator.next();
                    combined = this.subtractRect(clipRect, combined);
                }

                this.clipRects = combined;
                break;
            default:
                throw new ArgumentOutOfRangeException("combineMode");
        }

        this.recorder.addRecord(new ClipRegionRecord(new RegionShape(this.toRectangles(this.clipRects.toArray(new Rectangle2[0])))));
        // Captured before the save, as in endLayer, so the MetafileImageRecord carries the same
        // index as the save record.
        this.clipObjectIndex = this.objectIndex;
        this.pushState();
        this.recorder.addRecord(new MetafileImageRecord(this.clipObjectIndex));
    }

    @Override
    public void setRectIndexed(RectangleF2 rect, int combineMode) {
        // Truncates the float rectangle to ints before combining.
        this.setImageIndexed(new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()), combineMode);
    }

    @Override
    public void setPointIndexed(Brush2 region, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setPathIndexed(GraphicsPath2 path, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setOffset(float dx, float dy) {
        this.setOffsetIndexed(dx, dy, 0);
    }

    /**
     * Order 1 throws; otherwise the offsets are truncated to ints before both the record and the
     * local transform, so 2.7 moves by 2. The local translate is multiplied by the current scale,
     * as described for setFloatPairIndexed.
     */
    @Override
    public void setOffsetIndexed(float dx, float dy, int order) {
        if (order == 1) {
            throw new NotImplementedException();
        } else {
            this.recorder.addRecord(new OffsetRecord((int) dx, (int) dy));
            this.transform.translate((int) dx, (int) dy);
        }
    }

    /**
     * Builds a fresh region by uniting it with each clip rectangle; the union runs in the loop's
     * update step, after each next(). An empty clip list returns a new Brush2 with no unions
     * applied.
     */
    @Override
    public Brush2 getPoint() {
        Brush2 region = new Brush2();

        Rectangle2 clipRect;
        for (Iterator iterator = this.clipRects.iterator(); iterator.hasNext(); region.union(clipRect)) {
            clipRect = (Rectangle2) iterator.next();
        }

        return region;
    }

    /**
     * Returns the bounding box of all clip rectangles, or empty bounds when an intersect or
     * subtract has left no clip rectangle.
     */
    @Override
    public RectangleF2 getRect() {
        if (this.clipRects.size() == 0) {
            return new RectangleF2(0, 0, 0, 0);
        }

        RectangleF2 bounds = RectangleF2.fromRectangle(this.clipRects.get_Item(0));

        for (int i = 1; i < this.clipRects.size(); ++i) {
            bounds = RectangleF2.union(bounds, RectangleF2.fromRectangle(this.clipRects.get_Item(i)));
        }

        return bounds;
    }

    @Override
    public int getWidth() {
        return this.compositingMode;
    }

    /**
     * Accepts only 0 and 1; any other value throws ArgumentException without writing anything.
     * Each accepted call writes a RopRecord, even when the mode is unchanged: 13 for mode 1 and 15
     * for mode 0.
     */
    @Override
    public void setWidth(int mode) {
        if (mode >= 0 && mode <= 1) {
            this.compositingMode = mode;
            // raster operation code written to the metafile for the chosen compositing mode
            int ropCode = 0;
            if (this.compositingMode == 1) {
                ropCode = 13;
            } else {
                ropCode = 15;
            }

            this.recorder.addRecord(new RopRecord((short) ropCode));
        } else {
            throw new ArgumentException("invalid compositing mode");
        }
    }

    /**
     * Fixed at 0, and the setter ignores its value.
     */
    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void setHeight(int value) {
    }

    /**
     * Reports the recorder's horizontal DPI, not a scale factor from the transform.
     */
    @Override
    public float getScaleX() {
        return this.recorder.getDpiX();
    }

    @Override
    public float getScaleY() {
        return this.recorder.getDpiY();
    }

    @Override
    public int getOpacity() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setOpacity(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    /**
     * Fixed at 0, and the setter ignores its value.
     */
    @Override
    public float getAlpha() {
        return 0.0F;
    }

    @Override
    public void setAlpha(float value) {
    }

    @Override
    public int getLeft() {
        return this.pageUnit;
    }

    /**
     * Rejects only 0. Negative and other values are stored as given and become the target unit of
     * later source conversions in drawRectTiles.
     */
    @Override
    public void setLeft(int value) {
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        } else {
            this.pageUnit = value;
        }
    }

    @Override
    public int getTop() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setTop(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public Point2 getBrush() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setBrush(Point2 value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getPenWidth() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setPenWidth(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getFlags() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setFlags(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    /**
     * Fixed at 0, and the setter ignores its value.
     */
    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void setMode(int value) {
    }

    /**
     * Reflects only the scale and offset changes made through this class, because the
     * AffineTransform is updated alongside each ScaleRecord and OffsetRecord.
     */
    @Override
    public Matrix2 getTransform() {
        return Matrix2.fromAffineTransform(this.transform);
    }

    @Override
    public void setTransformObject(Matrix2 matrix) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    /**
     * Same bounding box as getRect.
     */
    @Override
    public RectangleF2 getFont() {
        return getRect();
    }

    /**
     * No Java2D surface exists here, since drawing only produces records, so null is returned.
     */
    @Override
    public Graphics2D getGraphics() {
        return null;
    }

    /**
     * The clip can be read as a region through getPoint or as bounds through getRect; this Shape
     * form throws.
     */
    @Override
    public Shape getClip() {
        throw new NotImplementedException();
    }

    /**
     * Pie sequence: pen record, save, a PieRecord with the bounds and two points on the inscribed
     * circle, restore. The int arguments widen to floats for arcEndpoints.
     */
    private void recordArc(PenRecord penRecord, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.recorder.addRecord(penRecord);
        this.pushState();
        Rectangle bounds = new Rectangle(x, y, width, height);
        Point[] endpoints = this.arcEndpoints(x, y, width, height, startAngle, sweepAngle);
        this.recorder.addRecord(new PieRecord(bounds, endpoints[0], endpoints[1]));
        this.popState();
    }

    /**
     * Pen record, save, EllipseRecord, restore, shared by drawRectangle and recordWrappedEllipse.
     */
    private void recordEllipse(PenRecord penRecord, int x, int y, int width, int height) {
        this.recorder.addRecord(penRecord);
        this.pushState();
        this.recorder.addRecord(new EllipseRecord(new Rectangle(x, y, width, height)));
        this.popState();
    }

    /**
     * Brush-wrapped sequence shared by each recordWrapped* helper: brush record, save, fill
     * colour, the pen-based helper with its own save/restore, style reset, restore, then
     * emitBrush. Because emitBrush saves without restoring, each call leaves objectIndex one
     * higher than before.
     */
    private void recordWrappedEllipse(ClipWrapper brushRecord, int x, int y, int width, int height) {
        this.recorder.addRecord(brushRecord);
        this.pushState();
        // The wrapper's getClip supplies the fill colour; a null colour writes no style or colour
        // record.
        this.setBrushColor(brushRecord.getClip());
        this.recordEllipse(brushRecord.getPen(), x, y, width, height);
        this.resetBrush();
        this.popState();
        this.emitBrush();
    }

    /**
     * Works on a deep clone, so flattening does not touch the caller's path. If flatten returns
     * false, nothing is written, not even the pen record. Otherwise each flattened point is
     * truncated to ints and all of them go into one PolygonRecord inside a save/restore pair.
     */
    private void recordCurve(PenRecord penRecord, GraphicsPath2 path) {
        GraphicsPath2 flattened = (GraphicsPath2) path.deepClone();
        if (flattened.getPathData().flatten(null, 25.0F)) {
            this.recorder.addRecord(penRecord);
            this.pushState();
            PointF2[] pathPoints = flattened.getPathPoints();
            Point[] points = new Point[pathPoints.length];

            for (int i = 0; i < pathPoints.length; ++i) {
                points[i] = new Point((int) pathPoints[i].getX(), (int) pathPoints[i].getY());
            }

            this.recorder.addRecord(new PolygonRecord(points));
            this.popState();
        }
    }

    private void recordWrappedCurve(ClipWrapper brushRecord, GraphicsPath2 path) {
        ((GraphicsPath2) path.deepClone()).getFillMode();
        this.recorder.addRecord(brushRecord);
        this.pushState();
        this.setBrushColor(brushRecord.getClip());
        this.recordCurve(brushRecord.getPen(), path);
        this.resetBrush();
        this.popState();
        this.emitBrush();
    }

    /**
     * Float variant: the bounds are truncated, but the end points are computed from the unrounded
     * floats and written as an ArcRecord rather than a pie.
     */
    private void recordArcF(PenRecord penRecord, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.recorder.addRecord(penRecord);
        this.pushState();
        Rectangle bounds = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] endpoints = this.arcEndpoints(x, y, width, height, startAngle, sweepAngle);
        this.recorder.addRecord(new ArcRecord(bounds, endpoints[0], endpoints[1]));
        this.popState();
    }

    private void recordWrappedArcF(ClipWrapper brushRecord, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.recorder.addRecord(brushRecord);
        this.pushState();
        this.setBrushColor(brushRecord.getClip());
        this.recordArcF(brushRecord.getPen(), x, y, width, height, startAngle, sweepAngle);
        this.resetBrush();
        this.popState();
        this.emitBrush();
    }

    /**
     * Pen record, save, one PolylineRecord with every point, restore.
     */
    private void recordPolyline(PenRecord penRecord, Point[] points) {
        this.recorder.addRecord(penRecord);
        this.pushState();
        this.recorder.addRecord(new PolylineRecord(points));
        this.popState();
    }

    private void recordWrappedPolyline(ClipWrapper brushRecord, Point[] points) {
        this.recorder.addRecord(brushRecord);
        this.pushState();
        this.setBrushColor(brushRecord.getClip());
        this.recordPolyline(brushRecord.getPen(), points);
        this.resetBrush();
        this.popState();
        this.emitBrush();
    }

    /**
     * The fill mode record is written before the brush record. emitBrush runs once inside
     * recordWrappedPolyline and again here, so this path leaves objectIndex two higher and writes
     * two brush descriptors.
     */
    private void recordWrappedPolylineMode(ClipWrapper brushRecord, Point[] points, int fillMode) {
        if (fillMode == 0) {
            this.recorder.addRecord(new SetPolyFillModeRecord((short) 1));
        } else if (fillMode == 1) {
            this.recorder.addRecord(new SetPolyFillModeRecord((short) 2));
        }

        this.recordWrappedPolyline(brushRecord, points);
        this.emitBrush();
    }

    /**
     * Needs at least two points and throws ArgumentException before writing anything otherwise.
     * The first point becomes a MoveToRecord and each later point a MovePointRecord, so three
     * points give one move and two segments.
     */
    private void recordLines(PenRecord penRecord, Point[] points) {
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        } else {
            this.recorder.addRecord(penRecord);
            this.pushState();
            this.recorder.addRecord(new MoveToRecord(points[0].x, points[0].y));

            for (int i = 1; i < points.length; ++i) {
                this.recorder.addRecord(new MovePointRecord(points[i].x, points[i].y));
            }

            this.popState();
        }
    }

    /**
     * One pen record and one save/restore pair around all the RectRecords, in array order.
     */
    private void recordRectangles(PenRecord penRecord, Rectangle[] rects) {
        this.recorder.addRecord(penRecord);
        this.pushState();

        for (int i = 0; i < rects.length; ++i) {
            this.recorder.addRecord(new RectRecord(rects[i]));
        }

        this.popState();
    }

    private void recordWrappedRectangles(ClipWrapper brushRecord, Rectangle[] rects) {
        this.recorder.addRecord(brushRecord);
        this.pushState();
        this.setBrushColor(brushRecord.getClip());
        this.recordRectangles(brushRecord.getPen(), rects);
        this.resetBrush();
        this.popState();
        this.emitBrush();
    }

    /**
     * Converts the clip list for the region record, keeping its order.
     */
    private Rectangle[] toRectangles(Rectangle2[] rects) {
        Rectangle[] result = new Rectangle[rects.length];

        for (int i = 0; i < rects.length; ++i) {
            result[i] = Rectangle2.toRectangle(rects[i]);
        }

        return result;
    }

    /**
     * Each coordinate is truncated toward zero.
     */
    private Rectangle[] toRectanglesF(RectangleF2[] rects) {
        Rectangle[] result = new Rectangle[rects.length];

        for (int i = 0; i < rects.length; ++i) {
            result[i] = new Rectangle((int) rects[i].getX(), (int) rects[i].getY(), (int) rects[i].getWidth(), (int) rects[i].getHeight());
        }

        return result;
    }

    // end points of the arc on the circle inscribed in the bounds, angles in degrees
    private Point[] arcEndpoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Example: bounds (0, 0, 100, 100), start 0, sweep 90 give centre (50, 50) and radius 50.
        // The first point uses the larger angle, 90 degrees, giving (50, 100), and the second uses
        // 0 degrees, giving (100, 50). With a negative sweep the first point is again at the
        // larger angle, the start.
        float centerX = x + width / 2.0F;
        double centerY = y + height / 2.0F;
        // The smaller half-side is the radius, so for bounds 100 wide and 40 high both points lie
        // 20 units from the centre.
        double radius = Math.min(width / 2.0F, height / 2.0F);
        float firstAngle;
        float secondAngle;
        if (sweepAngle < 0.0F) {
            firstAngle = startAngle;
            secondAngle = startAngle + sweepAngle;
        } else {
            firstAngle = startAngle + sweepAngle;
            secondAngle = startAngle;
        }

        Point first = new Point((int) (centerX + radius * Math.cos(firstAngle * 3.141592653589793 / 180.0)), (int) (centerY + radius * Math.sin(firstAngle * 3.141592653589793 / 180.0)));
        Point second = new Point((int) (centerX + radius * Math.cos(secondAngle * 3.141592653589793 / 180.0)), (int) (centerY + radius * Math.sin(secondAngle * 3.141592653589793 / 180.0)));
        return new Point[]{first, second};
    }

    private Point[] toPoints(Point2[] points) {
        Point[] result = new Point[points.length];

        for (int i = 0; i < points.length; ++i) {
            result[i] = Point2.toAwtPoint(points[i]);
        }

        return result;
    }

    /**
     * Each coordinate is truncated toward zero.
     */
    private Point[] toLocationPoints(PointF2[] points) {
        Point[] result = new Point[points.length];

        for (int i = 0; i < points.length; ++i) {
            result[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }

        return result;
    }

    /**
     * Writes the current counter, then increments it: from 3, the record carries 3 and the counter
     * becomes 4.
     */
    private void pushState() {
        this.recorder.addRecord(new SaveStateRecord(this.objectIndex++));
    }

    /**
     * Decrements first, so it writes the same value as the matching pushState: from 4, it writes 3
     * and leaves 3.
     */
    private void popState() {
        this.recorder.addRecord(new RestoreStateRecord(--this.objectIndex));
    }

    /**
     * A null colour writes nothing and leaves the field as it was; otherwise style 2 and the
     * colour are written and remembered.
     */
    private void setBrushColor(Color color) {
        if (color != null) {
            this.recorder.addRecord(new SetBrushStyleRecord((short) 2));
            this.recorder.addRecord(new SetBrushColorRecord(color));
            this.brushColor = color;
        }
    }

    /**
     * Writes style 1 and sets the field to white; since each wrapped helper calls this before
     * emitBrush, the descriptor that emitBrush writes is white in each of those paths.
     */
    private void resetBrush() {
        this.recorder.addRecord(new SetBrushStyleRecord((short) 1));
        this.brushColor = Color.WHITE;
    }

    /**
     * Writes a brush descriptor for the stored colour and opens a save that no popState here
     * closes.
     */
    private void emitBrush() {
        this.recorder.addRecord(new ClipWrapper(new BrushDescriptor(this.brushColor)));
        this.pushState();
    }

    /**
     * Falls back to Color2.empty() for paints that are neither SolidBrush2 nor ColoredBrush.
     */
    private Color2 toImageData(Paint2 brush) {
        Color2 color = Color2.empty();
        if (brush instanceof SolidBrush2) {
            color = ((SolidBrush2) brush).getColor();
        } else if (brush instanceof ColoredBrush) {
            color = ((ColoredBrush) brush).getColor();
        }

        return color;
    }

    // removes the area of the given rectangle from each rectangle of the list,
    // splitting every overlapped rectangle into up to eight pieces around the overlap
    private List<Rectangle2> subtractRect(Rectangle2 rect, List<Rectangle2> rects) {
        List result = new List<>();
        Iterator iterator = rects.iterator();

        while (iterator.hasNext()) {
            Rectangle2 current = (Rectangle2) iterator.next();
            Rectangle2 overlap = current.copy();
            overlap.intersect(rect);
            // A rectangle that does not touch rect passes through unchanged, still filtered by
            // addUniqueRect.
            if (!overlap.isEmpty()) {
                Rectangle2[] pieces = new Rectangle2[8];
                // Pieces 0 to 2 form the band above the overlap, 3 and 4 sit left and right of it,
                // and 5 to 7 form the band below; pieces with zero or negative width or height are
                // skipped. Example: (0, 0, 10, 10) with an overlap (5, 0, 5, 10) keeps only piece
                // 3, (0, 0, 5, 10).
                pieces[0] = new Rectangle2(current.getLeft(), current.getTop(), overlap.getLeft() - current.getLeft(), overlap.getTop() - current.getTop());
                pieces[1] = new Rectangle2(overlap.getLeft(), current.getTop(), overlap.getWidth(), overlap.getTop() - current.getTop());
                pieces[2] = new Rectangle2(overlap.getRight(), current.getTop(), current.getRight() - overlap.getRight(), overlap.getTop() - current.getTop());
                pieces[3] = new Rectangle2(current.getLeft(), overlap.getTop(), overlap.getLeft() - current.getLeft(), overlap.getHeight());
                pieces[4] = new Rectangle2(overlap.getRight(), overlap.getTop(), current.getRight() - overlap.getRight(), overlap.getHeight());
                pieces[5] = new Rectangle2(current.getLeft(), overlap.getBottom(), overlap.getLeft() - current.getLeft(), current.getBottom() - overlap.getBottom());
                pieces[6] = new Rectangle2(overlap.getLeft(), overlap.getBottom(), overlap.getWidth(), current.getBottom() - overlap.getBottom());
                pieces[7] = new Rectangle2(overlap.getRight(), overlap.getBottom(), current.getRight() - overlap.getRight(), current.getBottom() - overlap.getBottom());

                for (int i = 0; i < pieces.length; ++i) {
                    if (pieces[i].getWidth() > 0 && pieces[i].getHeight() > 0) {
                        addUniqueRect(result, pieces[i]);
                    }
                }
            } else {
                addUniqueRect(result, current);
            }
        }

        return result;
    }

    /**
     * Skips rect when an entry already in the list contains it. A new rect that contains earlier
     * entries is still added and those entries stay, so the result depends on insertion order.
     */
    private static void addUniqueRect(List<Rectangle2> rects, Rectangle2 rect) {
        boolean found = false;
        Iterator iterator = rects.iterator();

        while (iterator.hasNext()) {
            Rectangle2 existing = (Rectangle2) iterator.next();
            if (existing.contains(rect)) {
                found = true;
                break;
            }
        }

        if (!found) {
            rects.addItem(rect);
        }

    }

}
