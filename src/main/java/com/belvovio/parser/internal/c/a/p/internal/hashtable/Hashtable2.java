/*
 * Stores key/value pairs in one array of slots using open addressing with double hashing. Each
 * key's hash picks a start slot and a step, and lookups, inserts and removals all walk that same
 * probe sequence. A removed entry leaves a marker in its slot when a collision chain passes
 * through it, so later probes keep walking past it. Growth to a size from PrimeHelper.getPrime is
 * triggered by the live count, and a same-size rehash by the count of collision marks. Writers
 * raise the writing flag and bump version around each change, which lets find retry torn reads and
 * lets enumerators detect modification. Nested classes supply key and value views, an enumerator,
 * a lock-taking delegate, read-only snapshots for the java.util.Map methods, and an adapter from a
 * Comparator plus a HashCodeProvider to IEqualityComparer2.
 */
package com.belvovio.parser.internal.c.a.p.internal.hashtable;

import com.belvovio.parser.internal.c.a.p.internal.collections.MapWrapper;
import com.belvovio.parser.internal.c.a.p.internal.collections.PrimeHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.EnumeratorBase;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEqualityComparer2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ICollection2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.serialization.IDeserializationCallback2;
import com.belvovio.parser.internal.c.a.p.internal.serialization.ISerializable2;
import com.belvovio.parser.internal.c.a.p.internal.serialization.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.serialization.SerializationContext;
import com.belvovio.parser.internal.c.a.p.internal.serialization.SerializationEntryEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.serialization.SerializationException2;
import com.belvovio.parser.internal.c.a.p.internal.threading.buildSpeechIcon;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keys must be non-null and values may be null. With no comparer, keys are hashed and compared
 * with their own hashCode and equals; otherwise every hash and every equality check goes through
 * comparer. Serialization writes keys and values as parallel arrays, and onDeserialization
 * rebuilds the slots from them.
 */
