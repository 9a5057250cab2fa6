/*
 * Maps non-null keys to values with open addressing and double hashing over one array of Bucket
 * slots, offered both through its own dictionary members and through java.util.Map. Each slot
 * keeps its key, its value and a 31-bit hash whose sign bit is a probe mark, meaning some insert
 * once stepped past the slot. A removed slot that carries the mark keeps the bucket array itself
 * as a placeholder key, so probe chains that run through it still work. Writers raise the volatile
 * updating flag and bump version around each change; get_Item uses both to retry reads without
 * locking, and enumerators use version to detect changes.
 */
package com.belvovio.parser.internal.c.a.n.system.collections;

import com.belvovio.parser.internal.lib.core.net.internal.serialization.ISerializable;
import com.belvovio.parser.internal.lib.core.net.internal.serialization.IDeserializationCallback;
import com.belvovio.parser.internal.lib.core.net.internal.serialization.displayStyle;
import com.belvovio.parser.internal.lib.core.net.internal.serialization.currentLink;
import com.belvovio.parser.internal.lib.core.net.internal.serialization.ImageRenderer;
import com.belvovio.parser.internal.lib.core.net.internal.threading.ArrayHandler;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.lib.core.net.internal.collections.HashSizes;
import com.belvovio.parser.internal.lib.core.net.internal.collections.JavaMapHashtable;
import com.belvovio.parser.internal.lib.core.net.internal.types.MarkerHandler;
import com.belvovio.parser.internal.lib.core.net.internal.types.ElementCaster;
import com.belvovio.parser.internal.lib.core.net.internal.types.NameIndex;
import com.belvovio.parser.internal.lib.core.net.system.collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.lib.core.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.lib.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.core.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.core.net.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.lib.core.net.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.lib.core.net.system.exceptions.Runtime.Serialization.SerializationException;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Lookups and writes reject a null key with ArgumentNullException, but null values are stored like
 * any other value, so get_Item returns null both for a missing key and for a key mapped to null.
 */
public class Hashtable implements ISerializable, IDeserializationCallback, DeepCloneable, ICollection, IDictionary, IEnumerable, Map
{
	@Override
	public boolean isFixedSize()
	{
		return false;
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 * One slot of the table. key is null when the slot is free, is the owning table's bucket array
	 * when the slot is a removed placeholder, and is the stored key otherwise; hash keeps the
	 * key's 31-bit hash in its low bits and the probe mark in its sign bit.
	 */
	private static class Bucket extends MarkerHandler
    {

        public Object key;
        public Object value;
        public int hash;

        public Bucket()
		{
        }
        
        /** Copy the contents of the entry into the provided entry */
	    public void copyInto(Bucket bucket)
		{
	        bucket.key = this.key;
	        bucket.value = this.value;
	        bucket.hash = this.hash;
	    }

	    /**
	     * Gives resize a detached copy of a slot, so the fields it reads are fixed at the moment
	     * of copying.
	     */
	    public Bucket copy()
		{
	        Bucket bucket = new Bucket();
	        copyInto(bucket);
	        return bucket;
	    }

	    @Override
	    public Object clone()
		{
	        return copy();
	    }
	    
	    /**
	     * Two slots match only when key, value and the full stored hash agree, probe mark
	     * included, so the same entry carrying different marks is not equal.
	     */
	    private boolean matches(Bucket other)
		{
		    return AnnotationTypes.objectEquals(other.key, this.key) &&
		    		AnnotationTypes.objectEquals(other.value, this.value) &&
		    		other.hash == this.hash;
		}
	    
	    /** Compare this entry with the provided object
	     *
	     * @param  other
	     *         Other bucket to compare
	     * @return true if and only if the provided object is an instance of the
	     *		   Bucket class and if the two entries represent the same
	     *		   mapping; otherwise false
	     */
	    @Override
	    public boolean equals(Object other)
		{
	    	// With Java assertions enabled, a null argument fails here with AssertionError; with
	    	// them disabled it reaches the null check below and returns false.
	    	assert other != null;
	        if (AnnotationTypes.referenceEquals(null, other))
			{
	        	return false;
	        }
	        
	        if (AnnotationTypes.referenceEquals(this, other))
			{
	        	return true;
	        }
	        
	        if (!(other instanceof Bucket))
			{
	        	return false;
	        }

	        return this.matches((Bucket) other);
	    }
	    
	    /** Helper method to compare entries */
	    public static boolean equalEntries(Bucket bucket1, Bucket bucket2)
		{
	        return bucket1.equals(bucket2);
	    }
	    
	    @Override
	    public int hashCode()
		{
			// Combines the same three fields that matches compares, so equal buckets give equal
			// codes; for example key hash 1, a null value and hash 2 give ((0*31+1)*31+0)*31+2 =
			// 963.
			int result = 0;
	        result = 31 * result + (key != null ? key.hashCode() : 0);
	        result = 31 * result + (value != null ? value.hashCode() : 0);
	        result = 31 * result + hash;
	        return result;
	    }

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object target)
		{
			// The target must be a Bucket; any other type fails with ClassCastException.
			copyInto( (Bucket)target );
		}
    }
	
	/**
	 * Joins a Comparator, of which only a zero result is used as equality, and an
	 * IHashCodeProvider into one equality comparer, so tables built from that pair go through the
	 * same equalityComparer path as the others; either part may be null.
	 */
	private static class ComparerAdapter implements IGenericEqualityComparer
	{

		private Comparator comparator;
		private IHashCodeProvider hashProvider;

		ComparerAdapter(Comparator comparator, IHashCodeProvider hashProvider)
		{
			super();
			this.comparator = comparator;
			this.hashProvider = hashProvider;
		}

		public int compare(Object o1, Object o2)
		{
			// Identical references, including two nulls, are equal; a single null sorts before any
			// non-null value and so never equals it.
			if (o1 == o2)
			{
				return 0;
			}

			if (o1 == null)
			{
				return -1;
			}

			if (o2 == null)
			{
				return 1;
			}

			if (comparator != null)
			{
				return comparator.compare(o1, o2);
			}

			// Without a comparator, the first argument's own compareTo decides; only the first
			// argument is checked for Comparable, and if it is not Comparable the call throws.
			Comparable c = ElementCaster.asType(o1, Comparable.class);
			if (c == null)
			{
				throw new ArgumentException("At least one object must implement java.lang.Comparable");
			}

			return c.compareTo(o2);
		}

		@Override
		public boolean equals(Object x, Object y)
		{
			// Equality means a compare result of zero, so under the Comparable fallback a key that
			// is not Comparable makes a lookup throw instead of returning false.
			return compare(x, y) == 0;
		}

		@Override
		public int hashCode(Object obj)
		{
			// The hashing paths reach this only after insert, containsKey, get_Item or removeItem
			// has already rejected a null key.
			if (obj == null)
			{
				throw new ArgumentNullException("obj");
			}

			if (hashProvider != null)
			{
				return hashProvider.hashCode(obj);
			}
			
			return obj.hashCode();
		}

