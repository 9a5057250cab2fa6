/*
 * Builds a table from a bitmap region whose grid has a known number of columns and rows. render
 * finds column and row line positions, optionally refines them, and passes them with an estimated
 * cell size to a dither step that produces the table. Invalid input or any runtime failure yields
 * null. test takes the grid size and image source from an execution context, renders with the
 * refine setting chosen at construction and adds a non-null table to the context.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.c.a.b.internal.dither.Dither;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.inputs.GridSize;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.inputs.ImageSource;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.imaging.lines.LineRefiner;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

/**
 * Condition that detects the grid lines of a region and builds a table from them.
 */
public class RegionRenderer implements Condition {
    /**
     * Passed to render as its refine argument; false unless set through the constructor.
     */
    private boolean flag;

    public RegionRenderer() { this.flag = false; }

    public RegionRenderer(boolean flag) { this.flag = flag; }

    public static Table2 render(ByteBitmap2 source, Quadrilateral region, int cellCountX, int cellCountY, boolean refine) {
        try {
            // A grid needs at least two cells in each direction.
            if (cellCountX <= 1 || cellCountY <= 1) return null;

            // Only regions whose first two corners share a y value are handled; any other region
            // yields null.
            if (region.p1.getY() != region.p2.getY()) {
                return null;
            }

            // Single-element arrays act as out-parameters that computeLines fills.
            IntList[] xCoordPtr = {null};
            IntList[] yCoordPtr = {null};
            LineSegmenter.computeLines(source, region, cellCountX, cellCountY, xCoordPtr, yCoordPtr);

            IntList xCoords = xCoordPtr[0];
            IntList yCoords = yCoordPtr[0];

            if (refine) {
                xCoords = LineRefiner.refineXCoordinates(source, xCoords, yCoords);
                // Y refinement takes the already refined x positions.
                yCoords = LineRefiner.refineYCoordinates(source, xCoords, yCoords);
            }

            // Rounded to nearest: a height of 250 over 3 rows gives 83.33 + 0.5, truncated to 83.
            int approximateCellHeight = (int) ((float) (region.p4.getY() - region.p2.getY()) / cellCountY + 0.5F);
            int approximateCellWidth = (int) ((float) (region.p2.getX() - region.p1.getX()) / cellCountX + 0.5F);
            return new Dither().dither(
                    source,
                    cellCountX,
                    cellCountY,
                    128,
                    yCoords,
                    xCoords,
                    false,
                    approximateCellWidth,
                    approximateCellHeight);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public final boolean test(ExecutionContext executionContext) {
        executionContext.bind(this);
        GridSize gridSize = (GridSize) executionContext.find(GridSize.class);
        ImageSource source = (ImageSource) executionContext.find(ImageSource.class);
        if (!executionContext.isBound()) {
            return false;
        }
        // Lookups are used only after the context is confirmed still bound.
        Table2 table = render(source.image, source.region, gridSize.columns, gridSize.rows, flag);
        if (table == null) {
            return false;
        }
        executionContext.add(table);
        return false;
    }
}
