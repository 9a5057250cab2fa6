/*
 * Dictionary wrapper that forwards every IDictionary2 operation to the dictionary given at
 * construction and adds no state or checks of its own. Apart from the constructor, every member
 * except getEnumeratorView and iterator is final, so subclasses can change only those two. The
 * four enumeration entry points (getItemsView, getEnumerator, getEnumeratorView and iterator) all
 * end at the delegate's getEnumerator.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.Toggle;
import com.belvovio.parser.internal.collections.Collection2;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.collections.IDictionary2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.collections.ItemEnumerator;

import java.util.Iterator;

public class ForwardingCollection implements IDictionary2 {
    /**
     * Protected so subclasses can reach the wrapped dictionary directly.
     */
    protected final IDictionary2 delegate;

    /**
     * The reference is stored as given, so changes made through either reference show in both. A
     * null source is accepted here and fails with NullPointerException on the first forwarded
     * call.
     */
    public ForwardingCollection(IDictionary2 source) {
        this.delegate = source;
    }

    public final boolean isReadOnly() {
        return this.delegate.isReadOnly();
    }

    public final boolean isFixedSize() {
        return this.delegate.isFixedSize();
    }

    @Override
    public final Collection2 getKeys() {
        return this.delegate.getKeys();
    }

    public final int size() {
        return this.delegate.size();
    }

    public final boolean isSynchronized() {
        return this.delegate.isSynchronized();
    }

    public final Object getSyncRoot() {
        return this.delegate.getSyncRoot();
    }

    public final Collection2 getValues() {
        return this.delegate.getValues();
    }

    public final Object getItem(Object key) {
        return this.delegate.getItem(key);
    }

    public final void setItem(Object key, Object value) {
        this.delegate.setItem(key, value);
    }

    public final void removeItem(Object key) {
        this.delegate.removeItem(key);
    }

    public final void copyTo(ArrayUtils array, int index) {
        this.delegate.copyTo(array, index);
    }

    /**
     * Returns the same object getEnumerator would, typed as Enumerator.
     */
    @Toggle
    public final Enumerator getItemsView() {
        return this.delegate.getEnumerator();
    }

    public final void addItem(Object key, Object value) {
        this.delegate.addItem(key, value);
    }

    public final void clear() {
        this.delegate.clear();
    }

    public final boolean containsItem(Object key) {
        return this.delegate.containsItem(key);
    }


    public final ItemEnumerator getEnumerator() {
        return this.delegate.getEnumerator();
    }

    @Override
    public Enumerator getEnumeratorView() {
        return getEnumerator();
    }

    /**
     * Compiles only because ItemEnumerator is an Iterator, so for-each loops over this wrapper
     * walk the delegate's entries.
     */
    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

}
