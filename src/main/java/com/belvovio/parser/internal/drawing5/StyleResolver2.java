/*
 * Turns fill descriptions into brushes for two drawing back ends: createBrush builds RenderBrush
 * objects and createPaint builds Brush objects, and both switch on fill.getKind() after first
 * calling release() on any Releasable fill. Solid, gradient, pattern and picture fills each have
 * their own builder. Pattern and picture failures that throw a RuntimeException are caught, and
 * the fill's own color is used as a solid brush instead. The builders share one sequence: work out
 * axis-aligned bounds with getRotatedBounds, rotate about the fill center, then compose a flip
 * matrix. Tiled picture builders may replace the frame bounds through a one-element array, and the
 * callers then copy those bounds back into the fill.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.internal.colors.ArgbColor;
import com.belvovio.parser.internal.drawing5.internal.drawing.Bitmap;
import com.belvovio.parser.internal.drawing5.internal.drawing.Brush;
import com.belvovio.parser.internal.drawing5.internal.drawing.Color;
import com.belvovio.parser.internal.drawing5.internal.drawing.EmptyPaint;
import com.belvovio.parser.internal.drawing5.internal.drawing.Image;
import com.belvovio.parser.internal.drawing5.internal.drawing.PointF;
import com.belvovio.parser.internal.drawing5.internal.drawing.RectangleF;
import com.belvovio.parser.internal.drawing5.internal.drawing.Size;
import com.belvovio.parser.internal.drawing5.internal.drawing.SizeF;
import com.belvovio.parser.internal.drawing5.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.drawing5.internal.drawing2d.ColorBlend;
import com.belvovio.parser.internal.drawing5.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.drawing5.internal.drawing2d.LinearGradientBrush;
import com.belvovio.parser.internal.drawing5.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.brushes.PathGradientBrush;
import com.belvovio.parser.internal.drawing5.internal.geometry.PathGeometry;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.drawing5.internal.graphics.TextureBrushFactory;
import com.belvovio.parser.internal.drawing5.internal.images.FillImageData;
import com.belvovio.parser.internal.drawing5.internal.images.ImageKey;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.drawing5.internal.rendering.CachedImageRenderBrush;
import com.belvovio.parser.internal.drawing5.internal.rendering.GradientRenderBrush;
import com.belvovio.parser.internal.drawing5.internal.rendering.ImageRenderBrush;
import com.belvovio.parser.internal.drawing5.internal.rendering.LinearRenderBrush;
import com.belvovio.parser.internal.drawing5.internal.rendering.PathRenderBrush;
import com.belvovio.parser.internal.drawing5.internal.rendering.RenderBrush;
import com.belvovio.parser.internal.drawing5.internal.rendering.RenderGradientStop;
import com.belvovio.parser.internal.drawing5.internal.rendering.RenderTransform;
import com.belvovio.parser.internal.drawing5.internal.rendering.SolidRenderBrush;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.utils.ErrorHandler;
import com.belvovio.parser.internal.drawing5.internal.utils.ImageConverter;
import com.belvovio.parser.internal.drawing5.internal.utils.MatrixFactory;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/**
 * All members are static. The only shared state is baseScale, which is computed once when the
 * class loads.
 */
class StyleResolver2 {
    /**
     * This is the product of LineStyleRenderer.getDpiScale() and 72. createPaint passes it as the
     * renderingScale for pattern and aligned textures, and createAlignedPictureBrush uses it for
     * its final scale.
     */
    private static final float baseScale;

    static {
        baseScale = LineStyleRenderer.getDpiScale() * 72.0f;
    }

    /**
     * Uses 96 as the rendering scale. In the linear gradient path that gives 96 / 72 ≈ 1.33, which
     * is above 1, so the gradient rectangle grows by about 1.33 in width and height.
     */
    public static RenderBrush createBrush(FillOptions fill) {
        return createBrush(fill, 96.0f);
    }

    /**
     * Builds a single-color brush from the fill color. createBrush uses it for kind 1 and whenever
     * building a pattern or picture brush throws.
     */
    public static SolidRenderBrush createFallbackBrush(FillOptions fill) {
        return new SolidRenderBrush(ArgbColor.fromColor(fill.getColor().Clone()));
    }

