/*
 * Sorted int-to-object map stored as two parallel arrays, with the first count slots in use.
 * Lookups, add and put all locate keys with IntArraySearch.binarySearch. The code treats a
 * non-negative result as a hit and the bitwise complement of a negative result as the insertion
 * point. insertAt and removeAt shift both arrays together so keys stay ascending and values stay
 * paired with their keys.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

/**
 * A collection of int keys mapped to object values, kept sorted by key; keys are unique.
 */
public class CodeList implements Cloneable
{
	/**
	 * Ascending and unique within [0, count); values[i] belongs to keys[i].
	 */
	private int[] keys;
	private Object[] values;
	private int count;
	
	private static final int DEFAULT_CAPACITY = 16;
	
	public CodeList()
	{
        this.keys = new int[DEFAULT_CAPACITY];
        this.values = new Object[DEFAULT_CAPACITY];
	}
	
	public CodeList(int capacity)
	{
		if (capacity < 0)
			throw new ArgumentOutOfRangeException2("initialCapacity");
        this.keys = new int[capacity];
        this.values = new Object[capacity];
	}
	
	public final void add(int key, Object value)
	{
		// Example: with keys {2, 5, 9}, adding 7 misses, and ~index gives insertion point 2.
		int index = IntArraySearch.binarySearch(this.keys, 0, this.count, (int)key);
        if (index >= 0)
		{
        	throw new ArgumentException2("duplicate");
        }	
		insertAt(~index, key, value);
	}
	
	
	public final int capacity()
	{
		return this.keys.length;
	}
	
	/**
	 * Rejects a capacity below count. A requested capacity of 0 allocates fresh arrays of
	 * DEFAULT_CAPACITY rather than empty ones, so trimToSize on an empty map whose arrays are not
	 * already empty ends with capacity 16.
	 */
	public final void setCapacity(int value)
	{
		if (value != this.keys.length)
		{
            if (value < this.count)
            {
            	throw new ArgumentOutOfRangeException2("value");
            }
            if (value > 0)
            {
        		int[] objArray = new int[value];
        		Object[] objArray2 = new Object[value];
        		
                if (this.count > 0)
                {
					ArrayUtils.copy(this.keys, 0, objArray, 0, this.count);					
					ArrayUtils.copy(this.values, 0, objArray2, 0, this.count);
                }
                
                this.keys = objArray;
                this.values = objArray2;
            }
			else
            {
            	this.keys = new int[DEFAULT_CAPACITY];
            	this.values = new Object[DEFAULT_CAPACITY] ;
            }
		}
	}
	
    public final int count()
    {
        return this.count;
    }
    
    public final void clear()
    {
        this.count = 0;
        this.keys = new int[DEFAULT_CAPACITY];
        this.values = new Object[DEFAULT_CAPACITY];
    }

    /**
     * Clones the object, then gives the clone a count of 0 and new empty arrays of the same
     * length. The result keeps the capacity but holds no entries and shares no arrays with this
     * map.
     */
    public final CodeList copy()
    {
        CodeList _member = (CodeList) cloneObject();
        _member.count = 0;
        _member.keys = new int[this.keys.length];
        _member.values = new Object[this.values.length];
        return _member;
    }

    public final boolean containsKey(int key)
    {
		return indexOfKey(key) >= 0;
    }
    
	public final boolean hasKey(int key)
	{
		return indexOfKey(key) >= 0;
	}
	
    public final boolean containsValue(Object value)
    {
        return indexOfValue(value) >= 0;
    }

	private void ensureCapacity(int min)
	{
		// Doubles the current length, or starts at 16 from an empty array, but never goes below
		// min. Example: a full map of 16 grows to 32.
		int num = (this.keys.length == 0) ? DEFAULT_CAPACITY : (this.keys.length * 2);
		
    	if (num < min)
        {
            num = min;
        }
    	
    	setCapacity(num);
	}
	
	public final Object valueAt(int index)
	{
        if ((index < 0) || (index >= this.count))
        {
        	throw new ArgumentOutOfRangeException2("index");
        }
        return this.values[index];
	}
	
	public final int keyAt(int index)
	{
        if ((index < 0) || (index >= this.count))
        {
        	throw new ArgumentOutOfRangeException2("index");
        }
        return this.keys[index];		
	}	
	
	public final Object get(int key)
	{
        int index = indexOfKey(key);
        return ((index >= 0) ? this.values[index] : null);
	}

    /**
     * Overwrites the value of an existing key; otherwise inserts a new entry at its sorted
     * position.
     */
    public final void put(int key, Object value)
    {
        int index = IntArraySearch.binarySearch(this.keys, 0, this.count, key);
        
        if (index >= 0)
        {
            this.values[index] = value;
        }
        else
        {
        	insertAt(~index, key, value);
        }
    }
    
	/**
	 * Folds every negative search result to -1, so callers cannot read an insertion point from it.
	 */
	public final int indexOfKey(int key)
	{
		int index = IntArraySearch.binarySearch(this.keys, 0, this.count, key);
        return ((index >= 0) ? index : -1);
	}

	/**
	 * Scans only the first count values, in index order.
	 */
	public final int indexOfValue(Object value)
	{
		return ArrayUtils.indexOf(this.values, value, 0, this.count);
	}
	
	/**
	 * The index must be the sorted insertion point. Example: with count 3 and index 1, the two
	 * entries at 1..2 move to 2..3 before the new pair is written.
	 */
	private void insertAt(int index, int key, Object value)
    {
        if (this.count == this.keys.length)
        {
            ensureCapacity(this.count + 1);
        }
        if (index < this.count)
        {
            ArrayUtils.copy(this.keys, index, this.keys, index + 1, this.count - index);
    		ArrayUtils.copy(this.values, index, this.values, index + 1,this.count - index);
        }
        keys[index] = key;
        values[index] = value;
        count++;        
    }
	
    public final void removeAt(int index)
    {
        if ((index < 0) || (index >= this.count))
        {
        	throw new ArgumentOutOfRangeException2("index");
        }
        
        this.count--;
        if (index < this.count)
        {
        	ArrayUtils.copy(this.keys, index + 1, this.keys, index, this.count - index);
        	ArrayUtils.copy(this.values, index + 1, this.values, index, this.count - index);
        }
        // Clears the vacated last slot so the removed value is no longer referenced.
        this.keys[this.count] = 0;
        this.values[this.count] = null;
    }
	
    public final void remove(int key)
    {
        int index = indexOfKey(key);
        if (index >= 0)
        {
            removeAt(index);
        }
    }
    
    public final void setValueAt(int index, Object value)
    {
        if ((index < 0) || (index >= this.count))
        {
        	throw new ArgumentOutOfRangeException2("index");

        }
        this.values[index] = value;    	
    }
    
    public final void trimToSize()
    {    	
        setCapacity(this.count);    	
    }
    
	/**
	 * Because the class implements Cloneable, clone() succeeds; the checked exception is wrapped
	 * only to satisfy the signature.
	 */
	protected Object cloneObject()
	{
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
