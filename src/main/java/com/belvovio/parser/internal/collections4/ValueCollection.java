/*
 * Presents the values of a MapHashtable's backing map as an ICollection that reads the map live,
 * so size, copying and iteration follow its current contents.
 */
package com.belvovio.parser.internal.collections4;

import com.belvovio.parser.internal.core.ported.mapi.system.Array;
import com.belvovio.parser.internal.core.ported.mapi.system.collections.ICollection;
import com.belvovio.parser.internal.core.ported.mapi.system.collections.IEnumerator;

import java.util.Iterator;

/**
 * Value view over the owner's map. Each iterator() call makes a fresh iterator over the values.
 */
class ValueCollection implements ICollection {
    final MapHashtable owner;


    ValueCollection(MapHashtable owner) {

        this.owner = owner;
    }

    public int size() {
        return owner.size();
    }

    public boolean isSynchronized() {
        return false;
    }

    public Object getSyncRoot() {
        return this;
    }

    public void copyTo(Array array, int index) {

        // Writes values to positions index, index+1, and so on in the backing map's value order;
        // duplicate values are each written, and nothing checks size or bounds.
        for (Object value : owner.map.values())
            array.setValue(value, index++);
    }

    public IEnumerator iterator() {

        return new IEnumerator() {
            private Iterator iterator = owner.map.values().iterator();

            public Object next() {
                return iterator.next();
            }

            public boolean hasNext() {
                return iterator.hasNext();
            }

            public void reset() {
                // Starts a new iterator at the first value.
                iterator = owner.map.values().iterator();
            }

            public void remove() {
                // Removing through the values iterator removes that value's entry from the backing
                // map.
                iterator.remove();
            }
        };
    }


}