    /**
     * Gradient type 1 produces a LinearRenderBrush and every other type produces a
     * PathRenderBrush. The color blend from toArrayBuffer may be null, and the linear branch
     * handles that by using a single stop color. The radial branch skips its stop remapping and
     * stop setup when the blend is null.
     */
    public static GradientRenderBrush createGradientBrush(GradientFill fill, float renderingScale) {
        float gradientAngle = fill.getRotationAngle();
        ColorBlend colors = FillOptions.toArrayBuffer(fill.buildStops(true));
        if (fill.getGradientType() == 1) {
            RectangleF rect = fill.getFrame().Clone();
            // Rotation or flipping changes the direction vector, so it is rebuilt from cos and sin
            // and each flipped axis is negated. Example: a 30 degree gradient flipped horizontally
            // becomes atan2(0.5, -0.866) = 150 degrees, while flipping it vertically gives -30
            // degrees.
            if (MathHelper.abs(fill.getAngle()) > 0.1 || fill.isFlipHorizontal() || fill.isFlipVertical()) {
                double angleRad = gradientAngle / 180.0 * 3.141592653589793;
                double xCorrect = MathHelper.cos(angleRad);
                double yCorrect = MathHelper.sin(angleRad);
                if (fill.isFlipHorizontal()) {
                    xCorrect = -xCorrect;
                }
                if (fill.isFlipVertical()) {
                    yCorrect = -yCorrect;
                }
                float angle = (float) (MathHelper.atan2(yCorrect, xCorrect) * 180.0 / 3.141592653589793);
                if (fill.getRenderTarget() != null) {
                    // The render target is deep-cloned and flattened so that getRotatedBounds
                    // reads plain points. The clone is disposed after use and the fill's own path
                    // is never flattened.
                    GraphicsPath path2 = (GraphicsPath) fill.getRenderTarget().deepClone();
                    path2.flatten();
                    // First the shape's own rotation is undone around the fill center. Then the
                    // result is turned by -angle, which gives a box aligned with the gradient
                    // direction.
                    getRotatedBounds(path2, fill.getFrame().Clone(), -fill.getAngle(), fill.getCenter().getX(), fill.getCenter().getY()).copyTo(rect);
                    getRotatedBounds(null, rect.Clone(), -angle, fill.getCenter().getX(), fill.getCenter().getY()).copyTo(rect);
                    path2.dispose();
                } else {
                    getRotatedBounds(null, fill.getFrame().Clone(), -fill.getAngle(), fill.getCenter().getX(), fill.getCenter().getY()).copyTo(rect);
                    getRotatedBounds(null, rect.Clone(), -angle, fill.getCenter().getX(), fill.getCenter().getY()).copyTo(rect);
                }
                // A zero-height line through the center, as wide as the aligned box, is rotated by
                // the combined angle. Its bounding box becomes the gradient rectangle. Example:
                // with width 100 and a combined angle of 90, the box is about 0 wide and 100 high,
                // and the next check raises the width to 1.
                getRotatedBounds(null, new RectangleF(rect.getX(), fill.getCenter().getY(), rect.getWidth(), 0.0f), angle + fill.getAngle(), fill.getCenter().getX(), fill.getCenter().getY()).copyTo(rect);
                if (rect.getWidth() < 1.0f) {
                    rect.setWidth(1.0f);
                }
                if (rect.getHeight() < 1.0f) {
                    rect.setHeight(1.0f);
                }
                gradientAngle = angle + fill.getAngle();
            }
            // Example: renderingScale 144 gives linearScale 2, so the width and height each grow
            // by 2. A scale of 72 or less leaves the rectangle unchanged.
            float linearScale = renderingScale / 72.0f;
            if (linearScale > 1.0f) {
                rect.setWidth(rect.getWidth() + linearScale);
                rect.setHeight(rect.getHeight() + linearScale);
            }
            LinearRenderBrush lgb;
            if (colors != null) {
                // The rectangle passes through the color format's transformBounds and then
                // FillOptions.wrap before it becomes the brush rectangle.
                RectangleF linearRect = FillOptions.wrap(fill.getColorFormat().transformBounds(rect.Clone()).Clone()).Clone();
                // This is an exact float comparison, so only a final angle of exactly 180 triggers
                // it. Example: a width of 100 gives a height of 145.
                if (gradientAngle == 180.0f) {
                    linearRect.setHeight(linearRect.getWidth() + 45.0f);
                }
                // The start and end colors are the first and last blend items. The full set of
                // stops is attached below.
                lgb = new LinearRenderBrush(linearRect.Clone(), ArgbColor.fromColor(colors.getItems()[0].Clone()), ArgbColor.fromColor(colors.getItems()[colors.getItems().length - 1].Clone()));
            } else {
                // Without a blend, both ends take the color at index 0 of the stop values. The
                // brush is then one color, and at least one stop must exist.
                lgb = new LinearRenderBrush(FillOptions.wrap(fill.getColorFormat().transformBounds(rect.Clone()).Clone()).Clone(), ArgbColor.fromColor(((Color) fill.getStops().getValues().get_Item(0)).Clone()), ArgbColor.fromColor(((Color) fill.getStops().getValues().get_Item(0)).Clone()));
            }
            lgb.setAngle(gradientAngle);
            if (colors != null) {
                // Each RenderGradientStop pairs the blend color with the position at the same
                // index in getValues().
                RenderGradientStop[] stops = new RenderGradientStop[colors.getItems().length];
                for (int i = 0; i < colors.getItems().length; i++) {
                    stops[i] = new RenderGradientStop(ArgbColor.fromColor(colors.getItems()[i].Clone()), colors.getValues()[i]);
                }
                lgb.setStops(stops);
            }
            return lgb;
        }
        // Radial and path gradients start from the frame when the angle is exactly 0. Otherwise
        // they use the bounds of the render target, or of the frame corners, rotated back by the
        // shape angle.
        RectangleF originalBounds = (fill.getAngle() == 0.0f ? fill.getFrame() : getRotatedBounds(fill.getRenderTarget(), fill.getFrame().Clone(), -fill.getAngle(), fill.getCenter().getX(), fill.getCenter().getY())).Clone();
        // The corners are listed top-left, top-right, bottom-right, bottom-left. They become the
        // brush outline when no usable render target exists.
        PointF[] points = {new PointF(originalBounds.getLeft(), originalBounds.getTop()), new PointF(originalBounds.getRight(), originalBounds.getTop()), new PointF(originalBounds.getRight(), originalBounds.getBottom()), new PointF(originalBounds.getLeft(), originalBounds.getBottom())};
        float angle = fill.getAngle();
        GraphicsPath renderTarget = fill.getRenderTarget();
        RectangleF tileRect = fill.getColorFormat().transformBounds(originalBounds.Clone()).Clone();
        // fillToRect is read in coordinates relative to the bounds. Its center is location plus
        // half its size.
        RectangleF2 fillToRect = fill.getFillToRect().getMin();
        PointF2 centerPoint = PointF2.add(fillToRect.location, PointF2.divide(fillToRect.size, 2)).Clone();
        RectangleF2 focusRect = fill.getColorFormat().getBounds().getMax();
        // Smallest distance from the center to the focus rectangle edges, doubled
        float rcFillDirection = MathHelper.min(MathHelper.min(centerPoint.x - focusRect.location.x, focusRect.location.x + focusRect.size.x - centerPoint.x) * 2.0f, MathHelper.min(centerPoint.y - focusRect.location.y, focusRect.location.y + focusRect.size.y - centerPoint.y) * 2.0f);
        // The relative center is mapped onto the bounds. Example: center 0.5 with a focus
        // rectangle spanning 0 to 1 gives rcFillDirection = min(0.5, 0.5) × 2 = 1, and on bounds
        // (10, 20, 100, 50) the center becomes (60, 45).
        centerPoint.x = originalBounds.getX() + centerPoint.x * originalBounds.getWidth();
        centerPoint.y = originalBounds.getY() + centerPoint.y * originalBounds.getHeight();
        // Shape 1 replaces the outline with tileRect, and shape 2 replaces it with a circle. Shape
        // 3 sets the angle to zero so no rotation is applied later. Other shapes keep the fill's
        // render target.
        switch (fill.getGradientShape()) {
            case 1:
                renderTarget = new GraphicsPath();
                renderTarget.addRectangle(tileRect.Clone());
                break;
            case 2:
                {
                    float maxSpread = MathHelper.min(tileRect.getWidth(), tileRect.getHeight());
                    renderTarget = new GraphicsPath();
                    // The diameter works out to the tile diagonal times rcFillDirection, centered
                    // on the mapped center. Example: a 300 × 400 tile has diagonal 500 and minimum
                    // side 300, so the ratio is 5/3 and the diameter is 500.
                    float ratio = (float) MathHelper.sqrt(tileRect.getWidth() * tileRect.getWidth() + tileRect.getHeight() * tileRect.getHeight()) / maxSpread * rcFillDirection;
                    renderTarget.addEllipse(centerPoint.x - maxSpread * ratio / 2.0f, centerPoint.y - maxSpread * ratio / 2.0f, maxSpread * ratio, maxSpread * ratio);
                    if (colors != null) {
                        // Every position after the first is pulled toward 1 by the factor 1 /
                        // rcFillDirection. Example: with rcFillDirection 2, position 0.5 becomes 1
                        // - 0.5 × 0.5 = 0.75, while position 1 stays at 1.
                        float scale = 1.0f / rcFillDirection;
                        float[] positions = colors.getValues();
                        for (int i = 1; i < positions.length; i++) {
                            positions[i] = 1.0f - (1.0f - positions[i]) * scale;
                        }
                        colors.setValues(positions);
                    }
                    break;
                }
            case 3:
                angle = 0.0f;
                break;
            default:
                break;
        }
        PathRenderBrush txb;
        // The render target is used only when it has points and its bounds have positive height.
        // Otherwise the four rectangle corners form the geometry.
        if (renderTarget != null && renderTarget.getPointCount() > 0 && renderTarget.getBounds().getHeight() > 0.0f) {
            PathGeometry geometry = PathGeometry.create(renderTarget.getPoints(), true);
            txb = new PathRenderBrush(geometry, new PointF());
        } else {
            PathGeometry geometry = PathGeometry.create(points, true);
            txb = new PathRenderBrush(geometry, new PointF());
        }
        // Gradient types 2 to 5 pin the center to the top-left, top-right, bottom-left and
        // bottom-right corner respectively. Every other type uses the mapped center and takes the
        // focus point from fillToRect's size.
        switch (fill.getGradientType()) {
            case 2:
                txb.setCenterPoint(new PointF(originalBounds.getLeft(), originalBounds.getTop()));
                break;
            case 3:
                txb.setCenterPoint(new PointF(originalBounds.getRight(), originalBounds.getTop()));
                break;
            case 4:
                txb.setCenterPoint(new PointF(originalBounds.getLeft(), originalBounds.getBottom()));
                break;
            case 5:
                txb.setCenterPoint(new PointF(originalBounds.getRight(), originalBounds.getBottom()));
                break;
            default:
                txb.setCenterPoint(new PointF(centerPoint.x, centerPoint.y));
                txb.setFocusPoint(new PointF(fillToRect.size.x, fillToRect.size.y));
                break;
        }
        // Bounds are set only when both sides exceed 1. Thinner shapes leave the brush's bounds as
        // they were.
        if (originalBounds.getHeight() > 1.0f && originalBounds.getWidth() > 1.0f) {
            txb.setBounds(originalBounds.Clone());
        }
        if (colors != null) {
            RenderGradientStop[] stops2 = new RenderGradientStop[colors.getItems().length];
            for (int i3 = 0; i3 < colors.getItems().length; i3++) {
                stops2[i3] = new RenderGradientStop(ArgbColor.fromColor(colors.getItems()[i3].Clone()), colors.getValues()[i3]);
            }
            txb.setStops(stops2);
        }
        // The rotation is applied about the fill center by translating there, rotating and
        // translating back. Angles within 0.1 degree of zero are skipped.
        if (MathHelper.abs(angle) > 0.1) {
            float x2 = fill.getCenter().getX();
            float y2 = fill.getCenter().getY();
            txb.getTransform().translate(x2, y2, 0);
            txb.getTransform().rotate(angle, 0);
            txb.getTransform().translate(-x2, -y2, 0);
        }
        // The flip is composed after the rotation. Each flipped axis gets a factor of -1 about the
        // fill center, and an unflipped axis keeps 1.
        if (fill.isFlipHorizontal() || fill.isFlipVertical()) {
            txb.getTransform().multiply(MatrixFactory.createFlipMatrix(fill.isFlipHorizontal() ? -1.0f : 1.0f, fill.isFlipVertical() ? -1.0f : 1.0f, fill.getCenter().getX(), fill.getCenter().getY()), 0);
        }
        return txb;
    }

