package com.belvovio.parser.internal.paint;

import com.belvovio.parser.internal.core.graphics.drawing.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.core.graphics.drawing.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.text.sst.TexturedBrush;
import com.belvovio.parser.internal.core.graphics.drawing.internal.regions.RegionSplitter;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering.ShapeRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.List;

/**
 * Renders a path gradient brush through a small tile. This occurs by:
 * <ul>
 * <li>Rendering the gradient into a tile scaled from the bounds of the shape</li>
 * <li>Rendering a mask of the shape into a tile of the same size</li>
 * <li>Applying the mask to the gradient tile and wrapping the result in a textured brush
 * whose transform maps the tile back to device space</li>
 * </ul>
 */
public class MaskRenderer {
    /**
     * The maximum size for each dimension of the tile.
     */
    private static final int MAX_TILE_SIZE = 256;

    /**
     * The gradient brush to render.
     */
    private final PathGradientBrush source;

    /**
     * The device transform combined with the brush transform.
     */
    private final TransformMatrix transform;

    private final ShapeRenderer paintSource;
    private final RenderingHints hints;

    /**
     * Creates a mask renderer that applies a gradient to a shape.
     *
     * @param source the source for the brush
     * @param paintSource the renderer that adjusts the mask shape
     * @param transform the device transform
     * @param hints the rendering hints
     */
    MaskRenderer(PathGradientBrush source, ShapeRenderer paintSource, AffineTransform transform, RenderingHints hints) {
        this.source = source;
        this.paintSource = paintSource;
        // The incoming transform is copied so multiplying in the brush transform leaves the
        // caller's object unchanged.
        this.transform = TransformMatrix.wrap(new AffineTransform(transform));
        this.transform.multiply(source.getTransform3());
        this.hints = hints;
    }

    /**
     * Creates a textured brush which contains the masked gradient tile.
     *
     * @return the created textured brush
     */
    public TexturedBrush buildRenderer() {
        GraphicsPath2 path = source.getPath();
        PointF2 origin = source.getCenterPoint();

        // Determine the shape to fill.
        Shape shape = clipShape(path);
        // Tile geometry is measured in untransformed brush space; the device transform is applied
        // only when sizing the tile and in the final brush transform.
        Rectangle2D clipRect = shape.getBounds2D();

        // Compute tile size.
        Size2 tileSize = computeTileSize(clipRect, transformedBounds(shape), transform);

        // Prepare transformations from the original coordinate system to the tile coordinate system.
        TransformMatrix scaleTransform = computeScaleTransform(clipRect, tileSize);

        // Flatten and transform path.
        GraphicsPath2 tilePath = PathTransforms.transformPath(path, scaleTransform);

        // Transform the center point.
        PointF2 tileOrigin = GeometryUtil.transformPoint(origin, scaleTransform);

        // Calculate a new clip shape.
        Shape tileClipShape = TransformUtils.transform(scaleTransform, shape);

        // Render paint.
        PathGradientBrush brush = (PathGradientBrush) source.deepClone();
        // The clone's own transform is reset because the tile path and center point already hold
        // the brush-to-tile mapping.
        brush.setTransform5(new TransformMatrix());
        brush.setCenterPoint(tileOrigin);

        // The gradient fills the whole tile, and the mask applied next cuts it to the shape.
        Bitmap2 tile = renderPaintTile(tileSize, brush, tilePath, hints);

        // Render mask and apply it to the tile with DstIn.
        compositeMask(tile, renderMask(tileSize, tileClipShape, hints));

        // Wrap tile in the TexturedBrush.
        return wrapResult(tile, scaleTransform, transform);
    }

    /**
     * Determines the shape that the gradient is rendered onto.
     *
     * @param path the brush path
     * @return the shape where the mask will be applied
     */
    private Shape clipShape(GraphicsPath2 path) {
        // Get the full path coverage.
        Shape shape = computeClipShape();

        // Wrap mode 4 leaves the shape unclipped.
        if (source.getWrapMode() != 4) {
            // Every wrap mode except 4 limits painting to the path's bounding box.
            Rectangle2D pathRect = path.getBounds2D();
            // Intersect with the path bounds.
            Area visibleArea = new Area(shape);
            Area pathArea = new Area(pathRect);
            visibleArea.intersect(pathArea);
            return visibleArea;
        }

        return shape;
    }

    /**
     * Transforms the bounds of the shape using the current transformation of the renderer.
     *
     * @param shape the original shape to transform
     * @return the transformed bounds
     */
    private Rectangle2D transformedBounds(Shape shape) {
        return TransformUtils.transform(transform, shape).getBounds2D();
    }

    /**
     * Composites a mask bitmap over the tile using DstIn compositing mode.
     *
     * @param tile the tile to composite onto
     * @param mask the mask bitmap to apply
     */
    private void compositeMask(Bitmap2 tile, Bitmap2 mask) {
        Canvas context = Canvas.fromImage(tile);
        try {
            // DstIn keeps the tile's color and multiplies its alpha by the mask alpha, so pixels
            // outside the mask shape become transparent.
            context.getGraphics2().setComposite(AlphaComposite.DstIn);
            context.getGraphics2().drawImage(mask.getBitmapImage(), 0, 0, null);
        } finally {
            context.dispose2();
        }
    }

