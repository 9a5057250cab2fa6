/*
 * Matches elements whose attribute value contains the selector's value as a substring, and writes
 * itself back as [name*="value"].
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class AttributeContainsSelector extends AttributeSelector
{

	public AttributeContainsSelector(String namespace, String attributeName, String value) 
    {
        super(namespace, attributeName, value);
    }

	@Override
	public String toCss() 
    {
        return StringHelper.concat('[', getAttributeName(), "*=\"", getValue(), "\"]");
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        if (!hasAttribute(element))
            return false;

        // An empty or null search value never matches, even though every string contains the empty
        // string.
        if (StringHelper.isNullOrEmpty(getValue()))
            return false;

        String value = attributeValue(element);
        // An attribute that is present but empty is rejected before the substring test.
        if (value.length() == 0)
            return false;

        // For example, "navbar-top" contains "bar", so it matches.
        return StringHelper.contains(value, getValue());
    }

}
