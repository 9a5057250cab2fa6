/*
 * Draws images onto a GraphicsContext by reducing each request (a point, a rectangle or three
 * parallelogram corners) to a source rectangle plus three destination points. Entry points check
 * their arguments and snap corners with mapPoint so that mapped device positions fall on whole
 * values. They may clip and apply colour effects from a ColorAdjustment, pass the image through
 * toBitmap, and end in drawImageWarpedFlagged, which builds a parallelogram clip and a
 * rectangle-to-points Matrix2 for renderWithClip. Metafiles are handed to context.drawMetafile
 * instead. The context is the only shared state: its world transform, page transform, Graphics2D
 * clip and transform are read, changed temporarily and restored.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.lib.drawing.engine.internal.geometry.Geometry;
import com.belvovio.parser.internal.lib.drawing.engine.internal.geometry.PathData;
import com.belvovio.parser.internal.referencekeys.ReferenceKey;
import com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.lib.drawing.engine.internal.icc.ProfileColor;
import com.belvovio.parser.internal.lib.drawing.engine.internal.icc.ProfileColorConverter;
import com.belvovio.parser.internal.lib.drawing.engine.internal.imaging.ColorAdjustment;
import com.belvovio.parser.internal.lib.drawing.engine.internal.imaging.ColorAdjustment.Settings;
import com.belvovio.parser.internal.lib.drawing.engine.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.lib.drawing.engine.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.lib.drawing.engine.internal.imaging.Metafile2;
import com.belvovio.parser.internal.lib.drawing.engine.internal.imaging.RenderState;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;
import com.belvovio.parser.internal.lib.drawing.engine.internal.primitives.LongValue;
import com.belvovio.parser.internal.lib.drawing.engine.internal.transform.TransformOperation;
import com.belvovio.parser.internal.lib.drawing.engine.internal.units.ColorConverter;
import com.belvovio.parser.internal.lib.drawing.engine.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.lib.drawing.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.drawing.engine.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.drawing.engine.system.io.FileStream;
import com.belvovio.parser.internal.lib.drawing.engine.system.io.Stream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Keeps no state of its own besides the context it draws through.
 */
class ImageRenderer {
    /**
     * Target of all drawing; it supplies the Graphics2D, world transform, page unit and scale,
     * resolution, and the interpolation, smoothing and alpha settings that decide resampling.
     */
    private final GraphicsContext context;

    ImageRenderer(GraphicsContext context) {
        this.context = context;
    }

    /**
     * Delegates to the int overload, which places the image at the point with its own bounds as
     * source.
     */
    public void drawImage(ImageBase image, Point2 location) {
        drawImageAt(image, location.getX(), location.getY());
    }

    /**
     * Draws the whole image into the parallelogram given by top-left, top-right and bottom-left
     * points. The image bounds serve as the source rectangle. Each corner goes through mapPoint,
     * and the returned snap offsets shift the source rectangle and the destination corners before
     * the bitmap is drawn with noTransform set.
     */
    public void drawImageQuad(ImageBase image, PointF2[] destPoints, boolean shouldScaleToFit) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        // Only three points are drawn: a length of 4 passes the first check and then throws
        // NotImplementedException, and any other length is an argument error.
        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (length > 3) {
            throw new NotImplementedException();
        }

        // These bounds become the source rectangle; their width and height locate the top-right
        // and bottom-left source corners below.
        RectangleF2 imageBounds = image.getBounds(new int[] {2});
        float imageX = imageBounds.getX();
        float imageY = imageBounds.getY();
        float imageWidth = imageBounds.getWidth();
        float imageHeight = imageBounds.getHeight();

        // transform1 leaves out the rectangle-to-points mapping and so carries destination points
        // through world and page transforms only; transform2 includes it and carries source-space
        // corners all the way to the device.
        Matrix2 transform1 = transformOf(destPoints, imageBounds, false);
        Matrix2 transform2 = transformOf(destPoints, imageBounds, true);

        // Each mapPoint call returns the offset that moves its point to where the device image is
        // rounded up to whole values.
        float[] translations1 = mapPoint(destPoints[0].getX(), destPoints[0].getY(), transform1.copy());
        float[] translations2 = mapPoint(imageX, imageY, transform2.copy());
        float[] translations3 = mapPoint(destPoints[1].getX(), destPoints[1].getY(), transform1.copy());
        float[] translations4 = mapPoint(destPoints[2].getX(), destPoints[2].getY(), transform1.copy());
        float[] translations5 = mapPoint(imageX + imageWidth, imageY, transform2.copy());
        float[] translations6 = mapPoint(imageX, imageY + imageHeight, transform2.copy());

        // The origin moves by the top-left offset, and the width and height change by the far
        // corner's offset minus the top-left one. Example: an offset of 0.3 at the top-left and
        // 0.5 at the top-right gives x + 0.3 and width - 0.3 + 0.5 = width + 0.2.
        RectangleF2 srcRect = new RectangleF2(imageX + translations2[0], imageY + translations2[1],
                imageWidth - translations2[0] + translations5[0], imageHeight - translations2[1] + translations6[1]);
        // Each destination corner is shifted by its own snap offset.
        PointF2[] convertedPoints = new PointF2[] {
                new PointF2(destPoints[0].getX() + translations1[0], destPoints[0].getY() + translations1[1]),
                new PointF2(destPoints[1].getX() + translations3[0], destPoints[1].getY() + translations3[1]),
                new PointF2(destPoints[2].getX() + translations4[0], destPoints[2].getY() + translations4[1])
        };

