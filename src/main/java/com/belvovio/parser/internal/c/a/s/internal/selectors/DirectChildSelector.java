/*
 * Implements the child combinator A > B. The element must match the right selector and its parent
 * must match the left one.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class DirectChildSelector extends CombinatorSelector
{
	public DirectChildSelector(Selector2 first, Selector2 second) 
    {
        super(first, second);
    }

	@Override
	public int typeOrder() 
    {
        return 11;
    }

	@Override
	public String toCss() 
    {
        return StringHelper.concat(new String[] { getLeft().toCss(), " > ", getRight().toCss() });
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        // The null check covers both a missing parent and a parent that castTo does not return as
        // a Property.
        Property parent = ObjectCasts.castTo(element.getParent(), Property.class);
        // A parent whose flags are not 1 rejects the match.
        if (parent == null || parent.getFlags() != 1)
            return false;
        // The parent is tested with a null attributeSelector. Only the element itself receives the
        // caller's value.
        return getLeft().matches(parent, (String) null) && getRight().matches(element, attributeSelector);
    }

}
