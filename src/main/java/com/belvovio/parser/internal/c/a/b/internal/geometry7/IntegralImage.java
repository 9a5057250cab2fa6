/*
 * Builds a summed-area table in which entry (x, y) holds the total of all source pixels left of
 * column x and above row y, so any rectangle sum needs four reads. Construction works on square
 * tiles in passes that must run in order. TilePrefixSum computes prefix sums local to each tile in
 * parallel. prefixRows and prefixColumns gather totals along tile edges. BoxSumAdder then adds
 * everything in tiles to the left, and TileRowAdder adds everything above within the cell's own
 * tile columns. boxMean, windowMean and windowSum then read the finished table.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.processing.engine.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.processing.engine.internal.common.Casts;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * Summed-area table of an image, built tile by tile in parallel.
 */
public class IntegralImage {

    /**
     * One column wider and one row taller than the source; row 0 and column 0 are never written by
     * the passes, and every lookup relies on them holding zero.
     */
    protected FloatBitmap integral;

    /**
     * Pipeline for an 8-bit bitmap; computeIntegralTable below runs the identical steps for a
     * float bitmap.
     */
    private FloatBitmap computeIntegral(ByteBitmap2 source, AbortCheck progress) {
        // Ceiling division: a width of 650 gives 2 full tiles plus a partial one, so 3 tile
        // columns.
        int hBlocks = source.width / TILE_SIZE;
        if (source.width % TILE_SIZE != 0) {
            hBlocks++;
        }
        int vBlocks = source.height / TILE_SIZE;
        if (source.height % TILE_SIZE != 0) {
            vBlocks++;
        }
        progress.checkAbort(true);
        // TilePrefixSum stores these as tilesAcross = vBlocks and tilesDown = hBlocks, and its run
        // takes the tile column as blockIndex % hBlocks, so this argument order must be kept.
        TilePrefixSum tp = new TilePrefixSum(source, vBlocks, hBlocks, progress);
        FloatBitmap tileSums = tp.execute();
        // Both edge tables must be read from tileSums first, because BoxSumAdder adds into
        // tileSums in place and returns that same bitmap.
        FloatBitmap rowSums = prefixRows(tileSums, vBlocks, progress);
        FloatBitmap columnSums = prefixColumns(tileSums, vBlocks, hBlocks, progress);

        BoxSumAdder bsa = new BoxSumAdder(tileSums, columnSums, progress);
        FloatBitmap matrix = bsa.execute();

        TileRowAdder tra = new TileRowAdder(matrix, rowSums, progress);
        return tra.execute();
    }

    private FloatBitmap computeIntegralTable(FloatBitmap source, AbortCheck progress) {
        int hBlocks = source.width / TILE_SIZE;
        if (source.width % TILE_SIZE != 0) {
            hBlocks++;
        }
        int vBlocks = source.height / TILE_SIZE;
        if (source.height % TILE_SIZE != 0) {
            vBlocks++;
        }
        progress.checkAbort(true);
        TilePrefixSum tp = new TilePrefixSum(source, vBlocks, hBlocks, progress);
        FloatBitmap tileSums = tp.execute();
        FloatBitmap rowSums = prefixRows(tileSums, vBlocks, progress);
        FloatBitmap columnSums = prefixColumns(tileSums, vBlocks, hBlocks, progress);

        BoxSumAdder bsa = new BoxSumAdder(tileSums, columnSums, progress);
        FloatBitmap matrix = bsa.execute();

        TileRowAdder tra = new TileRowAdder(matrix, rowSums, progress);
        return tra.execute();
    }

    /**
     * Entry (x, v) becomes the sum of pixels in tile rows 0..v-1, from the first column of x's
     * tile through column x, accumulated downward from each tile's local bottom-row sums.
     */
    private FloatBitmap prefixRows(FloatBitmap integralTable, int vBlocks, AbortCheck progress) {
        FloatBitmap rowSums = new FloatBitmap(integralTable.width, vBlocks + 1);
        for (int v = 1; v < rowSums.height; v++) {
            progress.checkAbort(true);
            // Table row v*TILE_SIZE is the last row of tile row v-1; the min moves it up to the
            // image's last row for a partial bottom tile.
            int pos1 = MathUtil.min(v * TILE_SIZE, integralTable.height - 1) * rowSums.width + 1;
            int pos2 = v * rowSums.width + 1;
            int pos3 = (v - 1) * rowSums.width + 1;
            for (int x = 1; x < rowSums.width; x++) {
                rowSums.data[pos2] = rowSums.data[pos3] + integralTable.data[pos1];
                pos1++;
                pos2++;
                pos3++;
            }
        }
        return rowSums;
    }

