/*
 * Draws raster and metafile images onto a GraphicsCanvas by mapping a source rectangle onto a
 * destination parallelogram given by three points (upper-left, upper-right, lower-left). The
 * public overloads turn their arguments into that three-point form and pass them to
 * drawImageAffine, drawTransformed or drawImageWithUnit. Those methods nudge the corners with
 * snapToPixel so they land on whole device pixels, then call drawTransformedPlain. That method
 * clips to the parallelogram and calls drawClipped, which temporarily swaps the canvas's
 * Graphics2D transform and clip, may resample the bitmap, draws it and restores both in a finally
 * block. When image attributes are given, drawTransformed may first crop or tile the source
 * through cropImage and rewrite pixels through applyEffects before drawing.
 */
package com.belvovio.parser.internal.graphics.render;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.charset.FontCharset;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Pen3;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.TexturedBrush;
import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.handles.DataHandle;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Clip2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.images.ColorMatrix;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.images.RecordContext;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.math.GeometryUtil;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.CmykColor;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ProfileConverter;
import com.belvovio.parser.internal.smoothing.ImageScaler;
import com.belvovio.parser.internal.smoothing.ImageScaler.SmootherAlgorithm;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.util.Holder;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

/// Draws images.
public class ImageDrawer {
    /**
     * Shared target canvas. drawClipped and createClipArea change its Graphics2D transform and
     * clip while drawing and put them back afterwards, so overlapping calls on the same canvas
     * would see each other's temporary state.
     */
    private final GraphicsCanvas graphics;

    public ImageDrawer(GraphicsCanvas graphics) {
        this.graphics = graphics;
    }

    // Draws image.
    public void drawImage(ImageBase image, IntPoint upperLeftPoint) {
        // The integer point is widened to floats and drawn at natural size through the float
        // overload.
        drawImage(image, upperLeftPoint.getX(), upperLeftPoint.getY());
    }

    // Draws image.
    public void drawImage(ImageBase image, PointF2 upperLeftPoint) {
        drawImage(image, upperLeftPoint.getX(), upperLeftPoint.getY());
    }

    // Draws image.
    public void drawImage(ImageBase image, IntPoint[] destPoints) {
        // Integer points are converted to floats; the array must hold the upper-left, upper-right
        // and lower-left corners in that order.
        drawImage(image, PointF2.fromIntPoints(destPoints));
    }

    // Draws image.
    public void drawImage(ImageBase image, PointF2[] destPoints) {
        // Every array overload without a source rectangle ends in drawImageAffine.
        drawImageAffine(image, destPoints);
    }

    /**
     * Draws the whole image (its bounds in unit 2) into the parallelogram spanned by destPoints,
     * with each corner snapped to device pixels. The point, rectangle and width/height overloads
     * all use it.
     */
    public void drawImageAffine(ImageBase image, PointF2[] destPoints) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");

        int count = destPoints.length;
        // Only arrays of 3 or 4 points pass validation, and 4 points are then rejected as well, so
        // callers must supply exactly upper-left, upper-right and lower-left.
        if (!(count == 3 || count == 4))
            throw new ArgumentException2("Value of 'destPoints' is invalid");
        if (count > 3) {
            throw new NotImplementedException2();
        }

        // The source is the image's own bounds in unit 2, so no unit conversion is needed before
        // building the transforms.
        Extent source = image.getBoundsWithUnit(new int[]{2});
        float x = source.getX();
        float y = source.getY();
        float width = source.getWidth();
        float height = source.getHeight();
        // With false, createTransform starts from identity, so transform maps destination
        // coordinates to the device only. With true, transformInverted also carries the
        // source-to-destination mapping, so it maps source coordinates to the device.
        TransformMatrix transform = createTransform(destPoints, source, false);
        TransformMatrix transformInverted = createTransform(destPoints, source, true);

        // Each destination corner gets the offset, in destination space, that moves its device
        // position up to the next whole pixel.
        float[] offsetP0 = snapToPixel(destPoints[0].getX(), destPoints[0].getY(), transform.clone2());
        // The same snapping applied to source corners through transformInverted gives offsets in
        // source space, so the source rectangle moves consistently with the snapped destination.
        float[] offsetP0Inv = snapToPixel(x, y, transformInverted.clone2());

        float[] offsetP1 = snapToPixel(destPoints[1].getX(), destPoints[1].getY(), transform.clone2());

        float[] offsetP2 = snapToPixel(destPoints[2].getX(), destPoints[2].getY(), transform.clone2());
        float[] offsetP1Ver = snapToPixel(x + width, y, transformInverted.clone2());
        float[] offsetP2Hor = snapToPixel(x, y + height, transformInverted.clone2());

        // The left and top edges shift by the first corner's offset, and width and height change
        // by the far-corner offset minus that first offset. For example, x=0, width=100,
        // offsetP0Inv[0]=0.25 and offsetP1Ver[0]=0.5 give x=0.25 and width=100.25.
        Extent adjustedSource = new Extent(x + offsetP0Inv[0], y + offsetP0Inv[1], width - offsetP0Inv[0] + offsetP1Ver[0], height - offsetP0Inv[1] + offsetP2Hor[1]);