    /**
     * Computes the tile size: the aspect ratio of the clip bounds within the maximum
     * tile size, shrunk when the shape covers less device area than the tile.
     *
     * @param clipRect the clipping area.
     * @param shapeRect the transformed bounds of the shape.
     * @param transform transform.
     */
    private Size2 computeTileSize(Rectangle2D clipRect, Rectangle2D shapeRect, TransformMatrix transform) {
        double tileWidth = MAX_TILE_SIZE;
        double tileHeight = MAX_TILE_SIZE;

        // The longer side gets the full 256 pixels; for example, a 400x100 clip gives a ratio of 4
        // and a 256x64 tile.
        double aspectRatio = clipRect.getWidth() / clipRect.getHeight();
        if (aspectRatio > 1) {
            tileHeight /= aspectRatio;
        } else {
            tileWidth *= aspectRatio;
        }
        double tileArea = tileWidth * tileHeight;


        double shapeArea = 0;
        // With shear the axis-aligned device bounds overstate the covered area, so the area comes
        // from the lengths of two transformed clip edges.
        if (transform.getTransform().getShearX() != 0.0 || transform.getTransform().getShearY() != 0.0) {
            PointF2 p1 = GeometryUtil.transformPoint(new PointF2((float) clipRect.getMinX(), (float) clipRect.getMaxY()), transform);
            PointF2 p2 = GeometryUtil.transformPoint(new PointF2((float) clipRect.getMaxX(), (float) clipRect.getMaxY()), transform);
            PointF2 p3 = GeometryUtil.transformPoint(new PointF2((float) clipRect.getMinX(), (float) clipRect.getMinY()), transform);

            double x = GeometryUtil.distance(p1, p2);
            double y = GeometryUtil.distance(p1, p3);

            shapeArea = x * y;

        } else {
            shapeArea = (shapeRect.getWidth()) * (shapeRect.getHeight());
        }

        // A tile larger than the device area it covers is shrunk evenly, keeping its aspect ratio;
        // for example, tile area 16384 over shape area 4096 gives factor 4, and each side is
        // halved.
        if (tileArea > shapeArea) {
            double factor = tileArea / shapeArea;
            tileWidth /= Math.sqrt(factor);
            tileHeight /= Math.sqrt(factor);
        }

        // Each side is at least one pixel, even for zero-area or tiny shapes.
        return new Size2(Math.max(1, (int) Math.round(tileWidth)), Math.max(1, (int) Math.round(tileHeight)));
    }

    /**
     * Computes a transformation which converts the source coordinate system to the tile coordinate system.
     *
     * @param clipRect the clip rectangle the gradient is applied over
     * @param tileSize the size of the tile
     */
    private TransformMatrix computeScaleTransform(Rectangle2D clipRect, Size2 tileSize) {
        // Compute scale.
        double sourceRange = Math.max(clipRect.getWidth(), clipRect.getHeight());
        double tileRange = Math.max(tileSize.getWidth(), tileSize.getHeight());

        // One uniform scale maps the longer clip side onto the longer tile side, so the gradient
        // is not distorted.
        double scale = tileRange / sourceRange;
        double translateX = -clipRect.getX();
        double translateY = -clipRect.getY();

        TransformMatrix scaleTransform = new TransformMatrix();
        scaleTransform.scale((float) scale, (float) scale);
        // The translation is applied after the scale in this matrix, so the clip origin maps to
        // the tile origin.
        scaleTransform.translate((float) translateX, (float) translateY);

        return scaleTransform;
    }

    /**
     * Renders the paint/gradient into a tile-sized Bitmap2.
     *
     * @param tileSize the size of the tile to render
     * @param brush the gradient brush (with origin already in tile space)
     * @param flattenedPath the path (with points already in tile space)
     * @param hints rendering hints
     * @return a concrete tile bitmap
     */
    private Bitmap2 renderPaintTile(Size2 tileSize, PathGradientBrush brush,
                                   GraphicsPath2 flattenedPath, RenderingHints hints) {
        Bitmap2 tile = new Bitmap2(tileSize.getWidth(), tileSize.getHeight(),
                2498570);

        Canvas context = Canvas.fromImage(tile);
        context.getGraphics2().setPaint(new MaskPaint(brush, flattenedPath));
        context.getGraphics2().fill(new Rectangle(0, 0, tileSize.getWidth(), tileSize.getHeight()));

        return tile;
    }

