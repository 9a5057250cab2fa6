/*
 * Renderer for Drawing paints, a path filled under a drawing transform, which supplies its own
 * mask in place of the plain region mask. With wrap mode 4 the mask is the drawing's outline,
 * mapped by the drawing transform and the context's effect, then cut to the region. Otherwise the
 * outline is rendered once into a small tile bitmap, wrapped in a TextureBrush whose transform
 * maps the tile back to drawing space, and the region is filled with that brush. When the fill
 * point lies outside the path, or splitting at it does not rebuild the path, the outline is split
 * at the point and its pieces are merged. Sizes of the tile come from the path's aspect ratio,
 * capped at 512 pixels and at the drawn area.
 */
package com.belvovio.parser.internal.c.a.s.internal.rendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.paint2.PathOutliner;
import com.belvovio.parser.internal.c.a.s.internal.paths.PathSplitter;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class ShapeFillRenderer extends BaseRenderer {
    @Override
    protected Bitmap2 drawShape(RenderContext2 rc, Rectangle2 bounds) {
        Bitmap2 bmp = createImage(bounds);

        GraphicsContext ctx = GraphicsContext.fromBitmap(bmp);
        try {
            Graphics2D graphics = ctx.getGraphics6();
            graphics.setRenderingHints(rc.graphics.getRenderingHints());
            graphics.setPaint(new Color(0, 0, 0, 255));

            // Wrap mode 4 draws the outline once, cut to the region; other modes repeat the tile
            // brush across the whole region.
            if (((Drawing)rc.content).getWrapMode() == 4) {
                Shape clip = buildClipShape(rc);
                Area area = new Area(clip);
                area.intersect(new Area(rc.region));

                graphics.fill(area);
            } else {
                graphics.setPaint(renderDirect(rc));
                graphics.fill(rc.region);
            }

            return bmp;
        } finally {
            ctx.dispose();
        }
    }

    private TextureBrush renderDirect(RenderContext2 rc) {
        Drawing drawing = (Drawing)rc.content;

        Matrix2 noAnti = drawing.getDrawingTransform();
        GraphicsPath2 path = drawing.getPath();

        // The outline here stays in path space; it is mapped to the tile further down.
        Shape bounded = renderBounded(rc);

        Rectangle2D noAntiBounds = path.getBounds2D();
        Area clip = new Area(noAntiBounds);
        // Keeps only the outline inside the path's bounding box; mapped by the drawing transform,
        // it sets how much screen area the tile may use.
        clip.intersect(new Area(bounded));

        Shape clipNoAnti = FloatUtil.transformShape(noAnti, clip);
        Size2 size = computeTileSize(noAntiBounds, clipNoAnti.getBounds2D(), noAnti);
        Matrix2 desiredAnti = computeTransform(noAntiBounds, size);

        bounded = FloatUtil.transformShape(desiredAnti, bounded);

        Bitmap2 bmp = renderTile(rc, size, bounded);
        return createPattern(drawing.getWrapMode(), bmp, desiredAnti, noAnti);
    }

    private TextureBrush createPattern(int wrapMode, Bitmap2 bmp, Matrix2 desiredAnti, Matrix2 noAnti) {
        Matrix2 inv = desiredAnti.copy();
        inv.invert();
        // Undoes the path-to-tile mapping and applies the drawing transform, so brush pixels land
        // where the path would be drawn.
        inv.multiply(noAnti, 1);

        TextureBrush brush = new TextureBrush(bmp, wrapMode);
        brush.setBrushTransform(inv);
        return brush;
    }

    private Size2 computeTileSize(Rectangle2D boundsNoAnti, Rectangle2D boundsAnti, Matrix2 desiredAnti) {
        // Maximum image size is 512x512, but we may need to reduce it to fit in the allowed limit
        double imgWidth = 512;
        double imgHeight = 512;
        // Example: path bounds 200 × 100 give aspect 2, so the tile starts at 512 × 256 (area
        // 131,072).
        double aspect = boundsNoAnti.getWidth() / boundsNoAnti.getHeight();
        if (aspect > 1) {
            imgHeight /= aspect;
        } else {
            imgWidth *= aspect;
        }

        double imgArea = imgWidth * imgHeight;
        double areaLimit = 0;
        // Without shear the drawn area is just the transformed bounds' box; with shear the box
        // would be too large, so the side lengths of the mapped corners are used instead.
        if (desiredAnti.getTransform().getShearX() == 0 && desiredAnti.getTransform().getShearY() == 0) {
            areaLimit = boundsAnti.getWidth() * boundsAnti.getHeight();
        } else {
            PointF2 a = AngleCalculator.transformPoint(new PointF2((float)boundsNoAnti.getMinX(), (float)boundsNoAnti.getMaxY()), desiredAnti);
            PointF2 b = AngleCalculator.transformPoint(new PointF2((float)boundsNoAnti.getMaxX(), (float)boundsNoAnti.getMaxY()), desiredAnti);
            PointF2 c = AngleCalculator.transformPoint(new PointF2((float)boundsNoAnti.getMinX(), (float)boundsNoAnti.getMinY()), desiredAnti);

            float w = AngleCalculator.distance(a, b);
            float h = AngleCalculator.distance(a, c);
            areaLimit = w * h;
        }

        if (imgArea > areaLimit) {
            // Shrinks both sides by the same factor to keep the aspect. Continuing the example, a
            // drawn area of 100 × 50 = 5,000 gives q = 26.2144 and ratio 5.12, so the tile becomes
            // 100 × 50.
            double q = imgArea / areaLimit;
            double ratio = Math.sqrt(q);
            imgWidth /= ratio;
            imgHeight /= ratio;
        }

        // Rounding is clamped to 1 so a very thin or tiny drawing still gets a valid bitmap.
        int w = Math.max(1, (int)Math.round(imgWidth));
        int h = Math.max(1, (int)Math.round(imgHeight));
        return new Size2(w, h);
    }

    private Matrix2 computeTransform(Rectangle2D boundsNoAnti, Size2 imgSize) {
        // Scales the longer side of the path bounds to the longer side of the tile; in the example
        // 100 / 200 = 0.5. The translation moves the path's top-left corner to the origin.
        double scale = Math.max(imgSize.getWidth(), imgSize.getHeight()) / Math.max(boundsNoAnti.getWidth(), boundsNoAnti.getHeight());
        double offX = -boundsNoAnti.getX();
        double offY = -boundsNoAnti.getY();

        Matrix2 m = new Matrix2();
        m.scale((float)scale, (float)scale);
        m.translate((float)offX, (float)offY);
        return m;
    }

    private Bitmap2 renderTile(RenderContext2 rc, Size2 imgSize, Shape shape) {
        Bitmap2 bmp = new Bitmap2(imgSize.getWidth(), imgSize.getHeight(), 2498570);
        GraphicsContext ctx = GraphicsContext.fromBitmap(bmp);
        ctx.getGraphics6().setRenderingHints(rc.graphics.getRenderingHints());
        ctx.getGraphics6().setPaint(new Color(0, 0, 0, 255));
        // The context's shape effect is applied to the tile shape before filling, as in
        // buildClipShape.
        ctx.getGraphics6().fill(rc.effects.transformShape(null, shape));
        return bmp;
    }

    private Shape renderBounded(RenderContext2 rc) {
        Drawing drawing = (Drawing)rc.content;

        Matrix2 noAnti = drawing.getDrawingTransform();
        GraphicsPath2 path = drawing.getPath();

        boolean split = hasNoCoverage(path, drawing.getPoint());
        // Outline tolerance shrinks as the drawing is scaled up: scale 4 gives 0.25 / 4 = 0.0625.
        // A largest scale of zero or less (for example both axes mirrored) falls back to 1 to
        // avoid dividing by zero or a negative tolerance.
        float maxScale = (float)Math.max(noAnti.getTransform().getScaleX(), noAnti.getTransform().getScaleY());
        if (maxScale <= 0) {
            maxScale = 1;
        }
        GraphicsPath2 outline = PathOutliner.outline(path, null, 0.25F / maxScale);
        if (split) {
            // Splits the outline at the fill point and merges the pieces into one Area.
            List parts = PathSplitter.split(outline, drawing.getPoint());
            Area area = new Area();
            for (Shape part : (List<Shape>)parts) {
                area.add(new Area(part));
            }

            return area;
        }

        return outline;
    }

    private Shape buildClipShape(RenderContext2 rc) {
        Drawing drawing = (Drawing)rc.content;

        Matrix2 noAnti = drawing.getDrawingTransform();
        GraphicsPath2 path = drawing.getPath();

        boolean split = hasNoCoverage(path, drawing.getPoint());

        // Unlike renderBounded, the outline is built straight in drawing space, so the fill point
        // must be mapped by the same transform.
        GraphicsPath2 outline = PathOutliner.outline(path, noAnti);

        // Map the fill point into the space of the transformed outline
        PointF2 point = AngleCalculator.transformPoint(drawing.getPoint(), noAnti);

        if (split) {
            List parts = PathSplitter.split(outline, point);
            Area area = new Area();
            for (Shape subPath : (List<Shape>)parts) {
                Shape clip = rc.effects.transformShape(null, subPath);
                // With exactly one piece, the transformed piece is returned directly, without
                // building an Area.
                if (parts.size() == 1) {
                    return clip;
                }

                area.add(new Area(clip));
            }

            return area;
        }

        return rc.effects.transformShape(null, outline);
    }

    private boolean hasNoCoverage(GraphicsPath2 path, PointF2 p) {
        // A fill point outside the path always counts as needing a split.
        if (!path.contains(p.getX(), p.getY())) {
            return true;
        }

        // Detect uncovered path inside other path via path splitting
        Area area = new Area(path.getPath());
        for (Shape pt : PathSplitter.splitPoints(path, p)) {
            // XOR with each split piece cancels the parts those pieces reproduce; whatever remains
            // is path area that splitting at the point did not cover.
            area.exclusiveOr(new Area(pt));
        }

        return !isEmptyArea(area);
    }

    private boolean isEmptyArea(Area area) {
        final double EPSILON = 1e-5;

        Rectangle2D bounds = area.getBounds2D();
        // A remainder thinner than 1e-5 in width or height counts as empty, so rounding slivers
        // left by the XOR do not force a split.
        return area.isEmpty() || bounds.getWidth() < EPSILON || bounds.getHeight() < EPSILON;
    }
}
