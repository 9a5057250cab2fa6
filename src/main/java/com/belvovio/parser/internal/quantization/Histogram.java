/*
 * Counts samples in buckets of half a unit and tracks the smallest and largest bucket seen. The
 * rate builder merges these buckets into wider groups. The distortion builder pairs each bucket
 * with a reconstructed center, walking both in the dictionary's iteration order.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.core.common.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.common.shared.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.common.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.common.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.common.shared.ms.System.MathHelper;

import java.util.Iterator;

class Histogram {
    private int minValue;
    private int maxValue;
    private Dictionary<Integer, Integer> buckets;
    private int offset;

    public Histogram(int offset) {
        setBuckets(new Dictionary<Integer, Integer>());
        setOffset(offset);
        // The extremes start inverted, so the first addValue sets both min and max.
        minValue = Integer.MAX_VALUE;
        maxValue = Integer.MIN_VALUE;
    }

    public final Dictionary<Integer, Integer> getBuckets() {
        return buckets;
    }

    private void setBuckets(Dictionary<Integer, Integer> value) {
        buckets = value;
    }

    public final int getOffset() {
        return offset;
    }

    private void setOffset(int value) {
        offset = value;
    }

    public final int addValue(double value) {

        // The bucket key is the value doubled, so 3.7 becomes 7.4 before the int conversion;
        // negative values are doubled by their magnitude and then negated.
        int bucketValue = toBucketIndex(value);
        if (getBuckets().containsKey(bucketValue)) {
            // A repeated key increments its count; a new key starts at 1.
            getBuckets().set_Item(bucketValue, getBuckets().get_Item(bucketValue) + 1);
        } else {
            getBuckets().addItem(bucketValue, 1);
        }

        if (maxValue < bucketValue) maxValue = bucketValue;
        if (minValue > bucketValue) minValue = bucketValue;
        return bucketValue;
    }

    public final Dictionary<Integer, Integer> groupByBucket(int groupSize) {
        Dictionary<Integer, Integer> result = new Dictionary<Integer, Integer>();
        Iterator<KeyValuePair<Integer, Integer>> iterator = getBuckets().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Integer, Integer> value = iterator.next();
                // Keys are divided by twice groupSize with Java truncation toward zero; with
                // groupSize 3, key 7 goes to group 1, key -7 goes to group -1, and keys -5 to 5
                // all share group 0. A groupSize of 0 throws ArithmeticException.
                int bucketNum = value.getKey() / (groupSize << 1);
                if (result.containsKey(bucketNum)) {
                    result.set_Item(bucketNum, result.get_Item(bucketNum) + value.getValue());
                } else {
                    result.addItem(bucketNum, value.getValue());
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, even if the loop
            // throws.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    public final List<Double> getBucketCenters(double groupSize) {
        List<Double> result = new List<Double>();
        Iterator<KeyValuePair<Integer, Integer>> iterator = getBuckets().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Integer, Integer> kvp = iterator.next();
                // Halving the key recovers the half-unit value, and groupSize pushes it away from
                // zero: key 7 with 0.25 gives 3.75, key -3 gives -1.75. Key 0 counts as
                // non-negative and gets +groupSize.
                result.addItem((kvp.getKey() / 2d) + (kvp.getKey() >= 0 ? groupSize : -groupSize));
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return result;
    }

    public final int clampCount(int count, int max) {
        // With offset 0 the count is first capped at max, and then at the bucket span, which is
        // |maxValue| plus |minValue| when minValue is negative; min -3 and max 5 give a span of 8.
        int result = getOffset() == 0 && count > max ? max : count;
        int orefmax = MathHelper.abs(maxValue);
        if (minValue < 0) orefmax = orefmax - minValue;
        // A span of zero becomes 1, so the cap never drops to zero.
        if (orefmax == 0) ++orefmax;

        if (result > orefmax) result = orefmax;

        return result;
    }

    public final int identity(int value) {
        return value;
    }

    // values are stored in half-unit steps
    private int toBucketIndex(double value) {
        return ObjectCasts.toInt32(Double.valueOf(value >= 0 ? value * 2 : -((-value) * 2)), 14);
    }
}