    /**
     * Renders the mask (alpha channel) for the shape into a tile-sized Bitmap2.
     * The mask is used to determine where the gradient is visible.
     *
     * @param tileSize the size of the tile to render
     * @param tileClipShape the shape clip area in tile coordinates
     * @param hints rendering hints
     * @return a concrete mask bitmap
     */
    private Bitmap2 renderMask(Size2 tileSize, Shape tileClipShape, RenderingHints hints) {
        Bitmap2 mask = new Bitmap2(tileSize.getWidth(), tileSize.getHeight(),
                2498570);

        Canvas context = Canvas.fromImage(mask);
        // The hints are applied before the fill so the mask is drawn with the same rendering
        // settings as the caller, such as antialiasing.
        context.getGraphics2().setRenderingHints(hints);
        context.getGraphics2().setPaint(new Color(0, 0, 0, 255)); // Black fully opaque

        // Let the shape renderer adjust the shape.
        Shape renderedShape = paintSource.transform(null, tileClipShape);
        context.getGraphics2().fill(renderedShape);

        return mask;
    }

    /**
     * Wraps the rendered tile into a TexturedBrush result.
     *
     * @param tile the rendered tile bitmap
     * @param scaleTransform the transform from source to tile space
     * @param originalTransform the original user transform
     * @return a TexturedBrush containing the result
     */
    private TexturedBrush wrapResult(Bitmap2 tile, TransformMatrix scaleTransform,
                                    TransformMatrix originalTransform) {
        // Create inverse scale transform to restore original coordinate space.
        TransformMatrix inverseTransform = scaleTransform.clone2();
        // Inverting the source-to-tile mapping lets the tile be drawn back over the source area
        // before the device transform is applied.
        inverseTransform.invert();

        // Multiply by original transform to get combined transform.
        inverseTransform.multiply(originalTransform, 1);

        // Create TexturedBrush with the tile and inverse transform.
        TexturedBrush result = new TexturedBrush(tile, source.getWrapMode());
        result.setTransform7(inverseTransform);

        return result;
    }

    /**
     * Flattens the brush path; when the center point requires it, the shape is
     * rebuilt as the union of the regions split around the center point.
     */
    private Shape computeClipShape() {
        GraphicsPath2 path = source.getPath();
        PointF2 center = source.getCenterPoint().copy();

        // The result is true when splitting is needed, whatever the variable's name says.
        boolean isConvex = needsExclusion(path, center);

        // Flatten with a tolerance matching the current scale.
        GraphicsPath2 flatPath = PathTransforms.transformPath(path, null, computeScale());
        if (isConvex) {
            List<Shape> paths = RegionSplitter.split(
                    flatPath, center);
            // The union of the split regions may cover less or more than the original path.
            Area willPaintArea = new Area();
            for (Shape p : paths) {
                Area pArea = new Area(p);
                willPaintArea.add(pArea);
            }
            return willPaintArea;
        } else {
            return flatPath;
        }
    }

    /**
     * Determines if the path has to be split around the origin: true when the origin
     * lies outside the path or when the exclusive area of the path and the split
     * regions is not empty.
     *
     * @param path path.
     * @param origin origin.
     */
    private boolean needsExclusion(GraphicsPath2 path, PointF2 origin) {
        // A center outside the path always makes the path be split.
        if (!path.contains(origin.getX(), origin.getY())) {
            return true;
        }
        Area pathArea = new Area(path.getNativePath());
        List<Shape> paths = RegionSplitter.splitExclusive(path, origin);
        for (Shape p : paths) {
            Area pArea = new Area(p);
            pathArea.exclusiveOr(pArea);
        }

        // The XOR area is nonzero where the path and its split regions disagree; a sliver thinner
        // than the epsilon counts as empty.
        return !isEmptyArea(pathArea);
    }

    /**
     * Determines if the area is empty.
     *
     * @param area the area to check.
     */
    private boolean isEmptyArea(Area area) {
        /**
         * The epsilon value.
         */
        double EPSILON = 0.00001;

        Rectangle2D bounds = area.getBounds2D();
        return area.isEmpty() || bounds.getWidth() < EPSILON
                || bounds.getHeight() < EPSILON;
    }

    /**
     * Computes the flattening tolerance from the scale of the current transform.
     *
     * @return the flattening tolerance
     */
    private float computeScale() {
        // A negative or zero scale, as in a reflection, falls back to 1 so the tolerance stays
        // positive.
        float scale = (float) Math.max(transform.getTransform().getScaleX(),
                transform.getTransform().getScaleY());
        if (scale <= 0) {
            scale = 1;
        }
        return 0.25f / scale;
    }

    /** Inner paint implementation for rasterizing the gradient onto the tile. */
    private static class MaskPaint implements Paint {
        private PathGradientBrush source;
        private GraphicsPath2 path;

        /**
         * Constructs a paint using the brush and the path.
         *
         * @param source the path gradient brush
         * @param path the prepared path (flattened and transformed with points already in tile space)
         */
        MaskPaint(PathGradientBrush source, GraphicsPath2 path) {
            this.source = source;
            this.path = path;
        }

        public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                         Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
            // An identity transform is used because both the path and the brush center are already
            // in tile space.
            return new TilePaintContext(source, new TransformMatrix(), path);
        }

        public int getTransparency() {
            // Reports translucent because pixels outside the polygon come out with zero alpha.
            return TRANSLUCENT;
        }
    }
}
