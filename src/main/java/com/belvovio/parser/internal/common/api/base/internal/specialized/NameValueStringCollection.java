package com.belvovio.parser.internal.common.api.base.internal.specialized;

import com.belvovio.parser.internal.common.api.base.internal.collections.HashProvider;
import com.belvovio.parser.internal.collections.ListBuilder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.collections.IEqualityComparer;
import com.belvovio.parser.internal.common.api.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.common.api.base.internal.runtime.StringHelper;

import java.util.Comparator;

/**
 * Multi-valued string map in which each key holds a ListBuilder of values; reads join those values
 * with commas. Every mutator checks read-only and resets the key and value caches before changing
 * anything.
 */
@Marker
public class NameValueStringCollection extends NameObjectCollection
{
    public NameValueStringCollection()
    {
        super();
    }

    public NameValueStringCollection(int capacity)
    {
        super(capacity);
    }

    /**
     * <p>Creates a new instance with the specified hash code provider and comparer.</p>
     *
     * @param provider The hash code provider to use
     * @param comparer The comparer to use
     */
    @Deprecated
    public NameValueStringCollection(HashProvider provider, Comparator comparer)
    {
        super(provider, comparer);
    }

    /**
     * <p>Creates a new instance by copying all key-value pairs from another instance.</p>
     *
     * @param col The NameValueStringCollection which content is copied to this collection
     * @throws ArgumentNullException2 thrown if {@code col} is {@code null}
     */
    public NameValueStringCollection(NameValueStringCollection col)
    {
        // The super call must come first, so the null checks are written inline. The ternaries
        // avoid a NullPointerException, so a null col ends in the ArgumentNullException2 below.
        super((col == null) ? null : col.getEqualityComparer(), (col == null) ? null : col.getComparer(), (col == null) ? null : col.getHashProvider());

        if (col == null)
        {
            throw new ArgumentNullException2("col");
        }
        addAll(col);
    }

    public NameValueStringCollection(int capacity, NameValueStringCollection col)
    {
        super(capacity, (col == null) ? null : col.getHashProvider(), (col == null) ? null : col.getComparer());
        // A null col reaches super as nulls, and then addAll throws ArgumentNullException2 naming
        // "c".
        addAll(col);
    }

    @Deprecated
    public NameValueStringCollection(int capacity, HashProvider provider, Comparator comparer)
    {
        super(capacity, provider, comparer);
    }

    /**
     * @param comparer The comparer to use
     */
    public NameValueStringCollection(final IEqualityComparer comparer)
    {
        super(comparer);
    }

    public NameValueStringCollection(int capacity, IEqualityComparer comparer)
    {
        super(capacity, comparer);
    }

    /**
     * <p>Gets all the keys in {@code NameValueStringCollection}.</p>
     * @return array of keys in {@code NameValueStringCollection}
     */
    public String[] getAllKeys()
    {
        // The same array instance is returned until the next change, so a caller writing into it
        // affects later calls.
        if (cachedKeys == null)
        {
            cachedKeys = baseGetAllKeys();
        }
        return cachedKeys;
    }

    private String[] cachedKeys = null;


    /**
     * <p>Gets all values under the specified index of the {@code NameValueStringCollection} instance as a single concatenated String.</p>
     *
     * @param index index of value
     * @return values concatenated as a single String separated by comma
     */
    public String getValueAt(int index)
    {
        return getJoinedValueAt(index);
    }

    /**
     * <p>Gets all values associated with the <code>header</code>.</p>
     *
     * @param header The key
     * @return values concatenated as a single String separated by comma
     */
    public String getValue(String header)
    {
        return this.getJoinedValue(header);

    }

    /**
     * <p>Replace the values of the key with the given value.</p>
     *
     * @param header The key
     * @param value The value
     */
    public void replaceValue(String header, String value)
    {
        this.setValue(header, value);
    }

