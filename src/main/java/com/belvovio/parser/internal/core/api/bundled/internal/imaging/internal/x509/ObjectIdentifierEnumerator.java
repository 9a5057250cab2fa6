/*
 * Wraps a NodeCollection's own iterator so that elements come back typed as ObjectIdentifier.
 * hasNext and reset are forwarded unchanged, next delegates to nextItem, and removal is always
 * refused.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.collections.NodeCollection;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.collections.ObjectIterator;

public final class ObjectIdentifierEnumerator implements ObjectIterator {
    private ObjectIterator enumerator;

    public ObjectIdentifierEnumerator(NodeCollection nodeCollection) {
        this.enumerator = nodeCollection.iterator();
    }

    public ObjectIdentifier nextItem() {
        // The cast throws ClassCastException if the underlying collection yields anything other
        // than an ObjectIdentifier.
        return (ObjectIdentifier) this.enumerator.next();
    }

    @Override
    public boolean hasNext() {
        return this.enumerator.hasNext();
    }

    @Override
    public void reset() {
        this.enumerator.reset();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextItem();
    }
}
