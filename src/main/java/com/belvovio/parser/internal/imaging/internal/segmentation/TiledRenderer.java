/*
 * Builds one table from a large grid by splitting the region into tiles, reading each tile on its
 * own and copying the tile cells into one table. renderTiles asks a tile layout how many tiles go
 * across and down and cuts the region's bounding box into that many quadrilaterals with splitGrid.
 * For each tile it detects line positions, refines them, snaps them to edges, shifts lines whose
 * neighbour gaps fall outside a range with spreadEdges, and dithers the tile into its own table.
 * test reads grid size and image source from the execution context and adds the result to it.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.dither.Dither;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.inputs.GridSize;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.inputs.ImageSource;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.imaging.lines.EdgeAligner;
import com.belvovio.parser.internal.imaging.lines.LineRefiner;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.tiling.TileLayout;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.util.Pair;

import java.util.List;

/**
 * Condition that splits a region into tiles, detects the grid lines of each tile
 * and joins the tile tables into one table.
 */
public class TiledRenderer implements Condition {

    @Override
    public final boolean test(ExecutionContext executionContext) {
        executionContext.bind(this);
        ImageSource source = (ImageSource) executionContext.find(ImageSource.class);
        GridSize gridSize = (GridSize) executionContext.find(GridSize.class);
        // The result is added even when renderTiles returns null, and the condition then reports
        // true.
        if (!executionContext.isBound()) {
            return false;
        }
        executionContext.add(renderTiles(source.image, source.region, gridSize.columns, gridSize.rows, source.dpi, true));
        return true;
    }

