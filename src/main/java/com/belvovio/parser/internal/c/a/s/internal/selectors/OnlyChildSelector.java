/*
 * Implements :only-child. The element matches when neither its getFirst() chain nor its getLast()
 * chain holds a node with flags 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class OnlyChildSelector extends NamedSelector
{
	public OnlyChildSelector() 
    {
        super("only-child");
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        // An element whose parent is missing or has flags other than 1 is never an only child.
        if (element.getParent() == null || element.getParent().getFlags() != 1)
            return false;
        // no element siblings on either side
        for (Element2 child = element.getFirst(); child != null; child = child.getFirst())
        {
            // Nodes with flags other than 1 are ignored, so they do not stop a match.
            if (child.getFlags() == 1)
                return false;
        }
        for (Element2 child = element.getLast(); child != null; child = child.getLast())
        {
            // The same test runs on the getLast() side, and any node with flags 1 there ends the
            // search.
            if (child.getFlags() == 1)
                return false;
        }
        return true;
    }
}