    /**
     * Returns, for each row y and tile column x, the sum of all pixels left of tile x in rows
     * 1..y. It first chains each tile's last-column local sums across tiles, which only covers
     * rows inside the current tile row. It then adds the totals of complete tile rows above.
     */
    private FloatBitmap prefixColumns(FloatBitmap integralTable, int vBlocks, int hBlocks, AbortCheck progress) {
        FloatBitmap columnSums = new FloatBitmap(hBlocks + 1, integralTable.height);
        // Width of the rightmost tile: width 650 with 3 tile columns gives 651 - 600 - 1 = 50.
        int lastTileWidth = integralTable.width - TILE_SIZE * (hBlocks - 1) - 1;
        for (int y = 1; y < columnSums.height; y++) {
            progress.checkAbort(true);
            int pos1 = TILE_SIZE + y * integralTable.width;
            int pos2 = y * columnSums.width + 1;
            double s = 0;
            // Covers every tile column except the last, reading columns TILE_SIZE, 2*TILE_SIZE and
            // so on, which are the last columns of full tiles.
            for (int x = 1; x < columnSums.width - 1; x++) {
                s = s + integralTable.data[pos1];
                columnSums.data[pos2] = (float) s;
                pos2++;
                pos1 = pos1 + TILE_SIZE;
            }
            //last block
            double addition = integralTable.data[pos1 - (TILE_SIZE - lastTileWidth)];
            s = s + addition;
            columnSums.data[pos2] = (float) s;
        }

        progress.checkAbort(true);
        // Entry (x, y) becomes the total of pixels left of tile x in all tile rows above tile row
        // y, summed from each tile row's bottom edge.
        FloatBitmap rowSums = new FloatBitmap(hBlocks + 1, vBlocks + 1);
        for (int x = 1; x < rowSums.width; x++) {
            for (int y = 1; y < rowSums.height; y++) {
                rowSums.setValue(x, y, columnSums.getValue(x, MathUtil.min(y * TILE_SIZE, columnSums.height - 1))
                        + rowSums.getValue(x, y - 1));
            }
        }

        for (int x = 1; x < columnSums.width; x++) {
            progress.checkAbort(true);
            // Rows of tile row 0 need nothing added; from row TILE_SIZE+1 on, (y - 1) / TILE_SIZE
            // is the tile row of y, so y = 301 adds the total of tile row 0.
            for (int y = TILE_SIZE + 1; y < columnSums.height; y++) {
                columnSums.setValue(x, y, columnSums.getValue(x, y) + rowSums.getValue(x, (y - 1) / TILE_SIZE));
            }
        }
        return columnSums;
    }

    public IntegralImage(FloatBitmap source) {
        integral = computeIntegralTable(source, new NeverAbort());
    }

    public IntegralImage(ByteBitmap2 source) {
        integral = computeIntegral(source, new NeverAbort());
    }

    public IntegralImage(FloatBitmap source, AbortCheck progress) {
        integral = computeIntegralTable(source, progress);
    }

    public IntegralImage(ByteBitmap2 source, AbortCheck progress) {
        integral = computeIntegral(source, progress);
    }

    public IntegralImage(IntegralImage ii) {
        integral = new FloatBitmap(ii.integral);
    }

    /**
     * Mean over the inclusive pixel rectangle; incrementing right and bottom turns them into table
     * coordinates. Nothing is clamped, so the rectangle must lie inside the image; (0,0,1,1) reads
     * corners (0,0) and (2,2) and divides by 4.
     */
    public float boxMean(int left, int top, int right, int bottom) {
        int w = right - left + 1;
        int h = bottom - top + 1;
        right++;
        bottom++;
        float[] d = integral.data;
        int iwidth = integral.width;
        return (float) ((double) (d[right + bottom * iwidth] + d[left + top * iwidth]
                - d[right + top * iwidth] - d[left + bottom * iwidth]) / (w * h));
    }

    /**
     * Mean over pixels within r of (u0, v0), clipped to the image; the area is taken after
     * clipping, so u0 = v0 = 0 with r = 2 uses corners 0 and 3 and divides by 9, not 25.
     */
    public float windowMean(int u0, int v0, int r) {
        int top = v0 - r;
        int left = u0 - r;
        int bottom = v0 + r + 1;
        int right = u0 + r + 1;
        if (top < 0) {
            top = 0;
        }
        if (left < 0) {
            left = 0;
        }
        // The table's last index equals the source size, so clamping to height - 1 and width - 1
        // keeps the window on the image.
        if (integral.height - 1 < bottom) {
            bottom = integral.height - 1;
        }
        if (integral.width - 1 < right) {
            right = integral.width - 1;
        }
        int w = right - left;
        int h = bottom - top;
        float[] d = integral.data;
        int iwidth = integral.width;
        return (float) (((double) d[right + bottom * iwidth] + d[left + top * iwidth]
                - d[right + top * iwidth] - d[left + bottom * iwidth]) / (w * h));
    }

