/*
 * Matches elements by the id attribute, counts as 100 toward specificity, and writes itself back
 * as #value.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class IdSelector2 extends AttributeSelector
{
	public IdSelector2(String namespace, String id) 
    {
        // The id is stored as the value of an attribute selector on the name "id".
        super(namespace, "id", id);
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        if (!hasAttribute(element))
            return false;

        // The comparison is exact and uses the namespace-aware lookup from the base class.
        return StringHelper.equals(attributeValue(element), getValue());
    }

	@Override
	public String toCss() 
    {
        return StringHelper.concat(new String[] { "#", getValue() });
    }

	@Override
	public int specificity() 
    {
        // Weighs ten times an attribute selector, so an id outranks any single attribute.
        return 100;
    }

}
