/*
 * Adapts a generic element enumerator so it yields RecipientInfo values. The constructor takes the
 * collection's enumerator once, and hasNext, next and reset forward to it. next returns each item
 * through a RecipientInfo cast.
 */
package com.belvovio.parser.internal.c.a.p.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.hashtable.CopyableCollection;
import com.belvovio.parser.internal.c.a.p.internal.hashtable.ElementEnumerator;

/**
 * Represents CounterSignature Iterator.
 */
public final class CounterSignatureIterator implements ElementEnumerator {
    private ElementEnumerator iterator;

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    public CounterSignatureIterator(CopyableCollection collection) {
        this.iterator = collection.iterator();
    }

    /**
     * Gets the next Signature.
     *
     * @return The next Signature.
     */
    public RecipientInfo nextSignature() {
        // An element that is not a RecipientInfo fails here with ClassCastException.
        return (RecipientInfo) this.iterator.next();
    }

    @Override
    public void reset() {
        this.iterator.reset();
    }

    @Override
    public void remove() {
        // Removal is rejected outright, without consulting the wrapped enumerator.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextSignature();
    }
}
