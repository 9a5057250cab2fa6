/*
 * Adapts any java.util.Map to the Hashtable type, held by reference: lookups, writes and the key,
 * value and entry views all go straight to the wrapped map. Besides forwarding, mutating calls
 * such as put, remove and clear raise a local version counter. getVersion reports the wrapped
 * map's own version when that map is a Hashtable, and the local counter otherwise. The dictionary
 * enumerator returned by iterator compares against that value to detect changes made during
 * enumeration.
 */
package com.belvovio.parser.internal.mapadapters;

import com.belvovio.parser.internal.drawing5.Collections.DictionaryEntry;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.drawing5.Collections.ICollection;
import com.belvovio.parser.internal.drawing5.Collections.IDictionaryEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.serialization.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.serialization.StreamingContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapHashtable extends Hashtable {
    /**
     * Local change counter; getVersion returns it only when the wrapped map is not a Hashtable.
     */
    private int version;

    Map map;

    /**
     * When the wrapped map is a Hashtable, the counter starts from that table's version so the two
     * agree at the start.
     */
    public MapHashtable(Map map) {
        this.map = map;
        if (map instanceof Hashtable) {
            version = ((Hashtable) map).getVersion();
        }
    }

    @Override
    public boolean isEmpty() {
        return map.size() == 0;
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    /**
     * The counter is raised before the write, so it changes even if the wrapped map's put throws.
     */
    @Override
    public Object put(Object key, Object value) {
        version++;
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        version++;
        return map.remove(key);
    }

    @Override
    public void putAll(Map m) {
        // Here the counter is raised after the copy, so if putAll throws, the counter stays as it
        // was.
        map.putAll(m);
        version++;
    }


    /**
     * These are the wrapped map's own views; changes made through them reach the map but do not
     * touch the local counter.
     */
    @Override
    public Set keySet() {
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

    @Override
    public int getVersion() {
        return map instanceof Hashtable ? (((Hashtable) map).getVersion()) : version;
    }

    @Override
    public void addItem(Object key, Object value) {
        map.put(key, value);
        version++;
    }

    @Override
    public void clear() {
        map.clear();
        version++;
    }

    @Override
    public Object deepClone() {
        // The copy is a new MapHashtable over a map that allows null keys and values. It shares
        // keys and values with the source.
        Map newMap = new java.util.LinkedHashMap(map.size());
        // Entries are copied in the wrapped map's key order, and the LinkedHashMap keeps that
        // order.
        for (Object key : map.keySet()) {
            newMap.put(key, map.get(key));
        }
        return new MapHashtable(newMap);
    }

    /**
     * Tests keys, not values, the same as containsKey.
     */
    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    /**
     * Checks run in this order: null array, rank, negative index, then room. For example, an array
     * of length 5 with arrayIndex 3 has room for 2 entries, so a table of 3 entries throws.
     */
    @Override
    public void copyTo(ArrayHelper2 array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
        }
        if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        }
        if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
        }
        if (array.getLength() - arrayIndex < this.size()) {
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
        }

        // Each slot receives a cloned DictionaryEntry of key and value, filled from arrayIndex
        // upward in key order.
        for (Object key : map.keySet()) {
            array.set(new DictionaryEntry(key, map.get(key)).clone(), arrayIndex++);
        }
    }

    /**
     * The enumerator records the version when it is created, and hasNext throws once getVersion
     * differs; next does not check. The current entry is null before the first next and after
     * reset, and the accessors throw then. reset renews the entry iterator but keeps the recorded
     * version, so a table changed after creation still fails on the next hasNext.
     */
    @Override
    public IDictionaryEnumerator iterator()
    {
        return new IDictionaryEnumerator() {

            private Map.Entry entry = null;

            private int version = MapHashtable.this.getVersion();

            private Iterator entryIterator = MapHashtable.this.entrySet().iterator();

            // Each call builds a new DictionaryEntry from the current entry.
            @Override
            public DictionaryEntry getEntry() {
                if (entry == null) {
                    throw new InvalidOperationException("Enumeration has either not started or has already finished");
                }
                return new DictionaryEntry(entry.getKey(), entry.getValue());
            }

            @Override
            public Object getKey() {
                if (entry == null) {
                    throw new InvalidOperationException("Enumeration has either not started or has already finished");
                }
                return entry.getKey();
            }

            @Override
            public Object getValue() {
                if (entry == null) {
                    throw new InvalidOperationException("Enumeration has either not started or has already finished");
                }
                return entry.getValue();
            }

            @Override
            public Object next() {
                Object o = entryIterator.next();
                this.entry = (Map.Entry) o;
                return o;
            }

            @Override
            public boolean hasNext() {
                if (version != MapHashtable.this.getVersion()) {
                    throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
                }
                return (entryIterator.hasNext());
            }

            @Override
            public void reset() {
                entryIterator = MapHashtable.this.entrySet().iterator();
                entry = null;
            }

            // Removes through the entry iterator, which acts on the wrapped map but does not raise
            // the local counter.
            @Override
            public void remove() {
                this.entryIterator.remove();
            }
        };
    }

    @Override
    protected int getHash(Object key) {
        return map.hashCode();
    }

    @Override
    public void getObjectData(FormatEntry info, StreamingContext context) {

    }

    /**
     * A null item never matches, not even a null key.
     */
    @Override
    protected boolean keyEquals(Object item, Object key) {
        return item != null && item.equals(key);

    }

    @Override
    public void onDeserialization(Object sender) {

    }

    @Override
    public void removeItem(Object key) {
        map.remove(key);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    protected IGenericEqualityComparer getEqualityComparer() {
        return null;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }


    @Override
    public Object get_Item(Object key) {
        return map.get(key);
    }

    /**
     * Works like put, but the counter is raised after the write.
     */
    @Override
    public void set_Item(Object key, Object value) {
        map.put(key, value);
        version++;
    }

    /**
     * Returns a new live view on each call. Its size, copying and enumeration read the wrapped
     * map's key set at the time they run.
     */
    @Override
    public ICollection getKeys() {
        return new ICollection() {
            @Override
            public int size() {
                return MapHashtable.this.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            // The sync root is the view itself, not the table.
            @Override
            public Object getSyncRoot() {
                return this;
            }

            @Override
            public void copyTo(ArrayHelper2 array, int index) {
                // Writes keys from index upward in key order, without the argument checks done by
                // the table's own copyTo.
                for (Object key : map.keySet()) {
                    array.set(key, index++);
                }
            }

            @Override
            public IEnumerator iterator() {
                return new IEnumerator() {
                    // Each enumerator keeps its own key iterator, made when it is created and
                    // renewed on reset. Neither the key nor the value enumerators check the
                    // version.
                    private Iterator keyIterator = map.keySet().iterator();

                    @Override
                    public Object next() {
                        return keyIterator.next();
                    }

                    @Override
                    public boolean hasNext() {
                        return keyIterator.hasNext();
                    }

                    @Override
                    public void reset() {
                        keyIterator = MapHashtable.this.map.keySet().iterator();
                    }

                    @Override
                    public void remove() {
                        keyIterator.remove();
                    }
                };

            }
        };
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    /**
     * Same shape as getKeys, but over the wrapped map's values; equal values held under different
     * keys are each written and enumerated.
     */
    @Override
    public ICollection getValues() {
        return new ICollection() {
            @Override
            public int size() {
                return MapHashtable.this.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return this;
            }

            @Override
            public void copyTo(ArrayHelper2 array, int index) {
                for (Object value : map.values()) {
                    array.set(value, index++);
                }
            }

            @Override
            public IEnumerator iterator() {
                return new IEnumerator() {
                    private Iterator valueIterator = map.values().iterator();

                    @Override
                    public Object next() {
                        return valueIterator.next();
                    }

                    @Override
                    public boolean hasNext() {
                        return valueIterator.hasNext();
                    }

                    @Override
                    public void reset() {
                        // Starts a fresh iterator over the current values, so values added since
                        // creation are seen after reset.
                        valueIterator = map.values().iterator();
                    }

                    @Override
                    public void remove() {
                        valueIterator.remove();
                    }
                };

            }
        };
    }
}
