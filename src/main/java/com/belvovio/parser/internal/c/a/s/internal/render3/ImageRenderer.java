/*
 * Draws raster images into a shared graphics context by mapping a source rectangle onto a
 * destination parallelogram given by three corner points. The overloads reduce points, rectangles
 * and sizes to three-point arrays and, except the matrix overload, reach drawImageInternal, mostly
 * via drawParallelogram or the private six-argument drawImage. Those paths convert the source
 * rectangle to pixel units, optionally crop and recolor a Bitmap2 copy, and snap corners to whole
 * device units with transformPoint. drawImageInternal builds a clip from the parallelogram and
 * passes a source-to-destination matrix to renderWithMatrix, which draws inside a try/finally that
 * restores the Graphics transform and clip. ImageInfoReader images skip the raster path and are
 * drawn through a renderer callback.
 */
package com.belvovio.parser.internal.c.a.s.internal.render3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.Holder;
import com.belvovio.parser.internal.c.a.s.internal.tonecurve.ColorTransform2;
import com.belvovio.parser.internal.imaging.memory.ArraySegment2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.CmykColor;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.buffers.IccProfiles;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ComplexBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.ColorMatrix;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.imaging7.RenderContext2;
import com.belvovio.parser.internal.imaging.io.DocumentSource;
import com.belvovio.parser.internal.imaging.io.Stream2;
import com.belvovio.parser.internal.c.a.s.internal.points.Path2;
import com.belvovio.parser.internal.c.a.s.internal.blur.ImageSmoother;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

/**
 * DrawXX family methods class.
 */
public class ImageRenderer {
    /**
     * Shared drawing state for every call: its transforms, smoothing flag, getOpacity value, unit
     * and scale feed the geometry, and renderWithMatrix and buildClipArea temporarily replace the
     * transform and clip of the object returned by getGraphics6.
     */
    private final GraphicsImage context;

    /**
     * The renderer holds the given context directly, so every draw changes that context's target
     * and graphics state rather than a private copy.
     */
    public ImageRenderer(GraphicsImage context) {
        this.context = context;
    }

    /**
     * Draws the specified image at the specified location.
     *
     * @param image The image to draw.
     * @param point The location of the upper-left corner of the drawn image.
     */
    public void drawImage(RasterImage2 image, Point2 point) {
        // Goes through the int overload, which widens to float and draws the whole image bounds in
        // unit 2 at a size derived from resolution and context scale.
        drawImage(image, point.getX(), point.getY());
    }

    /**
     * Draws the specified image at the specified location.
     *
     * @param image    The image to draw.
     * @param location The location of the upper-left corner of the drawn image.
     */
    public void drawImage(RasterImage2 image, PointF2 location) {
        drawImage(image, location.getX(), location.getY());
    }

    /**
     * Draws the specified image within the specified parallelogram.
     *
     * @param image      The image to draw.
     * @param destPoints An array of three points that define a parallelogram.
     */
    public void drawImage(RasterImage2 image, Point2[] destPoints) {
        // PointF2.fromPoints only converts the integer corners; the length and null checks happen
        // later in drawParallelogram.
        drawImage(image, PointF2.fromPoints(destPoints));
    }

    /**
     * Draws the specified image within the specified parallelogram.
     *
     * @param image      The image to draw.
     * @param destPoints An array of three points that define a parallelogram.
     */
    public void drawImage(RasterImage2 image, PointF2[] destPoints) {
        // Draws the whole image, not a sub-rectangle; the source bounds are taken from the image
        // inside drawParallelogram.
        drawParallelogram(image, destPoints);
    }

