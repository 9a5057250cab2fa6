/*
 * Compares a module grid with the grayscale bitmap it was sampled from, mapping module coordinates
 * to pixels through a ClampedTransform rounded by PointRounder. thin rebuilds the grid from the
 * pixel under each module's centre. It then clears dark modules that have bright pixels beside
 * them inside a run, sit at the end of a horizontal run whose neighbour projects close by, or are
 * mostly surrounded by bright pixels. measureCoverage and scaleRatio derive size figures from
 * projected matrix corners. The two private counters supply thin with bright pixel neighbours and
 * unset module neighbours.
 */
package com.belvovio.parser.internal.imaging.lines;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.imaging.internal.segmentation.PointRounder;
import com.belvovio.parser.internal.barcode.core.MathUtil;

/// Thins a module matrix against the bitmap it was sampled from

public class SkeletonFilter {
    /**
     * Thins the module matrix by evaluating each module against the original bitmap.
     */
    public static BitMatrix thin(ByteBitmap2 bitmap, int threshold, BitMatrix modules, ClampedTransform transform) {
        int width = modules.getWidth();
        int height = modules.getHeight();
        BitMatrix thinned = new BitMatrix(width, height);
        for (int row = 0; row < height; ++row) {
            for (int column = 0; column < width; ++column) {
                int[] xs = new int[]{0};
                int[] ys = new int[]{0};
                int pixelX = 0;
                int pixelY = 0;
                // The module at (column, row) is projected through its centre, hence the +0.5
                // offsets; column 3, row 2 maps from (3.5, 2.5).
                PointRounder.computeRoundedPoint(transform, (float)column + 0.5F, (float)row + 0.5F, xs, ys);
                pixelX = xs[0];
                pixelY = ys[0];
                // The new grid starts from the bitmap, not from modules: a cell is set only when
                // its centre pixel is strictly darker than threshold, and cells left unset skip
                // all further tests.
                if ((bitmap.getPixel(pixelX, pixelY) & 255) < threshold) {
                    thinned.set(row, column);
                }
                if (!thinned.get(row, column)) {
                    continue;
                }
                // countDarkNeighbors counts the 8 surrounding pixels strictly brighter than
                // threshold and gives 0 on the bitmap border. countBackgroundNeighbors gives the
                // number of unset neighbours in modules, or -1 for a cell that fails isInterior.
                int brightNeighbors = countDarkNeighbors(bitmap, threshold, pixelX, pixelY);
                int emptyNeighbors = countBackgroundNeighbors(modules, row, column);
                if (brightNeighbors >= 1 && modules.isInterior(row, column)) {
                    boolean cleared = false;
                    // Inside a horizontal (then vertical) run of set modules, the module is
                    // cleared when a pixel directly beside its centre along that axis is brighter
                    // than threshold; both axes are tested before the cleared flag is read.
                    if (modules.get(row, column + 1) && modules.get(row, column - 1) && ((bitmap.getPixel(pixelX + 1, pixelY) & 255) > threshold || (bitmap.getPixel(pixelX - 1, pixelY) & 255) > threshold)) {
                        thinned.unset(row, column);
                        cleared = true;
                    }
                    if (modules.get(row + 1, column) && modules.get(row - 1, column) && ((bitmap.getPixel(pixelX, pixelY + 1) & 255) > threshold || (bitmap.getPixel(pixelX, pixelY - 1) & 255) > threshold)) {
                        thinned.unset(row, column);
                        cleared = true;
                    }
                    if (cleared) {
                        continue;
                    }
                    boolean clearedAtEnd = false;
                    // At the right end of a run (left neighbour set, right unset), or at the left
                    // end in the next test, the module is cleared when the neighbour's centre
                    // projects within 2 pixels of this module's pixel.
                    if (modules.get(row, column - 1) && !modules.get(row, column + 1) && isPointNear(transform, (float)column + 0.5F - 1.0F, (float)row + 0.5F, pixelX, pixelY)) {
                        thinned.unset(row, column);
                        clearedAtEnd = true;
                    }
                    if (!modules.get(row, column - 1) && modules.get(row, column + 1) && isPointNear(transform, (float)column + 0.5F + 1.0F, (float)row + 0.5F, pixelX, pixelY)) {
                        thinned.unset(row, column);
                        clearedAtEnd = true;
                    }
                    if (clearedAtEnd) {
                        continue;
                    }
                }
                // Last test: a module with at least 4 bright pixel neighbours and at most 2 unset
                // module neighbours is cleared. A non-interior module reports -1 unset neighbours,
                // so only its brightness decides.
                if (brightNeighbors < 4 || emptyNeighbors > 2) {
                    continue;
                }
                thinned.unset(row, column);
            }
        }
        return thinned;
    }

