/*
 * Builds the PaintContext for filling a path with a Brush2. The device transform is combined with
 * the brush transform and applied to the path. When the clip and device overlap covers at most
 * 1024×1024 pixels, or the path has at most 257 points, the fill gets a direct ShapePaintContext.
 * Otherwise the brush is drawn once into a tile of at most 256 pixels per side. That tile is
 * wrapped in a TextureBrush whose transform maps tile pixels back to the device, and the context
 * of that brush is returned.
 */
package com.belvovio.parser.internal.c.a.e.internal.paint.rendering;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.bitmap.ImageSize;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.shaded.drawing.core.internal.bitmap.RectangleF2;
import com.belvovio.parser.internal.bitmap.TextureBrush;
import com.belvovio.parser.internal.shaded.drawing.core.internal.gradient2.Brush2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.shaded.drawing.core.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.c.a.e.internal.imaging.RenderingKeys;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class ShapePaintFactory {
    private Brush2 paintSource;
    private GraphicsPath2 shape;

    public ShapePaintFactory(Brush2 paintSource, GraphicsPath2 shape) {
        this.paintSource = paintSource;
        this.shape = shape;
    }

    public PaintContext createPaintContext(
            ColorModel colorModel,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints
    ) {
        // The device transform is copied before conversion, then combined with the brush's own
        // transform.
        final Matrix2 xform2d = Matrix2.fromAffine(new AffineTransform(xform));
        xform2d.multiply(this.paintSource.getTransform());

        final GraphicsPath2 shape = ShapeUtil.transformShape(this.shape, xform2d);

        // The area test runs only when the hints carry the Graphics2 under graphicsKey; its clip
        // bounds are intersected with the device bounds.
        if (hints.containsKey(RenderingKeys.graphicsKey)) {
            Rectangle intersection = ((Graphics2) hints.get(RenderingKeys.graphicsKey)).getClip()
                    .getBounds()
                    .intersection(deviceBounds);
            double area = intersection.getWidth() * intersection.getHeight();
            // Example: a 1000×1000 overlap (1,000,000) is within 1024×1024 = 1,048,576 and takes
            // the direct path, while 1100×1000 does not.
            if (area <= (1024 * 1024))
                return new ShapePaintContext(this.paintSource, this.shape, xform2d, shape);
        }

        // Large fills of short paths are still sampled directly.
        if (shape.getPoints().length <= 257)
            return new ShapePaintContext(this.paintSource, this.shape, xform2d, shape);

        return this.createTiledContext(colorModel, deviceBounds, userBounds, hints, xform2d, shape);
    }

    private PaintContext createTiledContext(
            ColorModel colorModel,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            RenderingHints hints,
            Matrix2 transform,
            GraphicsPath2 shape
    ) {
        final PointF2 paintOrigin = this.paintSource.getOrigin();
        // Bounds of the untransformed path in brush space; the tile covers this rectangle.
        final RectangleF2 systemBounds = this.fitBounds(this.shape, paintOrigin);
        // Measuring the transformed path as well lets the tile hold no more pixels than the shape
        // covers on the device.
        final ImageSize tileSize = this.computeTileSize(systemBounds, this.fitBounds(shape, FloatComparer.transformPoint(this.paintSource.getOrigin(), transform)), transform);
        final Matrix2 tileTransform = this.computeTransform(systemBounds, tileSize);
        final GraphicsPath2 tileShape = ShapeUtil.transformShape(this.shape, tileTransform);
        final PointF2 tileOrigin = FloatComparer.transformPoint(paintOrigin, tileTransform);

        // A deep clone with an identity transform and the origin moved into tile space lets the
        // brush draw straight in tile pixels without altering paintSource.
        final Brush2 tileBrush = (Brush2) this.paintSource.deepClone();
        tileBrush.setTransform(new Matrix2());
        tileBrush.setOrigin(tileOrigin);
        final RasterBitmap tileBitmap = this.renderTile(tileSize, tileBrush, tileShape);
        final TextureBrush tileTextureBrush = this.wrapTile(tileBitmap, tileTransform, transform);

        // The texture brush already maps the tile to device space, so its context gets an identity
        // transform.
        return tileTextureBrush.createContext(
                colorModel,
                deviceBounds,
                userBounds,
                new AffineTransform(),
                hints
        );
    }

    private RectangleF2 fitBounds(GraphicsPath2 shape, PointF2 origin) {
        Rectangle2D shapeBounds = shape.getBounds2D();
        RectangleF2 result = new RectangleF2(
                (float) shapeBounds.getX(),
                (float) shapeBounds.getY(),
                (float) shapeBounds.getWidth(),
                (float) shapeBounds.getHeight()
        );

        // For wrap mode 4 the bounds are grown so that they also cover the origin
        if (this.paintSource.getWrapMode() == 4) {
            // Example: bounds spanning x 10 to 50 with the origin at x 4 give dx = 6, so x becomes
            // 4 and the width becomes 46.
            if (origin.getX() < result.getLeft()) {
                float dx = result.getX() - origin.getX();
                result.setX(origin.getX());
                result.setWidth((float) (result.getWidth() + dx));
            } else if (origin.getX() > result.getRight()) {
                float dx = origin.getX() - result.getX();
                result.setWidth((float) (result.getWidth() + dx));
            }

            if (origin.getY() < result.getTop()) {
                float dy = result.getY() - origin.getY();
                result.setY(origin.getY());
                result.setHeight((float) (result.getHeight() + dy));
            } else if (origin.getY() > result.getBottom()) {
                float dy = origin.getY() - result.getY();
                result.setHeight((float) (result.getHeight() + dy));
            }
        }

        return result;
    }

    private ImageSize computeTileSize(RectangleF2 systemShapeBounds, RectangleF2 tileShapeBounds, Matrix2 xform) {
        // This code attempts to reasonably create a size that matches the
        // original paintable shape as closely as possible.
        final int limit = 256;
        double width = limit;
        double height = limit;
        // The 256-pixel box is cut along its shorter side to keep the bounds' aspect ratio:
        // 200×100 gives ratio 2 and a 256×128 box, and 100×200 gives 128×256.
        double shapeRatio = systemShapeBounds.getWidth() / systemShapeBounds.getHeight();
        if (shapeRatio > 1)
            height /= shapeRatio;
        else
            width *= shapeRatio;
        double initialArea = width * height;

        final double shapeArea;
        // Under shear the transformed bounds form a parallelogram, so the area is taken from the
        // lengths of two transformed edges that meet at the top-left corner.
        if (xform.getAffine().getShearX() != 0 || xform.getAffine().getShearY() != 0) {
            PointF2 a = FloatComparer.transformPoint(new PointF2(systemShapeBounds.getLeft(), systemShapeBounds.getTop()), xform);
            PointF2 b = FloatComparer.transformPoint(new PointF2(systemShapeBounds.getRight(), systemShapeBounds.getTop()), xform);
            PointF2 c = FloatComparer.transformPoint(new PointF2(systemShapeBounds.getLeft(), systemShapeBounds.getBottom()), xform);
            shapeArea = FloatComparer.distance(a, b) * FloatComparer.distance(a, c);
        } else
            shapeArea = tileShapeBounds.getWidth() * tileShapeBounds.getHeight();
        // The box only shrinks, by the square root of the area ratio so that both sides scale
        // alike: 256×128 (32768) against a shape area of 8192 shrinks by 2 to 128×64.
        if (initialArea > shapeArea) {
            double shrink = Math.sqrt(initialArea / shapeArea);
            width /= shrink;
            height /= shrink;
        }

        int w = (int) Math.round(width);
        int h = (int) Math.round(height);
        // Each side stays at least one pixel.
        return new ImageSize(Math.max(1, w), Math.max(1, h));
    }

    private Matrix2 computeTransform(RectangleF2 systemBounds, ImageSize imageSize) {
        // One uniform scale maps the longer side of the bounds onto the longer tile side: bounds
        // of 200×100 and a 128×64 tile give 0.64.
        float scale = (float) Math.max(imageSize.getWidth(), imageSize.getHeight()) / (float) Math.max(systemBounds.getWidth(), systemBounds.getHeight());
        float dx = -(float) systemBounds.getX();
        float dy = -(float) systemBounds.getY();
        Matrix2 transform = new Matrix2();
        transform.scale(scale, scale);
        transform.translate(dx, dy);
        return transform;
    }

    private RasterBitmap renderTile(ImageSize imageSize, Brush2 paintFacade, GraphicsPath2 shape) {
        RasterBitmap bitmap = new RasterBitmap(imageSize.getWidth(), imageSize.getHeight(), 2498570);
        Graphics2 graphics = Graphics2.fromBitmap(bitmap);
        // The whole tile is filled through ShapePaint, so each tile pixel is colored by a
        // ShapePaintContext working on the tile-space path.
        graphics.getGraphics().setPaint(new ShapePaint(paintFacade, shape));
        graphics.getGraphics().fill(new Rectangle(0, 0, imageSize.getWidth(), imageSize.getHeight()));
        return bitmap;
    }

    private TextureBrush wrapTile(RasterBitmap bitmap, Matrix2 tileTransform, Matrix2 screenTransform) {
        // The inverted tile transform takes tile pixels back to brush space before the screen
        // transform is added; the tiles then repeat according to the brush's wrap mode.
        Matrix2 texture = tileTransform.copy();
        texture.invert();
        texture.concatenate(screenTransform, 1);
        TextureBrush brush = new TextureBrush(bitmap, this.paintSource.getWrapMode());
        brush.setTransform(texture);
        return brush;
    }
}
