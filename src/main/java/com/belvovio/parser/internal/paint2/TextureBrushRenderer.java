/*
 * Turns a Drawing into a TextureBrush by rasterising it once into a small tile. render runs the
 * steps in order: compute the fill area clipped to the path bounds, size the tile from that area's
 * size on the device, and map the path, start point and clip into tile space. It then paints the
 * tile through TilePaint and TileRasterContext and masks the tile with the clip. Finally it gives
 * the brush a transform that carries tile pixels back to the device. The sizing, flatness and
 * brush steps all read the composed transform field.
 */
package com.belvovio.parser.internal.paint2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.core.lib.shared.internal.contours.ContourSplitter;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.internal.render4.BaseRenderer;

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

public  class TextureBrushRenderer
{
    private final Drawing source;
    /**
     * The device transform combined with the source transform, built once in the constructor. The
     * incoming AffineTransform is copied first, so multiplying in the source transform leaves the
     * caller's object unchanged.
     */
    private final Matrix2 transform;
    private final BaseRenderer shapeClipper;
    private final RenderingHints renderingHints;

    TextureBrushRenderer(
            Drawing source, BaseRenderer shapeClipper, AffineTransform transform, RenderingHints hints)
    {
        this.source = source;
        this.shapeClipper = shapeClipper;
        this.transform = Matrix2.fromAffineTransform(new AffineTransform(transform));
        this.transform.multiply(source.getTransform());
        this.renderingHints = hints;
    }

    public TextureBrush render()
    {
        GraphicsPath2 path = source.getPath();
        PointF2 offset = source.getPoint();

        // Calculate clipping shape
        final Shape clipShape = clipToBounds(path);

        // Calculate ideal tile size on the device
        final Rectangle2D shapeRect = clipShape.getBounds2D();
        final Size2 targetSize =
                computeTileSize(shapeRect, deviceBounds(clipShape), this.transform);

        // Transform path and clipping shape to match the calculated tile size
        Matrix2 tileTm = computeTileTransform(shapeRect, targetSize);
        path = PathOps.transform(path, tileTm);
        offset = AngleCalculator.transformPoint(offset, tileTm);
        final Shape tileClip = FloatUtil.transformShape(tileTm, clipShape);

        // Build the source for tile creation
        Drawing tileSource = (Drawing) source.deepClone();
        // The clone gets an identity transform and the tile-space start point, because the path
        // and the offset have already been mapped into tile pixels by tileTm.
        tileSource.setTransform(new Matrix2());
        tileSource.setOffset(offset);

        // Render the tile itself
        Bitmap2 tile = paintTile(targetSize, tileSource, path, renderingHints);


        // Create and render a mask for the tile
        Bitmap2 mask = paintMask(targetSize, tileClip, renderingHints);
        // AlphaComposite.DstIn scales each tile pixel by the mask's alpha, so only the parts of
        // the tile covered by the mask stay visible.
        applyAlphaMask(tile, mask);

        // Create the tile paint for this tile
        return createTileContext(tile, tileTm, this.transform);
    }

    /**
     * For any fill mode other than 4, the fill area is intersected with the path's bounding
     * rectangle. For fill mode 4, the fill area is returned unclipped.
     */
    private Shape clipToBounds(GraphicsPath2 path)
    {
        final Shape isolatedArea = computeFillArea();

        Shape result;
        if (source.getFillMode() != 4)
        {
            Rectangle2D bnds = path.getBounds2D();

            Area isolatedArea2 = new Area(isolatedArea);
            isolatedArea2.intersect(new Area(bnds));
            result = isolatedArea2;
        }
        else
        {
            result = isolatedArea;
        }

        return result;
    }

    private Rectangle2D deviceBounds(Shape clipShape)
    {
        return FloatUtil.transformShape(this.transform, clipShape).getBounds2D();
    }

    private void applyAlphaMask(Bitmap2 surface, Bitmap2 mask)
    {
        GraphicsContext renderer = GraphicsContext.fromImage(surface);
        try
        {
            renderer.getGraphics6().setComposite(AlphaComposite.DstIn);
            renderer.getGraphics6().drawImage(mask.getBufferedImage(), 0, 0, null);
        }
        finally
        {
            renderer.dispose();
        }
    }

