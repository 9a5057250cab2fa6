/*
 * Chooses one of four sets of slot indices by its selectorKind and reads a colour, a node and an
 * int from the chosen set. Kind 0 uses 48, 50 and 49. Kind 1 uses 53, 55 and 54. Kind 2 uses 59,
 * 63 and 62. Kind 3 uses 34, 38 and 37.
 */
package com.belvovio.parser.internal.c.a.s.internal.accessors;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css2.SequentialJpegEncoder;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.SelectorType;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.css.StyleValueResolver;

public class Selector2 extends Accessor
{
    /**
     * Set once in the constructor. Only the values 0 to 3 select slots; any other value makes
     * every getter return its fallback.
     */
    private int selectorKind;

    public Selector2(StyleValueResolver resolver, int selectorKind)
    {
        super(resolver);
        this.selectorKind = selectorKind;
    }

    public final Color2 getSelectedValue()
    {
        switch (selectorKind)
        {
            case 0:
                return getObject(48);
            case 1:
                return getObject(53);
            case 2:
                return getObject(59);
            case 3:
                return getObject(34);
            default:
                // Each getter has its own fallback for an unknown kind: Color2.empty() here, null
                // from getSelectedNode and 0 from getSelectedCount. Callers of getSelectedNode
                // must therefore check for null. For example, kind 4 reads no slot at all.
                return Color2.empty();
        }
    }

    public final SequentialJpegEncoder getSelectedNode()
    {
        switch (selectorKind)
        {
            case 0:
                return new SequentialJpegEncoder(getNode(50));
            case 1:
                return new SequentialJpegEncoder(getNode(55));
            case 2:
                return new SequentialJpegEncoder(getNode(63));
            case 3:
                return new SequentialJpegEncoder(getNode(38));
            default:
                return null;
        }
    }

    public final int getSelectedCount()
    {
        switch (selectorKind)
        {
            case 0:
                return readValue(ObjectCasts.typeOf(SelectorType.class), 49);
            case 1:
                return readValue(ObjectCasts.typeOf(SelectorType.class), 54);
            case 2:
                return readValue(ObjectCasts.typeOf(SelectorType.class), 62);
            case 3:
                return readValue(ObjectCasts.typeOf(SelectorType.class), 37);
            default:
                return 0;
        }
    }
}