    /**
     * Same clipped window as windowMean, but returns the raw sum and the clipped pixel count in a
     * new BoxSum instead of their ratio.
     */
    public BoxSum windowSum(int u0, int v0, int r) {
        BoxSum res = new BoxSum();
        int top = v0 - r;
        int left = u0 - r;
        int bottom = v0 + r + 1;
        int right = u0 + r + 1;
        if (top < 0) {
            top = 0;
        }
        if (left < 0) {
            left = 0;
        }
        if (integral.height - 1 < bottom) {
            bottom = integral.height - 1;
        }
        if (integral.width - 1 < right) {
            right = integral.width - 1;
        }
        int w = right - left;
        int h = bottom - top;
        float[] d = integral.data;
        int iwidth = integral.width;
        res.sum = (float) (d[right + bottom * iwidth] + d[left + top * iwidth]
                - d[right + top * iwidth] - d[left + bottom * iwidth]);
        res.area = w * h;
        return res;
    }

    /**
     * Holder for a window's sum and area; equality compares both fields exactly as floats.
     */
    public static class BoxSum extends TypedWrapper {

        public float sum, area;

        public void copyTo(BoxSum d) {
            d.sum = sum;
            d.area = area;
        }

        public BoxSum copy() {
            BoxSum c = new BoxSum();
            copyTo(c);
            return c;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameValues(BoxSum v) {
            if (v.sum != sum || v.area != area) {
                return false;
            }
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (TypeUtils.isSameReference(null, obj)) {
                return false;
            }
            if (TypeUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof BoxSum)) {
                return false;
            }
            return sameValues((BoxSum) obj);
        }

        /**
         * a must be non-null, since the comparison is made through a.equals.
         */
        public static boolean areEqual(BoxSum a, BoxSum b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Expects a BoxSum; any other non-null type fails the cast.
         */
        @Override
        public void CloneTo(Object o) {
            copyTo((BoxSum) o);
        }
    }

    /**
     * The table has one extra column and row, so these report the source dimensions.
     */
    public int getWidth() {
        return integral.width - 1;
    }

    public int getHeight() {
        return integral.height - 1;
    }

    private static final int TILE_SIZE = 300;

    /**
     * Adds to every cell of tile columns 1 and up the matching prefixColumns entry, which extends
     * tile-local sums to the left image edge. Tile column 0 is skipped because nothing lies to its
     * left. Slices take rows with a stride of the slice count, so no two slices touch the same
     * row.
     */
    private static class BoxSumAdder implements ParallelAction {

        private FloatBitmap target, source;
        private AbortCheck progress;

        public BoxSumAdder(FloatBitmap target, FloatBitmap boxSums, AbortCheck progress) {
            this.target = target;
            this.progress = progress;
            this.source = boxSums;
        }

        public FloatBitmap execute() {
            progress.checkAbort(true);
            ParallelRunner.defaultRunner.runParallel(source.height - 1, this);
            progress.checkAbort(true);
            return target;
        }

        @Override
        public void run(final WorkSlice slice) {
            for (int y = slice.index + 1; y < source.height; y += slice.count) {
                progress.checkAbort(true);
                for (int x = 1; x < source.width - 1; x++) {
                    float sum = source.getValue(x, y);
                    // Column x*TILE_SIZE+1 is the first column of tile x in table coordinates; the
                    // end is capped at the row's end for a narrower last tile.
                    int start = x * TILE_SIZE + y * target.width + 1;
                    int end = MathUtil.min(start + TILE_SIZE, target.width * (y + 1));
                    for (int i = start; i < end; i++) {
                        target.data[i] += sum;
                    }
                }
            }
        }
    }

    /**
     * Adds to every row of tile row y, from y = 1, the prefixRows entry of the same column. That
     * entry covers the pixels above the tile row from the tile's first column, which completes the
     * table. Tile row 0 is skipped.
     */
    private static class TileRowAdder implements ParallelAction {

        private FloatBitmap target, source;
        private AbortCheck progress;

        public TileRowAdder(FloatBitmap target, FloatBitmap rowSums, AbortCheck progress) {
            this.target = target;
            this.progress = progress;
            this.source = rowSums;
        }

        public FloatBitmap execute() {
            progress.checkAbort(true);
            ParallelRunner.defaultRunner.runParallel(source.height - 1, this);
            progress.checkAbort(true);
            return target;
        }

