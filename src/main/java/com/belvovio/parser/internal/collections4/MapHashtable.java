/*
 * Adapts any java.util.Map to the Hashtable API by forwarding storage, lookups and views to the
 * wrapped map, which it keeps by reference. A version counter is bumped by addItem, clear,
 * set_Item, put, remove and putAll. When the wrapped map is itself a Hashtable, getVersion reports
 * that map's version instead. Enumerators from iterator() record the version when they are made
 * and throw on hasNext once it differs. KeyCollection and ValueCollection read the same map
 * directly through the package-private map field.
 */
package com.belvovio.parser.internal.collections4;

import com.belvovio.parser.internal.core.ported.mapi.internal.serialization.SerializationInfo;
import com.belvovio.parser.internal.core.ported.mapi.internal.serialization.StreamingContext;
import com.belvovio.parser.internal.core.ported.mapi.system.Array;
import com.belvovio.parser.internal.core.ported.mapi.system.collections.DictionaryEntry;
import com.belvovio.parser.internal.core.ported.mapi.system.collections.Hashtable;
import com.belvovio.parser.internal.core.ported.mapi.system.collections.ICollection;
import com.belvovio.parser.internal.core.ported.mapi.system.collections.IDictionaryEnumerator;
import com.belvovio.parser.internal.core.ported.mapi.system.collections.generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.core.ported.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.ported.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.ported.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.ported.mapi.system.exceptions.InvalidOperationException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapHashtable extends Hashtable {


    /**
     * Package-private so that KeyCollection and ValueCollection can read the same backing map.
     */
    Map map;
    /**
     * Counts changes made through this wrapper and is reported only when the backing map is not a
     * Hashtable.
     */
    private int version;

    public MapHashtable(Map map) {

        this.map = map;
        // Starts the local counter from the wrapped Hashtable's current version.
        if (map instanceof Hashtable)
            version = ((Hashtable) map).getVersion();

    }

    public int getVersion() {
        // Returns the wrapped Hashtable's own version if there is one, otherwise the local
        // counter.
        return map instanceof Hashtable ? ((Hashtable) map).getVersion() : version;
    }

    public void addItem(Object key, Object value) {
        map.put(key, value);
        version++;
    }

    public void clear() {
        map.clear();
        version++;
    }

    public Object deepClone() {
        // Copies the entries into a new map that allows null keys and values, and wraps it in a
        // new MapHashtable.
        Map m = new java.util.LinkedHashMap(map.size());
        for (Object key : map.keySet()) {
            m.put(key, map.get(key));
        }
        return new MapHashtable(m);
    }

    /**
     * Checks keys, not values, exactly as containsKey does.
     */
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public void copyTo(Array array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
        } else if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        } else if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
        } else if (array.getLength() - arrayIndex < this.size()) {
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
        } else {
            for (Object key : map.keySet()) {
                // Each entry is stored as a cloned DictionaryEntry at consecutive positions from
                // arrayIndex, in key-set order.
                array.setValue(new DictionaryEntry(key, map.get(key)).clone(),arrayIndex++);
            }
        }
    }

    public IDictionaryEnumerator iterator() {

        return new IDictionaryEnumerator() {

            // Walks the backing map's entry set, so next returns java.util.Map.Entry objects, not
            // DictionaryEntry.
            Iterator iterator = MapHashtable.this.entrySet().iterator();
            Map.Entry current = null;

            // Snapshot taken once at creation; reset does not refresh it.
            private int expectedVersion = MapHashtable.this.getVersion();

            // Builds a new DictionaryEntry from the current Map.Entry on each call.
            public DictionaryEntry getEntry() {
                if(current == null) throw new InvalidOperationException("Enumeration has either not started or has already finished");
                return new DictionaryEntry(current.getKey(), current.getValue());
            }

            public Object getKey() {
                if(current == null) throw new InvalidOperationException("Enumeration has either not started or has already finished");
                return current.getKey();
            }

            public Object getValue() {
                if(current == null) throw new InvalidOperationException("Enumeration has either not started or has already finished");
                return current.getValue();
            }

            public Object next() {
                Object obj = iterator.next();
                current = (Map.Entry) obj;
                return obj;
            }

            public boolean hasNext() {
                // After any counted change made once this enumerator exists, every later hasNext
                // throws, even after reset.
                if(expectedVersion!=MapHashtable.this.getVersion())throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
                return iterator.hasNext();
            }

            public void reset() {
                iterator = MapHashtable.this.entrySet().iterator();
                // Clearing current makes getKey, getValue and getEntry throw again until next is
                // called.
                current = null;
            }

            public void remove() {
                iterator.remove();
            }
        };
    }

    protected int getHash(Object obj) {
        return map.hashCode();
    }

    public void getObjectData(SerializationInfo info, StreamingContext context) {

    }

    protected boolean keyEquals(Object item, Object key) {
        // A null item never matches, not even a null key.
        return item != null && item.equals(key);
    }

    public void onDeserialization(Object object) {

    }

    /**
     * Leaves the version unchanged, so enumerators that are already open keep running after this
     * call.
     */
    public void removeItem(Object key) {
        map.remove(key);
    }

    public int size() {
        return map.size();
    }

    protected IGenericEqualityComparer getEqualityComparer() {
        return null;
    }

    public boolean isFixedSize() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isSynchronized() {
        return false;
    }

    public Object get_Item(Object key) {
        return map.get(key);
    }

    public void set_Item(Object key, Object val) {
        map.put(key, val);
        version++;
    }

    public ICollection getKeys() {
        // Each call returns a new view over the same map, so later changes show through it.
        return new KeyCollection(this);
    }

    public Object getSyncRoot() {
        return this;
    }

    public ICollection getValues() {
        return new ValueCollection(this);
    }

    @Override
    public boolean isEmpty() {
        return map.size() == 0;
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // The version is bumped before delegating, so it changes even if map.put throws.
        ++version;
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        // Counts as a change even when the key was absent.
        ++version;
        return map.remove(key);
    }

    @Override
    public void putAll(Map m) {
        map.putAll(m);
        version++;
    }

    @Override
    public Set keySet() {
        // Returns the backing map's own view, so changes made through it go to the map without
        // touching the version counter.
        return map.keySet();
    }

    @Override
    public Collection values() {
        return map.values();
    }

    @Override
    public Set entrySet() {
        return map.entrySet();
    }
}
