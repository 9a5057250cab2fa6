/*
 * Defines the 'border-left-color' property on top of the shared color parser, with CURRENT_COLOR
 * as its initial value. When resolving, a null, CURRENT_COLOR or INITIAL value is replaced by the
 * element's resolved 'color' property, which the engine looks up by that property's index. Any
 * other value is resolved by the parent class.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.ported.html.engine.internal.values.constants.CssKeywords;
import com.belvovio.parser.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.parser.internal.ported.html.engine.internal.values.StyleContext;
import com.belvovio.parser.internal.c.a.i.internal.color.CssColorParser;
import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.html.engine.internal.context.ValueContext;
import com.belvovio.parser.internal.ported.html.engine.internal.propertyaccess.PropertyId;

/**
 * The 'border-left-color' property; missing, 'currentColor' and 'initial' values resolve to the 'color' property.
 */
public class BorderLeftColor extends CssColorParser
{
    @Override
    public String getName()
    {
        return "border-left-color";
    }

    @Override
    public PropertyId getPropertyId()
    {
        return PropertyId.BORDER_LEFT_COLOR;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        return CssKeywords.CURRENT_COLOR;
    }

    @Override
    public CssValue resolveValue(StyleContext style, CascadeEngine engine, String namespaceURI, ValueContext context, CssValue value, int parentIndex)
    {
        // These are identity comparisons, so they only match the shared CssKeywords constants
        // themselves.
        if (value == null || CssKeywords.CURRENT_COLOR == value || CssKeywords.INITIAL == value)
        {
            // The result is whatever the engine resolves for 'color' on the same style and
            // namespace. The context and parent index are not passed along.
            return engine.resolvePropertyValue(style, namespaceURI, engine.getIndexByKey(PropertyId.COLOR));
        }

        return super.resolveValue(style, engine, namespaceURI, context, value, parentIndex);
    }
}
