package com.belvovio.parser.internal.shared.platform.net.internal.collections;

import com.belvovio.parser.internal.shared.platform.net.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shared.platform.net.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shared.platform.net.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shared.platform.net.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.shared.platform.net.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shared.platform.net.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.parser.internal.shared.platform.net.internal.lang.ElementTypeTable;
import com.belvovio.parser.internal.shared.platform.net.internal.lang.StructBase;
import com.belvovio.parser.internal.shared.platform.net.internal.lang.TypeUtils;
import com.belvovio.parser.internal.primitives.ArrayUtils;
import com.belvovio.parser.internal.primitives.DeepCloneable;
import com.belvovio.parser.internal.primitives.ObjectsHelper;
import com.belvovio.parser.internal.primitives.StringUtils;
import com.belvovio.parser.internal.shared.platform.net.internal.serialization.IDeserializationCallback;
import com.belvovio.parser.internal.shared.platform.net.internal.serialization.ISerializable;
import com.belvovio.parser.internal.shared.platform.net.internal.serialization.SerializationInfo;
import com.belvovio.parser.internal.shared.platform.net.internal.serialization.SerializationInfoEnumerator;
import com.belvovio.parser.internal.shared.platform.net.internal.serialization.StreamingContext;
import com.belvovio.parser.internal.shared.platform.net.internal.support.HashHelpers;
import com.belvovio.parser.internal.shared.platform.net.internal.support.MapWrapper;
import com.belvovio.parser.internal.shared.platform.net.system.SerializableAttribute;
import com.belvovio.parser.internal.shared.platform.net.system.collections.Generic.IGenericEqualityComparer;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Open-addressing hash table with double hashing. An empty slot has a null key. A deleted slot
 * holds this table's own bucket array as its key, and keysEqual never matches that. Null keys are
 * rejected everywhere; null values are allowed.
 */
@SerializableAttribute
public class AttributeMap implements ISerializable, IDeserializationCallback, DeepCloneable, ICollection, ArrayHandler, IEnumerable, Map {

    private static final ElementTypeTable FIELD_TABLE = new ElementTypeTable(
            "LoadFactor", "HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values"
    );

    /**
     * Length is 11, a getPrime result, or the serialized HashSize. The step lies in 1..length-1,
     * so a prime length lets a probe reach every slot. Null after the serialization constructor
     * until onDeserialization runs, and in synchronized wrappers.
     */
    private Bucket[] buckets;
    /**
     * Bucket count times loadFactor, truncated. Reaching it makes the next insert grow the table.
     */
    private int threshold;
    /**
     * Already multiplied by 0.72, so stored and serialized values lie in 0.072..0.72.
     */
    private float loadFactor;
    private int count;
    /**
     * Number of slots whose collision bit was set since the last clear or rehash.
     */
    private int collisionCount;

    private IGenericEqualityComparer comparer;

    private ICollection keysView;
    private ICollection valuesView;

    /**
     * Volatile because getItem reads version and updating without a lock to detect writers. Every
     * change increments version, and enumerators fail once it moves.
     */
    private volatile int version;
    /**
     * True while a writer changes slots; it is set only around the actual slot or array writes.
     */
    private volatile boolean updating;
    private final Object syncRoot = new Object();
    private SerializationInfo serializationInfo;

    /**
     * Constructs a new Hashtable with default capacity, default loadFactor, and
     * default hashing and comparing.
     */
    public AttributeMap() {
        this(0, 1.0f);
    }

    // Used by wrappers that delegate to another table.
    AttributeMap(boolean dummy) {
    }

    /**
     * Constructs a new Hashtable containing the mappings of the specified
     * Dictionary, with default loadFactor and default hashing and comparing.
     *
     * @param d the Dictionary to copy the mappings from
     * @throws ArgumentNullException If d is null
     */
    public AttributeMap(ArrayHandler d) {
        this(d, 1.0f);
    }

    /**
     * Constructs a new Hashtable with specified comparer function
     */
    public AttributeMap(IGenericEqualityComparer comparer) {
        this(0, 1.0f, comparer);
    }

    /**
     * Constructs a new, empty Hashtable with the specified initial capacity and
     * default loadFactor and comparing.
     *
     * @param capacity the initial number of buckets
     * @throws ArgumentOutOfRangeException if capacity is negative
     */
    public AttributeMap(int capacity) {
        this(capacity, 1.0f);
    }

    /**
     * Constructs a new Hashtable containing the mappings of the given
     * Dictionary, with default loadFactor and the given equality comparer.
     *
     * @param d the Dictionary whose mappings to copy
     * @param equalityComparer equality comparer for the keys
     * @throws ArgumentNullException if the Dictionary is null
     */
    public AttributeMap(ArrayHandler d, IGenericEqualityComparer equalityComparer) {
        this(d, 1.0f, equalityComparer);
    }

    /**
     * Constructs a new Hashtable containing the mappings from the given
     * Dictionary, with the specified load loadFactor, and default comparer.
     *
     * @param d      the Dictionary whose mappings are copied
     * @param factor a number between 0.1 and 1.0, affecting computing capacity
     * @throws ArgumentNullException  if d is null
     * @throws ArgumentOutOfRangeException if factor is not in range [0.1, 1.0].
     *                                    NaN is not in range.
     */
    public AttributeMap(ArrayHandler d, float factor) {
        this(d, factor, (IGenericEqualityComparer) null);
    }

    /**
     * Constructs a new Hashtable with default capacity, loadFactor, and the
     * specified hashing and comparing functions.
     *
     * @param hcp  the function to use to hash the keys
     * @param comp the comparison function to use to check equality of keys
     * @deprecated use a constructor taking an IGenericEqualityComparer instead.
     */
    @Deprecated
    public AttributeMap(IHashCodeProvider hcp, Comparator comp) {
        this(0, 1.0f, hcp, comp);
    }

    /**
     * Constructs a new empty Hashtable with the specified initial capacity,
     * default loadFactor, and equality comparer.
     *
     * @param capacity         the initial number of buckets
     * @param equalityComparer equality comparer for the keys
     * @throws ArgumentOutOfRangeException if capacity is negative
     */
    public AttributeMap(int capacity, IGenericEqualityComparer equalityComparer) {
        this(capacity, 1.0f, equalityComparer);
    }

