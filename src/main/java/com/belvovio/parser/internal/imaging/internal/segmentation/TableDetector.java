/*
 * Reads a near-upright code region into a bit grid of modules. It splits the region into cells,
 * traces horizontal and vertical module boundaries in each with LineTracer.traceLine, and samples
 * the bitmap at every crossing of those boundaries. detectTable chains each cell's trace to start
 * half a module before the neighbouring cell's second-to-last boundary. samplePoints writes the
 * samples into a BitMatrix, offsetting each cell by the points already placed. A skewed quad,
 * modules under two pixels in both directions, a failed trace, or a neighbour with fewer than two
 * boundaries yields null.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.generic.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.layout.IndexPairGrid;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class TableDetector {
    public static BitMatrix detectTable(final ByteBitmap2 originalBitmap, final Quadrilateral quad, final int modulesX, final int modulesY, final int binaryThreshold, final ClampedTransform transform, final float scale) {
        int i = 0;
        int j = 0;
        int originX = 0;
        int originY = 0;
        int[] x = new int[] { 0 };
        int[] y = new int[] { 0 };
        // Pixel origin of the grid: module (0,0) mapped through the transform and rounded.
        PointRounder.computeRoundedPoint(transform, i, j, x, y);
        originX = x[0];
        originY = y[0];
        // Pixels per module from the top and left edges. The same aligned and low-quality tests as
        // LineTracer.traceLines decide whether to go on.
        final int xm = MathUtil.abs(quad.topRight.getX() - quad.topLeft.getX()) / modulesX;
        final int ym = MathUtil.abs(quad.bottomLeft.getY() - quad.topLeft.getY()) / modulesY;
        final boolean lowQuality = xm < 2 && ym < 2;
        final boolean isRectAligned = MathUtil.abs(quad.topRight.getX() - quad.bottomRight.getX()) <= 1 && MathUtil.abs(quad.topLeft.getX() - quad.bottomLeft.getX()) <= 1 && MathUtil.abs(quad.bottomLeft.getY() - quad.bottomRight.getY()) <= 1 && MathUtil.abs(quad.topLeft.getY() - quad.topRight.getY()) <= 1;
        if (isRectAligned && !lowQuality) {
            // The area is split into (numLooks + 1) x (numLooks + 1) cells, each traced horizontally and vertically.
            final int numLooks = 4;
            // incY is the step between cell columns along x and incX the step between cell rows
            // along y. Each is a quarter of the span from the origin to the bottom-right corner,
            // passed through TypeUtils.toFixedPoint.
            final int incY = TypeUtils.toFixedPoint((quad.bottomRight.getX() - originX + 0.5f) / numLooks, 13);
            final int incX = TypeUtils.toFixedPoint((quad.bottomRight.getY() - originY + 0.5f) / numLooks, 13);
            int rowLength = 0;
            int colLength = 0;
            final ObjectList<ObjectList<IndexPairGrid>> samplePoints = new ObjectList<ObjectList<IndexPairGrid>>();
            // i selects the cell column and j the cell row. Cell (i, j) traces horizontally from
            // near originX + i * incY at row originY + j * incX, and vertically from near originY
            // + j * incX at column originX + i * incY.
            for (i = 0; i < numLooks + 1; ++i) {
                samplePoints.add(new ObjectList<IndexPairGrid>());
                for (j = 0; j < numLooks + 1; ++j) {
                    int hStart = originX + i * incY;
                    // After the first column, the horizontal trace starts half a module before the
                    // second-to-last boundary of the cell to the left. This requires at least two
                    // boundaries there.
                    if (i > 0) {
                        if (samplePoints.get(i - 1).get(j).firstValues.size() < 2) {
                            return null;
                        }
                        hStart = (Integer) samplePoints.get(i - 1).get(j).firstValues.get(samplePoints.get(i - 1).get(j).firstValues.size() - 2) - xm / 2;
                    }
                    int hEnd = originX + i * incY + incY;
                    int hRow = originY + j * incX;
                    // In the last column the end equals the column's own base x, which sits at the
                    // bottom-right corner's x.
                    if (i == numLooks) {
                        hEnd = originX + i * incY;
                    }
                    // The last row's base would lie on the bottom edge, so its horizontal trace
                    // uses the row one step up.
                    if (j == numLooks) {
                        hRow = originY + (j - 1) * incX;
                    }
                    // Traced with half a module as step offset and the right edge height as cross
                    // extent, as in traceLines. A null result aborts the whole detection.
                    IntList hPoints = LineTracer.traceLine(originalBitmap, hStart, hEnd, hRow, MathUtil.abs(quad.bottomRight.getY() - quad.topRight.getY()), xm / 2, xm, true, modulesX, scale);
                    if (hPoints == null) {
                        return null;
                    }
                    int vStart = originY + j * incX;
                    // Vertical chaining mirrors the horizontal one, using the cell above in the
                    // same column.
                    if (j > 0) {
                        if (samplePoints.get(i).get(j - 1).secondValues.size() < 2) {
                            return null;
                        }
                        vStart = (Integer) samplePoints.get(i).get(j - 1).secondValues.get(samplePoints.get(i).get(j - 1).secondValues.size() - 2) - ym / 2;
                    }
                    int vEnd = originY + j * incX + incX;
                    int vColumn = originX + i * incY;
                    if (j == numLooks) {
                        vEnd = originY + j * incX;
                    }
                    if (i == numLooks) {
                        vColumn = originX + (i - 1) * incY;
                    }
                    IntList vPoints = LineTracer.traceLine(originalBitmap, vStart, vEnd, vColumn, MathUtil.abs(quad.bottomRight.getX() - quad.bottomLeft.getX()), ym / 2, ym, false, modulesY, scale);
                    if (vPoints == null) {
                        return null;
                    }
                    // firstValues holds the horizontal boundaries and secondValues the vertical
                    // ones; samplePoints relies on that pairing.
                    final IndexPairGrid indexPoints = new IndexPairGrid();
                    indexPoints.secondValues = vPoints;
                    indexPoints.firstValues = hPoints;
                    samplePoints.get(i).add(indexPoints);
                    // Cell (0,0) fixes the counts, and later lists are trimmed from the end to
                    // match. The trim acts on the lists already stored, because the entry holds
                    // the same references, so later chaining sees the trimmed lists.
                    if (i == 0 && j == 0) {
                        rowLength = indexPoints.secondValues.size();
                        colLength = indexPoints.firstValues.size();
                    }
                    else {
                        while (vPoints.size() > rowLength) {
                            vPoints.removeAt(vPoints.size() - 1);
                        }
                        while (hPoints.size() > colLength) {
                            hPoints.removeAt(hPoints.size() - 1);
                        }
                    }
                }
            }
            return samplePoints(originalBitmap, modulesX, modulesY, binaryThreshold, samplePoints, xm, ym);
        }
        return null;
    }

    /**
     * Each horizontal boundary m of a cell is paired with each vertical boundary n. The sample
     * there becomes the bit at column n + k, row m + h. Positions outside the matrix are skipped,
     * and values below thresh set the bit while others clear it.
     */
    private static BitMatrix samplePoints(final ByteBitmap2 image, final int modulesX, final int modulesY, final int thresh, final ObjectList<ObjectList<IndexPairGrid>> points, final int xm, final int ym) {
        IntList g = null;
        IntList interpPoints = null;
        final BitMatrix imageBuffer = new BitMatrix(modulesX, modulesY);
        int v = 0;
        int k = 0;
        int h = 0;
        for (int i = 0; i < points.size(); ++i) {
            k = 0;
            for (int j = 0; j < points.get(i).size(); ++j) {
                g = points.get(i).get(j).firstValues;
                interpPoints = points.get(i).get(j).secondValues;
                for (int m = 0; m < g.size(); ++m) {
                    for (int n = 0; n < interpPoints.size(); ++n) {
                        final int gi = (Integer) g.get(m);
                        final int nj = (Integer) interpPoints.get(n);
                        final int gym = m + h;
                        final int njxm = n + k;
                        if ((gym < imageBuffer.getHeight()) && (njxm < imageBuffer.getWidth())) {
                            // Modules of at least 3 pixels both ways use ImageTransforms.sample at
                            // the point; smaller ones read the single pixel.
                            if (xm >= 3 && ym >= 3) {
                                v = (ImageTransforms.sample(image, gi, nj) & 0xFF);
                            }
                            else {
                                v = (image.getPixel(gi, nj) & 0xFF);
                            }
                            if (v < thresh) {
                                imageBuffer.setBit(njxm, gym);
                            }
                            else {
                                imageBuffer.clearBit(njxm, gym);
                            }
                        }
                    }
                }
                // Neighbouring cells share two boundaries, so each next cell in the row starts two
                // positions back. A cell with 6 vertical points moves k by 4, and later cells
                // overwrite the shared bits.
                k += interpPoints.size() - 2;
            }
            // h advances by the horizontal count of the row's last cell minus two; k restarts at
            // zero for each i.
            if (g != null) {
                h += g.size() - 2;
            }
        }
        return imageBuffer;
    }
}