    public static Table2 renderTiles(ByteBitmap2 source, Quadrilateral region, int width, int height, int dpi,
                                     boolean refine) {
        // Grids under 32 cells in either direction are not tiled.
        if (width < 32 || height < 32) {
            return null;
        }
        // Height is passed before width; a null layout ends rendering with null.
        TileLayout tileLayout = TileLayout.create(height, width);
        if (tileLayout == null) {
            return null;
        }
        Pair pair = tileLayout.getTileCounts();
        int tilesAcross = ((Integer) pair.first).intValue();
        int tilesDown = ((Integer) pair.second).intValue();
        // Tile tables are indexed [across][down], matching the split grid.
        Table2[][] table2Arr = new Table2[tilesAcross][tilesDown];
        Rectangle2 bounds = region.getBounds();
        // Integer division: 100 columns over 3 tiles gives 33 per tile, so column 99 gives tile
        // index 3, beyond the last tile, and its lookup throws in the copy loop below.
        int tileWidth = width / tilesAcross;
        int tileHeight = height / tilesDown;
        Quadrilateral[][] splitGrid = splitGrid(source, tilesAcross, tilesDown, bounds.copy());
        int tileX = 0;
        while (tileX < tilesAcross) {
            int tileY = 0;
            while (tileY < tilesDown) {
                IntList[] xCoordPtr = new IntList[1];
                IntList[] yCoordPtr = new IntList[1];
                // Each tile is searched for tileWidth by tileHeight lines inside its own
                // quadrilateral, and the pointer arrays receive the results.
                GridDetector.computeGridLines(source, tileWidth, tileHeight, splitGrid[tileX][tileY], xCoordPtr, yCoordPtr);
                IntList detectedX = xCoordPtr[0];
                IntList detectedY = yCoordPtr[0];
                IntList refinedX = LineRefiner.refineXCoordinates(source, detectedX, detectedY);
                // Y refinement takes the refined x positions but the unrefined y list.
                IntList refinedY = LineRefiner.refineYCoordinates(source, refinedX, detectedY);
                // The refined x list goes back into the array because snapToEdges reads it from
                // there and the result is read back; the strict variant below takes x directly and
                // writes only the y array.
                xCoordPtr[0] = refinedX;
                EdgeAligner.snapToEdges(source, xCoordPtr, refinedY);

                IntList snappedX = xCoordPtr[0];
                yCoordPtr[0] = refinedY;
                EdgeAligner.snapToEdgesStrict(source, snappedX, yCoordPtr);
                IntList snappedY = yCoordPtr[0];

                xCoordPtr[0] = snappedX;
                // Both axes use the same settings: an inner line moves by 2 when each of its
                // neighbour gaps is 3 or less or 6 or more.
                spreadEdges(3, 6, 2, xCoordPtr);
                IntList spreadX = xCoordPtr[0];

                yCoordPtr[0] = snappedY;
                spreadEdges(3, 6, 2, yCoordPtr);
                IntList spreadY = yCoordPtr[0];
                // Counts come from the final line lists, y list first, and zero approximate cell
                // sizes are passed.
                table2Arr[tileX][tileY] = new Dither().dither(source, spreadY.size(), spreadX.size(), 128, spreadY, spreadX, false, 0, 0);
                tileY++;
            }
            tileX++;
        }
        Table2 table2 = new Table2(width, height);
        table2.grid = null;
        table2.style = source;
        // Rounded to nearest: a top width of 1000 over 64 columns gives 15.625 + 0.5, truncated to
        // 16.
        table2.width4 = (int) ((((float) region.getTopWidth()) / width) + 0.5f);
        table2.height4 = (int) ((((float) region.getRightHeight()) / height) + 0.5f);
        // x % tileWidth is the position inside the tile: column 40 with 33-column tiles reads cell
        // 7 of tile 1.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                try {
                    // The tile array is indexed [x / tileWidth][y / tileHeight], which matches
                    // its [across][down] layout. Any cell whose lookup throws is left
                    // unset.
                    table2.setCell(x, y, table2Arr[x / tileWidth][y / tileHeight].getCell(x % tileWidth, y % tileHeight));
                } catch (RuntimeException ex) {
                }
            }
        }
        return table2;
    }

    /**
     * Cuts the bounds into width by height quadrilaterals, placing each left and top at a
     * proportional offset so rounding is spread evenly, while every cell keeps the same truncated
     * width and height. Only the outer sides move: the left side of the first column, the top of
     * the first row, the right side of the last column and the bottom of the last row each move to
     * the first edge found near them.
     */
    private static Quadrilateral[][] splitGrid(ByteBitmap2 source, int width, int height, Rectangle2 bounds) {
        int cellWidth = bounds.getWidth() / width;
        int cellHeight = bounds.getHeight() / height;
        Quadrilateral[][] grid = new Quadrilateral[width][height];
        // With a margin of zero, any found edge that differs from the current position replaces
        // it.
        int errorMargin = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Example: a width of 1000 split 3 ways gives left offsets 0, 333 and 666, each
                // cell 333 wide.
                int left = bounds.getLeft() + (x * bounds.getWidth()) / width;
                int top = bounds.getTop() + (y * bounds.getHeight()) / height;
                int bottom = top + cellHeight;
                int right = left + cellWidth;

                if (x == 0) {
                    // The search starts 5 pixels inside the side and ends 5 pixels outside it,
                    // clamped to 0 here and to the image width or height for the far sides.
                    List findPixels = ImageTransforms.findEdges(source, left + 5, MathUtil.max(0, left - 5), top, bottom, -1, true, 235);
                    if (findPixels.size() > 0) {
                        if (MathUtil.abs(((Integer) findPixels.get(0)).intValue() - left) > errorMargin) {
                            left = ((Integer) findPixels.get(0)).intValue();
                        }
                    }
                }
                if (y == 0) {
                    List findPixels2 = ImageTransforms.findEdges(source, top + 5, MathUtil.max(0, top - 5), left, right, -1, false, 235);
                    if (findPixels2.size() > 0) {
                        if (MathUtil.abs(((Integer) findPixels2.get(0)).intValue() - top) > errorMargin) {
                            top = ((Integer) findPixels2.get(0)).intValue();
                        }
                    }
                }
                if (x == width - 1) {
                    List findPixels3 = ImageTransforms.findEdges(source, right - 5, MathUtil.min(source.width, right + 5), top, bottom, 1, true, 235);
                    if (findPixels3.size() > 0) {
                        if (MathUtil.abs(((Integer) findPixels3.get(0)).intValue() - right) > errorMargin) {
                            right = ((Integer) findPixels3.get(0)).intValue();
                        }
                    }
                }
                if (y == height - 1) {
                    List findPixels4 = ImageTransforms.findEdges(source, bottom - 5, MathUtil.min(source.height, bottom + 5), left, right, 1, false, 235);
                    if (findPixels4.size() > 0) {
                        if (MathUtil.abs(((Integer) findPixels4.get(0)).intValue() - bottom) > errorMargin) {
                            bottom = ((Integer) findPixels4.get(0)).intValue();
                        }
                    }
                }
                // Inner sides keep their proportional positions, so only border cells can grow or
                // shrink.
                Quadrilateral cell = new Quadrilateral(new Rectangle2(left, top, right - left, bottom - top));
                grid[x][y] = cell;
            }
        }
        return grid;
    }

    public static void spreadEdges(int minDist, int maxDist, int delta, IntList[] edges) {
        for (int x = 1; x < edges[0].size() - 1; x++) {
            int gapBefore = ((Integer) edges[0].get(x)).intValue() - ((Integer) edges[0].get(x - 1)).intValue();
            int gapAfter = ((Integer) edges[0].get(x + 1)).intValue() - ((Integer) edges[0].get(x)).intValue();
            if ((gapBefore <= minDist || gapBefore >= maxDist) && (gapAfter <= minDist || gapAfter >= maxDist)) {
                if (gapBefore > gapAfter) {
                    edges[0].setAt(x, Integer.valueOf(((Integer) edges[0].get(x)).intValue() + (-delta)));
                } else {
                    edges[0].setAt(x, Integer.valueOf(((Integer) edges[0].get(x)).intValue() + delta));
                }
            }
        }
    }
}
