/*
 * Gives four CornerRadiusValue views over slots 60, 61, 36 and 35 of the shared resolver, one per
 * side, and builds a new wrapper on every call. The constructor is package-private, so instances
 * are made inside this package, for example by Paragraphs.getParagraphOwner, which passes along
 * its own resolver.
 */
package com.belvovio.parser.internal.c.a.s.internal.accessors;

import com.belvovio.parser.internal.css.StyleValueResolver;

public class Outline extends Accessor
{
    Outline(StyleValueResolver resolver)
    {
        super(resolver);
    }

    public final com.belvovio.parser.internal.c.a.s.internal.css2.CornerRadiusValue getBorderLeft()
    {
        return new com.belvovio.parser.internal.c.a.s.internal.css2.CornerRadiusValue(getNode(60));
    }

    public final com.belvovio.parser.internal.c.a.s.internal.css2.CornerRadiusValue getBorderTop()
    {
        return new com.belvovio.parser.internal.c.a.s.internal.css2.CornerRadiusValue(getNode(61));
    }

    public final com.belvovio.parser.internal.c.a.s.internal.css2.CornerRadiusValue getBorderRight()
    {
        return new com.belvovio.parser.internal.c.a.s.internal.css2.CornerRadiusValue(getNode(36));
    }

    public final com.belvovio.parser.internal.c.a.s.internal.css2.CornerRadiusValue getBorderBottom()
    {
        return new com.belvovio.parser.internal.c.a.s.internal.css2.CornerRadiusValue(getNode(35));
    }
}