    /**
     * Draws the whole image within the parallelogram given by three points.
     *
     * @param image      The image to draw.
     * @param destPoints An array of three points that define a parallelogram.
     */
    public void drawParallelogram(RasterImage2 image, PointF2[] destPoints) {
        RectangleF2 srcRect;
        float x;
        float y;
        float width;
        float height;
        Matrix2 matrix;
        Matrix2 invertedMatrix;
        float[] point;
        float[] inversedPoint;
        float[] point1;
        float[] point2;
        float[] inversedPoint1;
        float[] inversedPoint2;

        // Only three-point parallelograms are drawn: a null image or point array is rejected, a
        // length other than three or four is invalid, and four points raise
        // NotImplementedException.
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        if (destPoints.length != 3 && destPoints.length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");

        if (destPoints.length > 3)
            throw new NotImplementedException();

        // The bounds are requested with a one-element unit array holding 2, the same value later
        // passed as pixel units, so x, y, width and height are the full image in pixels.
        srcRect = image.getBounds(new int[]{2});
        x = srcRect.getX();
        y = srcRect.getY();
        width = srcRect.getWidth();
        height = srcRect.getHeight();

        // matrix holds only the context transforms (identity source part) and is used for the
        // destination corners; invertedMatrix also includes the mapping of srcRect onto destPoints
        // and is used for the source corners.
        matrix = buildMatrix(destPoints, srcRect, false);
        invertedMatrix = buildMatrix(destPoints, srcRect, true);

        // Each transformPoint result is the offset that moves a point so its transformed position
        // lands on the next whole unit. Example: with an identity matrix, (10.3, 4.0) maps to (11,
        // 4), so the offset is (0.7, 0).
        point = transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        inversedPoint = transformPoint(x, y, invertedMatrix.copy());
        point1 = transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        point2 = transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        inversedPoint1 = transformPoint(x + width, y, invertedMatrix.copy());
        inversedPoint2 = transformPoint(x, y + height, invertedMatrix.copy());

        // The source rectangle moves its origin by the top-left offset and its far edges by the
        // right and bottom offsets, so width becomes width - dx0 + dx1; e.g. width 100, dx0 0.4
        // and dx1 0.6 give origin +0.4 and width 100.2. Each destination corner is shifted by its
        // own offset, and the snapped rectangle is passed on in pixel units.
        srcRect = new RectangleF2(x + inversedPoint[0], y + inversedPoint[1],
                width - inversedPoint[0] + inversedPoint1[0], height - inversedPoint[1] + inversedPoint2[1]);

        // 2 = pixel units
        drawImageInternal(image, new PointF2[]{
                new PointF2(destPoints[0].getX() + point[0], destPoints[0].getY() + point[1]),
                new PointF2(destPoints[1].getX() + point1[0], destPoints[1].getY() + point1[1]),
                new PointF2(destPoints[2].getX() + point2[0], destPoints[2].getY() + point2[1])
        }, srcRect, 2, true);
    }

    /**
     * Draws the specified image within the specified rectangle.
     *
     * @param image The image to draw.
     * @param rect  The location and size of the drawn image. The image is scaled
     *              to fit the rectangle.
     */
    public void drawImage(RasterImage2 image, Rectangle2 rect) {
        // Encodes the rectangle as top-left, top-right and bottom-left corners; the fourth corner
        // is implied and rebuilt later by buildPath as p1 + p2 - p0.
        drawImage(image, new Point2[]{
                new Point2(rect.getX(), rect.getY()),
                new Point2(rect.getX() + rect.getWidth(), rect.getY()),
                new Point2(rect.getX(), rect.getY() + rect.getHeight())
        });
    }

    /**
     * Draws the specified image within the specified rectangle.
     *
     * @param image The image to draw.
     * @param rect  The location and size of the drawn image. The image is scaled
     *              to fit the rectangle.
     */
    public void drawImage(RasterImage2 image, RectangleF2 rect) {
        // Same three-corner encoding as the integer rectangle overload, kept in floats so
        // fractional edges are not lost.
        drawImage(image, new PointF2[]{
                new PointF2(rect.getX(), rect.getY()),
                new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                new PointF2(rect.getX(), rect.getY() + rect.getHeight())
        });
    }

    /**
     * Draws the specified image at the specified location.
     *
     * @param image The image to draw.
     * @param x     The x-coordinate of the upper-left corner of the drawn image.
     * @param y     The y-coordinate of the upper-left corner of the drawn image.
     */
    public void drawImage(RasterImage2 image, int x, int y) {
        // Widening cast only; no rounding happens before the float overload.
        drawImage(image, (float) x, (float) y);
    }

    /**
     * Draws the specified image at the specified location.
     *
     * @param image The image to draw.
     * @param x     The x-coordinate of the upper-left corner of the drawn image.
     * @param y     The y-coordinate of the upper-left corner of the drawn image.
     */
    public void drawImage(RasterImage2 image, float x, float y) {
        // The check must come before the delegation because image.getBounds is evaluated in the
        // argument list.
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // The full bounds are passed in unit 2, so the drawn size is computed by the srcRect
        // overload from resolution and scale rather than supplied by the caller.
        drawImage(image, x, y, image.getBounds(new int[]{2}), 2);
    }

    /**
     * Draws the specified portion of the specified image, at the specified
     * location and with the specified size.
     *
     * @param image    The image to draw.
     * @param destRect The location and size of the drawn image. The image is scaled
     *                 to fit the rectangle.
     * @param srcRect  The portion of the image to draw.
     * @param srcUnit  The unit of measure of the source rectangle.
     */
    public void drawImage(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        // fromRectangle turns both integer rectangles into floats before the usual three-corner
        // path.
        drawImage(image, RectangleF2.fromRectangle(destRect),
                RectangleF2.fromRectangle(srcRect), srcUnit);
    }

    /**
     * Draws the specified portion of the specified image, at the specified
     * location and with the specified size.
     *
     * @param image    The image to draw.
     * @param destRect The location and size of the drawn image. The image is scaled
     *                 to fit the rectangle.
     * @param srcRect  The portion of the image to draw.
     * @param srcUnit  The unit of measure of the source rectangle.
     */
    public void drawImage(RasterImage2 image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        // Calls the private six-argument drawImage with no effects and source scaling on, so the
        // rectangle goes through unit conversion and pixel snapping.
        drawImage(image, new PointF2[]{
                new PointF2(destRect.getX(), destRect.getY()),
                new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
        }, srcRect, srcUnit, null, true);
    }

    /**
     * Draws the specified portion of the specified image within the specified
     * parallelogram.
     *
     * @param image      The image to draw.
     * @param destPoints An array of three points that define a parallelogram.
     * @param srcRect    The portion of the image to draw.
     * @param srcUnit    The unit of measure of the source rectangle.
     */
    public void drawImage(RasterImage2 image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit) {
        // Passes null effects; the five-argument overload then reaches the private drawImage
        // through drawTransformed with source scaling on.
        drawImage(image, destPoints, srcRect, srcUnit, null);
    }

    /**
     * Draws the specified image scaled to the specified size at the specified
     * location.
     *
     * @param image  The image to draw.
     * @param x      The x-coordinate of the upper-left corner of the drawn image.
     * @param y      The y-coordinate of the upper-left corner of the drawn image.
     * @param width  The width of the drawn image.
     * @param height The height of the drawn image.
     */
    public void drawImage(RasterImage2 image, int x, int y, int width, int height) {
        // Widening cast only; the float overload builds the parallelogram.
        drawImage(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Draws the specified image scaled to the specified size at the specified
     * location.
     *
     * @param image  The image to draw.
     * @param x      The x-coordinate of the upper-left corner of the drawn image.
     * @param y      The y-coordinate of the upper-left corner of the drawn image.
     * @param width  The width of the drawn image.
     * @param height The height of the drawn image.
     */
    public void drawImage(RasterImage2 image, float x, float y, float width, float height) {
        PointF2[] destPoints;

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // Corners are (x, y), (x + width, y) and (x, y + height); drawParallelogram then uses the
        // full image bounds as the source, so the whole image is stretched to width by height.
        destPoints = new PointF2[]{new PointF2(x, y), new PointF2(x + width, y), new PointF2(x, y + height)};
        drawParallelogram(image, destPoints);
    }

    /**
     * Draws the specified portion of the specified image within the specified
     * parallelogram.
     *
     * @param image        The image to draw.
     * @param destPoints   An array of three points that define a parallelogram.
     * @param srcRect      The portion of the image to draw.
     * @param srcUnit      The unit of measure of the source rectangle.
     * @param imageOptions The effects to apply, or null.
     */
    public void drawImage(RasterImage2 image, Point2[] destPoints, Rectangle2 srcRect, int srcUnit, Effects imageOptions) {
        // Both point array and rectangle are converted to float forms; validation happens in the
        // private drawImage.
        drawImage(image, PointF2.fromPoints(destPoints), RectangleF2.fromRectangle(srcRect),
                srcUnit, imageOptions);
    }

    /**
     * Draws the specified portion of the specified image within the specified
     * parallelogram.
     *
     * @param image        The image to draw.
     * @param destPoints   An array of three points that define a parallelogram.
     * @param srcRect      The portion of the image to draw.
     * @param srcUnit      The unit of measure of the source rectangle.
     * @param imageOptions The effects to apply, or null.
     */
    public void drawImage(RasterImage2 image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, Effects imageOptions) {
        // drawTransformed forwards unchanged to the private drawImage with sourceScale true.
        drawTransformed(image, destPoints, srcRect, srcUnit, imageOptions, true);
    }

    /**
     * Core path for sub-rectangle draws: validates, converts the source rectangle to pixels,
     * optionally crops and recolors a Bitmap2 copy, snaps the corners to whole device units, then
     * calls drawImageInternal. sourceScale is passed through so renderWithMatrix can apply
     * fitToImage when smoothing is on.
     */
    private void drawImage(RasterImage2 image, PointF2[] destPoints, RectangleF2 srcRect,
                           int srcUnit, Effects imageOptions, boolean sourceScale) {
        float x;
        float y;
        float width;
        float height;
        Matrix2 matrix;
        Matrix2 invertedMatrix;
        float[] point;
        float[] inversedPoint;
        float[] point1;
        float[] inversedPoint1;
        float[] point2;
        float[] inversedPoint2;
        float widthDest;
        float heightDest;

        // Same argument rules as drawParallelogram, plus srcUnit 1, marked as world units, is
        // rejected with an ArgumentException naming srcUnit.
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        if (destPoints.length != 3 && destPoints.length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");

        if (destPoints.length > 3)
            throw new NotImplementedException();

        // 1 = world units
        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // ImageInfoReader images are not rasterized here: the context draws them through a
        // Renderer whose render callback draws the root node's data and reports success. The early
        // return skips unit conversion, cropping and effects, so imageOptions has no effect on
        // these images.
        if (image instanceof ImageInfoReader) {
            context.drawImageWithRenderer((ImageInfoReader) image, destPoints, srcRect, srcUnit, new GraphicsContext.Renderer() {
                @Override
                public boolean render(ImageInfoReader reader, ContentNode root, GraphicsContext context, RenderContext2 renderContext) {
                    reader.drawNode(root.getData(), root, context);
                    return true;
                }
            });
            return;
        }

        // Converts from srcUnit to unit 2; for non-pixel units the rectangle is then scaled by the
        // image resolution over BrushFactory's DPI. Example: a 300 dpi image with a DPI of 96
        // scales that axis by 3.125.
        srcRect = BrushFactory.convertRect(srcUnit, 2, srcRect);

        if (!BrushFactory.isPixelUnit(srcUnit)) {
            Rectangle2D bounds;

            // getBounds2D keeps the axis-aligned bounds of the scaled rectangle, which for a pure
            // scale is the scaled rectangle itself.
            bounds = AffineTransform.getScaleInstance(image.getHorizontalResolution() / BrushFactory.getHorizontalDpi(), image.getVerticalResolution() / BrushFactory.getVerticalDpi())
                    .createTransformedShape(RectangleF2.toShape(srcRect)).getBounds2D();
            srcRect = new RectangleF2(bounds);
        }

        // Effects work on pixel buffers, so a non-Bitmap2 image is wrapped in a new Bitmap2 before
        // any crop or effect, and the later steps cast to Bitmap2.
        if (imageOptions != null) {
            // work on a bitmap copy of the image
            if (!(image instanceof Bitmap2))
                image = new Bitmap2(image);

            // crop
            if (imageOptions.hasCrop()) {
                RectangleF2[] imageRect;

                // cropImage receives the source rectangle in a one-element array so it can replace
                // it; after a tiled crop it becomes the new image's full bounds.
                imageRect = new RectangleF2[]{srcRect};
                image = cropImage((Bitmap2) image, destPoints, imageRect, imageOptions);
                srcRect = imageRect[0];
            }

            // effects
            if (needsEffects(imageOptions)) {
                Holder<DataBuffer2> newPixels;
                Bitmap2 newBitmap;
                LockedBitmap imageData;

                // applyEffects fills the holder with pixel data only when some effect is active,
                // so a still-empty holder means nothing was applied and the image stays as it is.
                newPixels = new Holder<DataBuffer2>(new DataBuffer2(0L));
                applyEffects((Bitmap2) image, newPixels, imageOptions);
                if (newPixels.value != null && !newPixels.value.isEmpty()) {
                    // The new pixels go into a fresh Bitmap2 of the same size and resolution,
                    // locked as 32 bpp ARGB for the whole area; unlockRegion releases the lock
                    // after setPixels writes the data.
                    newBitmap = new Bitmap2(image.getWidth24(), image.getHeight18());
                    newBitmap.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());
                    // 2498570 = 32 bpp ARGB
                    imageData = newBitmap.lockRegion(new Rectangle2(0, 0, newBitmap.getWidth24(), newBitmap.getHeight18()), 3,
                            2498570, true);
                    imageData.setPixels(newPixels.value);
                    newBitmap.unlockRegion(imageData);
                    image = newBitmap;
                }
            }
        }

        // From here srcRect is in pixels of the possibly replaced image.
        x = srcRect.getX();
        y = srcRect.getY();
        width = srcRect.getWidth();
        height = srcRect.getHeight();

        // Same snapping as drawParallelogram: destination corners take offsets from the
        // context-only matrix, source corners from the matrix that includes the source mapping.
        matrix = buildMatrix(destPoints, srcRect, false);
        invertedMatrix = buildMatrix(destPoints, srcRect, true);

        point = transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        inversedPoint = transformPoint(x, y, invertedMatrix.copy());
        point1 = transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        inversedPoint1 = transformPoint(x + width, y, invertedMatrix.copy());
        point2 = transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        inversedPoint2 = transformPoint(x, y + height, invertedMatrix.copy());

        // The source grows by the difference between its near and far edge snaps; e.g. height 50
        // with offsets 0.2 at the top and 0.5 at the bottom gives 50.3.
        widthDest = width - inversedPoint[0] + inversedPoint1[0];
        heightDest = height - inversedPoint[1] + inversedPoint2[1];

        srcRect = new RectangleF2(x + inversedPoint[0], y + inversedPoint[1], widthDest, heightDest);
        // Each corner moves by its own offset, so the three corners snap independently of one
        // another.
        destPoints = new PointF2[]{
                new PointF2(destPoints[0].getX() + point[0], destPoints[0].getY() + point[1]),
                new PointF2(destPoints[1].getX() + point1[0], destPoints[1].getY() + point1[1]),
                new PointF2(destPoints[2].getX() + point2[0], destPoints[2].getY() + point2[1])
        };

        // The rectangle is now in pixels, so unit 2 is passed.
        drawImageInternal(image, destPoints, srcRect, 2, sourceScale);
    }

    /**
     * Forwarder to the private drawImage; the public overloads that take effects use it.
     */
    private void drawTransformed(RasterImage2 image, PointF2[] destPoints, RectangleF2 srcRect,
                                 int srcUnit, Effects imageOptions, boolean sourceScale) {
        drawImage(image, destPoints, srcRect,
                srcUnit, imageOptions, sourceScale);
    }

    /**
     * Final dispatch shared by the rectangle, point and parallelogram overloads. It repeats the
     * argument checks because drawParallelogram and the position overload call it directly. Raster
     * images are drawn with a matrix mapping srcRect onto the points and a clip covering the
     * parallelogram; srcUnit is only checked and forwarded to the ImageInfoReader path.
     */
    void drawImageInternal(RasterImage2 image, PointF2[] points, RectangleF2 srcRect,
                           int srcUnit, boolean sourceScale) {

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (points == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        if (points.length != 3 && points.length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");

        if (points.length > 3)
            throw new NotImplementedException();

        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        if (image instanceof ImageInfoReader) {
            context.drawImageWithRenderer((ImageInfoReader) image, points, srcRect, srcUnit, new GraphicsContext.Renderer() {
                @Override
                public boolean render(ImageInfoReader reader, ContentNode root, GraphicsContext context, RenderContext2 renderContext) {
                    reader.drawNode(root.getData(), root, context);
                    return true;
                }
            });
        } else {
            // toRasterImage may first copy the image into a bitmap one pixel larger in each
            // direction; buildClipArea limits drawing to the parallelogram, intersected with any
            // current clip.
            renderWithMatrix(toRasterImage(image), buildClipArea(points), new Matrix2(srcRect, points), sourceScale);
        }
    }

    /**
     * Draws with a caller-supplied source transform and no extra clip; unlike the other overloads
     * it skips toRasterImage and the parallelogram clip.
     */
    public void drawImage(RasterImage2 image, Matrix2 sourceTransform, boolean sourceScale) {

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        renderWithMatrix(image, null, sourceTransform, sourceScale);
    }

    /**
     * Combines the source matrix with the context transforms, optionally adjusts it for smoothing,
     * pre-smooths downscaled bitmaps and draws. The Graphics transform and clip are saved at entry
     * and restored in finally even when drawing throws. multiply is applied to sourceTransform
     * itself, so the matrix passed in comes back combined with the context transform.
     */
    private void renderWithMatrix(RasterImage2 image, Area visibleClip, Matrix2 sourceTransform, boolean sourceScale) {
        Shape oldClip;
        AffineTransform affineTransform;
        AffineTransform imageTransform;
        AffineTransform fullTransform;
        Matrix2 drawTransform;
        RasterImage2 smoothImage;

        // store graphics information
        affineTransform = context.getGraphics6().getTransform();
        // createTransform builds the base transform that is set on the Graphics object while the
        // matrix is prepared.
        imageTransform = BrushFactory.createTransform(context);
        oldClip = context.getGraphics6().getClip();

        // set the image transform
        context.getGraphics6().setTransform(imageTransform);
        // A singular source matrix is replaced by identity, so the image is drawn with only the
        // context transforms.
        if (!sourceTransform.isInvertible())
            sourceTransform = Matrix2.IDENTITY.copy();

        // The full transform is built as in buildMatrix: sourceTransform combined with
        // getTransform13, then concatenated after a fresh createTransform result, so the source
        // part is applied to points first.
        try {
            // calculate the full transformation matrix
            sourceTransform.multiply(context.getTransform13(), 1);

            // create the full transformation
            fullTransform = BrushFactory.createTransform(context);
            fullTransform.concatenate(sourceTransform.getTransform());

            drawTransform = Matrix2.fromAffineTransform(fullTransform);

            // With sourceScale and smoothing both on, fitToImage shifts the transform by half its
            // scale and offsets the corners by half a pixel.
            if (sourceScale && context.isSmoothingEnabled()) {
                drawTransform = fitToImage(image, drawTransform, true, true);
            }

            // apply any prescaling
            smoothImage = applySmoothingImage(image, drawTransform);

            // apply visible clip
            if (visibleClip != null) {
                // Graphics2D interprets a clip in the current user space, which here is the base
                // transform set above, so the clip area is placed under that transform before the
                // caller's transform is restored.
                context.getGraphics6().setClip(visibleClip);
            }

            // restore the transform
            context.getGraphics6().setTransform(affineTransform);

            // run the final image rendering
            drawWithMatrix(smoothImage, drawTransform);
        } finally {
            // restore graphics context
            context.getGraphics6().setTransform(affineTransform);
            // The saved clip is reapplied after the saved transform, so it comes back in the
            // caller's original user space.
            context.getGraphics6().setClip(oldClip);
        }
    }

    /**
     * Rounds every point of the area to three decimals and then up to the next whole number.
     */
    public Area toRoundedArea(Area area) {
        float x, y;
        GraphicsPath2 path;
        PointF2[] points;
        PointF2[] newpoints;
        byte[] pointTypes;
        Path2 apath;

        // The area is read as a GraphicsPath2 to get the point coordinates and their segment
        // types; the types are reused unchanged so curves and subpaths keep their structure.
        path = GraphicsPath2.fromObject((Object) area);

        // An empty area is returned as it is, before any rounding.
        if (area.isEmpty())
            return area;

        points = path.getPoints();
        pointTypes = path.getPointTypes();

        newpoints = new PointF2[points.length];

        for (int i = 0; i < points.length; i++) {
            x = points[i].getX();
            y = points[i].getY();

            // Rounding to three decimals first stops float noise from pushing a nearly whole value
            // up: 12.0004 becomes 12.0 and stays 12, while 12.3 becomes 13 after ceil.
            x = Math.round(x * 1000.0F) / 1000.0F;
            y = Math.round(y * 1000.0F) / 1000.0F;

            float newX = (float) Math.ceil(x);
            float newY = (float) Math.ceil(y);

            newpoints[i] = new PointF2(newX, newY);
        }

        // The new path pairs the rounded points with the original point types, so the point count
        // must stay equal.
        apath = new GraphicsPath2(newpoints, pointTypes).getPath();

        return new Area(apath);
    }

    /**
     * Two-argument form always includes the source-to-destination mapping; cropImage uses it for
     * the fill brush.
     */
    private Matrix2 buildMatrix(PointF2[] destPoints, RectangleF2 srcRect) {
        return buildMatrix(destPoints, srcRect, true);
    }

    /**
     * With addSourceTransform the matrix maps srcRect onto the destination parallelogram before
     * the context transforms; without it only the context transforms remain. A non-invertible
     * source mapping, for instance from three collinear destination points, falls back to
     * identity.
     */
    private Matrix2 buildMatrix(PointF2[] destPoints, RectangleF2 srcRect, boolean addSourceTransform) {
        Matrix2 finalTransform;
        AffineTransform transform;

        finalTransform = addSourceTransform ? new Matrix2(srcRect, destPoints) : Matrix2.IDENTITY.copy();
        if (!finalTransform.isInvertible())
            finalTransform = Matrix2.IDENTITY.copy();

        // getTransform13 is multiplied into finalTransform in place; the base transform from
        // createTransform is then concatenated, so finalTransform is applied to points before the
        // base transform.
        finalTransform.multiply(context.getTransform13(), 1);
        transform = BrushFactory.createTransform(context);
        transform.concatenate(finalTransform.getTransform());
        return Matrix2.fromAffineTransform(transform);
    }

    /**
     * Widening casts only; the float overload computes the destination size.
     */
    public void drawImage(RasterImage2 image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        drawImage(image, (float) x, (float) y, RectangleF2.fromRectangle(srcRect), srcUnit);
    }

    /**
     * Draws srcRect at (x, y) with a size derived from resolutions and context scale instead of a
     * given destination size. It snaps the top-left corner and the edge vectors, converts the
     * snaps into source pixels with scaleToImage, and applies them only when the context transform
     * has no rotation.
     */
    public void drawImage(RasterImage2 image, float x, float y, RectangleF2 srcRect, int srcUnit) {
        RectangleF2 srcRectPoint;
        float widthPix;
        float heightPix;
        float x1;
        float y1;
        float srcWidth;
        float srcHeight;
        float destWidth;
        float destHeight;
        PointF2[] destPoints;
        Matrix2 matrix;
        boolean rotated;
        float xDest;
        float yDest;
        float[] model;
        float[] point;
        float widthPixDestX;
        float widthPixDest;
        float heightPixDestX;
        float heightPixDest;
        float[] point2;
        float[] point3;

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // srcUnit 1, marked as world units, is rejected as in the other source-rectangle
        // overloads.
        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // widthPix and heightPix are taken after unit conversion but before the resolution rescale
        // below, so the destination size uses the unscaled pixel size.
        srcRectPoint = BrushFactory.convertRect(srcUnit, 2, srcRect);
        widthPix = srcRectPoint.getWidth();
        heightPix = srcRectPoint.getHeight();

        // Same resolution rescale as in the private drawImage, applied only to the source
        // rectangle.
        if (!BrushFactory.isPixelUnit(srcUnit)) {
            Rectangle2D bounds;

            bounds = AffineTransform.getScaleInstance(image.getHorizontalResolution() / BrushFactory.getHorizontalDpi(), image.getVerticalResolution() / BrushFactory.getVerticalDpi())
                    .createTransformedShape(RectangleF2.toShape(srcRectPoint)).getBounds2D();
            srcRectPoint = new RectangleF2(bounds);
        }

        x1 = srcRectPoint.getX();
        y1 = srcRectPoint.getY();
        srcWidth = srcRectPoint.getWidth();
        srcHeight = srcRectPoint.getHeight();

        // When both getLeft and srcUnit are pixel units, the size scales by the context scale over
        // the image resolution; e.g. 200 source pixels, scale 96 and resolution 300 give 64.
        if (BrushFactory.isPixelUnit(context.getLeft()) && BrushFactory.isPixelUnit(srcUnit)) {
            destWidth = widthPix * (context.getScaleX() / image.getHorizontalResolution());
            destHeight = heightPix * (context.getScaleY() / image.getVerticalResolution());
        } else if (BrushFactory.isPixelUnit(srcUnit)) {
            destWidth = (float) BrushFactory.convertUnits(2, context.getLeft(), widthPix, image.getHorizontalResolution(), context.getScaleX());
            destHeight = (float) BrushFactory.convertUnits(2, context.getLeft(), heightPix, image.getVerticalResolution(), context.getScaleY());
        } else {
            destWidth = (float) BrushFactory.convertUnits(2, context.getLeft(), widthPix, BrushFactory.getHorizontalDpi(), context.getScaleX());
            destHeight = (float) BrushFactory.convertUnits(2, context.getLeft(), heightPix, BrushFactory.getVerticalDpi(), context.getScaleY());
        }

        // Unless getLeft is 1, the size is divided by getAlpha; scaleToImage multiplies by it when
        // converting back.
        if (context.getLeft() != 1) {
            destWidth /= context.getAlpha();
            destHeight /= context.getAlpha();
        }

        destPoints = new PointF2[]{
                new PointF2(x, y),
                new PointF2(x + destWidth, y),
                new PointF2(x, y + destHeight)
        };

        // matrix carries only the context transforms; it decides whether the drawing is rotated
        // and supplies the corner snaps.
        matrix = buildMatrix(destPoints, srcRectPoint, false);
        buildMatrix(destPoints, srcRectPoint, true);

        // Any quadrant or general rotation flag in the AffineTransform type disables the snapping
        // below.
        rotated = (matrix.getTransform().getType() & (AffineTransform.TYPE_QUADRANT_ROTATION | AffineTransform.TYPE_GENERAL_ROTATION)) != 0;

        // model is the offset that snaps the top-left corner up to a whole unit; scaleToImage
        // converts it into source pixels to move the source origin.
        model = transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        xDest = model[0];
        yDest = model[1];
        point = scaleToImage(xDest, yDest, image);

        // The other two corners' offsets are taken relative to the first, so they express how much
        // the width and height edges change.
        model = transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        widthPixDestX = model[0] - xDest;
        widthPixDest = model[1] - yDest;

        model = transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        heightPixDestX = model[0] - xDest;
        heightPixDest = model[1] - yDest;

        // point2's x widens srcWidth and point3's y extends srcHeight, both converted into source
        // pixels.
        point2 = scaleToImage(widthPixDestX, widthPixDest, image);
        point3 = scaleToImage(heightPixDestX, heightPixDest, image);

        // For rotated transforms the snapping is skipped and the unsnapped rectangle and corners
        // are drawn. Example: destWidth 64, xDest 0.3 and widthPixDestX 0.2 put the right edge at
        // x + 64.5.
        if (!rotated) {
            srcRectPoint = new RectangleF2(x1 + point[0], y1 + point[1], srcWidth + point2[0], srcHeight + point3[1]);
            destPoints = new PointF2[]{
                    new PointF2(x + xDest, y + yDest),
                    new PointF2(x + xDest + destWidth + widthPixDestX, y + yDest),
                    new PointF2(x + xDest, y + yDest + destHeight + heightPixDest)
            };
        }

        // Both the snapped and unsnapped rectangles are in pixels here, so unit 2 is passed.
        drawImageInternal(image, destPoints, srcRectPoint,
                2, true);
    }

    /**
     * Reaches the same private drawImage as the float overload below; the corners are built as
     * Point2 and then converted to floats.
     */
    public void drawImage(RasterImage2 image, Rectangle2 rect, int startX, int startY, int width, int height, int unit, Effects imageOptions) {
        PointF2[] destPoints;
        RectangleF2 destRect;

        destPoints = PointF2.fromPoints(new Point2[]{
                new Point2(rect.getX(), rect.getY()),
                new Point2(rect.getX() + rect.getWidth(), rect.getY()),
                new Point2(rect.getX(), rect.getY() + rect.getHeight())
        });

        // The portion startX, startY, width, height becomes the source rectangle, interpreted in
        // unit.
        destRect = new RectangleF2(startX, startY, width, height);
        drawTransformed(image, destPoints, destRect,
                unit, imageOptions, true);
    }

    /**
     * Draws the specified portion of the specified image within the specified
     * rectangle, applying the specified effects.
     *
     * @param image   The image to draw.
     * @param rect    The location and size of the drawn image. The image is scaled to
     *                fit the rectangle.
     * @param startX  The x-coordinate of the portion of the image to draw.
     * @param startY  The y-coordinate of the portion of the image to draw.
     * @param width   The width of the portion of the image to draw.
     * @param height  The height of the portion of the image to draw.
     * @param unit    The unit of measure of the source portion.
     * @param options The effects to apply, or null.
     */
    public void drawImage(RasterImage2 image, Rectangle2 rect, float startX, float startY, float width, float height, int unit, Effects options) {
        // Float corners are built directly; the portion then goes through the five-argument
        // overload and drawTransformed.
        PointF2[] destPoints = {
                new PointF2(rect.getX(), rect.getY()),
                new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                new PointF2(rect.getX(), rect.getY() + rect.getHeight())
        };
        RectangleF2 destRect = new RectangleF2(startX, startY, width, height);
        drawImage(image, destPoints, destRect, unit, options);
    }

    /**
     * Returns how far the point moves when it is transformed, rounded up to whole
     * units and transformed back.
     */
    private float[] transformPoint(float x, float y, Matrix2 matrix) {
        Matrix2 mtx;
        PointF2[] point;
        PointF2[] roundedPoint;

        // A separate copy is needed because invert below changes the matrix.
        mtx = matrix.copy();

        point = new PointF2[]{
                new PointF2(x, y)
        };
        mtx.transformPoints(point);

        // Math.ceil rounds toward positive infinity, so -2.5 becomes -2 and 3.0 stays 3.
        roundedPoint = new PointF2[]{
                new PointF2((float) Math.ceil(point[0].getX()), (float) Math.ceil(point[0].getY()))
        };

        // The rounded point is mapped back through the inverse so the offset is in the input's
        // coordinates; e.g. with a scale of 2, x 1.2 maps to 2.4, rounds to 3, returns 1.5, and
        // the offset is 0.3.
        mtx.invert();

        mtx.transformPoints(roundedPoint);

        return new float[]{roundedPoint[0].getX() - x, roundedPoint[0].getY() - y};
    }

    /**
     * Converts an offset from the context unit and scale into unit 2, multiplies by getAlpha to
     * undo the division applied to sizes, and shrinks it further for images whose resolution is
     * below BrushFactory's DPI; e.g. a 72 dpi image against 96 multiplies by 0.75, while images at
     * or above the DPI are not scaled.
     */
    private float[] scaleToImage(float x, float y, RasterImage2 image) {
        float x_;
        float y_;

        x_ = (float) BrushFactory.convertUnits(context.getLeft(), 2, x, context.getScaleX(), BrushFactory.getHorizontalDpi());
        y_ = (float) BrushFactory.convertUnits(context.getLeft(), 2, y, context.getScaleY(), BrushFactory.getVerticalDpi());

        if (context.getLeft() != 1) {
            x_ *= context.getAlpha();
            y_ *= context.getAlpha();
        }

        if (image.getHorizontalResolution() < BrushFactory.getHorizontalDpi()) {
            x_ *= image.getHorizontalResolution() / BrushFactory.getHorizontalDpi();
        }

        if (image.getVerticalResolution() < BrushFactory.getHorizontalDpi()) {
            y_ *= image.getVerticalResolution() / BrushFactory.getHorizontalDpi();
        }

        return new float[]{x_, y_};
    }

    /**
     * With smoothing on, copies the image into a Bitmap2 one pixel wider and taller, drawn at the
     * origin, leaving a one-pixel margin on the right and bottom. ImageInfoReader images,
     * smoothing off, or getOpacity values 2, 7 or 6 keep the original image; those same values
     * select the smoothing in applySmoothingImage, so the two paths never apply together.
     */
    private RasterImage2 toRasterImage(RasterImage2 image) {
        Bitmap2 newImage;
        GraphicsContext imageContext;

        if (image instanceof ImageInfoReader)
            return image;

        if (!context.isSmoothingEnabled())
            return image;

        if (context.getOpacity() == 2 ||
                context.getOpacity() == 7 ||
                context.getOpacity() == 6) {
            return image;
        }
        newImage = new Bitmap2(image.getWidth24() + 1, image.getHeight18() + 1);
        imageContext = GraphicsContext.fromImage(newImage);
        // The frame is converted to a BufferedImage and drawn with an identity transform, and the
        // temporary context is disposed after that single draw.
        imageContext.getGraphics6().drawImage(image.getFrame().toBufferedImage(), new AffineTransform(), null);
        imageContext.dispose();
        return newImage;
    }

    /**
     * Pre-smooths only Bitmap2 images under getOpacity 2, 7 or 6, and only when the transform
     * shrinks both axes; e.g. a 200x100 image mapped to 100x80 gives 0.5 and 0.8 and is smoothed,
     * while 100x120 gives 0.5 and 1.2 and is not.
     */
    private RasterImage2 applySmoothingImage(RasterImage2 image, Matrix2 transform) {
        if (!(image instanceof Bitmap2))
            return image;

        if (context.getOpacity() != 2 &&
                context.getOpacity() != 7 &&
                context.getOpacity() != 6) {
            return image;
        }
        float[] scales;

        scales = scaleFactors(image, transform);
        if (scales[0] < 1 && scales[1] < 1)
            return smoothImage((Bitmap2) image, context.getOpacity(),
                    transform);
        return image;
    }

    /**
     * Rounds the current clip outward to whole coordinates, replaces a transform with a NaN
     * determinant by a new Matrix2, and draws.
     */
    private void drawWithMatrix(RasterImage2 image, Matrix2 transform) {
        Shape clip;

        clip = context.getGraphics6().getClip();
        if (clip != null) {
            // toRoundedArea applies ceil to every clip coordinate, so fractional clip edges move
            // to the next whole unit.
            clip = toRoundedArea(new Area(clip));
        }
        context.getGraphics6().setClip(clip);

        if (Double.isNaN(transform.getTransform().getDeterminant()))
            transform = new Matrix2();

        // ImageInfoReader images draw themselves with the context and final transform; raster
        // images go through Graphics drawImage with no observer.
        if (image instanceof ImageInfoReader) {
            ((ImageInfoReader) image).draw(context, transform.getTransform());
        } else {
            context.getGraphics6().drawImage(image.getFrame().toBufferedImage(), transform.getTransform(), null);
            // Runs only after raster draws, so ImageInfoReader output is not passed through
            // makeOpaque.
            makeOpaque(context.targetImage);
        }
    }

    /**
     * Acts only when the target's pixel format is the 32 bpp no-alpha value and its BufferedImage
     * is int RGB or int BGR; every packed pixel gets its top byte set, e.g. 0x00336699 becomes
     * 0xFF336699.
     */
    private void makeOpaque(Bitmap2 second) {
        BufferedImage secondBufferedImage;
        int[] pixels;

        // 139273 = 32 bpp RGB without alpha
        if (second.getPixelFormat() == 139273) {
            secondBufferedImage = Bitmap2.toBufferedImage(second);
            if (secondBufferedImage.getType() == BufferedImage.TYPE_INT_RGB ||
                    secondBufferedImage.getType() == BufferedImage.TYPE_INT_BGR) {
                pixels = ((DataBufferInt) secondBufferedImage.getRaster().getDataBuffer()).getData();

                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] |= 0xFF000000;
                }
            }
        }
    }

    /**
     * The image rectangle is transformed and the lengths of the path's first two edges are divided
     * by width and height. Example: a 200x100 image under a uniform scale of 0.5 gives edges of
     * 100 and 50, so both factors are 0.5. A zero-size image yields NaN or infinite factors, which
     * fail the < 1 test in applySmoothingImage.
     */
    private float[] scaleFactors(RasterImage2 image, Matrix2 transform) {
        GraphicsPath2 path;
        PointF2[] points;
        float distX;
        float distY;

        path = new GraphicsPath2();
        path.addClosedRectangle(new Rectangle2(0, 0, image.getWidth24(), image.getHeight18()));
        path.transform(transform);

        points = path.getPoints();

        distX = (float) AngleCalculator.distance(points[0], points[1]);
        distY = (float) AngleCalculator.distance(points[1], points[2]);

        return new float[]{distX / image.getWidth24(), distY / image.getHeight18()};
    }

    /**
     * The three quality values checked by the caller select the area-average smoother; any other
     * value leaves smoothAlgorithm null and returns the image unchanged.
     */
    private Bitmap2 smoothImage(Bitmap2 image, int smoothingQuality, Matrix2 transform) {
        ImageSmoother.SmootherAlgorithm smoothAlgorithm;

        smoothAlgorithm = null;
        if (smoothingQuality == 2 ||
                smoothingQuality == 7 ||
                smoothingQuality == 6)
            smoothAlgorithm = ImageSmoother.SmootherAlgorithm.ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;
        if (smoothAlgorithm == null)
            return image;
        return new ImageSmoother().smooth(image, transform, smoothAlgorithm);
    }

    /**
     * Uses the same activity test as applyEffects: layer 0 with color mappings, non-zero gamma,
     * threshold, color profile, both color bounds, or a color matrix means effects run; a null
     * options object or layer 0 means none. The test is broader than what changes pixels: a gamma
     * of 1 passes here but is skipped in applyEffects.
     */
    private boolean needsEffects(Effects imageOptions) {
        Effects.EffectLayer newCorrection;
        Effects.EffectLayer gammaLayer;
        Effects.EffectLayer boundsLayer;
        Effects.EffectLayer matrixLayer;

        if (imageOptions == null)
            return false;

        Effects.EffectLayer colorCorrections = imageOptions.getLayer(0);
        if (colorCorrections == null)
            return false;

        Effects.EffectLayer correction = imageOptions.getLayer(0);

        if (colorCorrections.colorMappings != null && colorCorrections.colorMappings.length > 0)
            newCorrection = colorCorrections;
        else
            newCorrection = correction;

        if (colorCorrections.gamma != 0.0F)
            gammaLayer = colorCorrections;
        else
            gammaLayer = correction;

        if (!colorCorrections.colorHigh.isEmpty() && !colorCorrections.colorLow.isEmpty())
            boundsLayer = colorCorrections;
        else
            boundsLayer = correction;

        if (colorCorrections.colorMatrix != null)
            matrixLayer = colorCorrections;
        else
            matrixLayer = correction;

        if (newCorrection.colorMappings != null && newCorrection.colorMappings.length > 0 ||
                gammaLayer.gamma != 0.0F ||
                colorCorrections.useThreshold ||
                colorCorrections.applyColorProfile ||
                !colorCorrections.colorHigh.isEmpty() && !colorCorrections.colorLow.isEmpty() ||
                matrixLayer.colorMatrix != null)
            return true;

        if (!boundsLayer.colorLow.isEmpty() && !boundsLayer.colorHigh.isEmpty())
            return true;

        if (matrixLayer.colorMatrix != null)
            return true;

        return false;
    }

    /**
     * Applies layer 0's color effects to a copy of the bitmap's 32 bpp pixels in a fixed order:
     * color mappings, gamma, threshold, CMYK channel extraction, color-bound keying, then the
     * color matrix. Pixels are read as B, G, R, A bytes with rows stride bytes apart. pixels first
     * receives the locked source pixels and is replaced by the edited copy only if some step
     * reports a change.
     */
    private void applyEffects(Bitmap2 image, Holder<DataBuffer2> pixels, Effects imageOptions) {

        byte[] newData;
        boolean colorsChanged;
        LockedBitmap copyData;
        int[] i;

        if (image == null || pixels == null || imageOptions == null)
            return;

        Effects.EffectLayer colorCorrections = imageOptions.getLayer(0);
        if (colorCorrections == null)
            return;

        Effects.EffectLayer correction = imageOptions.getLayer(0);

        Effects.EffectLayer newCorrection;
        Effects.EffectLayer gammaLayer;
        Effects.EffectLayer boundsLayer;
        Effects.EffectLayer matrixLayer;

        if (colorCorrections.colorMappings != null && colorCorrections.colorMappings.length > 0)
            newCorrection = colorCorrections;
        else
            newCorrection = correction;

        if (colorCorrections.gamma != 0.0F)
            gammaLayer = colorCorrections;
        else
            gammaLayer = correction;

        if (!colorCorrections.colorHigh.isEmpty() && !colorCorrections.colorLow.isEmpty())
            boundsLayer = colorCorrections;
        else
            boundsLayer = correction;

        if (colorCorrections.colorMatrix != null)
            matrixLayer = colorCorrections;
        else
            matrixLayer = correction;

        copyData = null;
        if (newCorrection.colorMappings != null && newCorrection.colorMappings.length > 0 ||
                gammaLayer.gamma != 0.0F ||
                colorCorrections.useThreshold ||
                colorCorrections.applyColorProfile ||
                !colorCorrections.colorHigh.isEmpty() && !colorCorrections.colorLow.isEmpty() ||
                matrixLayer.colorMatrix != null) {
            Rectangle2 bitmapData;
            LockedBitmap imageData;
            Bitmap2 imageCopy;

            // The bitmap is locked, its pixels are stored in the holder, and they are copied into
            // a clone; both locks are released before editing, so later steps edit the clone's
            // bytes, not the source image.
            bitmapData = new Rectangle2(0, 0, image.getWidth24(), image.getHeight18());
            imageData = image.lockRegion(bitmapData, 3, 2498570);
            pixels.value = imageData.getPixels();

            // the effects are applied to a copy of the pixels
            imageCopy = new Bitmap2(ImageHelper.cloneImage(image.getFrame().toBufferedImage(), image.getPalette(), image.getPixelFormat()));
            copyData = imageCopy.lockRegion(bitmapData, 3, 2498570);
            imageData.copyTo(copyData);
            imageCopy.unlockRegion(copyData);
            image.unlockRegion(imageData);
        }

        colorsChanged = false;
        // newData is the clone's byte buffer that every step below edits in place; it is null when
        // no effect was active.
        newData = copyData != null ? (byte[]) copyData.getPixels().getBuffer().getData() : null;

        // A mapping matches only when all four bytes equal its source, e.g. B, G, R, A of 255, 0,
        // 0, 255 matches only opaque pure blue. Each mapping is tested against the pixel's
        // original value held in i, so when several mappings match the last one wins.
        if (newCorrection.colorMappings != null) {
            int dataPosition;

            dataPosition = 0;
            i = new int[4];
            for (int y = 0; y < copyData.getHeight(); y++) {
                int pos;

                pos = dataPosition;
                for (int x = 0; x < copyData.getWidth(); x++) {

                    i[0] = newData[pos];
                    i[1] = newData[pos + 1];
                    i[2] = newData[pos + 2];
                    i[3] = newData[pos + 3];
                    for (int n = 0; n < newCorrection.colorMappings.length; n++) {
                        Color2 source;
                        Color2 target;

                        source = newCorrection.colorMappings[n].getSource();
                        target = newCorrection.colorMappings[n].getTarget();
                        if ((i[0] & 0xFF) == (source.getB() & 0xFF) &&
                                (i[1] & 0xFF) == (source.getG() & 0xFF) &&
                                (i[2] & 0xFF) == (source.getR() & 0xFF) &&
                                (i[3] & 0xFF) == (source.getA() & 0xFF)) {

                            newData[pos] = target.getB();
                            newData[pos + 1] = target.getG();
                            newData[pos + 2] = target.getR();
                            newData[pos + 3] = target.getA();
                            colorsChanged = true;
                        }
                    }

                    pos += 4;
                }

                dataPosition += copyData.getStride();
            }
        }

        // Gamma runs only for positive values other than 1, and on all four bytes including alpha,
        // using BrushFactory.applyGamma per byte.
        if (gammaLayer != null && gammaLayer.gamma > 0.0F && gammaLayer.gamma != 1.0f) {
            double gamma;
            int dataPosition;

            gamma = gammaLayer.gamma;
            dataPosition = 0;
            colorsChanged = true;
            for (int y = 0; y < copyData.getHeight(); y++) {
                int pos;

                pos = dataPosition;
                for (int x = 0; x < copyData.getWidth(); x++) {
                    newData[pos + 0] = (byte) BrushFactory.applyGamma(newData[pos + 0], gamma);
                    newData[pos + 1] = (byte) BrushFactory.applyGamma(newData[pos + 1], gamma);
                    newData[pos + 2] = (byte) BrushFactory.applyGamma(newData[pos + 2], gamma);
                    newData[pos + 3] = (byte) BrushFactory.applyGamma(newData[pos + 3], gamma);
                    pos += 4;
                }

                dataPosition += copyData.getStride();
            }
        }

        if (colorCorrections.useThreshold) {
            float threshold;
            float fractional;
            int dataPosition;

            // Only the fractional part of thresholdValue is used, scaled to 0–255; a negative
            // value wraps, so -0.25 gives 0.75 and 191.25, while a positive whole number such as 1
            // gives 255, which turns every color byte to 0.
            fractional = colorCorrections.thresholdValue - (int) (colorCorrections.thresholdValue);
            threshold = (fractional < 0 ? 1 + fractional : fractional) * 255.0f;

            if (fractional == 0 && colorCorrections.thresholdValue > 0)
                threshold = 255.0f;

            colorsChanged = true;
            dataPosition = 0;
            for (int y = 0; y < copyData.getHeight(); y++) {
                int pos;

                pos = dataPosition;
                for (int x = 0; x < copyData.getWidth(); x++) {
                    // Alpha is left as it is; each color byte becomes 255 when strictly above the
                    // threshold, else 0.
                    newData[pos + 0] = (byte) ((newData[pos + 0] & 0xFF) > threshold ? 255 : 0);
                    newData[pos + 1] = (byte) ((newData[pos + 1] & 0xFF) > threshold ? 255 : 0);
                    newData[pos + 2] = (byte) ((newData[pos + 2] & 0xFF) > threshold ? 255 : 0);
                    pos += 4;
                }

                dataPosition += copyData.getStride();
            }
        }

        if (colorCorrections.applyColorProfile) {
            Stream2 imageProfileStream;
            Stream2 imageProfileStream2;
            ColorTransform2 transformer;
            int dataPosition;

            colorsChanged = true;

            // The first profile is always the built-in CMYK profile; the second is a caller-given
            // file or the built-in RGB profile.
            imageProfileStream = IccProfiles.getCmyk().getProfile();

            if (colorCorrections.colorProfilePath != null) {
                File profileFile = new File(colorCorrections.colorProfilePath);

                // The path must name an existing regular file given as an absolute path, otherwise
                // a NotImplementedException is thrown.
                if (!profileFile.isFile() || !profileFile.isAbsolute() || !profileFile.exists()) {
                    throw new NotImplementedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }

                imageProfileStream2 = new DocumentSource(colorCorrections.colorProfilePath, 3);
            } else {
                imageProfileStream2 = IccProfiles.getRgb().getProfile();
            }

            transformer = new ColorTransform2(imageProfileStream, imageProfileStream2);
            dataPosition = 0;
            for (int y = 0; y < copyData.getHeight(); y++) {
                int posColor;

                posColor = dataPosition;
                for (int x = 0; x < copyData.getWidth(); x++) {
                    CmykColor color;
                    float colorComp;
                    byte channelColor;

                    // convertColor receives the bytes in alpha, red, green, blue order from the B,
                    // G, R, A layout.
                    color = ColorConverter.convertColor(
                            newData[posColor + 3] & 0xFF,
                            newData[posColor + 2] & 0xFF,
                            newData[posColor + 1] & 0xFF,
                            newData[posColor + 0] & 0xFF, transformer);

                    colorComp = 0.0f;

                    // channel: 0 cyan, 1 magenta, 2 yellow, 3 black
                    if (colorCorrections.channel == 0)
                        colorComp = (color.getCyan() & 0xFF) / 255.0f;
                    else if (colorCorrections.channel == 1)
                        colorComp = (color.getMagenta() & 0xFF) / 255.0f;
                    else if (colorCorrections.channel == 2)
                        colorComp = (color.getYellow() & 0xFF) / 255.0f;
                    else if (colorCorrections.channel == 3)
                        colorComp = (color.getBlack() & 0xFF) / 255.0f;

                    // Each pixel becomes a grey showing the chosen channel inverted: a channel
                    // value of 255 gives 0 and 0 gives 255; a channel number outside 0–3 leaves
                    // colorComp at 0 and the pixel white. Alpha is untouched.
                    channelColor = (byte) (int) ((1 - colorComp) * 255);

                    newData[posColor + 0] = channelColor;
                    newData[posColor + 1] = channelColor;
                    newData[posColor + 2] = channelColor;

                    posColor += 4;
                }

                dataPosition += copyData.getStride();
            }
        }

        i = new int[4];
        // Pixels whose B, G and R each lie within the inclusive low–high bounds become fully
        // transparent black; e.g. low (0,0,0) and high (10,10,10) clears near-black pixels. The
        // alpha of the bounds is not compared.
        if (!boundsLayer.colorLow.isEmpty() && !boundsLayer.colorHigh.isEmpty()) {
            int minB;
            int maxB;
            int minG;
            int maxG;
            int minR;
            int maxR;
            int height;
            int width;

            minB = boundsLayer.colorLow.getB() & 0xFF;
            maxB = boundsLayer.colorHigh.getB() & 0xFF;
            minG = boundsLayer.colorLow.getG() & 0xFF;
            maxG = boundsLayer.colorHigh.getG() & 0xFF;
            minR = boundsLayer.colorLow.getR() & 0xFF;
            maxR = boundsLayer.colorHigh.getR() & 0xFF;

            height = copyData.getHeight();
            width = copyData.getWidth();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int b;
                    int g;
                    int r;

                    copyData.readPixels(x, y, i);
                    b = i[0] & 0xFF;
                    g = i[1] & 0xFF;
                    r = i[2] & 0xFF;

                    if ((b >= minB && b <= maxB) &&
                            (g >= minG && g <= maxG) &&
                            (r >= minR && r <= maxR)) {
                        int offset = (y * width + x) * 4;

                        newData[offset] = 0;
                        newData[offset + 1] = 0;
                        newData[offset + 2] = 0;
                        newData[offset + 3] = 0;
                    }
                }
            }
            colorsChanged = true;
        }

        // Each pixel is the row vector (r, g, b, a, 255) times the 5x5 ColorMatrix; column 3 gives
        // alpha, and a zero alpha clears the pixel without computing colors. Results are clamped
        // to 0–255; e.g. an identity matrix with M33 0.5 turns alpha 200 into 100.
        if (matrixLayer.colorMatrix != null) {
            int dataPosition;
            int greyMode;

            dataPosition = 0;
            greyMode = matrixLayer.greyMode;
            for (int y = 0; y < copyData.getHeight(); y++) {
                int pos;

                pos = dataPosition;
                for (int x = 0; x < copyData.getWidth(); x++) {
                    int a;
                    int r;
                    int g;
                    int b;
                    ColorMatrix matrix;

                    b = newData[pos] & 0xFF;
                    g = newData[pos + 1] & 0xFF;
                    r = newData[pos + 2] & 0xFF;
                    a = newData[pos + 3] & 0xFF;
                    if (a < 0 || b < 0 || r < 0 || g < 0) {
                        throw new ArgumentException("a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
                    }

                    // grey mode: 0 none, 1 skip grey pixels, otherwise use the grey matrix
                    if (greyMode != 0 && b == g && b == r) {
                        if (greyMode == 1) {
                            pos += 4;
                            continue;
                        }
                        matrix = matrixLayer.greyMatrix;
                    } else {
                        matrix = matrixLayer.colorMatrix;
                    }

                    // The alpha result is truncated to int before the zero test, so values below 1
                    // also clear the pixel.
                    int trA = (int) (r * matrix.getM03() + g * matrix.getM13() + b * matrix.getM23() + a * matrix.getM33() + 255.0f * matrix.getM43());
                    if (trA == 0) {
                        newData[pos + 0] = 0;
                        newData[pos + 1] = 0;
                        newData[pos + 2] = 0;
                        newData[pos + 3] = 0;
                        pos += 4;
                        continue;
                    }

                    int trR = (int) (r * matrix.getM00() + g * matrix.getM10() + b * matrix.getM20() + a * matrix.getM30() + 255.0f * matrix.getM40());
                    int trG = (int) (r * matrix.getM01() + g * matrix.getM11() + b * matrix.getM21() + a * matrix.getM31() + 255.0f * matrix.getM41());
                    int trB = (int) (r * matrix.getM02() + g * matrix.getM12() + b * matrix.getM22() + a * matrix.getM32() + 255.0f * matrix.getM42());
                    trR = trR > 255 ? 255 : trR;
                    trG = trG > 255 ? 255 : trG;
                    trB = trB > 255 ? 255 : trB;
                    trA = trA > 255 ? 255 : trA;
                    trR = trR < 0 ? 0 : trR;
                    trG = trG < 0 ? 0 : trG;
                    trB = trB < 0 ? 0 : trB;
                    trA = trA < 0 ? 0 : trA;
                    newData[pos + 0] = (byte) (trB & 0xFF);
                    newData[pos + 1] = (byte) (trG & 0xFF);
                    newData[pos + 2] = (byte) (trR & 0xFF);
                    newData[pos + 3] = (byte) (trA & 0xFF);

                    pos += 4;
                }

                dataPosition += copyData.getStride();
            }
            colorsChanged = true;
        }

        // Only when some step changed colors is the holder switched to the edited clone's bytes.
        if (colorsChanged)
            pixels.value = new DataBuffer2(ArraySegment2.of(newData));
    }

    /**
     * Acts only when the source rectangle runs past the right or bottom edge of the image. For
     * crop modes other than 4 it tiles the image with a TextureBrush into a new bitmap and cuts
     * out a source-sized piece, then resets srcRect[0] to that piece's bounds; for mode 4 with a
     * fill color it fills through a ComplexBrush on the context and returns the image unchanged.
     */
    private Bitmap2 cropImage(Bitmap2 image, PointF2[] destPoints, RectangleF2[] srcRect, Effects imageOptions) {
        RectangleF2 destRect;
        Rectangle2D orignalRect;

        if (imageOptions == null)
            return image;

        destRect = srcRect[0];
        orignalRect = RectangleF2.toShape(destRect).getBounds2D();

        if (orignalRect.getX() + orignalRect.getWidth() > image.getWidth24() ||
                orignalRect.getY() + orignalRect.getHeight() > image.getHeight18()) {

            if (imageOptions.cropMode != 4) {
                Bitmap2 newImage;
                float newHeight;
                RectangleF2 rect;
                TextureBrush textureBrush;
                float x, y;
                float destWidth;
                float destHeight;

                // A start inside the image is kept; a start past the edge is replaced by the image
                // size modulo that start, e.g. width 100 and x 130 give 100.
                x = destRect.getX() > image.getWidth24() ? image.getWidth24() % destRect.getX() : destRect.getX();
                y = destRect.getY() > image.getHeight18() ? image.getHeight18() % destRect.getY() : destRect.getY();

                newHeight = image.getHeight18() - y;

                // The texture covers the rows from y to the bottom at full width; the new bitmap
                // is the source width plus x wide, so cropping at x leaves exactly the source
                // width.
                rect = new RectangleF2(0.0F, y, image.getWidth24(), newHeight);

                textureBrush = new TextureBrush(image, imageOptions.cropMode, rect);
                destWidth = srcRect[0].getWidth() + x;
                destHeight = srcRect[0].getHeight();
                newImage = new Bitmap2(Math.round(destWidth), Math.round(destHeight));
                GraphicsContext.fromImage(newImage).drawBoundsF(textureBrush, 0.0F, 0.0F, destWidth, destHeight);

                image = newImage.crop(new Rectangle2(Math.round(x), 0, Math.round(srcRect[0].getWidth()), Math.round(srcRect[0].getHeight())));
                srcRect[0] = new RectangleF2(0.0F, 0.0F, image.getWidth24(), image.getHeight18());

            } else if (imageOptions.fillColor != null) {
                Matrix2 matrix;
                ComplexBrush brush;

                // The two-argument buildMatrix includes the source-to-destination mapping, so the
                // brush rectangle follows the destination parallelogram.
                matrix = buildMatrix(destPoints, destRect);
                brush = new ComplexBrush(destRect.getSize());
                brush.setRect(new Rectangle2(0, 0, image.getWidth24(), image.getHeight18()));
                brush.setTransform(matrix);
                context.fillWithBrush(new SolidBrush2(imageOptions.fillColor), brush);
            }
        }

        return image;
    }

    /**
     * Builds the clip area of the parallelogram after applying the transform.
     */
    private Area buildClipArea(PointF2[] points) {
        AffineTransform originalTransform;
        Shape originalClip;
        Area area;

        // store the current state and set the transform
        originalTransform = context.getGraphics6().getTransform();
        // The base transform is set only while the clip is read, so Graphics2D reports the clip in
        // that transform's user space; the original transform is restored before returning.
        context.getGraphics6().setTransform(BrushFactory.createTransform(context));
        originalClip = context.getGraphics6().getClip();

        // The parallelogram is mapped by getTransform13; if a clip exists the area is also mapped
        // by the saved Graphics transform and intersected with that clip, while with no clip it is
        // returned without that second transform.
        area = new Area(buildPath(points)).createTransformedArea(context.getTransform13().getTransform());
        if (originalClip != null) {
            area = area.createTransformedArea(originalTransform);
            area.intersect(new Area(originalClip));
        }

        // reset to old transform
        context.getGraphics6().setTransform(originalTransform);
        return area;
    }

    /**
     * Completes the parallelogram with the fourth corner p1 + p2 - p0 and traces p0, p1, that
     * corner and p2 as a closed path; e.g. (0,0), (10,0), (0,5) give the corner (10,5).
     */
    private GeneralPath buildPath(PointF2[] points) {
        PointF2[] destPoints;
        Area area;
        GeneralPath path;

        destPoints = new PointF2[]{
                points[0],
                points[1],
                new PointF2(points[1].getX() + points[2].getX() - points[0].getX(), points[1].getY() + points[2].getY() - points[0].getY()),
                points[2],
        };

        area = new Area();
        path = new GeneralPath();
        path.moveTo(destPoints[0].getX(), destPoints[0].getY());
        path.lineTo(destPoints[1].getX(), destPoints[1].getY());
        path.lineTo(destPoints[2].getX(), destPoints[2].getY());
        path.lineTo(destPoints[3].getX(), destPoints[3].getY());
        path.closePath();
        return path;
    }

    /**
     * Unless the transform is identity, it translates by minus half of scale plus shear on each
     * mirrored axis, e.g. scale 2 and shear 0 give -1, then maps the image corners, moves each by
     * half a pixel, and builds a matrix from the full image rectangle to those corners. Its only
     * caller passes true for both axes.
     */
    private static Matrix2 fitToImage(RasterImage2 image, Matrix2 transform, boolean mirrorX, boolean mirrorY) {
        PointF2[] modelPoints;

        if (transform.isIdentity())
            return transform;

        if (mirrorX || mirrorY) {
            transform.translate(
                    mirrorX ? -(float) (transform.getTransform().getScaleX() + transform.getTransform().getShearX()) / 2f : 0.0F,
                    mirrorY ? -(float) (transform.getTransform().getScaleY() + transform.getTransform().getShearY()) / 2f : 0.0F,
                    1);
        }

        // The model points are the top-left, top-right and bottom-left image corners, the same
        // three-point form the draw methods use.
        modelPoints = new PointF2[]{
                new PointF2(0.0f, 0.0f),
                new PointF2(image.getWidth24(), 0.0f),
                new PointF2(0.0f, image.getHeight18())
        };

        transform.transformPoints(modelPoints);

        // shift each corner by half a pixel
        for (int i = 0; i < modelPoints.length; i++) {
            modelPoints[i].setX(modelPoints[i].getX() + 0.5f);
            modelPoints[i].setY(modelPoints[i].getY() + 0.5f);
        }

        return new Matrix2(RectangleF2.fromRectangle(new Rectangle2(0, 0, image.getWidth24(), image.getHeight18())), modelPoints);
    }
}
