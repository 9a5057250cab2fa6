/*
 * Exposes a blur's effective values, read from the wrapped source in `origin`: the radius with NaN
 * reported as zero, and the grow flag. `apply` returns the image unchanged. Equality compares only
 * the effective radius and grow flag, so wrappers of different sources can be equal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

final class BlurEffectiveData extends GlyphMetrics2<Blur>
        implements IBlurEffectiveData, EffectData, Copyable {
    BlurEffectiveData(Blur source) {
        super(source);
    }

    @Override
    public final double getRadius() {
        // A plain `==` test is never true for NaN, so the check goes through boxed values, and a
        // NaN radius reads as 0.0.
        return ObjectUtils.referenceOrEquals(Double.valueOf(origin.getRadius()), Double.valueOf(Double.NaN)) ? 0.0D : origin.getRadius();
    }

    @Override
    public final boolean getGrow() {
        return origin.getGrow();
    }

    @Override
    public final EffectImage apply(EffectImage image) {
        return image;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        BlurEffectiveData that = ObjectCasts.castTo(obj, BlurEffectiveData.class);

        // Compares effective values, so a NaN radius and a 0.0 radius count as equal.
        return that == null ? false : (getRadius() != that.getRadius() ? false : getGrow() == that.getGrow());
    }

    @Override
    public final String getDescription() {
        // The description is the runtime class name, the radius and the grow flag, separated by
        // single spaces.
        return StringHelper.format(new Object[]{ObjectUtils.getType(this).getName(), Character.valueOf(' '), DoubleHelper.toString(getRadius()), Character.valueOf(' '), Boolean.valueOf(getGrow())});
    }
}
