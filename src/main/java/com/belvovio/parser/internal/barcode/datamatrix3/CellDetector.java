/*
 * Finds dark rectangular areas in a grayscale bitmap and measures how much of each is foreground.
 * The constructor runs everything in a fixed order. First, buildEdgeGrid samples the centre row of
 * each blockSize band and marks blocks that are fully dark on that row. Then detectCandidates
 * seeds a region at each light-to-dark step on those sampled rows and grows it run by run, using
 * the pending queue and the visited map. Finally, the kept bounds pass through
 * DataMatrixSymbolLocator.filterCandidates to become cells. buildResults and isSparse later read
 * the candidates and cells the constructor left behind, and regions stays null until buildResults
 * is called.
 */
package com.belvovio.parser.internal.barcode.datamatrix3;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.engine.core.internal.sorting.ImageBoundsComparator;
import com.belvovio.parser.internal.barcode.engine.core.internal.collections.IntQueue;
import com.belvovio.parser.internal.imaging.enhance.ImageBinarizer;
import com.belvovio.parser.internal.tiff.frame.FrameDescriptor;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CellDetector {
    private final int width;

    private final int height;

    public final ByteBitmap2 getBitmap() {
        return bitmap;
    }

    private final List<ImageBounds> candidates;

    public final List<ImageBounds> getCells() {
        return cells;
    }

    private final List<ImageBounds> cells;

    private final ByteBitmap2 bitmap;

    // pixel positions packed as x << 16 | y
    private final IntQueue<Integer> pending = new IntQueue<>();

    // 1 = fully dark block, 2 = dark block surrounded by dark blocks
    private final byte[][] cellGrid;

    /**
     * One byte per pixel, indexed [y][x]; extendRun sets 1 on every pixel it takes, and both
     * seeding and queuing skip pixels already marked, so no run is grown twice.
     */
    private final byte[][] visited;

    /**
     * When true, adjustEdge may let a run jump a light gap of up to ten pixels past its end; only
     * the constructor sets it.
     */
    private boolean refineEdges;

    /**
     * Brightness cut: values below it are dark, values at or above it are light; the constructor
     * fixes it at 128, and buildResults also binarizes at this level.
     */
    private int threshold;

    /**
     * Stays null until buildResults fills it.
     */
    public List<FrameDescriptor> regions;

    /**
     * Side length in pixels of the blocks used by buildEdgeGrid, extendRun and detectCandidates;
     * it is static, so a change affects every detector built afterwards.
     */
    public static int blockSize = 20;

    public CellDetector(ByteBitmap2 pixelData, AbortCheck abortCheck) {
        this(pixelData, false, abortCheck);
    }

    public CellDetector(ByteBitmap2 pixelData, boolean refineEdges, AbortCheck abortCheck) {
        this.refineEdges = refineEdges;
        this.bitmap = pixelData;
        this.width = this.bitmap.width;
        this.height = this.bitmap.height;
        this.candidates = new ArrayList<>();
        // At least one band is sampled even when the bitmap is shorter than one block; the extra
        // grid row and column keep the index y / blockSize and x / blockSize in range in extendRun
        // for pixels past the last whole block.
        int blockHeight = this.height / blockSize;
        if (blockHeight < 1)
            blockHeight = 1;
        this.cellGrid = new byte[blockHeight + 1][this.width / blockSize + 1];
        this.threshold = 128;
        this.visited = new byte[this.height][];
        for (int i = 0; i < this.height; i++) this.visited[i] = new byte[this.width];
        // The grid must exist before detectCandidates, because extendRun stops at blocks marked 2.
        buildEdgeGrid(blockHeight, this.width / blockSize, abortCheck);
        detectCandidates(blockHeight, abortCheck);
        this.cells = DataMatrixSymbolLocator.filterCandidates(this.candidates, this.bitmap, this.refineEdges, abortCheck);
        for (int s = 0; s < this.cells.size(); s++) {
            abortCheck.checkAbort(true);
            // scale holds the share of foreground pixels inside the cell; cells above 90% get
            // their top, left and right edges tightened.
            this.cells.get(s).scale = ImageBinarizer.foregroundRatioInRegion(pixelData, this.cells.get(s).toBounds());
            if (this.cells.get(s).scale > 0.90D)
                snapBounds(pixelData, this.cells.get(s));
        }
    }

    /**
     * Binarizes the whole bitmap once at the detector threshold and hands each candidate whose
     * isValid() is false to GridDetector. It then stores, in each found region's resolution, the
     * foreground ratio over that region's entire colorModel bitmap.
     */
    public final void buildResults(ByteBitmap2 pixelData, boolean isAgressive) {
        ByteBitmap2 binaryPixelData = Thresholding.binarizeAtLevel(pixelData, (byte) this.threshold);
        List<FrameDescriptor> results = new ArrayList<>();
        for (ImageBounds c : this.candidates) {
            if (c.isValid())
                continue;
            results.addAll(GridDetector.detectGridsInRegion(pixelData, binaryPixelData, c, isAgressive));
        }
        this.regions = results;
        for (int i = 0; i < this.regions.size(); i++) {
            FrameDescriptor region = this.regions.get(i);
            region.resolution = ImageBinarizer.foregroundRatioInRegion(region.colorModel, new Rectangle2(0, 0, region.colorModel.width, region.colorModel.height));
        }
    }

    /**
     * Probes a five-pixel strip inside the top, right and left edges with findEdgePositions at
     * level 235. An edge moves only when the first hit lies strictly inside it, so bounds can
     * shrink but never grow, and maxY is never touched. Example: minY 40 with a first top hit at
     * 43 gives minY 43, while a hit at 40 leaves it unchanged.
     */
    private static void snapBounds(ByteBitmap2 pixelData, ImageBounds bounds) {
        int xStart = bounds.minX;
        int xEnd = bounds.maxX;
        int yStart = bounds.minY;
        int f = 5;
        int g = 235;
        List<Integer> topYs = ImageTransforms.findEdgePositions(pixelData, yStart + f, yStart, xStart, xEnd, -1, false, g);
        List<Integer> rightXs = ImageTransforms.findEdgePositions(pixelData, xEnd - f, xEnd, bounds.minY, bounds.maxY, 1, true, g);
        List<Integer> leftXs = ImageTransforms.findEdgePositions(pixelData, xStart + f, xStart, bounds.minY, bounds.maxY, -1, true, g);
        if (topYs != null && topYs.size() > 0 && topYs.get(0) > yStart)
            bounds.minY = topYs.get(0);
        if (rightXs != null && rightXs.size() > 0 && rightXs.get(0) < xEnd)
            bounds.maxX = rightXs.get(0);
        if (leftXs != null && leftXs.size() > 0 && leftXs.get(0) > xStart)
            bounds.minX = leftXs.get(0);
    }

    // Counts dark run starts on row d between u and endX and queues the unvisited ones.
    private int countEdgePixels(int u, int endX, int d) {
        // Returns -1 for a row outside the bitmap; callers only fall back to the row two away on
        // 0, so -1 stops that fallback.
        if (d < 0 || d >= this.height)
            return -1;
        int v = 0;
        // Moves the start left while either of the two pixels before it is dark, so a dark run
        // already under way at u is counted from its own start.
        while ((this.bitmap.getPixelSafe(u - 1, d) & 0xFF) < this.threshold || (this.bitmap.getPixelSafe(u - 2, d) & 0xFF) < this.threshold)
            u--;
        if (u < 0)
            return v;
        // A run start is a dark pixel preceded by two light ones, so a single light pixel does not
        // split a run. Example: light, light, dark at u-2..u counts, but dark, light, dark does
        // not.
        for (; u <= endX; u++) {
            if ((this.bitmap.getPixelSafe(u - 2, d) & 0xFF) >= this.threshold && (this.bitmap.getPixelSafe(u - 1, d) & 0xFF) >= this.threshold && (this.bitmap.getPixelSafe(u, d) & 0xFF) < this.threshold) {
                // Starts that are already visited are counted but not queued again.
                if ((this.visited[d][u] & 0xFF) == 0)
                    this.pending.add(u << 16 | d);
                v++;
            }
        }
        return v;
    }

    /**
     * Reads only the centre row of each band (row * blockSize + blockSize / 2) and marks a block 1
     * when all blockSize pixels on that row are dark; a partial block at the right edge is never
     * marked. With at least nine marked blocks, an interior block whose whole 3x3 neighbourhood is
     * marked becomes 2. Because 2 is still non-zero, upgrading a block does not stop its
     * neighbours from qualifying.
     */
    private int buildEdgeGrid(int detections, int countX, AbortCheck abortCheck) {
        int totalDetections = 0;
        for (int row = 0; row < detections; row++) {
            abortCheck.checkAbort(true);
            int rowPosition = row * blockSize + blockSize / 2;
            int offset = 0;
            int column = 0;
            int darkCount = 0;
            for (int col = 0; col < this.width; col++) {
                if ((this.bitmap.getPixel(col, rowPosition) & 0xFF) < this.threshold)
                    darkCount++;
                offset++;
                if (offset == blockSize) {
                    if (darkCount == blockSize) {
                        this.cellGrid[row][column] = 1;
                        totalDetections++;
                    }
                    offset = 0;
                    darkCount = 0;
                    column++;
                }
            }
        }
        if (totalDetections >= 9) {
            for (int j = 1; j < detections - 1; j++) {
                for (int x = 1; x < countX - 1; x++) {
                    boolean isSquare = true;
                    for (int q = -1; q <= 1 && isSquare; q++) {
                        for (int r = -1; r <= 1 && isSquare; r++) {
                            if ((this.cellGrid[j + q][x + r] & 0xFF) == 0) {
                                isSquare = false;
                                break;
                            }
                        }
                    }
                    if (isSquare)
                        this.cellGrid[j][x] = 2;
                }
            }
        }
        return this.threshold;
    }

    private void expandRegion(int positionX, int u, ImageBounds boundsCollector, int[] t, int[] x) {
        // Returns early for a visited pixel, or for the row just below a bottom border that
        // isVerticalBorder recorded in x[0].
        if ((this.visited[u][positionX] & 0xFF) != 0 || u - 1 == x[0])
            return;
        int endPosition = extendRun(positionX, u, boundsCollector);
        // A run shorter than 15% of the region's current width, lying one or two rows below the
        // last full-width row t[0], ends growth there if the five rows beneath are mostly white.
        boolean isVeryShort = (float) (endPosition - positionX) < boundsCollector.toBounds().getWidth() * 0.15F;
        boolean isBelowFullRow = (t[0] == u - 1 || t[0] == u - 2);
        if (isVeryShort && isBelowFullRow && isVerticalBorder(u, boundsCollector, x))
            return;
        if (this.refineEdges) {
            int[] refHolder = {endPosition};
            adjustEdge(refHolder, u, boundsCollector);
            endPosition = refHolder[0];
        }
        // Queues run starts on the rows above and below; when a row yields none, the row two away
        // is tried, which bridges a single light row.
        int numAbove = countEdgePixels(positionX, endPosition, u - 1);
        if (numAbove == 0)
            numAbove = countEdgePixels(positionX, endPosition, u - 2);
        int numBelow = countEdgePixels(positionX, endPosition, u + 1);
        if (numBelow == 0)
            numBelow = countEdgePixels(positionX, endPosition, u + 2);
        // A run within 10% of the region width counts as a full row, and t[0] keeps the largest
        // such row index. Example: width 100 and a run of 93 pixels give |0.93 - 1| = 0.07, so the
        // row counts.
        boolean isFullBorder = (MathUtil.abs((float) (endPosition - positionX) / boundsCollector.toBounds().getWidth() - 1.0F) < 0.10F);
        if (isFullBorder && u > t[0])
            t[0] = u;
    }

    /**
     * Returns true only when each of rows refV+1 to refV+5 is more than 90% white across the
     * region's horizontal span; it then writes refV into t[0], which expandRegion uses to skip the
     * following row.
     */
    private boolean isVerticalBorder(int refV, ImageBounds bounds, int[] t) {
        int left = bounds.toBounds().getLeft();
        int right = left + bounds.toBounds().getWidth();
        boolean isFullLength = false;
        int currentV = refV;
        for (int v = 1; v < 6; v++) {
            if (!isMostlyWhite(left, right, currentV + v))
                break;
            if (v == 5)
                isFullLength = true;
        }
        if (isFullLength) {
            t[0] = refV;
            return true;
        }
        return false;
    }

    /**
     * Walks right from px, marking pixels visited and adding them to bounds. It stops at the
     * bitmap edge, at a block marked 2, or at two light pixels in a row; a single light pixel is
     * bridged. Returns the last x taken, or px-1 if none was taken, and the start pixel is marked
     * visited either way.
     */
    private int extendRun(int px, int py, ImageBounds bounds) {
        this.visited[py][px] = 1;
        int y = py;
        int y0 = py / blockSize;
        int x = px;
        while (x < this.width && (this.cellGrid[y0][x / blockSize] & 0xFF) != 2 && ((this.bitmap.getPixel(x, y) & 0xFF) < this.threshold || (this.bitmap.getPixelSafe(x + 1, y) & 0xFF) < this.threshold)) {
            this.visited[py][x] = 1;
            bounds.addPoint(x++, y);
        }
        return x - 1;
    }

    /**
     * When the mean brightness of up to 50 pixels starting at the run end is below the threshold,
     * looks up to ten pixels past the end for a dark pixel, continues the run from there, and
     * writes the new end into u[0].
     */
    private void adjustEdge(int[] u, int h, ImageBounds bounds) {
        if (!isBlankRange(u[0], MathUtil.min(this.width, u[0] + 50), h))
            return;
        for (int y = 1; y <= 10; y++) {
            if ((this.bitmap.getPixelSafe(u[0] + y, h) & 0xFF) < this.threshold) {
                u[0] = extendRun(u[0] + y, h, bounds);
                break;
            }
        }
    }

    /**
     * Takes the integer mean brightness of row u over [m, h); an empty range returns false before
     * any division.
     */
    private boolean isBlankRange(int m, int h, int u) {
        if (h == m)
            return false;
        int v = 0;
        for (int x = m; x < h; x++)
            v = v + (this.bitmap.getPixel(x, u) & 0xFF);
        int value = v / (h - m);
        return (value < this.threshold);
    }

    /**
     * True when more than 90% of the pixels in [x, h) on row y are brighter than 200. A pixel
     * whose read throws counts as not white, and an empty range returns false.
     */
    private boolean isMostlyWhite(int x, int h, int y) {
        if (h == x)
            return false;
        int counter = 0;
        for (int d = x; d < h; d++) {
            try {
                if ((this.bitmap.getPixel(d, y) & 0xFF) > 200)
                    counter++;
            } catch (Exception exception) {
            }
        }
        float value2 = counter;
        return (value2 / (h - x) > 0.90F);
    }

    /**
     * Scans the same centre rows as buildEdgeGrid, and each light-to-dark step on an unvisited
     * pixel seeds one region. The pending queue is drained before the scan moves on, so everything
     * reached joins that region. The last full row and the border row pass between expandRegion
     * calls through one-element arrays and restart for each seed.
     */
    private void detectCandidates(int detections, AbortCheck abortCheck) {
        ImageBounds collectedBounds = new ImageBounds();
        int endEdge = -2;
        for (int ori = 0; ori < detections; ori++) {
            abortCheck.checkAbort(true);
            int v = ori * blockSize + blockSize / 2;
            // Starting as light lets a dark pixel at x = 0 seed a region.
            int pixel1 = 255;
            for (int x = 0; x < this.width; x++) {
                int pixel2 = this.bitmap.getPixel(x, v) & 0xFF;
                if (pixel1 >= this.threshold && pixel2 < this.threshold && (this.visited[v][x] & 0xFF) == 0) {
                    int u = -1;
                    int[] t = {-1};
                    int[] endEdgeHolder = {-2};
                    expandRegion(x, v, collectedBounds, t, endEdgeHolder);
                    u = t[0];
                    endEdge = endEdgeHolder[0];
                    while (this.pending.size() != 0) {
                        int pointFromPending = this.pending.poll().intValue();
                        // Reverses the x << 16 | y packing; the low 16 bits hold rows only up to
                        // 65535.
                        int px = pointFromPending >> 16;
                        int py = pointFromPending & 0xFFFF;
                        t[0] = u;
                        endEdgeHolder[0] = endEdge;
                        expandRegion(px, py, collectedBounds, t, endEdgeHolder);
                        u = t[0];
                        endEdge = endEdgeHolder[0];
                    }
                    // Bounds that fail the size test are dropped, and a fresh collector is started
                    // either way.
                    if (isTableCandidate(collectedBounds))
                        this.candidates.add(collectedBounds);
                    collectedBounds = new ImageBounds();
                    u = -2;
                }
                pixel1 = pixel2;
            }
        }
        Collections.sort(this.candidates, new ImageBoundsComparator());
    }

    /**
     * Orders the sides so width is the shorter one, then rejects an area under 36, an aspect ratio
     * over 8, or any side under 15. Example: 20 by 200 has ratio 10 and is rejected, while 20 by
     * 150 (ratio 7.5) passes.
     */
    private boolean isTableCandidate(ImageBounds b) {
        double width = MathUtil.abs(b.maxX - b.minX);
        double height = MathUtil.abs(b.maxY - b.minY);
        if (width > height) {
            double temp = width;
            width = height;
            height = temp;
        }
        if (width * height < 36.000)
            return false;
        if (height / width > 8.000)
            return false;
        if (width < 15.000 || height < 15.000)
            return false;
        return true;
    }

    /**
     * With cells, returns true when their mean foreground share is under 45%. With no cells but
     * some candidates, returns true when the last candidate in sorted order has a share strictly
     * between 1% and 25%. Otherwise returns false.
     */
    public final boolean isSparse() {
        float cellCoverage = 0.0F;
        if (this.cells.size() != 0) {
            for (int i = 0; i < this.cells.size(); i++)
                cellCoverage += this.cells.get(i).scale;
            cellCoverage /= this.cells.size();
            return (cellCoverage < 0.45000F);
        }
        if (this.candidates.size() != 0) {
            float lastCandidateCoverage = ImageBinarizer.foregroundRatioInRegion(this.bitmap, this.candidates.get(this.candidates.size() - 1).toBounds());
            return (lastCandidateCoverage < 0.25000F && lastCandidateCoverage > 0.010F);
        }
        return false;
    }
}
