/*
 * Records drawing calls as metafile records rather than rasterizing them: each public call appends
 * records to the Metafile2 given to the constructor. The draw and fill overloads truncate float
 * coordinates to int and pass into private write helpers. Each helper writes a pen or brush record
 * and then a numbered save record, the shape records and a numbered restore record. The fill
 * helpers also set and reset a background colour and then write a replacement pen. The clip is
 * kept as a list of rectangles that setClip and resetClip recombine and write out as a region
 * record followed by a select record. Translations and scales go both into offset and scale
 * records and into a tracked AffineTransform, and many other Graphics2 operations throw
 * NotSupportedException or NotImplementedException.
 */
package com.belvovio.parser.internal.mapi.internal.bitmap;

import com.belvovio.parser.internal.bmp.BmpImageCodec;
import com.belvovio.parser.internal.mapi.internal.data.TextData;
import com.belvovio.parser.internal.mapi.internal.drawing2d.GraphicsContainer2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsState2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.SymbolPaint;
import com.belvovio.parser.internal.fontdata.FontRecord;
import com.belvovio.parser.internal.fontdata.PenSettings;
import com.belvovio.parser.internal.fontdata.RegionShape;
import com.belvovio.parser.internal.mapi.internal.images.StretchBitmapRecord;
import com.belvovio.parser.internal.mapi.internal.imaging.ColorAdjustment;
import com.belvovio.parser.internal.mapi.internal.imaging.Metafile2;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.BrushRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.ClipRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.DeleteObjectRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.PatternBrushRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.PenRecord;
import com.belvovio.parser.internal.mapi.internal.objects.StringRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.ArcRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.EllipseRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.LineToRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.MoveToRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.MoveToRecord2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.PieRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.RectangleRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.SelectObjectRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.TextOutRecord;
import com.belvovio.parser.internal.mapi.internal.states.BackgroundColorRecord;
import com.belvovio.parser.internal.mapi.internal.states.BackgroundModeRecord;
import com.belvovio.parser.internal.mapi.internal.states.CurrentPositionRecord;
import com.belvovio.parser.internal.mapi.internal.states.OffsetRecord;
import com.belvovio.parser.internal.mapi.internal.states.RasterOpRecord;
import com.belvovio.parser.internal.mapi.internal.states.ScaleRecord;
import com.belvovio.parser.internal.mapi.internal.states.TextColorRecord;
import com.belvovio.parser.internal.mapi.internal.states.TextFormatRecord;
import com.belvovio.parser.internal.mapi.internal.text.SystemFonts;
import com.belvovio.parser.internal.mapi.internal.units.UnitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

class WmfCanvas extends Graphics2 {
    /**
     * The metafile that receives every record; its width and height size the default clip and the
     * clear fill, and its DPI answers getDpiX and getDpiY.
     */
    private Metafile2 nativeImage;
    /**
     * Only 0 or 1 is ever stored, because setCompositingMode rejects other values; no raster-op
     * record is written for the starting 0 until the setter is called.
     */
    private int compositingMode = 0;
    /**
     * Tracks only the translations and scales that were also written as offset and scale records,
     * so getTransform reports what the metafile was told; rotations and arbitrary matrices are
     * refused, not tracked.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Holds the page unit; drawImage compares it with the source unit to decide whether to convert
     * the source rectangle, and setPageUnit refuses 0.
     */
    private int drawMode = 2;
    /**
     * Rectangles whose union is the current clip; setClip rebuilds the list, getClip unions it
     * into a region, and the exclude-based modes can leave it empty when the region covers every
     * rectangle.
     */
    private List<ClipRect> clipRects = new List();
    /**
     * Counter numbering the records written by saveState and restoreState; each saveState raises
     * it by one and each restoreState lowers it by one, so a balanced pair leaves it unchanged.
     */
    private int stateDepth = 0;
    /**
     * Number written in the last SelectObjectRecord for a clip region; it stays -1 until setClip
     * or resetClip runs.
     */
    private int selectedIndex = -1;
    /**
     * Colour that restorePen writes into the replacement pen; setBackgroundColor sets it, but
     * resetColor puts it back to white before restorePen reads it, so the fill helpers always
     * rewrite the pen in white.
     */
    private Color penColor = Color.WHITE;

    public WmfCanvas(Metafile2 image) {
        this.nativeImage = image;
        // The first clip rectangle covers the whole image, so nothing is clipped until setClip
        // narrows it.
        this.clipRects.add(new ClipRect(0, 0, image.getWidth(), image.getHeight()));
    }

    @Override
    public void dispose() {
    }

