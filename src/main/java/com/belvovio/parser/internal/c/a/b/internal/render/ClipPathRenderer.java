/*
 * Renders the coverage mask of a path-gradient brush: opaque black where the brush path, tiled
 * across the clip bounds as its wrap mode says, falls inside the geometry. paintWithinBounds
 * computes the transforms once and lays the path out as a grid of moved and possibly mirrored
 * tiles. Each tile is split at its centre when needed, then turned into a clip entry in device
 * space. renderSource fills each entry.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

import com.belvovio.parser.internal.vendor.imaging.rendering.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.vendor.imaging.rendering.internal.gradients.PathGradientGeometry;
import com.belvovio.parser.internal.vendor.imaging.rendering.internal.gradients.TileFlipper;
import com.belvovio.parser.internal.vendor.imaging.rendering.internal.transform.TransformUtils;
import com.belvovio.parser.internal.paint.PathTransforms;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClipPathRenderer extends BasePainter {
    @Override
    protected Bitmap2 renderSource(RenderContext2 renderContext, Rectangle2 targetArea) {
        Bitmap2 image = createBitmap(targetArea);
        Canvas canvas = Canvas.fromImage(image);
        try {
            Graphics2D graphics = canvas.getGraphics2();
            graphics.setRenderingHints(renderContext.graphics.getRenderingHints());
            graphics.setPaint(new Color(0, 0, 0, 255));

            // When this is false, the clip is the geometry alone. Otherwise each fill is also
            // limited to its own tile's transformed bounding rectangle.
            boolean intersect = ((PathGradientBrush) renderContext.target).getWrapMode() != 4;

            for (ClipEntry entry : paintWithinBounds(renderContext)) {
                // A new Area is built for each entry because intersect changes the Area in place.
                Area clip = new Area(renderContext.geometry);
                if (intersect)
                    clip.intersect(new Area(entry.targetArea));
                graphics.setClip(clip);
                graphics.fill(entry.clipArea);
            }
        }
        finally {
            // The finally block frees the canvas even when a cast or fill throws.
            canvas.dispose2();
        }
        return image;
    }

    /**
     * Returns the union of the pieces from splitting the path at its centre when isOutsideShape
     * reports true, and the path unchanged otherwise. No tiling or transform happens here.
     */
    private Shape paintDirect(RenderContext2 renderContext) {
        PathGradientBrush pathGradient = (PathGradientBrush) renderContext.target;
        GraphicsPath2 path = pathGradient.getPath();
        if (isOutsideShape(path, pathGradient.getCenterPoint())) {
            List shapes = PathGradientGeometry.splitAtCenter(path, pathGradient.getCenterPoint());
            Area combinedShape = new Area();
            for (Shape shape : (Iterable<Shape>) shapes) {
                combinedShape.add(new Area(shape));
            }
            return combinedShape;
        }
        else
            return path;
    }

    private List<ClipEntry> paintWithinBounds(RenderContext2 renderContext) {
        PathGradientBrush pathGradient = (PathGradientBrush) renderContext.target;
        PointF2 center = new PointF2(pathGradient.getCenterPoint().getX(), pathGradient.getCenterPoint().getY());

        boolean isOutside = isOutsideShape(pathGradient.getPath(), center);

        TileTransform info = computeTransform(renderContext, pathGradient);

        List<TileShape> tiles = splitTiles(renderContext.clip, info, pathGradient.getWrapMode());

        List<ClipEntry> clipEntries = new ArrayList<ClipEntry>();
        for (TileShape tile : tiles) {
            clipEntries.add(buildClipEntry(renderContext, isOutside, info, tile));
        }
        return clipEntries;
    }

    /**
     * When isOutside is set, the tile is split at its own mapped centre. A single resulting shape
     * is used as it is, several are joined into one Area, and an empty split leaves that empty
     * Area. The tile's bounding rectangle, transformed the same way, becomes the target area.
     */
    private ClipEntry buildClipEntry(RenderContext2 renderContext, boolean isOutside, TileTransform info, TileShape tile) {
        List<Shape> shapeList;
        if (isOutside)
            shapeList = PathGradientGeometry.splitAtCenter(GraphicsPath2.fromObject((Object) tile.shape), tile.mapping);
        else
            shapeList = Collections.<Shape>singletonList(tile.shape);

        Shape targetShape = null;
        Area clipShape = new Area();

        Rectangle2D repeat = tile.shape.getBounds2D();
        Shape relative = renderContext.paintSource.transform(info.transform, repeat);

        for (Shape shape : shapeList) {
            Shape currentShape = renderContext.paintSource.transform(info.transform, shape);
            if (shapeList.size() == 1)
                targetShape = currentShape;
            else
                clipShape.add(new Area(currentShape));
        }
        if (targetShape == null)
            targetShape = clipShape;

        return new ClipEntry(targetShape, relative);
    }

    /**
     * Returns true when the centre lies outside the path, or when XOR-ing the path with every
     * centre region leaves area behind, meaning the regions and the path do not coincide.
     */
    private boolean isOutsideShape(GraphicsPath2 shape, PointF2 center) {
        if (!shape.contains(center.getX(), center.getY()))
            return true;

        Area gradientOutside = new Area(shape.getNativePath());
        for (Shape hole : PathGradientGeometry.centerRegions(shape, center))
            gradientOutside.exclusiveOr(new Area(hole));

        return !isEmptyArea(gradientOutside);
    }

    private boolean isEmptyArea(Area area) {
        // An XOR result thinner than 1e-5 in width or height counts as empty, so rounding slivers
        // do not count as uncovered area.
        double EPSILON = 1e-5d;
        Rectangle2D bounds = area.getBounds2D();
        return area.isEmpty() || bounds.getWidth() < EPSILON || bounds.getHeight() < EPSILON;
    }

    private TileTransform computeTransform(RenderContext2 renderContext, PathGradientBrush pathGradient) {
        TileTransform info = new TileTransform();

        // Only the scale and translation terms of the base transform go into resolution; shear is
        // dropped. The path and centre are put through resolution alone. The final tile transform
        // is the base clone times resolution's inverse, combined with the context transform.
        AffineTransform resolution = renderContext.baseTransform.getTransform();
        TransformMatrix resolutionTransform = TransformMatrix.wrap(new AffineTransform(resolution.getScaleX(), 0, 0, resolution.getScaleY(), resolution.getTranslateX(), resolution.getTranslateY()));

        TransformMatrix baseTransform = renderContext.baseTransform.clone2();
        baseTransform.multiply(TransformUtils.invertMatrix(resolutionTransform));

        TransformMatrix finalTransform = baseTransform.clone2();
        finalTransform.multiply(renderContext.transform, 1);

        PointF2 center = new PointF2(pathGradient.getCenterPoint().getX(), pathGradient.getCenterPoint().getY());

        // The larger scale term sets transformPath's third argument to 0.25 divided by it, for
        // example 0.125 at scale 2. A zero or negative value, as when both axes are flipped, falls
        // back to 1 so the division stays positive and finite.
        float scale = (float) Math.max(finalTransform.getTransform().getScaleX(), finalTransform.getTransform().getScaleY());
        if (scale <= 0)
            scale = 1;

        info.clipShape = PathTransforms.transformPath(pathGradient.getPath(), resolutionTransform, 0.25f / scale).getNativePath();
        info.clipMapping = GeometryUtil.transformPoint(center, resolutionTransform);
        info.transform = finalTransform;

        return info;
    }

    private List<TileShape> splitTiles(Shape clip, TileTransform info, int wrapMode) {
        Shape shape = info.clipShape;
        PointF2 mapping = info.clipMapping;

        // wrap mode 4 paints a single, unrepeated tile
        if (wrapMode == 4)
            return Collections.singletonList(new TileShape(shape, mapping));

        TileLayout layout = computeTileLayout(clip, shape, mapping);
        return generateTiles(layout, wrapMode);
    }

    /**
     * Builds rows × columns tiles, each the layout tile moved by whole tile widths and heights,
     * and moves the tile's centre with it. Mirror flags alternate per column and per row, seeded
     * from the layout's parity, so mirroring follows each tile's absolute grid index. Without a
     * flipper, tiles are only moved.
     */
    private List<TileShape> generateTiles(TileLayout layout, int wrapMode) {
        TileFlipper snapper = createTileFilter(wrapMode);

        List<TileShape> tiles = new ArrayList<TileShape>();

        boolean flipY = layout.repeatY;
        for (int row = 0; row < layout.rows; row++) {
            boolean flipX = layout.repeatX;

            for (int col = 0; col < layout.columns; col++) {
                TransformMatrix transform = tileOffset(layout.tileBounds, col, row);
                Shape tileShape = TransformUtils.transformShape(transform, layout.tileShape);
                Rectangle2D bounds = tileShape.getBounds2D();
                PointF2 mapping = GeometryUtil.transformPoint(layout.tileMapping, transform);

                if (snapper != null) {
                    tileShape = snapper.flip(tileShape, bounds, flipX, flipY);
                    mapping = snapper.flip(mapping, bounds, flipX, flipY);
                }

                tiles.add(new TileShape(tileShape, mapping));

                flipX = !flipX;
            }

            flipY = !flipY;
        }
        return tiles;
    }

    /**
     * For example, tile x 0 width 10 and clip x 35 to 100 give an offset of ceil(25/10) = 3,
     * moving the tile to 30..40. Since 40 < 100, columns is ceil((100-30)/10) = 7. A tile that
     * already reaches the clip's far edge gives one column or one row.
     */
    private TileLayout computeTileLayout(Shape clip, Shape tile, PointF2 mapping) {
        TileLayout layout = new TileLayout();

        Rectangle2D bounds = clip.getBounds2D();
        Rectangle2D tileBounds = tile.getBounds2D();

        int horizontalOffset = horizontalTileOffset(bounds, tileBounds);
        int verticalOffset = verticalTileOffset(bounds, tileBounds);

        TransformMatrix offset = tileOffset(tileBounds, horizontalOffset, verticalOffset);
        layout.tileShape = TransformUtils.transformShape(offset, tile);
        layout.tileBounds = layout.tileShape.getBounds2D();

        layout.tileMapping = GeometryUtil.transformPoint(mapping, offset);

        layout.columns = 1;
        if (layout.tileBounds.getMaxX() < bounds.getMaxX())
            layout.columns = (int) Math.ceil((bounds.getMaxX() - layout.tileBounds.getX()) / layout.tileBounds.getWidth());
        layout.rows = 1;
        if (layout.tileBounds.getMaxY() < bounds.getMaxY())
            layout.rows = (int) Math.ceil((bounds.getMaxY() - layout.tileBounds.getY()) / layout.tileBounds.getHeight());

        // An odd starting offset, negative ones included since -3 % 2 is -1, puts the first tile
        // at an odd index, so it begins mirrored.
        layout.repeatX = horizontalOffset % 2 != 0;
        layout.repeatY = verticalOffset % 2 != 0;
        return layout;
    }

    private TileFlipper createTileFilter(int wrapMode) {
        // Bit 0 mirrors horizontally and bit 1 vertically, so mode 3 mirrors both ways. A mode
        // with neither bit gets null.
        boolean reflectX = (wrapMode & 0x01) != 0;
        boolean reflectY = (wrapMode & 0x02) != 0;
        if (reflectX || reflectY)
            return new TileFlipper(reflectX, reflectY);
        else
            return null;
    }

    private TransformMatrix tileOffset(Rectangle2D tileBounds, int column, int row) {
        TransformMatrix transform = new TransformMatrix();
        transform.translate3((float) (column * tileBounds.getWidth()), (float) (row * tileBounds.getHeight()));
        return transform;
    }

    /**
     * Returns how many whole tile widths the pattern must move to reach the canvas's left edge.
     * The count is negative when the pattern starts right of that edge, positive when it ends left
     * of it, and zero when it already spans it. verticalTileOffset does the same along y.
     */
    private int horizontalTileOffset(Rectangle2D canvas, Rectangle2D patternBounds) {
        if (patternBounds.getX() > canvas.getX())
            return -(int) Math.ceil((patternBounds.getX() - canvas.getX()) / patternBounds.getWidth());
        else if (patternBounds.getMaxX() < canvas.getX())
            return (int) Math.ceil((canvas.getX() - patternBounds.getMaxX()) / patternBounds.getWidth());
        else
            return 0;
    }

    private int verticalTileOffset(Rectangle2D canvas, Rectangle2D patternBounds) {
        if (patternBounds.getY() > canvas.getY())
            return -(int) Math.ceil((patternBounds.getY() - canvas.getY()) / patternBounds.getHeight());
        else if (patternBounds.getMaxY() < canvas.getY())
            return (int) Math.ceil((canvas.getY() - patternBounds.getMaxY()) / patternBounds.getHeight());
        else
            return 0;
    }

    /**
     * clipArea is the shape that is filled; targetArea is the transformed tile bounds that further
     * limit the clip.
     */
    private static class ClipEntry {
        public ClipEntry(Shape clipArea, Shape targetArea) {
            this.clipArea = clipArea;
            this.targetArea = targetArea;
        }
        Shape clipArea;
        Shape targetArea;
    }

    /**
     * A tile outline together with the gradient centre, moved and mirrored along with it.
     */
    private static class TileShape {
        TileShape(Shape shape, PointF2 mapping) {
            this.shape = shape;
            this.mapping = mapping;
        }
        Shape shape;
        PointF2 mapping;
    }

    /**
     * The starting tile and grid size from computeTileLayout, plus the parity of its offsets,
     * which seeds the mirroring.
     */
    private static class TileLayout {
        boolean repeatX;
        boolean repeatY;
        int columns;
        int rows;
        Shape tileShape;
        Rectangle2D tileBounds;
        PointF2 tileMapping;
    }

    /**
     * The path and centre in resolution space, plus the transform applied to each tile afterwards.
     */
    private static class TileTransform {
        Shape clipShape;
        PointF2 clipMapping;
        TransformMatrix transform;
    }
}
