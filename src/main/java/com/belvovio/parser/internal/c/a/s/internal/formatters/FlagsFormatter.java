/*
 * Renders a bitmask read from the CSS style's list reader as space-separated names looked up for
 * FlagValues, or as "none" when the mask is zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.formatters;

import com.belvovio.parser.internal.css.CssStyle;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FlagValues;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class FlagsFormatter extends Formatter2 {
    private CssStyle flags;

    public FlagsFormatter(StyledElement styledElement, CssStyle flags) {
        super(styledElement);
        this.flags = flags;
    }

    /**
     * Bits above 8 are not rendered, so a mask holding only such bits returns an empty string.
     */
    public String toFlagString() {
        int listValues = flags.getListReader().getValue();

        if (listValues == 0)
            return "none";

        TextBuilder2 sb = new TextBuilder2();

        // Bits are tested from 8 down to 1, so 5 yields the name for 4 followed by the name for 1.
        // A space is added only once something has already been appended.
        if ((8 & listValues) == 8)
            sb.append(TypeSerializerRegistry.getName(ObjectCasts.typeOf(FlagValues.class), 8));

        if ((4 & listValues) == 4) {
            if (sb.length() != 0)
                sb.append(" ");

            sb.append(TypeSerializerRegistry.getName(ObjectCasts.typeOf(FlagValues.class), 4));
        }

        if ((2 & listValues) == 2) {
            if (sb.length() != 0)
                sb.append(" ");

            sb.append(TypeSerializerRegistry.getName(ObjectCasts.typeOf(FlagValues.class), 2));
        }

        if ((1 & listValues) == 1) {
            if (sb.length() != 0)
                sb.append(" ");

            sb.append(TypeSerializerRegistry.getName(ObjectCasts.typeOf(FlagValues.class), 1));
        }

        return sb.toString();
    }
}
