package com.belvovio.parser.internal.c.a.i.internal.ordered;

import com.belvovio.parser.internal.common.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.AttributeMap;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.ICollection;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.getCssWriter;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.getNamespace;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.globalization.Culture;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.lang.ArrayUtils;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.lang.StringUtils;
import com.belvovio.parser.internal.common.dotnet.runtime.system.SerializableAttribute;

/**
 * Provides a type safe dictionary like collection for string objects. Keys are
 * normalized with the invariant culture before they are stored or looked up.
 */
@SerializableAttribute
public class StringDictionary2
        implements getNamespace {
    private AttributeMap table;

    /**
     * Initializes a new instance of the StringDictionary class.
     */
    public StringDictionary2() {
        this.table = new AttributeMap();
    }

    /**
     * Gets the number of key and value pairs in the dictionary.
     *
     * @return The number of key and value pairs in the dictionary.
     */
    public int getCount() {
        return this.table.size();
    }

    /**
     * Gets a value indicating whether the dictionary is read only, always false.
     *
     * @return A value indicating whether the dictionary is read only, always
     * false.
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Gets a value from the dictionary represented by key.
     *
     * @param key Key of the key and value pair to retrieve the value.
     * @return The value of from the dictionary represented by key.
     */

    public String get(String key) {
        // A null key is rejected here rather than reaching the culture conversion.
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        return (String) this.table.get(StringUtils.toLower(key, Culture.getInvariantCulture()));
    }

    /**
     * Sets the key and value pair onto the dictionary.
     *
     * @param key   Key of the key and value pair.
     * @param value Value of the key and value pair.
     */
    public void set(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // set overwrites an existing entry, while add goes through the map's add.
        this.table.put(StringUtils.toLower(key, Culture.getInvariantCulture()), value);
    }

    /**
     * Gets a collection that contains the keys in the dictionary.
     *
     * @return A collection that contains the keys in the dictionary.
     */

    public ICollection getKeys() {
        return this.table.getKeys();
    }

    /**
     * Gets a collection that contains the values in the dictionary.
     *
     * @return A collection that contains the values in the dictionary.
     */

    public ICollection getValues() {
        return this.table.getValues();
    }

    public Object getSyncRoot() {
        return this.table.getSyncRoot();
    }

    /**
     * Adds the key and value pair onto the dictionary.
     *
     * @param key   Key of the key and value pair.
     * @param value Value of the key and value pair.
     */
    public void add(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // After lowercasing, two keys that differ only by case land on the same entry.
        this.table.add(StringUtils.toLower(key, Culture.getInvariantCulture()), value);
    }

    /**
     * Removes all items in the dictionary.
     */
    public void clear() {
        this.table.clear();
    }

    /**
     * Determines whether the dictionary contains the specified key.
     *
     * @param key Key to check.
     * @return true if containsKey otherwise false.
     */
    public boolean containsKey(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        return this.table.containsKey(StringUtils.toLower(key, Culture.getInvariantCulture()));
    }

    /**
     * Determines whether the dictionary contains the specified value.
     *
     * @param value Value to check.
     * @return true if containsValue otherwise false.
     */
    public boolean containsValue(String value) {
        // Values are compared as stored; no case folding applies to them.
        return this.table.containsValue(value);
    }

    public void copyTo(ArrayUtils array, int index) {
        this.table.copyTo(array, index);
    }

    @Override
    public getCssWriter iterator() {
        return this.table.iterator();
    }

    /**
     * Removes the key and value element from the dictionary.
     *
     * @param key The key and value element to remove from the dictionary.
     */
    public void remove(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // Removal uses the lowercase form, so a key can be removed using any letter case.
        this.table.remove(StringUtils.toLower(key, Culture.getInvariantCulture()));
    }
}
