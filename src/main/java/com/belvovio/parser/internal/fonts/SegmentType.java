/*
 * Growable list of int values stored in one array, with the first size slots in use. add and
 * insert grow the array through ensureCapacity. removeAt and removeRange shift elements left and
 * zero the slots they free. Most searches scan linearly with ArrayUtils. indexOf(int, int, int)
 * and indexOf(int) use IntArraySearch.binarySearch instead, so their answer is meaningful only
 * when that range is sorted ascending.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.shared.lib.base.internal.ms.System.Text.BitStringBuilder;

/** 
 A growable list of int values that can be accessed by index.
*/
public class SegmentType 
{
	/**
	 * Only [0, size) holds elements; the slots beyond are kept at zero by the removal methods.
	 */
	private int[] items;
	
	private int size;
	/**
	 * Returned by getSyncRoot; no method of this class locks on it.
	 */
	private final Object syncRoot = new Object();
	
	private static final int DEFAULT_CAPACITY = 16;
	
	public SegmentType()
	{
        this.items = new int[DEFAULT_CAPACITY];
	}

    public SegmentType(int capacity)
    {
		if (capacity < 0)
		{
			throw new ArgumentOutOfRangeException2("capacity");
		}
        
		this.items = new int[capacity];
    }

    public int capacity()
    {
        return this.items.length;
    }

    /**
     * Refuses capacities below size. A capacity of 0 yields a fresh array of DEFAULT_CAPACITY
     * instead of an empty one.
     */
    public void setCapacity(int value)
    {
		if (value != this.items.length)
		{
            if (value < this.size)
            {
            	throw new ArgumentOutOfRangeException2("value");
            }
			if (value > 0)
            {				
				int[] destinationArray = new int[value];
				if(this.size > 0)
				{
					ArrayUtils.copy(this.items, 0, destinationArray, 0, this.size);
				}
				this.items = destinationArray;
            }
            else
            {
            	this.items = new int[DEFAULT_CAPACITY];
            }
		}
	}

	public int count()
    {
        return this.size;
    }
    
