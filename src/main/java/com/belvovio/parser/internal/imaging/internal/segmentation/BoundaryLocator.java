/*
 * Builds a Block describing a grid of cells in a bitmap, with several alternative strategies that
 * each produce one. Most strategies first get column and row counts from GridLineDetector inside
 * the source's region, using the source's grid step, angle and threshold. They then hand those
 * counts to a sampler (LineTracer, RegionRenderer, GridDetector, or LineSegmenter with
 * LineGridBuilder) and wrap the result with the region and an angle. detectFromBorders instead
 * takes profile marks near the left and right bitmap edges and aligns them with PatternAligner.
 * detectFromBorders, detectCoarse and detectCorners can return null, while the others always
 * construct a Block.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.c.a.b.internal.gridscan.GridLineDetector;
import com.belvovio.parser.internal.c.a.b.internal.gridscan.ProjectionProfileSegmenter;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.input.ImageSource;
import com.belvovio.parser.internal.c.a.b.internal.layout.Block;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class BoundaryLocator {
    /**
     * Tries LineTracer first and falls back to GridDetector point sampling only when tracing
     * yields null; the Block wraps whatever the last attempt returned.
     */
    public static Block detectStandard(ByteBitmap2 bitmap, ImageSource source) {
        int gridStep = source.gridStep;
        Quadrilateral region = source.region;
        float angle = source.angle;
        int threshold = source.threshold;
        // detectGrid reports the counts through these one-element arrays, which are read back
        // after the call.
        int[] columnCount = new int[]{0};
        int[] rowCount = new int[]{0};
        GridLineDetector.detectGrid(bitmap, region, gridStep, angle, threshold, columnCount, rowCount);
        int columns = columnCount[0];
        int rows = rowCount[0];
        BitMatrix matrix = LineTracer.traceLines(bitmap, region, columns, rows, threshold, source.traceOption);
        if (matrix == null) {
            matrix = GridDetector.detectPoints(bitmap, columns, rows, threshold, region);
        }

        return new Block(matrix, region, angle);
    }

    /**
     * Uses the same counting step as detectStandard, but tries RegionRenderer (flag true) before
     * LineTracer and GridDetector, stopping at the first non-null matrix.
     */
    public static Block detectFallback(ByteBitmap2 bitmap, ImageSource source) {
        int gridStep = source.gridStep;
        Quadrilateral region = source.region;
        float angle = source.angle;
        int threshold = source.threshold;
        int[] columnCount = new int[]{0};
        int[] rowCount = new int[]{0};
        GridLineDetector.detectGrid(bitmap, region, gridStep, angle, threshold, columnCount, rowCount);
        int columns = columnCount[0];
        int rows = rowCount[0];
        BitMatrix matrix = RegionRenderer.render(bitmap, region, columns, rows, true);
        if (matrix == null) {
            matrix = LineTracer.traceLines(bitmap, region, columns, rows, threshold, source.traceOption);
        }

        if (matrix == null) {
            matrix = GridDetector.detectPoints(bitmap, columns, rows, threshold, region);
        }

        return new Block(matrix, region, angle);
    }

    public static Block detectFromBorders(ByteBitmap2 bitmap, ImageSource source) {
        // Column marks are requested with the arguments 0 and 3, and row marks with width-1,
        // width-4 and the flag true; if either list is null the method returns null.
        IntList columns = ProjectionProfileSegmenter.extractProfileMarks(bitmap, 0, 3, false);
        IntList rows = ProjectionProfileSegmenter.extractProfileMarks(bitmap, bitmap.width - 1, bitmap.width - 4, true);
        if (columns != null && rows != null) {
            // align can shift the marks in place before sampling, so the lists hold the adjusted
            // positions afterwards.
            Table2 table = PatternAligner.align(bitmap, columns, rows);
            // Rotation is fixed at zero and the source's angle is not used; the corners are copied
            // from the region clockwise, starting at the top left.
            float rotation = 0.0F;
            Quadrilateral region = source.region;
            IntPoint[] corners = new IntPoint[]{region.topLeft, region.topRight, region.bottomRight, region.bottomLeft};
            Block block = new Block();
            block.parent = table;
            block.corners = corners;
            block.rotation = rotation;
            return block;
        } else {
            return null;
        }
    }

    /**
     * Ignores the source's grid step, angle and threshold and counts with fixed values of step 5,
     * angle 0 and threshold 127; returns null when rendering yields no table.
     */
    public static Block detectCoarse(ByteBitmap2 bitmap, ImageSource source) {
        int gridStep = 5;
        int[] columnCount = new int[]{0};
        int[] rowCount = new int[]{0};
        GridLineDetector.detectGrid(bitmap, source.region, gridStep, 0.0F, 127, columnCount, rowCount);
        int columns = columnCount[0];
        int rows = rowCount[0];
        Table2 table = RegionRenderer.render(bitmap, source.region, columns, rows, true);
        return table == null ? null : new Block(table, source.region, 0.0F);
    }

    /**
     * Runs the same counting step, then renders with RegionRenderer's flag set to false and keeps
     * the source's angle.
     */
    public static Block detectUniform(ByteBitmap2 bitmap, ImageSource source) {
        Quadrilateral region = source.region;
        int gridStep = source.gridStep;
        float angle = source.angle;
        int threshold = source.threshold;
        int[] columnCount = new int[]{0};
        int[] rowCount = new int[]{0};
        GridLineDetector.detectGrid(bitmap, region, gridStep, angle, threshold, columnCount, rowCount);
        Table2 table = RegionRenderer.render(bitmap, region, columnCount[0], rowCount[0], false);
        return new Block(table, region, source.angle);
    }

    public static Block detectCorners(ByteBitmap2 bitmap, ImageSource source) {
        Quadrilateral region = source.region;
        int gridStep = source.gridStep;
        float angle = source.angle;
        int threshold = source.threshold;
        int[] columnCount = new int[]{0};
        int[] rowCount = new int[]{0};
        GridLineDetector.detectGrid(bitmap, region, gridStep, angle, threshold, columnCount, rowCount);
        int columns = columnCount[0];
        int rows = rowCount[0];
        // Needs at least two columns and two rows; a region whose top edge is not horizontal
        // (top-left and top-right y differ) is also rejected with null.
        if (columns > 1 && rows > 1) {
            IntPoint topLeft = region.topLeft;
            IntPoint topRight = region.topRight;
            if (topLeft.getY() != topRight.getY()) {
                return null;
            } else {
                IntList[] columnLines = new IntList[]{null};
                IntList[] rowLines = new IntList[]{null};
                // computeLines fills the column and row line lists through these one-element
                // arrays.
                LineSegmenter.computeLines(bitmap, region, columns, rows, columnLines, rowLines);
                // buildGrid takes rows before columns and row lines before column lines, the
                // reverse of the argument order used by computeLines.
                Table2 table = LineGridBuilder.buildGrid(bitmap, region, rows, columns, rowLines[0], columnLines[0]);
                return new Block(table, region, source.angle);
            }
        } else {
            return null;
        }
    }
}