@Serializable2
public class Hashtable2
        implements CopyableCollection, HashCollection, ObjectLookup, ISerializable2, IDeserializationCallback2, ICollection2, Map {

    /**
     * Lock object handed out by getSyncRoot. Methods of this class never lock it themselves;
     * SynchronizedHashtable locks the wrapped table's instance around its writes.
     */
    private Object syncRoot = new Object();

    // A slot whose key is the bucket array itself marks a removed entry; the sign bit
    // of a bucket's hashCode marks that a collision chain passes through the slot.
    private Bucket[] buckets;

    /**
     * Number of live entries; removed markers are not counted. insert grows the table once count
     * reaches threshold.
     */
    private int count;

    /**
     * Set true for the span of each mutation, and find keeps re-reading while it is true. Every
     * write path sets it before touching slots and clears it after bumping version.
     */
    private volatile boolean writing;

    /**
     * Key view created on the first getKeys call and cached; it reads the live table on each call,
     * so it needs no refresh after changes.
     */
    private HashCollection keyCollection;

    /**
     * Holds 0.72 times the load factor passed to the constructor, so 1.0 becomes 0.72; threshold
     * is the slot count times this value.
     */
    private float loadFactor;

    /**
     * Live-entry count at which the next insert first calls expand. For 11 slots and a stored load
     * factor of 0.72 it is (int) 7.92 = 7, so the eighth add grows the table.
     */
    private int threshold;

    /**
     * Set only by the serialization constructor; onDeserialization consumes it and then clears it.
     */
    private RasterImageBase serializationInfo;

    /**
     * Counts slots whose collision bit insert or placeEntry set since the last resize or clear.
     * Once it exceeds threshold while count is over 100, the next insert rehashes at the same size
     * to drop stale marks.
     */
    private int tombstones;

    /**
     * Value view created on the first getValues call and cached, like keyCollection.
     */
    private HashCollection valueCollection;

    /**
     * Incremented by every change through updateVersion. Enumerators compare it against the value
     * they captured, and find compares it before and after each slot read.
     */
    private volatile int version;
    /**
     * Null means key.hashCode and key.equals are used. A ComparerAdapter is serialized as its two
     * parts rather than as a KeyComparer.
     */
    private IEqualityComparer2 comparer;
    /**
     * Entry names in the order that onDeserialization's switch expects, index 0 for LoadFactor
     * through 6 for Values. Names that are not listed, such as Version, fall to the default case.
     */
    private static final AttributeNames fieldNames = new AttributeNames("LoadFactor",
            "HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");

    /**
     * Capacity 0 and load factor 1.0 give 11 slots and a threshold of 7.
     */
    public Hashtable2() {
        this(0, 1.0f);
    }

    /**
     * Builds nothing: buckets stay null and every count stays zero. SynchronizedHashtable uses it
     * and forwards its overridden members to another table.
     */
    Hashtable2(boolean noInit) {
    }

    public Hashtable2(ObjectLookup dictionary) {
        this(dictionary, 1.0f);
    }

    public Hashtable2(IEqualityComparer2 equalityComparer) {
        this(0, 1.0f, equalityComparer);
    }

    public Hashtable2(int capacity) {
        this(capacity, 1.0f);
    }

    public Hashtable2(ObjectLookup dictionary, IEqualityComparer2 equalityComparer) {
        this(dictionary, 1.0f, equalityComparer);
    }

    /**
     * A null comparer makes the table use the keys' own hashCode and equals.
     */
    public Hashtable2(ObjectLookup dictionary, float loadFactor) {
        this(dictionary, loadFactor, (IEqualityComparer2) null);
    }

    @Deprecated
    public Hashtable2(HashCodeProvider hashCodeProvider, Comparator comparator) {
        this(0, 1.0f, hashCodeProvider, comparator);
    }

    public Hashtable2(int capacity, IEqualityComparer2 equalityComparer) {
        this(capacity, 1.0f, equalityComparer);
    }

    /**
     * Rejects a negative capacity and a load factor outside 0.1 to 1.0, then sizes the slot array
     * so that capacity entries fit below threshold.
     */
    public Hashtable2(int capacity, float loadFactor) {
        if (capacity < 0) {
            throw new ArgumentException4("capacity", "Non-negative number required");
        } else if (!(loadFactor < 0.1F) && !(loadFactor > 1.0F) && !Float.isNaN(loadFactor)) {
            this.loadFactor = 0.72F * loadFactor;
            // Example: capacity 100 with load factor 1.0 needs 100 / 0.72 ≈ 138.9 slots before
            // rounding.
            double rawSize = capacity / this.loadFactor;
            // 2.147483647E9 is Integer.MAX_VALUE; a larger raw size would not survive the int cast
            // below.
            if (rawSize > 2.147483647E9D) {
                throw new ArgumentException3(
                        "Hashtable\'s capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
            } else {
                // 11 is the floor: any raw size up to 11 uses 11 slots, and a larger size is
                // truncated and passed to PrimeHelper.getPrime.
                int hashSize = 11;
                if (rawSize > 11.0D) {
                    hashSize = PrimeHelper.getPrime((int) rawSize);
                }

                this.buckets = this.createBuckets(hashSize);
                // Example: 11 slots times 0.72 is 7.92, truncated to a threshold of 7.
                this.threshold = (int) ((float) hashSize * this.loadFactor);
                this.writing = false;
            }
        } else {
            throw new ArgumentException4("loadFactor",
                    StringHelper.format(
                            "Load factor needs to be between {0} and {1}",
                            new Object[] { Double.valueOf(0.1D), Double.valueOf(1.0D) }));
        }
    }

    /**
     * Only keeps info. buckets stay null until onDeserialization rebuilds them, so that call has
     * to come before any other operation.
     */
    protected Hashtable2(RasterImageBase info, SerializationContext context) {
        this.serializationInfo = info;
    }

    @Deprecated
    public Hashtable2(ObjectLookup dictionary, HashCodeProvider hashCodeProvider, Comparator comparator) {
        this(dictionary, 1.0f, hashCodeProvider, comparator);
    }

    /**
     * The size is read inside the this(...) call, before the null check can run. A null dictionary
     * therefore first builds an empty table and then throws ArgumentNullException2.
     */
    public Hashtable2(ObjectLookup dictionary, float loadFactor, IEqualityComparer2 equalityComparer) {
        this(dictionary != null ? dictionary.size() : 0, loadFactor, equalityComparer);
        if (dictionary == null) {
            throw new ArgumentNullException2("d", "Dictionary cannot be null");
        } else {
            EntryEnumerator entries = dictionary.iterator();

            while (entries.hasNext()) {
                // add throws on a repeated key, so two source keys that this table's comparer
                // treats as equal make construction fail.
                this.add(entries.getKey(), entries.getValue());
            }

        }
    }

    @Deprecated
    public Hashtable2(int capacity, HashCodeProvider hashCodeProvider, Comparator comparator) {
        this(capacity, 1.0f, hashCodeProvider, comparator);
    }

    public Hashtable2(int capacity, float loadFactor, IEqualityComparer2 equalityComparer) {
        this(capacity, loadFactor);
        this.comparer = equalityComparer;
    }

    @Deprecated
    public Hashtable2(ObjectLookup dictionary, float loadFactor, HashCodeProvider hashCodeProvider, Comparator comparator) {
        this(dictionary != null ? dictionary.size() : 0, loadFactor, hashCodeProvider, comparator);
        if (dictionary == null) {
            throw new ArgumentNullException2("d", "Dictionary cannot be null");
        } else {
            EntryEnumerator entries = dictionary.iterator();

            while (entries.hasNext()) {
                this.add(entries.getKey(), entries.getValue());
            }

        }
    }

    /**
     * If both parts are null, comparer stays null and keys use their own methods. Otherwise either
     * part may still be null inside the adapter, which then falls back for that part alone.
     */
    @Deprecated
    public Hashtable2(int capacity, float loadFactor, HashCodeProvider hashCodeProvider, Comparator comparator) {
        this(capacity, loadFactor);
        if (hashCodeProvider == null && comparator == null) {
            this.comparer = null;
        } else {
            this.comparer = new Hashtable2.ComparerAdapter(comparator, hashCodeProvider);
        }

    }

    /**
     * Throws ArgumentException3 if an equal key already exists; set overwrites instead.
     */
    @Override
    public void add(Object key, Object value) {
        this.insert(key, value, true);
    }

    /**
     * With count zero nothing is touched, including collision bits and removed markers left by
     * earlier removals, and version does not change.
     */
    @Override
    public void clear() {
        if (this.count != 0) {
            this.writing = true;

            for (int index = 0; index < this.buckets.length; ++index) {
                // Zeroing hashCode also clears the collision bit, so probe chains start fresh.
                this.buckets[index].hashCode = 0;
                this.buckets[index].key = null;
                this.buckets[index].value = null;
            }

            this.count = 0;
            this.tombstones = 0;
            this.updateVersion();
            this.writing = false;
        }
    }

    /**
     * Builds a new table sized for count with the same comparer and re-inserts the live entries
     * through set. The copy's slot layout follows its own size, and keys and values are shared by
     * reference. version and loadFactor are copied over after construction.
     */
    @Override
    public Object deepClone() {
        Bucket[] table = this.buckets;
        Hashtable2 copy = new Hashtable2(this.count, this.comparer);
        copy.version = this.version;
        copy.loadFactor = this.loadFactor;
        copy.count = 0;
        int index = this.buckets.length;

        while (index > 0) {
            --index;
            Object key = table[index].key;
            // Skips empty slots, whose key is null, and removed ones, whose key is the bucket
            // array itself.
            if (key != null && key != table) {
                copy.set(key, table[index].value);
            }
        }

        return copy;
    }

    @Override
    public boolean contains(Object key) {
        return this.containsKey(key);
    }

    /**
     * Walks the probe sequence from computeHashes. It returns false on an empty slot, or after
     * checking a slot whose collision bit is clear, since no insert stepped past such a slot to
     * place a key further along. Unlike find, it does not retry while a writer is active.
     */
    @Override
    public boolean containsKey(Object key) {
        long seed = 0L;
        long increment = 0L;
        Bucket probe = new Bucket();
        if (key == null) {
            throw new ArgumentNullException2("key", "Key cannot be null");
        } else {
            Bucket[] table = this.buckets;
            long[] seedRef = new long[] { seed };
            long[] incrementRef = new long[] { increment };
            long hash = this.computeHashes(key, table.length, seedRef, incrementRef);
            seed = seedRef[0];
            increment = incrementRef[0];
            int probes = 0;
            // Example: hash 100 in 11 slots starts at 100 % 11 = 1 with step 5, visiting slots 1,
            // 6, 0, 5, 10 and so on.
            int index = (int) ((seed & 4294967295L) % (long) table.length);

            do {
                // Examines a copy of the slot, so its key and hashCode are read once and used
                // together.
                table[index].copyInto(probe);
                if (probe.key == null) {
                    return false;
                }

                // Compares the stored 31-bit hash first; keysEqual runs only on a hash match.
                if ((long) (probe.hashCode & Integer.MAX_VALUE) == (hash & 4294967295L) && this
                        .keysEqual(probe.key, key)) {
                    return true;
                }

                index = (int) ((index + (increment & 4294967295L)) % (long) table.length);
                // Checked after the slot itself has been compared, so the last slot of a chain is
                // still tested.
                if (probe.hashCode >= 0) {
                    return false;
                }

                // Bounded by the slot count, so a table whose every slot is marked cannot loop
                // forever.
                ++probes;
            } while (probes < table.length);

            return false;
        }
    }

    @Override
    public boolean containsValue(Object value) {
        // Linear scan of every slot. A null value is matched only in live slots, because removed
        // slots also hold a null value. Non-null values are tested with candidate.equals(value),
        // never with comparer.
        if (value == null) {
            for (int index = this.buckets.length; --index >= 0; ) {
                if (this.buckets[index].key != null && this.buckets[index].key != this.buckets && this.buckets[index].value == null) {
                    return true;
                }
            }
        } else {
            for (int index = this.buckets.length; --index >= 0; ) {
                Object candidate = this.buckets[index].value;
                if (candidate != null && candidate.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes one MapEntry per live slot, walking from the last slot to the first. copyTo has
     * already checked that count elements fit after arrayIndex.
     */
    private void copyEntriesTo(SystemArray array, int arrayIndex) {
        Bucket[] table = this.buckets;
        int index = this.buckets.length;

        while (--index >= 0) {
            Object key = table[index].key;
            if (key != null && key != this.buckets) {
                array.setElement(new MapEntry(key, table[index].value).copy(), arrayIndex++);
            }
        }
    }

    /**
     * Uses the same backward slot order as copyValuesTo and copyEntriesTo, so keys[i] and
     * values[i] from the two calls belong together as long as no write happens between them.
     */
    void copyKeysTo(SystemArray array, int arrayIndex) {
        Bucket[] table = this.buckets;
        int index = this.buckets.length;

        while (--index >= 0) {
            Object key = table[index].key;
            if (key != null && key != this.buckets) {
                array.setElement(key, arrayIndex++);
            }
        }
    }

    /**
     * Checks run in order: null array, rank other than 1, negative index, then room for count
     * elements after arrayIndex. Only then are entries copied.
     */
    @Override
    public void copyTo(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array", "Array cannot be null");
        } else if (array.getRank() != 1) {
            throw new ArgumentException3("Only single dimensional arrays are supported for the requested action");
        } else if (arrayIndex < 0) {
            throw new ArgumentException4("arrayIndex", "Non-negative number required");
        } else if (array.getLength() - arrayIndex < this.count) {
            throw new ArgumentException3(
                    "Destination array is not long enough to copy all the items in the collection. Check array index and length");
        } else {
            this.copyEntriesTo(array, arrayIndex);
        }
    }

    void copyValuesTo(SystemArray array, int arrayIndex) {
        Bucket[] table = this.buckets;
        int index = this.buckets.length;

        while (--index >= 0) {
            Object key = table[index].key;
            if (key != null && key != this.buckets) {
                array.setElement(table[index].value, arrayIndex++);
            }
        }
    }

    /**
     * Example: 11 slots grow to whatever PrimeHelper.getPrime(22) returns.
     */
    private void expand() {
        this.resize(PrimeHelper.getPrime(this.buckets.length * 2));
    }

    /**
     * Yields MapEntry items (mode 3). The enumerator throws once version changes.
     */
    @Override
    public EntryEnumerator iterator() {
        return new Hashtable2.HashtableEnumerator(this, 3);
    }

    /**
     * Can be overridden. computeHashes masks the result to 31 bits, so negative hashes are
     * accepted.
     */
    protected int getHash(Object key) {
        return this.comparer != null ? this.comparer.getHashCode(key) : key.hashCode();
    }

    /**
     * Writes LoadFactor (the scaled value), Version, the comparer in one of three forms, and
     * HashSize. It then writes Keys and Values as parallel Object arrays of length count.
     */
    @Override
    public void getObjectData(RasterImageBase info, SerializationContext context) {
        if (info == null) {
            throw new ArgumentNullException2("info");
        } else {
            info.addValue("LoadFactor", this.loadFactor);
            info.addValue("Version", this.version);
            if (this.comparer == null) {
                // With no comparer, both legacy entries are written as null, so onDeserialization
                // leaves comparer null.
                info.addValue("Comparer", null, TypeHelper.typeOf(Comparator.class));
                info.addValue("HashCodeProvider", null, TypeHelper.typeOf(HashCodeProvider.class));
            } else if (this.comparer instanceof ComparerAdapter) {
                Hashtable2.ComparerAdapter adapter = TypeHelper.asType(this.comparer, Hashtable2.ComparerAdapter.class);
                info.addValue("Comparer", adapter.getComparator(), TypeHelper.typeOf(Comparator.class));
                info.addValue("HashCodeProvider", adapter.getHashCodeProvider(), TypeHelper.typeOf(HashCodeProvider.class));
            } else {
                info.addValue("KeyComparer", this.comparer, TypeHelper.typeOf(IEqualityComparer2.class));
            }

            // HashSize records the slot count, so onDeserialization recreates an array of the same
            // size.
            info.addValue("HashSize", this.buckets.length);
            Object[] keys = new Object[this.count];
            Object[] values = new Object[this.count];
            this.copyKeysTo(SystemArray.wrap((Object) keys), 0);
            this.copyValuesTo(SystemArray.wrap((Object) values), 0);
            info.addValue("Keys", keys, TypeHelper.typeOf(Object[].class));
            info.addValue("Values", values, TypeHelper.typeOf(Object[].class));
        }
    }

    // Returns the key's hash and stores the probe start and the double-hashing step.
    private long computeHashes(Object key, int hashSize, long[] seed, long[] increment) {
        // Clearing the sign bit keeps the stored hash out of the collision bit.
        long hash = this.getHash(key) & 0x7fffffff;
        seed[0] = hash;
        // The step is 1 + ((hash >> 5) + 1) mod (hashSize − 1), so it lies between 1 and hashSize
        // − 1 and is never 0. For hash 100 and 11 slots it is 1 + (3 + 1) % 10 = 5. When hashSize
        // is prime, as 11 is, such a step visits every slot.
        increment[0] = 1L + (((seed[0] & 4294967295L) >> 5) + 1L) % (long) (hashSize - 1);
        return hash;
    }

    /**
     * Shared by add (throwOnDuplicate true) and set (false). It grows or rehashes before probing
     * so the walk uses the final array. It then fills the first reusable slot, replaces the value
     * of an equal key, or throws.
     */
    private void insert(Object key, Object value, boolean throwOnDuplicate) {
        long seed = 0L;
        long increment = 0L;
        if (key == null) {
            throw new ArgumentNullException2("key", "Key cannot be null");
        } else {
            // Growth is checked first. The same-size rehash runs only when no growth is due, the
            // table holds over 100 entries, and the collision marks exceed threshold.
            if (this.count >= this.threshold) {
                this.expand();
            } else if (this.tombstones > this.threshold && this.count > 100) {
                this.rehash();
            }

            long[] seedRef = new long[] { seed };
            long[] incrementRef = new long[] { increment };
            long hash = this.computeHashes(key, this.buckets.length, seedRef, incrementRef);
            seed = seedRef[0];
            increment = incrementRef[0];
            int probes = 0;
            int freeSlot = -1;
            int index = (int) ((seed & 4294967295L) % (long) this.buckets.length);

            do {
                // remember the first removed slot on a collision chain so it can be reused
                if (freeSlot == -1 && this.buckets[index].key == this.buckets && this.buckets[index].hashCode < 0) {
                    freeSlot = index;
                }

                // An empty slot ends the chain, so the key cannot be further along. It goes into
                // the remembered removed slot if one was passed, and otherwise into this slot.
                if (this.buckets[index].key == null
                        || this.buckets[index].key == this.buckets && (this.buckets[index].hashCode & 2147483648L) == 0L) {
                    if (freeSlot != -1) {
                        index = freeSlot;
                    }

                    this.writing = true;
                    this.buckets[index].value = value;
                    this.buckets[index].key = key;
                    // OR keeps a collision bit already on this slot, since other chains may still
                    // pass through it.
                    this.buckets[index].hashCode |= (int) (hash & 4294967295L);
                    ++this.count;
                    this.updateVersion();
                    this.writing = false;
                    return;
                }

                if ((long) (this.buckets[index].hashCode & Integer.MAX_VALUE) == (hash & 4294967295L) && this
                        .keysEqual(this.buckets[index].key, key)) {
                    if (throwOnDuplicate) {
                        throw new ArgumentException3(StringHelper.format(
                                "Item has already been added. Key in dictionary: \'{0}\'  Key being added: \'{1}\'",
                                new Object[] { this.buckets[index].key, key }));
                    }

                    // set on an existing key replaces only the value; the stored key object stays
                    // the one inserted first.
                    this.writing = true;
                    this.buckets[index].value = value;
                    this.updateVersion();
                    this.writing = false;
                    return;
                }

                // Marks the slot as passed over, so lookups for this key keep probing beyond it.
                // Marking stops once a reusable slot is remembered, because the key will land
                // there, before this point.
                if (freeSlot == -1 && this.buckets[index].hashCode >= 0) {
                    Bucket bucket = this.buckets[index];
                    bucket.hashCode = (int) (bucket.hashCode | -2147483648L);
                    ++this.tombstones;
                }

                index = (int) ((index + (increment & 4294967295L)) % (long) this.buckets.length);
                ++probes;
            } while (probes < this.buckets.length);

            // Reached only after a full cycle of probes found no empty slot.
            if (freeSlot == -1) {
                throw new ArgumentException2("Hashtable insert failed. Load factor too high.");
            } else {
                this.writing = true;
                this.buckets[freeSlot].value = value;
                this.buckets[freeSlot].key = key;
                this.buckets[freeSlot].hashCode |= (int) (hash & 4294967295L);
                ++this.count;
                this.updateVersion();
                this.writing = false;
            }
        }
    }

    /**
     * A removed slot's key is the bucket array, which must never match a real key, so it is
     * rejected before comparer or equals is called.
     */
    protected boolean keysEqual(Object item, Object key) {
        if (ObjectHelper.referenceEquals(this.buckets, item)) {
            return false;
        } else {
            return this.comparer != null ? this.comparer.equals(item, key) : item != null && item.equals(key);
        }
    }

    /**
     * Does nothing unless buckets is null, which holds only for an object made by the
     * serialization constructor. It reads the named entries in any order, builds the slot array
     * from HashSize, and re-inserts each key through insert, which throws on a repeated key.
     */
    @Override
    public void onDeserialization(Object sender) {
        if (this.buckets == null) {
            if (this.serializationInfo == null) {
                throw new SerializationException2(
                        "OnDeserialization method was called while the object was not being deserialized.");
            }

            int hashSize = 0;
            Comparator comparator = null;
            HashCodeProvider hashCodeProvider = null;
            Object[] keys = null;
            Object[] values = null;
            SerializationEntryEnumerator entries = this.serializationInfo.getEnumerator();

            while (entries.hasNext()) {
                switch (fieldNames.indexOf(entries.getName())) {
                    case 0:
                        this.loadFactor = this.serializationInfo.getFloat("LoadFactor");
                        break;
                    case 1:
                        hashSize = this.serializationInfo.getInt("HashSize");
                        break;
                    case 2:
                        this.comparer = (IEqualityComparer2) this.serializationInfo.getValue("KeyComparer",
                                TypeHelper.typeOf(IEqualityComparer2.class));
                        break;
                    case 3:
                        comparator = (Comparator) this.serializationInfo.getValue("Comparer",
                                TypeHelper.typeOf(Comparator.class));
                        break;
                    case 4:
                        hashCodeProvider = (HashCodeProvider) this.serializationInfo.getValue("HashCodeProvider",
                                TypeHelper.typeOf(HashCodeProvider.class));
                        break;
                    case 5:
                        keys = (Object[]) this.serializationInfo.getValue("Keys",
                                TypeHelper.typeOf(Object[].class));
                        break;
                    case 6:
                        values = (Object[]) this.serializationInfo.getValue("Values",
                                TypeHelper.typeOf(Object[].class));
                        break;
                    default:
                        break;
                }
            }

            // Uses the stored loadFactor, which getObjectData wrote already scaled.
            this.threshold = (int) (this.loadFactor * hashSize);
            // An explicit KeyComparer takes priority; the Comparer and HashCodeProvider pair is
            // wrapped only when no KeyComparer was read.
            if (this.comparer == null && (comparator != null || hashCodeProvider != null)) {
                this.comparer = new Hashtable2.ComparerAdapter(comparator, hashCodeProvider);
            }

            this.buckets = this.createBuckets(hashSize);
            if (keys == null) {
                throw new SerializationException2("The Keys for this dictionary are missing");
            } else if (values == null) {
                throw new SerializationException2("The Values for this dictionary are missing");
            } else if (keys.length != values.length) {
                throw new SerializationException2("The keys and values arrays have different sizes");
            } else {
                for (int index = 0; index < keys.length; ++index) {
                    // Null keys are rejected here with a SerializationException2 rather than by
                    // insert's ArgumentNullException2.
                    if (keys[index] == null) {
                        throw new SerializationException2("One of the serialized keys is null");
                    }

                    this.insert(keys[index], values[index], true);
                }

                // Read after the inserts because each insert bumps version; the stored value then
                // replaces it.
                this.version = this.serializationInfo.getInt("Version");
                // Cleared once the rebuild is done; a later call returns early anyway because
                // buckets is now set.
                this.serializationInfo = null;
            }
        }
    }

    /**
     * Called only by resize to drop an entry into a fresh array. It never compares keys, because
     * entries from one table are already distinct, and it takes the first slot without a key. The
     * step is recomputed from the given 31-bit hash exactly as computeHashes does, so later
     * lookups follow the same path.
     */
    private void placeEntry(Bucket[] target, Object key, Object value, int hashCode) {
        long seed = hashCode;
        long increment = 1L + (((seed & 4294967295L) >> 5) + 1L) % (long) (target.length - 1);
        int index;

        for (index = (int) ((seed & 4294967295L) % (long) target.length);
                target[index].key != null && target[index].key != this.buckets;
                index = (int) ((index + (increment & 4294967295L)) % (long) target.length)) {
            // Each occupied slot passed gets its collision bit, counted into tombstones, which
            // resize zeroed beforehand.
            if (target[index].hashCode >= 0) {
                Bucket bucket = target[index];
                bucket.hashCode = (int) (bucket.hashCode | -2147483648L);
                ++this.tombstones;
            }
        }

        target[index].value = value;
        target[index].key = key;
        target[index].hashCode |= hashCode;
    }

    /**
     * Rebuilds at the same size, which drops removed markers and recomputes collision bits from
     * scratch.
     */
    private void rehash() {
        this.resize(this.buckets.length);
    }

    /**
     * The new array is filled completely before the single assignment that publishes it, and that
     * assignment happens inside the writing flag and a version bump.
     */
    private void resize(int newSize) {
        // Reset before placeEntry runs, because placeEntry counts the collision marks it sets in
        // the new array.
        this.tombstones = 0;
        Bucket[] newBuckets = this.createBuckets(newSize);

        for (int index = 0; index < this.buckets.length; ++index) {
            Hashtable2.Bucket bucket = this.buckets[index].copy();
            if (bucket.key != null && bucket.key != this.buckets) {
                // Masking off the sign bit drops the old collision mark; the new array gets its
                // own marks.
                this.placeEntry(newBuckets, bucket.key, bucket.value, bucket.hashCode & Integer.MAX_VALUE);
            }
        }

        this.writing = true;
        this.buckets = newBuckets;
        this.threshold = (int) ((float) newSize * this.loadFactor);
        this.updateVersion();
        this.writing = false;
    }

    /**
     * Returns silently when the key is absent or the chain ends first; it throws only on a null
     * key.
     */
    @Override
    public void removeEntry(Object key) {
        long seed = 0L;
        long increment = 0L;
        Bucket probe = new Hashtable2.Bucket();
        if (key == null) {
            throw new ArgumentNullException2("key", "Key cannot be null");
        } else {
            long[] seedRef = new long[] { seed };
            long[] incrementRef = new long[] { increment };
            long hash = this.computeHashes(key, this.buckets.length, seedRef, incrementRef);
            seed = seedRef[0];
            increment = incrementRef[0];
            int probes = 0;
            int index = (int) ((seed & 4294967295L) % (long) this.buckets.length);

            do {
                this.buckets[index].copyInto(probe);
                if ((long) (probe.hashCode & Integer.MAX_VALUE) == (hash & 4294967295L) && this
                        .keysEqual(probe.key, key)) {
                    this.writing = true;
                    Bucket bucket = this.buckets[index];
                    // keep only the collision bit
                    bucket.hashCode = (int) (bucket.hashCode & ~0x7fffffffL);
                    // If a chain passes through, the slot becomes a removed marker by pointing key
                    // at the bucket array, so probes continue past it. Otherwise it becomes an
                    // empty slot that ends chains.
                    if (this.buckets[index].hashCode != 0) {
                        this.buckets[index].key = this.buckets;
                    } else {
                        this.buckets[index].key = null;
                    }

                    this.buckets[index].value = null;
                    --this.count;
                    this.updateVersion();
                    this.writing = false;
                    return;
                }

                index = (int) ((index + (increment & 4294967295L)) % (long) this.buckets.length);
                // A clear collision bit ends the chain, as in containsKey.
                if (probe.hashCode >= 0) {
                    return;
                }

                ++probes;
            } while (probes < this.buckets.length);

        }
    }

    /**
     * Returns a wrapper over the same table rather than a copy, so changes through either are
     * visible through both.
     */
    public static Hashtable2 synchronizedTable(Hashtable2 table) {
        if (table == null) {
            throw new ArgumentNullException2("table");
        } else {
            return new Hashtable2.SynchronizedHashtable(table);
        }
    }

    /**
     * Returns an array of length count, filled with live entries from the last slot to the first.
     */
    KeyValuePair2[] snapshotEntries() {
        KeyValuePair2[] entries = new KeyValuePair2[this.count];
        int position = 0;
        Bucket[] table = this.buckets;

        for (int index = this.buckets.length; --index >= 0; ) {
            Object key = table[index].key;
            if (key != null && key != this.buckets) {
                entries[position++] = new KeyValuePair2(key, table[index].value);
            }
        }

        return entries;
    }

    /**
     * An int overflow wraps around; every check only tests for equality, so wrapping does not
     * change results.
     */
    private void updateVersion() {
        ++this.version;
    }

    /**
     * Each element is a distinct Bucket because slots are mutated in place; a null element would
     * break every probe.
     */
    private Bucket[] createBuckets(int size) {
        Bucket[] result = new Bucket[size];

        for (int index = 0; index < result.length; ++index) {
            result[index] = new Hashtable2.Bucket();
        }

        return result;
    }

    @Override
    public int size() {
        return this.count;
    }

    protected IEqualityComparer2 getComparer() {
        return this.comparer;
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
        // SynchronizedHashtable overrides this to return true.
        return false;
    }

    /**
     * Reads without a lock and backs get, put and remove. It reads buckets once into a local, so a
     * concurrent resize leaves it walking the array it started with.
     */
    @Override
    public Object find(Object key) {
        long seed = 0L;
        long increment = 0L;
        Bucket probe = new Bucket();
        if (key == null) {
            throw new ArgumentNullException2("key", "Key cannot be null");
        } else {
            Bucket[] table = this.buckets;
            long[] seedRef = new long[] { seed };
            long[] incrementRef = new long[] { increment };
            long hash = this.computeHashes(key, table.length, seedRef, incrementRef);
            seed = seedRef[0];
            increment = incrementRef[0];
            int probes = 0;
            int index = (int) ((seed & 4294967295L) % (long) table.length);

            do {
                int attempts = 0;

                int observedVersion;
                // re-read the slot until no writer changed the table meanwhile
                do {
                    // version is read before the slot copy and compared after it. An active writer
                    // or a changed version means the copy may mix fields from before and after a
                    // write, so it is read again.
                    observedVersion = this.version;
                    table[index].copyInto(probe);
                    ++attempts;
                    // Every eighth retry calls buildSpeechIcon.sleep(1) instead of spinning
                    // without a pause.
                    if (attempts % 8 == 0) {
                        buildSpeechIcon.sleep(1);
                    }
                } while (this.writing || observedVersion != this.version);

                if (probe.key == null) {
                    return null;
                }

                if ((long) (probe.hashCode & Integer.MAX_VALUE) == (hash & 4294967295L) && this
                        .keysEqual(probe.key, key)) {
                    return probe.value;
                }

                index = (int) ((index + (increment & 4294967295L)) % (long) table.length);
                // A clear collision bit ends the chain after the slot itself has been checked.
                if (probe.hashCode >= 0) {
                    return null;
                }

                ++probes;
            } while (probes < table.length);

            return null;
        }
    }

    @Override
    public void set(Object key, Object value) {
        // Overwrites the value of an existing equal key instead of throwing.
        this.insert(key, value, false);
    }

    /**
     * Created on the first call; later calls return the same view instance.
     */
    @Override
    public HashCollection getKeys() {
        if (this.keyCollection == null) {
            this.keyCollection = new Hashtable2.KeyCollection(this);
        }

        return this.keyCollection;
    }

    @Override
    public Object getSyncRoot() {
        return this.syncRoot;
    }

    @Override
    public HashCollection getValues() {
        if (this.valueCollection == null) {
            this.valueCollection = new Hashtable2.ValueCollection(this);
        }

        return this.valueCollection;
    }

    @Override
    public boolean isEmpty() {
        return this.size() == 0;
    }

    @Override
    public Object get(Object key) {
        return this.find(key);
    }

    /**
     * Looks the key up first to get the old value, then overwrites it through set. It returns null
     * both when the key was absent and when it mapped to null. A null key throws from find before
     * anything is stored.
     */
    @Override
    public Object put(Object key, Object value) {
        Object previous = this.find(key);
        this.set(key, value);
        return previous;
    }

    @Override
    public Object remove(Object key) {
        // Same lookup-then-act order as put; the result is null for an absent key, since
        // removeEntry then does nothing.
        Object previous = this.find(key);
        this.removeEntry(key);
        return previous;
    }

    @Override
    public void putAll(Map map) {
        // Calls put once per key of map; a null map throws NullPointerException from keySet.
        for (Object key : map.keySet()) {
            this.put(key, map.get(key));
        }
    }

    @Override
    public Set keySet() {
        // Copies the keys into a new array at call time; the returned read-only set does not
        // follow later changes.
        SystemArray keys = SystemArray.wrap((Object) new Object[this.size()]);
        this.getKeys().copyTo(keys, 0);
        return new Hashtable2.ReadOnlyCollection2(keys);
    }

    @Override
    public Collection values() {
        SystemArray values = SystemArray.wrap((Object) new Object[this.size()]);
        this.getValues().copyTo(values, 0);
        return new Hashtable2.ReadOnlyCollection2(values);
    }

    @Override
    public Set entrySet() {
        // Each entry is an AbstractMap.SimpleEntry over the snapshot, so setValue on it changes
        // only that entry and never this table.
        Hashtable2.KeyValuePair2[] snapshot = this.snapshotEntries();
        Map.Entry[] entries = new Map.Entry[snapshot.length];

        for (int index = 0; index < entries.length; ++index) {
            entries[index] = new AbstractMap.SimpleEntry<>(snapshot[index].getKey(), snapshot[index].getValue());
        }

        return new ReadOnlyCollection2(SystemArray.wrap((Object) entries));
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Null in, null out; otherwise map is wrapped in a MapWrapper, which is returned as a
     * Hashtable2.
     */
    public static Hashtable2 fromMap(Map map) {
        return map == null ? null : new MapWrapper(map);
    }

    /**
     * Returns the same instance typed as Map; nothing is copied.
     */
    public static Map asMap(Hashtable2 table) {
        return table;
    }

    /**
     * Set view over a fixed SystemArray snapshot. size, contains and iteration delegate to the
     * array, and every mutator throws ObjectDisposedException2.
     */
    private class ReadOnlyCollection2 implements java.util.Set {
        private SystemArray array;

        ReadOnlyCollection2(SystemArray array) {
            this.array = array;
        }

        @Override
        public int size() {
            return this.array.size();
        }

        @Override
        public boolean isEmpty() {
            return this.array.size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            return this.array.contains(o);
        }

        @Override
        public Iterator iterator() {
            return this.array.iterator();
        }

        @Override
        public Object[] toArray() {
            Object[] arrays = new Object[size()];
            SystemArray dst = SystemArray.wrap((Object) arrays);
            this.array.copyTo(dst, 0);
            return arrays;
        }

        @Override
        public boolean add(Object o) {
            throw new ObjectDisposedException2("Collection is read only");
        }

        @Override
        public boolean remove(Object o) {
            throw new ObjectDisposedException2("Collection is read only");
        }

        @Override
        public boolean containsAll(Collection c) {
            // Stops at the first element that is missing; an empty c returns true.
            for (Object o : c) {
                if (!contains(o)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean addAll(Collection c) {
            throw new ObjectDisposedException2("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection c) {
            throw new ObjectDisposedException2("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection c) {
            throw new ObjectDisposedException2("Collection is read only");
        }

        @Override
        public void clear() {
            throw new ObjectDisposedException2("Collection is read only");
        }

        @Override
        public Object[] toArray(Object[] a) {
            // When a is too short, a new array of a's component type with exactly size() elements
            // is created reflectively. Otherwise elements are copied into a from index 0 and a
            // itself is returned.
            if (a.length < size()) {
                a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size());
            }
            this.array.copyTo(SystemArray.wrap((Object) a), 0);
            return a;
        }
    }

    /**
     * Holds a table and returns a fresh snapshotEntries array on every getEntries call; a null
     * table is rejected at construction.
     */
    private static class EntrySnapshot {
        private Hashtable2 table;

        public EntrySnapshot(Hashtable2 table) {
            if (table == null) {
                throw new ArgumentNullException2("hashtable");
            } else {
                this.table = table;
            }
        }

        public Hashtable2.KeyValuePair2[] getEntries() {
            return this.table.snapshotEntries();
        }
    }

    /**
     * Built with the no-init constructor, so its own slot array is null and every overridden
     * member forwards to table. Writes, containsValue, copyTo, deepClone and the view getters hold
     * table's sync root, while contains, containsKey, find, size and iterator forward without
     * locking. Inherited members such as get, put and remove reach table through these overrides.
     */
    @Serializable2
    private static class SynchronizedHashtable extends Hashtable2 {
        protected Hashtable2 table;

        SynchronizedHashtable(Hashtable2 table) {
            super(false);
            this.table = table;
        }

        /**
         * The only state is the parent table stored under ParentTable; if it is missing,
         * SerializationException2 is thrown.
         */
        SynchronizedHashtable(RasterImageBase info, SerializationContext context) {
            super(info, context.copy());
            this.table = (Hashtable2) info.getValue("ParentTable", TypeHelper.typeOf(Hashtable2.class));
            if (this.table == null) {
                throw new SerializationException2("Insufficient state to return the real object");
            }
        }

        @Override
        public void add(Object key, Object value) {
            synchronized (this.table.getSyncRoot()) {
                this.table.add(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized (this.table.getSyncRoot()) {
                this.table.clear();
            }
        }

        @Override
        public Object deepClone() {
            Hashtable2 copy;
            synchronized (this.table.getSyncRoot()) {
                // The clone of the inner table is wrapped again, so the copy takes the same locks.
                copy = synchronizedTable((Hashtable2) this.table.deepClone());
            }
            return copy;
        }

        @Override
        public boolean contains(Object key) {
            return this.table.contains(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return this.table.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            synchronized (this.table.getSyncRoot()) {
                return this.table.containsValue(value);
            }
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            synchronized (this.table.getSyncRoot()) {
                this.table.copyTo(array, arrayIndex);
            }
        }

        @Override
        public EntryEnumerator iterator() {
            // Not locked: the enumerator reads the inner table directly and throws on any
            // concurrent version change.
            return this.table.iterator();
        }

        @Override
        public void getObjectData(RasterImageBase info, SerializationContext context) {
            if (info == null) {
                throw new ArgumentNullException2("info");
            } else {
                // Writes only ParentTable; the inner table serializes its own entries.
                info.addValue("ParentTable", this.table, TypeHelper.typeOf(Hashtable2.class));
            }
        }

        /**
         * Left empty because this wrapper keeps no slots of its own.
         */
        @Override
        public void onDeserialization(Object sender) {
        }

        @Override
        public void removeEntry(Object key) {
            synchronized (this.table.getSyncRoot()) {
                this.table.removeEntry(key);
            }
        }

        @Override
        Hashtable2.KeyValuePair2[] snapshotEntries() {
            return this.table.snapshotEntries();
        }

        @Override
        public int size() {
            return this.table.size();
        }

        @Override
        public boolean isFixedSize() {
            return this.table.isFixedSize();
        }

        @Override
        public boolean isReadOnly() {
            return this.table.isReadOnly();
        }

        @Override
        public boolean isSynchronized() {
            return true;
        }

        @Override
        public Object find(Object key) {
            return this.table.find(key);
        }

        @Override
        public void set(Object key, Object value) {
            synchronized (this.table.getSyncRoot()) {
                this.table.set(key, value);
            }
        }

        @Override
        public HashCollection getKeys() {
            synchronized (this.table.getSyncRoot()) {
                // The view belongs to the inner table, so its size and copies come from there.
                HashCollection keys = this.table.getKeys();
                return keys;
            }
        }

        @Override
        public Object getSyncRoot() {
            return this.table.getSyncRoot();
        }

        @Override
        public HashCollection getValues() {
            synchronized (this.table.getSyncRoot()) {
                HashCollection values = this.table.getValues();
                return values;
            }
        }
    }

    /**
     * Live view: every call reads the owning table at that moment. copyTo applies the same
     * argument checks as Hashtable2.copyTo and writes values in backward slot order.
     */
    @Serializable2
    private static class ValueCollection implements CopyableCollection, HashCollection {
        private Hashtable2 table;

        ValueCollection(Hashtable2 table) {
            this.table = table;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException2("array", "Array cannot be null");
            } else if (array.getRank() != 1) {
                throw new ArgumentException3("Only single dimensional arrays are supported for the requested action");
            } else if (arrayIndex < 0) {
                throw new ArgumentException4("arrayIndex", "Non-negative number required");
            } else if (array.getLength() - arrayIndex < this.table.size()) {
                throw new ArgumentException3(
                        "Destination array is not long enough to copy all the items in the collection. Check array index and length");
            } else {
                this.table.copyValuesTo(array, arrayIndex);
            }
        }

        @Override
        public ElementEnumerator iterator() {
            // Mode 2 makes next return values.
            return new Hashtable2.HashtableEnumerator(this.table, 2);
        }

        @Override
        public int size() {
            return this.table.size();
        }

        @Override
        public boolean isSynchronized() {
            return this.table.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return this.table.getSyncRoot();
        }
    }

    /**
     * Live key view with the same checks and slot order as ValueCollection, writing keys instead
     * of values.
     */
    @Serializable2
    private static class KeyCollection implements CopyableCollection, HashCollection {
        private Hashtable2 table;

        KeyCollection(Hashtable2 table) {
            this.table = table;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException2("array", "Array cannot be null");
            } else if (array.getRank() != 1) {
                throw new ArgumentException3("Only single dimensional arrays are supported for the requested action");
            } else if (arrayIndex < 0) {
                throw new ArgumentException4("arrayIndex", "Non-negative number required");
            } else if (array.getLength() - arrayIndex < this.table.size()) {
                throw new ArgumentException3(
                        "Destination array is not long enough to copy all the items in the collection. Check array index and length");
            } else {
                this.table.copyKeysTo(array, arrayIndex);
            }
        }

        @Override
        public ElementEnumerator iterator() {
            // Mode 1 makes next return keys.
            return new Hashtable2.HashtableEnumerator(this.table, 1);
        }

        @Override
        public int size() {
            return this.table.size();
        }

        @Override
        public boolean isSynchronized() {
            return this.table.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return this.table.getSyncRoot();
        }
    }

    /**
     * Walks slots from the last index down to 0. hasNext both advances and caches the next live
     * key and value, while next, getKey, getValue and getEntry only read that cache, so hasNext
     * must come before each of them. A change to the table's version after construction makes
     * hasNext and reset throw.
     */
    @Serializable2
    private static class HashtableEnumerator implements EntryEnumerator, ElementEnumerator {
        /**
         * Mode values used by the callers: 1 yields keys, 2 values, and 3 MapEntry items.
         */
        static final int MODE_KEY = 1;
        static final int MODE_VALUE = 2;
        static final int MODE_ENTRY = 3;
        private Hashtable2 table;
        private int index;
        private int expectedVersion;
        private boolean hasCurrent;
        private Object currentKey;
        private Object currentValue;
        private int mode;

        HashtableEnumerator(Hashtable2 table, int mode) {
            this.table = table;
            // Starting one past the end makes the first hasNext examine the last slot.
            this.index = table.buckets.length;
            this.expectedVersion = table.version;
            this.hasCurrent = false;
            this.mode = mode;
        }

        @Override
        public boolean hasNext() {
            if (this.expectedVersion != this.table.version) {
                throw new ArgumentException2("Collection was modified; enumeration operation may not execute");
            } else {
                while (this.index > 0) {
                    --this.index;
                    Object key = this.table.buckets[this.index].key;
                    // Skips empty slots and removed markers, whose key is the bucket array.
                    if (key != null && key != this.table.buckets) {
                        this.currentKey = key;
                        this.currentValue = this.table.buckets[this.index].value;
                        this.hasCurrent = true;
                        return true;
                    }
                }

                // After the first slot has been checked, hasCurrent stays false, so reads throw
                // until reset.
                this.hasCurrent = false;
                return false;
            }
        }

        /**
         * Rewinds to the end of the slot array, but keeps expectedVersion, so it still throws if
         * the table changed after construction.
         */
        @Override
        public void reset() {
            if (this.expectedVersion != this.table.version) {
                throw new ArgumentException2("Collection was modified; enumeration operation may not execute");
            } else {
                this.hasCurrent = false;
                this.index = this.table.buckets.length;
                this.currentKey = null;
                this.currentValue = null;
            }
        }

        @Override
        public Object next() {
            // Returns the cached item without advancing; two next calls with no hasNext between
            // them return the same item, or equal MapEntry objects in mode 3.
            if (!this.hasCurrent) {
                throw new ArgumentException2("Enumeration has either not started or has already finished");
            } else if (this.mode == 1) {
                return this.currentKey;
            } else {
                return this.mode == 2 ? this.currentValue : new MapEntry(this.currentKey, this.currentValue);
            }
        }

        @Override
        public MapEntry getEntry() {
            if (!this.hasCurrent) {
                throw new ArgumentException2("Enumeration has either not started or has already finished");
            } else {
                return new MapEntry(this.currentKey, this.currentValue);
            }
        }

        @Override
        public Object getKey() {
            if (!this.hasCurrent) {
                throw new ArgumentException2("Enumeration has not started. Call HasNext");
            } else {
                return this.currentKey;
            }
        }

        @Override
        public Object getValue() {
            if (!this.hasCurrent) {
                throw new ArgumentException2("Enumeration has either not started or has already finished");
            } else {
                return this.currentValue;
            }
        }

        @Override
        public void remove() {
            throw new ObjectDisposedException2();
        }
    }

    /**
     * Immutable key/value pair that snapshotEntries fills.
     */
    private static class KeyValuePair2 {
        private Object key;
        private Object value;

        public KeyValuePair2(Object key, Object value) {
            this.value = value;
            this.key = key;
        }

        public Object getKey() {
            return this.key;
        }

        public Object getValue() {
            return this.value;
        }
    }

    /**
     * One slot of the table, mutated in place. hashCode holds the key's 31-bit hash in its low
     * bits and the collision bit in the sign position.
     */
    private static class Bucket extends EnumeratorBase {
        public Object key;
        public Object value;
        public int hashCode;

        public Bucket() {
        }

        /**
         * Readers copy a slot into a local Bucket so they examine one set of fields taken
         * together.
         */
        public void copyInto(Hashtable2.Bucket target) {
            target.key = this.key;
            target.value = this.value;
            target.hashCode = this.hashCode;
        }

        public Hashtable2.Bucket copy() {
            Hashtable2.Bucket result = new Hashtable2.Bucket();
            this.copyInto(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Two buckets match only when key, value and the stored hash field, including the
         * collision bit, are all equal.
         */
        private boolean matches(Hashtable2.Bucket other) {
            return ObjectHelper.equals(other.key, this.key) && ObjectHelper.equals(other.value, this.value) && other.hashCode == this.hashCode;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument fails here with AssertionError; with them
            // off, the next check returns false.
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof Hashtable2.Bucket)) {
                return false;
            } else {
                return this.matches((Hashtable2.Bucket) obj);
            }
        }

        /**
         * first must be non-null, since first.equals is called.
         */
        public static boolean areEqual(Hashtable2.Bucket first, Hashtable2.Bucket second) {
            return first.equals(second);
        }

        @Override
        public int hashCode() {
            // Combines the key hash, the value hash and the stored hash field with factor 31,
            // consistent with equals.
            return 31 * (31 * (this.key != null ? this.key.hashCode() : 0) + (this.value != null ? this.value.hashCode() : 0)) + this.hashCode;
        }

        /**
         * Same result as clone and copy. CloneTo copies into an existing target, which must be a
         * Bucket or the cast throws ClassCastException.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyInto((Hashtable2.Bucket) target);
        }
    }

    /**
     * Provides IEqualityComparer2 from an optional Comparator and an optional HashCodeProvider;
     * each null part falls back to Comparable ordering or to Object.hashCode.
     */
    @Serializable2
    private static class ComparerAdapter implements IEqualityComparer2 {
        private Comparator comparator;
        private HashCodeProvider hashCodeProvider;

        ComparerAdapter(Comparator comparator, HashCodeProvider hashCodeProvider) {
            this.comparator = comparator;
            this.hashCodeProvider = hashCodeProvider;
        }

        /**
         * The same reference gives 0, and null sorts before anything else. Without a comparator,
         * first must implement Comparable or ArgumentException3 is thrown. Example: two equal
         * Strings give compareTo 0, so equals reports true.
         */
        @SuppressWarnings("unchecked")
        public int compare(Object first, Object second) {
            if (first == second) {
                return 0;
            } else if (first == null) {
                return -1;
            } else if (second == null) {
                return 1;
            } else if (this.comparator != null) {
                return this.comparator.compare(first, second);
            } else {
                Comparable comparable = TypeHelper.asType(first, Comparable.class);
                if (comparable == null) {
                    throw new ArgumentException3("At least one object must implement java.lang.Comparable");
                } else {
                    return comparable.compareTo(second);
                }
            }
        }

        /**
         * Equality means compare returned 0, so a comparator's ordering decides which keys collide
         * as duplicates.
         */
        @Override
        public boolean equals(Object first, Object second) {
            return this.compare(first, second) == 0;
        }

        /**
         * Throws on null; otherwise uses the provider if one is present, or else obj.hashCode().
         */
        @Override
        public int getHashCode(Object obj) {
            if (obj == null) {
                throw new ArgumentNullException2("obj");
            } else {
                return this.hashCodeProvider != null ? this.hashCodeProvider.getHashCode(obj) : obj.hashCode();
            }
        }

        /**
         * Read by getObjectData to serialize the comparator and the provider as separate entries.
         */
        Comparator getComparator() {
            return this.comparator;
        }

        HashCodeProvider getHashCodeProvider() {
            return this.hashCodeProvider;
        }
    }
}