    /**
     * Kinds 1 and 2 are built directly. Kinds 3 and 4 are wrapped so that a RuntimeException falls
     * back to the fill's solid color. Any other kind yields a transparent solid brush.
     */
    public static RenderBrush createBrush(FillOptions fill, float renderingScale) {
        if (ObjectCasts.isInstanceOf(fill, Releasable.class)) {
            ObjectCasts.castTo(fill, Releasable.class).release();
        }
        switch (fill.getKind()) {
            case 1:
                return createFallbackBrush(fill);
            case 2:
                return createGradientBrush((GradientFill) fill, renderingScale);
            case 3:
                // The cast happens before the try, so a fill of kind 3 that is not a PatternFill
                // throws instead of falling back.
                PatternFill patternFill = (PatternFill) fill;
                try {
                    return createPatternBrush(patternFill);
                } catch (RuntimeException e) {
                    ErrorHandler.ignoreException(e);
                    return createFallbackBrush(fill);
                }
            case 4:
                PictureFillRenderer pictureFill = (PictureFillRenderer) fill;
                try {
                    // Fill mode 1 tiles the picture and every other mode aligns a single placed
                    // copy.
                    if (pictureFill.getFillMode() == 1) {
                        RectangleF originalBounds = pictureFill.getBounds().Clone();
                        // The one-element array lets the tiled builder swap in new frame bounds.
                        // The chosen bounds are then copied back into the fill through
                        // copyBoundsTo.
                        RectangleF[] modifiedBounds = {originalBounds};
                        ImageRenderBrush result = createTiledPictureBrush(pictureFill, renderingScale, modifiedBounds);
                        modifiedBounds[0].copyTo(originalBounds);
                        pictureFill.copyBoundsTo(originalBounds.Clone());
                        return result;
                    }
                    return createAlignedPictureBrush(pictureFill, renderingScale);
                } catch (RuntimeException e2) {
                    ErrorHandler.ignoreException(e2);
                    return createFallbackBrush(fill);
                }
            default:
                return new SolidRenderBrush(ArgbColor.fromColor(Color.transparent().Clone()));
        }
    }