        @Override
        public void run(final WorkSlice slice) {
            for (int y = slice.index + 1; y < source.height - 1; y += slice.count) {
                progress.checkAbort(true);
                int row1 = y * source.width;
                int row2 = (y + 1) * source.width;
                int pos2 = row1;
                // Starts at table row y*TILE_SIZE+1, the first row of tile row y, and spans up to
                // TILE_SIZE rows. pos2 wraps back to the start of the same rowSums row for each
                // target row, relying on both having the same width.
                int startpos = (y * TILE_SIZE + 1) * target.width;
                int endpos = MathUtil.min(startpos + TILE_SIZE * target.width, target.data.length);
                for (int pos = startpos; pos < endpos; pos++) {
                    target.data[pos] += source.data[pos2];
                    pos2++;
                    if (pos2 == row2) {
                        pos2 = row1;
                    }
                }
            }
        }
    }

    /**
     * Computes 2D prefix sums inside each tile that start at the tile's own top-left corner, with
     * tiles independent of each other. Results go into a table with the same one-cell border as
     * the final result. Only one of source and tile is set, depending on the constructor.
     */
    private static class TilePrefixSum implements ParallelAction {

        private FloatBitmap source, sums;
        private ByteBitmap2 tile;
        private AbortCheck progress;
        private int tilesAcross, tilesDown;

        public TilePrefixSum(FloatBitmap source, int tilesAcross, int tilesDown, AbortCheck progress) {
            this.source = source;
            this.progress = progress;
            this.tilesAcross = tilesAcross;
            this.tilesDown = tilesDown;
            sums = new FloatBitmap(source.width + 1, source.height + 1);
        }

        public TilePrefixSum(ByteBitmap2 tile, int tilesAcross, int tilesDown, AbortCheck progress) {
            this.tile = tile;
            this.progress = progress;
            this.tilesAcross = tilesAcross;
            this.tilesDown = tilesDown;
            sums = new FloatBitmap(tile.width + 1, tile.height + 1);
        }

        public FloatBitmap execute() {
            progress.checkAbort(true);
            ParallelRunner.defaultRunner.runParallel(tilesAcross * tilesDown, this);
            progress.checkAbort(true);
            return sums;
        }

        /**
         * Byte pixels go through Casts.toFloat; a float source is read directly.
         */
        private float valueAt(int pos) {
            if (source == null) {
                return Casts.toFloat(tile.data[pos], 6);
            }
            return source.data[pos];
        }

        @Override
        public void run(final WorkSlice slice) {
            for (int blockIndex = slice.index; blockIndex < tilesDown * tilesAcross; blockIndex += slice.count) {

                // tilesDown holds the tile-column count, so h is the tile column and v the tile
                // row; with 3 tile columns, block 4 is column 1, row 1.
                int h = blockIndex % tilesDown;
                int v = blockIndex / tilesDown;
                int baseX = 1 + h * TILE_SIZE;
                int y = 1 + v * TILE_SIZE;
                progress.checkAbort(true);

                double rowSum = 0.0d;
                // pos indexes the source, which is one narrower than the table, so table cell (x,
                // y) maps to source pixel (x - 1, y - 1).
                int pos = (y - 1) * (sums.width - 1) + baseX - 1;

                // The tile's first row uses only a running row sum, because the row above belongs
                // to another tile.
                int posMax = MathUtil.min(y * sums.width + baseX + TILE_SIZE, (y + 1) * sums.width);
                for (int pos1 = y * sums.width + baseX; pos1 < posMax; pos1++) {
                    rowSum += valueAt(pos++);
                    sums.data[pos1] = (float) rowSum;
                }

                int endY = MathUtil.min(y + TILE_SIZE, sums.height);
                for (int i = y + 1; i < endY; i++) {
                    progress.checkAbort(true);
                    pos = (i - 1) * (sums.width - 1) + baseX - 1;
                    int nextPos1 = i * sums.width + baseX;
                    posMax = MathUtil.min(nextPos1 + TILE_SIZE, (i + 1) * sums.width);

                    // First cell of each later row: the cell above within the tile plus the new
                    // pixel.
                    rowSum = sums.data[nextPos1 - sums.width] + valueAt(pos++);
                    sums.data[nextPos1] = (float) rowSum;
                    nextPos1++;
                    int prevPos = nextPos1 - sums.width;
                    for (int pos1 = nextPos1; pos1 < posMax; pos1++) {
                        // The running row sum plus the difference of the two cells above adds the
                        // column total above this cell, without reaching past the tile's left
                        // edge.
                        rowSum += valueAt(pos) + sums.data[prevPos] - sums.data[prevPos - 1];
                        pos++;
                        prevPos++;
                        sums.data[pos1] = (float) rowSum;
                    }
                }
            }
        }
    }
}
