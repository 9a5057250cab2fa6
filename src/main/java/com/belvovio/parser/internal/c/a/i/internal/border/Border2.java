/*
 * Expands the 'border' shorthand by handing one list of its component values, unchanged and
 * unsorted, to each of the four side shorthands. Each side shorthand then sorts the values into
 * color, style and width itself, as BorderLeft and BorderRight do.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.ported.html.engine.internal.color.ShorthandProperty;
import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.html.engine.internal.propertyaccess.PropertyId;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.ComponentValue;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.ComponentValues;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.DeclarationSink;
import com.belvovio.parser.internal.ported.html.engine.system.collections.Generic.IGenericList;

/**
 * The 'border' shorthand; passes its values on to all four side shorthands.
 */
public class Border2 extends ShorthandProperty
{
    @Override
    public String getName()
    {
        return "border";
    }

    @Override
    public PropertyId getPropertyId()
    {
        return PropertyId.BORDER;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void expand(CascadeEngine engine, DeclarationSink sourceDeclaration, ComponentValue value, boolean important)
    {
        // The value chain is flattened once, and that same list object goes to all four
        // addDeclaration calls. The calls run in top, right, bottom, left order, and each carries
        // the shorthand's important flag.
        IGenericList<ComponentValue> temp = ComponentValues.toList(value);
        addDeclaration(sourceDeclaration, "border-top", temp, important);
        addDeclaration(sourceDeclaration, "border-right", temp, important);
        addDeclaration(sourceDeclaration, "border-bottom", temp, important);
        addDeclaration(sourceDeclaration, "border-left", temp, important);
    }
}