    /**
     * <p>Adds entries of the given {@code NameValueStringCollection} to this collection</p>
     *
     * @param c collection to be added
     */
    public void addAll(NameValueStringCollection c)
    {
        if (isReadOnly())
        {
            throw new NotSupportedException2("Collection is read-only");
        }
        if (c == null)
        {
            throw new ArgumentNullException2("c");
        }

        // The cache is cleared once here, and each addValue call below clears it again.
        resetCache();

        // The count is read once, and getValuesAt hands back a fresh array for each key. Adding
        // this collection to itself therefore doubles every value instead of looping.
        int n = c.size();

        for (int i = 0; i < n; i++)
        {
            String key = c.getKeyAt(i);
            String[] values = c.getValuesAt(i);

            // A key with no values still gets an empty entry, so the key survives the copy.
            if (values == null || values.length == 0)
            {
                this.addValue(key, null);
            }
            else
            {
                for (String value : values)
                {
                    this.addValue(key, value);
                }
            }
        }
    }

    /**
     * <p>Adds a value to the values of the given key, or creates the entry if it does not exist</p>
     *
     * @param name The key
     * @param value The value to add
     */
    public void addValue(String name, String value)
    {
        if (isReadOnly())
        {
            throw new NotSupportedException2("Collection is read-only");
        }

        resetCache();

        ListBuilder vec = (ListBuilder) baseGet(name);

        if (vec == null)
        {
            vec = new ListBuilder();
            // A null value on a new key creates the key with an empty list; on an existing key it
            // leaves the list unchanged. Null is therefore never stored as an item.
            if (value != null)
            {
                vec.addItem(value);
            }
            baseAdd(name, vec);
        }
        else
        {
            if (value != null)
            {
                vec.addItem(value);
            }
        }
    }

    /**
     * <p>Clear the collection.</p>
     */
    public void clearEntries()
    {
        if (isReadOnly())
        {
            throw new NotSupportedException2("Collection is read-only");
        }

        resetCache();

        baseClear();
    }

    /**
     * <p>Used to get a copy of the NameValueStringCollection data</p>
     * <p>Exceptions can be thrown from ArrayUtils.copy.</p>
     *
     * @param dest - The destination array to put data into
     * @param index - The offset into the dest array at which to begin copying
     */
    @Override
    public void copyTo(ArrayUtils dest, int index)
    {
        // The space check counts keys, not single values, because one joined string is copied per
        // key. For a -> [1, 2] and b -> [3], the strings "1,2" and "3" need 2 slots.
        if (dest == null)
        {
            throw new ArgumentNullException2("dest", "Null argument - dest");
        }
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException2("index", "index is less than 0");
        }
        if (dest.getRank() > 1)
        {
            throw new ArgumentException2("dest", "multidim");
        }
        if (dest.getLength() - index < this.size())
        {
            throw new ArgumentException2("The number of elements in the collection is greater than the available space from index to the end of the destination array");
        }
        // Joined values are built lazily and reused until the next change clears them.
        if (cachedValues == null)
        {
            buildValueCache();
        }

