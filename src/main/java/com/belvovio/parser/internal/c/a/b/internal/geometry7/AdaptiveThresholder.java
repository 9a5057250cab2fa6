/*
 * Binarizes an 8-bit bitmap by comparing each pixel with a threshold derived from the mean of the
 * square window of radius `radius` around it. That mean is read from an IntegralImage built once
 * in the constructor. binarize starts a new result and runs run over parallel slices. Each slice
 * covers its own index range of the pixel array, so slices share source, integral and result
 * without writing the same byte. Only pixels judged bright are written, as 255.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

public class AdaptiveThresholder implements ParallelAction {

    private ByteBitmap2 source;
    private float strength;
    private int radius;
    private AbortCheck progress;
    private IntegralImage integral;

    public AdaptiveThresholder(ByteBitmap2 source, float strength, int radius, AbortCheck progress) {
        this.source = source;
        this.strength = strength;
        this.radius = radius;
        this.progress = progress;
        this.integral = new IntegralImage(source);
        this.result = new ByteBitmap2(source.width, source.height);
    }

    public ByteBitmap2 result;

    public ByteBitmap2 binarize() {
        result = new ByteBitmap2(source.width, source.height);
        progress.checkAbort(true);

        // Roughly one slice per 50000 pixels: 120000 pixels give 2 slices, and anything under
        // 50000 gives 1.
        int workSlices = source.data.length / 50000;
        if (workSlices == 0) {
            workSlices = 1;
        }

        ParallelRunner.defaultRunner.runParallel(
                workSlices,
                this);

        progress.checkAbort(true);
        return result;
    }

    @Override
    public void run(final WorkSlice slice) {
        // Ceiling division of the pixel count by the slice count: 10 pixels over 3 slices give
        // chunks of 4, covering [0,4), [4,8) and [8,10).
        int chunkLength = source.data.length / slice.count;
        if (source.data.length % slice.count != 0) {
            chunkLength = chunkLength + 1;
        }
        int start = slice.index * chunkLength;
        int end = Math.min(start + chunkLength, source.data.length);
        int length = end - start;
        for (int k = 0; k < length; k++) {
            if (progress.checkAbort(false)) {
                return;
            }
            int v = (k + start) / source.width;
            int u = k + start - v * source.width;
            float val = source.data[k + start] & 0xff;

            // Pure black and pure white skip the window lookup: 0 is never written and 255 is set
            // directly.
            if (val == 0) {
                continue;
            }

            if (val == 255) {
                result.data[k + start] = (byte) 255;
                continue;
            }

            float average = integral.windowMean(u, v, radius);
            float mapVal = val - average;

            // With average 100, val 150 and strength 0.5: mapVal is 50, 50/205 - 1 is about
            // -0.756, times 0.5 plus 1 is about 0.622, so t is about 62.7 and the pixel becomes
            // 255.
            float t = average * Math.abs(1 + strength * (mapVal / (255 - mapVal) - 1)) + 0.5f;

            if (255f < t) {
                t = 255f;
            }

            if (t < val) {
                result.data[k + start] = (byte) 255;
            }
        }
    }
}