    /**
     * Constructs a new, empty Hashtable with the specified initial capacity and
     * loadFactor.
     *
     * @param capacity   the initial number of buckets
     * @param loadFactor a number between 0.1 and 1.0
     * @throws ArgumentOutOfRangeException if capacity is negative or the loadFactor is invalid
     */
    public AttributeMap(int capacity, float loadFactor) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity", "Non-negative number required");
        }
        if (loadFactor < 0.1f || loadFactor > 1.0f || Float.isNaN(loadFactor)) {
            throw new ArgumentOutOfRangeException("loadFactor",
                    StringUtils.format(
                            "Load factor needs to be between {0} and {1}",
                            new Object[]{Double.valueOf(0.1), Double.valueOf(1.0)}));
        }

        // The requested factor is scaled by 0.72.
        this.loadFactor = loadFactor * 0.72f;
        // Buckets needed for capacity entries at the scaled factor; e.g. capacity 100 at factor
        // 1.0 gives 100 / 0.72 ≈ 138.9. Checked as a double so the int cast below cannot wrap.
        double rawSize = capacity / this.loadFactor;
        if (rawSize > Integer.MAX_VALUE) {
            throw new ArgumentException("Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
        }

        final int size = (int) rawSize;

        // No table has fewer than 11 buckets. Larger sizes are rounded via getPrime, so a 138.9
        // request asks getPrime for 138.
        if (rawSize > 11) {
            buckets = newBuckets(HashHelpers.getPrime(size));
        } else {
            buckets = newBuckets(11);
        }

        // E.g. 11 buckets at 0.72 give a threshold of 7, so the eighth insert grows the table
        // first.
        threshold = (int) (this.loadFactor * buckets.length);
        updating = false;
    }

    /**
     * Constructs a new Hashtable containing the mappings from the given
     * Dictionary, with the specified load loadFactor and equality comparer.
     *
     * @param d          the Dictionary whose mappings are copied
     * @param loadFactor a number between 0.1 and 1.0, affecting computing capacity
     * @throws ArgumentNullException      if d is null
     * @throws ArgumentOutOfRangeException if factor is not in range [0.1, 1.0].
     */
    public AttributeMap(ArrayHandler d, float loadFactor, IGenericEqualityComparer equalityComparer) {
        // The size is read before the null check because the chained call has to come first. A
        // null d builds an empty table and then throws.
        this(d != null ? d.size() : 0, loadFactor, equalityComparer);
        if (d == null) {
            throw new ArgumentNullException("d", "Dictionary cannot be null");
        }
        final Handler i = d.iterator();
        while (i.hasNext())
            add(i.getKey(), i.getValue());
    }

    /**
     * Buckets stay null until onDeserialization restores them from info.
     */
    protected AttributeMap(SerializationInfo info, StreamingContext context) {
        this.serializationInfo = info;
    }

    /**
     * Constructs a new Hashtable containing the mappings from the given
     * Dictionary, with default loadFactor, and the specified hashing
     * and comparing functions.
     *
     * @param d          the Dictionary whose mappings are copied
     * @param hcp        the function to use to hash the keys
     * @param comp       the comparison function to use to check equality of keys
     * @throws ArgumentNullException      if d is null
     * @deprecated use a constructor taking an IGenericEqualityComparer instead.
     */
    @Deprecated
    public AttributeMap(ArrayHandler d, IHashCodeProvider hcp, Comparator comp) {
        this(d, 1.0f, hcp, comp);
    }

    /**
     * Constructs a new Hashtable with the specified initial capacity and
     * default loadFactor, but with the specified hashing and comparing
     * functions.
     *
     * @param capacity the initial number of buckets
     * @param hcp      the function to use to hash the keys
     * @param comp     the comparison function to use to check equality of keys
     * @throws ArgumentOutOfRangeException if capacity is negative
     * @deprecated use a constructor taking an IGenericEqualityComparer instead.
     */
    @Deprecated
    public AttributeMap(int capacity, IHashCodeProvider hcp, Comparator comp) {
        this(capacity, 1.0f, hcp, comp);
    }

    /**
     * Constructs a new, empty Hashtable with the specified initial capacity and
     * loadFactor, and custom equality comparison.
     *
     * @param capacity         the initial number of buckets
     * @param loadFactor       a number between 0.1 and 1.0
     * @param equalityComparer invoked to determine if two keys are equal
     * @throws ArgumentOutOfRangeException if capacity is negative or the loadFactor is invalid
     */
    public AttributeMap(int capacity, float loadFactor, IGenericEqualityComparer equalityComparer) {
        this(capacity, loadFactor);
        this.comparer = equalityComparer;
    }

    /**
     * Constructs a new Hashtable containing the mappings from the given
     * Dictionary, with the specified load loadFactor, and the specified hashing
     * and comparing functions.
     *
     * @param d          the Dictionary whose mappings are copied
     * @param loadFactor a number between 0.1 and 1.0, affecting computing capacity
     * @param hcp        the function to use to hash the keys
     * @param comp       the comparison function to use to check equality of keys
     * @throws ArgumentNullException      if d is null
     * @throws ArgumentOutOfRangeException if factor is not in range [0.1, 1.0].
     * @deprecated use a constructor taking an IGenericEqualityComparer instead.
     */
    @Deprecated
    public AttributeMap(ArrayHandler d, float loadFactor, IHashCodeProvider hcp, Comparator comp) {
        this(d != null ? d.size() : 0, loadFactor, hcp, comp);
        if (d == null) {
            throw new ArgumentNullException("d", "Dictionary cannot be null");
        }
        final Handler i = d.iterator();
        while (i.hasNext())
            add(i.getKey(), i.getValue());
    }

    /**
     * Constructs a new Hashtable with the specified initial capacity and
     * loadFactor, but with the specified hashing and comparing functions. It
     * uses java.lang.Object.hashCode and java.lang.Object.equals when both are null.
     *
     * @param capacity   the initial number of buckets
     * @param loadFactor a number between 0.1 and 1.0
     * @param hcp        the function to use to hash the keys
     * @param comp       the comparison function to use to check equality of keys
     * @throws ArgumentOutOfRangeException if capacity is negative or the loadFactor is invalid
     * @deprecated use a constructor taking an IGenericEqualityComparer instead.
     */
    @Deprecated
    public AttributeMap(int capacity, float loadFactor, IHashCodeProvider hcp, Comparator comp) {
        this(capacity, loadFactor);
        // Both null keeps plain equals and hashCode. If only one is given, the adapter hashes with
        // hashCode or compares through Comparable in place of the missing one.
        if (hcp != null || comp != null) {
            this.comparer = new ComparerAdapter(comp, hcp);
        } else {
            this.comparer = null;
        }
    }

    /**
     * Adds a key-value pair to this map.
     *
     * @param key   key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @throws ArgumentNullException     if key is null
     * @throws ArgumentException         if key is already present
     * @throws InvalidOperationException if the table is full
     */
    @Override
    public void add(Object key, Object value) {
        insert(key, value, true);
    }

    /**
     * Clears the hash table so it has no more items in it.
     */
    @Override
    public void clear() {
        // An empty table returns early, leaving version unchanged.
        if (count == 0)
            return;

        updating = true;

        // The bucket array keeps its size. Zeroing hashColl also drops collision bits, so later
        // chains start fresh.
        for (int i = 0; i < buckets.length; i++) {
            buckets[i].hashColl = 0;
            buckets[i].key = null;
            buckets[i].value = null;
        }

        count = 0;
        collisionCount = 0;
        incrementVersion();
        updating = false;
    }

    /**
     * Returns a copy of this table; keys and values themselves are not cloned.
     *
     * @return a new table with the same mappings
     */
    @Override
    public Object deepClone() {
        // Not a new array but an alias of this table's array; it is compared below because deleted
        // slots hold it as their key.
        final Bucket newBuckets[] = buckets;
        // The copy's loadFactor is overwritten below with this table's already scaled value. Its
        // threshold stays as the constructor computed it.
        final AttributeMap t = new AttributeMap(this.count, comparer);

        t.version = this.version;
        t.loadFactor = this.loadFactor;
        t.count = 0;

        int bucket = buckets.length;
        while (bucket > 0) {
            bucket--;
            final Object keyv = newBuckets[bucket].key;
            if (keyv != null && keyv != newBuckets) {
                // set goes through a normal insert, so the copy gets its own layout with no
                // deleted slots. Keys and values are shared.
                t.set(keyv, newBuckets[bucket].value);
            }
        }

        return t;
    }

    /**
     * Return true if the given key is in this Hashtable
     *
     * @param key the key to look for
     * @return true if the key is found
     */
    @Override
    public boolean contains(Object key) {
        return containsKey(key);
    }

    /**
     * Returns true if the given key is in this hash table.
     *
     * @param key key to check for in the hash table
     * @return true if key exists in the hash table
     * @throws ArgumentNullException if key is null
     */
    @Override
    public boolean containsKey(Object key) {
        long b;
        long c;
        final Bucket[] newBuckets = buckets;
        // Each slot is copied into lbl before it is examined, so the fields tested come from one
        // read.
        final Bucket lbl = new Bucket();

        final long[] bOut = new long[]{0};
        final long[] cOut = new long[]{0};

        if ((null) == key)
            throw new ArgumentNullException("key", "Key cannot be null");

        final long hash = hashAndStep(key, newBuckets.length, bOut, cOut);
        b = bOut[0];
        c = cOut[0];

        int ub = (int) ((b & 0xFFFFFFFFL) % newBuckets.length);
        int n = 0;
        do {
            newBuckets[ub].copyTo(lbl);

            // An empty slot ends every chain, so the key cannot be further along.
            if ((null) == lbl.key) {
                return false;
            }

            // A cheap 31-bit hash compare comes first; keysEqual runs only on a match.
            if (((lbl.hashColl & 0x7FFFFFFF) == (hash & 0xFFFFFFFFL)) && keysEqual(lbl.key, key)) {
                return true;
            }

            ub = (int) ((ub + (c & 0xFFFFFFFFL)) % newBuckets.length);
            // No collision bit: the probe chain ends here.
            if (lbl.hashColl >= 0) {
                break;
            }

            // Bounded by the bucket count, so a table where every slot has the collision bit
            // cannot loop forever.
            n++;
        }
        while (n < newBuckets.length);

        return false;
    }

    /**
     * Returns true if the given value is contained in this hash table.
     *
     * @param value value whose presence in this hash map is to be tested
     * @return true if the value is contained
     */
    @Override
    public boolean containsValue(Object value) {
        // Empty slots also hold a null value, so a null match counts only for slots with a live
        // key.
        if ((null) == value) {
            for (int i = buckets.length; --i >= 0; ) {
                if (((null) != buckets[i].key) && (buckets[i].key != buckets)
                        && ((null) == buckets[i].value)) {
                    return true;
                }
            }
        } else {
            // Only live slots carry a non-null value, since removal and clear null the value.
            for (int i = buckets.length; --i >= 0; ) {
                final Object stored = buckets[i].value;
                if (((null) != stored) && stored.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips empty and deleted slots and writes each entry as a copied AttributeEntry.
     */
    private void copyEntriesTo(ArrayUtils array, int index) {
        final Bucket[] newBuckets = buckets;
        for (int i = newBuckets.length; --i >= 0;) {
            final Object keyv = newBuckets[i].key;
            if (null == keyv || keyv == buckets) {
                continue;
            }
            array.setValue(new AttributeEntry(keyv, newBuckets[i].value).copy(), index++);
        }
    }

    /**
     * Uses the same descending order as copyValues and entries, so the keys and values arrays line
     * up index by index. getObjectData depends on this.
     */
    void copyKeys(ArrayUtils array, int index) {
        final Bucket[] newBuckets = buckets;
        for (int i = newBuckets.length; --i >= 0;) {
            final Object keyv = newBuckets[i].key;
            if (null == keyv || keyv == buckets) {
                continue;
            }
            array.setValue(keyv, index++);
        }
    }

    /**
     * Copies the entries of this hash table to an array.
     *
     * @param array the array to copy entries to
     * @param index the starting index
     * @throws ArgumentNullException      if array is null
     * @throws ArgumentException         if array is multidimensional
     * @throws ArgumentOutOfRangeException if index is less than zero
     * @throws ArgumentException         if there is not enough room in array, after index
     */
    @Override
    public void copyTo(ArrayUtils array, int index) {
        if ((null) == array) {
            throw new ArgumentNullException("array", "Array cannot be null");
        }
        if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
        }
        // Only count slots are needed; e.g. a length-10 array at index 3 takes at most 7 entries.
        if ((array.getLength() - index) < this.count) {
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
        }
        copyEntriesTo(array, index);
    }

    /**
     * Copies the values of this hash table to an array, without checks.
     *
     * @param array the array to copy values to
     * @param index the starting index
     */
    void copyValues(ArrayUtils array, int index) {
        final Bucket[] newBuckets = buckets;
        for (int i = newBuckets.length; --i >= 0;) {
            final Object keyv = newBuckets[i].key;
            if (null == keyv || keyv == buckets) {
                continue;
            }
            array.setValue(newBuckets[i].value, index++);
        }
    }

    /**
     * Grows the table by about a factor of two, and rehashes all the elements
     */
    private void grow() {
        // E.g. 11 buckets request getPrime(22). The rehash also drops deleted slots and resets
        // collision bits.
        rehash(HashHelpers.getPrime(buckets.length * 2));
    }

    /**
     * Returns an enumeration over the entries of the hash table.
     *
     * @return the enumeration
     */
    @Override
    public Handler iterator() {
        return new Enumerator(this, Enumerator.ENTRY_MODE);
    }

    /**
     * Converts a key to a hash value.
     *
     * @param key the key to convert
     * @return the hash value
     */
    protected int hashOf(Object key) {
        // Override point. The result may be negative; hashAndStep keeps only the low 31 bits.
        return ((comparer != null)
                ? (comparer.hashCode(key))
                : (key.hashCode()));
    }

    /**
     * Writes the state of this object to the given serialization info.
     *
     * @param info the info to serialize to
     * @param context the context to serialize with
     * @throws ArgumentNullException if info is null
     */
    @Override
    public void getObjectData(SerializationInfo info, StreamingContext context) {
        if ((null) == info) {
            throw new ArgumentNullException("info");
        }

        // loadFactor is written already scaled by 0.72, and onDeserialization restores it without
        // scaling again.
        info.addValue("LoadFactor", loadFactor);
        info.addValue("Version", version);

        // A ComparerAdapter is written as its two parts under Comparer and HashCodeProvider. Any
        // other comparer goes under KeyComparer.
        ComparerAdapter ca = (null == comparer) ? null
                : TypeUtils.as(comparer, ComparerAdapter.class);

        if ((null) == comparer) {
            info.addValue("Comparer", null, TypeUtils.typeOf(Comparator.class));
            info.addValue("HashCodeProvider", null, TypeUtils.typeOf(IHashCodeProvider.class));
        } else if (ca != null) {
            info.addValue("Comparer", ca.getComparator(),
                    TypeUtils.typeOf(Comparator.class));
            info.addValue("HashCodeProvider",
                    ca.getHashCodeProvider(),
                    TypeUtils.typeOf(IHashCodeProvider.class));
        } else {
            info.addValue(
                    "KeyComparer",
                    comparer,
                    TypeUtils.typeOf(IGenericEqualityComparer.class));
        }

        info.addValue("HashSize", buckets.length);
        // Arrays are sized by count and filled in the same bucket order, so Keys[j] belongs with
        // Values[j].
        final Object[] keys = new Object[count];
        final Object[] values = new Object[count];
        copyKeys(ArrayUtils.wrap((Object) keys), 0);
        copyValues(ArrayUtils.wrap((Object) values), 0);
        info.addValue("Keys", keys, TypeUtils.typeOf(Object[].class));
        info.addValue("Values", values, TypeUtils.typeOf(Object[].class));
    }

    /*
     * PRIVATE IMPLEMENTATION
     */

    private long hashAndStep(Object key, int size, long[] bx, long[] cx) {
        // Returns the non-negative 31-bit hash, stores it in bx[0] as the start, and stores the
        // probe step in cx[0].
        final long b = hashOf(key);
        long hash = b & 0x7FFFFFFFL;
        bx[0] = hash;
        // Step = 1 + ((hash >> 5) + 1) mod (size - 1), always in 1..size-1. For size 11 and hash
        // 100: 100 >> 5 = 3, (3 + 1) mod 10 = 4, so the step is 5. The start is 100 mod 11 = 1, so
        // the probe visits 1, 6, 0, 5, 10, and so on. With a prime size every slot is reached.
        long r = ((((bx[0] & 0xFFFFFFFFL) >> 5) + 1L) % (size - 1L));
        cx[0] = 1L + r;
        return hash;
    }

    /**
     * Inserts a key-value pair into the hash table.
     *
     * @param key      key to insert
     * @param value    value to insert
     * @param add      should an exception be thrown if already present?
     * @throws ArgumentNullException if key is null
     * @throws ArgumentException     if key is already present and add is true
     */
    private void insert(Object key, Object value, boolean add) {
        // Shared by add (add true, duplicates throw) and set (add false, the existing value is
        // replaced).
        long b;
        long c;
        if ((null) == key) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        // Growth is decided before probing, so the chosen slot belongs to the final array. On
        // tables over 100 entries, a same-size rehash runs when collisions outnumber threshold; it
        // clears collision bits and deleted slots.
        if (count >= threshold) {
            grow();
        } else if (collisionCount > threshold && count > 100) {
            rehash();
        }

        final long[] bOut = new long[]{0};
        final long[] cOut = new long[]{0};

        final long hash = hashAndStep(key, buckets.length, bOut, cOut);
        b = bOut[0];
        c = cOut[0];

        // Records the first deleted slot that has the collision bit. A new key is placed there,
        // but only after the rest of the chain confirms the key is absent.
        int freeIndex = -1;
        int ub = (int) ((b & 0xFFFFFFFFL) % buckets.length);
        int n = 0;

        do {
            if ((freeIndex == -1) && (buckets[ub].key == buckets) && (buckets[ub].hashColl < 0)) {
                freeIndex = ub;
            }

            // An empty slot, or a deleted slot without the collision bit, ends the chain. The key
            // is then absent, and the entry goes to the first reusable slot seen, or else here.
            if (((null) == buckets[ub].key)
                    || ((buckets[ub].key == buckets) && (((buckets[ub].hashColl & 0x80000000L) == 0)))) {
                if (freeIndex != -1)
                    ub = freeIndex;

                updating = true;

                buckets[ub].value = value;
                buckets[ub].key = key;
                // OR keeps the slot's collision bit. The low 31 bits are zero in an empty or
                // deleted slot.
                buckets[ub].hashColl |= (int) (hash & 0xFFFFFFFFL);
                count++;
                incrementVersion();

                updating = false;
                return;
            }

            if (((buckets[ub].hashColl & 0x7FFFFFFFL) == (hash & 0xFFFFFFFFL))
                    && keysEqual(buckets[ub].key, key)) {
                // A duplicate is rejected under add. Under set only the value changes, and the
                // stored key instance is kept.
                if (add) {
                    throw new ArgumentException(
                            StringUtils.format(
                                    "Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'",
                                    new Object[]{buckets[ub].key, key}));
                }

                updating = true;

                buckets[ub].value = value;

                incrementVersion();

                updating = false;
                return;
            }

            // Marks each passed slot as part of a longer chain, so lookups keep probing past it.
            // Once a reusable slot has been found, the entry will land before these slots, so they
            // are left unmarked.
            if ((freeIndex == -1) && (buckets[ub].hashColl >= 0)) {
                buckets[ub].hashColl |= 0x80000000L;
                collisionCount++;
            }

            ub = (int) ((ub + (c & 0xFFFFFFFFL)) % buckets.length);

            n++;
        } while (n < buckets.length);

        // No empty slot was found; use the first deleted slot seen, if any.
        if (freeIndex == -1) {
            throw new InvalidOperationException("Hashtable insert failed. Load factor too high.");
        }

        updating = true;

        buckets[freeIndex].value = value;
        buckets[freeIndex].key = key;
        buckets[freeIndex].hashColl |= (int) (hash & 0xFFFFFFFFL);
        count++;
        incrementVersion();

        updating = false;
    }

    /**
     * A deleted slot never matches, even with a custom comparer. Without a comparer, the stored
     * key's equals decides.
     */
    protected boolean keysEqual(Object key1, Object key2) {
        if (ObjectsHelper.referenceEquals(buckets, key1)) {
            return false;
        }

        if ((null) == comparer) {
            return ((null) != key1) && key1.equals(key2);
        }

        return comparer.equals(key1, key2);
    }

    /**
     * Called when this hashtable is deserialized
     *
     * @param sender ignored; this can be null
     */
    @Override
    public void onDeserialization(Object sender) {
        // A non-null array means the table is already usable, so a repeated call does nothing.
        if ((null) != buckets)
            return;

        if ((null) == serializationInfo) {
            throw new SerializationException(
                    "OnDeserialization method was called while the object was not being deserialized.");
        }

        int hashSize = 0;

        Object[] keys = null;
        Object[] values = null;
        Comparator comp = null;
        IHashCodeProvider hcp = null;

        final SerializationInfoEnumerator i = serializationInfo.getEnumerator();
        while (i.hasNext()) {
            // Case numbers are the positions of the names in FIELD_TABLE, so changing its order
            // needs the cases renumbered. Version is not listed and is read separately at the end.
            switch (FIELD_TABLE.indexOf(i.getName())) {
                case 0:
                    loadFactor = serializationInfo.getSingle("LoadFactor");
                    break;
                case 1:
                    hashSize = serializationInfo.getInt32("HashSize");
                    break;
                case 2:
                    comparer =
                            (IGenericEqualityComparer)
                            serializationInfo.getValue(
                                    "KeyComparer",
                                    TypeUtils.typeOf(
                                            IGenericEqualityComparer.class));
                    break;
                case 3:
                    comp = (Comparator) serializationInfo.getValue("Comparer",
                            TypeUtils.typeOf(Comparator.class));
                    break;
                case 4:
                    hcp = (IHashCodeProvider) serializationInfo.getValue("HashCodeProvider",
                            TypeUtils.typeOf(IHashCodeProvider.class));
                    break;
                case 5:
                    keys = (Object[]) serializationInfo.getValue("Keys",
                            TypeUtils.typeOf(Object[].class));
                    break;
                case 6:
                    values = (Object[]) serializationInfo.getValue("Values",
                            TypeUtils.typeOf(Object[].class));
                    break;
            }
        }

        threshold = (int) (loadFactor * hashSize);
        // The comparer must be settled before the keys are inserted, since it decides their hashes
        // and equality. KeyComparer wins over the Comparer and HashCodeProvider pair.
        if (comparer == null) {
            if (comp != null || hcp != null) {
                comparer = new ComparerAdapter(comp, hcp);
            }
        }
        // The array is sized from the serialized HashSize, not from the key count.
        buckets = newBuckets(hashSize);

        if ((null) == keys) {
            throw new SerializationException(
                    "The Keys for this dictionary are missing");
        }
        if ((null) == values) {
            throw new SerializationException(
                    "The Values for this dictionary are missing");
        }

        if (keys.length != values.length) {
            throw new SerializationException(
                    "The keys and values arrays have different sizes");
        }

        // Inserted with add true, so two keys that are equal under the restored comparer throw.
        for (int j = 0; j < keys.length; j++) {
            if ((null) == keys[j]) {
                throw new SerializationException(
                        "One of the serialized keys is null");
            }

            insert(keys[j], values[j], true);
        }

        // Restored last, since each insert above incremented it.
        version = serializationInfo.getInt32("Version");
        serializationInfo = null;
    }

    /**
     * Places one live entry into newBB, which readers cannot see yet. Start and step use the same
     * formula as hashAndStep with newBB.length, so later lookups follow the same chain.
     */
    private void rehashInto(
            Bucket[] newBB,
            Object prev_key,
            Object prev_value,
            int prevHash) {
        long b;
        long c;
        long hash = prevHash;
        b = hash;
        c = 1L + (((b & 0xFFFFFFFFL) >> 5) + 1L) % (newBB.length - 1L);
        int ub = (int) ((b & 0xFFFFFFFFL) % newBB.length);

        // newBB holds no deleted slots, so the loop stops at the first empty slot. It has no
        // bound; it ends because the new array is at least as large as the old one and holds fewer
        // live keys than slots.
        while (((null) != newBB[ub].key) && (newBB[ub].key != buckets)) {
            if (newBB[ub].hashColl >= 0) {
                newBB[ub].hashColl |= 0x80000000L;
                collisionCount++;
            }
            ub = (int) ((ub + (c & 0xFFFFFFFFL)) % newBB.length);
        }

        newBB[ub].value = prev_value;
        newBB[ub].key = prev_key;
        // prevHash arrives masked to 31 bits, so OR keeps any collision bit already set here.
        newBB[ub].hashColl |= hash;
    }

    private void rehash() {
        rehash(buckets.length);
    }

    /**
     * Rehashes the table keys.
     *
     * @param newSize new number of buckets
     */
    private void rehash(int newSize) {
        // rehashInto recounts this as chains form in the new array.
        collisionCount = 0;
        Bucket[] newBB = newBuckets(newSize);
        for (int i = 0; i < buckets.length; i++) {
            final Bucket newBucket = buckets[i];
            // Deleted slots are not copied, so no slot in the new array holds the old array as a
            // marker.
            if (((null) != newBucket.key) && (newBucket.key != buckets)) {
                rehashInto(
                        newBB, newBucket.key, newBucket.value, newBucket.hashColl & 0x7FFFFFFF);
            }
        }

        // Slots are filled before the array swap, so only the swap needs the updating flag.
        updating = true;

        this.buckets = newBB;
        this.threshold = (int) (loadFactor * newSize);
        incrementVersion();

        updating = false;
    }

    /**
     * Removes the key, value pair with the key as specified from this map
     *
     * @param key key to remove
     * @throws ArgumentNullException if key is null
     */
    @Override
    public void removeKey(Object key) {
        // Removing an absent key does nothing.
        long b;
        long c;
        Bucket buc;
        buc = new Bucket();

        if ((null) == key) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }

        final long[] bOut = new long[]{0};
        final long[] cOut = new long[]{0};
        final long hash = hashAndStep(key, buckets.length, bOut, cOut);
        b = bOut[0];
        c = cOut[0];

        int ub = (int) ((b & 0xFFFFFFFFL) % buckets.length);

        int n = 0;
        do {
            final Bucket lbl = buckets[ub];
            if (((lbl.hashColl & 0x7FFFFFFFL) == (hash & 0xFFFFFFFFL))
                    && keysEqual(lbl.key, key)) {
                updating = true;

                // Clears the hash but keeps the collision bit. The slot becomes empty only when
                // that bit was clear, so chains running through it stay intact.
                buckets[ub].hashColl &= ~(long) 0x7FFFFFFF;
                // A slot that took part in a collision is marked as deleted rather than empty.
                if (buckets[ub].hashColl != (long) 0x0) {
                    buckets[ub].key = buckets;
                } else {
                    buckets[ub].key = null;
                }
                buckets[ub].value = null; // Free objects
                count--;
                incrementVersion();

                updating = false;
                return;
            }
            ub = (int) ((ub + (c & 0xFFFFFFFFL)) % buckets.length);

            // Checked after the step: a slot without the collision bit ends the chain.
            if (lbl.hashColl >= 0) {
                break;
            }
        }
        while (++n < buckets.length);
    }

    /**
     * Writes and value scans run under the target's sync root. Key lookups, size and iteration go
     * to the target without the lock.
     */
    public static AttributeMap synchronize(AttributeMap d) {
        if ((null) == d)
            throw new ArgumentNullException("table");

        return new SynchronizedAttributeMap(d);
    }

    /**
     * Sized to count and filled from the last bucket down, skipping empty and deleted slots.
     */
    HashEntry[] entries() {
        final HashEntry[] myEntries = new HashEntry[count];
        int index = 0;

        final Bucket[] newBuckets = buckets;
        for (int i = newBuckets.length; --i >= 0;) {
            final Object keyv = newBuckets[i].key;
            if (null == keyv || keyv == buckets) {
                continue;
            }
            myEntries[index++] = new HashEntry(keyv, newBuckets[i].value);
        }

        return myEntries;
    }

    private void incrementVersion() {
        version++;
    }

    private Bucket[] newBuckets(int size) {
        final Bucket[] bb = new Bucket[size];

        for (int i = 0; i < bb.length; i++) {
            bb[i] = new Bucket();
        }

        return bb;
    }

    @Override
    public int size() {
        return count;
    }

    protected IGenericEqualityComparer getComparer() {
        return comparer;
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
    public Object getItem(Object key) {
        long b;
        long c;

        Bucket lbl = new Bucket();

        if ((null) == key) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }

        final Bucket[] newBuckets = buckets;
        final long[] bOut = new long[]{0};
        final long[] cOut = new long[]{0};

        final long hash = hashAndStep(key, newBuckets.length, bOut, cOut);
        b = bOut[0];
        c = cOut[0];

        int ub = (int) ((b & 0xFFFFFFFFL) % newBuckets.length);

        int n = 0;

        do {
            int sc = 0;
            int prev_ver;
            // Re-read the bucket until no writer changed the table in between.
            do {
                prev_ver = version;
                newBuckets[ub].copyTo(lbl);

                // Every eighth retry sleeps 1 ms so a busy writer gets time to finish.
                if ((++sc % 8) == 0) {
                    com.belvovio.parser.internal.shared.platform.net.system.Threading.Thread.sleep(1);
                }
            } while ((updating) || (prev_ver != version));

            if ((null) == lbl.key) {
                return null;
            }

            if (((lbl.hashColl & 0x7FFFFFFFL) == (hash & 0xFFFFFFFFL))
                    && keysEqual(lbl.key, key)) {
                return lbl.value;
            }

            ub = (int) ((ub + (c & 0xFFFFFFFFL)) % newBuckets.length);

            if (lbl.hashColl >= 0) {
                return null;
            }
        }
        while (++n < newBuckets.length);

        return null;
    }

    @Override
    public void set(Object key, Object value) {
        insert(key, value, false);
    }

    @Override
    public ICollection getKeys() {
        // Created on first call and cached. The view reads the table live rather than copying it.
        if ((null) == keysView) {
            keysView = new KeyCollection(this);
        }
        return keysView;
    }

    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    @Override
    public ICollection getValues() {
        if ((null) == valuesView) {
            valuesView = new ValueCollection(this);
        }
        return valuesView;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Object get(Object key)
    {
        return getItem(key);
    }

    @Override
    public Object put(Object key, Object value)
    {
        // The old value is read before the store, so null comes back both for an absent key and
        // for one that held null.
        Object res = getItem(key);
        this.set(key, value);
        return res;
    }

    @Override
    public Object remove(Object key)
    {
        Object res = getItem(key);
        removeKey(key);
        return res;
    }

    @Override
    public void putAll(Map m)
    {
        // Each key goes through put, so an existing key gets its value replaced, and a null key in
        // m throws.
        for (Object key : m.keySet())
            this.put(key, m.get(key));
    }

    @Override
    public Set keySet()
    {
        // A snapshot: later changes to the table do not show in the returned set, and the set
        // rejects changes.
        ArrayUtils arr = ArrayUtils.wrap((Object) new Object[this.size()]);
        this.getKeys().copyTo(arr, 0);
        return new ArrayBackedSet(arr);
    }

    @Override
    public Collection values()
    {
        // A snapshot in a read-only set; equal values stay separate elements.
        ArrayUtils arr = ArrayUtils.wrap((Object) new Object[this.size()]);
        this.getValues().copyTo(arr, 0);
        return new ArrayBackedSet(arr);
    }

    @Override
    public Set entrySet()
    {
        // Entries are SimpleEntry copies, so setting a value on one does not touch the table.
        final HashEntry[] entries = this.entries();
        Map.Entry[] mapEntries = new Map.Entry[entries.length];
        for (int i = 0; i < mapEntries.length; i++)
            mapEntries[i] = new AbstractMap.SimpleEntry<>(entries[i].getKey(), entries[i].getValue());
        return new ArrayBackedSet(ArrayUtils.wrap((Object) mapEntries));
    }

    /**
     * Compare two readings to tell whether the table changed in between.
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Wraps the given {@link Map} into an {@link AttributeMap}.
     *
     * @param input the map to wrap
     * @return the wrapping table, or null if input is null
     */
    public static AttributeMap fromMap(Map input){

        if(input == null){
            return null;
        }
        return new MapWrapper(input);
    }

    /**
     * Returns the given {@link AttributeMap} as a {@link Map}.
     *
     * @param input the table
     * @return the same table, typed as {@link Map}
     */
    public static Map toMap(AttributeMap input){
        // No conversion: the table already implements Map, so the same instance is returned.
        return input;
    }

    @SerializableAttribute
    private static class KeyCollection implements ICollection, IEnumerable {
        private final AttributeMap owner;

        KeyCollection(AttributeMap d) {
            this.owner = d;
        }

        @Override
        public void copyTo(ArrayUtils array, int arrayIndex) {
            if ((null) == array) {
                throw new ArgumentNullException("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            }
            if (arrayIndex < 0) {
                throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
            }
            if ((array.getLength() - arrayIndex) < owner.size()) {
                throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }

            owner.copyKeys(array, arrayIndex);
        }

        @Override
        public int size() {
            return owner.size();
        }

        @Override
        public boolean isSynchronized() {
            return owner.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return owner.getSyncRoot();
        }

        @Override
        public IEnumerator iterator() {
            return new Enumerator(owner, Enumerator.KEY_MODE);
        }
    }

    @SerializableAttribute
    private static class ValueCollection implements ICollection, IEnumerable {
        private final AttributeMap owner;

        ValueCollection(AttributeMap d) {
            this.owner = d;
        }

        @Override
        public void copyTo(ArrayUtils array, int arrayIndex) {
            if ((null) == array) {
                throw new ArgumentNullException("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            }
            if (arrayIndex < 0) {
                throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
            }
            if ((array.getLength() - arrayIndex) < owner.size()) {
                throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }

            owner.copyValues(array, arrayIndex);
        }

        @Override
        public int size() {
            return owner.size();
        }

        @Override
        public boolean isSynchronized() {
            return owner.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return owner.getSyncRoot();
        }

        @Override
        public IEnumerator iterator() {
            return new Enumerator(owner, Enumerator.VALUE_MODE);
        }
    }

    /**
     * Walks buckets from the last to the first. hasNext moves to the next live entry and next only
     * returns the current one. Each hasNext call advances, so calling it twice skips an entry.
     */
    @SerializableAttribute
    static private class Enumerator implements Handler, IEnumerator {
        static final int KEY_MODE = 1;
        static final int VALUE_MODE = 2;
        static final int ENTRY_MODE = 3;
        private AttributeMap owner;
        private int expectedVersion;
        private int index;
        private Object key;
        private Object value;
        private boolean valid;
        private int mode;

        Enumerator(AttributeMap owner, int mode) {
            this.owner = owner;
            // Starts one past the end, because hasNext decrements before reading.
            this.index = owner.buckets.length;
            this.expectedVersion = owner.version;
            this.valid = false;
            this.mode = mode;
        }

        @Override
        public boolean hasNext() {
            // Any change to the table since this enumerator was created makes further calls fail.
            // Reset does not renew the expected version.
            if ((expectedVersion != owner.version)) {
                throw new InvalidOperationException(
                        "Collection was modified; enumeration operation may not execute");
            }

            while (index > 0) {
                --index;
                final Object keyv = owner.buckets[index].key;
                if ((null) != keyv && keyv != owner.buckets) {
                    key = keyv;
                    value = owner.buckets[index].value;
                    valid = true;
                    return true;
                }
            }
            valid = false;
            return false;
        }

        @Override
        public void reset() {
            if ((expectedVersion != owner.version)) {
                throw new InvalidOperationException(
                        "Collection was modified; enumeration operation may not execute");
            }
            valid = false;
            index = owner.buckets.length;
            key = null;
            value = null;
        }

        @Override
        public Object next() {
            if (!valid) {
                throw new InvalidOperationException(
                        "Enumeration has either not started or has already finished");
            }
            // The mode picks what next returns: the key, the value, or a new AttributeEntry.
            if (mode == KEY_MODE) {
                return key;
            }
            if (mode == VALUE_MODE) {
                return value;
            }
            return new AttributeEntry(key, value);
        }

        @Override
        public AttributeEntry getEntry() {
            if (!valid) {
                throw new InvalidOperationException(
                        "Enumeration has either not started or has already finished");
            }
            return new AttributeEntry(key, value);
        }

        @Override
        public Object getKey() {
            if (!valid)
                throw new InvalidOperationException(
                        "Enumeration has not started. Call HasNext");
            return key;
        }

        @Override
        public Object getValue() {
            if (!valid) {
                throw new InvalidOperationException(
                        "Enumeration has either not started or has already finished");
            }
            return value;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }
    }

    /**
     * Forwards each overridden member to target; the wrapper's inherited state is never filled.
     */
    @SerializableAttribute
    static private class SynchronizedAttributeMap extends AttributeMap {
        protected AttributeMap target;

        SynchronizedAttributeMap(AttributeMap table) {
            super(false);
            target = table;
        }

        SynchronizedAttributeMap(SerializationInfo info, StreamingContext context) {
            super(info, context.copy());
            target =
                    (AttributeMap) info.getValue(
                            "ParentTable", TypeUtils.typeOf(AttributeMap.class));

            if ((null) == target)
                throw new SerializationException(
                        "Insufficient state to return the real object");
        }

        @Override
        public void add(Object key, Object value) {
            synchronized (target.getSyncRoot()) {
                target.add(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized (target.getSyncRoot()) {
                target.clear();
            }
        }

        @Override
        public Object deepClone() {
            synchronized (target.getSyncRoot()) {
                // The copy is wrapped again, so the clone is also synchronized.
                return AttributeMap.synchronize((AttributeMap) target.deepClone());
            }
        }

        @Override
        public boolean contains(Object key) {
            return target.contains(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return target.containsKey(key);
        }

        @Override
        public boolean containsValue(Object key) {
            synchronized (target.getSyncRoot()) {
                return target.containsValue(key);
            }
        }

        @Override
        public void copyTo(ArrayUtils array, int arrayIndex) {
            synchronized (target.getSyncRoot()) {
                target.copyTo(array, arrayIndex);
            }
        }

        @Override
        public Handler iterator() {
            return target.iterator();
        }

        @Override
        public void getObjectData(SerializationInfo info, StreamingContext context) {
            if ((null) == info) {
                throw new ArgumentNullException("info");
            }
            // Only the target is written. The deserializing constructor restores it from
            // ParentTable and fails without it.
            info.addValue("ParentTable", target, TypeUtils.typeOf(AttributeMap.class));
        }

        @Override
        public void onDeserialization(Object sender) {
            // Nothing to do
        }

        @Override
        public void removeKey(Object key) {
            synchronized (target.getSyncRoot()) {
                target.removeKey(key);
            }
        }

        @Override
        HashEntry[] entries() {
            return target.entries();
        }

        @Override
        public int size() {
            return target.size();
        }

        @Override
        public boolean isFixedSize() {
            return target.isFixedSize();
        }

        @Override
        public boolean isReadOnly() {
            return target.isReadOnly();
        }

        @Override
        public boolean isSynchronized() {
            return true;
        }

        @Override
        public Object getItem(Object key) {
            return target.getItem(key);
        }

        @Override
        public void set(Object key, Object value) {
            synchronized (target.getSyncRoot()) {
                target.set(key, value);
            }
        }

        @Override
        public ICollection getKeys() {
            synchronized (target.getSyncRoot()) {
                return target.getKeys();
            }
        }

        @Override
        public Object getSyncRoot() {
            return target.getSyncRoot();
        }

        @Override
        public ICollection getValues() {
            synchronized (target.getSyncRoot()) {
                return target.getValues();
            }
        }
    }

    /**
     * One table slot. Readers copy it with copyTo to examine one consistent set of fields.
     */
    private static class Bucket extends StructBase {
        public Object key;
        public Object value;
        // Hash code in the low 31 bits; the sign bit marks a collision.
        public int hashColl;

        public Bucket() {
        }

        public void copyTo(Bucket bucket) {
            bucket.key = this.key;
            bucket.value = this.value;
            bucket.hashColl = this.hashColl;
        }

        public Bucket copy() {
            final Bucket buc = new Bucket();
            copyTo(buc);
            return buc;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean fieldsEqual(Bucket bucket) {
            return ObjectsHelper.areEqual(bucket.key, key)
                    && ObjectsHelper.areEqual(bucket.value, value)
                    && (bucket.hashColl == hashColl);
        }

        @Override
        public boolean equals(Object obj) {
            assert (obj != null);

            if (ObjectsHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectsHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Bucket)) {
                return false;
            }

            return fieldsEqual((Bucket) obj);
        }

        public static boolean areEqual(Bucket bucket1, Bucket bucket2) {
            return bucket1.equals(bucket2);
        }

        @Override
        public int hashCode() {
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + (hashColl);
            return result;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((Bucket) obj);
        }
    }

    private static class HashEntry
    {
        private Object key;
        private Object value;

        public HashEntry(Object key, Object value)
        {
            this.value = value;
            this.key = key;
        }

        public Object getKey()
        {
            return this.key;
        }

        public Object getValue()
        {
            return this.value;
        }
    }

    private static class TableHolder {

        private AttributeMap map;

        public TableHolder(AttributeMap map){
            if(map == null){
                throw new ArgumentNullException("hashtable");
            }
            this.map = map;
        }

        public HashEntry[] entries()
        {
            return map.entries();
        }
    }

    /**
     * Equality is compare() == 0, so the comparator and hash code provider must agree: keys that
     * compare equal must hash equal.
     */
    @SerializableAttribute
    private static class ComparerAdapter implements IGenericEqualityComparer {
        private Comparator comparator;
        private IHashCodeProvider hashCodeProvider;

        ComparerAdapter(Comparator comp, IHashCodeProvider hcp) {
            comparator = comp;
            this.hashCodeProvider = hcp;
        }

        /**
         * Compares two objects. Null sorts before any other object. Uses the
         * comparator if present, otherwise the first object's Comparable.
         *
         * @param o1 the first object
         * @param o2 the second object
         * @return &gt; 0 if o1 &gt; o2; 0 if o1 is o2 or compares equal; and
         * &lt; 0 if o1 &lt; o2.
         * @throws ArgumentException if there is no comparator and o1 is not Comparable.
         */
        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2) {
            // The same reference is equal, and null sorts before anything else.
            if (o1 == o2)
                return 0;
            if ((null) == o1)
                return -1;
            if ((null) == o2)
                return 1;

            if ((null) != comparator) {
                return comparator.compare(o1, o2);
            } else {
                // Without a comparator, only the first argument has to be Comparable.
                Comparable comparable = TypeUtils.as(o1, Comparable.class);
                if ((null) != comparable) {
                    return comparable.compareTo(o2);
                }

                throw new ArgumentException("At least one object must implement java.lang.Comparable");
            }
        }

        /**
         * Tests whether two keys are equal, i.e. compare(obj, obj1) == 0.
         *
         * @param obj  the first object
         * @param obj1 the second object
         * @return true if equal
         */
        @Override
        public boolean equals(Object obj, Object obj1) {
            return equalsT(obj, obj1);
        }

        /**
         * Hash code of the given key, from the hash code provider if present,
         * otherwise from Object.hashCode.
         *
         * @param obj the object to hash
         * @return the hash code
         * @throws ArgumentNullException if obj is null
         */
        @Override
        public int hashCode(Object obj) {
            return hashCodeT(obj);
        }

        @Override
        public boolean equalsT(Object x, Object y) {
            return compare(x, y) == 0;
        }

        @Override
        public int hashCodeT(Object obj) {
            // The table never hashes null keys, since it rejects them first.
            if ((null) == obj) {
                throw new ArgumentNullException("obj");
            }
            if ((null) != hashCodeProvider) {
                return hashCodeProvider.getHashCode(obj);
            } else {
                return obj.hashCode();
            }
        }

        Comparator getComparator() {
            return comparator;
        }

        IHashCodeProvider getHashCodeProvider() {
            return hashCodeProvider;
        }
    }

    /**
     * A read-only set over a snapshot array; every mutating method throws NotSupportedException.
     */
    private class ArrayBackedSet implements Set {

        ArrayBackedSet(ArrayUtils array)
        {
            this.items = array;
        }


        @Override
        public int size() {
            return this.items.size();
        }

        @Override
        public boolean isEmpty() {
            return this.items.size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            return this.items.contains(o);
        }

        @Override
        public Iterator iterator() {
            return this.items.iterator();
        }

        @Override
        public Object[] toArray() {

            Object[] res = new Object[this.size()];
            ArrayUtils arr = ArrayUtils.wrap((Object) res);
            this.items.copyTo(arr, 0);
            return res;
        }

        @Override
        public boolean add(Object o) {
            // readonly
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean remove(Object o) {
            // readonly
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean containsAll(Collection c) {

            for (Object o : c) {
                if (!this.contains(o))
                    return false;
            }
            return true;
        }

        @Override
        public boolean addAll(Collection c) {
            // readonly
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection c) {
            // readonly
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection c) {
            // readonly
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public void clear() {
            // readonly
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public Object[] toArray(Object[] a) {

            if (a.length < this.size())
                a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), this.size());
            this.items.copyTo(ArrayUtils.wrap((Object) a), 0);
            return a;
        }

        private ArrayUtils items;
    }

}
