/*
 * Samples a grid of small cells from a bitmap after refining where each row and column of cells is
 * read. traceBoundary maps the region's cell grid onto the bitmap through a transform from
 * region.toPath. traceColumns then picks one y per row and traceRows one x per column. Each tries
 * the transformed centre and one pixel either side, keeping the candidate that differs most from
 * the neighbouring rows or columns. The two position lists go to Dither with the caller's
 * threshold to produce the BitMatrix.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.c.a.b.internal.dither.Dither;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

public class RegionTracer {
    /**
     * Returns null for a missing region and for cells wider or taller than 2 pixels; columns and
     * rows must be non-zero because they divide the region's size.
     */
    public static BitMatrix traceBoundary(ByteBitmap2 bitmap, Quadrilateral region, int columns, int rows, int threshold) {
        if (region == null) {
            return null;
        } else {
            // Width comes from the top edge and height from the left edge only; for example, a
            // 40-pixel top edge over 20 columns gives a cell width of 2.
            int cellWidth = MathUtil.abs(region.topRight.getX() - region.topLeft.getX()) / columns;
            int cellHeight = MathUtil.abs(region.bottomLeft.getY() - region.topLeft.getY()) / rows;
            // Both sizes must be at most 2, so cells measuring 2 by 3 return null.
            if (cellWidth <= 2 && cellHeight <= 2) {
                ClampedTransform transform = region.toPath(bitmap, columns, rows);
                IntList rowPositions = traceColumns(bitmap, columns, rows, transform);
                IntList columnPositions = traceRows(bitmap, columns, rows, transform);
                return (new Dither()).dither(bitmap, columns, rows, threshold, columnPositions, rowPositions, false, cellWidth, cellHeight);
            } else {
                return null;
            }
        }
    }

    // For each row picks the y offset (0, +1 or -1) that gives the strongest contrast to the neighbouring rows.
    public static IntList traceColumns(ByteBitmap2 bitmap, int columns, int rows, ClampedTransform transform) {
        // Holds one entry per row, each a bitmap y; traceBoundary passes this list to Dither as
        // the row positions.
        IntList positions = new IntList();

        for (int row = 0; row < rows; ++row) {
            int centerScore = 0;
            int plusScore = 0;
            int minusScore = 0;
            int x = 0;
            int y = 0;

            for (int column = 0; column < columns; ++column) {
                int[] previousX = new int[]{0};
                int[] previousY = new int[]{0};
                // The three probes for each column sit half a cell above, at and below the cell
                // centre in grid units; for example, row 2 probes grid y 1.5, 2.5 and 3.5, each
                // rounded to a pixel by PointRounder.
                PointRounder.computeRoundedPoint(transform, (float) column + 0.5F, (float) row - 0.5F, previousX, previousY);
                int previousRow = previousY[0];
                int[] currentX = new int[]{x};
                int[] currentY = new int[]{y};
                PointRounder.computeRoundedPoint(transform, (float) column + 0.5F, (float) row + 0.5F, currentX, currentY);
                x = currentX[0];
                y = currentY[0];
                int[] nextX = new int[]{0};
                int[] nextY = new int[]{0};
                PointRounder.computeRoundedPoint(transform, (float) column + 0.5F, (float) row + 1.5F, nextX, nextY);
                int nextRow = nextY[0];
                // After the first row, the row above is referenced by the y already chosen for it
                // rather than by the probe, so choices chain down the grid.
                if (positions.size() > 0) {
                    previousRow = (Integer) positions.get(positions.size() - 1);
                }

                // Each score sums, over all columns, the absolute grey-level differences between a
                // candidate pixel (y, y+1 or y-1 in that column) and the pixels in the rows above
                // and below.
                centerScore += MathUtil.abs((bitmap.getPixel(x, nextRow) & 255) - (bitmap.getPixel(x, y) & 255)) + MathUtil.abs((bitmap.getPixel(x, previousRow) & 255) - (bitmap.getPixel(x, y) & 255));
                plusScore += MathUtil.abs((bitmap.getPixel(x, nextRow) & 255) - (bitmap.getPixel(x, y + 1) & 255)) + MathUtil.abs((bitmap.getPixel(x, previousRow) & 255) - (bitmap.getPixel(x, y + 1) & 255));
                minusScore += MathUtil.abs((bitmap.getPixel(x, nextRow) & 255) - (bitmap.getPixel(x, y - 1) & 255)) + MathUtil.abs((bitmap.getPixel(x, previousRow) & 255) - (bitmap.getPixel(x, y - 1) & 255));
            }

            // The highest score wins, and the centre wins ties with either neighbour; y is the
            // centre from the last column of the loop, so the offset applies to that pixel row.
            // For example, scores 400, 520 and 300 pick y+1.
            if (centerScore >= plusScore && centerScore >= minusScore) {
                positions.add(Integer.valueOf(y));
            } else if (centerScore == plusScore) {
                positions.add(Integer.valueOf(y - 1));
            } else if (plusScore >= centerScore && plusScore >= minusScore) {
                positions.add(Integer.valueOf(y + 1));
            } else if (minusScore >= plusScore && minusScore >= centerScore) {
                positions.add(Integer.valueOf(y - 1));
            } else {
                positions.add(Integer.valueOf(y));
            }
        }

        return positions;
    }

    // For each column picks the x offset (0, +1 or -1) that gives the strongest contrast to the neighbouring columns.
    public static IntList traceRows(ByteBitmap2 bitmap, int columns, int rows, ClampedTransform transform) {
        // Holds one entry per column, each a bitmap x; traceBoundary passes this list to Dither as
        // the column positions.
        IntList positions = new IntList();

        for (int column = 0; column < columns; ++column) {
            int centerScore = 0;
            int plusScore = 0;
            int minusScore = 0;
            int x = 0;
            int y = 0;

            for (int row = 0; row < rows; ++row) {
                int[] previousX = new int[]{0};
                int[] previousY = new int[]{0};
                // Probes sit half a cell left of, at and right of the centre along x, at the
                // cell's row centre.
                PointRounder.computeRoundedPoint(transform, (float) column - 0.5F, (float) row + 0.5F, previousX, previousY);
                int previousColumn = previousX[0];
                int[] currentX = new int[]{x};
                int[] currentY = new int[]{y};
                PointRounder.computeRoundedPoint(transform, (float) column + 0.5F, (float) row + 0.5F, currentX, currentY);
                x = currentX[0];
                y = currentY[0];
                int[] nextX = new int[]{0};
                int[] nextY = new int[]{0};
                PointRounder.computeRoundedPoint(transform, (float) column + 1.5F, (float) row + 0.5F, nextX, nextY);
                int nextColumn = nextX[0];
                // As in traceColumns, once a column has been placed, its chosen x replaces the
                // left probe.
                if (positions.size() > 0) {
                    previousColumn = (Integer) positions.get(positions.size() - 1);
                }

                // Scores compare x, x+1 and x-1 on the current row against the left and right
                // reference columns, summed over all rows.
                centerScore = centerScore + MathUtil.abs((bitmap.getPixel(nextColumn, y) & 255) - (bitmap.getPixel(x, y) & 255)) + MathUtil.abs((bitmap.getPixel(previousColumn, y) & 255) - (bitmap.getPixel(x, y) & 255));
                plusScore = plusScore + MathUtil.abs((bitmap.getPixel(nextColumn, y) & 255) - (bitmap.getPixel(x + 1, y) & 255)) + MathUtil.abs((bitmap.getPixel(previousColumn, y) & 255) - (bitmap.getPixel(x + 1, y) & 255));
                minusScore = minusScore + MathUtil.abs((bitmap.getPixel(nextColumn, y) & 255) - (bitmap.getPixel(x - 1, y) & 255)) + MathUtil.abs((bitmap.getPixel(previousColumn, y) & 255) - (bitmap.getPixel(x - 1, y) & 255));
            }

            // Uses the same choice rule as traceColumns, applied to the x of the last row's
            // centre.
            if (centerScore >= plusScore && centerScore >= minusScore) {
                positions.add(Integer.valueOf(x));
            } else if (centerScore == plusScore) {
                positions.add(Integer.valueOf(x - 1));
            } else if (plusScore >= centerScore && plusScore >= minusScore) {
                positions.add(Integer.valueOf(x + 1));
            } else if (minusScore >= plusScore && minusScore >= centerScore) {
                positions.add(Integer.valueOf(x - 1));
            } else {
                positions.add(Integer.valueOf(x));
            }
        }

        return positions;
    }
}
