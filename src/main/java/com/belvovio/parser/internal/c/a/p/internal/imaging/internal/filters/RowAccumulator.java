/*
 * Steps through a source pixel list one row per call and blends each pixel with the pixel
 * rowOffset rows below it into target through RowOperation.blend. accumulateColumnDelta adds
 * per-channel differences between two target entries into an accumulator.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.IntArrayList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class RowAccumulator extends RowOperation {
    private final int width;
    private final int rowOffset;
    private final IntList source;
    private final int[] target;
    private final Rectangle2 region = new Rectangle2();
    private int currentRow;

    public RowAccumulator(int[] targetValue, Rectangle2 region, IntList source, int rowOffset) {
        this.target = targetValue;
        this.source = source;
        this.rowOffset = rowOffset;
        region.CloneTo(this.region);
        this.currentRow = 0;
        this.width = region.getWidth();
    }

    public final void processNextRow() {
        // Stops once the paired row would fall outside the region, and later calls do nothing;
        // with height 10 and rowOffset 2, at most 8 rows are processed.
        if (this.currentRow + this.rowOffset < this.region.getHeight()) {
            int currentOffset = this.currentRow * this.width;
            int w = this.region.getWidth();
            if (this.source instanceof IntArrayList) {
                int[] pixels = (int[]) this.source.toArray();
                for (int i = 0; i < w; i++) {
                    // With width 10 and rowOffset 2, on the second call pixel i pairs source
                    // indexes 10+i and 30+i.
                    RowOperation.blend(pixels[i + currentOffset], pixels[(i + currentOffset) + (this.rowOffset * this.width)], this.target, i);
                }
            } else {
                for (int i2 = 0; i2 < w; i2++) {
                    RowOperation.blend(this.source.get(i2 + currentOffset), this.source.get((i2 + currentOffset) + (this.rowOffset * this.width)), this.target, i2);
                }
            }
            this.currentRow++;
        }
    }

    public final void accumulateColumnDelta(int startRow, int endRow, int[][] accumulator) {
        for (int i = 0; i < 4; i++) {
            // target holds four channel values per entry, so channel i of entry r is at i + 4r;
            // startRow 1, endRow 3 and channel 0 give target[12] - target[4].
            int currentPixelChannel = (i + (endRow << 2)) | 0;
            int delta = this.target[currentPixelChannel] - this.target[(i + (startRow << 2)) | 0];
            if (delta != 0) {
                // Only accumulator[0] is updated.
                accumulator[0][i] = accumulator[0][i] + delta;
            }
        }
    }
}