    /**
     * Picks tile dimensions with the aspect ratio of the source bounds and a longest edge of 256.
     * It then shrinks both sides by the same factor when the tile would hold more pixels than the
     * shape covers on the device. Example: 100x50 bounds give 256x128 (32768 px). If the device
     * area is 64x32 = 2048, mul is 16 and both sides are divided by 4, giving 64x32. Each side is
     * rounded and never drops below 1.
     */
    private Size2 computeTileSize(Rectangle2D tileSourceBounds, Rectangle2D deviceBounds, Matrix2 transform)
    {
        final double maxEdge = 256;

        double w;
        double h;
        double shapeProportion = tileSourceBounds.getWidth() / tileSourceBounds.getHeight();
        if (shapeProportion > 1)
        {
            w = maxEdge;
            h = maxEdge / shapeProportion;
        }
        else
        {
            w = maxEdge * shapeProportion;
            h = maxEdge;
        }

        double tileSize = w * h;

        double shapeSize = 0;
        // Without shear, the area of the device bounding box is used. With shear, three corners of
        // the source rectangle are transformed, and the lengths of the two edges leaving the
        // bottom-left corner are multiplied.
        if (transform.getTransform().getShearX() == 0 &&
                transform.getTransform().getShearY() == 0)
        {
            shapeSize = deviceBounds.getWidth() * deviceBounds.getHeight();
        }
        else
        {
            PointF2 leftBottom =
                    AngleCalculator.transformPoint(
                            new PointF2((float) tileSourceBounds.getMinX(), (float) tileSourceBounds.getMaxY()),
                            transform);
            PointF2 rightBottom =
                    AngleCalculator.transformPoint(
                            new PointF2((float) tileSourceBounds.getMaxX(), (float) tileSourceBounds.getMaxY()), transform);
            PointF2 leftTop =
                    AngleCalculator.transformPoint(
                            new PointF2((float) tileSourceBounds.getMinX(), (float) tileSourceBounds.getMinY()), transform);

            shapeSize = AngleCalculator.distance(leftBottom, rightBottom) * AngleCalculator.distance(leftBottom, leftTop);
        }

        if (tileSize > shapeSize)
        {
            double mul = tileSize / shapeSize;
            w /= Math.sqrt(mul);
            h /= Math.sqrt(mul);
        }

        return new Size2(Math.max(1, (int) Math.round(w)), Math.max(1, (int) Math.round(h)));
    }

    /**
     * The zoom fits the shape's larger dimension to the tile's larger dimension; for example,
     * 100x50 bounds in a 256x128 tile give 2.56. The zoom is combined with a translation by the
     * negated origin of the bounds.
     */
    private Matrix2 computeTileTransform(Rectangle2D shapeBounds, Size2 surfaceSize)
    {
        final double zoom = Math.max(surfaceSize.getWidth(), surfaceSize.getHeight())
                / Math.max(shapeBounds.getWidth(), shapeBounds.getHeight());
        final double ofsX = -shapeBounds.getX();
        final double ofsY = -shapeBounds.getY();

        Matrix2 tileTm = new Matrix2();
        tileTm.scale((float) zoom, (float) zoom);
        tileTm.translate((float) ofsX, (float) ofsY);

        return tileTm;
    }

    /**
     * The whole tile rectangle is filled through TilePaint, so each pixel's colour comes from
     * sampling the tile-space drawing and path passed in here.
     */
    private Bitmap2 paintTile(Size2 tileSize,
                                     Drawing drawing,
                                     GraphicsPath2 graphicsPath,
                                     RenderingHints hints)
    {
        Bitmap2 surface =
                new Bitmap2(tileSize.getWidth(), tileSize.getHeight(), 0x0026200a);
        GraphicsContext tileFill = GraphicsContext.fromImage(surface);
        tileFill.getGraphics6().setPaint(new TilePaint(drawing, graphicsPath));
        tileFill.getGraphics6().fill(new Rectangle(0, 0, tileSize.getWidth(), tileSize.getHeight()));
        return surface;
    }

    private Bitmap2 paintMask(Size2 surfaceSize, Shape clipShape, RenderingHints hints)
    {
        Bitmap2 mask = new Bitmap2(surfaceSize.getWidth(), surfaceSize.getHeight(), 0x0026200a);
        GraphicsContext maskRenderer = GraphicsContext.fromImage(mask);
        maskRenderer.getGraphics6().setRenderingHints(hints);
        // The clip is passed through the shape clipper and filled in opaque black. The mask is
        // therefore fully opaque inside the clip, and the DstIn step keeps the tile there.
        maskRenderer.getGraphics6().setPaint(new Color(0, 0, 0, 255));

        // Pass the clipping shape through the shape clipper
        Shape clip = shapeClipper.transformShape(null, clipShape);

        // Render
        maskRenderer.getGraphics6().fill(clip);

        return mask;
    }

