/*
 * Compares pattern formats by style, foreground colour and background colour, comparing the
 * colours with ColorFormatComparer.DEFAULT. It hashes the same three parts, so formats that
 * compare equal also hash alike.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;

class PatternFormatComparer extends ComparerBase<IPatternFormat, PatternFormatComparer> {

    @Override
    protected boolean equalsCore(IPatternFormat firstValue, IPatternFormat secondValue) {
        boolean res = firstValue.getPatternStyle() == secondValue.getPatternStyle();

        res = res && ColorFormatComparer.DEFAULT.equals(firstValue.getForeColor(), secondValue.getForeColor());
        res = res && ColorFormatComparer.DEFAULT.equals(firstValue.getBackColor(), secondValue.getBackColor());

        return res;
    }

    @Override
    protected int hashCodeCore(IPatternFormat o) {
        int hash = -324743029;
        // Each part is added and then multiplied by 486187739, with int overflow wrapping. The
        // last part is added without a multiply.
        hash = (hash + EnumHelper.toUnsignedInt(o.getPatternStyle())) * 486187739;
        hash = (hash + ColorFormatComparer.DEFAULT.getHashCode(o.getForeColor())) * 486187739;
        hash = hash + ColorFormatComparer.DEFAULT.getHashCode(o.getBackColor());

        return hash;
    }

    public static final PatternFormatComparer Default = new PatternFormatComparer();
}