        PointF2[] adjustedPoints = new PointF2[]
                {
                        new PointF2(destPoints[0].getX() + offsetP0[0], destPoints[0].getY() + offsetP0[1]),
                        new PointF2(destPoints[1].getX() + offsetP1[0], destPoints[1].getY() + offsetP1[1]),
                        new PointF2(destPoints[2].getX() + offsetP2[0], destPoints[2].getY() + offsetP2[1])
                };
        // The source is already in unit 2, and text-rendering adjustments are requested.
        drawTransformedPlain(image, adjustedPoints, adjustedSource, 2, true);
    }

    // Draws image.
    public void drawImage(ImageBase image, Rectangle2 destRect) {
        // The rectangle becomes its upper-left, upper-right and lower-left corners; the fourth
        // corner is implied by the other three.
        drawImage(image, new IntPoint[]
                {
                        new IntPoint(destRect.getX(), destRect.getY()),
                        new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
                });
    }

    // Draws image.
    public void drawImage(ImageBase image, Extent destRect) {
        drawImage(image, new PointF2[]
                {
                        new PointF2(destRect.getX(), destRect.getY()),
                        new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
                });
    }

    // Draws image.
    public void drawImage(ImageBase image, int x, int y) {
        drawImage(image, (float) x, (float) y);
    }

    // Draws image.
    public void drawImage(ImageBase image, float x, float y) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        // The image is drawn at natural size: the source is the full image bounds in unit 2, and
        // drawImageWithUnit sizes the destination from the image and canvas resolutions.
        Extent source = image.getBoundsWithUnit(new int[]{2}).copy();
        drawImageWithUnit(image, x, y, source, 2);
    }

    // Draws image.
    public void drawImage(ImageBase image, Rectangle2 destRect, Rectangle2 sourceRect, int sourceUnit) {
        drawImage(image, Extent.fromRect(destRect), Extent.fromRect(sourceRect), sourceUnit);
    }

    // Draws image.
    public void drawImage(ImageBase image, Extent destRect, Extent sourceRect, int sourceUnit) {
        // Unlike the point-based overloads, this goes straight to drawTransformed with no
        // attributes, so no crop or pixel effects are applied.
        drawTransformed(image, new PointF2[]
                        {
                                new PointF2(destRect.getX(), destRect.getY()),
                                new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                                new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
                        },
                sourceRect, sourceUnit, null, true);
    }

    // Draws image.
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 sourceRect, int sourceUnit) {
        drawImage(image, PointF2.fromIntPoints(destPoints), Extent.fromRect(sourceRect), sourceUnit);
    }

    // Draws image.
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent sourceRect, int sourceUnit) {
        // Null attributes make drawTransformed skip cropping and pixel effects.
        drawImageEffects(image, destPoints, sourceRect, sourceUnit, null);
    }

    // Draws image.
    public void drawImage(ImageBase image, int x, int y, int width, int height) {
        drawImage(image, (float) x, (float) y, (float) width, (float) height);
    }

    // Draws image.
    public void drawImage(ImageBase image, float x, float y, float width, float height) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        // Width and height are added to x and y to form the three corners passed to
        // drawImageAffine.
        drawImageAffine(image, new PointF2[]
                {
                        new PointF2(x, y),
                        new PointF2(x + width, y),
                        new PointF2(x, y + height)
                });
    }

    // Draws image.
    public void drawImageEffects(ImageBase image, IntPoint[] destPoints, Rectangle2 sourceRect, int sourceUnit, Clip2 imageAttributes) {
        drawImageEffects(image, PointF2.fromIntPoints(destPoints), Extent.fromRect(sourceRect), sourceUnit, imageAttributes);
    }

    // Draws image.
    public void drawImageEffects(ImageBase image, PointF2[] destPoints, Extent sourceRect, int sourceUnit, Clip2 imageAttributes) {
        drawTransformedWithEffects(image, destPoints, sourceRect, sourceUnit, imageAttributes, true);
    }

    /**
     * Central path for drawing a source rectangle given in any unit, with optional attributes.
     * Metafiles go to the canvas untouched. Raster images get unit-2 source coordinates, may be
     * cropped and recoloured, and are then pixel-snapped as in drawImageAffine.
     */
    private void drawTransformed(ImageBase image, PointF2[] destPoints, Extent sourceRect, int sourceUnit, Clip2 imageAttributes, boolean useTextRendering) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");

        int count = destPoints.length;
        if (!(count == 3 || count == 4))
            throw new ArgumentException2("Value of 'destPoints' is invalid");
        if (count > 3) {
            throw new NotImplementedException2();
        }

        // Unit 1 is rejected as a source unit, as it is in drawTransformedPlain and
        // drawImageWithUnit.
        if (sourceUnit == 1)
            throw new ArgumentException2("Invalid parameter", "srcUnit");

        // Metafiles return here before any unit conversion, snapping or effects. Each record is
        // written to the target, and the callback returns true for every record.
        if (image instanceof MetafileImage) {
            graphics.drawMetafile((MetafileImage) image, destPoints, sourceRect, sourceUnit, new Canvas.ImagePredicateTask() {
                @Override
                public boolean accept(MetafileImage m, EmfRecord2 record, Canvas dc, RecordContext state) {
                    m.writeRecord(record.getType(), record, dc);
                    return true;
                }
            });
            return;
        }
        Extent source = DefaultsProvider.convertExtent(sourceUnit, 2, sourceRect);

        // For non-pixel units the converted rectangle is also scaled on each axis by the image
        // resolution over the default resolution. For example, a ratio of 2 on X turns x=10,
        // width=50 into x=20, width=100.
        if (!DefaultsProvider.isPixelUnit(sourceUnit)) {
            AffineTransform resize = AffineTransform.getScaleInstance(image.drawSamples() / DefaultsProvider.getDefaultResolutionX(), image.getVerticalResolution() / DefaultsProvider.getDefaultResolutionY());
            Rectangle2D sourceBounds = resize.createTransformedShape(Extent.toShape(source)).getBounds2D();
            source = new Extent(sourceBounds);
        }

        // Attributes require a Bitmap2, because cropImage and applyEffects work on its pixels.
        if (imageAttributes != null) {
            if (!(image instanceof Bitmap2))
                image = new Bitmap2(image);

            if (imageAttributes.isCropRequired()) {
                // cropImage reports the new source rectangle through this one-element array,
                // because it may replace both the image and the rectangle.
                Extent[] extents = new Extent[]{source};
                image = cropImage((Bitmap2) image, destPoints, extents, imageAttributes);
                source = extents[0];
            }

            if (hasEffects(imageAttributes)) {
                // The holder starts with a zero TimeSpan2 and applyEffects may replace it. A
                // non-default value afterwards means a new bitmap is built from that pixel data.
                Holder<TimeSpan2> data = new Holder<TimeSpan2>(new TimeSpan2(0L));
                applyEffects((Bitmap2) image, data, imageAttributes);
                if (data.value != null && !data.value.isDefault()) {
                    // The new bitmap has the same size and is given the original resolutions. Its
                    // locked bits point at the effect output before validate, so drawing continues
                    // with the recoloured copy.
                    Bitmap2 newImage = new Bitmap2(image.getWidth(), image.getHeight());
                    newImage.getArgbPixel(image.drawSamples(), image.getVerticalResolution());
                    Context context = newImage.lockBits(new Rectangle2(0, 0, newImage.getWidth(), newImage.getHeight()), 3, 2498570, true);
                    context.setHandle(data.value);
                    newImage.validate(context);
                    image = newImage;
                }
            }
        }

        // Calculating transformations
        float x = source.getX();
        float y = source.getY();
        float width = source.getWidth();
        float height = source.getHeight();
        // Same snapping as drawImageAffine, but applied to the converted and possibly cropped
        // source.
        TransformMatrix transform = createTransform(destPoints, source, false);
        TransformMatrix transformInverted = createTransform(destPoints, source, true);

        float[] offsetP0 = snapToPixel(destPoints[0].getX(), destPoints[0].getY(), transform.clone2());
        float[] offsetP0Inv = snapToPixel(x, y, transformInverted.clone2());

        float[] offsetP1 = snapToPixel(destPoints[1].getX(), destPoints[1].getY(), transform.clone2());

        float[] offsetP1Ver = snapToPixel(x + width, y, transformInverted.clone2());

        float[] offsetP2 = snapToPixel(destPoints[2].getX(), destPoints[2].getY(), transform.clone2());
        float[] offsetP2Hor = snapToPixel(x, y + height, transformInverted.clone2());

        Extent adjustedSource = new Extent(x + offsetP0Inv[0], y + offsetP0Inv[1], width - offsetP0Inv[0] + offsetP1Ver[0], height - offsetP0Inv[1] + offsetP2Hor[1]);

        PointF2[] adjustedPoints = new PointF2[]
                {
                        new PointF2(destPoints[0].getX() + offsetP0[0], destPoints[0].getY() + offsetP0[1]),
                        new PointF2(destPoints[1].getX() + offsetP1[0], destPoints[1].getY() + offsetP1[1]),
                        new PointF2(destPoints[2].getX() + offsetP2[0], destPoints[2].getY() + offsetP2[1])
                };

        // The source is now in unit 2, whatever unit the caller used.
        drawTransformedPlain(image, adjustedPoints, adjustedSource, 2, useTextRendering);
    }

    private void drawTransformedWithEffects(ImageBase image, PointF2[] destPoints, Extent sourceRect, int sourceUnit, Clip2 imageAttributes, boolean useTextRendering) {
        drawTransformed(image, destPoints, sourceRect, sourceUnit, imageAttributes, useTextRendering);
    }

    /**
     * Final drawing step shared by all paths. It expects destPoints already snapped and sourceRect
     * in sourceUnit, and draws the source rectangle mapped onto the destination parallelogram,
     * clipped to that parallelogram.
     */
    void drawTransformedPlain(ImageBase image, PointF2[] destPoints, Extent sourceRect, int sourceUnit, boolean useTextRendering) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");

        int count = destPoints.length;
        if (!(count == 3 || count == 4))
            throw new ArgumentException2("Value of 'destPoints' is invalid");
        if (count > 3) {
            throw new NotImplementedException2();
        }

        if (sourceUnit == 1)
            throw new ArgumentException2("Invalid parameter", "srcUnit");

        // Metafiles are replayed record by record through the canvas instead of being rasterised.
        if (image instanceof MetafileImage) {
            graphics.drawMetafile((MetafileImage) image, destPoints, sourceRect, sourceUnit, new Canvas.ImagePredicateTask() {
                @Override
                public boolean accept(MetafileImage m, EmfRecord2 record, Canvas dc, RecordContext state) {
                    m.writeRecord(record.getType(), record, dc);
                    return true;
                }
            });
        } else {
            // When text is rotated, a raster image may first be copied onto a slightly larger
            // bitmap; see toRasterImage.
            ImageBase rasterImage = toRasterImage(image);
            // The clip is the destination parallelogram intersected with any current clip, so
            // nothing is painted outside the mapped area.
            Area clip = createClipArea(destPoints);
            // This matrix maps sourceRect onto the three destination points.
            drawClipped(rasterImage, clip, new TransformMatrix(sourceRect, destPoints), useTextRendering);
        }
    }

    /**
     * Draws with a caller-supplied matrix and no clip of its own; whatever clip the canvas already
     * has still applies.
     */
    public void drawWithTransform(ImageBase image, TransformMatrix transform, boolean useTextRendering) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        drawClipped(image, null, transform, useTextRendering);
    }

    /**
     * The canvas transform and clip are saved first and restored in finally, so the canvas state
     * after a failed draw matches the state before it.
     */
    private void drawClipped(ImageBase image, Area clip, TransformMatrix transform, boolean useTextRendering) {
        AffineTransform transformOriginal = graphics.getGraphics2().getTransform();
        AffineTransform transformIdentity = DefaultsProvider.baseTransform(graphics);
        Shape clipOriginal = graphics.getGraphics2().getClip();
        graphics.getGraphics2().setTransform(transformIdentity);
        // A matrix that cannot be inverted is replaced with identity.
        if (!transform.isInvertible())
            transform = TransformMatrix.IDENTITY.clone2();
        try {
            // Same composition as createTransform: the font matrix is multiplied in with order 1.
            // Then base.concatenate(transform) yields base × transform, so a point passes through
            // this matrix first and the canvas base transform last.
            transform.multiply(graphics.getFont(), 1);

            AffineTransform localTransform0 = DefaultsProvider.baseTransform(graphics);
            localTransform0.concatenate(transform.getTransform());
            TransformMatrix localTransform = TransformMatrix.wrap(localTransform0);

            // With rotated text, adjustTransform rebuilds the matrix from the image's corners with
            // a half-pixel shift. It also modifies localTransform in place before the reference is
            // replaced.
            if (useTextRendering && graphics.isTextRotated())
                localTransform = adjustTransform(image, localTransform, true, true);

            // Resampling uses the final matrix, so the downscale test sees the real drawn size.
            ImageBase localImage = applyResampling(image, localTransform);
            // The clip is set while the base transform is active, so its coordinates are
            // interpreted in that space.
            if (clip != null)
                graphics.getGraphics2().setClip(clip);

            // The original transform is restored before drawing, because applyClipAndDraw reads
            // the clip back and Graphics2D.drawImage applies its matrix before the current
            // transform.
            graphics.getGraphics2().setTransform(transformOriginal);
            applyClipAndDraw(localImage, localTransform);
        } finally {
            // Both transform and clip are restored even when resampling or drawing throws.
            graphics.getGraphics2().setTransform(transformOriginal);
            graphics.getGraphics2().setClip(clipOriginal);
        }
    }

    // Snaps the points of the area outline up to whole pixels.
    public Area roundArea(Area area) {
        // Points and segment types are taken from the area, so the outline can be rebuilt with the
        // same segments.
        GraphicsPath2 gp = GraphicsPath2.fromArea(area);
        // An empty area is returned as given.
        if (area.isEmpty()) return area;
        PointF2[] points = gp.getPoints();
        byte[] types = gp.getTypes();
        PointF2[] pointsNew = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            float x = points[i].getX();
            float y = points[i].getY();
            int precision = 1000;
            // Rounding to three decimals first stops float noise from pushing ceil up a whole
            // pixel. For example, 10.0004 becomes 10.0 and stays 10, whereas ceil alone would give
            // 11.
            x = (float) Math.round(x * precision) / precision;
            y = (float) Math.round(y * precision) / precision;
            // Each coordinate moves up to the next integer, so 3.2 becomes 4 while 3.0 stays 3.
            x = (float) Math.ceil(x);
            y = (float) Math.ceil(y);
            pointsNew[i] = new PointF2(x, y);
        }
        // The path is rebuilt with the original segment types, so curve control points are rounded
        // up as well.
        GraphicsPath2 gpNew = new GraphicsPath2(pointsNew, types);
        return new Area(gpNew.getNativePath());
    }

    private TransformMatrix createTransform(PointF2[] destPoints, Extent sourceRect) {
        return createTransform(destPoints, sourceRect, true);
    }

    /**
     * Builds the device matrix used for snapping. With invert true it first maps sourceRect onto
     * destPoints; with false it starts as identity. In both cases the font matrix is multiplied in
     * and the canvas base transform is applied last.
     */
    private TransformMatrix createTransform(PointF2[] destPoints, Extent sourceRect, boolean invert) {
        TransformMatrix localTransform = invert ? new TransformMatrix(sourceRect, destPoints) : TransformMatrix.IDENTITY.clone2();
        // A mapping that cannot be inverted is replaced with identity, because snapToPixel inverts
        // the result.
        if (!localTransform.isInvertible())
            localTransform = TransformMatrix.IDENTITY.clone2();

        localTransform.multiply(graphics.getFont(), 1);

        AffineTransform localTransform0 = DefaultsProvider.baseTransform(graphics);
        localTransform0.concatenate(localTransform.getTransform());
        localTransform = TransformMatrix.wrap(localTransform0);

        return localTransform;
    }

    // Extent at the first point, sized by the distances to the second and third points.
    private Extent boundsFromPoints(PointF2[] destPoints) {
        Extent extent = new Extent();
        extent.setX(destPoints[0].getX());
        extent.setY(destPoints[0].getY());
        extent.setWidth(GeometryUtils.distance(destPoints[1], destPoints[0]));
        extent.setHeight(GeometryUtils.distance(destPoints[2], destPoints[0]));
        return extent;
    }

    private float[] computeScale(PointF2[] destPoints, float sX, float sY, Extent source) {
        float[] scale = new float[]{1, 1};
        float sCalc, sCalcAdj, a, b, d;

        d = GeometryUtils.distance(destPoints[1], destPoints[2]);
        a = sX;
        b = sY;
        sCalc = a + b + d;
        sCalcAdj = (float) ((double) sCalc / 2);
        // Heron's formula: triangle area doubled, divided by the base
        double s = Math.pow(sCalcAdj * (sCalcAdj - a) * (sCalcAdj - b) * (sCalcAdj - d), 0.5) * 2;
        float height = (float) s / a;
        scale[0] = sX / source.getWidth();
        scale[1] = height / source.getHeight();
        return scale;
    }

    // Draws image.
    public void drawImage(ImageBase image, int x, int y, Rectangle2 sourceRect, int sourceUnit) {
        drawImageWithUnit(image, x, y, Extent.fromRect(sourceRect), sourceUnit);
    }

    // Draws image.
    public void drawImageWithUnit(ImageBase image, float x, float y, Extent sourceRect, int sourceUnit) {
        // Draws sourceRect of the image with its upper-left at (x, y). The destination size comes
        // from the source size and the ratio of canvas to image resolution, not from an explicit
        // rectangle.
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        if (sourceUnit == 1)
            throw new ArgumentException2("Invalid parameter", "srcUnit");


        // The source is converted to unit 2. sW and sH keep that converted size from before the
        // resolution scaling below, because the destination size is computed from them.
        Extent source = DefaultsProvider.convertExtent(sourceUnit, 2, sourceRect);

        float originX = x;
        float originY = y;
        float sW = source.getWidth();
        float sH = source.getHeight();
        // Same per-axis resolution scaling as drawTransformed for non-pixel source units.
        if (!DefaultsProvider.isPixelUnit(sourceUnit)) {
            AffineTransform resize =
                    AffineTransform.getScaleInstance(
                            image.drawSamples() / DefaultsProvider.getDefaultResolutionX(),
                            image.getVerticalResolution() / DefaultsProvider.getDefaultResolutionY());
            Rectangle2D sourceBounds = resize.createTransformedShape(Extent.toShape(source)).getBounds2D();
            source = new Extent(sourceBounds);
        }
        float sX = source.getX();
        float sY = source.getY();
        float width = source.getWidth();
        float height = source.getHeight();

        float dsW;
        float dsH;
        // When both page and source are in pixels, the size scales by canvas over image
        // resolution. For example, sW=100 with canvas 96 and image 72 gives dsW≈133.33.
        if (DefaultsProvider.isPixelUnit(graphics.getPageUnit()) && DefaultsProvider.isPixelUnit(sourceUnit)) {
            dsW = sW * (graphics.getResolutionX() / image.drawSamples());
            dsH = sH * (graphics.getResolutionY() / image.getVerticalResolution());
        } else if (DefaultsProvider.isPixelUnit(sourceUnit)) {
            dsW = (float) DefaultsProvider.convertValue(2, graphics.getPageUnit(), sW, image.drawSamples(), graphics.getResolutionX());
            dsH = (float) DefaultsProvider.convertValue(2, graphics.getPageUnit(), sH, image.getVerticalResolution(), graphics.getResolutionY());
        } else {
            // A non-pixel source uses the same conversion, but from the default resolution.
            dsW = (float) DefaultsProvider.convertValue(2, graphics.getPageUnit(), sW, DefaultsProvider.getDefaultResolutionX(), graphics.getResolutionX());
            dsH = (float) DefaultsProvider.convertValue(2, graphics.getPageUnit(), sH, DefaultsProvider.getDefaultResolutionY(), graphics.getResolutionY());
        }

        // For any page unit except 1, the size is also divided by the canvas's getAlpha value.
        if (graphics.getPageUnit() != 1) {
            dsW /= graphics.getAlpha();
            dsH /= graphics.getAlpha();
        }

        // Calculating destinations
        PointF2[] points = new PointF2[]
                {
                        new PointF2(originX, originY),
                        new PointF2(originX + dsW, originY),
                        new PointF2(originX, originY + dsH)
                };

        // This transform maps page coordinates to the device only, without the source mapping,
        // which is what snapping the destination points needs.
        TransformMatrix transform = createTransform(points, source, false);
        createTransform(points, source, true);
        // If the matrix has any rotation flag, the snapped offsets would not be axis-aligned, so
        // snapping is skipped below.
        boolean isRotated = (transform.getTransform().getType() & (AffineTransform.TYPE_GENERAL_ROTATION | AffineTransform.TYPE_QUADRANT_ROTATION)) != 0;

        // Offsets
        float[] offsetP0 = snapToPixel(points[0].getX(), points[0].getY(), transform.clone2());
        // computeOffset converts the origin's page-space snap offset into source units, so the
        // source start moves by the same amount as the destination.
        float[] offsetO = computeOffset(offsetP0[0], offsetP0[1], image);
        float[] offsetP1 = snapToPixel(points[1].getX(), points[1].getY(), transform.clone2());
        // Offsets for the far corners are made relative to the origin's offset, so they describe
        // only the change in width (P1) and height (P2). For example, an origin offset of (0.3,
        // 0.2) and a raw P1 offset of (0.5, 0.2) leave (0.2, 0).
        offsetP1[0] = offsetP1[0] - offsetP0[0];
        offsetP1[1] = offsetP1[1] - offsetP0[1];
        float[] offsetP2 = snapToPixel(points[2].getX(), points[2].getY(), transform.clone2());
        offsetP2[0] = offsetP2[0] - offsetP0[0];
        offsetP2[1] = offsetP2[1] - offsetP0[1];
        float[] offsetP1Ver = computeOffset(offsetP1[0], offsetP1[1], image);
        float[] offsetP2Hor = computeOffset(offsetP2[0], offsetP2[1], image);

        // In the unrotated case the source shifts by offsetO and grows by the converted far-corner
        // deltas. Each destination corner moves by the origin offset plus its own delta. A rotated
        // draw keeps the unsnapped points and source.
        if (!isRotated) {
            source = new Extent(sX + offsetO[0], sY + offsetO[1], width + offsetP1Ver[0], height + offsetP2Hor[1]);
            points = new PointF2[]
                    {
                            new PointF2(originX + offsetP0[0], originY + offsetP0[1]),
                            new PointF2(originX + offsetP0[0] + dsW + offsetP1[0], originY + offsetP0[1]),
                            new PointF2(originX + offsetP0[0], originY + offsetP0[1] + dsH + offsetP2[1])
                    };
        }
        // points are in page space and source in unit 2.
        drawTransformedPlain(image, points, source, 2, true);
    }

    // Draws image.
    public void drawImage(ImageBase image, Rectangle2 destRect, int sX, int sY, int sWidth, int sHeight, int sourceUnit) {
        drawImage(image, destRect.copy(), new Rectangle2(sX, sY, sWidth, sHeight), sourceUnit);
    }

    // Draws image.
    public void drawImage(ImageBase image, Rectangle2 destRect, float sX, float sY, float sWidth, float sHeight, int sourceUnit) {
        drawImage(image, Extent.fromRect(destRect), new Extent(sX, sY, sWidth, sHeight), sourceUnit);
    }

    // Draws image.
    public void drawImageWithEffects(ImageBase image, Rectangle2 destRect, int sX, int sY, int sWidth, int sHeight, int sourceUnit, Clip2 imageAttributes) {
        // Effects path with three integer corners; the attributes may crop, tile or recolour the
        // image inside drawTransformed.
        drawTransformedWithEffects(image, PointF2.fromIntPoints(new IntPoint[]
                {
                        new IntPoint(destRect.getX(), destRect.getY()),
                        new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
                }), new Extent(sX, sY, sWidth, sHeight), sourceUnit, imageAttributes, true);
    }

    // Draws image.
    public void drawImageWithEffects(ImageBase image, Rectangle2 destRect, float sX, float sY, float sWidth, float sHeight, int sourceUnit, Clip2 imageAttributes) {
        drawImageEffects(image, new PointF2[]
                {
                        new PointF2(destRect.getX(), destRect.getY()),
                        new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
                }, new Extent(sX, sY, sWidth, sHeight), sourceUnit, imageAttributes);
    }

    // Draws image.
    public void drawImageWithTask(ImageBase img, IntPoint[] pts, Rectangle2 srcRect, int srcUnit, Clip2 attrs, Canvas.PredicateTask task) {
        throw new NotImplementedException2();
    }

    // Draws image.
    public void drawImageWithTask(ImageBase img, PointF2[] pts, Extent srcRect, int srcUnit, Clip2 attrs, Canvas.PredicateTask task) {
        throw new NotImplementedException2();
    }

    // Draws image.
    public void drawImageWithTask(ImageBase img, IntPoint[] pts, Rectangle2 srcRect, int srcUnit, Clip2 attrs, Canvas.PredicateTask task, int countPolygons) {
        throw new NotImplementedException2();
    }

    // Draws image.
    public void drawImageWithTask(ImageBase img, PointF2[] pts, Extent srcRect, int srcUnit, Clip2 attrs, Canvas.PredicateTask task, int countPolygons) {
        throw new NotImplementedException2();
    }

    // Draws image.
    public void drawImageWithTask(ImageBase img, Rectangle2 destRect, int sX, int sY, int sWidth, int sHeight, int srcUnit, Clip2 attrs, Canvas.PredicateTask task) {
        throw new NotImplementedException2();
    }

    // Draws image.
    public void drawImageWithTask(ImageBase img, Rectangle2 destRect, float sX, float sY, float sWidth, float sHeight, int srcUnit, Clip2 attrs, Canvas.PredicateTask task) {
        throw new NotImplementedException2();
    }

    // Draws image.
    public void drawImageWithTask(ImageBase img, Rectangle2 destRect, int sX, int sY, int sWidth, int sHeight, int srcUnit, Clip2 attrs, Canvas.PredicateTask task, TimeSpan2 timeSpan) {
        throw new NotImplementedException2();
    }

    // Draws image.
    public void drawImageWithTask(ImageBase img, Rectangle2 destRect, float sX, float sY, float sWidth, float sHeight, int srcUnit, Clip2 attrs, Canvas.PredicateTask task, TimeSpan2 timeSpan) {
        throw new NotImplementedException2();
    }

    /**
     * Draws the prepared image with the final matrix, after snapping the current clip outward to
     * whole pixels with roundArea.
     */
    private void applyClipAndDraw(ImageBase image, TransformMatrix localTransform) {
        Shape clip = graphics.getGraphics2().getClip();
        if (clip != null)
            clip = roundArea(new Area(clip));
        graphics.getGraphics2().setClip(clip);
        // A NaN determinant makes the matrix unusable, so a new TransformMatrix is used instead.
        if (Double.isNaN(localTransform.getTransform().getDeterminant()))
            localTransform = new TransformMatrix();
        if (image instanceof MetafileImage) {
            MetafileImage image2 = (MetafileImage) image;
            // Metafiles replay their records onto the canvas with the matrix instead of being
            // drawn as one image.
            image2.playRecord(this.graphics, localTransform.getTransform());
        } else {
            graphics.getGraphics2().drawImage(image.getLockMode().getImage(), localTransform.getTransform(), null);
            // After every raster draw, the canvas's own bitmap has its alpha forced to full.
            makeOpaque(graphics.image);
        }
    }

    /**
     * Acts only for format id 139273 and int RGB or BGR buffers. It sets the top byte of every int
     * in the buffer returned by Bitmap2.toBufferedImage, so 0x00336699 becomes 0xFF336699. Other
     * formats and buffer types are left untouched.
     */
    private void makeOpaque(Bitmap2 image) {
        if (image.getFormatId() == 139273) {
            BufferedImage image2 = Bitmap2.toBufferedImage(image);
            if (image2.getType() == BufferedImage.TYPE_INT_RGB || image2.getType() == BufferedImage.TYPE_INT_BGR) {
                int[] pixels = ((DataBufferInt) image2.getRaster().getDataBuffer()).getData();
                for (int i = 0; i < pixels.length; i++)
                    pixels[i] |= 0xFF000000;
            }
        }
    }

    private static PointF2[] pointsOf(Extent extent) {
        return new PointF2[]{
                new PointF2(extent.getX(), extent.getY()),
                new PointF2(extent.getX() + extent.getWidth(), extent.getY()),
                new PointF2(extent.getX(), extent.getY() + extent.getHeight())
        };
    }

    /**
     * Returns true when the attributes carry any effect applyEffects looks for: colour pairs,
     * non-zero gamma, binarize, a colour profile, a low/high colour range with both ends set, or a
     * colour matrix. Null attributes or no effect at index 0 give false.
     */
    private boolean hasEffects(Clip2 attrs) {
        if (attrs == null) return false;

        Clip2.Effect primary = attrs.getEffect(0);
        if (primary == null) return false;

        Clip2.Effect secondary = attrs.getEffect(0);

        Clip2.Effect effectCP = primary.colorPairs != null && primary.colorPairs.length > 0 ? primary : secondary;
        Clip2.Effect effectG = primary.gamma != 0 ? primary : secondary;
        Clip2.Effect effectCR = !primary.highColor.isEmpty() && !primary.lowColor.isEmpty() ? primary : secondary;
        Clip2.Effect effectCM = primary.matrix != null ? primary : secondary;

        if ((effectCP.colorPairs != null && effectCP.colorPairs.length > 0) ||
                effectG.gamma != 0 ||
                primary.binarize ||
                primary.applyProfile ||
                (!primary.highColor.isEmpty() && !primary.lowColor.isEmpty()) ||
                effectCM.matrix != null)
            return true;

        if ((!effectCR.lowColor.isEmpty() && !effectCR.highColor.isEmpty()))
            return true;

        if (effectCM.matrix != null)
            return true;

        return false;
    }

    /**
     * Rewrites pixels for each configured effect in a fixed order: colour pairs, gamma, binarize,
     * colour profile, colour range, colour matrix. The stride-based steps share one byte array, so
     * later steps see earlier results. The outcome is reported through dataRef, not through the
     * return value.
     */
    private void applyEffects(Bitmap2 bitmap, Holder<TimeSpan2> dataRef, Clip2 attrs) {
        // A null argument, or no effect at index 0, leaves both the bitmap and dataRef unchanged.
        if (bitmap == null || dataRef == null || attrs == null) return;

        Clip2.Effect primary = attrs.getEffect(0);
        if (primary == null) return;

        Clip2.Effect secondary = attrs.getEffect(0);

        Clip2.Effect effectCP = primary.colorPairs != null && primary.colorPairs.length > 0 ? primary : secondary;
        Clip2.Effect effectG = primary.gamma != 0 ? primary : secondary;
        Clip2.Effect effectCR = !primary.highColor.isEmpty() && !primary.lowColor.isEmpty() ? primary : secondary;
        Clip2.Effect effectCM = primary.matrix != null ? primary : secondary;

        Context srcC = null;

        // When any effect is set, the bitmap is locked as the destination and a fresh copy is
        // locked as the source. dataRef first holds the destination handle, and the loops below
        // write into the source copy's bytes.
        if ((effectCP.colorPairs != null && effectCP.colorPairs.length > 0) ||
                effectG.gamma != 0 ||
                primary.binarize ||
                primary.applyProfile ||
                (!primary.highColor.isEmpty() && !primary.lowColor.isEmpty()) ||
                effectCM.matrix != null) {
            Rectangle2 destinationRect = new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Context destC = bitmap.lockBits(
                destinationRect,
                3,
                2498570);
            dataRef.value = destC.getHandle();
            Bitmap2 image0 = new Bitmap2(ImageUtils.toBufferedImage(bitmap.getLockMode().getImage(), bitmap.getImageStream(), bitmap.getFormatId()));
            srcC = image0.lockBits(
                destinationRect,
                3,
                2498570);
            // The source context is attached to the destination before both bitmaps are validated.
            destC.attach(srcC);
            image0.validate(srcC);
            bitmap.validate(destC);
        }

        boolean isEraserUsed = false;
        // Pixels are 4 bytes each in blue, green, red, alpha order, and rows start stride bytes
        // apart.
        byte[] pixels = srcC != null ? (byte[]) srcC.getHandle().getValue().getTarget() : null;

        if (effectCP.colorPairs != null) {
            int pixelPtr = 0;
            int[] color = new int[4];
            for (int h = 0; h < srcC.getHeight(); h++) {
                int ptr = pixelPtr;
                for (int w = 0; w < srcC.getWidth(); w++) {
                    color[0] = pixels[ptr];
                    color[1] = pixels[ptr + 1];
                    color[2] = pixels[ptr + 2];
                    color[3] = pixels[ptr + 3];
                    for (int cp = 0; cp < effectCP.colorPairs.length; cp++) {
                        DrawingColor from = effectCP.colorPairs[cp].getFrom();
                        DrawingColor to = effectCP.colorPairs[cp].getTo();
                        // A pixel is replaced only when all four bytes equal the pair's from
                        // colour. Comparisons use the saved copy in color[], so a later pair
                        // cannot match a colour written by an earlier one, and when several pairs
                        // share a from colour the last one wins.
                        if ((color[0] & 0xFF) == (from.getBlue() & 0xFF) && (color[1] & 0xFF) == (from.getGreen() & 0xFF) && (color[2] & 0xFF) == (from.getRed() & 0xFF) && (color[3] & 0xFF) == (from.getAlpha() & 0xFF)) {
                            pixels[ptr] = to.getBlue();
                            pixels[ptr + 1] = to.getGreen();
                            pixels[ptr + 2] = to.getRed();
                            pixels[ptr + 3] = to.getAlpha();
                            isEraserUsed = true;
                        }
                    }
                    // Advances one pixel. At the end of a row the pointer jumps by stride, which
                    // skips any row padding.
                    ptr += 4;
                }
                pixelPtr += srcC.getStride();
            }
        }
        // Gamma runs only for a positive value other than 1. DefaultsProvider.applyGamma is
        // applied to all four bytes, alpha included.
        if (effectG != null && effectG.gamma > 0 && effectG.gamma != 1) {
            double g = effectG.gamma;
            isEraserUsed = true;
            int pixelPtr = 0;
            for (int h = 0; h < srcC.getHeight(); h++) {
                int ptr = pixelPtr;
                for (int w = 0; w < srcC.getWidth(); w++) {
                    pixels[ptr + 0] = (byte) (DefaultsProvider.applyGamma(pixels[ptr + 0], g));
                    pixels[ptr + 1] = (byte) (DefaultsProvider.applyGamma(pixels[ptr + 1], g));
                    pixels[ptr + 2] = (byte) (DefaultsProvider.applyGamma(pixels[ptr + 2], g));
                    pixels[ptr + 3] = (byte) (DefaultsProvider.applyGamma(pixels[ptr + 3], g));
                    ptr += 4;
                }
                pixelPtr += srcC.getStride();
            }
        }
        if (primary.binarize) {
            // The threshold comes from the fractional part of level: 0.5 gives 127.5, -0.25
            // becomes 0.75 and so 191.25, and a positive whole level such as 1.0 gives 255 instead
            // of 0.
            float threshold = primary.level - (int) primary.level;
            threshold = threshold >= 0 ? threshold : 1 + threshold;
            threshold *= 255;
            if (threshold == 0 && primary.level > 0)
                threshold = 255;
            isEraserUsed = true;
            int pixelPtr = 0;
            for (int h = 0; h < srcC.getHeight(); h++) {
                int ptr = pixelPtr;
                for (int w = 0; w < srcC.getWidth(); w++) {
                    // Each colour channel becomes 0xFF above the threshold and 0x00 otherwise;
                    // with a threshold of 127.5, a byte of 128 turns white and 127 black. Alpha
                    // keeps its value.
                    pixels[ptr + 0] = (byte) ((pixels[ptr + 0] & 0xFF) > threshold ? 0xFF : 0x00);
                    pixels[ptr + 1] = (byte) ((pixels[ptr + 1] & 0xFF) > threshold ? 0xFF : 0x00);
                    pixels[ptr + 2] = (byte) ((pixels[ptr + 2] & 0xFF) > threshold ? 0xFF : 0x00);
                    ptr += 4;
                }
                pixelPtr += srcC.getStride();
            }
        }
        // Converts each pixel to CMYK using the default RGB profile and either the file at
        // profilePath or the default CMYK profile, then keeps one channel as a grey level.
        if (primary.applyProfile) {
            isEraserUsed = true;
            AbstractStream profileRGB = IccProfileHelper.getDefaultRGBProfile().toStream();
            AbstractStream profileCMYK = null;
            if (primary.profilePath != null) {
                File profile = new File(primary.profilePath);
                // profilePath must name an existing absolute file; otherwise
                // NotImplementedException2 is thrown before this step touches any pixel.
                if (profile.isFile() && profile.isAbsolute() && profile.exists())
                    profileCMYK = new FileStream2(primary.profilePath, 3);
                else
                    throw new NotImplementedException2("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
            } else
                profileCMYK = IccProfileHelper.getDefaultCmykProfile().toStream();

            FontCharset cmykProfile = new FontCharset(profileRGB, profileCMYK);

            int pixelPtr = 0;
            for (int h = 0; h < srcC.getHeight(); h++) {
                int ptr = pixelPtr;
                for (int w = 0; w < srcC.getWidth(); w++) {
                    // Bytes are passed in alpha, red, green, blue order.
                    CmykColor converted = ProfileConverter.convert(pixels[ptr + 3] & 0xFF, pixels[ptr + 2] & 0xFF, pixels[ptr + 1] & 0xFF, pixels[ptr] & 0xFF, cmykProfile);
                    float color = 0;
                    // channel values 0 to 3 select cyan, magenta, yellow or black. Any other value
                    // leaves color at 0, so every pixel turns white.
                    if (primary.channel == 0)
                        color = (converted.getCyan() & 0xFF) / 255f;
                    else if (primary.channel == 1)
                        color = (converted.getMagenta() & 0xFF) / 255f;
                    else if (primary.channel == 2)
                        color = (converted.getYellow() & 0xFF) / 255f;
                    else if (primary.channel == 3)
                        color = (converted.getBlack() & 0xFF) / 255f;

                    // More ink gives a darker grey: a channel value of 64 gives (1 − 64/255) × 255
                    // = 191. Alpha is left as it is.
                    int gray = (int) ((1 - color) * 255);
                    pixels[ptr + 0] = (byte) gray;
                    pixels[ptr + 1] = (byte) gray;
                    pixels[ptr + 2] = (byte) gray;
                    ptr += 4;
                }
                pixelPtr += srcC.getStride();
            }
        }

        int[] pixel = new int[4];
        int lowerB = 0, higherB = 0, lowerG = 0, higherG = 0, lowerR = 0, higherR = 0;

        // The colour range needs both ends set. Bounds are inclusive per channel, with pixel[0],
        // pixel[1] and pixel[2] compared to the blue, green and red limits.
        if (!effectCR.lowColor.isEmpty() && !effectCR.highColor.isEmpty()) {
            lowerB = effectCR.lowColor.getBlue() & 0xFF;
            higherB = effectCR.highColor.getBlue() & 0xFF;

            lowerG = effectCR.lowColor.getGreen() & 0xFF;
            higherG = effectCR.highColor.getGreen() & 0xFF;

            lowerR = effectCR.lowColor.getRed() & 0xFF;
            higherR = effectCR.highColor.getRed() & 0xFF;

            // wd holds the row count and hd the column count.
            int wd = srcC.getHeight();
            int hd = srcC.getWidth();
            for (int h = 0; h < wd; h++) {
                int hj = h * hd;
                for (int w = 0; w < hd; w++) {

                    srcC.getPixel(w, h, pixel);
                    int a = pixel[0] & 0xFF;
                    int b = pixel[1] & 0xFF;
                    int c = pixel[2] & 0xFF;

                    if (a >= lowerB && a <= higherB &&
                        b >= lowerG && b <= higherG &&
                        c >= lowerR && c <= higherR) {

                        // Matching pixels are set to all-zero bytes, which is transparent black.
                        int index = (hj + w) * 4;
                        pixels[index] = 0;
                        pixels[index + 1] = 0;
                        pixels[index + 2] = 0;
                        pixels[index + 3] = 0;
                    }
                }
            }
            isEraserUsed = true;
        }

        if (effectCM.matrix != null) {
            int pixelPtr = 0;
            int alfa, r, g, b;

            // With matrixMode 0, matrix applies to every pixel. With any other mode, grey pixels
            // (r, g and b equal) are skipped in mode 1 and use alternateMatrix otherwise.
            int modeCM = effectCM.matrixMode;
            ColorMatrix currentMatrix;
            for (int h = 0; h < srcC.getHeight(); h++) {
                int ptr = pixelPtr;
                for (int w = 0; w < srcC.getWidth(); w++) {
                    alfa = (int) (pixels[ptr + 3] & 0xFF);
                    r = (int) (pixels[ptr + 2] & 0xFF);
                    g = (int) (pixels[ptr + 1] & 0xFF);
                    b = (int) (pixels[ptr + 0] & 0xFF);

                    if (alfa >= 0 && r >= 0 && g >= 0 && b >= 0) {
                        if (modeCM != 0 && b == g && b == r) {
                            if (modeCM == 1) {
                                ptr += 4;
                                continue;
                            } else
                                currentMatrix = effectCM.alternateMatrix;
                        } else
                            currentMatrix = effectCM.matrix;
                        // Each output channel is the dot product of (r, g, b, a, 255) with one
                        // matrix column: column 3 for alpha, 0 for red, 1 for green and 2 for
                        // blue. For example, an identity matrix with Matrix33 = 0.5 turns alpha
                        // 200 into 100.
                        int newAlpha = (int) (r * currentMatrix.getMatrix03() + g * currentMatrix.getMatrix13() + b * currentMatrix.getMatrix23() + alfa * currentMatrix.getMatrix33() + 255f * currentMatrix.getMatrix43());
                        // A zero result alpha clears all four bytes and skips clamping.
                        if (newAlpha == 0) {
                            pixels[ptr] = 0;
                            pixels[ptr + 1] = 0;
                            pixels[ptr + 2] = 0;
                            pixels[ptr + 3] = 0;
                            ptr += 4;
                            continue;
                        } else {
                            int newRed = (int) (r * currentMatrix.getMatrix00() + g * currentMatrix.getMatrix10() + b * currentMatrix.getMatrix20() + alfa * currentMatrix.getMatrix30() + 255f * currentMatrix.getMatrix40());
                            int newGreen = (int) (r * currentMatrix.getMatrix01() + g * currentMatrix.getMatrix11() + b * currentMatrix.getMatrix21() + alfa * currentMatrix.getMatrix31() + 255f * currentMatrix.getMatrix41());
                            int newBlue = (int) (r * currentMatrix.getMatrix02() + g * currentMatrix.getMatrix12() + b * currentMatrix.getMatrix22() + alfa * currentMatrix.getMatrix32() + 255f * currentMatrix.getMatrix42());
                            alfa = newAlpha;
                            r = newRed;
                            g = newGreen;
                            b = newBlue;
                        }

                        // Results are clamped to 0..255 before storing, so a red of 300 is stored
                        // as 255 and -20 as 0.
                        if (alfa > 255)
                            alfa = 255;
                        if (b > 255)
                            b = 255;
                        if (r > 255)
                            r = 255;
                        if (g > 255)
                            g = 255;

                        if (alfa < 0)
                            alfa = 0;
                        if (b < 0)
                            b = 0;
                        if (r < 0)
                            r = 0;
                        if (g < 0)
                            g = 0;

                        pixels[ptr + 3] = (byte) (alfa & 255);
                        pixels[ptr] = (byte) (b & 255);
                        pixels[ptr + 1] = (byte) (g & 255);
                        pixels[ptr + 2] = (byte) (r & 255);
                        ptr += 4;

                    } else
                        throw new ArgumentException2("a=" + alfa + ", r=" + r + ", g=" + g + ", b=" + b);

                }
                pixelPtr += srcC.getStride();
            }
            isEraserUsed = true;
        }

        // When any step set the flag, dataRef is replaced with a handle wrapping the rewritten
        // byte array; otherwise it keeps the value stored earlier.
        if (isEraserUsed)
            dataRef.value = new TimeSpan2(DataHandle.wrap(pixels));
    }

    /**
     * Handles a source rectangle that reaches past the image edge. For wrap modes other than 4,
     * the image is tiled into a fragment and cut to the requested size. The updated rectangle is
     * returned through sourceRect[0].
     */
    private Bitmap2 cropImage(Bitmap2 image, PointF2[] dstPnts, Extent[] sourceRect, Clip2 attrs) {
        if (attrs == null)
            return image;

        Extent source = sourceRect[0];
        Rectangle2D sourceBounds = Extent.toShape(source).getBounds2D();
        // A rectangle that fits inside the image leaves both the image and the rectangle
        // unchanged.
        if (sourceBounds.getX() + sourceBounds.getWidth() > image.getWidth() || sourceBounds.getY() + sourceBounds.getHeight() > image.getHeight()) {

            if (attrs.wrapMode != 4) {
                float xS, yS, wS, hS;
                // Start coordinates larger than the image size are wrapped with modulo; a
                // coordinate exactly equal to the size is kept as is.
                xS = source.getX() > image.getWidth() ? source.getX() % image.getWidth() : source.getX();
                yS = source.getY() > image.getHeight() ? source.getY() % image.getHeight() : source.getY();
                wS = image.getWidth() - xS;
                hS = image.getHeight() - yS;
                // Example: for a 100×100 image and source x=250, y=0, w=50, h=150, xS=50 and yS=0.
                // The 100×150 fragment is filled with the tiled brush and cut at x=50 to 50×150,
                // and the source becomes 0,0,50,150.
                TexturedBrush texture = new TexturedBrush(image, attrs.wrapMode, new Extent(0, yS, image.getWidth(), hS));
                float w = w = sourceRect[0].getWidth() + xS;
                float h = h = sourceRect[0].getHeight();
                Bitmap2 fragment = new Bitmap2(Math.round(w), Math.round(h));
                Canvas.fromBitmap(fragment).fillRect(texture, 0, 0, w, h);
                image = fragment.cropRect(new Rectangle2(Math.round(xS), 0, Math.round(sourceRect[0].getWidth()), Math.round(sourceRect[0].getHeight())));
                // The cropped image is now the whole source, so the rectangle starts at zero.
                sourceRect[0] = new Extent(0f, 0f, image.getWidth(), image.getHeight());
            } else {
                // For wrap mode 4, any tile data is drawn straight to the canvas through a pen
                // carrying the source-to-destination transform, and the image is returned
                // unchanged.
                if (attrs.tileData != null) {
                    TransformMatrix transform = createTransform(dstPnts, source);
                    Pen3 pen = new Pen3(source.copy());
                    pen.setBounds(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
                    pen.setTransform(transform);
                    graphics.drawBuffer(new Buffer(attrs.tileData), pen);
                }
            }
        }
        return image;
    }

    /**
     * Builds the destination parallelogram and intersects it with the existing clip. The canvas
     * transform is switched to the base transform only while the current clip is read, and then
     * put back.
     */
    private Area createClipArea(PointF2[] destPoints) {
        AffineTransform transform = graphics.getGraphics2().getTransform();
        AffineTransform base = DefaultsProvider.baseTransform(graphics);
        graphics.getGraphics2().setTransform(base);
        Shape clipOld = graphics.getGraphics2().getClip();
        // The parallelogram is first moved by the canvas font matrix, matching the font step in
        // createTransform.
        Area newClip = new Area(createParallelogramPath(destPoints)).createTransformedArea(graphics.getFont().getTransform());
        // With no current clip, the parallelogram is returned without the original transform
        // applied.
        if (clipOld != null) {
            newClip = newClip.createTransformedArea(transform);
            Area another = new Area(clipOld);
            newClip.intersect(another);
        }
        graphics.getGraphics2().setTransform(transform);
        return newClip;
    }

    private GeneralPath createParallelogramPath(PointF2[] pts) {
        // The fourth corner completes the parallelogram as p1 + p2 − p0; for example, (0,0),
        // (10,0) and (0,5) give (10,5). The path order p0, p1, fourth, p2 keeps the edges from
        // crossing.
        PointF2 fourth = new PointF2(pts[1].getX() + pts[2].getX() - pts[0].getX(), pts[1].getY() + pts[2].getY() - pts[0].getY());

        Area area = new Area();
        GeneralPath parallelogram = new GeneralPath();
        parallelogram.moveTo(pts[0].getX(), pts[0].getY());
        parallelogram.lineTo(pts[1].getX(), pts[1].getY());
        parallelogram.lineTo(fourth.getX(), fourth.getY());
        parallelogram.lineTo(pts[2].getX(), pts[2].getY());
        parallelogram.closePath();
        return parallelogram;
    }

    /**
     * Called only when text is rotated. Returns a new matrix mapping the image rectangle onto its
     * transformed corners shifted by half a pixel, and mutates the passed matrix along the way. An
     * identity matrix is returned untouched.
     */
    private static TransformMatrix adjustTransform(ImageBase image, TransformMatrix transform, boolean zeroX, boolean zeroY) {
        if (transform.isIdentity())
            return transform;

        // With both flags set, the translation is minus half of each column sum; for example, a
        // scale of 2 with no shear gives -1 on each axis.
        if (zeroX || zeroY)
            transform.translate2(
                    zeroX ? -((float) (transform.getTransform().getScaleX() + transform.getTransform().getShearX()) / 2) : 0,
                    zeroY ? -((float) (transform.getTransform().getScaleY() + transform.getTransform().getShearY()) / 2) : 0,
                    1);
        PointF2[] destPoints = new PointF2[]{
                new PointF2(0, 0),
                new PointF2(image.getWidth(), 0),
                new PointF2(0, image.getHeight())
        };
        // The translated matrix maps the corners (0,0), (width,0) and (0,height) in place, and
        // each result is then moved by +0.5 on both axes.
        transform.transformPoints(destPoints);
        // Translate to a bit middle of target point
        for (int i = 0; i < destPoints.length; i++) {
            destPoints[i].setX(destPoints[i].getX() + 0.5f);
            destPoints[i].setY(destPoints[i].getY() + 0.5f);
        }

        return new TransformMatrix(Extent.fromRect(
                new Rectangle2(0, 0, image.getWidth(), image.getHeight())
        ), destPoints);
    }

    /**
     * Returns how far (x, y) must move in its own space so that its image under transform lands on
     * the next whole device pixel: map forward, ceil both coordinates, map back, subtract. For
     * example, with a scale of 2, x=1.3 maps to 2.6, ceils to 3 and maps back to 1.5, so the
     * offset is 0.2.
     */
    private float[] snapToPixel(float x, float y, TransformMatrix transform) {
        // Works on a copy because invert below changes the matrix; every caller also passes a
        // clone.
        TransformMatrix matrix = transform.clone2();
        float xTranslate = 0, yTranslate = 0;
        PointF2[] destPoints = new PointF2[]
                {
                        new PointF2(x, y)
                };
        matrix.transformPoints(destPoints);
        destPoints[0].setX((float) Math.ceil(destPoints[0].getX()));
        destPoints[0].setY((float) Math.ceil(destPoints[0].getY()));

        PointF2[] snapPoints = new PointF2[]
                {
                        destPoints[0]
                };
        // The snapped device point is mapped back into the input space with the inverse.
        matrix.invert();
        matrix.transformPoints(snapPoints);
        xTranslate = snapPoints[0].getX() - x;
        yTranslate = snapPoints[0].getY() - y;
        return new float[]{xTranslate, yTranslate};
    }

    /**
     * Turns a page-space offset into a unit-2 source offset, reversing the size conversion in
     * drawImageWithUnit.
     */
    private float[] computeOffset(float adX, float adY, ImageBase image) {
        float iScaleX = 0, iScaleY = 0;

        // Converts from the page unit at the canvas resolution to unit 2 at the default
        // resolution.
        iScaleX = (float) DefaultsProvider.convertValue(graphics.getPageUnit(), 2, adX, graphics.getResolutionX(), DefaultsProvider.getDefaultResolutionX());
        iScaleY = (float) DefaultsProvider.convertValue(graphics.getPageUnit(), 2, adY, graphics.getResolutionY(), DefaultsProvider.getDefaultResolutionY());

        // Multiplying by getAlpha reverses the division applied to dsW and dsH for page units
        // other than 1.
        if (graphics.getPageUnit() != 1) {
            iScaleX *= graphics.getAlpha();
            iScaleY *= graphics.getAlpha();
        }
        // An image whose resolution is below the default shrinks the offset by that ratio; for
        // example, a ratio of 0.75 turns 0.4 into 0.3.
        if (image.drawSamples() < DefaultsProvider.getDefaultResolutionX())
            iScaleX *= image.drawSamples() / DefaultsProvider.getDefaultResolutionX();
        if (image.getVerticalResolution() < DefaultsProvider.getDefaultResolutionX())
            iScaleY *= image.getVerticalResolution() / DefaultsProvider.getDefaultResolutionX();
        return new float[]{iScaleX, iScaleY};
    }

    /**
     * Metafiles, non-rotated text and interpolation modes 2, 7 and 6 keep the image as it is.
     * Otherwise the image is drawn onto a new bitmap one pixel wider and taller, leaving a right
     * column and a bottom row it does not cover.
     */
    private ImageBase toRasterImage(ImageBase image) {
        if (image instanceof MetafileImage)
            return image;

        if (!graphics.isTextRotated())
            return image;

        int interpolationMode = graphics.getInterpolationMode();
        if (interpolationMode == 2 || interpolationMode == 7 || interpolationMode == 6)
            return image;

        Bitmap2 dc = new Bitmap2(image.getWidth() + 1, image.getHeight() + 1);
        Canvas drawer = Canvas.fromBitmap(dc);
        drawer.getGraphics2().drawImage(image.getLockMode().getImage(), new AffineTransform(), null);
        // The temporary canvas is disposed once the copy is drawn.
        drawer.dispose2();
        return dc;
    }

    /**
     * Only Bitmap2 images under interpolation modes 2, 7 or 6 are resampled, and only when the
     * matrix shrinks them on both axes. Enlarged or mixed scaling draws the original image.
     */
    private ImageBase applyResampling(ImageBase image0, TransformMatrix localTransform) {
        if (!(image0 instanceof Bitmap2))
            return image0;

        int interpolationMode = graphics.getInterpolationMode();
        if (interpolationMode != 2 && interpolationMode != 7 && interpolationMode != 6)
            return image0;

        float[] scale = computeScaleFactors(image0, localTransform);
        // Example: a 200×100 bitmap drawn at 80×60 gives scales 0.4 and 0.6, both below 1, so the
        // image is smoothed first.
        if (scale[0] < 1 && scale[1] < 1)
            return smoothImage((Bitmap2) image0, graphics.getInterpolationMode(), localTransform);
        return image0;
    }

    /**
     * Maps the image rectangle through the matrix and divides the distances from the first to the
     * second and from the second to the third path point by the image width and height.
     */
    private float[] computeScaleFactors(ImageBase image0, TransformMatrix localTransform) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRect(new Rectangle2(0, 0, image0.getWidth(), image0.getHeight()));
        path.addTransform(localTransform);
        PointF2[] bpts = path.getPoints();
        float width = (float) GeometryUtil.distance(bpts[0], bpts[1]);
        float height = (float) GeometryUtil.distance(bpts[1], bpts[2]);
        float wScale = width / image0.getWidth();
        float hScale = height / image0.getHeight();

        return new float[]{wScale, hScale};
    }

    /**
     * Interpolation modes 2, 7 and 6 select the single SmootherAlgorithm used here. Any other mode
     * returns the bitmap unchanged, and the scaler receives the full drawing matrix.
     */
    private Bitmap2 smoothImage(Bitmap2 bitmap, int interpolationMode, TransformMatrix localTransform) {
        SmootherAlgorithm algorithm = null;
        if (interpolationMode == 2 ||
                interpolationMode == 7 ||
                interpolationMode == 6)
            algorithm = SmootherAlgorithm.ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;

        if (algorithm == null)
            return bitmap;

        return new ImageScaler().scale2(bitmap, localTransform, algorithm);
    }
}
