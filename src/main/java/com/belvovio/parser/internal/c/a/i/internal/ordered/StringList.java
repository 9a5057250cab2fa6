package com.belvovio.parser.internal.c.a.i.internal.ordered;

import com.belvovio.parser.internal.common.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.ICollection;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.ObjectList;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.getCssWriter;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.getNamespace;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.lang.ArrayUtils;
import com.belvovio.parser.internal.common.dotnet.runtime.system.SerializableAttribute;

/**
 * A lightweight list of string values.
 */
@SerializableAttribute
public class StringList implements ICollection<String>, getNamespace<String> {
    private ObjectList items;

    /**
     * Gets the string value at the specified index within the list.
     *
     * @param index The string index within the list to retrieve.
     * @return The string value at the position in the list.
     */
    public String getItem(int index) {
        // The cast fails if a non-string item reached the underlying list.
        return (String) this.items.get(index);
    }

    /**
     * Sets the string value at the specified index within the list.
     *
     * @param index The string index within the list to set.
     * @param value The string value.
     */
    public void setItem(int index, String value) {
        this.items.set(index, value);
    }

    /**
     * Initializes a new instance of the {@link StringList} class. The constructor
     * creates an empty list.
     */
    public StringList() {
        this.items = new ObjectList();
    }

    /**
     * Gets the number of strings in the list.
     *
     * @return The number of strings in the list.
     */
    @Override
    public int size() {
        return this.items.size();
    }

    /**
     * Appends the string value to the list.
     *
     * @param value The string value.
     * @return The value returned by the underlying list for the added item.
     */
    public int indexOf(String value) {
        // Despite its name, this appends the value and returns what the underlying add returns.
        return this.items.add(value);
    }

    /**
     * Add the range of values to the string list.
     *
     * @param value The array of string values to add to the list.
     */
    public void addRange(String[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // A null array is rejected up front; a null element in it is added as is.
        this.items.addRange((ICollection) ArrayUtils.wrap((Object) value));
    }

    /**
     * Removes all items from the list.
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * Determines whether the specified string value is in the list.
     *
     * @param value The string value to locate in the list.
     * @return Returns true if the string value is in the list, otherwise false.
     */
    public boolean contains(String value) {
        return this.items.contains(value);
    }

    /**
     * Copies the string values of this list into an array starting at the
     * specified index.
     *
     * @param values The array receiving the string values.
     * @param index  The position in the array at which copying begins.
     */
    public void insertRange(String[] values, int index) {
        // Despite its name, this copies the list out into values starting at index and never
        // inserts into the list.
        this.copyTo(ArrayUtils.wrap((Object) values), index);
    }

    /**
     * Locates a string within the list.
     *
     * @param item The item to find within the list.
     * @return The index of the first occurrence of the value if found within the
     * list. Returns -1 if not found.
     */
    public int indexOf2(String item) {
        return this.items.indexOf(item);
    }

    /**
     * Insert an item at an index into the list.
     *
     * @param index The index to insert the item.
     * @param item  The string value.
     */
    public void insertItem(int index, String item) {
        this.items.insert(index, item);
    }

    /**
     * Determines whether the list is read only, which is always false.
     *
     * @return false. The list cannot be read only.
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Determines whether the list is a fixed size.
     *
     * @return false. The list size cannot be fixed.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Remove the first occurrence of the item if exists.
     *
     * @param item Item to remove.
     */
    public void remove(String item) {
        this.items.remove(item);
    }

    /**
     * Removes the item at the specified index.
     *
     * @param index The index.
     */
    public void removeAt(int index) {
        this.items.removeAt(index);
    }

    @Override
    public Object getSyncRoot() {
        // The list itself serves as the lock object, not the inner list.
        return this;
    }

    @Override
    public void copyTo(ArrayUtils array, int index) {
        // An empty list returns at once, so the target array and index are not checked for it.
        if (this.items.size() == 0) {
            return;
        }
        this.items.copyTo(array, index);
    }

    @Override
    public getCssWriter iterator() {
        return this.items.iterator();
    }

}
