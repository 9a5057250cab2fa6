/*
 * Compares line fill formats for equality and hashing, delegating the solid color, gradient and
 * pattern parts to their own comparers.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;

class LineFillFormatComparer extends ComparerBase<ILineFillFormat, LineFillFormatComparer> {
    /**
     * Shared instance, created once in the static initializer.
     */
    public static final LineFillFormatComparer instance;

    static {
        instance = new LineFillFormatComparer();
    }

    LineFillFormatComparer() {
    }

    @Override
    protected boolean areEqual(ILineFillFormat obj1, ILineFillFormat obj2) {
        return obj1.getFillType() == obj2.getFillType() && obj1.getRotateWithShape() == obj2.getRotateWithShape() && ColorFormatComparer.DEFAULT.equals(obj1.getSolidFillColor(), obj2.getSolidFillColor()) && GradientFormatComparer.INSTANCE.equals(obj1.getGradientFormat(), obj2.getGradientFormat()) && PatternFormatComparer.Default.equals(obj1.getPatternFormat(), obj2.getPatternFormat());
    }

    @Override
    protected int computeHash(ILineFillFormat obj) {
        // The hash mixes color, gradient, pattern and rotate-with-shape but not fill type. Each of
        // these also takes part in areEqual, so equal formats always hash alike.
        return (((-324743029 + ColorFormatComparer.DEFAULT.getHashCode(obj.getSolidFillColor())) * 486187739 + GradientFormatComparer.INSTANCE.getHashCode(obj.getGradientFormat())) * 486187739 + PatternFormatComparer.Default.getHashCode(obj.getPatternFormat())) * 486187739 + EnumHelper.hashInt(obj.getRotateWithShape());
    }

}