    /**
     * The pattern image is encoded to bytes and disposed in finally, even if encoding throws. A
     * null image is not disposed.
     */
    public static ImageRenderBrush createPatternBrush(PatternFill fill) {
        Bitmap image = (Bitmap) fill.getPatternImage();
        byte[] buffer;
        try {
            buffer = ImageConverter.saveToBytes((Image) image);
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
        ImageRenderBrush brush = new ImageRenderBrush(buffer);
        // A fresh RenderTransform is set so that the rotation and flip below start from a new
        // transform object.
        brush.setTransform(new RenderTransform());
        if (MathHelper.abs(fill.getAngle()) > 0.1) {
            brush.getTransform().translate(fill.getCenter().getX(), fill.getCenter().getY(), 0);
            brush.getTransform().rotate(fill.getAngle(), 0);
            brush.getTransform().translate(-fill.getCenter().getX(), -fill.getCenter().getY(), 0);
        }
        if (fill.isFlipHorizontal() || fill.isFlipVertical()) {
            brush.getTransform().multiply(MatrixFactory.createFlipMatrix(fill.isFlipHorizontal() ? -1.0f : 1.0f, fill.isFlipVertical() ? -1.0f : 1.0f, fill.getCenter().getX(), fill.getCenter().getY()), 0);
        }
        return brush;
    }

    private static ImageRenderBrush createTiledPictureBrush(PictureFillRenderer pictureFill, float renderingScale, RectangleF[] frameBounds) {
        RectangleF originalBounds = (pictureFill.getAngle() == 0.0f ? pictureFill.getFrame() : getRotatedBounds(pictureFill.getTransform(), pictureFill.getFrame().Clone(), -pictureFill.getAngle(), pictureFill.getCenter().getX(), pictureFill.getCenter().getY())).Clone();
        Image fillImageInfo = pictureFill.getFillImageInfo();
        byte[] formatData = null;
        ImageRenderBrush brush = null;
        // For an ImageInfoReader, the image is rendered at the frame size times renderingScale /
        // 72, and the frame bounds become (0, 0, w, h). Example: a 144 × 72 frame at scale 144
        // renders 288 × 144.
        if (ObjectCasts.isInstanceOf(fillImageInfo, ImageInfoReader.class)) {
            float renderingScale2 = renderingScale / 72.0f;
            SizeF fillBitmapSize = new SizeF(pictureFill.getFrame().getWidth() * renderingScale2, pictureFill.getFrame().getHeight() * renderingScale2);
            formatData = ImageConverter.renderToBytes(pictureFill.getFillImage().getBytes(), fillBitmapSize.toSize(), pictureFill.getTransparencyMode());
            frameBounds[0] = new RectangleF(0.0f, 0.0f, fillBitmapSize.getWidth(), fillBitmapSize.getHeight());
            brush = new ImageRenderBrush(formatData, 4);
        } else {
            FillImageData fillImage = pictureFill.getFillImage();
            if (fillImage != null) {
                // Stored bytes are used when present. Otherwise the image info is encoded.
                formatData = fillImage.hasBytes() ? fillImage.getBytes() : ImageConverter.saveToBytes(fillImageInfo);
                // For cached images whose source has an owner, the key read from the bytes is
                // stored only if it is absent, so the first entry stays. The brush gets a deep
                // clone of the image.
                if (fillImage.isCached() && pictureFill.getImageSource() != null && pictureFill.getImageSource().owner != null) {
                    ImageKey key = ImageKey.read(formatData);
                    if (!pictureFill.getImageSource().owner.getCache().contains(key)) {
                        pictureFill.getImageSource().owner.getCache().put(key, fillImage);
                    }
                    Image imageCopy = ObjectCasts.castTo(fillImage.getImage().deepClone(), Image.class);
                    brush = new CachedImageRenderBrush(imageCopy, formatData, 4);
                } else {
                    brush = new ImageRenderBrush(formatData, 4);
                }
            }
        }
        if (MathHelper.abs(pictureFill.getAngle()) > 0.1) {
            float fx = pictureFill.getCenter().getX();
            float fy = pictureFill.getCenter().getY();
            brush.getTransform().translate(fx, fy, 0);
            brush.getTransform().rotate(pictureFill.getAngle(), 0);
            brush.getTransform().translate(-fx, -fy, 0);
        }
        if (brush.getTransform() == null) {
            brush.setTransform(new RenderTransform());
        }
        if (pictureFill.isFlipHorizontal() || pictureFill.isFlipVertical()) {
            brush.getTransform().multiply(MatrixFactory.createFlipMatrix(pictureFill.isFlipHorizontal() ? -1.0f : 1.0f, pictureFill.isFlipVertical() ? -1.0f : 1.0f, pictureFill.getCenter().getX(), pictureFill.getCenter().getY()), 0);
        }
        // The last three steps move to the bounds origin, scale by bounds size over frame size,
        // and shift by the negated frame origin. Example: bounds 100 wide over a frame 200 wide
        // gives a scale of 0.5.
        brush.getTransform().translate(originalBounds.getX(), originalBounds.getY(), 0);
        brush.getTransform().scale(originalBounds.getWidth() / frameBounds[0].getWidth(), originalBounds.getHeight() / frameBounds[0].getHeight(), 0);
        brush.getTransform().translate(-frameBounds[0].getX(), -frameBounds[0].getY(), 0);
        return brush;
    }

    /**
     * The anchor defaults to the top-left of the bounds. The image size is pixels × renderingScale
     * / dpi × the scale factor, and DPI is forced to 96 for ImageInfoReader. Example: 192 pixels
     * at 96 dpi, scale 96 and factor 1 gives a width of 192.
     */
    private static ImageRenderBrush createAlignedPictureBrush(PictureFillRenderer pictureFill, float renderingScale) {
        RectangleF originalBounds = (pictureFill.getAngle() == 0.0f ? pictureFill.getFrame() : getRotatedBounds(pictureFill.getTransform(), pictureFill.getFrame().Clone(), -pictureFill.getAngle(), pictureFill.getCenter().getX(), pictureFill.getCenter().getY())).Clone();
        FillImageData fillImage = pictureFill.getFillImage();
        Image info = pictureFill.getFillImageInfo();
        ImageRenderBrush brush = new ImageRenderBrush(fillImage.hasBytes() ? fillImage.getBytes() : ImageConverter.saveToBytes(info));
        float imageAnchorX = originalBounds.getX();
        float imageAnchorY = originalBounds.getY();
        float dpiX = PathHelper.getHorizontalDpi(info);
        float dpiY = PathHelper.getVerticalDpi(info);
        if (ObjectCasts.isInstanceOf(info, ImageInfoReader.class)) {
            dpiY = 96.0f;
            dpiX = 96.0f;
        }
        float brushWidth = info.getWidth() * renderingScale / dpiX * pictureFill.getScaleMatrixCopy().x;
        float brushHeight = info.getHeight() * renderingScale / dpiY * pictureFill.getScaleMatrixCopy().y;
        // Cases 1 to 8 center or right-align horizontally and center or bottom-align vertically in
        // combinations. Example: a width of 192 in bounds 300 wide centers at left + 54. Any other
        // value keeps the top-left.
        switch (pictureFill.getAlignment()) {
            case 1:
                imageAnchorX = originalBounds.getLeft() + (originalBounds.getWidth() - brushWidth) / 2.0f;
                break;
            case 2:
                imageAnchorX = originalBounds.getRight() - brushWidth;
                break;
            case 3:
                imageAnchorY = originalBounds.getTop() + (originalBounds.getHeight() - brushHeight) / 2.0f;
                break;
            case 4:
                imageAnchorX = originalBounds.getLeft() + (originalBounds.getWidth() - brushWidth) / 2.0f;
                imageAnchorY = originalBounds.getTop() + (originalBounds.getHeight() - brushHeight) / 2.0f;
                break;
            case 5:
                imageAnchorX = originalBounds.getRight() - brushWidth;
                imageAnchorY = originalBounds.getTop() + (originalBounds.getHeight() - brushHeight) / 2.0f;
                break;
            case 6:
                imageAnchorY = originalBounds.getBottom() - brushHeight;
                break;
            case 7:
                imageAnchorX = originalBounds.getLeft() + (originalBounds.getWidth() - brushWidth) / 2.0f;
                imageAnchorY = originalBounds.getBottom() - brushHeight;
                break;
            case 8:
                imageAnchorX = originalBounds.getRight() - brushWidth;
                imageAnchorY = originalBounds.getBottom() - brushHeight;
                break;
            default:
                break;
        }
        brush.setWrapMode(pictureFill.getWrapMode());
        if (MathHelper.abs(pictureFill.getAngle()) > 0.1) {
            brush.getTransform().translate(pictureFill.getCenter().getX(), pictureFill.getCenter().getY(), 0);
            brush.getTransform().rotate(pictureFill.getAngle(), 0);
            brush.getTransform().translate(-pictureFill.getCenter().getX(), -pictureFill.getCenter().getY(), 0);
        }
        if (pictureFill.isFlipHorizontal() || pictureFill.isFlipVertical()) {
            brush.getTransform().multiply(MatrixFactory.createFlipMatrix(pictureFill.isFlipHorizontal() ? -1.0f : 1.0f, pictureFill.isFlipVertical() ? -1.0f : 1.0f, pictureFill.getCenter().getX(), pictureFill.getCenter().getY()), 0);
        }
        // The placement adds the fill offset to the anchor. The scale here uses baseScale instead
        // of renderingScale, while the anchor above was computed with renderingScale.
        brush.getTransform().translate(imageAnchorX + pictureFill.getOffset().x, imageAnchorY + pictureFill.getOffset().y, 0);
        brush.getTransform().scale(baseScale / dpiX * pictureFill.getScaleMatrixCopy().x, baseScale / dpiY * pictureFill.getScaleMatrixCopy().y);
        return brush;
    }

    /**
     * This mirrors createGradientBrush but produces LinearGradientBrush or PathGradientBrush
     * objects. It also applies begin and end colors, a shade-derived end color, an offset-based
     * color swap and focus scales.
     */
    public static Brush createPaint(GradientFill fill) {
        int tileMode = fill.getTileMode();
        Color beginColor = fill.getColor().Clone();
        Color endColor = fill.getEndColor().Clone();
        int shadeLevel = fill.getDefaultOffset();
        float shapeRotationAngle = fill.getRotationAngle();
        SortedList stops = fill.buildStops(true);
        // The tile mode, colors, shade level, rotation angle and stops are read before reset().
        // Everything read after it, including getOffset, reflects the fill after that call.
        fill.reset();
        Color beginColor2 = beginColor.Clone();
        Color endColor2 = endColor.Clone();
        float angle = shapeRotationAngle;
        // The offset is treated as a percentage. Example: -50 becomes -0.5, whose sign swaps the
        // colors below and whose absolute value is the focus scale.
        float offset = fill.getOffset() / 100.0f;
        switch (tileMode) {
            case 1:
                {
                    beginColor.copyTo(beginColor2);
                    int level = shadeLevel;
                    int red;
                    int green;
                    int blue;
                    // Levels below 10 darken the begin color, higher levels lighten it towards white
                    if (level < 10) {
                        // Integer division applies here. Example: red 200 at level 5 gives 200 × 5
                        // / 9 = 111, and level 9 leaves it at 200.
                        red = (beginColor2.getRed() & 0xff) * level / 9;
                        green = (beginColor2.getGreen() & 0xff) * level / 9;
                        blue = (beginColor2.getBlue() & 0xff) * level / 9;
                    } else {
                        // Example: red 200 at level 14 gives 55 × 5 / 10 + 200 = 227, and level 19
                        // reaches 255. The alpha value comes from the end color.
                        red = (255 - (beginColor2.getRed() & 0xff)) * (level - 9) / 10 + (beginColor2.getRed() & 0xff);
                        green = (255 - (beginColor2.getGreen() & 0xff)) * (level - 9) / 10 + (beginColor2.getGreen() & 0xff);
                        blue = (255 - (beginColor2.getBlue() & 0xff)) * (level - 9) / 10 + (beginColor2.getBlue() & 0xff);
                    }
                    Color.fromArgb(endColor.getAlpha() & 0xff, red, green, blue).copyTo(endColor2);
                    break;
                }
            default:
                break;
        }
        // A negative offset swaps the begin and end colors.
        if (offset < 0.0f) {
            Color tempColor = beginColor2.Clone();
            endColor2.copyTo(beginColor2);
            tempColor.copyTo(endColor2);
        }
        ColorBlend colorBlend = FillOptions.toArrayBuffer(stops);
        // The linear bounds follow the same rotation and flip steps as createGradientBrush, except
        // that there is no growth by rendering scale.
        if (fill.getGradientType() == 1) {
            RectangleF originalBounds = fill.getFrame().Clone();
            if (MathHelper.abs(fill.getAngle()) > 0.1 || fill.isFlipHorizontal() || fill.isFlipVertical()) {
                double angleRad = angle / 180.0 * 3.141592653589793;
                double xCorrect = MathHelper.cos(angleRad);
                double yCorrect = MathHelper.sin(angleRad);
                if (fill.isFlipHorizontal()) {
                    xCorrect = -xCorrect;
                }
                if (fill.isFlipVertical()) {
                    yCorrect = -yCorrect;
                }
                float fillAngle = (float) (MathHelper.atan2(yCorrect, xCorrect) * 180.0 / 3.141592653589793);
                if (fill.getRenderTarget() != null) {
                    GraphicsPath path = (GraphicsPath) fill.getRenderTarget().deepClone();
                    path.flatten();
                    getRotatedBounds(path, fill.getFrame().Clone(), -fill.getAngle(), fill.getCenter().getX(), fill.getCenter().getY()).copyTo(originalBounds);
                    getRotatedBounds(null, originalBounds.Clone(), -fillAngle, fill.getCenter().getX(), fill.getCenter().getY()).copyTo(originalBounds);
                    path.dispose();
                } else {
                    getRotatedBounds(null, fill.getFrame().Clone(), -fill.getAngle(), fill.getCenter().getX(), fill.getCenter().getY()).copyTo(originalBounds);
                    getRotatedBounds(null, originalBounds.Clone(), -fillAngle, fill.getCenter().getX(), fill.getCenter().getY()).copyTo(originalBounds);
                }
                getRotatedBounds(null, new RectangleF(originalBounds.getX(), fill.getCenter().getY(), originalBounds.getWidth(), 0.0f), fillAngle + fill.getAngle(), fill.getCenter().getX(), fill.getCenter().getY()).copyTo(originalBounds);
                if (originalBounds.getWidth() < 1.0f) {
                    originalBounds.setWidth(1.0f);
                }
                if (originalBounds.getHeight() < 1.0f) {
                    originalBounds.setHeight(1.0f);
                }
                angle = fillAngle + fill.getAngle();
            }
            RectangleF boundsRect = FillOptions.wrap(fill.getColorFormat().transformBounds(originalBounds.Clone()).Clone()).Clone();
            if (angle == 180.0f) {
                boundsRect.setHeight(boundsRect.getWidth() + 45.0f);
            }
            LinearGradientBrush linearGradientBrush = new LinearGradientBrush(boundsRect.Clone(), beginColor2.Clone(), endColor2.Clone(), angle);
            // Wrap mode 3 is set. A blend replaces the two-color ramp, and without one the
            // absolute offset becomes the focus scale.
            linearGradientBrush.setWrapMode(3);
            if (colorBlend != null) {
                linearGradientBrush.setColorBlend(colorBlend);
            } else {
                linearGradientBrush.setFocusScales(MathHelper.abs(offset), 1.0f);
            }
            // The fill's transform matrix is composed last, with order argument 1.
            linearGradientBrush.multiplyTransform(fill.getTransformMatrix(), 1);
            return linearGradientBrush;
        }
        RectangleF originalBounds2 = (fill.getAngle() == 0.0f ? fill.getFrame() : getRotatedBounds(fill.getRenderTarget(), fill.getFrame().Clone(), -fill.getAngle(), fill.getCenter().getX(), fill.getCenter().getY())).Clone();
        PointF[] points = {new PointF(originalBounds2.getLeft(), originalBounds2.getTop()), new PointF(originalBounds2.getRight(), originalBounds2.getTop()), new PointF(originalBounds2.getRight(), originalBounds2.getBottom()), new PointF(originalBounds2.getLeft(), originalBounds2.getBottom())};
        float angle2 = fill.getAngle();
        GraphicsPath renderTarget = fill.getRenderTarget();
        RectangleF tileRect = fill.getColorFormat().transformBounds(originalBounds2.Clone()).Clone();
        RectangleF2 fillToRect = fill.getFillToRect().getMin();
        RectangleF2 focusRect = fill.getColorFormat().getBounds().getMax();
        PointF2 centerPoint = PointF2.add(fillToRect.location, PointF2.divide(fillToRect.size, 2)).Clone();
        // The distances from the center to each focus edge are taken separately and doubled.
        float rcFillDirectionL = MathHelper.abs(centerPoint.x - focusRect.location.x) * 2.0f;
        float rcFillDirectionR = MathHelper.abs(focusRect.location.x + focusRect.size.x - centerPoint.x) * 2.0f;
        float rcFillDirectionT = MathHelper.abs(centerPoint.y - focusRect.location.y) * 2.0f;
        float rcFillDirectionB = MathHelper.abs(focusRect.location.y + focusRect.size.y - centerPoint.y) * 2.0f;
        // When both sides are at least 1 the larger one is kept, otherwise the smaller. Example:
        // center 0.2 in a focus span of 0 to 1 gives L = 0.4 and R = 1.6, so 0.4 is kept.
        float rcFillDirectionH = rcFillDirectionL >= 1.0f && rcFillDirectionR >= 1.0f ? MathHelper.max(rcFillDirectionL, rcFillDirectionR) : MathHelper.min(rcFillDirectionL, rcFillDirectionR);
        float rcFillDirectionV = rcFillDirectionT >= 1.0f && rcFillDirectionB >= 1.0f ? MathHelper.max(rcFillDirectionT, rcFillDirectionB) : MathHelper.min(rcFillDirectionT, rcFillDirectionB);
        // When the horizontal and vertical values are equal, each is reduced by the fillToRect
        // origin only if the result stays at least 1. Example: 1 - 0.5 is 0.5, so no change is
        // made.
        if (rcFillDirectionH == rcFillDirectionV) {
            PointF2 fillOrigin = fillToRect.location.Clone();
            if (rcFillDirectionH - fillOrigin.x >= 1.0f) {
                rcFillDirectionH -= fillOrigin.x;
            }
            if (rcFillDirectionV - fillOrigin.y >= 1.0f) {
                rcFillDirectionV -= fillOrigin.y;
            }
        }
        // The larger value is used when it is at least 1. Otherwise both are below 1 and the
        // smaller one is used.
        float rcFillDirection = MathHelper.max(rcFillDirectionH, rcFillDirectionV) >= 1.0f ? MathHelper.max(rcFillDirectionH, rcFillDirectionV) : MathHelper.min(rcFillDirectionH, rcFillDirectionV);
        centerPoint.x = originalBounds2.getX() + centerPoint.x * originalBounds2.getWidth();
        centerPoint.y = originalBounds2.getY() + centerPoint.y * originalBounds2.getHeight();
        switch (fill.getGradientShape()) {
            case 1:
                renderTarget = new GraphicsPath();
                renderTarget.addRectangle(tileRect.Clone());
                break;
            case 2:
                {
                    float maxSpread = MathHelper.min(tileRect.getWidth(), tileRect.getHeight());
                    // Unlike createGradientBrush, the circle is centered on the tile's middle
                    // rather than on the mapped center.
                    float centerX = tileRect.getX() + tileRect.getWidth() / 2.0f;
                    float centerY = tileRect.getY() + tileRect.getHeight() / 2.0f;
                    renderTarget = new GraphicsPath();
                    float ratio = (float) MathHelper.sqrt(tileRect.getWidth() * tileRect.getWidth() + tileRect.getHeight() * tileRect.getHeight()) / maxSpread * rcFillDirection;
                    renderTarget.addEllipse(centerX - maxSpread * ratio / 2.0f, centerY - maxSpread * ratio / 2.0f, maxSpread * ratio, maxSpread * ratio);
                    if (colorBlend != null) {
                        float scale = 1.0f / rcFillDirection;
                        float[] positions = colorBlend.getValues();
                        for (int i = 1; i < positions.length; i++) {
                            positions[i] = 1.0f - (1.0f - positions[i]) * scale;
                        }
                        colorBlend.setValues(positions);
                    }
                    break;
                }
            case 3:
                angle2 = 0.0f;
                break;
            default:
                break;
        }
        PathGradientBrush brush;
        if (renderTarget != null && renderTarget.getPointCount() > 0 && renderTarget.getBounds().getHeight() > 0.0f) {
            brush = new PathGradientBrush(renderTarget);
        } else {
            brush = new PathGradientBrush(points);
        }
        // The path edge takes the end color and the center takes the begin color.
        brush.setSurroundColors(new Color[]{endColor2});
        brush.setCenterColor(beginColor2.Clone());
        switch (fill.getGradientType()) {
            case 2:
                brush.setCenterPoint(new PointF(originalBounds2.getLeft(), originalBounds2.getTop()));
                break;
            case 3:
                brush.setCenterPoint(new PointF(originalBounds2.getRight(), originalBounds2.getTop()));
                break;
            case 4:
                brush.setCenterPoint(new PointF(originalBounds2.getLeft(), originalBounds2.getBottom()));
                break;
            case 5:
                brush.setCenterPoint(new PointF(originalBounds2.getRight(), originalBounds2.getBottom()));
                break;
            default:
                brush.setCenterPoint(new PointF(centerPoint.x, centerPoint.y));
                brush.setFocusPoint(new PointF(fillToRect.size.x, fillToRect.size.y));
                break;
        }
        if (colorBlend != null) {
            // With a blend and centered options, the focus point is reduced to a tenth of
            // fillToRect's size, replacing any focus point set above.
            if (brush.getOptions().isCentered()) {
                brush.setFocusPoint(new PointF(fillToRect.size.x / 10.0f, fillToRect.size.y / 10.0f));
            }
            brush.setColorBlend(colorBlend);
        } else {
            brush.setFocusScales(MathHelper.abs(offset), 1.0f);
        }
        if (MathHelper.abs(angle2) > 0.1) {
            float fx = fill.getCenter().getX();
            float fy = fill.getCenter().getY();
            brush.translateTransform(fx, fy, 0);
            brush.rotateTransform(angle2, 0);
            brush.translateTransform(-fx, -fy, 0);
        }
        if (fill.isFlipHorizontal() || fill.isFlipVertical()) {
            brush.multiplyTransform(MatrixFactory.createFlipMatrixWithCenter(fill.isFlipHorizontal() ? -1.0f : 1.0f, fill.isFlipVertical() ? -1.0f : 1.0f, fill.getCenter().getX(), fill.getCenter().getY()), 0);
        }
        // The fill's own transform is applied only when an effect container exists.
        if (fill.getEffectContainer() != null) {
            fill.applyTransform(brush);
        }
        return brush;
    }

    /**
     * The pattern image is disposed after the brush is created, so callers must not use it
     * afterwards. Because createPaint passes baseScale, the scale there is 1.
     */
    private static TextureBrush createPatternTexture(PatternFill fill, float renderingScale, Bitmap patternImage) {
        TextureBrush pb = new TextureBrush(patternImage);
        if (MathHelper.abs(fill.getAngle()) > 0.1) {
            pb.translateTransform(fill.getCenter().getX(), fill.getCenter().getY(), 0);
            pb.rotateTransform(fill.getAngle(), 0);
            pb.translateTransform(-fill.getCenter().getX(), -fill.getCenter().getY(), 0);
        }
        if (fill.isFlipHorizontal() || fill.isFlipVertical()) {
            pb.multiplyTransform(MatrixFactory.createFlipMatrixWithCenter(fill.isFlipHorizontal() ? -1.0f : 1.0f, fill.isFlipVertical() ? -1.0f : 1.0f, fill.getCenter().getX(), fill.getCenter().getY()), 0);
        }
        float scale = renderingScale / baseScale;
        pb.scaleTransform(scale, scale);
        patternImage.dispose();
        return pb;
    }

    /**
     * This is the texture counterpart of createTiledPictureBrush. It uses the texture brush's own
     * transform calls and caps tiling for heavily scaled images.
     */
    private static TextureBrush createTiledTexture(PictureFillRenderer pictureFill, PageRenderer pictureTarget, RectangleF[] frameBounds) {
        PointF frameCenter = pictureFill.getCenter().Clone();
        RectangleF originalBounds = (pictureFill.getAngle() == 0.0f ? pictureFill.getFrame() : getRotatedBounds(pictureFill.getTransform(), pictureFill.getFrame().Clone(), -pictureFill.getAngle(), frameCenter.getX(), frameCenter.getY())).Clone();
        Image fillImageInfo = pictureFill.getFillImageInfo();
        if (ObjectCasts.isInstanceOf(fillImageInfo, ImageInfoReader.class)) {
            byte[] bytes = pictureFill.getFillImage().getBytes();
            new SizeF();
            SizeF fillBitmapSize;
            if (ObjectCasts.isInstanceOf(pictureTarget, ScaledCanvas.class)) {
                // The bitmap is rendered at four times the bounds size. Example: 50 × 30 bounds
                // render at 200 × 120.
                fillBitmapSize = new SizeF(originalBounds.getWidth() * 4.0f, originalBounds.getHeight() * 4.0f);
            } else {
                fillBitmapSize = new SizeF(originalBounds.getWidth() * 4.0f, originalBounds.getHeight() * 4.0f);
            }
            fillImageInfo = ImageConverter.loadImageFromBytes(bytes, fillBitmapSize.toSize());
            frameBounds[0] = new RectangleF(0.0f, 0.0f, fillImageInfo.getWidth(), fillImageInfo.getHeight());
        }
        Size brushSize = fillImageInfo.getSize().Clone();
        int wrapMode = 4;
        float scaleX = originalBounds.getWidth() / frameBounds[0].getWidth();
        float scaleY = originalBounds.getHeight() / frameBounds[0].getHeight();
        int maxTileScale = 10;
        // Strongly scaled images are drawn once instead of tiled
        if (scaleX >= maxTileScale || scaleY >= maxTileScale) {
            // Example: scaleX 12 and scaleY 10 trigger this path, because the threshold is
            // inclusive. Drawing switches to wrap mode 0 and the origin moves by (6, 5).
            wrapMode = 0;
            originalBounds.setX(originalBounds.getX() + scaleX / 2.0f);
            originalBounds.setY(originalBounds.getY() + scaleY / 2.0f);
        }
        // The last argument tells the factory whether the target is a ChartGroupContainer.
        TextureBrush textureBrush = TextureBrushFactory.createBrushRegion(fillImageInfo, wrapMode, brushSize.Clone(), ObjectCasts.isInstanceOf(pictureTarget, ChartGroupContainer.class));
        if (MathHelper.abs(pictureFill.getAngle()) > 0.1) {
            float fx = frameCenter.getX();
            float fy = frameCenter.getY();
            textureBrush.translateTransform(fx, fy, 0);
            textureBrush.rotateTransform(pictureFill.getAngle(), 0);
            textureBrush.translateTransform(-fx, -fy, 0);
        }
        if (pictureFill.isFlipHorizontal() || pictureFill.isFlipVertical()) {
            textureBrush.multiplyTransform(MatrixFactory.createFlipMatrixWithCenter(pictureFill.isFlipHorizontal() ? -1.0f : 1.0f, pictureFill.isFlipVertical() ? -1.0f : 1.0f, frameCenter.getX(), frameCenter.getY()), 0);
        }
        textureBrush.translateTransform(originalBounds.getX(), originalBounds.getY(), 0);
        textureBrush.scaleTransform(scaleX, scaleY, 0);
        textureBrush.translateTransform(-frameBounds[0].getX(), -frameBounds[0].getY(), 0);
        return textureBrush;
    }

    /**
     * The anchors start at the unrotated frame origin, while the alignment cases measure against
     * the rotated bounds. The texture offset and renderingScale drive the final placement.
     */
    private static TextureBrush createAlignedTexture(float renderingScale, PictureFillRenderer pictureFill) {
        Image image = pictureFill.getFillImageInfo();
        TextureBrush brush = TextureBrushFactory.createGraphicsRegion(image);
        float imageAnchorX = pictureFill.getFrame().getX();
        float imageAnchorY = pictureFill.getFrame().getY();
        float dpiX = PathHelper.getHorizontalDpi(image);
        float dpiY = PathHelper.getVerticalDpi(image);
        if (ObjectCasts.isInstanceOf(image, ImageInfoReader.class)) {
            dpiY = 96.0f;
            dpiX = 96.0f;
        }
        // The size comes from the brush's own image rather than directly from the fill image info.
        float brushWidth = brush.getImage().getWidth() * renderingScale / dpiX * pictureFill.getScaleMatrixCopy().x;
        float brushHeight = brush.getImage().getHeight() * renderingScale / dpiY * pictureFill.getScaleMatrixCopy().y;
        RectangleF originalBounds = (pictureFill.getAngle() == 0.0f ? pictureFill.getFrame() : getRotatedBounds(pictureFill.getTransform(), pictureFill.getFrame().Clone(), -pictureFill.getAngle(), pictureFill.getCenter().getX(), pictureFill.getCenter().getY())).Clone();
        switch (pictureFill.getAlignment()) {
            case 1:
                imageAnchorX = originalBounds.getLeft() + (originalBounds.getWidth() - brushWidth) / 2.0f;
                break;
            case 2:
                imageAnchorX = originalBounds.getRight() - brushWidth;
                break;
            case 3:
                imageAnchorY = originalBounds.getTop() + (originalBounds.getHeight() - brushHeight) / 2.0f;
                break;
            case 4:
                imageAnchorX = originalBounds.getLeft() + (originalBounds.getWidth() - brushWidth) / 2.0f;
                imageAnchorY = originalBounds.getTop() + (originalBounds.getHeight() - brushHeight) / 2.0f;
                break;
            case 5:
                imageAnchorX = originalBounds.getRight() - brushWidth;
                imageAnchorY = originalBounds.getTop() + (originalBounds.getHeight() - brushHeight) / 2.0f;
                break;
            case 6:
                imageAnchorY = originalBounds.getBottom() - brushHeight;
                break;
            case 7:
                imageAnchorX = originalBounds.getLeft() + (originalBounds.getWidth() - brushWidth) / 2.0f;
                imageAnchorY = originalBounds.getBottom() - brushHeight;
                break;
            case 8:
                imageAnchorX = originalBounds.getRight() - brushWidth;
                imageAnchorY = originalBounds.getBottom() - brushHeight;
                break;
            default:
                break;
        }
        brush.setWrapMode(pictureFill.getWrapMode());
        if (MathHelper.abs(pictureFill.getAngle()) > 0.1) {
            brush.translateTransform(pictureFill.getCenter().getX(), pictureFill.getCenter().getY(), 0);
            brush.rotateTransform(pictureFill.getAngle(), 0);
            brush.translateTransform(-pictureFill.getCenter().getX(), -pictureFill.getCenter().getY(), 0);
        }
        if (pictureFill.isFlipHorizontal() || pictureFill.isFlipVertical()) {
            brush.multiplyTransform(MatrixFactory.createFlipMatrixWithCenter(pictureFill.isFlipHorizontal() ? -1.0f : 1.0f, pictureFill.isFlipVertical() ? -1.0f : 1.0f, pictureFill.getCenter().getX(), pictureFill.getCenter().getY()), 0);
        }
        brush.translateTransform(imageAnchorX + pictureFill.getTextureOffset().x, imageAnchorY + pictureFill.getTextureOffset().y, 0);
        brush.scaleTransform(renderingScale / dpiX * pictureFill.getScaleMatrixCopy().x, renderingScale / dpiY * pictureFill.getScaleMatrixCopy().y);
        return brush;
    }

    public static Brush createPaint(FillOptions fill) {
        return createPaint(fill, null);
    }

    /**
     * The dispatch mirrors createBrush. Here the pattern and picture casts sit inside the try, so
     * a mismatched type also falls back to a SolidBrush of the fill color. Unknown kinds return a
     * deep clone of EmptyPaint.instance().
     */
    public static Brush createPaint(FillOptions fill, PageRenderer pictureTarget) {
        if (ObjectCasts.isInstanceOf(fill, Releasable.class)) {
            ObjectCasts.castTo(fill, Releasable.class).release();
        }
        switch (fill.getKind()) {
            case 1:
                return new SolidBrush(fill.getColor().Clone());
            case 2:
                return createPaint((GradientFill) fill);
            case 3:
                try {
                    PatternFill patternFill = (PatternFill) fill;
                    return createPatternTexture(patternFill, baseScale, (Bitmap) patternFill.getPatternImage());
                } catch (RuntimeException e) {
                    ErrorHandler.ignoreException(e);
                    return new SolidBrush(fill.getColor().Clone());
                }
            case 4:
                try {
                    // The bounds round trip matches createBrush: a replacement rectangle from the
                    // tiled builder is copied back into the fill.
                    PictureFillRenderer pictureFill = (PictureFillRenderer) fill;
                    RectangleF originalBounds = pictureFill.getBounds().Clone();
                    RectangleF[] modifiedBounds = {originalBounds};
                    TextureBrush texture = createTexture(pictureFill, pictureTarget, modifiedBounds);
                    modifiedBounds[0].copyTo(originalBounds);
                    pictureFill.copyBoundsTo(originalBounds.Clone());
                    return texture;
                } catch (RuntimeException e2) {
                    ErrorHandler.ignoreException(e2);
                    return new SolidBrush(fill.getColor().Clone());
                }
            default:
                return (Brush) EmptyPaint.instance().deepClone();
        }
    }

    /**
     * imageRect is used only by the tiled path. Aligned textures always use baseScale.
     */
    public static TextureBrush createTexture(PictureFillRenderer pictureFill, PageRenderer pictureTarget, RectangleF[] imageRect) {
        if (pictureFill.getFillMode() == 1) {
            return createTiledTexture(pictureFill, pictureTarget, imageRect);
        }
        return createAlignedTexture(baseScale, pictureFill);
    }

    // Bounding box of the path points (or the rectangle corners) after rotating them around (cx, cy)
    public static RectangleF getRotatedBounds(GraphicsPath path, RectangleF bounds, float rotationAngle, float cx, float cy) {
        // The rotation is built around (cx, cy) and does not depend on the bounds.
        Matrix matrix = new Matrix();
        matrix.rotateAround(rotationAngle, new PointF(cx, cy));
        PointF[] pts;
        // Path points are used only when the path has more than two. Otherwise the four corners of
        // bounds are rotated.
        if (path != null && path.getPointCount() > 2) {
            int pointCount = path.getPointCount();
            pts = (PointF[]) ArrayHelper2.unboxArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF.class), pointCount));
            PointF[] pathPts = path.getPoints();
            for (int i = 0; i < pointCount; i++) {
                pathPts[i].copyTo(pts[i]);
            }
        } else {
            pts = new PointF[]{new PointF(bounds.getLeft(), bounds.getTop()), new PointF(bounds.getRight(), bounds.getTop()), new PointF(bounds.getRight(), bounds.getBottom()), new PointF(bounds.getLeft(), bounds.getBottom())};
        }
        // Example: rotating the rectangle (0, 0, 10, 20) by 90 degrees about (5, 10) gives the
        // bounds (-5, 5, 20, 10).
        matrix.transformPoints(pts);
        float x0 = pts[0].getX();
        float y0 = pts[0].getY();
        float x1 = x0;
        float y1 = y0;
        // The scan starts from the first point, which always exists because the array holds at
        // least three points or the four corners.
        for (int i = 1; i < pts.length; i++) {
            if (x0 > pts[i].getX()) {
                x0 = pts[i].getX();
            }
            if (x1 < pts[i].getX()) {
                x1 = pts[i].getX();
            }
            if (y0 > pts[i].getY()) {
                y0 = pts[i].getY();
            }
            if (y1 < pts[i].getY()) {
                y1 = pts[i].getY();
            }
        }
        return new RectangleF(x0, y0, x1 - x0, y1 - y0);
    }
}
