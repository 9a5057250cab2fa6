package com.belvovio.parser.internal.common.api.base.internal.specialized;

import com.belvovio.parser.internal.collections.Collection2;
import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.common.api.base.internal.runtime.StringHelper;

import java.util.Iterator;

/**
 * String-to-string store with case-insensitive keys. Every key is lowercased with the invariant
 * culture before it reaches the map, so "Content-Type" and "content-type" address the same entry.
 */
@Marker
public class CollectionBase2 implements ElementSource
{
    public int getCount()
    {
        return this.map.size();
    }

    /**
     * The map holds only lowercased keys, so getKeys returns them lowercased rather than as they
     * were supplied.
     */
    private KeyMap map = new KeyMap();

    /**
     * Always false; nothing in this class blocks changes.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * <p>Returns value associated with the given key</p>
     *
     * @param key The search key
     * @return The associated value, null if entry cannot be found
     */
    public String getValue(String key)
    {
        // A null key is rejected with ArgumentNullException2 instead of being passed on to the
        // map.
        if (key == null)
        {
            throw new ArgumentNullException2("key");
        }
        // The invariant culture makes the lowering independent of the default locale, so "TITLE"
        // always becomes "title".
        return (String) map.getValue(StringHelper.toLower(key, CultureInfo2.getInvariantCulture()));
    }

    /**
     * <p>Associates a new value with the given key.</p>
     *
     * @param key The key to associate value with
     * @param value The new value for the specified key
     * @throws ArgumentNullException2 If key parameter is {@code null}
     */
    public void setValue(String key, String value)
    {
        if (key == null)
        {
            throw new ArgumentNullException2("key");
        }
        map.setEntry(StringHelper.toLower(key, CultureInfo2.getInvariantCulture()), value);
    }

    /**
     * <p>Returns all keys stored in the collection.</p>
     *
     * @return {@link Collection2} containing all keys.
     */
    public Collection2 getKeys()
    {
        return this.map.getKeys();
    }

    /**
     * <p>Returns all values stored in the collection.</p>
     *
     * @return {@link Collection2} containing all values.
     */
    public Collection2 getValues()
    {
        return this.map.getValues();
    }

    /**
     * <p>Returns a value that is suitable for implementation of thread safe code for the class.</p>
     *
     * @return The value suitable for thread safe programming
     */
    public Object getSyncRoot()
    {
        return this.map.getSyncRoot();
    }

    /**
     * <p>Adds a value for the specified key</p>
     *
     * @param key The key to associate values to
     * @param value The value to add
     * @throws ArgumentNullException2 If key is {@code null} reference
     */
    public void addValue(String key, String value)
    {
        if (key == null)
        {
            throw new ArgumentNullException2("key");
        }
        map.addEntry(StringHelper.toLower(key, CultureInfo2.getInvariantCulture()), value);
    }

    /**
     * Removes all contents of the collection.
     */
    public void clear()
    {
        this.map.clear();
    }

    /**
     * <p>Returns {@code true} if there is at least one entry with the given key, {@code false} otherwise</p>
     *
     * @param key The key to look for
     * @return {@code true} if there is at least one entry with the given key, {@code false} otherwise
     */
    public boolean containsKey(String key)
    {
        if (key == null)
        {
            throw new ArgumentNullException2("key");
        }
        return this.map.containsKey(StringHelper.toLower(key, CultureInfo2.getInvariantCulture()));
    }

    /**
     * <p>Returns {@code true} if the collection contains at least one entry with the specified value
     *
     * @return {@code true} if the collection contains at least one entry with the specified value
     */
    public boolean containsValue(String value)
    {
        // Values are not normalized, so this comparison uses the value as stored and case matters.
        return this.map.containsValue(value);
    }

    /**
     * <p>Copies the contents of the collection to an array.</p>
     *
     * @param array The destination array.
     * @param index The index.
     */
    public void copyTo(ArrayUtils array, int index)
    {
        this.map.copyTo(array, index);
    }

    /**
     * <p>Provides enumerator to loop through all key-value pairs stored in the collection.</p>
     *
     * @return Iterator
     */
    public Enumerator getEntryIterator()
    {
        return map.getEntryTable();
    }

    /**
     * Iteration runs over key-value entries, not over keys or values alone.
     */
    public Iterator iterator()
    {
        return this.getEntryIterator();
    }

    /**
     * <p>Removes all values associated with the specified key</p>
     *
     * @param key The key of entries to remove
     * @throws ArgumentNullException2 if key is {@code null}
     */
    public void removeKey(String key)
    {
        if (key == null)
        {
            throw new ArgumentNullException2("key");
        }
        map.removeEntry(StringHelper.toLower(key, CultureInfo2.getInvariantCulture()));
    }
}
