/*
 * Joins two selectors that must both match the same element. Specificity, CSS text and context are
 * all built from the two parts.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counters.CounterBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class CompoundSelector2 extends SelectorBase2
{
	
	private SelectorBase2 left;
	private SelectorBase2 right;

	public CompoundSelector2(SelectorBase2 left, SelectorBase2 right) 
    {
        this.left = left;
        this.right = right;
    }
	
	@Override
	public int typeOrder() 
    {
        // Returns 0 as this selector's typeOrder value.
        return 0;
    }

	@Override
	public String toCss() 
    {
        // The two parts are joined with no separator, so an element part and a class part print
        // as, for example, div.x.
        return StringHelper.concat(new String[] { left.toCss(), right.toCss() });
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        // Both parts see the same element and attributeSelector, and the right part is only
        // evaluated when the left part matches.
        return left.matches(element, attributeSelector) && right.matches(element, attributeSelector);
    }

	@Override
	public int specificity() 
    {
        // The specificity of the two parts is added together.
        return left.specificity() + right.specificity();
    }

	@Override
	public boolean isPseudoElement() 
    {
        // Only the right part decides whether the whole is a pseudo-element.
        return right.isPseudoElement();
    }

	@Override
	public void setContext(CounterBase context) 
    {
        // The context is given only to the two parts; this object's own getContext() stays
        // unchanged.
        left.setContext(context);
        right.setContext(context);
    }

}
