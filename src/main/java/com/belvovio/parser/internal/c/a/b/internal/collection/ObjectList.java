/*
 * A list of SegmentMode items stored in an ObjectArrayList, exposed through both a typed and an
 * untyped collection interface. The untyped methods cast their argument to SegmentMode and forward
 * to the typed ones, so an object of another type raises ClassCastException. Copying, iteration
 * and sub-list views throw NotImplementedException2, and iterator and asCollection forward to
 * itemIterator, so they throw as well.
 */
package com.belvovio.parser.internal.c.a.b.internal.collection;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.vendor.shared.core.internal.collections.ObjectArrayList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.vendor.shared.core.internal.generic.Collection2;
import com.belvovio.parser.internal.vendor.shared.core.internal.generic.Cursor;
import com.belvovio.parser.internal.vendor.shared.core.internal.generic.UntypedCollection;
import com.belvovio.parser.internal.vendor.shared.core.internal.system.Type2;

import java.util.Iterator;

public class ObjectList implements Collection2<SegmentMode>, UntypedCollection {
    private ObjectArrayList items;

    public ObjectList() {
        items = new ObjectArrayList();
    }

    public ObjectList(int capacity) {
        items = new ObjectArrayList(capacity);
    }

    public int size() {
        return items.size();
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * An index at or beyond the size returns null instead of failing; a negative index is passed
     * on to the backing list.
     */
    public SegmentMode getItem(int index) {
        if (index >= items.size()) {
            return null;
        }

        return (SegmentMode) items.get(index);
    }

    public void setItem(int index, SegmentMode item) {
        items.set(index, item);
    }

    public void addItem(SegmentMode item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Calls equals on each stored item, so a match depends on how SegmentMode defines equality; an
     * empty list returns false.
     */
    public boolean containsItem(SegmentMode item) {
        for (SegmentMode x : (Iterable<SegmentMode>) items) {
            if (x.equals(item)) {
                return true;
            }
        }

        return false;
    }

    public void copyItemsTo(SegmentMode[] array, int arrayIndex) {
        throw new NotImplementedException2();
    }

    public Cursor<SegmentMode> itemIterator() {
        throw new NotImplementedException2();
    }

    /**
     * Removes only the first stored item equal to the argument and reports whether one was found;
     * the loop ends right after the removal.
     */
    public boolean removeItem(SegmentMode item) {
        for (SegmentMode x : (Iterable<SegmentMode>) items) {
            if (x.equals(item)) {
                items.remove(x);
                return true;
            }
        }

        return false;
    }

    public ObjectList subListView(Type2 type) {
        throw new NotImplementedException2();
    }

    public ObjectList subListViewOf(Type2 type, boolean details) {
        throw new NotImplementedException2();
    }

    public boolean removeObject(Object item) {
        return removeItem((SegmentMode) item);
    }

    public void copyObjectsTo(Object[] array, int arrayIndex) {
        copyItemsTo((SegmentMode[]) array, arrayIndex);
    }

    public boolean containsObject(Object item) {
        return containsItem((SegmentMode) item);
    }

    public void addObject(Object item) {
        addItem((SegmentMode) item);
    }

    public Enumerator asCollection() {
        return itemIterator();
    }

    public Iterator iterator() {
        return itemIterator();
    }
}
