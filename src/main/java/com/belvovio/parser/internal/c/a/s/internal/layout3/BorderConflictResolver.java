/*
 * Chooses which of two competing borders wins, returning one of them, or null when they tie on
 * every test. Style codes 57 and 95 are settled first, then width, then compareStyles, then
 * compareSides.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.c.a.s.internal.tables.Border;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;

public class BorderConflictResolver extends ConflictResolver {
    @Override
    public Border resolve(Border firstValue, Border secondValue) {
        BoxMeasure.BoxSpacing firstSpacing = firstValue.getSpacing();
        BoxMeasure.BoxSpacing secondSpacing = secondValue.getSpacing();

        // Style 57 on the first border is checked before the second, so when both carry 57 the
        // first is returned.
        if (firstSpacing.getStyle() == 57)
            return firstValue;

        if (secondSpacing.getStyle() == 57)
            return secondValue;

        // Style 95 yields to the other border; if both carry 95, this check returns the first.
        if (secondSpacing.getStyle() == 95)
            return firstValue;

        if (firstSpacing.getStyle() == 95)
            return secondValue;

        int firstWidth = firstSpacing.getWidth();
        int secondWidth = secondSpacing.getWidth();

        if (firstWidth > secondWidth)
            return firstValue;

        if (firstWidth == secondWidth) {
            int styleOrder = compareStyles(firstSpacing.getStyle(), secondSpacing.getStyle());

            if (styleOrder > 0)
                return firstValue;

            if (styleOrder < 0)
                return secondValue;

            int side = compareSides(firstValue.getSide(), secondValue.getSide());
            if (side > 0)
                return firstValue;

            if (side < 0)
                return secondValue;

            return null;
        }

        return secondValue;
    }

}
