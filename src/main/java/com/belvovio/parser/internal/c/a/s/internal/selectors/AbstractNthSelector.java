/*
 * Abstract base for selectors that test an element's position number against an NthExpression
 * formula. The position is a count that starts at 1 and walks the chain in one of two directions.
 * The fromStart flag picks the direction, and ofType decides whether every node with flags equal
 * to 1 counts or only those whose name matches the element's. matches applies the formula to that
 * count once the parent check passes.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.nth.NthExpression;

public abstract class AbstractNthSelector extends NamedSelector
{
	/**
	 * Formula that decides which position numbers match, for example every odd one.
	 */
	private NthExpression formula;
	/**
	 * True walks the getFirst() chain and false walks the getLast() chain.
	 */
	private boolean fromStart;
	/**
	 * When true, only nodes with the same name as the element add to the count.
	 */
	private boolean ofType;
	
	protected AbstractNthSelector(NthExpression formula, String name, boolean fromStart, boolean ofType) 
    {
        super(name);
        this.formula = formula;
        this.fromStart = fromStart;
        this.ofType = ofType;
    }
	
	protected final NthExpression getFormula() 
    {
        return formula;
    }

	// 1-based position of the element among its siblings
	protected final int index(Property element) 
    {
        // The count starts at 1 for the element itself, so an element with no counted nodes on the
        // chosen side gets position 1.
        if (fromStart)
        	return countPrecedingSiblings(element);
        else
        	return countFollowingSiblings(element);
    }
	
	private int countPrecedingSiblings(Property element) 
    {
        String name = element.getName();
        int count = 1;
        for (Element2 current = element.getFirst(); current != null; current = current.getFirst())
        {
            // Nodes whose flags are not 1 are passed over and never add to the count.
            if (current.getFlags() == 1)
            {
                if (!ofType)
                    count++;
                else
                    if (StringHelper.equals(((Property)current).getName(), name))
                        count++;
            }
        }
        return count;
    }
	
	private int countFollowingSiblings(Property element) 
    {
        int count = 1;
        String name = element.getName();
        for (Element2 current = element.getLast(); current != null; current = current.getLast())
        {
            if (current.getFlags() == 1)
            {
                if (!ofType)
                    count++;
                else
                    if (StringHelper.equals(((Property)current).getName(), name))
                        count++;
            }
        }
        return count;
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        // An element whose parent is missing or has flags other than 1 never matches, whatever the
        // formula.
        if (element.getParent() == null || element.getParent().getFlags() != 1)
            return false;

        // Example: walking from the start past two counted nodes gives index 3, and the formula
        // decides whether 3 matches.
        return getFormula().matches(index(element));
    }

	@Override
	public String toCss() 
    {
        // Only a closing parenthesis is appended after the name and the formula text.
        return StringHelper.concat(':', getName(), formula.toCss(), ")");
    }

}
