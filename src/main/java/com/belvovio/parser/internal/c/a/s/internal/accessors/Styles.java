/*
 * Read-only view of three font slots, built from a CssStyle that is passed straight to the
 * Accessor constructor as its resolver. Slot 159 is wrapped in a GradientValue. Slots 160 and 161
 * are read as ints against the ScanlineList and FontStyleType type tokens.
 */
package com.belvovio.parser.internal.c.a.s.internal.accessors;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css2.GradientValue;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ScanlineList;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontStyleType;
import com.belvovio.parser.internal.css.CssStyle;

public class Styles extends Accessor
{
    public Styles(CssStyle style)
    {
        super(style);
    }

    public final GradientValue getFontSettings()
    {
        return new GradientValue(getNode(159));
    }

    public final int getFontSize()
    {
        return readValue(ObjectCasts.typeOf(ScanlineList.class), 160);
    }

    public final int getFontStyle()
    {
        return readValue(ObjectCasts.typeOf(FontStyleType.class), 161);
    }
}
