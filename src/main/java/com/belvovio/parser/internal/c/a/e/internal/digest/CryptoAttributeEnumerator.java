/*
 * Wraps the iterator of any IEnumerable and hands its elements back as CryptoAttribute, casting
 * each one, so a non-CryptoAttribute element raises ClassCastException. hasNext, next and reset
 * pass straight through to the wrapped iterator, and remove is not supported.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

import com.belvovio.parser.internal.c.a.e.system.collections.IEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.IEnumerator;

public final class CryptoAttributeEnumerator implements IEnumerator {
    private IEnumerator enumerator;

    public CryptoAttributeEnumerator(IEnumerable enumerable) {
        this.enumerator = enumerable.iterator();
    }

    public CryptoAttribute nextAttribute() {
        return (CryptoAttribute) this.enumerator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        return this.enumerator.hasNext();
    }

    @Override
    public Object next() {
        return this.nextAttribute();
    }

    @Override
    public void reset() {
        this.enumerator.reset();
    }
}
