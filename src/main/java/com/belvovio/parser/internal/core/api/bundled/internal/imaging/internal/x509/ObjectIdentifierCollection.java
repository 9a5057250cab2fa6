/*
 * Wraps an ObjectList whose elements are ObjectIdentifier. size, synchronization state and array
 * copying are forwarded to that list. add wraps each OidMatcher in a new ObjectIdentifier.
 * contains scans the stored identifiers with a caller-supplied matcher. Iteration goes through an
 * ObjectIdentifierEnumerator built over the same list.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.collections.NodeCollection;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.collections.ObjectCollection;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ArrayHelper2;

public final class ObjectIdentifierCollection implements ObjectCollection, NodeCollection {
    private ObjectList items = new ObjectList();

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isSynchronized() {
        return this.items.isSynchronized();
    }

    public ObjectIdentifier getItem(int i) {
        // The cast relies on add being the only way elements enter the list.
        return (ObjectIdentifier) this.items.get(i);
    }

    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    public void insertRange(ObjectIdentifier[] objectIdentifierArr, int i) {
        // The typed array is converted to ArrayHelper2 and handed, with offset i, to the list's
        // copyTo. This is the same call that copyTo makes.
        this.items.copyTo(TypeUtils.convertArray(objectIdentifierArr, ArrayHelper2.class), i);
    }

    @Override
    public void copyTo(ArrayHelper2 arrayHelper2, int i) {
        this.items.copyTo(arrayHelper2, i);
    }

    @Override
    public ObjectIdentifierEnumerator iterator() {
        // Each call creates a new enumerator over the live list.
        return new ObjectIdentifierEnumerator(this.items);
    }

    public void add(OidMatcher oidMatcher) {
        this.items.add(new ObjectIdentifier(oidMatcher));
    }

    public void clear() {
        this.items.clear();
    }

    public boolean contains(OidMatcher oidMatcher) {
        // This is a linear scan that returns at the first identifier whose value the matcher
        // accepts. An empty collection returns false.
        for (int i = 0; i < this.items.size(); i++) {
            if (oidMatcher.matches(TypeUtils.cast(this.items.get(i), ObjectIdentifier.class).getValue())) {
                return true;
            }
        }
        return false;
    }
}
