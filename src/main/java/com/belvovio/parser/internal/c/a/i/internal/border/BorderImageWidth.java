/*
 * Defines the 'border-image-width' property as a list of lengths. Parsing walks the chain of
 * component values, parses each one with the inherited length parser, and collects the results
 * into one CssValueList. Resolution hands that list to the inherited resolver, after first passing
 * it through convertList when it does not hold exactly four entries. Its only keyword is 'auto',
 * and its initial value is a one-item list holding the ONE keyword.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.ported.html.engine.internal.values.constants.CssKeywords;
import com.belvovio.parser.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.parser.internal.ported.html.engine.internal.values.CssValueList;
import com.belvovio.parser.internal.ported.html.engine.internal.values.StyleContext;
import com.belvovio.parser.internal.ported.html.engine.internal.maps.KeywordMap;
import com.belvovio.parser.internal.ported.html.engine.internal.color.LengthProperty;
import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.html.engine.internal.context.ValueContext;
import com.belvovio.parser.internal.ported.html.engine.internal.propertyaccess.PropertyId;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.ComponentValue;
import com.belvovio.parser.internal.ported.html.engine.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.ported.html.engine.system.collections.Generic.List;

/**
 * The 'border-image-width' property.
 */
public class BorderImageWidth extends LengthProperty
{
    /**
     * The keyword table returned by getKeywords. It is filled once when the class loads and is
     * shared by every instance.
     */
    private static final KeywordMap<CssValue> KEYWORDS = new KeywordMap<CssValue>();
    static
    {
        KEYWORDS.put("auto", CssKeywords.AUTO);
    }

    @Override
    public String getName()
    {
        return "border-image-width";
    }

    @Override
    public PropertyId getPropertyId()
    {
        return PropertyId.BORDER_IMAGE_WIDTH;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        // Each call builds a new single-entry list, so no two calls return the same object.
        return new CssValueList(CssKeywords.ONE);
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return KEYWORDS;
    }

    @Override
    public CssValue parseValue(ComponentValue value, CascadeEngine engine)
    {
        CssValueList result = new CssValueList();

        // each chained component value is parsed on its own
        for (ComponentValue v = value; v != null; v = v.getNext())
        {
            // Entries keep source order and there is one per component. For example, a chain of
            // three components gives a three-item list.
            result.add(super.parseValue(v, engine));
        }

        return result;
    }

    @Override
    public CssValue resolveValue(StyleContext style, CascadeEngine engine, String namespaceURI, ValueContext context, CssValue value, int parentIndex)
    {
        // The cast assumes the value came from parseValue or getInitialValue, which both produce a
        // CssValueList. Any other CssValue type here throws ClassCastException.
        CssValueList result = (CssValueList) value;

        if (result.size() != 4)
        {
            // The entries are copied into a List, run through convertList typed as CssValue, and
            // wrapped in a new CssValueList. A list of exactly four entries skips this step and is
            // resolved as it stands.
            IGenericList<CssValue> temp = convertList(new List<CssValue>(result), CssValue.class);
            result = new CssValueList(temp);
        }

        return super.resolveValue(style, engine, namespaceURI, context, result, parentIndex);
    }
}
