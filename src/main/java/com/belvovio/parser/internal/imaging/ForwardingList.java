/*
 * Wraps another FixedList and forwards each call to it unchanged, so every read and write acts on
 * the delegate's own storage. The forwarding methods are final, so subclasses can override only
 * iterator. No null check is made on the delegate.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.collections.FixedList;
import java.util.Iterator;

public class ForwardingList implements FixedList {
	/**
	 * Protected, so subclasses can reach the wrapped list directly.
	 */
	protected final FixedList delegate;

	public ForwardingList(FixedList delegate) {
		this.delegate = delegate;
	}

	public final int occurrences(Object item) {
		return delegate.occurrences(item);
	}
	

	@Override
	public final void clear() {
		delegate.clear();
	}

	@Override
	public final boolean contains(Object item) {
		return delegate.contains(item);
	}

	@Override
	public final int indexOf(Object item) {
		return delegate.indexOf(item);
	}

	@Override
	public final void insert(int index, Object item) {
		delegate.insert(index, item);
	}

	@Override
	public final boolean isFixedSize() {
		return delegate.isFixedSize();
	}

	@Override
	public final boolean isSynchronized() {
		return delegate.isSynchronized();
	}

	@Override
	public final Object get(int index) {
		return delegate.get(index);
	}

	@Override
	public final void set(int index, Object value) {
		delegate.set(index, value);
	}

	@Override
	public final void add(Object item) {
		delegate.add(item);
	}

	@Override
	public final void removeAt(int index) {
        delegate.removeAt(index);
    }

	@Override
	public final void copyTo(ArrayUtils array, int index) {
		delegate.copyTo(array, index);
	}

	@Override
	public final int size() {
		return delegate.size();
	}

	@Override
	public final boolean isReadOnly() {
		return delegate.isReadOnly();
	}

	@Override
	public final Object getSyncRoot() {
		return delegate.getSyncRoot();
	}

	@Override
	public final Enumerator getEnumerator() {
		return delegate.getEnumerator();
	}

	/**
	 * The delegate's Enumerator is returned as the Iterator, so for-each loops over this list walk
	 * the delegate.
	 */
	public Iterator iterator() {
		return getEnumerator();
	}
}
