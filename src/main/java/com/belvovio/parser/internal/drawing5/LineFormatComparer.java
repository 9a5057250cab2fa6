/*
 * Gives line formats value equality and a hash code. Two formats match when their defined flag,
 * enums, width, miter limit, arrowhead settings, custom dash array, fill and sketch sub-formats
 * all match. Floats go through the sameFloat helper rather than ==. The dash array is compared one
 * element at a time. Fill and sketch comparison and hashing are handed to those types' own
 * comparer singletons. The hash folds in the same set of fields. One shared instance is created
 * when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

class LineFormatComparer extends ComparerBase<ILineFormat, LineFormatComparer> {
    public static final LineFormatComparer instance;

    static {
        instance = new LineFormatComparer();
    }

    @Override
    protected boolean areEqual(ILineFormat x, ILineFormat y) {
        // The flag, scalar and enum checks come first, so && stops before the array walk and the
        // nested fill and sketch comparers once any cheap field differs.
        return (x.isFormatNotDefined() == y.isFormatNotDefined()) && com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(x.getWidth(), y.getWidth())
                && (x.getDashStyle() == y.getDashStyle()) && (x.getCapStyle() == y.getCapStyle())
                && (x.getStyle() == y.getStyle()) && (x.getAlignment() == y.getAlignment())
                && (x.getJoinStyle() == y.getJoinStyle()) && com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(x.getMiterLimit(),
                y.getMiterLimit()) && (x.getBeginArrowheadStyle() == y.getBeginArrowheadStyle())
                && (x.getEndArrowheadStyle() == y.getEndArrowheadStyle())
                && (x.getBeginArrowheadWidth() == y.getBeginArrowheadWidth())
                && (x.getEndArrowheadWidth() == y.getEndArrowheadWidth())
                && (x.getBeginArrowheadLength() == y.getBeginArrowheadLength())
                && (x.getEndArrowheadLength() == y.getEndArrowheadLength())
                && arraysEqual(x.getCustomDashPattern(), y.getCustomDashPattern()) && LineFillFormatComparer.instance.equals(x.getFillFormat(), y.getFillFormat())
                && SketchFormatComparer.instance.equals(x.getSketchFormat(), y.getSketchFormat());
    }

    @Override
    protected int computeHash(ILineFormat obj) {
        // Starts from a fixed seed. For each field in turn it multiplies the running value by
        // 486187739 and adds that field's hash. Int overflow wraps as Java arithmetic defines.
        // Because each step multiplies, reordering the terms changes the result, even though
        // equality does not depend on order.
        return ((((((((((((((((-324743029
                + com.belvovio.parser.internal.drawing5.ms.System.BooleanHelper.getHash(obj.isFormatNotDefined()))
                * 486187739 + LineFillFormatComparer.instance.getHashCode(obj.getFillFormat())) * 486187739
                + SketchFormatComparer.instance.getHashCode(obj.getSketchFormat())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.getHash(obj.getWidth())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getDashStyle())) * 486187739
                + arrayHash(obj.getCustomDashPattern())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getCapStyle())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getStyle())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getAlignment())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getJoinStyle())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.getHash(obj.getMiterLimit())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getBeginArrowheadStyle())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getEndArrowheadStyle())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getBeginArrowheadWidth())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getEndArrowheadWidth())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getBeginArrowheadLength())) * 486187739
                + com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.hashInt(obj.getEndArrowheadLength());
    }

    /**
     * Two nulls count as equal and exactly one null as unequal. Otherwise the lengths must match
     * and each pair must pass sameFloat. For example, {2,1} against {2,1,0} fails on length before
     * any element is read.
     */
    private boolean arraysEqual(float[] arr1, float[] arr2) {
        if (arr1 == null && arr2 == null) {
            return true;
        }
        // Non-short-circuit | is used here, but both sides are plain null tests, so evaluating
        // both has no side effect.
        if ((arr1 == null) | (arr2 == null)) {
            return false;
        }
        if (arr1.length != arr2.length) {
            return false;
        }
        for (int i = 0; i < arr1.length; i++) {
            if (!com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(arr1[i], arr2[i])) {
                return false;
            }
        }
        return true;
    }

    private int arrayHash(float[] value) {
        if (value == null) {
            return 0;
        }
        // A null array hashes to 0 while an empty one hashes to the seed 17, so the two stay
        // distinct. A one-element array {v} gives 17*486187739 + hash(v), wrapping on overflow.
        int hash = 17;
        for (float v : value) {
            hash = hash * 486187739 + com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.getHash(v);
        }
        return hash;
    }
}
