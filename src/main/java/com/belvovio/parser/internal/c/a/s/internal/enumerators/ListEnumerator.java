package com.belvovio.parser.internal.c.a.s.internal.enumerators;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;

/**
 * An enumerator that walks a list from its last element to its first
 * @param <T> element type
 */
public class ListEnumerator<T> implements IGenericEnumerator<T>
{
    private IGenericList<T> list;

    private int position;

    public ListEnumerator(IGenericList<T> list) {
        this.list = list;
        // Starts one past the last index; the first hasNext call steps back onto the last element,
        // and an empty list yields nothing.
        this.position = list.size();
    }

    /**
     * Release the list reference held by this instance
     */
    @Override
    public final void dispose()
    {
        list=null;
    }

    /**
     * Move the position pointer to the previous element
     * @return true if an element is available
     */
    @Override
    public final boolean hasNext()
    {
        // Advancing happens here, not in next(), so next() must only be called after hasNext
        // returned true.
        if (position>0)
        {
            position--;
            return true;
        }
        return false;
    }

    /**
     * Return to the starting position past the last element
     */
    @Override
    public final void reset()
    {
        // Uses the list, so calling reset after dispose fails because the list is null.
        position = list.size();
    }

    /**
     * Return current element
     * @return the element at the current position
     */
    @Override
    public final T next()
    {
        // Reads at the current position without moving; calling it before the first hasNext
        // indexes at list.size().
        return list.get_Item(position);
    }

    /**
     * Return current position
     * @return the current index
     */
    public final int getPosition()
    {
        return position;
    }

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