		Comparator getComparator()
		{
			return comparator;
		}

		IHashCodeProvider getHashCodeProvider()
		{
			return hashProvider;
		}
	}

	/**
	 * Lock object returned by getSyncRoot; the methods of this class do not lock it, and only
	 * SynchronizedHashtable does.
	 */
	private Object syncRoot = new Object();

	/**
	 * The slot array. Its own reference is also the placeholder key of removed slots, so each scan
	 * skips keys equal to this array; an array built by resize holds no placeholders.
	 */
	private Bucket[] buckets;

	/**
	 * Number of live entries, placeholders excluded; insert compares it with threshold before
	 * storing.
	 */
	private int count;

	/**
	 * Raised by writers for the span of each change; get_Item keeps re-reading its slot while this
	 * is true.
	 */
	private volatile boolean updating;

	/**
	 * Created on the first getKeys call and then reused; it reads through to this table, so it
	 * never needs refreshing.
	 */
	private ICollection keysView;

	/**
	 * Stored already multiplied by 0.72, so the accepted range 0.1–1.0 becomes 0.072–0.72 here;
	 * threshold and serialization both use this scaled value.
	 */
	private float loadFactor;

	/**
	 * Entry count at which the next insert grows the table: loadFactor times the slot count,
	 * truncated.
	 */
	private int threshold;

	/**
	 * Holds the saved state from the serialization constructor until onDeserialization uses it and
	 * clears it.
	 */
	private displayStyle serializationInfo;

	/**
	 * Counts probe marks newly set by insert and reinsert; clear and resize reset it to zero. Once
	 * it passes threshold while more than 100 entries are live, insert rebuilds the table at the
	 * same size.
	 */
	private int deletedCount;

	private ICollection valuesView;

	/**
	 * Bumped by each insert, replacement, removal, non-empty clear and resize; enumerators and
	 * get_Item compare it to notice changes.
	 */
	private volatile int version;

	/**
	 * When null, keys use their own hashCode and equals.
	 */
	private IGenericEqualityComparer equalityComparer;

	/**
	 * Each name's position must match its case number in the switch in onDeserialization. Version
	 * is not in this list and is read separately after that loop, so reordering these names would
	 * send fields to the wrong case.
	 */
	private static final NameIndex SERIALIZED_FIELDS = new NameIndex(
			"LoadFactor",
			"HashSize",
			"KeyComparer",
			"Comparer",
			"HashCodeProvider",
			"Keys",
			"Values"
	);

	public Hashtable()
	{
		// Capacity 0 gives 11 slots and, with the scaled factor 0.72, a threshold of 7.
		this(0, 1.0f);
	}
	
	/**
	 * Leaves buckets null and every other field at its default, for SynchronizedHashtable, which
	 * hands all work to another table.
	 */
	Hashtable(boolean noinit) {}

	public Hashtable(IDictionary dictionary)
	{
		this(dictionary, 1.0f);
	}

	public Hashtable(IGenericEqualityComparer equalityComparer)
	{
		this(0, 1.0f, equalityComparer);
	}
	
	public Hashtable(int initialCapacity)
	{
		this(initialCapacity, 1.0f);
	}

	public Hashtable(IDictionary dictionary, IGenericEqualityComparer equalityComparer)
	{
		this(dictionary, 1.0f, equalityComparer);
	}
	
	public Hashtable(IDictionary dictionary, float loadFactor)
	{
		this(dictionary, loadFactor, (IGenericEqualityComparer) null);
	}

	public Hashtable(IHashCodeProvider hcp, Comparator comparer)
	{
		this(0, 1.0f, hcp, comparer);
	}

	public Hashtable(int initialCapacity, IGenericEqualityComparer equalityComparer)
	{
		this(initialCapacity, 1.0f, equalityComparer);
	}

	public Hashtable(int initialCapacity, float loadFactor)
	{
		if (initialCapacity < 0)
		{
			throw new ArgumentOutOfRangeException("capacity", "Non-negative number required");
		}

		// NaN fails both range comparisons, so it needs its own test to be rejected.
		if (loadFactor < 0.1F || loadFactor > 1.0f || Float.isNaN(loadFactor))
		{
			throw new ArgumentOutOfRangeException("loadFactor",
					StringHelper.format("Load factor needs to be between {0} and {1}", new Object[]{0.1, 1.0}));
		}

		// Worked example: a requested factor of 1.0 becomes 0.72, so an initial capacity of 100
		// asks for 100 / 0.72 ≈ 138.9 slots, which is truncated to 138 before HashSizes.nextSize
		// picks the real size.
		this.loadFactor = 0.72F * loadFactor;

		double newSize = initialCapacity / this.loadFactor;
		if (newSize > Integer.MAX_VALUE)
		{
			throw new ArgumentException(
					"Hashtable's capacity overflowed and went negative. Check load factor, capacity " +
					"and the current size of the table");
		}

		int size;
		// Requests of 11 slots or fewer, capacity 0 included, get 11 slots; threshold is then
		// (int)(0.72 * 11) = 7, so the eighth insert grows the table.
		if (newSize > 11) // default size
		{
			size = HashSizes.nextSize((int)newSize);
		}
		else
		{
			size = 11;
		}

		this.buckets = createBuckets(size);
		this.threshold = (int)(this.loadFactor * size);
		this.updating = false;
	}

	/**
	 * Leaves buckets null and keeps info for onDeserialization, which must run before the table is
	 * used; onDeserialization takes the null buckets to mean that rebuilding is still pending.
	 */
	protected Hashtable(displayStyle info, ImageRenderer context)
	{
		serializationInfo = info;
	}

	public Hashtable(IDictionary dictionary, IHashCodeProvider hcp, Comparator comparer)
	{
		this(dictionary, 1.0f, hcp, comparer);
	}

	public Hashtable(IDictionary dictionary, float loadFactor, IGenericEqualityComparer equalityComparer)
	{
		// The size is read before the null check because the delegating call must come first; a
		// null dictionary therefore sizes the table for 0 and then throws.
		this(dictionary != null ? dictionary.size() : 0, loadFactor, equalityComparer);

		if (dictionary == null)
		{
			throw new ArgumentNullException("d", "Dictionary cannot be null");
		}

		// Entries are copied with addItem, so source keys that are equal under this table's
		// comparer throw ArgumentException.
		IDictionaryEnumerator enumerator = dictionary.iterator();
		// Each hasNext call moves the enumerator on by one entry, so it is called exactly once for
		// each copied pair.
		while (enumerator.hasNext())
		{
			addItem(enumerator.getKey(), enumerator.getValue());
		}
	}

