/*
 * Computes one entropy term, -p·log2(p), for a count of occurrences out of a total block count.
 * Two Occurrence objects are equal when they pack the same count and total.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.common.shared.internal.errors.StateException;
import com.belvovio.parser.internal.core.common.shared.internal.model.ComparableValue;
import com.belvovio.parser.internal.core.common.shared.ms.System.Equatable;
import com.belvovio.parser.internal.core.common.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;

class Occurrence extends ComparableValue implements Equatable<Occurrence> {
    private final double lnTwo = MathHelper.log(2d);
    private final int count;
    private final int totalBlocks;
    private final int packedKey;

    public Occurrence(int count, int totalBlocks) {
        this.count = count;
        this.totalBlocks = totalBlocks;
        // The pair is packed as totalBlocks * 4096 + count; for count 3 and total 10 this gives
        // 40963, and it also serves as the hash.
        packedKey = (this.totalBlocks << 12) + count;
    }

    @Override
    public Double computeValue() {
        double result;

        // A total of 0 gives Infinity for a positive count, which fails the check below, and NaN
        // for a zero count, which fails both checks and yields 0.
        double probability = (double) count / totalBlocks;
        if (probability > 1) {
            throw new StateException(StringHelper.format(
                    "Ocurrences number {0} could not be more than total blocks count {1}",
                    new Object[]{count, totalBlocks}));
        }
        if (probability > 0) {
            // Natural log divided by ln 2 gives log2; one occurrence in four gives p = 0.25 and a
            // result of -0.25 * -2 = 0.5.
            result = -probability * (MathHelper.log(probability) / lnTwo);
        } else {
            result = 0d;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return packedKey;
    }

    @Override
    public boolean equals(Object obj) {
        return isEqualTo(ObjectCasts.castTo(obj, Occurrence.class));
    }

    public final boolean isEqualTo(Occurrence other) {
        if (ObjectUtils.isSameReference(other, null)) return false;
        if (ObjectUtils.isSameReference(this, other)) return true;
        // Only objects of exactly the same runtime type can match, and then only by packed key.
        if (ObjectUtils.getType(this) != ObjectUtils.getType(other)) return false;
        return hashCode() == other.hashCode();
    }
}
