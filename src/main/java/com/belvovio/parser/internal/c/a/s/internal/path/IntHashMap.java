package com.belvovio.parser.internal.c.a.s.internal.path;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 Hash map optimized for integer type of key.
 
 Entries with colliding indices are chained in the same bucket.
*/
public final class IntHashMap
{
	/**
	 Hash table.
	*/
	private IntHashEntry[] buckets;
	/**
	 Count of stored key-value pair.
	*/
	private int count;
	/**
	 Count of stored pairs at which the table is rehashed.
	*/
	private int threshold;
	/**
	 Coefficient for re-calculation of threshold.
	*/
	private float loadFactor;

	/**
	 Retrieves value from map by key.
	 @return Return value by key. 0 if key does not exist.
	*/
	public final int get(int key)
	{
		IntHashEntry[] buckts = buckets;
		int hash = key;
		// Clearing the sign bit keeps the index non-negative for negative keys.
		int index = (int)(key  & 0x7FFFFFFF) % buckts.length;
		for (IntHashEntry entry = buckts[index]; entry != null; entry = entry.getNext())
		{
			if (entry.getKey() == hash && entry.getAuxKey() == key)
			{
				return entry.getValue();
			}
		}
		// A missing key and a key stored with value 0 return the same result; use containsKey to
		// tell them apart.
		return 0;
	}

	/**
	 Sets key and value. if key already exsists it will be reset pair.
	*/
	public final void put(int key, int value)
	{
		IntHashEntry[] buckts = buckets;
		int hash = key;
		int index = (int)(key  & 0x7FFFFFFF) % buckts.length;
		for (IntHashEntry entry = buckts[index]; entry != null; entry = entry.getNext())
		{
			if (entry.getKey() == hash && entry.getAuxKey() == key)
			{
				//replace value
				entry.setValue(value);
				return;
			}
		}
		//rehash if exceed
		if (count >= threshold)
		{
			// After growing, the stored bucket array is stale, so the insert is retried against
			// the new table.
			rehash();
			put(key, value);
			return;
		}
		//add new pair
		IntHashEntry entry_ = new IntHashEntry();
		entry_.setKey(hash);
		entry_.setAuxKey(key);
		entry_.setValue(value);
		entry_.setNext(buckts[index]);
		buckts[index] = entry_;
		//increase count of stored keys
		count++;
	}

	public IntHashMap(int size, float threshold)
	{
		// Size 0 is accepted, but the modulo in get and put then divides by zero.
		if (size < 0)
		{
			String tempVar = StringHelper.format("Illegal capacity '{0}'", size);
			throw new ArgumentException(tempVar);
		}
		if (threshold <= 0)
		{
			String tempVar2 = StringHelper.format("Illegal load '{0}'", threshold);
			throw new ArgumentException(tempVar2);
		}
		loadFactor = threshold;
		buckets = new IntHashEntry[size];
		// The default 101 buckets at load 0.75 give a threshold of 75 entries.
		this.threshold = ObjectCasts.toInt32((size * threshold), 13);
	}

	public IntHashMap()
	{
		this(101, 0.75f);
	}

	/**
	 Check on key existing.
	 @return Return true if key exsists.
	*/
	public final boolean containsKey(int key)
	{
		IntHashEntry[] buckets = this.buckets;
		int hash = key;
		int index = (int)(key  & 0x7FFFFFFF) % buckets.length;
		for (IntHashEntry entry = buckets[index]; entry != null; entry = entry.getNext())
		{
			if (entry.getKey() == hash && entry.getAuxKey() == key)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 Grows the table and redistributes the stored entries.
	*/
	protected final void rehash()
	{
		int oldCapacity = buckets.length;
		IntHashEntry[] oldMap = buckets;
		// Capacity grows as 2n+1, e.g. 101 to 203, which keeps it odd.
		int newCapacity = (oldCapacity * 2) + 1;
		IntHashEntry[] newMap = new IntHashEntry[newCapacity];
		threshold = ObjectCasts.toInt32((newCapacity * loadFactor), 13);
		buckets = newMap;
		for (int i = oldCapacity; i-- > 0;)
		{
			for (IntHashEntry old = oldMap[i]; old != null;)
			{
				IntHashEntry e = old;
				old = old.getNext();
				// Entries are relinked rather than copied, and the order within a bucket can
				// reverse.
				int index = (int)(e.getKey()  & 0x7FFFFFFF) % newCapacity;
				e.setNext(newMap[index]);
				newMap[index] = e;
			}
		}
	}

	/**
	 Retrieves array of keys in sorted order.
	 @return Return array of keys.
	*/
	public final int[] getKeyArray()
	{
		int[] arr = collectKeys();
		// Sorts the collected array in place before returning it.
		ArrayHelper2.sort(ArrayHelper2.wrap(arr));
		return arr;
	}

	/**
	 Collects array of keys.
	 @return Return array of keys.
	*/
	public final int[] collectKeys()
	{
		// Keys come out in bucket order from the last bucket down; the array length always equals
		// the count.
		int[] lst = new int[count];
		int cnt = 0;
		int i = buckets.length;
		IntHashEntry e = null;
		while (true)
		{
			if (e == null)
			{
				while (i-- > 0 && (e = buckets[i]) == null) ;
			}
			if (e == null)
			{
				break;
			}
			IntHashEntry ent = e;
			e = ent.getNext();
			lst[cnt++] = ent.getAuxKey();
		}
		return lst;
	}
}
