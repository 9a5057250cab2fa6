/*
 * Turns a row of int, float or byte values into float prefix sums, so the mean or total over any
 * index window costs two lookups. Each constructor fills sums through the matching build overload.
 * mean and windowSum clamp a centered window to the row, while rangeMean takes explicit inclusive
 * bounds without clamping. WindowSum carries the undivided sum together with its count.
 */
package com.belvovio.parser.internal.engine.imaging.recognition.internal.geometry7;

import com.belvovio.parser.internal.engine.imaging.recognition.internal.runtime.ReferenceUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class RowScanner {
    // prefix sums: sums[i] holds the total of the first i source values
    protected float[] sums;

    protected void build(int[] source) {
        sums = new float[source.length + 1];
        float sum = (float)0;

        // sums[0] stays 0, so a window starting at index 0 subtracts nothing.
        for (int x = 1; x < sums.length; x++)
        {
            sum += source[x - 1];
            sums[x] = sum;
        }
    }
    protected void build(float[] source) {
        sums = new float[source.length + 1];
        float sum = (float)0;

        for (int x = 1; x < sums.length; x++)
        {
            sum += source[x - 1];
            sums[x] = sum;
        }
    }
    protected void build(byte[] source) {
        sums = new float[source.length + 1];
        float sum = (float)0;

        for (int x = 1; x < sums.length; x++)
        {
            // Masking reads each byte as 0 to 255 rather than as a signed value.
            sum += (source[x - 1] & 0xFF);
            sums[x] = sum;
        }
    }

    public RowScanner(int[] source) {
        build(source);
    }
    public RowScanner(float[] source) {
        build(source);
    }
    public RowScanner(byte[] source) {
        build(source);
    }

    /**
     * Averages source[center - distance] through source[center + distance], dividing by the number
     * of indices left after clamping. With source {2, 4, 6, 8}, mean(0, 1) clamps start to 0,
     * keeps stop at 2, and returns 6 / 2 = 3.
     */
    public float mean(int center, int distance) {
        int startIndex = center - distance;
        int stopIndex = center + distance + 1;
        if (startIndex < 0)
            startIndex = 0;
        // Only start's lower bound and stop's upper bound are clamped, so center must keep the
        // window overlapping the row.
        if (sums.length - 1 < stopIndex)
            stopIndex = sums.length - 1;
        return (sums[stopIndex] - sums[startIndex]) / (stopIndex - startIndex);
    }

    public static class WindowSum extends TypedWrapper {
		public float sum;
        public float count;
            public void copyTo(WindowSum destination) {
                destination.sum = sum;
                destination.count = count;
            }
        public WindowSum copy() {
            WindowSum result = new WindowSum();
            copyTo(result);
            return result;
        }
        
        @Override
        public Object clone() {
        	return copy();
        }
        
        private boolean sameAs(WindowSum another) {
            // Floats are compared exactly, so sums that differ only by rounding do not match.
            return another.sum == sum &&
                   another.count == count;
        }
        
        @Override
        public boolean equals(Object another) {
            // With assertions disabled, a null argument reaches the reference check below and
            // yields false.
            assert another != null;
            if (ReferenceUtils.isSameReference(null, another))
                return false;
            if (ReferenceUtils.isSameReference(this, another))
                return true;
            if (!(another instanceof WindowSum))
                return false;
            return sameAs((WindowSum)another);
        }

        public static boolean equal(WindowSum left, WindowSum right) {
            return left.equals(right);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }
        @Override
        public void CloneTo(Object destination)
        {
            // The cast throws ClassCastException unless destination is a WindowSum.
            copyTo((WindowSum)destination);
        }
	}
    
    public WindowSum windowSum(int center, int distance) {
        WindowSum result = new WindowSum();
        int startIndex = center - distance;
        int stopIndex = center + distance + 1;
        if (startIndex < 0)
            startIndex = 0;
        if (sums.length - 1 < stopIndex)
            stopIndex = sums.length - 1;
        result.count = stopIndex - startIndex;
        result.sum = sums[stopIndex] - sums[startIndex];
        return result;
    }

    /**
     * Both bounds are inclusive and unchecked. With source {2, 4, 6, 8}, rangeMean(1, 2) returns
     * (12 - 2) / 2 = 5.
     */
    public float rangeMean(int start, int stop) {
        int length = stop - start + 1;
        stop = stop + 1;
        return (sums[stop] - sums[start]) / (stop - start);
    }

    public int size()
    {
        // This equals the source length, because sums has one extra leading slot.
        return sums.length - 1;
    }
}
