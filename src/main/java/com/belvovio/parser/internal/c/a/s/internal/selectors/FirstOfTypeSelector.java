/*
 * Implements :first-of-type: the element matches when no node on its getFirst() chain has flags 1
 * and the same name.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class FirstOfTypeSelector extends NamedSelector
{
	public FirstOfTypeSelector() 
    {
        super("first-of-type");
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        // An element whose parent is missing or has flags other than 1 never matches.
        if (element.getParent() == null || element.getParent().getFlags() != 1)
            return false;

        for (Element2 s = element.getFirst(); s != null; s = s.getFirst())
        {
            // The first node with the same name that is found ends the search with false. Nodes
            // with other names are passed over.
            if (s.getFlags() == 1 && StringHelper.equals(((Property)s).getName(), element.getName()))
                return false;
        }

        return true;
    }

}
