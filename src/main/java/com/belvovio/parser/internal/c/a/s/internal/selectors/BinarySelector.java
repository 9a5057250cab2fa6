/*
 * Base for selectors that join two parts. Specificity is the sum of both parts, and setContext
 * passes the same context down to each part.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.internal.counters.CounterBase;

public abstract class BinarySelector extends SelectorBase2
{
	private Selector2 left;
	private Selector2 right;
	
	protected BinarySelector(Selector2 left, Selector2 right) 
	{
		this.left = left;
		this.right = right;
	}
	
	protected final Selector2 getLeft() 
    {
        return left;
    }

	protected final Selector2 getRight() 
    {
        return right;
    }
	
	@Override
	public int specificity() 
    {
        // For example, an id part (100) joined with an attribute part (10) gives 110.
        return getLeft().specificity() + getRight().specificity();
    }
	
	@Override
	public void setContext(CounterBase context) 
    {
        // Both parts are cast to SelectorBase2. A Selector2 that is not one of these fails here.
        super.setContext(context);
        ((SelectorBase2)getLeft()).setContext(context);
        ((SelectorBase2)getRight()).setContext(context);
    }
	
}
