/*
 * Matches elements whose attribute value begins with the selector's value, and writes itself back
 * as [name^="value"].
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class AttributePrefixSelector extends AttributeSelector
{
	public AttributePrefixSelector(String namespace, String attributeName, String value) 
    {
        super(namespace, attributeName, value);
    }
	
	@Override
	public String toCss() 
    {
        return StringHelper.concat('[', getAttributeName(), "^=\"", getValue(), "\"]");
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        if (!hasAttribute(element))
            return false;

        // An empty or null prefix is treated as no match rather than as matching everything.
        if (StringHelper.isNullOrEmpty(getValue()))
            return false;

        String value = attributeValue(element);
        if (value.length() == 0)
            return false;

        // For example, "https-link" starts with "https", so it matches.
        return StringHelper.startsWith(value, getValue());
    }

}
