/*
 * Common base for Selector2 implementations. It holds the context that setContext stores and
 * getContext returns, and defaults isPseudoElement to false.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.internal.counters.CounterBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public abstract class SelectorBase2 implements Selector2
{
	/**
	 * Stays null until setContext is called.
	 */
	private CounterBase context;

	/**
	 * Each subclass supplies its own typeOrder value, for example 0 for compound and 11 for
	 * direct-child selectors.
	 */
	public abstract int typeOrder();
	
	@Override
	public abstract String toCss();

	@Override
	public abstract boolean matches(Property element, String attributeSelector);
	
	@Override
	public abstract int specificity();

	protected final CounterBase getContext() 
    {
        return context;
    }

	public void setContext(CounterBase context) 
    {
        this.context = context;
    }

	/**
	 * Subclasses override this to mark a selector as a pseudo-element.
	 */
	public boolean isPseudoElement() 
    {
        return false;
    }

}
