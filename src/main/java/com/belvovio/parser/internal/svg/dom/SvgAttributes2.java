/*
 * Stores an element's attributes as string pairs in a Dictionary built with
 * StringComparers.keyComparer() and offers typed accessors over it. setAttribute treats null as
 * removal, and the getFirst lookups try several candidate names in turn before falling back to a
 * default. The untyped IGenericDictionary methods cast their keys and values to String and forward
 * to the typed ones, so a non-String key fails with ClassCastException.
 */
package com.belvovio.parser.internal.svg.dom;

import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.porting.runtime.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.porting.runtime.ms.System.StringComparers;

public class SvgAttributes2 implements IGenericDictionary {
    private Dictionary<String, String> entries;

    public SvgAttributes2() {
        entries = new Dictionary<String, String>(StringComparers.keyComparer());
    }

    public SvgAttributes2(Dictionary<String, String> dictionary) {
        entries = new Dictionary<String, String>(dictionary, StringComparers.keyComparer());
    }


    public final boolean hasAttribute(String key) {
        return entries.containsKey(key);
    }

    public final void addAttribute(String key, String value) {
        entries.addItem(key, value);
    }

    public final boolean removeAttribute(String key) {
        return entries.removeItemByKey(key);
    }

    public final boolean tryGetAttribute(String key, String[] value) {
        return entries.tryGetValue(key, value);
    }

    /**
     * Returns null for an absent key instead of relying on what get_Item does on a miss.
     */
    public final String getAttribute(String key) {
        return entries.containsKey(key) ? entries.get_Item(key) : null;
    }

    /**
     * A null value removes the key, or does nothing if the key is absent; a non-null value adds
     * the key or overwrites it. Example: setAttribute("id", null) on a map without "id" leaves the
     * map unchanged.
     */
    public final void setAttribute(String key, String value) {
        if (value == null && hasAttribute(key)) {
            removeAttribute(key);
        } else if (value != null) {
            if (!entries.containsKey(key)) {
                addAttribute(key, value);
            } else {
                entries.set_Item(key, value);
            }
        }
    }


    @Override
    public final IGenericCollection<String> getKeys() {
        return entries.getKeys();
    }

    @Override
    public final IGenericCollection<String> getValues() {
        return entries.getValues();
    }

    /**
     * Wraps the single key in a one-element array and reuses the multi-key lookup.
     */
    public final String getAttributeOrDefault(String key, String defaultValue) {
        return getFirstAttributeOrDefault(new String[]{key}, defaultValue);
    }

    /**
     * Any null from getFirstAttribute becomes defaultValue. Example: keys {"a","b"} with only "b"
     * stored return the value of "b"; with neither stored, defaultValue comes back.
     */
    public final String getFirstAttributeOrDefault(String[] key, String defaultValue) {
        String result = getFirstAttribute(key);
        result = (result == null ? defaultValue : result);

        return result;
    }

    public final String getAnyAttribute(String key) {
        return getFirstAttribute(new String[]{key});
    }

    /**
     * Checks keys in array order and returns the value of the first one present, so earlier names
     * take priority; returns null if none is present or the array is empty.
     */
    public final String getFirstAttribute(String[] keys) {
        for (String key : keys) {
            if (hasAttribute(key)) {
                return entries.get_Item(key);
            }
        }

        return null;
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<String, String>> iterator(
    ) {
        return entries.iterator();
    }

    public final void addEntry(String key, String value) {
        entries.addItem(key, value);
    }

    public final boolean removeKey(String key) {
        return entries.removeItemByKey(key);
    }

    /**
     * Casts the Object[] slot to String[], so the caller must pass an array whose runtime type is
     * String[], or a ClassCastException follows.
     */
    public final boolean tryGetAttributeValue(String key, Object[] value) {
        return this.tryGetAttribute(key, (String[]) value);
    }

    public final void addPair(KeyValuePair<String, String> item) {
        throw new NotImplementedException();
    }

    @Override
    public final void clear() {
        entries.clear();
    }

    public final boolean containsPair(KeyValuePair<String, String> item) {
        throw new NotImplementedException();
    }

    public final void copyPairsTo(KeyValuePair<String, String>[] array, int arrayIndex) {
        throw new NotImplementedException();
    }

    public final boolean removePair(KeyValuePair<String, String> item) {
        throw new NotImplementedException();
    }

    @Override
    public final int size() {
        return entries.size();
    }

    @Override
    public final boolean isReadOnly() {
        throw new NotImplementedException();
    }


    /**
     * Through this untyped entry point, null still means removal because the call goes through
     * setAttribute.
     */
    @Override
    public void set_Item(Object key, Object value) {
        setAttribute((String) key, (String) value);
    }

    @Override
    public Object get_Item(Object key) {
        return getAttribute((String) key);
    }

    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        return tryGetAttributeValue((String) key, value);
    }

    @Override
    public boolean removeItemByKey(Object key) {
        return removeKey((String) key);
    }

    @Override
    public boolean containsKey(Object key) {
        return hasAttribute((String) key);
    }

    @Override
    public void addItem(Object key, Object value) {
        addEntry((String) key, (String) value);
    }

    @Override
    public boolean removeItem(Object item) {
        return removePair((KeyValuePair<String, String>) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyPairsTo((KeyValuePair[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsPair((KeyValuePair<String, String>) item);
    }

    @Override
    public void addItem(Object item) {
        addPair((KeyValuePair<String, String>) item);
    }
}