    /**
     * Relates the dark pixels under the projected first 8x8 matrix block to the set modules of that block.
     */
    public static float measureCoverage(ByteBitmap2 bitmap, int threshold, BitMatrix modules, ClampedTransform transform, float scale) {
        int blockSize = 8;
        int startX = 0;
        int startY = 0;
        int[] startXs = new int[]{0};
        int[] startYs = new int[]{0};
        // The scanned pixel rectangle comes from the projections of module corners (0, 0) and (8,
        // 8) after PointRounder.swap; if from is not below to on an axis, that loop reads nothing.
        PointRounder.computeRoundedPoint(transform, 0.0F, 0.0F, startXs, startYs);
        int roundedStartX = startXs[0];
        int roundedStartY = startYs[0];
        int endX = 0;
        int endY = 0;
        int[] endXs = new int[]{0};
        int[] endYs = new int[]{0};
        PointRounder.computeRoundedPoint(transform, (float) blockSize, (float) blockSize, endXs, endYs);
        int roundedEndX = endXs[0];
        int roundedEndY = endYs[0];
        startXs[0] =  roundedStartX;
        endXs[0] = roundedEndX;
        PointRounder.swap(startXs, endXs);
        int fromX = startXs[0];
        int toX = endXs[0];
        startYs[0] = roundedStartY;
        endYs[0] = roundedEndY;
        PointRounder.swap(startYs, endYs);
        int fromY = startYs[0];
        int toY = endYs[0];
        int darkPixels = 0;
        for (int x = fromX; x < toX; ++x) {
            for (int y = fromY; y < toY; ++y) {
                if ((bitmap.getPixel(x, y) & 255) < threshold) {
                    ++darkPixels;
                }
            }
        }
        int setModules = 0;
        // This loop calls get(x, y) while thin uses (row, column), but on a square 8x8 block both
        // orders visit the same 64 cells.
        for (int y = 0; y < blockSize; ++y) {
            for (int x = 0; x < blockSize; ++x) {
                if (modules.get(x, y)) {
                    ++setModules;
                }
            }
        }
        // Gives dark pixels per set module as a percentage of scale squared: 3200 dark pixels, 32
        // set modules and scale 10 give 100 * 100 / 100 = 100. With no set modules the float
        // division yields Infinity, or NaN when darkPixels is also 0, instead of throwing.
        return 100.0F * (1.0F * (float) darkPixels / (float) setModules) / (scale * scale);
    }

    /**
     * Returns the scaling ratio of projecting the matrix area onto the bitmap.
     */
    public static float scaleRatio(int width, int height, ClampedTransform transform) {
        int startX = 0;
        int startY = 0;
        int[] startXs = new int[]{0};
        int[] startYs = new int[]{0};
        PointRounder.computeRoundedPoint(transform, 0.0F, 0.0F, startXs, startYs);
        int roundedStartX = startXs[0];
        int roundedStartY = startYs[0];
        int endX = 0;
        int endY = 0;
        int[] endXs = new int[]{0};
        int[] endYs = new int[]{0};
        PointRounder.computeRoundedPoint(transform, (float) width, (float) height, endXs, endYs);
        int roundedEndX = endXs[0];
        int roundedEndY = endYs[0];
        // Only the x extent is used: if (0, 0) projects to x = 100 and (20, 20) to x = 300, the
        // ratio is 200 / 20 = 10 pixels per module.
        return 1.0F * (float) MathUtil.abs(roundedEndX - roundedStartX) / (float) width;
    }

    /**
     * Checks whether the target point is within 2.1 pixels of the projected source point.
     */
    private static boolean isPointNear(ClampedTransform transform, float moduleX, float moduleY, int pixelX, int pixelY) {
        int roundedX = 0;
        int roundedY = 0;
        int[] xs = new int[]{0};
        int[] ys = new int[]{0};
        PointRounder.computeRoundedPoint(transform, moduleX, moduleY, xs, ys);
        int projectedX = xs[0];
        int projectedY = ys[0];
        // The differences are integers, so the 2.1 bound accepts up to 2 pixels on each axis
        // separately: an offset of (2, 2) counts as near and (3, 0) does not.
        return MathUtil.abs(pixelX - projectedX) <= 2.1F && MathUtil.abs(pixelY - projectedY) <= 2.1F;
    }

    /**
     * Counts the neighboring pixels of the source point that exceed the threshold.
     */
    private static int countDarkNeighbors(ByteBitmap2 bitmap, int threshold, int x, int y) {
        int count = 0;
        // A pixel on the bitmap's outer border yields 0 so that all eight reads stay inside the
        // bitmap; only pixels strictly above threshold are counted.
        if (x > 0 && x + 1 < bitmap.width && y > 0 && y + 1 < bitmap.height) {
            if ((bitmap.getPixel(x - 1, y - 1) & 255) > threshold) {
                ++count;
            }
            if ((bitmap.getPixel(x + 1, y + 1) & 255) > threshold) {
                ++count;
            }
            if ((bitmap.getPixel(x - 1, y + 1) & 255) > threshold) {
                ++count;
            }
            if ((bitmap.getPixel(x + 1, y - 1) & 255) > threshold) {
                ++count;
            }
            if ((bitmap.getPixel(x, y - 1) & 255) > threshold) {
                ++count;
            }
            if ((bitmap.getPixel(x, y + 1) & 255) > threshold) {
                ++count;
            }
            if ((bitmap.getPixel(x - 1, y) & 255) > threshold) {
                ++count;
            }
            if ((bitmap.getPixel(x + 1, y) & 255) > threshold) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Counts the unset neighbours of the given matrix cell, or returns -1 when the cell fails the interior check.
     */
    private static int countBackgroundNeighbors(BitMatrix modules, int row, int column) {
        int result = -1;
        // A cell failing isInterior returns -1 without reading any neighbour; otherwise the result
        // is 8 minus the set neighbours, from 0 to 8.
        if (modules.isInterior(row, column)) {
            int count = 0;
            if (modules.get(row - 1, column - 1)) {
                ++count;
            }
            if (modules.get(row + 1, column + 1)) {
                ++count;
            }
            if (modules.get(row - 1, column + 1)) {
                ++count;
            }
            if (modules.get(row + 1, column - 1)) {
                ++count;
            }
            if (modules.get(row, column - 1)) {
                ++count;
            }
            if (modules.get(row, column + 1)) {
                ++count;
            }
            if (modules.get(row - 1, column)) {
                ++count;
            }
            if (modules.get(row + 1, column)) {
                ++count;
            }
            result = 8 - count;
        }
        return result;
    }
}
