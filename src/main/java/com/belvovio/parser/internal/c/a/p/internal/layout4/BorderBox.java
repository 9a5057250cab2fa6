/*
 * A layout box that keeps no border of its own: thickness given to it is passed up to the parent
 * box, tagged with this box's element, when that parent is a BorderOwner. It answers true to
 * isBorder.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout4;

import com.belvovio.parser.internal.c.a.p.internal.css.ComputedStyle;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.ranges.RangeInfo;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class BorderBox extends BoxBase {
    public BorderBox(
            final BoxWrapper boxWrapper, final ComputedStyle style,
            final HeightConstraint maxHeight,
            final boolean allowProportionalColumnsAutoWidth,
            final boolean allowForBreakBefore,
            final RangeInfo rangeBox) {
        super(boxWrapper, style, maxHeight, allowProportionalColumnsAutoWidth, allowForBreakBefore, rangeBox);
    }

    @Override
    public void applyThickness(final Thickness thickness) {
        // The thickness is handed to the parent if it can take a border
        final BorderOwner border = TypeHelper.castOrNull(this.getParentBox(), BorderOwner.class);
        // If the parent is missing or cannot own a border, castOrNull yields null and the
        // thickness is dropped without error.
        if (border != null) {
            border.applyBorder(this.getElement(), thickness);
        }
    }

    @Override
    public boolean isBorder() {
        return true;
    }

    @Override
    public String toString() {
        // Wraps the base description as Border[...] around whatever BoxBase prints.
        final TextBuilder2 text = new TextBuilder2("Border[");
        text.append(super.toString());
        text.append("]");
        return text.toString();
    }
}
