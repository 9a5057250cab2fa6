/*
 * Keeps an ordered list of elements that can be looked up, replaced or removed by name, or by
 * local name plus namespace. Every name comparison goes through StringHelper.equals using the
 * comparison mode fixed at construction. Lookups are linear scans that stop at the first match, so
 * when two items share a name only the earlier one is found. Changes go through add, insertAt and
 * removeAt, which call the onInserted and onRemoved hooks that subclasses can override to react to
 * them.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ElementList<T extends Element2> implements ElementCollection {
    private List<T> items;
    /**
     * Passed unchanged to every StringHelper.equals call, so one list compares names the same way
     * for its whole lifetime.
     */
    private final short comparisonMode;

    public ElementList(short comparisonMode) {
        this.comparisonMode = comparisonMode;
        items = new List<>();
    }

    private int indexOfName(String name) {
        for (int i = 0, count = getCount(); i < count; i++) {
            if (StringHelper.equals(items.get_Item(i).getName(), name, comparisonMode)) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfNameAndNamespace(String name, String namespace) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Element2 item = items.get_Item(i);
            // "*" matches any namespace
            if ((StringHelper.equals(item.getLocalName(), name, comparisonMode)) && (("*".equals(namespace)) || StringHelper.equals(item.getNamespace(), namespace, comparisonMode))) {
                return i;
            }
        }
        return -1;
    }

    public final T add(T item) {
        items.addItem(item);
        onInserted(item);
        return item;
    }

    /**
     * Reads the item before removing it so it can be handed to onRemoved and returned; the index
     * is not range-checked here, so callers must pass a valid one.
     */
    protected final T removeAt(int index) {
        Element2 item = items.get_Item(index);
        items.removeAt(index);
        onRemoved((T) item);
        return (T)item;
    }

    /**
     * Removes then inserts at the same index, so the new item keeps the old one's position: for
     * items [a, b, c], replacing at 1 gives [a, b', c] and returns b.
     */
    private T replaceAt(int index, T value) {
        Element2 item = removeAt(index);
        insertAt(index, value);
        onInserted(value);
        return (T)item;
    }

    private T insertAt(int index, T item) {
        items.insertItem(index, item);
        onInserted(item);
        return item;
    }

    protected void onInserted(T item) {
    }

    protected void onRemoved(T item) {
    }


    @Override
    public final int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }


    @Override
    public final Element2 getByName(String name) {
        final int index = indexOfName(name);
        if (index >= 0) {
            return items.get_Item(index);
        } else {
            return null;
        }
    }


    /**
     * Acts as a put by name: a null value is ignored and returns null, a new name is appended and
     * returns null, and an existing name is replaced in place and the displaced item is returned.
     */
    @Override
    public final Element2 setItem(Element2 value) {
        if (value == null) {
            return null;
        } else {
            int index = indexOfName(value.getName());
            if (index == -1) {
                add((T) value);
                return null;
            } else {
                return replaceAt(index, (T) value);
            }
        }
    }


    @Override
    public final Element2 removeByName(String name) {
        int index = indexOfName(name);
        if (index >= 0) {
            return removeAt(index);
        } else {
            return null;
        }
    }

    @Override
    public final Element2 getAt(int index) {
        // Out-of-range indexes, including negative ones, yield null instead of throwing.
        if ((index < 0) || (index >= items.size())) {
            return null;
        } else {
            return items.get_Item(index);
        }
    }

    @Override
    public final Element2 getByNameAndNamespace(String namespace, String localName) {
        // The public method takes the namespace first while the private helper takes the local
        // name first, so the arguments are passed in reverse order here.
        int index = indexOfNameAndNamespace(localName, namespace);
        if (index >= 0) {
            return items.get_Item(index);
        } else {
            return null;
        }
    }


    @Override
    public final Element2 removeItem(Element2 value) {
        if (value == null) {
            return null;
        } else {
            int index = indexOfNameAndNamespace(value.getLocalName(), value.getNamespace());
            if (index == -1) {
                add((T) value);
                return null;
            } else {
                return replaceAt(index, (T) value);
            }
        }
    }

    @Override
    public final Element2 removeByNameAndNamespace(String namespace, String localName) {
        int index = indexOfNameAndNamespace(localName, namespace);
        if (index >= 0) {
            return removeAt(index);
        } else {
            return null;
        }
    }

    @Override
    public final IEnumerator iterator() {
        // Iterates the items in list order, the same order that the index-based lookups use.
        return items.iterator();
    }


}
