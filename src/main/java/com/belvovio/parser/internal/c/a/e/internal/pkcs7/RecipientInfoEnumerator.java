/*
 * Wraps a collection's iterator and casts each element to RecipientInfo. getCurrent() and next()
 * each advance the underlying iterator, so a pass should call only one of them per element.
 * remove() always throws UnsupportedOperationException.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerator;

public final class RecipientInfoEnumerator implements IEnumerator
{
	private IEnumerator enumerator;
	
	public RecipientInfoEnumerator(IEnumerable enumerable)
	{
		this.enumerator = enumerable.iterator();
	}
	
	public RecipientInfo getCurrent()
	{
		return (RecipientInfo) this.enumerator.next();
	}

    public boolean hasNext()
    {
        return this.enumerator.hasNext();
    }

    public void reset()
    {
        this.enumerator.reset();
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public Object next()
    {
        return this.getCurrent();
    }
}
