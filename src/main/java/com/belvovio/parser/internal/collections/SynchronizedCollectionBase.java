/*
 * Abstract collection over an ItemList created in the constructor. Size, enumeration and the lock
 * information are forwarded to that list, and copyTo is the only call that runs under a lock.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.compat.system.runtime.internal.core.Serializable2;

import java.util.Iterator;

@Serializable2
public abstract class SynchronizedCollectionBase implements ElementSource, Collection2 {

    private ItemList store;

    public int size() {
	        return getStore().size();
	}

    public Enumerator getEnumerator() {
        return getStore().getEnumerator();
    }

	protected SynchronizedCollectionBase() {
        store = new ItemList();
    }

    protected  ItemList getStore() {
        return store;
    }

	public void copyTo(ArrayUtils array, int index) {
	        // Locks on the store object itself, so other code must synchronize on the same list to
	        // coordinate with this copy.
	        synchronized(getStore())
	        {
	            getStore().copyTo(array, index);
	        }
	}

	public Object getSyncRoot() {
	        return getStore().getSyncRoot();
	}

	public boolean isSynchronized() {
	        return getStore().isSynchronized();
	}

    public Iterator iterator() {
        return getEnumerator();
    }
}