    private TextureBrush createTileContext(Bitmap2 brush,
                                                                   Matrix2 tileTm,
                                                                   Matrix2 tm)
    {
        // tileTm is copied because invert changes the matrix in place. Inverting it and then
        // multiplying in the device transform maps a tile pixel back to source coordinates and on
        // to the device.
        Matrix2 brushTm = tileTm.copy();
        brushTm.invert();
        brushTm.multiply(tm, 1);
        TextureBrush tileBrush = new TextureBrush(brush, source.getFillMode());
        tileBrush.setTransform(brushTm);
        return tileBrush;
    }

    /**
     * The tolerance shrinks as the larger scale factor grows, so curves are flattened more finely
     * when zoomed in. A scale of 2 gives 0.125; a non-positive scale falls back to 1 and gives
     * 0.25.
     */
    private float computeFlatness()
    {
        float tolerance = (float) Math
                .max(this.transform.getTransform().getScaleX(), this.transform.getTransform().getScaleY());
        if (tolerance <= 0)
        {
            tolerance = 1;
        }

        return 0.25F / tolerance;
    }

    /**
     * When hasHoles reports a complex case, the flattened path is split into contours around a
     * copy of the start point and their areas are united. Otherwise the flattened path itself is
     * the fill area.
     */
    private Shape computeFillArea()
    {
        GraphicsPath2 path = this.source.getPath();
        PointF2 offset = this.source.getPoint().copy();

        // Decide what type of fill area is needed regarding the intersections
        boolean isComplex = hasHoles(path, offset);

        // Flatten the path
        path = PathOps.flatten(path, null, computeFlatness());

        if (isComplex)
        {
            // Single isolated areas are needed
            List<Shape> shapes =
                    ContourSplitter.split(path, offset);
            Area unitedArea = new Area();
            for (Shape shape : shapes)
            {
                unitedArea.add(new Area(shape));
            }

            return unitedArea;

        }

        // Simply return the flattened path
        return path;
    }

    /**
     * The path counts as complex when the start point lies outside it. It also counts as complex
     * when exclusive-or'ing its area with each contour split at the start point leaves a
     * non-degenerate area.
     */
    private boolean hasHoles(GraphicsPath2 path, PointF2 offset)
    {
        if (!path.contains(offset.getX(), offset.getY()))
        {
            // The pattern starting point lies outside the path
            return true;
        }

        // Exclusive-or the path area with each of its contours
        Area unitedArea = new Area(path.getPath());
        List<Shape> shapes = ContourSplitter.splitAt(path, offset);
        for (Shape shape : shapes)
        {
            unitedArea.exclusiveOr(new Area(shape));
        }
        if (!isDegenerate(unitedArea))
        {
            return true;
        }

        return false;
    }

    /**
     * An area is degenerate when it is empty or when its bounds are under 0.00001 in width or
     * height.
     */
    private boolean isDegenerate(Area area)
    {
        final double tolerance = 0.00001;

        Rectangle2D fillBounds = area.getBounds2D();
        if (area.isEmpty() ||
                fillBounds.getWidth() < tolerance ||
                fillBounds.getHeight() < tolerance)
        {
            return true;
        }

        return false;
    }

    /**
     * Paint used to fill the tile surface. It ignores the colour model, bounds, transform and
     * hints it is given, and builds a TileRasterContext with an identity matrix over the
     * tile-space path.
     */
    private static class TilePaint implements Paint
    {
        private Drawing source;
        private GraphicsPath2 path;

        TilePaint(Drawing source, GraphicsPath2 path)
        {
            this.source = source;
            this.path = path;
        }

        @Override
        public PaintContext createContext(ColorModel cm,
                                          Rectangle deviceBounds,
                                          Rectangle2D userBounds,
                                          AffineTransform xform,
                                          RenderingHints hints)
        {
            return new TileRasterContext(this.source, new Matrix2(), this.path);
        }

        @Override
        public int getTransparency()
        {
            return TRANSLUCENT;
        }

    }
}