	public Hashtable(int initialCapacity, IHashCodeProvider hcp, Comparator comparer)
	{
		this(initialCapacity, 1.0f, hcp, comparer);
	}

	public Hashtable(int initialCapacity, float loadFactor, IGenericEqualityComparer equalityComparer)
	{
		this(initialCapacity, loadFactor);
		// Setting the comparer after the table is sized does no harm, because no key has been
		// hashed yet.
		this.equalityComparer = equalityComparer;
	}

	public Hashtable(IDictionary dictionary, float loadFactor, IHashCodeProvider hcp, Comparator comparer)
	{
		this(dictionary != null ? dictionary.size() : 0, loadFactor, hcp, comparer);

		if (dictionary == null)
		{
			throw new ArgumentNullException("d", "Dictionary cannot be null");
		}

		IDictionaryEnumerator enumerator = dictionary.iterator();
		while (enumerator.hasNext())
		{
			addItem(enumerator.getKey(), enumerator.getValue());
		}
	}

	public Hashtable(int initialCapacity, float loadFactor, IHashCodeProvider hcp, Comparator comparer)
	{
		this(initialCapacity, loadFactor);

		// Keys fall back to their own hashCode and equals only when both parts are null; otherwise
		// the adapter accepts one null part.
		if (hcp == null && comparer == null)
		{
			equalityComparer = null;
		}
		else
		{
			equalityComparer = new ComparerAdapter(comparer, hcp);
		}
	}
	
	/**
	 * Throws ArgumentException when an equal key is already present, unlike set_Item, which
	 * replaces the value.
	 */
	@Override
	public void addItem(Object key, Object value)
	{
		insert(key, value, true);
	}

	@Override
	public void clear()
	{
		// An empty table returns early without bumping version, so open enumerators stay valid.
		if (count == 0)
		{
			return;
		}

		updating = true;
		// Each slot is reset, placeholders and probe marks included, so later probes start on a
		// clean array of the same size.
		for (int i = 0; i < buckets.length; ++i)
		{
			buckets[i].hash = 0;
			buckets[i].key = null;
			buckets[i].value = null;
		}

		count = 0;
		deletedCount = 0;
		incrementVersion();
		updating = false;
	}

	@Override
	public Object deepClone()
	{
		Hashtable hashtable;
		Bucket[] lbuckets = buckets;

		// The new table is sized for count entries using the default scaled factor; the copied
		// loadFactor only affects thresholds set by later growth.
		hashtable = new Hashtable(count, equalityComparer);

		// version is copied before refilling, and each set_Item below raises it again, so a clone
		// of a non-empty table ends with a higher version than its source.
		hashtable.version = version;
		hashtable.loadFactor = loadFactor;
		hashtable.count = 0;

		int bucket = buckets.length;
		Object copyKey;
		// Keys and values go into the clone by reference and only the slot layout is rebuilt;
		// placeholders, whose key is the source array, are skipped.
		while (bucket > 0)
		{
			bucket--;
			copyKey = lbuckets[bucket].key;
			if ((copyKey != null) && (copyKey != lbuckets))
			{
				hashtable.set_Item(copyKey, lbuckets[bucket].value);
			}
		}

		return hashtable;
	}

	@Override
	public boolean contains(Object key)
	{
		return containsKey(key);
	}