    public boolean isFixedSize()
    {
        return false;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public boolean isSynchronized()
    {
        return false;
    }

    public Object getSyncRoot()
    {
        return this.syncRoot;
    }

	public int get(int index)
    {
        if ((index < 0) || (index >= this.size))
        {
        	throw new ArgumentOutOfRangeException2("index");
        }
        return this.items[index];
    }

	public void set(int index, int value)
    {
        if ((index < 0) || (index >= this.size))
        {
        	throw new ArgumentOutOfRangeException2("index");
        }
        this.items[index] = value;
    }

	/**
	 * Returns the index the value was stored at, which is the old size. Example: adding to a list
	 * of 3 returns 3 and leaves size 4.
	 */
	public int add(int value)
    {
		if (this.size == this.items.length)
		{
            ensureCapacity(this.size + 1);
		}
        this.items[this.size] = value;
        return this.size++;
    }
    
    /**
     * The range [startIndex, startIndex + count) must lie within size. Example: with size 5, start
     * 2 and count 4, 5 - 2 = 3 < 4, so it throws.
     */
    public int indexOf(int startIndex, int count, int value)
    {
		if ((startIndex < 0) || (count < 0))
        {
        	throw new ArgumentOutOfRangeException2((startIndex < 0) ? "index" : "count");
        }
		if ((this.size - startIndex) < count)
		{
        	throw new ArgumentException2("index and count");
        }
        // The binary search result is passed back unchanged, without folding misses to -1.
        return IntArraySearch.binarySearch(items, startIndex, count, value);
    }
    
    public int indexOf(int value)
    {
        return indexOf(0, count(), value);
    }
    
	/**
	 * Zeroes the used slots and resets size but keeps the current array and capacity.
	 */
	public void clear()
    {
        ArrayUtils.clear(ArrayUtils.wrap(items), 0, size);
        this.size = 0;
    }

    /**
     * The copy's capacity equals size exactly. A copy of an empty list gets a zero-length array,
     * which the first add grows to 16.
     */
    public SegmentType copy()
    {
    	SegmentType _member = new SegmentType(this.size);
        _member.size = this.size;
        ArrayUtils.copy(items, 0, _member.items, 0, this.size);
        return _member;
    }

    public boolean contains(int value)
    {
        for (int i = 0; i < this.size; i++)
        {
            if (value == this.items[i])
            {
                return true;
            }
        }
        return false;
    }
	
    /**
     * Grows only when the array is shorter than min, by doubling or starting at 16 from empty, and
     * never below min. Example: a length of 16 becomes 32.
     */
    private void ensureCapacity(int min)
    {
		if (this.items.length < min)
        {
            int num = (this.items.length == 0) ? DEFAULT_CAPACITY : (this.items.length * 2);
            if (num < min)
            {
                num = min;
            }
            setCapacity(num);
        }
    }

    /**
     * Linear scan of [0, size) that returns the first index holding match.
     */
    public int findIndex(int match)
    {
		return ArrayUtils.indexOf(items, match, 0, this.size);
    }
    
	public int indexOf(int value, int startIndex)
    {
        // A startIndex equal to size is allowed and gives an empty search range.
        if (startIndex > this.size)
        {
        	throw new ArgumentOutOfRangeException2("startIndex");
        }
        return ArrayUtils.indexOf(this.items, value, startIndex, this.size - startIndex);
    }

    public int indexOfRange(int value, int startIndex, int count)
    {
		// Requires startIndex + count to be at most size.
		if ((startIndex + count) > this.size)
        {
        	throw new ArgumentOutOfRangeException2("count");
        }
        return ArrayUtils.indexOf(items, value, startIndex, count);
    }

    public void insert(int index, int value)
    {
		// An index equal to size appends; a smaller index shifts the tail right by one first.
		if ((index < 0) || (index > this.size))
        {
        	throw new ArgumentOutOfRangeException2("index");
        }
        if (this.size == this.items.length)
        {
            ensureCapacity(this.size + 1);
        }
        if (index < this.size)
        {
            ArrayUtils.copy(items, index, items, index + 1, this.size - index);
        }
        items[index] = value;
        size++;
    }

    public int lastIndexOf(int value)
    {
        // Searches backward from the last element across the whole list.
        return lastIndexOf(value, this.size - 1, this.size);
    }

    public int lastIndexOf(int value, int startIndex)
    {
        if (startIndex >= this.size)
        {
        	throw new ArgumentOutOfRangeException2("startIndex");
        }
        // The count startIndex + 1 covers every element from startIndex down to 0.
        return lastIndexOf(value, startIndex, startIndex + 1);
    }

    public int lastIndexOf(int value, int startIndex, int count)
    {
        // An empty list returns -1 before any argument is checked.
        if (this.size == 0)
        {
            return -1;
        }
		if ((startIndex < 0) || (count < 0))
        {
        	throw new ArgumentOutOfRangeException2((startIndex < 0) ? "startIndex" : "count");
        }
        // A backward search from startIndex can cover at most startIndex + 1 elements. Example:
        // startIndex 2 allows count up to 3.
        if ((startIndex >= this.size) || (count > (startIndex + 1)))
        {
        	throw new ArgumentOutOfRangeException2((startIndex >= this.size) ? "startIndex" : "count");
        }
        return ArrayUtils.lastIndexOf(ArrayUtils.wrap(this.items), Integer.valueOf(value), startIndex, count);
    }

    /**
     * Removes only the first occurrence, and does nothing if the value is absent.
     */
    public void remove(int value)
    {
        int index = findIndex(value);
        if (index >= 0)
        {
            removeAt(index);
        }
    }

    public void removeAt(int index)
    {
        if ((index < 0) || (index >= this.size))
        {
        	throw new ArgumentOutOfRangeException2("index");
        }
        
        this.size--;
        if (index < this.size)
        {
        	ArrayUtils.copy(items, index + 1, items, index, this.size - index);
        }
        items[this.size] = 0;
    }

    /**
     * Example: with size 6, index 1 and count 2, size becomes 4, elements 3..5 move to 1..3, and
     * slots 4 and 5 are zeroed.
     */
    public void removeRange(int index, int count)
    {
		if ((index < 0) || (count < 0))
        {
        	throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "count");
        }
        if ((this.size - index) < count)
        {
        	throw new ArgumentException2("index and count");
        }
        // A count of 0 returns after validation without moving anything.
        if (count <= 0)
        {
            return;
        }
        int num = this.size;
        this.size -= count;
        if (index < this.size)
        {
            ArrayUtils.copy(this.items, index + count, this.items, index, this.size - index);
        }
        while (num > this.size)
        {
            this.items[--num] = 0;
        }
    }

    public void zero()
    {
        zeroRange(0, count());
    }

    /**
     * Sets elements in the range to zero through ArrayUtils.zero; size does not change.
     */
    public void zeroRange(int index, int count)
    {
		if ((index < 0) || (count < 0))
        {
        	throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "count");
        }
        
        if ((this.size - index) < count)
        {
        	throw new ArgumentException2("index and count");
        }
        ArrayUtils.zero(ArrayUtils.wrap(items), index, count);
    }

    public void reverse()
    {
        reverseRange(0, count());
    }

    public void reverseRange(int index, int count)
    {
        if ((index < 0) || (count < 0))
        {
        	throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "count");
        }
        
        if ((this.size - index) < count)
        {
        	throw new ArgumentException2("index and count");
        }
        ArrayUtils.reverse(ArrayUtils.wrap(items), index, count);
    }

    /**
     * Returns a new array of exactly size elements, independent of the internal array.
     */
    public int[] toArray()
    {
		int[] destinationArray = new int[this.size];
		ArrayUtils.copy(items, 0, destinationArray, 0, this.size);
        return destinationArray;
    }

    public void trimToSize()
	{
		setCapacity(this.size);
	}
    
    /**
     * Joins the elements with single spaces and no trailing separator, so elements 1, 2, 3 give "1
     * 2 3".
     */
    @Override
	public String toString()
	{
		BitStringBuilder sb = new BitStringBuilder();
		
		for (int i = 0; i < count(); i++)
		{
			sb.appendInt(get(i));
			
			if (i < count() - 1)
			{
				sb.append( " ");
			}
		}
		
		return sb.toString();
	}
}
