/*
 * Stores key-value pairs behind one map interface, delegating every call through activeMap() to
 * either a small LineFilter or a KeyMap. The small map is chosen when the requested capacity is 10
 * or less. addEntry and setEntry move all entries into a KeyMap once the count passes 10. The
 * switch goes one way only: after conversion the small map is gone, and nothing creates it again.
 */
package com.belvovio.parser.internal.common.api.base.internal.specialized;

import com.belvovio.parser.internal.common.api.base.internal.collections.ByteTransform;
import com.belvovio.parser.internal.collections.Collection2;
import com.belvovio.parser.internal.collections.CultureComparer;
import com.belvovio.parser.internal.collections.CultureHashProvider;
import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.common.api.base.internal.collections.RowUpsampler;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Marker;

import java.util.Iterator;

@Marker
public class HybridMap implements RowUpsampler, Collection2
{
    /**
     * Null until the constructor gets a capacity above 10 or convertToHashMap runs; exactly one of
     * hashMap and smallMap is non-null at any time.
     */
    private KeyMap hashMap;

    private LineFilter smallMap;

    /**
     * Kept so that convertToHashMap can build the same comparer and hash provider that the
     * constructor chose.
     */
    private boolean threadSafe;

    // the small map is used until it grows past the limit, then the hash map takes over
    private RowUpsampler activeMap()
    {
        return this.smallMap == null ? this.hashMap : this.smallMap;
    }

    public HybridMap()
    {
        this(0, false);
    }

    public HybridMap(boolean threadSafe)
    {
        this(0, threadSafe);
    }

    public HybridMap(int initialCapacity)
    {
        this(initialCapacity, false);
    }

    public HybridMap(int initialCapacity, boolean threadSafe)
    {
        this.threadSafe = threadSafe;
        // When the flag is true, an invariant-culture comparer and hash provider are passed; when
        // false, null is passed for both.
        CultureComparer cmp = threadSafe ? CultureComparer.forInvariantCulture() : null;
        CultureHashProvider cph = threadSafe ? CultureHashProvider.invariant() : null;

        // For example, a capacity of 0 or 10 starts with the small map, while 11 creates a KeyMap
        // sized for 11 entries.
        if (initialCapacity <= smallMapLimit)
        {
            this.smallMap = new LineFilter(cmp);
        }
        else
        {
            hashMap = new KeyMap(initialCapacity, cph, cmp);
        }
    }

    public int size()
    {
        return this.activeMap().size();
    }

    private static final int smallMapLimit = 10;

    public boolean isReadOnly()
    {
        return false;
    }

    public boolean isFixedSize()
    {
        return false;
    }

    public boolean isSynchronized()
    {
        return false;
    }

    public Object getValue(Object key)
    {
        return this.activeMap().getValue(key);
    }

    public void addEntry(Object key, Object value)
    {
        this.activeMap().addEntry(key, value);

        // The check runs after the insert, so the small map briefly holds 11 entries; the 11th add
        // then moves all 11 into a KeyMap.
        if (smallMap != null && size() > smallMapLimit)
        {
            this.convertToHashMap();
        }
    }

    public Collection2 getKeys()
    {
        return this.activeMap().getKeys();
    }

    /**
     * <p>Returns a value that is suitable for implementation of thread safe code for the class.</p>
     *
     * @return The value suitable for thread safe programming
     */
    public Object getSyncRoot()
    {
        // Returns this rather than the delegate, so the lock object stays the same across
        // conversion.
        return this;
    }

    public Collection2 getValues()
    {
        return this.activeMap().getValues();
    }

    public void setEntry(Object key, Object value)
    {
        this.activeMap().setEntry(key, value);

        if (smallMap != null && size() > smallMapLimit)
        {
            this.convertToHashMap();
        }
    }

    public void clear()
    {
        // Clearing after conversion empties the KeyMap but does not switch back to a small map.
        this.activeMap().clear();
    }

    public boolean contains(Object key)
    {
        return this.activeMap().contains(key);
    }

    public void copyTo(ArrayUtils array, int index)
    {
        this.activeMap().copyTo(array, index);
    }

    public ByteTransform getEntryTable()
    {
        return this.activeMap().getEntryTable();
    }

    public ElementSource getEntryCollection()
    {
        return new ElementSource()
        {
            public Enumerator getEntryIterator()
            {
                // activeMap() is resolved on each call, so an iterator requested after conversion
                // walks the KeyMap.
                return HybridMap.this.activeMap().getEntryTable();
            }

            public Iterator iterator()
            {
                return this.getEntryIterator();
            }
        };
    }

    public void removeEntry(Object key)
    {
        this.activeMap().removeEntry(key);
    }

    private void convertToHashMap()
    {
        CultureComparer cmp = threadSafe ? CultureComparer.forInvariantCulture() : null;
        CultureHashProvider cph = threadSafe ? CultureHashProvider.invariant() : null;

        // The KeyMap reads its entries from smallMap, so this line must run before the clear
        // below.
        hashMap = new KeyMap(smallMap, cph, cmp);
        smallMap.clear();
        // Once smallMap is null, activeMap() returns hashMap and the size checks in addEntry and
        // setEntry no longer fire.
        smallMap = null;
    }

    public Enumerator getEntryIterator()
    {
        return this.getEntryTable();
    }

    public Iterator iterator()
    {
        return this.getEntryTable();
    }
}
