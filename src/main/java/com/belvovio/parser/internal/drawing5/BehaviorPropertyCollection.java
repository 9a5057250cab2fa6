/*
 * Keeps an ordered list of behavior properties behind the collection interface and forwards every
 * operation to one private List. Each String overload turns the name into a property object with
 * BehaviorProperty.getOrCreateByValue, then calls the matching typed overload and returns its
 * result unchanged. Two sets of typed methods (add and addItem, contains and containsItem, and so
 * on) reach the same list, so either set may be used.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class BehaviorPropertyCollection implements IBehaviorPropertyCollection {
    /**
     * The only storage: every member reads or changes this list, and the class holds no other
     * state.
     */
    private final List<IBehaviorProperty> items = new List<IBehaviorProperty>();

    /**
     * Package-private, so instances are created only inside this package; the list starts empty.
     */
    BehaviorPropertyCollection() {
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final boolean isReadOnly() {
        return items.isReadOnly();
    }

    public final void add(IBehaviorProperty behaviorProperty) {
        items.addItem(behaviorProperty);
    }

    @Override
    public final void add(String name) {
        // Stores the object getOrCreateByValue returns for the name, not the string. A later
        // contains, indexOf or remove by the same name finds it only if the list treats the two
        // resolved objects as equal.
        add(BehaviorProperty.getOrCreateByValue(name));
    }

    public final int indexOf(IBehaviorProperty behaviorProperty) {
        return items.indexOf(behaviorProperty);
    }

    @Override
    public final int indexOf(String name) {
        return indexOf(BehaviorProperty.getOrCreateByValue(name));
    }

    public final void insert(int index, IBehaviorProperty item) {
        items.insertItem(index, item);
    }

    @Override
    public final void insert(int index, String item) {
        insert(index, BehaviorProperty.getOrCreateByValue(item));
    }

    public final void copyTo(IBehaviorProperty[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    public final boolean remove(IBehaviorProperty behaviorProperty) {
        return items.removeItem(behaviorProperty);
    }

    @Override
    public final boolean remove(String name) {
        return remove(BehaviorProperty.getOrCreateByValue(name));
    }

    @Override
    public final void removeAt(int index) {
        items.removeAt(index);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    public final boolean contains(IBehaviorProperty behavior) {
        return items.containsItem(behavior);
    }

    @Override
    public final boolean contains(String name) {
        return contains(BehaviorProperty.getOrCreateByValue(name));
    }

    @Override
    public final IBehaviorProperty get_Item(int index) {
        return items.get_Item(index);
    }

    @Override
    public final void set_Item(int index, IBehaviorProperty value) {
        items.set_Item(index, value);
    }

    @Override
    public final IGenericEnumerator<IBehaviorProperty> iterator() {
        return items.iterator();
    }

    @Override
    public int indexOfItem(IBehaviorProperty item) {
        return items.indexOfItem(item);
    }

    @Override
    public void insertItem(int index, IBehaviorProperty item) {
        items.insertItem(index, item);
    }

    @Override
    public void addItem(IBehaviorProperty item) {
        items.addItem(item);
    }

    @Override
    public boolean containsItem(IBehaviorProperty item) {
        return items.containsItem(item);
    }

    @Override
    public void copyToTArray(IBehaviorProperty[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    @Override
    public boolean removeItem(IBehaviorProperty item) {
        return items.removeItem(item);
    }

    /**
     * A second iterator entry point; it returns the list's iteratorJava rather than iterator and
     * keeps no position of its own.
     */
    public final IGenericEnumerator<IBehaviorProperty> iteratorJava() {
        return items.iteratorJava();
    }
}
