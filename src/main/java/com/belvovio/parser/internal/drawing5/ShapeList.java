/*
 * A growable list of MathItem that fulfils IMathItemCollection by delegating to an internal List.
 * The Object-typed interface methods cast their argument to MathItem and forward to the typed
 * methods, so both share one behavior. A non-MathItem argument fails the cast with
 * ClassCastException, while null passes through.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ShapeList implements IMathItemCollection {
    /**
     * Created once in the constructor and never replaced, so every method works on the same list.
     */
    private final List<MathItem> items;

    public ShapeList() {
        items = new List<MathItem>();
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final boolean isReadOnly() {
        // Always reports the list as writable; add, insert, set and remove all change it.
        return false;
    }

    public final void add(MathItem item) {
        items.addItem(item);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    public final boolean contains(MathItem item) {
        return items.containsItem(item);
    }

    public final void copyTo(MathItem[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    /**
     * Returns whatever the inner list's removeItem reports.
     */
    public final boolean remove(MathItem item) {
        return items.removeItem(item);
    }

    @Override
    public final IGenericEnumerator<MathItem> iterator() {
        return items.iterator();
    }

    /**
     * Index range checks are left to the inner list.
     */
    public final MathItem getItem(int index) {
        MathItem tempReturnValue = items.get_Item(index);

        return tempReturnValue;
    }

    public final void setItem(int index, MathItem value) {
        items.set_Item(index, value);
    }

    public final int indexOf(MathItem item) {
        int tempReturnValue = items.indexOf(item);

        return tempReturnValue;
    }

    public final void insertAt(int index, MathItem item) {
        items.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        items.removeAt(index);
    }

    /**
     * This and the following overrides differ from the typed methods only by the cast.
     */
    @Override
    public void set_Item(int index, Object value) {
        setItem(index, (MathItem) value);
    }

    @Override
    public Object get_Item(int index) {
        return getItem(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertAt(index, (MathItem) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOf((MathItem) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return remove((MathItem) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array cast needs an array whose runtime type is MathItem[] or a subtype; an Object[]
        // fails even when empty.
        copyTo((MathItem[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((MathItem) item);
    }

    @Override
    public void addItem(Object item) {
        add((MathItem) item);
    }
}
