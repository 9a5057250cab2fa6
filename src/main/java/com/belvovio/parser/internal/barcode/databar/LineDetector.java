/*
 * Finds bar-code line regions in a grayscale bitmap by taking the black/white pattern of one
 * reference row and checking which other rows repeat it. detect runs a fixed chain: findBestBand
 * picks the reference row, findCandidate scans rows against it to get a vertical extent,
 * normalizeImage and scaleRuns shrink the pattern to a compact strip, mapLines maps regions found
 * in that strip back to image coordinates, and, after an external filter, verifyLines and
 * refineLines accept the regions and then stretch them vertically. All row comparisons go through
 * scanSegment against a Band, several at once through ScanTask. The abort check is polled between
 * stages, and the quadrangles of the returned results are changed in place.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.bundled.imaging.barcode.internal.threading.WorkerRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LineDetector {
    /**
     * Any stage that finds nothing ends the search with an empty list; the candidate's left and
     * right fields hold the top and bottom rows and become the y range of every mapped region.
     */
    public static List<DecodeResult> detect(ByteBitmap2 image, BaseDecodeType type, DecodeOptions2 options) {
        ArrayList<DecodeResult> results = new ArrayList<DecodeResult>();
        options.abortCheck.checkAbort(true);

        // A probe offset of 3 means a reference row is accepted only if the rows 3 pixels above
        // and below repeat its pattern.
        Band band = findBestBand(image, 3);
        if (null == band)
            return results;

        options.abortCheck.checkAbort(true);

        Candidate lines = findCandidate(image, band, 100, options.abortCheck);
        if (null == lines)
            return results;

        options.abortCheck.checkAbort(true);

        Binarized bin = normalizeImage(image, lines);
        if (null == bin)
            return results;

        options.abortCheck.checkAbort(true);

        // The strip's offset and scale convert its x positions back to image columns.
        List<DecodeResult> lineRect = mapLines(bin.matrix, bin.offset, bin.scale, lines.left, lines.right, type, options);

        options.abortCheck.checkAbort(true);

        List<DecodeResult> lineRectF = FilterParams.filter(lineRect, type, image, options);

        options.abortCheck.checkAbort(true);

        List<DecodeResult> linesVS = verifyLines(image, lines, lineRectF, type);
        options.abortCheck.checkAbort(true);

        // gap is how far outside a region the probe rows lie; length divides the remaining height
        // into sampling steps of at least 3 rows.
        int gap = 3;
        int length = 30;
        refineLines(image, linesVS, gap, length, options.abortCheck);

        return linesVS;
    }

    /**
     * All-or-nothing check: either every filtered region is returned or none is, depending on
     * height, density and horizontal coverage.
     */
    protected static List<DecodeResult> verifyLines(ByteBitmap2 image, Candidate lines, List<DecodeResult> lineRectF, BaseDecodeType type) {
        List<DecodeResult> linesVS = new ArrayList<DecodeResult>();

        if (lineRectF.size() <= 0)
            return linesVS;

        // Coarse rows whose black-pixel count reaches 70% of the reference row's count are counted
        // as bar rows; for example 60 of 100 rows on a 600-pixel image give barHeight 360.
        List<Integer> best = selectRuns(lines.band, lines.runs, 0.7);

        double density = (double) best.size() / (double) lines.runs.size();
        int barHeight = (int) MathUtil.round(image.height * density);

        int top = image.width - 1;
        int bottom = 0;

        for (int i = 0; i < lineRectF.size(); i++) {
            DecodeResult lineRect = lineRectF.get(i);

            // An exit here returns the still-empty list, so one failing region rejects them all.
            if (lineRect.width < 0.95)
                return linesVS;

            int y1 = MathUtil.min(MathUtil.min(lineRect.pattern.topLeft.getY(), lineRect.pattern.topRight.getY()), MathUtil.min(lineRect.pattern.bottomRight.getY(), lineRect.pattern.bottomLeft.getY()));
            int y2 = MathUtil.max(MathUtil.max(lineRect.pattern.topLeft.getY(), lineRect.pattern.topRight.getY()), MathUtil.max(lineRect.pattern.bottomRight.getY(), lineRect.pattern.bottomLeft.getY()));
            int lineHeight = y2 - y1 + 1;

            double hDens = (double) lineHeight / (double) image.height;
            double vDens = (double) lineHeight / (double) barHeight;

            // The region must cover at least a quarter of the image height and 60% of the
            // estimated bar height.
            if (hDens < 0.25)
                return linesVS;

            if (vDens < 0.6)
                return linesVS;

            // top and bottom hold the leftmost and rightmost x over all regions so far; the
            // starting values let the first region set them.
            int x1 = MathUtil.min(top,
                    MathUtil.min(MathUtil.min(lineRect.pattern.topLeft.getX(), lineRect.pattern.topRight.getX()), MathUtil.min(lineRect.pattern.bottomRight.getX(), lineRect.pattern.bottomLeft.getX())));
            int x2 = MathUtil.max(bottom,
                    MathUtil.max(MathUtil.max(lineRect.pattern.topLeft.getX(), lineRect.pattern.topRight.getX()), MathUtil.max(lineRect.pattern.bottomRight.getX(), lineRect.pattern.bottomLeft.getX())));

            top = x1;
            bottom = x2;
        }

        // For example, a union of columns 100..899 on a 1000-pixel width gives 800/1000 = 0.8,
        // which passes the 0.7 limit.
        double span = (double) (bottom - top + 1) / (double) image.width;

        if (span < 0.7)
            return linesVS;

        linesVS.addAll(lineRectF);

        return linesVS;
    }

    /**
     * Each region is widened in place; the abort check is polled before each one.
     */
    protected static void refineLines(ByteBitmap2 image, List<DecodeResult> lines, int gap, int length, AbortCheck abortCheck) {
        for (int i = 0; i < lines.size(); i++) {
            abortCheck.checkAbort(true);
            DecodeResult line = lines.get(i);
            refineLine(image, line, gap, length, abortCheck);
        }
    }

    /**
     * Extends one region up and down to the outermost rows that still repeat the pattern of the
     * region's middle row, limited to the region's own column range.
     */
    protected static void refineLine(ByteBitmap2 bmp, DecodeResult lineRect, int gap, int length, AbortCheck abortCheck) {
        // Mean y of the four corners, used as the row that gives the local reference pattern.
        int y = (lineRect.pattern.topLeft.getY() +
                lineRect.pattern.topRight.getY() +
                lineRect.pattern.bottomRight.getY() +
                lineRect.pattern.bottomLeft.getY()) / 4;

        int x1 = (lineRect.pattern.topLeft.getX() + lineRect.pattern.bottomLeft.getX()) / 2;
        int x2 = (lineRect.pattern.topRight.getX() + lineRect.pattern.bottomRight.getX()) / 2;

        if (x2 < x1) {
            int tmp = x2;
            x2 = x1;
            x1 = tmp;
        }

        // dUp and dDown are the mean top and bottom edges, ordered so dUp is the smaller row.
        int dUp = (lineRect.pattern.topLeft.getY() + lineRect.pattern.topRight.getY()) / 2;
        int dDown = (lineRect.pattern.bottomRight.getY() + lineRect.pattern.bottomLeft.getY()) / 2;

        if (dDown < dUp) {
            int tmp = dUp;
            dUp = dDown;
            dDown = tmp;
        }

        // A fresh reference with its own Otsu level is taken from the region's center row.
        Band band = extractBand(bmp, y);

        boolean upScan = false;
        boolean downScan = false;

        // Probe a row gap pixels outside the edge only if there is room; a side whose probe fails
        // is not sampled.
        if (gap < dUp) {
            int upS = MathUtil.max(dUp - gap, 0);
            int changes = countTransitions(bmp, band.profile, band.threshold, upS, x1, x2);

            upScan = isRunValid(band, changes);
        }

        if (gap < bmp.height - dDown) {
            int downE = MathUtil.min(dDown + gap, bmp.height - 1);
            int changes = countTransitions(bmp, band.profile, band.threshold, downE, x1, x2);

            downScan = isRunValid(band, changes);
        }

        // Neither probe row repeats the pattern, so the region keeps its size.
        if (!upScan && !downScan)
            return;

        List<Integer> ln = new ArrayList<Integer>();
        int grid = 0;

        if (upScan) {
            // For example, dUp 300 with length 30 gives a step of 10 and samples rows 0, 10, ...,
            // 300; grid keeps the coarser of the two steps.
            int step = MathUtil.max(dUp / length, 3);
            grid = MathUtil.max(grid, step);
            for (int i = 0; i <= dUp; i += step)
                ln.add(i);
        }

        if (downScan) {
            int step = MathUtil.max((bmp.height - dDown) / length, 3);
            grid = MathUtil.max(grid, step);
            for (int i = dDown; i < bmp.height; i += step)
                ln.add(i);
        }

        ScanTask wDown = new ScanTask(bmp, band, ln, x1, x2, abortCheck);
        List<Run2> rDown = wDown.run();
        // Valid rows from both sides share one list, so after sorting the first and last give the
        // new extent.
        List<Integer> llDown = filterRuns(band, rDown);

        if (llDown.size() <= 0)
            return;

        Collections.sort(llDown);
        int downSlack = llDown.get(0);
        int upSlack = llDown.get(llDown.size() - 1);

        // Clamped so the new extent never lies inside the region's current top and bottom.
        downSlack = MathUtil.min(downSlack, dUp);
        upSlack = MathUtil.max(upSlack, dDown);

        // rows near the found extent are scanned once more to widen it
        List<Integer> lly = new ArrayList<Integer>();
        int s1 = MathUtil.max(downSlack - 1, 0);
        int e1 = MathUtil.max(s1 - grid - 4, 0);

        for (int i = s1; i <= e1; i++)
            lly.add(i);

        // This range ends grid + 4 rows past downSlack, clamped to the last image row.
        s1 = MathUtil.min(e1 + 1, bmp.height - 1);
        e1 = MathUtil.min(downSlack + grid + 4, bmp.height - 1);

        for (int i = s1; i <= e1; i++)
            lly.add(i);

        ScanTask wSlack = new ScanTask(bmp, band, lly, x1, x2, abortCheck);
        List<Run2> rSlack = wSlack.run();
        List<Integer> slack = filterRuns(band, rSlack);

        // Rows found by the fine scan can only widen the extent, never narrow it.
        if (0 < slack.size()) {
            Collections.sort(slack);
            downSlack = MathUtil.min(slack.get(0), downSlack);
            upSlack = MathUtil.max(slack.get(slack.size() - 1), upSlack);
        }

        // The confidence value is tested against π/4 to tell horizontal regions from the others,
        // the same test mapLines uses.
        boolean horizontal = MathUtil.abs(lineRect.confidence) < Math.PI * 0.25;
        Quadrangle lPoly = lineRect.pattern;

        // downSlack is the smaller row, so it becomes the top edge here; the other branch swaps
        // the edges to match the corner order mapLines gives rotated regions.
        if (horizontal) {
            lPoly.topLeft = new IntPoint(lPoly.topLeft.getX(), downSlack);
            lPoly.topRight = new IntPoint(lPoly.topRight.getX(), downSlack);
            lPoly.bottomRight = new IntPoint(lPoly.bottomRight.getX(), upSlack);
            lPoly.bottomLeft = new IntPoint(lPoly.bottomLeft.getX(), upSlack);
        } else {
            lPoly.topLeft = new IntPoint(lPoly.topLeft.getX(), upSlack);
            lPoly.topRight = new IntPoint(lPoly.topRight.getX(), upSlack);
            lPoly.bottomRight = new IntPoint(lPoly.bottomRight.getX(), downSlack);
            lPoly.bottomLeft = new IntPoint(lPoly.bottomLeft.getX(), downSlack);
        }

        return;
    }

    /**
     * Detects regions in the normalized strip, then rewrites each quadrangle in image coordinates:
     * x through offset + x * scale, y set to the candidate's top (up) or bottom (down) row.
     */
    protected static List<DecodeResult> mapLines(ByteBitmap2 image, double offset, double scale, int up, int down, BaseDecodeType type, DecodeOptions2 options) {
        List<DecodeResult> lineRect = RegionDetector.detectRegionsMerged(image, type, options);

        for (int i = 0; i < lineRect.size(); i++) {
            DecodeResult lineRect1 = lineRect.get(i);
            boolean horizontal = MathUtil.abs(lineRect1.confidence) < Math.PI * 0.25;

            // The score is scaled by the same factor as the x coordinates.
            lineRect1.score = (float) (lineRect1.score * scale);

            Quadrangle lPoly1 = lineRect1.pattern;

            if (horizontal) {
                // Right-hand corners add scale - 1 to reach the last image column a strip pixel
                // covers; with offset 10 and scale 2, strip pixel 7 ends at column 10 + 14 + 1 =
                // 25.
                lPoly1.topLeft = new IntPoint((int) (offset + lPoly1.topLeft.getX() * scale), up);
                lPoly1.topRight = new IntPoint((int) (offset + lPoly1.topRight.getX() * scale + scale - 1), up);
                lPoly1.bottomRight = new IntPoint((int) (offset + lPoly1.bottomRight.getX() * scale + scale - 1), down);
                lPoly1.bottomLeft = new IntPoint((int) (offset + lPoly1.bottomLeft.getX() * scale), down);
            } else {
                // Corners of non-horizontal regions are placed in the opposite order, with the two
                // y values swapped.
                lPoly1.topLeft = new IntPoint((int) (offset + lPoly1.topLeft.getX() * scale + scale - 1), down);
                lPoly1.topRight = new IntPoint((int) (offset + lPoly1.topRight.getX() * scale), down);
                lPoly1.bottomRight = new IntPoint((int) (offset + lPoly1.bottomRight.getX() * scale), up);
                lPoly1.bottomLeft = new IntPoint((int) (offset + lPoly1.bottomLeft.getX() * scale + scale - 1), up);
            }
        }

        return lineRect;
    }

    /**
     * Builds the strip from a majority vote of five valid rows, or from the reference row alone
     * when too few rows exist, then repeats the reduced row 5 times.
     */
    protected static Binarized normalizeImage(ByteBitmap2 image, Candidate lines) {
        ByteBitmap2 grid = sampleRows(image, lines.rightSamples);
        ByteBitmap2 column = lines.band.profile;
        // sampleRows returns null with fewer than 5 rows; the reference row's binarized profile is
        // then used unchanged.
        if (null != grid) {
            ByteBitmap2 grid1b = Thresholding.binarizeOtsu(grid);
            column = findColumnMask(grid1b);
        }

        Binarized binarized = scaleRuns(column, 2);

        // Every row of the new 5-row image is a copy of row 0 of the reduced strip.
        ByteBitmap2 smth = new ByteBitmap2(binarized.matrix.width, 5);
        for (int i = 0; i < smth.height; i++)
            copyRow(binarized.matrix, smth, 0, i);

        binarized.matrix = smth;

        return binarized;
    }

    /**
     * Shrinks a one-row pattern so its narrowest inner run becomes minScale pixels; for example
     * runs white 10, black 4, white 8, black 4, white 12 with minScale 2 become black 2, white 4,
     * black 2, with offset 10 and scale 2.
     */
    protected static Binarized scaleRuns(ByteBitmap2 column, int minScale) {
        Binarized binarized = new Binarized(column, 0, 1);

        List<RasterOps.Run> runs = RasterOps.encodeRuns(column.data);

        // Fewer than three runs cannot hold a white-black-white pattern, so the identity mapping
        // (offset 0, scale 1) is returned.
        if (runs.size() < 3)
            return binarized;

        // A leading or trailing nonzero (white) run is margin and is dropped from the
        // narrowest-run search and from the output.
        int topIndex = 0;
        if ((runs.get(topIndex).value & 0xFF) != 0)
            topIndex++;
        int bottomIndex = runs.size() - 1;
        if ((runs.get(bottomIndex).value & 0xFF) != 0)
            bottomIndex--;

        int minRun = runs.get(topIndex).length;

        for (int i = topIndex; i <= bottomIndex; i++) {
            if (runs.get(i).length < minRun) {
                minRun = runs.get(i).length;
            }
        }

        // Runs already narrower than minScale would be enlarged, so the input is kept.
        if (minRun < minScale)
            return binarized;

        // Scaling is done only if every inner run is a whole multiple of the narrowest one;
        // otherwise proportions would change and the input is kept.
        boolean mrValid = true;
        for (int i = topIndex; i <= bottomIndex; i++) {
            if (runs.get(i).length % minRun != 0) {
                mrValid = false;
                break;
            }
        }

        if (!mrValid)
            return binarized;

        int newXSize = 0;
        for (int i = topIndex; i <= bottomIndex; i++) {
            // Exact because each length is a multiple of minRun, so round has nothing to round.
            runs.get(i).length = (int) MathUtil.round((double) runs.get(i).length / (double) minRun * minScale);
            newXSize += runs.get(i).length;
        }

        ByteBitmap2 newBmp = new ByteBitmap2(newXSize, 1);
        byte[] newData = newBmp.data;

        int dx = 0;
        for (int i = topIndex; i <= bottomIndex; i++) {
            int rl = runs.get(i).length;
            byte c = runs.get(i).value;

            for (int j = 0; j < rl; j++)
                newData[dx + j] = c;

            dx += rl;
        }

        binarized.matrix = newBmp;

        // The dropped leading margin becomes the offset that mapLines adds back.
        if (0 != topIndex)
            binarized.offset = runs.get(0).length;

        // One strip pixel stands for minRun / minScale image pixels.
        binarized.scale = (double) minRun / (double) minScale;
        return binarized;
    }

    /**
     * Collapses a binarized bitmap to one row in which a column is black (0) only when more than
     * half of its pixels are black.
     */
    protected static ByteBitmap2 findColumnMask(ByteBitmap2 bmp) {
        ByteBitmap2 lineBmp = new ByteBitmap2(bmp.width, 1);

        byte[] data = bmp.data;
        byte[] lineData = lineBmp.data;

        int width = bmp.width;
        int height = bmp.height;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte p = data[y * width + x];
                // The per-column counts are kept in the output bytes.
                if (0 == (p & 0xFF))
                    lineData[x]++;
            }
        }

        // With the 5-row grid from sampleRows, the limit is 2, so a column needs at least 3 black
        // pixels.
        int minBarHeight = height / 2;

        for (int x = 0; x < width; x++) {
            byte p = lineData[x];

            // -1 is stored as byte 0xFF, the white value.
            lineData[x] = -1; // White
            if (minBarHeight < (p & 0xFF))
                lineData[x] = 0;
        }

        return lineBmp;
    }

    /**
     * Copies five rows chosen by position in rowsY: the middle, its two neighbours and the quarter
     * and three-quarter points; for 20 rows those are indices 10, 9, 11, 5 and 15.
     */
    protected static ByteBitmap2 sampleRows(ByteBitmap2 bmp, List<Integer> rowsY) {
        ByteBitmap2 subBmp = new ByteBitmap2(bmp.width, 5);

        if (rowsY.size() < 5)
            return null;

        List<Integer> s = new ArrayList<Integer>();
        s.add(rowsY.get(rowsY.size() / 2));

        s.add(rowsY.get(MathUtil.max(rowsY.size() / 2 - 1, 0)));
        s.add(rowsY.get(MathUtil.min(rowsY.size() / 2 + 1, rowsY.size() - 1)));

        s.add(rowsY.get(rowsY.size() / 4));
        s.add(rowsY.get(rowsY.size() * 3 / 4));

        for (int i = 0; i < subBmp.height; i++)
            copyRow(bmp, subBmp, s.get(i), i);

        return subBmp;
    }

    /**
     * Copies row sy of src to row dy of dest, indexing both with the source width, so both bitmaps
     * must have that width and the rows must exist.
     */
    protected static void copyRow(ByteBitmap2 src, ByteBitmap2 dest, int sy, int dy) {
        byte[] sdata = src.data;
        byte[] ddata = dest.data;
        int w = src.width;

        for (int sx = 0; sx < w; sx++)
            ddata[dy * w + sx] = sdata[sy * w + sx];
    }

    /**
     * Compares a list of rows against a Band between columns left and right, splitting the rows
     * among parallel workers; results are in worker order, not row order, which is why callers
     * sort the row indices.
     */
    protected static class ScanTask implements ParallelAction {
        protected ByteBitmap2 src;
        protected Band band;
        protected List<Integer> rows;
        protected int left;
        protected int right;
        protected AbortCheck abortCheck;
        public List<Run2> results = new ArrayList<Run2>();

        /**
         * Scans the full width of src.
         */
        public ScanTask(ByteBitmap2 src, Band band, List<Integer> rows, AbortCheck abortCheck) {
            this.src = src;
            this.band = band;
            this.left = 0;
            this.right = src.width - 1;
            // The caller's row list is copied, so later changes to it do not reach the task.
            this.rows = new ArrayList<Integer>();
            this.rows.addAll(rows);
            this.abortCheck = abortCheck;
        }

        public ScanTask(ByteBitmap2 src, Band band, List<Integer> rows, int left, int right, AbortCheck abortCheck) {
            this.src = src;
            this.band = band;
            this.left = left;
            this.right = right;
            this.rows = new ArrayList<Integer>();
            this.rows.addAll(rows);
            this.abortCheck = abortCheck;
        }

        /**
         * Roughly band length times rows divided by 4000, between 1 and the row count; a width of
         * 800 with 100 rows gives 20.
         */
        protected int computeChunkSize() {
            int chunkSize = MathUtil.max(MathUtil.min((band.length * rows.size()) / 4000, rows.size()), 1);
            return chunkSize;
        }

        /**
         * Clears earlier results, so the task can be run again; an empty row list skips the
         * parallel step.
         */
        public List<Run2> run() {
            results = new ArrayList<Run2>();

            if (rows.size() <= 0)
                return results;

            abortCheck.checkAbort(true);
            int chunkSize = computeChunkSize();

            ParallelRunner.defaultRunner.execute(chunkSize, this);

            abortCheck.checkAbort(true);

            return results;
        }

        @Override
        public void process(WorkerRange w) {
            List<Integer> yy = new ArrayList<Integer>();
            List<Run2> batch = new ArrayList<Run2>();

            // Worker w handles rows w.index, w.index + w.count, and so on.
            for (int i = w.index; i < rows.size(); i += w.count) {
                // On abort the worker returns without publishing its partial batch.
                if (abortCheck.checkAbort(false))
                    return;

                int y = rows.get(i);
                Run2 r = scanSegment(src, band.profile, band.threshold, y, left, right);

                batch.add(r);
            }

            if (abortCheck.checkAbort(false))
                return;

            // Each worker fills a local batch and appends it under one lock on w.item.
            synchronized (w.item) {
                results.addAll(batch);
            }
        }

    }

    /**
     * Returns the rows whose black-pixel count is at least minValidHeight times the reference
     * row's black count, rounded; with 400 black pixels and 0.7 that is 280.
     */
    protected static List<Integer> selectRuns(Band band, List<Run2> runs, double minValidHeight) {
        List<Integer> best = new ArrayList<Integer>();

        int minScanWidth = (int) MathUtil.round(band.zeroCount * minValidHeight);

        for (int i = 0; i < runs.size(); i++) {
            Run2 r = runs.get(i);
            if (minScanWidth <= r.matches) {
                best.add(r.index);
            }
        }

        return best;
    }

    /**
     * Returns, in input order, the row index of each run that isRunValid accepts.
     */
    protected static List<Integer> filterRuns(Band band, List<Run2> runs) {
        List<Integer> ll = new ArrayList<Integer>();

        for (int i = 0; i < runs.size(); i++) {
            Run2 r = runs.get(i);
            boolean valid = isRunValid(band, r.changes);

            if (valid)
                ll.add(r.index);
        }

        return ll;
    }

    /**
     * Accepts 0 or 1 mismatches outright; otherwise the count must be at least 70% of the
     * reference's transitions and at most 5, so from 8 transitions upward only 0 or 1 mismatches
     * pass.
     */
    protected static boolean isRunValid(Band band, int changes) {
        if (changes < 2)
            return true;

        double v = (double) changes / (double) band.transitions;
        if (v < 0.7)
            return false;

        if (5 < changes)
            return false;

        return true;
    }

    /**
     * Returns the slice of v from the element nearest y1 to the element nearest y2, inclusive;
     * ties keep the earlier index, and an empty list or y2's match coming first gives an empty
     * result.
     */
    protected static List<Integer> clipIndices(List<Integer> v, int y1, int y2) {
        List<Integer> vv = new ArrayList<Integer>();

        int top = -1;
        int topDs = Integer.MAX_VALUE;

        for (int i = 0; i < v.size(); i++) {
            int ds = MathUtil.abs(v.get(i) - y1);

            if (ds < topDs) {
                topDs = ds;
                top = i;
            }
        }

        int bottom = -1;
        int bottomDs = Integer.MAX_VALUE;

        for (int i = 0; i < v.size(); i++) {
            int ds = MathUtil.abs(v.get(i) - y2);

            if (ds < bottomDs) {
                bottomDs = ds;
                bottom = i;
            }
        }

        if (top < 0 ||
                bottom < 0)
            return vv;
        else if (bottom - top < 0)
            return vv;

        for (int i = top; i <= bottom; i++) {
            vv.add(v.get(i));
        }

        return vv;
    }

    /**
     * Samples about minSpan evenly spaced rows, refines the top and bottom of the matching rows
     * with a pixel-by-pixel scan at both edges, and accepts the span only if it is tall enough and
     * nearly all rows inside it match.
     */
    protected static Candidate findCandidate(ByteBitmap2 image, Band band, int minSpan, AbortCheck abortCheck) {
        // The row step is height / minSpan but at least 3; a 600-pixel image with minSpan 100 is
        // sampled every 6 rows.
        double rAvg = (double) image.height / (double) minSpan;
        rAvg = MathUtil.max(rAvg, 3.0);

        double yd = 0;
        List<Integer> yy = new ArrayList<Integer>();

        for (; yd < image.height; yd += rAvg)
            yy.add((int) yd);

        ScanTask w = new ScanTask(image, band, yy, abortCheck);
        List<Run2> runs = w.run();
        List<Integer> vv = filterRuns(band, runs);

        // At least two matching rows are needed to have a top and a bottom.
        if (vv.size() <= 1)
            return null;

        Collections.sort(vv);
        int slackUp = vv.get(0);
        int slackDown = vv.get(vv.size() - 1);

        // rows just above and below the found span are scanned one by one
        List<Integer> edge = new ArrayList<Integer>();
        // Every row from rAvg + 4 above the first match up to the row above it is scanned,
        // covering the gap to the previous sampled row.
        int s1 = MathUtil.max(slackUp - 1, 0);
        for (int y = (int) MathUtil.max(s1 - rAvg - 4.0, 0.0); y <= s1; y++)
            edge.add(y);

        int s2 = MathUtil.min(slackDown + 1, image.height - 1);
        int e2 = MathUtil.min(s2 + (int) rAvg + 4, image.height - 1);
        for (int y = s2; y <= e2; y++)
            edge.add(y);

        List<Integer> edgeValid = filterRuns(band, new ScanTask(image, band, edge, abortCheck).run());

        List<Integer> valid = new ArrayList<Integer>();
        valid.addAll(vv);
        valid.addAll(edgeValid);
        Collections.sort(valid);
        // top and bottom are the outermost matching rows from both scans.
        int top = valid.get(0);
        int bottom = valid.get(valid.size() - 1);

        List<Integer> scanned = new ArrayList<Integer>();
        scanned.addAll(yy);
        scanned.addAll(edge);
        Collections.sort(scanned);
        // clipped holds every scanned row from top to bottom, matching or not.
        List<Integer> clipped = clipIndices(scanned, top, bottom);

        if (valid.size() >= 5 && clipped.size() >= 5) {
            // The span must cover at least a quarter of the image height.
            if ((double) (bottom - top + 1) / (double) image.height < 0.25)
                return null;

            // More than 2 non-matching rows are allowed only if at least 90% still match; for
            // example 35 of 40 (0.875) is rejected and 37 of 40 passes.
            int missing = clipped.size() - valid.size();
            double ratio = (double) valid.size() / (double) clipped.size();
            if (2 < missing && ratio < 0.9)
                return null;

            // left and right store the top and bottom rows, leftSamples all scanned rows in the
            // span, rightSamples the matching ones and runs only the coarse-scan results.
            Candidate c = new Candidate(band);
            c.left = top;
            c.right = bottom;
            c.leftSamples.addAll(clipped);
            c.rightSamples.addAll(valid);
            c.runs.addAll(runs);
            return c;
        }

        return null;
    }

    /**
     * Tries rows at a quarter, half and three quarters of the height and keeps those with at least
     * 30% black pixels, at least 10 transitions and a pattern repeated p rows above and below.
     */
    protected static Band findBestBand(ByteBitmap2 bmp, int p) {
        int[] rows = new int[]{bmp.height / 4, bmp.height / 2, bmp.height * 3 / 4};
        List<Band> s = new ArrayList<Band>();

        for (int i = 0; i < rows.length; i++) {
            int y = rows[i];
            Band band = extractBand(bmp, y);

            double zero = (double) band.zeroCount / (double) band.length;
            if (zero < 0.3)
                continue;

            if (band.transitions < 10)
                continue;

            // A p below 1 is treated as 1, and the probe rows are clamped to the image.
            int upR0 = MathUtil.max(y - MathUtil.max(p, 1), 0);
            int upCh = countTransitions(bmp, band.profile, band.threshold, upR0);
            int downR0 = MathUtil.min(y + MathUtil.max(p, 1), bmp.height - 1);
            int downCh = countTransitions(bmp, band.profile, band.threshold, downR0);

            if (!isRunValid(band, upCh))
                continue;

            if (!isRunValid(band, downCh))
                continue;

            s.add(band);
        }

        if (s.size() <= 0)
            return null;

        double maxZero = 0;
        double maxTrn = 0;

        // Each surviving row is scored as black count times transitions, both divided by their
        // maximum; the highest wins and ties keep the earlier row.
        for (int i = 0; i < s.size(); i++) {
            Band band = s.get(i);

            maxZero = MathUtil.max(maxZero, band.zeroCount);
            maxTrn = MathUtil.max(maxTrn, band.transitions);
        }

        Band bestBand = s.get(0);
        double score = 0;

        for (int i = 0; i < s.size(); i++) {
            Band band = s.get(i);

            double z1 = (double) band.zeroCount / maxZero;
            double t1 = (double) band.transitions / maxTrn;
            double sc = z1 * t1;

            if (score < sc) {
                bestBand = band;
                score = sc;
            }
        }

        return bestBand;
    }

    /**
     * Copies row y into a one-row bitmap and wraps it in a Band, which computes its threshold and
     * profile.
     */
    protected static Band extractBand(ByteBitmap2 src, int y) {
        ByteBitmap2 profile = new ByteBitmap2(src.width, 1);
        byte[] data = src.data;
        byte[] pData = profile.data;

        int width = src.width;

        for (int x = 0; x < width; x++) {
            byte p = data[width * y + x];
            pData[x] = p;
        }

        Band band = new Band(profile, y);
        return band;
    }

    /**
     * Number of columns across the whole profile width where row y differs from the reference
     * pattern.
     */
    protected static int countTransitions(ByteBitmap2 src, ByteBitmap2 profile, byte otsu, int y) {
        Run2 r = scanSegment(src, profile, otsu, y, 0, profile.width - 1);
        return r.changes;
    }

    protected static int countTransitions(ByteBitmap2 src, ByteBitmap2 profile, byte otsu, int y, int left, int right) {
        Run2 r = scanSegment(src, profile, otsu, y, left, right);
        return r.changes;
    }

    /**
     * Thresholds row y of src at otsu between left and right and compares each pixel with the
     * reference profile: changes counts mismatches and matches counts black pixels.
     */
    protected static Run2 scanSegment(ByteBitmap2 src, ByteBitmap2 profile, byte otsu, int y, int left, int right) {
        // right is clamped to the profile width and left to right, so a reversed range scans a
        // single column.
        if (profile.width <= right)
            right = profile.width - 1;
        if (right < left)
            left = right;

        Run2 r = new Run2(y, left, right);
        int changes = 0;
        int matches = 0;

        byte[] data = src.data;
        byte[] pData = profile.data;
        int width = src.width;

        for (int x = left; x <= right; x++) {
            byte pt = pData[x];
            byte p = (byte) 0xFF;
            // A pixel at or below the threshold counts as black (0); bytes are compared unsigned.
            if ((data[width * y + x] & 0xFF) <= (otsu & 0xFF)) {
                p = 0;
                matches++;
            }
            if ((p & 0xFF) != (pt & 0xFF))
                changes++;
        }

        r.changes = changes;
        r.matches = matches;

        return r;
    }

    /**
     * Result of findCandidate: its left and right fields are the top and bottom rows of the
     * matched span.
     */
    protected static class Candidate {
        public Band band;
        public int left = 0;
        public int right = 0;
        public List<Integer> leftSamples = new ArrayList<Integer>();
        public List<Integer> rightSamples = new ArrayList<Integer>();
        public List<Run2> runs = new ArrayList<Run2>();
        public List<DecodeResult> lines = new ArrayList<DecodeResult>();

        public Candidate(Band band) {
            this.band = band;
        }
    }

    /**
     * A reduced strip and how to map it back: image x = offset + strip x * scale.
     */
    protected static class Binarized {
        public ByteBitmap2 matrix;
        public double offset;
        public double scale;

        public Binarized(ByteBitmap2 matrix, double offset, double scale) {
            this.matrix = matrix;
            this.offset = offset;
            this.scale = scale;
        }
    }

    /**
     * index is the scanned row, from and to the column range; changes and matches are filled in by
     * scanSegment.
     */
    protected static class Run2 {
        public int index;
        public int from;
        public int to;

        public int changes = 0;
        public int matches = 0;

        public Run2(int index, int from, int to) {
            this.index = index;
            this.from = from;
            this.to = to;
        }
    }

    /**
     * A reference row: its Otsu threshold, binarized profile, width, black-pixel count and edge
     * count.
     */
    protected static class Band {
        public int position;
        public ByteBitmap2 source;
        public ByteBitmap2 profile;
        public byte threshold;
        public int length;
        public int zeroCount;
        public int transitions;

        public Band(ByteBitmap2 source, int position) {
            this.source = source;
            this.position = position;
            computeProfile();
        }

        /**
         * Transitions are counted as if the row had white pixels past both ends, so a black pixel
         * at either end adds an edge.
         */
        protected void computeProfile() {
            length = source.width;

            threshold = Thresholding.otsuLevel(source);
            profile = Thresholding.binarizeAtLevel(source, threshold);

            byte[] data = profile.data;

            // The loop starts at 1 to compare each pixel with its left neighbour; pixel 0 is
            // handled after the loop.
            for (int i = 1; i < length; i++) {
                byte p = data[i];
                if (0 == (p & 0xFF))
                    zeroCount++;

                if ((data[i - 1] & 0xFF) != (p & 0xFF))
                    transitions++;
            }

            // A black first pixel adds to the black count and adds the edge from the white
            // outside.
            if ((data[0] & 0xFF) == 0) {
                zeroCount++;
                transitions++;
            }

            if ((data[length - 1] & 0xFF) == 0) {
                transitions++;
            }
        }
    }
}