	@Override
	public boolean containsKey(Object item)
	{
		long h;
		long hashcode;
		Bucket[] lbuckets = buckets;

		if (item == null)
		{
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		// hashAndProbe returns the key's hash and also fills these one-element arrays with the
		// start hash and the probe step.
		long[] hashOut = {0L};
		long[] seedOut = {0L};

		hashcode = hashAndProbe(item, lbuckets.length, hashOut, seedOut);

		h = hashOut[0];
		long seed = seedOut[0];

		int b = 0;
		// The start slot is the hash modulo the length; for example, with 11 slots and hash 100
		// the probe visits 1, 6, 0, 5, 10 and onward, stepping by 5.
		int bucketNumber = (int)(((h & 0xFFFFFFFFL) % lbuckets.length));
		Bucket bucket = new Bucket();
		do
		{
			// Unlike get_Item, this reads each slot once without retrying, so a write in progress
			// on another thread is not waited out.
			lbuckets[bucketNumber].copyInto(bucket);

			if (bucket.key == null)
			{
				return false;
			}

			// The stored hash, with its probe mark masked off, is compared first; keyEquals then
			// turns down placeholders.
			if (((bucket.hash & 0x7FFFFFFF) == (hashcode & 0xFFFFFFFF)) &&
					Hashtable.this.keyEquals(bucket.key, item))
			{
				return true;
			}

			bucketNumber = (int)(((bucketNumber + (seed & 0xFFFFFFFFL)) % lbuckets.length));
			// A slot without the probe mark was never stepped past by an insert, so no key can lie
			// further along this chain.
			if (bucket.hash >= 0)
			{
				return false;
			}
		} while (++b < lbuckets.length);

		return false;
	}

	@Override
	public boolean containsValue(Object value)
	{
		// Scans every slot; values are compared with the stored value's equals, not with the key
		// comparer, and a null value is found only in live slots.
		Object val;
		if (value == null)
		{
			for (int i = buckets.length; --i >= 0;)
			{
				if ((buckets[i].key != null) && (buckets[i].key != buckets) && (buckets[i].value == null))
				{
					return true;
				}
			}
		}
		else
		{
			for (int i = buckets.length; --i >= 0;)
			{
				val = buckets[i].value;

				if (val != null && val.equals(value))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Scans from the last slot to the first, the same order the enumerator and the key and value
	 * copies use, writing one DictionaryEntry per live entry.
	 */
	private void copyEntriesTo(Buffers array, int arrayIndex)
	{
		Bucket[] lbuckets = buckets;
		Object copyKey;

		for (int i = buckets.length; --i >= 0;)
		{
			copyKey = lbuckets[i].key;
			if (copyKey != null && copyKey != buckets)
			{
				array.setValue(new DictionaryEntry(copyKey, lbuckets[i].value).Clone(), arrayIndex++);
			}
		}
	}

	/**
	 * Uses the same descending scan as copyValuesTo, so when nothing changes in between, the i-th
	 * key copied pairs with the i-th value; getObjectData relies on this.
	 */
	void copyKeysTo(Buffers array, int arrayIndex)
	{
		Bucket[] lbuckets = buckets;
		Object copyKey;

		for (int i = buckets.length; --i >= 0;)
		{
			copyKey = lbuckets[i].key;
			if ((copyKey != null) && (copyKey != buckets))
			{
				array.setValue((Object)copyKey, arrayIndex++);
			}
		}
	}

	@Override
	public void copyTo(Buffers array, int arrayIndex)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array", "Array cannot be null");
		}

		if (array.getRank() != 1)
		{
			throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
		}

		if (arrayIndex < 0)
		{
			throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
		}

		// Room is counted from arrayIndex to the end; for example, length 10 and index 4 leave 6
		// places, so a table of 7 entries is rejected.
		if (array.getLength() - arrayIndex < count)
		{
			throw new ArgumentException(
					"Destination array is not long enough to copy all the items in the collection. "
							+ "Check array index and length");
		}

		copyEntriesTo(array, arrayIndex);
	}

	void copyValuesTo(Buffers array, int arrayIndex)
	{
		Bucket[] lbuckets = buckets;
		Object copyKey;

		for (int i = buckets.length; --i >= 0;)
		{
			copyKey = lbuckets[i].key;
			if (copyKey != null && copyKey != buckets)
			{
				array.setValue(lbuckets[i].value, arrayIndex++);
			}
		}
	}

	/**
	 * Passes twice the current length to HashSizes.nextSize, for example 22 when there are 11
	 * slots.
	 */
	private void grow()
	{
		int size = HashSizes.nextSize(buckets.length * 2);
		resize(size);
	}

	@Override
	public IDictionaryEnumerator iterator()
	{
		// Yields DictionaryEntry pairs; each hasNext call advances the enumerator, and any change
		// to the table after creation makes hasNext and reset throw.
		return new HashtableEnumerator(this, HashtableEnumerator.ENTRY_MODE);
	}

	/**
	 * Must agree with keyEquals: both use equalityComparer when it is set, and otherwise the key's
	 * own methods.
	 */
	protected int getHash(Object key)
	{
		if (equalityComparer != null)
		{
			return equalityComparer.hashCode(key);
		}

		return key.hashCode();
	}

	@Override
	public void getObjectData(displayStyle info, ImageRenderer context)
	{		
		if (info == null)
		{
			throw new ArgumentNullException("info");
		}

		// LoadFactor is written in its scaled form and read back unchanged, so the 0.72 scale is
		// not applied twice.
		info.addValue("LoadFactor", this.loadFactor);
		info.addValue("Version", version);
		// The comparer is saved in one of two forms: an adapter is split back into its Comparator
		// and IHashCodeProvider, and any other comparer is saved as KeyComparer; onDeserialization
		// reads both forms.
		if (equalityComparer == null)
		{
			info.addValue("Comparer", null, ElementCaster.typeOf(Comparator.class));
			info.addValue("HashCodeProvider", null, ElementCaster.typeOf(IHashCodeProvider.class));
		}
		else if (equalityComparer instanceof ComparerAdapter)
		{
			ComparerAdapter adapter = ElementCaster.asType(equalityComparer, ComparerAdapter.class);
			info.addValue("Comparer", adapter.getComparator(), ElementCaster.typeOf(Comparator.class));
			info.addValue("HashCodeProvider", adapter.getHashCodeProvider(), ElementCaster.typeOf(IHashCodeProvider.class));
		}
		else
		{
			info.addValue("KeyComparer", equalityComparer, ElementCaster.typeOf(IGenericEqualityComparer.class));
		}

		// HashSize records the slot count, so the rebuilt table gets the same capacity and
		// threshold.
		info.addValue("HashSize", this.buckets.length);
		Object[] keys = new Object[count];
		Object[] values = new Object[count];
		copyKeysTo(Buffers.wrap((Object)keys), 0);
		copyValuesTo(Buffers.wrap((Object)values), 0);
		info.addValue("Keys", keys, ElementCaster.typeOf(Object[].class));
		info.addValue("Values", values, ElementCaster.typeOf(Object[].class));
	}

	/**
	 * The step lies between 1 and buckets − 1, so it is never zero; when buckets is prime, as the
	 * default 11 is, such a step visits each slot once in buckets steps. Needs at least two
	 * buckets, since the step is taken modulo buckets − 1.
	 */
	private long hashAndProbe(Object key, int buckets, long[] hash, long[] probe)
	{
		long h = getHash(key) & 0x7FFFFFFF;
		hash[0] = h;
		probe[0] = 1 + (((hash[0] & 0xFFFFFFFFL) >> 5) + 1) % (buckets - 1);

		return h;
	}

	/**
	 * Serves addItem (add true: a duplicate key throws) and set_Item (add false: the value is
	 * replaced). Before probing, it grows the table at threshold, or rebuilds at the same size
	 * when there are many probe marks and more than 100 entries.
	 */
	private void insert(Object key, Object value, boolean add)
	{
		long h;
		long seed;
		long hashcode;

		if (key == null)
		{
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		if (count >= threshold)
		{
			grow();
		}
		else if (deletedCount > threshold && count > 100)
		{
			rehash();
		}

		long[] hashOut = {0L};
		long[] seedOut = {0L};

		hashcode = hashAndProbe(key, buckets.length, hashOut, seedOut);

		h = hashOut[0];
		seed = seedOut[0];

		int b = 0;
		int bucketNumber = (int)(((h & 0xFFFFFFFFL) % buckets.length));
		// The first marked placeholder on the chain; the key is put there only after the probe has
		// shown that no equal key lies further on.
		int freeBucket = -1;
		do
		{
			if (freeBucket == -1 && buckets[bucketNumber].key == buckets && buckets[bucketNumber].hash < 0)
			{
				freeBucket = bucketNumber;
			}

			// A null key, or a placeholder without the probe mark, ends the chain: nothing was
			// ever pushed past it, so the key is absent and is stored here, or in an earlier
			// placeholder if one was seen.
			if ((buckets[bucketNumber].key == null) ||
					((buckets[bucketNumber].key == buckets) && ((buckets[bucketNumber].hash & 0x80000000L) == 0)))
			{
				if (freeBucket != -1)
				{
					bucketNumber = freeBucket;
				}

				updating = true;
				buckets[bucketNumber].value = value;
				buckets[bucketNumber].key = key;
				// The OR keeps any probe mark the slot already had, so chains passing through it
				// stay intact.
				buckets[bucketNumber].hash |= (int)(hashcode & 0xFFFFFFFF);
				count++;
				incrementVersion();
				updating = false;
				return;
			}

			if (((buckets[bucketNumber].hash & 0x7FFFFFFF) == (hashcode & 0xFFFFFFFF)) &&
					Hashtable.this.keyEquals(buckets[bucketNumber].key, key))
			{
				if (add)
				{
					throw new ArgumentException(StringHelper.format(
							"Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'",
							new Object[]{buckets[bucketNumber].key, key}));
				}

				updating = true;
				buckets[bucketNumber].value = value;
				incrementVersion();
				updating = false;
				return;
			}

			// Marks the slot as stepped past only while no placeholder has been chosen; once one
			// has, the key will land before this point and no mark is needed.
			if (freeBucket == -1 && buckets[bucketNumber].hash >= 0)
			{
				(buckets[bucketNumber]).hash |= 0xFFFFFFFF80000000L;
				deletedCount++;
			}

			bucketNumber = (int)(((bucketNumber + (seed & 0xFFFFFFFFL)) % buckets.length));
		} while (++b < buckets.length);

		// Every slot has been visited; a placeholder found on the way is used, and otherwise the
		// table counts as full.
		if (freeBucket != -1)
		{
			updating = true;
			buckets[freeBucket].value = value;
			buckets[freeBucket].key = key;
			buckets[freeBucket].hash |= (int)(hashcode & 0xFFFFFFFF);
			count++;
			incrementVersion();
			updating = false;
			return;
		}

		throw new InvalidOperationException("Hashtable insert failed. Load factor too high.");
	}

	/**
	 * The first argument is the stored key; a placeholder never equals anything, which stops
	 * removed slots from matching.
	 */
	protected boolean keyEquals(Object item, Object key)
	{
		if (AnnotationTypes.referenceEquals(buckets, item))
		{
			return false;
		}

		if (equalityComparer != null)
		{
			return equalityComparer.equals(item, key);
		}

		return item != null && item.equals(key);
	}

	@Override
	public void onDeserialization(Object sender)
	{
		// Already deserialized
		if (buckets != null)
		{
			return;
		}

		// Getting here without saved info means the object was not built by the serialization
		// constructor.
		if (serializationInfo == null)
		{
			throw new SerializationException("OnDeserialization method was called while the object was not being deserialized.");
		}

		int hashsize = 0;

		Comparator c = null;
		IHashCodeProvider hcp = null;

		Object[] serKeys = null;
		Object[] serValues = null;
		currentLink enumerator = serializationInfo.getEnumerator();
		while (enumerator.hasNext())
		{
			// Fields are handled by name, in whatever order the info lists them; Version is read
			// separately after the loop.
			switch (SERIALIZED_FIELDS.indexOf(enumerator.getName()))
			{
			case 0: // Load Factor
				loadFactor = serializationInfo.getFloat("LoadFactor");
				break;
			case 1: // Hash Size
				hashsize = serializationInfo.getInt("HashSize");
				break;
			case 2: // Key Comparer
				equalityComparer = (IGenericEqualityComparer)serializationInfo.getValue("KeyComparer",
						ElementCaster.typeOf(IGenericEqualityComparer.class));
				break;
			case 3: // HCP Comparer
				c = (Comparator)serializationInfo.getValue("Comparer", ElementCaster.typeOf(Comparator.class));
				break;
			case 4: // HCP Provider
				hcp = (IHashCodeProvider)serializationInfo.getValue("HashCodeProvider",
						ElementCaster.typeOf(IHashCodeProvider.class));
				break;
			case 5: // Key Set
				serKeys = (Object[])serializationInfo.getValue("Keys", ElementCaster.typeOf(Object[].class));
				break;
			case 6: // Value Set
				serValues = (Object[])serializationInfo.getValue("Values", ElementCaster.typeOf(Object[].class));
				break;
			}
		}

		// The array size and threshold come from the saved values, so the rebuilt table has the
		// saved capacity unless the inserts below force it to grow.
		threshold = (int)(loadFactor * hashsize);

		// A saved KeyComparer takes priority; a Comparator or a provider forms an adapter only
		// when no KeyComparer was saved.
		if (equalityComparer == null && (c != null || hcp != null))
		{
			equalityComparer = new ComparerAdapter(c, hcp);
		}

		buckets = createBuckets(hashsize);

		if (serKeys == null)
		{
			throw new SerializationException("The Keys for this dictionary are missing");
		}
		
		if (serValues == null)
		{
			throw new SerializationException("The Values for this dictionary are missing");
		}
		
		if (serKeys.length != serValues.length)
		{
			throw new SerializationException("The keys and values arrays have different sizes");
		}

		// Entries are added back with addItem rules, so keys that are equal under the restored
		// comparer throw ArgumentException.
		for (int i = 0; i < serKeys.length; ++i)
		{
			if (serKeys[i] == null)
			{
				throw new SerializationException("One of the serialized keys is null");
			}

			insert(serKeys[i], serValues[i], true);
		}

		// Version is restored last, overwriting the increments made by the inserts above, and the
		// saved info is then released.
		version = serializationInfo.getInt("Version");
		serializationInfo = null;
	}

	/**
	 * Called only by resize, on a fresh array, so it needs no duplicate check and stops at the
	 * first free slot. It marks each occupied slot it steps past and counts each new mark in
	 * deletedCount, so the rebuilt chains follow the same rules as insert.
	 */
	private void reinsert(Bucket[] buckets, Object key, Object value, int hashcode)
	{
		// Uses the same step formula as hashAndProbe, over the new array's length; for example,
		// hash 100 in 23 slots starts at 8 and steps by 1 + 4 % 22 = 5.
		long seed = hashcode;
		seed = 1 + ((((seed & 0xFFFFFFFFL) >> 5) + 1) % (buckets.length - 1));

		int bucketNumber = (int)((hashcode & 0xFFFFFFFFL) % buckets.length);
		while ((buckets[bucketNumber].key != null) && (buckets[bucketNumber].key != this.buckets))
		{
			if (buckets[bucketNumber].hash >= 0)
			{
				buckets[bucketNumber].hash |= 0xFFFFFFFF80000000L;
				deletedCount++;
			}

			bucketNumber = (int)(((bucketNumber + (seed & 0xFFFFFFFFL)) % buckets.length));
		}

		buckets[bucketNumber].value = value;
		buckets[bucketNumber].key = key;
		buckets[bucketNumber].hash |= (int)hashcode;
	}

	private void rehash()
	{
		// Rebuilding at the same length drops all placeholders and probe marks.
		resize(buckets.length);
	}

	private void resize(int newSize)
	{
		// Reset before the copy, because reinsert counts the marks it sets in the new array.
		deletedCount = 0;
		Bucket[] newBuckets = createBuckets(newSize);

		Bucket currentBucket;
		// This loop must run before buckets is replaced: the placeholder test compares keys with
		// the old array, which is still this.buckets here.
		for (int bucket = 0; bucket < buckets.length; ++bucket)
		{
			currentBucket = this.buckets[bucket].copy();
			if (currentBucket.key != null && currentBucket.key != buckets)
			{
				// The stored hash is passed with its probe mark cleared, so the new slot does not
				// carry the old chain's mark.
				reinsert(newBuckets, currentBucket.key, currentBucket.value, currentBucket.hash & 0x7FFFFFFF);
			}
		}

		// The array and threshold are swapped inside one flagged, versioned step; a get_Item copy
		// that overlaps the swap sees the flag or a changed version and retries, while readers
		// that captured the old array keep probing it.
		updating = true;
		buckets = newBuckets;
		threshold = (int)(loadFactor * newSize);
		incrementVersion();
		updating = false;
	}

	/**
	 * Removing a missing key does nothing and leaves version unchanged.
	 */
	@Override
	public void removeItem(Object key)
	{
		long h;
		long hashcode;
		if (key == null)
		{
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		long[] hashOut = {0L};
		long[] seedOut = {0L};

		hashcode = hashAndProbe(key, buckets.length, hashOut, seedOut);

		h = hashOut[0];
		long seed = seedOut[0];

		int b = 0;
		int bucketNumber = (int)((h & 0xFFFFFFFFL) % buckets.length);
		Bucket currentBucket = new Bucket();
		do
		{
			buckets[bucketNumber].copyInto(currentBucket);

			if (((currentBucket.hash & 0x7FFFFFFF) == (hashcode & 0xFFFFFFFF)) &&
					Hashtable.this.keyEquals(currentBucket.key, key))
			{
				updating = true;
				// Clears the stored hash but keeps the probe mark; a marked slot becomes a
				// placeholder, so chains through it still work, and an unmarked slot becomes free.
				buckets[bucketNumber].hash &= ~0x7FFFFFFFL;
				if (buckets[bucketNumber].hash != 0)
				{
					buckets[bucketNumber].key = buckets;
				}
				else
				{
					buckets[bucketNumber].key = null;
				}

				buckets[bucketNumber].value = null;
				// deletedCount is left as it is, because the probe marks it counts stay in place.
				count--;
				incrementVersion();
				updating = false;
				return;
			}

			// The search ends after a slot without the probe mark, or once every slot has been
			// visited.
			bucketNumber = (int)(((bucketNumber + (seed & 0xFFFFFFFFL)) % buckets.length));
		} while (currentBucket.hash >= 0 && ++b < buckets.length);
	}

	/**
	 * Returns a wrapper that locks the table's sync root for writes; the table itself can still be
	 * used directly.
	 */
	public static Hashtable sync(Hashtable table)
	{
		if (table == null)
		{
			throw new ArgumentNullException("table");
		}

		return new SynchronizedHashtable(table);
	}

	/**
	 * Copies the live pairs, in descending slot order, into an array sized by count, giving a
	 * fixed snapshot.
	 */
	EntrySnapshot[] getEntries()
	{
		EntrySnapshot[] entries = new EntrySnapshot[count];

		int i = 0;

		Object snapshotKey;
		Bucket[] snapshotBuckets = buckets;

		for (int snapshotIndex = buckets.length; --snapshotIndex >= 0;)
		{
			snapshotKey = snapshotBuckets[snapshotIndex].key;
			if (snapshotKey != null && snapshotKey != buckets)
			{
				entries[i++] = new EntrySnapshot(snapshotKey, snapshotBuckets[snapshotIndex].value);
			}
		}

		return entries;
	}

	private void incrementVersion()
	{
		++version;
	}

	/**
	 * Puts an empty Bucket at each index, since the probing code reads slots without null checks.
	 */
	private Bucket[] createBuckets(int size)
	{
		Bucket[] newBuckets = new Bucket[size];
		for (int i = 0; i < newBuckets.length; ++i)
		{
			newBuckets[i] = new Bucket();
		}

		return newBuckets;
	}

	@Override
	public int size()
	{
		return this.count;
	}

	
	protected IGenericEqualityComparer getEqualityComparer()
	{
		return this.equalityComparer;
	}

	@Override
	public boolean isSynchronized()
	{
		return false;
	}

	/**
	 * The only lookup that retries its reads; it captures the array once, so a concurrent resize
	 * cannot change the length used in its modulo arithmetic.
	 */
	@Override
	public Object get_Item(Object item)
	{
		long h;
		long hashcode;
		Bucket[] lbuckets = buckets;

		if (item == null)
		{
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		long[] hashOut = {0L};
		long[] seedOut = {0L};

		hashcode = hashAndProbe(item, lbuckets.length, hashOut, seedOut);

		h = hashOut[0];
		long seed = seedOut[0];

		int b = 0;
		int bucketNumber = (int)(((h & 0xFFFFFFFFL) % lbuckets.length));

		Bucket bucket = new Bucket();

		do
		{
			// Re-read the bucket until no writer was active during the copy; pause every 8 tries
			int ntry = 0;
			int lversion;
			do
			{
				// version is read before the copy and compared after it; a change, or a raised
				// updating flag, means the copy may mix old and new fields.
				lversion = version;
				lbuckets[bucketNumber].copyInto(bucket);

				ntry++;

				if ((ntry % 8) == 0)
				{
					ArrayHandler.sleep(1);
				}
			} while (updating || (lversion != version));

			// A null key ends the search; null is also what comes back for a present key whose
			// value is null.
			if ((bucket.key == null))
			{
				return null;
			}

			if (((bucket.hash & 0x7FFFFFFF) == (hashcode & 0xFFFFFFFF)) &&
					Hashtable.this.keyEquals(bucket.key, item))
			{
				return bucket.value;
			}

			// Goes on only while the slot just read carries the probe mark, and visits each slot
			// at most once.
			bucketNumber = (int)(((bucketNumber + (seed & 0xFFFFFFFFL)) % lbuckets.length));
		} while (bucket.hash >= 0 && ++b < lbuckets.length);

		return null;
	}

	@Override
	public void set_Item(Object key, Object value)
	{
		// Adds the key or replaces its value; it never throws for an existing key.
		insert(key, value, false);
	}

	/**
	 * The view reads the table live; unlike keySet, it is not a snapshot.
	 */
	@Override
	public ICollection getKeys()
	{
		if (keysView == null)
		{
			keysView = new KeysCollection(this);
		}

		return keysView;
	}

	@Override
	public Object getSyncRoot()
	{
		return syncRoot;
	}

	@Override
	public ICollection getValues()
	{
		if (valuesView == null)
		{
			valuesView = new ValuesCollection(this);
		}

		return valuesView;
	}

	@Override
	public boolean isEmpty()
	{
		return size() == 0;
	}

	@Override
	public Object get(Object item)
	{
		return get_Item(item);
	}

	/**
	 * Two separate probes, so the call is not atomic; a null key throws from get_Item before
	 * anything is stored, and a null result means either an absent key or one mapped to null.
	 */
	@Override
	public Object put(Object key, Object value)
	{		
		Object old = get_Item(key);
		set_Item(key, value);
		
		return old;
	}

	/**
	 * Returns the previous value or null; as in put, the read and the removal are separate steps.
	 */
	@Override
	public Object remove(Object key)
	{
		Object old = get_Item(key);
		removeItem(key);
		
		return old;
	}

	/**
	 * Each source key is looked up in m and written with put, so a later key that is equal under
	 * this table's comparer overwrites an earlier one.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void putAll(Map m)
	{
		for (Object k : m.keySet())
		{
			put(k, m.get(k));
		}
	}

	/**
	 * Returns a read-only copy taken now; later changes to the table do not appear in it.
	 */
	@Override
	public Set keySet()
	{
		Buffers array = Buffers.wrap((Object)new Object[size()]);
		getKeys().copyTo(array, 0);
		return new ReadOnlySet(array);
	}

	/**
	 * Also a copy; duplicate values are kept even though the returned object is a Set.
	 */
	@Override
	public Collection values()
	{
		Buffers array = Buffers.wrap((Object)new Object[size()]);
		getValues().copyTo(array, 0);
		return new ReadOnlySet(array);
	}

	/**
	 * Each SimpleEntry stands alone, so calling setValue on it changes only that entry and never
	 * the table.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set entrySet()
	{
		EntrySnapshot[] entries = getEntries();

		Entry[] results = new Entry[entries.length];
		for (int i = 0; i < results.length; ++i)
		{
			results[i] = new AbstractMap.SimpleEntry<>(entries[i].getKey(), entries[i].getValue());
		}

		return new ReadOnlySet(Buffers.wrap((Object)results));
	}

	/**
	 * A fixed-content Set over a Buffers copy; each mutator throws NotSupportedException, and
	 * contains relies on Buffers.contains.
	 */
	private class ReadOnlySet implements Set
	{
		private Buffers items;

		ReadOnlySet(Buffers array)
		{
			items = array;
		}

		@Override
		public int size()
		{
			return items.size();
		}

		@Override
		public boolean isEmpty()
		{
			return items.size() == 0;
		}

		@Override
		public boolean contains(Object o)
		{
			return items.contains(o);
		}

		@Override
		public Iterator iterator()
		{
			return items.iterator();
		}

		@Override
		public Object[] toArray()
		{
			Object[] results = new Object[size()];
			Buffers array = Buffers.wrap((Object)results);
			items.copyTo(array, 0);
			return results;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public boolean add(Object e)
		{
			throw new NotSupportedException("Collection is read only");
		}

		@SuppressWarnings("rawtypes")
		@Override
		public boolean remove(Object o)
		{
			throw new NotSupportedException("Collection is read only");
		}

		@SuppressWarnings("rawtypes")
		@Override
		public boolean containsAll(Collection c)
		{
			// An empty collection gives true.
			for (Object o : c)
			{
				if (!contains(o))
				{
					return false;
				}
			}
			
			return true;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public boolean addAll(Collection c)
		{
			throw new NotSupportedException("Collection is read only");
		}

		@SuppressWarnings("rawtypes")
		@Override
		public boolean retainAll(Collection c)
		{
			throw new NotSupportedException("Collection is read only");
		}

		@SuppressWarnings("rawtypes")
		@Override
		public boolean removeAll(Collection c)
		{
			throw new NotSupportedException("Collection is read only");
		}

		@Override
		public void clear()
		{
			throw new NotSupportedException("Collection is read only");
		}

		@Override
		public Object[] toArray(Object[] a)
		{
			// A new array of the same type is returned only when the given one is too short; no
			// null marker is written after the last element.
			if (a.length < size())
			{
				a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size());
			}

			items.copyTo(Buffers.wrap((Object)a), 0);

			return a;
		}
	}

	/**
	 * Holds a non-null table and hands out its entry snapshots.
	 */
	private static class EntriesProvider
	{
		private Hashtable hashtable;
		
		public EntriesProvider(Hashtable t)
		{
			if (t == null)
			{				
				throw new ArgumentNullException("hashtable");
			}
			
			hashtable = t;
		}
		
		public EntrySnapshot[] getEntries()
		{
			return hashtable.getEntries();
		}
	}

	/**
	 * Has no buckets of its own and sends every call to target. Writes, containsValue, copyTo,
	 * deepClone and the view getters lock target's sync root, while get_Item, containsKey, size,
	 * iterator and getEntries read without the lock.
	 */
	private static class SynchronizedHashtable extends Hashtable
	{
		protected Hashtable target;

		SynchronizedHashtable(Hashtable parent)
		{
			super(false);
			target = parent;
		}

		SynchronizedHashtable(displayStyle info, ImageRenderer context)
		{
			// Passing info up stores it as serializationInfo; the entries themselves live in the
			// saved parent table.
			super(info, context.copy());

			target = (Hashtable)info.getValue("ParentTable", ElementCaster.typeOf(Hashtable.class));

			if (target == null)
			{
				throw new SerializationException("Insufficient state to return the real object");
			}
		}

		@Override
		public void addItem(Object key, Object value)
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				Hashtable.SynchronizedHashtable.this.target.addItem(key, value);
			}
		}

		@Override
		public void clear()
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				Hashtable.SynchronizedHashtable.this.target.clear();
			}
		}

		@Override
		public Object deepClone()
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				// The clone is wrapped again, so callers still get a synchronized table.
				return sync((Hashtable)Hashtable.SynchronizedHashtable.this.target.deepClone());
			}
		}

		@Override
		public boolean contains(Object key)
		{
			return Hashtable.SynchronizedHashtable.this.target.contains(key);
		}

		@Override
		public boolean containsKey(Object key)
		{
			return Hashtable.SynchronizedHashtable.this.target.containsKey(key);
		}

		@Override
		public boolean containsValue(Object key)
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				return Hashtable.SynchronizedHashtable.this.target.containsValue(key);
			}
		}

		@Override
		public void copyTo(Buffers array, int arrayIndex)
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				Hashtable.SynchronizedHashtable.this.target.copyTo(array, arrayIndex);
			}
		}

		@Override
		public IDictionaryEnumerator iterator()
		{
			return Hashtable.SynchronizedHashtable.this.target.iterator();
		}

		@Override
		public void getObjectData(displayStyle info, ImageRenderer context)
		{									
			if (info == null)
			{				
				throw new ArgumentNullException("info");
			}
			
			// Only the parent reference is written; the parent saves its own entries.
			info.addValue("ParentTable", target, ElementCaster.typeOf(Hashtable.class));
		}

		@Override
		public void onDeserialization(Object sender) { }
		
		@Override
		public void removeItem(Object key)
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				Hashtable.SynchronizedHashtable.this.target.removeItem(key);
			}
		}

		@Override
		EntrySnapshot[] getEntries()
		{
			return Hashtable.SynchronizedHashtable.this.target.getEntries();
		}

		@Override
		public int size()
		{
			return Hashtable.SynchronizedHashtable.this.target.size();
		}

		@Override
		public boolean isFixedSize()
		{
			return Hashtable.SynchronizedHashtable.this.target.isFixedSize();
		}

		@Override
		public boolean isReadOnly()
		{
			return Hashtable.SynchronizedHashtable.this.target.isReadOnly();
		}

		@Override
		public boolean isSynchronized()
		{
			return true;
		}

		@Override
		public Object get_Item(Object key)
		{
			return Hashtable.SynchronizedHashtable.this.target.get_Item(key);
		}

		@Override
		public void set_Item(Object key, Object value)
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				Hashtable.SynchronizedHashtable.this.target.set_Item(key, value);
			}
		}

		@Override
		public ICollection getKeys()
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				// The lock covers only fetching the view; the view then reads target without
				// locking.
				return Hashtable.SynchronizedHashtable.this.target.getKeys();
			}
		}

		@Override
		public Object getSyncRoot()
		{
			return target.getSyncRoot();
		}

		@Override
		public ICollection getValues()
		{
			synchronized (Hashtable.SynchronizedHashtable.this.target.getSyncRoot())
			{
				return Hashtable.SynchronizedHashtable.this.target.getValues();
			}
		}
	}

	/**
	 * A live view over the table's values; copyTo checks its arguments as Hashtable.copyTo does
	 * and writes values in the same descending slot order as the keys view.
	 */
	private static class ValuesCollection implements ICollection, IEnumerable
	{
		private Hashtable table;

		ValuesCollection(Hashtable parent)
		{
			table = parent;
		}

		@Override
		public void copyTo(Buffers array, int index)
		{
			if (array == null)
			{
				throw new ArgumentNullException("array", "Array cannot be null");
			}

			if (array.getRank() != 1)
			{
				throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
			}

			if (index < 0)
			{
				throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
			}

			if (array.getLength() - index < table.size())
			{
				throw new ArgumentException(
						"Destination array is not long enough to copy all the items in the collection. "
								+ "Check array index and length");
			}

			table.copyValuesTo(array, index);
		}

		@Override
		public IEnumerator iterator()
		{
			return new HashtableEnumerator(table, HashtableEnumerator.VALUE_MODE);
		}

		@Override
		public int size()
		{
			return table.size();
		}

		@Override
		public boolean isSynchronized()
		{
			return table.isSynchronized();
		}

		@Override
		public Object getSyncRoot()
		{
			return table.getSyncRoot();
		}
	}

	/**
	 * A live view over the table's keys; its checks and order match the values view, so the two
	 * copies line up pair by pair.
	 */
	private static class KeysCollection implements ICollection, IEnumerable
	{
		private Hashtable table;

		KeysCollection(Hashtable parent)
		{
			table = parent;
		}

		@Override
		public void copyTo(Buffers array, int index)
		{
			if (array == null)
			{
				throw new ArgumentNullException("array", "Array cannot be null");
			}

			if (array.getRank() != 1)
			{
				throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
			}

			if (index < 0)
			{
				throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
			}

			if (array.getLength() - index < table.size())
			{
				throw new ArgumentException(
						"Destination array is not long enough to copy all the items in the collection. "
								+ "Check array index and length");
			}

			table.copyKeysTo(array, index);
		}

		@Override
		public IEnumerator iterator()
		{
			return new HashtableEnumerator(table, HashtableEnumerator.KEY_MODE);
		}

		@Override
		public int size()
		{
			return table.size();
		}

		@Override
		public boolean isSynchronized()
		{
			return table.isSynchronized();
		}

		@Override
		public Object getSyncRoot()
		{
			return table.getSyncRoot();
		}
	}

	/**
	 * Walks the slots from the last index down, with remaining counting the slots not yet
	 * examined. hasNext does the advancing and caches the current key and value, so next, getKey,
	 * getValue and getEntry return the cached pair and may be called again and again.
	 */
	private static class HashtableEnumerator implements IDictionaryEnumerator, IEnumerator
	{
		private int remaining;

		private boolean valid;

		private Object currentKey;

		private Object currentValue;

		/**
		 * The modes are 1 for keys, 2 for values and 3 for DictionaryEntry pairs; next treats any
		 * other value like 3.
		 */
		static final int ENTRY_MODE = 3;

		private int mode;

		private Hashtable table;

		static final int KEY_MODE = 1;

		static final int VALUE_MODE = 2;

		private int expectedVersion;

		/**
		 * expectedVersion is fixed here; any later change to the table, a resize included, makes
		 * hasNext and reset throw.
		 */
		HashtableEnumerator(Hashtable parent, int entireTable)
		{
			table = parent;
			remaining = table.buckets.length;
			expectedVersion = table.version;
			valid = false;
			mode = entireTable;
		}

		@Override
		public boolean hasNext()
		{
			// Checked before each advance but not in next or the getters, so a pair already cached
			// stays readable after a change.
			if (expectedVersion != table.version)
			{
				throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
			}

			Object temp;
			while (remaining > 0)
			{
				remaining--;
				temp = table.buckets[remaining].key;
				// Skips free slots and placeholders.
				if ((temp != null) && (temp != table.buckets))
				{
					currentKey = temp;
					currentValue = table.buckets[remaining].value;
					valid = true;
					return true;
				}
			}

			// Once the enumerator is exhausted, every getter throws until reset.
			valid = false;
			return false;
		}

		@Override
		public void reset()
		{
			// reset refuses to run on a changed table, so an out-of-date enumerator cannot be
			// reused.
			if (expectedVersion != table.version)
			{
				throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
			}

			valid = false;
			remaining = table.buckets.length;
			currentKey = null;
			currentValue = null;
		}

		@Override
		public Object next()
		{
			if (!valid)
			{
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}

			if (mode == KEY_MODE)
			{
				return currentKey;
			}

			if (mode == VALUE_MODE)
			{
				return currentValue;
			}

			// In entry mode, each call creates a new DictionaryEntry.
			return new DictionaryEntry(currentKey, currentValue);
		}

		@Override
		public DictionaryEntry getEntry()
		{
			if (!valid)
			{
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}

			return new DictionaryEntry(currentKey, currentValue);
		}

		@Override
		public Object getKey()
		{
			if (!valid)
			{
				throw new InvalidOperationException("Enumeration has not started. Call HasNext");
			}

			return currentKey;
		}

		@Override
		public Object getValue()
		{
			if (!valid)
			{
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}

			return currentValue;
		}

		@Override
		public void remove()
		{
			throw new NotSupportedException();
		}
	}


	/**
	 * An immutable key and value pair captured by getEntries.
	 */
	private static class EntrySnapshot {
		private Object key;
	    private Object value;
	    
	    public EntrySnapshot(Object k, Object v) 
	    {
		    value = v;
		    key = k;
	    }
	    
	    public Object getKey() 
	    {
			return key;
	    }
	    
	    public Object getValue() 
	    {
		    return value;
	    }
	}
	
	/**
	 * Exposes the change counter that the enumerators check.
	 */
	public int getVersion()
	{
		return version;
	}
	
	/**
	 * A null map gives null; any other map is passed to JavaMapHashtable.
	 */
	public static Hashtable fromJava(Map map)
	{
		if (map == null)
		{
			return null;
		}
		
		return new JavaMapHashtable(map);
	}
	
	/**
	 * Hashtable already implements Map, so the same instance is returned, null included.
	 */
	public static Map toJava(Hashtable table)
	{
		return table;
	}
}
