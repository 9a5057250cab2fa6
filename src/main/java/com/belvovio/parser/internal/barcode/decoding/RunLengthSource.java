/*
 * Turns a straight line segment of a greyscale bitmap into runs of light and dark pixels. getBits
 * samples the segment once and caches it: a full column or row when the segment is vertical or
 * horizontal, otherwise the pixels walked by a line iterator. getRuns splits those samples at a
 * given grey level into alternating run lengths, and computeThreshold picks that level from a
 * histogram using Otsu's method.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.generic.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;

/**
 * Класс одномерных изображений.
 */
class RunLengthSource implements ScanLine {

    /**
     * Runs from the last getRuns call, valid only for cachedIndex.
     */
    protected IntList cachedRuns;
    protected ByteSource bits;
    protected ByteBitmap2 codec;
    protected PixelIterator scanner;
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;
    private int cachedIndex = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE marks "not yet computed"; getCachedThreshold fills it once.
     */
    protected int threshold = Integer.MIN_VALUE;

    public RunLengthSource(IntPoint topLeft, IntPoint bottomRight, ByteBitmap2 codec) {
        this(topLeft.getX(), topLeft.getY(), bottomRight.getX(), bottomRight.getY(), codec);
    }

    public RunLengthSource(int left, int top, int right, int bottom, ByteBitmap2 codec) {
        this.codec = codec;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scanner = new PixelIterator(new LineIterator(left, top, right, bottom), this.codec);
    }

    public ByteSource getBits() {
        if (bits != null) {
            return bits;
        }

        // A vertical or horizontal segment keeps the whole column or row, and getRuns later limits
        // the range; any other segment stores only the points the iterator visits.
        if (left == right) {
            bits = new ColumnPixelSource(codec, left, codec.height);
        } else if (top == bottom) {
            bits = new RowPixelSource(codec, top, codec.width);
        } else {
            ObjectList<Byte> bytes = new ObjectList<Byte>();
            IntPoint point;
            scanner.advance();
            while (scanner.hasNext()) {
                point = scanner.nextPoint().copy();
                bytes.add(codec.getPixelSafe(point.getX(), point.getY()));
            }
            bits = new BoxedByteArray(bytes.toArray(new Byte[0]));
        }

        return bits;
    }

    public final int getCachedIndex() {
        return cachedIndex;
    }
    public final void setCachedIndex(int index) {
        cachedIndex = index;
    }

    /**
     * A sample counts as light when its unsigned value is at least index, and each list entry is
     * one run length starting with the colour of the first sample. Example with samples 10, 200,
     * 210, 5 and index 128: 10 starts a dark run, 200 and 210 form a light run, and 5 starts a new
     * dark run, giving 1, 2, 1. Empty data yields a single 0.
     */
    @Override
    public IntList getRuns(int index) {
        if (cachedRuns != null && cachedIndex == index) {
            return cachedRuns;
        }

        cachedIndex = index;
        IntList runs = new IntList();
        runs.add(Integer.valueOf(0));

        int runIndex = 0;
        boolean color = true;

        ByteSource data = getBits();

        int start = 0;
        int size = data.size();
        int span = size;

        // For a column or row, the walk goes from top to bottom (or left to right), forwards or
        // backwards by whichever is larger, over abs difference plus one positions.
        if (left == right) {
            start = top;
            size = bottom;
            span = DecimalUtil.abs(top - bottom);
        } else if (top == bottom) {
            start = left;
            size = right;
            span = DecimalUtil.abs(left - right);
        }

        if (data.size() > start) {
            color = (data.byteAt(start) & 0xFF) >= index;
        }

        for (int i = 0, position = start; position < data.size() && i <= span; ++i) {
            position = start < size ? start + i : start - i;
            // Positions outside the sampled data are skipped, not counted.
            if (position >= 0 && position < data.size()) {
                if (((data.byteAt(position) & 0xFF) >= index) != color) {
                    color = !color;
                    runs.add(Integer.valueOf(0));
                    ++runIndex;
                }
                runs.set(runIndex, Integer.valueOf(((Integer) runs.get(runIndex)).intValue() + 1));
            }
        }

        this.cachedRuns = runs;

        return cachedRuns;
    }

    protected final int getCachedThreshold() {
        if (threshold == Integer.MIN_VALUE) {
            threshold = computeThreshold(getBits());
        }
        return threshold;
    }

    /**
     * For each split level i, it weighs the samples at or below i against those above and keeps
     * the first i with the largest between-class variance. It returns i + 1 so that getRuns' "at
     * least" test puts exactly the upper class on the light side. An empty or single-valued sample
     * set leaves threshold at 1, giving 2.
     */
    public int computeThreshold(ByteSource samples) {
        int sampleCount = samples.size();
        int levels = 256;
        int[] histogram = new int[levels];

        for (int i = 0; i < sampleCount; ++i) {
            histogram[samples.byteAt(i) & 0xFF]++;
        }

        double sum = 0.0D;
        double sumB = 0.0D;
        int total = 0;
        int weightF = 0;

        for (int i = 0; i < levels; ++i) {
            sum += (double) i * histogram[i];
            total += histogram[i];
        }

        double varianceMax = -1.0D;
        int threshold = 1;

        for (int i = 0; i < levels - 1; ++i) {
            weightF += histogram[i];
            if (weightF != 0) {
                int weightB = total - weightF;
                // Once every sample lies at or below i, no higher split can separate anything.
                if (weightB == 0) {
                    break;
                }

                sumB += (double) i * histogram[i];
                double meanB = sumB / weightF;
                double meanF = (sum - sumB) / weightB;
                double varianceBetween = (double) weightF * weightB * (meanB - meanF) * (meanB - meanF);

                if (varianceBetween <= varianceMax) {
                    continue;
                }

                varianceMax = varianceBetween;
                threshold = i;
            }
        }

        return threshold + 1;
    }

    // Переопределение методов


    @Override
    public int getThreshold() {
        return getCachedThreshold();
    }

    @Override
    public IntPoint getTopLeft() {
        return new IntPoint(left, top);
    }

    @Override
    public IntPoint getBottomRight() {
        return new IntPoint(right, bottom);
    }
}
