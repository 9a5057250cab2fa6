/*
 * Keeps callbacks in the store inherited from the synchronized collection base, and reports their
 * count from that store.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

import com.belvovio.parser.internal.collections.SynchronizedCollectionBase;

public class CallbackList extends SynchronizedCollectionBase
{
	protected CallbackList()
	{
	}

	public static CallbackList newEmpty()
	{
		return new CallbackList();
	}


    public CallbackList(Callback[] collection)
    {
        // Adds the callbacks in array order; a null array throws NullPointerException here.
        for(Callback item : collection)
        {
            getStore().add(item);
        }
    }

	@Override
	public int size()
   	{
		return getStore().size();
	}
}
