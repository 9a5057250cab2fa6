package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

/**
 * At the start position, reports the cursor's own element when it is an element that matches;
 * after that it continues as the base iterator.
 */
public final class ChartModel extends XmlNodeIterator
{
	public ChartModel(XmlNodeCursor cursor)
	{
		super(cursor);
	}

	public ChartModel(ChartModel iter)
	{
		super(iter);
	}

	@Override
	public com.belvovio.parser.internal.c.a.s.internal.xpath.XPathIterator cloneIterator()
	{
		return new ChartModel(this);
	}

	@Override
	public boolean moveNext()
	{
		// Only the first call at position 0 tests the cursor's own node; setting the position to 1
		// keeps that test from running again, and every later call goes to the base iterator.
		if (getCurrentPosition() == 0)
		{
			// The cursor's underlying object must be a node, or this cast throws. Type 1 is an
			// element, so an attribute or text node at the start is never reported here.
			FontParseException attr = (FontParseException)((XmlNodeCursor)getCurrent()).getUnderlyingObject();
			if (attr.getNodeType() == 1 && matches(attr))
			{
				setCurrentPosition(1);
				return true;
			}
		}
		return super.moveNext();
	}

	@Override
	public Object deepClone()
	{
		return cloneIterator();
	}
}
