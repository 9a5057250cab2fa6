/*
 * Read-only view of six header style slots on the shared resolver. Colour slot 20 is returned
 * directly. Slots 21, 23 and 25 are wrapped in new GradientValue, PairValue and AxisPairValue
 * objects on each call. Slots 24 and 18 are read as ints against the CompositeGlyph and
 * BackgroundAttachment type tokens.
 */
package com.belvovio.parser.internal.c.a.s.internal.accessors;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css2.AxisPairValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.PairValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.GradientValue;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BackgroundAttachment;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CompositeGlyph;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.css.StyleValueResolver;

public class Headers extends Accessor
{
    public Headers(StyleValueResolver resolver)
    {
        super(resolver);
    }

    public final Color2 getHeaderValue()
    {
        return getObject(20);
    }

    public final GradientValue getHeaderNode()
    {
        return new GradientValue(getNode(21));
    }

    public final PairValue getHeaderBlock()
    {
        return new PairValue(getNode(23));
    }

    public final int getHeaderLevel()
    {
        return readValue(ObjectCasts.typeOf(CompositeGlyph.class), 24);
    }

    public final int getHeaderSpan()
    {
        // Slot 18 is read with BackgroundAttachment as the type token, not CompositeGlyph as in
        // getHeaderLevel.
        return readValue(ObjectCasts.typeOf(BackgroundAttachment.class), 18);
    }

    public final AxisPairValue getHeaderText()
    {
        return new AxisPairValue(getNode(25));
    }
}
