/*
 * Builds the mask for path-gradient brushes, so that it follows the brush's path and not only the
 * filled geometry. With wrap mode 4, it fills the brush path intersected with the geometry; the
 * path is first mapped to device space and passed through the context's renderer. Any other mode
 * renders the path into a tile, wraps the tile in a TexturedBrush with that mode, and fills the
 * geometry with it. The tile size, the tile transform and the flattening tolerance all come from
 * the brush's path bounds and transform. needsClipping decides whether paths are split at the
 * brush center first.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.splitting.ShapeSplitter;
import com.belvovio.parser.internal.paint.PathTransforms;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.text.sst.TexturedBrush;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class PatternPainter extends BasePainter {
    private static final int MAX_SIZE = 512;

    @Override
    protected Bitmap2 renderSource(RenderContext2 c, Rectangle2 b) {
        Bitmap2 bm = createBitmap(b);
        Canvas g = Canvas.fromImage(bm);
        try {
            Graphics2D graphics = g.getGraphics2();
            graphics.setRenderingHints(c.graphics.getRenderingHints());
            graphics.setPaint(new Color(0, 0, 0, 255));

            // This cast fails for any target that is not a PathGradientBrush.
            if (((PathGradientBrush) c.target).getWrapMode() == 4) {
                Shape shape = this.computeClippedShape(c);
                Area area = new Area(shape);
                area.intersect(new Area(c.geometry));
                graphics.fill(area);
            } else {
                graphics.setPaint(this.createPatternBrush(c));
                graphics.fill(c.geometry);
            }
        } finally {
            g.dispose2();
        }
        return bm;
    }

    /**
     * Intersects the path bounds with the flattened path and sizes the tile from that region as
     * mapped by the brush transform. It then draws the region into the tile and builds a brush
     * whose transform maps tile pixels back to device space.
     */
    private TexturedBrush createPatternBrush(RenderContext2 c) {
        PathGradientBrush brush = (PathGradientBrush) c.target;
        TransformMatrix transform = brush.getTransform3();

        GraphicsPath2 path = brush.getPath();
        Shape bounds = this.computeFlattenedShape(c);
        Rectangle2D pathBounds = path.getBounds2D();
        Area roi = new Area(pathBounds);
        roi.intersect(new Area(bounds));

        Shape area = TransformUtils.transformShape(transform, roi);
        Size2 size = this.computeTileSize(pathBounds, area.getBounds2D(), transform);
        TransformMatrix tileTransform = this.computeTileTransform(pathBounds, size);
        Bitmap2 tileImage = this.renderTile(c, size, TransformUtils.transformShape(tileTransform, bounds));
        return this.createTile(brush.getWrapMode(), tileImage, tileTransform, transform);
    }

    private TexturedBrush createTile(int wrapMode, Bitmap2 tileImage, TransformMatrix tileTransform, TransformMatrix transform) {
        TransformMatrix matrixTransform = tileTransform.clone2();
        matrixTransform.invert();
        // Combines the inverse of the tile transform with the brush transform, so tile pixels
        // return to path space and then go on to device space.
        matrixTransform.multiply(transform, 1);
        TexturedBrush tb = new TexturedBrush(tileImage, wrapMode);
        tb.setTransform7(matrixTransform);
        return tb;
    }

    /**
     * Starts from a 512-pixel box with the path's aspect ratio, then shrinks it so it holds no
     * more pixels than the transformed area covers. For a 200 by 100 path, the box is 512 by 256,
     * or 131072 pixels. A 100 by 50 area holds 5000 pixels, so the ratio is 26.2144 and its square
     * root is 5.12, which brings the tile to 100 by 50.
     */
    private Size2 computeTileSize(Rectangle2D pathBounds, Rectangle2D area, TransformMatrix transform) {
        double width = 512.0;
        double height = 512.0;
        double ratio = pathBounds.getWidth() / pathBounds.getHeight();
        if (ratio > 1.0) {
            height /= ratio;
        } else {
            width *= ratio;
        }

        double areaPixels = width * height;
        double maxAreaPixels = 0.0;
        // Without shear, the bounding box of the transformed area is used. With shear that box
        // would overstate the area, so the code instead multiplies the lengths of two transformed
        // edges that meet at corner (minX, maxY).
        if (transform.getTransform().getShearX() == 0.0 && transform.getTransform().getShearY() == 0.0) {
            maxAreaPixels = area.getWidth() * area.getHeight();
        } else {
            PointF2 p1 = GeometryUtil.transformPoint(new PointF2((float) pathBounds.getMinX(), (float) pathBounds.getMaxY()), transform);
            PointF2 p2 = GeometryUtil.transformPoint(new PointF2((float) pathBounds.getMaxX(), (float) pathBounds.getMaxY()), transform);
            PointF2 p3 = GeometryUtil.transformPoint(new PointF2((float) pathBounds.getMinX(), (float) pathBounds.getMinY()), transform);
            maxAreaPixels = GeometryUtil.distance(p1, p2) * GeometryUtil.distance(p1, p3);
        }

        if (areaPixels > maxAreaPixels) {
            ratio = areaPixels / maxAreaPixels;
            width /= Math.sqrt(ratio);
            height /= Math.sqrt(ratio);
        }

        // Each side is kept at one pixel or more, even when rounding gives zero.
        return new Size2(Math.max(1, (int) Math.round(width)), Math.max(1, (int) Math.round(height)));
    }

    private TransformMatrix computeTileTransform(Rectangle2D pathBounds, Size2 size) {
        // Uses a uniform scale that fits the longer path side to the longer tile side; a 200 by
        // 100 path in a 512 by 256 tile gives 2.56. Translating by minus the path origin places
        // the path bounds at the tile origin.
        double scale = (double) Math.max(size.getWidth(), size.getHeight())
                / Math.max(pathBounds.getWidth(), pathBounds.getHeight());
        double tx = -pathBounds.getX();
        double ty = -pathBounds.getY();

        TransformMatrix transform = new TransformMatrix();
        transform.scale((float) scale, (float) scale);
        transform.translate3((float) tx, (float) ty);

        return transform;
    }

    private Bitmap2 renderTile(RenderContext2 c, Size2 size, Shape roi) {
        Bitmap2 image = new Bitmap2(size.getWidth(), size.getHeight(), 2498570);
        Canvas g = Canvas.fromImage(image);
        g.getGraphics2().setRenderingHints(c.graphics.getRenderingHints());
        g.getGraphics2().setPaint(new Color(0, 0, 0, 255));

        // The tile-space region is passed through the context's renderer and filled in opaque
        // black.
        g.getGraphics2().fill(c.paintSource.transform(null, roi));

        return image;
    }

    /**
     * Returns the brush path flattened without the brush transform. When needsClipping is true, it
     * is split at the center point and the pieces are merged back together.
     */
    private Shape computeFlattenedShape(RenderContext2 c) {
        PathGradientBrush brush = (PathGradientBrush) c.target;
        TransformMatrix transform = brush.getTransform3();

        GraphicsPath2 path = brush.getPath();

        boolean useAnchoredClipping = this.needsClipping(path, brush.getCenterPoint());

        // The larger scale factor of the brush transform sets the flattening tolerance; zero or
        // negative values fall back to 1.
        float scaleBound = (float) Math.max(transform.getTransform().getScaleX(), transform.getTransform().getScaleY());
        if (scaleBound <= 0.0f) {
            scaleBound = 1;
        }

        // The tolerance shrinks as the transform magnifies, so segments stay fine after scaling; a
        // scale of 2 gives 0.125.
        float flatness = 0.25f / scaleBound;
        GraphicsPath2 flattenedPath = PathTransforms.transformPath(path, null, flatness);

        if (useAnchoredClipping) {
            List<Shape> subPaths = ShapeSplitter.splitAt(flattenedPath, brush.getCenterPoint());
            Area combinedShape = new Area();
            for (Shape sp : subPaths) {
                combinedShape.add(new Area(sp));
            }
            return combinedShape;
        } else {
            return flattenedPath;
        }
    }

    /**
     * Maps the path and the center point by the brush transform and passes the result through the
     * context's renderer. When splitting is needed, each piece cut at the mapped center is passed
     * through separately and the pieces are joined.
     */
    private Shape computeClippedShape(RenderContext2 c) {
        PathGradientBrush brush = (PathGradientBrush) c.target;
        TransformMatrix transform = brush.getTransform3();

        GraphicsPath2 path = brush.getPath();

        boolean useAnchoredClipping = this.needsClipping(path, brush.getCenterPoint());

        GraphicsPath2 transformedPath = PathTransforms.transformPath(path, transform);
        PointF2 anchor = GeometryUtil.transformPoint(brush.getCenterPoint(), transform);

        if (useAnchoredClipping) {
            List<Shape> subPaths = ShapeSplitter.splitAt(transformedPath, anchor);
            Area combinedShape = new Area();
            for (Shape sp : subPaths) {
                Shape renderedShape = c.paintSource.transform(null, sp);
                // A lone piece is returned as rendered, without the Area conversion.
                if (subPaths.size() == 1) {
                    return renderedShape;
                }
                combinedShape.add(new Area(renderedShape));
            }
            return combinedShape;
        } else {
            return c.paintSource.transform(null, transformedPath);
        }
    }

    /**
     * Splitting is needed when the center lies outside the path, or when the pieces from
     * splitAround do not rebuild the path. XOR of the path area with each piece leaves only the
     * difference, and any residue that is not negligible counts.
     */
    private boolean needsClipping(GraphicsPath2 path, PointF2 center) {
        if (!path.contains(center.getX(), center.getY())) {
            return true;
        }

        Area area = new Area(path.getNativePath());
        List<Shape> baseClippedShape = ShapeSplitter.splitAround(path, center);
        for (Shape part : baseClippedShape) {
            area.exclusiveOr(new Area(part));
        }
        if (!isNegligible(area)) {
            return true;
        }

        return false;
    }

    private boolean isNegligible(Area area) {
        double GeometryEpsilon = 1e-05;
        Rectangle2D areaBounds = area.getBounds2D();
        // An area that is empty, or thinner than 1e-5 in width or height, counts as no difference.
        return area.isEmpty() || areaBounds.getWidth() < GeometryEpsilon || areaBounds.getHeight() < GeometryEpsilon;
    }
}