    @Override
    public void clear(ArgbColor color) {
        // The rectangle starts at -1,-1 and is one unit larger each way, so it spans x from -1 to
        // width and y from -1 to height; the colour is written through the same fill path as any
        // filled rectangle.
        this.fillRectangle(new ColorSource(color), -1, -1, this.nativeImage.getWidth() + 1, this.nativeImage.getHeight() + 1);
    }

    @Override
    public void drawArc(Pen2 p, RectangleF2 r, float startAngle, float sweepAngle) {
        this.drawArc(p, r.getX(), r.getY(), r.getWidth(), r.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen2 p, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Coordinates and angles are truncated to int before the record is built, so a start angle
        // of 45.9 becomes 45; the pen is wrapped in a BrushRecord and the shape is written as a
        // PieRecord.
        this.writePie(new BrushRecord(p), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
    }

    @Override
    public void drawBeziers(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        // Bezier segments are stored in a fresh path and drawn through drawPath, so writePath
        // flattens them into straight line records.
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points, float tension, int join) {
        // The join value goes into the path constructor, the same slot that fillClosedCurve fills
        // with the fill mode.
        GraphicsPath2 path = new GraphicsPath2(join);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen2 pen, Point2[] points) {
        // 0.5 is the tension used when the caller gives none.
        this.drawCurve(pen, points, 0.5F);
    }

    public void drawCurve(Pen2 pen, Point2[] points, float tension) {
        // Only this overload checks for null; the others pass the array straight to the path.
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        // The segment count is length minus one from offset 0, so a four-point array asks for
        // three segments.
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen2 pen, Point2[] points, int offset, int numberOfSegment, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegment, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, int offset, int numberOfSegment, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegment, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen2 pen, RectangleF2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawEllipse(Pen2 pen, int x, int y, int width, int height) {
        // The pen is wrapped in a BrushRecord, and writeEllipse brackets one EllipseRecord with a
        // save and a restore record.
        this.writeEllipse(new BrushRecord(pen), x, y, width, height);
    }

    public void drawEllipse(Pen2 pen, float x, float y, float width, float height) {
        // Casting truncates toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
        this.drawEllipse(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImage(RasterImage2 image, Point2 location) {
        this.drawImage(image, location.getX(), location.getY());
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y) {
        // The image's own size is used as the destination size, so the image is written unscaled
        // with its top-left corner at x, y.
        this.drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawImage(RasterImage2 image, ClipRect destRect, ClipRect srcRect, int srcUnit) {
        // The integer rectangles are widened to float rectangles so that one implementation
        // handles both overloads.
        this.drawImage(image, RectangleF2.from(destRect), RectangleF2.from(srcRect), srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        RectangleF2 srcRect2 = srcRect;
        // The source rectangle is converted to the page unit only when the units differ; with
        // equal units the caller's rectangle is used as given.
        if (srcUnit != this.getPageUnit()) {
            srcRect2 = UnitConverter.convert(srcUnit, this.getPageUnit(), srcRect);
        }

        // The source rectangle is rounded to the nearest integer, while the destination rectangle
        // below is truncated.
        int srcX = Math.round(srcRect2.getX());
        int srcY = Math.round(srcRect2.getY());
        int srcWidth = Math.round(srcRect2.getWidth());
        int srcHeight = Math.round(srcRect2.getHeight());
        // The clamp trims only the far edges: for an image 100 wide, srcX 80 and srcWidth 50 give
        // a width of 20.
        if (srcX + srcWidth > image.getWidth()) {
            srcWidth = image.getWidth() - srcX;
        }

        if (srcY + srcHeight > image.getHeight()) {
            srcHeight = image.getHeight() - srcY;
        }

        // The source y is measured from the bottom edge of the image
        srcY = image.getHeight() - (srcY + srcHeight);
        // For an image 100 high, srcY 10 and srcHeight 30 flip to srcY 60. The bitmap is encoded
        // by BmpImageCodec and added directly, with no save or restore records around it.
        StretchBitmapRecord rd = new StretchBitmapRecord(new BmpImageCodec((BufferedImage) image.getBitmap().getNativeObject(), true, null), new Rectangle(srcX, srcY, srcWidth, srcHeight), new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight()));
        this.nativeImage.add(rd);
    }

    @Override
    public void drawImage(RasterImage2 image, PointF2[] points, RectangleF2 rect, int srcUnit) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, PointF2[] points, RectangleF2 rect, int srcUnit, ColorAdjustment adjustment) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y, int width, int height) {
        // The source is the whole image in the current page unit, so the four-argument overload
        // skips the unit conversion.
        this.drawImage(image, new ClipRect(x, y, width, height), new ClipRect(0, 0, image.getWidth(), image.getHeight()), this.getPageUnit());
    }

    @Override
    public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2) {
        // A two-point array always meets the two-point minimum that writeLines checks.
        Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        this.writeLines(new BrushRecord(pen), points);
    }

    @Override
    public void drawLine(Pen2 pen, float x1, float y1, float x2, float y2) {
        this.drawLine(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawLines(Pen2 pen, PointF2[] points) {
        // Float points are truncated; fewer than two points make writeLines throw
        // ArgumentException before anything is written.
        this.writeLines(new BrushRecord(pen), this.toPoints(points));
    }

    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        // Outlines use the BrushRecord form of writePath, which flattens the path and writes its
        // points as one line record.
        this.writePath(new BrushRecord(pen), path);
    }

    @Override
    public void drawPie(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Writes an ArcRecord whose bounding rectangle is truncated but whose end points are
        // computed from the unrounded floats.
        this.writeArc(new BrushRecord(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawRectangle(Pen2 pen, float x, float y, float width, float height) {
        this.drawRectangle(pen, (int) x, (int) y, (int) width, (int) height);
    }

    public void drawRectangle(Pen2 pen, int x, int y, int width, int height) {
        // A single rectangle is wrapped in an array so that it shares the multi-rectangle writer.
        this.writeRectangles(new BrushRecord(pen), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void drawRectangles(Pen2 pen, RectangleF2[] rects) {
        this.writeRectangles(new BrushRecord(pen), this.toRectangles(rects));
    }

    @Override
    public void drawString(String s, FontFace font, TransformablePaint brush, RectangleF2 layoutRectangle) {
        this.drawString(s, font, brush, layoutRectangle, null);
    }

    @Override
    public void drawString(String s, FontFace font, TransformablePaint brush, PointF2 point) {
        this.drawString(s, font, brush, point, null);
    }

    public void drawString(String s, FontFace font, TransformablePaint brush, PointF2 point, StringFormat2 format) {
        // The passed font reaches the output only through this StringRecord, written before the
        // save record; the TextData below carries the default system font.
        FontRecord fontRecord = new FontRecord(font.getNativeFont());
        StringRecord stringRecord = new StringRecord(fontRecord);
        this.nativeImage.add(stringRecord);
        this.saveState();
        // The text colour comes from getColor, so any paint other than ColorSource or SymbolPaint
        // gives the empty colour.
        this.nativeImage.add(new TextColorRecord(ArgbColor.toArgb(this.getColor(brush))));
        if (format != null) {
            // A format record is written only when a format is given; the overloads without a
            // format pass null and so never write one.
            this.nativeImage.add(new TextFormatRecord(format));
        }

        // The anchor point is truncated to whole units before the text record is built.
        this.nativeImage.add(new TextOutRecord(new TextData(s, SystemFonts.get(SystemFonts.getDefault()), new Point((int) point.getX(), (int) point.getY()))));
        this.restoreState();
    }

    @Override
    public void drawString(String s, FontFace font, TransformablePaint imageBrush, RectangleF2 layoutRectangle, StringFormat2 format) {
        FontRecord fontRecord = new FontRecord(font.getNativeFont());
        StringRecord stringRecord = new StringRecord(fontRecord);
        this.nativeImage.add(stringRecord);
        this.saveState();
        this.nativeImage.add(new TextColorRecord(ArgbColor.toArgb(this.getColor(imageBrush))));
        if (format != null) {
            this.nativeImage.add(new TextFormatRecord(format));
        }

        // The layout rectangle is truncated to int on every side before the text record is built.
        this.nativeImage.add(new TextOutRecord(new TextData(s, SystemFonts.get(SystemFonts.getDefault()), new Rectangle((int) layoutRectangle.getX(), (int) layoutRectangle.getY(), (int) layoutRectangle.getWidth(), (int) layoutRectangle.getHeight()))));
        this.restoreState();
    }

    @Override
    public void endContainer(GraphicsContainer2 container) {
    }

    @Override
    public GraphicsContainer2 beginContainer() {
        // The container methods keep no state, so endContainer receives the null that these return
        // and does nothing with it.
        return null;
    }

    @Override
    public GraphicsContainer2 beginContainer(RectangleF2 srcRect, RectangleF2 dstRect, int unit) {
        return null;
    }

    @Override
    public GraphicsState2 save() {
        // save returns null and restore ignores its argument, so a clip or transform set on this
        // canvas is not rolled back by a save and restore pair.
        return null;
    }

    @Override
    public void restore(GraphicsState2 state) {
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int fillMode, float tension) {
        // The fill mode goes into the path constructor; the closed curve is then filled through
        // fillPath.
        GraphicsPath2 path2 = new GraphicsPath2(fillMode);
        path2.addClosedCurve(points, tension);
        this.fillPath(brush, path2);
    }

    @Override
    public void fillEllipse(TransformablePaint imageBrush, RectangleF2 rect) {
        this.fillEllipse(imageBrush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillEllipse(TransformablePaint imageBrush, float x, float y, float width, float height) {
        this.fillEllipse(imageBrush, (int) x, (int) y, (int) width, (int) height);
    }

    public void fillEllipse(TransformablePaint imageBrush, int x, int y, int width, int height) {
        // Fills build a PenRecord from the paint and use the PenRecord form of writeEllipse, which
        // adds the background-colour and pen-restore records.
        this.writeEllipse(PenRecord.fromBrush(imageBrush), x, y, width, height);
    }

    @Override
    public void fillPath(TransformablePaint brush, GraphicsPath2 path) {
        // Filled paths go through the PenRecord form of writePath, which brackets the BrushRecord
        // form with the background colour.
        this.writePath(PenRecord.fromBrush(brush), path);
    }

    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.writeArc(PenRecord.fromBrush(brush), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points) {
        // Points are truncated and written as one MoveToRecord2 between the fill records.
        this.writePolygon(PenRecord.fromBrush(brush), this.toPoints(points));
    }

    @Override
    public void fillRectangle(TransformablePaint brush, ClipRect rectangle) {
        this.fillRectangle(brush, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, int x, int y, int width, int height) {
        // Every rectangle fill overload ends here, with one rectangle passed to the PenRecord form
        // of writeRectangles.
        this.writeRectangles(PenRecord.fromBrush(brush), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void fillRectangle(TransformablePaint brush, float x, float y, float width, float height) {
        this.fillRectangle(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillRectangles(TransformablePaint brush, RectangleF2[] rects) {
        this.writeRectangles(PenRecord.fromBrush(brush), this.toRectangles(rects));
    }

    /**
     * Writes no records, so filling a region leaves the output unchanged.
     */
    @Override
    public void fillRegion(TransformablePaint brush, ClipRegion region) {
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
        // A new list replaces the old one, so a ClipRect object that setClip stored earlier is no
        // longer part of the clip.
        this.clipRects = new List();
        this.clipRects.add(new ClipRect(0, 0, this.nativeImage.getWidth(), this.nativeImage.getHeight()));
        // This ends with the same region, save and select sequence as setClip. At depth 3 it
        // writes the region record, ClipRecord(3) and SelectObjectRecord(3), leaving depth at 4
        // with no matching restore.
        this.nativeImage.add(new PatternBrushRecord(new RegionShape(this.toRectangles(this.clipRects.toArray(new ClipRect[0])))));
        this.selectedIndex = this.stateDepth;
        this.saveState();
        this.nativeImage.add(new SelectObjectRecord(this.selectedIndex));
    }

    @Override
    public void resetTransform() {
        // The offset record takes the negated translation read before the transform's translation
        // is cleared, so the record undoes exactly what the transform drops.
        this.nativeImage.add(new OffsetRecord((int) (-this.transform.getTranslateX()), (int) (-this.transform.getTranslateY())));
        // For a transform with scale 2 and translation 10,20 the offset record is -10,-20. This
        // line then keeps the scale and shear but zeroes the translation, so the offset must be
        // read first.
        this.transform.setTransform(this.transform.getScaleX(), this.transform.getShearY(), this.transform.getShearX(), this.transform.getScaleY(), 0, 0);
        // The scale record is written with the factors read from the translation-free transform,
        // 0.5,0.5 in that example, and the next line applies the same factors so that the tracked
        // scale becomes 1.
        this.nativeImage.add(new ScaleRecord(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY()));
        this.transform.scale(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY());
    }

    @Override
    public void rotateTransform(float angle, int order) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void scaleTransform(float coefficientX, float coefficientY, int order) {
        // Order 1 throws; any other order value appends a scale record and scales the tracked
        // transform, keeping the float coefficients.
        if (order == 1) {
            throw new NotImplementedException();
        } else {
            this.nativeImage.add(new ScaleRecord(coefficientX, coefficientY));
            this.transform.scale(coefficientX, coefficientY);
        }
    }

    public void setClip(ClipRect region, int combineMode) {
        List replacementRegions;
        // Mode 0 replaces the clip with region. Mode 1 intersects each rectangle with region. Mode
        // 2 appends region. Mode 3 keeps the clip outside region plus region outside every clip
        // rectangle. Mode 4 removes region from the clip. Mode 5 keeps region outside every clip
        // rectangle. Other values throw before any record is written.
        switch (combineMode) {
            case 0:
                this.clipRects.clear();
                this.clipRects.addItem(region);
                break;
            case 1:
                replacementRegions = new List();
                Iterator iterator = this.clipRects.iterator();

                while (iterator.hasNext()) {
                    ClipRect r = (ClipRect) iterator.next();
                    // intersect changes the stored rectangle itself, and that same object is put
                    // into the new list.
                    r.intersect(region);
                    replacementRegions.addItem(r);
                }

                this.clipRects = replacementRegions;
                break;
            case 2:
                // The union is kept as a list of possibly overlapping rectangles; nothing is
                // merged or deduplicated here.
                this.clipRects.addItem(region);
                break;
            case 3:
                // Both halves are computed from the old clipRects before it is reassigned below,
                // so both see the clip as it was before this call.
                replacementRegions = this.exclude(region, this.clipRects);
                List ReplacementRegions2 = new List();
                ReplacementRegions2.addItem(region);
                Iterator iterator2 = this.clipRects.iterator();

                while (iterator2.hasNext()) {
                    ClipRect r = (ClipRect) iterator2.next();
                    // The region is cut by each clip rectangle in turn, and each pass works on the
                    // pieces left by the previous pass.
                    ReplacementRegions2 = this.exclude(r, ReplacementRegions2);
                }

                this.clipRects = replacementRegions;
                this.clipRects.addRange(ReplacementRegions2);
                break;
            case 4:
                this.clipRects = this.exclude(region, this.clipRects);
                break;
            case 5:
                replacementRegions = new List();
                replacementRegions.addItem(region);
                Iterator iterator3 = this.clipRects.iterator();

                while (iterator3.hasNext()) {
                    ClipRect r = (ClipRect) iterator3.next();
                    // With a clip of 0,0,10,10 and a region of 5,0,10,10, the region's overlap is
                    // 5,0,5,10, so only the strip 10,0,5,10 remains as the new clip.
                    replacementRegions = this.exclude(r, replacementRegions);
                }

                this.clipRects = replacementRegions;
                break;
            default:
                throw new ArgumentOutOfRangeException("combineMode");
        }

        // Every mode ends by writing all clip rectangles as one region record, then a save record
        // and a select record that carry the same number; the depth stays one higher afterwards.
        this.nativeImage.add(new PatternBrushRecord(new RegionShape(this.toRectangles(this.clipRects.toArray(new ClipRect[0])))));
        this.selectedIndex = this.stateDepth;
        this.saveState();
        this.nativeImage.add(new SelectObjectRecord(this.selectedIndex));
    }

    @Override
    public void setClip(RectangleF2 rect, int combineMode) {
        // The float rectangle is truncated on every side before it is combined.
        this.setClip(new ClipRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()), combineMode);
    }

    @Override
    public void setClip(ClipRegion region, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(GraphicsPath2 region, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translateTransform(float offsetX, float offsetY) {
        this.translateTransform(offsetX, offsetY, 0);
    }

    @Override
    public void translateTransform(float offsetX, float offsetY, int order) {
        if (order == 1) {
            throw new NotImplementedException();
        } else {
            // Offsets are truncated before both the record and the transform use them, so 2.7
            // becomes 2 and -2.7 becomes -2 in both, keeping them in step.
            this.nativeImage.add(new OffsetRecord((int) offsetX, (int) offsetY));
            this.transform.translate((int) offsetX, (int) offsetY);
        }
    }

    @Override
    public ClipRegion getClip() {
        ClipRegion region = new ClipRegion();

        ClipRect r;
        // The union runs in the loop's update clause after each rectangle is read; for an empty
        // list the region is returned as constructed.
        for (Iterator iterator = this.clipRects.iterator(); iterator.hasNext(); region.union(r)) {
            r = (ClipRect) iterator.next();
        }

        return region;
    }

    @Override
    public int getCompositingMode() {
        return this.compositingMode;
    }

    @Override
    public void setCompositingMode(int value) {
        // Only 0 and 1 are accepted; the check happens before any state changes.
        if (value >= 0 && value <= 1) {
            this.compositingMode = value;
            // Mode 1 writes raster op 13 and mode 0 writes 15; the record is written on every
            // call, even when the value is unchanged.
            int function = this.compositingMode == 1 ? 13 : 15;
            this.nativeImage.add(new RasterOpRecord((short) function));
        } else {
            throw new ArgumentException("invalid compositing mode");
        }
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
        return this.nativeImage.getDpiX();
    }

    @Override
    public float getDpiY() {
        return this.nativeImage.getDpiY();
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
    public float getPageScale() {
        return 0.0F;
    }

    @Override
    public void setPageScale(float value) {
    }

    @Override
    public int getPageUnit() {
        return this.drawMode;
    }

    @Override
    public void setPageUnit(int value) {
        // Only 0 is refused; every other value, negatives included, is stored as the page unit.
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        } else {
            this.drawMode = value;
        }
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
        // The tracked transform is reported as a Matrix2, so it reflects only the offsets and
        // scales applied through this canvas.
        return Matrix2.fromAffineTransform(this.transform);
    }

    @Override
    public void setTransform(Matrix2 value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public Graphics2D getGraphics2D() {
        return null;
    }

    @Override
    public void drawImage(RasterImage2 image, Matrix2 transform) {
        throw new NotSupportedException();
    }

    @Override
    public Shape getClipShape() {
        throw new NotImplementedException();
    }

    private void writePie(BrushRecord brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        // The pen or brush record goes first, so the shape records that follow inside the save and
        // restore pair are drawn with it.
        this.nativeImage.add(brush);
        this.saveState();
        Rectangle rect = new Rectangle(x, y, width, height);
        // Angles were truncated to int by the caller and are widened back to float here, so the
        // end points use whole degrees.
        Point[] points = this.getArcEndPoints((float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
        this.nativeImage.add(new PieRecord(rect, points[0], points[1]));
        this.restoreState();
    }

    private void writeEllipse(BrushRecord brush, int x, int y, int width, int height) {
        this.nativeImage.add(brush);
        this.saveState();
        this.nativeImage.add(new EllipseRecord(new Rectangle(x, y, width, height)));
        this.restoreState();
    }

    private void writeEllipse(PenRecord pen, int x, int y, int width, int height) {
        // For starting depth d, the sequence is: pen, ClipRecord(d), background mode and colour,
        // brush, ClipRecord(d+1), shape, DeleteObjectRecord(d+1), mode reset,
        // DeleteObjectRecord(d), then a new pen and ClipRecord(d), ending at depth d+1.
        this.nativeImage.add(pen);
        this.saveState();
        this.setBackgroundColor(pen.getColor());
        this.writeEllipse(pen.getBrushRecord(), x, y, width, height);
        this.resetColor();
        this.restoreState();
        this.restorePen();
    }

    private void writePath(BrushRecord brush, GraphicsPath2 path) {
        // The path is deep-cloned so that flattening does not change the caller's path.
        GraphicsPath2 path2 = (GraphicsPath2) path.deepClone();
        // Flattening turns curves into line segments using a flatness of 25; when flatten returns
        // false, nothing is written, not even the brush record.
        if (path2.getPathData().flatten(null, 25.0F)) {
            this.nativeImage.add(brush);
            this.saveState();
            PointF2[] points4 = path2.getPathPoints();
            Point[] points5 = new Point[points4.length];

            for (int j = 0; j < points4.length; ++j) {
                // Flattened points are truncated to int one by one, in path order.
                points5[j] = new Point((int) points4[j].getX(), (int) points4[j].getY());
            }

            // All points go into a single LineToRecord instead of one record per segment.
            this.nativeImage.add(new LineToRecord(points5));
            this.restoreState();
        }
    }

    private void writePath(PenRecord pen, GraphicsPath2 path) {
        GraphicsPath2 path2 = (GraphicsPath2) path.deepClone();
        path2.closeAllFigures();
        this.nativeImage.add(pen);
        this.saveState();
        // The pen's colour becomes the background colour for the inner brush drawing, and
        // resetColor below switches the mode back.
        this.setBackgroundColor(pen.getColor());
        this.writePath(pen.getBrushRecord(), path);
        this.resetColor();
        this.restoreState();
        this.restorePen();
    }

    private void writeArc(BrushRecord brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.nativeImage.add(brush);
        this.saveState();
        // The bounding rectangle is truncated, while getArcEndPoints below works on the original
        // floats.
        Rectangle rect  = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] points = this.getArcEndPoints(x, y, width, height, startAngle, sweepAngle);
        this.nativeImage.add(new ArcRecord(rect, points[0], points[1]));
        this.restoreState();
    }

    private void writeArc(PenRecord pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.nativeImage.add(pen);
        this.saveState();
        this.setBackgroundColor(pen.getColor());
        this.writeArc(pen.getBrushRecord(), x, y, width, height, startAngle, sweepAngle);
        this.resetColor();
        this.restoreState();
        this.restorePen();
    }

    private void writePolygon(BrushRecord brush, Point[] points) {
        this.nativeImage.add(brush);
        this.saveState();
        // The whole polygon is written as one MoveToRecord2 holding every truncated point.
        this.nativeImage.add(new MoveToRecord2(points));
        this.restoreState();
    }

    private void writePolygon(PenRecord pen, Point[] points) {
        this.nativeImage.add(pen);
        this.saveState();
        this.setBackgroundColor(pen.getColor());
        this.writePolygon(pen.getBrushRecord(), points);
        this.resetColor();
        this.restoreState();
        this.restorePen();
    }

    private void writeLines(BrushRecord brush, Point[] points) {
        // At least two points are needed because the first one only sets the current position.
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        } else {
            this.nativeImage.add(brush);
            this.saveState();
            // For three points, this writes one CurrentPositionRecord for the first point and a
            // MoveToRecord for each of the other two.
            this.nativeImage.add(new CurrentPositionRecord(points[0].x, points[0].y));
            int i = 1;

            for (int length = points.length; i < length; ++i) {
                this.nativeImage.add(new MoveToRecord(points[i].x, points[i].y));
            }

            this.restoreState();
        }
    }

    private void writeRectangles(BrushRecord brush, Rectangle[] rects) {
        this.nativeImage.add(brush);
        this.saveState();

        // Each rectangle gets its own RectangleRecord inside one bracket; an empty array writes
        // only the brush and the bracket.
        for (int i = 0; i < rects.length; ++i) {
            this.nativeImage.add(new RectangleRecord(rects[i]));
        }

        this.restoreState();
    }

    private void writeRectangles(PenRecord pen, Rectangle[] rects) {
        this.nativeImage.add(pen);
        this.saveState();
        // Same sequence as the ellipse fill: the depth ends one higher, and the replacement pen is
        // white because resetColor runs before restorePen.
        this.setBackgroundColor(pen.getColor());
        this.writeRectangles(pen.getBrushRecord(), rects);
        this.resetColor();
        this.restoreState();
        this.restorePen();
    }

    private Rectangle[] toRectangles(RectangleF2[] rects) {
        Rectangle[] rects2 = new Rectangle[rects.length];

        for (int i = 0; i < rects.length; ++i) {
            // Each side is truncated, so a rectangle at 1.9,1.9 sized 3.9 becomes 1,1 sized 3.
            rects2[i] = new Rectangle((int) rects[i].getX(), (int) rects[i].getY(), (int) rects[i].getWidth(), (int) rects[i].getHeight());
        }

        return rects2;
    }

    private Rectangle[] toRectangles(ClipRect[] rects) {
        Rectangle[] rects2 = new Rectangle[rects.length];

        for (int i = 0; i < rects.length; ++i) {
            // Conversion is left to ClipRect.toRectangle.
            rects2[i] = ClipRect.toRectangle(rects[i]);
        }

        return rects2;
    }

    // End points of the arc on the circle inscribed in the bounding box
    private Point[] getArcEndPoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The centre is the middle of the box, and the radius is half the shorter side, so the end
        // points of a wide ellipse fall inside it.
        float x2 = x + width / 2.0F;
        double y2 = y + height / 2.0F;
        double r = Math.min(width / 2.0F, height / 2.0F);
        float angle1;
        float angle2;
        // The angles are ordered so that p1 is always the end with the larger angle: start 0 with
        // sweep 90 gives 90 then 0, and start 0 with sweep -90 gives 0 then -90.
        if (sweepAngle < 0.0F) {
            angle1 = startAngle;
            angle2 = startAngle + sweepAngle;
        } else {
            angle1 = startAngle + sweepAngle;
            angle2 = startAngle;
        }

        // For box 0,0,100,100 with start 0 and sweep 90, the centre is 50,50 and the radius is 50,
        // so p1 is 50,100, since y grows downward, and p2 is 100,50; with sweep -90, p1 is 100,50
        // and p2 is 50,0.
        Point p1 = new Point((int) ((double) x2 + r * Math.cos(3.141592653589793D * (double) angle1 / 180.0D)), (int) ((double) y2 + r * Math.sin(3.141592653589793D * (double) angle1 / 180.0D)));
        Point p2 = new Point((int) ((double) x2 + r * Math.cos(3.141592653589793D * (double) angle2 / 180.0D)), (int) ((double) y2 + r * Math.sin(3.141592653589793D * (double) angle2 / 180.0D)));
        return new Point[]{p1, p2};
    }

    private Point[] toPoints(PointF2[] points) {
        Point[] points2 = new Point[points.length];

        for (int i = 0; i < points.length; ++i) {
            // Each coordinate is truncated toward zero, so -1.5 becomes -1.
            points2[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }

        return points2;
    }

    private void saveState() {
        // The post-increment writes the depth as it was before the save, so a save at depth 3
        // writes ClipRecord(3) and leaves the depth at 4.
        this.nativeImage.add(new ClipRecord(this.stateDepth++));
    }

    private void restoreState() {
        // The pre-decrement writes the lowered depth, so the restore that follows a save at 3
        // writes DeleteObjectRecord(3), and the numbers of a pair match.
        this.nativeImage.add(new DeleteObjectRecord(--this.stateDepth));
    }

    private void setBackgroundColor(Color color) {
        // A null colour writes nothing and leaves penColor unchanged.
        if (color != null) {
            this.nativeImage.add(new BackgroundModeRecord((short) 2));
            this.nativeImage.add(new BackgroundColorRecord(color));
            this.penColor = color;
        }
    }

    private void resetColor() {
        // The mode-1 record is written unconditionally, even when setBackgroundColor received null
        // and wrote nothing.
        this.nativeImage.add(new BackgroundModeRecord((short) 1));
        this.penColor = Color.WHITE;
    }

    private void restorePen() {
        // The replacement pen is followed by a save with no matching restore, which is why each
        // fill leaves the depth one higher.
        this.nativeImage.add(new PenRecord(new PenSettings(this.penColor)));
        this.saveState();
    }

    private ArgbColor getColor(TransformablePaint paint) {
        // Starts from the empty colour, so any other paint type yields it unchanged.
        ArgbColor color = ArgbColor.getEmpty();
        if (paint instanceof ColorSource) {
            color = ((ColorSource) paint).getColor();
        } else if (paint instanceof SymbolPaint) {
            color = ((SymbolPaint) paint).getForegroundColor();
        }

        return color;
    }

    // Splits each rectangle around its intersection with the region and keeps only the parts outside it
    private List<ClipRect> exclude(ClipRect region, List<ClipRect> regions2) {
        // Collects the surviving pieces; duplicates found by isSameAs are dropped through
        // addUnique.
        List nextClipRegions = new List();
        Iterator iterator = regions2.iterator();

        while (true) {
            label93:
            while (iterator.hasNext()) {
                ClipRect origRegion = (ClipRect) iterator.next();
                ClipRect intersection = origRegion.copy();
                // Intersecting a copy keeps the original rectangle intact for the piece arithmetic
                // below.
                intersection.intersect(region);
                if (!intersection.isEmpty()) {
                    // The eight pieces form a three-by-three grid around the intersection without
                    // its centre. For original 0,0,10,10 and region 3,3,4,4 these are 0,0,3,3;
                    // 3,0,4,3; 7,0,3,3; 0,3,3,4; 7,3,3,4; 0,7,3,3; 3,7,4,3; and 7,7,3,3.
                    ClipRect[] r = new ClipRect[]{new ClipRect(origRegion.getLeft(), origRegion.getTop(), intersection.getLeft() - origRegion.getLeft(), intersection.getTop() - origRegion.getTop()), new ClipRect(intersection.getLeft(), origRegion.getTop(), intersection.getWidth(), intersection.getTop() - origRegion.getTop()), new ClipRect(intersection.getRight(), origRegion.getTop(), origRegion.getRight() - intersection.getRight(), intersection.getTop() - origRegion.getTop()), new ClipRect(origRegion.getLeft(), intersection.getTop(), intersection.getLeft() - origRegion.getLeft(), intersection.getHeight()), new ClipRect(intersection.getRight(), intersection.getTop(), origRegion.getRight() - intersection.getRight(), intersection.getHeight()), new ClipRect(origRegion.getLeft(), intersection.getBottom(), intersection.getLeft() - origRegion.getLeft(), origRegion.getBottom() - intersection.getBottom()), new ClipRect(intersection.getLeft(), intersection.getBottom(), intersection.getWidth(), origRegion.getBottom() - intersection.getBottom()), new ClipRect(intersection.getRight(), intersection.getBottom(), origRegion.getRight() - intersection.getRight(), origRegion.getBottom() - intersection.getBottom())};
                    ClipRect[] rs = r;
                    int i = 0;

                    while (true) {
                        if (i >= rs.length) {
                            // Continuing the outer loop skips the addUnique below, so an
                            // intersecting rectangle is replaced by its pieces and never kept
                            // whole.
                            continue label93;
                        }

                        ClipRect piece = rs[i];
                        // Pieces with zero or negative size are dropped: for original 0,0,10,10
                        // and region -5,0,8,10 only the right strip 3,0,7,10 survives.
                        if (piece.getWidth() > 0 && piece.getHeight() > 0) {
                            addUnique(nextClipRegions, piece);
                        }

                        ++i;
                    }
                }

                // Reached only when the intersection is empty, so a rectangle that does not touch
                // the region is kept whole.
                addUnique(nextClipRegions, origRegion);
            }

            return nextClipRegions;
        }
    }

    private static void addUnique(List<ClipRect> regions, ClipRect region) {
        // A linear scan with isSameAs, so each insert costs time in proportion to the list length,
        // and equal rectangles from different splits are stored once.
        boolean unique = true;
        Iterator iterator = regions.iterator();

        while (iterator.hasNext()) {
            ClipRect clipRegion = (ClipRect) iterator.next();
            if (clipRegion.isSameAs(region)) {
                unique = false;
                break;
            }
        }

        // A rectangle found to be the same as one already present is skipped without error.
        if (unique) {
            regions.addItem(region);
        }

    }
}
