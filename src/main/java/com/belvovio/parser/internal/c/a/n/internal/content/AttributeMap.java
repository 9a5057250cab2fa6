package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.export.html.render.system.exceptions.IndexOutOfRangeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simple collection class:
 * allows to address elements by name, test for element existence.
 */
public class AttributeMap implements Iterable<AttributeEntry> {

    private LayoutNode owner;
    private List<AttributeEntry> items;

    public AttributeMap(LayoutNode owner) {
        this.owner = owner;
        items = new ArrayList<AttributeEntry>();
    }

    /**
     * Checks if a attribute with specified name occurs in the collection
     */
    public boolean contains(String key) {
        return indexOf(key) != -1;
    }

    /**
     * Adds a attribute with specified name and value to the collection,
     * or updates value of an existing attribute
     */
    public void put(String key, String value) {
        // Keys stay unique: an existing entry is updated in place and keeps its position, a new
        // one is appended at the end.
        int index = indexOf(key);
        if (index == -1)
            items.add(new AttributeEntry(key, value));
        else
            items.get(index).setValue(value);
    }

    /**
     * Returns value of specified attribute
     */
    public String get(String key) {
        int index = indexOf(key);
        // A missing key throws instead of returning null; call contains first when absence is
        // expected.
        if (index == -1) throw new IndexOutOfRangeException(key);
        else return items.get(index).getValue();
    }

    /**
     * Sets value of specified attribute
     */
    public void set(String key, String value) {
        // Same as put, so set also adds the key when it is absent.
        put(key, value);
    }

    /**
     * Removes a attribute with the specified name
     */
    public void remove(String key) {
        // Removing an absent key is a no-op.
        int index = indexOf(key);
        if (index != -1) {
            {
                items.remove(index);
            }
        }
    }

    public int size() {
        return items.size();
    }

    @Override
    public Iterator<AttributeEntry> iterator() {
        return items.iterator();
    }

    /**
     * Linear scan, so lookups cost time proportional to the number of entries; the first matching
     * entry wins.
     */
    private int indexOf(String name) {
        int count = size();
        for (int i = 0; i < count; i++) {
            if (StringHelper.equals(items.get(i).getName(), name,
                    (short) 5))
                return i;
        }
        return -1;
    }

    public void clear() {
        items.clear();
    }
}
