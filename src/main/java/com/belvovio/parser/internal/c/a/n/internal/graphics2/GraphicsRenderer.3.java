package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.core.port.net.internal.util.Ref2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.core.port.net.internal.imaging.RecordContext;
import com.belvovio.parser.internal.core.port.net.internal.mathutil.GeometryUtils;
import com.belvovio.parser.internal.core.port.net.internal.units.FontMath;
import com.belvovio.parser.internal.core.port.net.internal.records.LayoutChild;
import com.belvovio.parser.internal.metafile.render.BitmapData2;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.core.port.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.port.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.port.net.system.exceptions.NotImplementedException;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas {
    private Integer columnCount = 3;
    private int alignment2 = 1;
    private PenBrush currentState = null;

    class LineInfo {
        List<TextSegment> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextSegment lastSegment = null;
        float width = 0.0f;
        
        @Override
        public String toString()
        {
            String text = "line: width=" + width + " tabs widthes: ";
            for (int index = 0; index < tabWidths.size(); index++)
                text += index + "-" + tabWidths.get(index) + " ";
            return text;
        }
    }

    @Override
    public void drawPathPoints(Pen2 pen, IntPoint[] points, int offset, int segmentCount, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, segmentCount, tension);
        drawSubpaths(pen, path);
    }

    @Override
    public void drawPathPointsF(Pen2 pen, PointF2[] points, int offset, int segmentCount, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, segmentCount, tension);
        drawSubpaths(pen, path);
    }

    @Override
    public void drawEllipse(Pen2 pen, Rectangle2 rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipseF(Pen2 pen, Rectangle3 rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, int x, int y, int width, int height) {
        drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawEllipse(Pen2 pen, float x, float y, float width, float height) {
        drawEllipse(pen, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void drawIcon(Page2 icon, Rectangle2 rect) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        drawImageInRect(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawIcon(Page2 icon, int x, int y) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        drawImageAtPos((RasterImage2)icon.toBitmap(), x, y);
    }

    @Override
    public void drawIconBounds(Page2 icon, Rectangle2 rect) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        drawImageUnscaled(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawImageAtPoint(RasterImage2 image, IntPoint point) {
        drawImageAtPos(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageAtPointF(RasterImage2 image, PointF2 point) {
        drawImageAtPosF(image, point.getX(), point.getY());
    }

    @Override
    public void drawImagePoints(RasterImage2 image, IntPoint[] destPoints) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        drawImageTransform(image, new Matrix2(new Rectangle2(0, 0, image.getWidth16(), image.getHeight11()), destPoints));
    }

    @Override
    public void drawImagePointsF(RasterImage2 image, PointF2[] destPoints) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        drawImageTransform(image, new Matrix2(new Rectangle3(0.0F, 0.0F, image.getWidth16(), image.getHeight11()), destPoints));
    }

    @Override
    public void drawImageInRect(RasterImage2 image, Rectangle2 rect) {
        drawImageInRect(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageInRectF(RasterImage2 image, Rectangle3 rect) {
        drawImageInRectF(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageAtPos(RasterImage2 image, int x, int y) {
        drawImageAtPosF(image, (float) x, (float) y);
    }

    @Override
    public void drawImageAtPosF(RasterImage2 image, float x, float y) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        drawImageRect(image, x, y, image.getWidth16(), image.getHeight11(), true);
    }

    @Override
    public void drawImageMapped(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        drawImageMappedF(image, Rectangle3.fromRect(destRect), Rectangle3.fromRect(srcRect), srcUnit);
    }

    @Override
    public void drawImageMappedF(RasterImage2 image, Rectangle3 destRect, Rectangle3 srcRect, int srcUnit) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        Rectangle3 source = new Rectangle3(FontMath.convert(srcUnit, 2, srcRect.getX()),
                FontMath.convert(srcUnit, 2, srcRect.getY()),
                FontMath.convert(srcUnit, 2, srcRect.getWidth()),
                FontMath.convert(srcUnit, 2, srcRect.getHeight()));

        AffineTransform transform = new Matrix2(source, new PointF2[]
                {
                        new PointF2(destRect.getLeft(), destRect.getTop()),
                        new PointF2(destRect.getRight(), destRect.getTop()),
                        new PointF2(destRect.getLeft(), destRect.getBottom())
                }).toAffineTransform();

        // unitScale is the size of one srcUnit expressed in unit 1; the DPI correction below is
        // applied only when srcUnit is not unit 1.
        float unitScale = FontMath.convert(1, srcUnit, 1.0F);

        // Resolutions are rounded to one decimal place so that near-equal values give an exact
        // ratio; 95.9999 dpi becomes 96.0, and a 96 dpi device over a 96 dpi image then gives a
        // scale of exactly 1.
        float resolutionX = Math.round(image.getHorizontalResolution() * 10f) / 10f;
        float resolutionY = Math.round(image.getVerticalResolution() * 10f) / 10f;
        float scaleX = FontMath.getDpiX() / resolutionX;
        float scaleY = FontMath.getDpiY() / resolutionY;

        if (unitScale != 1)
            transform.scale(scaleX, scaleY);

        // The clip is saved before being narrowed to destRect and restored after drawing, so the
        // caller's clip survives the call.
        Region2 savedClip = getClipRegion();
        Region2 destClip = new Region2(destRect);
        // An infinite clip is replaced by destRect outright; a finite clip is intersected so that
        // earlier clipping still holds.
        if (getClipRegion().isInfinite(this))
            applyClipRegion(destClip);
        else
            intersectClipRegion(destClip);
        drawImageTransform(image, Matrix2.wrap(transform));
        applyClipRegion(savedClip);
    }

    private void drawImageRectPair(RasterImage2 image, Rectangle3 destRect, Rectangle3 srcRect, int srcUnit, ImageAttributes2 attributes) {
        drawImagePerspectiveEffects(image, new PointF2[]{
                new PointF2(destRect.getX(), destRect.getY()),
                new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
        }, srcRect.copy(), srcUnit, attributes);
    }

    private void drawImageRegionPair(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit, ImageAttributes2 attributes) {
        drawImagePerspectiveEffects(image, new IntPoint[]{
                new IntPoint(destRect.getX(), destRect.getY()),
                new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
        },
                srcRect.copy(), srcUnit, attributes);
    }

    @Override
    public void drawImagePerspective(RasterImage2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        PointF2[] pointsF;
        int length = destPoints.length;
        if (length != 3 && length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        else if (length > 3)
            throw new NotImplementedException();
        else {
            pointsF = new PointF2[3];
            pointsF[0] = destPoints[0].toPointF();
            pointsF[1] = destPoints[1].toPointF();
            pointsF[2] = destPoints[2].toPointF();
        }

        drawImagePerspectiveF(image, pointsF, Rectangle3.fromRect(srcRect), srcUnit);
    }

    private Matrix2 createTransform(PointF2[] destPoints, Rectangle3 srcRect, int srcUnit) {
        Rectangle3 source = new Rectangle3(
                FontMath.convert(srcUnit, 2, srcRect.getX()),
                FontMath.convert(srcUnit, 2, srcRect.getY()),
                FontMath.convert(srcUnit, 2, srcRect.getWidth()),
                FontMath.convert(srcUnit, 2, srcRect.getHeight()));
        return new Matrix2(source, destPoints);
    }

    @Override
    public void drawImagePerspectiveF(RasterImage2 image, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        // Only three points are accepted: upper-left, upper-right and lower-left of the target
        // parallelogram. Four points are a valid count but raise NotImplementedException.
        int length = destPoints.length;
        if (length != 3 && length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        else if (length > 3)
            throw new NotImplementedException();

        // A metafile is not drawn as pixels; each of its records is replayed onto this canvas
        // inside the target area, and the pixel path below is skipped.
        if (image instanceof Metafile2) {
            drawRectsAt((Metafile2) image, destPoints, srcRect, srcUnit, new AsyncBoolTaskWithContext() {
                @Override
                public boolean execute(Metafile2 metafile, LayoutChild record, RenderCanvas canvas, RecordContext context) {
                    metafile.playRecord(record.getRecordType(), record, canvas);
                    return true;
                }
            });
            return;
        }

        Matrix2 matrix = createTransform(destPoints, srcRect, srcUnit);

        Region2 savedClip = getClipRegion();

        // The scale is built right to left: page unit to unit 2, then page resolution to device
        // DPI, then image resolution, with the source-to-destination matrix applied last by
        // preConcatenate.
        float unitScaleX = FontMath.scaleForUnit(getPageUnit(), 2, getPageWidth(), 1f);
        float unitScaleY = FontMath.scaleForUnit(getPageUnit(), 2, getPageHeight(), 1f);

        double resolutionScaleX = getPageWidth() / image.getHorizontalResolution() / FontMath.getUnitFactors()[getPageUnit()];
        double resolutionScaleY = getPageHeight() / image.getVerticalResolution() / FontMath.getUnitFactors()[getPageUnit()];
        float dpiScaleX = FontMath.getDpiX() / getPageWidth();
        float dpiScaleY = FontMath.getDpiY() / getPageHeight();

        AffineTransform scaleInstance = AffineTransform.getScaleInstance(resolutionScaleX, resolutionScaleY);
        scaleInstance.scale(dpiScaleX, dpiScaleY);
        scaleInstance.scale(unitScaleX, unitScaleY);

        scaleInstance.preConcatenate(matrix.toAffineTransform());

        // The clip is the source rectangle mapped through the same matrix, so drawing stays inside
        // the destination parallelogram.
        Region2 destClip = new Region2(srcRect);
        destClip.applyTransform(matrix);

        // A clip is added only when none exists; an existing finite clip is kept as it is and not
        // intersected with the destination.
        if (getClipRegion().isInfinite(this))
            clipArea((Area)destClip.getArea().clone(), getScaledTransform(), 0, false);

        Rectangle3 destBounds = rectFromPoints(destPoints);

        // The scale factors are destination size over source size. Values below 1 mean the image
        // is shrunk.
        float[] scaleFactors = computeScaleFactors(destPoints, destBounds.getWidth(), destBounds.getHeight(), srcRect);

        drawImageTransformed(applyScaleIfNeeded(image, scaleFactors), Matrix2.wrap(scaleInstance), getScaledTransform());
        // The saved clip is restored even when the clip was left unchanged above.
        applyClipRegion(savedClip);
    }

    /**
     * The canvas grows to hold a source rectangle with a negative origin, for example x = -10 and
     * width 110 on a 100-pixel image gives max(100, 100) = 100. The effect buffer is copied in
     * only when attributes exist and the buffer is non-empty; otherwise the input image is
     * returned unchanged.
     */
    private RasterImage2 prepareImage(RasterImage2 image, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit, ImageAttributes2 attributes) {
        Ref2<DataBuffer2> buffer = new Ref2<>(new DataBuffer2(0L));
        applyEffects(
                new Bitmap2(image),
                buffer, attributes);
        Rectangle2 bounds = Rectangle2.fromRectF(srcRect);
        Bitmap2 canvasBitmap = new Bitmap2(
                Math.max(image.getWidth16(), bounds.getWidth() + (bounds.getX() < 0 ? bounds.getX() : 0)),
                Math.max(image.getHeight11(), bounds.getHeight() + (bounds.getY() < 0 ? bounds.getY() : 0)));
        Bitmap2 source = image instanceof Bitmap2 ? (Bitmap2)image : new Bitmap2(image);
        canvasBitmap.getIndexedEntry(source.getHorizontalResolution(), source.getVerticalResolution());
        if (attributes != null && buffer.value != null && !buffer.value.isEmpty()) {
            Bitmap2 result = canvasBitmap;
            // The result is shrunk to no larger than the input image so the locked region and the
            // buffer copied into it match the image's pixel size.
            if (image.getWidth16() < result.getWidth16() || image.getHeight11() < result.getHeight11()) {
                result = new Bitmap2(
                        Math.min(image.getWidth16(), result.getWidth16()),
                        Math.min(image.getHeight11(), result.getHeight11()));
                result.getIndexedEntry(source.getHorizontalResolution(), source.getVerticalResolution());
            }
            BitmapData2 data = result.lockRegionWithFlag(new Rectangle2(0, 0,
                    Math.min(image.getWidth16(), result.getWidth16()),
                    Math.min(image.getHeight11(), result.getHeight11())), 3, 2498570, true);
            data.setBuffer(buffer.value);
            result.unlockBits(data);
            return result;
        }
        return image;
    }

    /**
     * The width and height are side lengths measured from point 0, not axis-aligned extents, so a
     * rotated parallelogram still gives its true sides. At least three points are required.
     */
    private Rectangle3 rectFromPoints(PointF2[] points) {
        Rectangle3 rect = new Rectangle3();
        rect.setX(points[0].getX());
        rect.setY(points[0].getY());
        rect.setWidth(GeometryUtils.distance(points[1], points[0]));
        rect.setHeight(GeometryUtils.distance(points[2], points[0]));
        return rect;
    }

    private RasterImage2 applyScaleIfNeeded(RasterImage2 image, float[] scaleFactors) {
        // Pre-shrinking is done only when both axes shrink, the image is a Bitmap2, and the
        // interpolation mode is 2, 6 or 7; any other case draws the original image.
        if (scaleFactors[0] < 1 && scaleFactors[1] < 1 && image instanceof Bitmap2 && (getInterpolation() == 2 || getInterpolation() == 7 || getInterpolation() == 6))
            image = fitImage((Bitmap2)image, scaleFactors[0], scaleFactors[1]);
        return image;
    }

    /**
     * Factor 0 is the top edge length over the source width. Factor 1 uses the parallelogram's
     * perpendicular height rather than its slanted side, so a sheared target is not over-counted.
     * For sides 3 and 4 with diagonal 5, the area is 6, giving a height of 4 over side 3.
     */
    private float[] computeScaleFactors(PointF2[] points, float width, float height, Rectangle3 srcRect){
        float[] factors = new float[] {1, 1};
        float diagonal = GeometryUtils.distance(points[1], points[2]);
        float sideA = width;
        float sideB = height;
        // If sideA is 0 the division yields infinity or NaN. Rounding can make the product under
        // the root slightly negative for degenerate triangles, which gives NaN.
        float halfPerimeter = (sideA + sideB + diagonal) / 2;
        // Height of the triangle over side A, from its area by Heron's formula
        float triangleHeight = (float)Math.pow(halfPerimeter * (halfPerimeter - sideA) * (halfPerimeter - sideB) * (halfPerimeter - diagonal), 0.5) * 2 / sideA;
        factors[0] = width / srcRect.getWidth();
        factors[1] = triangleHeight / srcRect.getHeight();
        return factors;
    }

    /**
     * Wrapping applies only when attributes exist and the bitmap is smaller than the bounds on
     * some axis. Mode 4 does not tile; it fills the uncovered area with the colour in colorTable
     * when one is set.
     */
    private Bitmap2 applyWrapMode(Bitmap2 bitmap, Rectangle3 bounds, ImageAttributes2 attributes) {
        if (attributes == null)
            return bitmap;
        if (bitmap.getWidth16() >= bounds.getWidth() && bitmap.getHeight11() >= bounds.getHeight())
            return bitmap;
        if (attributes.defaultAttrs != 4) {
            TextureBrush brush = new TextureBrush(bitmap, attributes.defaultAttrs);
            // The tiled bitmap is cut to integer size, so fractional bounds lose up to one pixel
            // on each axis.
            Bitmap2 tiled = new Bitmap2((int)bounds.getWidth(), (int)bounds.getHeight());
            RenderCanvas.fromImage(tiled).fillRectangle(brush, new Rectangle3(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight()));
            bitmap = tiled;
        } else if (attributes.colorTable != null) {
            Region2 region = new Region2(bounds);
            // Only the part of the bounds outside the bitmap's own area is painted, so the image
            // pixels are left untouched.
            region.exclude(new Rectangle3(0.0F, 0.0F, bitmap.getWidth16(), bitmap.getHeight11()));
            drawWithEffects(
                    new SolidBrush2(attributes.colorTable), region);
        }
        return bitmap;
    }

}
