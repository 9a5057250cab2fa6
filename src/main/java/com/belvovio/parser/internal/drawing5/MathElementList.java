/*
 * Implements the IMathElementCollection contract by forwarding each operation to a backing generic
 * List of math elements, with no checks of its own. Index bounds, null handling, and the equality
 * used by indexOf, contains and remove are therefore whatever the backing list applies.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class MathElementList implements IMathElementCollection {
    /**
     * The backing list is created in every constructor and never reassigned. This instance owns it
     * and never hands out the list itself.
     */
    private final List<IMathElement> items;

    public MathElementList() {
        this.items = new List<>();
    }

    public MathElementList(int capacity) {
        this.items = new List<>(capacity);
    }

    /**
     * The backing list is built from the given enumerable rather than sharing it as this
     * collection's storage.
     */
    public MathElementList(IGenericEnumerable<IMathElement> enumerable) {
        this.items = new List<>(enumerable);
    }

    @Override
    public final IMathElement get_Item(int index) {
        return this.items.get_Item(index);
    }

    /**
     * Replaces the element at an existing index; this setter is not part of the interface
     * contract.
     */
    public final void setElement(int index, IMathElement element) {
        this.items.set_Item(index, element);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final void add(IMathElement item) {
        this.items.addItem(item);
    }

    @Override
    public final int indexOf(IMathElement item) {
        return this.items.indexOf(item);
    }

    @Override
    public final void insert(int index, IMathElement item) {
        this.items.insertItem(index, item);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    @Override
    public final boolean contains(IMathElement item) {
        return this.items.containsItem(item);
    }

    @Override
    public final boolean remove(IMathElement item) {
        return this.items.removeItem(item);
    }

    @Override
    public final void removeAt(int index) {
        this.items.removeAt(index);
    }

    @Override
    public final void copyTo(IMathElement[] array, int arrayIndex) {
        this.items.copyToTArray(array, arrayIndex);
    }

    @Override
    public final IGenericEnumerator<IMathElement> iterator() {
        return this.items.iterator();
    }

    /**
     * Exposes the backing list's separate Java-style iterator alongside the interface enumerator.
     */
    public final IGenericEnumerator<IMathElement> javaIterator() {
        return this.items.iteratorJava();
    }
}