        // shouldScaleToFit arrives as the alreadyResampled parameter, so when it is true no scale
        // factors are computed and renderWithClip never calls prepareImage; drawImageRect passes
        // true because scaleImage has already sized the image.
        ImageBase bitmap = toBitmap(image);
        drawImageWarpedFlagged(bitmap, convertedPoints, srcRect, 2, true, shouldScaleToFit);
    }

    public void drawImageAt(ImageBase image, int x, int y) {
        drawImageAt(image, (float) x, (float) y);
    }

    /**
     * Draws the image at (x, y) at its natural size: a copy of its bounds is the source, and
     * drawImageScaled derives the destination size from it, the page unit and the resolution.
     */
    public void drawImageAt(ImageBase image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        RectangleF2 rect = image.getBounds(new int[] {2}).copy();
        drawImageScaled(image, x, y, rect, 2);
    }

    /**
     * Splits destRect into its top-left, top-right and bottom-left corners and takes the
     * attribute-free path with noTransform and noResample both true, so no scale factors are
     * computed for this call.
     */
    public void drawImageInRect(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        drawImageWarpedWithFlags(
                image,
                new PointF2[] {
                        new PointF2(destRect.getX(), destRect.getY()),
                        new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight()),
                },
                srcRect,
                srcUnit,
                null,
                true,
                true);
    }

    /**
     * Shorthand for the overload below with no ColorAdjustment.
     */
    public void drawImageWarped(ImageBase image, PointF2[] destPoints, RectangleF2 origSrcRect, int srcUnit) {
        drawImageWarped(image, destPoints, origSrcRect, srcUnit, null);
    }

    public void drawImageRect(ImageBase image, int x, int y, int width, int height) {
        drawImageRect(image, (float) x, (float) y, (float) width, (float) height);
    }
    
    /**
     * Stretches the image to width by height at (x, y). scaleImage may first shrink the raster,
     * and drawImageQuad then maps it into the rectangle's corners with shouldScaleToFit true, so
     * it is not resampled a second time.
     */
    public void drawImageRect(ImageBase image, float x, float y, float width, float height) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        SizeF2 size = new SizeF2(width, height);
        image = scaleImage(image, size);

        PointF2[] destPoints = new PointF2[] {
                new PointF2(x, y),
                new PointF2(x + width, y),
                new PointF2(x, y + height),
        };

        drawImageQuad(image, destPoints, true);
    }

    /**
     * noTransform is true, and the six-argument overload sets noResample to false, so scale
     * factors are computed and prepareImage may downsample.
     */
    public void drawImageWarped(ImageBase image, PointF2[] destPoints, RectangleF2 origSrcRect, int srcUnit, ColorAdjustment imageAttributes) {
        drawImageWarpedWithFlags(image, destPoints, origSrcRect, srcUnit, imageAttributes, true);
    }

    /**
     * Full path for drawing a source rectangle into a parallelogram. Metafiles are handed to the
     * context. Otherwise the source rectangle is converted to unit 2 and, for non-pixel units,
     * rescaled by image DPI over screen DPI. With attributes, the raster may be tiled and cropped
     * and then recoloured. The corners are snapped as in drawImageQuad before
     * drawImageWarpedFlagged draws the result.
     */
    private void drawImageWarpedWithFlags(
            ImageBase image,
            PointF2[] destPoints,
            RectangleF2 origSrcRect,
            int srcUnit,
            ColorAdjustment imageAttributes,
            boolean noTransform,
            boolean noResample) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (length > 3) {
            throw new NotImplementedException();
        }

        // Unit 1 is refused as a source unit, as it also is in drawImageWarpedFlagged and
        // drawImageScaled.
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        // Metafiles skip all raster work: the context is given a callback that replays each record
        // onto the target Graphics2 and returns true, and the method returns straight after.
        if (image instanceof Metafile2) {
            Metafile2 metafile = (Metafile2) image;
            context.drawMetafile(metafile, destPoints, origSrcRect, srcUnit, new Graphics2.MetafileDrawer() {
                @Override
                public boolean draw(Metafile2 metafile, MetafileRecord record, Graphics2 graphics2, RenderState renderState) {
                    metafile.playRecord(record.getRecordType(), record, graphics2);
                    return true;
                }
            });
            return;
        }
        
        // Converts the source rectangle from srcUnit to unit 2 before any pixel arithmetic.
        RectangleF2 srcRect = ColorConverter.convertRect(srcUnit, 2, origSrcRect);
        
        // For a non-pixel unit the rectangle is scaled by image DPI over screen DPI. For example,
        // with a 96 DPI screen and a 300 DPI image, a rectangle 96 wide becomes 300 wide: the same
        // physical width counted in image pixels.
        if (!ColorConverter.isPixelUnit(srcUnit)) {
            AffineTransform transform = AffineTransform.getScaleInstance(
                    image.getDpiX() / ColorConverter.getScreenDpiX(),
                    image.getDpiY() / ColorConverter.getScreenDpiY());
            Rectangle2D src2d = transform.createTransformedShape(srcRect.toShape()).getBounds2D();
            srcRect = new RectangleF2(src2d);
        }
        
        // apply attributes
        if (imageAttributes != null) {
            // Clipping and colour effects work on raster pixels, so any other image kind is
            // wrapped in a RasterBitmap first.
            if (!(image instanceof RasterBitmap)) {
                image = new RasterBitmap(image);
            }
            
            // Apply clipping
            if (imageAttributes.isClipEnabled()) {
                // The one-element array acts as an in/out parameter, so clipImageBounds can
                // replace the source rectangle when it builds a tiled image.
                RectangleF2[] srcRectRef = new RectangleF2[] { srcRect };
                image = clipImageBounds((RasterBitmap) image, destPoints, srcRectRef, imageAttributes);
                srcRect = srcRectRef[0];
            }

            // Apply color settings
            if (needsImageProcessing(imageAttributes)) {
                // The holder starts at zero. applyColorEffects may store the locked region's value
                // in it, or a key made from the edited bytes. A nonzero result leads to a new
                // bitmap of the same size and resolution; its whole area is locked, filled from
                // that value with setColor and unlocked, and the new bitmap then replaces the
                // image.
                ValueHolder<LongValue> effectsColorRef = new ValueHolder<LongValue>(new LongValue(0L));
                applyColorEffects((RasterBitmap) image, effectsColorRef, imageAttributes);
                
                if (effectsColorRef.value != null && !effectsColorRef.value.isZero()) {
                    RasterBitmap alphaLayer = new RasterBitmap(image.getWidth(), image.getHeight());
                    alphaLayer.setResolution(image.getDpiX(), image.getDpiY());
                    ColorModel2 alphaLayerData = alphaLayer.lockRegionInternal(
                            new RectangleI(0, 0, alphaLayer.getWidth(), alphaLayer.getHeight()), 3, 2498570, true);
                    alphaLayerData.setColor(effectsColorRef.value);
                    alphaLayer.unlockRegion(alphaLayerData);
                    image = alphaLayer;
                }    
            }
        }

        // From here the steps match drawImageQuad, except that the source rectangle may have been
        // converted or clipped above, instead of being the raw image bounds.
        float srcX = srcRect.getX();
        float srcY = srcRect.getY();
        float srcWidth = srcRect.getWidth();
        float srcHeight = srcRect.getHeight();

        Matrix2 transform1 = transformOf(destPoints, srcRect, false);
        Matrix2 transform2 = transformOf(destPoints, srcRect, true);

        float[] translations1 = mapPoint(destPoints[0].getX(), destPoints[0].getY(), transform1.copy());
        float[] translations2 = mapPoint(srcX, srcY, transform2.copy());
        float[] translations3 = mapPoint(destPoints[1].getX(), destPoints[1].getY(), transform1.copy());
        float[] translations4 = mapPoint(srcX + srcWidth, srcY, transform2.copy());
        float[] translations5 = mapPoint(destPoints[2].getX(), destPoints[2].getY(), transform1.copy());
        float[] translations6 = mapPoint(srcX, srcY + srcHeight, transform2.copy());

        // Snap offsets are folded in as in drawImageQuad: the origin moves by the top-left offset,
        // and the size changes by each far corner's offset minus it.
        RectangleF2 adjustedRect = new RectangleF2(srcX + translations2[0], srcY + translations2[1],
                srcWidth - translations2[0] + translations4[0], srcHeight - translations2[1] + translations6[1]);
        PointF2[] adjustedPoints = new PointF2[] {
                new PointF2(destPoints[0].getX() + translations1[0], destPoints[0].getY() + translations1[1]),
                new PointF2(destPoints[1].getX() + translations3[0], destPoints[1].getY() + translations3[1]),
                new PointF2(destPoints[2].getX() + translations5[0], destPoints[2].getY() + translations5[1])
        };

        // The source unit is now 2 because the rectangle was converted above; noTransform and
        // noResample pass straight through.
        drawImageWarpedFlagged(toBitmap(image), adjustedPoints, adjustedRect, 2, noTransform, noResample);
    }

    /**
     * Passes noResample as false, so drawImageWarpedFlagged computes scale factors and
     * renderWithClip may call prepareImage.
     */
    private void drawImageWarpedWithFlags(
            ImageBase image,
            PointF2[] destPoints,
            RectangleF2 origSrcRect,
            int srcUnit,
            ColorAdjustment imageAttributes,
            boolean noTransform) {
        drawImageWarpedWithFlags(image, destPoints, origSrcRect, srcUnit, imageAttributes, noTransform, false);
    }

    /**
     * Final common step for raster draws: it clips to the destination parallelogram, builds the
     * Matrix2 that maps srcRect onto the three points, and renders. Scale factors come from the
     * parallelogram only when alreadyResampled is false. When it is true, scale stays null, and
     * renderWithClip never passes it to prepareImage because it calls that method only when the
     * flag is false.
     */
    void drawImageWarpedFlagged(
            ImageBase image,
            PointF2[] destPoints,
            RectangleF2 srcRect,
            int srcUnit,
            boolean noTransform,
            boolean alreadyResampled) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (length > 3) {
            throw new NotImplementedException();
        }

        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        if (image instanceof Metafile2) {
            Metafile2 metafile = (Metafile2) image;
            // Same record replay as in drawImageWarpedWithFlags, using the rectangle and unit this
            // method received.
            context.drawMetafile(metafile, destPoints, srcRect, srcUnit, new Graphics2.MetafileDrawer() {
                @Override
                public boolean draw(Metafile2 metafile, MetafileRecord record, Graphics2 graphics2, RenderState renderState) {
                    metafile.playRecord(record.getRecordType(), record, graphics2);
                    return true;
                }
            });
        } else {
            // The clip is built first, from the context's current clip and world transform as they
            // stand at this call.
            Area clipArea = createClipArea(destPoints);
            // The rectangle-and-points constructor serves throughout this class as the mapping
            // from a source rectangle onto a parallelogram's three corners.
            Matrix2 transform = new Matrix2(srcRect, destPoints);
            float[] scale = null;

            if (!alreadyResampled) {
                // computeBounds returns the top-left point plus the lengths of the two sides that
                // leave it, not an axis-aligned box.
                RectangleF2 bounds = computeBounds(destPoints);
                scale = computeScaleFactors(destPoints, bounds.getWidth(), bounds.getHeight(), srcRect);
            }

            renderWithClip(image, clipArea, transform, noTransform, alreadyResampled, scale);
        }
    }

    /**
     * Draws with a matrix the caller supplies. No parallelogram clip is added, and
     * alreadyResampled is true, so no scale factors are needed.
     */
    void drawImageWithTransform(ImageBase image, Matrix2 transform, boolean noTransform) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        renderWithClip(image, null, transform, noTransform, true, null);
    }

    /**
     * Builds the final device matrix and draws. A singular input becomes identity, the world
     * transform is applied, and the page transform is concatenated so that it acts last. The
     * Graphics2D uses the page transform while the image is prepared and clipped, then goes back
     * to the saved transform before drawing, because the composed matrix already contains the page
     * part. The finally block restores transform and clip even if drawing throws.
     */
    private void renderWithClip(
            ImageBase image,
            Area clippingArea,
            Matrix2 transform,
            boolean noTransform,
            boolean alreadyResampled,
            float[] scale) {
        // The transform and clip are captured before any change so that the finally block can put
        // them back.
        AffineTransform savedTransform = context.getGraphics2D().getTransform();
        AffineTransform pageTransform = ColorConverter.getTransform(context);
        Shape originalClip = context.getGraphics2D().getClip();

        context.getGraphics2D().setTransform(pageTransform);

        // Check inverted matrix
        if (!transform.isInvertible()) {
            // A singular matrix falls back to identity, so a degenerate parallelogram still draws
            // through the world and page transforms instead of failing.
            transform = Matrix2.IDENTITY.copy();
        }

        try {
            transform.applyTransform(context.getWorldTransform(), 1);
            // Concatenating onto the page transform means a point passes through the combined
            // image/world matrix first and the page transform last.
            AffineTransform affine = ColorConverter.getTransform(context);
            affine.concatenate(transform.getAffine());
            transform = Matrix2.fromAffine(affine);

            // Half-pixel normalisation happens only when noTransform is set and the context asks
            // for software rendering.
            if (noTransform && context.needsSoftwareRendering()) {
                transform = normalizeTransform(image, transform, true, true);
            }

            // scale is non-null exactly on this path, because drawImageWarpedFlagged computes it
            // only when alreadyResampled is false.
            if (!alreadyResampled) {
                image = prepareImage(image, scale, transform);
            }

            // Java2D reads the area in the current user space (the page transform at this point)
            // and stores the clip in device space, so the clip keeps its place when the saved
            // transform is reinstated on the next line.
            if (clippingArea != null) {
                context.getGraphics2D().setClip(clippingArea);
            }

            // The composed matrix already includes the page transform, so drawing under the saved
            // transform does not apply it twice.
            context.getGraphics2D().setTransform(savedTransform);
            renderToGraphics(image, transform);
        } finally {
            context.getGraphics2D().setTransform(savedTransform);
            context.getGraphics2D().setClip(originalClip);
        }
    }

    /**
     * Rebuilds an area with each path point rounded to three decimals and then raised to the next
     * whole number, keeping each point's segment type. Rounding first stops float noise from
     * pushing a whole value up: 10.0004 becomes 10.0 and stays 10, while 10.2 becomes 11. An empty
     * area is returned as it is.
     */
    public Area roundArea(Area clippingArea) {
        GraphicsPath2 path = GraphicsPath2.fromShape(clippingArea);
        if (clippingArea.isEmpty()) {
            return clippingArea;
        }

        PointF2[] points = path.getPoints();
        byte[] types = path.getTypes();

        PointF2[] roundedPoints = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            float currentX = points[i].getX();
            float currentY = points[i].getY();

            float roundedX = (float) Math.round(currentX * 1000F) / 1000F;
            float roundedY = (float) Math.round(currentY * 1000F) / 1000F;

            float ceilX = (float) Math.ceil(roundedX);
            float ceilY = (float) Math.ceil(roundedY);

            roundedPoints[i] = new PointF2(ceilX, ceilY);
        }

        // Reusing the original type array keeps the path's segment structure; only the coordinates
        // change.
        PathData pathData = new GraphicsPath2(roundedPoints, types).getPath();
        return new Area(pathData);
    }

    /**
     * The two-argument form always includes the rectangle-to-points mapping.
     */
    private Matrix2 transformOf(PointF2[] destPoints, RectangleF2 scrRect) {
        return transformOf(destPoints, scrRect, true);
    }

    /**
     * Builds the matrix that mapPoint uses to reach device space. With includeDestTransform the
     * rectangle-to-points mapping comes first, otherwise identity. A singular mapping also falls
     * back to identity. The world transform is then applied and the page transform acts last,
     * matching how renderWithClip composes the drawing matrix, so snapped positions agree with
     * where pixels are drawn.
     */
    private Matrix2 transformOf(PointF2[] destPoints, RectangleF2 scrRect, boolean includeDestTransform) {
        Matrix2 transform = includeDestTransform ? new Matrix2(scrRect, destPoints) : Matrix2.IDENTITY.copy();

        // Check inverted matrix
        if (!transform.isInvertible()) {
            transform = Matrix2.IDENTITY.copy();
        }

        transform.applyTransform(context.getWorldTransform(), 1);
        AffineTransform affine = ColorConverter.getTransform(context);
        affine.concatenate(transform.getAffine());
        return Matrix2.fromAffine(affine);
    }

    /**
     * Returns the first destination point, with width |p1 - p0| and height |p2 - p0|. For example,
     * points (0,0), (3,4) and (0,5) give width 5 and height 5.
     */
    private RectangleF2 computeBounds(PointF2[] destPoints) {
        RectangleF2 srcRect = new RectangleF2();

        srcRect.setX(destPoints[0].getX());
        srcRect.setY(destPoints[0].getY());
        srcRect.setWidth(Geometry.distance(destPoints[1], destPoints[0]));
        srcRect.setHeight(Geometry.distance(destPoints[2], destPoints[0]));

        return srcRect;
    }

    /**
     * Downsamples a raster before drawing when either scale factor is below 1, the image is a
     * RasterBitmap, and the context's interpolation mode is 2, 7 or 6. It needs a non-null scale
     * array, which renderWithClip supplies only on the non-resampled path.
     */
    private ImageBase prepareImage(ImageBase image, float[] scale, Matrix2 transform) {
        boolean highQuality = context.getGraphics2D().getRenderingHints().get(RenderingHints.KEY_INTERPOLATION)
                != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        boolean skip = (context.interpolationSetting.intValue() == 1 &&
                context.getSmoothingMode() == 3 &&
                context.getAlphaInterpolation() == 0) ||
                !(image instanceof RasterBitmap) ||
                (!(scale[0] < 1) && !(scale[1] < 1)) ||
                (!highQuality || context.getSmoothingMode() == 3 || context.getSmoothingMode() == -1 || context.getAlphaInterpolation() == -1) &&
                (!highQuality || context.getAlphaInterpolation() == 0 || context.getAlphaInterpolation() == -1) &&
                (context.getInterpolationMode() != 3 || context.getSmoothingMode() != 3 || context.getAlphaInterpolation() != 0);

        if (((scale[0] < 1) || (scale[1] < 1)) && image instanceof RasterBitmap
                && (context.getInterpolationMode() == 2 ||
                    context.getInterpolationMode() == 7 ||
                    context.getInterpolationMode() == 6)) {
            // The x and y scale of the composed matrix, which include the world and page
            // transforms, are the factors passed to GraphicsContext.resample.
            image = GraphicsContext.resample((RasterBitmap) image, (float) transform.getAffine().getScaleX(), (float) transform.getAffine().getScaleY());
        }

        return image;
    }

    /**
     * Smooth-scales the buffered image to imgWidth by imgHeight, then draws that result onto a new
     * bitmap with the source's original width and height and pixel format 2498570, so the returned
     * bitmap keeps the source dimensions. If the source has a palette pixel format and either axis
     * was reduced, the result is also passed through ColorConverter.convertIndexed.
     */
    private static RasterBitmap scaleBitmap(ImageBase image, int imgWidth, int imgHeight) {
        Image img = image.getMetadata().getBufferedImage().getScaledInstance(imgWidth, imgHeight, Image.SCALE_SMOOTH);
        RasterBitmap rasterBitmap = new RasterBitmap(image.getWidth(), image.getHeight(), 2498570);
        Graphics2D graphics2D = rasterBitmap.getBufferedImage().createGraphics();
        graphics2D.drawImage(img, 0, 0, image.getWidth(), image.getHeight(), null);
        graphics2D.dispose();

        double scaleWidth = (double) imgWidth / image.getWidth();
        double scaleHeight = (double) imgHeight / image.getHeight();

        if (((ImageBase.hasPaletteFlag(image.getPixelFormat())) && (scaleWidth < 1 || scaleHeight < 1))) {
            rasterBitmap = ColorConverter.convertIndexed(rasterBitmap);
        }

        return rasterBitmap;
    }

    /**
     * Returns the x and y scale from source to destination. x is side a over the source width. y
     * uses the parallelogram's height, not its side: Heron's formula gives the area of triangle
     * p0, p1, p2 from sides a, b and c = |p1 - p2|, and twice that area over a is the height.
     * Example: a = 4, b = 3, c = 5 gives s = 6, area 6 and height 3; against a 2 by 6 source the
     * factors are 2 and 0.5.
     */
    private float[] computeScaleFactors(PointF2[] destPoints, float destWidth, float destHeight, RectangleF2 srcRect) {
        float[] scaleV = new float[] { 1, 1 };

        float a = destWidth;
        float b = destHeight;
        float c = Geometry.distance(destPoints[1], destPoints[2]);

        float halfPerimeter = (a + b + c) / 2;
        float destArea = (float) (Math.pow(halfPerimeter * (halfPerimeter - a) * (halfPerimeter - b) * (halfPerimeter - c), 1.0 / 2) * 2) / a;

        scaleV[0] = destWidth / srcRect.getWidth();
        scaleV[1] = destArea / srcRect.getHeight();

        return scaleV;
    }

    /**
     * Draws srcRect of the image at (x, y) at its natural physical size. The converted source
     * width and height are the starting destination size. They are rescaled by resolution: by
     * context resolution over image DPI when both units are pixel units, and otherwise by
     * converting from unit 2 to the page unit. Unless the page unit is 1, they are then divided by
     * the page scale. Corner snapping follows, except when the transform rotates.
     */
    public void drawImageScaled(ImageBase image, float x, float y, RectangleF2 srcRect, int srcUnit) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        float destWidth;
        float destHeight;

        // The destination size is read after unit conversion but before the DPI rescale below, so
        // it stays in unit-2 terms while srcRect moves to image pixels.
        srcRect = ColorConverter.convertRect(srcUnit, 2, srcRect);
        destWidth = srcRect.getWidth();
        destHeight = srcRect.getHeight();

        if (!ColorConverter.isPixelUnit(srcUnit)) {
            AffineTransform transform = AffineTransform.getScaleInstance(
                    image.getDpiX() / ColorConverter.getScreenDpiX(),
                    image.getDpiY() / ColorConverter.getScreenDpiY());
            Rectangle2D src2d = transform.createTransformedShape(srcRect.toShape()).getBounds2D();
            srcRect = new RectangleF2(src2d);
        }

        float srcX = srcRect.getX();
        float srcY = srcRect.getY();
        float srcWidth = srcRect.getWidth();
        float srcHeight = srcRect.getHeight();

        // Apply resolution
        if (ColorConverter.isPixelUnit(context.getPageUnit()) && ColorConverter.isPixelUnit(srcUnit)) {
            destWidth *= context.getResolutionX() / image.getDpiX();
            destHeight *= context.getResolutionY() / image.getDpiY();
        } else if (ColorConverter.isPixelUnit(srcUnit)) {
            destWidth = (float) ColorConverter.convertLength(
                    2,
                    context.getPageUnit(),
                    destWidth,
                    image.getDpiX(),
                    context.getResolutionX());
            destHeight = (float) ColorConverter.convertLength(
                    2,
                    context.getPageUnit(),
                    destHeight,
                    image.getDpiY(),
                    context.getResolutionY());
        } else {
            destWidth = (float) ColorConverter.convertLength(
                    2,
                    context.getPageUnit(),
                    destWidth,
                    ColorConverter.getScreenDpiX(),
                    context.getResolutionX());
            destHeight = (float) ColorConverter.convertLength(
                    2,
                    context.getPageUnit(),
                    destHeight,
                    ColorConverter.getScreenDpiY(),
                    context.getResolutionY());
        }

        // computeImageOffset multiplies by the page scale under the same condition.
        if (context.getPageUnit() != 1) {
            destWidth /= context.getPageScale();
            destHeight /= context.getPageScale();
        }

        PointF2[] destPoints = new PointF2[] {
                new PointF2(x, y),
                new PointF2(x + destWidth, y),
                new PointF2(x, y + destHeight),
        };

        // Transforms
        Matrix2 transform1 = transformOf(destPoints, srcRect, false);
        Matrix2 transform2 = transformOf(destPoints, srcRect, true);

        // Rotated transforms keep the unadjusted rectangle and points
        boolean improper = (transform1.getAffine().getType() & AffineTransform.TYPE_MASK_ROTATION) != 0;

        // Transform the bitmap's top-left corner
        float[] translations1 = mapPoint(destPoints[0].getX(), destPoints[0].getY(), transform1.copy());
        // Row values are x offsets and Col values are y offsets, in the destination coordinates of
        // the points.
        float translateRow0 = translations1[0];
        float translateCol0 = translations1[1];

        // Finalize translations
        float[] finalizedTranslations0 = computeImageOffset(translateRow0, translateCol0, image);
        float finalizedTranslateRow0 = finalizedTranslations0[0];
        float finalizedTranslateCol0 = finalizedTranslations0[1];

        // Transform the bitmap's right-top corner
        float[] translations2 = mapPoint(destPoints[1].getX(), destPoints[1].getY(), transform1.copy());
        // The other corners' offsets are taken relative to the top-left offset, so they express
        // how much the width and height change.
        float translateRow1 = translations2[0] - translateRow0;
        float translateCol1 = translations2[1] - translateCol0;

        // Transform the bitmap's left-bottom corner
        float[] translations3 = mapPoint(destPoints[2].getX(), destPoints[2].getY(), transform1.copy());
        float translateRow2 = translations3[0] - translateRow0;
        float translateCol2 = translations3[1] - translateCol0;

        // Finalize translation corners
        float[] finalizedTranslations1 = computeImageOffset(translateRow1, translateCol1, image);
        float finalizedTranslateRow1 = finalizedTranslations1[0];
        float finalizedTranslateCol1 = finalizedTranslations1[1];

        float[] finalizedTranslations2 = computeImageOffset(translateRow2, translateCol2, image);
        float finalizedTranslateRow2 = finalizedTranslations2[0];
        float finalizedTranslateCol2 = finalizedTranslations2[1];

        // Shift the source rectangle and the destination points unless the transform rotates
        if (!improper) {
            // The source uses the converted offsets, while the destination uses the raw ones. The
            // top-right x works out to x + destWidth plus that corner's own snap offset, since
            // translateRow1 already subtracts translateRow0.
            srcRect = new RectangleF2(srcX + finalizedTranslateRow0, srcY + finalizedTranslateCol0,
                    srcWidth + finalizedTranslateRow1, srcHeight + finalizedTranslateCol2);
            destPoints = new PointF2[] {
                    new PointF2(x + translateRow0, y + translateCol0),
                    new PointF2(x + translateRow0 + destWidth + translateRow1, y + translateCol0),
                    new PointF2(x + translateRow0, y + translateCol0 + destHeight + translateCol2)
            };
        }

        // alreadyResampled is false here, so scale factors are computed from the final points.
        ImageBase bitmap = toBitmap(image);
        drawImageWarpedFlagged(bitmap, destPoints, srcRect, 2, true, false);
    }

    /**
     * Draws the prepared image with the composed matrix under the caller's saved transform. The
     * current clip is first moved to whole coordinates by roundArea. Metafiles draw themselves,
     * and a NaN determinant swaps in a new Matrix2. The pixel-format flag of the context's own
     * target image chooses between two paths: drawing the raster with the affine transform, or
     * resampling it into a new BufferedImage through TransformOperation first.
     */
    private void renderToGraphics(ImageBase image, Matrix2 transform) {
        Shape clip = context.getGraphics2D().getClip();

        if (clip != null) {
            clip = roundArea(new Area(clip));
        }

        context.getGraphics2D().setClip(clip);

        if (image instanceof Metafile2) {
            ((Metafile2) image).drawTo(context, transform.getAffine());
        } else {
            if (Double.isNaN(transform.getAffine().getDeterminant())) {
                transform = new Matrix2();
            }

            // The flag is read from the context's target image, not from the image being drawn.
            if (ImageBase.hasExtendedFlag(context.image.getPixelFormat())) {
                context.getGraphics2D().drawImage(image.getState().getBuffer().getImage(), transform.getAffine(), null);
            } else {
                // The raster is resampled with option 3 and drawn at the origin, because the
                // transform is already applied to its pixels; this branch casts, so the image must
                // be a RasterBitmap here.
                TransformOperation operation = new TransformOperation(
                        transform.getAffine(),
                        3);

                BufferedImage imageToDraw = operation.apply(((RasterBitmap) image).getBufferedImage(), null);
                context.getGraphics2D().drawImage(imageToDraw, null, 0, 0);
            }
        }
    }

    /**
     * Returns true when any effect that applyColorEffects performs is configured: a non-empty
     * colour map, a nonzero gamma, invert, useProfile, both key bounds set, or a colour matrix.
     * The per-effect settings are picked the same way as in applyColorEffects, so the two methods
     * must change together.
     */
    private boolean needsImageProcessing(ColorAdjustment attributes) {
        if (attributes == null) {
            return false;
        }

        Settings combinedSettings = attributes.getSettings(0);
        if (combinedSettings == null) {
            return false;
        }

        Settings overloadedSettings = attributes.getSettings(0);
        Settings colorMapSettings = combinedSettings.colorMap != null && combinedSettings.colorMap.length > 0 ? combinedSettings : overloadedSettings;
        Settings gammaSettings = combinedSettings.gamma != 0 ? combinedSettings : overloadedSettings;
        Settings threshold = !combinedSettings.upperBound.isEmpty() && !combinedSettings.lowerBound.isEmpty() ? combinedSettings : overloadedSettings;
        Settings colorMatrix = combinedSettings.colorMatrix != null ? combinedSettings : overloadedSettings;
        if ((colorMapSettings.colorMap != null && colorMapSettings.colorMap.length > 0)
                || gammaSettings.gamma != 0 || combinedSettings.invert || combinedSettings.useProfile
                || (!combinedSettings.upperBound.isEmpty() && !combinedSettings.lowerBound.isEmpty())
                || colorMatrix.colorMatrix != null) {
            return true;
        }

        if (!threshold.lowerBound.isEmpty() && !threshold.upperBound.isEmpty()) {
            return true;
        }

        if (colorMatrix.colorMatrix != null) {
            return true;
        }

        return false;
    }

    /**
     * Edits pixel bytes effect by effect and reports the result through effectsColor. When any
     * effect is configured, the image is locked, the holder takes the locked value, and a second
     * bitmap built from the image's buffered image is locked to supply the working bytes. The
     * effects run in a fixed order (colour map, gamma, threshold under invert, profile, colour
     * key, colour matrix), and each sees the output of those before it.
     */
    private void applyColorEffects(RasterBitmap image, ValueHolder<LongValue> effectsColor, ColorAdjustment imageAttributes) {
        ColorModel2 imageLine = null;
        ArgbColor argbColorReference = ArgbColor.EMPTY.copy();

        // Skip on empty image.
        if (image == null || effectsColor == null || imageAttributes == null) {
            return;
        }

        // Skip if there are no settings
        Settings combinedSettings = imageAttributes.getSettings(0);

        if (combinedSettings == null) {
            return;
        }

        // Pick the settings to use for each effect
        Settings overloadedSettings = imageAttributes.getSettings(0);
        Settings colorMapSettings = combinedSettings.colorMap != null && combinedSettings.colorMap.length > 0 ? combinedSettings : overloadedSettings;
        Settings gammaSettings = combinedSettings.gamma != 0 ? combinedSettings : overloadedSettings;
        Settings threshold = !combinedSettings.upperBound.isEmpty() && !combinedSettings.lowerBound.isEmpty() ? combinedSettings : overloadedSettings;
        Settings colorMatrix = combinedSettings.colorMatrix != null ? combinedSettings : overloadedSettings;
        if ((colorMapSettings.colorMap != null && colorMapSettings.colorMap.length > 0)
                || gammaSettings.gamma != 0 || combinedSettings.invert || combinedSettings.useProfile
                || (!combinedSettings.upperBound.isEmpty() && !combinedSettings.lowerBound.isEmpty())
                || colorMatrix.colorMatrix != null) {
            RectangleI rect = new RectangleI(0, 0, image.getWidth(), image.getHeight());
            ColorModel2 sourceLine = image.lockRegion(rect, 3, 2498570);

            effectsColor.value = sourceLine.getValue();

            RasterBitmap imageCopy = new RasterBitmap(ImageBase.fromImage(image.getMetadata().getBufferedImage(), image.getRasterFormat(), image.getPixelFormat()));
            imageLine = imageCopy.lockRegion(rect, 3, 2498570);

            sourceLine.unlockRegion(imageLine);
            imageCopy.unlockRegion(imageLine);
            image.unlockRegion(sourceLine);
        }

        // Setup flags
        boolean imageUpdateRequired = false;
        ColorModel2 lineCopy = imageLine;
        byte[] scanlineBytes = lineCopy != null ? (byte[]) lineCopy.getValue().getData().getBytes() : null;

        // Each pixel's original four bytes, captured before the entry loop, are compared with
        // every map entry's source, and a match writes that entry's target. Because the comparison
        // never sees bytes written by an earlier entry, the last matching entry wins. Rows advance
        // by stride and pixels by four bytes.
        if (colorMapSettings.colorMap != null) {
            int currentOffset = 0;
            int[] pixelComponentsBuffer = new int[4];
            for (int line = 0; line < lineCopy.getHeight(); line++) {
                int pixelOffset = currentOffset;
                for (int pixel = 0; pixel < lineCopy.getWidth(); pixel++) {
                    pixelComponentsBuffer[0] = scanlineBytes[pixelOffset];
                    pixelComponentsBuffer[1] = scanlineBytes[pixelOffset + 1];
                    pixelComponentsBuffer[2] = scanlineBytes[pixelOffset + 2];
                    pixelComponentsBuffer[3] = scanlineBytes[pixelOffset + 3];
                    for (int i = 0; i < colorMapSettings.colorMap.length; i++) {
                        ArgbColor sourceColor = colorMapSettings.colorMap[i].getSource();
                        ArgbColor targetColor = colorMapSettings.colorMap[i].getTarget();
                        if ((pixelComponentsBuffer[0] & 0xff) == (sourceColor.getComponent0() & 0xff)
                                && (pixelComponentsBuffer[1] & 0xff) == (sourceColor.getComponent1() & 0xff)
                                && (pixelComponentsBuffer[2] & 0xff) == (sourceColor.getComponent2() & 0xff)
                                && (pixelComponentsBuffer[3] & 0xff) == (sourceColor.getComponent3() & 0xff)) {
                            scanlineBytes[pixelOffset] = targetColor.getComponent0();
                            scanlineBytes[pixelOffset + 1] = targetColor.getComponent1();
                            scanlineBytes[pixelOffset + 2] = targetColor.getComponent2();
                            scanlineBytes[pixelOffset + 3] = targetColor.getComponent3();
                            imageUpdateRequired = true;
                        }
                    }
                    pixelOffset += 4;
                }

                currentOffset += lineCopy.getStride();
            }
        }

        // Apply gamma
        if (gammaSettings != null && gammaSettings.gamma > 0.0f && gammaSettings.gamma != 1.0f) {
            double gamma = gammaSettings.gamma;
            imageUpdateRequired = true;

            int currentOffset = 0;
            for (int line = 0; line < lineCopy.getHeight(); line++) {
                int pixelOffset = currentOffset;
                for (int pixel = 0; pixel < lineCopy.getWidth(); pixel++) {
                    scanlineBytes[pixelOffset + 0] = (byte) ColorConverter.applyGamma(scanlineBytes[pixelOffset + 0], gamma);
                    scanlineBytes[pixelOffset + 1] = (byte) ColorConverter.applyGamma(scanlineBytes[pixelOffset + 1], gamma);
                    scanlineBytes[pixelOffset + 2] = (byte) ColorConverter.applyGamma(scanlineBytes[pixelOffset + 2], gamma);
                    scanlineBytes[pixelOffset + 3] = (byte) ColorConverter.applyGamma(scanlineBytes[pixelOffset + 3], gamma);
                    pixelOffset += 4;
                }

                currentOffset += lineCopy.getStride();
            }
        }

        // Apply threshold
        if (combinedSettings.invert) {
            float thresholdIntPart = (int) combinedSettings.threshold;
            float thresholdFloatPart = combinedSettings.threshold - thresholdIntPart;
            thresholdFloatPart = thresholdFloatPart < 0 ? 1.0f + thresholdFloatPart : thresholdFloatPart;
            thresholdFloatPart *= 255;

            if (thresholdFloatPart == 0) {
                if (combinedSettings.threshold > 0) {
                    thresholdFloatPart = 255;
                }
            }

            imageUpdateRequired = true;

            int currentOffset = 0;
            for (int line = 0; line < lineCopy.getHeight(); line++) {
                int pixelOffset = currentOffset;
                for (int pixel = 0; pixel < lineCopy.getWidth(); pixel++) {
                    scanlineBytes[pixelOffset + 0] = (byte) ((scanlineBytes[pixelOffset + 0] & 0xff) > thresholdFloatPart ? 255 : 0);
                    scanlineBytes[pixelOffset + 1] = (byte) ((scanlineBytes[pixelOffset + 1] & 0xff) > thresholdFloatPart ? 255 : 0);
                    scanlineBytes[pixelOffset + 2] = (byte) ((scanlineBytes[pixelOffset + 2] & 0xff) > thresholdFloatPart ? 255 : 0);
                    pixelOffset += 4;
                }

                currentOffset += lineCopy.getStride();
            }
        }

        // Apply color profile
        if (combinedSettings.useProfile) {
            imageUpdateRequired = true;

            // Load the source color profile.
            Stream sourceProfile = IccProfiles.createDefaultCmykProfile().toStream();

            // Load the destination color profile, from the file path when one is set.
            Stream destinationProfile = null;
            if (combinedSettings.profilePath != null) {
                File file = new File(combinedSettings.profilePath);
                // Relative, missing or non-file paths are rejected with NotImplementedException
                // before the destination stream is opened.
                if (!file.isFile() || !file.isAbsolute() || !file.exists()) {
                    throw new NotImplementedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }

                destinationProfile = new FileStream(combinedSettings.profilePath, 3);
            } else {
                destinationProfile = IccProfiles.createSwopProfile().toStream();
            }

            // Apply color profile to the image.
            int currentOffset = 0;
            ColorTransform2 colorTransform = new ColorTransform2(sourceProfile, destinationProfile);

            for (int line = 0; line < lineCopy.getHeight(); line++) {
                int pixelOffset = currentOffset;
                for (int pixel = 0; pixel < lineCopy.getWidth(); pixel++) {
                    // Apply profile.
                    ProfileColor profileColor = ProfileColorConverter.fromColorSpace(
                            scanlineBytes[pixelOffset + 3] & 0xff,
                            scanlineBytes[pixelOffset + 2] & 0xff,
                            scanlineBytes[pixelOffset + 1] & 0xff,
                            scanlineBytes[pixelOffset + 0] & 0xff,
                            colorTransform);

                    // Extract composition.
                    float composition = 0;
                    if (combinedSettings.channel == 0) {
                        composition = (profileColor.getAlpha() & 0xff) / 255.0f;
                    } else if (combinedSettings.channel == 1) {
                        composition = (profileColor.getRed() & 0xff) / 255.0f;
                    } else if (combinedSettings.channel == 2) {
                        composition = (profileColor.getGreen() & 0xff) / 255.0f;
                    } else if (combinedSettings.channel == 3) {
                        composition = (profileColor.getBlue() & 0xff) / 255.0f;
                    }

                    // Normalize and invert composition.
                    byte value = (byte) ((1.0f - composition) * 255.0f);

                    scanlineBytes[pixelOffset + 0] = value;
                    scanlineBytes[pixelOffset + 1] = value;
                    scanlineBytes[pixelOffset + 2] = value;

                    pixelOffset += 4;
                }

                currentOffset += lineCopy.getStride();
            }
        }

        // Apply color key to the image.
        int[] pixelComponentsBuffer = new int[4];
        // Pixels whose first three components, read through readPixel, all fall inside the
        // inclusive bounds get their fourth byte set to 0. Example: with bounds (10,20,30) to
        // (50,60,70), a pixel (40,20,70) is cleared and a pixel (40,19,70) is kept.
        if (!threshold.lowerBound.isEmpty() && !threshold.upperBound.isEmpty()) {
            // Extract key bounds.
            int lowerRed = threshold.lowerBound.getComponent0() & 0xff;
            int upperRed = threshold.upperBound.getComponent0() & 0xff;

            int lowerGreen = threshold.lowerBound.getComponent1() & 0xff;
            int upperGreen = threshold.upperBound.getComponent1() & 0xff;

            int lowerBlue = threshold.lowerBound.getComponent2() & 0xff;
            int upperBlue = threshold.upperBound.getComponent2() & 0xff;

            int height = lineCopy.getHeight();
            int width = lineCopy.getWidth();

            // Check image and mark transparent pixels.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Read current pixel's color.
                    lineCopy.readPixel(x, y, pixelComponentsBuffer);

                    // Extract color componentsBuffer.
                    int red = pixelComponentsBuffer[0] & 0xff;
                    int green = pixelComponentsBuffer[1] & 0xff;
                    int blue = pixelComponentsBuffer[2] & 0xff;

                    // Check color against specified bounds.
                    if (red >= lowerRed && red <= upperRed) {
                        if (green >= lowerGreen && green <= upperGreen) {
                            if (blue >= lowerBlue && blue <= upperBlue) {
                                scanlineBytes[((y * width) + x) * 4 + 3] = 0;
                            }
                        }
                    }
                }
            }

            imageUpdateRequired = true;
        }

        // Apply color matrix to the image.
        if (colorMatrix.colorMatrix != null) {
            int currentOffset = 0;
            int transformation = colorMatrix.grayMode;
            for (int line = 0; line < lineCopy.getHeight(); line++) {
                int pixelOffset = currentOffset;
                for (int pixel = 0; pixel < lineCopy.getWidth(); pixel++) {
                    // Extract pixel color componentsBuffer.
                    int blue = scanlineBytes[pixelOffset] & 0xff;
                    int green = scanlineBytes[pixelOffset + 1] & 0xff;
                    int red = scanlineBytes[pixelOffset + 2] & 0xff;
                    int alpha = scanlineBytes[pixelOffset + 3] & 0xff;
                    if (alpha < 0 || blue < 0 || red < 0 || green < 0) {
                        throw new ArgumentException("a=" + alpha + ", r=" + red + ", g=" + green + ", b=" + blue);
                    }

                    // Apply color transformation.
                    ColorMatrix transform;
                    if (transformation == 0 || blue != green || blue != red) {
                        transform = colorMatrix.colorMatrix;
                    } else if (transformation == 1) {
                        pixelOffset += 4;
                        continue;
                    } else {
                        transform = colorMatrix.grayMatrix;
                    }

                    // Alpha is computed first from column 3. An exact 0 clears all four bytes and
                    // skips the other channels.
                    int aOut = (int) (red * transform.get03()
                            + green * transform.get13()
                            + blue * transform.get23()
                            + alpha * transform.get33()
                            + 0xff * transform.get43());
                    if (aOut == 0) {
                        scanlineBytes[pixelOffset] = 0;
                        scanlineBytes[pixelOffset + 1] = 0;
                        scanlineBytes[pixelOffset + 2] = 0;
                        scanlineBytes[pixelOffset + 3] = 0;

                        pixelOffset += 4;
                    } else {
                        int rOut = (int) (red * transform.get00()
                                + green * transform.get10()
                                + blue * transform.get20()
                                + alpha * transform.get30()
                                + 0xff * transform.get40());
                        int gOut = (int) (red * transform.get01()
                                + green * transform.get11()
                                + blue * transform.get21()
                                + alpha * transform.get31()
                                + 0xff * transform.get41());
                        int bOut = (int) (red * transform.get02()
                                + green * transform.get12()
                                + blue * transform.get22()
                                + alpha * transform.get32()
                                + 0xff * transform.get42());

                        // Fix every computed color.
                        aOut = aOut < 0 ? 0 : aOut > 255 ? 255 : aOut;
                        rOut = rOut < 0 ? 0 : rOut > 255 ? 255 : rOut;
                        gOut = gOut < 0 ? 0 : gOut > 255 ? 255 : gOut;
                        bOut = bOut < 0 ? 0 : bOut > 255 ? 255 : bOut;

                        // The clamped channels are packed with ArgbColor.fromArgb and written back
                        // through its component accessors, so the byte order follows ArgbColor.
                        argbColorReference.setValue(ArgbColor.fromArgb(aOut, rOut, gOut, bOut).toLong());
                        scanlineBytes[pixelOffset] = argbColorReference.getComponent0();
                        scanlineBytes[pixelOffset + 1] = argbColorReference.getComponent1();
                        scanlineBytes[pixelOffset + 2] = argbColorReference.getComponent2();
                        scanlineBytes[pixelOffset + 3] = argbColorReference.getComponent3();

                        pixelOffset += 4;
                    }
                }

                currentOffset += lineCopy.getStride();
            }

            imageUpdateRequired = true;
        }

        // The holder gets a key built from the edited byte array only when some effect actually
        // changed bytes; otherwise it keeps the locked value stored earlier.
        if (imageUpdateRequired) {
            effectsColor.value = new LongValue(ReferenceKey.of(scanlineBytes));
        }
    }

    /**
     * Deals with a source rectangle that runs past the image's right or bottom edge. With wrapMode
     * other than 4, it tiles the image with a TextureBrush, crops the requested size, and replaces
     * both the image and srcRect[0]. With wrapMode 4 and a colorSource, the context fills a region
     * instead, and the image and rectangle are returned unchanged. Rectangles inside the image are
     * also returned unchanged.
     */
    private RasterBitmap clipImageBounds(RasterBitmap image, PointF2[] destPoints, RectangleF2[] srcRect, ColorAdjustment imgAttr) {
        if (imgAttr == null) {
            return image;
        }

        RectangleF2 srcRectangle = srcRect[0];
        Rectangle2D src2D = srcRectangle.toShape().getBounds2D();

        if (src2D.getX() + src2D.getWidth() > image.getWidth()
                || src2D.getY() + src2D.getHeight() > image.getHeight()) {
            if (imgAttr.wrapMode != 4) {
                // Start positions beyond the image wrap by modulo, so x = 250 on an image 100 wide
                // starts at 50; a start exactly at the edge is not wrapped.
                float stIX = srcRectangle.getX() > image.getWidth() ? srcRectangle.getX() % image.getWidth() : srcRectangle.getX();
                float stIY = srcRectangle.getY() > image.getHeight() ? srcRectangle.getY() % image.getHeight() : srcRectangle.getY();
                float styWidth = image.getWidth() - stIX;
                float styHeight = image.getHeight() - stIY;
                RectangleF2 styImageRect = new RectangleF2(0, stIY, image.getWidth(), styHeight);
                TextureBrush texturePaint = new TextureBrush(image, imgAttr.wrapMode, styImageRect);

                // The temporary bitmap is wider by the start offset, so cropping from stIX leaves
                // exactly the requested width.
                float width = srcRect[0].getWidth() + stIX;
                float height = srcRect[0].getHeight();
                RasterBitmap tempImage = new RasterBitmap(Math.round(width), Math.round(height));
                Graphics2 tempGraphics = Graphics2.forBitmap(tempImage);
                tempGraphics.drawTexture(texturePaint, 0, 0, width, height);

                RectangleI textureRect = new RectangleI(Math.round(stIX), 0,
                        Math.round(srcRect[0].getWidth()), Math.round(srcRect[0].getHeight()));
                image = tempImage.crop(textureRect);

                // The new source covers the whole tiled image, so the caller's snapping works on
                // it as a full source.
                srcRect[0] = new RectangleF2(0, 0, image.getWidth(), image.getHeight());
            } else if (imgAttr.colorSource != null) {
                // The region starts as the source rectangle, is set to the image bounds, and is
                // placed with the source-to-destination transform before the context fills it with
                // the colour source.
                Matrix2 transform = transformOf(destPoints, srcRectangle);
                ClipRegion region = new ClipRegion(srcRectangle.copy());
                region.setRect(new RectangleI(0, 0, image.getWidth(), image.getHeight()));
                region.setTransform(transform);
                context.fillRegion(new ColorSource(imgAttr.colorSource), region);
            }
        }

        return image;
    }

    /**
     * Builds the destination parallelogram as an Area and maps it through the world transform.
     * When the Graphics2D has a clip, the area is also mapped through the saved transform and
     * intersected with that clip. The page transform is set only while getClip runs, because
     * Java2D reports the clip in the current user space; the saved transform is restored before
     * returning.
     */
    private Area createClipArea(PointF2[] destPoints) {
        AffineTransform savedTransform = context.getGraphics2D().getTransform();
        context.getGraphics2D().setTransform(ColorConverter.getTransform(context));
        Shape originalClipArea = context.getGraphics2D().getClip();

        GraphicsPath2 path = createPolygon(destPoints);
        Area clipArea = new Area(path.getPath().toShape());
        // The world transform is applied so that the clip covers the same place the
        // world-transformed image is drawn.
        clipArea = clipArea.createTransformedArea(context.getWorldTransform().getAffine());

        if (originalClipArea != null) {
            clipArea = clipArea.createTransformedArea(savedTransform);
            clipArea.intersect(new Area(originalClipArea));
        }

        context.getGraphics2D().setTransform(savedTransform);
        return clipArea;
    }

    /**
     * Completes the parallelogram: the fourth corner is p1 + p2 - p0, and the path runs p0, p1,
     * p4, p2 so its edges do not cross. For example, (0,0), (4,0) and (0,3) give p4 = (4,3).
     */
    private GraphicsPath2 createPolygon(PointF2[] destPoints) {
        PointF2 p4 = new PointF2(
                destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(),
                destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());

        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(new PointF2[] { destPoints[0], destPoints[1], p4, destPoints[2] });
        path.closeFigure();
        return path;
    }

    /**
     * Translates the matrix by minus half of (scale + shear) on each requested axis, maps the
     * image's top-left, top-right and bottom-left corners through it, adds 0.5 to each coordinate,
     * and builds a new matrix from the image rectangle to those points. An identity matrix is
     * returned as it is.
     */
    private static Matrix2 normalizeTransform(ImageBase image, Matrix2 transform, boolean positionX, boolean positionY) {
        if (transform.isIdentity()) {
            return transform;
        }

        // Account for the half-pixel offset
        if (positionX || positionY) {
            // Example: a scale of 2 with no shear gives tx = -1.
            float tx = positionX ? -(float) (transform.getAffine().getScaleX() + transform.getAffine().getShearX()) / 2 : 0;
            float ty = positionY ? -(float) (transform.getAffine().getScaleY() + transform.getAffine().getShearY()) / 2 : 0;
            transform.translate(tx, ty, 1);
        }

        // Map the bitmap's corners through the transform
        PointF2[] destPoints = new PointF2[] {
                new PointF2(0, 0),
                new PointF2(image.getWidth(), 0),
                new PointF2(0, image.getHeight())
        };

        transform.transformPoints(destPoints);

        // Shift the mapped corners by half a pixel
        for (int i = 0; i < destPoints.length; i++) {
            destPoints[i].setX(destPoints[i].getX() + 0.5f);
            destPoints[i].setY(destPoints[i].getY() + 0.5f);
        }

        return new Matrix2(
                RectangleF2.fromRect(new RectangleI(0, 0, image.getWidth(), image.getHeight())),
                destPoints);
    }

    /**
     * Finds the offset to a nearby point whose device position lands on whole values. The point is
     * mapped forward on a copy of the matrix, each coordinate is raised with ceil, the result is
     * mapped back with the inverse, and the difference from the input is returned as {dx, dy}.
     * Example with a pure scale of 2: x = 1.3 maps to 2.6, rises to 3 and maps back to 1.5, so dx
     * is 0.2.
     */
    private float[] mapPoint(float x, float y, Matrix2 transform) {
        Matrix2 inverted = transform.copy();
        float translateRow = 0, translateCol = 0;
        PointF2[] destPoints = new PointF2[] { new PointF2(x, y) };

        inverted.transformPoints(destPoints);
        float transformedX = destPoints[0].getX();
        float transformedY = destPoints[0].getY();
        // ceil moves each coordinate to the next whole value at or above it, so 2.0 stays 2.0 and
        // its offset is 0.
        transformedX = (float) Math.ceil(transformedX);
        transformedY = (float) Math.ceil(transformedY);
        destPoints[0] = new PointF2(transformedX, transformedY);

        // Inverting the same matrix brings the snapped point back into the input space.
        inverted.invert();
        inverted.transformPoints(destPoints);

        translateRow = destPoints[0].getX();
        translateCol = destPoints[0].getY();

        return new float[] { translateRow - x, translateCol - y };
    }

    /**
     * Converts a snap offset from the page unit into unit 2 with context resolution and screen
     * DPI. It then multiplies by the page scale unless the page unit is 1, and by image DPI over
     * screen DPI on each axis whose image DPI is lower. Example: if the screen DPI were 96, a 72
     * DPI image would shrink both offsets by 0.75.
     */
    private float[] computeImageOffset(float translateRow, float translateCol, ImageBase image) {
        float width = 0, height = 0;

        width = (float) ColorConverter.convertLength(
                context.getPageUnit(),
                2,
                translateRow,
                context.getResolutionX(),
                ColorConverter.getScreenDpiX());

        height = (float) ColorConverter.convertLength(
                context.getPageUnit(),
                2,
                translateCol,
                context.getResolutionY(),
                ColorConverter.getScreenDpiY());

        if (context.getPageUnit() != 1) {
            width *= context.getPageScale();
            height *= context.getPageScale();
        }

        // Images at or above screen DPI keep the converted offset unchanged.
        if (image.getDpiX() < ColorConverter.getScreenDpiX()) {
            width *= image.getDpiX() / ColorConverter.getScreenDpiX();
        }

        if (image.getDpiY() < ColorConverter.getScreenDpiX()) {
            height *= image.getDpiY() / ColorConverter.getScreenDpiX();
        }

        return new float[] { width, height };
    }

    /**
     * Metafiles pass straight through. For interpolation settings other than 2, 7 and 6, the
     * buffered image is drawn with an identity transform into a new bitmap one pixel wider and
     * taller, so the source does not cover the last row and column. For those three settings the
     * image is returned as it is.
     */
    private ImageBase toBitmap(ImageBase image) {
        if (image instanceof Metafile2) {
            return image;
        }
        
        if (context.interpolationSetting.intValue() != 2 &&
                context.interpolationSetting.intValue() != 7 &&
                context.interpolationSetting.intValue() != 6) {
            RasterBitmap result = new RasterBitmap(image.getWidth() + 1, image.getHeight() + 1);
            Graphics2 g = Graphics2.forBitmap(result);
            AffineTransform emptyTransform = new AffineTransform();
            g.getGraphics2D().drawImage(image.getMetadata().getBufferedImage(), emptyTransform, null);
            g.dispose();
            return result;
        }

        return image;
    }

    /**
     * Decides whether drawImageRect first shrinks the raster. The target size over the buffered
     * image's size gives scaleX and scaleY, and each is compared with 1.0 through
     * ColorConverter.scaleToInt. The image comes back unchanged when interpolationSetting is 3,
     * the antialias setting is 3 or 0, and alpha interpolation is 0. Otherwise scaleBitmap runs
     * when performQualityDrop holds, or when a compare result is -1 for a RasterBitmap scaled
     * below 1 with interpolation mode 2, 7 or 6.
     */
    private ImageBase scaleImage(ImageBase image, SizeF2 size) {
        int actualImageWidth = image.getMetadata().getBufferedImage().getWidth(null);
        int actualImageHeight = image.getMetadata().getBufferedImage().getHeight(null);

        double scaleX = (double) size.getWidth() / actualImageWidth;
        double scaleY = (double) size.getHeight() / actualImageHeight;

        int scaleCompareX = ColorConverter.scaleToInt(scaleX, 1.0);
        int scaleCompareY = ColorConverter.scaleToInt(scaleY, 1.0);

        boolean highQuality = context.getGraphics2D().getRenderingHints().get(RenderingHints.KEY_INTERPOLATION)
                != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        double[] scale = {Math.abs(scaleX), Math.abs(scaleY)};

        // Check high-quality output
        boolean performQualityDrop = !((context.interpolationSetting.intValue() == 1 &&
                context.getSmoothingMode() == 3 &&
                context.getAlphaInterpolation() == 0) ||
                !(image instanceof RasterBitmap) ||
                (scaleCompareX != -1) && (scaleCompareY != -1) ||
                (!highQuality || context.getSmoothingMode() == 3 || context.getSmoothingMode() == -1 || context.getAlphaInterpolation() == -1) &&
                (!highQuality || context.getAlphaInterpolation() == 0 || context.getAlphaInterpolation() == -1) &&
                (context.getInterpolationMode() != 3 || context.getSmoothingMode() != 3 || context.getAlphaInterpolation() != 0));

        if (context.interpolationSetting.intValue() == 3
                && (context.getAntialiasSetting() == 3 || context.getAntialiasSetting() == 0)
                && context.getAlphaInterpolation() == 0) {
            return image;
        }

        if (performQualityDrop || ((scaleCompareX == -1) || (scaleCompareY == -1)) && image instanceof RasterBitmap
                && ((scale[0] < 1) || (scale[1] < 1))
                && context.getInterpolationMode() != 5
                && (context.getInterpolationMode() == 2 ||
                    context.getInterpolationMode() == 7 ||
                    context.getInterpolationMode() == 6)) {
            // Target sizes truncate, and an axis that is not being reduced keeps its actual size.
            // Example: a 200 by 100 image drawn at 50 by 100 gives scaleX 0.25, so scaleBitmap
            // receives 50 by 100.
            int newWidth = (int) (actualImageWidth * scale[0]);
            int newHeight = (int) (actualImageHeight * scale[1]);

            // A dimension that truncates to zero, such as 3 × 0.2 = 0.6 → 0, means no scaling
            // happens.
            if ((newWidth > 0) && (newHeight > 0)) {
                image = scaleBitmap(image, scale[0] < 1 ? newWidth : actualImageWidth, scale[1] < 1 ? newHeight : actualImageHeight);
            }
        }

        return image;
    }
}