        ArrayUtils.copy(ArrayUtils.wrap((Object) cachedValues), 0, dest, index, cachedValues.length);
    }


    private void buildValueCache()
    {
        cachedValues = null;
        final int n = this.size();
        cachedValues = new String[n];
        for (int i = 0; i < n; i++)
        {
            cachedValues[i] = getJoinedValueAt(i);
        }
    }

    private String[] cachedValues = null;

    /**
     * <p>Gets the values at the specified index joined with a comma character.</p>
     *
     * @param index The index to get value for
     * @return Combined value at the given index or {@code null}
     */
    public String getJoinedValueAt(int index)
    {
        return joinValues((ListBuilder) baseGet(index));
    }

    /**
     * <p>Gets value of the given key.</p>
     * <p>If the collection contains multiple values per key, these values are always joined with a comma character and returned as the result.</p>
     *
     * @param name The key to get value for
     * @return Combined value of the given key or {@code null}
     */
    public String getJoinedValue(String name)
    {
        return joinValues((ListBuilder) baseGet(name));
    }

    /**
     * <p>A utility function to concatenate strings with no allocation if vector contains only one item</p>
     *
     * @param values Vector of values
     * @return String instance
     */
    private static String joinValues(ListBuilder values)
    {
        if (values == null)
        {
            return null;
        }
        final int sz = values.size();
        switch (sz)
        {
            // An empty list and a missing key both give null, never an empty string.
            case 0:
                return null;
            case 1:
                // A single value is returned as it is, without building a new string.
                return (String) values.getItem(0);
            case 2:
                return StringHelper.concat(new Object[] {(String) values.getItem(0), Character.valueOf((char) ','), (String) values.getItem(1)});
            default:
                // The reserved length is the total number of characters plus sz, one more than the
                // commas need. For ["a", "bc", "d"] that is 4 + 3 = 7, for "a,bc,d" of length 6.
                int length = sz;
                for (int i = 0; i < sz; ++i)
                {
                    // A null item would throw here. addValue and setValue never store null items,
                    // so lists built by this class are safe to measure.
                    length += ((String) values.getItem(i)).length();
                }
                BitStringBuilder sb = new BitStringBuilder((String) values.getItem(0), length);
                for (int i = 1; i < sz; ++i)
                {
                    sb.append((char) 44);
                    sb.append(values.getItem(i));
                }
                return sb.toString();
        }
    }

    /**
     * <p>Returns the key that belongs to the specified index position in the collection</p>
     *
     * @param index The index to get key for
     * @return The key at the specified position
     */
    public String getKeyAt(int index)
    {
        return baseGetKey(index);
    }

    /**
     * <p>Returns the values belonging to the specified key</p>
     *
     * @param index The index a specified position in the collection
     * @return The array of values assigned to the key at the specified position
     */
    public String[] getValuesAt(int index)
    {
        return toStringArray((ListBuilder) baseGet(index));
    }

    /**
     * <p>Gets the values associated with the collection.</p>
     * <p>If the collection contains multiple values per key, these values are returned as an array.</p>
     *
     * @param name The key to get values for
     * @return Array of values for the name. Returns {@code null} if key is not found in the collection or has no values.
     */
    public String[] getValues(String name)
    {
        return toStringArray((ListBuilder) baseGet(name));
    }

    /**
     * <p>Copies the values into a new array, or returns {@code null} if there are none</p>
     *
     * @param values Vector of values
     * @return Array of values or {@code null}
     */
    private static String[] toStringArray(ListBuilder values)
    {
        if (values == null)
        {
            return null;
        }

        int n = values.size();

        // An empty list gives null rather than an empty array, just like a missing key.
        if (n == 0)
        {
            return null;
        }

        String[] array = new String[n];

        values.copyTo(ArrayUtils.wrap((Object) array));

        return array;
    }


    /**
     * <p>Determines if there are any keys</p>
     *
     * @return {@code true} if there are keys
     */
    public boolean hasKeys()
    {
        return baseHasKeys();
    }


    /**
     * <p>Removes the values associated with the specified key</p>
     *
     * @param name The key of entries to remove
     */
    public void removeEntry(String name)
    {
        if (isReadOnly())
        {
            throw new NotSupportedException2("Collection is read-only");
        }

        resetCache();

        baseRemove(name);
    }

    /**
     * <p>Overwrites the values of the given key with the specified value</p>
     *
     * @param name The key
     * @param value The value
     */
    public void setValue(String name, String value)
    {
        if (isReadOnly())
        {
            throw new NotSupportedException2("Collection is read-only");
        }

        resetCache();

        // A null value is stored as a null entry rather than an empty list. joinValues and
        // toStringArray treat both cases as null.
        ListBuilder vec = new ListBuilder();
        if (value != null)
        {
            vec.addItem(value);
            baseSet(name, vec);
        }
        else
        {
            baseSet(name, null);
        }
    }

    /**
     * This must run before every change. Otherwise getAllKeys and copyTo would return stale cached
     * arrays.
     */
    protected void resetCache()
    {
        cachedKeys = null;
        //null until cache is filled when next time asked
        cachedValues = null;
        //null until cache is filled when next time asked
    }
}
