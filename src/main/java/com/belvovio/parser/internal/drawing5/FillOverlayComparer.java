/*
 * Equality comparer for fill overlays. Two overlays are equal when their blend values match and
 * FillFormatComparer finds their fill formats equal. The hash combines the blend's hash and the
 * fill-format hash with fixed multipliers, so overlays that compare equal also hash alike.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;

class FillOverlayComparer extends ComparerBase<IFillOverlay, FillOverlayComparer> {
    public static final FillOverlayComparer INSTANCE = new FillOverlayComparer();

    @Override
    protected boolean areEqual(IFillOverlay o1, IFillOverlay o2) {
        return o1.getBlend() == o2.getBlend() &&
                FillFormatComparer.INSTANCE.equals(o1.getFillFormat(), o2.getFillFormat());
    }

    @Override
    protected int computeHash(IFillOverlay o) {
        return (-324743029 + EnumHelper.getHashCode(o.getBlend())) * 486187739 +
                FillFormatComparer.INSTANCE.getHashCode(o.getFillFormat());
    }
}
