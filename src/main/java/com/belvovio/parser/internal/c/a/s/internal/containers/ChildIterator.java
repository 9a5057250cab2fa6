/*
 * Gives the content nodes of a ContentContainer one at a time, picking the source once when
 * constructed: the renderer's record iterator when there is no placeable header but load() has set
 * a renderer, otherwise the container's item list. onError rethrows every error wrapped in
 * ParseException2, and remove acts on the chosen iterator.
 */
package com.belvovio.parser.internal.c.a.s.internal.containers;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;

import java.util.Iterator;

public class ChildIterator implements ExceptionalIterator
{
	private Iterator<ContentNode> delegate;

	public ChildIterator(ContentContainer container)
	{
		if (container.getSpacing() != null)
		{
			delegate = container.items.iterator();
		}
		else if (container.getShading() != null)
		{
			delegate = container.getShading().getRecordIterator();
		}
		else
		{
			delegate = container.items.iterator();
		}
	}

    @Override
    public void onError(Exception e) throws ParseException2
    {
        throw new ParseException2(e);
    }
    
	@Override
	public boolean hasNext()
	{
		return delegate.hasNext();
	}

	public ContentNode nextElement()
	{
		return delegate.next();
	}

	@Override
	public void remove()
	{
		delegate.remove();
	}

    @Override
    public Object next() {
        return nextElement();
    }
}
