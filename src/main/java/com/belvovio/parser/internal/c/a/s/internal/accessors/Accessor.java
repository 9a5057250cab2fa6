/*
 * Base for typed views over a StyleValueResolver. It stores one resolver and offers final helpers
 * that fetch a slot by integer index as a raw Value, a Color2, a LengthValue3, or an int read
 * against a type token. Subclasses call these helpers with fixed indices, and getContext lets them
 * pass the same resolver to nested views.
 */
package com.belvovio.parser.internal.c.a.s.internal.accessors;

import com.belvovio.parser.internal.c.a.s.internal.css2.LengthValue3;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.css.StyleValueResolver;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class Accessor
{
    private final StyleValueResolver resolver;

    public Accessor(StyleValueResolver resolver)
    {
        this.resolver = resolver;
    }

    protected final StyleValueResolver getContext()
    {
        return resolver;
    }

    public final Value getNode(int index)
    {
        return resolver.getNode(index);
    }

    /**
     * The type token and index go to readCombined together, and the int it returns is handed back
     * unchanged.
     */
    public final int readValue(RuntimeType type, int index)
    {
        return resolver.readCombined(type, index);
    }

    public final Color2 getObject(int index)
    {
        return resolver.getColor(index);
    }

    public final LengthValue3 getElement(int index)
    {
        return resolver.getValueUnit(index);
    }
}
