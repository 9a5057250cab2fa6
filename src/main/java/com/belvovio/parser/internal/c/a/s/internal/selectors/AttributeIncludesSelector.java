/*
 * Matches elements whose attribute holds the selector's value as one whole word in a
 * space-separated list, and writes itself back as [name~="value"].
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class AttributeIncludesSelector extends AttributeSelector
{
	public AttributeIncludesSelector(String namespace, String attributeName, String value) 
    {
        super(namespace, attributeName, value);
    }
	
	@Override
	public String toCss() 
    {
        return StringHelper.concat('[', getAttributeName(), "~=\"", getValue(), "\"]");
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        // A value that is empty or contains a space can never equal a single word, so it is
        // rejected before the attribute is looked up.
        if (StringHelper.isNullOrEmpty(getValue()) || StringHelper.indexOf(getValue(), ' ') != -1)
            return false;
        if (!hasAttribute(element))
            return false;
        // the attribute value is a space-separated word list
        String[] parts = StringHelper.split(attributeValue(element), new char[] {' '}, (short) 1);
        for (String part:parts)
        {
            // Words are compared whole: in "btn btn-large", "btn" matches but "large" does not.
            if (StringHelper.equals(part, getValue()))
                return true;
        }
        return false;
    }

}
